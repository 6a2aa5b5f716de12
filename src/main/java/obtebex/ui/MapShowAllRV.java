/*
 * Plots return visits on a map, either all of them or only those in Folders.FolderSelected, chosen
 * by the "Mode" extra of the starting intent. onCreate geocodes each visit's address through
 * MapShowAllBS.found and turns the first match into a microdegree GeoPoint. It adds a
 * PointExtended labelled with the visit's name to the points field, which the inner overlay reads
 * on every draw to paint a pin and a label box. The map then centers on the last resolved visit,
 * with zoom 9 for all visits or 15 for one folder.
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

import obtebex.bl.BLReturnVisit;
import obtebex.bl.PointExtended;
import obtebex.db.DB_ReturnVisits;
import obtebex.ui.returnvisits.Folders;

public class MapShowAllRV extends MapActivity {
	private GeoPoint p;
	/**
	 * Chosen in onCreate: 9 when all visits are shown, 15 for a single folder, since a folder's
	 * visits are usually closer together.
	 */
	private int Zoom;
	private ArrayList<PointExtended> points;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		List<Overlay> listOfOverlays = mapView.getOverlays();
		// These steps run before the try, so the map view is set up even when reading visits later
		// fails.
		listOfOverlays.clear();
		try {
			Geocoder gc = new Geocoder(this);
			points= new ArrayList();	
	        // Stays empty when the intent carries no extras; the inner catch absorbs that case and
	        // the folder branch is then taken.
	        String Mode = "";
			try {
		        Bundle bundle = getIntent().getExtras();
		        Mode = bundle.getString("Mode");
			} catch (Exception e) {}
			ArrayList<BLReturnVisit> ReturnVisits;
			// Only the exact, case-sensitive string "All" selects every visit; any other value,
			// including "", shows the selected folder.
			if(Mode.compareTo("All")==0){
				ReturnVisits = DB_ReturnVisits.Manager(getApplicationContext()).selectAll();
				Zoom = 9;
			}
			else{
				// Reads the static folder selection, so it must have been set before this activity
				// starts.
				ReturnVisits = DB_ReturnVisits.Manager(getApplicationContext()).selectFolder(Folders.FolderSelected);
				Zoom = 15;
			}
			for (BLReturnVisit RV : ReturnVisits) {				
				List<Address> foundAdresses = MapShowAllBS.found(gc, RV.getCompleteAdress());
				// An empty result means the geocoder failed or found nothing; that visit is
				// skipped and the loop continues.
				if(foundAdresses.size()>0){
					Address x = foundAdresses.get(0);
					double lat = x.getLatitude();
					double lon = x.getLongitude();		
					// Scales degrees to truncated integer microdegrees. For example, 40.5 becomes
					// 40500000.
					p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));		
					PointExtended PE = new PointExtended();
					PE.p = p;
					PE.Value = RV.getName();
					points.add(PE);				
				}
			}
			// Added only after the loop, so the overlay draws the finished list.
			MapOverlay2 mapOverlay = new MapOverlay2();
			listOfOverlays.add(mapOverlay);
			MapController mc = mapView.getController();
			// Centers on the last visit resolved in the loop, if any.
			if (p != null) mc.animateTo(p);
			// Applied even with no resolved points, leaving the map at the mode's zoom on its
			// default center.
			mc.setZoom(Zoom);
		}catch (Exception e) {
			// Any failure above is printed, and the steps after the failing call are skipped. A
			// geocoder failure only leaves its one visit off.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * Non-static, so it reads the enclosing activity's points and resources.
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
				canvas.drawBitmap(bmp, screenPts.x, screenPts.y - bmp.getHeight(), null);		
		                		                
		                Point selDestinationOffset = new Point();
		                mapView.getProjection().toPixels(P.p, selDestinationOffset);

		                // Setup the info window with the right size & location
		                int INFO_WINDOW_WIDTH = 125;
		                int INFO_WINDOW_HEIGHT = 25;
		                RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
		                int infoWindowOffsetX = selDestinationOffset.x-INFO_WINDOW_WIDTH/2;
		                // Puts the box 3 pixels above the pin's top. A point at y 400 with a
		                // 40-pixel pin gives 400-25-40-3 = 332.
		                int infoWindowOffsetY = selDestinationOffset.y-INFO_WINDOW_HEIGHT-bmp.getHeight()-3;
		                infoWindowRect.offset(infoWindowOffsetX,infoWindowOffsetY);

		    			
		                // Draw inner info window
		                canvas.drawRoundRect(infoWindowRect, 5, 5, getInnerPaint());

		                // Draw border for info window
		                canvas.drawRoundRect(infoWindowRect, 5, 5, getBorderPaint());

		                // Draw the MapLocation's name
		                int TEXT_OFFSET_X = INFO_WINDOW_WIDTH/2;
		                int TEXT_OFFSET_Y = 12;
		                // The text is centered on the point's x. Its baseline is 15 pixels below
		                // the box top, for example 347 for a box at 332.
		                canvas.drawText(P.Value, infoWindowOffsetX+TEXT_OFFSET_X,infoWindowOffsetY+TEXT_OFFSET_Y+3, getTextPaint());				
			}//for points
			
			
			return true;
		}
		    /**
		     * @return the inner paint object for our information window
		     */
		    public Paint getInnerPaint() {
		            // Created lazily once per overlay and reused on later draws.
		            if ( innerPaint == null) {
		                    innerPaint = new Paint();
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
		                    // STROKE limits this paint to the outline drawn over the filled box.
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
