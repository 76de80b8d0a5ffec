/*
 * Exposes the app theme's style resource id as one static constant.
 */
package styles;

import com.norvelio.concrete_calculator.R;

public abstract class ThemeIds {
    public static final int themeId;
    static {
        themeId = R.style.AppTheme;
    }
}
