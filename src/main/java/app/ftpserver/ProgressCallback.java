package app.ftpserver;

/**
 * The host of the read-from-PC dialog.
 */
public interface ProgressCallback {
    void onDone();
}
