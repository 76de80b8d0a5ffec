/*
 * Reads styled attribute values out of TypedArray and TintTypedArray objects. A value given as a
 * resource reference is loaded through AppCompatResources, and the array's own getter is used for
 * inline values or when that load returns null. Dimension lookups also resolve a value that is
 * itself a theme attribute reference against the Context theme. Two checks compare the
 * configuration font scale against fixed thresholds.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

public abstract class TypedArrayUtils {

    public static ColorStateList getColorStateList(
            Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            // A literal color has no resource id, so getResourceId returns 0 and the inline value
            // is read by the fallback below instead.
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same steps as the TypedArray overload, for AppCompat's tinting wrapper.
     */
    public static ColorStateList getColorStateList(
            Context context, TintTypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static int getDimensionPixelSize(
            Context context,
            TypedArray typedArray,
            int index,
            int fallbackDimensionResId) {
        TypedValue tv = new TypedValue();
        // When the stored value is a theme attribute reference, tv.data holds that attribute's id,
        // which is then looked up on the theme through a one-entry attribute array.
        if (typedArray.getValue(index, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE) {
            // The value is a theme attribute reference; resolve it against the current theme.
            TypedArray fallbackTypedArray =
                    context.getTheme().obtainStyledAttributes(new int[] {tv.data});
            // The last argument is used as the default pixel size when the theme gives no
            // dimension; it is passed as a plain value, not looked up as a resource.
            int dimension = fallbackTypedArray.getDimensionPixelSize(0, fallbackDimensionResId);
            // The temporary array is recycled after its value is read and before returning, since
            // a recycled TypedArray must not be read again.
            fallbackTypedArray.recycle();
            return dimension;
        }
        return typedArray.getDimensionPixelSize(index, fallbackDimensionResId);
    }

    public static Drawable getDrawable(
            Context context, TypedArray typedArray, int index) {
        // Same lookup order as getColorStateList, so a drawable given by resource id goes through
        // AppCompatResources with the given context.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Finds the index of a TypedArray based on {@code indexToLookFor}. If it is not found, {@code
     * fallbackIndex} is used.
     */
    static int getIndexOrDefault(TypedArray typedArray, int indexToLookFor, int fallbackIndex) {
        return typedArray.hasValue(indexToLookFor) ? indexToLookFor : fallbackIndex;
    }

    public static TextAppearance createTextAppearance(
            Context context, TypedArray attributes, int index) {
        // Returns null when the attribute is absent or is not a resource reference, so callers
        // must handle null.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    public static boolean isLargeFont(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float scaledDensity = configuration.fontScale;
        // The comparison is inclusive: a fontScale of 1.3 gives true and 1.15 gives false.
        return scaledDensity >= 1.3F;
    }

    public static boolean isExtraLargeFont(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float scaledDensity = configuration.fontScale;
        // Also inclusive: a font scale of exactly 2.0 counts as extra large.
        return scaledDensity >= 2;
    }
}
