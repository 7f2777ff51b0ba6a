/*
 * Connects folder data in the local database, the folder and account network wrappers, and the
 * side-menu UI. Static helpers turn the well-known folder names into localized labels, icons, a
 * sort rank and a system-folder test. Instance methods read folders through FolderDBWrapper and
 * flatten parent-child links depth-first into ordered lists of SideMenuItem or Folder, and they
 * change message counters by one. Create, rename and delete change the local row first, then queue
 * a LocalSyncFolderEvent and call SyncUtils.triggerRefresh. Server fetches store their result in
 * m_arrMailboxesListOfFolders and write the folders to the database, while the static folderCache
 * holds folders loaded through getCacheFolderById.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailboxEngine extends BaseEngine
{
    /**
     * These names are compared by exact, case-sensitive equality with Folder.getFolderName() in
     * switches and equals calls; only the snooze checks use equalsIgnoreCase. Changing a value
     * changes which stored folders get a translated label, a special icon, a sort rank or system
     * status.
     */
    public static final String FOLDER_TYPE_INBOX = "Inbox";
    public static final String FOLDER_TYPE_DRAFTS = "Drafts";
    public static final String FOLDER_TYPE_SENT = "Sent Items";
    public static final String FOLDER_TYPE_TRASH = "Deleted Items";
    public static final String FOLDER_TYPE_SPAM = "Junk Mail";
    public static final String FOLDER_TYPE_SNOOZE = "Snooze";

    public static final String FOLDER_TYPE_OUTBOX = "Outbox";
    /**
     * createFolderOnServer puts this prefix in front of the current time stamp string to form a
     * new folder's ID, so a time stamp string T gives the ID LocalFolderT.
     */
    public static final String LOCAL_FOLDER_PREFIX = "LocalFolder";

    public static final String FOLDER_TYPE_CATEGORIES = "Categories";
    public static final String FOLDER_TYPE_FORUMS = "Forums";
    public static final String FOLDER_TYPE_UPDATES = "Updates";
    public static final String FOLDER_TYPE_SOCIAL = "Social";
    public static final String FOLDER_TYPE_PROMOTIONS = "Promotions";

    /**
     * Static, so every MailboxEngine instance shares it. In this class entries are only ever
     * added. Once a folder is cached, getCacheFolderById returns that same object without rereading
     * the database. Counter updates, renames and deletions write to the database, not to this
     * list.
     */
    private static final ArrayList<Folder> folderCache = new ArrayList<>();
    private List<Account> m_arrAccountListOfMailboxes = null;
    private Account m_CurrentMailbox = null;
    /**
     * Set to null at the start of each server fetch. A fetch refills it only on HTTP 200, with a
     * map holding one entry keyed by the account's member ID. After a failed fetch, or after any
     * getUpdateFolderFromServerById call, getMailboxFoldersList returns null.
     */
    private HashMap<Long, List<Folder>> m_arrMailboxesListOfFolders = null;
    private Folder m_CurrentFolders = null;

    public MailboxEngine(Context context)
    {
        super(context);
    }

    /**
     * A null folder gives an empty string; otherwise the folder's stored name goes to the String
     * overload below.
     */
    public static String getDisplayNameForFolder(Folder folder,Context context){
        if (folder!=null){
            return getDisplayNameForFolder(folder.getFolderName(),context);
        }else {
            return "";
        }
    }
    /**
     * Without a context the name comes back unchanged, so "Inbox" stays "Inbox". Null or empty
     * names give "", and TextUtils.isEmpty is checked first because a switch on a null String
     * throws. The seven listed names map to string resources. Every other name, including the
     * Categories group and user folders, is shown as stored.
     */
    public static String getDisplayNameForFolder(String folderName,Context context){
        if (context==null){
            return folderName;
        }
        if (!TextUtils.isEmpty(folderName)){
            switch (folderName){
                case FOLDER_TYPE_INBOX : return context.getString(R.string.folder_inbox);
                case FOLDER_TYPE_DRAFTS : return context.getString(R.string.folder_drafts);
                case FOLDER_TYPE_SENT : return context.getString(R.string.folder_sent);
                case FOLDER_TYPE_TRASH : return context.getString(R.string.folder_trash);
                case FOLDER_TYPE_SNOOZE : return context.getString(R.string.folder_snooze);
                case FOLDER_TYPE_SPAM : return context.getString(R.string.folder_spam);
                case FOLDER_TYPE_OUTBOX : return context.getString(R.string.folder_outbox);
                default: return folderName;
            }
        }else {
            return "";
        }
    }

    /**
     * Recursive pre-order walk that returns the descendants of parentFolderID but not the parent
     * itself. Each child is added and then its whole subtree follows before the next sibling.
     * Example: a parent at level 0 with children A and B, where A has child A1, gives [A at 1, A1
     * at 2, B at 1]. The walk ends only where the database returns no children, so the parent
     * links must form a tree.
     */
    private List<Folder> getHierarchyFolderTree(Context context,int levelOfUpperNode,String parentFolderID){
        List<Folder> resultList = new ArrayList<Folder>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        List<Folder> list = dbWrapper.getFolderListByParentId(parentFolderID);
        if (list!=null&&list.size()>0){
            for (int i=0; i<list.size();i++){
                Folder curFolder = list.get(i);
                // The level is written onto the folder object before the recursive call because
                // the recursive call reads it as the upper level of the next depth.
                curFolder.setHierarchyLevel(levelOfUpperNode+1);
                resultList.add(curFolder);
                List<Folder> subList = getHierarchyFolderTree(context,curFolder.getHierarchyLevel(),curFolder.getFolderId());
                if (subList!=null){
                    resultList.addAll(subList);
                }
            }
        }
        return resultList;
    }

    /**
     * Same depth-first walk as getHierarchyFolderTree, but each folder is wrapped as a
     * SideMenuItem of kind 1 whose bundle comes from prepareBundleForItem.
     */
    private List<SideMenuItem> getHierarchyTree(Context context, int levelOfUpperNode, String parentFolderID){
        List<SideMenuItem> resultList = new ArrayList<SideMenuItem>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        List<Folder> list = dbWrapper.getFolderListByParentId(parentFolderID);
        if (list!=null&&list.size()>0){
            for (int i=0; i<list.size();i++){
                Folder curFolder = list.get(i);
                // This must run before prepareBundleForItem so that the bundle's
                // EXTRA_KEY_FOLDER_HIERARCHY_LEVEL holds the depth of this walk and not the stored
                // value.
                curFolder.setHierarchyLevel(levelOfUpperNode+1);
                SideMenuItem item = new SideMenuItem(1,prepareBundleForItem(curFolder,context));
                resultList.add(item);
                List<SideMenuItem> subList = getHierarchyTree(context,curFolder.getHierarchyLevel(),curFolder.getFolderId());
                if (subList!=null){
                    resultList.addAll(subList);
                }
            }
        }
        return resultList;
    }

    /**
     * Sort rank: Inbox 0, Sent 1, Outbox 2, Drafts 3, Spam 4, Trash 5. Every other name, including
     * Snooze and user folders, also gets 0 and so ties with Inbox. The folder name must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    public static int getOrderFolder(Folder folder) {
        int order = 0;
        switch (folder.getFolderName()) {
            case FOLDER_TYPE_INBOX:
                order = 0;
                break;
            case FOLDER_TYPE_SENT:
                order = 1;
                break;
            case FOLDER_TYPE_OUTBOX:
                order = 2;
                break;
            case FOLDER_TYPE_DRAFTS:
                order = 3;
                break;
            case FOLDER_TYPE_SPAM:
                order = 4;
                break;
            case FOLDER_TYPE_TRASH:
                order = 5;
                break;
            default:
                order = 0;
                break;
        }
        return order;
    }

    /**
     * There are three branches. The selected branch applies when the folder's ID equals
     * currentFolder's ID; otherwise a night branch or a day branch applies. System folders get an
     * icon chosen by name. Non-system folders get the sub-folder icon when they have a non-empty
     * parent ID, and the plain folder icon otherwise. Example: night mode, not selected, system
     * folder "Sent Items" gives side_menu_sent_icon_dark.
     */
    public static int getResIdForFolderIcon(Folder folder, Folder currentFolder, boolean inNightMode){
        // This default is returned for a null folder. It also stays in place for a selected system
        // folder whose name matches no case, because that switch's default leaves it unchanged.
        int result=inNightMode?R.drawable.side_menu_folder_icon_dark:R.drawable.side_menu_folder_icon;
        if (folder!=null){
            // Selection is decided by folder ID, so a different Folder object with the same ID
            // still counts as selected; folder.getFolderId() must not be null.
            if (currentFolder!=null&& folder.getFolderId().equals(currentFolder.getFolderId())){
                if (folder.getIsSystem()){
                    switch (folder.getFolderName()){
                        case FOLDER_TYPE_INBOX : result=R.drawable.side_menu_inbox_icon_selected; break;
                        case FOLDER_TYPE_DRAFTS : result=R.drawable.side_menu_drafts_icon_selected; break;
                        case FOLDER_TYPE_SENT : result=R.drawable.side_menu_sent_icon_selected; break;
                        case FOLDER_TYPE_TRASH : result=R.drawable.side_menu_trash_icon_selected; break;
                        case FOLDER_TYPE_SPAM : result=R.drawable.side_menu_spam_icon_selected; break;
                        case FOLDER_TYPE_OUTBOX : result=R.drawable.side_menu_outbox_icon_selected; break;
                        case FOLDER_TYPE_SNOOZE : result=R.drawable.ic_folder_snooze_blue; break;
                        default:
                            break;
                    }
                }else{
                    // A null parent ID and an empty parent ID both mark a top-level folder.
                    if(folder.getParentID() != null && !folder.getParentID().isEmpty()){
                        result=R.drawable.sub_folder_icon_selected;
                    }else{
                        result=R.drawable.side_menu_folder_icon_selected;
                    }
                }
            }else {
                if (inNightMode){
                    if (folder.getIsSystem()){
                        switch (folder.getFolderName()){
                            case FOLDER_TYPE_INBOX : result=R.drawable.side_menu_inbox_icon_dark; break;
                            case FOLDER_TYPE_DRAFTS : result=R.drawable.side_menu_drafts_icon_dark; break;
                            case FOLDER_TYPE_SENT : result=R.drawable.side_menu_sent_icon_dark; break;
                            case FOLDER_TYPE_TRASH : result=R.drawable.side_menu_trash_icon_dark; break;
                            case FOLDER_TYPE_SPAM : result=R.drawable.side_menu_spam_icon_dark; break;
                            case FOLDER_TYPE_OUTBOX : result=R.drawable.side_menu_outbox_icon_dark; break;
                            case FOLDER_TYPE_SNOOZE : result=R.drawable.ic_folder_snooze_grey_dark; break;
                            default:
                                result=R.drawable.side_menu_folder_icon_dark;
                                break;
                        }
                    }else{
                        if(folder.getParentID() != null && !folder.getParentID().isEmpty()){
                            result=R.drawable.sub_folder_icon_dark;
                        }else{
                            result=R.drawable.side_menu_folder_icon_dark;
                        }
                    }
                }else{
                    if (folder.getIsSystem()){
                        switch (folder.getFolderName()){
                            case FOLDER_TYPE_INBOX : result=R.drawable.side_menu_inbox_icon; break;
                            case FOLDER_TYPE_DRAFTS : result=R.drawable.side_menu_drafts_icon; break;
                            case FOLDER_TYPE_SENT : result=R.drawable.side_menu_sent_icon; break;
                            case FOLDER_TYPE_TRASH : result=R.drawable.side_menu_trash_icon; break;
                            case FOLDER_TYPE_SPAM : result=R.drawable.side_menu_spam_icon; break;
                            case FOLDER_TYPE_OUTBOX : result=R.drawable.side_menu_outbox_icon; break;
                            case FOLDER_TYPE_SNOOZE : result=R.drawable.ic_folder_snooze_grey; break;
                            default:
                                result=R.drawable.side_menu_folder_icon;
                                break;
                        }
                    }else{
                        if(folder.getParentID() != null && !folder.getParentID().isEmpty()){
                            result=R.drawable.sub_folder_icon;
                        }else{
                            result=R.drawable.side_menu_folder_icon;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Decided only by name, not by Folder.getIsSystem(). Snooze is not in the list and so returns
     * false. The type-21 check comes before the name is used. A null name throws at equals for
     * every type other than 21.
     */
    public static boolean isSystemFolder(Folder folder) {
        boolean result = false;
        String folderName = folder.getFolderName();

        // folder type 21 is never treated as a system folder
        if (folder.getFolderType() == 21) {
            return false;
        }

        if (folderName.equals(FOLDER_TYPE_INBOX)||
                folderName.equals(FOLDER_TYPE_DRAFTS) ||
                folderName.equals(FOLDER_TYPE_SENT) ||
                folderName.equals(FOLDER_TYPE_TRASH) ||
                folderName.equals(FOLDER_TYPE_SPAM) ||
                folderName.equals(FOLDER_TYPE_OUTBOX)){
            result = true;
        }
        return result;
    }

    /**
     * Returns null for a null folder, and the SideMenuItem built from it then carries a null
     * bundle. The keys are plain string literals, so code reading the bundle must use exactly the
     * same strings.
     */
    public static Bundle prepareBundleForItem(Folder folder, Context context){
        Bundle bundle = null;
        if (folder!=null){
            bundle = new Bundle();
            bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID",folder.getMemberId());
            bundle.putString("EXTRA_KEY_FOLDER_NAME",folder.getFolderName());
            // With a null context this is the raw stored name, as getDisplayNameForFolder returns
            // it unchanged.
            String displayName = getDisplayNameForFolder(folder,context);
            bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME",displayName);
            bundle.putString("EXTRA_KEY_FOLDER_ID",folder.getFolderId());
            bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID",folder.getParentID());
            bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL",folder.getHierarchyLevel());
            bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folder.getNewMessageCount());
            bundle.putLong("EXTRA_KEY_COUNTER",folder.getMessageCount());
            // For Snooze, EXTRA_KEY_COUNTER is overwritten with MessageDBWrapper's snoozed-message
            // count. That call takes no member ID. The name must be non-null, or equalsIgnoreCase
            // throws.
            if(folder.getFolderName().equalsIgnoreCase(FOLDER_TYPE_SNOOZE)){
                MessageDBWrapper dbWrapper = new MessageDBWrapper();
                long count = dbWrapper.getCountOfSnoozedMessage();
                bundle.putLong("EXTRA_KEY_COUNTER",count);
            }
            bundle.putBoolean("EXTRA_KEY_IS_FOLDER_SPECIFIC", folder.getIsSpecific());
            bundle.putBoolean("EXTRA_KEY_IS_FOLDER_SYSTEM", folder.getIsSystem());
        }
        return bundle;
    }

    /**
     * Reads the row again through getFolderById, not folderCache, changes the total message count
     * by one, and writes the whole row back. The count has no floor, so 0 decreased gives -1. An
     * unknown or null ID changes nothing.
     */
    public void changeFolderMessageCount(Context context,String folderID, boolean countMessageInFolder){

        FolderDBWrapper folderDb = new FolderDBWrapper();
        Folder folder = getFolderById(folderID);
        if (folder != null) {
            long currentNewMessageCount = folder.getMessageCount();
            if (countMessageInFolder){
                folder.setMessageCount(currentNewMessageCount+1);
            }else{
                folder.setMessageCount(currentNewMessageCount-1);
            }
            folderDb.update(folder);
        }
    }

    /**
     * Same read, change and write as changeFolderMessageCount, but on the new-message count; for
     * example, 3 with increasingNumber true is stored as 4. An unknown ID changes nothing.
     */
    public void changeNewMessageCount(String folderID, boolean increasingNumber){
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        Folder folder = getFolderById(folderID);
        if (folder!=null){
            long currentNewMessageCount = folder.getNewMessageCount();
            if (increasingNumber){
                folder.setNewMessageCount(currentNewMessageCount+1);
            }else {
                folder.setNewMessageCount(currentNewMessageCount-1);
            }
            dbWrapper.update(folder);
        }
    }

    /**
     * The method itself sends no request. It inserts a local row with a generated ID, queues event
     * type 1 and calls SyncUtils.triggerRefresh. The hierarchy level is stored as 0 even under a
     * parent, and the hierarchy walks above recompute depth for display. The result is always
     * true.
     */
    public boolean createFolderOnServer(Context context, String parentFolderId, String newFolderName, Account account){

        long memberID = account.getMemberId();
        String folderLevel = "0";
        String newFolderId = LOCAL_FOLDER_PREFIX + Utils.getCurrentTimeStamp().toString();
        // The time stamp is read a second time here, so the created and updated fields may differ
        // from the time stamp inside the ID.
        String timeStampNow = Utils.getCurrentTimeStamp().toString();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = new Folder(memberID, newFolderId, newFolderName, parentFolderId, Integer.valueOf(folderLevel), false, false, 0, 0,"", timeStampNow, timeStampNow, timeStampNow, 0, 0, "","", true, 0, 0);
        folderDBWrapper.insertOrReplace(folder);
        
        // event type 1: create folder
        LocalSyncFolderEvent event = new LocalSyncFolderEvent(folder.getMemberId(),newFolderId,1L,0,0,parentFolderId,newFolderName,null);
        LocalSyncFolderEventDBWrapper eventDBWrapper = new LocalSyncFolderEventDBWrapper();
        eventDBWrapper.insertOrReplace(event);
        // The row and the event are written before the refresh call so that the queued event
        // already exists when the refresh starts.
        SyncUtils.triggerRefresh(context, account, "");
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);
        return true;
    }

    /**
     * Builds a Folder holding only the IDs and passes it to remove, then queues event type 2 with
     * the parent ID. Always returns true. A copy already in the static cache is still returned by
     * getCacheFolderById afterwards.
     */
    public boolean deleteFolderOnServer(Context context, String folderId, String parentId, Account account){

        long memberID = account.getMemberId();

        String timeStampNow = Utils.getCurrentTimeStamp().toString();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = new Folder(memberID, folderId, "", parentId, 0, false, false, 0, 0,"", timeStampNow, timeStampNow, timeStampNow, 0, 0, "","", true, 0, 0);
        // Only this folder's row is passed to remove; its subfolders are not touched here.
        folderDBWrapper.remove(folder);

        // event type 2: delete folder
        LocalSyncFolderEvent event = new LocalSyncFolderEvent(folder.getMemberId(),folderId,2L,0,0,parentId,"",null);
        LocalSyncFolderEventDBWrapper eventDBWrapper = new LocalSyncFolderEventDBWrapper();
        eventDBWrapper.insertOrReplace(event);

        SyncUtils.triggerRefresh(context, account, "");
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);
        return true;
    }

    /**
     * Scans the static cache for a matching ID. On a miss it loads the folder from the database
     * and appends it, so later calls get that same object. A null ID returns null without a
     * lookup. An ID that is missing from the database is not cached, so each later call queries
     * the database again. Cached folders must have non-null IDs, because equals is called on them.
     */
    public Folder getCacheFolderById(String folderId){
        Folder folder = null;
        if (folderId==null){
            return null;
        }
        for (Folder cachedFolder:folderCache) {
            if (cachedFolder.getFolderId().equals(folderId)){
                folder = cachedFolder;
                break;
            }
        }
        if (folder==null){
            folder = getFolderById(folderId);
            if (folder!=null){
                folderCache.add(folder);
            }
        }
        return folder;
    }

    /**
     * Queries the database on every call and does not use folderCache. It returns every folder row
     * stored under the account's member ID.
     */
    public List<Folder> getCachedMailboxFolderList(Context context,Account account)
    {
        long accountMemberId = account.getMemberId();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getFolderListByUserMemberId(accountMemberId);
    }

    public Folder getCurrentFolder()
    {
        return m_CurrentFolders;
    }

    public Account getCurrentMailbox()
    {
        return m_CurrentMailbox;
    }

    /**
     * Looks up the folder named "Deleted Items" up to three times with no pause, stopping at the
     * first non-null result, and returns null if all three lookups miss.
     */
    public Folder getDeletedFolderByMemberId(Context context, Long memberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        int tryCount = 3;
        Folder folder = null;
        while (folder == null && tryCount > 0) {
            folder = dbWrapper.getByFolderName(memberId, FOLDER_TYPE_TRASH);
            tryCount--;
        }
        return folder;
    }

    /**
     * A single lookup with no retry, unlike the Trash and Spam lookups.
     */
    public Folder getDraftsFolderByMemberId(Context context, long memberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getByFolderName(memberId, FOLDER_TYPE_DRAFTS);
    }

    public Folder getFolderByFolderName(String folderName, long accountMemberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getFolderByFolderName(folderName,accountMemberId);
    }

    /**
     * Reads the database each time. A null ID returns null without touching the database.
     */
    public Folder getFolderById(String folderId){
        if (folderId==null){
            return null;
        }
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        return folderDBWrapper.getByID(folderId);
    }

    /**
     * Returns the parsed folder whenever getFolderDetails reports true, without checking the
     * response code, and writes nothing to the database. Returns null otherwise.
     */
    public Folder getFolderByIdFromServer(Context context, String folderId, Account account)
    {
        String emailAddress = account.getAccountEmail();
        String accessToken = account.getToken();
        long memberId = account.getMemberId();
        FolderNetworkWrapper requestSender = new FolderNetworkWrapper();
        if (requestSender.getFolderDetails(context, emailAddress, folderId, accessToken, memberId))
        {
            return requestSender.getRequestedFolder();
        }
        else
        {
            return null;
        }
    }

    public Folder getFolderByMemberIdAndName(Context context, Long memberId, String folderName){
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        int tryCount = 3;
        Folder folder = null;
        while (folder == null && tryCount > 0) {
            folder = dbWrapper.getByFolderName(memberId, folderName);
            tryCount--;
        }
        return folder;
    }

    /**
     * Matches by name across every stored account, because no member ID is passed. The cast
     * requires the wrapper to return an ArrayList, or it throws ClassCastException. A null list
     * gives an empty result.
     */
    public ArrayList<String> getFolderIdListByFolderName(String folderName)
    {
        ArrayList<String> folderIdList = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        ArrayList<Folder> list = (ArrayList<Folder>)dbWrapper.getFolderListByFolderName(folderName);
        if (list != null) {
            for (Folder folder:list) {
                folderIdList.add(folder.getFolderId());
            }
        }

        return folderIdList;
    }

    public List<Folder> getFolderListByFolderName(String folderName)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getFolderListByFolderName(folderName);
    }

    /**
     * Builds the search list in this order: the search set of system folders as kind-1 items;
     * then, for each system folder that has descendants, a kind-2 header titled with its display
     * name followed by its subtree; then each user root folder followed by its subtree. Example:
     * Inbox with child Work and user root Projects gives [Inbox, header "Inbox", Work, Projects].
     */
    public List<SideMenuItem> getFolderListForSearch(Context context, Account account)
    {
        List<SideMenuItem> listFolders = new ArrayList<>();
        listFolders.addAll(getSystemFoldersForSearch(context, account));

        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        long accountMemberId = account.getMemberId();
        List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFoldersForSearch(accountMemberId);
        for (Folder rootSystemFolder : rootSystemFolders) {
            List<SideMenuItem> hierarchyTree = getHierarchyTree(context, rootSystemFolder.getHierarchyLevel(), rootSystemFolder.getFolderId());
            if (hierarchyTree!=null&&hierarchyTree.size()>0){
                Bundle bundle = new Bundle();
                String displayName = getDisplayNameForFolder(rootSystemFolder,context);
                bundle.putString("EXTRA_KEY_TITLE",displayName);
                listFolders.add(new SideMenuItem(2,bundle));
                listFolders.addAll(hierarchyTree);
            }
        }
        List<Folder> userRootFolders = dbWrapper.getListOfCustomRootFolders(accountMemberId);
        for (Folder userRootFolder : userRootFolders) {
            listFolders.add(new SideMenuItem(1,prepareBundleForItem(userRootFolder,context)));
            List<SideMenuItem> subList = getHierarchyTree(context,userRootFolder.getHierarchyLevel(),userRootFolder.getFolderId());
            if (subList!=null&&subList.size()>0){
                listFolders.addAll(subList);
            }

        }
        return listFolders;
    }

    /**
     * A null ID gives "" without a database read.
     */
    public String getFolderNameById(String folderId)
    {
        if (folderId==null){
            return "";
        }
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getFolderNameById(folderId);
    }

    /**
     * Returns the folder's name, or "" when no row exists for the ID.
     */
    public String getFolderTypeId(String folderId)
    {
        String folderName = "";
        Folder folder = getFolderById(folderId);
        if (folder != null)
        {
            folderName = folder.getFolderName();
        }
        return folderName;
    }

    /**
     * A null account sends member ID -1 to the queries. Unlike the side-menu builders, only the
     * first system folder and its subtree are added; every user root and its subtree follow. Both
     * wrapper lists must be non-null, because isEmpty is called on them directly.
     */
    public List<Folder> getFoldersForSpecificFolderList(Context context, Account account)
   	{
       List<Folder> listFolders = new ArrayList<>();
       FolderDBWrapper dbWrapper = new FolderDBWrapper();
       long accountMemberId = -1;
       if (account != null)
       {
           accountMemberId = account.getMemberId();
       }
       List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFolders(accountMemberId);
       if (!rootSystemFolders.isEmpty()) {
           Folder rootSystemFolder = rootSystemFolders.get(0);
           listFolders.add(rootSystemFolder);
           List<Folder> hierarchyTree = getHierarchyFolderTree(context, rootSystemFolder.getHierarchyLevel(), rootSystemFolder.getFolderId());
           if (hierarchyTree!=null&&!hierarchyTree.isEmpty()){
               listFolders.addAll(hierarchyTree);
           }
       }
       List<Folder> userRootFolders = dbWrapper.getListOfCustomRootFolders(accountMemberId);
       if (!userRootFolders.isEmpty()) {
           for (Folder userRootFolder : userRootFolders) {
               listFolders.add(userRootFolder);
               List<Folder> subList = getHierarchyFolderTree(context,userRootFolder.getHierarchyLevel(),userRootFolder.getFolderId());
               if (subList!=null&&!subList.isEmpty()){
                   listFolders.addAll(subList);
               }
           }
       }
       return listFolders;
    }

    public Folder getInboxFolderByMemberId(Context context, long memberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getByFolderName(memberId, FOLDER_TYPE_INBOX);
    }

    /**
     * Passes straight through to the database flag; setIsFirstTimeInFolder writes the same flag.
     */
    public boolean getIsFirstTimeInFolder(String folderId){
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getIsFirstTimeInFolder(folderId);
    }

    /**
     * Builds the combined all-accounts menu in this fixed order: Inbox, Snooze, Sent, Outbox,
     * Drafts, Spam, Trash. A name with no combined folder is skipped. EXTRA_KEY_FOLDER_ID holds
     * the folder name instead of a real ID, and the level is always 0 with an empty parent.
     */
    public List<SideMenuItem> getListOfUnitedFolders(Context context){
        List<SideMenuItem> result = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        String[] systemFolderNames = {FOLDER_TYPE_INBOX, FOLDER_TYPE_SNOOZE, FOLDER_TYPE_SENT, FOLDER_TYPE_OUTBOX, FOLDER_TYPE_DRAFTS, FOLDER_TYPE_SPAM, FOLDER_TYPE_TRASH};
        for (String folderName : systemFolderNames) {
            Folder folder = dbWrapper.getUnitedSystemFolderByName(folderName);
            if (folder != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_FOLDER_ID", folderName);
                // united folders are not bound to a single account
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", 0L);
                bundle.putString("EXTRA_KEY_FOLDER_NAME", folder.getFolderName());
                bundle.putLong("EXTRA_KEY_COUNTER", folder.getMessageCount());
                bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folder.getNewMessageCount());
                bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME", getDisplayNameForFolder(folder.getFolderName(), context));
                bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
                bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", "");
                // Same Snooze override as in prepareBundleForItem: the total is replaced by the
                // snoozed-message count.
                if(folder.getFolderName().equalsIgnoreCase(FOLDER_TYPE_SNOOZE)){
                    MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                    long count = messageDBWrapper.getCountOfSnoozedMessage();
                    bundle.putLong("EXTRA_KEY_COUNTER", count);
                }
                result.add(new SideMenuItem(1, bundle));
            }
        }
        return result;
    }

    /**
     * Same as getListOfUnitedFolders without Snooze and Outbox. It takes no context and gets
     * display names with the application context instead.
     */
    public List<SideMenuItem> getListOfUnitedFoldersWithoutOutbox(){
        List<SideMenuItem> result = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        String[] systemFolderNames = {FOLDER_TYPE_INBOX, FOLDER_TYPE_SENT, FOLDER_TYPE_DRAFTS, FOLDER_TYPE_SPAM, FOLDER_TYPE_TRASH};
        for (String folderName : systemFolderNames) {
            Folder folder = dbWrapper.getUnitedSystemFolderByName(folderName);
            if (folder != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_FOLDER_ID", folderName);
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", 0L);
                bundle.putString("EXTRA_KEY_FOLDER_NAME", folder.getFolderName());
                bundle.putLong("EXTRA_KEY_COUNTER", folder.getMessageCount());
                bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", folder.getNewMessageCount());
                bundle.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME", getDisplayNameForFolder(folder.getFolderName(), Mail2WorldApplication.getAppContext()));
                bundle.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
                bundle.putString("EXTRA_KEY_FOLDER_PARENT_ID", "");

                result.add(new SideMenuItem(1, bundle));
            }
        }
        return result;
    }

    /**
     * Clears m_arrMailboxesListOfFolders first, so a failed request leaves it null. On HTTP 200 it
     * stores the server list under the member ID and writes it to the database in one transaction.
     * Whenever the request was sent, it then refreshes the quota. Returns true only for HTTP 200.
     */
    public boolean getMailboxFolderListFromServer(Context context, Account account)
    {
        boolean result = false;
        setMailboxFoldersList(null);
        FolderNetworkWrapper networkWrapper = new FolderNetworkWrapper();

        // The address is assembled from username and domain name here, while the system-list
        // variant uses getAccountEmail.
        String accountEmail = account.getUsername() + "@" + account.getDomainname();
        Log.d("REST_API", "getMailboxFolderListFromServer ->");
        if (networkWrapper.sendMailboxFoldersRequest(context, Long.valueOf(account.getMemberId()), accountEmail, account.getToken()))
        {
            if (networkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                HashMap<Long, List<Folder>> foldersByMemberId =  new HashMap<Long, List<Folder>>();
                foldersByMemberId.put(account.getMemberId(), networkWrapper.getListOfFolders());
                setMailboxFoldersList(foldersByMemberId);
                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                folderDBWrapper.insertOrReplaceInTx(networkWrapper.getListOfFolders());
                result = true;
            }
            try {
                AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
                ArrayList<Account> list = new ArrayList<>();
                list.add(account);
                accountNetworkWrapper.getUserQuota(context,list);
            } catch (IOException e) {
                // quota refresh failure does not affect the folder result
            }
        }
        return result;
    }

    /**
     * Same steps as getMailboxFolderListFromServer, but the request gets the extra flag true and
     * the address comes from getAccountEmail. An IOException from the quota call reaches the
     * caller even after the folders are already saved.
     */
    public boolean getMailboxFolderSystemListFromServer(Context context, Account account) throws IOException
    {
        boolean result = false;
        setMailboxFoldersList(null);
        FolderNetworkWrapper networkWrapper = new FolderNetworkWrapper();

        String accountEmail = account.getAccountEmail();
        Log.d("REST_API", "getMailboxFolderSystemListFromServer ->");
        if (networkWrapper.sendMailboxFoldersRequest(context, Long.valueOf(account.getMemberId()), accountEmail, account.getToken(), true))
        {
            if (networkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                HashMap<Long, List<Folder>> foldersByMemberId =  new HashMap<Long, List<Folder>>();
                foldersByMemberId.put(account.getMemberId(), networkWrapper.getListOfFolders());
                setMailboxFoldersList(foldersByMemberId);
                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                folderDBWrapper.insertOrReplaceInTx(networkWrapper.getListOfFolders());
                result = true;
            }
            AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
            ArrayList<Account> list = new ArrayList<>();
            list.add(account);
            accountNetworkWrapper.getUserQuota(context,list);
        }
        return result;
    }

    public HashMap<Long, List<Folder>> getMailboxFoldersList()
    {
        return m_arrMailboxesListOfFolders;
    }

    /**
     * In all-account mode it sums this method over every enabled account, and listFolders stays
     * empty so the loop below adds nothing. Google accounts count only their Inbox; other accounts
     * count every stored folder. Drafts, Sent, Spam, Trash and Outbox are left out, while Snooze
     * and user folders count. Example: Inbox 3 new, a user folder 2, Spam 5 gives 5.
     */
    public long getNewMessagesCountInMailbox(Context context, Account account) {
        long result = 0;
        List<Folder> listFolders = new ArrayList<>();
        if (account.isAllAccountMode()) {
            AccountEngine accountEngine = new AccountEngine();
            List<Account> accountList = accountEngine.getAllEnabledAccounts();
            for (Account acc : accountList) {
                long indexCount = getNewMessagesCountInMailbox(context, acc);
                result += indexCount;
            }
        } else {
            if (account.getTypeAccount() == Account.TypeAccount.TYPE_GOOGLE) {
                Folder inboxFolder = getInboxFolderByMemberId(context, account.getMemberId());
                if (inboxFolder != null) {
                    listFolders.add(inboxFolder);
                }
            } else {
                // The cast requires the wrapper to return an ArrayList, or it throws
                // ClassCastException.
                listFolders = (ArrayList<Folder>)getCachedMailboxFolderList(context, account);
            }

        }
        if (listFolders != null) {
            for (Folder folder: listFolders) {
                String folderName = folder.getFolderName();
                if (!folderName.equals(FOLDER_TYPE_DRAFTS) &&
                        !folderName.equals(FOLDER_TYPE_SENT) &&
                        !folderName.equals(FOLDER_TYPE_SPAM) &&
                        !folderName.equals(FOLDER_TYPE_TRASH) &&
                        !folderName.equals(FOLDER_TYPE_OUTBOX)) {
                    long indexCount = folder.getNewMessageCount();
                    result += indexCount;
                }
            }
        }

        return result;
    }

    /**
     * When no Outbox row exists, it returns whatever AccountEngine.getInsertedOutboxFolder gives
     * for the member ID.
     */
    public Folder getOutboxFolderByMemberId(Context context, long memberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        Folder folder = dbWrapper.getByFolderName(memberId, FOLDER_TYPE_OUTBOX);
        if (folder == null)
        {
            AccountEngine accountEngine = new AccountEngine();
            folder = accountEngine.getInsertedOutboxFolder(memberId);
        }
        return folder;
    }

    /**
     * Same layout as getFolderListForSearch but built from the regular system-folder query. The
     * system folders are queried twice, once in getSystemFolders for the top items and again here
     * for the headers and subtrees.
     */
    public List<SideMenuItem> getPreparedMailboxFolderList(Context context, Account account)
    {
        List<SideMenuItem> listFolders = new ArrayList<>();
        listFolders.addAll(getSystemFolders(context, account));

        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        long accountMemberId = account.getMemberId();
        List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFolders(accountMemberId);
        for (Folder rootSystemFolder : rootSystemFolders) {
            List<SideMenuItem> hierarchyTree = getHierarchyTree(context, rootSystemFolder.getHierarchyLevel(), rootSystemFolder.getFolderId());
            if (hierarchyTree!=null&&hierarchyTree.size()>0){
                Bundle bundle = new Bundle();
                String displayName = getDisplayNameForFolder(rootSystemFolder,context);
                bundle.putString("EXTRA_KEY_TITLE",displayName);
                listFolders.add(new SideMenuItem(2,bundle));
                listFolders.addAll(hierarchyTree);
            }
        }
        List<Folder> userRootFolders = dbWrapper.getListOfCustomRootFolders(accountMemberId);
        for (Folder userRootFolder : userRootFolders) {
            listFolders.add(new SideMenuItem(1,prepareBundleForItem(userRootFolder,context)));
            List<SideMenuItem> subList = getHierarchyTree(context,userRootFolder.getHierarchyLevel(),userRootFolder.getFolderId());
            if (subList!=null&&subList.size()>0){
                listFolders.addAll(subList);
            }

        }
        return listFolders;
    }

    public List<Folder> getSelectedFoldersForSpecificFolderList(Context context, Account account)
	{
        List<Folder> listFolders = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        // The empty list created above is replaced by the wrapper's result, so this returns
        // whatever the wrapper returns.
        listFolders = dbWrapper.getListOfSelectedSpecificFolders(account.getMemberId());
        return listFolders;
    }

    /**
     * Looks up Sent Items by member ID.
     */
    public Folder getSentItemsFolderByEmail(Context context, long memberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getByFolderName(memberId, FOLDER_TYPE_SENT);
    }

    /**
     * Same three-attempt lookup as getDeletedFolderByMemberId, applied to "Junk Mail".
     */
    public Folder getSpamFolderByMemberId(Context context, Long memberId)
    {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        int tryCount = 3;
        Folder folder = null;
        while (folder == null && tryCount > 0) {
            folder = dbWrapper.getByFolderName(memberId, FOLDER_TYPE_SPAM);
            tryCount--;
        }
        return folder;
    }

    /**
     * Wraps each system folder as a kind-1 item, so each bundle carries the level stored on the
     * row.
     */
    public List<SideMenuItem> getSystemFolders(Context context, Account account)
    {
        List<SideMenuItem> listFolders = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFolders(account.getMemberId());
        for (Folder rootSystemFolder : rootSystemFolders) {
            listFolders.add(new SideMenuItem(1,prepareBundleForItem(rootSystemFolder,context)));
        }
        return listFolders;
    }

    public List<SideMenuItem> getSystemFoldersForSearch(Context context, Account account)
    {
        List<SideMenuItem> listFolders = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFoldersForSearch(account.getMemberId());
        for (Folder rootSystemFolder : rootSystemFolders) {
            listFolders.add(new SideMenuItem(1,prepareBundleForItem(rootSystemFolder,context)));
        }
        return listFolders;
    }

    /**
     * A null account gives an empty list instead of a query.
     */
    public List<SideMenuItem> getSystemFoldersWithoutOutbox(Context context, Account account) {
        List<SideMenuItem> listFolders = new ArrayList<>();
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        if (account != null) {
            List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFoldersWithoutOutbox(account.getMemberId());
            for (Folder rootSystemFolder : rootSystemFolders) {
                listFolders.add(new SideMenuItem(1, prepareBundleForItem(rootSystemFolder, context)));
            }
        }
        return listFolders;
    }

    public Folder getUnitedFolderByName(String folderName) {
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        return dbWrapper.getUnitedSystemFolderByName(folderName);
    }

    /**
     * Same layout as getPreparedMailboxFolderList, but it uses the system-folder query that leaves
     * out Outbox; a null account gives an empty list.
     */
    public List<SideMenuItem> getUnsortedMailboxFolderList(Context context, Account account)
    {
        List<SideMenuItem> listFolders = new ArrayList<>();
        long accountMemberId;
        if (account != null) {
            accountMemberId = account.getMemberId();
            listFolders.addAll(getSystemFoldersWithoutOutbox(context, account));

            FolderDBWrapper dbWrapper = new FolderDBWrapper();
            List<Folder> rootSystemFolders = dbWrapper.getListOfSystemFoldersWithoutOutbox(accountMemberId);
            for (Folder rootSystemFolder : rootSystemFolders) {
                List<SideMenuItem> hierarchyTree = getHierarchyTree(context, rootSystemFolder.getHierarchyLevel(), rootSystemFolder.getFolderId());
                if (hierarchyTree!=null&&hierarchyTree.size()>0){
                    Bundle bundle = new Bundle();
                    String displayName = getDisplayNameForFolder(rootSystemFolder,context);
                    bundle.putString("EXTRA_KEY_TITLE",displayName);
                    listFolders.add(new SideMenuItem(2,bundle));
                    listFolders.addAll(hierarchyTree);
                }
            }
            List<Folder> userRootFolders = dbWrapper.getListOfCustomRootFolders(accountMemberId);
            for (Folder userRootFolder : userRootFolders) {
                listFolders.add(new SideMenuItem(1,prepareBundleForItem(userRootFolder,context)));
                List<SideMenuItem> subList = getHierarchyTree(context,userRootFolder.getHierarchyLevel(),userRootFolder.getFolderId());
                if (subList!=null&&subList.size()>0){
                    listFolders.addAll(subList);
                }

            }
        }
        return listFolders;
    }

    /**
     * Clears m_arrMailboxesListOfFolders and never refills it. With an empty token nothing is
     * sent. On HTTP 200 it copies only the two counters onto the stored row. It returns true only
     * when that row already existed; a folder the database lacks is not inserted.
     */
    public boolean getUpdateFolderFromServerById(Context context, String folderId, Account account)
    {
        boolean result = false;
        setMailboxFoldersList(null);
        FolderNetworkWrapper networkWrapper = new FolderNetworkWrapper();

        String accessToken = account.getToken();
        String accountEmail = account.getAccountEmail();
        long memberId = account.getMemberId();
        if (!TextUtils.isEmpty(accessToken))
        {
            if (networkWrapper.getFolderDetails(context, accountEmail, folderId, accessToken, memberId))
            {
                if (networkWrapper.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    Folder loadedFolder = networkWrapper.getRequestedFolder();

                    FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                    Folder cachedFolder = folderDBWrapper.getByID(folderId);
                    if (cachedFolder!=null){
                        cachedFolder.setMessageCount(loadedFolder.getMessageCount());
                        cachedFolder.setNewMessageCount(loadedFolder.getNewMessageCount());
                        folderDBWrapper.update(cachedFolder);
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public List<Account> getUserMailboxesList()
    {
        return m_arrAccountListOfMailboxes;
    }

    /**
     * Removes rows from the database only.
     */
    public void removeByMemberId(long memberId){
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        dbWrapper.removeByMemberId(memberId);
    }

    /**
     * The stored folder keeps its fields and takes the new name, parent and update time. Without a
     * stored row it is rebuilt from the arguments, the other fields passed as 0 or empty. Always
     * returns true.
     */
    public boolean renameFolderOnServer(Context context, String folderId, String parentFolderId, String newFolderName, Account account){
        long memberID = account.getMemberId();
        String timeStampNow = Utils.getCurrentTimeStamp().toString();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = getFolderById(folderId);
        if (folder == null) {
            folder = new Folder(memberID, folderId, newFolderName, parentFolderId, 0, false, false, 0, 0,"", timeStampNow, timeStampNow, timeStampNow, 0, 0, "","", true, 0, 0);
        } else {
            // Only the name, parent and update time change; counters and hierarchy level keep
            // their stored values.
            folder.setFolderName(newFolderName);
            folder.setParentID(parentFolderId);
            folder.setUpdated(timeStampNow);
        }
        folderDBWrapper.insertOrReplace(folder);
        
        // event type 3: rename folder
        LocalSyncFolderEvent event = new LocalSyncFolderEvent(folder.getMemberId(),folderId,3L,0,0,parentFolderId,newFolderName,null);
        LocalSyncFolderEventDBWrapper eventDBWrapper = new LocalSyncFolderEventDBWrapper();
        eventDBWrapper.insertOrReplace(event);
        // The row and the rename event are written before the refresh starts, the same order as in
        // createFolderOnServer.
        SyncUtils.triggerRefresh(context, account, "");
        SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(context);
        return true;
    }

    public void setIsFirstTimeInFolder(String folderId, boolean isFirstTime){
        FolderDBWrapper dbWrapper = new FolderDBWrapper();
        dbWrapper.setIsFirstTimeInFolder(folderId,isFirstTime);
    }

    private void setMailboxFoldersList(HashMap<Long, List<Folder>> valueMailboxFoldersList)
    {
        m_arrMailboxesListOfFolders = valueMailboxFoldersList;
    }

    private void setUserCurrentFolder(Folder mailboxFolder)
    {
        m_CurrentFolders = mailboxFolder;
    }

    private void setUserCurrentMailbox(Account mailbox)
    {
        m_CurrentMailbox = mailbox;
    }

    private void setUserMailboxesList(List<Account> mailboxesList)
    {
        m_arrAccountListOfMailboxes = mailboxesList;
    }


}
