// Stand-in for AndroidX's ViewDragHelper (not served here): it settles the captured view on the
// platform's view offsets, reporting each step to its drag callback.
package androidx.customview.widget;

import android.view.View;

public class ViewDragHelper {
    public final Callback callback;
    public int finalLeft;
    public int finalTop;
    public View capturedView;

    public ViewDragHelper(Callback callback) {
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

    /** The drag callback; each subclass overrides its own part, the rest answers "nothing". */
    public abstract static class Callback {
        public abstract boolean tryCaptureView(View view, int pointerId);

        public void onViewCaptured(View view, int pointerId) {
        }

        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View view, int left, int top) {
        }

        public void onViewReleased(View view, float xVelocity, float yVelocity) {
        }

        public int clampViewPositionHorizontal(View view, int left) {
            return 0;
        }

        public int clampViewPositionVertical(View view, int top) {
            return 0;
        }

        public int getViewHorizontalDragRange(View view) {
            return 0;
        }
    }
}
