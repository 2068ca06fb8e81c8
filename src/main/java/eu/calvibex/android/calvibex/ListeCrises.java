/*
 * Shows today's crises in a multi-select list and lets the user delete the checked ones. onCreate
 * first checks whether the help prompt is due. It then turns the current day into an eight-digit
 * yyyyMMdd int, queries crisesTable with it and hands the cursor to ListeCrisesTodayAdapter.
 * Deletion goes through a confirmation dialog that asks GlobalVar to delete its selected crises,
 * after which ReafficheListeView repeats the query and replaces the adapter. The cursor field
 * holds the list's cursor; it is closed before each replacement, on back press and in onDestroy.
 */
package eu.calvibex.android.calvibex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ListeCrises extends ListActivity {
    static final String ECRAN = "ListeCrises";
    static final String TAG = "ListeCrises";
	
	final Context context = this;
	/**
	 * Cursor behind the current adapter; it is released from activity management right after each
	 * query, so this class closes it itself.
	 */
	public Cursor cursor;	
    public String aide = "";
    /**
     * Set by afficherAide: false when the help table already holds a row for this screen, true
     * when it holds none.
     */
    public boolean aAfficher = true;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listecrises);
		
        // Affichage Aide si premiere fois
        afficherAide();        

   
        // Recuperation de la date en cours  
		crisesTable dbCon = new crisesTable(this);
    	dbCon.open();

        Calendar dateCrise = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
         
		String MadateCrise = sdf.format(dateCrise.getTime());
		// Formatting as yyyyMMdd and parsing to int gives a key whose numeric order follows
		// calendar order; ListeCrisesSearch builds the same kind of int from its paramDateCrise
		// extra before passing it to fetchAllCrisesForListe.
		int dtCrise = Integer.parseInt(MadateCrise);
		
		TextView textcrisestoday = ((TextView) findViewById(R.id.textcrisestoday));

        Typeface font = Typeface.createFromAsset(getAssets(), "comic.ttf");
        textcrisestoday.setTypeface(font);
		
		Locale.getDefault();

		// The pattern has full weekday and month names and uses the default locale, so the header
		// reads in the device language.
		final SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM yyyy");	
		
		final Date Today = new Date();	
		textcrisestoday.setText(getString(R.string.txt_titre_crises_today) + " " + format.format(Today));

		// close the old cursor
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		cursor = dbCon.fetchAllCrisesForListe(dtCrise);
	    startManagingCursor(cursor);

		 
	    String[] from = new String[] {
	    };
	    int[] to = new int[] {
	    };
	    
	    // now create an adapter SimpleCursorAdapter
	    setListAdapter(new ListeCrisesTodayAdapter(this, R.layout.row_liste_crises, cursor, from, to));
	    
	    // Lets focusable views inside rows take focus; the refresh in ReafficheListeView passes
	    // false instead, so this setting changes after a deletion.
	    getListView().setItemsCanFocus(true);

	    // Assing the list to Multiple selection mode
	    getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    
	    // stop managing the cursor 
	    stopManagingCursor(cursor);
		
		dbCon.close();		
   
	    // Activation de la liste
	    list = (ListView) findViewById(android.R.id.list);    	    
	    // The item click listener and the onListItemClick, onItemSelected and onNothingSelected
	    // methods have empty bodies, so tapping a row does nothing in this class.
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	     	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
	     	}
	      });
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {


	}
	
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// ListeCrisesSearch inflates the same menu resource; its items are dispatched in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.main_affiche_liste_crises, menu);
	    return true;
	  }
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			   	finish();
			   	// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
			   	// forward and the activities above it are removed instead of stacking a new copy.
			   	Intent main = new Intent(ListeCrises.this, MainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(main);  
				break;
			case R.id.supprimer:
				SupprimerCrise();
				break;
			case R.id.help:
				final Intent i = new Intent(this, AaideActivity.class);
				// The help screen gets this screen's key under the extra name Url, the same key
				// afficherAide uses to look up the help flag.
				i.putExtra("Url", ECRAN);
			    startActivity(i);				
				break;
			case R.id.quitter:
				finish();
				break;
			default:
				// Ids not listed go to the framework; each handled case breaks out and returns
				// true.
				return super.onOptionsItemSelected(item);		
			}
			return true;
	}
	
	// Check si l'aide doit être affiché
	public void afficherAide() {
		 // open the DB
		 crisesTable dbCon = new crisesTable(this);
		 dbCon.open();
		 Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		 startManagingCursor(cursor);
			
		 // Only the number of rows matters; the cursor is closed before the decision so no cursor
		 // stays open.
		 int NbrEnreg = cursor.getCount();	
		 stopManagingCursor(cursor);

		 cursor.close();
		 dbCon.close();
		 
		 if ( NbrEnreg > 0) {
			 aAfficher = false;
		 }
		 else  {
			 aAfficher = true;
		 }		

		 if ( aAfficher ) {
			 // Started from onCreate before the list is built; startActivity returns at once, so
			 // onCreate goes on filling the list and the prompt shows on top of it.
			 final Intent config = new Intent(this,AaidePromptActivity.class);
			 config.putExtra("Url", ECRAN);
			 startActivity(config);		 
		 }

	}
	
	public void SupprimerCrise(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
		// set title
		alertDialogBuilder
			.setIcon(R.drawable.ic_launcher)
			.setTitle(R.string.dia_supprimer)
			.setPositiveButton(R.string.dia_supprimer,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
	                // Suppression des crises présentes dans la liste des crises à suppprimer    		
					((GlobalVar) getApplication()).DeleteSelectedCrises();
					// Rebuilds the list from the database so deleted rows disappear and the
					// adapter is bound to a fresh cursor.
					ReafficheListeView();
					}
				})
			.setNegativeButton(R.string.dia_annuler,new DialogInterface.OnClickListener() {
				// Does nothing; the dialog closes on its own after a button click.
				public void onClick(DialogInterface dialog,int whichButton) {
				}
			});
 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	 
			// show it
			alertDialog.show();		
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop so the analytics tracker sees this screen's visible
	    // period.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onBackPressed() {

		// close the old cursor
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Back always leads to MainActivity, whatever screen was open before this one, and this
		// screen is finished.
		Intent crises = new Intent(this, MainActivity.class);
		startActivity(crises);
		finish();		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// close the old cursor
		if (cursor != null && !cursor.isClosed()) {
			// Covers exits that do not go through onBackPressed, such as finish from the menu.
			cursor.close();
		}
		
	}

    private static final int DIALOG_YES_NO_MESSAGE = 1;
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) 
        {
        case DIALOG_YES_NO_MESSAGE:
            new AlertDialog.Builder(ListeCrises.this)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(R.string.dia_supprimer)
            .setPositiveButton(R.string.dia_supprimer,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Suppression des crises présentes dans la liste des crises à suppprimer    		
    					((GlobalVar) getApplication()).DeleteSelectedCrises();
    					ReafficheListeView();
    					}
    				}
            )
            .setNegativeButton(R.string.dia_annuler,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
 
                        // User clicked Cancel
                       
                    }
                }
            )
            .create();
            break;
        }
        return null;
    }
    
    // Permet de réafficher la liste
  	public void ReafficheListeView() {

  		crisesTable dbCon = new crisesTable(this);
  	   	dbCon.open();
  	        
  		// Calcul de la date en cours
  	    Calendar dateCrise = Calendar.getInstance();
  	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
  	         
  		String MadateCrise = sdf.format(dateCrise.getTime());
  		// The day is recomputed here rather than reused from onCreate, so a refresh after midnight
  		// lists the new day's crises.
  		int dtCrise = Integer.parseInt(MadateCrise);
  		
  		TextView textcrisestoday = ((TextView) findViewById(R.id.textcrisestoday));

  	    Typeface font = Typeface.createFromAsset(getAssets(), "comic.ttf");
  	    textcrisestoday.setTypeface(font);
  		
  		Locale.getDefault();

  		final SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM yyyy");	
  		
  		final Date Today = new Date();	
  		textcrisestoday.setText(getString(R.string.txt_titre_crises_today) + " " + format.format(Today));		

  		
  		// close the old cursor
  		if (cursor != null && !cursor.isClosed()) {
  			// The previous cursor must be closed before the field is overwritten, since nothing
  			// else still refers to it.
  			cursor.close();
  		}

  		cursor = dbCon.fetchAllCrisesForListe(dtCrise);
  	    startManagingCursor(cursor);

  		 
  	    String[] from = new String[] {
  	    };
  	    int[] to = new int[] {
  	    };
  	    
  	    // now create an adapter SimpleCursorAdapter
  	    setListAdapter(new ListeCrisesTodayAdapter(this, R.layout.row_liste_crises, cursor, from, to));
  	    
  	    getListView().setItemsCanFocus(false);
  	    
  	    // Assing the list to Multiple selection mode
  	    getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
  	    
  	    // stop managing the cursor 
  	    stopManagingCursor(cursor);
  		
  		dbCon.close();

  	}  	
    
	public void ShowToast(String TextToast) {
		// LENGTH_LONG keeps the message up for the longer of the two standard durations.
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}
}
