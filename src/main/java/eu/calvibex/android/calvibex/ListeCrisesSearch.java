/*
 * Lists the crises of one day, received as eight-digit yyyyMMdd text in the paramDateCrise extra,
 * and lets the user delete checked rows or add a crisis for that day. onCreate parses the extra
 * into IntDate, builds the list through ReafficheListeView with ListeCrisesSearchAdapter, wires
 * the add image, then checks whether the help prompt is due. Row checkboxes record selections in
 * GlobalVar; the delete menu asks GlobalVar to remove them and rebuilds the list for the same
 * IntDate. A date picker dialog and its listener write a chosen day as yyyyMMdd text into the
 * search field.
 */
package eu.calvibex.android.calvibex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ListeCrisesSearch extends ListActivity {
    static final String ECRAN = "ListeCrisesSearch";
    static final String TAG = "ListeCrisesSearch";
    private static final int DIALOG_YES_NO_MESSAGE = 1;
	
	final Context context = this;
	/**
	 * Cursor behind the current adapter; it is unmanaged after each query, so it is closed here
	 * before replacement, on back press and in onDestroy.
	 */
	public Cursor cursor;	
    public String aide = "";
    public boolean aAfficher = true;
	ListView list;
	/**
	 * Dialog id that onCreateDialog maps to the date picker; any other id yields null.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Day chosen in the picker; all three stay 0 until onDateSet runs, and mois is zero-based as
	 * DatePicker reports it.
	 */
	private int annee;
	private int mois;
	private int jour;
	public EditText search;
	public Button buttonsearch;	
	public String paramDateCrise;
	public int paramIntDateCrise;
	/**
	 * Day currently listed, reused by the delete refresh and by the add action so both act on the
	 * same date.
	 */
	public int IntDate;
	public ImageView imageAjouter;
	public TextView textajouter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listecrisessearch);
        
        imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
        // Hidden only until ReafficheListeView, called just below, sets both views visible again.
        imageAjouter.setVisibility(View.GONE);	
        
        textajouter = (TextView) findViewById(R.id.textajouter);
        textajouter.setVisibility(View.GONE);
	   
	    Bundle extras = getIntent().getExtras();
		// Récupération de la date de la crise
		try{
		paramDateCrise= extras.getString("paramDateCrise");
		paramIntDateCrise = Integer.parseInt(paramDateCrise);
		}
		catch (Exception e) {
				// A missing Bundle, a missing key or non-numeric text all land here, so the list
				// is then queried with 0.
				paramIntDateCrise = 0;
		}
		
		IntDate = paramIntDateCrise;
		
	    try {
			// The inner date parse catches its own ParseException, so this catch only meets one
			// thrown from the rest of ReafficheListeView.
			ReafficheListeView(IntDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	    // This local shadows the field but finds the same view, so the field keeps pointing at it
	    // too.
	    ImageView imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
	    imageAjouter.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
			try {
	    		// Any exception from starting the add screen is swallowed, so a failed tap leaves
	    		// this screen as it was.
	    		ajouterCrise(IntDate);
				}
			catch (Exception e) {
			}
		}
    	});	    

		
        // Affichage Aide si premiere fois
        afficherAide();      
	}

	// Clic sur la zone de date
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The picker opens on the stored annee, mois and jour.
            return new DatePickerDialog(this,
            		mDateSetListener,
                    annee, mois, jour);
        }
        return null;
    }
	
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    annee = year;
                    mois = monthOfYear;
                    jour = dayOfMonth;
                    // Example: picking monthOfYear 2 and dayOfMonth 5 leads updateDisplay to
                    // append "03" and "05" after the year.
                    updateDisplay();
                }
    };	

    // Mise à jour de la date
    private void updateDisplay() {
    	// mois + 1 turns the zero-based month into a calendar month, and %02d pads single digits
    	// so the text is always yyyyMMdd.
    	String MoisString = String.format("%02d", (mois + 1));
    	String JourString = String.format("%02d", (jour));
        search.setText(
            new StringBuilder()
            	.append(annee)
                .append(MoisString)
                .append(JourString));
    }
	    
    
	   @Override
	    protected void onListItemClick(ListView l, View v, int position, long id) {

		  // Shows the tapped row's zero-based position in a long toast.
		  ShowToast("onListItemClick  selection de la ligne : " + position);
	   
		  }

		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			 ShowToast("  selection de la ligne : " + id);
		   
		}

		public void onNothingSelected(AdapterView<?> parent) {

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
						try {
							// Refreshes with IntDate, so after a deletion the same day is listed
							// again.
							ReafficheListeView(IntDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						}
					})
				.setNegativeButton(R.string.dia_annuler,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
					}
				});
	 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		 
				// show it
				alertDialog.show();		
		}			   
	
	// Permet d'ajouter une crise
	private void ajouterCrise(int IntDateCrise){
		// Turns the int back into digits; a 0 from a failed parse is sent as "0".
		String DateCrise = String.valueOf(IntDateCrise);
		
		final Intent main = new Intent(this,GestionCriseActivity.class);
		main.putExtra("paramDateCrise",DateCrise);							
		startActivity(main);
		// Finishing removes this list from the back stack, so it is not left behind the crisis
		// form.
		finish();
	}	
	   
	   @Override
		  public boolean onCreateOptionsMenu(Menu menu) {
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.main_affiche_liste_crises, menu);
		    return true;
		  }
		
		@Override
		public boolean onOptionsItemSelected(final MenuItem item) {
			// Same menu handling as ListeCrises, except that help passes this screen's own key.
			switch (item.getItemId()) {
				case android.R.id.home:
				   	finish();
				   	Intent main = new Intent(ListeCrisesSearch.this, MainActivity.class);
					main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(main);  
					break;
				case R.id.supprimer:
					SupprimerCrise();
					break;
				case R.id.help:
					final Intent i = new Intent(this, AaideActivity.class);
					i.putExtra("Url", ECRAN);
				    startActivity(i);				
					break;
				case R.id.quitter:
					finish();
					break;
				default:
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
				
			 int NbrEnreg = cursor.getCount();	
			 stopManagingCursor(cursor);

			 cursor.close();
			 dbCon.close();
			 
			 // Any row for this screen means the help was already seen; no row opens the prompt.
			 if ( NbrEnreg > 0) {
				 aAfficher = false;
			 }
			 else  {
				 aAfficher = true;
			 }		

			 if ( aAfficher ) {
				 final Intent config = new Intent(this,AaidePromptActivity.class);
				 config.putExtra("Url", ECRAN);
				 startActivity(config);		 
			 }

		}
		
		@Override
		public void onBackPressed() {

			// close the old cursor
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Back always leads to the calendar screen rather than to whatever opened this list.
			Intent crises = new Intent(this, CrisesCalendarActivity.class);
			startActivity(crises);
			finish();		
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();

			// close the old cursor
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	    
		@Override
		public void onStop() {
			super.onStop();
		}
	    

	   // Permet de réafficher la liste
		public void ReafficheListeView(int DateSearch) throws ParseException {
				
				imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
		        // Both the add image and its label become visible every time the list is built.
		        imageAjouter.setVisibility(View.VISIBLE);
		        
		        textajouter = (TextView) findViewById(R.id.textajouter);
		        textajouter.setVisibility(View.VISIBLE);
								
				crisesTable dbCon = new crisesTable(this);
				dbCon.open();

				// Formatage de la date de retour
				String DateDebutParse = String.valueOf(DateSearch);
				
				try {
					// The int date is parsed back into a Date only to display it as a full day
					// name in the device locale. If parse fails, the digits are shown as they are.
					SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
					Date d = s.parse(DateDebutParse);
					SimpleDateFormat s2 = new SimpleDateFormat("EEEE dd MMMM yyyy");
					DateDebutParse = s2.format(d);
				} catch (ParseException e) {
					e.printStackTrace();
				} 

				// The title view here is titrecrise and shows only the searched day, without the
				// prefix string used in ListeCrises.
				TextView textcrisestoday = ((TextView) findViewById(R.id.titrecrise));

				Typeface font = Typeface.createFromAsset(getAssets(), "comic.ttf");
				textcrisestoday.setTypeface(font);
				textcrisestoday.setText(DateDebutParse);

				// close the old cursor
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				// Queried with the int key; with 0 from a bad extra the query receives 0.
				cursor = dbCon.fetchAllCrisesForListe(DateSearch);
				startManagingCursor(cursor);


				// The arrays are empty because ListeCrisesSearchAdapter.getView fills each row
				// itself from column indexes.
				String[] from = new String[] {

				};
				int[] to = new int[] {

				};

			    // now create an adapter SimpleCursorAdapter
			    setListAdapter(new ListeCrisesSearchAdapter(this, R.layout.row_liste_crises, cursor, from, to));
			    getListView().setItemsCanFocus(false);
			    // Assing the list to Multiple selection mode
			    getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			    
			    // stop managing the cursor 
			    stopManagingCursor(cursor);

				dbCon.close();
		  	}  	
	    
		public void ShowToast(String TextToast) {

			Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
			toast.show();
		}	    
	    
	    
}
