package obtebex.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.PointExtended;
import obtebex.db.DB_BibleStudies;

/**
 * Map of every record from DB_BibleStudies.selectAll() whose full address the Geocoder resolves.
 * Each one is drawn as a pin with its name in a label above it.
 */
public class MapShowAllBS extends MapActivity {
	private GeoPoint p;
	private ArrayList<PointExtended> points;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		try {
			MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			List<Overlay> listOfOverlays = mapView.getOverlays();
			// Cleared so only this activity's overlay is drawn.
			listOfOverlays.clear();
			Geocoder gc = new Geocoder(this);
			points= new ArrayList();
			
			ArrayList<BLBibleStudy> BibleStudies = DB_BibleStudies.Manager(getApplicationContext()).selectAll();
			for (BLBibleStudy BS : BibleStudies) {				
				// Up to 5 matches are requested but only the first is used. Records with no match
				// are left off the map.
				List<Address> foundAdresses = found(gc, BS.getCompleteAdress());
				if(foundAdresses.size()>0){
					Address x = foundAdresses.get(0);
					double lat = x.getLatitude();
					double lon = x.getLongitude();		
					// GeoPoint takes microdegrees, truncated by the int cast. For example,
					// latitude 40.4168 becomes 40416800.
					p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));		
					PointExtended PE = new PointExtended();
					PE.p = p;
					PE.Value = BS.getName();
					points.add(PE);				
				}
			}//for	
			MapOverlay2 mapOverlay = new MapOverlay2(points);
			listOfOverlays.add(mapOverlay);
			MapController mc = mapView.getController();
			// Centers on p, the last address resolved in the loop, if any.
			if (p != null) mc.animateTo(p);
			mc.setZoom(16);
		} catch (Exception e) {
			// Anything thrown above is printed. The overlay, centering and zoom steps after the
			// failing call are then skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Up to 5 matches for the address. There are none when the geocoder fails on it or gives no
	 * answer, so that one address is left off the map and the others are still shown.
	 */
	static List<Address> found(Geocoder gc, String Adress) {
		try {
			List<Address> foundAdresses = gc.getFromLocationName(Adress,5);
			if (foundAdresses != null) return foundAdresses;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<Address>();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * Reads the points list it is given on every draw, so points added later appear on the next
	 * redraw. Map draws its one point with it too.
	 */
	static class MapOverlay2 extends Overlay {
		
		private Paint innerPaint, borderPaint, textPaint;
		private final ArrayList<PointExtended> points;

		MapOverlay2(ArrayList<PointExtended> points) {
			this.points = points;
		}
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			// The map calls draw once with shadow true and once with false. The loop ignores
			// shadow, so pins and labels are drawn in both passes.
			super.draw(canvas, mapView, shadow);
			for (PointExtended P : points) {
				Point screenPts = new Point();
				mapView.getProjection().toPixels(P.p, screenPts);
				Bitmap bmp = BitmapFactory.decodeResource(mapView.getResources(),R.drawable.point);
				// The bitmap's bottom-left corner sits on the location, so the pin rises above it.
				canvas.drawBitmap(bmp, screenPts.x, screenPts.y - bmp.getHeight(), null);		
		                		                
		                Point selDestinationOffset = new Point();
		                mapView.getProjection().toPixels(P.p, selDestinationOffset);

		                // Setup the info window with the right size & location
		                int INFO_WINDOW_WIDTH = 125;
		                int INFO_WINDOW_HEIGHT = 25;
		                RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
		                int infoWindowOffsetX = selDestinationOffset.x-INFO_WINDOW_WIDTH/2;
		                // The label is centered on the point and sits 3 px above the pin. With a
		                // 32 px bitmap at y=400, the top is 400-25-32-3 = 340.
		                int infoWindowOffsetY = selDestinationOffset.y-INFO_WINDOW_HEIGHT-bmp.getHeight()-3;
		                infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);

		    			
		                // Draw inner info window
		                canvas.drawRoundRect(infoWindowRect, 5, 5, getInnerPaint());

		                // Draw border for info window
		                canvas.drawRoundRect(infoWindowRect, 5, 5, getBorderPaint());

		                // Draw the MapLocation's name
		                int TEXT_OFFSET_X = INFO_WINDOW_WIDTH/2;
		                int TEXT_OFFSET_Y = 12;
		                // Text is centered horizontally by Align.CENTER. Its baseline is 15 px
		                // below the box top, inside the 25 px height.
		                canvas.drawText(P.Value, infoWindowOffsetX+TEXT_OFFSET_X,infoWindowOffsetY+TEXT_OFFSET_Y+3, getTextPaint());				
			}//for points
			
			
			// Returning true asks the map to draw again right away.
			return true;
		}
		    /**
		     * @return the inner paint object for our information window
		     */
		    public Paint getInnerPaint() {
		            // Each paint is created on first use and reused for every later draw of this
		            // overlay.
		            if ( innerPaint == null) {
		                    innerPaint = new Paint();
		                    // Alpha 225 of 255 leaves the box slightly see-through.
		                    innerPaint.setARGB(225, 75, 75, 75); //gray
		                    innerPaint.setAntiAlias(true);
		            }
		            return innerPaint;
		    }
		    
		    /**
		     * @return the border paint of the information window
		     */
		    public Paint getBorderPaint() {
		            if ( borderPaint == null ) {
		                    borderPaint = new Paint();
		                    borderPaint.setARGB(255, 255, 255, 255);
		                    borderPaint.setAntiAlias(true);
		                    borderPaint.setStyle(Paint.Style.STROKE);
		                    borderPaint.setStrokeWidth(2);
		            }
		            return borderPaint;
		    }
		    
		    /**
		     * @return the text paint object of the text to be drawn in the info 
		     * window
		     */
		    public Paint getTextPaint() {
		            if ( textPaint == null ) {
		                    textPaint = new Paint();
		                    textPaint.setARGB(255, 255, 255, 255);
		                    textPaint.setAntiAlias(true);
		                    textPaint.setTextAlign(Paint.Align.CENTER);
		            }
		            return textPaint;
		    }
		    		
		    
	}//class MapOverlay2
	
}//class
