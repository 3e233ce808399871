// Stand-in for the library's hide-on-scroll behaviour base (not served here): j is the state,
// 1 scrolled out (hidden), 2 scrolled in (shown).
package coordinator;

public abstract class HideOnScrollBehavior {
    public int j = 2;
}
