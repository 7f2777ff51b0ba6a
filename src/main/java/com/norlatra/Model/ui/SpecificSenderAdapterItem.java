/*
 * Binds a SpecificSender to a list row type through the generic adapter item base.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.SpecificSender;

public class SpecificSenderAdapterItem extends BaseSpecificAdapterItem<SpecificSender> {

    public SpecificSenderAdapterItem(int itemType, SpecificSender specificSender) {
        super(itemType, specificSender);
    }
}
