package app.ftpserver;

/**
 * One of the scan dialog's eight threads: probes hosts from..to of the phone's subnet on the
 * connection's port. A PC that answers is copied into the dialog's session with response 55,
 * which also stops the other threads. Posts endScanTask unless it was stopped.
 */
public final class FindRunnable implements Runnable {
    public final ScanDialogFragment dialog;
    public final int from;
    public final int to;
    public final ServerConnection connection;

    public FindRunnable(ScanDialogFragment dialog, int from, int to, ServerConnection connection) {
        this.dialog = dialog;
        this.from = from;
        this.to = to;
        this.connection = connection;
    }

    @Override
    public final void run() {
        ServerConnection found = dialog.session;
        for (int host = from; host <= to && found.response != 55; host++) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            connection.serverIp = dialog.settings.ipPrefix + String.valueOf(host);
            if (connection.testServer(dialog.pollInterval) == 55) {
                found.serverIp = connection.serverIp;
                found.serverPort = connection.serverPort;
                found.serverName = connection.serverName;
                found.response = 55;
            }
            dialog.progressBar.incrementProgressBy(1);
        }
        if (!Thread.currentThread().isInterrupted()) {
            dialog.handler.post(dialog.endScanTask);
        }
    }
}
