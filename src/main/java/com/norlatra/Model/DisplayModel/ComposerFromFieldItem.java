package com.norlatra.Model.DisplayModel;

/**
 * One row of the composer's From chooser: type 0 is an alias of the account, type 1 an account.
 * The address and name travel in the extra data bundle.
 */
public class ComposerFromFieldItem extends CommonListItem {

    public ComposerFromFieldItem(int nItemType) {
        super(nItemType);
    }
}
