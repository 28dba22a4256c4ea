package com.valnetor.voice.sms.Utils;

public class Constant {
    // Account values: set them to the app's own Facebook placements and AdMob publisher id.
    public static final String fb_interstitial_id = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static final String fb_native_id = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String admob_pub_id = "YOUR_ADMOB_PUBLISHER_ID";

    // The in-app product that removes the ads.
    public static final String remove_ads_sku = "remove_ads";

    // A font in src/main/assets.
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

    // The app's privacy policy page: set it to the page's address.
    public static final String privacy_policy_url = "https://example.com/privacy-policy.html";
}
