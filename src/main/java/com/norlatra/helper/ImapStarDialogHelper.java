/*
 * Maps a star-dialog choice to a message flag for IMAP. Only position 0 maps to a colour, Yellow;
 * every other position yields NotFlagged. getStarItems names the array resource the dialog lists.
 */
package com.norlatra.helper;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;

public class ImapStarDialogHelper implements IStarDialogHelper{
    @Override
    public MessageEngine.MessageFlagType getSelectedFlagType(int selectedPosition){
        MessageEngine.MessageFlagType flagType = MessageEngine.MessageFlagType.NotFlagged;
        switch (selectedPosition) {
            case 0: {
                flagType = MessageEngine.MessageFlagType.Yellow;
                break;
            }
        }
        return flagType;
    }

    @Override
    public int getStarItems(){
        return R.array.add_star_items_imap;
    }
}
