/*
 * Shows each visit as a row with its date and time, result state, publication and description,
 * question and notes, reusing recycled row views.
 */
package obtebex.ui.returnvisits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import obtebex.bl.BLReturnVisitVisit;
import obtebex.ui.R;

public class ReturnVisitVisitsAdapter extends ArrayAdapter<BLReturnVisitVisit> {
	/**
	 * The superclass keeps the parent's visit list itself, so changes to that list show in the rows.
	 */
	public ReturnVisitVisitsAdapter(Context context, int textViewResourceId, ArrayList<BLReturnVisitVisit> items) {
		super(context, textViewResourceId, items);
   	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; otherwise the row is inflated from returnvisitvisititem
		// rather than from the resource passed to the constructor.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.returnvisitvisititem, null);
		}
		BLReturnVisitVisit BE = getItem(position);
		if (BE != null) {
			TextView date = (TextView) v.findViewById(R.id.Date);
			// Adds 24-hour hours and minutes to the date pattern used on the editor's date button.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
			date.setText(sdf.format(BE.getDateAndTime()));
		
			TextView State = (TextView) v.findViewById(R.id.State);
			State.setText(BE.getState());
			
			TextView Publication = (TextView) v.findViewById(R.id.Publication);
			Publication.setText(BE.getPublication() + ": " + BE.getPublicationDescription());

			TextView Notes = (TextView) v.findViewById(R.id.Notes);

			TextView Question = (TextView) v.findViewById(R.id.Question);
			Question.setText(getContext().getString(R.string.Question) + ": " + BE.getQuestion());
			
			Notes.setText(getContext().getString(R.string.Notes) + ": " + BE.getNotes());
		}
		return v;
    }
}
