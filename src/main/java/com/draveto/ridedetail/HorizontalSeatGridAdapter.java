/*
 * Supplies one inflated seat view per Seat in the given list and restyles its choose-seat text on
 * every bind. getView inflates R.layout.seat_item only for new rows, caches the four subviews in a
 * ViewHolder stored as the view tag, and takes that holder back from the tag for recycled rows.
 * The holder field is shared: getView overwrites it on every call, and onClick works on whatever
 * views that field holds at the time of the click.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.commonui.RydeTextView;

import java.util.List;

public class HorizontalSeatGridAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<Seat> seats;
    private Context context;
    private ViewHolder holder;

    public HorizontalSeatGridAdapter(Context context, List<Seat> seats) {
        this.context = context;
        this.seats = seats;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the subviews of one inflated row so that a recycled row can skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        RelativeLayout parentLayout;
        RydeTextView chooseSeatView;
        RydeTextView chosenSeatView;
        RelativeLayout seatFilledLayout;
    }

    @Override
    public int getCount() {
        return seats.size();
    }

    @Override
    public Seat getItem(int i) {
        return seats.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and
        // tagged. Otherwise the holder attached earlier is read back from the tag.
        if (convertView == null ) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.seat_item, null);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentLayout);
            holder.chooseSeatView = (RydeTextView) convertView.findViewById(R.id.chooseSeat);
            holder.chosenSeatView = (RydeTextView) convertView.findViewById(R.id.chosenSeat);
            holder.seatFilledLayout = (RelativeLayout) convertView.findViewById(R.id.seatFilled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Styling runs on every bind, not only on inflation, so a recycled row always gets the
        // dark grey colour, 15 dip size, circle background and seat font, whatever was applied to
        // it before.
        holder.chooseSeatView.setTextColor(context.getResources().getColor(R.color.grab_dark_grey));
        holder.chooseSeatView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        holder.chooseSeatView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_choose_seat));
        holder.chooseSeatView.setCustomTypeFace(FontCache.getTypeface(context, FontCache.SEAT_FONT));

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the choose-seat view are handled: that view is hidden and the chosen-seat
        // view is shown. Any other id does nothing.
        switch (view.getId()) {
            case R.id.chooseSeat:
                holder.chooseSeatView.setVisibility(View.GONE);
                holder.chooseSeatView.setCustomTypeFace(FontCache.getTypeface(context, FontCache.SEAT_FONT));
                holder.chosenSeatView.setVisibility(View.VISIBLE);
                break;

            default:
        }
    }
}
