/*
 * Lists every folder from DB_Folders, reloading on each resume into the static FolderList and a
 * new FoldersAdapter. Tapping a folder stores it in the static FolderSelected and opens
 * ReturnVisits; the button, the options menu and the context menu open FolderAdd, with
 * FolderSelected cleared for a new folder or set for editing. The options menu can also open
 * MapShowAllRV in "All" mode. Delete goes through a confirmation dialog whose callback uses the
 * index saved in ItemSelected.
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

import obtebex.bl.BLFolder;
import obtebex.db.DB_Folders;
import obtebex.ui.MapShowAllRV;
import obtebex.ui.R;

public class Folders  extends ListActivity {
	
	/**
	 * Public and static, so other screens can reach the list last loaded; replaced, not updated,
	 * on each onResume.
	 */
	public static ArrayList<BLFolder> FolderList = null;
    private FoldersAdapter Adaptador;
    /**
     * The index in FolderList of the row's folder, which the text filter may have moved. Kept
     * as a field because the delete confirmation runs after the menu callback returns.
     */
    private int ItemSelected;
    
    /**
     * Carries the chosen folder to ReturnVisits or FolderAdd; null tells FolderAdd to create a new
     * folder.
     */
    public static BLFolder FolderSelected = null;
    
    private static final int MENU_ADDFOLDER = 0;
    /**
     * Options ids and context ids are handled by separate callbacks, so they only need to differ
     * within their own menu.
     */
    private static final int MENU_LOOKONTHEMAP = 5;
    
    private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_EDITITEM = 2;
	private static final int CONTEXTMENU_ADDITEM = 3;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    
		setContentView(R.layout.listfolder);
		ListView lv = getListView();
		lv.setTextFilterEnabled(true); 
		
		
		
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() { 
	   	    @Override 
 			public void onItemClick(AdapterView<?> parent, View view, int position, 
							long id) { 
	   	    	
	   	    	// Taken from the adapter rather than FolderList because with text filtering on, a
	   	    	// row's position may not match its place in the full list.
	   	    	FolderSelected = Adaptador.getItem(position);
				
	   	    	Intent i = new Intent(Folders.this, ReturnVisits.class);
	  	        startActivity(i);
				
	   	    }  
		};  
				
	  	lv.setOnItemClickListener(listener);
	  	
	  	registerForContextMenu(getListView());
	  	
	  	Button button = (Button) findViewById(R.id.AddFolder);
        button.setOnClickListener(AddFolder);
		

    }

    private View.OnClickListener AddFolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	  	  
        	FolderSelected = null;
        	
        	Intent i = new Intent(Folders.this, FolderAdd.class);
	        startActivity(i);            	  
        }
    };
    
    @Override
    public void onResume(){
   	 super.onResume();
   	
   	 // Runs on every resume so folders added or edited in FolderAdd appear on return.
   	 FolderList = DB_Folders.Manager(getApplicationContext()).selectAll();
   				    	
   	 Adaptador = new FoldersAdapter(Folders.this, R.layout.folderitem, FolderList);
   	 setListAdapter(Adaptador);
   	
   	 Adaptador.notifyDataSetChanged();
   }
    
    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {
 		
  		menu.add(0, MENU_ADDFOLDER, 0, R.string.Folder_Add).setIcon(R.drawable.folderadd);
  		menu.add(0, MENU_LOOKONTHEMAP, 0, R.string.SeeOnTheMap).setIcon(R.drawable.map);
         
        return true;
  	}
     
     @Override
  	public boolean onOptionsItemSelected(MenuItem item) {
      	    	
  		boolean Aux;
  		Intent i;
  	    Intent im;
  	    
  		Aux = false; 
  			
  		switch (item.getItemId()) {
  		
  		case MENU_ADDFOLDER:
  			
  			// Cleared so FolderAdd treats the save as a new folder.
  			FolderSelected = null;
  				
  			i = new Intent(Folders.this, FolderAdd.class);
  	        startActivity(i);
  				
  			Aux = true;  			   			
  			break;
  		case MENU_LOOKONTHEMAP:
  			
  			
  			im = new Intent(Folders.this, MapShowAllRV.class);
  			
  			Bundle bundle = new Bundle();
  			// The "Mode" extra with value "All" is handed to MapShowAllRV in the intent's bundle.
  			bundle.putString("Mode", "All");
  			im.putExtras(bundle);
  		
  			startActivity(im);  				  				
			
  			Aux = true;
  			break;
  			
  		}
  		    	       
  		return Aux;
  	}
     
     @Override
     public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                     	
     	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

     	// If filtering shows only the folder held at FolderList index 4, row 0 gives ItemSelected
     	// 4.
     	ItemSelected = FolderList.indexOf(Adaptador.getItem(info.position));
 	  	
     	menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Folder_Delete));
     	menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Folder_Edit));
     	menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.Folder_Add));
     	
      }

     DialogInterface.OnClickListener AskingForDelete = new DialogInterface
							.OnClickListener() {
     	 
     	 	@Override
     	 	public void onClick(DialogInterface dialog, int which) { 
                  switch (which){
                      case DialogInterface.BUTTON_POSITIVE:
                     	 
                     	// Uses the ItemSelected set when Delete was chosen; calling onResume
                     	// reloads so the deleted folder leaves the list.
                     	DB_Folders.Manager(getApplicationContext()).delete(FolderList.get(ItemSelected));
                     	onResume();
                          
                     	 break;
                      case DialogInterface.BUTTON_NEGATIVE:
                    
                          break;
                  }
              }
         };

 	@Override
 	public boolean onContextItemSelected(MenuItem item) {
 			
 		boolean Aux;
 		    	
 		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

 		// Set again from the chosen item's menu info, the same way as in onCreateContextMenu.
 		ItemSelected = FolderList.indexOf(Adaptador.getItem(info.position));
 	  	    	
 		Aux = false;
 	  	
 		switch(item.getItemId()){
 		    	case CONTEXTMENU_DELETEITEM:
 		    												
 		    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		    		
 		    		builder.setMessage(getString(R.string.Sure)).setPositiveButton("Yes", AskingForDelete)
 		    				.setNegativeButton("No", AskingForDelete);
 			    	
 		    		AlertDialog alert = builder.create();
 		    		alert.setTitle(getString(R.string.TakeCare));
 		    		alert.setIcon(R.drawable.exclamation);
 		    		alert.show();
 		    		
 		    		Aux = true;
 		    		break;
 		    	case CONTEXTMENU_EDITITEM:
 		    							    		
 		    		FolderSelected = FolderList.get(ItemSelected);
 		  	    	
 		  	    	Intent i2 = new Intent(Folders.this, FolderAdd.class);

 		  	    	startActivity(i2);
 		    		
 		    		Aux = true;
 		    		break;
 		    		
 		    	case CONTEXTMENU_ADDITEM:
 			    	
  		    		FolderSelected = null;
  		  	    	
  		  	    	Intent i = new Intent(Folders.this, FolderAdd.class);

  		  	        startActivity(i);  
  		    		Aux = true;
  		    		break;
 		  	        	
 		}
 		          	
 		// True only for the three context ids handled above.
 		return Aux;
 	}
}
