package com.norlatra.helper;

import com.norlatra.Model.AppDataEngine.MessageEngine;

/**
 * Rows of the star dialog and the flag each row position stands for.
 */
public interface IStarDialogHelper {
    MessageEngine.MessageFlagType getSelectedFlagType(int selectedPosition);

    int getStarItems();
}
