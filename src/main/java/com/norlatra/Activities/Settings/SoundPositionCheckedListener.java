/*
 * An empty final class that implements the single-choice dialog position-checked listener
 * interface.
 */
package com.norlatra.Activities.Settings;

public final class SoundPositionCheckedListener implements SettingSoundsActivity.OnListSingleChoiceDialogPositionCheckedListener {

}
