package com.valnetor.voice.sms;

import android.provider.Settings;

/**
 * The app under Robolectric: a device always has an ANDROID_ID (the splash screen hashes it),
 * Robolectric's has none until one is set.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a8c1d5e7b9046");
        super.onCreate();
    }
}
