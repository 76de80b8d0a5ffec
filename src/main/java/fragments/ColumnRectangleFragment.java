package fragments;

import app.bratato.ColumnSquareFragment;

/**
 * A rectangular column: its volume comes from width, length, height and quantity, exactly as the
 * square column's does.
 */
public class ColumnRectangleFragment extends ColumnSquareFragment {
}
