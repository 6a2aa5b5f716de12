/*
 * Renders each not-at-home entry as a row with a state icon and its street, number and floor.
 */
package obtebex.ui.notathome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obtebex.bl.BLNotAtHome;
import obtebex.ui.R;

public class NotAtHomesAdapter extends ArrayAdapter<BLNotAtHome> {
	/**
	 * The same list the activity passed in; getView reads rows from it by position rather than
	 * through getItem.
	 */
	private ArrayList<BLNotAtHome> items;
	
	public NotAtHomesAdapter(Context context, int textViewResourceId, ArrayList<BLNotAtHome> items) {
		 super(context, textViewResourceId, items);
		 this.items = items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 // Recycled rows are reused, and new ones inflate notathomeitem.
		 if (v == null) {
		    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(R.layout.notathomeitem, null);
		 }
		 BLNotAtHome BE = items.get(position);
		 if (BE != null) {
		    ImageView icon = (ImageView) v.findViewById(R.id.icon);
		    
		    // Seteo la imagen segun el estado.
		    if (BE.getState().compareTo("Done")==0) {
		    	icon.setImageResource(R.drawable.greenball);
		    }
		    else {
		    	icon.setImageResource(R.drawable.redball);
		    }
		    
		    TextView Name = (TextView) v.findViewById(R.id.NotAtHome);
		    // The parts are joined by single spaces, so an empty floor leaves a trailing space.
		    Name.setText(BE.getStreet() + " " +BE.getNumber() + " " + BE.getFloor());
		    
		 }
		 return v;
	}

}
