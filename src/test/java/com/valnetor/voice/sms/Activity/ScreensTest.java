/*
 * Tests of the settings, privacy policy and exit screens, each checked through the screen it
 * starts next or whether it finishes. Settings shows a version, a share chooser, a licenses dialog
 * holding a WebView, and the privacy page; REMOVE_ADS hides the ad-free row, its divider and the
 * ad slot. The privacy page returns to start or settings depending on its is_from_start extra, and
 * the exit screen either finishes or goes back to start.
 */
package com.valnetor.voice.sms.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTestBase {

    @Test
    public void settingsShowVersionShareLicensesAndPrivacy() {
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("1.5", ((TextView) settings.findViewById(R.id.tv_version_code)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_pay_add_free_version).getVisibility());

        click(settings, R.id.rl_share_app);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());

        click(settings, R.id.rl_license);
        Dialog licenses = ShadowDialog.getLatestDialog();
        assertTrue(licenses.isShowing());
        // The licenses dialog puts its content in the AppCompat dialog's custom frame; its first
        // child is the WebView whose HTML must mention Dexter.
        WebView notices = (WebView) ((ViewGroup) licenses.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("Dexter"));

        click(settings, R.id.rl_privacy_policy);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The default given here is true, so a missing extra would fail the check as well as a
        // true one.
        assertFalse(privacy.getBooleanExtra("is_from_start", true));
        // Settings finishes as it opens the privacy page, which is why the page's back press has
        // to start settings again.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsHideTheAdFreeRowWithAdsRemoved() {
        saved().saveBoolean("REMOVE_ADS", true);
        SettingActivity settings = open(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.rl_pay_add_free_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.divider_pay_add_free_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    /**
     * Builds the privacy page with is_from_start set explicitly, since it alone decides where back
     * leads.
     */
    private PrivacyPolicyActivity openPrivacy(boolean fromStart) {
        Intent intent = new Intent(app, PrivacyPolicyActivity.class).putExtra("is_from_start", fromStart);
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    @Test
    public void privacyPolicyLoadsThePageAndGoesBackWhereItCameFrom() {
        PrivacyPolicyActivity fromStart = openPrivacy(true);
        WebView page = fromStart.findViewById(R.id.webView);
        assertEquals(Constant.privacy_policy_url, shadowOf(page).getLastLoadedUrl());
        // A redirect starts the page again before it finishes: no loading dialog may stay behind.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, Constant.privacy_policy_url, null);
        client.onPageStarted(page, Constant.privacy_policy_url, null);
        client.onPageFinished(page, Constant.privacy_policy_url);
        // getShownDialogs holds every dialog shown during the test, so a second loading dialog
        // left open by the second onPageStarted would fail here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        fromStart.onBackPressed();
        assertEquals(StartActivity.class.getName(), started(fromStart));

        PrivacyPolicyActivity fromSettings = openPrivacy(false);
        fromSettings.onBackPressed();
        assertEquals(SettingActivity.class.getName(), started(fromSettings));
        assertTrue(fromSettings.isFinishing());
    }

    @Test
    public void exitYesClosesNoAndBackReturnToStart() {
        ExitActivity exit = open(ExitActivity.class);
        click(exit, R.id.btn_no);
        assertEquals(StartActivity.class.getName(), started(exit));

        // A fresh exit screen is opened for each case because the previous one has already moved
        // on.
        exit = open(ExitActivity.class);
        exit.onBackPressed();
        assertEquals(StartActivity.class.getName(), started(exit));

        exit = open(ExitActivity.class);
        click(exit, R.id.btn_yes);
        assertTrue(exit.isFinishing());
        // Yes only finishes; no other screen may be started.
        assertNull(started(exit));
    }
}
