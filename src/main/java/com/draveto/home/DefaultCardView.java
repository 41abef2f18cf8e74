/*
 * Renders a ride card on the home screen: the constructor inflates the card layout and caches its
 * views, and setData fills them from a DefaultCardWidgetItem. Filling sets the background color,
 * the other user's photo, name and seat count, a bottom-right caption, the route and start time,
 * then rebuilds the row of action buttons. Each button click checks the network and reports the
 * tap to the hosting HomeActivity. It then opens the activity's location dialog, opens a
 * rejection-reason dialog, or starts a service with the button's action intent tagged with this
 * card's list position.
 */
package com.draveto.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.chat.RideRejectDialogFragment;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.PassengerRide;
import com.draveto.myride.RideCancelDialogListener;
import com.draveto.profile.ProfileActivity;
import com.draveto.sdk.log.Dump;

import org.json.JSONException;

public class DefaultCardView extends RelativeLayout {
    /**
     * Click handlers cast this to HomeActivity, and the reject path also to RydeBaseActivity and
     * Activity, so the card must be created with such an activity.
     */
    Context context;
    private CircleImageView profilePhoto;
    /**
     * Set by setData and attached to every tap event and action intent sent from this card.
     */
    int position;
    private RydeTextView nameText;
    private RydeTextView bottomRightText;
    private RydeTextView dateTimeText;
    private JourneyPlaceHolder journeyPlaceHolder;
    private RelativeLayout cardContainer;
    /**
     * Kept from createView so populateData can inflate one action layout per button.
     */
    private LayoutInflater inflater;
    private LinearLayout actionableLayout;
    private RydeTextView seatCountText;
    /**
     * Divider hidden at the start of each fill and shown again only for a bottom-right caption or
     * an action row.
     */
    private View passengerLine;

    public DefaultCardView(Context context) {
        super(context);
        this.context = context;
        this.createView(context);
    }

    public void setData(DefaultCardWidgetItem defaultCardWidgetItem, int position) {
        this.position = position;
        this.populateData(defaultCardWidgetItem);
    }

    /**
     * Method to initialise the elements of the view
     */
    public void createView(Context context) {
        // Public, so it may be called again; that drops the old layout, the cached fields then
        // point into a fresh empty one, and setData must run again to fill it.
        this.removeAllViews();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.upcoming_ride_passenger_layout, null);
        cardContainer = (RelativeLayout) view.findViewById(R.id.mainContainer);
        journeyPlaceHolder = (JourneyPlaceHolder) view.findViewById(R.id.journeyLayout);
        dateTimeText = (RydeTextView) view.findViewById(R.id.dateTime);
        profilePhoto = (CircleImageView) view.findViewById(R.id.profilePhoto);
        nameText = (RydeTextView) view.findViewById(R.id.name);
        bottomRightText = (RydeTextView) view.findViewById(R.id.bottomRightView);
        passengerLine = (View) view.findViewById(R.id.passengerline);
        actionableLayout = (LinearLayout) view.findViewById(R.id.actionableLinearLayout);
        seatCountText = (RydeTextView) view.findViewById(R.id.seatCount);

        this.addView(view);
    }

    /**
     * method to  populate the view
     */
    private void populateData(final DefaultCardWidgetItem item) {
        if (item != null) {
            // Reset before the branches below decide whether to show it.
            passengerLine.setVisibility(GONE);
            if (!Utils.isNullOrWhiteSpace(item.getBgColor())) {
                cardContainer.setBackgroundColor(Color.parseColor(item.getBgColor()));
            }
            // Without a display user the photo, name and seat count are all hidden.
            if (item.getDisplayUser() != null) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.male_profile_holder).
                        showImageOnLoading(R.drawable.male_profile_holder).
                        cacheInMemory(false).cacheOnDisk(true).
                        build();
                // The URL is passed straight to the loader; an empty one shows the male profile
                // placeholder.
                Utils.getImageLoader(context).displayImage(item.getDisplayUser().getImageUrl(), profilePhoto, options);
                profilePhoto.setVisibility(VISIBLE);

                if (!Utils.isNullOrWhiteSpace(item.getDisplayUser().getName())) {
                    nameText.setText(item.getDisplayUser().getName());
                    nameText.setVisibility(VISIBLE);
                } else {
                    nameText.setVisibility(GONE);
                }

                // A count of 1 shows '1 seat', 3 shows '3 seats', and 0 or a negative count hides
                // the text.
                if (item.getSeatCount() == 1) {
                    seatCountText.setVisibility(VISIBLE);
                    seatCountText.setText(item.getSeatCount() + " seat");
                } else if (item.getSeatCount() > 1) {
                    seatCountText.setVisibility(VISIBLE);
                    seatCountText.setText(item.getSeatCount() + " seats");
                } else {
                    seatCountText.setVisibility(GONE);
                }

            } else {
                nameText.setVisibility(GONE);
                profilePhoto.setVisibility(GONE);
                seatCountText.setVisibility(GONE);
            }

            // With null titles the bottom-right view keeps whatever text and visibility it had
            // before.
            if (item.getTitles() != null) {
                if (!Utils.isNullOrWhiteSpace(item.getTitles().getBottomRight())) {
                    bottomRightText.setText(item.getTitles().getBottomRight());
                    bottomRightText.setVisibility(VISIBLE);
                    passengerLine.setVisibility(VISIBLE);
                } else {
                    bottomRightText.setText("");
                    bottomRightText.setVisibility(GONE);
                }
            }

            // Each fill sets a new listener bound to this item; the tap opens the profile only
            // when the display user and its id are both present.
            profilePhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getDisplayUser() != null) {
                            if (item.getDisplayUser().getUserId() != null) {
                                Intent intent = new Intent(context.getApplicationContext(), ProfileActivity.class);
                                intent.putExtra("userId", item.getDisplayUser().getUserId());
                                context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            journeyPlaceHolder.init(item.getSplittedSource(), item.getSplittedDestination());
            // Start time is optional; null hides the date line.
            if (item.getStartTime() != null) {
                dateTimeText.setText(item.getStartTime().getDateTime());
                dateTimeText.setVisibility(VISIBLE);
            } else {
                dateTimeText.setVisibility(GONE);
            }


            // Cleared on every fill so buttons from an earlier item do not accumulate.
            actionableLayout.removeAllViews();
            if (item.getActionableButtonArrayList() != null && item.getActionableButtonArrayList().size() > 0) {
                // The weight sum equals the button count, for example 3 for three buttons.
                actionableLayout.setWeightSum(item.getActionableButtonArrayList().size());
                // An action row overrides the caption step above: the divider shows and the
                // bottom-right text is hidden even if titles supplied one.
                passengerLine.setVisibility(VISIBLE);
                bottomRightText.setVisibility(GONE);
                for (int i = 0; i < item.getActionableButtonArrayList().size(); i++) {
                    // Final so each listener created in this loop keeps its own button.
                    final HomePageData.PopupInfo.ActionableButton button = item.getActionableButtonArrayList().get(i);
                    final View actionView = inflater.inflate(R.layout.card_actionable_layout, null);
                    LinearLayout actionLayout = (LinearLayout) actionView.findViewById(R.id.cardActionableItem);
                    RydeTextView actionIcon = (RydeTextView) actionView.findViewById(R.id.actionIcon);
                    actionIcon.setText(button.getIcon());
                    // Icon and title share one text color string from the button.
                    actionIcon.setTextColor(Color.parseColor(button.getTextColor()));
                    RydeTextView actionTextTitle = (RydeTextView) actionView.findViewById(R.id.actionText);
                    actionTextTitle.setText(button.getTitleText());
                    actionTextTitle.setTextColor(Color.parseColor(button.getTextColor()));
                    Dump.i("DefaultCardView", "Rating card Data :" + item);

                    actionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Without network, no event is sent and only an error message
                                // appears.
                                if (Utils.isNetworkAvailable(context)) {
                                    if (button != null)
                                        ((HomeActivity) context).sendEventWidgetTapped(button.getActionData(), button.getTitleText(), position, null);

                                    // These four action kinds, matched ignoring case, go to the
                                    // activity's location dialog rather than straight to a
                                    // service.
                                    if (button.getActionKlass().equalsIgnoreCase("stop_ryde")
                                            || button.getActionKlass().equalsIgnoreCase("start_ryde")
                                            || button.getActionKlass().equalsIgnoreCase("boarded_ryde")
                                            || button.getActionKlass().equalsIgnoreCase("deboarded_ryde")) {

                                        ((HomeActivity) context).handleLocationHomeWidgetDialog(Utils.getAction(context, button, false), position);
                                    } else if (button.getActionKlass().equalsIgnoreCase("reject")) {
                                        // Rejection needs reason details from the chat detail;
                                        // when they are missing the tap only writes a log line.
                                        if (item.getChatDialog() != null && item.getChatDialog().getRejectionReasonDetail() != null) {
                                            openRejectReasonPopup(item.getChatDialog().getRejectionReasonDetail(), button);
                                        } else {
                                            Dump.i("DefaultCardView", "Rejection reason data from back end is missing");
                                        }

                                    } else {
                                        // Matching ignores case, so 'PAY_NOW' also skips the
                                        // progress dialog.
                                        if (!button.getActionKlass().equalsIgnoreCase("pay_now")) {
                                            //dont show progress if action klass is payment
                                            ((HomeActivity) context).showProgressDialog();
                                        }

                                        // Every other kind starts a service from the button's
                                        // action intent, with the card position under
                                        // HomeActivity.widgetPositionKey.
                                        context.startService(Utils.getAction(context, button, false).getActionIntent().putExtra(HomeActivity.widgetPositionKey, position));
                                    }

                                } else {
                                    Utils.showErrorMessage(context, context.getString(R.string.no_internet_found));
                                }
                            } catch (JSONException e) {
                                // Only JSONException thrown while building the action is caught
                                // here; other exceptions leave the handler.
                                e.printStackTrace();
                            }
                        }
                    });
                    actionableLayout.addView(actionLayout);
                }
            }

        }
    }

    /**
     * Opens the rejection-reason dialog for a button; only a positive choice acts, and the
     * negative, cancel and cancel-all callbacks do nothing.
     */
    final void openRejectReasonPopup(PassengerRide.CancellationReasonDetail cancellationReasonDetail, final HomePageData.PopupInfo.ActionableButton button) {

        RideRejectDialogFragment rejectDialog = RideRejectDialogFragment.getNewInstance((RydeBaseActivity) context, cancellationReasonDetail, new RideCancelDialogListener() {
            @Override
            public void onPositiveClick(String selectedKlass, String selectedReason) {
                try {
                    ((HomeActivity) context).showProgressDialog();
                    // The action intent is built when the user confirms, then carries the card
                    // position and the selected reason kind and text as 'rejectionKlass' and
                    // 'rejectionReason'.
                    Intent i = Utils.getAction(context, button, false).getActionIntent();
                    i.putExtra(HomeActivity.widgetPositionKey, position);
                    i.putExtra("rejectionKlass", selectedKlass);
                    i.putExtra("rejectionReason", selectedReason);
                    context.startService(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onCancelAllRepeatRides(String rejectKlass, String rejectReason) {

            }

            @Override
            public void onCancelClick() {

            }

        });
        // Shown through the platform fragment manager under the tag 'dialog'.
        rejectDialog.show(((Activity) context).getFragmentManager(), "dialog");
    }

}
