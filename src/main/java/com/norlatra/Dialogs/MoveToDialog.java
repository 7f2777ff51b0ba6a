/*
 * A dialog fragment that lists an account's unsorted mail folders, so that selected messages can
 * be moved into one of them. onCreateDialog loads the account named by the account_id argument
 * along with its folders, and puts them in a themed list dialog. Clicking a folder dismisses the
 * dialog and reports the position and account to the host, if the host implements ICallback. The
 * host and context references are set in onAttach and cleared in onDetach.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Adapters.ManageFoldersAdapter;
import com.norlatra.Adapters.SideMenuAdapter;
import com.norlatra.CustomViews.CustomTextTitleListDialogView;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Dialog to show unsorted folder list
 * @see ManageFoldersAdapter
 * */
@Instrumented
public class MoveToDialog extends DialogFragment implements OnAllItemClickListener, TraceFieldInterface {
    /**
     * Trace object handed in by the New Relic instrumentation; any exception while storing it is
     * ignored.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {}
    }

    public static final String TAG = MoveToDialog.class.getName();

    private ICallback mCallback;
    private Account account;
    private long accMemberId;
    private Context mContext;

    /**
     * The callback is taken only if the host implements ICallback; otherwise folder clicks are
     * ignored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof ICallback) {
            mCallback = (ICallback) context;
        }
    }


    /**
     * Older attach overload with the same logic, so the host is picked up whichever variant is
     * called.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof ICallback) {
            mCallback = (ICallback) activity;
        }
    }

    @Override
    public void onAllItemClick(View view, int position) {
        if (mCallback != null) {
            // The dialog is dismissed before the callback, and position is the index in the
            // unsorted folder list built in onCreateDialog.
            dismiss();
            mCallback.moveToMeassgeCalback( position , account);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires an arguments bundle that holds the account member id as a long under
        // account_id.
        accMemberId = getArguments().getLong("account_id");

        //get current account
        account = new AccountEngine().getAccountByMemberId(accMemberId);

        //get all folder list
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // The folders are copied into a new list before being given to the adapter.
        ArrayList unsortedFolderList = new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(Mail2WorldApplication.getAppContext(), account) );

        //get dark mode
        boolean isDarkMode = false;

        // Dark mode is read only when the host is a BasicsActivity; any other host gets the light
        // colours.
        FragmentActivity activity = getActivity();
        if( activity instanceof BasicsActivity )
            isDarkMode = ( (BasicsActivity) activity).isDarkMode;

        //Title View
        CustomTextTitleListDialogView customTextTitleListDialogView = new CustomTextTitleListDialogView( Mail2WorldApplication.getAppContext(),
                getString(R.string.dialog_move_selected_to), isDarkMode ? Color.WHITE : Color.BLACK );

        //create and config adapter
        SideMenuAdapter moveToFolderAdapter = new ManageFoldersAdapter(Mail2WorldApplication.getAppContext(), isDarkMode);
        // This fragment receives the row clicks through onAllItemClick.
        moveToFolderAdapter.setOnAllItemClickListener(this);
        moveToFolderAdapter.setListOfMainItems( unsortedFolderList  );

        //list dialog
        ListDialog listDialog = new ListDialog(mContext, moveToFolderAdapter, customTextTitleListDialogView);

        return listDialog;
    }

    @Override
    public void onDetach() {
        // Clearing the host reference means a click arriving after detach reaches no callback.
        mCallback = null;
        mContext = null;
        super.onDetach();
    }

    public interface ICallback {
        /**
         * Gets the clicked folder's position in the unsorted list and the account it belongs to.
         */
        void moveToMeassgeCalback(int position, Account account);
    }

}
