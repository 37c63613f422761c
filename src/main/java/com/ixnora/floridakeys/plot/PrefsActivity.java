/*
 * Shows the settings screen built from the prefs XML resource and makes sure the "toggle_alert"
 * value read by the push listener is stored.
 */
package com.ixnora.floridakeys.plot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.ixnora.floridakeys.R;

public class PrefsActivity extends PreferenceActivity {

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
		case android.R.id.home:
			// Stores the current value before leaving through the up arrow.
			Load();
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		Load();
	}

	/**
	 * Reads "toggle_alert" with true as default and writes the same value back, so a missing key
	 * is stored as true; pref and mypref come from the same manager and refer to the same
	 * preferences.
	 */
	private void Load() {
		PreferenceManager pref_manager = getPreferenceManager();
		SharedPreferences pref = pref_manager.getSharedPreferences();
		SharedPreferences.Editor edit = pref.edit();

		SharedPreferences mypref = pref_manager.getSharedPreferences();
		if (mypref.getBoolean("toggle_alert", true)) {
			edit.putBoolean("toggle_alert", true);
		} else {
			edit.putBoolean("toggle_alert", false);
		}
		// commit writes synchronously, so the value is saved before finish runs.
		edit.commit();
	}

}
