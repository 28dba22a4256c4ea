/*
 * Robolectric tests of the launcher path: the splash screen is built from the package's launch
 * intent and checked for the alarms it schedules, the screen it opens on a timer, and the consent
 * dialog it shows on a first launch. Preferences written through saved() before launching decide
 * which branch the splash takes. idle() then advances the clock to reach delayed steps. The last
 * test fires the scheduled alarms by hand to check the reminder notifications they post.
 */
package com.valnetor.voice.sms.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valnetor.voice.sms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LaunchTest extends AppTestBase {

    /**
     * Taking the intent from the package manager means the manifest's launcher entry is exercised;
     * setup runs the activity through create, start and resume.
     */
    private SplashScreenActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    @Test
    public void launcherSchedulesRemindersAndOpensStartAfterThreeSecondsWithAdsRemoved() {
        saved().saveBoolean("REMOVE_ADS", true);
        SplashScreenActivity splash = launch();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Two alarms are expected, one for each reminder channel checked in the last test.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // At 2900 ms nothing has started yet, and 200 ms more (3100 in all) reaches the start
        // screen, so the delay lies between the two.
        idle(2900);
        assertNull(started(splash));
        idle(200);
        assertEquals(StartActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAsksConsentAndContinueRecordsPersonalizedAds() {
        SplashScreenActivity splash = launch();
        // The dialog is looked up only after a frame has run, once it has been shown.
        idle(FRAME);
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_continue).performClick();

        assertTrue(saved().getBoolean("ADS_CONSENT_SET"));
        assertFalse(saved().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        // After Continue, the start screen must appear within 15 seconds of idle time.
        idle(15000);
        assertEquals(StartActivity.class.getName(), started(splash));
    }

    @Test
    public void irrelevantRecordsNonPersonalizedAds() {
        launch();
        idle(FRAME);
        ShadowDialog.getLatestDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();

        assertTrue(saved().getBoolean("ADS_CONSENT_SET"));
        assertTrue(saved().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void scheduledRemindersPostNotificationsThatOpenTheApp() throws Exception {
        launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Sending each alarm's PendingIntent runs its receiver at once instead of waiting for
            // the alarm time.
            alarm.operation.send();
        }
        idle(FRAME);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> channels = new HashSet<>();
        for (Notification reminder : shadowOf(manager).getAllNotifications()) {
            channels.add(reminder.getChannelId());
            Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
            assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        }
        // The set must equal exactly these two IDs; two reminders on one channel would collapse to
        // one entry and fail.
        assertEquals(new HashSet<>(Arrays.asList("Morning9AmReceiver", "Morning10AmReceiver")), channels);
    }
}
