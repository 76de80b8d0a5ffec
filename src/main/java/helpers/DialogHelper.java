/*
 * Shows three dialogs built with dialogs.Dialog: two price editors and a fixed information
 * message. Each price dialog inflates a layout and fills its EditText fields from PrefStore before
 * show(). On the positive button it reads the same fields back, writes each string to PrefStore
 * and then calls the optional PriceListener so the caller can refresh. The two constructors open
 * different preference stores, so prices saved through one are read back only by a helper built
 * the same way.
 */
package helpers;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvelio.concrete_calculator.R;

import dialogs.Dialog;

public class DialogHelper {

    /**
     * Called once all fields of a price dialog have been written to storage.
     */
    public interface PriceListener{
        void onSave();
    }

    private Context context;
    private PrefStore priceStorage;
    private PriceListener listener;

    /**
     * The fragment must implement PriceListener or the cast throws ClassCastException, while a
     * null fragment leaves the listener null. Prices go to the default shared preferences.
     */
    public DialogHelper(Context context, Fragment listenerFragment) {
        this.context = context;
        priceStorage = new PrefStore(context);
        this.listener = (PriceListener) listenerFragment;
    }

    /**
     * Leaves the listener null, so saving notifies no one; prices go to the named preference file
     * instead of the default one.
     */
    public DialogHelper(Context context) {
        this.context = context;
        priceStorage = new PrefStore(context, "Concrete Calculator");
    }

    public void showBagPriceDialog(){
        Dialog dialog = new Dialog.DialogBuilder(context)
                .setTitle("Price per 1 Bag")
                .setTitleColor(context.getResources().getColor(R.color.app_white_clear))
                .setBackgroundColor(context.getResources().getColor(R.color.app_dark))
                .setCustomView(R.layout.bag_price_dialog_content,true)
                .setPositiveText("Save")
                .setNegativeText("Cancel")
                .setCallback(new Dialog.DialogListener() {
                    @Override
                    public void onNegative(Dialog dialog) {
                        // Cancel discards the edits without touching storage.
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(Dialog dialog) {
                        // The fields are looked up again from the dialog's view because the outer
                        // locals are declared later in the method and cannot be used inside this
                        // callback.
                        View content = dialog.getCustomView();
                        EditText editBagPrice40 = (EditText) content.findViewById(R.id.bag_40_PriceDialog_editText);
                        // Text is stored exactly as typed, with no number check, so an empty field
                        // stores an empty string.
                        priceStorage.setBagPrice40(editBagPrice40.getText().toString());
                        EditText editBagPrice60 = (EditText) content.findViewById(R.id.bag_60_PriceDialog_editText);
                        priceStorage.setBagPrice60(editBagPrice60.getText().toString());
                        EditText editBagPrice80 = (EditText) content.findViewById(R.id.bag_80_PriceDialog_editText);
                        priceStorage.setBagPrice80(editBagPrice80.getText().toString());
                        if (listener != null) {
                            listener.onSave();
                        }
                    }
                })
                .build();

        // build() has to run first so the custom view exists. The fields are then pre-filled with
        // the stored prices, which default to empty strings.
        View content = dialog.getCustomView();

        EditText editBagPrice40 = (EditText) content.findViewById(R.id.bag_40_PriceDialog_editText);
        editBagPrice40.setText(priceStorage.getBagPrice40());
        EditText editBagPrice60 = (EditText) content.findViewById(R.id.bag_60_PriceDialog_editText);
        editBagPrice60.setText(priceStorage.getBagPrice60());
        EditText editBagPrice80 = (EditText) content.findViewById(R.id.bag_80_PriceDialog_editText);
        editBagPrice80.setText(priceStorage.getBagPrice80());

        // Shown only after pre-filling, so the user sees the stored values straight away.
        dialog.show();
    }

    public void showVolumePriceDialog(){
        Dialog dialog = new Dialog.DialogBuilder(context)
                .setTitle("Price per 1 Volume Unit")
                .setTitleColor(context.getResources().getColor(R.color.app_white_clear))
                .setBackgroundColor(context.getResources().getColor(R.color.app_dark))
                .setCustomView(R.layout.volume_price_dialog_content,true)
                .setPositiveText("Save")
                .setNegativeText("Cancel")
                .setCallback(new Dialog.DialogListener() {
                    @Override
                    public void onNegative(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(Dialog dialog) {
                        // Same order as the bag dialog: the yard, foot and meter prices are
                        // stored, then the listener follows.
                        View content = dialog.getCustomView();
                        EditText editYard = (EditText) content.findViewById(R.id.yardPriceDialog_editText);
                        priceStorage.setYardPrice(editYard.getText().toString());
                        EditText editFoot = (EditText) content.findViewById(R.id.footPriceDialog_editText);
                        priceStorage.setFootPrice(editFoot.getText().toString());
                        EditText editMeter = (EditText) content.findViewById(R.id.meterPriceDialog_editText);
                        priceStorage.setMeterPrice(editMeter.getText().toString());
                        if (listener != null) {
                            listener.onSave();
                        }
                    }
                })
                .build();

        // Pre-fills the three unit price fields from storage before the dialog is shown.
        View content = dialog.getCustomView();

        EditText editYard = (EditText) content.findViewById(R.id.yardPriceDialog_editText);
        editYard.setText(priceStorage.getYardPrice());
        EditText editFoot = (EditText) content.findViewById(R.id.footPriceDialog_editText);
        editFoot.setText(priceStorage.getFootPrice());
        EditText editMeter = (EditText) content.findViewById(R.id.meterPriceDialog_editText);
        editMeter.setText(priceStorage.getMeterPrice());

        dialog.show();
    }

    public void showInfoDialog(){
        // Built and shown in one chain with no callback. The positive text comes from a string
        // resource, while the title and content are fixed strings. The 7% in the text matches the
        // default waste value UnitConverter uses when none is stored.
        new Dialog.DialogBuilder(context)
                .setTitle("Information")
                .setContent("Default percentage waste factor is 7% and can be changed from the settings. \n" +
                        "Calculation result should only be used as estimates. \n ")
                .setPositiveText(context.getResources().getString(R.string.confirm_dialog_info))
                .setContentColor(context.getResources().getColor(R.color.app_white_clear))
                .setTitleColor(context.getResources().getColor(R.color.app_white_clear))
                .setBackgroundColor(context.getResources().getColor(R.color.app_dark))
                .show();

    }

}
