// Stand-in for AndroidX's FragmentManager (not served here): the members the app calls, over the
// platform's android.app.FragmentManager, which does the work.
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public final boolean executePendingTransactions() {
        return platform.executePendingTransactions();
    }

    /** Runs a pending step on the back stack; a pop is the only step the app hands in. */
    public final void enqueueAction(PopBackStackState step, boolean allowStateLoss) {
        step.manager.platform.popBackStack(null, step.flags);
    }
}
