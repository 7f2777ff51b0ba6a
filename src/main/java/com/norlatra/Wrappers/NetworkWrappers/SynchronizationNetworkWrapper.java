/*
 * Drives mail synchronization with the server. It sends a combined sync request carrying the
 * locally queued message and folder events, and applies the events that come back. It also fetches
 * the first batch of messages for an account and asks for starting sync points. sendAllSyncRequest
 * builds its request through getAllSyncRootCall. That builder also gathers the sent local events
 * into instance lists, which are deleted from the database only after a 200 reply. Then, for each
 * account in the reply, it saves quotas, search tips, folder and message events and the new sync
 * point. The other send methods store their results in fields read through the getters. Every
 * request runs with Retrofit's blocking execute(), so the calling thread waits for the reply.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.Model.Message;
import com.norlatra.Model.SearchTips;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.SyncTimeIsExpired;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfFolder;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfMessage;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MailSync;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.allAccountMode.SyncFolders;
import com.norlatra.retrofitHelper.netModel.allAccountMode.SyncMessages;
import com.norlatra.retrofitHelper.netModel.synchModel.AllSyncModelRoot;
import com.norlatra.retrofitHelper.netModel.synchModel.Common;
import com.norlatra.retrofitHelper.netModel.synchModel.Feed;
import com.norlatra.retrofitHelper.netModel.synchModel.Folders;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;
import com.norlatra.retrofitHelper.netModel.synchModel.Messages;
import com.norlatra.retrofitHelper.netModel.synchModel.RequestFolders;
import com.norlatra.retrofitHelper.netModel.synchModel.RequestMessages;
import com.norlatra.retrofitHelper.netModel.synchModel.RootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncFullModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPoint;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPointRoot;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

import zendesk.chat.Chat;
import zendesk.chat.PushNotificationsProvider;

public class SynchronizationNetworkWrapper extends BasicsNetworkWrapper {

    /**
     * prepareColorFlag maps these event values to color names: 4 gives "red", 3 "yellow", 2
     * "green" and 1 "blue". Any other number gives an empty string.
     */
    private static final int EVENT_VALUE_FLAG_RED=4;
    private static final int EVENT_VALUE_FLAG_YELLOW=3;
    private static final int EVENT_VALUE_FLAG_GREEN=2;
    private static final int EVENT_VALUE_FLAG_BLUE=1;
    /**
     * When an account's common block carries this sync code, sendAllSyncRequest throws
     * CannotFetchMessagesBecauseOfResync. The rest of the accounts in that reply are then not
     * processed, and the sent local events are not deleted.
     */
    private static final int SYNC_CODE_NEED_RESYNC=-2;

    /**
     * Filled only by sendInitialSyncRequest, which appends to it. prepareArrayListsForData does
     * not clear it, so repeated initial-sync calls on one instance add up in this list.
     */
    private final ArrayList<Message> m_arrMessages = new ArrayList<Message>();

    /**
     * These three lists stay null until prepareArrayListsForData runs. fillDataFields appends to
     * them, so it needs that preparation first.
     */
    private ArrayList<LocalSyncEvent> m_arrEvents;
    private ArrayList<Message> m_arrEventsMessages;
    private ArrayList<LocalSyncFolderEvent> m_arrFolderEvents;

    /**
     * The id and time fields are null and -1 until a start-point request or fillDataFields sets
     * them. Callers read them through the getters.
     */
    private String m_strIdLastSync=null;
    private long m_nTimeLastSync=-1;
    private String m_strIdLastFolderSync=null;
    private long m_nTimeLastFolderSync=-1;

    /**
     * prepareArrayListsForData sets this to true. sendAllSyncRequest then ANDs it with each
     * account's getAllData, and fillDataFields sets it from counts.
     */
    private boolean m_bIsAllEventsDownload=false;

    /**
     * Until prepareArrayListsForData runs, getMsgEvents, getEventsMessages and getFlEvents return
     * null.
     */
    public SynchronizationNetworkWrapper()
    {
        m_arrEvents=null;
        m_arrEventsMessages=null;
        m_arrFolderEvents=null;
    }

    /**
     * Throws SyncTimeIsExpired when the given id is the string "-1" or "-2". A null id, or any
     * other value, passes.
     */
    private void checkValidityOfSyncRequest(String idLastSync) throws SyncTimeIsExpired {
        if (idLastSync!=null && ("-1".equals(idLastSync) || "-2".equals(idLastSync))){
           throw new SyncTimeIsExpired();
        }
    }

    /**
     * Reads the counts and sync points of a SyncFullModel reply into the instance fields. It then
     * appends the reply's prepared message events, folder events and message details to the lists
     * made by prepareArrayListsForData. When the reply has no usable id, the passed-in ids are
     * used instead, and when it has no time, the current time is used.
     */
    private void fillDataFields(Long nIdLastSyncMsg, Long nIdLastSyncFl, Messages msgs, Folders fls, SyncFullModel entity,long iAccountNo)
    {
        long nTotalMsg=msgs.getTotal();
        long nCountMsg=msgs.getCount();
        long nTotalFl=fls.getTotal();
        long nCountFl=fls.getCount();

        // True only when both message and folder counts equal their totals. For example, 50 of 120
        // messages makes it false, even if all folder events arrived.
        m_bIsAllEventsDownload=(nTotalMsg==nCountMsg && nTotalFl==nCountFl);

        // An empty reply, or a missing or empty id, keeps the caller's id. For example, total 0
        // with nIdLastSyncMsg 57 stores "57", and a null caller id stores null.
        if (nTotalMsg == 0
                || msgs.getLastSyncId() == null
                || TextUtils.isEmpty(msgs.getLastSyncId())) {
            m_strIdLastSync = nIdLastSyncMsg != null ? Long.toString(nIdLastSyncMsg) : null;
        } else m_strIdLastSync = msgs.getLastSyncId();
        // A message sync time of 0 or less is replaced with the current timestamp.
        m_nTimeLastSync = msgs.getLastSyncTime() > 0 ? msgs.getLastSyncTime() : Utils.getCurrentTimeStamp();

        if (nTotalFl == 0
                || fls.getLastSyncId() == null
                || TextUtils.isEmpty(fls.getLastSyncId())) {
            m_strIdLastFolderSync = nIdLastSyncFl != null ? Long.toString(nIdLastSyncFl) : null;
        } else m_strIdLastFolderSync = fls.getLastSyncId();
        // For folders the cutoff is greater than 1, so a reply time of exactly 1 is also replaced
        // with the current timestamp.
        m_nTimeLastFolderSync = fls.getLastSyncTime() > 1 ? fls.getLastSyncTime() : Utils.getCurrentTimeStamp();


        // The message and folder sync ids must differ. If they are equal, a RuntimeException ends
        // the call before any events are appended.
        if(m_strIdLastSync.equals(m_strIdLastFolderSync)){
            throw new RuntimeException("Response nIdLastSyncMsg==nIdLastSyncFl");
        }

        // Message events are appended only when the reply's message count is non-zero. Folder
        // events are always appended, and message details only when present.
        if (nCountMsg!=0)
            m_arrEvents.addAll(prepareLocalSyncEvents(entity, iAccountNo));

        m_arrFolderEvents.addAll(prepareLocalSyncFolderEvents(entity, iAccountNo));
        if(entity.getMessageDetails()!=null) {
            m_arrEventsMessages.addAll(prepareEventMessages(entity, iAccountNo));
        }
    }

    /**
     * Builds, but does not execute, the combined sync call. It covers either every enabled account
     * or only uaCurr. Each account gets its stored last sync ids and its pending local message and
     * folder events, and the options are shared by the whole request.
     */
    private Call<AllAccountResponseBody> getAllSyncRootCall(Context context, Account uaCurr, boolean syncOnly, String id,String folderSysNme) {
        Log.d("getAllSyncRootCall", "getAllSyncRootCall");
        boolean noFolderSysName = false;
        // folderSysNme must not be null. An empty name switches to every enabled account and also
        // turns on skipExtSync below.
        if (folderSysNme.isEmpty())
            noFolderSysName = true;

        AccountEngine oAccountEngine = new AccountEngine();

        ArrayList<Account> arrAccounts = new ArrayList<>();
        Options options = new Options();


        // All-account mode or an empty folder system name sends every enabled account, filtered by
        // folder system name. Otherwise only uaCurr is sent, filtered by folder id.
        if (uaCurr.isAllAccountMode() || noFolderSysName) {
            arrAccounts.addAll(oAccountEngine.getAllEnabledAccounts());
            options.setFolderSysName(folderSysNme);
        } else {
            arrAccounts.add(uaCurr);
            options.setFolderId(id);
        }

        ArrayList<AccountRequest> arrAllAccountRequests = new ArrayList<>();

        // Pending local events are read per account by member id. They go into that account's
        // request and into the instance-wide lists used for deletion after success.
        for (Account account : arrAccounts) {
            ArrayList<LocalSyncFolderEvent> arrLocalSyncFolderEvents = (ArrayList<LocalSyncFolderEvent>) new LocalSyncFolderEventDBWrapper().getAllByMemberId(account.getMemberId());
            ArrayList<LocalSyncEvent> arrLocalSyncEvents = (ArrayList<LocalSyncEvent>) new LocalSyncEventDBWrapper().getAllByMemberId(account.getMemberId());

            // Every local event sent in this request is also collected in the instance-wide lists.
            // They are deleted from the database only after a 200 response. On any other
            // outcome they stay in these lists and in the database.
            arrLocalSyncFolderEventsAll.addAll(arrLocalSyncFolderEvents);
            arrLocalSyncEventsAll.addAll(arrLocalSyncEvents);
            AccountRequest accountRequest = new AccountRequest(account);
            Common common = new Common();

            MailSync oMailSync = new MailSync();
            SyncMessages syncMessages = new SyncMessages();
            SyncFolders syncFolders = new SyncFolders();

            // The server answers relative to these stored last sync ids for messages and folders,
            // which setLastSyncData updates after a successful pass.
            syncMessages.setLastSyncId(oAccountEngine.getIdLastSync(account.getMemberId()));
            syncMessages.setMessageEntities(arrLocalSyncEvents);
            syncFolders.setLastSyncId(oAccountEngine.getIdLastSyncFolder(account.getMemberId()));
            syncFolders.setFolderEntities(arrLocalSyncFolderEvents);

            oMailSync.setSyncMessages(syncMessages);
            oMailSync.setSyncFolders(syncFolders);

            // Each account sends its own registered push id inside its common block.
            common.setPushId(account.getRegisteredGCMDeviceId());
            accountRequest.setCommon(common);
            accountRequest.setMail(oMailSync);
            arrAllAccountRequests.add(accountRequest);
        }

        AllAccountRequestBody bodyOfSyncRequest = new AllAccountRequestBody();
        bodyOfSyncRequest.setRequestAccounts(arrAllAccountRequests);

        // The event count per request comes from Utils.getEventCountForRegularSync, so it depends
        // on the app's settings for the given context.
        options.setCount(Utils.getEventCountForRegularSync(context));
        options.setDeviceId(Utils.getDeviceId(context));
        // The flag is sent inverted. A caller passing syncOnly = true sets the option to false,
        // and false sets it to true.
        options.setSyncOnly(!syncOnly);
        options.setSkipExtSync(noFolderSysName);
        options.setStorage(true);
        options.setCheckPush(true);
        options.setCheckValidity(true);
        options.setResetNewMessages(false);
        options.setAddDetails(true);
        bodyOfSyncRequest.setOptions(options);

        // The body object is given both to getMail2WorldApi and to the request itself. The caller
        // executes the returned call.
        return getMail2WorldApi(context, bodyOfSyncRequest).getAllSyncData(bodyOfSyncRequest,
                "1", mAndroidID);
    }

    /**
     * Builds the initial-download call. The event count from Utils.getEventCountForInitialSync is
     * passed twice, once as a string and once as an int. The time and iAccountNo are sent as
     * decimal strings. sendInitialSyncRequest passes its nTimeAfterInitialSync in the iAccountNo
     * position and 1 as count.
     */
    private Call<RootModel> getRootModelCall(Context context, String strLogin, String strPassword, long nIdLastSync, long nTimeLastSync, int count, long  iAccountNo) {
        return getMail2WorldApi(context,nIdLastSync).getInitMessages(strLogin, "1", mAndroidID, mRegisteredGCMDeviceId,
                strPassword,
                "unix", "json",
                Integer.toString(Utils.getEventCountForInitialSync(context)),
                Long.toString(nTimeLastSync),
                Long.toString(iAccountNo),
                count,
                Utils.getEventCountForInitialSync(context),"all");
    }

    /**
     * Asks for the starting sync point through getStartSyncPoint. sendStartPointSyncRequest uses
     * it and stores the result as the message sync point.
     */
    private Call<SyncPointRoot> getStartSyncPointCall(Context context,
                                                      String strLogin,
                                                      long  iAccountNo,
                                                      String strPassword) {
        return getMail2WorldApi(context, iAccountNo).getStartSyncPoint(strLogin, "1", mAndroidID, mRegisteredGCMDeviceId,
                strPassword,
                "unix", "json");
    }

    /**
     * Same arguments as getStartSyncPointCall but uses getSyncPoint.
     * sendStartFolderPointSyncRequest stores its result as the folder sync point.
     */
    private Call<SyncPointRoot> getSyncPointCall(Context context,
                                                           String strLogin,
                                                 long  iAccountNo,
                                                           String strPassword) {
        return getMail2WorldApi(context, iAccountNo).getSyncPoint(strLogin, "1", mAndroidID, mRegisteredGCMDeviceId,
                strPassword,
                "unix", "json");
    }

    /**
     * Resets the flag to true, so the ANDing in sendAllSyncRequest can only lower it. Existing
     * lists are cleared rather than replaced, so a list obtained earlier through a getter is
     * emptied too.
     */
    private void prepareArrayListsForData() {
        m_bIsAllEventsDownload=true;

        if (m_arrEvents==null)
            m_arrEvents=new ArrayList<LocalSyncEvent>();
        else m_arrEvents.clear();

        if (m_arrEventsMessages==null)
            m_arrEventsMessages=new ArrayList<Message>();
        else m_arrEventsMessages.clear();

        if (m_arrFolderEvents==null)
            m_arrFolderEvents=new ArrayList<LocalSyncFolderEvent>();
        else m_arrFolderEvents.clear();
    }

    /**
     * Unknown flag values fall through the switch and return an empty string.
     */
    private String prepareColorFlag(int flag) {
        switch (flag) {
            case EVENT_VALUE_FLAG_RED: {
                return "red";
            }
            case EVENT_VALUE_FLAG_YELLOW: {
                return "yellow";
            }
            case EVENT_VALUE_FLAG_GREEN: {
                return "green";
            }
            case EVENT_VALUE_FLAG_BLUE: {
                return "blue";
            }
        }
        return "";
    }


    /**
     * Changes the reply's message details in place and returns that same list object. The member
     * id, moving state, content flag and update time are overwritten for every message.
     */
    @NonNull
    private List<Message> prepareEventMessages(SyncFullModel entity, long iAccountNo) {
        List<Message> arrEventMessages=entity.getMessageDetails();

        for (Message eventMsg : arrEventMessages) {
            // Ids and folder ids are lowercased, the same way prepareLocalSyncEvents lowercases
            // event message ids, so both compare in one case.
            eventMsg.setMessageId(eventMsg.getMessageId().toLowerCase());
            eventMsg.setMsgFolderId(eventMsg.getMsgFolderId().toLowerCase());
            // The color flag arrives as a numeric string. For example, "4" becomes "red" and "0"
            // becomes "". A non-numeric value makes Integer.parseInt throw NumberFormatException.
            eventMsg.setColorFlag(prepareColorFlag(Integer.parseInt(eventMsg.getColorFlag())));
            eventMsg.setMemberId(iAccountNo);
            eventMsg.setIsMsgMoving(false);
            eventMsg.setIsContentLoaded(0);
            eventMsg.setDateUpdated(Utils.getCurrentTimeStamp());
            eventMsg.setOriginalDraftSession("");
        }

        return arrEventMessages;
    }

    /**
     * Turns initial-feed entries into Message objects for account iAccountNo. It decodes the
     * display fields, fills lowercase search copies and resets the local state flags. The
     * UnsupportedEncodingException comes from the String constructor given the "UTF-8" charset
     * name.
     */
    private ArrayList<Message> prepareInitMessages(List<InitialMessage> arrInitialMessages, long  iAccountNo) throws UnsupportedEncodingException {
        ArrayList<Message> arrMessages = new ArrayList<Message>();

        for (InitialMessage msgItem : arrInitialMessages) {
            Message messageAdd = NetworkModelConverter.toMessage(msgItem);
            messageAdd.setMemberId(iAccountNo);
            // HTML is decoded twice so doubly escaped text is fully decoded: "&amp;amp;" becomes
            // "&amp;" and then "&". The result is then re-read from its bytes as UTF-8.
            String decodedText = new String(Utils.fromHtml(Utils.fromHtml(messageAdd.getFromName()).toString()).toString().getBytes(),
                    "UTF-8");
            messageAdd.setFromName(decodedText);
            decodedText = new String(Utils.fromHtml(Utils.fromHtml(messageAdd.getToEmail()).toString()).toString().getBytes(),
                    "UTF-8");
            // Only the recipient field is trimmed after decoding, so leading or trailing spaces
            // left by the decoding are removed there.
            messageAdd.setToEmail(decodedText.trim());
            decodedText = new String(Utils.fromHtml(Utils.fromHtml(messageAdd.getSubject()).toString()).toString().getBytes(),
                    "UTF-8");
            messageAdd.setSubject(decodedText);

            // Lowercase copies of subject, sender and recipient are stored next to the originals.
            // getFromEmail is not decoded first, only lowercased.
            messageAdd.setSubjectLowerCase(messageAdd.getSubject().toLowerCase());
            messageAdd.setFromEmailLowerCase(messageAdd.getFromEmail().toLowerCase());
            messageAdd.setFromNameLowerCase(messageAdd.getFromName().toLowerCase());
            messageAdd.setToEmailLowerCase(messageAdd.getToEmail().toLowerCase());
            // A message counts as flagged whenever its color flag string is non-empty, whatever
            // color it names.
            messageAdd.setIsFlagged(!messageAdd.getColorFlag().isEmpty());
            // The preview body gets a single HTML4 entity unescape, unlike the double decoding of
            // the header fields above.
            messageAdd.setPartBodyText(StringEscapeUtils.unescapeHtml4(messageAdd.getPartBodyText()));
            messageAdd.setIsAttachmentInfoDownloaded(false);
            messageAdd.setIsContentLoaded(0);
            messageAdd.setIsMsgMoving(false);
            messageAdd.setIsMsgSent(true);
            messageAdd.setIsAttachmentInfoDownloaded(false);
            // The client message id is lowercased, as event message ids are elsewhere in this
            // class.
            messageAdd.setClientMessageId(messageAdd.getClientMessageId().toLowerCase());

            arrMessages.add(messageAdd);
        }

        return arrMessages;
    }

    /**
     * Changes the reply's message events in place. Each gets the member id, and its message id and
     * event value are lowercased, so "Read" becomes "read". The same list object is returned.
     */
    @NonNull
    private List<LocalSyncEvent> prepareLocalSyncEvents(SyncFullModel entity, long iAccountNo) {
        List<LocalSyncEvent> arrEntity=entity.getMessageEntities();

        for (LocalSyncEvent lse : arrEntity) {
            lse.setMemberId(iAccountNo);
            lse.setMessageId(lse.getMessageId().toLowerCase());
            lse.setEventValue(lse.getEventValue().toLowerCase());
        }

        return arrEntity;
    }

    /**
     * Stamps each folder event in the reply with the member id, changing the reply's list in place
     * and returning it.
     */
    @NonNull
    private List<LocalSyncFolderEvent> prepareLocalSyncFolderEvents(SyncFullModel entity, long iAccountNo) {
        List<LocalSyncFolderEvent> arrFolderEntity=entity.getFolderEntities();

        for (LocalSyncFolderEvent folderEvent : arrFolderEntity) {
            folderEvent.setMemberId(iAccountNo);
        }

        return arrFolderEntity;
    }

    /**
     * Builds a sync body from message and folder sync points. For each part an id is preferred,
     * and the time is sent only when the id is null. For example, a null nLastSyncId with
     * timeLastSync 1000 sends lastSyncTime "1000". Message events are always attached, even when
     * empty. Folder events are attached only when the list has entries, and flEvents must not be
     * null.
     */
    @NonNull
    private AllSyncModelRoot prepareRequestBody(Long nLastSyncId, long timeLastSync, ArrayList<LocalSyncEvent> msgEvents,
                                                Long nLastFolderSyncId, long timeLastFolderSync, ArrayList<LocalSyncFolderEvent> flEvents) {
        AllSyncModelRoot requestBody=new AllSyncModelRoot();
        SyncModel syncModel =new SyncModel();
        RequestMessages requestMessages=new RequestMessages();
        RequestFolders requestFolders=new RequestFolders();

        if (nLastSyncId==null)
            requestMessages.setLastSyncTime(Long.toString(timeLastSync));
        else requestMessages.setLastSyncId(Long.toString(nLastSyncId));
        requestMessages.setMessageEntities(msgEvents);
        if (nLastFolderSyncId==null)
            requestFolders.setLastSyncTime(Long.toString(timeLastFolderSync));
        else requestFolders.setLastSyncId(Long.toString(nLastFolderSyncId));
        if (flEvents.size()>0)
            requestFolders.setFolderEntities(flEvents);

        syncModel.setFolders(requestFolders);
        syncModel.setMessages(requestMessages);
        requestBody.setSyncModel(syncModel);
        return requestBody;
    }

    /**
     * These getters hand out the wrapper's own lists, not copies. The next sendAllSyncRequest
     * clears them through prepareArrayListsForData.
     */
    public ArrayList<Message> getEventsMessages() {
        return m_arrEventsMessages;
    }

    public ArrayList<LocalSyncFolderEvent> getFlEvents() {
        return m_arrFolderEvents;
    }

    public String getIdLastFolderSync() {
        return m_strIdLastFolderSync;
    }

    public String getIdLastSync() {
        return m_strIdLastSync;
    }

    /**
     * Meaningful only after a sync pass. It is true when every account in the reply reported all
     * of its data.
     */
    public boolean getIsAllEventsDownload() {
        return m_bIsAllEventsDownload;
    }

    /**
     * Returns the list that sendInitialSyncRequest keeps appending to.
     */
    public ArrayList<Message> getMessages() {
        return m_arrMessages;
    }

    public ArrayList<LocalSyncEvent> getMsgEvents() {
        return m_arrEvents;
    }

    /**
     * Stays -1 until a folder start-point request or fillDataFields sets it. When a reply has no
     * positive time, the current timestamp is stored.
     */
    public long getTimeLastFolderSync() {
        return m_nTimeLastFolderSync;
    }

    public long getTimeLastSync() {
        return m_nTimeLastSync;
    }


    /**
     * These lists build up across calls on this instance and are cleared only after a 200 reply.
     * When a request fails, the same events are still in the database, so the next request adds
     * them to these lists again.
     */
    ArrayList<LocalSyncFolderEvent> arrLocalSyncFolderEventsAll = new ArrayList<>();
    ArrayList<LocalSyncEvent> arrLocalSyncEventsAll= new ArrayList<>();

    /**
     * Runs one combined sync pass and returns true only when the server answered 200 and every
     * account in the reply was processed. Each account's reply is applied in order: authorization
     * state, login permission, search tips, quotas, folder events, message events and then the
     * sync point. After the loop, the local events that were sent are deleted.
     */
    public boolean sendAllSyncRequest(Context context, Account account, boolean syncOnly, String id,String folderSysNme) {


        // Without a connection an error reason is recorded, and nothing is sent or reset.
        if (!isInternetConnected()) {

            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }

        // Runs before the lists are reset and the request is built.
        BackgroundOperation.startSaveNonSendDraft();



        // Must run before the reply is handled, because the loop below ANDs into the flag that
        // this resets to true.
        prepareArrayListsForData();

        Call<AllAccountResponseBody > allSyncRootCall = getAllSyncRootCall(context, account, syncOnly, id, folderSysNme);
        try {

            // execute() blocks until the reply arrives or an IOException is thrown.
            Response<AllAccountResponseBody > response = allSyncRootCall.execute();
            long iAccountNo = account.getMemberId();
            String strAccountEmail = account.getAccountEmail();

            // The overall response code is checked against the passed account first. If the
            // interceptor reports it, the call fails with a connection-trouble reason.
            if (new NotAuthorizedUserInterceptor(iAccountNo, strAccountEmail).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }


            if (HttpURLConnection.HTTP_OK == response.code()) {

                Log.d("handleFolders", "response " + response.code());

                AllAccountResponseBody allAccountResponseBody =response.body();

                AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
                MessagesSyncEngine messagesSyncEngine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());
                AccountEngine accountEngine = new AccountEngine();
                MailboxEngine mailboxEngine = new MailboxEngine(context);
                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

                // Each account in the reply is looked up locally by member id, and the result is
                // used directly. An account missing locally raises a NullPointerException, which
                // the catch at the end turns into false.
                for (AccountResponse accountResponse : allAccountResponseBody.getAccounts()) {
                    Account account0 = accountDBWrapper.getByMemberId(accountResponse.getMemberId());

                    long iAccountNom = account0.getMemberId();
                    String strAccountEmaill = account0.getAccountEmail();

                    // Applies the per-account state from the reply through the interceptor before
                    // anything else is saved for that account.
                    new NotAuthorizedUserInterceptor(iAccountNom, strAccountEmaill).processAuthorizedAccount(accountResponse.getState());

                    long iAccountNo0 = account0.getMemberId();
                    String strAccountEmail0 = account0.getAccountEmail();

                    // Repeats the response-code check with this account's id and email. The code
                    // is the same overall 200 already tested above.
                    if (new NotAuthorizedUserInterceptor(iAccountNo0, strAccountEmail0).processNotAuthorizedError(response.code())) {
                        getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                        return false;
                    }

                    // A reply saying the user is not allowed sends a LOGIN_IS_NOT_ALLOWED_ACTION
                    // broadcast with the account email. Processing of that account continues
                    // afterwards.
                    if(accountResponse.getCommon()!=null && !accountResponse.getCommon().isUserAllowed()) {
//                        send to activity msg
                        Intent iBroadcast = new Intent(BasicsNetworkWrapper.LOGIN_IS_NOT_ALLOWED_ACTION);
                        iBroadcast.putExtra("NOT_ALLOWED_LOGIN_ACCOUNT_NAME",account0.getAccountEmail());
                        Mail2WorldApplication.getAppContext().sendBroadcast(iBroadcast);
                    }




                    Log.d("handleFolders", "response " + accountResponse.getEmail());

                    ArrayList<LocalSyncEvent> messageEvents = new ArrayList<>();
                    ArrayList<LocalSyncFolderEvent> folderEvents = new ArrayList<>();
                    ArrayList<Message> fullMessages = new ArrayList<>();


                    Account acc0;

                    if (accountResponse.getQuotas() != null) {
                        // Without quotas an empty Account is used, so the quota values saved below
                        // are whatever a new Account holds.
                        acc0 = NetworkModelConverter.toAccount(accountResponse.getQuotas());
                    } else {
                        acc0 = new Account();
                    }


//                    save search tips
                    ArrayList<SearchTips> arrDBSearchTips = new ArrayList<>();

                    ArrayList<String> arrServerSearchTipsNames = accountResponse.getRecents();


                    // Each recent search name becomes a tip with id -1, the current timestamp and
                    // the reply's member id. Tips are inserted only when at least one arrived.
                    if (arrServerSearchTipsNames != null)
                        for (String searchTipName : arrServerSearchTipsNames) {
                            long iCTime = Utils.getCurrentTimeStamp();
                            int iCAccountNo = accountResponse.getMemberId();
                            arrDBSearchTips.add(new SearchTips(-1, searchTipName, iCTime,
                                    iCAccountNo));
                        }




                    if (!arrDBSearchTips.isEmpty()) {
                        Context oContext = Mail2WorldApplication.getAppContext();

                        new SearchTipsEngine(oContext).insertNewTips(accountResponse.getMemberId(), arrDBSearchTips);
                    }

//                    save commons
                    if (accountResponse.getCommon() != null) {
                        long iAccountNo1 = accountResponse.getMemberId();
                        long limit = acc0.getMailboxQuota();
                        long total = acc0.getMailboxUsed();
                        long fileLimit = acc0.getFileQuota();
                        long fileTotal = acc0.getFileUsed();
                        boolean isSendAllowed = accountResponse.getCommon().isSendAllowed();
                        boolean isReceiveAllowed = accountResponse.getCommon().isReceiveAllowed();
                        boolean isOverQuota = accountResponse.getCommon().isOverQuota();

                        accountDBWrapper.setUserQuotaAndSendAllowed(iAccountNo1, limit, total, fileLimit, fileTotal,
                                isSendAllowed, isReceiveAllowed,isOverQuota);

                        if(accountResponse.getCommon().getSyncCode() == SYNC_CODE_NEED_RESYNC){
                            throw new CannotFetchMessagesBecauseOfResync();
                        }
                        // An invalid push registration starts RegisterThread, which refreshes the
                        // token on its own threads. The sync carries on without waiting for it.
                        if(!accountResponse.getCommon().isPushValid()){
                            new RegisterThread(context).start();
                        }

                    }



                    // These defaults are used only when there is no mail event response. In that
                    // case setLastSyncData is skipped, so they are never written.
                    String lastSyncMessageId = "";
                    long messageLastSyncTime = 0;

                    String lastSyncFolderId = "";
                    long folderLastSyncTime = 0;


                    if (accountResponse.getMailEventResponse() != null) {


                        lastSyncMessageId = String.valueOf(accountResponse.getMailEventResponse().getMessageEventModel().getLastSyncId());
                        messageLastSyncTime = accountResponse.getMailEventResponse().getMessageEventModel().getLastSyncTime();


                        lastSyncFolderId = String.valueOf(accountResponse.getMailEventResponse().getFolderEventModel().getLastSyncId());
                        folderLastSyncTime = accountResponse.getMailEventResponse().getFolderEventModel().getLastSyncTime();

                        // Once any account reports incomplete data, the flag stays false for the
                        // rest of the pass. For example, accounts answering true, false, true
                        // leave it false.
                        if (m_bIsAllEventsDownload)
                            m_bIsAllEventsDownload = accountResponse.getMailEventResponse().getAllData();


                        // Folder events are converted and applied through handleFolders before
                        // this account's message events are built.
                        for (final EventOfFolder localSyncFolderEventEntity :
                                accountResponse.getMailEventResponse().getFolderEventModel().getEventOfFolder()) {
                            Log.d("handleFolders", "eventOfFolder " + localSyncFolderEventEntity.getEventId());


                            folderEvents.add(new LocalSyncFolderEvent(localSyncFolderEventEntity, accountResponse.getMemberId()));

                        }

                        messagesSyncEngine.handleFolders(folderEvents, accountEngine.getAccountByMemberId(accountResponse.getMemberId()), accountResponse.getMemberId(), mailboxEngine, folderDBWrapper);


                        // Each message event adds exactly one entry to fullMessages. That entry is
                        // the message from the payload when one is given, otherwise the local
                        // message looked up by id, added as returned. The two lists therefore stay
                        // the same length and in the same order.
                        for (final EventOfMessage localSyncEventEntity :
                                accountResponse.getMailEventResponse().getMessageEventModel().getEventsOfMessage()) {
                            messageEvents.add(new LocalSyncEvent(localSyncEventEntity, accountResponse.getMemberId()));
                            if (localSyncEventEntity.getMessage() != null) {
                                MessageAllAccModel messageAllAccModel = localSyncEventEntity.getMessage();

                                Message message = new Message(messageAllAccModel);

                                message.setMemberId(accountResponse.getMemberId());

                                fullMessages.add(message);
                            } else {
                                fullMessages.add(new MessageDBWrapper().getByID(localSyncEventEntity.getMessageId()));
                            }


                        }


                    }


                    // Called even without a mail event response, with both lists empty. The token
                    // comes from the locally stored account for this member id.
                    messagesSyncEngine.handleMessages(messageEvents, fullMessages, accountResponse.getEmail(), accountEngine.getAccountByMemberId(accountResponse.getMemberId()).getToken(), accountResponse.getMemberId());


                    // Without a mail event response the stored sync point is kept as it is.
                    if (accountResponse.getMailEventResponse() != null)
                    messagesSyncEngine.setLastSyncData(accountResponse.getMemberId(),
                            lastSyncMessageId,
                            messageLastSyncTime,
                            true
                            , lastSyncFolderId,
                            folderLastSyncTime,
                            true);



                }
                // Reached only after every account was processed. Folder events are removed as a
                // batch, and message events through removeInTxByTime. Both lists are then emptied
                // so a later pass does not send them again.
                if(arrLocalSyncFolderEventsAll!= null && arrLocalSyncFolderEventsAll.size()>0){
                    new LocalSyncFolderEventDBWrapper().removeInTx(arrLocalSyncFolderEventsAll);
                    arrLocalSyncFolderEventsAll.clear();
                }
                if(arrLocalSyncEventsAll!= null && arrLocalSyncEventsAll.size()>0) {
                    new LocalSyncEventDBWrapper().removeInTxByTime(arrLocalSyncEventsAll);
                    arrLocalSyncEventsAll.clear();
                }
                return true;

            } else {

                Log.d("handleFolders", "response ");

                // Retrofit gives a body only for successful 2xx codes. The loop below therefore
                // runs for a 2xx code other than 200, and it only updates authorization state.
                AllAccountResponseBody allAccountResponseBody =response.body();

                AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
                if (allAccountResponseBody != null) {

                    for (AccountResponse accountResponse : allAccountResponseBody.getAccounts()) {

                        Account account0 = accountDBWrapper.getByMemberId(accountResponse.getMemberId());

                        long iAccountNom = account0.getMemberId();
                        String strAccountEmaill = account0.getAccountEmail();
                        new NotAuthorizedUserInterceptor(iAccountNom, strAccountEmaill).processAuthorizedAccount(accountResponse.getState());
                        long iAccountNo1 = account0.getMemberId();
                        String strAccountEmail1 = account0.getAccountEmail();

                        if (new NotAuthorizedUserInterceptor(iAccountNo1, strAccountEmail1).processNotAuthorizedError(response.code())) {
                            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                            return false;
                        }

                    }

                    return false;
                } else {
                    return false;
                }


            }
        } catch (
                IOException e) {
            Log.e("rest_test", "all sync error", e);
            obtainError(context, e);
            e.printStackTrace();
            return false;
        } catch (
                NullPointerException ex) {
            Log.e("rest_test", "all sync error", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads one page of initial messages into m_arrMessages and stores where the next page
     * should start. nIdLastSync is used as the account's member id for the interceptor, the
     * messages and the AccountEngine calls.
     */
    public boolean sendInitialSyncRequest(Context context, String strLogin, String strPassword, long nIdLastSync, long timeLastSync, long nTimeAfterInitialSync) {

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }




        Call<RootModel> rootModelCall = getRootModelCall(context, strLogin, strPassword, nIdLastSync, timeLastSync, 1, nTimeAfterInitialSync);

        try {
            Response<RootModel> response = rootModelCall.execute();

            if (new NotAuthorizedUserInterceptor(nIdLastSync, strLogin).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (HttpURLConnection.HTTP_OK == response.code()) {
                RootModel rootModel = response.body();
                Feed feed = rootModel.getFeed();
                List<InitialMessage> arrInitialMessages = feed.getEntry();

                long nIdMin = feed.getMwMinReceived();
                // The feed's minimum received value is read into both nIdMin and limit, and only
                // limit is used below.
                long limit = feed.getMwMinReceived();
                long total = feed.getMwTotal();
                long count = feed.getmCount();

                // The prepared messages are appended to the instance list, which callers read
                // through getMessages.
                m_arrMessages.addAll(prepareInitMessages(arrInitialMessages, nIdLastSync));

                // When total equals count, every message was delivered, and the stored time-after
                // value is copied into time-before. Otherwise the minimum received value is
                // stored. For example, total 300 with count 100 stores mwMinReceived.
                if (total == count) {

                    AccountEngine accountEngine = new AccountEngine();


                    accountEngine.setTimeBeforeInitialSync(nIdLastSync, accountEngine.getTimeAfterInitialSync(nIdLastSync));
                } else {
                    nTimeAfterInitialSync = limit;
                    AccountEngine accountEngine = new AccountEngine();

                    accountEngine.setTimeBeforeInitialSync(nIdLastSync, nTimeAfterInitialSync);
                }

                return true;
            } else {
                return false;
            }
        } catch (
                IOException e) {
            obtainError(context, e);
            e.printStackTrace();
            return false;
        } catch (
                NullPointerException ex) {
            obtainError(context, ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Gets a folder sync point through getSyncPoint and stores its id and time in the folder
     * fields. A time of 0 or less becomes the current timestamp. Any code other than 200 records a
     * connection-trouble reason and returns false, and only IOException is caught.
     */
    public boolean sendStartFolderPointSyncRequest(Context context, String strLogin, long   iAccount, String strPassword){
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<SyncPointRoot> syncPointCall = getSyncPointCall(context, strLogin, iAccount, strPassword);
        try {


            Response<SyncPointRoot> response = syncPointCall.execute();
            if (new NotAuthorizedUserInterceptor(iAccount, strLogin).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (HttpURLConnection.HTTP_OK == response.code()) {
                SyncPointRoot init = response.body();
                SyncPoint syncPoint = init.getSyncPoint();
                m_strIdLastFolderSync = syncPoint.getSyncId();
                m_nTimeLastFolderSync = syncPoint.getSyncTime() > 0 ? syncPoint.getSyncTime() : Utils.getCurrentTimeStamp();
                return true;
            }else{
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }


        } catch (IOException e) {
            obtainError(context, e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gets the starting message sync point through getStartSyncPoint and stores it in
     * m_strIdLastSync and m_nTimeLastSync. The same fallback for times of 0 or less applies.
     * nIdLastSync is passed as the account id.
     */
    public boolean sendStartPointSyncRequest(Context context, String strLogin, String strPassword, long nIdLastSync) {

        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<SyncPointRoot> startSyncPointCall = getStartSyncPointCall(context, strLogin, nIdLastSync, strPassword);

        try {
            Response<SyncPointRoot> response = startSyncPointCall.execute();

            if (new NotAuthorizedUserInterceptor(nIdLastSync, strLogin).processNotAuthorizedError(response.code())) {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
            if (HttpURLConnection.HTTP_OK == response.code()) {
                SyncPointRoot init = response.body();
                SyncPoint syncPoint = init.getSyncPoint();
                m_strIdLastSync = syncPoint.getSyncId();
                m_nTimeLastSync = syncPoint.getSyncTime() > 0 ? syncPoint.getSyncTime() : Utils.getCurrentTimeStamp();
                return true;
            } else {
                getErrorMsgCollector().setErrorReason(getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
                return false;
            }
        } catch (
                IOException e) {
            obtainError(context, e);
            e.printStackTrace();
            return false;
        }
    }


    /**
     * An inner class, so each instance keeps a reference to its wrapper. run() only asks Firebase
     * for the current token. The registration work happens when that task completes.
     */
    public class RegisterThread extends Thread {
        private final Context context;

        public RegisterThread(Context context) {
            this.context = context;

        }

        @Override
        public void run() {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token request ends quietly, and nothing is stored or
                            // registered.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            // Play Services task listeners added without an executor run on the
                            // main thread. This new thread moves the storage and server
                            // registration off it.
                            new Thread(() -> {
                                // The token is stored in the app settings first. It is then
                                // registered on the server for every account, not only enabled
                                // ones, and finally with the chat push provider when one is
                                // available.
                                M2WAppSettingWrapper.setGCMDeviceId(context,token);
                                AccountEngine accountEngine=new AccountEngine();
                                ArrayList<Account> accounts = (ArrayList<Account>) new AccountEngine().getAllAccounts();
                                for (Account account:accounts) {
                                    accountEngine.registerDeviceInServer(account,token);
                                }
                                PushNotificationsProvider pushNotificationsProvider = Chat.INSTANCE.providers().pushNotificationsProvider();
                                if(pushNotificationsProvider!=null){
                                    pushNotificationsProvider.registerPushToken(token);
                                }
                            }).start();
                        }
                    });
        }
    }
}
