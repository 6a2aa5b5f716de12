/*
 * Tests territories and their not-at-home entries. territory() seeds a territory with its entries
 * straight into DB_Territories. The screens are then driven to list, add, edit and delete
 * territories, and to add, copy, mark, delete and email entries. Results are checked through the
 * list rows and through DB_NotAtHomes.
 */
package obtebex.ui.notathome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import obtebex.bl.BLNotAtHome;
import obtebex.bl.BLTerritory;
import obtebex.db.DB_NotAtHomes;
import obtebex.db.DB_Territories;
import obtebex.ui.MainMenu;
import obtebex.ui.R;
import obtebex.ui.Screens;

public class NotAtHomesTest extends Screens {
	/**
	 * Ids are per screen: the territory list uses 1 to delete, 2 to edit and 3 to add, and the
	 * not-at-home list uses 1 to delete, 2 to mark and 3 to send, so EDIT and MARK share a value,
	 * as do ADD and SEND.
	 */
	private static final int DELETE = 1, EDIT = 2, ADD = 3, MARK = 2, SEND = 3;

	/**
	 * Each street becomes an entry at number "1" with an empty floor, in state NotDone.
	 */
	private static BLTerritory territory(String label, String... streets) {
		BLTerritory T = new BLTerritory();
		T.setId(UUID.randomUUID().toString());
		T.setLabel(label);
		for (String street : streets) {
			BLNotAtHome N = new BLNotAtHome();
			N.setId(UUID.randomUUID().toString());
			N.setTerritoryId(T.getId());
			N.setStreet(street);
			N.setNumber("1");
			N.setFloor("");
			N.setState("NotDone");
			T.getNotAtHomes().add(N);
		}
		DB_Territories.Manager(app()).insert(T);
		return T;
	}

	private static ArrayList<BLNotAtHome> stored(BLTerritory T) {
		return DB_NotAtHomes.Manager(app()).selectTerritory(T);
	}

	@Test
	public void territoriesAreListedAddedEditedAndDeleted() {
		BLTerritory north = territory("North", "Oak Road", "Elm Road");
		MainMenu menu = mainMenu();
		click(menu, R.id.ButtonNoNotAtHome);
		Territories list = startNext(menu, Territories.class);
		assertEquals("North", text(row(list, 0), R.id.FolderLabel));
		// The count comes from the number of entries, and a territory with entries gets the
		// folder2 icon.
		assertEquals("2 Not at homes", text(row(list, 0), R.id.FolderNumItems));
		assertEquals(R.drawable.folder2, image(row(list, 0), R.id.icon));

		click(list, R.id.AddTerritory);
		TerritoriesAdd form = startNext(list, TerritoriesAdd.class);
		type(form, R.id.TerritoryLabel, "South");
		click(form, R.id.ButtonSave);
		menu(list, 0);
		// Option 0 clears the selected territory before opening an empty form.
		assertNull(Territories.TerritorySelected);
		next(list, TerritoriesAdd.class);
		list = start(Territories.class);
		assertEquals(2, rows(list));
		// The test does not fix the order of the two rows, so South's position is looked up.
		int south = text(row(list, 0), R.id.FolderLabel).equals("South") ? 0 : 1;
		assertEquals("0 Not at homes", text(row(list, south), R.id.FolderNumItems));
		// drawn on the reused row of the filled territory, as the list does when it scrolls
		android.widget.ListView rows = list.getListView();
		// If the adapter kept the reused row's folder2 icon, this check would fail.
		assertEquals(R.drawable.folder, image(rows.getAdapter().getView(south, row(list, 1 - south), rows), R.id.icon));
		contextMenu(list, south, ADD);
		next(list, TerritoriesAdd.class);

		contextMenu(list, 1 - south, EDIT);
		form = startNext(list, TerritoriesAdd.class);
		assertEquals("North", shown(form, R.id.TerritoryLabel));
		type(form, R.id.TerritoryLabel, "North side");
		click(form, R.id.ButtonSave);
		BLTerritory edited = DB_Territories.Manager(app()).selectId(north.getId());
		assertEquals("North side", edited.getLabel());
		// Relabelling keeps both of the territory's entries.
		assertEquals(2, edited.getNotAtHomes().size());

		list = start(Territories.class);
		int northSide = text(row(list, 0), R.id.FolderLabel).equals("North side") ? 0 : 1;
		contextMenu(list, northSide, DELETE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, DB_Territories.Manager(app()).selectAll().size());
		contextMenu(list, northSide, DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(list));
		assertEquals("South", text(row(list, 0), R.id.FolderLabel));
		// Deleting a territory also removes its entries.
		assertEquals(0, stored(north).size());
	}

	@Test
	public void notAtHomesAreAddedCopiedMarkedAndDeleted() {
		BLTerritory north = territory("North", "Oak Road");
		Territories list = start(Territories.class);
		tapRow(list, 0);
		NotAtHomes screen = startNext(list, NotAtHomes.class);
		type(screen, R.id.Street, "Elm Road");
		type(screen, R.id.Number, "12");
		type(screen, R.id.Floor, "2B");
		click(screen, R.id.AddNotAtHome);
		// After an add, the street stays for the next entry while the floor is cleared.
		assertEquals("Elm Road", shown(screen, R.id.Street));
		assertEquals("", shown(screen, R.id.Floor));
		type(screen, R.id.Number, "3");
		click(screen, R.id.AddNotAtHome);
		assertEquals(3, rows(screen));
		assertEquals("Elm Road 12 2B", text(row(screen, 0), R.id.NotAtHome));
		// A row reads street, number and floor joined by spaces, so an empty floor leaves a
		// trailing space; new entries list above the seeded one.
		assertEquals("Elm Road 3 ", text(row(screen, 1), R.id.NotAtHome));
		assertEquals(R.drawable.redball, image(row(screen, 0), R.id.icon));
		BLNotAtHome added = stored(north).get(0);
		assertEquals("NotDone", added.getState());
		assertEquals(north.getId(), added.getTerritoryId());

		tapRow(screen, 2);
		// Tapping an entry copies its street and number into the input fields.
		assertEquals("Oak Road", shown(screen, R.id.Street));
		assertEquals("1", shown(screen, R.id.Number));

		assertEquals("Mark as done", contextMenu(screen, 0).findItem(MARK).getTitle());
		contextMenu(screen, 0, MARK);
		assertEquals("Done", stored(north).get(0).getState());
		// Done entries show greenball and not-done entries show redball.
		assertEquals(R.drawable.greenball, image(row(screen, 0), R.id.icon));
		assertEquals("Mark as not done", contextMenu(screen, 0).findItem(MARK).getTitle());
		contextMenu(screen, 0, MARK);
		assertEquals("NotDone", stored(north).get(0).getState());

		contextMenu(screen, 1, DELETE);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, stored(north).size());
		contextMenu(screen, 1, DELETE);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, rows(screen));
		assertEquals(2, stored(north).size());
	}

	@Test
	public void sendByEmailListsTheTerritoryAndGpsTellsOfTheFullVersion() {
		territory("North", "Oak Road", "Elm Road");
		Territories list = start(Territories.class);
		tapRow(list, 0);
		NotAtHomes screen = startNext(list, NotAtHomes.class);
		contextMenu(screen, 0, SEND);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals("Not at homes North " + new SimpleDateFormat("dd MMM yy").format(new Date()),
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body has one line per entry, in street order (Elm before Oak), even though Oak was
		// seeded first.
		assertEquals("Elm Road 1 \nOak Road 1 \n", send.getStringExtra(Intent.EXTRA_TEXT));

		click(screen, R.id.GPS);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This function is only available in the full version"));
	}
}
