/*
 * Holds one public, mutable static string that other code reads by name.
 */
package com.melvalia.facewarp.timewarpscan.main;

public class Constants {
	public static String ADMOB_OPEN_ID = "ca-app-pub-0000000000000000/0000000000";
}
