/*
 * Plain holder for an alert's icon, title, message, custom view and three buttons' texts and
 * listeners. AppDialog reads it once when it is constructed.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What a DialogBuilder puts into its AppDialog.
 */
public final class AlertParams {
    public final Context context;
    /**
     * 0 means no icon.
     */
    public int iconId;
    public CharSequence title;
    public CharSequence message;
    public View view;
    /**
     * A button appears only when its text is non-null. A null listener leaves the button with its
     * default closing behaviour.
     */
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
