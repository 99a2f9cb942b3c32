/*
 * Stand-in for the GCM client library's GCMRegistrar, which is not served by any registry. This
 * stand-in registers no receiver of its own, so there is nothing to release.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void onDestroy(Context context) {
	}
}
