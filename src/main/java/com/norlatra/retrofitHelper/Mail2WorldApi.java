/*
 * Declares, through Retrofit annotations, the HTTP endpoints the mail client calls: mailbox routes
 * built on a {mail} path segment (login, folders, messages, drafts, attachments, files, blocked
 * senders, push registration, sync points, settings), graph routes that post an
 * AllAccountRequestBody, and contacts, groups and calendar sync routes. Retrofit builds the
 * implementation at runtime. Each method only returns an unexecuted Call, which the caller runs
 * once with execute or enqueue. All paths are relative, so the final address depends on the base
 * URL of the Retrofit instance that creates this interface. No state is kept here, so every device
 * and auth value must be passed on each call.
 */
package com.norlatra.retrofitHelper;

import com.norlatra.Model.server.request.MessageDetailsBodyRequest;
import com.norlatra.Model.server.response.MessagesDetailsResponse;
import com.norlatra.retrofitHelper.netModel.FileRequestBody;
import com.norlatra.retrofitHelper.netModel.ResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.accountModel.AccountRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.RootResponceDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.RootValidUserToken;
import com.norlatra.retrofitHelper.netModel.accountModel.SignIn;
import com.norlatra.retrofitHelper.netModel.accountModel.SignInResultModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UnregisterRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UserDetailsRoot;
import com.norlatra.retrofitHelper.netModel.aliasModel.AliasRootModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.AttachmentRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.SynReqCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRectRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.DriveRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestDeleteRoot;
import com.norlatra.retrofitHelper.netModel.folderModel.DetailFolderRootModel;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupRectRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsRequestBody;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.retrofitHelper.netModel.groupModel.RequestGroupRootModel;
import com.norlatra.retrofitHelper.netModel.mediaModel.MediaRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockRequestRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootAttachModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootMetadataModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootSearchModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SaveToDraftRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SendMessageRootModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingBunchQuickResponse;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingSingleQuickResponse;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRootModel;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureJsonWrapper;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureOneItem;
import com.norlatra.retrofitHelper.netModel.synchModel.RootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPointRoot;
import com.norlatra.retrofitHelper.netModel.userContactModel.UserRootModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Mail2WorldApi {

    /**
     * The fixed query string sits in the annotation after the {mail} placeholder. Retrofit rejects
     * replacement blocks inside the query part, so any new placeholder must stay before the '?'.
     * The reply is read back into the same SettingSignatureOneItem type that was posted.
     */
    @Headers("Content-Type:application/json")
    @POST("{mail}/settings/signatures?time=unix&type=json&mobile=1")
    Call<SettingSignatureOneItem> createSignatureRequest(@Body SettingSignatureOneItem signature,
                                                       @Path("mail") String userMail, @Header("Authorization") String authorization);

    // A plain @DELETE cannot carry a body, so the request is declared through @HTTP
    @HTTP(method = "DELETE", path = "{mail}/settings/QuickResponses/{id}?time=unix&type=json&format=short ", hasBody = true)
    @Headers("Content-Type:application/json")
    Call<SettingSingleQuickResponse> deleteQuickResponsesRequest(@Body SettingSingleQuickResponse saveQuickResponse, @Path("mail") String userMail,
                                                                   @Path("id") String quickResponseId, @Header("Authorization") String authorization);

    /**
     * The signatureName value is percent-encoded into one path segment. For example "Work Sig"
     * becomes "Work%20Sig", and a '/' in a name is encoded too rather than splitting the path. The
     * body repeats the signature, in the same pattern as the quick-response delete above.
     */
    @HTTP(method = "DELETE", path = "{mail}/settings/signatures/{signatureName}?time=unix&type=json&mobile=1", hasBody = true)
    @Headers("Content-Type:application/json")
    Call<SettingSignatureOneItem> deleteSignatureRequest(@Body SettingSignatureOneItem signature,
                                                         @Path("mail") String userMail, @Path("signatureName") String signatureName, @Header("Authorization") String authorization);

    /**
     * This is a GET with no body, yet the static JSON Content-Type header is still sent. The reply
     * type is the bunch wrapper, while save, update and delete of quick responses use the
     * single-item type.
     */
    @GET("{mail}/settings/QuickResponses?time=unix&type=json&format=short ")
    @Headers("Content-Type:application/json")
    Call<SettingBunchQuickResponse> getQuickResponsesRequest(
            @Path("mail") String userMail, @Header("Authorization") String authorization);

    /**
     * Unlike the create, update and delete signature routes, this query string adds format=short.
     * The reply is wrapped in SettingSignatureJsonWrapper instead of the single-item type.
     */
    @GET("{mail}/settings/signatures?time=unix&type=json&mobile=1&format=short")
    @Headers("Content-Type:application/json")
    Call<SettingSignatureJsonWrapper> getSignaturesRequest(@Path("mail") String userMail, @Header("Authorization") String authorization);





    /**
     * Graph routes take no mailbox path segment and no Authorization parameter, so per call only
     * the request body and the two device headers are set.
     */
    @POST("graph/mailbox/mail/sync/regular")
    Call<AllAccountResponseBody> getAllSyncData(@Body AllAccountRequestBody requestBody, @Header("device-type") String deviceType, @Header("device-id") String deviceId);

    /**
     * This has the same shape as getAllSyncData but uses the groups request and response types
     * under the contacts groups path.
     */
    @POST("graph/mailbox/contacts/groups/list")
    Call<GroupsResponseBody> groupsLoading(@Body GroupsRequestBody requestBody, @Header("device-type") String deviceType, @Header("device-id") String deviceId);

    /**
     * A null action drops the query and leaves the bare messages path. Here the body comes last in
     * the parameter list, which Retrofit allows because it binds by annotation, not by position.
     */
    @Headers("Content-Type:application/json")
    @POST("graph/mailbox/mail/messages")
    Call<AllAccountResponseBody> sendAllAccFolderMessagesListRequest(@Query("action") String action, @Header("device-type") String deviceType, @Header("device-id") String deviceId, @Body AllAccountRequestBody body);




    /**
     * Unlike the neighbouring graph search routes, this method has no static JSON Content-Type
     * header. The body's content type therefore comes only from the converter registered on the
     * Retrofit instance.
     */
    @POST("graph/mailbox/storage/quotas/get")
    Call<AllAccountResponseBody> sendUserQuotaRequest(@Header("device-type") String deviceType, @Header("device-id") String deviceId, @Body AllAccountRequestBody body);

    /**
     * AllAccountResponseBody is the reply type of every graph route here. The caller reads only
     * the fields that this search fills.
     */
    @Headers("Content-Type:application/json")
    @POST("graph/mailbox/mail/messages/search")
    Call<AllAccountResponseBody> sendSearchMessagesListRequestAllAcc(@Header("device-type") String deviceType, @Header("device-id") String deviceId, @Body AllAccountRequestBody body);

    /**
     * This is a graph search-recents route. The mailbox form that clears recents is
     * sendClearRecentsSearchRequest further down.
     */
    @Headers("Content-Type:application/json")
    @POST("graph/mailbox/mail/searchrecents/list")
    Call<AllAccountResponseBody> sendRecentsSearchRequest(@Header("device-type") String deviceType, @Header("device-id") String deviceId, @Body AllAccountRequestBody body);



    /**
     * This route is "Login" with a capital L, while sendLoginImapRequest posts to "login".
     * Retrofit sends each path exactly as written, so the two are distinct paths. Neither login
     * method takes an Authorization parameter, and a null devicePushId omits the PushDeviceID
     * query.
     */
    @POST("Login")
    Call<AccountRootModel> sendLoginRequest(@Body AccountRootModel accountRootModel,
                                            @Header("device-type") String deviceType, @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    /**
     * This is the IMAP counterpart of sendLoginRequest, with its own body and reply model. Only
     * this login variant sets the static JSON Content-Type header.
     */
    @Headers("Content-Type:application/json")
    @POST("login")
    Call<ImapRootModel> sendLoginImapRequest(@Body ImapRootModel imapRootModel,
                                             @Header("device-type") String deviceType, @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    /**
     * This is a GET to the same "Login" path that sendLoginRequest posts to, so the two differ in
     * HTTP method and in the Authorization header carried here. Call<Void> discards any body, so
     * success can only be judged from the response status.
     */
    @GET("Login")
    Call<Void> sendLogOutRequest(@Header("device-type") String deviceType, @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization);

    /**
     * The bare {mail} segment is the whole path. The path value is percent-encoded as a single
     * segment.
     */
    @GET("{mail}")
    @Headers("Content-Type:application/json")
    Call<UserDetailsRoot> getUserDetails(@Path("mail") String userMail, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                         @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization);

    /**
     * This has the same annotations, path and parameter list as getUserDetails. For equal
     * arguments both methods send an identical request and parse the same UserDetailsRoot type.
     */
    @GET("{mail}")
    @Headers("Content-Type:application/json")
    Call<UserDetailsRoot> getUserImapDetails(@Path("mail") String userMail, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                             @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization);

    /**
     * This GETs {mail}/ValidateSession with the session headers and parses the reply into
     * RootValidUserToken.
     */
    @GET("{mail}/ValidateSession")
    @Headers("Content-Type:application/json")
    Call<RootValidUserToken> sendIsUserTokenValid(@Path("mail") String userMail, @Header("device-type") String deviceType,
                                                  @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization);

    /**
     * The parameter getExchangeContacts is sent as the query key "public". A null value leaves
     * that key out entirely.
     */
    @GET("{mail}/Contacts")
    @Headers("Content-Type:application/json")
    Call<UserRootModel> sendUserContactsListRequest(@Path("mail") String userMail, @Header("Authorization") String authorization,
                                                    @Query("public") String getExchangeContacts, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                    @Query("PushDeviceID") String devicePushId);

    /**
     * This GETs {mail}/Mail/Aliases and parses the reply into AliasRootModel. It carries the usual
     * device, push and Authorization values.
     */
    @GET("{mail}/Mail/Aliases")
    @Headers("Content-Type:application/json")
    Call<AliasRootModel> sendUserEmailAliasesRequest(@Path("mail") String userMail, @Header("Authorization") String authorization,
                                                     @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                     @Query("PushDeviceID") String devicePushId);

    /**
     * This is one of three methods on the {mail}/Files route. This one sends only skipTrash
     * besides the session values and parses into DriveRootModel.
     */
    @GET("{mail}/Files")
    @Headers("Content-Type:application/json")
    Call<DriveRootModel> sendFileListRequest(@Path("mail") String userMail, @Header("Authorization") String authorization,
                                             @Query("skipTrash") String skipTrash, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                             @Query("PushDeviceID") String devicePushId);
    /**
     * This differs from sendFileListRequest only by the extra "lang" query. Passing a null
     * language yields the same request as that method.
     */
    @GET("{mail}/Files")
    @Headers("Content-Type:application/json")
    Call<DriveRootModel> sendFileListRequestM2W(@Path("mail") String userMail, @Header("Authorization") String authorization,
                                             @Query("skipTrash") String skipTrash, @Query("lang") String language, @Header("device-type") String deviceType,
                                                @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    /**
     * sysonly is passed through as a string query. For example "1" adds "sysonly=1" and null omits
     * it.
     */
    @GET("{mail}/Mail/Folders")
    @Headers("Content-Type:application/json")
    Call<FolderRootModel> sendMailboxFoldersRequest(@Path("mail") String userMail, @Header("Authorization") String authorization,
                                                    @Query("sysonly") String sysonly, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                    @Query("PushDeviceID") String devicePushId);

    /**
     * folderId is encoded into its own path segment. Folder ids containing '/' are therefore sent
     * as %2F, not as nested paths.
     */
    @GET("{mail}/Mail/Folders/{folderId}")
    @Headers("Content-Type:application/json")
    Call<DetailFolderRootModel> getFolderDetails(@Path("mail") String userMail,
                                                 @Path("folderId") String folderId, @Header("Authorization") String authorization,
                                                 @Header("device-type") String deviceType, @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);


    /**
     * Every optional filter is a String, so any argument passed as null is dropped from the URL.
     * Retrofit appends queries in parameter order. For example, time "unix", mode "x", pageLength
     * "20" and pageNumber "1" with the rest null give
     * "?time=unix&mode=x&pagelength=20&pagenumber=1" after PushDeviceID.
     */
    @GET("{mail}/Mail")
    @Headers("Content-Type:application/json")
    Call<RootSearchModel> sendSearchMessagesListRequest(@Path("mail") String userMail,
                                                        @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                        @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization,
                                                        @Query("time") String time, @Query("full") String full, @Query("solr") String solr,
                                                        @Query("addrecent") String addRecent, @Query("mode") String mode, @Query("pagelength") String pageLength,
                                                        @Query("pagenumber") String pageNumber, @Query("contact") String contact);

    /**
     * This nests the message id under Mail as {mail}/Mail/{messageId}/Attachments. The time query
     * is the only option besides the session values.
     */
    @GET("{mail}/Mail/{messageId}/Attachments")
    @Headers("Content-Type:application/json")
    Call<RootAttachModel> sendMessageAttachmentsListRequest(@Path("mail") String userMail,
                                                            @Path("messageId") String messageId, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                            @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization,
                                                            @Query("time") String time);

    /**
     * This posts to Outbox without a static Content-Type header and, unlike most mailbox routes,
     * without a PushDeviceID query. The many string flags follow the null-omission rule, so only
     * the ones given are sent.
     */
    @POST("{mail}/Mail/Outbox")
    Call<SendMessageRootModel> sendMessage(@Body RootMetadataModel rootMetadataModel,
                                           @Path("mail") String userMail, @Header("Authorization") String authorization, @Query("encoded") String encoded,
                                           @Query("getDetails") String getDetails, @Query("time") String time, @Query("type") String type,
                                           @Query("multiaccount") String multiaccount, @Query("addOrig") String addOrig, @Query("ignoreOrig") String ignoreOrig, @Query("lang") String lang, @Query("utcoffset") String utcoffset, @Header("device-type") String deviceType, @Header("device-id") String deviceId);

    /**
     * This shares the {mail}/Mail/{messId} GET with sendMetadataOfMessage. This variant adds att,
     * maxbodylength and draft queries but has no body query, so the same route answers differently
     * depending on which flags are present.
     */
    @GET("{mail}/Mail/{messId}")
    @Headers("Content-Type:application/json")
    Call<RootMetadataModel> sendMessageDetailsRequest(@Path("mail") String userMail,
                                                      @Path("messId") String messageId, @Header("Authorization") String authorization, @Query("time") String time,
                                                      @Query("ccformat") String ccformat, @Query("bccformat") String bccformat, @Query("att") String attachmentIds,
                                                      @Query("maxbodylength") String maxBodyLength, @Query("draft") String isDraft,
                                                      @Query("markunread") String markUnread, @Header("device-type") String deviceType,
                                                      @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    /**
     * This is the same route as sendMessageDetailsRequest. The "body" query here carries
     * includeBody, and att, maxbodylength and draft are absent.
     */
    @GET("{mail}/Mail/{messId}")
    @Headers("Content-Type:application/json")
    Call<RootMetadataModel> sendMetadataOfMessage(@Path("mail") String userMail,
                                                  @Path("messId") String messageId, @Header("Authorization") String authorization, @Query("time") String time,
                                                  @Query("ccformat") String ccFormat, @Query("bccformat") String bccFormat, @Query("markunread") String markUnread,
                                                  @Query("body") String includeBody, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                  @Query("PushDeviceID") String devicePushId);

    /**
     * This is the third method on {mail}/Files. It adds a time query and parses the reply as
     * MediaRootModel instead of DriveRootModel.
     */
    @GET("{mail}/Files")
    @Headers("Content-Type:application/json")
    Call<MediaRootModel> getFileListFromServer(@Path("mail") String userMail,
                                               @Header("Authorization") String authorization, @Query("skipTrash") String skipTrash,
                                               @Query("time") String time, @Header("device-type") String deviceType, @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    /**
     * This posts a BlockRequestRootModel to BlockedSenders. The "multi" query is passed through as
     * given and is omitted when null.
     */
    @POST("{mail}/BlockedSenders")
    Call<Void> sendBlockMultipleSenderRequest(@Body BlockRequestRootModel rootModel, @Path("mail") String userEmail,
                                              @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                              @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization, @Query("multi") String multi);

    /**
     * Unblocking reuses the block body type but posts, as a POST, to a path whose first segment is
     * the literal text DELETE followed by the mailbox route. It is not an HTTP DELETE request.
     */
    @POST("DELETE/{mail}/BlockedSenders")
    Call<Void> sendUnblockMultipleSenderRequest(@Body BlockRequestRootModel rootModel, @Path("mail") String userEmail,
                                              @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                              @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization, @Query("multi") String multi);

    /**
     * This follows the same POST-to-DELETE-prefixed-path pattern as unblocking, with a
     * SearchRootModel body and explicit time and type queries.
     */
    @POST("DELETE/{mail}/Mail/SearchRecents")
    Call<Void> sendClearRecentsSearchRequest(
            @Body SearchRootModel rootModel, @Path("mail") String userEmail, @Header("Authorization") String authorization,
            @Query("time") String time, @Query("type") String type,
            @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                             @Query("PushDeviceID") String devicePushId);

    /**
     * This takes the same UnregisterRootModel body type as sendUnregisterRequest. Only
     * registration parses a reply, into RootResponceDevice.
     */
    @POST("{mail}/pushnotification/register")
    Call<RootResponceDevice> sendRegisterRequest(
            @Body UnregisterRootModel rootModel, @Path("mail") String userEmail,
            @Header("device-type") String deviceType, @Header("device-id") String deviceId,
            @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization);

    /**
     * Call<Void> discards the reply body, so the caller can check only the status of the
     * unregister.
     */
    @POST("{mail}/pushnotification/unregister")
    Call<Void> sendUnregisterRequest(
            @Body UnregisterRootModel rootModel, @Path("mail") String userEmail,
            @Header("device-type") String deviceType, @Header("device-id") String deviceId,
            @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization);

    //--------------------------Drive-endpoints-->>>>>>>>>>----------------------------

    @POST("DELETE/{mail}/Files/{fileId}")
    @Headers("Content-Type:application/json")
    Call<Void> sendDeleteFileRequest(@Body RequestDeleteRoot files,
                                     @Path("mail") String userMail, @Path("fileId") String fileId,
                                     @Header("Authorization") String authorization, @Header("device-type") String deviceType,
                                     @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    //--------------------------<<<<<<<<<<<Drive-endpoints------------------------------


    @Multipart
    @POST("{mail}/Mail/UploadAttachment")
    Call<AttachmentRootModel> sendUploadAttachmentRequest(@Part("description") RequestBody description,
                                                          @Part MultipartBody.Part file, @Path("mail") String userMail, @Header("Authorization") String authorization,
                                                          @Query("type") String type, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                          @Query("PushDeviceID") String devicePushId);

    /**
     * origMessageId is sent under the query key addOrig. A null value omits it, as with ignoreOrig
     * and mobile.
     */
    @POST("{mail}/Mail/Drafts")
    Call<SaveToDraftRootModel> sendSaveMessageToDraftsRequest(@Body RootMetadataModel metadataModel,
                                                              @Path("mail") String userMail, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                              @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization, @Query("mobile") String mobile,
                                                              @Query("addOrig") String origMessageId, @Query("ignoreOrig") String ignoreOrig);

    /**
     * This is the same Drafts route as sendSaveMessageToDraftsRequest plus a multiaccount query.
     * With multiaccount null, both methods produce an identical request.
     */
    @POST("{mail}/Mail/Drafts")
    Call<SaveToDraftRootModel> sendSaveMessageWithAttachmentsToDraftsRequest(@Body RootMetadataModel metadataModel,
                                                                             @Path("mail") String userMail, @Header("device-type") String deviceType, @Header("device-id") String deviceId,
                                                                             @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization,
                                                                             @Query("mobile") String mobile,
                                                                             @Query("addOrig") String origMessageId, @Query("ignoreOrig") String ignoreOrig, @Query("multiaccount") String multiaccount);





    /**
     * This takes only the SignIn body: no device headers, no PushDeviceID and no Authorization.
     */
    @POST("v1/auth/signin")
    Call<SignInResultModel> signIn(@Body SignIn signModel);

    /**
     * The parameter fileD is sent as the query key "type". This route is Sync/controlpoint,
     * whereas getSyncPoint uses Sync/Folders/controlpoint with the same parameters and reply type.
     */
    @GET("{mail}/Mail/Sync/controlpoint")
    Call<SyncPointRoot> getStartSyncPoint(@Path("mail") String userMail, @Header("device-type") String deviceType,
                                          @Header("device-id") String deviceId,
                                          @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization, @Query("time") String time,
                                          @Query("type") String fileD);

    /**
     * The parameters and SyncPointRoot reply match getStartSyncPoint. Only the extra Folders
     * segment in the path differs.
     */
    @GET("{mail}/Mail/Sync/Folders/controlpoint")
    Call<SyncPointRoot> getSyncPoint(@Path("mail") String userMail, @Header("device-type") String deviceType,
                                     @Header("device-id") String deviceId,
                                     @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization, @Query("time") String time,
                                     @Query("type") String fileD);

    /**
     * syncPoint is sent under the query key "count". pageNumber and pageLength are primitive ints
     * and cannot be null, so they are always sent. For example, 0 and 50 give
     * "pagenumber=0&pagelength=50" even when the string queries are null.
     */
    @GET("{mail}/Mail/Sync/Messages")
    Call<RootModel> getInitMessages(@Path("mail") String mail, @Header("device-type") String deviceType,
                                    @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId, @Header("Authorization") String authorization,
                                    @Query("time") String time, @Query("type") String type, @Query("count") String syncPoint,
                                    @Query("before") String before, @Query("after") String after,
                                    @Query("pagenumber") int pageNumber, @Query("pagelength") int pageLength, @Query("mode") String mode
                                    );

    @GET
    Call<ResponseBody> getFile(@Url String url, @Header("device-type") String deviceType,
                               @Header("device-id") String deviceId, @Header("Authorization") String authorization);


    /**
     * The "data" part is the FileRequestBody written by the converter. filePart is passed without
     * a name because a MultipartBody.Part carries its own Content-Disposition. The account is sent
     * as a query.
     */
    @Multipart
    @POST("file/upload")
    Call<ResponseUploadFile> sendUploadFile(
            @Part("data") FileRequestBody file, @Part MultipartBody.Part filePart, @Header("device-type") String deviceType,
            @Header("device-id") String deviceId, @Query("account") String user_account);

    /**
     * This posts to Mail/messagesdetails and returns MessagesDetailsResponse. It shares only its
     * name with the contacts GET above, and Java chooses between the two overloads by argument
     * types.
     */
    @Headers("Content-Type:application/json")
    @POST("{mail}/Mail/messagesdetails?time=unix&type=json")
    Call<MessagesDetailsResponse> sendUserContactsListRequest(@Body MessageDetailsBodyRequest requestBody, @Path("mail") String userMail,
                                                              @Header("Authorization") String authorization, @Header("device-type") String deviceType, @Header("device-id") String deviceId);



    // contacts group api

    //contacts
    @POST("contacts/sync")
    Call<ContactRootModel> initialContactsLoading(@Body RequestCalendarRootModel calendars, @Header("device-type") String deviceType,
                                                  @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);
    /**
     * This posts to the same contacts/sync path as initialContactsLoading but with a
     * ContactRectRootModel body. The server sees the same route and can tell the two apart only by
     * body content.
     */
    @POST("contacts/sync")
    Call<ContactRootModel> syncContacts(@Body ContactRectRootModel calendars, @Header("device-type") String deviceType,
                                        @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);
    //groups
    @POST("contacts/syncgroups")
    Call<GroupRootModel> initialGroupsLoading(@Body RequestGroupRootModel calendars, @Header("device-type") String deviceType,
                                              @Header("device-id") String deviceId);
    /**
     * This posts to the same contacts/syncgroups path as initialGroupsLoading, with a
     * GroupRectRootModel body. Neither group method sends PushDeviceID.
     */
    @POST("contacts/syncgroups")
    Call<GroupRootModel> syncGroups(@Body GroupRectRootModel calendars, @Header("device-type") String deviceType,
                                    @Header("device-id") String deviceId);

    //calendar
    @POST("multicalendar/synccalendars")
    Call<CalendarRootModel> syncCalendars(@Body RequestCalendarRootModel calendars, @Header("device-type") String deviceType,
                                          @Header("device-id") String deviceId);

    //cal events
    @POST("multicalendar/syncevents")
    Call<ResCalendarRootModel> syncCalendarEvents(@Body SynReqCalendarRootModel calendars, @Header("device-type") String deviceType,
                                                  @Header("device-id") String deviceId);

    /**
     * RequestCalendarRootModel also serves as the body of syncCalendars and
     * initialContactsLoading. Here it is posted to calendar/sync and the reply is read as events.
     */
    @POST("calendar/sync")
    Call<ResCalendarRootModel> initialCalendarEventLoading(@Body RequestCalendarRootModel calendarRootModel, @Header("device-type") String deviceType,
                                                           @Header("device-id") String deviceId, @Query("PushDeviceID") String devicePushId);

    /**
     * Emptying a folder goes through a graph route, so the folder to empty must be described in
     * the AllAccountRequestBody.
     */
    @POST("graph/mailbox/mail/folders/empty")
    Call<AllAccountResponseBody> sendEmptyFolderRequest(
            @Body AllAccountRequestBody body, @Header("device-type") String deviceType, @Header("device-id") String deviceId);

    /**
     * This posts to the quick-response collection. Update and delete address one item by {id}
     * instead, and all three use the single-item type.
     */
    @Headers("Content-Type:application/json")
    @POST("{mail}/settings/QuickResponses?time=unix&type=json&format=short ")
    Call<SettingSingleQuickResponse> saveQuickResponseRequest(@Body SettingSingleQuickResponse quickResponse, @Path("mail") String userMail,
                                                               @Header("Authorization") String authorization);

    @Headers("Content-Type:application/json")
    @PUT("{mail}/settings/QuickResponses/{id}?time=unix&type=json&format=short ")
    Call<SettingSingleQuickResponse> updateQuickResponsesRequest(@Body SettingSingleQuickResponse quickResponse, @Path("mail") String userMail,
                                                                 @Path("id") String id, @Header("Authorization") String authorization);

    /**
     * The signatureName is percent-encoded into one segment, as in deleteSignatureRequest. The PUT
     * sends the whole signature object, and the reply is parsed into the same type.
     */
    @Headers("Content-Type:application/json")
    @PUT("{mail}/settings/signatures/{signatureName}?time=unix&type=json&mobile=1")
    Call<SettingSignatureOneItem> updateSignatureRequest(@Body SettingSignatureOneItem signature,
                                                         @Path("mail") String userMail, @Path("signatureName") String signatureName,
                                                         @Header("Authorization") String authorization);

}
