/*
 * Keeps a full master list beside the adapter's shown list. The Filter tests each master item with
 * keepObject against the typed text and replaces the shown items with the ones that pass.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter whose filter keeps the items of the full list that keepObject accepts for the
 * typed text.
 */
public abstract class FilteredArrayAdapter extends ArrayAdapter<Object> {

	private List<Object> m_arrOriginalObjects;
	private Filter m_Filter;

	public FilteredArrayAdapter(Context context, int resource, List<Object> objects) {
		super(context, resource, new ArrayList<>(objects));
		// Separate copies: filtering clears and refills the adapter's list while the master list
		// stays whole.
		m_arrOriginalObjects = new ArrayList<>(objects);
	}

	public abstract boolean keepObject(Object obj, String mask);

	/**
	 * Replaces only the master list; the shown items change on the next filter run.
	 */
	public void setListOfObjects(List<?> objects) {
		m_arrOriginalObjects = new ArrayList<>(objects);
	}

	public List<?> getListOfObjects() {
		return m_arrOriginalObjects;
	}

	@Override
	public Filter getFilter() {
		if (m_Filter == null) {
			m_Filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<Object> kept = new ArrayList<>();
					// A null constraint gives an empty result, not the full list.
					if (constraint != null) {
						// Filtering runs off the main thread, so it iterates over a copy of the
						// master list.
						for (Object item : new ArrayList<>(m_arrOriginalObjects)) {
							if (keepObject(item, constraint.toString())) {
								kept.add(item);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = kept;
					results.count = kept.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Change notification is held back while clear and addAll run, so the list
					// view gets a single change.
					setNotifyOnChange(false);
					clear();
					addAll((List<Object>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return m_Filter;
	}
}
