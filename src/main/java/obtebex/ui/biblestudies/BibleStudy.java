/*
 * Detail screen for one study, found by the id passed under "IdBibleStudy". onCreate reads that id
 * and attaches an adapter over an empty list; onResume loads the study into the static BibleStudy
 * field and refills the list with seven label/value rows. A tap is routed by the row's top label:
 * the phone rows start a call, the map row opens Map with the address, and the navigate row only
 * shows a toast. The options menu edits in BibleStudyAdd, deletes after a Yes/No dialog, or
 * toggles the Stopped mark, and it reads the study that onResume loaded.
 */
package obtebex.ui.biblestudies;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.Element;
import obtebex.db.DB_BibleStudies;
import obtebex.ui.Map;
import obtebex.ui.R;

/**
 * Elementos is the adapter's backing list for the whole life of the screen; onResume refills it in
 * place rather than replacing it, so the adapter set in onCreate keeps seeing the current rows.
 */
public class BibleStudy extends ListActivity
{   
   
    //*****************************************************************************************
    //****         VARIABLES
    //*****************************************************************************************    
   
    //****         VARIABLES GLOBALES (DISPONIBLES EN TODA LA CLASE)
    //IDENTIFICADORES PARA LOS ITEMS DE LOS MENUS
    private static final int MENU_DELETEBIBLESTUDY = Menu.FIRST + 2;
    /**
     * The three menu ids only need to differ from each other, because onOptionsItemSelected tells
     * the items apart by these values.
     */
    private static final int MENU_EDITBIBLESTUDY = Menu.FIRST + 1;
    /**
     * The mark item keeps this id whichever label it shows, so a single case handles both marking
     * and unmarking.
     */
    private static final int MENU_MARKBIBLESTUDY = Menu.FIRST + 3;

    
    //ELEMENTOS PARA LA LISTA
    private ArrayList<Element> Elementos = null;
    /**
     * Elementos is handed to the adapter by reference, so rows change on screen only after
     * notifyDataSetChanged.
     */
    private BibleStudyAdapter Adaptador;
    
    //IdBibleStudy del estudio b?blico
    public String IdBibleStudy;
    
    //ESTUDIO B?BLICO SELECCIONADA
    public static BLBibleStudy BibleStudy;

  
   //*****************************************************************************************
   //****         CONTENT VIEW
   //*****************************************************************************************   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
            super.onCreate(savedInstanceState);
            // The list layout is set before getListView is used below.
            setContentView(R.layout.list);
        
            //Definimos Adaptador
            Elementos = new ArrayList<Element>();
            // The adapter starts on an empty list; no rows exist until onResume runs.
            Adaptador = new BibleStudyAdapter(this, R.layout.twoitemsrow2, Elementos);
            setListAdapter(Adaptador);
                                             
            //Cogemos el IdBibleStudy seleccionado
            IdBibleStudy=getIntent().getExtras().getString("IdBibleStudy");
        
            //Definimos los listener para ver las pantalla de telefono y navegaci?n
            ListView lv=getListView();
            // With filtering on, typing on the list narrows the visible rows, which is one reason
            // taps are read from the row's text and not from its position.
            lv.setTextFilterEnabled(true);
            lv.setOnItemClickListener(new OnItemClickListener() 
            {
                  // Each if compares the tapped row's top label with one localized string, so a
                  // row runs at most the branch whose label it carries, and rows such as Name or
                  // Study day match none and do nothing.
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                  {
                          // Cogemos el texto del top para leer de que elemento se trata
                          TextView tt = (TextView) view.findViewById(R.id.toptext);
                          String Pulsado = tt.getText().toString();

                          //Si es el telefono llamamos
                          if(Pulsado.equals(getString(R.string.Telephone)))
                          {
                        	  // The bottom label holds the raw value as stored, so a number "555
                        	  // 1234" becomes the URI "tel:555 1234"; ACTION_CALL dials straight
                        	  // away and, on Android, needs the CALL_PHONE permission.
                        	  TextView tb = (TextView) view.findViewById(R.id.bottomtext);
                        	  String num = tb.getText().toString();
                        	  Intent intent = new Intent(Intent.ACTION_CALL);
                        	  intent.setData(Uri.parse("tel:"+num));
                        	  startActivity(intent);
                          }
                          
                          // The Mobile row takes the same calling path as the Telephone row, only
                          // with the mobile number.
                          if(Pulsado.equals(getString(R.string.Mobile)))
                          {
                        	  TextView tb = (TextView) view.findViewById(R.id.bottomtext);
                        	  String num = tb.getText().toString();
                        	  Intent intent = new Intent(Intent.ACTION_CALL);
                        	  intent.setData(Uri.parse("tel:"+num));
                        	  startActivity(intent);
                          }
                          
                          // The map row's bottom text is the complete address that onResume put
                          // there.
                          if(Pulsado.equals(getString(R.string.LookOnTheMap)))
                          {
                      	  	  TextView tb = (TextView) view.findViewById(R.id.bottomtext);
                      	  	  String dir = tb.getText().toString();
          					  // Map reads the address from the bundle under the key "Direccion".
          					  Bundle bundle = new Bundle();
        				  	  bundle.putString("Direccion", dir);
                      	  	  Intent i = new Intent(BibleStudy.this, Map.class);
          					  i.putExtras(bundle);
                      	  	  startActivity(i);                           
                          }
                          
                          if(Pulsado.equals(getString(R.string.NavigateTo)))
                          {
                        	  // The navigate row starts no activity; it only shows this short
                        	  // toast.
                        	  Toast.makeText(getBaseContext(), "Navigation is only available in 'On The Ministry' full edition", Toast.LENGTH_SHORT).show();
                          }
                          
                      }
           });
    }      
       
   //*****************************************************************************************
   //****         CONTENT MENU EVENTS Y METODOS
   //*****************************************************************************************

    //Mostramos el estado de nuestra aplicaci?n
    @Override
    public void onResume()
    {
    	// Runs each time the screen returns to the front, e.g. after editing in BibleStudyAdd, so
    	// the rows always come from the stored study rather than an old copy.
    	super.onResume();
    	//Cogemos el BibleStudy
    	BibleStudy = DB_BibleStudies.Manager(getApplicationContext()).selectId(IdBibleStudy);
    	//Insertamos los campos a mostrar
    	Adaptador.notifyDataSetChanged();
    	// The list is emptied before refilling; without this each resume would add seven more
    	// rows.
    	Elementos.clear();
    	Elementos.add(new Element (getString(R.string.BS_Name), BibleStudy.getName()));
        // The navigate and map rows carry the same complete address; only their labels differ, and
        // the label chooses what a tap does.
        Elementos.add(new Element (getString(R.string.NavigateTo), BibleStudy.getCompleteAdress()));
        Elementos.add(new Element (getString(R.string.LookOnTheMap), BibleStudy.getCompleteAdress()));
    	Elementos.add(new Element (getString(R.string.Telephone), BibleStudy.getTelefone()));
    	Elementos.add(new Element (getString(R.string.Mobile), BibleStudy.getMobile()));
    	Elementos.add(new Element (getString(R.string.BS_MainPublication), BibleStudy.getMainPublication()));
    	// Day and time are joined into one value, e.g. "Monday" and "18:00" show as "Monday -
    	// 18:00".
    	Elementos.add(new Element (getString(R.string.BS_StudyDay), BibleStudy.getDay() + " - " + BibleStudy.getTime()));
    	// This second notify is the one that shows the seven new rows.
    	Adaptador.notifyDataSetChanged();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        	menu.add(0, MENU_EDITBIBLESTUDY, 0, R.string.BS_Edit).setIcon(R.drawable.biblestudyedit);
            menu.add(0, MENU_DELETEBIBLESTUDY, 0, getString(R.string.BS_Delete)).setIcon(R.drawable.biblestudydelete);
            // Chooses the label from the current mark: a HowIs exactly equal to Stopped offers
            // UnMark with the plain icon, and any other value offers Mark with the marked icon.
            if (BibleStudy.getHowIs().compareTo(getString(R.string.Stopped))==0)
			 {
				 menu.add(0, MENU_MARKBIBLESTUDY, 0, getString(R.string.BS_UnMark)).setIcon(R.drawable.biblestudy);
			 }
			 else
			 {
		     menu.add(0, MENU_MARKBIBLESTUDY, 0, getString(R.string.BS_Mark)).setIcon(R.drawable.biblestudymark);
			 }
            // Returning true lets the menu be shown.
            return true;
    }
    
  //Para la selecci?n de items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	//Bundle y Editar, borrar y marcar estudio b?blico
    	Bundle bundle = new Bundle();
        // The bundle built above is used only by the edit case.
        switch (item.getItemId()) 
        {			
                	//Editar estudio b?blico
                	case MENU_EDITBIBLESTUDY:
	                				//a?adimos a bundle el IdBibleStudy y llamamos a la pantalla
                	                bundle.putString("IdBibleStudy", BibleStudy.getId());
                	                // BibleStudyAdd gets this study's id to edit it; the list
                	                // screen opens the same activity with a null id to add a new
                	                // one.
                	                Intent i = new Intent(BibleStudy.this, BibleStudyAdd.class);
                	                i.putExtras(bundle);
                	                startActivity(i);                                      
                    return true;

                	//Borrar estudio b?blico
                	case MENU_DELETEBIBLESTUDY:
                		//Allertdialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // Yes and No share the AskingForDelete listener, which tells them apart by
                        // the button argument.
                        builder.setMessage(getString(R.string.Sure))
                        	.setPositiveButton("Yes", AskingForDelete)
                        	.setNegativeButton("No", AskingForDelete);
                        // The title and icon are set on the built dialog, after create and before
                        // show.
                        AlertDialog alert = builder.create(); 
                        alert.setTitle(getString(R.string.TakeCare)); 
                        alert.setIcon(R.drawable.exclamation); 
                        alert.show();  
				    return true;
					
        			//Marcar estudio b?blico
                	case MENU_MARKBIBLESTUDY:
		 					// Same toggle as the list screen: Stopped becomes "" and any other
		 					// value becomes Stopped. The item's label and icon follow, as
		 					// onCreateOptionsMenu builds them only once.
		 					if (BibleStudy.getHowIs().compareTo(getString(R.string.Stopped))!=0)
							 {
		 						// Any value other than Stopped, "" included, becomes Stopped.
		 						BibleStudy.setHowIs(getString(R.string.Stopped));
		 						// The item now offers UnMark, matching what onCreateOptionsMenu
		 						// would build for a stopped study.
		 						item.setTitle(R.string.BS_UnMark).setIcon(R.drawable.biblestudy);
							 }
							 else
							 {
								 // Unmarking stores "" and not a named state, and "" is what the
								 // adapters read as not stopped.
								 BibleStudy.setHowIs("");
								 // The item goes back to offering Mark with the marked icon.
								 item.setTitle(R.string.BS_Mark).setIcon(R.drawable.biblestudymark);
							 }
		 					// The changed study is saved first, so the onResume call below reloads
		 					// the new mark from the database.
		 					DB_BibleStudies.Manager(getApplicationContext()).update(BibleStudy);
		 					// Calling onResume directly reloads the study and rebuilds the rows
		 					// without leaving the screen.
		 					onResume();
	
                    // true marks the item as handled.
                    return true;

        }
        // Any other id returns false, so the platform's default handling applies.
        return false;
    }
    
  //Listener para la respuesta del usuario
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() 
	 {
	     // Only the positive button deletes, and it deletes the study loaded in onResume; then
	     // this screen closes.
	     public void onClick(DialogInterface dialog, int which) 
	     {
	        	
	         // which is the button that was pressed; BUTTON_POSITIVE is the Yes button set above.
	         switch (which)
	         {
	         	//Si elige SI (BUTTON_POSITIVE)
	            case DialogInterface.BUTTON_POSITIVE: 
	            								    // The object passed to deleteBS is the one loaded in
	            								    // the last onResume, not one read again here.
	            								    DB_BibleStudies.Manager(getApplicationContext()).deleteBS(BibleStudy);
			            						    // The list screen below reloads every study in its
			            						    // own onResume, so the deleted row is gone when it
			            						    // shows again.
			            						    finish();
	                                            		break; 
	            
	            //Si elige NO (BUTTON_NEGATIVE)
	            default:            break;
	         }
	    }
	 };   	


}
