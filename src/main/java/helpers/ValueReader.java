package helpers;

import android.widget.TextView;

public class ValueReader {

    /**
     * The view's text as a double. The volume views are written in the default locale, so a comma
     * decimal separator reads like a point. Text that is no number throws NumberFormatException.
     */
    public double readValue(TextView view) {
        return Double.parseDouble(view.getText().toString().replace(',', '.'));
    }
}
