/*
 * Shows one shop's coupons and loyalty punch card, lets a staff PIN redeem them, collects a
 * feedback choice and counts down until an offer can be used again. On start, shopcount asks the
 * server which offers exist and starts couponkey in mode "0", "1" or "2". couponkey parses the
 * reply into shared fields and boolean flags, then calls couponbuttonmethod or punchbuttonmethod,
 * which show one panel by testing those flags in a fixed order. A confirmed PIN (AsyncPinCheck) or
 * accepted feedback (Asyncfeedbackpost, Asyncfeedbackpostpunch) goes through couponmethod or
 * punchmethod, which usually reloads through couponkey. Countdown timers reload the same way when
 * they finish, and onDestroy cancels them all.
 */
package com.ixnora.floridakeys;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.util.ExceptionHandler;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.ImageLoader;
import com.ixnora.floridakeys.util.Item;
import com.ixnora.floridakeys.util.PreferenceConnector;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Activity for a single shop, chosen by the "shopid" intent extra. Its state lives in fields that
 * the background tasks fill in onPostExecute, on the UI thread, and that click listeners and the
 * two render methods read later. Most of these fields hold only the last coupon or punch record
 * parsed, so whichever code wrote them last decides what the next click acts on.
 */
@SuppressLint("WrongViewCast")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class couponsample extends FragmentActivity {
	/**
	 * Last values parsed from server replies. CouponStatus, ServeyResult and TimeResult are
	 * compared with fixed strings to choose a panel. TimeResult and time_diff, when they are not a
	 * status text, must be "H:M:S" and are split with delimiterTime. coupon_imageid is the coupon
	 * that a PIN or feedback submission applies to.
	 */
	String CouponResult, result, shopid, punchcount, punchimg, Result_type_coupon, image_copuon, coupon_image_id, ServeyResult,CouponStatus,TimeResult,register,p_good,c_good,coupon_imageid,fld_couponimage,fld_priority,maximum_punch, Keyresult,listitem_image, listitem_image_id,delimiterTime = ":",fld_loyaltyid, couponimg,id,time_diff,approved, fld_shopname, fld_shoplat, fld_shoplng, fld_shopaddress,fld_shopphoneno,fld_surveycmtid,fld_surveycmt,coupon_imageid_value;

	/**
	 * value and value1 hold the chosen coupon and punch feedback option, 1 to 6, with 0 meaning
	 * nothing is chosen. count is reset to 0 when the coupon row list is rebuilt.
	 */
	int value = 0, value1 = 0, currentimageindex = 0, count;
	boolean swipe = false, booleanStatus = false;
	Bitmap map = null;
	/**
	 * Flags that pick the panel. couponbuttonmethod and punchbuttonmethod test them in order and
	 * the first true one wins, so a flag takes effect only while every flag tested before it is
	 * false. clickCoupon and clickPunch record which tab was rendered last and decide which PIN
	 * endpoint AsyncPinCheck calls.
	 */
	public boolean Couponstate = false, punchstate = false, CouponAccepted = false, PunchAccepted = false,clickPunch = false,clickCoupon = false,dialogPunch = false,dialogCoupon = false,couponInactive = false,punchInactive = false,couponactiveone = false,punchactiveone = false,couponTimer = false,punchTimer = false,couponTimercheck = false,punchTimercheck = false,showfb = false,notshowfb = false,showfbchecker = false,notshowfbchecker = false,ratingchecker = false,couponbchecker = false,coponservayStaus = false,punchservayStaus = false,coupontime_finished = false,punchtime_finished = false,Activate_cupon_survay = false,Activate_punch_survay = false,Activate_cupon_survay_dialog = false,Activate_punch_survay_dialog = false,couponlistitemvalue = false,noCouponValue = false,noPunchValue = false,multi_coupon = false,multi_survay = false;
	/**
	 * The four PIN digits joined by the dialog's OK button and read by AsyncPinCheck in the
	 * background.
	 */
	protected String str_PIN;
	TextView show_coupon_time, show_punch_time, punchtimer_value,timer_text,timer_value,text_punch_radio0,text_punch_radio1,text_punch_radio2,text_punch_radio3,text_punch_radio4,text_punch_radio5,text_radio0,text_radio1,text_radio2,text_radio3,text_radio4,text_radio5,textslash;
	private TextView textpun, address, tabimage, texmax, punchtimer_text, txtaddr;
	RadioButton one_option, two_option, three_option, four_option,five_option,six_option,punch_radio0,punch_radio1,punch_radio2,punch_radio3, punch_radio4,punch_radio5;
	Button couponbtn,punchbtn,fb_submit,fb_submitpunch;
	Intent i;
	GoogleMap googleMap;
	private Typeface custom_font;
	private TextView ActionBar_Title;
	LatLng shopLocation;
	MarkerOptions markerOptions;
	LinearLayout mapid,layoutpunch,phone_lay,fb_timetitle,fb_titlemain,fb_punch_titlemain,fb_punchtimetitle,show_coupon,container;
	SupportMapFragment supportMapFragment;
	ImageLoader img;
	ImageView imageView1,coupon_activate,close_coupon_image_btn,survay,Phone_image;
	ListView coupon_list;
	Context ctx;
	ArrayList<String> ar;
	ArrayList<String> coupons_image;
	ArrayList<Item> items;
	ScrollView scrollview_id;
	Animation slide_in_left, slide_out_right, slide_in_right, slide_out_left;
	RatingBar ratingBar1;
	RadioGroup radioGroup,punch_radioGroup1;
	/**
	 * countDownTimer drives the coupon wait panels and countDownTimer1 drives the punch wait
	 * panels. Each one is cancelled before it is replaced, so at most one of each runs.
	 */
	CountDownTimer countDownTimer,countDownTimer1;
	// The countdowns of the waiting rows in the coupon list
	ArrayList<CountDownTimer> rowTimers = new ArrayList<CountDownTimer>();
	ArrayList<Bitmap> bitmapList ;
	RelativeLayout pounch_coupon_bg;
	String[] delimtedData;
	ArrayList<String> list  = new ArrayList<String>();
	/**
	 * Written by timecalc, timecalc1 and TimerCoupon just before each starts its own timer, so it
	 * holds only the length of the latest timer started.
	 */
	long totalTimeCountInMilliseconds;
	/**
	 * The coupon record being turned into a row while couponkey rebuilds the multi-coupon list.
	 */
	JSONObject j_couponvalue=new JSONObject();
	/**
	 * The last waiting-coupon record that DynamicTime built a row for.
	 */
	JSONObject jsonObjtime;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates R.menu.main; returning true makes the menu visible.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The action bar's up arrow closes this activity; every other item goes to the
	        // superclass.
	        case android.R.id.home: {
	            finish();
	            return true;
	        }
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the layout is set, so a crash at any later point, including in the
		// background tasks, reaches ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(couponsample.this));
		setContentView(R.layout.couponactivity);
		onCreateData();
	}

	/**
	 * Binds every view, reads the shop id, loads the animations and the map, starts the first two
	 * server requests and attaches the listeners. It must run after setContentView, because each
	 * findViewById here searches that layout.
	 */
	private void onCreateData() {
		coupons_image = new ArrayList<String>();
		items = new ArrayList<Item>();
		ctx = this;
		j_couponvalue = new JSONObject();
		// The custom title layout is set before ActionBar_Title is looked up, because that view
		// comes from R.layout.activity_title and not from the activity layout.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(R.layout.activity_title);

		custom_font = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		ActionBar_Title = (TextView) findViewById(R.id.ActionBar_Title);
		ActionBar_Title.setText("Florida Keys - DealFinder.example");
		ActionBar_Title.setTypeface(custom_font);
		// Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
		ActionBar_Title.setSelected(true);

		DisplayMetrics metrics;
		metrics = getResources().getDisplayMetrics();
		// Screen width in pixels, used to ask for full-width tab buttons; the layout then decides
		// how the two share the row.
		int width = metrics.widthPixels;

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
		address.setTypeface(custom_font);
		Phone_image = (ImageView) findViewById(R.id.Phone_image);
		coupon_list = (ListView) findViewById(R.id.coupon_list);
		pounch_coupon_bg = (RelativeLayout) findViewById(R.id.pounch_coupon_bg);
		textslash = (TextView) findViewById(R.id.textslash);
		container = (LinearLayout)findViewById(R.id.container);
		txtaddr = (TextView) findViewById(R.id.txtaddr);
		txtaddr.setTypeface(custom_font);
		phone_lay = (LinearLayout) findViewById(R.id.phone_lay);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		one_option = (RadioButton) findViewById(R.id.radio0);
		two_option = (RadioButton) findViewById(R.id.radio1);
		three_option = (RadioButton) findViewById(R.id.radio2);
		four_option = (RadioButton) findViewById(R.id.radio3);
		five_option = (RadioButton) findViewById(R.id.radio4);
		six_option = (RadioButton) findViewById(R.id.radio5);
		fb_submit = (Button) findViewById(R.id.fb_submit);
		timer_text = (TextView) findViewById(R.id.timer_text);
		timer_value = (TextView) findViewById(R.id.timer_value);
		fb_punchtimetitle = (LinearLayout) findViewById(R.id.fb_punchtimetitle);
		punchtimer_text = (TextView) findViewById(R.id.punchtimer_text);
		punchtimer_value = (TextView) findViewById(R.id.punchtimer_value);	
		text_radio0 = (TextView) findViewById(R.id.text_radio0);
		text_radio1 = (TextView) findViewById(R.id.text_radio1);
		text_radio2 = (TextView) findViewById(R.id.text_radio2);
		text_radio3 = (TextView) findViewById(R.id.text_radio3);
		text_radio4 = (TextView) findViewById(R.id.text_radio4);
		text_radio5 = (TextView) findViewById(R.id.text_radio5);
		close_coupon_image_btn = (ImageView) findViewById(R.id.close_coupon_image_btn);
		//Punch
		text_punch_radio0 = (TextView) findViewById(R.id.text_punch_radio0);
		text_punch_radio1 = (TextView) findViewById(R.id.text_punch_radio1);
		text_punch_radio2 = (TextView) findViewById(R.id.text_punch_radio2);
		text_punch_radio3 = (TextView) findViewById(R.id.text_punch_radio3);
		text_punch_radio4 = (TextView) findViewById(R.id.text_punch_radio4);
		text_punch_radio5 = (TextView) findViewById(R.id.text_punch_radio5);		
		fb_submitpunch = (Button) findViewById(R.id.fb_submitpunch);
		scrollview_id = (ScrollView) findViewById(R.id.scrollview_id);
		punch_radioGroup1 = (RadioGroup) findViewById(R.id.punch_radioGroup1);
		punch_radio0 = (RadioButton) findViewById(R.id.punch_radio0);
		punch_radio1 = (RadioButton) findViewById(R.id.punch_radio1);
		punch_radio2 = (RadioButton) findViewById(R.id.punch_radio2);
		punch_radio3 = (RadioButton) findViewById(R.id.punch_radio3);
		punch_radio4 = (RadioButton) findViewById(R.id.punch_radio4);
		punch_radio5 = (RadioButton) findViewById(R.id.punch_radio5);
		fb_punch_titlemain = (LinearLayout) findViewById(R.id.fb_punch_titlemain);
		show_coupon_time = (TextView) findViewById(R.id.show_coupon_time);
		show_punch_time = (TextView) findViewById(R.id.show_punch_time);
		show_coupon = (LinearLayout)findViewById(R.id.show_coupon);
		ar  = new ArrayList<String>();

		couponbtn.setWidth(width);
		punchbtn.setWidth(width);
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		img = new ImageLoader(getApplicationContext());
		i = getIntent();
		// shopid goes into every request URL and body; without the extra it stays null and the
		// requests carry "null".
		shopid = i.getStringExtra("shopid");
		// These start empty, so an image path built before any reply is just GlobalData.imagePath.
		couponimg = "";
		punchcount = "";
		punchimg = "";
		slide_in_left = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slide_out_right = AnimationUtils.loadAnimation(this,R.anim.slide_out_right);
		slide_in_right = AnimationUtils.loadAnimation(this,R.anim.slide_in_right);
		slide_out_left = AnimationUtils.loadAnimation(this,R.anim.slide_out_left);
		supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map inside the R.id.map fragment; mapmethod and the inactive-coupon panel centre it
		// on the shop.
		googleMap = supportMapFragment.getMap();

		// Consumes every touch on the rating bar, so the user cannot change it; it only displays
		// punchcount out of maximum_punch.
		ratingBar1 .setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            ratingBar1 .setEnabled(true);
	            ratingBar1 .setClickable(false);
	            ratingBar1 .setFocusableInTouchMode(false);
	            return true;
	        }
	    });
		// shopcount decides whether couponkey loads coupons, the punch card or both, and getsurvey
		// fills the feedback option labels. Both run in the background, each behind its own
		// non-cancelable progress dialog, and report back on the UI thread.
		new shopcount(couponsample.this).execute();	
		new getsurvey(couponsample.this).execute();

		clicklistner();

		// Dials the text in txtaddr, which couponkey fills with the shop's phone number from the
		// server reply.
		phone_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = txtaddr.getText().toString();
		          Intent callIntent = new Intent(Intent.ACTION_CALL);
		          callIntent.setData(Uri.parse("tel:"+number));
		          startActivity(callIntent);
			}
		});

		// Returns from a coupon image to the coupon list: clearing Couponstate and setting
		// couponlistitemvalue makes couponbuttonmethod take its first branch.
		close_coupon_image_btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Couponstate = false;
				couponlistitemvalue = true;
				couponbuttonmethod();
			}
		});
		// Tab and image listeners are attached last, once every view they touch is bound.
		Action();
	}
	
	@SuppressLint("WrongViewCast")
	private void DynamicClickHere(String Obj){
		try {
			final JSONObject jsonObjvalue = new JSONObject(Obj);
			
			LayoutInflater inflater = (LayoutInflater) this.getBaseContext()
	                .getSystemService(LAYOUT_INFLATER_SERVICE);
	        
	        View addView = inflater.inflate(R.layout.couponclickhere, null);
	        
	        ImageView couponlist_imageView1 = (ImageView) addView.findViewById(R.id.couponlist_imageView1);
	        ImageView coupon_activate = (ImageView) addView.findViewById(R.id.coupon_activate);
	        
	        img.DisplayImage(GlobalData.imagePath+jsonObjvalue.getString("fld_couponimage").toString(), couponlist_imageView1);
	        coupon_activate.setImageResource(R.drawable.ic_click_activate);
	        coupon_activate.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					 	try {
							// The row's record is copied into the shared fields, so
							// couponbuttonmethod, the PIN check (coupon_imageid) and the timers
							// all act on this coupon. A missing key is swallowed and leaves the
							// earlier values in place.
							couponimg = jsonObjvalue.getString("fld_couponimage").toString();
							CouponStatus = jsonObjvalue.getString("CouponStatus").toString();
							coupon_imageid = jsonObjvalue.getString("fld_couponid").toString();
							fld_priority = jsonObjvalue.getString("fld_priority").toString();
							ServeyResult = jsonObjvalue.getString("ServeyResult").toString();
							TimeResult = jsonObjvalue.getString("TimeResult").toString();
						} catch (JSONException e) {
						}
					    	 		
					// The same four-way choice couponkey makes for a single coupon: usable now,
					// feedback needed, waiting with feedback, waiting without. Example: "Not
					// Available", "Survey Available", "00:10:00" fails the second test because the
					// time is not "Time Not Available", reaches the third and starts a 600000 ms
					// countdown.
					if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available") && TimeResult.equals("Time Not Available")) {
					    couponlistitemvalue = false;
						Couponstate = true;
					} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available") && TimeResult.equals("Time Not Available")) {
					    Activate_cupon_survay = true;
						Activate_cupon_survay_dialog = true;
						couponTimer = false;
					}else if (CouponStatus.equals("Not Available")&& ServeyResult.equals("Survey Available")) {
						// timecalc reads the shared TimeResult just copied above, so those
						// assignments must come first; it throws if TimeResult is not three
						// colon-separated numbers.
						timecalc();
						timer_value.setText(TimeResult);
						couponTimer = true;
					} else if (CouponStatus.equals("Not Available")&& ServeyResult.equals("Survey Not Available")) {
						timecalc();
						timer_value.setText(TimeResult);
						showfb = true;
					}
					// Cleared on every path, so couponbuttonmethod leaves the list branch and
					// shows the panel chosen above.
					couponlistitemvalue = false;
					couponbuttonmethod();
				}	
			});

	            // Each row goes in at index 0, and couponkey walks the coupons from last to first,
	            // so the rows end in server order. Example: records A, B, C are added as C, then B
	            // on top, then A on top, giving A, B, C.
	            container.addView(addView, 0);

	            // A LayoutTransition on container animates each row as it is added.
	            LayoutTransition transition = new LayoutTransition();
	            container.setLayoutTransition(transition);
		
	} catch (JSONException e) {
	
	}
	      
        }

	/**
	 * Adds a row for a coupon that needs feedback, showing the feedback button image. Clicking it
	 * copies the record into the shared fields and picks a panel with the same four-way test as
	 * DynamicClickHere, then renders the coupon tab.
	 */
	private void DynamicServey(String Obj){
		try {
			final JSONObject jsonObjservay = new JSONObject(Obj);
			
			LayoutInflater inflater = (LayoutInflater) this.getBaseContext()
	                .getSystemService(LAYOUT_INFLATER_SERVICE);
	        
	        View addView = inflater.inflate(R.layout.couponclickhere, null);
	        
	        ImageView couponlist_imageView1 = (ImageView) addView.findViewById(R.id.couponlist_imageView1);
	        ImageView coupon_activate = (ImageView) addView.findViewById(R.id.coupon_activate);
	        img.DisplayImage(GlobalData.imagePath+jsonObjservay.getString("fld_couponimage").toString(), couponlist_imageView1);
	        
	        coupon_activate.setImageResource(R.drawable.ic_click_feedback);
	        coupon_activate.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
						try {
							// booleanStatus marks that a coupon record was picked from a row.
							booleanStatus = true;
							couponimg = jsonObjservay.getString("fld_couponimage").toString();
							CouponStatus = jsonObjservay.getString("CouponStatus").toString();
							coupon_imageid = jsonObjservay.getString("fld_couponid").toString();
							fld_priority = jsonObjservay.getString("fld_priority").toString();
							ServeyResult = jsonObjservay.getString("ServeyResult").toString();
							TimeResult = jsonObjservay.getString("TimeResult").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Same state order as couponkey's single-coupon case; the second test
						// catches feedback with no waiting time, the third feedback with a time to
						// count down.
						if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available") && TimeResult.equals("Time Not Available")) {
						    couponlistitemvalue = false;
							Couponstate = true;
						} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available") && TimeResult.equals("Time Not Available")) {
						    Activate_cupon_survay = true;
						    couponlistitemvalue = false;
							Activate_cupon_survay_dialog = true;
							couponTimer = false;
						}else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")) {
							timecalc();
							couponlistitemvalue = false;
							timer_value.setText(TimeResult);
							couponTimer = true;
						} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
							timecalc();
							timer_value.setText(TimeResult);
							showfb = true;
						}
							couponlistitemvalue = false;
							couponbuttonmethod();
				}
			});
	            container.addView(addView, 0);
	            LayoutTransition transition = new LayoutTransition();
	            container.setLayoutTransition(transition);
		
	} catch (JSONException e) {
	}        
	}
	
	/**
	 * Adds a row for a coupon that is waiting, with a countdown that TimerCoupon runs on the row's
	 * own text view rather than on the shared timer views.
	 */
	private void DynamicTime(String Obj){
		try {
			jsonObjtime = new JSONObject(Obj);
			
			LayoutInflater inflater = (LayoutInflater) this.getBaseContext()
	                .getSystemService(LAYOUT_INFLATER_SERVICE);
	        
	        View addView = inflater.inflate(R.layout.coupontime, null);
	        
	        ImageView couponlist_imageView1 = (ImageView) addView.findViewById(R.id.couponlist_imageView1);
	        TextView time_counter = (TextView) addView.findViewById(R.id.show_coupon_time);
	        img.DisplayImage(GlobalData.imagePath+jsonObjtime.getString("fld_couponimage").toString(), couponlist_imageView1);
					
	            container.addView(addView, 0);
	            LayoutTransition transition = new LayoutTransition();
	            container.setLayoutTransition(transition);
	            
	            // TimeResult must be "H:M:S". The row timer is kept in rowTimers, which couponkey
	            // empties before rebuilding the list and onDestroy cancels.
	            TimerCoupon(time_counter,jsonObjtime.getString("TimeResult").toString());
		
	} catch (JSONException e) {
	
	}
	}

	/**
	 * Maps each feedback option to a number and a verdict for both the coupon and punch groups,
	 * and wires the two submit buttons. The number is the option's position plus one; the first
	 * three options count as "G" and the last three as "B". Example: radio3 gives value 4 and
	 * c_good "B".
	 */
	private void clicklistner() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								switch (checkedId) {
								case R.id.radio0:
									value = 1;
									c_good = "G";
									break;
								case R.id.radio1:
									value = 2;
									c_good = "G";
									break;
								case R.id.radio2:
									value = 3;
									c_good = "G";
									break;
								case R.id.radio3:
									value = 4;
									c_good = "B";
									break;
								case R.id.radio4:
									value = 5;
									c_good = "B";
									break;
								case R.id.radio5:
									value = 6;
									c_good = "B";
									break;
								}
							}
						});
		
		
		// Punch group: the same mapping into value1 and p_good.
		punch_radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.punch_radio0:
					value1 = 1;
					p_good = "G";
					break;
				case R.id.punch_radio1:
					value1 = 2;
					p_good = "G";
					break;
				case R.id.punch_radio2:
					value1 = 3;
					p_good = "G";
					break;
				case R.id.punch_radio3:
					value1 = 4;
					p_good = "B";
					break;
				case R.id.punch_radio4:
					value1 = 5;
					p_good = "B";
					break;
				case R.id.punch_radio5:
					value1 = 6;
					p_good = "B";
					break;
				}
			}
		});

		fb_submit.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The buttons are unchecked before the test, but value keeps the last choice, so
				// the test still sees it. Only 0, as at start or after couponvalue following a
				// successful submit, brings up the prompt.
				one_option.setChecked(false);
				two_option.setChecked(false);
				three_option.setChecked(false);
				four_option.setChecked(false);
				five_option.setChecked(false);
				six_option.setChecked(false);				
				// Comparing the text of value with "0" is the same as value == 0.
				if (String.valueOf(value).equals("0")) {
					Nodata("Please select a comment");
				} else {
					// Asyncfeedbackpost reads value, c_good and coupon_imageid in the background.
					new Asyncfeedbackpost(couponsample.this)
							.execute();

				}

			}
		});

		// Punch counterpart of the coupon submit, using value1 and p_good and starting
		// Asyncfeedbackpostpunch.
		fb_submitpunch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				punch_radio0.setChecked(false);
				punch_radio1.setChecked(false);
				punch_radio2.setChecked(false);
				punch_radio3.setChecked(false);
				punch_radio4.setChecked(false);
				punch_radio5.setChecked(false);
				if (String.valueOf(value1).equals("0")) {
					Nodata("Please select a comment");
				} else {
					new Asyncfeedbackpostpunch(couponsample.this)
							.execute();
				}
			}
		});

	}

	/**
	 * Wires the tab buttons and the offer image.
	 */
	private void Action() {

		imageView1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
					// Tapping the shown coupon or punch image asks for the staff PIN; the offer it
					// redeems depends on clickCoupon or clickPunch, set by the last tab render.
					DialogPin();
			}
		});

		punchbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				punchbuttonmethod();
			}
		});

		// A long press on the coupon tab always returns to the coupon list, whatever state flags
		// are set.
		couponbtn.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v)
			{
				couponlistitemvalue = true;
				couponbuttonmethod();
				return true;
			}
			});  
		couponbtn.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				couponbuttonmethod();
			}
		});

	}
	@SuppressLint("ResourceAsColor")
	protected void couponbuttonmethod(){
		clickCoupon = true;
		clickPunch = false;
		couponactiveone = true;
		punchactiveone = false;
		couponTimercheck = true;
		showfbchecker = true;
		
		// List view: the scroll view holds the rows built by DynamicClickHere, DynamicServey and
		// DynamicTime.
		if (couponlistitemvalue) {
			scrollview_id.setVisibility(View.VISIBLE);	
			imageView1.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			img.DisplayImage(GlobalData.imagePath+couponimg, imageView1);
			tabimage.setVisibility(View.GONE);
			tabimage.setText("SHOW EMPLOYEE TO ACTIVATE");
			mapid.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_timetitle.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			fb_titlemain.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
			clickCoupon = true;
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		} else if (Couponstate) {
			// image_type holds the coupon count from the last couponkey reply. With exactly one
			// coupon there is no list to return to, so the close button is hidden; "1" hides it,
			// "3" shows it.
			coupon_imageid_value = PreferenceConnector.readString(ctx, "image_type", "").toString();
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg)));
			imageView1.setVisibility(View.VISIBLE);
			if(coupon_imageid_value.equals("1")) {
				close_coupon_image_btn.setVisibility(View.GONE);
			} else {
				close_coupon_image_btn.setVisibility(View.VISIBLE);
			}
			img.DisplayImage(GlobalData.imagePath+couponimg, imageView1);
			tabimage.setVisibility(View.VISIBLE);
			tabimage.setText("SHOW EMPLOYEE TO ACTIVATE");
			tabimage.setTextColor(Color.BLACK);
			mapid.setVisibility(View.VISIBLE);
			scrollview_id.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_timetitle.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			fb_titlemain.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
			clickCoupon = true;
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		} else if (couponInactive) {
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg)));
			tabimage.setVisibility(View.VISIBLE);
			tabimage.setText("No Special available at this time");
			tabimage.setTextColor(Color.WHITE);
			scrollview_id.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			mapid.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_timetitle.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			fb_titlemain.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			img.DisplayImage(GlobalData.imagePath+couponimg, imageView1);
			imageView1.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			shopLocation = new LatLng(Double.valueOf(fld_shoplat), Double.valueOf(fld_shoplng));
			googleMap.setMyLocationEnabled(false);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shopLocation, 15));
			markerOptions = new MarkerOptions().title(fld_shopname).position(shopLocation);
			googleMap.addMarker(markerOptions).showInfoWindow();
			couponactiveone = true;
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		} else if (couponTimer) {
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
			fb_timetitle.setVisibility(View.VISIBLE);
			fb_titlemain.setVisibility(View.VISIBLE);
			scrollview_id.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			tabimage.setVisibility(View.GONE);
			mapid.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);

			layoutpunch.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		} else if (showfb) {
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
			show_coupon.setVisibility(View.VISIBLE);
			show_coupon_time.setVisibility(View.VISIBLE);
			scrollview_id.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			fb_timetitle.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			tabimage.setVisibility(View.GONE);
			mapid.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			fb_titlemain.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);

		} else if (Activate_cupon_survay) {
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
			timer_text.setText("Your Offer Will Be Available After Feedback Submission" );
			fb_timetitle.setVisibility(View.VISIBLE);
			fb_titlemain.setVisibility(View.VISIBLE);
			scrollview_id.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			tabimage.setVisibility(View.GONE);
			mapid.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		} else if (noCouponValue) {
			swipe = true;
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
			tabimage.setVisibility(View.VISIBLE);
			tabimage.setText("No Special available at this time");
			tabimage.setTextColor(Color.WHITE);
			scrollview_id.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			fb_timetitle.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			mapid.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			fb_titlemain.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		} else {
			pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
			tabimage.setVisibility(View.VISIBLE);
			tabimage.setText("No Special available at this time");
			tabimage.setTextColor(Color.WHITE);
			scrollview_id.setVisibility(View.GONE);
			close_coupon_image_btn.setVisibility(View.GONE);
			coupon_list.setVisibility(View.GONE);
			show_coupon_time.setVisibility(View.GONE);
			show_punch_time.setVisibility(View.GONE);
			fb_timetitle.setVisibility(View.GONE);
			show_coupon.setVisibility(View.GONE);
			mapid.setVisibility(View.GONE);
			imageView1.setVisibility(View.GONE);
			ratingBar1.setVisibility(View.GONE);
			layoutpunch.setVisibility(View.GONE);
			fb_punchtimetitle.setVisibility(View.GONE);
			fb_titlemain.setVisibility(View.GONE);
			fb_punch_titlemain.setVisibility(View.GONE);
			couponbtn.setSelected(true);
			punchbtn.setSelected(false);
		}
	}
	
	/**
	 * Renders the punch tab, marking it active for AsyncPinCheck. The order is punchstate,
	 * punchInactive, punchTimer, Activate_punch_survay, notshowfb, noPunchValue, then a default
	 * message. Punch panels also show the rating bar and the count row. Their text is black on the
	 * app background image and white on the black background.
	 */
	protected void punchbuttonmethod(){
				swipe = true;
				clickPunch = true;
				clickCoupon = false;
				punchactiveone = true;
				couponactiveone = false;
				punchTimercheck = true;
				notshowfbchecker = true;
				if (punchstate) {
					pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg)));
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("SHOW EMPLOYEE TO ACTIVATE");
					tabimage.setTextColor(Color.BLACK);
					ratingBar1.setVisibility(View.VISIBLE);
					imageView1.setVisibility(View.VISIBLE);
					// The punch card image from the last couponkey reply; punchimg starts empty.
					img.DisplayImage(GlobalData.imagePath + punchimg , imageView1);
					layoutpunch.setVisibility(View.VISIBLE);
					mapid.setVisibility(View.VISIBLE);
					textpun.setTextColor(Color.BLACK);
					texmax.setTextColor(Color.BLACK);
					textslash.setTextColor(Color.BLACK);
					scrollview_id.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					fb_punchtimetitle.setVisibility(View.GONE);
					fb_titlemain.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					fb_punch_titlemain.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					show_punch_time.setVisibility(View.GONE);
					show_coupon.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				} else if (punchInactive) {
					pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("No Special available at this time");
					tabimage.setTextColor(Color.WHITE);
					scrollview_id.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					show_coupon.setVisibility(View.GONE);
					ratingBar1.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + punchimg , imageView1);
					layoutpunch.setVisibility(View.GONE);
					mapid.setVisibility(View.GONE);
					fb_punchtimetitle.setVisibility(View.GONE);
					fb_titlemain.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					fb_punch_titlemain.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					show_punch_time.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				}else if (punchTimer) {
					pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
					fb_punch_titlemain.setVisibility(View.VISIBLE);
					fb_punchtimetitle.setVisibility(View.VISIBLE);
					ratingBar1.setVisibility(View.VISIBLE);
					layoutpunch.setVisibility(View.VISIBLE);
					textpun.setTextColor(Color.WHITE);
					texmax.setTextColor(Color.WHITE);
					textslash.setTextColor(Color.WHITE);
					scrollview_id.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					tabimage.setVisibility(View.GONE);
					tabimage.setText("No Special available at this time");
					fb_titlemain.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + punchimg , imageView1);
					mapid.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					show_punch_time.setVisibility(View.GONE);
					show_coupon.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				} else if (Activate_punch_survay) {
					punchtimer_text.setText("Your Offer Will Be Available After Feedback Submission" );
					fb_punch_titlemain.setVisibility(View.VISIBLE);
					fb_punchtimetitle.setVisibility(View.VISIBLE);
					ratingBar1.setVisibility(View.VISIBLE);
					layoutpunch.setVisibility(View.VISIBLE);
					textpun.setTextColor(Color.WHITE);
					texmax.setTextColor(Color.WHITE);
					textslash.setTextColor(Color.WHITE);
					scrollview_id.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					tabimage.setVisibility(View.GONE);
					tabimage.setText("No Special available at this time");
					fb_titlemain.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + punchimg , imageView1);
					mapid.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					show_punch_time.setVisibility(View.GONE);
					show_coupon.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				} else if (notshowfb) {
					pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
					show_coupon.setVisibility(View.VISIBLE);
					ratingBar1.setVisibility(View.VISIBLE);
					layoutpunch.setVisibility(View.VISIBLE);
					show_punch_time.setVisibility(View.VISIBLE);
					textpun.setTextColor(Color.WHITE);
					texmax.setTextColor(Color.WHITE);
					textslash.setTextColor(Color.WHITE);
					scrollview_id.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					fb_punchtimetitle.setVisibility(View.GONE);
					tabimage.setVisibility(View.GONE);
					tabimage.setText("NO SPECIAL AVAILABLE AT TIS TIME");
					imageView1.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath+ punchimg , imageView1);
					fb_punch_titlemain.setVisibility(View.GONE);
					mapid.setVisibility(View.GONE);
					fb_titlemain.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				} else if (noPunchValue) {
					pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("No Special available at this time");
					scrollview_id.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					show_punch_time.setVisibility(View.GONE);
					fb_punchtimetitle.setVisibility(View.GONE);
					ratingBar1.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath+ punchimg , imageView1);
					layoutpunch.setVisibility(View.GONE);
					mapid.setVisibility(View.GONE);
					fb_titlemain.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				} else {
					pounch_coupon_bg.setBackground((getApplicationContext().getResources().getDrawable(android.R.color.black)));
					tabimage.setVisibility(View.VISIBLE);
					tabimage.setText("No Special available at this time");
					tabimage.setTextColor(Color.WHITE);
					scrollview_id.setVisibility(View.GONE);
					close_coupon_image_btn.setVisibility(View.GONE);
					coupon_list.setVisibility(View.GONE);
					show_coupon_time.setVisibility(View.GONE);
					show_punch_time.setVisibility(View.GONE);
					fb_punchtimetitle.setVisibility(View.GONE);
					ratingBar1.setVisibility(View.GONE);
					imageView1.setVisibility(View.GONE);
					img.DisplayImage(GlobalData.imagePath + punchimg , imageView1);
					layoutpunch.setVisibility(View.GONE);
					mapid.setVisibility(View.GONE);
					fb_titlemain.setVisibility(View.GONE);
					fb_timetitle.setVisibility(View.GONE);
					punchbtn.setSelected(true);
					couponbtn.setSelected(false);
				}
	}
	
	/**
	 * Shows a PIN dialog with no title and a transparent background, and forces the soft keyboard
	 * open. Four fields form the PIN; the fifth only takes part in focus movement.
	 */
	private void DialogPin() {
		final Dialog MyDialog = new Dialog(this);
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyDialog.setContentView(R.layout.dialog_pin);
		MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		MyDialog.show();
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
		final Button okbutton = (Button) MyDialog
				.findViewById(R.id.btn_ok);
		final Button cancelbutton = (Button) MyDialog
				.findViewById(R.id.btn_cancel);
		final ImageView close_image_btn = (ImageView) MyDialog
				.findViewById(R.id.close_image_btn);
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
		txtChave1.requestFocus();
		// Each PIN field moves focus on to the next once a digit is typed
		txtChave1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s)  {
				if(s.toString().length()==1)	{
					txtChave2.requestFocus();
				}	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
		});
		txtChave2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s)  {
				if(s.toString().length()==1)	{
					txtChave3.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
		});
		txtChave3.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s)  {
				if(s.toString().length()==1)	{
					txtChave4.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
		});
		txtChave4.addTextChangedListener(new TextWatcher() {
			// The fourth field sends focus back to the first instead of on to the fifth. Example:
			// typing 1, 2, 3, 4 moves focus 1→2→3→4→1.
			public void afterTextChanged(Editable s)  {
				if(s.toString().length()==1)	{
					
					txtChave1.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		txtChave5.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s)  {
				if(s.toString().length()==1)	{
					txtChave1.requestFocus();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		
		okbutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Fields are joined in order, so "1", "2", "3", "4" gives "1234". The text is read
				// first because both paths below clear the fields.
				str_PIN = txtChave1.getText().toString();
				str_PIN =  str_PIN  + txtChave2.getText().toString();
				str_PIN =  str_PIN  + txtChave3.getText().toString();
				str_PIN =  str_PIN  + txtChave4.getText().toString();
				// Any empty field shows a toast and clears all four, so the whole PIN is entered
				// again.
				if ((txtChave1.length() == 0) || (txtChave2.length() == 0) || (txtChave3.length() == 0) || (txtChave4.length() == 0)) {
					Toast.makeText(getApplicationContext(),
							"Enter PIN#", Toast.LENGTH_LONG).show();
					txtChave1.setText("");
					txtChave2.setText("");
					txtChave3.setText("");
					txtChave4.setText("");
				} else {
					txtChave1.setText("");
					txtChave2.setText("");
					txtChave3.setText("");
					txtChave4.setText("");
					// The dialog is dismissed before AsyncPinCheck starts, so only the task's
					// progress dialog is on screen.
					MyDialog.dismiss();
					new AsyncPinCheck(couponsample.this).execute();
				}
			}
		});
		
		// Cancel only clears the fields and refocuses the first; the dialog stays open.
		cancelbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txtChave1.setText("");
				txtChave2.setText("");
				txtChave3.setText("");
				txtChave4.setText("");
				txtChave1.requestFocus();

			}
		});

		close_image_btn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				((InputMethodManager) couponsample.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
						InputMethodManager.SHOW_FORCED, 0);
				MyDialog.dismiss();
			}
		});
		
	}

	/**
	 * Punch countdown for totalTimeCountInMilliseconds, ticking every 500 ms and writing the time
	 * to both punch wait panels. When it ends it hides them and reloads the punch card with
	 * couponkey "1".
	 */
	private void Timer1() {
		// An earlier punch countdown is cancelled first, otherwise two timers would write to the
		// same views and both would reload on finish.
		if (countDownTimer1 != null) {
			countDownTimer1.cancel();
		}
		countDownTimer1 = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
			@Override
			public void onTick(long leftTimeInMilliseconds) {
				// Remaining time in whole seconds, shown as H:M:S with two digits each. Example:
				// 5415000 ms left is 5415 s, and 5415/3600 = 1, 5415/60 % 60 = 30, 5415 % 60 = 15,
				// giving 01:30:15. Hours past 99 print more digits.
				long seconds = leftTimeInMilliseconds / 1000;
				punchtimer_text.setText("Your Offer Will Be Available After :");
				punchtimer_value.setText(String.format("%02d", seconds / 3600)
						+ ":" + String.format("%02d", (seconds / 60) % 60)
						+ ":" + String.format("%02d", seconds % 60));
				
				show_punch_time.setText(String.format("%02d", seconds / 3600)
						+ ":" + String.format("%02d", (seconds / 60) % 60)
						+ ":" + String.format("%02d", seconds % 60));

			}
			@Override
			public void onFinish() {
				punchtimer_value.setVisibility(View.GONE);
				show_punch_time.setVisibility(View.GONE);
				new couponkey(couponsample.this).execute("1");
			}
		}.start();
	}
	
	/**
	 * Coupon countdown: the same scheme as Timer1, writing to both coupon wait panels and
	 * reloading coupons with couponkey "0" when it ends.
	 */
	private void Timer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
						@Override
			public void onTick(long leftTimeInMilliseconds) {
				timer_text.setText("Your Offer Will Be Available After :");
				long seconds = leftTimeInMilliseconds / 1000;
				show_coupon_time.setText(String.format("%02d", seconds / 3600)
						+ ":" + String.format("%02d", (seconds / 60) % 60)
						+ ":" + String.format("%02d", seconds % 60));
				timer_value.setText(String.format("%02d", seconds / 3600)
						+ ":" + String.format("%02d", (seconds / 60) % 60)
						+ ":" + String.format("%02d", seconds % 60));
			}
			@Override
			public void onFinish() {
				// The reload starts before the views are hidden; its reply arrives later and
				// re-renders the coupon tab.
				new couponkey(couponsample.this).execute("0");
				timer_value.setVisibility(View.GONE);
				show_coupon_time.setVisibility(View.GONE);
			}
		}.start();
	}
	
	/**
	 * Converts time_diff from "H:M:S" to milliseconds and starts Timer1. Example: "02:05:30" gives
	 * 7200 + 300 + 30 = 7530 s, so 7530000 ms. It needs three numeric parts; otherwise
	 * Integer.valueOf or the array index throws.
	 */
	public void timecalc1(){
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
	 * Same conversion for the shared TimeResult, starting Timer; the raw TimeResult shows until
	 * the first tick overwrites it.
	 */
	public void timecalc(){
		timer_value.setText(TimeResult);		
		delimtedData = TimeResult.split(delimiterTime);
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
	 * Shows msg with an OK button. OK re-renders the coupon tab if dialogCoupon is set, otherwise
	 * the punch tab if dialogPunch is set, then closes. It serves both the missing-feedback prompt
	 * and PIN rejection text.
	 */
	public void Nodata(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(couponsample.this);
		alertDialog.setTitle("Florida Keys - DealFinder");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(dialogCoupon){
						couponbuttonmethod();
					} else if(dialogPunch){
						punchbuttonmethod();
					}
					dialog.cancel();
				}
			});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(couponsample.this,DashBoard.class);
		startActivity(i);
	}

	/**
	 * Chooses the punch state after a confirmed PIN or accepted feedback. After a PIN it switches
	 * to the timer state, renders at once and reloads the card; couponkey re-renders when its
	 * reply arrives. After feedback, a required survey (Activate_punch_survay_dialog) leads to a
	 * reload, otherwise to the waiting panel. punchtime_finished leads to the timer panel.
	 */
	public void punchmethod(){
		
		 if (PunchAccepted) {
			                    
			 punchstate = false;
			 punchTimer = true;
			 
			 new couponkey(couponsample.this).execute("1");
			 punchbuttonmethod();

		} else if (punchservayStaus) {
			
			if (Activate_punch_survay_dialog) {
				punchTimer = false;
				notshowfb = false;
				new couponkey(couponsample.this).execute("1");
			} else {
				punchTimer = false;
				notshowfb = true;
				punchbuttonmethod();

			}
		} else if (punchtime_finished) {
			punchTimer = true;
			notshowfb = false;
			punchbuttonmethod();
		}
 }
	
	/**
	 * Back to "nothing chosen" after a successful submit, so the next submit needs a new choice.
	 * clearCheck reports -1 to the listener, which matches no case, so c_good keeps its last
	 * verdict.
	 */
	public void couponvalue(){
	value = 0;
	radioGroup.clearCheck();
   }
	 
	/**
	 * Punch counterpart of couponvalue, clearing value1 and the punch group.
	 */
	public void punchvalue(){
	value1 = 0;
	punch_radioGroup1.clearCheck();
   }
	 
	
	/**
	 * Coupon counterpart of punchmethod. After a PIN, Couponstate is cleared so the redeemed
	 * coupon's panel no longer wins the branch order, couponTimer is set and coupons are reloaded
	 * with "0". After feedback, a required survey leads to a reload, otherwise to the waiting
	 * panel with showfb.
	 */
	public void couponmethod(){
		
		if (CouponAccepted) {
			
						
			Couponstate = false;
			couponTimer = true;
			new couponkey(couponsample.this).execute("0");
			booleanStatus = true;
			couponbuttonmethod();

		} else if (coponservayStaus) {
			
			if (Activate_cupon_survay_dialog) {
				couponTimer = false;
				showfb = false;
				new couponkey(couponsample.this).execute("0");
			} else {
				couponTimer = false;
				showfb = true;
				couponbuttonmethod();
			}
		} else if (coupontime_finished) {
			couponTimer = true;
			showfb = false;
			couponbuttonmethod();
		}
 }
	
	/**
	 * Loads the feedback option texts once. The reply is expected as {"Survey":
	 * [{"fld_surveycmtid", "fld_surveycmt"}, ...]}. Each text is appended to ar, and the first six
	 * label the coupon and punch options at the same position. Extra entries are ignored, and with
	 * fewer the remaining labels keep their layout text.
	 */
	private class getsurvey extends AsyncTask<String, Void, String> {
		private  String servayresponse;
		private Context context;
		private ProgressDialog dialog;
		public getsurvey(Context ctx) {
			context = ctx;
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
			// The reply is handled only while the progress dialog is still showing, which, as it
			// is not cancelable, is the normal case. A null reply is skipped without a message.
			if (dialog.isShowing()) {

				dialog.dismiss();
				if (servayresponse != null) {
					try {
						JSONObject object;
						object = new JSONObject(servayresponse);
					
						// Errors inside the survey array are swallowed; labels filled before the
						// failure stay.
						try {
							String surveyJson = object.getString("Survey");
							JSONArray ja = new JSONArray(surveyJson);
							
							for (int i = 0; i <=ja.length() - 1; i++) {
								JSONObject Obj = ja.getJSONObject(i);
								fld_surveycmtid = Obj.getString("fld_surveycmtid");
								fld_surveycmt = Obj.getString("fld_surveycmt");
								ar.add(fld_surveycmt);
							}
							for (int i = 0; i <=ar.size() - 1; i++) {
								if(i == 0){
								text_radio0.setText(ar.get(i));
								text_punch_radio0.setText(ar.get(i));
								}else if(i == 1){
									text_radio1.setText(ar.get(i));
									text_punch_radio1.setText(ar.get(i));
								}else if(i == 2){
									text_radio2.setText(ar.get(i));
									text_punch_radio2.setText(ar.get(i));
								}else if(i == 3){
									text_radio3.setText(ar.get(i));
									text_punch_radio3.setText(ar.get(i));
								}else if(i == 4){
									text_radio4.setText(ar.get(i));
									text_punch_radio4.setText(ar.get(i));
								}else if(i == 5){
									text_radio5.setText(ar.get(i));
									text_punch_radio5.setText(ar.get(i));
								}
							}
						} catch (Exception e) {

						}
						
						Log.d("imageviewurl", "imgurl" + fld_surveycmtid + fld_surveycmt);

						

					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						// A reply that is not a JSON object shows the server error toast.
						Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// Getting JSON from URL

			servayresponse = Webservice.GetData(
					GlobalData.serverName + GlobalData.folderNameOne
							+ "getsurvey");
			Log.e("Response: ", "> " + servayresponse);
			// The reply travels through servayresponse, which onPostExecute reads after this
			// method returns; the return value is unused.
			return null;

		}
	}

	/**
	 * Sends the chosen punch feedback with coupon id "0". When the reply's "Result" is "Success"
	 * it marks feedback done, hides the punch feedback panel, lets punchmethod choose the next
	 * state and then clears the selection.
	 */
	private class Asyncfeedbackpostpunch extends AsyncTask<String, Void, String> {
		private String Listresponse;
		private Context context;
		private ProgressDialog dialog;
		public Asyncfeedbackpostpunch(Context ctx) {
			context = ctx;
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
				if (Listresponse != null) {
					try {
						JSONObject object;
						object = new JSONObject(Listresponse);

						try {
							if (object.getString("Result").equals("Success")) {
								punchservayStaus = true;
								PunchAccepted = false;
								fb_punch_titlemain.setVisibility(View.GONE);
								// punchmethod runs before punchvalue, but it reads only flags, not
								// value1.
								punchmethod();
								punchvalue();
								
							} 
							
						} catch (Exception e) {
						}
						Log.d("imageviewurl", "imgurl" + fld_surveycmtid + fld_surveycmt);
					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						// A reply that is not a JSON object is shown as raw text in a toast.
						Toast.makeText(getApplicationContext(), Listresponse, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				JSONStringer userJson;

				// Body: shop id, user id from the "loginStatus" preference, coupon id "0", option
				// number value1 and verdict p_good. String.valueOf turns a null p_good into
				// "null".
				userJson = new JSONStringer()
						.object()
						.key("fld_shopid")
						.value(shopid)
						.key("fld_userid")
						.value(PreferenceConnector.readString(couponsample.this, "loginStatus",
										null))
						.key("fld_couponid").value("0")
						.key("fld_surveycmtid").value(String.valueOf(value1))
						.key("fld_surveytype").value(String.valueOf(p_good))
						.endObject();

				Listresponse = Webservice.PostData(
						GlobalData.serverName + GlobalData.folderNameOne
								+ "addpunchsurvey", userJson);
				// Only options 1 to 3, the "G" verdicts, are also posted as a form to a second
				// endpoint with the punch id fld_loyaltyid. That reply is only printed, and any
				// failure there is dropped.
				if ((value1 >= 1) && (value1 <= 3)){ 
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("cmtid", String
							.valueOf(value1)));
					nameValuePairs
							.add(new BasicNameValuePair("userid", PreferenceConnector.readString(
									couponsample.this, "loginStatus", null)));
					nameValuePairs.add(new BasicNameValuePair("punchid", fld_loyaltyid));

					try {
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost("http://www.dealfinder.example/socialmedia/socialmedia.php?");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
						HttpResponse response = httpclient.execute(httppost);

						HttpEntity httpEntity = response.getEntity();
						String mStatus = EntityUtils.toString(httpEntity);
						System.out.println("result : " + mStatus);

					} catch (Exception e) {
						String mStatus = String.valueOf(e.getMessage());
					}
				}

			} catch (JSONException e) {
			}
			return null;
		}
	}

	/**
	 * Coupon counterpart of Asyncfeedbackpostpunch, sending coupon_imageid and value. A reply
	 * whose "Result" is not "Success" is shown as raw text.
	 */
	private class Asyncfeedbackpost extends AsyncTask<String, Void, String> {
		private String Listresponse;
		private Context context;
		private ProgressDialog dialog;
		public Asyncfeedbackpost(Context ctx) {
			context = ctx;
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
				if (Listresponse != null) {
					try {
						JSONObject object;
						object = new JSONObject(Listresponse);

						try {
							if (object.getString("Result").equals("Success")) {
								// coponservayStaus with CouponAccepted cleared makes couponmethod
								// take its feedback branch.
								coponservayStaus = true;
								CouponAccepted = false;
								fb_titlemain.setVisibility(View.GONE);
								couponmethod();
								couponvalue();
								
							} else {
								Toast.makeText(ctx,Listresponse, Toast.LENGTH_SHORT).show();
							}
							
						} catch (Exception e) {

						}
						Log.d("imageviewurl", "imgurl" + fld_surveycmtid + fld_surveycmt);
							} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				JSONStringer userJson;

				// Same body as the punch version, but with the coupon id of the coupon last picked
				// or parsed, the option number value and the verdict c_good.
				userJson = new JSONStringer()
						.object()
						.key("fld_shopid")
						.value(shopid)
						.key("fld_userid")
						.value(PreferenceConnector.readString(couponsample.this, "loginStatus",
										null))
						.key("fld_couponid").value(String.valueOf(coupon_imageid))
						.key("fld_surveycmtid").value(String.valueOf(value))
						.key("fld_surveytype").value(String.valueOf(c_good))
						.endObject();

				Listresponse = Webservice.PostData(
						GlobalData.serverName + GlobalData.folderNameOne
								+ "addcouponsurvey", userJson);
				
				// As for punches, only "G" choices 1 to 3 are also posted to the second endpoint,
				// here with couponid; its reply is only printed.
				if ((value >= 1) && (value <= 3)) {
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("cmtid", String
								.valueOf(value)));
						nameValuePairs
								.add(new BasicNameValuePair("userid", PreferenceConnector.readString(
										couponsample.this, "loginStatus", null)));
						nameValuePairs.add(new BasicNameValuePair("couponid", coupon_imageid));
						try {
							DefaultHttpClient httpclient = new DefaultHttpClient();
							HttpPost httppost = new HttpPost("http://www.dealfinder.example/socialmedia/socialmedia.php?");
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						
							final HttpResponse response = httpclient.execute(httppost);
							final HttpEntity httpEntity = response.getEntity();
							final String mStatus = EntityUtils.toString(httpEntity);
							System.out.println("result : " + mStatus);
						
						} catch (Exception e) {
							final String mStatus = String.valueOf(e.getMessage());
						}
					}
			} catch (JSONException e) {
			}
			return null;
		}
	}
	
	/**
	 * Asks the server which offers the shop has. On "Success", Keyresult "0", "1" or "2" becomes
	 * couponkey's mode; any other value loads nothing. Any other Result sets noCouponValue and
	 * renders the coupon tab's "no special" panel.
	 */
	private class shopcount extends AsyncTask<String, Void, String> {
		private String couponpunch;
		private Context context;
		private ProgressDialog dialog;
		public shopcount(Context ctx) {
			context = ctx;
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
				if (couponpunch != null) {
					try {
						JSONObject jObj;
						jObj = new JSONObject(couponpunch);
						try {
							if (jObj.getString("Result").equals("Success")) {
								Keyresult = jObj.getString("Keyresult");

								// The first test is separate from the "1"/"2" chain, but at most
								// one matches, so each reply starts at most one couponkey.
								if (Keyresult.equals("0")) {
									new couponkey(couponsample.this)
											.execute("0");
								}
								if (Keyresult.equals("1")) {
									new couponkey(couponsample.this)
											.execute("1");
								} else if (Keyresult.equals("2")) {
									new couponkey(couponsample.this)
											.execute("2");

								}
							}  else {
								noCouponValue = true;
								couponbuttonmethod();
							}

						} catch (Exception e) {
						}

					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
					}
				}

			}

		}

		@Override
		protected String doInBackground(String... args) {
			// Getting JSON from URL
			couponpunch = Webservice.GetData(GlobalData.serverName
					+ GlobalData.folderNameOne + "shopcount/"+shopid);

			Log.e("Response: ", "> " + couponpunch);

			return null;

		}

	}

	/**
	 * Loads the punch card, the coupons or both, by the mode passed to execute. doInBackground
	 * fetches; onPostExecute parses into the shared fields and flags and re-renders. Punch data is
	 * handled before coupons, so in mode "2" the coupon tab is rendered last and stays on screen.
	 */
	private class couponkey extends AsyncTask<String, Void, String> {
		private JSONArray couponDetail,punchDetail;
		String PunchResponse, mStatus = "";
		/**
		 * Set from the mode in doInBackground and read in onPostExecute; mStatus starts empty so a
		 * skipped coupon fetch leaves it non-null but unparsable.
		 */
		boolean punchValue = false, CouponValue = false;
		private Context context;
		private ProgressDialog dialog;
		public couponkey(Context ctx) {
			context = ctx;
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

				// Punch reply "Result" values: "Success" with "approved" true or false, "Activate
				// the Survey", or "Failed" with a remaining time.
				if (punchValue && PunchResponse != null) {
					JSONObject jObj;
					try {
						jObj = new JSONObject(PunchResponse);
						try {
							String resultStatus = jObj.getString("Result");
							if (resultStatus.equals("Success")) {

								String approved = jObj.getString("approved");
								// Approved: the card can be punched now. Every record in "Image"
								// overwrites the fields and views, so the last record is the one
								// that stays. The rating bar gets maximum_punch stars with
								// punchcount filled; "10" and "3" show 3 of 10. Non-numeric counts
								// make parseInt throw, which is caught below.
								if (approved.equals("true")) {
									
									
									 
									String punch = jObj.getString("Image");
									punchDetail = new JSONArray(punch);

									for (int i = 0; i <=punchDetail.length() - 1; i++) {
										final JSONObject Obj = punchDetail.getJSONObject(i);
										fld_loyaltyid = Obj.getString("fld_loyaltyid");
										punchcount = Obj.getString("punchcount");
										maximum_punch = Obj.getString("maximum_punch");
										punchimg = Obj.getString("fld_loyaltyimage");
										fld_shopname = Obj.getString("fld_shopname");
										fld_shoplat = Obj.getString("fld_shoplat");
										fld_shoplng = Obj.getString("fld_shoplng");
										fld_shopaddress = Obj.getString("fld_address");
										fld_shopphoneno = Obj.getString("fld_shopphoneno");

										
										ratingBar1 .setNumStars(Integer.parseInt(maximum_punch));
										ratingBar1 .setRating(Integer.parseInt(punchcount));
										address.setText(fld_shopaddress);
										txtaddr.setText(fld_shopphoneno);
										textpun.setText(punchcount);
										texmax.setText(maximum_punch);
										
									}
									// punchstate makes punchbuttonmethod show the punch image;
									// mapmethod centres the map on the shop.
									punchstate = true;
									Log.d("shopaddr" ,"shopaddr" + fld_shopaddress);
									mapmethod();
									
								} else if (approved.equals("false")) {
									
									String punch = jObj.getString("Image");
									punchDetail = new JSONArray(punch);

									for (int i = 0; i <=punchDetail.length() - 1; i++) {
										final JSONObject Obj = punchDetail.getJSONObject(i);
										fld_loyaltyid = Obj.getString("fld_loyaltyid");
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
									Log.d("shopaddr" ,"shopaddr" + fld_shopaddress);
									mapmethod();
								}
							} else if (resultStatus.equals("Activate the Survey")) {
								
								String PunchDetail_activate = jObj.getString("PunchDetail");
								punchDetail = new JSONArray(PunchDetail_activate);
							
								for (int i = 0; i <=punchDetail.length() - 1; i++) {
									final JSONObject Obj = punchDetail.getJSONObject(i);
									fld_loyaltyid = Obj.getString("fld_loyaltyid");
									punchcount = Obj.getString("punchcount");
									maximum_punch = Obj.getString("maximum_punch");
									
									ratingBar1 .setNumStars(Integer.parseInt(maximum_punch));
									ratingBar1 .setRating(Integer.parseInt(punchcount));
									
									textpun.setText(punchcount);
									texmax.setText(maximum_punch);
									
								}
								Activate_punch_survay = true;
								Activate_punch_survay_dialog = true;
								punchTimer = false;
							}else if (resultStatus.equals("Failed")) {
								String timing = jObj.getString("Remaingtime");
								JSONArray array = new JSONArray(timing);
								JSONObject Obj = array.getJSONObject(0);
								register = Obj.getString("register").toString();
								if (register.equals("Available")) {
									time_diff = Obj.getString("time_diff").toString();
									fld_loyaltyid = Obj.getString("fld_loyaltyid");
									punchcount = Obj.getString("punchcount").toString();
									maximum_punch = Obj.getString("maximumcount").toString();
									
									ratingBar1 .setNumStars(Integer.parseInt(maximum_punch));
									ratingBar1 .setRating(Integer.parseInt(punchcount));
									
									punchtimer_value.setText(time_diff);
									textpun.setText(punchcount);
									texmax.setText(maximum_punch);
									timecalc1();
									punchTimer = true;
									
								} else {
									
									fld_loyaltyid = Obj.getString("fld_loyaltyid");
									time_diff = Obj.getString("time_diff").toString();
									punchcount = Obj.getString("punchcount").toString();
									maximum_punch = Obj.getString("maximumcount").toString();

									ratingBar1 .setNumStars(Integer.parseInt(maximum_punch));
									ratingBar1 .setRating(Integer.parseInt(punchcount));
									punchtimer_value.setText(time_diff);
									textpun.setText(punchcount);
									texmax.setText(maximum_punch);
									timecalc1();
									notshowfb = true;
								}
							} 

						} catch (Exception e) {
							String mStatus = e.getMessage();

						}

						Log.d("imageviewurl", "imgurl" + punchimg + punchcount + maximum_punch);
						punchbuttonmethod();
					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
					}
				}

				// Coupon reply shape: {"CouponResult": [{"result": [coupon, ...]}]} with the
				// shop's name, location, address and phone at the top level.
				if (CouponValue && mStatus != null) {
					JSONObject jObj;
					try {
						jObj = new JSONObject(mStatus);
						try {
							
							CouponResult = jObj.getString("CouponResult");
							JSONArray ResultDetails = new JSONArray(CouponResult);

							result = ResultDetails.getJSONObject(0).getString("result");
							couponDetail = new JSONArray(result);
							
							// items is emptied so the adapter shows only this reply's coupons.
							items.clear();
							for (int i = 0; i <=couponDetail.length() - 1; i++) {
								// Written on every pass, but it always ends as the number of
								// coupons, which couponbuttonmethod uses to decide on the close
								// button.
								PreferenceConnector.writeString(ctx,"image_type",String.valueOf(couponDetail.length()));
								final JSONObject Obj = couponDetail.getJSONObject(i);
								CouponStatus = Obj.getString("CouponStatus").toString();
								coupon_imageid = Obj.getString("fld_couponid").toString();
								couponimg = Obj.getString("fld_couponimage").toString();
								fld_priority = Obj.getString("fld_priority").toString();
								ServeyResult = Obj.getString("ServeyResult").toString();
								TimeResult = Obj.getString("TimeResult").toString();
								items.add(new Item(couponimg, coupon_imageid));
							}
							MyAdapter_coupon adapter = new MyAdapter_coupon(couponsample.this, items);
							adapter.notifyDataSetChanged();
							coupon_list.setAdapter(adapter);	
										
							// With exactly one coupon, the status fields left by the loop above
							// set the flag directly. With more, each coupon becomes a row.
							if(couponDetail.length() == 1){
								
								if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available") && TimeResult.equals("Time Not Available")) {
								    couponlistitemvalue = false;
									Couponstate = true;
								} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available") && TimeResult.equals("Time Not Available")) {
								    Activate_cupon_survay = true;
									Activate_cupon_survay_dialog = true;
									couponTimer = false;
								}else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")) {
									timecalc();
									timer_value.setText(TimeResult);
									couponTimer = true;
								} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
									timecalc();
									timer_value.setText(TimeResult);
									showfb = true;
								}
								
							}else {	
								// Before rebuilding, every row timer is cancelled and the rows
								// removed, so a reload started by a finishing row timer leaves no
								// old timers writing to removed views.
								count = 0;
								for (CountDownTimer t : rowTimers) {
									t.cancel();
								}
								rowTimers.clear();
								container.removeAllViews();
									
									// Walking from the last record, with each row inserted at the
									// top, keeps server order. Both feedback cases use
									// DynamicServey, waiting without feedback uses DynamicTime,
									// and a record matching no case gets no row.
									for (int i = couponDetail.length() - 1; i >= 0 ; i--) {
										final JSONObject Obj = couponDetail.getJSONObject(i);
										j_couponvalue = Obj;
										CouponStatus = Obj.getString("CouponStatus").toString();
										coupon_imageid = Obj.getString("fld_couponid").toString();
										couponimg = Obj.getString("fld_couponimage").toString();
										fld_priority = Obj.getString("fld_priority").toString();
										ServeyResult = Obj.getString("ServeyResult").toString();
										TimeResult = Obj.getString("TimeResult").toString();
										if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available") && TimeResult.equals("Time Not Available")) {
											DynamicClickHere(j_couponvalue.toString());
										} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available") && TimeResult.equals("Time Not Available")) {
											DynamicServey(j_couponvalue.toString());
										}else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")) {
											DynamicServey(j_couponvalue.toString());
										} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
											DynamicTime(j_couponvalue.toString());
										}
									}
							 // Makes couponbuttonmethod show the row list.
							 couponlistitemvalue = true;
							}
							
							// mapmethod needs the shop's latitude and longitude from here. If they
							// are missing, the exception is swallowed and couponbuttonmethod still
							// runs.
							fld_shopname = jObj.getString("fld_shopname");
							fld_shoplat = jObj.getString("fld_shoplat");
							fld_shoplng = jObj.getString("fld_shoplng");
							fld_shopaddress = jObj.getString("fld_address");
							fld_shopphoneno = jObj.getString("fld_shopphoneno");
							address.setText(fld_shopaddress);
							txtaddr.setText(fld_shopphoneno);
							mapmethod();
							
						} catch (Exception e) {

						}
						couponbuttonmethod();
					} catch (JSONException e) {
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}

		@Override
		protected String doInBackground(String... args) {

			// "0" loads coupons, "1" the punch card, "2" both
			id = args[0];

			// The mode is also kept in the activity field id. Any other mode sets neither flag, so
			// nothing is fetched and onPostExecute only dismisses the dialog.
			if (id.equals("0")) {
				CouponValue = true;
				punchValue = false;
			} else if (id.equals("1")) {
				CouponValue = false;
				punchValue = true;
			} else if (id.equals("2")) {
				CouponValue = true;
				punchValue = true;
			}

			// The punch card is fetched by GET with the shop id and the user id from the
			// "loginStatus" preference in the path.
			if (punchValue) {
				PunchResponse = Webservice.GetData(GlobalData.serverName
						+ GlobalData.folderNameOne + "punchkey/"
						+ shopid + "/" + PreferenceConnector.readString(couponsample.this, "loginStatus",
								null));
				Log.e("PunchResponse: ", "> " + PunchResponse);
			}

			// Coupons are posted as a form with shopid and userid, and the reply is read as text
			// into mStatus. On failure mStatus holds the exception message instead, and
			// onPostExecute shows the server error toast unless that text parses as a JSON object.
			if (CouponValue) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("shopid", shopid));
				nameValuePairs.add(new BasicNameValuePair("userid", PreferenceConnector.readString(
								couponsample.this, "loginStatus", null)));
				try {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://www.dealfinder.example/api/couponapi.php?");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
					final HttpResponse response = httpclient.execute(httppost);
					final HttpEntity httpEntity = response.getEntity();
					mStatus = EntityUtils.toString(httpEntity);
					System.out.println("result : " + mStatus);
				
				} catch (Exception e) {
					mStatus = String.valueOf(e.getMessage());
				}
			}

			return null;
		}
	}

	/**
	 * Sends str_PIN to the punch or coupon count endpoint, depending on the tab rendered last; the
	 * coupon path also carries coupon_imageid, so the PIN applies to the coupon last picked. A
	 * "result" of "success" updates the state; any other result text is shown through Nodata.
	 */
	private class AsyncPinCheck extends AsyncTask<String, Void, String> {

		private String pinResult, Pinkeyresponse;
		private Context context;
		private ProgressDialog dialog;
		public AsyncPinCheck(Context ctx) {
			context = ctx;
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

				if (Pinkeyresponse != null) {
					JSONObject jObj;
					try {
						jObj = new JSONObject(Pinkeyresponse);
						try {
							pinResult = jObj.getString("result");
							// A punch success takes the new punchcount from the reply and
							// maximum_punch from the last couponkey load. If that load never set
							// it, parseInt throws and the server error toast appears.
							if (pinResult.equals("success")) {
								if(clickPunch)	{
									punchcount = jObj.getString("punchcount");
									ratingBar1 .setNumStars(Integer.parseInt(maximum_punch));	
									ratingBar1 .setRating(Integer.parseInt(punchcount));									
									textpun.setText(punchcount);
									texmax.setText(maximum_punch);
									PunchAccepted = true;
									punchmethod();

								} else if(clickCoupon){
									CouponAccepted = true;
									couponmethod();
								}
							} else {
								((InputMethodManager) couponsample.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
										InputMethodManager.SHOW_FORCED, 0);
								Nodata(pinResult);
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "Server Error Please try again!", Toast.LENGTH_SHORT).show();
					}

				}

			}

		}

		@Override
		protected String doInBackground(String... args) {
			// Getting JSON from URL
			
			if (clickPunch) {
				Pinkeyresponse = Webservice.GetData(GlobalData.serverName
						+ GlobalData.folderNameOne + "punchcount/" + shopid
						+ "/" + PreferenceConnector.readString(couponsample.this,
										"loginStatus", null)
						+ "/" + str_PIN);

			} else if (clickCoupon) {
				Pinkeyresponse = Webservice.GetData(GlobalData.serverName
						+ GlobalData.folderNameOne + "couponcount/" + shopid
						+ "/" + PreferenceConnector.readString(couponsample.this,
										"loginStatus", null)
						+ "/" + str_PIN + "/" + coupon_imageid);
			}

			Log.e("Response: ", "> " + Pinkeyresponse);

			return null;
		}
	}
	
	/**
	 * Centres the map on the shop at zoom 15 and adds a marker titled with the shop name, its info
	 * window open, with the user's location layer off. fld_shoplat and fld_shoplng must be decimal
	 * strings; Double.valueOf throws on null or other text.
	 */
	private void mapmethod(){
		shopLocation = new LatLng(Double.valueOf(fld_shoplat), Double.valueOf(fld_shoplng));
		googleMap.setMyLocationEnabled(false);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shopLocation, 15));
		markerOptions = new MarkerOptions().title(fld_shopname).position(shopLocation);
		googleMap.addMarker(markerOptions).showInfoWindow();
	}
	
	/**
	 * Row countdown for a waiting coupon. Time is converted like timecalc: "00:00:45" gives 45 s,
	 * so 45000 ms. It ticks every 500 ms into the row's own text view, and the timer is kept in
	 * rowTimers for later cancellation.
	 */
	private void TimerCoupon(final TextView run, String Time){
		String[] delimtedData = Time.split(delimiterTime);
		int Hour = Integer.valueOf(delimtedData[0]);
		int Minitues = Integer.valueOf(delimtedData[1]);
		int secnds = Integer.valueOf(delimtedData[2]);
		Hour = Hour * 3600;
		Minitues = Minitues * 60;
		int totalSeconds = Hour + Minitues + secnds;
		totalTimeCountInMilliseconds = totalSeconds * 1000;
		
		rowTimers.add(new CountDownTimer(totalTimeCountInMilliseconds, 500) {
						@Override
			public void onTick(long leftTimeInMilliseconds) {
				long seconds = leftTimeInMilliseconds / 1000;
				run.setText(String.format("%02d", seconds / 3600)
						+ ":" + String.format("%02d", (seconds / 60) % 60)
						+ ":" + String.format("%02d", seconds % 60));
			}
			@Override
			public void onFinish() {
				// A finishing row reloads all coupons; couponkey then cancels every row timer and
				// rebuilds the rows from the new reply.
				new couponkey(couponsample.this).execute("0");
			}
		}.start());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (countDownTimer1 != null) {
			countDownTimer1.cancel();
		}
		for (CountDownTimer t : rowTimers) {
			t.cancel();
		}
	}
	
}
