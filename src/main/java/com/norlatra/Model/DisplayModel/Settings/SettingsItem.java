/*
 * Holds the data for one row of a settings list: a layout kind from the CONFIGURATION constants, a
 * caller-chosen item type, two text lines, an image id, checked, enabled and visible flags, an
 * optional member id and a bundle of extra values. Each constructor first delegates to the
 * layout-only constructor and then fills the fields it takes, while the other fields keep their
 * defaults.
 */
package com.norlatra.Model.DisplayModel.Settings;

import android.os.Bundle;

public class SettingsItem {

    public static final int CONFIGURATION_ONE_LINE = 1;
    public static final int CONFIGURATION_TWO_LINES = 2;
    public static final int CONFIGURATION_ONE_LINE_WITH_CHECKBOX = 3;
    public static final int CONFIGURATION_ONE_LINE_WITH_SWITCH = 4;
    public static final int CONFIGURATION_TWO_LINE_WITH_SWITCH = 5;
    public static final int CONFIGURATION_TITLE = 6;
    public static final int CONFIGURATION_TWO_LINE_WITH_CHECKBOX = 7;
    public static final int CONFIGURATION_IMAGE = 8;

    /**
     * Defaults to 0, which matches none of the CONFIGURATION constants.
     */
    private int m_nItemConfigurationType = 0;
    /**
     * -1 marks an item type or member id that no constructor or setter has given.
     */
    private int m_nItemType = -1;
    private long m_nMemberId = -1;


    public SettingsItem(int nItemConfigurationType) {
        m_nItemConfigurationType = nItemConfigurationType;
    }

    public SettingsItem(int nItemType, int nItemConfigurationType, String strFirstLine, String strSecondLine, boolean isChecked) {
        this(nItemConfigurationType);
        m_nItemType = nItemType;
        m_strFirstLine = strFirstLine;
        m_strSecondLine = strSecondLine;
        m_bIsChecked = isChecked;
    }

    /**
     * The last flag goes into visibility, not the checked state: passing false makes isVisible
     * return false, while isChecked still reflects isChecked.
     */
    public SettingsItem(int nItemType, int nItemConfigurationType, String strFirstLine, String strSecondLine, boolean isChecked, boolean bIsDefaultProfile) {
        this(nItemConfigurationType);
        m_nItemType = nItemType;
        m_strFirstLine = strFirstLine;
        m_strSecondLine = strSecondLine;
        m_bIsChecked = isChecked;
        m_bIsVisible = bIsDefaultProfile;
    }

    /**
     * Like the five-argument form, but this one also records the member id; visibility keeps its
     * default of true.
     */
    public SettingsItem(int nItemType, int nItemConfigurationType, String strFirstLine, String strSecondLine, boolean isChecked, long nMemberId) {
        this(nItemConfigurationType);
        m_nItemType = nItemType;
        m_strFirstLine = strFirstLine;
        m_strSecondLine = strSecondLine;
        m_bIsChecked = isChecked;
        m_nMemberId = nMemberId;
    }

    /**
     * Image rows take only an image id; both text lines stay empty strings and the flags keep
     * their defaults.
     */
    public SettingsItem(int nItemType, int nItemConfigurationType, int nImageId) {
        this(nItemConfigurationType);
        m_nItemType = nItemType;
        m_nImageId = nImageId;
    }

    public long getMemberId() {
        return m_nMemberId;
    }

    public void setMemberId(long m_nMemberId) {
        this.m_nMemberId = m_nMemberId;
    }

    public String getFirstLine() {
        return m_strFirstLine;
    }

    public void setFirstLine(String strItemFirstLabel) {
        this.m_strFirstLine = strItemFirstLabel;
    }

    public String getSecondLine() {
        return m_strSecondLine;
    }

    public void setSecondLine(String strItemSecondLabel) {
        this.m_strSecondLine = strItemSecondLabel;
    }

    public int getImageId() {
        return m_nImageId;
    }

    public void setImageId(int nImageId) {
        this.m_nImageId = nImageId;
    }

    public boolean isChecked() {
        return m_bIsChecked;
    }

    public void setChecked(boolean isChecked) {
        this.m_bIsChecked = isChecked;
    }

    /**
     * These initializers run before any constructor body despite their position, so values set by
     * constructors are not overwritten.
     */
    private String m_strFirstLine = "";
    private String m_strSecondLine = "";
    private int m_nImageId = -1;
    private boolean m_bIsChecked = false;
    private boolean m_bIsEnabled = true;

    public boolean isEnabled() {
        return m_bIsEnabled;
    }

    public void setEnabled(boolean m_bIsEnabled) {
        this.m_bIsEnabled = m_bIsEnabled;
    }

    public boolean isVisible() {
        return m_bIsVisible;
    }

    public void setVisible(boolean m_bIsVisible) {
        this.m_bIsVisible = m_bIsVisible;
    }

    private boolean m_bIsVisible = true;

    public int getItemType() {
        return m_nItemType;
    }

    public void setItemType(int m_nItemType) {
        this.m_nItemType = m_nItemType;
    }

    public int getItemConfigurationType() {
        return m_nItemConfigurationType;
    }

    public void setItemConfigurationType(int m_nItemConfigurationType) {
        this.m_nItemConfigurationType = m_nItemConfigurationType;
    }

    public Bundle getExtraData() {
        return m_ExtraData;
    }

    public void setExtraData(Bundle m_ExtraData) {
        this.m_ExtraData = m_ExtraData;
    }

    /**
     * Starts as an empty Bundle, so getExtraData returns a usable object by default; it hands back
     * the same instance, so callers can add values to it directly.
     */
    private Bundle m_ExtraData = new Bundle();
}
