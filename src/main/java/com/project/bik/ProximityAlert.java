/*
 * Handles proximity alert broadcasts. It reads the "message", "id" and "dealid" extras, stores the
 * deal id in MyListview_adapter.clicked_deal_id, starts Detail_deals in a new task, and then posts
 * a notification keyed by the event id. Any exception in onReceive is caught and printed, so a
 * missing extras bundle simply ends the handling.
 */
package com.project.bik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.util.Log;

public class ProximityAlert extends BroadcastReceiver {
	/**
	 * Key of the int extra used as the notification id. When the extra is absent the id is -1.
	 */
	public static final String EVENT_ID_INTENT_EXTRA = "EventIDIntentExtraKey";

	/**
	 * Action of the intent that the notification's PendingIntent launches as an activity.
	 */
	private static final String PROX_ALERT_INTENT = "com.project.bik.action.PROXIMITY_ALERT";

	String companyName,comId,dealid;

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			System.out.println("---- enter on recieve");

			// Also used as the notification id, so a later alert with the same id replaces the
			// earlier notification.
			int eventID = intent.getIntExtra(EVENT_ID_INTENT_EXTRA, -1);

			companyName = intent.getExtras().getString("message");
			comId = intent.getExtras().getString("id");
			dealid = intent.getExtras().getString("dealid");
			
			System.out.println("enter alertt action--"+comId);


			// Only logged. Entering and exiting both go on to open the deal and notify.
			Boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);

			if (entering) {
				Log.d(getClass().getSimpleName(), "entering");
			} else {
				Log.d(getClass().getSimpleName(), "exiting");
			}

			System.out.println("------ potiiiiiii.......");
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			System.out.println("------ potiiiiiii......22.");


			// The static deal id is set before Detail_deals is started.
			MyListview_adapter.clicked_deal_id=dealid;
			Intent notificationIntent = new Intent(context,
					Detail_deals.class);
			// Starting an activity from a receiver's Context requires a new task.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(notificationIntent);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(PROX_ALERT_INTENT), 0);

			System.out.println("------ potiiiiiii.....3333..");
			

			Notification notification = createNotification();
			notification.setLatestEventInfo(context, "Deals Alert!",
					"You are near to " + companyName, contentIntent);

			notificationManager.notify(eventID, notification);
		} catch (Exception e) {
			System.out.println("--- proximitty alert---e--" + e);
		}
	}

	/**
	 * Notification that cancels itself when tapped. It uses the default sound, vibration and
	 * lights, plus a white LED blinking 1500 ms on and 1500 ms off, stamped with the current time.
	 */
	private Notification createNotification() {
		Notification notification = new Notification();

		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		notification.ledARGB = Color.WHITE;
		notification.ledOnMS = 1500;
		notification.ledOffMS = 1500;

		return notification;
	}

}
