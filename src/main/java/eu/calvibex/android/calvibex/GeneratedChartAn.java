/*
 * Draws a bar chart of monthly crisis totals for one calendar year and lets the user page between
 * years, export the chart as a PNG and share a saved export. onCreate reads the y-axis limit from
 * preferences and starts at the current year. createChart and getBarDemoDataset each query
 * crisesTable for the twelve monthly sums of Annee. The chart view is then rebuilt with styling
 * from getBarDemoRenderer followed by setChartSettings. Annee, valores and the cursor field are
 * shared state: the arrow buttons change Annee before rebuilding, and every query reuses the one
 * cursor field that the lifecycle methods close.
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
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GeneratedChartAn extends Activity {
	/**
	 * Shared by createChart, getBarDemoDataset and the lifecycle methods; each query closes the
	 * cursor still held here before storing a new one, and onStop, onDestroy and onBackPressed
	 * close any cursor left open.
	 */
	public Cursor cursor;
	public int[] crisesJour = {6, 7, 5, 3, 1, 5, 2, 6, 9, 5, 7, 6};
    /**
     * Twelve monthly totals, index 0 for January through 11 for December; the starting numbers are
     * overwritten by the query passes before a chart is drawn.
     */
    public int[] valores = {6, 7, 5, 3, 1, 5, 2, 6, 9, 5, 7, 6};
    /**
     * Year shown by the chart; onCreate replaces this value with the current year and the arrow
     * buttons move it by one.
     */
    public int Annee = 2014;
    public int CompteurMois;
    public int CompteurMoisAn;
    public GraphicalView mChartView;
    public String applang;
    /**
     * Upper bound of the y axis, read from the graphmaxcrisesmois preference.
     */
    public int MaxCrisesMois;
    public String LibMois;
    
    
    TextView textmoisanne;
    
    public String TAG = "GeneratedChartAn";
    public String aide = "";
	public  boolean aAfficher = true;
	public String[] tableauMois = {"Janv", "Fev", "Mars", "Avril", "Mai", "Juin", "Juil", "Août", "Sept", "Oct", "Nov", "Dec"};
	public String[] tableauMoisEn = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
	public String[] tableauMoisEs = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    /**
     * Key sent as the Url extra to the help screens and used by afficherAide to look up stored
     * help rows for this screen.
     */
    static final String ECRAN = "Graphique1";
    
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bar_char_an_activity);
	
		
		 // Lire le nombre maximum de crises pour l'affichage du graphique
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String MaxCrisesMoisString = sharedPreferences.getString("graphmaxcrisesmois", "100");
		// The preference is stored as a string; a value that is not a whole number makes parseInt
		// throw and creation fails.
		MaxCrisesMois = Integer.parseInt(MaxCrisesMoisString);
		
		 // Extraire l'annee de la date du jour
		Locale language = Locale.getDefault();
	    SimpleDateFormat sdfAnnee = new SimpleDateFormat ("yyyy");
	    java.util.Date Today = new java.util.Date();
	    Annee = Integer.parseInt(sdfAnnee.format(Today));
	    
	    // The chart for the current year is built before the arrow listeners are attached and
	    // before the year label is set below.
	    createChart();
	    
	    applang = Locale.getDefault().getLanguage();
	    
	    	// Navigation sur les annees
			ImageView imageleft = (ImageView) findViewById(R.id.imageleft);
			imageleft.setOnClickListener(new View.OnClickListener() {
				
				public void onClick( View v )
				{
					
				    	 // Steps back one year: the label shows the new year, then createChart
				    	 // queries that year and swaps in a new chart view.
				    	 Annee = Annee - 1;
				     
				     textmoisanne = (TextView) findViewById(R.id.textmoisannee);
				     textmoisanne.setText(""+Annee);
				     
				     mChartView.repaint();
				     createChart();
				     
					}

				});
			
			
			ImageView imageright = (ImageView) findViewById(R.id.imageright);
			imageright.setOnClickListener(new View.OnClickListener() {
				
				public void onClick( View v )
				{
					
					Annee = Annee + 1;
					
				     textmoisanne = (TextView) findViewById(R.id.textmoisannee);
				     textmoisanne.setText(""+Annee);
				     
				     mChartView.repaint();
				     createChart();
					}

				});
	    
		
		     // Calculer mois
				Calendar c1 = Calendar.getInstance();
				int jour = c1.get(Calendar.DATE);
			
				int mois = c1.get(Calendar.MONTH)+1;
				int annee = c1.get(Calendar.YEAR);
				
				
				textmoisanne = (TextView) findViewById(R.id.textmoisannee);
			    textmoisanne.setText(""+annee);
			     
			    // Year and month packed as yyyymm; March 2014 gives 2014*100+3 = 201403.
			    CompteurMoisAn = annee * 100 + mois;
			    CompteurMois = mois;
  
  // Runs last, so the help prompt activity, if started, opens over the finished chart.
  afficherAide();
	}
	// createChart
	public void createChart()
	{
		// Reads the twelve monthly totals of Annee and replaces the chart view with a new one.
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		
		
		for (int iDx = 0; iDx < 12; iDx++)
		{
			// Key of the first day of each month as yyyymmdd; for Annee 2014 and iDx 2 this
			// gives (201403)*100+1 = 20140301.
			int DateAtester = (Annee * 100 + (iDx + 1)) * 100 + 1;
			
			// Closes the previous month's cursor, or one left from an earlier pass, before the
			// field is reused.
			if(cursor != null && !cursor.isClosed()){cursor.close();}
			cursor = dbCon.fetchSumCrisesDateMois(DateAtester);
			startManagingCursor(cursor);
			cursor.moveToFirst();
			
			// The month's sum comes back as a string in the TOT_CRISE column; parseInt throws if
			// it is not numeric.
			String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
			valores[0] = 10;
			
			int TOT_CRISES_MOIS = Integer.parseInt(Total); 
			// Totals of zero or below are stored as 0.
			if (TOT_CRISES_MOIS > 0)
			{
				valores[iDx] = TOT_CRISES_MOIS;
			}
			else
			{
				valores[iDx] = 0;
			}
		}
		
		// Only the last month's cursor is still open here; each earlier one was closed at the
		// start of the next iteration.
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();
		
		 CategorySeries series = new CategorySeries("Grafico de barras");
	        for (int i = 0; i < valores.length; i++) 
	        {
	            series.add(valores[i]);
	        }
	        
	        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	        dataset.addSeries(series.toXYSeries());
	        
	        // setChartSettings runs after getBarDemoRenderer and replaces its text sizes with
	        // screen-scaled ones. Swapping the two calls would keep the fixed 20 and 15 pixel
	        // sizes.
	        XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
	        setChartSettings(renderer); 
	          
	        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chart);
	        // The old chart view is removed before the new one is added, so the layout holds one
	        // chart at a time.
	        layout.removeView(mChartView);
	        // The bars come from getBarDemoDataset, which runs the twelve monthly queries again
	        // and titles the series with the year.
	        mChartView = ChartFactory.getBarChartView(this, getBarDemoDataset(), renderer, BarChart.Type.DEFAULT);
	        layout.addView(mChartView);
	        
	}  
		
		
	/**
	 * Returns one series of twelve monthly totals for Annee, titled with that year; each
	 * month's cursor is closed inside the loop.
	 */
	private XYMultipleSeriesDataset getBarDemoDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		
		for (int iDx = 0; iDx < 12; iDx++)
		{
			int DateAtester = (Annee * 100 + (iDx + 1)) * 100 + 1;
			
			if(cursor != null && !cursor.isClosed()){cursor.close();}
			cursor = dbCon.fetchSumCrisesDateMois(DateAtester);
			
			
			startManagingCursor(cursor);
			cursor.moveToFirst();
			
			String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
			int TOT_CRISES_MOIS = Integer.parseInt(Total); 
			
			// A month whose query returns no row is stored as 0.
			if (cursor.getCount() > 0)
			{
				valores[iDx] = TOT_CRISES_MOIS;
			}
			else
			{
				valores[iDx] = 0;
			}
			
			stopManagingCursor(cursor);
			cursor.close();
			
		}
		
		dbCon.close();
		
		
		
		
        // Legend text is the resource string followed by the year, so the displayed year also
        // appears in the legend.
        CategorySeries series = new CategorySeries(getString(R.string.txt_graph_crises2) + " " + Annee);
        
        for (int i = 0; i < valores.length; i++) 
        {
            series.add(valores[i]);
        }
        dataset.addSeries(series.toXYSeries());
        
        return dataset;
	}
	                   

	public XYMultipleSeriesRenderer getBarDemoRenderer() {
	        int[] colors = new int[] { Color.BLUE, Color.GREEN };
	        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
	        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	        // Margins are top, left, bottom and right in pixels, the order achartengine uses.
	        renderer.setMargins(new int[] {30, 60, 50, 10});
	        renderer.setAxisTitleTextSize(20);
	        renderer.setChartTitleTextSize(20);
	        renderer.setLabelsTextSize(20);
	        renderer.setLabelsColor(Color.BLACK);
	        // Zero spacing draws neighbouring monthly bars with no gap.
	        renderer.setBarSpacing(0.0);
	        renderer.setLegendTextSize(15); // Taille de la police pour la legende
	        
        
	       SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	       
	                  
	       r.setColor(Color.BLUE);
	       renderer.setGridColor(Color.LTGRAY);
	                
	       renderer.addSeriesRenderer(r);
	       // Each bar shows its total as text, 17 pixels high.
	       renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
	       renderer.getSeriesRendererAt(0).setChartValuesTextSize(17);
	        
       
	        return renderer;       
	 }
	 
	
	 
	 private void setChartSettings(XYMultipleSeriesRenderer renderer) 
	 {           
		 renderer.setMargins(new int[] {30, 60, 50, 10});
		 renderer.setShowLegend(true);
		 renderer.setAxesColor(getResources().getColor(R.color.blue_fonce));
		 
		 renderer.setXLabelsColor(Color.BLACK);
		 renderer.setYLabelsColor(0, Color.BLACK);
		 
		 // The range from 0.5 to 12.5 leaves half a unit on each side, so the bars at x = 1
		 // through 12 are drawn in full.
		 renderer.setXAxisMin(0.5);
	     renderer.setXAxisMax(12.5);
	     
	     renderer.setYAxisMin(0.0);
	
	
	     // A month total above MaxCrisesMois extends past the initial top of the y axis.
	     renderer.setYAxisMax(MaxCrisesMois);
	     renderer.setYLabelsAlign(Paint.Align.RIGHT);
	           
	     // No automatic x labels are drawn, so only the text labels 1 to 12 added at the end
	     // appear.
	     renderer.setXLabels(0);
	               
		 renderer.setXLabelsAngle(-50);   
			            
		 renderer.setApplyBackgroundColor(true);
		 renderer.setBackgroundColor(Color.WHITE);
		         
		 renderer.setMarginsColor(Color.WHITE);
		 renderer.setZoomEnabled(true,true);
		 renderer.setShowCustomTextGrid(true);
		 
		 renderer.setShowGridY(true);
		 renderer.setShowGridX(true);
		 
		 DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        
		 // 10sp converted to pixels for this screen; with a scaled density of 2 this gives 20
		 // pixels.
		 float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
	     renderer.setLabelsTextSize(val);

	     val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
	     renderer.setAxisTitleTextSize(val);
		
	     // Calcul de la taille de la police pour la legende
	     val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
	     
	     renderer.setLegendTextSize(val);
	     
	     // Calcul de la hauteur de la legende
	     // Legend height of 70sp, rounded to whole pixels for setLegendHeight.
	     val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, displayMetrics);
	     int valInt = Math.round(val);
	     renderer.setLegendHeight(valInt);
		 
		 
	     // Titre des mois
		 for (int iDx = 1; iDx < 13; iDx++)
		 {
			 // Label n sits under bar n, counting January as month 1.
			 renderer.addXTextLabel(iDx, String.valueOf(iDx));
		 }
		 
		 
	 }
	 
	 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
				getMenuInflater().inflate(R.menu.main_gestion_chart, menu);
				return true;
		}
	 
	   // Detecter les clics sur le menu
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
		    switch (item.getItemId())
		    {
		        // Up button: finishes this screen and starts MainActivity; FLAG_ACTIVITY_CLEAR_TOP
		        // removes any activities above an existing MainActivity in the task.
		        case android.R.id.home :
		        	finish();
	                Intent intent = new Intent(this, MainActivity.class);
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
		            return true;
		        case R.id.help:
		        	Intent aideintent = new Intent(this, AaideActivity.class);
		        	// Tells the help screen which page to show, keyed by ECRAN.
		        	aideintent.putExtra("Url", GeneratedChartAn.ECRAN);
		        	startActivity(aideintent); 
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
	 
	 // Clic sur le bouton retour 
	    @Override
	    public void onBackPressed() {
	    
	    	// Back opens GraphiquesActivity and finishes this screen instead of calling
	    	// super.onBackPressed, so the previous activity in the stack is not simply resumed.
	    	if(cursor != null && !cursor.isClosed()){cursor.close();}
	    	Intent intent = new Intent(GeneratedChartAn.this, GraphiquesActivity.class);
	 		startActivity(intent);
	    	finish();  
	    }
	    
	    
		// On detruit l'activity
		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			// Au cas ou !
			if(cursor != null && !cursor.isClosed()){cursor.close();}
		}
		
		
		@Override
	    
	    public void onStop() {
	    	super.onStop();
	    	// Au cas ou !
	    	if(cursor != null && !cursor.isClosed()){cursor.close();}
	    }
		
		public void afficherAide()
		 {
			 crisesTable dbCon = new crisesTable(this);
			 dbCon.open();
	    	 	    	 
			 Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
			 startManagingCursor(cursor);
		     // Only the row count matters: any row found for ECRAN suppresses the help prompt, and
		     // none starts it.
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
	    	  
		     
		     // Afficher le popup d'aide
		     if (aAfficher)
		     {	
		    	 Intent intent = new Intent(this, AaidePromptActivity.class);
		    	 intent.putExtra("Url", ECRAN);
		    	 startActivity(intent); 
		     }
		 }
		
		
		public void ShowToast(String TextToast)
		{
			Toast toast =  Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
			toast.show();
		}
		
		@Override
		public void startManagingCursor (Cursor cursor)
		{
			// SDK_INT is an int, so this test holds only for API levels up to 3. On later levels
			// the override skips the framework's cursor management, and the cursors are closed by
			// hand.
			if (Build.VERSION.SDK_INT < 3.2)
			{
				super.startManagingCursor(cursor);
			}
		}	
		
		public void Export_graph()
		{
				textmoisanne = (TextView) findViewById(R.id.textmoisannee);
				
			    int annee = Annee;
			    
				
	        	
				// Repaints the current chart before it is captured as a bitmap.
				mChartView.repaint();
				
	        	
			    Bitmap bitmap = mChartView.toBitmap();
			    try 
			    {
			    	// One file per displayed year; exporting the same year again overwrites it. If
			    	// the write fails a toast says so and no dialog is shown.
			    	File file = new File(Environment.getExternalStorageDirectory(),"/CalviBex/Charts/Years/chart-attacks-year-" + annee + ".png");
			    	// Creates the folder path on first export; if it cannot be created, opening
			    	// the stream below fails and the catch shows the toast.
			    	file.getParentFile().mkdirs();
			    	FileOutputStream output = new FileOutputStream(file);
			        // The quality value has no effect for PNG, which is lossless.
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			        output.close();
			    } 
			    catch (Exception e) 
			    {
			    	e.printStackTrace();
			    	ShowToast("L'export du graphique a échoué");
			    	return;
			    }
			    
			    // The chart view is rebuilt after the capture, using the same year.
			    createChart();
				
			    
				final File chroot = Environment.getExternalStorageDirectory();
				final File dossier = new File(chroot+"/CalviBex/Charts/Years/");
				// Lists every file in the export folder, not only the one just written, so exports
				// of other years can be shared too.
				final String[] listefichiers = dossier.list();
				
	        	// Cree une boite de dialogue
		    	ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom);
		 	 	AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		 	 	
		 	 	  
		 	 	// Icone
		 	 	builder.setIcon(R.drawable.ic_launcher);
		 	 	
		 	 	
		 	 	// Titre
		 	   	builder.setTitle(getString(R.string.dia_exportg));
		 	   	
		 	   	// Selectionner la liste
		 	   	
		 	   	builder.setItems(listefichiers, new DialogInterface.OnClickListener() 
		 	   	{
			           public void onClick(final DialogInterface dialog, int which) 
			           {
			        	   // The 'which' argument contains the index position
			               // of the selected item
			        	   String FileApartager = listefichiers[which];
			        	   Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	        	           sharingIntent.setType("image/png");
	        	           sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_mail_sujet_database_share));
	        	           sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dia_choix_database_share_body) + " " + FileApartager);
	        	          
	        	           // Attaches the chosen PNG from the export folder as a file Uri.
	        	           sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(dossier, FileApartager)));
	        	 	        	           
	        	           startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_exportg)));  
			           }
			    });
		 	   	
		 	   	// Bouton Cancel 
		 	   	builder.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() 
		        {
		            // Empty handler; pressing the button closes the dialog without sharing.
		            public void onClick(DialogInterface dialog, int id) 
		            {
		                 	   
		            }
		        });
		 	
		 	   
		 	 builder.show();
		}
}
