/*
 * Shows a list of OwnerRide objects in a RecyclerView. A ride whose status is "footer" becomes the
 * pagination loader row, and every other ride becomes a route row with journey, date and divider.
 * Only route rows are bound. Taps on a row or its delete icon go through ItemViewHolder to the
 * OnItemClickListener, along with the tapped position and ride.
 */
package com.draveto.moremenu;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.OwnerRide;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Activity activity;
	private Context context;
	private List<OwnerRide> rides = new ArrayList<OwnerRide>();
	private OnItemClickListener itemClickListener;

	/**
	 * Callbacks get the holder's layout position and the ride that getItemAtPosition finds there.
	 */
	public static interface OnItemClickListener {
		public void onItemClick(int position, OwnerRide ride);

		public void onDeleteClicked(int position, OwnerRide ride);
	}

	public RouteListAdapter(Activity activity, List<OwnerRide> rides) {
		this.activity = activity;
		this.rides = rides;
	}

	public OwnerRide getItemAtPosition(int position) {
		if (rides != null) {
			return rides.get(position);
		}
		return null;
	}

	public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		context = parent.getContext();
		RecyclerView.ViewHolder viewHolder = null;
		// Type 1 inflates a route row and type 2 the pagination loader; these match the values
		// getItemViewType returns, and any other type produces no holder.
		switch (viewType) {
		case 1:
			View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_list_item, parent, false);
			viewHolder = new ItemViewHolder(v1);
			break;

		case 2:
			View loaderView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.pagination_loader_layout, parent, false);
			viewHolder = new PaginationViewHolder(this, loaderView);
			break;

		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final OwnerRide ride; 
		switch (getItemViewType(position)) {

		case 1:
			ride = rides.get(position);
			ItemViewHolder itemholder = (ItemViewHolder) holder;
			if (ride.getRideLeg() != null) {
				itemholder.journeyPlaceHolder.init(ride.getRideLeg().getSplittedSource(), ride.getRideLeg().getSplittedDestination());
			}
			// The date label is VISIBLE only for a leg with a non-blank date range; otherwise it
			// is GONE so the row collapses.
			if(ride.getRideLeg() != null && !Utils.isNullOrWhiteSpace(ride.getRideLeg().getDateRange())){
				itemholder.rideDateView.setText(ride.getRideLeg().getDateRange());
				itemholder.rideDateView.setVisibility(View.VISIBLE);
			}else{
				itemholder.rideDateView.setVisibility(View.GONE);
			}
			// The divider is hidden only on the last row: with 3 items, positions 0 and 1 show it
			// and position 2 gets INVISIBLE, which still keeps its space.
			if(position < getItemCount() - 1 ){
				itemholder.dividerView.setVisibility(View.VISIBLE);
			}else{
				itemholder.dividerView.setVisibility(View.INVISIBLE);
			}
			
			break;

		default:
			break;
		}

	}

	@Override
	public int getItemCount() {
		return (rides.size());
	}

	@Override
	public int getItemViewType(int position) {
		// A ride whose status equals "footer" ignoring case, such as "Footer", becomes the loader
		// row (2); a null ride or a null status gives a route row (1).
		OwnerRide ride = getItemAtPosition(position);
		if (ride != null && ride.getStatus() != null && ride.getStatus().equalsIgnoreCase("footer")) {
			return 2;
		} else {
			return 1;
		}
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		JourneyPlaceHolder journeyPlaceHolder;
		RydeTextView rideDateView, deleteIconView;
		View dividerView;

		public ItemViewHolder(final View itemView) {
			super(itemView);
			journeyPlaceHolder = (JourneyPlaceHolder)itemView.findViewById(R.id.journeyLayout);
			rideDateView = (RydeTextView)itemView.findViewById(R.id.rideDate);
			deleteIconView = (RydeTextView)itemView.findViewById(R.id.deleteIcon);
			dividerView = itemView.findViewById(R.id.dividerLine);
			itemView.setOnClickListener(this);
			deleteIconView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Taps are dropped while no listener is set. The delete icon's id goes to
			// onDeleteClicked, and any other view, meaning the row itself, goes to onItemClick.
			if(itemClickListener != null){
				switch (view.getId()) {
				case R.id.deleteIcon:				
					itemClickListener.onDeleteClicked(getLayoutPosition(),getItemAtPosition(getLayoutPosition()));
					break;

				default:
					Log.d("View Holder", "View Holder Clicked: " + getLayoutPosition());
					itemClickListener.onItemClick(getLayoutPosition(),getItemAtPosition(getLayoutPosition()));
					break;
				}
			}
			
		}

	}
}
