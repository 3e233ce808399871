/*
 * Decides what a ScanDialogFragment does when one of its searches ends, chosen by kind. Kind 0
 * runs after a server test, 1 after a UDP probe, and any other value after one port-sweep thread.
 * Nothing happens once the fragment is detached or has no dialog. Kinds 0 and 1 close the dialog
 * when scanState is -2.
 */
package app.ftpserver;

import android.util.Log;

public final class ScanRunnable implements Runnable {

    public final ScanDialogFragment owner;
    public final int kind;

    
        public ScanRunnable(ScanDialogFragment owner, int kind) {
            this.kind = kind;
            this.owner = owner;
        }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                if (this.owner.isAdded()) {
                    final ScanDialogFragment owner = this.owner;
                    if (owner.getDialog() != null) {
                        // When the count drops below one the dialog closes, unless scanState is
                        // -2, in which case it stays open.
                        --owner.pendingThreads;
                        Log.d("Runnable", "doEndOfScanThread" + String.valueOf(this.owner.pendingThreads));
                        final ScanDialogFragment owner2 = this.owner;
                        if (owner2.pendingThreads < 1 && owner2.scanState != -2) {
                            ScanDialogFragment.cancelDialog2(this.owner);
                        }
                    }
                }
                return;
            case 0:
                if (this.owner.isAdded() && this.owner.getDialog() != null) {
                    Log.d("Runnable", "doEndOfTest");
                    if (this.owner.scanState == -2) {
                        ScanDialogFragment.cancelDialog2(this.owner);
                    } else if (this.owner.scanState == 11) {
                        this.owner.portInput.setText(this.owner.session.serverName);
                        ScanDialogFragment.cancelDialog2(this.owner);
                    } else {
                        final ScanDialogFragment owner = this.owner;
                        // Mode 3 only tests, so a failed test closes the dialog instead of falling
                        // back.
                        if (owner.mode == 3) {
                            ScanDialogFragment.cancelDialog2(owner);
                        } else {
                            final ScanDialogFragment owner2 = this.owner;
                            // With debug scanning on, one extra sweep runs at port 10007, offset
                            // 2. After that, or without debug, the next step is the UDP probe.
                            if (owner2.debugScan && !owner2.debugRetried && owner2.portOffset == 0) {
                                owner2.debugRetried = true;
                                owner2.portOffset = 2;
                                final ScanDialogFragment owner3 = this.owner;
                                owner3.statusText.setText((CharSequence)("Debug: сканирование с портом " + (owner3.portOffset + 10005)));
                                this.owner.startPortScan();
                            } else {
                                owner2.startUdpScan();
                            }
                        }
                    }
                }
                return;
            case 1:
                if (this.owner.isAdded() && this.owner.getDialog() != null) {
                    Log.d("FindFragment", "doEndOfUdp");
                    if (this.owner.scanState == -2) {
                        ScanDialogFragment.cancelDialog2(this.owner);
                    } else if (this.owner.scanState == 12) {
                        this.owner.startServerTest();
                    } else {
                        final ScanDialogFragment owner4 = this.owner;
                        // The same one-time debug sweep as after a test; otherwise a normal sweep
                        // at the current port.
                        if (owner4.debugScan && !owner4.debugRetried && owner4.portOffset == 0) {
                            owner4.debugRetried = true;
                            owner4.portOffset = 2;
                            final ScanDialogFragment owner5 = this.owner;
                            owner5.statusText.setText((CharSequence)("Debug: сканирование с портом " + (owner5.portOffset + 10005)));
                            this.owner.startPortScan();
                        } else {
                            owner4.startPortScan();
                        }
                    }
                }
        }
    }
}
