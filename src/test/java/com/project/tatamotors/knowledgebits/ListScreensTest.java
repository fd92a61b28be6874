/*
 * Runs six list screens through one table-driven test and adds a check of EguruActivity's row
 * image. For each screen the row count and first row are compared with the JSON array parsed
 * directly from the same raw resource, then the toolbar SearchView is driven with keywords to
 * check narrowing, restoring, a replaced query, the no-match toast, the title and the up arrow.
 * The helpers measure and lay out the RecyclerView before every read so its children reflect the
 * current adapter contents.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

public class ListScreensTest extends AppTest {

    // screen, list, search item, raw data, array, key shown first in a row, title set by code,
    // then one keyword for each field the screen's filter searches, each matching one entry
    private static final Object[][] SCREENS = {
            {TrendingTipActivity.class, R.id.rvtrending_tip, R.id.action_search1, R.raw.trendingtip, "trending_tip", "error", "TRENDING TIPS", "Tablet", "Money"},
            {OltpActivity.class, R.id.rvOltp, R.id.action_search1, R.raw.oltp, "oltp", "error_code", null, "OLTP-104", "Read Only"},
            {OLAPActivity.class, R.id.rvOlap, R.id.action_search1, R.raw.olap, "olap", "error_code", null, "Rpt-05", "Ageing"},
            {EguruActivity.class, R.id.rv_eguru, R.id.action_search3, R.raw.egurunew, "eguru_new", "error_text", null, "Token", "Domain Prefix"},
            {CordysErrorActivity.class, R.id.rvcordys_error, R.id.action_search1, R.raw.cordy, "cordys", "error_code", "TMSA KNOWLEDGE BITS", "Plant Code", "Pending"},
            {SeibelErrorActivity.class, R.id.rvseibel_error, R.id.action_search1, R.raw.oltp, "oltp", "error", "OLTP KNOWLEDGE BITS", "Session Has Expired", "Labour Master"},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void eachListShowsItsDataAndSearchNarrowsIt() throws Exception {
        // All screens run in one test, so the first failing screen stops the rest; each assertion
        // message starts with the screen's name.
        for (Object[] s : SCREENS) {
            AppCompatActivity a = (AppCompatActivity) open((Class<Activity>) s[0]);
            String name = a.getClass().getSimpleName();
            int list = (Integer) s[1];
            // The raw resource is parsed here independently of the screen; the \A delimiter makes
            // the Scanner return the whole stream as one token.
            JSONArray data = new JSONObject(new Scanner(a.getResources().openRawResource((Integer) s[3]))
                    .useDelimiter("\\A").next()).getJSONArray((String) s[4]);
            // Before any search the adapter holds every entry in the array, unfiltered.
            assertEquals(name, data.length(), rows(a, list).getAdapter().getItemCount());
            // The first row shows the first entry's value for the table's key, so the row order
            // follows the file.
            assertEquals(name, data.getJSONObject(0).getString((String) s[5]), row(a, list, R.id.txterrocode));

            SearchView search = search(a, (Integer) s[2]);
            // Columns 7 and 8 hold the two keywords; each must narrow the list to one row, and
            // clearing the query must bring back every entry.
            for (int k = 7; k < 9; k++) {
                search.setQuery((String) s[k], false);
                assertEquals(name + " " + s[k], 1, rows(a, list).getAdapter().getItemCount());
                search.setQuery("", false);
                assertEquals(name, data.length(), rows(a, list).getAdapter().getItemCount());
            }
            // Toasts are counted from here so the next checks can tell that matching queries show
            // none.
            int toasts = ShadowToast.shownToastCount();
            // a second query, typed over the first, searches the whole list again
            search.setQuery((String) s[7], false);
            search.setQuery((String) s[8], false);
            assertEquals(name, 1, rows(a, list).getAdapter().getItemCount());
            // Both queries matched, so no toast was shown.
            assertEquals(name, toasts, ShadowToast.shownToastCount());
            // A query with no match shows the whole list again rather than an empty one, and
            // exactly one "No Match Found" toast.
            search.setQuery("zzzz", false);
            assertEquals(name, data.length(), rows(a, list).getAdapter().getItemCount());
            assertEquals(name, toasts + 1, ShadowToast.shownToastCount());
            assertEquals("No Match Found", ShadowToast.getTextOfLatestToast());

            // A null title in the table skips this check for that screen.
            if (s[6] != null) {
                assertEquals(s[6], a.getSupportActionBar().getTitle());
            }
            // clickMenuItem with android.R.id.home behaves like the up arrow, which must finish
            // the screen.
            shadowOf(a).clickMenuItem(android.R.id.home);
            assertTrue(name, a.isFinishing());
        }
    }

    @Test
    public void eguruRowShowsTheHelpImageOfItsEntry() {
        // The first row's image is compared before and after filtering; after searching "Token"
        // the single row carries that entry's own drawable, so the image follows the entry, not
        // the row position.
        Activity a = open(EguruActivity.class);
        assertEquals(R.drawable.hostname_could_not_be_found, helpImage(a));
        search(a, R.id.action_search3).setQuery("Token", false);
        assertEquals("Token invalidated", row(a, R.id.rv_eguru, R.id.txterrocode));
        assertEquals(R.drawable.token_invalidated, helpImage(a));
    }

    private static Activity open(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    // the menu lives on the screen's own toolbar or, with the theme's action bar, on AppCompat's
    private static SearchView search(Activity a, int item) {
        // Screens with their own toolbar expose it under R.id.toolbar; otherwise the lookup falls
        // back to AppCompat's action_bar view.
        Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        if (bar == null) {
            bar = (Toolbar) a.findViewById(R.id.action_bar);
        }
        // Callers use setQuery with submit false, which fires the query-text-change listener
        // without submitting, so the screens must filter as the text changes.
        return (SearchView) bar.getMenu().findItem(item).getActionView();
    }

    private static RecyclerView rows(Activity a, int id) {
        // Measured and laid out on each call so the children are rebound after the adapter
        // changes; otherwise getChildAt(0) could show stale text or be null.
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String row(Activity a, int list, int field) {
        // Child 0 is adapter position 0 because the list is never scrolled.
        return ((TextView) rows(a, list).getChildAt(0).findViewById(field)).getText().toString();
    }

    private static int helpImage(Activity a) {
        ImageView image = (ImageView) rows(a, R.id.rv_eguru).getChildAt(0).findViewById(R.id.imghelp);
        // getCreatedFromResId gives the drawable resource the ImageView was given, so the test
        // compares resource ids instead of bitmaps.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
