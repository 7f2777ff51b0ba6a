/*
 * Drives SearchActivity in Robolectric against the HTTP mail server that StandInServer starts,
 * reading results straight from the RecyclerView's SearchListAdapter. Before each test the account
 * signs in over the network, is stored through AccountDBWrapper and made the active user, and its
 * folders are fetched and saved, so each opened search screen finds an account and folders.
 * Results arrive asynchronously, so waitFor polls a condition while idling the main looper, and
 * each assertion repeats the condition so that a timed-out wait fails with the list printed.
 * Dialogs such as the date range picker and the size dialog are driven through their views, by
 * clicks and typed values.
 */
package com.norlatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.Dialogs.SelectSizeMessageDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.testing.FakeContactsProvider;
import com.norlatra.testing.Screens;
import com.norlatra.network.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The search screen as the message list opens it, searching the mail server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final Screens mScreens = new Screens();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureStarted();
    }

    @Before
    public void signIn() {
        AccountNetworkWrapper accountWrapper = new AccountNetworkWrapper();
        assertTrue(accountWrapper.sendSignInRequest(mContext, "alice@mail.example", "alice-pass",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        // The account comes back from the wrapper without its email, so the email is set before
        // the account is stored and made active.
        Account account = accountWrapper.getUser();
        account.setAccountEmail("alice@mail.example");
        account.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(account);
        new AccountEngine().setActiveUser(account);
        FolderNetworkWrapper folderWrapper = new FolderNetworkWrapper();
        // The folders request uses the token just issued, and insertInTx stores the whole returned
        // list in one call.
        assertTrue(folderWrapper.sendMailboxFoldersRequest(mContext, account.getMemberId(), account.getAccountEmail(), account.getToken()));
        List<Folder> folders = folderWrapper.getListOfFolders();
        new FolderDBWrapper().insertInTx(folders);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
     * each round so posted UI work runs. On timeout it returns quietly and leaves the failure to
     * the assertion that follows; the final idle runs callbacks posted after the last check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only message rows are collected, and tip and contact rows are skipped. A null adapter gives
     * an empty list instead of an exception, because the null check sits in the loop condition.
     */
    private static List<String> subjects(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.RecyclerViewSearchActivity);
        SearchListAdapter adapter = (SearchListAdapter) list.getAdapter();
        List<String> subjects = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            SearchListItem item = (SearchListItem) adapter.getItem(i);
            if (item instanceof MessageSearchItem) {
                subjects.add(((MessageSearchItem) item).getMessage().getSubject());
            }
        }
        return subjects;
    }

    /**
     * Tip rows give their tip text and contact rows their email, while message rows are left out,
     * so the tests can compare this list exactly.
     */
    private static List<String> tips(SearchActivity activity) {
        SearchListAdapter adapter = (SearchListAdapter) ((RecyclerView) activity.findViewById(R.id.RecyclerViewSearchActivity)).getAdapter();
        List<String> tips = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof TipsSearchItem) {
                tips.add(((TipsSearchItem) adapter.getItem(i)).getSearchTips().getSearchTips());
            } else if (adapter.getItem(i) instanceof ContactSearchItem) {
                tips.add(((ContactSearchItem) adapter.getItem(i)).getContactDisplayItem().getEmail());
            }
        }
        return tips;
    }

    /**
     * Sets the text, then dispatches an ENTER key-up to submit the search; it returns at once, so
     * callers wait for results themselves.
     */
    private SearchActivity openAndSearch(String text) throws InterruptedException {
        SearchActivity activity = mScreens.open(SearchActivity.class, new Intent(mContext, SearchActivity.class)).get();
        EditText field = activity.findViewById(R.id.EditTextSearchActivitySearch);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return activity;
    }

    /** Picks today as the whole range in the date dialog, day by day as a user taps it. */
    private static void pickTodayAsDateRange(SearchActivity activity) {
        activity.findViewById(R.id.DateField).performClick();
        // The idle lets the picker fragment attach before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DATE_RANGE_PICKER");
        // Midnight UTC today in epoch milliseconds is the value each day cell of the picker's
        // month grid holds; any time on a given day maps to that day's 00:00 UTC.
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        // Two taps on the same day make it both the start and the end of the range, and the grid
        // is found again before each tap.
        for (int tap = 0; tap < 2; tap++) {
            GridView month = findMonthOf(picker.getDialog().getWindow().getDecorView(), today);
            for (int i = 0; i < month.getCount(); i++) {
                if (Long.valueOf(today).equals(month.getItemAtPosition(i))) {
                    month.performItemClick(month, i, i);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The confirm button comes from the Material library's own ids, not the app's.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first for the first GridView whose items include the given day,
     * and returns null when none does.
     */
    private static GridView findMonthOf(View view, long day) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                if (Long.valueOf(day).equals(grid.getItemAtPosition(i))) {
                    return grid;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = findMonthOf(((android.view.ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dateSenderAndSizeFiltersNarrowTheResults() throws Exception {
        List<String> seed = Arrays.asList("Lunch on Friday?", "Quarterly report", "Garden plan");
        // The query is expected to match all three seeded messages, and the wait below holds until
        // all three are listed.
        SearchActivity activity = openAndSearch("the");
        waitFor(() -> subjects(activity).containsAll(seed));
        assertTrue(subjects(activity).toString(), subjects(activity).containsAll(seed));

        // date: today only; the garden plan came a day ago, lunch half an hour ago
        pickTodayAsDateRange(activity);
        waitFor(() -> !subjects(activity).contains("Garden plan") && !subjects(activity).isEmpty());
        assertTrue(subjects(activity).toString(), !subjects(activity).contains("Garden plan"));
        // Lunch was sent half an hour before the seed time, so just after midnight it falls on the
        // day before. For example, at 00:10 UTC it dates from 23:40 yesterday, so it is required
        // only after 00:31 UTC.
        boolean lunchToday = LocalTime.now(ZoneOffset.UTC).isAfter(LocalTime.of(0, 31));
        assertTrue(subjects(activity).toString(), !lunchToday || subjects(activity).contains("Lunch on Friday?"));
        // After this click the next wait expects all three seeded subjects again, with no date
        // limit.
        activity.findViewById(R.id.DateImageButton).performClick();

        // sender: "all mail of this sender" from an opened result
        waitFor(() -> subjects(activity).containsAll(seed));
        RecyclerView list = activity.findViewById(R.id.RecyclerViewSearchActivity);
        SearchListAdapter adapter = (SearchListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof MessageSearchItem && "Quarterly report".equals(((MessageSearchItem) adapter.getItem(i)).getMessage().getSubject())) {
                // The row is scrolled into view and laid out first, because
                // findViewHolderForAdapterPosition gives null for a row that has no view.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
                break;
            }
        }
        // Robolectric records the started detail screen's intent instead of launching it, so the
        // test reads it here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeaderMessageDetailPagerActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen's result is faked with this result code and the EXTRA_KEY_SEARCH_ALL
        // sender, and the wait below expects only that sender's mail.
        shadowOf(activity).receiveResult(opened, 400, new Intent().putExtra("EXTRA_KEY_SEARCH_ALL", "carol@mail.example"));
        waitFor(() -> subjects(activity).contains("Quarterly report") && !subjects(activity).contains("Lunch on Friday?"));
        assertTrue(subjects(activity).toString(), subjects(activity).contains("Quarterly report"));
        assertTrue(subjects(activity).toString(), !subjects(activity).contains("Lunch on Friday?") && !subjects(activity).contains("Garden plan"));

        // size: more than 1 KB leaves out the short report
        activity.findViewById(R.id.SizeField).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its TAG after idling, and its views are set directly before OK is
        // clicked.
        View size = ((SelectSizeMessageDialog) activity.getSupportFragmentManager().findFragmentByTag(SelectSizeMessageDialog.TAG)).requireView();
        ((RadioButton) size.findViewById(R.id.RadioButtonMoreSelectSizeDialog)).setChecked(true);
        ((EditText) size.findViewById(R.id.EditTextSizeSelectSizeDialog)).setText("1");
        size.findViewById(R.id.ButtonOkSelectSizeDialog).performClick();
        // The wait also ends if the error panel shows, because the filter can leave no results;
        // either way the assertion only checks that the short report is gone.
        waitFor(() -> activity.findViewById(R.id.ErrorSearchActivityLinearLayout).getVisibility() == View.VISIBLE
                || !subjects(activity).isEmpty() && !subjects(activity).contains("Quarterly report"));
        assertTrue(subjects(activity).toString(), !subjects(activity).contains("Quarterly report"));
    }

    @Test
    public void typingOffersTheKeptRecentSearchesAndPhoneBookContacts() throws Exception {
        // Searching first makes river a recent search for the account.
        SearchActivity first = openAndSearch("river");
        waitFor(() -> subjects(first).contains("Lunch on Friday?"));
        // the search screen asks the background service for the account's recent searches
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the queue is drained until
        // BackgroundOperation's intent turns up.
        while (load != null && !BackgroundOperation.class.getName().equals(load.getComponent().getClassName())) {
            load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // onHandleIntent is called directly, so the recent-search load finishes on this thread
        // before the next screen opens.
        Robolectric.buildService(BackgroundOperation.class, load).create().get().onHandleIntent(load);
        // a phone book entry with a display name for its address
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The fake provider is registered under the contacts authority after the read permission
        // is granted.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        FakeContactsProvider.addEmail(mContext, "bob@mail.example", "Bob Baker");

        // A second screen is opened after the recent search and the contact exist, and typing into
        // it offers them.
        SearchActivity again = mScreens.open(SearchActivity.class, new Intent(mContext, SearchActivity.class)).get();
        EditText field = again.findViewById(R.id.EditTextSearchActivitySearch);
        // Only setText is called, with no ENTER, so the rows shown are suggestions rather than
        // search results.
        field.setText("riv");
        waitFor(() -> tips(again).contains("river"));
        // The exact match also proves that no contact row is offered for this prefix.
        assertEquals(Arrays.asList("river"), tips(again));

        // The new prefix matches the contact's address, and the recent search drops out of the
        // list.
        field.setText("bo");
        waitFor(() -> tips(again).contains("bob@mail.example"));
        assertEquals(Arrays.asList("bob@mail.example"), tips(again));
    }

    @Test
    public void typedTextFoundOnTheServerListsTheMatchingMessage() throws Exception {
        SearchActivity activity = mScreens.open(SearchActivity.class, new Intent(mContext, SearchActivity.class)).get();
        EditText field = activity.findViewById(R.id.EditTextSearchActivitySearch);

        field.setText("river");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> subjects(activity).contains("Lunch on Friday?"));

        List<String> subjects = subjects(activity);
        assertTrue(subjects.toString(), subjects.contains("Lunch on Friday?"));
        // river must find lunch but not the quarterly report, so the search is by text rather than
        // listing everything.
        assertTrue(subjects.toString(), !subjects.contains("Quarterly report"));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        SearchActivity activity = mScreens.open(SearchActivity.class, new Intent(mContext, SearchActivity.class)).get();
        EditText field = activity.findViewById(R.id.EditTextSearchActivitySearch);
        View noResults = activity.findViewById(R.id.ErrorSearchActivityLinearLayout);
        TextView noResultsText = activity.findViewById(R.id.ErrorSearchActivityTextView);
        // The expected message is the resource string with the query formatted in.
        String expected = mContext.getString(R.string.search_no_results, "zebra crossing");

        field.setText("zebra crossing");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The wait is on the message text, and the panel's visibility is asserted after it.
        waitFor(() -> expected.equals(noResultsText.getText().toString()));

        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertEquals(expected, noResultsText.getText().toString());
        assertTrue(subjects(activity).isEmpty());
    }

    @Test
    public void sizeFilterIsChosenInItsDialogAndShownAsAFilter() throws Exception {
        SearchActivity activity = mScreens.open(SearchActivity.class, new Intent(mContext, SearchActivity.class)).get();

        activity.findViewById(R.id.SizeField).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectSizeMessageDialog dialog = (SelectSizeMessageDialog) activity.getSupportFragmentManager().findFragmentByTag(SelectSizeMessageDialog.TAG);
        View view = dialog.requireView();
        ((RadioButton) view.findViewById(R.id.RadioButtonLessSelectSizeDialog)).setChecked(true);
        ((EditText) view.findViewById(R.id.EditTextSizeSelectSizeDialog)).setText("2");
        view.findViewById(R.id.ButtonOkSelectSizeDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The label is the resource text with the typed value and a KB suffix added, for example
        // the less-than text followed by " 2 KB".
        String label = mContext.getString(R.string.select_size_less_text) + " 2 KB";
        assertEquals(label, ((TextView) activity.findViewById(R.id.SizeSelectorTextView)).getText().toString());
    }

    @Test
    public void aSizeTooLargeIsRefusedInItsDialog() throws Exception {
        SearchActivity activity = mScreens.open(SearchActivity.class, new Intent(mContext, SearchActivity.class)).get();

        activity.findViewById(R.id.SizeField).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((SelectSizeMessageDialog) activity.getSupportFragmentManager().findFragmentByTag(SelectSizeMessageDialog.TAG)).requireView();
        EditText field = view.findViewById(R.id.EditTextSizeSelectSizeDialog);
        // This 21-digit value is larger than a long can hold, and the dialog must reject it.
        field.setText("100000000000000000000");
        view.findViewById(R.id.ButtonOkSelectSizeDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(mContext.getString(R.string.select_size_error), String.valueOf(field.getError()));
        // The dialog is still found by its tag, so OK left it open and showing the error.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SelectSizeMessageDialog.TAG) != null);
    }
}
