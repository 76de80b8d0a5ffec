/*
 * Computes concrete volumes with a waste allowance and converts lengths to meters. Each volume
 * method reads the waste percentage from the default shared preferences, first rewriting an empty
 * value as "0". It parses the percentage into the public wastePercent field, then multiplies the
 * shape's volume by 1 + percent/100 and by quantity. Dimensions are multiplied exactly as passed,
 * so callers must give them all in one unit, for example meters from toMeters.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import units.VolumeUnits;

public class UnitConverter {

    public Context context;
    public SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Holds the percentage read by the most recent volume call; it stays 0 until one runs.
     */
    public int wastePercent;

    public UnitConverter(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
    }

    public double blockVolumeWithWaste(double blockWidth, double blockThicknessM, double blockHeightM, double quantity) {

        // An empty setting would make parseInt throw, so it is written back as "0"; a missing key
        // still reads as "7".
        if (preferences.getString("waste_value", "7").equals("")) {
            preferencesEditor.putString("waste_value", "0").apply();
        }

        // Non-numeric or decimal text such as "7.5" still throws NumberFormatException here.
        wastePercent = Integer.parseInt(preferences.getString("waste_value", "7"));
        double volume = blockWidth * blockThicknessM * blockHeightM;
        // Dividing by 100.0 keeps the fraction. For example, 2 × 0.5 × 0.1 = 0.1; with 7% waste
        // this gives 0.107, and quantity 3 gives 0.321.
        double volumeWithWaste = volume * ((wastePercent / 100.0) + 1);

        return volumeWithWaste * quantity;
    }

    /**
     * Same formula and steps as blockVolumeWithWaste.
     */
    public double wallVolumeWithWaste(double blockWidth, double blockThicknessM, double blockHeightM, double quantity) {

        if (preferences.getString("waste_value", "7").equals("")) {
            preferencesEditor.putString("waste_value", "0").apply();
        }

        wastePercent = Integer.parseInt(preferences.getString("waste_value", "7"));
        double volume = blockWidth * blockThicknessM * blockHeightM;
        double volumeWithWaste = volume * ((wastePercent / 100.0) + 1);

        return volumeWithWaste * quantity;
    }


    public double cylinderVolumeWithWaste(double radiusM, double heightM, double quantity) {

        if (preferences.getString("waste_value", "7").equals("")) {
            preferencesEditor.putString("waste_value", "0").apply();
        }

        wastePercent = Integer.parseInt(preferences.getString("waste_value", "7"));
        // Uses πr²h. For example, radius 0.5 and height 2 give about 1.571, or about 1.681 with 7%
        // waste.
        double volume = Math.PI * Math.pow(radiusM, 2) * heightM;
        double volumeWithWaste = volume * ((wastePercent / 100.0) + 1);

        return volumeWithWaste * quantity;
    }

    public double pipeVolumeWithWaste(double bigRadiusM, double heightM, double quantity) {

        if (preferences.getString("waste_value", "7").equals("")) {
            preferencesEditor.putString("waste_value", "0").apply();
        }

        wastePercent = Integer.parseInt(preferences.getString("waste_value", "7"));
        // Same formula as cylinderVolumeWithWaste, using bigRadiusM as the radius.
        double volume = Math.PI * Math.pow(bigRadiusM, 2) * heightM;
        double volumeWithWaste = volume * ((wastePercent / 100.0) + 1);

        return volumeWithWaste * quantity;

    }

    /**
     * Rectangular formula again, identical in steps to blockVolumeWithWaste.
     */
    public double volumeWithWaste(double blockWidth, double blockThicknessM, double blockHeightM, double quantity) {

        if (preferences.getString("waste_value", "7").equals("")) {
            preferencesEditor.putString("waste_value", "0").apply();
        }

        wastePercent = Integer.parseInt(preferences.getString("waste_value", "7"));
        double volume = blockWidth * blockThicknessM * blockHeightM;
        double volumeWithWaste = volume * ((wastePercent / 100.0) + 1);

        return volumeWithWaste * quantity;
    }

    /**
     * Rectangular formula again, identical in steps to blockVolumeWithWaste.
     */
    public double tileVolumeWithWaste(double blockWidth, double blockThicknessM, double blockHeightM, double quantity) {

        if (preferences.getString("waste_value", "7").equals("")) {
            preferencesEditor.putString("waste_value", "0").apply();
        }

        wastePercent = Integer.parseInt(preferences.getString("waste_value", "7"));
        double volume = blockWidth * blockThicknessM * blockHeightM;
        double volumeWithWaste = volume * ((wastePercent / 100.0) + 1);

        return volumeWithWaste * quantity;
    }

    /**
     * Unit names match case-insensitively, and any other unit string, including one for meters,
     * returns the value unchanged. A null unit throws NullPointerException.
     */
    public double toMeters(double value, String unit) {
        if (unit.equalsIgnoreCase("feet")) {
            return VolumeUnits.feetToMeters(value);
        }
        if (unit.equalsIgnoreCase("inches")) {
            return VolumeUnits.inchesToMeters(value);
        }
        if (unit.equalsIgnoreCase("centimeters")) {
            return VolumeUnits.centimetersToMeters(value);
        }

        return value;
    }


}
