/*
 * Posts one auto-cancelling text notification that plays the default notification sound and, when
 * tapped, opens StartupActivity with the action "notify". The overload without a context uses the
 * application instance. Every post reuses NOTIFICATION_ID, so a new message replaces the one
 * already shown instead of stacking.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.builtin.StartupActivity;

public class AgentryTextNotification {
	static final int NOTIFICATION_ID = 31458;

	public static void postNotification(String contentTitle, String contentText) {
		postNotification(AgentryAndroidClient.getInstance(), contentTitle, contentText);
	}

	public static void postNotification(Context context, String contentTitle, String contentText) {
		int icon = R.drawable.ic_launcher;
		String contentTickerText = contentText;

		Intent noteIntent = new Intent(context, StartupActivity.class);
		noteIntent.setAction("notify");
		noteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, noteIntent, 0);
        String NOTIFICATION_CHANNEL_ID = "default_notification_channel_id";
		Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).setContentTitle(contentTitle).setContentText(contentText)
				.setSmallIcon(icon).setContentIntent(contentIntent)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true).setTicker(contentTickerText)
				.getNotification();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and there the channel must be registered before notify
        // or nothing is shown. Registering the same id on every post does not create a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
        }
		nm.notify(NOTIFICATION_ID, notification);
	}
}
