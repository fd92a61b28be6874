/*
 * Checks how tapping the first Sales row of UserManualDetails gets its PDF. With no PDF viewer
 * installed, a dialog offers a web viewer, and its positive button starts a text/html ACTION_VIEW
 * without queuing a download. With a viewer registered in the shadow package manager, each tap
 * queues a DownloadManager request and shows a progress dialog. The test then acts as the download
 * manager: it sets the request status and sends ACTION_DOWNLOAD_COMPLETE itself. A failed download
 * only toasts, while a successful one opens the file as application/pdf.
 */
package com.project.tatamotors.knowledgebits;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PdfOpenerTest extends AppTest {
    /**
     * The address the first Sales row must download; its last path segment is the file name the
     * test expects in the app's external downloads directory.
     */
    private static final String URL = "http://manuals.example/customerserviceapp/AppUserManuals/Sales/OLTP_RR_January_Sales.pdf";

    /**
     * Registers a viewer activity whose filter matches ACTION_VIEW, the DEFAULT category and the
     * application/pdf type, so an intent to open a PDF resolves to it. ReleaseNotesTest reuses
     * this helper.
     */
    static void installPdfViewer(Context context) throws Exception {
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private static Activity salesReleaseNotes() {
        Intent intent = new Intent().putExtra("usermanualtype", "Sales");
        return Robolectric.buildActivity(UserManualDetails.class, intent).setup().get();
    }

    /**
     * The list is laid out first, because a RecyclerView has no child rows until it is measured
     * and laid out. The main looper is then idled so posted work from the click, such as showing a
     * dialog, runs before the caller checks.
     */
    private static void tapFirstRow(Activity activity) {
        ReleaseNotesTest.laidOut(activity, R.id.rvAddress).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void withoutViewerOffersTheDriveViewer() {
        Activity activity = salesReleaseNotes();
        tapFirstRow(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PDF Reader not Found", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The PDF address goes through Uri.encode, so its colon and slashes reach the viewer
        // escaped inside the single url parameter.
        assertEquals(Uri.parse("http://drive.google.com/viewer?url=" + Uri.encode(URL)), web.getData());
        assertEquals("text/html", web.getType());
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void withViewerDownloadsAndOpensOnlyASuccessfulDownload() throws Exception {
        Activity activity = salesReleaseNotes();
        installPdfViewer(activity);
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "OLTP_RR_January_Sales.pdf");

        tapFirstRow(activity);
        // The first tap has queued one request; marking it failed must close the progress dialog,
        // toast "Downloading Fails" and start nothing.
        complete(activity, 1, DownloadManager.STATUS_FAILED, pdf);
        assertEquals("Downloading Fails", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second tap queues a new request, so the expected count becomes 2.
        tapFirstRow(activity);
        complete(activity, 2, DownloadManager.STATUS_SUCCESSFUL, pdf);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    /**
     * Takes the expected total number of requests so far and derives the latest request's id from
     * it, so 2 requests give id 1. It checks that request's URL and destination and that the
     * progress dialog is showing, then completes it with the given status and checks that the
     * dialog has closed.
     */
    private static void complete(Activity activity, int requests, int status, File pdf) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(requests, downloads.getRequestCount());
        long id = requests - 1; // ShadowDownloadManager numbers the requests from 0
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Uri.parse(URL), request.getUri());
        assertEquals(pdf.getPath(), request.getDestination().getPath());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        request.setStatus(status);
        // The broadcast carries the request id, and idling the main looper lets the app's receiver
        // run before the dialog is checked.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }
}
