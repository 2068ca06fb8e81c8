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

/**
 * classe permettant de modifier un traitement du carnet
 */
public class ModifTraitementConnexeActivity extends Activity {

	// initialisation Divers

	public String idTraitement;
	public int idTraitementInt;
	public String ParamTraitement;
	public String typetraitement;
	public String datetraitement;

	public String traitement;
	public String dosage1;
	public String dosage2;
	public String dosage3;
	public String dosage4;
	public String datedebtraitement;
	public String datefintraitement;
	public int editdatedebInt;
	public int editdatefinInt;

	static final String TAG = "ModifTraitementConnexedActivity";
	static final String ECRAN = "ModifTraitementConnexe";
	public String aide = "";
	public boolean aAfficher = true;

	public String matin;
	public String midi;
	public String soir;
	public String couche;

	// initialisation variables écran

	public EditText editComment;
	public ImageView puce1;
	public EditText editMat1;
	public EditText editMid1;
	public EditText editSoir1;
	public EditText editCou1;
	public EditText editdatdeb1;
	public EditText editdatfin1;
	public TextView txmedic1;

	public TextView txtmat1;
	public TextView txtmid1;
	public TextView txtsoir1;
	public TextView txtcouche1;
	public TextView txtdatdeb1;
	public TextView txtdatfin1;
	public EditText hrdeb;
	public EditText hrfin;
	public EditText hrtrt;
	public TextView txdosage1;
	public TextView txdosage1b;
	public TextView txdosage2;
	public TextView txdosage2b;
	public TextView txdosage3;
	public TextView txdosage3b;

	public Button butmodif1;

	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the content view / vue associée
		setContentView(R.layout.modiftraitementconnexe_main);

		// Récupération des données si transmises
		Bundle extras = getIntent().getExtras();
		try {
			idTraitement = extras.getString("IdTraitement");
			// Any failure here, including missing extras or a non-numeric id, leaves
			// idTraitementInt at 0, and the query below runs with that id.
			idTraitementInt = Integer.parseInt(idTraitement);
		} catch (Exception e) {
			idTraitementInt = 0;
		}

		// clavier masqué à l'ouverture de l'écran
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// *********************************
		// Les bases : ouvrir et chargement
		// **********************************

		// set the traitement Fond

		txmedic1 = (TextView) findViewById(R.id.trtfond1);
		txmedic1.setVisibility(View.VISIBLE);

		// set de la puce séparatrice
		puce1 = (ImageView) findViewById(R.id.puce1);
		puce1.setVisibility(View.VISIBLE);

		// Set du layout pour le matin de fond
		editMat1 = (EditText) findViewById(R.id.editMat1);
		editMat1.setVisibility(View.VISIBLE);
		// These fields are not loaded yet, so the widgets start without database values. The loop
		// below fills them once the row is read.
		editMat1.setText(matin);

		// Set du layout pour le midi de fond
		editMid1 = (EditText) findViewById(R.id.editMid1);
		editMid1.setVisibility(View.VISIBLE);
		editMid1.setText(midi);

		// Set du layout pour le soir de fond
		editSoir1 = (EditText) findViewById(R.id.editSoir1);
		editSoir1.setVisibility(View.VISIBLE);
		editSoir1.setText(soir);

		// Set du layout pour le coucher de fond
		editCou1 = (EditText) findViewById(R.id.editCou1);
		editCou1.setVisibility(View.VISIBLE);
		editCou1.setText(couche);

		// Set du layout pour le datedebut de fond
		editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
		editdatdeb1.setVisibility(View.VISIBLE);
		editdatdeb1.setText(datedebtraitement);

		// Set du layout pour le datefin de fond
		editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
		editdatfin1.setVisibility(View.VISIBLE);
		editdatfin1.setText(datefintraitement);

		// Set du layout pour le commentaire de fond
		editComment = (EditText) findViewById(R.id.editComment);
		editComment.setVisibility(View.VISIBLE);
		editComment.setText(dosage1);

		// Set du layout pour le bouton
		butmodif1 = (Button) findViewById(R.id.butmodif1);
		butmodif1.setVisibility(View.VISIBLE);

		// *********************************************************************
		// ouverture de la base et chargement du traitement de fond
		// **********************************************************************

		crisesTable dbCon = new crisesTable(this);

		dbCon.open();
		// set fetchTraitementFond
		Cursor cursor = dbCon.fetchTraitementsParId(idTraitementInt);
		startManagingCursor(cursor);

		int size = cursor.getCount();
		// With no row the widgets keep the values set above. With several rows each pass
		// overwrites the fields and widgets, so the last row is what is shown and saved.
		if (size > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {

				// chargement des valeurs dans les variables
				typetraitement = cursor.getString(cursor
						.getColumnIndex("typetraitement"));
				traitement = cursor.getString(cursor
						.getColumnIndex("medicfond"));
				dosage1 = cursor.getString(cursor
						.getColumnIndex("dosage1fond"));
				dosage2 = cursor.getString(cursor
						.getColumnIndex("dosage2fond"));
				dosage3 = cursor.getString(cursor
						.getColumnIndex("dosage3fond"));
				dosage4 = cursor.getString(cursor
						.getColumnIndex("dosage4fond"));
				matin = cursor.getString(cursor
						.getColumnIndex("dosagematin"));
				midi = cursor.getString(cursor
						.getColumnIndex("dosage4midi"));
				soir = cursor.getString(cursor
						.getColumnIndex("dosage4soir"));
				couche = cursor.getString(cursor
						.getColumnIndex("dosage4couche"));
				datedebtraitement = cursor.getString(cursor
						.getColumnIndex("datedebuttraitement"));
				datefintraitement = cursor.getString(cursor
						.getColumnIndex("datefintraitement"));
				datetraitement = cursor.getString(cursor
						.getColumnIndex("datetraitementsaisie"));
				// affichage traitement dans les layout

				// set the traitement Fond

				txmedic1 = (TextView) findViewById(R.id.trtfond1);
				txmedic1.setVisibility(View.VISIBLE);
				txmedic1.setText(traitement);

				// set de la puce séparatrice
				puce1 = (ImageView) findViewById(R.id.puce1);
				puce1.setVisibility(View.VISIBLE);

				// Set du layout pour le matin de fond
				editMat1 = (EditText) findViewById(R.id.editMat1);
				editMat1.setVisibility(View.VISIBLE);
				editMat1.setText(matin);

				// Set du layout pour le midi de fond
				editMid1 = (EditText) findViewById(R.id.editMid1);
				editMid1.setVisibility(View.VISIBLE);
				editMid1.setText(midi);

				// Set du layout pour le soir de fond
				editSoir1 = (EditText) findViewById(R.id.editSoir1);
				editSoir1.setVisibility(View.VISIBLE);
				editSoir1.setText(soir);

				// Set du layout pour le coucher de fond
				editCou1 = (EditText) findViewById(R.id.editCou1);
				editCou1.setVisibility(View.VISIBLE);
				editCou1.setText(couche);

				// Set du layout pour le datedebut de fond
				editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
				editdatdeb1.setVisibility(View.VISIBLE);
				editdatdeb1.setText(datedebtraitement);

				// Set du layout pour le datefin de fond
				editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
				editdatfin1.setVisibility(View.VISIBLE);
				editdatfin1.setText(datefintraitement);

				// Set du layout pour le commentaire de fond
				editComment = (EditText) findViewById(R.id.editComment);
				editComment.setVisibility(View.VISIBLE);
				editComment.setText(dosage4);

				// Set du layout pour le bouton
				butmodif1 = (Button) findViewById(R.id.butmodif1);
				butmodif1.setVisibility(View.VISIBLE);
				cursor.moveToNext();
			}
		}
		// All needed values are already copied into fields and widgets, so the cursor and the base
		// can be closed before the listeners are set.
		cursor.close();
		stopManagingCursor(cursor);
		dbCon.close();

		// date du jour par défaut pour les sélecteurs de date
		final Calendar c = Calendar.getInstance();
		// The pickers start from today's date. Both listeners write these same three fields, so a
		// date chosen in one picker becomes the starting value for the other if that one is
		// created later.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// add a click listner to the date debut field
		editdatdeb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// add a click listner to the date fin field
		editdatfin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID1);
			}
		});

		butmodif1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ModifierTraitementConnexe(idTraitementInt);
			}
		});

		afficherAide();

	}

	/**
	 * trigger pour la date
	 * 
	 * @param id
	 * @return la boîte de sélection de date, ou null
	 */

	@Override
	protected Dialog onCreateDialog(int id) {
		// The ids must match the values passed to showDialog in onCreate. Any other id gets no
		// dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(this, mDateSetListener1, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * try out de recup du clic date
	 */

	public int mYear;
	public int mMonth;
	public int mDay;

	/**
	 * The start-date listener writes only editdatdeb1. mDateSetListener1 below does the same for
	 * editdatfin1.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();
		}
	};

	private void updateDisplay() {
		// DatePicker months run from 0, hence the + 1. Month index 2 and day 5 are appended as
		// "0305" after the four-digit year, giving AAAAMMJJ.
		String mD = String.format("%02d", mDay);
		String mM = String.format("%02d", mMonth + 1);

		editdatdeb1.setText(new StringBuilder().append(mYear).append(mM)
				.append(mD));

	}

	private void updateDisplay1() {
		String mD = String.format("%02d", mDay);
		String mM = String.format("%02d", mMonth + 1);

		editdatfin1.setText(new StringBuilder().append(mYear).append(mM)
				.append(mD));

	}

	/**
	 * Méthode pour modifier un traitement au carnet
	 * 
	 * 
	 */

	private void ModifierTraitementConnexe(int idTraitement) {
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();

		// fixe le matin
		editMat1 = (EditText) findViewById(R.id.editMat1);
		String matin = editMat1.getText().toString();

		// fixe le midi
		editMid1 = (EditText) findViewById(R.id.editMid1);
		String midi = editMid1.getText().toString();

		// fixe le soir
		editSoir1 = (EditText) findViewById(R.id.editSoir1);
		String soir = editSoir1.getText().toString();

		// fixe le couche
		editCou1 = (EditText) findViewById(R.id.editCou1);
		String couche = editCou1.getText().toString();

		// fixe la date deb
		editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
		String editdatedeb = editdatdeb1.getText().toString();
		try {
			// The date field must hold digits only, normally the AAAAMMJJ text written by the
			// pickers. Empty or other text stores 0. Eight digits stay well within int range.
			editdatedebInt = Integer.parseInt(editdatedeb);
		} catch (Exception e) {
			editdatedebInt = 0;
		}

		// fixe la date fin
		editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
		String editdatefin = editdatfin1.getText().toString();
		try {
			editdatefinInt = Integer.parseInt(editdatefin);
		} catch (Exception e) {
			editdatefinInt = 0;
		}

		// fixe le Commentaire
		editComment = (EditText) findViewById(R.id.editComment);
		String Commentaire = editComment.getText().toString();

		// format de la date en AAAAMMJJ
		Calendar c1 = Calendar.getInstance();
		int jour = c1.get(Calendar.DAY_OF_MONTH);
		int mois = c1.get(Calendar.MONTH);
		int annee = c1.get(Calendar.YEAR);
		// Today as an AAAAMMJJ integer, built as annee * 10000 + (mois + 1) * 100 + jour. For
		// month index 11 and day 31 it is the year times 10000 plus 1231.
		int IntDate = annee * 10000;
		IntDate = IntDate + ((mois + 1) * 100);
		IntDate = IntDate + jour;

		// mise à jour traitement
		dbCon.updatettraitement(idTraitementInt, "", "", "", Commentaire,
				matin, midi, soir, couche, editdatedebInt, editdatefinInt,
				IntDate);

		dbCon.close();

		// After saving, the activity goes back to the connected treatment list and finishes, so it
		// is not left on the back stack.
		Intent intent = new Intent(ModifTraitementConnexeActivity.this,
				GestionTraitementConnexeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_gestion_traitements1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retour = true;
		Intent intent;

		switch (item.getItemId()) {
		case R.id.help:
			intent = new Intent(this, AaideActivity.class);
			// ECRAN tells the help screen which page to show. The same key "Url" is used for the
			// help prompt.
			intent.putExtra("Url", ECRAN);
			startActivity(intent);
			break;
		case R.id.quitter:
			finish();
			break;
		// CLEAR_TOP brings back an existing MainActivity and removes the screens above it, instead
		// of stacking a new copy.
		case android.R.id.home:
			finish();
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			retour = super.onOptionsItemSelected(item);
			break;
		}
		return retour;
	}

	/**
	 * * Affichage de aide pour l'écran. *
	 * 
	 */
	public void afficherAide() {

		// Ouverture de la BDD
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();

		Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		startManagingCursor(cursor);
		int NbrEnreg = cursor.getCount();
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();

		// aide affichée seulement s'il n'y a pas d'enregistrement
		if (NbrEnreg > 0) {
			aAfficher = false;
		} else {
			aAfficher = true;
		}

		if (aAfficher == true) {

			Intent intent = new Intent(ModifTraitementConnexeActivity.this,
					AaidePromptActivity.class);
			intent.putExtra("Url", ECRAN);
			startActivity(intent);
		}
	}

	/**
	 * onBackPressed pour revenir à l'écran avant
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Back opens GestionTraitementActivity explicitly and then finishes, instead of relying on
		// the default back stack.
		Intent intent = new Intent(ModifTraitementConnexeActivity.this,
				GestionTraitementActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the message for Toast.LENGTH_LONG.
	 */

	public void ShowToast(String TextToast) {
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

}
