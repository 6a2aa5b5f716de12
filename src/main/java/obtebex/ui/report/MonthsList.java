/*
 * Reads the report months from the database, lists each by month name and year, and on a tap
 * stores that month's report in a static field and closes.
 */
package obtebex.ui.report;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import obtebex.bl.BLReport;
import obtebex.db.DB_Report;
import obtebex.ui.R;

/**
 * Lists every month that has a report, newest first. Picking one leaves it in
 * MonthReportSelected, which MonthReport shows when it resumes.
 */
public class MonthsList extends ListActivity {
	/**
	 * Static, so it outlives this screen; after a pick it stays set until something overwrites it.
	 */
	public static BLReport MonthReportSelected = null;
	private ArrayList<BLReport> Months;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		Months = DB_Report.Manager(getApplicationContext()).selectAllMonths();
		ArrayList<String> Labels = new ArrayList<String>();
		// Uses the default locale, so a report day in December 2014 is listed as "December 2014".
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
		for (BLReport Month : Months)
			Labels.add(sdf.format(Month.getDay()));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Labels));
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Labels were built in the order of Months, so the row position indexes Months
				// directly.
				MonthReportSelected = Months.get(position);
				finish();
			}
		});
	}
}
