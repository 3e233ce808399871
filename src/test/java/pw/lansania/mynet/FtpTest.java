/*
 * Runs the app's FTP service under Robolectric and talks to it on port 2121 from real python3
 * ftplib processes, so python3 must be on the path. Before each test the service is created and
 * bound, and setup waits until its server reports running. After each test the service is
 * destroyed unless the test already did so. One test checks the FTP screen: address, login panel,
 * live session list, sending the details to the PC, and leaving. Another runs a full client script
 * and matches its printed lines, and the last checks that destroying the service frees the port.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.ftpserver.FtpServerFragment;

public class FtpTest extends AppTest {

    /**
     * Each step prints a label with a result or a three-character reply code. attempt turns an
     * ftplib error into its code, so refusals print as 530 or 550 instead of ending the script.
     * mycomp/0000 is the login the test expects to succeed. The data is 256 bytes repeated 400
     * times, so SIZE must report 102400.
     */
    private static final String CLIENT = String.join("\n",
            "import ftplib, io, sys",
            "ftp = ftplib.FTP()",
            "ftp.connect('127.0.0.1', 2121, timeout=10)",
            "def attempt(f):",
            "    try:",
            "        return f()",
            "    except ftplib.all_errors as e:",
            "        return str(e)[:3]",
            "print('early', attempt(lambda: ftp.size('x')))",
            "print('wrong', attempt(lambda: ftp.login('mycomp', '1111')))",
            "print('login', ftp.login('mycomp', '0000')[:3])",
            "print('pwd', ftp.pwd())",
            "print('mkd', ftp.mkd('box'))",
            "print('cwd', ftp.cwd('box')[:3], ftp.pwd())",
            "data = bytes(range(256)) * 400",
            "print('stor', ftp.storbinary('STOR data.bin', io.BytesIO(data))[:3])",
            "print('size', ftp.size('data.bin'))",
            "print('mdtm', ftp.sendcmd('MDTM data.bin')[:3])",
            "print('nlst', ftp.nlst())",
            "lines = []",
            "ftp.retrlines('LIST', lines.append)",
            "print('list', lines[0].startswith('-rw-r--r--'), lines[0].endswith('data.bin'))",
            "got = io.BytesIO()",
            "ftp.retrbinary('RETR data.bin', got.write)",
            "print('retr', got.getvalue() == data)",
            "print('escape', attempt(lambda: ftp.cwd('../..')))",
            "print('dele', ftp.delete('data.bin')[:3])",
            "print('cdup', ftp.sendcmd('CDUP')[:3], ftp.pwd())",
            "print('rmd', ftp.rmd('box')[:3])",
            "print('quit', ftp.quit()[:3])");

    private ServiceController<FTPService> service;

    @Before
    public void startService() {
        service = Robolectric.buildService(FTPService.class).create();
        // Makes the app's bindService calls for FTPService receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FTPService.class), service.get().onBind(null));
        // Polls until the server reports running, so no client connects before it does.
        waitFor(() -> service.get().server.running);
    }

    @After
    public void stopService() {
        if (service != null) {
            // Null when a test has already destroyed the service itself.
            service.destroy();
        }
    }

    private String runClient() throws Exception {
        // Stderr is merged into the output, so a Python traceback shows up in a failing
        // assertion's message.
        Process python = new ProcessBuilder("python3", "-c", CLIENT).redirectErrorStream(true).start();
        // Reading to the end before waitFor keeps the process from blocking on a full output pipe.
        String out = new String(python.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        python.waitFor();
        return out;
    }

    @Test
    public void ftpScreenShowsTheServerItsSessionsAndSendsItsAddress() throws Exception {
        startPc(10005, null);
        MainActivity activity = connected();
        activity.findViewById(R.id.ftpButton).performClick();
        idle();
        FtpServerFragment screen = (FtpServerFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("127.0.0.1", ((TextView) screen.getView().findViewById(R.id.ftp_address)).getText().toString());
        assertEquals("2121", screen.portText.getText().toString());
        assertEquals(View.GONE, screen.infoView.getVisibility());
        ((CompoundButton) screen.getView().findViewById(R.id.ftp_show_login)).setChecked(true);
        assertEquals(View.VISIBLE, screen.infoView.getVisibility());

        // This client blocks on stdin before quitting, so its session stays open until the test
        // closes the pipe.
        Process client = new ProcessBuilder("python3", "-c", "import ftplib, sys\n"
                + "ftp = ftplib.FTP()\nftp.connect('127.0.0.1', 2121, timeout=10)\nftp.login('mycomp', '0000')\n"
                + "ftp.mkd('seen')\nftp.cwd('seen')\nsys.stdin.read()\nftp.quit()").start();
        // The expected session line lists client address, user and current folder.
        waitFor(() -> screen.sessionsText.getText().toString().equals("127.0.0.1 - mycomp - /seen"));
        client.getOutputStream().close();
        client.waitFor();

        screen.getView().findViewById(R.id.ftp_send).performClick();
        assertEquals("Информация отправлена на ПК", ShadowToast.getTextOfLatestToast());
        // The expected record holds address, port, user and password, separated by semicolons and
        // followed by 0.
        waitFor(() -> pc.log.contains("ftp 127.0.0.1;2121;mycomp;0000;0"));

        screen.getView().findViewById(R.id.ftp_back).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void anFtpClientWorksOverTheRootFolder() throws Exception {
        String out = runClient();
        String[] expected = {"early 530", "wrong 530", "login 230", "pwd /", "mkd box", "cwd 250 /box",
            "stor 226", "size 102400", "mdtm 213", "nlst ['data.bin']", "list True True", "retr True",
            "escape 550", "dele 250", "cdup 250 /", "rmd 250", "quit 221"};
        for (String line : expected) {
            // Each expected line must appear whole and end in a newline, so "size 102400" cannot
            // match a longer number.
            assertTrue(line + " in:\n" + out, out.contains(line + "\n"));
        }
        File root = new File(service.get().server.rootDir);
        assertTrue(root.isDirectory());
        // The script removes box with RMD, so the root must be left without it.
        assertTrue(!new File(root, "box").exists());
    }

    @Test
    public void destroyingTheServiceStopsTheServerAndFreesItsPort() throws Exception {
        FTPService destroyed = service.destroy().get();
        // Cleared so stopService does not destroy the service a second time.
        service = null;
        assertTrue(!destroyed.server.running);
        waitFor(() -> {
            // Binding a new ServerSocket to 2121 succeeds only once the server's socket is closed;
            // try-with-resources closes it again at once.
            try (ServerSocket again = new ServerSocket(2121)) {
                return true;
            } catch (java.io.IOException stillBound) {
                return false;
            }
        });
    }
}
