package styles;

public abstract class ThemeIds {
    /**
     * Assigned once in the static initializer and never changed.
     */
    public static final int themeId;
    static {
        themeId = 2131886109;
    }
}
