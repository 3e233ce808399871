/*
 * Routes a dialog button click to the scan fragment: kind 0 stops any running scan, and every
 * other kind starts a fresh port scan, which itself stops earlier threads first.
 */
package app.ftpserver;

import android.view.View;

public final class ScanClickListener implements View.OnClickListener {
    public final int kind;

    public final ScanDialogFragment owner;

    public ScanClickListener(ScanDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.stopScanning();
                return;
            default:
                this.owner.startPortScan();
                return;
        }
    }
}
