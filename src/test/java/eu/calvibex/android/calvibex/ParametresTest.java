/*
 * Robolectric tests for the settings hub and the jobs it starts: preference editing, resetting the
 * help pages, PDF and CSV exports, database backup and restore, and the contact link. donnees
 * enters data through the real screens with helpers from the attack and treatment test classes;
 * hub opens the settings the way a user would. Export and backup AsyncTasks run their background
 * part at once, while their posted results only run when idle() drains the main looper. That is
 * why ouvre idles both before and after it launches a screen. partage checks the toast and the
 * share chooser that end a job, and base dumps the tables so a restore can be compared with its
 * backup.
 */
package eu.calvibex.android.calvibex;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static eu.calvibex.android.calvibex.CrisesTest.crise;
import static eu.calvibex.android.calvibex.CrisesTest.criseComplete;
import static eu.calvibex.android.calvibex.CrisesTest.date;
import static eu.calvibex.android.calvibex.CrisesTest.ecranCrise;
import static eu.calvibex.android.calvibex.MainActivityTest.lance;
import static eu.calvibex.android.calvibex.MainActivityTest.suivante;
import static eu.calvibex.android.calvibex.TraitementsTest.aidesLues;
import static eu.calvibex.android.calvibex.TraitementsTest.ajoute;
import static eu.calvibex.android.calvibex.TraitementsTest.date;
import static eu.calvibex.android.calvibex.TraitementsTest.saisit;
import static eu.calvibex.android.calvibex.TraitementsTest.section;
import static eu.calvibex.android.calvibex.TraitementsTest.suit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.EditText;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The settings hub and its jobs: preferences, help reset, PDF and CSV exports, backup, restore, contact. */
@RunWith(RobolectricTestRunner.class)
public class ParametresTest {

	/**
	 * Overwritten by every hub() call; it is null when the hub started no help prompt, for example
	 * once the prompt's page is marked as read.
	 */
	static Intent invite;

	@Before
	public void francais() {
		// French is needed for dates such as "mercredi 10 janvier 2024" in the exports and for the
		// French toast texts.
		Locale.setDefault(Locale.FRANCE);
		// The exports' AsyncTasks run their background part at once; onPostExecute waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Runs every task posted to the main looper, such as dialog callbacks and AsyncTask
	 * onPostExecute.
	 */
	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Opens the hub from the home menu; its help prompt, if any, is kept in invite. */
	static ParametresActivity hub() {
		MainActivity main = lance(MainActivity.class, null);
		// Throws away home's news prompt so that the next intent read is the one started by the
		// settings menu item.
		suivante(main);
		shadowOf(main).clickMenuItem(R.id.parametres);
		ParametresActivity p = lance(ParametresActivity.class, suivante(main));
		// Whatever the hub started on launch is popped here, so later suivante calls on p see only
		// intents started by clicks.
		invite = suivante(p);
		return p;
	}

	/** Runs the screen that the last click started. */
	static <T extends Activity> T ouvre(Activity a, Class<T> classe) {
		// The click may post the work that starts the screen, so the looper is drained before the
		// started intent is read.
		idle();
		Intent i = suivante(a);
		// Throws a NullPointerException if nothing was started.
		assertEquals(classe.getName(), i.getComponent().getClassName());
		T t = lance(classe, i);
		// After this second drain the job's onPostExecute has run, so its toast, chooser and
		// finish() can be checked at once.
		idle();
		return t;
	}

	static File fichier(String nom) {
		// fichier("") is the app's CalviBex folder itself.
		return new File(Environment.getExternalStorageDirectory(), "CalviBex/" + nom);
	}

	/** Checks the toast and the share chooser that end an export or a backup. */
	static void partage(Activity a, String toast, String fichier) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		Intent choix = suivante(a);
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		Intent envoi = choix.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps the send intent, whose stream must be the file URI of the written
		// file.
		assertEquals(Uri.fromFile(fichier(fichier)), envoi.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(a.isFinishing());
	}

	/** Through the screens: two rescue treatments, Vérapamil and a stopped Lithium, two attacks on 5 March 2024, one on 31 December 2023. */
	static void donnees() {
		aidesLues();
		ajoute(section(R.id.imagetrtcrise, GestionTraitementCrisesActivity.class), AjouterTraitementCrisesActivity.class, 0, 2);
		GestionTraitementFondActivity l = ajoute(section(R.id.imagetrtfond, GestionTraitementFondActivity.class),
				AjouterTraitementFondActivity.class, 0, 1);
		l.findViewById(R.id.butmodif1).performClick();
		ModifTraitementFondActivity m = suit(l, ModifTraitementFondActivity.class);
		saisit(m, R.id.editMat1, "1");
		saisit(m, R.id.editMid1, "0");
		saisit(m, R.id.editSoir1, "1");
		saisit(m, R.id.editCou1, "0");
		// GregorianCalendar months count from zero: (2024, 0, 1) is 1 January 2024, (2023, 2, 1)
		// is 1 March 2023, (2024, 2, 5) is 5 March 2024 and (2023, 11, 31) is 31 December 2023.
		date(m, R.id.editdatdeb1, new GregorianCalendar(2024, 0, 1));
		saisit(m, R.id.editComment, "240 mg le matin");
		// Saves the first background treatment with doses 1, 0, 1 and 0, a start of 1 January 2024
		// and a comment; the backup later shows this row as Vérapamil.
		m.findViewById(R.id.butmodif1).performClick();
		l = suit(m, GestionTraitementFondActivity.class);
		l.findViewById(R.id.butmodif2).performClick();
		m = suit(l, ModifTraitementFondActivity.class);
		// An end date of 1 March 2023 stops the second background treatment, which the exports
		// therefore leave out.
		date(m, R.id.editdatfin1, new GregorianCalendar(2023, 2, 1));
		m.findViewById(R.id.butmodif1).performClick();
		GestionCriseActivity g = ecranCrise();
		date(g, new GregorianCalendar(2024, 2, 5));
		// The complete attack is the 9:05 one whose treatments (oxygen, Imiject, spray) the
		// exports print.
		criseComplete(g);
		g.findViewById(R.id.imagesave2).performClick();
		g = ecranCrise();
		date(g, new GregorianCalendar(2024, 2, 5));
		// The 14 and 23 come back in the exports and the backup as the start times 14:00 and
		// 23:00.
		crise(g, 14);
		g = ecranCrise();
		date(g, new GregorianCalendar(2023, 11, 31));
		crise(g, 23);
	}

	static String pdf(String nom) throws Exception {
		PdfReader r = new PdfReader(fichier("PDF/" + nom).getPath());
		String texte = "";
		// PdfReader numbers pages from 1, so the loop runs through getNumberOfPages() inclusive;
		// each page's text ends with a newline.
		for (int i = 1; i <= r.getNumberOfPages(); i++) {
			texte += PdfTextExtractor.getTextFromPage(r, i) + "\n";
		}
		r.close();
		return texte;
	}

	static String texte(AlertDialog d, int champ) {
		return ((EditText) d.findViewById(champ)).getText().toString();
	}

	/** Opens the date picker of a field of the period dialog and picks a date. */
	static void choisit(AlertDialog periode, int champ, int annee, int mois, int jour) {
		periode.findViewById(champ).performClick();
		// Clicking the field opens a date picker, and that picker is the latest dialog shown.
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in Calendar; the positive button writes the date into the
		// field as yyyyMMdd.
		dp.updateDate(annee, mois, jour);
		dp.getButton(BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks 10 January 2024 to 5 March 2024 in a period dialog. */
	static AlertDialog periode(AlertDialog d) {
		// editdatfin1 gets the earlier bound and editdatdeb1 the later one, which the exports
		// print as "du 10 janvier 2024 au 05 mars 2024".
		choisit(d, R.id.editdatfin1, 2024, 0, 10);
		choisit(d, R.id.editdatdeb1, 2024, 2, 5);
		return d;
	}

	/** Every row of the three tables as the backup writes it, sorted. */
	static List<String> base(Context c) {
		crisesTable db = new crisesTable(c).open();
		List<String> l = new ArrayList<>();
		// Attacks, attack treatments and background treatments are read in that order, but the
		// final sort makes the order irrelevant.
		for (Cursor k : new Cursor[] {db.fetchAllCrises(), db.fetchCriseTraitementsAll(), db.fetchTraitementsAll()}) {
			for (k.moveToFirst(); !k.isAfterLast(); k.moveToNext()) {
				// Column 0 is skipped and the other columns are joined with ';' so each line
				// matches the backup's lines for comparison.
				String ligne = k.getString(1);
				for (int i = 2; i < k.getColumnCount(); i++) {
					ligne += ";" + k.getString(i);
				}
				l.add(ligne);
			}
			k.close();
		}
		db.close();
		Collections.sort(l);
		return l;
	}

	/** Backs up the database from the hub; returns the backup's name. */
	static String sauvegarde(ParametresActivity p) {
		p.findViewById(R.id.imagesave).performClick();
		SaveDatabase s = ouvre(p, SaveDatabase.class);
		AlertDialog liste = ShadowAlertDialog.getLatestAlertDialog();
		// The save dialog lists one item whose text is the backup's file name; clicking it starts
		// the backup.
		String nom = shadowOf(liste).getItems()[0].toString();
		shadowOf(liste).clickOnItem(0);
		idle();
		partage(s, "Sauvegarde terminée", "Sauvegardes/" + nom);
		return nom;
	}

	/** Restores the only backup from a new hub and checks the toast. */
	static void restaure(String nom) {
		ParametresActivity p = hub();
		// The restore list's first item is picked and the confirmation dialog that follows is
		// accepted before RestoreDatabase is run.
		p.findViewById(R.id.imagerestore).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		RestoreDatabase r = ouvre(p, RestoreDatabase.class);
		assertEquals(nom + " restauré", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
	}

	@Test
	public void hubCreeSesDossiersMemeSansLeDossierCalviBex() {
		// Storage starts empty in each test, so the CalviBex folder is absent before the hub is
		// launched directly, with no intent.
		assertFalse(fichier("").exists());
		lance(ParametresActivity.class, null);
		assertTrue(fichier("Sauvegardes").isDirectory());
		assertTrue(fichier("PDF").isDirectory());
	}

	@Test
	public void hubCreeSesDossiersOuvreSonAideEtRevientALAccueil() throws Exception {
		ParametresActivity p = hub();
		assertTrue(fichier("Sauvegardes").isDirectory());
		assertTrue(fichier("PDF").isDirectory());
		// The last toast is the one for the PDF folder, shown after the home screen's own folder
		// toast.
		assertEquals("Dossier CalviBex/PDF créé", ShadowToast.getTextOfLatestToast());
		assertEquals(AaidePromptActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("Parametres", invite.getStringExtra("Url"));
		// The help menu opens the same help page key as the first-visit prompt, "Parametres".
		shadowOf(p).clickMenuItem(R.id.help);
		Intent aide = suivante(p);
		assertEquals(AaideActivity.class.getName(), aide.getComponent().getClassName());
		assertEquals("Parametres", aide.getStringExtra("Url"));
		p.getAssets().open("Parametres.html").close();
		p.onBackPressed();
		assertTrue(p.isFinishing());
		assertEquals(MainActivity.class.getName(), suivante(p).getComponent().getClassName());
	}

	@Test
	public void preferencesStockeesSousLesClesLuesEtImprimeesDansLesPdf() throws Exception {
		ParametresActivity p = hub();
		// The graph settings link closes the hub and starts the preference screen.
		p.findViewById(R.id.textgraph1).performClick();
		assertTrue(p.isFinishing());
		Preferences prefs = ouvre(p, Preferences.class);
		ListView liste = prefs.getListView();
		// Categories are header rows and open nothing; any other row opens its editor when
		// clicked.
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			Object o = liste.getAdapter().getItem(i);
			if (o instanceof PreferenceCategory) continue;
			liste.performItemClick(null, i, i);
			if (o instanceof ListPreference) {
				// The list posts its dismiss on the dialog's window, which Robolectric leaves detached.
				AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
				// Item 0 is picked in every list, which gives the list values checked below.
				shadowOf(choix).clickOnItem(0);
				choix.dismiss();
			} else if (o instanceof EditTextPreference) {
				EditTextPreference e = (EditTextPreference) o;
				// Each text gets its key plus "X", so every stored value shows which key it came
				// from: Nom is stored as "NomX".
				e.getEditText().setText(e.getKey() + "X");
				ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
			} else if (o instanceof RingtonePreference) {
				// The ringtone row starts a picker activity; its result is handed back by hand
				// with a content URI.
				shadowOf(prefs).receiveResult(suivante(prefs), Activity.RESULT_OK,
						new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://sonnerie")));
			}
			idle();
		}
		Map<String, ?> v = PreferenceManager.getDefaultSharedPreferences(prefs).getAll();
		// Compares the whole key set, so no preference may be stored under any other key.
		assertEquals(new TreeSet<>(Arrays.asList("graphmaxcrisesjour", "graphmaxcrisesmois", "alertenotificationfrequence",
				"alertenotificationdelai", "allow_notifiation", "vibrate", "sound", "ringtonePref", "Nom", "Prenom", "adr1",
				"adr2", "codepostal", "ville", "pays", "authinfospersonom", "authinfospersoadresse")), v.keySet());
		assertEquals(Arrays.asList("2", "50", "6", "1", false, true, false, "content://sonnerie", true, true, "NomX"),
				Arrays.asList(v.get("graphmaxcrisesjour"), v.get("graphmaxcrisesmois"), v.get("alertenotificationfrequence"),
						v.get("alertenotificationdelai"), v.get("allow_notifiation"), v.get("vibrate"), v.get("sound"),
						v.get("ringtonePref"), v.get("authinfospersonom"), v.get("authinfospersoadresse"), v.get("Nom")));
		prefs.onBackPressed();
		assertTrue(prefs.isFinishing());
		// Going back from the preferences starts the hub again; suivante then throws away anything
		// the new hub started on launch.
		p = ouvre(prefs, ParametresActivity.class);
		suivante(p);
		p.findViewById(R.id.imagepdftrt).performClick();
		ouvre(p, DumpTraitementsPDF.class);
		// With both personal-info flags left on, the PDF prints the name, then the address lines,
		// then the postal code and the town.
		assertTrue(pdf("ListeTraitementsPDF.pdf").contains("de la face\n \nPrenomX NomX\nadr1X\nadr2X\ncodepostalX villeX\npaysX\n"));
	}

	@Test
	public void reinitialiserLAideRouvreLesPagesDePremiereVisite() {
		ParametresActivity p = hub();
		AaidePromptActivity aide = lance(AaidePromptActivity.class, invite);
		// Ticking the box and closing marks the help page as read, so the next hub starts no
		// prompt.
		aide.findViewById(R.id.checkpasafficher).performClick();
		aide.findViewById(R.id.buttonfermer).performClick();
		crisesTable db = new crisesTable(p).open();
		// Also stores a help row for "crise", to show that the reset clears rows for other pages
		// too.
		db.create_parametre("aide", "crise", "", "", "", "", "", 20240101);
		db.close();
		p = hub();
		assertNull(invite);
		p.findViewById(R.id.imagehelp).performClick();
		// After the reset is confirmed, no help row remains and the next hub starts its prompt
		// again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		idle();
		db = new crisesTable(p).open();
		Cursor c = db.fetchAideAffiche("crise");
		assertEquals(0, c.getCount());
		c.close();
		db.close();
		hub();
		assertEquals("Parametres", invite.getStringExtra("Url"));
	}

	@Test
	public void pdfDesCrisesDUnePeriode() throws Exception {
		donnees();
		ParametresActivity p = hub();
		p.findViewById(R.id.imagepdf).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog opens with today in editdatdeb1 and 20150101 in editdatfin1.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), texte(d, R.id.editdatdeb1));
		assertEquals("20150101", texte(d, R.id.editdatfin1));
		periode(d);
		assertEquals("20240305", texte(d, R.id.editdatdeb1));
		assertEquals("20240110", texte(d, R.id.editdatfin1));
		d.getButton(BUTTON_POSITIVE).performClick();
		partage(ouvre(p, DumpCrisesPDF.class), "Export PDF terminé", "PDF/ListeCrisesPDF.pdf");
		PdfReader r = new PdfReader(fichier("PDF/ListeCrisesPDF.pdf").getPath());
		// Page 1 has an XObject resource, so an image is drawn on it.
		assertNotNull(r.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
		r.close();
		String texte = pdf("ListeCrisesPDF.pdf");
		assertTrue(texte.startsWith("Journal des crises d'algie vasculaire de la face\n"));
		assertTrue(texte.contains("  -  Liste des crises du mercredi 10 janvier 2024 au mardi 05 mars 2024\n"));
		assertTrue(texte.contains("mardi 05 mars 2024\n \nDébut Traitement Fin Intensité\n14:00 14:10 14:30 6/10\n"));
		// (?s) lets .* cross line breaks; the 9:05 attack with its side, relief time, note and
		// treatments ends the text, followed by the page footer.
		assertTrue(texte.matches("(?s).*\n9:05 9:15 10:30 7/10\nDurée de la crise : 1h 25mn +- Côté Droite Crise calmée en 1h 15mn\n"
				+ "Nuit agitée\nOxygene 10mn 9l/m\nImiject\nZolmitriptan spray\nnasal\n - 1 -\n"));
		// The 31 December 2023 attack at 23:00 lies outside the period, so it is left out.
		assertFalse(texte.contains("23:00"));
	}

	@Test
	public void pdfDesTraitementsDeFond() throws Exception {
		donnees();
		ParametresActivity p = hub();
		p.findViewById(R.id.imagepdftrt).performClick();
		partage(ouvre(p, DumpTraitementsPDF.class), "Export PDF des traitements terminé", "PDF/ListeTraitementsPDF.pdf");
		String texte = pdf("ListeTraitementsPDF.pdf");
		assertTrue(texte.contains("  -  Liste des traitements de fond\n"));
		// Only Vérapamil is listed, with doses 1 0 1 0, start 01/01/2024 and end 0; the stopped
		// Lithium does not appear.
		assertTrue(texte.endsWith("\nTraitement : Vérapamil\nMatin Midi Soir Coucher Début Fin\n1 0 1 0 01/01/2024 0\n"
				+ "240 mg le matin\n - 1 -\n"));
		assertFalse(texte.contains("Lithium"));
	}

	@Test
	public void lesDeuxPdfImprimentLeNomQuandLesPreferencesLePermettent() throws Exception {
		ParametresActivity p = hub();
		// commit() writes at once, before the exports read the preferences; the address flag is
		// left unset, so the address must not be printed.
		PreferenceManager.getDefaultSharedPreferences(p).edit().putBoolean("authinfospersonom", true)
				.putString("Nom", "Dupont").putString("Prenom", "Jeanne").putString("adr1", "12 rue des Lilas").commit();
		p.findViewById(R.id.imagepdf).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		ouvre(p, DumpCrisesPDF.class);
		p.findViewById(R.id.imagepdftrt).performClick();
		ouvre(p, DumpTraitementsPDF.class);
		for (String f : new String[] {"ListeCrisesPDF.pdf", "ListeTraitementsPDF.pdf"}) {
			String texte = pdf(f);
			assertTrue(texte.contains("de la face\n \nJeanne Dupont\n"));
			assertFalse(texte.contains("Lilas"));
		}
	}

	@Test
	public void lePickerDeLaDateLaPlusAncienneSOuvreSurLeMoisChoisi() {
		ParametresActivity p = hub();
		for (int vue : new int[] {R.id.imagepdf, R.id.imagecsv}) {
			p.findViewById(vue).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// After 5 March 2024 is picked in editdatdeb1, the picker for editdatfin1 opens on
			// month 2, March.
			choisit(d, R.id.editdatdeb1, 2024, 2, 5);
			d.findViewById(R.id.editdatfin1).performClick();
			assertEquals(2, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
		}
	}

	@Test
	public void pdfNonEcritAnnonceEnEchecMemeSiUnAncienExiste() {
		ParametresActivity p = hub();
		// Folders standing at the two PDF paths make both writes fail, so no chooser is started
		// and the failure toasts are shown.
		assertTrue(fichier("PDF/ListeCrisesPDF.pdf").mkdir() && fichier("PDF/ListeTraitementsPDF.pdf").mkdir());
		p.findViewById(R.id.imagepdf).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		assertNull(suivante(ouvre(p, DumpCrisesPDF.class)));
		assertEquals("L'export PDF a échoué", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.imagepdftrt).performClick();
		assertNull(suivante(ouvre(p, DumpTraitementsPDF.class)));
		assertEquals("L'export PDF des traitements a échoué", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void periodeRefuseeSiUneDateNEstPasUnNombreOuSiLaFinSuitLeDebut() {
		ParametresActivity p = hub();
		for (int vue : new int[] {R.id.imagepdf, R.id.imagecsv}) {
			// The first pair holds a letter O inside the date, so it is not a number; in the
			// second pair editdatdeb1 is earlier than editdatfin1. Both are refused with an alert
			// and start no screen.
			for (String[] dates : new String[][] {{"2024O305", "20240110"}, {"20240110", "20240305"}}) {
				p.findViewById(vue).performClick();
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				((EditText) d.findViewById(R.id.editdatdeb1)).setText(dates[0]);
				((EditText) d.findViewById(R.id.editdatfin1)).setText(dates[1]);
				d.getButton(BUTTON_POSITIVE).performClick();
				idle();
				assertEquals("Les dates de la période ne sont pas valides.",
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
				assertNull(suivante(p));
			}
		}
	}

	@Test
	public void csvDesCrisesDUnePeriode() throws Exception {
		donnees();
		ParametresActivity p = hub();
		p.findViewById(R.id.imagecsv).performClick();
		periode(ShadowAlertDialog.getLatestAlertDialog()).getButton(BUTTON_POSITIVE).performClick();
		partage(ouvre(p, DumpCrisesCSV.class), "Export CSV terminé", "PDF/ListeCrisesCSV.csv");
		List<String> l = Files.readAllLines(fichier("PDF/ListeCrisesCSV.csv").toPath());
		assertTrue(l.get(0).endsWith("  -  Liste des crises du mercredi 10 janvier 2024 au mardi 05 mars 2024"));
		// Lines after the title: the header, empty lines, the day, then one line per attack; the
		// 14:00 attack has an empty side, and each treatment of the 9:05 attack has its own ';'
		// line.
		assertEquals(Arrays.asList("", "Debut;Traitement;Fin;Cote;Intensite", "", "", "", "mardi 05 mars 2024",
				"14:00;14:10;14:30;;6 sur 10", "9:05;9:15;10:30;Droite;7 sur 10", "Oxygene;10mn;9l/m", "Imiject;;",
				"Zolmitriptan spray nasal;;"),
				l.subList(1, l.size()));
	}

	@Test
	public void leFiltreDuCsvOteLesAccents() {
		// Each accented vowel and ç becomes its plain letter, and spaces are kept.
		assertEquals("eeee aaa ii oo uuu c", DumpCrisesCSV.filtre("éèêë àâä îï ôö ùûü ç"));
		assertEquals("eeee aaa ii oo uuu c", TestChar.filtre("éèêë àâä îï ôö ùûü ç"));
	}

	@Test
	public void sauvegardeDeLaBase() throws Exception {
		donnees();
		ParametresActivity p = hub();
		// The stored ringtone becomes the sound of the one notification that the backup posts.
		PreferenceManager.getDefaultSharedPreferences(p).edit().putString("ringtonePref", "content://sonnerie").commit();
		String nom = sauvegarde(p);
		// The name is "CalviBex-", eight digits, a dash, four digits and ".db".
		assertTrue(nom.matches("CalviBex-\\d{8}-\\d{4}\\.db"));
		List<Notification> n = shadowOf((NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, n.size());
		assertEquals(Uri.parse("content://sonnerie"), n.get(0).sound);
		// Every background treatment row ends with today's date as yyyyMMdd.
		String j = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Attack rows come first, then a header line and the attack-treatment rows (oxygen stored
		// as O2), then a second header and the treatment rows.
		assertEquals(Arrays.asList("20240305;1400;1430;1410;6;;", "20240305;905;1030;915;7;Nuit agitée;Droite", "20231231;2300;2330;2310;6;;",
				"TABLE_CRISES_TRAITEMENTS", "20240305;905;O2;10;9;;;", "20240305;905;Imiject;;;;;",
				"20240305;905;Zolmitriptan spray nasal;;;;;", "DATABASE_TABLE_TRAITEMENTS", "Fond;Lithium;;;;;;;;;0;20230301;" + j,
				"Fond;Vérapamil;240 mg le matin;;;;1;0;1;0;20240101;0;" + j, "Crises;Zolmitriptan spray nasal;;;;;;;;;0;0;" + j,
				"Crises;Sumatriptan injectable;;;;;;;;;0;0;" + j),
				Files.readAllLines(fichier("Sauvegardes/" + nom).toPath()));
	}

	@Test
	public void sauvegardeRefaiteDansLaMinuteOuFinieAUneAutreHeure() throws Exception {
		ParametresActivity p = hub();
		while (Calendar.getInstance().get(Calendar.SECOND) > 50) Thread.sleep(500);
		String nom = sauvegarde(p);
		// The second backup ends when the clock has moved on by an hour.
		TimeZone tz = TimeZone.getDefault();
		// The task runs first, then the default zone moves one hour ahead, so onPostExecute runs
		// on a clock an hour later; the second backup still carries the name listed before that
		// shift, and partage finds the file under it.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			r.run();
			TimeZone.setDefault(new SimpleTimeZone(tz.getOffset(System.currentTimeMillis()) + 3600000, "+1h"));
		});
		try {
			assertEquals(nom, sauvegarde(p));
		} finally {
			// Puts the real zone back even when the assertion fails, so later tests are not
			// shifted.
			TimeZone.setDefault(tz);
		}
		// With no data the file holds only the two header lines; the second backup has written
		// over the first under the same name.
		assertEquals(Arrays.asList("TABLE_CRISES_TRAITEMENTS", "DATABASE_TABLE_TRAITEMENTS"),
				Files.readAllLines(fichier("Sauvegardes/" + nom).toPath()));
	}

	@Test
	public void restaurationRendLesLignesDeLaSauvegarde() throws Exception {
		donnees();
		ParametresActivity p = hub();
		String nom = sauvegarde(p);
		List<String> attendu = Files.readAllLines(fichier("Sauvegardes/" + nom).toPath());
		// The header lines are no rows, so they are dropped before comparing with base.
		attendu.removeAll(Arrays.asList("TABLE_CRISES_TRAITEMENTS", "DATABASE_TABLE_TRAITEMENTS"));
		Collections.sort(attendu);
		ajoute(section(R.id.imagetrtcrise, GestionTraitementCrisesActivity.class), AjouterTraitementCrisesActivity.class, 3);
		crise(ecranCrise(), 8, R.id.checkimiject);
		// Three more rows after the backup show that the restore really replaces the tables'
		// contents.
		assertEquals(attendu.size() + 3, base(p).size());
		restaure(nom);
		assertEquals(attendu, base(p));
		// A blank line and a line that is no row are skipped; the other lines are still restored.
		List<String> lignes = Files.readAllLines(fichier("Sauvegardes/" + nom).toPath());
		// The blank line and the bad line go right after the first line of the file.
		lignes.add(1, "");
		lignes.add(2, "20240305;abc");
		Files.write(fichier("Sauvegardes/" + nom).toPath(), lignes);
		restaure(nom);
		assertEquals(attendu, base(p));
	}

	@Test
	public void contactParMail() {
		ParametresActivity p = hub();
		p.findViewById(R.id.textmecontacter).performClick();
		// The contact link starts a chooser that wraps a send intent of type message/rfc822.
		Intent mail = suivante(p).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
