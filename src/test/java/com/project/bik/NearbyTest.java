/*
 * Checks the nearby deals map, the BackgroundService deal watch and the nearby deals list under
 * Robolectric against Backend's data. The map tests place the device, then build NearByDeals, and
 * check its camera and markers, and that location updates end when the screen is destroyed. The
 * service tests start with watch(), which starts BackgroundService and runs its worker looper
 * through settle(). Each later fix() moves the device and runs that looper again, so the service's
 * reaction to each fix can be asserted straight away. Tests that change Backend.data() restore it
 * in finally.
 */
package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The nearby deals map, the background deal watch and the nearby deals list. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends AppTest {

	@Test
	public void mapCentresOnTheDeviceItsMarkersOpenTheirDealsAndItStopsWithTheScreen() {
		placeDevice(25.2532, 55.3330);
		ActivityController<NearByDeals> screen = Robolectric.buildActivity(NearByDeals.class).setup();
		NearByDeals nearby = screen.get();
		GoogleMap map = ((SupportMapFragment) nearby.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(25.2532, map.getCameraTarget().latitude, 1e-9);
		assertEquals(55.3330, map.getCameraTarget().longitude, 1e-9);
		assertEquals(15, map.getZoom(), 0);
		// Markers are added after a background download, so the test waits for both rather than
		// asserting at once.
		waitFor(() -> map.getMarkers().size() == 2);

		Marker books = map.getMarkers().get(1);
		assertEquals("Buy 2 books, get 1 free", books.getTitle());
		assertEquals("at Book Nook", books.getSnippet());
		assertEquals(25.2535, books.getPosition().latitude, 1e-9);
		assertEquals(40, books.getIcon().getBitmap().getWidth());
		// The registered info-window listener is called directly, as a tap on the marker's window
		// would call it.
		map.getOnInfoWindowClickListener().onInfoWindowClick(books);
		assertEquals("15", nextActivity().getStringExtra("DealId"));

		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The activity itself is the LocationListener; once pause, stop and destroy have run, it
		// must be gone from the manager's listeners.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(nearby));
		screen.pause().stop().destroy();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(nearby));
	}

	@Test
	public void aMarkerWhoseIconFailsTakesTheDefaultPin() throws Exception {
		JSONObject shoes = Backend.data().getJSONArray("Deals").getJSONObject(0);
		// Backend answers 404 for a path with no file under stubs, so the icon download for this
		// marker fails.
		shoes.put("MarkerImageURL", "images/missing.png");
		try {
			placeDevice(25.2532, 55.3330);
			NearByDeals nearby = Robolectric.buildActivity(NearByDeals.class).setup().get();
			GoogleMap map = ((SupportMapFragment) nearby.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			waitFor(() -> map.getMarkers().size() == 2);
			// The failed marker ends up with an icon that has no bitmap (the default pin), while
			// the other marker still gets its 40-pixel icon, so one failure does not affect the
			// rest.
			assertNull(map.getMarkers().get(0).getIcon().getBitmap());
			assertEquals(40, map.getMarkers().get(1).getIcon().getBitmap().getWidth());
		} finally {
			shoes.put("MarkerImageURL", "images/marker.png");
		}
	}

	@Test
	public void mapWithoutALocationProviderAsksForGps() {
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled, the GPS alert is asserted without waiting, so the activity
		// must show it during setup.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		Robolectric.buildActivity(NearByDeals.class).setup();
		assertTrue(alert("Enable GPS Service", "Enable GPS from Loacation services") != null);
	}

	/**
	 * Set by watch() and read by settle(), so watch() has to run before fix() or settle().
	 */
	BackgroundService service;

	/** Starts the service and lets its worker thread download the deals. */
	ServiceController<BackgroundService> watch() {
		ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
		service = controller.get();
		// Running the worker looper's queued tasks lets the deals download finish before watch()
		// returns.
		settle();
		return controller;
	}

	void settle() {
		shadowOf(service.worker.getLooper()).idle();
	}

	void fix(double latitude, double longitude) {
		// placeDevice gives the service a new location, and settle() then lets the worker act on
		// it before the test asserts.
		placeDevice(latitude, longitude);
		settle();
	}

	@Test
	public void aFixNearDealsListsThemOnceForEachPlaza() {
		// This fix is far from every deal, so the watch must download and cache the deals without
		// opening a list.
		placeDevice(25.0, 55.0);
		watch();
		// The download is kept in JSONData.json in the app's files directory, the same file the
		// offline test below writes by hand.
		assertTrue(new File(app().getFilesDir(), "JSONData.json").length() > 0);
		assertNull(nextActivity());

		// 144 m north of deal 12, then 144 m south of it: the same plaza, more than 200 m apart.
		fix(25.2544, 55.3331);
		Intent list = nextActivity();
		assertEquals(NearbyDealsGPS.class.getName(), list.getComponent().getClassName());
		// The id string starts with 0, followed by the ids of the deals found in the plaza.
		assertEquals("0,12,15", list.getStringExtra("DealIDs"));
		assertEquals("City Centre Mall", list.getStringExtra("LocationName"));
		// Global collects one entry per deal found, each holding the deal id followed by its promo
		// text.
		List<List<String>> found = ((Global) app()).getNotificationList();
		assertEquals(2, found.size());
		assertEquals("12", found.get(0).get(0));
		assertEquals("30% off all sneakers", found.get(0).get(1));
		assertWakeLockLetGo();
		// A second fix in the same plaza opens nothing, so each plaza is listed once and not once
		// per fix.
		fix(25.2518, 55.3331);
		assertNull(nextActivity());

		// A fix near a different plaza opens a new list with that plaza's deals.
		fix(25.0781, 55.1401);
		assertEquals("0,21,30", nextActivity().getStringExtra("DealIDs"));
	}

	@Test
	public void onlyDealsWithin200MetresCount() {
		placeDevice(25.2531 + 0.0019, 55.3331); // 211 m from deal 12, 174 m from deal 15
		watch();
		assertEquals("0,15", nextActivity().getStringExtra("DealIDs"));
	}

	@Test
	public void aSlowServerDoesNotHoldUpTheStart() throws Exception {
		// DelayMs makes Backend sleep 2 s before each answer; start must still return within 1 s,
		// so the download cannot run on the starting thread.
		Backend.data().put("DelayMs", 2000);
		try {
			long start = System.currentTimeMillis();
			service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
			assertTrue(System.currentTimeMillis() - start < 1000);
		} finally {
			Backend.data().remove("DelayMs");
		}
		// The worker's queued tasks are run only after DelayMs has been removed.
		settle();
	}

	@Test
	public void stoppingTheWatchEndsItsLocationUpdates() {
		placeDevice(25.0, 55.0);
		ServiceController<BackgroundService> watch = watch();
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The service registers itself for location updates, and destroying it must remove that
		// registration.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(service));
		watch.destroy();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(service));
	}

	@Test
	public void withoutADownloadTheWatchReadsTheCacheOrAsksForAFirstDownload() throws Exception {
		network(false);
		placeDevice(25.2532, 55.3330);
		watch();
		// With no network and no cached file, a toast asks for a first download and no list opens.
		assertEquals("Downloading Failed! Internet Connection is required for the first usage.", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());

		// The cached file uses the same fields Backend writes for deal locations (Id, Lat, lng,
		// Promotext, PlazaID, Name), with the trailing newline Backend adds.
		String cached = "[{\"Id\":\"7\",\"Lat\":\"25.2532\",\"lng\":\"55.3330\",\"Promotext\":\"\",\"PlazaID\":\"9\",\"Name\":\"Cached Plaza\"}]\n";
		try (Writer out = new OutputStreamWriter(app().openFileOutput("JSONData.json", Context.MODE_PRIVATE))) {
			out.write(cached);
		}
		watch();
		Intent list = nextActivity();
		assertEquals("0,7", list.getStringExtra("DealIDs"));
		assertEquals("Cached Plaza", list.getStringExtra("LocationName"));
		// An empty Promotext is replaced by a fallback text that ends with the deal id.
		assertEquals("Promotional text not available @ 7", ((Global) app()).getNotificationList().get(0).get(1));

		// Online, but the server fails: the cache is kept and read.
		network(true);
		JSONArray deals = Backend.data().getJSONArray("Deals");
		// With Deals removed, Backend's data lookup throws, handle() turns that into a 404, and
		// the download fails while online.
		Backend.data().remove("Deals");
		try {
			watch();
		} finally {
			Backend.data().put("Deals", deals);
		}
		// The file written above is neither deleted nor overwritten by the failed download, so the
		// same plaza is listed again.
		assertEquals("0,7", nextActivity().getStringExtra("DealIDs"));
	}

	@Test
	public void nearbyListShowsTheDealsUnderThePlazaName() {
		// The intent carries the same extras the watch sends, so the list can be checked without
		// the service.
		Intent intent = new Intent(app(), NearbyDealsGPS.class).putExtra("DealIDs", "0,12,15").putExtra("LocationName", "City Centre Mall");
		NearbyDealsGPS gps = Robolectric.buildActivity(NearbyDealsGPS.class, intent).setup().get();
		assertEquals("City Centre Mall", ((TextView) gps.findViewById(R.id.cat_name)).getText().toString());
		ListView list = (ListView) gps.findViewById(R.id.categrybrandlist);
		// The two ids after the leading 0 give two rows, which fill in after their download.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("Book Nook", ((TextView) list.getChildAt(1).findViewById(R.id.txt4)).getText().toString());
		// A tap on a row's main_layout opens details for that row's deal.
		list.getChildAt(1).findViewById(R.id.main_layout).performClick();
		assertEquals("15", nextActivity().getStringExtra("DealId"));
	}
}
