/*
 * Static helpers shared by the screens: a network check, toasts, Play Store rating and app
 * sharing, the EEA ad-consent flow, and dictation. Consent starts with DoConsentProcess, which
 * asks the consent SDK for the user's status. For an EEA or unknown-location user with no status
 * yet, it shows a dialog, and SaveConsent stores the choice both in the SDK and in FastSave flags.
 * Dictation takes two steps: StartVoiceInput launches the recognizer with VOICE_REQUEST_CODE, and
 * the calling activity later passes the returned intent to AddVoiceResult.
 */
package com.valnetor.voice.sms.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valnetor.voice.sms.R;

import java.util.ArrayList;

public class ConstantMethod {
    /**
     * Callers compare their onActivityResult request code against this value, so it must differ
     * from each caller's own codes, such as SmsActivity's 2002.
     */
    public static final int VOICE_REQUEST_CODE = 2001;

    /**
     * Returns false when no network is active, since getActiveNetworkInfo returns null in that
     * case.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Used for every short message, prompts and errors included, not only for successes.
     */
    public static void ShowSuccessToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The market: URI opens the Play Store app. When no app handles it, startActivity throws
     * ActivityNotFoundException and the web page of the same listing opens instead.
     */
    public static void RateApp(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static void ShareApp(Context context) {
        String app_name = context.getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, app_name);
        share.putExtra(Intent.EXTRA_TEXT, "Write your SMS by voice with " + app_name + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share " + app_name));
    }

    // Consent asked from a screen other than the splash: as at launch, without the purchase row.
    public static void DoConsentProcess(final Context context, final Activity activity) {
        String[] publisherIds = {Constant.admob_pub_id};
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // An unknown location counts as EEA here as well, so uncertain users are asked.
                boolean eea_user = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                FastSave.getInstance().saveBoolean("EEA_USER", eea_user);
                // The dialog appears only for EEA users with no stored choice. EEA users with a
                // known status have it saved again, and non-EEA users change nothing beyond the
                // EEA_USER flag.
                if (eea_user && consentStatus == ConsentStatus.UNKNOWN) {
                    ShowConsentDialog(activity);
                } else if (eea_user) {
                    SaveConsent(context, consentStatus);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure the error is only logged: no flag is written and no dialog shows.
                Log.e("Consent Status :", "Status Failed :" + errorDescription);
            }
        });
    }

    private static void SaveConsent(Context context, ConsentStatus consentStatus) {
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        // Each save sets REMOVE_ADS to false and ADS_CONSENT_SET to true. SHOW_NON_PERSONALIZE_ADS
        // is true only for NON_PERSONALIZED, so PERSONALIZED leaves it false.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", consentStatus == ConsentStatus.NON_PERSONALIZED);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    private static void ShowConsentDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_custom);
        // The dialog cannot be cancelled, so Back and taps outside it do nothing; the user must
        // pick continue, irrelevant or exit.
        dialog.setCancelable(false);

        String app_name = activity.getString(R.string.app_name);
        ((TextView) dialog.findViewById(R.id.eudialog_txt_appname)).setText(app_name);
        ((TextView) dialog.findViewById(R.id.eudialog_txt_care)).setText("We care about your privacy & data security.We keep this app free by showing ads.");
        ((TextView) dialog.findViewById(R.id.eudialog_txt_askcontinue)).setText("Can we continue to use yor data to tailor ads for you?");
        ((TextView) dialog.findViewById(R.id.eudialog_txt_desc)).setText("You can change your choice anytime for " + app_name + " in the app settings.Our partners collect data and use a unique identifier on your device to show you ads.");
        TextView learnMore = dialog.findViewById(R.id.eudialog_lbl_learnmore);
        learnMore.setText("Privacy & Policy" + "\n" + "How App & our partners uses your data!");
        dialog.findViewById(R.id.eudialog_rel_removeads).setVisibility(View.GONE);

        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Learn more" opens the policy page and returns early, leaving the dialog open so
                // that a choice is still required.
                if (view.getId() == R.id.eudialog_lbl_learnmore) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url)));
                    return;
                }
                dialog.cancel();
                if (view.getId() == R.id.eudialog_rel_exit) {
                    // Exit closes the app's task without saving anything, so the next
                    // DoConsentProcess call still finds the status UNKNOWN and asks again.
                    activity.finishAffinity();
                } else {
                    ShowSuccessToast(activity, activity.getString(R.string.thank_you));
                    // Continue stores PERSONALIZED; the only other button that reaches this line,
                    // irrelevant, stores NON_PERSONALIZED.
                    SaveConsent(activity, view.getId() == R.id.eudialog_rel_continue ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                }
            }
        };
        dialog.findViewById(R.id.eudialog_rel_continue).setOnClickListener(choice);
        dialog.findViewById(R.id.eudialog_rel_irrelevant).setOnClickListener(choice);
        dialog.findViewById(R.id.eudialog_rel_exit).setOnClickListener(choice);
        learnMore.setOnClickListener(choice);
        dialog.show();
    }

    // Dictation, for the SMS and Social screens: the recognizer's first result is added to the message.
    public static void StartVoiceInput(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits dictated sentences rather than short search phrases.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // On a device without a recognizer, startActivityForResult throws
            // ActivityNotFoundException; the toast is shown instead of a crash, and no result ever
            // arrives.
            activity.startActivityForResult(intent, VOICE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ShowSuccessToast(activity, "Voice input is not available on this device.");
        }
    }

    public static void AddVoiceResult(EditText message, Intent data) {
        ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (heard != null && !heard.isEmpty()) {
            // Only the top result is used, with a space added before it unless the field is empty.
            // For example, with "Hi" in the field and "there" heard, the field becomes "Hi there";
            // an empty field gets just "there". A null or empty result list changes nothing.
            message.append(message.length() == 0 ? heard.get(0) : " " + heard.get(0));
        }
    }
}
