/*
 * Shows a bar chart of the hours of attacks recorded for each day of one month, read through
 * crisesTable, with arrows to step back or forward a month, a PNG export and a share dialog.
 * onCreate sets AnneeMois to the current yyyyMM and calls createChart. The arrow handlers then
 * move CompteurMois and CompteurMoisAn, copy them into AnneeMois and call createChart again.
 * createChart builds the view from getBarDemoDataset, which queries days 1 to 31 and fills
 * valores, and from getBarDemoRenderer followed by setChartSettings. The shared cursor field is
 * closed before each new query and again in onStop, onDestroy and onBackPressed.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GeneratedChartDuree extends Activity {
	/**
	 * Key sent to the help activities and looked up by afficherAide to decide whether the help
	 * prompt is shown.
	 */
	static final String ECRAN = "Graphique1";

	public GraphicalView mChartView;
	/**
	 * One slot per day, with index 0 for day 1; createChart writes all 31 slots before the chart
	 * is built, so these starting values are never drawn.
	 */
	public int[] valores = {6, 7, 5, 3, 10, 5, 2, 6, 9, 5, 7, 6, 9, 10, 3, 6, 7, 2, 1, 1, 5, 8, 9, 4, 5, 1, 6, 9, 9, 10,
			7};

	/**
	 * Month shown by the chart, as year times 100 plus month; day keys for the queries are built
	 * as AnneeMois * 100 + day.
	 */
	public int AnneeMois = 201304; 
	TextView textmoisanne ;
	public int MaxCrisesJour;
	/**
	 * CompteurMois runs from 1 to 12 and indexes the month name tables as CompteurMois - 1;
	 * CompteurMoisAn uses the same year*100+month form as AnneeMois. Both are first set at the end
	 * of onCreate.
	 */
	public int CompteurMois;
	public int CompteurMoisAn;
	public String LibMois;
	/**
	 * Shared by both query loops and the lifecycle methods, so that whichever cursor is still open
	 * can be closed from anywhere.
	 */
	public Cursor cursor;
	public String TAG	= "GeneratedChartDuree";
	public String aide = "";
	public boolean aAfficher = true;

	public String HeureTrv; 
	public String MinutesTrv;
	public String applang;
	/**
	 * The three name tables are indexed by month - 1 and chosen by language: "fr", "es", and
	 * English for any other language.
	 */
	public String[] tableauMois = {"Janv", "Fev", "Mars", "Avril", "Mai", "Juin", "Juil", "Août", "Sept", "Oct", "Nov", "Dec"}; 	
	public String[] tableauMoisEn = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"}; 	
	public String[] tableauMoisEs = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"}; 	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bar_char_duree_activity);
		Locale locale = Locale.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		Date Today = new Date();
		// Formatting today with "yyyyMM" and parsing the text gives the year*100+month integer
		// that the day keys need.
		AnneeMois = Integer.parseInt(sdf.format(Today));
		Log.i(TAG,"AnneeMois " + AnneeMois  );
		// createChart reads only AnneeMois, so it can run before CompteurMois and CompteurMoisAn
		// are set below.
		createChart();

		applang = Locale.getDefault().getLanguage();
		//Mois suivant - Précédent
		ImageView imageleft = (ImageView) findViewById(R.id.imageleft);
		imageleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Si mois = 1 alors Mois = 12 et année - 1
				//Si Mois>1 alors Mois= Mois-1 
				if(CompteurMois == 1){ 
					CompteurMois = 12 ;
					// Going back from January: for year Y, Y*100+1 minus 100 plus 11 gives
					// (Y-1)*100+12, December of the previous year.
					CompteurMoisAn = CompteurMoisAn - 100 + 11;
				} else {
					CompteurMoisAn = CompteurMoisAn -1  ;
					CompteurMois = CompteurMois -1  ;				
				}	
				//affiche MOIS Annee sur 2 zones
				AnneeMois = CompteurMoisAn ;
				textmoisanne = (TextView) findViewById(R.id.textmoisannee);
				int annee = CompteurMoisAn / 100 ;
				if (applang.equals("fr")){
					LibMois = tableauMois [ CompteurMois -1  ];
				} else if (applang.equals("es")) {
					LibMois = tableauMoisEs [ CompteurMois -1  ];
				} else {
					LibMois = tableauMoisEn [ CompteurMois -1  ];
				}
				textmoisanne.setText(LibMois + " " + annee);

				// createChart below removes this view and adds a new one, so the chart shows the
				// new AnneeMois.
				mChartView.repaint();
				createChart();
			}
		});

		ImageView imageright = (ImageView) findViewById(R.id.imageright);
		imageright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Si mois = 12 alors Mois = 1 et année + 1
				//Sinon Mois = Mois+1 
				if(CompteurMois == 12){
					CompteurMois = 1 ;
					// Going forward from December: Y*100+12 plus 100 minus 11 gives (Y+1)*100+1,
					// January of the next year.
					CompteurMoisAn = CompteurMoisAn + 100 - 11;
				} else {
					CompteurMoisAn = CompteurMoisAn +1  ;
					CompteurMois = CompteurMois +1  ;
				}					
				//affiche MOIS Annee sur 2 zones
				AnneeMois = CompteurMoisAn ;
				textmoisanne = (TextView) findViewById(R.id.textmoisannee);
				int annee = CompteurMoisAn / 100 ;
				if (applang.equals("fr")){
					LibMois = tableauMois [ CompteurMois -1  ];
				} else if (applang.equals("es")) {
					LibMois = tableauMoisEs [ CompteurMois -1  ];
				} else {
					LibMois = tableauMoisEn [ CompteurMois -1  ];
				}
				textmoisanne.setText(LibMois + " " + annee);

				mChartView.repaint();
				createChart();	
			}
		});

		//Affichage du nombre de crises du mois au lancement de l'activite
		textmoisanne = (TextView) findViewById(R.id.textmoisannee);

		Calendar c = Calendar.getInstance();
		c.get(Calendar.DAY_OF_MONTH);
		int mois = c.get(Calendar.MONTH) + 1;
		int annee = c.get(Calendar.YEAR);

		if (applang.equals("fr")){
			LibMois = tableauMois [mois -1 ];
		} else if (applang.equals("es")) {
			LibMois = tableauMoisEs [mois -1 ];
		} else {
			LibMois = tableauMoisEn [mois -1 ];
		}
		textmoisanne.setText(LibMois + " " + annee);
		// Same yyyyMM value that onCreate already put in AnneeMois, built here from Calendar so
		// the arrows can step from it.
		CompteurMoisAn = (annee * 100) + mois ;
		CompteurMois = mois ; 
		// Runs last, so any help prompt activity it starts opens over a screen that is already
		// filled in.
		afficherAide();
	}
	/**
	 * Sums hours per day into valores, then replaces the chart view in layout_chart. Day numbers 1
	 * to 31 are queried whatever the length of the month.
	 */
	public void createChart() {

		crisesTable dbCon = new crisesTable(GeneratedChartDuree.this);
		dbCon.open();
		for (int iDx = 0; iDx <31; iDx++) {
			int DateAtester = (AnneeMois * 100) + iDx + 1;
			// Closes the cursor from the previous day, or from an earlier call, before the field
			// is replaced.
			if (cursor != null){if(cursor.isClosed() == false){cursor.close();}}		
			cursor = dbCon.fetchCrisesDureeDate(DateAtester);
			startManagingCursor(cursor);  
			int TOT_HEURES_JOUR = 0 ;
			//	Si nb enr > 0 alors Recherche nb crises du jour 
			if (cursor.moveToFirst()) {	  	
				while (cursor.isAfterLast() == false) {
					String dateCrise = cursor.getString(cursor.getColumnIndex("datecrise"));   	  
					String Hdeb = cursor.getString(cursor.getColumnIndex("heuredeb"));
					String Hfin = cursor.getString(cursor.getColumnIndex("heurefin"));
					// Each call measures "now minus that time", so subtracting the two results
					// gives end minus start, rounded to the minute since the two "now" readings
					// differ by a few milliseconds. For example, 9:30 to 11:15 gives 105 minutes.
					long IntervalDeb = NbrMillisecondes (dateCrise , Hdeb ) ;
					long IntervalFin = NbrMillisecondes(dateCrise, Hfin );
					long duree = Math.round((IntervalDeb - IntervalFin)/60000.0);
					// An end before the start is on the next day, for example 23:30 to 0:30.
					if (duree < 0) { duree = duree + 24 * 60 ; }
					// Each attack counts in started hours: 105 minutes gives 1 hour plus 1 for the
					// 45 left over, so 2; exactly 120 minutes gives 2.
					long NbHeures = duree / 60  ;
					if (duree % 60 > 0) { NbHeures = NbHeures +1 ;}
					int NbHeuresCrise = (int) ( NbHeures)  ;
					TOT_HEURES_JOUR = TOT_HEURES_JOUR + NbHeuresCrise;			
					cursor.moveToNext();
				}		  	  
			} 
			valores[0] = 10; //inutile
			if (TOT_HEURES_JOUR > 0 ) { valores[iDx] = TOT_HEURES_JOUR ; }
			else {valores[iDx] = 0 ; } 
		}
		// Only the last day's cursor is still open here; the earlier ones were closed at the top
		// of the next iteration.
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();

		// The dataset contains the required valueset
		CategorySeries series = new CategorySeries("Grafico de barras");
		for (int i = 0; i < valores.length ; i++) {
			series.add(valores[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series.toXYSeries());

		// and the renderer is used to set up the style of the series
		XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
		setChartSettings(renderer);

		// The old view is removed before the new one is added so the layout holds one chart. The
		// view is built from the dataset of getBarDemoDataset, which queries the month again and
		// rewrites valores.
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chart);
		layout.removeView(mChartView);
		mChartView = ChartFactory.getBarChartView(GeneratedChartDuree.this, getBarDemoDataset(),
				renderer, BarChart.Type.DEFAULT);
		layout.addView(mChartView);
	}

	/**
	 * Repeats the per-day hour sums of createChart for AnneeMois and returns them as a single
	 * series whose title holds the localised month name and year.
	 */
	private XYMultipleSeriesDataset getBarDemoDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		crisesTable dbCon = new crisesTable(GeneratedChartDuree.this);
		dbCon.open();
		for (int iDx = 0; iDx <31; iDx++) {			
			int DateAtester = (AnneeMois * 100) + iDx + 1 ;
			int TOT_HEURES_JOUR = 0 ;
			if (cursor != null){if(cursor.isClosed() == false){cursor.close();}}		
			cursor = dbCon.fetchCrisesDureeDate(DateAtester);
			startManagingCursor(cursor); 

			//	Si nb enr > 0 alors Recherche nb crises du jour 
			if (cursor.moveToFirst()) {	  	
				while (cursor.isAfterLast() == false) {
					String dateCrise = cursor.getString(cursor.getColumnIndex("datecrise"));   	  
					String Hdeb = cursor.getString(cursor.getColumnIndex("heuredeb"));
					String Hfin = cursor.getString(cursor.getColumnIndex("heurefin"));
					long IntervalDeb = NbrMillisecondes (dateCrise , Hdeb ) ;
					long IntervalFin = NbrMillisecondes(dateCrise, Hfin );
					long duree = Math.round((IntervalDeb - IntervalFin)/60000.0);
					if (duree < 0) { duree = duree + 24 * 60 ; }
					long NbHeures = duree / 60  ;
					if (duree % 60 > 0) { NbHeures = NbHeures +1 ;}
					int NbHeuresCrise = (int) ( NbHeures)  ;				
					TOT_HEURES_JOUR = TOT_HEURES_JOUR + NbHeuresCrise;
					cursor.moveToNext();
				}		  	  
			} 
			// A day with rows stores its sum and a day with no rows stores 0.
			if (cursor.getCount() > 0 ) { valores[iDx] = TOT_HEURES_JOUR ; }
			else {valores[iDx] = 0 ; } 
			// Each day's cursor is closed inside the loop, so the field holds a closed cursor once
			// the loop ends.
			stopManagingCursor(cursor);
			cursor.close();
		}
		dbCon.close();

		//Libellé Mois Annee - parametre 
		applang = Locale.getDefault().getLanguage();
		// Splits the year*100+month value: the quotient is the year and the remainder is the
		// month, 1 to 12, used as month - 1 in the name tables.
		int AnneeAffichee = AnneeMois / 100 ;
		int ResteMois = AnneeMois % 100 ;
		if (applang.equals("fr")){
			LibMois = tableauMois [ResteMois - 1  ];
		} else if (applang.equals("es")) {
			LibMois = tableauMoisEs [ResteMois - 1  ];
		} else {
			LibMois = tableauMoisEn [ResteMois - 1  ];
		}

		// The dataset contains the required valueset
		CategorySeries series = new CategorySeries(getString(R.string.txt_legende_graph_duree) + " " + LibMois + " " + AnneeAffichee );

		for (int i = 0; i < valores.length; i++) {
			series.add(valores[i]);
		}
		dataset.addSeries(series.toXYSeries());
		return dataset;
	}

	/**
	 * Base style: one blue series renderer and a light grey grid. The margins and the label, axis
	 * title and legend text sizes set here are set again by setChartSettings, which runs next, so
	 * those values win.
	 */
	public XYMultipleSeriesRenderer getBarDemoRenderer() {

		int [] colors = new int [] {Color.BLUE , Color.GREEN } ;
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE , PointStyle.DIAMOND };

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setMargins(new int[] {30, 40, 15, 15});
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(Color.BLACK);
	     // No space between bars, so the daily bars touch.
	     renderer.setBarSpacing(0);  
		renderer.setLegendTextSize(15);

		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.BLUE);
		renderer.setGridColor(Color.LTGRAY);
		renderer.addSeriesRenderer(r);
		return renderer;

	}

	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		// These margins replace the ones set in getBarDemoRenderer.
		renderer.setMargins(new int[] {30, 40, 70, 45});// (top, left, bottom, right)
		renderer.setShowLegend(true);

		renderer.setAxesColor(getResources().getColor(R.color.blue_fonce));
		renderer.setXLabelsColor( Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);

		// X runs from 0.5 to 31.5, which leaves room for 31 daily bars; Y starts at 0 with its top
		// at 24.5, just above a full day of hours.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(31.5);
		renderer.setYAxisMin(0.0);
		renderer.setYAxisMax(24.5);	
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabels(0); // 0 pour supprimer les graduations

		renderer.setXLabelsAngle(-50);

		renderer.setApplyBackgroundColor(true); 
		renderer.setBackgroundColor(Color.WHITE); 
		renderer.setMarginsColor(Color.WHITE);
		renderer.setZoomEnabled(true,true);				
		renderer.setShowCustomTextGrid(true);
		renderer.setShowGridY(true);
		renderer.setShowGridX(true); 

		// Permet d'adapter la taille des textes en fonction de la taille du composant
		DisplayMetrics metrics = getResources().getDisplayMetrics();  
		// 12 sp converted to pixels using the screen density and the user's font scale, so the
		// labels follow the device text size.
		float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);  
		renderer.setLabelsTextSize(val);
		renderer.setAxisTitleTextSize(val);

		float valLegend = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);  
		renderer.setLegendTextSize(valLegend);

		// The legend height is also given in sp and rounded to whole pixels, because the renderer
		// takes an int.
		float valLegendHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, metrics); 
		int valLegendHeightInt = Math.round(valLegendHeight);
		renderer.setLegendHeight( valLegendHeightInt);

		//N'affiche qu'un libellé de jour sur deux
		boolean UnSurDeux = true ;
		// Text labels go at x = 0, 2, 4 and so on up to 30, each showing its own number; odd
		// positions get empty text.
		for (int iDx = 0; iDx < 31; iDx++) {
			if (UnSurDeux == true) {
				renderer.addXTextLabel(iDx,String.valueOf(iDx));
				UnSurDeux = false; }
			else {
				renderer.addXTextLabel(iDx,"");
				UnSurDeux = true; }
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_gestion_chart, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		switch (item.getItemId()) {
		// Closes this screen and returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP removes any
		// activities stacked above it.
		case android.R.id.home: 
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);	
			break;
		case R.id.help:
			Intent intentaide = new Intent(this, AaideActivity.class);
			intentaide.putExtra("Url", ECRAN );
			startActivity(intentaide);	
			break;
		case R.id.exportg:
			Export_graph();
			break;
		case R.id.quitter :
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Back opens GraphiquesActivity and finishes this one, after closing any open cursor.
	 */
	public void onBackPressed(){
		if (cursor != null){if(cursor.isClosed() == false){cursor.close();}}
		Intent intent = new Intent(this, GraphiquesActivity.class);
		startActivity(intent);
		finish();
	}
	public void onDestroy(){
		super.onDestroy();
		if (cursor != null){if(cursor.isClosed() == false){cursor.close();}}
	}
	public void onStop() {
		super.onStop();
		if (cursor != null){if(cursor.isClosed() == false){cursor.close();}}
	}

	/**
	 * Starts AaidePromptActivity only when fetchAideAffiche returns no row for ECRAN; if a row
	 * exists the prompt is not shown.
	 */
	public void afficherAide(){
		crisesTable dbCon = new crisesTable(GeneratedChartDuree.this);
		dbCon.open();
		Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		startManagingCursor(cursor);
		int NbrEnreg = cursor.getCount() ;  		
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();
		// si l'ecran n'existe pas dans la table on affiche l'aide, sinon on ne l'affiche pas
		if (NbrEnreg > 0 ) {aAfficher = false;} else {aAfficher = true;}
		if (aAfficher == true){
			Intent intent4 = new Intent(GeneratedChartDuree.this , AaidePromptActivity.class);
			intent4.putExtra("Url", ECRAN);
			startActivity(intent4);
		}
	}
	//Method that receives the string and shows toast.
	public void ShowToast(String TextToast) 
	{
		Toast toast = Toast.makeText(this,
				TextToast,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Forwards to Activity.startManagingCursor only when SDK_INT, compared as a number, is below
	 * 3.2, which means API levels 1 to 3. On any other level the cursor is not managed and the
	 * calling code closes it itself.
	 */
	public void startManagingCursor(Cursor c) {
		if (Build.VERSION.SDK_INT < 3.2)
		{
			super.startManagingCursor(c);
		}
	}

	/**
	 * Copies CompteurMoisAn into AnneeMois, refreshes the month label, saves the current chart as
	 * a PNG and rebuilds the chart. It then offers every file in the export folder for sharing.
	 */
	public void Export_graph() {
		AnneeMois = CompteurMoisAn ;
		textmoisanne = (TextView) findViewById(R.id.textmoisannee);
		int annee = CompteurMoisAn / 100 ;
		if (applang.equals("fr")){
			LibMois = tableauMois [ CompteurMois -1  ];
		} else if (applang.equals("es")) {
			LibMois = tableauMoisEs [ CompteurMois -1  ];
		} else {
			LibMois = tableauMoisEn [ CompteurMois -1  ];
		}
		textmoisanne.setText(LibMois + " " + annee);
		mChartView.repaint();

		Bitmap bitmap = mChartView.toBitmap();

		try {
			// The name holds the unpadded month number and the year, so exporting the same month
			// again overwrites its file.
			File file = new File(Environment.getExternalStorageDirectory(), "/CalviBex/Charts/Duration/chart-attacks-duration-"+ CompteurMois  +"-"+ annee  +".png");
			// Creates the CalviBex/Charts/Duration folders when they are missing, before the
			// stream is opened.
			file.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			ShowToast("L'export du graphique a échoué");
			return;
		}    
		createChart();
		//Propose de partager un des graphiques exportés

		File directory = Environment.getExternalStorageDirectory();
		File file = new File(directory + "/CalviBex/Charts/Duration");
		final String[] listefichiers = file.list();

		ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
		AlertDialog.Builder dialog = new AlertDialog.Builder(cw);	
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle(getString(R.string.dia_exportg));
		// which is the position of the tapped row, so it indexes listefichiers directly.
		dialog.setItems(listefichiers, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String FileApartager = listefichiers[which];	 

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/png");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_mail_sujet_database_share));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dia_choix_database_share_body) + " " + FileApartager);
				// The chosen file, in the folder listed above.
				sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(file, FileApartager)));
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_exportg)));
			}
		}).setNegativeButton(getString(R.string.dia_annuler), 
				new DialogInterface.OnClickListener() { 
			// Cancel only closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}});
		dialog.show();

	}

	/**
	 * Returns the milliseconds from the given day and time until now.
	 * DateAtester must be at least 8 characters in yyyyMMdd form. DerHeureDeb is H, HH, HMM or
	 * HHMM digits, for example "930" for 9:30 or "1430" for 14:30.
	 */
	public long NbrMillisecondes (String DateAtester , String DerHeureDeb ) { 

		// Reads the year, month and day from characters 0-3, 4-5 and 6-7 of the yyyyMMdd text.
		int Annee = Integer.parseInt(	DateAtester.substring(0,4)); 					
		int Mois = Integer.parseInt( DateAtester.substring(4, 6))  ;
		int Jour = Integer.parseInt(DateAtester.substring(6, 8));

		//complète l'heure avec des 0 à gauche : 5 devient 005, 45 devient 045

		int longueur = DerHeureDeb.length();
		// Both checks use the original length, so only one can apply and "45" becomes "045" and
		// not "0045".
		if (longueur == 2) {DerHeureDeb = "0" + DerHeureDeb ; }
		if (longueur == 1) {DerHeureDeb = "00" + DerHeureDeb ;}

		longueur = DerHeureDeb.length();
		// Length 3 means a one-digit hour: "930" gives hour "9" and minutes "30". Length 4 gives
		// "1430" as "14" and "30".
		if (longueur == 3) {
			HeureTrv   = DerHeureDeb.substring(0,1) ;
			MinutesTrv = DerHeureDeb.substring(1,3) ;
			String HeureAffichee = HeureTrv  + ":" + MinutesTrv  ;				
		} else {
			HeureTrv   = DerHeureDeb.substring(0,2) ;
			MinutesTrv = DerHeureDeb.substring(2,4) ;
			String HeureAffichee = HeureTrv  + ":" + MinutesTrv  ;			
		}
		int heure 		= Integer.parseInt(HeureTrv);
		int minute 		= Integer.parseInt(MinutesTrv);

		// Only the year through the minute are set, so the seconds and milliseconds of the current
		// time remain. They are almost equal in the two calls made for one attack and cancel out
		// when the caller subtracts the results.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,Annee);
		c.set(Calendar.MONTH, Mois -1);
		c.set(Calendar.DAY_OF_MONTH, Jour);
		c.set(Calendar.HOUR_OF_DAY, heure);
		c.set(Calendar.MINUTE, minute);
		Date dateDonnee = c.getTime();
		Calendar c2 = Calendar.getInstance();
		Date maintenant = c2.getTime();
		// Positive when the given time is in the past and negative when it is in the future.
		long msec = maintenant.getTime() - dateDonnee.getTime();
		return msec;
	}
}
