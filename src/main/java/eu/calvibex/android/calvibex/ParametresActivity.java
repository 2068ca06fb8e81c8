/*
 * Settings and tools screen that sends the user to other activities: database save and restore, a
 * crises PDF or CSV over a chosen period, a treatments PDF, preferences, help, and a mail to the
 * developer. onCreate makes sure two folders exist under external storage, gives each image and
 * its caption the same action, and finally checks whether this screen's help prompt must be shown.
 * The crises exports open a period dialog whose two fields open date pickers through showDialog
 * ids 0 and 1. The date fields and the shared mYear/mMonth/mDay state are fields of the activity,
 * so picker results always land in the fields of the period dialog opened most recently. Analytics
 * tracking is started and stopped with the activity.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class ParametresActivity extends Activity {
	
    protected Context mCtx;
    public String aide = "";
    /**
     * Set by afficherAide: false when the help table already holds a row for this screen, true
     * when it holds none, in which case the help prompt is started.
     */
    public boolean aAfficher = true;
    
	final static String TAG = "ParametresActivity";
	/**
	 * Key of this screen in the help table, also sent as the "Url" extra to both help activities.
	 */
	final static String ECRAN = "Parametres";

	/**
	 * showDialog id for the picker that fills the "deb" field; DATE_DIALOG_ID1 below fills the
	 * "fin" field.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Shared date state: set to today each time a period dialog opens, then overwritten by either
	 * picker callback, and read by onCreateDialog as the picker's start date.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public String editdatedeb;
	public String editdatefin;
	public int editdatedebInt;
	public int editdatefinInt;
	/**
	 * Point at the fields of the period dialog inflated last; the picker callbacks write into them
	 * through updateDisplay and updateDisplay1.
	 */
	public EditText editdatdeb1;
	public EditText editdatfin1;
	static final int DATE_DIALOG_ID1 = 1;



	/**
	 * Callback of the DATE_DIALOG_ID picker: copies the chosen date into the shared state, then
	 * rewrites the "deb" field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			Log.i(TAG, "DatePickerDialog.OnDateSetListener mDateSetListener");
			mYear = year;
			// monthOfYear is zero-based and mMonth stays so, as the date pickers take it;
			// updateDisplay adds 1 for the yyyymmdd text.
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String mD = String.format("%02d", mDay);
			String mM = String.format("%02d", mMonth);
			updateDisplay();

		}
	};

	/**
	 * Same as mDateSetListener but for the DATE_DIALOG_ID1 picker, writing the "fin" field through
	 * updateDisplay1.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListener1 =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String mD = String.format("%02d", mDay);
			String mM = String.format("%02d", mMonth);
			updateDisplay1();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parametres_main);

		//Creation des dossiers si besoin

		File directory1 = Environment.getExternalStorageDirectory();
		// mkdirs also creates the CalviBex parent folder when it is missing. The toast is shown on
		// any run that finds the folder absent.
		File fileApplicationSave = new File(directory1 + "/CalviBex/Sauvegardes");
		// Each folder is checked on its own, so up to two toasts can appear on one start.
		if (!fileApplicationSave.exists()) {
			fileApplicationSave.mkdirs();
			ShowToastLong(getString(R.string.msg_creation_dossier_calvibex_save));
		}

		File fileApplicationPDF = new File(directory1 + "/CalviBex/PDF");
		if (!fileApplicationPDF.exists()) {
			fileApplicationPDF.mkdirs();
			ShowToastLong(getString(R.string.msg_creation_dossier_pdf));
		}


		// Ecran Preferences
		ImageView imagepref  = (ImageView) findViewById(R.id.imagegraph1);
		imagepref.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appelPreferences();
			}
		});

		TextView textpref  = (TextView) findViewById(R.id.textgraph1);
		textpref.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appelPreferences();
			}
		});

		// Ecran Aide
		ImageView imagehelp  = (ImageView) findViewById(R.id.imagehelp);
		imagehelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReAfficheHelp();
			}
		});

		TextView textinitialisehelp  = (TextView) findViewById(R.id.textinitialisehelp);
		textinitialisehelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReAfficheHelp();
			}
		});

		// Sauvegarde bases
		ImageView imagesave  = (ImageView) findViewById(R.id.imagesave);
		imagesave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveDatabase();

			}
		});

		TextView textsavebdd = (TextView) findViewById(R.id.textsavebdd);
		textsavebdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveDatabase();
			}
		});

		// Restauration sauvegarde BDD
		ImageView imagerestore  = (ImageView) findViewById(R.id.imagerestore);
		imagerestore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RestoreDatabase();
			}
		});

		TextView textrestorebdd = (TextView) findViewById(R.id.textrestorebdd);
		textrestorebdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RestoreDatabase();
			}
		});

		// Generation PDF crises
		ImageView imagepdf  = (ImageView) findViewById(R.id.imagepdf);
		imagepdf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any declared exception is only printed, and the click then leaves the screen as
				// it is.
				try {
					GenerePDFcrises();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});

		TextView textremakepdf = (TextView) findViewById(R.id.textremakepdf);
		textremakepdf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GenerePDFcrises();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});

		// Generation PDF traitements
		ImageView imagepdftrt  = (ImageView) findViewById(R.id.imagepdftrt);
		imagepdftrt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GenerePDFtraitements();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});

		TextView textremakepdftrt = (TextView) findViewById(R.id.textremakepdftrt);
		textremakepdftrt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GenerePDFtraitements();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});


		// Export CSV crises

		ImageView imagecsv  = (ImageView) findViewById(R.id.imagecsv);
		imagecsv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GenereCSVcrises();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});

		TextView textremakecsv = (TextView) findViewById(R.id.textremakecsv);
		textremakecsv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GenereCSVcrises();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});

		//Contact
		ImageView imagecontact = (ImageView) findViewById(R.id.imagecontact);
		imagecontact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactMe();

			}
		});

		TextView textmecontacter = (TextView) findViewById(R.id.textmecontacter);
		textmecontacter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactMe();

			}
		});

		// Runs last, so when the help prompt activity starts it opens above a fully wired screen.
		afficherAide();

	}

	/**
	 * Non-cancelable dialog: OK calls delete_ecrans_aide on the crises table, and Cancel just
	 * closes it. afficherAide shows a screen's prompt whenever fetchAideAffiche returns no row for
	 * it.
	 */
	private void ReAfficheHelp(){	
		ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dia_help));
		builder.setMessage(getString(R.string.dia_msg_help))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.dia_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				crisesTable dbCon = new crisesTable(ParametresActivity.this);
				dbCon.open();
				dbCon.delete_ecrans_aide();
				dbCon.close();
			}
		})
		.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.create();

		builder.show();
	}


	/**
	 * All saving is done by the SaveDatabase activity; this screen only starts it.
	 */
	private void SaveDatabase() {
		Intent intent = new Intent(this, SaveDatabase.class);
		startActivity(intent);
	}

	/**
	 * ACTION_SEND with the message/rfc822 type asks for mail apps; the chooser lets the user pick
	 * one. If startActivity throws ActivityNotFoundException, a short toast is shown instead.
	 */
	private void ContactMe() {
		Intent i = new Intent(Intent.ACTION_SEND);  
		i.setType("message/rfc822") ;
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});  
		i.putExtra(Intent.EXTRA_SUBJECT, "Application algie vasculaire de la face");  
		i.putExtra(Intent.EXTRA_TEXT   ,"");  
		try {  
			startActivity(Intent.createChooser(i, "Envoyer mail..."));

		} catch (ActivityNotFoundException ex) {  
			Toast.makeText(this, "Vous n'avez pas de client de messagerie installe.", Toast.LENGTH_SHORT).show();
		}  

	}

	/**
	 * Lists the entry names in the Sauvegardes folder as dialog items. Picking one passes its bare
	 * name, not a path, to AppelRestoreFile for confirmation; the array is final so the item
	 * listener can index it. Cancel only closes the dialog.
	 */
	private void RestoreDatabase() {
		File directory = Environment.getExternalStorageDirectory();
		File file = new File(directory
				+ "/CalviBex/Sauvegardes/");
		final String[] listefichiers = file.list();  
		ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dia_choix_database));
		builder.setItems(listefichiers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String FileArestaurer = listefichiers[which];
				AppelRestoreFile(FileArestaurer);
			}
		})
		.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}



	/**
	 * Builds and shows the period dialog for the crises PDF; nothing is generated here, the OK
	 * button starts DumpCrisesPDF with the two dates.
	 */
	private void GenerePDFcrises() throws FileNotFoundException, DocumentException {
		ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);

		View alertDialogView = LayoutInflater.from(this).inflate(R.layout.alertdialog_perso_periode, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(cw);
		adb.setView(alertDialogView);
		adb.setTitle(getString(R.string.lib_choix_periode));
		adb.setIcon(R.drawable.ic_launcher);

		editdatdeb1 = (EditText) alertDialogView.findViewById(R.id.editdatdeb1);
		editdatfin1 = (EditText) alertDialogView.findViewById(R.id.editdatfin1);
		try {
			Integer.parseInt(editdatedeb);
		} catch(Exception e){
		}
		try {
			Integer.parseInt(editdatefin);
		} catch(Exception e){
		}

		// Today as a yyyymmdd integer, with the zero-based Calendar month raised by 1. Example: 5
		// March 2014 gives 2014*10000 + 3*100 + 5 = 20140305.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		int Aujourdhui = mYear * 10000 + (mMonth + 1) * 100 + mDay;

		editdatdeb1 = (EditText) alertDialogView.findViewById(R.id.editdatdeb1);
		editdatfin1 = (EditText) alertDialogView.findViewById(R.id.editdatfin1);

		// "deb" starts at today and "fin" at the fixed value 20150101. Since the shared state was
		// just set to today, a picker created now opens on today.
		editdatdeb1.setText(String.valueOf(Aujourdhui));
		editdatfin1.setText("20150101");
		// The fields open pickers on click; onCreateDialog maps each id to its listener.
		editdatdeb1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});		     
		editdatfin1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID1);

			}
		});

		// Reads both fields again as text; the locals shadow the fields of the same names.
		// Integer.parseInt throws on empty or non-digit text, which marks the input as wrong and
		// leaves that value at 0.
		adb.setPositiveButton(R.string.msg_ok_pdf, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String editdatedeb = editdatdeb1.getText().toString();
				String editdatefin = editdatfin1.getText().toString();
				int editdatdebInt = 0;
				int editdatfinInt = 0;
				Boolean ErreurSaisie = false;

				try {
					editdatdebInt = Integer.parseInt(editdatedeb);	
				} catch(Exception e){
					ErreurSaisie = true;
				}
				try {
					editdatfinInt = Integer.parseInt(editdatefin);	
				} catch(Exception e){
					ErreurSaisie = true;
				}

				// Dates are compared as yyyymmdd integers, so numeric order matches calendar
				// order. The "deb" field holds the most recent date (the end of the period) and
				// the "fin" field the oldest (its start), as the dialog asks and as DumpCrisesPDF
				// and DumpCrisesCSV read them. An inverted period, where "fin" is later than
				// "deb", is refused; equal dates pass. Example: deb 20140305 with fin 20150101 is
				// refused.
				if (editdatfinInt > editdatdebInt) {
					ErreurSaisie = true;
				}
				// On error a non-cancelable message with one Close button is shown and nothing
				// starts; the period dialog has already closed, so the user must reopen it.
				if (ErreurSaisie) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ParametresActivity.this);
					builder.setMessage(getString(R.string.msg_erreur_comparaison_date)).setIcon(R.drawable.ic_launcher).setTitle(R.string.msg_titre_erreur)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.msg_fermer), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {
					// The extras carry the field text as typed, not the parsed integers:
					// "DateDebut" gets the "deb" text and "DateFin" the "fin" text.
					Intent intent1 = new Intent(ParametresActivity.this, DumpCrisesPDF.class);
					intent1.putExtra("DateDebut", editdatedeb);
					intent1.putExtra("DateFin", editdatefin);
					startActivity(intent1);
				}
			}
		})
		.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		adb.show();


	}

	/**
	 * Same flow as GenerePDFcrises with the CSV layout and button label, ending in DumpCrisesCSV.
	 * Both methods assign the same date field references, so the pickers serve whichever dialog
	 * opened last.
	 */
	private void GenereCSVcrises() throws FileNotFoundException, DocumentException {
		ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);

		View alertDialogView = LayoutInflater.from(this).inflate(R.layout.alertdialog_perso_periode_csv, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(cw);
		adb.setView(alertDialogView);
		adb.setTitle(getString(R.string.lib_choix_periode));
		adb.setIcon(R.drawable.ic_launcher);

		editdatdeb1 = (EditText) alertDialogView.findViewById(R.id.editdatdeb1);
		editdatfin1 = (EditText) alertDialogView.findViewById(R.id.editdatfin1);
		try {
			Integer.parseInt(editdatedeb);
		} catch(Exception e){
		}
		try {
			Integer.parseInt(editdatefin);
		} catch(Exception e){
		}

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		int Aujourdhui = mYear * 10000 + (mMonth + 1) * 100 + mDay;

		editdatdeb1 = (EditText) alertDialogView.findViewById(R.id.editdatdeb1);
		editdatfin1 = (EditText) alertDialogView.findViewById(R.id.editdatfin1);

		editdatdeb1.setText(String.valueOf(Aujourdhui));
		editdatfin1.setText("20150101");
		editdatdeb1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});		     
		editdatfin1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID1);

			}
		});

		adb.setPositiveButton(R.string.msg_ok_csv, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String editdatedeb = editdatdeb1.getText().toString();
				String editdatefin = editdatfin1.getText().toString();
				int editdatdebInt = 0;
				int editdatfinInt = 0;
				Boolean ErreurSaisie = false;

				try {
					editdatdebInt = Integer.parseInt(editdatedeb);	
				} catch(Exception e){
					ErreurSaisie = true;
				}
				try {
					editdatfinInt = Integer.parseInt(editdatefin);	
				} catch(Exception e){
					ErreurSaisie = true;
				}

				// Same rule as the PDF dialog: a "fin" date later than "deb" is refused, equal
				// dates pass.
				if (editdatfinInt > editdatdebInt) {
					ErreurSaisie = true;
				}
				if (ErreurSaisie) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ParametresActivity.this);
					builder.setMessage(getString(R.string.msg_erreur_comparaison_date)).setIcon(R.drawable.ic_launcher).setTitle(R.string.msg_titre_erreur)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.msg_fermer), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {
					Intent intent1 = new Intent(ParametresActivity.this, DumpCrisesCSV.class);
					intent1.putExtra("DateDebut", editdatedeb);
					intent1.putExtra("DateFin", editdatefin);
					startActivity(intent1);
				}
			}
		})
		.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		adb.show();


	}

	/**
	 * Activity calls this only the first time showDialog is used with an id and reuses that dialog
	 * afterwards, so a picker's start date is the shared state at its first opening. An unknown id
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;

		switch(id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;

		case DATE_DIALOG_ID1:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
			break;

		default:
			dialog = null;
		}
		return dialog;

	}

	/**
	 * Writes the shared date into the "deb" field as yyyymmdd, adding 1 to the zero-based month.
	 */
	private void updateDisplay() {
		String mD = String.format("%02d", mDay);

		String mM = String.format("%02d", mMonth+1);
		// Month and day are zero-padded so the text stays eight digits and compares correctly as
		// an integer. Example: 2014, month index 2, 5 gives "20140305"; without padding it would
		// give "201435".
		editdatdeb1.setText(
				new StringBuilder()
				.append(mYear).append(mM).append(mD));

	}

	/**
	 * Same as updateDisplay for the "fin" field; it is driven by the DATE_DIALOG_ID1 picker.
	 */
	private void updateDisplay1() {
		String mD = String.format("%02d", mDay);

		String mM = String.format("%02d", mMonth+1);
		editdatfin1.setText(
				new StringBuilder()
				.append(mYear).append(mM).append(mD));

	}
	/**
	 * The treatments PDF takes no period; DumpTraitementsPDF is started directly with no extras.
	 */
	private void GenerePDFtraitements() throws FileNotFoundException, DocumentException {
		Intent intent1 = new Intent(ParametresActivity.this, DumpTraitementsPDF.class);
		startActivity(intent1);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_parametres, menu);
		return true;
	}

	/**
	 * Help opens the help page for this screen, Quit finishes it, and Home finishes it and starts
	 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which brings back a running MainActivity and
	 * closes the activities above it. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val;
		switch (item.getItemId()) {
		case R.id.help:
			Intent intent = new Intent(this, AaideActivity.class);
			intent.putExtra("Url", ECRAN);
			startActivity(intent); 
			val = true;
			break;
		case R.id.quitter:
			finish();
			val = true;
			break;
		case android.R.id.home:
			finish();
			Intent iconintent = new Intent(this, MainActivity.class);
			iconintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(iconintent);
			val = true;
			break;
		default:
			val = super.onOptionsItemSelected(item);
		}
		return val;
	}

	/**
	 * Counts this screen's help rows, closing the cursor and the database before deciding. Any row
	 * means the prompt was already dealt with; zero rows start AaidePromptActivity with this
	 * screen's key.
	 */
	public void afficherAide() {
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		startManagingCursor(cursor);
		int NbrEnreg =  cursor.getCount();
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();
		if (NbrEnreg > 0) {
			aAfficher = false;
		}
		else {
			aAfficher = true;
		}
		if (aAfficher) { 
			Intent intent = new Intent(this, AaidePromptActivity.class);
			intent.putExtra("Url", ECRAN);
			startActivity(intent); 
		}
	}


	/**
	 * Paired with activityStop in onStop so analytics sees each visible period of the screen.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	/**
	 * Back starts MainActivity and finishes this screen instead of the default return to the
	 * previous activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Non-cancelable confirmation before a restore: the Restore button hands the chosen name to
	 * AppelRestoreFileOK, and Cancel only closes the dialog.
	 */
	public void AppelRestoreFile(final String FileArestaurer) {
		ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dia_titre_restrationok));
		builder.setMessage(getString(R.string.dia_msg_restrationok))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.dia_restaurer), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AppelRestoreFileOK(FileArestaurer);
			}
		})
		.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.create();
		builder.show();
	}
	/**
	 * Passes the name under the "FichierRestauration" extra; the restore itself is done by the
	 * RestoreDatabase activity.
	 */
	public void AppelRestoreFileOK(String FileArestaurer) {
		Intent intent = new Intent(this, RestoreDatabase.class);
		intent.putExtra("FichierRestauration", FileArestaurer);
		startActivity(intent);
	}
	// Préférences
	private void appelPreferences() {
		// This screen is closed before Preferences opens; Back from Preferences starts a new one.
		finish();
		Intent intent1 = new Intent(ParametresActivity.this, Preferences.class);
		startActivity(intent1);
	}
	//Toast
	public void ShowToast(String TextToast){
		Toast toast =   Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Long toast using the custom_toast layout, with the launcher icon and the given text. setView
	 * replaces the default view built by makeText, so the layout's text field is the one shown.
	 * The toast is centred and moved 300 pixels down.
	 */
	public void ShowToastLong(String TextToast){
		// Crée le layout personnalisé du toast
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		// Récupère l'image présente dans le toast
		ImageView imageView = (ImageView) layout.findViewById(R.id.image);
		// La remplace par l'icône de l'application
		imageView.setImageResource(R.drawable.ic_launcher);
		// Assigne le texte au champ texte du toast
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(TextToast);

		// Crée un objet Toast et lui affecte le layout
		Toast toastlong = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toastlong.setGravity(Gravity.CENTER , 0, 300);
		toastlong.setDuration(Toast.LENGTH_LONG);
		toastlong.setView(layout);
		toastlong.show();
	}
}
