/*
 * Finishes setting up a dialog once it is shown, when its buttons and content views can be looked
 * up. The kind chosen at construction selects the owner. Kind 0 expects a ScanDialogFragment and
 * wires its stop and scan buttons. Any other kind expects a ReceiveConfirmDialog, captures its
 * buttons and status views, and starts a background fetch of the server's file list when the
 * activity is in dialog state 1.
 */
package app.ftpserver;

import android.content.DialogInterface;
import android.view.View;

import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final androidx.fragment.app.DialogFragment owner;
    /**
     * 0 for the scan dialog and any other value for the receive dialog; the owner must be of the
     * matching class or the cast in onShow fails.
     */
    public final int kind;
    
        public DialogShowListener(androidx.fragment.app.DialogFragment owner, int kind) {
            this.kind = kind;
            this.owner = owner;
        }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                final ScanDialogFragment scanDialogFragment = (ScanDialogFragment) this.owner;
                scanDialogFragment.okButton = scanDialogFragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Setting listeners on the buttons directly replaces any listener the dialog
                // attached to them; kind 0 stops the scan and kind 1 starts a port scan.
                scanDialogFragment.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ScanClickListener(scanDialogFragment, 0));
                scanDialogFragment.okButton.setOnClickListener(new ScanClickListener(scanDialogFragment, 1));
                break;
            default:
                final ReceiveConfirmDialog receiveConfirmDialog = (ReceiveConfirmDialog) this.owner;
                receiveConfirmDialog.retryButton = receiveConfirmDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                receiveConfirmDialog.cancelButton = receiveConfirmDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                receiveConfirmDialog.closeButton = receiveConfirmDialog.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // INVISIBLE rather than GONE keeps the space of the hidden buttons in the button
                // row.
                receiveConfirmDialog.retryButton.setVisibility(View.INVISIBLE);
                receiveConfirmDialog.cancelButton.setVisibility(View.INVISIBLE);
                receiveConfirmDialog.statusText = receiveConfirmDialog.dialog.findViewById(R.id.read_status);
                receiveConfirmDialog.hintText = receiveConfirmDialog.dialog.findViewById(R.id.read_hint);
                receiveConfirmDialog.progressBar = receiveConfirmDialog.dialog.findViewById(R.id.read_progress);
                MainActivity mainActivity = (MainActivity) receiveConfirmDialog.listener;
                if (mainActivity.dialogState == 1) {
                    ServerConnection serverConnection = mainActivity.serverConfig;
                    // A fresh fetcher with no lines and status 0 is bound to the activity's server
                    // connection. It is stored on the activity before the worker thread starts.
                    FileListFetcher fileListFetcher = new FileListFetcher();
                    fileListFetcher.lineCount = 0;
                    fileListFetcher.lines = new String[0];
                    fileListFetcher.session = serverConnection;
                    fileListFetcher.status = 0;
                    mainActivity.serverInfo = fileListFetcher;
                    UpdateRunnable updateRunnable = new UpdateRunnable(mainActivity, 0);
                    new Thread(updateRunnable).start();
                    break;
                }
                break;
        }
    }
}
