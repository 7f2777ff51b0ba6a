/*
 * Maps the synced colour flag codes "1" to "4" to blue, green, yellow and red; other codes give an
 * empty string, and null throws from the switch.
 */
package com.norlatra.utils;

public abstract class MessageFlagUtils {

    public static String getFlagColor(String colorFlagSync) {
        switch (colorFlagSync) {
            case "1":
                return "blue";
            case "2":
                return "green";
            case "3":
                return "yellow";
            case "4":
                return "red";
            default:
                return "";
        }
    }
}
