/*
 * Shows seat choices in a RecyclerView and marks the tapped one as selected. A tap reports the
 * one-based seat count to the listener, then calls alterSelectedItemInList, which rewrites every
 * item's flag and redraws the whole list. onBindViewHolder then colours the selected row grey with
 * white text and every other row the reverse. Taps do nothing while no listener is set.
 */
package com.draveto.grabride;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draveto.R;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

/**
 * The <code>RecyclerView.Adapter</code> to pack
 * the seat map of the passed list of seat Item
 */
public class SeatSelectionRecyclerAdapter extends RecyclerView.Adapter<SeatSelectionRecyclerAdapter.SeatViewHolder> {
    /**
     * seatItems, context and listener are package-visible and have no setters here;
     * onBindViewHolder needs seatItems and context non-null for any row it binds.
     */
    ArrayList<SeatItem> seatItems;
    Context context;
    onSeatCountSelectedInRecycler listener;

    public SeatSelectionRecyclerAdapter() {

    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates seat_recycler_item, which SeatViewHolder expects to contain
        // seatParent, seatCount and seatLabel.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seat_recycler_item, parent, false);

        SeatViewHolder seatViewHolder = new SeatViewHolder(view);

        return seatViewHolder;
    }

    /**
     * A position outside the list clears every flag. A null list is left alone, but the redraw
     * still runs.
     */
    public void alterSelectedItemInList(int position) {
        if (seatItems != null) {
            for (int i = 0; i < seatItems.size(); i++) {
                if (i == position)
                    seatItems.get(i).setWhetherSelected(true);
                else
                    seatItems.get(i).setWhetherSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SeatViewHolder holder, final int position) {

        SeatItem seatItem = seatItems.get(position);

        holder.seatCountText.setText(String.valueOf(seatItem.getSeat()));
        holder.seatLabelText.setText(String.valueOf(seatItem.getSeatLabel()));

        holder.seatParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {

                    // Position is zero-based, so the first row reports 1 seat and the fourth
                    // reports 4; the listener hears of the tap before the flags change.
                    listener.onSeatCountSelectedInRecyclerMethod(position + 1);
                    alterSelectedItemInList(position);
                }
            }
        });

        // Both branches set colours because a recycled holder may still carry the other state.
        if (seatItem.isWhetherSelected()) {

            holder.seatLabelText.setTextColor(context.getResources().getColor(R.color.white));
            holder.seatCountText.setTextColor(context.getResources().getColor(R.color.white));
            holder.seatParentLayout.setBackgroundColor(context.getResources().getColor(R.color.medium_grey_color));
        } else {

            holder.seatLabelText.setTextColor(context.getResources().getColor(R.color.medium_grey_color));
            holder.seatCountText.setTextColor(context.getResources().getColor(R.color.medium_grey_color));
            holder.seatParentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return seatItems != null ? seatItems.size() : 0;
    }

    public interface onSeatCountSelectedInRecycler {
        void onSeatCountSelectedInRecyclerMethod(int seatCount);
    }

    class SeatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout seatParentLayout;
        RydeTextView seatCountText;
        RydeTextView seatLabelText;

        public SeatViewHolder(View view) {
            super(view);

            seatParentLayout = (LinearLayout) view.findViewById(R.id.seatParent);
            seatCountText = (RydeTextView) view.findViewById(R.id.seatCount);
            seatLabelText = (RydeTextView) view.findViewById(R.id.seatLabel);
        }
    }
}
