/*
 * Calculates the concrete volume of a circular slab from a radius, a thickness and a quantity, and
 * shows it in cubic yards, cubic feet and cubic meters, together with total prices, bag counts and
 * bag prices. Text edits, spinner selections, price-button clicks, price-dialog saves and resume
 * all call refresh, which recomputes every result in a fixed order. calculateVolume keeps the
 * exact volume in cubic meters in the field vol, and the later steps read both vol and the "-"
 * markers left in the result TextViews. The chosen radius and thickness units are written to one
 * PrefStore on pause and read back when the spinners are set up, while prices are read from a
 * second PrefStore.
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

/**
 * The fragment is its own listener for clicks, spinner selections, text edits and the price
 * dialog's save callback, so all four routes end in the same refresh.
 */
public class SlabCircleFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TextWatcher, DialogHelper.PriceListener {

    private EditText radiusEditText,
            ThicknessEditText,
            qtyInputEdit;

    private TextView volumeResultTextYard,
            volumeResultTextFeet,
            volumeResultTextMeter,
            totalPriceResultTextYard,
            totalPriceResultTextFeet,
            totalPriceResultTextMeter,
            bags40Quantity,
            bags60Quantity,
            bags80Quantity,
            bags40TotalPrice,
            bags60TotalPrice,
            bags80TotalPrice;
    private Spinner
            radiusUnitChooserSpinner,
            ThicknessUnitChooserSpinner;

    private Button volumePriceButton,
            bagsPricePutton;

    private UnitConverter unitConverter;
    /**
     * Holds only the radius and thickness unit names for this screen; prices are read through
     * priceStore instead.
     */
    private PrefStore preferences;
    private PrefStore priceStore;
    /**
     * Exact volume in cubic meters from the latest calculateVolume; the totals and bag counts use
     * this unrounded value, not the one-decimal text on screen.
     */
    private double vol;
    /**
     * Gets this fragment as its PriceListener, which is how a saved price reaches onSave.
     */
    private DialogHelper priceCalc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slab_circle, container, false);
        preferences = new PrefStore(getActivity(), "Slab_Circle");
        priceStore = new PrefStore(getActivity());
        unitConverter = new UnitConverter(getActivity());
        priceCalc = new DialogHelper(getActivity(), this);

        // Declare all edit text

        radiusEditText = (EditText) view.findViewById(R.id.radiusEditText);
        radiusEditText.addTextChangedListener(this);
        ThicknessEditText = (EditText) view.findViewById(R.id.ThicknessEditText);
        ThicknessEditText.addTextChangedListener(this);
        qtyInputEdit = (EditText) view.findViewById(R.id.QuantityEditText);
        qtyInputEdit.addTextChangedListener(this);
        ThicknessUnitChooserSpinner = (Spinner) view.findViewById(R.id.ThicknessUnitChooserSpinner);
        radiusUnitChooserSpinner = (Spinner) view.findViewById(R.id.radiusUnitChooserSpinner);

        // Declare textviews
        volumeResultTextYard = (TextView) view.findViewById(R.id.volumeYardResult);
        volumeResultTextFeet = (TextView) view.findViewById(R.id.volumeFeetResult);
        volumeResultTextMeter = (TextView) view.findViewById(R.id.volumeMeterResult);
        totalPriceResultTextYard = (TextView) view.findViewById(R.id.totalPriceYardResult);
        totalPriceResultTextFeet = (TextView) view.findViewById(R.id.totalPriceFeetResult);
        totalPriceResultTextMeter = (TextView) view.findViewById(R.id.totalPriceMeterResult);
        bags40Quantity = (TextView) view.findViewById(R.id.bags40Quantity);
        bags60Quantity = (TextView) view.findViewById(R.id.bags60Quantity);
        bags80Quantity = (TextView) view.findViewById(R.id.bags80Quantity);
        bags40TotalPrice = (TextView) view.findViewById(R.id.bags40TotalPrice);
        bags60TotalPrice = (TextView) view.findViewById(R.id.bags60TotalPrice);
        bags80TotalPrice = (TextView) view.findViewById(R.id.bags80TotalPrice);

        // Declare buttons
        volumePriceButton = (Button) view.findViewById(R.id.priceButtonVolume);
        volumePriceButton.setOnClickListener(this);
        bagsPricePutton = (Button) view.findViewById(R.id.priceButtonBags);
        bagsPricePutton.setOnClickListener(this);

        // Both spinner fields must be assigned before either call, because setupSpinner compares
        // the spinner it is given against both of them to pick the stored key.
        setupSpinner(radiusUnitChooserSpinner);
        setupSpinner(ThicknessUnitChooserSpinner);


        return view;
    }

    /**
     * Fills the spinner from the units array, then selects the stored unit by comparing its name
     * with the first four items. If several items match, the last one wins; if none match, the
     * spinner keeps its adapter's first item.
     */
    private void setupSpinner(Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.mesure_units_list, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        // The id check tells the two spinners apart, so one method can read a different stored key
        // for each.
        if (spinner.getId() == radiusUnitChooserSpinner.getId()) {
            String pref = preferences.getRadiusSpinner();
            for (int i = 0; i < 4; i++) {
                if (pref.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                }
            }

        }
        if (spinner.getId() == ThicknessUnitChooserSpinner.getId()) {
            String pref = preferences.getThicknessSpinner();
            for (int i = 0; i < 4; i++) {
                if (pref.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause means a unit picked just before leaving is restored by setupSpinner the
        // next time the view is created.
        saveUnits();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes from the current fields and stored prices each time the fragment comes back,
        // so a price changed elsewhere shows up at once.
        refresh();
    }

    // Saves spinner units to preferences
    private void saveUnits() {
        preferences.setRadiusSpinner(radiusUnitChooserSpinner.getSelectedItem().toString());
        preferences.setThicknessSpinner(ThicknessUnitChooserSpinner.getSelectedItem().toString());
    }

    /**
     * Reads every input afresh and writes every result, so calling it several times in a row only
     * repeats the same output.
     */
    public void refresh() {
        // Order matters: prices and bag counts read the volume that calculateVolume sets, and bag
        // prices read the bag count TextViews. Each step must run after the one that writes its
        // input.
        calculateVolume();
        updateTotalPrices();
        updateBagQuantities();
        updateBagPrices();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is ignored because calculateVolume reads the selected item of each spinner
        // itself.
        refresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each keystroke in any of the three fields; the changed text is ignored because
        // calculateVolume reads all fields again.
        refresh();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSave() {
        // Called through DialogHelper.PriceListener once a price is saved, so the totals and bag
        // prices pick up the new value.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The dialog is not modal here, so the refresh below runs at once. New prices are shown
        // when the dialog calls onSave.
        if (v.getId() == R.id.priceButtonVolume) {
            priceCalc.showVolumePriceDialog();
        }
        if (v.getId() == R.id.priceButtonBags) {
            priceCalc.showBagPriceDialog();
        }
        refresh();
    }


    /**
     * Each total is the stored unit price times the exact volume, rounded to a whole number.
     * For example, price 120 times 2.4 gives 288. A "-" volume, or an empty price, gives "-".
     */
    public void updateTotalPrices() {
        //---------------Yard---------------------------------------------------------------
        if (!volumeResultTextYard.getText().equals("-")
                && !priceStore.getYardPrice().equals("")) {
            // Double.parseDouble is reached only with a non-empty stored price, and Math.round
            // rounds half up, so 287.5 shows 288.
            double price = Double.parseDouble(priceStore.getYardPrice());
            // Uses the exact vol, not the one-decimal yard text. A shown "2.4" may stand for 2.43,
            // so a price of 100 gives 243.
            double calc = VolumeUnits.cubicMetersToYards(vol);
            price = price * calc;
            totalPriceResultTextYard.setText(String.valueOf(Math.round(price)));
        } else {
            totalPriceResultTextYard.setText("-");
        }

        //---------------Feet----------------------------------------------------
        if (!volumeResultTextFeet.getText().equals("-")
                && !priceStore.getFootPrice().equals("")) {
            double price = Double.parseDouble(priceStore.getFootPrice());
            double calc = VolumeUnits.cubicMetersToFeet(vol);
            price = price * calc;
            totalPriceResultTextFeet.setText(String.valueOf(Math.round(price)));
        } else {
            totalPriceResultTextFeet.setText("-");
        }
        //---------------Meter----------------------------------------------------
        if (!volumeResultTextMeter.getText().equals("-")
                && !priceStore.getMeterPrice().equals("")) {
            double price = Double.parseDouble(priceStore.getMeterPrice());
            // No conversion is needed here: vol is already in cubic meters.
            double calc = vol;
            price = price * calc;
            totalPriceResultTextMeter.setText(String.valueOf(Math.round(price)));
        } else {
            totalPriceResultTextMeter.setText("-");
        }
    }

    // Bag counts: yard volume divided by the yield of one bag in cubic yards
    public void updateBagQuantities() {
        //===================40==================================================================

        if (!volumeResultTextYard.getText().equals("-")) {

            // Math.ceil rounds any part of a bag up, so 12.3 bags shows 13 and only a whole count
            // stays as it is; the int cast then drops the ".0" before display.
            double bagCount = (VolumeUnits.cubicMetersToYards(vol) /
                    0.011111111111111112
            );

            bags40Quantity.setText(String.valueOf((int) (Math.ceil(bagCount))));
        } else {
            bags40Quantity.setText("-");
        }
        //====================60=================================================================

        if (!volumeResultTextYard.getText().equals("-")) {

            // Same rule with a larger per-bag yield, so the same volume needs fewer bags than the
            // 40 size.
            double bagCount = (VolumeUnits.cubicMetersToYards(vol) / 0.01666666666666667);
            bags60Quantity.setText(String.valueOf((int) (Math.ceil(bagCount))));
        } else {
            bags60Quantity.setText("-");
        }
        //=====================80==================================================================

        if (!volumeResultTextYard.getText().equals("-")) {
            double bagCount = (VolumeUnits.cubicMetersToYards(vol) / 0.022222222222222223
            );
            bags80Quantity.setText(String.valueOf((int) (Math.ceil(bagCount))));
        } else {
            bags80Quantity.setText("-");
        }
    }

    /**
     * Reads the bag counts back from their TextViews, so it must run after updateBagQuantities. A
     * "-" or "0" count, or an empty stored price, shows "-" instead of a price.
     */
    public void updateBagPrices() {
        // ================== 40 ======================================================================
        if (!bags40Quantity.getText().equals("-")
                && !bags40Quantity.getText().equals("0")
                && !priceStore.getBagPrice40().equals("")) {
            double price = Double.parseDouble(priceStore.getBagPrice40());
            double calc = Double.parseDouble(bags40Quantity.getText().toString());
            price = price * calc;
            // The int cast drops any fraction rather than rounding, so 13 bags at 4.5 make 58.5
            // and show 58.
            bags40TotalPrice.setText(String.valueOf((int) price));
        } else {
            bags40TotalPrice.setText("-");
        }
        // ================= 60 =======================================================================
        if (!bags60Quantity.getText().equals("-")
                && !bags60Quantity.getText().equals("0")
                && !priceStore.getBagPrice60().equals("")) {
            double price = Double.parseDouble(priceStore.getBagPrice60());
            double calc = Double.parseDouble(bags60Quantity.getText().toString());
            price = price * calc;
            bags60TotalPrice.setText(String.valueOf((int) price));
        } else {
            bags60TotalPrice.setText("-");
        }
        // ================= 80 =======================================================================
        if (!bags80Quantity.getText().equals("-")
                && !bags80Quantity.getText().equals("0")
                && !priceStore.getBagPrice80().equals("")) {
            double price = Double.parseDouble(priceStore.getBagPrice80());
            double calc = Double.parseDouble(bags80Quantity.getText().toString());
            price = price * calc;
            bags80TotalPrice.setText(String.valueOf((int) price));
        } else {
            bags80TotalPrice.setText("-");
        }
    }

    /**
     * Parses radius, then thickness, then quantity, in that order. The first field that fails to
     * parse stops the rest, so later values keep their defaults. A radius of "2" with an empty
     * thickness leaves t at 0 and qty at 1, and an empty quantity alone leaves qty at 1.
     */
    public void calculateVolume() {
        double r = 0, t = 0, qty = 1;
        try {
            r = unitConverter.toMeters(Double.parseDouble(radiusEditText.getText().toString()),
                    radiusUnitChooserSpinner.getSelectedItem().toString()
            );
            t = unitConverter.toMeters(Double.parseDouble(ThicknessEditText.getText().toString()),
                    ThicknessUnitChooserSpinner.getSelectedItem().toString()
            );
            qty = Double.parseDouble(qtyInputEdit.getText().toString());

        } catch (NumberFormatException ex) {
            // The failure is only logged; the volume is still computed from whatever values were
            // set before it.
            ex.printStackTrace();
        }
        // Radius and thickness are in meters at this point, so vol comes out in cubic meters,
        // which the yard and feet conversions below expect.
        vol = unitConverter.cylinderVolumeWithWaste(r, t, qty);
        // Only an exact 0 shows "-". A volume that rounds to "0.0" is still shown, and the steps
        // downstream use its exact value.
        if (vol == 0) {
            volumeResultTextYard.setText("-");
            volumeResultTextFeet.setText("-");
            volumeResultTextMeter.setText("-");
        } else {
            // %.1f uses the default locale, so the decimal separator may be a comma.
            volumeResultTextYard.setText(String.format("%.1f", VolumeUnits.cubicMetersToYards(vol)));
            volumeResultTextFeet.setText(String.format("%.1f", VolumeUnits.cubicMetersToFeet(vol)));
            volumeResultTextMeter.setText(String.format("%.1f", vol));
        }
    }
}
