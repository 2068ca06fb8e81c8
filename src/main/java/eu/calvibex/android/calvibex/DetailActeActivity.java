/*
 * Shows one treatment read-only. Its database id arrives as a string extra, and onCreate loads
 * that row through crisesTable into string fields. It then shows the medicine name, the start and
 * end dates and the dosage4 column, all in a font loaded from assets. Back and the menu leave
 * through explicit intents instead of the normal back stack.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class DetailActeActivity extends Activity {

	static final String TAG = "DetailActeActivity";
	static final String ECRAN = "DetailActeActivity";
	public java.lang.String numTraitement;
	public int numTraitementInt;
	public java.lang.String IdTraitement;
	public java.lang.String ParamTraitement;
	public java.lang.String IdTraitement1;
	public java.lang.String IdTraitement2;
	public java.lang.String IdTraitement3;
	public java.lang.String IdTraitement4;
	public java.lang.String IdTraitement5;
	public java.lang.String typetraitement;
	public java.lang.String traitement;
	public java.lang.String dosage1;
	public java.lang.String dosage2;
	public java.lang.String dosage3;
	public java.lang.String dosage4;
	public java.lang.String matin;
	public java.lang.String midi;
	public java.lang.String soir;
	public java.lang.String couche;
	public java.lang.String aide = "";
	public java.lang.String datedebtraitement;
	public java.lang.String datetraitement;
	public java.lang.String datefintraitement;
	public Boolean BoolTrt;
	public boolean aAfficher=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_acte);

		//Affichage du traitement choisi
		Bundle b = getIntent().getExtras();
		// The extra must be a numeric string; parseInt throws on anything else and stops the
		// screen.
		numTraitement = b.getString("NUM_TRAITEMENT");
		numTraitementInt = Integer.parseInt(numTraitement);

		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		Cursor cTrt = dbCon.fetchTraitementsParId(numTraitementInt);
		startManagingCursor(cTrt);

		// Every column is read by name from the cursor's current row into a field. Because the
		// values are copied out as strings, the cursor and the connection can be closed right
		// after.
		IdTraitement = cTrt.getString(cTrt.getColumnIndex("_id"));
		typetraitement = cTrt.getString(cTrt.getColumnIndex("typetraitement"));
		traitement = cTrt.getString(cTrt.getColumnIndex("medicfond"));
		dosage1 = cTrt.getString(cTrt.getColumnIndex("dosage1fond"));
		dosage2 = cTrt.getString(cTrt.getColumnIndex("dosage2fond"));
		dosage3 = cTrt.getString(cTrt.getColumnIndex("dosage3fond"));
		dosage4 = cTrt.getString(cTrt.getColumnIndex("dosage4fond"));
		matin = cTrt.getString(cTrt.getColumnIndex("dosagematin"));
		midi = cTrt.getString(cTrt.getColumnIndex("dosage4midi"));
		soir = cTrt.getString(cTrt.getColumnIndex("dosage4soir"));
		couche = cTrt.getString(cTrt.getColumnIndex("dosage4couche"));
		datedebtraitement = cTrt.getString(cTrt.getColumnIndex("datedebuttraitement"));
		datefintraitement = cTrt.getString(cTrt.getColumnIndex("datefintraitement"));
		datetraitement = cTrt.getString(cTrt.getColumnIndex("datetraitementsaisie"));
		
		startManagingCursor(cTrt);
		cTrt.close();
		dbCon.close();
		
		////// Fonte pour tous les champs
	    Typeface font = Typeface.createFromAsset(getAssets(), "comic.ttf");
	    TextView textdatedeb = (TextView)findViewById(R.id.textdatedeb);
	    textdatedeb.setTypeface(font);
	    TextView textdatefin = (TextView)findViewById(R.id.textdatefin);
	    textdatefin.setTypeface(font);
	    TextView textcommentaireacte = (TextView)findViewById(R.id.textcommentaireacte);
	    textcommentaireacte.setTypeface(font);

		TextView TitreActe = (TextView)findViewById(R.id.aujourdhui);
		TitreActe.setTypeface(font);
		TitreActe.setText(traitement);	
		
		 
	     TextView datedeb = (TextView)findViewById(R.id.datedeb);
	     datedeb.setTypeface(font);
	     // Only an 8-character yyyyMMdd value is reformatted: characters 0–4 give the year, 4–6
	     // the month and 6–8 the day, shown as dd/MM/yyyy. Any other length, such as a stored "0",
	     // shows blank.
	     int longueur = datedebtraitement.length();
	     if(longueur==8) {
	    	 String Annee = datedebtraitement.substring(0, 4); 
	    	 String Mois = datedebtraitement.substring(4, 6); 
	    	 String Jour = datedebtraitement.substring(6, 8);  
	    	 String DateCriseParse = Jour + "/" + Mois + "/" + Annee;  
	    	 datedeb.setText(DateCriseParse);
	     }
	     else {
			datedeb.setText("");
	     }
	     
	     // The end date goes through the same length check and reordering as the start date.
	     longueur = datefintraitement.length();
	     TextView datefin = (TextView)findViewById(R.id.datefin);
	     datefin.setTypeface(font);
	     if(longueur==8) {
	    	 String Annee = datefintraitement.substring(0, 4); 
	    	 String Mois = datefintraitement.substring(4, 6); 
	    	 String Jour = datefintraitement.substring(6, 8);  
	    	 String DateCriseParse = Jour + "/" + Mois + "/" + Annee;  
	    	 datefin.setText(DateCriseParse);
	     }
	     else {
			datefin.setText("");
	     }
	     
	     TextView commentaireacte = (TextView)findViewById(R.id.commentaireacte);
	     commentaireacte.setTypeface(font);
    	 // The comment field shows the dosage4 column; no other dosage or time-of-day field is
    	 // displayed.
    	 commentaireacte.setText(dosage4);


	}
	  
	@Override
	protected void onStart() {
		super.onStart();

	}
	  
	@Override
	public void onBackPressed() {
	     // Back opens the general treatment list, not the one-off list, and closes this screen.
	     Intent intent1 = new Intent(this, GestionTraitementAutreActivity.class);
	     startActivity(intent1);
	     finish();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
 	    // Inflate the menu; this adds items to the action bar if it is present.
 	    getMenuInflater().inflate(R.menu.main_gestion_traitements1, menu);
 	    return true;
 	}
	
	@Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	       // Handle presses on the action bar items
	       switch (item.getItemId()) {
	       case android.R.id.home:
		            // app icon in action bar clicked; go home
			         finish();
			         Intent intent1 = new Intent(this, MainActivity.class);
			         intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			         startActivity(intent1);
			         return true;
		        case R.id.quitter:
		            finish();
		            return true;
		        default:
		            return super.onOptionsItemSelected(item);
		    }
	 	}

	/**
	 * Shows the given text as a long toast.
	 */
	public void ShowToast(java.lang.String TextToast) {
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

}
