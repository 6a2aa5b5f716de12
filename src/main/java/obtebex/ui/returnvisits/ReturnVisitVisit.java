/*
 * Edits one visit of the currently selected return visit. onCreate fills the result and
 * publication spinners from string arrays and sets the date to today. When
 * ReturnVisitVisits.VisitSelected holds a visit, onCreate also loads that visit's fields into the
 * controls. Choosing a publication swaps the description spinner's list through
 * UpdatePublicationsDescriptions. The date lives in the Year, Month and Day fields, which the date
 * dialog sets and the SelectDate button shows, while the time is read from the TimePicker only at
 * save. Saving writes the controls into Visit, inserts or updates it through DB_ReturnVisitVisits,
 * then asks whether to add an event before the activity finishes.
 */
package obtebex.ui.returnvisits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import obtebex.bl.BLReturnVisitVisit;
import obtebex.db.DB_ReturnVisitVisits;
import obtebex.ui.AddEvent;
import obtebex.ui.R;
import obtebex.ui.biblestudies.BibleStudy;

public class ReturnVisitVisit extends Activity {
	
	/**
	 * Holds the visit being edited; onCreate takes it from ReturnVisitVisits.VisitSelected, and
	 * the save handler creates a new one when that is null.
	 */
	public BLReturnVisitVisit Visit = null;
	private Button SelectDate;
	/**
	 * Day, Month and Year hold the chosen date; Month is zero-based as in Calendar.MONTH and Year
	 * is the full year, so every Date built from them subtracts 1900.
	 */
	private int Day;
	private int Month;
	private int Year;
	protected static final int DATE_DIALOG = 0;
	private Context context;
	private String[] Results;
	private String[] Publications;
	/**
	 * Options of the description spinner, replaced each time the publication spinner's selection
	 * changes.
	 */
	private String[] PublicationsDescriptions;
	
    private AdapterView.OnItemSelectedListener ItemSelected = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The description list depends on the chosen publication position, so it is rebuilt
			// and a fresh adapter is set on each selection; this listener is the only place the
			// description spinner gets an adapter.
			UpdatePublicationsDescriptions(position);
			Spinner SpinnerPublications = (Spinner) findViewById(R.id.SelectPublicationDescription);
	    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item, PublicationsDescriptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			SpinnerPublications.setAdapter(adapter);
			// When editing, the stored description is reselected in the new list; GetPosition
			// falls back to the first entry if the description is absent.
			if(ReturnVisitVisits.VisitSelected != null){
				SpinnerPublications.setSelection(GetPosition(PublicationsDescriptions, ReturnVisitVisits.VisitSelected.getPublicationDescription()));
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
    private View.OnClickListener VisitSave = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			
			// A null VisitSelected means a new visit: it is put at the front of the selected
			// return visit's list, which ReturnVisitVisits shows on resume.
			if(ReturnVisitVisits.VisitSelected == null){
				Visit = new BLReturnVisitVisit();
				ReturnVisits.ReturnVisitSelected.getVisits().add(0,Visit);
			}
			Visit.setReturnVisitId(ReturnVisits.ReturnVisitSelected.getId());
			
			EditText ET = (EditText) findViewById(R.id.Notes);
			Visit.setNotes(ET.getText().toString());
			
			ET = (EditText) findViewById(R.id.Question);
			Visit.setQuestion(ET.getText().toString());
			
			Spinner SP = (Spinner) findViewById(R.id.SelectResult);
			Visit.setState(SP.getSelectedItem().toString());

			SP = (Spinner) findViewById(R.id.SelectPublication);
			Visit.setPublication(SP.getSelectedItem().toString());
			
			SP = (Spinner) findViewById(R.id.SelectPublicationDescription);
			Visit.setPublicationDescription(SP.getSelectedItem().toString());
			
	        TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
			// Date counts years from 1900 and months from zero, matching the stored Year and
			// Month; hours and minutes are read from the TimePicker at this moment.
			Visit.setDateAndTime(new Date(Year - 1900,Month,Day,TP.getCurrentHour().intValue(), TP.getCurrentMinute().intValue()));

			// A visit whose id is still null gets a random UUID and is inserted; a visit that
			// already has an id is updated.
			if (Visit.getId() == null) {
				Visit.setId(UUID.randomUUID().toString());
				DB_ReturnVisitVisits.Manager(getApplicationContext()).insert(Visit);
			} else {
				DB_ReturnVisitVisits.Manager(getApplicationContext()).update(Visit);
			}
			
			// Both buttons go to AskingForNewEvent, which finishes this activity either way.
			AlertDialog.Builder builder;
	        builder = new AlertDialog.Builder(context);
	        builder.setMessage(getString(R.string.AddNewEventQuestion))  
	               .setPositiveButton("Yes", AskingForNewEvent)
	               .setNegativeButton("No", AskingForNewEvent);
	        
	        AlertDialog alert = builder.create();
	        alert.setTitle(getString(R.string.ForTheNextVisit));
	        alert.setIcon(R.drawable.calendersmall);
	        alert.show();			
		}
	};                

	DialogInterface.OnClickListener AskingForNewEvent = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {   
            switch (which)
            {
            // Yes finishes this screen, clears BibleStudy.BibleStudy and opens AddEvent; No only
            // finishes.
            case DialogInterface.BUTTON_POSITIVE:
            	finish();
		    	BibleStudy.BibleStudy = null;
            	Intent i = new Intent(ReturnVisitVisit.this,AddEvent.class);
		        startActivity(i);
            	break;
            case DialogInterface.BUTTON_NEGATIVE:
            	finish();
                break;
            }
        }
    };
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores the picked date and refreshes the button text; the time in the TimePicker is
			// left as it is.
			Year = year;
			Month = monthOfYear;
			Day = dayOfMonth;
			updateDisplay();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.returnvisitvisit);
		
		context = this;
		
		//Carga Resultados
		Results = getResources().getStringArray(R.array.ResultsRV);
    	Spinner Spinner1 = (Spinner) findViewById(R.id.SelectResult);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Results);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner1.setAdapter(adapter);

		//Carga Publicaciones
		Publications = getResources().getStringArray(R.array.Publications);
    	Spinner SpinnerPublications = (Spinner) findViewById(R.id.SelectPublication);
		ArrayAdapter<String> adapterP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Publications);
		adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpinnerPublications.setAdapter(adapterP);
		// The description spinner has no adapter until this listener runs for a publication
		// selection.
		SpinnerPublications.setOnItemSelectedListener(ItemSelected);
		
        SelectDate = (Button) findViewById(R.id.SelectDate);
        SelectDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
        });		

        // Defaults to today's date; an edited visit overwrites it below.
        Calendar c = Calendar.getInstance();
        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH);
        Day = c.get(Calendar.DAY_OF_MONTH);
 
        updateDisplay();

		Button button = (Button)findViewById(R.id.ButtonSave);
		button.setOnClickListener(VisitSave);
		
		if(ReturnVisitVisits.VisitSelected != null){
			
			Visit = ReturnVisitVisits.VisitSelected;

			Spinner SP = (Spinner) findViewById(R.id.SelectResult);
			SP.setSelection(GetPosition(Results, Visit.getState()));
						
			SP = (Spinner) findViewById(R.id.SelectPublication);
			SP.setSelection(GetPosition(Publications, Visit.getPublication()));
			// The description array must match the stored publication before GetPosition searches
			// it.
			UpdatePublicationsDescriptions(SP.getSelectedItemPosition());
			
			SP = (Spinner) findViewById(R.id.SelectPublicationDescription);
			SP.setSelection(GetPosition(PublicationsDescriptions, Visit.getPublicationDescription()));
			
			EditText ET = (EditText) findViewById(R.id.Question);
			ET.setText(Visit.getQuestion());

			ET = (EditText) findViewById(R.id.Notes);
			ET.setText(Visit.getNotes());
			
			// getYear counts from 1900, so adding 1900 restores the full year that updateDisplay
			// and the save handler expect.
			Year = Visit.getDateAndTime().getYear()+1900;
			Month = Visit.getDateAndTime().getMonth();
			Day = Visit.getDateAndTime().getDate();
			updateDisplay();
			
			TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
	        TP.setCurrentHour(Visit.getDateAndTime().getHours());
	        TP.setCurrentMinute(Visit.getDateAndTime().getMinutes());
		}
	}
	
	/**
	 * Maps the publication spinner position to a description array: 0 Magazines, 1 Tracts, 2
	 * Broucheres, 3 Books, and 4 a single "-" entry; any other position leaves the previous array
	 * in place.
	 */
	private void UpdatePublicationsDescriptions(int publication) {
		if (publication == 0){
			PublicationsDescriptions = getResources().getStringArray(R.array.Magazines);
		}
		if (publication == 1){
			PublicationsDescriptions = getResources().getStringArray(R.array.Tracts);
		}
		if (publication == 2){
			PublicationsDescriptions = getResources().getStringArray(R.array.Broucheres);
		}
		if (publication == 3){
			PublicationsDescriptions = getResources().getStringArray(R.array.Books);
		}
		if (publication == 4){
			String nothing[] = {"-"};
			PublicationsDescriptions = nothing;
		}
	}

	private void updateDisplay()
	{
	        // The button shows weekday, day, month and year in the "EEE, d MMM yyyy" pattern,
	        // formatted in the default locale.
	        Date D = new Date(Year - 1900,Month,Day);
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
	        SelectDate.setText(sdf.format(D));   
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    // Only DATE_DIALOG builds a dialog, opened at the stored date; any other id returns null.
	    switch(id) {
	    case DATE_DIALOG:
	        dialog = new DatePickerDialog(this,mDateSetListener,Year, Month,Day);
	        break;
	    }
	    return dialog;
	}
	
	/**
	 * Linear search for an exact match: for {"A","B"} the value "B" gives 1, while a missing value
	 * gives 0, which selects the first entry.
	 */
	private int GetPosition(String[] list, String value){
		
    	for (int i=0; i < list.length; i++) {
			if (list[i].compareTo(value) == 0){
				return i;
			}
		}
    	return 0;
	}
}
