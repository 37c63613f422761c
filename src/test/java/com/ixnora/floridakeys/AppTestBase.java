/*
 * Gives each test a fresh ServiceStandIn on port 80 with a five-second cool-down, plus the
 * Robolectric application, and tears the server down afterwards. The main looper is paused while
 * the app's tasks and image loads run on real threads, so tests drive time by hand. waitFor idles
 * the looper in 20 ms steps until a condition holds, and passTime moves its clock for countdowns.
 * The helpers set the device id, mark Play Services installed, act as the known user, count logged
 * requests and replay earlier visits over HTTP.
 */
package com.ixnora.floridakeys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnora.floridakeys.util.PreferenceConnector;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import webservice.ServiceStandIn;

/** Starts the web-service stand-in (stubs/server) for each test and waits on the app's tasks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	/** Seconds of cool-down after a redemption; short so countdowns end within a test. */
	protected static final int COOLDOWN = 5;
	protected ServiceStandIn server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = ServiceStandIn.start(80, COOLDOWN);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// The support library keeps one LocalBroadcastManager per process; each test is a new one.
		java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static field makes the next getInstance build a new manager, so receivers
		// registered in an earlier test do not get this test's broadcasts.
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected void waitFor(BooleanSupplier condition) {
		// Fifteen seconds of wall time; on timeout the failure lists every request the server saw,
		// which shows which call never came.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached; requests: " + server.requests);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on, as time passes on a phone. */
	protected void passTime(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	protected void waitForRequest(String part) {
		// part is matched as a substring, so "couponcount/" counts every redemption call whatever
		// its ids.
		waitFor(() -> requested(part) > 0);
	}

	protected int requested(String part) {
		int n = 0;
		for (String r : new ArrayList<>(server.requests)) {
			if (r.contains(part)) {
				n++;
			}
		}
		return n;
	}

	protected void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	protected void setDevice(String androidId) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	/** The user the stand-in knows (id 7). */
	protected void logIn() {
		// The same key that LoginActivity writes after a successful sign-up.
		PreferenceConnector.writeString(app, "loginStatus", "7");
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected List<String> requests() {
		return new ArrayList<>(server.requests);
	}

	/** What happened on another visit: a call made to the service directly, posting the JSON body if given. */
	protected static void earlierVisit(String call, String... body) throws Exception {
		// Goes to the server directly, not through the app, so the visit is on record before the
		// screen under test loads.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/api/index.php/service/" + call).openConnection();
		if (body.length > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(body[0].getBytes(StandardCharsets.UTF_8));
		}
		// Reading the whole body makes the test wait until the server has finished the call.
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	/** An earlier visit that redeemed the coupon and, if a comment is given, left it as feedback. */
	protected static void earlierCoupon(String shop, String coupon, String... comment) throws Exception {
		// Always uses user 7 and PIN 1234; shop 1 and coupon 101 give couponcount/1/7/1234/101.
		earlierVisit("couponcount/" + shop + "/7/1234/" + coupon);
		if (comment.length > 0) {
			// The comment id is sent as fld_surveycmtid, with survey type B.
			earlierVisit("addcouponsurvey", "{\"fld_shopid\":\"" + shop + "\",\"fld_userid\":\"7\",\"fld_couponid\":\""
					+ coupon + "\",\"fld_surveycmtid\":\"" + comment[0] + "\",\"fld_surveytype\":\"B\"}");
		}
	}
}
