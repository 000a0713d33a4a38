package com.example.util;

/**
 * State shared between screens: the Table of Content's click counter for interstitials, and the
 * last search that MainActivity marks in the text.
 */
public class AdsConstant {

	/**
	 * Chapter-list taps since the last interstitial. The third tap shows one and resets it to 0.
	 */
	public static int CHAPTER = 0;
	/**
	 * MainActivity clears this after marking.
	 */
	public static boolean ISSEARCH = false;
	public static String SEARCH = "";
	public static boolean ISSEARCHSINGLE = false;
	public static String[] SINGLEIDS;
}
