/*
 * Pairs a map GeoPoint with a string value in two public fields.
 */
package obtebex.bl;

import com.google.android.maps.GeoPoint;

public class PointExtended {
	public GeoPoint p;
	public String Value;
	public void PointExtende(){
	}
}
