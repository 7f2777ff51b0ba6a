/*
 * Adapter row wrapper with a fixed int item type and an optional entity of type T, where T is
 * bounded by BaseSpecificEntity. The type cannot change after construction, but the entity can be
 * replaced.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.BaseSpecificEntity;

public class BaseSpecificAdapterItem<T extends BaseSpecificEntity> {
    private final int mItemType;
    private T mSpecificSender;

    public BaseSpecificAdapterItem(int itemType, T specificSender) {
        mItemType = itemType;
        mSpecificSender = specificSender;
    }

    /**
     * Leaves the entity null, for rows defined by type alone; setSpecificEntity can fill it in
     * later.
     */
    public BaseSpecificAdapterItem(int itemType) {
        mItemType = itemType;
    }

    public int getItemType() {
        return mItemType;
    }

    public T getSpecificEntity() {
        return mSpecificSender;
    }

    public void setSpecificEntity(T specificSender) {
        mSpecificSender = specificSender;
    }
}
