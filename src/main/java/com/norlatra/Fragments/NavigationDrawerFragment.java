/*
 * Builds the drawer's RecyclerView around a SideMenuAdapter that holds main, folder-panel and
 * account-panel lists plus a current panel type (0 for folders, 1 for accounts). The host calls
 * updateHeader, populateListOfFolders and updateManageAccountsCounters to refill those lists, and
 * each refill redraws only when its panel is the one shown. Navigating clicks are stored in
 * m_PendingEvent and the drawer is asked to close; the activity later collects the event through
 * performNavigationDrawerItemClick. The add-account and manage-accounts actions instead start
 * their screens at once. The host must be a NavigationDrawerBasicsActivity, because getActivity is
 * cast to it throughout.
 */
package com.norlatra.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.NavDrawerItemClickListener;

import com.norlatra.Activities.NavigationDrawerBasicsActivity;
import com.norlatra.Activities.NavigationDrawerBasicsActivity.NavigationDrawerEvent;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.SideMenuAdapter;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer of NavigationDrawerBasicsActivity: a header with the current account and
 * one list that shows either the account's folders with their counters (panel 0) or the accounts
 * (panel 1). A click is kept as a NavigationDrawerEvent, the drawer closes, and the event goes to
 * the activity once the drawer is closed (performNavigationDrawerItemClick).
 */
public class NavigationDrawerFragment extends Fragment {

    private SideMenuAdapter m_Adapter;
    /**
     * Holds at most one click: a second click before the drawer closes replaces the first, and
     * performNavigationDrawerItemClick clears it.
     */
    private NavigationDrawerEvent m_PendingEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        NavigationDrawerBasicsActivity activity = (NavigationDrawerBasicsActivity) getActivity();

        // The adapter gets empty lists up front so it has something to draw before any account
        // data arrives.
        m_Adapter = new SideMenuAdapter(activity, activity.isDarkMode);
        m_Adapter.setListOfMainItems(new ArrayList<SideMenuItem>());
        m_Adapter.setListOfFoldersPanelItems(new ArrayList<SideMenuItem>());
        m_Adapter.setListOfManageAccountsPanelItems(new ArrayList<SideMenuItem>());
        m_Adapter.setOnAllItemClickListener(new NavDrawerItemClickListener(this, 1));
        m_Adapter.setOnAccountItemClickListener(new NavDrawerItemClickListener(this, 0));
        // Switching panels stays inside the adapter and does not close the drawer.
        m_Adapter.setOnSwitchPanelClickListener(view -> m_Adapter.switchPanel());
        m_Adapter.setOnEmptyFolderButtonClickListener(this::onEmptyFolderClick);
        m_Adapter.setOnActionItemClickListener(this::onActionItemClick);

        RecyclerView recyclerView = rootView.findViewById(R.id.RecyclerViewSideMenuFragmentNavDrawer);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(m_Adapter);

        // Footer entries carry no data, so the activity tells them apart only by event type.
        rootView.findViewById(R.id.TextViewManageFoldersFragmentNavDrawer).setOnClickListener(
                view -> keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.ManageFoldersItemClick, null));
        rootView.findViewById(R.id.TextViewSettingsFragmentNavDrawer).setOnClickListener(
                view -> keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.SettingsClick, null));
        rootView.findViewById(R.id.TextViewAboutFragmentNavDrawer).setOnClickListener(
                view -> keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.AboutClick, null));
        return rootView;
    }

    /**
     * The event is stored before the close request, so it is already in place when the activity
     * calls performNavigationDrawerItemClick after the drawer closes.
     */
    private void keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType type, Bundle data) {
        NavigationDrawerEvent event = new NavigationDrawerEvent();
        event.setEventType(type);
        event.setData(data);
        m_PendingEvent = event;
        ((NavigationDrawerBasicsActivity) getActivity()).closeNavigationDrawer();
    }

    public static void onDrawerItemClick(NavigationDrawerFragment fragment, View view, int position) {
        // Positions with no item and rows that are not folders are ignored. The item's extra data
        // is copied into a new Bundle for the event.
        SideMenuItem item = fragment.m_Adapter.getItem(position);
        if (item != null && item.getItemType() == SideMenuItem.ITEM_TYPE_FOLDER) {
            fragment.keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.FolderItemClick,
                    new Bundle(item.getExtraData()));
        }
    }

    public static void onHeaderItemClick(NavigationDrawerFragment fragment, View view, int position) {
        // Only the all-accounts row (sending AllAccount) and single-account rows (sending
        // SwitchAccount) produce an event, each with a copy of the row's bundle; other row types
        // do nothing.
        SideMenuItem item = fragment.m_Adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getItemType() == SideMenuItem.ITEM_TYPE_ALL_ACCOUNTS) {
            fragment.keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.AllAccount, new Bundle(item.getExtraData()));
        } else if (item.getItemType() == SideMenuItem.ITEM_TYPE_ACCOUNT) {
            fragment.keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.SwitchAccount, new Bundle(item.getExtraData()));
        }
    }

    private void onEmptyFolderClick(View view) {
        // The folder id comes from the view tag stored under SideMenuAdapter.TAG_FOLDER_ID, and
        // the name is looked up through MailboxEngine, so the event carries both.
        String folderId = (String) view.getTag(SideMenuAdapter.TAG_FOLDER_ID);
        Bundle data = new Bundle();
        data.putString("EXTRA_KEY_FOLDER_ID", folderId);
        data.putString("EXTRA_KEY_FOLDER_NAME", new MailboxEngine(getActivity()).getFolderNameById(folderId));
        keepEventAndClose(NavigationDrawerEvent.NavigationDrawerEventType.Empty_folder, data);
    }

    private void onActionItemClick(View view) {
        Activity activity = getActivity();
        // These actions start their screens directly, skipping the pending-event path, so the
        // drawer is not closed here.
        if (SideMenuItem.ITEM_TAG_ACTION_ADD_ACCOUNT.equals(view.getTag())) {
            activity.startActivity(new Intent(activity, AddAccountSettingsActivity.class));
        } else if (SideMenuItem.ITEM_TAG_ACTION_MANAGE_ACCOUNTS.equals(view.getTag())) {
            activity.startActivity(new Intent(activity, AccountsSettingsActivity.class));
        }
    }

    /**
     * Hands the kept click to the activity; called once the drawer has closed.
     */
    public void performNavigationDrawerItemClick() {
        // The field is cleared before dispatch, so an event is handed over only once even if this
        // is called again; with nothing stored, the call does nothing.
        NavigationDrawerEvent event = m_PendingEvent;
        m_PendingEvent = null;
        if (event != null) {
            ((NavigationDrawerBasicsActivity) getActivity()).onNavigatorDrawerItemClick(event);
        }
    }

    /**
     * True while the accounts panel is shown, which is switched back to folders after closing.
     */
    public boolean isNeedChangePaneAfterClose() {
        // Any panel type other than 0 counts as the accounts panel.
        return m_Adapter.getCurrentPanelType() != 0;
    }

    public void setPanelType(int panelType) {
        // Only stores the type in the adapter; switchPanel is the method that calls the adapter's
        // show methods.
        m_Adapter.setCurrentPanelType(panelType);
    }

    public void switchPanel(int panelType) {
        // 0 shows the folders, and any other value shows the accounts panel.
        if (panelType == 0) {
            m_Adapter.showFoldersPanel();
        } else {
            m_Adapter.showManageAccountsPanel();
        }
    }

    public void updateHeader(Account account) {
        // m_Adapter is null until onCreateView runs, so earlier calls are ignored.
        if (account == null || m_Adapter == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
        bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());
        bundle.putString("EXTRA_KEY_ACCOUNT_NAME", nameOf(account));
        // getDimension returns the size in pixels, already scaled for the screen.
        bundle.putFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE",
                getResources().getDimension(R.dimen.side_menu_account_chooser_email_text_size));
        // The avatar letters come from the local name (empty when there is none) and the email.
        bundle.putString("EXTRA_KEY_SHORTCUT_LETTERS",
                Utils.getLettersForAvatar(nameOf(account), account.getAccountEmail()));
        m_Adapter.updateHeader(new SideMenuItem(SideMenuItem.ITEM_TYPE_HEADER, bundle));
    }

    /**
     * Rebuilds the folder panel of the account (the merged system folders in all-accounts mode).
     */
    public void populateListOfFolders(Account account) {
        // A weak reference to the activity is passed so applyAccount can check that the activity
        // still exists.
        applyAccount(this, new WeakReference<>(getActivity()), account);
    }

    /**
     * Stops when the activity has been collected or is finishing, when the account is null, or
     * when the view has not been created yet.
     */
    public static void applyAccount(NavigationDrawerFragment fragment, WeakReference activityReference, Account account) {
        Activity activity = (Activity) activityReference.get();
        if (activity == null || activity.isFinishing() || account == null || fragment.m_Adapter == null) {
            return;
        }
        MailboxEngine mailboxEngine = new MailboxEngine(activity);
        // In all-accounts mode the panel shows the united folder list across accounts; otherwise
        // it shows the account's own prepared folder list.
        List<SideMenuItem> folders = account.isAllAccountMode()
                ? mailboxEngine.getListOfUnitedFolders(activity)
                : mailboxEngine.getPreparedMailboxFolderList(activity, account);
        // The list is copied. While the accounts panel is showing, the new list is only stored,
        // not drawn.
        fragment.m_Adapter.setListOfFoldersPanelItems(new ArrayList<>(folders));
        if (fragment.m_Adapter.getCurrentPanelType() == 0) {
            fragment.m_Adapter.showFoldersPanel();
        }
    }

    /**
     * Rebuilds the accounts panel: "all accounts" (with more than one account) and each account
     * with its count of new messages.
     */
    public void updateManageAccountsCounters(Account currentAccount) {
        if (m_Adapter == null) {
            return;
        }
        Activity activity = getActivity();
        MailboxEngine mailboxEngine = new MailboxEngine(activity);
        List<Account> accounts = new AccountEngine().getAllAccounts();
        ArrayList<SideMenuItem> items = new ArrayList<>();
        // The all-accounts row appears only with two or more accounts. Its counter sums every
        // account's new messages; for example, 3, 0 and 4 give 7.
        if (accounts != null && accounts.size() > 1) {
            Bundle bundle = new Bundle();
            // The all-accounts row is marked active when the current account is in all-accounts
            // mode.
            bundle.putBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", currentAccount != null && currentAccount.isAllAccountMode());
            long total = 0;
            for (Account account : accounts) {
                total += mailboxEngine.getNewMessagesCountInMailbox(activity, account);
            }
            bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", total);
            items.add(new SideMenuItem(SideMenuItem.ITEM_TYPE_ALL_ACCOUNTS, bundle));
        }
        // A null account list leaves the panel empty. Each account is marked active by comparing
        // member ids with the current account.
        if (accounts != null) {
            for (Account account : accounts) {
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
                bundle.putString("EXTRA_KEY_ACCOUNT_NAME", nameOf(account));
                bundle.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());
                bundle.putBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE",
                        currentAccount != null && currentAccount.getMemberId() == account.getMemberId());
                bundle.putLong("EXTRA_KEY_NEW_MSG_COUNTER", mailboxEngine.getNewMessagesCountInMailbox(activity, account));
                bundle.putString("EXTRA_KEY_SHORTCUT_LETTERS",
                        Utils.getLettersForAvatar(nameOf(account), account.getAccountEmail()));
                items.add(new SideMenuItem(SideMenuItem.ITEM_TYPE_ACCOUNT, bundle));
            }
        }
        m_Adapter.setListOfManageAccountsPanelItems(items);
        // The list is redrawn only while the accounts panel (type 1) is showing.
        if (m_Adapter.getCurrentPanelType() == 1) {
            m_Adapter.showManageAccountsPanel();
        }
    }

    private static String nameOf(Account account) {
        // Null local names become empty strings, so bundles and avatar letters never receive null.
        return account.getLocalName() == null ? "" : account.getLocalName();
    }

    public void setSelectedFolderId(String folderId) {
        if (m_Adapter != null) {
            m_Adapter.setSelectedFolderId(folderId);
            // notifyDataSetChanged redraws every row, so both the old and the new selection
            // refresh.
            m_Adapter.notifyDataSetChanged();
        }
    }

    public void cleanFolderList() {
        if (m_Adapter != null) {
            // Swaps in an empty folder list, redrawn only if folders are showing.
            m_Adapter.setListOfFoldersPanelItems(new ArrayList<SideMenuItem>());
            if (m_Adapter.getCurrentPanelType() == 0) {
                m_Adapter.showFoldersPanel();
            }
        }
    }
}
