// Stand-in for Material's HideViewOnScrollBehavior (not served here): its delegate slides the
// view off its edge (slideOut) and back (slideIn) with the platform's view animator.
package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HideViewOnScrollBehavior extends CoordinatorLayout.Behavior {
    public static final int STATE_SCROLLED_OUT = 1;
    public static final int STATE_SCROLLED_IN = 2;

    public final HideViewOnScrollDelegate edge;
    public int currentState = STATE_SCROLLED_IN;

    public HideViewOnScrollBehavior(HideViewOnScrollDelegate edge) {
        this.edge = edge;
    }

    public final void slideOut(View view) {
        currentState = STATE_SCROLLED_OUT;
        edge.animateOffset(view, edge.getOffsetSize(view, (ViewGroup.MarginLayoutParams) view.getLayoutParams()));
    }

    public final void slideIn(View view) {
        currentState = STATE_SCROLLED_IN;
        edge.animateOffset(view, 0);
    }
}
