package app.ftpserver;

/**
 * Marks the activity that hosts the scan dialog and takes its result.
 */
public interface DialogListener {
}
