/*
 * Runs a start/pause/stop stopwatch that counts whole seconds, and offers to turn the time into a
 * day report when it is stopped. The static CHRONOSTATE (0 stopped, 1 running, 2 paused) and
 * AcumulatedTime hold the state. While running, a Handler re-posts mUpdateTimeTask every second,
 * which adds one second and redraws the display. onPause stores the state and, when running, the
 * current wall-clock time, then halts the ticks. onResume restores the state and adds the seconds
 * that passed while the screen was away. Stop hands the total to DayReport through an intent
 * extra.
 */
package obtebex.ui.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import obtebex.ui.R;

public class Chrono extends Activity {

	/**
	 * Used both as the preferences file name and as the key of the wall-clock milliseconds saved
	 * in onPause.
	 */
	private static final String CRONO = "TimeSaved";
	/**
	 * A separate preferences file that this class reads only for the theme.
	 */
	private static final String PREFS_NAME = "Pref";

	// Chrono Control Variables
	private static int CHRONOSTATE = 0;
	
	/**
	 * Counted in seconds, not milliseconds.
	 */
	private static long  AcumulatedTime=0;	
	/**
	 * Snapshot taken at stop, because Stop resets AcumulatedTime to 0 before the dialog's "Yes"
	 * can read it.
	 */
	private static long  TotalTime=0;
	
	NotificationManager notificationManager;
	/**
	 * A fixed id, so cancel removes the same notification that start posted.
	 */
	private final int NOTIFICATION_ID = 1010;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chrono);

		// Static reference to this activity, used to build the notification intent and the stop
		// dialog.
		mycontext=this;
		
	    Button button = (Button) findViewById(R.id.ChronoStart);
	   	button.setOnClickListener(ChronoStart);
	   	
	    Button button1 = (Button) findViewById(R.id.ChronoStop);
	   	button1.setOnClickListener(ChronoStop);

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	   	    	
	}
	
	
	// Apply theme to chrono according to the settings
	private void ApplyTheme() {
		try {
			SharedPreferences settings;
			settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Values 0, 1 and 2 pick a background; any other value leaves it unchanged. Errors are
			// swallowed, so the theme is simply skipped.
			Integer Theme = settings.getInt("Theme", 0);
			
			LinearLayout L = (LinearLayout) findViewById(R.id.MainLayout);
			if (Theme==0)
				L.setBackgroundResource(R.drawable.fondoreloj);
			else if (Theme==1)	
				L.setBackgroundResource(R.drawable.fondorelojwood);
			else if (Theme==2)	
				L.setBackgroundResource(R.drawable.fondorelojnotebook);
			L.postInvalidate();
			
		} catch (Exception ex) {
		}
		

	}


	// Start & pause Button Events
	private View.OnClickListener ChronoStart = new View.OnClickListener() {
    	public void onClick(View v) {
    		Button BT = (Button) findViewById(R.id.ChronoStart);
    		// Stopped (0) and paused (2) both start counting; running (1) pauses.
    		if ((CHRONOSTATE==0) || (CHRONOSTATE==2))
    		{
            	CHRONOSTATE=1;
            	BT.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronopause,0,0,0);
        		BT.setText(getString(R.string.ChronoPause));
        		// Removing before posting keeps a single tick chain. Two chains would add two
        		// seconds per second. The first tick comes a second after the start.
        		mHandler.removeCallbacks(mUpdateTimeTask);
        		mHandler.postDelayed(mUpdateTimeTask, 1000);
        		
        		// Set the icon, scrolling text and timestamp
        		CharSequence title=getString(R.string.Preaching);
        		CharSequence message=getString(R.string.PreachingExtended);
        		// Tapping the notification reopens Chrono through the PendingIntent.
        		Notification notification = new Notification(R.drawable.ontheministr, getString(R.string.Preaching), System.currentTimeMillis());
        		Intent notificationIntent = new Intent(mycontext, Chrono.class);
        		PendingIntent pendingIntent = PendingIntent.getActivity(mycontext, 0, notificationIntent, 0);
        		notification.setLatestEventInfo(Chrono.this, title, message, pendingIntent);
        		notificationManager.notify(NOTIFICATION_ID, notification);

    		}
    		else
    		{
            	CHRONOSTATE=2;
            	BT.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronostart,0,0,0);
            	BT.setText(getString(R.string.ChronoStart));
    			// Pausing stops the ticks but keeps AcumulatedTime, so the next start continues
    			// from it.
    			mHandler.removeCallbacks(mUpdateTimeTask);
    			notificationManager.cancel(NOTIFICATION_ID);
    		}
	    }	
	};

	
	//Stop Button & Events
	private View.OnClickListener ChronoStop = new View.OnClickListener() {
    	public void onClick(View v) {
    		try{
    		mHandler.removeCallbacks(mUpdateTimeTask);    		
        	Button BT = (Button) findViewById(R.id.ChronoStart);
          	BT.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronostart,0,0,0);
        	BT.setText(getString(R.string.ChronoStart));
        	
        	// If necessary the user is asked to save the value into an existing
        	// report or a new one.
       	    TextView ET = (TextView)findViewById(R.id.Time);
       	    // A display of "00:00" means nothing was counted, so no report is offered.
       	    if (ET.getText().toString().compareTo("00:00")!=0)
       	    {
    			// Captured before the reset, for the report dialog to read.
    			TotalTime=AcumulatedTime;
           		AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
    	        builder.setMessage(getString(R.string.AddChronoReport))
    	               .setPositiveButton("Yes", AskingForNewReport)
    	               .setNegativeButton("No", AskingForNewReport);
    	        AlertDialog alert = builder.create();
    	        alert.setTitle(getString(R.string.AddReport));
    	        alert.setIcon(R.drawable.reportadd);
    	        alert.show();
       	    	ET.setText("00:00");
       	    }
    		// The reset happens whether or not the dialog was shown.
    		AcumulatedTime=0;
    		CHRONOSTATE=0;
			notificationManager.cancel(NOTIFICATION_ID);
    		} catch (Exception ex) {
			}
	    }	
	};
	
	// Refresh Chrono Display
	 private void RefreshClock() {

	     TextView ET = (TextView)findViewById(R.id.Time);
	     // For 3725 s: TotalMinutes 62, Hours 1, Minutes 2, Seconds 5. Because TotalMinutes is
	     // over 59, the display shows "1:02" and drops the seconds. For 125 s it shows "02:05".
	     int TotalMinutes=(int)AcumulatedTime/60;
	     int Hours=(int)AcumulatedTime/(60*60); 

	     
	     int Minutes=TotalMinutes%60;
	     
		long Seconds=AcumulatedTime%60;
		if (TotalMinutes>59){
			if (Minutes<10)
				ET.setText(String.valueOf(Hours)+":0"+String.valueOf(Minutes));
			else
				ET.setText(String.valueOf(Hours)+":"+String.valueOf(Minutes));			
		}
		else{	
			if (Seconds<10)
				if (Minutes<10)
					ET.setText("0"+String.valueOf(Minutes)+":0"+String.valueOf(Seconds));
				else
					ET.setText(String.valueOf(Minutes)+":0"+String.valueOf(Seconds));
			else
				if (Minutes<10)
					ET.setText("0"+String.valueOf(Minutes)+":"+String.valueOf(Seconds));				
				else
					ET.setText(String.valueOf(Minutes)+":"+String.valueOf(Seconds));		
		}
	 }
	 
	 // Chrono accompanying Clock & Events
	private Handler mHandler = new Handler();
	private Runnable mUpdateTimeTask = new Runnable() {
		   public void run() {		   
		       // Re-posting first keeps the chain going, one tick per second, on the thread that
		       // created mHandler.
		       mHandler.postDelayed(this, 1000);
		       AcumulatedTime++;	       
		       RefreshClock();
		   }
		};
		
		
		DialogInterface.OnClickListener AskingForNewReport     = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            // The positive button passes TotalTime under the "AcumulatedTime" extra and sets
	            // MonthReportDetails.ReportDaySelected to null before opening DayReport.
	            case DialogInterface.BUTTON1: 
					Bundle bundle=new Bundle();
					bundle.putLong("AcumulatedTime",TotalTime);
					MonthReportDetails.ReportDaySelected =null;
		 		    Intent i = new Intent(Chrono.this, DayReport.class);
		 		    i.putExtras(bundle);
		 		    startActivity(i);
	                break;
	            case DialogInterface.BUTTON2:
	                break;
	            }
	        }
	    };
		
	    
	    
	    
	    // APP LIFE CIRCLE MANAGEMENT
		
	    @Override
		public void onPause() {	
	    	super.onPause();
			// 0 is stored unless the clock is running; onResume reads this value only in state 1.
			long TimeToSave=0;
			if (CHRONOSTATE==1)
			{
		    	Calendar cal = Calendar.getInstance();
				TimeToSave= cal.getTimeInMillis();
			}
			
			SharedPreferences settings = getSharedPreferences(CRONO, MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putLong(CRONO, TimeToSave);
	    	editor.putLong("AcumulatedTime", AcumulatedTime);
	    	editor.putInt("CHRONOSTATE", CHRONOSTATE);
	    	
	    	editor.commit();
			// Ticks stop while the screen is away; onResume adds the elapsed time instead.
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		
		public void onResume() {
			super.onResume();
			ApplyTheme();
	    	SharedPreferences settings = getSharedPreferences(CRONO, MODE_PRIVATE);
	    	CHRONOSTATE = settings.getInt("CHRONOSTATE", 0);
	    	AcumulatedTime = settings.getLong("AcumulatedTime", 0);
	    	long TimeSaved = settings.getLong(CRONO, 0);
	    	
	    	if (CHRONOSTATE==1)
	    	{
    			Calendar cal = Calendar.getInstance();
            	Button BT = (Button) findViewById(R.id.ChronoStart);
            	BT.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronopause,0,0,0);
        		BT.setText(getString(R.string.ChronoPause));
        		// Example: 100 s stored, and 30 500 ms passed since the save, gives 100 + 30 = 130
        		// s; integer division drops the remainder.
        		AcumulatedTime += ((cal.getTimeInMillis()-TimeSaved)/1000);
        		RefreshClock();
        		// Removing before posting avoids running two tick chains.
        		mHandler.removeCallbacks(mUpdateTimeTask);
        		mHandler.postDelayed(mUpdateTimeTask, 1000);
	    	}
	    	else if (CHRONOSTATE==2)
	    	{
            	Button BT = (Button) findViewById(R.id.ChronoStart);
            	BT.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chronostart,0,0,0);
            	BT.setText(getString(R.string.ChronoStart));
            	RefreshClock();
	    	}
		}

		/**
		 * Set in onCreate.
		 */
		public static Context mycontext;


}
