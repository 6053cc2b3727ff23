/*
 * Sends messages to Android's info log under one fixed tag, gated by the constant enableLog.
 */
package com.quavavo.easyvideodownloader;

public class MyLog {

	  public static final boolean enableLog = true;
	  public static final boolean disableConnectionCheckForDebug = false;
	  public static final boolean disableBannerAds = false;

	  private static final String LOG_TAG = "TV";

	  public static void Log(String msg) {
	    if (enableLog) {
	      android.util.Log.i(LOG_TAG, msg);
	    }
	  }

	}
