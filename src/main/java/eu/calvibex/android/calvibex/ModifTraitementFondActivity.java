/*
 * Edits one background treatment record. onCreate reads the record id from the launching intent,
 * loads that row through crisesTable, fills the edit fields, and shows or hides the dosage fields
 * depending on the treatment name. The two date fields open date pickers that share the
 * mYear/mMonth/mDay fields and write the chosen date back as yyyyMMdd text. The modify button
 * reads the fields back, parses the dates to integers, stores them with today's date through
 * updatettraitement, then opens GestionTraitementFondActivity and closes this screen. afficherAide
 * starts a help prompt unless the database already holds a row for this screen.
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

public class ModifTraitementFondActivity extends Activity {
		public ImageView puce1;
		public EditText editMat1, editMid1, editSoir1, editCou1, editdatdeb1, editdatfin1, editComment; 	
		public TextView txtmat1, txtmid1, txtsoir1, txtcouche1, txtdatdeb1, txtdatfin1, txdosage1, txdosage2, txdosage3, txmedic1, txdosage1b, txdosage2b, txdosage3b;
		public String traitement, typetraitement, matin, midi, soir, couche, idTraitement, datedebtraitement, datefintraitement, datetraitement, ParamTraitement, dosage1, dosage2, dosage3, dosage4;
		public Button butmodif1; 
		public String aide = "";
		public boolean aAfficher = true;	
		/**
		 * idTraitementInt is the record id used both for loading and for saving; editdatedebInt
		 * and editdatefinInt hold the dates parsed from the date fields, or 0 when their text is
		 * not a number.
		 */
		public int idTraitementInt, editdatedebInt, editdatefinInt;
	    public EditText hrdeb, hrfin, hrtrt;
	    /**
	     * Both date pickers read and write these three fields, with the month 0-based as in
	     * Calendar, so whichever listener fires last decides their values.
	     */
	    public int mYear;
	    public int mMonth;
	    public int mDay;    
	    /**
	     * Ids passed to showDialog and dispatched in onCreateDialog: 0 is the start-date picker
	     * and 1 the end-date picker.
	     */
	    static final int DATE_DIALOG_ID = 0;
	    static final int DATE_DIALOG_ID1 = 1;
	    
	    /**
	     * ECRAN is the screen key sent to both help activities and looked up in the help table by
	     * afficherAide.
	     */
	    final static String ECRAN="ModifTraitementFond";
	    final static String TAG="ModifTraitementFondActivity";
		
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.modiftraitementfond_main);
			
			 Bundle extras = getIntent().getExtras();
			  // A null extras Bundle, a missing key or non-numeric text all end here, so the query
			  // below runs with id 0.
			  try {
			   idTraitement= extras.getString("IdTraitement");
			   idTraitementInt=Integer.parseInt(idTraitement);
			  } catch(Exception e) {
				  idTraitementInt=0;
			  }			
			
						
		    // Keeps the soft keyboard hidden when the window opens.
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 		

		    txmedic1 = (TextView)findViewById(R.id.trtfond1);
		    txmedic1.setVisibility(View.VISIBLE);
				
		    puce1 = (ImageView)findViewById(R.id.puce1);
		    puce1.setVisibility(View.VISIBLE);
		    
			editMat1 = (EditText)findViewById(R.id.editMat1);
	        editMat1.setVisibility(View.VISIBLE);
	        editMat1.setText(matin);
	        
			editMid1 = (EditText)findViewById(R.id.editMid1);
	        editMid1.setVisibility(View.VISIBLE);
	        editMid1.setText(midi);
	        
			editSoir1 = (EditText)findViewById(R.id.editSoir1);
	        editSoir1.setVisibility(View.VISIBLE);		
	        editSoir1.setText(soir);
	        
			editCou1 = (EditText)findViewById(R.id.editCou1);
	        editCou1.setVisibility(View.VISIBLE);	
	        editCou1.setText(couche);
	        
			editdatdeb1 = (EditText)findViewById(R.id.editdatdeb1);
	        editdatdeb1.setVisibility(View.VISIBLE);	
	        editdatdeb1.setText(datedebtraitement);
	        
			editdatfin1 = (EditText)findViewById(R.id.editdatfin1);
			editdatfin1.setVisibility(View.VISIBLE);	
	        editdatfin1.setText(datefintraitement);
	        
			editComment = (EditText)findViewById(R.id.editComment);
			editComment.setVisibility(View.VISIBLE);	
	        editComment.setText(dosage1);		


			butmodif1 = (Button)findViewById(R.id.butmodif1);
			butmodif1.setVisibility(View.VISIBLE);	        			
		    
			// The cursor is read completely, then closed together with the connection before any
			// listener is set, so nothing below touches the database until the button is pressed.
			crisesTable dbCon = new crisesTable(this);
			dbCon.open();		
			Cursor cursor = dbCon.fetchTraitementsParId(idTraitementInt);
			startManagingCursor(cursor);
			int NbrEnreg = cursor.getCount();
			if (NbrEnreg>0) {
				cursor.moveToFirst();  
				// Each pass overwrites the same fields and views, so if several rows came back,
				// the last row's values are the ones left on screen.
				for (int i = 0; i < cursor.getCount(); i++) {    
					typetraitement=cursor.getString(cursor.getColumnIndex("typetraitement"));
					traitement=cursor.getString(cursor.getColumnIndex("medicfond"));
		           	// dosage1fond is the value shown in editComment and later saved back as
		           	// Commentaire.
		           	dosage1=cursor.getString(cursor.getColumnIndex("dosage1fond"));
		           	dosage2=cursor.getString(cursor.getColumnIndex("dosage2fond"));
		           	dosage3=cursor.getString(cursor.getColumnIndex("dosage3fond"));
		           	dosage4=cursor.getString(cursor.getColumnIndex("dosage4fond"));
		            matin=cursor.getString(cursor.getColumnIndex("dosagematin"));
		           	midi=cursor.getString(cursor.getColumnIndex("dosage4midi"));
		        	soir=cursor.getString(cursor.getColumnIndex("dosage4soir")); 
		          	couche=cursor.getString(cursor.getColumnIndex("dosage4couche"));
		          	datedebtraitement=cursor.getString(cursor.getColumnIndex("datedebuttraitement"));
		          	datefintraitement=cursor.getString(cursor.getColumnIndex("datefintraitement"));
		          	datetraitement=cursor.getString(cursor.getColumnIndex("datetraitementsaisie"));		          	
   

					txmedic1 = (TextView)findViewById(R.id.trtfond1);
					txmedic1.setVisibility(View.VISIBLE);
							txmedic1.setText(traitement);
							
			        puce1 = (ImageView)findViewById(R.id.puce1);
			        puce1.setVisibility(View.VISIBLE);
							
								editMat1 = (EditText)findViewById(R.id.editMat1);
						        editMat1.setVisibility(View.VISIBLE);
						        editMat1.setText(matin);
						        
								editMid1 = (EditText)findViewById(R.id.editMid1);
						        editMid1.setVisibility(View.VISIBLE);
						        editMid1.setText(midi);
						        
								editSoir1 = (EditText)findViewById(R.id.editSoir1);
						        editSoir1.setVisibility(View.VISIBLE);		
						        editSoir1.setText(soir);
						        
								editCou1 = (EditText)findViewById(R.id.editCou1);
						        editCou1.setVisibility(View.VISIBLE);	
						        editCou1.setText(couche);
						        
								editdatdeb1 = (EditText)findViewById(R.id.editdatdeb1);
						        editdatdeb1.setVisibility(View.VISIBLE);	
						        editdatdeb1.setText(datedebtraitement);
						        
								editdatfin1 = (EditText)findViewById(R.id.editdatfin1);
								editdatfin1.setVisibility(View.VISIBLE);	
						        editdatfin1.setText(datefintraitement);
						        
								editComment = (EditText)findViewById(R.id.editComment);
								editComment.setVisibility(View.VISIBLE);	
						        editComment.setText(dosage1);		
	
						        butmodif1 = (Button)findViewById(R.id.butmodif1);
								butmodif1.setVisibility(View.VISIBLE);	

						// Only these five exact names, case-sensitive, hide the intake and
						// end-date fields; any other name shows them.
						if (traitement.equals("INFILTRATION") || traitement.equals("PERFUSION LAROXYL") || traitement.equals("PERFUSION CORTISONE") || traitement.equals("ACUPUNCTURE") || traitement.equals("PSYCHOTHERAPIE")) { 
						ReduireFormulaire();
						} else {
						AfficheFormulaire();
						}
						
					cursor.moveToNext();          
				}
			}
			cursor.close();
	  	    stopManagingCursor(cursor);    
	  	    dbCon.close(); 

            // These values seed a picker only when it is first built; picking a date in either
            // dialog changes them for the other one too.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

			// Tapping a date field opens a picker instead of relying on typed input; the result is
			// written back by updateDisplay or updateDisplay1.
			editdatdeb1.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	showDialog(DATE_DIALOG_ID);
		        	}
		        });

			editdatfin1.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	showDialog(DATE_DIALOG_ID1);
		        	}
		        });

	        // Saving uses idTraitementInt as set in onCreate, 0 if the extra could not be parsed.
	        butmodif1.setOnClickListener(
	        	new View.OnClickListener () {
	        	public void onClick(View v) {
	        		ModifierTraitementFond(idTraitementInt);						
				}
	       	}
			); 
	        
	        // Runs after the form is built, so the help prompt opens on top of a filled screen.
	        afficherAide();     
	}	
		

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        case DATE_DIALOG_ID1:
            return new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
        }
		return null;
    }
	
    /**
     * Start-date listener: stores the chosen date in the shared fields, then writes it into
     * editdatdeb1.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        	}
    	};
    	
    	
    /**
     * End-date listener: same as the start-date one, but writes into editdatfin1.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay1();
        	}
    	};    	    
    	
    /**
     * Builds year, two-digit month and two-digit day with no separator; for example, month index 2
     * and day 5 give the suffix "0305" after the year, which ModifierTraitementFond later parses
     * as one integer.
     */
    private void updateDisplay() {
		String mDstr=String.format("%02d",mDay);
		String mMstr=String.format("%02d",(mMonth+1));
    	editdatdeb1.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mYear).append(mMstr).append(mDstr));
    }
    
    /**
     * Same yyyyMMdd formatting as updateDisplay, but for the end-date field.
     */
    private void updateDisplay1() {
		String mDstr=String.format("%02d",mDay);
		String mMstr=String.format("%02d",(mMonth+1)); 
    	editdatfin1.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mYear).append(mMstr).append(mDstr));
    } 	

	/**
	 * The update call below uses the field idTraitementInt, not this parameter.
	 */
	private void ModifierTraitementFond(int idTraitement) {
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();

			editMat1 = (EditText)findViewById(R.id.editMat1);
	    	String matin = editMat1.getText().toString();
	    	
			editMid1 = (EditText)findViewById(R.id.editMid1);
	    	String midi = editMid1.getText().toString();
	    	
			editSoir1 = (EditText)findViewById(R.id.editSoir1);
	    	String soir = editSoir1.getText().toString();
	    	
			editCou1 = (EditText)findViewById(R.id.editCou1);
	    	String couche = editCou1.getText().toString();
	    	
			editdatdeb1 = (EditText)findViewById(R.id.editdatdeb1);
		    String editdatedebString = editdatdeb1.getText().toString();
			// Empty or non-numeric date text, such as text typed by hand, is stored as 0.
			try {
				editdatedebInt = Integer.parseInt(editdatedebString);
			} catch(Exception e) {
				editdatedebInt=0;
			}    	
	    	
			editdatfin1 = (EditText)findViewById(R.id.editdatfin1);
		    String editdatefinString = editdatfin1.getText().toString();
			try {
				editdatefinInt = Integer.parseInt(editdatefinString);
			} catch(Exception e) {
				editdatefinInt=0;
			}    	
	    		    	
			editComment = (EditText)findViewById(R.id.editComment);
	    	String Commentaire = editComment.getText().toString();
	    	
			// Today's date is encoded the same way as the picked dates; for example, month index
			// 10 and day 7 add 1100 + 7 to annee*10000.
			Calendar c1 = Calendar.getInstance();
			int jour=c1.get(Calendar.DATE);
			int mois=c1.get(Calendar.MONTH);
			int annee=c1.get(Calendar.YEAR);
			// Month is 0 based so add 1
			int IntDate=annee*10000+(mois+1)*100+jour;
	    	
	    	// Values from the fields are saved even when ReduireFormulaire has hidden them, since
	    	// they are read here regardless of visibility.
	    	dbCon.updatettraitement(idTraitementInt, Commentaire, "", "", "", matin, midi, soir, couche, editdatedebInt, editdatefinInt, IntDate);
	    	dbCon.close();
		    // Opening the list and finishing this screen means Back from the list does not return
		    // to this form.
		    Intent intent = new Intent(this, GestionTraitementFondActivity.class);
	    	startActivity(intent);	
	    	finish();  
	}
	
	/**
	 * Inflates the treatment-management menu whose help, home and quitter items are handled in
	 * onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.main_gestion_traitements1, menu);
		 return true;
	}
	    
	public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	
	        case R.id.help:
	            // The help screen receives ECRAN so it can pick this screen's help page.
	            Intent intent2 = new Intent(this, AaideActivity.class);
	            intent2.putExtra("Url", ECRAN);
	            startActivity(intent2);
	            return true;
	            
	        case android.R.id.home:
	            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in
	            // the task instead of stacking a new copy on top.
	            finish();
	            intent2 = new Intent(this, MainActivity.class);
	            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent2);

	            return true;
	            
	        case R.id.quitter:
	            // Only this activity is finished; whatever lies below it in the stack is shown
	            // again.
	            finish();
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }		    
	    
	    //Affiche l'aide de l'écran si elle n'est pas marquée comme déjà affichée dans la database
	    public void afficherAide() {
	       // Any row returned for ECRAN means the help was already shown; the count is taken
	       // before the cursor is closed.
	       crisesTable dbCon= new crisesTable(ModifTraitementFondActivity.this);
	       dbCon.open();
	       Cursor c=dbCon.fetchAideAffiche(ECRAN);
		   int NbrEnreg = c.getCount();
	       startManagingCursor(c);
		   stopManagingCursor(c);
	       c.close();  
	       dbCon.close();
	       // An empty result, count 0, is the only case that opens the prompt.
	       if (NbrEnreg>0) aAfficher = false; else aAfficher = true;
	       if (aAfficher) {
	      //calling second activity  
	    	  Intent i = new Intent(this, AaidePromptActivity.class);//create intent 
	          i.putExtra("Url", ECRAN);//put values to be sent 
	          startActivity(i);//start the activity 
	       }
	   }	  	    
	     	    	    
		//gestion du bouton physique Retour de la barre de navigation
	    
	    @Override
	    public void onBackPressed(){
	        // Back always leads to the treatment list, not to whichever screen opened this one,
	        // and finish removes this form from the stack.
	        Intent intent = new Intent(this, GestionTraitementFondActivity.class);
	    	startActivity(intent);	
	    	finish();  
	        return;
	    }
	    
		//action selon le type de traitement de fond
	    
		public void AfficheFormulaire() {
		// Makes visible the five labels and five fields that ReduireFormulaire hides; the start
		// date, comment and button are left as they are.
		txtmat1 = (TextView)findViewById(R.id.txtmat1);
		txtmat1.setVisibility(View.VISIBLE);

		txtmid1 = (TextView)findViewById(R.id.txtmid1);
		txtmid1.setVisibility(View.VISIBLE);

		txtsoir1 = (TextView)findViewById(R.id.txtsoir1);
		txtsoir1.setVisibility(View.VISIBLE);

		txtcouche1 = (TextView)findViewById(R.id.txtcouche1);
		txtcouche1.setVisibility(View.VISIBLE);

		txtdatfin1 = (TextView)findViewById(R.id.txtdatfin1);
		txtdatfin1.setVisibility(View.VISIBLE);

		editMat1 = (EditText)findViewById(R.id.editMat1);
        editMat1.setVisibility(View.VISIBLE);

		editMid1 = (EditText)findViewById(R.id.editMid1);
        editMid1.setVisibility(View.VISIBLE);

		editSoir1 = (EditText)findViewById(R.id.editSoir1);
        editSoir1.setVisibility(View.VISIBLE);		

		editCou1 = (EditText)findViewById(R.id.editCou1);
        editCou1.setVisibility(View.VISIBLE);	

		editdatfin1 = (EditText)findViewById(R.id.editdatfin1);
		editdatfin1.setVisibility(View.VISIBLE);}
	
		/**
		 * GONE rather than INVISIBLE lets the hidden rows take no layout space, so the remaining
		 * fields close up.
		 */
		public void ReduireFormulaire() {
		txtmat1 = (TextView)findViewById(R.id.txtmat1);
		txtmat1.setVisibility(View.GONE);

		txtmid1 = (TextView)findViewById(R.id.txtmid1);
		txtmid1.setVisibility(View.GONE);

		txtsoir1 = (TextView)findViewById(R.id.txtsoir1);
		txtsoir1.setVisibility(View.GONE);

		txtcouche1 = (TextView)findViewById(R.id.txtcouche1);
		txtcouche1.setVisibility(View.GONE);

		txtdatfin1 = (TextView)findViewById(R.id.txtdatfin1);
		txtdatfin1.setVisibility(View.GONE);

		editMat1 = (EditText)findViewById(R.id.editMat1);
        editMat1.setVisibility(View.GONE);

		editMid1 = (EditText)findViewById(R.id.editMid1);
        editMid1.setVisibility(View.GONE);

		editSoir1 = (EditText)findViewById(R.id.editSoir1);
        editSoir1.setVisibility(View.GONE);		

		editCou1 = (EditText)findViewById(R.id.editCou1);
        editCou1.setVisibility(View.GONE);	

		editdatfin1 = (EditText)findViewById(R.id.editdatfin1);
		editdatfin1.setVisibility(View.GONE);}
		
		
		//Affiche un message à l'écran
	    
	    public void ShowToast(String TextToast) {
	        // LENGTH_LONG keeps the message on screen for the longer of the two standard
	        // durations.
	        Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
	        toast.show();          
	    	}		
}
