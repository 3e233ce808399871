/*
 * Handles the two buttons of FileListFragment by kind. Kind 0 calls the activity's onBackPressed.
 * Any other kind shows an "Extracting file..." toast and queues ActionRunnable with code 12 on the
 * fragment's single-thread executor.
 */
package app.ftpserver;

import android.view.View;
import android.widget.Toast;

import app.dispatch.ActionRunnable;

public final class FragmentClickListener implements View.OnClickListener
{
    public final FileListFragment fragment;
    public final int kind;

    public FragmentClickListener(FileListFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;

    }

    @Override
    public final void onClick(View v) {

        switch (kind){
            default:
                Toast.makeText(fragment.getContext(), "Extracting file...", Toast.LENGTH_LONG).show();
                ActionRunnable task = new ActionRunnable(12, fragment);
                fragment.executor.execute(task);
                return;
            case 0:
                fragment.getActivity().onBackPressed();
                return;
        }

    }
}
