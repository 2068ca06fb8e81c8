package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

/**
 * About screen: shows the bundled "Apropos" page in the device language, as AaideActivity does.
 */
public class AproposActivity extends Activity {
	static final String TAG = "AproposActivity";
	static final String Url = "Apropos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apropos_main);

		WebView webComp = (WebView) findViewById(R.id.webApropos);

		// French pages sit at the asset root, Spanish and German ones in es/ and de/, any other
		// language in en/.
		String applang = Locale.getDefault().getLanguage();
		if (applang.equals("fr")) {
			webComp.loadUrl("file:///android_asset/" + Url + ".html");
		} else if (applang.equals("es") || applang.equals("de")) {
			webComp.loadUrl("file:///android_asset/" + applang + "/" + Url + ".html");
		} else {
			webComp.loadUrl("file:///android_asset/en/" + Url + ".html");
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
