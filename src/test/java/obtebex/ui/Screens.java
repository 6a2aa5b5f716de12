package obtebex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import obtebex.db.DataHelper;

/**
 * Drives the screens as a user does: buttons, list rows, option and context menus, dialogs.
 * Each test starts on an empty database; the program's managers keep their connection in static
 * fields, which outlive a test, so they are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	@Before
	public void emptyDatabase() throws Exception {
		device();
		DataHelper.Manager(app()).cleanup();
		obtebex.host.PlacesGeocoder.reset();
		for (String name : new String[] { "DataHelper", "DB_BibleStudies", "DB_BibleStudyVisits", "DB_Folders",
				"DB_NotAtHomes", "DB_RBCHours", "DB_Report", "DB_ReturnVisitVisits", "DB_ReturnVisits", "DB_Territories",
				"DB_Tratados" }) {
			for (Field field : Class.forName("obtebex.db." + name).getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& !field.getType().getName().startsWith("java")) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		DataHelper.Manager(app());
	}

	/**
	 * Gives the host what a device has before a screen opens: the program's data directory where the
	 * export reads it, {@code Environment.getDataDirectory()/data/obtebex.ui}, and a mounted external storage.
	 */
	static void device() throws java.io.IOException {
		java.nio.file.Path link = new java.io.File(android.os.Environment.getDataDirectory(), "data/obtebex.ui").toPath();
		java.nio.file.Files.createDirectories(link.getParent());
		java.nio.file.Files.deleteIfExists(link);
		java.nio.file.Files.createSymbolicLink(link, app().getDataDir().toPath());
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The intent the screen started last, checked to open the given screen. */
	protected static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the given one started last. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> screen) {
		return start(screen, next(from, screen));
	}

	/** The main menu, reached as a user does: the licence accepted, the promotion put off. */
	protected static MainMenu mainMenu() {
		MainMenu menu = start(MainMenu.class);
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		answer((AlertDialog) shown.get(0), DialogInterface.BUTTON_POSITIVE);
		answer((AlertDialog) shown.get(1), DialogInterface.BUTTON_NEGATIVE);
		return menu;
	}

	protected static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Presses a button of the dialog shown last. */
	protected static void answer(int button) {
		answer((AlertDialog) ShadowDialog.getLatestDialog(), button);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The text a view of the screen shows. */
	protected static String shown(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Picks a date in the dialog of the screen's SelectDate button. */
	protected static void pickDate(Activity screen, int year, int month, int day) {
		click(screen, obtebex.ui.R.id.SelectDate);
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		answer(picker, DialogInterface.BUTTON_POSITIVE);
	}

	protected static void pickTime(Activity screen, int hour, int minute) {
		android.widget.TimePicker time = (android.widget.TimePicker) screen.findViewById(obtebex.ui.R.id.TimePicker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
	}

	protected static void pick(Activity screen, int spinner, int position) {
		((android.widget.Spinner) screen.findViewById(spinner)).setSelection(position);
	}

	protected static String picked(Activity screen, int spinner) {
		return ((android.widget.Spinner) screen.findViewById(spinner)).getSelectedItem().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The resource a row's or view's image was made from. */
	protected static int image(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The view of a list row, as the list's adapter draws it. */
	protected static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	protected static int rows(ListActivity screen) {
		return screen.getListView().getAdapter().getCount();
	}

	/** Types the text into the list's filter, as a keyboard does, and waits for the rows it keeps. */
	protected static void filter(ListActivity screen, String text) throws InterruptedException {
		final boolean[] done = { false };
		((android.widget.Filterable) screen.getListAdapter()).getFilter().filter(text, count -> done[0] = true);
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	protected static void tapRow(ListActivity screen, int position) {
		ListView list = screen.getListView();
		list.performItemClick(row(screen, position), position, position);
		idle();
	}

	protected static boolean menu(Activity screen, int item) {
		boolean handled = shadowOf(screen).clickMenuItem(item);
		idle();
		return handled;
	}

	/** The options menu as the screen builds it now. */
	protected static android.view.Menu optionsMenu(Activity screen) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The context menu of a list row, as built by the screen. */
	protected static ContextMenuBuilder contextMenu(ListActivity screen, int position) {
		ListView list = screen.getListView();
		AdapterContextMenuInfo info = new AdapterContextMenuInfo(row(screen, position), position, position);
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		menu.setCurrentMenuInfo(info);
		screen.onCreateContextMenu(menu, list, info);
		return menu;
	}

	/** Picks an item of a list row's context menu. */
	protected static boolean contextMenu(ListActivity screen, int position, int item) {
		MenuItem picked = contextMenu(screen, position).findItem(item);
		boolean handled = screen.onContextItemSelected(picked);
		idle();
		return handled;
	}
}
