/*
 * Full-screen help page that shows a bundled HTML file, named by the launching Intent's "Url"
 * extra, in a WebView. The asset folder is picked by the device language. A close button, a menu
 * that returns to MainActivity or quits, and a helper for a custom long toast complete the screen.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class AaideActivity extends Activity{
	static final String TAG = "AaideActivity";
	private String Url;
	private TextView version;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aide_main);
		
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
	finish();
	return;
}



	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes this screen and brings MainActivity to the top, clearing the activities
		// above it so no second copy is stacked.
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
			finish();		
	}
	
	
	/**
	 * Inflates custom_toast with the launcher icon and the given text and shows it as a long toast
	 * centred on screen, shifted 300 pixels down.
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
		toastlong=Toast.makeText(AaideActivity.this, TextToast,Toast.LENGTH_LONG);
		toastlong.setGravity(Gravity.CENTER, 0, 300);
		toastlong.setDuration(Toast.LENGTH_LONG);
		toastlong.setView(layout);
		toastlong.show();

	
	}
	

	

}
