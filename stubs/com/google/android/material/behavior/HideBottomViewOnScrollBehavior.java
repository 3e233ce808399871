// Stand-in for Material's HideBottomViewOnScrollBehavior (not served here): the hide-on-scroll
// behaviour on the bottom edge; slideUp slides the view back up.
package com.google.android.material.behavior;

import android.view.View;

import ui.behavior.EdgeSlideCallback;

public class HideBottomViewOnScrollBehavior extends HideViewOnScrollBehavior {
    public static final int STATE_SCROLLED_DOWN = 1;

    public HideBottomViewOnScrollBehavior() {
        super(new EdgeSlideCallback(0));
    }

    public final void slideUp(View view) {
        slideIn(view);
    }
}
