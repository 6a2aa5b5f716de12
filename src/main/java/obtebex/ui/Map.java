/*
 * Geocodes the address passed as the "Direccion" extra with MapShowAllBS's lookup, turns the first
 * match into one labelled pin on that class's overlay, and centres the map on it at zoom level 16.
 */
package obtebex.ui;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import obtebex.bl.PointExtended;

/**
 * Map of the address in the "Direccion" extra, pinned like MapShowAllBS's points and labelled
 * with the "TextToDisplay" extra, or with the address when that is missing.
 */
public class Map extends MapActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		try {
			Bundle bundle = getIntent().getExtras();
			String Direccion = bundle.getString("Direccion");
			String Text = bundle.getString("TextToDisplay");
			MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			ArrayList<PointExtended> points = new ArrayList<PointExtended>();
			mapView.getOverlays().clear();
			mapView.getOverlays().add(new MapShowAllBS.MapOverlay2(points));
			List<Address> foundAdresses = MapShowAllBS.found(new Geocoder(this), Direccion);
			// With no match the overlay stays empty and the map is not moved.
			if (foundAdresses.size() > 0) {
				Address x = foundAdresses.get(0);
				PointExtended PE = new PointExtended();
				// Degrees become the integer microdegrees GeoPoint takes; for example, latitude
				// 51.5 gives 51500000.
				PE.p = new GeoPoint((int) (x.getLatitude() * 1E6), (int) (x.getLongitude() * 1E6));
				PE.Value = Text != null ? Text : Direccion;
				points.add(PE);
				MapController mc = mapView.getController();
				mc.animateTo(PE.p);
				mc.setZoom(16);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
