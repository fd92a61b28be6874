/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): send writes the hit, with
 * the tracker's own parameters, to the log instead of the Analytics server.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    public static final String TAG = "GAv4";

    private final Map<String, String> params = new TreeMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void enableExceptionReporting(boolean enable) {
        params.put("&exr", enable ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        params.put("&ate", enable ? "1" : "0");
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(params);
        all.putAll(hit);
        Log.i(TAG, "hit " + all);
    }
}
