/*
 * Binds each crisis row of a cursor to a row layout holding a start time, an end time, a selection
 * checkbox and an arrow image. Column indexes are looked up once in the constructor, and getView
 * reads the row at the requested position and turns stored hour values into H:MM or HH:MM text.
 * Checkbox state is read from and written to the selection held by GlobalVar, the same object on
 * which ListeCrisesSearch calls DeleteSelectedCrises. The arrow opens DetailCriseSearchActivity
 * for its row and finishes the hosting activity.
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

public class ListeCrisesSearchAdapter extends SimpleCursorAdapter implements View.OnClickListener  {

	public String HeureTrv;	
	public String MinutesTrv;
	/**
	 * Date column of the row most recently bound in getView; onClick sends it to the detail
	 * screen.
	 */
	public String LIB_DATE;
	public int mDateIndex;	
	
	private Context mContext;
	private Cursor mCursor;
	private int mLayout;
	private int mHeureDebIndex;
	private int mHeureFinIndex;
	private int mInfoIndex2;
	private int mIdIndex;
	private LayoutInflater mLayoutInflater;
	private int mIdIndexType;
	
	@SuppressWarnings("deprecation")
	public ListeCrisesSearchAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		 mContext = context;
		 mLayout = layout;
		 mCursor = c;
		 // getColumnIndex returns -1 for a column the query did not select.
		 mDateIndex = mCursor.getColumnIndex("datecrise");
		 mHeureDebIndex = mCursor.getColumnIndex("heuredeb");
		 mHeureFinIndex = mCursor.getColumnIndex("heurefin");
		 mInfoIndex2 = mCursor.getColumnIndex("heuretrt");
		 mIdIndex = mCursor.getColumnIndex("_id");
		 mIdIndexType = mCursor.getColumnIndex("intensite");
		 
		 mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    // When the cursor cannot move to the position, convertView is returned exactly as passed
	    // in.
	    if (mCursor.moveToPosition(position)) {
	    	ViewHolder viewHolder;
	        // Listeners are attached once, when the view is inflated; recycled views keep them,
	        // and only the tags and texts are refreshed for each row.
	        if (convertView == null) {
		        convertView = mLayoutInflater.inflate(mLayout, null );
		    	viewHolder = new ViewHolder();
		    	viewHolder.text1 = ((TextView) convertView.findViewById(R.id.heurecrise));
		    	viewHolder.text2 = ((TextView) convertView.findViewById(R.id.heurefincrise));		    	
		        viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
		        viewHolder.check.setOnClickListener(this);
		    	viewHolder.imageArrow = ((ImageView) convertView.findViewById(R.id.imageArrow));
		    	viewHolder.imageArrow.setOnClickListener(this);	        
		        convertView.setTag(viewHolder);

	        }
	        else {
			    viewHolder = (ViewHolder) convertView.getTag();
	        }

		    LIB_DATE = mCursor.getString(mDateIndex);

	    	String LIB_HEURE_DEB = mCursor.getString(mHeureDebIndex);
	    	String LIB_HEURE_FIN = mCursor.getString(mHeureFinIndex);
	    	mCursor.getString(mInfoIndex2);
	    	mCursor.getString(mIdIndexType);

	        int longueur;

	    	// Pads to at least three digits, then splits off the last two as minutes: "905" gives
	    	// "9:05", "7" becomes "007" and gives "0:07", an empty value becomes "000" and gives
	    	// "0:00", and "1430" gives "14:30". The tests use the original length, so a value is
	    	// padded only once.
	    	longueur = LIB_HEURE_DEB.length();
			if (longueur==0) { LIB_HEURE_DEB = "000"; }	
			if (longueur==1) { LIB_HEURE_DEB = "00" + LIB_HEURE_DEB; }
			if (longueur==2) { LIB_HEURE_DEB = "0" + LIB_HEURE_DEB; }
			
			if (LIB_HEURE_DEB.length()==3) {
				HeureTrv = LIB_HEURE_DEB.substring(0, 1);
				MinutesTrv = LIB_HEURE_DEB.substring(1, 3);
				LIB_HEURE_DEB = HeureTrv + ":" + MinutesTrv;
			}
			else {
				HeureTrv = LIB_HEURE_DEB.substring(0, 2);
				MinutesTrv = LIB_HEURE_DEB.substring(2, 4);
				LIB_HEURE_DEB = HeureTrv + ":" + MinutesTrv;
			}

			longueur = LIB_HEURE_FIN.length();
			if (longueur==0) { LIB_HEURE_FIN = "000"; }	
			if (longueur==1) { LIB_HEURE_FIN = "00" + LIB_HEURE_FIN; }
			if (longueur==2) { LIB_HEURE_FIN = "0" + LIB_HEURE_FIN; }						
			
			if (LIB_HEURE_FIN.length()==3) {
				HeureTrv = LIB_HEURE_FIN.substring(0,1);
				MinutesTrv = LIB_HEURE_FIN.substring(1,3);
				LIB_HEURE_FIN = HeureTrv + ":" + MinutesTrv;
			}
			else {
				HeureTrv = LIB_HEURE_FIN.substring(0,2);
				MinutesTrv = LIB_HEURE_FIN.substring(2,4);
				LIB_HEURE_FIN = HeureTrv + ":" + MinutesTrv;
			}

			String CDE_id = mCursor.getString(mIdIndex);
    		// Checked state comes from GlobalVar, not from the reused checkbox, so a recycled row
    		// does not show another row's tick.
    		boolean isChecked = ((GlobalVar) mContext.getApplicationContext()).isCrisesSelected(CDE_id);
    		
	        viewHolder.text1.setText(LIB_HEURE_DEB);
	        viewHolder.text2.setText(mContext.getString(R.string.txt_fin_crise2) + " " + LIB_HEURE_FIN);
	        // Tags carry the row's _id so the shared onClick knows which crisis was tapped.
	        viewHolder.check.setTag(CDE_id);
	        viewHolder.check.setChecked(isChecked);
	        viewHolder.imageArrow.setTag(CDE_id);
	    }
	    
		return convertView;
	}
	
	@Override
    public void onClick(View view) {
		
		try {
			// Clicks from the checkbox and the arrow arrive here; for the arrow this cast throws
			// ClassCastException, which sends control to the catch branch.
			CheckBox cBox = (CheckBox) view;
			String fb_id = (String) cBox.getTag();
			if (cBox.isChecked()) {
				// The membership checks keep an id from being added twice or removed when absent.
				if (!((GlobalVar) mContext.getApplicationContext()).isCrisesSelected(fb_id)) {

					((GlobalVar) mContext.getApplicationContext()).addSelectedCrises(fb_id);
				}
			} else {
				if (((GlobalVar) mContext.getApplicationContext()).isCrisesSelected(fb_id)) {
					((GlobalVar) mContext.getApplicationContext()).removeSelectedCrises(fb_id);
				} 
			}
		}
		catch (Exception e) {
			// Not a checkbox: the arrow image opens the crisis detail
			ImageView imageArrow = (ImageView) view;
			String fb_id = (String) imageArrow.getTag();

			// The arrow records the id in a second selection set, separate from the one the
			// checkboxes fill.
			if (!((GlobalVar) mContext.getApplicationContext()).isCrisesSelected2(fb_id)) {
				((GlobalVar) mContext.getApplicationContext()).addSelectedCrises2(fb_id);
			} 
			
			final Intent main = new Intent(mContext, DetailCriseSearchActivity.class);
			main.putExtra("numCrise", fb_id);	
			// Carries the date of the last bound row, not one read at this row's position.
			main.putExtra("paramDateCrise", LIB_DATE);
			mContext.startActivity(main);
			((Activity)mContext).finish();
		}
    }
	
	/**
	 * Holds the views found once per inflated row, so getView does not repeat findViewById on
	 * recycled views.
	 */
	private final class ViewHolder {
		public TextView text1;
		public TextView text2;
	    public CheckBox check;
	    public ImageView imageArrow;
	}

}
