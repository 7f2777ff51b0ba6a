/*
 * Fetches the file list of one server folder and keeps only the entries whose type matches the
 * requested file type. getFileListFromServer checks connectivity, builds the Retrofit call with
 * getMediaRootModelCall, executes it synchronously, and on HTTP 200 hands the body to
 * udpateArrMediaFiles, which appends matching entries to the list that is returned. With no
 * connection the inherited error collector gets a no-internet reason, and an IOException goes to
 * obtainError. In those cases, and for any non-200 status, the returned list is empty rather than
 * null. Because call.execute() blocks, the public method must run off the main thread.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Model.MediaFile;
import com.norlatra.retrofitHelper.netModel.mediaModel.MediaRootModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;

public class SyncMediaFilesNetworkWrapper extends BasicsNetworkWrapper {
    private final Context mContext;

    public SyncMediaFilesNetworkWrapper(Context context) {
        mContext = context;
    }

    /**
     * Only builds the call and does not execute it. It passes account.name, the folder id, fixed
     * literal flags and the base-class fields mAndroidID and mRegisteredGCMDeviceId.
     */
    private Call<MediaRootModel> getMediaRootModelCall(Account account, String strFolderId, long recipientId){
        retrofit2.Call<MediaRootModel> call;
        call = getMail2WorldApi(mContext, recipientId).getFileListFromServer(
                account.name,
                strFolderId,
                "1",
                "unix",
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId
        );
        return call;
    }

    /**
     * Appends rather than replaces. Feed entries that pass BaseFileSyncAdapter.checkType for
     * fileType are added in server order, and the rest are dropped.
     */
    private void udpateArrMediaFiles(BaseFileSyncAdapter.FileType fileType,
                                     ArrayList<MediaFile> arrMediaFiles,
                                     MediaRootModel body) {

        ArrayList<MediaFile> arrNetModelsMediaFiles = body.getFeed().getEntry();

        for(MediaFile mMediaFile: arrNetModelsMediaFiles) {
            if(BaseFileSyncAdapter.checkType(mMediaFile, fileType)) {
                arrMediaFiles.add(mMediaFile);
            }
        }
    }

    public ArrayList<MediaFile> getFileListFromServer(Account account, String strFolderId, long recipientId, BaseFileSyncAdapter.FileType fileType)
            throws org.apache.http.ParseException {

        ArrayList<MediaFile> arrMediaFiles = new ArrayList<MediaFile>();

        // The connectivity check comes before any call is built, so offline requests never reach
        // Retrofit.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return arrMediaFiles;
        }

        retrofit2.Call<MediaRootModel> call = getMediaRootModelCall(account, strFolderId, recipientId);

        try {
            retrofit2.Response<MediaRootModel> response = call.execute();
            // Only status 200 is read. Any other status falls through with no error reason
            // recorded and an empty result.
            if(HttpURLConnection.HTTP_OK == response.code()) {
                // Success
                MediaRootModel body = response.body();
                udpateArrMediaFiles(fileType, arrMediaFiles, body);

            }

        } catch (IOException e) {
            obtainError(mContext, e);
            e.printStackTrace();
        }

        return arrMediaFiles;
    }
}
