/*
 * Handles incoming push messages: each one sets a "reLoad" flag in preferences, and one carrying
 * an "alert" text is broadcast inside the app and, unless the "toggle_alert" preference is off,
 * shown as a system notification. The notification path first tries to download a picture from the
 * image path plus the message's "image" value, and falls back to a text-only notification when no
 * bitmap comes back. Both builders open DashBoard on tap, dismiss themselves, play the default
 * sound and take a fresh id from the stored "notifyCount" counter, so a new notification never
 * replaces an earlier one.
 */
package com.ixnora.floridakeys.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixnora.floridakeys.AirBopImageDownloader;
import com.ixnora.floridakeys.DashBoard;
import com.ixnora.floridakeys.R;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.PreferenceConnector;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

	private static final String TAG = "MyGcmListenerService";
	/**
	 * Action string and extra key used by displayMessageOnScreen; a receiver must register for
	 * this action to get the text.
	 */
	private String DISPLAY_MESSAGE_ACTION = "com.ixnora.floridakeys.DISPLAY_MESSAGE";
	private String EXTRA_MESSAGE = "message";

	/**
	 * Called when message is received.
	 * 
	 * @param from
	 *            SenderID of the sender.
	 * @param data
	 *            Data bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {

		// Written before the alert check, so even a message without an "alert" key sets the flag.
		PreferenceConnector.writeBoolean(getApplicationContext(), "reLoad", true);
		Log.i(TAG, "Received message");
		Log.i(TAG, from + ",  " + data.toString());
		String message = data.getString("alert");

		// A message without "alert" triggers neither the broadcast nor a notification.
		if (message != null) {
			String image = data.getString("image");

			// The broadcast goes out whatever the toggle below says.
			displayMessageOnScreen(message);

			// Check preference here
			if (PreferenceManager.getDefaultSharedPreferences(MyGcmListenerService.this).getBoolean("toggle_alert", true)) {
				// Title and url are passed empty, so the title becomes the app name and a tap
				// opens DashBoard.
				MyGcmListenerService.generateImageNotification(MyGcmListenerService.this, "", message, "", GlobalData.imagePath + image);
			}
		}
	}

	void displayMessageOnScreen(String message) {

		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	private static void generateImageNotification(Context context, String title,
			String message, String url, String image_url) {

		Bitmap message_bitmap = null;
		if (image_url != null && !image_url.equals("")) {

			// The download runs on the calling thread; a null result sends control to the
			// text-only path below.
			message_bitmap = AirBopImageDownloader.downloadBitmap(image_url);
		}
		if (message_bitmap == null) {
			GeneralgenerateNotification(context, title, message);

			return;
		}

		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		if (title == null || title.equals("")) {
			// Set Notification title
			title = context.getString(R.string.app_name);
		}

		Intent notificationIntent;
		// An empty url means the tap opens DashBoard; a non-empty one would be opened by a
		// browsable VIEW activity.
		if (url != null && !url.equals("")) {
			notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse(url));
			notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);

		} else {
			notificationIntent = new Intent(context, DashBoard.class);

		}

		// set intent so it does not start a new activity
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(intent)
				.setSmallIcon(icon)
				.setWhen(when)
				.setStyle(
						new NotificationCompat.BigPictureStyle().bigPicture(message_bitmap)
								.setSummaryText(message)).build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The counter starts at 1 when absent, so the first notification gets id 2 and the next 3;
		// storing it back keeps ids distinct across service restarts.
		int notifyCount = PreferenceConnector.readInteger(context, "notifyCount", 1);
		notifyCount++;
		PreferenceConnector.writeInteger(context, "notifyCount", notifyCount);
		notificationManager.notify(notifyCount, notification);
	}

	@SuppressWarnings("deprecation")
	private static void GeneralgenerateNotification(Context context, String title, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		if (title == null || title.equals("")) {
			// Set Notification title
			title = context.getString(R.string.app_name);
		}

		// Open activity
		Intent notificationIntent = new Intent(context, DashBoard.class);

		// set intent so it does not start a new activity
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new NotificationCompat.Builder(context).setContentTitle(title)
				.setContentText(message).setContentIntent(intent).setSmallIcon(icon).setWhen(when)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Same id scheme as the picture path, sharing one counter, so both kinds of notification
		// stack rather than overwrite.
		int notifyCount = PreferenceConnector.readInteger(context, "notifyCount", 1);
		notifyCount++;
		PreferenceConnector.writeInteger(context, "notifyCount", notifyCount);

		notificationManager.notify(notifyCount, notification);
	}

}
