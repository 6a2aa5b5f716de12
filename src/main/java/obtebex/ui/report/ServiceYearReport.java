/*
 * Shows totals for one service year: hours, RBC hours, magazines, brochures and return visits, as
 * summed by DB_Report.TotalYear. onCreate sets the static year from today's date, the Previous and
 * Next buttons step it by one and call onResume, and onResume reapplies the saved background
 * theme, re-queries the totals and fills the text views. year keeps the Date.getYear() form, years
 * since 1900, and the query is given year + 1.
 */
package obtebex.ui.report;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import obtebex.bl.BLReport;
import obtebex.db.DB_Report;
import obtebex.ui.R;

public class ServiceYearReport extends Activity {
	
	private static final String PREFS_NAME = "Pref";

	/**
	 * Static, so the chosen year outlives this instance; onCreate resets it whenever the activity
	 * is created.
	 */
	public static int year;
	public static int month;
    
	private BLReport ReportServiceYear;
    
    private View.OnClickListener ButtonPrevious = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
      	  
      	  // Only changes the field; onResume runs the new query and redraws.
      	  year--;
          
      	  onResume();
        }
    };
    
    private View.OnClickListener ButtonNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
      	  
      	  year++;
          onResume();
        }
    };
    
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.reportserviceyear);
        
        Button button = (Button) findViewById(R.id.Previous);
        button.setOnClickListener(ButtonPrevious);
        Button button1 =  (Button) findViewById(R.id.Next);
        button1.setOnClickListener(ButtonNext);
       
        // Date.getMonth() is zero-based, so 8 is September. A month index of 2 (March) gives
        // getYear() minus 1, while 8 (September) gives getYear().
        java.util.Calendar cal = Calendar.getInstance();
        
        // Before September the current service year started the year before
        if (cal.getTime().getMonth()<8){
      	  
      	  	// getYear() counts from 1900, so a March date whose getYear() is 120 stores 119.
      	  	year = cal.getTime().getYear()-1;  

        }else{
      	  	year = cal.getTime().getYear();
        }
        
    }
   
    /**
     * Picks the background from the int stored under "Theme" in the "Pref" preferences: 0, or no
     * stored value, gives green, while 1 and 2 select their own drawables and any other value
     * leaves the layout as it is. Any exception in the block, such as from a missing MainLayout,
     * is caught and dropped, so the totals are still filled in afterwards.
     */
    private void ApplyTheme(){
    	try{
    		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    		Integer Theme = settings.getInt("Theme", 0);
    		LinearLayout L = (LinearLayout) findViewById(R.id.MainLayout);
    		
    		if (Theme == 0){
    			L.setBackgroundResource(R.drawable.green);
    		}else if (Theme == 1){
    			L.setBackgroundResource(R.drawable.fondonegrowood);
    		}else if (Theme == 2){
    			L.setBackgroundResource(R.drawable.fondonegronotebook);
    		}
    		
    		L.postInvalidate();
    	}catch(Exception E){
    		
    	}
    }
    
    @Override
    public void onResume(){
      	super.onResume();
      	
      	ApplyTheme();
      	
      	// The service year begins in September of year, so year + 1 is the calendar year it ends
      	// in; year 119 asks for 120.
      	ReportServiceYear = DB_Report.Manager(getBaseContext()).TotalYear(year+1);
      	
      	TextView ET = (TextView) findViewById(R.id.Month);
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy");
		// The heading's year comes from the returned report's date, not from the year field.
		ET.setText(getString(R.string.LookSeriveYear) + " " + sdf.format(ReportServiceYear.getDay()));
      	    	  		
		ET = (TextView) findViewById(R.id.NumHours);
		ET.setText(String.valueOf(ReportServiceYear.getHours()));
		
		ET = (TextView) findViewById(R.id.NumHoursRBC);
		ET.setText(String.valueOf(ReportServiceYear.getRBCHours()));
		
		ET = (TextView) findViewById(R.id.NumMagazines);
		ET.setText(String.valueOf(ReportServiceYear.getMagazines()));
		
		ET = (TextView) findViewById(R.id.NumBrouchers);
		ET.setText(String.valueOf(ReportServiceYear.getBrouchers()));
		
		ET = (TextView) findViewById(R.id.NumReturnVisits);
		ET.setText(String.valueOf(ReportServiceYear.getReturnVisits()));
    }

	
	
}
