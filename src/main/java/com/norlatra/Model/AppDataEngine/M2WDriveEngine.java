/*
 * Wraps drive upload, delete and listing in calls to a fresh M2WDriveNetworkWrapper each time, and
 * keeps an error text in m_strError for getError. The account-based upload also writes the
 * returned file ID into the matching attachment row, so that stored attachment points at the
 * uploaded drive file.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;
import android.util.Log;

import com.norlatra.Listeners.ICancellableOperation;
import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.M2WDriveNetworkWrapper;

import java.util.ArrayList;

public class M2WDriveEngine {
    /**
     * Starts empty and is set only by the failing account-based upload and by getFiles, so
     * getError may return text left by an earlier call.
     */
    private String m_strError = "";

    public M2WDriveEngine() {

    }

    /**
     * serverID is passed to getByLocalID, so it must be the attachment's local row ID. Returns
     * false with the error saved when the request fails. A failure while updating the row is only
     * logged and still returns true, because the upload itself succeeded.
     */
    public boolean uploadFile(Context context, String strFile, Account account, long serverID) {
        M2WDriveNetworkWrapper m2WDriveNetworkWrapper = new M2WDriveNetworkWrapper();
        if (!m2WDriveNetworkWrapper.sendUploadFileRequestF(context, account.getAccountEmail(), account.getToken(), account.getMemberId(), strFile)) {
            m_strError = m2WDriveNetworkWrapper.getErrorMsgCollector().getErrorString();
            return false;
        }
        String fileId = m2WDriveNetworkWrapper.uploadedFileId;
        try {
            AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
            Attachment attachment = wrapper.getByLocalID(serverID);
            if (attachment != null) {
                attachment.setServerId(fileId);
                wrapper.update(attachment);
            }
        } catch (Exception ex) {
            Log.e("M2WDriveNetworkEngine", "Error updating existing file serverId", ex);
        }
        return true;
    }

    public String uploadFile(Context context, String strFile, String email, String token, ICancellableOperation caller) {
        M2WDriveNetworkWrapper m2WDriveNetworkWrapper = new M2WDriveNetworkWrapper();
        // Sends -1 as the member ID. Returns the uploaded file ID, or an empty string on failure
        // without recording any error.
        if (m2WDriveNetworkWrapper.sendUploadFileRequestF(context, email, token, -1, strFile)) {
            return m2WDriveNetworkWrapper.uploadedFileId;
        }
        return "";
    }

    public boolean deleteFile(Context context, String fileID, String email, String token) {
        return new M2WDriveNetworkWrapper().sendDeleteFileRequest(context, email, token, -1, fileID);
    }

    public String getError() {
        return m_strError;
    }

    /**
     * Returns null when the listing request fails. The error string is copied after either
     * outcome, so even a success overwrites m_strError.
     */
    public ArrayList<FileInM2WDrive> getFiles(Context context, String email, String token, long memberId) {

        M2WDriveNetworkWrapper m2WDriveNetworkWrapper = new M2WDriveNetworkWrapper();
        ArrayList<FileInM2WDrive> fileInM2WDriveArrayList = null;

        if (m2WDriveNetworkWrapper.sendFileListRequest(context, email, token, memberId))
            fileInM2WDriveArrayList = m2WDriveNetworkWrapper.getFileList();

        m_strError = m2WDriveNetworkWrapper.getErrorString();
        return fileInM2WDriveArrayList;
    }
}
