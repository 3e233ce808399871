/*
 * Runs an FTP server inside an Android service that clients reach through the LocalBinder returned
 * by onBind. onCreate picks a readable root directory and configures an FtpServer on port 2121
 * with a synchronized client list and a cached thread pool. It then starts a thread from an
 * ActionRunnable built with code 8 and this service. onDestroy stops the server before it
 * interrupts that thread.
 */
package pw.lansania.mynet;

import app.dispatch.ActionRunnable;

import app.ftpserver.FtpServer;
import app.ftpserver.FtpServerFragment;
import app.ftpserver.LocalBinder;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

public class FTPService extends Service {
    public FtpServer server;
    public Thread serverThread;
    public FtpServerFragment listener;
    public final LocalBinder binder = new LocalBinder(this);

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; this method
        // does not read the intent.
        return START_STICKY;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        Log.i("FTPService", "FTP Service created");
        String rootDir = null;
        // Candidates are tried in order, and the first that exists, is a directory and can be read
        // becomes the root, so shared storage wins over the Downloads folder when both qualify.
        String[] candidates = {Environment.getExternalStorageDirectory().getAbsolutePath(), "/storage", "/sdcard", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()};
        for (int i = 0; i < 4; i++) {
            String candidate = candidates[i];
            File file = new File(candidate);
            if (file.exists() && file.isDirectory() && file.canRead()) {
                Log.d("FTPService", "Using root directory: " + candidate);
                rootDir = candidate;
                break;
            }
        }
        // The root falls back to the app-specific external files directory only when none of the
        // four candidates passes.
        if (rootDir == null) {
            rootDir = getExternalFilesDir(null).getAbsolutePath();
        }
        FtpServer ftpServer = new FtpServer();
        ftpServer.running = false;
        ftpServer.clients = Collections.synchronizedList(new ArrayList<>());
        ftpServer.port = 2121;
        ftpServer.rootDir = rootDir;
        ftpServer.executor = Executors.newCachedThreadPool();
        this.server = ftpServer;
        // The listener is copied only if it is already set when onCreate runs; assigning
        // this.listener later does not reach the server.
        FtpServerFragment ftpServerFragment = this.listener;
        if (ftpServerFragment != null) {
            ftpServer.fragment = ftpServerFragment;
        }
        Thread thread = new Thread(new ActionRunnable(8, this));
        this.serverThread = thread;
        thread.start();
        Log.i("FTPService", "FTP Server started automatically");
    }

    @Override // android.app.Service
    public final void onDestroy() {
        FtpServer ftpServer = this.server;
        if (ftpServer != null) {
            ftpServer.stop();
        }
        Thread thread = this.serverThread;
        if (thread != null) {
            thread.interrupt();
        }
        Log.i("FTPService", "FTP Service destroyed");
        super.onDestroy();
    }
}
