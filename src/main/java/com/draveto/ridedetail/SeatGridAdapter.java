/*
 * Draws a seat layout as a grid, with one cell per Seat styled by the seat's status string. A
 * driver seat shows a steering image. A booked seat shows the passenger's photo and name, and
 * tapping the photo opens that passenger's profile. Available, blocked and unavailable seats show
 * an icon whose tap passes the Seat to the SeatSelectedListener. An "empty" cell is made invisible
 * so it still takes its grid space. Selection is checked with selectedSeats.contains, which relies
 * on Seat.equals, and the disabled flag hides the selected check mark and greys out the icon
 * circles.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.content.Intent;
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
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.profile.ProfileActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

public class SeatGridAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Grid order: position n in the grid is seats.get(n).
     */
    private List<Seat> seats;
    private final String tag = "SeatGridAdapter";
    /**
     * The caller's list of chosen seats. It is only read here, through contains, and may be null,
     * which means nothing is shown as selected.
     */
    private ArrayList<Seat> selectedSeats;
    /**
     * Set afresh on every getView call and used only within that call.
     */
    private ViewHolder holder;
    final SelectSeatDialogActivity.SeatSelectedListener seatSelectedListener;
    /**
     * When true, no check mark is drawn, and the available, blocked and unavailable icons get a
     * grey circle with a disabled-colour stroke and text.
     */
    private boolean disabled;

    public SeatGridAdapter(Context context, List<Seat> seats, ArrayList<Seat> selectedSeatIds, boolean disabled, SelectSeatDialogActivity.SeatSelectedListener seatSelectedListener) {
        this.context = context;
        this.seats = seats;
        this.selectedSeats = selectedSeatIds;
        this.disabled = disabled;
        this.seatSelectedListener = seatSelectedListener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Dump.i(tag, "selectedSeatIds " + selectedSeatIds);
        Dump.i(tag, "Seat list " + seats);
    }

    @Override
    public int getCount() {
        return seats.size();
    }

    @Override
    public Seat getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // Inflates and caches the child views only for new cells. Recycled cells get their holder
        // back from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.seat_item, null);
            holder.parentLayout = ((RelativeLayout) convertView.findViewById(R.id.parentLayout));
            holder.chooseSeat = (RydeTextView) convertView.findViewById(R.id.chooseSeat);
            holder.seatFilled = (RelativeLayout) convertView.findViewById(R.id.seatFilled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Resets the icon to its default look before the status branches run. A recycled cell may
        // still carry a 48dp check mark, no background, or INVISIBLE from an earlier seat.
        holder.chooseSeat.setTextColor(context.getResources().getColor(R.color.grab_dark_grey));
        holder.chooseSeat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        holder.chooseSeat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_choose_seat));
        holder.chooseSeat.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
        holder.parentLayout.setVisibility(View.VISIBLE);

        // The status is compared with equals on the string, so a null status throws a
        // NullPointerException here.
        if (getItem(position).getStatus().equals("driver")) {
            holder.chooseSeat.setVisibility(View.GONE);
            holder.seatFilled.setVisibility(View.VISIBLE);
            ImageView seatPhoto = (ImageView) holder.seatFilled.findViewById(R.id.profilePhoto);
            seatPhoto.setImageResource(R.drawable.steering);

            View name = holder.seatFilled.findViewById(R.id.name);
            // Driver cells show only the steering image, with no name.
            name.setVisibility(View.GONE);
        } else
            // show seats that are booked
            if (getItem(position).getStatus().equals("booked")) {
                Dump.i(tag, "Show booked" + position);
                holder.chooseSeat.setVisibility(View.GONE);
                holder.seatFilled.setVisibility(View.VISIBLE);

                //display the passenger the seat is assigned to
                ImageView seatPhoto = (ImageView) holder.seatFilled.findViewById(R.id.profilePhoto);
                // Loads the passenger's image URL into the photo view through the shared image
                // loader and options from Utils.
                Utils.getImageLoader(context).displayImage(getItem(position).getPassengerImage(), seatPhoto, Utils.getImageOptions());
                // A new listener is attached on every bind so that it uses this cell's current
                // position. Tapping does nothing when the passenger id is null.
                seatPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItem(position).getPassengerId() != null) {
                            openUserProfileActivity(getItem(position).getPassengerId());
                        }
                    }
                });

                RydeTextView name = (RydeTextView) holder.seatFilled.findViewById(R.id.name);
                if (getItem(position).getStatus().equals("driver")) {
                    name.setText(getItem(position).getPassengerName() + "\n(On Steering)");
                } else {
                    name.setText(getItem(position).getPassengerName());
                }
                name.setVisibility(View.VISIBLE);
                holder.seatFilled.setVisibility(View.VISIBLE);
            } else
                //show seats that are available. if the seat is selected by the user then show a green check icon
                if (getItem(position).getStatus().equals("available")) {
                    Dump.i(tag, "Show available" + position);
                    holder.seatFilled.setVisibility(View.GONE);
                    holder.chooseSeat.setVisibility(View.VISIBLE);
                    // The check mark appears only when the list exists, contains this seat and the
                    // grid is enabled. For example, with disabled set to true a selected seat
                    // still shows the plus icon.
                    if (selectedSeats != null && selectedSeats.contains(getItem(position)) && !disabled) {
                        holder.chooseSeat.setText(context.getString(R.string.icon_verify));
                        holder.chooseSeat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
                        holder.chooseSeat.setBackgroundDrawable(null);
                        holder.chooseSeat.setTextColor(context.getResources().getColor(R.color.green_background));
                    } else {
                        holder.chooseSeat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        holder.chooseSeat.setText(context.getString(R.string.icon_plus));
                        holder.chooseSeat.setTextColor(context.getResources().getColor(R.color.grab_dark_grey));
                    }

                    // The disabled styling is applied after the selection styling and overrides
                    // its background and text colour. The cast requires
                    // circle_background_choose_seat to inflate as a GradientDrawable.
                    if (disabled) {
                        holder.chooseSeat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_choose_seat));

                        ((GradientDrawable) holder.chooseSeat.getBackground()).setColor(context.getResources().getColor(R.color.grey_background));
                        ((GradientDrawable) holder.chooseSeat.getBackground()).setStroke(Utils.dpToPx(context, 2), context.getResources().getColor(R.color.disabled_color));
                        holder.chooseSeat.setTextColor(context.getResources().getColor(R.color.disabled_color));
                    }

                    // The listener is attached even when disabled is true, so what a tap does is
                    // decided entirely by seatSelected.
                    holder.chooseSeat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            seatSelectedListener.seatSelected(getItem(position));
                        }
                    });
                } else {
                    // Blocked seats show the blocked icon at 50dp with no circle, unless the grid
                    // is disabled.
                    if (getItem(position).getStatus().equals("blocked")) {
                        Dump.i(tag, "Show blocked" + position);
                        holder.seatFilled.setVisibility(View.GONE);
                        holder.chooseSeat.setVisibility(View.VISIBLE);
                        holder.chooseSeat.setText(context.getString(R.string.icon_blocked));
                        holder.chooseSeat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
                        holder.chooseSeat.setBackgroundDrawable(null);

                        if (disabled) {
                            holder.chooseSeat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_choose_seat));

                            ((GradientDrawable) holder.chooseSeat.getBackground()).setColor(context.getResources().getColor(R.color.grey_background));
                            ((GradientDrawable) holder.chooseSeat.getBackground()).setStroke(Utils.dpToPx(context, 2), context.getResources().getColor(R.color.disabled_color));
                            holder.chooseSeat.setTextColor(context.getResources().getColor(R.color.disabled_color));
                        }

                        // Taps on blocked seats also reach seatSelected, so the listener must
                        // handle seats that are not available.
                        holder.chooseSeat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                seatSelectedListener.seatSelected(getItem(position));
                            }
                        });
                    } else {
                        //show seats that are unavailable
                        if (getItem(position).getStatus().equals("unavailable")) {
                            Dump.i(tag, "Show unavailable" + position);
                            holder.seatFilled.setVisibility(View.GONE);
                            holder.chooseSeat.setVisibility(View.VISIBLE);
                            holder.chooseSeat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
                            holder.chooseSeat.setBackgroundDrawable(null);
                            holder.chooseSeat.setText(context.getString(R.string.icon_unavailable));

                            if (disabled) {
                                holder.chooseSeat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_choose_seat));

                                ((GradientDrawable) holder.chooseSeat.getBackground()).setColor(context.getResources().getColor(R.color.grey_background));
                                ((GradientDrawable) holder.chooseSeat.getBackground()).setStroke(Utils.dpToPx(context, 2), context.getResources().getColor(R.color.disabled_color));
                                holder.chooseSeat.setTextColor(context.getResources().getColor(R.color.disabled_color));
                            }

                            holder.chooseSeat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    seatSelectedListener.seatSelected(getItem(position));
                                }
                            });
                        } else {
                            //Show transparent seats dont show empty circles in transparent seats
                            if (getItem(position).getStatus().equals("empty")) {
                                Dump.i(tag, "last case");
                                holder.parentLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

        return convertView;
    }


    /**
     * Caches the three child views on each cell through setTag, so recycled cells skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        RydeTextView chooseSeat;
        RelativeLayout seatFilled;
        RelativeLayout parentLayout;
    }

    /**
     * Starts ProfileActivity with the given id in the "userId" extra, using the adapter's own
     * context.
     */
    public void openUserProfileActivity(String userId) {
        Intent iChatItem = new Intent(context, ProfileActivity.class);
        iChatItem.putExtra("userId", userId);
        context.startActivity(iChatItem);
    }


}
