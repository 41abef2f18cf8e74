/*
 * Grid adapter that draws each seat of a ride for cancellation, choosing its look from the seat's
 * status string. A booked seat whose id is in selectedSeatIds is drawn one of two ways. If the
 * same ride seat id is also in selectedSeats, it is a red marked circle; otherwise it shows the
 * stored user's photo and the passenger name. The driver seat shows a steering image, "empty"
 * seats keep their slot but are invisible, and other statuses give a grey circle. The red, photo
 * and grey cases register a click listener that passes the Seat at that position to
 * seatSelectedListener.
 */
package com.draveto.myride;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.Seat;
import com.draveto.ridedetail.SelectSeatDialogActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

public class SeatGridAdapterCancellation extends BaseAdapter {

    private final String tag = "SeatGridAdapter";
    private final Context context;
    /**
     * All lists are kept as passed, so changes the caller makes show up on the next getView.
     */
    private List<Seat> seats;
    /**
     * Compared by ride seat id in whetherSelectedSeatIdContained to pick the red marked style.
     */
    private ArrayList<Seat> selectedSeats;
    /**
     * Gate for the booked branch: a booked seat whose id is missing here falls through to the grey
     * style.
     */
    private ArrayList<String> selectedSeatIds;
    private boolean cancelMode;

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    final SelectSeatDialogActivity.SeatSelectedListener seatSelectedListener;
    private final LayoutInflater inflater;

    public SeatGridAdapterCancellation(Context context, List<Seat> seats,
                                       ArrayList<Seat> selectedSeats, ArrayList<String> selectedSeatIds, boolean cancelMode, SelectSeatDialogActivity.SeatSelectedListener seatSelectedListener) {
        this.context = context;
        this.seats = seats;
        this.selectedSeats = selectedSeats;
        this.selectedSeatIds = selectedSeatIds;
        this.cancelMode = cancelMode;
        this.seatSelectedListener = seatSelectedListener;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dump.i(tag, "selectedSeatIds " + selectedSeats);
        Dump.i(tag, "Seat list " + seats);

    }

    @Override
    public int getCount() {
        // seats must be non-null; its size is the number of grid cells, including invisible empty
        // ones.
        return seats.size();
    }

    @Override
    public Seat getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;

        // Inflates seat_item_cancel only for new rows; recycled rows reuse the ViewHolder kept in
        // the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.seat_item_cancel, null);

            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentLayout);
            holder.seatText = (RydeTextView) convertView.findViewById(R.id.chooseSeat);
            holder.seatFilledLayout = (RelativeLayout) convertView.findViewById(R.id.seatFilled);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Text colour, size, background and font are reset for every row before the status
        // branches, because a recycled view may still carry another seat's red or grey styling.
        // parentLayout is made visible again because an earlier "empty" seat may have hidden it.
        holder.seatText.setTextColor(context.getResources().getColor(R.color.grab_dark_grey));
        holder.seatText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        holder.seatText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_choose_seat));
        holder.seatText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
        holder.parentLayout.setVisibility(View.VISIBLE);

        // getStatus() must not be null, since equals is called on it in every branch.
        if (getItem(position).getStatus().equals("driver")) {
            holder.seatText.setVisibility(View.GONE);
            holder.seatFilledLayout.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) holder.seatFilledLayout.findViewById(R.id.profilePhoto);
            imageView.setImageResource(R.drawable.steering);
            holder.seatFilledLayout.findViewById(R.id.name).setVisibility(View.GONE);
        }
        else if (getItem(position).getStatus().equals("booked")
                && selectedSeatIds.contains(getItem(position).getRideSeatId())) {
            Dump.i(tag, "Show booked" + position);
            // The red marked style needs the seat in both selectedSeatIds and selectedSeats; if it
            // is only in the id list, the photo and name are shown instead.
            if (whetherSelectedSeatIdContained(getItem(position))) {
                holder.seatText.setVisibility(View.VISIBLE);
                holder.seatFilledLayout.setVisibility(View.GONE);
                ((GradientDrawable) holder.seatText.getBackground()).setColor(context.getResources().getColor(R.color.cancel_red));
                holder.seatText.setTextColor(context.getResources().getColor(R.color.white));
                ((GradientDrawable) holder.seatText.getBackground()).setStroke(Utils.dpToPx(context, 0),
                        context.getResources().getColor(R.color.cancel_red));
                // Text size is given in pixels converted from 10dp, unlike the 15dip default set
                // above.
                holder.seatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpToPx(context, 10));
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatSelectedListener.seatSelected(getItem(position));
                    }
                });
            } else {
                holder.seatText.setVisibility(View.GONE);
                holder.seatFilledLayout.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) holder.seatFilledLayout.findViewById(R.id.profilePhoto);
                // The photo comes from the stored user data, not from the seat, while the name
                // below it comes from the seat.
                Utils.getImageLoader(context).displayImage(StorageManager.getUserData().getImage(), imageView, Utils.getImageOptions());
                RydeTextView name = (RydeTextView) holder.seatFilledLayout.findViewById(R.id.name);
                if (getItem(position).getStatus().equals("driver")) {
                    name.setText(getItem(position).getPassengerName() + "\n(On Steering)");
                } else {
                    name.setText(getItem(position).getPassengerName());
                }
                name.setVisibility(View.VISIBLE);
                holder.seatFilledLayout.setVisibility(View.VISIBLE);
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seatSelectedListener.seatSelected(getItem(position));
                    }
                });
            }
        } else if (getItem(position).getStatus().equals("empty")) {
            Dump.i(tag, "last case");
            // INVISIBLE rather than GONE keeps the empty cell's space, so later seats stay in
            // their grid positions.
            holder.parentLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.seatFilledLayout.setVisibility(View.GONE);
            holder.seatText.setVisibility(View.VISIBLE);
            ((GradientDrawable) holder.seatText.getBackground()).setColor(context.getResources().getColor(R.color.seat_grey));
            ((GradientDrawable) holder.seatText.getBackground()).setStroke(Utils.dpToPx(context, 0),
                    context.getResources().getColor(R.color.seat_grey));
            // Size 0 hides the seat glyph so only the grey circle shows.
            holder.seatText.setTextSize(0);


            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seatSelectedListener.seatSelected(getItem(position));
                }
            });

        }

        return convertView;
    }

    /**
     * Scans selectedSeats in order by ride seat id and stops at the first match. With ids [s1,
     * s2], a seat with id s2 returns true after two checks. Each entry checked needs a non-null
     * ride seat id.
     */
    private boolean whetherSelectedSeatIdContained(Seat seat){
        boolean contained = false;

        String seatId = seat.getRideSeatId();

        for(int i =0;i<selectedSeats.size();i++){
            if(selectedSeats.get(i).getRideSeatId().equals(seatId)){
                contained = true;
                break;
            }
        }

        return contained;
    }

    /**
     * Caches the three views looked up once for each inflated row.
     */
    private class ViewHolder {
        RelativeLayout parentLayout;
        RydeTextView seatText;
        RelativeLayout seatFilledLayout;
    }
}
