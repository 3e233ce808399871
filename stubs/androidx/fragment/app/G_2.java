// Stand-in for AndroidX's pop-back-stack step (not served here): the app hands in -1, the top
// entry, and the flags, run by FragmentManager.v.
package androidx.fragment.app;

public final class G_2 {
    public final FragmentManager manager;
    public final int flags;

    public G_2(FragmentManager manager, int id, int flags) {
        this.manager = manager;
        this.flags = flags;
    }
}
