/*
 * Drives the sign-up, dashboard, notification and settings screens under Robolectric, checking
 * what each screen shows, which screen it starts next with which extras, and what it posts to the
 * service or stores. Helpers build each activity through setup(), type into its fields, then idle
 * the main looper so the posted work runs before any assertion. Results that come back from a
 * background call are awaited with waitFor. That wait must come before reading the latest dialog
 * or the next started intent, since neither exists until the call returns.
 */
package com.ixnora.floridakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnora.floridakeys.plot.NotificationOpenActivity;
import com.ixnora.floridakeys.plot.PrefsActivity;
import com.ixnora.floridakeys.util.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 2 (sign up), 3 (shop list), 12 (location notification) and 13 (settings). */
public class ScreensTest extends AppTestBase {

	private LoginActivity login() {
		// The offer and police extras are what a successful sign-up must pass on unchanged to
		// DashBoard; the first test checks all four.
		Intent in = new Intent(app, LoginActivity.class).putExtra("spofferid", "1")
				.putExtra("spofferimg", "images/special1.jpg").putExtra("policeid", "1")
				.putExtra("policeimg", "images/police1.jpg");
		// setup() runs create, start and resume, so the views exist and the screen is visible
		// before any field is filled.
		return Robolectric.buildActivity(LoginActivity.class, in).setup().get();
	}

	private void signUp(LoginActivity a, String name, String mail) {
		((EditText) a.findViewById(R.id.userName)).setText(name);
		((EditText) a.findViewById(R.id.Email)).setText(mail);
		a.findViewById(R.id.Login).performClick();
		// Idling runs whatever the click posted, so field errors are already set by the time the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The newest dialog that is not the loading spinner, once it shows. */
	private AlertDialog shownMessage() {
		waitFor(() -> {
			// A ProgressDialog is also an AlertDialog, so without this check the loading spinner
			// shown during the call would be returned instead of the message.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent waitStarted(Activity a) {
		// The next activity starts only after the background call finishes, so a single peek could
		// find nothing.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return nextStarted(a);
	}

	@Test
	public void validSignUpStoresTheUserAndOpensDashBoardWithTheExtras() {
		// This device id must reappear in the posted body as fld_deviceid.
		setDevice("new-device");
		LoginActivity a = login();
		signUp(a, "Sam Diver", "sam@example.com");
		Intent next = waitStarted(a);
		assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("spofferid"));
		assertEquals("images/special1.jpg", next.getStringExtra("spofferimg"));
		assertEquals("1", next.getStringExtra("policeid"));
		assertEquals("images/police1.jpg", next.getStringExtra("policeimg"));
		// loginStatus is written only on success; the refusal case below checks that it stays
		// unset.
		assertEquals("8", PreferenceConnector.readString(app, "loginStatus", null));
		assertTrue(a.isFinishing());
		// Only the first recorded request is inspected, so the addUser POST must be the first call
		// the screen makes.
		String post = requests().get(0);
		assertTrue(post, post.startsWith("POST /api/index.php/service/addUser")
				&& post.contains("\"fld_deviceid\":\"new-device\"") && post.contains("\"fld_devicetype\":\"1\""));
	}

	@Test
	public void badSignUpShowsTheFieldErrorAndPostsNothingAndARefusalShowsInADialog() {
		// An empty device id is what makes the service refuse the otherwise valid sign-up at the
		// end of this test.
		setDevice("");
		LoginActivity a = login();
		EditText name = a.findViewById(R.id.userName);
		EditText mail = a.findViewById(R.id.Email);
		// A name of only spaces is rejected as empty.
		signUp(a, "  ", "sam@example.com");
		assertEquals(a.getString(R.string.error_username), String.valueOf(name.getError()));
		signUp(a, "Sam", "");
		assertEquals(a.getString(R.string.error_email), String.valueOf(mail.getError()));
		// This address passes the empty check but is rejected as malformed, giving the third field
		// error.
		signUp(a, "Sam", "sam@example");
		assertEquals(a.getString(R.string.error_email_format), String.valueOf(mail.getError()));
		// None of the three rejected attempts reached the service or left the screen.
		assertTrue(requests().isEmpty());
		assertNull(shadowOf(a).peekNextStartedActivity());

		// The fields pass but the service refuses (no device id): its Result shows, nothing is kept.
		signUp(a, "Sam", "sam@example.com");
		// The dialog carries the service's own refusal text, not a local string.
		assertEquals("Device id is required", shadowOf(shownMessage()).getMessage().toString());
		assertNull(shadowOf(a).peekNextStartedActivity());
		assertNull(PreferenceConnector.readString(app, "loginStatus", null));
		// Unlike the successful case, the screen is not finished after a refusal.
		assertFalse(a.isFinishing());
	}

	@Test
	public void dashBoardListsTheShopsATapOpensOneAndSettingsOpensPrefs() {
		DashBoard d = Robolectric.buildActivity(DashBoard.class, new Intent(app, DashBoard.class)).setup().get();
		ListView list = d.findViewById(R.id.listview);
		// The adapter fills from the shop-list call, so its count of three is awaited before any
		// row is read.
		waitFor(() -> list.getAdapter().getCount() == 3);
		ListAdapter adapter = list.getAdapter();
		// Each row holds the shop name, its offer kind and its mile value, in the order the
		// service returns them.
		String[][] shown = {{"Harbor Grill", "3 coupons", "12.5"}, {"Bike Rental Hut", "Punch card", "48.0"},
				{"Dive Shop", "Coupon and punch card", "99.2"}};
		View row = null;
		for (int i = 0; i < 3; i++) {
			row = adapter.getView(i, null, list);
			assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.label)).getText().toString());
			assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.value)).getText().toString());
			assertEquals(shown[i][2], ((TextView) row.findViewById(R.id.mile)).getText().toString());
		}
		// Position 2 is the third row. The started screen gets shopid 3 and back "false", as it
		// does when opened from the list.
		list.performItemClick(row, 2, adapter.getItemId(2));
		Intent shop = nextStarted(d);
		assertEquals(CoponActivituy.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("shopid"));
		assertEquals("false", shop.getStringExtra("back"));

		// clickMenuItem returns true only when the menu handled the settings item.
		assertTrue(shadowOf(d).clickMenuItem(R.id.settings));
		assertEquals(PrefsActivity.class.getName(), nextStarted(d).getComponent().getClassName());
	}

	/** The location notification's intent, resolved to its activity through the manifest. */
	private NotificationOpenActivity openNotification(String code) {
		Intent in = new Intent(NotificationOpenActivity.ACTION).putExtra("tendigit", code);
		// Resolving through the package manager checks that the manifest maps the action to
		// NotificationOpenActivity, instead of naming the class directly.
		ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
		// The resolved component is set so the built activity receives the intent the system would
		// deliver.
		in.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		assertEquals(NotificationOpenActivity.class.getName(), ri.activityInfo.name);
		return Robolectric.buildActivity(NotificationOpenActivity.class, in).setup().get();
	}

	@Test
	public void aKnownNotificationCodeOpensItsShop() {
		NotificationOpenActivity a = openNotification("1234567890");
		Intent shop = waitStarted(a);
		assertEquals(CoponActivituy.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("shopid"));
		// back is "true" here, unlike the "false" sent on the dashboard path.
		assertEquals("true", shop.getStringExtra("back"));
		// The ten-digit code is looked up exactly once.
		assertEquals(1, requested("getplotshop/1234567890"));
	}

	@Test
	public void anUnknownCodeShowsNoShopsWhoseOkOpensDashBoardAsBackDoes() {
		NotificationOpenActivity a = openNotification("9999999999");
		AlertDialog none = shownMessage();
		assertEquals("No shops found", shadowOf(none).getMessage().toString().trim());
		assertNull(shadowOf(a).peekNextStartedActivity());
		// Idling after the click lets the OK handler start DashBoard and dismiss the dialog.
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(DashBoard.class.getName(), nextStarted(a).getComponent().getClassName());
		assertFalse(none.isShowing());

		// Back also goes to DashBoard, and the code is still requested only once in total.
		a.onBackPressed();
		assertEquals(DashBoard.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(1, requested("getplotshop/9999999999"));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void toggleAlertIsOnByDefaultAndStaysOffOnceUnticked() {
		// The controller is kept so the screen can later be recreated against the same stored
		// preferences.
		ActivityController<PrefsActivity> c = Robolectric.buildActivity(PrefsActivity.class,
				new Intent(app, PrefsActivity.class)).setup();
		PrefsActivity p = c.get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(((CheckBoxPreference) p.findPreference("toggle_alert")).isChecked());
		// The default of true is written to the shared preferences, not only shown in the
		// checkbox.
		assertTrue(prefs.getBoolean("toggle_alert", false));

		ListView list = p.getListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The single row is clicked through the list, as a tap would be, which toggles the
		// checkbox and persists the new value.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(prefs.getBoolean("toggle_alert", true));

		// The new instance must read back the unticked value instead of reapplying the default.
		c.recreate();
		PrefsActivity again = c.get();
		assertTrue(again != p);
		assertFalse(((CheckBoxPreference) again.findPreference("toggle_alert")).isChecked());
		assertFalse(prefs.getBoolean("toggle_alert", true));
	}
}
