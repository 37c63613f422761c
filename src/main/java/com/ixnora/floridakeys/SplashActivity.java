/*
 * Shows a splash screen that, once a registration-complete local broadcast arrives, runs three
 * background tasks one after another and then routes to DashBoard or LoginActivity. PrefetchData
 * registers with GCM, reads admin details into GlobalData and preferences, and downloads the
 * splash bitmap. Its onPostExecute starts Asyncspecialofferwithid, and that task's onPostExecute
 * starts Async_policealert_id. The last task fetches police alert data and a device check keyed by
 * the Android ID and stored GCM id, then after a delay opens the dashboard when the check reports
 * success and the login screen otherwise. The tasks share activity fields: each is written in one
 * task's background step and read in later main-thread steps.
 */
package com.ixnora.floridakeys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;

import com.ixnora.floridakeys.gcm.QuickstartPreferences;
import com.ixnora.floridakeys.gcm.RegistrationIntentService;
import com.ixnora.floridakeys.gcm.Util;
import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.plot.DownloadImage;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.PreferenceConnector;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before leaving the splash screen; 3000 means the redirect runs 3
     * seconds after the last task's onPostExecute.
     */
    private static int SPLASH_TIME_OUT = 3000;
    String logoImage, cancelImage, faqImage;
 /**
  * Splash image name from the last AdminDetails entry, appended to GlobalData.imagePath for the
  * download.
  */
 String URL = "";
    /**
     * Set by PrefetchData's background step and shown by all three onPostExecute methods; stays
     * null if the download is skipped or has not succeeded.
     */
    Bitmap splashBitmap;
    GlobalData global;
    Context ctx;
    String Result;
    ImageView Splash_logo;
    /**
     * Stays null until the first PrefetchData run; once assigned, later runs skip registration.
     */
    GoogleCloudMessaging gcm;

    String Tag = "TAG";
    /**
     * Filled by the special offer and police alert tasks and passed as extras to the next screen;
     * they stay null if a reply had no entries or failed to parse.
     */
    private String spofferimg,policeimg,spofferid,policeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
         splashBitmap=null;
        global= GlobalData.getInstance();
        ctx=this;

            Splash_logo=(ImageView)findViewById(R.id.Splash_logo);


        // The registration service starts only when the Play Services check passes; the receiver
        // below is registered either way.
        if (Util.checkPlayServices(this)) {

                            startService(new Intent(this, RegistrationIntentService.class));

                    }

                 // Nothing is fetched until a REGISTRATION_COMPLETE broadcast arrives, and each
                 // one received starts a new PrefetchData chain.
                 LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager is a process-wide singleton, so without this it would keep holding
        // the receiver and, through it, this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new PrefetchData(SplashActivity.this).execute();
        }
    };

    /**
     * First task of the chain: it shows a progress dialog, does GCM registration and the admin
     * image fetch in the background, then sets the logo and starts the special offer task.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;

        public PrefetchData(Context ctx) {
            this.context = ctx;
            // The dialog cannot be cancelled by the user, which matters because onPostExecute only
            // continues the chain while it is still showing.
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
        protected Void doInBackground(Void... arg0) {

// GCM registration
            try {
                // If register throws after getInstance succeeds, gcm is already non-null, so later
                // runs skip this block as well.
                if (gcm == null){
                    gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    String device_id;
                    device_id = gcm.register(SplashActivity.this.getString(R.string.google_sender_id));
                    // Only a non-empty id is stored; Async_policealert_id reads it back with a
                    // default when nothing was saved.
                    if (device_id != null && device_id.length() > 0) {
                        PreferenceConnector.writeString(getApplicationContext(), "GcmRegId", device_id);
                        Log.i("GCM ID", device_id);
                    }
                }
            } catch (Exception ex) {
                Log.e("Register Device: ", String.valueOf(ex.getMessage()));
            }



            String jsonStr = Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne + GlobalData.key_admincheck);
            Log.e("Response: ", "> " + jsonStr);
            Log.i(" MMCoupons " , "Splash Image Service calling");
            Log.v(" MMCoupons " , "Splash Image Service calling");
            Log.d(" MMCoupons " , "Splash Image Service calling");
            Log.w(" MMCoupons " , "Splash Image Service calling");
            Log.e(" MMCoupons " , "Splash Image Service calling");
            System.out.println(" Splash Image Service calling");


            // A null reply skips parsing and the download, but onPostExecute still runs and the
            // chain continues with splashBitmap unchanged.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray AdminDetail = jsonObj.getJSONArray("AdminDetails");

                    // Each entry overwrites the same globals and preferences, so with two entries
                    // the second entry's images win; with none, URL keeps its initial value.
                    for (int i = 0; i < AdminDetail.length(); i++) {
                        JSONObject Obj = AdminDetail.getJSONObject(i);

                        // getString throws JSONException when a key is missing, which leaves the
                        // loop and skips the image download below.
                        GlobalData.splashlog=(Obj.getString("fld_splashimg"));
                        URL=(Obj.getString("fld_splashimg"));
                        PreferenceConnector.writeString(ctx, "Splashlogo", Obj.getString("fld_splashimg"));

                        Log.d("", "" + GlobalData.splashlog);

                        GlobalData.loginLogo=(Obj.getString("fld_logoimg"));
                        GlobalData.cancelledLogo=(Obj.getString("fld_cancelimg"));
                        GlobalData.faqLogo=(Obj.getString("fld_faqimg"));
                        PreferenceConnector.writeString(ctx,"faqimage", Obj.getString("fld_faqimg"));

                        Log.v(" MMCoupons " , "Splash Image Service finished");
                        Log.d(" MMCoupons " , "Splash Image Service finished");
                        Log.i(" MMCoupons " , "Splash Image Service finished");
                        Log.w(" MMCoupons " , "Splash Image Service finished");
                        Log.e(" MMCoupons " , "Splash Image Service finished");
                        System.out.println(" Splash Image Service finished");


                    }

                    // The download runs once after the loop, using the URL from the last entry.
                    try {


                        // Failures here are swallowed and splashBitmap keeps its previous value. A null
                        // splashBitmap makes setImageBitmap clear the logo.
                        splashBitmap = DownloadImage.downloadImage(GlobalData.imagePath+URL, getApplicationContext());


                    } catch (Exception e) {

                    }


                } catch (final JSONException e) {

                    e.printStackTrace();

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The logo is set and the next task started only if the dialog is still showing;
            // otherwise the chain stops here.
            if (dialog.isShowing()) {
                dialog.dismiss();

                Splash_logo.setImageBitmap(splashBitmap);

                new Asyncspecialofferwithid().execute();

            }

        }

    }

    /**
     * Second task: it stores the special offer id and image, then hands off to the police alert
     * task.
     */
    private class Asyncspecialofferwithid extends AsyncTask<Void, Void, Void> {

        private String response;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // getting JSON string from URL
            response = Webservice.GetData(GlobalData.serverName+GlobalData.folderNameOne+"specialoffer");


            Log.d("Response: ", "Response> " + response);
            Log.i(" MMCoupons " , "special offer  Service calling");
            Log.d(" MMCoupons " , "special offer  Service calling");
            Log.w(" MMCoupons " , "special offer  Service calling");
            Log.e(" MMCoupons " , "special offer  Service calling");
            System.out.println(" special offer  Service calling");

            // A missing reply or a JSONException is only logged; onPostExecute still starts the
            // police alert task.
            if (response != null) {

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Getting JSON Array node
                    JSONArray AdminDetail = jsonObj.getJSONArray("SpecialOffer");

                    // Each entry rewrites the fields and the specialOfferID and specialImage
                    // preferences, so the last entry is the one kept.
                    for (int i = 0; i < AdminDetail.length(); i++) {
                        JSONObject Obj = AdminDetail.getJSONObject(i);




                        spofferid=(Obj.getString("fld_specialid"));
                        spofferimg=(Obj.getString("fld_specialimg"));

                        PreferenceConnector.writeString(ctx, "specialOfferID", spofferid);
                        PreferenceConnector.writeString(ctx, "specialImage", spofferimg);


                        Log.i(" MMCoupons " , "special offer  Service Finished");
                        Log.v(" MMCoupons " , "special offer  Service Finished");
                        Log.d(" MMCoupons " , "special offer  Service Finished");
                        Log.w(" MMCoupons " , "special offer  Service Finished");
                        Log.e(" MMCoupons " , "special offer  Service Finished");
                        System.out.println(" special offer  Service Finished");


                    }
                }catch (JSONException e) {
                    Log.e("exception", "exception" + e);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Sets the bitmap from PrefetchData again before starting the final task.
            Splash_logo.setImageBitmap(splashBitmap);
            new Async_policealert_id().execute();
        }

    }

    /**
     * Last task: it fetches police alert data and the device check in the background, then picks
     * the next screen.
     */
    private class Async_policealert_id extends AsyncTask<Void, Void, Void> {

        private String response,responseDeviceDetails;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // getting JSON string from URL
            response = Webservice.GetData(GlobalData.serverName+GlobalData.folderNameOne+"policealert");


            // The device check URL ends with the Android ID, the stored GCM id and "/1"; with ID
            // abc and stored id xyz it ends "abc/xyz/1", and with no stored id it ends "abc//1".
            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String GcmRegId = PreferenceConnector.readString(getApplicationContext(), "GcmRegId", "");
            responseDeviceDetails = Webservice.GetData(GlobalData.serverName+GlobalData.folderNameOne+GlobalData.checkdevice+android_id+"/"+GcmRegId+"/1");


            Log.d("Response: ", "Response> " + response);
            Log.i(" MMCoupons " , "Police Alret Service calling");
            Log.v(" MMCoupons " , "Police Alret Service calling");
            Log.w(" MMCoupons " , "Police Alret Service calling");
            Log.e(" MMCoupons " , "Police Alret Service calling");
            System.out.println("Police Alret Service calling");

            // Parsing of the police alert reply is separate from the device check: a null or
            // malformed police reply still lets onPostExecute route the user.
            if (response != null) {

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Getting JSON Array node
                    JSONArray AdminDetail = jsonObj.getJSONArray("PoliceAlert");

                    // As with the special offer, each entry rewrites the fields and the policeID
                    // and policeImage preferences, so the last one is kept.
                    for (int i = 0; i < AdminDetail.length(); i++) {
                        JSONObject Obj = AdminDetail.getJSONObject(i);




                        policeid=(Obj.getString("fld_policeid"));
                        policeimg=(Obj.getString("fld_policeimg"));

                        PreferenceConnector.writeString(ctx, "policeID", policeid);
                        PreferenceConnector.writeString(ctx, "policeImage", policeimg);


                        Log.i(" MMCoupons " , "Police Alret Service Finished");
                        Log.v(" MMCoupons " , "Police Alret Service Finished");
                        Log.d(" MMCoupons " , "Police Alret Service Finished");
                        Log.w(" MMCoupons " , "Police Alret Service Finished");
                        Log.e(" MMCoupons " , "Police Alret Service Finished");
                        System.out.println("Police Alret Service Finished");


                    }
                }catch (JSONException e) {
                    Log.e("exception", "exception" + e);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Device details are parsed here on the main thread. A reply that is missing or
            // unreadable is taken as an unknown device, like a "Result" other than "Success".
            Splash_logo.setImageBitmap(splashBitmap);

            // Shared by the non-success branch and the catch, so every outcome except a readable
            // "Success" ends at LoginActivity.
            Runnable toLogin = new Runnable() {
                @Override
                public void run() {

                    // This method will be executed once the timer is over
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    // These extras carry null when the earlier tasks found no entries.
                    i.putExtra("spofferid",spofferid);
                    i.putExtra("spofferimg",spofferimg);
                    i.putExtra("policeid",policeid);
                    i.putExtra("policeimg",policeimg);
                    startActivity(i);
                    // finish removes the splash from the back stack, so Back from the login screen
                    // does not return here.
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    System.out.println("new user log in");
                }
            };

            try {
                JSONObject jObj = new JSONObject(responseDeviceDetails);
                if (jObj.getString("Result").equals("Success")) {
                    String Shopdetails = jObj.getString("Shopdetails");

                    // Shopdetails holds a JSON array as a string, so it is parsed again; only the
                    // first element is read, and an empty array throws into the catch below.
                    JSONArray jObjShopdetails = new JSONArray(Shopdetails);
                    JSONObject newjsonObj = jObjShopdetails.getJSONObject(0);
                    String fld_userid = newjsonObj.getString("fld_userid");
                    // The user id from the first shop entry is stored as the login status.
                    PreferenceConnector.writeString(ctx, "loginStatus", fld_userid);

                    // The Handler is created in onPostExecute on the main thread, so the delayed
                    // Runnable runs there after SPLASH_TIME_OUT.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent i = new Intent(SplashActivity.this, DashBoard.class);
                            // Only the dashboard path also saves the special offer and police ids
                            // to preferences; the login path passes them as extras only.
                            PreferenceConnector.writeString(getApplicationContext(), "spofferid",spofferid);
                            PreferenceConnector.writeString(getApplicationContext(), "policeid",policeid);
                            i.putExtra("spofferid",spofferid);
                            i.putExtra("spofferimg",spofferimg);
                            i.putExtra("policeid",policeid);
                            i.putExtra("policeimg",policeimg);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                            System.out.println(" User already loged in");
                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    new Handler().postDelayed(toLogin, SPLASH_TIME_OUT);
                }


            }catch (Exception e){
                // Any exception here, such as a missing "Result" or "Shopdetails" key, falls back
                // to the delayed login redirect.
                new Handler().postDelayed(toLogin, SPLASH_TIME_OUT);
            }
        }

    }


}
