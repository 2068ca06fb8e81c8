/*
 * Builds an A4 PDF listing the current treatments, writes it to external storage and offers to
 * share it. onCreate reads the personal details and their display flags from the default shared
 * preferences, keeps the screen on, and starts a background task. The task writes the logo, the
 * title, the optional name and address and a dated subtitle, then one six-column table per row
 * that crisesTable returns for type "Fond" on today's date. When the task ends, it checks that the
 * file exists, shows a custom toast, opens a share chooser and finishes the activity. The
 * preference fields are set on the UI thread before the task starts and are read by the worker
 * thread.
 */
package eu.calvibex.android.calvibex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class DumpTraitementsPDF extends Activity {

	/**
	 * Personal details copied from preferences in onCreate; a missing key yields the text "1",
	 * which is printed as-is if its display flag is on.
	 */
	public String Nom;
	public String Prenom;
	public String adr1;
	public String adr2;
	public String ville;
	public String codepostal;
	public String pays;
	/**
	 * Per-row values from the cursor, overwritten on each loop pass in doInBackground; they hold
	 * only the last row once the loop ends.
	 */
	public String traitement;
	public String dosage1;
	public String dosage2;
	public String dosage3;
	public String dosage4;
	public String matin;
	public String midi;
	public String soir;
	public String couche;
	public String IdTraitement;
	public String IdTraitement1;
	public String IdTraitement2;
	public String IdTraitement3;
	public String IdTraitement4;
	public String IdTraitement5;
	public String typetraitement;
	public String datedebtraitement;
	public String datefintraitement;
	public String datetraitement;
	public String HeureTrv;
	public String MinutesTrv;
	public String ParamTraitement;
	public String dateCriseSAVE;
	/**
	 * Display flags checked by AjoutInfosPerso: isNom adds the full-name line, isAdresse adds the
	 * four address lines.
	 */
	public boolean isNom;
	public boolean isAdresse;
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	BaseFont m_BaseFont;
	PdfTemplate m_Template;
	PdfContentByte m_Cb;
	protected static final String TAG = null;
	/**
	 * Reused between runs; doInBackground closes any open cursor here before assigning a new one.
	 */
	public Cursor cursor;
	public Cursor cursor2;
	private SQLiteDatabase mDb;
	private static Context mCtx;
	Context context;
	private NotificationManager mNM;
	/**
	 * Fixed id passed to notify, so each new notification replaces the previous one instead of
	 * stacking.
	 */
	private int SIMPLE_NOTFICATION_ID = 15;
	private int STYLE_HORIZONTAL = 1;
	private crisesTable dbCon;
	private final IBinder mBinder = new Binder() {

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	/**
	 * Static fonts shared by all instances: catFont2 styles the title, subFont2 styles bold
	 * labels, subFont3 styles plain values.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 15,
			Font.BOLD, BaseColor.RED);
	private static Font catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 25,
			Font.BOLD, BaseColor.RED);
	private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.NORMAL, BaseColor.RED);
	private static Font subFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.BOLD);
	private static Font subFont3 = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.NORMAL);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.BOLD);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The preferences are read before execute() so the worker thread sees them filled in; the
		// screen flag keeps the device awake while the file is written.
		super.onCreate(savedInstanceState);
		// getter les parametres perso

		setContentView(R.layout.maprogressbar);
		setKeepScreenOn(this, true);

		mNM = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences mprefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Nom = mprefs.getString("Nom", "1");
		Prenom = mprefs.getString("Prenom", "1");
		adr1 = mprefs.getString("adr1", "1");
		adr2 = mprefs.getString("adr2", "1");
		codepostal = mprefs.getString("codepostal", "1");
		ville = mprefs.getString("ville", "1");
		pays = mprefs.getString("pays", "1");
		isNom = mprefs.getBoolean("authinfospersonom", false);
		isAdresse = mprefs.getBoolean("authinfospersoadresse", false);

		new createPDFtoSDCard().execute();
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window; the flag lasts until it is
	 * cleared or the window goes away.
	 */
	public static void setKeepScreenOn(Activity activity, boolean enabled) {
		if (enabled) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Plain system toast, unlike ShowToastLong, which uses a custom layout.
	 */
	public void ShowToast(String TextToast) {
		Toast toast;
		toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

	private void ReturnParams() {
		Intent intent1 = new Intent(this, ParametresActivity.class);
		startActivity(intent1);
	}

	/**
	 * Fills the PDF information fields; the subject comes from a string resource, so it follows
	 * the device language.
	 */
	private void addMetaData(Document document, String titre) {
		document.addTitle(titre);
		document.addSubject(getString(R.string.lib_titre_document_sujet));
		document.addKeywords("Java, PDF, iText");
		document.addAuthor("Paul Renard");
		document.addCreator("Paul Renard");
	}

	/**
	 * Appends number paragraphs that each hold a single space; for example, 4 adds four blank
	 * lines, and zero or a negative count adds none.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Each block is guarded by its own flag and its own try, so a failed add is printed and the
	 * rest of the document still gets written. The name is written as first name then surname; the
	 * address takes four lines: adr1, adr2, postcode with city, then country.
	 */
	private static void AjoutInfosPerso(Document document, String Nom,
			String Prenom, String adr1, String adr2, String codepostal,
			String ville, String pays, boolean isNom, boolean isAdresse) {

		if (isNom) {
			try {
				document.add(new Paragraph(Prenom + " " + Nom, subFont2));
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		if (isAdresse) {
			try {
				document.add(new Paragraph(adr1, subFont3));

				document.add(new Paragraph(adr2, subFont3));
				document.add(new Paragraph(codepostal + " " + ville, subFont3));
				document.add(new Paragraph(pays, subFont3));
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the PDF build off the UI thread; the dialog is created when the task is constructed in
	 * onCreate, so it is tied to this activity.
	 */
	private class createPDFtoSDCard extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog = new ProgressDialog(
				DumpTraitementsPDF.this, R.style.CustomDialog);

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so it blocks the user until onPostExecute dismisses
			// it.
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle(DumpTraitementsPDF.this
					.getString(R.string.lib_please_wait));
			dialog.setMessage(DumpTraitementsPDF.this
					.getString(R.string.lib_creation_fichier));
			dialog.setCancelable(false);
			dialog.show();
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(Void... params) {
			File directory = Environment.getExternalStorageDirectory();
			// The path has a doubled separator before the file name, which java.io.File collapses
			// into one.
			final File FILE = new File(directory + "/CalviBex/PDF/"
					+ File.separator + "ListeTraitementsPDF.pdf");
			Document document = new Document();
			try {
				PdfWriter writer = PdfWriter.getInstance(document,
						new FileOutputStream(FILE));
				// On donne le format A4 au document
				document.setPageSize(PageSize.A4);

				// Marges : gauche droite haut bas
				document.setMargins(50, 50, 20, 70);
				// With mirroring on, the top margin of 20 and bottom margin of 70 swap on
				// alternate pages.
				document.setMarginMirroringTopBottom(true);
				// Registered under the name "headerBox" so the HeaderFooter page event can fetch
				// it from the writer.
				Rectangle headerBox = new Rectangle(36, 54, 559, 788);
				HeaderFooter event = new HeaderFooter();
				writer.setBoxSize("headerBox", headerBox);
				writer.setPageEvent(event);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			// open() must come before any add; all content below depends on it.
			document.open();
			String titre = getString(R.string.lib_titre_document);
			addMetaData(document, titre);
			Locale df = Locale.getDefault();
			// Full weekday and month names, in the default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
			Date Today = new Date();

			Paragraph preface0 = new Paragraph(titre, catFont2);
			addEmptyLine(preface0, 1);
			Paragraph preface02 = new Paragraph(formatter.format(Today)
					+ "  -  "
					+ getString(R.string.lib_titre_liste_traitements),
					subFont2);
			addEmptyLine(preface02, 4);

			Image logo = null;
			// Converts the launcher icon to PNG bytes that iText can load; the quality value 100
			// has no effect for PNG, which is lossless.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap bitmap = BitmapFactory.decodeResource(
					DumpTraitementsPDF.this.getResources(),
					R.drawable.ic_launcher);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			try {
				logo = Image.getInstance(stream.toByteArray());
			} catch (BadElementException e1) {
				e1.printStackTrace();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// Places the image's lower-left corner at x 480, y 740 points, which is near the
				// top right of an A4 page (595 by 842 points).
				logo.setAbsolutePosition(480, 740);
				document.add(logo);
			} catch (DocumentException e1) {
				e1.printStackTrace();
			}

			try {
				// Order on the page: title, optional personal details, then the date and the
				// subtitle.
				document.add(preface0);
				AjoutInfosPerso(document, Nom, Prenom, adr1, adr2, codepostal, ville, pays, isNom, isAdresse);
				document.add(preface02);
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			// Local connection that shadows the field of the same name; it is opened and closed
			// within this method.
			crisesTable dbCon = new crisesTable(DumpTraitementsPDF.this);
			if (cursor != null)
				if (!cursor.isClosed()) {
					cursor.close();
				}
			Calendar cal = Calendar.getInstance();
			int jour = cal.get(Calendar.DAY_OF_MONTH);
			int mois = cal.get(Calendar.MONTH);
			// Builds a yyyymmdd integer; Calendar.MONTH starts at zero, so it is incremented.
			// Month index 2 and day 5 give year*10000 + 305.
			int IntDate = (cal.get(Calendar.YEAR)) * 10000 + (mois + 1) * 100
					+ jour;
			dbCon.open();
			cursor = dbCon.fetchAllTraitementsParTypeValide("Fond", IntDate);
			// Ties the cursor to the activity lifecycle until stopManagingCursor below.
			startManagingCursor(cursor);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				// Walks rows by count, advancing with moveToNext at the end of each pass; an empty
				// result skips straight to cleanup.
				for (int scursor = 0; scursor < cursor.getCount(); scursor++) {
					IdTraitement = cursor.getString(cursor
							.getColumnIndex("_id"));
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
					datedebtraitement = cursor
							.getString(cursor
									.getColumnIndex("datedebuttraitement"));
					datefintraitement = cursor
							.getString(cursor
									.getColumnIndex("datefintraitement"));
					datetraitement = cursor
							.getString(cursor
									.getColumnIndex("datetraitementsaisie"));
					// Turns an eight-character yyyymmdd string into dd/mm/yyyy; for example,
					// "12345678" becomes "78/56/1234". Any other length is printed unchanged.
					if (datedebtraitement.length() == 8) {
						String Annee = datedebtraitement.substring(0, 4);
						String Mois = datedebtraitement.substring(4, 6);
						String Jour = datedebtraitement.substring(6, 8);
						datedebtraitement = Jour + "/" + Mois + "/" + Annee;
					}
					if (datefintraitement.length() == 8) {
						String Annee = datefintraitement.substring(0, 4);
						String Mois = datefintraitement.substring(4, 6);
						String Jour = datefintraitement.substring(6, 8);
						datefintraitement = Jour + "/" + Mois + "/" + Annee;
					}

					// One table per treatment, at 95% of the page width and kept on one page when
					// it fits. Its rows are: the name spanning all six columns, six labels, six
					// values, then dosage1 spanning the full width.
					PdfPTable table1 = new PdfPTable(6);
					table1.setWidthPercentage(95f);
					table1.setKeepTogether(true);
					PdfPCell c0 = new PdfPCell(new Phrase(getString(R.string.txt_traitement)+" : "
							+ traitement, subFont2));
					c0.setColspan(6);
					// NO_BORDER combined with TOP leaves only a top rule, drawn 1 point wide.
					c0.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c0.setUseBorderPadding(true);
					c0.setBorderWidthTop(1f);
					c0.setHorizontalAlignment(Element.ALIGN_LEFT);

					table1.addCell(c0);

					// Repeats the name row at the top of each page if the table splits, which only
					// happens when the table is taller than a page despite keep-together.
					table1.setHeaderRows(1); // la ligne de titre reste
												// affichée a chaque page...
					// ligne 2 / libellé hors ligne 1 (entete)
					// COLONNE 1
					PdfPCell c1 = new PdfPCell(new Phrase(getString(R.string.txt_matin), subFont2));
					c1.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c1.setUseBorderPadding(true);
					c1.setBorderWidthTop(1f);
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c1);
					// COLONNE 2
					PdfPCell c11 = new PdfPCell(
							new Phrase(getString(R.string.txt_midi), subFont2));
					c11.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c11.setUseBorderPadding(true);
					c11.setBorderWidthTop(1f);
					c11.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c11);
					// COLONNE 3
					PdfPCell c12 = new PdfPCell(
							new Phrase(getString(R.string.txt_soir), subFont2));
					c12.setHorizontalAlignment(Element.ALIGN_CENTER);
					c12.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c12.setUseBorderPadding(true);
					c12.setBorderWidthTop(1f);
					table1.addCell(c12);
					// COLONNE 4
					PdfPCell c13 = new PdfPCell(
							new Phrase(getString(R.string.txt_couche), subFont2));
					c13.setHorizontalAlignment(Element.ALIGN_CENTER);
					c13.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c13.setUseBorderPadding(true);
					c13.setBorderWidthTop(1f);
					table1.addCell(c13);
					// COLONNE 5
					PdfPCell c14 = new PdfPCell(new Phrase(getString(R.string.txt_date_deb_trt), subFont2));
					c14.setHorizontalAlignment(Element.ALIGN_CENTER);
					c14.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c14.setUseBorderPadding(true);
					c14.setBorderWidthTop(1f);
					table1.addCell(c14);
					// COLONNE 6
					PdfPCell c15 = new PdfPCell(new Phrase(getString(R.string.txt_date_fin_trt), subFont2));
					c15.setHorizontalAlignment(Element.ALIGN_CENTER);
					c15.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c15.setUseBorderPadding(true);
					c15.setBorderWidthTop(1f);
					table1.addCell(c15);
					PdfPCell c16 = new PdfPCell(new Phrase(matin, subFont3));
					c16.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c16.setUseBorderPadding(true);
					c16.setBorderWidthTop(1f);
					c16.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c16);
					PdfPCell c17 = new PdfPCell(new Phrase(midi, subFont3));
					c17.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c17.setUseBorderPadding(true);
					c17.setBorderWidthTop(1f);
					c17.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c17);
					PdfPCell c18 = new PdfPCell(new Phrase(soir, subFont3));
					c18.setHorizontalAlignment(Element.ALIGN_CENTER);
					c18.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c18.setUseBorderPadding(true);
					c18.setBorderWidthTop(1f);
					table1.addCell(c18);
					PdfPCell c19 = new PdfPCell(new Phrase(couche, subFont3));
					c19.setHorizontalAlignment(Element.ALIGN_CENTER);
					c19.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c19.setUseBorderPadding(true);
					c19.setBorderWidthTop(1f);
					table1.addCell(c19);
					PdfPCell c110 = new PdfPCell(
							new Phrase(datedebtraitement, subFont3));
					c110.setHorizontalAlignment(Element.ALIGN_CENTER);
					c110.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c110.setUseBorderPadding(true);
					c110.setBorderWidthTop(1f);
					table1.addCell(c110);
					PdfPCell c111 = new PdfPCell(
							new Phrase(datefintraitement, subFont3));
					c111.setHorizontalAlignment(Element.ALIGN_CENTER);
					c111.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c111.setUseBorderPadding(true);
					c111.setBorderWidthTop(1f);
					table1.addCell(c111);

					PdfPCell c2 = new PdfPCell(new Phrase(dosage1, subFont3));
					c2.setColspan(6);
					c2.setBorder(Rectangle.NO_BORDER
							| Rectangle.TOP);
					c2.setUseBorderPadding(true);
					// Setting a bottom width turns the bottom border on, and a top width of zero
					// turns the top one off, so this row closes the block with a single bottom
					// rule.
					c2.setBorderWidthBottom(1f);
					c2.setBorderWidthTop(0);
					c2.setHorizontalAlignment(Element.ALIGN_LEFT);
					table1.addCell(c2);
					// Same value as before, so this call changes nothing.
					table1.setHeaderRows(1); // la ligne de titre reste
												// affichée a chaque page...)
					try {
						// A failed table is printed and skipped; the loop goes on with the next
						// row.
						document.add(table1);
					} catch (DocumentException e) {
						e.printStackTrace();
					}

					cursor.moveToNext();

				}
			}
			// Releases lifecycle management before closing, so the activity no longer handles this
			// cursor.
			stopManagingCursor(cursor);
			cursor.close();
			dbCon.close();

			// Flushes the pages and closes the output stream opened by PdfWriter.
			document.close();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			File directory = Environment.getExternalStorageDirectory();
			File FILE = new File(directory + "/CalviBex/PDF/" + File.separator
					+ "ListeTraitementsPDF.pdf");
			// A null result means the file could not be opened for writing, and an older file
			// left there must not be shared as this export.
			if (result == null || FILE.exists() == false) {
				dialog.dismiss();
				ShowToastLong(getString(R.string.msg_export_pdf_trt_ko));
			} else {
				dialog.dismiss();
				ShowToastLong(getString(R.string.msg_export_pdf_trt_ok));
				// Shares the file through a file URI with the PDF MIME type and a subject taken
				// from resources.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("application/pdf");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.txt_mail_sujet_share));
				sharingIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(FILE));
				startActivity(Intent.createChooser(sharingIntent,
						getString(R.string.msg_export_avec)));
			}
			// The activity ends right after the chooser is launched, whatever the outcome.
			DumpTraitementsPDF.this.finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(int icon, CharSequence message) {

		Date CurrentDate = new Date();
		java.text.DateFormat formatter = new SimpleDateFormat("HH:mm");
		Notification mNotification = new Notification(icon, null,
				System.currentTimeMillis());

		SharedPreferences mprefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// When "sound" is on, the chosen ringtone is used, falling back to the default
		// notification sound when none is stored; when it is off, the sound is null, so the
		// notification is silent.
		String ringtonePreference = mprefs.getString("ringtonePref", "1");
		boolean Sound = mprefs.getBoolean("sound", true);
		if (Sound == true) {
			ringtonePreference = mprefs.getString("ringtonePref",
					String.valueOf(RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
		} else {
			ringtonePreference = null;
		}
		Uri mSond = ringtonePreference != null ? Uri.parse(ringtonePreference) : null;
		mNotification.sound = mSond;

		boolean Vibrate = mprefs.getBoolean("vibrate", false);
		if (Vibrate == true)
			mNotification.vibrate = new long[] { 0, 200, 300, 400 };

		mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // ote la notif au
																// click
		CharSequence contentTitle = "";
		CharSequence contentText = message + " "
				+ formatter.format(CurrentDate);

		Intent notificationIntent = new Intent(this, ParametresActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		mNotification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent); // affiche les
		// infos

		mNM.notify(SIMPLE_NOTFICATION_ID, mNotification);

	}

	/**
	 * Shows a toast with a custom view: the launcher icon and the given text, centred, with a
	 * vertical offset of 300 pixels and long duration.
	 */
	public void ShowToastLong(String TextToast) {
		// Inflate our custom layout
		LayoutInflater inflater = getLayoutInflater();
		// The view is looked up in this activity's layout; if it is not found, the inflater gets a
		// null parent and still builds the view.
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(TextToast);

		// Create and show our custom toast
		Toast toastlong = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toastlong.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 300);
		toastlong.setDuration(Toast.LENGTH_LONG);
		toastlong.setView(layout);
		toastlong.show();
	}

}
