/*
 * Holds an AlertParams for the caller to fill; create passes it, with a theme, to a new AppDialog.
 */
package app.net;

import android.content.Context;

import app.ui.AlertParams;
import app.ui.AppDialog;

/**
 * Collects an alert dialog's parts in params, then builds it with create.
 */
public final class DialogBuilder {
    public final AlertParams params;
    public final int themeResId;

    public DialogBuilder(Context context) {
        // Without an explicit theme, the platform's Material light alert theme is used.
        this(context, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    public DialogBuilder(Context context, int themeResId) {
        this.params = new AlertParams(context);
        this.themeResId = themeResId;
    }

    public AppDialog create() {
        // The dialog copies params when it is constructed, so changes to params after create do
        // not reach it.
        return new AppDialog(params.context, themeResId, params);
    }
}
