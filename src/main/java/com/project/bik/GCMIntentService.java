/*
 * Handles push messages and device registration for the app's push channel. Each incoming message
 * goes through handleMessage, which branches on its TypeID extra. TypeID "2" opens one of three
 * promo screens, chosen by which of PromoText and imageUrl are non-empty. Any other TypeID opens
 * the deal detail screen. Both branches then post a notification that reopens the same screen and
 * briefly wake the device. handleRegistration stores the registration id and sends it, with the
 * user's country, e-mail, gender and age, to the server's InsertDevice endpoint as URL-encoded
 * query parameters through an asynchronous AQuery request.
 */
package com.project.bik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GCMIntentService extends GCMBaseIntentService {

	public Newhome nwHome = new Newhome();
	/**
	 * Created at field initialisation with the service as its context; handleMessage later uses
	 * its context for the PendingIntents.
	 */
	AQuery aq = new AQuery(this);
	public GCMIntentService() {
		// The base service receives the sender id from UtilsGcm.GCMSenderId.
		super(UtilsGcm.GCMSenderId);
	}
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 
    
	@Override
	protected void onError(Context arg0, String registrationId) {
		Log.e("", "error registration id : " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// All message handling is delegated, so onMessage itself holds no logic.
		handleMessage(context, intent);


	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(context.toString(), "REG ID=" + registrationId);
	}

	@Override
	protected void onUnregistered(Context arg0, String registrationId) {


	}

	@SuppressWarnings("deprecation")
	private void handleMessage(Context context, Intent intent) {
		// TypeID must be present; getStringExtra returns null for a missing extra, and calling
		// equals on it throws outside any catch.
		String ser=intent.getStringExtra("TypeID");
		Intent notificationIntent =null;
		if(ser.equals("2")){
		try{
			if(!intent.getStringExtra("PromoText").equals("")&&intent.getStringExtra("imageUrl").equals("")){
			notificationIntent =new Intent(context,PushText.class);
			notificationIntent.putExtra("PromoText",intent.getStringExtra("PromoText"));
			notificationIntent.putExtra("URL",intent.getStringExtra("URL"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(notificationIntent);
			}
			
			
			else if(intent.getStringExtra("PromoText").equals("")&&!intent.getStringExtra("imageUrl").equals("")){
			notificationIntent =new Intent(context,PushImage.class);
			notificationIntent.putExtra("imageUrl",intent.getStringExtra("imageUrl"));
			notificationIntent.putExtra("PromoText",intent.getStringExtra("PromoText"));
			notificationIntent.putExtra("Title",intent.getStringExtra("Title"));
			notificationIntent.putExtra("Ticker",intent.getStringExtra("Ticker"));
			notificationIntent.putExtra("URL",intent.getStringExtra("URL"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(notificationIntent);
			}
			
			
			else if(!intent.getStringExtra("PromoText").equals("")&&!intent.getStringExtra("imageUrl").equals("")){
			 notificationIntent =new Intent(context,PushImageText.class);
			notificationIntent.putExtra("imageUrl",intent.getStringExtra("imageUrl"));
			notificationIntent.putExtra("PromoText",intent.getStringExtra("PromoText"));
			notificationIntent.putExtra("Title",intent.getStringExtra("Title"));
			notificationIntent.putExtra("Ticker",intent.getStringExtra("Ticker"));
			notificationIntent.putExtra("URL",intent.getStringExtra("URL"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(notificationIntent);
			}
			
			NotificationManager mNotificationManager = (NotificationManager) 
					getSystemService(Context.NOTIFICATION_SERVICE); 
			 // setFlags replaces, rather than adds to, the NEW_TASK and CLEAR_TASK flags. The
			 // activity has already been started with those, so the reused Intent now only carries
			 // the flags meant for the notification's PendingIntent.
			 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
			// extras, so an older notification's tap follows the newest message's data.
			PendingIntent contentIntent = PendingIntent.getActivity(aq
					.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification noti = new NotificationCompat.Builder(this)
			.setContentTitle(intent.getStringExtra("PromoText"))
			.setContentText(intent.getStringExtra("Title"))
			.setSmallIcon(R.drawable.icon)
			.setTicker(intent.getStringExtra("Ticker"))
			.setDefaults(23)
			.setVibrate(new long[] { 100, 100, 200, 500 })
			.setContentIntent(contentIntent).build();
			// Fixed id 1, so each push replaces the previously shown notification instead of
			// stacking.
			mNotificationManager.notify(1, noti);
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
			// The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when the message
			// arrives.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG"); 
			// The timeout makes the lock release itself after 10 seconds; no explicit release call
			// is needed.
			wl.acquire(10000);
			
		}
		catch(Exception e){
		}
		}else{
			NotificationManager mNotificationManager = (NotificationManager) 
					getSystemService(Context.NOTIFICATION_SERVICE); 
			long[] pattern = { 100, 100, 200, 500 };
			// This branch has no try, so a missing DealId or PromoText extra throws out of
			// handleMessage.
			notificationIntent = new Intent(context, Detail_deals.class);
			notificationIntent.putExtra(
					"DealId",
					intent.getStringExtra("DealId").equals("") ? "0"
							: intent.getStringExtra("DealId"));
			notificationIntent.putExtra(
					"PromoText",
					intent.getStringExtra("PromoText"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(notificationIntent);
			String title = context.getString(R.string.app_name);
			 // A fresh Intent is built because the first one was handed to startActivity with
			 // task-clearing flags. This one carries the single-top flags used for the
			 // notification tap.
			 notificationIntent = new Intent(context, Detail_deals.class);
			notificationIntent.putExtra(
					"DealId",
					intent.getStringExtra("DealId").equals("") ? "0"
							: intent.getStringExtra("DealId"));
			notificationIntent.putExtra(
					"PromoText",
					intent.getStringExtra("PromoText").equals("") ? ""
							: intent.getStringExtra("PromoText"));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(aq
					.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification noti = new NotificationCompat.Builder(this)
			.setContentTitle("Acme Deals")
			.setContentText(title)
			.setSmallIcon(R.drawable.icon)
			.setTicker("new deal at Acme")
			.setDefaults(21)
			.setVibrate(pattern).setContentIntent(contentIntent).build();
			// Shares id 1 with the TypeID "2" branch, so deal and promo notifications replace each
			// other.
			mNotificationManager.notify(1, noti);
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG"); 
			wl.acquire(10000);
		}
		
	}


	/**
	 * Records the id in the static UtilsGcm.registrationId before the request is sent, so the id
	 * is stored even if the server call fails.
	 */
	public void handleRegistration(final Context context, String id,String country,String Email, String Gender, String Age) {
		UtilsGcm.registrationId = id;
		Log.e("", "registration id : " + id);

		AQuery aq = new AQuery(this);
		AjaxCallback<JSONArray> cb = new AjaxCallback<JSONArray>() {

			@Override
			public void callback(String url, JSONArray object,
					AjaxStatus status) {

				// A null object covers both a failed request and a response that did not parse as
				// a JSON array. A non-null array is accepted without inspecting its contents.
				if (object != null) {
				
				}
				else 
				{
					Log.e("ERROR", "Failed to register on server");
				}

			}
		};

		String URL = "http://deals.example/API/InsertDevice.aspx?id="+encodeParam(id)+"&country="+encodeParam(country)+"&Email="+encodeParam(Email)+"&Gender="+encodeParam(Gender)+"&age="+encodeParam(Age);
		// AQuery performs the request asynchronously and calls cb later, so this method returns
		// before the server answers.
		aq.ajax(URL,JSONArray.class, cb);

	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null argument into the text "null", which is then sent as
			// that literal value. Spaces become "+" and reserved characters become %XX escapes.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this wraps a checked
			// exception that cannot occur in practice.
			throw new IllegalStateException(e);
		}
	}

	private void SavePreferences(String key, String value) 
	{

	}




}
