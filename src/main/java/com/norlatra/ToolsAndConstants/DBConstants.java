/*
 * Gives every local table an enum of its columns, each constant carrying the stored column name.
 * Most enums implement Field, so a database wrapper can take one constant and get both the name
 * for SQL (getColumnName or toString) and the cursor index (getOrdinal). The index is simply the
 * declaration ordinal, so inserting, removing or moving a constant shifts every index after it and
 * must match the same change in the create statement. The same Java name sits at different indexes
 * in different tables, for example MemberId is 1 in ACCOUNTS, 0 in FOLDERS, 2 in MESSAGES and 18
 * in ATTACHMENTS, so an index is only valid on a cursor of its own table. FiltersFields and
 * GroupsFields do not implement Field.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table columns, one enum per table. Each constant is declared at the position its column holds in
 * the table's create statement (db/model/*), so getOrdinal() is the column's index in a cursor that
 * selects every column of that table, and toString() gives the column name, so a constant can be
 * pasted straight into SQL.
 */
public final class DBConstants {

    /**
     * Private so the holder is never instantiated; only its nested enums are used.
     */
    private DBConstants() {
    }


    /** Columns of ACCOUNTS. */
    public enum AccountsFields implements Field {
        /**
         * Id (_id) is ordinal 0 and LocalName, the 86th constant, ordinal 85, so a full-row
         * ACCOUNTS cursor has 86 columns in this order.
         */
        Id("_id"),
        MemberId("MEMBER_ID"),
        Username("USERNAME"),
        Domainname("DOMAINNAME"),
        Token("TOKEN"),
        FirstName("FIRST_NAME"),
        LastName("LAST_NAME"),
        Gender("GENDER"),
        BirthDate("BIRTH_DATE"),
        CountryId("COUNTRY_ID"),
        Language("LANGUAGE"),
        TimeZoneId("TIME_ZONE_ID"),
        Zip("ZIP"),
        UseMobileSignature("USE_MOBILE_SIGNATURE"),
        MobileSignature("MOBILE_SIGNATURE"),
        Calendar("CALENDAR"),
        ContactsSynchronizable("CONTACTS_SYNCHRONIZABLE"),
        CalendarsSynchronizable("CALENDARS_SYNCHRONIZABLE"),
        CameraSynchronizable("CAMERA_SYNCHRONIZABLE"),
        PhotoSynchronizable("PHOTO_SYNCHRONIZABLE"),
        VideoSynchronizable("VIDEO_SYNCHRONIZABLE"),
        AudioSynchronizable("AUDIO_SYNCHRONIZABLE"),
        AlertsAliases("ALERTS_ALIASES"),
        Favorites("FAVORITES"),
        DocumentsSynchronizable("DOCUMENTS_SYNCHRONIZABLE"),
        MobileFileSync("MOBILE_FILE_SYNC"),
        MobilePIMSync("MOBILE_PIMSYNC"),
        DesktopPIMSync("DESKTOP_PIMSYNC"),
        NotificationsEnabled("NOTIFICATIONS_ENABLED"),
        NotificationToneId("NOTIFICATION_TONE_ID"),
        SendNotificationToneId("SEND_NOTIFICATION_TONE_ID"),
        /**
         * Stored names do not always follow the Java names word by word: SMSEnabled is SMSENABLED
         * and UserEmail is USEREMAIL, so SQL must use the constant's value, not name().
         */
        SMSEnabled("SMSENABLED"),
        MobilePushEmail("MOBILE_PUSH_EMAIL"),
        AdFree("AD_FREE"),
        Broadband("BROADBAND"),
        Business("BUSINESS"),
        Consumer("CONSUMER"),
        CreateDate("CREATE_DATE"),
        DisableReceiving("DISABLE_RECEIVING"),
        DisableSending("DISABLE_SENDING"),
        EmailScheduling("EMAIL_SCHEDULING"),
        ExpressAttachments("EXPRESS_ATTACHMENTS"),
        FixedLine("FIXED_LINE"),
        InactiveMember("INACTIVE_MEMBER"),
        MessageDownload("MESSAGE_DOWNLOAD"),
        Mobile("MOBILE"),
        MobileEmail("MOBILE_EMAIL"),
        OptionsRole("OPTIONS_ROLE"),
        POPSMTPIMAP("POPSMTPIMAP"),
        Postpaid("POSTPAID"),
        Prepaid("PREPAID"),
        PublicContacts("PUBLIC_CONTACTS"),
        ReferredBy("REFERRED_BY"),
        StorageSize("STORAGE_SIZE"),
        Translation("TRANSLATION"),
        UnlimitedFilteringColorCoding("UNLIMITED_FILTERING_COLOR_CODING"),
        UnlimitedStorage("UNLIMITED_STORAGE"),
        UnrestrictedEmailForwarding("UNRESTRICTED_EMAIL_FORWARDING"),
        MailboxQuota("MAILBOX_QUOTA"),
        MailboxUsed("MAILBOX_USED"),
        FileQuota("FILE_QUOTA"),
        FileUsed("FILE_USED"),
        IsActive("IS_ACTIVE"),
        UserEmail("USEREMAIL"),
        TimeAfterInitialSync("TIME_AFTER_INITIAL_SYNC"),
        TimeBeforeInitialSync("TIME_BEFORE_INITIAL_SYNC"),
        IdLastSync("ID_LAST_SYNC"),
        TimeLastSync("TIME_LAST_SYNC"),
        IsHaveIdLastSync("IS_HAVE_ID_LAST_SYNC"),
        IdLastSyncFolder("ID_LAST_SYNC_FOLDER"),
        TimeLastSyncFolder("TIME_LAST_SYNC_FOLDER"),
        IsHaveIdLastSyncFolder("IS_HAVE_ID_LAST_SYNC_FOLDER"),
        IsFirstTime("IS_FIRST_TIME"),
        SyncContactPermission("SYNC_CONTACT_PERMISSION"),
        RegisteredGCMDeviceId("REGISTERED_GCM_DEVICE_ID"),
        IsRegisterDevice("IS_REGISTER_DEVICE"),
        BadgeCount("BADGE_COUNT"),
        LoginTime("LOGIN_TIME"),
        IsShowBadgeCounter("IS_SHOW_BADGE_COUNTER"),
        AccountType("ACCOUNT_TYPE"),
        IsEnabled("IS_ENABLED"),
        IsNeedReinitSync("IS_NEED_REINIT_SYNC"),
        IsSendAllowed("IS_SEND_ALLOWED"),
        IsRecieveAllowed("IS_RECIEVE_ALLOWED"),
        IsOverQuota("IS_OVER_QUOTA"),
        LocalName("LOCAL_NAME");

        /**
         * The exact column name given to the constructor; set once per constant when the enum
         * class is initialised.
         */
        private final String m_strColumnName;

        AccountsFields(String columnName) {
            m_strColumnName = columnName;
        }

        /**
         * Returns the same string as toString, for callers that take a Field.
         */
        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        /**
         * Delegates to ordinal(): Id gives 0, MemberId 1, Username 2, LocalName 85.
         */
        @Override
        public int getOrdinal() {
            return ordinal();
        }

        /**
         * Overridden so that "WHERE " + MemberId + " = ?" builds WHERE MEMBER_ID = ? instead of
         * the Java name MemberId.
         */
        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of FOLDERS. */
    public enum FolderFields implements Field {
        /**
         * FOLDERS has no _id constant here, so MemberId is ordinal 0, FolderId 1 and FolderOrder,
         * the 21st constant, 20.
         */
        MemberId("MEMBER_ID"),
        FolderId("FOLDER_ID"),
        FolderName("FOLDER_NAME"),
        ParentID("PARENT_ID"),
        HierarchyLevel("HIERARCHY_LEVEL"),
        IsSystem("IS_SYSTEM"),
        /**
         * The column is IS_SPECIFIC, not IS_FOLDER_SPECIFIC.
         */
        IsFolderSpecific("IS_SPECIFIC"),
        MessageCount("MESSAGE_COUNT"),
        NewMessageCount("NEW_MESSAGE_COUNT"),
        Link("LINK"),
        CreateDate("CREATE_DATE"),
        Issued("ISSUED"),
        Updated("UPDATED"),
        Size("SIZE"),
        Sort("SORT"),
        Content("CONTENT"),
        Summary("SUMMARY"),
        IsFirstTimeInFolder("IS_FIRST_TIME_IN_FOLDER"),
        FolderType("FOLDER_TYPE"),
        IsFolderActive("IS_FOLDER_ACTIVE"),
        FolderOrder("FOLDER_ORDER");

        private final String m_strColumnName;

        FolderFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // For a FOLDERS cursor, FolderName gives 2 and MessageCount 7.
            return ordinal();
        }

        @Override
        public String toString() {
            // Lets the constant stand directly in concatenated SQL as its column name.
            return m_strColumnName;
        }

    }

    /** Columns of MESSAGES. */
    public enum MessageFields implements Field {
        /**
         * LocalId maps to _id at ordinal 0; the list runs to IsRequestDeliveryReceipt at 74, 75
         * columns in all.
         */
        LocalId("_id"),
        MessageId("MESSAGE_ID"),
        MemberId("MEMBER_ID"),
        MsgFolderId("MSG_FOLDER_ID"),
        Link("LINK"),
        Summary("SUMMARY"),
        Content("CONTENT"),
        FromName("FROM_NAME"),
        FromEmail("FROM_EMAIL"),
        ToEmail("TO_EMAIL"),
        CC("CC"),
        BCC("BCC"),
        Subject("SUBJECT"),
        BodyText("BODY_TEXT"),
        BodyHTML("BODY_HTML"),
        PartBodyText("PART_BODY_TEXT"),
        /**
         * Worked index: IsRead is the 17th constant, so getOrdinal() returns 16 and
         * cursor.getInt(16) reads IS_READ on a full MESSAGES row.
         */
        IsRead("IS_READ"),
        IsReplied("IS_REPLIED"),
        IsForwarded("IS_FORWARDED"),
        IsFollowuped("IS_FOLLOWUPED"),
        IsFlagged("IS_FLAGGED"),
        IsContentLoaded("IS_CONTENT_LOADED"),
        HasAttachment("HAS_ATTACHMENT"),
        DateIssued("DATE_ISSUED"),
        DateUpdated("DATE_UPDATED"),
        DateReceived("DATE_RECEIVED"),
        Priority("PRIORITY"),
        ColorFlag("COLOR_FLAG"),
        ColorCode("COLOR_CODE"),
        Length("LENGTH"),
        EntryId("ENTRY_ID"),
        IsMsgMoving("IS_MSG_MOVING"),
        IsMsgSent("IS_MSG_SENT"),
        OriginalMsgId("ORIGINAL_MSG_ID"),
        IsAttachmentInfoDownloaded("IS_ATTACHMENT_INFO_DOWNLOADED"),
        AvatarLetters("AVATAR_LETTERS"),
        AvatarColor("AVATAR_COLOR"),
        AvatarIconBitmap("AVATAR_ICON_BITMAP"),
        FromDisplayText("FROM_DISPLAY_TEXT"),
        SubjectDisplayText("SUBJECT_DISPLAY_TEXT"),
        ReadableDisplayDate("READABLE_DISPLAY_DATE"),
        DisplayEmail("DISPLAY_EMAIL"),
        TypeFaceFromDisplayText("TYPE_FACE_FROM_DISPLAY_TEXT"),
        SubjectTextColor("SUBJECT_TEXT_COLOR"),
        ColoredFlagStar("COLORED_FLAG_STAR"),
        LabelCRCIVColor("LABEL_CRCIVCOLOR"),
        LabelCRCIVDrawable("LABEL_CRCIVDRAWABLE"),
        ThreeDotsDrawable("THREE_DOTS_DRAWABLE"),
        ForwardReplyStatusDrawable("FORWARD_REPLY_STATUS_DRAWABLE"),
        ReceiveDateTextColor("RECEIVE_DATE_TEXT_COLOR"),
        IsFullLoaded("IS_FULL_LOADED"),
        OriginalDraftId("ORIGINAL_DRAFT_ID"),
        Draft("DRAFT"),
        SendActionType("SEND_ACTION_TYPE"),
        IsRequestReceipt("IS_REQUEST_RECEIPT"),
        DispNotificationTo("DISP_NOTIFICATION_TO"),
        Alias("ALIAS"),
        SubjectLowerCase("SUBJECT_LOWER_CASE"),
        BodyTextLowerCase("BODY_TEXT_LOWER_CASE"),
        FromNameLowerCase("FROM_NAME_LOWER_CASE"),
        FromEmailLowerCase("FROM_EMAIL_LOWER_CASE"),
        ToEmailLowerCase("TO_EMAIL_LOWER_CASE"),
        CCLowerCase("CC_LOWER_CASE"),
        BCCLowerCase("BCC_LOWER_CASE"),
        /**
         * Up to BCCLowerCase at 63 the order matches SearchMessageFields one for one; from
         * DraftHTML at 64 the two lists part.
         */
        DraftHTML("DRAFT_HTML"),
        OriginalText("ORIGINAL_TEXT"),
        OriginalHTML("ORIGINAL_HTML"),
        IsIgnoreOriginal("IS_IGNORE_ORIGINAL"),
        IsMsgActive("IS_MSG_ACTIVE"),
        OriginalAccount("ORIGINAL_ACCOUNT"),
        IdOfDraftOnWhichMsgIsBased("ID_OF_DRAFT_ON_WHICH_MSG_IS_BASED"),
        ClientMessageId("CLIENT_MESSAGE_ID"),
        /**
         * IsSnoozed is 72 and DateSnoozed 73 here, while SEARCH_MESSAGES has DATE_SNOOZED at 64
         * and no IS_SNOOZED, so a MessageFields index read on a search cursor points at the wrong
         * column.
         */
        IsSnoozed("IS_SNOOZED"),
        DateSnoozed("DATE_SNOOZED"),
        IsRequestDeliveryReceipt("IS_REQUEST_DELIVERY_RECEIPT");

        private final String m_strColumnName;

        MessageFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // Position in the list above, e.g. Subject 12, BodyHTML 14, ClientMessageId 71.
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

        /**
         * Builds a new ArrayList in declaration order on each call, typed as List<Field>, so a
         * caller may add or drop columns of a projection without touching values() or another
         * caller's list.
         */
        public static List<Field> getAllFields() {
            return new ArrayList<Field>(Arrays.asList(values()));
        }

    }

    /** Columns of SEARCH_MESSAGES. */
    public enum SearchMessageFields implements Field {
        /**
         * Shares the first 64 columns with MessageFields (LocalId at 0 through BCCLowerCase at
         * 63), then DateSnoozed 64, SearchString 65 and IsRequestDeliveryReceipt 66, 67 in all.
         */
        LocalId("_id"),
        MessageId("MESSAGE_ID"),
        MemberId("MEMBER_ID"),
        MsgFolderId("MSG_FOLDER_ID"),
        Link("LINK"),
        Summary("SUMMARY"),
        Content("CONTENT"),
        FromName("FROM_NAME"),
        FromEmail("FROM_EMAIL"),
        ToEmail("TO_EMAIL"),
        CC("CC"),
        BCC("BCC"),
        Subject("SUBJECT"),
        BodyText("BODY_TEXT"),
        BodyHTML("BODY_HTML"),
        PartBodyText("PART_BODY_TEXT"),
        IsRead("IS_READ"),
        IsReplied("IS_REPLIED"),
        IsForwarded("IS_FORWARDED"),
        IsFollowuped("IS_FOLLOWUPED"),
        IsFlagged("IS_FLAGGED"),
        IsContentLoaded("IS_CONTENT_LOADED"),
        HasAttachment("HAS_ATTACHMENT"),
        DateIssued("DATE_ISSUED"),
        DateUpdated("DATE_UPDATED"),
        DateReceived("DATE_RECEIVED"),
        Priority("PRIORITY"),
        ColorFlag("COLOR_FLAG"),
        ColorCode("COLOR_CODE"),
        Length("LENGTH"),
        EntryId("ENTRY_ID"),
        IsMsgMoving("IS_MSG_MOVING"),
        IsMsgSent("IS_MSG_SENT"),
        OriginalMsgId("ORIGINAL_MSG_ID"),
        IsAttachmentInfoDownloaded("IS_ATTACHMENT_INFO_DOWNLOADED"),
        AvatarLetters("AVATAR_LETTERS"),
        AvatarColor("AVATAR_COLOR"),
        AvatarIconBitmap("AVATAR_ICON_BITMAP"),
        FromDisplayText("FROM_DISPLAY_TEXT"),
        SubjectDisplayText("SUBJECT_DISPLAY_TEXT"),
        ReadableDisplayDate("READABLE_DISPLAY_DATE"),
        DisplayEmail("DISPLAY_EMAIL"),
        TypeFaceFromDisplayText("TYPE_FACE_FROM_DISPLAY_TEXT"),
        SubjectTextColor("SUBJECT_TEXT_COLOR"),
        ColoredFlagStar("COLORED_FLAG_STAR"),
        LabelCRCIVColor("LABEL_CRCIVCOLOR"),
        LabelCRCIVDrawable("LABEL_CRCIVDRAWABLE"),
        ThreeDotsDrawable("THREE_DOTS_DRAWABLE"),
        ForwardReplyStatusDrawable("FORWARD_REPLY_STATUS_DRAWABLE"),
        ReceiveDateTextColor("RECEIVE_DATE_TEXT_COLOR"),
        IsFullLoaded("IS_FULL_LOADED"),
        OriginalDraftId("ORIGINAL_DRAFT_ID"),
        Draft("DRAFT"),
        SendActionType("SEND_ACTION_TYPE"),
        IsRequestReceipt("IS_REQUEST_RECEIPT"),
        DispNotificationTo("DISP_NOTIFICATION_TO"),
        Alias("ALIAS"),
        SubjectLowerCase("SUBJECT_LOWER_CASE"),
        BodyTextLowerCase("BODY_TEXT_LOWER_CASE"),
        FromNameLowerCase("FROM_NAME_LOWER_CASE"),
        FromEmailLowerCase("FROM_EMAIL_LOWER_CASE"),
        ToEmailLowerCase("TO_EMAIL_LOWER_CASE"),
        CCLowerCase("CC_LOWER_CASE"),
        BCCLowerCase("BCC_LOWER_CASE"),
        DateSnoozed("DATE_SNOOZED"),
        /**
         * Present only in SEARCH_MESSAGES; MessageFields has no matching constant.
         */
        SearchString("SEARCH_STRING"),
        IsRequestDeliveryReceipt("IS_REQUEST_DELIVERY_RECEIPT");

        private final String m_strColumnName;

        SearchMessageFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // On a search cursor Subject still gives 12, but DateSnoozed gives 64 instead of the
            // 73 it has in MessageFields.
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

        /**
         * Like MessageFields.getAllFields, returns a fresh mutable list of all 67 columns in table
         * order.
         */
        public static List<Field> getAllSearchMessageFields() {
            return new ArrayList<Field>(Arrays.asList(values()));
        }

    }

    /** Columns of ATTACHMENTS. */
    public enum AttachmentFields implements Field {
        /**
         * Twenty columns, LocalId (_id) at 0 to OriginalAccount at 19.
         */
        LocalId("_id"),
        ServerId("SERVER_ID"),
        MessageId("MESSAGE_ID"),
        LocalFileName("LOCAL_FILE_NAME"),
        LocalURIPath("LOCAL_URI_PATH"),
        OriginalFileName("ORIGINAL_FILE_NAME"),
        Size("SIZE"),
        MimeType("MIME_TYPE"),
        Extension("EXTENSION"),
        MD5("MD5"),
        Link("LINK"),
        ThumbnailUrl("THUMBNAIL_URL"),
        Issued("ISSUED"),
        Updated("UPDATED"),
        AttachmentNumber("ATTACHMENT_NUMBER"),
        /**
         * The stored names are shortened to ATT_DOWNLOADING_STATE and ATT_UPLOADING_STATE.
         */
        AttachmentDownloadingState("ATT_DOWNLOADING_STATE"),
        AttachmentUploadingState("ATT_UPLOADING_STATE"),
        AttachmentType("ATTACHMENT_TYPE"),
        /**
         * MemberId sits at 18 in this table, after the attachment's own columns.
         */
        MemberId("MEMBER_ID"),
        OriginalAccount("ORIGINAL_ACCOUNT");

        private final String m_strColumnName;

        AttachmentFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // E.g. MimeType gives 7, MD5 9 and AttachmentNumber 14.
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of AVATARS_INFO. */
    public enum AvatarColorsFields implements Field {
        /**
         * Five columns, Id (_id) at 0 to DbId at 4.
         */
        Id("_id"),
        Email("EMAIL"),
        /**
         * The Java name is AvatarColor but the column is COLOR.
         */
        AvatarColor("COLOR"),
        LocalPhonebookId("LOCAL_PHONEBOOK_ID"),
        DbId("DB_ID");

        private final String m_strColumnName;

        AvatarColorsFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // Email gives 1 and LocalPhonebookId 3.
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of CONTACTS. */
    public enum ContactsFields implements Field {
        /**
         * No _id constant: MemberId is 0, ContactID 1 and Workfax, the 34th constant, 33.
         */
        MemberId("MEMBER_ID"),
        ContactID("CONTACT_ID"),
        Issued("ISSUED"),
        Updated("UPDATED"),
        CreateDate("CREATE_DATE"),
        FirstName("FIRST_NAME"),
        LastName("LAST_NAME"),
        Nickname("NICKNAME"),
        Homeemail1("HOMEEMAIL1"),
        Homeemail2("HOMEEMAIL2"),
        Workemail("WORKEMAIL"),
        AvatarColor("AVATAR_COLOR"),
        Homephone("HOMEPHONE"),
        Workphone("WORKPHONE"),
        PersonalMobilePhone("PERSONAL_MOBILE_PHONE"),
        WorkMobilePhone("WORK_MOBILE_PHONE"),
        PersonalWebsite("PERSONAL_WEBSITE"),
        WorkWebsite("WORK_WEBSITE"),
        JobTitle("JOB_TITLE"),
        Company("COMPANY"),
        Homestreet1("HOMESTREET1"),
        Homestreet2("HOMESTREET2"),
        Homecity("HOMECITY"),
        Homestate("HOMESTATE"),
        Homezip("HOMEZIP"),
        Homecountry("HOMECOUNTRY"),
        Homefax("HOMEFAX"),
        Workstreet1("WORKSTREET1"),
        Workstreet2("WORKSTREET2"),
        Workcity("WORKCITY"),
        Workstate("WORKSTATE"),
        Workzip("WORKZIP"),
        Workcountry("WORKCOUNTRY"),
        Workfax("WORKFAX");

        private final String m_strColumnName;

        ContactsFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // E.g. FirstName gives 5, AvatarColor 11, Homecity 22.
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of EMAIL_ALIASES. */
    public enum EmailAliasesFields implements Field {
        /**
         * No _id constant here either; AliasId is 0 and Updated, the ninth, 8.
         */
        AliasId("ALIAS_ID"),
        UserMemberId("USER_MEMBER_ID"),
        AliasMemberId("ALIAS_MEMBER_ID"),
        AliasName("ALIAS_NAME"),
        AliasAddress("ALIAS_ADDRESS"),
        ReplyToName("REPLY_TO_NAME"),
        /**
         * The Java name is ReplyToAddress but the column is REPLY_ALIAS_ADDRESS.
         */
        ReplyToAddress("REPLY_ALIAS_ADDRESS"),
        Issued("ISSUED"),
        Updated("UPDATED");

        private final String m_strColumnName;

        EmailAliasesFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of FILE_EXTENSION_COLOR. */
    public enum FileExtensionsFields implements Field {
        /**
         * Three columns: Id 0, Extension 1, ExtensionColor 2.
         */
        Id("_id"),
        Extension("EXTENSION"),
        ExtensionColor("EXTENSION_COLOR");

        private final String m_strColumnName;

        FileExtensionsFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of LOCAL_SYNC_EVENT_DATA. */
    public enum LocalSyncDataFields implements Field {
        /**
         * Six columns, Id (_id) at 0 and MemberId last at 5.
         */
        Id("_id"),
        MessageId("MESSAGE_ID"),
        EventId("EVENT_ID"),
        EventValue("EVENT_VALUE"),
        EventTime("EVENT_TIME"),
        MemberId("MEMBER_ID");

        private final String m_strColumnName;

        LocalSyncDataFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            // E.g. EventId gives 2, EventValue 3, EventTime 4.
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of LOCAL_SYNC_EVENT_FOLDER_DATA. */
    public enum LocalSyncFolderDataFields implements Field {
        /**
         * Nine columns, Id (_id) at 0 and MemberId last at 8; FolderName is 6.
         */
        Id("_id"),
        FolderId("FOLDER_ID"),
        EventId("EVENT_ID"),
        MessageCount("MESSAGE_COUNT"),
        NewMessageCount("NEW_MESSAGE_COUNT"),
        ParentFolderId("PARENT_FOLDER_ID"),
        FolderName("FOLDER_NAME"),
        EventTime("EVENT_TIME"),
        MemberId("MEMBER_ID");

        private final String m_strColumnName;

        LocalSyncFolderDataFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of OFFLINE_LOGOUT. */
    public enum OfflineLogoutFields implements Field {
        /**
         * Five columns: Id 0, MemberId 1, Token 2, Email 3, DeviceId 4.
         */
        Id("_id"),
        MemberId("MEMBER_ID"),
        Token("TOKEN"),
        Email("EMAIL"),
        DeviceId("DEVICE_ID");

        private final String m_strColumnName;

        OfflineLogoutFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of SEARCH_TIPS. */
    public enum SearchTipsFields implements Field {
        /**
         * Four columns: Id 0, TipText 1, Date (stored as DATE) 2, MemberId 3.
         */
        Id("_id"),
        TipText("TIP_TEXT"),
        Date("DATE"),
        MemberId("MEMBER_ID");

        private final String m_strColumnName;

        SearchTipsFields(String columnName) {
            m_strColumnName = columnName;
        }

        @Override
        public String getColumnName() {
            return m_strColumnName;
        }

        @Override
        public int getOrdinal() {
            return ordinal();
        }

        @Override
        public String toString() {
            return m_strColumnName;
        }

    }

    /** Columns of FILTER, named as they are stored. */
    public enum FiltersFields {
        /**
         * A plain enum without Field: the constant names are the column names, and the default
         * toString() returns name(), so each concatenates into SQL as written; a method that takes
         * a Field cannot accept them.
         */
        FOLDER_ID,
        FILTER_TYPE,
        FILTER_STRING,
        MEMBER_ID,
        LAST_UPDATE_OF_MESSAGES
    }

    /** Columns of GROUPS, named as they are stored. */
    public enum GroupsFields {
        /**
         * Same pattern as FiltersFields: names as stored, no Field, no getColumnName or
         * getOrdinal.
         */
        GROUP_ID,
        GROUP_TYPE,
        GROUP_NAME,
        MEMBER_ID
    }
}
