/*
 * Binds the current user's driver rides to recycled card rows in a ListView. getView inflates or
 * reuses a row and caches its child views in a ViewHolder. It then fills in the route, date, time,
 * booked seats and price, and wires three kinds of tap. A card tap opens the leg details screen
 * for a result. The start/stop button asks the hosting MyRidesActivity to confirm a start or end.
 * The more icon opens a menu dialog whose edit and cancel items call back into the fragment and
 * whose view item opens the ride detail screen.
 */
package com.draveto.myride;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.Constants;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomePageData;
import com.draveto.launch.UserData;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.sdk.log.Dump;

import java.util.List;

import org.json.JSONObject;

public class RideAsDriverListAdapter extends BaseAdapter
{
	/**
	 * Host activity, used for inflation, resources, dialogs, analytics and starting both detail
	 * screens.
	 */
	final Activity activity;
	private final LayoutInflater layoutInflater;
	/**
	 * Shared with the caller: the getter returns this same reference and the setter swaps it.
	 */
	private List<OwnerRide> ownerRidesList;
	/**
	 * Receives the edit and cancel requests from the row menu, and its host activity handles start
	 * and end confirmations.
	 */
	RideAsDriverFragment fragment;

	public RideAsDriverListAdapter(final Activity activity, final List<OwnerRide> ownerRidesList, RideAsDriverFragment fragment)
	{
		this.activity = activity;
		this.layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ownerRidesList = ownerRidesList;
		this.fragment = fragment;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the ListView asks for no rows.
		return ownerRidesList != null ? ownerRidesList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null only when there is no list; a position out of range on a real list throws
		// from List.get.
		return ownerRidesList != null ? ownerRidesList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public List<OwnerRide> getOwnerRidesList()
	{
		return ownerRidesList;
	}

	public void setOwnerRidesList(List<OwnerRide> ownerRidesList)
	{
		// Only the reference changes and no observers are notified, so the list redraws only after
		// notifyDataSetChanged is called.
		this.ownerRidesList = ownerRidesList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// New rows are inflated and their children looked up once; recycled rows reuse the holder
		// stored in the tag, so each setter below overwrites what the previous ride left in the
		// same views.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.my_ride_driver_layout, null);
			holder.topCard = (LinearLayout) convertView.findViewById(R.id.topCard);
			holder.journeyLayout = (JourneyPlaceHolder) convertView.findViewById(R.id.journeyLayout);
			holder.startDate = (RydeTextView) convertView.findViewById(R.id.startDate);
			holder.startTime = (RydeTextView) convertView.findViewById(R.id.startTime);
			holder.seatsBooked = (RydeTextView) convertView.findViewById(R.id.txtSeatBooked);
			holder.price = (RydeTextView) convertView.findViewById(R.id.price);
			holder.actionableIcon = (RydeTextView) convertView.findViewById(R.id.actionableIcon);
			holder.iconMore = (RydeTextView) convertView.findViewById(R.id.iconMore);
			holder.btnStartStop = (LinearLayout) convertView.findViewById(R.id.btnStartStop);
			holder.actionableText = (RydeTextView) convertView.findViewById(R.id.txtActionableText);
			holder.bgImage = (ImageView) convertView.findViewById(R.id.bg_image);
			holder.topSection = (RelativeLayout) convertView.findViewById(R.id.topSection);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iconMore.setVisibility(View.VISIBLE);

		final OwnerRide ride = ownerRidesList.get(position);


		String bgImage = ride.getBackground_image();

		// Only a non-empty URL starts a load through the shared image loader; otherwise the image
		// view keeps its current content.
		if( !TextUtils.isEmpty(bgImage) ) {
			Utils.getImageLoader(convertView.getContext().getApplicationContext())
					.displayImage(bgImage,holder.bgImage, Utils.getImageOptions());
		}


		holder.journeyLayout.init(ride.getRideLeg().getSplittedSource(), ride.getRideLeg().getSplittedDestination());

		holder.startDate.setText(ride.getRideLeg().getStartTime().getDate());
		holder.startTime.setText(ride.getRideLeg().getStartTime().getTime());
		// Appending an empty string turns the seat count into text, because setText with a bare
		// int would read it as a string resource id.
		holder.seatsBooked.setText(ride.getRideLeg().getBookedSeats() + "");

		// The first character is the currency glyph, drawn with the icon typeface
		SpannableStringBuilder cs = new SpannableStringBuilder(activity.getResources().getString(R.string.icon_rupee_without_border) + ride.getRideLeg().getPrice());
		// The span covers index 0 only: for a price of 250 the text is the glyph plus 250, four
		// characters, and just the glyph gets the icon font.
		cs.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(activity, FontCache.ICON_FONT)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		holder.price.setText(cs);

		holder.topCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the leg details screen for a result, passing the leg id and this row's
				// position.
				openRideDetailActivity(ride.getRideLeg().getId(),position);
			}
		});

		// The button is shown only when there is an actionable button with a non-blank title;
		// otherwise it is hidden.
		if (ride.getActionableButton() != null && !Utils.isNullOrWhiteSpace(ride.getActionableButton().getTitleText()))
		{
			Dump.i("RideAsDriver", "Yo I am in");
			holder.btnStartStop.setVisibility(View.VISIBLE);
			final HomePageData.PopupInfo.ActionableButton actionableButton = ride.getActionableButton();
			// Clearing first means a recycled row whose action name matches neither state below
			// ends up with no click handler rather than the previous ride's.
			holder.btnStartStop.setOnClickListener(null);

			if (!Utils.isNullOrWhiteSpace(ride.getActionableButton().getActionKlass()))
			{
				// Action names are matched case-insensitively against the enum names;
				// PENDING_START requests a start confirmation (true) and PENDING_END an end
				// confirmation (false), both keyed by the ride track id.
				if (ride.getActionableButton().getActionKlass().equalsIgnoreCase(Constants.RideState.PENDING_START.name()))
				{
					holder.btnStartStop.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							Dump.i("YO..", "start Ryde");
							// The dialog is requested only while the fragment is attached and its
							// activity is not finishing; the activity is cast to MyRidesActivity,
							// so another host type would throw ClassCastException.
							if (fragment != null && fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
								((MyRidesActivity) fragment.getActivity()).buildAlertDialogRideStartOrEnd(true, ride.getRideLeg().getRideTrackId());
							}
						}
					});
				}
				else if (ride.getActionableButton().getActionKlass().equalsIgnoreCase(Constants.RideState.PENDING_END.name()))
				{
					holder.btnStartStop.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							if (fragment != null && fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
								((MyRidesActivity) fragment.getActivity()).buildAlertDialogRideStartOrEnd(false, ride.getRideLeg().getRideTrackId());
							}
						}
					});
				}
			}

			if (!Utils.isNullOrWhiteSpace(actionableButton.getTextColor()))
			{
				// Color.parseColor accepts forms such as #RRGGBB and throws
				// IllegalArgumentException on text it cannot parse; the same colour tints both
				// label and icon.
				holder.actionableText.setTextColor(Color.parseColor(actionableButton.getTextColor()));
				holder.actionableIcon.setTextColor(Color.parseColor(actionableButton.getTextColor()));
			}

			if (!Utils.isNullOrWhiteSpace(actionableButton.getIcon()))
			{
				// The icon is shown only when one is provided and collapsed otherwise.
				holder.actionableIcon.setVisibility(View.VISIBLE);
				holder.actionableIcon.setText(actionableButton.getIcon());
			}
			else
			{
				holder.actionableIcon.setVisibility(View.GONE);
			}

			holder.actionableText.setText(actionableButton.getTitleText());
		}

		else {
			holder.btnStartStop.setVisibility(View.GONE);
		}


		if( ride.getTense() != null )
		{
			// Past or cancelled rides are dimmed to 70% opacity, and every other tense restores
			// full opacity; a null tense sets no alpha, so the views keep what they had.
			if( ride.getTense().equalsIgnoreCase("past") || ride.getRideLeg().isCancelled() ) {
				holder.bgImage.setAlpha(0.7f);
				holder.seatsBooked.setAlpha(0.7f);
			}else if( ride.getTense().equalsIgnoreCase("present") ) {
				holder.bgImage.setAlpha(1f);
				holder.seatsBooked.setAlpha(1f);
			}
			else{
				holder.bgImage.setAlpha(1f);
				holder.seatsBooked.setAlpha(1f);
			}

		}


		holder.iconMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Dialog dialog;

				// A new dialog is built on each tap, so its contents reflect this row's ride.
				dialog = new Dialog(activity);

				dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.menu_dialog_layout, null, false));
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				params.copyFrom(window.getAttributes());
				// 300 dp converted to pixels for this screen's density; the height wraps the menu
				// items.
				params.width = Utils.dpToPx(activity, 300);
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(params);

				LinearLayout callDriverLayout = (LinearLayout) dialog.findViewById(R.id.callDriverLayout);
				LinearLayout cancelRydeLayout = (LinearLayout) dialog.findViewById(R.id.cancelRydeLayout);
				LinearLayout viewRydeLayout = (LinearLayout) dialog.findViewById(R.id.viewRydeLayout);
				RydeTextView callDriver = (RydeTextView) dialog.findViewById(R.id.callDriverText);
				RydeTextView cancelRyde = (RydeTextView) dialog.findViewById(R.id.cancelRydeText);
				RydeTextView viewRyde = (RydeTextView) dialog.findViewById(R.id.viewRydeText);
				RydeTextView call_edit = (RydeTextView) dialog.findViewById(R.id.call_edit);

				// The first menu entry is relabelled and given the edit icon, turning it into the
				// edit action.
				callDriver.setText("Edit ryde");
				call_edit.setText(activity.getResources().getString(R.string.icon_edit));

				// Edit is hidden unless the leg allows editing.
				if( !ride.getRideLeg().isShowEditable() ){
					callDriverLayout.setVisibility(View.GONE);
				}

				// Cancel is hidden when the ride cannot be cancelled or the stored user is a
				// chauffeur.
				if( !ride.isCancelable() || StorageManager.getUserData().isChauffeur() ) {
					cancelRydeLayout.setVisibility(View.GONE);
				}

				callDriverLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each menu action dismisses the dialog before handing off, so the dialog
						// does not stay on screen behind the next step.
						dialog.dismiss();
						fragment.executeIsRideEditableQuery(ride);
					}
				});
				cancelRydeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						fragment.showCancelRideDialog(ride);

					}
				});
				viewRydeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						openRideDetailActivity(ride);
					}
				});

				dialog.show();
			}
		});




		holder.iconMore.setVisibility(View.VISIBLE);
		return convertView;
	}


	final void openRideDetailActivity(OwnerRide ride)
	{
		// Proceeds only when the ride, its leg and the leg id are present; otherwise an error
		// message is shown and nothing starts.
		if(ride!=null && ride.getRideLeg()!=null && ride.getRideLeg().getId()!=null) {
			String eventsObj = "my_rides_usage_ride_details_tapped";
			Analytics.sendEvent(activity, new JSONObject(), 0, eventsObj);


			Intent intent = new Intent(activity, RideDetailActivity.class);
			Bundle bundle = new Bundle();
			// The bundle carries the parent leg id, while the intent extra below carries this
			// leg's own id under the same key.
			bundle.putString(RideDetailActivity.RIDE_ID_KEY, ride.getRideLeg().getParentRideLegId());
			UserData driver = StorageManager.getUserData();
			bundle.putString(RideDetailActivity.profilePhotoKey, driver.getImage());
			bundle.putString(RideDetailActivity.driverNameKey, driver.getName());
			StringBuilder driverDesc = new StringBuilder();
			// Builds text such as 30 / Male / Engineer. A zero age or a null gender is skipped,
			// and a null occupation leaves a trailing separator, as in 30 / Male / .
			if (driver.getAge() != 0) {
				driverDesc.append(driver.getAge());
				driverDesc.append(" / ");
			}

			if (driver.getGender() != null) {
				driverDesc.append(driver.getGender());
				driverDesc.append(" / ");
			}

			if (driver.getOccupation() != null)
				driverDesc.append(driver.getOccupation());

			bundle.putString(RideDetailActivity.driverDetailKey, driverDesc.toString());
			// Driver details come from the stored current user rather than from the ride.
			bundle.putDouble(RideDetailActivity.driverRatingKey, driver.getRating());

			intent.putExtra(RideDetailActivity.driverDataKey, bundle);
			intent.putExtra(RideDetailActivity.RIDE_ID_KEY, ride.getRideLeg().getId());

			activity.startActivity(intent);
		}else{
			Utils.showErrorMessage(activity, "Some Error Occurred..");
		}
	}

	final void openRideDetailActivity(String rideId, int position)
	{
		Intent intent = new Intent(activity, MyRideLegDetailsActivity.class);
		intent.putExtra(MyRideLegDetailsActivity.rideIdKey, rideId);
		intent.putExtra(MyRideLegDetailsActivity.listPositionKey, position);
		// Started for a result with request code 300, so the outcome returns to the host
		// activity's onActivityResult.
		activity.startActivityForResult(intent, 300);
	}

	/**
	 * Caches each row's child lookups so findViewById runs once per inflated row.
	 */
	private class ViewHolder
	{
		LinearLayout topCard;
		JourneyPlaceHolder journeyLayout;
		RydeTextView startDate, startTime, seatsBooked, price, actionableIcon, actionableText,iconMore;
		LinearLayout btnStartStop;
		ImageView bgImage;
		RelativeLayout topSection;
	}
}
