/*
 * Draws each Element as a row, with its code in the top text, its description in the bottom text,
 * and an icon picked by matching the code against localized labels. It backs the list in
 * ReturnVisit, which passes in an ArrayList it later changes in place.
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

import obtebex.bl.Element;
import obtebex.ui.R;

public class ReturnVisitAdapter extends ArrayAdapter<Element> 
{    
    /**
     * The same list instance is given to the superclass, so the owner's changes, followed by
     * notifyDataSetChanged, reach both.
     */
    private ArrayList<Element> items;

    public ReturnVisitAdapter(Context context, int textViewResourceId, ArrayList<Element> items) 
    {
            super(context, textViewResourceId, items);
            this.items = items;
    }    
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {            
    	// A recycled row is reused as is. For a non-null element, both texts and the icon are set
    	// again below, so values from an earlier row do not carry over.
    	View v = convertView;
            if (v == null) 
            {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.twoitemsrow2, null);
            }
            Element c = items.get(position);
            if (c != null) 
            {
                    TextView tt = (TextView) v.findViewById(R.id.toptext);
                    TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                    if (tt != null) 
                    {
                          tt.setText(c.getCodigo());                            
                    }
                    if(bt != null)
                    {
                          bt.setText(c.getDescripcion());
                    }
                    
                    ImageView icon = (ImageView) v.findViewById(R.id.icon);
                    // The default icon is set first, and each matching label replaces it. Rows
                    // whose code matches no label, such as the name row, keep the default.
                    icon.setImageResource(R.drawable.returnvisits);
                    if(getContext().getString(R.string.LookOnTheMap).equals(c.getCodigo()))
                    {
                    	icon.setImageResource(R.drawable.map);
                    }
                    if(getContext().getString(R.string.NavigateTo).equals(c.getCodigo()))
                    {
                    	icon.setImageResource(R.drawable.navigator);
                    }                    
                    if(getContext().getString(R.string.Telephone).equals(c.getCodigo()))
                    {
                    	icon.setImageResource(R.drawable.call);
                    }
                    if(getContext().getString(R.string.Notes).equals(c.getCodigo()))
                    {
                    	icon.setImageResource(R.drawable.notes);
                    }
                    if(getContext().getString(R.string.Language).equals(c.getCodigo()))
                    {
                    	icon.setImageResource(R.drawable.language);
                    } 
            }
            return v;
    }
}
