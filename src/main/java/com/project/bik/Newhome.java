/*
 * Home screen with six tiles, each of which opens another screen only while some network is
 * connected, plus a sponsor logo that rotates. onCreate wires the tiles, starts BackgroundService
 * and runs GetSponsorCount. Its onPostExecute keeps the downloaded count and starts a
 * self-restarting CountDownTimer. Every 7 seconds the timer loads the logo for the current sponsor
 * id through the shared ImageLoader, stores that id's URL lookup address in sponsr_url, and counts
 * the id down. Tapping the logo runs GetSponsorWeb on that address, and goToUrl opens the result
 * in the browser. onDestroy cancels the timer, and the back key asks before leaving for the
 * launcher.
 */
package com.project.bik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import imageloader.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Newhome extends Activity {

	ImageView brand, nearby, htdeals,categry,contactus,share;

	/**
	 * i is a step counter that the timer advances and wraps. sponsor_total holds the downloaded
	 * count so that sponsor_count can be reset to it once the countdown reaches zero.
	 */
	int i=0,sponsor_total=0;
	int chknot;
	String devtock;
	/**
	 * Loads sponsor logos into the sponsor view. Its cache is cleared when the user confirms exit.
	 */
	ImageLoader sponser_imageadaptor;

	ImageView sponsor;
	Timer myTimer;
	/**
	 * Created in GetSponsorCount.onPostExecute and cancelled in onDestroy. It stays null unless
	 * the count download finishes while its dialog is still showing.
	 */
	CountDownTimer sponsorTimer;

	// for sponsers
	int sponsor_count;
	/**
	 * Address for the sponsor now on screen, rebuilt on each rotation step. While it is empty, a
	 * tap on the logo does nothing.
	 */
	String sponsr_url="";

	private long splashTime =5000;
	private boolean splashActive = true;
	private boolean paused = false;
	private long ms = 0; 
	private String deviceStatus = "True";

	private GCMIntentService gcmIntent = null;

    AppPrefes appPrefs;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.finalhome);

		gcmIntent = new GCMIntentService();

		brand = (ImageView) findViewById(R.id.brands);
		nearby = (ImageView) findViewById(R.id.nearby);
		htdeals = (ImageView) findViewById(R.id.htdeal);
		categry=(ImageView)findViewById(R.id.categry);
		contactus=(ImageView)findViewById(R.id.contactus);
		sponsor = (ImageView) findViewById(R.id.image_sponsor);
		share = (ImageView) findViewById(R.id.share);

		// The language resource selects the tile artwork. When it equals "arab", all six tiles
		// switch to the Arabic drawables; any other value keeps the layout's own images.
		String langcheck = getResources().getString(R.string.language);

        if (langcheck.equals("arab")) {

            System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

            brand.setImageResource(R.drawable.arab_brands);
            nearby.setImageResource(R.drawable.arab_nearbydeal);
            htdeals.setImageResource(R.drawable.arab_hotdeal);
            categry.setImageResource(R.drawable.arab_categories);
            contactus.setImageResource(R.drawable.arab_contact);
            share.setImageResource(R.drawable.arab_share);
        }


		sponser_imageadaptor = new ImageLoader(this);

		// Starting offline only shows a dialog; the rest of onCreate still runs, so the tiles and
		// the sponsor request are set up either way.
		if (!isNetworkAvailable(Newhome.this)) {
			simplealert("Connection Failed",
					"Internet Connetion not available");
		}

		appPrefs = new AppPrefes(Newhome.this, "DataPrefs");
		appPrefs.getData("first");

		// Listeners are attached even when started offline. Each tap rechecks connectivity before
		// opening its screen, so the tiles work once a network comes back.
		brand.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!isNetworkAvailable(Newhome.this)) {
					simplealert("Connection Failed",
							"Internet Connetion not available");
				} else {

					Intent i = new Intent(Newhome.this, LogoBrands.class);
					startActivity(i);

				}
			}
		});
		nearby.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!isNetworkAvailable(Newhome.this)) {
					simplealert("Connection Failed",
							"Internet Connetion not available");
				} else {


					Intent i = new Intent(Newhome.this, NearByDeals.class);
					startActivity(i);

				}
			}
		});
		htdeals.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!isNetworkAvailable(Newhome.this)) {
					simplealert("Connection Failed",
							"Internet Connetion not available");
				} else {

					Intent i = new Intent(Newhome.this, HotDeals.class);
					startActivity(i);

				}
			}
		});
		categry.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!isNetworkAvailable(Newhome.this)) {
					simplealert("Connection Failed",
							"Internet Connetion not available");
				} else {

					Intent i = new Intent(Newhome.this, Categories.class);
					startActivity(i);

				}
			}
		});
		contactus.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!isNetworkAvailable(Newhome.this)) {
					simplealert("Connection Failed",
							"Internet Connetion not available");
				} else {

					Intent i = new Intent(Newhome.this, ContactUs.class);
					startActivity(i);

				}
			}
		});

		share.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (!isNetworkAvailable(Newhome.this)) {
					simplealert("Connection Failed",
							"Internet Connetion not available");
				} else {

					Intent i = new Intent(Newhome.this, Share_App.class);
					startActivity(i);

				}
			}
		});


		// Starts the background service each time this screen is created. A service that is
		// already running gets another start command rather than a second instance.
		startService(new Intent(Newhome.this, BackgroundService.class));

		// get sponsor count
		String url = "http://portal.example/api/GetSponsorCount.aspx";
		// The count is fetched off the main thread. The logo rotation begins only after this task
		// finishes.
		new GetSponsorCount(Newhome.this).execute(url);
		

	}
	private void doGcmRegistration(){
	}

	@Override
	public void onBackPressed() {

		// Back does not finish the screen directly; the Yes/No dialog decides.
		alert("", "Do you want to exit??");

	}

	@Override
	protected void onDestroy() {
		// GCM cleanup and the end of the logo rotation run before the activity is torn down by super.
		GCMRegistrar.onDestroy(getApplicationContext());
		// The timer exists only if the count task reached its post-execute step with the dialog
		// showing, so it can still be null here.
		if (sponsorTimer != null) {
			sponsorTimer.cancel();
		}
		super.onDestroy();
	}

	public void onNotification() {

		// Clears the received flag and turns the screen on for ten seconds with a full wake lock.
		UtilsGcm.notificationReceived = false;
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "TAG");
		// Acquiring with a timeout releases the lock by itself after 10000 ms. ON_AFTER_RELEASE
		// keeps the screen lit briefly after that.
		wakeLock.acquire(10000);

	}

	/**
	 * Yes launches the launcher's home screen, clears the logo cache and finishes this activity.
	 * No only closes the dialog, so the screen keeps running.
	 */
	public void alert(String title, String msg) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		// Set up Yes button
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						 Intent intent = new Intent(Intent.ACTION_MAIN);
						    intent.addCategory( Intent.CATEGORY_HOME );
						    // The home intent needs its own task, because the launcher does not
						    // belong to this app's task.
						    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						    startActivity(intent);
						
						sponser_imageadaptor.clearCache();
						finish();
					}
				});

		// Set up No button
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();

	}

	/**
	 * Single OK button with no listener, so the press just dismisses the dialog and nothing else
	 * happens.
	 */
	public void simplealert(String title, String msg) {

		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(title);
		al.setMessage(msg);
		al.setNeutralButton("OK", null);

		al.show();
	}

	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. It returns false
	 * when there is no ConnectivityManager, the array is null, or no entry is connected. It is
	 * static so any Context can use it.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean connected = false;
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {NetworkInfo[] networkInfo = conMgr.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
						break;
					}
				}
			}
			}
		return connected;
	}

	///////////// Get SponsorCount //////////////

	class GetSponsorCount extends AsyncTask<String, Void, Boolean> {

		private Context context;
		private ProgressDialog dialog;

		/**
		 * The progress dialog is built on the passed activity up front. onPreExecute shows it, and
		 * onPostExecute depends on it still showing.
		 */
		public GetSponsorCount(Activity act) {
			context = act;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			// If the activity is already finishing, the dialog is never shown, and onPostExecute
			// then skips all of its work because it requires dialog.isShowing().
			if (!Newhome.this.isFinishing()) {
				dialog.setMessage(" Loading...");
				dialog.show();
				// Not cancelable, so Back cannot hide it early; that keeps the isShowing check in
				// onPostExecute true until the download ends.
				dialog.setCancelable(false);
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Each response line is parsed as a JSON object with a string "Count", and the last
			// line parsed wins. The stream is closed by try-with-resources. JSON and I/O errors
			// are only printed, and sponsor_count keeps its earlier value, which is 0 on the first
			// run.
			try (InputStream in = new URL(arg0[0]).openStream()) {
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String inputLine;
				while ((inputLine = reader.readLine()) != null) {

					JSONObject jobj = new JSONObject(inputLine);

					String count = jobj.getString("Count");
					sponsor_count = Integer.parseInt(count);

					System.out
							.println("countttttttttt===============" + sponsor_count);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Always true; onPostExecute does not read it.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
					dialog = null;

					// The snapshot lets the countdown restart from the top once it hits zero.
					sponsor_total = sponsor_count;

					// cycles through the sponsor logos every 7 seconds
					sponsorTimer = new CountDownTimer(7000, 1000) {
						public void onTick(long millisUntilFinished) {

						}
						public void onFinish() {
							
							// With a count of zero, no logo is loaded and sponsr_url keeps its
							// previous value.
							if (sponsor_count == 0) {
								
							} else {
								// Trace with count 3: ids 3, 2 and 1 are shown 7 seconds apart.
								// After id 1 the decrement gives 0, which resets to 3. sponsr_url
								// always matches the id just displayed.
								sponser_imageadaptor
								.DisplayImage(
										"http://portal.example/api/GetSponsorLogo.aspx?sid="
												+ sponsor_count,
												sponsor);

								sponsr_url = "http://portal.example/api/GetSponsorUrl.aspx?sid="
										+ sponsor_count;

								System.out
								.println("http://portal.example/api/GetSponsorLogo.aspx?sid="
										+ sponsor_count);

								sponsor_count--;

								if (sponsor_count == 0) {
									sponsor_count = sponsor_total;
								}
							}


							i++;

							if (i== (sponsor_count-1)) { 
								i = 0; 
							} 


							// Restarting from onFinish keeps the timer repeating until onDestroy
							// cancels it. onTick is ignored.
							start();
						
					}

				}.start();
				
				// The listener is set once but reads sponsr_url at tap time, so it follows the
				// rotation. Before the first onFinish, 7 seconds in, the field is still empty.
				sponsor.setOnClickListener(new OnClickListener() {
					
					public void onClick(View arg0) {
						
						if (!sponsr_url.equals("")) {
							
							System.out.println("urlllllllll---------------"+sponsr_url);
							
							// Each tap starts a new lookup task with its own dialog.
							new GetSponsorWeb(Newhome.this).execute(sponsr_url);
							
						}
					}
				});

				} catch (Exception e) {
					System.out.println("got exception" + e);
				}

			}

		}
	}
	
	private void goToUrl(String url) {
		String  url1= url.startsWith("https://") ? url : "http://"+url.replace("http://", "");
		
		Uri uriUrl = Uri.parse(url1);
		
		System.out.println("webbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb"+url1);
		
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}
	
	class GetSponsorWeb extends AsyncTask<String, Void, Boolean> {

		private Context context;
		private ProgressDialog dialog;
		/**
		 * Stays empty unless a response line parses with a "Url" field. onPostExecute treats empty
		 * as "not available".
		 */
		String link="";

		public GetSponsorWeb(Activity act) {
			context = act;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			if (!Newhome.this.isFinishing()) {
				dialog.setMessage(" Loading...");
				dialog.show();
				dialog.setCancelable(false);
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Same reading pattern as the count task: one JSON object per line, with the last
			// "Url" seen kept. Failures are only printed, which leaves link empty.
			try (InputStream in = new URL(arg0[0]).openStream()) {
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String inputLine;
				while ((inputLine = reader.readLine()) != null) {

					JSONObject jobj = new JSONObject(inputLine);

					link = jobj.getString("Url");

					System.out.println("linkkkkkkkk===============" + link);
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
					dialog = null;
					
					
					// A non-empty link goes to the browser through goToUrl; otherwise a toast
					// reports the site as unavailable.
					if (!link.equals("")) {
							
						
						goToUrl(link);
							
						
					}
					
				
					else {
						
						Toast.makeText(getApplicationContext(), "Website not available", 2000).show();
					}

				} catch (Exception e) {
					System.out.println("got exception" + e);
				}

			}

		}
	}


}
