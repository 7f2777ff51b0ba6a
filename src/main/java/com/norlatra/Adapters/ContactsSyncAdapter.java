/*
 * Runs a contacts and groups sync for one device account, but only when the sync was requested
 * manually. onPerformSync checks storage and the request extras, looks up the app account and, if
 * the account has not been loaded before, clears its device contacts and fills the provider with
 * the user contact list and full initial pages of contacts and groups. It then collects dirty
 * local contacts and groups, hands them to syncContacts and syncGroups, which page through server
 * answers and write each page to the device, and finally stores markers and clears dirty flags.
 * The base class's cancel flag is shared by all of these steps and is reset, with the sync status,
 * when onPerformSync ends.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.BatchOperation;
import com.norlatra.Model.RawContact;
import com.norlatra.Model.RawGroup;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceContactsWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceGroupsWrapper;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SyncContactsNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.UserContactsNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.AccountResponse;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupComposerItem;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupItem;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

//////////////////////////////////////////////////////////////////////

public class ContactsSyncAdapter extends BaseSyncAdapter
{
	//////////////////////////////////////////////////////////////////////
	public ContactsSyncAdapter(Context context, boolean autoInitialize) {
		super(context,autoInitialize);
		// Starting as NotStarted means the base class reports the adapter idle until onPerformSync
		// switches it to InProgress.
		setSyncType(SyncType.Contacts);
		setSyncStatus(SyncStatus.NotStarted);
		Log.i("SyncProcess", "ContactsSyncAdapter()");
	}

	//////////////////////////////////////////////////////////////////////
	private long syncContacts(Account contactsProviderAccount, com.norlatra.Model.Account account , long serverSyncMarker, List<RawContact> arrNotSynchronizedContacts, long deviceSyncMarker )
	{
		// Requests server pages of 100, starting at page 1, sending the same server marker and the
		// full dirty list with each request, and continues while the running sum of page counts is
		// below the server's total; for example, a total of 250 with counts 100, 100 and 50 takes
		// three requests. It returns the result of the last updateContacts call, or -1 if
		// cancelled before the first write.
		SyncContactsNetworkWrapper syncContactsNetworkWrapper = new SyncContactsNetworkWrapper(this.getContext());

		List<RawContact> serviceContacts = new ArrayList<RawContact>();
		ContactRootModel contactItem = null;
		long nMaxRevisionNumber = -1;
		long lResult = -1;
		int nTotalContacts = 0;
		int nLoadedContacts = 0;
		int nLastPage = 0;

		try
		{
			do
			{
				serviceContacts = new ArrayList<RawContact>();

				// Cancellation is checked before each request; the InterruptedException is caught
				// below, so the method still returns the last write's result.
				if (isSyncCanceled())
					throw new InterruptedException("Sync Canceled while loading");

				nLastPage ++;
				contactItem = syncContactsNetworkWrapper.syncContacts(contactsProviderAccount, account.getToken(), nLastPage, 100, serverSyncMarker, arrNotSynchronizedContacts, account.getMemberId(), account.getAccountEmail());
				// A null response sets the shared cancel flag instead of throwing. The page still
				// reaches updateContacts with an empty list, and then either the loop condition
				// ends the loop (0 < 0 when nothing has loaded) or the next iteration's check
				// throws.
				if(contactItem != null )
				{
					nTotalContacts = (int) contactItem.getTotal();
					nLoadedContacts = (int) (nLoadedContacts + contactItem.getCount());
					// Keeps the highest revision seen on any page so far; pages reporting 40, 55
					// and 50 pass 40, 55 and 55 to updateContacts.
					long nMaxRevisionNumberOnLastPage = contactItem.getMaxrev();
					if(nMaxRevisionNumberOnLastPage>nMaxRevisionNumber)
						nMaxRevisionNumber = nMaxRevisionNumberOnLastPage;
					List<ContactItem> arrContactItems = contactItem.getItems();
					if(!arrContactItems.isEmpty())
					{
						for (ContactItem contactRespons : arrContactItems)
						{
							serviceContacts.add(RawContact.valueOf(contactRespons));
						}
					}
				}
				else
					setIsSyncCanceled(true);
				// Each page is written as soon as it arrives, so pages already written stay on the
				// device if a later page is cancelled.
				lResult = DeviceContactsWrapper.updateContacts(this.getContext(), contactsProviderAccount.name, serviceContacts, deviceSyncMarker,nMaxRevisionNumber);
			}
			while(nLoadedContacts<nTotalContacts);

		}
		catch (InterruptedException ex)
		{
			Log.e("SyncProcess", "InterruptedException", ex);
		}
		return lResult;
	}

	//////////////////////////////////////////////////////////////////////
	private long syncGroups(Account contactsProviderAccount, com.norlatra.Model.Account account , long serverSyncMarker, List<RawGroup> arrNotSynchronizedGroups )
	{
		// Pages through groups the same way syncContacts pages through contacts; onPerformSync
		// ignores the returned value.
		SyncContactsNetworkWrapper syncContactsNetworkWrapper = new SyncContactsNetworkWrapper(this.getContext());

		List<RawGroup> serviceGroups = null;
		GroupRootModel groupItem = null;
		long nMaxRevisionNumber = -1;
		long lResult = -1;
		int nTotalGroups = 0;
		int nLoadedGroups = 0;
		int nLastPage = 0;

		try
		{
			do
			{
				serviceGroups = new ArrayList<RawGroup>();

				if (isSyncCanceled())
					throw new InterruptedException("Sync Canceled while loading");

				nLastPage ++;
				groupItem = syncContactsNetworkWrapper.syncGroups(contactsProviderAccount, account.getToken(), nLastPage, 100, serverSyncMarker, arrNotSynchronizedGroups, account.getMemberId(), account.getAccountEmail());
				if(groupItem != null )
				{
					nTotalGroups = (int) groupItem.getTotal();
					nLoadedGroups = (int) (nLoadedGroups + groupItem.getCount());
					long nMaxRevisionNumberOnLastPage = groupItem.getMaxrev();
					if(nMaxRevisionNumberOnLastPage>nMaxRevisionNumber)
						nMaxRevisionNumber = nMaxRevisionNumberOnLastPage;
					List<GroupItem> arrGroupItems = groupItem.getItems();
					if(!arrGroupItems.isEmpty())
					{
						for (GroupItem groupRespons : arrGroupItems)
						{
							serviceGroups.add(RawGroup.valueOf(groupRespons));
						}
					}
				}
				else
					setIsSyncCanceled(true);
				lResult = DeviceGroupsWrapper.updateGroups(this.getContext(), contactsProviderAccount.name,contactsProviderAccount.type,serviceGroups, nMaxRevisionNumber);
			}
			while(nLoadedGroups<nTotalGroups);

		}
		catch (InterruptedException ex)
		{
			Log.e("SyncProcess", "InterruptedException", ex);
		}
		return lResult;
	}
	//////////////////////////////////////////////////////////////////////
	@Override
	public void onPerformSync(Account contactsProviderAccount,
			Bundle extras,
			String authority,
			ContentProviderClient provider,
			SyncResult syncResult)
	{
		Log.i("SyncProcess", "ContactsSyncAdapter Account name: " + contactsProviderAccount.name + " Account type: " + contactsProviderAccount.type);
		// Low storage returns before the status changes, so no network or provider work happens.
		if(StorageUtils.isInternalStorageSpaceRunningOut()) {
			Log.i("SyncProcess", "ContactsSyncAdapter LOW STORAGE!");
			return;
		}

		// Only manual requests go on; any request without the manual extra returns here.
		if (!extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false))
			return;

		com.norlatra.Model.Account account;
		AccountEngine accountEngine = new AccountEngine();
		account = accountEngine.getAccountByEmail(contactsProviderAccount.name);
		// A load-only request proceeds even when contact sync is disabled for the account; its
		// dirty lists are emptied further down, so nothing local is sent.
		boolean isLoadOnly = ((extras != null) && extras.getBoolean("sync_contacts_only_load", false));
		
		if ((account == null) || ( !account.getContactsSynchronizable() && !isLoadOnly) )
			return;

		// The status is set only after every early return; the finally block puts it back.
		setSyncStatus(SyncStatus.InProgress);
		try
		{
			// The stored marker is passed to both passes, and the value returned by syncContacts
			// replaces it once both passes finish.
			long serverSyncMarker = getServerSyncMarker(contactsProviderAccount, "ACCOUNT_CONTACTS_SERVER_TIME");
			SyncContactsNetworkWrapper syncContactsNetworkWrapper = new SyncContactsNetworkWrapper(this.getContext());
			boolean initialLoaded = isInitiallyLoaded(contactsProviderAccount, "SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY");
			// The first sync replaces the account's device contacts. If the user contact list
			// request fails, the sync is cancelled and the loaded flag stays false, so the next
			// sync starts over by clearing again.
			if (!initialLoaded)
			{
				DeviceContactsWrapper.clearContactsForAccount(this.getContext(), contactsProviderAccount);
				long nParameterForPublishList = 0;
				BatchOperation batchOperation = new BatchOperation(this.getContentResolver(), ContactsContract.AUTHORITY);
				UserContactsNetworkWrapper userContactsNetworkWrapper = new UserContactsNetworkWrapper();
				boolean bIsSuccess = userContactsNetworkWrapper.sendUserContactsListRequest(this.getContext(), account.getAccountEmail(), account.getToken(), account.getMemberId(), true);
				if (bIsSuccess) {
					ArrayList<RawContact> arrUserContacts = (ArrayList<RawContact>) userContactsNetworkWrapper.getListOfUserContacts();
					Log.d("SyncProcess", "addContacts");
					DeviceContactsWrapper.addContacts(this.getContext(), contactsProviderAccount.name, arrUserContacts, nParameterForPublishList, true, batchOperation);
				} else {
					setIsSyncCanceled(true);
					throw new InterruptedException("Sync interrupted while initial loading of public contacts because some error occurred.");
				}
				// Makes the account's contacts visible on the device once the user contact list
				// has been added.
				DeviceContactsWrapper.setAccountContactsVisibility(this.getContext(), contactsProviderAccount, true);
				ContactRootModel contactItem = null;
				List<ContactItem> arrContactItems = null;
				List<RawContact> responseContacts = new ArrayList<RawContact>();
				boolean isLastPage = false;
				int nLastPage = 0;
				int nTotalContacts = 0;
				long nMaxRevisionNumber = -1;
				// Unlike syncContacts, this loop gathers every page and stops at the first page
				// whose count is 0. For example, counts of 100, 100 and 0 take three requests and
				// make one updateContacts call with 200 contacts and a revision of 0.
				do
				{
					if (isSyncCanceled())
						throw new InterruptedException("Sync Canceled while initial loading");
					nLastPage ++;
					contactItem = syncContactsNetworkWrapper.initialContactsLoading(contactsProviderAccount.name, account.getToken(), nLastPage, 100, nParameterForPublishList, true, account.getMemberId());
					if(contactItem != null)
					{
						nTotalContacts = (int) contactItem.getCount();
						long nMaxRevisionNumberOnLastPage = contactItem.getMaxrev();
						Log.d("SyncProcess","nMaxRevisionOnLastPage "+nMaxRevisionNumberOnLastPage);
						if(nMaxRevisionNumberOnLastPage>nMaxRevisionNumber)
							nMaxRevisionNumber = nMaxRevisionNumberOnLastPage;
						arrContactItems = contactItem.getItems();
						if(!arrContactItems.isEmpty())
						{
							for (ContactItem contactRespons : arrContactItems)
							{
								responseContacts.add(RawContact.valueOf(contactRespons));
							}
						}
						Log.d("SyncProcess", "addContacts 2");
					}
					isLastPage = (nTotalContacts == 0) ? true : false;
					if (isLastPage)
					{
						DeviceContactsWrapper.updateContacts(this.getContext(), contactsProviderAccount.name, responseContacts, 0, 0);
						// The flag is set only after the single write, so a cancel in the middle
						// of paging leaves it false and the next sync reloads everything.
						setInitiallyLoaded(contactsProviderAccount, "SYNC_INITIAL_CONTACT_LOADED_MARKER_KEY", true);
					}
				}
				while (!isLastPage);
			}
			boolean initialGroupLoaded = isInitiallyLoaded(contactsProviderAccount, "SYNC_INITIAL_GROUP_LOADED_MARKER_KEY");
			if (!initialGroupLoaded) {
				GroupRootModel groupItem = null;
				List<GroupItem> arrGroupItems = null;
				List<RawGroup> responseGroups = new ArrayList<RawGroup>();
				int nLastPage = 0;
				int nTotalGroups = 0;
				long nMaxRevisionNumber = -1;
				long nParameterForPublishList = 0;
				// Same paging rule as the contact loading above: groups accumulate until a page
				// reports count 0, are written once, and then the loaded flag is set.
				do {
					if (isSyncCanceled())
						throw new InterruptedException("Sync Canceled while initial loading");
					nLastPage++;
					groupItem = syncContactsNetworkWrapper.initialGroupsLoading(contactsProviderAccount.name, account.getToken(), nLastPage, 100, nParameterForPublishList, true, account.getMemberId());
					if (groupItem != null) {
						nTotalGroups = (int) groupItem.getCount();
						long nMaxRevisionNumberOnLastPage = groupItem.getMaxrev();
						Log.d("SyncProcess", "nMaxRevisionOnLastPage " + nMaxRevisionNumberOnLastPage);
						if (nMaxRevisionNumberOnLastPage > nMaxRevisionNumber)
							nMaxRevisionNumber = nMaxRevisionNumberOnLastPage;
						arrGroupItems = groupItem.getItems();
						if (!arrGroupItems.isEmpty()) {
							for (GroupItem groupRespons : arrGroupItems) {
								responseGroups.add(RawGroup.valueOf(groupRespons));
							}
						}
						Log.d("SyncProcess", "addGroups");
					}
					boolean isLastPage = (nTotalGroups == 0) ? true : false;
					if (isLastPage) {
						DeviceGroupsWrapper.updateGroups(this.getContext(), contactsProviderAccount.name, contactsProviderAccount.type, responseGroups, 0);
						setInitiallyLoaded(contactsProviderAccount, "SYNC_INITIAL_GROUP_LOADED_MARKER_KEY", true);
						break;
					}
				}
				while (true);
			}

			// The dirty lists are read before either pass and cleared only at the end, so a
			// cancelled sync keeps these items dirty for the next run.
			List<RawGroup> arrNotSynchronizedGroups = DeviceGroupsWrapper.getDirtyGroups(this.getContext(),contactsProviderAccount);

			List<RawContact> arrNotSynchronizedContacts = DeviceContactsWrapper.getDirtyContacts(this.getContext(),contactsProviderAccount);
			// Emptying both lists means nothing is uploaded, and the size checks below skip
			// clearing any flags.
			if(isLoadOnly)
			{
				arrNotSynchronizedContacts.clear();
				arrNotSynchronizedGroups.clear();
			}
			if (isSyncCanceled())
				throw new InterruptedException("Sync Canceled before update Contacts in ContactsProvider");

			long deviceSyncMarker = 0;
			long newServerSyncMarker = syncContacts(contactsProviderAccount, account, serverSyncMarker, arrNotSynchronizedContacts, deviceSyncMarker);
			if (isSyncCanceled())
				throw new InterruptedException("Sync Canceled while syncing Contacts");
			syncGroups(contactsProviderAccount, account, serverSyncMarker, arrNotSynchronizedGroups);
			if (isSyncCanceled())
				throw new InterruptedException("Sync Canceled while syncing Groups");
			// This point is reached only when neither pass left the cancel flag set; each pass
			// sets the flag on a null response.
			setServerSyncMarker(contactsProviderAccount, "ACCOUNT_CONTACTS_SERVER_TIME", newServerSyncMarker);
			// Dirty flags are cleared only after both passes return uncancelled and answered.
			if(arrNotSynchronizedContacts.size()>0)
				DeviceContactsWrapper.clearSyncFlags(this.getContext(),arrNotSynchronizedContacts);
			if(arrNotSynchronizedGroups.size()>0)
				DeviceGroupsWrapper.clearSyncFlags(this.getContext(),arrNotSynchronizedGroups);
			// Load-only and full syncs record their finish time under different keys.
			if(isLoadOnly)
				setServerSyncMarker(contactsProviderAccount, "ACCOUNT_CONTACTS_LAST_LOAD", System.currentTimeMillis());
			else
				setServerSyncMarker(contactsProviderAccount, "ACCOUNT_CONTACTS_LAST_SYNC", System.currentTimeMillis());
			// For non-IMAP accounts the local composer-group table is rebuilt. It is wiped only
			// when the response holds at least one account, then each group is saved with the
			// member id of the account response it came from.
			if(!account.getIsIMAPAccount())
			{
				ArrayList<com.norlatra.Model.Account> accountsList = new ArrayList<com.norlatra.Model.Account>();
				accountsList.add(account);
				GroupsResponseBody groupsResponseBody = syncContactsNetworkWrapper.groupsLoading(this.getContext(), accountsList);
				if (groupsResponseBody != null)
				{
					int sizeOfA = groupsResponseBody.getAccounts().size();
					List<AccountResponse> accountResponses = groupsResponseBody.getAccounts();
					if (accountResponses.isEmpty() == false)
					{
						GroupDBWrapper groupDBWrapper = new GroupDBWrapper();
						groupDBWrapper.removeAll();
						for (AccountResponse accountResponse : accountResponses)
						{
							for (GroupComposerItem groupItem : accountResponse.getData().getComposerGroups())
							{
								groupDBWrapper.saveGroup(groupItem.getId(), groupItem.getType(), groupItem.getName(), accountResponse.getMemberId());
							}
						}
					}
				}
			}
		}
		catch (ParseException ex)
		{
			// Parse failures are counted in the framework's sync stats, while the
			// InterruptedExceptions used for cancellation are only logged.
			Log.e("SyncProcess", "ParseException", ex);
			syncResult.stats.numParseExceptions++;
		}
		catch (InterruptedException ex)
		{
			Log.e("SyncProcess", "InterruptedException", ex);
		}
		finally
		{
			// Clearing the flag here means the next sync starts uncancelled, whatever way this one
			// ended.
			setIsSyncCanceled(false);
			setSyncStatus(SyncStatus.NotStarted);
		}
	}
	//////////////////////////////////////////////////////////////////////
}
//////////////////////////////////////////////////////////////////////
