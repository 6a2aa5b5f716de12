/*
 * Wakes the GPS receiver on a worker thread that runs its own Looper, and listens until one
 * location arrives. The listener callbacks run on that worker's loop. The Handler, bound to the
 * thread that constructs this object, removes the updates on that thread.
 */
package obtebex.ui;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ActivateGPS implements Runnable{

	Location mLocation;
	LocationManager mLocationManager;
	MyLocationListener mLocationListener;
	
	public ActivateGPS(LocationManager L) {
		
		mLocationManager = L;
		
	}
	
	public void ActivateGPSNow(){
		
		Thread thread = new Thread(this);
		thread.start();
		
		
	}
	
	public void run() {
			
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				// requestLocationUpdates delivers callbacks through the calling thread's Looper,
				// so one is prepared first. Looper.loop then blocks until the listener quits it.
				Looper.prepare();				
				mLocationListener = new MyLocationListener();
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,mLocationListener);
			    Looper.loop();
			    // Reached only after the listener has quit the loop, which lets the thread end.
			    Looper.myLooper().quit();
			}
				
	}
	
	  private class MyLocationListener implements LocationListener {


			public void onLocationChanged(Location argLocation)
			{
		
				if(argLocation != null){
			
					// Stop listening once the first fix arrives, and end this worker's loop so
					// that its thread finishes
					handler.sendEmptyMessage(0);
					Looper.myLooper().quit();
					
				}
			}
				
			public void onProviderDisabled(String provider) {
		
			}
		
			public void onProviderEnabled(String provider) {
	
			}
		
			public void onStatusChanged(String provider, int status, Bundle extras) {
		
			}
	  }
	
	  /**
	   * Created with the constructing thread's Looper, so that thread must have one, such as the
	   * main thread.
	   */
	  private Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		
		    	mLocationManager.removeUpdates(mLocationListener);

		    }
		  };

		  
}
