package obtebex.ui.biblestudies;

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

import java.util.ArrayList;

import obtebex.bl.BLBibleStudy;
import obtebex.db.DB_BibleStudies;
import obtebex.ui.MapShowAllBS;
import obtebex.ui.R;

/**
 * List of all bible studies, with an options menu, a context menu per row and an add button. The
 * data is reloaded from DB_BibleStudies on every onResume.
 */
public class BibleStudies extends ListActivity
{    
      
        //*****************************************************************************************
        //****         VARIABLES
        //*****************************************************************************************    
       
        //****         VARIABLES GLOBALES (DISPONIBLES EN TODA LA CLASE)
    
        //IDENTIFICADORES PARA LOS ITEMS DE LOS MENUS
        private static final int MENU_ADDBibleStudy = 0;
        /**
         * Option ids only have to differ from each other within this menu.
         */
        private static final int MENU_LOOKBibleStudes = 5;
        
        //MENUS CONTEXTUALES
        private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST + 0;
        /**
         * Context menu order follows the add calls in onCreateContextMenu, not these values,
         * because every item is added with order 0.
         */
        private static final int CONTEXTMENU_ADDITEM = Menu.FIRST + 2;
        private static final int CONTEXTMENU_EDITITEM = Menu.FIRST + 1;
        private static final int CONTEXTMENU_MARKITEM = Menu.FIRST + 3;

        //BibleStudies Y ESTUDIO B?BLICO SELECCIONADA
        private ArrayList<BLBibleStudy> BibleStudies = null;
        public static BLBibleStudy BibleStudySelected = null;
    
        //Adaptador
        private BibleStudiesAdapter Adaptador;
        
        //VARIABLES PARA COGER EL ITEM SELECCIONADO
        private int ItemSelected;

   
       //*****************************************************************************************
       //****         CONTENT VIEW
       //*****************************************************************************************
       
        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.listbiblestudys);
            
                //Realizamos la selecci?n del estudio b?blico pulsado
                ListView lv=getListView();
                lv.setTextFilterEnabled(true);
                lv.setOnItemClickListener(new OnItemClickListener() 
                {
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                      {
                              //Al pulsar en cada elemento preparo el Bundle con su ID
                              Bundle bundle = new Bundle();
                              // The row is taken from the adapter, which holds only the rows that
                              // the text filter keeps. The detail screen reads the id under
                              // "IdBibleStudy".
                              bundle.putString("IdBibleStudy", Adaptador.getItem(position).getId());
                              Intent i = new Intent(BibleStudies.this, BibleStudyTab.class);
                              i.putExtras(bundle);
                              startActivity(i);
                      }
                });
                registerForContextMenu(getListView());
          
               //Definici?n del boton
                Button button = (Button) findViewById(R.id.AddButtonBibleStudies);
                button.setOnClickListener(AddButtonBibleStudies); 
        }
        
        //Boton de a?adir
        private OnClickListener AddButtonBibleStudies = new OnClickListener() 
        {
        	
                public void onClick(View v) 
                {

                        //Llamamos a la actividad detalle
                        Bundle bundle = new Bundle();
                        // The key is present but null here. The edit path puts a real id under the
                        // same key.
                        bundle.putString("IdBibleStudy", null);
                        Intent i = new Intent(BibleStudies.this, BibleStudyAdd.class);
                        i.putExtras(bundle);
                        startActivity(i);
                }
        };
        
        //*****************************************************************************************
        //****         CONTENT MENU EVENTS Y METODOS
        //*****************************************************************************************
        
        //Mostramos el estado de nuestra aplicaci?n
    	@Override
    	public void onResume()
    	{
    		super.onResume();
    		// Reloading here rather than in onCreate lets adds, edits and deletes made on other
    		// screens show on return. The adapter is rebuilt around the new list.
    		BibleStudies = DB_BibleStudies.Manager(getApplicationContext()).selectAll();
    		Adaptador = new BibleStudiesAdapter(BibleStudies.this, R.layout.biblestudyitem, BibleStudies);
            setListAdapter(Adaptador);
            Adaptador.notifyDataSetChanged(); 
    	}
        
        @Override
        public boolean onCreateOptionsMenu(Menu menu) 
        {
                // Both items use order 0, so they appear in the order they are added.
                menu.add(0, MENU_ADDBibleStudy, 0, R.string.Add_BS).setIcon(R.drawable.biblestudyadd);
                menu.add(0, MENU_LOOKBibleStudes, 0, R.string.SeeOnTheMap).setIcon(R.drawable.map);
                return true;
        }
        
      //Para la selecci?n de items
        @Override
        public boolean onOptionsItemSelected(MenuItem item) 
        {
                switch (item.getItemId()) 
                {
                        //A?adimos Estudio B?blico
                		case MENU_ADDBibleStudy:
                                                //Llamamos a la actividad detalle
                                                Bundle bundle = new Bundle();
                                                bundle.putString("IdBibleStudy", null);
                                                Intent i = new Intent(BibleStudies.this, BibleStudyAdd.class);
                                                i.putExtras(bundle);
                                                startActivity(i);                                        
                                            return true;
                                               
                        //SeeOnTheMap
                        case MENU_LOOKBibleStudes:
                        	Intent im = new Intent(BibleStudies.this, MapShowAllBS.class);
                        	startActivity(im);
                        return true;

                }
                // Returning false leaves unknown ids to other handlers.
                return false;
        }
        
      //*****************************************************************************************
      //****         C?DIGO REFERENTE AL MENU CONTEXTUAL
      //*****************************************************************************************
        //Cargamos el men? contextual de cada item
    	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    	{
    		 AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
    		 // The row's study, kept by the text filter, is looked up in BibleStudies, so
    		 // ItemSelected is an index into BibleStudies. It is valid only until the list is
    		 // reloaded.
    		 ItemSelected= BibleStudies.indexOf(Adaptador.getItem(info.position));
    		 menu.add(0, CONTEXTMENU_DELETEITEM, 0,  getString(R.string.BS_Delete));
    		 menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.BS_Edit));
    		 menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.Add_BS));
    		 // A study counts as marked when HowIs equals the Stopped string, and the label
    		 // switches between unmark and mark. getHowIs must not return null here.
    		 if (BibleStudies.get(ItemSelected).getHowIs().compareTo(getString(R.string.Stopped))==0)
    		 {
    		 menu.add(0, CONTEXTMENU_MARKITEM, 0, getString(R.string.BS_UnMark));
    		 }
    		 else
    		 {
    	     menu.add(0, CONTEXTMENU_MARKITEM, 0, getString(R.string.BS_Mark));
    		 }
    	}

    	 //Listener para la respuesta del usuario
    	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() 
    	 {
    	     // Both dialog buttons share this listener, and only BUTTON_POSITIVE does anything.
    	     public void onClick(DialogInterface dialog, int which) 
    	     {
    	        	
    	         switch (which)
    	         {
    	         	//Si elige SI (BUTTON_POSITIVE)
    	            case DialogInterface.BUTTON_POSITIVE: 
    	            	                                    // ItemSelected is the row saved in
    	            	                                    // onContextItemSelected when the dialog opened.
    	            	                                    DB_BibleStudies.Manager(getApplicationContext()).deleteBS(BibleStudies.get(ItemSelected));
    	            								        // onResume is called directly to reload the list and
    	            								        // adapter from the database after the delete.
    	            								        onResume();
    	                                            		break; 
    	            
    	            //Si elige NO (BUTTON_NEGATIVE)
    	            default:            break;
    	         }
    	    }
    	 };   	
    	
    	//Chequeo las opciones
    	public boolean onContextItemSelected(MenuItem item) 
    	{
    		//La fila seleccionada en el ContextMenu
    		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
    		// Recomputed from the chosen item's own menu info rather than trusting the value set
    		// while the menu was built.
    		ItemSelected = BibleStudies.indexOf(Adaptador.getItem(info.position));
    		
    		switch(item.getItemId())
    		{
    		//A?adimos
    		case CONTEXTMENU_ADDITEM:
                //Llamamos a la actividad detalle
                Bundle bundle = new Bundle();
                bundle.putString("IdBibleStudy", null);
                Intent i = new Intent(BibleStudies.this, BibleStudyAdd.class);
                i.putExtras(bundle);
                startActivity(i);                                        
            return true;

    		//Editar
    		case CONTEXTMENU_EDITITEM:
                                    //Llamamos a la actividad detalle
		                    		Bundle bundle2 = new Bundle();
                                    bundle2.putString("IdBibleStudy", BibleStudies.get(ItemSelected).getId());            
                                    Intent i2 = new Intent(BibleStudies.this, BibleStudyAdd.class);    	
                                            i2.putExtras(bundle2);
                                    startActivity(i2);                           
						    return true;
    		
    		//MARCAMOS
    		case CONTEXTMENU_MARKITEM:
    					// The toggle goes from Stopped to "", and any other value becomes
    					// Stopped, as the menu's Mark label says.
    					if (BibleStudies.get(ItemSelected).getHowIs().compareTo(getString(R.string.Stopped))!=0)
    					{
    						BibleStudies.get(ItemSelected).setHowIs(getString(R.string.Stopped));
    					}
    					else
    					{
    						BibleStudies.get(ItemSelected).setHowIs("");
    					}
    					// The change is saved first and the list reloaded afterwards, so the row
    					// icon reflects the stored value.
    					DB_BibleStudies.Manager(getApplicationContext()).update(BibleStudies.get(ItemSelected));
    					onResume();
			    	return true;
    		
    		//Borrar
    		case CONTEXTMENU_DELETEITEM:
    			// Nothing is deleted here. Deletion happens only when the dialog's positive button
    			// reaches AskingForDelete.
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setMessage(getString(R.string.Sure))
    			       .setPositiveButton("Yes", AskingForDelete)
    			       .setNegativeButton("No", AskingForDelete);
    			AlertDialog alert = builder.create(); 
    			alert.setTitle(getString(R.string.TakeCare)); 
    			alert.setIcon(R.drawable.exclamation); 
    			alert.show();
		    return true;
		    }
    		return false;
    	}

    	    

}
