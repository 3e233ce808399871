package ui.behavior;

import coordinator.HideOnScrollBehavior;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * Reacts to TalkBack-style touch exploration being switched on for one view. `kind` picks which
 * behavior class `behavior` is cast to, so the two must agree or the cast throws
 * ClassCastException.
 */
public final class HideOnTouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int kind;
    public final HideOnScrollBehavior behavior;
    public final View view;

    public HideOnTouchExplorationListener(HideOnScrollBehavior hideOnScrollBehavior, View view, int kind) {
        this.kind = kind;
        this.behavior = hideOnScrollBehavior;
        this.view = view;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        int i = this.kind;
        View view = this.view;
        HideOnScrollBehavior hideOnScrollBehavior = this.behavior;
        switch (i) {
            case 0:
                // Kind 0 expects the bottom-view variant. Every other kind value falls through to
                // HideViewOnScrollBehavior.
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) hideOnScrollBehavior;
                if (enabled) {
                    if (hideBottomViewOnScrollBehavior.j == 1) {
                        hideBottomViewOnScrollBehavior.r(view);
                    }
                }
                return;
            default:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) hideOnScrollBehavior;
                if (enabled && hideViewOnScrollBehavior.j == 1) {
                    hideViewOnScrollBehavior.s(view);
                    return;
                }
                return;
        }
    }
}
