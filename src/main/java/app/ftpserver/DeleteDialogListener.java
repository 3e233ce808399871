/*
 * Handles a dialog button click by dismissing the owning DialogFragment when kind is 1; any other
 * kind does nothing.
 */
package app.ftpserver;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Kind 1 closes the dialog fragment that owns the button.
 */
public final class DeleteDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DialogFragment owner;

    public DeleteDialogListener(int kind, DialogFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button this listener is attached to behaves the
        // same.
        if (kind == 1) {
            owner.dismiss();
        }
    }
}
