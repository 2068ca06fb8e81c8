/*
 * Help page shown as a prompt. Like the plain help screen, it loads the asset HTML named by the
 * "Url" extra from the folder for the device language, but closing it by the button or by Back
 * goes through fermerAide. When the checkpasafficher box is ticked, fermerAide passes an "aide"
 * entry with that Url and today's date to crisesTable.create_parametre before finishing.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class AaidePromptActivity extends Activity{
	static final String TAG = "AaidePromptActivity";
	private String Url;
	private TextView version;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aideprompt_main);
		
		// page d'aide à afficher
		Url = getIntent().getExtras().getString("Url");


		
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
	
		// quelle langue est l appli
		
		String applang = Locale.getDefault().getLanguage();
		Log.i( TAG , "Langue application " + applang  ) ;
			
		// fr uses the asset root, es and de their own folders, and any other language the en
		// folder.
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
	// Back is routed through fermerAide, so the checkbox choice is saved just as with the close
	// button.
	fermerAide();	
	return;
}



	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes and returns to the existing MainActivity through FLAG_ACTIVITY_CLEAR_TOP;
		// quitter only finishes this screen.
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
	

	/**
	 * Only a ticked checkbox writes anything. The date is today as an int in yyyyMMdd form, and
	 * the database is opened just for this write and closed right after. An unticked box simply
	 * finishes.
	 */
	public void fermerAide() {
		final crisesTable dbCon=new crisesTable(this);
		final CheckBox checkpasafficher = (CheckBox)findViewById(R.id.checkpasafficher);
					if (checkpasafficher.isChecked()==true) {
						String typeparametre="aide";
						final Calendar dateCrise = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						String MadateCrise = sdf.format(dateCrise.getTime());
						final int datesaisie=Integer.parseInt(MadateCrise);
						dbCon.open();
						dbCon.create_parametre(typeparametre, Url, "","", "", "", "", datesaisie);				
						dbCon.close();
								}
			finish();
		
	}
	
	/**
	 * Same custom long toast as on the other help screens: launcher icon and given text, centred
	 * and moved 300 pixels down.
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
		toastlong=Toast.makeText(AaidePromptActivity.this, TextToast,Toast.LENGTH_LONG);
		toastlong.setGravity(Gravity.CENTER, 0, 300);
		toastlong.setDuration(Toast.LENGTH_LONG);
		toastlong.setView(layout);
		toastlong.show();

	
	}
	

	

}
