/*
 * Drives the hot deals screen under Robolectric against the data Backend serves. The tests check
 * four things: pager pages and fragments show their deal and open Detail_deals with that deal's
 * id, an empty deal list gives an alert, and a proximity alert broadcast opens a deal and posts a
 * notification. open() places the device and then waits for the pager's adapter, so the later
 * tests start from a loaded screen. Tests that change Backend.data() put the old value back in a
 * finally block. That object lives as long as the started server, so any later test would
 * otherwise see the change.
 */
package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hot deals pager, its proximity alerts and the hot deal fragments. */
@RunWith(RobolectricTestRunner.class)
public class HotDealsTest extends AppTest {

	/**
	 * Action of the proximity alert PendingIntents the screen registers; the test looks them up
	 * with FLAG_NO_CREATE, which returns null when none matches, so checking never creates one.
	 */
	static final String PROXIMITY = "com.project.bik.action.PROXIMITY_ALERT";

	HotDeals open() {
		// The fix is set before the activity is built so that the screen can read it during setup.
		placeDevice(25.2532, 55.3330);
		HotDeals hot = Robolectric.buildActivity(HotDeals.class).setup().get();
		// The adapter is only set once the deals have loaded, so the test waits on that condition
		// rather than on a fixed delay.
		waitFor(() -> ((ViewPager) hot.findViewById(R.id.pager)).getAdapter() != null);
		return hot;
	}

	@Test
	public void hotDealPagesShowTheirDealAndOpenDetails() {
		ViewPager pager = (ViewPager) open().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Page images arrive from background downloads, so the test polls until at least two pages
		// exist and the first page's image has its expected width.
		waitFor(() -> pager.getChildCount() >= 2 && width((ImageView) pager.getChildAt(0).findViewById(R.id.imagehotdeals)) == 32);
		View page = pager.getChildAt(0);
		waitFor(() -> width((ImageView) page.findViewById(R.id.imagef)) == 36);
		assertEquals("Shoe Corner", ((TextView) page.findViewById(R.id.shopname)).getText().toString());

		page.findViewById(R.id.imagehotdeals).performClick();
		Intent details = nextActivity();
		assertEquals(Detail_deals.class.getName(), details.getComponent().getClassName());
		assertEquals("12", details.getStringExtra("DealId"));
		// The second page's tt_bb1 view also opens details, carrying that page's own deal id
		// rather than the first page's.
		pager.getChildAt(1).findViewById(R.id.tt_bb1).performClick();
		assertEquals("15", nextActivity().getStringExtra("DealId"));
	}

	@Test
	public void hotDealFragmentsShowTheirDealAndOpenDetails() throws Exception {
		// The video URL of deal 1 is replaced only while open() loads the deals, and restored
		// right after; the fragments built below rely on what open() loaded, so they still see the
		// changed URL.
		JSONObject books = Backend.data().getJSONArray("Deals").getJSONObject(1);
		String video = books.getString("VideoURL");
		books.put("VideoURL", "http://youtu.be/bk15vid");
		try {
			open();
		} finally {
			books.put("VideoURL", video);
		}
		// Viewpageradapter is hosted in a bare FragmentActivity so its fragments are checked apart
		// from HotDeals; setCurrentItem(1) and idle() make the pager create the fragment for page
		// 1.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		pager.setId(R.id.pager);
		host.setContentView(pager);
		pager.setAdapter(new Viewpageradapter(host.getSupportFragmentManager()));
		pager.setCurrentItem(1);
		idle();
		assertEquals(3, pager.getAdapter().getCount());
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		assertEquals("Book Nook", ((TextView) page.findViewById(R.id.shopname)).getText().toString());
		waitFor(() -> width((ImageView) page.findViewById(R.id.imagehotdeals)) == 41 && width((ImageView) page.findViewById(R.id.imagef)) == 37);

		page.findViewById(R.id.imagewhit).performClick();
		Intent details = nextActivity();
		assertEquals(Detail_deals.class.getName(), details.getComponent().getClassName());
		assertEquals("15", details.getStringExtra("DealId"));
		// The click also leaves the deal's shop id in the static field on Detail_deals.
		assertEquals("4", Detail_deals.clicked_shop_id);
	}

	@Test
	public void noHotDealsSaysSo() throws Exception {
		JSONArray deals = Backend.data().getJSONArray("Deals");
		Backend.data().put("Deals", new JSONArray());
		try {
			// hotdeal_array is static, so deals loaded by earlier tests are cleared here;
			// otherwise the empty case would not be reached.
			HotDeals.hotdeal_array.clear();
			Robolectric.buildActivity(HotDeals.class).setup();
			waitFor(() -> alert("Sorry", "No Deals available") != null);
		} finally {
			Backend.data().put("Deals", deals);
		}
	}

	@Test
	public void enteringAHotDealsRadiusOpensItAndNotifies() throws Exception {
		open();
		// Alerts are looked up by request code: nothing is registered under 3, while one is
		// expected under 2.
		assertNull(PendingIntent.getBroadcast(app(), 3, new Intent(PROXIMITY), PendingIntent.FLAG_NO_CREATE));
		PendingIntent cafe = PendingIntent.getBroadcast(app(), 2, new Intent(PROXIMITY), PendingIntent.FLAG_NO_CREATE);
		assertNotNull(cafe);
		// Sending with KEY_PROXIMITY_ENTERING set to true imitates the extra LocationManager adds
		// when the device enters an alert's radius.
		cafe.send(app(), 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		idle();

		assertEquals(Detail_deals.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("30", MyListview_adapter.clicked_deal_id);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is checked under id 2, the same number as the request code of the alert
		// that was sent.
		assertNotNull(shadowOf(notifications).getNotification(2));
		assertEquals("Deals Alert!", shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle());
	}
}
