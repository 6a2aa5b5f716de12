/*
 * Turns a position into the first address the platform Geocoder finds for it, either from the last
 * known fix of the best enabled coarse provider or from a Location passed in. Both overloads run
 * the coordinates through a GeoPoint in microdegrees first, and both catch every exception and
 * return null, so callers must handle a null result.
 */
package obtebex.bl;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

import java.util.List;
import java.util.Locale;

public class MyLocation {
	/**
	 * Returns null when no enabled provider matches, when there is no last known fix, when the
	 * geocoder fails or when it finds nothing, since each of these ends in the catch or the
	 * empty-list branch.
	 */
	public Address GetLastAdressKnown(Context MyContext, LocationManager LC){
		
		Address address=null;
		GeoPoint p=null;
		try{
				
			Criteria myCriteria = new Criteria();
	        myCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
	        myCriteria.setAltitudeRequired(false);
	        Location location = LC.getLastKnownLocation(LC.getBestProvider(myCriteria, true));
			Geocoder geoCoder = new Geocoder(
			            MyContext, Locale.getDefault());
			  double lat = location.getLatitude();
			  double lng = location.getLongitude();
			  // The cast truncates to whole microdegrees, so a latitude of 40.4167758 becomes
			  // 40416775 and is geocoded as 40.416775.
			  p = new GeoPoint(
			      (int) (lat * 1E6), 
			      (int) (lng * 1E6));
		  
			  List<Address> addresses = geoCoder.getFromLocation(
				            p.getLatitudeE6()  / 1E6, 
				            p.getLongitudeE6() / 1E6, 1);
								
		
			  // Only one result is requested, so at most the first match is kept.
			  address = addresses.size() > 0 ? addresses.get(0) : null;
			  
			
		}catch(Exception e){
			//Do Nothing
		}
				
		return address;
		
	}

	
	/**
	 * Same lookup for a fix the caller already has; a null loc fails inside the try and gives
	 * null.
	 */
	public Address GetLastAdressKnown(Context MyContext, Location loc){
		
		Address address=null;
		GeoPoint p=null;
		try{
				
			Criteria myCriteria = new Criteria();
	        myCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
	        myCriteria.setAltitudeRequired(false);
	        
			Geocoder geoCoder = new Geocoder(
			            MyContext, Locale.getDefault());
			  double lat = loc.getLatitude();
			  double lng = loc.getLongitude();
			  p = new GeoPoint(
			      (int) (lat * 1E6), 
			      (int) (lng * 1E6));
		  
			  List<Address> addresses = geoCoder.getFromLocation(
				            p.getLatitudeE6()  / 1E6, 
				            p.getLongitudeE6() / 1E6, 1);
								
		
			  address = addresses.size() > 0 ? addresses.get(0) : null;
			
		}catch(Exception e){
			//Do Nothing
		}
				
		return address;
		
	}
}
