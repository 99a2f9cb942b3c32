package com.project.bik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part in starting the app (README: mvn test -Dtest=Start): grants the manifest's
 * permissions, places the device near the backend's deals, starts the launcher activity, lets its
 * network calls answer and prints what the home screen shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app()).grantPermissions(info.requestedPermissions);
		placeDevice(25.2532, 55.3330);

		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Newhome home = Robolectric.buildActivity(Newhome.class, launch).setup().get();
		waitFor(() -> home.sponsor_total > 0);
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		waitFor(() -> hasBitmap(home.sponsor));

		System.out.println("== " + home.getString(R.string.app_name) + ": " + launch.getComponent().getShortClassName());
		for (ImageView tile : new ImageView[] { home.brand, home.nearby, home.htdeals, home.categry, home.contactus, home.share }) {
			TextView word = (TextView) ((ViewGroup) tile.getParent()).getChildAt(1);
			System.out.println("tile  [" + word.getText() + "] " + (tile.getDrawable() != null ? "shown" : "empty"));
		}
		System.out.println("sponsor logo " + (hasBitmap(home.sponsor) ? "shown" : "empty") + ", " + home.sponsor_total
				+ " sponsors from the server, next: " + home.sponsr_url);
		System.out.println("started service: " + shadowOf(app()).getNextStartedService().getComponent().getShortClassName());
	}
}
