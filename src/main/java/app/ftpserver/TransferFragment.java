/*
 * Progress screen for a download. It inflates the layout, keeps its views in fields for the posted
 * update tasks to fill, and wires Cancel to CancelClickListener with code 3. The sender and
 * onFinished fields are set by the code that creates the fragment, before the transfer starts.
 */
package app.ftpserver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.tasks.TaskRunner;
import app.views.CancelClickListener;

import pw.lansania.mynet.R;

/**
 * Фрагмент прогресса скачивания:
 * счётчик файлов, имя файла, процент и кнопка отмены.
 */
public class TransferFragment extends Fragment {
    public FileSender sender;
    public TaskRunner onFinished;

    public TextView fileCounterText;
    public TextView fileNameText;
    public TextView progressText;
    public ProgressBar progressBar;
    public Button cancelButton;

    @Override  public final View x(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.receive_progress_dialog, container, false);
        fileCounterText = v.findViewById(R.id.receive_file_counter);
        fileNameText    = v.findViewById(R.id.receive_file_name);
        progressText    = v.findViewById(R.id.receive_progress_text);
        progressBar     = v.findViewById(R.id.receive_progress_bar);
        cancelButton   = v.findViewById(R.id.receive_cancel_btn);
        cancelButton.setOnClickListener(new CancelClickListener(3, this));
        return v;
    }

    /**
     * Uses binary units with one decimal place, or two for gigabytes: 500 gives "500 Б", 1536
     * gives "1.5 КБ" and 5242880 gives "5.0 МБ". String.format uses the default locale, so the
     * decimal mark may be a comma.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024)         return bytes + " Б";
        if (bytes < 1024 * 1024)  return String.format("%.1f КБ", bytes / 1024.0);
        // 1024 * 1024 * 1024 is computed as an int but fits, since it equals 2^30.
        if (bytes < 1024 * 1024 * 1024)
            return String.format("%.1f МБ", bytes / (1024.0 * 1024));
        return String.format("%.2f ГБ", bytes / (1024.0 * 1024 * 1024));
    }
}
