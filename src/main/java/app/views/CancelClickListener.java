package app.views;

import android.view.View;

import app.ftpserver.TransferFragment;

/**
 * Kind 3 cancels the TransferFragment's download: the sender stops at its next chunk and removes
 * the partial file.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final int kind;
    public final TransferFragment fragment;

    public CancelClickListener(int kind, TransferFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.sender.cancelled = true;
    }
}
