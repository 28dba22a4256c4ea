package com.valnetor.voice.sms.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returned it: its JSON data, the signature over that data, and the sku
 * read from the data.
 */
public class Purchase {
    final String originalJson;
    final String signature;
    private final String sku;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = new JSONObject(originalJson).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
