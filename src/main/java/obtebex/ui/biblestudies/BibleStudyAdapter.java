/*
 * Draws the label/value rows of the study detail screen. getView reuses the row view it is given
 * or inflates twoitemsrow2, writes getCodigo to the top text and getDescripcion to the bottom
 * text, then compares the label with seven strings to choose an icon. These are the same label
 * strings BibleStudy uses when it fills the rows, so the icon and the tap action both depend on
 * the top text.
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

import obtebex.bl.Element;
import obtebex.ui.R;

/**
 * Rows are Element pairs, and the code key is shown as the visible label.
 */
public class BibleStudyAdapter extends ArrayAdapter<Element> {
        
    //Definimos el array
    private ArrayList<Element> items;

    public BibleStudyAdapter(Context context, int textViewResourceId, ArrayList<Element> items) 
    {
            super(context, textViewResourceId, items);
            // A reference to the same list is kept here, and getView reads it directly, so a
            // position indexes the full list and not the text filter's subset.
            this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
            View v = convertView;
            // A recycled row is reused as it is; a new one is inflated only when none is given.
            if (v == null) 
            {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.twoitemsrow2, null);
            }
            //Cogemos elemento y definimos cada uno de los campos
            Element c = items.get(position);
            // A null entry in the list leaves the row, old text included, as it came in.
            if (c != null) 
            {
                    //Le damos valor a los campos
                	TextView tt = (TextView) v.findViewById(R.id.toptext);
                    TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                    // The null checks let a layout that lacks one of the two text views still be
                    // used.
                    if (tt != null)
                    {
                          tt.setText(c.getCodigo());
                    }
                    if (bt != null)
                    {
                          bt.setText(c.getDescripcion());
                    }
                    
                    //Ponemos iconos
                	ImageView icon=(ImageView)v.findViewById(R.id.icon);
                	// Each of the seven labels BibleStudy adds matches exactly one of these
                	// checks, so every row it builds sets its own icon even when the view is
                	// recycled.
                	if(c.getCodigo().equals(getContext().getString(R.string.BS_Name)))
                	{
                		icon.setImageResource(R.drawable.biblestudy);	
                	}
                	if(c.getCodigo().equals(getContext().getString(R.string.LookOnTheMap)))
                	{
                		icon.setImageResource(R.drawable.map);	
                	}
                	if(c.getCodigo().equals(getContext().getString(R.string.NavigateTo)))
                	{
                		icon.setImageResource(R.drawable.navigator);	
                	}
                	if(c.getCodigo().equals(getContext().getString(R.string.Telephone)))
                	{
                		icon.setImageResource(R.drawable.call);	
                	}
                	if(c.getCodigo().equals(getContext().getString(R.string.Mobile)))
                	{
                		icon.setImageResource(R.drawable.mobile);	
                	}
                	if(c.getCodigo().equals(getContext().getString(R.string.BS_MainPublication)))
                	{
                		icon.setImageResource(R.drawable.book);	
                	}
                	if(c.getCodigo().equals(getContext().getString(R.string.BS_StudyDay)))
                	{
                		icon.setImageResource(R.drawable.calender);	
                	}
            }
            return v;
    }
}
