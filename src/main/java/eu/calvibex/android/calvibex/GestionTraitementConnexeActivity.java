/*
 * Lists every treatment of type "Connexe" with no date filter, lets the user check several rows
 * and delete them after confirmation, and leads to the add and edit forms. onCreate and
 * ReafficheListeView each close the previous field cursor, query crisesTable and install a new
 * ListeConnexesAdapter. Deletion calls ReafficheListeView to show the result. Screen visits are
 * reported through EasyTracker in onStart and onStop, and a help prompt opens when no help record
 * exists for this screen.
 */
package eu.calvibex.android.calvibex;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.Locale;

public class GestionTraitementConnexeActivity extends ListActivity {
	static final String TAG = "GestionTraitementConnexeActivity";
	static final String ECRAN = "GestionTraitementConnexe";
	/**
	 * Cursor behind the list; it is replaced and closed on each refresh, and closed again in
	 * onBackPressed and onDestroy.
	 */
	public Cursor cursor;
	public String aide = "";
	public boolean aAfficher = true;
	public String applang;

	ImageView imageleft, imageright;
	public Spinner spinacte;
	TextView textmoisanne;
	public String LibMois;
	public String traitement, typetraitement, matin, midi, soir,
			datetraitement, dosage1, dosage2, dosage3, dosage4,
			datedebtraitement, datefintraitement, ParamTraitement, couche;
	public int IntDateDeb, IntDateFin;
	public String IdTraitement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestiontraitementconnexe_main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		applang = Locale.getDefault().getLanguage();
		final ImageView imageAjouter = (ImageView) findViewById(R.id.imageAjouter);
		imageAjouter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ajouterTraitementConnexe();
			}
		});

		/* DISPLAYS THE RELATED TREATMENTS LIST AND HELP ROW */
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		Calendar c1 = Calendar.getInstance();
		int jour = c1.get(Calendar.DAY_OF_MONTH);
		int mois = c1.get(Calendar.MONTH) + 1;
		int annee = c1.get(Calendar.YEAR);
		if (cursor != null) {
			if (cursor.isClosed() == false) {
				cursor.close();
			}
		}
		// Every "Connexe" treatment regardless of date; no month bounds take part in this query.
		cursor = dbCon.fetchAllTraitementsParType("Connexe");
		// The cursor is registered and then unregistered at once, so the activity neither
		// requeries nor closes it. It is closed by hand before each new query and in onDestroy
		// and onBackPressed.
		startManagingCursor(cursor);
		String[] from = new String[] {};
		int[] to = new int[] {};
		ListeConnexesAdapter listeAdapter = new ListeConnexesAdapter(this,
				R.layout.row_liste_connexes, cursor, from, to);
		setListAdapter(listeAdapter);
		// Rows don't take focus, so clicks reach the list; multiple choice lets several rows be
		// checked at once.
		getListView().setItemsCanFocus(false);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		stopManagingCursor(cursor);
		dbCon.close();
		afficherAide();

	}// ******************END ON CREATE**********************//
	/**
	 * Opens the add form and finishes, so this screen is not kept on the back stack.
	 */
	private void ajouterTraitementConnexe() {

		Intent intent = new Intent(this, AjouterTraitementConnexeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the edit form with the treatment id as the "IdTraitement" extra, then finishes this
	 * screen.
	 */
	public void ModifTraitementFond(String ModifTraitement) {
		Intent intent = new Intent(this, ModifTraitementConnexeActivity.class);
		intent.putExtra("IdTraitement", ModifTraitement);
		startActivity(intent);
		finish();
	}

	/**
	 * Rebuilds the same unfiltered list as onCreate; called after deletion so that removed rows
	 * disappear.
	 */
	public void ReafficheListeView() {

		textmoisanne = (TextView) findViewById(R.id.textmoisannee);
		int annee = (IntDateDeb / 10000);
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		if (cursor != null) {
			if (cursor.isClosed() == false) {
				cursor.close();
			}
		}
		cursor = dbCon.fetchAllTraitementsParType("Connexe");
		startManagingCursor(cursor);
		String[] from = new String[] {};
		int[] to = new int[] {};
		ListeConnexesAdapter listeAdapter = new ListeConnexesAdapter(this,
				R.layout.row_liste_connexes, cursor, from, to);
		setListAdapter(listeAdapter);
		getListView().setItemsCanFocus(false);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		stopManagingCursor(cursor);
		dbCon.close();

	}

	/**
	 * Shows the act-filter bar, hides the date bar and lists "Connexe" treatments for Acte, using
	 * ListeActesAdapter with the related-treatment row layout.
	 */
	public void ReafficheListeParActeView(String Acte) {
		RelativeLayout layoutpartype = (RelativeLayout) findViewById(R.id.layoutpartype);
		layoutpartype.setVisibility(View.VISIBLE);
		RelativeLayout layoutpardate = (RelativeLayout) findViewById(R.id.layoutpardate);
		layoutpardate.setVisibility(View.GONE);

		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		if (cursor != null) {
			if (cursor.isClosed() == false) {
				cursor.close();
			}
		}
		cursor = dbCon.fetchAllTraitementsParTypeActe("Connexe", Acte);
		startManagingCursor(cursor);
		String[] from = new String[] {};
		int[] to = new int[] {};
		ListeActesAdapter listeAdapter = new ListeActesAdapter(this,
				R.layout.row_liste_connexes, cursor, from, to);
		setListAdapter(listeAdapter);
		getListView().setItemsCanFocus(false);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		stopManagingCursor(cursor);
		dbCon.close();

	}

	/**
	 * Only the positive button deletes, through GlobalVar.DeleteSelectedConnexes, and then
	 * refreshes the list; cancel dismisses with no change.
	 */
	public void SupprimerActe() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.dia_supprimer)
				.setPositiveButton(R.string.dia_supprimer,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								((GlobalVar) GestionTraitementConnexeActivity.this
										.getApplication()).DeleteSelectedConnexes();
								Log.e(TAG, "SupprimerActe");
								ReafficheListeView();
							}
						})
				.setNegativeButton(R.string.dia_annuler,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Restarts this screen by launching a new instance and finishing this one, so onCreate queries
	 * afresh.
	 */
	public void ReloadList(String TexteToast) {
		Intent intent = new Intent(this, GestionTraitementConnexeActivity.class);
		startActivity(intent);
		finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_affiche_liste_connexe, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Home finishes this screen and brings up MainActivity; FLAG_ACTIVITY_CLEAR_TOP removes
		// any activities above an existing MainActivity in the task.
		case android.R.id.home:
			finish();
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return (true);
		case R.id.supprimer:
			SupprimerActe();
			return (true);
		case R.id.help:
			Intent help = new Intent(this, AaideActivity.class);
			help.putExtra("Url", ECRAN);
			startActivity(help);
			return true;
		case R.id.quitter:
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the help prompt only when fetchAideAffiche returns no rows for ECRAN. The local cursor
	 * shadows the field, so the list cursor is left untouched.
	 */
	public void afficherAide() {
		crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		startManagingCursor(cursor);
		int NbrEnreg = cursor.getCount();
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();
		if (NbrEnreg > 0) {
			aAfficher = false;
		} else {
			aAfficher = true;
		}
		if (aAfficher) {
			Intent intent = new Intent(this, AaidePromptActivity.class);
			intent.putExtra("Url", ECRAN);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		if (cursor != null) {
			if (cursor.isClosed() == false) {
				cursor.close();
			}
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			if (cursor.isClosed() == false) {
				cursor.close();
			}
		}
	}

	/**
	 * activityStart here and activityStop in onStop are paired, so the tracker records when this
	 * screen is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void ShowToast(String TexteToast) {
		Toast toast = Toast.makeText(this, TexteToast, Toast.LENGTH_LONG);
		toast.show();

	}

}
