/*
 * Builds the text of a home-screen widget from the crisis database and pushes it to every instance
 * of this provider. onUpdate opens crisesTable and reads two things: today's crisis total, keyed
 * by today's date as an int in yyyyMMdd form, and the last recorded crisis. It formats that
 * crisis's date and start time and asks NbrJours and NbrHeures how long ago it was. Those helpers
 * reparse the time and overwrite the HeureTrv and MinutesTrv fields that onUpdate also sets. Each
 * widget part gets a broadcast that reruns onUpdate when tapped.
 */
package eu.calvibex.android.calvibex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AVFWidgetActivity extends AppWidgetProvider {
	
	/**
	 * Kept as fields and closed before each reassignment, so cursors left from an earlier call on
	 * the same instance are released.
	 */
	public Cursor cursor;
	public Cursor cursor2;
	private static final String ACTION_CLICK = "ACTION_CLICK";
	private static final String TAG = "AVFWidgetActivity";
	/**
	 * Hour and minute strings shared by onUpdate, NbrJours and NbrHeures; each of those methods
	 * overwrites them.
	 */
	public String HeureTrv;
	public String MinutesTrv;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
					 int[] appWidgetIds) {
		String DateCriseParse="" ;
		
		String DerHeureDeb = "" ;
		
		String Interval = "";
		int NombreCrise = 0;
		int longueur;

		crisesTable dbCon=new crisesTable(context);
		dbCon.open();
		
		final Calendar dateCrise = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The date as a yyyyMMdd int, so a day compares as a plain number; this is the key
		// fetchSumCrisesToday receives.
		int dtCrise = Integer.parseInt(sdf.format(dateCrise.getTime()));
		if (cursor != null && ! cursor.isClosed()) {
			cursor.close();
		}
		cursor = dbCon.fetchSumCrisesToday(dtCrise);

		/************** derniere crise *********************************/

		String DerDate;

		if (cursor2 != null && ! cursor2.isClosed()) {
			cursor2.close();
		}
		cursor2 = dbCon.fetchDerCrise();
		// No row means no crisis is recorded: the else branch writes placeholder text and returns
		// before the count and interval code below runs.
		if (cursor2.getCount() > 0) {
			cursor2.moveToFirst();
			DerDate=cursor2.getString(cursor2.getColumnIndex("datecrise"));
			DerHeureDeb=cursor2.getString(cursor2.getColumnIndex("heuredeb"));
			
			// datecrise is stored as yyyyMMdd text; it is cut into year, month and day and shown
			// as dd/MM/yyyy.
			final String Annee = DerDate.substring(0,4);
			final String Mois = DerDate.substring(4,6);
			final String Jour = DerDate.substring(6,8);
			DateCriseParse=Jour + "/" + Mois + "/" + Annee;
			// heuredeb holds a time with no separator and no leading zeros; it is padded to at
			// least three digits, so "5" becomes "005" and an empty value becomes "000".
			longueur = DerHeureDeb.length();
			if (longueur== 0)  {
				DerHeureDeb="000";
			}
			if (longueur== 1)  {
				DerHeureDeb="00" +DerHeureDeb;
			}
			if (longueur== 2)  {
				DerHeureDeb="0" +DerHeureDeb;
			}
			
			longueur = DerHeureDeb.length();
			// Three digits means a one-digit hour: "930" gives 9:30 and "005" gives 0:05, while
			// four digits such as "1415" give 14:15.
			if (longueur==3) {
				HeureTrv = DerHeureDeb.substring(0,1);
				MinutesTrv = DerHeureDeb.substring(1,3);
				DerHeureDeb = HeureTrv + ":" + MinutesTrv;
			} else {
			HeureTrv = DerHeureDeb.substring(0,2);
			MinutesTrv = DerHeureDeb.substring(2,4);
			DerHeureDeb = HeureTrv + ":" + MinutesTrv;
			}
			
		
				final String DateATester=(Annee + Mois + Jour);
				final String HeureATester=(HeureTrv + MinutesTrv) ;
				// NbrJours truncates to whole days, so a crisis 20 hours ago yields 0 and the
				// label switches to hours ("20" plus lib_heures), while 30 hours ago yields 1 plus
				// lib_jours.
				Interval=String.valueOf(NbrJours(DateATester,HeureATester));
				if (Interval.equals("0")) {
					Interval=String.valueOf(NbrHeures(DateATester,HeureATester))+ " " + context.getString(R.string.lib_heures);
				} else {
					Interval=String.valueOf(NbrJours(DateATester,HeureATester)) + " " + context.getString(R.string.lib_jours);
				}
			

			

		} else {
			ComponentName thisWidget = new ComponentName(context,
					AVFWidgetActivity.class);
			

			int[] allWidgetIds = appWidgetManager
			.getAppWidgetIds(thisWidget);
					for (int widgetId : allWidgetIds) {
						

						RemoteViews remoteViews = new RemoteViews(context
								.getPackageName(), R.layout.main_widget);
						remoteViews.setTextViewText(R.id.titre1,context.getString(R.string.app_name));
						remoteViews.setTextViewText(R.id.ligne1_widget,context.getString(R.string.txt_crises_today) + " :  "+ 0);
						remoteViews.setTextViewText(R.id.ligne2_widget,context.getString(R.string.txt_crises_der_date));
						remoteViews.setTextViewText(R.id.ligne3_widget,context.getString(R.string.lib_sdjn));
						
						// un clic sur le widget relance sa mise à jour
						Intent intent = new Intent(context,AVFWidgetActivity.class);
						// Tapping sends ACTION_APPWIDGET_UPDATE back to this provider with the ids
						// from this call, which reruns onUpdate. Request code 0 with
						// FLAG_UPDATE_CURRENT makes all click targets share one PendingIntent
						// whose extras are replaced.
						intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
							0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews.setOnClickPendingIntent(R.id.ligne1_widget, pendingIntent);
						// updateAppWidget is sent after each click target is attached; the last
						// call carries all four.
						appWidgetManager.updateAppWidget(widgetId, remoteViews);
			
						remoteViews.setOnClickPendingIntent(R.id.ligne2_widget, pendingIntent);
						appWidgetManager.updateAppWidget(widgetId, remoteViews);

						remoteViews.setOnClickPendingIntent(R.id.ligne3_widget, pendingIntent);
						appWidgetManager.updateAppWidget(widgetId, remoteViews);							
						
						remoteViews.setOnClickPendingIntent(R.id.logo, pendingIntent);
						appWidgetManager.updateAppWidget(widgetId, remoteViews);						

						
												}
			
				// Cursors and connection are closed here because the return skips the closing at
				// the end of the method.
				cursor.close();
				cursor2.close();
				dbCon.close();
								return;
			
		}
		// Nombre de crises du jour
		int number = cursor.getCount();
		cursor2.close();
		cursor.moveToFirst();
		// If the sum query returns no rows, the loop body never runs and no widget is updated on
		// this path.
		for (int i = 0; i < cursor.getCount(); i++) {
			NombreCrise =Integer.parseInt(cursor.getString(cursor.getColumnIndex("TOT_CRISE")));
			number=NombreCrise;
			
						
			ComponentName thisWidget = new ComponentName(context,	AVFWidgetActivity.class);
	

			int[] allWidgetIds = appWidgetManager
					.getAppWidgetIds(thisWidget);
			for (int widgetId : allWidgetIds) {
		
		
			

		
				RemoteViews remoteViews = new RemoteViews(context
						.getPackageName(), R.layout.main_widget);
				remoteViews.setTextViewText(R.id.titre1,context.getString(R.string.app_name));
				remoteViews.setTextViewText(R.id.ligne1_widget,context.getString(R.string.txt_crises_today) +" : "+  String.valueOf(number));
				
				// With at least one crisis today only the start time is shown; otherwise the date
				// of the last crisis is put before it.
				if (NombreCrise > 0) {
					remoteViews.setTextViewText(R.id.ligne2_widget,context.getString(R.string.txt_crises_der_heure)+ " " +  DerHeureDeb);
						} else {
							remoteViews.setTextViewText(R.id.ligne2_widget,context.getString(R.string.txt_crises_der_date) + " " +DateCriseParse + " " +  DerHeureDeb);
						}

				remoteViews.setTextViewText(R.id.ligne3_widget, context.getString(R.string.lib_sdjn) + " : " + Interval);
				
	

						Intent intent = new Intent(context,AVFWidgetActivity.class);
						intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.ligne1_widget, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

			remoteViews.setOnClickPendingIntent(R.id.ligne2_widget, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

			remoteViews.setOnClickPendingIntent(R.id.ligne3_widget, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);			
			
			remoteViews.setOnClickPendingIntent(R.id.logo, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
			
		}
			cursor.moveToNext();
		
					}
		cursor.close();
		cursor2.close();
		dbCon.close();
		
	}

	
	/**
	 * Whole days between now and a yyyyMMdd date plus a 3- or 4-digit time with no separator; the
	 * time is parsed into the shared HeureTrv and MinutesTrv fields. Seconds and milliseconds stay
	 * those of the current time, and the millisecond difference is divided by 86,400,000 with
	 * truncation toward zero.
	 */
	public long NbrJours(String DateAtester, String DerHeureDeb) {

		final int Annee = Integer.parseInt(DateAtester.substring(0,4));
		final int Mois = Integer.parseInt(DateAtester.substring(4,6));
		final int Jour = Integer.parseInt(DateAtester.substring(6,8));
		int longueur = DerHeureDeb.length();
		if (longueur==3) {
			HeureTrv = DerHeureDeb.substring(0,1);
			MinutesTrv = DerHeureDeb.substring(1,3);
			DerHeureDeb = HeureTrv + ":" + MinutesTrv;
		} else {
			HeureTrv = DerHeureDeb.substring(0,2);
			MinutesTrv = DerHeureDeb.substring(2,4);
			DerHeureDeb = HeureTrv + ":" + MinutesTrv;
		}
		final int heure=Integer.parseInt(HeureTrv);
		final int minute=Integer.parseInt(MinutesTrv);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Annee);
		// Calendar months start at 0, so the stored month 1 to 12 is shifted down by one.
		c.set(Calendar.MONTH, Mois - 1);
		c.set(Calendar.DAY_OF_MONTH, Jour);
		c.set(Calendar.HOUR_OF_DAY, heure);
		c.set(Calendar.MINUTE, minute);
		Date dateDonnee = c.getTime();
		Calendar c2 = Calendar.getInstance();
		Date maintenant = c2.getTime();
		final long days=(maintenant.getTime()-dateDonnee.getTime())/(1000*60*60*24);
		return days;
}
	
	/**
	 * Same parsing as NbrJours, but the elapsed milliseconds are divided by 3,600,000 for whole
	 * hours, so 90 minutes gives 1.
	 */
	public long NbrHeures(String DateAtester, String DerHeureDeb) {

		final int Annee = Integer.parseInt(DateAtester.substring(0,4));
		final int Mois = Integer.parseInt(DateAtester.substring(4,6));
		final int Jour = Integer.parseInt(DateAtester.substring(6,8));
		int longueur = DerHeureDeb.length();
		if (longueur==3) {
			HeureTrv = DerHeureDeb.substring(0,1);
			MinutesTrv = DerHeureDeb.substring(1,3);
			DerHeureDeb = HeureTrv + ":" + MinutesTrv;
		} else {
			HeureTrv = DerHeureDeb.substring(0,2);
			MinutesTrv = DerHeureDeb.substring(2,4);
			DerHeureDeb = HeureTrv + ":" + MinutesTrv;
		}
		
		final int heure=Integer.parseInt(HeureTrv);
		final int minute=Integer.parseInt(MinutesTrv);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Annee);
		c.set(Calendar.MONTH, Mois - 1);
		c.set(Calendar.DAY_OF_MONTH, Jour);
		c.set(Calendar.HOUR_OF_DAY, heure);
		c.set(Calendar.MINUTE, minute);
		Date dateDonnee = c.getTime();
		Calendar c2 = Calendar.getInstance();
		Date maintenant = c2.getTime();
		final long NbHrs=(maintenant.getTime()-dateDonnee.getTime())/(1000*60*60);
		return NbHrs;
}
	
}
