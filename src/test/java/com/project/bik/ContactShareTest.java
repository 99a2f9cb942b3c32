/*
 * Checks the contact screen and the share screen. open waits until the office name arrives from
 * the server, and fill types one value per entry of FIELDS in that order. The tests then read
 * alerts, toasts, the map and what the backend received. Validation is driven by calling Submit,
 * sending by clicking the submit button. A failed send is forced by removing the backend's Office
 * data for one attempt.
 */
package com.project.bik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact us and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class ContactShareTest extends AppTest {

	/**
	 * Form fields in the order fill takes its values: first name, last name, email, company,
	 * number, address, message.
	 */
	static final int[] FIELDS = { R.id.fname, R.id.lastname, R.id.email, R.id.cmpny_name, R.id.nmbr, R.id.address, R.id.mssg };

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	ContactUs open() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		// A filled office name shows the server reply was applied, which the later checks rely on.
		waitFor(() -> text(contact.getWindow().getDecorView(), R.id.c_name).length() > 0);
		return contact;
	}

	/**
	 * values needs at least seven entries, one for each field.
	 */
	void fill(ContactUs contact, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) contact.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	@Test
	public void officeDetailsAndMarkerComeFromTheServer() {
		ContactUs contact = open();
		View root = contact.getWindow().getDecorView();
		assertEquals("Acme Deals LLC", text(root, R.id.c_name));
		assertEquals("Office 12, Trade Centre", text(root, R.id.c_addr));
		assertEquals("info@acmedeals.example", text(root, R.id.c_email));
		assertEquals("+971 4 000 0000", text(root, R.id.c_phon));
		assertEquals("+971 50 000 0000", text(root, R.id.c_mob));
		// One marker titled with the office name, with the camera on its latitude.
		GoogleMap map = ((SupportMapFragment) contact.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals("Acme Deals LLC", map.getMarkers().get(0).getTitle());
		// A small tolerance, since the coordinate is compared as a double.
		assertEquals(25.2285, map.getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void submitNamesTheFirstEmptyFieldThenChecksTheEmail() {
		ContactUs contact = open();
		// Messages follow the field order. The message field is empty in full and has no entry
		// here, so an empty message passes the check.
		String[] messages = { "Please enter your Firstname", "Please enter your Lastname", "Please enter your Email",
				"Please enter your Company name", "Please enter your Contact Number", "Please enter your Contact Address" };
		String[] full = { "Jane", "Doe", "jane@acme.com", "Doe & Sons", "050 123", "1 Main St", "" };
		for (int empty = 0; empty < messages.length; empty++) {
			String[] values = full.clone();
			// Field 'empty' gets only spaces, and every later one gets nothing. With empty = 2,
			// the email is "  " and company, number and address are "", so the alert must name the
			// email. That shows blanks count as empty and the first gap is reported.
			for (int later = empty; later < messages.length; later++) {
				values[later] = later == empty ? "  " : "";
			}
			fill(contact, values);
			// Called directly with a null View instead of through a click.
			contact.Submit(null);
			assertNotNull(messages[empty], alert("", messages[empty]));
			// Clears the shown dialogs, so the next alert lookup cannot match this one.
			ShadowDialog.reset();
		}
		// One has no '@', one has no dot after it, and one has a one-letter ending; each must fail
		// the format check.
		for (String bad : new String[] { "jane.acme.com", "jane@acme", "jane@acme.c" }) {
			full[2] = bad;
			fill(contact, full);
			contact.Submit(null);
			assertNotNull(bad, alert("Invalid", "Incorrect e-mail format"));
			ShadowDialog.reset();
		}
	}

	@Test
	public void aFullFormIsSentAsTypedAndClearedOrKeptWhenSendingFails() throws Exception {
		ContactUs contact = open();
		int sent = Backend.outbox().size();
		// The values carry '&', '+', '=', '?' and spaces, which the backend must receive exactly
		// as typed.
		fill(contact, "Jane", "Doe", "jane.doe@acme.co.uk", "Doe & Sons+1", "050 123 4567", "1 Main St, Apt=2", "Hello there?");
		JSONObject office = Backend.data().getJSONObject("Office");
		// Without Office the send fails with "Email Not Sent". The finally block restores the data
		// even if the wait times out, so other tests see it.
		Backend.data().remove("Office");
		try {
			contact.findViewById(R.id.submit).performClick();
			waitFor(() -> "Email Not Sent".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Backend.data().put("Office", office);
		}
		// After a failure the form keeps what was typed, so the same click can retry.
		assertEquals("Jane", text(contact.getWindow().getDecorView(), R.id.fname));

		contact.findViewById(R.id.submit).performClick();
		waitFor(() -> "Email Sent".equals(ShadowToast.getTextOfLatestToast()));
		// The first mail added since this test began, found by the count taken in sent.
		Map<String, String> mail = Backend.outbox().get(sent);
		assertEquals("Jane", mail.get("firstname"));
		assertEquals("Doe", mail.get("lastname"));
		assertEquals("jane.doe@acme.co.uk", mail.get("email"));
		assertEquals("Doe & Sons+1", mail.get("company"));
		assertEquals("050 123 4567", mail.get("phone"));
		assertEquals("1 Main St, Apt=2", mail.get("address"));
		assertEquals("Hello there?", mail.get("message"));
		// After a successful send every field is cleared.
		for (int field : FIELDS) {
			assertEquals("", text(contact.getWindow().getDecorView(), field));
		}
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicTakesTheRightToLeftLayout() {
		// The ar qualifier selects a layout running right to left.
		ContactUs contact = open();
		assertEquals(View.LAYOUT_DIRECTION_RTL, contact.findViewById(R.id.fname).getLayoutDirection());
	}

	@Test
	public void eachShareCarriesTheAppsMessage() {
		// nextActivity takes one started Intent per click, so each check sees the Intent of the
		// button just pressed.
		Share_App share = Robolectric.buildActivity(Share_App.class).setup().get();
		share.findViewById(R.id.fb_share).performClick();
		Intent facebook = nextActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// getQueryParameter decodes, so equality shows the message survived encoding.
		assertEquals(Share_App.MESSAGE, facebook.getData().getQueryParameter("quote"));
		share.findViewById(R.id.tw_share).performClick();
		assertEquals(Share_App.MESSAGE, nextActivity().getData().getQueryParameter("text"));
		share.findViewById(R.id.email_share).performClick();
		Intent email = nextActivity();
		assertEquals("mailto", email.getData().getScheme());
		assertEquals(Share_App.MESSAGE, email.getStringExtra(Intent.EXTRA_TEXT));
		share.findViewById(R.id.sms_share).performClick();
		Intent sms = nextActivity();
		assertEquals("smsto", sms.getData().getScheme());
		assertEquals(Share_App.MESSAGE, sms.getStringExtra("sms_body"));
	}
}
