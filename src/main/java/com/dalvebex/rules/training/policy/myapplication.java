package com.dalvebex.rules.training.policy;

import android.app.Application;

import unnamed.PushService;

public class myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PushService.Builder builder = PushService.startInit(this);
        builder.setDisplayOption(PushService.DisplayOption.Notification);
        builder.setEnabled(true);

        builder.init();

    }
}
