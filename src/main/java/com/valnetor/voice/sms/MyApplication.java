package com.valnetor.voice.sms;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads its flags (REMOVE_ADS, ADS_CONSENT_SET, ...) through FastSave.
        FastSave.init(getApplicationContext());
    }
}
