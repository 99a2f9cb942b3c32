/*
 * Launches the home screen the way the launcher does and checks its tiles, connection alert, exit
 * prompt, wake lock and rotating sponsor strip. launch keeps the controller, so the last test can
 * pause, stop and destroy the screen. Timed behaviour is driven by idling the main looper for set
 * seconds, and background loads by waitFor.
 */
package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import backend.Backend;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its exit prompt and its sponsor strip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	/**
	 * Tile ids in the same order as their screens and their drawables.
	 */
	static final int[] TILES = { R.id.brands, R.id.nearby, R.id.htdeal, R.id.categry, R.id.contactus, R.id.share };

	ActivityController<Newhome> controller;

	Newhome launch() {
		// The package's launcher Intent must name Newhome.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.project.bik");
		assertEquals(Newhome.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(Newhome.class, launch).setup();
		return controller.get();
	}

	@Test
	public void eachTileOpensItsScreenAndTheServiceStarts() {
		Newhome home = launch();
		// Launching the home screen also starts BackgroundService.
		assertEquals(BackgroundService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		Class<?>[] screens = { LogoBrands.class, NearByDeals.class, HotDeals.class, Categories.class, ContactUs.class, Share_App.class };
		for (int i = 0; i < TILES.length; i++) {
			ImageView tile = (ImageView) home.findViewById(TILES[i]);
			// The tiles' drawables are expected at consecutive resource ids from icon3, in TILES
			// order.
			assertEquals(R.drawable.icon3 + i, shadowOf(tile.getDrawable()).getCreatedFromResId());
			tile.performClick();
			assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
		}
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicTakesTheArabTiles() {
		Newhome home = launch();
		int[] arab = { R.drawable.arab_brands, R.drawable.arab_nearbydeal, R.drawable.arab_hotdeal,
				R.drawable.arab_categories, R.drawable.arab_contact, R.drawable.arab_share };
		for (int i = 0; i < TILES.length; i++) {
			assertEquals(arab[i], shadowOf(((ImageView) home.findViewById(TILES[i])).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void offlineShowsConnectionFailedAndTilesOpenOnceOnline() {
		// All networks are marked down before the launch, so the check at start fails.
		network(false);
		Newhome home = launch();
		assertNotNull(alert("Connection Failed", "Internet Connetion not available"));
		// The service is started even while offline.
		assertNotNull(shadowOf(app()).getNextStartedService());
		// Reset so the alert found next comes from the click, not from the launch.
		ShadowDialog.reset();
		home.findViewById(R.id.brands).performClick();
		assertNull(nextActivity());
		assertNotNull(alert("Connection Failed", "Internet Connetion not available"));

		// Once online, the same tile opens its screen without relaunching.
		network(true);
		home.findViewById(R.id.brands).performClick();
		assertEquals(LogoBrands.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void aNotificationWakesTheScreenForAWhile() {
		// onNotification takes a wake lock, which must be released once the clock moves past ten
		// seconds.
		launch().onNotification();
		assertWakeLockLetGo();
	}

	@Test
	public void backAsksToExitAndYesGoesHome() {
		Newhome home = launch();
		home.onBackPressed();
		// No keeps the screen open and starts nothing.
		alert("", "Do you want to exit??").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(home.isFinishing());
		assertNull(nextActivity());

		home.onBackPressed();
		// Yes starts the home Intent and finishes the screen.
		alert("", "Do you want to exit??").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(home.isFinishing());
	}

	@Test
	public void sponsorStripRotatesOpensTheSponsorsSiteAndStopsWithTheScreen() throws Exception {
		Newhome home = launch();
		// Two sponsors have loaded from the server.
		waitFor(() -> home.sponsor_total == 2);
		// Seven seconds of main-looper time let the strip change image; widths 48 and 47 tell the
		// two sponsors apart.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		waitFor(() -> width(home.sponsor) == 48);
		// The sponsor on show is sid 2, whose site lookup fails, so a toast appears and no
		// activity starts.
		assertEquals("http://portal.example/api/GetSponsorUrl.aspx?sid=2", home.sponsr_url);
		home.sponsor.performClick();
		waitFor(() -> "Website not available".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextActivity());

		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		waitFor(() -> width(home.sponsor) == 47);
		home.sponsor.performClick();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent site = nextActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.shoecorner.example", site.getDataString());

		Backend.data().getJSONArray("Sponsors").getJSONObject(0).put("Url", "https://www.shoecorner.example");
		try {
			home.sponsor.performClick();
			waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
			assertEquals("https://www.shoecorner.example", nextActivity().getDataString());
		} finally {
			Backend.data().getJSONArray("Sponsors").getJSONObject(0).put("Url", "www.shoecorner.example");
		}

		// The strip wraps back to the first sponsor.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		waitFor(() -> width(home.sponsor) == 48);

		// After destroy, 21 seconds of looper time must leave the shown sponsor unchanged, so the
		// rotation stops with the screen.
		controller.pause().stop().destroy();
		String shown = home.sponsr_url;
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		assertEquals(shown, home.sponsr_url);
	}
}
