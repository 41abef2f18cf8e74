/*
 * Shows a list of passenger details as rows with photo, name, rating, an optional payment mode and
 * a chat icon. Tapping the photo opens a call confirmation dialog when the passenger has chat
 * details, and otherwise opens the profile screen with the passenger id. The constructor stores
 * its context in a static field that the nested ViewHolder reads to apply fonts, so holders can
 * only be built after an adapter exists. The dialog, the dial action and the profile launch all
 * use that same context.
 */
package com.draveto.myride;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.LocalRatingWidget;
import com.draveto.commonui.RydeTextView;
import com.draveto.profile.ProfileActivity;

import java.util.List;

public class PendingRequestListAdapter extends RecyclerView.Adapter<PendingRequestListAdapter.ViewHolder> {
    private final String logTag = "PendingRequestListAdapter";
    /**
     * Kept as given, not copied, so adapter positions index straight into this list and its size
     * is the item count.
     */
    List<OwnerRide.PassengerDetails> passengers;
    /**
     * Static so the static nested ViewHolder can reach it, which means each newly built adapter
     * replaces the context every holder uses.
     */
    static Context appContext;
    private final LayoutInflater layoutInflater;
    /**
     * When false, the payment mode line stays hidden in every row whatever the passenger's value.
     */
    private final boolean showPaymentMode;

    public PendingRequestListAdapter(Context context, boolean showPaymentMode, List<OwnerRide.PassengerDetails> passengers) {
        appContext = context;
        this.showPaymentMode = showPaymentMode;
        this.layoutInflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.passengers = passengers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePhoto;
        RydeTextView chatIcon;
        RydeTextView nameView;
        LocalRatingWidget ratingWidget;
        RydeTextView paymentModeView;

        public ViewHolder(View view) {
            super(view);
            profilePhoto = (CircleImageView) view.findViewById(R.id.profilePhoto);
            chatIcon = (RydeTextView) view.findViewById(R.id.chatIcon);
            nameView = (RydeTextView) view.findViewById(R.id.name);
            ratingWidget = (LocalRatingWidget) view.findViewById(R.id.ratingWidget);
            paymentModeView = (RydeTextView) view.findViewById(R.id.paymentMode);

            // Typefaces are set once when the holder is built, so binding a row never sets them
            // again.
            chatIcon.setCustomTypeFace(FontCache.getTypeface(appContext, FontCache.ICON_FONT));
            nameView.setCustomTypeFace(FontCache.getTypeface(appContext, FontCache.TITLE_FONT));
            paymentModeView.setCustomTypeFace(FontCache.getTypeface(appContext, FontCache.BODY_FONT));
        }
    }

    @Override
    public PendingRequestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_ride_member_item, parent, false);
        PendingRequestListAdapter.ViewHolder vh = new PendingRequestListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OwnerRide.PassengerDetails details = passengers.get(position);


        // Both branches set visibility because holders are recycled, so a row must undo what the
        // previous passenger left there. For example, with the flag on and a mode of only spaces
        // the line is hidden.
        if (!showPaymentMode || Utils.isNullOrWhiteSpace(details.getPaymentMode())) {
            holder.paymentModeView.setVisibility(View.GONE);
        } else {
            holder.paymentModeView.setVisibility(View.VISIBLE);
            holder.paymentModeView.setText(details.getPaymentMode());
        }

        // Uses the same test as the photo click below, so a visible chat icon means the tap will
        // offer a call and a hidden one means it opens the profile.
        if (details.getChatDetail() == null) {
            holder.chatIcon.setVisibility(View.GONE);
        } else {
            holder.chatIcon.setVisibility(View.VISIBLE);
        }

        Utils.getImageLoader(appContext).displayImage(details.getImage(), holder.profilePhoto, Utils.getImageOptions());
        holder.nameView.setText(details.getName());
        holder.ratingWidget.init(details.getRating());


        // The listener is replaced on each bind, so it captures the current row's details and
        // position.
        holder.profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details.getChatDetail() != null) {
                    showAlertDialogCallDriver(passengers.get(position));
                } else {
                    openUserProfileActivity(details.getId());
                }
            }
        });

    }

    /**
     * Does nothing for null details. The CALL button dials only when the phone number is not
     * blank, but it sends the call tapped event with the "ride_details" label either way. CANCEL
     * simply closes the dialog.
     */
    final void showAlertDialogCallDriver(final OwnerRide.PassengerDetails details) {
        if (details != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext, R.style.AppTheme_DialogTheme);
            builder.setTitle("Call " + details.getName());
            builder.setMessage(appContext.getResources().getString(R.string.bookseat_call_driver_title));
            builder.setPositiveButton("CALL",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!Utils.isNullOrWhiteSpace(details.getPhoneNumber())) {
                                Utils.callNow(appContext, details.getPhoneNumber());
                            }
                            Utils.sendCallTappedEvent(appContext.getApplicationContext(), "ride_details");
                        }
                    });
            builder.setNegativeButton(("CANCEL"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
            // The button is looked up after show() because the dialog builds its buttons only when
            // it is shown.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(appContext.getResources().getColor(R.color.grab_dark_grey));

        }
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    /**
     * The id goes under the "userId" extra and the activity is started from the stored context.
     */
    public void openUserProfileActivity(String id) {
        Intent profileViewIntent = new Intent(appContext, ProfileActivity.class);
        profileViewIntent.putExtra("userId", id);
        appContext.startActivity(profileViewIntent);
    }

}
