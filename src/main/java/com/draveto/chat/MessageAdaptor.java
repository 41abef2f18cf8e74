/*
 * Turns a list of ChatDetail items into chat rows, each showing the first participant, the ride
 * leg's route and start time, the seat price and count, and one bottom action group chosen by the
 * action header's klass. Every row's accept, reject and cancel taps go back to the host through
 * RequestActionListener. Pay taps and passenger row taps open the ride detail screen, profile taps
 * open the profile screen, and call taps dial the header user's phone. listType, fragment and the
 * listener are read when rows bind or are tapped, not when the adapter is built.
 */
package com.draveto.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.myride.PassengerRide;
import com.draveto.profile.ProfileActivity;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

public class MessageAdaptor extends BaseAdapter {

    /**
     * Built once in the constructor: a null or empty image URI shows white, and loaded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    private final LayoutInflater inflater;
    /**
     * Kept by reference, so getCount and getItem read whatever the caller's list holds at that
     * moment; it must be non-null for getCount.
     */
    private List<ChatDetail> messages;
    String logTag = "MessageAdaptor";
    /**
     * "Passenger" (any case) makes the whole row open ride details. Any other value, including
     * null or blank, makes only the profile area clickable and paints the row white.
     */
    String listType;
    /**
     * When set, ride details start through this fragment with request code 300 so its result comes
     * back to it; otherwise the activity starts them with no result.
     */
    private Fragment fragment;
    /**
     * May be null, in which case accept, reject and cancel taps call nothing.
     */
    RequestActionListener requestActionListener;

    public void setRequestActionListener(RequestActionListener requestActionListener) {
        this.requestActionListener = requestActionListener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each callback receives the ride leg seat request id and product type name from the tapped
     * item's meta, and is called only when that id is non-null.
     */
    public static interface RequestActionListener {
        void onAcceptRequestClicked(String requestId, String productTypeName);

        void onRejectRequestRequestClicked(String requestId, String productTypeName, PassengerRide.CancellationReasonDetail cancellationReasonDetail);

        void onCancelRequestClicked(String requestId, String productTypeName);
    }

    /**
     * Source of the inflater, image loader, fonts, colours and toasts, and the starter of the
     * profile and ride detail screens.
     */
    RydeBaseActivity activity;

    public MessageAdaptor(RydeBaseActivity activity, List<ChatDetail> messages) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = messages;
        this.imageOptions = getImageOptions();
    }

    /**
     * Scans from the start and returns the first item whose meta request id equals requestId
     * ignoring case. It returns null when requestId is null, the list is null or empty, or nothing
     * matches. Every scanned item needs an action header, header detail and meta, since the chain
     * is read without checks.
     */
    public ChatDetail getMessageData(String requestId) {
        if (requestId != null && messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                ChatDetail chatDetail = messages.get(i);
                if (requestId.equalsIgnoreCase(chatDetail.getActionHeader().getActionHeaderDetail().getMeta().getRideLegSeatRequestId())) {
                    Dump.i("MessageAdaptor", "Request detail found " + chatDetail.toString());
                    return chatDetail;
                }

            }
        }
        return null;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public ChatDetail getItem(int position) {
        return messages.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches every child lookup only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_message_list_item, null);
            holder = new ViewHolder();
            holder.wrapperLayout = (LinearLayout) convertView.findViewById(R.id.wrapperLayout);
            holder.senderProfileImage = (CircleImageView) convertView.findViewById(R.id.senderProfieImage);
            holder.senderName = (RydeTextView) convertView.findViewById(R.id.senderName);
            holder.rideJourneyHolder = (JourneyPlaceHolder) convertView.findViewById(R.id.rideJourneyHolder);
            holder.statusTime = (RydeTextView) convertView.findViewById(R.id.statusTime);
            holder.bottomActionLayout = (RelativeLayout) convertView.findViewById(R.id.bottomActionLayout);
            holder.seatPrice = (RydeTextView) convertView.findViewById(R.id.txtSeatPrice);
            holder.seatCount = (RydeTextView) convertView.findViewById(R.id.txtSeatCount);
            holder.acceptRejectLayout = (LinearLayout) convertView.findViewById(R.id.acceptRejectLayout);
            holder.acceptButton = (LinearLayout) convertView.findViewById(R.id.btnAccept);
            holder.rejectButton = (LinearLayout) convertView.findViewById(R.id.btnReject);
            holder.cancelRequestButton = (RydeTextView) convertView.findViewById(R.id.btnCancelRequest);
            holder.payNowButton = (RydeTextView) convertView.findViewById(R.id.btnPayNow);
            holder.rejectText = (RydeTextView) convertView.findViewById(R.id.txtReject);
            holder.acceptText = (RydeTextView) convertView.findViewById(R.id.txtAccept);
            holder.cancelPayLayout = (LinearLayout) convertView.findViewById(R.id.cancelPayLayout);
            holder.cancelButton = (LinearLayout) convertView.findViewById(R.id.btnCancel);
            holder.payButton = (LinearLayout) convertView.findViewById(R.id.btnPay);
            holder.cancelText = (RydeTextView) convertView.findViewById(R.id.txtCancel);
            holder.payText = (RydeTextView) convertView.findViewById(R.id.txtPay);

            holder.userInfo = (RydeTextView) convertView.findViewById(R.id.userInfo);
            holder.profileParent = (RelativeLayout) convertView.findViewById(R.id.profileParent);
            holder.statusText = (RydeTextView) convertView.findViewById(R.id.txtStatus);
            holder.statusView = (RelativeLayout) convertView.findViewById(R.id.statusView);
            holder.callIcon = (RydeTextView) convertView.findViewById(R.id.callIcon);
            holder.statusCallParent = (RelativeLayout) convertView.findViewById(R.id.statusCallParent);
            holder.payNowLayout = (RelativeLayout) convertView.findViewById(R.id.btnPayNowLayout);
            holder.starts = (RydeTextView) convertView.findViewById(R.id.starts);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item must carry an action header, header detail and ride leg, because these are read
        // here before any null check below.
        final ChatDetail item = getItem(position);
        final ChatDetail.ActionHeaderDetails actionHeaderDetails = item.getActionHeader().getActionHeaderDetail();
        final ChatDetail.ChatRideLeg rideLeg = actionHeaderDetails.getChatRideLeg();
        holder.rideJourneyHolder.init(rideLeg.getSplittedSource(), rideLeg.getSplittedDestination());
        boolean userCheck = item.getParticipentUserses() != null;
        // Clears name, info and photo first because a recycled row still shows the previous item's
        // values. A null URI makes the loader show the white empty-URI image.
        holder.senderName.setText("");
        holder.userInfo.setText("");
        Utils.getImageLoader(activity).displayImage(null, holder.senderProfileImage, imageOptions);
        // Only the first participant is shown, and only when its klass is "chatter"; otherwise the
        // fields stay blank.
        if (userCheck && item.getParticipentUserses().size() > 0
                && item.getParticipentUserses().get(0).getKlass().equals("chatter")) {
            {
                holder.senderName
                        .setText(item.getParticipentUserses().get(0).getName());
                // The check is on getImage, but the medium-size image is the one loaded.
                if (item.getParticipentUserses().get(0).getImage() != null) {
                    Utils.getImageLoader(activity).displayImage(item.getParticipentUserses().get(0)
                            .getImageMedium(), holder.senderProfileImage, imageOptions);
                }
                // Joins age, gender and occupation with " / ", skipping empty parts. For example,
                // age "28", empty gender and occupation "Engineer" give "28 / Engineer". With
                // empty age and gender "M", the result is " / M", with a leading separator.
                StringBuilder userInfo = new StringBuilder();
                {
                    if (!TextUtils.isEmpty(item.getParticipentUserses().get(0).getAge())) {
                        userInfo.append(item.getParticipentUserses().get(0).getAge());
                    }
                    if (!TextUtils.isEmpty(item.getParticipentUserses().get(0).getGender())) {
                        userInfo.append(" / ");
                        userInfo.append(item.getParticipentUserses().get(0).getGender());
                    }
                    if (!TextUtils.isEmpty(item.getParticipentUserses().get(0).getOccupation())) {
                        userInfo.append(" / ");
                        userInfo.append(item.getParticipentUserses().get(0).getOccupation());
                    }
                    holder.userInfo.setText(userInfo.toString());
                }
            }
        }

        // Start time and its "starts" label show only when the whole chain down to a non-empty
        // date-time string exists; otherwise both are hidden.
        if (item != null && item.getActionHeader() != null && item.getActionHeader().getActionHeaderDetail() != null &&
                item.getActionHeader().getActionHeaderDetail().getChatRideLeg() != null && item.getActionHeader().getActionHeaderDetail()
                .getChatRideLeg().getStartTime() != null && !TextUtils.isEmpty(item.getActionHeader().getActionHeaderDetail().getChatRideLeg()
                .getStartTime().getDateTime())) {
            holder.starts.setVisibility(View.VISIBLE);
            holder.statusTime.setVisibility(View.VISIBLE);
            holder.statusTime.setText(item.getActionHeader().getActionHeaderDetail().getChatRideLeg()
                    .getStartTime().getDateTime());
        } else {
            holder.starts.setVisibility(View.GONE);
            holder.statusTime.setVisibility(View.GONE);
        }
        // Hides all five action groups first so a recycled row can't keep another item's buttons;
        // the switch below turns on at most one.
        if (item.getActionHeader() != null) {
            holder.acceptRejectLayout.setVisibility(View.GONE);
            holder.cancelRequestButton.setVisibility(View.GONE);
            holder.payNowLayout.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.cancelPayLayout.setVisibility(View.GONE);

            // Builds an icon-font glyph, then the price, then "\nper seat". The last 8 characters
            // are "per seat" in the label font; everything before them from index 1 is in the
            // value font. For price "150", the string has 13 characters: value font covers 1 to 5
            // ("150\n") and label font covers 5 to 13.
            SpannableStringBuilder ssb = new SpannableStringBuilder("\ue618" + rideLeg.getPrice() + "\nper seat");
            ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(activity, FontCache.ICON_FONT)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(activity, FontCache.VALUE_FONT)), 1, ssb.length() - 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(activity, FontCache.LABEL_FONT)), ssb.length() - 8, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(11, true), ssb.length() - 7, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, ssb.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.seatPrice.setText(ssb);
            // Same layout as the price: the count in the value font at 15dp, then "seat(s)", the
            // last 7 characters, in the label font at 11dp. For count 2, "2\nseat(s)" has 9
            // characters: value covers 0 to 2, label covers 2 to 9.
            SpannableStringBuilder ssb1 = new SpannableStringBuilder(item.getActionHeader().getActionHeaderDetail().getBookedSeatCount() + "\nseat(s)");
            ssb1.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(activity, FontCache.VALUE_FONT)), 0, ssb1.length() - 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb1.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(activity, FontCache.LABEL_FONT)), ssb1.length() - 7, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb1.setSpan(new AbsoluteSizeSpan(11, true), ssb1.length() - 7, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb1.setSpan(new AbsoluteSizeSpan(15, true), 0, ssb1.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.seatCount.setText(ssb1);
            // One listener serves every button in the row and dispatches on view id. Meta is read
            // at tap time, so it reflects the item's state then.
            View.OnClickListener messageItemAction = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ChatDetail.Meta meta = item.getActionHeader().getActionHeaderDetail().getMeta();
                    switch (view.getId()) {
                        case R.id.btnReject:
                            // Reject also passes along the item's rejection reason detail.
                            if (requestActionListener != null && meta != null && meta.getRideLegSeatRequestId() != null) {
                                requestActionListener.onRejectRequestRequestClicked(meta.getRideLegSeatRequestId(), meta.getProductTypeName(),item.getRejectionReasonDetail());
                            }
                            break;
                        case R.id.btnAccept:
                            if (requestActionListener != null && meta != null && meta.getRideLegSeatRequestId() != null) {
                                requestActionListener.onAcceptRequestClicked(meta.getRideLegSeatRequestId(), meta.getProductTypeName());
                            }
                            break;
                        case R.id.btnCancel:
                        case R.id.btnCancelRequest:
                            Dump.i(logTag, "Cancelled Clicked");
                            if (requestActionListener != null) {
                                Dump.i(logTag, "Cancelled Clicked : Checking for meta");

                                // With a listener but no usable meta, cancel shows a toast instead
                                // of calling back.
                                if (meta != null && meta.getRideLegSeatRequestId() != null) {
                                    requestActionListener.onCancelRequestClicked(meta.getRideLegSeatRequestId(), meta.getProductTypeName());
                                } else {
                                    Toast.makeText(activity, "Meta information is missing", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        // Pay actions skip the listener and open the ride detail screen directly.
                        case R.id.btnPay:
                        case R.id.btnPayNowLayout:
                            openRydeDetail(item);
                            break;
                        default:
                            break;
                    }
                }
            };


            // The klass picks the action group and actionAbles supplies the button labels in
            // server order. With no klass or no actionAbles, no group is shown.
            if (item.getActionHeader().getKlass() != null && item.getActionHeader().getActionHeaderDetail().getActionAbles() != null) {
                ArrayList<String> actionAbles = item.getActionHeader().getActionHeaderDetail().getActionAbles();
                switch (item.getActionHeader().getKlass()) {
                    // Needs at least two labels: index 0 labels reject and index 1 labels accept.
                    // With fewer, nothing shows.
                    case "accept_reject":
                        if (actionAbles.size() > 1) {
                            holder.bottomActionLayout.setVisibility(View.VISIBLE);
                            holder.acceptRejectLayout.setVisibility(View.VISIBLE);
                            holder.rejectText.setText(actionAbles.get(0));
                            holder.acceptText.setText(actionAbles.get(1));
                            holder.acceptButton.setOnClickListener(messageItemAction);
                            holder.rejectButton.setOnClickListener(messageItemAction);
                        }
                        break;
                    // Needs one label, which becomes the cancel button's text.
                    case "cancel_request":
                        if (actionAbles.size() > 0) {
                            holder.bottomActionLayout.setVisibility(View.VISIBLE);
                            holder.cancelRequestButton.setVisibility(View.VISIBLE);
                            holder.cancelRequestButton.setText(actionAbles.get(0));
                            holder.cancelRequestButton.setOnClickListener(messageItemAction);
                        }
                        break;
                    // With two or more labels, index 0 labels pay and index 1 labels cancel in the
                    // paired layout. With exactly one, only the standalone pay-now button shows.
                    // With none, nothing shows.
                    case "pay_now":
                        if (actionAbles.size() > 1) {
                            holder.bottomActionLayout.setVisibility(View.VISIBLE);
                            holder.cancelPayLayout.setVisibility(View.VISIBLE);
                            holder.cancelText.setText(actionAbles.get(1));
                            holder.payText.setText(actionAbles.get(0));
                            holder.cancelButton.setOnClickListener(messageItemAction);
                            holder.payButton.setOnClickListener(messageItemAction);
                        } else if (actionAbles.size() > 0) {
                            holder.bottomActionLayout.setVisibility(View.VISIBLE);
                            holder.payNowLayout.setVisibility(View.VISIBLE);
                            holder.payNowButton.setText(actionAbles.get(0));
                            holder.payNowLayout.setOnClickListener(messageItemAction);
                        }
                        break;
                    // Any other klass shows the current status display text, uppercased, when
                    // there is one; otherwise the status view stays hidden.
                    default:
                        if (actionHeaderDetails != null && actionHeaderDetails.getCurrentRydeStatusData() != null
                                && !TextUtils.isEmpty(actionHeaderDetails.getCurrentRydeStatusData().getDisplayText())) {
                            holder.bottomActionLayout.setVisibility(View.VISIBLE);
                            holder.statusView.setVisibility(View.VISIBLE);
                            String statusText = actionHeaderDetails.getCurrentRydeStatusData().getDisplayText();
                            if (!TextUtils.isEmpty(statusText)) {
                                statusText = statusText.toUpperCase();
                            }
                            holder.statusText.setText(statusText);
                        } else {
                            holder.statusView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        } else {
            holder.rideJourneyHolder.setVisibility(View.GONE);
        }


        // Passenger lists open ride details from anywhere in the row. Other lists open the first
        // participant's profile from the profile area, but only when that participant's user id is
        // non-empty.
        if (!Utils.isNullOrWhiteSpace(listType) && listType.equalsIgnoreCase("Passenger")) {
            holder.wrapperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRydeDetail(item);
                }
            });
        } else {
            holder.wrapperLayout.setBackgroundColor(Color.WHITE);
            holder.profileParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && item.getParticipentUserses() != null && item.getParticipentUserses().size() > 0) {
                        String userId = item.getParticipentUserses().get(0).getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            openProfileScreen(userId);
                        }
                    }
                }
            });
        }
        // The icon turns grey only when calling is enabled and a phone number exists. If calling
        // is enabled but there's no number, the colour is left as the row last had it.
        if (item != null && item.getActionHeader() != null && item.getActionHeader().getActionHeaderDetail() != null && item
                .getActionHeader().getActionHeaderDetail().isCallingEnabled()) {
            if (item.getActionHeader().getActionHeaderDetail().getUser() != null && !TextUtils.isEmpty(item.getActionHeader()
                    .getActionHeaderDetail().getUser().getPhoneNumber())) {
                holder.callIcon.setTextColor(activity.getResources().getColor(R.color.medium_grey_color));
            }
        } else {
            holder.callIcon.setTextColor(activity.getResources().getColor(R.color.disabled_color));
        }
        // Rechecks calling at tap time. Both list types dial the same way. When calling is off,
        // the server's disabled reason is shown if present; otherwise a message worded for the
        // list type is shown.
        holder.statusCallParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.getActionHeader() != null && item.getActionHeader().getActionHeaderDetail() != null && item
                        .getActionHeader().getActionHeaderDetail().isCallingEnabled()) {
                    if (item.getActionHeader().getActionHeaderDetail().getUser() != null && !TextUtils.isEmpty(item.getActionHeader()
                            .getActionHeaderDetail().getUser().getPhoneNumber())) {
                        if (!Utils.isNullOrWhiteSpace(listType) && listType.equalsIgnoreCase("Passenger")) {
                            makeCallToPassenger(item.getActionHeader().getActionHeaderDetail().getUser().getPhoneNumber());
                        } else {
                            makeCallToPassenger(item.getActionHeader().getActionHeaderDetail().getUser().getPhoneNumber());
                        }
                    }
                } else {
                    if (!Utils.isNullOrWhiteSpace(item.getActionHeader().getActionHeaderDetail().getCallDisbledReason())) {
                        Toast.makeText(activity.getApplicationContext(), item.getActionHeader().getActionHeaderDetail().getCallDisbledReason(), Toast.LENGTH_SHORT).show();
                    } else if (!Utils.isNullOrWhiteSpace(listType) && listType.equalsIgnoreCase("Passenger")) {
                        Toast.makeText(activity.getApplicationContext(), "Call is only allowed once booking request is accepted", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Call is only allowed once you accept the booking request", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Dials only a non-blank number, but logs the "booking_request" call-tapped event every time.
     */
    final void makeCallToPassenger(String phoneNo) {
        if (!Utils.isNullOrWhiteSpace(phoneNo)) {
            Utils.callNow(activity, phoneNo);
        }

        // Logging tapped event
        Utils.sendCallTappedEvent(activity.getApplicationContext(), "booking_request");
    }

    /**
     * Opens the profile screen with the user id under the "userId" extra.
     */
    final void openProfileScreen(String userId) {
        Intent in = new Intent(activity, ProfileActivity.class);
        in.putExtra("userId", userId);
        activity.startActivity(in);
    }

    /**
     * Needs a ride leg. The first participant's photo, name and rating, when there is one, go
     * to the detail screen in a nested bundle.
     */
    final void openRydeDetail(ChatDetail chatDetail) {
        // Null when there are no participants; the bundle then carries only the ride id.
        ChatDetail.ParticipentUsers driverDetail = chatDetail.getParticipentUserses() != null && chatDetail.getParticipentUserses().size() > 0
                ? chatDetail.getParticipentUserses().get(0) : null;
        // The item must have a ride leg, or this throws.
        String rideId = chatDetail.getActionHeader().getActionHeaderDetail().getChatRideLeg().getId();
        Intent intent = new Intent(activity, RideDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(RideDetailActivity.RIDE_ID_KEY, rideId);
        if (driverDetail != null) {
            bundle.putString(RideDetailActivity.profilePhotoKey, driverDetail.getImage());
            bundle.putString(RideDetailActivity.driverNameKey, driverDetail.getName());
            bundle.putDouble(RideDetailActivity.driverRatingKey, driverDetail.getRating());
        }

        // The ride id and participant data are nested in one bundle under driverDataKey, so the
        // receiver must read that bundle rather than top-level extras.
        intent.putExtra(RideDetailActivity.driverDataKey, bundle);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 300);
        } else {
            activity.startActivity(intent);
        }
        // The slide-up transition is applied whichever path started the screen.
        activity.overridePendingTransition(R.anim.activity_anim_slide_bottom_top, R.anim.activity_anim_fadeout);
    }

    /**
     * Builds the options only while the field is null; the constructor's call is the one that
     * builds them.
     */
    private DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.white).cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }
        return imageOptions;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
     * lookups.
     */
    static class ViewHolder {

        LinearLayout wrapperLayout;
        CircleImageView senderProfileImage;
        RydeTextView senderName;
        JourneyPlaceHolder rideJourneyHolder;
        RydeTextView statusTime;
        RelativeLayout bottomActionLayout;
        RydeTextView seatPrice;
        RydeTextView seatCount;

        // accept reject layout
        LinearLayout acceptRejectLayout;
        LinearLayout acceptButton;
        LinearLayout rejectButton;
        RydeTextView acceptText;
        RydeTextView rejectText;

        // book cancel layout area
        RydeTextView cancelRequestButton;

        // Book Pay Now Button
        RydeTextView payNowButton;

        // cancel-pay layout
        LinearLayout cancelPayLayout;
        LinearLayout cancelButton;
        LinearLayout payButton;
        RydeTextView cancelText;
        RydeTextView payText;

        RydeTextView userInfo;
        RelativeLayout profileParent;

        RydeTextView statusText;
        RelativeLayout statusView;
        RydeTextView callIcon;
        RelativeLayout statusCallParent;
        RelativeLayout payNowLayout;
        RydeTextView starts;

    }
}
