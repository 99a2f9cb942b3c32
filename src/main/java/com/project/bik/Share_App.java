/*
 * Offers four ways to pass on the same message with the store link. onCreate builds one ready
 * Intent per way: two web share pages opened with ACTION_VIEW, plus a mailto and an smsto
 * ACTION_SENDTO. share then binds each Intent to its button.
 */
package com.project.bik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

/**
 * Shares one message about the app on Facebook, on Twitter, by e-mail or by SMS.
 */
public class Share_App extends Activity {

	static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.project.bik";
	/**
	 * eachShareCarriesTheAppsMessage compares every shared text with this constant.
	 */
	static final String MESSAGE = "Find the best deals near you with Acme Deals: " + STORE_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);

		// Uri.encode escapes the link and the message, so characters such as ':' and '&' cannot
		// split the query, and the page reads them back decoded.
		share(R.id.fb_share, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
				+ Uri.encode(STORE_URL) + "&quote=" + Uri.encode(MESSAGE))));
		share(R.id.tw_share, new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(MESSAGE))));

		// ACTION_SENDTO with a bare mailto: lets only mail apps answer; the subject and body
		// travel as extras.
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		email.putExtra(Intent.EXTRA_TEXT, MESSAGE);
		share(R.id.email_share, email);

		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		// sms_body is the extra key that SMS apps read for the prefilled text.
		sms.putExtra("sms_body", MESSAGE);
		share(R.id.sms_share, sms);
	}

	/**
	 * The Intent is built once in onCreate and started again on every click.
	 */
	private void share(int viewId, final Intent intent) {
		findViewById(viewId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}
}
