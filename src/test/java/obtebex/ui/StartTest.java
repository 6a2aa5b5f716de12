/*
 * Checks the entry screens: launcher window flags, the licence and what's-new dialogs and how
 * their answers persist, the main menu's buttons and options, theme backgrounds, the GPS warm-up,
 * configuration tabs with their full-edition notices, and the database export. Screens are started
 * and driven through the helpers inherited from Screens. Several tests read dialogs by position in
 * ShadowDialog.getShownDialogs(), which holds every dialog shown in the test, oldest first, so an
 * index depends on how many dialogs earlier starts opened. Settings pass between activities
 * through the shared preferences named "Pref".
 */
package obtebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TabHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import obtebex.bl.BLReport;
import obtebex.ui.biblestudies.BibleStudies;
import obtebex.ui.notathome.Territories;
import obtebex.ui.report.Chrono;
import obtebex.ui.report.MonthReport;
import obtebex.ui.report.MonthsList;
import obtebex.ui.returnvisits.Folders;

public class StartTest extends Screens {
	/**
	 * Index 0 is the first dialog shown in this test; each later start appends its own dialogs.
	 */
	private static AlertDialog dialog(int shown) {
		return (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
	}

	@Test
	public void launcherIsFullScreenAndItsTextOpensTheMainMenu() {
		main launcher = start(main.class);
		assertTrue(launcher.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// FLAG_FULLSCREEN is one bit of the flags word, so it is masked out rather than compared.
		assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		click(launcher, R.id.click);
		next(launcher, MainMenu.class);
	}

	@Test
	public void licenceShowsUntilAcceptedAndRefusingClosesTheScreen() {
		MainMenu menu = start(MainMenu.class);
		AlertDialog licence = dialog(0);
		assertEquals("Licence agreement", shadowOf(licence).getTitle());
		assertTrue(shadowOf(licence).getMessage().toString().contains("without any warranty"));
		answer(licence, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
		ConfigData data = start(ConfigData.class);
		// Indexes count every dialog so far: after the refused licence and ConfigData's start,
		// dialog 2 is the one refused here, and the restarted menu's licence is dialog 3.
		answer(dialog(2), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(data.isFinishing());
		start(MainMenu.class);
		assertEquals("Licence agreement", shadowOf(dialog(3)).getTitle());
		answer(dialog(3), DialogInterface.BUTTON_POSITIVE);
		// Only dialogs opened after the licence was accepted are checked, so neither screen may
		// show it again.
		int shown = ShadowDialog.getShownDialogs().size();
		start(ConfigData.class);
		start(MainMenu.class);
		for (int i = shown; i < ShadowDialog.getShownDialogs().size(); i++)
			assertFalse("Licence agreement".equals(shadowOf(dialog(i)).getTitle()));
	}

	@Test
	public void whatsNewShowsUntilYes() {
		mainMenu();
		MainMenu menu = start(MainMenu.class);
		// After mainMenu() and a second start there are three dialogs, so dialog 2 is the
		// what's-new one from this start.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		answer(dialog(2), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://search?q="));
		start(MainMenu.class);
		// The count stays at 3, so a start after Yes opens no dialog at all.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void mainMenuOpensItsSectionsAndOptions() {
		MainMenu menu = mainMenu();
		click(menu, R.id.ButtonBibleStudies);
		next(menu, BibleStudies.class);
		click(menu, R.id.ButtonReturnVisits);
		next(menu, Folders.class);
		click(menu, R.id.ButtonNoNotAtHome);
		next(menu, Territories.class);
		click(menu, R.id.ButtonChrono);
		next(menu, Chrono.class);
		// The selection is set beforehand so the null check below shows the Reports button clears
		// it before opening MonthReport.
		MonthsList.MonthReportSelected = new BLReport();
		click(menu, R.id.ButtonReports);
		next(menu, MonthReport.class);
		assertEquals(null, MonthsList.MonthReportSelected);
		menu(menu, 5);
		next(menu, MapShowAllCalls.class);
		menu(menu, 0);
		next(menu, About.class);
		menu(menu, 1);
		next(menu, Config.class);
	}

	@Test
	public void themePreferencePicksTheBackground() {
		// Indexed by the Theme value 0 to 2; each pass writes the value, starts a fresh menu and
		// compares the drawable's resource id.
		int[] backgrounds = { R.drawable.portada, R.drawable.portadawood, R.drawable.portadanotebook };
		for (int theme = 0; theme < 3; theme++) {
			// commit writes synchronously, so the value is stored before the activity reads it.
			app().getSharedPreferences("Pref", 0).edit().putInt("Theme", theme).commit();
			MainMenu menu = start(MainMenu.class);
			assertEquals(backgrounds[theme], shadowOf(menu.findViewById(R.id.MainLayout).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void gpsWarmsUpWhenSaveIsOnAndStopsAtTheFirstFix() throws Exception {
		app().getSharedPreferences("Pref", 0).edit().putBoolean("Save", true).commit();
		mainMenu();
		LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		ShadowLocationManager gps = shadowOf(manager);
		// The request arrives off the test thread, so this waits up to 200 × 10 ms = 2 s before
		// expecting exactly one GPS request.
		for (int i = 0; i < 200 && gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++)
			Thread.sleep(10);
		assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.12);
		fix.setLongitude(1.31);
		gps.simulateLocation(fix);
		// Idling the main looper lets the delivered fix be handled, and the loop waits until the
		// listener has removed its request.
		for (int i = 0; i < 200 && !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		boolean working = true;
		// Scans every live thread's stack for a frame whose class name is exactly ActivateGPS and
		// waits up to 2 s for none to remain; frames of its nested classes do not match.
		for (int i = 0; i < 200 && working; i++) {
			Thread.sleep(10);
			working = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement call : stack)
					working |= call.getClassName().equals(ActivateGPS.class.getName());
		}
		assertFalse(working);
	}

	@Test
	public void configKeepsTheGpsBoxAndTellsOfTheFullEdition() {
		// The data tab must be current, and the tab tagged "Visits" must hold ConfigTheme.
		TabHost tabs = start(Config.class).getTabHost();
		assertEquals(ConfigData.class.getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		assertEquals(ConfigTheme.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("Visits")).getContentAsIntent().getComponent().getClassName());
		// A controller is kept so the activity can be paused, which is when the checkbox is
		// written to the "Save" preference.
		ActivityController<ConfigData> controller = Robolectric.buildActivity(ConfigData.class).setup();
		ConfigData data = controller.get();
		answer(DialogInterface.BUTTON_POSITIVE);
		CheckBox gps = (CheckBox) data.findViewById(R.id.ActivateGPS);
		assertFalse(gps.isChecked());
		gps.setChecked(true);
		controller.pause();
		assertTrue(app().getSharedPreferences("Pref", 0).getBoolean("Save", false));
		assertTrue(((CheckBox) start(ConfigData.class).findViewById(R.id.ActivateGPS)).isChecked());
		for (int button : new int[] { R.id.SaveToSD, R.id.RestoreFromSD, R.id.SendBackUp }) {
			click(data, button);
			assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
					.startsWith("This function is only available in the full version"));
		}
		ConfigTheme theme = start(ConfigTheme.class);
		for (int button : new int[] { R.id.button0, R.id.button1, R.id.button2 }) {
			// Resetting first keeps a toast from the previous button from satisfying the check.
			ShadowToast.reset();
			click(theme, button);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Themes are only available"));
		}
	}

	@Test
	public void exportCopiesTheDatabaseForTheFullEdition() throws Exception {
		Territories list = start(Territories.class);
		// A territory is added through the UI so the exported copy has a row to read back.
		click(list, R.id.AddTerritory);
		obtebex.ui.notathome.TerritoriesAdd form = startNext(list, obtebex.ui.notathome.TerritoriesAdd.class);
		type(form, R.id.TerritoryLabel, "North");
		click(form, R.id.ButtonSave);
		ConfigData data = start(ConfigData.class);
		answer(DialogInterface.BUTTON_POSITIVE);
		File backup = new File(Environment.getExternalStorageDirectory(), "databasedata/ontheministry");
		// Removed first so that a file left by an earlier run cannot pass the existence check.
		backup.delete();
		click(data, R.id.ExportToOnTheMinistry);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(backup.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(data, R.id.ExportToOnTheMinistry);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("External storage is not available, unable to export data.", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A directory made at the target path blocks writing the file there, which yields "Export
		// failed".
		backup.mkdirs();
		export(data);
		assertEquals("Export failed", ShadowToast.getTextOfLatestToast());

		backup.delete();
		export(data);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export successful!"));
		// The copy must be a readable database holding the territory typed above.
		try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor label = copy.rawQuery("select Label from TERRITORIES", null)) {
			assertTrue(label.moveToFirst());
			assertEquals("North", label.getString(0));
		}
		// The label is built from the file's own modified time, so the check does not depend on
		// the clock.
		assertEquals("Last backup: " + new SimpleDateFormat("d MMM yy, H:mm").format(new Date(backup.lastModified())),
				shown(data, R.id.LastDataSave));
	}

	/**
	 * Clears toasts so that null means no result yet, then confirms the export and waits up to 300
	 * × 10 ms = 3 s, idling the main looper each pass, so work finishing off the main thread can
	 * post its toast.
	 */
	private static void export(ConfigData data) throws InterruptedException {
		ShadowToast.reset();
		click(data, R.id.ExportToOnTheMinistry);
		answer(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aboutShowsItsText() {
		About about = start(About.class);
		android.view.ViewGroup content = about.findViewById(android.R.id.content);
		// The layout set as content is the first child of android.R.id.content, and its first
		// child is the title text.
		android.view.ViewGroup layout = (android.view.ViewGroup) content.getChildAt(0);
		assertEquals("Field service notebook", ((android.widget.TextView) layout.getChildAt(0)).getText().toString());
	}
}
