/*
 * Sends text through FileSender on a worker thread, stores a response code in
 * activity.serverConfig and posts onAltReply to the UI handler, on success or failure.
 */
package app.net;

import app.ftpserver.AppUtils;
import app.ftpserver.FileSender;

import pw.lansania.mynet.SendActivity;

/**
 * Kind 2 sends shared text to the PC as Text.txt; response 55 once its bytes went out, else 254.
 */
public final class SendTextRunnable implements Runnable {
    public final SendActivity activity;
    public final FileSender sender;
    public final String text;
    public final int kind;

    public SendTextRunnable(SendActivity activity, FileSender sender, String text, int kind) {
        this.activity = activity;
        this.sender = sender;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Starting at 254 means both an exception and a null output leave the failure code.
        int result = 254;
        try {
            sender.sendText(text, activity.progressBar);
            // Success is judged by sender.output being non-null after sendText returns.
            if (sender.output != null) {
                result = 55;
            }
        } catch (Exception e) {
            AppUtils.logError(e, "SendTextRunnable", "sendText");
        }
        // The code is written before the post, so onAltReply reads this send's result.
        activity.serverConfig.response = result;
        activity.uiHandler.post(activity.onAltReply);
    }
}
