/*
 * Lists the user's "Autre" treatments one calendar month at a time, with arrow images stepping
 * back and forth through months and a spinner that switches to a list filtered by act. onCreate
 * builds the current month's list, then ReafficheListeView and ReafficheListeParActeView rebuild
 * it. Each of them closes the previous field cursor, queries crisesTable and installs a fresh
 * ListeActesAdapter. The fields CompteurMois, CompteurMoisAn, IntDateDeb and IntDateFin hold the
 * month on screen and must be kept in step, because deletion re-queries from them. Adding, editing
 * and reloading start another activity and finish this one.
 */
package eu.calvibex.android.calvibex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class GestionTraitementAutreActivity extends ListActivity  {
    static final String TAG = "GestionTraitementAutreActivity";
    static final String ECRAN = "GestionTraitementAutre";
    public Cursor cursor;
    public String aide="";
    public boolean aAfficher=true;
    /**
     * Month on screen, 1 to 12; the arrow handlers test it to detect a year boundary and it
     * indexes the label tables after subtracting 1.
     */
    public int CompteurMois;
    /**
     * Year and month packed as annee*100+mois, for example 202403 for March 2024; the arrows step
     * it by one month.
     */
    public int CompteurMoisAn;
	public String applang;

    ImageView imageleft, imageright;
    public Spinner spinacte;
    TextView textmoisanne;
    public String LibMois;
    public String traitement,typetraitement,matin,midi,soir,datetraitement,dosage1,dosage2,dosage3,dosage4,datedebtraitement,datefintraitement,ParamTraitement,couche;
    /**
     * Query bounds packed as annee*10000+mois*100 and that plus 99, so a value
     * annee*10000+mois*100+day lies between them for every day 1 to 31; SupprimerActe re-queries
     * from these fields.
     */
    public int IntDateDeb,IntDateFin;
    public String IdTraitement;
    /**
     * Month labels indexed by mois-1; this French table and the English and Spanish ones below
     * must each keep 12 entries in calendar order.
     */
    public String[] tableauMois = new String[] { 
    		"Janv","Fev","Mars","Avril","Mai","Juin","Juil","Août","Sept","Oct","Nov","Dec" };
    public String[] tableauMoisEn = new String[] { 
    		"Jan","Feb","March","April","May","June","July","Aug", "Sept","Oct","Nov","Dec" };
    public String[] tableauMoisEs = new String[] { 
    		"Ene","Feb","Mar","Abr","May","Jun","Jul","Ago", "Sept","Oct","Nov","Dic" };

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestiontraitementautre_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        applang = Locale.getDefault().getLanguage();

        // The month view starts with the date bar shown and the act-filter bar hidden;
        // ReafficheListeParActeView swaps them.
        RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
	   	layoutpartype.setVisibility(View.GONE);
	   	RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
	   	layoutpardate.setVisibility(View.VISIBLE);
	   	
	   	spinacte=(Spinner)findViewById(R.id.spinacte);
        // Ajout des acte autre
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.medicaments_autre, R.layout.spinner_style_grand);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinacte.setAdapter(adapter);

        final ImageView imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
        imageAjouter.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
	            ajouterTraitementAutre();
	          }
        });

	    ImageView imageleft = (ImageView)findViewById(R.id.imageleft);
	    imageleft.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    	  // Stepping back from January: CompteurMoisAn-100+11 turns 202401 into 202312, the
	    	  // previous year with month 12; other months just subtract 1.
	    	  if (CompteurMois==1) {CompteurMois=12;CompteurMoisAn=CompteurMoisAn-100+11;}
	    	  else {CompteurMoisAn=CompteurMoisAn-1;CompteurMois=CompteurMois-1;}
	    	  // Converts yyyymm to the day-level bounds, for example 202312 gives 20231200 to
	    	  // 20231299. The fields are set before the call so they match what is shown.
	    	  IntDateDeb=CompteurMoisAn*100;
				IntDateFin=(CompteurMoisAn*100)+99;
	    	  ReafficheListeView(IntDateDeb,IntDateFin,CompteurMois);
	      }
	    });

	    ImageView imageright = (ImageView)findViewById(R.id.imageright);
	    imageright.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    	  // Stepping forward from December: +100-11 turns 202312 into 202401; other months add
	    	  // 1.
	    	  if (CompteurMois==12) {CompteurMois=1;CompteurMoisAn=CompteurMoisAn+100-11;}
	    	  else {CompteurMoisAn=CompteurMoisAn+1;CompteurMois=CompteurMois+1;}
	    	  IntDateDeb=CompteurMoisAn*100;
				IntDateFin=(CompteurMoisAn*100)+99;
	    	  ReafficheListeView(IntDateDeb,IntDateFin,CompteurMois);
	      }
	    });


		/*DISPLAYS THE CURRENT MONTH'S TREATMENTS, SPINNER AND HELP ROW*/
        textmoisanne = (TextView)findViewById(R.id.textmoisannee);
        crisesTable dbCon =new crisesTable(this); 
    	dbCon.open();
    	Calendar c1 = Calendar.getInstance();
		int jour = c1.get(Calendar.DAY_OF_MONTH);
		int mois = c1.get(Calendar.MONTH)+1;
		int annee = c1.get(Calendar.YEAR);
		// Bounds for the current month, for example March 2024 gives 20240300 and 20240399.
		IntDateDeb=(annee*10000)+(mois*100);
		IntDateFin=(annee*10000)+(mois*100)+99;
        // Label language: the French table for "fr", the Spanish one for "es", and the English one
        // for any other language code.
        if (applang.equals("fr")==false)
        {LibMois=tableauMoisEn[mois-1];
			if (applang.equals("es"))
		        {LibMois=tableauMoisEs[mois-1];}
			else
		    	{LibMois=tableauMoisEn[mois-1];}
		}
        else
        {LibMois=tableauMois[mois-1];}
        textmoisanne.setText(LibMois+" "+annee);
        // Seed the month counters from today so the arrows step from the current month.
        CompteurMoisAn=(annee*100)+mois;
        CompteurMois=mois;
        if(cursor!=null)
        {if(cursor.isClosed()==false){cursor.close();}}
        // Treatments of type "Autre" within the month bounds; the field keeps the cursor so later
        // refreshes and onDestroy can close it.
        cursor =dbCon.fetchAllTraitementsParTypePeriode("Autre",IntDateDeb,IntDateFin);
          // The cursor is registered and then unregistered at once, so the activity neither
          // requeries nor closes it. It is closed by hand before each new query and in onDestroy
          // and onBackPressed.
          startManagingCursor(cursor);   
           String[] from = new String[] {};
           int[] to = new int[] {};
           ListeActesAdapter listeAdapter = new ListeActesAdapter(this, R.layout.row_liste_actes,  cursor, from, to);
           setListAdapter(listeAdapter);
          // Rows don't take focus, so clicks reach the list; CHOICE_MODE_MULTIPLE lets several
          // rows be checked at once.
          getListView().setItemsCanFocus(false);
          getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
          stopManagingCursor(cursor);
          dbCon.close();
          final Spinner spinacte = (Spinner) findViewById(R.id.spinacte);
		   // Each selection rebuilds the list as all "Autre" treatments for the chosen act, using
		   // the item text with surrounding spaces trimmed.
		   spinacte.setOnItemSelectedListener(new OnItemSelectedListener() {
		       @Override
		       public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		           String Acte=spinacte.getSelectedItem().toString().trim();
		           ReafficheListeParActeView(Acte);
		       }
		       @Override
		       public void onNothingSelected(AdapterView<?> arg0) {
		       }
		   });
		   // Runs last, so the help prompt opens over a fully built list.
		   afficherAide();

    }//******************END ON CREATE**********************//
  /**
   * Opens the add form and finishes this screen, so it is not left on the back stack.
   */
  private void ajouterTraitementAutre() {
	
	    Intent intent = new Intent(this,AjouterTraitementAutreActivity.class);
	    startActivity(intent);
	    finish();
	}
  /**
   * Opens the edit form with the treatment id passed as the "IdTraitement" extra, then finishes
   * this screen.
   */
  public void ModifTraitementFond(String ModifTraitement){
	  Intent intent = new Intent(this,ModifTraitementAutreActivity.class);
	  intent.putExtra("IdTraitement", ModifTraitement);
	    startActivity(intent);
	    finish();
  }
  /**
   * Rebuilds the month view. The parameters shadow the same-named fields, so callers must pass the
   * bounds they want shown. The year for the label is recovered as IntDateDeb/10000, so 20231200
   * gives 2023, and IntMois must be 1 to 12 to index the label tables.
   */
  public void ReafficheListeView(int IntDateDeb,int IntDateFin,int IntMois)
  {
	   	RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
	   	layoutpartype.setVisibility(View.GONE);
	   	RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
	   	layoutpardate.setVisibility(View.VISIBLE);
	   	textmoisanne = (TextView)findViewById(R.id.textmoisannee);
		int annee = ( IntDateDeb / 10000);
        if (applang.equals("fr")==false)
        {LibMois=tableauMoisEn[IntMois-1];
			if (applang.equals("es"))
		        {LibMois=tableauMoisEs[IntMois-1];}
			else
		    	{LibMois=tableauMoisEn[IntMois-1];}
		}
        else
        {LibMois=tableauMois[IntMois-1];}
        textmoisanne.setText(LibMois+" "+annee);
        crisesTable dbCon =new crisesTable(this); 
    	dbCon.open();
    	// Close the cursor of the list being replaced before the adapter is swapped to the new
    	// one.
    	if(cursor!=null)
        {if(cursor.isClosed()==false){cursor.close();}}
    	cursor =dbCon.fetchAllTraitementsParTypePeriode("Autre",IntDateDeb,IntDateFin);
          startManagingCursor(cursor);   
           String[] from = new String[] {};
           int[] to = new int[] {};
           ListeActesAdapter listeAdapter = new ListeActesAdapter(this, R.layout.row_liste_actes,  cursor, from, to);
           setListAdapter(listeAdapter);
          getListView().setItemsCanFocus(false);
          getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
          stopManagingCursor(cursor);
          dbCon.close();
        
  }
  /**
   * Act view: shows the act-filter bar, hides the month bar and lists "Autre" treatments for Acte
   * regardless of date.
   */
  public void ReafficheListeParActeView(String Acte)
  {
	   	RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
	   	layoutpartype.setVisibility(View.VISIBLE);
	   	RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
	   	layoutpardate.setVisibility(View.GONE);
        crisesTable dbCon =new crisesTable(this); 
    	dbCon.open();
    	if(cursor!=null)
        {if(cursor.isClosed()==false){cursor.close();}}
        cursor =dbCon.fetchAllTraitementsParTypeActe("Autre",Acte);
          startManagingCursor(cursor);   
           String[] from = new String[] {};
           int[] to = new int[] {};
           ListeActesAdapter listeAdapter = new ListeActesAdapter(this, R.layout.row_liste_actes,  cursor, from, to);
           setListAdapter(listeAdapter);
          getListView().setItemsCanFocus(false);
          getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
          stopManagingCursor(cursor);
          dbCon.close();
        
  }
  /**
   * Confirmation dialog in which only the positive button deletes. The list is then rebuilt from
   * the stored month fields, so it returns to the month view even if the act view was showing;
   * cancel closes the dialog with no change.
   */
  public void SupprimerActe()
  {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setIcon(R.drawable.ic_launcher)
      .setTitle(R.string.dia_supprimer)
      .setPositiveButton(R.string.dia_supprimer, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
        	  
        	  ((GlobalVar)GestionTraitementAutreActivity.this.getApplication()).DeleteSelectedActes();
        	  ReafficheListeView(IntDateDeb,IntDateFin,CompteurMois);
          }
      })
      .setNegativeButton(R.string.dia_annuler, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

          }
      });

	  AlertDialog alert = builder.create();
      alert.show();	  
  }
  

  /**
   * Only switches the bars to the act view; the list itself changes when the spinner reports a
   * selection.
   */
  public void AfficherParActe()
  {
   	RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
   	layoutpartype.setVisibility(View.VISIBLE);
   	RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
   	layoutpardate.setVisibility(View.GONE);
  }

	/**
	 * Restarts this screen by launching a new instance and finishing this one; the new onCreate
	 * resets to the current month.
	 */
	public void ReloadList(String TexteToast)
	    {
	         Intent intent = new Intent(this,GestionTraitementAutreActivity.class);
	         startActivity(intent);
	        finish();
	    }
  public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.main_affiche_liste_autre, menu);
      return true;
  }
  public boolean onOptionsItemSelected(MenuItem item)
  {
	  switch (item.getItemId())
	  {
      // Home finishes this screen and brings up MainActivity; FLAG_ACTIVITY_CLEAR_TOP removes any
      // activities above an existing MainActivity in the task.
      case android.R.id.home:
          finish();
          Intent intent = new Intent(this, MainActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          return(true);
      case R.id.triacte:
    	  AfficherParActe();
          return (true);
      case R.id.supprimer:
    	  SupprimerActe();
          return (true);
      case R.id.help:
    	  // The help screen receives this screen's key ECRAN under the "Url" extra.
    	  Intent help = new Intent(this, AaideActivity.class );
    	  help.putExtra("Url", ECRAN);
	      startActivity(help); return true;
      case R.id.quitter:
			finish(); return true;
	      
	  }
      return super.onOptionsItemSelected(item);
  }

	/**
	 * Shows the help prompt only when fetchAideAffiche returns no rows for ECRAN; any row
	 * suppresses it. The local cursor shadows the field, so the list cursor is left untouched.
	 */
	public void afficherAide()
	{
		crisesTable dbCon =new crisesTable(this); 
	     dbCon.open();
	     Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		   startManagingCursor(cursor);
		   int NbrEnreg=cursor.getCount();	
		   stopManagingCursor(cursor);
	        cursor.close();
	        dbCon.close();
			if (NbrEnreg>0){aAfficher=false;}else{aAfficher=true;}
		if (aAfficher) { 
			 Intent intent = new Intent(this, AaidePromptActivity.class);
			 intent.putExtra("Url", ECRAN);
			 startActivity(intent);
		}
	}

	/**
	 * Back goes to MainActivity rather than the previous activity, and closes the list cursor
	 * first.
	 */
	@Override 
	 public void onBackPressed() { 
	 if(cursor!=null){if(cursor.isClosed()==false){cursor.close();}}
	 Intent intent = new Intent(this, MainActivity.class);
	 startActivity(intent); 
	 finish(); 
	 }
  @Override 
  public void onDestroy() { 
	  super.onDestroy(); 
	  // Closes the last list cursor, which no refresh replaced.
	  if(cursor!=null){if(cursor.isClosed()==false){cursor.close();}}
  }

  @Override 
  public void onStop() { 
  super.onStop(); 
  } 
  
  public void ShowToast(String TexteToast)
  {
  	Toast toast=Toast.makeText(this,TexteToast,Toast.LENGTH_LONG);
  toast.show(); 

	
  }
 
}
