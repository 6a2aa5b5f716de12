/*
 * Edits the visit in BibleStudyVisits.VisitSelected or, when that is null, creates one for the
 * study in BibleStudy.BibleStudy, then stores it through DB_BibleStudyVisits. The chosen date
 * lives in Year, Month and Day. These start at today or at the existing visit's date, are changed
 * by the date picker dialog, and are shown on the SelectDate button by updateDisplay. The time is
 * read from the TimePicker only at save. After saving, a dialog asks whether to add an event for
 * the next visit; either answer closes the activity, and yes also opens AddEvent.
 */
package obtebex.ui.biblestudies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import obtebex.bl.BLBibleStudyVisit;
import obtebex.db.DB_BibleStudyVisits;
import obtebex.ui.AddEvent;
import obtebex.ui.R;
import obtebex.ui.returnvisits.ReturnVisits;

/**
 * Edits BibleStudyVisits.VisitSelected when it is set. Otherwise it creates a new visit for
 * BibleStudy.BibleStudy.
 */
public class BibleStudyVisit extends Activity
{
	public BLBibleStudyVisit Visit = null;
	private Context context;
    /**
     * Year is the full calendar year, while Month is zero-based, as both Calendar and DatePicker
     * report it.
     */
    private int Year;
    private int Month;
    private int Day;
    private Button SelectDate;
    private String[] Results;
	 /**
	  * Request id passed to showDialog and matched in onCreateDialog.
	  */
	 protected static final int DATE_DIALOG = 0;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.biblestudyvisit);
        context = this;

        Results = getResources().getStringArray(R.array.Results);
        Spinner s = (Spinner) findViewById(R.id.SelectResult);
        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,Results);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        

        SelectDate = (Button) findViewById(R.id.SelectDate);
        SelectDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {      
               showDialog(DATE_DIALOG);
            }
      });
        
	    Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH);
        Day = c.get(Calendar.DAY_OF_MONTH);
        // updateDisplay writes to SelectDate, so the button must be looked up before this first
        // call.
        updateDisplay();
        
        Button button = (Button) findViewById(R.id.ButtonSave);
        button.setOnClickListener(VisitSave);
        
        if (BibleStudyVisits.VisitSelected != null)
        {
        	
        	Visit = 	BibleStudyVisits.VisitSelected;
        	
        	EditText ET = (EditText) findViewById(R.id.Page);
        	ET.setText(Visit.getPage());

            ET = (EditText) findViewById(R.id.Parr);
        	ET.setText(Visit.getParagrah());

        	ET = (EditText) findViewById(R.id.Notes);
        	ET.setText(Visit.getNotes());

        	Spinner SP = (Spinner) findViewById(R.id.SelectResult);
        	SP.setSelection(GetPosition(Results, Visit.getState()));
        	
        	// Date.getYear counts from 1900, so 1900 is added back; getMonth is already zero-based
        	// like Month, and getDate is the day of the month.
        	Year  = Visit.getVisitDateAndTime().getYear() + 1900;
            Month = Visit.getVisitDateAndTime().getMonth();
            Day   = Visit.getVisitDateAndTime().getDate();
            updateDisplay();
            
            TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
            TP.setCurrentHour(Visit.getVisitDateAndTime().getHours());
            TP.setCurrentMinute(Visit.getVisitDateAndTime().getMinutes());
        	
        }
    }
    
    private void updateDisplay()
    {
    	// The Date constructor takes the year minus 1900, reversing the addition made in onCreate.
    	Date D =  new Date(this.Year - 1900, this.Month, this.Day);
    	// Formats the date as weekday abbreviation, day, month abbreviation and four-digit year in
    	// the default locale.
    	SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
		SelectDate.setText(sdf.format(D));
    	
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
             switch (id) {
             case DATE_DIALOG:
                   // The picker opens at the current Year, Month and Day; any other id yields no
                   // dialog.
                   return new DatePickerDialog(this, mDateSetListener, Year, Month, Day);
             }
             return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {

             @Override
             public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                   Year = year;
                   Month = month;
                   Day = dayOfMonth;
                   updateDisplay();
             }         
    };
    
    /**
     * Exact-match search returning the matching index, or 0 when nothing matches, so an unknown
     * stored result selects the first entry.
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
	
    private View.OnClickListener VisitSave = new View.OnClickListener() {
		public void onClick(View v) {
		
			// Visit is null only for a new visit; it is put in the list before its fields are set,
			// and because the list holds this same object, the entry reflects the values set
			// below.
			if (Visit == null)
			{
				Visit = new BLBibleStudyVisit(); 

				// The new visit goes to index 0 of the current study's in-memory visit list, so it
				// is listed first, as the stored visits are, newest first.
				BibleStudy.BibleStudy.getVisits().add(0, Visit);
				
			}
			
			// Links the visit to its study by id, so BibleStudy.BibleStudy must be set before
			// saving.
			Visit.setBSId(BibleStudy.BibleStudy.getId());

			// Notas
			EditText ET = (EditText) findViewById(R.id.Notes);
			Visit.setNotes(ET.getText().toString());


			// Page
			ET = (EditText) findViewById(R.id.Page);
			Visit.setPage(ET.getText().toString());
			
			
			// Parrh
			ET = (EditText) findViewById(R.id.Parr);
			Visit.setParagrah(ET.getText().toString());
			
			
			// Result
			Spinner SP= (Spinner) findViewById(R.id.SelectResult);
			Visit.setState(SP.getSelectedItem().toString());

			TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
			// Combines the picked date with the picker's hour and minute, again passing the year
			// minus 1900.
			Visit.setVisitDateAndTime(new Date(Year - 1900, Month , Day , TP.getCurrentHour(), TP.getCurrentMinute()));
			
			
			// Save
			if (Visit.getId() == null)
			{
				Visit.setId(UUID.randomUUID().toString());
				DB_BibleStudyVisits.Manager(getApplicationContext()).insert(Visit);
				
			}
			else
				DB_BibleStudyVisits.Manager(getApplicationContext()).update(Visit);
		
			
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(getString(R.string.AddNewEventQuestion))
					       .setPositiveButton("Yes", AskingForNewEvent)
					       .setNegativeButton("No", AskingForNewEvent);

	        AlertDialog alert = builder.create();
	        alert.setTitle(getString(R.string.ForTheNextVisit)); 
	        alert.setIcon(R.drawable.calendersmall);
            alert.show();
            
		}
	};
	
	DialogInterface.OnClickListener AskingForNewEvent = new DialogInterface.OnClickListener() {
		@Override
	    public void onClick(DialogInterface dialog, int which) {
	        // finish() only schedules the close, so on yes the AddEvent activity is still started
	        // after it.
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	            finish();
	    		ReturnVisits.ReturnVisitSelected = null;
	    		
	    		Intent i = new Intent(BibleStudyVisit.this, AddEvent.class);
	    		startActivity(i);

	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	        	finish();
	            break;
	        }
	    }
	};
  

}
