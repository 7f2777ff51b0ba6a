/*
 * Assigns an int row type to each settings row, with nested classes mirroring the screens and
 * subscreens that show those rows. Values run from 1 to 138 with no gaps and are numbered
 * depth-first in declaration order: a class's own constants come first, then each of its nested
 * classes in turn. Within each class, the constants and the nested classes are in alphabetical
 * order. All of them are compile-time constants, so code that uses them gets the values inlined,
 * and changing a number requires recompiling every user.
 */
package com.norlatra.Model.DisplayModel.Settings.modelNew;

/**
 * Item types of the settings rows, grouped by the screen that lists them. Every value is unique,
 * so a row type never stands for two rows.
 */
public final class SettingsViewModel {

    /**
     * Takes values 1 to 5. Because no two values in the whole class are equal, a single switch can
     * take case labels from every group; a duplicate label would not compile.
     */
    public static final class About {
        public static final int FAQ_SETTINGS = 1;
        public static final int HELP_SETTINGS = 2;
        public static final int RATE_SETTING = 3;
        public static final int USER_GUIDE_SETTINGS = 4;
        public static final int ZENDESK_PRIVACY_POLICY = 5;
    }

    /**
     * The top-level account rows take 6 to 8, and the nested Account, Avatar, Sync, AutoSync,
     * WhenUsing and AddAccount classes continue with 9 to 38.
     */
    public static final class Accounts {
        public static final int ACCOUNT = 6;
        public static final int ADD_ACCOUNT = 7;
        public static final int DEFAULT_ACCOUNT = 8;

        /**
         * Rows of a single account's screen, numbered 9 to 14. Its SYNC row (14) is separate from
         * the Sync class below, whose rows start at 17.
         */
        public static final class Account {
            public static final int ALIAS = 9;
            public static final int AVATAR = 10;
            public static final int CHANGE = 11;
            public static final int FORGOT = 12;
            public static final int NAME = 13;
            public static final int SYNC = 14;

            public static final class Avatar {
                public static final int COLOR = 15;
                public static final int PHOTO = 16;
            }

            /**
             * Several names repeat deeper down with other values; for example, SYNC_CALENDAR is 18
             * here but 27 in WhenUsing, so the qualifying class decides the value.
             */
            public static final class Sync {
                public static final int SYNC_AUTO = 17;
                public static final int SYNC_CALENDAR = 18;
                public static final int SYNC_CONTACTS = 19;
                public static final int SYNC_PHOTO = 20;
                public static final int SYNC_VIDEO = 21;

                public static final class AutoSync {
                    public static final int AUTO_SYNC_FREQUENCY = 22;
                    public static final int AUTO_SYNC_WHEN_USING_MOBILE_DATA = 23;
                    public static final int AUTO_SYNC_WHEN_USING_WIFI = 24;
                    /**
                     * This is not the same row as WhenUsing.ENABLE_AUTO_SYNC, which is 26.
                     */
                    public static final int ENABLE_AUTO_SYNC = 25;

                    public static final class WhenUsing {
                        public static final int ENABLE_AUTO_SYNC = 26;
                        public static final int SYNC_CALENDAR = 27;
                        public static final int SYNC_CONTACTS = 28;
                        public static final int SYNC_DOCUMENTS = 29;
                        public static final int SYNC_PHOTO = 30;
                        public static final int SYNC_VIDEO = 31;
                    }
                }
            }
        }

        /**
         * Provider choices of the add-account flow, numbered 32 to 38, just before the single
         * Appearance value 39.
         */
        public static final class AddAccount {
            public static final int AOL_ACCOUNT = 32;
            public static final int GOOGLE_ACCOUNT = 33;
            public static final int ICLOUD_ACCOUNT = 34;
            public static final int M2W_ACCOUNT = 35;
            public static final int OTHER_ACCOUNT = 36;
            public static final int OUTLOOK_ACCOUNT = 37;
            public static final int YAHOO_ACCOUNT = 38;
        }
    }

    public static final class Appearance {
        public static final int THEMES = 39;
    }

    /**
     * Support rows, numbered 40 to 46.
     */
    public static final class Help {
        public static final int PHONE_SUPPORT = 40;
        public static final int ZENDESK_CONTACT_SUPPORT = 41;
        public static final int ZENDESK_FAQ = 42;
        public static final int ZENDESK_HOW_TO = 43;
        public static final int ZENDESK_LIVE_CHAT = 44;
        public static final int ZENDESK_TIPS_AND_TRICKS = 45;
        public static final int ZENDESK_TROUBLESHOOTING = 46;
    }

    /**
     * General mail rows take 47 to 81. The nested classes from AutoDownloadAttachments to Widget
     * follow with 82 to 133, in the order they are declared.
     */
    public static final class Mail {
        public static final int ALLOW_UNDO_ACTION = 47;
        public static final int ALWAYS_BCC_MYSELF = 48;
        public static final int ALWAYS_REQUEST_DELIVERY_RECEIPT = 49;
        public static final int ALWAYS_REQUEST_READ_RECEIPT = 50;
        public static final int AUTO_ADVANCE = 51;
        public static final int AUTO_DETECT_HIGH_URGENCY = 52;
        public static final int AUTO_DETECT_MISSING_ATTACHMENTS = 53;
        public static final int AUTO_DOWNLOAD_ATTACHMENTS = 54;
        public static final int AUTO_FIT_MESSAGE = 55;
        public static final int AUTO_HIDE_TOP_HEADER = 56;
        public static final int AUTO_HIDE_TOP_HEADER_AND_COMPOSE = 57;
        public static final int BADGE_COUNTER = 58;
        public static final int CLEAR_SEARCH_HISTORY = 59;
        public static final int CONFIRMATION = 60;
        public static final int DAYS_OF_MAIL_TO_SYNC = 61;
        public static final int FILTERS = 62;
        public static final int HIDE_QUOTED_TEXT = 63;
        public static final int LANGUAGE = 64;
        public static final int MORE_COMPOSE = 65;
        public static final int MORE_GENERAL = 66;
        public static final int MORE_MESSAGE = 67;
        public static final int NOTIFICATIONS = 68;
        public static final int OPEN_LINKS_IN_BROWSER = 69;
        public static final int PRE_FETCH_EMAILS = 70;
        public static final int SENDER_AVATAR = 71;
        public static final int SHOW_CC_BCC = 72;
        public static final int SHOW_QUICK_REPLY = 73;
        public static final int SIGNATURES = 74;
        public static final int SNIPPETS = 75;
        public static final int SNOOZES = 76;
        public static final int SWIPES = 77;
        public static final int SYNC_FREQUENCY = 78;
        public static final int UNDO_TIMER = 79;
        public static final int VACATION_RESPONDER = 80;
        public static final int WIDGET = 81;

        public static final class AutoDownloadAttachments {
            public static final int WHEN_ROAMING = 82;
            public static final int WHEN_USING_MOBILE_DATA = 83;
            public static final int WHEN_USING_WIFI = 84;
        }

        public static final class BadgeCounter {
            /**
             * This is 85, distinct from Accounts.ACCOUNT (6) despite the same name.
             */
            public static final int ACCOUNT = 85;
            public static final int ALL_ACCOUNTS = 86;
            public static final int NEW_EMAILS_ONLY = 87;
            public static final int SHOW_BADGE_COUNTER = 88;
        }

        public static final class Confirmation {
            public static final int ASK_BEFORE_DELETING = 89;
            public static final int ASK_BEFORE_MARKING_AS_SPAM = 90;
            public static final int ASK_BEFORE_MOVING = 91;
            public static final int ASK_BEFORE_SENDING = 92;
        }

        /**
         * Its own rows take 93 to 99. NotificationActions follows with 100 to 103, then
         * SmartNotifications and its nested classes with 104 to 115, then Sound with 116 to 119.
         */
        public static final class Notifications {
            public static final int ALLOW_NOTIFICATIONS = 93;
            public static final int CUSTOMIZE_PER_ACCOUNT = 94;
            public static final int LIGHT = 95;
            public static final int NOTIFICATION_ACTIONS = 96;
            /**
             * This is 97, while SmartNotifications.SMART_NOTIFICATIONS inside the nested class is
             * 106.
             */
            public static final int SMART_NOTIFICATIONS = 97;
            public static final int SOUND = 98;
            public static final int VIBRATE = 99;

            public static final class NotificationActions {
                public static final int ACTION_1 = 100;
                public static final int ACTION_2 = 101;
                public static final int ACTION_3 = 102;
                public static final int RESTORE_DEFAULT = 103;
            }

            public static final class SmartNotifications {
                public static final int DO_NOT_DISTURB = 104;
                public static final int IMPORTANT_EMAILS = 105;
                public static final int SMART_NOTIFICATIONS = 106;
                public static final int SPECIFIC_FOLDERS = 107;
                public static final int SPECIFIC_SENDER = 108;

                public static final class DoNotDisturb {
                    public static final int DO_NOT_DISTURB_FROM = 109;
                    public static final int DO_NOT_DISTURB_MODE = 110;
                    public static final int DO_NOT_DISTURB_TO = 111;
                    public static final int IS_DO_NOT_DISTURB = 112;
                }

                public static final class ImportantEmails {
                    public static final int SENT_TO_ME_ONLY = 113;
                    public static final int WITH_HIGH_PRIORITY_STATUS = 114;
                    public static final int WITH_HIGH_URGENCY_STATUS = 115;
                }
            }

            public static final class Sound {
                public static final int RECEIVED_EMAILS = 116;
                public static final int SENT_EMAILS = 117;
                public static final int SOUND_ON_OFF = 118;
                public static final int SPECIFIC_SENDER_SOUND_EMAILS = 119;
            }
        }

        public static final class Snippets {
            public static final int SHOW_SNIPPETS = 120;
            /**
             * This is 121, while Mail.SNIPPETS, the row that leads to this screen, is 75.
             */
            public static final int SNIPPETS = 121;
        }

        public static final class Swipes {
            public static final int ENABLE_SWIPES = 122;
            public static final int LEFT_LONG = 123;
            public static final int LEFT_SHORT = 124;
            public static final int RESTORE_DEFAULTS = 125;
            public static final int RIGHT_LONG = 126;
            public static final int RIGHT_SHORT = 127;
        }

        public static final class SyncFrequency {
            /**
             * CUSTOMIZE_PER_ACCOUNT appears three times under Mail, with the values 94, 128 and
             * 130, and each belongs to the screen of its own class.
             */
            public static final int CUSTOMIZE_PER_ACCOUNT = 128;
            public static final int SYNC_FREQUENCY = 129;
        }

        public static final class VacationResponder {
            public static final int CUSTOMIZE_PER_ACCOUNT = 130;
            public static final int VACATION_RESPONDER_TEXT = 131;
        }

        public static final class Widget {
            public static final int WIDGET_COLOR = 132;
            public static final int WIDGET_SYNC = 133;
        }
    }

    /**
     * The last group. APP_LOCK is 134 here and AppLock.APP_LOCK is 135. PIN, at 138, is the
     * highest value, so a new row appended at the end would take 139.
     */
    public static final class Security {
        public static final int APP_LOCK = 134;

        public static final class AppLock {
            public static final int APP_LOCK = 135;
            public static final int FINGERPRINT = 136;
            public static final int PATTERN = 137;
            public static final int PIN = 138;
        }
    }
}
