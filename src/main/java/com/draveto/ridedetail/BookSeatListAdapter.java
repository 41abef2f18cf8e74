/*
 * Binds a list of Seat objects to RecyclerView rows, showing a passenger image for driver or
 * booked seats and an icon-font glyph for the other statuses. On construction and on each new list
 * it finds the first seat whose status is available and remembers its index. Once
 * setSeatSelected(true) is called, that row shows a green marker glyph instead of its status
 * glyph. Neither setter notifies the RecyclerView, so callers refresh it after changing the flag
 * or the list.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.RydeTextView;

import java.util.List;

public class BookSeatListAdapter extends RecyclerView.Adapter<BookSeatListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Index of the first available seat, or -1 when there is none; -1 keeps the marker branch in
     * onBindViewHolder from ever matching.
     */
    private int markerPosition = -1;
    private boolean seatSelected = false;
    /**
     * Static so the static ViewHolder can read it for the typeface; it holds the Context of the
     * most recently constructed adapter.
     */
    private static Context context;
    private List<Seat> seatList;

    public BookSeatListAdapter(Context context, List<Seat> seatList) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.seatList = seatList;
        setMarkerPosition();
    }

    /**
     * Takes the lowest index whose status equals available and stops there; for statuses driver,
     * booked, available, available the result is 2. With a null list or no available seat it
     * leaves markerPosition as it was, which is why setNewSeatList resets it to -1 first. Each
     * status must be non-null, since equals is called on it.
     */
    private void setMarkerPosition() {

        if (seatList != null) {
            for (int i = 0, length = seatList.size(); i < length; i++) {
                if (seatList.get(i).getStatus().equals("available")) {
                    markerPosition = i;
                    break;
                }
            }
        }

    }

    public void setSeatSelected(boolean seatSelected) {

        this.seatSelected = seatSelected;
    }

    public void setNewSeatList(List<Seat> seatList) {
        // Clears the list object held until now, the one handed in earlier, before switching to
        // the new one.
        this.seatList.clear();
        markerPosition = -1;
        this.seatList = seatList;
        setMarkerPosition();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mainLayout;
        CircleImageView userImage;
        RydeTextView seatView;

        public ViewHolder(View view) {
            super(view);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            seatView = (RydeTextView) view.findViewById(R.id.seatView);
            // Reads the static context, so an adapter must have been constructed before any holder
            // is created.
            seatView.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));

        }
    }

    @Override
    public BookSeatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seat_list_item_layout, parent, false);
        return new BookSeatListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BookSeatListAdapter.ViewHolder holder, int i) {

        // Rows are recycled, so both views are hidden first and each branch below shows only what
        // it needs.
        holder.userImage.setVisibility(View.GONE);
        holder.seatView.setVisibility(View.GONE);

        Seat seat = seatList.get(i);

        // The marker wins over the seat's own status: with markerPosition 2 and seatSelected true,
        // row 2 shows the green glyph even though its status is available.
        if (seatSelected && markerPosition != -1 && i == markerPosition) {

            holder.seatView.setText("\ue608");
            holder.seatView.setTextColor(context.getResources().getColor(R.color.green_background));
            holder.seatView.setVisibility(View.VISIBLE);

        } else if (seat.getStatus().equals("driver") || seat.getStatus().equals("booked")) {

            holder.userImage.setVisibility(View.VISIBLE);
            Utils.getImageLoader(context).displayImage(seat.getPassengerImage(), holder.userImage, Utils.getImageOptions());

        } else {

            holder.seatView.setTextColor(context.getResources().getColor(R.color.grab_light_grey));
            holder.seatView.setVisibility(View.VISIBLE);

            if (seat.getStatus().equals("available")) {

                holder.seatView.setText("\ue600");

            } else if (seat.getStatus().equals("blocked")) {

                holder.seatView.setText("\ue639");

            } else if (seat.getStatus().equals("unavailable")) {

                holder.seatView.setText("\ue657");

            } else {
                // An unrecognised status hides the glyph again after the line above made it
                // visible, leaving the cell blank.
                holder.userImage.setVisibility(View.GONE);
                holder.seatView.setVisibility(View.GONE);
            }

        }


    }


    @Override
    public int getItemCount() {
        return seatList.size();
    }
}
