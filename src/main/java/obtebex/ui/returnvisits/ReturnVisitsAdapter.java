/*
 * Draws each return visit as a row from the returnvisititem layout: an icon chosen by sex and
 * stopped state, then text for sex and age, name, address and last visit. It reads rows from the
 * list it was given, which ReturnVisits keeps and sorts in place, so notifyDataSetChanged shows
 * the new order.
 */
package obtebex.ui.returnvisits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obtebex.bl.BLReturnVisit;
import obtebex.ui.R;

public class ReturnVisitsAdapter extends ArrayAdapter<BLReturnVisit> {

	/**
	 * The same list object handed to the superclass, kept for direct access by position.
	 */
	private ArrayList<BLReturnVisit> items;
	
	public ReturnVisitsAdapter(Context context, int textViewResourceId,
			ArrayList<BLReturnVisit> objetos) {
		super(context, textViewResourceId, objetos);
		this.items = objetos;
		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row view is reused; the layout is inflated only when there is none to reuse.
		if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.returnvisititem, null);
		}
		 
	    BLReturnVisit BE = items.get(position);
	    if (BE != null) 
	    {
	    	    	
	    	ImageView icon = (ImageView) v.findViewById(R.id.icon);	    	
	    	
			// The female icon is picked only when sex equals the localized Female string; the
			// Stopped check below overrides either choice.
			if (BE.getSex().compareTo(getContext().getString(R.string.Female))==0)
				icon.setImageResource(R.drawable.returnvisits2);
			else
				icon.setImageResource(R.drawable.returnvisits);
			
			// marca como stop, se for!
			if (BE.getHowIs().compareTo(getContext().getString(R.string.Stopped))==0)
				icon.setImageResource(R.drawable.returnvisitmark);
			
	    	TextView SexAndAge = (TextView) v.findViewById(R.id.SexAndAge);
	    	SexAndAge.setText(BE.getSex() + " - " + BE.getAge() + " " + getContext().getString(R.string.yearsold));
	      			 
	    	TextView Name = (TextView) v.findViewById(R.id.Name);
	    	Name.setText(BE.getName());
	    	
	    	TextView Adress = (TextView) v.findViewById(R.id.Adress);
	    	Adress.setText(getContext().getString(R.string.Adress)+": " + BE.getAdress());
	    	
	    	TextView LastVisit = (TextView) v.findViewById(R.id.LastVisit);
	    	LastVisit.setText(getContext().getString(R.string.LastVisit) + ": " + BE.getLastVisit());
	    	
	     }	     
	    return v;
	}

	
}
