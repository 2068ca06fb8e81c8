/*
 * Records one "other" treatment event. The user picks an entry from a fixed spinner list, gives a
 * start date (and, for four period-type entries, an end date) plus a comment, and the event is
 * saved as a row through crisesTable. Choosing a spinner entry shows and relabels the date fields.
 * Tapping a date field opens a DatePickerDialog whose listener writes the chosen date into the
 * field as yyyyMMdd text. Saving, from the button or the menu, turns that text into ints, requires
 * an 8-character start date and a non-empty entry, inserts the row and then opens
 * GestionTraitementAutreActivity. On creation the screen also checks the help table and opens a
 * help prompt if this screen has no record there.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AjouterTraitementAutreActivity extends Activity {

	public String traitement;

	public String typetraitement;

	public String dosage1;

	public String dosage2;

	public String dosage3;

	public String dosage4;

	public String matin;

	public String midi;

	public String soir;

	public String couche;

	public String datetraitement;

	public String datedebtraitement;

	public String datefintraitement;

	/**
	 * Screen key used both for the help-record lookup in afficherAide and as the "Url" extra
	 * handed to the help activities.
	 */
	static final String ECRAN = "AjouterTraitementAutre";

	public String MedicamentChoisi;

	public EditText editdatdeb1;

	public EditText editdatfin1;

	public EditText editCommentaire;

	public Spinner spinnerMedicament;

	public TextView libmedicament;

	public TextView txtdatdeb1;

	public TextView txtdatfin1;

	/**
	 * Start date parsed from the field text, or 0 when that text is not a valid integer.
	 */
	public int editdatedebInt;

	/**
	 * End date parsed the same way; it stays 0 for single-date entries, whose end field is hidden
	 * and left empty.
	 */
	public int editdatefinInt;

	public String aide = "";

	public boolean aAfficher = true;

	/**
	 * Dialog ids that onCreateDialog maps to the start-date and end-date pickers respectively.
	 */
	static final int DATE_DIALOG_ID = 0;
	
	static final int DATE_DIALOG_ID1 = 1;

	/**
	 * Year, month and day shared by both pickers: they seed a picker when it is first built and
	 * are overwritten by every date set in either one.
	 */
	public int mYear;

	public int mMonth;

	public int mDay;

	static final String TAG = "AjouterTraitementAutreActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.ajoutertraitementautre_main);

		spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.medicaments_autre, R.layout.spinner_style);

		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		spinnerMedicament.setAdapter(adapter);

		Button buttonAjouter = (Button) findViewById(R.id.buttonAjouter);

		buttonAjouter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppelAjouterTraitementAutre();
			}
		});

		// The label, date fields and comment start hidden and are only shown once a non-empty
		// spinner entry is selected.
		libmedicament = (TextView) findViewById(R.id.libmedicament);

		libmedicament.setVisibility(View.GONE);

		txtdatdeb1 = (TextView) findViewById(R.id.txtdatdeb1);

		txtdatdeb1.setVisibility(View.GONE);

		editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);

		editdatdeb1.setVisibility(View.GONE);

		txtdatfin1 = (TextView) findViewById(R.id.txtdatfin1);

		txtdatfin1.setVisibility(View.GONE);

		editdatfin1 = (EditText) findViewById(R.id.editdatfin1);

		editdatfin1.setVisibility(View.GONE);

		editCommentaire = (EditText) findViewById(R.id.editCommentaire);

		editCommentaire.setVisibility(View.GONE);

		spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament);

		spinnerMedicament.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id) {

				MedicamentChoisi = spinnerMedicament.getSelectedItem()
						.toString();

				// An empty entry in the list hides the label and both date rows again.
				if (!MedicamentChoisi.equals("")) {

					libmedicament = (TextView) findViewById(R.id.libmedicament);
					libmedicament.setVisibility(View.VISIBLE);
					libmedicament.setText(MedicamentChoisi);

					txtdatdeb1 = (TextView) findViewById(R.id.txtdatdeb1);
					txtdatdeb1.setVisibility(View.VISIBLE);

					editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
					editdatdeb1.setVisibility(View.VISIBLE);

					editCommentaire = (EditText) findViewById(R.id.editCommentaire);
					editCommentaire.setVisibility(View.VISIBLE);

					// Every entry except these four is a single act: one date labelled as the act
					// date, and the end-date row is hidden.
					if (!MedicamentChoisi.equals("Hospitalisation")
							&& !MedicamentChoisi.equals("Arret de travail")
							&& !MedicamentChoisi
									.equals("RQTH (periode validite)")
							&& !MedicamentChoisi
									.equals("ALD (Periode validite)")) {

						txtdatdeb1 = (TextView) findViewById(R.id.txtdatdeb1);
						txtdatdeb1
								.setText(getString(R.string.txt_date_acte));

						txtdatfin1 = (TextView) findViewById(R.id.txtdatfin1);
						txtdatfin1.setVisibility(View.GONE);

						editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
						editdatfin1.setVisibility(View.GONE);

					} else {

						// The four period-type entries show both date rows, labelled for a
						// hospital stay by default.
						txtdatdeb1 = (TextView) findViewById(R.id.txtdatdeb1);
						txtdatdeb1
								.setText(getString(R.string.txt_date_deb_hospi));

						txtdatfin1 = (TextView) findViewById(R.id.txtdatfin1);
						txtdatfin1.setVisibility(View.VISIBLE);
						txtdatfin1
								.setText(getString(R.string.txt_date_fin_hospi));

						editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
						editdatfin1.setVisibility(View.VISIBLE);

						// Sick leave swaps in its own start and end labels.
						if (MedicamentChoisi.equals("Arret de travail")) {

							txtdatdeb1
									.setText(getString(R.string.txt_date_deb_at));

							txtdatfin1
									.setText(getString(R.string.txt_date_fin_at));

						}

						// The two validity-period entries use the generic start and end labels
						// instead.
						if (MedicamentChoisi
								.equals("RQTH (periode validite)")
								|| MedicamentChoisi
										.equals("ALD (Periode validite)")) {

							txtdatdeb1
									.setText(getString(R.string.txt_date_deb));

							txtdatfin1
									.setText(getString(R.string.txt_date_fin));

						}

					}

				} else {

					libmedicament = (TextView) findViewById(R.id.libmedicament);
					libmedicament.setVisibility(View.GONE);

					txtdatdeb1 = (TextView) findViewById(R.id.txtdatdeb1);
					txtdatdeb1.setVisibility(View.GONE);

					editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
					editdatdeb1.setVisibility(View.GONE);

					txtdatfin1 = (TextView) findViewById(R.id.txtdatfin1);
					txtdatfin1.setVisibility(View.GONE);

					editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
					editdatfin1.setVisibility(View.GONE);

				}

			}

			// Hides the same views as the empty-entry case.
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

				libmedicament = (TextView) findViewById(R.id.libmedicament);
				libmedicament.setVisibility(View.GONE);

				txtdatdeb1 = (TextView) findViewById(R.id.txtdatdeb1);
				txtdatdeb1.setVisibility(View.GONE);

				editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
				editdatdeb1.setVisibility(View.GONE);

				txtdatfin1 = (TextView) findViewById(R.id.txtdatfin1);
				txtdatfin1.setVisibility(View.GONE);

				editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
				editdatfin1.setVisibility(View.GONE);

			}

		});

		/*
		 * Date d'aujourd'hui
		 */
		Calendar c = Calendar.getInstance();

		// The pickers open on today's date by default; Calendar.MONTH is 0-based, matching what
		// DatePickerDialog expects.
		mYear = c.get(Calendar.YEAR);

		mMonth = c.get(Calendar.MONTH);

		mDay = c.get(Calendar.DAY_OF_MONTH);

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

		afficherAide();

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		// showDialog calls this only the first time each id is shown, so a picker keeps its first
		// starting date; if a start date is picked first, the end picker later opens on that date.
		switch (id) {

		case DATE_DIALOG_ID:

			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);

			break;

		case DATE_DIALOG_ID1:

			dialog = new DatePickerDialog(this, mDateSetListener1, mYear,
					mMonth, mDay);

			break;

		default:

			// Any other id produces no dialog.
			dialog = null;

		}
		return dialog;

	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Writes to the shared date fields, so the next picker built starts from this date.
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

		// Zero-padding keeps the text at 8 characters: day 5 becomes "05" and mMonth 2 (March)
		// becomes "03", so the field reads the year followed by "0305".
		String mD = String.format("%02d", mDay);

		// Month is 0 based so add 1
		String mM = String.format("%02d", mMonth + 1);

		this.editdatdeb1.setText(new StringBuilder()
				.append(mYear).append(mM).append(mD));
	}

	private void updateDisplay1() {

		String mD = String.format("%02d", mDay);

		// Month is 0 based so add 1
		String mM = String.format("%02d", mMonth + 1);

		this.editdatfin1.setText(new StringBuilder()
				.append(mYear).append(mM).append(mD));
	}

	/*
	 * Ajout de la saisie des traitements autres
	 */
	private void AppelAjouterTraitementAutre() {

		// The entry is read from the spinner at save time, not from MedicamentChoisi.
		Spinner spinnerMedicament = (Spinner) findViewById(R.id.spinnerMedicament);

		String medicament = spinnerMedicament.getSelectedItem().toString();

		editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);

		String editdatedeb = editdatdeb1.getText().toString();

		try {

			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, which
			// the catch turns into 0.
			editdatedebInt = Integer.parseInt(editdatedeb);

		} catch (final Exception e) {

			editdatedebInt = 0;

		}

		editdatfin1 = (EditText) findViewById(R.id.editdatfin1);

		String editdatefin = editdatfin1.getText().toString();

		try {

			// For single-date entries the end field is empty, so this falls back to 0.
			editdatefinInt = Integer.parseInt(editdatefin);

		} catch (final Exception e) {

			editdatefinInt = 0;

		}

		editCommentaire = (EditText) findViewById(R.id.editCommentaire);

		String Commentaire = editCommentaire.getText().toString();

		Locale.getDefault();

		// Same yyyyMMdd layout as the date fields, so the entry date stored with the row is an int
		// in the same form as the start and end dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

		Date Today = new Date();

		int datesaisie = Integer.parseInt(format.format(Today));

		// Only the start date's length and a non-empty entry are checked before inserting; the end
		// date is stored as parsed, including 0.
		if (editdatedeb.length() == 8 && !medicament.equals("")) {

			crisesTable dbCon = new crisesTable(this);

			dbCon.open();

			// Type "Autre", the chosen entry, the comment, start and end dates and the entry date
			// are passed; the other text slots are empty strings.
			dbCon.create_traitements("Autre", medicament, "", "", "",
					Commentaire, "", "", "", "", editdatedebInt, editdatefinInt,
					datesaisie);

			dbCon.close();

			// After the insert the list screen is opened and this form is finished, so going back
			// does not return to the filled-in form.
			Intent intent = new Intent(this, GestionTraitementAutreActivity.class);

			startActivity(intent);

			finish();

		} else {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

			// Because the dialog is not cancelable, only its close button dismisses it, leaving
			// the form as it was for correction.
			builder1.setMessage(getString(R.string.msg_date_evenement_obligatoire))
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.msg_titre_erreur).setCancelable(false)
					.setPositiveButton(getString(R.string.msg_fermer),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alert1 = builder1.create();

			alert1.show();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();

		// This menu supplies the help, save and quit items handled in onOptionsItemSelected.
		inflater.inflate(R.menu.main_gestion_traitements_enr, menu);

		return true;

	}

	/*
	 * Gestion du Menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Up navigation returns to MainActivity, clearing any activities above it on the stack.
		case android.R.id.home:

			finish();

			Intent appel_page0 = new Intent(this, MainActivity.class);

			appel_page0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(appel_page0);

			return true;

		case R.id.help:

			Intent i = new Intent(this, AaideActivity.class);

			i.putExtra("Url", ECRAN);

			startActivity(i);

			return true;

		case R.id.sauver:

			// Menu save follows exactly the same validation and insert path as the button.
			AppelAjouterTraitementAutre();

			return true;

		case R.id.quitter:

			finish();

			return true;

		}

		return super.onOptionsItemSelected(item);

	}

	public void afficherAide() {

		// If any help record exists for this screen, the help prompt is treated as already seen;
		// it opens only when the cursor returns zero rows.
		crisesTable dbCon = new crisesTable(this);

		dbCon.open();
		Cursor Aff = dbCon.fetchAideAffiche(ECRAN);
		// The cursor is needed only for its row count, so it is released and closed straight after
		// counting.
		this.startManagingCursor(Aff);

		int NbrEnreg = Aff.getCount();
		this.stopManagingCursor(Aff);
		Aff.close();

		dbCon.close();

		if (NbrEnreg > 0) {
			aAfficher = false;
		} else {
			aAfficher = true;
		}

		if (aAfficher) {

			Intent appel_pageaideprompt = new Intent(this,
					AaidePromptActivity.class);
			appel_pageaideprompt.putExtra("Url", ECRAN);
			startActivity(appel_pageaideprompt);

		}

	}

	@Override
	public void onBackPressed() {

		// Back always goes to the treatment list screen rather than to the previous activity, and
		// this form is finished.
		Intent appel_page0 = new Intent(this, GestionTraitementAutreActivity.class);

		startActivity(appel_page0);

		finish();

	}

	/*
	 * Affichage toast
	 */
	public void ShowToast(String TextToast) {

		// Shows the given text for the long toast duration.
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);

		toast.show();

	}

}
