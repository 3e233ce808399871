/*
 * Shows a file list screen with a close button and a back button, and owns one single-threaded
 * executor for background work. Close goes back through the activity. Back shows a toast and
 * queues ActionRunnable with code 12 on the executor, so such jobs run one at a time in the order
 * they were submitted.
 */
package app.ftpserver;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pw.lansania.mynet.R;

public class FileListFragment extends Fragment {

    // Исполнитель для фоновых операций
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.file_list_fragment, container, false);

        ImageButton btnBack    = v.findViewById(R.id.btn_back);
        Button btnClose        = v.findViewById(R.id.btn_close);

        // закрыть фрагмент
        btnClose.setOnClickListener(new FragmentClickListener(this, 0));

        btnBack.setOnClickListener(new FragmentClickListener(this, 1));

        return v;
    }

    @Override
    public final void y() {
        C = true;
        // After shutdown the executor accepts no new tasks, so a later back click would have its
        // task rejected; work already queued still finishes.
        executor.shutdown();
    }
}
