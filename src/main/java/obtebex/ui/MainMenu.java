/*
 * Home screen activity. onCreate shows the main layout and wires five buttons; each button starts
 * one screen with startActivityForResult and request code 199. When the "Save" boolean in the
 * "Pref" preferences is true, onCreate also builds ActivateGPS from the location service and calls
 * ActivateGPSNow. onResume reads the "Theme" integer from the same preferences each time, so a
 * theme value stored while another screen was in front takes effect on return. The options menu
 * adds three items, and onOptionsItemSelected routes their ids to About, Config and
 * MapShowAllCalls.
 */
package obtebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import obtebex.db.DataHelper;
import obtebex.ui.biblestudies.BibleStudies;
import obtebex.ui.notathome.Territories;
import obtebex.ui.report.Chrono;
import obtebex.ui.report.MonthReport;
import obtebex.ui.report.MonthsList;
import obtebex.ui.returnvisits.Folders;

public class MainMenu extends Activity {
	/**
	 * Menu item ids, matched by the switch in onOptionsItemSelected; the three must stay distinct
	 * or two items would open the same screen.
	 */
	private static final int MENU_ABOUT=0;
	private static final int MENU_CONFIG=1;
	private static final int MENU_LOOKONTHEMAP=5;		
	/**
	 * Preference file read here for "Save" and "Theme".
	 */
	private static final String PREFS_NAME = "Pref";	
	/**
	 * Assigned in every onCreate, so it refers to the most recently created MainMenu rather than
	 * to the application.
	 */
	public static Context mycontext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These two calls run with this activity before super.onCreate and before the content view
		// exists.
		Eula.show(this);
		WhatsNew.show(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mycontext=this;
		DataHelper.Manager(this).resetDbConnection();
		Button Menu01 = (Button) findViewById(R.id.ButtonBibleStudies);
		Menu01.setOnClickListener(ButtonBibleStudies);
		
		Button Menu02 = (Button) findViewById(R.id.ButtonNoNotAtHome);
		Menu02.setOnClickListener(ButtonNoNotAtHome);
		
		Button Menu03 = (Button) findViewById(R.id.ButtonReports);
		Menu03.setOnClickListener(ButtonReports);
		
		Button Menu04 = (Button) findViewById(R.id.ButtonReturnVisits);
		Menu04.setOnClickListener(ButtonReturnVisits);		
		
		Button Menu05 = (Button) findViewById(R.id.ButtonChrono);
		Menu05.setOnClickListener(ButtonChrono);
		// "Save" defaults to false when the key is absent, so GPS activation only happens after
		// some code has stored true.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    Boolean save = settings.getBoolean("Save", false); 		
	    if(save==true){
			ActivateGPS A = new ActivateGPS((LocationManager) getSystemService(Context.LOCATION_SERVICE));
			A.ActivateGPSNow();
	    }
	}//onCreate
	
	
	/////////////////Events////////////////////
	private View.OnClickListener ButtonChrono = new View.OnClickListener() {
        public void onClick(View view) {
        	Intent i = new Intent(MainMenu.this,Chrono.class);
			// All five buttons use the same request code 199, and onActivityResult is not
			// overridden in this class, so results from these screens are not told apart or read
			// here.
			startActivityForResult(i,199); 			
        }//onclick
    };
	private View.OnClickListener ButtonBibleStudies = new View.OnClickListener() {
        public void onClick(View view) {
        	Intent i = new Intent(MainMenu.this,BibleStudies.class);
			startActivityForResult(i,199); 			
        }//onclick
    };	
    
    private View.OnClickListener ButtonNoNotAtHome = new View.OnClickListener() {
        public void onClick(View view) {
        	Intent i = new Intent(MainMenu.this,Territories.class);
        	startActivityForResult(i,199);
        }//onclick
    };	
    
    private View.OnClickListener ButtonReports = new View.OnClickListener() {
        public void onClick(View view) {
        	// The static selection is reset to null every time, before MonthReport starts.
        	MonthsList.MonthReportSelected=null;
        	Intent i = new Intent(MainMenu.this,MonthReport.class);
			startActivityForResult(i,199); 
        }//onclick
    };	    	    

    private View.OnClickListener ButtonReturnVisits = new View.OnClickListener() {
        public void onClick(View view) {
        	Intent i = new Intent(MainMenu.this,Folders.class);
			startActivityForResult(i,199); 			
        }//onclick
    };	
	
	
    @Override
	public void onResume() {
		super.onResume();
		// Also runs right after the first onCreate, so the first display already uses the stored
		// theme.
		ApplyTheme();
	}
    
	private void ApplyTheme(){
		// Any exception, such as a missing MainLayout, is swallowed by the empty catch and leaves
		// the current background unchanged.
		try {
			// A missing key gives 0, the default picture. A value outside 0 to 2, for example 3,
			// matches none of the three checks, and the previous background stays.
			Integer Theme = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt("Theme",0);
			LinearLayout L = (LinearLayout) findViewById(R.id.MainLayout);
	        if(Theme==0){
	        	L.setBackgroundResource(R.drawable.portada); 
	        }
	        if(Theme==1){
	        	 //WOOD
	            L.setBackgroundResource(R.drawable.portadawood); 
	        }
	        if(Theme==2){
	        	//BOOK
	            L.setBackgroundResource(R.drawable.portadanotebook); 
	        }	                
	        // postInvalidate queues a redraw so the new background shows without another layout
	        // pass.
	        L.postInvalidate();
		} catch (Exception e) {}		
	}	
	/////////////////M E N U/////////////////////////	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items appear in the order added: map first, then About, then Config.
		menu.add(0, MENU_LOOKONTHEMAP, 0,R.string.SeeOnTheMap).setIcon(R.drawable.map);
		menu.add(0, MENU_ABOUT, 0,R.string.About).setIcon(R.drawable.ontheministr);
		menu.add(0, MENU_CONFIG, 0,R.string.Config).setIcon(R.drawable.config);
		return true;
    }

	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        switch (item.getItemId()) {
        case MENU_ABOUT:
        	Intent im = new Intent(this, About.class);
			startActivity(im);        	
			break;
        case MENU_CONFIG:
        	Intent i = new Intent(this, Config.class);
			startActivity(i); 
        	break;
        case MENU_LOOKONTHEMAP:
        	Intent in = new Intent(this, MapShowAllCalls.class);
			startActivity(in);         	
        	break;
        default:
          // Ids not created in onCreateOptionsMenu return false, so the event is not marked as
          // consumed here.
          result = false;
          break;
        }
        return result;
    }
}//class
