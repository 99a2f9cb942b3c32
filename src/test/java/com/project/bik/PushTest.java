/*
 * Checks the push path and the push screens under Robolectric. push() sends the GCM receive
 * broadcast, takes the service the receiver started, runs GCMIntentService until it stops itself,
 * and returns the activity it launched. The first test checks which screen each TypeID and mix of
 * content opens, and what the notification with id 1 shows. The other tests start the push screens
 * directly, and check that device registration reaches Backend's device list.
 */
package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Push messages, the push screens and device registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	/** Delivers a GCM message as the device does: a broadcast, then the service the receiver starts. */
	Intent push(String typeId, String promoText, String imageUrl, String dealId) {
		// The category is the app's package, and the extras imitate a GCM message's data; the URL
		// has no scheme, which the image screens below deal with.
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.project.bik")
				.putExtra("TypeID", typeId).putExtra("PromoText", promoText).putExtra("imageUrl", imageUrl)
				.putExtra("DealId", dealId).putExtra("URL", "www.acme.example").putExtra("Title", "Acme").putExtra("Ticker", "New"));
		idle();
		// The receiver starts the service and does not handle the message itself;
		// getNextStartedService takes the next intent from Robolectric's record of started
		// services.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// The service is built from the started intent so that it sees the same extras.
		GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1).get();
		// Handling ends when the service stops itself, so the test waits for that before reading
		// the launched activity.
		waitFor(() -> shadowOf(gcm).isStoppedBySelf());
		return nextActivity();
	}

	@Test
	public void pushKindsOpenTheirScreens() {
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// For TypeID 2 the screen depends on which content is non-empty: text only gives PushText,
		// image only gives PushImage, and both give PushImageText.
		Intent text = push("2", "Half price today", "", "");
		assertEquals(PushText.class.getName(), text.getComponent().getClassName());
		assertEquals("Half price today", text.getStringExtra("PromoText"));
		assertEquals("www.acme.example", text.getStringExtra("URL"));
		// For TypeID 2 the notification title is the promo text; for TypeID 1 it is the Title
		// extra followed by "Deals".
		assertEquals("Half price today", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
		assertWakeLockLetGo();

		Intent image = push("2", "", "~/images/push.png", "");
		assertEquals(PushImage.class.getName(), image.getComponent().getClassName());
		assertEquals("~/images/push.png", image.getStringExtra("imageUrl"));

		Intent both = push("2", "Half price today", "~/images/push.png", "");
		assertEquals(PushImageText.class.getName(), both.getComponent().getClassName());
		assertEquals("Half price today", both.getStringExtra("PromoText"));

		Intent deal = push("1", "", "", "15");
		assertEquals(Detail_deals.class.getName(), deal.getComponent().getClassName());
		assertEquals("15", deal.getStringExtra("DealId"));
		assertEquals("Acme Deals", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
		assertWakeLockLetGo();
		// An empty DealId becomes "0" in the intent that opens details.
		assertEquals("0", push("1", "", "", "").getStringExtra("DealId"));
		// A tap on the notification opens the latest deal, not the first one.
		assertEquals("0", shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getStringExtra("DealId"));
	}

	/**
	 * The image path is fixed; only the text and URL vary between the screen tests.
	 */
	static Intent pushScreen(Class<? extends Activity> screen, String promoText, String url) {
		return new Intent(app(), screen).putExtra("PromoText", promoText).putExtra("imageUrl", "~/images/push.png").putExtra("URL", url);
	}

	@Test
	public void pushTextShowsItsTextOrKeepsItsOwn() {
		PushText text = Robolectric.buildActivity(PushText.class, pushScreen(PushText.class, "Half price today", "")).setup().get();
		assertEquals("Half price today", ((TextView) text.findViewById(R.id.tvPushTextOnly)).getText().toString());
		text.findViewById(R.id.btnClosePushText).performClick();
		assertTrue(text.isFinishing());

		PushText empty = Robolectric.buildActivity(PushText.class, pushScreen(PushText.class, "", "")).setup().get();
		// An empty PromoText leaves the screen showing its own default text.
		assertEquals("New deals are waiting for you.", ((TextView) empty.findViewById(R.id.tvPushTextOnly)).getText().toString());
	}

	@Test
	public void pushImageScreensDownloadFromThePortalAndOpenTheirPage() {
		PushImage image = Robolectric.buildActivity(PushImage.class, pushScreen(PushImage.class, "", "www.acme.example")).setup().get();
		// The image is downloaded in the background, so the test waits for its width instead of
		// asserting at once.
		waitFor(() -> width((ImageView) image.findViewById(R.id.ivPushImageOnly)) == 49);
		image.findViewById(R.id.btnViewPushImage).performClick();
		assertEquals("http://www.acme.example", nextActivity().getDataString());
		image.findViewById(R.id.btnClosePushImage).performClick();
		assertTrue(image.isFinishing());

		PushImageText both = Robolectric.buildActivity(PushImageText.class, pushScreen(PushImageText.class, "Half price today", ""))
				.setup().get();
		assertEquals("Half price today", ((TextView) both.findViewById(R.id.tvPushImageText)).getText().toString());
		waitFor(() -> width((ImageView) both.findViewById(R.id.ivPushImageText)) == 49);
		both.findViewById(R.id.btnViewPushImageText).performClick();
		// An empty URL gives a toast and starts no activity.
		assertEquals("Page not Available", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		both.findViewById(R.id.btnClosePushImageText).performClick();
		assertTrue(both.isFinishing());
	}

	@Test
	public void registrationRecordsTheDeviceOnTheServer() {
		// The list is counted first so the new device is read at the index just past it, whatever
		// earlier tests have added.
		int known = Backend.devices().size();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		// Calling handleRegistration directly skips GCM's own registration step.
		service.handleRegistration(app(), "reg-42", "United Arab Emirates", "jane@acme.com", "Female", "25-34");
		waitFor(() -> Backend.devices().size() > known);
		// Backend stores the query parameters as they arrive, so these keys are the parameter
		// names the app sends.
		Map<String, String> device = Backend.devices().get(known);
		assertEquals("reg-42", device.get("id"));
		assertEquals("United Arab Emirates", device.get("country"));
		assertEquals("jane@acme.com", device.get("Email"));
		assertEquals("Female", device.get("Gender"));
		assertEquals("25-34", device.get("age"));
		// Registration also keeps the id in the static field on UtilsGcm.
		assertEquals("reg-42", UtilsGcm.registrationId);
	}
}
