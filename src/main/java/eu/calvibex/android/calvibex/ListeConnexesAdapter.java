/*
 * Binds each cursor row of connected treatments to a recycled list row showing the treatment
 * title, the medicfond label and the start date as dd/MM/yyyy. Each row's _id is tagged on its
 * checkbox and its arrow. Checkbox taps keep the connexes selection in the GlobalVar application
 * object in step with the tick. An arrow tap records the id in a second set, opens
 * ModifTraitementConnexeActivity with that id and finishes the host Activity.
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

public class ListeConnexesAdapter extends SimpleCursorAdapter implements View.OnClickListener {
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
	static final String TAG = "ListeTraitementsAdapter";
	private int mDateDebIndex;
	private int mDateFinIndex;
	private int mInfoIndex2;
	private int mIdIndex;
	private int mIdIndexType;
	public int mMedicIndex;

	public ListeConnexesAdapter(Context context, 
			int layout, 
			Cursor c,
			String[] from,
			int[] to) 
	{
		super(context, layout, c, from, to);
		mContext = context;
		mLayout = layout;
		mCursor = c;
		// Indexes are resolved once from the cursor passed in; a missing column yields -1, so the
		// cursor must provide these four columns.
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
		// When the position cannot be reached, convertView is returned as passed, possibly null.
		if (this.mCursor.moveToPosition(position)) {

			// Inflation happens only for a fresh row, and the holder is stored as the view's tag;
			// later binds fetch it back instead of searching the view tree again.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(this.mLayout, null);
				viewHolder = new ViewHolder();

				viewHolder.title = (TextView)convertView.findViewById(R.id.title);
				viewHolder.title.setText(mContext.getString(R.string.txt_traitement));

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
			// Turns yyyyMMdd into dd/MM/yyyy, for example "20091102" into "02/11/2009"; a date of
			// any other length is shown as empty.
			if (DATE_ACTE.length()==8) {
				AnneeTrv = DATE_ACTE.substring(0, 4);
				MoisTrv = DATE_ACTE.substring(4, 6);
				JourTrv = DATE_ACTE.substring(6, 8);
				DATE_ACTE = JourTrv+"/"+MoisTrv+"/"+AnneeTrv;
			} else {
				DATE_ACTE ="";
			}
			final String CDE_id = this.mCursor.getString(mIdIndex);

			// The checkbox state comes from GlobalVar on each bind, so a reused row never keeps
			// another treatment's tick.
			boolean isChecked = ((GlobalVar) mContext.getApplicationContext()).isConnexesSelected(CDE_id);

			viewHolder.text1.setText(LIB_TRAITEMENT);
			viewHolder.text2.setText(mContext.getString(R.string.txt_date_acte)+" : "+DATE_ACTE);
			// Refreshing both tags on each bind keeps a recycled row's controls pointing at the
			// row now shown.
			viewHolder.check.setTag(CDE_id);
			viewHolder.check.setChecked(isChecked);
			viewHolder.imageArrow.setTag(CDE_id);
		}

		return convertView;
	}// End getView

	@Override
	public void onClick(View v) {
		// A tap on the arrow fails the cast to CheckBox with ClassCastException, and the catch
		// branch handles it as a request to edit.
		try {
		final CheckBox cBox = (CheckBox) v;
		final String fb_id = (String) cBox.getTag();

		// Si la ligne est cochée, elle sera ajoutée à la liste
		if (cBox.isChecked()) {
			// The selection is changed only when its current state differs from the tick, so no id
			// is added twice or removed when absent.
			if (!((GlobalVar) mContext.getApplicationContext()).isConnexesSelected(fb_id)) 
			((GlobalVar) mContext.getApplicationContext()).addSelectedConnexe(fb_id);
		} else {
			// Si elle est décochée, elle sera retirée de la liste
			if (((GlobalVar) mContext.getApplicationContext()).isConnexesSelected(fb_id)) 
				((GlobalVar) mContext.getApplicationContext()).removeSelectedConnexes(fb_id);
		}
		} catch (Exception e) {
			final ImageView imageArrow = (ImageView) v;
			final String fb_id = (String) imageArrow.getTag();
			// Ajoute id dans la liste
			if (!((GlobalVar) mContext.getApplicationContext()).isConnexesSelected2(fb_id)) 
				((GlobalVar) mContext.getApplicationContext()).addSelectedConnexe2(fb_id);
			// The row id is passed under the key "IdTraitement", and the list activity is then
			// finished, so the edit screen replaces it.
			Intent intent = new Intent(mContext, ModifTraitementConnexeActivity.class);
			intent.putExtra("IdTraitement", fb_id);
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
	

}// End class ListeConnexesAdapter
