// Stand-in for the library's view helpers (not served here).
package M;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class P_2 {
    /** Keeps the attributes a view was styled from, for the layout inspector. */
    public static void o(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleAttr) {
        view.saveAttributeDataForStyleable(context, styleable, attrs, array, defStyleAttr, 0);
    }
}
