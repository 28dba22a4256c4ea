/*
 * Robolectric tests of MainActivity built on AppTestBase's helpers: each test clicks a view,
 * advances the main looper by FRAME and reads the next started intent. The tests check four cases:
 * granted SMS and contacts permissions open the SMS and social screens; denied permissions show a
 * toast and start nothing; settings and back navigate; and with a filled ad, the target screen
 * starts only after a further frame.
 */
package com.valnetor.voice.sms.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.karumi.dexter.DexterActivity;
import com.valnetor.voice.sms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private MainActivity openWithPermissions() {
        // Permissions granted before the screen opens let its permission check pass without the
        // request flow that deniedPermissionsShowTheToastAndStay acts out by hand.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        return open(MainActivity.class);
    }

    @Test
    public void grantedPermissionsOpenSmsAndSocialScreens() {
        MainActivity main = openWithPermissions();
        click(main, R.id.btn_sms);
        assertEquals(SmsActivity.class.getName(), started(main));
        click(main, R.id.iv_social);
        assertEquals(SocialActivity.class.getName(), started(main));
    }

    @Test
    public void deniedPermissionsShowTheToastAndStay() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btn_sms);
        // Without grants, the click starts the Dexter library's DexterActivity. It is built here
        // so the test can play the system's answer to the permission request.
        Intent request = shadowOf(main).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        assertNotNull(shadowOf(dexter).getNextStartedActivity()); // the system's permission prompt
        // Both permissions are answered as denied, and the FRAME that follows lets the resulting
        // toast be posted.
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(FRAME);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("WriteSmsByVoice needs sms and contacts permissions"));
        assertNull(started(main));
    }

    @Test
    public void settingsAndBack() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), started(main));
        click(main, R.id.iv_back);
        // Back both starts StartActivity and finishes the home screen, as the isFinishing check
        // confirms.
        assertEquals(StartActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFilledInterstitialOpensTheTargetOnlyOnceDismissed() {
        // The ad is filled before the screen opens, so the ad layout is visible and shows the
        // given advertiser title.
        AdSettings.fill(app, "Advertiser", "Body", "Social context", "Install");
        MainActivity main = openWithPermissions();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        assertEquals("Advertiser", ((TextView) main.findViewById(R.id.native_ad_title)).getText().toString());

        click(main, R.id.btn_sms);
        // Nothing starts on the click itself; SmsActivity is started only after one more FRAME of
        // looper time.
        assertNull(started(main));
        idle(FRAME);
        assertEquals(SmsActivity.class.getName(), started(main));
    }
}
