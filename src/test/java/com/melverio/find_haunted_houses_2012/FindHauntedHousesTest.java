/*
 * Drives the app end to end under Robolectric. Each test launches FindHauntedHousesActivity, feeds
 * it a GPS fix through the shadow location manager or a zip through the Zipcode screen, and then
 * reads the shown list, dialogs and started intents. Helpers chain the screens: detailsOf taps a
 * row and opens the Details screen it starts, and the website, directions and map tests go on from
 * there. Static activity state is cleared before every test. The looper must be idled after each
 * simulated event so posted callbacks run before the asserts.
 */
package com.melverio.find_haunted_houses_2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * Each job of the app from its launcher, on the shipped assets.
 */
@RunWith(RobolectricTestRunner.class)
public class FindHauntedHousesTest {
	/**
	 * Kept so tests can recreate, pause or destroy the activity; main must be read again from it
	 * after any recreate.
	 */
	ActivityController<FindHauntedHousesActivity> controller;
	FindHauntedHousesActivity main;
	/**
	 * Shadow of the activity's location manager, used to inject fixes and to switch the provider
	 * off and on.
	 */
	ShadowLocationManager gps;

	@Before
	public void start() {
		// The activity keeps its state in static fields, which outlive a test.
		FindHauntedHousesActivity.lastlocation = null;
		FindHauntedHousesActivity.liststores = null;
		FindHauntedHousesActivity.mlocManager = null;
		// setup() runs create, start and resume, so the spinner and the GPS listener already exist
		// when this returns.
		controller = Robolectric.buildActivity(FindHauntedHousesActivity.class).setup();
		main = controller.get();
		gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * A GPS-provider fix with only latitude and longitude set.
	 */
	static Location at(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}

	/**
	 * Null until the activity sets an adapter; the zip test relies on this to tell that no list
	 * was shown.
	 */
	ListAdapter list() {
		return ((ListView) main.findViewById(R.id.listView1)).getAdapter();
	}

	String rowText(int position, int id) {
		// The row is asked from the adapter afresh on each call rather than read from the screen,
		// so no layout pass is needed.
		View row = list().getView(position, null, null);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String[] names() {
		// Names in adapter order, read from each row's textView1.
		String[] names = new String[list().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = rowText(i, R.id.textView1);
		return names;
	}

	/** Salem, MA: Lizzie Borden's featured house 58 miles off comes before the house next door. */
	void fixInSalem() {
		// Idling afterwards lets whatever the listener posted to the main thread run before the
		// caller asserts.
		gps.simulateLocation(at(42.5195, -70.8967));
		ShadowLooper.idleMainLooper();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent targets the expected screen before building it, so a wrong target
		// fails here instead of as a missing view later.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	Details detailsOf(String name) {
		for (int i = 0; i < list().getCount(); i++)
			if (rowText(i, R.id.textView1).equals(name))
				list().getView(i, null, null).performClick();
		return open(Details.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void startOpensBothDatabasesAndWaitsForGps() {
		// Both helpers are static on the activity and are already open after setup, with their
		// database files present under these names.
		assertTrue(FindHauntedHousesActivity.bbHelper.data.isOpen());
		assertTrue(FindHauntedHousesActivity.zipbbHelper.data.isOpen());
		assertTrue(main.getDatabasePath("stores18092013.db").exists());
		assertTrue(main.getDatabasePath("zipcode.sqlite").exists());
		assertTrue(gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(FindHauntedHousesActivity.mlocListener));
		// The spinner stays the latest dialog until a fix or the timeout replaces it.
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("Searching for your location ...", shadowOf(spinner).getMessage().toString());
	}

	@Test
	public void firstFixListsFeaturedNearbyFirstThenNearestOthers() {
		fixInSalem();
		// A fix dismisses the spinner.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(java.util.Arrays.asList("Lizzie Borden House", "Joshua Ward House", "Amityville Horror House",
				"Franklin Castle", "Sorrel-Weed House", "Lemp Mansion", "Villisca Axe Murder House", "LaLaurie Mansion",
				"The Myrtles Plantation", "Whaley House", "Winchester Mystery House"), java.util.Arrays.asList(names()));
		// The distance text is formatted differently by range: a whole number for the far row and
		// two decimals for the near one.
		assertEquals("58 miles", rowText(0, R.id.textView3));
		assertEquals("0.11 miles", rowText(1, R.id.textView3));
		assertEquals("Scene of the 1892 axe murders of Andrew and Abby Borden.", rowText(0, R.id.textView2));
		// imageView1 marks featured rows: it is shown on rows 0 and 8 and gone on row 1, so being
		// featured alone does not move a row to the top.
		assertEquals(View.VISIBLE, list().getView(0, null, null).findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, list().getView(1, null, null).findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.VISIBLE, list().getView(8, null, null).findViewById(R.id.imageView1).getVisibility());

		// A later fix far away keeps the same list object and order, so only the first fix builds
		// the list.
		List<store> shown = FindHauntedHousesActivity.liststores;
		gps.simulateLocation(at(37.3163, -121.9356));
		ShadowLooper.idleMainLooper();
		assertSame(shown, FindHauntedHousesActivity.liststores);
		assertEquals("Lizzie Borden House", names()[0]);
	}

	/**
	 * Acts like leaving with back: finish, then the lifecycle calls that follow it.
	 */
	void back() {
		main.finish();
		controller.pause().stop().destroy();
	}

	@Test
	public void rotationAndReopeningKeepTheSearchGoing() {
		// After a rotation the spinner belongs to the new instance, and a fix reaching that
		// instance still fills its list.
		controller.recreate();
		main = controller.get();
		assertSame(main, ((ProgressDialog) ShadowDialog.getLatestDialog()).getOwnerActivity());
		fixInSalem();
		assertEquals(11, list().getCount());
		// A second recreate keeps the 11 rows without a new fix.
		controller.recreate();
		main = controller.get();
		assertEquals(11, list().getCount());

		back();
		controller = Robolectric.buildActivity(FindHauntedHousesActivity.class).setup();
		main = controller.get();
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertSame(main, spinner.getOwnerActivity());
		back();
		// Ten seconds is the timeout seen in the next test; because the latest dialog is still the
		// old spinner, the closed activity showed no timeout alert.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertSame(spinner, ShadowDialog.getLatestDialog());
		controller = Robolectric.buildActivity(FindHauntedHousesActivity.class).setup();
		main = controller.get();
		// A fresh launch after all this still reacts to a fix.
		fixInSalem();
		assertEquals(11, list().getCount());
	}

	@Test
	public void noFixIn10SecondsAsksAgainOrOpensZipcode() {
		// Just before ten seconds only the spinner is up; one more second brings the timeout
		// alert.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Timeout when getting your location?", shadowOf(alert).getMessage().toString());
		// The negative button waits another ten seconds and then asks again with a new alert,
		// while the positive one starts Zipcode for a result.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != alert && again.isShowing());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Zipcode.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Types the zip on the Zipcode screen that the menu opens, and hands its answer back. */
	void enterZip(String zip, int button) {
		// The menu item starts Zipcode for a result, and open checks that target before building
		// the screen.
		shadowOf(main).clickMenuItem(R.id.itemzipcode);
		Zipcode screen = open(Zipcode.class, shadowOf(main).getNextStartedActivityForResult().intent);
		((EditText) screen.findViewById(R.id.editText1)).setText(zip);
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// Hands the screen's result code and intent back as if Zipcode had returned, so the
		// activity's result handling runs with what the button set.
		shadowOf(main).receiveResult(new Intent(main, Zipcode.class), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@Test
	public void zipcodeListsHousesFromThatZip() {
		// 00000 is not in the zip table and Cancel returns nothing, so in both cases no list is
		// set.
		enterZip("00000", R.id.btOK);
		assertNull(list());
		enterZip("95128", R.id.btCancel);
		assertNull(list());
		enterZip("95128", R.id.btOK);
		// A known zip becomes the last location with the zip's coordinates, and the list is sorted
		// from there, nearest first, with the Fall River house at index 9.
		assertEquals(37.3163, FindHauntedHousesActivity.lastlocation.getLatitude(), 1e-9);
		assertEquals(-121.9356, FindHauntedHousesActivity.lastlocation.getLongitude(), 1e-9);
		assertEquals("Winchester Mystery House", names()[0]);
		assertEquals("0.86 miles", rowText(0, R.id.textView3));
		assertEquals("Whaley House", names()[1]);
		assertEquals("Lizzie Borden House", names()[9]);
		// An unknown zip after a known one leaves the earlier list in place.
		enterZip("00000", R.id.btOK);
		assertEquals("Winchester Mystery House", names()[0]);
		// Zips are kept as text: a leading zero is part of the zip.
		assertEquals(41.6883, FindHauntedHousesActivity.zipbbHelper.FindLocationByZip("02721").getLatitude(), 1e-9);
	}

	@Test
	public void rowTapShowsDetails() {
		fixInSalem();
		Details details = detailsOf("Lizzie Borden House");
		assertEquals("Lizzie Borden House", ((TextView) details.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Visit www.lizzie-borden.com or call ahead.", ((TextView) details.findViewById(R.id.textView2)).getText().toString());
		assertEquals("Scene of the 1892 axe murders of Andrew and Abby Borden.", ((TextView) details.findViewById(R.id.textView3)).getText().toString());
		// store.zipcode is an int, so the detail text shows 2721 without the leading zero that the
		// zip table keeps.
		assertEquals("230 Second St, Fall River, MA\nzipcode:\t2721", ((TextView) details.findViewById(R.id.textView4)).getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, detailsOf("Joshua Ward House").findViewById(R.id.imageView1).getVisibility());

		// Restored after the process was killed, with no list to show from.
		FindHauntedHousesActivity.liststores = null;
		// Index 0 is a valid position, yet both screens finish because the static list is null.
		Intent restored = new Intent(main, Details.class).putExtra("index", 0);
		assertTrue(Robolectric.buildActivity(Details.class, restored).setup().get().isFinishing());
		restored.setClass(main, ViewPoint.class);
		assertTrue(Robolectric.buildActivity(ViewPoint.class, restored).setup().get().isFinishing());
	}

	/**
	 * Null when the Details screen hides its website button; otherwise the data of the ACTION_VIEW
	 * intent that the button starts.
	 */
	String website(String name) {
		Details details = detailsOf(name);
		Button website = (Button) details.findViewById(R.id.button2);
		if (website.getVisibility() != View.VISIBLE)
			return null;
		website.performClick();
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void websiteButtonOpensTheLinkInTheInfo() {
		fixInSalem();
		assertEquals("http://www.lizzie-borden.com", website("Lizzie Borden House"));
		assertEquals("http://www.myrtlesplantation.com", website("The Myrtles Plantation"));
		// A house whose info has no web address gets no visible button.
		assertNull(website("Joshua Ward House"));
	}

	@Test
	public void directionsRunFromTheLastLocationToTheHouse() {
		fixInSalem();
		Details details = detailsOf("Lizzie Borden House");
		details.findViewById(R.id.button3).performClick();
		Intent directions = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions link takes saddr from the Salem fix and daddr from the house's stored
		// coordinates.
		assertEquals("http://maps.google.com/maps?saddr=42.5195,-70.8967&daddr=41.6995,-71.1556", directions.getDataString());
	}

	@Test
	public void mapCentresOnTheHouseAndMarksTheLastLocation() {
		fixInSalem();
		Details details = detailsOf("Lizzie Borden House");
		details.findViewById(R.id.button1).performClick();
		ViewPoint map = open(ViewPoint.class, shadowOf(details).getNextStartedActivity());
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// Without a layout the view's width and height are 0, and the projection would put the
		// centre at (0,0).
		view.layout(0, 0, 400, 600);
		// The house is the map centre, so it projects to the middle of the 400 by 600 view.
		android.graphics.Point centre = view.getProjection().toPixels(new com.google.android.maps.GeoPoint(41699500, -71155600), null);
		assertEquals(200, centre.x);
		assertEquals(300, centre.y);

		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		// (188,276) is the red flag's top left corner: 12 pixels left of and 24 pixels above the
		// centre, that is half its width and its full height; for the blue flag only the fact that
		// it is drawn is checked.
		assertTrue(drawn, drawn.contains("drawable/flag_red at (188,276)"));
		assertTrue(drawn, drawn.contains("drawable/flag_blue"));
	}

	@Test
	public void gpsTogglesToastAndPauseStopsUpdates() {
		// Switching the provider off and then on shows a toast each time.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		assertEquals("Gps Disabled", ShadowToast.getTextOfLatestToast());
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowLooper.idleMainLooper();
		assertEquals("Gps Enabled", ShadowToast.getTextOfLatestToast());
		// Pausing removes every location listener, and resuming registers mlocListener again.
		controller.pause();
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertTrue(gps.getLocationUpdateListeners().contains(FindHauntedHousesActivity.mlocListener));
	}
}
