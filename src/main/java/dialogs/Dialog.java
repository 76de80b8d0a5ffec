/*
 * Turns the values a DialogBuilder stores into one platform AlertDialog: a TextView title, then an
 * inflated layout (optionally inside a ScrollView) or a plain text body, then the buttons and the
 * window background. The setters only record values; build() makes the Dialog, and the builder's
 * show() builds and displays it. Button text colors are applied in show(), because the platform
 * dialog has no buttons before it is shown.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvelio.concrete_calculator.R;

/**
 * A titled dialog on the platform's AlertDialog, with a text or a custom view and up to two
 * buttons. The positive button runs onPositive and closes the dialog; the negative one runs
 * onNegative.
 */
public class Dialog {

    /**
     * Both methods get this wrapper, so a handler can read fields from getCustomView().
     */
    public interface DialogListener {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }

    private final AlertDialog alertDialog;
    /**
     * The inflated layout itself, or null with a text body; stays the inner view even when wrapped
     * in a ScrollView.
     */
    private final View customView;

    private Dialog(DialogBuilder builder) {
        Context context = builder.context;
        // 16 dp in pixels, e.g. density 2.0 gives 32 px and 1.5 gives 24.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setTextSize(20);
        title.setPadding(padding, padding, padding, 0);

        AlertDialog.Builder platformBuilder = new AlertDialog.Builder(context).setCustomTitle(title);
        // 0 means no layout was set, as no resource id is 0; a set layout replaces the content
        // text entirely.
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, null, false);
            View body = customView;
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                // A ScrollView holds one child, so the layout goes in whole.
                scrollView.addView(customView);
                body = scrollView;
            }
            platformBuilder.setView(body);
        } else {
            customView = null;
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextColor(builder.contentColor);
            content.setPadding(padding, padding, padding, 0);
            platformBuilder.setView(content);
        }
        // A label left unset stays null, and that button is then left out.
        if (builder.positiveText != null) {
            platformBuilder.setPositiveButton(builder.positiveText, (d, which) -> {
                // With no callback the click only closes the dialog.
                if (builder.callback != null) builder.callback.onPositive(this);
            });
        }
        if (builder.negativeText != null) {
            platformBuilder.setNegativeButton(builder.negativeText, (d, which) -> {
                if (builder.callback != null) builder.callback.onNegative(this);
            });
        }
        alertDialog = platformBuilder.create();
        // An unset backgroundColor is 0, which as ARGB is fully transparent.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
    }

    public View getCustomView() {
        return customView;
    }

    public void show() {
        alertDialog.show();
        int accent = alertDialog.getContext().getResources().getColor(R.color.app_accent);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accent);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(accent);
    }

    /**
     * Closes without calling either listener method.
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Each setter returns this for chaining; unset colors stay 0 and unset texts null.
     */
    public static class DialogBuilder {

        private final Context context;
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private int titleColor;
        private int contentColor;
        private int backgroundColor;
        private int customViewRes;
        private boolean wrapInScrollView;
        private DialogListener callback;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public DialogBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public DialogBuilder setCustomView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setContentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public DialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public DialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public DialogBuilder setCallback(DialogListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a separate platform dialog from the current values.
         */
        public Dialog build() {
            return new Dialog(this);
        }

        /**
         * Returns the shown Dialog so the caller can dismiss it or read its custom view.
         */
        public Dialog show() {
            Dialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
