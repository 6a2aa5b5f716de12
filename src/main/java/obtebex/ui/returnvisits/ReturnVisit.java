/*
 * Shows the return visit held in the static ReturnVisits.ReturnVisitSelected as a list of label
 * and value rows, and acts on them. Each time the screen becomes visible, onResume rebuilds the
 * six rows from that shared selection, and it closes the activity when the selection is null. A
 * tap on a row is matched by its localized label text: the telephone row dials the number, and the
 * map row opens Map with the address. The options menu can edit the visit through ReturnVisitAdd,
 * delete it after a confirmation dialog, toggle its Stopped status, or send a plain-text summary
 * by email. Deletions and status changes go through DB_ReturnVisits.
 */
package obtebex.ui.returnvisits;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import obtebex.bl.BLReturnVisit;
import obtebex.bl.BLReturnVisitVisit;
import obtebex.bl.Element;
import obtebex.db.DB_ReturnVisits;
import obtebex.ui.Map;
import obtebex.ui.R;

public class ReturnVisit extends ListActivity 
{	
	/**
	 * Backing list handed to the adapter. onResume changes this same object in place, so the
	 * adapter sees the new rows without being recreated.
	 */
	private ArrayList<Element> Elementos = null;
    private ReturnVisitAdapter Adaptador;    
    /**
     * Menu item ids. The MENU_MARK item's title and icon are changed later, when it is selected.
     */
    private static final int MENU_EDIT = 2;    
    private static final int MENU_DELETE = 3;    
    private static final int MENU_MARK = 4;
    private static final int MENU_SEND = 5;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.list);
        
        Elementos = new ArrayList<Element>();
        Adaptador = new ReturnVisitAdapter(this, R.layout.twoitemsrow2, Elementos);
        setListAdapter(Adaptador);        
        final ListView lv = getListView();
		lv.setTextFilterEnabled(true);		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		    {
		        TextView tt = (TextView) view.findViewById(R.id.toptext);
		        // Actions are chosen by the row's label text rather than its position. The three
		        // checks are separate ifs, and rows whose label matches none of them (name,
		        // language, notes) do nothing when tapped.
		        String Pulsado = tt.getText().toString();  
		        
		        //TELEFONE
		        if(Pulsado.equals(getString(R.string.Telephone)))
		        {
			        TextView tb = (TextView) view.findViewById(R.id.bottomtext);
			        String num = tb.getText().toString();
			        Intent intent = new Intent(Intent.ACTION_CALL);
			        // The telephone row's bottom text is the stored phone number, appended to a
			        // tel: URI. ACTION_CALL places the call directly instead of opening the
			        // dialer.
			        intent.setData(Uri.parse("tel:" + num));
			        startActivity(intent);
		        }
		        
		        //VER NO MAPA
		        if(Pulsado.equals(getString(R.string.LookOnTheMap)))
		        {
		        	TextView tb = (TextView) view.findViewById(R.id.bottomtext);
					String dir = tb.getText().toString();
		        	Bundle bundle = new Bundle(); 
					// Map receives the address under the key "Direccion" and the visit name under
					// "TextToDisplay". These keys are how the values reach the receiving activity.
					bundle.putString("Direccion", dir);
					bundle.putString("TextToDisplay", ReturnVisits.ReturnVisitSelected.getName());
					Intent i = new Intent(ReturnVisit.this, Map.class);
					i.putExtras(bundle); 
					startActivity(i);
		        }
		        //NAVEGAR
				if(Pulsado.equals(getString(R.string.NavigateTo)))
				{
					Toast.makeText(getBaseContext(), "Navigation is only available in 'On The Ministry' full edition",Toast.LENGTH_SHORT).show();
				}
		    }
		});        
    }
    
    /**
     * Runs on first display and again after returning from the edit screen, so saved changes show
     * up here. onOptionsItemSelected also calls it directly after toggling the status.
     */
    public void onResume()
    {
    	super.onResume();
    	if(ReturnVisits.ReturnVisitSelected!=null)
    	{
    		Adaptador.notifyDataSetChanged();
    		// Clearing and re-adding keeps the list object the adapter holds. The first row's
    		// bottom text joins sex, age and the yearsold text; for example, sex "M" and age "34"
    		// give "M - 34 " followed by that text.
    		Elementos.clear();
    		Elementos.add(new Element(ReturnVisits.ReturnVisitSelected.getName(), ReturnVisits.ReturnVisitSelected.getSex() + " - " + ReturnVisits.ReturnVisitSelected.getAge() + " " + getString(R.string.yearsold)));
            Elementos.add(new Element(getString(R.string.NavigateTo), ReturnVisits.ReturnVisitSelected.getCompleteAdress()));
    		Elementos.add(new Element(getString(R.string.LookOnTheMap), ReturnVisits.ReturnVisitSelected.getCompleteAdress()));
    		Elementos.add(new Element(getString(R.string.Telephone), ReturnVisits.ReturnVisitSelected.getTelefone()));
    		Elementos.add(new Element(getString(R.string.Language), ReturnVisits.ReturnVisitSelected.getLanguage()));
    		Elementos.add(new Element(getString(R.string.Notes), ReturnVisits.ReturnVisitSelected.getNotes()));    		
            Adaptador.notifyDataSetChanged();
    	}
    	else
    	{
    		// With no selected visit there is nothing to show, so the screen closes.
    		this.finish();
    	}
    }
    
  	public boolean onCreateOptionsMenu(Menu menu) 
  	{
  		menu.add(0, MENU_EDIT, 0, R.string.BS_Edit).setIcon(R.drawable.returnvisitedit);
    	menu.add(0, MENU_DELETE, 0, getString(R.string.BS_Delete)).setIcon(R.drawable.returnvisitdelete);
    	// The item reads Unmark only when the status exactly equals the localized Stopped string.
    	// Any other value, including an empty status, gives Mark.
    	if(ReturnVisits.ReturnVisitSelected.getHowIs().compareTo(getString(R.string.Stopped))==0)
    	{
        	menu.add(0, MENU_MARK, 0, getString(R.string.BS_UnMark)).setIcon(R.drawable.returnvisits);
    	}
    	else
    	{
        	menu.add(0, MENU_MARK, 0, getString(R.string.BS_Mark)).setIcon(R.drawable.returnvisitmark);    		
    	}    	
    	menu.add(0, MENU_SEND, 0, getString(R.string.SendByEmail)).setIcon(R.drawable.gmail);
    	
    	return true;
	}   
  	
  	public boolean onOptionsItemSelected(MenuItem item) 
    {   		
    	switch (item.getItemId()) 
    	{
	        case MENU_EDIT:
                {
                	// ReturnVisitAdd reads the same static selection, so it opens in edit mode for
                	// this visit. onResume refreshes the rows when the user returns.
                	Intent i = new Intent(this, ReturnVisitAdd.class);
			        startActivity(i);
	            	return true;
                }
    		case MENU_DELETE:
    			{
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				// Both buttons share one listener. Only the positive button acts; the negative
    				// one just lets the dialog close.
    				builder.setMessage(getString(R.string.Sure))
    				.setPositiveButton("Yes", AskingForDelete)
    				.setNegativeButton("No", AskingForDelete);
    				AlertDialog alert = builder.create();
    				alert.setTitle(getString(R.string.TakeCare));
    				alert.setIcon(R.drawable.exclamation);	
    				alert.show();
    				return true;
    			}
    		case MENU_MARK:
    			{
    				// Only Stopped is cleared to empty. Any other status becomes Stopped. The
    				// item's label and icon follow, as onCreateOptionsMenu builds them only once.
    				if(ReturnVisits.ReturnVisitSelected.getHowIs().compareTo(getString(R.string.Stopped))!=0)
    				{
    					ReturnVisits.ReturnVisitSelected.setHowIs(getString(R.string.Stopped));
    					item.setTitle(R.string.BS_UnMark).setIcon(R.drawable.returnvisits);
    				}
    				else
    				{
    					ReturnVisits.ReturnVisitSelected.setHowIs("");
    					item.setTitle(R.string.BS_Mark).setIcon(R.drawable.returnvisitmark);
    				}   				
    				// The new status is saved at once. onResume then rebuilds the rows, though the
    				// status itself is not one of them.
    				DB_ReturnVisits.Manager(this.getApplicationContext()).update(ReturnVisits.ReturnVisitSelected);
    				onResume();
    				return true;
    			}
    		case MENU_SEND:
                {
                	BLReturnVisit RVS = ReturnVisits.ReturnVisitSelected;
                	// The body lists the visit's fields, then a blank line, then one block per
                	// recorded visit with its date, publication and description, question and
                	// notes, each block ending in a blank line. With zero visits only the Visits
                	// heading follows.
                	String body = "";
                	body += getString(R.string.RV_Name) + ": " + RVS.getName() + "\n";
                	body += getString(R.string.Age) + ": " + RVS.getAge() + "\n";
                	body += getString(R.string.Adress) + ": " + RVS.getCompleteAdress() + "\n";
                	body += getString(R.string.Telephone) + ": " + RVS.getTelefone() + "\n";
                	body += getString(R.string.Language) + ": " + RVS.getLanguage() + "\n";
                	body += getString(R.string.Notes) + ": " + RVS.getNotes() + "\n\n";
                	body += getString(R.string.Visits) + "\n";
                	for (BLReturnVisitVisit BE : RVS.getVisits()) 
                	{
                		body += getString(R.string.DateAndTime) + ": " + BE.getDateAndTime().toLocaleString() + "\n";
                		body += getString(R.string.Publication) + ": " + BE.getPublication() + " - " + BE.getPublicationDescription() + "\n";
                		body += getString(R.string.Question) + ": " + BE.getQuestion() + "\n";
                		body += getString(R.string.Notes) + ": " + BE.getNotes() + "\n\n";
                	}
                	
                	Intent iSend = new Intent(android.content.Intent.ACTION_SEND);
            		// The message/rfc822 type limits the chooser to mail apps. The recipient list
            		// holds one empty string, so the user enters the address.
            		iSend.setType("message/rfc822");
            		iSend.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
            		iSend.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.ReturnVisits));
            		iSend.putExtra(android.content.Intent.EXTRA_TEXT,body);
            		startActivity(Intent.createChooser(iSend, "Select email application."));             	
                	return true;
                }
    	}
    	
    	return false;
    }
  	  	
  	/**
  	 * The positive button deletes the selected record from the database and closes this screen.
  	 * Any other button falls through the switch and does nothing.
  	 */
  	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() 
  	{
  	    public void onClick(DialogInterface dialog, int which) 
  	    {
  	        switch (which)
  	        {
  	            case DialogInterface.BUTTON_POSITIVE:
  	            	DB_ReturnVisits.Manager(getApplicationContext()).delete(ReturnVisits.ReturnVisitSelected);
  	    			finish();
  	                break;
  	        }
  	    }
  	};
}
