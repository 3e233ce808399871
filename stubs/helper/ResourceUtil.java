// Stand-in for the library's callback base (not served here): the drag callback of
// SwipeDismissBehavior and the edge callback of HideViewOnScrollBehavior; each subclass
// overrides its own part, the rest answers "nothing".
package helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public abstract class ResourceUtil {
    public boolean tryCaptureView(View view, int pointerId) {
        return false;
    }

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

    public int getOffsetSize(View view, ViewGroup.MarginLayoutParams params) {
        return 0;
    }

    public int getDirection() {
        return 0;
    }

    public ViewPropertyAnimator animateOffset(View view, int offset) {
        return view.animate();
    }
}
