/*
 * Covers the Bible study screens: the list, the add and edit form, the tabbed detail with its
 * rows, the stopped mark, visits, and the month count in DB_BibleStudies. study() seeds studies
 * straight into the database, then the screens are started and driven through the Screens helpers.
 * stored() reads back through the same manager to check what the screens wrote. Dates use the
 * Date(year - 1900, month from 0, day, hour, minute) constructor, so new Date(113, 4, 6, 10, 0) is
 * 6 May 2013, 10:00 local time.
 */
package obtebex.ui.biblestudies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.BLBibleStudyVisit;
import obtebex.db.DB_BibleStudies;
import obtebex.db.DB_BibleStudyVisits;
import obtebex.ui.AddEvent;
import obtebex.ui.MainMenu;
import obtebex.ui.Map;
import obtebex.ui.R;
import obtebex.ui.Screens;
import obtebex.ui.returnvisits.ReturnVisits;

public class BibleStudiesTest extends Screens {
	/**
	 * Context menu item ids on the study list; the visits list uses 1 for delete.
	 */
	private static final int DELETE = 1, EDIT = 2, ADD = 3, MARK = 4;

	/**
	 * Fills every field with fixed values and gives the study and each visit a random UUID. Each
	 * visit is linked to the study by BSId, and the study is inserted together with its visits.
	 * HowIs is left unset and the postal code is empty.
	 */
	public static BLBibleStudy study(String name, String city, Date... visits) {
		BLBibleStudy BS = new BLBibleStudy();
		BS.setId(UUID.randomUUID().toString());
		BS.setName(name);
		BS.setAdress("High Street 3");
		BS.setCity(city);
		BS.setState("Kent");
		BS.setCP("");
		BS.setTelefone("555 0101");
		BS.setMobile("555 0202");
		BS.setSex("Female");
		BS.setLanguage("Spanish");
		BS.setMainPublication("Brochure");
		BS.setDay("Tuesday");
		BS.setTime("18:30");
		for (Date D : visits) {
			BLBibleStudyVisit V = new BLBibleStudyVisit();
			V.setId(UUID.randomUUID().toString());
			V.setBSId(BS.getId());
			V.setState("Studied");
			V.setVisitDateAndTime(D);
			V.setPage("12");
			V.setParagrah("3");
			V.setNotes("");
			BS.getVisits().add(V);
		}
		DB_BibleStudies.Manager(app()).insert(BS);
		return BS;
	}

	private static ArrayList<BLBibleStudy> stored() {
		return DB_BibleStudies.Manager(app()).selectAll();
	}

	private static BibleStudies list() {
		return start(BibleStudies.class);
	}

	/** The tab host of a study: the data tab carries the study's id, the visits tab nothing. */
	private static BibleStudy detail(BLBibleStudy BS) {
		// The study id goes only on the tab activity's intent; the data tab's intent must pass it
		// on.
		TabHost tabs = start(BibleStudyTab.class, new Intent().putExtra("IdBibleStudy", BS.getId())).getTabHost();
		Intent data = shadowOf(shadowOf(tabs).getSpecByTag("BS")).getContentAsIntent();
		assertEquals(BibleStudy.class.getName(), data.getComponent().getClassName());
		assertEquals(BibleStudyVisits.class.getName(),
				shadowOf(shadowOf(tabs).getSpecByTag("Visits")).getContentAsIntent().getComponent().getClassName());
		// Tab 0, the data tab, must be the one selected on opening.
		assertEquals(0, tabs.getCurrentTab());
		// The detail screen is started with the data tab's own intent, so it sees exactly the
		// extras the tab gave it.
		return start(BibleStudy.class, data);
	}

	@Test
	public void listShowsStudiesByNameWithLastVisitAndStoppedMark() {
		study("Zoe", "Dover", new Date(113, 2, 4, 10, 0), new Date(113, 4, 6, 10, 0));
		BLBibleStudy adam = study("Adam", "");
		// HowIs is set after insert, so update is what stores it.
		adam.setHowIs("Stopped");
		DB_BibleStudies.Manager(app()).update(adam);
		MainMenu menu = mainMenu();
		click(menu, R.id.ButtonBibleStudies);
		BibleStudies list = startNext(menu, BibleStudies.class);
		assertEquals(2, rows(list));
		// Adam sorts before Zoe, and with no visits his date part after "Last visit: " is empty.
		assertEquals("Adam", text(row(list, 0), R.id.BSName));
		assertEquals(R.drawable.biblestudymark, image(row(list, 0), R.id.icon));
		assertEquals("Last visit: ", text(row(list, 0), R.id.BSDay));
		assertEquals("Zoe", text(row(list, 1), R.id.BSName));
		assertEquals(R.drawable.biblestudy, image(row(list, 1), R.id.icon));
		// The later of Zoe's two visits, 6 May 2013, is the one shown.
		assertEquals("Last visit: Mon, 6 May 2013", text(row(list, 1), R.id.BSDay));
		assertEquals("Address: High Street 3", text(row(list, 1), R.id.BSAdress));
	}

	@Test
	public void addFromButtonMenuAndContextMenuStoresTheForm() {
		study("Adam", "");
		BibleStudies list = list();
		menu(list, 0);
		// The options menu and the context menu both open an empty form, with no study id.
		assertNull(next(list, BibleStudyAdd.class).getStringExtra("IdBibleStudy"));
		contextMenu(list, 0, ADD);
		assertNull(next(list, BibleStudyAdd.class).getStringExtra("IdBibleStudy"));
		click(list, R.id.AddButtonBibleStudies);
		BibleStudyAdd form = startNext(list, BibleStudyAdd.class);
		assertEquals("", shown(form, R.id.ET_Name));
		assertTrue(((RadioButton) form.findViewById(R.id.RB_Male)).isChecked());
		type(form, R.id.ET_Name, "Beth");
		type(form, R.id.Adress, "Mill Lane 8");
		type(form, R.id.ET_City, "Deal");
		type(form, R.id.ET_State, "Kent");
		// The form stores an empty postal code for this text, as the check below expects.
		type(form, R.id.ET_CP, "Postal code");
		type(form, R.id.ET_Telephone, "555 0303");
		type(form, R.id.ET_Mobile, "");
		((RadioButton) form.findViewById(R.id.RB_Female)).setChecked(true);
		// Positions 2, 1 and 4 map to "French", "Book" and "Friday" in the checks below.
		pick(form, R.id.SelectLanguage, 2);
		pick(form, R.id.SelectMainPublication, 1);
		pick(form, R.id.SelectDayWeek, 4);
		pickTime(form, 9, 5);
		click(form, R.id.ButtonSave);
		assertTrue(form.isFinishing());
		BLBibleStudy beth = stored().get(1);
		assertEquals("Beth", beth.getName());
		// Address, city and state are joined with ", ".
		assertEquals("Mill Lane 8, Deal, Kent", beth.getCompleteAdress());
		assertEquals("", beth.getCP());
		assertEquals("555 0303", beth.getTelefone());
		assertEquals("Female", beth.getSex());
		assertEquals("French", beth.getLanguage());
		assertEquals("Book", beth.getMainPublication());
		assertEquals("Friday", beth.getDay());
		// Hour and minute are stored without zero padding, so 9:05 is "9:5".
		assertEquals("9:5", beth.getTime());
		assertEquals("", beth.getHowIs());
	}

	@Test
	public void editFromContextMenuAndDetailUpdatesTheSameStudy() {
		BLBibleStudy zoe = study("Zoe", "Dover", new Date(113, 4, 6, 10, 0));
		BibleStudies list = list();
		contextMenu(list, 0, EDIT);
		BibleStudyAdd form = startNext(list, BibleStudyAdd.class);
		assertEquals("Zoe", shown(form, R.id.ET_Name));
		assertTrue(((RadioButton) form.findViewById(R.id.RB_Female)).isChecked());
		assertEquals("Spanish", picked(form, R.id.SelectLanguage));
		assertEquals("Brochure", picked(form, R.id.SelectMainPublication));
		assertEquals("Tuesday", picked(form, R.id.SelectDayWeek));
		assertEquals(18, (int) ((TimePicker) form.findViewById(R.id.TimePicker)).getCurrentHour());
		assertEquals(30, (int) ((TimePicker) form.findViewById(R.id.TimePicker)).getCurrentMinute());
		type(form, R.id.ET_Name, "Zoe Smith");
		click(form, R.id.ButtonSave);
		// Saving an edit keeps one row with the same id, and the study's visit survives.
		assertEquals(1, stored().size());
		assertEquals(zoe.getId(), stored().get(0).getId());
		assertEquals("Zoe Smith", stored().get(0).getName());
		assertEquals(1, stored().get(0).getVisits().size());

		BibleStudy data = detail(zoe);
		menu(data, 2);
		// Detail option 2 opens the form for this study's id.
		assertEquals(zoe.getId(), next(data, BibleStudyAdd.class).getStringExtra("IdBibleStudy"));
	}

	@Test
	public void deleteAsksFirstAndRemovesTheStudyWithItsVisits() {
		BLBibleStudy zoe = study("Zoe", "Dover", new Date(113, 4, 6, 10, 0));
		study("Adam", "");
		BibleStudies list = list();
		// With Adam at row 0, row 1 is Zoe; the negative answer must leave both studies in place.
		contextMenu(list, 1, DELETE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, stored().size());
		contextMenu(list, 1, DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, stored().size());
		assertEquals(1, rows(list));
		// Deleting a study also removes its visits.
		assertEquals(0, DB_BibleStudyVisits.Manager(app()).selectAll(zoe).size());

		BibleStudy data = detail(stored().get(0));
		menu(data, 3);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, stored().size());
		menu(data, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, stored().size());
		// Deleting from the detail screen also closes it.
		assertTrue(data.isFinishing());
	}

	@Test
	public void markTogglesStoppedFromListAndDetail() {
		study("Zoe", "Dover");
		BibleStudies list = list();
		assertEquals("Mark as stopped", contextMenu(list, 0).findItem(MARK).getTitle());
		contextMenu(list, 0, MARK);
		assertEquals("Stopped", stored().get(0).getHowIs());
		assertEquals(R.drawable.biblestudymark, image(row(list, 0), R.id.icon));
		assertEquals("Unmark", contextMenu(list, 0).findItem(MARK).getTitle());
		contextMenu(list, 0, MARK);
		assertEquals("", stored().get(0).getHowIs());
		BLBibleStudy zoe = stored().get(0);
		// "Parado" is not read as stopped: the menu still offers "Mark as stopped", and marking
		// writes "Stopped".
		zoe.setHowIs("Parado");
		DB_BibleStudies.Manager(app()).update(zoe);
		list = list();
		assertEquals("Mark as stopped", contextMenu(list, 0).findItem(MARK).getTitle());
		contextMenu(list, 0, MARK);
		assertEquals("Stopped", stored().get(0).getHowIs());
		// This unmarks again, so the detail screen opens with the study not stopped.
		contextMenu(list, 0, MARK);

		BibleStudy data = detail(stored().get(0));
		assertEquals("Mark as stopped", optionsMenu(data).findItem(4).getTitle());
		menu(data, 4);
		assertEquals("Stopped", stored().get(0).getHowIs());
		assertEquals("Unmark", optionsMenu(data).findItem(4).getTitle());
	}

	@Test
	public void detailListsTheStudyAndItsRowsDialMapAndNavigate() {
		BLBibleStudy zoe = study("Zoe", "Dover");
		BibleStudy data = detail(zoe);
		String[] labels = { "Name", "Navigate to", "See on the map", "Telephone", "Mobile", "Main publication", "Study day" };
		String[] values = { "Zoe", "High Street 3, Dover, Kent", "High Street 3, Dover, Kent", "555 0101", "555 0202",
				"Brochure", "Tuesday - 18:30" };
		assertEquals(labels.length, rows(data));
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(row(data, i), R.id.toptext));
			assertEquals(values[i], text(row(data, i), R.id.bottomtext));
		}
		tapRow(data, 3);
		Intent call = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial intent keeps the number as typed, space included.
		assertEquals("tel:555 0101", call.getDataString());
		tapRow(data, 4);
		assertEquals("tel:555 0202", shadowOf(data).getNextStartedActivity().getDataString());
		tapRow(data, 2);
		assertEquals("High Street 3, Dover, Kent", next(data, Map.class).getStringExtra("Direccion"));
		tapRow(data, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Navigation is only available"));
	}

	@Test
	public void visitsAreAddedEditedAndDeletedUnderTheirStudy() throws Exception {
		BLBibleStudy zoe = study("Zoe", "Dover", new Date(113, 4, 6, 10, 0));
		// Opening the detail sets BibleStudy.BibleStudy, which the visits screen started next,
		// with no extras, depends on.
		detail(zoe);
		BibleStudyVisits visits = start(BibleStudyVisits.class);
		click(visits, R.id.AddBibleStudyVisits);
		BibleStudyVisit form = startNext(visits, BibleStudyVisit.class);
		// Month 0 gives 20 January 2014, matching new Date(114, 0, 20, 17, 45) below.
		pickDate(form, 2014, 0, 20);
		pickTime(form, 17, 45);
		pick(form, R.id.SelectResult, 2);
		type(form, R.id.Page, "40");
		type(form, R.id.Parr, "7");
		type(form, R.id.Notes, "Chapter 4");
		click(form, R.id.ButtonSave);
		// A positive answer after saving goes on to AddEvent and leaves no return visit selected.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		next(form, AddEvent.class);
		assertNull(ReturnVisits.ReturnVisitSelected);
		assertEquals(zoe.getId(), BibleStudy.BibleStudy.getId());

		ArrayList<BLBibleStudyVisit> saved = DB_BibleStudyVisits.Manager(app()).selectAll(zoe);
		assertEquals(2, saved.size());
		// The new 2014 visit comes first, so visits are listed newest first.
		assertEquals(new Date(114, 0, 20, 17, 45), saved.get(0).getVisitDateAndTime());
		assertEquals("Put off", saved.get(0).getState());
		assertEquals("Chapter 4", saved.get(0).getNotes());

		visits = start(BibleStudyVisits.class);
		assertEquals(2, rows(visits));
		assertEquals("Mon, 20 Jan 2014 17:45", text(row(visits, 0), R.id.Date));
		assertEquals("Page: 40,  Paragraph 7", text(row(visits, 0), R.id.PageAndParr));

		// Filtering on "may" leaves the May 2013 visit as row 0.
		filter(visits, "may");
		tapRow(visits, 0);
		form = startNext(visits, BibleStudyVisit.class);
		assertEquals("12", shown(form, R.id.Page));
		assertEquals("Mon, 6 May 2013", shown(form, R.id.SelectDate));
		type(form, R.id.Page, "13");
		click(form, R.id.ButtonSave);
		// A negative answer closes the form without starting any activity.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());
		assertTrue(shadowOf(form).getNextStartedActivity() == null);
		saved = DB_BibleStudyVisits.Manager(app()).selectAll(zoe);
		assertEquals(2, saved.size());
		// The 2013 visit is second in date order, so index 1 is the edited one.
		assertEquals("13", saved.get(1).getPage());

		contextMenu(visits, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(visits));
		assertEquals(1, DB_BibleStudyVisits.Manager(app()).selectAll(zoe).size());
	}

	@Test
	public void monthStudiesCountEachStudyOnce() {
		study("Zoe", "Dover", new Date(113, 4, 6, 10, 0), new Date(113, 4, 20, 10, 0));
		study("Adam", "", new Date(113, 4, 9, 10, 0), new Date(113, 5, 1, 10, 0));
		study("Beth", "", new Date(113, 3, 30, 10, 0));
		// Month 4 of year 113 is May 2013: Zoe's two May visits count once and Adam's one May
		// visit counts, while Beth's 30 April visit does not, giving 2.
		assertEquals(2, DB_BibleStudies.Manager(app()).NumberOfStudies(4, 113));
		assertEquals(0, DB_BibleStudies.Manager(app()).NumberOfStudies(4, 114));
	}
}
