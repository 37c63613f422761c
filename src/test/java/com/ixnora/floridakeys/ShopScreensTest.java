/*
 * Drives the shop screens Coupon, couponsample and punchonly, each opened with a shopid after
 * logIn. Each test taps the coupon or punch image, types a PIN into four boxes, answers the survey
 * and leaves, and checks the exact requests every step records. Every background task shows a
 * loading dialog until it ends, so each step that calls the service is followed by settle, which
 * waits until no such dialog shows. The controller field holds the screen started last, so
 * closeAndWaitOutTheCountdowns can destroy it, let the countdown time pass and prove that no task
 * starts afterwards. The last test checks that the app's uncaught-exception handler logs the crash
 * and hands it on.
 */
package com.ixnora.floridakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10, 11 (Coupon, couponsample, punchonly started with a shopid) and 15 (ExceptionHandler). */
public class ShopScreensTest extends AppTestBase {

	/** The screen started last. */
	private ActivityController<?> controller;

	/**
	 * logIn comes first, so the screen's calls carry the signed-in user, which is 7 in the
	 * expected requests.
	 */
	private <T extends Activity> T start(Class<T> screen, String shop) {
		logIn();
		ActivityController<T> c = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("shopid", shop)).setup();
		// Kept because closing needs the controller, not the activity, to run the lifecycle down.
		controller = c;
		settle();
		return c.get();
	}

	/** Runs the main looper until no loading dialog shows: each task shows one until it is done. */
	private void settle() {
		// Only ProgressDialogs count, so a result alert left showing does not keep this waiting.
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Closes the screen started last and lets its countdowns' time pass: no task starts loading. */
	private void closeAndWaitOutTheCountdowns() {
		// The shown-dialog count before closing is the baseline. One more dialog after the time
		// passes would mean a countdown of the destroyed screen started a task.
		int dialogs = ShadowDialog.getShownDialogs().size();
		controller.pause().stop().destroy();
		// COOLDOWN seconds is the wait a redeemed coupon or punch counts down, so every countdown
		// would have ended by now.
		passTime(Duration.ofSeconds(COOLDOWN));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Taps the coupon/punch image and types the PIN into the four boxes of dialog_pin. */
	private void pin(Activity screen, String pin) {
		screen.findViewById(R.id.imageView1).performClick();
		// Read straight after the tap, while the PIN dialog is still the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] boxes = {R.id.txtChave1, R.id.txtChave2, R.id.txtChave3, R.id.txtChave4};
		// Each character goes into its own box. An empty PIN leaves all four boxes blank, and a
		// shorter one leaves the rest blank.
		for (int i = 0; i < pin.length(); i++) {
			((EditText) dialog.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
		}
		dialog.findViewById(R.id.btn_ok).performClick();
		// Waits out the PIN check and any reload it triggers, so the caller sees the final state.
		settle();
	}

	/** Empty PIN: "Enter PIN#" and nothing sent; wrong PIN: the service's message in a dialog. */
	private void emptyAndWrongPin(Activity screen, String countCall) {
		// An empty PIN is refused on the device with a toast, so no count request is recorded.
		pin(screen, "");
		assertEquals("Enter PIN#", ShadowToast.getTextOfLatestToast());
		assertEquals(0, requested(countCall));
		pin(screen, "9999");
		assertEquals("Invalid PIN", alert());
	}

	/** The message of the alert dialog showing last, if it still shows. */
	private String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when the latest dialog is the spinner or has been dismissed, so an old
		// message is not read as a new one.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static boolean shown(Activity a, int id) {
		// isShown also needs every parent to be visible, so views on a hidden tab read false.
		return a.findViewById(id).isShown();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	@Test
	public void couponScreenShowsTheShopRedeemsTakesTheSurveyAndGoesBackToDashBoard() throws Exception {
		Coupon screen = start(Coupon.class, "3");
		assertEquals("TAP IMAGE TO ACTIVATE", text(screen, R.id.tabimage));
		assertEquals("99 Ocean Dr, Key Largo, FL", text(screen, R.id.address));
		assertEquals("3055550303", text(screen, R.id.txtaddr));
		assertTrue(shown(screen, R.id.mapid));
		// The image loads in the background, so its drawable is awaited before the tabs are
		// switched.
		waitFor(() -> ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable() != null);
		// Before any redemption the punch tab shows 0 punches against a maximum of 3.
		tap(screen, R.id.punch);
		assertTrue(shown(screen, R.id.layoutpunch));
		assertEquals("0", text(screen, R.id.textpun));
		assertEquals("3", text(screen, R.id.texmax));
		tap(screen, R.id.coupon);

		emptyAndWrongPin(screen, "couponcount/");
		pin(screen, "1234");
		assertEquals("Coupon Accepted", alert());
		// The path carries shop 3, user 7 and the typed PIN, in that order.
		assertEquals(1, requested("couponcount/3/7/1234"));

		// Started again, the coupon is in its countdown with the survey owed; so is the punch card,
		// redeemed on another visit.
		earlierVisit("punchcount/3/7/1234");
		Coupon again = start(Coupon.class, "3");
		tap(again, R.id.coupon);
		assertTrue(shown(again, R.id.fb_timetitle));
		assertTrue(shown(again, R.id.fb_titlemain));
		// During the countdown the image is hidden, with the timer and survey shown in its place.
		assertFalse(shown(again, R.id.imageView1));
		assertEquals("Great value", text(again, R.id.radio1));
		// radio1 is posted as survey comment id 2.
		tap(again, R.id.radio1, R.id.fb_submit);
		settle();
		assertEquals("Sucess", alert());
		assertEquals(1, requested("addsurvey {\"fld_shopid\":\"3\",\"fld_userid\":\"7\",\"fld_surveycmtid\":\"2\"}"));

		// Back finishes the screen and starts DashBoard.
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(DashBoard.class.getName(), nextStarted(again).getComponent().getClassName());
		// Both countdowns end with the screen.
		closeAndWaitOutTheCountdowns();
		// Neither timer shows its end text once the screen is destroyed, so the countdowns stopped
		// with it.
		assertNotEquals("Time up!", text(again, R.id.timer_value));
		assertNotEquals("Time up!", text(again, R.id.punchtimer_value));
	}

	@Test
	public void couponsampleRedeemsTheCouponAndPostsItsSurvey() {
		couponsample screen = start(couponsample.class, "3");
		assertTrue(shown(screen, R.id.imageView1));
		assertTrue(shown(screen, R.id.mapid));
		assertEquals("SHOW EMPLOYEE TO ACTIVATE", text(screen, R.id.tabimage));
		assertEquals("99 Ocean Dr, Key Largo, FL", text(screen, R.id.address));

		emptyAndWrongPin(screen, "couponcount/");
		pin(screen, "1234");
		// couponsample adds the coupon id, 301 here, as a fifth path segment, which Coupon's
		// request lacks.
		assertEquals(1, requested("couponcount/3/7/1234/301"));
		// Reloaded into the countdown with the survey.
		assertTrue(shown(screen, R.id.fb_timetitle));
		assertTrue(shown(screen, R.id.fb_titlemain));
		assertFalse(shown(screen, R.id.imageView1));

		tap(screen, R.id.fb_submit);
		// Submitting with no choice is refused on the device and posts nothing.
		assertEquals("Please select a comment", alert());
		assertEquals(0, requested("addcouponsurvey"));
		tap(screen, R.id.radio0, R.id.fb_submit);
		settle();
		// radio0 is posted as comment id 1 with type G. That survey is followed by a social-media
		// call carrying the same comment, user and coupon ids.
		assertEquals(1, requested("addcouponsurvey {\"fld_shopid\":\"3\",\"fld_userid\":\"7\","
				+ "\"fld_couponid\":\"301\",\"fld_surveycmtid\":\"1\",\"fld_surveytype\":\"G\"}"));
		assertEquals(1, requested("/socialmedia/socialmedia.php"));
		assertEquals(1, requested("cmtid=1&userid=7&couponid=301"));
		// Only the countdown is left.
		assertFalse(shown(screen, R.id.fb_titlemain));
		assertTrue(shown(screen, R.id.show_coupon_time));
	}

	@Test
	public void punchonlyHidesTheCouponTabRedeemsAPunchAndPostsItsSurvey() {
		punchonly screen = start(punchonly.class, "3");
		// With the coupon tab gone, the coupon endpoint is never called and only punch data loads.
		assertEquals(View.GONE, screen.findViewById(R.id.coupon).getVisibility());
		assertEquals(0, requested("couponapi.php"));
		assertTrue(shown(screen, R.id.imageView1));
		assertTrue(shown(screen, R.id.layoutpunch));
		assertEquals("0", text(screen, R.id.textpun));
		assertEquals("3", text(screen, R.id.texmax));

		emptyAndWrongPin(screen, "punchcount/");
		pin(screen, "1234");
		// A punch request has no coupon id; it carries shop, user and PIN only.
		assertEquals(1, requested("punchcount/3/7/1234"));
		// Reloaded: one punch more, countdown with the survey.
		assertEquals("1", text(screen, R.id.textpun));
		assertTrue(shown(screen, R.id.fb_punch_titlemain));
		assertFalse(shown(screen, R.id.imageView1));

		tap(screen, R.id.fb_submitpunch);
		assertEquals("Please select a comment", alert());
		assertEquals(0, requested("addpunchsurvey"));
		tap(screen, R.id.punch_radio1, R.id.fb_submitpunch);
		settle();
		// fld_couponid is 0 in a punch survey, and punch_radio1 is posted as comment id 2.
		assertEquals(1, requested("addpunchsurvey {\"fld_shopid\":\"3\",\"fld_userid\":\"7\","
				+ "\"fld_couponid\":\"0\",\"fld_surveycmtid\":\"2\",\"fld_surveytype\":\"G\"}"));
		assertEquals(1, requested("/socialmedia/socialmedia.php"));
		assertEquals(1, requested("/socialmedia/shopsocialmedia.php"));
		// Each of the two social-media endpoints gets the same parameters with punch id 302, so
		// that string is counted twice.
		assertEquals(2, requested("cmtid=2&userid=7&punchid=302"));
		assertFalse(shown(screen, R.id.fb_punch_titlemain));
		assertTrue(shown(screen, R.id.show_punch_time));
		closeAndWaitOutTheCountdowns();
	}

	@Test
	public void couponsampleListsEachCouponOfAShopAndRedeemsTheOneTapped() {
		couponsample screen = start(couponsample.class, "1");
		LinearLayout rows = screen.findViewById(R.id.container);
		assertTrue(shown(screen, R.id.scrollview_id));
		// Shop 1 has three coupons, each a row with its own activate button.
		assertEquals(3, rows.getChildCount());
		// Activating a row opens the single-coupon view with its image.
		rows.getChildAt(1).findViewById(R.id.coupon_activate).performClick();
		assertTrue(shown(screen, R.id.imageView1));

		pin(screen, "1234");
		// The second row's coupon id, 102, ends the count request.
		assertEquals(1, requested("couponcount/1/7/1234/102"));
		// The list is back, the second row now asking for feedback.
		assertTrue(shown(screen, R.id.scrollview_id));
		ImageView second = rows.getChildAt(1).findViewById(R.id.coupon_activate);
		// The redeemed row's button now shows the feedback drawable, identified by the resource it
		// was created from.
		assertEquals(R.drawable.ic_click_feedback, shadowOf(second.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void couponsampleCountdownsEndWithTheScreen() throws Exception {
		// All three coupons of shop 1 are redeemed before the screen starts, so every row has a
		// countdown running.
		earlierCoupon("1", "101");
		earlierCoupon("1", "102", "4");
		earlierCoupon("1", "103", "4");
		couponsample screen = start(couponsample.class, "1");
		LinearLayout rows = screen.findViewById(R.id.container);
		assertEquals(3, rows.getChildCount());
		// The first coupon's countdown starts again each time its row is opened; the other two
		// rows count down their wait.
		for (int i = 0; i < 2; i++) {
			// Reopening the first row twice starts its countdown more than once before the screen
			// is closed.
			rows.getChildAt(0).findViewById(R.id.coupon_activate).performClick();
			assertTrue(shown(screen, R.id.fb_timetitle));
			screen.findViewById(R.id.coupon).performLongClick();
		}
		// No dialog may come from any of the restarted or waiting countdowns after the close.
		closeAndWaitOutTheCountdowns();
	}

	@Test
	public void aPunchSurveyInCouponsampleLeavesTheCouponCountdownAsItWas() throws Exception {
		earlierVisit("punchcount/3/7/1234");
		Thread.sleep(COOLDOWN * 1000 + 200); // the punch's wait is over; its survey is still owed
		couponsample screen = start(couponsample.class, "3");
		pin(screen, "1234");
		// Redeeming the coupon puts it into its countdown before the punch tab is opened.
		assertTrue(shown(screen, R.id.fb_timetitle));

		tap(screen, R.id.punch);
		assertTrue(shown(screen, R.id.fb_punch_titlemain));
		tap(screen, R.id.punch_radio3, R.id.fb_submitpunch); // a bad comment: no social-media call
		settle();
		assertEquals(1, requested("addpunchsurvey"));
		// punch_radio3 is posted as comment id 4 with type B, and no social-media call follows it.
		assertEquals(1, requested("\"fld_surveycmtid\":\"4\",\"fld_surveytype\":\"B\""));
		assertEquals(0, requested("/socialmedia/"));
		// The punch card is usable again with its one punch...
		assertTrue(shown(screen, R.id.imageView1));
		// The punch count still holds the one punch from the earlier visit.
		assertEquals("1", text(screen, R.id.textpun));
		// ...and the coupon tab still shows its countdown with the survey.
		tap(screen, R.id.coupon);
		assertTrue(shown(screen, R.id.fb_timetitle));
		assertTrue(shown(screen, R.id.fb_titlemain));
	}

	@Test
	public void anUncaughtExceptionIsLoggedAndHandedOnToTheEarlierHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// The recording handler is installed before start, so the app's handler, set while the
		// screen starts, captures it as the handler to hand on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			start(punchonly.class, "2");
			RuntimeException crash = new RuntimeException("crash");
			// This thread has no handler of its own, so its exception goes to the default one.
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			// The uncaught handler runs before the thread ends, so after join it has already
			// recorded the throwable.
			thread.join();
			assertEquals(1, handedOn.size());
			assertSame(crash, handedOn.get(0));
			ShadowLog.LogItem logged = ShadowLog.getLogsForTag("ExceptionHandler").get(0);
			// The log line includes the app version and holds the same throwable, not a wrapper.
			assertTrue(logged.msg.contains("app version 1.0"));
			assertSame(crash, logged.throwable);
		} finally {
			// Putting the original handler back keeps the recording one out of later tests.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
