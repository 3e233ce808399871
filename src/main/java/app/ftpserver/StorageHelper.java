/*
 * Resolves the folder for a loadDir value, creating it when missing, and opens or deletes a named
 * file inside it.
 */
package app.ftpserver;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where received files go: loadDir 1 is the app's private folder, 2 the public Downloads.
 */
public final class StorageHelper {

    /**
     * Appends the value in decimal; for example ("port", 7) gives "port7".
     */
    public static String concat(String text, int value) {
        return text + value;
    }

    public static File folder(int loadDir, Context context) {
        // Only 2 selects Downloads; every other value, 1 included, selects the app's files folder.
        File dir = loadDir == 2
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : context.getFilesDir();
        // The result of mkdirs is ignored, so the folder is returned even if creating it failed.
        dir.mkdirs();
        return dir;
    }

    public static OutputStream openOutputStream(int loadDir, Context context, String name) throws IOException {
        // FileOutputStream truncates an existing file with the same name, and the caller must
        // close the stream.
        return new FileOutputStream(new File(folder(loadDir, context), name));
    }

    public static void deleteFile(int loadDir, Context context, String name) {
        new File(folder(loadDir, context), name).delete();
    }
}
