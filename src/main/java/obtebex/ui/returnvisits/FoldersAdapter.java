/*
 * Draws each folder row from the folderitem layout: an icon chosen by whether the folder has
 * return visits, its label, and a count line. Row views passed back in as convertView are reused,
 * and a new one is inflated only when none is given.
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

import obtebex.bl.BLFolder;
import obtebex.ui.R;

public class FoldersAdapter extends ArrayAdapter<BLFolder> {

	public FoldersAdapter(Context context, int textViewResourceId, ArrayList<BLFolder> items) {
		 super(context, textViewResourceId, items);
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so layout params from the row's root element are not
                // applied.
                v = vi.inflate(R.layout.folderitem, null);
            }

            BLFolder BE = getItem(position);
             	
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
        	
            // Zero return visits shows the plain folder icon; one or more shows folder2.
            if (BE.getNumReturnVisits() ==0){
            	icon.setImageResource(R.drawable.folder);
            }else{
            	icon.setImageResource(R.drawable.folder2);            	
            }
            

            if (BE != null) {
                        TextView tt = (TextView) v.findViewById(R.id.FolderLabel);
                        tt.setText(BE.getLabel());
                        
                        TextView num = (TextView) v.findViewById(R.id.FolderNumItems);
                        // A folder with 3 visits reads "3 " followed by the B_ReturnVisits string.
                        num.setText(String.valueOf(BE.getNumReturnVisits()) + " " + getContext().getString(R.string.B_ReturnVisits));
                        

             }
            return v;

    }

}
