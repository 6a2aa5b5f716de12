/*
 * Lists the return visits of the folder chosen in Folders and reloads them from DB_ReturnVisits on
 * every resume, so changes made on other screens show up. Row taps, the add button and both menus
 * open other screens only after setting the static ReturnVisitSelected, to the chosen visit or to
 * null. The context menu works on ItemSelected, an index into ReturnVisits recorded when a menu
 * item is chosen and read again later by the delete confirmation. Sorting reorders ReturnVisits in
 * place, and the adapter shares that list, so a change notification redraws it.
 */
package obtebex.ui.returnvisits;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.BLReturnVisit;
import obtebex.bl.BLReturnVisitVisit;
import obtebex.db.DB_BibleStudies;
import obtebex.db.DB_ReturnVisits;
import obtebex.ui.R;

public class ReturnVisits extends ListActivity {
	//Menus do botão opções
	private static final int MENU_ADDVISIT = 0;
	private static final int MENU_LOOKONTHEMAP = 5;
	/**
	 * Option ids and context ids are handled by separate callbacks, so MENU_ORDERBYDATE sharing
	 * the value 7 with CONTEXTMENU_SENDBYEMAIL does not clash.
	 */
	private static final int MENU_ORDERBYDATE = 7;
	private static final int MENU_ORDERBYSTREET = 8;
	
	//Menus para o menu contextual
	private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_EDITITEM = 2;
	private static final int CONTEXTMENU_MARKITEM = 4;
	private static final int CONTEXTMENU_CONVERT = 6;
	private static final int CONTEXTMENU_SENDBYEMAIL = 7;

	/**
	 * Static, so it outlives this instance; it is null before an add and holds the chosen visit
	 * before the tab, edit or visit screen is opened.
	 */
	public static BLReturnVisit ReturnVisitSelected = null;
	/**
	 * ArrayAdapter.getItemId returns the position itself, so this is a direct index into
	 * ReturnVisits and matches the rows only until the list is reloaded.
	 */
	private int ItemSelected;
	
	private ReturnVisitsAdapter Adaptador;
	/**
	 * The same list object the adapter displays; it stays null until the first onResume.
	 */
	private ArrayList<BLReturnVisit> ReturnVisits = null;
	
	/**
	 * Only wires the listeners; the rows are loaded in onResume, which runs after this.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listreturnvisits);

        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        
        lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i;
				// Seleciona a visita
				ReturnVisitSelected = ReturnVisits.get(position);
				i = new Intent(ReturnVisits.this, ReturnVisitTab.class);
				startActivity(i);
			}
		});
    
        // A long press on a row now calls onCreateContextMenu.
        registerForContextMenu(getListView());
        
        //Botão Adicionar
    	Button button=(Button) findViewById(R.id.AddButtonReturnVisits);
        button.setOnClickListener(AddButtonReturnVisits);
        
    }
	
	public void onResume() {
    	try{
	    	super.onResume();
	    	
	    	// ---preenche os dados com a lista do SQLReturnVisits---
	    	ReturnVisits = DB_ReturnVisits.Manager(getApplicationContext()).selectFolder(Folders.FolderSelected);
		    
	    	// A new adapter is built on each resume around the freshly loaded list, so an earlier
	    	// sort is dropped and the rows return in the order selectFolder gives.
	    	Adaptador = new ReturnVisitsAdapter(this, R.layout.returnvisititem, ReturnVisits);
	        setListAdapter(Adaptador);   		    	
	    
	        Adaptador.notifyDataSetChanged();
    	}
    	catch(Exception e){
    		// Any failure while loading or binding the list closes this screen.
    		this.finish();
    	}
	}
        
    //Cria as opções do menu
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADDVISIT, 0, R.string.RV_Add).setIcon(R.drawable.returnvisitadd);
		menu.add(0, MENU_LOOKONTHEMAP, 0, R.string.SeeOnTheMap).setIcon(R.drawable.map);
		menu.add(0, MENU_ORDERBYDATE, 0, R.string.SortDate).setIcon(R.drawable.sort);
		menu.add(0, MENU_ORDERBYSTREET, 0, R.string.SortStreet).setIcon(R.drawable.sort);
		return(true);
	}
    

	//Ao clicar nas opções
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i; 
		boolean result=true;
		
		switch (item.getItemId()) {
			case MENU_ADDVISIT:
				ReturnVisitSelected = null;  // para selecionar que é um novo!
				i = new Intent(ReturnVisits.this, ReturnVisitAdd.class);
				startActivity(i);
				break;
			case MENU_LOOKONTHEMAP:
								
				Intent im = new Intent(this, obtebex.ui.MapShowAllRV.class);
				startActivity(im);
			    
				break;
			
			case MENU_ORDERBYDATE:
				// Sorts the shared list in place; the adapter holds the same list, so notifying it
				// is enough to redraw the rows in the new order.
				Collections.sort(ReturnVisits,new DateComparator());
				Adaptador.notifyDataSetChanged();
			    break;
			    
			case MENU_ORDERBYSTREET:
				// The same in-place sort, by the full address text; see StreetComparator.
				Collections.sort(ReturnVisits,new StreetComparator());
				Adaptador.notifyDataSetChanged();
			    break;
			    
			default:
			    result=false;
			    break;   	
		}
		
		return(result);
	}	
	
	
	//Ao criar o menu contextual
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// Needed here because the label of the mark entry depends on this row's current HowIs.
		ItemSelected = (int) getListAdapter().getItemId(info.position);

		menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
		menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.Edit));
		// MENU_ADDVISIT is reused with another meaning: here it adds a visit to the long-pressed
		// return visit, handled in onContextItemSelected.
		menu.add(0, MENU_ADDVISIT, 0, getString(R.string.AddVisit));
		
		// A row whose HowIs equals the Stopped string gets the unmark label; any other value,
		// empty included, gets the mark label.
		if (ReturnVisits.get(ItemSelected).getHowIs().compareTo(getString(R.string.Stopped))==0)			
				menu.add(0, CONTEXTMENU_MARKITEM, 0, getString(R.string.BS_UnMark));
		else
				menu.add(0, CONTEXTMENU_MARKITEM, 0, getString(R.string.BS_Mark));
		
		menu.add(0, CONTEXTMENU_CONVERT, 0, getString(R.string.ConvertIntoBS));
		menu.add(0, CONTEXTMENU_SENDBYEMAIL, 0, getString(R.string.SendByEmail));
	}
 
	public boolean onContextItemSelected(MenuItem item) {
	  Intent i; 
	  boolean result=true;
	  AlertDialog.Builder builder;
	  AlertDialog alert;
	  
	  AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	  // Recomputed from this item's own menu info, so it matches the row the menu was opened for.
	  ItemSelected = (int) getListAdapter().getItemId(info.position);
	    
	    switch(item.getItemId()) {
	      	case MENU_ADDVISIT:
	      				
      			//Seleciona a visita!
	      		ReturnVisitSelected = ReturnVisits.get(ItemSelected);	      		
	      		// Cleared so ReturnVisitVisit adds a visit instead of editing the last one chosen.
	      		ReturnVisitVisits.VisitSelected = null;
	      		i = new Intent(ReturnVisits.this, ReturnVisitVisit.class);
				startActivity(i);
	      		break;
	      		
	      	case CONTEXTMENU_DELETEITEM:
	      		
	      		// Deletion waits for the dialog; AskingForDelete reads ItemSelected only when a
	      		// button is pressed.
	      		builder = new AlertDialog.Builder(this);
	      		builder.setMessage(getString(R.string.Sure))
	      		   .setPositiveButton("Yes", AskingForDelete)
	      		   .setNegativeButton("No", AskingForDelete);
	      		
	      		alert = builder.create();
	      		alert.setTitle(getString(R.string.TakeCare));
	      		alert.setIcon(R.drawable.exclamation);	      		

	    		alert.show();
	      		
	            break;
	            
	        case CONTEXTMENU_EDITITEM:
	        	// -------------- para editar a visita ----------------------------
	        	// Seleciona a visita
	        	ReturnVisitSelected = ReturnVisits.get(ItemSelected);
	        	i = new Intent(ReturnVisits.this, ReturnVisitAdd.class);
				startActivity(i);
	        	
	        	break;
	        	
	        case CONTEXTMENU_MARKITEM:

	        	//-------------- para Marcar e Desmarcar a visita---------------------------	        	
	        	if (ReturnVisits.get(ItemSelected).getHowIs().compareTo(getString(R.string.Stopped))!=0)			
	        		ReturnVisits.get(ItemSelected).setHowIs(getString(R.string.Stopped));
	        	else
	        		ReturnVisits.get(ItemSelected).setHowIs("");

	        	// The toggle rule above: Stopped becomes empty, and any other value becomes
	        	// Stopped, as the Mark label says. The row is then saved and the list reloaded.
	        	DB_ReturnVisits.Manager(getApplicationContext()).update(ReturnVisits.get(ItemSelected));
	        	onResume();
	        	break;
	        	
	        case CONTEXTMENU_CONVERT:
	        	
	        	// Copies the contact fields into a new Bible study with a random UUID id; the
	        	// return visit itself stays in the list.
	        	BLBibleStudy BS = new BLBibleStudy();
	        	BLReturnVisit RV = ReturnVisits.get(ItemSelected);
	        	BS.setName(RV.getName());
	        	BS.setAdress(RV.getAdress());
	        	BS.setCity(RV.getCity());
	        	BS.setState(RV.getState());
	        	BS.setCP(RV.getCP());
	        	BS.setTelefone(RV.getTelefone());
				// The mobile field is filled from the telephone value as well.
				BS.setMobile(RV.getTelefone());
				BS.setSex(RV.getSex());
				BS.setLanguage(RV.getLanguage());
				BS.setMainPublication("");
				BS.setDay("");
				Calendar Cal = Calendar.getInstance();							
				// The current hour and minute are joined with a colon and neither is zero-padded,
				// so 9:05 is stored as "9:5".
				BS.setTime(String.valueOf(Cal.getTime().getHours()) + ":" + String.valueOf(Cal.getTime().getMinutes()));
			    BS.setId(UUID.randomUUID().toString());
	        	DB_BibleStudies.Manager(getApplicationContext()).insert(BS);
	        	  
	        			        	
	        	Toast.makeText(this, getString(R.string.NewBSCreated), Toast.LENGTH_SHORT).show();
	        	
	        	break;
	        	
	        case CONTEXTMENU_SENDBYEMAIL:
	        	
	        	BLReturnVisit RVS = ReturnVisits.get(ItemSelected);
				
				String body = "";
				// Body layout: one line for each contact field, a blank line, a Visits heading,
				// then a four-line block for each visit followed by a blank line.
				body = body + getString(R.string.RV_Name) + ": " + RVS.getName() + "\n";
				body = body + getString(R.string.Age) + ": " + RVS.getAge() + "\n";
				body = body + getString(R.string.Adress) + ": " + RVS.getCompleteAdress() + "\n";
				body = body + getString(R.string.Telephone) + ": " + RVS.getTelefone() + "\n";
				body = body + getString(R.string.Language) + ": " + RVS.getLanguage() + "\n";
				body = body + getString(R.string.Notes) + ": " + RVS.getNotes() + "\n\n";
				body = body + getString(R.string.Visits) + "\n";
                                        						
				for(BLReturnVisitVisit BE : RVS.getVisits()){
					body = body + getString(R.string.DateAndTime) + ": " + BE.getDateAndTime().toLocaleString() + "\n";
					body = body + getString(R.string.Publication) + ": " + BE.getPublication() + " - " + BE.getPublicationDescription() + "\n";
					body = body + getString(R.string.Question) + ": " + BE.getQuestion() + "\n";
					body = body + getString(R.string.Notes) + ": " + BE.getNotes() + "\n\n";					
				}
	        	
				// Send the email...
					
				Intent iSend = new Intent(android.content.Intent.ACTION_SEND);
				// The rfc822 type makes the chooser offer apps that handle mail messages.
				iSend.setType("message/rfc822");
			
				// The recipient list holds one empty address, so no recipient is filled in
				// beforehand.
				iSend.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{""});
				iSend.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.ReturnVisits));
				iSend.putExtra(android.content.Intent.EXTRA_TEXT, body);
				startActivity(Intent.createChooser(iSend, "Select email application."));              
									
				break;
	      
	        default:
	            result=false;
	            break;
	    }
	  return(result);   
	}

	/**
	 * The on-screen add button, like the add option, clears ReturnVisitSelected before opening
	 * ReturnVisitAdd.
	 */
	private OnClickListener AddButtonReturnVisits=new OnClickListener() {                
    	       public void onClick(View v) {
    	    	   	   ReturnVisitSelected = null;
    	    	   	   Intent i = new Intent(ReturnVisits.this, ReturnVisitAdd.class);
    	    	   	   startActivity(i);
    	      	   
    	    }   	       
    	};
    	

    // Asking... for delete?	
 	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
 		public void onClick(DialogInterface dialog, int which) {
	    	switch (which){
		        	case DialogInterface.BUTTON_POSITIVE:
		        		// Deletes the row recorded in ItemSelected when the context menu was used,
		        		// then reloads the list from the database.
		        		DB_ReturnVisits.Manager(getApplicationContext()).delete(ReturnVisits.get(ItemSelected)); 
		        		onResume();
		            break;
		        	case DialogInterface.BUTTON_NEGATIVE:
		            //no button clicked
		            break;
	    	}
    	}
	};
	
	/**
	 * Orders by last visit date, oldest first, with undated visits placed before all dated ones;
	 * two undated visits compare equal. Example: d2, undated, d1, with d1 earlier than d2, sorts
	 * to undated, d1, d2.
	 */
	public class DateComparator implements Comparator<BLReturnVisit> {
	    public int compare(BLReturnVisit a, BLReturnVisit b){
	    	
	    	if (a.getLastVisitDate()==null && b.getLastVisitDate()==null)
	    		return 0;
	    	if (a.getLastVisitDate()==null)
	    		return -1;
	    	else
	    		if(b.getLastVisitDate()==null)
	    			return 1;
	    	else   	
	    		return a.getLastVisitDate().compareTo(b.getLastVisitDate());
	    }
	}
	
	/**
	 * Uses String.compareTo on getCompleteAdress, which is case-sensitive: uppercase letters sort
	 * before lowercase, so "Z Street" comes before "a Street".
	 */
	public class StreetComparator implements Comparator<BLReturnVisit> {
	    public int compare(BLReturnVisit a, BLReturnVisit b){
	    	return a.getCompleteAdress().compareTo(b.getCompleteAdress());	    	
	    }
	}
	
}
