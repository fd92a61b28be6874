package com.project.tatamotors.knowledgebits.myapp;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.project.tatamotors.knowledgebits.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of Trackers keyed by target. Call initialize once, then use getInstance.
 */
public final class TrackerManager {

    /**
     * The collection of Trackers managed by this class.
     */
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();

    /**
     * Reference to the global application context.
     */
    private final Context appContext;

    /**
     * Defines the possible tracker targets.
     *
     * <ul>
     *   <li>APP - Tracking target for the entire app, includes all activities.
     * </ul>
     */
    public enum TrackerTarget {
        APP,
    }

    /**
     * The singleton instance of this class.
     */
    private static TrackerManager instance;

    /**
     * Initialize this class, using the supplied context as needed.  In particular,
     * note that we need to use the application context rather than the activity context
     * to avoid leaking that activity.
     *
     * @param context The activity context.
     */
    private TrackerManager(Context context) {
        // Only the application context is kept, so a passed activity is not retained.
        appContext = context.getApplicationContext();
    }

    /**
     * Retrieves the singleton instance of this class.  {@link #initialize(Context)} must have
     * been called prior to using this method.
     *
     * @return The singleton instance of this class.
     */
    public synchronized static TrackerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Initialize this class with the provided context.
     * @param  appContext  Context whose application context is kept.
     */
    public synchronized static void initialize(Context appContext) {
        // Only one initialize is allowed. A second call throws rather than replacing trackers
        // already created.
        if (instance != null) {
            throw new IllegalStateException(
                    "Extra call to initialize analytics trackers");
        }

        instance = new TrackerManager(appContext);
    }

    /**
     * Utility method used to lookup the correct {@link Tracker} specified in
     * {@link TrackerManager}.
     *
     * @param target to lookup the Tracker.
     * @return The requested Tracker instance.
     */
    public synchronized Tracker getTracker(TrackerTarget target) {
        // Trackers are created lazily, once per target, and reused afterwards. The method is
        // synchronized so two threads never create two trackers for one target.
        if (!trackers.containsKey(target)) {
            Tracker t = null;
            switch(target) {
                case APP:
                    // Configuration comes from the R.xml.app_tracker resource.
                    t = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, t);
                    break;

                // Reached only if TrackerTarget gains a value with no case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
