// Stand-in for AndroidX's WindowInsetsAnimationCompat (not served here): it reads the platform
// animation's inset types and its interpolated fraction.
package androidx.core.view;

import android.view.WindowInsetsAnimation;

public final class WindowInsetsAnimationCompat {
    private final WindowInsetsAnimation animation;

    public WindowInsetsAnimationCompat(WindowInsetsAnimation animation) {
        this.animation = animation;
    }

    public int getTypeMask() {
        return animation.getTypeMask();
    }

    public float getInterpolatedFraction() {
        return animation.getInterpolatedFraction();
    }
}
