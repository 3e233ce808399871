/*
 * Returns the part of a string after its last dot, such as C for a.b.C. A string without a dot
 * comes back unchanged, and one ending in a dot gives an empty string.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

public abstract class NameUtils {

    public static String simpleName(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(str, "missingDelimiterValue");
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf == -1) {
            return str;
        }
        String substring = str.substring(lastIndexOf + 1, str.length());
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return substring;
    }

}
