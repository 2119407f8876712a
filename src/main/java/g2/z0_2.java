/*
 * Holds an optional Logger; e throws IllegalStateException for a null argument.
 */
package g2;

import app.measurement.Logger;

public class z0_2 {
    public Logger q;

    public static void e(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
