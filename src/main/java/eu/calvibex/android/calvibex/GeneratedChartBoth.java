/*
 * Shows one month of daily totals as a bar chart with two series, the crises sum and the imiject
 * sum from crisesTable, in day slots 1 to 31. onCreate reads the per-day maximum from preferences,
 * sets the month to today's YYYYMM and calls createChart, which fills crisesJour and imijectJour
 * and puts a new chart view into layout_chart. Left and right arrow images step CompteurMois and
 * CompteurMoisAn, copy the latter into AnneeMois, which is the month every query reads, and
 * redraw. The menu leads to help, home, quitting, or a PNG export of the chart that can then be
 * shared. The shared cursor field is closed before each reuse and again on back, stop and destroy.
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
import android.view.MenuInflater;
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

public class GeneratedChartBoth extends Activity {

    /**
     * Key for this screen, used both to look up whether the help prompt was already shown and as
     * the "Url" extra passed to the help activities.
     */
    static final String ECRAN = "Graphique1";

    /**
     * Per-day crises totals, index = day - 1, 31 slots; createChart overwrites every slot before
     * anything is drawn, so these initial values never reach the chart.
     */
    public int[] crisesJour = {6, 7, 5, 3, 10, 5, 2, 6, 9, 5, 7, 6, 9, 10, 3, 6, 7, 2,
                                1, 1, 5, 8, 9, 4, 5, 1, 6, 9, 9, 10, 7};

    /**
     * Per-day imiject totals, indexed like crisesJour and likewise overwritten on each chart
     * build.
     */
    public int[] imijectJour = {6, 7, 5, 3, 10, 5, 2, 6, 9, 5, 7, 6, 9, 10, 3, 6, 7, 2,
                                1, 1, 5, 8, 9, 4, 5, 1, 6, 9, 9, 10, 7};

    /**
     * Month whose data is queried, as YYYYMM; onCreate replaces this initial value with the
     * current month.
     */
    public int AnneeMois = 201304;

    /**
     * Displayed month number, 1 to 12, used to index the month-name tables; the arrow handlers
     * keep it in step with CompteurMoisAn.
     */
    public int CompteurMois;
    /**
     * Displayed month as YYYYMM, the source copied into AnneeMois on navigation and export.
     */
    public int CompteurMoisAn;
    /**
     * Per-day limit from preferences: the top of the Y axis and the threshold above which a day's
     * total triggers a toast.
     */
    public int MaxCrisesJour;

    public String TAG = "GeneratedChartBoth";

    public GraphicalView mChartView;
    TextView  textmoisanne;

    public String aide = "";

    /**
     * Set by afficherAide: true when no record says the help prompt for this screen was already
     * handled.
     */
    public boolean aAfficher = true;

    /**
     * Shared query cursor; each use closes the previous one first, and the lifecycle methods close
     * whatever is still open.
     */
    public Cursor cursor;

    /**
     * French month names, 12 entries indexed by month - 1; chosen when the device language is
     * "fr".
     */
    public String[] tableauMois = {"Janv", "Fev", "Mars", "Avril", "Mai",
                                    "Juin", "Juil", "Août", "Sept", "Oct", "Nov", "Dec"};

    /**
     * English names, chosen for any language other than "fr" and "es".
     */
    public String[] tableauMoisEn = {"Jan", "Feb", "March", "April", "May",
                                    "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

    /**
     * Spanish names, chosen when the device language is "es".
     */
    public String[] tableauMoisEs = {"Enero", "Febrero", "Marzo", "Abril", "Mayo",
                                    "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    public String LibMois;
    public String applang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bar_char_both_activity);

        String MaxCrisesJourString;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MaxCrisesJourString = prefs.getString("graphmaxcrisesjour", "6");
        // A non-numeric preference value makes parseInt throw a NumberFormatException here.
        MaxCrisesJour = Integer.parseInt(MaxCrisesJourString);

        Locale locale = Locale.getDefault();
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyyMM");
        Date Today = new Date();
        // Today's date formatted as yyyyMM, e.g. April 2013 gives 201304, so the first chart shows
        // the current month.
        AnneeMois = Integer.parseInt(sdf.format(Today));
        Log.i(TAG, "AnneeMois " + AnneeMois);

        // Runs before applang is set below; getBarDemoDataset sets applang itself, so the first
        // build still gets a language.
        createChart();

        applang = Locale.getDefault().getLanguage();

        ImageView imageleft = (ImageView) findViewById(R.id.imageleft);
        imageleft.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               // Stepping back from January: e.g. 201401 gives (201401 - 100) + 11 = 201312, and
               // CompteurMois wraps to 12.
               if (CompteurMois == 1) {
                   CompteurMois = 12;
                   // AAAAMM: January -> December of the previous year
                   CompteurMoisAn = (CompteurMoisAn-100) + 11;
               } else {
                   // Inside a year, YYYYMM moves by 1 along with the month number.
                   CompteurMoisAn--;
                   CompteurMois--;
               }
               // createChart reads AnneeMois, so it must be updated before the rebuild below.
               AnneeMois = CompteurMoisAn;
               textmoisanne = (TextView) findViewById(R.id.textmoisannee);
               // Integer division drops the month digits: 201312 / 100 = 2013.
               int annee = CompteurMoisAn / 100;
               if (!applang.equals("fr")) {
                   if (applang.equals("es"))
                       LibMois = tableauMoisEs[CompteurMois - 1];
                   else
                       LibMois = tableauMoisEn[CompteurMois - 1];
               } else
                   LibMois = tableauMois[CompteurMois - 1];
               textmoisanne.setText(LibMois + " " + annee);
               mChartView.repaint();
               // Rebuilds the chart for the new month and swaps the new view into the layout.
               createChart();
           }
        });
        ImageView imageright = (ImageView) findViewById(R.id.imageright);
        imageright.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {

               // Stepping forward from December: e.g. 201312 gives (201312 + 100) - 11 = 201401,
               // and CompteurMois wraps to 1.
               if (CompteurMois == 12) {
                   CompteurMois = 1;
                   // AAAAMM: December -> January of the next year
                   CompteurMoisAn = (CompteurMoisAn+100) - 11;
               } else {
                   CompteurMoisAn++;
                   CompteurMois++;
               }
               AnneeMois = CompteurMoisAn;
               textmoisanne = (TextView) findViewById(R.id.textmoisannee);
               int annee = CompteurMoisAn / 100;
               if (!applang.equals("fr")) {
                   if (applang.equals("es"))
                       LibMois = tableauMoisEs[CompteurMois - 1];
                   else
                       LibMois = tableauMoisEn[CompteurMois - 1];
               } else
                   LibMois = tableauMois[CompteurMois - 1];
               textmoisanne.setText(LibMois + " " + annee);
               createChart();
               mChartView.repaint();
           }
        });

        textmoisanne = (TextView) findViewById(R.id.textmoisannee);

        // The label and counters use Calendar; they agree with AnneeMois because both come from
        // the current date.
        Calendar calendar = Calendar.getInstance();
        int jour = calendar.get(Calendar.DAY_OF_MONTH);
        int mois = calendar.get(Calendar.MONTH) + 1;
        int annee = calendar.get(Calendar.YEAR);
        if (!applang.equals("fr")) {
            if (applang.equals("es"))
                LibMois = tableauMoisEs[mois-1];
            else
                LibMois = tableauMoisEn[mois-1];
        } else
            LibMois = tableauMois[mois-1];
        textmoisanne.setText(LibMois + " " + annee);

        // Same YYYYMM layout as AnneeMois: April 2013 gives 2013 * 100 + 4 = 201304.
        CompteurMoisAn = annee*100 + mois;
        CompteurMois = mois;

		// May open the help prompt for this screen on top of the chart.
		afficherAide();
    }

    public void createChart () {

        crisesTable dbCon = new crisesTable(this);
        dbCon.open();

        for (int iDx=0; iDx<31 ;iDx++) {
            // Builds a YYYYMMDD key: AnneeMois 201304 and iDx 4 give 20130405; days 29 to 31 are
            // queried for every month, so all 31 slots get a value.
            int DateAtester = (AnneeMois * 100) + (iDx + 1);

            // Closes the cursor from the previous query or an earlier build before the field is
            // reassigned.
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();

            cursor = dbCon.fetchSumCrisesDate(DateAtester);
            startManagingCursor(cursor);

            cursor.moveToFirst();
            // The daily sum is read from column TOT_CRISE as a string and parsed to an int.
            String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
            int TOT_CRISES_JOUR =  Integer.parseInt(Total);
            // Totals above MaxCrisesJour go past the top of the Y axis, so a toast warns about
            // them.
            if (TOT_CRISES_JOUR > MaxCrisesJour) {
                ShowToast(getString(R.string.msg_max_crises_jour1) + " " + MaxCrisesJour + " "
                            + getString(R.string.msg_max_crises_jour2));
            }
            // Totals of zero or less are stored as 0.
            if (TOT_CRISES_JOUR > 0)
                crisesJour[iDx] = TOT_CRISES_JOUR;
            else
                crisesJour[iDx] = 0;

            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();

            cursor = dbCon.fetchSumCrisesImijectDate(DateAtester);
            startManagingCursor(cursor);
            cursor.moveToFirst();
            int TOT_IMIJECT_JOUR = Integer.parseInt(cursor.getString(cursor.getColumnIndex("TOT_CRISE")));
            if (TOT_IMIJECT_JOUR > MaxCrisesJour) {
                ShowToast(getString(R.string.msg_max_crises_jour1) + " " + MaxCrisesJour + " "
                        + getString(R.string.msg_max_crises_jour2));
            }
            if (TOT_IMIJECT_JOUR > 0)
                imijectJour[iDx] = TOT_IMIJECT_JOUR;
            else
                imijectJour[iDx] = 0;

        }
        // The loop closes every earlier cursor itself; only the last one is still open here.
        stopManagingCursor(cursor);
        cursor.close();

        dbCon.close();

        CategorySeries series = new CategorySeries("Grafico de barras");

        int i = 0;
        for (i=0; i< crisesJour.length ;i++) {
            series.add(crisesJour[i]);
        }

        CategorySeries seriesI = new CategorySeries("Grafico de barras");
        for (i=0; i< imijectJour.length ;i++) {
            seriesI.add(imijectJour[i]);
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        dataset.addSeries(series.toXYSeries());
        dataset.addSeries(seriesI.toXYSeries());

        XYMultipleSeriesRenderer renderer = getBarDemoRenderer();
        setChartSettings(renderer);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_chart);
        // Removing the previous chart view before adding the new one keeps a single chart in the
        // layout.
        layout.removeView(mChartView);
        // The drawn data comes from getBarDemoDataset, which queries again and titles both series
        // with the month name and year.
        mChartView = ChartFactory.getBarChartView(this, getBarDemoDataset(), renderer,
                BarChart.Type.DEFAULT);
        layout.addView(mChartView);
    }

    private XYMultipleSeriesDataset getBarDemoDataset() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        crisesTable dbCon = new crisesTable(this);
        dbCon.open();

        for (int iDx=0; iDx<31 ;iDx++) {
            // Same YYYYMMDD key as createChart, e.g. 201304 and day 31 give 20130431.
            int DateAtester = (AnneeMois * 100) + (iDx + 1);
            cursor = dbCon.fetchSumCrisesDate(DateAtester);
            startManagingCursor(cursor);
            cursor.moveToFirst();
            String Total = cursor.getString(cursor.getColumnIndex("TOT_CRISE"));
            int TOT_CRISES_JOUR =  Integer.parseInt(Total);
            if (TOT_CRISES_JOUR > MaxCrisesJour) {
                ShowToast(getString(R.string.msg_max_crises_jour1) + " " + MaxCrisesJour + " "
                        + getString(R.string.msg_max_crises_jour2));
            }
            if (TOT_CRISES_JOUR > 0)
                crisesJour[iDx] = TOT_CRISES_JOUR;
            else
                crisesJour[iDx] = 0;

            // Closes the crises cursor before the field is reused for the imiject query.
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();

            cursor = dbCon.fetchSumCrisesImijectDate(DateAtester);
            startManagingCursor(cursor);
            cursor.moveToFirst();

            int TOT_IMIJECT_JOUR = Integer.parseInt(cursor.getString(cursor.getColumnIndex("TOT_CRISE")));
            if (TOT_IMIJECT_JOUR > 0)
                imijectJour[iDx] = TOT_IMIJECT_JOUR;
            else
                imijectJour[iDx] = 0;

            // Here each cursor is released inside the loop, so none is left open after it.
            stopManagingCursor(cursor);
            cursor.close();
        }

        dbCon.close();
        // Refreshed here so that the build called from onCreate, before applang is assigned there,
        // still picks a month-name table.
        applang = Locale.getDefault().getLanguage();
        int AnneeAffichee = AnneeMois / 100;
        // Splits YYYYMM: 201304 gives year 2013 and month 4, and month 4 selects index 3, e.g.
        // "Avril" when the language is "fr".
        int ResteMois = AnneeMois % 100;
        if (!applang.equals("fr")) {
            if (applang.equals("es"))
                LibMois = tableauMoisEs[ResteMois-1];
            else
                LibMois = tableauMoisEn[ResteMois-1];
        } else
            LibMois = tableauMois[ResteMois-1];
        CategorySeries series = new CategorySeries(getString(R.string.txt_graph_crises) + " " +
                                                    LibMois + " " + AnneeAffichee);
        int i;
        for (i=0; i< crisesJour.length ;i++) {
            series.add(crisesJour[i]);
        }
        // Added first, so it pairs with the first series renderer (blue); the imiject series pairs
        // with the second (red).
        dataset.addSeries(series.toXYSeries());

        CategorySeries seriesI = new CategorySeries(getString(R.string.txt_graph_crisesImiject) + " " +
                                                LibMois + " " + AnneeAffichee);
        for (i=0; i< imijectJour.length ;i++) {
            seriesI.add(imijectJour[i]);
        }

        dataset.addSeries(seriesI.toXYSeries());

        return dataset;
    }

    public XYMultipleSeriesRenderer getBarDemoRenderer() {
        int[] colors = { Color.RED, Color.GREEN  };
        PointStyle[] styles = { PointStyle.CIRCLE, PointStyle.DIAMOND };

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // setChartSettings later replaces these margins and the label, axis title and legend sizes.
        renderer.setMargins(new int[] { 30, 40, 15, 15 });

        renderer.setAxisTitleTextSize(20);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(20);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setBarSpacing(0);
        renderer.setLegendTextSize(15);

        // Series renderers pair with dataset series in the order added: blue for crises, red for
        // imiject.
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);
        SimpleSeriesRenderer s = new SimpleSeriesRenderer();
        s.setColor(Color.RED);
        renderer.addSeriesRenderer(s);
        return renderer;
    }


    private void setChartSettings(XYMultipleSeriesRenderer renderer) {

        // Replaces the margins from getBarDemoRenderer, with more room at the bottom for the
        // legend and the angled labels.
        renderer.setMargins(new int[] { 30, 40, 70, 45 });
        renderer.setShowLegend(true);
        renderer.setAxesColor(getResources().getColor(R.color.blue_fonce));
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, android.graphics.Color.BLACK);
        // From 0.5 to 31.5 the axis spans 31 unit-wide slots, one per day of the fetched month.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(31.5);
        renderer.setYAxisMin(0);
        // Fixed Y range: the chart does not grow for totals above MaxCrisesJour.
        renderer.setYAxisMax(MaxCrisesJour);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // Zero turns off the automatic numeric X labels, so only the text labels added below
        // appear.
        renderer.setXLabels(0);
        renderer.setXLabelsAngle(-50);

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);

        // Zoom is off on both axes, so the fixed axis ranges stay as set.
        renderer.setZoomEnabled(false, false);

        renderer.setShowCustomTextGrid(true);
        renderer.setShowGridY(true);
        renderer.setShowGridX(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 10 sp to pixels for this screen, e.g. 20 px at a density of 2 with default font
        // scale, so text keeps a readable size on every screen.
        float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
        renderer.setLabelsTextSize(val);
        renderer.setAxisTitleTextSize(val);

        val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
        renderer.setLegendTextSize(val);

        // Legend height of 70 sp, rounded to whole pixels because setLegendHeight takes an int.
        float valLegend = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, metrics);
        int valLegendInt = Math.round(valLegend);
        renderer.setLegendHeight(valLegendInt);

        // label every other day on the X axis
        boolean UnSurDeux = true;
        int iDx;

        // Alternates labelled and blank positions: x = 0 gets "0", x = 1 gets "", x = 2 gets "2",
        // up to "30" at x = 30.
        for (iDx=0; iDx<31; iDx++) {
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
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_gestion_chart, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        boolean appel_super = true;

        // Up button: this activity ends and MainActivity is brought forward, with activities above
        // it cleared.
        if (item.getItemId() == android.R.id.home) {
                finish();

                Intent k = new Intent(this, MainActivity.class);
                k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(k);
                appel_super = false;

        }
          else if (item.getItemId() == R.id.help) {
                // Opens the help page for this screen, with ECRAN as the "Url" extra.
                Intent i = new Intent(this, AaideActivity.class);

                i.putExtra("Url", ECRAN);
                startActivity(i);
                appel_super = false;

        }
          else if (item.getItemId() == R.id.exportg) {
                Export_graph();
                appel_super = false;

        }
          else if (item.getItemId() == R.id.quitter) {
                finish();
                appel_super = false;
        }

        // Items not handled above go to the default handling; handled items report true.
        if (appel_super) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {

        // Releases the shared cursor before leaving.
        if ((cursor != null) && (!cursor.isClosed()))
            cursor.close();

        // Back returns to GraphiquesActivity rather than to whatever screen was below this one.
        Intent k = new Intent(this, GraphiquesActivity.class);
        startActivity(k);
        finish();
    }


    public void onDestroy() {
        super.onDestroy();
        // Any cursor still held by the field is closed when the activity goes away.
        if ((cursor != null) && (!cursor.isClosed()))
            cursor.close();
    }

    public void onStop() {
        super.onStop();
        // Also closed on stop, since createChart leaves the field set to an open cursor.
        if ((cursor != null) && (!cursor.isClosed()))
            cursor.close();
    }

    public void afficherAide() {

        int NbrEnreg;
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
        // Any row returned for this screen means its help prompt is not shown again; this local
        // cursor is separate from the shared field.
        Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
        startManagingCursor(cursor);
        NbrEnreg = cursor.getCount();
        stopManagingCursor(cursor);
        cursor.close();
        dbCon.close();
        if (NbrEnreg > 0) {
            aAfficher = false;
        }
        else {
            aAfficher = true;
        }

        // Only with no record for ECRAN does the prompt activity start.
        if (aAfficher) {
            Intent i = new Intent(GeneratedChartBoth.this, AaidePromptActivity.class);
            i.putExtra("Url", ECRAN);
            startActivity(i);
        }
    }

    public void ShowToast (String TextToast) {
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, TextToast, duration);
        toast.show();
    }

    public void startManagingCursor (Cursor c) {
        // SDK_INT is an int compared with 3.2, so only values 1 to 3 pass the cursor to the
        // framework; elsewhere cursors are not managed and the code closes them itself.
        if (Build.VERSION.SDK_INT <3.2)
            super.startManagingCursor(c);
    }

    public void Export_graph() {

        // Syncs AnneeMois and the month label with the counters before the view is captured.
        AnneeMois = CompteurMoisAn;
        textmoisanne = (TextView) findViewById(R.id.textmoisannee);
        int annee = CompteurMoisAn / 100;
        if (!applang.equals("fr")) {
            if (applang.equals("es"))
                LibMois = tableauMoisEs[CompteurMois - 1];
            else
                LibMois = tableauMoisEn[CompteurMois - 1];
        } else
            LibMois = tableauMois[CompteurMois - 1];
        textmoisanne.setText(LibMois + " " + annee);
        mChartView.repaint();

        // Captures the chart view currently in the layout as a bitmap.
        Bitmap bitmap = mChartView.toBitmap();

        try {
            // Example: CompteurMois 4 and year 2013 give chart-attacks-injections-4-2013.png. If
            // the write fails, a toast says so and no dialog opens.
            File chart_file = new File(Environment.getExternalStorageDirectory(), "/CalviBex/Charts/Both/chart-attacks-injections-" + CompteurMois + "-" + annee + ".png");
            // Creates the folder tree on the first export.
            chart_file.getParentFile().mkdirs();
            FileOutputStream fOut = new FileOutputStream(chart_file);
            // PNG is lossless; the quality argument 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        }catch (Exception e) {e.printStackTrace(); ShowToast("L'export du graphique a échoué"); return;}

        // Rebuilds the chart view after the export.
        createChart();

        final File directory = Environment.getExternalStorageDirectory();
        File maDir = new File(directory + "/CalviBex/Charts/Both/");
        // Lists every file in the export folder, so the dialog offers earlier exports as well as
        // the one just written.
        final String[] listefichiers = maDir.list();

        ContextThemeWrapper themedContext = new ContextThemeWrapper( this, R.style.AlertDialogCustom );
        AlertDialog.Builder ABuilder = new AlertDialog.Builder(themedContext);

        ABuilder.setIcon(R.drawable.ic_launcher);
        ABuilder.setTitle(getString(R.string.dia_exportg));

        ABuilder.setItems(listefichiers, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped entry in the same array given to setItems.
                String FileApartager = listefichiers[which];

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                        getString(R.string.txt_mail_sujet_database_share));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getString(R.string.dia_choix_database_share_body) + " " + FileApartager);
                // Attaches the chosen file as a file URI for the receiving app.
                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(maDir, FileApartager)));
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_exportg)));
            }
        }).setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
            // No action, so the dialog simply closes.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = ABuilder.create();
        alert.show();

    }

}
