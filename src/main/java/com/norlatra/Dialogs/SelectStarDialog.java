/*
 * Shows a list of star or flag choices for a message and reports the chosen flag type to the host.
 * The boolean argument "account_imap" picks the helper. ImapStarDialogHelper is used for IMAP
 * accounts, StarDialogHelper otherwise. The helper supplies the string-array resource for the rows
 * and maps a clicked position back to a MessageEngine.MessageFlagType, so row order and mapping
 * stay consistent. show is overridden so that a commit after state loss is swallowed instead of
 * crashing.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlatra.Adapters.DialogAddStarAdapter;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.R;
import com.norlatra.helper.IStarDialogHelper;
import com.norlatra.helper.ImapStarDialogHelper;
import com.norlatra.helper.StarDialogHelper;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class SelectStarDialog extends DialogFragment implements AdapterView.OnItemClickListener, TraceFieldInterface {
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {}
    }

    public static final String TAG = com.norlatra.Dialogs.SelectStarDialog.class.getName();

    private Context mContext;
    private ICallback mCallback;
    /**
     * Read from the arguments in onCreateDialog; it chooses both the helper and the adapter's IMAP
     * styling.
     */
    private boolean isImapAccount;
    /**
     * Created in onCreateDialog; onItemClick depends on it, so clicks are only valid after the
     * dialog has been built.
     */
    private IStarDialogHelper mStarDialogHelper;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

        if (context instanceof ICallback) {
            this.mCallback = (ICallback) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;

        if (activity instanceof ICallback) {
            this.mCallback = (ICallback) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position maps back through the same helper that supplied the row strings, so the indexes
        // line up.
        MessageEngine.MessageFlagType flagType = mStarDialogHelper.getSelectedFlagType(position);

            // Without an attached ICallback host the choice is dropped; the dialog itself is not
            // dismissed here.
            if (mCallback != null)
                mCallback.changeFlag(flagType);
    }

    private IStarDialogHelper initDialogHelper() {
        return isImapAccount ? new ImapStarDialogHelper() : new StarDialogHelper();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments bundle must be present; a missing key reads as false, which selects the
        // non-IMAP helper.
        isImapAccount = getArguments().getBoolean("account_imap");

        mStarDialogHelper = initDialogHelper();

        // The helper returns a string-array resource id, which is resolved into the row labels.
        String[] stars = getResources().getStringArray(mStarDialogHelper.getStarItems());
        DialogAddStarAdapter adapter = new DialogAddStarAdapter(mContext, R.layout.item_list_of_stars, stars, isImapAccount);

        // This fragment is passed as the item click listener, and no title view is used.
        return new ListDialog(mContext, this, adapter, null);
    }


    @Override
    public void onDetach() {
        mCallback = null;
        mContext = null;
        super.onDetach();
    }


    public interface ICallback {
        void changeFlag(MessageEngine.MessageFlagType flag);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // A plain commit throws IllegalStateException once the host state is saved; catching
            // it means the dialog simply does not appear.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            //prevent crash when the transaction cannot be committed
        }
    }
}
