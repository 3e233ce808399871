/*
 * Static helpers shared by the FTP screens: decoding a zero-terminated UTF-16LE string from a byte
 * frame, recording errors in two parallel lists, and showing a MessageBoxFragment dialog.
 */
package app.ftpserver;

import android.content.Context;
import android.widget.TextView;

import app.compat.DialogController;
import app.ui.AppActivity;
import app.ui.AppDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class AppUtils {
    public static final ArrayList<String> logEntries = new ArrayList<>();
    public static final ArrayList<String> errorMessages = new ArrayList<>();

    /**
     * Decodes a UTF-16LE string that starts at offset 1 and ends at a zero character or the end of the array.
     */
    public static String decodeUtf16String(byte[] frame) {
        if (frame.length > 1) {
            // The scan moves two bytes at a time from offset 1 looking for a zero pair. Example:
            // {n, 'H', 0, 'i', 0, 0, 0} stops at end 5 and decodes bytes 1 to 4 as "Hi"; with no
            // terminator the scan stops once end + 1 passes the array, and bytes 1 to end - 1 are
            // decoded, which drops an odd trailing byte.
            int end = 1;
            while (true) {
                int next = end + 1;
                if (next >= frame.length || (frame[end] == (byte) 0 && frame[next] == (byte) 0)) {
                    try {
                        return new String(frame, 1, end - 1, "UTF-16LE");
                    } catch (UnsupportedEncodingException unused) {
                        return "";
                    }
                }
                end += 2;
            }
        }
        return "";
    }

    /**
     * Each call adds one entry to each list, so the same index pairs "source action" with the
     * exception's message, which may be null.
     */
    public static void logError(Exception exception, String source, String action) {
        logEntries.add(source + " " + action);
        errorMessages.add(exception.getMessage());
    }

    public static void showMessage(Context context, String title, String message) {
        MessageBoxFragment messageBoxFragment = new MessageBoxFragment();
        messageBoxFragment.title = title;
        messageBoxFragment.message = message;
        AppDialog dialog = messageBoxFragment.dialog;
        if (dialog != null) {
            dialog.setTitle(title);
            DialogController controller = messageBoxFragment.dialog.controller;
            String dialogMessage = messageBoxFragment.message;
            controller.message = dialogMessage;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(dialogMessage);
            }
        }
        messageBoxFragment.show(((AppActivity) context).getSupportFragmentManager(), "MessageBoxFragment");
    }
}
