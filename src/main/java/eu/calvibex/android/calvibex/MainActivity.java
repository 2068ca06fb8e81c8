/*
 * Home screen. onCreate starts CalviBexService if it is not among the running services and creates
 * the CalviBex folder tree on external storage. It wires three buttons to entry screens, shows the
 * version name, and then calls afficherAide. afficherAide shows a what's-new prompt when
 * crisesTable has no record for the current version code. onStart and onStop report the screen to
 * Google Analytics through EasyTracker. The options menu opens the other screens, most of them
 * after finishing this one.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	static final String TAG = "MainActivity";
	static final String ECRAN = "Nouveautes";
	private TextView version;
	public String nouveautes = "";
	/**
	 * Set by afficherAide: true when no record exists for the current version code, which launches
	 * the prompt.
	 */
	public boolean aAfficher = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        
		// Démarrage du service s'il n'est pas déjà lancé
        boolean isServiceFound = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the loop sees the whole list.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < services.size(); i++) {
        	// The match is by fully qualified class name, so this string must follow any rename or
        	// move of CalviBexService. If the names stop matching, the service is started again on
        	// every launch.
        	if ("eu.calvibex.android.calvibex.CalviBexService".equals(services.get(i).service.getClassName())) {
            	isServiceFound = true;
        		break;
        	}
        }
        if (!isServiceFound) {
        	Log.i("CalviBexService", "eu.calvibex.android.calvibex.CalviBexService non trouve");
        	startService(new Intent(this, CalviBexService.class));
        } else {
        	Log.i("CalviBexService", "eu.calvibex.android.calvibex.CalviBexService trouve ");
        }
               
        //************************************
        // Création dossier de l'appli
        //***********************************
        
        File directory, fileapplication, filecharts, filecharts1, filecharts2, filecharts3, filecharts4, filecharts5, filecharts6;

		// All paths below are built by appending to the external storage root.
		directory = Environment.getExternalStorageDirectory();
		
		fileapplication = new File(directory + "/CalviBex");
        // mkdir creates a single level, so each parent folder must be made before its children,
        // and the order of these blocks matters.
        if (!fileapplication.exists()) {
            fileapplication.mkdir();
            // The toast appears only on the launch that actually creates the folder.
            ShowToastLong(getString(R.string.msg_creation_dossier_calvibex)); 
        }

        filecharts = new File(directory + "/CalviBex/Charts");
        if (!filecharts.exists()) {
        	filecharts.mkdir();
            ShowToastLong(getString(R.string.msg_creation_dossier_calvibex)); 
        }
        
        // The six chart subfolders are created silently, each only if it is missing.
        filecharts1 = new File(directory + "/CalviBex/Charts/Attacks");
        if (!filecharts1.exists()) {
        	filecharts1.mkdir();
        }
        
        filecharts2 = new File(directory + "/CalviBex/Charts/Injections");
        if (!filecharts2.exists()) {
        	filecharts2.mkdir();
        }
        
        filecharts3 = new File(directory + "/CalviBex/Charts/Both");
        if (!filecharts3.exists()) {
        	filecharts3.mkdir();
        }
        
        filecharts4 = new File(directory + "/CalviBex/Charts/Years");
        if (!filecharts4.exists()) {
        	filecharts4.mkdir();
        }
        
        filecharts5 = new File(directory + "/CalviBex/Charts/Hours");
        if (!filecharts5.exists()) {
        	filecharts5.mkdir();
        }
        
        filecharts6 = new File(directory + "/CalviBex/Charts/Duration");
        if (!filecharts6.exists()) {
        	filecharts6.mkdir();
        }
        
        // écran saisie crise
        Button btnCrise = (Button) findViewById(R.id.btncrise);
		// Each of the three buttons opens its entry screen and finishes the home screen.
		btnCrise.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { AppelGestionCrise(); } });
        
		// écran saisie traitement fond ou ponctuel
        Button btnTraitement = (Button) findViewById(R.id.btntraitementfond);
		btnTraitement.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { AppelGestionTraitement(); } });

		// écran saisie mémo
        Button btnMemo = (Button) findViewById(R.id.btnmemo);
		btnMemo.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { AppelGestionMemo(); } });
				
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
			
		try {
			// Reads this package's own info to show its versionName.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}

		String VersionAppli = info.versionName;
		int versionCode = info.versionCode;

        version = (TextView) findViewById(R.id.version);
        version.setText(getString(R.string.lib_version_appli)  + " " + VersionAppli);
		
		Locale.getDefault().getLanguage();
		
        // Affichage des nouveautés de l'appli au premier lancement après mise à jour
        afficherAide();

	}
	
	@Override
	protected void onStart() {
	    // activityStart here and activityStop in onStop are paired so analytics records when the
	    // screen is visible.
	    super.onStart();
	    // Suivi Analytics du démarrage de l'écran
	    EasyTracker.getInstance(this).activityStart(this);
	}
 
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
    }
	
	@Override
	public void onBackPressed() {
		
		// Back simply finishes the home screen.
		finish();

	}
	
	public void AppelGestionCrise() {
		
	  	// Finishing after startActivity removes the home screen from the back stack.
	  	Intent intent = new Intent(this, GestionCriseActivity.class); startActivity(intent);
	  	finish();
	}

	public void AppelGestionTraitement() {
		
		Intent intent = new Intent(this, GestionTraitementActivity.class); startActivity(intent);
		finish();
	
	}
	
	public void AppelGestionMemo() {
		
		Intent intent = new Intent(this, GestionTraitementAutreActivity.class); startActivity(intent);
		finish();
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		Intent intent;
		Intent intent1;
		Intent intentweb;

		switch (item.getItemId()) {

		// Accueil
		case android.R.id.home:
			// The home item finishes this instance and starts a new one; CLEAR_TOP removes any
			// activities above an existing MainActivity in the task.
			finish();
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		// Liste des crises
		case R.id.listecrisetoday:
			finish();
			intent1 = new Intent(this, ListeCrises.class);
			startActivity(intent1);
			break;

		// Recherche historique		
		case R.id.searchcrise:	
			finish();
			intent1 = new Intent(this, CrisesCalendarActivity.class);
			startActivity(intent1);
			break;

		// Graphiques	
		case R.id.graphiques:	
			finish();
			intent1 = new Intent(this, GraphiquesActivity.class); 
			startActivity(intent1);
			break;
			
		// Nouveautés	
		case R.id.nouveautes:
			// Unlike most items, the what's-new screen opens without finishing this one, with
			// ECRAN as its Url extra, so back returns here.
			intent = new Intent(this, AaideActivity.class);
			intent.putExtra("Url",ECRAN);
			startActivity(intent);
			break;

		// A propos	
		case R.id.apropos:
			finish();
			intent1 = new Intent(this, AproposActivity.class); 
			startActivity(intent1);
			break;
			
		// Tutoriel	
		case R.id.tutoriel:
			final String url = "http://www.tutorial-site.example/calvibex/tutorial/index.php?utm_campaign=anndroid&utm_medium=calvibex_application&utm_source=menu_tutoriel";
			// The tutorial page opens in whichever app handles ACTION_VIEW for the URL; the home
			// screen stays open.
			intentweb = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(intentweb);			
			break;

		// Paramètres
		case R.id.parametres:
			finish();
			intent1 = new Intent(this, ParametresActivity.class);
			startActivity(intent1);
			break;

		// Contacter		
		case R.id.contact:
			// Opens an email chooser addressed to the contact address.
			ContactMe();
		break;
		
		// Quitter
			case R.id.quitter:
			// Quitter finishes only this activity; the service started in onCreate is not stopped
			// here.
			finish();
		break;
		
		default:
			// Ids not handled above go to the default handling, and that result is returned.
			return super.onOptionsItemSelected(item);
		}

		// Returning true marks the item as handled.
		return true;

	}	

	/**
	 * Opens crisesTable and counts the records that fetchNouveautesAffiche returns for the current
	 * version code. It closes the cursor and the database before deciding. A count of 0 sets
	 * aAfficher to true and starts AaidePromptMainActivity; a count of 1 or more shows nothing. It
	 * also rewrites the version label.
	 */
	public void afficherAide() {

		crisesTable dbCon;
		dbCon = new crisesTable(this);
		dbCon.open();

		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
			
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}

		String VersionAppli = info.versionName;
		int VersionCode = info.versionCode;

        version = (TextView) findViewById(R.id.version);
        version.setText(getString(R.string.lib_version_appli)  + " " + VersionAppli);
		
		String VersionCodeString = String.valueOf(VersionCode);

		Cursor CUR_NOUVEAUTE = dbCon.fetchNouveautesAffiche(VersionCodeString);
		startManagingCursor (CUR_NOUVEAUTE);
		int NbrEnreg = CUR_NOUVEAUTE.getCount();
		// The cursor is released from activity management before it is closed, so the activity
		// lifecycle does not later act on a closed cursor.
		stopManagingCursor (CUR_NOUVEAUTE);
		CUR_NOUVEAUTE.close();
		dbCon.close();
			
		if (NbrEnreg > 0) {
			aAfficher = false;
		} else {
			aAfficher = true;
		}
		
		if (aAfficher)	{
			Intent intent = new Intent(this, AaidePromptMainActivity.class);
			startActivity(intent);
		}

	}
	
	/**
	 * Builds an ACTION_SEND intent whose message/rfc822 type limits the chooser to email clients.
	 * The subject carries the app name and the body carries the version name. If no app can handle
	 * it, a toast says so.
	 */
	private void ContactMe() {

		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;		
		
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}

		String VersionAppli = info.versionName;
		int versionCode = info.versionCode;
		
		String NomAppli = getString(R.string.app_name);

	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("message/rfc822");
	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@mail.example"});
	    i.putExtra(Intent.EXTRA_SUBJECT, "Application " + NomAppli);
	    i.putExtra(Intent.EXTRA_TEXT   , NomAppli + " version " + VersionAppli);
	    try {
	        startActivity(Intent.createChooser(i, "Envoyer mail..."));
	    } catch (ActivityNotFoundException ex) {
	    	ShowToastLong("Vous n'avez pas de client de messagerie installe.");
	    }
	}
    
    private void appelPreferences() {
    	
		Intent intent1 = new Intent(this, Preferences.class);
		startActivity(intent1);

    }
    
    /**
     * Inflates the custom_toast layout with the launcher icon and the given text, then sets it as
     * the toast's view in place of the default one made by makeText. The toast is shown centred
     * and shifted 300 pixels down.
     */
    public void ShowToastLong(String TextToast){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_launcher);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(TextToast);
        Toast toastlong = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
        toastlong.setGravity(Gravity.CENTER, 0, 300);
        toastlong.setDuration(Toast.LENGTH_LONG);
        toastlong.setView(layout);
        toastlong.show();

    }

}
