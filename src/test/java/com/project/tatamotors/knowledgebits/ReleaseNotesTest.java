/*
 * Walks every user-manual type: each radio button on UserManual must start UserManualDetails with
 * its type extra, and the details list must show the same names, in the same order, as the
 * matching ReportRepository list. laidOut and rowText are package-private statics that
 * PdfOpenerTest and ViewsTest also use. The test ends on the last details screen, where a PDF
 * already present in the downloads directory opens at once, without a download, once a viewer is
 * registered.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.tatamotors.knowledgebits.menugrid.AddressBookEntry;
import com.project.tatamotors.knowledgebits.menugrid.ReportRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

public class ReleaseNotesTest extends AppTest {

    /**
     * Measures and lays out at exactly 1080 by 1920 pixels, because a RecyclerView binds no rows
     * until laid out; only rows that fit in that height become children.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * row indexes the laid-out children rather than adapter positions, so it only reaches rows
     * visible after laidOut.
     */
    static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeListsItsReleaseNotesAndARowOpensItsPdf() throws Exception {
        ActivityController<UserManual> controller = Robolectric.buildActivity(UserManual.class).setup();
        UserManual manual = controller.get();
        ReportRepository repository = new ReportRepository();
        int[] buttons = {R.id.radioButton_sales, R.id.radioButton_service, R.id.radioButton_spares,
                R.id.radioButton_analytics, R.id.radioButton_eautomotive, R.id.radioButton_usermanagement};
        // Parallel by index to buttons and records: the fifth and sixth buttons must send "tally"
        // and "Cordys".
        String[] types = {"Sales", "Service", "Spares", "Analytics", "tally", "Cordys"};
        List<?>[] records = {repository.getSalesRecords(), repository.getServiceRecords(), repository.getSpareRecords(),
                repository.getAnalyticsRecords(), repository.getTallyRecords(), repository.getCordysRecords()};
        UserManualDetails details = null;
        for (int i = 0; i < buttons.length; i++) {
            manual.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(manual).getNextStartedActivity();
            assertEquals(new ComponentName(manual, UserManualDetails.class), next.getComponent());
            assertEquals(types[i], next.getStringExtra("usermanualtype"));
            details = Robolectric.buildActivity(UserManualDetails.class, next).setup().get();
            RecyclerView list = laidOut(details, R.id.rvAddress);
            assertEquals(records[i].size(), list.getAdapter().getItemCount());
            for (int row = 0; row < records[i].size(); row++) {
                assertEquals(((AddressBookEntry) records[i].get(row)).getName(), rowText(list, row, R.id.address_book_name));
            }
            // Takes UserManual through pause, stop, restart, start and resume, so every later
            // click happens on a screen that has been stopped and brought back.
            controller.pause().stop().restart().start().resume();
        }
        // After the final cycle, the last button must still send "Cordys".
        manual.findViewById(R.id.radioButton_usermanagement).performClick();
        assertEquals("Cordys", shadowOf(manual).getNextStartedActivity().getStringExtra("usermanualtype"));

        PdfOpenerTest.installPdfViewer(details);
        File pdf = new File(details.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cordys_RR_February_1.pdf");
        // Creates an empty file under the name the second Cordys row uses, and the click is then
        // expected to open that file directly.
        pdf.createNewFile();
        // The click targets the messageFrame view of the second row, at child index 1.
        laidOut(details, R.id.rvAddress).getChildAt(1).findViewById(R.id.messageFrame).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
    }
}
