/*
 * Runs a blocking accept loop. start binds a ServerSocket on port; for each client it builds a
 * SessionInfo and an FtpClientHandler that share rootDir and hold this server as registry, records
 * the session in clients and hands the handler to executor. stop clears running and closes the
 * socket, which makes the blocked accept throw and ends start. Every change to clients triggers a
 * redraw through the attached fragment.
 */
package app.ftpserver;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The phone's FTP server: start accepts clients on port over rootDir until stop, each served by
 * an FtpClientHandler on the executor; clients lists the sessions connected now.
 */
public final class FtpServer {
    public boolean running;
    /**
     * Must be assigned before start. Sessions are added on the accept thread, and
     * FtpServerFragment reads the list when it redraws.
     */
    public List<SessionInfo> clients;
    public int port;
    public String rootDir;
    public ExecutorService executor;
    public FtpServerFragment fragment;
    public ServerSocket serverSocket;

    public final void start() {
        try (ServerSocket socket = new ServerSocket(port)) {
            // Keeping the socket in a field lets stop close it from another thread.
            serverSocket = socket;
            running = true;
            Log.i("FtpServer", "listening on " + port + " over " + rootDir);
            while (running) {
                // Blocks here; a close from stop makes accept throw, and the catch below ends the
                // loop.
                Socket client = socket.accept();
                SessionInfo session = new SessionInfo();
                session.loginTime = new Date();
                // Every new session starts at the root folder.
                session.currentPath = "/";
                session.label = client.getInetAddress().getHostAddress();
                FtpClientHandler handler = new FtpClientHandler();
                handler.session = session;
                handler.controlSocket = client;
                handler.sessionRegistry = this;
                handler.rootDir = rootDir;
                handler.currentDir = "/";
                clients.add(session);
                showSessions();
                // executor must be assigned before start; each handler runs on it, off the accept
                // thread.
                executor.execute(handler);
            }
        } catch (IOException e) {
            Log.d("FtpServer", "stopped: " + e.getMessage());
        }
        // Reached however the loop ended, so running is false once start returns.
        running = false;
    }

    public final void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            AppUtils.logError(e, "FtpServer", "stop");
        }
        // shutdownNow interrupts running handlers, and after it the executor accepts no new tasks.
        executor.shutdownNow();
    }

    public final void removeClient(SessionInfo session) {
        clients.remove(session);
        showSessions();
    }

    /** Redraws the screen's list, as a session comes, goes or changes its user or folder. */
    public final void showSessions() {
        // Read once into a local, so a concurrent clear of fragment between the null check and the
        // call cannot matter.
        FtpServerFragment screen = fragment;
        if (screen != null) {
            screen.showSessions();
        }
    }
}
