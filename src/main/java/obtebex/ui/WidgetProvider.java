/*
 * Fills each placed home-screen widget with the current month's report totals and makes a tap open
 * MonthReport. For every widget id, onUpdate builds RemoteViews from widget_layout, asks DB_Report
 * for the month's BLReport, and writes six "value - label" rows before pushing the views through
 * AppWidgetManager. onReceive sends every broadcast it gets into onUpdate for all ids of this
 * provider.
 */
package obtebex.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

import obtebex.bl.BLReport;
import obtebex.db.DB_Report;
import obtebex.ui.report.MonthReport;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context, MonthReport.class);
			// Request code 0 and flags 0 are the same for every widget, so all widgets share one
			// equivalent PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			Calendar cal=Calendar.getInstance();
			// Date.getMonth is zero-based and Date.getYear counts from 1900, and TotalMonth
			// receives both in that form.
			int month=cal.getTime().getMonth();
			int year=cal.getTime().getYear();
     		// The database is queried again for each widget id inside the loop.
     		BLReport ReportMonth=DB_Report.Manager(context).TotalMonth(month, year); 
     		DecimalFormat df=new DecimalFormat("#.##");
     		// "#.##" keeps at most two decimals and drops trailing zeros, for example 12.5 becomes
     		// "12.5" and 3.0 becomes "3"; the replace turns a locale's comma separator into a dot.
     		String value=df.format(ReportMonth.getHours()).replace(",", ".");
			views.setTextViewText(R.id.Hours, value+" - "+context.getString(R.string.Hours));
			views.setTextViewText(R.id.Magazines, ReportMonth.getMagazines()+" - "+context.getString(R.string.Magazines));
			views.setTextViewText(R.id.Broucheres, ReportMonth.getBrouchers()+" - "+context.getString(R.string.Broucheres));
			views.setTextViewText(R.id.Books, ReportMonth.getBooks()+" - "+context.getString(R.string.Books));
			views.setTextViewText(R.id.ReturnVisits, ReportMonth.getReturnVisits()+" - "+context.getString(R.string.ReturnVisits2));
			views.setTextViewText(R.id.B_BibleStudies2, ReportMonth.getStudies()+" - "+context.getString(R.string.B_BibleStudies2));
			views.setOnClickPendingIntent(R.id.widgetmainlayout, pendingIntent);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // Uses every id registered for this provider rather than ids carried by the intent, so any
        // received broadcast refreshes all placed widgets.
        onUpdate(context,gm,gm.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
    }
}
