/*
 * Holds one message's status entry from a server response: state, message id, read, forwarded,
 * replied and flagged flags, folder id and a flag value. The same key constants feed both the Gson
 * @SerializedName annotations and the hand-written parse method, so Gson mapping and manual
 * parsing read identical JSON keys. Values come in only through Gson or parse; the class has
 * getters but no setters.
 */
package com.norlatra.Model.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCheckResponse {

    /**
     * Tag for debug logging; it is the fully qualified class name.
     */
    private final static String TAG = MessageCheckResponse.class.getName();
    private final static String KEY_STATE = "State";
    private final static String KEY_MESSAGE_ID = "MessageID";
    private final static String KEY_IS_READ = "IsRead";
    private final static String KEY_IS_FORWARD = "IsForwarded";
    private final static String KEY_IS_REPLIED = "IsReplied";
    private final static String KEY_IS_FLAG = "IsFlagged";
    private final static String KEY_IS_FOLDER_ID = "FolderID";
    private final static String KEY_FLAG = "Flag";

    @Expose
    @SerializedName(KEY_STATE)
    private String mState;

    @Expose
    @SerializedName(KEY_MESSAGE_ID)
    private String mMessageId;

    @Expose
    @SerializedName(KEY_IS_READ)
    private boolean mIsRead;

    @Expose
    @SerializedName(KEY_IS_FORWARD)
    private boolean mIsForwarded;

    @Expose
    @SerializedName(KEY_IS_REPLIED)
    private boolean mIsReplied;

    @Expose
    @SerializedName(KEY_IS_FLAG)
    private boolean mIsFlagged;

    @Expose
    @SerializedName(KEY_IS_FOLDER_ID)
    private String mFolderId;

    @Expose
    @SerializedName(KEY_FLAG)
    private String mFlag;

    public String getFlag() {
        return mFlag;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getState() {
        return mState;
    }

    public boolean isFlagged() {
        return mIsFlagged;
    }

    public boolean isForwarded() {
        return mIsForwarded;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public boolean isReplied() {
        return mIsReplied;
    }

    /**
     * Reads the keys in the fixed order below. The first missing or mistyped key throws
     * JSONException, which is caught and logged at debug level, so nothing reaches the caller.
     * Fields read before the failure keep their new values and later ones keep what they held
     * before: null or false on a fresh instance. For example, if "IsReplied" is absent, state,
     * message id, read and forwarded are set, while replied, flagged, folder id and flag stay
     * unchanged.
     */
    public void parse(JSONObject jsonObject){
        try {
            mState = jsonObject.getString(KEY_STATE);
            mMessageId = jsonObject.getString(KEY_MESSAGE_ID);
            mIsRead = jsonObject.getBoolean(KEY_IS_READ);
            mIsForwarded = jsonObject.getBoolean(KEY_IS_FORWARD);
            mIsReplied = jsonObject.getBoolean(KEY_IS_REPLIED);
            mIsFlagged = jsonObject.getBoolean(KEY_IS_FLAG);
            mFolderId = jsonObject.getString(KEY_IS_FOLDER_ID);
            mFlag = jsonObject.getString(KEY_FLAG);
        }
        catch (JSONException ex){
            Log.d(TAG, ex.getMessage());
        }
    }
}
