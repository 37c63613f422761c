/*
 * Drives sign-up in three steps: the Login button's checks on the main thread, AsyncAddUser's post
 * on a background thread, and onPostExecute's handling of the reply back on the main thread. The
 * four extras are read once in onCreate and held in fields so they can be forwarded after the
 * asynchronous reply arrives. A failed request and an unparseable reply both end in the same
 * "Server Error" dialog. A reply whose Result is not "Success" shows that Result text instead.
 */
package com.ixnora.floridakeys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.PreferenceConnector;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Sign-up for a device the service does not know. A valid name and e-mail are posted to addUser;
 * the returned user id is stored as "loginStatus" and DashBoard opens with the four extras that
 * SplashActivity passed in.
 */
public class LoginActivity extends Activity {
	EditText userName, Email;
	Button Login;
	Context ctx;
	/**
	 * Null when the starting intent lacked them; they are forwarded unchanged either way.
	 */
	private String spofferid, spofferimg, policeid, policeimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ctx = this;

		Intent in = getIntent();
		spofferid = in.getStringExtra("spofferid");
		spofferimg = in.getStringExtra("spofferimg");
		policeid = in.getStringExtra("policeid");
		policeimg = in.getStringExtra("policeimg");

		userName = (EditText) findViewById(R.id.userName);
		Email = (EditText) findViewById(R.id.Email);
		Login = (Button) findViewById(R.id.Login);

		Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces counts as empty and fails the first
				// check.
				String name = userName.getText().toString().trim();
				String mail = Email.getText().toString().trim();

				// Each check shows its error on its own field and stops; nothing is sent.
				if (name.length() == 0) {
					userName.setError(getString(R.string.error_username));
					userName.requestFocus();
				} else if (mail.length() == 0) {
					Email.setError(getString(R.string.error_email));
					Email.requestFocus();
				} else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
					Email.setError(getString(R.string.error_email_format));
					Email.requestFocus();
				} else {
					// Every tap that passes the checks starts a new task; the non-cancelable
					// progress dialog shown in onPreExecute is what blocks a second tap meanwhile.
					new AsyncAddUser(LoginActivity.this, name, mail).execute();
				}
			}
		});
	}

	/**
	 * Shows msg in a dialog titled with the app name, whose only button closes it; it is used both
	 * for server errors and for the service's own Result text.
	 */
	public void showMessage(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	private class AsyncAddUser extends AsyncTask<Void, Void, String> {
		private Context context;
		private ProgressDialog dialog;
		private String name, mail;

		public AsyncAddUser(Context ctx, String name, String mail) {
			this.context = ctx;
			this.name = name;
			this.mail = mail;
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(context.getResources().getString(R.string.loading_msg));
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The same device id SplashActivity's device check uses.
			String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			try {
				// The key names come from GlobalData, and the device type is always the literal
				// "1".
				JSONStringer userJson = new JSONStringer().object()
						.key(GlobalData.key_username).value(name)
						.key(GlobalData.key_useremail).value(mail)
						.key(GlobalData.fld_deviceid).value(android_id)
						.key(GlobalData.fld_devicetype).value("1")
						.endObject();
				// PostData returns the reply body whatever its HTTP status, or null if the request
				// failed; either one is passed on unchanged.
				String response = Webservice.PostData(GlobalData.serverName + GlobalData.folderNameOne
						+ GlobalData.key_addUser, userJson);
				Log.d("Response: ", "> " + response);
				return response;
			} catch (JSONException e) {
				Log.e("exception", "exception" + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (response == null) {
				showMessage("Server Error Please try again!");
				return;
			}
			try {
				JSONObject jObj = new JSONObject(response);
				// getString throws when Result is absent, which lands in the catch and shows the
				// generic server error.
				String Result = jObj.getString("Result");
				if (Result.equals("Success")) {
					// commit saves synchronously before DashBoard starts. A reply that lacks
					// fld_userid throws here, so nothing is saved and no screen opens.
					PreferenceConnector.writeString(ctx, "loginStatus", jObj.getString("fld_userid"));

					Intent i = new Intent(LoginActivity.this, DashBoard.class);
					i.putExtra("spofferid", spofferid);
					i.putExtra("spofferimg", spofferimg);
					i.putExtra("policeid", policeid);
					i.putExtra("policeimg", policeimg);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					// finish removes this screen from the back stack, so Back from DashBoard does
					// not return to the sign-up form.
					finish();
				} else {
					// Any Result other than "Success" is shown word for word, and the form stays
					// filled in for another try.
					showMessage(Result);
				}
			} catch (JSONException e) {
				Log.e("exception", "exception" + e);
				showMessage("Server Error Please try again!");
			}
		}
	}
}
