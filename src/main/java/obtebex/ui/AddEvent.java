/*
 * Lets the user put a one-hour visit into a device calendar for the selected return visit or bible
 * study. onCreate fills the title and place from whichever one is selected and defaults the date
 * to seven days ahead. It also lists the calendars from the calendar content provider in a spinner
 * and keeps a map from display name to id. The date button opens a picker whose result updates the
 * shared Year, Month and Day fields. Save combines those with the time picker's hour and minute
 * and inserts an event row. Any error during setup closes the screen with a message.
 */
package obtebex.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import obtebex.ui.biblestudies.BibleStudy;
import obtebex.ui.returnvisits.ReturnVisits;

public class AddEvent extends Activity{
	
	private Button SelectDate;
	private ContentResolver contentResolver;
	/**
	 * Display names in provider order; this list feeds the spinner.
	 */
	private ArrayList<String> Calendars = new ArrayList<String>();
	/**
	 * Maps a display name to its calendar id; if two calendars share a name, only the last id is
	 * kept.
	 */
	private Hashtable<String, String> CalendarsID = new Hashtable<String, String>();
	private String calId = "";
	private String VisitTo = "";
	private String Where = "";
	/**
	 * Set to 1 when setup throws, and checked after the try block to show a message and close the
	 * screen.
	 */
	private int ok=0;
	
    private int Year;
    /**
     * Zero-based, as Calendar uses it, so 0 means January.
     */
    private int Month;
    private int Day;
    
    protected static final int DATE_DIALOG = 0;
	     
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addevent);

        try{
			
        	Button button = (Button) findViewById(R.id.Save);
        	button.setOnClickListener(Save);
        		        	
	        // A selected return visit takes precedence over a selected bible study; if neither is
	        // set, the title and place stay empty.
	        if(ReturnVisits.ReturnVisitSelected != null)
	        {
	        	VisitTo = getString(R.string.VisitToRV) + " " + ReturnVisits.ReturnVisitSelected.getName();
	        	Where = ReturnVisits.ReturnVisitSelected.getCompleteAdress();
	        }
	        else if(BibleStudy.BibleStudy != null)
	        {
		        VisitTo = getString(R.string.VisitToBS) + " " + BibleStudy.BibleStudy.getName();
		        Where = BibleStudy.BibleStudy.getCompleteAdress();
	        }
	        
	        	        
	        SelectDate  = (Button) findViewById(R.id.SelectDate);
	        SelectDate.setOnClickListener(new View.OnClickListener() {
	
	            public void onClick(View v) {
	                showDialog(DATE_DIALOG);
	            }
	        });
	        
			
	        final Calendar c = Calendar.getInstance();
	        // The default date is a week ahead. Calendar.add carries over month ends, so day 28 of
	        // a 31-day month becomes day 4 of the next month.
	        c.add(Calendar.DATE, 7);
	        Year = c.get(Calendar.YEAR);
	        Month = c.get(Calendar.MONTH);
	        Day = c.get(Calendar.DAY_OF_MONTH);
	    
	        updateDisplay();
        	
	        contentResolver = getContentResolver();
	        
	        Cursor cursor;
	        // Build.VERSION.SDK is a string and is parsed here. SDK levels above 7 use the
	        // com.android.calendar authority, and older ones use the plain calendar authority.
	        if (Integer.parseInt(Build.VERSION.SDK) > 7) {
	            cursor = contentResolver.query(Uri.parse("content://com.android.calendar/calendars"), 
	                    new String[]{ "_id", "displayname" }, null, null, null);
	        } else {
	            cursor = contentResolver.query(Uri.parse("content://calendar/calendars"),
	                    new String[]{ "_id", "displayname" }, null, null, null);
	        }
	        
	        // The display name serves as both the spinner label and the key for looking up the id.
	        while (cursor.moveToNext()) {
	            final String _id = cursor.getString(0);
	            final String displayName = cursor.getString(1);
	            Calendars.add(displayName);
	            CalendarsID.put(displayName, _id);
	        }
	        cursor.close();
	        
	        Spinner Spinner1 = (Spinner) findViewById(R.id.SelectCalendar);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	           android.R.layout.simple_spinner_item, Calendars);
	      
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        Spinner1.setAdapter(adapter);
	         
        }catch(Exception e){ok = 1;}
	
	        // The toast is shown before finish so the user sees why the screen closes.
	        if(ok == 1)
	        {
	        	Toast.makeText(AddEvent.this, "There is a problem with your Android version. Unable to create a calendar event.", Toast.LENGTH_SHORT).show();
	        	finish();
	        }
        
	} 
    
    private View.OnClickListener Save = new View.OnClickListener() {

		 public void onClick(View v) {		     
			 
			try{
			    TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
			    
			    // The deprecated Date constructor takes years since 1900, hence Year - 1900. The
			    // result is in local time, and getTime turns it into milliseconds since the epoch.
			    Date DateStart = new Date(Year - 1900, Month, Day, TP.getCurrentHour(),TP.getCurrentMinute());
			    
			    Calendar cal = new GregorianCalendar(Year,Month, Day, TP.getCurrentHour(), TP.getCurrentMinute());
	 		    // The end is one hour after the start, so 23:30 rolls over to 00:30 on the next
	 		    // day.
	 		    cal.add(Calendar.HOUR,1);
	 		    Date DateEnd = cal.getTime();
			    
			    Spinner SP = (Spinner) findViewById(R.id.SelectCalendar);
			    
			    // Looks up the id by the selected display name. With no calendars, getSelectedItem
			    // is null, toString throws, and the catch below handles it.
			    calId = CalendarsID.get(SP.getSelectedItem().toString());
			    	
			    	
			    ContentValues event = new ContentValues();
			    event.put("calendar_id", calId);
			    event.put("title", VisitTo);
			    event.put("description", VisitTo + "\n" + Where);
			    event.put("eventLocation", Where);
			    event.put("dtstart", DateStart.getTime());
			    event.put("dtend", DateEnd.getTime());
			    // Sets only the alarm flag on the event row; nothing else about a reminder is
			    // written here.
			    event.put("hasAlarm", 1);
			      
			    if (Integer.parseInt(Build.VERSION.SDK) > 7) {
		                contentResolver.insert(Uri.parse("content://com.android.calendar/events"), event);
		            } else {
		                contentResolver.insert(Uri.parse("content://calendar/events"), event);
		            } 
			    
			    Toast.makeText(AddEvent.this, getString(R.string.EventAdded), Toast.LENGTH_SHORT).show(); 
			}
			catch (Exception e)
			{
				Toast.makeText(AddEvent.this, "Version Error. It only works on 1.6 and 2.2", Toast.LENGTH_SHORT).show();
			}
			// Runs after both success and failure, so the screen always closes after Save.
			finish();
		} 
 
	};
	
	 private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                
	            	Year   = year;
	            	Month  = monthOfYear;
	            	Day    = dayOfMonth;
	            	
	                updateDisplay();
	                
	            }
	        };
	    
	    /**
	     * Shows the chosen date as weekday, day, short month and year in the default locale.
	     */
	    private void updateDisplay() {
	        
	        Date D = new Date(Year - 1900, Month, Day);
        	SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
        	SelectDate.setText(sdf.format(D));
	    }
	 
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        // showDialog builds the dialog once, seeded with the fields as they stand, and reuses
	        // it on later calls.
	        case DATE_DIALOG:
	            return new DatePickerDialog(this,
	                        mDateSetListener,
	                        Year, Month, Day);
	        }
	        return null;
	    }
}
