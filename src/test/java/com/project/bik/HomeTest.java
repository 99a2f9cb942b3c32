package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void launcherStartsHomeWithSixTiles() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.project.bik");
		assertEquals(Newhome.class.getName(), launch.getComponent().getClassName());
		Newhome home = Robolectric.buildActivity(Newhome.class, launch).setup().get();
		for (int id : new int[] { R.id.brands, R.id.nearby, R.id.htdeal, R.id.categry, R.id.contactus, R.id.share }) {
			assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
		}
	}
}
