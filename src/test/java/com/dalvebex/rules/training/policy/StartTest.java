package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalvebex.rules.training.policy.Activity.MainActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void theApplicationStartsPushAndTheLauncherOpensTheSignInScreen() throws Exception {
        assertTrue(app instanceof myapplication);
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.currentInFocusDisplayOption());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(activity.findViewById(R.id.signin).isShown());
    }
}
