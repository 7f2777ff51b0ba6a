/*
 * Base for activities with a navigation drawer. initActivity finds the drawer layout, drawer view
 * and drawer fragment, and registers this activity as the drawer listener. Open and close events
 * feed back into the fragment: its header is refreshed on open, and on close its panel is reset
 * and its item-click handling runs. onNavigatorDrawerItemClick maps drawer events to the
 * folder-management, settings and about screens. Every method that dereferences the drawer fields
 * needs initActivity to have run first, since they start as null.
 */
package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.account.AppUtils;

import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Model.Account;
import com.norlatra.R;

public abstract class NavigationDrawerBasicsActivity extends BasicsActivity implements DrawerLayout.DrawerListener {

    /**
     * Set by setUpNavigationDrawer; closeDrawer, openDrawer and isDrawerOpen act on m_DrawerView
     * within this layout.
     */
    private DrawerLayout m_DrawerLayout = null;
    private View m_DrawerView = null;
    private NavigationDrawerFragment m_DrawerFragment = null;

    public void closeNavigationDrawer() {
        m_DrawerLayout.closeDrawer(m_DrawerView);
    }

    public NavigationDrawerFragment getNavigationDrawerFragmentDrawerFragment() {
        return m_DrawerFragment;
    }

    public void initActivity() {
        View navigationDrawerLayout = this.findViewById(R.id.NavigationDrawerLayout);
        View navigationDrawerFragment = this.findViewById(R.id.NavigationDrawerFragment);
        // Looked up through the framework fragment manager, so the result is null unless a
        // fragment is registered there under this id.
        m_DrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.NavigationDrawerFragment);
        setUpNavigationDrawer(navigationDrawerLayout, navigationDrawerFragment);
    }

    public boolean isDrawerOpen() {
        return m_DrawerLayout.isDrawerOpen(m_DrawerView);
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeNavigationDrawer();
            return;
        }
        // When the drawer is open, a press only closes it; otherwise the default back handling
        // runs. If that throws IllegalStateException, the activity is finished
        // instead, so the press is never swallowed.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Either way the panel ends at 0: switchPanel is used when the fragment asks for a pane
        // change after close, setPanelType otherwise; the item-click step runs only after this
        // reset.
        if (m_DrawerFragment.isNeedChangePaneAfterClose()) {
            m_DrawerFragment.switchPanel(0);
        } else {
            m_DrawerFragment.setPanelType(0);
        }
        m_DrawerFragment.performNavigationDrawerItemClick();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Refreshes the header with the current account each time the drawer finishes opening.
        m_DrawerFragment.updateHeader(this.getCurrentAccount());
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public void onNavigatorDrawerItemClick(NavigationDrawerEvent in_Event) {
        Intent intent = null;
        Account account = null;
        // Event types other than the three handled cases start nothing.
        switch (in_Event.getEventType()) {
            //Manage Folders item click
            case ManageFoldersItemClick:
                // Without a current account no screen opens; otherwise its member id goes along
                // and the result comes back under request code 700.
                account = AppUtils.currentAccount();
                if (account != null) {
                    intent = new Intent(this, ManageFoldersActivity.class);
                    intent.putExtra("EXTRA_ACC_MEMBER_ID", account.getMemberId());
                    startActivityForResult(intent, 700);
                }
                break;
            case SettingsClick:
                //Settings item click
                intent = new Intent(this, SettingsActivity.class);
                // The result comes back under request code 500; the about screen below is started
                // without a result.
                startActivityForResult(intent, 500);
                break;
            case AboutClick:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            //in_Event Types for folders we do not use here!!
        }
    }

    //Navigation Drawer
    public void openNavigationDrawer() {
        m_DrawerLayout.openDrawer(m_DrawerView);
    }

    //Navigation Drawer
    public void setUpNavigationDrawer(View pNavigationLayout, View pNavigationView) {
        m_DrawerLayout = (DrawerLayout) pNavigationLayout;
        m_DrawerLayout.addDrawerListener(this);
        m_DrawerView = pNavigationView;
    }

    public void updateCounters(Account in_Account) {
        // Full refresh of header, account counters and folder list, in that order;
        // updateOnlyCounters does just the counters.
        m_DrawerFragment.updateHeader(in_Account);
        m_DrawerFragment.updateManageAccountsCounters(in_Account);
        m_DrawerFragment.populateListOfFolders(in_Account);
    }

    public void updateOnlyCounters(Account in_Account) {
        m_DrawerFragment.updateManageAccountsCounters(in_Account);
    }

    public Account getCurrentAccount() {
        return AppUtils.currentAccount();
    }

    /**
     * Mutable holder for a drawer event; it starts as undefined with null data until the setters
     * are called.
     */
    public static class NavigationDrawerEvent {
        public enum NavigationDrawerEventType {
            ManageFoldersItemClick, FolderItemClick, SettingsClick, AboutClick, undefined,
            Empty_folder, SwitchAccount, AllAccount
        }

        private NavigationDrawerEventType m_EventType = NavigationDrawerEventType.undefined;
        private Bundle m_Data = null;

        public Bundle getData() {
            return m_Data;
        }

        public NavigationDrawerEventType getEventType() {
            return m_EventType;
        }

        public void setData(Bundle in_Data) {
            m_Data = in_Data;
        }

        public void setEventType(NavigationDrawerEventType in_EventType) {
            m_EventType = in_EventType;
        }
    }

}
