/*
 * Holds one e-mail alias record and converts it to and from a JSON string. The Gson annotations
 * map fields to keys such as "mw:aliasAddress", but deserialize() and serialize() use the column
 * names from DBConstants.EmailAliasesFields instead, so the two paths produce different key sets.
 * UserMemberId is transient, so Gson skips it, but the hand-written methods still carry it. Both
 * conversion methods go through the public getters and setters, so any logic added to those also
 * runs during conversion.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class EmailAlias extends Entity {

	@Expose
	@SerializedName("id")
	private long AliasId;
	@Expose
	@SerializedName("issued")
	private String Issued;
	@Expose
	@SerializedName("mw:aliasAddress")
	private String AliasAddress;
	@Expose
	@SerializedName("mw:aliasMemberID")
	private long AliasMemberId;
	@Expose
	@SerializedName("mw:aliasName")
	private String AliasName;
	@Expose
	@SerializedName("mw:replyToAddress")
	private String ReplyToAddress;
	@Expose
	@SerializedName("mw:replyToName")
	private String ReplyToName;
	@Expose
	@SerializedName("updated")
	private String Updated;
	
	/**
	 * Transient keeps Gson from reading or writing this field. serialize() and deserialize() still
	 * include it under the UserMemberId column name.
	 */
	private transient long UserMemberId;

	/**
	 * Constructor with out any Arguments
	 */

	public EmailAlias() {
		super();
		// A value of -1 marks an id that has not been assigned. Strings start empty rather than
		// null, so serialize() writes "" for each one instead of dropping the key, which org.json
		// does when it is given a null value.
		this.AliasId = -1;
		this.UserMemberId = -1;
		this.AliasMemberId = -1;
		this.AliasName = "";
		this.AliasAddress = "";
		this.ReplyToName = "";
		this.ReplyToAddress = "";
		this.Issued = "";
		this.Updated = "";
	}
	
	/**
	 * Each argument is stored as given, with no null checks. A null string stays null, serialize()
	 * then leaves that key out, and deserialize() of that output fails at the missing key.
	 */
	public EmailAlias(long AliasId, long UserMemberId, long AliasMemberId, String AliasName,String AliasAddress,String ReplyToName,String ReplyToAddress,String Issued, String Updated) {
		super();
		this.AliasId = AliasId;
		this.UserMemberId = UserMemberId;
		this.AliasMemberId = AliasMemberId;
		this.AliasName = AliasName;
		this.AliasAddress = AliasAddress;
		this.ReplyToName = ReplyToName;
		this.ReplyToAddress = ReplyToAddress;
		this.Issued = Issued;
		this.Updated = Updated;
	}
	
	/**
	 * This method will deserialize the EmailAlias Object
	 * 
	 * @param strJson
	 *            is String Object
	 * @return No Return Value
	 */
	@Override
	public void deserialize(String strJson) {
		// If strJson is not valid JSON, the stack trace is printed, jsonObject stays null and the
		// object keeps all its current values.
		JSONObject jsonObject = null;
		try {
			JSONTokener tokener = new JSONTokener(strJson);
			jsonObject = new JSONObject(tokener);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			try {
				
				// Keys are read in this order, and the first missing or mistyped key throws at
				// once. Fields set before that key keep their new values and later fields keep
				// their old ones; for example, input with AliasId and UserMemberId but no
				// AliasMemberId updates only those two fields.
				setAliasId(jsonObject.getLong(DBConstants.EmailAliasesFields.AliasId.getColumnName()));
				setUserMemberId(jsonObject.getLong(DBConstants.EmailAliasesFields.UserMemberId.getColumnName()));
				setAliasMemberId(jsonObject.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName()));
				setAliasName(jsonObject.getString(DBConstants.EmailAliasesFields.AliasName.getColumnName()));
				setAliasName(jsonObject.getString(DBConstants.EmailAliasesFields.AliasName.getColumnName()));
				
				setAliasAddress(jsonObject.getString(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()));
				
				setReplyToName(jsonObject.getString(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()));
				setReplyToAddress(jsonObject.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()));
				setIssued(jsonObject.getString(DBConstants.EmailAliasesFields.Issued.getColumnName()));
				setUpdated(jsonObject.getString(DBConstants.EmailAliasesFields.Updated.getColumnName()));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	public String getAliasAddress() {
		return AliasAddress;
	}

	public long getAliasId() {
		return AliasId;
	}

	public long getAliasMemberId() {
		return AliasMemberId;
	}

	public String getAliasName() {
		return AliasName;
	}

	public String getIssued() {
		return Issued;
	}

	public String getReplyToAddress() {
		return ReplyToAddress;
	}

	public String getReplyToName() {
		return ReplyToName;
	}

	public String getUpdated() {
		return Updated;
	}

	public long getUserMemberId() {
		return UserMemberId;
	}

	/**
	 * This method will serialize the EmailAlias Object
	 * 
	 * @return the JSON string, or an empty string on failure
	 */

	@Override
	public String serialize() {
		// Keys are the same column names that deserialize() reads, so passing this output to
		// deserialize() restores all nine fields, as long as no string field is null.
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), getAliasId());
			jsonObject.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), getUserMemberId());
			jsonObject.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), getAliasMemberId());
			jsonObject.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), getAliasName());
			jsonObject.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), getAliasName());
			jsonObject.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), getAliasAddress());
			jsonObject.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), getReplyToName());
			jsonObject.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), getReplyToAddress());
			jsonObject.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), getIssued());
			jsonObject.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), getUpdated());
			
		} catch (JSONException e) {
			// Setting the object to null on any put failure makes the method return an empty
			// string rather than partly filled JSON text.
			jsonObject = null;
			e.printStackTrace();
		}

		return (jsonObject != null) ? JSONObjectInstrumentation.toString(jsonObject) : "";
	}

	public void setAliasAddress(String aliasAddress) {
		this.AliasAddress = aliasAddress;
	}

	public void setAliasId(long aliasId) {
		this.AliasId = aliasId;
	}

	public void setAliasMemberId(long aliasMemberId) {
		this.AliasMemberId = aliasMemberId;
	}

	public void setAliasName(String aliasName) {
		this.AliasName = aliasName;
	}

	public void setIssued(String issued) {
		this.Issued = issued;
	}

	public void setReplyToAddress(String replyToAddress) {
		this.ReplyToAddress = replyToAddress;
	}

	public void setReplyToName(String replyToName) {
		this.ReplyToName = replyToName;
	}

	public void setUpdated(String updated) {
		this.Updated = updated;
	}

	public void setUserMemberId(long userMemberId) {
		this.UserMemberId = userMemberId;
	}
}
