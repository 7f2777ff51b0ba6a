/*
 * Loads an account's folder list and the details of a single folder from the mail REST API.
 * sendMailboxFoldersRequest builds the call, runs it synchronously and, on HTTP 200, passes the
 * feed through prepareFolders, which normalizes each folder and drops the Outbox. getFolderDetails
 * runs a separate call and, on HTTP 201, converts the returned folder into the model. Each request
 * first clears its own result field, so getListOfFolders and getRequestedFolder return null after
 * a failure.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.folderModel.DetailFolderRootModel;
import com.norlatra.retrofitHelper.netModel.folderModel.Feed;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderRootModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FolderNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Result of the last successful folder-list request; null before one succeeds and after a
     * failed one.
     */
    private List<Folder> m_arrListOfFolders = null;
    /**
     * Result of the last successful getFolderDetails call; null otherwise.
     */
    private Folder m_requestedFolder = null;

    public boolean sendMailboxFoldersRequest(Context context, Long userId, String accountEmail, String token) {
        // Delegates with the system-folder flag off, so the hierarchy parameter is sent as an
        // empty string.
        return sendMailboxFoldersRequest(context, userId, accountEmail, token, false);
    }

    public boolean sendMailboxFoldersRequest(Context context, Long userId, String accountEmail, String token, boolean isIncludeSystemFoldersForAccount) {
        setListOfFolders(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // A member id of 0 returns false without recording any error reason.
        if (0 == userId) {
            return false;
        }

        Call<FolderRootModel> call = getFolderRootModelCall(context, userId, accountEmail
                , token, isIncludeSystemFoldersForAccount);
        try {
            Response<FolderRootModel> response = call.execute();
            if (new NotAuthorizedUserInterceptor(userId, accountEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context)); // obtain error
                return false;
            }
            if (HttpURLConnection.HTTP_OK == response.code()) {
                setListOfFolders(prepareFolders(userId, response.body().getFeed()));
                // mResponseCode is only written on success; other outcomes leave whatever value it
                // already held.
                mResponseCode = HttpURLConnection.HTTP_OK;
                return true;
            }
            // Codes other than 200 and the not-authorized case return false with no error reason
            // set.
            return false;
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }

    private Call<DetailFolderRootModel> getDetailFolderRootModelCall(Context context, String accountEmail
            , String token,String folderId, long userId) {
        return getMail2WorldApi(context, userId).getFolderDetails(
                accountEmail,
                token,
                folderId,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    private Call<FolderRootModel> getFolderRootModelCall(Context context, Long userId
            , String accountEmail, String token, boolean isIncludeSystemFoldersForAccount) {
        // The flag becomes the string parameter: true sends "1", false sends "".
        String isIncludeHierarchyFolder = "";
        if (isIncludeSystemFoldersForAccount) {
            isIncludeHierarchyFolder = Long.toString(1L);
        }
        return getMail2WorldApi(context, userId).sendMailboxFoldersRequest(
                accountEmail,
                token,
                isIncludeHierarchyFolder,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    @NonNull
    private List<Folder> prepareFolders(Long userId, Feed feed) {
        // The first-fetch setting decides whether Inbox is marked specific; once cleared below,
        // later fetches that read the same setting no longer mark it.
        AppSettings settings = new AppSettings(Mail2WorldApplication.getAppContext());
        // Works on the feed's own list, so the removals below change that list before it is
        // copied.
        List<Folder> respFolders = feed.getEntry();

        for (int loop = 0; loop < respFolders.size(); loop++) {
            Folder folderItem = respFolders.get(loop);
            folderItem.setMemberId(userId);
            // The name is converted through Utils.fromHtml before the Inbox and Outbox comparisons
            // below, so those checks see the converted text.
            folderItem.setFolderName(Utils.fromHtml(folderItem.getFolderName()).toString());
            // Every folder is flattened to hierarchy level 0, whatever nesting the server reports.
            folderItem.setHierarchyLevel(0);
            folderItem.setIsSystem(MailboxEngine.isSystemFolder(folderItem));
            // The create date is taken from the entry's updated timestamp.
            folderItem.setCreateDate(folderItem.getUpdated());
            if (folderItem.getFolderName().equals("Inbox") & settings.getIsFirstFoldersFetching()) {
                folderItem.setSpecific(true);
                settings.setIsFirstFoldersFetching(false);
            }
            // Only system folders get an explicit order from MailboxEngine; the rest keep whatever
            // order the response gave them.
            if (folderItem.getIsSystem()) {
                folderItem.setFolderOrder(MailboxEngine.getOrderFolder(folderItem));
            }
            // Removing shifts later items down one slot, so loop-- makes the next pass read the
            // item that moved in. For example, with [Inbox, Outbox, Sent], Outbox is removed at
            // index 1, Sent moves to index 1, and the loop processes index 1 again.
            if (folderItem.getFolderName().equals("Outbox")) {
                respFolders.remove(loop);
                loop--;
            }
        }
        return new ArrayList<>(respFolders);
    }

    // ///////////////////////
    // modification section
    // ////////////////////
    private void setListOfFolders(List<Folder> arrListOfFolders) {
        m_arrListOfFolders = arrListOfFolders;
    }

    private void setRequestedFolder(Folder folder) {
        m_requestedFolder = folder;
    }

    // /////////////////////
    // accessors section
    // /////////////////////
    public List<Folder> getListOfFolders() {
        return m_arrListOfFolders;
    }

    public Folder getRequestedFolder() {
        return m_requestedFolder;
    }

    /**
     * Unlike the folder-list request, success here is HTTP 201, not 200; any other code returns
     * false with no error reason.
     */
    public boolean getFolderDetails(Context context, String accountEmail, String token, String folderId, long userId) {
        setRequestedFolder(null);
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        Call<DetailFolderRootModel> call = getDetailFolderRootModelCall(context, accountEmail, token
                , folderId, userId);
        try {
            Response<DetailFolderRootModel> response = call.execute();
            if (new NotAuthorizedUserInterceptor(userId, accountEmail)
                    .processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context)); // obtain error
                return false;
            } else if (HttpURLConnection.HTTP_CREATED == response.code()) {
                setRequestedFolder(NetworkModelConverter.toFolder(response.body().getFolder()));
                return true;
            }
            return false;
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }

        return false;
    }
}
