package app.ftpserver;

import android.os.Binder;

import pw.lansania.mynet.FTPService;

/**
 * Hands a bound client the FTPService itself.
 */
public final class LocalBinder extends Binder {
    public final FTPService service;

    public LocalBinder(FTPService service) {
        this.service = service;
    }
}
