/*
 * Talks to the drive file service for one account: listing files, deleting a file and uploading a
 * local file. Listing stores the converted entries in m_arrFilesInM2WDrive for getFileList to
 * return. Uploading builds a multipart request from the file content and a metadata object whose
 * client id is a UUID derived from the file bytes, and records the server's file id in
 * uploadedFileId. Each public call runs synchronously, returns a boolean, and reports failures
 * through the inherited error collector.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.ErrorResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.FileRequestBody;
import com.norlatra.retrofitHelper.netModel.MultipartFile;
import com.norlatra.retrofitHelper.netModel.ResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.driveModel.DriveRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestDeleteRoot;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestFile;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

@Instrumented
public class M2WDriveNetworkWrapper extends BasicsNetworkWrapper {
    /**
     * Set only by a successful list request; cleared at the start of every delete, list and
     * connected upload call.
     */
    private ArrayList<FileInM2WDrive> m_arrFilesInM2WDrive = null;
    /**
     * Id of the last uploaded file, or of the existing file when the server answers 409; not reset
     * at the start of an upload, so other failures leave the previous value.
     */
    public String uploadedFileId = "";

    public M2WDriveNetworkWrapper() {
    }

    private Call<DriveRootModel> getDriveRootModelCall(Context context, String accountEmail, String token, long userId) {
        String language_flag;
        // The app language id is passed as the language flag, except that the legacy Hebrew code
        // "iw" is sent as "he".
        if (M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId().equals("iw")) {
            language_flag = "he";
        } else {
            language_flag = M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId();
        }

        return getMail2WorldApi(context, userId).sendFileListRequestM2W(
                accountEmail,
                token,
                "1",
                language_flag,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    private ArrayList<FileInM2WDrive> getFileInM2WDrives(Context context, DriveRootModel response) {
        List<FileInM2WDrive> respFolders = response.getFeed().getEntry();
        // An empty or missing entry list records a no-files reason but still yields an empty list,
        // so sendFileListRequest returns true with that reason set.
        if (respFolders == null || respFolders.isEmpty()) {
            getErrorMsgCollector().setErrorReason(context.getString(R.string.toast_no_file_in_drive));
        } else {

            for (FileInM2WDrive fileItem : respFolders) {
                // Turns escaped slashes into plain ones; for example "thumbs\/a.png" becomes
                // "thumbs/a.png".
                fileItem.setFileThumbnailUrl(fileItem.getFileThumbnailUrl().replace("\\/", "/"));
            }
        }
        return respFolders == null ? new ArrayList<FileInM2WDrive>() : new ArrayList<>(respFolders);
    }

    /**
     * Builds the upload call with two parts: the raw file under the form field "image" with its
     * file name, and a metadata body carrying the name, the content-derived client id, the email
     * and the token. It goes through createM2WSyncRestService, not getMail2WorldApi like the other
     * calls.
     */
    private Call<ResponseUploadFile> getResponseBodyCal(Context context, String accountEmail, String token, long userID, File file) {

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        FileRequestBody fileRequestBody = new FileRequestBody();
        MultipartFile multipartFile = new MultipartFile();
        multipartFile.setName(file.getName());
        new AppSettings(context).getAppID();
        multipartFile.setClId(getUUIDfromFile(file));
        fileRequestBody.setFile(multipartFile);
        fileRequestBody.setEmail(accountEmail);
        fileRequestBody.setToken(token);
        // Overwrites the inherited mAndroidID with the device id, which also changes the value
        // later calls on this wrapper send.
        mAndroidID = Utils.getDeviceId(context);

        return M2WRestApiService.createM2WSyncRestService().sendUploadFile(
                fileRequestBody,
                body,
                "1", mAndroidID, accountEmail);
    }

    private String getUUIDfromFile(File file) {
        // The whole file is read into memory, and UUID.nameUUIDFromBytes derives a name-based UUID
        // from the bytes, so files with identical content get the same client id.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String fileUUID = UUID.nameUUIDFromBytes(bytes).toString();
        Log.d("getUUIDfromFile", "getUUIDfromFile " + fileUUID);
        return fileUUID;
    }

    private Call<Void> getVoidCall(Context context, String accountEmail, String token, long userId, String fileId) {
        // The file id is sent twice, inside the request body object and as a separate parameter.
        RequestDeleteRoot root = new RequestDeleteRoot();
        RequestFile requestFile = new RequestFile();
        requestFile.setFileId(fileId);
        root.setRequestFile(requestFile);

        return getMail2WorldApi(context, userId).sendDeleteFileRequest(
                root,
                accountEmail,
                fileId,
                token,
                "1",
                mAndroidID,
                mRegisteredGCMDeviceId);
    }

    // /////////////////////
    // accessors section
    // //////////////////
    public ArrayList<FileInM2WDrive> getFileList() {
        return m_arrFilesInM2WDrive;
    }

    // ///////////////////
    // code section
    // //////////////////
    public boolean sendDeleteFileRequest(Context context, String accountEmail, String token, long userId, String fileId) {
        // Clears the stored file list, so getFileList returns null after a delete until the next
        // list request.
        m_arrFilesInM2WDrive = null;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        Call<Void> call = getVoidCall(context, accountEmail, token, userId, fileId);
        try {
            Response<Void> response = call.execute();
            if (new NotAuthorizedUserInterceptor(userId, accountEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context)); // obtain error
                return false;
            }

            // Any 2xx code counts as a successful delete; other codes return false with no error
            // reason.
            return response.isSuccessful();
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }

        return false;
    }

    public boolean sendFileListRequest(Context context, String accountEmail, String token, long userId) {

        m_arrFilesInM2WDrive = null;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        Call<DriveRootModel> call = getDriveRootModelCall(context, accountEmail, token, userId);
        try {
            Response<DriveRootModel> response = call.execute();
            if (new NotAuthorizedUserInterceptor(userId, accountEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context)); // obtain error
                return false;
            }

            if (HttpURLConnection.HTTP_OK == response.code()) {
                // Files are stored only on HTTP 200; other codes return false without an error
                // reason.
                m_arrFilesInM2WDrive = getFileInM2WDrives(context, response.body());
                return true;
            }

            return false;
        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only for a 2xx response with a file id in the body. A 409 records the existing
     * file's id and a file-exists reason, code 110 records an over-quota reason, and other codes
     * return false without a reason.
     */
    public boolean sendUploadFileRequestF(Context context, String accountEmail, String token, long userId, String fileUri) {
         boolean retValue = false;
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        // The list is cleared only after the connectivity check, so an offline call leaves the
        // previous list readable.
        m_arrFilesInM2WDrive = null;
        try {
            Uri uri = Uri.parse(fileUri);
            if (uri == null) {
                return false;
            }

           // The URI's path part is used directly as a local file path, so only URIs whose path
           // names a real file work.
           File imagefile = new File(uri.getPath());
            Call<ResponseUploadFile> call = getResponseBodyCal(context, accountEmail, token, userId, imagefile);
            try {
                Response<ResponseUploadFile> response = call.execute();
                if (new NotAuthorizedUserInterceptor(userId, accountEmail).processNotAuthorizedError(response.code())) {
                    getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
                    return false;
                }
                if (response.isSuccessful()){
                    uploadedFileId=response.body().getFile().getId();
                    retValue=true;
                } else if (response.code()==HttpURLConnection.HTTP_CONFLICT){
                    // On a conflict the id comes from the JSON error body, which is parsed through
                    // the instrumented Gson wrapper, letting callers reuse the file already on the
                    // drive.
                    Gson gson = new Gson();
                    ErrorResponseUploadFile errorResponseUploadFile =
                            GsonInstrumentation.fromJson(gson, response.errorBody().charStream(), ErrorResponseUploadFile.class);
                    uploadedFileId=errorResponseUploadFile.getFile().getId();
                    getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.THE_FILE_EXISTS_IN_DRIVE, context));
                    return false;
                } else if (response.code()==110){
                    getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.THE_FILE_OVER_QUOTA_IN_DRIVE, context));
                    return false;
                }
            } catch (IOException e) {
               // An IOException leaves retValue false, so the method returns false after logging.
               obtainError(context, e);
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other exception from parsing, building or executing the upload, or reading its
            // response, is reported as connection trouble, and the method returns false.
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context));
            e.printStackTrace();
        }

        return retValue;
    }
}
