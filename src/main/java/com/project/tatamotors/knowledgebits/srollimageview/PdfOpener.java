/*
 * Opens a PDF given by URL. When an installed app can view PDFs, the file is downloaded with
 * DownloadManager into the app's external Downloads folder and then opened, reusing a copy already
 * there. Otherwise the user is asked whether to view it through Google Drive's web viewer. A
 * broadcast receiver registered before the download starts dismisses the progress dialog and opens
 * the file or shows a failure toast.
 */
package com.project.tatamotors.knowledgebits.srollimageview;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class PdfOpener {

    /**
     * Starts any activity that accepts a view intent with the PDF MIME type.
     */
    public static final void openPdfUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        context.startActivity(intent);
    }

    public static void openPdf(Context context, String pdfUrl) {
        if(isPdfViewerAvailable(context)) {
            downloadPdf(context,pdfUrl);
        }else {
            promptDriveViewer(context,pdfUrl);
        }
    }

    /**
     * Resolves a view intent for a PDF-typed file URI, which need not exist, and reports whether
     * at least one activity matches.
     */
    public static boolean isPdfViewerAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(context.getExternalFilesDir(
                                                                           Environment.DIRECTORY_DOWNLOADS),"test.pdf"));
        intent.setDataAndType(uri,"application/pdf");
        List<ResolveInfo> apps = context.getPackageManager().
                queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        return apps.size() > 0;
    }

    public static void downloadPdf(final Context context, String pdfUrl) {
        // Takes everything after the last slash, so "docs/a.pdf" gives "a.pdf", and a string with
        // no slash is used whole.
        String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/")+1);
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),fileName);
        // A file with the same name is opened directly without downloading again.
        if(file.exists()) {
            openPdfUri(context,Uri.fromFile(file));
        } else {
            // Whether this dialog is showing also decides whether the receiver acts.
            final ProgressDialog progressDialog = ProgressDialog.show(context,
                                                                             "Downloading","Please wait for while",true);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfUrl));
            // Same folder and name as file, so the finished download lands where file points.
            request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS,fileName);
            final DownloadManager downloadManager = (DownloadManager) context.getSystemService
                                                                                  (Context.DOWNLOAD_SERVICE);
            // Registered before enqueue, so it is in place when the completion broadcast arrives.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    // Unregistering and dismissing here mean only the first completion broadcast
                    // while the dialog shows is handled.
                    if(progressDialog.isShowing()) {
                        ctxt.unregisterReceiver(this);
                        progressDialog.dismiss();

                        // The download ID comes from the broadcast, with -1 when the extra is
                        // absent.
                        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downId));
                        // With no matching row, neither the PDF nor the toast appears.
                        if(c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if(status == DownloadManager.STATUS_SUCCESSFUL) {
                                openPdfUri(context,Uri.fromFile(file));
                            } else {
                                Toast.makeText(ctxt,"Downloading Fails",Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Closed whether or not a row was found.
                        c.close();
                    }
                }
            },new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The returned download ID is not kept; the receiver reads it from the broadcast
            // instead.
            downloadManager.enqueue(request);
        }
    }

    /**
     * NO has a null listener and just closes the dialog, while YES hands the URL to the Drive
     * viewer.
     */
    public static void promptDriveViewer(final Context context, final String pdfUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder( context);
        builder.setTitle("PDF Reader not Found").setMessage("Do you to View this File on Google Drive");
        builder.setNegativeButton("NO",null).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openInDriveViewer(context,pdfUrl);
            }
        }).show();
    }

    public static void openInDriveViewer(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.encode escapes the PDF URL's own "?" and "&" so it stays a single url parameter of
        // the viewer address.
        intent.setDataAndType(Uri.parse("http://drive.google.com/viewer?url="+Uri.encode(url)),"text/html");
        context.startActivity(intent);
    }
}
