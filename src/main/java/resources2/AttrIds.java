/*
 * Holds fixed integer ids for view and font attributes as named constants, in a class that cannot
 * be instantiated.
 */
package resources2;

public final class AttrIds {
    /**
     * Private so that the class serves only as a namespace for its constants.
     */
    private AttrIds() {
    }

    /**
     * Each value is a compile-time constant, so code that uses it gets the number inlined and must
     * be recompiled if a value here changes.
     */
    public static final int alpha = 2130968624;
    public static final int coordinatorLayoutStyle = 2130968913;
    public static final int font = 2130969091;
    public static final int fontProviderAuthority = 2130969093;
    public static final int fontProviderCerts = 2130969094;
    public static final int fontProviderFetchStrategy = 2130969095;
    public static final int fontProviderFetchTimeout = 2130969096;
    public static final int fontProviderPackage = 2130969097;
    public static final int fontProviderQuery = 2130969098;
    public static final int fontStyle = 2130969100;
    public static final int fontVariationSettings = 2130969101;
    public static final int fontWeight = 2130969102;
    public static final int keylines = 2130969196;
    public static final int layout_anchor = 2130969207;
    public static final int layout_anchorGravity = 2130969208;
    public static final int layout_behavior = 2130969209;
    public static final int layout_dodgeInsetEdges = 2130969258;
    public static final int layout_insetEdge = 2130969268;
    public static final int layout_keyline = 2130969269;
    public static final int statusBarBackground = 2130969637;
    public static final int ttcIndex = 2130969836;
}
