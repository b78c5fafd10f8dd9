/*
 * Shows one house from the static list kept by FindHauntedHousesActivity on a map. onCreate finds
 * the entry by the "index" extra and turns it and the static last location into microdegree
 * points. It then centres the map on the house and adds a Markers overlay, which draws both flags
 * whenever the map draws.
 */
package com.melverio.find_haunted_houses_2012;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Shows the entry of FindHauntedHousesActivity.liststores at the "index" extra on a map, centred
 * on it with a red flag, and the last location with a blue flag. Without a list it closes.
 */
public class ViewPoint extends MapActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapviewer);

		int index = this.getIntent().getExtras().getInt("index");
		// The list is static and can be null when this screen is rebuilt without the main activity
		// having filled it, so the screen ends before any map is set up.
		if (FindHauntedHousesActivity.liststores == null) {
			finish();
			return;
		}
		store s = FindHauntedHousesActivity.liststores.get(index);
		Location last = FindHauntedHousesActivity.lastlocation;
		// Degrees times 1E6, cast to int, which drops any fraction smaller than a millionth of a
		// degree.
		GeoPoint house = new GeoPoint((int) (s.latitude * 1E6), (int) (s.longitude * 1E6));
		GeoPoint you = new GeoPoint((int) (last.getLatitude() * 1E6), (int) (last.getLongitude() * 1E6));

		MapView map = (MapView) findViewById(R.id.mapview);
		MapController controller = map.getController();
		controller.setZoom(17);
		controller.setCenter(house);
		map.getOverlays().add(new Markers(house, you));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Draws each flag with its foot on its point.
	 */
	class Markers extends Overlay {
		private final GeoPoint house;
		private final GeoPoint you;
		/**
		 * Decoded once per overlay through the enclosing activity's resources, so a Markers can
		 * only be built from a live ViewPoint.
		 */
		private final Bitmap red = BitmapFactory.decodeResource(getResources(), R.drawable.flag_red);
		private final Bitmap blue = BitmapFactory.decodeResource(getResources(), R.drawable.flag_blue);

		Markers(GeoPoint house, GeoPoint you) {
			this.house = house;
			this.you = you;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// The flags have no shadow, so the shadow pass draws nothing.
			if (shadow)
				return;
			// Blue goes first so that the house's red flag lands on top where the two overlap.
			mark(canvas, mapView, you, blue);
			mark(canvas, mapView, house, red);
		}

		private void mark(Canvas canvas, MapView mapView, GeoPoint at, Bitmap flag) {
			android.graphics.Point p = mapView.getProjection().toPixels(at, null);
			// Shifting left by half the width and up by the full height puts the flag's bottom
			// centre on the point: a 24 by 24 flag whose point projects to (200,300) is drawn from
			// (188,276).
			canvas.drawBitmap(flag, p.x - flag.getWidth() / 2, p.y - flag.getHeight(), null);
		}
	}
}
