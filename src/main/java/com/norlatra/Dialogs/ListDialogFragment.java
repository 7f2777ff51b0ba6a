/*
 * A DialogFragment that builds a ListSingleChoiceDialog from values in its arguments bundle and
 * reports item taps and OK taps to its host. The host counts only if it implements ICallback. It
 * is picked up in onAttach and cleared in onDetach, so taps made without such a host are dropped.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;

@Instrumented
public class ListDialogFragment extends DialogFragment implements TraceFieldInterface {

	private String title;
	private int typeDialog;
	private ArrayList<String> arrItems;
	private Context mContext;
	private ICallback mCallback;

	/**
	 * The chosen position is read as a long and narrowed to int when it is passed to the builder.
	 */
	long nChosenPosition;
	long nMemberId;

	public static final String TAG = ListDialogFragment.class.getCanonicalName();


	public Trace _nr_trace;

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}

	/**
	 * type echoes the ARGS_TYPE argument, which lets one host tell several of these dialogs apart.
	 */
	public interface ICallback {
		void okClick(int iPosition, int type, String strLabel, long nMemberId);
		void itemClick(int iPosition, int type);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		if (mContext instanceof ICallback) {
			mCallback = (ICallback) context;
		}
	}


	/**
	 * This Activity overload sets the same fields from the same host as the Context overload, so
	 * running both leaves the same state.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (mContext instanceof ICallback) {
			mCallback = (ICallback) activity;
		}
	}


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is created. Missing keys yield Bundle defaults:
		// null for strings and lists, 0 for numbers.
		title = getArguments().getString("ARGS_ITITLE");
		typeDialog = getArguments().getInt("ARGS_TYPE");
		arrItems = getArguments().getStringArrayList("ARGS_ITEMS");

		nChosenPosition = getArguments().getLong("ARGS_CHOSEN_POSITION");
		nMemberId = getArguments().getLong("ARGS_MEMBER_ID");

		return new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(title, arrItems)
				.chosenPosition((int) nChosenPosition)
				.dismissDialogAfterItemClick(false)
				.addOnItemClickListener(new ListSingleChoiceDialog.OnListSingleChoiceDialogPositionCheckedListener() {
					@Override
					public void onObtainClicked(int iPosition) {
						if (mCallback != null) {
							mCallback.itemClick(iPosition, typeDialog);
						}
					}
				}).addOnOkBtnClickListener(new ListSingleChoiceDialog.OnListSingleChoiceDialogPositionCheckedListener() {
					@Override
					public void onObtainClicked(int iPosition) {
						if (mCallback != null) {
							// The label passed on is the item string at the reported position,
							// together with the member id from the arguments.
							mCallback.okClick(iPosition, typeDialog, arrItems.get(iPosition), nMemberId);
						}
					}
				}).enableOkBtn(true)
				.build(mContext);
	}


	@Override
	public void onDetach() {
		// Clearing these fields makes later taps go nowhere and stops the fragment from holding
		// the detached host.
		mCallback = null;
		mContext = null;
		super.onDetach();
	}
}
