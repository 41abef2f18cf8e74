/*
 * Shows a list of vehicles, one row each, with the vehicle's image, display name, rating widget
 * and comfort level, plus a divider under every row except the last. Rows are reused through a
 * ViewHolder kept in the view's tag, and getView reads each vehicle through getItem.
 */
package com.draveto.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.LocalRatingWidget;
import com.draveto.commonui.RydeTextView;
import com.draveto.offerride.RideVehicleSection;

import java.util.List;

public class CarOwnedListAdapter extends BaseAdapter {

	/**
	 * Must be non-null: getCount calls size() on it directly.
	 */
	private List<RideVehicleSection.RideVehicle> vehicles;
	private LayoutInflater inflater;
	private Context context;

	public CarOwnedListAdapter(Context context, List<RideVehicleSection.RideVehicle> vehicles) {
		this.context = context;
		this.vehicles = vehicles;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return vehicles.size();
	}

	@Override
	public RideVehicleSection.RideVehicle getItem(int position) {
		return vehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The comfort font is set once at inflation since it never changes per row. The cabName
		// font is set again on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_owned_list_item, null);
			holder.carImage = (ImageView) convertView.findViewById(R.id.carImage);
			holder.cabName = (RydeTextView) convertView.findViewById(R.id.cabName);
			holder.ratingWidget = (LocalRatingWidget) convertView.findViewById(R.id.cabRatingWidget);
			holder.comfort = (RydeTextView) convertView.findViewById(R.id.comfort);
			holder.comfort.setCustomTypeFace(FontCache.getTypeface(context, FontCache.EMPHASIS_FONT));
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RideVehicleSection.RideVehicle vehicle = getItem(position);
		Utils.getImageLoader(context).displayImage(vehicle.getImageRectangle(),
				holder.carImage, Utils.getImageOptions());
		holder.cabName.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TITLE_FONT));
		holder.cabName.setText(vehicle.getDisplayName());
		// Called on every bind so a recycled row shows this vehicle's rating, not the previous
		// one.
		holder.ratingWidget.init(vehicle.getRating());
		holder.comfort.setText(vehicle.getComfortLevel());
		// Both branches set visibility, so a recycled row that used to be last gets its divider
		// back. With 3 vehicles, position 2 hides it while 0 and 1 show it.
		if(position == (getCount() - 1)){
			holder.line.setVisibility(View.GONE);
		}else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView carImage;
		RydeTextView cabName;
		LocalRatingWidget ratingWidget;
		RydeTextView comfort;
		View line;
	}


}
