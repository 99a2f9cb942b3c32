package com.project.bik;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
