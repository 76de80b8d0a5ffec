/*
 * Looks up attributes in a Context's current theme and turns them into typed results. Every method
 * goes through resolveTypedValue, which yields null when the theme has no value for the attribute.
 * The lenient readers then fall back to a caller-supplied default when the value is absent or of
 * another type. The OrThrow variants raise IllegalArgumentException naming the caller and the
 * attribute.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Helper methods for retrieving theme attributes. */
public abstract class ThemeUtils {

    /**
     * Passes true so that references are followed to their final value, and returns null rather
     * than an empty TypedValue when the attribute is not set.
     */
    public static TypedValue resolveTypedValue(Context context, int attributeResId) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attributeResId, value, true)) {
            return value;
        }
        return null;
    }

    public static boolean resolveBoolean(
            Context context, int attributeResId, boolean defaultValue) {
        TypedValue tv = resolveTypedValue(context, attributeResId);
        // Only TYPE_INT_BOOLEAN counts; a value of any other type yields defaultValue.
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            return tv.data != 0;
        }
        return defaultValue;
    }

    public static int resolveInt(Context context, int attributeResId, int defaultValue) {
        TypedValue tv = resolveTypedValue(context, attributeResId);
        // A hex integer (TYPE_INT_HEX) or any other non-decimal type returns defaultValue.
        if (tv != null && tv.type == TypedValue.TYPE_INT_DEC) {
            return tv.data;
        }
        return defaultValue;
    }

    public static int resolveIntOrThrow(
            Context context, int attributeResId, String errorMessageComponent) {
        // Returns data with no type check, so a value of a non-integer type comes back as its raw
        // data word.
        return resolveTypedValueOrThrow(context, attributeResId, errorMessageComponent).data;
    }

    public static TypedValue resolveTypedValueOrThrow(
            Context context, int attributeResId, String errorMessageComponent) {
        TypedValue value = resolveTypedValue(context, attributeResId);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                                    + "can either set the attribute in your theme or update your theme to "
                                    + "inherit from Theme.MaterialComponents (or a descendant).",
                            errorMessageComponent, context.getResources().getResourceName(attributeResId)));
        }
        return value;
    }

    public static TypedValue resolveViewTypedValueOrThrow(View view, int attributeResId) {
        // The view's canonical class name is used as the caller named in the exception message.
        return resolveTypedValueOrThrow(view.getContext(), attributeResId, view.getClass().getCanonicalName());
    }
}
