/*
 * Lists the visits of ReturnVisits.ReturnVisitSelected and opens ReturnVisitVisit to add or edit
 * one. The static VisitSelected is the hand-off between the two screens. A row click or the Edit
 * context item sets it to that row's visit, while the add button, the options menu and the Add
 * context item set it to null for a new visit. onResume rebuilds the adapter from the selected
 * return visit's own list, so visits saved in the editor appear on return. Deleting asks for
 * confirmation, then removes the visit from both the database and that list.
 */
package obtebex.ui.returnvisits;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import obtebex.bl.BLReturnVisitVisit;
import obtebex.db.DB_ReturnVisitVisits;
import obtebex.ui.R;

public class ReturnVisitVisits extends ListActivity {
	
    private ArrayList<BLReturnVisitVisit> Visits = null;
    /**
     * Read by ReturnVisitVisit.onCreate and its save handler, where null means a new visit is
     * being created.
     */
    public static BLReturnVisitVisit VisitSelected = null;
    private ReturnVisitVisitsAdapter Adaptador;
    private static final int MENU_ADDVISIT = 0;
    private static final int CONTEXTMENU_DELETEITEM = 1;
    private static final int CONTEXTMENU_EDITITEM = 2;
    private static final int CONTEXTMENU_ADDITEM = 3;
    /**
     * Index into Visits of the row whose context menu was used; edit and delete both rely on it.
     */
    private int ItemSelected;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listreturnvisitsvisits);

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The visit comes from the adapter, so the position refers to the rows as
				// currently shown.
				VisitSelected = Adaptador.getItem(position);
	        	Intent i = new Intent(ReturnVisitVisits.this ,ReturnVisitVisit.class);
    		    startActivity(i);
			}
        });
        
        registerForContextMenu(getListView());
        Button button = (Button)findViewById(R.id.AddReturnVisitVisits);
        button.setOnClickListener(AddReturnVisitVisits);
	}
    
    @Override
    public void onResume(){
        super.onResume();
        // Visits is the same list the editor adds new visits to, so a fresh adapter on each resume
        // shows the latest contents, including after a delete.
        Visits = ReturnVisits.ReturnVisitSelected.getVisits();
        Adaptador = new ReturnVisitVisitsAdapter(this, R.layout.biblestudyitem, Visits);
        setListAdapter(Adaptador);
        Adaptador.notifyDataSetChanged();
    }

    private View.OnClickListener AddReturnVisitVisits = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			VisitSelected = null;
        	Intent i = new Intent(ReturnVisitVisits.this ,ReturnVisitVisit.class);
		    startActivity(i);
		}
    };
	    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  menu.add(0, MENU_ADDVISIT, 0, R.string.AddVisit).setIcon(R.drawable.visitadd);
	  return true;
	}
	    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ADDVISIT:
    		VisitSelected = null;
        	Intent i = new Intent(this,ReturnVisitVisit.class);
	        startActivity(i);
	        return true;
        }
        return false;
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		  // The row's visit, kept by the text filter, is looked up, so ItemSelected is an index
		  // into Visits.
		  ItemSelected = Visits.indexOf(Adaptador.getItem(info.position));
		  menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
		  menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Edit));
		  menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.AddVisit));
	}
	  
   
	@Override
   	public boolean onContextItemSelected(MenuItem item) {
   	  boolean Return = false;
   	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
   	  // Recomputed from this item's menu info, so edit and delete act on the row the menu was
   	  // opened for.
   	  ItemSelected = Visits.indexOf(Adaptador.getItem(info.position));
   	  Intent i;
   	  switch (item.getItemId()) {
   	  case CONTEXTMENU_DELETEITEM:
   		  AlertDialog.Builder builder;
   		  builder = new AlertDialog.Builder(this);
   		  builder.setMessage(getString(R.string.Sure))  
      	           .setPositiveButton("Yes", AskingForDelete)
        	       .setNegativeButton("No", AskingForDelete);
   		  AlertDialog alert = builder.create();
   		  alert.setTitle(getString(R.string.TakeCare));
   		  alert.setIcon(R.drawable.exclamation);
   		  alert.show();
   		  Return = true;
   		  break;
   	  case CONTEXTMENU_EDITITEM:
   		  VisitSelected = Visits.get(ItemSelected);
   		  i = new Intent(this,ReturnVisitVisit.class);
		  startActivity(i);
   		  Return = true;
   		  break;
   	  case CONTEXTMENU_ADDITEM:
   		  VisitSelected = null;
   		  i = new Intent(this,ReturnVisitVisit.class);
		  startActivity(i);
   		  Return = true;
   		  break;
   	  default:
   		  Return = false;
   	  }
   	  
   	  return Return;
	}
	        
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {   
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
        		// The database delete and the list removal both use ItemSelected, so it must still
        		// index the confirmed row; remove with an int drops by position, and onResume then
        		// rebuilds the adapter.
        		DB_ReturnVisitVisits.Manager(getApplicationContext()).delete(Visits.get(ItemSelected));
        		ReturnVisits.ReturnVisitSelected.getVisits().remove(ItemSelected);
            	onResume();
            	break;
            }
        }
    };
}
