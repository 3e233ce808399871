/*
 * Applies an AlertParams to the platform AlertDialog at construction, and keeps a DialogController
 * holding the message text and, from onStart on, the TextView that shows it.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;

import app.compat.DialogController;

/**
 * The app's alert dialog, built by DialogBuilder from its AlertParams.
 */
public final class AppDialog extends AlertDialog {
    public final DialogController controller = new DialogController();

    public AppDialog(Context context, int themeResId, AlertParams params) {
        super(context, themeResId);
        // An icon id of 0 is skipped.
        if (params.iconId != 0) {
            setIcon(params.iconId);
        }
        setTitle(params.title);
        setMessage(params.message);
        // The message is kept as a plain String, and a null message stays null.
        controller.message = params.message == null ? null : params.message.toString();
        if (params.view != null) {
            setView(params.view);
        }
        // Each button is added only when its text was given.
        if (params.positiveText != null) {
            setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        if (params.neutralText != null) {
            setButton(BUTTON_NEUTRAL, params.neutralText, params.neutralListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The message view is looked up in onStart, when the dialog's layout exists. Until the
        // dialog has first been shown, messageView stays null.
        controller.messageView = findViewById(android.R.id.message);
    }
}
