/*
 * UI tests of the treatment and memo screens, run under Robolectric by clicking real views.
 * Robolectric records the activities a screen starts instead of showing them. The helper suit
 * reads the recorded intent, checks its target and launches it, so each step of a flow gets a new
 * activity instance. Adding an entry therefore returns a new list screen, and helpers hand that
 * back for chaining. Results are checked both on screen and in the database through crisesTable.
 * Help prompts are marked as read before each test so that launching a screen starts nothing
 * unexpected; one test clears them to check the prompt itself.
 */
package eu.calvibex.android.calvibex;

import static eu.calvibex.android.calvibex.MainActivityTest.lance;
import static eu.calvibex.android.calvibex.MainActivityTest.suivante;
import static eu.calvibex.android.calvibex.MainActivityTest.texte;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Treatments and memo: add, list, edit, detail and delete every kind of treatment and event. */
@RunWith(RobolectricTestRunner.class)
public class TraitementsTest {

	/**
	 * Pairs each treatment screen with its help key. The same key is stored as "read", expected as
	 * the prompt's and help's "Url" extra, and used as the name of an HTML asset in four language
	 * folders.
	 */
	static final Object[][] ECRANS = {
			{GestionTraitementActivity.class, "Traitement"},
			{GestionTraitementCrisesActivity.class, "TraitementCrises"},
			{GestionTraitementFondActivity.class, "TraitementFond"},
			{GestionTraitementFondPonctuelActivity.class, "GestionTraitementFondPonctuel"},
			{GestionTraitementConnexeActivity.class, "GestionTraitementConnexe"},
			{GestionTraitementAutreActivity.class, "GestionTraitementAutre"},
			{AjouterTraitementCrisesActivity.class, "AjouterTraitementCrise"},
			{AjouterTraitementFondActivity.class, "AjouterTraitementFond"},
			{AjouterTraitementFondPonctuelActivity.class, "AjouterTraitementFondPonctuel"},
			{AjouterTraitementConnexeActivity.class, "AjouterTraitementConnexe"},
			{AjouterTraitementAutreActivity.class, "AjouterTraitementAutre"},
			{ModifTraitementFondActivity.class, "ModifTraitementFond"},
			{ModifTraitementFondPonctuelActivity.class, "ModifTraitementFondPonctuel"},
			{ModifTraitementConnexeActivity.class, "ModifTraitementConnexe"}};

	@Before
	public void aideDejaLue() {
		Locale.setDefault(Locale.FRANCE);
		// Without these rows, each screen would start AaidePromptActivity on launch. That intent
		// would then be the one suit reads, and the flows would break.
		aidesLues();
	}

	/** Marks the help prompts of the treatment screens as read. */
	static void aidesLues() {
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		for (Object[] e : ECRANS) {
			// One "aide" parameter row per help key; the other fields are left empty and zero.
			db.create_parametre("aide", (String) e[1], "", "", "", "", "", 0);
		}
		db.close();
	}

	// ---- helpers: screens, fields, pickers, dialogs, database

	static <T extends Activity> T suit(Activity de, Class<T> vers) {
		// The activity must have started something since the last read. The intent is passed on to
		// lance, so extras such as row ids reach the next screen.
		Intent i = suivante(de);
		assertEquals(vers.getName(), i.getComponent().getClassName());
		return lance(vers, i);
	}

	static <T extends Activity> T section(int bouton, Class<T> vers) {
		MainActivity main = lance(MainActivity.class, null);
		// Discards the first intent MainActivity starts, so the next read is the one caused by the
		// button click.
		suivante(main);
		main.findViewById(R.id.btntraitementfond).performClick();
		GestionTraitementActivity menu = suit(main, GestionTraitementActivity.class);
		menu.findViewById(bouton).performClick();
		// The menu finishes itself when it opens a section.
		assertTrue(menu.isFinishing());
		return suit(menu, vers);
	}

	/**
	 * The memo is reached from the home screen's own button, not from the treatments menu, and
	 * opens GestionTraitementAutreActivity.
	 */
	static GestionTraitementAutreActivity memo() {
		MainActivity main = lance(MainActivity.class, null);
		suivante(main);
		main.findViewById(R.id.btnmemo).performClick();
		return suit(main, GestionTraitementAutreActivity.class);
	}

	static boolean vu(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Whether the field, laid out 360dp wide, has room for the value at one em a character (Robolectric measures no glyphs). */
	static boolean tientDans(Activity a, int id, String valeur) {
		// Lays out the whole window at exactly 360dp wide, with height capped at 10000px. Without
		// this, Robolectric views keep zero width.
		View racine = a.getWindow().getDecorView();
		racine.measure(View.MeasureSpec.makeMeasureSpec((int) (360 * a.getResources().getDisplayMetrics().density),
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
		racine.layout(0, 0, racine.getMeasuredWidth(), racine.getMeasuredHeight());
		EditText e = (EditText) a.findViewById(id);
		// Compares the inner width, minus padding and any compound drawables, with textSize pixels
		// per character. For example, "250 mg" is 6 characters, so at a 40px text size it needs
		// 240px.
		return e.getWidth() - e.getTotalPaddingLeft() - e.getTotalPaddingRight() >= e.getTextSize() * valeur.length();
	}

	static void saisit(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void choisit(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		// Spinner selection callbacks are posted, so the looper is idled for the screen to react
		// to the choice.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicking the field opens a DatePickerDialog. Calendar.MONTH is zero-based, which is what
	 * updateDate expects. Pressing OK and idling lets the field's listener write the date.
	 */
	static void date(Activity a, int champ, Calendar d) {
		a.findViewById(champ).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Day j of the month m months away from this one. */
	static Calendar jour(int m, int j) {
		Calendar c = Calendar.getInstance();
		// Moves to day 1 before adding months, so the add starts from a day every month has. A j
		// beyond the month's length rolls into the next month, since Calendar is lenient.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, m);
		c.set(Calendar.DAY_OF_MONTH, j);
		return c;
	}

	/**
	 * Formats in the default locale, so with the French locale the patterns match the app's French
	 * output.
	 */
	static String f(String format, Calendar c) {
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** Checks the showing alert's message (0: any) and presses its positive button. */
	static void dialogue(int message) {
		// Takes the most recent alert. It must still be showing; once the positive button is
		// pressed, the looper is idled so the click's work is done before returning.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		if (message != 0) {
			assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(d).getMessage().toString());
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View ligne(ListActivity l, int i) {
		ListView v = l.getListView();
		// Builds the row anew from the adapter with no recycled view, so it reflects the adapter's
		// current data.
		return v.getAdapter().getView(i, null, v);
	}

	static int lignes(ListActivity l) {
		return l.getListAdapter().getCount();
	}

	/**
	 * Reads one column from every row of a treatment type, in cursor order. The result is an empty
	 * array when there are none. The database is opened and closed on each call.
	 */
	static String[] colonne(String type, String col) {
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.fetchAllTraitementsParType(type);
		String[] v = new String[c.getCount()];
		for (int i = 0; i < v.length; i++) {
			c.moveToPosition(i);
			v[i] = c.getString(c.getColumnIndex(col));
		}
		c.close();
		db.close();
		return v;
	}

	/**
	 * Adds one one-off act at the given spinner position and date. Saving starts a new list
	 * screen, which is returned so calls can nest.
	 */
	static GestionTraitementFondPonctuelActivity ajoutePonctuel(GestionTraitementFondPonctuelActivity l, int acte, Calendar d) {
		l.findViewById(R.id.imageAjouter).performClick();
		AjouterTraitementFondPonctuelActivity a = suit(l, AjouterTraitementFondPonctuelActivity.class);
		choisit(a, R.id.spinnerMedicament, acte);
		date(a, R.id.editdattrt, d);
		a.findViewById(R.id.buttonAjouter).performClick();
		return suit(a, GestionTraitementFondPonctuelActivity.class);
	}

	static GestionTraitementConnexeActivity ajouteConnexe(GestionTraitementConnexeActivity l, String nom, Calendar deb) {
		l.findViewById(R.id.imageAjouter).performClick();
		AjouterTraitementConnexeActivity a = suit(l, AjouterTraitementConnexeActivity.class);
		saisit(a, R.id.editMedicament, nom);
		date(a, R.id.editdatdeb1, deb);
		a.findViewById(R.id.butmodif1).performClick();
		return suit(a, GestionTraitementConnexeActivity.class);
	}

	/**
	 * Same flow for a memo event: spinner position, start date, then save.
	 */
	static GestionTraitementAutreActivity ajouteAutre(GestionTraitementAutreActivity l, int acte, Calendar deb) {
		l.findViewById(R.id.imageAjouter).performClick();
		AjouterTraitementAutreActivity a = suit(l, AjouterTraitementAutreActivity.class);
		choisit(a, R.id.spinnerMedicament, acte);
		date(a, R.id.editdatdeb1, deb);
		a.findViewById(R.id.buttonAjouter).performClick();
		return suit(a, GestionTraitementAutreActivity.class);
	}

	/** Adds the spinner's entries at the given positions through the list's add screen; returns the list shown again. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T ajoute(T l, Class<? extends Activity> ajout, int... positions) {
		for (int i : positions) {
			l.findViewById(R.id.imageAjouter).performClick();
			Activity a = suit(l, ajout);
			choisit(a, R.id.spinnerMedicament, i);
			a.findViewById(R.id.buttonAjouter).performClick();
			l = suit(a, (Class<T>) l.getClass());
		}
		return l;
	}

	/** Two entries on each of the three selectable lists, made through their add screens. */
	static void deuxParListe() {
		GestionTraitementFondPonctuelActivity p = section(R.id.imagetrtautre, GestionTraitementFondPonctuelActivity.class);
		ajoutePonctuel(ajoutePonctuel(p, 1, jour(0, 1)), 2, jour(0, 2));
		GestionTraitementConnexeActivity c = section(R.id.imagetrtconnexe, GestionTraitementConnexeActivity.class);
		ajouteConnexe(ajouteConnexe(c, "Magnésium", jour(0, 1)), "Mélatonine", jour(0, 2));
		ajouteAutre(ajouteAutre(memo(), 1, jour(0, 1)), 2, jour(0, 2));
	}

	// ---- tests

	@Test
	public void menuDesTraitementsOuvreLesQuatreSectionsEtBackRevientALAccueil() {
		Object[][] boutons = {
				{R.id.imagetrtcrise, GestionTraitementCrisesActivity.class},
				{R.id.imagetrtfond, GestionTraitementFondActivity.class},
				{R.id.imagetrtconnexe, GestionTraitementConnexeActivity.class},
				{R.id.imagetrtautre, GestionTraitementFondPonctuelActivity.class}};
		for (Object[] b : boutons) {
			// Each section call starts from a new MainActivity, so the four buttons are checked
			// independently.
			section((Integer) b[0], (Class<? extends Activity>) b[1]);
		}
		GestionTraitementActivity menu = lance(GestionTraitementActivity.class, null);
		assertEquals("Actes ponctuels", texte(menu, R.id.imagetrtautre));
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		// Back from the menu must start MainActivity, not only finish.
		assertEquals(MainActivity.class.getName(), suivante(menu).getComponent().getClassName());
	}

	@Test
	public void traitementsDeCriseCinqAuPlusSuppressionConfirmeeEtNomsPourLEcranDeCrise() {
		String[] noms = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.medicaments_crises);
		// Six adds, at positions 0,1,2,3,0,1, against five slots. The slots show names 0,1,2,3,0,
		// that is noms[n % 4]. The sixth is stored but not shown.
		GestionTraitementCrisesActivity l = ajoute(section(R.id.imagetrtcrise, GestionTraitementCrisesActivity.class),
				AjouterTraitementCrisesActivity.class, 0, 1, 2, 3, 0, 1);
		int[] medic = {R.id.medic1, R.id.medic2, R.id.medic3, R.id.medic4, R.id.medic5};
		int[] bin = {R.id.bin1, R.id.bin2, R.id.bin3, R.id.bin4, R.id.bin5};
		for (int n = 0; n < 5; n++) {
			assertEquals(noms[n % 4], texte(l, medic[n]));
			assertTrue(vu(l, bin[n]));
		}

		// Deleting slot 3 (noms[2]) needs confirmation. The relaunched list then shows 0,1,3,0,1,
		// so the sixth entry moves up into slot 5.
		l.findViewById(R.id.bin3).performClick();
		dialogue(R.string.dia_msg_supprimer);
		l = suit(l, GestionTraitementCrisesActivity.class);
		String[] restent = {noms[0], noms[1], noms[3], noms[0], noms[1]};
		for (int n = 0; n < 5; n++) {
			assertEquals(restent[n], texte(l, medic[n]));
		}
		// the names label the treatment boxes of the attack screen
		GestionCriseActivity c = Robolectric.buildActivity(GestionCriseActivity.class).setup().get();
		int[] boite = {R.id.txttrt1, R.id.txttrt2, R.id.txttrt3, R.id.txttrt4, R.id.txttrt5};
		for (int n = 0; n < 5; n++) {
			assertEquals(restent[n], texte(c, boite[n]));
			assertTrue(vu(c, boite[n]));
		}
	}

	@Test
	public void traitementsDeFondModifFormeReduiteSuppressionEtFinPassee() {
		GestionTraitementFondActivity l = ajoute(section(R.id.imagetrtfond, GestionTraitementFondActivity.class),
				AjouterTraitementFondActivity.class, 1, 4);
		// Positions 1 and 4 give Lithium and INFILTRATION. With two rows, the second block shows
		// and the third stays hidden.
		assertEquals("Lithium", texte(l, R.id.trtfond1));
		assertEquals("INFILTRATION", texte(l, R.id.trtfond2));
		assertTrue(vu(l, R.id.relativeLayout2) && !vu(l, R.id.relativeLayout3) && !vu(l, R.id.editdatdeb1));

		l.findViewById(R.id.butmodif1).performClick();
		ModifTraitementFondActivity m = suit(l, ModifTraitementFondActivity.class);
		assertTrue(tientDans(m, R.id.editCou1, "250 mg"));
		saisit(m, R.id.editMat1, "1");
		saisit(m, R.id.editMid1, "2");
		saisit(m, R.id.editSoir1, "3");
		saisit(m, R.id.editCou1, "4");
		Calendar debut = jour(-1, 10);
		date(m, R.id.editdatdeb1, debut);
		saisit(m, R.id.editComment, "au repas");
		m.findViewById(R.id.butmodif1).performClick();
		l = suit(m, GestionTraitementFondActivity.class);
		// The list shows what was saved, with the start date in yyyyMMdd form.
		assertEquals("1 2 3 4 " + f("yyyyMMdd", debut) + " au repas", texte(l, R.id.editMat1) + " " + texte(l, R.id.editMid1) + " "
				+ texte(l, R.id.editSoir1) + " " + texte(l, R.id.editCou1) + " " + texte(l, R.id.editdatdeb1) + " " + texte(l, R.id.textCom1));

		l.findViewById(R.id.butmodif2).performClick();
		m = suit(l, ModifTraitementFondActivity.class);
		assertEquals("INFILTRATION", texte(m, R.id.trtfond1));
		// The INFILTRATION entry opens a reduced form: no doses, no end date, only a start date.
		assertTrue(!vu(m, R.id.editMat1) && !vu(m, R.id.txtcouche1) && !vu(m, R.id.editdatfin1) && vu(m, R.id.editdatdeb1));
		m.onBackPressed();
		l = suit(m, GestionTraitementFondActivity.class);

		l.findViewById(R.id.bin2).performClick();
		dialogue(R.string.dia_msg_supprimer);
		l = suit(l, GestionTraitementFondActivity.class);
		// After deleting the second entry, only the first block remains.
		assertTrue(vu(l, R.id.relativeLayout1) && !vu(l, R.id.relativeLayout2));

		l.findViewById(R.id.butmodif1).performClick();
		m = suit(l, ModifTraitementFondActivity.class);
		Calendar hier = Calendar.getInstance();
		hier.add(Calendar.DAY_OF_MONTH, -1);
		// An end date of yesterday removes the treatment from the list. The row itself stays in
		// the database with that end date.
		date(m, R.id.editdatfin1, hier);
		m.findViewById(R.id.butmodif1).performClick();
		l = suit(m, GestionTraitementFondActivity.class);
		assertTrue(!vu(l, R.id.relativeLayout1));
		assertArrayEquals(new String[] {f("yyyyMMdd", hier)}, colonne("Fond", "datefintraitement"));
	}

	@Test
	public void actesPonctuelsParMoisParActeEtModification() {
		GestionTraitementFondPonctuelActivity l = section(R.id.imagetrtautre, GestionTraitementFondPonctuelActivity.class);
		l.findViewById(R.id.imageAjouter).performClick();
		AjouterTraitementFondPonctuelActivity a = suit(l, AjouterTraitementFondPonctuelActivity.class);
		choisit(a, R.id.spinnerMedicament, 1);
		// Position 1 with no date is refused.
		a.findViewById(R.id.buttonAjouter).performClick();
		dialogue(R.string.msg_date_traitement_obligatoire);
		// Position 0 is refused with the same message even once a date is set, and nothing is
		// stored.
		choisit(a, R.id.spinnerMedicament, 0);
		date(a, R.id.editdattrt, jour(0, 1));
		a.findViewById(R.id.buttonAjouter).performClick();
		dialogue(R.string.msg_date_traitement_obligatoire);
		assertEquals(0, colonne("Ponctuel", "_id").length);
		choisit(a, R.id.spinnerMedicament, 1);
		a.findViewById(R.id.buttonAjouter).performClick();
		l = suit(a, GestionTraitementFondPonctuelActivity.class);
		// An act at position 4 dated the 15th of last month, so it is hidden from the current
		// month's list.
		l = ajoutePonctuel(l, 4, jour(-1, 15));

		assertEquals(1, lignes(l));
		assertEquals("INFILTRATION", texte(ligne(l, 0), R.id.traitementliste));
		assertEquals("Date : " + f("dd/MM/yyyy", jour(0, 1)), texte(ligne(l, 0), R.id.datetraitement));
		String mois = texte(l, R.id.textmoisannee);
		// The left arrow moves to last month: the header changes and ends with that month's year,
		// and only ACUPUNCTURE is listed. The right arrow comes back.
		l.findViewById(R.id.imageleft).performClick();
		assertTrue(texte(l, R.id.textmoisannee).endsWith(f("yyyy", jour(-1, 1))) && !texte(l, R.id.textmoisannee).equals(mois));
		assertEquals("ACUPUNCTURE", texte(ligne(l, 0), R.id.traitementliste));
		assertEquals(1, lignes(l));
		l.findViewById(R.id.imageright).performClick();
		assertEquals(mois, texte(l, R.id.textmoisannee));
		assertEquals("INFILTRATION", texte(ligne(l, 0), R.id.traitementliste));

		assertTrue(!vu(l, R.id.layoutpartype));
		// Sorting by act shows the act spinner and hides the month header. Act 4 lists ACUPUNCTURE
		// alone. Going back to act 1 puts INFILTRATION at row 0 for the edit below.
		shadowOf(l).clickMenuItem(R.id.triacte);
		assertTrue(vu(l, R.id.layoutpartype) && !vu(l, R.id.layoutpardate));
		choisit(l, R.id.spinacte, 4);
		assertEquals(1, lignes(l));
		assertEquals("ACUPUNCTURE", texte(ligne(l, 0), R.id.traitementliste));
		choisit(l, R.id.spinacte, 1);

		ligne(l, 0).findViewById(R.id.imageArrow).performClick();
		ModifTraitementFondPonctuelActivity m = suit(l, ModifTraitementFondPonctuelActivity.class);
		assertEquals("Date", texte(m, R.id.txtdatdeb1));
		// Editing a one-off act shows only a date labelled "Date": no doses, no end date, no
		// comment.
		assertTrue(!vu(m, R.id.editMat1) && !vu(m, R.id.editdatfin1) && !vu(m, R.id.editComment));
		date(m, R.id.editdatdeb1, jour(0, 2));
		m.findViewById(R.id.butmodif1).performClick();
		l = suit(m, GestionTraitementFondPonctuelActivity.class);
		assertEquals("Date : " + f("dd/MM/yyyy", jour(0, 2)), texte(ligne(l, 0), R.id.datetraitement));
		// the entry date is yyyyMMdd, as every other writer stores it
		assertEquals(f("yyyyMMdd", Calendar.getInstance()), colonne("Ponctuel", "datetraitementsaisie")[0]);
	}

	@Test
	public void traitementsConnexesAjoutErreurListeEtModification() {
		GestionTraitementConnexeActivity l = section(R.id.imagetrtconnexe, GestionTraitementConnexeActivity.class);
		l.findViewById(R.id.imageAjouter).performClick();
		AjouterTraitementConnexeActivity a = suit(l, AjouterTraitementConnexeActivity.class);
		// The dose field must fit "250 mg". Saving with nothing filled in gives the event-date
		// message.
		assertTrue(tientDans(a, R.id.editSoir1, "250 mg"));
		a.findViewById(R.id.butmodif1).performClick();
		dialogue(R.string.msg_date_evenement_obligatoire);
		saisit(a, R.id.editMedicament, "Magnésium");
		saisit(a, R.id.editMat1, "1");
		saisit(a, R.id.editCou1, "2");
		date(a, R.id.editdatdeb1, jour(0, 3));
		date(a, R.id.editdatfin1, jour(2, 3));
		saisit(a, R.id.editComment, "cure");
		a.findViewById(R.id.butmodif1).performClick();
		l = suit(a, GestionTraitementConnexeActivity.class);

		assertEquals(1, lignes(l));
		View r = ligne(l, 0);
		assertEquals("Traitement Magnésium Date : " + f("dd/MM/yyyy", jour(0, 3)),
				texte(r, R.id.title) + " " + texte(r, R.id.traitementliste) + " " + texte(r, R.id.datetraitement));

		r.findViewById(R.id.imageArrow).performClick();
		ModifTraitementConnexeActivity m = suit(l, ModifTraitementConnexeActivity.class);
		// The edit screen is filled from the stored row, with the end date in yyyyMMdd form.
		assertEquals("Magnésium 1 2 cure " + f("yyyyMMdd", jour(2, 3)), texte(m, R.id.trtfond1) + " " + texte(m, R.id.editMat1)
				+ " " + texte(m, R.id.editCou1) + " " + texte(m, R.id.editComment) + " " + texte(m, R.id.editdatfin1));
		saisit(m, R.id.editMid1, "3");
		date(m, R.id.editdatdeb1, jour(0, 4));
		m.findViewById(R.id.butmodif1).performClick();
		l = suit(m, GestionTraitementConnexeActivity.class);
		assertEquals("Date : " + f("dd/MM/yyyy", jour(0, 4)), texte(ligne(l, 0), R.id.datetraitement));
		// The midday dose is stored in the dosage4midi column.
		assertArrayEquals(new String[] {"3"}, colonne("Connexe", "dosage4midi"));
	}

	@Test
	public void memoEvenementsAjoutErreursListesEtDetail() {
		GestionTraitementAutreActivity l = memo();
		l.findViewById(R.id.imageAjouter).performClick();
		AjouterTraitementAutreActivity a = suit(l, AjouterTraitementAutreActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Before an event is chosen, the name and date fields are hidden. Position 1 shows a
		// single date labelled "Date".
		assertTrue(!vu(a, R.id.libmedicament) && !vu(a, R.id.editdatdeb1));
		a.findViewById(R.id.buttonAjouter).performClick();
		dialogue(R.string.msg_date_evenement_obligatoire);
		choisit(a, R.id.spinnerMedicament, 1);
		assertTrue(vu(a, R.id.editdatdeb1) && !vu(a, R.id.editdatfin1));
		assertEquals("Date", texte(a, R.id.txtdatdeb1));
		a.findViewById(R.id.buttonAjouter).performClick();
		dialogue(R.string.msg_date_evenement_obligatoire);
		date(a, R.id.editdatdeb1, jour(0, 5));
		a.findViewById(R.id.buttonAjouter).performClick();
		l = suit(a, GestionTraitementAutreActivity.class);

		l.findViewById(R.id.imageAjouter).performClick();
		a = suit(l, AjouterTraitementAutreActivity.class);
		// Position 4 shows two dates, entry and exit. Saving through the menu item works like the
		// button.
		choisit(a, R.id.spinnerMedicament, 4);
		assertEquals("Date d'entrée Date de sortie", texte(a, R.id.txtdatdeb1) + " " + texte(a, R.id.txtdatfin1));
		date(a, R.id.editdatdeb1, jour(0, 6));
		date(a, R.id.editdatfin1, jour(0, 9));
		saisit(a, R.id.editCommentaire, "CHU");
		shadowOf(a).clickMenuItem(R.id.sauver);
		l = suit(a, GestionTraitementAutreActivity.class);

		assertEquals(2, lignes(l));
		// Row 0 is the day 6 hospitalisation, not the day 5 event, so the newer date comes first.
		assertEquals("Événement Hospitalisation Date : " + f("dd/MM/yyyy", jour(0, 6)), texte(ligne(l, 0), R.id.title) + " "
				+ texte(ligne(l, 0), R.id.traitementliste) + " " + texte(ligne(l, 0), R.id.datetraitement));
		// Last month is empty. Sorting by act and choosing act 4 still lists the hospitalisation.
		l.findViewById(R.id.imageleft).performClick();
		assertEquals(0, lignes(l));
		shadowOf(l).clickMenuItem(R.id.triacte);
		choisit(l, R.id.spinacte, 4);
		assertEquals(1, lignes(l));

		ligne(l, 0).findViewById(R.id.imageArrow).performClick();
		DetailActeActivity d = suit(l, DetailActeActivity.class);
		// The detail screen shows the event name, both dates and the comment.
		assertEquals("Hospitalisation " + f("dd/MM/yyyy", jour(0, 6)) + " " + f("dd/MM/yyyy", jour(0, 9)) + " CHU",
				texte(d, R.id.aujourdhui) + " " + texte(d, R.id.datedeb) + " " + texte(d, R.id.datefin) + " " + texte(d, R.id.commentaireacte));
		d.onBackPressed();
		// Back from the detail screen starts the list again with both rows.
		assertEquals(2, lignes(suit(d, GestionTraitementAutreActivity.class)));
	}

	@Test
	public void suppressionDesLignesCocheesSurLesTroisListes() {
		deuxParListe();
		Object[][] listes = {
				{GestionTraitementFondPonctuelActivity.class, "Ponctuel"},
				{GestionTraitementConnexeActivity.class, "Connexe"},
				{GestionTraitementAutreActivity.class, "Autre"}};
		for (Object[] e : listes) {
			ListActivity l = lance((Class<? extends ListActivity>) e[0], null);
			assertEquals(2, lignes(l));
			String reste = texte(ligne(l, 1), R.id.traitementliste);
			// Checks the first row's box and deletes through the menu. After confirmation, the
			// second entry is the only one left, both on screen and in the medicfond column of the
			// matching type.
			ligne(l, 0).findViewById(R.id.check).performClick();
			assertTrue(((CheckBox) ligne(l, 0).findViewById(R.id.check)).isChecked());
			shadowOf(l).clickMenuItem(R.id.supprimer);
			dialogue(0);
			assertEquals(1, lignes(l));
			assertEquals(reste, texte(ligne(l, 0), R.id.traitementliste));
			assertArrayEquals(new String[] {reste}, colonne((String) e[1], "medicfond"));
		}
	}

	@Test
	public void lesListesGardentLeursLignesQuandOnYRevient() {
		deuxParListe();
		for (Class<? extends ListActivity> c : new Class[] {GestionTraitementFondPonctuelActivity.class,
				GestionTraitementConnexeActivity.class, GestionTraitementAutreActivity.class}) {
			ActivityController<? extends ListActivity> ctl = Robolectric.buildActivity(c).setup();
			String premiere = texte(ligne(ctl.get(), 0), R.id.traitementliste);
			// A full pause, stop, restart and resume must keep the same two rows in the same
			// order.
			ctl.pause().stop().restart().start().resume();
			assertEquals(2, lignes(ctl.get()));
			assertEquals(premiere, texte(ligne(ctl.get(), 0), R.id.traitementliste));
		}
	}

	@Test
	public void aideAuPremierPassageEtDansLeMenuAvecSaProprePage() throws Exception {
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		// Clearing every help row makes each screen start its prompt on launch.
		db.delete_ecrans_aide();
		db.close();
		for (Object[] e : ECRANS) {
			Activity a = lance((Class<? extends Activity>) e[0], null);
			Intent prompt = suivante(a);
			assertEquals(AaidePromptActivity.class.getName(), prompt.getComponent().getClassName());
			assertEquals(e[1], prompt.getStringExtra("Url"));
			// clickMenuItem returns true only when the screen handles the help item.
			assertTrue(shadowOf(a).clickMenuItem(R.id.help));
			Intent aide = suivante(a);
			assertEquals(AaideActivity.class.getName(), aide.getComponent().getClassName());
			assertEquals(e[1], aide.getStringExtra("Url"));
			for (String dossier : new String[] {"", "en/", "es/", "de/"}) {
				// AssetManager.open throws when the file is absent, hence the method's throws
				// clause. Each page must exist in the default, English, Spanish and German
				// folders.
				a.getAssets().open(dossier + e[1] + ".html").close();
			}
		}
		AaidePromptActivity prompt = lance(AaidePromptActivity.class, suivante(lance(GestionTraitementActivity.class, null)));
		((CheckBox) prompt.findViewById(R.id.checkpasafficher)).setChecked(true);
		prompt.findViewById(R.id.buttonfermer).performClick();
		assertNull(suivante(lance(GestionTraitementActivity.class, null)));
	}
}
