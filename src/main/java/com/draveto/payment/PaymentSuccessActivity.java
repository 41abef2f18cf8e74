/*
 * Shows the confirmation screen after a booking payment. It takes an order id from the launching
 * intent or the saved state, fetches that order through JsonOrderDataParser, and fills the ride,
 * price, driver and seat views once dataReceived is called back. While the fetch runs, the content
 * and error views are hidden behind a progress dialog. A failure switches to the error view, whose
 * try-again button reruns executeQuery. A private SharedPreferences flag named Running is written
 * true in onCreate and onResume and false in onStop, and isActivityRunning reads it back.
 */
package com.draveto.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeTextView;
import com.draveto.home.HomePageData;
import com.draveto.myride.MyRidesActivity;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is launched after successful payment of booking. It contains
 * booking details and other information like driver details, booking id etc.
 */
public class PaymentSuccessActivity extends RydeBaseActivity implements View.OnClickListener,
		JsonOrderDataParser.OrderDataListener {
	/**
	 * Set only after a fetch returns an order, so the call-driver tap in onClick does nothing
	 * until then.
	 */
	private Order order;
	private NegativeScenarioView errorView;
	ScrollView scrollView;
	RydeTextView contactDriverView;
	/**
	 * Kept for refetching on try-again and for the booking id label, and written to the saved
	 * bundle so a recreated activity asks for the same order.
	 */
	private String orderId;
	private Activity activity;

	@Override
	public void setTag() {
		tag = "PaymentSuccessActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Marks the screen as running from creation so isActivityRunning reports true before the
        // first onResume; commit writes the value synchronously.
        final SharedPreferences sharedPreferences = getSharedPreferences("PaymentSuccessActivity", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", true).commit();
		activity = this;
		setContentView(R.layout.payment_success_layout);
		createActionBar();

		// Intent extras win over saved state: if the intent carries any extras, the saved bundle
		// is not read, even when the orderId extra is absent and orderId stays null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderId = getIntent().getStringExtra("orderId");

		} else if (savedInstanceState != null) {
			orderId = savedInstanceState.getString("orderId");
		}

		errorView = (NegativeScenarioView) findViewById(R.id.errorView);
		// Retrying runs the same executeQuery path as the first load, so the views are hidden
		// again and the spinner is shown again.
		errorView.setTryAgainClickListener(new NegativeScenarioView.TryAgainClickListener() {

			@Override
			public void tryAgainClicked() {
				executeQuery();
			}

		});
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		contactDriverView = (RydeTextView) findViewById(R.id.contactDriverTitle);
		contactDriverView.setOnClickListener(this);
		((Button) findViewById(R.id.actionBookedRydes)).setOnClickListener(this);
		// Posted to the main thread's queue so it runs after onCreate returns, giving layout a
		// chance to assign contactDriverView its top position before the scroll is applied.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, contactDriverView.getTop());
			}
		});
		
		// Records the time of this successful payment on the user's analytics profile, keyed by
		// the stored user id.
		Analytics.setPeople(activity, StorageManager.getUserData().getId(),
				Utils.getPeopleDateProperty("last_success_payment_date"), 0);

		executeQuery();

		// A stored Integer.MIN_VALUE is taken to mean no count yet, so the first success stores 1.
		// Otherwise the count is incremented, e.g. a stored 3 becomes 4.
		StorageManager.setNumberOfSuccessOrders((StorageManager.getNumberOfSuccessOrders() == Integer.MIN_VALUE) ? 1
				: StorageManager.getNumberOfSuccessOrders() + 1);
		// The rating notification fires only when the new count equals the configured threshold
		// exactly and it has not been shown before. For example, with a threshold of 3 it fires on
		// the third success only, and a count already past the threshold never fires it.
		if (StorageManager.getConfigurationSetting() != null && !StorageManager.isAppRatingNotificationShown())
			if (StorageManager.getConfigurationSetting().getAppRating() != null
					&& StorageManager.getNumberOfSuccessOrders() == StorageManager.getConfigurationSetting()
							.getAppRating().getNumberOfSuccessOrders()) {
				Utils.generateAppRatingNotification(PaymentSuccessActivity.this);
			}
	}

    public void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);
    }
    
    @Override
    protected void onResume() {
    	// Set again here because onStop clears the flag, so returning to the screen marks it
    	// running once more.
    	final SharedPreferences sharedPreferences = getSharedPreferences("PaymentSuccessActivity", Context.MODE_PRIVATE);
    	sharedPreferences.edit().putBoolean("Running", true).commit();
    	super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cleared after super.onStop, so any isActivityRunning check made after the screen is
        // hidden reads false.
        final SharedPreferences sharedPreferences = getSharedPreferences("PaymentSuccessActivity", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("Running", false).commit();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("orderId", orderId);
	}
	

@Override
public void onClick(View v) {
	switch (v.getId()) {
	// The success icon and the contact-driver label share one path to the call dialog, which is
	// offered only once an order has been loaded.
	case R.id.successIcon:
	case R.id.contactDriverTitle:
		if (order != null)
			showAlertDialogCallDriver();
		break;
	case R.id.actionBookedRydes: {
		Intent intent = new Intent(this, MyRidesActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing rides screen in the task by removing the
        // activities above it. finish() then drops this screen, so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// for passenger
		intent.putExtra("ride_as_passenger", true);

		startActivity(intent);
		finish();
		break;
	}
	}

}
	/**
	 * display Alert Dialog to Call Driver
	 */
	private void showAlertDialogCallDriver() {
		// The dialog opens only when the order has driver data; otherwise the tap is silently
		// ignored.
		if (order != null && order.getProductDescription() != null
                && order.getProductDescription().getDriverUserData() != null) {
			Dump.i(tag,
					"driver details " + order.getProductDescription().getDriverUserData());
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.AppTheme_DialogTheme);
			builder.setTitle("Call " + order.getProductDescription().getDriverUserData().getName());
			builder.setMessage(getResources().getString(R.string.bookseat_call_driver_title));
			builder.setPositiveButton("CALL", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    // The phone number is checked when CALL is pressed, so a blank number skips
                    // the call, but the tap event is still sent in both cases.
                    if (!Utils.isNullOrWhiteSpace(order.getProductDescription().getDriverUserData()
                            .getPhoneNumber())) {
                        Utils.callNow(PaymentSuccessActivity.this, order.getProductDescription()
                                .getDriverUserData().getPhoneNumber());
                    }
					Utils.sendCallTappedEvent(getApplicationContext(), "ride_details");
				}
			});
			builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing.
                }
            });
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			// The negative button is recoloured after show(), because that is when the dialog's
			// buttons exist for getButton to return.
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
					getResources().getColor(R.color.grab_dark_grey));

		}

	}

	@Override
	public void executeQuery() {
		errorView.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		showProgressDialog();
		if (Utils.isNetworkAvailable(activity)) {
			// retrive the order from system.
			new JsonOrderDataParser().getOrderData(this, this,
					QueryBuilder.getOrderUrl(orderId));

		} else {
			showNoInternetConnection();

		}

	}

	public void showNoInternetConnection() {
		dismissDialog();
		scrollView.setVisibility(View.GONE);
		errorView.setNoInternetView();
		errorView.setVisibility(View.VISIBLE);

	}

	public void showNoResultFound() {
		dismissDialog();
		scrollView.setVisibility(View.GONE);
		errorView.setNoResultFoundView();
		errorView.setVisibility(View.VISIBLE);

	}

	@Override
	public void dataReceived(ErrorData error, Order receivedOrder) {
		// Dismissed first so the spinner is cleared even when the activity is finishing and the
		// result is dropped.
		dismissDialog();
		if (isFinishing())
			return;
		// An error with a non-blank message takes precedence over any order delivered with it. An
		// error with a blank message falls through, so a received order is still shown.
		if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {

			Utils.showErrorMessage(this, error.getMessage());
			showNoResultFound();

		} else if (receivedOrder != null) {
			order = receivedOrder;
			populateData(receivedOrder);
			scrollView.setVisibility(View.VISIBLE);
		} else {
			showNoResultFound();

		}

	}

	/**
	 * Expects the order to carry a product description with a ride leg, split source and
	 * destination, start time, vehicle and driver data, since these are read in sequence to fill
	 * the labels.
	 */
	private void populateData(Order order) {
		((RydeTextView) findViewById(R.id.successIcon)).setCustomTypeFace(FontCache.getTypeface(
				getApplicationContext(), FontCache.ICON_FONT));

		((RydeTextView) findViewById(R.id.successTitle)).setCustomTypeFace(FontCache.getTypeface(
				getApplicationContext(), FontCache.SECONDARY_FONT));

		RydeTextView badgeIcon = (RydeTextView) findViewById(R.id.badgeIcon);
		// A blank payment mode hides the badge instead of showing an empty label.
		if (Utils.isNullOrWhiteSpace(order.getPaymentMode())) {
			badgeIcon.setVisibility(View.GONE);
		} else {
			badgeIcon.setText(order.getPaymentMode());
		}

		RydeTextView price = (RydeTextView) findViewById(R.id.price);
		// The price text is one icon glyph followed by the paid amount. The first span styles
		// index 0 to 1 in the icon font and the second styles the rest in the primary font; e.g.
		// glyph plus "250" gives spans [0,1) and [1,4).
		String priceText = "" + "\ue618" + order.getOrderPaidAmount();
		SpannableStringBuilder spannable = new SpannableStringBuilder(priceText);
		spannable.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.PRIMARY_FONT)), 1,
				spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		price.setText(spannable);

		RydeTextView strikePrice = (RydeTextView) findViewById(R.id.strikePrice);
		// The struck-out total appears only when the order asks for it. It takes the price view's
		// paint flags and adds strike-through; otherwise the view is hidden.
		if (order.isStrikeThrough()){
			String currentPrice = "" + "\ue618" + order.getOrderTotalAmount();
			spannable = new SpannableStringBuilder(currentPrice);
			spannable.setSpan(
					new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.ICON_FONT)), 0, 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spannable.setSpan(
					new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.PRIMARY_FONT)), 1,
					spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			strikePrice.setText(spannable);
			strikePrice.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else
			strikePrice.setVisibility(View.GONE);

		((RydeTextView) findViewById(R.id.boardingPointLabel)).setCustomTypeFace(FontCache
				.getTypeface(getApplicationContext(), FontCache.PRIMARY_FONT));

		RydeTextView boardingPointTitle = ((RydeTextView) findViewById(R.id.boardingPoint));
		boardingPointTitle.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
				FontCache.PRIMARY_FONT));
		boardingPointTitle.setText(order.getProductDescription().getRideLeg().getSplittedSource().getTitle());

		RydeTextView boardingPointSubTitle = ((RydeTextView) findViewById(R.id.boardingPointSubTitle));
		boardingPointSubTitle.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
				FontCache.SECONDARY_FONT));
		boardingPointSubTitle.setText(order.getProductDescription().getRideLeg().getSplittedSource().getSubTitle());

		((RydeTextView) findViewById(R.id.dropPointLabel)).setCustomTypeFace(FontCache.getTypeface(
				getApplicationContext(), FontCache.PRIMARY_FONT));

		RydeTextView dropPointTitle = ((RydeTextView) findViewById(R.id.dropPoint));
		dropPointTitle.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
				FontCache.PRIMARY_FONT));
		dropPointTitle.setText(order.getProductDescription().getRideLeg().getSplittedDestination().getTitle());

		RydeTextView dropPointSubTitle = ((RydeTextView) findViewById(R.id.dropPointSubTitle));
		dropPointSubTitle.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(),
				FontCache.SECONDARY_FONT));
		dropPointSubTitle.setText(order.getProductDescription().getRideLeg().getSplittedDestination().getSubTitle());

		((RydeTextView) findViewById(R.id.dateTimeLabel)).setCustomTypeFace(FontCache.getTypeface(
				getApplicationContext(), FontCache.PRIMARY_FONT));
		RydeTextView dateTime = (RydeTextView) findViewById(R.id.dateTime);

		dateTime.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.SECONDARY_FONT));
		dateTime.setText(order.getProductDescription().getRideLeg().getStartTime().getDateTime());

		((RydeTextView) findViewById(R.id.carDetailsLabel)).setCustomTypeFace(FontCache.getTypeface(
				getApplicationContext(), FontCache.PRIMARY_FONT));
		RydeTextView driverName = ((RydeTextView) findViewById(R.id.driverName));
		driverName.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.SECONDARY_FONT));
		// The colour span starts at offset 12 and the accent-font span at offset 9, both running
		// to the end. These offsets depend on the fixed prefix in driver_name_format, so editing
		// that string changes which characters get styled.
		SpannableString mSpannableString = new SpannableString(String.format(
				getResources().getString(R.string.driver_name_format),
				order.getProductDescription().getDriverUserData().getName()));
		mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.dark_grey_color)), 12, mSpannableString.length(), 0);
		mSpannableString.setSpan(
				new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.ACCENT_FONT)), 9,
				mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		driverName.setText(mSpannableString);

		RydeTextView carName = ((RydeTextView) findViewById(R.id.carName));
		carName.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.SECONDARY_FONT));
		carName.setText(order.getProductDescription().getRideLeg().getRideVehicle().getDisplayName());

		RydeTextView bookingId = ((RydeTextView) findViewById(R.id.bookingId));
		bookingId.setCustomTypeFace(FontCache.getTypeface(getApplicationContext(), FontCache.SECONDARY_FONT));
		// Shows the orderId this screen was opened with rather than a value from the fetched
		// order; String.valueOf renders a null id as "null".
		bookingId.setText(String.valueOf(orderId));

		((RydeTextView) findViewById(R.id.contactDriverTitle)).setCustomTypeFace(FontCache
				.getTypeface(getApplicationContext(), FontCache.ACCENT_FONT));

		RydeTextView seatCount1 = (RydeTextView) findViewById(R.id.seatCount1);
		RydeTextView seatCount2 = (RydeTextView) findViewById(R.id.seatCount2);
		if (order.getProductDescription() != null) {
			int seatCount = order.getProductDescription().getBookedSeatCount();

			seatCount1.setText(String.valueOf(seatCount));
			// Zero and one both take the singular label, e.g. 0 gives "0 seat", 1 gives "1 seat"
			// and 2 gives "2 seats".
			if (seatCount <= 1) {
				seatCount2.setText(" seat");
			} else {
				seatCount2.setText(" seats");
			}
		} else {
			seatCount1.setVisibility(View.GONE);
			seatCount2.setVisibility(View.GONE);
		}

		// The charge is reported to analytics with the paid amount each time an order is rendered
		// here.
		Analytics.trackCharge(activity, order.getOrderPaidAmount(), 0);
		initSuggestedRide(order.getProductDescription().getSuggestedRideInfo());
	}

	/**
	 * The panel starts hidden and is shown only for a non-null ride. Button index 0 opens the
	 * ride's action target and button index 1 dismisses the panel. A button without a matching
	 * list entry is hidden.
	 */
	private void initSuggestedRide(final Order.SuggestedRide ride) {
		final RelativeLayout suggestedRideLayout = (RelativeLayout) findViewById(R.id.suggestedRideLayout);
		suggestedRideLayout.setVisibility(View.GONE);
		if (ride != null) {
			((RydeTextView) findViewById(R.id.title)).setText(ride.getTitle());
			((RydeTextView) findViewById(R.id.message)).setText(ride.getMessage());

			final RydeTextView showReturnRidesBtn = (RydeTextView) findViewById(R.id.showReturnRides);
			final RydeTextView noThanksBtn = (RydeTextView) findViewById(R.id.noThanks);
			if (ride.getActionableButtons() != null && ride.getActionableButtons().size() > 0) {
				showReturnRidesBtn.setText(((HomePageData.PopupInfo.ActionableButton) ride.getActionableButtons()
						.get(0)).getTitleText());
				showReturnRidesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A first button without action data does nothing on tap: no analytics
						// event is sent and no activity is started.
						if (((HomePageData.PopupInfo.ActionableButton) ride.getActionableButtons().get(0))
								.getActionData() != null) {
							Analytics.sendEvent(getApplicationContext(), getReturnRideEventStatus(true),
                                    0, "return_ride_popup");
							startActivity(Utils.prepareIntentForActivity(PaymentSuccessActivity.this,
									null, ((HomePageData.PopupInfo.ActionableButton) ride.getActionableButtons()
											.get(0)).getActionData(), "suggestedReturnRides"));
						}
					}
				});
			} else {
				showReturnRidesBtn.setVisibility(View.GONE);
			}
			if (ride.getActionableButtons() != null && ride.getActionableButtons().size() > 1) {
				noThanksBtn.setText(((HomePageData.PopupInfo.ActionableButton) ride.getActionableButtons()
						.get(1)).getTitleText());
				noThanksBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        // Declining sends the event with return_ride false and hides only the
                        // panel, leaving the rest of the screen in place.
                        Analytics.sendEvent(getApplicationContext(), getReturnRideEventStatus(false),
								0, "return_ride_popup");
						suggestedRideLayout.setVisibility(View.GONE);
					}
				});
			} else {
				noThanksBtn.setVisibility(View.GONE);
			}
			suggestedRideLayout.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean isActivityRunning() {
        // Reads the persisted flag rather than the live lifecycle state. It is true from onCreate
        // or onResume until onStop, and false if the flag was never written.
        final SharedPreferences sharedPreferences = getSharedPreferences("PaymentSuccessActivity", Context.MODE_PRIVATE);
        final boolean running = sharedPreferences.getBoolean("Running", false);
        Dump.i(tag, "PaymentSuccessActivity " + running);
        return running;
    }

    /**
     * Builds the analytics payload {"return_ride": true} or {"return_ride": false}. A
     * JSONException from put is caught and printed, and the object is returned either way.
     */
    final JSONObject getReturnRideEventStatus(boolean returnRide){
        final JSONObject eventData = new JSONObject();
        try {
            eventData.put("return_ride", returnRide);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventData;
    }
}
