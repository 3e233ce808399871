package app.ftpserver;

/**
 * Marks the app's screens that talk to the PC.
 */
public interface ActivityCallbacks {
}
