/*
 * Starts OneSignal once per process: notifications that arrive while the app is open still show as
 * system notifications, and the subscription is dropped when notifications are turned off.
 */
package com.dalvebex.rules.training.policy;

import android.app.Application;

import com.onesignal.OneSignal;

public class myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);

        builder.init();

    }
}
