package com.valnetor.voice.sms.Receiver;

/**
 * The evening reminder (SplashScreenActivity.Morning10AmTask schedules it daily).
 */
public class Morning10AmReceiver extends ReminderReceiver {
    public Morning10AmReceiver() {
        super(10, "Evening reminder");
    }
}
