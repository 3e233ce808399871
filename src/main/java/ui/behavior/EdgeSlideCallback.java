/*
 * Describes how a view hides by sliding past one edge of its parent, chosen by mode: 0 for the
 * bottom, 1 for the left, and any other value for the right.
 */
package ui.behavior;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.google.android.material.behavior.HideViewOnScrollDelegate;

public final class EdgeSlideCallback extends HideViewOnScrollDelegate {
    // 0 = bottom edge, 1 = left edge, otherwise right edge
    public final int mode;

    public EdgeSlideCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getOffsetSize(View view, ViewGroup.MarginLayoutParams marginLayoutParams) {
        // The distance is the view's size across that edge plus its margin on that side; for
        // example, mode 0 with height 56 and bottomMargin 16 slides 72 pixels.
        switch (this.mode) {
            case 0:
                return view.getMeasuredHeight() + marginLayoutParams.bottomMargin;
            case 1:
                return view.getMeasuredWidth() + marginLayoutParams.leftMargin;
            default:
                return view.getMeasuredWidth() + marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int getDirection() {
        switch (this.mode) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public final ViewPropertyAnimator animateOffset(View view, int offset) {
        switch (this.mode) {
            case 0:
                return view.animate().translationY(offset);
            case 1:
                // The left edge uses a negative X offset so that the view leaves toward the left.
                return view.animate().translationX(-offset);
            default:
                return view.animate().translationX(offset);
        }
    }
}
