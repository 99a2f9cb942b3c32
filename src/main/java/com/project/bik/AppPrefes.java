/*
 * Reads string values by key from one private SharedPreferences file, chosen by name at
 * construction.
 */
package com.project.bik;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefes {

	private SharedPreferences prefs;

	public AppPrefes(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getData(String key) {
		// A key that is missing gives the empty string.
		return prefs.getString(key, "");
	}
}
