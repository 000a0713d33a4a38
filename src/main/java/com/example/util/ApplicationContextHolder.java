package com.example.util;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. Keeps the reading settings and the ads-removed flag in SharedPreferences;
 * every value defaults to 0.
 */
public class ApplicationContextHolder extends Application {

	private static ApplicationContextHolder appInstance;
	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so getAppInstance is set by then.
		appInstance = this;
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
	}

	public static ApplicationContextHolder getAppInstance() {
		return appInstance;
	}

	public int getFont() {
		// 0 means never chosen. The screens show it as Small.
		return prefs.getInt("font", 0);
	}

	public void saveFont(final int font) {
		prefs.edit().putInt("font", font).apply();
	}

	public int getNight() {
		// 0 is day; any other value is night.
		return prefs.getInt("night", 0);
	}

	public void saveNight(final int night) {
		prefs.edit().putInt("night", night).apply();
	}

	public int getKeep() {
		// Any nonzero value keeps the reading screen on.
		return prefs.getInt("keep", 0);
	}

	public void saveKeep(final int keep) {
		prefs.edit().putInt("keep", keep).apply();
	}

	// 1 when ads were removed by purchase. The app has no purchase flow, so nothing here sets it.
	public int getIAP() {
		return prefs.getInt("iap", 0);
	}
}
