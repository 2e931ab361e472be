/*
 * Shifts a latitude/longitude pair by turning it into a radius and angle, nudging both with small
 * sine and cosine terms, then adding fixed offsets.
 */
package app.util;

public class CoordTransform {
    public static double offsetFactor = Math.PI * 3000.0 / 180.0;

    public static double[] applyOffset(double origLatitude, double origLongitude) {
        double distance = Math.sqrt(origLongitude * origLongitude + origLatitude * origLatitude) + 0.00002 * Math.sin(origLatitude * offsetFactor);
        double slantAngle = Math.atan2(origLatitude, origLongitude) + 0.000003 * Math.cos(origLongitude * offsetFactor);
        // Input (0, 0) gives {0.006, 0.0065}.
        return new double[]{
                0.006 + distance * Math.sin(slantAngle),
                0.0065 + distance * Math.cos(slantAngle)
        };
    }
}
