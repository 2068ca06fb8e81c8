package eu.calvibex.android.calvibex;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences screen: every value is stored in the default SharedPreferences under the key that
 * the other screens read.
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onBackPressed() {
		// ParametresActivity finished itself before opening this screen.
		Intent intent = new Intent(this, ParametresActivity.class);
		startActivity(intent);
		finish();
	}
}
