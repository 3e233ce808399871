/*
 * Base for the app's Robolectric tests. Before each test it gives the phone's Wi-Fi connection the
 * address 127.0.0.1. After each test it runs the main looper's queued work and stops any PC
 * companion that startPc started. Work from the app's own threads only reaches the UI when the
 * main looper runs, so tests poll with waitFor until a condition holds or 30 seconds pass.
 * connected stores the PC as the saved server before launching, then waits for the server test
 * dialog to close.
 */
package pw.lansania.mynet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import app.ftpserver.ScanDialogFragment;
import pc.PcCompanion;

/** The phone on loopback (subnet 127.0.0.), and the PC stand-in at 127.0.0.7 when a test starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shares the 127.0.0. prefix with the phone's 127.0.0.1.
     */
    public static final String PC_IP = "127.0.0.7";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected PcCompanion pc;

    @Before
    public void phoneOnLoopback() throws IOException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void stopPc() throws IOException {
        idle();
        if (pc != null) {
            pc.stop();
        }
    }

    protected PcCompanion startPc(int port, String text, File... files) throws IOException {
        // Each call gets a new folder under the rule's temporary directory, and the companion is
        // kept in pc so stopPc can stop it.
        pc = new PcCompanion(PC_IP, port, "TestPC", tmp.newFolder(), text, Arrays.asList(files)).start();
        return pc;
    }

    /** A server saved by an earlier start. */
    protected void saveServer(String ip) {
        // commit writes synchronously, so the values are in place before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_IP", ip).putString("SERVER_NAME", "TestPC")
                .putInt("SERVER_PORT", 10005).putInt("SERVER_TIMEOUT", 2000)
                .putInt("SERVER_RESPONSE", 55).commit();
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Started with the PC saved as the server, once its test has passed. */
    protected MainActivity connected() {
        saveServer(PC_IP);
        MainActivity activity = launch();
        // Waits on "test_dialog", the tag of the dialog that tests a saved server, not on the
        // scan's "dialog".
        waitFor(() -> scan(activity, "test_dialog") == null);
        return activity;
    }

    protected static ScanDialogFragment scan(MainActivity activity, String tag) {
        return (ScanDialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread until the condition holds, while the app's threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // Advancing the paused looper's clock by 50 ms also runs delayed posts that fall due
            // in that window.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short real sleep lets the app's background threads make progress between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
