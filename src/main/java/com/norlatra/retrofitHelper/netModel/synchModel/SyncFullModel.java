/*
 * Aggregates one sync payload. It holds three nested objects of types Common, Folders and
 * Messages, and three lists: folder events, full Message details and message events. Each field
 * maps to a JSON key through @SerializedName and is marked @Expose for Gson. Plain getters and
 * setters share the stored references, so the lists are not copied on the way in or out.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

public class SyncFullModel {

    /**
     * The three nested objects start as null and stay null until a setter or a JSON key named
     * common, folders or messages fills them, so callers must check them before use.
     */
    @SerializedName("common")
    @Expose
    private Common common;

    @SerializedName("folders")
    @Expose
    private Folders folders;

    @SerializedName("messages")
    @Expose
    private Messages messages;

    /**
     * The three lists use capitalised keys, unlike the lowercase keys above. Each starts as an
     * empty ArrayList, so a new instance reports empty lists rather than null until a setter
     * replaces them.
     */
    @SerializedName("FolderEntities")
    @Expose
    private List<LocalSyncFolderEvent> folderEntities = new ArrayList<LocalSyncFolderEvent>();
    /**
     * Holds complete Message objects, while the list below holds LocalSyncEvent entries.
     */
    @SerializedName("MessageDetails")
    @Expose
    private List<Message> messageDetails = new ArrayList<Message>();
    @SerializedName("MessageEntities")
    @Expose
    private List<LocalSyncEvent> messageEntities = new ArrayList<LocalSyncEvent>();

    /**
     * @return
     * The common
     */
    public Common getCommon() {
        return common;
    }

    /**
     * @return
     * The folderEntities
     */
    public List<LocalSyncFolderEvent> getFolderEntities() {
        return folderEntities;
    }

    /**
     * @return
     * The folders
     */
    public Folders getFolders() {
        return folders;
    }

    /**
     * @return
     * The messageDetails
     */
    public List<Message> getMessageDetails() {
        return messageDetails;
    }

    /**
     * @return
     * The messageEntities
     */
    public List<LocalSyncEvent> getMessageEntities() {
        return messageEntities;
    }

    /**
     * @return
     * The messages
     */
    public Messages getMessages() {
        return messages;
    }

    /**
     * @param common
     * The common
     */
    public void setCommon(Common common) {
        this.common = common;
    }

    /**
     * @param folderEntities
     * The FolderEntities
     */
    public void setFolderEntities(List<LocalSyncFolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }

    /**
     * @param folders
     * The folders
     */
    public void setFolders(Folders folders) {
        this.folders = folders;
    }

    /**
     * @param messageDetails
     * The MessageDetails
     */
    public void setMessageDetails(List<Message> messageDetails) {
        this.messageDetails = messageDetails;
    }

    /**
     * @param messageEntities
     * The MessageEntities
     */
    public void setMessageEntities(List<LocalSyncEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }

    /**
     * @param messages
     * The messages
     */
    public void setMessages(Messages messages) {
        this.messages = messages;
    }

}
