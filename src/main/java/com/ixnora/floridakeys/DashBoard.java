/*
 * Shows the list of shops. onCreate binds a ListView to MyAdapter over the items list and starts
 * AsyncShops. That task fetches the shop details call on a background thread and parses each entry
 * into an Item. Back on the main thread it replaces the contents of items and notifies the
 * adapter. A tap on a row opens CoponActivituy for that row's shop, and the menu's settings entry
 * opens PrefsActivity. The items list is the one object both the adapter and the task touch, and
 * it is changed only in onPostExecute on the main thread.
 */
package com.ixnora.floridakeys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnora.floridakeys.network.Webservice;
import com.ixnora.floridakeys.plot.PrefsActivity;
import com.ixnora.floridakeys.util.GlobalData;
import com.ixnora.floridakeys.util.Item;
import com.ixnora.floridakeys.util.MyAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shop list. Rows come from the shopdetails call and are shown by MyAdapter; a tap opens
 * CoponActivituy for that shop.
 */
public class DashBoard extends Activity {
	ListView listview;
	/**
	 * Shared with the adapter and empty at first, so the list shows no rows until AsyncShops
	 * finishes.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this, items);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(DashBoard.this, CoponActivituy.class);
				// position indexes items directly, which holds because the adapter was built over
				// this same list.
				in.putExtra("shopid", items.get(position).getShopid());
				// CoponActivituy calls back.equals, so it must be a string.
				in.putExtra("back", "false");
				startActivity(in);
			}
		});

		// Started after the adapter is set, so the result can be shown through it; the progress
		// dialog cannot be cancelled, which blocks input until the call returns.
		new AsyncShops(DashBoard.this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dasahboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(DashBoard.this, PrefsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class AsyncShops extends AsyncTask<Void, Void, ArrayList<Item>> {
		private Context context;
		private ProgressDialog dialog;

		public AsyncShops(Context ctx) {
			this.context = ctx;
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
		protected ArrayList<Item> doInBackground(Void... arg0) {
			// Webservice returns null when the request fails, and that becomes the null result
			// that onPostExecute reports as a server error.
			String response = Webservice.GetData(GlobalData.serverName + GlobalData.folderNameOne
					+ GlobalData.key_categorydetail);
			Log.d("Response: ", "> " + response);
			if (response == null) {
				return null;
			}
			ArrayList<Item> list = new ArrayList<Item>();
			try {
				JSONObject jsonObj = new JSONObject(response);
				// getString gives the array's text whether it came as an array or as JSON text.
				JSONArray shops = new JSONArray(jsonObj.getString("Shopdetails"));
				for (int i = 0; i < shops.length(); i++) {
					JSONObject Obj = shops.getJSONObject(i);
					// optString gives an empty string for a missing field, so an entry lacking a
					// field still becomes a row; only malformed JSON or a missing Shopdetails key
					// drops the whole list.
					list.add(new Item(Obj.optString("fld_shopid"), Obj.optString("fld_shopname"),
							Obj.optString("fld_offer"), Obj.optString("fld_shopimage"),
							Obj.optString("fld_milemarker"), Obj.optString("fld_offerdesc")));
				}
			} catch (JSONException e) {
				Log.e("exception", "exception" + e);
				return null;
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Item> result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(getApplicationContext(), "Server Error Please try again!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Cleared and refilled in place rather than replaced, because the adapter holds a
			// reference to this very list.
			items.clear();
			items.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
