/*
 * Opens ReportsActivity with Opcat extras and reads back the error codes of the rows it shows. The
 * search test checks that each query filters the full Sales list rather than the previous result,
 * that the query sal-2 keeps all five rows and toasts No Match Found, and that an empty query
 * restores the list. The other test checks that a category with no data shows a Data Not Found
 * dialog and an empty list that stays empty under search.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReportsTest extends AppTest {

    /**
     * Opcat3 is fixed to All and the title to Results, so only the first two levels vary between
     * callers.
     */
    private static ReportsActivity open(String opcat1, String opcat2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)
                .putExtra("Opcat1", opcat1).putExtra("Opcat2", opcat2).putExtra("Opcat3", "All").putExtra("Title", "Results");
        return Robolectric.buildActivity(ReportsActivity.class, intent).setup().get();
    }

    /** Error codes of the rows shown, once the filter thread and the main looper are idle. */
    private static List<String> codes(ReportsActivity activity) {
        // Every Robolectric looper is idled, not just the main one, so results posted from other
        // threads reach the adapter.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvReport);
        // The 20000-pixel height makes every row a child, so the returned codes cover the whole
        // adapter and not only the first screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            codes.add(((TextView) rv.getChildAt(i).findViewById(R.id.txterrocode)).getText().toString());
        }
        return codes;
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() {
        ReportsActivity activity = open("Sales", "All");
        // Guards the data the test relies on: 21 knowledge entries across all categories, five of
        // them Sales.
        assertEquals(21, KnowledgeDb.queryKnowledge(activity, "All", "All", "All").size());
        List<String> sales = Arrays.asList("SAL-201", "SAL-202", "SAL-203", "SAL-204", "SAL-205");
        assertEquals(sales, codes(activity));
        // Lets pending main-thread work run before the toolbar menu and its search item are read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search1).getActionView();
        // false only sets the text without submitting, so the list must change from the text
        // change alone.
        search.setQuery("circular", false);
        assertEquals(Arrays.asList("SAL-203"), codes(activity));
        // a later query searches the whole list, not the rows the first one left
        search.setQuery("stamped", false);
        assertEquals(Arrays.asList("SAL-204"), codes(activity));
        search.setQuery("sal-2", false);
        assertEquals(sales, codes(activity));
        assertEquals("No Match Found", ShadowToast.getTextOfLatestToast());
        search.setQuery("", false);
        assertEquals(sales, codes(activity));
    }

    @Test
    public void noMatchShowsDataNotFoundAndNoEarlierRows() {
        // Opens a Sales screen first, so the empty list on the next screen shows that no rows
        // carry over from an earlier query.
        open("Sales", "All");
        ReportsActivity activity = open("Portal", "Nope");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Data Not Found.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Collections.<String>emptyList(), codes(activity));
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search1).getActionView();
        // Searching an empty result still toasts and still leaves no rows.
        search.setQuery("stamped", false);
        assertEquals(Collections.<String>emptyList(), codes(activity));
        assertEquals("No Match Found", ShadowToast.getTextOfLatestToast());
    }
}
