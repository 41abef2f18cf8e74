/*
 * Builds each row of a list of rides the user booked as a passenger. Each row is filled from one
 * PassengerRide: route, start date and time, seat count, driver photo, rating, tagline, and a
 * status whose text and colour depend on an actionable button, the ride's tense and whether its
 * leg is cancelled. Tapping the card opens the passenger ride detail screen. The more icon opens a
 * small menu dialog to call the driver, cancel seats or view the ride. The row list is held by
 * reference and replaced through setPassengerRideList, and driver photos load through the shared
 * image loader with a gender-specific placeholder.
 */
package com.draveto.myride;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideDetailActivity;

import java.util.List;

import org.json.JSONObject;

public class RideAsPassengerListAdapter extends BaseAdapter {
	/**
	 * The hosting activity supplies the inflater, fonts, colours and dialogs, and starts the call,
	 * ride detail and passenger detail screens.
	 */
	final RydeBaseActivity activity;
	private List<PassengerRide> passengerRides;
	private final LayoutInflater inflater;
	private DisplayImageOptions defaultImageOptions;
	private DisplayImageOptions femaleImageOptions;
	private ImageLoader imageLoader;

	/**
	 * Cancellation screens are started from this fragment rather than the activity, so their
	 * result with request code 407 arrives in the fragment's onActivityResult.
	 */
	RideAsPassengerFragment fragment;

	public RideAsPassengerListAdapter(final RydeBaseActivity activity,
			final List<PassengerRide> passengerRides,
			RideAsPassengerFragment fragment) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.passengerRides = passengerRides;
		this.fragment = fragment;
		imageLoader = Utils.getImageLoader(this.activity);

		// The two option sets differ only in the loading placeholder. Both cache on disk but not
		// in memory and show white for an empty URI, and getImageOptions picks between them.
		defaultImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.white)
				.showImageOnLoading(R.drawable.search_placeholder)
				.cacheInMemory(false).cacheOnDisk(true).build();

		femaleImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.white)
				.showImageOnLoading(R.drawable.search_placeholder_female)
				.cacheInMemory(false).cacheOnDisk(true).build();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return passengerRides != null ? passengerRides.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Mirrors getCount: with a null list there is no item to return.
		return passengerRides != null ? passengerRides.get(position) : null;
	}

	public List<PassengerRide> getPassengerRideList() {
		return passengerRides;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw
	 * with the new rows.
	 */
	public void setPassengerRideList(List<PassengerRide> newPassengerRideList) {
		this.passengerRides = newPassengerRideList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A row is inflated only when there is no view to reuse. Its child views are looked up
		// once and kept in a ViewHolder stored as the view's tag, so reused rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_ride_as_passenger_item,
					null);
			holder.topCardLayout = (LinearLayout) convertView
					.findViewById(R.id.topCard);
			holder.journeyLayout = (JourneyPlaceHolder) convertView
					.findViewById(R.id.journeyLayout);
			holder.startDate = (RydeTextView) convertView
					.findViewById(R.id.startDate);
			holder.startTime = (RydeTextView) convertView
					.findViewById(R.id.startTime);
			holder.rideStatus = (RydeTextView) convertView
					.findViewById(R.id.rideStatus);
			holder.seatCount = (RydeTextView) convertView
					.findViewById(R.id.txtSeatCount);
			holder.profilePhoto = (CircleImageView) convertView
					.findViewById(R.id.profilePhoto);
			holder.name = (RydeTextView) convertView.findViewById(R.id.name);
			holder.rating = (RydeTextView) convertView
					.findViewById(R.id.txtRating);
			holder.star = (RydeTextView) convertView.findViewById(R.id.txtStar);
			holder.tagline = (RydeTextView) convertView
					.findViewById(R.id.tagline);
			holder.moreIcon = (RydeTextView) convertView
					.findViewById(R.id.iconMore);
			holder.backgroundImage = (ImageView) convertView
					.findViewById(R.id.bg_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field below is set on each call, because a reused view still shows the previous
		// row's values.
		final PassengerRide passengerRide = this.passengerRides
				.get(position);

		String bgImageUrl = passengerRide.getBackground_image();
		if (!TextUtils.isEmpty(bgImageUrl)) {
			Utils.getImageLoader(
					convertView.getContext().getApplicationContext())
					.displayImage(bgImageUrl, holder.backgroundImage,
							Utils.getImageOptions());
		}

		holder.journeyLayout.init(passengerRide.getRideLeg()
				.getSplittedSource(), passengerRide.getRideLeg()
				.getSplittedDestination());
		holder.journeyLayout.setCustomTypeFace(FontCache.getTypeface(activity,
				FontCache.PRIMARY_FONT));
		holder.startDate.setText(passengerRide.getRideLeg().getStartTime()
				.getDate());
		holder.startTime.setText(passengerRide.getRideLeg().getStartTime()
				.getTime());
		// A count of 1 gives "1 Seat" and a count of 3 gives "3 Seats".
		if (passengerRide.getBookedSeatCount() > 1) {
			holder.seatCount.setText(passengerRide.getBookedSeatCount()
					+ " Seats");
		} else {
			holder.seatCount.setText(passengerRide.getBookedSeatCount()
					+ " Seat");
		}

		if (passengerRide.getDriver() != null) {
			String gender = passengerRide.getDriver().getGender();
			// A missing gender gets the default placeholder. "female" in any case selects the
			// female placeholder.
			imageLoader.displayImage(
					passengerRide.getDriver().getImageBig(),
					holder.profilePhoto,
					getImageOptions("female".equalsIgnoreCase(gender)));
			holder.name.setText(passengerRide.getDriver().getName());
			// A rating above zero is shown as its number next to the star. Otherwise the italic
			// text "Not Yet Rated " is shown, with the span covering the whole string, and the
			// star is hidden.
			if (passengerRide.getDriver().getRating() > 0.0) {
				holder.rating.setVisibility(View.VISIBLE);
				holder.star.setVisibility(View.VISIBLE);
				holder.rating.setText(passengerRide.getDriver().getRating()
						+ "");
			} else {
				SpannableStringBuilder ssb = new SpannableStringBuilder("Not Yet Rated ");
				ssb.setSpan(new StyleSpan(Typeface.ITALIC), 0, ssb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.rating.setText(ssb);
				holder.star.setVisibility(View.GONE);
			}

			// Age 28, gender "male" and occupation "Engineer" give "28 / male / Engineer". An age
			// of 0 drops the leading "28 / ", and a blank occupation drops the trailing separator
			// and occupation.
			StringBuilder taglineText = new StringBuilder();
			if (passengerRide.getDriver().getAge() > 0) {
				taglineText
						.append(passengerRide.getDriver().getAge() + " / ");
			}
			taglineText.append(passengerRide.getDriver().getGender());
			if (!Utils.isNullOrWhiteSpace(passengerRide.getDriver()
					.getOccupation())) {
				taglineText.append(" / ");
				taglineText.append(passengerRide.getDriver().getOccupation());
			}

			holder.tagline.setText(taglineText);
		} else {
			imageLoader.displayImage(null, holder.profilePhoto,
					defaultImageOptions);
			holder.name.setText("");
			holder.rating.setText("");
			holder.star.setVisibility(View.GONE);
			holder.tagline.setText("");
		}

		// The plain status is set first so the actionable button handled below can override it.
		holder.rideStatus.setText(passengerRide.getStatus());

		holder.moreIcon.setVisibility(View.VISIBLE);

		// The menu dialog is built anew on each tap and reads the passengerRide captured for this
		// position.
		holder.moreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog openDialog = new Dialog(activity);
				View dialogView = activity.getLayoutInflater().inflate(
						R.layout.menu_dialog_layout, null, false);
				openDialog.setContentView(dialogView);
				// A transparent background lets only the inflated layout show. The window is then
				// fixed at 300dp wide, converted to pixels for the screen density, and wraps its
				// content height; copyFrom keeps the window's other attributes.
				openDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				Window window = openDialog.getWindow();
				params.copyFrom(window.getAttributes());
				params.width = Utils.dpToPx(activity, 300);
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(params);

				LinearLayout callDriverLayout = (LinearLayout) openDialog
						.findViewById(R.id.callDriverLayout);
				LinearLayout cancelRydeLayout = (LinearLayout) openDialog
						.findViewById(R.id.cancelRydeLayout);
				LinearLayout viewRydeLayout = (LinearLayout) openDialog
						.findViewById(R.id.viewRydeLayout);

				RydeTextView callDriverText = (RydeTextView) openDialog
						.findViewById(R.id.callDriverText);
				RydeTextView cancelRydeText = (RydeTextView) openDialog
						.findViewById(R.id.cancelRydeText);
				RydeTextView viewRydeText = (RydeTextView) openDialog
						.findViewById(R.id.viewRydeText);

				// The call option is hidden when calling is disabled or the phone number is blank.
				// A ride without a driver hides it too.
				if (passengerRide.getDriver() == null
						|| !passengerRide.getDriver().isCallingEnabled()
						|| Utils.isNullOrWhiteSpace(passengerRide.getDriver()
								.getPhoneNumber())) {
					callDriverLayout.setVisibility(View.GONE);
				}

				// The cancel option stays visible only for rides marked cancelable.
				if (!passengerRide.isCancelable()) {
					cancelRydeLayout.setVisibility(View.GONE);
				}

				callDriverLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDialog.dismiss();
						// This runs only when the call option is visible, which requires a driver,
						// so getDriver is not null here.
						makeCallToPassenger(passengerRide.getDriver()
								.getPhoneNumber());
					}
				});

				cancelRydeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDialog.dismiss();
						Intent i;
						// Partially cancellable rides go to the first cancellation screen and
						// others go straight to the second; both receive the order id.
						if (passengerRide
								.isPartiallyCancellable()) {
							i = new Intent(activity,
									SeatCancellationFirstActivity.class);
							i.putExtra("orderId", passengerRide.getOrderId());
						} else {
							i = new Intent(activity,
									SeatCancellationSecondActivity.class);
							i.putExtra("orderId", passengerRide.getOrderId());
						}
						fragment.startActivityForResult(i, 407);
					}
				});

				viewRydeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDialog.dismiss();
						openRideDetailActivity(passengerRide);
					}
				});
				openDialog.show();
			}
		});

		// An actionable button with a non-blank title replaces the status text, and also its
		// colour when it carries a colour string. Otherwise past or cancelled rides are light
		// grey, present ones green and all others pink.
		HomePageData.PopupInfo.ActionableButton actionableButton = passengerRide
				.getActionableButton();
		if (actionableButton != null
				&& !Utils.isNullOrWhiteSpace(actionableButton.getTitleText())) {
			if (!Utils.isNullOrWhiteSpace(actionableButton.getTextColor())) {
				holder.rideStatus.setTextColor(Color
						.parseColor(actionableButton.getTextColor()));
			}
			holder.rideStatus.setText(actionableButton.getTitleText());
		} else if ("past".equalsIgnoreCase(passengerRide.getTense())
				|| passengerRide.getRideLeg().isCancelled()) {
			holder.rideStatus.setTextColor(activity.getResources().getColor(
					R.color.light_grey));
		} else if ("present".equalsIgnoreCase(passengerRide.getTense())) {
			holder.rideStatus.setTextColor(activity.getResources().getColor(
					R.color.green_background));
		} else {
			holder.rideStatus.setTextColor(activity.getResources().getColor(
					R.color.pink));
		}

		// Past rides dim the background and profile photo to 70% opacity, and other tenses restore
		// full opacity; this matters because views are reused.
		if (passengerRide.getTense() != null) {
			if (passengerRide.getTense().equalsIgnoreCase("past")) {
				holder.backgroundImage.setAlpha(0.7f);
				holder.profilePhoto.setAlpha(.7f);
			} else if (passengerRide.getTense().equalsIgnoreCase("present")) {
				holder.backgroundImage.setAlpha(1f);
				holder.profilePhoto.setAlpha(1f);
			} else {
				holder.backgroundImage.setAlpha(1f);
				holder.profilePhoto.setAlpha(1f);
			}
		}

		// Tapping the card opens the passenger detail screen keyed by the ride's order id.
		holder.topCardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMyRidePassengerDetailActivity(passengerRide.getOrderId());
			}
		});
		return convertView;
	}

	

	/**
	 * Shows an error and stops if the ride, its leg or the leg id is missing, since the detail
	 * screen is keyed by that id. Otherwise it sends an analytics event and starts
	 * RideDetailActivity with the ride id both as a top-level extra and inside the driver bundle.
	 */
	final void openRideDetailActivity(PassengerRide passengerRide) {
		if (passengerRide == null || passengerRide.getRideLeg() == null
				|| passengerRide.getRideLeg().getId() == null) {
			Utils.showErrorMessage(activity, "Some Error Occurred..");
			return;
		}

		Analytics.sendEvent(activity, new JSONObject(), 0,
				"my_rides_usage_ride_details_tapped");

		Intent rideDetailIntent = new Intent(activity, RideDetailActivity.class);
		Bundle b = new Bundle();
		b.putString(RideDetailActivity.RIDE_ID_KEY, passengerRide.getRideLeg()
				.getId());

		// Driver data travels in a nested bundle, and without a driver that bundle holds only the
		// ride id. The detail string joins a non-zero age, gender and occupation with " / ", so
		// 30, "female" and "teacher" give "30 / female / teacher".
		UserData driver = passengerRide.getDriver();
		if (driver != null) {
			b.putString(RideDetailActivity.profilePhotoKey, driver.getImage());
			b.putString(RideDetailActivity.driverNameKey, driver.getName());
			StringBuilder sb = new StringBuilder();
			if (driver.getAge() != 0) {
				sb.append(driver.getAge());
				sb.append(" / ");
			}
			if (driver.getGender() != null) {
				sb.append(driver.getGender());
				sb.append(" / ");
			}
			if (driver.getOccupation() != null) {
				sb.append(driver.getOccupation());
			}
			b.putString(RideDetailActivity.driverDetailKey, sb.toString());
			b.putDouble(RideDetailActivity.driverRatingKey, driver.getRating());
		}
		rideDetailIntent.putExtra(RideDetailActivity.driverDataKey, b);
		rideDetailIntent.putExtra(RideDetailActivity.RIDE_ID_KEY, passengerRide
				.getRideLeg().getId());
		activity.startActivity(rideDetailIntent);
	}

	/**
	 * Dials only a non-blank number, but the call-tapped analytics event is sent in either case.
	 */
	final void makeCallToPassenger(String phoneNumber) {
		if (!Utils.isNullOrWhiteSpace(phoneNumber)) {
			Utils.callNow(activity, phoneNumber);
		}
		Utils.sendCallTappedEvent(activity.getApplicationContext(),
				"my_rides_as_passenger_list");
	}

	/**
	 * Starts the passenger detail screen from the activity with request code 301.
	 * overridePendingTransition follows the start call so the slide-in-from-right and fade-out
	 * animation applies to it.
	 */
	final void openMyRidePassengerDetailActivity(String orderId) {
		Intent i = new Intent(activity, MyRydeDetailPassengerActivity.class);
		i.putExtra("orderId", orderId);
		activity.startActivityForResult(i, 301);
		activity.overridePendingTransition(R.anim.activity_anim_slide_in_right,
				R.anim.activity_anim_fadeout);

	}

	/**
	 * True selects the female placeholder set and false the default one.
	 */
	private DisplayImageOptions getImageOptions(boolean isFemale) {
		return isFemale ? femaleImageOptions : defaultImageOptions;
	}

	/**
	 * Holder to cache View references
	 */
	private class ViewHolder {
		LinearLayout topCardLayout;
		JourneyPlaceHolder journeyLayout;
		RydeTextView startDate;
		RydeTextView startTime;
		RydeTextView rideStatus;
		RydeTextView seatCount;
		ImageView profilePhoto;
		RydeTextView name;
		private RydeTextView rating;
		RydeTextView tagline;
		RydeTextView moreIcon;
		ImageView backgroundImage;
		private RydeTextView star;
	}
}
