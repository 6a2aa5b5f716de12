/*
 * Turns each BLBibleStudy in the list into one row of the studies screen. getView reuses the row
 * view it is given or inflates the biblestudyitem layout. It then picks the marked or plain icon
 * by comparing the study's HowIs value with the Stopped string, and fills in the name, last visit
 * and address, each after its label.
 */
package obtebex.ui.biblestudies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obtebex.bl.BLBibleStudy;
import obtebex.ui.R;

/**
 * Row adapter for the studies list. getView reads the ArrayAdapter's rows, which the text filter
 * may narrow.
 */
public class BibleStudiesAdapter extends ArrayAdapter<BLBibleStudy> 
{

        /**
         * The list is passed to ArrayAdapter with no copy made here, and rows are read back
         * through getItem, so the list screen's text filter decides which studies reach getView.
         */
        public BibleStudiesAdapter(Context context, int textViewResourceId, ArrayList<BLBibleStudy> items) 
        {
                super(context, textViewResourceId, items);
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                // The ListView hands back a scrolled-off row to reuse; only when there is none is
                // a new row inflated, with a null parent so it is not attached here.
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.biblestudyitem, null);
                }
                
                //Cogemos elemento y definimos cada uno de los campos
                BLBibleStudy BE = getItem(position);
                if (BE != null)
                {
                	//Ponemos iconos
                	ImageView icon=(ImageView)v.findViewById(R.id.icon);
                	// compareTo is 0 only for an exact match, so a HowIs of "" or any other text
                	// gets the plain icon.
                	if(BE.getHowIs().compareTo(getContext().getString(R.string.Stopped))==0)
                	{
                		icon.setImageResource(R.drawable.biblestudymark);	
                	}
                	else
                	{
                		icon.setImageResource(R.drawable.biblestudy);	
                	}
                	
                	//Definimos los campos para que cuadren con el Bible Study seleccionado
                	TextView tt = (TextView) v.findViewById(R.id.BSName);                	
                	TextView td = (TextView) v.findViewById(R.id.BSDay);
                	TextView bt = (TextView) v.findViewById(R.id.BSAdress);  
                    tt.setText(BE.getName());
                    // Each line is the label, then ": ", then the value, e.g. the LastVisit label
                    // followed by the date string from getLastVisit.
                    td.setText(getContext().getString(R.string.LastVisit)+ ": " + BE.getLastVisit());
                    bt.setText(getContext().getString(R.string.Adress)+ ": " + BE.getAdress());              
                }
                return v;
        }
}
