/*
 * Shows co-passengers as RecyclerView rows with photo, name, rating and payment mode, and opens
 * the profile screen of the tapped user. The list and the Context sit in package-private fields
 * that no constructor or setter fills, so both must be assigned before the RecyclerView asks for a
 * count or binds a row.
 */
package com.draveto.ridedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.LocalRatingWidget;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;
import com.draveto.profile.ProfileActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

public class CoPassengerListAdapter extends RecyclerView.Adapter<CoPassengerListAdapter.ViewHolder> {
    ArrayList<UserData> coPassengers;
    Context context=null;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mainLayout;
        ImageView profilePhoto;
        RydeTextView name;
        LocalRatingWidget ratingWidget;
        RydeTextView paymentMode;

        public ViewHolder(View view) {
            super(view);

            mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            profilePhoto = (ImageView) view.findViewById(R.id.profilePhoto);
            name = (RydeTextView) view.findViewById(R.id.name);
            ratingWidget = (LocalRatingWidget) view.findViewById(R.id.ratingWidget);
            paymentMode=(RydeTextView)view.findViewById(R.id.paymentMode);
        }
    }

    @Override
    public CoPassengerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.co_passenger_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Dump.i("CoPassengerListAdapter", "onBindViewHolder called for " + position);

        // Resets to the placeholder first, so a recycled row never keeps the previous passenger's
        // photo while the loader fetches the new one, or when there is no image at all.
        holder.profilePhoto.setImageResource(R.drawable.male_profile_holder);
        if(coPassengers.get(position).getImage()!=null) {
            Utils.getImageLoader(context).displayImage(coPassengers.get(position).getImage(), holder.profilePhoto, Utils.getImageOptions());
        }

        if(coPassengers.get(position).getName()!=null){
            holder.name.setText(coPassengers.get(position).getName());
        }
        // getRating() must be non-null; intValue() drops any fraction, so a rating of 4.7 shows as
        // 4.
        holder.ratingWidget.init(coPassengers.get(position).getRating().intValue());

        // Blank or whitespace-only payment text hides the view; otherwise the view is shown, which
        // also undoes a GONE left over from a recycled row.
        if (Utils.isNullOrWhiteSpace(coPassengers.get(position).getPaymentMode())) {
            holder.paymentMode.setVisibility(View.GONE);
        } else {
            holder.paymentMode.setVisibility(View.VISIBLE);
            holder.paymentMode.setText(coPassengers.get(position).getPaymentMode());
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProfileActivity.class);
                // Uses the position captured at bind time and passes that user's id as the userId
                // extra.
                intent.putExtra("userId",coPassengers.get(position).getId());
                // context has to be an Activity, because the transition override right after this
                // line casts it to one.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);

            }
        });
    }

    @Override
    public int getItemCount() {
        return coPassengers.size();
    }
}
