/*
 * Application subclass that sets up Google Analytics when the app starts and reports screens,
 * events and exceptions. onCreate records itself for getInstance, initializes TrackerManager,
 * warms its APP tracker, then builds a separate tracker kept in the tracker field. trackScreen and
 * trackEvent send through that field, while trackException sends through TrackerManager's APP
 * tracker.
 */
package com.project.tatamotors.knowledgebits.myapp;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class
            .getSimpleName();
    /**
     * Assigned in onCreate; null before then.
     */
    public static Context appContext;

    private static MyApplication instance;
    /**
     * Holds the system-created instance once onCreate runs, so getInstance prefers it over a
     * locally built one.
     */
    private static MyApplication launchedApp;

    /**
     * Set only by createTracker, so trackScreen and trackEvent depend on onCreate having run.
     */
    public Tracker tracker;

    /**
     * Returns the running application once its onCreate has run; before that, creates and caches
     * one MyApplication, synchronized so concurrent first calls share it.
     */
    public static synchronized MyApplication getInstance() {
        if (launchedApp != null) {
            return launchedApp;
        }
        if (instance == null) {
            instance = new MyApplication();
        }

        return instance;
    }


    /**
     * Null exceptions are ignored; otherwise sends a non-fatal hit described by
     * StandardExceptionParser with the current thread's name, via the APP tracker.
     */
    public void trackException(Exception e) {
        if (e != null) {
            HitBuilders.ExceptionBuilder builder = new HitBuilders.ExceptionBuilder();
            StandardExceptionParser exceptionParser = new StandardExceptionParser(this, null);
            builder.setDescription(exceptionParser.getDescription(Thread.currentThread().getName(), e));
            builder.setFatal(false);

            getDefaultTracker().send(builder.build());
        }
    }

    /**
     * Tracks a screen view.
     *
     * @param screenName the name of the screen to track.
     */
    public void trackScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tracks an event.
     *
     * @param category The event category.
     * @param action The event action.
     * @param label The event label.
     */
    public void trackEvent(String category, String action, String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);

        tracker.send(eventBuilder.build());
    }


    /**
     * TrackerManager builds the APP tracker from the app_tracker XML on first request and caches
     * it, and throws IllegalStateException if initialize has not yet run.
     */
    public synchronized Tracker getDefaultTracker() {
        return TrackerManager.getInstance().getTracker(
                TrackerManager.TrackerTarget.APP);
    }

    /**
     * Each call builds a new tracker and overwrites the field, with exception reporting on and
     * advertising ID collection off.
     */
    public synchronized Tracker createTracker() {
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(false);

        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        launchedApp = this;
        // Must run exactly once and before any getTracker call, since a second initialize throws
        // IllegalStateException.
        TrackerManager.initialize(this);
        // Creates and caches the APP tracker now; the returned value is not kept.
        TrackerManager.getInstance().getTracker(
                TrackerManager.TrackerTarget.APP);
        appContext = getApplicationContext();
        tracker = createTracker();
    }


}
