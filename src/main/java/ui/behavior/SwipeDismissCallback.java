package ui.behavior;

import compat.WorkerRunnable;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import helper.ResourceUtil;

/**
 * Drag callback for swipe-to-dismiss. It tracks one captured pointer and the view's left position
 * at capture.
 */
public final class SwipeDismissCallback extends ResourceUtil {
    public final SwipeDismissBehavior behavior;
    public int startLeft;
    public int activePointerId = -1;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int i) {
        int width;
        int width2;
        boolean z2 = view.getLayoutDirection() == 1;
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        int i2 = swipeDismissBehavior.d;
        if (i2 == 0) {
            if (z2) {
                int i3 = this.startLeft;
                width = i3 - view.getWidth();
                width2 = i3;
            } else {
                width = this.startLeft;
                width2 = view.getWidth() + width;
            }
        } else if (i2 == 1) {
            if (z2) {
                width = this.startLeft;
                width2 = view.getWidth() + width;
            } else {
                int i4 = this.startLeft;
                width = i4 - view.getWidth();
                width2 = i4;
            }
        } else {
            width = this.startLeft - view.getWidth();
            width2 = view.getWidth() + this.startLeft;
        }
        return Math.min(Math.max(width, i), width2);
    }

    @Override
    public final int clampViewPositionVertical(View view, int i) {
        // The vertical position stays fixed, so the drag is horizontal only.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(View view, int i) {
        // This position is the reference for the clamp, the fade and the release decision.
        this.activePointerId = i;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.behavior;
            // `c` is held true only for the duration of the call. The call stops the parent from
            // intercepting the rest of the drag.
            swipeDismissBehavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.c = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int i) {
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        float f = width * swipeDismissBehavior.e;
        float width2 = view.getWidth() * swipeDismissBehavior.f;
        int abs = Math.abs(i - this.startLeft);
        if (abs <= f) {
            view.setAlpha(1.0f);
        } else if (abs >= width2) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((abs - f) / (width2 - f))), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        int i;
        boolean z2 = true;
        this.activePointerId = -1;
        int width = view.getWidth();
        boolean z3 = false;
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // A nonzero horizontal velocity counts as a fling. It dismisses only if its sign matches
        // the side allowed by `d` and layout direction. A `d` of 2 accepts either sign, and values
        // other than 0, 1 and 2 never dismiss by fling.
        if (f != 0.0f) {
            boolean z4 = view.getLayoutDirection() == 1;
            int i2 = swipeDismissBehavior.d;
            if (i2 != 2) {
                if (i2 == 0) {
                    if (!z4 ? f <= 0.0f : f >= 0.0f) {
                        z2 = false;
                    }
                } else {
                    if (i2 != 1) {
                        z2 = false;
                    } else if (!z4 ? f >= 0.0f : f <= 0.0f) {
                        z2 = false;
                    }
                }
            }
            if (!z2) {
                i = this.startLeft;
            } else if (f < 0.0f) {
                i = this.startLeft - width;
            } else {
                i = view.getLeft();
                int i3 = this.startLeft;
                if (i >= i3) {
                    i = i3 + width;
                } else {
                    i = i3 - width;
                }
            }
            z3 = z2;
        } else {
            // Without a fling, the view dismisses once it has been dragged at least half its
            // width, rounded. For example, width 301 needs 151px.
            int left = view.getLeft() - this.startLeft;
            int round = Math.round(view.getWidth() * 0.5f);
            if (Math.abs(left) >= round) {
                int left2 = view.getLeft();
                int i4 = this.startLeft;
                if (left2 >= i4) {
                    i = i4 + width;
                } else {
                    i = i4 - width;
                }
                z3 = true;
            } else {
                i = this.startLeft;
            }
        }
        // The follow-up runnable is posted when settling starts, or when this release dismisses a
        // view already in place, and it carries whether this release dismisses.
        if (swipeDismissBehavior.a.settleCapturedViewAt(i, view.getTop()) || z3) {
            view.postOnAnimation(new WorkerRunnable(swipeDismissBehavior, view, z3));
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        // A value of -1 means no pointer is captured. While one is held, a second pointer cannot
        // steal the view.
        int i2 = this.activePointerId;
        return (i2 == -1 || i2 == i) && this.behavior.r(view);
    }
}
