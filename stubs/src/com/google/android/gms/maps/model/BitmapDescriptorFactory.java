/*
 * Stand-in for Google Play services' BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** Like the real one, takes no null image. */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		if (image == null) {
			throw new NullPointerException("image must not be null");
		}
		return new BitmapDescriptor(image);
	}

	/** The standard pin: nothing is drawn, so it has no bitmap. */
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor(null);
	}
}
