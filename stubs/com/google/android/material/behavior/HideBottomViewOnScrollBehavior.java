// Stand-in for Material's HideBottomViewOnScrollBehavior (not served here): the hide-on-scroll
// behaviour on the bottom edge; r slides the view back up.
package com.google.android.material.behavior;

import android.view.View;

import ui.behavior.EdgeSlideCallback;

public class HideBottomViewOnScrollBehavior extends HideViewOnScrollBehavior {
    public HideBottomViewOnScrollBehavior() {
        super(new EdgeSlideCallback(0));
    }

    public final void r(View view) {
        s(view);
    }
}
