/*
 * Adapts a list of day reports for a ListView, inflating or reusing a reportitem row per position.
 * RBC reports show only their RBC hours; regular reports show hours, magazines, brochures and
 * return visits.
 */
package obtebex.ui.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import obtebex.bl.BLReport;
import obtebex.ui.R;

public class MonthReportAdapter extends ArrayAdapter<BLReport> {

	/**
	 * The same list given to the superclass, read here by position.
	 */
	private ArrayList<BLReport> items;

	public MonthReportAdapter(Context context, int textViewResourceId,ArrayList<BLReport> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused; otherwise the layout is inflated without a parent.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.reportitem, null);
		}
		BLReport item = items.get(position);
		if (item != null) {
			
			// Zero RBC hours marks a regular report, the same test DayReport uses.
			if(item.getRBCHours()==0){
				TextView Date = (TextView) v.findViewById(R.id.Date);
				Date.setText(item.getDayFormat());
				
				TextView Result = (TextView) v.findViewById(R.id.Result);
				// Books and Tratados are not shown in regular rows.
				Result.setText(getContext().getString(R.string.Hours)+" "+String.valueOf(item.getHours())+", "+getContext().getString(R.string.Magazines)+" "+String.valueOf(item.getMagazines())+", "+getContext().getString(R.string.Broucheres)+" "+String.valueOf(item.getBrouchers())+", "+getContext().getString(R.string.ReturnVisits)+" "+String.valueOf(item.getReturnVisits()));
			}else{
				TextView Date = (TextView) v.findViewById(R.id.Date);
				Date.setText(item.getDayFormat());
				
				TextView Result = (TextView) v.findViewById(R.id.Result);
				Result.setText(getContext().getString(R.string.RBCHours)+" "+String.valueOf(item.getRBCHours()));
			}
			
		}
		return v;
	}

}
