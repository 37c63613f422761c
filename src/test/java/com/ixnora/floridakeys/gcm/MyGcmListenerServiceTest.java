/*
 * Checks how the push-message service turns one incoming message into a display broadcast, a
 * notification with or without a picture, and a preference flag. message() builds a RECEIVE intent
 * and resolves it through the manifest, so each test also proves that the service is declared for
 * that action. deliver() creates the service on the first message, feeds later messages to the
 * same instance, and blocks until the background thread has stopped that start id. displayed() and
 * notifications() then read back what the broadcasts and the notification manager recorded.
 */
package com.ixnora.floridakeys.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.ixnora.floridakeys.AppTestBase;
import com.ixnora.floridakeys.DashBoard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Job 14: a push message, delivered to the service as the system would. */
public class MyGcmListenerServiceTest extends AppTestBase {
	private static final String DISPLAY = "com.ixnora.floridakeys.DISPLAY_MESSAGE";
	/**
	 * Null until the first delivery; later deliveries in the same test reuse this created service,
	 * so its state carries over between messages.
	 */
	private ServiceController<MyGcmListenerService> service;

	/** A message intent, resolved to the service through the manifest. */
	private Intent message(String alert, String image) {
		Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234");
		if (alert != null) {
			in.putExtra("alert", alert);
		}
		if (image != null) {
			in.putExtra("image", image);
		}
		// Resolving through the package manager fails the test if the manifest routes RECEIVE to
		// some other service.
		ResolveInfo ri = app.getPackageManager().resolveService(in, 0);
		assertEquals(MyGcmListenerService.class.getName(), ri.serviceInfo.name);
		in.setClassName(ri.serviceInfo.packageName, ri.serviceInfo.name);
		return in;
	}

	/** Delivers one message and waits until the service's background thread has handled it. */
	private void deliver(Intent message, int startId) {
		if (service == null) {
			service = Robolectric.buildService(MyGcmListenerService.class, message).create();
		} else {
			service.withIntent(message);
		}
		// The caller's startId is passed through, so the wait below can tell this message's
		// completion from an earlier one.
		service.startCommand(0, startId);
		// GcmListenerService calls stopSelf(startId) in a finally block after onMessageReceived,
		// so a matching id means handling has finished, even if it threw.
		waitFor(() -> shadowOf(service.get()).getStopSelfId() == startId);
	}

	private List<String> displayed() {
		List<String> shown = new ArrayList<>();
		// Only broadcasts with the display action count; any other broadcast the service sends is
		// ignored.
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if (DISPLAY.equals(b.getAction())) {
				shown.add(b.getStringExtra("message"));
			}
		}
		return shown;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void assertOpensDashBoard(Notification n) {
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(DashBoard.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void anAlertIsBroadcastAndNotifiedWithItsPictureUnderIdsTwoThenThree() {
		deliver(message("Half price today", "images/push.png"), 1);
		assertEquals(List.of("Half price today"), displayed());
		Notification first = shadowOf(notifications()).getNotification(2);
		assertNotNull(first);
		assertEquals("Half price today", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(first.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertOpensDashBoard(first);
		// The picture is fetched from the server exactly once, for this first message.
		assertEquals(1, requested("GET /images/push.png"));

		// An image that does not download gives the text-only notification, under the next id.
		deliver(message("Free snorkel", "images/none"), 2);
		assertEquals(List.of("Half price today", "Free snorkel"), displayed());
		Notification second = shadowOf(notifications()).getNotification(3);
		assertNotNull(second);
		assertNull(second.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertEquals("Free snorkel", second.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertOpensDashBoard(second);
		// Two notifications in all: the second has its own id, so it did not replace the first.
		assertEquals(2, shadowOf(notifications()).size());
	}

	@Test
	public void withAlertsOffOnlyTheBroadcastGoesOut() {
		// commit() writes synchronously, so the switch is already stored when the message arrives.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("toggle_alert", false).commit();
		deliver(message("Half price today", "images/push.png"), 1);
		assertEquals(List.of("Half price today"), displayed());
		assertEquals(0, shadowOf(notifications()).size());
		// With alerts off, even the image is never fetched.
		assertTrue(requests().isEmpty());
	}

	@Test
	public void aMessageWithoutAlertOnlySetsReLoad() {
		deliver(message(null, "images/push.png"), 1);
		// The reLoad flag is read from the floridakeys_preferences file, and no broadcast,
		// notification or image request follows.
		assertTrue(app.getSharedPreferences("floridakeys_preferences", Context.MODE_PRIVATE)
				.getBoolean("reLoad", false));
		assertTrue(displayed().isEmpty());
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(requests().isEmpty());
	}
}
