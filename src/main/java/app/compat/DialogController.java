package app.compat;

import android.widget.TextView;

/**
 * An AppDialog's message and the view that shows it while the dialog is on screen.
 */
public final class DialogController {
    public String message;
    public TextView messageView;
}
