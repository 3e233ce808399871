/*
 * Robolectric tests of reading from the PC. Each test starts a PC on port 10005 through the
 * AppTest helpers, offering either a text or a list of files, connects the main screen and presses
 * the read button. The read helper waits until the ReceiveConfirmDialog shows what was offered.
 * Its neutral button closes the dialog; its positive button opens a TransferFragment that
 * downloads the files and is watched through its progress, counter and name views. Results are
 * checked in the clipboard, in the app's files folder, in the status colour and in the latest
 * toast.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.ftpserver.PhoneImageHelper;
import app.ftpserver.ReceiveConfirmDialog;
import app.ftpserver.StorageHelper;
import app.ftpserver.TransferFragment;

public class ReadTest extends AppTest {

    /**
     * Makes a file of random bytes. The Random is seeded with the size, so the same size always
     * gives the same content. Each call writes into a fresh folder from tmp, so two files with the
     * same name cannot overwrite each other. For example, file("a.txt", 100_000) gives 100,000
     * repeatable bytes.
     */
    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(tmp.newFolder(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Read from PC, until the dialog shows what the PC holds. */
    private ReceiveConfirmDialog read(MainActivity activity) {
        activity.findViewById(R.id.readButton).performClick();
        // Lets pending main-thread work run, so the dialog that the click shows is attached before
        // the tag lookup below.
        idle();
        ReceiveConfirmDialog dialog = (ReceiveConfirmDialog) activity.getFragmentManager().findFragmentByTag("ReadDialog");
        // The status view turns visible only once the PC's answer is shown, so polling it waits
        // out the network round trip.
        waitFor(() -> dialog.statusText.getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static TransferFragment transfer(MainActivity activity) {
        // The fragment filling the content area. It is null when none is shown, which later tests
        // use to see that the transfer screen has gone.
        return (TransferFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void textFromThePcGoesIntoThePhonesClipboard() throws Exception {
        // A text and no files, so the PC offers the text.
        startPc(10005, "Текст с ПК");
        MainActivity activity = connected();
        ReceiveConfirmDialog dialog = read(activity);
        assertEquals("Текст с ПК", dialog.statusText.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Besides being shown in the dialog, the received text is put into the phone's clipboard.
        assertEquals("Текст с ПК", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void okDownloadsThePcsFilesWithProgressThenGoesBack() throws Exception {
        File first = file("a.txt", 100_000);
        File second = file("b.bin", 300_000);
        // Two files of 100,000 and 300,000 bytes. The dialog lists their names one per line, in
        // the order given here.
        startPc(10005, null, first, second);
        MainActivity activity = connected();
        ReceiveConfirmDialog dialog = read(activity);
        assertEquals("a.txt\nb.bin", dialog.statusText.getText().toString());
        dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TransferFragment fragment = transfer(activity);
        // "Готово" is the final status. Once it appears, the counter and name views still show the
        // last of the two files.
        waitFor(() -> fragment.progressText.getText().toString().equals("Готово"));
        assertEquals("Файл 2 из 2", fragment.fileCounterText.getText().toString());
        assertEquals("b.bin", fragment.fileNameText.getText().toString());
        for (File sent : new File[] {first, second}) {
            // Each download must match its source byte for byte in the app's private files folder,
            // which the last test shows is the default load folder.
            assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(app.getFilesDir(), sent.getName()).toPath()));
        }
        // After finishing, the transfer screen removes itself with no button pressed.
        waitFor(() -> transfer(activity) == null);
    }

    @Test
    public void cancelStopsTheBatchAndRemovesThePartialFile() throws Exception {
        // A 2,000,000-byte file plus a small one. A 30 ms send delay slows the PC, so the cancel
        // lands while big.bin is still in flight.
        startPc(10005, null, file("big.bin", 2_000_000), file("next.bin", 10)).sendDelayMs = 30;
        MainActivity activity = connected();
        read(activity).dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TransferFragment fragment = transfer(activity);
        // A "%" in the progress text proves the download has started before cancelling.
        waitFor(() -> fragment.progressText.getText().toString().contains("%"));
        fragment.cancelButton.performClick();
        waitFor(() -> fragment.progressText.getText().toString().equals("Отменено"));
        // Both files must be gone: the part of big.bin already written is deleted, and next.bin is
        // never started.
        assertFalse(new File(app.getFilesDir(), "big.bin").exists());
        assertFalse(new File(app.getFilesDir(), "next.bin").exists());
    }

    @Test
    public void closingTheDialogWithoutOkDownloadsNothing() throws Exception {
        startPc(10005, null, file("a.txt", 10));
        MainActivity activity = connected();
        // Neutral instead of positive, so no transfer should begin.
        read(activity).dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(transfer(activity));
        assertEquals("NO", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "a.txt").exists());
    }

    @Test
    public void aRefusalOrAFailedConnectionShowsInRed() throws Exception {
        // Neither text nor files, so the PC refuses. The refusal text is expected in red_warm.
        startPc(10005, null);
        MainActivity activity = connected();
        ReceiveConfirmDialog dialog = read(activity);
        assertEquals(activity.getString(R.string.read_refused), dialog.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.red_warm), dialog.statusText.getCurrentTextColor());
        dialog.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        // With the PC stopped, the next read fails while connecting, and its socket error must
        // show in the same red.
        pc.stop();
        pc = null;
        dialog = read(activity);
        assertTrue(dialog.statusText.getText().toString().contains("Невозможно создать сокет"));
        assertEquals(activity.getColor(R.color.red_warm), dialog.statusText.getCurrentTextColor());
    }

    @Test
    public void aDotNameIsRefusedAndStopsTheBatch() throws Exception {
        // The PC offers ".." ahead of a.txt. The phone rejects the name, ends the whole batch (the
        // cancel button turns disabled) and so never writes a.txt.
        startPc(10005, null, new File(".."), file("a.txt", 10));
        MainActivity activity = connected();
        read(activity).dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TransferFragment fragment = transfer(activity);
        waitFor(() -> fragment.fileNameText.getText().toString().startsWith("Недопустимое имя файла"));
        waitFor(() -> !fragment.cancelButton.isEnabled());
        assertFalse(new File(app.getFilesDir(), "a.txt").exists());
    }

    @Test
    public void loadDirPicksThePrivateFolderOrThePublicDownloads() {
        MainActivity activity = launch();
        // With no saved preference, loadDir resolves to the app's private files folder.
        assertEquals(app.getFilesDir(), StorageHelper.folder(new PhoneImageHelper(activity).loadDir, app));
        // commit() writes synchronously, and a new PhoneImageHelper is built after each write, so
        // each one reads the value just stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("load_dir", "PUBLIC_DIR").commit();
        assertEquals("Download", StorageHelper.folder(new PhoneImageHelper(activity).loadDir, app).getName());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("load_dir", "ELSEWHERE").commit();
        // An unknown value such as "ELSEWHERE" yields loadDir 1.
        assertEquals(1, new PhoneImageHelper(activity).loadDir);
        scan(activity, "dialog").dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }
}
