/*
 * Holds one contact record as flat fields: two ids, three free-text date-like fields, names, three
 * emails, four phones, two websites, a job title, a company, home and work addresses with fax, and
 * an avatar colour int. A Contact is built empty, from a contact id alone, from every value at
 * once, or from the current row of a database cursor, and it can be reset later with
 * initEmptyUserContact. It overrides serialize and deserialize from Entity to turn the record into
 * JSON text and back. The JSON keys are the column names from DBConstants.ContactsFields, so JSON
 * keys and database columns share their names. The issued field is neither written to nor read
 * from JSON, nor read from the cursor.
 */
package com.norlatra.Model;

import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.DBConstants.ContactsFields;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Contact extends Entity {
	
	/**
	 * -1 marks an id that was never given. The no-argument constructor and the Cursor constructor
	 * leave both ids at -1, and Contact(long) leaves MemberId at -1. initEmptyUserContact sets
	 * both ids to 0 instead.
	 */
	private long MemberId = -1, ContactID = -1;
	/**
	 * Text fields start as "", so getters on a freshly built object never return null. A null can
	 * only come in through a constructor argument, a setter, a cursor column read by the Cursor
	 * constructor, or a key that deserialize finds missing.
	 */
	private String issued="", updated = "", CreateDate = "", FirstName = "",
			LastName = "", Nickname = "", Homeemail1 = "", Homeemail2 = "",
			Workemail = "",
			Homephone = "", Workphone = "", PersonalMobilePhone = "",
			WorkMobilePhone = "", PersonalWebsite = "", WorkWebsite = "",
			JobTitle = "", Company = "",

			// Home street address
			Homestreet1 = "", Homestreet2 = "", Homecity = "", Homestate = "",
			Homezip = "", Homecountry = "", Homefax = "",

			// Work Street Address
			Workstreet1 = "", Workstreet2 = "", Workcity = "", Workstate = "",
			Workzip = "", Workcountry = "", Workfax = "";
	/**
	 * Unlike the text fields, the JSON form requires this value. deserialize reads it with getInt,
	 * which throws when the key is absent.
	 */
	private int AvatarColor = 0;

	/**
	 * Every field keeps its declared default, so both ids are -1 and all text is "" until setters,
	 * deserialize or initEmptyUserContact fill them in.
	 */
	public Contact() {
		super();

	}
	
	/**
	 * Only the contact id is set. MemberId stays -1 and every text field stays "".
	 */
	public Contact(long contactID) {
		super();
		this.ContactID = contactID;
	}
	
	/**
	 * Each argument is copied into its field unchanged and unchecked, so a null argument becomes a
	 * null field that serialize later leaves out. Many String parameters follow one another, so
	 * swapping two of them still compiles and silently stores values in the wrong fields. This
	 * constructor and setIssued are the only ways to give issued a value other than "".
	 */
	public Contact(long _memberId, long _contactId, String _issued,String _updated, String _createDate, 
			String _contactFname,
			String _contactLname, String _contactNickname,
			String _contactHomeEmail1, String _contactHomeEmail2,
			String _contactWorkEmail, int _avatarColor, String _contactHomePhone,
			String _contactWorkPhone, String _contactPersonalMobilePhone,
			String _contactWorkMobilePhone, String _contactPersonalWebiste,
			String _contactWorkWebsite, String _contactJobTitle,
			String _contactCompany, String _contactHomeStreet1,
			String _contactHomeStreet2, String _contactHomeCity,
			String _contactHomState, String _contactHomeZip,
			String _contactHomeCountry, String _contactHomeFax,
			String _contactWorkStreet1, String _contactWorkStreet2,
			String _contactWorkCity, String _contactWorkState,
			String _contactWorkZip, String _contactWorkCountry,
			String _contactWorkFax) {
		this.MemberId = _memberId;
		this.ContactID = _contactId;
		this.issued = _issued;
		this.updated = _updated;
		this.CreateDate = _createDate;
		this.FirstName = _contactFname;
		this.LastName = _contactLname;
		this.Nickname = _contactNickname;
		this.Homeemail1 = _contactHomeEmail1;
		this.Homeemail2 = _contactHomeEmail2;
		this.Workemail = _contactWorkEmail;
		this.AvatarColor = _avatarColor;
		this.Homephone = _contactHomePhone;
		this.Workphone = _contactWorkPhone;
		this.PersonalMobilePhone = _contactPersonalMobilePhone;
		this.WorkMobilePhone = _contactWorkMobilePhone;
		this.PersonalWebsite = _contactPersonalWebiste;
		this.WorkWebsite = _contactWorkWebsite;
		this.JobTitle = _contactJobTitle;
		this.Company = _contactCompany;
		this.Homestreet1 = _contactHomeStreet1;
		this.Homestreet2 = _contactHomeStreet2;
		this.Homecity = _contactHomeCity;
		this.Homestate = _contactHomState;
		this.Homezip = _contactHomeZip;
		this.Homecountry = _contactHomeCountry;
		this.Homefax = _contactHomeFax;
		this.Workstreet1 = _contactWorkStreet1;
		this.Workstreet2 = _contactWorkStreet2;
		this.Workcity = _contactWorkCity;
		this.Workstate = _contactWorkState;
		this.Workzip = _contactWorkZip;
		this.Workcountry = _contactWorkCountry;
		this.Workfax = _contactWorkFax;
	}
	
	/**
	 * Reads the row the cursor is currently on, so the caller must have moved the cursor onto a
	 * row first. The cursor is neither moved nor closed here. Each column index comes from the
	 * field's getOrdinal(), so the query's column order must match those ordinals. MemberId,
	 * ContactID, issued, updated and CreateDate are not read and keep -1, -1, "", "" and "".
	 */
	public Contact(Cursor contactCursor) {
		this.FirstName = contactCursor.getString(DBConstants.ContactsFields.FirstName.getOrdinal());
		this.LastName = contactCursor.getString(DBConstants.ContactsFields.LastName.getOrdinal());
		this.Nickname = contactCursor.getString(DBConstants.ContactsFields.Nickname.getOrdinal());
		this.Homeemail1 = contactCursor.getString(DBConstants.ContactsFields.Homeemail1.getOrdinal());
		this.Homeemail2 = contactCursor.getString(DBConstants.ContactsFields.Homeemail2.getOrdinal());
		this.Workemail = contactCursor.getString(DBConstants.ContactsFields.Workemail.getOrdinal());
		// Avatar colour is the one column read as an int. All the others are read with getString
		// and may come back null for an empty column.
		this.AvatarColor = contactCursor.getInt(DBConstants.ContactsFields.AvatarColor.getOrdinal());
		this.Homephone = contactCursor.getString(DBConstants.ContactsFields.Homephone.getOrdinal());
		this.Workphone = contactCursor.getString(DBConstants.ContactsFields.Workphone.getOrdinal());
		this.PersonalMobilePhone = contactCursor.getString(DBConstants.ContactsFields.PersonalMobilePhone.getOrdinal());
		this.WorkMobilePhone = contactCursor.getString(DBConstants.ContactsFields.WorkMobilePhone.getOrdinal());
		this.PersonalWebsite = contactCursor.getString(DBConstants.ContactsFields.PersonalWebsite.getOrdinal());
		this.WorkWebsite = contactCursor.getString(DBConstants.ContactsFields.WorkWebsite.getOrdinal());
		this.JobTitle = contactCursor.getString(DBConstants.ContactsFields.JobTitle.getOrdinal());
		this.Company = contactCursor.getString(DBConstants.ContactsFields.Company.getOrdinal());
		this.Homestreet1 = contactCursor.getString(DBConstants.ContactsFields.Homestreet1.getOrdinal());
		this.Homestreet2 = contactCursor.getString(DBConstants.ContactsFields.Homestreet2.getOrdinal());
		this.Homecity = contactCursor.getString(DBConstants.ContactsFields.Homecity.getOrdinal());
		this.Homestate = contactCursor.getString(DBConstants.ContactsFields.Homestate.getOrdinal());
		this.Homezip = contactCursor.getString(DBConstants.ContactsFields.Homezip.getOrdinal());
		this.Homecountry = contactCursor.getString(DBConstants.ContactsFields.Homecountry.getOrdinal());
		this.Homefax = contactCursor.getString(DBConstants.ContactsFields.Homefax.getOrdinal());
		this.Workstreet1 = contactCursor.getString(DBConstants.ContactsFields.Workstreet1.getOrdinal());
		this.Workstreet2 = contactCursor.getString(DBConstants.ContactsFields.Workstreet2.getOrdinal());
		this.Workcity = contactCursor.getString(DBConstants.ContactsFields.Workcity.getOrdinal());
		this.Workstate = contactCursor.getString(DBConstants.ContactsFields.Workstate.getOrdinal());
		this.Workzip = contactCursor.getString(DBConstants.ContactsFields.Workzip.getOrdinal());
		this.Workcountry = contactCursor.getString(DBConstants.ContactsFields.Workcountry.getOrdinal());
		this.Workfax = contactCursor.getString(DBConstants.ContactsFields.Workfax.getOrdinal());
	}

	/**
	 * If the text does not parse, the error is only printed and the object is left as it was, with
	 * no signal to the caller. Fields are then set in the order below. A missing text key sets its
	 * field to null, matching serialize, which omits null fields. A missing or mistyped id or
	 * avatar colour key throws, so fields set before it hold new values while later ones keep old
	 * values. issued is not part of the JSON form and never changes here.
	 */
	@Override
	public void deserialize(String serializedContact) {
		// Parses the whole string as one JSON object. Text that is not an object ends up in the
		// first catch.
		JSONTokener parser = new JSONTokener(serializedContact);
		JSONObject contactJSONObj = null;
		try {
			contactJSONObj = new JSONObject(parser);
		} catch (JSONException e) {
			// The parse error is swallowed here; the null check below is what keeps the object
			// unchanged.
			e.printStackTrace();
		}
		if (contactJSONObj != null) {
			try {
				// The ids are read first and with getLong, which throws when a key is missing or
				// not a number. If the member id key is absent, nothing at all changes. If only
				// the contact id key is absent, the member id has already been overwritten and
				// everything else keeps its old value.
				setMemberId(contactJSONObj.getLong(ContactsFields.MemberId
						.getColumnName()));
				setContactID(contactJSONObj.getLong(ContactsFields.ContactID
						.getColumnName()));
				// A null fallback means a missing key clears the field to null rather than to "".
				setUpdated(contactJSONObj.optString(ContactsFields.Updated
						.getColumnName(), null));
				setCreateDate(contactJSONObj.optString(ContactsFields.CreateDate
						.getColumnName(), null));
				setFirstName(contactJSONObj.optString(ContactsFields.FirstName
						.getColumnName(), null));
				setLastName(contactJSONObj.optString(ContactsFields.LastName
						.getColumnName(), null));
				setNickname(contactJSONObj.optString(ContactsFields.Nickname
						.getColumnName(), null));
				setHomeemail1(contactJSONObj.optString(ContactsFields.Homeemail1
						.getColumnName(), null));
				setHomeemail2(contactJSONObj.optString(ContactsFields.Homeemail2
						.getColumnName(), null));
				setWorkemail(contactJSONObj.optString(ContactsFields.Workemail
						.getColumnName(), null));
				// Example of a partial update: if the avatar colour key is missing, the ids,
				// updated, create date, names and the three emails already hold the new values,
				// while the phones, websites, job, company and both addresses keep the old ones.
				setAvatarColor(contactJSONObj.getInt(ContactsFields.AvatarColor
						.getColumnName()));
				setHomephone(contactJSONObj.optString(ContactsFields.Homephone
						.getColumnName(), null));
				setWorkphone(contactJSONObj.optString(ContactsFields.Workphone
						.getColumnName(), null));
				setPersonalMobilePhone(contactJSONObj
						.optString(ContactsFields.PersonalMobilePhone
								.getColumnName(), null));
				setWorkMobilePhone(contactJSONObj
						.optString(ContactsFields.WorkMobilePhone
								.getColumnName(), null));
				setPersonalWebsite(contactJSONObj
						.optString(ContactsFields.PersonalWebsite
								.getColumnName(), null));
				setWorkWebsite(contactJSONObj
						.optString(ContactsFields.WorkWebsite.getColumnName(), null));
				setJobTitle(contactJSONObj.optString(ContactsFields.JobTitle
						.getColumnName(), null));
				setCompany(contactJSONObj
						.optString(ContactsFields.Company.getColumnName(), null));
				setHomestreet1(contactJSONObj.optString(ContactsFields.Homestreet1
						.getColumnName(), null));
				setHomestreet2(contactJSONObj.optString(ContactsFields.Homestreet2
						.getColumnName(), null));
				setHomecity(contactJSONObj.optString(ContactsFields.Homecity
						.getColumnName(), null));
				setHomestate(contactJSONObj.optString(ContactsFields.Homestate
						.getColumnName(), null));
				setHomezip(contactJSONObj.optString(ContactsFields.Homezip
						.getColumnName(), null));
				setHomecountry(contactJSONObj.optString(ContactsFields.Homecountry
						.getColumnName(), null));
				setHomefax(contactJSONObj.optString(ContactsFields.Homefax
						.getColumnName(), null));
				setWorkstreet1(contactJSONObj.optString(ContactsFields.Workstreet1
						.getColumnName(), null));
				setWorkstreet2(contactJSONObj.optString(ContactsFields.Workstreet2
						.getColumnName(), null));
				setWorkcity(contactJSONObj.optString(ContactsFields.Workcity
						.getColumnName(), null));
				setWorkstate(contactJSONObj.optString(ContactsFields.Workstate
						.getColumnName(), null));
				setWorkzip(contactJSONObj.optString(ContactsFields.Workzip
						.getColumnName(), null));
				setWorkcountry(contactJSONObj
						.optString(ContactsFields.Workcountry.getColumnName(), null));
				setWorkfax(contactJSONObj.optString(ContactsFields.Workfax
						.getColumnName(), null));

			} catch (JSONException e) {
				// Any read failure stops the remaining setters and is only printed, never
				// rethrown.
				e.printStackTrace();
			}
		}
	}

	public int getAvatarColor() {
		return AvatarColor;
	}
	
	public String getCompany() {
		return Company;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Long getContactID() {
		return ContactID;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getFirstName() {
		return FirstName;
	}
	
	public String getHomecity() {
		return Homecity;
	}

	public String getHomecountry() {
		return Homecountry;
	}

	public String getHomeemail1() {
		return Homeemail1;
	}
	

	public String getHomeemail2() {
		return Homeemail2;
	}
	
	public String getHomefax() {
		return Homefax;
	}

	public String getHomephone() {
		return Homephone;
	}

	public String getHomestate() {
		return Homestate;
	}

	public String getHomestreet1() {
		return Homestreet1;
	}

	public String getHomestreet2() {
		return Homestreet2;
	}

	public String getHomezip() {
		return Homezip;
	}
	
	/**
	 * Only the full constructor, setIssued and initEmptyUserContact change this value, because the
	 * JSON and cursor paths skip it.
	 */
	public String getIssued() {
		return issued;
	}

	public String getJobTitle() {
		return JobTitle;
	}


	public String getLastName() {
		return LastName;
	}

	/**
	 * Returns a primitive long, whereas getContactID returns a boxed Long.
	 */
	public long getMemberId() {
		return MemberId;
	}

	public String getNickname() {
		return Nickname;
	}
	
	public String getPersonalMobilePhone() {
		return PersonalMobilePhone;
	}

	public String getPersonalWebsite() {
		return PersonalWebsite;
	}

	public String getUpdated() {
		return updated;
	}
	
	public String getWorkcity() {
		return Workcity;
	}

	public String getWorkcountry() {
		return Workcountry;
	}

	public String getWorkemail() {
		return Workemail;
	}

	public String getWorkfax() {
		return Workfax;
	}

	public String getWorkMobilePhone() {
		return WorkMobilePhone;
	}
	
	public String getWorkphone() {
		return Workphone;
	}

	public String getWorkstate() {
		return Workstate;
	}

	public String getWorkstreet1() {
		return Workstreet1;
	}

	public String getWorkstreet2() {
		return Workstreet2;
	}

	public String getWorkWebsite() {
		return WorkWebsite;
	}

	public String getWorkzip() {
		return Workzip;
	}

	/**
	 * Resets every field, including issued, which deserialize never touches. Text becomes "" and
	 * the avatar colour becomes 0. Both ids become 0, not the -1 the constructors use, so a reset
	 * contact can be told apart from a freshly built one by its ids.
	 */
	public void initEmptyUserContact() {
		MemberId = 0;
		ContactID = 0;
		this.issued="";
		this.updated = "";
		this.CreateDate = "";
		this.FirstName = "";
		this.LastName = "";
		this.Nickname = "";
		this.Homeemail1 = "";
		this.Homeemail2 = "";
		this.Workemail = "";
		this.Homephone = "";
		this.Workphone = "";
		this.PersonalMobilePhone = "";
		this.WorkMobilePhone = "";
		this.PersonalWebsite = "";
		this.WorkWebsite = "";
		this.JobTitle = "";
		this.Company = "";

		// Home street address
		this.Homestreet1 = "";
		this.Homestreet2 = "";
		this.Homecity = "";
		this.Homestate = "";
		this.Homezip = "";
		this.Homecountry = "";
		this.Homefax = "";

		// Work Street Address
		this.Workstreet1 = "";
		this.Workstreet2 = "";
		this.Workcity = "";
		this.Workstate = "";
		this.Workzip = "";
		this.Workcountry = "";
		this.Workfax = "";
		this.AvatarColor = 0;
	}

	/**
	 * Writes the same keys that deserialize reads, still without issued. JSONObject.put with a
	 * null value removes the key. A null field, which the Cursor constructor can leave behind, is
	 * therefore missing from the output, and deserialize of that output sets that field back to
	 * null.
	 */
	@Override
	public String serialize() {
		JSONObject contactJSONObj = null;
		try {
			// Keys are written in the same order deserialize reads them, with the avatar colour
			// between the work email and the home phone.
			contactJSONObj = new JSONObject();
			// The member id is written as a long even when it is the -1 default, so deserialize
			// can read it back with getLong.
			contactJSONObj.put(ContactsFields.MemberId.getColumnName(),
					getMemberId());
			// getContactID returns a Long, so this put takes the Object overload. Because that
			// value is never null, the key is always present.
			contactJSONObj.put(ContactsFields.ContactID.getColumnName(),
					getContactID());
			contactJSONObj.put(ContactsFields.Updated.getColumnName(),
					getUpdated());
			contactJSONObj.put(ContactsFields.CreateDate.getColumnName(),
					getCreateDate());
			contactJSONObj.put(ContactsFields.FirstName.getColumnName(),
					getFirstName());
			contactJSONObj.put(ContactsFields.LastName.getColumnName(),
					getLastName());
			contactJSONObj.put(ContactsFields.Nickname.getColumnName(),
					getNickname());
			contactJSONObj.put(ContactsFields.Homeemail1.getColumnName(),
					getHomeemail1());
			contactJSONObj.put(ContactsFields.Homeemail2.getColumnName(),
					getHomeemail2());
			contactJSONObj.put(ContactsFields.Workemail.getColumnName(),
					getWorkemail());
			// Written as an int, so the getInt in deserialize finds it on the round trip.
			contactJSONObj.put(ContactsFields.AvatarColor.getColumnName(),
					getAvatarColor());
			contactJSONObj.put(ContactsFields.Homephone.getColumnName(),
					getHomephone());
			contactJSONObj.put(ContactsFields.Workphone.getColumnName(),
					getWorkphone());
			contactJSONObj.put(ContactsFields.PersonalMobilePhone.getColumnName(),
					getPersonalMobilePhone());
			contactJSONObj.put(ContactsFields.WorkMobilePhone.getColumnName(),
					getWorkMobilePhone());
			contactJSONObj.put(ContactsFields.PersonalWebsite.getColumnName(),
					getPersonalWebsite());
			contactJSONObj.put(ContactsFields.WorkWebsite.getColumnName(),
					getWorkWebsite());
			contactJSONObj.put(ContactsFields.JobTitle.getColumnName(),
					getJobTitle());
			contactJSONObj.put(ContactsFields.Company.getColumnName(),
					getCompany());
			contactJSONObj.put(ContactsFields.Homestreet1.getColumnName(),
					getHomestreet1());
			contactJSONObj.put(ContactsFields.Homestreet2.getColumnName(),
					getHomestreet2());
			contactJSONObj.put(ContactsFields.Homecity.getColumnName(),
					getHomecity());
			contactJSONObj.put(ContactsFields.Homestate.getColumnName(),
					getHomestate());
			contactJSONObj.put(ContactsFields.Homezip.getColumnName(),
					getHomezip());
			contactJSONObj.put(ContactsFields.Homecountry.getColumnName(),
					getHomecountry());
			contactJSONObj.put(ContactsFields.Homefax.getColumnName(),
					getHomefax());
			contactJSONObj.put(ContactsFields.Workstreet1.getColumnName(),
					getWorkstreet1());
			contactJSONObj.put(ContactsFields.Workstreet2.getColumnName(),
					getWorkstreet2());
			contactJSONObj.put(ContactsFields.Workcity.getColumnName(),
					getWorkcity());
			contactJSONObj.put(ContactsFields.Workstate.getColumnName(),
					getWorkstate());
			contactJSONObj.put(ContactsFields.Workzip.getColumnName(),
					getWorkzip());
			contactJSONObj.put(ContactsFields.Workcountry.getColumnName(),
					getWorkcountry());
			contactJSONObj.put(ContactsFields.Workfax.getColumnName(),
					getWorkfax());
		} catch (JSONException e) {
			e.printStackTrace();
			// Dropping the partly filled object makes a failure return "" instead of JSON with
			// only some keys.
			contactJSONObj = null;
		}
		// Example: new Contact(5L).serialize() gives an object with member id -1, contact id 5,
		// avatar colour 0 and "" under every text key. No field of that object is null, so no key
		// is dropped, and deserialize of that text restores the same values except issued.
		return (contactJSONObj != null) ? contactJSONObj.toString() : "";
	}

	/**
	 * Every setter stores its argument as given, null included, with no checks. A null text field
	 * then disappears from serialize output.
	 */
	public void setAvatarColor(int avatarColor) {
		AvatarColor = avatarColor;
	}

	public void setCompany(String company) {
		Company = company;
	}
	
	/**
	 * The Long argument is unboxed into the long field, so it must not be null.
	 */
	public void setContactID(Long contactID) {
		ContactID = contactID;
	}
	

	
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public void setHomecity(String homecity) {
		Homecity = homecity;
	}

	public void setHomecountry(String homecountry) {
		Homecountry = homecountry;
	}
	
	public void setHomeemail1(String homeemail1) {
		Homeemail1 = homeemail1;
	}
	
	public void setHomeemail2(String homeemail2) {
		Homeemail2 = homeemail2;
	}
	
	public void setHomefax(String homefax) {
		Homefax = homefax;
	}
	
	public void setHomephone(String homephone) {
		Homephone = homephone;
	}

	public void setHomestate(String homestate) {
		Homestate = homestate;
	}

	public void setHomestreet1(String homestreet1) {
		Homestreet1 = homestreet1;
	}

	public void setHomestreet2(String homestreet2) {
		Homestreet2 = homestreet2;
	}

	public void setHomezip(String homezip) {
		Homezip = homezip;
	}

	/**
	 * The only setter whose field does not survive a serialize and deserialize round trip.
	 */
	public void setIssued(String issued) {
		this.issued = issued;
	}

	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		LastName = lastName;
	}

	/**
	 * @param memberId
	 *            the memberId to set
	 */
	public void setMemberId(long memberId) {
		MemberId = memberId;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public void setPersonalMobilePhone(String personalMobilePhone) {
		PersonalMobilePhone = personalMobilePhone;
	}
	public void setPersonalWebsite(String personalWebiste) {
		PersonalWebsite = personalWebiste;
	}


	/**
	 * Unlike issued, this value is written by serialize and read back by deserialize.
	 */
	public void setUpdated(String updated) {
		this.updated = updated;
	}
	public void setWorkcity(String workcity) {
		Workcity = workcity;
	}

	public void setWorkcountry(String workcountry) {
		Workcountry = workcountry;
	}
	public void setWorkemail(String workemail) {
		Workemail = workemail;
	}
	public void setWorkfax(String workfax) {
		Workfax = workfax;
	}
	public void setWorkMobilePhone(String workMobilePhone) {
		WorkMobilePhone = workMobilePhone;
	}
	public void setWorkphone(String workphone) {
		Workphone = workphone;
	}

	public void setWorkstate(String workstate) {
		Workstate = workstate;
	}

	public void setWorkstreet1(String workstreet1) {
		Workstreet1 = workstreet1;
	}

	public void setWorkstreet2(String workstreet2) {
		Workstreet2 = workstreet2;
	}

	public void setWorkWebsite(String workWebsite) {
		WorkWebsite = workWebsite;
	}

	public void setWorkzip(String workzip) {
		Workzip = workzip;
	}
	

}
