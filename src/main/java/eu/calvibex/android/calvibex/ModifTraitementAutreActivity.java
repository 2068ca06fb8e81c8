/*
 * Loads one treatment record by the id passed in the launching Intent, lets the user edit its four
 * intake amounts and its start and end dates, writes them back through crisesTable, then returns
 * to the treatment management screen. onCreate reads the record into fields and widgets and wires
 * the two date fields to DatePickerDialogs. Both pickers share mYear, mMonth and mDay, and each
 * writes yyyyMMdd text into its own field. Saving parses that text to integers and stamps the
 * current date in the same integer form. On every start, a help prompt screen opens when no help
 * rows are found for the screen key ECRAN.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class ModifTraitementAutreActivity  extends Activity {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog: 0 builds the start-date
     * picker, 1 builds the end-date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    static final String TAG = "ModifTraitementAutreActivity"; 
    /**
     * Key for the help rows of this screen.
     */
    static final String ECRAN = "ModifTraitementAutre";

	  
  /**
   * Shared by both date pickers: each listener overwrites these three fields, so the last date
   * picked on either field becomes the starting value for any picker created afterwards.
   */
  public int mYear;
  public int mMonth;
  public int mDay;  
  public int idTraitementInt;
  public String idTraitement;
  public TextView txtdatdeb1;
  public TextView txtdatfin1;
  public ImageView puce1;
  public EditText editdatdeb1;
  public EditText editdatfin1;
  public TextView txmedic1;
  public TextView txdosage1;
  public TextView txdosage2;
  public TextView txdosage3;
  public TextView txdosage1b;
  public TextView txdosage2b;
  public TextView txdosage3b;
  public TextView txtmat1;
  public TextView txtmid1;
  public TextView txtsoir1;
  public TextView txtcouche1;
  public EditText editMat1;
  public EditText editMid1;
  public EditText editSoir1;
  public EditText editCou1;
  public Button   butmodif1;
  public EditText hrtrt;
  public EditText hrdeb;
  public EditText hrfin;
  /**
   * Start and end dates as parsed on save; 0 when the field text is empty or not a whole number.
   */
  public int editdatedebInt;
  public int editdatefinInt;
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
  public String aide = "";
  /**
   * Set by afficherAide: true only when no help rows exist for ECRAN, and then the help prompt is
   * launched.
   */
  public boolean aAfficher = true;
  

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.modiftraitementfond_main);
    
    
    // If the Intent has no extras, the id is missing, or it is not a number, the exception is
    // caught and id 0 is queried instead.
    Bundle extras = getIntent().getExtras();
  	try
  	{
        idTraitement=extras.getString("IdTraitement");
        idTraitementInt=Integer.parseInt(idTraitement);
  	}
  	catch (Exception e1)
  	{
  		idTraitementInt = 0;
  	}
    
    
    // Keeps the soft keyboard hidden on entry, because the date fields are filled by picker
    // dialogs rather than by typing.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    txmedic1 = (TextView) findViewById(R.id.trtfond1);
    txmedic1.setVisibility(View.VISIBLE);        	          	
    puce1 = (ImageView)findViewById(R.id.puce1);	
    puce1.setVisibility(View.VISIBLE);
        
    // EDITION DU MATIN
    editMat1 =	(EditText) findViewById(R.id.editMat1);
    editMat1.setVisibility(View.VISIBLE);
    editMat1.setText(matin);
       
    // EDITION DU MIDI
    editMid1 = (EditText) findViewById(R.id.editMid1);
    editMid1.setVisibility(View.VISIBLE);
    editMid1.setText(midi);
       
    // EDITION DU SOIR
    editSoir1 =	(EditText) findViewById(R.id.editSoir1);
    editSoir1.setVisibility(View.VISIBLE);
    editSoir1.setText(soir);
    
    // EDITION AU COUCHER
    editCou1 = (EditText) findViewById(R.id.editCou1);
    editCou1.setVisibility(View.VISIBLE);  
    editCou1.setText(couche);

    // EDITION DU DEBUT
    editdatdeb1 =	(EditText) findViewById(R.id.editdatdeb1);
    editdatdeb1.setVisibility(View.VISIBLE);
    editdatdeb1.setText(datedebtraitement);
       
    // EDITION DE LA FIN
    editdatfin1 =	(EditText) findViewById(R.id.editdatfin1);
    editdatfin1.setVisibility(View.VISIBLE);
    editdatfin1.setText(datefintraitement);

     // BOUTON MODIFIER
     butmodif1 = (Button) findViewById(R.id.butmodif1);
     butmodif1.setVisibility(View.VISIBLE); 
    
     // RECUPERATION DU TRAITEMENT 
    crisesTable dbCon = new crisesTable(ModifTraitementAutreActivity.this);
    dbCon.open();
    // Every row returned overwrites the same fields and widgets in the loop below, so with several
    // rows the last one's values are the ones shown and kept; with none, the widgets keep what was
    // set above.
    Cursor cursor = dbCon.fetchTraitementsParId(idTraitementInt);
    startManagingCursor(cursor);
    
    // The count check avoids calling moveToFirst and reading columns on an empty cursor.
    if (cursor.getCount() > 0)
    {
    	cursor.moveToFirst();
    	
    	for (int i = 0;i < cursor.getCount() ;i++)
    	{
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
    		
    	    // AFFICHAGE DES INFORMATIONS
    		txmedic1 = (TextView) findViewById(R.id.trtfond1);
    		txmedic1.setVisibility(View.VISIBLE);
    	    txmedic1.setText(traitement);

    	    puce1 = (ImageView)findViewById(R.id.puce1);	
    	    puce1.setVisibility(View.VISIBLE);
    	    
    	    // EDITION DU MATIN
    	    editMat1 =	(EditText) findViewById(R.id.editMat1);
    	    editMat1.setVisibility(View.VISIBLE);
    	    editMat1.setText(matin);
    	       
    	    // EDITION DU MIDI
    	    editMid1 = (EditText) findViewById(R.id.editMid1);
    	    editMid1.setVisibility(View.VISIBLE);
    	    editMid1.setText(midi);
    	       
    	    // EDITION DU SOIR
    	    editSoir1 =	(EditText) findViewById(R.id.editSoir1);
    	    editSoir1.setVisibility(View.VISIBLE);
    	    editSoir1.setText(soir);
    	    
    	    // EDITION AU COUCHER
    	    editCou1 = (EditText) findViewById(R.id.editCou1);
    	    editCou1.setVisibility(View.VISIBLE);  
    	    editCou1.setText(couche);

    	    // EDITION DU DEBUT
    	    editdatdeb1 =	(EditText) findViewById(R.id.editdatdeb1);
    	    editdatdeb1.setVisibility(View.VISIBLE);
    	    editdatdeb1.setText(datedebtraitement);
    	       
    	    // EDITION DE LA FIN
    	    editdatfin1 =	(EditText) findViewById(R.id.editdatfin1);
    	    editdatfin1.setVisibility(View.VISIBLE);
    	    editdatfin1.setText(datefintraitement);

    	     // BOUTON MODIFIER
    	     butmodif1 = (Button) findViewById(R.id.butmodif1);
    	     butmodif1.setVisibility(View.VISIBLE); 
    	    
    	     // Advances before the next iteration; the loop bound is the count, so it stops after
    	     // the last row.
    	     cursor.moveToNext();
    	}
    }
    // The cursor is fully read by now, so it is closed here instead of being left to the
    // activity's managed-cursor handling.
    cursor.close();
    stopManagingCursor(cursor);
    dbCon.close();
    
    // get the current date
    final Calendar c = Calendar.getInstance();
    // Today's date is the initial value for both pickers; Calendar.MONTH is zero-based, which
    // updateDisplay corrects when writing the text.
    mYear = c.get(Calendar.YEAR);
    mMonth = c.get(Calendar.MONTH);
    mDay = c.get(Calendar.DAY_OF_MONTH);
    
    // Clicking the start-date field opens the dialog built for id 0, whose listener writes the
    // picked date back into this field.
    editdatdeb1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			        // On affiche la boite de dialogue
					showDialog(DATE_DIALOG_ID);
		           }
		        });
    
    editdatfin1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			        // On affiche la boite de dialogue
					showDialog(DATE_DIALOG_ID1);
		           }
		        });
    
    butmodif1.setOnClickListener(new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Passes the id read in onCreate, which is 0 if the extras could not be parsed.
            ModifierTraitementAutre(idTraitementInt);
        }
    });
    
    // AFFICHAGE DE L'AIDE    
    afficherAide();

     }


  	 @Override
 	 protected Dialog onCreateDialog(int id)
 	    {
 	      Dialog dialog = null;

 	      switch(id)
 	      {
 	         case DATE_DIALOG_ID:
 	         dialog = new DatePickerDialog(ModifTraitementAutreActivity.this,       mDateSetListener, mYear, mMonth, mDay);
 	         break;
 	         case DATE_DIALOG_ID1:
 	         dialog = new DatePickerDialog(ModifTraitementAutreActivity.this,       mDateSetListener1, mYear, mMonth, mDay);
 	         break;
 	      }
 	      return dialog;
 	    }
  
     /**
      * Start-date listener: stores the picked values in the shared fields and writes them into
      * editdatdeb1.
      */
     private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
     {
        public void onDateSet(DatePicker view, int year,
              int monthOfYear, int dayOfMonth) {
           mYear = year;
           mMonth = monthOfYear;
           mDay = dayOfMonth;
           updateDisplay();
        }
     };
     
     /**
      * End-date listener: same as the start one, but writes into editdatfin1.
      */
     private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener()
     {
        public void onDateSet(DatePicker view, int year,
              int monthOfYear, int dayOfMonth) {
           mYear = year;
           mMonth = monthOfYear;
           mDay = dayOfMonth;
           updateDisplay1();
        }
     };
     
  
      /**
       * Builds yyyyMMdd text with a zero-padded month and day. For example, month index 2 and day
       * 5 give "03" and "05", so the field reads the year followed by "0305". This is the form
       * that Integer.parseInt turns into the saved start date.
       */
      private void updateDisplay()
      {
         String mD = String.format("%02d", mDay);
         String mM = String.format("%02d", mMonth + 1);
         editdatdeb1.setText(
            new StringBuilder()
            // Incrémenter le mois, les mois commencent à 0
                  .append(mYear).append(mM).append(mD));
      }
      
      /**
       * Same formatting as updateDisplay, applied to the end-date field.
       */
      private void updateDisplay1()
      {
         String mD = String.format("%02d", mDay);
         String mM = String.format("%02d", mMonth + 1);
         editdatfin1.setText(
            new StringBuilder()
            // Incrémenter le mois, les mois commencent à 0
                  .append(mYear).append(mM).append(mD));
      }
      
  /**
   * Reads the current text of the six editable fields, turns the two dates into integers, and
   * updates the record through dbCon. It then closes the database, opens the treatment management
   * screen and finishes this activity.
   */
  private void ModifierTraitementAutre(int idTraitement) {
     	
    // RECUPERATION DE L'OBJET BDD POUR MODIFIER UN ENREGISTREMENT
   	
    	crisesTable dbCon = new crisesTable(ModifTraitementAutreActivity.this);
        dbCon.open();
        
  		    // RECUPERATION DES DONNEES
  	    	editMat1 = (EditText) findViewById(R.id.editMat1);
  	    	String matin = editMat1.getText().toString();

  	    	editMid1 = (EditText) findViewById(R.id.editMid1);
  	    	String midi = editMid1.getText().toString();

  	    	editSoir1 = (EditText) findViewById(R.id.editSoir1);
  	    	String soir = editSoir1.getText().toString();

  	    	editCou1 = (EditText) findViewById(R.id.editCou1);
  	    	String couche = editCou1.getText().toString();

  	    	editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
  	    	// Text typed by hand is accepted as long as it parses as an int; anything else,
  	    	// including an empty field, is saved as 0.
  	    	String editdatedeb = editdatdeb1.getText().toString();
  	    	try {
	    	editdatedebInt = Integer.parseInt(editdatedeb);	
  	    	}
  	    	catch (Exception e6)
  	    	{
  	    		editdatedebInt = 0;
  	    	}
  	    	
  	    	editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
  	    	String editdatefin = editdatfin1.getText().toString();
  	    	try {
	    	editdatefinInt = Integer.parseInt(editdatefin);	
  	    	}
  	    	catch (Exception e7)
  	    	{
  	    		editdatefinInt = 0;
  	    	}
  	    	
  	    // RECUPERATION DE LA DATE DU JOUR
         	final Calendar c1 = Calendar.getInstance();
         	// Builds today's stamp as year*10000 + month*100 + day, adding 1 to the zero-based
         	// month. For example, month index 11 and day 31 add 1231 to the year times 10000.
         	int jour = c1.get(Calendar.DAY_OF_MONTH);
         	int mois = c1.get(Calendar.MONTH);
         	int annee = c1.get(Calendar.YEAR);
         	// Les mois commencent à 0
         	int IntDate = annee*10000 + (mois + 1)*100 + jour;
  	    	
  	    	// METTRE A JOUR LE TRAITEMENT DE FOND DANS LA BASE DE DONNEES
         	dbCon.updatettraitement(idTraitementInt,"","","","", matin, midi, soir, couche, editdatedebInt, editdatefinInt,IntDate);
     
         	// FERMETURE DE LA BASE DE DONNEES
	   		dbCon.close();
            
  	    	// RETOUR A L'ECRAN GESTION DES TRAITEMENTS DE FOND
  	      	 Intent intent = new Intent(ModifTraitementAutreActivity.this, GestionTraitementFondActivity.class);
  	         // finish() after startActivity removes this screen, so Back from the management
  	         // screen does not return to the editor.
  	         startActivity(intent);
          	 finish(); 
     }

  	    // MENU PRINCIPAL
  	    public boolean onCreateOptionsMenu(Menu menu) {
  	    	       	
  	    		    MenuInflater inflater = getMenuInflater();
  	    		    // Inflates the management menu resource, which supplies at least the quitter
  	    		    // and help items handled below.
  	    		    inflater.inflate(R.menu.main_gestion_traitements1, menu);
  	    		    return true;
  	    	        }   
    
  	    public boolean onOptionsItemSelected(MenuItem item) {
  	    		  //reagir selon le menu clique
  	    		    switch (item.getItemId()) {
  	    		    // The home item finishes this screen and brings MainActivity forward.
  	    		    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
  	    		    // MainActivity in the task.
  	    		    case android.R.id.home:
  	    		    	finish();
  	    		    	Intent intent = new Intent(ModifTraitementAutreActivity.this, MainActivity.class);
  	    		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	    			    startActivity(intent);
  	    		    break;
  	    		    case R.id.quitter :
  	    		    	// QUITTER
  	    		    	finish();
  	    		    	break;
  	    		    case R.id.help :
  	    		    	// AIDE
  	    		    	Intent intent5 = new Intent(ModifTraitementAutreActivity.this, AaideActivity.class);
  		    		    // The help activity receives the screen key under "Url".
  		    		    intent5.putExtra("Url", ECRAN);
  		    		    startActivity(intent5);
  	    		    	break;
  	    		    default :
  	    		    	// SINON GERER L'ACTION PAR DEFAULT
  	    		    	return super.onOptionsItemSelected(item);
  	    		    }
  	    		    // The three handled items report the event as consumed; other items go to the
  	    		    // default handling.
  	    		    return true;
  	    		 }
  	    		 
  	    		 // AFFICHER UNE AIDE MEMOIRE A L'UTILISATEUR
  	    		 public void afficherAide(){
  			    	     	
  	    		 // RECUPERE L'ACCES A LA BASE DE DONNEES
  				crisesTable dbCon = new crisesTable(ModifTraitementAutreActivity.this);
  				        			        			       
  				// SELECTION DANS LES AIDES
  				dbCon.open();
  		    	// Only the row count is used. Any row means help for this screen is already
  		    	// recorded, so the prompt stays hidden.
  		    	Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
  		    	startManagingCursor(cursor);

  		    	// RECUPERATION DU NOMBRE D'ENREGISTREMENTS
  		    	int NbrEnreg = cursor.getCount();
  		    	stopManagingCursor(cursor);
  		    	cursor.close();	  
  		    	dbCon.close();
  		    	
  		    	// TEST SUR LE NOMBRE D'ENREGISTREMENTS
  		    	if (NbrEnreg > 0 )
  		    	{
  		    		aAfficher = false;
  		    	}
  		    	else
  		    	{
  		    		aAfficher = true;
  		    	}
  		   
  		    	
  		    	if (aAfficher == true)
  		    	{
  		    		// Opens the help prompt with the same screen key used by the help menu item.
  		    		Intent intent9 = new Intent(ModifTraitementAutreActivity.this, AaidePromptActivity.class);
  					intent9.putExtra("Url", ECRAN);
  		    		startActivity(intent9);
  		    		}
  		    	
  			    	    			    		  		            
  			    }
  		 
  	  		 // ANDROID RETOUR ARRIERE
  	  		 	@Override
  	  		    public void onBackPressed() {
  	  		    	// Back goes to the treatment management screen, the same destination as after
  	  		    	// saving, instead of the default back-stack pop.
  	  		    	Intent intent = new Intent(ModifTraitementAutreActivity.this, GestionTraitementFondActivity.class);
  	  		    	startActivity(intent);
  	  		    	finish(); 					 
  	  		 }
  	 
  	  		 public void ShowToast(String TextToast)
  	 		{
  	 			// Shows the given text as a long-duration toast over this activity.
  	 			Toast toast = Toast.makeText(ModifTraitementAutreActivity.this, TextToast , Toast.LENGTH_LONG);
  	 			toast.show();
  	 		}	

  	  		  
 }
