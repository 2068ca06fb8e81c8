/*
 * Shows a menu screen whose four buttons each start a different activity and finish this one. On
 * creation it may start the help prompt. onStart and onStop report the screen's start and stop to
 * Google Analytics through EasyTracker. Back and the Up button both lead to MainActivity.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class GestionTraitementActivity extends Activity {

	/**
	 * Key sent as the Url extra to the help activities and passed to fetchAideAffiche.
	 */
	static final String ECRAN = "Traitement";
	final static String TAG = "GestionTraitementActivity";
	public String aide = "";
	/**
	 * Set by afficherAide: it is true only when no help record was found.
	 */
	public boolean aAfficher = true; 

/** Called when the activity is first created. */
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gestiontraitement_main);
		
        	
		 // Each button starts its activity and then finishes this one, which removes this screen
		 // from the back stack.
		 final Button imagetrtcrise = (Button) findViewById(R.id.imagetrtcrise);
	     imagetrtcrise.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 AppelGestionTraitementCrise();
	     }
	    });
	     
		 final Button imagetrtfond = (Button) findViewById(R.id.imagetrtfond);
	     imagetrtfond.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 AppelGestionTraitementFond();
	     }
	    });
	     
		 final Button imagetrtconnexe = (Button) findViewById(R.id.imagetrtconnexe);
	     imagetrtconnexe.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 AppelGestionTraitementConnexe();
	     }
	    });
	     
		 // The imagetrtautre button opens GestionTraitementFondPonctuelActivity through
		 // AppelGestionTraitementPonctuel.
		 final Button imagetrtautre = (Button) findViewById(R.id.imagetrtautre);
	     imagetrtautre.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 AppelGestionTraitementPonctuel();
	     }
	    });
	
	     // Runs after the listeners are set, and may start the help prompt on top of this screen.
	     afficherAide();
    }
	
    private void AppelGestionTraitementCrise()
    {
		Intent appel = new Intent(GestionTraitementActivity.this, GestionTraitementCrisesActivity.class);
		
		startActivity(appel);
		
		finish();
	}
 
    private void AppelGestionTraitementFond()
    {
		Intent appel = new Intent(GestionTraitementActivity.this, GestionTraitementFondActivity.class);
		
		startActivity(appel);
		
		finish();
	}

    private void AppelGestionTraitementConnexe()
    {
		Intent appel = new Intent(GestionTraitementActivity.this, GestionTraitementConnexeActivity.class);
		
		startActivity(appel);
		
		finish();
	}
 
    private void AppelGestionTraitementAutre()
    {
		Intent appel = new Intent(GestionTraitementActivity.this, GestionTraitementAutreActivity.class);
		
		startActivity(appel);
		
		finish();
	}
    
    private void AppelGestionTraitementPonctuel()
    {
		Intent appel = new Intent(GestionTraitementActivity.this, GestionTraitementFondPonctuelActivity.class);
		
		startActivity(appel);
		
		finish();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	getMenuInflater().inflate(R.menu.main_gestion_traitements1, menu);
    	
    	return true;
    }


	    @Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	    	// True marks the item as handled; unrecognised ids are passed to the superclass.
	    	boolean consommer = true;
	 
	       switch(item.getItemId())
	       {
	          case android.R.id.home:
	              
	              // Finishes and starts MainActivity with CLEAR_TOP, which clears activities above
	              // an existing MainActivity.
	              finish();

	              Intent mainActivity = new Intent(this, MainActivity.class);
	              mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              startActivity(mainActivity);              
	
	             break;
	             
	          case R.id.help:

	             Intent appel =  new Intent(GestionTraitementActivity.this, AaideActivity.class);
	             
	             appel.putExtra("Url", ECRAN);
	                       
	             startActivity(appel);
		
				break;
				
	          case R.id.quitter:

	             finish();
	             
				break;
                 
	          default:
	              consommer = super.onOptionsItemSelected(item);
	       }
	 
	       return consommer;
	   }
	    
	    /**
	     * Starts AaidePromptActivity with ECRAN as the Url extra when fetchAideAffiche returns no
	     * rows for ECRAN. Otherwise nothing is shown.
	     */
	    public void afficherAide() {
	    	
	    	crisesTable dbCon = new crisesTable(this);
			dbCon.open();

			Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
			startManagingCursor(cursor);

			int NbrEnreg = cursor.getCount();

			// The cursor and the connection are closed before any activity starts.
			stopManagingCursor(cursor);
			cursor.close();

			dbCon.close();

			if (NbrEnreg > 0) {
				aAfficher = false;

			} else {
				aAfficher = true;
			}
			
			if (aAfficher)
			{

			    Intent appel =  new Intent(GestionTraitementActivity.this, AaidePromptActivity.class);                   
			    appel.putExtra("Url", ECRAN);   
			    startActivity(appel);	
				
			}
	    	
	    }
	    	
    @Override
    protected void onStart() {
        super.onStart();
      
        // Paired with activityStop in onStop, so EasyTracker sees each start and stop of this
        // screen.
        EasyTracker.getInstance(this).activityStart(this);  
        
    }
    
	@Override
	   public void onStop(){
	       super.onStop();
	       EasyTracker.getInstance(this).activityStop(this);

     	   
   }
    
	@Override
	public void onBackPressed() {
		
		// Back always leads to MainActivity and finishes this screen, whatever activity opened it.
		Intent appel = new Intent(GestionTraitementActivity.this, MainActivity.class);

		startActivity(appel);
		
		finish();
	}
	
	public void ShowToast(String TextToast) {
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}
}
