/*
 * Robolectric tests for the graphs menu and its six chart screens, fed by rows inserted straight
 * into the attacks and treatments tables at dates built from the current month. graphique walks
 * from home through the menu to one chart, and valeurs reads the series the chart view holds,
 * compared against arrays built by attendu. Navigation arrows, preference thresholds, series
 * colours, axis labels and the PNG export are checked, the export down to bar heights measured in
 * the written image. The French locale set before each test fixes month names and messages.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The graphs menu, the six charts computed from attacks entered at known dates and hours, and the PNG export. */
@RunWith(RobolectricTestRunner.class)
public class GraphiquesTest {

	/**
	 * Parallel arrays: the image and the text of menu entry n both open chart class GRAPHES[n].
	 */
	static final int[] IMAGES = {R.id.imagegraph1, R.id.imagegraph2, R.id.imagegraph3, R.id.imagegraph4,
			R.id.imagegraph5, R.id.imagegraph6};
	static final int[] TEXTES = {R.id.textgraph1, R.id.textgraph2, R.id.textgraph3, R.id.textgraph4,
			R.id.textgraph5, R.id.textgraph6};
	static final Class<?>[] GRAPHES = {GeneratedChart.class, GeneratedChartImiject.class, GeneratedChartBoth.class,
			GeneratedChartHours.class, GeneratedChartAn.class, GeneratedChartDuree.class};

	/** This month, the month before and the same month a year ago as yyyyMM, and this year. */
	int mois, moisPrec, anPasse, annee;

	@Before
	public void francais() {
		Locale.setDefault(Locale.FRANCE);
		Calendar c = Calendar.getInstance();
		annee = c.get(Calendar.YEAR);
		// Months are yyyyMM integers, and a date is yyyyMM * 100 + day.
		mois = annee * 100 + c.get(Calendar.MONTH) + 1;
		c.add(Calendar.MONTH, -1);
		// Built through Calendar so that January gives the previous December of the year before,
		// not month 00.
		moisPrec = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
		// Subtracting 100 keeps the month and steps back one year.
		anPasse = mois - 100;
	}

	/**
	 * Inserts one attack, left side, intensity 5; debut and fin are times as h * 100 + m.
	 */
	static void crise(int date, int debut, int fin) {
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		db.createcrise(date, debut, fin, 0, "", "", "", "", "Gauche", 5);
		db.close();
	}

	static void traitement(int date, int debut, String nom) {
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		db.createcrise_traitements(date, debut, nom, "", "", "", "", "");
		db.close();
	}

	/** Home, menu graphiques, then entry n (0 to 5) of the graphs menu: returns the chart screen. */
	static Activity graphique(int n, boolean parLeTexte) throws Exception {
		MainActivity main = lance(MainActivity.class, null);
		suivante(main);
		// Drops what the menu starts on launch (its help prompt) before the entry is clicked.
		shadowOf(main).clickMenuItem(R.id.graphiques);
		GraphiquesActivity g = lance(GraphiquesActivity.class, suivante(main));
		suivante(g);
		g.findViewById((parLeTexte ? TEXTES : IMAGES)[n]).performClick();
		// The menu closes itself when it opens a chart.
		assertTrue(g.isFinishing());
		Intent intent = suivante(g);
		assertEquals(GRAPHES[n].getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(GRAPHES[n].asSubclass(Activity.class), intent).setup().get();
		// Each chart screen first starts its help prompt on the "Graphique1" page.
		assertEquals("Graphique1", suivante(a).getStringExtra("Url"));
		return a;
	}

	static GraphicalView vue(Activity a) {
		// The chart view must be the only child of the chart layout.
		LinearLayout layout = a.findViewById(R.id.layout_chart);
		assertEquals(1, layout.getChildCount());
		return (GraphicalView) layout.getChildAt(0);
	}

	/** The y values of series k that reach the chart; value i sits at x = i + 1. */
	static int[] valeurs(Activity a, int k) {
		XYSeries s = vue(a).getDataset().getSeriesAt(k);
		int[] v = new int[s.getItemCount()];
		for (int i = 0; i < v.length; i++) {
			// Day 1 (or hour 0, or January) sits at x = 1, so value i of the array is the bar at x
			// = i + 1.
			assertEquals(i + 1, s.getX(i), 0);
			v[i] = (int) s.getY(i);
		}
		return v;
	}

	static String titre(Activity a, int k) {
		return vue(a).getDataset().getSeriesAt(k).getTitle();
	}

	/** n zeros, then value v at 1-based position p for each pair (p, v). */
	static int[] attendu(int n, int... paires) {
		// attendu(31, 3, 2, 17, 1) gives 31 zeros with 2 at index 2 and 1 at index 16, that is 2
		// attacks on day 3 and 1 on day 17.
		int[] v = new int[n];
		for (int i = 0; i < paires.length; i += 2) {
			v[paires[i] - 1] = paires[i + 1];
		}
		return v;
	}

	static String libelle(GeneratedChart g, int aaaamm) {
		// tableauMois is 0-based: a yyyyMM value gives index month - 1 and year yyyyMM / 100.
		return g.tableauMois[aaaamm % 100 - 1] + " " + aaaamm / 100;
	}

	@Test
	public void menuGraphiquesAideSixEntreesEtRetour() throws Exception {
		MainActivity main = lance(MainActivity.class, null);
		suivante(main);
		shadowOf(main).clickMenuItem(R.id.graphiques);
		assertTrue(main.isFinishing());
		Intent intent = suivante(main);
		GraphiquesActivity g = lance(GraphiquesActivity.class, intent);
		Intent prompt = suivante(g);
		assertEquals(AaidePromptActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("Graphiques", prompt.getStringExtra("Url"));
		AaidePromptActivity aide = lance(AaidePromptActivity.class, prompt);
		((CheckBox) aide.findViewById(R.id.checkpasafficher)).setChecked(true);
		aide.findViewById(R.id.buttonfermer).performClick();
		g = lance(GraphiquesActivity.class, intent);
		// With the box ticked, the menu no longer starts the prompt on launch.
		assertNull(suivante(g));

		shadowOf(g).clickMenuItem(R.id.help);
		Intent help = suivante(g);
		assertEquals(AaideActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("Graphiques", help.getStringExtra("Url"));
		// Every entry is reached both by its image and by its text.
		for (int n = 0; n < 6; n++) {
			for (int[] ids : new int[][] {IMAGES, TEXTES}) {
				g = lance(GraphiquesActivity.class, intent);
				g.findViewById(ids[n]).performClick();
				assertEquals(GRAPHES[n].getName(), suivante(g).getComponent().getClassName());
			}
		}
		g = lance(GraphiquesActivity.class, intent);
		g.onBackPressed();
		assertTrue(g.isFinishing());
		assertEquals(MainActivity.class.getName(), suivante(g).getComponent().getClassName());
	}

	@Test
	public void crisesParJourDuMoisEtNavigation() throws Exception {
		crise(mois * 100 + 3, 905, 1000);
		crise(mois * 100 + 3, 1415, 1500);
		crise(mois * 100 + 17, 2200, 2300);
		crise(moisPrec * 100 + 8, 800, 900);
		// Same month last year, day 31; the chart keeps 31 slots whatever the month.
		crise(anPasse * 100 + 31, 800, 900);
		GeneratedChart g = (GeneratedChart) graphique(0, false);

		assertArrayEquals(attendu(31, 3, 2, 17, 1), valeurs(g, 0));
		assertEquals("Nombre de crises " + libelle(g, mois), titre(g, 0));
		assertEquals(libelle(g, mois), texte(g, R.id.textmoisannee));
		g.findViewById(R.id.imageleft).performClick();
		assertArrayEquals(attendu(31, 8, 1), valeurs(g, 0));
		assertEquals(libelle(g, moisPrec), texte(g, R.id.textmoisannee));
		assertEquals("Nombre de crises " + libelle(g, moisPrec), titre(g, 0));
		// Eleven more steps back make twelve, landing on the same month last year.
		for (int i = 0; i < 11; i++) {
			g.findViewById(R.id.imageleft).performClick();
		}
		assertArrayEquals(attendu(31, 31, 1), valeurs(g, 0));
		assertEquals(libelle(g, anPasse), texte(g, R.id.textmoisannee));
		// Twelve steps forward return to the current month.
		for (int i = 0; i < 12; i++) {
			g.findViewById(R.id.imageright).performClick();
		}
		assertArrayEquals(attendu(31, 3, 2, 17, 1), valeurs(g, 0));
		assertEquals(libelle(g, mois), texte(g, R.id.textmoisannee));

		g.onBackPressed();
		assertEquals(GraphiquesActivity.class.getName(), suivante(g).getComponent().getClassName());
	}

	@Test
	public void seuilGraphmaxcrisesjourToastEtAxe() throws Exception {
		for (int i = 0; i < 7; i++) {
			// Seven attacks on day 12, from 1:00-1:50 to 7:00-7:50.
			crise(mois * 100 + 12, 100 + i * 100, 150 + i * 100);
		}
		Activity g = graphique(0, true);
		// More than six attacks on a day raise this toast, and without the preference the y axis
		// stops at 6 even though the bar for day 12 holds 7.
		assertEquals("Attention, plus de 6 crises sur une journée ce mois-ci", ShadowToast.getTextOfLatestToast());
		assertEquals(6, vue(g).getRenderer().getYAxisMax(), 0);
		assertEquals(7, valeurs(g, 0)[11]);

		ShadowToast.reset();
		// Raising "graphmaxcrisesjour" to 8 lifts the axis and stops the toast.
		PreferenceManager.getDefaultSharedPreferences(g).edit().putString("graphmaxcrisesjour", "8").commit();
		g = graphique(0, true);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(8, vue(g).getRenderer().getYAxisMax(), 0);
	}

	@Test
	public void injectionsParJour() throws Exception {
		traitement(mois * 100 + 3, 905, "Imiject");
		traitement(mois * 100 + 3, 1415, "Sumatriptan injectable 6 mg");
		// The oxygen row is not an injection, so day 3 counts 2: Imiject and the injectable.
		traitement(mois * 100 + 3, 1415, "O2");
		traitement(mois * 100 + 20, 1800, "Imiject");
		traitement(moisPrec * 100 + 20, 1800, "Imiject");
		GeneratedChartImiject g = (GeneratedChartImiject) graphique(1, false);
		assertArrayEquals(attendu(31, 3, 2, 20, 1), valeurs(g, 0));
		assertEquals("Injections " + g.tableauMois[mois % 100 - 1] + " " + annee, titre(g, 0));
		g.findViewById(R.id.imageleft).performClick();
		assertArrayEquals(attendu(31, 20, 1), valeurs(g, 0));
	}

	@Test
	public void crisesEtInjectionsDeuxSeriesDeuxCouleurs() throws Exception {
		crise(mois * 100 + 5, 905, 1000);
		crise(mois * 100 + 5, 1300, 1400);
		traitement(mois * 100 + 5, 905, "Imiject");
		traitement(mois * 100 + 9, 905, "Imiject");
		GeneratedChartBoth g = (GeneratedChartBoth) graphique(2, false);
		assertEquals(2, vue(g).getDataset().getSeriesCount());
		assertArrayEquals(attendu(31, 5, 2), valeurs(g, 0));
		assertArrayEquals(attendu(31, 5, 1, 9, 1), valeurs(g, 1));
		assertEquals("Crises " + g.tableauMois[mois % 100 - 1] + " " + annee, titre(g, 0));
		assertEquals("Injections " + g.tableauMois[mois % 100 - 1] + " " + annee, titre(g, 1));
		XYMultipleSeriesRenderer r = vue(g).getRenderer();
		// Attacks are drawn in blue, injections in red.
		assertEquals(Color.BLUE, r.getSeriesRendererAt(0).getColor());
		assertEquals(Color.RED, r.getSeriesRendererAt(1).getColor());
	}

	@Test
	public void partDesCrisesParHeureDeDebut() throws Exception {
		crise(mois * 100 + 1, 905, 1000);
		crise(moisPrec * 100 + 2, 959, 1030);
		crise(anPasse * 100 + 3, 1400, 1500);
		// Ends past midnight; only the start hour matters here.
		crise(mois * 100 + 4, 2359, 30);
		Activity g = graphique(3, false);
		// All four attacks count whatever their month or year: hour 9 holds 2 of 4 (50 at x = 10),
		// hours 14 and 23 hold 25 each.
		assertArrayEquals(attendu(24, 10, 50, 15, 25, 24, 25), valeurs(g, 0));
		assertEquals("Crises par heure de début (%)", titre(g, 0));
		XYMultipleSeriesRenderer r = vue(g).getRenderer();
		assertEquals(75, r.getYAxisMax(), 0);
		// The bar of hour h sits at x = h + 1: its label names h (even hours only), and the last
		// bar, 0.8 wide, lies wholly inside the x axis.
		for (int h = 0; h < 24; h++) {
			assertEquals(h % 2 == 0 ? "" + h : "", r.getXTextLabels().get(h + 1.0));
		}
		// Bars 0.8 wide centred on x = 1 to 24 span 0.6 to 24.4, so both end bars fit.
		assertTrue(r.getXAxisMin() <= 0.6 && r.getXAxisMax() >= 24.4);
	}

	@Test
	public void crisesParMoisDeLAnnee() throws Exception {
		// Four attacks this year: two in January, one in March, one in December; the one last June
		// only shows a year back.
		crise(annee * 10000 + 101, 905, 1000);
		crise(annee * 10000 + 131, 905, 1000);
		crise(annee * 10000 + 301, 905, 1000);
		crise(annee * 10000 + 1231, 905, 1000);
		crise((annee - 1) * 10000 + 615, 905, 1000);
		Activity g = graphique(4, false);
		assertArrayEquals(attendu(12, 1, 2, 3, 1, 12, 1), valeurs(g, 0));
		assertEquals("Nombre de crises " + annee, titre(g, 0));
		assertEquals("" + annee, texte(g, R.id.textmoisannee));
		// Without the preference the y axis stops at 100; "graphmaxcrisesmois" at 50 lowers it.
		assertEquals(100, vue(g).getRenderer().getYAxisMax(), 0);
		g.findViewById(R.id.imageleft).performClick();
		assertArrayEquals(attendu(12, 6, 1), valeurs(g, 0));
		assertEquals("" + (annee - 1), texte(g, R.id.textmoisannee));
		g.findViewById(R.id.imageright).performClick();
		g.findViewById(R.id.imageright).performClick();
		// Next year has no attacks, so all twelve values are 0.
		assertArrayEquals(new int[12], valeurs(g, 0));
		assertEquals("" + (annee + 1), texte(g, R.id.textmoisannee));
		PreferenceManager.getDefaultSharedPreferences(g).edit().putString("graphmaxcrisesmois", "50").commit();
		assertEquals(50, vue(graphique(4, false)).getRenderer().getYAxisMax(), 0);
	}

	@Test
	public void heuresDeCriseParJour() throws Exception {
		// Day 3 has 1h10 and 1h of attacks and counts 3.
		crise(mois * 100 + 3, 905, 1015);
		crise(mois * 100 + 3, 1400, 1500);
		crise(mois * 100 + 10, 2300, 2330);
		// From 23:30 to 0:30 across midnight, it counts one hour on day 20.
		crise(mois * 100 + 20, 2330, 30);
		crise(moisPrec * 100 + 10, 800, 1000);
		GeneratedChartDuree g = (GeneratedChartDuree) graphique(5, false);
		assertArrayEquals(attendu(31, 3, 3, 10, 1, 20, 1), valeurs(g, 0));
		assertEquals("Heures de crise par jour " + g.tableauMois[mois % 100 - 1] + " " + annee, titre(g, 0));
		g.findViewById(R.id.imageleft).performClick();
		assertArrayEquals(attendu(31, 10, 2), valeurs(g, 0));
	}

	/**
	 * Checks that every bar of the chart's series has, in the image, the height its value gives on
	 * the plot (the image's size minus the renderer's margins and legend), in the series colour.
	 */
	static void barres(Bitmap png, GraphicalView vue) {
		XYMultipleSeriesRenderer r = vue.getRenderer();
		int[] m = r.getMargins();
		// Margins are read as top, left, bottom, right; the plot's bottom row sits above the
		// bottom margin and the legend.
		int bas = png.getHeight() - m[2] - r.getLegendHeight();
		// Pixels per x unit across the plot width.
		double unite = (png.getWidth() - m[1] - m[3]) / (r.getXAxisMax() - r.getXAxisMin());
		int n = vue.getDataset().getSeriesCount();
		for (int k = 0; k < n; k++) {
			XYSeries s = vue.getDataset().getSeriesAt(k);
			for (int i = 0; i < s.getItemCount(); i++) {
				// Series share 0.8 of an x unit: with one series the bar is centred on x, with two
				// they sit at x - 0.2 and x + 0.2.
				int x = (int) (m[1] + (s.getX(i) - r.getXAxisMin() + 0.8 * ((k + 0.5) / n - 0.5)) * unite);
				int haut = bas;
				// Keeps the highest pixel of the series colour in that column; with none the
				// height stays 0, as a value of 0 requires.
				for (int y = bas; y >= m[0]; y--) {
					if (png.getPixel(x, y) == r.getSeriesRendererAt(k).getColor()) {
						haut = y;
					}
				}
				// Expected height is value / axis maximum times the plot height, within 2 pixels.
				assertEquals(s.getY(i) / r.getYAxisMax() * (bas - m[0]), bas - haut, 2);
			}
		}
	}

	/** For each chart, its export folder under CalviBex/Charts and its PNG name without extension. */
	String[][] fichiers() {
		// The month has no leading zero; the hours chart's name carries no date, and the year
		// chart only the year.
		String m = (mois % 100) + "-" + annee;
		return new String[][] {{"Attacks", "chart-" + m}, {"Injections", "chart-injections-" + m},
				{"Both", "chart-attacks-injections-" + m}, {"Hours", "Hours"}, {"Years", "chart-attacks-year-" + annee},
				{"Duration", "chart-attacks-duration-" + m}};
	}

	@Test
	public void exportDuGraphiqueEnPngPuisPartage() throws Exception {
		crise(mois * 100 + 3, 905, 1000);
		crise(mois * 100 + 3, 1415, 1500);
		crise(mois * 100 + 17, 2200, 2300);
		traitement(mois * 100 + 3, 905, "Imiject");
		String[][] fichiers = fichiers();
		for (int n = 0; n < 6; n++) {
			Activity g = graphique(n, false);
			assertTrue(shadowOf(g).clickMenuItem(R.id.exportg));
			String nom = fichiers[n][1] + ".png";
			// The export writes to CalviBex/Charts/<folder>/<name>.png under external storage.
			File f = new File(Environment.getExternalStorageDirectory(), "CalviBex/Charts/" + fichiers[n][0] + "/" + nom);
			Bitmap png = BitmapFactory.decodeFile(f.getPath());
			assertTrue(nom, png.getWidth() > 100 && png.getHeight() > 100);
			barres(png, vue(g));

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Graphiques exportés", shadowOf(dialog).getTitle().toString());
			CharSequence[] items = shadowOf(dialog).getItems();
			// The dialog lists only the file just written.
			assertEquals(1, items.length);
			assertEquals(nom, items[0].toString());
			shadowOf(dialog).clickOnItem(0);
			Intent choix = suivante(g);
			assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
			Intent envoi = choix.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, envoi.getAction());
			// The chooser wraps a send of the file itself, with the name in the text.
			assertEquals(Uri.fromFile(f), envoi.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("Fichier CalviBex : " + nom, envoi.getStringExtra(Intent.EXTRA_TEXT));
			shadowOf(g).clickMenuItem(R.id.help);
			assertEquals("Graphique1", suivante(g).getStringExtra("Url"));
		}
	}

	@Test
	public void exportSansDossierLeCreeOuSignaleLEchec() throws Exception {
		String[][] fichiers = fichiers();
		for (int n = 0; n < 6; n++) {
			Activity g = graphique(n, false);
			File dossier = new File(Environment.getExternalStorageDirectory(), "CalviBex/Charts/" + fichiers[n][0]);
			File png = new File(dossier, fichiers[n][1] + ".png");
			// Deleting succeeds only on an existing empty folder, so opening the chart must
			// already have created it.
			assertTrue(dossier.delete());
			shadowOf(g).clickMenuItem(R.id.exportg);
			// Export recreates the missing folder and writes the PNG.
			assertTrue(png.getName(), png.isFile());

			// A file where the folder should be: nothing can be written, a toast says so and no
			// share dialog opens.
			assertTrue(png.delete() && dossier.delete() && dossier.createNewFile());
			// Reset so that any dialog or toast read afterwards comes from this export.
			ShadowAlertDialog.reset();
			ShadowToast.reset();
			shadowOf(g).clickMenuItem(R.id.exportg);
			assertEquals("L'export du graphique a échoué", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
