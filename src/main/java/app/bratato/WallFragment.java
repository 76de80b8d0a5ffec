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
 * Фрагмент расчета - "Стена"
 * <p>
 * Модуль рассчитывает объем бетона в "Стене" из следующих параметров:
 * <p>
 * a - высота
 * b - длина
 * h - толщина
 * n - количество стен
 * </p>
 * Программа рассчитывает:
 * <p>
 * Объем бетона,
 * цену бетона, исходя из его объема,
 * количество мешков цемента разного объема,
 * цену мешков цемента разного объема
 * </p>
 * Все расчеты выполняются при каждом изменении каких-либо параметров. Каждое
 * изменение параметров калькулятора вызывает метод - refresh(), который отвечает за пересчет всех значений.
 * </p>
 * <p/>
 * {@link #refresh()}
 */

public class WallFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher, DialogHelper.PriceListener {

    private EditText heightInput;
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

    private Spinner heightUnitSpinner;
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
        if (spinner.getId() == heightUnitSpinner.getId()) {
            // This assumes at least four unit entries. setSelection with the matching index fires
            // onItemSelected and a refresh.
            String unit = prefStore.getHeightSpinner();
            for (int i = 0; i < 4; i++) {
                if (unit.equals(spinner.getItemAtPosition(i).toString())) {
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
        heightInput = view.findViewById(R.id.heightEditText);
        // Each keystroke in any of the four fields triggers a full refresh.
        heightInput.addTextChangedListener(this);
        lengthInput = view.findViewById(R.id.lengthEditText);
        lengthInput.addTextChangedListener(this);
        thicknessInput = view.findViewById(R.id.thicknessEditText);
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
        heightUnitSpinner = view.findViewById(R.id.heightUnitChooserSpinner);
        lengthUnitSpinner = view.findViewById(R.id.lengthUnitChooserSpinner);
        thicknessUnitSpinner = view.findViewById(R.id.thicknessUnitChooserSpinner);

        volumeButton = view.findViewById(R.id.priceButtonVolume);
        volumeButton.setOnClickListener(this);

        bagsButton = view.findViewById(R.id.priceButtonBags);
        bagsButton.setOnClickListener(this);
    }

    /*
    Сохраняем сосотояние спинеров единиц
     */
    private void saveUnits() {
        // The unit text is stored and later matched back by text in setupUnitSpinner.
        prefStore.setHeightSpinner(heightUnitSpinner.getSelectedItem().toString());
        prefStore.setLengthSpinner(lengthUnitSpinner.getSelectedItem().toString());
        prefStore.setThicknessSpinner(thicknessUnitSpinner.getSelectedItem().toString());
    }

    /*
    Метод срабатываемый при каджом обновлении калькуолятора
    */
    public void refresh() {
        // Each step reads what the previous one wrote. Volume comes first, then the prices
        // and counts that read it, and bag prices come last because they read the counts.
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
        View view = inflater.inflate(R.layout.fragment_wall, container, false);

        // инициализируем обьекты хранения единиц измерения и цен
        prefStore = new PrefStore(getActivity(), "Wall");
        // Units are stored under this fragment's own name, while prices come from the unnamed
        // store that the calculators share.
        priceStore = new PrefStore(getActivity());
        // инициализируем конвертер единиц измерения
        converter = new UnitConverter(getActivity());
        // инициализируем обьект вызова диалоговых окон
        orderHandler = new DialogHelper(getActivity(), this);

        // связываем все переменные с элементами GUI
        bindViews(view);

        // уставливаем обработчик спинера единиц измерения высоты элементов
        setupUnitSpinner(heightUnitSpinner);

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
        // This recalculates on every text change.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This picks up prices changed while the fragment was paused.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The unit choices are saved on every pause.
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
        // This runs as soon as the dialog opens. Prices entered in it arrive later through
        // onSave.
        refresh();
    }

    /*
     Расчет количества мешков в зависимости от объема бетона
     */
    public void updateBagCounts() {
        // "-" means there is no volume, and shows "-" for the bag count.
        if((volumeYardView.getText().equals("-"))){
            bags40CountView.setText("-");
        } else {
            // The count is derived from the exact volume. Math.ceil turns any fraction
            // into one more whole bag, so 44.2 becomes 45.
            double bagCount = VolumeUnits.cubicMetersToYards(volume)/0.011111111111111112;
            bags40CountView.setText(String.valueOf((int) Math.ceil(bagCount)));
        }

        if((volumeYardView.getText().equals("-"))){
            bags60CountView.setText("-");
        } else {
            double bagCount = VolumeUnits.cubicMetersToYards(volume)/0.01666666666666667;
            bags60CountView.setText(String.valueOf((int) Math.ceil(bagCount)));
        }

        if((volumeYardView.getText().equals("-"))){
            bags80CountView.setText("-");
        } else {
            double bagCount = VolumeUnits.cubicMetersToYards(volume)/0.022222222222222223;
            bags80CountView.setText(String.valueOf((int) Math.ceil(bagCount)));
        }
    }

    /*
    Расчет общей цены всех пакетов, в зависимости от их количества
     */
    public void updateBagPrices(){
        // An empty stored price would make parseDouble throw, so it shows "-" like a missing
        // count.
        if((bags40CountView.getText().equals("-")) || (bags40CountView.getText().equals("0")) || priceStore.getBagPrice40().equals("")){
            bags40PriceView.setText("-");
        }else{
            double price = Double.parseDouble(priceStore.getBagPrice40());
            double result = price * Double.parseDouble(bags40CountView.getText().toString());
            // Whole totals drop the ".0": 12 bags at 5.5 shows "66", while 3 at 2.5 shows "7.5".
            if(result%1 == 0){
                bags40PriceView.setText(String.valueOf((int)result));
            }else{
                bags40PriceView.setText(String.valueOf(result));
            }
        }

        if((bags60CountView.getText().equals("-")) || (bags60CountView.getText().equals("0")) || priceStore.getBagPrice60().equals("")){
            bags60PriceView.setText("-");
        }else{
            double price = Double.parseDouble(priceStore.getBagPrice60());
            double result = price * Double.parseDouble(bags60CountView.getText().toString());
            if(result%1 == 0){
                bags60PriceView.setText(String.valueOf((int)result));
            }else{
                bags60PriceView.setText(String.valueOf(result));
            }
        }

        if((bags80CountView.getText().equals("-")) || (bags80CountView.getText().equals("0")) || priceStore.getBagPrice80().equals("")){
            bags80PriceView.setText("-");
        }else{
            double price = Double.parseDouble(priceStore.getBagPrice80());
            double result = price * Double.parseDouble(bags80CountView.getText().toString());
            if(result%1 == 0){
                bags80PriceView.setText(String.valueOf((int)result));
            }else{
                bags80PriceView.setText(String.valueOf(result));
            }
        }
    }

    /*
    Расчет общей цены бетона, в зависимости от его объема
     */
    public void updateVolumePrices() {
        if((volumeYardView.getText().equals("-")) || priceStore.getYardPrice().equals("")){
            priceYardView.setText("-");
        }else{
            double priceYard = Double.parseDouble(priceStore.getYardPrice());
            // The price is based on the exact volume. A volume of 2.46 shows as "2.5", but at
            // 100 per unit the result is 246.
            double result = priceYard * VolumeUnits.cubicMetersToYards(volume);
            // The total is rounded to a whole number: 249.9 shows 250.
            priceYardView.setText(String.valueOf(Math.round(result)));
        }

        if((volumeFeetView.getText().equals("-")) || priceStore.getFootPrice().equals("")){
            priceFeetView.setText("-");
        }else{
            double priceFeet = Double.parseDouble(priceStore.getFootPrice());
            double result = priceFeet * VolumeUnits.cubicMetersToFeet(volume);
            priceFeetView.setText(String.valueOf(Math.round(result)));
        }

        if((volumeMeterView.getText().equals("-")) || priceStore.getMeterPrice().equals("")){
            priceMeterView.setText("-");
        }else{
            double priceMeter = Double.parseDouble(priceStore.getMeterPrice());
            double result = priceMeter * volume;
            priceMeterView.setText(String.valueOf(Math.round(result)));
        }
    }

    /*
    Модуль расчета количества бетона в зависимости от введенных значений
     */
    public void updateVolume() {
        // The dimensions default to 0, so any field left unparsed makes the volume 0.
        double a = 0, b = 0, h = 0, n;
        try {
            a = converter.toMeters(Double.parseDouble(heightInput.getText().toString()),
                    heightUnitSpinner.getSelectedItem().toString());
            b = converter.toMeters(Double.parseDouble(lengthInput.getText().toString()),
                    lengthUnitSpinner.getSelectedItem().toString());
            h = converter.toMeters(Double.parseDouble(thicknessInput.getText().toString()),
                    thicknessUnitSpinner.getSelectedItem().toString());
            // An empty or incomplete field throws NumberFormatException before the quantity is
            // read. In that case the quantity falls back to 1.
            n = Double.parseDouble(quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            // уже прочитанные значения сохраняются, количество считается равным 1
            n = 1;
            // The exception is only logged, and the volume is still computed from whatever values
            // were read.
            e.printStackTrace();
        }

        // The argument order here is thickness, height, length, then count. It differs from the
        // order in which the fields are read, so it must match what wallVolumeWithWaste expects.
        volume = converter.wallVolumeWithWaste(h, a, b, n);

        // A zero volume, which comes from any missing dimension, blanks every result view in the
        // later steps.
        if (volume == 0) {
            volumeYardView.setText("-");
            volumeFeetView.setText("-");
            volumeMeterView.setText("-");
        } else {
            // One decimal for display; the price and bag methods use the exact volume.
            volumeYardView.setText(String.format("%.1f", VolumeUnits.cubicMetersToYards(volume)));
            volumeFeetView.setText(String.format("%.1f", VolumeUnits.cubicMetersToFeet(volume)));
            volumeMeterView.setText(String.format("%.1f", volume));
        }
    }

    @Override
    public void onSave() {
        // DialogHelper calls this after a price is saved, so the totals are recomputed.
        refresh();
    }
}
