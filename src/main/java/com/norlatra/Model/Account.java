/*
 * Holds an account's identity, profile, plan feature flags, quotas, sync checkpoints and local
 * notification settings, and moves that state between four forms: a database row read through a
 * Cursor, ContentValues for writing the row back, a JSON string keyed by the DBConstants column
 * names, and the Gson form keyed by the SerializedName annotations. The Cursor constructor and
 * converObjectToContentValues mirror each other column for column apart from the row id, while
 * serialize and deserialize cover an overlapping but different set of fields. Transient fields are
 * skipped by Gson, so a Gson parse fills only the annotated ones and leaves local settings at
 * their declared defaults. The two initial-sync getters write a fallback window into their fields
 * on the first unset read, so saving or serializing an account freezes that window. TypeAccount
 * maps account kinds to the integer ids stored in both the row and the JSON string.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fields fall into two groups: those with Expose and SerializedName carry the quoted key Gson
 * uses, and those marked transient, which Gson ignores. Both groups also travel through the
 * database and the serialize string, so a new field generally needs a line in the Cursor
 * constructor, converObjectToContentValues, serialize and deserialize, or it is dropped on
 * whichever path lacks it.
 */
@Instrumented
public class Account extends Entity {
    /**
     * MemberId value that isAllAccountMode tests for. It differs from the -1 default of MemberId,
     * so an account built with the empty constructor is never in that mode; only an explicit 0,
     * for example from Account(0) or from a row or JSON holding 0, switches it on. Being static,
     * Gson does not serialize it.
     */
    public static final long ALL_ACCOUNTS_MEMBER_ID = 0;

    /**
     * The key in SerializedName is independent of the DBConstants column name used for the same
     * field in the Cursor, ContentValues and JSON-string paths, so renaming a key here changes
     * only what Gson reads and writes. Flags in this group have no initializer and stay false when
     * a payload leaves them out.
     */
    @Expose
    @SerializedName("Calendar")
    private boolean Calendar;
    @Expose
    @SerializedName("AlertsAliases")
    private boolean AlertsAliases;
    @Expose
    @SerializedName("Favorites")
    private boolean Favorites;
    @Expose
    @SerializedName("MobileFileSync")
    private boolean MobileFileSync;
    @Expose
    @SerializedName("MobilePIMSync")
    private boolean MobilePIMSync;
    @Expose
    @SerializedName("DesktopPIMSync")
    private boolean DesktopPIMSync;
    @Expose
    @SerializedName("SMSEnabled")
    private boolean SMSEnabled;
    @Expose
    @SerializedName("MobilePushEmail")
    private boolean MobilePushEmail;
    @Expose
    @SerializedName("AdFree")
    private boolean AdFree;
    @Expose
    @SerializedName("Broadband")
    private boolean Broadband;
    @Expose
    @SerializedName("Business")
    private boolean Business;
    @Expose
    @SerializedName("Consumer")
    private boolean Consumer;
    /**
     * Kept as an opaque string that nothing here parses or validates; it starts empty, so a fresh
     * object writes an empty value for it to both ContentValues and JSON.
     */
    @Expose
    @SerializedName("CreateDate")
    private String CreateDate = "";
    @Expose
    @SerializedName("DisableReceiving")
    private boolean DisableReceiving;
    @Expose
    @SerializedName("DisableSending")
    private boolean DisableSending;
    @Expose
    @SerializedName("EmailScheduling")
    private boolean EmailScheduling;
    @Expose
    @SerializedName("ExpressAttachments")
    private boolean ExpressAttachments;
    @Expose
    @SerializedName("FixedLine")
    private boolean FixedLine;
    @Expose
    @SerializedName("InactiveMember")
    private boolean InactiveMember;
    @Expose
    @SerializedName("MessageDownload")
    private boolean MessageDownload;
    @Expose
    @SerializedName("Mobile")
    private boolean Mobile;
    @Expose
    @SerializedName("MobileEmail")
    private boolean MobileEmail;
    /**
     * Starts at -1 until Gson, a row or JSON supplies a value; nothing here interprets the number,
     * it is only copied between those forms as a long.
     */
    @Expose
    @SerializedName("OptionsRole")
    private long OptionsRole = -1;
    @Expose
    @SerializedName("POPSMTPIMAP")
    private boolean POPSMTPIMAP;
    @Expose
    @SerializedName("Postpaid")
    private boolean Postpaid;
    @Expose
    @SerializedName("Prepaid")
    private boolean Prepaid;
    @Expose
    @SerializedName("PublicContacts")
    private boolean PublicContacts;
    @Expose
    @SerializedName("ReferredBy")
    private String ReferredBy = "";
    /**
     * Copied as a long between every form; no code here relates it to MailboxQuota, FileQuota or
     * the UnlimitedStorage flag.
     */
    @Expose
    @SerializedName("StorageSize")
    private long StorageSize;
    @Expose
    @SerializedName("Translation")
    private boolean Translation;
    @Expose
    @SerializedName("UnlimitedFilteringColorCoding")
    private boolean UnlimitedFilteringColorCoding;
    @Expose
    @SerializedName("UnlimitedStorage")
    private boolean UnlimitedStorage;
    @Expose
    @SerializedName("UnrestrictedEmailForwarding")
    private boolean UnrestrictedEmailForwarding;

    /**
     * Starts at -1, which is neither a real member nor the all-accounts value 0. The member-id and
     * OfflineLogout constructors set it directly; the Cursor constructor, deserialize and a Gson
     * parse of the MemberID key can overwrite it.
     */
    @Expose
    @SerializedName("MemberID")
    private long MemberId = -1;

    @Expose
    @SerializedName("Username")
    private String Username = "";

    @Expose
    @SerializedName("Domainname")
    private String Domainname = "";

    /**
     * Local row id, -1 until the Cursor or long constructor, setId or deserialize supplies one.
     * Being transient, Gson never fills it, and converObjectToContentValues never writes it, so
     * only the Cursor read and the JSON string carry it.
     */
    private transient long Id = -1;
    /**
     * Transient, so Gson neither reads nor writes it; it still travels through the row, the
     * ContentValues and the serialize output, which therefore contain it.
     */
    private transient String Token = "";

    @Expose
    @SerializedName("FirstName")
    private String FirstName = "";

    @Expose
    @SerializedName("LastName")
    private String LastName = "";

    @Expose
    @SerializedName("Gender")
    private String Gender = "";

    @Expose
    @SerializedName("BirthDate")
    private String BirthDate = "";

    /**
     * Numeric id starting at -1; nothing here looks it up or checks its range.
     */
    @Expose
    @SerializedName("CountryID")
    private long CountryId = -1;

    @Expose
    @SerializedName("Language")
    private String Language = "";

    /**
     * Same -1 default as CountryId; Gson uses the key TimezoneID while the other paths key it
     * through AccountsFields.TimeZoneId, so the two spellings are independent.
     */
    @Expose
    @SerializedName("TimezoneID")
    private long TimeZoneId = -1;

    @Expose
    @SerializedName("Zip")
    private String Zip = "";

    /**
     * Everything from here down is transient: an Account produced by Gson holds these at their
     * declared defaults, and they are set only by the Cursor and long constructors, deserialize
     * and their setters.
     */
    private transient boolean UseMobileSignature = false;
    private transient String MobileSignature = "";
    /**
     * These local sync toggles are separate from the Gson-filled plan flags such as MobilePIMSync,
     * MobileFileSync and Calendar; no method here combines or derives one from the other.
     */
    private transient boolean ContactsSynchronizable = false;
    private transient boolean CalendarsSynchronizable = false;
    private transient boolean CameraSynchronizable = false;
    private transient boolean PhotoSynchronizable = false;
    private transient boolean VideoSynchronizable = false;
    private transient boolean AudioSynchronizable = false;
    private transient boolean DocumentsSynchronizable = false;
    private transient boolean NotificationsEnabled = false;
    private transient String NotificationToneId = "";
    private transient String SendNotificationToneId = "";
    /**
     * Local flag, kept apart from the Gson-filled InactiveMember; nothing here derives one from
     * the other.
     */
    private transient boolean IsActive = false;
    /**
     * Quota and usage pairs are stored exactly as given; nothing here compares used against quota
     * or recomputes IsOverQuota from them.
     */
    private transient long MailboxQuota = 0;
    private transient long MailboxUsed = 0;
    private transient long FileQuota = 0;
    private transient long FileUsed = 0;
    /**
     * Like IsSendAllowed, IsRecieveAllowed and LocalName, this flag is read only by the Cursor
     * constructor and its setter and written only by converObjectToContentValues; the long
     * constructor and the serialize/deserialize pair leave it out, so objects built that way keep
     * the default false or their prior value.
     */
    private transient boolean IsOverQuota = false;

    /**
     * Defaults to true, so accounts built by the empty, member-id or OfflineLogout constructors
     * count as enabled until a row, JSON or the long constructor says otherwise.
     */
    private transient boolean IsEnabled = true;           //(1/0) is the account enabled?
    /**
     * This flag and the next travel only through the Cursor constructor, ContentValues and their
     * setters, so other construction paths leave them at true.
     */
    private transient boolean IsSendAllowed = true;           //(1/0) can it send messages?
    private transient boolean IsRecieveAllowed = true;        //(1/0) can it receive messages?

    /**
     * Persisted under the UserEmail column and JSON key; Gson never fills it, and nothing here
     * builds it from Username and Domainname.
     */
    private transient String AccountEmail = "";
    private transient String LocalName = "";

    //bounds of the initial mail sync as unix timestamps; when not set (<= 0) the getters fall back to the last week up to now
    private transient long TimeBeforeInitialSync = -1;
    /**
     * Both bounds start at -1 so the first getter call takes the fallback branch; the Cursor
     * constructor and deserialize copy stored values in raw, so a stored 0 or negative number also
     * triggers the fallback.
     */
    private transient long TimeAfterInitialSync = -1;

    /**
     * The id, time and IsHaveIdLastSync flag of the last sync checkpoint are stored independently;
     * no code here sets the flag when the id changes or clears the id when the flag drops, so
     * callers keep the three consistent.
     */
    private transient String IdLastSync = "";
    private transient long TimeLastSync = 0;
    private transient boolean IsHaveIdLastSync = false;

    /**
     * Same independent triple for the folder checkpoint, held in its own columns and JSON keys so
     * it can advance separately from the one above.
     */
    private transient String IdLastSyncFolder = "";
    private transient long TimeLastSyncFolder = 0;
    private transient boolean IsHaveIdLastSyncFolder = false;

    /**
     * True for every new in-memory object; a row stores it as 1 or 0 and the Cursor constructor
     * treats any value other than 1 as false.
     */
    private transient boolean IsFirstTime = true;        //(1/0)
    /**
     * Stored as a raw long with default 0; no code here interprets its values.
     */
    private transient long SyncContactPermission = 0;
    /**
     * The OfflineLogout constructor copies this device id but not IsRegisterDevice, so such an
     * account holds the id with the flag still false.
     */
    private transient String RegisteredGCMDeviceId = "";
    private transient boolean IsRegisterDevice = false;      //(1/0)

    /**
     * No initializer, so false until a row, JSON or setShowBadgeCounter sets it; its getter is
     * isShowBadgeCounter rather than a get-prefixed name.
     */
    private transient boolean IsShowBadgeCounter;
    private transient long BadgeCount = 0;

    /**
     * Copied as a raw long in every form; its unit is not fixed by this class.
     */
    private transient long LoginTime = 0L;

    /**
     * Defaults to TYPE_M2W, so a fresh object is not an IMAP account according to
     * getIsIMAPAccount. It must stay non-null: converObjectToContentValues, serialize and
     * getIsIMAPAccount all call getIdType on it.
     */
    private transient TypeAccount typeAccount = TypeAccount.TYPE_M2W;


    /**
     * Persistence stores getIdType, not the ordinal, so constants can be reordered or appended
     * without changing the meaning of stored rows and JSON, whereas changing a returned number
     * does change it.
     */
    public enum TypeAccount {
        TYPE_OTHER, TYPE_GOOGLE, TYPE_OUTLOOK, TYPE_YAHOO, TYPE_AOL, TYPE_ICLOUD, TYPE_M2W, TYPE_ALL_ACCOUNT;

        /**
         * Ids are not contiguous: 2 and 8 to 11 are unused, and TYPE_OUTLOOK maps to 12 although
         * it is declared third.
         */
        public int getIdType() {
            switch (this) {
                case TYPE_OTHER:
                    return 0;
                case TYPE_GOOGLE:
                    return 1;
                case TYPE_YAHOO:
                    return 3;
                case TYPE_AOL:
                    return 4;
                case TYPE_ICLOUD:
                    return 5;
                case TYPE_M2W:
                    return 6;
                case TYPE_ALL_ACCOUNT:
                    return 7;
                case TYPE_OUTLOOK:
                    return 12;
                // Every current constant has its own case, so -1 comes back only for a constant
                // added without one.
                default:
                    return -1;
            }
        }


        /**
         * Reverse lookup used when reading the AccountType column in the Cursor constructor and
         * the AccountType key in deserialize.
         */
        public static TypeAccount getTypeById(int id) {
            // Linear scan over values(); ids are unique, so declaration order does not change the
            // result. Example: 12 is compared with TYPE_OTHER's 0, then TYPE_GOOGLE's 1, and
            // matches TYPE_OUTLOOK on the third step.
            for (TypeAccount oneType : TypeAccount.values()) {
                if (oneType.getIdType() == id) {
                    return oneType;
                }
            }
            // Unknown ids such as 2 or -1 fall back to TYPE_OTHER, which never yields null.
            // Because TYPE_OTHER is itself 0, a stored 0 and an unrecognised number read back the
            // same, and the next row write stores 0 in place of the unknown value.
            return TYPE_OTHER;
        }
    }


    /**
     * Sets only MemberId; everything else keeps its declared default, such as Id -1, typeAccount
     * TYPE_M2W and both sync bounds -1. Passing ALL_ACCOUNTS_MEMBER_ID yields an object for which
     * isAllAccountMode returns true.
     */
    public Account(long memberId) {
        this.MemberId = memberId;
    }


    /**
     * Reads one row by fixed positions: each column index comes from AccountsFields.getOrdinal,
     * not from the cursor's column names, so the query's projection must place the columns at
     * exactly those positions, and the cursor must already be on the wanted row. The cursor is
     * neither moved nor closed here.
     */
    public Account(Cursor cursor) {
        // The id is read here even though converObjectToContentValues never writes it back.
        Id = cursor.getLong(DBConstants.AccountsFields.Id.getOrdinal());
        MemberId = cursor.getLong(DBConstants.AccountsFields.MemberId.getOrdinal());
        Username = cursor.getString(DBConstants.AccountsFields.Username.getOrdinal());
        Domainname = cursor.getString(DBConstants.AccountsFields.Domainname.getOrdinal());
        Token = cursor.getString(DBConstants.AccountsFields.Token.getOrdinal());
        FirstName = cursor.getString(DBConstants.AccountsFields.FirstName.getOrdinal());
        LastName = cursor.getString(DBConstants.AccountsFields.LastName.getOrdinal());
        Gender = cursor.getString(DBConstants.AccountsFields.Gender.getOrdinal());
        BirthDate = cursor.getString(DBConstants.AccountsFields.BirthDate.getOrdinal());
        CountryId = cursor.getLong(DBConstants.AccountsFields.CountryId.getOrdinal());
        Language = cursor.getString(DBConstants.AccountsFields.Language.getOrdinal());
        TimeZoneId = cursor.getLong(DBConstants.AccountsFields.TimeZoneId.getOrdinal());
        Zip = cursor.getString(DBConstants.AccountsFields.Zip.getOrdinal());
        // Booleans are stored as integers and decoded with == 1, so 0 and any other value, such as
        // 2 or -1, read as false.
        UseMobileSignature = cursor.getInt(DBConstants.AccountsFields.UseMobileSignature.getOrdinal()) == 1;
        MobileSignature = cursor.getString(DBConstants.AccountsFields.MobileSignature.getOrdinal());
        Calendar = cursor.getInt(DBConstants.AccountsFields.Calendar.getOrdinal()) == 1;
        ContactsSynchronizable = cursor.getInt(DBConstants.AccountsFields.ContactsSynchronizable.getOrdinal()) == 1;
        CalendarsSynchronizable = cursor.getInt(DBConstants.AccountsFields.CalendarsSynchronizable.getOrdinal()) == 1;
        CameraSynchronizable = cursor.getInt(DBConstants.AccountsFields.CameraSynchronizable.getOrdinal()) == 1;
        PhotoSynchronizable = cursor.getInt(DBConstants.AccountsFields.PhotoSynchronizable.getOrdinal()) == 1;
        VideoSynchronizable = cursor.getInt(DBConstants.AccountsFields.VideoSynchronizable.getOrdinal()) == 1;
        AudioSynchronizable = cursor.getInt(DBConstants.AccountsFields.AudioSynchronizable.getOrdinal()) == 1;
        AlertsAliases = cursor.getInt(DBConstants.AccountsFields.AlertsAliases.getOrdinal()) == 1;
        Favorites = cursor.getInt(DBConstants.AccountsFields.Favorites.getOrdinal()) == 1;
        DocumentsSynchronizable = cursor.getInt(DBConstants.AccountsFields.DocumentsSynchronizable.getOrdinal()) == 1;
        MobileFileSync = cursor.getInt(DBConstants.AccountsFields.MobileFileSync.getOrdinal()) == 1;
        MobilePIMSync = cursor.getInt(DBConstants.AccountsFields.MobilePIMSync.getOrdinal()) == 1;
        DesktopPIMSync = cursor.getInt(DBConstants.AccountsFields.DesktopPIMSync.getOrdinal()) == 1;
        NotificationsEnabled = cursor.getInt(DBConstants.AccountsFields.NotificationsEnabled.getOrdinal()) == 1;
        NotificationToneId = cursor.getString(DBConstants.AccountsFields.NotificationToneId.getOrdinal());
        SendNotificationToneId = cursor.getString(DBConstants.AccountsFields.SendNotificationToneId.getOrdinal());
        SMSEnabled = cursor.getInt(DBConstants.AccountsFields.SMSEnabled.getOrdinal()) == 1;
        MobilePushEmail = cursor.getInt(DBConstants.AccountsFields.MobilePushEmail.getOrdinal()) == 1;
        AdFree = cursor.getInt(DBConstants.AccountsFields.AdFree.getOrdinal()) == 1;
        Broadband = cursor.getInt(DBConstants.AccountsFields.Broadband.getOrdinal()) == 1;
        Business = cursor.getInt(DBConstants.AccountsFields.Business.getOrdinal()) == 1;
        Consumer = cursor.getInt(DBConstants.AccountsFields.Consumer.getOrdinal()) == 1;
        CreateDate = cursor.getString(DBConstants.AccountsFields.CreateDate.getOrdinal());
        DisableReceiving = cursor.getInt(DBConstants.AccountsFields.DisableReceiving.getOrdinal()) == 1;
        DisableSending = cursor.getInt(DBConstants.AccountsFields.DisableSending.getOrdinal()) == 1;
        EmailScheduling = cursor.getInt(DBConstants.AccountsFields.EmailScheduling.getOrdinal()) == 1;
        ExpressAttachments = cursor.getInt(DBConstants.AccountsFields.ExpressAttachments.getOrdinal()) == 1;
        FixedLine = cursor.getInt(DBConstants.AccountsFields.FixedLine.getOrdinal()) == 1;
        InactiveMember = cursor.getInt(DBConstants.AccountsFields.InactiveMember.getOrdinal()) == 1;
        MessageDownload = cursor.getInt(DBConstants.AccountsFields.MessageDownload.getOrdinal()) == 1;
        Mobile = cursor.getInt(DBConstants.AccountsFields.Mobile.getOrdinal()) == 1;
        MobileEmail = cursor.getInt(DBConstants.AccountsFields.MobileEmail.getOrdinal()) == 1;
        OptionsRole = cursor.getLong(DBConstants.AccountsFields.OptionsRole.getOrdinal());
        POPSMTPIMAP = cursor.getInt(DBConstants.AccountsFields.POPSMTPIMAP.getOrdinal()) == 1;
        Postpaid = cursor.getInt(DBConstants.AccountsFields.Postpaid.getOrdinal()) == 1;
        Prepaid = cursor.getInt(DBConstants.AccountsFields.Prepaid.getOrdinal()) == 1;
        PublicContacts = cursor.getInt(DBConstants.AccountsFields.PublicContacts.getOrdinal()) == 1;
        ReferredBy = cursor.getString(DBConstants.AccountsFields.ReferredBy.getOrdinal());
        StorageSize = cursor.getLong(DBConstants.AccountsFields.StorageSize.getOrdinal());
        Translation = cursor.getInt(DBConstants.AccountsFields.Translation.getOrdinal()) == 1;
        UnlimitedFilteringColorCoding = cursor.getInt(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getOrdinal()) == 1;
        UnlimitedStorage = cursor.getInt(DBConstants.AccountsFields.UnlimitedStorage.getOrdinal()) == 1;
        UnrestrictedEmailForwarding = cursor.getInt(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getOrdinal()) == 1;
        MailboxQuota = cursor.getLong(DBConstants.AccountsFields.MailboxQuota.getOrdinal());
        MailboxUsed = cursor.getLong(DBConstants.AccountsFields.MailboxUsed.getOrdinal());
        FileQuota = cursor.getLong(DBConstants.AccountsFields.FileQuota.getOrdinal());
        FileUsed = cursor.getLong(DBConstants.AccountsFields.FileUsed.getOrdinal());
        IsActive = cursor.getInt(DBConstants.AccountsFields.IsActive.getOrdinal()) == 1;
        AccountEmail = cursor.getString(DBConstants.AccountsFields.UserEmail.getOrdinal());
        // Stored bounds are taken as they are, including -1 or 0; the fallback window is applied
        // later by the getters, not here.
        TimeAfterInitialSync = cursor.getLong(DBConstants.AccountsFields.TimeAfterInitialSync.getOrdinal());
        TimeBeforeInitialSync = cursor.getLong(DBConstants.AccountsFields.TimeBeforeInitialSync.getOrdinal());
        IdLastSync = cursor.getString(DBConstants.AccountsFields.IdLastSync.getOrdinal());
        TimeLastSync = cursor.getLong(DBConstants.AccountsFields.TimeLastSync.getOrdinal());
        // Some flags are read through getLong and others through getInt; both use the same == 1
        // test, so the outcome does not depend on which read is used.
        IsHaveIdLastSync = cursor.getLong(DBConstants.AccountsFields.IsHaveIdLastSync.getOrdinal()) == 1;
        IdLastSyncFolder = cursor.getString(DBConstants.AccountsFields.IdLastSyncFolder.getOrdinal());
        TimeLastSyncFolder = cursor.getLong(DBConstants.AccountsFields.TimeLastSyncFolder.getOrdinal());
        IsHaveIdLastSyncFolder = cursor.getLong(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getOrdinal()) == 1;
        IsFirstTime = cursor.getLong(DBConstants.AccountsFields.IsFirstTime.getOrdinal()) == 1;
        SyncContactPermission = cursor.getLong(DBConstants.AccountsFields.SyncContactPermission.getOrdinal());
        RegisteredGCMDeviceId = cursor.getString(DBConstants.AccountsFields.RegisteredGCMDeviceId.getOrdinal());
        IsRegisterDevice = cursor.getLong(DBConstants.AccountsFields.IsRegisterDevice.getOrdinal()) == 1;
        BadgeCount = cursor.getLong(DBConstants.AccountsFields.BadgeCount.getOrdinal());
        LoginTime = cursor.getLong(DBConstants.AccountsFields.LoginTime.getOrdinal());
        IsShowBadgeCounter = (cursor.getLong(DBConstants.AccountsFields.IsShowBadgeCounter.getOrdinal()) == 1);
        // Unknown type ids become TYPE_OTHER through getTypeById.
        typeAccount = TypeAccount.getTypeById(cursor.getInt(DBConstants.AccountsFields.AccountType.getOrdinal()));
        IsEnabled = cursor.getLong(DBConstants.AccountsFields.IsEnabled.getOrdinal()) == 1;
        IsSendAllowed = cursor.getLong(DBConstants.AccountsFields.IsSendAllowed.getOrdinal()) == 1;
        IsRecieveAllowed = cursor.getLong(DBConstants.AccountsFields.IsRecieveAllowed.getOrdinal()) == 1;
        IsOverQuota = cursor.getLong(DBConstants.AccountsFields.IsOverQuota.getOrdinal()) == 1;
        // After this the object holds every column converObjectToContentValues writes, so reading
        // a row and writing it straight back leaves it unchanged except where a boolean column
        // held something other than 0 or 1 (written back as 0), the type id was unknown (written
        // back as 0), or a sync bound was 0 or less (replaced by the getter fallback).
        LocalName = cursor.getString(DBConstants.AccountsFields.LocalName.getOrdinal());
    }


    /**
     * Sets every field except IsSendAllowed, IsRecieveAllowed, IsOverQuota and LocalName, which
     * keep true, true, false and the empty string. Parameters follow the Cursor constructor's
     * order, including timeAfterInitialSync before timeBeforeInitialSync; with so many positional
     * booleans and longs, the compiler cannot catch two swapped arguments of the same type.
     * typeAccount must be non-null for later writes.
     */
    public Account(long id, long memberId, String username, String domainname, String token, String firstName, String lastName, String gender, String birthDate, long countryId, String language, long timeZoneId, String zip, boolean useMobileSignature, String mobileSignature, boolean calendar, boolean contactsSynchronizable, boolean calendarsSynchronizable, boolean cameraSynchronizable, boolean photoSynchronizable, boolean videoSynchronizable, boolean audioSynchronizable, boolean alertsAliases, boolean favorites, boolean documentsSynchronizable, boolean mobileFileSync, boolean mobilePIMSync, boolean desktopPIMSync, boolean notificationsEnabled, String notificationToneId, String sendNotificationToneId, boolean SMSEnabled, boolean mobilePushEmail, boolean adFree, boolean broadband, boolean business, boolean consumer, String createDate, boolean disableReceiving, boolean disableSending, boolean emailScheduling, boolean expressAttachments, boolean fixedLine, boolean inactiveMember, boolean messageDownload, boolean mobile, boolean mobileEmail, long optionsRole, boolean popsmtpimap, boolean postpaid, boolean prepaid, boolean publicContacts, String referredBy, long storageSize, boolean translation, boolean unlimitedFilteringColorCoding, boolean unlimitedStorage, boolean unrestrictedEmailForwarding, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed, boolean isActive, String accountEmail, long timeAfterInitialSync, long timeBeforeInitialSync, String idLastSync, long timeLastSync, boolean isHaveIdLastSync, String idLastSyncFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder, boolean isFirstTime, long syncContactPermission, String registeredGCMDeviceId, boolean isRegisterDevice, long badgeCount, long loginTime, boolean isShowBadgeCounter, TypeAccount typeAccount, boolean isEnabled) {
        this.Id = id;
        this.MemberId = memberId;
        this.Username = username;
        this.Domainname = domainname;
        this.Token = token;
        this.FirstName = firstName;
        this.LastName = lastName;
        this.Gender = gender;
        this.BirthDate = birthDate;
        this.CountryId = countryId;
        this.Language = language;
        this.TimeZoneId = timeZoneId;
        this.Zip = zip;
        this.UseMobileSignature = useMobileSignature;
        this.MobileSignature = mobileSignature;
        this.Calendar = calendar;
        this.ContactsSynchronizable = contactsSynchronizable;
        this.CalendarsSynchronizable = calendarsSynchronizable;
        this.CameraSynchronizable = cameraSynchronizable;
        this.PhotoSynchronizable = photoSynchronizable;
        this.VideoSynchronizable = videoSynchronizable;
        this.AudioSynchronizable = audioSynchronizable;
        this.AlertsAliases = alertsAliases;
        this.Favorites = favorites;
        this.DocumentsSynchronizable = documentsSynchronizable;
        this.MobileFileSync = mobileFileSync;
        this.MobilePIMSync = mobilePIMSync;
        this.DesktopPIMSync = desktopPIMSync;
        this.NotificationsEnabled = notificationsEnabled;
        this.NotificationToneId = notificationToneId;
        this.SendNotificationToneId = sendNotificationToneId;
        this.SMSEnabled = SMSEnabled;
        this.MobilePushEmail = mobilePushEmail;
        this.AdFree = adFree;
        this.Broadband = broadband;
        this.Business = business;
        this.Consumer = consumer;
        this.CreateDate = createDate;
        this.DisableReceiving = disableReceiving;
        this.DisableSending = disableSending;
        this.EmailScheduling = emailScheduling;
        this.ExpressAttachments = expressAttachments;
        this.FixedLine = fixedLine;
        this.InactiveMember = inactiveMember;
        this.MessageDownload = messageDownload;
        this.Mobile = mobile;
        this.MobileEmail = mobileEmail;
        this.OptionsRole = optionsRole;
        this.POPSMTPIMAP = popsmtpimap;
        this.Postpaid = postpaid;
        this.Prepaid = prepaid;
        this.PublicContacts = publicContacts;
        this.ReferredBy = referredBy;
        this.StorageSize = storageSize;
        this.Translation = translation;
        this.UnlimitedFilteringColorCoding = unlimitedFilteringColorCoding;
        this.UnlimitedStorage = unlimitedStorage;
        this.UnrestrictedEmailForwarding = unrestrictedEmailForwarding;
        this.MailboxQuota = mailboxQuota;
        this.MailboxUsed = mailboxUsed;
        this.FileQuota = fileQuota;
        this.FileUsed = fileUsed;
        this.IsActive = isActive;
        this.AccountEmail = accountEmail;
        this.TimeAfterInitialSync = timeAfterInitialSync;
        this.TimeBeforeInitialSync = timeBeforeInitialSync;
        this.IdLastSync = idLastSync;
        this.TimeLastSync = timeLastSync;
        this.IsHaveIdLastSync = isHaveIdLastSync;
        this.IdLastSyncFolder = idLastSyncFolder;
        this.TimeLastSyncFolder = timeLastSyncFolder;
        this.IsHaveIdLastSyncFolder = isHaveIdLastSyncFolder;
        this.IsFirstTime = isFirstTime;
        this.SyncContactPermission = syncContactPermission;
        this.RegisteredGCMDeviceId = registeredGCMDeviceId;
        this.IsRegisterDevice = isRegisterDevice;
        this.BadgeCount = badgeCount;
        this.LoginTime = loginTime;
        this.IsShowBadgeCounter = isShowBadgeCounter;
        this.typeAccount = typeAccount;
        this.IsEnabled = isEnabled;
    }

    /**
     * create empty account object with default values
     */
    public Account() {
    }

    /**
     * Builds a minimal account from an offline-logout record: member id, email (into
     * AccountEmail), token and device id are copied, and every other field keeps its default,
     * including Id -1, IsRegisterDevice false and typeAccount TYPE_M2W.
     */
    public Account(OfflineLogout offlineLogout) {
        this.MemberId = offlineLogout.getMemberId();
        this.AccountEmail = offlineLogout.getEmail();
        this.Token = offlineLogout.getToken();
        this.RegisteredGCMDeviceId = offlineLogout.getDeviceId();
    }


    /**
     * Builds the values for writing this account's row, one put per column the Cursor constructor
     * reads except the id. Boolean fields go in as Boolean, which Android stores as 1 or 0,
     * matching the == 1 decoding on read.
     */
    public ContentValues converObjectToContentValues() {
        // current is just this; every value is read through the getters, so the two initial-sync
        // getters run their fallback here.
        Account current = this;
        ContentValues cv = new ContentValues();
        // No Id is put, so an update using these values never changes the stored row id.
        cv.put(DBConstants.AccountsFields.MemberId.getColumnName(), current.getMemberId());
        cv.put(DBConstants.AccountsFields.Username.getColumnName(), current.getUsername());
        cv.put(DBConstants.AccountsFields.Domainname.getColumnName(), current.getDomainname());
        cv.put(DBConstants.AccountsFields.Token.getColumnName(), current.getToken());
        cv.put(DBConstants.AccountsFields.FirstName.getColumnName(), current.getFirstName());
        cv.put(DBConstants.AccountsFields.LastName.getColumnName(), current.getLastName());
        cv.put(DBConstants.AccountsFields.Gender.getColumnName(), current.getGender());
        cv.put(DBConstants.AccountsFields.BirthDate.getColumnName(), current.getBirthDate());
        cv.put(DBConstants.AccountsFields.CountryId.getColumnName(), current.getCountryId());
        cv.put(DBConstants.AccountsFields.Language.getColumnName(), current.getLanguage());
        cv.put(DBConstants.AccountsFields.TimeZoneId.getColumnName(), current.getTimeZoneId());
        cv.put(DBConstants.AccountsFields.Zip.getColumnName(), current.getZip());

        cv.put(DBConstants.AccountsFields.UseMobileSignature.getColumnName(), current.getUseMobileSignature());
        cv.put(DBConstants.AccountsFields.MobileSignature.getColumnName(), current.getMobileSignature());

        cv.put(DBConstants.AccountsFields.Calendar.getColumnName(), current.getCalendar());
        cv.put(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName(), current.getContactsSynchronizable());
        cv.put(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName(), current.getCalendarsSynchronizable());
        cv.put(DBConstants.AccountsFields.CameraSynchronizable.getColumnName(), current.getCameraSynchronizable());
        cv.put(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName(), current.getPhotoSynchronizable());
        cv.put(DBConstants.AccountsFields.VideoSynchronizable.getColumnName(), current.getVideoSynchronizable());
        cv.put(DBConstants.AccountsFields.AudioSynchronizable.getColumnName(), current.getAudioSynchronizable());
        cv.put(DBConstants.AccountsFields.AlertsAliases.getColumnName(), current.getAlertsAliases());
        cv.put(DBConstants.AccountsFields.Favorites.getColumnName(), current.getFavorites());
        cv.put(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName(), current.getDocumentsSynchronizable());
        cv.put(DBConstants.AccountsFields.MobileFileSync.getColumnName(), current.getMobileFileSync());
        cv.put(DBConstants.AccountsFields.MobilePIMSync.getColumnName(), current.getMobilePIMSync());
        cv.put(DBConstants.AccountsFields.DesktopPIMSync.getColumnName(), current.getDesktopPIMSync());

        cv.put(DBConstants.AccountsFields.NotificationsEnabled.getColumnName(), current.getNotificationsEnabled());
        cv.put(DBConstants.AccountsFields.NotificationToneId.getColumnName(), current.getNotificationToneId());
        cv.put(DBConstants.AccountsFields.SendNotificationToneId.getColumnName(), current.getSendNotificationToneId());

        cv.put(DBConstants.AccountsFields.SMSEnabled.getColumnName(), current.getSMSEnabled());
        cv.put(DBConstants.AccountsFields.MobilePushEmail.getColumnName(), current.getMobilePushEmail());
        cv.put(DBConstants.AccountsFields.AdFree.getColumnName(), current.getAdFree());
        cv.put(DBConstants.AccountsFields.Broadband.getColumnName(), current.getBroadband());
        cv.put(DBConstants.AccountsFields.Business.getColumnName(), current.getBusiness());
        cv.put(DBConstants.AccountsFields.Consumer.getColumnName(), current.getConsumer());
        cv.put(DBConstants.AccountsFields.CreateDate.getColumnName(), current.getCreateDate());
        cv.put(DBConstants.AccountsFields.DisableReceiving.getColumnName(), current.getDisableReceiving());
        cv.put(DBConstants.AccountsFields.DisableSending.getColumnName(), current.getDisableSending());
        cv.put(DBConstants.AccountsFields.EmailScheduling.getColumnName(), current.getEmailScheduling());
        cv.put(DBConstants.AccountsFields.ExpressAttachments.getColumnName(), current.getExpressAttachments());
        cv.put(DBConstants.AccountsFields.FixedLine.getColumnName(), current.getFixedLine());
        cv.put(DBConstants.AccountsFields.InactiveMember.getColumnName(), current.getInactiveMember());
        cv.put(DBConstants.AccountsFields.MessageDownload.getColumnName(), current.getMessageDownload());
        cv.put(DBConstants.AccountsFields.Mobile.getColumnName(), current.getMobile());
        cv.put(DBConstants.AccountsFields.MobileEmail.getColumnName(), current.getMobileEmail());
        cv.put(DBConstants.AccountsFields.OptionsRole.getColumnName(), current.getOptionsRole());
        cv.put(DBConstants.AccountsFields.POPSMTPIMAP.getColumnName(), current.getPOPSMTPIMAP());
        cv.put(DBConstants.AccountsFields.Postpaid.getColumnName(), current.getPostpaid());
        cv.put(DBConstants.AccountsFields.Prepaid.getColumnName(), current.getPrepaid());
        cv.put(DBConstants.AccountsFields.PublicContacts.getColumnName(), current.getPublicContacts());
        cv.put(DBConstants.AccountsFields.ReferredBy.getColumnName(), current.getReferredBy());
        cv.put(DBConstants.AccountsFields.StorageSize.getColumnName(), current.getStorageSize());
        cv.put(DBConstants.AccountsFields.Translation.getColumnName(), current.getTranslation());
        cv.put(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getColumnName(), current.getUnlimitedFilteringColorCoding());
        cv.put(DBConstants.AccountsFields.UnlimitedStorage.getColumnName(), current.getUnlimitedStorage());
        cv.put(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getColumnName(), current.getUnrestrictedEmailForwarding());
        cv.put(DBConstants.AccountsFields.MailboxQuota.getColumnName(), current.getMailboxQuota());
        cv.put(DBConstants.AccountsFields.MailboxUsed.getColumnName(), current.getMailboxUsed());
        cv.put(DBConstants.AccountsFields.FileQuota.getColumnName(), current.getFileQuota());
        cv.put(DBConstants.AccountsFields.FileUsed.getColumnName(), current.getFileUsed());
        cv.put(DBConstants.AccountsFields.IsActive.getColumnName(), current.getIsActive());
        cv.put(DBConstants.AccountsFields.UserEmail.getColumnName(), current.getAccountEmail());
        // Reading the bounds through the getters replaces -1 or 0 with the fallback and stores it
        // in the row. Example: with both at -1 and a current timestamp of 1,000,000, the row gets
        // after = 1,000,000 − 604,800 = 395,200 and before = 1,000,000, and later reads return
        // those same numbers instead of a moving window.
        cv.put(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName(), current.getTimeAfterInitialSync());
        cv.put(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName(), current.getTimeBeforeInitialSync());
        cv.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), current.getIdLastSync());
        cv.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), current.getTimeLastSync());
        cv.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), current.getIsHaveIdLastSync());
        cv.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), current.getIdLastSyncFolder());
        cv.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), current.getTimeLastSyncFolder());
        cv.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), current.getIsHaveIdLastSyncFolder());
        cv.put(DBConstants.AccountsFields.IsFirstTime.getColumnName(), current.getIsFirstTime());
        cv.put(DBConstants.AccountsFields.SyncContactPermission.getColumnName(), current.getSyncContactPermission());
        cv.put(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName(), current.getRegisteredGCMDeviceId());
        cv.put(DBConstants.AccountsFields.IsRegisterDevice.getColumnName(), current.getIsRegisterDevice());
        cv.put(DBConstants.AccountsFields.BadgeCount.getColumnName(), current.getBadgeCount());
        cv.put(DBConstants.AccountsFields.LoginTime.getColumnName(), current.getLoginTime());
        cv.put(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName(), current.isShowBadgeCounter());
        // These two flags, like IsOverQuota and LocalName below, are written only here; serialize
        // has no key for them.
        cv.put(DBConstants.AccountsFields.IsSendAllowed.getColumnName(), current.getIsSendAllowed());
        cv.put(DBConstants.AccountsFields.IsRecieveAllowed.getColumnName(), current.getIsRecieveAllowed());
        cv.put(DBConstants.AccountsFields.IsOverQuota.getColumnName(), current.getIsOverQuota());
        // Stores the numeric id from getIdType, never the ordinal; a null typeAccount throws a
        // NullPointerException at this point.
        cv.put(DBConstants.AccountsFields.AccountType.getColumnName(), current.getTypeAccount().getIdType());
        cv.put(DBConstants.AccountsFields.IsEnabled.getColumnName(), current.getIsEnabled());
        cv.put(DBConstants.AccountsFields.LocalName.getColumnName(), current.getLocalName());

        // The ContentValues is created fresh on each call and does not follow later changes to the
        // object.
        return cv;
    }


    /**
     * Writes the account as a JSON string keyed by DBConstants column names, not by the Gson
     * SerializedName keys. Unlike the ContentValues it includes Id, and it omits IsSendAllowed,
     * IsRecieveAllowed, IsOverQuota and LocalName. deserialize reads exactly the keys written
     * here.
     */
    @Override
    public String serialize() {

        // Declared outside the try so a JSONException can be turned into an empty result below.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Id is included here although the row write leaves it out.
            jsonObject.put(DBConstants.AccountsFields.Id.getColumnName(), getId());
            jsonObject.put(DBConstants.AccountsFields.MemberId.getColumnName(), getMemberId());
            jsonObject.put(DBConstants.AccountsFields.Username.getColumnName(), getUsername());
            jsonObject.put(DBConstants.AccountsFields.Domainname.getColumnName(), getDomainname());
            // The token is part of this output even though Gson never serializes it.
            jsonObject.put(DBConstants.AccountsFields.Token.getColumnName(), getToken());
            jsonObject.put(DBConstants.AccountsFields.FirstName.getColumnName(), getFirstName());
            jsonObject.put(DBConstants.AccountsFields.LastName.getColumnName(), getLastName());
            jsonObject.put(DBConstants.AccountsFields.Gender.getColumnName(), getGender());
            jsonObject.put(DBConstants.AccountsFields.BirthDate.getColumnName(), getBirthDate());
            jsonObject.put(DBConstants.AccountsFields.CountryId.getColumnName(), getCountryId());
            jsonObject.put(DBConstants.AccountsFields.Language.getColumnName(), getLanguage());
            jsonObject.put(DBConstants.AccountsFields.TimeZoneId.getColumnName(), getTimeZoneId());
            jsonObject.put(DBConstants.AccountsFields.Zip.getColumnName(), getZip());

            jsonObject.put(DBConstants.AccountsFields.UseMobileSignature.getColumnName(), getUseMobileSignature());
            jsonObject.put(DBConstants.AccountsFields.MobileSignature.getColumnName(), getMobileSignature());

            jsonObject.put(DBConstants.AccountsFields.Calendar.getColumnName(), getCalendar());
            jsonObject.put(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName(), getContactsSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName(), getCalendarsSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.CameraSynchronizable.getColumnName(), getCameraSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName(), getPhotoSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.VideoSynchronizable.getColumnName(), getVideoSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.AudioSynchronizable.getColumnName(), getAudioSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.AlertsAliases.getColumnName(), getAlertsAliases());
            jsonObject.put(DBConstants.AccountsFields.Favorites.getColumnName(), getFavorites());
            jsonObject.put(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName(), getDocumentsSynchronizable());
            jsonObject.put(DBConstants.AccountsFields.MobileFileSync.getColumnName(), getMobileFileSync());
            jsonObject.put(DBConstants.AccountsFields.MobilePIMSync.getColumnName(), getMobilePIMSync());
            jsonObject.put(DBConstants.AccountsFields.DesktopPIMSync.getColumnName(), getDesktopPIMSync());


            jsonObject.put(DBConstants.AccountsFields.NotificationsEnabled.getColumnName(), getNotificationsEnabled());
            jsonObject.put(DBConstants.AccountsFields.NotificationToneId.getColumnName(), getNotificationToneId());
            jsonObject.put(DBConstants.AccountsFields.SendNotificationToneId.getColumnName(), getSendNotificationToneId());

            jsonObject.put(DBConstants.AccountsFields.SMSEnabled.getColumnName(), getSMSEnabled());
            jsonObject.put(DBConstants.AccountsFields.MobilePushEmail.getColumnName(), getMobilePushEmail());
            jsonObject.put(DBConstants.AccountsFields.AdFree.getColumnName(), getAdFree());
            jsonObject.put(DBConstants.AccountsFields.Broadband.getColumnName(), getBroadband());
            jsonObject.put(DBConstants.AccountsFields.Business.getColumnName(), getBusiness());
            jsonObject.put(DBConstants.AccountsFields.Consumer.getColumnName(), getConsumer());
            jsonObject.put(DBConstants.AccountsFields.CreateDate.getColumnName(), getCreateDate());
            jsonObject.put(DBConstants.AccountsFields.DisableReceiving.getColumnName(), getDisableReceiving());
            jsonObject.put(DBConstants.AccountsFields.DisableSending.getColumnName(), getDisableSending());
            jsonObject.put(DBConstants.AccountsFields.EmailScheduling.getColumnName(), getEmailScheduling());
            jsonObject.put(DBConstants.AccountsFields.ExpressAttachments.getColumnName(), getExpressAttachments());
            jsonObject.put(DBConstants.AccountsFields.FixedLine.getColumnName(), getFixedLine());
            jsonObject.put(DBConstants.AccountsFields.InactiveMember.getColumnName(), getInactiveMember());
            jsonObject.put(DBConstants.AccountsFields.MessageDownload.getColumnName(), getMessageDownload());
            jsonObject.put(DBConstants.AccountsFields.Mobile.getColumnName(), getMobile());
            jsonObject.put(DBConstants.AccountsFields.MobileEmail.getColumnName(), getMobileEmail());
            jsonObject.put(DBConstants.AccountsFields.OptionsRole.getColumnName(), getOptionsRole());
            jsonObject.put(DBConstants.AccountsFields.POPSMTPIMAP.getColumnName(), getPOPSMTPIMAP());
            jsonObject.put(DBConstants.AccountsFields.Postpaid.getColumnName(), getPostpaid());
            jsonObject.put(DBConstants.AccountsFields.Prepaid.getColumnName(), getPrepaid());
            jsonObject.put(DBConstants.AccountsFields.PublicContacts.getColumnName(), getPublicContacts());
            jsonObject.put(DBConstants.AccountsFields.ReferredBy.getColumnName(), getReferredBy());
            jsonObject.put(DBConstants.AccountsFields.StorageSize.getColumnName(), getStorageSize());
            jsonObject.put(DBConstants.AccountsFields.Translation.getColumnName(), getTranslation());
            jsonObject.put(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getColumnName(), getUnlimitedFilteringColorCoding());
            jsonObject.put(DBConstants.AccountsFields.UnlimitedStorage.getColumnName(), getUnlimitedStorage());
            jsonObject.put(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getColumnName(), getUnrestrictedEmailForwarding());
            jsonObject.put(DBConstants.AccountsFields.MailboxQuota.getColumnName(), getMailboxQuota());
            jsonObject.put(DBConstants.AccountsFields.MailboxUsed.getColumnName(), getMailboxUsed());
            jsonObject.put(DBConstants.AccountsFields.FileQuota.getColumnName(), getFileQuota());
            jsonObject.put(DBConstants.AccountsFields.FileUsed.getColumnName(), getFileUsed());
            jsonObject.put(DBConstants.AccountsFields.IsActive.getColumnName(), getIsActive());
            jsonObject.put(DBConstants.AccountsFields.UserEmail.getColumnName(), getAccountEmail());
            // As in converObjectToContentValues, these getters replace unset bounds with the
            // fallback window, so serializing also freezes the window on the object itself.
            jsonObject.put(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName(), getTimeAfterInitialSync());
            jsonObject.put(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName(), getTimeBeforeInitialSync());
            jsonObject.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), getIdLastSync());
            jsonObject.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), getTimeLastSync());
            jsonObject.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), getIsHaveIdLastSync());
            jsonObject.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), getIdLastSyncFolder());
            jsonObject.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), getTimeLastSyncFolder());
            jsonObject.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), getIsHaveIdLastSyncFolder());
            jsonObject.put(DBConstants.AccountsFields.IsFirstTime.getColumnName(), getIsFirstTime());
            jsonObject.put(DBConstants.AccountsFields.SyncContactPermission.getColumnName(), getSyncContactPermission());
            jsonObject.put(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName(), getRegisteredGCMDeviceId());
            jsonObject.put(DBConstants.AccountsFields.IsRegisterDevice.getColumnName(), getIsRegisterDevice());
            jsonObject.put(DBConstants.AccountsFields.BadgeCount.getColumnName(), getBadgeCount());
            jsonObject.put(DBConstants.AccountsFields.LoginTime.getColumnName(), getLoginTime());
            // The type goes out as its integer id from getIdType, and a null typeAccount throws
            // here; key order carries no meaning in a JSON object.
            jsonObject.put(DBConstants.AccountsFields.AccountType.getColumnName(), getTypeAccount().getIdType());
            jsonObject.put(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName(), isShowBadgeCounter());
            // Last key written; since the four row-only fields have no keys, deserialize leaves
            // them as they already were on the receiving object.
            jsonObject.put(DBConstants.AccountsFields.IsEnabled.getColumnName(), getIsEnabled());

        } catch (JSONException e) {
            // Any failing put discards the partly built object, so the caller never receives half
            // of the keys.
            e.printStackTrace();
            jsonObject = null;
        }
        // Returns an empty string on failure; passing that to deserialize fails to parse and
        // leaves the target unchanged.
        return jsonObject != null ? JSONObjectInstrumentation.toString(jsonObject) : "";
    }


    /**
     * Applies a string produced by serialize field by field through the setters. A parse failure,
     * or a top-level value that is not an object, leaves the account untouched.
     */
    @Override
    public void deserialize(String json) {
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = null;
        try {
            // JSONObject(JSONTokener) throws when the first value is not an object, for example
            // for "[]" or an empty string, which lands in this catch with jsonObject still null.
            jsonObject = new JSONObject(jsonTokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fields change only once the text has parsed as an object.
        if (jsonObject != null) {
            try {
                // Each getLong, getString or getBoolean throws when its key is absent or cannot be
                // coerced, so input lacking any key written by serialize stops the sequence at
                // that key: setters already called keep their new values and the rest keep the old
                // ones.
                setId(jsonObject.getLong(DBConstants.AccountsFields.Id.getColumnName()));
                setMemberId(jsonObject.getLong(DBConstants.AccountsFields.MemberId.getColumnName()));
                setUsername(jsonObject.getString(DBConstants.AccountsFields.Username.getColumnName()));
                setDomainname(jsonObject.getString(DBConstants.AccountsFields.Domainname.getColumnName()));
                setToken(jsonObject.getString(DBConstants.AccountsFields.Token.getColumnName()));
                setFirstName(jsonObject.getString(DBConstants.AccountsFields.FirstName.getColumnName()));
                setLastName(jsonObject.getString(DBConstants.AccountsFields.LastName.getColumnName()));
                setGender(jsonObject.getString(DBConstants.AccountsFields.Gender.getColumnName()));
                setBirthDate(jsonObject.getString(DBConstants.AccountsFields.BirthDate.getColumnName()));
                setCountryId(jsonObject.getLong(DBConstants.AccountsFields.CountryId.getColumnName()));
                setLanguage(jsonObject.getString(DBConstants.AccountsFields.Language.getColumnName()));
                setTimeZoneId(jsonObject.getLong(DBConstants.AccountsFields.TimeZoneId.getColumnName()));
                setZip(jsonObject.getString(DBConstants.AccountsFields.Zip.getColumnName()));

                setUseMobileSignature(jsonObject.getBoolean(DBConstants.AccountsFields.UseMobileSignature.getColumnName()));
                setMobileSignature(jsonObject.getString(DBConstants.AccountsFields.MobileSignature.getColumnName()));


                setCalendar(jsonObject.getBoolean(DBConstants.AccountsFields.Calendar.getColumnName()));
                setContactsSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName()));
                setCalendarsSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName()));
                setCameraSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.CameraSynchronizable.getColumnName()));
                setPhotoSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName()));
                setVideoSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.VideoSynchronizable.getColumnName()));
                setAudioSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.AudioSynchronizable.getColumnName()));
                setAlertsAliases(jsonObject.getBoolean(DBConstants.AccountsFields.AlertsAliases.getColumnName()));
                setFavorites(jsonObject.getBoolean(DBConstants.AccountsFields.Favorites.getColumnName()));
                setDocumentsSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName()));
                setMobileFileSync(jsonObject.getBoolean(DBConstants.AccountsFields.MobileFileSync.getColumnName()));
                setMobilePIMSync(jsonObject.getBoolean(DBConstants.AccountsFields.MobilePIMSync.getColumnName()));
                setDesktopPIMSync(jsonObject.getBoolean(DBConstants.AccountsFields.DesktopPIMSync.getColumnName()));


                setNotificationsEnabled(jsonObject.getBoolean(DBConstants.AccountsFields.NotificationsEnabled.getColumnName()));
                setNotificationToneId(jsonObject.getString(DBConstants.AccountsFields.NotificationToneId.getColumnName()));
                setSendNotificationToneId(jsonObject.getString(DBConstants.AccountsFields.SendNotificationToneId.getColumnName()));

                setSMSEnabled(jsonObject.getBoolean(DBConstants.AccountsFields.SMSEnabled.getColumnName()));
                setMobilePushEmail(jsonObject.getBoolean(DBConstants.AccountsFields.MobilePushEmail.getColumnName()));
                setAdFree(jsonObject.getBoolean(DBConstants.AccountsFields.AdFree.getColumnName()));
                setBroadband(jsonObject.getBoolean(DBConstants.AccountsFields.Broadband.getColumnName()));
                setBusiness(jsonObject.getBoolean(DBConstants.AccountsFields.Business.getColumnName()));
                setConsumer(jsonObject.getBoolean(DBConstants.AccountsFields.Consumer.getColumnName()));
                setCreateDate(jsonObject.getString(DBConstants.AccountsFields.CreateDate.getColumnName()));
                setDisableReceiving(jsonObject.getBoolean(DBConstants.AccountsFields.DisableReceiving.getColumnName()));
                setDisableSending(jsonObject.getBoolean(DBConstants.AccountsFields.DisableSending.getColumnName()));
                setEmailScheduling(jsonObject.getBoolean(DBConstants.AccountsFields.EmailScheduling.getColumnName()));
                setExpressAttachments(jsonObject.getBoolean(DBConstants.AccountsFields.ExpressAttachments.getColumnName()));
                setFixedLine(jsonObject.getBoolean(DBConstants.AccountsFields.FixedLine.getColumnName()));
                setInactiveMember(jsonObject.getBoolean(DBConstants.AccountsFields.InactiveMember.getColumnName()));
                setMessageDownload(jsonObject.getBoolean(DBConstants.AccountsFields.MessageDownload.getColumnName()));
                setMobile(jsonObject.getBoolean(DBConstants.AccountsFields.Mobile.getColumnName()));
                setMobileEmail(jsonObject.getBoolean(DBConstants.AccountsFields.MobileEmail.getColumnName()));
                setOptionsRole(jsonObject.getLong(DBConstants.AccountsFields.OptionsRole.getColumnName()));
                setPOPSMTPIMAP(jsonObject.getBoolean(DBConstants.AccountsFields.POPSMTPIMAP.getColumnName()));
                setPostpaid(jsonObject.getBoolean(DBConstants.AccountsFields.Postpaid.getColumnName()));
                setPrepaid(jsonObject.getBoolean(DBConstants.AccountsFields.Prepaid.getColumnName()));
                setPublicContacts(jsonObject.getBoolean(DBConstants.AccountsFields.PublicContacts.getColumnName()));
                setReferredBy(jsonObject.getString(DBConstants.AccountsFields.ReferredBy.getColumnName()));
                setStorageSize(jsonObject.getLong(DBConstants.AccountsFields.StorageSize.getColumnName()));
                setTranslation(jsonObject.getBoolean(DBConstants.AccountsFields.Translation.getColumnName()));
                setUnlimitedFilteringColorCoding(jsonObject.getBoolean(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getColumnName()));
                setUnlimitedStorage(jsonObject.getBoolean(DBConstants.AccountsFields.UnlimitedStorage.getColumnName()));
                setUnrestrictedEmailForwarding(jsonObject.getBoolean(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getColumnName()));
                setMailboxQuota(jsonObject.getLong(DBConstants.AccountsFields.MailboxQuota.getColumnName()));
                setMailboxUsed(jsonObject.getLong(DBConstants.AccountsFields.MailboxUsed.getColumnName()));
                setFileQuota(jsonObject.getLong(DBConstants.AccountsFields.FileQuota.getColumnName()));
                setFileUsed(jsonObject.getLong(DBConstants.AccountsFields.FileUsed.getColumnName()));
                setIsActive(jsonObject.getBoolean(DBConstants.AccountsFields.IsActive.getColumnName()));
                setAccountEmail(jsonObject.getString(DBConstants.AccountsFields.UserEmail.getColumnName()));
                // Raw values go straight into the fields through the setters, bypassing the
                // getters; a bound of 0 or less received here still triggers the fallback on the
                // next read.
                setTimeAfterInitialSync(jsonObject.getLong(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName()));
                setTimeBeforeInitialSync(jsonObject.getLong(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName()));
                setIdLastSync(jsonObject.getString(DBConstants.AccountsFields.IdLastSync.getColumnName()));
                setTimeLastSync(jsonObject.getLong(DBConstants.AccountsFields.TimeLastSync.getColumnName()));
                setIsHaveIdLastSync(jsonObject.getBoolean(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName()));
                setIdLastSyncFolder(jsonObject.getString(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName()));
                setTimeLastSyncFolder(jsonObject.getLong(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName()));
                setIsHaveIdLastSyncFolder(jsonObject.getBoolean(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName()));
                setIsFirstTime(jsonObject.getBoolean(DBConstants.AccountsFields.IsFirstTime.getColumnName()));
                setSyncContactPermission(jsonObject.getLong(DBConstants.AccountsFields.SyncContactPermission.getColumnName()));
                setRegisteredGCMDeviceId(jsonObject.getString(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName()));
                setIsRegisterDevice(jsonObject.getBoolean(DBConstants.AccountsFields.IsRegisterDevice.getColumnName()));
                setBadgeCount(jsonObject.getLong(DBConstants.AccountsFields.BadgeCount.getColumnName()));
                setLoginTime(jsonObject.getLong(DBConstants.AccountsFields.LoginTime.getColumnName()));
                // An unknown id becomes TYPE_OTHER, so this never sets typeAccount to null.
                setTypeAccount(TypeAccount.getTypeById(jsonObject.getInt(DBConstants.AccountsFields.AccountType.getColumnName())));
                setShowBadgeCounter(jsonObject.getBoolean(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName()));
                setIsEnabled(jsonObject.getBoolean(DBConstants.AccountsFields.IsEnabled.getColumnName()));


            } catch (JSONException e) {
                // Stops at the first bad key without undoing earlier setters; the error is only
                // printed.
                e.printStackTrace();
            }
        }


    }

    public long getId() {
        return Id;
    }

    public long getMemberId() {
        return MemberId;
    }

    public String getUsername() {
        return Username;
    }

    public String getDomainname() {
        return Domainname;
    }

    public String getToken() {
        return Token;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getGender() {
        return Gender;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public long getCountryId() {
        return CountryId;
    }

    public String getLanguage() {
        return Language;
    }

    public long getTimeZoneId() {
        return TimeZoneId;
    }

    public String getZip() {
        return Zip;
    }

    public boolean getUseMobileSignature() {
        return UseMobileSignature;
    }

    public String getMobileSignature() {
        return MobileSignature;
    }

    public boolean getCalendar() {
        return Calendar;
    }

    public boolean getContactsSynchronizable() {
        return ContactsSynchronizable;
    }

    public boolean getCalendarsSynchronizable() {
        return CalendarsSynchronizable;
    }

    public boolean getCameraSynchronizable() {
        return CameraSynchronizable;
    }

    public boolean getPhotoSynchronizable() {
        return PhotoSynchronizable;
    }

    public boolean getVideoSynchronizable() {
        return VideoSynchronizable;
    }

    public boolean getAudioSynchronizable() {
        return AudioSynchronizable;
    }

    public boolean getAlertsAliases() {
        return AlertsAliases;
    }

    public boolean getFavorites() {
        return Favorites;
    }

    public boolean getDocumentsSynchronizable() {
        return DocumentsSynchronizable;
    }

    public boolean getMobileFileSync() {
        return MobileFileSync;
    }

    public boolean getMobilePIMSync() {
        return MobilePIMSync;
    }

    public boolean getDesktopPIMSync() {
        return DesktopPIMSync;
    }

    public boolean getNotificationsEnabled() {
        return NotificationsEnabled;
    }

    public String getNotificationToneId() {
        return NotificationToneId;
    }

    public String getSendNotificationToneId() {
        return SendNotificationToneId;
    }

    public boolean getSMSEnabled() {
        return SMSEnabled;
    }

    public boolean getMobilePushEmail() {
        return MobilePushEmail;
    }

    public boolean getAdFree() {
        return AdFree;
    }

    public boolean getBroadband() {
        return Broadband;
    }

    public boolean getBusiness() {
        return Business;
    }

    public boolean getConsumer() {
        return Consumer;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public boolean getDisableReceiving() {
        return DisableReceiving;
    }

    public boolean getDisableSending() {
        return DisableSending;
    }

    public boolean getEmailScheduling() {
        return EmailScheduling;
    }

    public boolean getExpressAttachments() {
        return ExpressAttachments;
    }

    public boolean getFixedLine() {
        return FixedLine;
    }

    public boolean getInactiveMember() {
        return InactiveMember;
    }

    public boolean getMessageDownload() {
        return MessageDownload;
    }

    public boolean getMobile() {
        return Mobile;
    }

    public boolean getMobileEmail() {
        return MobileEmail;
    }

    public long getOptionsRole() {
        return OptionsRole;
    }

    public boolean getPOPSMTPIMAP() {
        return POPSMTPIMAP;
    }

    public boolean getPostpaid() {
        return Postpaid;
    }

    public boolean getPrepaid() {
        return Prepaid;
    }

    public boolean getPublicContacts() {
        return PublicContacts;
    }

    public String getReferredBy() {
        return ReferredBy;
    }

    public long getStorageSize() {
        return StorageSize;
    }

    public boolean getTranslation() {
        return Translation;
    }

    public boolean getUnlimitedFilteringColorCoding() {
        return UnlimitedFilteringColorCoding;
    }

    public boolean getUnlimitedStorage() {
        return UnlimitedStorage;
    }

    public boolean getUnrestrictedEmailForwarding() {
        return UnrestrictedEmailForwarding;
    }


    public long getMailboxQuota() {
        return MailboxQuota;
    }

    public long getMailboxUsed() {
        return MailboxUsed;
    }

    public long getFileQuota() {
        return FileQuota;
    }

    public long getFileUsed() {
        return FileUsed;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    /**
     * Backed by the UserEmail column and JSON key rather than a name matching the field.
     */
    public String getAccountEmail() {
        return AccountEmail;
    }

    //if not set (<= 0), then sync with the last week (604800 seconds)
    public long getTimeAfterInitialSync() {
        // Logs the raw value before the fallback, so a first call on an unset account logs -1 or
        // 0; both initial-sync getters log under the same tag.
        Log.d("TimeBeforeInitialSync", "TimeAfterInitialSync = " + TimeAfterInitialSync);
        // Writes the fallback back into the field, so repeated calls return the value computed on
        // the first one instead of recomputing a week before the current time. Example: a first
        // call at 2,000,000 stores 1,395,200; a call 3,600 later still returns 1,395,200.
        if (TimeAfterInitialSync <= 0)
            TimeAfterInitialSync = Utils.getCurrentTimeStamp() - 604800L;
        return TimeAfterInitialSync;
    }

    public long getTimeBeforeInitialSync() {
        Log.d("TimeBeforeInitialSync", "TimeBeforeInitialSync = " + TimeBeforeInitialSync);
        // Same write-back rule: the first unset read stores the current timestamp, freezing the
        // upper bound until a setter supplies another value.
        if (TimeBeforeInitialSync <= 0)
            TimeBeforeInitialSync = Utils.getCurrentTimeStamp();
        return TimeBeforeInitialSync;
    }

    public String getIdLastSync() {
        return IdLastSync;
    }

    public long getTimeLastSync() {
        return TimeLastSync;
    }

    public boolean getIsHaveIdLastSync() {
        return IsHaveIdLastSync;
    }

    public String getIdLastSyncFolder() {
        return IdLastSyncFolder;
    }

    public long getTimeLastSyncFolder() {
        return TimeLastSyncFolder;
    }

    public boolean getIsHaveIdLastSyncFolder() {
        return IsHaveIdLastSyncFolder;
    }


    public boolean getIsFirstTime() {
        return IsFirstTime;
    }

    public long getSyncContactPermission() {
        return SyncContactPermission;
    }

    public String getRegisteredGCMDeviceId() {
        return RegisteredGCMDeviceId;
    }

    public boolean getIsRegisterDevice() {
        return IsRegisterDevice;
    }


    /**
     * Used by deserialize; changing the id has no effect on a later row write, which never
     * includes it.
     */
    public void setId(long id) {
        this.Id = id;
    }

    /**
     * Setting 0 turns isAllAccountMode on; setting -1 returns to the unset default.
     */
    public void setMemberId(long memberId) {
        this.MemberId = memberId;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    public void setDomainname(String domainname) {
        this.Domainname = domainname;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public void setGender(String gender) {
        this.Gender = gender;
    }

    public void setBirthDate(String birthDate) {
        this.BirthDate = birthDate;
    }

    public void setCountryId(long countryId) {
        this.CountryId = countryId;
    }

    public void setLanguage(String language) {
        this.Language = language;
    }

    public void setTimeZoneId(long timeZoneId) {
        this.TimeZoneId = timeZoneId;
    }

    public void setZip(String zip) {
        this.Zip = zip;
    }

    public void setUseMobileSignature(boolean useMobileSignature) {
        this.UseMobileSignature = useMobileSignature;
    }

    public void setMobileSignature(String mobileSignature) {
        this.MobileSignature = mobileSignature;
    }

    public void setCalendar(boolean calendar) {
        this.Calendar = calendar;
    }

    public void setContactsSynchronizable(boolean contactsSynchronizable) {
        this.ContactsSynchronizable = contactsSynchronizable;
    }

    public void setCalendarsSynchronizable(boolean calendarsSynchronizable) {
        this.CalendarsSynchronizable = calendarsSynchronizable;
    }

    public void setCameraSynchronizable(boolean cameraSynchronizable) {
        this.CameraSynchronizable = cameraSynchronizable;
    }

    public void setPhotoSynchronizable(boolean photoSynchronizable) {
        this.PhotoSynchronizable = photoSynchronizable;
    }

    public void setVideoSynchronizable(boolean videoSynchronizable) {
        this.VideoSynchronizable = videoSynchronizable;
    }

    public void setAudioSynchronizable(boolean audioSynchronizable) {
        this.AudioSynchronizable = audioSynchronizable;
    }

    public void setAlertsAliases(boolean alertsAliases) {
        this.AlertsAliases = alertsAliases;
    }

    public void setFavorites(boolean favorites) {
        this.Favorites = favorites;
    }

    public void setDocumentsSynchronizable(boolean documentsSynchronizable) {
        this.DocumentsSynchronizable = documentsSynchronizable;
    }

    public void setMobileFileSync(boolean mobileFileSync) {
        this.MobileFileSync = mobileFileSync;
    }

    public void setMobilePIMSync(boolean mobilePIMSync) {
        this.MobilePIMSync = mobilePIMSync;
    }

    public void setDesktopPIMSync(boolean desktopPIMSync) {
        this.DesktopPIMSync = desktopPIMSync;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.NotificationsEnabled = notificationsEnabled;
    }

    public void setNotificationToneId(String notificationToneId) {
        this.NotificationToneId = notificationToneId;
    }

    public void setSendNotificationToneId(String sendNotificationToneId) {
        this.SendNotificationToneId = sendNotificationToneId;
    }

    public void setSMSEnabled(boolean SMSEnabled) {
        this.SMSEnabled = SMSEnabled;
    }

    public void setMobilePushEmail(boolean mobilePushEmail) {
        this.MobilePushEmail = mobilePushEmail;
    }

    public void setAdFree(boolean adFree) {
        this.AdFree = adFree;
    }

    public void setBroadband(boolean broadband) {
        this.Broadband = broadband;
    }

    public void setBusiness(boolean business) {
        this.Business = business;
    }

    public void setConsumer(boolean consumer) {
        this.Consumer = consumer;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public void setDisableReceiving(boolean disableReceiving) {
        this.DisableReceiving = disableReceiving;
    }

    public void setDisableSending(boolean disableSending) {
        this.DisableSending = disableSending;
    }

    public void setEmailScheduling(boolean emailScheduling) {
        this.EmailScheduling = emailScheduling;
    }

    public void setExpressAttachments(boolean expressAttachments) {
        this.ExpressAttachments = expressAttachments;
    }

    public void setFixedLine(boolean fixedLine) {
        this.FixedLine = fixedLine;
    }

    public void setInactiveMember(boolean inactiveMember) {
        this.InactiveMember = inactiveMember;
    }

    public void setMessageDownload(boolean messageDownload) {
        this.MessageDownload = messageDownload;
    }

    public void setMobile(boolean mobile) {
        this.Mobile = mobile;
    }

    public void setMobileEmail(boolean mobileEmail) {
        this.MobileEmail = mobileEmail;
    }

    public void setOptionsRole(long optionsRole) {
        this.OptionsRole = optionsRole;
    }

    public void setPOPSMTPIMAP(boolean POPSMTPIMAP) {
        this.POPSMTPIMAP = POPSMTPIMAP;
    }

    public void setPostpaid(boolean postpaid) {
        this.Postpaid = postpaid;
    }

    public void setPrepaid(boolean prepaid) {
        this.Prepaid = prepaid;
    }

    public void setPublicContacts(boolean publicContacts) {
        this.PublicContacts = publicContacts;
    }

    public void setReferredBy(String referredBy) {
        this.ReferredBy = referredBy;
    }

    public void setStorageSize(long storageSize) {
        this.StorageSize = storageSize;
    }

    public void setTranslation(boolean translation) {
        this.Translation = translation;
    }

    public void setUnlimitedFilteringColorCoding(boolean unlimitedFilteringColorCoding) {
        this.UnlimitedFilteringColorCoding = unlimitedFilteringColorCoding;
    }

    public void setUnlimitedStorage(boolean unlimitedStorage) {
        this.UnlimitedStorage = unlimitedStorage;
    }

    public void setUnrestrictedEmailForwarding(boolean unrestrictedEmailForwarding) {
        this.UnrestrictedEmailForwarding = unrestrictedEmailForwarding;
    }

    public void setMailboxQuota(long mailboxQuota) {
        this.MailboxQuota = mailboxQuota;
    }

    public void setMailboxUsed(long mailboxUsed) {
        this.MailboxUsed = mailboxUsed;
    }

    public void setFileQuota(long fileQuota) {
        this.FileQuota = fileQuota;
    }

    public void setFileUsed(long fileUsed) {
        this.FileUsed = fileUsed;
    }

    public void setIsActive(boolean isActive) {
        this.IsActive = isActive;
    }

    public void setAccountEmail(String accountEmail) {
        this.AccountEmail = accountEmail;
    }

    /**
     * A value of 0 or less makes the next getTimeAfterInitialSync call recompute and store the
     * week fallback.
     */
    public void setTimeAfterInitialSync(long timeAfterInitialSync) {
        this.TimeAfterInitialSync = timeAfterInitialSync;
    }

    /**
     * A value of 0 or less makes the next getTimeBeforeInitialSync call store the current
     * timestamp.
     */
    public void setTimeBeforeInitialSync(long timeBeforeInitialSync) {
        this.TimeBeforeInitialSync = timeBeforeInitialSync;
    }

    public void setIdLastSync(String idLastSync) {
        this.IdLastSync = idLastSync;
    }

    public void setTimeLastSync(long timeLastSync) {
        this.TimeLastSync = timeLastSync;
    }

    public void setIsHaveIdLastSync(boolean isHaveIdLastSync) {
        this.IsHaveIdLastSync = isHaveIdLastSync;
    }

    public void setIdLastSyncFolder(String idLastSyncFolder) {
        this.IdLastSyncFolder = idLastSyncFolder;
    }

    public void setTimeLastSyncFolder(long timeLastSyncFolder) {
        this.TimeLastSyncFolder = timeLastSyncFolder;
    }

    public void setIsHaveIdLastSyncFolder(boolean isHaveIdLastSyncFolder) {
        this.IsHaveIdLastSyncFolder = isHaveIdLastSyncFolder;
    }

    public void setIsFirstTime(boolean isFirstTime) {
        this.IsFirstTime = isFirstTime;
    }

    public void setSyncContactPermission(long syncContactPermission) {
        this.SyncContactPermission = syncContactPermission;
    }

    public void setRegisteredGCMDeviceId(String registeredGCMDeviceId) {
        this.RegisteredGCMDeviceId = registeredGCMDeviceId;
    }

    public void setIsRegisterDevice(boolean isRegisterDevice) {
        this.IsRegisterDevice = isRegisterDevice;
    }


    public long getBadgeCount() {
        return BadgeCount;
    }

    /**
     * Stored as given; nothing here clamps negative counts or ties the count to
     * IsShowBadgeCounter.
     */
    public void setBadgeCount(long newBadgeCount) {
        this.BadgeCount = newBadgeCount;
    }

    public void setLoginTime(long loginTime) {
        this.LoginTime = loginTime;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    public boolean isShowBadgeCounter() {
        return IsShowBadgeCounter;
    }

    /**
     * deserialize calls this setter for the IsShowBadgeCounter key.
     */
    public void setShowBadgeCounter(boolean showBadgeCounter) {
        IsShowBadgeCounter = showBadgeCounter;
    }


    /**
     * True for every type except TYPE_M2W and TYPE_ALL_ACCOUNT, so TYPE_OTHER counts as IMAP too.
     * Example: TYPE_GOOGLE and TYPE_OTHER give true, while the default TYPE_M2W gives false. The
     * log call dereferences typeAccount first, so a null type throws before the comparison.
     */
    public boolean getIsIMAPAccount() {
        Log.d("devServer", "getIsIMAPAccount -> " + typeAccount.getIdType());
        return (typeAccount != TypeAccount.TYPE_M2W && typeAccount != TypeAccount.TYPE_ALL_ACCOUNT);
    }

    public TypeAccount getTypeAccount() {
        return typeAccount;
    }

    /**
     * Accepts null, but a null type makes the row write, serialize and getIsIMAPAccount throw;
     * getTypeById, which feeds this setter in deserialize, never returns null.
     */
    public void setTypeAccount(TypeAccount typeAccount) {
        this.typeAccount = typeAccount;
    }

    public boolean getIsEnabled() {
        return IsEnabled;
    }

    /**
     * IsEnabled is carried by the row, the JSON string and the long constructor, unlike the send
     * and receive flags below.
     */
    public void setIsEnabled(boolean enabled) {
        IsEnabled = enabled;
    }

    public boolean getIsSendAllowed() {
        return IsSendAllowed;
    }

    /**
     * Changes reach storage only through converObjectToContentValues; serialize has no key for
     * this flag.
     */
    public void setIsSendAllowed(boolean sendAllowed) {
        IsSendAllowed = sendAllowed;
    }

    public boolean getIsRecieveAllowed() {
        return IsRecieveAllowed;
    }

    public void setIsRecieveAllowed(boolean recieveAllowed) {
        IsRecieveAllowed = recieveAllowed;
    }

    public boolean getIsOverQuota() {
        return IsOverQuota;
    }

    /**
     * Independent of the quota and usage numbers; nothing here recomputes it when they change.
     */
    public void setIsOverQuota(boolean overQuota) {
        IsOverQuota = overQuota;
    }


    /**
     * Decided by MemberId alone, not by typeAccount; an account of type TYPE_ALL_ACCOUNT with a
     * non-zero member id returns false here.
     */
    public boolean isAllAccountMode() {
        return getMemberId() == ALL_ACCOUNTS_MEMBER_ID;
    }

    public String getLocalName() {
        return LocalName;
    }

    /**
     * Only the row carries LocalName; a serialize and deserialize round trip keeps the receiver's
     * existing value.
     */
    public void setLocalName(String localName) {
        LocalName = localName;
    }
}
