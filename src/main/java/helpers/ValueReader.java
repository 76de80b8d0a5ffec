package helpers;

import android.widget.TextView;

public class ValueReader {

    /**
     * The view's text as a double. A comma decimal separator, as typed in some locales, reads like
     * a point. Text that is no number throws NumberFormatException.
     */
    public double readValue(TextView view) {
        // Double.parseDouble ignores surrounding spaces; an empty field throws
        // NumberFormatException.
        return Double.parseDouble(view.getText().toString().replace(',', '.'));
    }
}
