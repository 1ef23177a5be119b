/*
 * Handles incoming Firebase Cloud Messaging data messages by posting a local notification that
 * opens StartupActivity with the action firebase, then telling AgentryAndroidClient that a remote
 * notification arrived. onMessageReceived reads the payload and passes it to agentryNotification,
 * which calls postNotification and then the framework. The service binds to
 * ProductMonitorServiceAPI in onCreate and unbinds in onDestroy, so the binding lasts for the
 * service's lifetime.
 */
package com.vallelia.telco.workmanager.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hp.rum.mobile.rmservice.ProductMonitorServiceAPI;
import com.jio.telco.workmanager.R;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. A missing title or body key yields null, which is passed
        // on unchanged as the notification text.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        agentryNotification(title, body);
    }
    private void sendNotification(String Title,String messageBody) {

        Intent myIntent = new Intent(this,StartupActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.setAction("firebase");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent,
                PendingIntent.FLAG_ONE_SHOT);
        String CHANNEL_ID = "default_notification_channel_id";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(Title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
        AgentryAndroidClient.handleRemoteNotification();

    }

    /**
     * The notification is posted before the framework is notified, so it appears even if the
     * framework call fails afterward.
     */
    private void agentryNotification(String Title, String message) {

        postNotification(this, Title, message);

        // Notify the Agentry framework of the remote notification
        AgentryAndroidClient.handleRemoteNotification();
    }
    /**
     * Because the intent and request code 0 never change, every notification's tap action refers
     * to the same matching PendingIntent. Tapping starts StartupActivity with the action firebase.
     */
    private void postNotification(Context context, String title, String message) {

        String notificationTickerText = message;
        String notificationTitle = title;
        String notificationMessage = message;

        // Launch Application when user select the notification
        Intent notificationIntent = new Intent(context, StartupActivity.class);
        notificationIntent.setAction("firebase");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        //Post a new notification
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setChannelId("default_notification_channel_id")
                .setTicker(notificationTickerText).getNotification();

        String CHANNEL_ID = "default_notification_channel_id";
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // keeps the existing channel, so repeating this on each message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        int id = (int) new Date().getTime(); // Current time in millis, truncated to int, as the notification id
        // The id changes with each call, so each message becomes a separate entry rather than
        // replacing the previous notification.
        notificationManager.notify(id, notification);
    }
    @Override
    public void onCreate() {
        // Binds before the service starts; the matching unbind is in onDestroy.
        ProductMonitorServiceAPI.bindService(this);
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        ProductMonitorServiceAPI.unbindService(this);
        super.onDestroy();
    }
}
