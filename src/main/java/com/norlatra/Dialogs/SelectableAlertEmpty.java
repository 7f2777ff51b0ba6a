/*
 * Confirmation alert with OK and Cancel that hands the folder name, type and position it was
 * created with back to the host. All five values come from the arguments in onCreateDialog. The
 * dialog is not cancellable, so only a button press closes it. OK dismisses before calling the
 * host, while Cancel calls the host first and then dismisses.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class SelectableAlertEmpty extends DialogFragment implements TraceFieldInterface {
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {}
    }


	private String mTitle;
	private String mInfo;
	private Context mContext;
	private ICallback mCallback;
	private String mFolderName;
	/**
	 * Defaults of zero are overwritten in onCreateDialog; getInt also gives zero when the key is
	 * absent.
	 */
	private int mType = 0;
	private int mPosition = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;

		if (context instanceof ICallback) {
			// Both button handlers call mCallback without a null check, so the host must implement
			// ICallback.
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
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Absent string keys read as null and are passed through unchanged to the dialog and
		// callbacks.
		mTitle = getArguments().getString("title");
		mInfo = getArguments().getString("info");
		mFolderName = getArguments().getString("folderName");
		mType = getArguments().getInt("type");
		mPosition = getArguments().getInt("position");

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppTheme_AlertDialogStyleMy);
		// Back press and outside touches do not close it, so the host always gets one of the two
		// callbacks.
		builder.setCancelable(false);
		builder.setTitle(mTitle);
		// Add action buttons
		builder.setMessage(mInfo)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Dismisses first, then reports; the stored fields stay readable after
						// dismiss.
						dismiss();
						mCallback.alertEmptyPositiveButton(mFolderName, mType, mPosition);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports the cancel before dismissing, the reverse of the OK order.
						mCallback.alertEmptyNegativeButton(mFolderName, mType, mPosition);
						dismiss();
					}
				});
		return builder.create();
	}

	public interface ICallback {
		public void alertEmptyPositiveButton(String folderName, int type, int position);
		public void alertEmptyNegativeButton(String folderName, int type, int position);
	}
}
