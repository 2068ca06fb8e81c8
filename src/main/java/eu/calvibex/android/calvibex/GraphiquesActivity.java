/*
 * Shows the chart menu screen. Each of six charts has an image and a text label, both wired to the
 * same launcher method, which closes this screen and starts that chart's activity. On creation it
 * checks the database for a help-display record for this screen and opens the help prompt activity
 * only if none exists. The options menu leads home, to the help page for this screen, or closes
 * the screen, and the back key always returns to the main activity. Analytics tracking starts in
 * onStart and stops in onStop.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.google.analytics.tracking.android.EasyTracker;

@SuppressWarnings("deprecation")
	public class GraphiquesActivity extends Activity {
		/**
		 * Key for this screen. It is used as the lookup value for the help records in afficherAide
		 * and as the "Url" extra passed to both help activities, so these uses must stay
		 * identical.
		 */
		static final String ECRAN="Graphiques";
	    static final int DATE_DIALOG_ID = 0;
	    static final int DATE_DIALOG_ID1 = 1;
	    protected Context mCtx;
	    public String editdatedeb;
	    public int editdatedebInt;
	    public String editdatefin;
	    public int editdatefinInt;
		public EditText editdatdeb1;
		public EditText editdatfin1;
	    public int mYear;
	    public int mMonth;
	    public int mDay;
	    static final String TAG = "ParametresActivity";
	    public String aide="";
		/**
		 * Set by afficherAide: false when a help record for ECRAN exists, true when the query
		 * returns no rows.
		 */
		public boolean aAfficher=true;
		
	    /////////////////////////
	    /** Lancé à la création de l'activité */
	    /////////////////////////
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The layout must be inflated before the findViewById calls below, or they return null
	        // and setOnClickListener throws.
	        setContentView(R.layout.graphiques_main);

	        // The image and the text of each chart entry call the same launcher, so tapping either
	        // opens the same chart; entries 1 to 6 map in order to the six appelGraph methods
	        // below.
	        ImageView imagegraph1 = (ImageView) findViewById(R.id.imagegraph1);
	        imagegraph1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphShowCrises();
				}
			});
	        TextView textgraph1 = (TextView) findViewById(R.id.textgraph1);
	        textgraph1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphShowCrises();
				}
			});
	        ImageView imagegraph2 = (ImageView) findViewById(R.id.imagegraph2);
	        imagegraph2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphImijectShowCrises();
				}
			});
	        TextView textgraph2 = (TextView) findViewById(R.id.textgraph2);
	        textgraph2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphImijectShowCrises();
				}
			});
	        ImageView imagegraph3 = (ImageView) findViewById(R.id.imagegraph3);
	        imagegraph3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphBothShowCrises();
				}
			});
	        TextView textgraph3 = (TextView) findViewById(R.id.textgraph3);
	        textgraph3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphBothShowCrises();
				}
			});
	        ImageView imagegraph4 = (ImageView) findViewById(R.id.imagegraph4);
	        imagegraph4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphHours();
				}
			});
	        TextView textgraph4 = (TextView) findViewById(R.id.textgraph4);
	        textgraph4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphHours();
				}
			});
	        ImageView imagegraph5 = (ImageView) findViewById(R.id.imagegraph5);
	        imagegraph5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphAn();
				}
			});
	        TextView textgraph5 = (TextView) findViewById(R.id.textgraph5);
	        textgraph5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphAn();
				}
			});
	        ImageView imagegraph6 = (ImageView) findViewById(R.id.imagegraph6);
	        imagegraph6.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphDuree();
				}
			});
	        TextView textgraph6 = (TextView) findViewById(R.id.textgraph6);
	        textgraph6.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelGraphDuree();
				}
			});

			
	        // Runs after all listeners are set; if the help prompt is started, it opens on top of
	        // this screen, which stays below it.
	        afficherAide();
	    }

	    /**
	     * Asks the user to confirm. OK opens the database, calls delete_ecrans_aide and closes it;
	     * Cancel only dismisses. Because setCancelable(false) is set, the back key cannot dismiss
	     * the dialog, so one of the two buttons must be pressed.
	     */
	    private void ReAfficheHelp() {
			ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
			AlertDialog.Builder builder = new AlertDialog.Builder(cw);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(getString(R.string.dia_help));
			builder.setMessage(getString(R.string.dia_msg_help))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dia_ok), new DialogInterface.OnClickListener()
				{

					// The connection is opened and closed within the click, so no database handle
					// outlives the dialog.
					public void onClick(DialogInterface dialog, int id) {
						//// Ré-initialisation des écrans à afficher
				     	crisesTable dbCon = new crisesTable(GraphiquesActivity.this);
				        dbCon.open();
						dbCon.delete_ecrans_aide();
						dbCon.close();
					}

				} // fin méthode au clic	

				)
			.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
			}).create();
			builder.show();
	    }

	    /**
	     * finish() comes before startActivity but only schedules the close, so the chart still
	     * launches; this menu leaves the back stack, and leaving the chart does not return here.
	     * The five methods below follow the same steps with another chart activity.
	     */
	    private void appelGraphShowCrises() {
			this.finish();
			Intent intent1 = new Intent(GraphiquesActivity.this, GeneratedChart.class);
			startActivity(intent1);
	    	
	    } // Fin Action lié au Bouton
	    
	    private void appelGraphImijectShowCrises() {
			this.finish();
			Intent intent1 = new Intent(GraphiquesActivity.this, GeneratedChartImiject.class);
			startActivity(intent1);
	    	
	    } // Fin Action lié au Bouton
	    
	    private void appelGraphBothShowCrises() {
			this.finish();
			Intent intent1 = new Intent(GraphiquesActivity.this, GeneratedChartBoth.class);
			startActivity(intent1);
	    	
	    } // Fin Action lié au Bouton
	    
	    private void appelGraphHours() {
			this.finish();
			Intent intent1 = new Intent(GraphiquesActivity.this, GeneratedChartHours.class);
			startActivity(intent1);
	    	
	    } // Fin Action lié au Bouton

	    private void appelGraphAn() {
			this.finish();
			Intent intent1 = new Intent(GraphiquesActivity.this, GeneratedChartAn.class);
			startActivity(intent1);
	    	
	    } // Fin Action lié au Bouton

	    private void appelGraphDuree() {
			this.finish();
			Intent intent1 = new Intent(GraphiquesActivity.this, GeneratedChartDuree.class);
			startActivity(intent1);
	    	
	    } // Fin Action lié au Bouton
	    
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
			// Crée le menu qui sera dans la barre (Action Bar) du menu
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.main_parametres, menu);
			// Ici nous devons renvoyer "true" : si on renvoie "false" notre
			// menu ne sera pas affiché.
	        return true;		
		} // End onCreateOptionsMenu

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			switch (item.getItemId()) {

			// Home closes this screen and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
			// clears the activities above an existing MainActivity in the task instead of stacking
			// another copy on top.
			case android.R.id.home: 
				this.finish();
				Intent intent = new Intent(GraphiquesActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			
			// This screen stays open, so closing the help returns here.
			case R.id.help:
				// Reuses the intent variable declared in the home case; every case shares one
				// switch scope, and the variable is assigned afresh before use.
				intent = new Intent(GraphiquesActivity.this, AaideActivity.class);
				intent.putExtra("Url", ECRAN);
				startActivity(intent);
				break;

		
			// Quitter
			case R.id.quitter:
				// Only this activity closes; what shows next is whatever lies below it in the back
				// stack.
				this.finish();
				break;
			default:
				// Unhandled items fall back to the framework, and its result is returned instead
				// of true.
				result = super.onOptionsItemSelected(item);
			}
			return result;
	    }


	    /**
	     * Counts the rows fetchAideAffiche returns for ECRAN. With one or more rows the prompt is
	     * skipped; with zero rows it starts AaidePromptActivity for this screen. The cursor and
	     * the connection are closed before any activity is launched.
	     */
	    public void afficherAide() {
	     	crisesTable dbCon = new crisesTable(GraphiquesActivity.this);
	        dbCon.open();
			Cursor cursor = dbCon.fetchAideAffiche(ECRAN); 
			// startManagingCursor and stopManagingCursor bracket getCount, so the activity no
			// longer manages the cursor once it is closed here.
			startManagingCursor(cursor);
			int NbrEnreg = cursor.getCount();		
			stopManagingCursor(cursor); 
			cursor.close();
			dbCon.close();
			if (NbrEnreg>0) aAfficher = false; else aAfficher = true;
			// On affiche ce qu'il y a à afficher s'il est vrai que
			// le texte ne sera affiché qu'une fois
			if (aAfficher) {
		        Intent intent = new Intent(this, AaidePromptActivity.class);
				intent.putExtra("Url", ECRAN);
		   		this.startActivity(intent);				
			}
	    }

		protected void onStart() 
		{
			// Pairs with the activityStop call in onStop, so each visible period of the screen is
			// reported as one start and one stop.
			super.onStart();
			// analytics
			EasyTracker.getInstance(this).activityStart(this);
		}
		
		public void onStop()
		{
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		} // fin onStop
		
		@Override
		public void onBackPressed() {
			// Back ignores the default stack: it always starts MainActivity and then finishes this
			// screen, whichever screen opened it.
			final Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			this.finish();
			return;
		} // fin onBackPressed

		/**
		 * Plain long toast at the default position.
		 */
		public void ShowToast (String TextToast) {	
		     	Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		     	toast.show();
		 } // fin ShowToast

		public void ShowToastLong (String TextToast) {			
				// Toast centré
				LayoutInflater inflater = getLayoutInflater();
				// Inflates custom_toast, whose image and text views are filled below before the
				// view replaces the toast's default content.
				View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));
				// set the image in the toast
				ImageView image = (ImageView) layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.ic_launcher);
				// set a message
				TextView text = (TextView) layout.findViewById(R.id.text);
				text.setText(TextToast);
				// Toast...
				Toast toastlong = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
				// Centres the toast, then shifts it 300 pixels down from the centre.
				toastlong.setGravity(Gravity.CENTER, 0, 300);
		     	toastlong.setDuration(Toast.LENGTH_LONG);
				toastlong.setView(layout);
		     	toastlong.show();
		} // fin ShowToastLong

	}
