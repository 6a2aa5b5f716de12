/*
 * Manages the not-at-home entries of Territories.TerritorySelected. The list is loaded from
 * DB_NotAtHomes on every onResume, and each add, mark toggle or delete writes to the database and
 * then calls onResume to reload. The Street, Number and Floor fields are the form for the add
 * button and also receive a tapped row's values. A separate thread can wait for a GPS fix and pass
 * it to a main-thread Handler, which reverse-geocodes it into the Street and Number fields.
 */
package obtebex.ui.notathome;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import obtebex.bl.BLNotAtHome;
import obtebex.bl.MyLocation;
import obtebex.db.DB_NotAtHomes;
import obtebex.ui.R;
import obtebex.ui.WhatsNew;

public class NotAtHomes  extends ListActivity  implements Runnable {
	private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_MARK = 2;
	private static final int CONTEXTMENU_SENDEMAIL = 3;

    private NotAtHomesAdapter Adaptador;
    private ArrayList<BLNotAtHome> NotAtHomes = null;
    /**
     * A list position, because ArrayAdapter.getItemId returns the position; it indexes
     * NotAtHomes.
     */
    private int ItemSelected;
    Context context;
	LocationManager mLocationManager;
	Location mLocation;
    /**
     * Static, so it stays after this activity ends; a row tap sets it to the tapped entry.
     */
    public static BLNotAtHome NotAtHomeSelected = null;
	MyLocationListener mLocationListener;
    /**
     * Stays null until MyLocationListener receives a non-null fix; while it is null, handler fills
     * in no address.
     */
    Location currentLocation=null;
	private ProgressDialog pd;

    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        // llamamos al evento onCreate del padre
    	super.onCreate(savedInstanceState);
        // establecemos el layout
        setContentView(R.layout.listnotathome);
        context = this;
    	ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener(){
        	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        		// Indexes NotAtHomes directly with the list position and copies the entry's
        		// street, number and floor into the form.
        		NotAtHomeSelected = NotAtHomes.get(position);
	    		EditText ET = (EditText) findViewById(R.id.Street);
	    		ET.setText(NotAtHomeSelected.getStreet());
	    		EditText ET1 = (EditText) findViewById(R.id.Number);
	    		ET1.setText(NotAtHomeSelected.getNumber());
	    		EditText ET2 = (EditText) findViewById(R.id.Floor);
	    		ET2.setText(NotAtHomeSelected.getFloor());
        	}
        });
        
        registerForContextMenu(getListView());
        Button button = (Button) findViewById(R.id.AddNotAtHome);
        button.setOnClickListener(AddNotAtHome);
        Button  button1 = (Button) findViewById(R.id.GPS);
        button1.setOnClickListener(GPS);
    }
	
	private View.OnClickListener AddNotAtHome = new View.OnClickListener() {
		public void onClick(View v) {
			// A new entry gets a random UUID, the selected territory and the state "NotDone", with
			// its street, number and floor taken from the form.
			BLNotAtHome NAH = new BLNotAtHome();
			NAH.setId(UUID.randomUUID().toString());
			NAH.setTerritoryId(Territories.TerritorySelected.getId());
			NAH.setState("NotDone");
    		EditText ET = (EditText) findViewById(R.id.Street);
    		NAH.setStreet(ET.getText().toString());
    		EditText ET1 = (EditText) findViewById(R.id.Number);
    		NAH.setNumber(ET1.getText().toString());
    		EditText ET2 = (EditText) findViewById(R.id.Floor);
    		NAH.setFloor(ET2.getText().toString());
    		// Only Floor is cleared, so Street and Number keep their text for the next entry.
    		ET2.setText("");
    		DB_NotAtHomes.Manager(getApplicationContext()).insert(NAH);
    		// Reloads from the database so the new row appears.
    		onResume();
		}
	};    

    private View.OnClickListener GPS = new View.OnClickListener() {
        public void onClick(View v) {
            // The GPS button only calls WhatsNew.GetTheFullVersion; it does not start the location
            // thread.
            WhatsNew.GetTheFullVersion (NotAtHomes.this);
        }
    };
	  
    @Override
    public void onResume() {
    	// Any exception while loading closes the activity with finish, including one from
    	// super.onResume or from reading Territories.TerritorySelected.
    	try {
    	// llamamos al evento onResume del padre
	    	super.onResume();
	
	    	// Replaces the whole list from the database each time, so it reflects the latest
	    	// insert, update or delete.
	    	NotAtHomes = DB_NotAtHomes.Manager(getBaseContext()).selectTerritory(Territories.TerritorySelected);
	    	Adaptador = new NotAtHomesAdapter(this,R.layout.notathomeitem,NotAtHomes);                
	        setListAdapter( Adaptador );
	        Adaptador.notifyDataSetChanged();
               	
    	}catch (Exception e){
    		finish();
    	}
    }
    
	public @Override
	void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ItemSelected = (int) getListAdapter().getItemId(info.position);
        menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.Delete));
        // Only an exact "NotDone" state offers Mark; any other state, including "Done", offers
        // UnMark under the same id.
        if (NotAtHomes.get(ItemSelected).getState().compareTo("NotDone")==0) {
            menu.add(0, CONTEXTMENU_MARK, 0, getString(R.string.NotAtHomes_Mark));
        }
        else {
            menu.add(0, CONTEXTMENU_MARK, 0, getString(R.string.NotAtHomes_UnMark));
        }
        menu.add(0, CONTEXTMENU_SENDEMAIL, 0, getString(R.string.SendByEmail));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) { 
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ItemSelected = (int) getListAdapter().getItemId(info.position);
		
	    switch(item.getItemId()) {
	        case CONTEXTMENU_DELETEITEM:
	            result = true;
	    	    AlertDialog.Builder builder = new AlertDialog.Builder (this);
	    	    builder.setMessage(getString(R.string.Sure))
	    	           .setPositiveButton("Yes", AskingForDelete)
	    	           .setNegativeButton("No", AskingForDelete);
	    	    AlertDialog alert = builder.create();
	    	    alert.setTitle(getString(R.string.TakeCare));
	    	    alert.setIcon(R.drawable.exclamation);
	    	    alert.show();                  
	        	break;
	        case CONTEXTMENU_MARK:
	        	// Toggles with the same test as the menu label: "NotDone" becomes "Done" and
	        	// anything else becomes "NotDone"; the change is written with update and the list
	        	// is reloaded.
	        	if (NotAtHomes.get(ItemSelected).getState().compareTo("NotDone")==0) {
	        		NotAtHomes.get(ItemSelected).setState("Done");
	        	}else {
	        		NotAtHomes.get(ItemSelected).setState("NotDone");
	        	}
	        	DB_NotAtHomes.Manager(getApplicationContext()).update(NotAtHomes.get(ItemSelected));
	        	onResume();
	            result = true;
	        	break;
	        case CONTEXTMENU_SENDEMAIL:
	        	 result = true;
	        	 SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
	        	 Calendar cal = Calendar.getInstance();
	        	 String body = "";
	        	 // Builds one line per entry in the current list, whatever its state, as street,
	        	 // number and floor joined by spaces.
	        	 for (BLNotAtHome BE : NotAtHomes) {
	         		body = body + BE.getStreet() +" " +  BE.getNumber() + " " + BE.getFloor() + "\n";
	        	 }
	    		 Intent i = new Intent(Intent.ACTION_SEND);
	    		 // message/rfc822 lets the chooser offer email apps. The recipient list holds one
	    		 // empty address, and the subject adds the territory label and today's date as dd
	    		 // MMM yy.
	    		 i.setType("message/rfc822");
	    		 i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
	             i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.NotAtHomes) + " "+ Territories.TerritorySelected.getLabel() + " " + sdf.format(cal.getTime()));
	    		 i.putExtra(Intent.EXTRA_TEXT   , body );
	    		 startActivity(Intent.createChooser(i, "Select email application."));
	        	 break;
	    }
		return result;		
	}

	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        // Only the positive (Yes) button deletes, and No matches no case. ItemSelected still
	        // holds the index chosen when the menu item was picked.
	        case DialogInterface.BUTTON1: 
	            DB_NotAtHomes.Manager(getApplicationContext()).delete(NotAtHomes.get(ItemSelected));
	            onResume();
	        break;
	        }
	    }
	};
    /**
     * Runs run on a new thread, so waiting for a GPS fix happens off the main thread.
     */
    public void myrun(){
		  Thread thread =  new Thread(this);
		  thread.start();
     }
   
  	@Override
	public void run() {
  		
	   mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	   // With GPS on, the thread prepares a Looper so requestLocationUpdates can deliver callbacks
	   // to it, and loop then blocks while updates arrive.
	   if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		  Looper.prepare(); 

		  mLocationListener = new MyLocationListener();
		  // Zero minimum time and zero minimum distance ask for every fix the provider reports.
		  mLocationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				0, // Minimum time
				(float) 0, // Minimum distance
				mLocationListener);
	   
		  Looper.loop();
 		  Looper.myLooper().quit();

		}
		else {
		   Toast.makeText( getBaseContext(), getResources().getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
	    }
	}
  	
	private void setCurrentLocation (Location loc){
	    currentLocation = loc;
	}
	 
	private class MyLocationListener implements LocationListener {
		
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
			    Toast.makeText(getBaseContext(),getResources().getString(R.string.gps_signal_found), Toast.LENGTH_LONG).show();
				// The location is stored before the empty message is sent, so handler can read it
				// on the main thread.
				setCurrentLocation (loc);
				handler.sendEmptyMessage(0);
			}	
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
    
    /**
     * Created while the activity is constructed, so it runs on the main thread's looper and may
     * touch views; it stops location updates when the first message arrives.
     */
    private Handler handler = new Handler() { 		 
	    @Override 
	    public void handleMessage(Message msg) {
	    	pd.dismiss();
	    	mLocationManager.removeUpdates(mLocationListener);
	    	
	    	if (currentLocation != null){
	    		MyLocation My = new MyLocation();
	    		// Reverse-geocodes through MyLocation: the street goes to Street, the house number
	    		// (the sub-thoroughfare) goes to Number, and Floor is cleared.
	    		Address Ad = My.GetLastAdressKnown(getBaseContext(), currentLocation);
	    		if (Ad != null){
		    			EditText ET = (EditText) findViewById(R.id.Street);
		    			ET.setText(Ad.getThoroughfare());
		    			EditText ET1 = (EditText) findViewById(R.id.Number);
		    			ET1.setText(Ad.getSubThoroughfare());
		    			EditText ET2 = (EditText) findViewById(R.id.Floor);
		    			ET2.setText("");
	    		}
	    	}
	    }
    }; 
}
