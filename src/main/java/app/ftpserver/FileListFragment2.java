/*
 * Inflates the browse layout and fills its text view with the names found in the received-files
 * folder, one per line.
 */
package app.ftpserver;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

/**
 * The browse screen: the files received so far, in the folder that load_dir names.
 */
public class FileListFragment2 extends Fragment {

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.file_browse_fragment, container, false);
        // folder chooses the folder from loadDir and creates it. File.list returns null when the
        // folder cannot be listed.
        String[] names = StorageHelper.folder(((MainActivity) getActivity()).settings.loadDir, getContext()).list();
        TextView list = v.findViewById(R.id.browse_list);
        // When names is null or empty, the view keeps the text from its layout.
        if (names != null && names.length > 0) {
            list.setText(TextUtils.join("\n", names));
        }
        return v;
    }
}
