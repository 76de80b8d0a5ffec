/*
 * Computes the concrete volume of rectangular footings from width, length, height and quantity and
 * shows it in cubic yards, cubic feet and cubic meters, alongside a total price per unit and
 * counts and prices for three bag sizes. Input edits, spinner selections, price button clicks,
 * resume and the DialogHelper onSave callback all call refreshAll, which reruns calculateFooting
 * and then the three display steps. calculateFooting keeps the exact cubic-meter volume in
 * volumeResult and writes "-" to the volume views when that volume is zero; the later steps branch
 * on that text and on the bag count text. Dimensions and bag counts are read through a
 * ValueReader, and the chosen units are saved under "Footing_Rectangle" on pause and restored when
 * the view is created.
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
import helpers.ValueReader;

public class FootingFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TextWatcher, DialogHelper.PriceListener {


    private EditText widthInput;
    private EditText lengthInput;
    private EditText heightInput;
    private EditText quantityInput;
    private Spinner widthUnitSpinner;
    private Spinner lengthUnitSpinner;
    private Spinner heightUnitSpinner;

    private TextView volumeYardView, volumeFeetView, volumeMeterView;
    private TextView totalPriceYardView, totalPriceFeetView, totalPriceMeterView;
    /**
     * The bag count views are read back by updateBagPrices, so their text feeds the bag totals.
     */
    private TextView bags40QuantityView, bags60QuantityView, bags80QuantityView;
    private TextView bags40PriceView, bags60PriceView, bags80PriceView;

    private Button volumePriceButton;
    private Button bagsPriceButton;

    private PrefStore unitSettings;
    private PrefStore priceSettings;

    private DialogHelper orderHelper;

    private UnitConverter unitConverter;
    /**
     * One ValueReader is created with the fragment and reused for every read of a dimension input
     * or bag count view.
     */
    private ValueReader volumeMath = new ValueReader();
    /**
     * Exact cubic-meter volume from the last calculateFooting run; prices and bag counts use it,
     * not the one-decimal text in the views.
     */
    private double volumeResult;

    /**
     * Fills the spinner from the mesure_units_list array and selects the stored unit whose text
     * matches one of the first four items; without a match the first item stays selected. The view
     * id comparison needs all three spinner fields bound beforehand.
     */
    private void setupUnitSpinner(Spinner oneSpinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.mesure_units_list, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        oneSpinner.setAdapter(adapter);
        // Because the listener is set before setSelection, restoring a unit can also cause
        // onItemSelected and a refresh.
        oneSpinner.setOnItemSelectedListener(this);
        if (oneSpinner.getId() == widthUnitSpinner.getId()) {
            String per = unitSettings.getWidthSpinner();
            for (int i = 0; i < 4; i++) {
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
     * Binds all inputs, result views, spinners and buttons from the inflated layout, and attaches
     * this fragment as text watcher on each input and click listener on each price button.
     */
    private void bindViews(View view) {
        //  Footing calc EdittextView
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

        //Buttons
        volumePriceButton = (Button) view.findViewById(R.id.priceButtonVolume);
        volumePriceButton.setOnClickListener(this);
        bagsPriceButton = (Button) view.findViewById(R.id.priceButtonBags);
        bagsPriceButton.setOnClickListener(this);
    }

    /**
     * Saves the displayed text of each selected item, which setupUnitSpinner later matches against
     * the adapter items.
     */
    private void saveUnits() {
        unitSettings.setWidthSpinner(widthUnitSpinner.getSelectedItem().toString());
        unitSettings.setLengthSpinner(lengthUnitSpinner.getSelectedItem().toString());
        unitSettings.setHeightSpinner(heightUnitSpinner.getSelectedItem().toString());
    }


    /**
     * The steps must run in this order, because each one reads what the step before it wrote.
     */
    public void refreshAll() {
        calculateFooting();
        updateVolumePrices();
        updateVolumeBags();
        updateBagPrices();
    }


    @Override
    public void onClick(View view) {
        // A single click comes from one button, so at most one of the two dialogs is requested.
        if (view.getId() == R.id.priceButtonVolume) {
            orderHelper.showVolumePriceDialog();
        }
        if (view.getId() == R.id.priceButtonBags) {
            orderHelper.showBagPriceDialog();
        }
        // Runs immediately after the dialog is requested. Saved prices come back later through
        // onSave.
        refreshAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The PrefStores and bindViews must come first, because setupUnitSpinner reads saved units
        // and compares against all three spinner fields.
        final View view = inflater.inflate(R.layout.fragment_footing, container, false);
        // Units are stored under "Footing_Rectangle", apart from other screens, while prices use a
        // PrefStore created without a name.
        unitSettings = new PrefStore(getActivity(), "Footing_Rectangle");
        priceSettings = new PrefStore(getActivity());
        unitConverter = new UnitConverter(getActivity());
        // Passing this fragment as the PriceListener is what routes saved prices back to onSave.
        orderHelper = new DialogHelper(getActivity(), this);
        bindViews(view);
        //  Setup Spinners
        setupUnitSpinner(widthUnitSpinner);
        setupUnitSpinner(lengthUnitSpinner);
        setupUnitSpinner(heightUnitSpinner);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Every spinner change recalculates from all three spinners, so the position and id
        // arguments are not needed.
        refreshAll();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recalculating on resume shows the current inputs and stored prices again.
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on each pause is what setupUnitSpinner restores on the next onCreateView.
        saveUnits();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Recalculates after every character typed in any input; incomplete text falls into the
        // parse fallback of calculateFooting.
        refreshAll();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onSave() {
        // Called through DialogHelper.PriceListener after a price dialog, so the new prices reach
        // the totals.
        refreshAll();
    }

    /**
     * Each total multiplies the stored price by the exact volume in that unit. For example, 3.0
     * cubic meters at a meter price of "40" gives 120.0, shown as "120". A blank price affects
     * only its own unit.
     */
    public void updateVolumePrices() {

        // "-" is the exact text that calculateFooting writes for no volume. Totals use the exact
        // volume, not the rounded text. A blank price also yields "-".
        if (!volumeYardView.getText().equals("-")
                && !priceSettings.getYardPrice().equals("")) {
            double oneYardPrice = Double.parseDouble(priceSettings.getYardPrice());
            double totalPriceYard = oneYardPrice * VolumeUnits.cubicMetersToYards(volumeResult);
            // The total is rounded, so 99.99 is shown as 100.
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

        if (!volumeMeterView.getText().equals("-")
                && !priceSettings.getMeterPrice().equals("")) {
            double oneMeterPrice = Double.parseDouble(priceSettings.getMeterPrice());
            double totalPriceMeter = oneMeterPrice * volumeResult;
            totalPriceMeterView.setText(String.valueOf(Math.round(totalPriceMeter)));
        } else {
            totalPriceMeterView.setText("-");
        }
    }

    /**
     * All three counts test the yard view alone, which is enough because calculateFooting sets the
     * three volume views to "-" together.
     */
    public void updateVolumeBags() {

        if (!volumeYardView.getText().equals("-")) {
            double bags40Volume = 0.011111111111111112d;
            double bags40Quantity = VolumeUnits.cubicMetersToYards(volumeResult) / bags40Volume;
            // The count is rounded up with Math.ceil: 0.5 cubic yards divided by
            // 0.022222222222222223 is about 22.5, shown as 23 bags. Even a tiny nonzero volume
            // yields one bag.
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
     * Bag totals are computed from the integer counts just written by updateVolumeBags; a count of
     * "0" or "-", or a blank bag price, leaves "-".
     */
    public void updateBagPrices() {

        if (!bags40QuantityView.getText().equals("-") && !bags40QuantityView.getText().equals("0")
                && !priceSettings.getBagPrice40().equals("")) {
            double bags40Price = Double.parseDouble(priceSettings.getBagPrice40());
            double totalPrice40 = bags40Price * volumeMath.readValue(bags40QuantityView);

            // A whole total is shown without a decimal part: 6.0 per bag times 10 shows "60",
            // while 6.25 times 3 shows "18.75".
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
            double totalPrice60 = bags60Price * volumeMath.readValue(bags60QuantityView);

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
            double totalPrice80 = bags80Price * volumeMath.readValue(bags80QuantityView);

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
     * Converts width, length and height to meters using their spinners, then lets
     * blockVolumeWithWaste combine them with the quantity. The exact result goes to volumeResult,
     * and a one-decimal figure goes to each of the three volume views.
     */
    public void calculateFooting() {
        double width = 0;
        double length = 0;
        double height = 0;
        double quantity;
        // Any unparsable input falls back to a quantity of 1; dimensions read so far are kept
        try {
            width = unitConverter.toMeters(volumeMath.readValue(widthInput), widthUnitSpinner.getSelectedItem().toString());
            length = unitConverter.toMeters(volumeMath.readValue(lengthInput), lengthUnitSpinner.getSelectedItem().toString());
            height = unitConverter.toMeters(volumeMath.readValue(heightInput), heightUnitSpinner.getSelectedItem().toString());
            // The quantity is parsed with Double.parseDouble rather than the ValueReader, and
            // last, so if an earlier read throws it is never reached and 1 is used.
            quantity = Double.parseDouble(quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            quantity = 1;
        }
        volumeResult = unitConverter.blockVolumeWithWaste(width, height, length, quantity);

        // Only an exact zero switches all three views to "-", the marker that updateVolumePrices
        // and updateVolumeBags test.
        if (volumeResult == 0) {
            volumeYardView.setText("-");
            volumeFeetView.setText("-");
            volumeMeterView.setText("-");
        } else {
            // One decimal in the default locale. Values below 0.05 are shown as "0.0", while the
            // later steps still use the exact volume.
            volumeYardView.setText(String.format("%.1f",
                    VolumeUnits.cubicMetersToYards(volumeResult)));
            volumeFeetView.setText(String.format("%.1f", VolumeUnits.cubicMetersToFeet(volumeResult)));
            volumeMeterView.setText(String.format("%.1f", volumeResult));
        }
    }

}
