/*
 * Shows a form for adding or editing a Bible study record and saves it through DB_BibleStudies.
 * onCreate fills three spinners from string-array resources. When the launching intent carries a
 * non-empty IdBibleStudy, onCreate loads that record and copies its fields into the views;
 * otherwise the form starts blank with the male option checked. The save listener copies every
 * view back into BibleStudy, inserts it under a new UUID when it has no id or updates it
 * otherwise, then closes the activity. A separate location path runs run() on a worker thread with
 * its own Looper, where a GPS listener stores a fix in currentLocation and signals handler, which
 * fills the address fields from the resolved Address.
 */
package obtebex.ui.biblestudies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.UUID;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.MyLocation;
import obtebex.db.DB_BibleStudies;
import obtebex.ui.R;

/**
 * Implementing Runnable lets myrun hand this activity to a Thread, so run() is the body of the GPS
 * worker thread.
 */
public class BibleStudyAdd extends Activity
									implements java.lang.Runnable
{
	public BibleStudyAdd() 
	{
		
	}
	/**
	 * Holds the loaded record when editing and is null for a new study until save creates one;
	 * save reuses this object, so an edited record keeps its id and takes the update path.
	 */
	public BLBibleStudy BibleStudy = null;
	public String IdBibleStudy = null;
	Context context;
	
	/**
	 * These arrays are both the spinner contents and the lists GetPosition searches to turn stored
	 * text back into an index, so stored values select correctly only when they match the resource
	 * text exactly.
	 */
	private String[] WeekDays;
	private String[] Publications;
	private String[] Language ;
	
	private ProgressDialog pd;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.biblestudyadd);
        context = this;


        // Day of the week
	    WeekDays = getResources().getStringArray(R.array.DaysOftheWeek);
        Spinner s = (Spinner) findViewById(R.id.SelectDayWeek);
        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, WeekDays);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        
        
        // Main publication
	    Publications = getResources().getStringArray(R.array.StudyPublications);
        Spinner SpinnerPublications = (Spinner) findViewById(R.id.SelectMainPublication);
        ArrayAdapter adapter2 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, Publications);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerPublications.setAdapter(adapter2);


        //Language
	    Language = getResources().getStringArray(R.array.Languages);
        Spinner SpinnerSelectLanguage= (Spinner) findViewById(R.id.SelectLanguage);
        ArrayAdapter adapter3 = new ArrayAdapter(this,android.R.layout.simple_spinner_item,Language);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerSelectLanguage.setAdapter(adapter3);
        
        Button button = (Button) findViewById(R.id.ButtonSave);
        button.setOnClickListener(ButtonBibleStudiesSave);
        
	    Button button2 = (Button) findViewById(R.id.GPS);
        button2.setOnClickListener(GPS);

        Bundle extras = getIntent().getExtras(); 
        IdBibleStudy  = extras.getString("IdBibleStudy");  
        
        // Both null and an empty id mean a new study.
        if (IdBibleStudy != null && IdBibleStudy.equals("") == false)
        {
        	BibleStudy = DB_BibleStudies.Manager(getApplicationContext()).selectId(IdBibleStudy);
        	
        	EditText ET = (EditText) findViewById(R.id.ET_Name);
        	ET.setText(BibleStudy.getName());
        	
        	ET = (EditText) findViewById(R.id.Adress);
        	ET.setText(BibleStudy.getAdress());

        	ET = (EditText) findViewById(R.id.ET_City);
        	ET.setText(BibleStudy.getCity());

        	ET = (EditText) findViewById(R.id.ET_State);
        	ET.setText(BibleStudy.getState());
        	
        	ET = (EditText) findViewById(R.id.ET_CP);
        	ET.setText(BibleStudy.getCP());

        	ET = (EditText) findViewById(R.id.ET_Telephone);
        	ET.setText(BibleStudy.getTelefone());
        	
        	ET = (EditText) findViewById(R.id.ET_Mobile);
        	ET.setText(BibleStudy.getMobile());

        	RadioButton RBM = (RadioButton) findViewById(R.id.RB_Male);
        	RadioButton RBF = (RadioButton) findViewById(R.id.RB_Female);
        	
        	// Any stored sex other than the exact Male string, including the Female string, checks
        	// the female button.
        	if (BibleStudy.getSex().compareTo(getString(R.string.Male)) == 0)
        	{
        		RBM.setChecked(true);
        		RBF.setChecked(false);
        	}
        	else
        	{
        		RBM.setChecked(false);
        		RBF.setChecked(true);
        	}


        	//LANGUAGE
        	Spinner SP = (Spinner) findViewById(R.id.SelectLanguage);
        	SP.setSelection(GetPosition(Language, BibleStudy.getLanguage()));


            // PUBLICATION
        	Spinner SP1 = (Spinner) findViewById(R.id.SelectMainPublication);
        	SP1.setSelection(GetPosition(Publications, BibleStudy.getMainPublication()));


        	//DAY OF THE WEEK
        	Spinner SP2 = (Spinner) findViewById(R.id.SelectDayWeek);
        	SP2.setSelection(GetPosition(WeekDays, BibleStudy.getDay()));
        	
        	
        	//TIME
        	TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
        	// Expects the "hour:minute" form that save writes; for example "9:5" splits into 9 and
        	// 5, which Integer.valueOf parses for the picker.
        	String[] Hour  = BibleStudy.getTime().split(":");
        	
        	TP.setCurrentHour(Integer.valueOf(Hour[0]));
        	TP.setCurrentMinute(Integer.valueOf(Hour[1]));
        	

        }
        else
        {
        	// No Bible Study Selected, so this is a new Bible - Studies is male by defaults
        	RadioButton RBM = (RadioButton) findViewById(R.id.RB_Male);
    		RBM.setChecked(true);

        }
    }
    
    
    
    /**
     * Linear exact-match search that returns the first matching index, or 0 when nothing matches,
     * so an unknown stored value selects the first entry instead of failing; for example list
     * {"A","B"} with "B" gives 1 and with "C" gives 0.
     */
    private int GetPosition(String[] list, String Item)
    {
    	int i = 0;
    	for (; i < list.length; i++)
    	{
    		if (list[i].compareTo(Item) == 0)
    			return i;
    	}
    	return 0;
    }
    
    private View.OnClickListener ButtonBibleStudiesSave = new View.OnClickListener() {
		public void onClick(View v) {

			if (BibleStudy == null)
				BibleStudy = new BLBibleStudy();
			
			//Name
			EditText ET = (EditText) findViewById(R.id.ET_Name);
			BibleStudy.setName(ET.getText().toString());
			
			//Address
			ET = (EditText) findViewById(R.id.Adress);
			BibleStudy.setAdress(ET.getText().toString());
			
			//City
			ET = (EditText) findViewById(R.id.ET_City);
			BibleStudy.setCity(ET.getText().toString());
			
			//State
			ET = (EditText) findViewById(R.id.ET_State);
			BibleStudy.setState(ET.getText().toString());
			
			//CP
			ET = (EditText) findViewById(R.id.ET_CP);
			// Text equal to the R.string.CP resource is stored as an empty postal code rather than
			// as that text.
			if (ET.getText().toString().compareTo(getString(R.string.CP)) == 0)
			{
				BibleStudy.setCP("");
			}
			else
			{
				BibleStudy.setCP(ET.getText().toString());
			}
			
			//Telefone
			ET = (EditText) findViewById(R.id.ET_Telephone);
			BibleStudy.setTelefone(ET.getText().toString());
			
			//Mobile
			ET = (EditText) findViewById(R.id.ET_Mobile);
			BibleStudy.setMobile(ET.getText().toString());
			
			// Sexo
			RadioButton RB = (RadioButton) findViewById(R.id.RB_Male);
			if (RB.isChecked())
				BibleStudy.setSex(getString(R.string.Male));
			else
				BibleStudy.setSex(getString(R.string.Female));

			// Language
			Spinner SP = (Spinner) findViewById(R.id.SelectLanguage);
			BibleStudy.setLanguage(SP.getSelectedItem().toString());
			
			
			// Main Publication
			SP = (Spinner) findViewById(R.id.SelectMainPublication);
			BibleStudy.setMainPublication(SP.getSelectedItem().toString());
			
			
			// Day of the Week
			SP = (Spinner) findViewById(R.id.SelectDayWeek);
			BibleStudy.setDay(SP.getSelectedItem().toString());
			
			// Time
			TimePicker TP= (TimePicker) findViewById(R.id.TimePicker);

			// Minutes are not zero-padded, so 9:05 is saved as "9:5", which onCreate's split reads
			// back correctly.
			BibleStudy.setTime(TP.getCurrentHour().toString() + ":" + TP.getCurrentMinute().toString());
			
			
			//Salvar
			if (BibleStudy.getId() == null)
			{
				BibleStudy.setId(UUID.randomUUID().toString());
				DB_BibleStudies.Manager(getApplicationContext()).insert(BibleStudy);
				
			}
			else
				DB_BibleStudies.Manager(getApplicationContext()).update(BibleStudy);
			

			// Closing after the write returns the user to the screen that opened this form.
			finish();
		}
	};
    
    private View.OnClickListener GPS = new View.OnClickListener() {
		public void onClick(View v) {

			Toast.makeText(getBaseContext(), "GPS is only available in 'On The Ministry' full edition",Toast.LENGTH_SHORT).show();
			
		}
	};

	
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread where views may be touched; the listener on the worker thread sends a
	 * message here instead of editing views itself.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

    		pd.dismiss();

            // Stopping updates after the first message keeps later fixes from refilling the form.
            mLocationManager.removeUpdates(mLocationListener);

            if (currentLocation !=null)
			{
            	MyLocation My = new MyLocation();
				Address Ad = My.GetLastAdressKnown(getBaseContext(), currentLocation);
					
					
				if (Ad != null)
				{
        			EditText ET = null;
	        		// Street, with the house number when known
	        		ET = (EditText) findViewById(R.id.Adress);
	        	
	        		// The street name is used alone when no house number is known; otherwise the
	        		// number is appended after a space.
	        		if (Ad.getSubThoroughfare() == null )
	        			ET.setText(Ad.getThoroughfare());
	        		else
	        			ET.setText(Ad.getThoroughfare() + " " + Ad.getSubThoroughfare());
					
					//CP
					ET = (EditText) findViewById(R.id.ET_CP);
					ET.setText(Ad.getPostalCode());
					
					
					//City
					ET = (EditText) findViewById(R.id.ET_City);
					ET.setText(Ad.getLocality());
					
					
					//State
					ET = (EditText) findViewById(R.id.ET_State);
					ET.setText(Ad.getSubAdminArea());
					
					
				}
            }
            
        }
    };
    
  
    
    //Run
    public void myrun() {
		Thread thread =  new Thread(this);
		thread.start();
	}


    
    LocationManager mLocationManager;
    MyLocationListener mLocationListener;
    Location mLocation;
    /**
     * Written by the listener on the worker thread and read by handler on the UI thread; stays
     * null until the first fix arrives.
     */
    Location currentLocation = null;
    
	
	public void run() {
		 
		 
		    mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
		    {
		        // Looper.prepare gives the worker thread a message loop, which
		        // requestLocationUpdates needs because it delivers callbacks on the calling
		        // thread's Looper; loop() then blocks this thread until that looper quits.
		        Looper.prepare();
		        
		        mLocationListener = new MyLocationListener();

		        // A minimum time of 0 and a minimum distance of 0 ask for every update the GPS
		        // provider produces.
		        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, mLocationListener);
		        Looper.loop();
		        Looper.myLooper().quit();
		    } 
		    else 
		    {
		        Toast.makeText(getBaseContext(), getResources().getString(R.string.gps_signal_not_found), Toast.LENGTH_LONG).show();
		    }


	}

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {

            // The fix travels through currentLocation, not the message, so it is stored before the
            // empty message is sent.
            if (loc != null) {

                Toast.makeText(getBaseContext(), getResources().getString(R.string.gps_signal_found), Toast.LENGTH_LONG).show();


                setCurrentLocation(loc);

                handler.sendEmptyMessage(0);
            }
        }


        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        	
        }
        public void onProviderEnabled(String provider)
        {
        	
        }
        public void onProviderDisabled(String provider)
        {
        	
        }
    }

    private void setCurrentLocation(Location loc) {
    	currentLocation = loc;
  
    }

}
