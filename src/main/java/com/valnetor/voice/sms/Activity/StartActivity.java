/*
 * Start screen that decides whether to show ads, offers a remove-ads purchase, and routes the user
 * to the main, privacy and exit screens. onCreate starts the in-app billing helper, wires the four
 * click targets and calls AdMobConsent, which reads saved flags to choose between hiding the ad
 * area, running the consent process or loading both a native and an interstitial ad. The native ad
 * is inflated into ad_layout and filled by FBInflateAd once loaded. The interstitial request sits
 * behind a blocking loading dialog that its callbacks dismiss. A successful or already-owned
 * purchase saves REMOVE_ADS and hides the ad area; this depends on onActivityResult forwarding
 * results to the billing helper.
 */
package com.valnetor.voice.sms.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.Constant;
import com.valnetor.voice.sms.Utils.ConstantMethod;
import com.valnetor.voice.sms.Utils.MyBounceInterpolator;
import com.valnetor.voice.sms.inapp.IabHelper;
import com.valnetor.voice.sms.inapp.IabResult;
import com.valnetor.voice.sms.inapp.Purchase;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set up asynchronously in onCreate and used by InappProductProcess and onActivityResult; the
     * setup outcome is only logged, so a failed setup leaves the remove-ads button active.
     */
    private IabHelper buyHelper;
    /**
     * Passed to launchPurchaseFlow so the purchase result can be recognised when it returns
     * through onActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    /**
     * Replaced by each LoadingDialog call; the interstitial callbacks and onDestroy dismiss
     * whichever instance is current.
     */
    private Dialog loading_dialog;
    private TextView loading_dialog_message;

    /**
     * Same object as this, kept so the consent process can receive the activity alongside the
     * Context.
     */
    Activity start_activity = null;
    RelativeLayout rl_start, rl_privacy;
    ImageView iv_remove_ads, iv_rate_us;

    LinearLayout fb_ad_layout;
    NativeAd nativeAd;
    LinearLayout fb_adView;
    LinearLayout adChoicesContainer;
    /**
     * Created at most once per activity; the null check in onAdLoaded stops a repeated load from
     * adding a second AdChoices view to its container.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    LayoutInflater fb_inflater;
    /**
     * Kept as a field so the listener can check isAdLoaded on it and onDestroy can release it.
     */
    InterstitialAd fb_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Setting the status bar colour needs API 21, so older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
        }

        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        // Must be assigned before AdMobConsent, whose consent branch passes it on.
        start_activity = this;
        AdMobConsent();

        rl_start = findViewById(R.id.rl_start);
        rl_start.setOnClickListener(this);

        rl_privacy = findViewById(R.id.rl_privacy);
        rl_privacy.setOnClickListener(this);

        iv_remove_ads = findViewById(R.id.iv_remove_ads);
        iv_remove_ads.setOnClickListener(this);

        iv_rate_us = findViewById(R.id.iv_rate_us);
        iv_rate_us.setOnClickListener(this);

        // Starts the endless bounce loop on the rate button once the views are bound.
        animateButton();
    }

    /**
     * Each call loads a fresh 1000 ms bounce animation and starts it on the rate button; the end
     * listener calls this method again, so the button bounces for as long as the activity lives.
     */
    void animateButton() {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setDuration(1000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(1, 1);
        myAnim.setInterpolator(interpolator);

        // The listener is attached after starting, which still works because the animation cannot
        // end before this method returns on the UI thread.
        iv_rate_us.startAnimation(myAnim);
        // Restart the bounce each time it ends so the rate button keeps animating
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and do nothing.
        switch (v.getId()) {
            case R.id.rl_start:
                main_activity();
                break;

            case R.id.rl_privacy:
                PrivacyPolicyScreen();
                break;

            case R.id.iv_remove_ads:
                // Starts the billing flow for the remove-ads product; the result arrives through
                // onActivityResult.
                InappProductProcess(Constant.remove_ads_sku);
                break;

            case R.id.iv_rate_us:
                ConstantMethod.RateApp(this);
                break;
        }
    }

    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // Marks the launch as coming from the start screen.
        intent.putExtra("is_from_start", true);
        startActivity(intent);
    }

    /**
     * Decision table: REMOVE_ADS saved → hide the ad area; offline → hide it; not an EEA user →
     * load both ads; EEA user with ADS_CONSENT_SET → load both; EEA user without consent → run the
     * consent process and load nothing here.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);

        } else {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBNativeAd();
                        LoadFBInterstitialAd();

                    } else {
                        // Both this and start_activity refer to the same activity.
                        ConstantMethod.DoConsentProcess(this, start_activity);
                    }
                } else {
                    LoadFBNativeAd();
                    LoadFBInterstitialAd();
                }

            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides and clears the ad container first, so no earlier ad view remains and nothing shows
     * until onAdLoaded reveals it.
     */
    private void LoadFBNativeAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        // Inflated with attachToRoot false so the parent's layout params apply, then added
        // explicitly.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        nativeAd = new NativeAd(this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Callbacks can arrive for an older ad object, so only the current nativeAd is
                // logged.
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // The layout is made visible before the checks below, so it shows even when one of
                // them returns early.
                fb_ad_layout.setVisibility(View.VISIBLE);
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) return;
                // Clears any earlier interaction registration before FBInflateAd registers the
                // views again.
                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(StartActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // The AdChoices container is hidden whether or not a view was just added to it.
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, StartActivity.this);

                // Returning false leaves touches unconsumed, so normal click handling on the ad
                // views continues.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });
        // No media is cached before onAdLoaded; media download is reported later through
        // onMediaDownloaded.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills an inflated native ad view with the ad's text and registers it for clicks; FBadView
     * must contain every id looked up below, or the matching setter fails on a null view. It is
     * static, so the caller supplies the ad, the view and the context.
     */
    public static void FBInflateAd(NativeAd nativeAd, View FBadView, Context context) {

        AdIconView nativeAdIcon = FBadView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = FBadView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = FBadView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = FBadView.findViewById(R.id.native_ad_media);

        TextView nativeAdSocialContext = FBadView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = FBadView.findViewById(R.id.native_ad_sponsored_label);
        final Button nativeAdCallToAction = FBadView.findViewById(R.id.native_ad_call_to_action);

        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // Inside the anonymous listener, toString() belongs to the listener object, so
                // that string becomes the log tag.
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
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

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but kept hidden, though it is still tagged as the ad body
        // below.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button goes into this list, so it is the one view registered as
        // clickable.
        List<View> clickableViews = new ArrayList<>();

        clickableViews.add(nativeAdCallToAction);
        // The media view and icon are passed separately so the SDK can render the ad's image and
        // icon into them.
        nativeAd.registerViewForInteraction(FBadView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tags tell the SDK which role each view plays in the ad layout.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }


    /**
     * Shows a loading dialog before requesting the interstitial; because that dialog cannot be
     * cancelled, it stays up until onError or onAdLoaded dismisses it.
     */
    private void LoadFBInterstitialAd() {
        LoadingDialog("Ad Loading...");

        fb_interstitialAd = new InterstitialAd(this, Constant.fb_interstitial_id);
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Interstitial:", "Interstitial Error...");
                if (loading_dialog != null) {
                    loading_dialog.dismiss();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");

                // Re-checks the field and its loaded state before showing, since show() is only
                // valid for a loaded ad.
                if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
                    if (loading_dialog != null) {
                        loading_dialog.dismiss();
                    }
                    // The interstitial appears as soon as it loads, right after the loading dialog
                    // closes.
                    fb_interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        });
        fb_interstitialAd.loadAd();
    }

    public void LoadingDialog(String msg) {
        // A new dialog is built on each call and overwrites the previous reference.
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading_ad);
        // Back presses cannot close the dialog, so only the ad callbacks or onDestroy end it.
        loading_dialog.setCancelable(false);

        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        // The font is loaded from assets on every call rather than cached.
        Typeface typeface = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        loading_dialog_message.setTypeface(typeface);
        loading_dialog_message.setText(msg);

        loading_dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a helper there is nothing to forward to, and the result is dropped without
        // calling super.
        if (buyHelper == null) return;
        // The helper returns true when it consumed the result; other results go to the default
        // handling.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is unregistered before the ad is destroyed, mirroring the registration done in
        // FBInflateAd.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        // Dismissing here keeps a still-open loading dialog from outliving its window.
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Runs the purchase flow for the given SKU; success and response 7 both save REMOVE_ADS and
     * hide the ad area and button, while any other result does nothing.
     */
    private void InappProductProcess(String merchage) {
        buyHelper.launchPurchaseFlow(this, merchage, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    if (result.isSuccess()) {
                        ConstantMethod.ShowSuccessToast(StartActivity.this, "Ads removed successfully.");
                        // Persisting the flag makes the next AdMobConsent run take the hide-ads
                        // branch.
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                        fb_ad_layout = findViewById(R.id.ad_layout);
                        fb_ad_layout.setVisibility(View.GONE);
                        iv_remove_ads.setVisibility(View.GONE);

                    } else if (result.getResponse() == 7) {
                        // 7: item already owned
                        ConstantMethod.ShowSuccessToast(StartActivity.this, "Item already purchased.");
                        // Same handling as success, so an existing owner also gets the ads hidden.
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                        fb_ad_layout = findViewById(R.id.ad_layout);
                        fb_ad_layout.setVisibility(View.GONE);

                        iv_remove_ads.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Exceptions from the UI updates are only printed, so a failure after saving
                    // the flag still leaves REMOVE_ADS stored.
                    e.printStackTrace();
                }
            }
        }, "");
    }

    public void main_activity() {
        // Opens the main screen without finishing this one, so it stays on the back stack.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    public void exit_activity() {
        startActivity(new Intent(getApplicationContext(), ExitActivity.class));
    }

    /**
     * Back never finishes this activity directly; it always opens the exit screen instead.
     */
    @Override
    public void onBackPressed() {
        exit_activity();
    }
}
