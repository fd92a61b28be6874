/*
 * Checks the Analytics hits MyApplication produces, read back through AppTest.hits(): a screen
 * view when HomeActivity starts, an exception hit named by the exception's simple class name with
 * nothing logged for null, and an event sent through the static getInstance.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.project.tatamotors.knowledgebits.myapp.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AnalyticsTest extends AppTest {

    @Test
    public void startingAScreenLogsItsScreenView() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        List<String> hits = hits();
        // Only the newest hit is checked, so other hits logged while the activity is set up do not
        // matter.
        String last = hits.get(hits.size() - 1);
        assertTrue(last, last.contains("&cd=Home_Screen_Activity") && last.contains("&t=screenview"));
    }

    @Test
    public void trackExceptionLogsAnExceptionHitAndIgnoresNull() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.trackException(null);
        // Zero hits shows that null is skipped before anything reaches the tracker.
        assertEquals(0, hits().size());
        app.trackException(new IllegalStateException("boom"));
        String hit = hits().get(0);
        assertTrue(hit, hit.contains("&t=exception") && hit.contains("&exd=IllegalStateException"));
    }

    @Test
    public void getInstanceTracksThroughTheRunningApp() {
        // No activity is built first; Robolectric has already created the application, so
        // getInstance returns it.
        MyApplication.getInstance().trackEvent("Home", "Button_Click", "Label");
        String hit = hits().get(0);
        assertTrue(hit, hit.contains("&t=event") && hit.contains("&el=Label"));
    }
}
