/*
 * Shows a list dialog of the current account's mail folders and reports the picked folder to the
 * host. onCreateDialog reads the current account and loads its folders: in all-account mode, the
 * united folder list without the outbox; otherwise, that account's unsorted folder list. It hands
 * that list to the adapter, with this fragment as the row click listener. onAllItemClick then
 * reads the same list at the clicked position and passes a folder key and display name to
 * ICallback. The host and context are captured in onAttach and cleared in onDetach, so results
 * only reach a host that is attached and implements ICallback.
 */
package com.norlatra.Dialogs;

import app.account.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Adapters.ManageFoldersAdapter;
import com.norlatra.Adapters.SideMenuAdapter;
import com.norlatra.CustomViews.CustomTextTitleListDialogView;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

@Instrumented
public class SelectFolderDialog extends DialogFragment implements OnAllItemClickListener, TraceFieldInterface {
    /**
     * Holds the trace handed in through _nr_setTrace; nothing else in this class reads it.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {}
    }

    /**
     * Fully qualified class name, suitable as the fragment tag when showing this dialog.
     */
    public static final String TAG = com.norlatra.Dialogs.SelectFolderDialog.class.getName();

    private Context mContext;
    private ICallback mCallback;
    /**
     * Same list instance given to the adapter, so a row position clicked in the adapter indexes
     * the matching folder here.
     */
    private ArrayList<SideMenuItem> arrFolders;
    /**
     * Set in onCreateDialog and read again in onAllItemClick, so its mode at creation decides
     * which extra key is reported.
     */
    private Account account;


    /**
     * The context is kept for building the ListDialog; the callback is set only when the host
     * implements ICallback, otherwise clicks are ignored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

        if (context instanceof ICallback) {
            this.mCallback = (ICallback) context;
        }
    }

    /**
     * Older Activity overload doing the same capture, for callers that still route through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;

        if (activity instanceof ICallback) {
            this.mCallback = (ICallback) activity;
        }
    }



    @Override
    public void onAllItemClick(View itemView, int position) {
        if (mCallback != null) {
            // Dismisses before reading the row, so the result is delivered after the dialog is
            // already closing.
            dismiss();
            String folderId;
            //for united account use folder name instead of folder id
            if (!account.isAllAccountMode()){
                // A missing key yields an empty string rather than null, so the callback always
                // receives a non-null value here.
                folderId = arrFolders.get(position).getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
            }
            else {
                folderId = arrFolders.get(position).getExtraData().getString("EXTRA_KEY_FOLDER_NAME", "");
            }
            String folderDisplayName = arrFolders.get(position).getExtraData().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            mCallback.selectedFolderCallback(folderId, folderDisplayName);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read on every creation, so a recreated dialog reflects whichever account is current at
        // that moment.
        account = AppUtils.currentAccount();

        if(account!=null) {
            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
            if (account.isAllAccountMode()) {
                // Wrapped in a new ArrayList so the dialog works on its own list object.
                arrFolders = new ArrayList<>(mailboxEngine.getListOfUnitedFoldersWithoutOutbox());
            } else {
                arrFolders = new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(Mail2WorldApplication.getAppContext(), account));
            }
        }

        // Light styling unless the host is a BasicsActivity reporting dark mode.
        boolean isDarkMode = false;

        Activity parent = getActivity();
        if (parent instanceof BasicsActivity)
            isDarkMode = ((BasicsActivity)parent).isDarkMode;

        // The title text is white on dark mode and black otherwise.
        CustomTextTitleListDialogView titleView = new CustomTextTitleListDialogView(Mail2WorldApplication.getAppContext(), getString(R.string.select_folder_title), isDarkMode ? Color.WHITE : Color.BLACK);
        SideMenuAdapter
                adapter = new ManageFoldersAdapter(Mail2WorldApplication.getAppContext(), isDarkMode);
        adapter.setOnAllItemClickListener(this);
        adapter.setListOfMainItems(arrFolders);

        // Uses the context captured in onAttach, so the fragment must be attached before the
        // dialog is built.
        ListDialog dialog = new ListDialog(mContext, adapter, titleView);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onDetach() {
        // Dropping both references stops the fragment from holding on to a host that is going
        // away.
        mCallback = null;
        mContext = null;
        super.onDetach();
    }


    public interface ICallback {
        /**
         * The first argument is a folder id for a single account or a folder name in all-account
         * mode, matching onAllItemClick.
         */
        void selectedFolderCallback(String folderIdOrFolderName, String folderDisplayName);
    }
}
