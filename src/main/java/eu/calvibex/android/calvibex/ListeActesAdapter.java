/*
 * Binds each cursor row of acts to a recycled list row showing a fixed title, the medicfond label
 * and the start date rewritten from yyyyMMdd to dd/MM/yyyy. The row's _id is set as the tag of its
 * checkbox and its arrow. A checkbox tap adds or removes that id in the act selection of the
 * GlobalVar application object. An arrow tap records the id in a second set, opens
 * DetailActeActivity and finishes the host. The context must therefore be an Activity whose
 * application class is GlobalVar.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ListeActesAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private int mLayout;
	private Cursor mCursor;
	public String LIB_TRAITEMENT;
	public int IdTraitement;
	public String AnneeTrv;
	public String MoisTrv;
	public String JourTrv;
	public String NUM_TRAITEMENT;
	static final String TAG = "ListeActesAdapter";
	private int mDateDebIndex;
	private int mDateFinIndex;
	private int mInfoIndex2;
	private int mIdIndex;
	private int mIdIndexType;
	public int mMedicIndex;

	public ListeActesAdapter(Context context, 
			int layout, 
			Cursor c,
			String[] from,
			int[] to) 
	{
		super(context, layout, c, from, to);
		mContext = context;
		mLayout = layout;
		mCursor = c;
		// Column indexes are looked up once. getColumnIndex returns -1 for a missing column, so
		// the cursor must carry medicfond, datedebuttraitement, datefintraitement and _id.
		mMedicIndex = mCursor.getColumnIndex("medicfond");
		mDateDebIndex = mCursor.getColumnIndex("datedebuttraitement");
		mDateFinIndex = mCursor.getColumnIndex("datefintraitement");
		mIdIndex = mCursor.getColumnIndex("_id"); 
		mLayoutInflater = LayoutInflater.from(context);
	}// End constructeur

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String DATE_ACTE;
		// If the cursor cannot move to the position, the passed convertView is returned unchanged,
		// and it may be null.
		if (this.mCursor.moveToPosition(position)) {

			// The holder and listeners are set up only when a row is inflated; recycled rows keep
			// them and only get their text, check state and tags refreshed below.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(this.mLayout, null);
				viewHolder = new ViewHolder();

				viewHolder.title = (TextView)convertView.findViewById(R.id.title);
				viewHolder.title.setText(mContext.getString(R.string.txt_nature_evenement));

				viewHolder.text1 = (TextView)convertView.findViewById(R.id.traitementliste);
				viewHolder.text2 = (TextView)convertView.findViewById(R.id.datetraitement);
				viewHolder.check = (CheckBox)convertView.findViewById(R.id.check);
				viewHolder.check.setOnClickListener(this);
				viewHolder.imageArrow = (ImageView)convertView.findViewById(R.id.imageArrow);
				viewHolder.imageArrow.setOnClickListener(this);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			LIB_TRAITEMENT = mCursor.getString(mMedicIndex);
			DATE_ACTE = this.mCursor.getString(mDateDebIndex);
			LIB_TRAITEMENT = this.mCursor.getString(mMedicIndex);
			NUM_TRAITEMENT = this.mCursor.getString(mIdIndex);
			String LedIdIn = this.mCursor.getString(mDateFinIndex);
			String LedType = this.mCursor.getString(mInfoIndex2);
			String LedIdType = this.mCursor.getString(mIdIndexType);
			// An 8-character start date is split into year, month and day, so "20140315" gives
			// "15/03/2014"; any other length shows an empty date.
			if (DATE_ACTE.length()==8) {
				AnneeTrv = DATE_ACTE.substring(0, 4);
				MoisTrv = DATE_ACTE.substring(4, 6);
				JourTrv = DATE_ACTE.substring(6, 8);
				DATE_ACTE = JourTrv+"/"+MoisTrv+"/"+AnneeTrv;
			} else {
				DATE_ACTE ="";
			}
			
			final String CDE_id = this.mCursor.getString(mIdIndex);

			// The tick is read back from GlobalVar on every bind, because a recycled row would
			// otherwise show the previous row's state.
			boolean isChecked = ((GlobalVar) mContext.getApplicationContext()).isActesSelected(CDE_id);

			viewHolder.text1.setText(LIB_TRAITEMENT);
			viewHolder.text2.setText(mContext.getString(R.string.txt_date_acte)+" : "+DATE_ACTE);
			// The tags carry the row id to the shared onClick, which has no other way to know
			// which row was tapped.
			viewHolder.check.setTag(CDE_id);
			viewHolder.check.setChecked(isChecked);
			viewHolder.imageArrow.setTag(CDE_id);
		}

		return convertView;
	}// End getView
	
	/**
	 * Comportement au clic sur une ligne de la liste des actes
	 *
	 * @param v View
	 */
	@Override
	public void onClick(View v) {
		// The checkbox and the arrow share this listener. Casting the arrow's ImageView to
		// CheckBox throws ClassCastException, which sends arrow taps into the catch branch.
		try {
			final CheckBox cBox = (CheckBox) v;
			final String fb_id = (String) cBox.getTag();
			// Si la ligne est cochée, elle sera ajoutée à la liste
			if (cBox.isChecked()) {
				// Membership is checked before adding or removing, so an id already in the
				// selection is not added again.
				if (!((GlobalVar) mContext.getApplicationContext()).isActesSelected(fb_id)) {
					((GlobalVar) mContext.getApplicationContext()).addSelectedActes(fb_id);									
				}
			} else {
				// Si elle est décochée, elle sera retirée de la liste
				if (((GlobalVar) mContext.getApplicationContext()).isActesSelected(fb_id)) {
					((GlobalVar) mContext.getApplicationContext()).removeSelectedActes(fb_id);
				}
			}
		} catch (Exception e) {
			final ImageView imageArrow = (ImageView) v;
			final String fb_id = (String) imageArrow.getTag();
			// Ajoute id dans la liste
			if (!((GlobalVar) mContext.getApplicationContext()).isActesSelected2(fb_id)) {
				((GlobalVar) mContext.getApplicationContext()).addSelectedActes2(fb_id);									
			}
			// The list activity is finished after the detail screen is launched, so leaving the
			// detail screen does not return to this list.
			Intent intent = new Intent(mContext, DetailActeActivity.class);
			Log.i(TAG, "fb_id : "+fb_id);
			intent.putExtra("NUM_TRAITEMENT", fb_id);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
			return;
		}
	} // end onClick
	
	private final class ViewHolder {
		public TextView title;
		public TextView text1;
		public TextView text2;
		public CheckBox check;
		public ImageView imageArrow;
	}// End class ViewHolder
	

}// End class ListeActesAdapter
