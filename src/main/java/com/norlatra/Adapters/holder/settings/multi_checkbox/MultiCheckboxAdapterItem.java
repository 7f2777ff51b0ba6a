/*
 * Holds one row's state for the multi-checkbox list: a fixed view type and first-line text, plus
 * checked and enabled flags that the folder row holder reads when binding and writes back when the
 * user toggles the box.
 */
package com.norlatra.Adapters.holder.settings.multi_checkbox;

public class MultiCheckboxAdapterItem {
    private final int itemType;
    private final String itemFirstLineText;
    private boolean isChecked;
    /**
     * Rows start enabled; only setEnabled changes that.
     */
    private boolean isEnabled = true;

    public MultiCheckboxAdapterItem(int itemType, boolean isChecked) {
        this.itemType = itemType;
        // Without a label the text is an empty string rather than null.
        this.itemFirstLineText = "";
        this.isChecked = isChecked;
    }

    public MultiCheckboxAdapterItem(int itemType, String itemFirstLineText, boolean isChecked) {
        this.itemType = itemType;
        this.itemFirstLineText = itemFirstLineText;
        this.isChecked = isChecked;
    }

    public String getItemFirstLineText() {
        return itemFirstLineText;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
