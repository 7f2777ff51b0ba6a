/*
 * Maps a position in the star dialog to a flag colour: 0 Red, 1 Yellow, 2 Green, 3 Blue, and any
 * other position NotFlagged. getStarItems gives the array resource the dialog shows. Positions are
 * matched by index only, so reordering these cases changes which flag each dialog row sets.
 */
package com.norlatra.helper;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;

public class StarDialogHelper implements IStarDialogHelper {
    @Override
    public MessageEngine.MessageFlagType getSelectedFlagType(int selectedPosition) {
        MessageEngine.MessageFlagType flagType = MessageEngine.MessageFlagType.NotFlagged;
        switch (selectedPosition) {
            case 0:
                flagType = MessageEngine.MessageFlagType.Red;
                break;
            case 1:
                flagType = MessageEngine.MessageFlagType.Yellow;
                break;
            case 2:
                flagType = MessageEngine.MessageFlagType.Green;
                break;
            case 3:
                flagType = MessageEngine.MessageFlagType.Blue;
                break;
        }
        return flagType;
    }

    @Override
    public int getStarItems() {
        return R.array.add_star_items;
    }
}
