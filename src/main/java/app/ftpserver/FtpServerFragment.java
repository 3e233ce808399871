/*
 * Builds the FTP screen, starts FTPService and binds to it. Once connected, it registers itself as
 * the server's fragment so the server can ask for redraws. A redraw goes through showSessions,
 * which posts this runnable to the sessions view so run reads the client list on the UI thread.
 * Teardown in y detaches from the server before unbinding.
 */
package app.ftpserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import pw.lansania.mynet.FTPService;
import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

/**
 * The FTP screen: starts and binds FTPService, shows the phone's address, the port, the login
 * (hidden until its toggle is on) and the sessions connected now.
 */
public class FtpServerFragment extends Fragment implements ServiceConnection, Runnable {
    public String ipAddress;
    public int port;
    public int mode;
    public View infoView;
    public TextView portText;
    public TextView sessionsText;
    public FTPService service;

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.ftp_server_fragment, container, false);
        // The address shown is taken from the activity's settings and cast to String.
        ipAddress = (String) ((MainActivity) getActivity()).settings.imageView;
        ((TextView) v.findViewById(R.id.ftp_address)).setText(ipAddress);
        portText = v.findViewById(R.id.ftp_port);
        infoView = v.findViewById(R.id.ftp_login);
        sessionsText = v.findViewById(R.id.ftp_sessions);
        ((CompoundButton) v.findViewById(R.id.ftp_show_login)).setOnCheckedChangeListener(new ForwardingListener(0, this));
        v.findViewById(R.id.ftp_back).setOnClickListener(new ActionClickListener(this, 0));
        v.findViewById(R.id.ftp_send).setOnClickListener(new ActionClickListener(this, 1));
        Intent intent = new Intent(getActivity(), FTPService.class);
        // Starting the service before binding keeps it running after the screen unbinds.
        getActivity().startService(intent);
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
        return v;
    }

    @Override
    public final void y() {
        if (service != null) {
            // Detaching first means server threads no longer post redraws to this screen's views
            // once it is gone.
            service.server.fragment = null;
        }
        getActivity().unbindService(this);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the LocalBinder that FTPService hands to clients in the same
        // process.
        service = ((LocalBinder) binder).service;
        service.listener = this;
        service.server.fragment = this;
        // The port is read once, when the connection is made.
        port = service.server.port;
        portText.setText(String.valueOf(port));
        // Shows the sessions that connected before this screen bound.
        showSessions();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Once disconnected, run draws nothing.
        service = null;
    }

    /** Shows the sessions on the UI thread; the server calls it from its own threads. */
    public final void showSessions() {
        sessionsText.post(this);
    }

    @Override
    public final void run() {
        if (service != null) {
            // Joins a snapshot copy of the list, one entry per line, each rendered by its
            // toString.
            sessionsText.setText(TextUtils.join("\n", new ArrayList<>(service.server.clients)));
        }
    }
}
