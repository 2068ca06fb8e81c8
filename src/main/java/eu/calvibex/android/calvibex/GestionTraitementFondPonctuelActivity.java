package eu.calvibex.android.calvibex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lists the "Ponctuel" treatments one month at a time, or by act once an entry is chosen in the
 * spinner. Only one of the two header bars, layoutpardate or layoutpartype, is visible at a time.
 */
public class GestionTraitementFondPonctuelActivity extends ListActivity {

	static final String TAG = "GestionTraitementAutreActivity";
	static final String ECRAN = "GestionTraitementFondPonctuel";
	public Cursor cursor;
	public String datedebtraitement, datefintraitement, traitement, typetraitement, dosage1, dosage2, dosage3, dosage4;
	public String couche, datetraitement, matin, midi, soir;
	public String aide = "";
	ImageView imageleft, imageright;
	TextView textmoisanne;
	/**
	 * CompteurMois holds the month 1..12 and CompteurMoisAn holds year*100+month. The two must
	 * move together: labels index the month arrays with CompteurMois-1, and the query range is
	 * built from CompteurMoisAn.
	 */
	public int CompteurMois, CompteurMoisAn;
	/**
	 * Query range for one month: year*10000+month*100 up to the same value plus 99, so it covers
	 * every day value 00..99 of a yyyymmdd month. For month 3 of year A this is A*10000+300 to
	 * A*10000+399.
	 */
	public int IntDateDeb, IntDateFin;
	public String LibMois;
	public String IdTraitement;
	public String ParamTraitement;
	public boolean aAfficher = true;
	/**
	 * The three month arrays must keep 12 entries in January..December order, since they are
	 * indexed by month-1.
	 */
	public String[] tableauMois = {"Janv", "Fev", "Mars", "Avril", "Mai", "Juin", "Juil", "Août", "Sept", "Oct", "Nov", "Dec"};
	public String[] tableauMoisEn = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
	public String[] tableauMoisEs = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sept", "Oct", "Nov", "Dic"};
	public String applang;
	public Spinner spinacte;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestiontraitementfondponctuel_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//Récupérer la langue de l'OS du téléphone
		applang = Locale.getDefault().getLanguage();
		
		//Mettre en place l'affichage par mois ou année
		RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
		layoutpartype.setVisibility(View.GONE);
		RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
		layoutpardate.setVisibility(View.VISIBLE);

		//Ecouteur sur le Spinner de type de médicaments
		spinacte = (Spinner) findViewById(R.id.spinacte);
		//Affecter le tableau des médicaments à la liste déroulante
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.medicaments_fond_ponctuels, R.layout.spinner_style_grand);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinacte.setAdapter(adapter);

	   
	   //Ecouteur sur l'image Ajouter
			ImageView imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
			imageAjouter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ajouterTraitementPonctuel();
				}
			});

			//Ecouteur sur l'image flèche gauche (mois précédent)
			ImageView imageleft = (ImageView) findViewById(R.id.imageleft);
			imageleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//Si le compteur est arrivé à Janvier, on repart à Décembre
					if (CompteurMois == 1) {
						CompteurMois = 12;
						//...de l'année précédente : -1 an (-100) puis passage au mois 12 (+11)
						CompteurMoisAn = CompteurMoisAn - 100 + 11;
					} else {
						//Si le compteur n'est pas arrivé à Janvier, on reste dans la même année, et on recule d'un mois
						CompteurMoisAn = CompteurMoisAn - 1;
						CompteurMois = CompteurMois - 1;
					}
					// Rebuild the yyyymmdd range from the counter. For example, A*100+12 gives
					// A*10000+1200 to A*10000+1299.
					IntDateDeb = CompteurMoisAn*100;
					IntDateFin = (CompteurMoisAn*100) + 99;
					
					//Après avoir défini la plage, on ré-affiche la liste dans la ListView dédiée
					ReafficheListeView(IntDateDeb, IntDateFin, CompteurMois);
				}			
			});

			//Ecouteur sur l'image flèche droite (mois suivant)
			ImageView imageright = (ImageView) findViewById(R.id.imageright);
			imageright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//Si le compteur est arrivé à Décembre, on repart à Janvier
					if (CompteurMois == 12) {
						CompteurMois = 1;
						//...de l'année suivante : +1 an (+100) puis retour au mois 1 (-11)
						CompteurMoisAn = CompteurMoisAn + 100 - 11;
					} else {
						//Si le compteur n'est pas arrivé à Décembre, on reste dans la même année, et on avance d'un mois
						CompteurMoisAn = CompteurMoisAn + 1;
						CompteurMois = CompteurMois + 1;
					}
					IntDateDeb = CompteurMoisAn*100;
					IntDateFin = (CompteurMoisAn*100) + 99;
					
					//Après avoir défini la plage, on ré-affiche la liste dans la ListView dédiée
					ReafficheListeView(IntDateDeb, IntDateFin, CompteurMois);
				}			
			});

			//On rajoute cette info sur la date du jour
		   textmoisanne = (TextView) findViewById(R.id.textmoisannee);
	       crisesTable dbCon = new crisesTable(this);
	       dbCon.open();
	       // Récupérer la date du jour : Jour / Mois / Annee
	        Calendar c1 = Calendar.getInstance();
	        c1.get(Calendar.DATE);
	        int mois = c1.get(Calendar.MONTH) + 1; // We add 1 to the month because it goes from 0 to 11
	        int annee = c1.get(Calendar.YEAR);
	        //On initialise les compteurs mois/année
	        IntDateDeb = (annee*10000)+ (mois*100);
	        IntDateFin = (annee*10000)+ (mois*100) + 99;
	        //On tranforme ces compteurs mois/année en texte, en fonction du type de la langue du téléphone
	        if(applang.equals("fr"))
	        {
	        	LibMois = tableauMois[mois-1];
	        }
	        else if(applang.equals("es"))
	        {
	        	LibMois = tableauMoisEs[mois-1];
	        }
	        else //Langue anglaise ou autres
	        {
	        	LibMois = tableauMoisEn[mois-1];
	        }
	        //Enfin, mettre à jour le libellé des mois
	        textmoisanne.setText(LibMois + " " + annee);
	        //Dans tous les cas, mettre à jour les compteurs mois/année (pour être synchronisés)
	        CompteurMoisAn = (annee*100)+ mois;
	        CompteurMois = mois; //C'est un nombre

	       if (cursor != null && !cursor.isClosed()) {
	           cursor.close();
	       }
	        //Lire les traitements du mois dans la base de données
	       cursor = dbCon.fetchAllTraitementsParTypePeriode("Ponctuel", IntDateDeb, IntDateFin);
	       // The cursor is managed only while the adapter is built and is released right after.
	       // The activity therefore closes it itself in onDestroy, onBackPressed and
	       // before each reload.
	       startManagingCursor(cursor);
	        
	       //Tableaux utilisés lors de la création de l'adaptator de la liste
	       String[] from = new String[] {};
	       int[] to = new int[] {};
	       //Création de l'adaptateur sur la liste
	       setListAdapter(new ListeTraitementsAdapter(this, R.layout.row_liste_actes, cursor, from, to));
	       getListView().setItemsCanFocus(false);
	       getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	       stopManagingCursor(cursor);

	       dbCon.close();

	       final Spinner spinacte = (Spinner) findViewById(R.id.spinacte);
	       spinacte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	     	  
	     	  @Override
	     	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	     	  {
		   	   	  // The label is trimmed before it is used as the act filter, so spacing in the
		   	   	  // resource array does not reach the query.
		   	   	  String Acte = spinacte.getSelectedItem().toString().trim();
		   	   	  ReafficheListeParActeView(Acte);
	     	  }
	       	
	     	  @Override
	     	  public void onNothingSelected(AdapterView<?> parent)
	     	  {
	
	     	  }
	     	  
	       });						

         
		   afficherAide();	        
	}

	
    /**
    * The method which is fired when the add activity button is clicked.
    */
	private void ajouterTraitementPonctuel()
    {
       Intent intent=new Intent(this, AjouterTraitementFondPonctuelActivity.class);
       startActivity(intent);
       // This screen is finished, so it is no longer on the back stack behind the add screen.
       finish();
    }
    
    public void ModifTraitementFond(String ModifTraitement)
    {
       Intent intent=new Intent(this, ModifTraitementFondPonctuelActivity.class);
       // The receiving screen must read the id under this same "IdTraitement" key.
       intent.putExtra("IdTraitement", ModifTraitement);
       startActivity(intent);
       finish();
    }

    /**
     * Reloads the month list. IntMois must be 1..12 because it is used as an array index minus
     * one, and IntDateDeb must be in yyyymm00 form. The parameters shadow the fields of the same
     * name, so the fields are not updated here.
     */
    public void ReafficheListeView(int IntDateDeb, int IntDateFin, int IntMois)
    {
	    //Mettre en place l'affichage par mois ou année
	    RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
	    layoutpartype.setVisibility(View.GONE);
	    RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
	    layoutpardate.setVisibility(View.VISIBLE);
		//On définit les périodes sur l'interface et par rapport à la période choisie
	    textmoisanne = (TextView) findViewById(R.id.textmoisannee);
	    // Integer division drops month and day: A*10000+300 gives A.
	    int annee = IntDateDeb/10000;
		    if(applang.equals("fr"))
		    {
		        LibMois = tableauMois[IntMois-1];
		    }
		    else if(applang.equals("es"))
		    {
		        LibMois = tableauMoisEs[IntMois-1];
		    }
		    else //Langue anglaise ou autres
		    {
		        LibMois = tableauMoisEn[IntMois-1];
		    }	    	
	    //Enfin, mettre à jour le libellé des mois
	    textmoisanne.setText(LibMois + " " + annee);
        //Instancier la base de données
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
       //Fermeture du curseur existant
       if (cursor != null && !cursor.isClosed()) {
           cursor.close();
       }
	   //Recharger les enregistrements et l'adapter
       cursor = dbCon.fetchAllTraitementsParTypePeriode("Ponctuel", IntDateDeb, IntDateFin);
       startManagingCursor(cursor);
       //Tableaux utilisés lors de la création de l'adaptator de la liste
       String[] from = new String[] {};
       int[] to = new int[] {};
       //Création de l'adaptateur sur la liste
       setListAdapter(new ListeTraitementsAdapter(this, R.layout.row_liste_actes, cursor, from, to));
       getListView().setItemsCanFocus(false);
       getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
       stopManagingCursor(cursor);
       dbCon.close();
	   return;
    }

    /**
     * Shows every "Ponctuel" treatment matching Acte, whatever its month. The month counters are
     * left unchanged, so an arrow click returns to the month last shown.
     */
    public void ReafficheListeParActeView(String Acte)
    {
	    //Mettre en place l'affichage par acte
	    RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
	    layoutpartype.setVisibility(View.VISIBLE);
	    RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
	    layoutpardate.setVisibility(View.GONE);

        //Instancier la base de données
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
       //Fermeture du curseur existant
       if (cursor != null && !cursor.isClosed()) {
           cursor.close();
       }
	   //Recharger les enregistrements et l'adapter par acte
       cursor = dbCon.fetchAllTraitementsParTypeActe("Ponctuel", Acte);
       startManagingCursor(cursor);
       //Tableaux utilisés lors de la création de l'adaptator de la liste
       String[] from = new String[] {};
       int[] to = new int[] {};
       //Création de l'adaptateur sur la liste
       setListAdapter(new ListeTraitementsAdapter(this, R.layout.row_liste_actes, cursor, from, to));
       getListView().setItemsCanFocus(false);
       getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
       stopManagingCursor(cursor);
       dbCon.close();
	   return;
    }

    //Supprimer le ou les actes
    public void SupprimerActe() {
     	//Construction de la boite de dialogue d'alerte avant de supprimer un enregistrement
     	AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	builder.setIcon(R.drawable.ic_launcher)
     		.setTitle(R.string.dia_supprimer)
     		.setPositiveButton(R.string.dia_supprimer, new DialogInterface.OnClickListener() {
         		public void onClick(DialogInterface dialog, int whichButton) {
               	
                   // Deletes every id currently held in the application-wide acts selection, not
                   // only the rows visible now.
                   GlobalVar appSupprimerCrise = ((GlobalVar)getApplication());
             	//Suppression des traitements sélectionnés
             	appSupprimerCrise.DeleteSelectedActes();
             	
             	//Puis réafficher la liste
             	ReafficheListeView(IntDateDeb, IntDateFin, CompteurMois);
            }
         });
         
         builder.setNegativeButton(R.string.dia_annuler, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int whichButton) {
                 //Cancel Action
			 }
         });
      
         AlertDialog alert = builder.create();
         alert.show();
     }
    
    /**
     * Only switches the header bars; the list content stays as it was.
     */
    public void AfficherParActe()
    {
	   //Mettre en place l'affichage par type
	   RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
	   layoutpartype.setVisibility(View.VISIBLE);
	   RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
	   layoutpardate.setVisibility(View.GONE);    	
    }

    /**
     * Restarts the screen from scratch, so the month shown goes back to the current month.
     * TextToast is not used.
     */
    public void ReloadList(String TextToast)
    {
		//Relancer cette activité pour recharger la liste
		Intent intent=new Intent(this, GestionTraitementFondPonctuelActivity.class);
		startActivity(intent);
		finish();   	
    }


  /** Creates the menu items */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
  {
     getMenuInflater().inflate(R.menu.main_affiche_liste_autre, menu);
     return true;
  }


  /**
   *  Permet de distinguer les différentes options de menu
   *  Handles item selections
   */
  @Override
 public boolean onOptionsItemSelected(MenuItem item) {
     switch (item.getItemId()) {
     case R.id.quitter:
         finish();
         return true;
     case android.R.id.home:
         finish();
         // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
         // and the activities above it are closed.
         Intent intent=new Intent(this, MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(intent);
         return true;
     
     case R.id.help:
        Intent intent2=new Intent(this, AaideActivity.class);
    	// The "Url" extra carries the screen name, the same value afficherAide passes.
    	intent2.putExtra("Url", ECRAN);
        startActivity(intent2);
        return true;

     case R.id.supprimer:
      	 SupprimerActe();
         return true;

    // Affichage trié par acte
    case R.id.triacte:
    {
      AfficherParActe();
      return true;
    }
         
     default:
         return super.onOptionsItemSelected(item);
     }
 }

 /**
  * Opens the help prompt only when fetchAideAffiche returns no row for this screen; any row
  * suppresses it. The count is read before the cursor and database are closed.
  */
 public void afficherAide() {
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
        Cursor cursor2 = dbCon.fetchAideAffiche(ECRAN);
        startManagingCursor(cursor2);
        int NbrEnreg = cursor2.getCount();
        stopManagingCursor(cursor2);
        cursor2.close();
     	dbCon.close();
     	if (NbrEnreg > 0)
     	{
     		aAfficher = false;
     	}
     	else
     	{
     		aAfficher = true;
     	}
     	//Affichage dans l'écran concerné
     	if (aAfficher)
     	{
         Intent intent=new Intent(this, AaidePromptActivity.class);
         intent.putExtra("Url", ECRAN);
         startActivity(intent);
     	}
}

    
   /**
    * Intercepte le bouton "Back"
    */
 @Override
 public void onBackPressed() {
     // Back always leads to GestionTraitementActivity and finishes this screen, whatever screen
     // came before.
     if (cursor != null && !cursor.isClosed()) {
         cursor.close();
     }
      Intent intent=new Intent(this, GestionTraitementActivity.class);
      startActivity(intent);
      finish();
 }


 @Override
 public void onDestroy() 
 {
     super.onDestroy();
     
     if (cursor != null && !cursor.isClosed()) {
         cursor.close();
     }
 }
 
 @Override
   protected void onStart()
   {
       super.onStart();
       EasyTracker.getInstance(this).activityStart(this);
   }

 @Override
   public void onStop() 
 {
       super.onStop();
       EasyTracker.getInstance(this).activityStop(this);
   }

 public void ShowToast(String TextToast)
 {
	 Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
	 toast.show();
	 return;
 }
 
}
