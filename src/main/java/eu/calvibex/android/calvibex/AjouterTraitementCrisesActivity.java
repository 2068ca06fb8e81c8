/*
 * Adds a treatment of type "Crises" whose drug is picked from a spinner filled from the
 * medicaments_crises string array. Pressing the add button stores the selected entry through
 * crisesTable.create_traitements with every other text argument empty, both dates 0 and today's
 * date as a yyyyMMdd number. It then moves to GestionTraitementCrisesActivity and finishes.
 * onCreate also calls afficherAide, which launches a help prompt unless the database already holds
 * a help record for ECRAN.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AjouterTraitementCrisesActivity extends Activity {

	static final String TAG = "AjouterTraitementCrisesActivity";
	/**
	 * Key for this screen in the help lookup, also sent as the "Url" extra to the help activities.
	 */
	static final String ECRAN = "AjouterTraitementCrise"; 
	public String traitement; 
	public String typetraitement; 
	public String datetraitement; 
	public String dosage1; 
	public String dosage2; 
	public String dosage3; 
	public String dosage4; 
	public String matin; 
	public String midi; 
	public String soir; 
	public String couche; 
	public String datedebtraitement; 
	public String datefintraitement; 
	
	public Spinner spinnerMedicament; 

	public String aide = ""; 
	public boolean aAfficher = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajoutertraitementcrise_main);
        
        spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament); 
        
        // The closed spinner uses spinner_style and the drop-down uses a one-line system layout.
        // Entries come only from the resource array, so there is no free-text input to check.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.medicaments_crises, R.layout.spinner_style);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerMedicament.setAdapter(adapter);

        Button buttonAjouter = (Button) findViewById(R.id.buttonAjouter);
        buttonAjouter.setOnClickListener(new View.OnClickListener() {
       	@Override
       	public void onClick(View v) {
       		AppelAjouterTraitementCrise();
       	}
        });
        
        afficherAide();

        
	} 
    
    private void AppelAjouterTraitementCrise() {
    	// The spinner is looked up again rather than read from the field, and the text of its
    	// current entry becomes the stored drug name.
    	Spinner spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament);
    	String medicament = spinnerMedicament.getSelectedItem().toString();

        Locale.getDefault();
        final SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
        Date Today = new Date();
        // Today as an eight-digit yyyyMMdd value, which fits in an int.
        int datesaisie = Integer.parseInt(formatDate.format(Today));

        
         crisesTable dbCon = new crisesTable(this);
         dbCon.open();
         
         // Apart from the type and the drug name, every text argument is empty and both dates are
         // 0.
         dbCon.create_traitements("Crises",medicament,"","","","","","","","",0,0, datesaisie);

         dbCon.close();
         	
     	 // Finishing after starting the list screen keeps this form off the back stack.
     	 Intent intent = new Intent(this, GestionTraitementCrisesActivity.class);
         startActivity(intent);
         finish();
	}
        
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.main_gestion_traitements1, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result=true;
    	Intent action;
    	
    	switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	action = new Intent(this, MainActivity.class);
        	action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(action);
    		break;
    	case R.id.help:
			action = new Intent(this, eu.calvibex.android.calvibex.AaideActivity.class);
			action.putExtra("Url", ECRAN);
			startActivity(action);
			break;
 		
    		 
       	case R.id.quitter:
       		finish();
       		break;
 			    											
       	default:
       		result = super.onOptionsItemSelected(item);
    	}
    	return result;
    }
    
    /**
     * Starts AaidePromptActivity only when fetchAideAffiche returns no rows for ECRAN; the cursor
     * and database are closed first.
     */
    public void afficherAide(){
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
                
        Cursor appelAide = dbCon.fetchAideAffiche(ECRAN);
        startManagingCursor(appelAide);
        int NbrEnreg = appelAide.getCount();
        stopManagingCursor(appelAide);
                
        appelAide.close();
        dbCon.close();
        
        if (NbrEnreg>0)
        	aAfficher=false;
        else
        	aAfficher=true;
        
        if (aAfficher) {
            Intent popup = new Intent(this,eu.calvibex.android.calvibex.AaidePromptActivity.class);
            popup.putExtra("Url", ECRAN);
            startActivity(popup);
        }

    }

    /**
     * Back goes to GestionTraitementCrisesActivity and finishes this screen, instead of returning
     * to the caller.
     */
    @Override
    public void onBackPressed() {
       Intent intentbackpressed = new Intent(this, GestionTraitementCrisesActivity.class);
       startActivity(intentbackpressed);
    finish();
    }
    
    public void ShowToast(String TextToast) {
    	Context context = this;
    	CharSequence text = TextToast;
    	int duration = Toast.LENGTH_LONG;

    	Toast toast = Toast.makeText(context, text, duration);
    	toast.show();
    }
    
    

}
