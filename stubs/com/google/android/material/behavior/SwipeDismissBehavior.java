// Stand-in for Material's SwipeDismissBehavior (not served here): its settings and its drag
// helper, whose callback is the app's SwipeDismissCallback.
package com.google.android.material.behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import ui.behavior.SwipeDismissCallback;

public class SwipeDismissBehavior {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;

    public final ViewDragHelper viewDragHelper = new ViewDragHelper(new SwipeDismissCallback(this));
    /** Held true while the behaviour itself asks the parent not to intercept. */
    public boolean requestingDisallowInterceptTouchEvent;
    public int swipeDirection = SWIPE_DIRECTION_ANY;
    /** The share of the width after which the alpha starts to fade, and where it reaches 0. */
    public float alphaStartSwipeDistance = 0.0f;
    public float alphaEndSwipeDistance = 0.5f;

    /** Whether the view may be swiped. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
