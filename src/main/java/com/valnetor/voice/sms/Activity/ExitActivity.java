/*
 * Shows an exit confirmation screen with a native ad under it. Tapping yes closes this activity
 * along with the activities below it in the task that share its affinity. Tapping no or pressing
 * back opens StartActivity and finishes this one. Each onResume runs AdMobConsent, which uses
 * stored flags and connectivity to hide the ad area, hand off to the consent process, or call
 * LoadFBNativeAd. LoadFBNativeAd builds a fresh NativeAd whose listener fills the ad view through
 * FBInflateAd once the ad loads; the ad is kept in a field so the next load and onDestroy can
 * unregister and destroy it.
 */
package com.valnetor.voice.sms.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.Constant;
import com.valnetor.voice.sms.Utils.ConstantMethod;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_yes, btn_no;

    /**
     * Points at this activity. It is set in onCreate and again on every onResume, and passed as
     * the second argument to ConstantMethod.DoConsentProcess.
     */
    Activity exit_activity = null;

    // Facebook Ads
    @Nullable
    private AdChoicesView adChoicesView;
    /**
     * The ad currently loading or shown. Each LoadFBNativeAd call replaces it, and onDestroy
     * releases it. Listener callbacks compare their ad against this field to ignore ads that were
     * already replaced.
     */
    NativeAd nativeAd;
    /**
     * fb_ad_layout is the ad area in activity_exit and fb_adView is the inflated fb_native_ad_unit
     * placed inside it. adChoicesContainer is looked up only after an ad loads.
     */
    LinearLayout fb_ad_layout,fb_adView,adChoicesContainer;
    LayoutInflater fb_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }

        exit_activity = this;

        btn_yes = findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);

        btn_no = findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Ads are checked again on every resume, so returning to this screen requests a new native
        // ad. Any exception from the consent check or ad loading is caught here so the resume is
        // not interrupted.
        try
        {
            super.onResume();
            exit_activity = this;

            //  Load Ads
            AdMobConsent();
        }
        catch (Exception e)
        {
            e.toString();
        }

    }

    /**
     * finishAffinity needs API 16 (Jelly Bean), which is why the method carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {


        switch (v.getId())
        {
            case R.id.btn_no:
                StartActivity();
                break;

            case R.id.btn_yes:
                // Finishes this activity and every activity below it in the current task that has
                // the same affinity.
                finishAffinity();
                break;
        }

    }


    //  Check Consent Process
    private void AdMobConsent() {

        // The checks run in this order. A set REMOVE_ADS flag or no network hides the ad area. An
        // EEA user without ADS_CONSENT_SET goes to the consent process, and this call loads no ad.
        // Every other case loads the ad. Example: online, EEA_USER true and ADS_CONSENT_SET false
        // leads only to DoConsentProcess.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){

            if(ConstantMethod.isOnline(this)){

                if(FastSave.getInstance().getBoolean("EEA_USER")){

                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){

                        LoadFBNativeAd();
                    }
                    else {
                        ConstantMethod.DoConsentProcess(this, exit_activity);
                    }
                }
                else {

                    LoadFBNativeAd();
                }
            }
            else {

                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
        else {

            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }


    // Load Facebook Native Ad
    private void LoadFBNativeAd()
    {

        // The ad area is hidden and emptied first so that no earlier ad stays on screen; it is
        // made visible again only in onAdLoaded.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = this.getLayoutInflater();
        // The unit is inflated with attachToRoot false and then added once by hand, so it gets
        // layout params from fb_ad_layout without being attached twice.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The previous ad is released before it is replaced, because every resume calls this
        // method again.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, Constant.fb_native_id);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                // Skips callbacks from an ad that has since been replaced in the nativeAd field.
                if (nativeAd != ad) {
                    return;
                }
                Log.e("Home:", "Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // The area becomes visible here, before the checks below decide whether this ad is
                // bound to the views.
                fb_ad_layout.setVisibility(View.VISIBLE);

                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                if (fb_adView == null) {
                    return;
                }

                // Clears any earlier registration before FBInflateAd registers the views again.
                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // The field stays set after the first load, so only one AdChoicesView is created
                // per activity instance and later loads skip this block.
                if (adChoicesView == null && adChoicesContainer != null){

                    adChoicesView = new AdChoicesView(ExitActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices container is hidden whether or not a view was just added to it.
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd, fb_adView, ExitActivity.this);

                // Returning false leaves each touch unconsumed, so it still reaches the views' own
                // handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Starts the asynchronous request. Its results arrive only through the listener set above.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
    }


    // Facebook Ad Inflate Method
    public static void FBInflateAd(NativeAd nativeAd, View adView, final Context context) {

        // Binds the loaded ad's fields to the views of fb_native_ad_unit, so that layout must
        // contain every id looked up here.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {

                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {

                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        nativeAdBody.setText(nativeAd.getAdBodyText());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);

        nativeAdSocialContext.setVisibility(View.VISIBLE);

        nativeAdTitle.setVisibility(View.VISIBLE);

        // The body text is filled in but then removed from the layout, so it is never shown.
        nativeAdBody.setVisibility(View.GONE);

        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button goes into the clickable list, so the SDK handles clicks
        // on it and not on the rest of adView.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


        // These tags tell the SDK which view holds which part of the ad.
        NativeAd.NativeComponentTag.tagView(nativeAdIcon, NativeAd.NativeComponentTag.AD_ICON);
        NativeAd.NativeComponentTag.tagView(nativeAdTitle, NativeAd.NativeComponentTag.AD_TITLE);
        NativeAd.NativeComponentTag.tagView(nativeAdBody, NativeAd.NativeComponentTag.AD_BODY);
        NativeAd.NativeComponentTag.tagView(nativeAdSocialContext, NativeAd.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAd.NativeComponentTag.tagView(nativeAdCallToAction, NativeAd.NativeComponentTag.AD_CALL_TO_ACTION);

    }


    // Move To Start Activity
    public void StartActivity(){
        // Opens StartActivity and finishes this screen so it does not stay on the back stack.
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        this.finish();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed()
    {
        // Back behaves like the no button instead of simply finishing the screen.
        StartActivity();
    }

    @Override
    protected void onDestroy() {

        // Release Facebook Native Ad Memory
        if (nativeAd != null) {

            // Views are unregistered before the ad is destroyed, in the same order LoadFBNativeAd
            // uses for a replaced ad.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }

}
