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

import helpers.DialogHelper;
import helpers.PrefStore;
import helpers.UnitConverter;
import units.VolumeUnits;

/**
 * Фрагмент расчета Плита - "Прямоугольный параллелепипед"
 * <p>
 * Модуль рассчитывает объем плиты в "Прямоугольном параллелепипеде" из следующих параметров:
 * </p>
 * <p>
 * a - ширина
 * b - длина
 * h - толщина
 * n - количество
 * </p>
 * <p>
 * Программа рассчитывает:
 * <p>
 * Объем плиты,
 * цену плиты, исходя из ее объема,
 * количество мешков цемента разного объема,
 * цену мешков цемента разного объема
 * </p>
 * Все расчеты выполняются при каждом изменении каких-либо параметров. Каждое
 * изменение параметров калькулятора вызывает метод - refresh(), который отвечает за пересчет всех значений.
 * </p>
 * <p/>
 * {@link #refresh()}
 */

public class SlabRectangleFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher, DialogHelper.PriceListener {

    private EditText widthInput;
    private EditText lengthInput;
    private EditText thicknessInput;
    private EditText quantityInput;

    private TextView volumeYardView;
    private TextView volumeFeetView;
    private TextView volumeMeterView;

    private TextView priceYardView;
    private TextView priceFeetView;
    private TextView priceMeterView;

    private TextView bags40CountView;
    private TextView bags60CountView;
    private TextView bags80CountView;

    private TextView bags40PriceView;
    private TextView bags60PriceView;
    private TextView bags80PriceView;

    private Spinner widthUnitSpinner;
    private Spinner lengthUnitSpinner;
    private Spinner thicknessUnitSpinner;

    private Button volumeButton;
    private Button bagsButton;

    // Обьект для сохранения/загрузки единиц измерения
    private PrefStore prefStore;
    // Обьект для загрузки цен
    private PrefStore priceStore;

    private DialogHelper orderHandler;
    private UnitConverter converter;
    private double volume;

    /*
    Настраиваем спиннер единиц измерения
     */
    private void setupUnitSpinner(Spinner spinner) {
        //создаем ArrayAdapter с помощью массива строк и стандартной разметки элемента spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.mesure_units_list, R.layout.spinner_item);
        //определяем разметку для использования при выборе элемента
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // Применяем адаптер к спинеру
        spinner.setAdapter(adapter);
        //устанавливаем Listener
        spinner.setOnItemSelectedListener(this);

        // выделяем сохраненные значения в спиннерах
        if (spinner.getId() == widthUnitSpinner.getId()) {
            // This assumes the unit list has at least four entries. If several entries match, the
            // last matching index wins.
            String unit = prefStore.getWidthSpinner();
            for (int i = 0; i < 4; i++) {
                if (unit.equals(spinner.getItemAtPosition(i).toString())) {
                    // setSelection fires onItemSelected, which runs refresh. For that reason
                    // bindViews must have bound every view before any spinner is set up.
                    spinner.setSelection(i);
                }
            }
        }
        // выделяем сохраненные значения в спиннерах
        if (spinner.getId() == thicknessUnitSpinner.getId()) {
            String unit = prefStore.getThicknessSpinner();
            for (int i = 0; i < 4; i++) {
                if (unit.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                }
            }
        }
        // выделяем сохраненные значения в спиннерах
        if (spinner.getId() == lengthUnitSpinner.getId()) {
            String unit = prefStore.getLengthSpinner();
            for (int i = 0; i < 4; i++) {
                if (unit.equals(spinner.getItemAtPosition(i).toString())) {
                    spinner.setSelection(i);
                }
            }
        }
    }

    /*
    Связываем все переменные с вьюхами
     */
    private void bindViews(View view) {
        // связываем переменные с Полями ввода
        widthInput = view.findViewById(R.id.WidthEditText);
        // Every keystroke in any field triggers a full refresh through onTextChanged.
        widthInput.addTextChangedListener(this);
        lengthInput = view.findViewById(R.id.LengthEditText);
        lengthInput.addTextChangedListener(this);
        thicknessInput = view.findViewById(R.id.ThicknessEditText);
        thicknessInput.addTextChangedListener(this);
        quantityInput = view.findViewById(R.id.QuantityEditText);
        quantityInput.addTextChangedListener(this);

        // связываем переменные с результирующими объемами бетона
        volumeYardView = view.findViewById(R.id.volumeYardResult);
        volumeFeetView = view.findViewById(R.id.volumeFeetResult);
        volumeMeterView = view.findViewById(R.id.volumeMeterResult);

        // связываем переменные с результирующими ценами
        priceYardView = view.findViewById(R.id.totalPriceYardResult);
        priceFeetView = view.findViewById(R.id.totalPriceFeetResult);
        priceMeterView = view.findViewById(R.id.totalPriceMeterResult);

        // связываем переменные с результирующими количествами мешков цемента
        bags40CountView = view.findViewById(R.id.bags40Quantity);
        bags60CountView = view.findViewById(R.id.bags60Quantity);
        bags80CountView = view.findViewById(R.id.bags80Quantity);

        // связываем переменные с результирующими ценами заданных количеств мешков цемента
        bags40PriceView = view.findViewById(R.id.bags40TotalPrice);
        bags60PriceView = view.findViewById(R.id.bags60TotalPrice);
        bags80PriceView = view.findViewById(R.id.bags80TotalPrice);

        // связываем переменные со спиннерами единиц измерения
        widthUnitSpinner = view.findViewById(R.id.WidthUnitChooserSpinner);
        lengthUnitSpinner = view.findViewById(R.id.LengthUnitChooserSpinner);
        thicknessUnitSpinner = view.findViewById(R.id.ThicknessUnitChooserSpinner);

        volumeButton = view.findViewById(R.id.priceButtonVolume);
        volumeButton.setOnClickListener(this);

        bagsButton = view.findViewById(R.id.priceButtonBags);
        bagsButton.setOnClickListener(this);
    }

    /*
    Сохраняем сосотояние спинеров единиц
     */
    private void saveUnits() {
        // The stored value is the spinner's item text. setupUnitSpinner matches it back by text,
        // so renaming the list entries loses the saved choices.
        prefStore.setWidthSpinner(widthUnitSpinner.getSelectedItem().toString());
        prefStore.setLengthSpinner(lengthUnitSpinner.getSelectedItem().toString());
        prefStore.setThicknessSpinner(thicknessUnitSpinner.getSelectedItem().toString());
    }

    /*
     Метод срабатываемый при каджом обновлении калькуолятора
     */
    public void refresh() {
        // The order matters. Each later step reads what the step before it wrote. Prices and bag
        // counts read the volume that updateVolume sets, and bag prices parse the bag count views. Moving a step earlier would make it use values from the previous refresh.
        updateVolume();
        updateVolumePrices();
        updateBagCounts();
        updateBagPrices();
    }

    /*
    Точка входа фрагмента - формируем обьект разметки
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached here (false). The fragment manager attaches it.
        View view = inflater.inflate(R.layout.fragment_slab_rectangle, container, false);

        // инициализируем обьекты хранения единиц измерения и цен
        prefStore = new PrefStore(getActivity(), "Slab_Rectangle");
        // The unit store is named per fragment, while the price store has no name. This lets units
        // differ between calculators, while prices are read from one store shared by all of them.
        priceStore = new PrefStore(getActivity());
        // инициализируем конвертер единиц измерения
        converter = new UnitConverter(getActivity());
        // инициализируем обьект вызова диалоговых окон
        orderHandler = new DialogHelper(getActivity(), this);

        // связываем все переменные с элементами GUI
        bindViews(view);

        // уставливаем обработчик спинера единиц измерения ширины элементов
        setupUnitSpinner(widthUnitSpinner);

        // уставливаем обработчик спинера единиц измерения длины элементов
        setupUnitSpinner(lengthUnitSpinner);

        // уставливаем обработчик спинера единиц измерения толщины элементов
        setupUnitSpinner(thicknessUnitSpinner);

        return view;
    }

    /*
    Пересчет при выборе единицы измерения в спиннере
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        refresh();
    }

    /*
    Ничего не выбрано в спиннере - ничего не делаем
     */
    public void onNothingSelected(AdapterView arg0) {
    }

    /*
    Методы отслеживания изменений текста в полях ввода
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every text change, so the fields are recomputed as the user types.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This recalculates on return, so prices saved while away are picked up.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The units are saved on every pause, so a restored fragment shows the last chosen units.
        saveUnits();
    }

    /*
    Обработка нажатий на кнопки цен
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.priceButtonVolume) {
            orderHandler.showVolumePriceDialog();
        }
        if (v.getId() == R.id.priceButtonBags) {
            orderHandler.showBagPriceDialog();
        }
        // This refresh runs right after the dialog opens, before any price is entered. New prices
        // arrive later through onSave.
        refresh();
    }

    /*
     Расчет количества мешков в зависимости от объема бетона
     */
    public void updateBagCounts() {
        // The view holds "-" when the volume is zero or the input is incomplete, and then no bags
        // are counted.
        if ((volumeYardView.getText().equals("-"))) {
            bags40CountView.setText("-");
        } else {
            // The count is taken from the exact volume, not from the rounded cubic-yard text.
            // Math.ceil rounds any fraction up to a whole bag, so a quotient of 44.2 shows 45.
            double bagCount = VolumeUnits.cubicMetersToYards(volume) / 0.011111111111111112;
            bags40CountView.setText(String.valueOf((int) Math.ceil(bagCount)));
        }

        if ((volumeYardView.getText().equals("-"))) {
            bags60CountView.setText("-");
        } else {
            double bagCount = VolumeUnits.cubicMetersToYards(volume) / 0.01666666666666667;
            bags60CountView.setText(String.valueOf((int) Math.ceil(bagCount)));
        }

        if ((volumeYardView.getText().equals("-"))) {
            bags80CountView.setText("-");
        } else {
            double bagCount = VolumeUnits.cubicMetersToYards(volume) / 0.022222222222222223;
            bags80CountView.setText(String.valueOf((int) Math.ceil(bagCount)));
        }
    }

    /*
    Расчет общей цены всех пакетов, в зависимости от их количества
     */
    public void updateBagPrices() {
        // The count view holds "-" or "0" when there is nothing to price. An empty stored price
        // means no price has been entered, and parsing it would throw. Any of these conditions
        // shows "-".
        if ((bags40CountView.getText().equals("-")) || (bags40CountView.getText().equals("0")) || priceStore.getBagPrice40().equals("")) {
            bags40PriceView.setText("-");
        } else {
            double price = Double.parseDouble(priceStore.getBagPrice40());
            double result = price * Double.parseDouble(bags40CountView.getText().toString());
            // Whole totals are shown without ".0": 12 bags at 5.5 shows "66". Fractional totals
            // keep the full double text: 3 bags at 2.5 shows "7.5".
            if (result % 1 == 0) {
                bags40PriceView.setText(String.valueOf((int) result));
            } else {
                bags40PriceView.setText(String.valueOf(result));
            }
        }

        if ((bags60CountView.getText().equals("-")) || (bags60CountView.getText().equals("0")) || priceStore.getBagPrice60().equals("")) {
            bags60PriceView.setText("-");
        } else {
            double price = Double.parseDouble(priceStore.getBagPrice60());
            double result = price * Double.parseDouble(bags60CountView.getText().toString());
            if (result % 1 == 0) {
                bags60PriceView.setText(String.valueOf((int) result));
            } else {
                bags60PriceView.setText(String.valueOf(result));
            }
        }

        if ((bags80CountView.getText().equals("-")) || (bags80CountView.getText().equals("0")) || priceStore.getBagPrice80().equals("")) {
            bags80PriceView.setText("-");
        } else {
            double price = Double.parseDouble(priceStore.getBagPrice80());
            double result = price * Double.parseDouble(bags80CountView.getText().toString());
            if (result % 1 == 0) {
                bags80PriceView.setText(String.valueOf((int) result));
            } else {
                bags80PriceView.setText(String.valueOf(result));
            }
        }
    }

    /*
    Расчет общей цены бетона, в зависимости от его объема
     */
    public void updateVolumePrices() {
        // The same empty checks as for bags apply here. The price is only computed when there is a
        // volume and a stored price.
        if ((volumeYardView.getText().equals("-")) || priceStore.getYardPrice().equals("")) {
            priceYardView.setText("-");
        } else {
            double priceYard = Double.parseDouble(priceStore.getYardPrice());
            // The price uses the exact volume, not the one-decimal text. A volume of 2.46 shows
            // as "2.5", but a price of 100 gives 246, not 250.
            double result = priceYard * VolumeUnits.cubicMetersToYards(volume);
            // The total is rounded to a whole number: 249.9 is shown as 250.
            priceYardView.setText(String.valueOf(Math.round(result)));
        }

        if ((volumeFeetView.getText().equals("-")) || priceStore.getFootPrice().equals("")) {
            priceFeetView.setText("-");
        } else {
            double priceFeet = Double.parseDouble(priceStore.getFootPrice());
            double result = priceFeet * VolumeUnits.cubicMetersToFeet(volume);
            priceFeetView.setText(String.valueOf(Math.round(result)));
        }

        if ((volumeMeterView.getText().equals("-")) || priceStore.getMeterPrice().equals("")) {
            priceMeterView.setText("-");
        } else {
            double priceMeter = Double.parseDouble(priceStore.getMeterPrice());
            double result = priceMeter * volume;
            priceMeterView.setText(String.valueOf(Math.round(result)));
        }
    }

    /*
    Модуль расчета количества бетона в зависимости от введенных значений
    */
    public void updateVolume() {
        // The dimensions start at 0 so that a failed parse leaves the missing ones at zero, and
        // the volume becomes 0.
        double a = 0, b = 0, h = 0, n;
        try {
            // Each dimension is converted to meters with the unit chosen in its own spinner. The
            // volume that follows is therefore in cubic meters, which is why the meter view shows
            // it without conversion.
            a = converter.toMeters(Double.parseDouble(widthInput.getText().toString()), widthUnitSpinner.getSelectedItem().toString());
            b = converter.toMeters(Double.parseDouble(lengthInput.getText().toString()), lengthUnitSpinner.getSelectedItem().toString());
            h = converter.toMeters(Double.parseDouble(thicknessInput.getText().toString()), thicknessUnitSpinner.getSelectedItem().toString());
            // An empty or partly typed field makes parseDouble throw NumberFormatException. This
            // happens on almost every keystroke.
            n = Double.parseDouble(quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            // уже прочитанные значения сохраняются, количество считается равным 1
            n = 1;
            // Only the stack trace is printed. The exception is not rethrown, so the refresh still
            // finishes and fills in "-".
            e.printStackTrace();
        }

        volume = converter.volumeWithWaste(a, b, h, n);

        // A zero volume comes from any missing dimension. It blanks all three volume views, and
        // the later steps then blank everything else.
        if (volume == 0) {
            volumeYardView.setText("-");
            volumeFeetView.setText("-");
            volumeMeterView.setText("-");
        } else {
            // The three views are formatted at one decimal. The later steps compare against
            // exactly "-" and use the exact volume.
            volumeYardView.setText(String.format("%.1f", VolumeUnits.cubicMetersToYards(volume)));
            volumeFeetView.setText(String.format("%.1f", VolumeUnits.cubicMetersToFeet(volume)));
            volumeMeterView.setText(String.format("%.1f", volume));
        }
    }

    @Override
    public void onSave() {
        // DialogHelper calls this after prices change, so the totals use the new stored values.
        refresh();
    }
}
