/*
 * Holds one address-book contact as a sync entity and converts it between the app's wire formats.
 * Static factories build instances from the ContactItem network model, from a sync JSON object
 * whose content sits under "cnt", and from a public-contact JSON object with "title" and "mw:"
 * keys. Other factories build a deleted placeholder or an empty one. The two writers, toJSONObject
 * and toContactItem, turn the fields back into a "cnt" payload, adding the ids, revision, sync
 * type and flags kept by BaseSyncEntity. Incoming birthday and anniversary text in "MM/dd/yyyy
 * hh:mm:ss a" is stored as "yyyy-MM-dd", and both writers normalize the stored birthday before
 * sending it.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactCnt;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactReqItem;
import com.norlatra.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class RawContact extends BaseSyncEntity {
    /**
     * Log tag used when a JSON factory catches a parse error and returns null.
     */
    private static final String TAG = "RawContact";

    // -- instance members

    private transient boolean mIsPublicContact = false;

    /**
     * Gson puts the whole public "title" string here. valueOfPublicContact instead passes the same
     * title through Utils to fill both first and last name.
     */
    @SerializedName("title")
    @Expose
    private String mFirstName;
    /**
     * Last and middle name are transient, so an instance built by Gson leaves them null. Only the
     * factories and setters fill them, and getBestName reads mLastName.
     */
    private transient String mLastName;
    private transient String mMiddleName;

    //Home addresses:
    @SerializedName("mw:homeemail")
    @Expose
    private String mHomeEmail;//email
    @SerializedName("mw:homeemail2")
    @Expose
    private String mHomeEmail2;//second home email
    @SerializedName("mw:homestreet")
    @Expose
    private String mHomeStreet;
    @SerializedName("mw:homestreet2")
    @Expose
    private String mHomeStreet2;
    @SerializedName("mw:homecity")
    @Expose
    private String mHomeCity;
    @SerializedName("mw:homestate")
    @Expose
    private String mHomeState;
    @SerializedName("mw:homezip")
    @Expose
    private String mHomePostalCode;//zip
    @SerializedName("mw:homecountry")
    @Expose
    private String mHomeCountry;//country
    @SerializedName("mw:homephone")
    @Expose
    private String mHomePhone;//home phone
    @SerializedName("mw:homefax")
    @Expose
    private String mHomeFax;//home fax

    @SerializedName("mw:mobilephone")
    @Expose
    private String mMobilePhone;//mobile

    /**
     * These web fields and the work-only extras marked transient below have no "mw:" key. They
     * travel only through the "cnt" JSON and ContactItem paths, where they are keyed "web_st",
     * "web_e" and "web_stp".
     */
    private transient String mWebSite;
    private transient String mWebEmail;
    private transient String mPersonalWebSite;

    //Work addresses:
    @SerializedName("mw:company")
    @Expose
    private String mCompany;//company

    @SerializedName("mw:workemail")
    @Expose
    private String mWorkEmail;//email
    /**
     * Transient, with no public-contact key. valueOfPublicContact sets it to "", and the other
     * paths read and write it as "w_e2".
     */
    private transient String mWorkEmail2;//second work email
    private transient String mWorkTitle;
    @SerializedName("mw:workstreet")
    @Expose
    private String mWorkStreet;
    @SerializedName("mw:workstreet2")
    @Expose
    private String mWorkStreet2;
    @SerializedName("mw:workcity")
    @Expose
    private String mWorkCity;
    @SerializedName("mw:workstate")
    @Expose
    private String mWorkState;
    @SerializedName("mw:workzip")
    @Expose
    private String mWorkPostalCode;
    @SerializedName("mw:workcountry")
    @Expose
    private String mWorkCountry;//country
    @SerializedName("mw:workphone")
    @Expose
    private String mWorkPhone;//landline
    @SerializedName("mw:workfax")
    @Expose
    private String mWorkFax;//fax
    private transient String mWorkMobilePhone;//mobile
    private transient String mWorkWebSite;

    /**
     * All the fields from here down are transient. valueOfPublicContact sets each of them to "",
     * so a public contact never has null here.
     */
    private transient String mNickname;
    private transient String mTitle;
    private transient String mPersonalNote;//notes
    private transient String mWorkNote;//notes
    private transient String mSuffix;//name suffix
    /**
     * The factories store "yyyy-MM-dd" after a successful conversion. A setter call, or a failed
     * conversion in valueOf(ContactItem), can leave other text here. Both writers try "yyyy-MM-dd"
     * and then "--MM-dd" on it and overwrite the field when one of them matches.
     */
    private transient String mBirthday;//birthday YYYY-MM-DD
    private transient String mAvatarUrl;
    /**
     * Converted like mBirthday on the way in. On the way out, only toContactItem normalizes and
     * rewrites it; toJSONObject writes it exactly as stored.
     */
    private transient String mAnniversary;//Ex. 2013-11-11
    private transient String mDepartment;
    private transient String mManager;

    //IMs service:
    private transient String mPersonalIM;
    private transient String mSpouse;//spouse name
    private transient String mSkype;
    private transient String mWorkIM;
    private transient String mPager;

    // -- constructors

    private RawContact() {
        // Every text field stays null. BaseSyncEntity gets false for both flags and -1 for server
        // id, client id and revision. Outside this class it is reachable only through
        // getEmptyRawContact.
        super(false, false, -1, -1, -1);
    }


    /**
     * Assigns every text field one to one. It passes the sync metadata to BaseSyncEntity in the
     * order deleted, dirty, server id, client id, revision. Callers must keep that order, since
     * the three ids are all long and a swap still compiles. mIsPublicContact stays false;
     * valueOfPublicContact sets it after construction.
     */
    public RawContact(String mFirstName, String mLastName, String mMiddleName, String mHomeEmail, String mHomeEmail2, String mHomeStreet, String mHomeStreet2, String mHomeCity, String mHomeState, String mHomePostalCode, String mHomeCountry, String mHomePhone, String mHomeFax, String mMobilePhone, String mWebSite, String mWebEmail, String mPersonalWebSite, String mCompany, String mWorkEmail, String mWorkEmail2, String mWorkTitle, String mWorkStreet, String mWorkStreet2, String mWorkCity, String mWorkState, String mWorkPostalCode, String mWorkCountry, String mWorkPhone, String mWorkFax, String mWorkMobilePhone, String mWorkWebSite, String mNickname, String mTitle, String mPersonalNote, String mWorkNote, String mSuffix, String mBirthday, String mAvatarUrl, String mAnniversary, String mDepartment, String mManager, String mPersonalIM, String mSpouse, String mSkype, String mWorkIM, String mPager, boolean isDeleted, boolean isDirty, long serverId, long clientId, long revision) {
        super(isDeleted, isDirty, serverId, clientId, revision);
        this.mFirstName = mFirstName;
        this.mLastName = mLastName;
        this.mMiddleName = mMiddleName;
        this.mHomeEmail = mHomeEmail;
        this.mHomeEmail2 = mHomeEmail2;
        this.mHomeStreet = mHomeStreet;
        this.mHomeStreet2 = mHomeStreet2;
        this.mHomeCity = mHomeCity;
        this.mHomeState = mHomeState;
        this.mHomePostalCode = mHomePostalCode;
        this.mHomeCountry = mHomeCountry;
        this.mHomePhone = mHomePhone;
        this.mHomeFax = mHomeFax;
        this.mMobilePhone = mMobilePhone;
        this.mWebSite = mWebSite;
        this.mWebEmail = mWebEmail;
        this.mPersonalWebSite = mPersonalWebSite;
        this.mCompany = mCompany;
        this.mWorkEmail = mWorkEmail;
        this.mWorkEmail2 = mWorkEmail2;
        this.mWorkTitle = mWorkTitle;
        this.mWorkStreet = mWorkStreet;
        this.mWorkStreet2 = mWorkStreet2;
        this.mWorkCity = mWorkCity;
        this.mWorkState = mWorkState;
        this.mWorkPostalCode = mWorkPostalCode;
        this.mWorkCountry = mWorkCountry;
        this.mWorkPhone = mWorkPhone;
        this.mWorkFax = mWorkFax;
        this.mWorkMobilePhone = mWorkMobilePhone;
        this.mWorkWebSite = mWorkWebSite;
        this.mNickname = mNickname;
        this.mTitle = mTitle;
        this.mPersonalNote = mPersonalNote;
        this.mWorkNote = mWorkNote;
        this.mSuffix = mSuffix;
        this.mBirthday = mBirthday;
        this.mAvatarUrl = mAvatarUrl;
        this.mAnniversary = mAnniversary;
        this.mDepartment = mDepartment;
        this.mManager = mManager;
        this.mPersonalIM = mPersonalIM;
        this.mSpouse = mSpouse;
        this.mSkype = mSkype;
        this.mWorkIM = mWorkIM;
        this.mPager = mPager;
    }

    /**
     * Builds a contact from the network ContactItem. With content, it copies each cnt value and
     * converts the two dates. Without content, it returns an all-empty-string contact when the
     * item id is not -1, and null otherwise. Every non-null result carries the item's sync event
     * type.
     */
    public static RawContact valueOf(ContactItem item) {
        final long id = item.getId();
        final long idcl = item.getIdcl();
        final long rev = item.getRev();
        // The item type is narrowed to int before the lookup. Only a Delete type marks the result
        // deleted in this factory.
        final SyncEventType syncEventType = SyncEventType.getByType((int) item.getType());
        final boolean isDeleted = syncEventType == SyncEventType.Delete;
        final boolean isDirty = item.is_dirty();
        // Whether cnt is null decides among the three branches below, together with the id.
        final ContactCnt cnt = item.getCnt();

        if (cnt != null) {
            final String firstName = cnt.getFn();
            final String lastName = cnt.getLn();
            final String middleName = cnt.getMn();
            final String homeEmail = cnt.getHme();
            final String homeEmail2 = cnt.getHme2();
            final String homeStreet = cnt.getHmstr();
            final String homeStreet2 = cnt.getHmstr2();
            final String homeCity = cnt.getHmCt();
            final String homeState = cnt.getHmSt();
            final String homePostalCode = cnt.getHmpc();
            final String homeCountry = cnt.getHmCtr();
            final String homePhone = cnt.getHmph();
            final String mobilePhone = cnt.getMbph();
            final String webSite = cnt.getWebst();
            final String webEmail = cnt.getWebe();
            final String personalWebSite = cnt.getWebstp();
            final String company = cnt.getCmp();
            final String workEmail = cnt.getWE();
            final String workEmail2 = cnt.getWe2();
            final String workTitle = cnt.getWt();
            final String workStreet = cnt.getWStr();
            final String workStreet2 = cnt.getwStr2();
            final String workCity = cnt.getWCt();
            final String workState = cnt.getWSt();
            final String workPostalCode = cnt.getWPc();
            final String workCountry = cnt.getWCtr();
            final String workPhone = cnt.getWPh();
            final String workFax = cnt.getWfax();
            final String workMobilePhone = cnt.getWmbph();
            final String workWebSite = cnt.getWebw();
            final String nickname = cnt.getNick();
            final String title = cnt.getTtl();
            final String personalNote = cnt.getNotep();
            final String workNote = cnt.getNotew();
            String birthday = cnt.getBrt();
            String anniversary = cnt.getAnn();
            final String department = cnt.getDpr();
            final String personalIM = cnt.getPim();
            final String spouse = cnt.getSps();
            final String skype = cnt.getSkp();
            final String workIM = cnt.getWim();
            final String pager = cnt.getPgr();

            if (!TextUtils.isEmpty(birthday)) {
                try {
                    // Incoming dates are read as "MM/dd/yyyy hh:mm:ss a" and reduced to the date
                    // part, e.g. "03/15/1990 12:00:00 AM" becomes "1990-03-15". The AM/PM marker
                    // is matched using US English symbols.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                    java.util.Date date = sdf.parse(birthday);
                    // The output pattern has no time fields, so the hh:mm:ss a part is dropped.
                    // Both formatters use the default time zone, so the calendar day parsed is the
                    // day written.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    birthday = sdf.format(date);
                } catch (ParseException e) {
                    // On a parse failure birthday keeps the text exactly as received.
                    e.printStackTrace();
                }
            }
            // Anniversary gets the same conversion, and the same fallback to the raw text, as
            // birthday.
            if (!TextUtils.isEmpty(anniversary)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                    java.util.Date date = sdf.parse(anniversary);
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    anniversary = sdf.format(date);
                } catch (ParseException e) {
                    // On a parse failure anniversary keeps the text exactly as received.
                    e.printStackTrace();
                }
            }
            final String avatarUrl = cnt.getAvatarurl();

            // Home fax, suffix and manager are not read from cnt in this branch. They are passed
            // as null, so they stay null rather than "".
            RawContact rawContact = new RawContact(firstName, lastName, middleName, homeEmail, homeEmail2, homeStreet, homeStreet2, homeCity,
                    homeState, homePostalCode, homeCountry, homePhone, null, mobilePhone, webSite, webEmail, personalWebSite, company, workEmail, workEmail2, workTitle,
                    workStreet, workStreet2, workCity, workState, workPostalCode, workCountry, workPhone, workFax, workMobilePhone, workWebSite, nickname, title, personalNote,
                    workNote, null, birthday, avatarUrl, anniversary, department, null, personalIM, spouse, skype, workIM, pager,
                    isDeleted, isDirty, id, idcl, rev);

            // The sync type is kept on the entity and is also folded into isDeleted above. Both
            // writers emit it whenever it is not Unknown.
            rawContact.setSyncEventType(syncEventType);

            return rawContact;
        } else if (id != -1) {
            // Content-less item whose id is not -1, including 0 or a negative id. Every text field
            // becomes "" so getters return empty text, not null. Only the ids, revision, flags and
            // sync type carry meaning.
            RawContact rawContact = new RawContact("", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", isDeleted, isDirty, id,
                    idcl, rev);

            rawContact.setSyncEventType(syncEventType);

            return rawContact;
        } else {
            // No content and id -1 leaves nothing to represent, so callers must handle a null
            // result.
            return null;
        }

    }

    /**
     * Builds a tombstone with all text null, isDeleted true and isDirty false. The parameters
     * arrive as client id, server id, revision and are passed to the constructor in server,
     * client, revision order. toJSONObject on the result writes every cnt key as "" plus
     * "is_deleted": true, and adds each id or revision that is above zero.
     */
    public static RawContact createDeletedContact(long clientId, long serverId, long revision) {
        return new RawContact(null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, true, false, serverId, clientId, revision);
    }

    /**
     * Returns a new instance on each call, with all text null and ids and revision -1. The writers
     * therefore emit no "id", "id_cl" or "rev" for it until those values are set.
     */
    public static RawContact getEmptyRawContact() {
        return new RawContact();
    }

    /**
     * Parses a sync JSON object. Any exception, including a missing or non-positive "id" or a date
     * that does not fit the input pattern, is logged and turns the whole result into null.
     */
    @Nullable
    public static RawContact valueOf(JSONObject json) {
        try {
            // A missing or JSON-null "id" becomes -1, so the check below rejects it together with
            // 0 and negative ids. For example, {"id":0} returns null.
            final long id = json.isNull("id") ? -1 : json.getLong("id");

            if (id <= 0) {
                // Thrown only to reach the shared catch below, which logs it and returns null.
                throw new JSONException("JSON contact missing required 'u' or 'id' fields");
            }

            // The remaining numbers are optional. Absent or null gives -1, which both writers
            // treat as unset because they emit these values only when they are above zero.
            final long idcl = (json.isNull("id_cl")) ? -1 : json.getLong("id_cl");
            final long rev = (json.isNull("rev")) ? -1 : json.getLong("rev");
            // type is read as an int. A missing type is looked up as -1, and isDeleted is true
            // only when the lookup yields Delete.
            final int type = json.isNull("type") ? -1 : json.getInt("type");
            final SyncEventType syncEventType = SyncEventType.getByType(type);
            final boolean isDeleted = syncEventType == SyncEventType.Delete;
            // An absent or null is_dirty counts as false. A value getBoolean cannot read as a
            // boolean throws, and the whole parse returns null.
            final boolean isDirty = !json.isNull("is_dirty") && json.getBoolean("is_dirty");

            // Declared without initial values so the compiler checks that both branches below
            // assign every one of them before the constructor call.
            String firstName;
            String lastName;
            String middleName;
            String homeEmail;
            String homeEmail2;
            String homeStreet;
            String homeStreet2;
            String homeCity;
            String homeState;
            String homePostalCode;
            String homeCountry;
            String homePhone;
            String homeFax;
            String mobilePhone;
            String webSite;
            String webEmail;
            String personalWebSite;
            String company;
            String workEmail;
            String workEmail2;
            String workTitle;
            String workStreet;
            String workStreet2;
            String workCity;
            String workState;
            String workPostalCode;
            String workCountry;
            String workPhone;
            String workFax;
            String workMobilePhone;
            String workWebSite;
            String nickname;
            String title;
            String personalNote;
            String workNote;
            String suffix;
            String birthday;
            String avatarUrl;
            String anniversary;
            String department;
            String manager;
            String personalIM;
            String spouse;
            String skype;
            String workIM;
            String pager;

            // optJSONObject returns null when "cnt" is missing or is not an object. That sends
            // parsing to the all-null branch instead of failing.
            final JSONObject cnt = json.optJSONObject("cnt");
            if (null != cnt) {
                // Inside cnt, each key that is absent or JSON null becomes "", so no field from
                // this branch ends up null.
                firstName = cnt.isNull("fn") ? "" : cnt.getString("fn");
                lastName = cnt.isNull("ln") ? "" : cnt.getString("ln");
                middleName = cnt.isNull("mn") ? "" : cnt.getString("mn");
                homeEmail = cnt.isNull("hm_e") ? "" : cnt.getString("hm_e");
                homeEmail2 = cnt.isNull("hm_e2") ? "" : cnt.getString("hm_e2");
                homeStreet = cnt.isNull("hm_str") ? "" : cnt.getString("hm_str");
                homeStreet2 = cnt.isNull("hm_str2") ? "" : cnt.getString("hm_str2");
                homeCity = cnt.isNull("hm_ct") ? "" : cnt.getString("hm_ct");
                homeState = cnt.isNull("hm_st") ? "" : cnt.getString("hm_st");
                homePostalCode = cnt.isNull("hm_pc") ? "" : cnt.getString("hm_pc");
                homeCountry = cnt.isNull("hm_ctr") ? "" : cnt.getString("hm_ctr");
                homePhone = cnt.isNull("hm_ph") ? "" : cnt.getString("hm_ph");
                homeFax = cnt.isNull("hm_fax") ? "" : cnt.getString("hm_fax");
                mobilePhone = cnt.isNull("mb_ph") ? "" : cnt.getString("mb_ph");
                webSite = cnt.isNull("web_st") ? "" : cnt.getString("web_st");
                webEmail = cnt.isNull("web_e") ? "" : cnt.getString("web_e");
                personalWebSite = cnt.isNull("web_stp") ? "" : cnt.getString("web_stp");
                company = cnt.isNull("cmp") ? "" : cnt.getString("cmp");
                workEmail = cnt.isNull("w_e") ? "" : cnt.getString("w_e");
                workEmail2 = cnt.isNull("w_e2") ? "" : cnt.getString("w_e2");
                workTitle = cnt.isNull("w_t") ? "" : cnt.getString("w_t");
                workStreet = cnt.isNull("w_str") ? "" : cnt.getString("w_str");
                workStreet2 = cnt.isNull("w_str2") ? "" : cnt.getString("w_str2");
                workCity = cnt.isNull("w_ct") ? "" : cnt.getString("w_ct");
                workState = cnt.isNull("w_st") ? "" : cnt.getString("w_st");
                workPostalCode = cnt.isNull("w_pc") ? "" : cnt.getString("w_pc");
                workCountry = cnt.isNull("w_ctr") ? "" : cnt.getString("w_ctr");
                workPhone = cnt.isNull("w_ph") ? "" : cnt.getString("w_ph");
                workFax = cnt.isNull("w_fax") ? "" : cnt.getString("w_fax");
                workMobilePhone = cnt.isNull("w_mbph") ? "" : cnt.getString("w_mbph");
                workWebSite = cnt.isNull("web_w") ? "" : cnt.getString("web_w");
                nickname = cnt.isNull("nick") ? "" : cnt.getString("nick");
                title = cnt.isNull("ttl") ? "" : cnt.getString("ttl");
                personalNote = cnt.isNull("note_p") ? "" : cnt.getString("note_p");
                workNote = cnt.isNull("note_w") ? "" : cnt.getString("note_w");
                suffix = cnt.isNull("sff") ? "" : cnt.getString("sff");
                birthday = cnt.isNull("brt") ? "" : cnt.getString("brt");
                if(!TextUtils.isEmpty(birthday)){
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                    // In this factory, a birthday or anniversary that does not match the pattern throws out of
                    // the block. The outer catch then returns null for the whole contact.
                    // valueOf(ContactItem) instead keeps the raw text.
                    java.util.Date date = sdf.parse(birthday);
                    // Only the calendar day survives, because the output pattern has no time
                    // fields.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    birthday = sdf.format(date);
                }
                avatarUrl = cnt.isNull("avatar_url") ? "" : cnt.getString("avatar_url");
                anniversary = cnt.isNull("ann") ? "" : cnt.getString("ann");
                // Anniversary uses the same conversion, so a mismatched anniversary also makes the
                // whole call return null.
                if(!TextUtils.isEmpty(anniversary)){
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                    java.util.Date date = sdf.parse(anniversary);
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    anniversary = sdf.format(date);
                }
                department = cnt.isNull("dpr") ? "" : cnt.getString("dpr");
                manager = cnt.isNull("mng") ? "" : cnt.getString("mng");
                personalIM = cnt.isNull("pim") ? "" : cnt.getString("pim");
                spouse = cnt.isNull("sps") ? "" : cnt.getString("sps");
                skype = cnt.isNull("skp") ? "" : cnt.getString("skp");
                workIM = cnt.isNull("wim") ? "" : cnt.getString("wim");
                pager = cnt.isNull("pgr") ? "" : cnt.getString("pgr");
            } else {
                // Without a cnt object every field is null, unlike the content-less branch of
                // valueOf(ContactItem), which uses "". The ids, revision, flags and type read
                // above still come through.
                firstName = null;
                lastName = null;
                middleName = null;
                homeEmail = null;
                homeEmail2 = null;
                homeStreet = null;
                homeStreet2 = null;
                homeCity = null;
                homeState = null;
                homePostalCode = null;
                homeCountry = null;
                homePhone = null;
                homeFax = null;
                mobilePhone = null;
                webSite = null;
                webEmail = null;
                personalWebSite = null;
                company = null;
                workEmail = null;
                workEmail2 = null;
                workTitle = null;
                workStreet = null;
                workStreet2 = null;
                workCity = null;
                workState = null;
                workPostalCode = null;
                workCountry = null;
                workPhone = null;
                workFax = null;
                workMobilePhone = null;
                workWebSite = null;
                nickname = null;
                title = null;
                personalNote = null;
                workNote = null;
                suffix = null;
                birthday = null;
                avatarUrl = null;
                anniversary = null;
                department = null;
                manager = null;
                personalIM = null;
                spouse = null;
                skype = null;
                workIM = null;
                pager = null;
            }

            // Unlike valueOf(ContactItem), this path fills home fax, suffix and manager from the
            // JSON.
            final RawContact rawContact = new RawContact(firstName, lastName, middleName, homeEmail, homeEmail2, homeStreet, homeStreet2, homeCity,
                    homeState, homePostalCode, homeCountry, homePhone, homeFax, mobilePhone, webSite, webEmail, personalWebSite, company, workEmail, workEmail2, workTitle,
                    workStreet, workStreet2, workCity, workState, workPostalCode, workCountry, workPhone, workFax, workMobilePhone, workWebSite, nickname, title, personalNote,
                    workNote, suffix, birthday, avatarUrl, anniversary, department, manager, personalIM, spouse, skype, workIM, pager,
                    isDeleted, isDirty, id, idcl, rev);

            // Kept for the writers, which emit "type" whenever it is not Unknown.
            rawContact.setSyncEventType(syncEventType);

            return rawContact;
        } catch (Exception e) {
            Log.i(TAG, "Error parsing JSON contact object" + e.toString());
            return null;
        }
    }

    /**
     * Parses a public-contact JSON object keyed by "title" and "mw:" names. It reads no sync
     * metadata: client id and revision are -1, both flags are false and the type is looked up as
     * -1. Any error is logged and gives null.
     */
    @Nullable
    public static RawContact valueOfPublicContact(JSONObject json) {
        try {
            // getString throws when "id" is missing, and the catch turns that into null. The
            // literal "0" returns null at once, without logging.
            if (json.getString("id").equals("0")) {
                return null;
            }

            // An id that is not a positive number, such as "-5", reaches the throw below. A
            // non-numeric id makes getLong throw. Both cases return null.
            final long id = json.isNull("id") ? -1 : json.getLong("id");

            if (id <= 0) {
                throw new JSONException("JSON contact missing required 'u' or 'id' fields");
            }

            final long idcl = -1;
            final long rev = -1;
            final SyncEventType syncEventType = SyncEventType.getByType(-1);
            final boolean isDeleted = false;
            final boolean isDirty = false;

            // -- name group
            String firstName = Utils.parseTitleFirstName(json.getString("title"));
            // Both name parts come from the same "title" string through Utils. A missing "title"
            // throws from either call, and the contact is dropped.
            String lastName = Utils.parseTitleLastName(json.getString("title"));
            // This format has no middle name, so it is kept as "" rather than null.
            final String middleName = "";

            // -- email group
            String homeEmail = json.optString("mw:homeemail", "");
            // With a fallback, optString gives "" for an absent key instead of throwing, so a
            // contact missing some "mw:" keys still parses.
            String homeEmail2 = json.optString("mw:homeemail2", "");

            //Home addresses:
            String homeStreet = json.optString("mw:homestreet", "");
            String homeStreet2 = json.optString("mw:homestreet2", "");
            String homeCity = json.optString("mw:homecity", "");
            String homeState = json.optString("mw:homestate", "");
            String homePostalCode = json.optString("mw:homezip", "");
            String homeCountry = json.optString("mw:homecountry", "");
            String homePhone = json.optString("mw:homephone", "");
            String homeFax = json.optString("mw:homefax", "");
            String mobilePhone = json.optString("mw:mobilephone", "");

            // These fields have no key in this format. They are set to "" so getters return empty
            // text rather than null.
            final String webSite = "";
            final String webEmail = "";
            final String personalWebSite = "";

            String company = json.optString("mw:company", "");
            String workEmail = json.optString("mw:workemail", "");
            // Second work email and work title also have no "mw:" key here.
            String workEmail2 = "";
            String workTitle = "";
            String workStreet = json.optString("mw:workstreet", "");
            String workStreet2 = json.optString("mw:workstreet2", "");
            String workCity = json.optString("mw:workcity", "");
            String workState = json.optString("mw:workstate", "");
            String workPostalCode = json.optString("mw:workzip", "");
            String workCountry = json.optString("mw:workcountry", "");
            String workPhone = json.optString("mw:workphone", "");
            String workFax = json.optString("mw:workfax", "");

            final String workMobilePhone = "";
            final String workWebSite = "";
            final String nickname = "";
            final String title = "";
            final String personalNote = "";
            final String workNote = "";
            final String suffix = "";
            final String birthday = "";
            final String avatarUrl = "";
            final String anniversary = "";
            final String department = "";
            final String manager = "";
            final String personalIM = "";
            final String spouse = "";
            final String skype = "";
            final String workIM = "";
            final String pager = "";

            final RawContact rawContact = new RawContact(firstName, lastName, middleName, homeEmail, homeEmail2, homeStreet, homeStreet2, homeCity,
                    homeState, homePostalCode, homeCountry, homePhone, homeFax, mobilePhone, webSite, webEmail, personalWebSite, company, workEmail, workEmail2, workTitle,
                    workStreet, workStreet2, workCity, workState, workPostalCode, workCountry, workPhone, workFax, workMobilePhone, workWebSite, nickname, title, personalNote,
                    workNote, suffix, birthday, avatarUrl, anniversary, department, manager, personalIM, spouse, skype, workIM, pager,
                    isDeleted, isDirty, id, idcl, rev);

            rawContact.setSyncEventType(syncEventType);
            // Among the factories, only this one sets the flag. Because the flag is transient,
            // instances built by Gson do not carry it.
            rawContact.setIsPublicContact(true);

            return rawContact;
        } catch (Exception e) {
            Log.i(TAG, "Error parsing JSON contact object" + e.toString());
            return null;
        }
    }

    // -- user methods

    public JSONObject toJSONObject() {
        // Builds the sync JSON, with content keys in a nested "cnt" object and metadata at the top
        // level. The cnt keys are the ones valueOf(JSONObject) reads, and null or empty fields are
        // written as "". The method rewrites mBirthday in place when it can parse it, so calling
        // it changes this object. An exception is printed, and the object built so far is
        // returned.
        JSONObject json = new JSONObject(), cnt = new JSONObject();

        try {

            // -- name group
            cnt.put("fn", TextUtils.isEmpty(mFirstName) ? "" : mFirstName);//first
            cnt.put("ln", TextUtils.isEmpty(mLastName) ? "" : mLastName);//last
            cnt.put("mn", TextUtils.isEmpty(mMiddleName) ? "" : mMiddleName);//middle

            // -- email group
            //Home addresses:
            cnt.put("hm_e", TextUtils.isEmpty(mHomeEmail) ? "" : mHomeEmail);//email
            cnt.put("hm_e2", TextUtils.isEmpty(mHomeEmail2) ? "" : mHomeEmail2);//second home email
            cnt.put("hm_str", TextUtils.isEmpty(mHomeStreet) ? "" : mHomeStreet);
            cnt.put("hm_str2", TextUtils.isEmpty(mHomeStreet2) ? "" : mHomeStreet2);
            cnt.put("hm_ct", TextUtils.isEmpty(mHomeCity) ? "" : mHomeCity);
            cnt.put("hm_st", TextUtils.isEmpty(mHomeState) ? "" : mHomeState);
            cnt.put("hm_pc", TextUtils.isEmpty(mHomePostalCode) ? "" : mHomePostalCode);//zip
            cnt.put("hm_ctr", TextUtils.isEmpty(mHomeCountry) ? "" : mHomeCountry);//country
            cnt.put("hm_ph", TextUtils.isEmpty(mHomePhone) ? "" : mHomePhone);//home phone
            cnt.put("hm_fax", TextUtils.isEmpty(mHomeFax) ? "" : mHomeFax);//home fax

            cnt.put("mb_ph", TextUtils.isEmpty(mMobilePhone) ? "" : mMobilePhone);//mobile

            cnt.put("web_st", TextUtils.isEmpty(mWebSite) ? "" : mWebSite);
            cnt.put("web_e", TextUtils.isEmpty(mWebEmail) ? "" : mWebEmail);
            cnt.put("web_stp", TextUtils.isEmpty(mPersonalWebSite) ? "" : mPersonalWebSite);

            //Work addresses:
            cnt.put("cmp", TextUtils.isEmpty(mCompany) ? "" : mCompany);//company

            cnt.put("w_e", TextUtils.isEmpty(mWorkEmail) ? "" : mWorkEmail);//email
            cnt.put("w_e2", TextUtils.isEmpty(mWorkEmail2) ? "" : mWorkEmail2);//second work email
            cnt.put("w_t", TextUtils.isEmpty(mWorkTitle) ? "" : mWorkTitle);
            cnt.put("w_str", TextUtils.isEmpty(mWorkStreet) ? "" : mWorkStreet);
            cnt.put("w_str2", TextUtils.isEmpty(mWorkStreet2) ? "" : mWorkStreet2);
            cnt.put("w_ct", TextUtils.isEmpty(mWorkCity) ? "" : mWorkCity);
            cnt.put("w_st", TextUtils.isEmpty(mWorkState) ? "" : mWorkState);
            cnt.put("w_pc", TextUtils.isEmpty(mWorkPostalCode) ? "" : mWorkPostalCode);
            cnt.put("w_ctr", TextUtils.isEmpty(mWorkCountry) ? "" : mWorkCountry);//country
            cnt.put("w_ph", TextUtils.isEmpty(mWorkPhone) ? "" : mWorkPhone);//landline
            cnt.put("w_fax", TextUtils.isEmpty(mWorkFax) ? "" : mWorkFax);//fax
            cnt.put("w_mbph", TextUtils.isEmpty(mWorkMobilePhone) ? "" : mWorkMobilePhone);//mobile
            cnt.put("web_w", TextUtils.isEmpty(mWorkWebSite) ? "" : mWorkWebSite);//website

            // -- note group
            cnt.put("nick", TextUtils.isEmpty(mNickname) ? "" : mNickname);
            cnt.put("ttl", TextUtils.isEmpty(mTitle) ? "" : mTitle);
            cnt.put("note_p", TextUtils.isEmpty(mPersonalNote) ? "" : mPersonalNote);//notes
            cnt.put("note_w", TextUtils.isEmpty(mWorkNote) ? "" : mWorkNote);//notes

            // -- other group
            cnt.put("sff", TextUtils.isEmpty(mSuffix) ? "" : mSuffix);//name suffix
            Date parsedDate = null;
            if (!TextUtils.isEmpty(mBirthday)) {
                // The first pattern accepts a full "yyyy-MM-dd" birthday, the form the factories
                // store, so a stored value passes through unchanged.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dateFormat.setCalendar(Calendar.getInstance());
                try {
                    parsedDate = dateFormat.parse(mBirthday);//is correct date
                } catch (ParseException e) {
                    // Second attempt, for year-less "--MM-dd" text. The current year is read first
                    // and then replaces the year the parser defaults to. For example, "--07-04"
                    // handled in year Y becomes "Y-07-04".
                    Calendar calendar = Calendar.getInstance();
                    int nowYear = calendar.get(Calendar.YEAR);
                    dateFormat.applyPattern("--MM-dd");
                    // If mBirthday fits neither pattern, the failure is only printed. parsedDate stays
                    // null, and mBirthday is written exactly as stored.
                    try {
                        parsedDate = dateFormat.parse(mBirthday);
                    } catch (ParseException secondParseError) {
                        secondParseError.printStackTrace();
                    }
                    if (parsedDate != null) {
                        calendar.setTime(parsedDate);
                        calendar.set(Calendar.YEAR, nowYear);//set nowYear if have useless format (--mm-dd)
                        parsedDate = calendar.getTime();
                    }
                }
                // The output is "yyyy-MM-dd" whenever a pattern matched. SimpleDateFormat is lenient by default, so an
                // out-of-range input like "2013-02-30" still parses and rolls over to
                // "2013-03-02".
                dateFormat.applyPattern("yyyy-MM-dd");
                if (parsedDate != null) {
                    mBirthday = dateFormat.format(parsedDate);
                }
            }

            // Written after normalization, so the payload carries the rewritten value. The same
            // value stays in mBirthday and passes the first pattern on later calls.
            cnt.put("brt", TextUtils.isEmpty(mBirthday) ? "" : mBirthday);//birthday YYYY-MM-DD
            cnt.put("avatar_url", TextUtils.isEmpty(mAvatarUrl) ? "" : mAvatarUrl);
            // Anniversary is written as stored, with no normalization, unlike in toContactItem.
            cnt.put("ann", TextUtils.isEmpty(mAnniversary) ? "" : mAnniversary);//Ex. 2013-11-11
            cnt.put("dpr", TextUtils.isEmpty(mDepartment) ? "" : mDepartment);
            cnt.put("mng", TextUtils.isEmpty(mManager) ? "" : mManager);
            cnt.put("pim", TextUtils.isEmpty(mPersonalIM) ? "" : mPersonalIM);
            cnt.put("sps", TextUtils.isEmpty(mSpouse) ? "" : mSpouse);//spouse name
            cnt.put("skp", TextUtils.isEmpty(mSkype) ? "" : mSkype);
            cnt.put("wim", TextUtils.isEmpty(mWorkIM) ? "" : mWorkIM);
            cnt.put("pgr", TextUtils.isEmpty(mPager) ? "" : mPager);

            // Metadata keys appear only when set: ids and revision only above zero, so the -1
            // defaults are left out, and each flag only when true. For example, client id 7,
            // server id -1, revision -1 and Unknown type give just "id_cl": 7 beside "cnt".
            if (getRevision() > 0)
                json.put("rev", getRevision());
            if (getServerId() > 0)
                json.put("id", getServerId());
            // type is written using the enum's toString form.
            if (getSyncEventType() != SyncEventType.Unknown)
                json.put("type", getSyncEventType().toString());
            if (getClientId() > 0)
                json.put("id_cl", getClientId());
            if (isDeleted())
                json.put("is_deleted", isDeleted());
            if (isDirty())
                json.put("is_dirty", isDirty());

            // cnt is attached last. If an earlier put threw, the catch skips this line and the
            // returned object has no "cnt".
            json.put("cnt", cnt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds the network request item through ContactCnt setters, with the same empty-string and
     * metadata rules as toJSONObject. Home fax, suffix and manager get no setter call, so they
     * keep whatever ContactCnt holds when new. Birthday and anniversary are both normalized and
     * rewritten in place. Parse failures are caught locally, so the method always returns an item.
     */
    public ContactReqItem toContactItem() {
        final ContactReqItem item = new ContactReqItem();
        final ContactCnt cntItem = new ContactCnt();

        cntItem.setFn(TextUtils.isEmpty(mFirstName) ? "" : mFirstName);//first
        cntItem.setLn(TextUtils.isEmpty(mLastName) ? "" : mLastName);//last
        cntItem.setMn(TextUtils.isEmpty(mMiddleName) ? "" : mMiddleName);//middle

        // -- email group
        cntItem.setHme(TextUtils.isEmpty(mHomeEmail) ? "" : mHomeEmail);//email
        cntItem.setHme2(TextUtils.isEmpty(mHomeEmail2) ? "" : mHomeEmail2);//second home email
        //Home addresses:
        cntItem.setHmstr(TextUtils.isEmpty(mHomeStreet) ? "" : mHomeStreet);//street
        cntItem.setHmstr2(TextUtils.isEmpty(mHomeStreet2) ? "" : mHomeStreet2);//street2
        cntItem.setHmCt(TextUtils.isEmpty(mHomeCity) ? "" : mHomeCity);//city
        cntItem.setHmSt(TextUtils.isEmpty(mHomeState) ? "" : mHomeState);//state/province
        cntItem.setHmpc(TextUtils.isEmpty(mHomePostalCode) ? "" : mHomePostalCode);//zip
        cntItem.setHmCtr(TextUtils.isEmpty(mHomeCountry) ? "" : mHomeCountry);//country
        cntItem.setHmph(TextUtils.isEmpty(mHomePhone) ? "" : mHomePhone);//home phone

        cntItem.setMbph(TextUtils.isEmpty(mMobilePhone) ? "" : mMobilePhone);//mobile

        cntItem.setWebst(TextUtils.isEmpty(mWebSite) ? "" : mWebSite);
        cntItem.setWebe(TextUtils.isEmpty(mWebEmail) ? "" : mWebEmail);
        cntItem.setWebstp(TextUtils.isEmpty(mPersonalWebSite) ? "" : mPersonalWebSite);
        //Work addresses:
        cntItem.setCmp(TextUtils.isEmpty(mCompany) ? "" : mCompany);//company

        cntItem.setWE(TextUtils.isEmpty(mWorkEmail) ? "" : mWorkEmail);//email
        cntItem.setWe2(TextUtils.isEmpty(mWorkEmail2) ? "" : mWorkEmail2);//second work email
        cntItem.setWt(TextUtils.isEmpty(mWorkTitle) ? "" : mWorkTitle);
        cntItem.setwStr(TextUtils.isEmpty(mWorkStreet) ? "" : mWorkStreet);
        cntItem.setwStr2(TextUtils.isEmpty(mWorkStreet2) ? "" : mWorkStreet2);
        cntItem.setWCt(TextUtils.isEmpty(mWorkCity) ? "" : mWorkCity);
        cntItem.setWSt(TextUtils.isEmpty(mWorkState) ? "" : mWorkState);
        cntItem.setWPc(TextUtils.isEmpty(mWorkPostalCode) ? "" : mWorkPostalCode);
        cntItem.setWCtr(TextUtils.isEmpty(mWorkCountry) ? "" : mWorkCountry);//country
        cntItem.setWPh(TextUtils.isEmpty(mWorkPhone) ? "" : mWorkPhone);//landline
        cntItem.setWfax(TextUtils.isEmpty(mWorkFax) ? "" : mWorkFax);//fax
        cntItem.setWmbph(TextUtils.isEmpty(mWorkMobilePhone) ? "" : mWorkMobilePhone);//mobile
        cntItem.setWebw(TextUtils.isEmpty(mWorkWebSite) ? "" : mWorkWebSite);//website

        cntItem.setNick(TextUtils.isEmpty(mNickname) ? "" : mNickname);
        cntItem.setTtl(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        cntItem.setNotep(TextUtils.isEmpty(mPersonalNote) ? "" : mPersonalNote);//notes
        cntItem.setNotew(TextUtils.isEmpty(mWorkNote) ? "" : mWorkNote);//notes

        // Holds the result of the birthday parse attempts. It is reused for the anniversary below
        // after a reset.
        Date parsedDate = null;
        if (!TextUtils.isEmpty(mBirthday)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setCalendar(Calendar.getInstance());
            try {
                parsedDate = dateFormat.parse(mBirthday);//is correct date
            } catch (ParseException e) {
                // Year-less "--MM-dd" text gets the current year, which is read before the parse
                // so it comes from the clock and not from the parsed value.
                Calendar calendar = Calendar.getInstance();
                int nowYear = calendar.get(Calendar.YEAR);
                dateFormat.applyPattern("--MM-dd");
                // Here a failure of the second pattern is only printed. parsedDate stays null, and
                // mBirthday is sent exactly as stored.
                try {
                    parsedDate = dateFormat.parse(mBirthday);
                } catch (ParseException secondParseError) {
                    secondParseError.printStackTrace();
                }
                if (parsedDate != null) {
                    calendar.setTime(parsedDate);
                    calendar.set(Calendar.YEAR, nowYear);//set nowYear if have useless format (--mm-dd)
                    parsedDate = calendar.getTime();
                }
            }
            dateFormat.applyPattern("yyyy-MM-dd");
            // When parsedDate is still null, mBirthday is left as stored and sent unchanged.
            if (parsedDate != null) {
                mBirthday = dateFormat.format(parsedDate);
            }
        }

        cntItem.setBrt(TextUtils.isEmpty(mBirthday) ? "" : mBirthday);//birthday YYYY-MM-DD
        cntItem.setAvatarurl(TextUtils.isEmpty(mAvatarUrl) ? "" : mAvatarUrl);

        // Reset so a birthday date cannot be written into mAnniversary when the anniversary fails
        // both patterns.
        parsedDate = null;
        // The anniversary goes through the same two patterns as the birthday. A stored
        // "yyyy-MM-dd" value comes back unchanged, and "--MM-dd" text gains the current year.
        if (!TextUtils.isEmpty(mAnniversary)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setCalendar(Calendar.getInstance());
            try {
                parsedDate = dateFormat.parse(mAnniversary);//is correct date
            } catch (ParseException e) {
                Calendar calendar = Calendar.getInstance();
                int nowYear = calendar.get(Calendar.YEAR);
                dateFormat.applyPattern("--MM-dd");
                try {
                    parsedDate = dateFormat.parse(mAnniversary);
                } catch (ParseException secondParseError) {
                    secondParseError.printStackTrace();
                }
                if (parsedDate != null) {
                    calendar.setTime(parsedDate);
                    calendar.set(Calendar.YEAR, nowYear);//set nowYear if have useless format (--mm-dd)
                    parsedDate = calendar.getTime();
                }
            }
            dateFormat.applyPattern("yyyy-MM-dd");
            // When parsedDate is still null, mAnniversary is left as stored and sent unchanged.
            if (parsedDate != null) {
                mAnniversary = dateFormat.format(parsedDate);
            }
        }
        cntItem.setAnn(TextUtils.isEmpty(mAnniversary) ? "" : mAnniversary);//Ex. 2013-11-11
        cntItem.setDpr(TextUtils.isEmpty(mDepartment) ? "" : mDepartment);

        cntItem.setPim(TextUtils.isEmpty(mPersonalIM) ? "" : mPersonalIM);
        cntItem.setWim(TextUtils.isEmpty(mWorkIM) ? "" : mWorkIM);
        cntItem.setSkp(TextUtils.isEmpty(mSkype) ? "" : mSkype);
        cntItem.setSps(TextUtils.isEmpty(mSpouse) ? "" : mSpouse);//spouse name
        cntItem.setPgr(TextUtils.isEmpty(mPager) ? "" : mPager);

        // Same rules as in toJSONObject: ids and revision only above zero, type only when not
        // Unknown, flags only when true.
        if (getRevision() > 0)
            item.setRev(getRevision());
        if (getServerId() > 0)
            item.setId(getServerId());
        if (getSyncEventType() != SyncEventType.Unknown)
            item.setType(getSyncEventType().toString());
        if (getClientId() > 0)
            item.setIdcl(getClientId());
        if (isDeleted())
            item.setDeleted(isDeleted());
        if (isDirty())
            item.setIs_dirty(isDirty());

        // Unlike in toJSONObject, the content is always attached, because nothing in this method
        // can skip this step.
        item.setCnt(cntItem);

        return item;
    }

    /**
     * Joins first and last name with one space when both are non-empty; otherwise it returns the
     * non-empty one. With both empty it returns mLastName, which may be null or "". For example,
     * first "A" and last "" gives "A", and first null with last "B" gives "B".
     */
    public String getBestName() {
        String name;

        if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName))
            name = mFirstName + " " + mLastName;
        else if (TextUtils.isEmpty(mFirstName))
            name = mLastName;
        else
            name = mFirstName;

        return name;
    }

    // -- getters
    public boolean isPublicContact() {
        // Set only by valueOfPublicContact or setIsPublicContact. It is transient, and neither
        // writer emits it.
        return mIsPublicContact;
    }

    public String getAnniversary() {
        // May hold "yyyy-MM-dd", raw text left by a failed conversion in valueOf(ContactItem), or
        // a setter value. toContactItem may have rewritten it.
        return mAnniversary;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getBirthday() {
        // Returns the stored value as it is now. A prior toJSONObject or toContactItem call may
        // have rewritten it to "yyyy-MM-dd".
        return mBirthday;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public String getFirstName() {
        // For an instance built by Gson, this holds the whole public "title" rather than a split
        // first name.
        return mFirstName;
    }

    public String getHomeCity() {
        return mHomeCity;
    }

    public String getHomeCountry() {
        return mHomeCountry;
    }

    public String getHomeEmail() {
        return mHomeEmail;
    }

    public String getHomeEmail2() {
        return mHomeEmail2;
    }

    public String getHomeFax() {
        // Null for contacts built by valueOf(ContactItem) with content, since that path does not
        // read home fax.
        return mHomeFax;
    }

    public String getHomePhone() {
        return mHomePhone;
    }

    public String getHomePostalCode() {
        return mHomePostalCode;
    }

    public String getHomeState() {
        return mHomeState;
    }

    public String getHomeStreet() {
        return mHomeStreet;
    }

    public String getHomeStreet2() {
        return mHomeStreet2;
    }

    public String getLastName() {
        // Null for Gson-built instances, since the field is transient.
        return mLastName;
    }

    public String getManager() {
        return mManager;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPager() {
        return mPager;
    }

    public String getPersonalIM() {
        return mPersonalIM;
    }

    public String getPersonalNote() {
        return mPersonalNote;
    }

    public String getPersonalWebSite() {
        return mPersonalWebSite;
    }

    public String getSkype() {
        return mSkype;
    }

    public String getSpouse() {
        return mSpouse;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWebEmail() {
        return mWebEmail;
    }

    public String getWebSite() {
        return mWebSite;
    }

    public String getWorkCity() {
        return mWorkCity;
    }

    public String getWorkCountry() {
        return mWorkCountry;
    }

    public String getWorkEmail() {
        return mWorkEmail;
    }

    public String getWorkEmail2() {
        return mWorkEmail2;
    }

    public String getWorkFax() {
        return mWorkFax;
    }

    public String getWorkIM() {
        return mWorkIM;
    }

    public String getWorkMobilePhone() {
        return mWorkMobilePhone;
    }

    public String getWorkNote() {
        return mWorkNote;
    }

    public String getWorkPhone() {
        return mWorkPhone;
    }

    public String getWorkPostalCode() {
        return mWorkPostalCode;
    }

    public String getWorkState() {
        return mWorkState;
    }

    public String getWorkStreet() {
        return mWorkStreet;
    }

    public String getWorkStreet2() {
        return mWorkStreet2;
    }

    public String getWorkTitle() {
        return mWorkTitle;
    }

    public String getWorkWebSite() {
        return mWorkWebSite;
    }

    // -- setters

    public void setIsPublicContact(boolean isPublicContact){
        // Only isPublicContact reads this flag. No conversion in this class changes its output
        // because of it.
        mIsPublicContact = isPublicContact;
    }

    public void setAnniversary(String anniversary) {
        // Stored as given, with no format check. toContactItem later tries "yyyy-MM-dd" and
        // "--MM-dd" on it.
        mAnniversary = anniversary;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setBirthday(String birthday) {
        // Stored as given. Both writers attempt the two patterns and overwrite it when one
        // matches.
        mBirthday = birthday;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public void setFirstName(String firstName) {
        // Also changes what getBestName returns.
        mFirstName = firstName;
    }

    public void setHomeCity(String homeCity) {
        mHomeCity = homeCity;
    }

    public void setHomeCountry(String homeCountry) {
        mHomeCountry = homeCountry;
    }

    public void setHomeEmail(String homeEmail) {
        mHomeEmail = homeEmail;
    }

    public void setHomeEmail2(String homeEmail2) {
        mHomeEmail2 = homeEmail2;
    }

    public void setHomeFax(String homeFax) {
        // Sent by toJSONObject as "hm_fax". toContactItem does not send it.
        mHomeFax = homeFax;
    }

    public void setHomePhone(String homePhone) {
        mHomePhone = homePhone;
    }

    public void setHomePostalCode(String homePostalCode) {
        mHomePostalCode = homePostalCode;
    }

    public void setHomeState(String homeState) {
        mHomeState = homeState;
    }

    public void setHomeStreet(String homeStreet) {
        mHomeStreet = homeStreet;
    }

    public void setHomeStreet2(String homeStreet2) {
        mHomeStreet2 = homeStreet2;
    }

    public void setLastName(String lastName) {
        // Also changes what getBestName returns. getBestName falls back to this value when the
        // first name is empty.
        mLastName = lastName;
    }

    public void setManager(String manager) {
        // Written as "mng" by toJSONObject only. toContactItem does not send it.
        mManager = manager;
    }

    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    public void setMobilePhone(String mobilePhone) {
        mMobilePhone = mobilePhone;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setPager(String pager) {
        mPager = pager;
    }

    public void setPersonalIM(String personalIM) {
        mPersonalIM = personalIM;
    }

    public void setPersonalNote(String personalNote) {
        mPersonalNote = personalNote;
    }

    public void setPersonalWebSite(String personalWebSite) {
        mPersonalWebSite = personalWebSite;
    }

    public void setSkype(String skype) {
        mSkype = skype;
    }

    public void setSpouse(String spouse) {
        mSpouse = spouse;
    }

    public void setSuffix(String suffix) {
        // Written as "sff" by toJSONObject only. toContactItem does not send it.
        mSuffix = suffix;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setWebEmail(String webEmail) {
        mWebEmail = webEmail;
    }

    public void setWebSite(String webSite) {
        mWebSite = webSite;
    }

    public void setWorkCity(String workCity) {
        mWorkCity = workCity;
    }

    public void setWorkCountry(String workCountry) {
        mWorkCountry = workCountry;
    }

    public void setWorkEmail(String workEmail) {
        mWorkEmail = workEmail;
    }

    public void setWorkEmail2(String workEmail2) {
        mWorkEmail2 = workEmail2;
    }

    public void setWorkFax(String workFax) {
        mWorkFax = workFax;
    }

    public void setWorkIM(String workIM) {
        mWorkIM = workIM;
    }

    public void setWorkMobilePhone(String workMobilePhone) {
        mWorkMobilePhone = workMobilePhone;
    }

    public void setWorkNote(String workNote) {
        mWorkNote = workNote;
    }

    public void setWorkPhone(String workPhone) {
        mWorkPhone = workPhone;
    }

    public void setWorkPostalCode(String workPostalCode) {
        mWorkPostalCode = workPostalCode;
    }

    public void setWorkState(String workState) {
        mWorkState = workState;
    }

    public void setWorkStreet(String workStreet) {
        mWorkStreet = workStreet;
    }

    public void setWorkStreet2(String workStreet2) {
        mWorkStreet2 = workStreet2;
    }

    public void setWorkTitle(String workTitle) {
        mWorkTitle = workTitle;
    }

    public void setWorkWebSite(String workWebSite) {
        // Sent as "web_w" by toJSONObject and through setWebw by toContactItem.
        mWorkWebSite = workWebSite;
    }

}
