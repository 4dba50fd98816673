/*
 * Stand-in for the ad SDK's AdManager, which is not rebuilt here. It keeps the test devices it is
 * given and shows no ad.
 */
package com.admob.android.ads;

public class AdManager {
	static String[] testDevices;

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
