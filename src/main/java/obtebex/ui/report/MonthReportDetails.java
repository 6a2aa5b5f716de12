/*
 * Lists the saved day reports for the month and year held in MonthReport's static fields,
 * reloading them from DB_Report on every resume so that changes made elsewhere show up on return.
 * Tapping a row, or choosing Edit from its long-press menu, puts that BLReport into the static
 * ReportDaySelected and then starts DayReport. Delete asks for confirmation first, and the
 * dialog's callback runs after the menu handler has returned, so the row index travels between
 * them in the ItemSelected field.
 */
package obtebex.ui.report;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import obtebex.bl.BLReport;
import obtebex.db.DB_Report;
import obtebex.ui.R;

public class MonthReportDetails  extends ListActivity {
	  
	/**
	 * Replaced with a fresh list on each onResume; row positions index straight into it because
	 * the adapter wraps this same list.
	 */
	private ArrayList<BLReport> ReportDays = null;
    private MonthReportAdapter Adaptador;
    private int ItemSelected;
    
    /**
     * Static, so the chosen report stays reachable after DayReport starts; null until a row is
     * picked.
     */
    public static BLReport ReportDaySelected = null;
    
    private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_EDITITEM = 2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    
		setContentView(R.layout.list);
		ListView lv = getListView();
		lv.setTextFilterEnabled(true); 
		  
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() { 
	   	    @Override 
 			public void onItemClick(AdapterView<?> parent, View view, int position, 
							long id) { 
				
	   	    	// position is the row's place in ReportDays, since the adapter was built over that
	   	    	// list.
	   	    	ReportDaySelected = ReportDays.get(position);
	   	    	
	   	    	Intent i = new Intent(MonthReportDetails.this, DayReport.class);
	   	        startActivity(i);
				
	   	    }  
		};  
				
	  	lv.setOnItemClickListener(listener);
	  	
	  	registerForContextMenu(getListView());
    }

    @Override
    public void onResume(){
    	 super.onResume();
    	 
    	 // Queried here rather than in onCreate, so that returning from DayReport, or the delete
    	 // path calling onResume directly, shows current data.
    	 ReportDays = DB_Report.Manager(getBaseContext()).selectMonth(MonthReport.month, MonthReport.year);
		    	
    	 Adaptador = new MonthReportAdapter(MonthReportDetails.this, R.layout.reportitem, ReportDays);
    	 setListAdapter(Adaptador);
		    
    	 Adaptador.notifyDataSetChanged();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    	// ArrayAdapter.getItemId returns the position itself, so ItemSelected is a ReportDays
    	// index; the third row gives 2.
    	ItemSelected = (int) getListAdapter().getItemId(info.position);
	  	
    	menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
    	menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Edit));
     }
     
     DialogInterface.OnClickListener AskingForDelete = new DialogInterface
       									.OnClickListener() {
    	 
    	 	@Override
    	 	public void onClick(DialogInterface dialog, int which) { 
                 switch (which){
                     case DialogInterface.BUTTON_POSITIVE:
                    	 
                    	 // Uses the ItemSelected stored when the menu item was chosen; onResume
                    	 // then re-reads the month so the deleted day drops out of the list.
                    	 DB_Report.Manager(getApplicationContext()).delete(ReportDays.get(ItemSelected));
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

		ItemSelected = (int) getListAdapter().getItemId(info.position);
	  	    	
		Aux = false;
	  	
		// Returning true marks the item as handled; any other id leaves Aux false.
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
		    							    		
		    		ReportDaySelected = ReportDays.get(ItemSelected);
		  	    	
		  	    	Intent i2 = new Intent(MonthReportDetails.this, DayReport.class);

		  	    	startActivity(i2);
		    		
		    		Aux = true;
		    		break;
		  	        	
		}
		          	
		return Aux;
	}
}
