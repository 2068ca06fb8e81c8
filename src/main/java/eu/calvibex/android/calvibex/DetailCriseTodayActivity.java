/*
 * Shows the details of one recorded attack, selected by the "numCrise" extra. onCreate reads the
 * attack row through crisesTable, works out the attack duration and the time from treatment to
 * end, formats the times and date for display, then loads the treatments linked to the attack's
 * date and start time into seven fixed text/bullet slots. NbrMillisecondes supplies both time
 * spans and writes its hour and minute parts into the shared HeureTrv and MinutesTrv fields, which
 * onCreate later reuses for its own formatting. The Back key and the menu navigate to other
 * screens, and onStart/onStop report the screen's visibility to EasyTracker.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One attack's detail screen; every view is filled once in onCreate, and nothing is refreshed
 * afterwards.
 */
public class DetailCriseTodayActivity extends Activity {

    /**
     * Start time shown as H:MM or HH:MM.
     */
    private TextView heuredeb;
    /**
     * End time; bound to the view with id commentaireacte.
     */
    private TextView heurefin;
    /**
     * Slot 1, holding O2, or Imiject when no O2 row came before it; trt2 holds Imiject after O2,
     * and trt3 to trt7 hold up to five other medicines.
     */
    private TextView trt1;
    private ImageView puce1;
    private TextView trt2;
    private ImageView puce2;
    private TextView trt3;
    private ImageView puce3;
    private TextView trt4;
    private ImageView puce4;
    private TextView trt5;
    private ImageView puce5;
    private TextView trt6;
    private ImageView puce6;
    private TextView trt7;
    private ImageView puce7;
    /**
     * Treatment time; bound to the view with id datefin.
     */
    private TextView heuretrt;
    private TextView txttraitement;
    private TextView intensite;

    /**
     * Record number from the launching intent; it must parse as an int.
     */
    public String numCrise;
    /**
     * The next three hold times as digit strings such as "930" or "1415", and become "H:MM" text
     * later in onCreate.
     */
    public String heureDebCrise;
    public String heureFinCrise;
    public String heureTrtCrise;
    /**
     * Date as yyyyMMdd digits; characters 0-4, 4-6 and 6-8 are cut out as year, month and day
     * throughout.
     */
    public String dateCrise;
    public String IntensiteCrise;
    public String commentaire;
    public String SideOfAttack;
    /**
     * True once an O2 row has been read, so that a later Imiject row goes to slot 2 instead of
     * slot 1.
     */
    public Boolean BoolTrt;
    /**
     * Hour and minute pieces, shared scratch space written by NbrMillisecondes and by each
     * formatting block in onCreate.
     */
    public String HeureTrv;
    public String MinutesTrv;
    /**
     * Integer forms of the date and start time, used as the key for fetching this attack's
     * treatments.
     */
    public int NumdateCrise;
    public int NumheureDebCrise;
    /**
     * True once any treatment row has been read; if it stays false, slot 1 shows the "no
     * treatment" text.
     */
    public Boolean BoolTrtUsed;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_crise_today);

        Bundle bundle = this.getIntent().getExtras();
        // getExtras() and the "numCrise" key are both read without checks, so a launch must always
        // supply the extra.
        numCrise = bundle.getString("numCrise");


        //recherche des informations de la crise
        Integer NumeroCrise = Integer.parseInt(numCrise);
        crisesTable db1Con = new crisesTable(this);
        db1Con.open();
        // The cursor is read straight away at its current position, so this fetch must return it
        // positioned on the attack's row.
        Cursor mCraises = db1Con.fetchInfosCrise(NumeroCrise);
        startManagingCursor(mCraises);

        dateCrise = mCraises.getString(mCraises.getColumnIndex("datecrise"));
        heureDebCrise = mCraises.getString(mCraises.getColumnIndex("heuredeb"));
        heureFinCrise = mCraises.getString(mCraises.getColumnIndex("heurefin"));
        heureTrtCrise = mCraises.getString(mCraises.getColumnIndex("heuretrt"));
        IntensiteCrise = mCraises.getString(mCraises.getColumnIndex("intensite"));
        commentaire = mCraises.getString(mCraises.getColumnIndex("mediccrise"));
        SideOfAttack = mCraises.getString(mCraises.getColumnIndex("dosage4"));

        String Annee ="", Mois ="", Jour="";
        // The times are compared as plain integers, so 2230 > 115 reliably means the end came
        // after midnight.
        NumdateCrise = Integer.parseInt(dateCrise);
        NumheureDebCrise = Integer.parseInt(heureDebCrise);
        int NumheureFinCrise = Integer.parseInt(heureFinCrise);
        int NumheureTrtCrise = Integer.parseInt(heureTrtCrise);

        //calcul de la durée de la crise (fin le lendemain si l'heure de fin précède l'heure de début)
        String DateTrv="";

        if (NumheureDebCrise > NumheureFinCrise) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                //Extraction de l'année de la date début
                int Annee2 = Integer.parseInt(dateCrise.substring(0,4));
                //Extraction du mois de la date début
                int Mois2 = Integer.parseInt(dateCrise.substring(4,6));
                //Extraction du jour de la date début
                int Jour2 = Integer.parseInt(dateCrise.substring(6,8));

                // getInstance starts from the current moment, and only the date fields are
                // replaced. Calendar's lenient default rolls a day past month end into the next
                // month, e.g. day 31 + 1 gives day 1 of the following month.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Annee2);
                calendar.set(Calendar.MONTH, Mois2-1);
                calendar.set(Calendar.DAY_OF_MONTH, Jour2+1);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                DateTrv = formatter.format(calendar.getTime());

            } catch (Exception e) {
                System.out.println("Exception :" + e);
            }
        }
        // NbrMillisecondes returns now minus the given instant in milliseconds, so in the difference
        // below the current time cancels out, to a few milliseconds that the rounding absorbs.
        long IntervalDeb = NbrMillisecondes(dateCrise,heureDebCrise);
        long IntervalFin;
        // An empty DateTrv means the end is on the same day. Example: start 2230, end 115, so
        // DateTrv is the next day, IntervalDeb - IntervalFin is 2h45 in ms, and duree = 165.
        if(DateTrv.equals("")) {IntervalFin = NbrMillisecondes(dateCrise,heureFinCrise);}
        else {IntervalFin = NbrMillisecondes(DateTrv,heureFinCrise);}
        long duree = (Math.round((IntervalDeb - IntervalFin)/60000.0));

        String Libduree="";
        // Formatting: 165 becomes "2h 45mn", 60 becomes "1h 0mn", and 45 becomes "45mn".
        if(duree > 59) {
            long NbHeures = duree/60;
            long NbMinutes = duree%60;
            Libduree = NbHeures+"h "+NbMinutes+"mn";
        }
        else
        {
            Libduree = duree+"mn";
        }

        final TextView valduree = (TextView) findViewById(R.id.valduree);
        valduree.setText(Libduree);

        //mise en forme de la durée de l'effet du médicament
        DateTrv="";
        // The same next-day rule, applied from the treatment time: a treatment at 2300 with an end
        // at 030 puts the end on the following date.
        if (NumheureTrtCrise > NumheureFinCrise) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                //Extraction de l'année de la date début
                int Annee2 = Integer.parseInt(dateCrise.substring(0,4));
                //Extraction du mois de la date début
                int Mois2 = Integer.parseInt(dateCrise.substring(4,6));
                //Extraction du jour de la date début
                int Jour2 = Integer.parseInt(dateCrise.substring(6,8));

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Annee2);
                calendar.set(Calendar.MONTH, Mois2-1);
                calendar.set(Calendar.DAY_OF_MONTH, Jour2+1);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                DateTrv = formatter.format(calendar.getTime());

            } catch (Exception e) {
                System.out.println("Exception :" + e);
            }
        }
        IntervalDeb = NbrMillisecondes(dateCrise,heureTrtCrise);
        if(DateTrv.equals("")) {IntervalFin = NbrMillisecondes(dateCrise,heureFinCrise);}
        else {IntervalFin = NbrMillisecondes(DateTrv,heureFinCrise);}
        // Time from treatment to the end of the attack, in whole minutes, e.g. treatment 2300 and
        // end 030 give 90, shown as "1h 30mn".
        duree = (Math.round((IntervalDeb - IntervalFin)/60000.0));

        String Libdureeffet="";
        if(duree > 59) {
            long NbHeures = duree/60;
            long NbMinutes = duree%60;
            Libdureeffet = NbHeures+"h "+NbMinutes+"mn";
        }
        else
        {
            Libdureeffet = duree+"mn";
        }

        final TextView valeffet = (TextView) findViewById(R.id.valeffet);
        // A treatment time of 0 is taken as no treatment, and the effect field is left blank.
        if(NumheureTrtCrise > 0) {
            valeffet.setText(Libdureeffet);
        } else {
            valeffet.setText("");
        }

        final TextView valside = (TextView) findViewById(R.id.valside);
        valside.setText(SideOfAttack);

        // Only the first cursor is closed here; db1Con stays open because the treatments query
        // below still needs it.
        mCraises.close();
        stopManagingCursor(mCraises);

        // text view label
        final TextView txt0 = (TextView) findViewById(R.id.textdatedeb);
        // chargement de la police
        Typeface.createFromAsset(getAssets(), "comic.ttf");

        // text view label
        final TextView txt1 = (TextView) findViewById(R.id.textdatefin);
        // text view label
        final TextView txt2 = (TextView) findViewById(R.id.textcommentaireacte);
        // text view label
        final TextView txt3 = (TextView) findViewById(R.id.textintensite);

        //Chargement et mise en forme des données
        int longueur = heureDebCrise.length();

        // Padding to at least three digits: "5" becomes "005" and "45" becomes "045", while the
        // empty string becomes "000".
        if(longueur==0) {
            heureDebCrise = "000";
        }
        if(longueur==1) {
            heureDebCrise = "00"+heureDebCrise;
        }
        if(longueur==2) {
            heureDebCrise = "0"+heureDebCrise;
        }

        longueur = heureDebCrise.length();
        // Three digits are split as H + MM ("930" gives "9:30"), and otherwise the first two
        // digits are the hour ("1415" gives "14:15").
        if(longueur ==3) {
            HeureTrv = heureDebCrise.substring(0,1);
            MinutesTrv = heureDebCrise.substring(1,3);
            heureDebCrise = HeureTrv+":"+MinutesTrv;
        } else {
            HeureTrv = heureDebCrise.substring(0,2);
            MinutesTrv = heureDebCrise.substring(2,4);
            heureDebCrise = HeureTrv+":"+MinutesTrv;
        }
        heuredeb = (TextView) findViewById(R.id.datedeb);
        heuredeb.setText(heureDebCrise);
        //formatage de la date de la crise
        Annee = dateCrise.substring(0,4);
        Mois = dateCrise.substring(4,6);
        Jour = dateCrise.substring(6,8);
        String DateCriseParse=Jour+"/"+Mois+"/"+Annee;
        try {
            SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
            Date mDate = parser.parse(DateCriseParse);
            parser = new SimpleDateFormat("EEEE dd MMMM yyyy");
            DateCriseParse = parser.format(mDate);

        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // text view label
        TextView textaujourdhui = (TextView) findViewById(R.id.aujourdhui);
        textaujourdhui.setText(DateCriseParse+" "+heureDebCrise);

        longueur = heureFinCrise.length();

        //Mise en forme des heures de Fin
        if(longueur==0) {
            heureFinCrise = "000";
        }
        if(longueur==1) {
            heureFinCrise = "00"+heureFinCrise;
        }
        if(longueur==2) {
            heureFinCrise = "0"+heureFinCrise;
        }

        longueur = heureFinCrise.length();
        //Format de l'horaire HH:MM
        if(longueur ==3) {
            HeureTrv = heureFinCrise.substring(0,1);
            MinutesTrv = heureFinCrise.substring(1,3);
            heureFinCrise = HeureTrv+":"+MinutesTrv;
        } else {
            HeureTrv = heureFinCrise.substring(0,2);
            MinutesTrv = heureFinCrise.substring(2,4);
            heureFinCrise = HeureTrv+":"+MinutesTrv;
        }
        heurefin = (TextView) findViewById(R.id.commentaireacte);
        heurefin.setText(heureFinCrise);

        longueur = heureTrtCrise.length();

        //Mise en forme des heures de traitement
        if(longueur==0) {
            heureTrtCrise = "000";
        }
        if(longueur==1) {
            heureTrtCrise = "00"+heureTrtCrise;
        }
        if(longueur==2) {
            heureTrtCrise = "0"+heureTrtCrise;
        }

        longueur = heureTrtCrise.length();
        if(longueur ==3) {
            HeureTrv = heureTrtCrise.substring(0,1);
            MinutesTrv = heureTrtCrise.substring(1,3);
            heureTrtCrise = HeureTrv+":"+MinutesTrv;
        } else {
            HeureTrv = heureTrtCrise.substring(0,2);
            MinutesTrv = heureTrtCrise.substring(2,4);
            heureTrtCrise = HeureTrv+":"+MinutesTrv;
        }

        heuretrt = (TextView) findViewById(R.id.datefin);
        heuretrt.setText(heureTrtCrise);

//mise en forme de l'intensité de la crise
        intensite = (TextView) findViewById(R.id.intensite);
        intensite.setText(IntensiteCrise+"/10");

        final TextView ValCommentaire = (TextView) findViewById(R.id.valCommentaire);
        ValCommentaire.setText(commentaire);

//récupération des médicaments utilisés
        mCraises = db1Con.fetchInfosCriseTraitements(NumdateCrise,NumheureDebCrise);
        startManagingCursor(mCraises);
        // text view label
        txttraitement = (TextView) findViewById(R.id.txttraitement);
        txttraitement.setText(getString(R.string.txt_traitement_attaque));

        // All fourteen views are hidden first, so only the slots the loop fills, or the fallback
        // message, end up visible.
        trt1 = (TextView) findViewById(R.id.trt1);
        trt1.setVisibility(View.GONE);
        puce1 = (ImageView) findViewById(R.id.puce1);
        puce1.setVisibility(View.GONE);

        trt2 = (TextView) findViewById(R.id.trt2);
        trt2.setVisibility(View.GONE);
        puce2 = (ImageView) findViewById(R.id.puce2);
        puce2.setVisibility(View.GONE);

        trt3 = (TextView) findViewById(R.id.trt3);
        trt3.setVisibility(View.GONE);
        puce3 = (ImageView) findViewById(R.id.puce3);
        puce3.setVisibility(View.GONE);

        trt4 = (TextView) findViewById(R.id.trt4);
        trt4.setVisibility(View.GONE);
        puce4 = (ImageView) findViewById(R.id.puce4);
        puce4.setVisibility(View.GONE);

        trt5 = (TextView) findViewById(R.id.trt5);
        trt5.setVisibility(View.GONE);
        puce5 = (ImageView) findViewById(R.id.puce5);
        puce5.setVisibility(View.GONE);

        trt6 = (TextView) findViewById(R.id.trt6);
        trt6.setVisibility(View.GONE);
        puce6 = (ImageView) findViewById(R.id.puce6);
        puce6.setVisibility(View.GONE);

        trt7 = (TextView) findViewById(R.id.trt7);
        trt7.setVisibility(View.GONE);
        puce7 = (ImageView) findViewById(R.id.puce7);
        puce7.setVisibility(View.GONE);

        BoolTrt = false;
        BoolTrtUsed = false;
        int iRupture = 0;

        mCraises.moveToFirst();
        String iString;
        // Each row is placed by medicine name: "O2" always goes to slot 1 with its two dosages
        // shown in minutes and l/m, "Imiject" goes to slot 2 or slot 1 depending on BoolTrt, and
        // every other name takes the next of slots 3-7.
        for (int i = 0; i < mCraises.getCount(); i++) {

            String MedicamentCrise =  mCraises.getString(mCraises.getColumnIndex("mediccrise"));
            String dosagemedic1 = mCraises.getString(mCraises.getColumnIndex("dosagemedic1"));
            String dosagemedic2 = mCraises.getString(mCraises.getColumnIndex("dosagemedic2"));
            BoolTrtUsed = true;
            if (MedicamentCrise.equals("O2")) {
                trt1.setVisibility(View.VISIBLE);
                puce1.setVisibility(View.VISIBLE);
                trt1.setText(MedicamentCrise+"  -  " +dosagemedic1+" mn" +
                        " - "+dosagemedic2+" l/m");
                BoolTrt = true;
            }
            if (MedicamentCrise.equals("Imiject")){
                if (BoolTrt == true){
                    trt2 = (TextView) findViewById(R.id.trt2);
                    trt2.setVisibility(View.VISIBLE);
                    puce2.setVisibility(View.VISIBLE);
                    trt2.setText(MedicamentCrise);
                }
                else {
                    trt1 = (TextView) findViewById(R.id.trt1);
                    puce1.setVisibility(View.VISIBLE);
                    trt1.setVisibility(View.VISIBLE);
                    trt1.setText(MedicamentCrise);
                }
            }
            if ((MedicamentCrise.equals("Imiject") == false) && (MedicamentCrise.equals("O2") == false)){
                // iRupture counts only the other medicines; values 1 to 5 map to trt3 to trt7, and
                // a sixth such medicine matches no branch and is not shown.
                iRupture ++;
                iString = String.valueOf(iRupture);
                if (iString.equals("1")) {
                    trt3 = (TextView) findViewById(R.id.trt3);
                    trt3.setVisibility(View.VISIBLE);
                    puce3.setVisibility(View.VISIBLE);
                    trt3.setText(MedicamentCrise);
                }
                if (iString.equals("2")) {
                    trt4 = (TextView) findViewById(R.id.trt4);
                    trt4.setVisibility(View.VISIBLE);
                    puce4.setVisibility(View.VISIBLE);
                    trt4.setText(MedicamentCrise);
                }
                if (iString.equals("3")) {
                    trt5 = (TextView) findViewById(R.id.trt5);
                    trt5.setVisibility(View.VISIBLE);
                    puce5.setVisibility(View.VISIBLE);
                    trt5.setText(MedicamentCrise);
                }
                if (iString.equals("4")) {
                    trt6 = (TextView) findViewById(R.id.trt6);
                    trt6.setVisibility(View.VISIBLE);
                    puce6.setVisibility(View.VISIBLE);
                    trt6.setText(MedicamentCrise);
                }
                if (iString.equals("5")) {
                    trt7 = (TextView) findViewById(R.id.trt7);
                    trt7.setVisibility(View.VISIBLE);
                    puce7.setVisibility(View.VISIBLE);
                    trt7.setText(MedicamentCrise);
                }

            }

            mCraises.moveToNext();
        }
        // No rows were returned, so slot 1 is reused for the "no treatment used" message.
        if(BoolTrtUsed == false) {
            trt1.setVisibility(View.VISIBLE);
            puce1.setVisibility(View.VISIBLE);
            trt1.setText(getString(R.string.lib_aucun_traitement_utilise));
        }
        stopManagingCursor(mCraises);
        mCraises.close();
        // The database connection is closed here, after both cursors are finished.
        db1Con.close();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so EasyTracker sees when the screen is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onBackPressed(){
        // Back always opens the attack list as a new activity and closes this one, rather than
        // returning to whatever screen came before.
        Intent intent1 = new Intent(this, eu.calvibex.android.calvibex.ListeCrises.class);
        startActivity(intent1);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_gestion_traitements1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                // Up opens MainActivity with CLEAR_TOP, which removes any activities above an
                // existing MainActivity instance in the task.
                Intent upIntent = new Intent(this, MainActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                return true;
            case R.id.quitter:
                // Quitter only closes this screen, with no new activity started.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //fonction qui détermine la différence en millisecondes entre une date et une heure donnée et l'heure actuelle
    public long NbrMillisecondes(String DateAtester, String DerHeureDeb)
    {
        //Extraction de l'année
        int Annee = Integer.parseInt(DateAtester.substring(0,4));
        //Extraction du mois
        int Mois = Integer.parseInt(DateAtester.substring(4,6));
        //Extraction du jour
        int Jour = Integer.parseInt(DateAtester.substring(6,8));

        // Times of one or two digits are padded to three, e.g. "45" becomes "045", meaning 0:45.
        // An empty string is not padded and goes to the four-digit branch.
        int longueur = DerHeureDeb.length();
        if(longueur ==2) {
            DerHeureDeb = "0"+DerHeureDeb;
        }
        if(longueur ==1) {
            DerHeureDeb = "00"+DerHeureDeb;
        }

        //récupèration de l'heure et mise en forme
        longueur = DerHeureDeb.length();
        String DerHeureDebForm="";
        if(longueur ==3) {
            HeureTrv = DerHeureDeb.substring(0,1);
            MinutesTrv = DerHeureDeb.substring(1,3);
            DerHeureDebForm = HeureTrv+":"+MinutesTrv;
        } else {
            HeureTrv = DerHeureDeb.substring(0,2);
            MinutesTrv = DerHeureDeb.substring(2,4);
            DerHeureDebForm = HeureTrv+":"+MinutesTrv;
        }

        // The hour and minute come from the shared fields just set, which overwrites whatever
        // onCreate last stored in them.
        final int heure = Integer.parseInt(HeureTrv);
        final int minute = Integer.parseInt(MinutesTrv);
        //détermination de la différence entre l'horaire donné et l'heure actuelle

        Calendar C1 = Calendar.getInstance();
        C1.set(Calendar.YEAR, Annee);
        C1.set(Calendar.MONTH, Mois-1);
        C1.set(Calendar.DAY_OF_MONTH, Jour);
        C1.set(Calendar.HOUR_OF_DAY, heure);

        C1.set(Calendar.MINUTE, minute);
        Date d1 = C1.getTime();

        Calendar C2 = Calendar.getInstance();
        Date d2 = C2.getTime();

        // The result is positive when the given moment is in the past, e.g. a moment two hours ago
        // gives about 7,200,000.
        long msec = d2.getTime() - d1.getTime();
        return msec;

    }
    public void ShowToast (String TextToast)
    {
        // Uses LENGTH_LONG display time, and the activity is passed in as the context.
        Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
        toast.show();
    }
}
