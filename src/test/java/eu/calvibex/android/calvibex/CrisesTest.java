/*
 * Robolectric tests that drive the attack screens through real clicks, dialogs and menu items,
 * then read the results back from the views or from the app's SQLite database. Helpers build each
 * route, such as home to the attack screen, home to today's list or search list to a new attack,
 * and fill the form through the same time and date pickers a user would use. bd turns a query into
 * a compact string, so a whole table is checked in one assertion. The French locale set before
 * each test fixes the expected labels and date formats.
 */
package eu.calvibex.android.calvibex;

import static eu.calvibex.android.calvibex.MainActivityTest.lance;
import static eu.calvibex.android.calvibex.MainActivityTest.suivante;
import static eu.calvibex.android.calvibex.MainActivityTest.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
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

/** The attack screens: record, injection warning, help prompts, lists, delete, details, search. */
@RunWith(RobolectricTestRunner.class)
public class CrisesTest {

	/**
	 * Expected texts such as "Crise du", "fin à" and full French day names depend on this locale.
	 */
	@Before
	public void francais() {
		Locale.setDefault(Locale.FRANCE);
	}

	/**
	 * Columns are joined with "," and each row ends with ";", so two rows of one column 700 and
	 * 1100 read "700;1100;", and an empty table reads "".
	 */
	static String bd(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("AVF_database").getPath(), null, 0);
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "," : "").append(c.getString(i));
			s.append(";");
		}
		c.close();
		db.close();
		return s.toString();
	}

	/**
	 * Each name becomes a treatment of type "Crises"; the attack screen lists them in order, so
	 * the first ticks with checktrt1 and the second with checktrt2.
	 */
	static void traitementsCrises(String... noms) {
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		for (String n : noms) db.create_traitements("Crises", n, "", "", "", "", "", "", "", "", 0, 0, 0);
		db.close();
	}

	/** Home, button btncrise, the attack screen (its first-visit prompt swallowed). */
	static GestionCriseActivity ecranCrise() {
		MainActivity main = lance(MainActivity.class, null);
		// Whatever home starts on launch is read and dropped, so the next read gets the screen
		// opened by btncrise.
		suivante(main);
		main.findViewById(R.id.btncrise).performClick();
		GestionCriseActivity g = lance(GestionCriseActivity.class, suivante(main));
		suivante(g);
		return g;
	}

	/** Clicks a dialog's button; the dialog handles it on the main looper. */
	static void bouton(AlertDialog d, int bouton) {
		d.getButton(bouton).performClick();
		// The dialog's handling is posted to the main looper; without idling it, the assertions
		// that follow would run before it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the time picker behind the view with this id, sets h:m and confirms, as a user would.
	 */
	static void heure(Activity a, int id, int h, int m) {
		a.findViewById(id).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		bouton(d, DialogInterface.BUTTON_POSITIVE);
	}

	static void date(Activity a, Calendar c) {
		a.findViewById(R.id.imgchangedate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		bouton(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Start h:00, end h:30, treatment h:10, intensity 6, the given boxes ticked; saved. */
	static void crise(GestionCriseActivity g, int h, int... cases) {
		heure(g, R.id.hrdebcrise, h, 0);
		heure(g, R.id.hrfincrise, h, 30);
		heure(g, R.id.hrtrt, h, 10);
		((SeekBar) g.findViewById(R.id.seekBardouleur)).setProgress(6);
		for (int c : cases) g.findViewById(c).performClick();
		g.findViewById(R.id.imagesave2).performClick();
		// A valid entry closes the screen; this is how each caller knows the save went through.
		assertTrue(g.isFinishing());
	}

	/** A full attack, 9h05 to 10h30, treated at 9h15. */
	static void criseComplete(GestionCriseActivity g) {
		heure(g, R.id.hrdebcrise, 9, 5);
		assertEquals("9h05", texte(g, R.id.hrdebcrise));
		heure(g, R.id.hrfincrise, 10, 30);
		heure(g, R.id.hrtrt, 9, 15);
		SeekBar seek = (SeekBar) g.findViewById(R.id.seekBardouleur);
		ImageView icone = (ImageView) g.findViewById(R.id.iconedouleur);
		// Paired with niveaux below: slider values 0, 2, 3, 4, 6, 7 and 10 show douleur0, 1, 2, 2,
		// 3, 4 and 5, so 3 and 4 share an icon.
		int[] icones = {R.drawable.douleur0, R.drawable.douleur1, R.drawable.douleur2, R.drawable.douleur2,
				R.drawable.douleur3, R.drawable.douleur4, R.drawable.douleur5};
		int[] niveaux = {0, 2, 3, 4, 6, 7, 10};
		for (int i = 0; i < niveaux.length; i++) {
			seek.setProgress(niveaux[i]);
			assertEquals(icones[i], shadowOf(icone.getDrawable()).getCreatedFromResId());
		}
		seek.setProgress(7);
		((RadioGroup) g.findViewById(R.id.sideattack)).check(R.id.radio_droite);
		((Spinner) g.findViewById(R.id.spidureeoxygene)).setSelection(2);
		((Spinner) g.findViewById(R.id.spidebitoxygene)).setSelection(2);
		assertEquals("Imiject", texte(g, R.id.txtimiject));
		g.findViewById(R.id.checkimiject).performClick();
		assertEquals("Zolmitriptan spray nasal", texte(g, R.id.txttrt2));
		// Only two treatments were created, so the third line is hidden.
		assertEquals(View.GONE, g.findViewById(R.id.checktrt3).getVisibility());
		g.findViewById(R.id.checktrt2).performClick();
		g.findViewById(R.id.btnaddcomment).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.editcomment)).setText("Nuit agitée");
		bouton(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void enregistreUneCriseAvecSesTraitementsALaDateChoisie() {
		traitementsCrises("Sumatriptan injectable", "Zolmitriptan spray nasal");
		GestionCriseActivity g = ecranCrise();
		criseComplete(g);
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 15);
		date(g, c);
		assertEquals("Crise du 15/03/2024", texte(g, R.id.aujourdhui));
		// The date button is hidden once a date has been chosen.
		assertEquals(View.GONE, g.findViewById(R.id.imgchangedate).getVisibility());
		g.findViewById(R.id.imagesave2).performClick();

		assertTrue(g.isFinishing());
		assertEquals(MainActivity.class.getName(), suivante(g).getComponent().getClassName());
		// Times are stored as h * 100 + m, so 9h05 is 905; the comment lands in mediccrise and the
		// side in dosage4.
		assertEquals("20240315,905,1030,915,Nuit agitée,Droite,7;",
				bd("select datecrise,heuredeb,heurefin,heuretrt,mediccrise,dosage4,intensite from crises"));
		// Oxygen is saved as its own treatment row: spinner position 2 gives a duration of 10 and
		// a flow of 9.
		assertEquals("20240315,905,O2,10,9;20240315,905,Imiject,,;20240315,905,Zolmitriptan spray nasal,,;",
				bd("select datecrise,heuredeb,mediccrise,dosagemedic1,dosagemedic2 from crises_traitements"));
	}

	@Test
	public void saisieIncompleteAfficheLErreurEtNEnregistreRien() {
		GestionCriseActivity g = ecranCrise();
		AlertDialog avant = null;
		// Each step adds one field but still leaves the form invalid: nothing, start only, no
		// intensity, a ticked treatment without its time, then oxygen without a treatment time.
		for (int etape = 0; etape < 5; etape++) {
			if (etape == 1) heure(g, R.id.hrdebcrise, 9, 0);             // pas de fin
			if (etape == 2) heure(g, R.id.hrfincrise, 9, 40);            // intensité 0
			if (etape == 3) {                                             // traitement sans heure
				((SeekBar) g.findViewById(R.id.seekBardouleur)).setProgress(5);
				g.findViewById(R.id.checkimiject).performClick();
			}
			if (etape == 4) {                                             // oxygène sans heure
				g.findViewById(R.id.checkimiject).performClick();
				((Spinner) g.findViewById(R.id.spidureeoxygene)).setSelection(1);
				((Spinner) g.findViewById(R.id.spidebitoxygene)).setSelection(1);
			}
			assertTrue(shadowOf(g).clickMenuItem(R.id.sauver));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A new error dialog must open on every attempt, not the previous one left over.
			assertNotSame(avant, d);
			assertEquals(g.getString(R.string.msg_erreur_saisie_crise), shadowOf(d).getMessage().toString());
			bouton(d, DialogInterface.BUTTON_POSITIVE);
			avant = d;
			assertFalse(g.isFinishing());
			// No row is written while the form is invalid.
			assertEquals("", bd("select * from crises") + bd("select * from crises_traitements"));
		}
		// Adding the treatment time is what makes step 4's form valid; only the oxygen row is
		// saved, and the empty side shows as an empty last column.
		heure(g, R.id.hrtrt, 9, 10);
		assertTrue(shadowOf(g).clickMenuItem(R.id.sauver));
		assertTrue(g.isFinishing());
		assertEquals("900,940,910,5,;", bd("select heuredeb,heurefin,heuretrt,intensite,dosage4 from crises"));
		assertEquals("O2;", bd("select mediccrise from crises_traitements"));
	}

	@Test
	public void avertissementSiDeuxInjectionsEnMoinsDe24Heures() {
		traitementsCrises("Sumatriptan injectable");
		GestionCriseActivity g = ecranCrise();
		Calendar avantHier = Calendar.getInstance();
		// Three days back lies outside 24 hours, so this first injection must not count.
		avantHier.add(Calendar.DAY_OF_MONTH, -3);
		date(g, avantHier);
		crise(g, 8, R.id.checktrt1);
		g = ecranCrise();
		crise(g, 1, R.id.checktrt1);

		g = ecranCrise();
		// Only one injection (the 1h one) is then recent, and the warning stays hidden even after
		// three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, g.findViewById(R.id.attention).getVisibility());
		// This second recent injection is what makes the next opening show the warning.
		crise(g, 2, R.id.checktrt1);

		g = ecranCrise();
		View attention = g.findViewById(R.id.attention);
		assertEquals(View.GONE, attention.getVisibility());
		// The warning appears only after a second and is hidden again one second later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, attention.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, attention.getVisibility());
	}

	@Test
	public void avertissementPourLImijectEtLeNomEspagnolArreteALaFermeture() {
		// The Spanish spelling of the injectable counts as an injection alongside Imiject.
		traitementsCrises("Sumatriptán inyectable");
		crise(ecranCrise(), 1, R.id.checktrt1);
		crise(ecranCrise(), 2, R.id.checkimiject);

		ActivityController<GestionCriseActivity> c = Robolectric.buildActivity(GestionCriseActivity.class).setup();
		View attention = c.get().findViewById(R.id.attention);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, attention.getVisibility());
		c.get().onBackPressed();
		// After the screen is closed and destroyed, idling further leaves the warning as it was,
		// so its timed toggling has stopped.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, attention.getVisibility());
	}

	@Test
	public void aideAuPremierPassageSeulementPuisParLeMenu() {
		String aujourdhui = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		Intent recherche = new Intent(RuntimeEnvironment.getApplication(), ListeCrisesSearch.class)
				.putExtra("paramDateCrise", aujourdhui);
		Object[][] ecrans = {{GestionCriseActivity.class, null, "crise"},
				{ListeCrises.class, null, "ListeCrises"}, {ListeCrisesSearch.class, recherche, "ListeCrisesSearch"}};
		for (Object[] e : ecrans) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> classe = (Class<? extends Activity>) e[0];
			Activity ecran = lance(classe, (Intent) e[1]);
			Intent prompt = suivante(ecran);
			// The first visit to each screen opens the help prompt on that screen's page; the
			// French pages sit at the asset root.
			assertEquals(AaidePromptActivity.class.getName(), prompt.getComponent().getClassName());
			AaidePromptActivity aide = lance(AaidePromptActivity.class, prompt);
			assertEquals("file:///android_asset/" + e[2] + ".html",
					shadowOf((WebView) aide.findViewById(R.id.webApropos)).getLastLoadedUrl());
			// Closing with back does not mute the prompt: the next launch asks again with the same
			// Url.
			aide.onBackPressed();
			assertTrue(aide.isFinishing());
			assertEquals(e[2], suivante(lance(classe, (Intent) e[1])).getStringExtra("Url"));

			aide = lance(AaidePromptActivity.class, prompt);
			((CheckBox) aide.findViewById(R.id.checkpasafficher)).setChecked(true);
			aide.findViewById(R.id.buttonfermer).performClick();
			ecran = lance(classe, (Intent) e[1]);
			// After ticking the box and closing, the prompt is no longer started, and help stays
			// reachable through the menu.
			assertNull(suivante(ecran));
			assertTrue(shadowOf(ecran).clickMenuItem(R.id.help));
			Intent i = suivante(ecran);
			assertEquals(AaideActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(e[2], i.getStringExtra("Url"));
		}
	}

	/** Home, menu listecrisetoday: today's list. */
	static ListeCrises listeDuJour() {
		MainActivity main = lance(MainActivity.class, null);
		suivante(main);
		assertTrue(shadowOf(main).clickMenuItem(R.id.listecrisetoday));
		ListeCrises l = lance(ListeCrises.class, suivante(main));
		suivante(l);
		return l;
	}

	static View ligne(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// Builds row i straight from the list's adapter, so rows can be read without laying out
		// the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	static int lignes(Activity a) {
		return ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount();
	}

	@Test
	public void listeDesCrisesDuJourLaPlusRecenteEnTete() {
		GestionCriseActivity g = ecranCrise();
		crise(g, 8);
		g = ecranCrise();
		heure(g, R.id.hrdebcrise, 14, 5);
		heure(g, R.id.hrfincrise, 15, 0);
		((SeekBar) g.findViewById(R.id.seekBardouleur)).setProgress(3);
		g.findViewById(R.id.imagesave2).performClick();

		ListeCrises l = listeDuJour();
		assertEquals("Crises du " + new SimpleDateFormat("EEEE dd MMMM yyyy").format(Calendar.getInstance().getTime()),
				texte(l, R.id.textcrisestoday));
		assertEquals(2, lignes(l));
		// Newest first: the 14:05 attack heads the list though it was entered second; times show
		// with a colon here.
		assertEquals("14:05 fin à 15:00", texte(ligne(l, 0), R.id.heurecrise) + " " + texte(ligne(l, 0), R.id.heurefincrise));
		assertEquals("8:00 fin à 8:30", texte(ligne(l, 1), R.id.heurecrise) + " " + texte(ligne(l, 1), R.id.heurefincrise));
		l.onBackPressed();
		assertTrue(l.isFinishing());
		assertEquals(MainActivity.class.getName(), suivante(l).getComponent().getClassName());
	}

	static void supprimer(Activity a, int ligne) {
		// Ticks the row's box, deletes from the menu and confirms the dialog.
		ligne(a, ligne).findViewById(R.id.check).performClick();
		assertTrue(shadowOf(a).clickMenuItem(R.id.supprimer));
		bouton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void supprimeLesCrisesCocheesEtLeursTraitements() {
		GestionCriseActivity g = ecranCrise();
		crise(g, 7, R.id.checkimiject);
		g = ecranCrise();
		crise(g, 9, R.id.checkimiject);
		g = ecranCrise();
		crise(g, 11, R.id.checkimiject);

		ListeCrises l = listeDuJour();
		// Row 1 is the 9:00 attack, since the list runs 11:00, 9:00, 7:00.
		supprimer(l, 1);
		assertEquals(2, lignes(l));
		assertEquals("11:00", texte(ligne(l, 0), R.id.heurecrise));
		assertEquals("7:00", texte(ligne(l, 1), R.id.heurecrise));
		assertEquals("700;1100;", bd("select heuredeb from crises order by 1"));
		// Deleting an attack also deletes its treatment rows.
		assertEquals("700;1100;", bd("select heuredeb from crises_traitements order by 1"));

		String aujourdhui = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		ListeCrisesSearch s = lance(ListeCrisesSearch.class,
				new Intent(l, ListeCrisesSearch.class).putExtra("paramDateCrise", aujourdhui));
		// Row 0 of the search list is the 11:00 attack, since only 7:00 remains afterwards.
		supprimer(s, 0);
		assertEquals(1, lignes(s));
		assertEquals("700;700;", bd("select heuredeb from crises") + bd("select heuredeb from crises_traitements"));
	}

	static void verifieDetail(Activity d, String date, String oxygene) {
		assertEquals(date + " 9:05", texte(d, R.id.aujourdhui));
		// datedeb shows the start, commentaireacte the end and datefin the treatment time.
		assertEquals("9:05 10:30 9:15", texte(d, R.id.datedeb) + " " + texte(d, R.id.commentaireacte) + " " + texte(d, R.id.datefin));
		// The duration is end minus start, 10:30 - 9:05 = 1h 25mn; the second value is end minus
		// treatment, 10:30 - 9:15 = 1h 15mn.
		assertEquals("1h 25mn 1h 15mn", texte(d, R.id.valduree) + " " + texte(d, R.id.valeffet));
		assertEquals("Droite 7/10 Nuit agitée", texte(d, R.id.valside) + " " + texte(d, R.id.intensite) + " " + texte(d, R.id.valCommentaire));
		assertEquals(oxygene, texte(d, R.id.trt1));
		assertEquals("Imiject", texte(d, R.id.trt2));
		assertEquals("Zolmitriptan spray nasal", texte(d, R.id.trt3));
		assertEquals(View.VISIBLE, d.findViewById(R.id.puce3).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.trt4).getVisibility());
	}

	@Test
	public void detailDUneCriseDuJourPuisRetourALaListe() {
		traitementsCrises("Sumatriptan injectable", "Zolmitriptan spray nasal");
		GestionCriseActivity g = ecranCrise();
		criseComplete(g);
		g.findViewById(R.id.imagesave2).performClick();

		ListeCrises l = listeDuJour();
		ligne(l, 0).findViewById(R.id.imageArrow).performClick();
		Intent i = suivante(l);
		assertEquals(DetailCriseTodayActivity.class.getName(), i.getComponent().getClassName());
		DetailCriseTodayActivity d = lance(DetailCriseTodayActivity.class, i);
		verifieDetail(d, new SimpleDateFormat("EEEE dd MMMM yyyy").format(Calendar.getInstance().getTime()),
				"O2  -  10 mn - 9 l/m");
		d.onBackPressed();
		assertTrue(d.isFinishing());
		// Back from today's detail returns to today's list.
		assertEquals(ListeCrises.class.getName(), suivante(d).getComponent().getClassName());
	}

	@Test
	public void rechercheParDateDansLeCalendrier() {
		Calendar jour = Calendar.getInstance();
		// Day 10 of last month keeps the attack away from the month the calendar opens on.
		jour.add(Calendar.MONTH, -1);
		jour.set(Calendar.DAY_OF_MONTH, 10);
		GestionCriseActivity g = ecranCrise();
		date(g, jour);
		crise(g, 16);

		MainActivity main = lance(MainActivity.class, null);
		suivante(main);
		assertTrue(shadowOf(main).clickMenuItem(R.id.searchcrise));
		CrisesCalendarActivity cal = lance(CrisesCalendarActivity.class, suivante(main));
		SimpleDateFormat mois = new SimpleDateFormat("MMMM yyyy");
		Calendar suivant = (Calendar) jour.clone();
		// The calendar opens on the current month, one after jour, so one tap forward shows jour's
		// month plus two.
		suivant.add(Calendar.MONTH, 2);
		cal.findViewById(R.id.nextMonth).performClick();
		assertEquals(mois.format(suivant.getTime()), texte(cal, R.id.currentMonth));
		cal.findViewById(R.id.prevMonth).performClick();
		cal.findViewById(R.id.prevMonth).performClick();
		assertEquals(mois.format(jour.getTime()), texte(cal, R.id.currentMonth));
		GridView grille = (GridView) cal.findViewById(R.id.calendar);
		ListAdapter a = grille.getAdapter();
		// Starts at 7 to skip the weekday header row; with seven columns, position p % 7 is the
		// header of p's column.
		for (int p = 7; p < a.getCount(); p++) {
			View cellule = a.getView(p, null, grille).findViewById(R.id.day_gridcell);
			if (cellule.getVisibility() == View.VISIBLE && texte(cellule, R.id.day_gridcell).equals("10")) {
				// the weekday name heads the day's column
				assertEquals(new SimpleDateFormat("EEE").format(jour.getTime()), ((TextView) a.getView(p % 7, null, grille)).getText().toString());
				cellule.performClick();
			}
		}
		// Clicking the day starts the search with its date as yyyyMMdd.
		Intent i = suivante(cal);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(jour.getTime()), i.getStringExtra("paramDateCrise"));
		ListeCrisesSearch s = lance(ListeCrisesSearch.class, i);
		assertEquals(new SimpleDateFormat("EEEE dd MMMM yyyy").format(jour.getTime()), texte(s, R.id.titrecrise));
		assertEquals(1, lignes(s));
		assertEquals("16:00 fin à 16:30", texte(ligne(s, 0), R.id.heurecrise) + " " + texte(ligne(s, 0), R.id.heurefincrise));
		s.onBackPressed();
		assertTrue(s.isFinishing());
		// Back from the search returns to the calendar.
		assertEquals(CrisesCalendarActivity.class.getName(), suivante(s).getComponent().getClassName());
	}

	/** The search list of 15/03/2024, imageAjouter, the attack screen titled with that date. */
	static GestionCriseActivity ajoutALaDateCherchee() {
		ListeCrisesSearch s = lance(ListeCrisesSearch.class, new Intent(RuntimeEnvironment.getApplication(),
				ListeCrisesSearch.class).putExtra("paramDateCrise", "20240315"));
		// Drops whatever the search screen starts on launch, so that the next read gets the attack
		// screen.
		suivante(s);
		s.findViewById(R.id.imageAjouter).performClick();
		// Adding closes the search list and opens the attack screen on the searched date.
		assertTrue(s.isFinishing());
		GestionCriseActivity g = lance(GestionCriseActivity.class, suivante(s));
		suivante(g);
		return g;
	}

	@Test
	public void ajouteUneCriseALaDateCherchee() {
		GestionCriseActivity g = ajoutALaDateCherchee();
		assertEquals("Crise du 15/03/2024", texte(g, R.id.aujourdhui));
		crise(g, 6);
		// The attack is saved under the searched date, not today.
		assertEquals("20240315,600;", bd("select datecrise,heuredeb from crises"));
	}

	@Test
	public void detailDepuisLaRechercheEtRetourALaListeDeLaDate() {
		traitementsCrises("Sumatriptan injectable", "Zolmitriptan spray nasal");
		GestionCriseActivity g = ajoutALaDateCherchee();
		criseComplete(g);
		g.findViewById(R.id.imagesave2).performClick();

		ListeCrisesSearch s = lance(ListeCrisesSearch.class, new Intent(g, ListeCrisesSearch.class)
				.putExtra("paramDateCrise", "20240315"));
		ligne(s, 0).findViewById(R.id.imageArrow).performClick();
		Intent i = suivante(s);
		assertEquals(DetailCriseSearchActivity.class.getName(), i.getComponent().getClassName());
		DetailCriseSearchActivity d = lance(DetailCriseSearchActivity.class, i);
		// The search detail gives the day in words, and its oxygen line uses "à" where today's
		// detail uses "-".
		verifieDetail(d, "vendredi 15 mars 2024", "O2  -  10 mn à 9 l/m");
		d.onBackPressed();
		i = suivante(d);
		assertEquals(ListeCrisesSearch.class.getName(), i.getComponent().getClassName());
		// Back returns to the search list for the same date.
		assertEquals("20240315", i.getStringExtra("paramDateCrise"));
	}
}
