/*
 * Lists co-passengers with their photo, name and rating so each one can be reviewed. Tapping
 * anywhere on a row starts the review screen with that passenger's id, name, photo and ride leg
 * passenger id. The context passed to the constructor is kept in a static field. The holder uses
 * it for the name font, and the launch code uses it both to start the screen and to set the
 * transition. That launch casts the context to Activity, so it has to be an Activity.
 */
package com.draveto.myride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.LocalRatingWidget;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.OwnerRide.PassengerDetails;
import com.draveto.profile.WriteReviewActivity;

import java.util.List;

public class RateCoPassengersAdapter extends RecyclerView.Adapter<RateCoPassengersAdapter.ViewHolder> {
    /**
     * Static so the static ViewHolder can use it for fonts. Each new adapter overwrites the value
     * for all holders.
     */
    private static Context appContext;
    private List<PassengerDetails> passengers;

    public RateCoPassengersAdapter(Context context, List<PassengerDetails> passengers) {
        appContext = context;
        this.passengers = passengers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePhoto;
        RydeTextView nameView;
        LocalRatingWidget ratingWidget;
        /**
         * Whole-row container used as the click target, rather than just the photo.
         */
        RelativeLayout mainLayout;

        public ViewHolder(View view) {
            super(view);
            profilePhoto = (CircleImageView) view.findViewById(R.id.profilePhoto);
            nameView = (RydeTextView) view.findViewById(R.id.name);
            nameView.setCustomTypeFace(FontCache.getTypeface(appContext, FontCache.TITLE_FONT));
            ratingWidget = (LocalRatingWidget) view.findViewById(R.id.ratingWidget);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        }
    }

    @Override
    public RateCoPassengersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_co_passengers_list_item_layout, parent, false);
        RateCoPassengersAdapter.ViewHolder vh = new RateCoPassengersAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RateCoPassengersAdapter.ViewHolder holder, int position) {
        final PassengerDetails details = passengers.get(position);

        Utils.getImageLoader(appContext).displayImage(details.getImage(), holder.profilePhoto, Utils.getImageOptions());
        holder.nameView.setText(details.getName());
        holder.ratingWidget.init(details.getRating());
        // The listener is set again on each bind so a recycled row opens the review for the
        // passenger bound now, not an earlier one.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWriteReviewActivity(details);
            }
        });


    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }


    /**
     * Besides the user fields, it passes the ride leg passenger id under "ratid" and the fixed
     * value "ride_leg_passenger" under "rat".
     */
    final void openWriteReviewActivity(PassengerDetails details) {
        Intent intent = new Intent(appContext, WriteReviewActivity.class);
        intent.putExtra("userId", details.getId());
        intent.putExtra("userName", details.getName());
        intent.putExtra("userPhoto", details.getImage());
        intent.putExtra("ratid", details.getRideLegPassengerId());
        intent.putExtra("rat", "ride_leg_passenger");
        // The transition override comes after startActivity because it applies to the transition
        // just requested, a slide in from the right with a fade out.
        appContext.startActivity(intent);
        ((Activity)appContext).overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
    }
}
