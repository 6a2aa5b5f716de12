/*
 * Robolectric tests that drive the report screens and check both what they show and what the
 * report store holds. The screens covered are the chronometer, the day-report form, the month
 * report with its day list, the list of other months, the service-year totals and the home-screen
 * widget. Rows are seeded straight into the store with report(). Some tests set static selections
 * such as MonthReport.month and year, MonthReportDetails.ReportDaySelected or
 * MonthsList.MonthReportSelected before starting a screen, and the screen then opens on that month
 * or report. Dates use java.util.Date's deprecated constructor, which counts years from 1900 and
 * months from zero, so new Date(113, 7, 31) is 31 August 2013.
 */
package obtebex.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import obtebex.bl.BLReport;
import obtebex.db.DB_RBCHours;
import obtebex.db.DB_Report;
import obtebex.db.DB_Tratados;
import obtebex.ui.MainMenu;
import obtebex.ui.R;
import obtebex.ui.Screens;
import obtebex.ui.WidgetProvider;

public class ReportsTest extends Screens {
	/**
	 * Inserts a report with a fresh random id and returns it so tests can match ids. Brochures,
	 * return visits and tracts are always 2, 1 and 3, which feeds the expected totals: three
	 * reports in one month give 3 × 2 = 6 brochures and 3 return visits.
	 */
	private static BLReport report(Date day, double hours, long magazines, long books, double rbc) {
		BLReport F = new BLReport();
		F.setId(UUID.randomUUID().toString());
		F.setDay(day);
		F.setHours(hours);
		F.setMagazines(magazines);
		F.setBrouchers(2);
		F.setBooks(books);
		F.setReturnVisits(1);
		F.setTratados(3);
		F.setRBCHours(rbc);
		DB_Report.Manager(app()).insert(F);
		return F;
	}

	/**
	 * Advances the main looper's clock by the given seconds, running every task posted for that
	 * span, such as the chronometer's ticks.
	 */
	private static void wait(int seconds) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void chronoCountsPausesNotifiesAndOffersAReport() {
		MainMenu menu = mainMenu();
		click(menu, R.id.ButtonChrono);
		Chrono chrono = startNext(menu, Chrono.class);
		NotificationManager notes = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		click(chrono, R.id.ChronoStart);
		// Starting shows minutes and seconds from zero, turns the button into a pause button and
		// posts exactly one notification.
		assertEquals("00:00", shown(chrono, R.id.Time));
		assertEquals("Pause", ((Button) chrono.findViewById(R.id.ChronoStart)).getText().toString());
		assertEquals(1, shadowOf(notes).size());
		wait(125);
		// 125 seconds is 2 × 60 + 5, shown as 02:05.
		assertEquals("02:05", shown(chrono, R.id.Time));
		click(chrono, R.id.ChronoStart);
		assertEquals("Start", ((Button) chrono.findViewById(R.id.ChronoStart)).getText().toString());
		// Pausing removes the notification, and the 10 seconds that follow add nothing to the
		// shown time.
		assertEquals(0, shadowOf(notes).size());
		wait(10);
		assertEquals("02:05", shown(chrono, R.id.Time));
		click(chrono, R.id.ChronoStart);
		// Because the paused time is not counted, 5400 − 125 more seconds bring the running total
		// to exactly 5400 s, which is 90 minutes.
		wait(5400 - 125);
		// Past an hour the display switches to hours and minutes without a leading zero, so 90
		// minutes reads 1:30 rather than 90:00.
		assertEquals("1:30", shown(chrono, R.id.Time));
		click(chrono, R.id.ChronoStop);
		assertEquals("00:00", shown(chrono, R.id.Time));
		assertEquals(0, shadowOf(notes).size());
		// Stopping resets the display and asks a question; the positive answer opens the day
		// report with 5400 / 3600 = 1.5 hours filled in.
		answer(DialogInterface.BUTTON_POSITIVE);
		DayReport day = startNext(chrono, DayReport.class);
		assertEquals("1.5", shown(day, R.id.Hours));
	}

	@Test
	public void chronoAddsTheTimeAwayAndAsksNothingAtZero() {
		ActivityController<Chrono> controller = Robolectric.buildActivity(Chrono.class).setup();
		Chrono chrono = controller.get();
		// Stopping when nothing was counted must open no dialog at all.
		click(chrono, R.id.ChronoStop);
		assertNull(ShadowDialog.getLatestDialog());
		click(chrono, R.id.ChronoStart);
		controller.pause();
		android.content.SharedPreferences saved = chrono.getSharedPreferences("TimeSaved", 0);
		// Moving the value saved under "TimeSaved" back by 90500 ms stands for 90.5 seconds spent
		// away from the screen. After resume it is counted and shown in whole seconds as 01:30.
		saved.edit().putLong("TimeSaved", saved.getLong("TimeSaved", 0) - 90500).commit();
		controller.resume();
		idle();
		assertEquals("01:30", shown(chrono, R.id.Time));
	}

	@Test
	public void dayReportStoresRegularAndRbcReportsAndEditsThem() {
		DayReport day = start(DayReport.class);
		// The picked month is zero-based like the date picker, so 7 is August; the stored day is
		// 31 Aug 2013.
		pickDate(day, 2013, 7, 31);
		type(day, R.id.Hours, "2.5");
		type(day, R.id.Mazagines, "4");
		// The non-numeric "x" and the empty return-visits field are both saved as 0.
		type(day, R.id.Broucheres, "x");
		type(day, R.id.Books, "1");
		type(day, R.id.ReturnVisits, "");
		type(day, R.id.Tratados, "6");
		click(day, R.id.Save);
		assertTrue(day.isFinishing());
		// selectMonth takes a zero-based month and years since 1900, matching Date's getters.
		BLReport stored = DB_Report.Manager(app()).selectMonth(7, 113).get(0);
		assertEquals(new Date(113, 7, 31), stored.getDay());
		assertEquals(2.5, stored.getHours(), 0);
		assertEquals(4, stored.getMagazines());
		assertEquals(0, stored.getBrouchers());
		assertEquals(1, stored.getBooks());
		assertEquals(0, stored.getReturnVisits());
		assertEquals(6, stored.getTratados());
		assertEquals(0, stored.getRBCHours(), 0);

		day = start(DayReport.class);
		type(day, R.id.Hours, "3");
		type(day, R.id.Mazagines, "9");
		// Checking RBC hours zeroes and disables the magazines field, so the 9 typed earlier is
		// dropped. The 3 hours are then saved as RBC hours, with regular hours at 0.
		click(day, R.id.RBCHours);
		assertEquals("0", shown(day, R.id.Mazagines));
		assertFalse(day.findViewById(R.id.Mazagines).isEnabled());
		click(day, R.id.Save);
		Date today = new Date();
		// No date was picked for this report, so it lands in today's month.
		BLReport rbc = DB_Report.Manager(app()).selectMonth(today.getMonth(), today.getYear()).get(0);
		assertEquals(3, rbc.getRBCHours(), 0);
		assertEquals(0, rbc.getHours(), 0);
		assertEquals(0, rbc.getMagazines());

		// With a selected report, DayReport opens in edit mode with that report's date and counts.
		// Saving then updates the same id, and August still holds a single row.
		MonthReportDetails.ReportDaySelected = stored;
		day = start(DayReport.class);
		assertEquals("Sat, 31 Aug 2013", shown(day, R.id.SelectDate));
		assertEquals("1", shown(day, R.id.Books));
		assertEquals("6", shown(day, R.id.Tratados));
		type(day, R.id.Hours, "4");
		click(day, R.id.Save);
		ArrayList<BLReport> august = DB_Report.Manager(app()).selectMonth(7, 113);
		assertEquals(1, august.size());
		assertEquals(stored.getId(), august.get(0).getId());
		assertEquals(4, august.get(0).getHours(), 0);
		assertEquals(1, august.get(0).getBooks());
		assertEquals(6, august.get(0).getTratados());
	}

	/** The month report on the given month, its tip already answered. */
	private static MonthReport month(int month, int year) {
		// A month picked in MonthsList decides what MonthReport shows (see the months test), so it
		// is cleared before the screen starts.
		MonthsList.MonthReportSelected = null;
		MonthReport screen = start(MonthReport.class);
		// Starting the month report shows a tip dialog first, which is accepted here.
		answer(DialogInterface.BUTTON_POSITIVE);
		MonthReport.month = month;
		MonthReport.year = year;
		// onResume is called directly after the static month and year change so the screen reloads
		// its totals for them.
		screen.onResume();
		return screen;
	}

	@Test
	public void monthReportTotalsTheMonthAndMovesAcrossYears() {
		// Seeds three January 2013 reports, an evening one on the 31st among them, plus one in
		// February. January should total 2.5 + 1 = 3.5 hours, 4.0 RBC hours, 3 + 2 = 5 magazines,
		// 6 brochures and 3 return visits. The February report must stay out.
		report(new Date(113, 0, 1), 2.5, 3, 1, 0);
		report(new Date(113, 0, 31, 20, 0), 1, 2, 0, 0);
		report(new Date(113, 0, 15), 0, 0, 0, 4);
		report(new Date(113, 1, 1), 9, 9, 9, 0);
		// A bible study dated inside January counts as the month's one study.
		obtebex.ui.biblestudies.BibleStudiesTest.study("Zoe", "", new Date(113, 0, 5), new Date(113, 0, 9));
		MainMenu menu = mainMenu();
		click(menu, R.id.ButtonReports);
		MonthReport screen = startNext(menu, MonthReport.class);
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tip", shadowOf(tip).getTitle());
		answer(tip, DialogInterface.BUTTON_POSITIVE);
		start(MonthReport.class);
		// A second start shows no new tip: the latest dialog is still the one already answered.
		assertEquals(tip, ShadowDialog.getLatestDialog());

		// Month 1 of year 113 is February 2013, so Previous lands on January.
		MonthReport.month = 1;
		MonthReport.year = 113;
		click(screen, R.id.Previous);
		assertEquals("January 2013", shown(screen, R.id.Month));
		assertEquals("3.5", shown(screen, R.id.NumHours));
		assertEquals("4.0", shown(screen, R.id.NumHoursRBC));
		assertEquals("5", shown(screen, R.id.NumMagazines));
		assertEquals("6", shown(screen, R.id.NumBrouchers));
		assertEquals("3", shown(screen, R.id.NumReturnVisits));
		assertEquals("1", shown(screen, R.id.NumBibleStudies));
		// Going back from January crosses into December of the previous year, which has no
		// reports.
		click(screen, R.id.Previous);
		assertEquals("December 2012", shown(screen, R.id.Month));
		assertEquals("0.0", shown(screen, R.id.NumHours));
		click(screen, R.id.Next);
		click(screen, R.id.Next);
		assertEquals("February 2013", shown(screen, R.id.Month));
		// From December of 2013 (month 11), Next rolls over to January 2014.
		MonthReport.month = 11;
		click(screen, R.id.Next);
		assertEquals("January 2014", shown(screen, R.id.Month));

		click(screen, R.id.AddHours);
		next(screen, DayReport.class);
		// Adding hours from the month report opens the form with no selected report, so it creates
		// a new entry.
		assertNull(MonthReportDetails.ReportDaySelected);
		click(screen, R.id.LookDetails);
		next(screen, MonthReportDetails.class);
		click(screen, R.id.LookServiceYear);
		next(screen, ServiceYearReport.class);
		// Options item 0 opens the list of other months.
		menu(screen, 0);
		next(screen, MonthsList.class);
	}

	@Test
	public void monthReportIsSentByEmailAndSms() {
		report(new Date(113, 4, 2), 2, 3, 1, 0);
		MonthReport screen = month(4, 113);
		// Built from the single May report: 2 hours, 3 magazines, and report()'s fixed 2 brochures
		// and 1 return visit. Books and tracts are not part of the text.
		String[] lines = { "Hours: 2.0", "RBC hours: 0.0", "Magazines: 3", "Brochures: 2", "Return visits: 1", "Bible studies: 0" };
		click(screen, R.id.SendByEmail);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Report May 2013", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Mail goes through a chooser wrapping the mail intent; every line of the body ends in a
		// newline.
		assertEquals(String.join("\n", lines) + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		click(screen, R.id.SMS);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body is the mail subject followed by the same lines.
		assertEquals("Report May 2013\n" + String.join("\n", lines) + "\n", sms.getStringExtra("sms_body"));
	}

	@Test
	public void monthDetailsListTheDaysAndEditOrDeleteThem() {
		BLReport first = report(new Date(113, 4, 2), 2, 3, 1, 0);
		report(new Date(113, 4, 20), 0, 0, 0, 1.5);
		report(new Date(113, 5, 1), 5, 0, 0, 0);
		MonthReport.month = 4;
		MonthReport.year = 113;
		MonthReportDetails details = start(MonthReportDetails.class);
		// Only the two May reports are listed, newest day first; the June report is left out.
		assertEquals(2, rows(details));
		assertEquals("Mon, 20 May 2013", text(row(details, 0), R.id.Date));
		// An RBC-only report row shows just its RBC hours.
		assertEquals("RBC hours 1.5", text(row(details, 0), R.id.Result));
		assertEquals("Hours 2.0, Magazines 3, Brochures 2, Return visits 1", text(row(details, 1), R.id.Result));
		// Tapping a row and context item 2 both select that report and open it in DayReport.
		tapRow(details, 1);
		next(details, DayReport.class);
		assertEquals(first.getId(), MonthReportDetails.ReportDaySelected.getId());
		contextMenu(details, 0, 2);
		next(details, DayReport.class);
		assertEquals(1.5, MonthReportDetails.ReportDaySelected.getRBCHours(), 0);

		// Context item 1 deletes after a question. The negative answer keeps both rows; the
		// positive one removes the report, and its tract count reads 0 afterwards.
		contextMenu(details, 1, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, rows(details));
		contextMenu(details, 1, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(details));
		assertEquals(0, DB_Tratados.Manager(app()).getValue(first.getId()));
		assertEquals(1, DB_Report.Manager(app()).selectMonth(4, 113).size());
	}

	@Test
	public void otherMonthsListTheMonthsWithReportsAndShowThePickedOne() {
		report(new Date(113, 4, 2), 2, 0, 0, 0);
		report(new Date(113, 4, 9), 3, 0, 0, 0);
		report(new Date(112, 11, 24), 7, 0, 0, 0);
		MonthsList months = start(MonthsList.class);
		// Two May reports make one row: each month with reports appears once, newest first.
		assertEquals(2, rows(months));
		assertEquals("May 2013", ((android.widget.TextView) row(months, 0)).getText().toString());
		assertEquals("December 2012", ((android.widget.TextView) row(months, 1)).getText().toString());
		tapRow(months, 1);
		// Picking a month closes the list, and MonthReport then opens on that month instead of the
		// current one.
		assertTrue(months.isFinishing());
		MonthReport screen = start(MonthReport.class);
		assertEquals("December 2012", shown(screen, R.id.Month));
		assertEquals("7.0", shown(screen, R.id.NumHours));
	}

	@Test
	public void serviceYearRunsFromSeptemberToTheThirtyFirstOfAugust() {
		report(new Date(112, 7, 31, 18, 0), 100, 0, 0, 0);
		report(new Date(112, 8, 1), 1, 1, 0, 0);
		report(new Date(113, 7, 31, 18, 0), 2, 1, 0, 0.5);
		report(new Date(113, 8, 1), 1000, 0, 0, 0);
		ServiceYearReport screen = start(ServiceYearReport.class);
		Date today = new Date();
		// The starting service year is the year whose September began the current service year.
		// Months before September (index 8) belong to the one begun a year earlier.
		assertEquals(today.getMonth() < 8 ? today.getYear() - 1 : today.getYear(), ServiceYearReport.year);
		ServiceYearReport.year = 112;
		screen.onResume();
		// Service year 112 runs from 1 Sept 2012 to 31 Aug 2013 and is labelled by its closing
		// year. Only the 1 h and 2 h reports fall inside, for 3.0 hours; the 100 h and 1000 h
		// reports sit just outside either end. The 18:00 reports on 31 August check that the last
		// day counts whole.
		assertEquals("Service year 2013", shown(screen, R.id.Month));
		assertEquals("3.0", shown(screen, R.id.NumHours));
		assertEquals("0.5", shown(screen, R.id.NumHoursRBC));
		assertEquals("2", shown(screen, R.id.NumMagazines));
		click(screen, R.id.Previous);
		assertEquals("Service year 2012", shown(screen, R.id.Month));
		assertEquals("100.0", shown(screen, R.id.NumHours));
		click(screen, R.id.Next);
		click(screen, R.id.Next);
		assertEquals("1000.0", shown(screen, R.id.NumHours));
	}

	@Test
	public void widgetShowsThisMonthAndOpensTheMonthReport() {
		Date today = new Date();
		// Two reports on the first of this month: hours 7.333 + 0 show as 7.33, magazines 4 + 1 =
		// 5, brochures 2 + 2 = 4, books 2 + 0 = 2 and return visits 1 + 1 = 2.
		report(new Date(today.getYear(), today.getMonth(), 1), 7.333, 4, 2, 0);
		report(new Date(today.getYear(), today.getMonth(), 1), 0, 1, 0, 3);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app());
		int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_layout);
		View widget = shadowOf(widgets).getViewFor(id);
		assertEquals("7.33 - Hours", text(widget, R.id.Hours));
		assertEquals("5 - Magazines", text(widget, R.id.Magazines));
		assertEquals("4 - Brochures", text(widget, R.id.Broucheres));
		assertEquals("2 - Books", text(widget, R.id.Books));
		assertEquals("2 - Return visits", text(widget, R.id.ReturnVisits));
		assertEquals("0 - Bible studies", text(widget, R.id.B_BibleStudies2));
		// Tapping the widget's layout starts the month report.
		widget.findViewById(R.id.widgetmainlayout).performClick();
		Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MonthReport.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void monthsEndOnTheirLastDayAndDatesSurviveTheStore() {
		// 23:59 on 31 December, midnight on 1 January and noon on 30 September each count in their
		// own month.
		report(new Date(112, 11, 31, 23, 59), 1, 0, 0, 0);
		report(new Date(113, 0, 1, 0, 0), 2, 0, 0, 0);
		report(new Date(113, 8, 30, 12, 0), 4, 0, 0, 0);
		assertEquals(1, DB_Report.Manager(app()).TotalMonth(11, 112).getHours(), 0);
		assertEquals(2, DB_Report.Manager(app()).TotalMonth(0, 113).getHours(), 0);
		assertEquals(4, DB_Report.Manager(app()).TotalMonth(8, 113).getHours(), 0);
		Date moment = new Date(113, 2, 31, 1, 30, 15);
		// A moment with seconds must survive both the ISO 8601 text round trip and a store round
		// trip unchanged.
		assertEquals(moment, DB_Report.parse(DB_Report.getDateAsISO8601String(moment)));
		report(moment, 1, 0, 0, 0);
		assertEquals(moment, DB_Report.Manager(app()).selectMonth(2, 113).get(0).getDay());
		// An id with no RBC hours stored reads as 0.
		assertEquals(0, DB_RBCHours.Manager(app()).getValue("none"), 0);
	}
}
