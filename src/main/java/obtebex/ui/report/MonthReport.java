/*
 * Shows the totals for one month and lets the user move between months and share those totals. The
 * static month and year pick the month. They start at the current month in onCreate, and
 * Previous/Next or a selection in MonthsList change them. onResume re-reads the totals through
 * DB_Report.TotalMonth and fills the labels, and the e-mail and SMS handlers reuse that loaded
 * BLReport. Other buttons open DayReport for a new entry, MonthReportDetails and
 * ServiceYearReport, and the menu opens MonthsList.
 */
package obtebex.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import obtebex.bl.BLReport;
import obtebex.db.DB_Report;
import obtebex.ui.R;
import obtebex.ui.WhatsNew;

public class MonthReport extends Activity {
	
	/**
	 * month is 0–11. year is Date.getYear(), the years since 1900, and both are passed unchanged
	 * to TotalMonth. Being static, they outlive this instance.
	 */
	public static int month;
	public static int year;
	
	private static final String PREFS_NAME = "Pref";
	/**
	 * Menu item id; Menu.NONE equals 0.
	 */
	private static final int OTHER_MONTHS = Menu.NONE;
	
	/**
	 * Totals loaded in onResume; the send handlers read it, so they depend on onResume having run
	 * first.
	 */
	private BLReport ReportMonth;

	private OnClickListener ButtonAddHours = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Clearing the shared selection makes DayReport open as a blank new report rather than
			// editing the last chosen one.
			MonthReportDetails.ReportDaySelected=null;
			Intent i = new Intent(MonthReport.this, DayReport.class);
			startActivity(i);
		}
	};
	
	private OnClickListener ButtonLookDetails = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MonthReport.this, MonthReportDetails.class);
			startActivity(i);
		}
	};
	
	private OnClickListener ButtonPrevious = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Cleared so that onResume uses the changed month instead of overwriting it with the
			// selected report's month.
			MonthsList.MonthReportSelected=null;
			month--;
			// Wraps at the year boundary: month 0 minus one becomes 11 and year drops by one.
			if(month<0){
				month=11;
				year--;
			}
			// onResume is called directly to reload the totals and redraw the labels.
			onResume();
		}
	};
	
	private OnClickListener ButtonNext = new OnClickListener(){
		@Override
		public void onClick(View v) {
			MonthsList.MonthReportSelected=null;
			month++;
			if(month>11){
				month=0;
				year++;
			}
			onResume();
		}
	};
	
	private OnClickListener LookServiceYear = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MonthReport.this, ServiceYearReport.class);
			startActivity(i);
		}
	};
	
	private OnClickListener SendByEmail = new OnClickListener(){
		@Override
		public void onClick(View v) {
			//Preparamos para los mensajes toda la información
			
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
			// One "label: value" line per total; the month goes in the subject instead.
			String body=getString(R.string.Hours)+ ": " + String.valueOf(ReportMonth.getHours()) + "\n";
			body=body+getString(R.string.RBCHours)+ ": " + String.valueOf(ReportMonth.getRBCHours()) + "\n";
			body=body+getString(R.string.Magazines)+ ": " + String.valueOf(ReportMonth.getMagazines()) + "\n";
			body=body+getString(R.string.Broucheres)+ ": " + String.valueOf(ReportMonth.getBrouchers()) + "\n";
			body=body+getString(R.string.ReturnVisits)+ ": " + String.valueOf(ReportMonth.getReturnVisits()) + "\n";
			body=body+getString(R.string.B_BibleStudies)+ ": " + String.valueOf(ReportMonth.getStudies()) + "\n";
			
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			// A single empty recipient, so the user enters the address in the mail app.
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.Report) + " " + sdf.format(ReportMonth.getDay()));
			i.putExtra(android.content.Intent.EXTRA_TEXT, body);

			// The rfc822 type and chooser offer only apps that handle e-mail.
			startActivity(Intent.createChooser(i, "Select email application."));
		}
	};
	
	private OnClickListener SendSMS = new OnClickListener(){
		@Override
		public void onClick(View v) {
			//Preparamos para los mensajes toda la información
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
			// SMS has no subject, so the month heading is the first body line.
			String body=getString(R.string.Report) + " " + sdf.format(ReportMonth.getDay()) + "\n";
			body=body+getString(R.string.Hours)+ ": " + String.valueOf(ReportMonth.getHours()) + "\n";
			body=body+getString(R.string.RBCHours)+ ": " + String.valueOf(ReportMonth.getRBCHours()) + "\n";
			body=body+getString(R.string.Magazines)+ ": " + String.valueOf(ReportMonth.getMagazines()) + "\n";
			body=body+getString(R.string.Broucheres)+ ": " + String.valueOf(ReportMonth.getBrouchers()) + "\n";
			body=body+getString(R.string.ReturnVisits)+ ": " + String.valueOf(ReportMonth.getReturnVisits()) + "\n";
			body=body+getString(R.string.B_BibleStudies)+ ": " + String.valueOf(ReportMonth.getStudies()) + "\n";
			
			// ACTION_VIEW with the mms-sms type opens a messaging app with the body pre-filled.
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.putExtra("sms_body", body);
			i.setType("vnd.android-dir/mms-sms");
			
			startActivity(i);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportmonth);
		
		//Mostramos tip de novedades
		WhatsNew.HoursTip(this);
		
		Button Button = (Button) findViewById(R.id.AddHours);
		Button.setOnClickListener(ButtonAddHours);
		
		Button = (Button) findViewById(R.id.LookDetails);
		Button.setOnClickListener(ButtonLookDetails);
		
		Button = (Button) findViewById(R.id.Previous);
		Button.setOnClickListener(ButtonPrevious);
		
		Button = (Button) findViewById(R.id.Next);
		Button.setOnClickListener(ButtonNext);
		
		Button = (Button) findViewById(R.id.LookServiceYear);
		Button.setOnClickListener(LookServiceYear);
		
		Button = (Button) findViewById(R.id.SendByEmail);
		Button.setOnClickListener(SendByEmail);
		
		Button = (Button) findViewById(R.id.SMS);
		Button.setOnClickListener(SendSMS);
		
		//Nos situamos el mes de referencia en el actual
		Calendar cal = Calendar.getInstance();
		// Both use Date's conventions: a 0-based month and years since 1900. They are set here
		// before the first onResume reads them.
		month = cal.getTime().getMonth();
		year = cal.getTime().getYear();
	}
	
	/**
	 * Theme values 0, 1 and 2 pick a background; other values and any exception leave it as is.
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
	
	@Override
	public void onResume(){
		super.onResume();
		this.ApplyTheme();
		
		// Obtenemos la información del mes
		if(MonthsList.MonthReportSelected==null){
			ReportMonth = DB_Report.Manager(getBaseContext()).TotalMonth(month, year);
		}else{
			// The chosen report's month and year replace the statics. The selection stays set
			// until Previous or Next clears it, so every resume returns to that month.
			MonthReport.month=MonthsList.MonthReportSelected.getDay().getMonth();
			MonthReport.year=MonthsList.MonthReportSelected.getDay().getYear();
			ReportMonth = DB_Report.Manager(getBaseContext()).TotalMonth(month, year);
		}
		
		
		//Actualizar mes, horas y otros campos.
		TextView ET = (TextView) findViewById(R.id.Month);
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
		// The heading takes its month from the loaded totals, not from the static fields.
		ET.setText(sdf.format(ReportMonth.getDay()));
		
		ET = (TextView) findViewById(R.id.NumHours);
		ET.setText(String.valueOf(ReportMonth.getHours()));
		
		ET = (TextView) findViewById(R.id.NumHoursRBC);
		ET.setText(String.valueOf(ReportMonth.getRBCHours()));
		
		ET = (TextView) findViewById(R.id.NumMagazines);
		ET.setText(String.valueOf(ReportMonth.getMagazines()));
		
		ET = (TextView) findViewById(R.id.NumBrouchers);
		ET.setText(String.valueOf(ReportMonth.getBrouchers()));
		
		ET = (TextView) findViewById(R.id.NumReturnVisits);
		ET.setText(String.valueOf(ReportMonth.getReturnVisits()));
		
		ET = (TextView) findViewById(R.id.NumBibleStudies);
		ET.setText(String.valueOf(ReportMonth.getStudies()));

	}
	
	// OPTIONS MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu item; it opens MonthsList.
		menu.add(Menu.NONE, OTHER_MONTHS, Menu.NONE, R.string.OtherMonths)
		.setIcon(R.drawable.calender);
		return true;
	}
	
	// OPTIONS MENU
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    boolean result = false;
	    Intent i;

	    // Unhandled items return false so that the system can handle them.
	    switch (item.getItemId()) {
	    case (OTHER_MONTHS):
			i = new Intent(this, MonthsList.class);
			startActivity(i);
			result = true;
			break;
	    }
		return result;
	}

}
