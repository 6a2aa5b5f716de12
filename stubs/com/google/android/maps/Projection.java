// Stand-in for the Google Maps add-on's Projection, which no package registry serves: it places a
// point in Web Mercator pixels (256 << zoom across the world) relative to the map's centre, which
// sits in the middle of the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		MapController controller = mapView.getController();
		double[] point = worldPixels(in, controller.zoom);
		double[] center = worldPixels(controller.center, controller.zoom);
		out.x = (int) Math.round(point[0] - center[0] + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(point[1] - center[1] + mapView.getHeight() / 2.0);
		return out;
	}

	private static double[] worldPixels(GeoPoint p, int zoom) {
		double size = 256.0 * (1 << zoom);
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		double x = (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
		double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
		return new double[] { x, y };
	}
}
