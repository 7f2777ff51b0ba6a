/*
 * Per-member notification settings, kept as int flags and strings and moved between a database
 * Cursor, ContentValues and boolean accessors. The Cursor constructor and toContentValue use the
 * same column keys, so a saved row reads back into the same fields; setDefault instead seeds the
 * values from the app-wide settings in M2WUserSettingsWrapper. The setters store flags as 1 or 0,
 * and the getters read any value above 0 as true. Do-not-disturb is an on/off flag, a mode, and a
 * start and end time given in milliseconds after midnight.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class Notification extends Entity{
	/**
	 * Kept as a String because the memberId column is read with getString and written back the
	 * same way.
	 */
	private String MemberID;
	
	/**
	 * Setters write these flags as 1 or 0; getters treat any value above 0 as true.
	 */
	private int IsAllowNotification;
	private int IsSound;
	private String ReceivedEmailsSound;
	private String SentEmailsSound;
	private String Light;
	private String Vibrate;
	private int IsSmartNotification;
	private int IsSpecificFolders;
	private int IsSpecificSenders;
	private int IsSpecificSounds;
	/**
	 * Backed by the IsDoNotDistrubMode column, which is separate from the DoNotDistrubMode column
	 * that fills DoNotDistrubMode.
	 */
	private int IsDoNotDistrub;
	private long DoNotDistrubFrom;
	private long DoNotDistrubTo;
	private int DoNotDistrubMode;	

	@Override
	public void deserialize(String serializedSettings) {	
	}

	public Notification(){}
	
	public Notification(Cursor cursor){
		// Each value is looked up by column name, so the cursor must already sit on a row and
		// include every column named here.
		this.MemberID = cursor.getString(cursor.getColumnIndex("memberId"));
    	this.IsAllowNotification = cursor.getInt(cursor.getColumnIndex("IsAllowNotification"));
    	this.IsSound = cursor.getInt(cursor.getColumnIndex("IsSound"));
    	this.ReceivedEmailsSound = cursor.getString(cursor.getColumnIndex("ReceivedEmails"));
    	this.SentEmailsSound = cursor.getString(cursor.getColumnIndex("SentEmails"));
    	this.Light = cursor.getString(cursor.getColumnIndex("Light"));
    	this.Vibrate = cursor.getString(cursor.getColumnIndex("Vibrate"));
    	this.IsSmartNotification = cursor.getInt(cursor.getColumnIndex("IsSmartNotification"));
    	this.IsSpecificFolders = cursor.getInt(cursor.getColumnIndex("IsSpecificFolders"));
    	this.IsSpecificSenders = cursor.getInt(cursor.getColumnIndex("IsSpecificSenders"));
    	this.IsSpecificSounds = cursor.getInt(cursor.getColumnIndex("IsSpecificSounds"));
    	// The on/off flag comes from IsDoNotDistrubMode, not from DoNotDistrubMode, which fills
    	// the mode field below.
    	this.IsDoNotDistrub = cursor.getInt(cursor.getColumnIndex("IsDoNotDistrubMode"));
    	this.DoNotDistrubFrom = cursor.getLong(cursor.getColumnIndex("DoNotDistrubFrom"));
    	this.DoNotDistrubTo = cursor.getLong(cursor.getColumnIndex("DoNotDistrubTo"));
    	this.DoNotDistrubMode = cursor.getInt(cursor.getColumnIndex("DoNotDistrubMode"));
	}
	

	public long getDoNotDistrubFrom() {
		return DoNotDistrubFrom;
	}
	public int getDoNotDistrubMode() {
		return DoNotDistrubMode;
	}
	public long getDoNotDistrubTo() {
		return DoNotDistrubTo;
	}
	public boolean getIsAllowNotification() {
		return IsAllowNotification>0;
	}
	public boolean getIsDoNotDistrubMode() {
		return IsDoNotDistrub>0;
	}
	public boolean getIsSmartNotification() {
		return IsSmartNotification>0;
	}
	public boolean getIsSound() {
		return IsSound>0;
	}
	public boolean getIsSpecificFolders() {
		return IsSpecificFolders>0;
	}
	public boolean getIsSpecificSenders() {
		return IsSpecificSenders>0;
	}
	public boolean getIsSpecificSounds() {
		return IsSpecificSounds>0;
	}
	public String getisLight() {
		return Light;
	}
	public String getisVibrate() {
		return Vibrate;
	}
	public String getMemberID() {
		return MemberID;
	}
	public String getReceivedEmailsSound() {
		return ReceivedEmailsSound;
	}
	public String getSentEmailsSound() {
		return SentEmailsSound;
	}
	
	@Override
	public String serialize() {
		return null;
	}
	public void setDefault(){
		// Notification, sound, both tones, light and vibrate start from the current app-wide
		// settings; Light and Vibrate keep the returned enum constants' names as strings.
		IsAllowNotification = M2WUserSettingsWrapper.getIsShowingNotification(Mail2WorldApplication.getAppContext())?1:0;
		IsSound = M2WUserSettingsWrapper.getIsPlayingNotificationSound(Mail2WorldApplication.getAppContext())?1:0;
		ReceivedEmailsSound = M2WUserSettingsWrapper.getToneIncomingMessages(Mail2WorldApplication.getAppContext());
		SentEmailsSound = M2WUserSettingsWrapper.getToneOutgoingMessages(Mail2WorldApplication.getAppContext());
		Light = M2WUserSettingsWrapper.getLightColor(Mail2WorldApplication.getAppContext()).name();
		Vibrate =  M2WUserSettingsWrapper.getVibrate(Mail2WorldApplication.getAppContext()).name(); 
		
		// Smart notification, folder and sender filters and do-not-disturb all start off.
		IsSmartNotification = 0;
		IsSpecificFolders = 0;
		IsSpecificSenders = 0;
		IsDoNotDistrub = 0;
		// 23 × 3,600,000 ms = 82,800,000; the default window runs past midnight and ends at 8 ×
		// 3,600,000 = 28,800,000.
		DoNotDistrubFrom = 82800000L; //23:00
		DoNotDistrubTo = 28800000L;	//8:00
		DoNotDistrubMode = 0;
	}

	public void setDoNotDisturb(boolean isDoNotDisturb) {
		this.IsDoNotDistrub = isDoNotDisturb?1:0;
	}
	/**
	 * Takes a boxed Long and unboxes it into the primitive field, so a null argument throws
	 * NullPointerException.
	 */
	public void setDoNotDisturbFrom(Long from) {
		DoNotDistrubFrom = from;
	}
	public void setDoNotDisturbMode(int mode) {
		DoNotDistrubMode = mode;
	}
	public void setDoNotDisturbTo(Long to) {
		DoNotDistrubTo = to;
	}
	public void setIsAllowNotification(boolean isShowingNotification){
		this.IsAllowNotification =isShowingNotification?1:0;
	}
	public void setIsSmartNotification(boolean isSmartNotification) {
		IsSmartNotification = isSmartNotification?1:0;
	}
	public void setIsSound(boolean isSound) {
		IsSound = isSound?1:0;
	}
	public void setIsSpecificFolders(boolean isSpecificFolders) {
		IsSpecificFolders = isSpecificFolders?1:0;
	}
	public void setIsSpecificSenders(boolean isSpecificSenders) {
		IsSpecificSenders = isSpecificSenders?1:0;
	}
	public void setIsSpecificSounds(boolean isSpecificSounds) {
		IsSpecificSounds = isSpecificSounds?1:0;
	}
	public void setLight(String light) {
		Light = light;
	}
	public void setMemberID(String memberID) {
		MemberID = memberID;
	}
	public void setReceivedEmailsSound(String uriReceivedMessageRingtone) {
		this.ReceivedEmailsSound = uriReceivedMessageRingtone;
	}
	public void setSentEmailsSound(String uriSentMessageRingtone) {
		this.SentEmailsSound = uriSentMessageRingtone;		
	}
	public void setVibrate(String vibrate){
		this.Vibrate = vibrate;
	}
	
	/**
	 * Writes the same keys the Cursor constructor reads; the flag columns receive Boolean values
	 * from the getters rather than the stored ints.
	 */
	public ContentValues toContentValue(){
		ContentValues cv = new ContentValues();
		cv.put("memberId", this.getMemberID());
		cv.put("IsAllowNotification", this.getIsAllowNotification());
		cv.put("IsSound", this.getIsSound());
        cv.put("ReceivedEmails", this.getReceivedEmailsSound());
        cv.put("SentEmails", this.getSentEmailsSound());
				
        cv.put("Light", this.getisLight());
        cv.put("Vibrate", this.getisVibrate());
        cv.put("IsSmartNotification", this.getIsSmartNotification());
        cv.put("IsSpecificFolders", this.getIsSpecificFolders());
        cv.put("IsSpecificSenders", this.getIsSpecificSenders());
        cv.put("IsSpecificSounds", this.getIsSpecificSounds());
        
        cv.put("IsDoNotDistrubMode", this.getIsDoNotDistrubMode());
        cv.put("DoNotDistrubFrom", this.getDoNotDistrubFrom());
        cv.put("DoNotDistrubTo", this.getDoNotDistrubTo());
        cv.put("DoNotDistrubMode", this.getDoNotDistrubMode());
        return cv;
	}
}
