/*
 * Checks the map screens, the calendar event screen and the nearest-address lookup, using a
 * recording canvas, a shadowed geocoder and a calendar content provider. Each map test registers
 * or fails some addresses, starts a screen, draws its map once, and reads back the pin labels in
 * drawing order and each pin's left edge. Those edges are compared with the view's centre plus the
 * pixel width of the longitude gap at the screen's zoom. The event tests pick a calendar, date and
 * time, then read the stored event back through the provider.
 */
package obtebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Spinner;

import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import obtebex.bl.BLFolder;
import obtebex.bl.MyLocation;
import obtebex.host.CalendarProvider;
import obtebex.host.PlacesGeocoder;
import obtebex.ui.biblestudies.BibleStudiesTest;
import obtebex.ui.biblestudies.BibleStudy;
import obtebex.ui.returnvisits.Folders;
import obtebex.ui.returnvisits.ReturnVisits;
import obtebex.ui.returnvisits.ReturnVisitsTest;

/**
 * Extends Screens, whose setup empties the database and resets PlacesGeocoder before each test, so
 * places registered here do not carry over.
 */
public class MapsTest extends Screens {
	/** Records the pins and labels that the map's overlays draw. */
	private static class Drawn extends Canvas {
		final List<String> labels = new ArrayList<String>();
		final List<Float> pins = new ArrayList<Float>();

		Drawn() {
			super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// Only the left x is kept; pins are compared horizontally because every test place
			// shares latitude 51.10.
			pins.add(left);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			labels.add(text);
		}
	}

	/** The map's pins, drawn once with the shadow pass skipped: labels in order, pin lefts. */
	private static Drawn draw(Activity map) {
		MapView view = (MapView) map.findViewById(R.id.mapview);
		Drawn canvas = new Drawn();
		view.draw(canvas);
		// Each label and pin comes twice, once per drawing pass. The first half of the labels must
		// therefore repeat as the second, as in [Adam, Zoe, Adam, Zoe], and the second copy is
		// then dropped.
		assertEquals(canvas.labels.size(), canvas.pins.size());
		int half = canvas.labels.size() / 2;
		assertEquals(canvas.labels.subList(0, half), canvas.labels.subList(half, 2 * half));
		canvas.labels.subList(half, 2 * half).clear();
		canvas.pins.subList(half, 2 * half).clear();
		return canvas;
	}

	/** Pixels between two longitudes 0.01 degrees apart at the given zoom. */
	private static float step(int zoom) {
		// 0.01 degrees is 0.01/360 of the world's width of 256 times 2^zoom pixels, so step(16) is
		// about 466 pixels and step(9) about 3.64.
		return (float) (0.01 / 360 * 256 * (1 << zoom));
	}

	/** A geocoder whose service fails on the town of Nowhere and has no answer for Lost. */
	@Implements(Geocoder.class)
	public static class FailingGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String address, int maxResults) throws IOException {
			// Nowhere makes the lookup throw, Lost makes it return null, and anything else
			// resolves to 51.10, 1.30.
			if (address.contains("Nowhere"))
				throw new IOException("Service not available");
			Address found = new Address(Locale.UK);
			found.setLatitude(51.10);
			found.setLongitude(1.30);
			return address.contains("Lost") ? null : Collections.singletonList(found);
		}
	}

	@Test
	@Config(shadows = FailingGeocoder.class)
	public void mapsLeaveOffOnlyTheAddressesTheGeocoderFailsOn() {
		BibleStudiesTest.study("Abe", "Nowhere");
		BibleStudiesTest.study("Bea", "Lost");
		BibleStudiesTest.study("Zoe", "Dover");
		BLFolder work = ReturnVisitsTest.folder("Work");
		ReturnVisitsTest.call(work, "Ann", "Female", "Nowhere 9");
		ReturnVisitsTest.call(work, "Bob", "Male", "Lost Lane 1");
		ReturnVisitsTest.call(work, "Cid", "Male", "Oak Road 1");
		// Abe, Bea, Ann and Bob fail in the two ways, yet each screen must still pin the remaining
		// addresses.
		assertEquals("[Zoe]", draw(start(MapShowAllBS.class)).labels.toString());
		assertEquals("[Zoe, Cid]", draw(start(MapShowAllCalls.class)).labels.toString());
		Folders.FolderSelected = work;
		assertEquals("[Cid]", draw(start(MapShowAllRV.class)).labels.toString());
	}

	private static void places() {
		// The three places lie on one latitude at longitudes 1.30, 1.31 and 1.32, so any gap
		// between pins is a whole number of step(zoom).
		PlacesGeocoder.addPlace("High Street 3, Dover, Kent", 51.10, 1.30);
		PlacesGeocoder.addPlace("High Street 3, Deal, Kent", 51.10, 1.31);
		PlacesGeocoder.addPlace("Oak Road 1, Dover, CT1", 51.10, 1.32);
	}

	@Test
	public void studiesMapPinsEveryKnownAddressAndCentresOnTheLast() {
		places();
		BibleStudiesTest.study("Zoe", "Dover");
		BibleStudiesTest.study("Adam", "Deal");
		BibleStudiesTest.study("Nobody", "Nowhere");
		Activity map = start(MapShowAllBS.class);
		Drawn drawn = draw(map);
		// Nobody's town is unregistered and gets no pin; Adam is drawn before Zoe, and the map
		// centres on Zoe, the last.
		assertEquals("[Adam, Zoe]", drawn.labels.toString());
		float centre = map.findViewById(R.id.mapview).getWidth() / 2f;
		assertEquals(centre, drawn.pins.get(1), 1);
		// Deal lies 0.01 degrees east of Dover, so at zoom 16 Adam's pin is about 466 pixels right
		// of the centre.
		assertEquals(centre + step(16), drawn.pins.get(0), 1);
	}

	@Test
	public void callsMapPinsStudiesAndReturnVisits() {
		places();
		BibleStudiesTest.study("Zoe", "Dover");
		ReturnVisitsTest.call(ReturnVisitsTest.folder("Work"), "Ann", "Female", "Oak Road 1");
		ReturnVisitsTest.call(ReturnVisitsTest.folder("Home"), "Bob", "Male", "Nowhere 9");
		Activity map = start(MapShowAllCalls.class);
		Drawn drawn = draw(map);
		assertEquals("[Zoe, Ann]", drawn.labels.toString());
		float centre = map.findViewById(R.id.mapview).getWidth() / 2f;
		assertEquals(centre, drawn.pins.get(1), 1);
		// Zoe at 1.30 is 0.02 degrees west of Ann at 1.32, the centred pin, so at zoom 9 she is
		// about 7.3 pixels left.
		assertEquals(centre - 2 * step(9), drawn.pins.get(0), 1);
	}

	@Test
	public void returnVisitsMapShowsOneFolderOrAll() {
		places();
		BLFolder work = ReturnVisitsTest.folder("Work");
		ReturnVisitsTest.call(work, "Ann", "Female", "Oak Road 1");
		ReturnVisitsTest.call(work, "Cid", "Male", "Nowhere 9");
		BLFolder home = ReturnVisitsTest.folder("Home");
		obtebex.bl.BLReturnVisit bob = ReturnVisitsTest.call(home, "Bob", "Male", "High Street 3");
		// With the postal code empty, the joined address becomes "High Street 3, Deal, Kent", the
		// registered place at 1.31.
		bob.setCity("Deal");
		bob.setCP("");
		bob.setState("Kent");
		obtebex.db.DB_ReturnVisits.Manager(app()).update(bob);
		Folders.FolderSelected = work;
		assertEquals("[Ann]", draw(start(MapShowAllRV.class)).labels.toString());
		Activity all = start(MapShowAllRV.class, new Intent().putExtra("Mode", "All"));
		Drawn drawn = draw(all);
		assertEquals("[Ann, Bob]", drawn.labels.toString());
		float centre = all.findViewById(R.id.mapview).getWidth() / 2f;
		assertEquals(centre, drawn.pins.get(1), 1);
		// Ann at 1.32 is 0.01 degrees east of Bob, the centred last pin, so she is step(9) right.
		assertEquals(centre + step(9), drawn.pins.get(0), 1);
		Folders.FolderSelected = home;
		Activity folder = start(MapShowAllRV.class);
		assertEquals(centre, draw(folder).pins.get(0), 1);
	}

	@Test
	public void mapPinsTheAddressWithItsLabel() {
		places();
		// The address is written in lower case and still gets a centred pin labelled with
		// TextToDisplay.
		Activity map = start(Map.class, new Intent().putExtra("Direccion", "oak road 1, dover, ct1").putExtra("TextToDisplay", "Ann"));
		Drawn drawn = draw(map);
		assertEquals("[Ann]", drawn.labels.toString());
		assertEquals(map.findViewById(R.id.mapview).getWidth() / 2f, drawn.pins.get(0), 1);
		assertEquals("[High Street 3, Dover, Kent]",
				draw(start(Map.class, new Intent().putExtra("Direccion", "High Street 3, Dover, Kent"))).labels.toString());
	}

	private static Uri calendars() {
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
		ContentValues calendar = new ContentValues();
		calendar.put("displayname", "Home");
		app().getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), calendar);
		calendar.put("displayname", "Service");
		// Service is inserted second, and the event test expects it, at spinner position 1, under
		// calendar id 2.
		app().getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), calendar);
		return Uri.parse("content://com.android.calendar/events");
	}

	@Test
	public void eventIsAddedForTheReturnVisitAcrossMidnight() {
		Uri events = calendars();
		BibleStudy.BibleStudy = null;
		ReturnVisits.ReturnVisitSelected = ReturnVisitsTest.call(ReturnVisitsTest.folder("Work"), "Ann", "Female", "Oak Road 1");
		AddEvent screen = start(AddEvent.class);
		Spinner spinner = (Spinner) screen.findViewById(R.id.SelectCalendar);
		assertEquals(2, spinner.getCount());
		assertEquals("Service", spinner.getItemAtPosition(1));
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 7);
		// With no date picked, the date button shows today plus seven days.
		assertEquals(new java.text.SimpleDateFormat("EEE, d MMM yyyy").format(week.getTime()),
				shown(screen, R.id.SelectDate));
		pickDate(screen, 2014, 11, 31);
		assertEquals("Wed, 31 Dec 2014", shown(screen, R.id.SelectDate));
		spinner.setSelection(1);
		pickTime(screen, 23, 30);
		click(screen, R.id.Save);
		assertEquals("Event added", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		Cursor event = app().getContentResolver().query(events,
				new String[] { "calendar_id", "title", "eventLocation", "description", "dtstart", "dtend", "hasAlarm" }, null, null, null);
		assertEquals(1, event.getCount());
		event.moveToFirst();
		assertEquals("2", event.getString(0));
		assertEquals("Return visit to Ann", event.getString(1));
		assertEquals("Oak Road 1, Dover, CT1", event.getString(2));
		assertEquals("Return visit to Ann\nOak Road 1, Dover, CT1", event.getString(3));
		// Date counts years from 1900 and months from 0, so the event runs from 23:30 on 31 Dec
		// 2014 to 00:30 on 1 Jan 2015.
		assertEquals(new Date(114, 11, 31, 23, 30).getTime(), event.getLong(4));
		assertEquals(new Date(115, 0, 1, 0, 30).getTime(), event.getLong(5));
		assertEquals(1, event.getInt(6));
		event.close();
	}

	@Test
	public void eventNamesTheStudyAndNeedsACalendarProvider() {
		ReturnVisits.ReturnVisitSelected = null;
		BibleStudy.BibleStudy = BibleStudiesTest.study("Zoe", "Dover");
		AddEvent screen = start(AddEvent.class);
		// Without a calendar provider the screen shows this message and finishes.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is a problem with your Android version"));
		assertTrue(screen.isFinishing());

		Uri events = calendars();
		click(start(AddEvent.class), R.id.Save);
		Cursor event = app().getContentResolver().query(events, new String[] { "title", "eventLocation" }, null, null, null);
		event.moveToFirst();
		assertEquals("Bible study with Zoe", event.getString(0));
		assertEquals("High Street 3, Dover, Kent", event.getString(1));
		event.close();
	}

	@Test
	public void myLocationGivesTheNearestKnownAddress() {
		MyLocation finder = new MyLocation();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.101);
		here.setLongitude(1.3115);
		assertNull(finder.GetLastAdressKnown(app(), here));
		places();
		// 51.101, 1.3115 is 0.0015 degrees of longitude from Deal, but 0.0085 from Oak Road and
		// 0.0115 from Dover.
		assertEquals("High Street 3, Deal, Kent", finder.GetLastAdressKnown(app(), here).getAddressLine(0));
		LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(here);
		Address last = finder.GetLastAdressKnown(app(), manager);
		assertEquals("High Street 3, Deal, Kent", last.getAddressLine(0));
	}
}
