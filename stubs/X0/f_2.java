// Stand-in for the library's string-helpers base class (not served here); it holds nothing.
package X0;

public abstract class f_2 {
}
