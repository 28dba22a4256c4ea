/*
 * Base class for the daily reminder broadcasts. Each subclass fixes a notification id and a
 * channel name, and onReceive posts a notification that opens SplashScreenActivity when tapped.
 * The channel id is the subclass's simple class name, so each reminder gets its own channel.
 */
package com.valnetor.voice.sms.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valnetor.voice.sms.Activity.SplashScreenActivity;
import com.valnetor.voice.sms.R;

/**
 * What the two daily reminders share: a notification on the receiver's own channel that opens the
 * app.
 */
public abstract class ReminderReceiver extends BroadcastReceiver {
    /**
     * Serves as both the notification id and the PendingIntent request code, so each reminder
     * replaces only its own earlier notification and keeps its own PendingIntent.
     */
    private final int notificationId;
    private final String channelName;

    ReminderReceiver(int notificationId, String channelName) {
        this.notificationId = notificationId;
        this.channelName = channelName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = getClass().getSimpleName();
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // just updates its name, so doing this on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, SplashScreenActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a PendingIntent that already exists for this request code and
        // refreshes its extras, rather than failing or creating a second one.
        PendingIntent openApp = PendingIntent.getActivity(context, notificationId, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // setAutoCancel removes the notification once the user taps it.
        manager.notify(notificationId, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
