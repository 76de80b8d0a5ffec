/*
 * Calculates the concrete volume of a half-circle slab: a full cylinder's volume from radius,
 * thickness and quantity, halved, then shown in cubic yards, cubic feet and cubic meters. The same
 * volume drives the total prices, bag counts and bag prices. Text edits, spinner selections,
 * price-button clicks, dialog saves and resume all call refresh, which runs calculateVolume,
 * updateTotalPrices, updateBagQuantities and updateBagPrices in that order. Steps share the halved
 * volume through the field vol and the "-" markers in the result TextViews. Spinner units go to
 * one PrefStore on pause and come back at setup, while prices come from a second PrefStore.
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
 * Implements four listener interfaces so that clicks, spinner picks, typing and dialog saves all
 * lead to the same refresh.
 */
public class SlabCircleHalfFragment extends Fragment implements View.OnClickListener,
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

    private Button buttonVolumePrice,
            buttonBagsPrice;

    private Spinner
            radiusUnitChooserSpinner,
            ThicknessUnitChooserSpinner;

    private UnitConverter unitConverter;
    /**
     * Stores only the two spinner unit names for this screen, through a PrefStore opened with its
     * own name, apart from priceStore.
     */
    private PrefStore preferences;
    private PrefStore priceStore;
    /**
     * Half the full-cylinder volume, in cubic meters, kept unrounded for the price and bag steps.
     */
    private double vol;
    /**
     * This fragment is passed in as the PriceListener, so a saved price comes back through onSave.
     */
    private DialogHelper priceCalc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slab_circle_half, container, false);
        preferences = new PrefStore(getActivity(), "Slab_CircleHalf");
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
        buttonVolumePrice = (Button) view.findViewById(R.id.priceButtonVolume);
        buttonVolumePrice.setOnClickListener(this);
        buttonBagsPrice = (Button) view.findViewById(R.id.priceButtonBags);
        buttonBagsPrice.setOnClickListener(this);

        // setupSpinner checks the spinner's id against both spinner fields, so both lookups above
        // must be done before either of these calls.
        setupSpinner(radiusUnitChooserSpinner);
        setupSpinner(ThicknessUnitChooserSpinner);


        return view;
    }

    /**
     * Loads the units array, then looks for the stored unit name among the first four items and
     * selects it. The last matching index wins; with no match, the adapter's first item stays
     * selected.
     */
    private void setupSpinner(Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.mesure_units_list, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        // Comparing ids picks which stored unit, radius or thickness, belongs to the spinner
        // passed in.
        if (spinner.getId() == radiusUnitChooserSpinner.getId()) {
            String pref = preferences.getRadiusSpinner();
            for (int i = 0; i < 4; i++) {
                if (pref.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                }
            }
        }
        // A separate if, not an else: it is checked whether or not the radius branch ran.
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
        // Writing the units on pause lets setupSpinner restore them when the view is created
        // again.
        saveUnits();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes on each return to the foreground, using the prices as stored at that moment.
        refresh();
    }

    // Saves spinner units to preferences
    private void saveUnits() {
        preferences.setRadiusSpinner(radiusUnitChooserSpinner.getSelectedItem().toString());
        preferences.setThicknessSpinner(ThicknessUnitChooserSpinner.getSelectedItem().toString());
    }

    /**
     * Everything is read again from the fields and stores, so repeated calls give the same output.
     */
    public void refresh() {
        // Order matters: each step reads what the one before it wrote. Volume feeds
        // the totals and bag counts, and bag counts feed the bag prices.
        calculateVolume();
        updateTotalPrices();
        updateBagQuantities();
        updateBagPrices();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position argument is not used; calculateVolume asks each spinner for its selected
        // item.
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
        // Fires on every character typed or deleted in any input, and recomputes from all three
        // fields, not just the one that changed.
        refresh();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSave() {
        // DialogHelper reaches this through the PriceListener interface after a price is saved.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The dialog does not block, so this refresh runs before any new price is entered.
        // onSave refreshes again afterwards.
        if (v.getId() == R.id.priceButtonVolume) {
            priceCalc.showVolumePriceDialog();
        }
        if (v.getId() == R.id.priceButtonBags) {
            priceCalc.showBagPriceDialog();
        }
        refresh();
    }


    /**
     * The total is the stored price times the exact volume, rounded to a whole number. For
     * example, price 120 times 1.2 gives 144. A "-" volume, or an empty price, shows "-".
     */
    public void updateTotalPrices() {
        //---------------Yard---------------------------------------------------------------
        if (!volumeResultTextYard.getText().equals("-")
                && !priceStore.getYardPrice().equals("")) {
            // Only reached when the stored price is non-empty; Math.round rounds half up, so 143.5
            // gives 144.
            double price = Double.parseDouble(priceStore.getYardPrice());
            // Converts from vol, not from the rounded yard text, so a volume shown as "1.2" that
            // is really 1.24 gives 124 at a price of 100.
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
            // vol is already in cubic meters, so the meter price multiplies it directly.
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

        if (!volumeResultTextYard.getText().equals("-")
                ) {

            // Math.ceil makes any part of a bag a whole extra bag, so 6.2 bags shows 7; the int
            // cast removes the ".0" from the text.
            double bagCount = (VolumeUnits.cubicMetersToYards(vol) / 0.011111111111111112);
            bags40Quantity.setText(String.valueOf((int) (Math.ceil(bagCount))));
        } else {
            bags40Quantity.setText("-");
        }
        //====================60=================================================================

        if (!volumeResultTextYard.getText().equals("-")

                ) {

            // A bigger per-bag yield than the 40 size means fewer bags for the same half volume.
            double bagCount = (VolumeUnits.cubicMetersToYards(vol) / 0.01666666666666667);
            bags60Quantity.setText(String.valueOf((int) (Math.ceil(bagCount))));
        } else {
            bags60Quantity.setText("-");
        }
        //=====================80==================================================================

        if (!volumeResultTextYard.getText().equals("-")
                ) {
            // The count can only be "0" when the volume is not positive; an exact 0 volume already
            // shows "-" here.
            double bagCount = (VolumeUnits.cubicMetersToYards(vol) / 0.022222222222222223
            );
            bags80Quantity.setText(String.valueOf((int) (Math.ceil(bagCount))));
        } else {
            bags80Quantity.setText("-");
        }
    }

    /**
     * Reads the counts from the bag TextViews, so it must follow updateBagQuantities. A "-" or "0"
     * count, or an empty stored price, shows "-".
     */
    public void updateBagPrices() {
        // ================== 40 ======================================================================
        if (!bags40Quantity.getText().equals("-")
                && !bags40Quantity.getText().equals("0")
                && !priceStore.getBagPrice40().equals("")) {
            double price = Double.parseDouble(priceStore.getBagPrice40());
            double calc = Double.parseDouble(bags40Quantity.getText().toString());
            price = price * calc;
            // price % 1 == 0 tests for a whole amount: 4 bags at 4.5 make 18.0 and show "18",
            // while 3 bags at 4.5 make 13.5 and show "13.5".
            if (price % 1 == 0) {
                bags40TotalPrice.setText(String.valueOf((int) price));
            } else {
                // String.valueOf prints the full double, so 3 bags at 1.1 show 3.3000000000000003
                // rather than 3.3.
                bags40TotalPrice.setText(String.valueOf(price));
            }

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
            if (price % 1 == 0) {
                bags60TotalPrice.setText(String.valueOf((int) price));
            } else {
                bags60TotalPrice.setText(String.valueOf(price));
            }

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
            if (price % 1 == 0) {
                bags80TotalPrice.setText(String.valueOf((int) price));
            } else {
                bags80TotalPrice.setText(String.valueOf(price));
            }
        } else {
            bags80TotalPrice.setText("-");
        }
    }

    /**
     * Parsing runs radius, thickness, quantity; the first failure skips the rest, so later values
     * keep their defaults. An empty thickness leaves t at 0 and qty at 1, even if a quantity was
     * typed.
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
            // Only logged; the volume below is still computed from the values set before the
            // failing parse.
            ex.printStackTrace();
        }
        // Radius and thickness are in meters here, so this full-cylinder volume is in cubic
        // meters.
        vol = unitConverter.cylinderVolumeWithWaste(r, t, qty);
        // Halving gives the half-circle slab: a full volume of 2.4 cubic meters shows 1.2 in the
        // meter result.
        vol = vol / 2;
        // Only an exact 0 shows "-". Tiny volumes show "0.0", while the price and bag steps use
        // their exact value.
        if (vol == 0) {
            volumeResultTextYard.setText("-");
            volumeResultTextFeet.setText("-");
            volumeResultTextMeter.setText("-");
        } else {
            // %.1f follows the default locale, so the decimal separator may be a comma.
            volumeResultTextYard.setText(String.format("%.1f", VolumeUnits.cubicMetersToYards(vol)));
            volumeResultTextFeet.setText(String.format("%.1f", VolumeUnits.cubicMetersToFeet(vol)));
            volumeResultTextMeter.setText(String.format("%.1f", vol));
        }
    }
}
