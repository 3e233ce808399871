// Stand-in for Material's HideViewOnScrollBehavior (not served here): its edge callback slides the
// view off its edge (slideOut) and back (s) with the platform's view animator.
package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewGroup;

import coordinator.HideOnScrollBehavior;
import helper.ResourceUtil;

public class HideViewOnScrollBehavior extends HideOnScrollBehavior {
    public final ResourceUtil edge;

    public HideViewOnScrollBehavior(ResourceUtil edge) {
        this.edge = edge;
    }

    public final void slideOut(View view) {
        j = 1;
        edge.animateOffset(view, edge.getOffsetSize(view, (ViewGroup.MarginLayoutParams) view.getLayoutParams()));
    }

    public final void s(View view) {
        j = 2;
        edge.animateOffset(view, 0);
    }
}
