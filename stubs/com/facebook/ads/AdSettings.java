// Stand-in for Facebook's Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt.
package com.facebook.ads;

import android.content.Context;

// The network has no ad to give: every load ends in onError (no fill), unless a test's own call to
// fill(...) gives the application it runs in an ad with these texts.
public class AdSettings {
    private static Context filledApplication;
    private static String[] fillTexts;

    public static void fill(Context context, String advertiserName, String bodyText, String socialContext, String callToAction) {
        filledApplication = context.getApplicationContext();
        fillTexts = new String[]{advertiserName, bodyText, socialContext, callToAction};
    }

    // The texts of the ad that a load in this context gets, or null: no fill.
    static String[] fillFor(Context context) {
        return context.getApplicationContext() == filledApplication ? fillTexts : null;
    }
}
