/*
 * Formats a Double to two decimals rounded down and drops a trailing .00; null or zero gives "0".
 * For example, 3.456 gives 3.45 and 5.0 gives 5.
 */
package garritor.goodbox.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DoubleFormatter {
    public static String format(Double value){
        String result = "0";
        if(value != null && value != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            try {
                result = String.valueOf(decimalFormat.format(value)).replace(".00", "");
            } catch (Exception e){
                result = value != null && !value.toString().trim().isEmpty() ? String.valueOf(value) : "0";
            }
        }
        return result;
    }
}
