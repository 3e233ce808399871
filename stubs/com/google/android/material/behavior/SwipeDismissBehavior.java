// Stand-in for Material's SwipeDismissBehavior (not served here): its settings and a drag helper
// that settles the captured view on the platform's view offsets, reporting each step to the
// behaviour's drag callback.
package com.google.android.material.behavior;

import android.view.View;

import helper.ResourceUtil;
import ui.behavior.SwipeDismissCallback;

public class SwipeDismissBehavior {
    /** The drag helper. */
    public final DragHelper a = new DragHelper(new SwipeDismissCallback(this));
    /** Held true while the behaviour itself asks the parent not to intercept. */
    public boolean c;
    /** The swipe direction: 0 start to end, 1 end to start, 2 either. */
    public int d = 2;
    /** The share of the width after which the alpha starts to fade, and where it reaches 0. */
    public float e = 0.0f;
    public float f = 0.5f;

    /** Whether the view may be swiped. */
    public boolean r(View view) {
        return true;
    }

    public static final class DragHelper {
        public final ResourceUtil callback;
        public int finalLeft;
        public int finalTop;
        public View capturedView;

        public DragHelper(ResourceUtil callback) {
            this.callback = callback;
        }

        /** Captures the view for a drag, as a touch on it does. */
        public void captureChildView(View view, int pointerId) {
            capturedView = view;
            callback.onViewCaptured(view, pointerId);
        }

        /** Starts settling the captured view; false when it is already there. */
        public boolean settleCapturedViewAt(int left, int top) {
            finalLeft = left;
            finalTop = top;
            return capturedView.getLeft() != left || capturedView.getTop() != top;
        }

        /** Moves the view a step toward its final place; false once it is there. */
        public boolean continueSettling(View view) {
            int dx = finalLeft - view.getLeft();
            int dy = finalTop - view.getTop();
            view.offsetLeftAndRight(Math.abs(dx) <= 16 ? dx : dx / 2);
            view.offsetTopAndBottom(dy);
            callback.onViewPositionChanged(view, view.getLeft(), view.getTop());
            return view.getLeft() != finalLeft;
        }
    }
}
