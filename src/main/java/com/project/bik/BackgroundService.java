/*
 * Downloads a JSON array of deal locations, caches it in a private file, and unpacks it into
 * parallel arrays. It then watches the device position on its own worker thread. Each position
 * update measures the distance to every deal. When deals lie within min_dist and the plaza of the
 * last match differs from the one last announced, it stores the matches on the Global application
 * object, opens NearbyDealsGPS, posts a notification and briefly wakes the screen. onStartCommand
 * must fill the arrays before onLocationChanged does anything, since until then marker_title is
 * null and updates are ignored.
 */
package com.project.bik;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the deal locations and notifies the user when one of them is nearby.
 */
public class BackgroundService extends Service implements LocationListener {

    /**
     * Parallel arrays filled in onStartCommand from the same JSON object at each index, so index i
     * of every array describes one deal; they stay null until the first command runs.
     */
    String marker_title[] = null;
    String marker_lat[] = null;
    String marker_lng[] = null;
    String marker_notification[] = null;
    String PlazaID[] = null;
    String LocationName[] = null;
    AQuery aq;
    String PREV_min_title = "noneNotificationNoA";
    /**
     * Used both as the match radius in metres (distanceBetween reports metres) and as the minimum
     * movement for location updates, and copied into each notification entry.
     */
    float min_dist = 200;
    double latitude, longitude;
    int status;
    /**
     * Last plaza announced. An announcement fires only when PlazaIDNew differs from it, so
     * standing at plaza "7" notifies once and later updates there stay silent until a match at
     * another plaza.
     */
    String PlazaIDOld = "0";
    String PlazaIDNew = "100000";
    /**
     * Started in the constructor and quit in onDestroy; its looper runs the command body and
     * receives the location callbacks.
     */
    HandlerThread worker = new HandlerThread("BackgroundService");

    public BackgroundService() {
        // The service itself is the context wrapped here; the toasts below take their context from
        // it.
        aq = new AQuery(this);
        worker.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches the deal list, or reads the cached copy when offline or when the download fails, then
     * starts location tracking. If either step throws, the outer catch stops this service.
     */
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The first call arrives on the main thread and is re-posted; the posted run finds itself
        // on the worker looper and falls through to the real work.
        if (Looper.myLooper() != worker.getLooper()) {
            // The download blocks, so the command runs again on the worker thread. Its looper also
            // delivers the location updates.
            new Handler(worker.getLooper()).post(new Runnable() {
                public void run() {
                    onStartCommand(intent, flags, startId);
                }
            });
            // The main-thread call returns at once, and the value from the posted rerun is
            // discarded.
            return super.onStartCommand(intent, flags, startId);
        }
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        JSONArray jsonarray = null;
        String url = "http://deals-api.example/api/GetDealsLocations.aspx";

        //Check if network available; internet
        boolean networkstatus = this.isNetworkOnline();

        try {
            if (networkstatus) {
                try {
                    request.setURI(new URI(url));
                    // Blocks until the server answers, which is why this must not run on the main
                    // thread.
                    HttpResponse response = httpclient.execute(request);
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    String NL = System.getProperty("line.separator");
                    // The whole body is rebuilt line by line with the platform separator between
                    // lines, so the parser sees the full text.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
                        while ((line = in.readLine()) != null) {
                            sb.append(line + NL);
                        }
                    }

                    // A body that is not a JSON array throws here, before it can replace the cache,
                    // and leaves jsonarray null, so the cached copy is read below.
                    jsonarray = new JSONArray(sb.toString());

                    try {
                        // Private mode replaces the file, so each successful download overwrites the
                        // cache that the offline branch reads back.
                        OutputStreamWriter out = new OutputStreamWriter(openFileOutput("JSONData.json", MODE_PRIVATE));
                        out.write(sb + "");
                        out.close();
                    } catch (java.io.FileNotFoundException e) {
                        Log.e("fnf", "file not found");
                        e.printStackTrace();
                    } catch (java.io.IOException e) {
                        Log.e("fnf", "Input Output Exception");
                        e.printStackTrace();
                    } finally {
                        Log.w("TAG", "ffffff");
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Offline, or the download failed: the copy of the last good download is read.
            if (jsonarray == null) {
                FileInputStream fileIn = null;
                try {
                    fileIn = openFileInput("JSONData.json");
                    InputStreamReader isr = new InputStreamReader(fileIn);
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    // Only the first line of the cached file is passed to the parser.
                    String readString = bufferedReader.readLine();
                    try {
                        jsonarray = new JSONArray(readString.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    // No cache exists yet, so jsonarray stays null, and jsonarray.length() below
                    // throws; the outer catch then stops the service.
                    Context context = aq.getContext();
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, "Downloading Failed! Internet Connection is required for the first usage.", duration);
                    toast.show();
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileIn != null) fileIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Sized from the array. If an entry lacks a key, getString throws at that key, so the
            // later fields of that index stay null; onLocationChanged then throws for that index,
            // toasts the message and skips it.
            marker_title = new String[jsonarray.length()];
            marker_lat = new String[jsonarray.length()];
            marker_lng = new String[jsonarray.length()];
            PlazaID = new String[jsonarray.length()];
            marker_notification = new String[jsonarray.length()];
            LocationName = new String[jsonarray.length()];


            for (int j = 0; j < jsonarray.length(); j++) {
                try {
                    // Get JSONObject from JSON file
                    JSONObject obj = jsonarray.getJSONObject(j);
                    // The "Id" value is kept as the deal id and reported in DealIDs and the
                    // notification entries.
                    marker_title[j] = obj.getString("Id");
                    marker_lat[j] = obj.getString("Lat");
                    marker_lng[j] = obj.getString("lng");
                    marker_notification[j] = obj.getString("Promotext");
                    PlazaID[j] = obj.getString("PlazaID");
                    LocationName[j] = obj.getString("Name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Getting Latitude & Longitude
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Only enabled providers are considered. With none enabled the provider is null,
            // getLastKnownLocation rejects it, and the outer catch stops the service.
            String provider = locationManager.getBestProvider(criteria, true);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // The last known fix is checked at once, so a nearby deal can be announced before
                // the first fresh update arrives.
                onLocationChanged(location);
            }
            // Updates come at most once a second and only after moving min_dist metres. No looper
            // is given, so they are delivered on the calling thread's looper, which is the
            // worker's.
            locationManager.requestLocationUpdates(provider, 1000, min_dist, BackgroundService.this);

        } catch (Exception e) {
            // Any failure while loading or subscribing ends the service rather than leaving it
            // running without data.
            Intent bgservice = new Intent(this, BackgroundService.class);
            this.stopService(bgservice);
        }

        return super.onStartCommand(intent, flags, startId);

    }


    public void onDestroy() {
        super.onDestroy();

        Context context = aq.getContext();
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, "bg service destroyed", duration);
        toast.show();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        worker.quit();

    }

    @Override
    public void onLocationChanged(Location location) {
        // Getting latitude of the current location
        latitude = location.getLatitude();
        // Getting longitude of the current location
        longitude = location.getLongitude();

        // Each entry is four strings: deal id, promo text, plaza id and the radius.
        List<List<String>> listNotifications = new ArrayList<List<String>>();

        // Starts at "0" and gains ",id" per match. Matches 12 and 15 give "0,12,15".
        String DealIDs = "0";
        String PlazaName = "";

        if (marker_title != null) {
            int i;

            for (i = 0; i < marker_title.length; i++) {
                try {
                    float results[] = new float[2];

                    String notificationmsg; // Promo text

                    // An empty promo text is replaced by a fallback naming the deal id.
                    if (!marker_notification[i].isEmpty()) {
                        notificationmsg = marker_notification[i];
                    } else {
                        notificationmsg = "Promotional text not available @ " + marker_title[i];
                    }

                    // An empty coordinate is read as 0 rather than failing the parse.
                    double lati = Double.parseDouble(marker_lat[i].length() == 0 ? "0" : marker_lat[i]);
                    double lngi = Double.parseDouble(marker_lng[i].length() == 0 ? "0" : marker_lng[i]);

                    Location.distanceBetween(latitude, longitude, lati, lngi, results);

                    // A deal 150 m away passes with the 200 m radius; one at 250 m does not.
                    if (results[0] < min_dist) {

                        List<String> objNotification = new ArrayList<String>();

                        objNotification.add(marker_title[i]);
                        objNotification.add(notificationmsg);
                        objNotification.add(PlazaID[i]);
                        objNotification.add(min_dist + "");

                        listNotifications.add(objNotification);

                        // With several matches, the last one in array order sets the plaza id and
                        // name used for the announcement.
                        PlazaIDNew = PlazaID[i];
                        DealIDs += "," + marker_title[i];
                        PlazaName = LocationName[i];
                    }

                } catch (Exception e) {
                    // A bad entry only skips that deal; the loop carries on with the rest.
                    e.printStackTrace();
                    Context context = aq.getContext();
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, e.getMessage(), duration);
                    toast.show();
                }
            }

            // Needs at least one match and a plaza different from the last announced one.
            if (!PlazaIDNew.equals(PlazaIDOld) && listNotifications.size() > 0) {

                //setting list of deals to the Global class
                Global global = (Global) getApplication();
                global.setNotificationList(listNotifications);

                Context context = getApplicationContext();

                Intent intent = new Intent(context, NearbyDealsGPS.class);
                // NEW_TASK is required to start an activity from a service context; CLEAR_TASK
                // empties that task first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("DealIDs", DealIDs);
                intent.putExtra("LocationName", PlazaName);

                context.startActivity(intent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // After the loop i equals marker_title.length, so the ID is the deal count. While
                // the count stays the same, each announcement replaces the previous notification.
                int NOTIFICATION_ID = i;
                long[] pattern = {100, 100, 200, 500};
                CharSequence contentTitle = context.getString(R.string.app_name);
                Intent notificationIntent = new Intent(context, NearbyDealsGPS.class);
                notificationIntent.putExtra("DealIDs", DealIDs);
                notificationIntent.putExtra("LocationName", PlazaName);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // An existing PendingIntent for this activity takes this announcement's extras.
                PendingIntent contentIntent = PendingIntent.getActivity(aq.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                Notification noti = new NotificationCompat.Builder(this)
                        .setContentTitle("Local Deals")
                        .setContentText(listNotifications.size() + " deals are nearby you.")
                        .setSmallIcon(R.drawable.icon)
                        .setTicker(listNotifications.size() + " nearby deals")
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setVibrate(pattern).setContentIntent(contentIntent)
                        .build();
                notificationManager.notify(NOTIFICATION_ID, noti);

                // Wake the screen up for ten seconds
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
                // The timed acquire releases the lock by itself after 10000 ms, so no release call
                // is needed.
                wl.acquire(10000);

                // Recorded only after announcing, so the same plaza stays silent on later updates.
                PlazaIDOld = PlazaIDNew;


            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Checks if the internet connection exists
     *
     * @return true if the mobile or wifi network is connected
     */
    public boolean isNetworkOnline() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Network types other than mobile and wifi count as offline.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while querying connectivity counts as offline, which sends
            // onStartCommand to the cached file.
            return false;
        }
        return status;
    }

}
