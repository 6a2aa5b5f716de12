// Stand-in for the Google Maps add-on's MapView, which no package registry serves. It shows no
// map tiles: it keeps its overlays and draws them, shadow pass first, over a plain background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long when = getDrawingTime();
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, true, when);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false, when);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
