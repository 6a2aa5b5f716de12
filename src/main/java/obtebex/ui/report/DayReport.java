/*
 * Edits one day's report and saves it. A new report starts empty, or takes its hours from a
 * timer's "AcumulatedTime" extra. An existing report is loaded when
 * MonthReportDetails.ReportDaySelected is set. The RBC checkbox switches between two modes: a
 * regular report with hours and counts, or an RBC report that has only RBC hours. The
 * Year/Month/Day fields carry the chosen date between the date picker, the date button's text and
 * the save handler. Saving reads every field into one BLReport, then inserts it or updates it
 * depending on whether it already has an id, and closes the screen.
 */
package obtebex.ui.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import obtebex.bl.BLReport;
import obtebex.db.DB_Report;
import obtebex.ui.R;

public class DayReport extends Activity {
	
	/**
	 * Null while creating a new report. While editing, it is the same object as
	 * MonthReportDetails.ReportDaySelected, so saving changes that shared object in place.
	 */
	private BLReport DayRep;
	/**
	 * Year is the full calendar year; Month is 0-based, as Calendar and DatePicker use it; Day is
	 * the day of the month.
	 */
	private int Year;
	private int Month;
	private int Day;
	
	private Button SelectDate;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	protected static final int DATE_DIALOG = 3;
	
	private static final String PREFS_NAME = "Pref";
	
	//Constructor.
	public DayReport(){
		DayRep=null;
	}
	
	
	/**
	 * Builds the report from the form, stores it through DB_Report and finishes the activity.
	 */
	private OnClickListener ReportSave  = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//En caso que estuvieramos actualizando informe, volvemos
			//a generar los datos
			if(DayRep==null){
				DayRep=new BLReport();
			}
			
	        //Comprobamos si el informe es de RBC
			CheckBox checkbox = (CheckBox) findViewById(R.id.RBCHours);
	        // Regular report: each field is parsed on its own, and empty or non-numeric text
	        // stores 0, so "abc" in Books saves 0 books.
	        if(checkbox.isChecked() == false){
				//Obtenemos todos los datos de los TextView
				EditText ET = (EditText) findViewById(R.id.Hours);
				try{
					DayRep.setHours(Double.parseDouble(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setHours(0);
				}
				try{
					ET = (EditText) findViewById(R.id.Mazagines);
					DayRep.setMagazines(Long.parseLong(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setMagazines(Long.valueOf(0));
				}
				
				ET = (EditText) findViewById(R.id.Broucheres);
				try{
					DayRep.setBrouchers(Long.parseLong(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setBrouchers(Long.valueOf(0));
				}
				
				ET = (EditText) findViewById(R.id.Books);
				try{
					DayRep.setBooks(Long.parseLong(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setBooks(Long.valueOf(0));
				}
				
				ET = (EditText) findViewById(R.id.ReturnVisits);
				try{
					DayRep.setReturnVisits(Long.parseLong(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setReturnVisits(Long.valueOf(0));
				}
				
				ET = (EditText) findViewById(R.id.Tratados);
				try{
					DayRep.setTratados(Long.parseLong(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setTratados(Long.valueOf(0));
				}
				//Ponemos RBC a false, por si acaso estabamos modificando un informe
				DayRep.setRBCHours(0);
			}else{
				//El informe es de RBC, obtenemos sus datos.
				EditText ET = (EditText) findViewById(R.id.Hours);
				try{
					DayRep.setRBCHours(Double.parseDouble(ET.getText().toString()));
				}catch(Exception ex){
					DayRep.setRBCHours(0);
				}
				
				//El resto de datos, les ponemos a 0.
				DayRep.setHours(0);
				DayRep.setMagazines(Long.valueOf(0));
				DayRep.setBrouchers(Long.valueOf(0));
				DayRep.setBooks(Long.valueOf(0));
				DayRep.setReturnVisits(Long.valueOf(0));
				DayRep.setTratados(Long.valueOf(0));
			}
			
			// The deprecated Date constructor counts years from 1900, hence Year-1900; Month is
			// already 0-based.
			DayRep.setDay(new Date(Year-1900, Month, Day));
			
			//Si el informe lo es nuevo, lo inserta.
			if(DayRep.getId()==null){
				// A random id marks the object as stored, so a later save of the same object takes
				// the update path.
				DayRep.setId(UUID.randomUUID().toString());
				DB_Report.Manager(getApplicationContext()).insert(DayRep);
			}else{
				//Se trata de una actualización del informe
				DB_Report.Manager(getApplicationContext()).update(DayRep);
			}
			
			finish();
		
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.report);
		
		//Trataremos de obtener las horas, de haber un cronometro. Si no
		//hubiera, no las obtendremos...
		try{
			// With no extras, this call returns null and the exception is swallowed, leaving Hours
			// empty; with extras but no key, getLong gives 0 and Hours shows "0".
			Bundle extras = getIntent().getExtras(); 
			Long Time = extras.getLong("AcumulatedTime");
			
			//Se las traspasamos al TextView de las horas
			Double Total = (Double.valueOf(Time) / 3600);
			
			// The extra is in seconds: 5400 / 3600 = 1.5 shows "1.5", and 4000 gives 1.111…, which
			// "#.##" rounds to "1.11". Commas are replaced because some locales use them as the
			// decimal separator, and Double.parseDouble in the save handler would reject them.
			EditText ET = (EditText) findViewById(R.id.Hours);
			DecimalFormat df = new DecimalFormat("#.##");
			ET.setText(String.valueOf(df.format(Total).replace(",",".")));
		}catch(Exception ex){
			//No alertaremos al usuario si no es posible...
		};
		
		
		SelectDate=(Button) findViewById(R.id.SelectDate);
		
		SelectDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});
		
		// get the current date
		final Calendar c = Calendar.getInstance();
		// Defaults to today. It must be set before updateDisplay and before the picker is created.
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Day = c.get(Calendar.DAY_OF_MONTH);
		
		updateDisplay();
		
		Button saveButton = (Button) findViewById(R.id.Save);
		saveButton.setOnClickListener(ReportSave);
		
		//Evento de pulsar en el CheckBox
		CheckBox checkbox = (CheckBox) findViewById(R.id.RBCHours);
		// In RBC mode Magazines, Broucheres and ReturnVisits are forced to "0" and locked;
		// unchecking only re-enables them and keeps the zeros.
		checkbox.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox) v;
				if( checkbox.isChecked() ){
					EditText ET = (EditText) findViewById(R.id.Mazagines);
					ET.setText("0");
					ET.setEnabled(false);
					
					ET = (EditText) findViewById(R.id.Broucheres);
					ET.setText("0");
					ET.setEnabled(false);
					
					ET = (EditText) findViewById(R.id.ReturnVisits);
					ET.setText("0");
					ET.setEnabled(false);
				}else{
					EditText ET = (EditText) findViewById(R.id.Mazagines);
					ET.setEnabled(true);
					
					ET = (EditText) findViewById(R.id.Broucheres);
					ET.setEnabled(true);
					
					ET = (EditText) findViewById(R.id.ReturnVisits);
					ET.setEnabled(true);
				}
		      }
	    });
		
		
		//Veremos si se trata de modificar un informe
		if(MonthReportDetails.ReportDaySelected!=null){
			// Edit mode: the form is filled from the shared report, and that report's non-null id
			// makes saving update instead of insert.
			this.DayRep=MonthReportDetails.ReportDaySelected;
			
			//Seleccionamos el tipo de informe para centrarlo
			if(DayRep.getRBCHours() == 0){
				checkbox.setChecked(false);
				EditText ET = (EditText) findViewById(R.id.Hours);
				ET.setText(String.valueOf(DayRep.getHours()));
				
				ET = (EditText) findViewById(R.id.Mazagines);
				ET.setText(String.valueOf(DayRep.getMagazines()));
				
				ET = (EditText) findViewById(R.id.Broucheres);
				ET.setText(String.valueOf(DayRep.getBrouchers()));
				
				ET = (EditText) findViewById(R.id.ReturnVisits);
				ET.setText(String.valueOf(DayRep.getReturnVisits()));
				
				ET = (EditText) findViewById(R.id.Books);
				ET.setText(String.valueOf(DayRep.getBooks()));
				
				ET = (EditText) findViewById(R.id.Tratados);
				ET.setText(String.valueOf(DayRep.getTratados()));
			}else{
				checkbox.setChecked(true);
				EditText ET = (EditText) findViewById(R.id.Hours);
				ET.setText(String.valueOf(DayRep.getRBCHours()));
				
				//Marcamos los demas EditText a 0, ya que no se cambiaran.
				ET = (EditText) findViewById(R.id.Mazagines);
				ET.setText("0");
				ET.setEnabled(false);
				
				ET = (EditText) findViewById(R.id.Broucheres);
				ET.setText("0");
				ET.setEnabled(false);
				
				ET = (EditText) findViewById(R.id.ReturnVisits);
				ET.setText("0");
				ET.setEnabled(false);
			}
			
			
			// Converts Date's years-since-1900 back to a full year; getMonth is 0-based and
			// getDate is the day of the month.
			this.Year=DayRep.getDay().getYear()+1900;
			this.Month=DayRep.getDay().getMonth();
			this.Day=DayRep.getDay().getDate();
			updateDisplay();
			
			
		}
		
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume so that a theme change made elsewhere shows on return.
		this.ApplyTheme();
	}
	
	/**
	 * Theme values 0, 1 and 2 pick a background; any other value leaves it unchanged. Any
	 * exception is ignored.
	 */
	private void ApplyTheme(){
		try{
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			Integer Theme = settings.getInt("Theme", 0);
			LinearLayout layout = (LinearLayout) findViewById(R.id.MainLayout);
			if(Theme==0){
				layout.setBackgroundResource(R.drawable.green);
			}else if(Theme==1){
				layout.setBackgroundResource(R.drawable.fondonegrowood);
			}else if(Theme==2){
				layout.setBackgroundResource(R.drawable.fondonegronotebook);
			}
			layout.postInvalidate();
		}catch(Exception ex){};
	}
	


	/**
	 * Shows the current Year/Month/Day on the date button in the default locale's "EEE, d MMM
	 * yyyy" form.
	 */
	private void updateDisplay() {
		Date date=new Date(this.Year-1900, this.Month, this.Day);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
		SelectDate.setText(sdf.format(date));
	}
	
    /**
     * Stores the picked date, month 0-based, for the save handler and refreshes the button text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =  new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
			Year=year;
			Month=monthOfYear;
			Day=dayOfMonth;
			updateDisplay();
		}
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG:
            // The picker opens on the current fields; any other id gives no dialog.
            return new DatePickerDialog(this, mDateSetListener, Year, Month, Day);
        }
        return null;
    }
	
}
