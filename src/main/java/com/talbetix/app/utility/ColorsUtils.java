/*
 * Maps a status keyword to a hex color string.
 */
package com.talbetix.app.utility;

public class ColorsUtils {

    /**
     * Unknown or null keywords fall back to the info color, since each check calls equals on the
     * literal; danger and error share one red.
     */
    public static String getHexColor(String color) {
            if ("info".equals(color)) {
                return "#17a2b8";
            }
            if ("warning".equals(color)) {
                return "#ffc107";
            }
            if ("danger".equals(color)) {
                return "#dc3545";
            }
            if ("error".equals(color)) {
                return "#dc3545";
            }
            if ("success".equals(color)) {
                return "#23e882";
            }
            return "#17a2b8";
    }

}
