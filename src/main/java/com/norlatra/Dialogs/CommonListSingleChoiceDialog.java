/*
 * A dialog that shows a titled RecyclerView list, filled by an adapter the caller supplies and set
 * up through a Builder. The Builder collects the title, items, adapter, click listener and two
 * flags, and build passes them to the private constructor. In onCreate the dialog gives the items
 * to the adapter and registers itself as the adapter's click listener. Adapter clicks then reach
 * onAllItemClick, which forwards them to the caller's listener and can close the dialog.
 * CommonListAdapter is the abstract base that holds the data, the listener and a click debounce
 * clock; subclasses supply view creation and binding.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.DisplayModel.CommonListItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * T is the item type held in the list, and A is the adapter type the Builder accepts for it.
 */
public class CommonListSingleChoiceDialog<T extends CommonListItem, A extends CommonListSingleChoiceDialog.CommonListAdapter> extends Dialog implements OnAllItemClickListener
{
	private RecyclerView m_rvList;
	private LinearLayoutManager m_linearLayoutManager;
	private final String strTitleDialog;
	private final ArrayList<T> arrData;
	private final boolean bDismissDialogAfterItemClick;

	private OnAllItemClickListener onItemClickListener = null;
	private boolean bCancelable = false;

	private CommonListAdapter m_Adapter = null;

	private CommonListSingleChoiceDialog(Context context, Builder builder)
	{
		// Every instance uses the same fixed dialog theme, whatever the caller sets on the
		// Builder.
		super(context, R.style.AppTheme_AlertDialogStyle2);
		this.strTitleDialog = builder.strTitleDialog;
		this.arrData = builder.arrData;
		// withAdapter must be called before the dialog is shown, because onCreate uses this
		// adapter without a null check.
		this.m_Adapter = builder.adapter;
		this.onItemClickListener = builder.onItemClickListener;
		this.bDismissDialogAfterItemClick = builder.bDismissDialogAfterItemClick;
		this.bCancelable = builder.bCancelable;
	}


	/**
	 * The caller's listener runs first with the position unchanged, and only afterwards is the
	 * dialog dismissed when the flag is set.
	 */
	@Override
	public void onAllItemClick(View view, int sectionPosition) {
		if(this.onItemClickListener != null){
			onItemClickListener.onAllItemClick(view, sectionPosition);
		}
		if(this.bDismissDialogAfterItemClick){
			this.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// On Android, window features must be requested before content is set, so this line has to
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Both the Builder default and the field default are false, so back presses and outside
		// touches do not close the dialog unless cancelable(true) was called.
		this.setCancelable(bCancelable);

		this.setContentView(R.layout.dialog_common_list);

		// Items are handed over before the adapter is attached to the RecyclerView, so the first
		// layout pass already sees them.
		m_Adapter.setData(arrData);

		// This replaces any listener set on the adapter earlier, and the caller's own listener is
		// reached only through onAllItemClick.
		m_Adapter.setOnItemClickListener(this);

		m_linearLayoutManager = new WrapContentLinearLayoutManager(this.getContext());
		m_rvList = findViewById(R.id.RecyclerViewListDialog);

		m_rvList.setLayoutManager(m_linearLayoutManager);
		m_rvList.setAdapter(m_Adapter);

		TextView tvTitleDialog = findViewById(R.id.tvTitleDialog);
		// A null title hides the title view instead of showing it blank.
		if(strTitleDialog != null){
			tvTitleDialog.setText(strTitleDialog);
			tvTitleDialog.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
		}else{
			tvTitleDialog.setVisibility(View.GONE);
		}
	}


	/**
	 * Each setter overwrites the previous value and returns the same builder. Calling build more
	 * than once gives separate dialogs that share one item list and one adapter.
	 */
	public static class Builder<T extends CommonListItem, A extends CommonListAdapter> {
		private String strTitleDialog = null;
		private ArrayList<T> arrData;
		private A adapter = null;
		private OnAllItemClickListener onItemClickListener = null;
		private boolean bDismissDialogAfterItemClick = false;
		private boolean bCancelable = false;

		public Builder withTitle(String strTitle){
			this.strTitleDialog = strTitle;
			return this;
		}

		public Builder withItems(ArrayList<T> arrData){
			this.arrData = arrData;
			return this;
		}

		public Builder withAdapter(A adapter){
			this.adapter = adapter;
			return this;
		}

		public Builder addOnItemClickListener(OnAllItemClickListener onItemClickListener){
			this.onItemClickListener = onItemClickListener;
			return this;
		}

		public Builder dismissDialogAfterItemClick(boolean bDismissDialogAfterItemClick){
			this.bDismissDialogAfterItemClick = bDismissDialogAfterItemClick;
			return this;
		}

		public Builder cancelable(boolean bCancelable){
			this.bCancelable = bCancelable;
			return this;
		}

		public CommonListSingleChoiceDialog build(Context context){
			return new CommonListSingleChoiceDialog(context, this);
		}
	}

	public static abstract class CommonListAdapter<T extends CommonListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Holds the time in milliseconds of the last accepted click. Its start value of 0 lets the
		 * first click through.
		 */
		private long m_nLastClickTime = 0;
		private ArrayList<T> arrData = null;
		private OnAllItemClickListener onItemClickListener = null;


		@Override
		public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

		@Override
		public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

		@Override
		public int getItemViewType(int position) {
			// The view type comes from each item's getItemType, so subclasses can switch on it in
			// onCreateViewHolder.
			return arrData.get(position).getItemType();
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, so nothing is drawn before setData is called.
			if(arrData != null){
				return arrData.size();
			}

			return 0;
		}

		public T getItem(int position) {
			return (T) arrData.get(position);
		}

		public ArrayList<T> getData() {
			return arrData;
		}

		public void setData(ArrayList<T> arrData){
			this.arrData = arrData;
		}

		public void setOnItemClickListener(OnAllItemClickListener onItemClickListener){
			this.onItemClickListener = onItemClickListener;
		}

		public OnAllItemClickListener getOnItemClickListener() {
			return onItemClickListener;
		}

		// Ignores clicks that follow the previous accepted one within 500 ms
		public boolean isAllowClick(){
			// Say the last accepted click was at 10000. A click at 10300 differs by 300, so it is
			// rejected and the stamp stays at 10000. A click at 10600 differs by 600, so it is
			// accepted and the stamp moves to 10600. A gap of exactly 500 is rejected.
			long nCurTime = Calendar.getInstance().getTimeInMillis();

			if(nCurTime - m_nLastClickTime > 500){
				m_nLastClickTime = nCurTime;

				return true;
			}

			return false;
		}
	}
}
