// Stand-in for Material's HideViewOnScrollDelegate (not served here): how HideViewOnScrollBehavior
// slides a view off one edge.
package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public abstract class HideViewOnScrollDelegate {
    public abstract int getOffsetSize(View view, ViewGroup.MarginLayoutParams params);

    public abstract int getDirection();

    public abstract ViewPropertyAnimator animateOffset(View view, int offset);
}
