/*
 * Shows a bar chart of one month's daily totals read from crisesTable, with one bar for each day
 * from 1 to 31 and arrows to step back or forward a month. The shown month is held in CompteurMois
 * (1 to 12) and CompteurMoisAn (yyyyMM). Each arrow updates both, copies the yyyyMM value into
 * AnneeMois and calls createChart, which rebuilds the chart view from the database for AnneeMois.
 * The valores array holds the 31 day totals and is shared by createChart and getBarDemoDataset.
 * The options menu can export the current chart as a PNG under external storage and then share any
 * exported file. The help prompt opens when the database holds no help record for this screen.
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
import android.preference.PreferenceManager;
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

public class GeneratedChartImiject extends Activity {
	/**
	 * Key sent as the Url extra to the help activities and passed to fetchAideAffiche.
	 */
	static final String ECRAN = "Graphique1";
	
	/**
	 * Month shown, from 1 to 12. It is used as a 1-based index into the month-name arrays, so it
	 * must stay in that range.
	 */
	public int CompteurMois;
	/**
	 * Shown month as yyyyMM, e.g. 201304 for April 2013. The arrow handlers change it together
	 * with CompteurMois.
	 */
	public int CompteurMoisAn;
	public String LibMois;
	public GraphicalView mChartView;
	/**
	 * Y-axis maximum and toast threshold, read from the graphmaxcrisesjour preference in onCreate.
	 */
	public int MaxCrisesJour;
	public String applang;
	/**
	 * Cursor reused across the day queries. It is closed before each new query and again in
	 * onStop, onDestroy and onBackPressed.
	 */
	public Cursor cursor;
	/**
	 * One total per day, from index 0 for day 1 to index 30 for day 31. The initial values are
	 * overwritten by every createChart.
	 */
	public int valores[] = { 6,7,5,3,10,5,2,6,9,5,7,6,9,10,3,6,7,2,1,1,5,8,9,4,5,1,6,9,9,10,7};
	/**
	 * Month the database is queried for, as yyyyMM. onCreate sets it to the current month before
	 * the first createChart.
	 */
	public int AnneeMois = 201304;
	
	public String TAG = "GeneratedChartImiject";
	public String aide = "";
	public boolean aAfficher = true; 

	public String[] tableauMois = { "Janv", "Fev", "Mars", "Avril", "Mai", "Juin", "Juil", "Août", "Sept", "Oct", "Nov",
			"Dec" };
	public String[] tableauMoisEn = { "Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov",
			"Dec" };

	public String[] tableauMoisEs = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			"Septiembre", "Octubre", "Noviembre", "Diciembre" };

	TextView textmoisanne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bar_char_imiject_activity);

		String MaxCrisesJourString = PreferenceManager.getDefaultSharedPreferences(GeneratedChartImiject.this)
				.getString("graphmaxcrisesjour", "6");
		// Integer.parseInt throws NumberFormatException if the preference holds non-numeric text.
		MaxCrisesJour = Integer.parseInt(MaxCrisesJourString);

		Locale locale = Locale.getDefault();
		SimpleDateFormat DateFormat = new SimpleDateFormat("yyyyMM");
		Date Today = new Date();

		// Formats today as yyyyMM and parses it, so April 2013 gives 201304.
		AnneeMois = Integer.parseInt(DateFormat.format(Today));
		
		Log.i(TAG, "AnneeMois " + AnneeMois);

		// Runs before applang, CompteurMois and CompteurMoisAn are set below. It relies only on
		// AnneeMois, and getBarDemoDataset sets applang itself.
		createChart();

		applang = Locale.getDefault().getLanguage();

		final ImageView imageleft = (ImageView) findViewById(R.id.imageleft);
		imageleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Going back from January moves to December of the previous year: 201401 - 100 +
				// 11 = 201312.
				if (CompteurMois == 1) {
					CompteurMois = 12;
					CompteurMoisAn = (CompteurMoisAn - 100) + 11;
				} else {
					CompteurMoisAn = CompteurMoisAn - 1;
					CompteurMois = CompteurMois - 1;
				}

				AnneeMois = CompteurMoisAn;

				textmoisanne = (TextView) findViewById(R.id.textmoisannee);

				int annee = CompteurMoisAn / 100;

				// French names for fr, Spanish names for es, and English names for any other
				// language.
				if (applang.equals("fr") != true) {
					if (applang.equals("es")) {
						LibMois = tableauMoisEs[CompteurMois - 1];
					} else {
						LibMois = tableauMoisEn[CompteurMois - 1];
					}

				} else {
					LibMois = tableauMois[CompteurMois - 1];
				}

				textmoisanne.setText(LibMois + " " + annee);

				mChartView.repaint();
				createChart();
			}
		});

		final ImageView imageright = (ImageView) findViewById(R.id.imageright);
		imageright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Going forward from December moves to January of the next year: 201312 + 100 - 11
				// = 201401.
				if (CompteurMois == 12) {
					CompteurMois = 1;
					CompteurMoisAn = (CompteurMoisAn + 100) - 11;
				} else {
					CompteurMoisAn = CompteurMoisAn + 1;
					CompteurMois = CompteurMois + 1;
				}

				AnneeMois = CompteurMoisAn;

				textmoisanne = (TextView) findViewById(R.id.textmoisannee);

				int annee = CompteurMoisAn / 100;

				if (applang.equals("fr") != true) {
					if (applang.equals("es")) {
						LibMois = tableauMoisEs[CompteurMois - 1];
					} else {
						LibMois = tableauMoisEn[CompteurMois - 1];
					}

				} else {
					LibMois = tableauMois[CompteurMois - 1];
				}

				textmoisanne.setText(LibMois + " " + annee);

				createChart();
				mChartView.repaint();

			}
		});

		// The first label comes from Calendar's current month, which matches the AnneeMois set
		// above.
		textmoisanne = (TextView) findViewById(R.id.textmoisannee);

		Calendar c = Calendar.getInstance();
		int jour = c.get(Calendar.DATE); // Format: 01-31
		int mois = c.get(Calendar.MONTH) + 1; // Format: 01-12
		int annee = c.get(Calendar.YEAR);

		if (applang.equals("fr") != true) {
			if (applang.equals("es")) {
				LibMois = tableauMoisEs[mois - 1];
			} else {
				LibMois = tableauMoisEn[mois - 1];
			}

		} else {
			LibMois = tableauMois[mois - 1];
		}

		textmoisanne.setText(LibMois + " " + annee);

		// The counters start at the current month, so year 2013 and month 4 give 201304. The arrow
		// handlers read them, so they must be set before any click.
		CompteurMoisAn = (annee * 100) + mois;
		CompteurMois = mois;

		afficherAide();
	}

	
	/**
	 * Fills valores with each day's total for AnneeMois, then replaces the chart view in
	 * layout_chart with a new bar chart. The view's data comes from getBarDemoDataset, which
	 * queries the same days again. The renderer comes from getBarDemoRenderer, followed by
	 * setChartSettings.
	 */
	public void createChart() {
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();

		for (int iDx = 0; iDx < 31; iDx++) {

			// Date key in the form yyyyMMdd, so AnneeMois 201304 and iDx 4 give 20130405. All 31
			// days are queried, even in shorter months.
			int DateAtester = (AnneeMois * 100) + (iDx + 1);

			// Closes the previous day's cursor before replacing it.
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}

			cursor = dbCon.fetchSumCrisesImijectDate(DateAtester);
			startManagingCursor(cursor);
			cursor.moveToFirst();

			// Reads the TOT_CRISE column of the first row as text, then parses it below.
			String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));

			valores[0] = 10;

			int TOT_CRISES_JOUR = Integer.parseInt(Total);

			// A toast is raised for each day whose total is above MaxCrisesJour, the Y-axis
			// maximum.
			if (TOT_CRISES_JOUR > MaxCrisesJour) {
				ShowToast(getString(R.string.msg_max_crises_jour1) + " " + MaxCrisesJour + " "
						+ getString(R.string.msg_max_crises_jour2));
			}

			// Totals of zero or below are stored as 0.
			if (TOT_CRISES_JOUR > 0) {
				valores[iDx] = TOT_CRISES_JOUR;
			} else {
				valores[iDx] = 0;
			}
		}

		// Only the last day's cursor is still open at this point.
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();

		CategorySeries series = new CategorySeries("Grafico de barras");

		for (int i = 0; i < valores.length; i++) {
			series.add(valores[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series.toXYSeries());

		// Elementos necessrios para criar o grfico
		XYMultipleSeriesRenderer renderer = getBarDemoRenderer();

		setChartSettings(renderer);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chart);
		// Removes the old view before adding the new one, so repeated calls keep a single chart in
		// the layout.
		layout.removeView(mChartView);

		mChartView = ChartFactory.getBarChartView(this, getBarDemoDataset(), renderer, BarChart.Type.DEFAULT);
		layout.addView(mChartView);

	}

	/**
	 * Re-reads the 31 day totals for AnneeMois into valores and wraps them in a single-series
	 * dataset. The series title names the month and year. Each day's cursor is closed inside the
	 * loop.
	 */
	private XYMultipleSeriesDataset getBarDemoDataset() {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		crisesTable dbCon = new crisesTable(this);
		dbCon.open();

		int TOT_CRISES_JOUR = 0;

		for (int iDx = 0; iDx < 31; iDx++) {

			int DateAtester = (AnneeMois * 100) + (iDx + 1);

			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}

			cursor = dbCon.fetchSumCrisesImijectDate(DateAtester);
			startManagingCursor(cursor);
			cursor.moveToFirst();

			String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
				
			TOT_CRISES_JOUR = Integer.parseInt(Total);

		// Stores the parsed total when the query returned rows, and 0 otherwise.
		if (cursor.getCount() > 0) {	

				valores[iDx] = TOT_CRISES_JOUR;
			} else {
				valores[iDx] = 0;
			}
			
			stopManagingCursor(cursor);	
			cursor.close();
		}

		dbCon.close();

		applang = Locale.getDefault().getLanguage();

		// Splits yyyyMM: 201304 gives year 2013 and month 4, and the month is the 1-based index
		// into the name arrays.
		int AnneeAffichee = AnneeMois / 100;
		int ResteMois = AnneeMois % 100;

		if (applang.equals("fr") != true) {
			if (applang.equals("es")) {
				LibMois = tableauMoisEs[ResteMois - 1];
			} else {
				LibMois = tableauMoisEn[ResteMois - 1];
			}

		} else {
			LibMois = tableauMois[ResteMois - 1];
		}

		CategorySeries series = new CategorySeries(
				getString(R.string.txt_graph_crisesImiject) + " " + LibMois + " " + AnneeAffichee);

		for (int i = 0; i < valores.length; i++) {
			series.add(valores[i]);
		}

		dataset.addSeries(series.toXYSeries());

		return dataset;
	}

	/**
	 * Creates the base renderer with one red series renderer, matching the single series in the
	 * dataset.
	 */
	public XYMultipleSeriesRenderer getBarDemoRenderer() {

		// Cores a se usar no grfico
		int[] cores = new int[] { Color.RED, Color.GREEN };
		PointStyle[] estilos = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		// setChartSettings runs after this and replaces these margins and the label, axis title and
		// legend sizes.
		int[] margins = { 30, 40, 15, 15 };

		renderer.setMargins(margins);
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setBarSpacing(0);
		renderer.setLegendTextSize(15);
		

		/*
		 * A srie simples possui apenas uma cor e estilo
		 */
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.RED);
		renderer.addSeriesRenderer(r);

		return renderer;
	}

	/**
	 * Sets axes, grid, colours and sizes on the renderer from getBarDemoRenderer. It must run
	 * after that method, because it overrides its margins and text sizes.
	 */
	private void setChartSettings(XYMultipleSeriesRenderer renderer) {

		int[] margins = { 30, 40, 70, 45 };

		renderer.setMargins(margins);
		renderer.setShowLegend ( true );

		renderer.setAxesColor(getResources().getColor(R.color.blue_fonce));
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		// X runs from 0.5 to 31.5, which leaves half a bar's room at both ends of the 31 bars. Y
		// runs from 0 to MaxCrisesJour.
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(31.5);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(MaxCrisesJour);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Zero automatic X labels, so only the text labels added below appear.
		renderer.setXLabels(0);
		renderer.setXLabelsAngle(-50);

		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setZoomEnabled(true, true);

		// Shows the grid
		
		renderer.setShowCustomTextGrid(true);
		
		renderer.setShowGridY(true);
		renderer.setShowGridX(true);

		
		// Adapt text sizes
		
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // Converts 12sp to pixels for this screen, so the text scales with density and the user's
	    // font size.
	    float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
		renderer.setLabelsTextSize(val);
		renderer.setAxisTitleTextSize(val);
		
		 float valLegend = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
		renderer.setLegendTextSize(valLegend);
		
	    float valLegendHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, metrics);
	    // 70sp in pixels, rounded to the nearest int for setLegendHeight.
	    int valLegendHeightInt = Math.round(valLegendHeight); 
		renderer.setLegendHeight(valLegendHeightInt);
		
		
		// Toggles so that positions 0, 2, …, 30 show their number and odd positions get an empty
		// label.
		boolean UnSurDeux = true;
		// Adds days to X axis, labelling one day out of two
		for (int iDx = 0; iDx < 31; iDx++) {

			if (UnSurDeux) {
				renderer.addXTextLabel(iDx, String.valueOf(iDx));
				UnSurDeux = false;
			} else {
				renderer.addXTextLabel(iDx, "");
				UnSurDeux = true;
			}
		}

	}

	@Override
	// Inflate the menu; this adds items to the action bar if it is present.
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_gestion_chart, menu);

		return true;
	}

	// Respond to the action bar's Up/Home button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// True marks the item as handled; unrecognised items go to the superclass.
		boolean consommer = true;

		switch (item.getItemId()) {
		case android.R.id.home:

			// Finishes and starts MainActivity with CLEAR_TOP, which clears activities above an
			// existing MainActivity.
			finish();

			Intent mainActivity = new Intent(this, MainActivity.class);
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainActivity);

			break;

		case R.id.help:

			// Opens help for this screen, keyed by ECRAN.
			Intent appel = new Intent(GeneratedChartImiject.this, AaideActivity.class);

			appel.putExtra("Url", ECRAN);

			startActivity(appel);

			break;

		case R.id.exportg:

			Export_graph();

			break;

		case R.id.quitter:

			finish();

			break;

		default:
			consommer = super.onOptionsItemSelected(item);
		}

		return consommer;
	}
	
	
	@Override
	public void onBackPressed() {

	    // Closes the shared cursor before going to GraphiquesActivity.
	    if ((cursor !=null) && (!cursor.isClosed())) {
	 		   cursor.close();
	 		  }
	    
		Intent appel = new Intent(GeneratedChartImiject.this, GraphiquesActivity.class);

		startActivity(appel);

		finish();
	}
	
	public void onDestroy() {
		super.onDestroy();
		if ((cursor !=null) && (!cursor.isClosed())) {
 		   cursor.close();
 		  }
	}
	
	public void onStop()
	{
	   super.onStop(); //Always call the superclass method first
	   
	   // Closing here as well as in onDestroy releases the cursor once the screen is hidden. The
	   // checks skip a cursor that is absent or already closed.
	   if ((cursor !=null) && (!cursor.isClosed())) {
		   cursor.close();
		  }
	}
	
	// Fait apparitre l'aide si besoin 
		public void afficherAide() 
		{		
			// Counts the rows fetchAideAffiche returns for ECRAN. When there are none,
			// AaidePromptActivity is started with ECRAN as its Url extra.
			crisesTable dbCon = new crisesTable(this);
			dbCon.open();

			Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
			startManagingCursor(cursor);

			int NbrEnreg = cursor.getCount();

			stopManagingCursor(cursor);
			cursor.close();

			dbCon.close();

			if (NbrEnreg > 0) {
				aAfficher = false;

			} else 
			{
				aAfficher = true;
			}
			
			if (aAfficher)
			{
			    Intent appel =  new Intent(GeneratedChartImiject.this, AaidePromptActivity.class);                   
			    appel.putExtra("Url", ECRAN);   
			    startActivity(appel);	
			}
		}

	public void ShowToast(String TextToast) {
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Overrides the Activity method. super.startManagingCursor runs only when SDK_INT is below
	 * 3.2, which for an integer means API levels 1 to 3. On later levels this call does nothing,
	 * and the callers close their cursors themselves.
	 */
	public void startManagingCursor(Cursor cursor) {
		if (android.os.Build.VERSION.SDK_INT < 3.2)
		{
		    super.startManagingCursor(cursor);
		}
	}

	/**
	 * Writes the chart for the shown month to a PNG under external storage, then lists every file
	 * in that folder in a dialog. Picking a file opens a share chooser for it.
	 */
	public void Export_graph() {

		// Brings AnneeMois and the label back in line with the counters before the view is
		// captured.
		AnneeMois = CompteurMoisAn;

		textmoisanne = (TextView) findViewById(R.id.textmoisannee);

		int annee = CompteurMoisAn / 100;

		if (applang.equals("fr") != true) {
			if (applang.equals("es")) {
				LibMois = tableauMoisEs[CompteurMois - 1];
			} else {
				LibMois = tableauMoisEn[CompteurMois - 1];
			}

		} else {
			LibMois = tableauMois[CompteurMois - 1];
		}

		textmoisanne.setText(LibMois + " " + annee);

		mChartView.repaint();
		// The bitmap is taken from the view that is currently in the layout.
		Bitmap bitmap = mChartView.toBitmap();
		File file;
		try {
			// The name uses the month number without padding, e.g. chart-injections-4-2013.png.
			// On any failure a toast says so and no dialog opens.
			file = new File(Environment.getExternalStorageDirectory(),
					"/CalviBex/Charts/Injections/" + "chart-injections-" + CompteurMois + "-" + annee + ".png");
			file.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			ShowToast("L'export du graphique a échoué");
			return;
		}

		// Rebuilds the chart after the capture.
		createChart();

		File directory = Environment.getExternalStorageDirectory();

		final File file1 = new File(directory + "/CalviBex/Charts/Injections/");
		// Holds the file names only, in the order File.list returns them. The same array backs
		// both the dialog items and the lookup on click.
		final String[] listefichiers = file1.list();

		ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);

		builder.setIcon(R.drawable.ic_launcher);

		builder.setTitle(getString(R.string.dia_exportg));
		builder.setItems(listefichiers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String FileApartager = listefichiers[which];

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("image/png");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.txt_mail_sujet_database_share));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						getString(R.string.dia_choix_database_share_body) + " " + FileApartager);
				// Attaches the chosen file as a file Uri built from the folder and the picked
				// name.
				sharingIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(file1, FileApartager)));
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_exportg)));

			}
		}).setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
			// Cancel only dismisses the dialog.
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.show();

	}

	
}
