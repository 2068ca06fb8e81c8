/*
 * Shows the fixed "Nouveautes" asset page from the folder for the device language. When the screen
 * is closed with its button, the app's current version and today's date go to
 * crisesTable.create_parametre under the type "Nouveautes". Back and the menu finish without going
 * through fermerAide, so only the button stores the version.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AaidePromptMainActivity extends Activity{
	static final String TAG = "AaidePromptActivity";
	private String Url;
	private TextView version;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aidemain_main);
		

		Button buttonfermer=(Button)findViewById(R.id.buttonfermer);
		buttonfermer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fermerAide();
			}
		});
		WebView webComp;
		webComp=(WebView)findViewById(R.id.webApropos);
		
		WebSettings webSettings=webComp.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
	
		// Unlike the other help screens, the page is fixed rather than read from the Intent.
		// Language routing is the same: fr at the asset root, es and de in their folders, others
		// in en.
		Url="Nouveautes";
		// quelle langue est l appli
		String applang = Locale.getDefault().getLanguage();
			
		if (!applang.equals("fr")) {
			if (applang.equals("es")) {
				webComp.loadUrl("file:///android_asset/es/"+Url+".html");
			} else {
				if (applang.equals("de")) {
					webComp.loadUrl("file:///android_asset/de/"+Url+".html");
				} else {
					webComp.loadUrl("file:///android_asset/en/"+Url+".html");
				}
			}
		} else {
			webComp.loadUrl("file:///android_asset/"+Url+".html");
		}

	}
		

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_simple_leave, menu);
		return true;
	}
	
	
	protected void onStart() {
		super.onStart();
	}

@Override
public void onBackPressed() {
	// Back finishes directly, so no version entry is written on this path.
	finish();
	return;
}



	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP; quitter only finishes this
		// screen.
		switch (item.getItemId()) 
		{ case android.R.id.home:
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		return true;

		case R.id.quitter:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	
	

	public void fermerAide() {
		// This app's package info supplies versionCode, stored as a string, and versionName; both
		// go into the stored entry together with today's date as a yyyyMMdd int.
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo (
					this.getPackageName(), 0);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		
		final String VersionAppli = info.versionName;
		final int VersionCode =  info.versionCode;
		final String VersionCodeString = String.valueOf(VersionCode);
		final crisesTable dbCon=new crisesTable(this);
		final CheckBox checkpasafficher = (CheckBox)findViewById(R.id.checkpasafficher);

		

							// The entry is written whatever the checkbox state; the connection is
							// opened for this single write and closed before finishing.
							String typeparametre="Nouveautes";
							final Calendar dateCrise = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							String MadateCrise = sdf.format(dateCrise.getTime());
							final int datesaisie=Integer.parseInt(MadateCrise);
							dbCon.open();
							dbCon.create_parametre(typeparametre, VersionCodeString, VersionAppli,"", "", "", "", datesaisie);				
							dbCon.close();

			finish();

		
	}
	
	/**
	 * Long custom toast with the launcher icon and the given text, centred and pushed 300 pixels
	 * down.
	 */
	public void ShowToastLong(String TextToast){
		LayoutInflater inflater = getLayoutInflater();
		//View la vue du custom toast
		View layout = inflater.inflate(R.layout.custom_toast,
		(ViewGroup) findViewById(R.id.custom_toast_layout_id));		
		// on peut aussi récupérer les objets se trouvant dans le layout:
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(TextToast);
		
		Toast toastlong;
		toastlong=Toast.makeText(AaidePromptMainActivity.this, TextToast,Toast.LENGTH_LONG);
		toastlong.setGravity(Gravity.CENTER, 0, 300);
		toastlong.setDuration(Toast.LENGTH_LONG);
		toastlong.setView(layout);
		toastlong.show();

	
	}
	

	

}
