/*
 * Robolectric tests of the background side of the app, driven the way a user or the system would
 * drive it. The service that MainActivity starts schedules one repeating alarm. Firing that alarm
 * posts a notification for background treatments near their end, unless the notification
 * preference is off. A boot broadcast starts the same service. The widget's four lines follow the
 * attacks recorded through the attack screen. Data goes in through the app's own database class
 * and the shared helpers of CrisesTest and MainActivityTest, so each test reads what the app
 * itself wrote.
 */
package eu.calvibex.android.calvibex;

import static eu.calvibex.android.calvibex.CrisesTest.date;
import static eu.calvibex.android.calvibex.CrisesTest.ecranCrise;
import static eu.calvibex.android.calvibex.CrisesTest.heure;
import static eu.calvibex.android.calvibex.CrisesTest.listeDuJour;
import static eu.calvibex.android.calvibex.CrisesTest.supprimer;
import static eu.calvibex.android.calvibex.MainActivityTest.lance;
import static eu.calvibex.android.calvibex.MainActivityTest.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The service's reminder alarm, the expiry notifications, the start at boot and the widget. */
@RunWith(RobolectricTestRunner.class)
public class ReminderWidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void francais() {
		// The expected texts below are the French resources and French day and hour wording, so
		// the default locale must be French before any screen is built.
		Locale.setDefault(Locale.FRANCE);
	}

	/** The service as MainActivity starts it, and its alarm. */
	ServiceController<CalviBexService> service() {
		// Launching MainActivity must queue the start of CalviBexService. The test reads that very
		// intent.
		lance(MainActivity.class, null);
		Intent demarrage = shadowOf(app).getNextStartedService();
		assertEquals(CalviBexService.class.getName(), demarrage.getComponent().getClassName());
		// The recorded intent is replayed through create() and then startCommand(flags 0, startId
		// 1), so the service runs the same start path the system would run. The alarm is scheduled
		// during these calls.
		return Robolectric.buildService(CalviBexService.class, demarrage).create().startCommand(0, 1);
	}

	ShadowAlarmManager alarmes() {
		// The shadow lists the alarms the app has scheduled and lets a test fire one by hand.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void alarmeRepeteeToutesLes12HeuresAnnuleeALArretDuService() {
		ServiceController<CalviBexService> s = service();
		List<ShadowAlarmManager.ScheduledAlarm> a = alarmes().getScheduledAlarms();
		// Exactly one alarm must exist, so every later test can take index 0 as the service's
		// alarm.
		assertEquals(1, a.size());
		assertEquals(AlarmManager.RTC_WAKEUP, a.get(0).getType());
		// 12 hours in milliseconds: 12 × 3600 × 1000 = 43,200,000.
		assertEquals(12 * 3600 * 1000L, a.get(0).getIntervalMs());
		assertTrue(a.get(0).operation.isBroadcast());
		// The alarm's PendingIntent must be a broadcast aimed at the Notify receiver, not at an
		// activity or a service.
		assertEquals(Notify.class.getName(), shadowOf(a.get(0).operation).getSavedIntent().getComponent().getClassName());
		s.destroy();
		// Destroying the service must cancel the alarm, not just leave it unreferenced.
		assertTrue(alarmes().getScheduledAlarms().isEmpty());
	}

	/**
	 * Stores a "Fond" treatment whose end falls joursAvantLaFin days from today, written as a
	 * yyyyMMdd integer. Calendar.add rolls over month and year ends. Only the second-to-last
	 * argument varies; the other arguments are fixed.
	 */
	static void traitementFond(String nom, int joursAvantLaFin) {
		Calendar fin = Calendar.getInstance();
		fin.add(Calendar.DAY_OF_MONTH, joursAvantLaFin);
		int f = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(fin.getTime()));
		crisesTable db = new crisesTable(RuntimeEnvironment.getApplication()).open();
		db.create_traitements("Fond", nom, "", "", "", "", "1", "", "", "", 20240101, f, 20240101);
		db.close();
	}

	@Test
	public void notificationAvantLaFinDUnTraitementDeFond() {
		// One treatment ends tomorrow and one in five days. The test expects a notice for the
		// first only.
		traitementFond("Vérapamil", 1);
		traitementFond("Lithium", 5);
		ServiceController<CalviBexService> s = service();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarmes().fireAlarm(alarmes().getScheduledAlarms().get(0));
		// The broadcast to Notify is only delivered once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> n = shadowOf(nm).getAllNotifications();
		assertEquals(1, n.size());
		assertEquals(app.getString(R.string.msg_message_de_service_expiration_traitement),
				n.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Vérapamil arrive à expiration", n.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		// Clearing the earlier notification first means the empty check below sees only what the
		// second alarm posts.
		nm.cancelAll();
		// With this preference set to false, the same alarm must post nothing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allow_notifiation", false).commit();
		alarmes().fireAlarm(alarmes().getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		s.destroy();
	}

	@Test
	public void leDemarrageDuTelephoneLanceLeService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast reaches the app's receiver only after the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CalviBexService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** An attack at 0h00 recorded through the attack screen, on the given date or today. */
	static void criseAMinuit(Calendar jour) {
		// Records the attack through the real screen so that the widget update it triggers is
		// exercised too. The date is changed only when one is given. The attack runs 0:00 to 0:30
		// with pain set to 4.
		GestionCriseActivity g = ecranCrise();
		if (jour != null) date(g, jour);
		heure(g, R.id.hrdebcrise, 0, 0);
		heure(g, R.id.hrfincrise, 0, 30);
		((SeekBar) g.findViewById(R.id.seekBardouleur)).setProgress(4);
		g.findViewById(R.id.imagesave2).performClick();
		// The screen finishes only when the save was accepted.
		assertTrue(g.isFinishing());
	}

	/**
	 * Joins the title and the three widget lines with "|" so one assertEquals checks them all.
	 */
	static String lignes(View w) {
		return texte(w, R.id.titre1) + "|" + texte(w, R.id.ligne1_widget) + "|" + texte(w, R.id.ligne2_widget)
				+ "|" + texte(w, R.id.ligne3_widget);
	}

	@Test
	public void widgetCrisesDuJourEtDerniereCrise() {
		ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app));
		int id = awm.createWidget(AVFWidgetActivity.class, R.layout.main_widget);
		assertEquals("CalviBex|Crises aujourd'hui :  0|Dernière crise le|Depuis la dernière crise", lignes(awm.getViewFor(id)));

		// An attack at midnight three days ago should read as "3 jours" since the last one, with
		// today's count still 0.
		Calendar ilYa3Jours = Calendar.getInstance();
		ilYa3Jours.add(Calendar.DAY_OF_MONTH, -3);
		criseAMinuit(ilYa3Jours);
		assertEquals("CalviBex|Crises aujourd'hui : 0|Dernière crise le "
				+ new SimpleDateFormat("dd/MM/yyyy").format(ilYa3Jours.getTime())
				+ " 0:00|Depuis la dernière crise : 3 jours", lignes(awm.getViewFor(id)));

		// Today's attack at 0:00 makes the elapsed time equal to the current hour of day. For
		// example, at 14:xx the widget reads "14 heures", and today's count is 1.
		criseAMinuit(null);
		String aujourdhui = "CalviBex|Crises aujourd'hui : 1|Dernière crise à 0:00|Depuis la dernière crise : "
				+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + " heures";
		assertEquals(aujourdhui, lignes(awm.getViewFor(id)));

		// Deleting today's attack from the day's list leaves the widget unchanged. A click on its
		// first line refreshes it back to the attack three days ago.
		supprimer(listeDuJour(), 0);
		assertEquals(aujourdhui, lignes(awm.getViewFor(id)));
		awm.getViewFor(id).findViewById(R.id.ligne1_widget).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lignes(awm.getViewFor(id)).endsWith(" 0:00|Depuis la dernière crise : 3 jours"));
	}
}
