/*
 * Computes the concrete volume of one or more rectangular columns from width, length, height and
 * quantity. It shows that volume in cubic yards, cubic feet and cubic meters, together with a
 * total price per unit and counts and prices for three bag sizes. Every text edit, unit selection,
 * price button click, resume and price save calls refreshAll, which recomputes the whole chain
 * from the inputs. The exact cubic-meter result is kept in volumeResult for the later steps, while
 * the result views carry "-" as the shared marker for no value that each later step tests. Unit
 * choices are restored when the view is created and written back on pause, and prices are read
 * from a second PrefStore.
 */
package app.bratato;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvelio.concrete_calculator.R;

import units.VolumeUnits;
import helpers.DialogHelper;
import helpers.PrefStore;
import helpers.UnitConverter;

public class ColumnSquareFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        TextWatcher, DialogHelper.PriceListener {

    private TextView volumeYardView, volumeFeetView, volumeMeterView;
    private TextView totalPriceYardView, totalPriceFeetView, totalPriceMeterView;
    /**
     * Bag counts are written as whole numbers or "-", and updateBagPrices parses them back, so
     * this text is part of the calculation and not only display.
     */
    private TextView bags40QuantityView, bags60QuantityView, bags80QuantityView;
    private TextView bags40PriceView, bags60PriceView, bags80PriceView;
    private EditText widthInput;
    private EditText lengthInput;
    private EditText heightInput;
    private EditText quantityInput;
    private Spinner widthUnitSpinner;
    private Spinner lengthUnitSpinner;
    private Spinner heightUnitSpinner;
    private Button volumePriceButton;
    private Button bagsPriceButton;
    private PrefStore unitSettings;
    private PrefStore priceSettings;
    private DialogHelper orderHelper;
    private UnitConverter unitConverter;
    /**
     * Exact volume in cubic meters from the last calculateVolume run; prices and bag counts
     * multiply or divide this value rather than the one-decimal text, so display rounding never
     * changes them.
     */
    private double volumeResult;

    /**
     * Fills a spinner from the mesure_units_list array and restores that dimension's saved unit by
     * comparing the saved text with the first four items; with no match the adapter's first item
     * stays selected. The spinner is identified by view id, so all three spinner fields must
     * already be bound.
     */
    private void setupUnitSpinner(Spinner oneSpinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.mesure_units_list, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        oneSpinner.setAdapter(adapter);
        // The listener is attached before the saved selection is applied, so restoring a unit can
        // also reach onItemSelected and trigger a refresh.
        oneSpinner.setOnItemSelectedListener(this);
        if (oneSpinner.getId() == widthUnitSpinner.getId()) {
            String per = unitSettings.getWidthSpinner();
            for (int i = 0; i < 4; i++) {
                // A match sets the selection but the loop keeps going, so if the same text
                // appeared at two positions the later one would win.
                if (per.equals(oneSpinner.getItemAtPosition(i).toString())) {
                    oneSpinner.setSelection(i);
                }
            }
        }
        if (oneSpinner.getId() == heightUnitSpinner.getId()) {
            String per = unitSettings.getHeightSpinner();
            for (int i = 0; i < 4; i++) {
                if (per.equals(oneSpinner.getItemAtPosition(i).toString())) {
                    oneSpinner.setSelection(i);
                }
            }
        }
        if (oneSpinner.getId() == lengthUnitSpinner.getId()) {
            String per = unitSettings.getLengthSpinner();
            for (int i = 0; i < 4; i++) {
                if (per.equals(oneSpinner.getItemAtPosition(i).toString())) {
                    oneSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Looks up every view in the inflated layout and registers this fragment as text watcher on
     * the four inputs and click listener on both price buttons; spinner listeners are added later,
     * in setupUnitSpinner.
     */
    private void bindViews(View view) {
        //  Volume calc EditText
        widthInput = (EditText) view.findViewById(R.id.WidthEditText);
        widthInput.addTextChangedListener(this);
        lengthInput = (EditText) view.findViewById(R.id.lengthEditText);
        lengthInput.addTextChangedListener(this);
        heightInput = (EditText) view.findViewById(R.id.heightEditText);
        heightInput.addTextChangedListener(this);
        quantityInput = (EditText) view.findViewById(R.id.QuantityEditText);
        quantityInput.addTextChangedListener(this);

        //  Result views

        volumeYardView = (TextView) view.findViewById(R.id.volumeYardResult);
        volumeFeetView = (TextView) view.findViewById(R.id.volumeFeetResult);
        volumeMeterView = (TextView) view.findViewById(R.id.volumeMeterResult);

        totalPriceYardView = (TextView) view.findViewById(R.id.totalPriceYardResult);
        totalPriceFeetView = (TextView) view.findViewById(R.id.totalPriceFeetResult);
        totalPriceMeterView = (TextView) view.findViewById(R.id.totalPriceMeterResult);

        bags40QuantityView = (TextView) view.findViewById(R.id.bags40Quantity);
        bags60QuantityView = (TextView) view.findViewById(R.id.bags60Quantity);
        bags80QuantityView = (TextView) view.findViewById(R.id.bags80Quantity);

        bags40PriceView = (TextView) view.findViewById(R.id.bags40TotalPrice);
        bags60PriceView = (TextView) view.findViewById(R.id.bags60TotalPrice);
        bags80PriceView = (TextView) view.findViewById(R.id.bags80TotalPrice);

        // Spinners
        widthUnitSpinner = (Spinner) view.findViewById(R.id.WidthUnitChooserSpinner);
        lengthUnitSpinner = (Spinner) view.findViewById(R.id.lengthUnitChooserSpinner);
        heightUnitSpinner = (Spinner) view.findViewById(R.id.heightUnitChooserSpinner);

        volumePriceButton = (Button) view.findViewById(R.id.priceButtonVolume);
        volumePriceButton.setOnClickListener(this);
        bagsPriceButton = (Button) view.findViewById(R.id.priceButtonBags);
        bagsPriceButton.setOnClickListener(this);
    }

    /**
     * Stores each spinner's displayed text, the same form setupUnitSpinner compares against when
     * it restores the selection.
     */
    private void saveUnits() {
        unitSettings.setWidthSpinner(widthUnitSpinner.getSelectedItem().toString());
        unitSettings.setLengthSpinner(lengthUnitSpinner.getSelectedItem().toString());
        unitSettings.setHeightSpinner(heightUnitSpinner.getSelectedItem().toString());
    }

    /**
     * The order matters. Volume prices and bag counts read the volume that calculateVolume sets,
     * and bag prices parse the bag count views. Running a step before the one it reads from would
     * show stale values.
     */
    public void refreshAll() {
        calculateVolume();
        updateVolumePrices();
        updateVolumeBags();
        updateBagPrices();
    }

    @Override
    public void onClick(View view) {
        // Both checks run independently, but a click comes from one button, so at most one dialog
        // is requested.
        if (view.getId() == R.id.priceButtonVolume) {
            orderHelper.showVolumePriceDialog();
        }
        if (view.getId() == R.id.priceButtonBags) {
            orderHelper.showBagPriceDialog();
        }
        // Refreshes right after the dialog is requested. New prices entered in the dialog arrive
        // later through onSave.
        refreshAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the PrefStores must exist before setupUnitSpinner reads saved units, and
        // bindViews must run before any setupUnitSpinner call because each call compares against
        // all three spinner fields.
        View view = inflater.inflate(R.layout.fragment_column_square, container, false);
        // Unit choices are kept under the "ColumnSquare" name so this screen keeps its own units,
        // while prices come from a PrefStore built without a name.
        unitSettings = new PrefStore(getActivity(), "ColumnSquare");
        priceSettings = new PrefStore(getActivity());
        unitConverter = new UnitConverter(getActivity());
        // DialogHelper receives this fragment as its PriceListener, which is how onSave is reached
        // after a price dialog.
        orderHelper = new DialogHelper(getActivity(), this);
        bindViews(view);
        //  Setup Spinners
        setupUnitSpinner(widthUnitSpinner);
        setupUnitSpinner(lengthUnitSpinner);
        setupUnitSpinner(heightUnitSpinner);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Which spinner or position changed is not needed, because calculateVolume reads all three
        // spinners again.
        refreshAll();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes on return, so any price or input changed while the fragment was paused is
        // reflected.
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause is what lets setupUnitSpinner restore the same units the next time
        // the view is created.
        saveUnits();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The full chain runs on each keystroke in any of the four inputs; a half-typed value such
        // as "." fails to parse and takes the fallback in calculateVolume.
        refreshAll();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onSave() {
        // DialogHelper calls this as PriceListener, and the refresh here is what makes newly saved
        // prices appear in the totals.
        refreshAll();
    }

    /**
     * Each total is the price per unit times the volume converted to that unit. For example, 2.0
     * cubic meters at a meter price of "85.5" gives 171.0, shown as "171" because Math.round
     * returns a long. Each unit is guarded on its own, so a blank yard price leaves the feet and
     * meter totals intact.
     */
    public void updateVolumePrices() {

        // The guards compare against the "-" that calculateVolume writes when there is no volume.
        // Totals use the exact volume, not the rounded text. A blank stored price also turns the
        // price into "-".
        if (!volumeYardView.getText().equals("-")
                && !priceSettings.getYardPrice().equals("")) {
            double oneYardPrice = Double.parseDouble(priceSettings.getYardPrice());
            double totalPriceYard = oneYardPrice * VolumeUnits.cubicMetersToYards(volumeResult);
            // The price is rounded to a whole number: a total of 149.9 shows as 150.
            totalPriceYardView.setText(String.valueOf(Math.round(totalPriceYard)));
        } else {
            totalPriceYardView.setText("-");
        }

        if (!volumeFeetView.getText().equals("-")
                && !priceSettings.getFootPrice().equals("")) {
            double oneFeetPrice = Double.parseDouble(priceSettings.getFootPrice());
            double totalPriceFeet = oneFeetPrice * VolumeUnits.cubicMetersToFeet(volumeResult);
            totalPriceFeetView.setText(String.valueOf(Math.round(totalPriceFeet)));
        } else {
            totalPriceFeetView.setText("-");
        }

        if (!volumeMeterView.getText().equals("-") && !priceSettings.getMeterPrice().equals("")) {
            double oneMeterPrice = Double.parseDouble(priceSettings.getMeterPrice());
            double totalPriceMeter = oneMeterPrice * volumeResult;
            totalPriceMeterView.setText(String.valueOf(Math.round(totalPriceMeter)));
        } else {
            totalPriceMeterView.setText("-");
        }
    }

    /**
     * All three counts test only the yard view; calculateVolume writes "-" to all three volume
     * views together, so that view alone tells whether a volume exists.
     */
    public void updateVolumeBags() {

        if (!volumeYardView.getText().equals("-")) {
            double bags40Volume = 0.011111111111111112d;
            // The bag count follows the exact volume, not the figure rounded for display.
            double bags40Quantity = VolumeUnits.cubicMetersToYards(volumeResult) / bags40Volume;
            // Math.ceil rounds any partial bag up: 1.05 cubic yards divided by
            // 0.011111111111111112 is about 94.5, shown as 95 bags, and any nonzero volume gives
            // at least one bag.
            bags40QuantityView.setText(String.valueOf((int) Math.ceil(bags40Quantity)));
        } else {
            bags40QuantityView.setText("-");
        }

        if (!volumeYardView.getText().equals("-")) {
            double bags60Volume = 0.01666666666666667d;
            double bags60Quantity = VolumeUnits.cubicMetersToYards(volumeResult) / bags60Volume;
            bags60QuantityView.setText(String.valueOf((int) Math.ceil(bags60Quantity)));
        } else {
            bags60QuantityView.setText("-");
        }

        if (!volumeYardView.getText().equals("-")) {
            double bags80Volume = 0.022222222222222223d;
            double bags80Quantity = VolumeUnits.cubicMetersToYards(volumeResult) / bags80Volume;
            bags80QuantityView.setText(String.valueOf((int) Math.ceil(bags80Quantity)));
        } else {
            bags80QuantityView.setText("-");
        }
    }

    /**
     * Reads the counts back from the views updateVolumeBags has just written; these are plain
     * integers from String.valueOf, so parsing them does not depend on the locale. A count of "0"
     * or "-", or a blank bag price, shows "-".
     */
    public void updateBagPrices() {

        if (!bags40QuantityView.getText().equals("-") && !bags40QuantityView.getText().equals("0")
                && !priceSettings.getBagPrice40().equals("")) {
            double bags40Price = Double.parseDouble(priceSettings.getBagPrice40());
            double totalPrice40 = bags40Price * Double.parseDouble(bags40QuantityView.getText().toString());

            // Whole totals drop the ".0": a price of 5.5 times 4 bags gives 22.0, shown as "22",
            // while 5.25 times 3 gives 15.75, shown as is.
            if (totalPrice40 % 1 == 0) {
                bags40PriceView.setText(String.valueOf((int) totalPrice40));
            } else {
                bags40PriceView.setText(String.valueOf(totalPrice40));
            }
        } else {
            bags40PriceView.setText("-");
        }

        if (!bags60QuantityView.getText().equals("-") && !bags60QuantityView.getText().equals("0")
                && !priceSettings.getBagPrice60().equals("")) {
            double bags60Price = Double.parseDouble(priceSettings.getBagPrice60());
            double totalPrice60 = bags60Price * Double.parseDouble(bags60QuantityView.getText().toString());

            if (totalPrice60 % 1 == 0) {
                bags60PriceView.setText(String.valueOf((int) totalPrice60));
            } else {
                bags60PriceView.setText(String.valueOf(totalPrice60));
            }

        } else {
            bags60PriceView.setText("-");
        }

        if (!bags80QuantityView.getText().equals("-") && !bags80QuantityView.getText().equals("0")
                && !priceSettings.getBagPrice80().equals("")) {
            double bags80Price = Double.parseDouble(priceSettings.getBagPrice80());
            double totalPrice80 = bags80Price * Double.parseDouble(bags80QuantityView.getText().toString());

            if (totalPrice80 % 1 == 0) {
                bags80PriceView.setText(String.valueOf((int) totalPrice80));
            } else {
                bags80PriceView.setText(String.valueOf(totalPrice80));
            }
        } else {
            bags80PriceView.setText("-");
        }
    }

    /**
     * Converts each dimension to meters using its spinner's unit, then passes them with the
     * quantity to blockVolumeWithWaste. The result is stored in volumeResult and shown with one
     * decimal in three units.
     */
    public void calculateVolume() {
        double width = 0;
        double length = 0;
        double height = 0;
        double quantity;
        // Any unparsable input falls back to a quantity of 1; dimensions read so far are kept
        try {
            width = unitConverter.toMeters(Double.parseDouble(widthInput.getText().toString()),
                    widthUnitSpinner.getSelectedItem().toString());
            length = unitConverter.toMeters(Double.parseDouble(lengthInput.getText().toString()),
                    lengthUnitSpinner.getSelectedItem().toString());
            height = unitConverter.toMeters(Double.parseDouble(heightInput.getText().toString()),
                    heightUnitSpinner.getSelectedItem().toString());
            // The quantity is parsed last, so if any dimension fails to parse, the quantity field
            // is never read and becomes 1.
            quantity = Double.parseDouble(quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            quantity = 1;
        }
        volumeResult = unitConverter.blockVolumeWithWaste(width, height, length, quantity);

        // Only an exact zero from blockVolumeWithWaste sets all three views to "-", the marker
        // that every later step checks.
        if (volumeResult == 0) {
            volumeYardView.setText("-");
            volumeFeetView.setText("-");
            volumeMeterView.setText("-");
        } else {
            // String.format uses the default locale, so the decimal separator may be a comma. The
            // later steps read only the "-" marker from these views.
            volumeYardView.setText(String.format("%.1f",
                    VolumeUnits.cubicMetersToYards(volumeResult)));
            volumeFeetView.setText(String.format("%.1f", VolumeUnits.cubicMetersToFeet(volumeResult)));
            volumeMeterView.setText(String.format("%.1f", volumeResult));
        }
    }
}
