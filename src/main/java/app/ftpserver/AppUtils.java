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
    public static String decodeUtf16String(byte[] bArr) {
        if (bArr.length > 1) {
            int i = 1;
            while (true) {
                int i2 = i + 1;
                if (i2 >= bArr.length || (bArr[i] == (byte) 0 && bArr[i2] == (byte) 0)) {
                    try {
                        return new String(bArr, 1, i - 1, "UTF-16LE");
                    } catch (UnsupportedEncodingException unused) {
                        return "";
                    }
                }
                i += 2;
            }
        }
        return "";
    }

    public static void logError(Exception exception, String str, String str2) {
        logEntries.add(str + " " + str2);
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
