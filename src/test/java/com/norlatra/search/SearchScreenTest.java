package com.norlatra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Activities.SearchActivity;
import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.Dialogs.SelectSizeMessageDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.NetworkConstants;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MailServerStandIn;

/**
 * The search screen as the message list opens it, searching the mail server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        String url = System.getProperty(NetworkConstants.SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            try (ServerSocket socket = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + socket.getLocalPort();
            }
            System.setProperty(NetworkConstants.SERVER_URL_PROPERTY, url);
        }
        try {
            MailServerStandIn.fromDefaultSeed().start(URI.create(url).getPort());
        } catch (BindException alreadyRunning) {
            // started by another test class of this JVM
        }
    }

    @Before
    public void signIn() {
        AccountNetworkWrapper accountWrapper = new AccountNetworkWrapper();
        assertTrue(accountWrapper.sendSignInRequest(mContext, "alice@mail.example", "alice-pass",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        Account account = accountWrapper.getUser();
        account.setAccountEmail("alice@mail.example");
        account.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(account);
        new AccountEngine().setActiveUser(account);
        FolderNetworkWrapper folderWrapper = new FolderNetworkWrapper();
        assertTrue(folderWrapper.sendMailboxFoldersRequest(mContext, account.getMemberId(), account.getAccountEmail(), account.getToken()));
        List<Folder> folders = folderWrapper.getListOfFolders();
        new FolderDBWrapper().insertInTx(folders);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    @Test
    public void typedTextFoundOnTheServerListsTheMatchingMessage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(mContext, SearchActivity.class)).setup().get();
        EditText field = activity.findViewById(R.id.EditTextSearchActivitySearch);

        field.setText("river");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> subjects(activity).contains("Lunch on Friday?"));

        List<String> subjects = subjects(activity);
        assertTrue(subjects.toString(), subjects.contains("Lunch on Friday?"));
        assertTrue(subjects.toString(), !subjects.contains("Quarterly report"));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(mContext, SearchActivity.class)).setup().get();
        EditText field = activity.findViewById(R.id.EditTextSearchActivitySearch);
        View noResults = activity.findViewById(R.id.ErrorSearchActivityLinearLayout);
        TextView noResultsText = activity.findViewById(R.id.ErrorSearchActivityTextView);
        String expected = mContext.getString(R.string.search_no_results, "zebra crossing");

        field.setText("zebra crossing");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> expected.equals(noResultsText.getText().toString()));

        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertEquals(expected, noResultsText.getText().toString());
        assertTrue(subjects(activity).isEmpty());
    }

    @Test
    public void sizeFilterIsChosenInItsDialogAndShownAsAFilter() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(mContext, SearchActivity.class)).setup().get();

        activity.findViewById(R.id.SizeField).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectSizeMessageDialog dialog = (SelectSizeMessageDialog) activity.getSupportFragmentManager().findFragmentByTag(SelectSizeMessageDialog.TAG);
        View view = dialog.requireView();
        ((RadioButton) view.findViewById(R.id.RadioButtonLessSelectSizeDialog)).setChecked(true);
        ((EditText) view.findViewById(R.id.EditTextSizeSelectSizeDialog)).setText("2");
        view.findViewById(R.id.ButtonOkSelectSizeDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String label = mContext.getString(R.string.select_size_less_text) + " 2 KB";
        assertEquals(label, ((TextView) activity.findViewById(R.id.SizeSelectorTextView)).getText().toString());
    }
}
