// Stand-in for the library's tint-aware typed array (not served here): c is the platform's.
package M;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class k_2 {
    public final TypedArray c;

    public k_2(TypedArray array) {
        this.c = array;
    }

    public static k_2 v(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        return new k_2(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0));
    }

    public ColorStateList l(int index) {
        return c.getColorStateList(index);
    }

    public void x() {
        c.recycle();
    }
}
