// Stand-in for AndroidX's BackStackRecord (not served here): a transaction of the platform's
// FragmentManager, which does the work.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class BackStackRecord {
    public final FragmentTransaction transaction;

    public BackStackRecord(FragmentManager manager) {
        this.transaction = manager.platform.beginTransaction();
    }

    /** Puts the fragment on screen, over the activity's content. */
    public final void add(Fragment fragment) {
        transaction.add(android.R.id.content, fragment);
    }

    public final void addToBackStack(String name) {
        transaction.addToBackStack(name);
    }

    public final void commitInternal(boolean allowStateLoss) {
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
