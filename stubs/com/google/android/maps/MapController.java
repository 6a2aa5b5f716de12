// Stand-in for the Google Maps add-on's MapController, which no package registry serves: it keeps
// the centre and zoom it is given and redraws its map.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		mapView.invalidate();
		return zoom;
	}
}
