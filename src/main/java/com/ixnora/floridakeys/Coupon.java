/*
 * Displays one shop's coupon and punch card, lets the user redeem either with a PIN, and collects
 * a one-choice survey answer. onCreate attaches the listeners and calls resetAndLoad, which starts
 * shopcount; its reply starts couponkey, punchkey or both, and then getsurvey. Those tasks fill
 * the shop fields and set state flags (approved, inactive, countdown, survey). Each tab tap reads
 * the same flags to pick which views to show, so a tap before loading finishes falls through to
 * the no-data alert. An image tap opens DialogPin, whose OK starts AsyncPinCheck against the
 * endpoint chosen by the last tab; two CountDownTimers show wait times and are cancelled in
 * onDestroy.
 */
package com.ixnora.floridakeys;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.util.ExceptionHandler;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.ImageLoader;
import com.ixnora.floridakeys.util.PreferenceConnector;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Shows the coupon and punch card of one shop, whose id arrives as the "shopid" intent extra.
 * Loading is a chain: shopcount decides whether couponkey, punchkey or both run. The flags those
 * tasks set (Couponstate, couponInactive, couponTimer, showfb and their punch counterparts) decide
 * what each tab shows when tapped.
 */
public class Coupon extends FragmentActivity {

	private Button couponbtn, punchbtn;
	Button fb_submit;

	LinearLayout mapid, layoutpunch, fb_punchtimetitle,
			fb_timetitle, fb_titlemain;

	private TextView ActionBar_Title, textpunches, tabimage, texmax,
			textpun;
	TextView punchtimer_value;

	private RatingBar ratingBar1;
	private ImageView imageView1;
	RadioButton one_option, two_option, three_option, four_option, five_option,
			six_option;
	RadioGroup radioGroup;

	ArrayList<String> ar;

	static double lat, lng;
	protected String str_PIN;
	private String shopid;
	private String couponimg;
	private String punchcount;
	String maximum_punch;
	private String punchimg;

	GoogleMap googleMap;
	MarkerOptions markerOptions;
	LatLng shopLocation;
	SupportMapFragment supportMapFragment;

	private ImageLoader img;
	private TextView txtaddr;
	/**
	 * Set in onCreate; punchkey uses it for its wait-time toast.
	 */
	Context ctx;

	private TextView address;
	private Typeface custom_font;
	private Intent i;
	/**
	 * Couponstate means couponkey got an approved coupon, and punchstate means punchkey got an
	 * approved punch card. resetAndLoad does not clear these two.
	 */
	public boolean Couponstate = false, punchstate = false;

	/**
	 * clickPunch and clickCoupon record the tab tapped last and choose AsyncPinCheck's endpoint.
	 * The Inactive, Timer, showfb and notshowfb flags come from the couponkey and punchkey
	 * replies. The activeone, Timercheck and checker flags are written by taps and display blocks.
	 * coponservayStaus turns true after a survey post succeeds.
	 */
	boolean clickPunch = false, clickCoupon = false, dialogPunch = false,
			dialogCoupon = false, couponInactive = false, punchInactive = false,
			couponactiveone = false, punchactiveone = false,
			couponTimer = false, punchTimer = false,
			couponTimercheck = false, punchTimercheck = false, showfb = false,
			notshowfb = false, showfbchecker = false,
			notshowfbchecker = false, ratingchecker = false,
			couponbchecker = false, coponservayStaus = false;

	/**
	 * register and time_diff come from the first entry of a wait-time array; time_diff must be
	 * hours:minutes:seconds for timecalc and timecalc1 to parse it.
	 */
	String register, Keyresult, time_diff, approved;
	/**
	 * String.split treats this as a regular expression, and a colon matches itself literally.
	 */
	String delimiterTime = ":";

	// countdown timers: coupon, punch card
	CountDownTimer countDownTimer, countDownTimer1;

	/**
	 * Written by timecalc or timecalc1 and read at once by the timer that each of them starts.
	 */
	long totalTimeCountInMilliseconds;
	String str_timeLimit;
	TextView timer_value, timer_text;

	/**
	 * Survey choice by radio position, 1 to 6. It stays 0 until a radio is checked, and
	 * Asyncfeedbackpost sends it as a string.
	 */
	int value;

	// Survey data
	String fld_surveycmtid, fld_surveycmt;

	// Shop details
	String fld_shopname, fld_shoplat, fld_shoplng, fld_shopaddress,
			fld_shopphoneno;

	/**
	 * Pieces of time_diff after splitting: index 0 is hours, 1 is minutes, 2 is seconds.
	 */
	String[] delimtedData;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean b = false;

		switch (item.getItemId()) {
		// The up arrow starts DashBoard with a plain intent; this activity is not finished here.
		case android.R.id.home:
			Intent i = new Intent(this, DashBoard.class);
			startActivity(i);
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}

		return b;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponactivity);
		// Installs ExceptionHandler as the default for uncaught exceptions on every thread of the
		// process, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		ctx = this;
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(R.layout.activity_title);

		// The Roboto-Bold.ttf asset must exist, or createFromAsset throws during onCreate.
		custom_font = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		ActionBar_Title = (TextView) findViewById(R.id.ActionBar_Title);
		ActionBar_Title.setText("Florida Keys - MileMarkerCoupons.com");
		ActionBar_Title.setTypeface(custom_font);
		ActionBar_Title.setSelected(true);
		// widthPixels is the full display width, and both tab buttons are set to it below.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		couponbtn = (Button) findViewById(R.id.coupon);
		punchbtn = (Button) findViewById(R.id.punch);
		mapid = (LinearLayout) findViewById(R.id.mapid);
		layoutpunch = (LinearLayout) findViewById(R.id.layoutpunch);
		
		tabimage = (TextView) findViewById(R.id.tabimage);
		address = (TextView) findViewById(R.id.address);
		textpun = (TextView) findViewById(R.id.textpun);
		texmax = (TextView) findViewById(R.id.texmax);
		fb_timetitle = (LinearLayout) findViewById(R.id.fb_timetitle);
		fb_titlemain = (LinearLayout) findViewById(R.id.fb_titlemain);
		textpunches = (TextView) findViewById(R.id.textpunches);
		textpunches.setTypeface(custom_font);
		address.setTypeface(custom_font);
		txtaddr = (TextView) findViewById(R.id.txtaddr);
		txtaddr.setTypeface(custom_font);

		// Fb radio buttons initialisation
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		one_option = (RadioButton) findViewById(R.id.radio0);
		two_option = (RadioButton) findViewById(R.id.radio1);
		three_option = (RadioButton) findViewById(R.id.radio2);
		four_option = (RadioButton) findViewById(R.id.radio3);
		five_option = (RadioButton) findViewById(R.id.radio4);
		six_option = (RadioButton) findViewById(R.id.radio5);

		// FeedBack buttons initialisation
		fb_submit = (Button) findViewById(R.id.fb_submit);
		timer_text = (TextView) findViewById(R.id.timer_text);
		timer_value = (TextView) findViewById(R.id.timer_value);

		// Punch text widgets
		fb_punchtimetitle = (LinearLayout) findViewById(R.id.fb_punchtimetitle);
		punchtimer_value = (TextView) findViewById(R.id.punchtimer_value);

		// Holds the survey option texts in server order. getsurvey appends to it, and nothing in
		// this class clears it.
		ar = new ArrayList<String>();

		couponbtn.setWidth(width);
		punchbtn.setWidth(width);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		img = new ImageLoader(getApplicationContext());
		i = getIntent();
		// If the extra is absent, shopid is null and is joined into every request path as the text
		// null.
		shopid = i.getStringExtra("shopid");
		couponimg = "";
		punchcount = "";
		punchimg = "";
		supportMapFragment = (SupportMapFragment) this
				.getSupportFragmentManager().findFragmentById(R.id.map);
		// This map instance receives every camera move and marker added by the tab listeners and
		// the load tasks.
		googleMap = supportMapFragment.getMap();
		
		// Listeners are attached before loading starts, so a tap during loading runs with every
		// state flag false.
		Action();

		resetAndLoad();

	}

	/**
	 * Hides every panel and clears the per-load flags, then starts shopcount, whose reply drives
	 * the rest of the loading chain. Couponstate, punchstate and coponservayStaus are not reset
	 * here, and running countdowns are left going.
	 */
	private void resetAndLoad() {

		fb_punchtimetitle.setVisibility(View.GONE);
		fb_timetitle.setVisibility(View.GONE);
		fb_titlemain.setVisibility(View.GONE);
		mapid.setVisibility(View.GONE);
		layoutpunch.setVisibility(View.GONE);
		tabimage.setVisibility(View.GONE);
		
		imageView1.setVisibility(View.GONE);

		clickPunch = false;
		clickCoupon = false;
		dialogPunch = false;
		dialogCoupon = false;
		couponInactive = false;
		punchInactive = false;
		couponactiveone = false;
		punchactiveone = false;
		couponTimer = false;
		punchTimer = false;
		couponTimercheck = false;
		punchTimercheck = false;
		showfb = false;
		notshowfb = false;

		showfbchecker = false;
		notshowfbchecker = false;
		ratingchecker = false;
		couponbchecker = false;

		// shopcount's progress dialog cannot be cancelled, so it blocks input until the reply
		// arrives.
		new shopcount(this).execute();
	}

	/**
	 * Registers each listener of the screen once. The two tab listeners choose a branch from the
	 * same flags the load tasks set, checked in a fixed priority order.
	 */
	private void Action() {
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPin();

			}
		});

		// Checks in this order: approved card (punchstate), inactive card, punch countdown,
		// notshowfb, and only then the no-data alert. Example: if punchkey answered approved
		// false, only punchInactive is true and the tab reads NO ACTIVE PUNCH CARD.
		punchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These flags are set before the branch, so even the no-data case leaves
				// clickPunch true, and a later PIN goes to the punch endpoint.
				clickPunch = true;
				clickCoupon = false;
				punchactiveone = true;
				couponactiveone = false;
				punchTimercheck = true;
				notshowfbchecker = true;
				if (punchstate) {

					ratingBar1.setVisibility(View.VISIBLE);
					imageView1.setVisibility(View.VISIBLE);
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("TAP IMAGE TO ACTIVATE");
					// parseInt needs maximum_punch and punchcount to hold whole numbers, and only
					// punchkey sets them. The bar shows one star per allowed punch with made
					// punches filled; for example, maximum_punch 10 and punchcount 3 give 10 stars
					// with 3 filled.
					ratingBar1.setNumStars(Integer.parseInt(maximum_punch));
					ratingBar1.setRating(Integer.parseInt(punchcount));
					layoutpunch.setVisibility(View.VISIBLE);
					textpunches.setVisibility(View.VISIBLE);
					img.DisplayImage(GlobalData.imagePath + punchimg,
							imageView1);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
					mapid.setVisibility(View.VISIBLE);

				} else if (punchInactive) {

					ratingBar1.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("NO ACTIVE PUNCH CARD");
					// The bar is filled even though it stays hidden, so the same numeric
					// requirement holds in this branch.
					ratingBar1.setNumStars(Integer.parseInt(maximum_punch));
					ratingBar1.setRating(Integer.parseInt(punchcount));
					layoutpunch.setVisibility(View.GONE);
					textpunches.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + punchimg,
							imageView1);
					imageView1.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
					mapid.setVisibility(View.GONE);

				} else {
					// punchTimer comes from a wait-time reply whose register is Available. Both
					// countdown branches show the punch countdown row, but only this one also
					// shows the survey section fb_titlemain.
					if (punchTimer) {

						fb_punchtimetitle.setVisibility(View.VISIBLE);
						fb_timetitle.setVisibility(View.GONE);

						fb_titlemain.setVisibility(View.VISIBLE);
						ratingBar1.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						tabimage.setVisibility(View.GONE);
						layoutpunch.setVisibility(View.GONE);
						textpunches.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						punchbtn.setSelected(true);
						couponbtn.setSelected(false);
						mapid.setVisibility(View.GONE);

					} else if (notshowfb) {
						fb_punchtimetitle.setVisibility(View.VISIBLE);
						fb_timetitle.setVisibility(View.GONE);
						fb_titlemain.setVisibility(View.GONE);
						ratingBar1.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						tabimage.setVisibility(View.GONE);
						layoutpunch.setVisibility(View.GONE);
						textpunches.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						punchbtn.setSelected(true);
						couponbtn.setSelected(false);
						mapid.setVisibility(View.GONE);

					} else {

						ratingBar1.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						tabimage.setVisibility(View.GONE);
						mapid.setVisibility(View.GONE);
						textpunches.setVisibility(View.GONE);
						layoutpunch.setVisibility(View.GONE);

						Nodata("No Punch available in this Shop");
						dialogCoupon = true;
					}
				}

			}

		});

		// Checks in this order: approved coupon, inactive coupon, coupon countdown, showfb, then
		// the no-data alert. It mirrors the punch tab but uses the coupon flags.
		couponbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCoupon = true;
				clickPunch = false;
				couponactiveone = true;
				punchactiveone = false;
				couponTimercheck = true;
				showfbchecker = true;

				Log.d("Coupon", "coupnbtn");
				if (Couponstate) {
					ratingBar1.setVisibility(View.GONE);
					imageView1.setVisibility(View.VISIBLE);
					mapid.setVisibility(View.VISIBLE);
					tabimage.setText("TAP IMAGE TO ACTIVATE");
					tabimage.setVisibility(View.VISIBLE);
					layoutpunch.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + couponimg,
							imageView1);
					// Needs fld_shoplat and fld_shoplng to parse as decimals; couponkey or
					// punchkey sets them. The map is centred at zoom 15 on the shop, with a titled
					// marker whose info window is opened.
					shopLocation = new LatLng(
							Double.valueOf(fld_shoplat),
							Double.valueOf(fld_shoplng));
					googleMap.setMyLocationEnabled(false);
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							shopLocation, 15));
					googleMap.addMarker(
							new MarkerOptions().title(fld_shopname).position(
									shopLocation)).showInfoWindow();

					tabimage.setVisibility(View.VISIBLE);
					textpunches.setVisibility(View.GONE);
					couponbtn.setSelected(true);
					punchbtn.setSelected(false);
				} else if (couponInactive) {
					ratingBar1.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					// The map panel stays hidden in this branch, even though the map is still
					// moved and marked below.
					mapid.setVisibility(View.GONE);
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("NO ACTIVE COUPON");
					layoutpunch.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + couponimg,
							imageView1);
					shopLocation = new LatLng(
							Double.valueOf(fld_shoplat),
							Double.valueOf(fld_shoplng));
					googleMap.setMyLocationEnabled(false);
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							shopLocation, 15));
					googleMap.addMarker(
							new MarkerOptions().title(fld_shopname).position(
									shopLocation)).showInfoWindow();
					textpunches.setVisibility(View.GONE);

					couponbtn.setSelected(true);
					punchbtn.setSelected(false);
				} else {
					if (couponTimer) {
						fb_timetitle.setVisibility(View.VISIBLE);
						fb_punchtimetitle.setVisibility(View.GONE);

						ratingBar1.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						mapid.setVisibility(View.GONE);
						tabimage.setVisibility(View.GONE);
						layoutpunch.setVisibility(View.GONE);
						textpunches.setVisibility(View.GONE);

						couponbtn.setSelected(true);
						punchbtn.setSelected(false);
						// After a successful survey post, coponservayStaus is true, so later taps
						// in the countdown state hide the survey section instead of offering it
						// again.
						if (coponservayStaus) {
							fb_titlemain.setVisibility(View.GONE);
						} else {
							fb_titlemain.setVisibility(View.VISIBLE);
						}

					} else if (showfb) {
						fb_timetitle.setVisibility(View.VISIBLE);
						fb_punchtimetitle.setVisibility(View.GONE);
						fb_titlemain.setVisibility(View.GONE);
						ratingBar1.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						mapid.setVisibility(View.GONE);
						tabimage.setVisibility(View.GONE);
						layoutpunch.setVisibility(View.GONE);
						textpunches.setVisibility(View.GONE);

						couponbtn.setSelected(true);
						punchbtn.setSelected(false);

					} else {
						ratingBar1.setVisibility(View.GONE);
						imageView1.setVisibility(View.GONE);
						tabimage.setVisibility(View.GONE);
						mapid.setVisibility(View.GONE);
						textpunches.setVisibility(View.GONE);
						layoutpunch.setVisibility(View.GONE);

						Nodata("No Coupon available in this Shop");
						dialogPunch = true;
					}
				}

			}

		});

		// FB radio buttons listener

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Maps the radio ids to positions 1 to 6, so the posted choice follows button order,
			// not the fld_surveycmtid values that getsurvey reads. Any other id leaves value
			// unchanged.
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.radio0:
					value = 1;

					break;
				case R.id.radio1:
					value = 2;

					break;
				case R.id.radio2:
					value = 3;

					break;
				case R.id.radio3:
					value = 4;

					break;
				case R.id.radio4:
					value = 5;

					break;
				case R.id.radio5:
					value = 6;

					break;

				}

			}
		});

		// FB submit button functionality
		fb_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Posts whatever value holds at tap time, including 0 when no option was picked.
				new Asyncfeedbackpost(Coupon.this).execute();

			}
		});

	}

	/**
	 * Builds a fresh PIN dialog on every image tap. On OK, AsyncPinCheck sends the PIN to the endpoint
	 * of the tab tapped last.
	 */
	private void DialogPin() {

		final Dialog MyDialog = new Dialog(this);
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyDialog.setContentView(R.layout.dialog_pin);
		// A transparent window background leaves only the dialog layout's own drawing visible.
		MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		MyDialog.show();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED toggles the soft keyboard open along with the dialog; the close image
		// toggles it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		final Button okbutton = (Button) MyDialog.findViewById(R.id.btn_ok);
		final Button cancelbutton = (Button) MyDialog
				.findViewById(R.id.btn_cancel);
		final ImageView close_image_btn = (ImageView) MyDialog
				.findViewById(R.id.close_image_btn);
		// Five boxes are looked up, but the OK handler reads and clears only the first four.
		final EditText txtChave1 = (EditText) MyDialog
				.findViewById(R.id.txtChave1);
		final EditText txtChave2 = (EditText) MyDialog
				.findViewById(R.id.txtChave2);
		final EditText txtChave3 = (EditText) MyDialog
				.findViewById(R.id.txtChave3);
		final EditText txtChave4 = (EditText) MyDialog
				.findViewById(R.id.txtChave4);
		final EditText txtChave5 = (EditText) MyDialog
				.findViewById(R.id.txtChave5);

		// Each PIN box moves focus to the next one once a digit is entered
		txtChave1.requestFocus();
		txtChave1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Focus moves only when the box holds exactly one character, so deleting back to
				// empty leaves focus where it is.
				if (s.toString().length() == 1) {
					txtChave2.requestFocus();
				}
			}

		});

		txtChave2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().length() == 1) {
					txtChave3.requestFocus();
				}

			}

		});

		txtChave3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().length() == 1) {
					txtChave4.requestFocus();
				}
			}

		});

		txtChave4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().length() == 1) {
					txtChave5.requestFocus();
				}

			}

		});

		txtChave5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The fifth box is the end of the chain, so focus stays on it.
				if (s.toString().length() == 1) {
					txtChave5.requestFocus();
				}
			}

		});

		okbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {

				// Example: boxes holding 1, 2, 3 and 4 give str_PIN "1234", which AsyncPinCheck
				// appends as the last path segment. The task starts only from the else branch, so
				// a partial PIN is built but never sent.
				str_PIN = txtChave1.getText().toString();
				str_PIN += txtChave2.getText().toString();
				str_PIN += txtChave3.getText().toString();
				str_PIN += txtChave4.getText().toString();
				// Input is rejected when any of the four boxes is empty, so only a full PIN is
				// sent.
				if (txtChave1.length() == 0 || txtChave2.length() == 0
						|| txtChave3.length() == 0 || txtChave4.length() == 0) {

					Toast.makeText(getApplicationContext(), "Enter PIN#",
							Toast.LENGTH_LONG).show();
					// On rejection all four boxes are cleared, so the user types the PIN again;
					// the dialog stays open.
					txtChave1.setText("");
					txtChave2.setText("");
					txtChave3.setText("");
					txtChave4.setText("");

				} else {
					txtChave1.setText("");
					txtChave2.setText("");
					txtChave3.setText("");
					txtChave4.setText("");
					// The dialog closes before the request starts, so trying again after a wrong
					// PIN needs another image tap.
					MyDialog.dismiss();

					new AsyncPinCheck(Coupon.this).execute();

				}

			}
		});

		cancelbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// Cancel only clears the boxes and refocuses the first; the dialog closes through
				// a complete OK or the close image.
				txtChave1.setText("");
				txtChave2.setText("");
				txtChave3.setText("");
				txtChave4.setText("");
				txtChave1.requestFocus();

			}
		});

		close_image_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				MyDialog.dismiss();

			}
		});

	}

	/**
	 * Sends the PIN to the punchcount or couponcount path chosen by clickPunch or clickCoupon. The
	 * reply's lowercase result field decides what the user sees.
	 */
	private class AsyncPinCheck extends AsyncTask<String, Void, String> {
		String Listresponse;
		private Context context;
		private ProgressDialog dialog;

		private String pinResult;

		public AsyncPinCheck(Context ctx) {
			this.context = ctx;
			dialog = new ProgressDialog(context);
			// Not cancelable, so the back key cannot dismiss it and skip the reply handling in
			// onPostExecute.
			dialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(
					R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String success) {
			// The reply is handled only while the progress dialog is still showing. A null reply,
			// for example when neither click flag was set, is dismissed with no message.
			if (dialog.isShowing()) {
				dialog.dismiss();
				JSONObject jObj;

				if (success != null) {
					try {
						jObj = new JSONObject(success);

						try {

							pinResult = jObj.getString("result");
							if (pinResult.equals("success")) {
								if (clickPunch) {

									// The server's new count replaces punchcount and refreshes the
									// bar and the labels. finish() then closes this screen.
									punchcount = jObj.getString("punchcount");
									ratingBar1.setNumStars(Integer
											.parseInt(maximum_punch));
									ratingBar1.setRating(Integer
											.parseInt(punchcount));
									textpun.setText(punchcount);
									texmax.setText(maximum_punch);
									finish();
								} else if (clickCoupon) {

									Nodata("Coupon Accepted");
								}

							}

							else {
								// For any result other than success, the keyboard is toggled and
								// the server's result text itself becomes the alert message.
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(
										InputMethodManager.SHOW_FORCED, 0);
								Nodata(pinResult);
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									Listresponse, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), Listresponse,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		}

		@Override
		protected String doInBackground(String... strings) {

			// The path is punchcount/<shopid>/<value stored under loginStatus>/<PIN>.
			if (clickPunch) {
				Listresponse = Webservice.GetData(GlobalData.serverName
						+ GlobalData.folderNameOne + "punchcount/" + shopid
						+ "/"
						+ PreferenceConnector.readString(Coupon.this, "loginStatus", null)
						+ "/" + str_PIN);
			} else if (clickCoupon) {
				// Same shape under couponcount. If neither flag is set, no request is made and
				// Listresponse stays null.
				Listresponse = Webservice.GetData(GlobalData.serverName
						+ GlobalData.folderNameOne + "couponcount/" + shopid
						+ "/"
						+ PreferenceConnector.readString(Coupon.this, "loginStatus", null)
						+ "/" + str_PIN);
			}

			Log.e("Response: ", "> " + Listresponse);

			return Listresponse;
		}
	}

	/**
	 * Shows msg in an alert whose single OK button only closes it. It is used for no-data notices,
	 * PIN outcomes and survey results alike.
	 */
	public void Nodata(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Florida Keys - MileMarkerCoupons");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();

	}

	/**
	 * Turns time_diff from hours:minutes:seconds into milliseconds and starts the punch countdown.
	 * Example: 01:02:03 gives 3600 + 120 + 3 = 3723 seconds, so 3723000 ms. Fewer than three
	 * fields, or a field that is not a number, throws; punchkey's catch turns that into a toast of
	 * the raw response.
	 */
	public void timecalc1() {

		punchtimer_value.setText(time_diff);
		delimtedData = time_diff.split(delimiterTime);

		int Hour = Integer.valueOf(delimtedData[0]);
		int Minitues = Integer.valueOf(delimtedData[1]);
		int secnds = Integer.valueOf(delimtedData[2]);

		Hour = Hour * 3600;
		Minitues = Minitues * 60;

		int totalSeconds = Hour + Minitues + secnds;

		totalTimeCountInMilliseconds = totalSeconds * 1000;

		Timer1();
	}

	/**
	 * Same conversion as timecalc1, but it writes timer_value and starts the coupon Timer. Both
	 * methods share delimtedData and totalTimeCountInMilliseconds.
	 */
	public void timecalc() {

		timer_value.setText(time_diff);
		delimtedData = time_diff.split(delimiterTime);

		int Hour = Integer.valueOf(delimtedData[0]);
		int Minitues = Integer.valueOf(delimtedData[1]);
		int secnds = Integer.valueOf(delimtedData[2]);

		Hour = Hour * 3600;
		Minitues = Minitues * 60;

		int totalSeconds = Hour + Minitues + secnds;

		totalTimeCountInMilliseconds = totalSeconds * 1000;

		Timer();
	}

	/**
	 * Counts down on the punch row with a tick every 500 ms, so the shown second stays close to
	 * the real one. Each tick rebuilds hh:mm:ss from the remaining time: 3723000 ms is 3723 s,
	 * 3723 / 3600 = 1, 3723 / 60 % 60 = 2, 3723 % 60 = 3, shown as 01:02:03. Hours are not
	 * wrapped, so 100 hours shows as 100.
	 */
	private void Timer1() {

		countDownTimer1 = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

			@Override
			public void onTick(long leftTimeInMilliseconds) {

				long seconds = leftTimeInMilliseconds / 1000;

				punchtimer_value.setText(String.format("%02d", seconds / (60 * 60))
						+ ":" + String.format("%02d", seconds / 60 % 60) + ":"
						+ String.format("%02d", seconds % 60));

			}

			@Override
			public void onFinish() {

				// At zero the row reads Time up!; the countdown does not start any reload.
				punchtimer_value.setText("Time up!");
				punchtimer_value.setVisibility(View.VISIBLE);

			}
		}.start();

	}

	/**
	 * Coupon version of Timer1, writing to timer_value. The timer is stored in countDownTimer so
	 * onDestroy can cancel it.
	 */
	private void Timer() {

		countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

			@Override
			public void onTick(long leftTimeInMilliseconds) {

				long seconds = leftTimeInMilliseconds / 1000;

				timer_value.setText(String.format("%02d", seconds / (60 * 60))
						+ ":" + String.format("%02d", seconds / 60 % 60) + ":"
						+ String.format("%02d", seconds % 60));

			}

			@Override
			public void onFinish() {

				timer_value.setText("Time up!");

				timer_value.setVisibility(View.VISIBLE);

			}
		}.start();

	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed finishes this activity, and DashBoard is then started with a plain
		// intent.
		super.onBackPressed();
		Intent i = new Intent(this, DashBoard.class);

		startActivity(i);

	}

	@Override
	protected void onDestroy() {
		// Cancels both countdowns so their ticks stop writing to the views of a destroyed screen.
		// Either timer is null if no wait-time reply started it.
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (countDownTimer1 != null) {
			countDownTimer1.cancel();
		}
	}

	/**
	 * Fetches the survey choices and writes up to six of them onto the radio buttons in order.
	 * Extra entries are kept in ar but not shown. With fewer than six, the remaining buttons keep
	 * their layout text.
	 */
	private class getsurvey extends AsyncTask<String, Void, String> {
		String Listresponse;
		private Context context;
		private ProgressDialog dialog;
		private JSONArray getsurveyDetail;

		public getsurvey(Context ctx) {
			this.context = ctx;
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(
					R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String success) {
			if (dialog.isShowing()) {
				dialog.dismiss();

				JSONObject jObj;

				if (success != null) {
					try {
						jObj = new JSONObject(success);

						try {

							String surveyJson = jObj.getString("Survey");
							JSONArray ja = new JSONArray(surveyJson);
							// ar is only appended to, so a second run would add options after the
							// first set, and the buttons would still show the first six.
							for (int i = 0; i < ja.length(); i++) {

								JSONObject Obj = ja.getJSONObject(i);
								fld_surveycmtid = Obj.getString("fld_surveycmtid");
								fld_surveycmt = Obj.getString("fld_surveycmt");
								ar.add(fld_surveycmt);
								
							}
							// Position in ar picks the button: entry 0 goes to radio0, up to entry
							// 5 on radio5.
							for (int i = 0; i < ar.size(); i++) {
								if (i == 0) {
									one_option.setText(ar.get(i));
								} else if (i == 1) {
									two_option.setText(ar.get(i));
								} else if (i == 2) {
									three_option.setText(ar.get(i));
								} else if (i == 3) {
									four_option.setText(ar.get(i));
								} else if (i == 4) {
									five_option.setText(ar.get(i));
								} else if (i == 5) {
									six_option.setText(ar.get(i));
								}

							}

						} catch (Exception e) {
						}
						Log.d("imageviewurl", "imgurl" + fld_surveycmtid
								+ fld_surveycmt);
					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), Listresponse,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		}

		@Override
		protected String doInBackground(String... args) {

			Listresponse = Webservice.GetData(GlobalData.serverName
					+ GlobalData.folderNameOne + "getsurvey");

			Log.e("Response: ", "> " + Listresponse);

			return Listresponse;
		}
	}

	/**
	 * Fetches the punch card for this shop and user. A Result of Success carries an Image array,
	 * and approved picks punchstate or punchInactive. Any other Result carries a wait-time array
	 * whose first entry sets punchTimer (register Available) or notshowfb (anything else); both
	 * start the punch countdown. The display block then shows the panel for the first flag that is
	 * set.
	 */
	private class punchkey extends AsyncTask<String, Void, String> {
		String Listresponse;
		private Context context;
		private ProgressDialog dialog;
		private JSONArray punchDetail;

		public punchkey(Context ctx) {
			this.context = ctx;
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(
					R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String success) {
			if (dialog.isShowing()) {
				dialog.dismiss();

				JSONObject jObj;

				if (success != null) {
					try {
						jObj = new JSONObject(success);

						try {
							// Keys here are "Result" and "Success", unlike the PIN endpoints'
							// lowercase "result" and "success". approved is compared as the
							// strings "true" and "false"; any other value sets neither punchstate
							// nor punchInactive.
							if (jObj.getString("Result").equals("Success")) {
								String approved = jObj.getString("approved");

								if (approved.equals("true")) {

									String punch = jObj.getString("Image");
									punchDetail = new JSONArray(punch);

									// Each entry overwrites the same fields, so with several
									// entries the last one's values remain.
									for (int i = 0; i < punchDetail.length(); i++) {

										JSONObject Obj = punchDetail
												.getJSONObject(i);
										
										punchcount = Obj.getString("punchcount");
										
										maximum_punch = Obj.getString("maximum_punch");
										punchimg = Obj.getString("fld_loyaltyimage");
										fld_shopname = Obj.getString("fld_shopname");
										fld_shoplat = Obj.getString("fld_shoplat");
										fld_shoplng = Obj.getString("fld_shoplng");
										fld_shopaddress = Obj.getString("fld_address");
										fld_shopphoneno = Obj.getString("fld_shopphoneno");
										address.setText(fld_shopaddress);
										txtaddr.setText(fld_shopphoneno);
										textpun.setText(punchcount);
										texmax.setText(maximum_punch);

									}
									// The flag is set before the coordinates are parsed, so a
									// parse failure below still leaves the card marked approved.
									punchstate = true;
									Log.d("shopaddr", "shopaddr" + fld_shopaddress);
									shopLocation = new LatLng(
											Double.valueOf(fld_shoplat),
											Double.valueOf(fld_shoplng));
									googleMap.setMyLocationEnabled(false);
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(shopLocation, 15));
									googleMap.addMarker(
											new MarkerOptions().title(fld_shopname).position(
													shopLocation)).showInfoWindow();

								} else if (approved.equals("false")) {
									String punch = jObj.getString("Image");
									punchDetail = new JSONArray(punch);

									for (int i = 0; i < punchDetail.length(); i++) {

										JSONObject Obj = punchDetail
												.getJSONObject(i);
										
										punchcount = Obj.getString("punchcount");
										
										maximum_punch = Obj.getString("maximum_punch");
										punchimg = Obj.getString("fld_loyaltyimage");
										fld_shopname = Obj.getString("fld_shopname");
										fld_shoplat = Obj.getString("fld_shoplat");
										fld_shoplng = Obj.getString("fld_shoplng");
										fld_shopaddress = Obj.getString("fld_address");
										fld_shopphoneno = Obj.getString("fld_shopphoneno");
										address.setText(fld_shopaddress);
										txtaddr.setText(fld_shopphoneno);
										textpun.setText(punchcount);
										texmax.setText(maximum_punch);

									}
									punchInactive = true;
									Log.d("shopaddr", "shopaddr" + fld_shopaddress);
									shopLocation = new LatLng(
											Double.valueOf(fld_shoplat),
											Double.valueOf(fld_shoplng));
									googleMap.setMyLocationEnabled(false);
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(shopLocation, 15));
									googleMap.addMarker(
											new MarkerOptions().title(fld_shopname).position(
													shopLocation)).showInfoWindow();

								}

							}

							else {

								// This reply's key is Remaingtime, while couponkey reads
								// Remainingtime; only the first array entry is used.
								String timing = jObj.getString("Remaingtime");
								JSONArray ja = new JSONArray(timing);
								JSONObject Obj = ja.getJSONObject(0);
								register = Obj.getString("register")
										.toString();

								if (register.equals("Available")) {

									time_diff = Obj.getString("time_diff")
											.toString();
									// The text is written here, written again by timecalc1, and
									// then replaced by the countdown's ticks.
									punchtimer_value.setText(time_diff);
									timecalc1();
									
									punchTimer = true;

								} else {
									time_diff = Obj.getString("time_diff")
											.toString();
									punchtimer_value.setText(time_diff);
									timecalc1();

									notshowfb = true;
								}

								// The raw wait time is also shown as a toast.
								Toast.makeText(ctx, time_diff,
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// Any failure while reading the response shows the response. The flags
							// keep their previous values, and the display block below acts on
							// whatever was already set.
							Toast.makeText(getApplicationContext(), Listresponse,
									Toast.LENGTH_SHORT).show();
						}
						Log.d("imageviewurl", "imgurl" + punchimg + punchcount + maximum_punch);
						// The order differs from the punch tab listener: an approved coupon, set
						// if couponkey finished first, wins over every punch state. When both
						// tasks run, the later reply sets the final state of the views it touches.
						if (Couponstate) {
							img.DisplayImage(GlobalData.imagePath + couponimg,
									imageView1);
							address.setText(fld_shopaddress);

							tabimage.setVisibility(View.VISIBLE);
							ratingBar1.setVisibility(View.GONE);
							mapid.setVisibility(View.VISIBLE);
							tabimage.setText("TAP IMAGE TO ACTIVATE");
							textpunches.setVisibility(View.GONE);
							couponbtn.setSelected(true);
							punchbtn.setSelected(false);
							// Marking the tab as clicked lets an image tap go straight to the
							// coupon endpoint without a tab tap first.
							clickCoupon = true;
						} else if (punchstate) {

							ratingBar1.setVisibility(View.VISIBLE);
							ratingBar1.setNumStars(Integer.parseInt(maximum_punch));
							ratingBar1.setRating(Integer.parseInt(punchcount));
							img.DisplayImage(GlobalData.imagePath + punchimg,
									imageView1);
							textpunches.setVisibility(View.VISIBLE);
							tabimage.setText("TAP IMAGE TO ACTIVATE");
							layoutpunch.setVisibility(View.VISIBLE);
							tabimage.setVisibility(View.VISIBLE);
							mapid.setVisibility(View.VISIBLE);
							couponbtn.setSelected(false);
							punchbtn.setSelected(true);

							// As with the coupon case, this lets a PIN go to the punch endpoint
							// without a tab tap first.
							clickPunch = true;

						} else if (punchInactive) {

							ratingBar1.setVisibility(View.GONE);
							ratingBar1.setNumStars(Integer.parseInt(maximum_punch));
							ratingBar1.setRating(Integer.parseInt(punchcount));
							img.DisplayImage(GlobalData.imagePath + punchimg,
									imageView1);
							imageView1.setVisibility(View.GONE);
							textpunches.setVisibility(View.VISIBLE);
							tabimage.setText("NO ACTIVE PUNCH CARD");
							layoutpunch.setVisibility(View.GONE);
							tabimage.setVisibility(View.VISIBLE);
							mapid.setVisibility(View.GONE);
							couponbtn.setSelected(false);
							punchbtn.setSelected(true);
							punchactiveone = true;

						} else if (punchTimer) {

							fb_punchtimetitle.setVisibility(View.VISIBLE);
							fb_timetitle.setVisibility(View.GONE);
							fb_titlemain.setVisibility(View.VISIBLE);
							ratingBar1.setVisibility(View.GONE);
							imageView1.setVisibility(View.GONE);
							textpunches.setVisibility(View.GONE);
							layoutpunch.setVisibility(View.GONE);
							tabimage.setVisibility(View.GONE);
							mapid.setVisibility(View.GONE);
							couponbtn.setSelected(false);
							punchbtn.setSelected(true);
							punchTimercheck = true;

						} else if (notshowfb) {
							fb_punchtimetitle.setVisibility(View.VISIBLE);
							fb_timetitle.setVisibility(View.GONE);
							fb_titlemain.setVisibility(View.GONE);
							ratingBar1.setVisibility(View.GONE);
							imageView1.setVisibility(View.GONE);
							textpunches.setVisibility(View.GONE);
							layoutpunch.setVisibility(View.GONE);
							tabimage.setVisibility(View.GONE);
							mapid.setVisibility(View.GONE);
							couponbtn.setSelected(false);
							punchbtn.setSelected(true);
							notshowfbchecker = true;

						}

					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), Listresponse,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		}

		@Override
		protected String doInBackground(String... args) {

			// The path is punchkey/<shopid>/<value stored under loginStatus>.
			Listresponse = Webservice.GetData(GlobalData.serverName
					+ GlobalData.folderNameOne + "punchkey/" + shopid + "/"
					+ PreferenceConnector.readString(Coupon.this, "loginStatus", null));

			Log.e("Response: ", "> " + Listresponse);

			return Listresponse;
		}
	}

	/**
	 * Fetches the coupon for this shop and user. Success with approved true or false sets
	 * Couponstate or couponInactive and fills the shop fields; any other Result starts the coupon
	 * countdown and sets couponTimer or showfb. The display block then picks a panel from those
	 * flags and from any punch flags already set.
	 */
	private class couponkey extends AsyncTask<String, Void, String> {
		String Listresponse;
		private Context context;
		private ProgressDialog dialog;
		private JSONArray couponDetail;

		public couponkey(Context ctx) {
			this.context = ctx;
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(
					R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String success) {
			if (dialog.isShowing()) {
				dialog.dismiss();

				JSONObject jObj;

				if (success != null) {
					try {
						jObj = new JSONObject(success);

						try {
							if (jObj.getString("Result").equals("Success")) {
								String approved = jObj.getString("approved");
								// The shop fields and couponimg come from the Image array, and the
								// last entry's values remain.
								if (approved.equals("true")) {
									String coupon = jObj.getString("Image");

									couponDetail = new JSONArray(coupon);

									for (int i = 0; i < couponDetail.length(); i++) {

										JSONObject Obj = couponDetail
												.getJSONObject(i);
										fld_shoplat = Obj.getString("fld_shoplat");
										fld_shoplng = Obj.getString("fld_shoplng");
										fld_shopaddress = Obj.getString("fld_address");
										couponimg = Obj.getString("fld_couponimage");
										fld_shopname = Obj.getString("fld_shopname");
										address.setText(fld_shopaddress);
										fld_shopphoneno = Obj.getString("fld_shopphoneno");
										txtaddr.setText(fld_shopphoneno);

									}
									Couponstate = true;
									Log.d("shopaddr", "shopaddr" + fld_shopaddress);
									shopLocation = new LatLng(
											Double.valueOf(fld_shoplat),
											Double.valueOf(fld_shoplng));
									googleMap.setMyLocationEnabled(false);
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(shopLocation, 15));
									googleMap.addMarker(
											new MarkerOptions().title(fld_shopname).position(
													shopLocation)).showInfoWindow();
								} else if (approved.equals("false")) {
									String coupon = jObj.getString("Image");

									couponDetail = new JSONArray(coupon);

									for (int i = 0; i < couponDetail.length(); i++) {

										JSONObject Obj = couponDetail
												.getJSONObject(i);
										fld_shoplat = Obj.getString("fld_shoplat");
										fld_shoplng = Obj.getString("fld_shoplng");
										fld_shopaddress = Obj.getString("fld_address");
										couponimg = Obj.getString("fld_couponimage");
										fld_shopname = Obj.getString("fld_shopname");
										address.setText(fld_shopaddress);
										fld_shopphoneno = Obj.getString("fld_shopphoneno");
										txtaddr.setText(fld_shopphoneno);

									}
									couponInactive = true;
									Log.d("shopaddr", "shopaddr" + fld_shopaddress);
									shopLocation = new LatLng(
											Double.valueOf(fld_shoplat),
											Double.valueOf(fld_shoplng));
									googleMap.setMyLocationEnabled(false);
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(shopLocation, 15));
									googleMap.addMarker(
											new MarkerOptions().title(fld_shopname).position(
													shopLocation)).showInfoWindow();

								}

							}

							else {

								// The key here is Remainingtime, spelled differently from
								// punchkey's Remaingtime; only the first entry is read.
								String timing = jObj.getString("Remainingtime");
								JSONArray ja = new JSONArray(timing);
								JSONObject Obj = ja.getJSONObject(0);
								register = Obj.getString("register")
										.toString();

								if (register.equals("Available")) {

									time_diff = Obj.getString("time_diff")
											.toString();
									// timecalc writes time_diff and starts the coupon countdown.
									// The text is then written once more and stays until the first
									// tick replaces it.
									timecalc();
									timer_value.setText(time_diff);

									couponTimer = true;

								} else {
									time_diff = Obj.getString("time_diff")
											.toString();
									timecalc();
									timer_value.setText(time_diff);

									showfb = true;

								}

							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), Listresponse,
									Toast.LENGTH_SHORT).show();
						}
						// Order: approved coupon, inactive coupon, approved punch card, coupon
						// countdown, showfb. If no flag is set, nothing changes and the panels
						// stay as resetAndLoad hid them.
						if (Couponstate) {
							img.DisplayImage(GlobalData.imagePath + couponimg,
									imageView1);
							address.setText(fld_shopaddress);

							tabimage.setVisibility(View.VISIBLE);
							ratingBar1.setVisibility(View.GONE);
							tabimage.setText("TAP IMAGE TO ACTIVATE");
							textpunches.setVisibility(View.GONE);
							mapid.setVisibility(View.VISIBLE);
							couponbtn.setSelected(true);
							punchbtn.setSelected(false);
							clickCoupon = true;
						} else if (couponInactive) {

							img.DisplayImage(GlobalData.imagePath + couponimg,
									imageView1);
							// The image is loaded but kept hidden, so the tab shows only the NO
							// ACTIVE COUPON text.
							imageView1.setVisibility(View.GONE);
							address.setText(fld_shopaddress);

							tabimage.setVisibility(View.VISIBLE);
							tabimage.setText("NO ACTIVE COUPON");
							ratingBar1.setVisibility(View.GONE);
							textpunches.setVisibility(View.GONE);
							mapid.setVisibility(View.GONE);
							couponbtn.setSelected(true);
							punchbtn.setSelected(false);
							couponactiveone = true;
						} else if (punchstate) {

							// Reached when punchkey finished first with an approved card and the
							// coupon is neither approved nor inactive, so the punch tab is shown.
							ratingBar1.setVisibility(View.VISIBLE);
							ratingBar1.setNumStars(Integer.parseInt(maximum_punch));
							ratingBar1.setRating(Integer.parseInt(punchcount));
							
							img.DisplayImage(GlobalData.imagePath + punchimg,
									imageView1);
							textpunches.setVisibility(View.VISIBLE);
							layoutpunch.setVisibility(View.VISIBLE);
							tabimage.setVisibility(View.VISIBLE);
							tabimage.setText("TAP IMAGE TO ACTIVATE");
							mapid.setVisibility(View.VISIBLE);
							couponbtn.setSelected(false);
							punchbtn.setSelected(true);
							clickPunch = true;
						} else if (couponTimer) {

							fb_punchtimetitle.setVisibility(View.GONE);
							fb_timetitle.setVisibility(View.VISIBLE);
							fb_titlemain.setVisibility(View.VISIBLE);

							ratingBar1.setVisibility(View.GONE);
							imageView1.setVisibility(View.GONE);
							textpunches.setVisibility(View.GONE);
							layoutpunch.setVisibility(View.GONE);
							tabimage.setVisibility(View.GONE);
							mapid.setVisibility(View.GONE);
							couponbtn.setSelected(true);
							punchbtn.setSelected(false);
							couponTimercheck = true;

						} else if (showfb) {
							fb_punchtimetitle.setVisibility(View.GONE);
							fb_timetitle.setVisibility(View.VISIBLE);
							fb_titlemain.setVisibility(View.GONE);
							ratingBar1.setVisibility(View.GONE);
							imageView1.setVisibility(View.GONE);
							textpunches.setVisibility(View.GONE);
							layoutpunch.setVisibility(View.GONE);
							tabimage.setVisibility(View.GONE);
							mapid.setVisibility(View.GONE);
							couponbtn.setSelected(true);
							punchbtn.setSelected(false);
							showfbchecker = true;
						}

					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), Listresponse,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		}

		@Override
		protected String doInBackground(String... args) {

			Listresponse = Webservice.GetData(GlobalData.serverName
					+ GlobalData.folderNameOne + "couponkey/" + shopid + "/"
					+ PreferenceConnector.readString(Coupon.this, "loginStatus", null));

			Log.e("Response: ", "> " + Listresponse);

			return Listresponse;
		}
	}

	/**
	 * First step of loading: asks which of the shop's features exist, then starts the matching
	 * detail tasks and getsurvey.
	 */
	private class shopcount extends AsyncTask<String, Void, String> {
		String Listresponse;
		private Context context;
		private ProgressDialog dialog;

		public shopcount(Context ctx) {
			this.context = ctx;
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(
					R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String success) {
			if (dialog.isShowing()) {
				dialog.dismiss();

				JSONObject jObj;

				if (success != null) {
					try {
						jObj = new JSONObject(success);

						try {
							if (jObj.getString("Result").equals("Success")) {

								// Keyresult selects which details to load: coupon, punch card or both
								Keyresult = jObj.getString("Keyresult");
								// Keyresult 0 starts couponkey only, 1 starts punchkey only, 2
								// starts both, and any other value starts neither. The first if
								// stands apart from the else-if chain, but 0 matches nothing in
								// that chain, so no task starts twice.
								if (Keyresult.equals("0")) {

									new couponkey(Coupon.this).execute();

								}

								if (Keyresult.equals("1")) {

									new punchkey(Coupon.this).execute();

								} else if (Keyresult.equals("2")) {

									new couponkey(Coupon.this).execute();
									// The two tasks then run on their own; each one's display
									// block reads flags the other may already have set.
									new punchkey(Coupon.this).execute();
								}
							}

						} catch (Exception e) {
							// A Result other than Success starts nothing and shows no message. A
							// missing key lands here and shows the raw response.
							Toast.makeText(getApplicationContext(), Listresponse,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), Listresponse,
								Toast.LENGTH_SHORT).show();
					}

				}
				// getsurvey starts after every handled shopcount reply, even a null or unparsable
				// one, so the survey options load whatever features the shop has.
				new getsurvey(Coupon.this).execute();
			}
		}

		@Override
		protected String doInBackground(String... args) {

			// The path is shopcount/<shopid>, without the user segment the other requests carry.
			Listresponse = Webservice.GetData(GlobalData.serverName
					+ GlobalData.folderNameOne + "shopcount/" + shopid);

			Log.e("Response: ", "> " + Listresponse);

			return Listresponse;
		}
	}

	/**
	 * Posts the survey answer as JSON: the shop id, the value stored under loginStatus, and the
	 * chosen position. doInBackground always returns null, so onPostExecute reads the Listresponse
	 * field instead of its argument.
	 */
	private class Asyncfeedbackpost extends AsyncTask<String, Void, String> {
		private Context context;
		private ProgressDialog dialog;
		String Listresponse;

		public Asyncfeedbackpost(Context ctx) {

			this.context = ctx;
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(
					R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected void onPostExecute(String success) {
			if (dialog.isShowing()) {
				dialog.dismiss();

				JSONObject jObj;

				// A null Listresponse, as after a JSONException while building the body, is
				// ignored without a message.
				if (Listresponse != null) {
					try {
						jObj = new JSONObject(Listresponse);

						try {
							if (jObj.getString("Result").equals("Success")) {

								Nodata("Sucess");
								// This flag later hides the survey section when the coupon tab is
								// tapped during a countdown.
								coponservayStaus = true;

							} else {

								Nodata("Not sucess");
							}
						} catch (Exception e) {
							Nodata("Not sucess");
						}
						Log.d("imageviewurl", "imgurl" + fld_surveycmtid
								+ fld_surveycmt);
					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), Listresponse,
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		}

		@Override
		protected String doInBackground(String... string) {
			try {

				// Example body for shop 12 with the third radio checked: fld_shopid 12, fld_userid
				// the stored login, and fld_surveycmtid "3" sent as a string.
				JSONStringer userJson = new JSONStringer()
						.object()
						.key("fld_shopid")
						.value(shopid)
						.key("fld_userid")
						.value(PreferenceConnector.readString(Coupon.this, "loginStatus", null))
						.key("fld_surveycmtid")
						.value(String.valueOf(value))
						.endObject();

				Listresponse = Webservice.PostData(GlobalData.serverName
						+ GlobalData.folderNameOne + "addsurvey", userJson);

			} catch (JSONException e) {

			}
			// The null return has no effect on the result, since onPostExecute uses the
			// Listresponse field set above.
			return null;

		}
	}

}
