package com.project.tatamotors.knowledgebits;

import com.google.android.gms.analytics.Tracker;
import com.project.tatamotors.knowledgebits.myapp.TrackerManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests. Robolectric makes a new MyApplication for each test in the same class
 * loader, while TrackerManager allows one initialize per process: its singleton is reset after
 * each test, and so is the login flag.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetProcessState() throws Exception {
        Field instance = TrackerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoginActivity.loggedIn = false;
    }

    /** The Analytics hits the stand-in tracker has logged in this test, oldest first. */
    static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.TAG)) {
            hits.add(item.msg);
        }
        return hits;
    }
}
