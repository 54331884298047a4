/*
 * Turns each incoming push message into a system notification and an in-app broadcast.
 * onMessageReceived reads the "message" entry of the data payload and shows it as the notification
 * text. It then forwards "message" and "date" through LocalBroadcastManager. Tapping the
 * notification opens Dashboard.
 */
package com.dalvebex.rules.training.policy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvebex.rules.training.policy.Activity.Dashboard;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * nextInt(900000) yields 0..899999, so ids fall in 100..900099. A repeated id replaces a
     * notification with that id that is still showing.
     */
    public static int generateNotificationId() {
        final Random rgen = new Random();
        return rgen.nextInt(900000) + 100;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Only the data payload is read; a message without a "message" key passes null to both the
        // notification and the broadcast.
        String msg = message.getData().get("message");

        showNotification(msg);
        sendLocalBroadcast(message.getData());
    }

    public final void showNotification(String msg) {

        // From Android O a notification must name a channel, so this branch creates
        // "my_channel_01" at high importance and tags the builder with it. Creating a channel that
        // already exists keeps the importance it already has. Older versions get the same
        // notification without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence appName = getString(R.string.app_name);

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("my_channel_01", appName, importance);

            Intent notificationIntent = new Intent(this, Dashboard.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT: the pending intent can fire once. CLEAR_TOP
            // removes any activities above an existing Dashboard in the task before it is shown.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            mBuilder.setContentTitle(appName);
            mBuilder.setContentText(msg);
            mBuilder.setAutoCancel(true);
            mBuilder.setChannelId("my_channel_01");
            mBuilder.setSound(soundUri);
            mBuilder.setContentIntent(intent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(generateNotificationId(), mBuilder.build());
        } else {

            Intent notificationIntent = new Intent(this, Dashboard.class);
            CharSequence appName = getString(R.string.app_name);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.logo);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            builder.setContentTitle(appName);
            builder.setContentText(msg);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setContentIntent(intent);

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(generateNotificationId(), builder.build());

        }
    }


    /**
     * The broadcast stays inside this app's process under the action
     * "NOTIFICATION_LOCAL_BROADCAST". The data key "date" becomes the extra "datetime", so
     * receivers must read that name.
     */
    public void sendLocalBroadcast(Map<String, String> data) {

        String message = data.get("message");
        String datetime = data.get("date");


        Intent intent = new Intent("NOTIFICATION_LOCAL_BROADCAST");
        intent.putExtra("message", message);
        intent.putExtra("datetime", datetime);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }
}
