/*
 * Stores the calculator's settings and unit prices as strings in SharedPreferences, one getter and
 * setter pair per key. The constructor chooses the backing store, and a single Editor created
 * there is reused by every setter. Each setter calls apply() right after its put, and getters
 * return a fixed default for a key that was never written.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStore {

    private SharedPreferences preferences;
    /**
     * One editor is shared by all setters; because each setter applies at once, no put waits for a
     * later commit.
     */
    private SharedPreferences.Editor editor;

    /**
     * Opens a named preference file private to the app.
     */
    public PrefStore(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Uses the app's default preferences, the same store that UnitConverter reads the waste value
     * from.
     */
    public PrefStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public String getLastFragment(){
        // Kept as a string; "0" is returned before anything has been saved.
        return preferences.getString("lastFrag","0");
    }

    public void setLastFragment(String input){
        editor.putString("lastFrag",input);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get straight after sees the new value.
        editor.apply();
    }

    public String getFootPrice() {
        // Prices default to the empty string, which the price dialogs show as an empty field.
        return preferences.getString("footPrice", "");
    }

    public void setFootPrice(String footPrice) {
        editor.putString("footPrice", footPrice);
        editor.apply();
    }

    public String getMeterPrice() {
        return preferences.getString("meterPrice", "");
    }

    public void setMeterPrice(String meterPrice) {
        editor.putString("meterPrice", meterPrice);
        editor.apply();
    }

    public String getYardPrice() {
        return preferences.getString("yardPrice", "");
    }

    public void setYardPrice(String yardPrice) {
        editor.putString("yardPrice", yardPrice);
        editor.apply();
    }

    public String getRadiusSpinner() {
        // The unit spinners default to "inches" for radius and thickness and to "feet" for length,
        // width and height.
        return preferences.getString("radiusSpinner", "inches");
    }

    public void setRadiusSpinner(String radiusSpinner) {
        editor.putString("radiusSpinner", radiusSpinner);
        editor.apply();
    }

    public String getBagPrice40() {
        return preferences.getString("bagPrice40", "");
    }

    public void setBagPrice40(String bagPrice40) {
        editor.putString("bagPrice40", bagPrice40);
        editor.apply();
    }

    public String getBagPrice60() {
        return preferences.getString("bagPrice60", "");
    }

    public void setBagPrice60(String bagPrice60) {
        editor.putString("bagPrice60", bagPrice60);
        editor.apply();
    }

    public String getBagPrice80() {
        return preferences.getString("bagPrice80", "");
    }

    public void setBagPrice80(String bagPrice80) {
        editor.putString("bagPrice80", bagPrice80);
        editor.apply();
    }

    public String getLengthSpinner() {
        return preferences.getString("lengthSpinner","feet");
    }

    public void setLengthSpinner(String lengthSpinner) {
        editor.putString("lengthSpinner", lengthSpinner);
        editor.apply();
    }

    public String getWidthSpinner() {
        return preferences.getString("widthSpinner","feet");
    }

    public void setWidthSpinner(String widthSpinner) {
        editor.putString("widthSpinner", widthSpinner);
        editor.apply();
    }

    public String getThicknessSpinner() {
        return preferences.getString("thicknessSpinner","inches");
    }

    public void setThicknessSpinner(String thicknessSpinner) {
        editor.putString("thicknessSpinner", thicknessSpinner);
        editor.apply();
    }

    public String getHeightSpinner() {
        return preferences.getString("heightSpinner","feet");
    }

    public void setHeightSpinner(String heightSpinner) {
        editor.putString("heightSpinner", heightSpinner);
        editor.apply();
    }

}
