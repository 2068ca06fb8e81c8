/*
 * Shows the details of one recorded attack, loaded from crisesTable by the number passed in the
 * launching intent. onCreate reads the attack's row and computes two durations: start to end, and
 * treatment time to end. When the end's clock value is lower than the other time, the end is moved
 * to the next day. It then formats the stored times and the yyyymmdd date for display, queries the
 * treatments tied to the attack's date and start time, and fills seven fixed text slots.
 * NbrMillisecondes turns a stored date and time into milliseconds before now, and it shares the
 * HeureTrv and MinutesTrv fields with onCreate as scratch space.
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

public class DetailCriseSearchActivity extends Activity {
	/**
	 * Raw number from the intent's "numCrise" extra; it must parse as an integer.
	 */
	public String numCrise;
	/**
	 * Stored as yyyymmdd digits and never reformatted in place, so onBackPressed can pass it back
	 * unchanged.
	 */
	public String dateCrise;
	public String heureDebCrise;
	public String heureFinCrise;
	public String heureTrtCrise;
	/**
	 * Scratch hour and minute parts, written both by the time formatting in onCreate and by every
	 * NbrMillisecondes call.
	 */
	public String MinutesTrv;
    public String HeureTrv;
	public String commentaire;
	public String SideOfAttack;
	public String IntensiteCrise;
	/**
	 * Integer forms of the date and of the raw start time, read before any reformatting; together
	 * they select the treatment rows.
	 */
	public int NumdateCrise;
	public int NumheureDebCrise;
	/**
	 * Set when an O2 row has already filled slot 1, which pushes a later Imiject row into slot 2.
	 */
	public Boolean BoolTrt;
	/**
	 * Becomes true as soon as the treatments cursor yields any row; if it stays false, slot 1
	 * shows the "no treatment" text.
	 */
	public Boolean BoolTrtUsed;
	private TextView heuredeb;
    private TextView heurefin;
	private TextView intensite;
	private TextView heuretrt;
    private TextView trt1;
    public String paramDateCrise;
	private TextView trt2;
    private TextView trt3;
    private TextView trt4;
    private TextView trt5;
    private TextView trt6;
    private TextView trt7;
    private TextView txttraitement;
    private ImageView puce1;
    private ImageView puce2;
    private ImageView puce3;
    private ImageView puce4;
    private ImageView puce5;
    private ImageView puce6;
    private ImageView puce7;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_crise_today);
        
        Bundle b = this.getIntent().getExtras();
        numCrise = b.getString("numCrise");
        // Throws NumberFormatException if the extra is missing or not numeric, before any database
        // work.
        Integer NumeroCrise = Integer.parseInt(numCrise);

        // --- appel de la base ---
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
        
        Cursor cursor = dbCon.fetchInfosCrise(NumeroCrise);
        startManagingCursor(cursor);

        dateCrise = cursor.getString(cursor.getColumnIndex("datecrise"));
        heureDebCrise = cursor.getString(cursor.getColumnIndex("heuredeb"));
        heureFinCrise = cursor.getString(cursor.getColumnIndex("heurefin"));
        heureTrtCrise = cursor.getString(cursor.getColumnIndex("heuretrt"));
        IntensiteCrise = cursor.getString(cursor.getColumnIndex("intensite"));
        commentaire = cursor.getString(cursor.getColumnIndex("mediccrise"));
        SideOfAttack = cursor.getString(cursor.getColumnIndex("dosage4"));
        
        // Times are compared as plain integers of the form hhmm, so within one day a later time is
        // always the larger number, e.g. 2330 > 115.
        NumdateCrise = Integer.parseInt(dateCrise);
        NumheureDebCrise = Integer.parseInt(heureDebCrise);
        int NumheureFinCrise = Integer.parseInt(heureFinCrise);
        int NumheureTrtCrise = Integer.parseInt(heureTrtCrise);
        String DateTrv = "";
        
        // fin de crise le lendemain : date de fin = date de la crise + 1 jour
        if (NumheureDebCrise > NumheureFinCrise)
        {
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                int Annee2 = Integer.parseInt(dateCrise.substring(0,4));
                int Mois2 = Integer.parseInt(dateCrise.substring(4,6));
                int Jour2 =Integer.parseInt(dateCrise.substring(6,8));

                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR,Annee2);
                c.set(Calendar.MONTH,Mois2-1);
                // Calendar is lenient here, so day + 1 past the month's last day rolls into the
                // first day of the next month and, in December, into the next year.
                c.set(Calendar.DATE,Jour2+1);

                sdf = new SimpleDateFormat("yyyyMMdd");
                DateTrv = sdf.format(c.getTime());
            }
            catch (Exception e) {
                System.out.println("Exception :"+e );
            }
        }

        long IntervalFin;
        long IntervalDeb;
        // Both values are "now minus instant", so start minus end equals end minus start in
        // milliseconds. Rounding to whole minutes absorbs the few milliseconds between the two
        // "now". For example, 2330 to 115 the next day gives 105.
        IntervalDeb = NbrMillisecondes (dateCrise, heureDebCrise);
        // An empty DateTrv means no rollover was needed, or that the date arithmetic failed and
        // was only printed.
        if (DateTrv.equals(""))
        {
            IntervalFin = NbrMillisecondes (dateCrise, heureFinCrise);
        }
        else
        {
            IntervalFin = NbrMillisecondes (DateTrv, heureFinCrise);
        }
        long duree;
        // Dividing by 60000.0 keeps the fraction so Math.round gives the nearest minute instead of
        // truncating.
        duree= Math.round((IntervalDeb- IntervalFin)/60000.0);
        String Libduree;
        // Durations of an hour or more become hours and minutes, e.g. 105 gives "1h 45mn" and 45
        // gives "45mn".
        if (duree > 59) {
            long NbHeures = duree / 60;
            long NbMinutes = duree % 60;
            Libduree = String.valueOf(NbHeures) + "h " + String.valueOf(NbMinutes) + "mn";
        } else {
            Libduree = String.valueOf(duree) + "mn";
        }
        TextView valduree = (TextView)findViewById(R.id.valduree);
        valduree.setText(Libduree);

        // Reset so the first block's next-day date cannot carry over into the treatment
        // calculation.
        DateTrv = "";
        // A treatment time above the end time means the end fell on the next day; e.g. treatment
        // 2345 and end 30 give a next-day end and 45mn of effect.
        if (NumheureTrtCrise > NumheureFinCrise) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                int Annee2 = Integer.parseInt(dateCrise.substring(0, 4));
                int Mois2 = Integer.parseInt(dateCrise.substring(4, 6));
                int Jour2 = Integer.parseInt(dateCrise.substring(6, 8));

                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, Annee2);
                c.set(Calendar.MONTH, Mois2 - 1);
                c.set(Calendar.DATE, Jour2 + 1);

                sdf = new SimpleDateFormat("yyyyMMdd");
                DateTrv = sdf.format(c.getTime());
            } catch (Exception e) {
                System.out.println("Exception :" + e);
            }
        }
        IntervalDeb = NbrMillisecondes (dateCrise, heureTrtCrise);
        if (DateTrv.equals(""))
        {
            IntervalFin = NbrMillisecondes (dateCrise, heureFinCrise);
        }
        else
        {
            IntervalFin = NbrMillisecondes (DateTrv, heureFinCrise);
        }

        duree= Math.round((IntervalDeb- IntervalFin)/60000.0);

        String Libdureeffet;
        if (duree > 59) {
            long NbHeures = duree / 60;
            long NbMinutes = duree % 60;
            Libdureeffet = String.valueOf(NbHeures) + "h " + String.valueOf(NbMinutes) + "mn";
        } else {
            Libdureeffet = String.valueOf(duree) + "mn";
        }
        TextView valeffet = (TextView)findViewById(R.id.valeffet);
        // A treatment time of 0 leaves the effect duration blank.
        if (NumheureTrtCrise > 0)
        {
            valeffet.setText(Libdureeffet);
        }
        else
        {
            valeffet.setText("");
        }

        TextView valside=(TextView)findViewById(R.id.valside);
        valside.setText(SideOfAttack);

        // The attack row is no longer needed; every value used below has already been copied into
        // fields or locals.
        cursor.close();
        stopManagingCursor(cursor);

		TextView text = (TextView)  findViewById(R.id.textdatedeb);	
		Typeface textFace = Typeface.createFromAsset(getAssets(),"comic.ttf");
		TextView text1 = (TextView)  findViewById(R.id.textdatefin);
		TextView text2 = (TextView)  findViewById(R.id.textcommentaireacte);
		TextView text3 = (TextView)  findViewById(R.id.textintensite);

        // Pads the time to at least three digits so the split below works: "5" becomes "005" and
        // then "0:05", "" becomes "0:00", "1405" becomes "14:05". This must stay after NbrMillisecondes
        // and parseInt, which need the raw digits.
        int longueur = heureDebCrise.length();
        if (longueur == 0) {heureDebCrise = "000";};
        if (longueur == 1) {heureDebCrise = "00" + heureDebCrise;};
        if (longueur == 2) {heureDebCrise = "0" + heureDebCrise;};
        longueur = heureDebCrise.length();
        if (longueur == 3)
        {
            HeureTrv = heureDebCrise.substring(0, 1);
            MinutesTrv = heureDebCrise.substring(1, 3);
            heureDebCrise = HeureTrv + ":" + MinutesTrv;
        }
        else
        {
            HeureTrv = heureDebCrise.substring(0, 2);
            MinutesTrv = heureDebCrise.substring(2, 4);
            heureDebCrise = HeureTrv + ":" + MinutesTrv;
        }

		heuredeb = (TextView)  findViewById(R.id.datedeb);
		heuredeb.setText(heureDebCrise);

        // Reorders yyyymmdd into dd/MM/yyyy so it can be parsed and reformatted with the weekday
        // and month spelled out in the default locale.
        String Annee = dateCrise.substring(0,4);
        String Mois  = dateCrise.substring(4,6);
        String Jour  = dateCrise.substring(6,8);
        String DateCriseParse  = Jour + "/" + Mois + "/" + Annee;
        try{
            Date d = new SimpleDateFormat("dd/MM/yyyy").parse(DateCriseParse);

            // date au format : jour de la semaine, jour, mois en toutes lettres, année
            SimpleDateFormat formater = new SimpleDateFormat("EEEE dd MMMM yyyy");
            DateCriseParse = formater.format(d);

        }
        catch(ParseException e)
        {
            // On a parse failure the label keeps the numeric dd/MM/yyyy text.
            e.printStackTrace();
        }
        TextView aujourdhui = (TextView)findViewById(R.id.aujourdhui);
        aujourdhui.setText(DateCriseParse + " " + heureDebCrise);

        // Same padding and split as for the start time, here applied to the end time.
        longueur = heureFinCrise.length();
        if (longueur == 0) {heureFinCrise = "000";};
        if (longueur == 1) {heureFinCrise = "00" + heureFinCrise;};
        if (longueur == 2) {heureFinCrise = "0" + heureFinCrise;};
        longueur = heureFinCrise.length();
        if (longueur == 3)
        {
            HeureTrv = heureFinCrise.substring(0, 1);
            MinutesTrv = heureFinCrise.substring(1, 3);
            heureFinCrise = HeureTrv + ":" + MinutesTrv;
        }
        else
        {
            HeureTrv = heureFinCrise.substring(0, 2);
            MinutesTrv = heureFinCrise.substring(2, 4);
            heureFinCrise = HeureTrv + ":" + MinutesTrv;
        }

		// The end time is shown in the view with id commentaireacte.
		heurefin = (TextView)  findViewById(R.id.commentaireacte); 
		heurefin.setText(heureFinCrise);

        // Same padding and split, applied to the treatment time.
        longueur = heureTrtCrise.length();
        if (longueur == 0) {heureTrtCrise = "000";};
        if (longueur == 1) {heureTrtCrise = "00" + heureTrtCrise;};
        if (longueur == 2) {heureTrtCrise = "0" + heureTrtCrise;};
        longueur = heureTrtCrise.length();
        if (longueur == 3)
        {
            HeureTrv = heureTrtCrise.substring(0, 1);
            MinutesTrv = heureTrtCrise.substring(1, 3);
            heureTrtCrise = HeureTrv + ":" + MinutesTrv;
        }
        else
        {
            HeureTrv = heureTrtCrise.substring(0, 2);
            MinutesTrv = heureTrtCrise.substring(2, 4);
            heureTrtCrise = HeureTrv + ":" + MinutesTrv;
        }

		// The treatment time is shown in the view with id datefin.
		heuretrt = (TextView)  findViewById(R.id.datefin);
		heuretrt.setText(heureTrtCrise);

		intensite = (TextView)  findViewById(R.id.intensite);
		intensite.setText(IntensiteCrise + "/10");
		
		TextView ValCommentaire = (TextView) findViewById(R.id.valCommentaire);
		ValCommentaire.setText(commentaire);
		
		//--- traitements
		cursor = dbCon.fetchInfosCriseTraitements(NumdateCrise, NumheureDebCrise);
	    startManagingCursor(cursor);

        txttraitement = (TextView)  findViewById(R.id.txttraitement);
        txttraitement.setText(getString(R.string.txt_traitement_attaque));

		// All seven slots and their bullets start hidden; only those filled by the loop below are
		// made visible again.
		trt1 = (TextView)  findViewById(R.id.trt1);
		trt1.setVisibility(View.GONE);
        puce1 = (ImageView) findViewById(R.id.puce1);
        puce1.setVisibility(View.GONE);

		trt2 = (TextView)  findViewById(R.id.trt2);
		trt2.setVisibility(View.GONE);
        puce2 = (ImageView) findViewById(R.id.puce2);
        puce2.setVisibility(View.GONE);

		trt3 = (TextView)  findViewById(R.id.trt3);
		trt3.setVisibility(View.GONE);
        puce3 = (ImageView) findViewById(R.id.puce3);
        puce3.setVisibility(View.GONE);

		trt4 = (TextView)  findViewById(R.id.trt4);
		trt4.setVisibility(View.GONE);
        puce4 = (ImageView) findViewById(R.id.puce4);
        puce4.setVisibility(View.GONE);

		trt5 = (TextView)  findViewById(R.id.trt5);
		trt5.setVisibility(View.GONE);
        puce5 = (ImageView) findViewById(R.id.puce5);
        puce5.setVisibility(View.GONE);

		trt6 = (TextView)  findViewById(R.id.trt6);
		trt6.setVisibility(View.GONE);
        puce6 = (ImageView) findViewById(R.id.puce6);
        puce6.setVisibility(View.GONE);

		trt7 = (TextView)  findViewById(R.id.trt7);
		trt7.setVisibility(View.GONE);
        puce7 = (ImageView) findViewById(R.id.puce7);
        puce7.setVisibility(View.GONE);

        String MedicamentCrise;
        String dosagemedic1;
	    String dosagemedic2;
        BoolTrt = false;
	    BoolTrtUsed = false;
        int iRupture = 0;
	    cursor.moveToFirst();
        // Walks every treatment row once from the first; the slot a row lands in depends on its
        // medicine name and on the rows seen before it.
        for(int i = 0; i < cursor.getCount(); i++)
        {		
		    MedicamentCrise    = cursor.getString(cursor.getColumnIndex("mediccrise"));
		    dosagemedic1 = cursor.getString(cursor.getColumnIndex("dosagemedic1"));
		    dosagemedic2 = cursor.getString(cursor.getColumnIndex("dosagemedic2"));
		    BoolTrtUsed = true;
		    // O2 always takes slot 1 and adds its two dosage values as minutes and litres per
		    // minute.
		    if (MedicamentCrise.equals("O2")) 
		    {
			    trt1.setVisibility(View.VISIBLE);
                puce1.setVisibility(View.VISIBLE);
			    trt1.setText(MedicamentCrise + "  -  " + dosagemedic1 + " mn à " + dosagemedic2 +" l/m"); 
			    BoolTrt = true;
		    }
	    
		    if (MedicamentCrise.equals("Imiject"))
		    {
			    // Imiject goes to slot 2 only if an O2 row came earlier in the cursor; otherwise
			    // it takes slot 1, which a later O2 row would overwrite.
			    if (BoolTrt)
			    {
				    trt2 = (TextView)  findViewById(R.id.trt2);
				    trt2.setVisibility(View.VISIBLE);
                    puce2.setVisibility(View.VISIBLE);
				    trt2.setText(MedicamentCrise);
			    }
			    else
			    {
			    	trt1 = (TextView)  findViewById(R.id.trt1);
                    puce1.setVisibility(View.VISIBLE);
			    	trt1.setVisibility(View.VISIBLE);
			    	trt1.setText(MedicamentCrise);			    	 
			    }
		    }

            // Any other medicine takes the next of slots 3 to 7 in cursor order; a sixth or later
            // such row matches no slot and is not shown.
            if ((!MedicamentCrise.equals("Imiject")) && (!MedicamentCrise.equals("O2")))
            {
                iRupture = iRupture + 1;
                String iString = String.valueOf(iRupture);

                if (iString.equals("1"))
                {
                    trt3 = (TextView)  findViewById(R.id.trt3);
                    trt3.setVisibility(View.VISIBLE);
                    puce3.setVisibility(View.VISIBLE);
                    trt3.setText(MedicamentCrise);
                }
                if (iString.equals("2"))
                {
                    trt4 = (TextView)  findViewById(R.id.trt4);
                    trt4.setVisibility(View.VISIBLE);
                    puce4.setVisibility(View.VISIBLE);
                    trt4.setText(MedicamentCrise);
                }
                if (iString.equals("3"))
                {
                    trt5 = (TextView)  findViewById(R.id.trt5);
                    trt5.setVisibility(View.VISIBLE);
                    puce5.setVisibility(View.VISIBLE);
                    trt5.setText(MedicamentCrise);
                }
                if (iString.equals("4"))
                {
                    trt6 = (TextView)  findViewById(R.id.trt6);
                    trt6.setVisibility(View.VISIBLE);
                    puce6.setVisibility(View.VISIBLE);
                    trt6.setText(MedicamentCrise);
                }
                if (iString.equals("5"))
                {
                    trt7 = (TextView)  findViewById(R.id.trt7);
                    trt7.setVisibility(View.VISIBLE);
                    puce7.setVisibility(View.VISIBLE);
                    trt7.setText(MedicamentCrise);
                }
            }
            cursor.moveToNext();
	    }
	    // Reached with false only when the treatments cursor is empty.
	    if (!BoolTrtUsed)
	    {
	    	trt1.setVisibility(View.VISIBLE);
            puce1.setVisibility(View.VISIBLE);
	    	trt1.setText(getString(R.string.lib_aucun_traitement_utilise));
	    }
	    stopManagingCursor(cursor);
		cursor.close();
		// The database helper stays open through both queries and is closed only after the
		// treatments cursor is released.
		dbCon.close();
	}
	 
	@Override 
	protected void onStart() 
	{ 
	    super.onStart(); 
	    // suivi Analytics de l'activité
	    EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	public void onBackPressed() {
		// Reopens the search list for this attack's date in yyyymmdd form, and finish removes this
		// screen so Back does not return to it.
		Intent intent1 = new Intent(this, ListeCrisesSearch.class);
        intent1.putExtra("paramDateCrise",dateCrise);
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
		boolean result = true;
		switch (item.getItemId()) {
			// Closes only this screen.
			case R.id.quitter:
				finish();
				break;
			case android.R.id.home:
			{
			    finish();
			    // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
			    // forward and the activities above it are cleared.
			    Intent intent = new Intent(this, MainActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			    break;
			}

			default:
				// Unhandled items go to the framework, whose result is returned.
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	// millisecondes écoulées entre la date/heure donnée (aaaammjj, hmm ou hhmm) et maintenant
	public long NbrMillisecondes (String DateAtester, String DerHeureDeb)
	{
        // The result is positive for an instant in the past.
        // Seconds and milliseconds keep the current clock's values. This method also overwrites
        // the HeureTrv and MinutesTrv fields.
        int Annee =Integer.parseInt(DateAtester.substring(0,4));
	    int Mois  =Integer.parseInt(DateAtester.substring(4,6));
	    int Jour  =Integer.parseInt(DateAtester.substring(6,8));
	    int longueur = DerHeureDeb.length();
	    // Pads one- or two-digit times to three digits, so 45 becomes "045", read as 0 h 45, and
	    // 930 is read as 9 h 30.
	    if (longueur == 2) {DerHeureDeb = "0" + DerHeureDeb;};
	    if (longueur == 1) {DerHeureDeb = "00" + DerHeureDeb;};
	    longueur = DerHeureDeb.length();
	    if (longueur == 3)
	    {
		    HeureTrv  = DerHeureDeb.substring(0,1);
		    MinutesTrv= DerHeureDeb.substring(1,3);
		    String CreneauDeb = HeureTrv + ":" + MinutesTrv;
	    }
	    else
	    {
		    HeureTrv  = DerHeureDeb.substring(0,2);
		    MinutesTrv= DerHeureDeb.substring(2, 4);
		    String CreneauDeb = HeureTrv + ":" + MinutesTrv;
	    }
	
	    int heure  =Integer.parseInt(HeureTrv);
	    int minute =Integer.parseInt(MinutesTrv);
	    // Starting from the current instant and replacing only date, hour and minute makes the
	    // result relative to now.
	    Calendar c = Calendar.getInstance();
	    c.set(Calendar.YEAR,Annee);
	    c.set(Calendar.MONTH,Mois -1);
	    c.set(Calendar.DATE,Jour);
	    c.set(Calendar.HOUR_OF_DAY,heure);
	    c.set(Calendar.MINUTE,minute); 
	    final Date dateDonnee = c.getTime();
		
	    Calendar c2 =  Calendar.getInstance();
	    final Date maintenant = c2.getTime();
	  
	    // Subtracting the same kind of value for two stored instants cancels "now" and leaves
	    // their difference, which onCreate relies on.
	    long msec = maintenant.getTime() - dateDonnee.getTime() ;
	    return msec;	
	}
	
	/**
	 * Shows the given text as a long toast on this activity.
	 */
	public void ShowToast(String TextToast){
    	// Construire un affichage de type toast
    	Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
    	toast.show();
    }
}
