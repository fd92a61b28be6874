/*
 * Opens each listed screen with the extras it reads and checks two shortcuts they all share. The
 * linearcall view must start ACTION_DIAL with a tel URI. The linearemail view must start a chooser
 * that wraps an ACTION_SEND whose first recipient contains an at sign. With activity checking on
 * and no mail app, the email shortcut must start nothing and show a snackbar instead.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShortcutsTest extends AppTest {

    @Test
    public void callDialsAndEmailOpensMailChooserOnEveryScreen() {
        // ReportsActivity and UserManualDetails are given the extras their screens read during
        // setup.
        Activity[] screens = {
                open(HomeActivity.class), open(MainActivity.class),
                open(ReportsActivity.class, "Opcat1", "Sales", "Opcat2", "All", "Opcat3", "All", "Title", "Sales"),
                open(OltpActivity.class), open(OLAPActivity.class), open(EguruActivity.class),
                open(TrendingTipActivity.class), open(CordysErrorActivity.class), open(SeibelErrorActivity.class),
                open(UserManual.class), open(UserManualDetails.class, "usermanualtype", "Sales"),
        };
        for (Activity a : screens) {
            // The simple class name labels every assertion, so a failure names the screen.
            String name = a.getClass().getSimpleName();
            a.findViewById(R.id.linearcall).performClick();
            Intent dial = shadowOf(a).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_DIAL, dial.getAction());
            assertEquals(name, "tel", dial.getData().getScheme());

            a.findViewById(R.id.linearemail).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(name, Intent.ACTION_SEND, mail.getAction());
            assertTrue(name, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
        }
    }

    @Test
    public void emailWithoutMailAppShowsSnackbar() {
        // With activity checking on, Robolectric refuses to start intents that no registered
        // activity resolves, so the email click has to fall back to its snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity a = open(OltpActivity.class);
        a.findViewById(R.id.linearemail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // The snackbar's text view is found through the window's decor view, and its text is
        // trimmed before comparing.
        TextView text = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.thereIsNoEmailClientInstalled), text.getText().toString().trim());
    }

    /**
     * Extras come in key and value pairs, so "Opcat1", "Sales" sets Opcat1 to Sales; an odd count
     * runs past the array on the last key. Idling after setup lets posted startup work finish
     * before any click.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
