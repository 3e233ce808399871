/*
 * Sends shared files on a worker thread. For each of the first count entries in
 * activity.fileInfo.items, it points the shared SharedFileInfo at that Uri, reads its metadata and
 * calls sendFile. The loop stops at the first result other than 55, and the last result goes into
 * serverConfig.response before onAltReply is posted.
 */
package compat;

import android.net.Uri;

import app.ftpserver.AppUtils;
import app.ftpserver.FileSender;
import app.ftpserver.SharedFileInfo;

import pw.lansania.mynet.SendActivity;

/**
 * Kind 1 sends the count files that another app shared, one after another, until one fails; the
 * result goes to onAltReply.
 */
public final class MultiTaskRunnable implements Runnable {
    public final SendActivity activity;
    public final int count;
    public final FileSender sender;
    public final int kind;

    public MultiTaskRunnable(SendActivity activity, int count, FileSender sender, int kind) {
        this.activity = activity;
        this.count = count;
        this.sender = sender;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SharedFileInfo info = activity.fileInfo;
        // Starting at 55 means a count of 0 reports success without sending anything.
        int result = 55;
        for (int i = 0; i < count && result == 55; i++) {
            // items must hold at least count Uris, and each one replaces the previous file in the
            // same info object.
            info.uri = (Uri) info.items.get(i);
            try {
                info.readMetadata();
                result = sender.sendFile(info, activity.progressBar, true);
            } catch (Exception e) {
                AppUtils.logError(e, "MultiTaskRunnable", "sendFile");
                // An exception counts as failure code 254 and ends the loop.
                result = 254;
            }
        }
        // Written before the post, so onAltReply reads the code of the last file tried.
        activity.serverConfig.response = result;
        activity.uiHandler.post(activity.onAltReply);
    }
}
