package com.norlatra.sync.message.regular;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Message;
import com.norlatra.Model.server.response.MessageCheckResponse;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.CheckMessageStatusNetworkWrapper;
import com.norlatra.errors.NotAuthorizedException;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;

import util.SqlClauseBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * IntentService handles one intent at a time on a worker thread. The two operation lists are
 * instance state and are cleared at the start of each handled intent.
 */
public class ReCheckMessageDataService extends IntentService {

	public static final String TAG = ReCheckMessageDataService.class.getName();
	private final ArrayList<ContentProviderOperation> mDeleteOperations = new ArrayList<ContentProviderOperation>();
	private final ArrayList<ContentProviderOperation> mUpdateOperations = new ArrayList<ContentProviderOperation>();
	private AccountDBWrapper mAccountDBWrapper;

	public ReCheckMessageDataService() {
		super(TAG);
	}
	
	/**
	 * Message folder comparison and update DB if folder has changed
	 * -----------------------------------------------------------
	 * @param cv - UPDATE content values
	 * @param localMessage - message from DB
	 * @param response - response model
	 */
	private void checkFolderId(ContentValues cv, Message localMessage, MessageCheckResponse response) {
		if (!localMessage.getMsgFolderId().equals(response.getFolderId())) {
			cv.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), response.getFolderId());
			// IsMsgActive is only ever set to 1 here, never to 0. It is set when the message is no
			// older than the newest active received message in the new folder.
			if(isMessageHasToBeActiveInThisFolder(response.getFolderId(), localMessage)){
				cv.put(DBConstants.MessageFields.IsMsgActive.getColumnName(), 1);
			}
		}
	}

	/**
	 * Message is forward?  comparison and update DB if new an old
	 * parameters are not equals
	 * -----------------------------------------------------------
	 * @param cv - UPDATE content values
	 * @param localMessage - message from DB
	 * @param response - response model
	 */
	private void checkForwardStatus(ContentValues cv, Message localMessage, MessageCheckResponse response) {
		// This parses as (!local) == remote, which for booleans holds exactly when the two differ.
		// For example, local true and remote false gives false == false, which is true.
		if (!localMessage.getIsFollowuped() == response.isForwarded()) {
			cv.put(DBConstants.MessageFields.IsForwarded.getColumnName(), response.isForwarded());
		}
	}

	/**
	 * Is message flagged ?  comparison and update DB if flag differs
	 * or color flag differs from the response color
	 * -----------------------------------------------------------
	 * @param cv - UPDATE content values
	 * @param localMessage - message from DB
	 * @param response - response model
	 */
	private void checkIsFlaggedStatus(ContentValues cv, Message localMessage, MessageCheckResponse response) {
		// The row is written when the flag differs, or when it matches but the stored color differs
		// from the response color. The color is always taken from response.getFlag().
		if (localMessage.getIsFlagged() != response.isFlagged() || (localMessage.getIsFlagged() == response.isFlagged() && !localMessage.getColorFlag().equals(MessageFlagUtils.getFlagColor(response.getFlag())))) {
			cv.put(DBConstants.MessageFields.IsFlagged.getColumnName(), response.isFlagged());
			cv.put(DBConstants.MessageFields.ColorFlag.getColumnName(), MessageFlagUtils
								.getFlagColor(response.getFlag()));
		}
	}
	
	/**
	 * Is message read ?  comparison and update DB if new an old
	 * parameters are not equals
	 * -----------------------------------------------------------
	 * @param cv - UPDATE content values
	 * @param localMessage - message from DB
	 * @param response - response model
	 */
	private void checkReadStatus(ContentValues cv, Message localMessage, MessageCheckResponse response) {
		// (!local) == remote is true only when the read states differ.
		if (!localMessage.getIsRead() == response.isRead()) {
			cv.put(DBConstants.MessageFields.IsRead.getColumnName(), response.isRead());
		}
	}

	/**
	 * Is message replyed ?  comparison and update DB if new an old
	 * parameters are not equals
	 * -----------------------------------------------------------
	 * @param cv - UPDATE content values
	 * @param localMessage - message from DB
	 * @param response - response model
	 */
	private void checkRepliedStatus(ContentValues cv, Message localMessage, MessageCheckResponse response) {
		// (!local) == remote is true only when the replied states differ.
		if (!localMessage.getIsReplied() == response.isReplied()) {
			cv.put(DBConstants.MessageFields.IsReplied.getColumnName(), response.isReplied());
		}
	}

	/**
	 * Build operation that deletes message from local storage
	 * @param messageId - id of the message to delete
	 */
	private ContentProviderOperation createDeleteMessageOperation(String messageId) {
		// The selection matches the lower-cased id, so rows whose stored MessageId has upper-case
		// letters are not deleted.
		return ContentProviderOperation.newDelete(DataBaseContentProvider.MESSAGE_CONTENT_URI).
				withSelection(SqlClauseBuilder.buildSelection(new StringBuilder(), DBConstants.MessageFields.MessageId, "=?"), new String[]{messageId.toLowerCase()}).build();
	}
	
	public static Intent getIntent(String folderId, long memberId) {
		Intent intent = new Intent(Mail2WorldApplication.getAppContext(), ReCheckMessageDataService.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("folder_id", folderId);
		return intent;
	}
	private boolean isMessageHasToBeActiveInThisFolder(String folderId, Message message) {
		Message lastActiveMessageInFolder = new MessageDBWrapper().getLastActiveReceivedMessageFor(folderId);
		
		// With no active message in the folder, this returns false and the message stays inactive.
		// Equal receive dates count as active.
		return lastActiveMessageInFolder != null && lastActiveMessageInFolder.getDateReceived() <= message.getDateReceived(); 
	}

	private List<Message> loadInactiveMessages(String folderId){
		return new MessageDBWrapper().getNotActiveMessagesInFolderWhichAboveLastActive(folderId);
	}
	
	private List<String> mapAllMessageId(List<Message> messageList){
		List<String> messageIds = new ArrayList<String>();
		
		for(Message message : messageList){
			messageIds.add(message.getMessageId());
		}
		
		return messageIds;
	}
	
	
	private void processLoadedMessages(List<Message> messageList, Account account) throws JSONException, NotAuthorizedException{
		 // Message Ids from db
		List<MessageCheckResponse> response = new CheckMessageStatusNetworkWrapper().checkMessagesStatus(mapAllMessageId(messageList), account.getAccountEmail(), account.getToken(), account.getMemberId());
		
		for(MessageCheckResponse messageResponse : response){
			// State "1" queues an update. "-1", "-2" and "2" queue a delete. Any other state is
			// ignored.
			if("1".equals(messageResponse.getState())){
				update(messageList, messageResponse);
			} else if("-1".equals(messageResponse.getState())) {
				mDeleteOperations.add(createDeleteMessageOperation(messageResponse.getMessageId()));
			} else if("-2".equals(messageResponse.getState()) || "2".equals(messageResponse.getState())) {
				mDeleteOperations.add(createDeleteMessageOperation(messageResponse.getMessageId()));
			}
		}
		
		processLoadedStatuses();
	}
	
	private void processLoadedStatuses(){
		ContentResolver contentResolver = getContentResolver();
		
		try {
			// Deletes are applied before updates. If the delete batch throws, the update batch is
			// skipped and the error is only logged.
			if(!mDeleteOperations.isEmpty()) {
				contentResolver.applyBatch("com.claro.ContentProviders.DataBaseContentProvider", mDeleteOperations);
			}
			
			if(!mUpdateOperations.isEmpty()){
				contentResolver.applyBatch("com.claro.ContentProviders.DataBaseContentProvider", mUpdateOperations);
			}
		} catch (RemoteException | OperationApplicationException e) {
			Log.d(TAG, e.getMessage(), e);
		} 
	}
	
	/**
	 * Checks statuses of inactive messages of the folder in batches
	 * @param folderId - folder id
	 * @param account - account of the folder
	 * @throws JSONException
	 * @throws NotAuthorizedException
	 */
	private void startCheckingInactiveMessagesStatus(String folderId, Account account) throws JSONException, NotAuthorizedException{
		// There are at most 10 rounds. Each round reloads the inactive messages above the last
		// active one and stops early once none remain.
		int i=0; // 10 iterations at most
		
		while(i<10){
			List<Message> tempMessageList = loadInactiveMessages(folderId);
			
			if(tempMessageList.isEmpty()){
				break;
			}
			processLoadedMessages(tempMessageList, account);
			++i;
		}
	}
	
	private void update(List<Message> msgList, MessageCheckResponse response){
		// Lookup uses a Message built from the response id alone. A response whose id is not in
		// this batch queues nothing.
		int indexOfMessage = msgList.indexOf(new Message(response.getMessageId()));
		
		if(indexOfMessage >= 0){
			Message message = msgList.get(indexOfMessage);
			ContentValues cv = new ContentValues();
			/* read status */
			checkReadStatus(cv, message, response);
			/* replied status */
			checkRepliedStatus(cv, message, response);
			/* forward status */
			checkForwardStatus(cv, message, response);
			/* is flagged status && color flag */
			checkIsFlaggedStatus(cv, message, response);
			/* Folder id */
			checkFolderId(cv, message, response);
			
			// Empty values mean every field already matches, so no update is queued.
			if(cv.size() != 0){
				ContentProviderOperation updateOperation = ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI).
						withSelection(SqlClauseBuilder.buildSelection(new StringBuilder(), DBConstants.MessageFields.MessageId, "=?"), new String[]{response.getMessageId().toLowerCase()}).withValues(cv).build();
				mUpdateOperations.add(updateOperation);
			}
		}
		
	}
	
	

	@Override
	public void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent");
		
		if (intent != null) {
			// -1 marks a missing member id. Both extras are required, otherwise the intent is
			// ignored.
			long memberId = intent.getLongExtra("member_id", -1);
			String folderId = intent.getStringExtra("folder_id");

			if (memberId != -1 && !TextUtils.isEmpty(folderId)) {
				mDeleteOperations.clear();
				mUpdateOperations.clear();
				
				mAccountDBWrapper = new AccountDBWrapper();
				Account account = mAccountDBWrapper.getByMemberId(memberId);
				
				// Disabled or unknown accounts are skipped without any network call.
				if(account != null && account.getIsEnabled()) {
					try {
						startCheckingInactiveMessagesStatus(folderId, account);
					} catch (JSONException | NotAuthorizedException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
				
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

}
