/*
 * Builds its dialog from title and message, which must be set before the fragment is shown. The
 * only button is OK; it has no listener, so it just closes the dialog.
 */
package app.ftpserver;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import app.net.DialogBuilder;
import app.ui.AlertParams;
import app.ui.AppDialog;

/**
 * A message with a title and an OK button.
 */
public class MessageBoxFragment extends DialogFragment {
    public String title;
    public String message;
    public AppDialog dialog;

    @Override
    public final Dialog Q() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        AlertParams params = builder.params;
        params.title = title;
        params.message = message;
        params.positiveText = params.context.getText(android.R.string.ok);
        // Keeping the AppDialog lets the caller reach its controller after creation.
        dialog = builder.create();
        return dialog;
    }
}
