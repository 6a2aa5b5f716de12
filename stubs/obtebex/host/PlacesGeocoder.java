// Stand-in for the platform geocoder, which asks a location service that the host (Robolectric)
// does not have. A Robolectric shadow of android.location.Geocoder, named in
// robolectric.properties, for the start and the tests only: it answers from a table of known
// places that a run or test adds to.
package obtebex.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PlacesGeocoder {
	private static final List<Address> places = new ArrayList<Address>();

	/** Makes a place known: its one-line address and its position. */
	public static void addPlace(String address, double latitude, double longitude) {
		Address place = new Address(Locale.getDefault());
		place.setAddressLine(0, address);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		places.add(place);
	}

	/** Forgets every place; the tests call it before each test. */
	public static void reset() {
		places.clear();
	}

	/** The known places whose address is the text asked, whatever its case; at most maxResults. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Address place : places)
			if (found.size() < maxResults && place.getAddressLine(0).equalsIgnoreCase(locationName))
				found.add(place);
		return found;
	}

	/** The known place nearest to the position, or none when no place is known. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		Address nearest = null;
		for (Address place : places)
			if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude))
				nearest = place;
		if (nearest != null && maxResults > 0)
			found.add(nearest);
		return found;
	}

	private static double distance(Address place, double latitude, double longitude) {
		double north = place.getLatitude() - latitude;
		double east = (place.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
		return north * north + east * east;
	}
}
