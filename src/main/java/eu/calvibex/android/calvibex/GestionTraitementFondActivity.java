/*
 * Shows up to five background ("Fond") treatments that are valid on the current day, each in its
 * own fixed slot of layout widgets, and lets the user add, modify or delete them. onCreate first
 * hides every slot, then reads the rows returned by crisesTable for type "Fond" and today's date
 * as an integer, and fills slot N with row N-1. The row id of each filled slot is kept in
 * IdTraitement1 to IdTraitement5, which the modify buttons and bin icons read when clicked.
 * Deleting asks for confirmation in a dialog, removes the row, then restarts this activity with a
 * toast so the list is queried again. Add, modify, reload and back each start another activity and
 * finish this one. On every creation the help prompt is launched when fetchAideAffiche(ECRAN)
 * returns no rows.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

/**
 * Slot widgets are held as five numbered copies of each field rather than arrays, so any change to
 * one slot has to be repeated for the other four in onCreate and in the listeners.
 */
public class GestionTraitementFondActivity  extends Activity{
	/**
	 * Key for this screen: passed to fetchAideAffiche to check whether help was already seen, and
	 * sent as the "Url" extra to both help activities.
	 */
	static final String ECRAN   = "TraitementFond";
	public String aide = "";
	/**
	 * Scratch id of the cursor row being read; overwritten on each loop pass and then copied into
	 * the numbered field of the matching slot.
	 */
	public String IdTraitement;
	/**
	 * Row id shown in slot 1; stays null when the query returns no rows, in which case the slot 1
	 * widgets stay hidden and its listeners cannot be clicked.
	 */
	public String IdTraitement1;
	public String IdTraitement2;
	public String IdTraitement3;
	public String IdTraitement4;
	public String IdTraitement5;
	/**
	 * Name of the treatment captured when the delete dialog opens, so the confirmation toast still
	 * names it after the dialog closes.
	 */
	public String ParamTraitement;
	/**
	 * This and the following String fields hold the columns of the current cursor row; after the
	 * loop they keep the values of the last row read.
	 */
	public String typetraitement;
	public String traitement;
	public String dosage1;
	public String dosage2;
	public String dosage3;
	public String dosage4;
	public String matin;
	public String midi;
	public String soir;
	public String couche;
	public String datetraitement;
	public String datedebtraitement;
	public String datefintraitement;
	public TextView txmedic1;
	public TextView txmedic2;
	public TextView txmedic3;
	public TextView txmedic4;
	public TextView txmedic5;
	public ImageView puce1;
	public ImageView puce2;
	public ImageView puce3;
	public ImageView puce4;
	public ImageView puce5;
	public TextView editMat1;
	public TextView editMat2;
	public TextView editMat3;
	public TextView editMat4;
	public TextView editMat5;
	public TextView editMid1;
	public TextView editMid2;
	public TextView editMid3;
	public TextView editMid4;
	public TextView editMid5;
	public TextView editSoir1;
	public TextView editSoir2;
	public TextView editSoir3;
	public TextView editSoir4;
	public TextView editSoir5;
	public TextView editCou1;
	public TextView editCou2;
	public TextView editCou3;
	public TextView editCou4;
	public TextView editCou5;
	public TextView editdatdeb1;
	public TextView editdatfin1;
	public TextView editdatdeb2;
	public TextView editdatfin2;
	public TextView editdatdeb3;
	public TextView editdatfin3;
	public TextView editdatdeb4;
	public TextView editdatfin4;
	public TextView editdatdeb5;
	public TextView editdatfin5;
	public ImageView bin1;
	public ImageView bin2;
	public ImageView bin3;
	public ImageView bin4;
	public ImageView bin5;
	public TextView txtmat1;
	public TextView txtmat2;
	public TextView txtmat3;
	public TextView txtmat4;
	public TextView txtmat5;
	public TextView txtmid1;
	public TextView txtmid2;
	public TextView txtmid3;
	public TextView txtmid4;
	public TextView txtmid5;
	public TextView txtsoir1;
	public TextView txtsoir2;
	public TextView txtsoir3;
	public TextView txtsoir4;
	public TextView txtsoir5;
	public TextView txtcouche1;
	public TextView txtcouche2;
	public TextView txtcouche3;
	public TextView txtcouche4;
	public TextView txtcouche5;
	public TextView txtdatdeb1;
	public TextView txtdatdeb2;
	public TextView txtdatdeb3;
	public TextView txtdatdeb4;
	public TextView txtdatdeb5;
	public TextView txtdatfin1;
	public TextView txtdatfin2;
	public TextView txtdatfin3;
	public TextView txtdatfin4;
	public TextView txtdatfin5;
	public TextView textCom1;
	public TextView textCom2;
	public TextView textCom3;
	public TextView textCom4;
	public TextView textCom5;
	public TextView txdosage1;
	public TextView txdosage2;
	public TextView txdosage3;
	public TextView txdosage1b;
	public TextView txdosage2b;
	public TextView txdosage3b;
	public Button butmodif1;
	public Button butmodif2;
	public Button butmodif3;
	public Button butmodif4;
	public Button butmodif5;
	/**
	 * Set by afficherAide: true when no help record exists for ECRAN, which makes it launch the
	 * help prompt.
	 */
	public boolean aAfficher = true;
	public RelativeLayout relativeLayout1;
	public RelativeLayout relativeLayout2;
	public RelativeLayout relativeLayout3;
	public RelativeLayout relativeLayout4;
	public RelativeLayout relativeLayout5;
	static final String TAG = "GestionTraitementFondActivity";
	
	/** Appelée lors de la création de l'activité. */
	@Override
	protected void onCreate(Bundle instanceBundle) {
		// The layout must be set before any findViewById call below, otherwise each lookup returns
		// null and the casts and setVisibility calls fail.
		super.onCreate(instanceBundle);
		
		// Placer ici la définition de l'affichage de l'écran
		setContentView(R.layout.gestiontraitementfond_main);
		
		// Gerer le clavier
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Ajout des écouteurs sur les éléments écran
		ImageView imageAjouter = (ImageView)findViewById(R.id.imageAjouter);
		// The add icon is wired before the list is built, so it works even when the query returns
		// no rows.
		imageAjouter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ajouterTraitementFond();
			}
		});
		
		// Initialisation des zones d'affichage à vide
		txmedic1 = (TextView)findViewById(R.id.trtfond1);
		txmedic1.setVisibility(TextView.GONE);
		puce1 = (ImageView)findViewById(R.id.puce1);
		puce1.setVisibility(ImageView.GONE);
		editMat1 = (TextView)findViewById(R.id.editMat1);
		editMat1.setVisibility(TextView.GONE);
		// matin and the other row fields are still null here because no row has been read yet.
		editMat1.setText(matin);
		editMid1 = (TextView)findViewById(R.id.editMid1);
		editMid1.setVisibility(TextView.GONE);
		editMid1.setText(midi);
		editSoir1 = (TextView)findViewById(R.id.editSoir1);
		editSoir1.setVisibility(TextView.GONE);
		editSoir1.setText(soir);
		editCou1 = (TextView)findViewById(R.id.editCou1);
		editCou1.setVisibility(TextView.GONE);
		editCou1.setText(couche);
		editdatdeb1 = (TextView)findViewById(R.id.editdatdeb1);
		editdatdeb1.setVisibility(TextView.GONE);
		editdatdeb1.setText(datedebtraitement);
		editdatfin1 = (TextView)findViewById(R.id.editdatfin1);
		editdatfin1.setVisibility(TextView.GONE);
		editdatfin1.setText(datefintraitement);
		bin1 = (ImageView)findViewById(R.id.bin1);
		bin1.setVisibility(ImageView.GONE);
		txtmat1 = (TextView)findViewById(R.id.txtmat1);
		txtmat1.setVisibility(TextView.GONE);
		txtmid1 = (TextView)findViewById(R.id.txtmid1);
		txtmid1.setVisibility(TextView.GONE);
		txtsoir1 = (TextView)findViewById(R.id.txtsoir1);
		txtsoir1.setVisibility(TextView.GONE);
		txtcouche1 = (TextView)findViewById(R.id.txtcouche1);
		txtcouche1.setVisibility(TextView.GONE);
		txtdatdeb1 = (TextView)findViewById(R.id.txtdatdeb1);
		txtdatdeb1.setVisibility(TextView.GONE);
		txtdatfin1 = (TextView)findViewById(R.id.txtdatfin1);
		txtdatfin1.setVisibility(TextView.GONE);
		textCom1 = (TextView)findViewById(R.id.textCom1);
		textCom1.setVisibility(TextView.GONE);
		butmodif1 = (Button)findViewById(R.id.butmodif1);
		butmodif1.setVisibility(Button.GONE);
		txmedic2 = (TextView)findViewById(R.id.trtfond2);
		txmedic2.setVisibility(TextView.GONE);
		puce2 = (ImageView)findViewById(R.id.puce2);
		puce2.setVisibility(ImageView.GONE);
		editMat2 = (TextView)findViewById(R.id.editMat2);
		editMat2.setVisibility(TextView.GONE);
		editMat2.setText(matin);
		editMid2 = (TextView)findViewById(R.id.editMid2);
		editMid2.setVisibility(TextView.GONE);
		editMid2.setText(midi);
		editSoir2 = (TextView)findViewById(R.id.editSoir2);
		editSoir2.setVisibility(TextView.GONE);
		editSoir2.setText(soir);
		editCou2 = (TextView)findViewById(R.id.editCou2);
		editCou2.setVisibility(TextView.GONE);
		editCou2.setText(couche);
		editdatdeb2 = (TextView)findViewById(R.id.editdatdeb2);
		editdatdeb2.setVisibility(TextView.GONE);
		editdatdeb2.setText(datedebtraitement);
		editdatfin2 = (TextView)findViewById(R.id.editdatfin2);
		editdatfin2.setVisibility(TextView.GONE);
		editdatfin2.setText(datefintraitement);
		bin2 = (ImageView)findViewById(R.id.bin2);
		bin2.setVisibility(ImageView.GONE);
		txtmat2 = (TextView)findViewById(R.id.txtmat2);
		txtmat2.setVisibility(TextView.GONE);
		txtmid2 = (TextView)findViewById(R.id.txtmid2);
		txtmid2.setVisibility(TextView.GONE);
		txtsoir2 = (TextView)findViewById(R.id.txtsoir2);
		txtsoir2.setVisibility(TextView.GONE);
		txtcouche2 = (TextView)findViewById(R.id.txtcouche2);
		txtcouche2.setVisibility(TextView.GONE);
		txtdatdeb2 = (TextView)findViewById(R.id.txtdatdeb2);
		txtdatdeb2.setVisibility(TextView.GONE);
		txtdatfin2 = (TextView)findViewById(R.id.txtdatfin2);
		txtdatfin2.setVisibility(TextView.GONE);
		textCom2 = (TextView)findViewById(R.id.textCom2);
		textCom2.setVisibility(TextView.GONE);
		butmodif2 = (Button)findViewById(R.id.butmodif2);
		butmodif2.setVisibility(Button.GONE);
		txmedic3 = (TextView)findViewById(R.id.trtfond3);
		txmedic3.setVisibility(TextView.GONE);
		puce3 = (ImageView)findViewById(R.id.puce3);
		puce3.setVisibility(ImageView.GONE);
		editMat3 = (TextView)findViewById(R.id.editMat3);
		editMat3.setVisibility(TextView.GONE);
		editMat3.setText(matin);
		editMid3 = (TextView)findViewById(R.id.editMid3);
		editMid3.setVisibility(TextView.GONE);
		editMid3.setText(midi);
		editSoir3 = (TextView)findViewById(R.id.editSoir3);
		editSoir3.setVisibility(TextView.GONE);
		editSoir3.setText(soir);
		editCou3 = (TextView)findViewById(R.id.editCou3);
		editCou3.setVisibility(TextView.GONE);
		editCou3.setText(couche);
		editdatdeb3 = (TextView)findViewById(R.id.editdatdeb3);
		editdatdeb3.setVisibility(TextView.GONE);
		editdatdeb3.setText(datedebtraitement);
		editdatfin3 = (TextView)findViewById(R.id.editdatfin3);
		editdatfin3.setVisibility(TextView.GONE);
		editdatfin3.setText(datefintraitement);
		bin3 = (ImageView)findViewById(R.id.bin3);
		bin3.setVisibility(ImageView.GONE);
		txtmat3 = (TextView)findViewById(R.id.txtmat3);
		txtmat3.setVisibility(TextView.GONE);
		txtmid3 = (TextView)findViewById(R.id.txtmid3);
		txtmid3.setVisibility(TextView.GONE);
		txtsoir3 = (TextView)findViewById(R.id.txtsoir3);
		txtsoir3.setVisibility(TextView.GONE);
		txtcouche3 = (TextView)findViewById(R.id.txtcouche3);
		txtcouche3.setVisibility(TextView.GONE);
		txtdatdeb3 = (TextView)findViewById(R.id.txtdatdeb3);
		txtdatdeb3.setVisibility(TextView.GONE);
		txtdatfin3 = (TextView)findViewById(R.id.txtdatfin3);
		txtdatfin3.setVisibility(TextView.GONE);
		textCom3 = (TextView)findViewById(R.id.textCom3);
		textCom3.setVisibility(TextView.GONE);
		butmodif3 = (Button)findViewById(R.id.butmodif3);
		butmodif3.setVisibility(Button.GONE);
		txmedic4 = (TextView)findViewById(R.id.trtfond4);
		txmedic4.setVisibility(TextView.GONE);
		puce4 = (ImageView)findViewById(R.id.puce4);
		puce4.setVisibility(ImageView.GONE);	
		editMat4 = (TextView)findViewById(R.id.editMat4);
		editMat4.setVisibility(TextView.GONE);
		editMat4.setText(matin);
		editMid4 = (TextView)findViewById(R.id.editMid4);
		editMid4.setVisibility(TextView.GONE);
		editMid4.setText(midi);
		editSoir4 = (TextView)findViewById(R.id.editSoir4);
		editSoir4.setVisibility(TextView.GONE);
		editSoir4.setText(soir);
		editCou4 = (TextView)findViewById(R.id.editCou4);
		editCou4.setVisibility(TextView.GONE);
		editCou4.setText(couche);
		editdatdeb4 = (TextView)findViewById(R.id.editdatdeb4);
		editdatdeb4.setVisibility(TextView.GONE);
		editdatdeb4.setText(datedebtraitement);
		editdatfin4 = (TextView)findViewById(R.id.editdatfin4);
		editdatfin4.setVisibility(TextView.GONE);
		editdatfin4.setText(datefintraitement);
		bin4 = (ImageView)findViewById(R.id.bin4);
		bin4.setVisibility(ImageView.GONE);
		txtmat4 = (TextView)findViewById(R.id.txtmat4);
		txtmat4.setVisibility(TextView.GONE);
		txtmid4 = (TextView)findViewById(R.id.txtmid4);
		txtmid4.setVisibility(TextView.GONE);
		txtsoir4 = (TextView)findViewById(R.id.txtsoir4);
		txtsoir4.setVisibility(TextView.GONE);
		txtcouche4 = (TextView)findViewById(R.id.txtcouche4);
		txtcouche4.setVisibility(TextView.GONE);
		txtdatdeb4 = (TextView)findViewById(R.id.txtdatdeb4);
		txtdatdeb4.setVisibility(TextView.GONE);
		txtdatfin4 = (TextView)findViewById(R.id.txtdatfin4);
		txtdatfin4.setVisibility(TextView.GONE);
		textCom4 = (TextView)findViewById(R.id.textCom4);
		textCom4.setVisibility(TextView.GONE);
		butmodif4 = (Button)findViewById(R.id.butmodif4);
		butmodif4.setVisibility(Button.GONE);
		txmedic5 = (TextView)findViewById(R.id.trtfond5);
		txmedic5.setVisibility(TextView.GONE);
		puce5 = (ImageView)findViewById(R.id.puce5);
		puce5.setVisibility(ImageView.GONE);
		editMat5 = (TextView)findViewById(R.id.editMat5);
		editMat5.setVisibility(TextView.GONE);
		editMat5.setText(matin);
		editMid5 = (TextView)findViewById(R.id.editMid5);
		editMid5.setVisibility(TextView.GONE);
		editMid5.setText(midi);
		editSoir5 = (TextView)findViewById(R.id.editSoir5);
		editSoir5.setVisibility(TextView.GONE);
		editSoir5.setText(soir);
		editCou5 = (TextView)findViewById(R.id.editCou5);
		editCou5.setVisibility(TextView.GONE);
		editCou5.setText(couche);
		editdatdeb5 = (TextView)findViewById(R.id.editdatdeb5);
		editdatdeb5.setVisibility(TextView.GONE);
		editdatdeb5.setText(datedebtraitement);
		editdatfin5 = (TextView)findViewById(R.id.editdatfin5);
		editdatfin5.setVisibility(TextView.GONE);
		editdatfin5.setText(datefintraitement);
		bin5 = (ImageView)findViewById(R.id.bin5);
		bin5.setVisibility(ImageView.GONE);
		txtmat5 = (TextView)findViewById(R.id.txtmat5);
		txtmat5.setVisibility(TextView.GONE);
		txtmid5 = (TextView)findViewById(R.id.txtmid5);
		txtmid5.setVisibility(TextView.GONE);
		txtsoir5 = (TextView)findViewById(R.id.txtsoir5);
		txtsoir5.setVisibility(TextView.GONE);
		txtcouche5 = (TextView)findViewById(R.id.txtcouche5);
		txtcouche5.setVisibility(TextView.GONE);
		txtdatdeb5 = (TextView)findViewById(R.id.txtdatdeb5);
		txtdatdeb5.setVisibility(TextView.GONE);
		txtdatfin5 = (TextView)findViewById(R.id.txtdatfin5);
		txtdatfin5.setVisibility(TextView.GONE);
		textCom5 = (TextView)findViewById(R.id.textCom5);
		textCom5.setVisibility(TextView.GONE);
		butmodif5 = (Button)findViewById(R.id.butmodif5);
		butmodif5.setVisibility(Button.GONE);
		// The RelativeLayout containers are hidden too, so a slot with no row leaves no blank
		// frame.
		relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
		relativeLayout1.setVisibility(RelativeLayout.GONE);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		relativeLayout2.setVisibility(RelativeLayout.GONE);
		relativeLayout3 = (RelativeLayout)findViewById(R.id.relativeLayout3);
		relativeLayout3.setVisibility(RelativeLayout.GONE);
		relativeLayout4 = (RelativeLayout)findViewById(R.id.relativeLayout4);
		relativeLayout4.setVisibility(RelativeLayout.GONE);
		relativeLayout5 = (RelativeLayout)findViewById(R.id.relativeLayout5);
		relativeLayout5.setVisibility(RelativeLayout.GONE);		
		
		// Construire la liste des traitements de fond valides à la date du jour
	    crisesTable dbCon = new crisesTable(this);
	    dbCon.open();
	    
		// Today's date comes from the device calendar in its default time zone.
		Calendar c1 = Calendar.getInstance();
		int jour = c1.get(Calendar.DAY_OF_MONTH);
		int mois = c1.get(Calendar.MONTH);
		int annee = c1.get(Calendar.YEAR);
		// Packs the date as a yyyymmdd integer: Calendar.MONTH is zero-based, hence the +1. For
		// year Y, month index m and day d the value is Y*10000 + (m+1)*100 + d, so month index 11
		// and day 31 add 1231 to Y*10000.
		int IntDate = (annee * 10000) +  ((mois+1) * 100) + jour;
		// The type string "Fond" and the packed date are the only filters passed; the query itself
		// decides which rows count as valid on that date.
		Cursor c = dbCon.fetchAllTraitementsParTypeValide("Fond" , IntDate);
	    // Managing the cursor ties it to the activity lifecycle; it is closed and unmanaged
	    // explicitly once the loop ends.
	    startManagingCursor(c);
	    
	    // With zero rows every slot stays hidden and no IdTraitementN field is set.
	    if (c.getCount() > 0) {
	        c.moveToFirst();
	        // Every row is read, but only indexes 0 to 4 have a slot; a sixth or later row fills
	        // the scratch fields and is then dropped.
	        for (int i = 0 ; i < c.getCount() ; i++) {  
	        	// Column lookups use the names exactly as the table defines them, including
	        	// "dosage4midi", "dosage4soir" and "dosage4couche" for the noon, evening and
	        	// bedtime doses.
	        	IdTraitement = c.getString(c.getColumnIndex("_id"));
	        	typetraitement = c.getString(c.getColumnIndex("typetraitement"));
	        	traitement = c.getString(c.getColumnIndex("medicfond"));
	        	dosage1 = c.getString(c.getColumnIndex("dosage1fond"));
	        	dosage2 = c.getString(c.getColumnIndex("dosage2fond"));
	        	dosage3 = c.getString(c.getColumnIndex("dosage3fond"));
	        	dosage4 = c.getString(c.getColumnIndex("dosage4fond"));
	        	matin = c.getString(c.getColumnIndex("dosagematin"));
	        	midi = c.getString(c.getColumnIndex("dosage4midi"));
	        	soir = c.getString(c.getColumnIndex("dosage4soir"));
	        	couche = c.getString(c.getColumnIndex("dosage4couche"));
	        	datedebtraitement = c.getString(c.getColumnIndex("datedebuttraitement"));
	        	datefintraitement = c.getString(c.getColumnIndex("datefintraitement"));
		        datetraitement = c.getString(c.getColumnIndex("datetraitementsaisie"));
	        	// Slot 1 gets the first row: its id is stored for the listeners, and the name,
	        	// four dose times, start and end dates and the dosage1 text are shown.
	        	if (i == 0) {
	    	        // affichage des zones de saisie de traitement
	    			IdTraitement1 = IdTraitement;
	    			txmedic1 = (TextView)findViewById(R.id.trtfond1);
	    			txmedic1.setVisibility(TextView.VISIBLE);
	    			txmedic1.setText(traitement);
	    			puce1 = (ImageView)findViewById(R.id.puce1);
	    			puce1.setVisibility(ImageView.VISIBLE);
	    			editMat1 = (TextView)findViewById(R.id.editMat1);
	    			editMat1.setVisibility(TextView.VISIBLE);
	    			editMat1.setText(matin);
	    			editMid1 = (TextView)findViewById(R.id.editMid1);
	    			editMid1.setVisibility(TextView.VISIBLE);
	    			editMid1.setText(midi);
	    			editSoir1 = (TextView)findViewById(R.id.editSoir1);
	    			editSoir1.setVisibility(TextView.VISIBLE);
	    			editSoir1.setText(soir);
	    			editCou1 = (TextView)findViewById(R.id.editCou1);
	    			editCou1.setVisibility(TextView.VISIBLE);
	    			editCou1.setText(couche);
	    			editdatdeb1 = (TextView)findViewById(R.id.editdatdeb1);
	    			editdatdeb1.setVisibility(TextView.VISIBLE);
	    			editdatdeb1.setText(datedebtraitement);
	    			editdatfin1 = (TextView)findViewById(R.id.editdatfin1);
	    			editdatfin1.setVisibility(TextView.VISIBLE);
	    			editdatfin1.setText(datefintraitement);
	    			textCom1 = (TextView)findViewById(R.id.textCom1);
	    			textCom1.setVisibility(TextView.VISIBLE);
	    			textCom1.setText(dosage1);
	    			txtmat1 = (TextView)findViewById(R.id.txtmat1);
	    			txtmat1.setVisibility(TextView.VISIBLE);
	    			txtmid1 = (TextView)findViewById(R.id.txtmid1);
	    			txtmid1.setVisibility(TextView.VISIBLE);
	    			txtsoir1 = (TextView)findViewById(R.id.txtsoir1);
	    			txtsoir1.setVisibility(TextView.VISIBLE);
	    			txtcouche1 = (TextView)findViewById(R.id.txtcouche1);
	    			txtcouche1.setVisibility(TextView.VISIBLE);
	    			txtdatdeb1 = (TextView)findViewById(R.id.txtdatdeb1);
	    			txtdatdeb1.setVisibility(TextView.VISIBLE);
	    			txtdatfin1 = (TextView)findViewById(R.id.txtdatfin1);
	    			txtdatfin1.setVisibility(TextView.VISIBLE);
	    			butmodif1 = (Button)findViewById(R.id.butmodif1);
	    			butmodif1.setVisibility(Button.VISIBLE);
	    			relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
	    			relativeLayout1.setVisibility(RelativeLayout.VISIBLE);
	    			
	    			// masquer les dates non renseignées
	    			if (datedebtraitement.equals("0")) {
	        			editdatdeb1.setVisibility(TextView.GONE);
	    			}
	    			if (datefintraitement.equals("0")) {
	        			editdatfin1.setVisibility(TextView.GONE);
	    			}
	    			bin1 = (ImageView)findViewById(R.id.bin1);
	    			bin1.setVisibility(ImageView.VISIBLE);	    			
	        	}
	        	// Slot 2 mirrors slot 1 for the second row, with its id in IdTraitement2.
	        	if (i == 1) {
	    			// affichage des zones de saisie de traitement
	    			IdTraitement2 = IdTraitement;
	    			txmedic2 = (TextView)findViewById(R.id.trtfond2);
	    			txmedic2.setVisibility(TextView.VISIBLE);
	    			txmedic2.setText(traitement);
	    			puce2 = (ImageView)findViewById(R.id.puce2);
	    			puce2.setVisibility(ImageView.VISIBLE);
	    			editMat2 = (TextView)findViewById(R.id.editMat2);
	    			editMat2.setVisibility(TextView.VISIBLE);
	    			editMat2.setText(matin);
	    			editMid2 = (TextView)findViewById(R.id.editMid2);
	    			editMid2.setVisibility(TextView.VISIBLE);
	    			editMid2.setText(midi);
	    			editSoir2 = (TextView)findViewById(R.id.editSoir2);
	    			editSoir2.setVisibility(TextView.VISIBLE);
	    			editSoir2.setText(soir);
	    			editCou2 = (TextView)findViewById(R.id.editCou2);
	    			editCou2.setVisibility(TextView.VISIBLE);
	    			editCou2.setText(couche);
	    			editdatdeb2 = (TextView)findViewById(R.id.editdatdeb2);
	    			editdatdeb2.setVisibility(TextView.VISIBLE);
	    			editdatdeb2.setText(datedebtraitement);
	    			editdatfin2 = (TextView)findViewById(R.id.editdatfin2);
	    			editdatfin2.setVisibility(TextView.VISIBLE);
	    			editdatfin2.setText(datefintraitement);
	    			textCom2 = (TextView)findViewById(R.id.textCom2);
	    			textCom2.setVisibility(TextView.VISIBLE);
	    			textCom2.setText(dosage1);
	    			txtmat2 = (TextView)findViewById(R.id.txtmat2);
	    			txtmat2.setVisibility(TextView.VISIBLE);
	    			txtmid2 = (TextView)findViewById(R.id.txtmid2);
	    			txtmid2.setVisibility(TextView.VISIBLE);
	    			txtsoir2 = (TextView)findViewById(R.id.txtsoir2);
	    			txtsoir2.setVisibility(TextView.VISIBLE);
	    			txtcouche2 = (TextView)findViewById(R.id.txtcouche2);
	    			txtcouche2.setVisibility(TextView.VISIBLE);
	    			txtdatdeb2 = (TextView)findViewById(R.id.txtdatdeb2);
	    			txtdatdeb2.setVisibility(TextView.VISIBLE);
	    			txtdatfin2 = (TextView)findViewById(R.id.txtdatfin2);
	    			txtdatfin2.setVisibility(TextView.VISIBLE);
	    			butmodif2 = (Button)findViewById(R.id.butmodif2);
	    			butmodif2.setVisibility(Button.VISIBLE);
	    			relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
	    			relativeLayout2.setVisibility(RelativeLayout.VISIBLE);
	    			
	    			// masquer les dates non renseignées
	    			if (datedebtraitement.equals("0")) {
	        			editdatdeb2.setVisibility(TextView.GONE);
	    			}
	    			if (datefintraitement.equals("0")) {
	        			editdatfin2.setVisibility(TextView.GONE);
	    			}
	    			bin2 = (ImageView)findViewById(R.id.bin2);
	    			bin2.setVisibility(ImageView.VISIBLE);
	        	}
	        	// Slot 3 mirrors slot 1 for the third row, with its id in IdTraitement3.
	        	if (i == 2) {
	    	        // affichage des zones de saisie de traitement
	    			IdTraitement3 = IdTraitement;
	    			txmedic3 = (TextView)findViewById(R.id.trtfond3);
	    			txmedic3.setVisibility(TextView.VISIBLE);
	    			txmedic3.setText(traitement);
	    			puce3 = (ImageView)findViewById(R.id.puce3);
	    			puce3.setVisibility(ImageView.VISIBLE);
	    			editMat3 = (TextView)findViewById(R.id.editMat3);
	    			editMat3.setVisibility(TextView.VISIBLE);
	    			editMat3.setText(matin);
	    			editMid3 = (TextView)findViewById(R.id.editMid3);
	    			editMid3.setVisibility(TextView.VISIBLE);
	    			editMid3.setText(midi);
	    			editSoir3 = (TextView)findViewById(R.id.editSoir3);
	    			editSoir3.setVisibility(TextView.VISIBLE);
	    			editSoir3.setText(soir);
	    			editCou3 = (TextView)findViewById(R.id.editCou3);
	    			editCou3.setVisibility(TextView.VISIBLE);
	    			editCou3.setText(couche);
	    			editdatdeb3 = (TextView)findViewById(R.id.editdatdeb3);
	    			editdatdeb3.setVisibility(TextView.VISIBLE);
	    			editdatdeb3.setText(datedebtraitement);
	    			editdatfin3 = (TextView)findViewById(R.id.editdatfin3);
	    			editdatfin3.setVisibility(TextView.VISIBLE);
	    			editdatfin3.setText(datefintraitement);
	    			textCom3 = (TextView)findViewById(R.id.textCom3);
	    			textCom3.setVisibility(TextView.VISIBLE);
	    			textCom3.setText(dosage1);
	    			txtmat3 = (TextView)findViewById(R.id.txtmat3);
	    			txtmat3.setVisibility(TextView.VISIBLE);
	    			txtmid3 = (TextView)findViewById(R.id.txtmid3);
	    			txtmid3.setVisibility(TextView.VISIBLE);
	    			txtsoir3 = (TextView)findViewById(R.id.txtsoir3);
	    			txtsoir3.setVisibility(TextView.VISIBLE);
	    			txtcouche3 = (TextView)findViewById(R.id.txtcouche3);
	    			txtcouche3.setVisibility(TextView.VISIBLE);
	    			txtdatdeb3 = (TextView)findViewById(R.id.txtdatdeb3);
	    			txtdatdeb3.setVisibility(TextView.VISIBLE);
	    			txtdatfin3 = (TextView)findViewById(R.id.txtdatfin3);
	    			txtdatfin3.setVisibility(TextView.VISIBLE);
	    			butmodif3 = (Button)findViewById(R.id.butmodif3);
	    			butmodif3.setVisibility(Button.VISIBLE);
	    			relativeLayout3 = (RelativeLayout)findViewById(R.id.relativeLayout3);
	    			relativeLayout3.setVisibility(RelativeLayout.VISIBLE);
	    			
	    			// masquer les dates non renseignées
	    			if (datedebtraitement.equals("0")) {
	        			editdatdeb3.setVisibility(TextView.GONE);
	    			}
	    			if (datefintraitement.equals("0")) {
	        			editdatfin3.setVisibility(TextView.GONE);
	    			}
	    			bin3 = (ImageView)findViewById(R.id.bin3);
	    			bin3.setVisibility(ImageView.VISIBLE);
				}
				// Slot 4 mirrors slot 1 for the fourth row, with its id in IdTraitement4.
				if (i == 3) {
	    	        // affichage des zones de saisie de traitement
	    			IdTraitement4 = IdTraitement;
	    			txmedic4 = (TextView)findViewById(R.id.trtfond4);
	    			txmedic4.setVisibility(TextView.VISIBLE);
	    			txmedic4.setText(traitement);
	    			puce4 = (ImageView)findViewById(R.id.puce4);
	    			puce4.setVisibility(ImageView.VISIBLE);	    			
	    			editMat4 = (TextView)findViewById(R.id.editMat4);
	    			editMat4.setVisibility(TextView.VISIBLE);
	    			editMat4.setText(matin);
	    			editMid4 = (TextView)findViewById(R.id.editMid4);
	    			editMid4.setVisibility(TextView.VISIBLE);
	    			editMid4.setText(midi);
	    			editSoir4 = (TextView)findViewById(R.id.editSoir4);
	    			editSoir4.setVisibility(TextView.VISIBLE);
	    			editSoir4.setText(soir);
	    			editCou4 = (TextView)findViewById(R.id.editCou4);
	    			editCou4.setVisibility(TextView.VISIBLE);
	    			editCou4.setText(couche);
	    			editdatdeb4 = (TextView)findViewById(R.id.editdatdeb4);
	    			editdatdeb4.setVisibility(TextView.VISIBLE);
	    			editdatdeb4.setText(datedebtraitement);
	    			editdatfin4 = (TextView)findViewById(R.id.editdatfin4);
	    			editdatfin4.setVisibility(TextView.VISIBLE);
	    			editdatfin4.setText(datefintraitement);
	    			textCom4 = (TextView)findViewById(R.id.textCom4);
	    			textCom4.setVisibility(TextView.VISIBLE);
	    			textCom4.setText(dosage1);
	    			txtmat4 = (TextView)findViewById(R.id.txtmat4);
	    			txtmat4.setVisibility(TextView.VISIBLE);
	    			txtmid4 = (TextView)findViewById(R.id.txtmid4);
	    			txtmid4.setVisibility(TextView.VISIBLE);
	    			txtsoir4 = (TextView)findViewById(R.id.txtsoir4);
	    			txtsoir4.setVisibility(TextView.VISIBLE);
	    			txtcouche4 = (TextView)findViewById(R.id.txtcouche4);
	    			txtcouche4.setVisibility(TextView.VISIBLE);
	    			txtdatdeb4 = (TextView)findViewById(R.id.txtdatdeb4);
	    			txtdatdeb4.setVisibility(TextView.VISIBLE);
	    			txtdatfin4 = (TextView)findViewById(R.id.txtdatfin4);
	    			txtdatfin4.setVisibility(TextView.VISIBLE);
	    			butmodif4 = (Button)findViewById(R.id.butmodif4);
	    			butmodif4.setVisibility(Button.VISIBLE);
	    			relativeLayout4 = (RelativeLayout)findViewById(R.id.relativeLayout4);
	    			relativeLayout4.setVisibility(RelativeLayout.VISIBLE);
	    			
	    			// masquer les dates non renseignées
	    			if (datedebtraitement.equals("0")) {
	        			editdatdeb4.setVisibility(TextView.GONE);
	    			}
	    			if (datefintraitement.equals("0")) {
	        			editdatfin4.setVisibility(TextView.GONE);
	    			}
	    			bin4 = (ImageView)findViewById(R.id.bin4);
	    			bin4.setVisibility(ImageView.VISIBLE);
				}
	        	// Slot 5 is the last slot and takes the fifth row, with its id in IdTraitement5.
	        	if (i == 4) {
	    	        // affichage des zones de saisie de traitement
	    			IdTraitement5 = IdTraitement;
	    			txmedic5 = (TextView)findViewById(R.id.trtfond5);
	    			txmedic5.setVisibility(TextView.VISIBLE);
	    			txmedic5.setText(traitement);
	    			puce5 = (ImageView)findViewById(R.id.puce5);
	    			puce5.setVisibility(ImageView.VISIBLE);
	    			editMat5 = (TextView)findViewById(R.id.editMat5);
	    			editMat5.setVisibility(TextView.VISIBLE);
	    			editMat5.setText(matin);
	    			editMid5 = (TextView)findViewById(R.id.editMid5);
	    			editMid5.setVisibility(TextView.VISIBLE);
	    			editMid5.setText(midi);
	    			editSoir5 = (TextView)findViewById(R.id.editSoir5);
	    			editSoir5.setVisibility(TextView.VISIBLE);
	    			editSoir5.setText(soir);
	    			editCou5 = (TextView)findViewById(R.id.editCou5);
	    			editCou5.setVisibility(TextView.VISIBLE);
	    			editCou5.setText(couche);
	    			editdatdeb5 = (TextView)findViewById(R.id.editdatdeb5);
	    			editdatdeb5.setVisibility(TextView.VISIBLE);
	    			editdatdeb5.setText(datedebtraitement);
	    			editdatfin5 = (TextView)findViewById(R.id.editdatfin5);
	    			editdatfin5.setVisibility(TextView.VISIBLE);
	    			editdatfin5.setText(datefintraitement);
	    			textCom5 = (TextView)findViewById(R.id.textCom5);
	    			textCom5.setVisibility(TextView.VISIBLE);
	    			textCom5.setText(dosage1);
	    			txtmat5 = (TextView)findViewById(R.id.txtmat5);
	    			txtmat5.setVisibility(TextView.VISIBLE);
	    			txtmid5 = (TextView)findViewById(R.id.txtmid5);
	    			txtmid5.setVisibility(TextView.VISIBLE);
	    			txtsoir5 = (TextView)findViewById(R.id.txtsoir5);
	    			txtsoir5.setVisibility(TextView.VISIBLE);
	    			txtcouche5 = (TextView)findViewById(R.id.txtcouche5);
	    			txtcouche5.setVisibility(TextView.VISIBLE);
	    			txtdatdeb5 = (TextView)findViewById(R.id.txtdatdeb5);
	    			txtdatdeb5.setVisibility(TextView.VISIBLE);
	    			txtdatfin5 = (TextView)findViewById(R.id.txtdatfin5);
	    			txtdatfin5.setVisibility(TextView.VISIBLE);
	    			butmodif5 = (Button)findViewById(R.id.butmodif5);
	    			butmodif5.setVisibility(Button.VISIBLE);
	    			relativeLayout5 = (RelativeLayout)findViewById(R.id.relativeLayout5);
	    			relativeLayout5.setVisibility(RelativeLayout.VISIBLE);
	    			// masquer les dates non renseignées
	    			if (datedebtraitement.equals("0")) {
	        			editdatdeb5.setVisibility(TextView.GONE);
	    			}
	    			if (datefintraitement.equals("0")) {
	        			editdatfin5.setVisibility(TextView.GONE);
	    			}
	    			bin5 = (ImageView)findViewById(R.id.bin5);
	    			bin5.setVisibility(ImageView.VISIBLE);
	        	}
	        	// Advancing at the end of each pass keeps row i aligned with slot i+1.
	        	c.moveToNext();
	        }		
	    }
	    
	    // Cursor and database are released here; from now on only the stored id strings and the
	    // widget texts refer to the rows.
	    c.close();
	    stopManagingCursor(c);
		dbCon.close();
		
		// Each modify button hands over the id of its own slot; the field is read when the button
		// is clicked, not when the listener is registered.
		butmodif1 = (Button)findViewById(R.id.butmodif1);
		butmodif1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ModifTraitementFond(IdTraitement1);
			}
		});
		butmodif2 = (Button)findViewById(R.id.butmodif2);
		butmodif2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ModifTraitementFond(IdTraitement2);
			}
		});
		butmodif3 = (Button)findViewById(R.id.butmodif3);
		butmodif3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ModifTraitementFond(IdTraitement3);
			}
		});
		butmodif4 = (Button)findViewById(R.id.butmodif4);
		butmodif4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {	
				ModifTraitementFond(IdTraitement4);
			}
		});
		butmodif5 = (Button)findViewById(R.id.butmodif5);
		butmodif5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ModifTraitementFond(IdTraitement5);
			}
		});
		
		// Each bin icon parses its slot id as an int and copies the slot's displayed name into
		// traitement before opening the confirmation dialog.
		bin1 = (ImageView)findViewById(R.id.bin1);
		bin1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int IdTraitementInt = Integer.parseInt(IdTraitement1);
				// traitement has to be reset from the widget because after the loop it holds the
				// name of the last row read, not of this slot.
				traitement = txmedic1.getText().toString();
				SupTraitementFond(IdTraitementInt);
			}
		});
		bin2 = (ImageView)findViewById(R.id.bin2);
		bin2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int IdTraitementInt = Integer.parseInt(IdTraitement2);
				traitement = txmedic2.getText().toString();
				SupTraitementFond(IdTraitementInt);
			}
		});
		bin3 = (ImageView)findViewById(R.id.bin3);
		bin3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int IdTraitementInt = Integer.parseInt(IdTraitement3);
				traitement = txmedic3.getText().toString();
				SupTraitementFond(IdTraitementInt);
			}
		});
		bin4 = (ImageView)findViewById(R.id.bin4);
		bin4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int IdTraitementInt = Integer.parseInt(IdTraitement4);
				traitement = txmedic4.getText().toString();
				SupTraitementFond(IdTraitementInt);
			}
		});
		bin5 = (ImageView)findViewById(R.id.bin5);
		bin5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int IdTraitementInt = Integer.parseInt(IdTraitement5);
				traitement = txmedic5.getText().toString();
				SupTraitementFond(IdTraitementInt);
			}
		});
		
		// Tester si l'aide peut etre affichee ici
		afficherAide();		
	}
	
	/**
	 * Opens the add screen and finishes this one, so this instance is not left on the back stack
	 * with a list that no longer matches the database.
	 */
	private void ajouterTraitementFond() {
		Intent newActivity = new Intent(this, AjouterTraitementFondActivity.class);
		startActivity(newActivity);
		finish();
	}
	
	/**
	 * Passes the row id as a String extra named "IdTraitement" and finishes this activity, in the
	 * same way as the add path.
	 */
	public void ModifTraitementFond(String idTraitement) {
		Intent newActivity = new Intent(this, ModifTraitementFondActivity.class);
		newActivity.putExtra("IdTraitement", idTraitement);
		startActivity(newActivity);
		finish();
	}
	
	/**
	 * Asks for confirmation before deleting the row with this id; nothing is removed until the
	 * positive button is pressed.
	 */
	private void SupTraitementFond(final int idTraitement) {
	    // The dialog is built with the AlertDialogCustom style wrapped around this activity's
	    // context.
	    ContextThemeWrapper cw = new ContextThemeWrapper( this, R.style.AlertDialogCustom );
		// Must run after the bin listener has set traitement, since the toast text is taken from
		// this copy.
		ParamTraitement = traitement;
		// afficher la boite de dialogue
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);//Context wrapper de style
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dia_supprimer2));
		// Confirmation de la suppression du traitement
		builder.setMessage(getString(R.string.dia_msg_supprimer))
		       .setCancelable(false)
		       .setPositiveButton(getString(R.string.dia_supprimer), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		       	    // A new crisesTable is opened for the delete alone, because the one used in
		       	    // onCreate was already closed.
		       	    crisesTable dbCon = new crisesTable(GestionTraitementFondActivity.this);
		   		    dbCon.open();		    
		   		    // The delete uses the int id parsed from the slot's stored string.
		   		    dbCon.delete_traitementparid(idTraitement);
		   		    dbCon.close();
		   			String SuiteMsg = getString(R.string.dia_supprimer3);
		   			// Toast text is the treatment name, a space, then the dia_supprimer3 string;
		   			// the reload then shows the list without the deleted row.
		   			ReloadList(ParamTraitement + " " + SuiteMsg);
		           }
		       })
		       .setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // Cancelling only closes the dialog; the list and the database are left as
		                // they were.
		                dialog.cancel();
		           }
		       })
		       .create();
		// show() builds a new dialog from the builder and displays it.
		builder.show();
	}
	
	/**
	 * Rebuilds the list by starting a fresh instance of this activity and finishing the current
	 * one, so onCreate runs its query again.
	 */
	public void ReloadList(String TextToast) {
		// The toast is shown before finish(); it is shown by the system, so it stays on screen
		// after this activity closes.
		ShowToast(TextToast);
		Intent newActivity = new Intent(this, GestionTraitementFondActivity.class);
		startActivity(newActivity);
		finish();
	}
	
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu comes from main_gestion_traitements1, which holds the help and quitter
        // entries handled below.
        getMenuInflater().inflate(R.menu.main_gestion_traitements1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Stays true for the three items handled here; any other id takes its result from the
    	// superclass.
    	boolean valreturn = true;
    	switch (item.getItemId()) {
        // The home button closes this screen and returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP
        // removes the activities above an existing MainActivity instead of stacking a new copy.
        case android.R.id.home:
        	// Ecran principal
        	finish();
        	Intent newActivity = new Intent(this, MainActivity.class);
        	newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(newActivity);
        	break;
        // Help opens AaideActivity with ECRAN as "Url"; this activity stays open underneath.
        case R.id.help:
        	// Afficher l'aide de l'ecran
			Intent Aide = new Intent(this, AaideActivity.class);
			Aide.putExtra("Url", ECRAN);
			startActivity(Aide);
			break;
        // Quitter only finishes this activity, with no replacement started, unlike the back
        // button.
        case R.id.quitter:
        	// fermer l'écran
        	finish();
            break;
    	default:
    		valreturn = super.onOptionsItemSelected(item);
    	}
        return valreturn;
    }
	
	/**
	 * Launches the first-visit help prompt when the database has no help record for ECRAN.
	 */
	public void afficherAide() {
		// scanner la base pour voir si l'aide a deja ete lue
		crisesTable dbCon = new crisesTable(this);
	    dbCon.open();
	    Cursor c = dbCon.fetchAideAffiche(ECRAN);
	    startManagingCursor(c);
	    // The count is read before the cursor is closed; after that only the number is kept.
	    int NbrEnreg = c.getCount();
	    stopManagingCursor(c);
	    c.close();
	    dbCon.close();
	    // One or more rows for ECRAN means the help was already seen, so the prompt is skipped.
	    if (NbrEnreg > 0) {
	    	aAfficher = false;
	    } else {
	    	aAfficher = true;
	    }
		// Aide à afficher lors du premier passage
		if (aAfficher) {
			// Nothing is written to the help records here, so whether the prompt shows again
			// depends on what AaidePromptActivity stores.
			Intent Aide = new Intent(this, AaidePromptActivity.class);
			Aide.putExtra("Url", ECRAN);
			startActivity(Aide);
		}
	}
	
    // mise en place de google Analytics
    @Override
    protected void onStart() {
      // The Google Analytics start call is paired with activityStop in onStop so each visit to
      // this screen is recorded.
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
      // Must mirror onStart; leaving it out would leave the activity counted as started in
      // analytics.
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
    
	/** Cette fonction est rappelée lorsque le bouton "Retour" est pressée. */
	@Override
	public void onBackPressed() {
		// Back goes explicitly to GestionTraitementActivity and finishes this screen, so the add,
		// modify and reload paths, which all finish their caller, still lead back to the treatment
		// management screen.
		Intent newActivity = new Intent(this, GestionTraitementActivity.class);
		startActivity(newActivity);
		finish();
	}
	
	// affichage d'un message
	public void ShowToast(String TextToast) {
		// Used by ReloadList; LENGTH_LONG keeps the delete confirmation visible while the list is
		// rebuilt.
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

}
