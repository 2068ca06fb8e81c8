/*
 * Robolectric tests for the home activity, its menu items, the first-launch news prompt, the news
 * help page in each language, and the About screen. The static helpers lance, suivante and texte
 * are also imported by other test classes. Home starts its news prompt on launch until that prompt
 * has been closed with its button. So each test launches a fresh home and first discards that
 * intent with suivante, so that the next intent it reads is the one its own click started.
 */
package eu.calvibex.android.calvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its what's-new prompt, the help page and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Expected toasts, labels and page paths are in French; pageDAideDansLaLangueDuTelephone
	 * changes the locale again on each pass.
	 */
	@Before
	public void francais() {
		Locale.setDefault(Locale.FRANCE);
	}

	/**
	 * setup() takes the activity through creation, start and resume, so whatever its onCreate
	 * starts or writes is already done when it is returned; intent may be null.
	 */
	static <T extends Activity> T lance(Class<T> classe, Intent intent) {
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/**
	 * Each call pops one intent from the activity's queue of started activities and returns null
	 * when the queue is empty, so a bare call throws away the pending one.
	 */
	static Intent suivante(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Fails with a ClassCastException if the id names a view that is not a TextView.
	 */
	static String texte(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Looks through the whole window via its decor view.
	 */
	static String texte(Activity a, int id) {
		return texte(a.getWindow().getDecorView(), id);
	}

	@Test
	public void accueilDemarreLeServiceCreeLesDossiersEtOuvreLesEcrans() {
		// Makes startActivity fail for any intent that no declared activity can handle, so every
		// screen opened below must be resolvable.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = lance(MainActivity.class, null);

		// The first service started by the launch must be the app's service.
		assertEquals(CalviBexService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		File racine = Environment.getExternalStorageDirectory();
		for (String d : new String[] {"Attacks", "Injections", "Both", "Years", "Hours", "Duration"}) {
			assertTrue(d, new File(racine, "CalviBex/Charts/" + d).isDirectory());
		}
		assertEquals("Dossier CalviBex créé", ShadowToast.getTextOfLatestToast());
		assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
		// On a fresh database the news prompt has never been closed, so launching home starts it.
		assertEquals(AaidePromptMainActivity.class.getName(), suivante(main).getComponent().getClassName());

		((Button) main.findViewById(R.id.btncrise)).performClick();
		assertEquals(GestionCriseActivity.class.getName(), suivante(main).getComponent().getClassName());
		// The attack button also closes home, so each later click runs on a newly launched home.
		assertTrue(main.isFinishing());
		main = lance(MainActivity.class, null);
		suivante(main);
		((Button) main.findViewById(R.id.btntraitementfond)).performClick();
		assertEquals(GestionTraitementActivity.class.getName(), suivante(main).getComponent().getClassName());
		main = lance(MainActivity.class, null);
		suivante(main);
		((Button) main.findViewById(R.id.btnmemo)).performClick();
		assertEquals(GestionTraitementAutreActivity.class.getName(), suivante(main).getComponent().getClassName());

		// Each row pairs a menu item id with the class of the screen it must start; every row is
		// tried on its own fresh home.
		Object[][] menus = {
				{R.id.listecrisetoday, ListeCrises.class.getName()},
				{R.id.searchcrise, CrisesCalendarActivity.class.getName()},
				{R.id.graphiques, GraphiquesActivity.class.getName()},
				{R.id.nouveautes, AaideActivity.class.getName()},
				{R.id.apropos, AproposActivity.class.getName()},
				{R.id.parametres, ParametresActivity.class.getName()}};
		for (Object[] m : menus) {
			main = lance(MainActivity.class, null);
			suivante(main);
			assertTrue(shadowOf(main).clickMenuItem((Integer) m[0]));
			assertEquals(m[1], suivante(main).getComponent().getClassName());
		}
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // no browser or mail app here
		main = lance(MainActivity.class, null);
		suivante(main);
		shadowOf(main).clickMenuItem(R.id.tutoriel);
		// Tutorial sends a generic view intent rather than naming a screen.
		assertEquals(Intent.ACTION_VIEW, suivante(main).getAction());
		shadowOf(main).clickMenuItem(R.id.contact);
		// Contact wraps the mail intent in the EXTRA_INTENT of the intent it starts, and the
		// subject is read from that inner intent.
		Intent mail = suivante(main).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Application CalviBex", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The contact and tutorial items leave home open; only quitter finishes it.
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.quitter);
		assertTrue(main.isFinishing());
	}

	@Test
	public void nouveautesAuPremierLancementSeulementApresFermeture() {
		MainActivity main = lance(MainActivity.class, null);
		Intent prompt = suivante(main);
		assertEquals(AaidePromptMainActivity.class.getName(), prompt.getComponent().getClassName());

		AaidePromptMainActivity aide = lance(AaidePromptMainActivity.class, prompt);
		assertEquals("file:///android_asset/Nouveautes.html",
				shadowOf((WebView) aide.findViewById(R.id.webApropos)).getLastLoadedUrl());
		// Going back does not record the prompt as seen, so the next home launch still starts it.
		aide.onBackPressed();
		assertTrue(aide.isFinishing());
		assertNotNull(suivante(lance(MainActivity.class, null)));

		aide = lance(AaidePromptMainActivity.class, prompt);
		((Button) aide.findViewById(R.id.buttonfermer)).performClick();
		assertTrue(aide.isFinishing());
		crisesTable db = new crisesTable(aide).open();
		Cursor c = db.fetchNouveautesAffiche("1");
		assertEquals(1, c.getCount());
		c.close();
		db.close();
		assertNull(suivante(lance(MainActivity.class, null)));
	}

	@Test
	public void pageDAideDansLaLangueDuTelephone() throws Exception {
		// Each pair maps a language to its asset subfolder: French pages sit at the asset root,
		// and Italian, which has no folder, falls back to the English one.
		String[][] langues = {{"fr", ""}, {"en", "en/"}, {"es", "es/"}, {"de", "de/"}, {"it", "en/"}};
		for (String[] l : langues) {
			Locale.setDefault(new Locale(l[0]));
			MainActivity main = lance(MainActivity.class, null);
			suivante(main);
			shadowOf(main).clickMenuItem(R.id.nouveautes);
			Intent intent = suivante(main);
			assertEquals("Nouveautes", intent.getStringExtra("Url"));
			AaideActivity aide = lance(AaideActivity.class, intent);
			String url = shadowOf((WebView) aide.findViewById(R.id.webApropos)).getLastLoadedUrl();
			assertEquals("file:///android_asset/" + l[1] + "Nouveautes.html", url);
			// Opening the asset throws if the file is absent, so the test also proves that the
			// page loaded for each language exists.
			aide.getAssets().open(l[1] + "Nouveautes.html").close();
			((Button) aide.findViewById(R.id.buttonfermer)).performClick();
			assertTrue(aide.isFinishing());
		}
	}

	@Test
	public void aProposPuisRetourAccueil() throws Exception {
		MainActivity main = lance(MainActivity.class, null);
		suivante(main);
		shadowOf(main).clickMenuItem(R.id.apropos);
		// The About item closes home; going back from About starts home again.
		assertTrue(main.isFinishing());
		AproposActivity apropos = lance(AproposActivity.class, suivante(main));
		assertEquals("file:///android_asset/Apropos.html",
				shadowOf((WebView) apropos.findViewById(R.id.webApropos)).getLastLoadedUrl());
		apropos.getAssets().open("Apropos.html").close();
		apropos.onBackPressed();
		assertTrue(apropos.isFinishing());
		assertEquals(MainActivity.class.getName(), suivante(apropos).getComponent().getClassName());
	}
}
