/*
 * Turns each Bible study visit into a list row showing its date and time, its state, its page and
 * paragraph, and its notes.
 */
package obtebex.ui.biblestudies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import obtebex.bl.BLBibleStudyVisit;
import obtebex.ui.R;

public class BibleStudyVisitsAdapter extends ArrayAdapter<BLBibleStudyVisit> {
	public BibleStudyVisitsAdapter(Context context, int textViewResourceId, ArrayList<BLBibleStudyVisit> items) {
		 super(context, textViewResourceId, items);
	}
	
	/**
	 * Reuses convertView when the list offers one and otherwise inflates biblestudyvisititem;
	 * getItem reads the adapter's current items, which may be filtered.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 if (v == null) {
		    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(R.layout.biblestudyvisititem, null);
		 }
		 BLBibleStudyVisit BE = getItem(position);
		 if (BE != null) {
		    TextView date = (TextView) v.findViewById(R.id.Date);
		    // Gives an abbreviated weekday, the day, an abbreviated month, a four-digit year and
		    // the 24-hour time, in the default locale.
		    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
		    date.setText(sdf.format(BE.getVisitDateAndTime()));
		    
		    TextView State = (TextView) v.findViewById(R.id.State);
		    State.setText(BE.getState());

		    TextView PageAndParr = (TextView) v.findViewById(R.id.PageAndParr);
		    // Page 12 and paragraph 3 show as "<Page>: 12,  <Paragraph> 3", with both labels taken
		    // from string resources.
		    PageAndParr.setText(getContext().getString(R.string.Page) + ": "+BE.getPage() + ",  "+ getContext().getString(R.string.Paragraph) + " " + BE.getParagrah());
		    
		    TextView Notes = (TextView) v.findViewById(R.id.Notes);
		    Notes.setText(getContext().getString(R.string.Notes) + ": " + BE.getNotes());
	        
		 }
		 return v;
	}

}
