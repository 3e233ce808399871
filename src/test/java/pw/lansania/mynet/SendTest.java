/*
 * Tests of sending from the phone to the PC. They cover clipboard text, a file picked through a
 * chooser, files and text shared into SendActivity, cancelling, searching for the PC, and
 * FileSender's cleanup against a scripted socket server. Most tests start a PC through the AppTest
 * helpers and either save its address or let the activity find it. They then wait for the
 * MessageBoxFragment that ends a send and check what arrived in pc.inbox or what pc.log recorded.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import app.ftpserver.FileSender;
import app.ftpserver.MessageBoxFragment;
import app.ftpserver.PhoneImageHelper;
import app.ftpserver.ServerConnection;
import app.ftpserver.SharedFileInfo;
import app.ui.AppActivity;

public class SendTest extends AppTest {

    private File file(String name, String content) throws Exception {
        // Writes UTF-8 text straight into tmp's root, so unlike ReadTest's helper, two files with
        // the same name share one path.
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private Uri uri(File file) {
        return FileProvider.getUriForFile(app, "pw.lansania.mynet.fileprovider", file);
    }

    private static MessageBoxFragment message(AppActivity activity) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("MessageBoxFragment") != null);
        // The lookup is repeated because the waitFor lambda can only report that the box exists,
        // not return it.
        return (MessageBoxFragment) activity.getFragmentManager().findFragmentByTag("MessageBoxFragment");
    }

    private static String takeMessage(AppActivity activity) {
        MessageBoxFragment box = message(activity);
        // Dismissing the box and idling removes it, so the next message() call waits for a new box
        // instead of finding this one again.
        box.dismiss();
        idle();
        return box.message;
    }

    private SendActivity send(Intent intent) {
        // setup() runs create, start and resume, so the activity starts working on the intent at
        // once.
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    private void assertReceived(File sent) throws Exception {
        // A sent file must arrive in pc.inbox under the same name with identical bytes.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(pc.inbox, sent.getName()).toPath()));
    }

    @Test
    public void sendClipboardSendsItsTextAndRefusesAnEmptyOrNonTextOne() throws Exception {
        startPc(10005, null);
        MainActivity activity = connected();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // A clip holding a uri is not text. Like the empty clipboard below, it is refused before
        // the PC is contacted, which the missing "session" entry in pc.log confirms.
        clipboard.setPrimaryClip(ClipData.newUri(app.getContentResolver(), "file", Uri.parse("content://x/y")));
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Буфер содержит не текст!", takeMessage(activity));
        clipboard.clearPrimaryClip();
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Буфер пустой!", takeMessage(activity));
        assertFalse(pc.log.contains("session"));

        clipboard.setPrimaryClip(ClipData.newPlainText("t", "Привет, ПК"));
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Текст успешно отправлен и сохранён на Windows.", takeMessage(activity));
        // Clipboard text is saved on the PC as clipboard.txt.
        assertEquals("Привет, ПК", new String(Files.readAllBytes(new File(pc.inbox, "clipboard.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sendFilePicksAFileAndSendsItWithItsProgress() throws Exception {
        startPc(10005, null);
        // "picked file\n" is 12 bytes, so 3,000 copies make 36,000 bytes, which the name view
        // shows as 36K.
        File picked = file("notes.txt", "picked file\n".repeat(3000));
        MainActivity activity = connected();
        activity.findViewById(R.id.sendFileButton).performClick();
        // The send-file button opens a chooser for a result. Feeding it the picked uri makes the
        // main screen start SendActivity, which the test then builds from that started intent.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri(picked)));

        SendActivity sending = send(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals(activity.getString(R.string.send_complete), message(sending).title);
        assertEquals(100, sending.progressBar.getProgress());
        assertEquals("notes.txt (36K)", sending.fileNameView.getText().toString());
        assertReceived(picked);
    }

    @Test
    public void sharedFileAndTextAreSent() throws Exception {
        startPc(10005, null);
        // The saved address lets SendActivity connect directly. With no saved address, the log
        // instead starts with the search, as a later test shows.
        saveServer(PC_IP);
        File shared = file("report.pdf", "%PDF shared");
        SendActivity one = send(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri(shared)));
        assertEquals(app.getString(R.string.send_complete), message(one).title);
        assertReceived(shared);

        SendActivity text = send(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"));
        assertEquals(app.getString(R.string.send_complete), message(text).title);
        // Shared text is saved on the PC as Text.txt.
        assertEquals("shared words", new String(Files.readAllBytes(new File(pc.inbox, "Text.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelLeavesTheScreenWhileTheFileStillArrives() throws Exception {
        startPc(10005, null);
        saveServer(PC_IP);
        File big = new File(tmp.getRoot(), "big.bin");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes a 20,000,000-byte file of zeros without writing each byte.
            file.setLength(20_000_000);
        }
        ActivityController<SendActivity> screen = Robolectric.buildActivity(SendActivity.class,
                new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, uri(big))).setup();
        SendActivity activity = screen.get();
        // A filled name view shows the send has started before the cancel.
        waitFor(() -> activity.fileNameView.length() > 0);
        activity.findViewById(R.id.cancelButton).performClick();
        // Cancel only finishes the screen. Even after the activity is destroyed, the send runs on
        // until the response code is 55, the same code sendFile returns on success below, and the
        // whole file arrives.
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        waitFor(() -> activity.serverConfig.response == 55);
        idle();
        assertReceived(big);
    }

    @Test
    public void leavingWhileItSearchesForThePcStopsTheSearch() {
        // An ACTION_VIEW intent with no saved server. Destroying the screen must interrupt the
        // thread it started.
        ActivityController<SendActivity> screen = Robolectric.buildActivity(SendActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        Thread search = screen.get().sendThread;
        screen.pause().stop().destroy();
        assertTrue(search.isInterrupted());
    }

    /** A PC that answers each frame with the next code, then hangs up. */
    private static int pcAnswering(int... codes) throws IOException {
        // Port 0 takes any free port on PC_IP, with a backlog of one connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(PC_IP));
        // The thread accepts a single connection. For each code it reads one full 512-byte frame
        // and replies with 512 bytes: the code in the first byte, zeros after. Leaving the try
        // closes the socket and the server, which is the hang-up. An IOException from the phone
        // closing first is ignored.
        new Thread(() -> {
            try (ServerSocket listening = server; Socket socket = listening.accept()) {
                for (int code : codes) {
                    new DataInputStream(socket.getInputStream()).readFully(new byte[512]);
                    byte[] reply = new byte[512];
                    reply[0] = (byte) code;
                    socket.getOutputStream().write(reply);
                }
            } catch (IOException hungUp) {
                // the phone closed the connection
            }
        }).start();
        // The free port chosen above, for the test to set as connection.serverPort.
        return server.getLocalPort();
    }

    @Test
    public void eachSendClosesItsFileAndConnectionWhateverTheOutcome() throws Exception {
        startPc(10005, null);
        saveServer(PC_IP);
        ServerConnection connection = new ServerConnection(app, false);
        FileSender sender = new FileSender(new PhoneImageHelper(Robolectric.buildActivity(AppActivity.class).get()), connection);
        // A provider whose getType returns null, registered under "untyped". Together with a file
        // name that has no extension, the shared file ends up with no type at all, yet sendFile
        // still returns 55 and the file arrives.
        FileProvider untyped = new FileProvider() {
            @Override
            public String getType(Uri uri) {
                return null;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "untyped";
        untyped.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal("untyped", untyped);
        SharedFileInfo shared = new SharedFileInfo(app, new Intent());
        File notes = file("notes", "a name without an extension, a provider without a type");
        shared.uri = Uri.parse("content://untyped" + notes.getPath());
        shared.readMetadata();
        assertEquals(55, sender.sendFile(shared, null, false));
        assertReceived(notes);
        // After the send, the sender's input stream is closed, so reading it throws.
        assertThrows(IOException.class, sender.input::read);

        // gone.txt is never written. Sending it returns 254 and leaves no open socket.
        shared.uri = uri(new File(tmp.getRoot(), "gone.txt"));
        shared.readMetadata();
        assertEquals(254, sender.sendFile(shared, null, false));
        assertNull(connection.socket);

        // A scripted PC answers three frames with 1 and the fourth with 2. The send still returns
        // 254 and leaves connection.socket null.
        connection.serverPort = pcAnswering(1, 1, 1, 2);
        assertEquals(254, sender.sendFile(shared, null, false));
        assertNull(connection.socket);
        connection.serverPort = pcAnswering(1, 1, 1, 2);
        // The same script for a text send; only the cleared socket is checked.
        sender.sendText("refused", null);
        assertNull(connection.socket);
        // After one answer the PC hangs up, so connect throws, and the socket must still be null
        // afterwards.
        connection.serverPort = pcAnswering(1);
        assertThrows(Exception.class, () -> connection.connect("phone", 2000));
        assertNull(connection.socket);
    }

    @Test
    public void severalSharedImagesAreEachSent() throws Exception {
        startPc(10005, null);
        saveServer(PC_IP);
        File first = file("a.png", "first image");
        File second = file("b.png", "second image");
        SendActivity activity = send(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(uri(first), uri(second)))));
        assertEquals(app.getString(R.string.send_complete), message(activity).title);
        assertReceived(first);
        assertReceived(second);
    }

    @Test
    public void anIntentItCannotTakeShowsNothingToAccept() throws Exception {
        // A bare ACTION_VIEW carries nothing to send, so the box titled mm_accept_none is shown.
        SendActivity activity = send(new Intent(Intent.ACTION_VIEW));
        assertEquals(app.getString(R.string.mm_accept_none), message(activity).title);
    }

    @Test
    public void withNoSavedServerItFindsThePcItselfThenSends() throws Exception {
        startPc(10005, null);
        File shared = file("c.txt", "found by udp");
        SendActivity activity = send(new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, uri(shared)));
        assertEquals(app.getString(R.string.send_complete), message(activity).title);
        // With no saved server, the PC's log starts with "udp" then "test" before the file is
        // sent.
        assertEquals(Arrays.asList("udp", "test"), pc.log.subList(0, 2));
        assertReceived(shared);
    }

    @Test
    public void withNoPcAnsweringItShowsTheNetworkError() throws Exception {
        // No PC is started here, so nothing answers. The network error is shown and the activity's
        // phase is 2.
        SendActivity activity = send(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "lost"));
        assertEquals(app.getString(R.string.default_netError), message(activity).message);
        assertEquals(2, activity.phase);
    }

    @Test
    public void speedSwitchKeepsItsSettingAcrossStarts() {
        SendActivity first = send(new Intent(Intent.ACTION_VIEW));
        // The switch is on by default. Turning it off carries over to the next SendActivity, and
        // with it off scanSpeed is 400.
        assertTrue(first.speedSwitch.isChecked());
        first.speedSwitch.setChecked(false);
        SendActivity next = send(new Intent(Intent.ACTION_VIEW));
        assertFalse(next.speedSwitch.isChecked());
        assertEquals(400, next.scanSpeed);
    }
}
