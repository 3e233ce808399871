/*
 * Stores a title and message, then passes itself to owner.runOnUiThread, so run shows them through
 * AppUtils.showMessage on the UI thread.
 */
package app.dispatch;

import app.ftpserver.AppUtils;
import app.ui.AppActivity;

/**
 * Shows a titled message over owner, on the UI thread whichever thread asks.
 */
public final class DialogHelper implements Runnable {
    public final int kind;
    public final boolean flag;
    /**
     * Must be set before show is called, because show dereferences it.
     */
    public AppActivity owner;
    public String title;
    public String message;

    public DialogHelper(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public final void show(String title, String message) {
        this.title = title;
        // The pair lives in shared fields, so a second show that arrives before run executes
        // replaces the first title and message.
        this.message = message;
        owner.runOnUiThread(this);
    }

    /**
     * Shows an error exactly as show does.
     */
    public final void showError(String title, String message) {
        show(title, message);
    }

    @Override
    public final void run() {
        AppUtils.showMessage(owner, title, message);
    }
}
