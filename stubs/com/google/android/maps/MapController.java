// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members that ViewPoint calls.
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}

	public int setZoom(int zoomLevel) {
		map.zoom = zoomLevel;
		map.invalidate();
		return map.zoom;
	}
}
