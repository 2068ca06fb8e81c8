/*
 * Turns cursor rows of attack records into list rows that show a start time, an end time, a
 * checkbox and an arrow image. getView moves the shared cursor to the row's position and reuses or
 * inflates the row through a ViewHolder. It formats heuredeb and heurefin, stored as digits such
 * as "930", into "9:30", and tags both widgets with the row's _id. onClick serves both widgets.
 * For the checkbox it toggles the id in the application-wide GlobalVar crisis selection. For the
 * arrow it records the id in a second set, opens the detail screen, finishes the host activity and
 * closes the cursor.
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

public class ListeCrisesTodayAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	private Context mContext;
	private int mLayout;
	private Cursor mCursor;
	private int mHeureDebIndex;
	private int mHeureFinIndex;
	private int mInfoIndex2;
	private int mIdIndex;
	private int mIdIndexType;
	private LayoutInflater mLayoutInflater;
	/**
	 * Public scratch fields that every getView call overwrites, so they hold only the parts of the
	 * last time that was formatted.
	 */
	public String HeureTrv;
	public String MinutesTrv;

	public ListeCrisesTodayAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
	
		super(context, layout, c, from, to);
		mContext = context;
		mLayout = layout;
		mCursor = c;
		// Column indexes are looked up once here and reused for every row; a missing column yields
		// -1.
		mHeureDebIndex = mCursor.getColumnIndex("heuredeb");
		mHeureFinIndex = mCursor.getColumnIndex("heurefin");
		mInfoIndex2 = mCursor.getColumnIndex("heuretrt");
		mIdIndex = mCursor.getColumnIndex("_id");
		mIdIndexType = mCursor.getColumnIndex("intensite");
		mLayoutInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// If the position cannot be reached, the view comes back exactly as it was passed in,
		// without being bound.
		if (mCursor.moveToPosition(position)) {
			
			ViewHolder viewHolder;
        
        	if (convertView == null) {
            
        		convertView = mLayoutInflater.inflate(mLayout, null);
            
        		viewHolder = new ViewHolder();

        		viewHolder.text1 = (TextView) convertView.findViewById(R.id.heurecrise);
        		viewHolder.text2 = (TextView) convertView.findViewById(R.id.heurefincrise);

        		viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
        		// One listener, this adapter, is shared by both widgets; onClick tells them apart
        		// by casting.
        		viewHolder.check.setOnClickListener(this);
        		viewHolder.imageArrow = (ImageView) convertView.findViewById(R.id.imageArrow);
        		viewHolder.imageArrow.setOnClickListener(this);
            
        		convertView.setTag(viewHolder);
            
        	} else {
            
        		viewHolder = (ViewHolder) convertView.getTag();
        	}

			String LIB_HEURE_DEB = mCursor.getString(mHeureDebIndex);
			String LIB_HEURE_FIN = mCursor.getString(mHeureFinIndex);
			mCursor.getString(mInfoIndex2);
			mCursor.getString(mIdIndexType);

			int longueur;
			
			// The start time is padded to at least three digits, for example "5" becomes "005" and
			// shows as "0:05", and "" becomes "000" and shows as "0:00".
			longueur = LIB_HEURE_DEB.length();
			
			if (longueur == 0 ) { LIB_HEURE_DEB = "000"; }
			if (longueur == 1) { LIB_HEURE_DEB = ("00" + LIB_HEURE_DEB); }
			if (longueur == 2) { LIB_HEURE_DEB = ("0" + LIB_HEURE_DEB); }
			
			// Three digits give a one-digit hour ("930" gives "9:30"); any other length takes the
			// first two digits as hours and the next two as minutes ("1415" gives "14:15"), so
			// digits after the fourth are dropped.
			if(LIB_HEURE_DEB.length() == 3 ) {
				
				HeureTrv  = LIB_HEURE_DEB.substring(0, 1);
				MinutesTrv = LIB_HEURE_DEB.substring (1, 3);
				LIB_HEURE_DEB = (HeureTrv + ":" + MinutesTrv);

			} else {
				
				HeureTrv  = LIB_HEURE_DEB.substring(0, 2);
				MinutesTrv = LIB_HEURE_DEB.substring (2, 4);
				LIB_HEURE_DEB = (HeureTrv + ":" + MinutesTrv);
				
			}
			
			// The end time goes through the same padding and split as the start time.
			longueur = LIB_HEURE_FIN.length();
			
			if (longueur == 0 ) { LIB_HEURE_FIN = "000"; }
			if (longueur == 1) { LIB_HEURE_FIN = ("00" + LIB_HEURE_FIN); }
			if (longueur == 2) { LIB_HEURE_FIN = ("0" + LIB_HEURE_FIN); }
			
			if(LIB_HEURE_FIN.length() == 3 ) {
				
				HeureTrv  = LIB_HEURE_FIN.substring(0, 1);
				MinutesTrv = LIB_HEURE_FIN.substring (1, 3);
				LIB_HEURE_FIN = (HeureTrv + ":" + MinutesTrv);

			} else {
				
				HeureTrv  = LIB_HEURE_FIN.substring(0, 2);
				MinutesTrv = LIB_HEURE_FIN.substring (2, 4);
				LIB_HEURE_FIN = (HeureTrv + ":" + MinutesTrv);
				
			}
			

			String CDE_id = mCursor.getString(mIdIndex);
			// The checked state comes from the GlobalVar selection keyed by _id rather than from
			// the recycled view, so it stays correct when rows scroll.
			boolean isChecked = (((GlobalVar) mContext.getApplicationContext())).isCrisesSelected(CDE_id);
			
			viewHolder.text1.setText(LIB_HEURE_DEB);
			viewHolder.text2.setText(mContext.getString(R.string.txt_fin_crise2) + " " + LIB_HEURE_FIN);
			
			// The id travels in the widget tags because the shared onClick has no other way to
			// learn which row was clicked.
			viewHolder.check.setTag(CDE_id);
			viewHolder.check.setChecked(isChecked);
			viewHolder.imageArrow.setTag(CDE_id);
        	}

		return convertView;
   	}

	public void onClick(View v) {

		try {
        	// This cast succeeds only for the checkbox; the arrow is an ImageView, so its cast
        	// throws and control goes to the catch block.
        	CheckBox cBox = (CheckBox) v;
        	String fb_id = (String)cBox.getTag();
        	if (cBox.isChecked()) {
        		// The membership checks stop an id from being added twice or removed when it is
        		// absent.
        		if (!((GlobalVar) mContext.getApplicationContext()).isCrisesSelected(fb_id)) {
        			((GlobalVar) mContext.getApplicationContext()).addSelectedCrises(fb_id);
        		}
            } else {
            		if (((GlobalVar) mContext.getApplicationContext()).isCrisesSelected(fb_id)) {
                	((GlobalVar) mContext.getApplicationContext()).removeSelectedCrises(fb_id);
            		}
            	}
        	
        	
        } catch (Exception e) {

        	// This path is reached only by the arrow click, through the failed CheckBox cast.
        	ImageView imageArrow = (ImageView) v;
        	String fb_id = (String)imageArrow.getTag();
        	if (!((GlobalVar) mContext.getApplicationContext()).isCrisesSelected2(fb_id)) {
        		((GlobalVar) mContext.getApplicationContext()).addSelectedCrises2(fb_id);
        	}
    		
    		// Appel écran détail
		  	Intent intent = new Intent(mContext, DetailCriseTodayActivity.class);
		  	// The detail screen receives the row id as a string under the key numCrise.
		  	intent.putExtra("numCrise", fb_id);
		  	mContext.startActivity(intent);
		  	((Activity) mContext ).finish();
		  	// Once the cursor is closed, this adapter can no longer bind rows; the host activity
		  	// is finished just before this.
		  	mCursor.close();
        	

        }
		
	}
	
	/**
	 * Caches the four widget lookups of one inflated row, stored in that row's tag.
	 */
	private final class ViewHolder {
		
		public TextView text1;
		public TextView text2;
		public ImageView imageArrow;
		public CheckBox check;
	}


}
