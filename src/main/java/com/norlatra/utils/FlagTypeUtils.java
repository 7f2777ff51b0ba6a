/*
 * Maps each of the four MessageFlagType colours to its lower-case name by identity comparison;
 * null or any other value yields an empty string rather than an exception.
 */
package com.norlatra.utils;

import com.norlatra.Model.AppDataEngine.MessageEngine;

public abstract class FlagTypeUtils {

    public static String getFlagType(MessageEngine.MessageFlagType flagType) {
        if (MessageEngine.MessageFlagType.Yellow == flagType) {
            return "yellow";
        } else if (MessageEngine.MessageFlagType.Red == flagType) {
            return "red";
        } else if (MessageEngine.MessageFlagType.Blue == flagType) {
            return "blue";
        } else if (MessageEngine.MessageFlagType.Green == flagType) {
            return "green";
        }
        return "";
    }


}
