/*
 * Shows one month of daily crisis totals from a crisesTable database as a bar chart and lets the
 * user page to earlier or later months, export the chart as a PNG and share exported files.
 * onCreate reads a per-day threshold from the default shared preferences, sets AnneeMois to the
 * current yyyyMM, builds the chart, labels the month and seeds the month counters from the
 * calendar. The arrow icons shift CompteurMoisAn and CompteurMois, copy the counter into AnneeMois
 * and call createChart. createChart queries the 31 days, warns on days above the threshold and
 * swaps in a new chart view built by getBarDemoDataset, which runs the same queries again. The
 * shared cursor field is closed before each reuse and again in the back, stop and destroy
 * callbacks.
 */
package eu.calvibex.android.calvibex;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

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

public class GeneratedChart extends Activity {

	/**
	 * Screen key sent as the "Url" extra to both help activities and used by afficherAide to look
	 * up whether the help prompt was already recorded.
	 */
	static final String ECRAN = "Graphique1";
	
	/**
	 * One slot per day, where index iDx holds day iDx+1. createChart and getBarDemoDataset
	 * overwrite all 31 slots before any chart is drawn, so these starting numbers never reach the
	 * screen.
	 */
	public int[] valores = { 6,7,5,3,10,5,2,6,9,5,7,6,9,10,3,6,7,2,1,1,5,8,9,4,5,1,6,9,9,10,7 };
	
	/**
	 * Month being charted, in year*100+month form, for example 202403 for March 2024. onCreate
	 * replaces this starting value, and the arrows and Export_graph set it from CompteurMoisAn.
	 */
	public int AnneeMois = 201304;
    
    public Cursor cursor;
    
    public String TAG = GeneratedChart.class.getSimpleName();
    
   	public GraphicalView mChartView;
   	
   	public String aide = "";

   	public boolean aAfficher = true;
   	
    public String applang;
    
    /**
     * Month names are picked by index month-1: the French table when the language is "fr", the
     * Spanish one for "es", and the English one for any other language.
     */
    public String[] tableauMois = { "Janv","Fev","Mars","Avril","Mai","Juin","Juil","Août","Sept","Oct","Nov","Dec" };
    public String[] tableauMoisEn = { "Jan","Feb","March","April","May","June","July","Aug","Sept","Oct","Nov","Dec" };
    public String[] tableauMoisEs = { "Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre" };
    public String LibMois;
    
    /**
     * CompteurMoisAn has the same yyyyMM form as AnneeMois, while CompteurMois is its month alone
     * (1 to 12). Both must change together or the label and the chart will disagree.
     */
    public int CompteurMoisAn;
    public int CompteurMois;
    
    TextView textmoisanne;
    
    // limitation de la saisie des crises par jour, MaxCrisesJour est la valeur maxi par défaut
  	public int MaxCrisesJour;
  	
    // Creation ecran
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // recup paramètre limite de saisie crises par jour
        SharedPreferences Defaultsharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as a string with a default of "6". A value that is not an
        // integer makes parseInt throw, and the result also becomes the top of the Y axis.
        String MaxCrisesJourString = Defaultsharedpreferences.getString("graphmaxcrisesjour", "6");
        MaxCrisesJour = Integer.parseInt(MaxCrisesJourString);  
        
        // définition de la date en cours
        Locale locale = Locale.getDefault();
        // Formats today as yyyyMM and parses it back, so March 2024 gives "202403" and then
        // 202403.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		Date Today = new Date();
		String StrDate = df.format(Today);
		AnneeMois = Integer.parseInt(StrDate);
		Log.i(TAG, "AnneeMois " +  AnneeMois);
		 
        setContentView(R.layout.bar_char_activity);
        // The chart is built before applang is set here, which works because getBarDemoDataset
        // assigns applang itself.
        createChart();
        
        // recup langue par défaut 
		applang=java.util.Locale.getDefault().getLanguage();
		
		// configuration affichage icone gauche
      	ImageView imageleft = (ImageView) findViewById(R.id.imageleft); 
      	imageleft.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
            	// Going back from January wraps to December of the year before: 202401 - 100 + 11
            	// = 202312.
            	if ( CompteurMois == 1) {
        			CompteurMois = 12;
        			CompteurMoisAn = CompteurMoisAn - 100 + 11;
        		}
        		else {
        			CompteurMoisAn = CompteurMoisAn - 1;
        			CompteurMois = CompteurMois - 1;
        		}
        		// createChart queries whatever AnneeMois holds, so the counter has to be copied
        		// here before the chart is rebuilt.
        		AnneeMois = CompteurMoisAn;
        		textmoisanne = (TextView) findViewById(R.id.textmoisannee);
        		int annee = CompteurMoisAn / 100;
        	    
        	    // Affichage libellé du Mois
        	    if ( !( applang.equals("fr") ) )
        	  		{	if ( applang.equals("es"))
        	  			{
        	  			LibMois = tableauMoisEs[CompteurMois -1];
        	  			}
        	  		else
        	  			{
        	  			LibMois = tableauMoisEn[CompteurMois -1];
        	  			}
        	  		}
        	  	else
        	  		{
        	  		LibMois = tableauMois[CompteurMois -1];
        	  		}
        	   	textmoisanne.setText(LibMois + " " +  annee);
        		mChartView.repaint();
        		// createChart removes the current chart view and adds a new one, so the newly
        		// chosen month is what appears.
        		createChart();
              }
          });
      	
      	// configuration affichage icone droite
      	ImageView imageright = (ImageView) findViewById(R.id.imageright); 
      	imageright.setOnClickListener(new View.OnClickListener() {
              public void onClick(View view) {
            	// Going forward from December wraps to January of the next year: 202312 + 100 - 11
            	// = 202401.
            	if ( CompteurMois == 12) {
        			CompteurMois = 1;
        			CompteurMoisAn = CompteurMoisAn + 100 - 11;
        		}
        		else {
        			CompteurMoisAn = CompteurMoisAn + 1;
        			CompteurMois = CompteurMois + 1;
        		}
        		AnneeMois = CompteurMoisAn;
        		textmoisanne = (TextView) findViewById(R.id.textmoisannee);
        		int annee = CompteurMoisAn / 100;
        	    
        	    // Affichage libellé du Mois
        	    if ( !( applang.equals("fr") ) )
        	  		{	if ( applang.equals("es"))
        	  			{
        	  			LibMois = tableauMoisEs[CompteurMois -1];
        	  			}
        	  		else
        	  			{
        	  			LibMois = tableauMoisEn[CompteurMois -1];
        	  			}
        	  		}
        	  	else
        	  		{
        	  		LibMois = tableauMois[CompteurMois -1];
        	  		}
        	   	textmoisanne.setText(LibMois + " " +  annee);
        		mChartView.repaint();
        		createChart();
              }
          });
        
        textmoisanne = (TextView) findViewById(R.id.textmoisannee);
        // recuperation mois en cours
        Calendar c1 = Calendar.getInstance();
        // Month from Calendar is zero-based, hence the +1, so index mois-1 into the name tables
        // runs from 0 to 11.
        int jour = c1.get(Calendar.DAY_OF_MONTH);
        int mois = c1.get(Calendar.MONTH) + 1;
        int annee = c1.get(Calendar.YEAR);
        
        // Affichage libellé du Mois
		if ( !( applang.equals("fr") ) )
	  		{	if ( applang.equals("es"))
	  			{
	  			LibMois = tableauMoisEs[mois -1];
	  			}
	  		else
	  			{
	  			LibMois = tableauMoisEn[mois -1];
	  			}
	  		}
	  	else
	  		{
	  		LibMois = tableauMois[mois -1];
	  		}
	   	textmoisanne.setText(LibMois + " " +  annee);
	   	// Seeds the counters the arrows step from, for example 2024 and 3 give 202403. This
	   	// matches the AnneeMois set earlier unless the month changed in between.
	   	CompteurMoisAn = annee*100 + mois;
	   	CompteurMois = mois;
	   	// Runs last, after the screen is built, because it may start the help prompt activity on
	   	// top of it.
	   	afficherAide();
    }

    // Mise à jour du graphique
    public void createChart()
	{
    	// Boucle sur chaque jour du mois pour compter les crises de chaque jour
    	crisesTable dbCon = new crisesTable(this);
    	// The database stays open for all 31 queries and is closed once after the loop.
    	dbCon.open();
    	for (int iDx = 0; iDx < 31; iDx++){
    		// Builds a yyyyMMdd number, for example 202403 * 100 + 4 + 1 = 20240305. Days 29 to 31
    		// are queried for every month, so short months also produce numbers such as 20240231.
    		int DateAtester = (AnneeMois * 100) + iDx + 1;
    		// Closes the cursor from the previous day before the field is reassigned, so only one
    		// cursor is open at a time.
    		if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
        	}
    		cursor = dbCon.fetchSumCrisesDate(DateAtester);
	        startManagingCursor(cursor);
	        cursor.moveToFirst();
	        String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
	        
	        // test de code
	        valores[0] = 10;
	        
	        // A total that is null or not numeric makes Integer.parseInt throw
	        // NumberFormatException and ends the rebuild.
	        int TOT_CRISES_JOUR = Integer.parseInt(Total);
	        
	        // diffusion message warning si dépassement seuil crise/jour
	        if (TOT_CRISES_JOUR > MaxCrisesJour) {
				// The check runs once per day, so a month with several days above the threshold
				// queues several long toasts.
				ShowToast(getString(R.string.msg_max_crises_jour1) + " " + MaxCrisesJour + " " + getString(R.string.msg_max_crises_jour2));  
	        	}
 	        
	        // Negative totals are stored as 0.
	        if (TOT_CRISES_JOUR > 0){
	        	valores[iDx] = TOT_CRISES_JOUR;
	        } else {
	        	valores[iDx] = 0;
	        }
    	}// fin boucle jour
    	// Inside the loop only the earlier cursors are closed, so the cursor from the 31st day is
    	// closed here.
    	stopManagingCursor(cursor);
        cursor.close();
        dbCon.close();
    	
		// Récupération valeurs
        CategorySeries series = new CategorySeries("Grafico de barras");
        for (int i = 0; i < valores.length; i++) {
          series.add(valores[i]);
        }
        
        // Paramétrage chart
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series.toXYSeries());
		XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
		setChartSettings(renderer);
		
		// Affichage chart
	    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chart);
	    // The old view is removed first so that the layout holds only one chart. The data drawn
	    // comes from getBarDemoDataset, which runs the daily queries again.
	    layout.removeView(mChartView);
	    mChartView = ChartFactory.getBarChartView(this, getBarDemoDataset(), renderer, BarChart.Type.DEFAULT);
	    layout.addView(mChartView);
	}
    
    // Récupération des informations à afficher
	private XYMultipleSeriesDataset getBarDemoDataset() {
    	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    	
    	crisesTable dbCon = new crisesTable(this);
        dbCon.open();
    	
    	// Boucle sur chaque jour du mois pour compter les crises de chaque jour
    	for (int iDx = 0; iDx < 31; iDx++){
    		// Same yyyyMMdd key as in createChart, for example 20240305 for index 4 of March 2024.
    		int DateAtester = AnneeMois * 100 + (iDx+1);
            if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
        	}
            cursor = dbCon.fetchSumCrisesDate(DateAtester);
            startManagingCursor(cursor);
            cursor.moveToFirst();
            String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
            int TOT_CRISES_JOUR = Integer.parseInt(Total);
            
            // getCount is tested only after the TOT_CRISE column has been read from the first row.
            if (cursor.getCount() > 0)
            {
            	valores[iDx] = TOT_CRISES_JOUR; 
            }
            else
            {
                valores[iDx] = 0;
            }
            
            // The cursor is closed on every pass here, so the field is already closed when the
            // loop ends.
            stopManagingCursor(cursor);
            cursor.close();
    	}
    	dbCon.close();
    	
    	applang=java.util.Locale.getDefault().getLanguage();
    	
    	// Splits AnneeMois, for example 202403 gives year 2024 and month 3, which maps to index 2
    	// in the name tables.
    	int AnneeAffichee = AnneeMois / 100;
	    int ResteMois = AnneeMois % 100;
    	
    	// Affichage libellé du Mois
	    if ( !( applang.equals("fr") ) )
    		{	if ( applang.equals("es"))
    			{
    			LibMois = tableauMoisEs[ResteMois-1];
    			}
    		else
    			{
    			LibMois = tableauMoisEn[ResteMois-1];
    			}
    		}
    	else
    		{
    		LibMois = tableauMois[ResteMois-1];
    		}
    	
    	// Récupération valeurs
        CategorySeries series = new CategorySeries( getString(R.string.txt_graph_crises2) + " " + LibMois + " " + AnneeAffichee);
        for (int i = 0; i < valores.length; i++) {
          series.add(valores[i]);
        }
        // addition à la base
        dataset.addSeries(series.toXYSeries());
        
    	return dataset;
    }
	
	public XYMultipleSeriesRenderer getBarDemoRenderer() {
	    int[] colors = new int[] { Color.BLUE, Color.GREEN };
	    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
	    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	    // setChartSettings runs after this method and sets the margins and text sizes again, so
	    // its values are the ones that take effect.
	    renderer.setMargins(new int[] { 30, 40, 15, 15 });
	    renderer.setAxisTitleTextSize(20);
	    renderer.setChartTitleTextSize(20);
	    renderer.setLabelsTextSize(20);
	    renderer.setLabelsColor(Color.BLACK);
	    renderer.setBarSpacing(0);
	    renderer.setLegendTextSize(15);
	    // A single series renderer matches the single series that getBarDemoDataset adds.
	    SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(Color.BLUE);
        renderer.setGridColor(Color.LTGRAY);
        renderer.addSeriesRenderer(r);
	    return renderer;
	  }
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
	    renderer.setMargins(new int[] { 30, 40, 70, 45 });
	    renderer.setShowLegend(true);
	    renderer.setAxesColor(getResources().getColor(R.color.blue_fonce));
	    // définition axe X
	    renderer.setXLabelsColor(Color.BLACK);
	    renderer.setYLabelsColor(0, Color.BLACK);
	    // The half-unit padding on each side leaves room for the first and last bars across the 31
	    // day positions.
	    renderer.setXAxisMin(0.5);
	    renderer.setXAxisMax(31.5);
	    renderer.setYAxisMin(0);
	    // The Y axis stops at the warning threshold, so days above it reach past the top of the
	    // chart. Zooming is enabled on both axes below.
	    renderer.setYAxisMax(MaxCrisesJour);
	    
	    renderer.setYLabelsAlign(Paint.Align.RIGHT);
	    
	    // Turns off the automatic numeric X labels so that only the text labels added in the loop
	    // at the end appear.
	    renderer.setXLabels(0);
	    renderer.setXLabelsAngle(-50);
	    // fond du graphique
	    renderer.setApplyBackgroundColor(true);
	    renderer.setBackgroundColor(Color.WHITE);
	    
	    renderer.setMarginsColor(Color.WHITE);
	    
	    renderer.setZoomEnabled(true, true);
	    
	    renderer.setShowCustomTextGrid(true);
	    
	    renderer.setShowGridY(true);
	    renderer.setShowGridX(true);
	    
	    // écriture des chiffres en adaptation avec la résolution de l'appareil
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // Converts 12 sp to pixels using the screen density and the user's font scale, so label
	    // size follows the device settings.
	    float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
	    
	    renderer.setLabelsTextSize(val);
	    renderer.setAxisTitleTextSize(val);
	    
	    float valLegend = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);
   	    renderer.setLegendTextSize(valLegend);
    
   	    valLegend = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, metrics);
   	    // The legend height takes whole pixels, so the 70 sp value is rounded.
   	    int valLegendInt = Math.round(valLegend);
	    renderer.setLegendHeight(valLegendInt);
	    
	    // Graduation axe X affichage des 1 sur 2
	    boolean UnSurDeux = true;
	    // Adds labels at positions 0 to 30. Even positions show their number and odd positions get
	    // an empty string, so every second bar is numbered.
	    for (int iDx = 0; iDx < 31; iDx++){
	    	if (UnSurDeux)
	    	{
	    		renderer.addXTextLabel(iDx, String.valueOf(iDx));
	    		UnSurDeux = false;
	    	}
	    	else {
	    	    renderer.addXTextLabel(iDx, "");
	    	    UnSurDeux = true;
	    	}
    	}
	    
	  }
    
    // Options du menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_gestion_chart, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean result = true;
       switch (item.getItemId())
       {
       case R.id.exportg :
    	   Export_graph();
       break;
       
       case R.id.quitter:
    	   finish();
       break;
       
       case R.id.help:
    	   Intent intenth = new Intent(this, AaideActivity.class);
	       intenth.putExtra("Url", ECRAN);
	       startActivity(intenth);
       break;
       
       // Closes this screen and returns to MainActivity. CLEAR_TOP removes any activities above an
       // existing MainActivity instead of stacking a new one.
       case android.R.id.home:
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		break;
       
       default:
          // Items not handled here go to the default handling, and its result is returned.
          result = super.onOptionsItemSelected(item);
          break;
          }
       return result;
    }
  
    // appel google analytics
    @Override
    protected void onStart() {
    	super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    	}
    // fin module google analytics
    
    //Permet de supprimer les fuites de mémoire mise par managedquery
    @Override
    public void onBackPressed() {
    	// Back does not return to the previous activity. It closes the cursor, opens
    	// GraphiquesActivity and then finishes this screen.
    	if (cursor != null && !cursor.isClosed()) {
            cursor.close();
		}
    	Intent intent = new Intent(GeneratedChart.this, GraphiquesActivity.class);
		startActivity(intent);
		finish();
	}
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
		// The isClosed guard lets this close run safely after onStop or onBackPressed have already
		// closed the same cursor.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
    
    @Override
	public void onStop() {
    	super.onStop();
    	// Analytics tracking stops in the same callback where onStart began it.
    	EasyTracker.getInstance(this).activityStop(this);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
    
    // Appel affichage aide si nécessaire
  	public void afficherAide()
  	{
  		crisesTable dbCon = new crisesTable(this);
  		dbCon.open();
  		
  		// A local cursor that hides the field. Any row recorded for ECRAN means the prompt has
  		// already been handled, so it is not shown again.
  		Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
  		startManagingCursor(cursor);
  		int NbrEnreg = cursor.getCount();
  		stopManagingCursor(cursor);
  		cursor.close();
  		dbCon.close();
  		if (NbrEnreg > 0)
  		{
  			aAfficher = false;
  		}
  		else
  		{
  			aAfficher = true;
  		}
  	    if ( aAfficher ) {
  	    	Intent intent = new Intent(this, AaidePromptActivity.class);
  	    	intent.putExtra("Url", ECRAN);
  	    	startActivity(intent);
  	    } 
  	}
  	
  	// affichage toast
    public void ShowToast(String TextToast)
    {
    	Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
    	toast.show();
     }
    
    // gestion ActivityCompat d'anciennes version android < 3.2
    @SuppressLint("NewApi")
    @Override
    public void startManagingCursor(Cursor c) {
    	// Every cursor in this screen is closed explicitly by the code that opened it. Activity
    	// management is requested only when this version test passes.
    	if (Build.VERSION.SDK_INT < 3.2)
           super.startManagingCursor(c);
    }
    
    // Export du graphique consultation au format image.
    public void Export_graph()
    {
    	// Resets AnneeMois and the month label from the counters before capture, so the image and
    	// its file name describe the month on screen.
    	AnneeMois = CompteurMoisAn;
		textmoisanne = (TextView) findViewById(R.id.textmoisannee);
		int annee = CompteurMoisAn / 100;
	    // Affichage libellé du mois
	    if ( !( applang.equals("fr") ) )
	  		{	if ( applang.equals("es"))
	  			{
	  			LibMois = tableauMoisEs[CompteurMois -1];
	  			}
	  		else
	  			{
	  			LibMois = tableauMoisEn[CompteurMois -1];
	  			}
	  		}
	  	else
	  		{
	  		LibMois = tableauMois[CompteurMois -1];
	  		}
	   	textmoisanne.setText(LibMois + " " +  annee);
		mChartView.repaint();
		
		// Captures the chart view as it currently stands, with no new database query.
		Bitmap bitmap = mChartView.toBitmap();
	    
        try
        {
            // Example name: chart-3-2024.png, with the month not zero-padded. If the write fails,
            // a toast says so and no dialog opens.
            File file = new File(Environment.getExternalStorageDirectory(),"/CalviBex/Charts/Attacks/chart-" + CompteurMois + "-" + annee + ".png");
            // Creates the CalviBex/Charts/Attacks folders if they do not exist. Exporting the same
            // month again gives the same name, so the file is overwritten.
            file.getParentFile().mkdirs();
            FileOutputStream output = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowToast("L'export du graphique a échoué");
            return;
        }
        
        // Rebuilds the chart view after the export has been written.
        createChart();
        
        // remplissage tableau noms des fichiers
        File directory = Environment.getExternalStorageDirectory();
    	File file = new File(directory + "/CalviBex/Charts/Attacks");
        // Lists the bare file names in the export folder. These names become the dialog items, and
        // tapping one turns that name back into a full path inside the folder.
        final String[] listefichiers = file.list();
        
		// Boite dialogue choix fichier
        ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(getString(R.string.dia_exportg));
        // clic sur choix du fichier à partager
        builder.setItems(listefichiers, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) 
        	{
            	// recup libellé du fichier cliqué
            	String FileApartager = listefichiers[which];
            	// partage du fichier en pièce jointe
            	
            	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_mail_sujet_database_share));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dia_choix_database_share_body) + " " + FileApartager);
                // Attaches the chosen PNG as a file Uri, built from the export folder and the
                // chosen name.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file, FileApartager)));

                startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_exportg)));
            }} );
        // The cancel button has no action of its own. Pressing it only closes the dialog.
        builder.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                  }
                });
	        		        
		builder.show();
    }	 
}
