/*
 * Shows treatment records from a cursor as list rows: the medicfond label, the start date
 * reformatted from YYYYMMDD to DD/MM/YYYY, a checkbox and an arrow image. getView positions the
 * shared cursor, reuses or inflates the row through a ViewHolder, and tags both widgets with the
 * row's _id. onClick tells the widgets apart with a CheckBox cast. A checkbox click adds or
 * removes the id in GlobalVar's act selection. An arrow click records the id in the second act
 * set, opens the edit screen with that id and finishes the host activity. The context must be an
 * Activity whose application object is GlobalVar.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ListeTraitementsAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	private Context mContext;
	private int mLayout;
	private Cursor mCursor;
	private int mDateDebIndex;
	/**
	 * Index of the medicfond column, which supplies the label text of each row.
	 */
	public int mMedicIndex;
	private int mDateFinIndex;
	private int mInfoIndex2;
	private int mIdIndex;
	private int mIdIndexType;
	private LayoutInflater mLayoutInflater;
	/**
	 * Public scratch fields rewritten on every getView, so they describe only the last row that
	 * was bound.
	 */
	public String AnneeTrv;
	public String MoisTrv;
	public String JourTrv;
	public String LIB_TRAITEMENT;
	public String NUM_TRAITEMENT;
	static final String TAG = "ListeTraitementsAdapter";
	
	public int IdTraitement;

	public ListeTraitementsAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
	
		super(context, layout, c, from, to);
		mContext = context;
		mLayout = layout;
		mCursor = c;
		mMedicIndex = mCursor.getColumnIndex("medicfond");
		mDateDebIndex = mCursor.getColumnIndex("datedebuttraitement");
		mDateFinIndex = mCursor.getColumnIndex("datefintraitement");
		mIdIndex = mCursor.getColumnIndex("_id");
		mLayoutInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mCursor.moveToPosition(position)) {
			
			ViewHolder viewHolder;
        
        	if (convertView == null) {
            
        		convertView = mLayoutInflater.inflate(mLayout, null);
            
        		viewHolder = new ViewHolder();
        		
        		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
        		// The title is constant, so it is set only when a row is first inflated, not on
        		// each rebind.
        		viewHolder.title.setText(mContext.getString(R.string.txt_nature_evenement));

        		viewHolder.text1 = (TextView) convertView.findViewById(R.id.traitementliste);
        		viewHolder.text2 = (TextView) convertView.findViewById(R.id.datetraitement);

        		viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
        		// This adapter is the single listener for both widgets in every row.
        		viewHolder.check.setOnClickListener(this);
        		viewHolder.imageArrow = (ImageView) convertView.findViewById(R.id.imageArrow);
        		viewHolder.imageArrow.setOnClickListener(this);
            
        		convertView.setTag(viewHolder);
            
        	} else {
            
        		viewHolder = (ViewHolder) convertView.getTag();
        	}

        	LIB_TRAITEMENT = mCursor.getString(mMedicIndex);

			String DATE_ACTE = mCursor.getString(mDateDebIndex);

			LIB_TRAITEMENT = mCursor.getString(mMedicIndex);
			NUM_TRAITEMENT = mCursor.getString(mIdIndex);
			mCursor.getString(mDateFinIndex);
			mCursor.getString(mInfoIndex2);
			mCursor.getString(mIdIndexType);

			
			// Only an eight-character value is split: digits 0 to 3 are the year, 4 to 5 the month
			// and 6 to 7 the day, giving DD/MM/YYYY. Any other length, including empty, shows a
			// blank date.
			if (DATE_ACTE.length() == 8) {
				AnneeTrv = DATE_ACTE.substring(0, 4);
				MoisTrv = DATE_ACTE.substring (4, 6);
				JourTrv = DATE_ACTE.substring (6, 8);
				DATE_ACTE = (JourTrv + "/" + MoisTrv + "/" + AnneeTrv);
			} else {
				DATE_ACTE = "";
			}
		
			String CDE_id = mCursor.getString(mIdIndex);
			// The checked state is read from GlobalVar's act selection by _id, so recycled rows
			// show the right state.
			boolean isChecked = (((GlobalVar) mContext.getApplicationContext())).isActesSelected(CDE_id);
			
			viewHolder.text1.setText(LIB_TRAITEMENT);
			viewHolder.text2.setText(mContext.getString(R.string.txt_date_acte) + " : " + DATE_ACTE);
			
			// The id is put in the tags because the shared onClick needs it to find the record.
			viewHolder.check.setTag(CDE_id);
			viewHolder.check.setChecked(isChecked);
			viewHolder.imageArrow.setTag(CDE_id);
        	}

		return convertView;
   	}

	public void onClick(View v) {

		try {
        	// Only a CheckBox survives this cast; an arrow click throws here and is handled in the
        	// catch block.
        	CheckBox cBox = (CheckBox) v;
        	String fb_id = (String)cBox.getTag();
        	if (cBox.isChecked()) {
        		// The checks keep the selection free of duplicates and avoid removing an id that
        		// is absent.
        		if (!((GlobalVar) mContext.getApplicationContext()).isActesSelected(fb_id)) {
        			((GlobalVar) mContext.getApplicationContext()).addSelectedActes(fb_id);
        		}
            } else {
            		if (((GlobalVar) mContext.getApplicationContext()).isActesSelected(fb_id)) {
                	((GlobalVar) mContext.getApplicationContext()).removeSelectedActes(fb_id);
            		}
            	}
        	
        	
        } catch (Exception e) {

        	// Reached only by the arrow, after the failed CheckBox cast.
        	ImageView imageArrow = (ImageView) v;
        	String fb_id = (String)imageArrow.getTag();
        	if (!((GlobalVar) mContext.getApplicationContext()).isActesSelected2(fb_id)) {
        		((GlobalVar) mContext.getApplicationContext()).addSelectedActes2(fb_id);
        	}
    		
    		// Appel écran modification
		  	Intent intent = new Intent(mContext, ModifTraitementFondPonctuelActivity.class);
		  	// The edit screen receives the row id as a string under the extra IdTraitement.
		  	intent.putExtra("IdTraitement", fb_id);
		  	mContext.startActivity(intent);
		  	((Activity) mContext ).finish();

        }
		
	}
	
	/**
	 * Holds the widget references of one inflated row so they are looked up only once.
	 */
	private final class ViewHolder {
		
		public TextView title;
		public TextView text1;
		public TextView text2;
		public ImageView imageArrow;
		public CheckBox check;
	}


}
