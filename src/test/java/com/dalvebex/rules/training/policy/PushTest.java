package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.rules.training.policy.Activity.Dashboard;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubhost.PushHostInstanceId;

public class PushTest extends AppTestCase {

    @Test
    public void aMessagePostsANotificationThatOpensDashboardAndIsBroadcast() {
        final Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("NOTIFICATION_LOCAL_BROADCAST"));

        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("message", "Bonus credited").addData("date", "2026-12-15 10:00:00").build());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertNotNull(manager.getNotificationChannel("my_channel_01"));
        assertEquals("my_channel_01", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bonus credited", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Dashboard.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bonus credited", received[0].getStringExtra("message"));
        assertEquals("2026-12-15 10:00:00", received[0].getStringExtra("datetime"));
    }

    @Test
    public void aTokenRefreshSendsTheNewTokenForTheLoggedInUser() throws Exception {
        PushHostInstanceId.token = null;
        String userId = signUp("9200000001");
        assertEquals("", server.tokenOf(userId));

        PushHostInstanceId.token = "token-42";
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        waitFor(() -> "token-42".equals(server.tokenOf(userId)));
    }
}
