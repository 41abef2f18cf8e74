/*
 * Binds each of a driver's offered rides to a card row in a list. Each card shows the route,
 * distance, start time, seat counts and price, plus two horizontal strips of pending and accepted
 * passenger requests. getView inflates or recycles a row, caches its child views in a ViewHolder
 * kept as the view's tag, then fills them from the OwnerRide at that position. The passenger
 * adapters are built once per ride and stored on the ride itself. Tapping a card calls
 * openRideDetailActivity, which logs an analytics event and opens the detail screen with the ride
 * id and the stored user's profile data.
 */
package com.draveto.myride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.StorageManager;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideDetailActivity;

import java.util.List;

import org.json.JSONObject;

public class MyRideLegDetailsAdapter extends BaseAdapter {

  private Context context;
  private List<OwnerRide> rides;
  private LayoutInflater inflater;
  private OwnerRide selectedRide;

  /**
   * The context must be an Activity for card taps to work, because openRideDetailActivity casts it
   * to Activity.
   */
  public MyRideLegDetailsAdapter(Context context, List<OwnerRide> rides) {
    this.context = context;
    this.rides = rides;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the list shows no rows instead of failing.
    return rides != null ? rides.size() : 0;
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    // A null view means there is no row to recycle, so a new one is inflated and its children are
    // looked up once. Otherwise the holder saved by setTag is reused, which avoids repeated
    // findViewById calls.
    if (view == null) {
      viewHolder = new ViewHolder();
      view = inflater.inflate(R.layout.my_ride_as_driver_item, null);
        viewHolder.cardLayout = (RelativeLayout) view
          .findViewById(R.id.topCard);
      viewHolder.journeyPlaceHolder = (JourneyPlaceHolder) view.findViewById(R.id.journeyLayout);
      viewHolder.distanceText = (RydeTextView) view.findViewById(R.id.distance);
      viewHolder.startDateText = (RydeTextView) view.findViewById(R.id.startDate);
      viewHolder.seatsText = (RydeTextView) view.findViewById(R.id.seats);
      viewHolder.priceText = (RydeTextView) view.findViewById(R.id.price);
        viewHolder.pendingRideLabel = (RydeTextView) view.findViewById(R.id.pendingRideLabel);
      viewHolder.pendingRequestList = (RecyclerView) view.findViewById(R.id.pendingRequestList);
        viewHolder.acceptedRideLabel = (RydeTextView) view.findViewById(R.id.acceptedRideLabel);
      viewHolder.acceptedRideList = (RecyclerView) view.findViewById(R.id.acceptedRideList);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    // Fonts and layout managers are applied on every bind, to fresh and recycled rows alike.
    viewHolder.priceText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.PRICE_FONT));
      viewHolder.pendingRideLabel
        .setCustomTypeFace(FontCache.getTypeface(context, FontCache.LABEL_FONT));
      viewHolder.acceptedRideLabel.setCustomTypeFace(FontCache
          .getTypeface(context, FontCache.LABEL_FONT));
    viewHolder.distanceText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.DETAIL_FONT));
    viewHolder.startDateText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.DETAIL_FONT));
    viewHolder.seatsText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.DETAIL_FONT));
      viewHolder.pendingRequestList.setLayoutManager(new LinearLayoutManager(context,
        LinearLayoutManager.HORIZONTAL, false));
      viewHolder.acceptedRideList.setLayoutManager(new LinearLayoutManager(context,
        LinearLayoutManager.HORIZONTAL, false));
      // Declared final so the click listener below can capture it.
      final OwnerRide ride = rides.get(i);
    viewHolder.journeyPlaceHolder.init(ride.getRideLeg().getSplittedSource(),
      ride.getRideLeg().getSplittedDestination());
    // The distance is rounded to a whole number; for example, 12.6 becomes "Distance - 13 Km".
    viewHolder.distanceText
      .setText("Distance - " + Math.round(ride.getRideLeg().getDistance()) + " Km");
    viewHolder.startDateText.setText(ride.getRideLeg().getStartTime().getDateTime());
    // For example, 4 total seats with 2 booked gives "4 Seats (2 booked)", and 0 booked gives "4
    // Seats (No seat booked)".
    if (ride.getRideLeg().getBookedSeats() > 0) {
      viewHolder.seatsText.setText(String.format("%d Seats (%d booked)",
        ride.getRideLeg().getTotalSeats(), ride.getRideLeg().getBookedSeats()));
    } else {
      viewHolder.seatsText.setText(String.format("%d Seats (No seat booked)",
        ride.getRideLeg().getTotalSeats()));
    }
    // The text is the leading glyph, then the offer price, then a slash. The span range 0 to 1
    // covers only that first character.
    final SpannableStringBuilder str = new SpannableStringBuilder("\ue618"
        + ride.getRideLeg().getOfferPrice() + "/");
    str.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context,
        FontCache.PRICE_FONT)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    viewHolder.priceText.setText(str.toString());
      // Each adapter is created only when the ride has none yet, so a row rebound to the same ride
      // reuses the adapter it built before. The boolean is false for the pending list and true for
      // the accepted list.
      if (ride.getPendingRequestAdapter() == null) {
        ride.setPendingRequestAdapter(new PendingRequestListAdapter(context, false,
            ride.getPendingPassengers()));
      }
      if (ride.getAcceptedRequestAdapter() == null) {
        ride.setAcceptedRequestAdapter(new PendingRequestListAdapter(context, true,
            ride.getAcceptedPassengers()));
      }
      // A list and its label are shown only when there is at least one passenger. Otherwise both
      // are set to GONE, which also hides lists that a recycled row showed for its previous ride.
      if (ride.getPendingPassengers() != null && ride.getPendingPassengers().size() > 0) {
        viewHolder.pendingRequestList.setAdapter(ride.getPendingRequestAdapter());
        viewHolder.pendingRequestList.setVisibility(View.VISIBLE);
        viewHolder.pendingRideLabel.setVisibility(View.VISIBLE);
      } else {
        viewHolder.pendingRideLabel.setVisibility(View.GONE);
        viewHolder.pendingRequestList.setVisibility(View.GONE);
      }
      if (ride.getAcceptedPassengers() != null && ride.getAcceptedPassengers().size() > 0) {
        viewHolder.acceptedRideList.setAdapter(ride.getAcceptedRequestAdapter());
        viewHolder.acceptedRideList.setVisibility(View.VISIBLE);
        viewHolder.acceptedRideLabel.setVisibility(View.VISIBLE);
      } else {
        viewHolder.acceptedRideLabel.setVisibility(View.GONE);
        viewHolder.acceptedRideList.setVisibility(View.GONE);
      }
      // The listener is replaced on every bind, so a recycled card opens the ride it now shows
      // rather than the ride it showed before.
      viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openRideDetailActivity(ride.getRideLeg().getId());
        }
      });
      // Card colour: grey for past or cancelled rides, green for ongoing ones, pink otherwise
      if (ride != null
        && ((ride.getTense() != null && ride.getTense().equalsIgnoreCase(
          "past") || (ride.getRideLeg() != null && ride.getRideLeg()
          .isCancelled())))) {
        viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
      } else if (ride != null && ride.getTense() != null
        && ride.getTense().equalsIgnoreCase("present")) {
        viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.green_background));
      } else {
        viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
      }
      return view;
    }

  /**
   * Logs the tap, then starts RideDetailActivity with one nested Bundle under driverDataKey. That
   * bundle holds the ride id and the current user's photo, name, detail line and rating, all taken
   * from StorageManager.
   */
  final void openRideDetailActivity(String rideId) {
    Analytics.sendEvent(context, new JSONObject(), 0,
      "my_rides_usage_ride_details_tapped");
    Intent intent = new Intent(context, RideDetailActivity.class);
    Bundle b = new Bundle();
    b.putString(RideDetailActivity.RIDE_ID_KEY, rideId);
    UserData ud = StorageManager.getUserData();
    b.putString(RideDetailActivity.profilePhotoKey, ud.getImage());
    b.putString(RideDetailActivity.driverNameKey, ud.getName());
    // Builds the detail line from the parts that are present. An age of 0 is treated as unknown
    // and skipped. For example, age 30, gender "Male" and a null occupation give "30 / Male / ".
    StringBuilder ageGenderOccupation = new StringBuilder();
    if (ud.getAge() != 0) {
      ageGenderOccupation.append(ud.getAge());
      ageGenderOccupation.append(" / ");
    }
    if (ud.getGender() != null) {
      ageGenderOccupation.append(ud.getGender());
      ageGenderOccupation.append(" / ");
    }
    if (ud.getOccupation() != null) {
      ageGenderOccupation.append(ud.getOccupation());
    }
    b.putString(RideDetailActivity.driverDetailKey, ageGenderOccupation.toString());
    b.putDouble(RideDetailActivity.driverRatingKey, ud.getRating());
    intent.putExtra(RideDetailActivity.driverDataKey, b);
    // The transition is overridden after startActivity so that it applies to this launch, and the
    // slide animation plays on entry.
    context.startActivity(intent);

    ((Activity) context).overridePendingTransition(R.anim.activity_anim_slide_bottom_top, 0);
  }

    /**
     * Holds one inflated row's child views so that getView can rebind a recycled row without
     * looking them up again.
     */
    private class ViewHolder {
    RelativeLayout cardLayout;
    JourneyPlaceHolder journeyPlaceHolder;
    RydeTextView distanceText;
    RydeTextView startDateText;
    RydeTextView seatsText;
    RydeTextView priceText;
    RydeTextView pendingRideLabel;
      RecyclerView pendingRequestList;
      RydeTextView acceptedRideLabel;
      RecyclerView acceptedRideList;
  }
}
