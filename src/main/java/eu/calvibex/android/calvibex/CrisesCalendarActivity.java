/*
 * Shows one month at a time as a grid and turns a tap on a day into a search of that day's
 * attacks. onCreate pins the shared Calendar to the first of the current month, and the arrows
 * call changeMois, which moves it, relabels the title and installs a fresh GridCellAdapter built
 * on a copy of it. The adapter lays out seven header cells and then the days. A day cell's click
 * formats its date and hands it to appelListeCrises, which starts the search screen and closes
 * this one.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month calendar for the search of past crises. A tap on a day opens ListeCrisesSearch for that
 * date, passed as yyyyMMdd in the "paramDateCrise" extra.
 */
public class CrisesCalendarActivity extends Activity {
	static final String TAG = "CrisesCalendarActivity";
	/**
	 * The month shown, always kept on its first day so that adding months never clamps the day and
	 * the adapter can read the weekday the month starts on.
	 */
	private final Calendar month = Calendar.getInstance();
	private TextView currentMonth;
	private GridView calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);

		month.set(Calendar.DAY_OF_MONTH, 1);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		calendar = (GridView) findViewById(R.id.calendar);

		ImageView prevMonth = (ImageView) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeMois(-1);
			}
		});
		ImageView nextMonth = (ImageView) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeMois(1);
			}
		});
		// A delta of 0 only draws the starting month.
		changeMois(0);
	}

	public void changeMois(int delta) {
		month.add(Calendar.MONTH, delta);
		currentMonth.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		// The adapter gets a copy, so later arrow taps move this field without changing the grid
		// already on screen.
		calendar.setAdapter(new GridCellAdapter((Calendar) month.clone()));
	}

	public void appelListeCrises(String dateCrise) {
		Intent intent = new Intent(this, ListeCrisesSearch.class);
		intent.putExtra("paramDateCrise", dateCrise);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * A first row of weekday names in the device's language, then one cell a day of the month, the
	 * week starting on Monday; the cells before the first day are blank.
	 */
	private class GridCellAdapter extends BaseAdapter {
		private final Calendar premier;
		private final int decalage;
		private final String[] nomsJours = DateFormatSymbols.getInstance().getShortWeekdays();

		GridCellAdapter(Calendar premier) {
			this.premier = premier;
			// DAY_OF_WEEK runs from Sunday = 1, so (d + 5) % 7 gives 0 for Monday and 6 for
			// Sunday: a month starting on a Wednesday (4) gives 2 blanks and decalage 9, with day
			// 1 at position 9.
			this.decalage = 7 + (premier.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		}

		public int getCount() {
			// The seven header cells, the blanks, then one cell a day; for that Wednesday start
			// and 30 days, this is 39.
			return decalage + premier.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		public Object getItem(int position) {
			return position < decalage ? null : position - decalage + 1;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < 7) {
				TextView nom = new TextView(CrisesCalendarActivity.this);
				nom.setGravity(Gravity.CENTER);
				// getShortWeekdays is indexed from Sunday = 1, so position 0 maps to index 2
				// (Monday) and position 6 to index 1 (Sunday).
				nom.setText(nomsJours[(position + 1) % 7 + 1]);
				return nom;
			}
			View row = LayoutInflater.from(CrisesCalendarActivity.this).inflate(R.layout.day_gridcell, parent, false);
			Button cell = (Button) row.findViewById(R.id.day_gridcell);
			if (position < decalage) {
				// INVISIBLE rather than GONE, so the blank still takes its place in the grid and
				// the days stay under the right weekday.
				cell.setVisibility(View.INVISIBLE);
				return row;
			}
			// Each cell keeps its own copy of the date for its click listener.
			final Calendar jour = (Calendar) premier.clone();
			jour.set(Calendar.DAY_OF_MONTH, position - decalage + 1);
			cell.setText(String.valueOf(jour.get(Calendar.DAY_OF_MONTH)));
			cell.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					appelListeCrises(new SimpleDateFormat("yyyyMMdd").format(jour.getTime()));
				}
			});
			return row;
		}
	}
}
