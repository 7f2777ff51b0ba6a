/*
 * A plain dialog that shows one of three list kinds with an optional custom title view: a
 * RecyclerView adapter, a given BaseAdapter, or an ArrayAdapter built from a list of strings. The
 * constructor used decides the kind. onCreate checks for the RecyclerView adapter first, then
 * falls back to the ListView path. Only the ListView path routes item clicks through the dialog.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.R;

import java.util.ArrayList;

public class ListDialog extends Dialog
{
	private AdapterView.OnItemClickListener m_ItemClickListener = null;
	private ArrayList<String> m_arrItemsName = null;
	private BaseAdapter m_Adapter = null;
	private RecyclerView.Adapter m_RecyclerViewAdapter = null;
	private ListView m_MenuListView = null;
	private RecyclerView m_MenuRecyclerListView = null;
	private LinearLayoutManager m_LayoutManager = null;
	private View m_TitleView = null;
	private LinearLayout m_TitleLinearLayout = null;

	/**
	 * In RecyclerView mode no item click listener is stored, so any click handling is up to the
	 * adapter.
	 */
	public ListDialog(Context context, RecyclerView.Adapter adapter, View titleView)
	{
		super(context);
		m_RecyclerViewAdapter = adapter;
		m_TitleView = titleView;
	}

	/**
	 * The names are turned into an ArrayAdapter only in onCreate.
	 */
	public ListDialog(Context context, AdapterView.OnItemClickListener itemClickListener, ArrayList<String> arrItemsName, View titleView)
	{
		super(context);
		m_ItemClickListener = itemClickListener;
		m_arrItemsName = arrItemsName;
		m_TitleView = titleView;
	}

	public ListDialog(Context context, AdapterView.OnItemClickListener itemClickListener, BaseAdapter adapter, View titleView)
	{
		super(context);
		m_ItemClickListener = itemClickListener;
		m_Adapter = adapter;
		m_TitleView = titleView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.setContentView(R.layout.dialog_list);
		m_MenuListView = findViewById(R.id.ListViewMenu);
		m_MenuRecyclerListView = findViewById(R.id.RecyclerView);

		// The layout manager is attached even when the ListView path is used and the RecyclerView
		// stays unused.
		m_LayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		m_MenuRecyclerListView.setLayoutManager(m_LayoutManager);

		// A RecyclerView adapter takes priority over both ListView sources.
		if (m_RecyclerViewAdapter != null) {
			m_MenuListView.setVisibility(View.GONE);
			m_MenuRecyclerListView.setVisibility(View.VISIBLE);
			m_MenuRecyclerListView.setAdapter(m_RecyclerViewAdapter);
		} else {
			if (m_Adapter == null) {
				// The string list is used only when neither adapter was given, with each row drawn
				// from item_dialog_list.
				m_Adapter = new ArrayAdapter<String>(this.getContext(), R.layout.item_dialog_list, m_arrItemsName);
			}

			m_MenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						// With a DialogSenderMenuAdapter, a tap on an inactive row returns at
						// once, so the dialog stays open and the listener is not called.
						if (((DialogSenderMenuAdapter) m_Adapter).isActiveItem(position) == false)
							return;

						// The dialog is dismissed before the caller's listener runs.
						dismiss();

						if (m_ItemClickListener != null)
							m_ItemClickListener.onItemClick(adapterView, view, position, id);
					} catch (ClassCastException ex) {
						// Any other adapter type makes the cast throw, so every tap dismisses the
						// dialog and is forwarded.
						dismiss();

						if (m_ItemClickListener != null)
							m_ItemClickListener.onItemClick(adapterView, view, position, id);
					}
				}
			});

			m_MenuListView.setAdapter(m_Adapter);
		}

		// The title view goes into the title container, which is then made visible. A null title
		// leaves the container as the layout defines it.
		if (m_TitleView != null) {
			m_TitleLinearLayout = findViewById(R.id.TitleDialogListLinearLayout);
			m_TitleLinearLayout.addView(m_TitleView);
			m_TitleLinearLayout.setVisibility(View.VISIBLE);
		}
	}
}
