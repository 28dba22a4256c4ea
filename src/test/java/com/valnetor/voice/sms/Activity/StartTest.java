/*
 * Tests of the start screen: the loading dialog for its interstitial, its navigation buttons, the
 * remove-ads purchase through in-app billing, the EEA consent dialog and the ad slot when offline.
 * Billing works only when a test registers an in-process billing service for the Play Store's bind
 * intent; without one, the purchase path must leave ads on. Purchase results are fed in by calling
 * onActivityResult with the activity's own request code.
 */
package com.valnetor.voice.sms.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.valnetor.voice.sms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void startScreenOpensHomePrivacyStoreAndExit() {
        StartActivity start = open(StartActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog(); // shown while the interstitial loads
        assertEquals("Ad Loading...", ((TextView) loading.findViewById(R.id.dialog_loading_txt_message)).getText().toString());
        assertFalse(loading.isShowing()); // no ad to give: closed when the interstitial answered

        click(start, R.id.rl_start);
        assertEquals(MainActivity.class.getName(), started(start));
        click(start, R.id.rl_privacy);
        Intent privacy = shadowOf(start).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The default here is false, so the extra must be present and set to true.
        assertTrue(privacy.getBooleanExtra("is_from_start", false));
        click(start, R.id.iv_rate_us);
        // Rate us opens the store page through a market URI carrying the app's package.
        assertEquals("market://details?id=com.valnetor.voice.sms", shadowOf(start).getNextStartedActivity().getDataString());
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), started(start));
    }

    @Test
    public void removeAdsWithoutPlayStoreLeavesAdsOn() {
        StartActivity start = open(StartActivity.class);
        click(start, R.id.iv_remove_ads);
        // One frame runs so that anything the failed purchase attempt posts has landed before the
        // checks.
        idle(FRAME);
        assertFalse(saved().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_remove_ads).getVisibility());
    }

    // A billing service in this process, registered for the Play Store's billing intent.
    private void registerBilling(final Bundle buyAnswer) {
        // The intent names the billing bind action and the store package; the shadow answers a
        // bind for it with the given binder in this process.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"),
                new IInAppBillingService.Stub() {
                    @Override
                    public int isBillingSupported(int apiVersion, String packageName, String type) {
                        // 0 is the billing API's OK response, so billing counts as supported.
                        return 0;
                    }

                    @Override
                    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                        // Every purchase request gets the bundle the test chose, whatever the SKU.
                        return buyAnswer;
                    }
                });
    }

    @Test
    public void itemAlreadyOwnedRemovesAdsAndHidesTheButton() {
        Bundle owned = new Bundle();
        // 7 is the billing API's "item already owned" response; the app must treat it as a
        // completed purchase.
        owned.putInt("RESPONSE_CODE", 7);
        registerBilling(owned);
        StartActivity start = open(StartActivity.class);
        click(start, R.id.iv_remove_ads);

        assertTrue(saved().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.iv_remove_ads).getVisibility());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsRefused() {
        Bundle buy = new Bundle();
        buy.putInt("RESPONSE_CODE", 0);
        // Response 0 with a PendingIntent lets the flow go on to launch the buy screen.
        buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent("buy"), 0));
        registerBilling(buy);
        StartActivity start = open(StartActivity.class);
        click(start, R.id.iv_remove_ads);

        // The purchase data names remove_ads but carries a signature that does not verify against
        // the app's key.
        Intent bought = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The result is delivered by hand with the activity's own request code, as the buy screen
        // would return it.
        start.onActivityResult(StartActivity.BUY_REQUEST_CODE, Activity.RESULT_OK, bought);
        assertFalse(saved().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_remove_ads).getVisibility());
    }

    @Test
    public void eeaUserWithoutConsentIsAskedOnStartAndTheChoiceIsRecorded() {
        saved().saveBoolean("EEA_USER", true);
        StartActivity start = open(StartActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        // In the start screen's consent dialog the remove-ads option is hidden.
        assertEquals(View.GONE, consent.findViewById(R.id.eudialog_rel_removeads).getVisibility());
        consent.findViewById(R.id.eudialog_rel_continue).performClick();

        assertTrue(saved().getBoolean("ADS_CONSENT_SET"));
        assertFalse(consent.isShowing());
        // Continue only closes the dialog; the start screen stays open.
        assertFalse(start.isFinishing());
    }

    @Test
    public void exitInTheConsentDialogClosesTheApp() {
        saved().saveBoolean("EEA_USER", true);
        // The exit screen also asks for consent when EEA_USER is set and no consent is recorded;
        // choosing Exit there finishes it and records nothing.
        ExitActivity exit = open(ExitActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_exit).performClick();

        assertTrue(exit.isFinishing());
        assertFalse(saved().getBoolean("ADS_CONSENT_SET"));
    }

    @Test
    public void offlineScreensHideTheAdSlot() {
        // A null active network means the device reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : new Class[]{StartActivity.class, MainActivity.class, SettingActivity.class, ExitActivity.class}) {
            // The screen's name is the assertion message, so a failure shows which screen kept its
            // ad slot.
            assertEquals(screen.getSimpleName(), View.GONE, open(screen).findViewById(R.id.ad_layout).getVisibility());
        }
    }
}
