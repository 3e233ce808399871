// Stand-in for AndroidX's pop-back-stack step (not served here): the app hands in -1, the top
// entry, and the flags, run by FragmentManager.enqueueAction.
package androidx.fragment.app;

public final class PopBackStackState {
    public final FragmentManager manager;
    public final int flags;

    public PopBackStackState(FragmentManager manager, int id, int flags) {
        this.manager = manager;
        this.flags = flags;
    }
}
