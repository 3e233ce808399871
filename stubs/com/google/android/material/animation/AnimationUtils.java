// Stand-in for Material's AnimationUtils (not served here).
package com.google.android.material.animation;

public final class AnimationUtils {
    /** The value at fraction between start and end. */
    public static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
