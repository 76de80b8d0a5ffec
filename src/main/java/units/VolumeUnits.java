/*
 * Converts feet, inches and centimeters to meters, and cubic meters to cubic yards or feet, from
 * exact foot and inch factors.
 */
package units;

public final class VolumeUnits {

    private static final double METERS_PER_FOOT = 0.3048;
    private static final double METERS_PER_INCH = 0.0254;

    private VolumeUnits() {
    }

    public static double feetToMeters(double feet) {
        return feet * METERS_PER_FOOT;
    }

    public static double inchesToMeters(double inches) {
        return inches * METERS_PER_INCH;
    }

    public static double centimetersToMeters(double centimeters) {
        return centimeters / 100;
    }

    public static double cubicMetersToYards(double cubicMeters) {
        // A yard is 0.9144 m, so 1 m³ = 1 / 0.9144³ ≈ 1.308 yd³.
        double metersPerYard = 3 * METERS_PER_FOOT;
        return cubicMeters / (metersPerYard * metersPerYard * metersPerYard);
    }

    public static double cubicMetersToFeet(double cubicMeters) {
        // 1 m³ = 1 / 0.3048³ ≈ 35.31 ft³.
        return cubicMeters / (METERS_PER_FOOT * METERS_PER_FOOT * METERS_PER_FOOT);
    }
}
