/*
 * Drives a view dragged by ViewDragHelper for SwipeDismissBehavior. Movement is horizontal only
 * and stays within one view width of where the drag began, the view fades as it moves, and on
 * release it settles back or off to one side. onViewCaptured records the pointer and the start
 * position that the clamp, fade and release steps all measure from. onViewReleased frees the
 * pointer again so that tryCaptureView accepts a new one.
 */
package ui.behavior;

import compat.WorkerRunnable;

import android.view.View;
import android.view.ViewParent;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissCallback extends ViewDragHelper.Callback {
    public final SwipeDismissBehavior behavior;
    public int startLeft;
    /**
     * -1 means that no pointer holds the view.
     */
    public int activePointerId = -1;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        int min;
        int max;
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int swipeDirection = this.behavior.swipeDirection;
        if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) {
                min = this.startLeft - view.getWidth();
                max = this.startLeft;
            } else {
                min = this.startLeft;
                max = view.getWidth() + min;
            }
        } else if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            if (isRtl) {
                min = this.startLeft;
                max = view.getWidth() + min;
            } else {
                min = this.startLeft - view.getWidth();
                max = this.startLeft;
            }
        } else {
            min = this.startLeft - view.getWidth();
            max = view.getWidth() + this.startLeft;
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        // Returning the current top keeps the view from moving vertically.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // The flag is held true only for the duration of the call. The call stops the parent
            // from intercepting the rest of the drag.
            this.behavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            this.behavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        // Alpha stays 1 up to the start distance, reaches 0 at the end distance and falls linearly
        // in between. With width 300 and fractions 0.1 and 0.6 the bounds are 30 and 180, so a
        // distance of 105 gives 1 - 75/150 = 0.5.
        float startAlphaDistance = view.getWidth() * this.behavior.alphaStartSwipeDistance;
        float endAlphaDistance = view.getWidth() * this.behavior.alphaEndSwipeDistance;
        int distance = Math.abs(left - this.startLeft);
        if (distance <= startAlphaDistance) {
            view.setAlpha(1.0f);
        } else if (distance >= endAlphaDistance) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - startAlphaDistance) / (endAlphaDistance - startAlphaDistance))), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int targetLeft;
        boolean flingDismisses = true;
        this.activePointerId = -1;
        int width = view.getWidth();
        boolean dismiss = false;
        // A nonzero horizontal velocity counts as a fling. It dismisses only if its sign matches
        // the side allowed by the swipe direction and layout direction. SWIPE_DIRECTION_ANY accepts
        // either sign, and values other than the three directions never dismiss by fling.
        if (xVelocity != 0.0f) {
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = this.behavior.swipeDirection;
            if (swipeDirection != SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                if (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                    if (!isRtl ? xVelocity <= 0.0f : xVelocity >= 0.0f) {
                        flingDismisses = false;
                    }
                } else {
                    if (swipeDirection != SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                        flingDismisses = false;
                    } else if (!isRtl ? xVelocity >= 0.0f : xVelocity <= 0.0f) {
                        flingDismisses = false;
                    }
                }
            }
            // A refused fling returns to startLeft. An accepted leftward fling ends one width to
            // the left, and a rightward one ends on whichever side of startLeft the view now sits.
            if (!flingDismisses) {
                targetLeft = this.startLeft;
            } else if (xVelocity < 0.0f) {
                targetLeft = this.startLeft - width;
            } else {
                if (view.getLeft() >= this.startLeft) {
                    targetLeft = this.startLeft + width;
                } else {
                    targetLeft = this.startLeft - width;
                }
            }
            dismiss = flingDismisses;
        } else {
            // Without a fling, the view dismisses once it has moved at least half its width,
            // rounded, from the start. Width 300 needs 150, so a drag of -160 settles at startLeft
            // - 300 and a drag of 149 returns to startLeft.
            int dragged = view.getLeft() - this.startLeft;
            int halfWidth = Math.round(view.getWidth() * 0.5f);
            if (Math.abs(dragged) >= halfWidth) {
                if (view.getLeft() >= this.startLeft) {
                    targetLeft = this.startLeft + width;
                } else {
                    targetLeft = this.startLeft - width;
                }
                dismiss = true;
            } else {
                targetLeft = this.startLeft;
            }
        }
        // The follow-up runnable is posted when settling starts, or when this release dismisses a
        // view already in place, and it carries whether this release dismisses.
        if (this.behavior.viewDragHelper.settleCapturedViewAt(targetLeft, view.getTop()) || dismiss) {
            view.postOnAnimation(new WorkerRunnable(this.behavior, view, dismiss));
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // A new capture is refused while another pointer holds the view, and the behavior can
        // refuse any view.
        return (this.activePointerId == -1 || this.activePointerId == pointerId) && this.behavior.canSwipeDismissView(view);
    }
}
