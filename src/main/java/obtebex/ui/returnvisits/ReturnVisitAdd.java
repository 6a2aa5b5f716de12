/*
 * Form for creating or editing the visit held in ReturnVisits.ReturnVisitSelected. With a
 * selection, the fields are filled from it; with none, the form starts blank with Male checked and
 * the save button relabelled Next. Saving copies every field into the shared selection, creating
 * it if it is null. A record with no id gets a random UUID, is inserted, and the first-visit
 * screen opens; a record with an id is updated. A separate location path runs a GPS listener on
 * its own looper thread and posts the first fix to a handler on the main thread, which
 * reverse-geocodes it into the address fields.
 */
package obtebex.ui.returnvisits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.UUID;

import obtebex.bl.BLFolder;
import obtebex.bl.BLReturnVisit;
import obtebex.bl.MyLocation;
import obtebex.db.DB_ReturnVisits;
import obtebex.ui.R;

public class ReturnVisitAdd extends Activity implements Runnable
{	
	Context context;
    private String[] Language;
    
    /**
     * Holds the latest fix, written from the listener's thread and read by the handler on the main
     * thread.
     */
    Location currentLocation = null;
    MyLocationListener mLocationListener;   
    LocationManager mLocationManager;
    Location mLocation; 
    private ProgressDialog pd;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	// Any exception while building the form closes the activity instead of leaving a
    	// half-filled screen.
    	try
        {
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.returnvisitadd);        
	        context = this;        
	        
	        //FILL SPINNERS BEGIN
	        Spinner SpinnerSelectFolder = (Spinner) findViewById(R.id.SelectFolder);            
	        ArrayAdapter<BLFolder> adapter = new ArrayAdapter<BLFolder>(this, android.R.layout.simple_spinner_item, Folders.FolderList);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        SpinnerSelectFolder.setAdapter(adapter);
	        // The preselected position is the index of Folders.FolderSelected within
	        // Folders.FolderList, the same list the adapter displays.
	        SpinnerSelectFolder.setSelection(Folders.FolderList.indexOf(Folders.FolderSelected));
	        
	        // The same array backs this spinner and GetPosition, so a stored language maps back to
	        // its spinner index.
	        Language = getResources().getStringArray(R.array.Languages);
	        Spinner SpinnerSelectLanguage = (Spinner) findViewById(R.id.SelectLanguage);            
	        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Language);
	        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        SpinnerSelectLanguage.setAdapter(adapter3);
	        //FILL SPINNERS END
	        
	        Button button = (Button) findViewById(R.id.ButtonSave);
	        button.setOnClickListener(ButtonSave);
	        
	        Button button2 = (Button) findViewById(R.id.GPS);
	        button2.setOnClickListener(GPS);
	    	
			if(ReturnVisits.ReturnVisitSelected!=null)
			{				
				//EDITO
				EditText ET = (EditText) findViewById(R.id.Name);	            
	            ET.setText(ReturnVisits.ReturnVisitSelected.getName());
	            
	            EditText ET1 = (EditText) findViewById(R.id.Age);	            
	            ET1.setText(ReturnVisits.ReturnVisitSelected.getAge());
	            
	            RadioButton RBM = (RadioButton)findViewById(R.id.RB_Male);
	            RadioButton RBF = (RadioButton)findViewById(R.id.RB_Female);
	            // Only an exact match with the localized Male string checks Male. Any other stored
	            // value, including an empty one, checks Female.
	            if(ReturnVisits.ReturnVisitSelected.getSex().compareTo(getString(R.string.Male))==0)
	            {
	            	RBM.setChecked(true);
	            	RBF.setChecked(false);
	            }
	            else
	            {
	            	RBM.setChecked(false);
	            	RBF.setChecked(true);
	            }
	            
	            EditText ET2 = (EditText) findViewById(R.id.Adress);	            
	            ET2.setText(ReturnVisits.ReturnVisitSelected.getAdress());
	            
	            EditText ET3 = (EditText) findViewById(R.id.City);	            
	            ET3.setText(ReturnVisits.ReturnVisitSelected.getCity());
	            
	            EditText ET4 = (EditText) findViewById(R.id.State);	            
	            ET4.setText(ReturnVisits.ReturnVisitSelected.getState());	               
	            
	            EditText ET5 = (EditText) findViewById(R.id.CP);	            
	            ET5.setText(ReturnVisits.ReturnVisitSelected.getCP());
	            
	            EditText ET6 = (EditText) findViewById(R.id.Telephone);	            
	            ET6.setText(ReturnVisits.ReturnVisitSelected.getTelefone());
	            
	            Spinner SP = (Spinner) findViewById(R.id.SelectLanguage);	            
	            SP.setSelection(GetPosition(Language,ReturnVisits.ReturnVisitSelected.getLanguage()));
				
				EditText ET7 = (EditText) findViewById(R.id.Notes);	            
	            ET7.setText(ReturnVisits.ReturnVisitSelected.getNotes());	
			}
			else
			{
				//Alta
				RadioButton RB = (RadioButton)findViewById(R.id.RB_Male);
				RB.setChecked(true);	
				
				Button ButtonSave = (Button) findViewById(R.id.ButtonSave);
				// The label reads Next because saving a new record goes on to the visit screen
				// instead of just closing.
				ButtonSave.setText(getString(R.string.Next));
				ButtonSave.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.next),null, null, null);
			}
        } 
    	catch(Exception e)
        {
    		this.finish();	
        }
    }
    
    public void onResume()
    {
    	super.onResume();
    }
    
    /**
     * Linear search by exact string comparison. It returns the first matching index, or 0 (the
     * first entry) when nothing matches; for example, {A, B, C} with "B" gives 1, and with "D"
     * gives 0.
     */
    private int GetPosition(String[] list, String value)
    {
    	int i = 0;
    	for(i=0;i<list.length;i++)
    	{
    		if(list[i].compareTo(value)==0)
    		{
    			return i;
    		}
    	}
    	return 0;    	
    }    
    
    /**
     * Writes every field back into the shared selection, so the in-memory object that ReturnVisit
     * shows is changed even before the database call.
     */
    private View.OnClickListener ButtonSave = new View.OnClickListener() 
    {
        public void onClick(View v) 
        { 
        	// A null selection means the form was opened to add a new visit.
        	if(ReturnVisits.ReturnVisitSelected == null)
	    	{
        		ReturnVisits.ReturnVisitSelected = new BLReturnVisit();
	    	}
        	
        	EditText ET = (EditText) findViewById(R.id.Name);	            
        	ReturnVisits.ReturnVisitSelected.setName(ET.getText().toString());
        	
        	EditText ET1 = (EditText) findViewById(R.id.Age);	            
        	ReturnVisits.ReturnVisitSelected.setAge(ET1.getText().toString());
        	
        	EditText ET2 = (EditText) findViewById(R.id.Adress);	            
        	ReturnVisits.ReturnVisitSelected.setAdress(ET2.getText().toString());
            
            EditText ET3 = (EditText) findViewById(R.id.City);	            
            ReturnVisits.ReturnVisitSelected.setCity(ET3.getText().toString());
            
            EditText ET4 = (EditText) findViewById(R.id.State);	            
            ReturnVisits.ReturnVisitSelected.setState(ET4.getText().toString());	               
            
            EditText ET5 = (EditText) findViewById(R.id.CP);
            // If the postal code field still holds the text of the CP string resource, it counts
            // as not entered and is stored as empty.
            if (ET5.getText().toString().compareTo(getString(R.string.CP)) == 0)
			{
				ReturnVisits.ReturnVisitSelected.setCP("");
			}
			else
			{
				ReturnVisits.ReturnVisitSelected.setCP(ET5.getText().toString());	
			}
            
            EditText ET6 = (EditText) findViewById(R.id.Telephone);            
            ReturnVisits.ReturnVisitSelected.setTelefone(ET6.getText().toString());
            
            RadioButton RB = (RadioButton)findViewById(R.id.RB_Male);	            
            if(RB.isChecked())
            {
            	ReturnVisits.ReturnVisitSelected.setSex(getString(R.string.Male));
            }
            else
            {
            	ReturnVisits.ReturnVisitSelected.setSex(getString(R.string.Female));
            }
            
            Spinner SP = (Spinner) findViewById(R.id.SelectLanguage);            
            // The selected item is an entry of the Language array, so toString gives the text to
            // store.
            ReturnVisits.ReturnVisitSelected.setLanguage(SP.getSelectedItem().toString());
            
            ET5 = (EditText) findViewById(R.id.Notes);	            
            ReturnVisits.ReturnVisitSelected.setNotes(ET5.getText().toString());
            
            //Set Folder
            Spinner SP1 = (Spinner) findViewById(R.id.SelectFolder);  
            BLFolder NewFolderSelected = (BLFolder) SP1.getSelectedItem();
            
            // A missing id marks a record that was never inserted. This check, not the earlier
            // null check, decides between insert and update.
            if(ReturnVisits.ReturnVisitSelected.getId()==null)
        	{
        		//NEW
        		ReturnVisits.ReturnVisitSelected.setId(UUID.randomUUID().toString());
        		ReturnVisits.ReturnVisitSelected.setFolderId(NewFolderSelected.getId());
        		
        		DB_ReturnVisits.Manager(ReturnVisitAdd.this.getApplicationContext()).insert(ReturnVisits.ReturnVisitSelected);
        		// Cleared so ReturnVisitVisit creates the first visit instead of editing the last one
        		// chosen.
        		ReturnVisitVisits.VisitSelected = null;
        		Intent i = new Intent(ReturnVisitAdd.this, ReturnVisitVisit.class);
		        startActivity(i);
        	}
        	else
        	{
        		// This is a reference comparison: the folder id changes only when the chosen
        		// spinner item is a different object from Folders.FolderSelected.
        		if(NewFolderSelected != Folders.FolderSelected)
        		{
        			ReturnVisits.ReturnVisitSelected.setFolderId(NewFolderSelected.getId());
        		}    
        		DB_ReturnVisits.Manager(ReturnVisitAdd.this.getApplicationContext()).update(ReturnVisits.ReturnVisitSelected);
        	}
          	
          	// Both branches finish this form. After an insert, the visit screen started above
          	// remains on top.
          	ReturnVisitAdd.this.finish();
        }
    };
    
    private View.OnClickListener GPS = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {        
        	Toast.makeText(getBaseContext(), "GPS is only available in 'On The Ministry' full edition",Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Starts run on a new thread, because run blocks inside Looper.loop while it waits for fixes.
     */
    public void myrun()
	{		
		Thread thread= new Thread(ReturnVisitAdd.this);
        thread.start();
	}
	
	public void run() 
	{
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	     
        // Updates are requested only when the GPS provider is on. A minimum time and distance of
        // zero means every fix is delivered.
        if(mLocationManager.isProviderEnabled (LocationManager.GPS_PROVIDER))
        {
        	// A looper is prepared on this worker thread so listener callbacks are delivered to
        	// it. loop blocks until the looper is quit.
        	Looper.prepare(); 
        	mLocationListener = new MyLocationListener();
        	mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,mLocationListener);
        	Looper.loop();
            Looper.myLooper().quit();
            return;
	    }
	    else
	    {
	    	Toast.makeText(getBaseContext(),getResources().getString(R.string.gps_signal_not_found),Toast.LENGTH_LONG).show();        		
	    }
	}
	
    private class MyLocationListener implements LocationListener
    {
       /**
        * The fix is stored and an empty message is sent. The handler does the view work, because
        * this callback runs on the worker thread.
        */
       public void onLocationChanged(Location loc) 
       {
		   if (loc != null)
		   {
			   Toast.makeText(getBaseContext(),getResources().getString(R.string.gps_signal_found),Toast.LENGTH_LONG).show();
			   setCurrentLocation(loc);
			   handler.sendEmptyMessage(0);
		   }
	   }
	
		public void onProviderDisabled(String provider)
		{
		
		}
		
		public void onProviderEnabled(String provider) 
		{
		
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
		
		}
    	
    }
    
    private void setCurrentLocation(Location loc)
    { 
    	this.currentLocation = loc;
    }
    
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may change
     * views. It removes the listener first, so only the fix that triggered it is used.
     */
    private Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {    
        	pd.dismiss();
        	mLocationManager.removeUpdates(mLocationListener);
        	
        	if(currentLocation != null)
        	{
        		MyLocation My = new MyLocation();
        		// A null result leaves the address fields unchanged.
        		Address Ad = My.GetLastAdressKnown(getBaseContext(), currentLocation);
        		if(Ad != null)
        		{
	        		EditText ET = (EditText) findViewById(R.id.Adress);
	        		// The street number is appended only when present. For example, thoroughfare T
	        		// with number N gives "T N", and with no number gives just T.
	        		if(Ad.getSubThoroughfare() == null)
	        		{
	        			ET.setText(Ad.getThoroughfare());
	        		}
	        		else
	        		{
	        			ET.setText(Ad.getThoroughfare() + " " + Ad.getSubThoroughfare());
	        		}
	        		
	        		EditText ET1 = (EditText) findViewById(R.id.CP);
	        			ET1.setText(Ad.getPostalCode());
	        		
	        		EditText ET2 = (EditText) findViewById(R.id.City);
	        			ET2.setText(Ad.getLocality());
	        		
	        		EditText ET3 = (EditText) findViewById(R.id.State);
	        			ET3.setText(Ad.getSubAdminArea());
        		}
        	}
        }
    };            
}
