/*
 * Lists the visits of the current Bible study and starts BibleStudyVisit to open, edit or add one.
 * Before each start it sets the static VisitSelected to the chosen visit, or to null for a new
 * one. Each onResume reloads the list from BibleStudy.BibleStudy and rebuilds the adapter, so
 * edits and deletes show on return. Context menu actions turn the row's adapter position into an
 * index in Visits, and ItemSelected keeps that index until the delete dialog answers.
 */
package obtebex.ui.biblestudies;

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

import obtebex.bl.BLBibleStudyVisit;
import obtebex.db.DB_BibleStudyVisits;
import obtebex.ui.R;

/**
 * Lists the visits of BibleStudy.BibleStudy. Adding, editing or clicking a visit opens
 * BibleStudyVisit and passes the chosen visit through VisitSelected.
 */
public class BibleStudyVisits extends ListActivity {
	/**
	 * Options-menu and context-menu ids are matched in separate handlers, onOptionsItemSelected
	 * and onContextItemSelected, so they only need to be distinct within each menu.
	 */
	private static final int MENU_ADDVISIT = 0;
	private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_EDITITEM = 2;
	private static final int CONTEXTMENU_ADDITEM = 3;

	/**
	 * Static, so it outlives this activity instance; the add paths set it to null and the open and
	 * edit paths set it to a visit before each startActivity.
	 */
	public static BLBibleStudyVisit VisitSelected;
    private BibleStudyVisitsAdapter Adaptador;
    private ArrayList<BLBibleStudyVisit> Visits = null;
    /**
     * The index in Visits of the row's visit, which the text filter may have moved.
     */
    private int ItemSelected;
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        // llamamos al evento onCreate del padre
    	super.onCreate(savedInstanceState);
        // establecemos el layout
        setContentView(R.layout.listbiblestudiesvisits);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener(){
        	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        		// The position is the adapter's, which follows the text filter, so the visit is
        		// taken from the adapter rather than from Visits.
        		VisitSelected = Adaptador.getItem(position);
        		Intent i = new Intent (BibleStudyVisits.this, BibleStudyVisit.class);
        		startActivity (i);
        	}
        });
        
        registerForContextMenu(getListView());
        Button button = (Button) findViewById(R.id.AddBibleStudyVisits);
        button.setOnClickListener(AddBibleStudyVisits);
    }
	
    @Override
    public void onResume() {
    	// llamamos al evento onResume del padre
    	super.onResume();
    	// Reloaded on every resume because BibleStudyVisit or a delete may have changed the list;
    	// the delete handler also calls this method directly.
    	Visits = BibleStudy.BibleStudy.getVisits();
    	Adaptador = new BibleStudyVisitsAdapter(this,R.layout.biblestudyitem,Visits);                
        setListAdapter( Adaptador );
        Adaptador.notifyDataSetChanged();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ADDVISIT, 0, R.string.BS_AddVisit).setIcon(R.drawable.visitadd);
        return true;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean result = false;
        switch(item.getItemId()) {
          case MENU_ADDVISIT:
        	  result = true;
        	  VisitSelected = null;
      		  Intent i = new Intent (BibleStudyVisits.this, BibleStudyVisit.class);
      		  startActivity (i);
      		  break;
        }
        return result;
    }    
    
	public @Override
	void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // indexOf matches by equals and returns the first match, so the index points at the first
        // equal visit in Visits.
        ItemSelected = Visits.indexOf(Adaptador.getItem(info.position));
        menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
        menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Edit));
        menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.BS_AddVisit));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Recomputed from this item's own menu info rather than relying on the value set when the
        // menu was built.
        ItemSelected = Visits.indexOf(Adaptador.getItem(info.position));
		
	    switch(item.getItemId()) {
	        case CONTEXTMENU_DELETEITEM:
	            result = true;
	    	    // The dialog does not block: the answer is handled later in AskingForDelete, which
	    	    // still reads ItemSelected.
	    	    AlertDialog.Builder builder = new AlertDialog.Builder (this);
	    	    builder.setMessage(getString(R.string.Sure))
	    	           .setPositiveButton("Yes", AskingForDelete)
	    	           .setNegativeButton("No", AskingForDelete);
	    	    AlertDialog alert = builder.create();
	    	    alert.setTitle(getString(R.string.TakeCare));
	    	    alert.setIcon(R.drawable.exclamation);
	    	    alert.show();
	        	break;
	        case CONTEXTMENU_EDITITEM:
	      	  result = true;
	      	  VisitSelected =  Visits.get(ItemSelected);
	      	  Intent i2 = new Intent (BibleStudyVisits.this, BibleStudyVisit.class);
	      	  startActivity (i2);
	          break;
	        case CONTEXTMENU_ADDITEM:
	      	  result = true;
	      	  VisitSelected = null;
	      	  Intent i = new Intent (BibleStudyVisits.this, BibleStudyVisit.class);
	      	  startActivity (i);
	          break;
	    }
		return result;		
	}

	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        // BUTTON1 is the positive (Yes) button; No matches no case, so the dialog just closes.
	        case DialogInterface.BUTTON1: 
	            // The visit is read from Visits before it is removed by index from the study's own
	            // list; onResume then fetches that list again.
	            DB_BibleStudyVisits.Manager(getApplicationContext()).deleteBS(Visits.get(ItemSelected));
	            BibleStudy.BibleStudy.getVisits().remove(ItemSelected);
	            onResume();
	        break;
	        }
	    }
	};
	
    private View.OnClickListener AddBibleStudyVisits = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VisitSelected = null;
	  		Intent i = new Intent (BibleStudyVisits.this, BibleStudyVisit.class);
	  		startActivity (i);
		}
	};    

}
