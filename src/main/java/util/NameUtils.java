package util;

public abstract class NameUtils extends X0.f_2 {

    /**
     * Returns the text after the last '.', or the whole string when there is none: "a.b.C" gives
     * "C", and "a." gives "".
     */
    public static String simpleName(String str) {
        T0.c.e(str, "<this>");
        T0.c.e(str, "missingDelimiterValue");
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf == -1) {
            return str;
        }
        String substring = str.substring(lastIndexOf + 1, str.length());
        T0.c.d(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return substring;
    }

}
