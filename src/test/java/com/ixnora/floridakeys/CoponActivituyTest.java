/*
 * Exercises CoponActivituy end to end against ServiceStandIn as user 7: redeeming with a PIN,
 * feedback, cool-down countdowns, the coupon list, phone and store links, and Facebook sharing.
 * open waits until the shop's data has loaded and the progress dialog is gone. Actions that reload
 * the shop are followed by settle, using the load count taken beforehand. endCountdowns sleeps
 * through the server's real cool-down, then moves the paused looper the same span so the app's
 * timers fire and reload.
 */
package com.ixnora.floridakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

public class CoponActivituyTest extends AppTestBase {

	/** The screen opened last. */
	private ActivityController<CoponActivituy> controller;

	private CoponActivituy open(String shop) {
		// Counted before the screen starts, so the load the new screen makes itself is what settle
		// waits for.
		int loads = loads();
		CoponActivituy a = start(shop);
		settle(loads);
		return a;
	}

	private CoponActivituy start(String shop) {
		logIn();
		// back goes in as the string "false", as DashBoard sends it; logIn first makes the screen
		// act for user 7.
		Intent intent = new Intent(app, CoponActivituy.class).putExtra("shopid", shop).putExtra("back", "false");
		controller = Robolectric.buildActivity(CoponActivituy.class, intent).setup();
		return controller.get();
	}

	private int loads() {
		// Every shop load calls couponapi or punchkey/, so their sum rises by at least one per
		// reload of either kind.
		return requested("couponapi") + requested("punchkey/");
	}

	/** Waits for the shop's data to be (re)loaded after `before` loads, and its tab opened. */
	private void settle(int before) {
		waitFor(() -> loads() > before);
		// The request count rises once the server logs the call, which can be before the app has
		// its reply; waiting for the progress dialog to close covers the rest.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the coupon or punch image and types the digits into the PIN dialog's boxes. */
	private void pin(CoponActivituy a, int image, String digits) {
		a.findViewById(image).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] boxes = {R.id.txtChave1, R.id.txtChave2, R.id.txtChave3, R.id.txtChave4};
		// Fewer digits leave the later boxes empty; "" types nothing, which the empty-PIN check
		// relies on.
		for (int i = 0; i < digits.length(); i++) {
			((EditText) d.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
		}
		d.findViewById(R.id.btn_ok).performClick();
	}

	/** The right PIN, then the reload it brings. */
	private void redeem(CoponActivituy a, int image) {
		int before = loads();
		// 1234 is the PIN the server accepts; a wrong one gets "Invalid PIN" and no reload.
		pin(a, image, "1234");
		settle(before);
	}

	/** Taps a survey submit button (after choosing the option, if any) and waits for the reload. */
	private void feedback(CoponActivituy a, int option, int submit) {
		a.findViewById(option).performClick();
		// Counted after the option click and before submit, so only the submit's reload satisfies
		// settle.
		int before = loads();
		a.findViewById(submit).performClick();
		settle(before);
	}

	/** Waits out the stand-in's real cool-down, then lets the app's countdowns run to their end. */
	private void endCountdowns() throws InterruptedException {
		// A real sleep, because the cool-down runs on the server's clock, which the looper cannot
		// move.
		Thread.sleep(COOLDOWN * 1000);
		int before = loads();
		// Then the looper's clock moves the same span, firing the app's timers, and settle waits
		// for the reload they trigger.
		passTime(Duration.ofSeconds(COOLDOWN));
		settle(before);
	}

	private String alertMessage() {
		// Progress dialogs are AlertDialogs too, so they are excluded to reach the message dialog;
		// it is dismissed after reading so the next wait finds a fresh one.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(alert).getMessage().toString();
		alert.dismiss();
		return message;
	}

	private String text(CoponActivituy a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(CoponActivituy a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Lays the screen out at phone size (720x1280 px): the shop's content takes most of it. */
	private void assertContentFillsThePhone(CoponActivituy a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		// More than half of the 1280 px height, so over 640 px, must go to the scroll view.
		assertTrue(a.findViewById(R.id.scrollViewid).getHeight() > 1280 / 2);
	}

	private GoogleMap map(CoponActivituy a, int id) {
		// The GoogleMap of the fragment with this id; the tests read its markers and camera
		// target.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	@Test
	public void shopWithBothKindsShowsCouponMapAndPunchStars() {
		// Shop 3 offers both a coupon and a punch card, and its coupon tab opens first.
		CoponActivituy a = open("3");
		assertTrue(shown(a, R.id.copon_common));
		assertEquals("99 Ocean Dr, Key Largo, FL", text(a, R.id.coupon_address));
		assertEquals("3055550303", text(a, R.id.coupon_phone));
		// The image loads on a pool thread, so the test waits until ImageLoader has set it.
		waitFor(() -> ((ImageView) a.findViewById(R.id.couponImage)).getDrawable() != null);
		assertContentFillsThePhone(a);
		GoogleMap map = map(a, R.id.couponMap);
		assertEquals(1, map.getMarkers().size());
		LatLng at = map.getMarkers().get(0).getPosition();
		assertEquals(25.0865, at.latitude, 1e-9);
		assertEquals(-80.4473, at.longitude, 1e-9);
		assertEquals(25.0865, map.getCameraTarget().latitude, 1e-9);
		// With the shop's app not installed, both tabs offer a download icon.
		assertTrue(shown(a, R.id.couponDownloadApp));
		assertTrue(shown(a, R.id.punchDownloadApp));

		a.findViewById(R.id.punch).performClick();
		assertTrue(shown(a, R.id.punch_common));
		// With no punches yet the tab shows 0 of 3, and the rating bar has as many stars as the
		// punch maximum.
		assertEquals("0", text(a, R.id.punch_count));
		assertEquals("3", text(a, R.id.punch_max));
		RatingBar stars = a.findViewById(R.id.ratingBar1);
		assertEquals(3, stars.getNumStars());
		assertEquals(0f, stars.getRating(), 0f);
		assertEquals("3055550303", text(a, R.id.punch_phone));
		waitFor(() -> ((ImageView) a.findViewById(R.id.punchImage)).getDrawable() != null);

		PackageInfo shopApp = new PackageInfo();
		shopApp.packageName = "com.example.shopapp";
		shadowOf(app.getPackageManager()).installPackage(shopApp);
		// Once the shop's app package is installed, a freshly opened screen hides both download
		// icons.
		CoponActivituy again = open("3");
		assertEquals(View.GONE, again.findViewById(R.id.couponDownloadApp).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.punchDownloadApp).getVisibility());
	}

	@After
	public void closeFacebookSession() {
		// Clears any Facebook session a share test opened, so it does not carry over into the next
		// test.
		Session.setActiveSession(null);
	}

	@Test
	public void pinRedeemsTheCouponAndAddsAPunch() {
		CoponActivituy a = open("3");
		// An empty PIN is caught on the device: a toast appears, the dialog stays open, and
		// nothing is sent.
		pin(a, R.id.couponImage, "");
		assertEquals("Enter PIN#", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		pin(a, R.id.couponImage, "9999");
		assertEquals("Invalid PIN", alertMessage());
		// Only the wrong PIN's call reached the server, with coupon id 301 at the end of the path.
		assertEquals(1, requested("couponcount/"));
		assertEquals(1, requested("couponcount/3/7/9999/301"));

		redeem(a, R.id.couponImage);
		assertEquals(1, requested("couponcount/3/7/1234/301"));
		assertTrue(shown(a, R.id.commonservay));
		// After redeeming, the survey panel shows a countdown within the five-second cool-down.
		assertTrue(text(a, R.id.servay_timer_text).matches("Available again in 00:00:0[1-5]"));

		a.findViewById(R.id.punch).performClick();
		assertEquals("0", text(a, R.id.punch_count));
		redeem(a, R.id.punchImage);
		assertEquals(1, requested("punchcount/3/7/1234"));
		assertTrue(shown(a, R.id.commonservaypunch));
		// The punch survey panel shows the new count against the maximum, 1 of 3.
		assertEquals("1", text(a, R.id.punch_servay_count));
		assertEquals("3", text(a, R.id.punch_servay_max));
		assertTrue(text(a, R.id.punch_servay_timer_text).matches("Available again in 00:00:0[1-5]"));
	}

	@Test
	public void couponFeedbackPostsTheChoiceAndItsCountdownReloads() throws Exception {
		CoponActivituy a = open("3");
		redeem(a, R.id.couponImage);
		a.findViewById(R.id.coupon_servaySubmit).performClick();
		// Submitting with no option chosen is refused before any request is made.
		assertEquals("Please select a comment", alertMessage());
		assertEquals(0, requested("addcouponsurvey"));

		// A good comment goes to the survey call and to both social-media calls.
		feedback(a, R.id.radio0, R.id.coupon_servaySubmit);
		assertEquals(1, requested("addcouponsurvey"));
		// radio0 is sent as comment id 1 for coupon 301.
		assertTrue(requests().toString().contains("\"fld_couponid\":\"301\",\"fld_surveycmtid\":\"1\""));
		assertEquals(1, requested("/socialmedia/socialmedia.php"));
		assertEquals(1, requested("/socialmedia/shopsocialmedia.php"));
		// After feedback the coupon waits behind a timer until the cool-down ends, and then the
		// coupon is shown again.
		assertTrue(shown(a, R.id.coupon_timer));
		assertTrue(text(a, R.id.show_coupon_timer).matches("00:00:0[1-5]"));
		endCountdowns();
		assertTrue(shown(a, R.id.copon_common));

		// A second redemption: its countdowns start again, the old choice is gone, and a bad
		// comment goes to the survey call only.
		redeem(a, R.id.couponImage);
		assertTrue(text(a, R.id.servay_timer_text).matches("Available again in 00:00:0[1-5]"));
		a.findViewById(R.id.coupon_servaySubmit).performClick();
		assertEquals("Please select a comment", alertMessage());
		assertEquals(1, requested("addcouponsurvey"));
		feedback(a, R.id.radio3, R.id.coupon_servaySubmit);
		assertEquals(2, requested("addcouponsurvey"));
		assertEquals(1, requested("/socialmedia/socialmedia.php"));
		assertEquals(1, requested("/socialmedia/shopsocialmedia.php"));
		assertTrue(shown(a, R.id.coupon_timer));
		assertTrue(text(a, R.id.show_coupon_timer).matches("00:00:0[1-5]"));
		endCountdowns();
		assertTrue(shown(a, R.id.copon_common));
	}

	@Test
	public void punchFeedbackAndCountdownsOnAPunchOnlyShop() throws Exception {
		// Shop 2 has only a punch card, so its punch tab opens first, with a maximum of 5.
		CoponActivituy a = open("2");
		assertTrue(shown(a, R.id.punch_common));
		assertEquals("5", text(a, R.id.punch_max));
		assertContentFillsThePhone(a);
		// Two full rounds check that each cycle of redemption, feedback and countdown raises the
		// count and the stars by one.
		for (int round = 1; round <= 2; round++) {
			redeem(a, R.id.punchImage);
			assertEquals(String.valueOf(round), text(a, R.id.punch_servay_count));
			assertTrue(text(a, R.id.punch_servay_timer_text).matches("Available again in 00:00:0[1-5]"));
			a.findViewById(R.id.punch_fb_submit).performClick();
			assertEquals("Please select a comment", alertMessage());
			// punch_radio2 is posted to both social-media calls, once per round.
			feedback(a, R.id.punch_radio2, R.id.punch_fb_submit);
			assertEquals(round, requested("/socialmedia/socialmedia.php"));
			assertEquals(round, requested("/socialmedia/shopsocialmedia.php"));
			assertTrue(shown(a, R.id.punch_timer));
			assertTrue(text(a, R.id.show_punch_timer).matches("00:00:0[1-5]"));
			endCountdowns();
			assertTrue(shown(a, R.id.punch_common));
			assertEquals(String.valueOf(round), text(a, R.id.punch_count));
			assertEquals(round, ((RatingBar) a.findViewById(R.id.ratingBar1)).getRating(), 0f);
		}
		// Punch feedback goes out with coupon id 0 and comment id 3, and the punch id 201 appears
		// form-encoded among the requests.
		assertTrue(requests().toString().contains("\"fld_couponid\":\"0\",\"fld_surveycmtid\":\"3\""));
		assertTrue(requests().toString().contains("punchid=201"));
	}

	@Test
	public void severalCouponsListOneRowEachAndARowOpensItsCoupon() {
		// Shop 1 has three coupons, so the container holds one row per coupon, each inviting
		// activation.
		CoponActivituy a = open("1");
		ViewGroup list = a.findViewById(R.id.container);
		assertTrue(shown(a, R.id.container));
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(View.GONE, row.findViewById(R.id.text1).getVisibility());
			assertEquals("CLICK HERE", ((TextView) row.findViewById(R.id.text2)).getText().toString());
			assertEquals("TO ACTIVATE", ((TextView) row.findViewById(R.id.text3)).getText().toString());
		}
		// Activating a row opens that coupon; the close button returns to the list, still three
		// rows long.
		list.getChildAt(0).findViewById(R.id.coupon_activate).performClick();
		assertTrue(shown(a, R.id.copon_common));
		a.findViewById(R.id.coupon_closebtn).performClick();
		assertTrue(shown(a, R.id.container));
		assertEquals(3, list.getChildCount());

		list.getChildAt(1).findViewById(R.id.coupon_activate).performClick();
		assertTrue(shown(a, R.id.copon_common));
		redeem(a, R.id.couponImage);
		// The second row's coupon, 102, is the one redeemed.
		assertEquals(1, requested("couponcount/1/7/1234/102"));
		View used = ((ViewGroup) a.findViewById(R.id.container)).getChildAt(1);
		// The redeemed row turns into a feedback prompt, while the other rows keep their
		// activation text.
		assertEquals("LEAVE", ((TextView) used.findViewById(R.id.text1)).getText().toString());
		assertEquals("FEEDBACK", ((TextView) used.findViewById(R.id.text2)).getText().toString());
		assertEquals("TO RE-ACTIVATE", ((TextView) used.findViewById(R.id.text3)).getText().toString());
		assertEquals("CLICK HERE", ((TextView) list.getChildAt(0).findViewById(R.id.text2)).getText().toString());

		// The shop has no punch card: its tab says that nothing is on offer.
		a.findViewById(R.id.punch).performClick();
		assertTrue(shown(a, R.id.title_common));
	}

	@Test
	public void aWaitingCouponRowCountsDownOnceHoweverOftenTheListIsShown() throws Exception {
		// Coupon 101 of shop 1 was redeemed and given comment 4 on an earlier visit, so its row
		// opens already counting down.
		earlierCoupon("1", "101", "4");
		CoponActivituy a = open("1");
		ViewGroup list = a.findViewById(R.id.container);
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.show_coupon_time)).getText().toString()
				.matches("00:00:0[1-5]"));
		// Showing the coupon tab twice more rebuilds the list without adding rows.
		a.findViewById(R.id.coupon).performClick();
		a.findViewById(R.id.coupon).performClick();
		assertEquals(3, list.getChildCount());
		int before = loads();
		endCountdowns();
		// Exactly one reload shows that only one countdown fired, however often the list was
		// built.
		assertEquals(before + 1, loads());
		assertEquals("CLICK HERE", ((TextView) list.getChildAt(0).findViewById(R.id.text2)).getText().toString());
	}

	@Test
	public void leavingTheScreenStopsItsCountdowns() {
		CoponActivituy a = open("3");
		redeem(a, R.id.couponImage);
		a.findViewById(R.id.punch).performClick();
		redeem(a, R.id.punchImage);
		assertTrue(shown(a, R.id.commonservaypunch));
		// No reload starts after the screen is gone.
		int dialogs = ShadowDialog.getShownDialogs().size();
		controller.pause().stop().destroy();
		passTime(Duration.ofSeconds(COOLDOWN));
		// Every reload shows a progress dialog, so an unchanged count of shown dialogs means no
		// reload ran.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void withTheServiceDownTheScreenTellsOfTheErrorOrThatNothingIsOnOffer() {
		CoponActivituy a = open("3");
		redeem(a, R.id.couponImage);
		// With the server stopped, every later call fails to connect.
		server.stop();
		// The countdown's reload fails.
		passTime(Duration.ofSeconds(COOLDOWN));
		waitFor(() -> "Server Error Please try again!".equals(ShadowToast.getTextOfLatestToast()));
		// Opened now, the screen cannot learn what the shop offers.
		CoponActivituy b = start("3");
		// start rather than open, since open would wait for a load count that cannot rise with the
		// server down.
		waitFor(() -> shown(b, R.id.title_common));
	}

	@Test
	public void phoneRowsCallTheShopAndTheDownloadIconOpensTheStore() {
		// The phone rows start ACTION_CALL with the shop's number, and the download icon opens the
		// store listing for the shop's app package.
		CoponActivituy a = open("3");
		a.findViewById(R.id.copon_phone_lay).performClick();
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:3055550303", call.getDataString());
		a.findViewById(R.id.couponDownloadApp).performClick();
		Intent store = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.shopapp", store.getDataString());
		a.findViewById(R.id.punch).performClick();
		a.findViewById(R.id.punch_phone_lay).performClick();
		assertEquals("tel:3055550303", nextStarted(a).getDataString());
	}

	@Test
	public void shareLogsInToFacebookThenBuildsTheFeedDialog() {
		CoponActivituy a = open("3");
		a.findViewById(R.id.coupon_share).performClick();
		// With no open Facebook session, sharing first starts the SDK's login screen.
		Intent login = nextStarted(a);
		assertNotNull(login);
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());

		// A session opened from a test access token that expires in an hour and is never cached;
		// once it is active, the second tap builds the feed dialog.
		Session session = new Session.Builder(a).setApplicationId(a.getString(R.string.APP_ID))
				.setTokenCachingStrategy(new NonCachingTokenCachingStrategy()).build();
		session.open(AccessToken.createFromExistingAccessToken("token", new Date(System.currentTimeMillis() + 3600000),
				new Date(), AccessTokenSource.TEST_USER, Arrays.asList("public_profile")), null);
		Session.setActiveSession(session);
		a.findViewById(R.id.coupon_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
