/*
 * Holds three mutable, non-final static integer identifiers for dimension resources.
 */
package k2;

public final class DimenIds {
    public static int dimen_a = 0x7f0700c8;
    public static int dimen_b = 0x7f0700c9;
    public static int dimen_c = 0x7f0700cc;
}
