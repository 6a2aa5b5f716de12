/*
 * Robolectric tests for the return-visit screens: the folder list, a folder's return visits, the
 * add/edit form, the tabbed detail, and the visit list and form. folder() and call() seed the
 * store, and open() reaches a folder's list by tapping it as a user would. Static selections such
 * as Folders.FolderSelected, ReturnVisits.ReturnVisitSelected and ReturnVisitVisits.VisitSelected
 * carry the picked item from screen to screen. Tests reset or read them to check which item a
 * screen is working on.
 */
package obtebex.ui.returnvisits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.BLFolder;
import obtebex.bl.BLReturnVisit;
import obtebex.bl.BLReturnVisitVisit;
import obtebex.db.DB_BibleStudies;
import obtebex.db.DB_Folders;
import obtebex.db.DB_ReturnVisitVisits;
import obtebex.db.DB_ReturnVisits;
import obtebex.ui.AddEvent;
import obtebex.ui.MainMenu;
import obtebex.ui.Map;
import obtebex.ui.R;
import obtebex.ui.Screens;
import obtebex.ui.biblestudies.BibleStudy;

public class ReturnVisitsTest extends Screens {
	/**
	 * Ids of the items in the list screens' context menus, as passed to contextMenu. Options-menu
	 * items use their own numbers, passed to menu.
	 */
	private static final int DELETE = 1, EDIT = 2, ADD = 3, MARK = 4, CONVERT = 6, SEND = 7;

	/**
	 * Inserts a folder with a fresh random id and returns it so tests can compare ids.
	 */
	public static BLFolder folder(String label) {
		BLFolder F = new BLFolder();
		F.setId(UUID.randomUUID().toString());
		F.setLabel(label);
		DB_Folders.Manager(app()).insert(F);
		return F;
	}

	/**
	 * Inserts a return visit with fixed city, postal code, telephone, language, notes and age,
	 * plus one visit per given date. Every visit carries the same state, publication, question and
	 * notes. The visits are added to the object before insert, and later asserts expect them
	 * stored with it. The fixed fields build the "Oak Road 1, Dover, CT1" address the screens
	 * show, where the empty state does not appear.
	 */
	public static BLReturnVisit call(BLFolder F, String name, String sex, String street, Date... visits) {
		BLReturnVisit RV = new BLReturnVisit();
		RV.setId(UUID.randomUUID().toString());
		RV.setFolderId(F.getId());
		RV.setName(name);
		RV.setAdress(street);
		RV.setCity("Dover");
		RV.setState("");
		RV.setCP("CT1");
		RV.setTelefone("555 0404");
		RV.setSex(sex);
		RV.setLanguage("German");
		RV.setNotes("Likes gardens");
		RV.setAge("40");
		for (Date D : visits) {
			BLReturnVisitVisit V = new BLReturnVisitVisit();
			V.setId(UUID.randomUUID().toString());
			V.setReturnVisitId(RV.getId());
			V.setDateAndTime(D);
			V.setState("Talked");
			V.setPublication("Books");
			V.setPublicationDescription("Book of stories");
			V.setQuestion("Why?");
			V.setNotes("Came back");
			RV.getVisits().add(V);
		}
		DB_ReturnVisits.Manager(app()).insert(RV);
		return RV;
	}

	/**
	 * Tests pick entries by index, so they rely on the order selectFolder returns.
	 */
	private static ArrayList<BLReturnVisit> stored(BLFolder F) {
		return DB_ReturnVisits.Manager(app()).selectFolder(F);
	}

	/** The return visits of a folder, opened by tapping it in the folder list. */
	private static ReturnVisits open(BLFolder F) {
		// Every row whose label equals the folder's is tapped, and the screen started last is
		// returned.
		Folders folders = start(Folders.class);
		for (int i = 0; i < rows(folders); i++)
			if (text(row(folders, i), R.id.FolderLabel).equals(F.getLabel()))
				tapRow(folders, i);
		return startNext(folders, ReturnVisits.class);
	}

	/**
	 * Collects the Name text of each row top to bottom, for order checks.
	 */
	private static String[] names(ReturnVisits list) {
		String[] names = new String[rows(list)];
		for (int i = 0; i < names.length; i++)
			names[i] = text(row(list, i), R.id.Name);
		return names;
	}

	@Test
	public void foldersAreListedAddedEditedAndDeleted() throws Exception {
		BLFolder work = folder("Work");
		folder("Home");
		call(work, "Ann", "Female", "Oak Road 1");
		MainMenu menu = mainMenu();
		click(menu, R.id.ButtonReturnVisits);
		Folders folders = startNext(menu, Folders.class);
		// Folders are listed by label, so Home comes before Work. A folder with return visits
		// shows the folder2 icon and its count; an empty one shows the plain folder icon.
		assertEquals("Home", text(row(folders, 0), R.id.FolderLabel));
		assertEquals("0 Return visits", text(row(folders, 0), R.id.FolderNumItems));
		assertEquals(R.drawable.folder, image(row(folders, 0), R.id.icon));
		assertEquals("1 Return visits", text(row(folders, 1), R.id.FolderNumItems));
		assertEquals(R.drawable.folder2, image(row(folders, 1), R.id.icon));

		// Options item 0 opens an empty folder form. After Market is saved, the rows read Home,
		// Market, Work.
		menu(folders, 0);
		FolderAdd form = startNext(folders, FolderAdd.class);
		type(form, R.id.FolderLabel, "Market");
		click(form, R.id.ButtonSave);
		folders = start(Folders.class);
		contextMenu(folders, 0, ADD);
		// Context ADD opens the form with no folder selected, so it creates a new one rather than
		// editing.
		assertNull(Folders.FolderSelected);
		next(folders, FolderAdd.class);
		click(folders, R.id.AddFolder);
		next(folders, FolderAdd.class);
		contextMenu(folders, 2, EDIT);
		form = startNext(folders, FolderAdd.class);
		assertEquals("Work", shown(form, R.id.FolderLabel));
		type(form, R.id.FolderLabel, "Office");
		click(form, R.id.ButtonSave);
		// Renaming keeps the id; as Office the folder still sorts third in selectAll.
		assertEquals(work.getId(), DB_Folders.Manager(app()).selectAll().get(2).getId());
		assertEquals("Office", DB_Folders.Manager(app()).selectId(work.getId()).getLabel());

		folders = start(Folders.class);
		// The filter "off" matches Office despite the case difference, leaving it as the only row.
		filter(folders, "off");
		tapRow(folders, 0);
		next(folders, ReturnVisits.class);
		assertEquals("Office", Folders.FolderSelected.getLabel());
		// The selection is cleared so the following assert shows that context EDIT sets it again
		// by itself.
		Folders.FolderSelected = null;
		contextMenu(folders, 0, EDIT);
		assertEquals("Office", Folders.FolderSelected.getLabel());

		folders = start(Folders.class);
		assertEquals(3, rows(folders));
		// Row 1 is Market. The negative answer leaves all three folders; the positive one removes
		// it, moving Office up to row 1.
		contextMenu(folders, 1, DELETE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, DB_Folders.Manager(app()).selectAll().size());
		contextMenu(folders, 1, DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, rows(folders));
		assertEquals("Office", text(row(folders, 1), R.id.FolderLabel));
	}

	@Test
	public void returnVisitsOfTheFolderSortByNameDateAndStreet() {
		BLFolder work = folder("Work");
		call(folder("Home"), "Bob", "Male", "Ash Road 1");
		call(work, "Cid", "Male", "Ash Road 2", new Date(113, 5, 1));
		call(work, "Ann", "Female", "Oak Road 1", new Date(113, 1, 1), new Date(113, 7, 1));
		call(work, "Dan", "Male", "Birch Road 9");
		ReturnVisits list = open(work);
		// Bob sits in another folder and is left out; the default order is by name.
		assertEquals("[Ann, Cid, Dan]", java.util.Arrays.toString(names(list)));
		// Ann's last visit is the later of her two dates, 1 Aug 2013.
		assertEquals("Last visit: Thu, 1 Aug 2013", text(row(list, 0), R.id.LastVisit));
		assertEquals("Female - 40 years old", text(row(list, 0), R.id.SexAndAge));
		// Options item 7 sorts by last visit: Dan has no visit and comes first, then Cid (June),
		// then Ann (August).
		menu(list, 7);
		assertEquals("[Dan, Cid, Ann]", java.util.Arrays.toString(names(list)));
		// Options item 8 sorts by street: Ash Road 2, Birch Road 9, Oak Road 1.
		menu(list, 8);
		assertEquals("[Cid, Dan, Ann]", java.util.Arrays.toString(names(list)));
	}

	@Test
	public void addLeadsToTheFirstVisitAndEditMovesToAnotherFolder() {
		BLFolder work = folder("Work");
		BLFolder home = folder("Home");
		ReturnVisitVisits.VisitSelected = new BLReturnVisitVisit();
		ReturnVisits list = open(work);
		click(list, R.id.AddButtonReturnVisits);
		ReturnVisitAdd form = startNext(list, ReturnVisitAdd.class);
		// A new return visit defaults to the folder it was opened from, a Next button, Male
		// checked and an empty name.
		assertEquals("Work", picked(form, R.id.SelectFolder));
		assertEquals("Next", ((Button) form.findViewById(R.id.ButtonSave)).getText().toString());
		assertTrue(((RadioButton) form.findViewById(R.id.RB_Male)).isChecked());
		assertEquals("", shown(form, R.id.Name));
		type(form, R.id.Name, "Eve");
		type(form, R.id.Age, "30");
		type(form, R.id.Adress, "Pine Road 4");
		// Typing the literal text "Postal code" is saved as an empty postal code.
		type(form, R.id.CP, "Postal code");
		((RadioButton) form.findViewById(R.id.RB_Female)).setChecked(true);
		pick(form, R.id.SelectLanguage, 1);
		// Saving finishes the form and opens the first-visit form. Saving that visit with the
		// negative answer stores the person together with one visit.
		click(form, R.id.ButtonSave);
		assertTrue(form.isFinishing());
		ReturnVisitVisit first = startNext(form, ReturnVisitVisit.class);
		click(first, R.id.ButtonSave);
		answer(DialogInterface.BUTTON_NEGATIVE);
		BLReturnVisit eve = stored(work).get(0);
		assertEquals("Eve", eve.getName());
		assertEquals("", eve.getCP());
		assertEquals("", eve.getHowIs());
		assertEquals("Female", eve.getSex());
		assertEquals("Spanish", eve.getLanguage());
		assertEquals(1, eve.getVisits().size());

		list = open(work);
		contextMenu(list, 0, EDIT);
		form = startNext(list, ReturnVisitAdd.class);
		assertEquals("Eve", shown(form, R.id.Name));
		assertTrue(((RadioButton) form.findViewById(R.id.RB_Female)).isChecked());
		assertEquals("Spanish", picked(form, R.id.SelectLanguage));
		type(form, R.id.Notes, "Moved");
		// Spinner position 0 is Home. Saving moves the return visit there with the same id, the
		// new notes and its visit intact.
		pick(form, R.id.SelectFolder, 0);
		click(form, R.id.ButtonSave);
		assertEquals(0, stored(work).size());
		assertEquals(eve.getId(), stored(home).get(0).getId());
		assertEquals("Moved", stored(home).get(0).getNotes());
		assertEquals(1, stored(home).get(0).getVisits().size());
	}

	@Test
	public void deleteAsksFirstAndMarkTogglesStopped() {
		BLFolder work = folder("Work");
		BLReturnVisit ann = call(work, "Ann", "Female", "Oak Road 1", new Date(113, 1, 1));
		call(work, "Bob", "Male", "Ash Road 1");
		ReturnVisits list = open(work);
		// Ann has a visit and Bob has none, and the icons differ accordingly.
		assertEquals(R.drawable.returnvisits2, image(row(list, 0), R.id.icon));
		assertEquals(R.drawable.returnvisits, image(row(list, 1), R.id.icon));
		// MARK sets HowIs to "Stopped", swaps the row's icon and retitles the item Unmark; a
		// second MARK clears HowIs to "".
		contextMenu(list, 1, MARK);
		assertEquals("Stopped", stored(work).get(1).getHowIs());
		assertEquals(R.drawable.returnvisitmark, image(row(list, 1), R.id.icon));
		assertEquals("Unmark", contextMenu(list, 1).findItem(MARK).getTitle());
		contextMenu(list, 1, MARK);
		assertEquals("", stored(work).get(1).getHowIs());
		BLReturnVisit bob = stored(work).get(1);
		// A HowIs of "Parado" written straight to the store is not shown as marked. The menu
		// offers marking, and marking writes "Stopped".
		bob.setHowIs("Parado");
		DB_ReturnVisits.Manager(app()).update(bob);
		list = open(work);
		assertEquals("Mark as stopped", contextMenu(list, 1).findItem(MARK).getTitle());
		contextMenu(list, 1, MARK);
		assertEquals("Stopped", stored(work).get(1).getHowIs());
		contextMenu(list, 1, MARK);

		contextMenu(list, 0, DELETE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, stored(work).size());
		// The negative answer keeps both entries. The positive one deletes Ann, and her visits go
		// from the visit store as well.
		contextMenu(list, 0, DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[Bob]", java.util.Arrays.toString(names(list)));
		assertEquals(0, DB_ReturnVisitVisits.Manager(app()).selectAll(ann).size());

		tapRow(list, 0);
		ReturnVisit data = start(ReturnVisit.class);
		// In the detail screen, options item 4 toggles the mark just as the context menu does.
		// Item 3 deletes after a positive answer and closes the screen.
		menu(data, 4);
		assertEquals("Stopped", stored(work).get(0).getHowIs());
		assertEquals("Unmark", optionsMenu(data).findItem(4).getTitle());
		menu(data, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(data.isFinishing());
		assertEquals(0, stored(work).size());
	}

	@Test
	public void convertMakesABibleStudyAndKeepsTheReturnVisit() {
		BLFolder work = folder("Work");
		call(work, "Ann", "Female", "Oak Road 1");
		ReturnVisits list = open(work);
		// Converting copies name, joined address, telephone, sex and language into a new bible
		// study with an empty HowIs and a time in digits:digits form. The return visit stays in
		// its folder.
		contextMenu(list, 0, CONVERT);
		assertEquals("New bible study created", ShadowToast.getTextOfLatestToast());
		BLBibleStudy BS = DB_BibleStudies.Manager(app()).selectAll().get(0);
		assertEquals("Ann", BS.getName());
		assertEquals("Oak Road 1, Dover, CT1", BS.getCompleteAdress());
		assertEquals("555 0404", BS.getTelefone());
		assertEquals("Female", BS.getSex());
		assertEquals("German", BS.getLanguage());
		assertEquals("", BS.getHowIs());
		assertTrue(BS.getTime().matches("\\d+:\\d+"));
		assertEquals(1, stored(work).size());
	}

	@Test
	public void sendByEmailListsTheFieldsAndVisits() {
		BLFolder work = folder("Work");
		call(work, "Ann", "Female", "Oak Road 1", new Date(113, 1, 1, 10, 0));
		ReturnVisits list = open(work);
		contextMenu(list, 0, SEND);
		Intent mail = shadowOf(list).getNextStartedActivity();
		tapRow(list, 0);
		ReturnVisit data = start(ReturnVisit.class);
		menu(data, 5);
		// Context SEND on the list and options item 5 in the detail must both start a chooser
		// wrapping the same kind of mail. Its body includes the visits' lines, each ending in a
		// newline.
		for (Intent chooser : new Intent[] { mail, shadowOf(data).getNextStartedActivity() }) {
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("message/rfc822", send.getType());
			assertEquals("Return visits", send.getStringExtra(Intent.EXTRA_SUBJECT));
			String body = send.getStringExtra(Intent.EXTRA_TEXT);
			for (String line : new String[] { "Name: Ann", "Age: 40", "Address: Oak Road 1, Dover, CT1", "Telephone: 555 0404",
					"Language: German", "Notes: Likes gardens", "Publication: Books - Book of stories", "Question: Why?",
					"Notes: Came back" })
				assertTrue(body, body.contains(line + "\n"));
		}
	}

	@Test
	public void detailHasTwoTabsAndItsRowsDialMapAndNavigate() {
		BLFolder work = folder("Work");
		call(work, "Ann", "Female", "Oak Road 1");
		tapRow(open(work), 0);
		TabHost tabs = start(ReturnVisitTab.class).getTabHost();
		// The Visits tab hosts the visit list, and the current tab's intent starts the detail
		// screen.
		assertEquals(ReturnVisitVisits.class.getName(),
				shadowOf(shadowOf(tabs).getSpecByTag("Visits")).getContentAsIntent().getComponent().getClassName());
		ReturnVisit data = start(ReturnVisit.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		// Row labels and values in order: the name with sex and age, then address, map, telephone,
		// language and notes.
		String[] labels = { "Ann", "Navigate to", "See on the map", "Telephone", "Language", "Notes" };
		String[] values = { "Female - 40 years old", "Oak Road 1, Dover, CT1", "Oak Road 1, Dover, CT1", "555 0404", "German",
				"Likes gardens" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(row(data, i), R.id.toptext));
			assertEquals(values[i], text(row(data, i), R.id.bottomtext));
		}
		// The telephone row dials directly, the map row opens Map with the address and name as
		// extras, and the navigate row only shows a toast.
		tapRow(data, 3);
		Intent call = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555 0404", call.getDataString());
		tapRow(data, 2);
		Intent map = next(data, Map.class);
		assertEquals("Oak Road 1, Dover, CT1", map.getStringExtra("Direccion"));
		assertEquals("Ann", map.getStringExtra("TextToDisplay"));
		tapRow(data, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Navigation is only available"));
	}

	@Test
	public void visitsAreAddedEditedAndDeleted() throws Exception {
		BLFolder work = folder("Work");
		BLReturnVisit ann = call(work, "Ann", "Female", "Oak Road 1", new Date(113, 1, 1, 10, 0));
		tapRow(open(work), 0);
		ReturnVisitVisits visits = start(ReturnVisitVisits.class);
		click(visits, R.id.AddReturnVisitVisits);
		ReturnVisitVisit form = startNext(visits, ReturnVisitVisit.class);
		// Months are zero-based, so 2014, 2, 3 at 11:15 is 3 March 2014, stored as new Date(114,
		// 2, 3, 11, 15).
		pickDate(form, 2014, 2, 3);
		pickTime(form, 11, 15);
		pick(form, R.id.SelectResult, 1);
		Spinner publication = (Spinner) form.findViewById(R.id.SelectPublication);
		publication.setSelection(1);
		// Choosing Tracts refills the description spinner once the looper runs. Its first entry is
		// the family tract, and position 2 is the prayer tract.
		idle();
		Spinner description = (Spinner) form.findViewById(R.id.SelectPublicationDescription);
		assertEquals("Tract on the family", description.getSelectedItem());
		description.setSelection(2);
		type(form, R.id.Question, "What is prayer?");
		type(form, R.id.Notes, "Busy");
		click(form, R.id.ButtonSave);
		// The positive answer finishes the form and opens AddEvent for Ann's return visit, with no
		// bible study selected.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		next(form, AddEvent.class);
		assertNull(BibleStudy.BibleStudy);
		assertEquals(ann.getId(), ReturnVisits.ReturnVisitSelected.getId());
		// The new 2014 visit comes back first, ahead of the 2013 one.
		ArrayList<BLReturnVisitVisit> saved = DB_ReturnVisitVisits.Manager(app()).selectAll(ann);
		assertEquals(new Date(114, 2, 3, 11, 15), saved.get(0).getDateAndTime());
		assertEquals("Not at home", saved.get(0).getState());
		assertEquals("Tracts", saved.get(0).getPublication());
		assertEquals("Tract on prayer", saved.get(0).getPublicationDescription());
		assertEquals("What is prayer?", saved.get(0).getQuestion());

		visits = start(ReturnVisitVisits.class);
		assertEquals("Mon, 3 Mar 2014 11:15", text(row(visits, 0), R.id.Date));
		assertEquals("Tracts: Tract on prayer", text(row(visits, 0), R.id.Publication));
		contextMenu(visits, 0, EDIT);
		form = startNext(visits, ReturnVisitVisit.class);
		assertEquals("Tracts", picked(form, R.id.SelectPublication));
		assertEquals("Tract on prayer", picked(form, R.id.SelectPublicationDescription));
		type(form, R.id.Notes, "Came back later");
		click(form, R.id.ButtonSave);
		// Editing and answering negative updates the notes in place; Ann still has two visits.
		answer(DialogInterface.BUTTON_NEGATIVE);
		saved = DB_ReturnVisitVisits.Manager(app()).selectAll(ann);
		assertEquals(2, saved.size());
		assertEquals("Came back later", saved.get(0).getNotes());

		// 1 Feb 2013 was a Friday, so "fri" leaves only the older visit; deleting it keeps the
		// edited one.
		filter(visits, "fri");
		contextMenu(visits, 0, DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(visits));
		assertEquals("Came back later", DB_ReturnVisitVisits.Manager(app()).selectAll(ann).get(0).getNotes());
		ReturnVisits list = open(work);
		// Context item 0 opens a blank visit form even though Ann already has visits.
		contextMenu(list, 0, 0);
		assertEquals("", shown(startNext(list, ReturnVisitVisit.class), R.id.Question));
	}
}
