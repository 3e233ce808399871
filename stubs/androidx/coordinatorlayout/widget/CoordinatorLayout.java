// Stand-in for AndroidX's CoordinatorLayout (not served here): only its Behavior, the base of
// Material's hide-on-scroll behaviours.
package androidx.coordinatorlayout.widget;

public class CoordinatorLayout {
    public abstract static class Behavior {
    }
}
