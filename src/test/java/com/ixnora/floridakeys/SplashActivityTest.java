/*
 * Drives the launcher activity under Robolectric through its start-up paths. With Play services
 * present, the activity starts the registration service, which the tests run by hand; the device
 * check then picks either the dashboard or login as the next screen, after a delay on the main
 * looper. landing() holds the shared order of steps: run the service, wait for the checkdevice
 * call, wait for a scheduled task, check that nothing has started yet, advance three seconds, then
 * read the next activity. Without the Play services package, a dialog shows and no request is
 * made.
 */
package com.ixnora.floridakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.ixnora.floridakeys.gcm.RegistrationIntentService;
import com.ixnora.floridakeys.util.PreferenceConnector;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

	private SplashActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher is not the splash screen, so every test starts
		// from the entry point the user opens.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		return c.get();
	}

	/** Runs the registration service the splash screen started, as the system would. */
	private void runStartedService(SplashActivity splash) {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services on its own, so building the service from the
		// recorded intent and calling handleIntent does the work synchronously on this thread.
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
	}

	private Intent landing(SplashActivity splash, String deviceCheck) {
		runStartedService(splash);
		waitForRequest("checkdevice/" + deviceCheck);
		waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
		// A task is already posted but no activity has started, so the next screen waits for that
		// delay and not only for the answer.
		assertNull(nextStarted(splash));
		passTime(Duration.ofSeconds(3));
		return nextStarted(splash);
	}

	@Test
	public void knownDeviceGoesToDashBoardWithTheExtras() {
		installPlayServices();
		setDevice("known-device-7");
		SplashActivity splash = launch();
		Intent next = landing(splash, "known-device-7/");
		assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("spofferid"));
		assertNotNull(next.getStringExtra("spofferimg"));
		assertNotNull(next.getStringExtra("policeid"));
		assertNotNull(next.getStringExtra("policeimg"));
		// The service seeds user 7 for this device id, and that id is what gets stored as the
		// login status.
		assertEquals("7", PreferenceConnector.readString(app, "loginStatus", null));
		assertNotNull(((ImageView) splash.findViewById(R.id.Splash_logo)).getDrawable());
		assertTrue(requests().get(0).contains("admindetails"));
	}

	@Test
	public void unknownDeviceGoesToLogin() {
		installPlayServices();
		setDevice("new-device");
		SplashActivity splash = launch();
		Intent next = landing(splash, "new-device/");
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("spofferid"));
		assertNotNull(next.getStringExtra("policeimg"));
		// An unknown device stores no login status at all, not even an empty one.
		assertNull(PreferenceConnector.readString(app, "loginStatus", null));
	}

	@Test
	public void withTheServiceDownTheDeviceIsTakenAsNewAndGoesToLogin() {
		installPlayServices();
		setDevice("known-device-7");
		SplashActivity splash = launch();
		// Stopping the server before the service runs makes the device check fail on the
		// connection instead of with a Failed answer.
		server.stop();
		runStartedService(splash);
		waitFor(() -> {
			// The failure path's timing is not fixed here, so the clock moves a second per poll
			// until some activity starts.
			passTime(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void withoutPlayServicesTheResolutionDialogShowsAndNothingLoads() throws Exception {
		SplashActivity splash = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
		// The real sleep gives any background thread time to send a request before the check that
		// none was sent.
		Thread.sleep(200);
		passTime(Duration.ofSeconds(5));
		assertTrue(requests().isEmpty());
	}
}
