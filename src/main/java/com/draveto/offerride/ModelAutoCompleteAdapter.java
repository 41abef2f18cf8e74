/*
 * Supplies vehicle models to an auto-complete view, matching typed text against each model's
 * display name. The full list lives in modelList. On each constraint the Filter builds the
 * matching subset and, when it is non-empty, publishes it as filteredList, which alone drives
 * getCount, getItem and getView. Rows are inflated from spinner_list_item and reused through a
 * ViewHolder stored in the view's tag.
 */
package com.draveto.offerride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.draveto.R;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;
import java.util.List;

public class ModelAutoCompleteAdapter extends ArrayAdapter<VehicleDetailsSection.Vehicle> implements Filterable {

	private final LayoutInflater	inflater;

	List<VehicleDetailsSection.Vehicle>	modelList;
	List<VehicleDetailsSection.Vehicle>	filteredList;
	private Context					context;

	/**
	 * The ArrayAdapter's own item storage stays empty; the count and the items come from the
	 * overrides below.
	 */
	public ModelAutoCompleteAdapter(Context context, int resource, List<VehicleDetailsSection.Vehicle> modelList) {
		super(context, resource);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		// Returns zero until the first non-empty filter result is published.
		return (filteredList != null) ? filteredList.size() : 0;
	}

	/**
	 * Clearing filteredList makes getCount zero until the next filter pass runs against the new
	 * list.
	 */
	public void updateModelList(List<VehicleDetailsSection.Vehicle> modelList) {
		this.modelList = modelList;
		if (filteredList != null)
			filteredList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.spinner_list_item, null);
			holder.titleView = (RydeTextView) v.findViewById(R.id.title);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.titleView.setText(getItem(position).getDisplayName());

		return v;
	}

	private class ViewHolder {
		RydeTextView	titleView;
	}

	@Override
	public VehicleDetailsSection.Vehicle getItem(int position) {
		return filteredList.get(position);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint returns results with count 0, which publishResults treats as
				// no match.
				if (constraint != null) {
					List<VehicleDetailsSection.Vehicle> tempList = new ArrayList<VehicleDetailsSection.Vehicle>();
					for (VehicleDetailsSection.Vehicle em : modelList) {
						// Case-insensitive substring match, so "cor" matches the display name
						// "Toyota Corolla".
						if ((em.getDisplayName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
							tempList.add(em);
						}
					}
					filterResults.values = tempList;
					filterResults.count = tempList.size();
				}

				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				// With no matches filteredList keeps its previous contents, and only
				// notifyDataSetInvalidated is signalled.
				if (results != null && results.count > 0) {
					filteredList = (List<VehicleDetailsSection.Vehicle>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

}
