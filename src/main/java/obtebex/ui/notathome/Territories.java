/*
 * Lists the territories stored in the database and sends the user either to a territory's
 * not-at-home list or to the add/edit screen. The static TerritorySelected carries the choice to
 * the next activity. A tap stores the tapped territory before opening NotAtHomes, and edit stores
 * the chosen one. Every add path sets it to null first, so TerritoriesAdd opens with an empty
 * form. onResume re-reads TerritoryList and builds a new adapter each time the screen returns,
 * which is how saved edits appear; the delete confirmation calls onResume directly for the same
 * reason.
 */
package obtebex.ui.notathome;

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

import obtebex.bl.BLTerritory;
import obtebex.db.DB_Territories;
import obtebex.ui.R;

public class Territories extends ListActivity {

	private static final int MENU_ADDTERRITORY = 0;
	
	private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_EDITITEM = 2;
	private static final int CONTEXTMENU_ADDITEM = 3;

	/**
	 * Row position of the last long-pressed item. Edit and the delete confirmation use it as an
	 * index into TerritoryList.
	 */
	private int ItemSelected;
	
	// public variable to pass the selection to the childs views
	public static  ArrayList<BLTerritory> TerritoryList = null;
	/**
	 * Replaced with a new instance on every resume, so it always wraps the list read most
	 * recently.
	 */
	private TerritoriesAdapter Adaptador;
	public static BLTerritory TerritorySelected = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listterritories);
		
        ListView lv = getListView();
        lv.setTextFilterEnabled(true); 
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// TerritoryList is filled in onResume, which runs before any tap can arrive, so
            	// position indexes the same list the adapter shows.
            	TerritorySelected =TerritoryList.get(position);
    			Intent i = new Intent(Territories.this, NotAtHomes.class);
    			startActivity(i);
            }
          });
        
        // A long press on a row builds the menu in onCreateContextMenu and handles the choice in
        // onContextItemSelected.
        registerForContextMenu(getListView());
        
        
	   	 Button button = (Button) findViewById(R.id.AddTerritory);
	   	 button.setOnClickListener(AddTerritory);	  
	}
	
	
    public void onResume() {
        super.onResume();
        // Reading here rather than in onCreate means returning from TerritoriesAdd, or deleting,
        // shows the current rows.
        TerritoryList = DB_Territories.Manager(getApplicationContext()).selectAll();
        Adaptador = new TerritoriesAdapter(this, R.layout.folderitem,TerritoryList);
        this.setListAdapter(Adaptador);
        Adaptador.notifyDataSetChanged();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADDTERRITORY, 0, R.string.Territory_Add)
				.setIcon(R.drawable.folderadd);
		return true;
	}
    
	/*
	 * Event Handling for Individual menu item selected Identify single menu
	 * item by it's id
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case MENU_ADDTERRITORY: {
			TerritorySelected=null;
 		    Intent i = new Intent(Territories.this, TerritoriesAdd.class);
 		    startActivity(i);
			result = true;
			break;
		}

		}
		return result;
	}
	
	// Context Menu
    @Override        
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // ArrayAdapter.getItemId returns the position itself, so this is a row index into
        // TerritoryList; a long press on the third row gives 2.
        ItemSelected =(int)getListAdapter().getItemId(info.position);
        menu.add(0,CONTEXTMENU_DELETEITEM,0,getString(R.string.Territory_Delete));
        menu.add(0,CONTEXTMENU_EDITITEM,0,getString(R.string.Territory_Edit));
        menu.add(0,CONTEXTMENU_ADDITEM,0,getString(R.string.Territory_Add));
    }
    
    @Override    
    public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // Read again from the clicked item's own menu info instead of trusting the value kept from
        // onCreateContextMenu.
        ItemSelected =(int)getListAdapter().getItemId(info.position);
		switch (item.getItemId()) {
		case CONTEXTMENU_DELETEITEM: {
	        // Nothing is deleted here. AskingForDelete removes the row only after "Yes", and it
	        // reads ItemSelected at that moment.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(getString(R.string.Sure))
	               .setPositiveButton("Yes", AskingForDelete)
	               .setNegativeButton("No", AskingForDelete);
	        AlertDialog alert = builder.create();
	        alert.setTitle(getString(R.string.TakeCare));
	        alert.setIcon(R.drawable.exclamation);
	        alert.show();
			result=true;
			break;
		}

		case CONTEXTMENU_EDITITEM: {
			// Passing the existing object makes TerritoriesAdd prefill its label and save changes
			// onto this same instance.
			TerritorySelected=TerritoryList.get(ItemSelected);
   		    Intent i2 = new Intent(Territories.this, TerritoriesAdd.class); 		    
   		    startActivity(i2);
			result=true;
			break;
		}
		
		case CONTEXTMENU_ADDITEM: {
			// A null selection tells TerritoriesAdd to build a new territory.
			TerritorySelected=null;
 		    Intent i = new Intent(Territories.this, TerritoriesAdd.class);
 		    startActivity(i);
			result=true;
			break;
		}

		}
		
		return result;
    }
	
	
    /**
     * BUTTON1 is the positive ("Yes") button and BUTTON2 the negative one, so only "Yes" deletes.
     */
    DialogInterface.OnClickListener AskingForDelete     = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON1: 
            	DB_Territories.Manager(getApplicationContext()).delete(TerritoryList.get(ItemSelected));
            	// Re-querying and rebuilding the adapter drops the deleted row from the screen.
            	onResume();
                break;
            case DialogInterface.BUTTON2:
                break;
            }
        }
    };
    
    
    /**
     * Same effect as the options-menu and context-menu add entries: clear the selection, then open
     * an empty form.
     */
    private View.OnClickListener AddTerritory = new View.OnClickListener() {
    	public void onClick(View v) {
    		TerritorySelected=null;
    		Intent i = new Intent(Territories.this, TerritoriesAdd.class);
 		    startActivity(i);    
    	} 	
    };
}
