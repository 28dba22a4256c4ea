/*
 * Home screen that routes to the SMS, social and settings screens, with a native ad on screen and
 * a Facebook interstitial between a tap and the navigation it triggers. A tap stores its
 * destination in action_name. SMS and social first ask for SEND_SMS and READ_CONTACTS through
 * Dexter; settings does not. When ads are on, ShowInterstitialAd either shows a loaded
 * interstitial and leaves navigation to its dismiss callback, or calls NextScreen at once, and
 * NextScreen maps action_name to an activity. Each onResume runs AdMobConsent, which may reload
 * both ads; both ads live in fields so they can be replaced and destroyed in onDestroy.
 */
package com.valnetor.voice.sms.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.Constant;
import com.valnetor.voice.sms.Utils.ConstantMethod;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_sms,btn_social;
    ImageView iv_sms,iv_social,iv_back,iv_setting;

    /**
     * This screen, set on each resume. It is handed to the consent process.
     */
    public Activity main_activity = null;

    /**
     * Destination of the last tap. The permission callback and NextScreen read it later, possibly
     * only after an interstitial is dismissed. It starts as BACK.
     */
    String action_name = "back";
    /**
     * The values action_name can take. They are compared with equalsIgnoreCase.
     */
    String BACK = "back";
    String SMS = "sms";
    String SOCIAL = "social";
    String SETTING = "settings";


    // Facebook Ads
    InterstitialAd fb_interstitialAd;
    /**
     * Created when the first ad loads and kept for the life of the activity.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    /**
     * The current native ad. Each LoadFBNativeAd call replaces it, and listener callbacks compare
     * against it to ignore ads that were already replaced.
     */
    NativeAd nativeAd;
    LinearLayout fb_ad_layout,fb_adView,adChoicesContainer;
    LayoutInflater fb_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop (API 21).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }

        setContentView(R.layout.activity_main);

        btn_sms = findViewById(R.id.btn_sms);
        btn_sms.setOnClickListener(this);

        btn_social = findViewById(R.id.btn_social);
        btn_social.setOnClickListener(this);

        iv_sms = findViewById(R.id.iv_sms);
        iv_sms.setOnClickListener(this);

        iv_social = findViewById(R.id.iv_social);
        iv_social.setOnClickListener(this);

        iv_setting = findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        // Ads are checked again on every resume. An exception from the consent check or ad loading
        // is caught so the resume continues.
        try
        {
            super.onResume();
            main_activity = this;

            //  Load Ads
            AdMobConsent();

        }
        catch (Exception e)
        {
            e.toString();
        }

    }

    /**
     * Requests SEND_SMS and READ_CONTACTS together. Dexter calls the listener after the user
     * answers, or at once if both are already granted.
     */
    private void PermissionDialog() {
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // With both permissions granted, the interstitial path is used when ads are on.
                // When ads are removed, the screen opens directly. Only the SMS and SOCIAL taps
                // call PermissionDialog, so these are the only two actions checked here.
                if (report.areAllPermissionsGranted()) {

                    if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){

                        ShowInterstitialAd();

                    }else {

                        if(action_name.equalsIgnoreCase(SMS)){
                            sms_activity();
                        }
                        else if(action_name.equalsIgnoreCase(SOCIAL)){
                            social_activity();
                        }
                    }

                } else {

                    // If either permission is denied, nothing opens and only this toast shows.
                    Toast.makeText(MainActivity.this, "WriteSmsByVoice needs sms and contacts permissions. Please allow permissions to work application properly.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                // Goes straight on to the system prompt without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).check();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            // The button and the image for the same feature share one case by falling through.
            case R.id.btn_sms:

            case R.id.iv_sms:
                action_name = SMS;
                PermissionDialog();
                break;

            case R.id.btn_social:

            case R.id.iv_social:
                action_name = SOCIAL;
                PermissionDialog();
                break;

            case R.id.iv_back:
                this.onBackPressed();
                break;

            case R.id.iv_setting:

                // Settings needs no permission, so it goes straight to the interstitial path, or
                // to the settings screen when ads are removed.
                action_name = SETTING;

                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){

                    ShowInterstitialAd();

                }else {

                    setting_activity();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then opens StartActivity. The iv_back tap takes
        // this same path.
        super.onBackPressed();
        start_activity();
    }

    public void sms_activity(){
        startActivity(new Intent(getApplicationContext(), SmsActivity.class));
    }

    public void social_activity(){
        startActivity(new Intent(getApplicationContext(), SocialActivity.class));
    }

    public void setting_activity(){
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
    }

    public void start_activity(){
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
    }


//                                      Facebook Ads Method                                         //


    //  Check Consent Process
    private void AdMobConsent() {

        // Same order as on the exit screen: REMOVE_ADS or no network hides the native area, and an
        // EEA user without consent goes to DoConsentProcess. Every other case loads both the
        // interstitial and the native ad.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){

            if(ConstantMethod.isOnline(this)){

                if(FastSave.getInstance().getBoolean("EEA_USER")){

                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){

                        LoadFBInterstitialAd();
                        LoadFBNativeAd();
                    }
                    else {
                        ConstantMethod.DoConsentProcess(this, main_activity);
                    }
                }
                else {
                    LoadFBInterstitialAd();
                    LoadFBNativeAd();
                }
            }
            else {

                // Offline, only the native area is hidden and this call loads no interstitial.
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
        else {

            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }


    // Load Facebook Interstitial Ad
    private void LoadFBInterstitialAd() {

        // A new interstitial replaces the previous one on every resume. It is shown only from
        // ShowInterstitialAd.
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_id);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Navigation waits for this callback: after the user closes the interstitial,
                // NextScreen opens the screen chosen by action_name.
                NextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // A failed load does nothing else. ShowInterstitialAd then finds no loaded ad and
                // navigates directly.
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        };

        fb_interstitialAd.setAdListener(interstitialAdListener);

        // Loads in the background. show() is called later, and only from ShowInterstitialAd once
        // isAdLoaded reports true.
        fb_interstitialAd.loadAd();
    }


    // Load Facebook Native Ad
    private void LoadFBNativeAd()
    {

        // The area is hidden and emptied so no earlier ad shows. It becomes visible only in
        // onAdLoaded.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();


        fb_inflater = this.getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // Each resume calls this method again, so the previous ad is released before it is
        // replaced.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, Constant.fb_native_id);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                // Skips callbacks from an ad that has since been replaced in the field.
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
                // The area becomes visible here, before the checks below decide whether this ad
                // gets bound to the views.
                fb_ad_layout.setVisibility(View.VISIBLE);

                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                if (fb_adView == null) {
                    return;
                }

                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // The field stays set after the first load, so later loads skip creating another
                // AdChoicesView.
                if (adChoicesView == null && adChoicesContainer != null){

                    adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                adChoicesContainer.setVisibility(View.GONE);

                // Fills fb_adView with this ad's fields and registers it, as in
                // ExitActivity.FBInflateAd.
                FBInflateAd(nativeAd, fb_adView, MainActivity.this);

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

        nativeAd.loadAd(NativeAd.MediaCacheFlag.NONE);
    }


    // Facebook Ad Inflate Method
    public static void FBInflateAd(NativeAd nativeAd, View adView, final Context context) {

        // Binds the ad's fields to the views of fb_native_ad_unit, which must contain every id
        // looked up here.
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

        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        nativeAdBody.setText(nativeAd.getAdBodyText());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);

        nativeAdSocialContext.setVisibility(View.VISIBLE);

        nativeAdTitle.setVisibility(View.VISIBLE);

        // The body text is set but kept out of the layout.
        nativeAdBody.setVisibility(View.GONE);

        sponsoredLabel.setVisibility(View.VISIBLE);

        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is registered as clickable.
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


        NativeAd.NativeComponentTag.tagView(nativeAdIcon, NativeAd.NativeComponentTag.AD_ICON);
        NativeAd.NativeComponentTag.tagView(nativeAdTitle, NativeAd.NativeComponentTag.AD_TITLE);
        NativeAd.NativeComponentTag.tagView(nativeAdBody, NativeAd.NativeComponentTag.AD_BODY);
        NativeAd.NativeComponentTag.tagView(nativeAdSocialContext, NativeAd.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAd.NativeComponentTag.tagView(nativeAdCallToAction, NativeAd.NativeComponentTag.AD_CALL_TO_ACTION);

    }


    //  Show Interstitial Ad method
    private void ShowInterstitialAd() {

        // Example: tapping SMS while the interstitial is still loading finds isAdLoaded false, so
        // NextScreen opens SmsActivity at once without an ad. If the ad is loaded, show() runs and
        // SmsActivity opens only from onInterstitialDismissed.
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }


    //  Move to next Screen
    private void NextScreen() {

        // Maps action_name to its activity. None of these calls finishes MainActivity, so it stays
        // below the new screen.
        if(action_name.equalsIgnoreCase(BACK)){
            start_activity();
        }
        else if(action_name.equalsIgnoreCase(SMS)){
            sms_activity();
        }
        else if(action_name.equalsIgnoreCase(SOCIAL)){
            social_activity();
        }
        else if(action_name.equalsIgnoreCase(SETTING)){
            setting_activity();
        }
    }


    @Override
    protected void onDestroy() {

        // Release Facebook Native Ad Memory
        if (nativeAd != null) {

            // The native ad's views are unregistered before the ad is destroyed.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }


        // Release Facebook Interstitial Ad Memory
        if(fb_interstitialAd != null){

            // The interstitial created on the last resume is released together with the activity.
            fb_interstitialAd.destroy();

        }

        super.onDestroy();
    }
}
