/*
 * Handles a choice from one file's context menu. Kind 0 opens SendActivity with a FileProvider
 * content URI plus the file's name and size, and waits for a result under request code 1001. Any
 * other kind offers the file through the system share chooser. Both paths grant read permission on
 * the URI so the receiving activity can open a file kept in app storage.
 */
package app.ftpserver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import pw.lansania.mynet.SendActivity;

/**
 * Реагирует на нажатие пункта контекстного меню файла:
 * 0 — отправить файл через SendActivity;
 * иначе — поделиться (share).
 */
public final class FileActionClickListener implements DialogInterface.OnClickListener {

    public final FileListFragment fragment;
    public final File file;
    public final int kind;

    public FileActionClickListener(FileListFragment fragment, File file, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind)
        {
            case 0:
                // A missing file also fails this check, so it gets the same "file is empty" toast
                // instead of an attempt to send.
                if (file.exists() && file.length() != 0L) {
                    try {
                        // The authority must match a FileProvider declared as the package name
                        // plus ".fileprovider"; otherwise getUriForFile throws and the error is
                        // shown.
                        Uri uri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent(fragment.getContext(), SendActivity.class);
                        intent.putExtra("files", 5);
                        intent.putExtra("fileuri", uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("fileName", file.getName());
                        intent.putExtra("fileSize", file.length());
                        intent.putExtra("source", "fragment");
                        fragment.startActivityForResult(intent, 1001);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.getContext(), "Cannot send: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(fragment.getContext(), "Файл пустой", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                try {
                    Uri uri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is fixed to application/zip whatever the file holds, so the
                    // chooser lists targets that accept zip data.
                    intent.setType("application/zip");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // createChooser makes the system show the app picker every time instead of
                    // going straight to a default handler.
                    fragment.startActivity(Intent.createChooser(intent, "Share File"));
                } catch (Exception e) {
                    Toast.makeText(fragment.getContext(), "Cannot share: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
