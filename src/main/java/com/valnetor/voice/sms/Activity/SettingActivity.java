/*
 * Settings screen with rows for the ad-free purchase, sharing, rating, the privacy policy and
 * open-source licenses, plus a native ad area. On every resume AdMobConsent reads the stored flags
 * REMOVE_ADS, EEA_USER and ADS_CONSENT_SET and checks connectivity, then either loads a Facebook
 * native ad or hides the ad area and the purchase row. The in-app billing helper is created in
 * onCreate; a purchase started from the purchase row reports back through onActivityResult, which
 * must hand the result to the helper so its listener can store REMOVE_ADS and hide the ad views.
 * The current NativeAd is unregistered and destroyed both before a reload and in onDestroy.
 */
package com.valnetor.voice.sms.Activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.Constant;
import com.valnetor.voice.sms.Utils.ConstantMethod;
import com.valnetor.voice.sms.inapp.IabHelper;
import com.valnetor.voice.sms.inapp.IabResult;
import com.valnetor.voice.sms.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onResume and passed to the consent process; null until the first resume.
     */
    Activity setting_activity = null;
    RelativeLayout rl_version_name, rl_pay_add_free_version, rl_share_app, rl_rate_us, rl_privacy_policy, rl_license;
    ImageView iv_back;
    TextView tv_version_code;
    View divider_pay_add_free_version;

    /*For Facebook ad start*/
    NativeAd nativeAd;
    LayoutInflater fb_inflater;
    LinearLayout fb_ad_layout;
    LinearLayout fb_adView;
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;
    /*For Facebook ad end*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }

        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup runs asynchronously and its result is only logged; nothing else in this class
        // waits for it.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        divider_pay_add_free_version = findViewById(R.id.divider_pay_add_free_version);

        rl_version_name = findViewById(R.id.rl_version_name);
        rl_version_name.setOnClickListener(this);

        rl_pay_add_free_version = findViewById(R.id.rl_pay_add_free_version);
        rl_pay_add_free_version.setOnClickListener(this);

        rl_share_app = findViewById(R.id.rl_share_app);
        rl_share_app.setOnClickListener(this);

        rl_rate_us = findViewById(R.id.rl_rate_us);
        rl_rate_us.setOnClickListener(this);

        rl_privacy_policy = findViewById(R.id.rl_privacy_policy);
        rl_privacy_policy.setOnClickListener(this);

        rl_license = findViewById(R.id.rl_license);
        rl_license.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_version_code = findViewById(R.id.tv_version_code);
        // The version text is a fixed string, not read from the package info.
        tv_version_code.setText("1.5");
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Runs on every return to the screen, so the ad decision is made again each time, e.g.
            // after consent has been given elsewhere.
            setting_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        // Order of checks: REMOVE_ADS true hides everything; offline also hides; an EEA user
        // without ADS_CONSENT_SET goes to the consent process and no ad is loaded here; any other
        // online user gets an ad. E.g. online, EEA_USER true, ADS_CONSENT_SET false leads only to
        // DoConsentProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBNativeAd();
                    } else {
                        ConstantMethod.DoConsentProcess(this, setting_activity);
                    }
                } else {
                    LoadFBNativeAd();
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
                // Offline also hides the purchase row and its divider, not just the ad.
                rl_pay_add_free_version.setVisibility(View.GONE);
                divider_pay_add_free_version.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
            rl_pay_add_free_version.setVisibility(View.GONE);
            divider_pay_add_free_version.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The container stays hidden until onAdLoaded makes it visible, and its old children are
        // removed so repeated resumes do not stack ad units.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = SettingActivity.this.getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The previous ad is released before a new one replaces the field.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Visibility is set before the identity check, so the container is shown even when
                // this callback returns early.
                fb_ad_layout.setVisibility(View.VISIBLE);
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Inflate Native Ad into Container
                if (fb_adView == null) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // Add the AdChoices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices icon is added to its container but the container is then hidden.
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, SettingActivity.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false lets touches continue to the normal click handling.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });


        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills the ad unit layout from the ad's metadata, found by view id inside adView. The body
     * text is set but hidden, and only the call-to-action button is registered as clickable; the
     * media and icon views are passed separately. Static, so it uses only its parameters.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                // toString() here is the anonymous listener's own; these callbacks only log.
                Log.e(toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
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
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the call to action button as clickable with the SDK
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tags mark each view with the ad component it shows, for the SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            // Releases the ad's view registration and resources with the activity.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void Mainactivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    public void onClick(View v) {
        // rl_version_name is given this listener but has no case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_share_app:
                ConstantMethod.ShareApp(SettingActivity.this);
                break;
            case R.id.rl_rate_us:
                ConstantMethod.RateApp(SettingActivity.this);
                break;
            case R.id.rl_license:
                // Exceptions from building or showing the license dialog are caught and only
                // printed.
                try {
                    LicenseAgreement();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_privacy_policy:
                PrivacyPolicyScreen();
                break;
            case R.id.rl_pay_add_free_version:
                InappProductProcess(Constant.remove_ads_sku);
                break;
        }

    }

    private IabHelper buyHelper;
    /**
     * Request code given to the purchase flow; handleActivityResult uses it to recognise the
     * matching result.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    private void InappProductProcess(String productId) {
        // Only two outcomes change state: success, and response code 7, handled like success with
        // the message "Item already purchased." Any other result shows nothing and leaves
        // REMOVE_ADS as it was.
        buyHelper.launchPurchaseFlow(SettingActivity.this, productId, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        try {
                            if (result.isSuccess()) {
                                String msg = "Ads removed successfully.";
                                ConstantMethod.ShowSuccessToast(SettingActivity.this, msg);

                                // Persisted so that the next AdMobConsent call takes the hide
                                // branch, even after a restart.
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                                fb_ad_layout = findViewById(R.id.ad_layout);
                                fb_ad_layout.setVisibility(View.GONE);
                                rl_pay_add_free_version.setVisibility(View.GONE);
                                divider_pay_add_free_version.setVisibility(View.GONE);
                            } else if (result.getResponse() == 7) {
                                String msg = "Item already purchased.";
                                ConstantMethod.ShowSuccessToast(SettingActivity.this, msg);

                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                                fb_ad_layout = findViewById(R.id.ad_layout);
                                fb_ad_layout.setVisibility(View.GONE);
                                rl_pay_add_free_version.setVisibility(View.GONE);
                                divider_pay_add_free_version.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "");
    }

    private void LicenseAgreement() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }

    private void PrivacyPolicyScreen() {
        // false makes the privacy screen's back button start SettingActivity again, which is why
        // this activity finishes right after.
        Intent privacy_policy = new Intent(this, PrivacyPolicyActivity.class);
        privacy_policy.putExtra("is_from_start", false);
        startActivity(privacy_policy);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a helper the result is dropped, and super is not called either.
        if (buyHelper == null) {
            return;
        } else {
            // The helper gets the result first; super sees it only if the helper returns false for
            // it.
            if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
