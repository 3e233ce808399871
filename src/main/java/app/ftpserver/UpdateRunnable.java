/*
 * Fetches and displays the PC's reply in two passes that share MainActivity's FileListFetcher.
 * Kind 0 connects, lets the fetcher read its status, response and lines, always closes the socket,
 * then posts activity.uiCallback. Kind 1 reads those fields to choose what the read dialog shows,
 * so it must run after the fetch pass.
 */
package app.ftpserver;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

/**
 * Kind 0 fetches what the PC holds (on its own thread), kind 1 shows it in the read dialog (on the
 * UI thread): text goes into the phone's clipboard, a file list waits for OK, anything else is an
 * error in red.
 */
public final class UpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public UpdateRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FileListFetcher fetcher = activity.serverInfo;
        switch (kind) {
            case 0:
                ServerConnection session = fetcher.session;
                try {
                    session.connect((String) activity.settings.myName, session.timeout);
                    fetcher.readResponse();
                } catch (Exception e) {
                    // A failed connect or read stores the exception's message as the response.
                    // What the display pass then shows depends on the fetcher's status.
                    fetcher.response = e.getMessage();
                } finally {
                    session.closeSocket();
                }
                // Posted after the finally block, so the display pass runs on success and on
                // failure alike.
                activity.mainHandler.post(activity.uiCallback);
                return;
            default:
                ReceiveConfirmDialog dialog = activity.readDialog;
                switch (fetcher.status) {
                    case 1:
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Status 1 is plain text: it is copied to the clipboard under the label
                        // "PC" and shown with mode 0.
                        clipboard.setPrimaryClip(ClipData.newPlainText("PC", fetcher.response));
                        dialog.showStatus(fetcher.response, 0);
                        return;
                    case 2:
                        // Status 2 joins the file names one per line and shows them with mode 1.
                        dialog.showStatus(TextUtils.join("\n", fetcher.lines), 1);
                        return;
                    case 253:
                        dialog.showStatus(activity.getString(R.string.read_refused), -1);
                        return;
                    default:
                        // Any other status shows the response as an error, or the read_empty text
                        // when the response is null or empty.
                        dialog.showStatus(TextUtils.isEmpty(fetcher.response)
                                ? activity.getString(R.string.read_empty) : fetcher.response, -1);
                }
        }
    }
}
