// Stand-in for AppCompat's TintTypedArray (not served here): it wraps the platform's typed array.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class TintTypedArray {
    private final TypedArray mWrapped;

    public TintTypedArray(TypedArray array) {
        this.mWrapped = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        return new TintTypedArray(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0));
    }

    public TypedArray getWrappedTypeArray() {
        return mWrapped;
    }

    /**
     * This stub reads the platform typed array directly, unlike AppCompat, which first resolves a
     * color resource through AppCompatResources.
     */
    public ColorStateList getColorStateList(int index) {
        return mWrapped.getColorStateList(index);
    }

    public void recycle() {
        mWrapped.recycle();
    }
}
