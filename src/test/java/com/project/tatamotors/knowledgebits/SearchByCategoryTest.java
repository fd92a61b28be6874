/*
 * Drives MainActivity's three chained spinners for category, sub-category and issue, plus its
 * filter button. Picking a level refills the next spinner with All first, and submitting starts
 * ReportsActivity with the three picks as Opcat1 to Opcat3 and the title Search Results. The first
 * test follows one path down to the single report row that matches it. The second walks every
 * category and sub-category, checking that each change resets the lower levels and that each
 * sub-category offers at least one issue besides All.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchByCategoryTest extends AppTest {

    /**
     * Reads the spinner's items in adapter order; the cast fails if an item is not a String.
     */
    private static List<String> items(Spinner s) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) items.add((String) s.getItemAtPosition(i));
        return items;
    }

    /**
     * Finds the label among the current items and fails with the full item list if it is absent.
     * It then idles the main looper so the selection callback runs and refills the dependent
     * spinner before the caller reads it.
     */
    private static void pick(Spinner s, String label) {
        int i = items(s).indexOf(label);
        assertTrue(label + " offered in " + items(s), i >= 0);
        s.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterOpensReportsForChosenIssue() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main.categorySpinner, "Sales");
        assertEquals(Arrays.asList("All", "Used Car", "Vehicle Procurement", "Order", "Vehicle Master", "Invoice",
                "Pricing Descripancy", "CVBU Preowned Vehicle", "Form 21"), items(main.subCategorySpinner));
        pick(main.subCategorySpinner, "Pricing Descripancy");
        assertEquals(Arrays.asList("All", "Tax Calculation", "Base Price not Updated"), items(main.issueSpinner));
        pick(main.issueSpinner, "Base Price not Updated");
        main.findViewById(R.id.btnFilterSubmit).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sales", intent.getStringExtra("Opcat1"));
        assertEquals("Pricing Descripancy", intent.getStringExtra("Opcat2"));
        assertEquals("Base Price not Updated", intent.getStringExtra("Opcat3"));
        assertEquals("Search Results", intent.getStringExtra("Title"));
        // Building ReportsActivity from the captured intent gives it exactly the extras the filter
        // set.
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, intent).setup().get();
        assertEquals("Search Results", reports.getSupportActionBar().getTitle());
        RecyclerView rv = (RecyclerView) reports.findViewById(R.id.rvReport);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // After an exact 1080 by 1920 layout, a single child means only one report matched all
        // three picks.
        assertEquals(1, rv.getChildCount());
        View row = rv.getChildAt(0);
        assertEquals("SAL-203", ((TextView) row.findViewById(R.id.txterrocode)).getText().toString());
        assertEquals("Ex-showroom base price on the order is older than the latest price circular.",
                ((TextView) row.findViewById(R.id.txterrortext)).getText().toString());
        // Only the opening sentence of the recommendation is compared.
        assertTrue(((TextView) row.findViewById(R.id.txtRecommendation)).getText().toString()
                .startsWith("Ask the regional office to publish the new price list."));
    }

    @Test
    public void eachCategoryResetsTheLowerLevelsAndEachSubCategoryOffersIssues() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // subList(1, count) skips index 0, the All entry, and walks every real category.
        for (String category : items(main.categorySpinner).subList(1, main.categorySpinner.getCount())) {
            pick(main.categorySpinner, category);
            // After a category pick the sub-category must read All and the issue spinner must hold
            // only All, so deeper picks made earlier are cleared; the category name serves as the
            // failure message.
            assertEquals(category, "All", main.subCategorySpinner.getSelectedItem());
            assertEquals(category, Arrays.asList("All"), items(main.issueSpinner));
            for (String sub : items(main.subCategorySpinner).subList(1, main.subCategorySpinner.getCount())) {
                pick(main.subCategorySpinner, sub);
                // More than one item means at least one issue besides All.
                assertTrue(category + " / " + sub, main.issueSpinner.getCount() > 1);
            }
        }
    }
}
