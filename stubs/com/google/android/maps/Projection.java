// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members that ViewPoint calls.
package com.google.android.maps;

import android.graphics.Point;

/** Web Mercator pixels of 256 << zoom to the world, with the map's centre in the view's middle. */
public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double size = 256.0 * (1 << map.zoom);
		out.x = (int) Math.round(map.getWidth() / 2.0 + (x(in) - x(map.center)) * size);
		out.y = (int) Math.round(map.getHeight() / 2.0 + (y(in) - y(map.center)) * size);
		return out;
	}

	private static double x(GeoPoint p) {
		return p.longitudeE6 / 1E6 / 360 + 0.5;
	}

	private static double y(GeoPoint p) {
		double lat = Math.toRadians(p.latitudeE6 / 1E6);
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}
}
