/*
 * Runs the launch screen. It goes full screen, schedules two daily broadcasts, starts in-app
 * billing setup, then picks a route from saved flags and the ad consent result before opening
 * StartActivity. The FastSave flags REMOVE_ADS, ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS and
 * EEA_USER are shared state: they are read here and written by the consent callback, the consent
 * dialog buttons and the purchase callback. The routes end in ContinueAdsProcess or
 * ContinueWithoutAdsProcess, which post a delayed StartScreen on one Handler, or in ExitApp.
 * onActivityResult passes purchase results to the billing helper, and onDestroy clears pending
 * posts.
 */
package com.valnetor.voice.sms.Activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Receiver.Morning10AmReceiver;
import com.valnetor.voice.sms.Receiver.Morning9AmReceiver;
import com.valnetor.voice.sms.Utils.Constant;
import com.valnetor.voice.sms.Utils.ConstantMethod;
import com.valnetor.voice.sms.inapp.IabHelper;
import com.valnetor.voice.sms.inapp.IabResult;
import com.valnetor.voice.sms.inapp.Purchase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Splash activity that decides between the ad route, the ad-free route, a consent dialog or a
 * purchase before navigating on.
 */
public class SplashScreenActivity extends AppCompatActivity {
    String TAG = "SplashActivity :";
    /**
     * Created in setView and used later by InappProductProcess and onActivityResult, so a purchase
     * can only start after setView has run.
     */
    private IabHelper buyHelper;
    Typeface roboto_font_type;
    boolean Ad_Show = false;
    /**
     * One Handler carries every delayed navigation post, which lets onDestroy cancel them all with
     * a single call.
     */
    Handler handler = new Handler();

    /**
     * Passed to launchPurchaseFlow, so the purchase screen's result comes back through
     * onActivityResult with this request code.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once the content
        // view has been set.
        setFullScreen();
        setContentView(R.layout.activity_splash_screen);
        setView();
    }

    private void setView() {
        // Loaded before the dialog can be built, since ShowAdMobConsentDialog applies this
        // typeface to every text view.
        roboto_font_type = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);

        //Schedule daily tasks
        Morning9AmTask();
        Morning10AmTask();

        //Init Inapp Billing
        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously and only logs the outcome, so the ad decision below does
        // not wait for it.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-App setup Failed: " + result);
                } else {
                    Log.e(TAG, "In-app setup OK");
                }
            }
        });

        //Check Ads
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if (ConstantMethod.isOnline(SplashScreenActivity.this)){
                    //Check Consent Status
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        ContinueAdsProcess();
                    }else {
                        DoConsentProcess();
                    }

            } else {
                ContinueAdsProcess();
            }
        }else {
            ContinueWithoutAdsProcess();
        }
    }


    /**
     * Schedules a daily wake-up broadcast to Morning9AmReceiver at 10:07 local time.
     */
    public void Morning9AmTask() {
        Calendar Task_Time = Calendar.getInstance();
        Task_Time.set(Calendar.HOUR_OF_DAY, 10);
        Task_Time.set(Calendar.MINUTE, 7);
        Task_Time.set(Calendar.SECOND, 0);
        Task_Time.set(Calendar.MILLISECOND, 0);

        // If 10:07 has already passed today, the first trigger moves to tomorrow. Example: at
        // 11:00 the target becomes 10:07 the next day, while at 09:00 it stays at 10:07 today.
        if (Calendar.getInstance().after(Task_Time)) {
            Task_Time.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(this, Morning9AmReceiver.class);
        // The request code matches the one in Morning10AmTask, but the two Intents name different
        // receivers, so they stay two separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats the broadcast
        // every 24 hours after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Task_Time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Schedules a daily wake-up broadcast to Morning10AmReceiver at 18:27 local time, rolling to
     * tomorrow when that time has passed today, as in Morning9AmTask.
     */
    public void Morning10AmTask() {
        Calendar Task_Time = Calendar.getInstance();
        Task_Time.set(Calendar.HOUR_OF_DAY, 18);
        Task_Time.set(Calendar.MINUTE, 27);
        Task_Time.set(Calendar.SECOND, 0);
        Task_Time.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(Task_Time)) {
            Task_Time.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(this, Morning10AmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Task_Time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Asks the consent SDK for the user's status for the configured publisher id, then stores the
     * outcome in FastSave and picks the next route.
     */
    private void DoConsentProcess() {
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hashed_mdeviceid = md5(android_id).toUpperCase();
        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashScreenActivity.this);
        String[] publisherIds = {Constant.admob_pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(SplashScreenActivity.this);
                // Users in the EEA and users whose location is unknown both go through the consent
                // branches.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    Log.e(TAG, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // User prefers to see personalized ads.
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        // Stores the status with the SDK as well as in FastSave, and
                        // ADS_CONSENT_SET makes later online launches skip this request.
                        ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                        ContinueAdsProcess();   //Continue With Ads

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // User prefers to see non-personalized ads.
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                        ContinueAdsProcess();   //Continue With Ads

                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // User has not made an explicit choice.
                        Log.e(TAG, "User has neither granted nor declined consent!");
                        // The dialog is not cancelable here, so the user has to pick one of its
                        // four actions to leave it.
                        ShowAdMobConsentDialog(false);
                    }

                } else {
                    Log.e(TAG, "User is not from EEA!");

                    // ADS_CONSENT_SET is not saved on this branch, so each online launch repeats
                    // the consent request.
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                    // user is outside of EEA

                    ContinueAdsProcess();   //Continue With Ads
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update
                Log.e("Consent Status :", "Status Failed :" + errorDescription);

                // On a failed request no flags are written, and the current REMOVE_ADS value picks
                // the 15 s or the 3 s route.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ContinueAdsProcess();   //Continue With Ads
                } else {
                    ContinueWithoutAdsProcess();    //Continue Without Ads
                }

            }
        });
    }

    /**
     * Builds the custom consent dialog. Each of the four actions cancels the dialog first and then
     * saves personalized consent, saves non-personalized consent, starts the remove-ads purchase,
     * or exits; the learn-more link opens the privacy policy and leaves the dialog open.
     */
    public void ShowAdMobConsentDialog(boolean cancelable) {
        final Dialog eu_consent_dialog = new Dialog(SplashScreenActivity.this, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(cancelable);

        //Initializing Eu Consent Dialog Controls
        TextView txtTitle = eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txtCare = eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView txtAskContinue = eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txtDesc = eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        TextView txtLearnMore = eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView txtContinue = eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView txtIrrelevant = eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView txtRemoveAds = eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView txtExit = eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        //Setting Custom Font
        txtTitle.setTypeface(roboto_font_type);
        txtCare.setTypeface(roboto_font_type);
        txtAskContinue.setTypeface(roboto_font_type);
        txtDesc.setTypeface(roboto_font_type);

        txtLearnMore.setTypeface(roboto_font_type);
        txtContinue.setTypeface(roboto_font_type);
        txtIrrelevant.setTypeface(roboto_font_type);
        txtRemoveAds.setTypeface(roboto_font_type);
        txtExit.setTypeface(roboto_font_type);

        RelativeLayout relContinue = eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout relIrrelevant = eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout relRemoveAds = eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout relExit = eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        //Eu Dialog Content Text
        String app_name = getApplication().getResources().getString(R.string.app_name);
        String title = "We care about your privacy & data security.We keep this app free by showing ads.";
        String quest = "Can we continue to use yor data to tailor ads for you?";
        String desc = "You can change your choice anytime for " + app_name + " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.";

        //Set Content On Dialog
        txtTitle.setText(app_name);
        txtCare.setText(title);
        txtAskContinue.setText(quest);
        txtDesc.setText(desc);
        txtLearnMore.setText("Privacy & Policy" + "\n" + "How App & our partners uses your data!");

        relContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                //Show Thanks Msg
                String msg = getString(R.string.thank_you);
                ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, msg);

                // Same three flags as the PERSONALIZED branch of the consent callback, so a choice
                // made here and a status reported by the SDK lead to the same saved state.
                ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                ContinueAdsProcess();   //Continue With Ads

            }
        });
        relIrrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();

                //Show Thanks Msg
                String msg = getString(R.string.thank_you);
                ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, msg);

                ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                ContinueAdsProcess();   //Continue With Non-Personalized Ads
            }
        });
        relRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                // No navigation is posted here; what happens next depends only on the purchase
                // callback.
                InappProductProcess(Constant.remove_ads_sku);
            }
        });
        relExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_dialog.cancel();
                //Exit App Process
                ExitApp();
            }
        });
        txtLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url));
                startActivity(i);
            }
        });

        eu_consent_dialog.show();
    }

    /**
     * Starts the billing purchase flow for the given SKU. The callback turns a success or an
     * already-owned item into a saved REMOVE_ADS flag and the short ad-free delay, and a failure
     * into app exit.
     */
    private void InappProductProcess(String SKU) {
        buyHelper.launchPurchaseFlow(SplashScreenActivity.this, SKU, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    // A fresh purchase and an already-owned item are handled alike, so a user who
                    // reinstalls still gets the ad-free route.
                    if (result.isSuccess()) {
                        ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, "Ads removed successfully!");

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess(); //Continue Without Ads

                    } else if (result.getResponse() == 7) { // item already owned
                        ConstantMethod.ShowSuccessToast(SplashScreenActivity.this, "Item already purchased.");

                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        ContinueWithoutAdsProcess(); //Continue Without Ads

                    } else if (result.isFailure()) {
                        Log.e(TAG, "In-App purchase failed!");
                        ExitApp();  //Exit App Process
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "");
    }

    /**
     * Sends the task to the back and finishes this screen before ending the process, so no delayed
     * navigation can still run.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        SplashScreenActivity.this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters,
     * or an empty string if the platform has no MD5 provider.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, and the loop pads one-digit
                // results. Example: byte -1 becomes 255, giving "ff", and byte 10 gives "a",
                // padded to "0a".
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result arriving before setView has created the helper is ignored.
        if (buyHelper == null) return;

        // The helper reports whether the result belonged to its purchase flow; only results it did
        // not handle go on to the superclass.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending posts stops a delayed StartScreen from opening StartActivity after this
        // screen has been destroyed, for example after ExitApp or a back press.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The ad route waits 15000 ms before moving on, five times the 3000 ms of the ad-free route
     * below.
     */
    private void ContinueAdsProcess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartScreen();
            }
        }, 15000);
    }

    private void ContinueWithoutAdsProcess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartScreen();
            }
        }, 3000);
    }

    private void StartScreenWithoutFinish() {
        Ad_Show = false;
        Intent startScreen = new Intent(SplashScreenActivity.this,StartActivity.class);
        startActivity(startScreen);
    }

    /**
     * Opens StartActivity and then finishes the splash so it is not left on the back stack.
     */
    private void StartScreen() {
        Ad_Show = false;

        Intent startScreen = new Intent(SplashScreenActivity.this,StartActivity.class);
        startActivity(startScreen);

        SplashScreenActivity.this.finish();
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


}
