/*
 * Collects string keys for account, folder, quota, avatar and list-item values, grouped by blank
 * lines; every value equals its constant's name except the folder-change key.
 */
package com.norlatra.ToolsAndConstants;

public class NavigationDrawerConstants {

    /**
     * Its string differs from its name, so search for NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER as
     * well when tracing where it is used.
     */
    public static final String EXTRA_KEY_CHANGE_FOLDER = "NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER";

    /**
     * Two quota keys, one for preformatted text and one for a progress value, both separate from
     * the bare EXTRA_KEY_ACCOUNT_QUOTA below.
     */
    public static final String EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO = "EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO";
    public static final String EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS = "EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS";

    public static final String EXTRA_KEY_ACCOUNT_MEMBER_ID = "EXTRA_KEY_ACCOUNT_MEMBER_ID";
    public static final String EXTRA_KEY_ACCOUNT_EMAIL = "EXTRA_KEY_ACCOUNT_EMAIL";
    public static final String EXTRA_KEY_ACCOUNT_NAME = "EXTRA_KEY_ACCOUNT_NAME";
    public static final String EXTRA_KEY_ACCOUNT_IS_ACTIVE = "EXTRA_KEY_ACCOUNT_IS_ACTIVE";

    /**
     * Keys are matched by string, so a new key must not reuse an existing value or the two will
     * overwrite each other wherever they share a container.
     */
    public static final String EXTRA_KEY_FOLDER_ID = "EXTRA_KEY_FOLDER_ID";
    public static final String EXTRA_KEY_FOLDER_PARENT_ID = "EXTRA_KEY_FOLDER_PARENT_ID";
    public static final String EXTRA_KEY_FOLDER_NAME = "EXTRA_KEY_FOLDER_NAME";
    public static final String EXTRA_KEY_FOLDER_DISPLAY_NAME = "EXTRA_KEY_FOLDER_DISPLAY_NAME";
    public static final String EXTRA_KEY_IS_FOLDER_SYSTEM = "EXTRA_KEY_IS_FOLDER_SYSTEM";
    public static final String EXTRA_KEY_FOLDER_HIERARCHY_LEVEL = "EXTRA_KEY_FOLDER_HIERARCHY_LEVEL";
    public static final String EXTRA_KEY_IS_FOLDER_SPECIFIC = "EXTRA_KEY_IS_FOLDER_SPECIFIC";

    public static final String EXTRA_KEY_ACCOUNT_QUOTA = "EXTRA_KEY_ACCOUNT_QUOTA";

    public static final String EXTRA_KEY_AVATAR_BACKGROUND_COLOR = "EXTRA_KEY_AVATAR_BACKGROUND_COLOR";
    public static final String EXTRA_KEY_AVATAR_URI = "EXTRA_KEY_AVATAR_URI";
    public static final String EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE = "EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE";
    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
    public static final String EXTRA_KEY_SHORTCUT_LETTERS = "EXTRA_KEY_SHORTCUT_LETTERS";
    public static final String EXTRA_KEY_COUNTER = "EXTRA_KEY_COUNTER";
    public static final String EXTRA_KEY_NEW_MSG_COUNTER = "EXTRA_KEY_NEW_MSG_COUNTER";
    public static final String EXTRA_KEY_ICON_RES_ID = "EXTRA_KEY_ICON_RES_ID";

}
