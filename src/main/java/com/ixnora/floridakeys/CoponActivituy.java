/*
 * Shows one shop's coupon and punch-card offers, each with a map, an image, PIN redemption, a
 * feedback survey, a countdown and Facebook sharing. onCreate binds the views and starts
 * IntialData, which fetches the shop's app package, the offer-kind code Keyresult and the survey
 * comments, then starts LoadCounponPunch. That task fetches the coupon and/or punch replies, which
 * ParsingCoupon and ParsingPunch turn into the state strings couponAvailable, punchAvailable and
 * ListorSingle. The coupon and punch tab listeners read those strings when clicked to choose the
 * visible panel, and code elsewhere reopens a tab with performClick after changing them. A
 * successful PIN, an accepted survey answer and every finished countdown start LoadCounponPunch
 * again, so that fetch, parse and click cycle is how the screen refreshes.
 */
package com.ixnora.floridakeys;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.ImageLoader;
import com.ixnora.floridakeys.util.PreferenceConnector;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Screen for one shop, named by the "shopid" intent extra. Listeners, task callbacks and timers
 * share state only through the fields below. The background halves of the tasks write some of them
 * (Keyresult, pinstatus, the raw replies), and each task's onPostExecute then reads them on the
 * main thread.
 */
public class CoponActivituy extends FragmentActivity {
	/**
	 * Package name of the shop's own Android app, taken from the first "Shopdetails" entry of the
	 * package reply; both download buttons open its store page. Being static, it is shared by
	 * every instance of this screen and stays "" until a reply succeeds.
	 */
	public static String packAgeName = "";
	DataBaseHelper myDbHelper;
	/**
	 * countDownTimer holds the latest list-row countdown, countDownTimer1 the latest coupon,
	 * coupon-survey or punch countdown, and countDownTimer2 the punch-survey countdown. Each holds
	 * only the most recent reference; the lists below keep them all.
	 */
	CountDownTimer countDownTimer, countDownTimer1,countDownTimer2;
	// Every countdown started here, and those of the waiting rows in the coupon list; cancelled at
	// destroy, the rows' also when the list is rebuilt.
	ArrayList<CountDownTimer> timers = new ArrayList<CountDownTimer>(), rowTimers = new ArrayList<CountDownTimer>();
	TextView text_radio0, text_radio1, text_radio2, text_radio3, text_radio4, text_radio5;
	TextView  punch_text_radio0, punch_text_radio1, punch_text_radio2, punch_text_radio3, punch_text_radio4, punch_text_radio5;
	/**
	 * Scratch value that each timer method writes just before it builds a CountDownTimer; nothing
	 * reads it afterwards.
	 */
	long totalTimeCountInMilliseconds;
	private Typeface custom_font;
	Context ctx;
	/**
	 * ServeyResult keeps the raw survey-comments reply from IntialData, and the punch fields hold
	 * the last entry parsed by ParsingPunch. couponAvailable is the coupon state: "Coupon",
	 * "Survey", "SurveyTime", "Time", or any other value, which shows the nothing-available title.
	 */
	String  ServeyResult = "", punchCount, punchTimeResult, loyelID, punchMax,punchImg,punchShopName,punchShopLat,punchShopLNg,punchShopAddress,punchShoPhone,couponAvailable = "";
	private TextView coupon_title, punch_title, servayTitle,punch_servayTitle, coupon_address, punch_address, punch_max, punch_textslash, punch_servay_max, punch_count, punch_servay_count, 
	punch_servay_timer_text,punch_servay_timer_value,servay_timer_text, ActionBar_Title,thk1,thk2,thk3,punch_thk1,punch_thk2,punch_thk3,servay_timer_value,coupon_phone,punch_phone;
	TextView common_title;
	RelativeLayout couponaddView,title_common;
	Button couponbtn, punchbtn, FBSharingCoupon, FBSharingPunch,serveySubmit,punch_serveySubmit,coupon_servaySubmit;
	LinearLayout commonservay,commonservaypunch, container,punch_phone_lay,copon_phone_lay;
	/**
	 * Keyresult decides which offers are fetched: "0" coupon only, "1" punch only, "2" both; any
	 * other text makes LoadCounponPunch fetch nothing. back is the "back" intent extra; "true"
	 * makes Up and Back open DashBoard instead of finishing.
	 */
	String TimeResult, Keyresult = "", PackageUrlResponse, back;
	RadioGroup punch_radioGroup, radioGroup;
	RadioButton one_option, two_option, three_option, four_option, five_option, six_option;
	RadioButton punch_one_option, punch_two_option, punch_three_option, punch_four_option, punch_five_option, punch_six_option;
	String[] delimtedData;
	/**
	 * Coupon entries parsed from the coupon reply. Its length picks single or list mode, and each
	 * list row keeps its index into this array as its view id.
	 */
	JSONArray couponDetail;
	String delimiterTime = ":";
	RatingBar punch_servay_rating;
	/**
	 * OfferStatus comes from the punch reply's "Offer". CopuntimerStatus, Copuntimer,
	 * PunchtimerStatus and Punchtimer each stop a tab click from starting a second countdown of
	 * its kind while one runs; each is cleared in that countdown's onFinish.
	 */
	boolean couponBtn = false,punchBtn=false,OfferStatus=false,PunchtimerStatus=false, CopuntimerStatus=false, Copuntimer=false, Punchtimer=false;
	int position;
	private UiLifecycleHelper uiHelper;
	TextView show_coupon_timer_text, show_coupon_timer, show_punch_timer_text, show_punch_timer;
	RelativeLayout coupon_timer, punch_timer;
	RatingBar ratingBar1;
	ImageView couponImage, punchImage, coupon_closebtn, couponDownloadApp, punchDownloadApp;
	GoogleMap googleMapCoupon, googleMapPunch;
	ImageLoader imgloader;
	RelativeLayout punch_common, copon_common;
	/**
	 * couponRadioID and punchRadioID carry the chosen survey row ("1" to "6"), and the matching
	 * Value fields carry its "G" or "B" kind. pinstatus names the tab to reopen after a fetch.
	 * ListorSingle is "Single", "Multiple", or "" when nothing is parsed. str_PIN holds the four
	 * PIN boxes joined.
	 */
	String couponShopName, couponShopLat, couponShopLNg, couponShopAddress, couponShoPhone, userId,
			shopid, couponRadioID = "", punchRadioID = "", pinstatus = "", couponImageID, couponRadioValue = "", punchRadioValue = "",
			couponImg, punchAvailable = "", ListorSingle = "", str_PIN = "";
	SupportMapFragment supportMapCounpon, supportMapPunch;
	MarkerOptions markerOptions;
	ScrollView scrollViewid;
	LoginButton authButton;
	/**
	 * Survey comment texts in reply order, appended by IntialData; LoadRadio shows at most the
	 * first six.
	 */
	ArrayList<String> radioList = new ArrayList<String>();
	/**
	 * multiple turns true once the coupon list has been built, and single whenever one coupon's
	 * panel is shown. With both true, the next coupon-tab click returns to the list.
	 */
	boolean listClickStatus = false, multiple = false, single = false;
	InterstitialAd interstitial;
	AdView mAdView;
	/**
	 * fbText records which tab asked to share ("fbCopon" or "fbPunch"), so the login callback can
	 * share the matching image URL. Each image URL is filled in when its tab shows the image.
	 */
	String fbText = "",fbCoponImage="",fbPunchImage="";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Up follows the same rule as onBackPressed below.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (back.equals("true")) {
				Intent i = new Intent(CoponActivituy.this, DashBoard.class);
				startActivity(i);
			} else {
				finish();
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		// callback is a field initializer, so it is already assigned when onCreate runs. The
		// helper gets onCreate first, like the lifecycle forwards further down.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

	   authButton = (LoginButton) findViewById(R.id.authButton);
		Log.i("MMCoupons ", "Loading the Coupon and punch related For particular Business place");
		ctx = this;
		imgloader = new ImageLoader(getApplicationContext());
		// The value read under "loginStatus" is used as the user id in every offer, PIN and
		// feedback request.
		userId = PreferenceConnector.readString(CoponActivituy.this, "loginStatus", null);
		PreferenceConnector.writeString(getApplicationContext(), "tempID", "");
		couponDownloadApp = (ImageView) findViewById(R.id.couponDownloadApp);
		punchDownloadApp = (ImageView) findViewById(R.id.punchDownloadApp);
		
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setCustomView(R.layout.activity_title);
		
		
		custom_font = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
		ActionBar_Title = (TextView) findViewById(R.id.ActionBar_Title);
		ActionBar_Title.setText("Florida Keys - SunDeals.example");
		ActionBar_Title.setTypeface(custom_font);
		ActionBar_Title.setSelected(true);
		
		IdsfromXML();
		applyFont();
		
		// Banner ad sized to the screen width; its listener reacts to neither a load nor a
		// failure.
		PublisherAdView adView = (PublisherAdView) this.findViewById(R.id.eventimg);
		adView.setAdSizes(AdSize.SMART_BANNER);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				
			}
			
			@Override
			public void onAdFailedToLoad(int errorcode) {
			}
		});
		
		
		new IntialData(CoponActivituy.this).execute();
		ButtonAction();
		LoadFb();
		
		
	}
/**
 * The login button's status callback finishes a share that was started without an open session.
 * Once the session opens, it shows the feed dialog with the coupon image when fbText is "fbCopon"
 * and with the punch image otherwise. Login errors are only logged.
 */
private void LoadFb(){
	 authButton.setOnErrorListener(new LoginButton.OnErrorListener() {
			@Override
			public void onError(FacebookException error) {
				Log.i("Facebook", "Error " + error.getMessage());
			}
		});
		authButton.setSessionStatusCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					
					if(fbText.equals("fbCopon")){
					
						publishFeedDialog(fbCoponImage);
					}
					else{
					
						publishFeedDialog(fbPunchImage);
					}
				}
			}
		});
}
   

 /**
  * Returns true when PackageManager knows the package; NameNotFoundException means it is not
  * installed. IntialData uses this to hide the download buttons when the shop's app is already
  * present.
  */
 private boolean appInstalledOrNot(String uri) {
	PackageManager packageManager = getPackageManager();
	boolean app_installed = false;
	try {
		packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		app_installed = true;
	} catch (PackageManager.NameNotFoundException e) {
		app_installed = false;
	}
	return app_installed;
}

    /**
     * Wires every button on the screen. It runs after IdsfromXML because each listener is set on a
     * field that method fills. Both tab listeners read the state fields at click time, so other
     * code reopens a tab by calling performClick after changing those fields.
     */
    private void  ButtonAction()
    {
    	couponDownloadApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the shop app's page in the store app. When no activity handles that URI,
				// ActivityNotFoundException falls back to the store's web page. Both download
				// buttons do the same, since packAgeName names the one shop app.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ packAgeName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ packAgeName)));
				}
			}
		});
		
        punchDownloadApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ packAgeName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ packAgeName)));
				}
			}
		});	
        
        // When the native share dialog can be shown, it is used and tracked by uiHelper, so its
        // result reaches dialogCallback through onActivityResult. Otherwise an open session goes
        // straight to the feed dialog. A closed session is opened and the login button pressed,
        // and its callback in LoadFb shows the feed dialog once logged in. fbText is set first so
        // that callback picks the coupon image.
        FBSharingCoupon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				fbText="fbCopon";
				
					if (FacebookDialog.canPresentShareDialog(CoponActivituy.this,
							 FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
						    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(CoponActivituy.this)
							.setApplicationName("Florida Keys Coupon App!")
							.setLink("http://www.sundeals.example/")
							.setDescription("DOWNLOAD YOUR FREE SUN DEALS APP TODAY and enjoy tons of savings in the #FloridaKeys")
							.setPicture(fbCoponImage)
							.build();
				      uiHelper.trackPendingDialogCall(shareDialog.present());
				  }
				  else{
					  if(Session.getActiveSession()!=null&&
							  Session.getActiveSession().isOpened()){
						  publishFeedDialog(fbCoponImage);   
					   }
					  else{
						  Session.openActiveSession(CoponActivituy.this, true,callback);
						  authButton.performClick();				  
					  }
					
				  }
			}
		});	
        // Same flow as the coupon share, with the punch image and fbText "fbPunch".
        FBSharingPunch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fbText="fbPunch";
				
					if (FacebookDialog.canPresentShareDialog(CoponActivituy.this,
							 FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
						    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(CoponActivituy.this)
							.setApplicationName("Florida Keys Coupon App!")
							.setLink("http://www.sundeals.example/")
							.setDescription("DOWNLOAD YOUR FREE SUN DEALS APP TODAY and enjoy tons of savings in the #FloridaKeys")
							.setPicture(fbPunchImage)
							.build();
				      uiHelper.trackPendingDialogCall(shareDialog.present());
				  }
				  else{
					  if(Session.getActiveSession()!=null&&
							  Session.getActiveSession().isOpened()){
						  publishFeedDialog(fbPunchImage);   
					   }
					  else{
						  Session.openActiveSession(CoponActivituy.this, true,callback);
						  authButton.performClick();				  
					  }
					
				  }
			}
		});	
		// Coupon tab: every panel is hidden first, so only the one picked below is visible.
		// ListorSingle chooses between one coupon's panel, the list and the nothing-available
		// title; couponAvailable then picks which single panel to show.
		couponbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
			
				container.setVisibility(View.GONE);
				copon_common.setVisibility(View.GONE);
				punch_common.setVisibility(View.GONE);
				commonservaypunch.setVisibility(View.GONE);
				commonservay.setVisibility(View.GONE);
				punch_timer.setVisibility(View.GONE);
				coupon_timer.setVisibility(View.GONE);
				title_common.setVisibility(View.GONE);
				copon_common.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg));
				couponbtn.setSelected(true);
				punchbtn.setSelected(false);
				// Returns from a coupon opened out of the list. Example: with three coupons, the
				// list was built (multiple true) and a row opened its panel (single true), so this
				// click, or the one after a refresh, switches to "Multiple" and clears single. A
				// shop with one coupon never takes this path.
				if (single&&multiple){
					if(couponDetail.length()!=1){
						ListorSingle="Multiple";
						single=false;	
					}	
				}
				if (ListorSingle.equals("Single")) {
					if (couponAvailable.equals("Coupon")){
						single=true;
						scrollViewid.scrollTo(0, 0);
						copon_common.setVisibility(View.VISIBLE);
						// Coordinates arrive as text. The camera moves to the shop at zoom 17
						// before the marker is added.
						LatLng shopLocation = new LatLng(Double.valueOf(couponShopLat),
								Double.valueOf(couponShopLNg));
						googleMapCoupon.moveCamera(CameraUpdateFactory.newLatLngZoom(shopLocation, 17));
						// getString turns a JSON null into the text "null", which is blanked so
						// the marker title stays empty.
						if(couponShopName.equals("null")){
							couponShopName="";
						}
						googleMapCoupon.addMarker(new MarkerOptions().title(couponShopName).position(shopLocation)).showInfoWindow();
						// Only ".GIF" or ".gif" in the name sends the image through Ion, which can
						// animate it. Other names, including mixed case such as ".Gif", go to
						// ImageLoader. Either way the full URL is kept for sharing.
						if (couponImg.contains(".GIF")|| couponImg.contains(".gif")) {
							Ion.with(couponImage).load(GlobalData.imagePath	+ couponImg);
							fbCoponImage=GlobalData.imagePath	+ couponImg;
						} else {
							imgloader.DisplayImage(GlobalData.imagePath + couponImg,couponImage);
							fbCoponImage=GlobalData.imagePath + couponImg;
						}
						coupon_address.setText(couponShopAddress);
						coupon_phone.setText(couponShoPhone);
						coupon_title.setText("SHOW EMPLOYEE TO ACTIVATE");
						// The close button returns to the list, so it is shown only when there is
						// a list to return to.
						if (couponDetail.length() != 1) {
							coupon_closebtn.setVisibility(View.VISIBLE);
						} else {
							coupon_closebtn.setVisibility(View.GONE);
						}
					} else if (couponAvailable.equals("Survey")) {
						// Survey without a wait: the survey panel with the plain prompt, and the
						// answer labels filled from radioList.
						single=true;
						servay_timer_text.setText("");
						commonservay.setVisibility(View.VISIBLE);
						servay_timer_text.setText(getResources().getString(R.string.n_servay));
						LoadRadio();
					} else if (couponAvailable.equals("SurveyTime")) {
						// SurveyTime: the survey panel shows, and TimerCalu turns its prompt into
						// a countdown of TimeResult, given as "H:M:S".
						single=true;
						servay_timer_text.setText("");
						commonservay.setVisibility(View.VISIBLE);
						String Text = getResources().getString(R.string.fb_time_text);
						// Starts the survey countdown once per countdown. The flag stops repeated
						// tab clicks from starting more timers until this one finishes.
						if(!CopuntimerStatus){
							CopuntimerStatus=true;
							TimerCalu(Text, TimeResult);
						}
					    LoadRadio();
					}
					else if (couponAvailable.equals("Time")) {
						// Time: only the countdown panel shows. TimerCoupon counts TimeResult down
						// and refetches when it ends.
						single=true;
						coupon_timer.setVisibility(View.VISIBLE);
						if(!Copuntimer){
							Copuntimer=true;
							TimerCoupon(TimeResult);
						}				
					}
					else {
						// Any other couponAvailable shows the nothing-available title; this
						// includes "" and a server Result text copied in by LoadCounponPunch.
						title_common.setVisibility(View.VISIBLE);
						title_common.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg));
					}
				} else if (ListorSingle.equals("Multiple")) {
					// The list is rebuilt from couponDetail on every click, and the previous rows'
					// countdowns are cancelled.
					container.setVisibility(View.VISIBLE);
					DynamicViewAdd();	
					multiple = true;
				}
				else {
					title_common.setVisibility(View.VISIBLE);	
					title_common.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg));
				}
			}
		});

		// Punch tab: clears both maps' markers and hides every panel, then picks a panel from
		// punchAvailable.
		punchbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
			
				googleMapCoupon.clear();
				googleMapPunch.clear();
				container.setVisibility(View.GONE);
				copon_common.setVisibility(View.GONE);
				punch_common.setVisibility(View.GONE);
				commonservaypunch.setVisibility(View.GONE);
				commonservay.setVisibility(View.GONE);
				punch_timer.setVisibility(View.GONE);
				coupon_timer.setVisibility(View.GONE);
				title_common.setVisibility(View.GONE);
				couponbtn.setSelected(false);
				punchbtn.setSelected(true);
				punch_common.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.ic_app_bg));
				if (punchAvailable.equals("Punch")) {
					punch_common.setVisibility(View.VISIBLE);
					LatLng shopLocation = new LatLng(Double.valueOf(punchShopLat), Double.valueOf(punchShopLNg));
					googleMapPunch.moveCamera(CameraUpdateFactory.newLatLngZoom(shopLocation, 17));
					if(punchShopName.equals("null")){
						punchShopName="";
					}
					googleMapPunch.addMarker(new MarkerOptions().title(punchShopName).position(shopLocation)).showInfoWindow();

					punch_title.setText("SHOW EMPLOYEE TO ACTIVATE");
					punch_address.setText(punchShopAddress);
					punch_phone.setText(punchShoPhone);
					// With OfferStatus false the card shows progress: punchMax "10" and punchCount
					// "4" give ten stars with four filled, plus "4" / "10". With OfferStatus true
					// the success image replaces the card and the progress views are hidden.
					if(!OfferStatus){
						ratingBar1.setVisibility(View.VISIBLE);
						punch_count.setVisibility(View.VISIBLE);
						punch_max.setVisibility(View.VISIBLE);
						punch_textslash.setVisibility(View.VISIBLE);
						if (punchImg.contains(".GIF") || punchImg.contains(".gif")) {
							Ion.with(punchImage).load(GlobalData.imagePath + punchImg);
							fbPunchImage=GlobalData.imagePath + punchImg;
						} else {
							imgloader.DisplayImage(GlobalData.imagePath + punchImg,punchImage);
							fbPunchImage=GlobalData.imagePath + punchImg;
						}
						// Max and star count take the same value, so one star stands for one
						// punch.
						ratingBar1.setMax(Integer.valueOf(punchMax));
						ratingBar1.setNumStars(Integer.parseInt(punchMax));
						ratingBar1.setRating(Integer.parseInt(punchCount));
						punch_count.setText(punchCount);
						punch_max.setText(punchMax);
					}
					else{
							imgloader.DisplayImage("http://www.sundeals.example/success.png"	,punchImage);
							fbPunchImage="http://www.sundeals.example/success.png";
							ratingBar1.setVisibility(View.GONE);
							punch_count.setVisibility(View.GONE);
							punch_max.setVisibility(View.GONE);
							punch_textslash.setVisibility(View.GONE);
						}	
				} else if (punchAvailable.equals("Servay")) {
					// Survey before the next punch: the punch survey panel, with the current
					// progress as stars and numbers.
					punch_servay_timer_text.setText("");
					commonservaypunch.setVisibility(View.VISIBLE);
					punch_servay_timer_text.setText(getResources().getString(R.string.n_servay));
					punch_servay_rating.setNumStars(Integer.parseInt(punchMax));
					punch_servay_rating.setRating(Integer.parseInt(punchCount));
					punch_servay_max.setText(punchMax);
					punch_servay_count.setText(punchCount);
					LoadRadio();
				}
				else if (punchAvailable.equals("ServayTime")) {
					// Survey with a wait: Timer counts punchTimeResult down in the prompt, and
					// PunchtimerStatus keeps it to one running countdown.
					punch_servay_timer_text.setText("");
					commonservaypunch.setVisibility(View.VISIBLE);
					String Text = getResources().getString(R.string.fb_time_text);
					if(!PunchtimerStatus){
						PunchtimerStatus=true;
						Timer(Text, punchTimeResult);
					}
					punch_servay_rating.setNumStars(Integer.parseInt(punchMax));
					punch_servay_rating.setRating(Integer.parseInt(punchCount));
					punch_servay_max.setText(punchMax);
					punch_servay_count.setText(punchCount);
					LoadRadio();
				}
				else if (punchAvailable.equals("Time")) {
					// Time: only the countdown panel, counted down by TimerPunch.
					punch_timer.setVisibility(View.VISIBLE); 
					if(!Punchtimer){
						Punchtimer=true;
						TimerPunch(punchTimeResult);
					}
				}
				else {
					// Everything else shows the nothing-available title, including "NoOffer" from
					// an unapproved card.
					title_common.setVisibility(View.VISIBLE);	
				}
			}
		});
		// COUPON IMAGE
		couponImage.setOnClickListener(new View.OnClickListener() {
			// Tapping the coupon image asks for the PIN. pinstatus is set so the refresh after a
			// correct PIN reopens this tab.
			public void onClick(View v) {
				DialogPin("Coupon");
				pinstatus = "Coupon";
			}
		});

		// PUNCH IMAGE
		punchImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogPin("Punch");
				pinstatus = "Punch";
			}
		});
		
		// A survey answer must be picked first. The Value field is "" until a radio is checked,
		// and every LoadCounponPunch resets it to "", so each refresh needs a new choice.
		punch_serveySubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (punchRadioValue.equals("")) {
					Nodata("Please select a comment");
				} 
				else {
					new AsyncfeedbackPunch(CoponActivituy.this).execute();	
				}
		   }
	   });
		coupon_servaySubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (couponRadioValue.equals("")) {
					Nodata("Please select a comment");
				} 
				else {
					new AsyncfeedbackCoupon(CoponActivituy.this).execute();	
				}
		   }
	   });
	
		// Forcing "Multiple" and clicking the tab shows the list again.
		coupon_closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListorSingle = "Multiple";
				couponbtn.performClick();
			}
		});
		
		// ACTION_CALL places the call to the shown number directly. Android allows that only when
		// the app holds the CALL_PHONE permission.
		punch_phone_lay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String number=punch_phone.getText().toString();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
			    callIntent.setData(Uri.parse("tel:"+number));
			    startActivity(callIntent);
				
			}
		});
		
		copon_phone_lay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String number=coupon_phone.getText().toString();
								
				Intent callIntent = new Intent(Intent.ACTION_CALL);
			    callIntent.setData(Uri.parse("tel:"+number));
			    startActivity(callIntent);
				
			}
		});
			
	}

    /**
     * Copies the first six comment texts, by position, into both the coupon and the punch label
     * sets. Texts past six are ignored; with fewer, such as four, labels 4 and 5 keep their
     * previous text. Position matters because RadioGroupListener treats rows 0 to 2 as "G" and
     * rows 3 to 5 as "B".
     */
    private void LoadRadio(){
    	for (int i = 0; i < radioList.size(); i++) {
			if (i == 0) {
				text_radio0.setText(radioList.get(0));
				punch_text_radio0.setText(radioList.get(0));
			} else if (i == 1) {
				text_radio1.setText(radioList.get(1));
				punch_text_radio1.setText(radioList.get(1));
			} else if (i == 2) {
				text_radio2.setText(radioList.get(2));
				punch_text_radio2.setText(radioList.get(2));
			} else if (i == 3) {
				text_radio3.setText(radioList.get(3));
				punch_text_radio3.setText(radioList.get(3));
			} else if (i == 4) {
				text_radio4.setText(radioList.get(4));
				punch_text_radio4.setText(radioList.get(4));
			} else if (i == 5) {
				text_radio5.setText(radioList.get(5));
				punch_text_radio5.setText(radioList.get(5));
			} 
		}
    }
    
    /**
     * Gives the bold asset font to the fixed text views. It runs after IdsfromXML, which fills
     * every field used here.
     */
    private void applyFont(){
    	ActionBar_Title.setTypeface(custom_font);
        coupon_title.setTypeface(custom_font);
		coupon_address.setTypeface(custom_font);
	    coupon_phone.setTypeface(custom_font);
		punch_title.setTypeface(custom_font);
		punch_address.setTypeface(custom_font);
		punch_phone.setTypeface(custom_font);
		punch_count.setTypeface(custom_font);
		punch_max.setTypeface(custom_font);
		couponbtn.setTypeface(custom_font);
		punchbtn.setTypeface(custom_font);
		punch_servay_count.setTypeface(custom_font);
		punch_servay_max.setTypeface(custom_font);
		common_title.setTypeface(custom_font);
		servay_timer_text.setTypeface(custom_font);
		servay_timer_value.setTypeface(custom_font);
		servayTitle.setTypeface(custom_font);
		thk1.setTypeface(custom_font);
		thk2.setTypeface(custom_font);
		thk3.setTypeface(custom_font);
		
		punch_servay_timer_text.setTypeface(custom_font);
		punch_servay_timer_value.setTypeface(custom_font);
		punch_servayTitle.setTypeface(custom_font);
		punch_thk1.setTypeface(custom_font);
		punch_thk2.setTypeface(custom_font);
		punch_thk3.setTypeface(custom_font);
	
		
		text_radio0.setTypeface(custom_font);
		text_radio1.setTypeface(custom_font);
		text_radio2.setTypeface(custom_font);	
		text_radio3.setTypeface(custom_font);
		text_radio4.setTypeface(custom_font);
		text_radio5.setTypeface(custom_font);
		
		punch_text_radio0.setTypeface(custom_font);
		punch_text_radio1.setTypeface(custom_font);
		punch_text_radio2.setTypeface(custom_font);
		punch_text_radio3.setTypeface(custom_font);
		punch_text_radio4.setTypeface(custom_font);
		punch_text_radio5.setTypeface(custom_font);
		
		
		show_punch_timer_text.setTypeface(custom_font);
		show_punch_timer.setTypeface(custom_font);
		show_coupon_timer_text.setTypeface(custom_font);
		show_coupon_timer.setTypeface(custom_font);
	
    }

	/**
	 * IdsSarvey runs first because RadioGroupListener, called last, needs the radio groups it
	 * finds. This method also reads the "shopid" and "back" extras, used by the requests and by
	 * Back and Up.
	 */
	private void IdsfromXML() {
		
		IdsSarvey();
		container = (LinearLayout) findViewById(R.id.container);
		copon_phone_lay = (LinearLayout) findViewById(R.id.copon_phone_lay);
		punch_phone_lay = (LinearLayout) findViewById(R.id.punch_phone_lay);
		shopid = getIntent().getStringExtra("shopid");
		back = getIntent().getStringExtra("back");
		copon_common = (RelativeLayout) findViewById(R.id.copon_common);
		punch_common = (RelativeLayout) findViewById(R.id.punch_common);
		commonservay = (LinearLayout) findViewById(R.id.commonservay);
		commonservaypunch = (LinearLayout) findViewById(R.id.commonservaypunch);
		couponbtn = (Button) findViewById(R.id.coupon);
		punchbtn = (Button) findViewById(R.id.punch);
		common_title = (TextView) findViewById(R.id.common_title);
		title_common = (RelativeLayout) findViewById(R.id.title_common);
		scrollViewid = (ScrollView) findViewById(R.id.scrollViewid);
		FBSharingCoupon = (Button) findViewById(R.id.coupon_share);
		FBSharingPunch = (Button) findViewById(R.id.punch_share);
		coupon_title = (TextView) findViewById(R.id.copon_title);
		coupon_phone = (TextView) findViewById(R.id.coupon_phone);
		coupon_address = (TextView) findViewById(R.id.coupon_address);
		couponImage = (ImageView) findViewById(R.id.couponImage);
		coupon_closebtn = (ImageView) findViewById(R.id.coupon_closebtn);
		supportMapCounpon = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.couponMap);
		// The map objects come from the layout's map fragments; the tab listeners move their
		// cameras and add markers.
		googleMapCoupon = supportMapCounpon.getMap();
		punch_title = (TextView) findViewById(R.id.punch_title);
		punch_phone = (TextView) findViewById(R.id.punch_phone);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		punch_address = (TextView) findViewById(R.id.punch_address);
		punch_count = (TextView) findViewById(R.id.punch_count);
		punch_textslash = (TextView) findViewById(R.id.punch_textslash);
		punch_max = (TextView) findViewById(R.id.punch_max);
		punchImage = (ImageView) findViewById(R.id.punchImage);
		supportMapPunch = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.punchMap);
		googleMapPunch = supportMapPunch.getMap();
		coupon_timer = (RelativeLayout) findViewById(R.id.coupon_timer);
		show_coupon_timer_text = (TextView) findViewById(R.id.show_coupon_timer_text);
		show_coupon_timer = (TextView) findViewById(R.id.show_coupon_timer);
		punch_timer = (RelativeLayout) findViewById(R.id.punch_timer);
		show_punch_timer_text = (TextView) findViewById(R.id.show_punch_timer_text);
		show_punch_timer = (TextView) findViewById(R.id.show_punch_timer);
		// Returning true consumes every touch, so the rating bar is display-only and the user
		// cannot change the punch count it shows.
		ratingBar1.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ratingBar1.setEnabled(true);
				ratingBar1.setClickable(false);
				ratingBar1.setFocusableInTouchMode(false);
				return true;
			}
		});
		punch_servay_rating = (RatingBar) findViewById(R.id.punch_servay_rating);
		punch_servay_count = (TextView) findViewById(R.id.punch_servay_count);
		punch_servay_max = (TextView) findViewById(R.id.punch_servay_max);
		punch_servay_rating.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				punch_servay_rating.setEnabled(true);
				punch_servay_rating.setClickable(false);
				punch_servay_rating.setFocusableInTouchMode(false);
				return true;
			}
		});

		
		servay_timer_text = (TextView) findViewById(R.id.servay_timer_text);
		servay_timer_value = (TextView) findViewById(R.id.servay_timer_value);
		servayTitle = (TextView) findViewById(R.id.servayTitle);
	    coupon_servaySubmit = (Button) findViewById(R.id.coupon_servaySubmit);
		thk1 = (TextView) findViewById(R.id.thk1);
		thk2 = (TextView) findViewById(R.id.thk2);
		thk3 = (TextView) findViewById(R.id.thk3);
		
		punch_servay_timer_text = (TextView) findViewById(R.id.punch_servay_timer_text);
		punch_servay_timer_value = (TextView) findViewById(R.id.punch_servay_timer_value);
		punch_servayTitle = (TextView) findViewById(R.id.punch_servayTitle);
		
		punch_thk1 = (TextView) findViewById(R.id.punch_thk1);
		punch_thk2 = (TextView) findViewById(R.id.punch_thk2);
		punch_thk3 = (TextView) findViewById(R.id.punch_thk3);
	
		RadioGroupListener();
	}

	/**
	 * Maps each checked row to an id, "1" to "6" by position, and a kind: rows 0 to 2 are "G",
	 * rows 3 to 5 are "B". Example: radio2 gives "3" and "G", which the feedback task also posts
	 * socially; radio4 gives "5" and "B", which it does not. An id that matches no case, as
	 * clearCheck sends, changes nothing.
	 */
	private void RadioGroupListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					couponRadioID = "1";
					couponRadioValue = "G";
					break;
				case R.id.radio1:
					couponRadioID = "2";
					couponRadioValue = "G";
					break;
				case R.id.radio2:
					couponRadioID = "3";
					couponRadioValue = "G";
					break;
				case R.id.radio3:
					couponRadioID = "4";
					couponRadioValue = "B";
					break;
				case R.id.radio4:
					couponRadioID = "5";
					couponRadioValue = "B";
					break;
				case R.id.radio5:
					couponRadioID = "6";
					couponRadioValue = "B";
					break;
				}
			}
		});

		punch_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.punch_radio0:
					punchRadioID = "1";
					punchRadioValue = "G";
					break;
				case R.id.punch_radio1:
					punchRadioID = "2";
					punchRadioValue = "G";
					break;
				case R.id.punch_radio2:
					punchRadioID = "3";
					punchRadioValue = "G";
					break;
				case R.id.punch_radio3:
					punchRadioID = "4";
					punchRadioValue = "B";
					break;
				case R.id.punch_radio4:
					punchRadioID = "5";
					punchRadioValue = "B";
					break;
				case R.id.punch_radio5:
					punchRadioID = "6";
					punchRadioValue = "B";
					break;
				}
			}
		});

	}

	/**
	 * Binds the two parallel survey sets, coupon and punch, each with a radio group, six rows, six
	 * labels and a submit button.
	 */
	private void IdsSarvey() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		one_option = (RadioButton) findViewById(R.id.radio0);
		two_option = (RadioButton) findViewById(R.id.radio1);
		three_option = (RadioButton) findViewById(R.id.radio2);
		four_option = (RadioButton) findViewById(R.id.radio3);
		five_option = (RadioButton) findViewById(R.id.radio4);
		six_option = (RadioButton) findViewById(R.id.radio5);
		text_radio0 = (TextView) findViewById(R.id.text_radio0);
		text_radio1 = (TextView) findViewById(R.id.text_radio1);
		text_radio2 = (TextView) findViewById(R.id.text_radio2);
		text_radio3 = (TextView) findViewById(R.id.text_radio3);
		text_radio4 = (TextView) findViewById(R.id.text_radio4);
		text_radio5 = (TextView) findViewById(R.id.text_radio5);
		serveySubmit= (Button) findViewById(R.id.fb_submitpunch);

		punch_radioGroup = (RadioGroup) findViewById(R.id.punch_radioGroup1);
		punch_one_option = (RadioButton) findViewById(R.id.punch_radio0);
		punch_two_option = (RadioButton) findViewById(R.id.punch_radio1);
		punch_three_option = (RadioButton) findViewById(R.id.punch_radio2);
		punch_four_option = (RadioButton) findViewById(R.id.punch_radio3);
		punch_five_option = (RadioButton) findViewById(R.id.punch_radio4);
		punch_six_option = (RadioButton) findViewById(R.id.punch_radio5);
		punch_text_radio0 = (TextView) findViewById(R.id.punch_text_radio0);
		punch_text_radio1 = (TextView) findViewById(R.id.punch_text_radio1);
		punch_text_radio2 = (TextView) findViewById(R.id.punch_text_radio2);	
		punch_text_radio3 = (TextView) findViewById(R.id.punch_text_radio3);
		punch_text_radio4 = (TextView) findViewById(R.id.punch_text_radio4);
		punch_text_radio5 = (TextView) findViewById(R.id.punch_text_radio5);
		punch_serveySubmit= (Button) findViewById(R.id.punch_fb_submit);
	}

	/**
	 * PIN entry in four one-digit boxes. value ("Coupon" or "Punch") is passed on to AsyncPinCheck
	 * and picks the endpoint. toggleSoftInput flips the keyboard, so the call after show opens it
	 * and the calls on OK and close flip it back.
	 */
	private void DialogPin(String value) {
		Log.v("MMCoupons","Entering  PIN Number ");
		Log.d("MMCoupons","Entering  PIN Number ");
		Log.i("MMCoupons","Entering  PIN Number ");
		Log.w("MMCoupons","Entering  PIN Number ");
		Log.e("MMCoupons","Entering  PIN Number ");
		System.out.println("Entering  PIN Number ");
		final Dialog MyDialog = new Dialog(CoponActivituy.this);
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyDialog.setContentView(R.layout.dialog_pin);
		final Window window = MyDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		MyDialog.show();
		InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		Button okbutton = (Button) MyDialog.findViewById(R.id.btn_ok);
		Button cancelbutton = (Button) MyDialog.findViewById(R.id.btn_cancel);
		ImageView close_image_btn = (ImageView) MyDialog.findViewById(R.id.close_image_btn);
		final EditText txtChave1 = (EditText) MyDialog.findViewById(R.id.txtChave1);
		final EditText txtChave2 = (EditText) MyDialog.findViewById(R.id.txtChave2);
		final EditText txtChave3 = (EditText) MyDialog.findViewById(R.id.txtChave3);
		final EditText txtChave4 = (EditText) MyDialog.findViewById(R.id.txtChave4);

		txtChave1.requestFocus();
		// Each box moves focus on as soon as it holds one character, and the fourth wraps to the
		// first. Deleting does not move focus back.
		txtChave1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					txtChave2.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		txtChave2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					txtChave3.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		txtChave3.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					txtChave4.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		txtChave4.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					txtChave1.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// str_PIN is the field AsyncPinCheck reads on its background thread; boxes "1",
				// "2", "3", "4" give "1234".
				str_PIN = txtChave1.getText().toString();
				str_PIN += txtChave2.getText().toString();
				str_PIN += txtChave3.getText().toString();
				str_PIN += txtChave4.getText().toString();
			
  			// A PIN with any box empty is refused here; only all four digits are sent.
  			if (txtChave1.length() == 0 || txtChave2.length() == 0 
  					|| txtChave3.length() == 0 || txtChave4.length() == 0) {
  				Toast.makeText(getApplicationContext(), "Enter PIN#", Toast.LENGTH_LONG).show();
  				txtChave1.setText("");
  				txtChave2.setText("");
  				txtChave3.setText("");
  				txtChave4.setText("");
  			} else {
  					// str_PIN was built above, so clearing the boxes does not change the value
  					// AsyncPinCheck sends.
  					txtChave1.setText("");
  					txtChave2.setText("");
  					txtChave3.setText("");
  					txtChave4.setText("");
  					MyDialog.dismiss();
  					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  					imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  					new AsyncPinCheck(CoponActivituy.this).execute(value);
			}
		}
	});

	// Cancel only clears the boxes and keeps the dialog open; the close image dismisses it.
	cancelbutton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			txtChave1.setText("");
			txtChave2.setText("");
			txtChave3.setText("");
			txtChave4.setText("");
			txtChave1.requestFocus();
		}
	});
	close_image_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			MyDialog.dismiss();
		}
	});
}

/**
 * One-button alert, used for a missing survey choice and for the text of a refused PIN.
 */
public void Nodata(String msg) {
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(CoponActivituy.this);
	alertDialog.setTitle("Florida Keys - SunDeals");
	alertDialog.setMessage(msg);
	alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	alertDialog.show();
}

/**
 * First load. In the background it requests the shop's app package, the offer-kind code and the
 * survey comments, in that order. onPostExecute parses the survey and package replies on the main
 * thread, then starts LoadCounponPunch, which relies on the Keyresult and pinstatus set here.
 */
private class IntialData extends AsyncTask<String, Void, String> {
	private ProgressDialog dialog;
	private Context context;
	public IntialData(Context ctx) {
		context = ctx;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(context.getResources().getString(R.string.loading_msg));
		dialog.show();
	}

	@Override
	protected void onPostExecute(String success) {
		// The dialog cannot be cancelled, so it is normally still showing here and the result gets
		// handled.
		if (dialog.isShowing()) {
			dialog.dismiss();
			// One try covers both parses. An unreadable survey reply therefore also skips the
			// package step and leaves the download buttons as the layout has them.
			try {
				int i=0;
			    // The reply's "Survey" field is text that itself holds a JSON array; each entry's
			    // fld_surveycmt is appended to radioList in array order.
			    String surveyJson=new JSONObject(ServeyResult).getString("Survey");
				JSONArray ja = new JSONArray(surveyJson);
				for (i = 0; i < ja.length(); i++) {
					JSONObject Obj = ja.getJSONObject(i);
				String	fld_surveycmtid = Obj.getString("fld_surveycmtid");
				String	fld_surveycmt = Obj.getString("fld_surveycmt");
				radioList.add(fld_surveycmt);
				}
					Log.i("MMCoupons","Loading surveyResult finished");
				
				//Loading Package details
				JSONObject PackageUrl=new JSONObject(PackageUrlResponse);
				String result=PackageUrl.getString("Result");
				// On success, the shop app's package is the first Shopdetails entry's fld_android,
				// and the download buttons show only when that app is not installed. Any other
				// Result hides them.
				if(result.equals("Success")){
					packAgeName=new JSONArray(PackageUrl.getString("Shopdetails")).getJSONObject(0).getString("fld_android");
					boolean	installed =appInstalledOrNot(packAgeName);
					if(installed){
						couponDownloadApp.setVisibility(View.GONE);
						punchDownloadApp.setVisibility(View.GONE);
					}
					else {
						couponDownloadApp.setVisibility(View.VISIBLE);
						punchDownloadApp.setVisibility(View.VISIBLE);
					}
					
				}
				else{
					couponDownloadApp.setVisibility(View.GONE);
					punchDownloadApp.setVisibility(View.GONE);
				}
				
					
			} catch (JSONException e) {

			}
			new LoadCounponPunch(CoponActivituy.this).execute();
		}
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			//Loading Package Service
		    PackageUrlResponse=Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne + GlobalData.livestoreurl+"/"+shopid);
			//Loading Key Result
		    String res = Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne + "shopcount/" + shopid);
			Log.e("Response: ", "> " + res);
			// On "Success" the reply's Keyresult value is used; otherwise the Result text itself
			// is. pinstatus starts as "Punch" only for "1", so a shop with both offers ("2") opens
			// on the coupon tab.
			JSONObject jObj = new JSONObject(res);
			String result = jObj.getString("Result");
			if (result.equals("Success")) {
				Keyresult = jObj.getString("Keyresult");
			} else {
				Keyresult = jObj.getString("Result");
			}
			if(Keyresult.equals("1")){
				pinstatus = "Punch";
			}
			else{
				pinstatus = "Coupon";
			}
			//Loading Survey Service RESPONSE
			Log.i("MMCoupons","Get survey data");
			Log.v("MMCoupons","Get survey data");
			Log.d("MMCoupons","Get survey data");
			Log.w("MMCoupons","Get survey data");
			Log.e("MMCoupons","Get survey data");
			System.out.println("Get survey data");
		    ServeyResult =Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne + "getsurvey");
		    Log.e("Response: ", "> " + ServeyResult);
		} catch (Exception e) {
			// A missing or unreadable shop count leaves Keyresult "", which opens the
			// nothing-available title.
		}
		return null;
	}
}

/**
 * Fetches the offers Keyresult names, parses them and reopens the tab pinstatus names. A new
 * instance starts for every refresh: after a PIN, after a feedback answer, or when a countdown
 * ends.
 */
private class LoadCounponPunch extends AsyncTask<String, Void, String> {
	String responseCoupon,responsePunch;
	private ProgressDialog dialog;
	private Context context;
	public LoadCounponPunch(Context ctx) {
		context = ctx;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {		
		// clearCheck reports id -1 to the listeners, which matches no case, so the four answer
		// fields are reset by hand.
		radioGroup.clearCheck();
		punch_radioGroup.clearCheck();
		couponRadioID = "";
		couponRadioValue = "";
		punchRadioID = "";
		punchRadioValue = "";
		// DIALOG
		dialog.setMessage(context.getResources().getString(R.string.loading_msg));
		dialog.show();
	}

	@Override
	protected void onPostExecute(String success) {

		if (dialog.isShowing()) {
			dialog.dismiss();
			Log.i("MMCoupons","Checking  coupon and Punch Available or Not");
			Log.v("MMCoupons","Checking  coupon and Punch Available or Not");
			Log.d("MMCoupons","Checking  coupon and Punch Available or Not");
			Log.w("MMCoupons","Checking  coupon and Punch Available or Not");
			Log.e("MMCoupons","Checking  coupon and Punch Available or Not");
			System.out.println("Checking  coupon and Punch Available or Not");
		    // Each parser runs only for the offers that were fetched; with any other Keyresult
		    // nothing was fetched and nothing is parsed.
		    if (Keyresult.equals("2")) {
				Log.i("MMCoupons"," Coupon and Punch");
				Log.v("MMCoupons"," Coupon and Punch");
				Log.d("MMCoupons"," Coupon and Punch");
				Log.w("MMCoupons"," Coupon and Punch");
				Log.e("MMCoupons"," Coupon and Punch");
				System.out.println(" Coupon and Punch");
				ParsingCoupon(responseCoupon);
				ParsingPunch(responsePunch);
			} else if (Keyresult.equals("1")) {
				Log.i(" MMCoupons"," Punch Only");
				Log.v(" MMCoupons"," Punch Only");
				Log.d(" MMCoupons"," Punch Only");
				Log.w(" MMCoupons"," Punch Only");
				Log.e(" MMCoupons"," Punch Only");
				System.out.println(" Punch Only");
				ParsingPunch(responsePunch);
			} else if (Keyresult.equals("0")) {
				Log.v("MMCoupons "," Coupon Only");
				Log.d("MMCoupons "," Coupon Only");
				Log.i("MMCoupons "," Coupon Only");
				Log.w("MMCoupons "," Coupon Only");
				Log.e("MMCoupons "," Coupon Only");
				System.out.println(" Coupon Only");
				ParsingCoupon(responseCoupon);
			}
			//Opening Window
			if (Keyresult.equals("2")) {
			    if (pinstatus.equals("Punch")) {
					punchbtn.performClick();	
				} else if (pinstatus.equals("Coupon")) {
					couponbtn.performClick();
				} else {
					couponbtn.performClick();
				}
			} else if (Keyresult.equals("1")) {
				if (pinstatus.equals("Punch")) {
					punchbtn.performClick();	
				} else if (pinstatus.equals("Coupon")) {
					couponbtn.performClick();
				}
			} else if (Keyresult.equals("0")) {
				if (pinstatus.equals("Punch")) {
					punchbtn.performClick();	
				} else if (pinstatus.equals("Coupon")) {
					couponbtn.performClick();
				}
			} else {
				// On the first load ListorSingle is still "" at this click, so the
				// nothing-available title is shown.
				couponbtn.performClick();
				// Reached when the shop count call returned neither "0", "1" nor "2". Keyresult
				// then holds the server's Result text ("" when the reply was missing or
				// unreadable), which is copied into both state fields.
				couponAvailable = Keyresult;
				punchAvailable = Keyresult;
			}
		}
	}

	/**
	 * Runs the requests for the offers Keyresult names. The coupon request goes through
	 * Webservice.FromUrl; the punch request goes to the punchkey path with shop and user. An
	 * exception leaves the response null, and ParsingCoupon or ParsingPunch then shows the
	 * server-error toast.
	 */
	@Override
	protected String doInBackground(String... args) {
		try {
			if(Keyresult.equals("0")){
				Log.v("MMCoupons ","Loading Coupon service");
				Log.d("MMCoupons ","Loading Coupon service");
				Log.i("MMCoupons ","Loading Coupon service");
				Log.w("MMCoupons ","Loading Coupon service");
				Log.e("MMCoupons ","Loading Coupon service");
				System.out.print("Loading Coupon service");
				couponBtn = true;
				punchBtn = false;
				responseCoupon= Webservice.FromUrl(shopid, userId);
			}
			else  if(Keyresult.equals("1")){
				Log.v("MMCoupons ","Loading Punch service");
				Log.d("MMCoupons ","Loading Punch service");
				Log.i("MMCoupons ","Loading Punch service");
				Log.w("MMCoupons ","Loading Punch service");
				Log.e("MMCoupons ","Loading Punch service");
				System.out.println("Loading Punch service");
				couponBtn = false;
				punchBtn = true;
				responsePunch=Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne+ "punchkey/" + shopid + "/" + userId);	
			}
			else  if(Keyresult.equals("2")){
				Log.v("MMCoupons ","Loading Coupon And Punch service");
				Log.d("MMCoupons ","Loading Coupon And Punch service");
				Log.i("MMCoupons ","Loading Coupon And Punch service");
				Log.w("MMCoupons ","Loading Coupon And Punch service");
				Log.e("MMCoupons ","Loading Coupon And Punch service");
				System.out.println("Loading Coupon And Punch service");
				 couponBtn = true;
				 punchBtn = true;	
				 responseCoupon= Webservice.FromUrl(shopid, userId);
				 responsePunch=Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne+ "punchkey/" + shopid + "/" + userId);
			}
		} catch (Exception e) {
		}
		return null;
	}
}
/**
 * Sends the PIN for the tapped offer. The punch path carries shop, user and PIN; the coupon path
 * also carries the id of the coupon shown. A "success" reply refreshes the offers, any other
 * result text is shown in an alert, and a missing or unreadable reply shows nothing.
 */
private class AsyncPinCheck extends AsyncTask<String, Void, String> {
	private ProgressDialog dialog;
	private Context context;
	String Pinkeyresponse, value;
	private String pinResult;

	public AsyncPinCheck(Context ctx) {
		context = ctx;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(context.getResources().getString(R.string.loading_msg));
		dialog.show();
	}

	@Override
	protected void onPostExecute(String success) {

		if (dialog.isShowing()) {
			dialog.dismiss();
			if (Pinkeyresponse != null) {
				try {
					JSONObject jObj = new JSONObject(Pinkeyresponse);
					pinResult = jObj.getString("result");
				
					// This reply uses lower-case "result" and "success", unlike the "Result" and
					// "Success" of the other replies.
					if (pinResult.equals("success")) {
						if(value.equals("Punch")){
							Log.v("MMCoupons","Punch Used");
							Log.d("MMCoupons","Punch Used");
							Log.i("MMCoupons","Punch Used");
							Log.w("MMCoupons","Punch Used");
							Log.e("MMCoupons","Punch Used");
							System.out.println("Punch Used");
						
							// The new count is stored at once; the refresh it starts sets it again
							// from the punch reply when that reply parses.
							punchCount = jObj.getString("punchcount");
						 	new LoadCounponPunch(CoponActivituy.this).execute();	
						}else if(value.equals("Coupon")){
							Log.v("MMCoupons","Coupon Used");
							Log.d("MMCoupons","Coupon Used");
							Log.i("MMCoupons","Coupon Used");
							Log.w("MMCoupons","Coupon Used");
							Log.e("MMCoupons","Coupon Used");
							System.out.println("Coupon Used");
							new LoadCounponPunch(CoponActivituy.this).execute();
						}
						
					}
					else {
						Log.v("MMCoupons","Enter the correct PIN");
						Log.d("MMCoupons","Enter the correct PIN");
						Log.i("MMCoupons","Enter the correct PIN");
						Log.w("MMCoupons","Enter the correct PIN");
						Log.e("MMCoupons","Enter the correct PIN");
						System.out.println("Enter the correct PIN");

						Nodata(pinResult);
					}
				} catch (JSONException e) {

				}
			}
		}
	}

	@Override
	protected String doInBackground(String... args) {
		// value is the argument that DialogPin's OK button passed to execute.
		value = args[0];
		if (value.equals("Punch")) {
			
			Log.v("MMCoupons","Loading PUNCH with PUNCH PIN number Service ");
			Log.d("MMCoupons","Loading PUNCH with PUNCH PIN number Service ");
			Log.i("MMCoupons","Loading PUNCH with PUNCH PIN number Service ");
			Log.w("MMCoupons","Loading PUNCH with PUNCH PIN number Service ");
			Log.e("MMCoupons","Loading PUNCH with PUNCH PIN number Service ");
			System.out.println("Loading PUNCH with PUNCH PIN number Service ");
			Pinkeyresponse = Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne + "punchcount/" + shopid + "/" + userId + "/" + str_PIN);
		} else if (value.equals("Coupon")) {
			Log.v("MMCoupons","Loading COUPON with COUPON PIN number Service ");
			Log.d("MMCoupons","Loading COUPON with COUPON PIN number Service ");
			Log.i("MMCoupons","Loading COUPON with COUPON PIN number Service ");
			Log.w("MMCoupons","Loading COUPON with COUPON PIN number Service ");
			Log.e("MMCoupons","Loading COUPON with COUPON PIN number Service ");
			System.out.println("Loading COUPON with COUPON PIN number Service ");
			Pinkeyresponse = Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne + "couponcount/" + shopid + "/" + userId + "/" + str_PIN+"/"+couponImageID);
		}
		
		Log.e("Response: ", "> " + Pinkeyresponse);
		return null;
	}
}

/**
 * With the "back" extra "true", Back starts DashBoard without finishing this screen; otherwise the
 * screen finishes.
 */
@Override
public void onBackPressed() {
    if(back.equals("true")){
	Intent i = new Intent(CoponActivituy.this, DashBoard.class);
	startActivity(i);
	}
	else{finish();}
}

/**
 * "CouponResult" is an array whose first entry holds the shop's name, position, address and phone,
 * plus a "result" text that is itself a JSON array of coupons. Available with no survey and no
 * time gives "Coupon". Not available with a survey gives "Survey" when TimeResult is "Time Not
 * Available", else "SurveyTime". Not available with no survey gives "Time". Any other mix leaves
 * couponAvailable as it was.
 */
private void ParsingCoupon(String response) {
	try {
		JSONObject object = new JSONObject(response);
		try {
			 String CouponResult = object.getString("CouponResult");
			 JSONArray ResultDetails = new JSONArray(CouponResult);
			 String  result = ResultDetails.getJSONObject(0).getString("result");
			 couponShopName = ResultDetails.getJSONObject(0).getString("fld_shopname");
			 couponShopLat = ResultDetails.getJSONObject(0).getString("fld_shoplat");
			 couponShopLNg = ResultDetails.getJSONObject(0).getString("fld_shoplng");
			 couponShopAddress = ResultDetails.getJSONObject(0).getString("fld_address");
			 couponShoPhone = ResultDetails.getJSONObject(0).getString("fld_shopphoneno");
		     couponDetail = new JSONArray(result);	
			for (int i = 0; i < couponDetail.length(); i++) {
				JSONObject Obj = couponDetail.getJSONObject(i);
				String CouponStatus = Obj.getString("CouponStatus").toString();
				// This local hides the ServeyResult field that holds the survey comments; here it
				// is only this coupon's survey status.
				String ServeyResult = Obj.getString("ServeyResult").toString();
				// TimeResult is the field the countdowns read, so after the loop it holds the last
				// coupon's value.
				TimeResult = Obj.getString("TimeResult").toString();
				// One coupon: its id, image and state become the single panel's data, and
				// ListorSingle becomes "Single".
				if (couponDetail.length() == 1) {  
					Log.v("MMCoupons","Single Coupon Available");
					Log.d("MMCoupons","Single Coupon Available");
					Log.i("MMCoupons","Single Coupon Available");
					Log.w("MMCoupons","Single Coupon Available");
					Log.e("MMCoupons","Single Coupon Available");
					System.out.println("Single Coupon Available");
					couponImageID = Obj.getString("fld_couponid").toString();
					couponImg = Obj.getString("fld_couponimage").toString();
					ListorSingle = "Single";
					if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available")
							&& TimeResult.equals("Time Not Available")) {
					    Log.v("MMCoupons"," couponAvailable");
					    Log.d("MMCoupons"," couponAvailable");
					    Log.i("MMCoupons"," couponAvailable");
					    Log.w("MMCoupons"," couponAvailable");
					    Log.e("MMCoupons"," couponAvailable");
					    System.out.println(" couponAvailable");
						couponAvailable = "Coupon";
				} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")
						&& TimeResult.equals("Time Not Available")) {
						couponAvailable = "Survey";
					Log.i("MMCoupons"," SurveyAvailable");
				} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")) {
					Log.i("MMCoupons","Time with Survey Available");
                        couponAvailable = "SurveyTime";
				} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
					Log.i("MMCoupons","Time only Available");
						couponAvailable = "Time";
				}
				
			} else {
				// Several coupons: each pass overwrites the id, image and state, so the last
				// entry's values remain. Clicking a list row replaces them with that row's values.
				Log.i("MMCoupons","Multi Coupon Available");
			ListorSingle = "Multiple";
			couponImageID = Obj.getString("fld_couponid").toString();
			couponImg = Obj.getString("fld_couponimage").toString();
			if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available")
					&& TimeResult.equals("Time Not Available")) {
				Log.i("MMCoupons","couponAvailable");
					couponAvailable = "Coupon";
			} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")
					&& TimeResult.equals("Time Not Available")) {
				Log.i("MMCoupons"," SurveyAvailable");
					couponAvailable = "Survey";
			} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")) {
				Log.i("MMCoupons"," Time with Survey Available");
				couponAvailable = "SurveyTime";
			} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
				Log.i("MMCoupons"," Time Available");
				    couponAvailable = "Time";
			}
			
		}
	  }
	} catch (Exception e) {
		Toast.makeText(getApplicationContext(), "Server Error Please try again!",Toast.LENGTH_SHORT).show();
	} 
	} catch (Exception e) {
		// A failed request leaves the response null.
		Toast.makeText(getApplicationContext(), "Server Error Please try again!",Toast.LENGTH_SHORT).show();
	} 
}

/**
 * "Success" with approved "true" gives "Punch", with OfferStatus from "Offer"; with approved
 * "false" it gives "NoOffer". "Activate the Survey" gives "Servay", with id, count and maximum.
 * "Failed" reads the first Remaingtime entry: "ServayTime" when its register is "Available", else
 * "Time", both with the wait in time_diff. Any other Result leaves punchAvailable unchanged. Where
 * an array is looped, the last entry's values remain.
 */
private void ParsingPunch(String response) {
	try {
		JSONObject jObj = new JSONObject(response);
		String Result = jObj.getString("Result");
		if (Result.equals("Success")) {
             String approved=jObj.getString("approved");	
            if(approved.equals("true")){
            punchAvailable = "Punch";
            String offer=jObj.getString("Offer");
            if(offer.equals("Available")){
            	OfferStatus=true;	
            }
            else{
            	OfferStatus=false;
            }
			String	punch = jObj.getString("Image");
				JSONArray punchDetail = new JSONArray(punch);
			for (int i = 0; i < punchDetail.length(); i++) {
				JSONObject Obj = punchDetail.getJSONObject(i);
				loyelID = Obj.getString("fld_loyaltyid");
				punchCount = Obj.getString("punchcount");
				punchMax = Obj.getString("maximum_punch");
				punchImg = Obj.getString("fld_loyaltyimage");
				punchShopName = Obj.getString("fld_shopname");
				punchShopLat = Obj.getString("fld_shoplat");
				punchShopLNg = Obj.getString("fld_shoplng");
				punchShopAddress = Obj.getString("fld_address");
				punchShoPhone = Obj.getString("fld_shopphoneno");
			}
            }
            else if(approved.equals("false")){
               punchAvailable = "NoOffer";
               String	punch = jObj.getString("Image");
               JSONArray punchDetail = new JSONArray(punch);
     			for (int i = 0; i < punchDetail.length(); i++) {
     				JSONObject Obj = punchDetail.getJSONObject(i);
     				loyelID = Obj.getString("fld_loyaltyid");
     				punchCount = Obj.getString("punchcount");
     				punchMax = Obj.getString("maximum_punch");
     				punchImg = Obj.getString("fld_loyaltyimage");
     				punchShopName = Obj.getString("fld_shopname");
     				punchShopLat = Obj.getString("fld_shoplat");
     				punchShopLNg = Obj.getString("fld_shoplng");
     				punchShopAddress = Obj.getString("fld_address");
     				punchShoPhone = Obj.getString("fld_shopphoneno");
     			}
            }
			
	     
		} else if(Result.equals("Activate the Survey")){
			punchAvailable = "Servay";
			JSONArray punchDetail = new JSONArray(jObj.getString("PunchDetail"));
			for (int i = 0; i < punchDetail.length(); i++) {
				JSONObject Obj = punchDetail.getJSONObject(i);
				loyelID = Obj.getString("fld_loyaltyid");
				punchCount = Obj.getString("punchcount");
				punchMax = Obj.getString("maximum_punch");
			}
		}
		else if(Result.equals("Failed")){
					
				// In this reply the maximum is named "maximumcount", not "maximum_punch".
				JSONObject Obj = new JSONArray(jObj.getString("Remaingtime")).getJSONObject(0);
		
					if (Obj.getString("register").toString().equals("Available")) {
						punchAvailable = "ServayTime";
						punchTimeResult = Obj.getString("time_diff").toString();
						loyelID = Obj.getString("fld_loyaltyid");
						punchCount = Obj.getString("punchcount");
						punchMax = Obj.getString("maximumcount");
					} else {
						punchAvailable = "Time";
						punchTimeResult = Obj.getString("time_diff").toString();
						loyelID = Obj.getString("fld_loyaltyid");
						punchCount = Obj.getString("punchcount");
						punchMax = Obj.getString("maximumcount");
					}

			}
	
	} catch (Exception e) {
		Toast.makeText(getApplicationContext(), "Server Error Please try again!",Toast.LENGTH_SHORT).show();
	}
}

/**
 * Parses "H:M:S" into milliseconds and counts it down on the punch countdown panel, ticking twice
 * a second. Example: "01:30:05" is 3600 + 1800 + 5 = 5405 s, so 5405000 ms. The text must have
 * three fields separated by colons.
 */
private void TimerPunch(String Time) {
	String[] delimtedData = Time.split(delimiterTime);
	int Hour = Integer.valueOf(delimtedData[0]);
	int Minitues = Integer.valueOf(delimtedData[1]);
	int secnds = Integer.valueOf(delimtedData[2]);
	Hour = Hour * 60 * 60;
	Minitues = Minitues * 60;
	int totalSeconds = Hour + Minitues + secnds;
	totalTimeCountInMilliseconds = totalSeconds * 1000;
	countDownTimer1 = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
		public void onTick(long leftTimeInMilliseconds) {
			// Whole seconds, rounded down, are split into hours (not wrapped at 24), minutes and
			// seconds, each shown with two digits. Example: 5404.6 s left shows "01:30:04".
			long seconds = leftTimeInMilliseconds / 1000;
			show_punch_timer.setText(String.format("%02d", seconds / 3600)
			 + ":" + String.format("%02d", (seconds / 60) % 60) + ":"
					+ String.format("%02d", seconds % 60));
			Log.i("MMCoupons"," Punch Timer" + Time + show_punch_timer.getText().toString());
		}

		// Clearing Punchtimer lets a later Time state start a fresh countdown; the refetch then
		// reopens the tab with the new state.
		public void onFinish() {
			Log.i("MMCoupons"," Punch Timer Finiched");
			Punchtimer=false;
			new LoadCounponPunch(CoponActivituy.this).execute();
		}
	}.start();
	timers.add(countDownTimer1);
}

/**
 * Same parsing and display as TimerPunch, on the coupon countdown panel, for a single coupon in
 * the Time state.
 */
private void TimerCoupon(String Time) {
	String[] delimtedData = Time.split(delimiterTime);
	int Hour = Integer.valueOf(delimtedData[0]);
	int Minitues = Integer.valueOf(delimtedData[1]);
	int secnds = Integer.valueOf(delimtedData[2]);
	Hour = Hour * 60 * 60;
	Minitues = Minitues * 60;
	int totalSeconds = Hour + Minitues + secnds;
	totalTimeCountInMilliseconds = totalSeconds * 1000;
	// Shares countDownTimer1 with TimerPunch and TimerCalu. Assigning it only replaces the
	// reference; a timer started earlier keeps running until it finishes or the screen is destroyed.
	countDownTimer1 = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

		public void onTick(long leftTimeInMilliseconds) {
			long seconds = leftTimeInMilliseconds / 1000;
			show_coupon_timer.setText(String.format("%02d", seconds / 3600)
					+ ":" + String.format("%02d", (seconds / 60) % 60) + ":"
					+ String.format("%02d", seconds % 60));
			Log.i("MMCoupons"," Coupon Timer" + Time + show_coupon_timer.getText().toString());
		}

		// Clears Copuntimer so a later Time state can start a new countdown, then refetches.
		public void onFinish() {
			Log.i("MMCoupons"," Coupon Timer Finiched");
			Copuntimer=false;
			new LoadCounponPunch(CoponActivituy.this).execute();	
		}
	}.start();
	timers.add(countDownTimer1);
}

/**
 * Coupon survey countdown: the survey prompt becomes text followed by the remaining H:M:S. The
 * prompt is cleared first so the plain text does not linger before the first tick.
 */
private void TimerCalu(String text, String Time) {
	servay_timer_text.setText("");
	String[] delimtedData = Time.split(delimiterTime);
	int Hour = Integer.valueOf(delimtedData[0]);
	int Minitues = Integer.valueOf(delimtedData[1]);
	int secnds = Integer.valueOf(delimtedData[2]);
	Hour = Hour * 60 * 60;
	Minitues = Minitues * 60;
	int totalSeconds = Hour + Minitues + secnds;
	totalTimeCountInMilliseconds = totalSeconds * 1000;
	countDownTimer1 = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
		public void onTick(long leftTimeInMilliseconds) {
			long seconds = leftTimeInMilliseconds / 1000;
			servay_timer_text.setText(text  + " "
					+ String.format("%02d", seconds / 3600) + ":"
					+ String.format("%02d", (seconds / 60) % 60) + ":"
					+ String.format("%02d", seconds % 60));
			Log.i("MMCoupons"," servay with Coupon Timer" + servay_timer_text.getText().toString());
		}

		public void onFinish() {
			Log.i("MMCoupons"," servay with Coupon Timer Finished");
			CopuntimerStatus=false;
			new LoadCounponPunch(CoponActivituy.this).execute();	
		}
	}.start();
	timers.add(countDownTimer1);
}

/**
 * Punch survey countdown, the twin of TimerCalu on the punch survey prompt. It keeps its reference
 * in countDownTimer2, so it does not replace the coupon timers.
 */
private void Timer(String text, String Time) {
	String[] delimtedData = Time.split(delimiterTime);
	int Hour = Integer.valueOf(delimtedData[0]);
	int Minitues = Integer.valueOf(delimtedData[1]);
	int secnds = Integer.valueOf(delimtedData[2]);
	Hour = Hour * 60 * 60;
	Minitues = Minitues * 60;
	int totalSeconds = Hour + Minitues + secnds;
	totalTimeCountInMilliseconds = totalSeconds * 1000;
	countDownTimer2 = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
		public void onTick(long leftTimeInMilliseconds) {
			long seconds = leftTimeInMilliseconds / 1000;
			punch_servay_timer_text.setText(text  + " "
					+ String.format("%02d", seconds / 3600) + ":"
					+ String.format("%02d", (seconds / 60) % 60) + ":"
					+ String.format("%02d", seconds % 60));
			Log.i("MMCoupons"," servay with punch Timer" + Time+  punch_servay_timer_text.getText().toString());
		}
		public void onFinish() {
			Log.i("MMCoupons"," servay with punch Timer FInished");
			PunchtimerStatus=false;
			new LoadCounponPunch(CoponActivituy.this).execute();
		
		}
	}.start();
	timers.add(countDownTimer2);
}

/**
 * Rebuilds the coupon list in container. Entries are walked from last to first and each row is
 * inserted at the top, so the final order matches couponDetail: with three coupons, 2 is added,
 * then 1 above it, then 0 above both. An entry that is not available and has no survey becomes a
 * countdown row through DynamicTimer; every other entry becomes a tappable row.
 */
@SuppressLint("NewApi")
public void DynamicViewAdd() {
	// The rows' countdowns go with the rows they count down in.
	for (CountDownTimer t : rowTimers) {
		t.cancel();
	}
	rowTimers.clear();
	container.removeAllViews();
	for (position = (couponDetail.length() - 1); position >= 0; position--) {
		try {
			JSONObject Obj = couponDetail.getJSONObject(position);
			String CouponStatus = Obj.getString("CouponStatus").toString();
			String ServeyResult = Obj.getString("ServeyResult").toString();
			if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
				DynamicTimer(position, Obj.getString("TimeResult").toString());
			}
			else {
				final View addView = ((LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.couponclickhere, null);
				Typeface cf = Typeface.createFromAsset(getAssets(), "LeagueGothic-Regular.otf");
				final ImageView couponlist_imageView1 = (ImageView) addView.findViewById(R.id.couponlist_imageView1);
				TextView text1 = (TextView) addView.findViewById(R.id.text1);
				TextView text2 = (TextView) addView.findViewById(R.id.text2);
				TextView text3 = (TextView) addView.findViewById(R.id.text3);
				text1.setTypeface(cf);
				text2.setTypeface(cf);
				text3.setTypeface(cf);
				View coupon_activate = addView.findViewById(R.id.coupon_activate);
				
				String TimeValue = Obj.getString("TimeResult").toString();
				// A ready coupon reads CLICK HERE TO ACTIVATE; every other tappable state asks for
				// feedback to re-activate.
				if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available")
						&& TimeValue.equals("Time Not Available")) {
					text1.setVisibility(View.GONE);
					text2.setText("CLICK HERE");
					text3.setText("TO ACTIVATE");
				} else {
					text1.setVisibility(View.VISIBLE);
					text1.setText("LEAVE");
					text2.setText("FEEDBACK");
					text3.setText("TO RE-ACTIVATE");
				}
				try {
					imgloader.DisplayImage(GlobalData.imagePath	+ couponDetail.getJSONObject(position).getString("fld_couponimage").toString(),	couponlist_imageView1);
				} catch (JSONException e) {
				}
				// The row's view id, set to its index below before any tap can happen, tells the
				// listener which entry to open. The entry is classified as in ParsingCoupon, and
				// the tab is clicked in single mode.
				coupon_activate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						try {
							JSONObject Obj = couponDetail.getJSONObject(addView.getId());
							String CouponStatus = Obj.getString("CouponStatus").toString();
							String ServeyResult = Obj.getString("ServeyResult").toString();
							TimeResult = Obj.getString("TimeResult").toString();
							Log.i("MMCoupons","Single Coupon");
							ListorSingle = "Single";
							couponImageID = Obj.getString("fld_couponid").toString();
							couponImg = Obj.getString("fld_couponimage").toString();
							if (CouponStatus.equals("Available") && ServeyResult.equals("Survey Not Available")
									&& TimeResult.equals("Time Not Available")) {
								Log.i("MMCoupons", " couponAvailable");
								couponAvailable = "Coupon";
							} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")
									&& TimeResult.equals("Time Not Available")) {
								Log.i("MMCoupons"," SurveyAvailable");
								couponAvailable = "Survey";
							} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Available")) {
								Log.i("MMCoupons"," Survey with Time Available");
								couponAvailable = "SurveyTime";
							} else if (CouponStatus.equals("Not Available") && ServeyResult.equals("Survey Not Available")) {
								Log.i("MMCoupons"," Time Available");
								couponAvailable = "Time";
							}
						} catch (JSONException e) {
						}
						// Set again outside the try, so the single view opens even when the entry
						// could not be read, showing the coupon fields left from before.
						ListorSingle = "Single";
						couponbtn.performClick();
						
					}
				});
				addView.setId(position);
				container.addView(addView, 0);
				// A fresh LayoutTransition animates the rows as they are added.
				LayoutTransition transition = new LayoutTransition();
				container.setLayoutTransition(transition);
			}
		} catch (JSONException e) {
		}
	}
}

/**
 * Countdown row for a waiting coupon: its image plus its own time text, counted by the TextView
 * overload of TimerCoupon. It gets an id but no tap listener.
 */
@SuppressLint("NewApi")
private void DynamicTimer(int position, String Time) {
	final View addView = ((LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.coupontime, null);
	ImageView couponlist_imageView1 = (ImageView) addView.findViewById(R.id.couponlist_imageView1);
	TextView show_coupon_time = (TextView) addView.findViewById(R.id.show_coupon_time);
	try {
		imgloader.DisplayImage(GlobalData.imagePath + couponDetail.getJSONObject(position).getString("fld_couponimage").toString(), couponlist_imageView1);
	} catch (JSONException e) {
	}
	TimerCoupon(show_coupon_time, Time);
	addView.setId(position);
	container.addView(addView, 0);
	LayoutTransition transition = new LayoutTransition();
	container.setLayoutTransition(transition);
}

/**
 * Counts Time down in the given row's TextView, with the same parsing and display as the other
 * timers. The timer is kept in rowTimers so the next DynamicViewAdd cancels it along with its row.
 * When it ends it refetches; it has no flag to clear.
 */
private void TimerCoupon(TextView tv, String Time) {
	String[] delimtedData = Time.split(delimiterTime);
	int Hour = Integer.valueOf(delimtedData[0]);
	int Minitues = Integer.valueOf(delimtedData[1]);
	int secnds = Integer.valueOf(delimtedData[2]);
	Hour = Hour * 60 * 60;
	Minitues = Minitues * 60;
	int totalSeconds = Hour + Minitues + secnds;
	totalTimeCountInMilliseconds = totalSeconds * 1000;
	countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
		public void onTick(long leftTimeInMilliseconds) {
			long seconds = leftTimeInMilliseconds / 1000;
			tv.setText(String.format("%02d", seconds / 3600) + ":"
					+ String.format("%02d", (seconds / 60) % 60) + ":"
					+ String.format("%02d", seconds % 60));
			Log.i("MMCoupons"," Time " + Time + tv.getText().toString());
		}

		public void onFinish() {
			Log.i("MMCoupons"," Time finished ");
			new LoadCounponPunch(CoponActivituy.this).execute();		
		}
	}.start();
	rowTimers.add(countDownTimer);
}

/**
 * Posts the punch survey answer as JSON: shop, user, coupon "0" since no coupon is involved, the
 * chosen row id and its "G" or "B" kind. A "Success" reply refreshes the offers and any other
 * Result text is toasted. A reply that is not JSON shows the server-error toast; no reply shows
 * nothing.
 */
private class AsyncfeedbackPunch extends AsyncTask<String, Void, String> {
	private Context context;
	private ProgressDialog dialog;
	String FeedbackPunchResult;

	public AsyncfeedbackPunch(Context ctx) {
		context = ctx;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(context.getResources().getString(R.string.loading_msg));
		dialog.show();
	}

	@Override
	protected void onPostExecute(String success) {
		if (dialog.isShowing()) {
			dialog.dismiss();
			
			if (FeedbackPunchResult != null) {
				try {
					String resultStatus = new JSONObject(FeedbackPunchResult).getString("Result");
					if (resultStatus.equals("Success")) {
						new LoadCounponPunch(CoponActivituy.this).execute();
					
					}else{
					Toast.makeText(ctx, resultStatus, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Server Error Please try again!",Toast.LENGTH_SHORT).show();

				}
			}
		}

	}

	@Override
	protected String doInBackground(String... args) {
		try {
			
		    Log.i("MMCoupons ","Punch FeedBack");
		    Log.v("MMCoupons ","Punch FeedBack");
		    Log.d("MMCoupons ","Punch FeedBack");
		    Log.w("MMCoupons ","Punch FeedBack");
		    Log.e("MMCoupons ","Punch FeedBack");
		    System.out.println("Punch FeedBack");
			JSONStringer userJson = new JSONStringer()
					.object().key("fld_shopid").value(shopid)
					.key("fld_userid").value(userId).key("fld_couponid") .value("0").key("fld_surveycmtid").value(punchRadioID)
					.key("fld_surveytype").value(punchRadioValue)
					.endObject();
			FeedbackPunchResult = Webservice.PostData(GlobalData.serverName + GlobalData.folderNameOne + "addpunchsurvey", userJson);
			
			// The row id was set together with punchRadioValue, which the submit button required
			// to be non-empty. Ids 1 to 3, the "G" rows, also go to the two social calls below:
			// row 2 is sent, row 5 is not.
			int value=Integer.valueOf(punchRadioID);
			if(value>=1&&value<=3){
				Log.i("MMCoupons ","Punch FeedBack post in social media");
				Log.v("MMCoupons ","Punch FeedBack post in social media");
				Log.d("MMCoupons ","Punch FeedBack post in social media");
				Log.w("MMCoupons ","Punch FeedBack post in social media");
				Log.e("MMCoupons ","Punch FeedBack post in social media");
				System.out.println("Punch FeedBack post in social media");
				//Social media posting
				 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 nameValuePairs.add(new BasicNameValuePair("cmtid", String.valueOf(value)));
				 nameValuePairs.add(new BasicNameValuePair("userid", userId));
				 nameValuePairs.add(new BasicNameValuePair("punchid", loyelID));
			    Webservice.FromUrl(nameValuePairs);
			    
			  //Store Social Media
			     ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
				 nameValuePairs1.add(new BasicNameValuePair("cmtid", String.valueOf(value)));
				 nameValuePairs1.add(new BasicNameValuePair("userid", userId));
				 nameValuePairs1.add(new BasicNameValuePair("punchid", loyelID));
				 nameValuePairs1.add(new BasicNameValuePair("shopid", shopid));
				 
				 Webservice.FromUrl_shop(nameValuePairs1);
				 
			}
		} catch (JSONException e) {

		}
		return null;
	}
}

/**
 * Coupon counterpart of AsyncfeedbackPunch, sending the shown coupon's id to the coupon survey
 * path.
 */
private class AsyncfeedbackCoupon extends AsyncTask<String, Void, String> {
	private Context context;
	private ProgressDialog dialog;
	String FeedbackCouponResult;

	public AsyncfeedbackCoupon(Context ctx) {
		context = ctx;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(context.getResources().getString(R.string.loading_msg));
		dialog.show();
	}

	@Override
	protected void onPostExecute(String success) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		
			if (FeedbackCouponResult != null) {
				try {
					JSONObject object = new JSONObject(FeedbackCouponResult);
					// The inner catch swallows errors reading Result, so only a reply that is not
					// a JSON object reaches the server-error toast.
					try {
						String resultStatus = object.getString("Result");
						if (resultStatus.equals("Success")) {                       
							new LoadCounponPunch(CoponActivituy.this).execute();
						
						}else{
						Toast.makeText(ctx, resultStatus, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Server Error Please try again!",Toast.LENGTH_SHORT).show();

				}
			}
		}

	}

	@Override
	protected String doInBackground(String... args) {
		try {
			Log.i("MMCoupons ","Coupon FeedBack");
		    Log.v("MMCoupons ","Coupon FeedBack");
		    Log.d("MMCoupons ","Coupon FeedBack");
		    Log.w("MMCoupons ","Coupon FeedBack");
		    Log.e("MMCoupons ","Coupon FeedBack");
		    System.out.println("Coupon FeedBack");
			JSONStringer userJson = new JSONStringer()
					.object().key("fld_shopid").value(shopid)
					.key("fld_userid").value(userId).key("fld_couponid").value(String.valueOf(couponImageID)).key("fld_surveycmtid").value(couponRadioID)
					.key("fld_surveytype").value(couponRadioValue)
					.endObject();
			FeedbackCouponResult = Webservice.PostData(GlobalData.serverName + GlobalData.folderNameOne + "addcouponsurvey", userJson);
			// Same rule as the punch answer: ids 1 to 3 also go to the two social calls, with the
			// coupon id in place of the loyalty id.
			int value=Integer.valueOf(couponRadioID);
			if(value>=1&&value<=3){
				Log.i("MMCoupons ","Coupon FeedBack data post in social media");
				Log.v("MMCoupons ","Coupon FeedBack data post in social media");
				Log.d("MMCoupons ","Coupon FeedBack data post in social media");
				Log.w("MMCoupons ","Coupon FeedBack data post in social media");
				Log.e("MMCoupons ","Coupon FeedBack data post in social media");
				System.out.println("Coupon FeedBack data post in social media");
				 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 nameValuePairs.add(new BasicNameValuePair("cmtid", String.valueOf(value)));
				 nameValuePairs.add(new BasicNameValuePair("userid", userId));
				 nameValuePairs.add(new BasicNameValuePair("couponid", couponImageID));
			    Webservice.FromUrl(nameValuePairs);
			    
			    ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
				 nameValuePairs1.add(new BasicNameValuePair("cmtid", String.valueOf(value)));
				 nameValuePairs1.add(new BasicNameValuePair("userid", userId));
				 nameValuePairs1.add(new BasicNameValuePair("couponid", couponImageID));
				 nameValuePairs1.add(new BasicNameValuePair("shopid", shopid));
				 
				 Webservice.FromUrl_shop(nameValuePairs1);
				 
			}
		   
		} catch (JSONException e) {

		}
		return null;
	}
}

/**
 * Session state callback for the share flow; it only logs when the session opens or closes.
 */
private Session.StatusCallback callback = new Session.StatusCallback() {
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		onSessionStateChange(session, state, exception);
	}
};

/**
 * Receives the outcome of a tracked native share dialog through uiHelper.onActivityResult, and
 * only logs it.
 */
private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
	@Override
	public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		Log.d(TAG_LOG, String.format("Error: %s", error.toString()));
	}
	@Override
	public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		Log.d(TAG_LOG, "Success!");
	}
};	

private static final String TAG_LOG = CoponActivituy.class.getSimpleName();

private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	if (state.isOpened()) {
		Log.i(TAG_LOG, "Logged in...");
	} else if (state.isClosed()) {
		Log.i(TAG_LOG, "Logged out...");
	}
}

/**
 * Results go to the superclass and to uiHelper, which completes Facebook login and the pending
 * share dialog call.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	
	
}

/**
 * As with onCreate, the Facebook helper is given onResume, onSaveInstanceState, onPause and
 * onDestroy, so it can follow the session through the screen's lifecycle.
 */
@Override
public void onResume() {
	super.onResume();
	uiHelper.onResume();
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	uiHelper.onSaveInstanceState(outState);
}

@Override
public void onPause() {
	super.onPause();
	uiHelper.onPause();	
}

/**
 * Row timers are merged into timers and every timer is cancelled. No countdown's onFinish can then
 * start a LoadCounponPunch, with its dialog, after the screen is gone.
 */
@Override
public void onDestroy() {
	super.onDestroy();	
	uiHelper.onDestroy();
	timers.addAll(rowTimers);
	for (CountDownTimer t : timers) {
		t.cancel();
	}
}

/**
 * Opens the web feed dialog with the fixed text and picLink as the picture, using the active
 * session. The builder throws FacebookException when that session is not open, and a toast reports
 * it. A post id in the result means posted; no id, or a cancel exception, means cancelled; any
 * other error is reported as a failed post.
 */
private void publishFeedDialog(final String picLink) {
	Bundle params = new Bundle();
	params.putString("name", "Florida Keys Coupon App!");
	params.putString("caption", " ");
	params.putString("description", "DOWNLOAD YOUR FREE SUN DEALS APP TODAY and enjoy tons of savings in the #FloridaKeys.");
	params.putString("link", "http://www.sundeals.example/");
	params.putString("picture", picLink);
	try {
	    WebDialog feedDialog = new WebDialog.
		FeedDialogBuilder(this, Session.getActiveSession(), params).
				setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) { 
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(getApplicationContext(),"Posted Sucessfully", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),"Publish cancelled", Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							Toast.makeText(getApplicationContext(),"Publish cancelled", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),"Error posting story", Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		feedDialog.show();
	} catch (FacebookException e) {
		Toast.makeText(getApplicationContext(),"Attempted to use a Session that was not open.", Toast.LENGTH_SHORT).show();
	}
}


	
}
