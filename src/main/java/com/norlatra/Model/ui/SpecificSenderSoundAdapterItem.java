/*
 * Binds a SpecificSound to a list row type through the generic adapter item base.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.SpecificSound;

public class SpecificSenderSoundAdapterItem extends BaseSpecificAdapterItem<SpecificSound> {

    public SpecificSenderSoundAdapterItem(int itemType, SpecificSound specificSound) {
        super(itemType, specificSound);
    }
}
