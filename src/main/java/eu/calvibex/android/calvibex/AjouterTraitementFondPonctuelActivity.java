/*
 * Lets the user record a one-off treatment by picking a medicine from a spinner and a date from a
 * date picker, then writes one row through crisesTable. The date lives in mYear, mMonth and mDay;
 * onDateSet changes them and updateDisplay writes them into the date field as yyyyMMdd text.
 * AppelAjouterTraitementPonctuel reads that text back, checks it, inserts the row with today's
 * date as the entry date, and then opens the one-off treatment list and closes this screen. A help
 * prompt is started from onCreate unless the help table already holds a row for this screen's key.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

public class AjouterTraitementFondPonctuelActivity extends Activity {

	static final String TAG = "AjouterTraitementFondPonctuelActivity";
	/**
	 * Screen key used both to look up the help row and as the "Url" extra sent to the help
	 * screens.
	 */
	static final String ECRAN = "AjouterTraitementFondPonctuel";
	public java.lang.String typetraitement;
	public java.lang.String traitement;
	public Spinner spinnerMedicament;
	public EditText editdattrt;
	/**
	 * Start date parsed from the date field, or 0 when the text is not a number.
	 */
	public int editdattrtInt;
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
	/**
	 * The picker seeds these from today's date, so the month starts zero-based as Calendar gives
	 * it.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public boolean aAfficher=true;
	/**
	 * Request code that ties the showDialog call to the switch in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajoutertraitementfondponctuel_main);
		
		spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this, R.array.medicaments_fond_ponctuels,  R.layout.spinner_style);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerMedicament.setAdapter(adapter);
		
		Button buttonAjouter = (Button) findViewById(R.id.buttonAjouter);
		buttonAjouter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppelAjouterTraitementPonctuel();
			}
		});

		editdattrt = (EditText) findViewById(R.id.editdattrt);
		// Only today's date is stored here; the date field stays unchanged until the user picks a
		// date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		editdattrt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With this older managed-dialog API the dialog is built once through
				// onCreateDialog and then reused on later taps.
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		//Affichage du texte d'aide
		afficherAide();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
			case DATE_DIALOG_ID:
				// Seeds the picker with the date held when the dialog is first built; ids that do
				// not match return null below.
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			// DatePicker months are zero-based, so the month is shifted for display: picking March
			// gives 2, which is stored as 3 and shown as "03".
			mMonth=monthOfYear+1;
			mDay=dayOfMonth;
			updateDisplay();
		}
	};

	private void updateDisplay() {
		
		// Zero-padding keeps the text at exactly 8 characters (yyyyMMdd).
		// AppelAjouterTraitementPonctuel rejects any other length.
		String mD = String.format("%02d", mDay);
		String mM = String.format("%02d", mMonth);
		editdattrt.setText(new StringBuilder().append(mYear).append(mM).append(mD));
	}

	private void AppelAjouterTraitementPonctuel() {

		// Looks up the spinner again and hides the field of the same name; both refer to the same
		// view.
		Spinner spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament);
		java.lang.String medicament = spinnerMedicament.getSelectedItem().toString();
		java.text.SimpleDateFormat formatter;
		formatter = new java.text.SimpleDateFormat("yyyyMMdd",java.util.Locale.getDefault());
		java.util.Date Today = new java.util.Date();
		// Today's date in the same yyyyMMdd form, parsed to an int and stored as the entry date.
		java.lang.String datetrt = formatter.format(Today);
		int datesaisie = Integer.parseInt(datetrt);
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();

		editdattrt = (EditText) findViewById(R.id.editdattrt);
		java.lang.String editdattrtString = editdattrt.getText().toString();

		// Any length other than 8 is rejected, so an empty field gives the error dialog and no row
		// is written. The connection is closed first because this branch returns without using it.
		if (editdattrtString.length()!=8 || medicament.equals(""))
		{
			dbCon.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.msg_date_traitement_obligatoire))
			       .setIcon(R.drawable.ic_launcher) 
			       .setTitle(R.string.msg_titre_erreur)				
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.msg_fermer), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }  
			       });  
			AlertDialog alert = builder.create();
			alert.show();		
		}
		else
		{
			try
			{
				editdattrtInt = Integer.parseInt(editdattrtString);
			}
			catch(Exception e)
			{
				// The length check does not ensure digits, so unparsable text is stored as 0 and
				// no error is shown.
				editdattrtInt=0;
			}
			// The ten string arguments are the type "Ponctuel", the medicine and eight empty
			// strings; the three ints are the picked date, 0 and today's date.
			dbCon.create_traitements("Ponctuel", medicament, "", "", "", "", "", "", "", "", editdattrtInt, 0, datesaisie);
			dbCon.close();
			Intent intent = new Intent(this, GestionTraitementFondPonctuelActivity.class);
			startActivity(intent);
			// Closes this screen after the list is opened, so Back does not return to the form.
			finish();
		}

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
		         // If MainActivity is already on the back stack, CLEAR_TOP removes the activities
		         // above it.
		         intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		         startActivity(intent1);
		         return true;
	        case R.id.help:
	            Intent intent2 = new Intent(this, AaideActivity.class);
	            intent2.putExtra("Url", ECRAN); 
	            startActivity(intent2);
	            return true;
	        case R.id.quitter:
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Counts the help rows for ECRAN and starts the help prompt only when there are none. The
	 * cursor and the connection are closed before the decision is made.
	 */
	public void afficherAide()
	{
	     crisesTable dbCon = new crisesTable(this);
	     dbCon.open();
	     Cursor cFavo = dbCon.fetchAideAffiche(ECRAN);
	     startManagingCursor(cFavo);
	     int NbrEnreg = cFavo.getCount();
	     stopManagingCursor(cFavo);
	     cFavo.close();
	     dbCon.close();
	     if(NbrEnreg > 0)  aAfficher = false;
	     else aAfficher = true;
	     
	     if(aAfficher)
	     {
	         Intent intent3 = new Intent(this, AaidePromptActivity.class);
	         intent3.putExtra("Url", ECRAN); 
	    	 startActivity(intent3);
	     }
	     
	}
	
	@Override
	public void onBackPressed() {
	     // Back always opens a new list screen rather than returning to whatever screen came
	     // before.
	     Intent intent1 = new Intent(this, GestionTraitementFondPonctuelActivity.class);
	     startActivity(intent1);
	     finish();
	}
	

	public void ShowToast(java.lang.String TextToast) {
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

}
