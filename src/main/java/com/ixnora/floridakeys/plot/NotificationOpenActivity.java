/*
 * Opens from a notification carrying a "tendigit" extra, looks up the matching shop on the server,
 * and forwards to CoponActivituy with that shop id. onCreate sets a custom action bar title, reads
 * the extra through updateText, then starts the Notify task, which fetches in the background
 * behind a blocking progress dialog and parses the JSON reply on the UI thread. A failed lookup
 * shows a dialog whose OK button, like the back key, goes to DashBoard.
 */
package com.ixnora.floridakeys.plot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnora.floridakeys.CoponActivituy;
import com.ixnora.floridakeys.DashBoard;
import com.ixnora.floridakeys.R;
import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.util.GlobalData;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationOpenActivity extends Activity {
	public static final String ACTION = "com.armor.mm_coupon.plot.OPEN_NOTIFICATION";
	TextView ActionBar_Title;
	private Typeface custom_font;
	String shopid;
	String tendigit;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action bar's up arrow just finishes this activity.
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_open);

		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setCustomView(R.layout.activity_title);

		custom_font = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		ActionBar_Title = (TextView) findViewById(R.id.ActionBar_Title);
		ActionBar_Title.setText("Florida Keys - " + getString(R.string.app_name));
		ActionBar_Title.setTypeface(custom_font);
		ActionBar_Title.setSelected(true);

		// Must run before Notify starts, because doInBackground builds the request URL from
		// tendigit.
		updateText();
		new Notify(NotificationOpenActivity.this).execute();

	}

	public void onOpenClick(View v) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Without setIntent, getIntent would keep returning the first intent; only tendigit is
		// refreshed here, while the lookup itself runs only from onCreate.
		setIntent(intent);
		updateText();
	} 

	private void updateText() {

		TextView view = (TextView) findViewById(R.id.actionView);
		tendigit = getIntent().getStringExtra("tendigit");
	}

	public void Nodata(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificationOpenActivity.this);
		alertDialog.setTitle("Florida Keys - MileMarkerCoupons");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent now = new Intent(NotificationOpenActivity.this, DashBoard.class);
				startActivity(now);
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onBackPressed() {

		// Replaces the default finish; super is not called, so back always opens DashBoard.
		Intent i = new Intent(NotificationOpenActivity.this, DashBoard.class);
		startActivity(i);
	}

	private class Notify extends AsyncTask<String, Void, String> {
		private Context context;
		private ProgressDialog dialog;
		String Notifyresponse;

		public Notify(Context ctx) {
			this.context = ctx;
			dialog = new ProgressDialog(context);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
		}

		protected void onPreExecute() {
			dialog.setMessage(context.getResources().getString(R.string.loading_msg));
			dialog.show();
		}

		protected void onPostExecute(String success) {
			// The reply is parsed only while the dialog is still showing; a null response just
			// dismisses it with no message.
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (Notifyresponse != null) {

					try {

						JSONObject jObj = new JSONObject(Notifyresponse);
						try {

							String Result = jObj.getString("Result");
							if (Result.equals("Success")) {
								// "Shopid" holds a JSON object encoded as a string, so it is
								// parsed a second time to reach "fld_shopid".
								String shop = jObj.getString("Shopid");
								JSONObject ja = new JSONObject(shop);
								shopid = ja.getString("fld_shopid");

								Intent in = new Intent(NotificationOpenActivity.this,
										CoponActivituy.class);
								in.putExtra("shopid", shopid);
								in.putExtra("back", "true");
								startActivity(in);
							} else {

								// The value is not used. If "user" is absent, getString throws
								// into the inner catch, which shows the same dialog.
								jObj.getString("user");
								Nodata("No shops found ");

							}
						} catch (Exception e) {
							// Catches everything in the inner block, so a success reply missing
							// "Shopid" or "fld_shopid" also ends in this dialog.
							Nodata("No shops found ");
						}

						// Runs after either branch; shopid stays null when no shop was found.
						Log.d("Shopid", "imgurl" + shopid);
					} catch (JSONException e) {
						// Reached only when the whole response is not valid JSON.
						Log.e("Exception", "Exception" + e);
						Toast.makeText(getApplicationContext(), "Server Error Please try again!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		protected String doInBackground(String... arg) {

			// The reply travels through this field rather than the return value, which is null;
			// AsyncTask makes writes made here visible to onPostExecute.
			Notifyresponse = Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne
					+ "getplotshop/" + tendigit);

			Log.e("Response: ", "> " + Notifyresponse);

			return null;

		}

	}

}
