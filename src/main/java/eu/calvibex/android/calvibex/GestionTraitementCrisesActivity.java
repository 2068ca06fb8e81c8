/*
 * Shows the crisis treatments stored through crisesTable as up to five rows, each with a bullet
 * and a bin icon, and lets the user add or delete them. onCreate queries the treatments of type
 * "Crises" and reveals one row per record. It then wires each bin to SupTraitementCrise, which
 * asks for confirmation in a dialog, deletes the record by name and restarts the activity through
 * ReloadList, so the list is rebuilt from the database. Adding hands off to
 * AjouterTraitementCrisesActivity and finishes this screen. On each creation afficherAide starts a
 * help prompt unless a record for this screen's key exists, and onStart/onStop report the screen
 * to EasyTracker.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class GestionTraitementCrisesActivity extends Activity {
	static final String TAG = "GestionTraitementCrisesActivity";
	/**
	 * Screen key shared by the lookup in afficherAide and the "Url" extra given to both help
	 * activities, so changing it changes which record fetchAideAffiche looks for and which help is
	 * shown.
	 */
	static final String ECRAN = "TraitementCrises";
	
	/**
	 * Row widgets for slots one to five; onCreate hides them all, then reveals one slot per
	 * fetched treatment, in cursor order.
	 */
	public TextView txmedic1;
	public TextView txmedic2;
	public TextView txmedic3;
	public TextView txmedic4;
	public TextView txmedic5;
	
	public ImageView puce1;
	public ImageView puce2;
	public ImageView puce3;
	public ImageView puce4;
	public ImageView puce5;
	
	public ImageView bin1;
	public ImageView bin2;
	public ImageView bin3;
	public ImageView bin4;
	public ImageView bin5;
	
	public TextView txdosage1;
	public TextView txdosage1b;
	public TextView txdosage2;
	public TextView txdosage2b;
	public TextView txdosage3;
	public TextView txdosage3b;
	public TextView txdosage4;
	public TextView txdosage4b;
	public TextView txdosage5;
	public TextView txdosage5b;
	
	/**
	 * Copied from the current cursor row on each loop pass, so after onCreate they hold the values
	 * of the last record read; only traitement reaches the screen.
	 */
	public String typetraitement;
	public String traitement;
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
	public String datetraitement;
	
	/**
	 * Treatment name captured when a bin is tapped, and read later by the dialog's confirm handler
	 * to pick the record to delete.
	 */
	public String ParamTraitement;
	public String aide = "";
	/**
	 * Set by afficherAide: true when no record for ECRAN exists and the help prompt is started.
	 */
	public boolean aAfficher = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gestiontraitementcrise_main);
		   
	    // The add icon leaves this screen for the entry form; because of finish(), coming back
	    // means a new instance, which runs the query again.
	    ImageView imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
	    imageAjouter.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			ajouterTraitementCrise();
		}
	    });
	    crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		
		// Only rows of type "Crises" are returned, and the order they come back in decides which
		// slot each treatment lands in.
		Cursor cursor = dbCon.fetchAllTraitementsParType("Crises");
		startManagingCursor(cursor);
		
		// Every slot starts hidden so that unused slots stay off screen; with two records, for
		// example, slots three to five remain GONE.
		txmedic1 = (TextView)findViewById(R.id.medic1);
		txmedic1.setVisibility(View.GONE);
	    txdosage1b = (TextView)findViewById(R.id.dosage1b);
	    txdosage1b.setVisibility(View.GONE);
	    puce1 = (ImageView) findViewById(R.id.puce1);
	    puce1.setVisibility(View.GONE);
	    bin1 = (ImageView) findViewById(R.id.bin1);
	    bin1.setVisibility(View.GONE);
	    txmedic2 = (TextView)findViewById(R.id.medic2);
	    txmedic2.setVisibility(View.GONE);
	    txdosage2b = (TextView)findViewById(R.id.dosage2b);
	    txdosage2b.setVisibility(View.GONE);
	    puce2 = (ImageView) findViewById(R.id.puce2);
	    puce2.setVisibility(View.GONE);
	    bin2 = (ImageView) findViewById(R.id.bin2);
	    bin2.setVisibility(View.GONE);
	    txmedic3 = (TextView)findViewById(R.id.medic3);
	    txmedic3.setVisibility(View.GONE);
	    txdosage3b = (TextView)findViewById(R.id.dosage3b);
	    txdosage3b.setVisibility(View.GONE);
	    puce3 = (ImageView) findViewById(R.id.puce3);
	    puce3.setVisibility(View.GONE);
	    bin3 = (ImageView) findViewById(R.id.bin3);
	    bin3.setVisibility(View.GONE);
	    txmedic4 = (TextView)findViewById(R.id.medic4);
	    txmedic4.setVisibility(View.GONE);
	    txdosage4b = (TextView)findViewById(R.id.dosage4b);
	    txdosage4b.setVisibility(View.GONE);
	    puce4 = (ImageView) findViewById(R.id.puce4);
	    puce4.setVisibility(View.GONE);
	    bin4 = (ImageView) findViewById(R.id.bin4);
	    bin4.setVisibility(View.GONE);
	    txmedic5 = (TextView)findViewById(R.id.medic5);
	    txmedic5.setVisibility(View.GONE);
	    txdosage5b = (TextView)findViewById(R.id.dosage5b);
	    txdosage5b.setVisibility(View.GONE);
	    puce5 = (ImageView) findViewById(R.id.puce5);
	    puce5.setVisibility(View.GONE);
	    bin5 = (ImageView) findViewById(R.id.bin5);
	    bin5.setVisibility(View.GONE);
	    
	    // With no records nothing is revealed. The loop walks every record, but only indices 0 to
	    // 4 have a slot, so a sixth record and beyond are read and logged yet never shown.
	    if (cursor.getCount()>0) {
			cursor.moveToFirst(); 
			for (int i = 0; i < cursor.getCount(); i++) {
				typetraitement = cursor.getString(cursor.getColumnIndex("typetraitement"));
			    traitement = cursor.getString(cursor.getColumnIndex("medicfond"));
			    dosage1 = cursor.getString(cursor.getColumnIndex("dosage1fond"));
			    dosage2 = cursor.getString(cursor.getColumnIndex("dosage2fond"));
			    dosage3 = cursor.getString(cursor.getColumnIndex("dosage3fond"));
			    dosage4 = cursor.getString(cursor.getColumnIndex("dosage4fond"));
			    matin = cursor.getString(cursor.getColumnIndex("dosagematin"));
			    midi = cursor.getString(cursor.getColumnIndex("dosage4midi"));
			    soir = cursor.getString(cursor.getColumnIndex("dosage4soir"));
			    couche = cursor.getString(cursor.getColumnIndex("dosage4couche"));
			    datedebtraitement = cursor.getString(cursor.getColumnIndex("datedebuttraitement"));
			    datefintraitement = cursor.getString(cursor.getColumnIndex("datefintraitement"));
			    datetraitement = cursor.getString(cursor.getColumnIndex("datetraitementsaisie"));
				
				Log.i(TAG, " valeur de i = "+i);
				
				// findViewById returns the same views bound above; the slot shows the medicfond
				// name with its bullet and bin, while its dosage line stays hidden.
				if (i==0) {
	    		    txmedic1 = (TextView)findViewById(R.id.medic1);
	    		    txmedic1.setVisibility(View.VISIBLE);
	    		    txmedic1.setText(traitement);
	    		    puce1 = (ImageView) findViewById(R.id.puce1);
	    		    puce1.setVisibility(View.VISIBLE);
	    		    bin1 = (ImageView) findViewById(R.id.bin1);
	    		    bin1.setVisibility(View.VISIBLE);
				}
				if (i==1) {
	    		    txmedic2 = (TextView)findViewById(R.id.medic2);
	    		    txmedic2.setVisibility(View.VISIBLE);
	    		    txmedic2.setText(traitement);
	    		    puce2 = (ImageView) findViewById(R.id.puce2);
	    		    puce2.setVisibility(View.VISIBLE);
	    		    bin2 = (ImageView) findViewById(R.id.bin2);
	    		    bin2.setVisibility(View.VISIBLE);
				}
				if (i==2) {
	    		    txmedic3 = (TextView)findViewById(R.id.medic3);
	    		    txmedic3.setVisibility(View.VISIBLE);
	    		    txmedic3.setText(traitement);
	    		    puce3 = (ImageView) findViewById(R.id.puce3);
	    		    puce3.setVisibility(View.VISIBLE);
	    		    bin3 = (ImageView) findViewById(R.id.bin3);
	    		    bin3.setVisibility(View.VISIBLE);
				}
				if (i==3) {
	    		    txmedic4 = (TextView)findViewById(R.id.medic4);
	    		    txmedic4.setVisibility(View.VISIBLE);
	    		    txmedic4.setText(traitement);
	    		    puce4 = (ImageView) findViewById(R.id.puce4);
	    		    puce4.setVisibility(View.VISIBLE);
	    		    bin4 = (ImageView) findViewById(R.id.bin4);
	    		    bin4.setVisibility(View.VISIBLE);
				}
				if (i==4) {
	    		    txmedic5 = (TextView)findViewById(R.id.medic5);
	    		    txmedic5.setVisibility(View.VISIBLE);
	    		    txmedic5.setText(traitement);
	    		    puce5 = (ImageView) findViewById(R.id.puce5);
	    		    puce5.setVisibility(View.VISIBLE);
	    		    bin5 = (ImageView) findViewById(R.id.bin5);
	    		    bin5.setVisibility(View.VISIBLE);
				}
				
				// Advancing at the end of each pass keeps the cursor row and index i in step.
				cursor.moveToNext();
			}
	    }
	    
	    // The data is already copied into the views, so the cursor and database can be released
	    // before the listeners are attached.
	    cursor.close(); 
		stopManagingCursor(cursor);
		dbCon.close();
		
		// Each bin passes the name shown in its own slot, so the delete targets the record
		// displayed beside it; bins of empty slots are GONE and receive no clicks.
		bin1 = (ImageView) findViewById(R.id.bin1);
	    bin1.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		SupTraitementCrise(txmedic1.getText().toString());
	        }
	    });
	    
	    bin2 = (ImageView) findViewById(R.id.bin2);
	    bin2.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		SupTraitementCrise(txmedic2.getText().toString());
	        }
	    });
	    
	    bin3 = (ImageView) findViewById(R.id.bin3);
	    bin3.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		SupTraitementCrise(txmedic3.getText().toString());
	        }
	    });
	    
	    bin4 = (ImageView) findViewById(R.id.bin4);
	    bin4.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		SupTraitementCrise(txmedic4.getText().toString());
	        }
	    });
	    
	    bin5 = (ImageView) findViewById(R.id.bin5);
	    bin5.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		SupTraitementCrise(txmedic5.getText().toString());
	        }
	    });
	    
	    // Runs after the list is built, so the help prompt opens over the finished screen.
	    afficherAide();
	    
	} 
	
	private void ajouterTraitementCrise() {
		Intent intent = new Intent(this, AjouterTraitementCrisesActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The name is kept in ParamTraitement because the confirm handler runs later. Since the dialog
	 * is not cancelable, back presses and outside taps don't dismiss it, and the user must pick
	 * delete or cancel.
	 */
	private void SupTraitementCrise(String traitement) {
		ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom );
		ParamTraitement = traitement;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dia_supprimer2));
		builder.setMessage(getString(R.string.dia_msg_supprimer))
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.dia_supprimer), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	    
		                // Deletes by type "Crises" plus the name, with its own connection opened
		                // and closed here, then restarts the screen via ReloadList with a toast
		                // made of the name, a space and the dia_supprimer3 text.
		                crisesTable dbCon = new crisesTable(GestionTraitementCrisesActivity.this);
		        		dbCon.open();
		        		dbCon.delete_traitementmedicpartype("Crises", ParamTraitement);
		        		dbCon.close();
		        		 
		        		String SuiteMsg = getString(R.string.dia_supprimer3);
		        		ReloadList(ParamTraitement+" "+SuiteMsg);
		           }
		       })
		       .setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.cancel();
		           }
		       }).create();
		builder.show();
	}
	
	/** Création du menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		getMenuInflater().inflate(R.menu.main_gestion_traitements1, menu);
		return true;
	}
		 
	/** Réaction aux items du menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home finishes this screen and brings MainActivity forward with CLEAR_TOP, which drops
		// activities above it in the task; help opens AaideActivity for ECRAN without finishing,
		// so back returns here; quitter only finishes.
		switch (item.getItemId()) {
			case android.R.id.home:
		    	finish();
		    	Intent intent = new Intent(this, MainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
		        return true;
			case R.id.help:
				Intent helpIntent = new Intent(GestionTraitementCrisesActivity.this, AaideActivity.class);
				helpIntent.putExtra("Url", ECRAN);
				startActivity(helpIntent);
			    return true;
			case R.id.quitter:
				finish();
			    return true;
			default:
		    	return super.onOptionsItemSelected(item);
		}
	}
	
	public void afficherAide() {
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		// Only the record count matters: one or more records for ECRAN suppress the prompt, and
		// zero starts it. An empty result, for example, sets aAfficher to true and launches
		// AaidePromptActivity.
		Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		startManagingCursor(cursor);
		int NbrEnreg = cursor.getCount();
		stopManagingCursor(cursor);
		cursor.close(); 
		dbCon.close();
		
		if (NbrEnreg>0)
			aAfficher = false;
		else aAfficher = true;
		
		if (aAfficher) {
			Intent helpIntent = new Intent(GestionTraitementCrisesActivity.this, AaidePromptActivity.class);
			helpIntent.putExtra("Url", ECRAN);
			startActivity(helpIntent);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics library sees when this screen starts
		// and stops.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onBackPressed() {
	     // Back goes explicitly to GestionTraitementActivity and finishes this one, instead of
	     // returning to whatever screen started this activity.
	     Intent intent = new Intent(this, GestionTraitementActivity.class);
		 startActivity(intent);
	     finish();
	}
	
	// Relance l'activité pour recharger la liste après les modifications.
	public void ReloadList(String TextToast) {
		// The toast is shown before the restart; a long toast stays visible while the new instance
		// replaces this one.
		ShowToast(TextToast);
		Intent intent = new Intent(GestionTraitementCrisesActivity.this, GestionTraitementCrisesActivity.class);
		startActivity(intent);
		finish();
	}
	
	// Raccourci pour "Toast.makeText(this, texte, Toast.LENGTH_LONG).show();"
  	public void ShowToast(String TextToast) {
  		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
  		toast.show();
  	}

}
