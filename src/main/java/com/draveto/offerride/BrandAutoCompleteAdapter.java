/*
 * Supplies brand suggestions to an autocomplete field by case-insensitive substring match over the
 * brand list given at construction. The list is empty until a filter has run: the count and items
 * come from filteredBrands, which publishResults replaces only when there is at least one match.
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

public class BrandAutoCompleteAdapter extends ArrayAdapter<VehicleDetailsSection.Brand> implements Filterable {
    private final LayoutInflater inflater;
    List<VehicleDetailsSection.Brand> brands;
    List<VehicleDetailsSection.Brand> filteredBrands;
    private Context context;

    public BrandAutoCompleteAdapter(Context context, int textViewResourceId, List<VehicleDetailsSection.Brand> objects) {
        // The list is not passed to super, so ArrayAdapter's own storage stays empty, and getCount
        // and getItem are overridden to read filteredBrands instead.
        super(context, textViewResourceId);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.brands = objects;
    }

    @Override
    public int getCount() {
        return filteredBrands != null ? filteredBrands.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_list_item, null);
            holder.brandLabel = (RydeTextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are reused through the ViewHolder tag, so only the label text is rebound here.
        holder.brandLabel.setText(getItem(position).getBrand());
        return convertView;
    }

    @Override
    public VehicleDetailsSection.Brand getItem(int position) {
        return filteredBrands.get(position);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made per call. For example, the constraint "bc" keeps "ABC" and "XBCY"
        // but drops "ACB", because both sides are upper-cased before contains is checked.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves the results empty with count 0.
                if (constraint != null) {
                    ArrayList<VehicleDetailsSection.Brand> foundModels = new ArrayList<>();
                    for (VehicleDetailsSection.Brand brand : brands) {
                        if (brand.getBrand().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            foundModels.add(brand);
                        }
                    }
                    results.values = foundModels;
                    results.count = foundModels.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no matches the previous filteredBrands is kept and observers are told the
                // data set is invalid.
                if (results != null && results.count > 0) {
                    filteredBrands = (List<VehicleDetailsSection.Brand>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }


    private class ViewHolder {
        RydeTextView brandLabel;
    }


}
