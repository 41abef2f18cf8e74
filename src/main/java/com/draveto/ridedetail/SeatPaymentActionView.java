/*
 * Shows a ride's booking choices as an online and a cash radio button, plus an action button whose
 * title, price, struck-out price and bottom text come from the chosen option's button info. init
 * must run before anything else, because it fills the option fields that the radio listener,
 * onClick and getSelectedAmount all read. A tap on the action button first reports the chosen key
 * through onBookingButtonClicked. It then either shows a confirmation popup or goes straight to
 * performNextAction, which reports the key again through onBookingActionClicked. The popup's
 * positive button also leads to performNextAction.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.payment.CreatePromoCodeData;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatPaymentActionView extends LinearLayout implements View.OnClickListener {
    private String logTag = "SeatPaymentActionView";

    Context context;
    /**
     * selectedOption drives the action button, click handling and getSelectedAmount. onlineOption
     * and cashOption hold the options keyed "pay_online" and "pay_cash", and stay null when the
     * list has no such key.
     */
    BookSeatDataSection.BookingOption selectedOption, onlineOption, cashOption;
    /**
     * Set only on the single-option path of init.
     */
    private String selectedKey;
    private View rootView;
    private OnBookingActionPerformedListener bookingActionListener;

    /**
     * onBookingButtonClicked fires on every tap of the action button, before any popup.
     * onBookingActionClicked fires only from performNextAction, either directly or after the
     * popup's positive button.
     */
    public interface OnBookingActionPerformedListener {
        void onBookingButtonClicked(String key);

        void onBookingActionClicked(String key);
    }

    public SeatPaymentActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView();
    }

    public SeatPaymentActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    /**
     * Because attachToRoot is true, inflate returns this view itself, so rootView's visibility
     * shows or hides the whole component.
     */
    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.seat_payment_action_layout, this, true);
    }

    /**
     * A null or empty list hides the whole view. With one option, that option is selected whatever
     * its key, and the radio row is hidden. With two or more, options are matched by key. The
     * fields are not reset here, so on a first call selectedOption stays null unless some option
     * is marked default.
     */
    public void init(ArrayList<BookSeatDataSection.BookingOption> options) {
        if (options != null && options.size() > 0) {
            rootView.setVisibility(VISIBLE);
            BookSeatDataSection.BookingOption singleBookingOption;
            final RadioButton onlineButton = (RadioButton) findViewById(R.id.radioOnlineOption);
            final RadioButton cashButton = (RadioButton) findViewById(R.id.radioCashOption);

            // Single option: it becomes the selection at once, so a tap on the action button works
            // without any radio being checked.
            if (options.size() < 2) {
                singleBookingOption = options.get(0);
                Dump.i(logTag, "singleBookingOption :- " + singleBookingOption.toString());
                hidePaymentOptionsView();
                selectedOption = singleBookingOption;
                selectedKey = selectedOption.getKey();
                initActionButton(singleBookingOption.getButtonInfo());
            } else {
                BookSeatDataSection.BookingOption option;
                // Options with a blank key or a key other than the two payment keys are skipped.
                // When several are marked default, the last one in list order ends up as
                // selectedOption and sets the action button.
                for (int i = 0; i < options.size(); i++) {
                    option = options.get(i);
                    Dump.i(logTag, "Traversing booking options :- " + option.toString());
                    if (!Utils.isNullOrWhiteSpace(option.getKey())) {
                        switch (option.getKey()) {
                            case "pay_online":
                                onlineOption = option;
                                if (option.isDefault()) {
                                    selectedOption = option;
                                    onlineButton.setChecked(true);
                                    initActionButton(option.getButtonInfo());
                                }
                                if (!Utils.isNullOrWhiteSpace(option.getTitle())) {
                                    onlineButton.setText(option.getTitle());
                                }
                                break;
                            case "pay_cash":
                                cashOption = option;
                                if (option.isDefault()) {
                                    selectedOption = option;
                                    cashButton.setChecked(true);
                                    initActionButton(option.getButtonInfo());
                                }
                                if (!Utils.isNullOrWhiteSpace(option.getTitle())) {
                                    cashButton.setText(option.getTitle());
                                }
                                break;
                        }
                    }
                }
                // The radio row is shown only when both payment keys are present. For example,
                // options [pay_online, request_seat] leave cashOption null, so the row is hidden.
                if (cashOption == null || onlineOption == null) {
                    hidePaymentOptionsView();
                }
            }

            // Unchecks the other radio by hand, so checking one clears the other. The unchecking
            // then calls back with isChecked false, and that call is ignored. A check also
            // switches selectedOption and rebuilds the action button from that option's button
            // info.
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        switch (buttonView.getId()) {
                            case R.id.radioOnlineOption:
                                cashButton.setChecked(false);
                                if (onlineOption != null) {
                                    selectedOption = onlineOption;
                                    initActionButton(onlineOption.getButtonInfo());
                                }
                                break;
                            case R.id.radioCashOption:
                                onlineButton.setChecked(false);
                                if (cashOption != null) {
                                    selectedOption = cashOption;
                                    initActionButton(cashOption.getButtonInfo());
                                }
                                break;
                        }
                    }
                }
            };
            // The listeners are attached only after the default radio was checked above, so that
            // initial check does not run the listener; init called initActionButton directly
            // instead.
            onlineButton.setOnCheckedChangeListener(listener);
            cashButton.setOnCheckedChangeListener(listener);

        } else {
            Dump.i(logTag, "Payment options are null");
            rootView.setVisibility(GONE);
        }
    }

    /**
     * A null buttonInfo hides the action button. Otherwise each text part is shown only when it
     * has content, and the view is registered as the click listener.
     */
    final void initActionButton(BookSeatDataSection.BookingOption.ButtonInfo buttonInfo) {
        LinearLayout actionButtonView = (LinearLayout) findViewById(R.id.actionButton);
        if (buttonInfo != null) {
            actionButtonView.setVisibility(View.VISIBLE);
            actionButtonView.setOnClickListener(this);
            RydeTextView buttonTitle = (RydeTextView) findViewById(R.id.txtButtonTitle);

            if (!Utils.isNullOrWhiteSpace(buttonInfo.getTitle())) {
                buttonTitle.setVisibility(VISIBLE);
                buttonTitle.setText(buttonInfo.getTitle());
            } else {
                buttonTitle.setVisibility(GONE);
            }

            RydeTextView seatPrice = (RydeTextView) findViewById(R.id.txtButtonSubtitle);
            // The text is a one-character prefix followed by the price, and the span over index 0
            // to 1 draws only that prefix in the icon font. For a seat price of 250, the prefix
            // uses the icon font and "250" keeps the view's own font.
            SpannableStringBuilder priceText = new SpannableStringBuilder("\ue618"
                    + String.valueOf(buttonInfo.getSeatPrice()));
            priceText.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getContext(),
                            FontCache.ICON_FONT)),
                    0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            seatPrice.setText(priceText);

            RydeTextView strikeThroughText = (RydeTextView) findViewById(R.id.txtButtonSubtitleStrike);
            // The strike-through paint flag is ORed into the existing flags. The else branch hides
            // the view rather than clearing the flag.
            if (buttonInfo.isStrikeThrough()) {
                strikeThroughText.setVisibility(VISIBLE);
                SpannableStringBuilder strikePriceText = new SpannableStringBuilder("\ue618"
                        + String.valueOf(buttonInfo.getStrikeThroughAmount()));
                strikePriceText.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getContext(),
                                FontCache.ICON_FONT)),
                        0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                strikeThroughText.setText(strikePriceText);
                strikeThroughText.setPaintFlags(strikeThroughText.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                strikeThroughText.setVisibility(GONE);
            }

            RydeTextView bottomText = (RydeTextView) findViewById(R.id.txtBottomText);
            if (!Utils.isNullOrWhiteSpace(buttonInfo.getBottomText())) {
                bottomText.setVisibility(VISIBLE);
                bottomText.setText(buttonInfo.getBottomText());
            } else {
                bottomText.setVisibility(GONE);
            }

        } else {
            actionButtonView.setVisibility(GONE);
        }
    }

    /**
     * Reacts only to the action button, and only once some option is selected. The popup is shown
     * only when the option's popup info exists and has a non-blank message; otherwise the next
     * action runs at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionButton:
                if (selectedOption != null) {
                    if (bookingActionListener != null) {
                        bookingActionListener.onBookingButtonClicked(selectedOption.getKey());
                    }

                    if (selectedOption.getButtonInfo().getPopupInfo() != null &&
                            !Utils.isNullOrWhiteSpace(selectedOption.getButtonInfo()
                                    .getPopupInfo().getMessage())) {
                        showPopup(selectedOption.getKey(), selectedOption.getButtonInfo().getPopupInfo());
                    } else {
                        performNextAction();
                    }
                }
                break;
        }
    }

    public void enableElevation(boolean enable) {
        View elevationView = findViewById(R.id.elevationView);
        if (enable) {
            elevationView.setVisibility(VISIBLE);
        } else {
            elevationView.setVisibility(GONE);
        }
    }

    /**
     * Hides the radio row and the separator line above it together.
     */
    private void hidePaymentOptionsView() {
        LinearLayout optionView = (LinearLayout) findViewById(R.id.paymentOptionView);
        View separatorLine = (View) findViewById(R.id.seperatorLine);
        optionView.setVisibility(GONE);
        separatorLine.setVisibility(GONE);
    }

    public void setBookingActionListener(OnBookingActionPerformedListener bookingActionListener) {
        this.bookingActionListener = bookingActionListener;
    }

    /**
     * Returns without reporting when nothing is selected or the key is blank. Otherwise it reports
     * the selected key to the listener.
     */
    final void performNextAction() {
        if (selectedOption == null || Utils.isNullOrWhiteSpace(selectedOption.getKey())) {
            return;
        }

        if (bookingActionListener != null) {
            Dump.i(logTag, "Selected Option :- " + selectedOption.getKey());
            bookingActionListener.onBookingActionClicked(selectedOption.getKey());
        }

        switch (selectedOption.getKey()) {
            case "request_seat":
                break;
            case "pay_cash":
                break;
            case "pay_online":
                break;
        }
    }

    /**
     * The message is rendered from HTML. The positive label falls back to "OK", and a negative
     * button is added only when a cancel label is given. For the "pay_cash" key, matched ignoring
     * case, both buttons send a confirm event carrying true or false. Only the positive button
     * continues to performNextAction. Dismissing the dialog by back or an outside tap does
     * neither.
     */
    public void showPopup(final String key, CreatePromoCodeData.PopupInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_DialogTheme);
        if (!Utils.isNullOrWhiteSpace(info.getMessage())) {
            builder.setMessage(Html.fromHtml(info.getMessage()));
        }
        String label = "OK";
        if (!Utils.isNullOrWhiteSpace(info.getButtonLabel())) {
            label = info.getButtonLabel();
        }
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (key.equalsIgnoreCase("pay_cash")) {
                    Analytics.sendEvent(context, getConfirmCODPopup(true),
                            0,
                            "ride_details_book_seat_cod_confirm_popup");
                }
                performNextAction();
            }
        });
        if (!Utils.isNullOrWhiteSpace(info.getCancelLabel())) {
            builder.setNegativeButton(info.getCancelLabel(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (key.equalsIgnoreCase("pay_cash")) {
                        Analytics.sendEvent(context, getConfirmCODPopup(false),
                                0,
                                "ride_details_book_seat_cod_confirm_popup");
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
        // AlertDialog buttons exist only once the dialog has been shown, so the styling comes
        // after show(). The negative button is null when no cancel label was set, which the check
        // covers.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(getContext().getResources().getColor(R.color.pink));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        }
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(getContext().getResources().getColor(R.color.dark_grey));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        }
    }

    /**
     * Builds {"cod_confirm": true|false} for the popup analytics event. On a JSONException the
     * trace is printed and the object is returned anyway.
     */
    final JSONObject getConfirmCODPopup(boolean confirm) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cod_confirm", confirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the seat price from the selected option's button info, or 0 when there is no
     * selection or no button info.
     */
    public int getSelectedAmount() {
        return selectedOption != null
                && selectedOption.getButtonInfo() != null
                ? selectedOption.getButtonInfo().getSeatPrice()
                : 0;
    }
}
