package com.valnetor.voice.sms.Receiver;

/**
 * The morning reminder (SplashScreenActivity.Morning9AmTask schedules it daily).
 */
public class Morning9AmReceiver extends ReminderReceiver {
    public Morning9AmReceiver() {
        super(9, "Morning reminder");
    }
}
