/*
 * Draws a bar chart of the share of all crisis records that fall in each hour of the day, read
 * through crisesTable. onCreate reads a preference and then calls createChart. createChart gets
 * per-hour percentages into the valores array from getBarDemoDataset. It styles the chart through
 * getBarDemoRenderer and setChartSettings, which calls CalculMaxPct to round the Y axis top to 25,
 * 50, 75 or 100. The menu can export the chart as a PNG and share a chosen file from its folder.
 * The cursor field is reused by every query loop, so each method closes it before reassigning it.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GeneratedChartHours extends Activity {

	/**
	 * Reassigned by createChart, getBarDemoDataset and CalculMaxPct. onStop, onDestroy and
	 * onBackPressed also close it if it is still open, so no query result stays open after the
	 * screen leaves.
	 */
	public Cursor cursor;
	/**
	 * Screen key passed as the "Url" extra to both help activities and used to look up whether
	 * help was already recorded for this screen.
	 */
	static final String ECRAN = "Graphique1";
	public GraphicalView mChartView;
	/**
	 * One slot per hour, 0 to 23. The preset numbers are overwritten by the hourly loops before
	 * any bar is drawn.
	 */
	public int[] valores = { 6, 7, 5, 3, 10, 5, 2, 6, 9, 5, 7, 6, 9, 10, 3, 6, 7, 2, 1, 1, 5, 8, 9, 4};
	public int MaxCrisesJour;
	public String LibMois;
	public int CompteurMois;
	public int CompteurMoisAn;
	public String applang;
	/**
	 * Whole-number maximum written both by getBarDemoDataset (raw) and by CalculMaxPct (rounded),
	 * so its value depends on which of them ran last.
	 */
	public int HourPercentfinalHigh;
	public String TAG = "GeneratedChartHours";
	public String aide = "";
	public boolean aAfficher = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bar_char_hours_activity);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored as a string preference, so a non-numeric value makes parseInt throw
		// NumberFormatException here.
		String MaxCrisesJourString = (sharedPref.getString("graphmaxcrisesjour","6"));
		MaxCrisesJour = Integer.parseInt(MaxCrisesJourString);
		
		Locale locale = Locale.getDefault();
		
		// Must follow setContentView, because createChart finds the layout_chart container in the
		// inflated layout.
		createChart();
		applang = Locale.getDefault().getLanguage();

		afficherAide();
	}

	public  void createChart(){

		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		//calcul du nombre de crises
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		Cursor cursorTot = dbCon.fetchSumCrises();
		startManagingCursor(cursorTot);
		cursorTot.moveToFirst();
		// Total number of crisis records, read as text and parsed inside the loop below.
		String TotalCrise = cursorTot.getString(cursorTot.getColumnIndex("TOTAL_CRISE"));
		Log.i(TAG, "Total crises : "+TotalCrise);
		cursorTot.close();

		double HourPercentfinal = 0;
		int HeureCrise;
		int HeureCrise59;
		for (int iDx = 0 ; iDx < 24; iDx++){
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			// The start value is the hour times 100; for example hour 14 queries 1400 and logs
			// 1459 as the end.
			HeureCrise = iDx*100;
			HeureCrise59 = HeureCrise+59;
			Log.i(TAG, "Heure deb : "+HeureCrise+" Heure fin : "+HeureCrise59);
			cursor = dbCon.fetchSumCrisesHours(HeureCrise);
			startManagingCursor(cursor);
			cursor.moveToFirst();
			String Total = "0";
			Total = cursor.getString(cursor.getColumnIndex("TOT_CRISEHOUR"));
			int TOT_CRISES_HEURE = Integer.parseInt(Total);
			int TOTAL_CRISES = Integer.parseInt(TotalCrise);

			// A zero total is replaced by one so the division stays defined; with no records every
			// hourly count is then 0, giving 0 percent.
			if (TOTAL_CRISES == 0){
				TOTAL_CRISES = 1;
			}
			// For example 3 records in an hour out of 40 gives 7.5, which the int cast below
			// stores as 7.
			HourPercentfinal = ((double) TOT_CRISES_HEURE / TOTAL_CRISES)*100.0;
			Log.i(TAG, "Heure deb : "+HeureCrise+" TOT : "+TOT_CRISES_HEURE+" / "+TOTAL_CRISES+" PCT : "+(int) Math.floor(HourPercentfinal));

			valores[iDx] = (int) HourPercentfinal;
		}
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();

		CategorySeries series = new CategorySeries("Grafico de barras");
		for (int i = 0; i < valores.length; i++) {
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series.toXYSeries());

		// setChartSettings runs after getBarDemoRenderer, so its margins and text sizes replace
		// the ones set there.
		XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
		setChartSettings(renderer);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chart);
		// Removes the view built by an earlier call, so rerunning createChart after an export
		// leaves a single chart in the layout.
		layout.removeView(mChartView);
		// getBarDemoDataset runs after setChartSettings, so it resets HourPercentfinalHigh to the
		// raw maximum after the renderer already took the rounded Y maximum.
		mChartView = ChartFactory.getBarChartView(GeneratedChartHours.this, getBarDemoDataset(), renderer, BarChart.Type.DEFAULT);
		layout.addView(mChartView);
	}

	private XYMultipleSeriesDataset getBarDemoDataset() {


		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();



		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		String Total = "0";

		HourPercentfinalHigh = 0;

		//calcul du nombre de crises
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		Cursor cursorTot = dbCon.fetchSumCrises();
		startManagingCursor(cursorTot);
		cursorTot.moveToFirst();
		String TotalCrise = cursorTot.getString(cursorTot.getColumnIndex("TOTAL_CRISE"));
		Log.i(TAG, "Total crises : "+TotalCrise);
		cursorTot.close();

		double HourPercentfinal = 0;
		int HeureCrise;
		int HeureCrise59;
		for (int iDx = 0 ; iDx < 24; iDx++){
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			HeureCrise = iDx*100;
			HeureCrise59 = HeureCrise+59;
			Log.i(TAG, "Heure deb : "+HeureCrise+" Heure fin : "+HeureCrise59);
			cursor = dbCon.fetchSumCrisesHours(HeureCrise);
			startManagingCursor(cursor);
			cursor.moveToFirst();
			Total = cursor.getString(cursor.getColumnIndex("TOT_CRISEHOUR"));
			int TOT_CRISES_HEURE = Integer.parseInt(Total);
			int TOTAL_CRISES = Integer.parseInt(TotalCrise);

			if (TOTAL_CRISES == 0){
				TOTAL_CRISES = 1;
			}
			HourPercentfinal = ((double) TOT_CRISES_HEURE / TOTAL_CRISES)*100.0;

			// The int cast truncates before the comparison, so a maximum of 12.9 percent is kept
			// as 12.
			int pctInt = (int) HourPercentfinal;
			if (pctInt > HourPercentfinalHigh) {
				HourPercentfinalHigh = (int) HourPercentfinal;
			}
			Log.i(TAG, "Heure deb : "+HeureCrise+" TOT : "+TOT_CRISES_HEURE+" / "+TOTAL_CRISES+" PCT : "+(int) Math.floor(HourPercentfinal));

			valores[iDx] = (int) HourPercentfinal;
			// Each hourly cursor is closed at the end of its own iteration, before the next query
			// reuses the field.
			stopManagingCursor(cursor);
			cursor.close();
		}
		dbCon.close();

		// This title is what the legend shows, since setChartSettings turns the legend on.
		CategorySeries series = new CategorySeries(getString(R.string.txt_graph_crises_hours));
		for (int i = 0; i < valores.length; i++) {
			series.add(valores[i]);
		}
		dataset.addSeries(series.toXYSeries());
		return dataset;

	}

	public XYMultipleSeriesRenderer getBarDemoRenderer() {
		int[] colors = new int[] { Color.BLUE, Color.GREEN };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setMargins(new int[] { 30, 40, 15, 15 });
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(Color.BLACK);
		// Zero spacing makes neighbouring hour bars touch.
		renderer.setBarSpacing(0);
		renderer.setLegendTextSize(15);

		// The single series renderer matches the single hourly series and draws it blue.
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.BLUE);
		renderer.setGridColor(Color.LTGRAY);
		renderer.addSeriesRenderer(r);
		return renderer;
	}


	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		// AChartEngine orders margins as top, left, bottom, right; the large bottom margin leaves
		// room for slanted hour labels and the legend.
		renderer.setMargins(new int[] { 15, 40, 70, 45 });
		renderer.setShowLegend(true);
		renderer.setAxesColor(getResources().getColor(R.color.blue_fonce));
		renderer.setXLabelsColor(getResources().getColor(R.color.blue_fonce));
		renderer.setYLabelsColor(0, getResources().getColor(R.color.blue_fonce));
		renderer.setYTitle("%");
		renderer.setXTitle(getString(R.string.txt_legende_graphique4));
		// CategorySeries places bar n at x = n + 1, so hour 0 sits at 1 and hour 23 at 24;
		// half a unit on each side keeps the first and last bars fully visible.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(24.5);
		renderer.setYAxisMin(0);
		// CalculMaxPct queries the database again, so the Y axis top is fixed before the bars are
		// computed.
		HourPercentfinalHigh = CalculMaxPct();
		renderer.setYAxisMax(HourPercentfinalHigh);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Zero numeric X labels, so only the text labels added in the loop below appear under the
		// bars.
		renderer.setXLabels(0);//0 texte à définir
		renderer.setXLabelsAngle(-50);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setZoomEnabled(true,true);
		renderer.setShowCustomTextGrid(true); //Custom Lignes Horiz/Vert du graphique
		renderer.setShowGridY(true);
		renderer.setShowGridX(true);

		//Personnalisation des labels
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 12 sp to pixels using the display's font scale; for example a scaled density of
		// 2 gives 24 pixels.
		float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics); 
		renderer.setLabelsTextSize(val);
		renderer.setAxisTitleTextSize(val);
		// Configuration de la taille de la légende
		float valLegend = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics); 
		renderer.setLegendTextSize(valLegend);
		// Legend height is 70 sp rounded to whole pixels, for example 140 at a scaled density of
		// 2.
		float valLegendHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, metrics); 
		int valLegendHeightInt = Math.round(valLegendHeight);
		renderer.setLegendHeight(valLegendHeightInt); 

		//Afficher une heure sur deux en abscisse
		boolean UnSurDeux = true;
		// Labels the bar of each hour 0 to 23 (at x = hour + 1) and writes text only on even
		// hours, giving 0, 2, 4 up to 22.
		for(int iDx=0;iDx<24;iDx++) { 
			if (UnSurDeux) {
				renderer.addXTextLabel(iDx + 1, String.valueOf(iDx));
				UnSurDeux = false;
			}else{
				renderer.addXTextLabel(iDx + 1, "");
				UnSurDeux = true;
			}
		}  

	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_gestion_chart, menu);
		return true;
	}


	/**
	 * Event Handling for Individual menu item selected Identify single menu
	 * item by it's id
	 * */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId())
		{

		// Accueil
		case android.R.id.home: 
			// Finishes this screen and returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP removes
			// the activities above an existing MainActivity in the task.
			finish();
			Intent intacc = new Intent(this, MainActivity.class);
			intacc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intacc);
			return true;


		case R.id.help:
			Intent Intentaide = new Intent(this, AaideActivity.class);
			Intentaide.putExtra("Url", ECRAN);
			startActivity(Intentaide);
			return true;



		case R.id.exportg:
			Export_graph();
			return true;


		case R.id.quitter:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Back always opens GraphiquesActivity and finishes this screen, without the default back
	 * behaviour, since super is not called.
	 */
	@Override
		public void onBackPressed()
		{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			Intent intent1 = new Intent(this,GraphiquesActivity.class);
			startActivity(intent1);
			finish();
		}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	} 
	
	@Override
	public void onStop()
	{
		super.onStop();
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	} 

	/**
	 * Affiche l'écran d'aide si aucun enregistrement d'aide n'existe pour cet écran
	 */
	public void afficherAide() {

		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		final Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		startManagingCursor(cursor);
		// Counts the help records stored for ECRAN; only a count of zero opens the help prompt.
		int NbrEnreg = cursor.getCount(); 
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();  

		if (NbrEnreg > 0) {
			aAfficher = false;	
		}else{
			aAfficher = true;
		}

		if (aAfficher) {
			Intent Intentaide = new Intent(this, AaidePromptActivity.class);
			Intentaide.putExtra("Url", ECRAN);
			startActivity(Intentaide); 
		} 
	}

	public void ShowToast(String TextToast)
	{
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}


	@Override
	public void startManagingCursor(Cursor c){		
		// SDK_INT is an int compared with 3.2, so only levels 1 to 3 pass. On later levels cursors
		// are not registered with the activity and are closed explicitly by the callers.
		if (Build.VERSION.SDK_INT < 3.2) {
			super.startManagingCursor(c);
		}
	}


	/**
	 * Repeats the hourly percentage loop without storing bars. It keeps the highest truncated
	 * percentage and rounds it up to a chart ceiling.
	 */
	public int CalculMaxPct() {

		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		String Total = "0";
		HourPercentfinalHigh = 0;

		//calcul du nombre de crises
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		Cursor cursorTot = dbCon.fetchSumCrises();
		startManagingCursor(cursorTot);
		cursorTot.moveToFirst();
		String TotalCrise = cursorTot.getString(cursorTot.getColumnIndex("TOTAL_CRISE"));
		Log.i(TAG, "Total crises : "+TotalCrise);
		cursorTot.close();

		double HourPercentfinal = 0.0;
		for (int iDx = 0 ; iDx < 24; iDx++){
			int HeureCrise = iDx*100;
			int HeureCrise59 = HeureCrise+59;
			Log.i(TAG, "Heure deb : "+HeureCrise+" Heure fin : "+HeureCrise59);
			cursor = dbCon.fetchSumCrisesHours(HeureCrise);
			startManagingCursor(cursor);
			cursor.moveToFirst();
			Total = cursor.getString(cursor.getColumnIndex("TOT_CRISEHOUR"));
			double TOT_CRISES_HEURE = Integer.parseInt(Total);
			int TOTAL_CRISES = Integer.parseInt(TotalCrise);

			if (TOTAL_CRISES == 0){
				TOTAL_CRISES = 1; 
			}
			HourPercentfinal = (TOT_CRISES_HEURE / TOTAL_CRISES)*100;
			// Comparison uses the truncated percentage, for example 49.9 counts as 49.
			if ((int) HourPercentfinal > HourPercentfinalHigh) {
				HourPercentfinalHigh = (int) HourPercentfinal;
			}
			cursor.close();
		}
		stopManagingCursor(cursor); 
		cursor.close();
		dbCon.close();
		
		// An empty chart, with a maximum of 0, still gets a 100 ceiling.
		if (HourPercentfinalHigh == 0) {
			HourPercentfinalHigh = 100;
		}
		// Steps: above 75 becomes 100, 50 to 74 becomes 75, 25 to 49 becomes 50, below 25 becomes
		// 25; exactly 75 matches none of the ranges and stays 75.
		if (HourPercentfinalHigh > 75) {
			HourPercentfinalHigh = 100;
		}
		if (HourPercentfinalHigh >= 50 && HourPercentfinalHigh < 75) {
			HourPercentfinalHigh = 75;
		}
		if (HourPercentfinalHigh >= 25 && HourPercentfinalHigh < 50) {
			HourPercentfinalHigh = 50;
		}
		if (HourPercentfinalHigh < 25) {
			HourPercentfinalHigh = 25;
		}
		return HourPercentfinalHigh;
	}

	/**
	 * Sauvegarde le graph dans le disque, puis appelle l'export
	 */
		public void Export_graph() {

			// Repaints before toBitmap so the bitmap reflects the current drawing.
			mChartView.repaint();
			Bitmap bitmap = mChartView.toBitmap();

			try { // EXTERNAL STORAGE :
				File f = new File(Environment.getExternalStorageDirectory(),"/CalviBex/Charts/Hours/Hours.png");
				// Creates the CalviBex/Charts/Hours folder; the file name is fixed, so each export
				// overwrites the previous Hours.png.
				f.getParentFile().mkdirs();
				FileOutputStream output = new FileOutputStream(f);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
				output.close();

			} catch (Exception e) {
				e.printStackTrace();
				ShowToast("L'export du graphique a échoué");
				return;
			}
			// Rebuilds the chart view, which runs all the hourly queries again.
			createChart(); 

			//SELECTION ET EXPORT DU FICHIER :
			File rep = Environment.getExternalStorageDirectory();
			File repertoire = new File(rep + "/CalviBex/Charts/Hours");

			// Names of every file in the folder, so files placed there by other means also appear
			// in the dialog.
			final String[] listefichiers = repertoire.list();

			ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
			AlertDialog.Builder builder = new AlertDialog.Builder(cw);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(getString(R.string.dia_exportg));
			builder.setItems(listefichiers, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int which) {
					// which is the index of the tapped entry in listefichiers, so both arrays line
					// up.
					String FileApartager = listefichiers[which];
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("image/png");
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, GeneratedChartHours.this.getString(R.string.txt_mail_sujet_database_share));
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, GeneratedChartHours.this.getString(R.string.dia_choix_database_share_body) + " "+FileApartager);
					// Attaches the chosen file by a file Uri built from the folder and the
					// selected name.
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(repertoire, FileApartager)));
					startActivity(Intent.createChooser(sharingIntent, GeneratedChartHours.this.getString(R.string.menu_exportg)));
				}
			});

			// Cancel only closes the dialog; nothing is shared.
			builder.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.show();

		}
	}
