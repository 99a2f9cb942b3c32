/*
 * Full-screen pop-up with a transparent background that shows the "PromoText" extra in a
 * scrollable TextView, with a Close button that finishes the screen.
 */
package com.project.bik;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PushText extends Activity {

	private TextView tvPushText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.push_text);

		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().setAttributes(params);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		tvPushText = (TextView) findViewById(R.id.tvPushTextOnly);

		// Empty promo text leaves whatever text the layout defines.
		if (!getIntent().getStringExtra("PromoText").equals("")) {
			tvPushText.setText(getIntent().getStringExtra("PromoText"));
		}
		// Lets long promo text scroll within the view.
		tvPushText.setMovementMethod(new ScrollingMovementMethod());

		Button btnClose = (Button) findViewById(R.id.btnClosePushText);

		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

	}

}
