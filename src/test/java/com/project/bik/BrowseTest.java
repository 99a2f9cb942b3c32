/*
 * Drives the browsing screens under Robolectric against the backend that AppTest starts. Views are
 * checked through texts and through image widths, since each backend image has its own width. Each
 * test builds an activity and waits in waitFor while the main looper idles and background loads
 * finish. It then checks the views, the next started Intent and the static fields the screens pass
 * to each other. Tests that depend on those statics set them first.
 */
package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Brands, categories, the deals of a category and a deal's details. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

	@Test
	public void brandLogosFillTheGridAndOpenTheirSites() {
		LogoBrands brands = Robolectric.buildActivity(LogoBrands.class).setup().get();
		GridView grid = (GridView) brands.findViewById(R.id.gridView1);
		// Waiting for three children and the third logo's width means the grid and its loads are
		// done; width 36 then identifies the first logo.
		waitFor(() -> grid.getChildCount() == 3 && width((ImageView) grid.getChildAt(2)) == 38);
		assertEquals(36, width((ImageView) grid.getChildAt(0)));

		// performItemClick takes a position and an id, and the started Intent's data is that
		// brand's site.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("http://www.shoecorner.example", nextActivity().getDataString());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("http://www.booknook.example", nextActivity().getDataString());
	}

	@Test
	public void categoriesFillTheirSlotsByImageTypeAndOpenTheirDeals() {
		Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
		ImageView food = (ImageView) categories.findViewById(R.id.category3r);
		waitFor(() -> width(food) == 44);
		// Each row holds the image slot, the label view and the expected image width. The rows
		// follow the data's category order, which is why category3r comes fourth.
		int[][] slots = { { R.id.category1q, R.id.text1, 42 }, { R.id.category2q, R.id.text2, 43 },
				{ R.id.category4q, R.id.text4, 46 }, { R.id.category3r, R.id.text3, 44 }, { R.id.category7s, R.id.text7, 45 } };
		String[] names = { "Fashion", "Books", "Travel", "Food", "Electronics" };
		for (int i = 0; i < slots.length; i++) {
			int slot = slots[i][0];
			// The lambda needs an effectively final copy of the slot id, hence the local.
			waitFor(() -> width((ImageView) categories.findViewById(slot)) > 0);
			assertEquals(slots[i][2], width((ImageView) categories.findViewById(slot)));
			assertEquals(names[i], ((TextView) categories.findViewById(slots[i][1])).getText().toString());
		}

		// A slot that none of the five categories fills starts nothing when clicked.
		categories.findViewById(R.id.category5q).performClick();
		assertNull(nextActivity());
		categories.findViewById(R.id.category2q).performClick();
		// The choice travels through static fields rather than Intent extras.
		assertEquals(ViewByCategory.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("2", Categories.catgry_id);
		assertEquals("Books", ViewByCategory.cat_name);
	}

	@Test
	public void categoryDealsListWithVideoThumbnailAndOpenDetails() {
		// Set before the build, because ViewByCategory reads both statics in onCreate.
		Categories.catgry_id = "1";
		ViewByCategory.cat_name = "Fashion";
		ViewByCategory view = Robolectric.buildActivity(ViewByCategory.class).setup().get();
		assertEquals("Fashion", ((TextView) view.findViewById(R.id.cat_name)).getText().toString());
		ListView list = (ListView) view.findViewById(R.id.categrybrandlist);
		// Two rows for category 1, and width 34 shows that the second row's image has loaded.
		waitFor(() -> list.getChildCount() == 2 && width((ImageView) list.getChildAt(1).findViewById(R.id.imagec)) == 34);
		View row = list.getChildAt(0);
		assertEquals("30% off all sneakers", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
		assertEquals("01/12/2026", ((TextView) row.findViewById(R.id.txt2)).getText().toString());
		assertEquals("31/12/2026", ((TextView) row.findViewById(R.id.txt3)).getText().toString());
		assertEquals("Shoe Corner", ((TextView) row.findViewById(R.id.txt4)).getText().toString());
		// The first row's image may arrive after the second's, so it gets its own wait.
		waitFor(() -> width((ImageView) row.findViewById(R.id.imagec)) == 32);

		// A row click passes the deal id as the "DealId" extra, unlike Categories' static field.
		list.getChildAt(1).findViewById(R.id.main_layout).performClick();
		Intent details = nextActivity();
		assertEquals(Detail_deals.class.getName(), details.getComponent().getClassName());
		assertEquals("21", details.getStringExtra("DealId"));

		// A second screen for category 2 shows the list follows the current id rather than the
		// earlier data.
		Categories.catgry_id = "2";
		ListView books = (ListView) Robolectric.buildActivity(ViewByCategory.class).setup().get().findViewById(R.id.categrybrandlist);
		waitFor(() -> books.getChildCount() == 1 && width((ImageView) books.getChildAt(0).findViewById(R.id.imagec)) == 41);
	}

	@Test
	public void categoryWithoutDealsSaysSo() {
		// Category 5 yields no deals, so the list stays empty and the alert appears.
		Categories.catgry_id = "5";
		Robolectric.buildActivity(ViewByCategory.class).setup();
		waitFor(() -> alert("Sorry", "No Deals available") != null);
	}

	@Test
	public void detailsShowTheDealOfTheExtraOrOfTheLastPick() {
		// The extra path: id 12 must come from the Intent.
		Intent intent = new Intent(app(), Detail_deals.class).putExtra("DealId", "12");
		Detail_deals details = Robolectric.buildActivity(Detail_deals.class, intent).setup().get();
		waitFor(() -> width((ImageView) details.findViewById(R.id.deal_image)) == 32);
		assertEquals("Shoe Corner", ((TextView) details.findViewById(R.id.shopname_a)).getText().toString());
		assertEquals("30% off all sneakers", ((TextView) details.findViewById(R.id.txt1)).getText().toString());
		assertEquals("01/12/2026", ((TextView) details.findViewById(R.id.txt2)).getText().toString());
		assertEquals("31/12/2026", ((TextView) details.findViewById(R.id.txt3)).getText().toString());

		// Without an extra, Detail_deals falls back to this static.
		MyListview_adapter.clicked_deal_id = "30";
		Detail_deals picked = Robolectric.buildActivity(Detail_deals.class).setup().get();
		waitFor(() -> width((ImageView) picked.findViewById(R.id.deal_image)) == 35);
		assertEquals("Cafe Aroma", ((TextView) picked.findViewById(R.id.shopname_a)).getText().toString());
	}

	@Test
	public void unknownDealSaysSo() {
		// An unknown id leaves deal null, which leads to the alert.
		Robolectric.buildActivity(Detail_deals.class, new Intent().putExtra("DealId", "999")).setup();
		waitFor(() -> alert("Sorry", "No Deals available") != null);
	}
}
