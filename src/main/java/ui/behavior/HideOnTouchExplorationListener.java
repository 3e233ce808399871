/*
 * Brings a scrolled-away view back when touch exploration is turned on, so that the view stays
 * reachable. kind 0 treats behavior as a HideBottomViewOnScrollBehavior and any other value treats
 * it as a HideViewOnScrollBehavior, so the caller must pass a behavior of the matching type or the
 * cast fails.
 */
package ui.behavior;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

public final class HideOnTouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int kind;
    public final CoordinatorLayout.Behavior behavior;
    public final View view;

    public HideOnTouchExplorationListener(CoordinatorLayout.Behavior behavior, View view, int kind) {
        this.kind = kind;
        this.behavior = behavior;
        this.view = view;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        switch (this.kind) {
            case 0:
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) this.behavior;
                // Turning exploration off does nothing, and in either branch a view that is not
                // hidden is left alone.
                if (enabled) {
                    if (hideBottomViewOnScrollBehavior.currentState == HideBottomViewOnScrollBehavior.STATE_SCROLLED_DOWN) {
                        hideBottomViewOnScrollBehavior.slideUp(this.view);
                    }
                }
                return;
            default:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) this.behavior;
                // Only STATE_SCROLLED_OUT triggers slideIn; every other state returns with no
                // change.
                if (enabled && hideViewOnScrollBehavior.currentState == HideViewOnScrollBehavior.STATE_SCROLLED_OUT) {
                    hideViewOnScrollBehavior.slideIn(this.view);
                    return;
                }
                return;
        }
    }
}
