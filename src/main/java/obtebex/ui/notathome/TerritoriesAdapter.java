/*
 * Builds each row of the territory list from a BLTerritory. The folder icon depends on whether the
 * territory has any not-at-homes, and the row shows the label and a count followed by the
 * localized not-at-homes text. Rows are read by position from the same list passed to
 * ArrayAdapter.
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

import obtebex.bl.BLTerritory;
import obtebex.ui.R;

public class TerritoriesAdapter extends ArrayAdapter<BLTerritory> {
    /**
     * The same list instance handed to the superclass, so getView and the adapter's count refer to
     * the same rows.
     */
    private ArrayList<BLTerritory> items;

        public TerritoriesAdapter(Context context, int textViewResourceId, ArrayList<BLTerritory> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled row is reused as is; a new row is inflated only when the list
                // supplies none.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.folderitem, null);
                }
                BLTerritory BE = items.get(position);
                ImageView icon = (ImageView)v.findViewById(R.id.icon);
                // The filled folder icon is set only for territories that have at least one
                // not-at-home; the others get the plain one.
                if (!(BE.getNotAtHomes().isEmpty())){
                 		icon.setImageResource(R.drawable.folder2);
                }else{
                 		icon.setImageResource(R.drawable.folder);
                }
                if (BE != null) {
                        TextView tt = (TextView) v.findViewById(R.id.FolderLabel);
                        // Each row view gets all its fields set again, because a recycled view
                        // still shows the previous territory's values.
                        tt.setText(BE.getLabel());  
                        TextView num = (TextView) v.findViewById(R.id.FolderNumItems);
                        // A territory with 3 not-at-homes shows "3 " followed by the localized
                        // NotAtHomes string.
                        num.setText(String.valueOf(BE.getNotAtHomes().size())  + " "+ getContext().getString(R.string.NotAtHomes));  
                }
                return v;
        }
}
