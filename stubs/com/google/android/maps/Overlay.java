// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members that ViewPoint calls.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map, in the order of MapView.getOverlays(). */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
