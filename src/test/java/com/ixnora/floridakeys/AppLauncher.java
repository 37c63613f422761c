/*
 * Boots the app under Robolectric with a paused main looper and steps it by hand until it leaves
 * SplashActivity. Each round hands every started service intent to RegistrationIntentService and
 * runs it to completion. It then advances the looper by 500 ms and checks for a started activity.
 * The first activity found is built and given about ten seconds of looper time, with real sleeps
 * so its network replies can arrive. Finally the test prints the screen reached and the visible
 * text of its views.
 */
package com.ixnora.floridakeys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the app as Android does, against the web service running on this machine (README), and
 * prints where it lands. It does the system's part only: Play Services marked installed, started
 * services run, broadcasts delivered, time passed. Not part of the test run (README: start the app).
 * -Dandroid.id=... sets the device id (known-device-7 is a device the stand-in knows).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				System.getProperty("android.id", "this-device"));

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// At most 100 rounds, each with a 100 ms sleep and 500 ms of looper time, so the splash
		// gets about 10 s of real time and 50 s of looper time before the loop gives up and prints
		// the splash itself.
		for (int round = 0; round < 100; round++) {
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildIntentService(com.ixnora.floridakeys.gcm.RegistrationIntentService.class, service)
						.create().handleIntent();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				// 40 steps of 250 ms looper time and 50 ms sleep: ten seconds on the looper's
				// clock and two seconds of wall time for the new screen's replies.
				for (int i = 0; i < 40; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
					Thread.sleep(50);
				}
				break;
			}
			Thread.sleep(100);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView is printed if it has text or, failing that, a hint; a hint is printed in
		// brackets, as "[hint]".
		if (view instanceof TextView && ((TextView) view).length() + (((TextView) view).getHint() == null ? 0 : 1) > 0) {
			TextView t = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (t.length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// List views add their rows only during layout, so each one is measured and laid out
			// at 480x2000 before its children are walked.
			if (group instanceof android.widget.AdapterView) {
				group.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
				group.layout(0, 0, 480, 2000);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
