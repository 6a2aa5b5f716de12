/*
 * Plots every bible study and every return visit on one map. onCreate geocodes each record's
 * complete address through MapShowAllBS.found, turns the first match into a GeoPoint in
 * microdegrees, and appends a PointExtended labelled with the record's name to the points field.
 * The inner overlay is non-static, so it reads that same list and the activity's resources. On
 * every draw it paints a pin bitmap and a labelled rounded box above each point. After the points
 * are collected, the map centers on the last resolved point and zooms to level 9.
 */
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

import java.util.ArrayList;
import java.util.List;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.BLReturnVisit;
import obtebex.bl.PointExtended;
import obtebex.db.DB_BibleStudies;
import obtebex.db.DB_ReturnVisits;

public class MapShowAllCalls extends MapActivity {
	/**
	 * Holds the most recently resolved GeoPoint. It stays null when no address resolved, and
	 * centering is then skipped.
	 */
	private GeoPoint p;
	/**
	 * Filled once in onCreate and read by the overlay on each draw. The overlay is added only
	 * after both loops finish, so it never sees a null list.
	 */
	private ArrayList<PointExtended> points;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		try {
			MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			List<Overlay> listOfOverlays = mapView.getOverlays();
			// Clearing first leaves exactly one overlay, the one added below.
			listOfOverlays.clear();
			Geocoder gc = new Geocoder(this);
			points= new ArrayList();
			
			ArrayList<BLBibleStudy> BibleStudies = DB_BibleStudies.Manager(getApplicationContext()).selectAll();
			for (BLBibleStudy BS : BibleStudies) {				
				// found returns an empty list when the geocoder fails or answers null, so the size
				// check guards get(0). An unresolved record is simply left off.
				List<Address> foundAdresses = MapShowAllBS.found(gc, BS.getCompleteAdress());
				if(foundAdresses.size()>0){
					Address x = foundAdresses.get(0);
					double lat = x.getLatitude();
					double lon = x.getLongitude();		
					// Coordinates are scaled to integer microdegrees, truncating toward zero. For
					// example, lat 40.5 gives 40500000 and lon -3.5 gives -3500000.
					p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));		
					PointExtended PE = new PointExtended();
					PE.p = p;
					PE.Value = BS.getName();
					points.add(PE);				
				}
			}//for	
			
			// Return visits are appended after the bible studies, so their pins and labels are
			// drawn later, on top of any that overlap.
			ArrayList<BLReturnVisit> ReturnVisits = DB_ReturnVisits.Manager(getApplicationContext()).selectAll();
			for (BLReturnVisit RV : ReturnVisits) {				
				List<Address> foundAdresses = MapShowAllBS.found(gc, RV.getCompleteAdress());
				if(foundAdresses.size()>0){
					Address x = foundAdresses.get(0);
					double lat = x.getLatitude();
					double lon = x.getLongitude();		
					p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));		
					PointExtended PE = new PointExtended();
					PE.p = p;
					PE.Value = RV.getName();
					points.add(PE);				
				}
			}//for
			
			MapOverlay2 mapOverlay = new MapOverlay2();
			listOfOverlays.add(mapOverlay);
			MapController mc = mapView.getController();
			// p is the last return visit resolved, or the last bible study if no return visit
			// resolved, if any.
			if (p != null) mc.animateTo(p);
			// Zoom is set even when no point resolved, leaving the map at level 9 on its default
			// center.
			mc.setZoom(9);
		} catch (Exception e) {
			// Any exception is printed and skips the remaining setup steps. A geocoder failure
			// only leaves its one address off.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * Non-static, so points and getResources come from the enclosing activity.
	 */
	class MapOverlay2 extends Overlay {
		
		private Paint innerPaint, borderPaint, textPaint;
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			for (PointExtended P : points) {
				Point screenPts = new Point();
				mapView.getProjection().toPixels(P.p, screenPts);
				// The pin bitmap is decoded again for every point on every draw.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.point);
				// The bitmap's bottom-left corner sits on the projected point: a point at screen
				// (300,400) with a 40-pixel-high pin is drawn from y 360 to 400.
				canvas.drawBitmap(bmp, screenPts.x, screenPts.y - bmp.getHeight(), null);		
		                		                
		                Point selDestinationOffset = new Point();
		                mapView.getProjection().toPixels(P.p, selDestinationOffset);

		                // Setup the info window with the right size & location
		                int INFO_WINDOW_WIDTH = 125;
		                int INFO_WINDOW_HEIGHT = 25;
		                RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
		                // Centers the box horizontally on the point and lifts it above the pin
		                // with a 3-pixel gap. For a point at (300,400) and pin height 40: x =
		                // 300-62 = 238 and y = 400-25-40-3 = 332, so the box spans 238 to 363 by
		                // 332 to 357.
		                int infoWindowOffsetX = selDestinationOffset.x-INFO_WINDOW_WIDTH/2;
		                int infoWindowOffsetY = selDestinationOffset.y-INFO_WINDOW_HEIGHT-bmp.getHeight()-3;
		                infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);

		    			
		                // Draw inner info window
		                canvas.drawRoundRect(infoWindowRect, 5, 5, getInnerPaint());

		                // Draw border for info window
		                canvas.drawRoundRect(infoWindowRect, 5, 5, getBorderPaint());

		                // Draw the MapLocation's name
		                int TEXT_OFFSET_X = INFO_WINDOW_WIDTH/2;
		                int TEXT_OFFSET_Y = 12;
		                // With CENTER alignment, the x of 238+62 = 300 is the text's midpoint,
		                // matching the point. The baseline y is 332+12+3 = 347, inside the
		                // 25-pixel box.
		                canvas.drawText(P.Value, infoWindowOffsetX+TEXT_OFFSET_X,infoWindowOffsetY+TEXT_OFFSET_Y+3, getTextPaint());				
			}//for points
			
			
			return true;
		}
		    /**
		     * @return the inner paint object for our information window
		     */
		    public Paint getInnerPaint() {
		            // Each paint is created on first use and reused for all later draws by this
		            // overlay.
		            if ( innerPaint == null) {
		                    innerPaint = new Paint();
		                    // Alpha 225 of 255 keeps the box slightly see-through over the map.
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
		                    // STROKE draws only the outline, so the border paint adds a 2-pixel
		                    // white edge over the filled box without covering it.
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
