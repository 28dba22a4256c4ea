// Stand-in for Facebook's Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE, ALL
    }

    // Marks which part of the ad a view shows.
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}
