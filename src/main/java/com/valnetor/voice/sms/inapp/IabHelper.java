/*
 * Talks to the Play Store billing service through its AIDL interface, for one-time in-app
 * products. startSetup binds to the service and keeps the binder only if billing version 3 for
 * inapp items is supported. launchPurchaseFlow needs that binder: it gets a buy intent, starts it
 * for a result, and remembers the request code and listener. The activity must pass its
 * onActivityResult calls to handleActivityResult, which matches the code, parses the returned
 * purchase and checks its RSA signature against the constructor's key before reporting to the
 * listener once.
 */
package com.valnetor.voice.sms.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's wrapper of the Play Store's in-app billing service (API version 3): binds to it, starts
 * a purchase, and accepts a returned purchase only when its signature verifies with the app's
 * public key.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 are store response codes; the negative codes below are this helper's own, so
     * they cannot clash with anything the store returns.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Only the application context is kept, so binding does not depend on any one activity and the
     * helper holds no activity reference.
     */
    private final Context context;
    private final String signatureBase64;
    private IInAppBillingService service;
    /**
     * This field and purchaseListener describe the single purchase in flight; starting a new
     * purchase overwrites both.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService bound = IInAppBillingService.Stub.asInterface(binder);
                // Starts as "billing unavailable", so a null binder reports 3 without any remote
                // call.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (bound != null) {
                        response = bound.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // service stays null unless billing is supported, so a later launchPurchaseFlow
                // reports "unavailable" instead of calling a service that turned the request down.
                service = response == BILLING_RESPONSE_RESULT_OK ? bound : null;
                listener.onIabSetupFinished(new IabResult(response, "In-app billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A dropped connection clears the binder; purchases then fail at once until
                // startSetup runs again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage makes the bind intent explicit to the Play Store package, since bindService
        // rejects implicit service intents on current Android.
        intent.setPackage("com.android.vending");
        // A false return means no service matched. Otherwise the outcome arrives later, in
        // onServiceConnected.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Without a successful setup, the listener hears at once and nothing is started.
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // A non-OK code, such as the store refusing the sku, goes straight to the listener and
            // no purchase UI opens.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored only once a buy intent exists, so a failed call leaves nothing
            // pending for handleActivityResult.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        } catch (IntentSender.SendIntentException e) {
            // The flow never started, so the listener is cleared; otherwise a later result with
            // the same request code would be taken for this purchase.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        }
    }

    /**
     * Reads the store's answer to this helper's purchase request; false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, or when nothing is pending, so the caller can
        // handle its own results. On a match, the listener is taken and cleared first, so each
        // purchase is reported at most once.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;

        // Leaving the store screen without RESULT_OK, for example by pressing Back, is reported as
        // a user cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled"), null);
            return true;
        }
        // A missing RESPONSE_CODE defaults to OK, so success then depends on the data and
        // signature checks below.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
            return true;
        }
        Purchase purchase;
        try {
            // A missing data or signature string takes the same path as unparseable JSON and is
            // reported as IABHELPER_BAD_RESPONSE (-1002).
            if (purchaseData == null || signature == null) {
                throw new JSONException("no purchase data or signature");
            }
            purchase = new Purchase(purchaseData, signature);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
            return true;
        }
        if (!verifyPurchase(purchase)) {
            Log.e(TAG, "Purchase signature verification FAILED for sku " + purchase.getSku());
            // The unverified purchase is still passed along with a failed result, so the listener
            // must check isFailure before granting the item.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    // SHA1withRSA over the purchase data, with the app's X.509 RSA public key (base64).
    private boolean verifyPurchase(Purchase purchase) {
        try {
            // The key is decoded from base64 and parsed as an X.509 public key on every call. Bad
            // base64 throws IllegalArgumentException and a malformed key throws
            // GeneralSecurityException; both return false, as does a signature string that cannot
            // be decoded.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the JSON exactly as the store sent it, so those original bytes
            // are verified rather than a re-encoded form.
            verifier.update(purchase.originalJson.getBytes());
            return verifier.verify(Base64.decode(purchase.signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature not verified: " + e);
            return false;
        }
    }
}
