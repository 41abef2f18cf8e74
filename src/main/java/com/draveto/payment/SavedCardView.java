/*
 * Shows the saved cards of a payment method as a list of selectable rows, lets the user pick one
 * and enter its CVV, and hands the chosen card back to the payment activity. The constructor reads
 * the card list from a Bundle, then populateListData builds one inflated row per card and wires
 * the row, radio and delete listeners. Those listeners and the pay button share selectedCard and
 * cvvText, which the pay path reads to validate the CVV and build the result. Deleting goes
 * through a confirm dialog, a network call and dataReceivedDeleteCard, which rebuilds the rows
 * from the returned list.
 */
package com.draveto.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

public class SavedCardView extends LinearLayout implements View.OnClickListener, JsonSavedCardDataParser.ISavedCardDataListener {
    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Kept in a field so the CANCEL handler can dismiss the dialog it belongs to; it is replaced
     * each time a delete dialog is shown.
     */
    AlertDialog dialog = null;
    /**
     * Cards currently shown; index i here matches index i in cardViews and the Integer tag set on
     * row i. Null when the bundle carried no saved card data, in which case no rows are built.
     */
    List<SavedCardDataSection.SaveCardData.SavedCard> savedCards;
    List<View> cardViews;
    /**
     * Card the pay button acts on; set by row or radio clicks, by the default first-row pick, and
     * by the delete dialog's YES handler. Null when there are no rows.
     */
    SavedCardDataSection.SaveCardData.SavedCard selectedCard;
    /**
     * CVV field of the selected row, or null when that card needs no CVV; onClick and
     * getRequestParams read its text only when it is non-null.
     */
    RydeEditText cvvText;
    private PaymentMethod paymentMethod;
    private LinearLayout cardListLayout;
    private IDeleteCardClicked deleteCardListener;
    private RideLeg.SourceDestinationLocation sourceLocation;
    private RideLeg.SourceDestinationLocation destinationLocation;
    private int paymentOptionType;

    /**
     * setData must run before initView, since populateListData builds rows from the savedCards
     * list that setData fills.
     */
    public SavedCardView(Context context, Bundle bundle, IDeleteCardClicked deleteCardListener) {
        super(context);
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deleteCardListener = deleteCardListener;
        setData(bundle);
        initView();
    }

    /**
     * Missing keys leave paymentOptionType at 0 and the parcelables null. savedCards is left
     * unchanged when there is no payment method or it has no saved card data.
     */
    public void setData(Bundle bundle) {
        this.paymentOptionType = bundle.getInt(PaymentOptionActivity.priceKey, 0);
        this.sourceLocation = bundle.getParcelable("source");
        this.destinationLocation = bundle.getParcelable("destination");
        this.paymentMethod = bundle.getParcelable(PaymentOptionActivity.paymentMethodKey);

        if (paymentMethod != null) {
            // assiging card data from saved method.
            if (paymentMethod.getSavedCardData() != null)
                savedCards = paymentMethod.getSavedCardData().getSaveCardData().getValues();
        }
    }


    /**
     * Clears any earlier children, inflates the layout and fills the card list before the inflated
     * view is attached.
     */
    private void initView() {
        removeAllViews();

        View view = inflater.inflate(R.layout.saved_card_layout, null);
        cardViews = new ArrayList<View>();
        cardListLayout = (LinearLayout) view.findViewById(R.id.cardList);


        Button payButton = (Button) view.findViewById(R.id.payButton);
        payButton.setOnClickListener(this);
        populateListData();
        addView(view);
    }

    /**
     * Resets every piece of selection state first, so a rebuild after a delete never keeps a card
     * or CVV field from the old rows.
     */
    private void populateListData() {
        cardListLayout.removeAllViews();
        cardViews.clear();
        selectedCard = null;
        cvvText = null;
        if (savedCards != null) {
            int bankSize = savedCards.size();
            // The list height is fixed at 90dp per card plus 40dp; for three cards that is 3 * 90
            // + 40 = 310dp, converted to pixels by Utils.dpToPx. An empty list still gets 40dp.
            ViewGroup.LayoutParams lp1 = cardListLayout.getLayoutParams();
            int tempHeight = 0;
            for (SavedCardDataSection.SaveCardData.SavedCard savedCard : savedCards) {
                tempHeight = tempHeight + Utils.dpToPx(mContext, 90);
            }
            lp1.height = tempHeight + Utils.dpToPx(mContext, 40);
            cardListLayout.setLayoutParams(lp1);

            for (int i = 0; i < bankSize; i++) {
                // Each row is a fresh inflate, so the CVV filter and visibility set on it belong
                // only to that card.
                View cardView = inflater.inflate(R.layout.saved_card_detail_item_layout, null);
                cardViews.add(cardView);

                final SavedCardDataSection.SaveCardData.SavedCard savedCard = savedCards.get(i);
                RelativeLayout mainLayout = (RelativeLayout) cardView.findViewById(R.id.mainLayout);
                RydeTextView userNameTextView = (RydeTextView) cardView.findViewById(R.id.userName);
                final RydeTextView cardtextView = (RydeTextView) cardView.findViewById(R.id.cardNumber);
                RydeEditText cvv = (RydeEditText) cardView.findViewById(R.id.cvv);
                final ImageView cardImage = (ImageView) cardView.findViewById(R.id.cardIcon);
                RydeTextView tvDeleteCard = (RydeTextView) cardView.findViewById(R.id.deleteCard);

                Dump.i("SavedCardViewv", "savedCard " + savedCard);
                userNameTextView.setText(savedCard.getHolderName());
                cardtextView.setText(savedCard.getNumber());


                final RadioButton radioButton = (RadioButton) cardView.findViewById(R.id.radioSelect);
                // The row index stored as a tag lets the click listeners map a row back to
                // savedCards when they run.
                cardView.setTag(Integer.valueOf(i));
                // Walks every row: the clicked radio is checked and its card becomes selectedCard,
                // while all other radios are unchecked and their CVV fields hidden, giving
                // single-choice behaviour across separately inflated rows.
                radioButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view1) {

                        int size = cardViews.size();
                        for (int i = 0; i < size; i++) {
                            View cardView = cardViews.get(i);
                            RadioButton radio = (RadioButton) cardView.findViewById(R.id.radioSelect);
                            RydeEditText cvvRyde = (RydeEditText) cardView.findViewById(R.id.cvv);
                            if (radio == view1) {
                                radioButton.setChecked(true);
                                selectedCard = savedCards.get((Integer) cardView.getTag());// Selected card, on basis of this they can execute delete query.
                                if (selectedCard.isCvvRequired()) {// If CVV is required then add filter on edittext.
                                    cvvText = cvvRyde;
                                    // CVV length limit by card type: VISA, MASTERCARD and RUPAY
                                    // allow 3 digits, AMEX and DINERS 4; MAESTRO and unlisted
                                    // types get no filter from this switch.
                                    switch (selectedCard.getType()) {
                                        case "VISA":
                                        case "MASTERCARD":
                                        case "RUPAY":
                                            cvvRyde.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                            break;
                                        case "MAESTRO":
                                            break;
                                        case "AMEX":
                                        case "DINERS":
                                            cvvRyde.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                            break;
                                    }
                                    cvvRyde.setVisibility(View.VISIBLE);
                                } else {
                                    cvvText = null;
                                    cvvRyde.setVisibility(View.GONE);
                                }
                            } else {
                                radio.setChecked(false);
                                cvvRyde.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                // Chooses the card brand icon; a type not listed here leaves the icon from the
                // layout.
                switch (savedCard.getType()) {
                    case "VISA":
                        cardImage.setImageResource(R.drawable.visa);
                        break;
                    case "MASTERCARD":
                        cardImage.setImageResource(R.drawable.mastercard);
                        break;
                    case "RUPAY":
                        cardImage.setImageResource(R.drawable.rupay);
                        break;
                    case "AMEX":
                        cardImage.setImageResource(R.drawable.amex);
                        break;

                    case "MAESTRO":
                        cardImage.setImageResource(R.drawable.maestro);
                        break;
                    case "DINERS":
                        cardImage.setImageResource(R.drawable.diners_club);
                        break;

                }

                // Tapping anywhere on the row selects it the same way as tapping its radio,
                // checking the radio of the row matched in the loop.
                mainLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view1) {

                        int size = cardViews.size();
                        for (int i = 0; i < size; i++) {
                            View cardView = cardViews.get(i);
                            RelativeLayout mainLayout = (RelativeLayout) cardView.findViewById(R.id.mainLayout);
                            RadioButton radio = (RadioButton) cardView.findViewById(R.id.radioSelect);
                            RydeEditText cvvRyde = (RydeEditText) cardView.findViewById(R.id.cvv);

                            if (mainLayout == view1) {
                                radio.setChecked(true);
                                selectedCard = savedCards.get((Integer) cardView.getTag());// Selected card, on basis of this they can execute delete query.
                                if (selectedCard.isCvvRequired()) {// If CVV is required then add filter on edittext.
                                    cvvText = cvvRyde;
                                    switch (selectedCard.getType()) {
                                        case "VISA":
                                        case "MASTERCARD":
                                        case "RUPAY":
                                            cvvRyde.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                            break;
                                        case "MAESTRO":
                                            break;
                                        case "AMEX":
                                        case "DINERS":
                                            cvvRyde.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                            break;
                                    }
                                    cvvRyde.setVisibility(View.VISIBLE);
                                } else {
                                    cvvText = null;
                                    cvvRyde.setVisibility(View.GONE);
                                }
                            } else {
                                radio.setChecked(false);
                                cvvRyde.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                // The tag holds the row index, read back at click time; since the rows are rebuilt
                // after each successful delete that returns a list, the index matches the current
                // savedCards.
                tvDeleteCard.setTag(i);
                tvDeleteCard.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SavedCardDataSection.SaveCardData.SavedCard selectedCard = savedCards.get((Integer) v.getTag());
                        showAlertDialogForDeleteBankAccount(selectedCard);
                    }
                });
                // The first row is selected by default on every rebuild, including after a delete.
                // With an empty list, no card is selected.
                if (i == 0) {
                    selectedCard = savedCards.get(0); // By default consider first card.
                    if (selectedCard.isCvvRequired()) {
                        cvvText = cvv;
                        switch (selectedCard.getType()) {
                            case "VISA":
                            case "MASTERCARD":
                            case "RUPAY":
                                cvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                break;
                            case "MAESTRO":
                                break;
                            case "AMEX":
                            case "DINERS":
                                cvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                break;
                        }
                        cvv.setVisibility(View.VISIBLE);
                    } else {
                        cvvText = null;
                        cvv.setVisibility(View.GONE);
                    }
                    radioButton.setChecked(true);
                } else {
                    cvv.setVisibility(View.GONE);
                }
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                cardListLayout.addView(cardView, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.payButton:
                Dump.i("SavedCardViewv", "selectedCard " + selectedCard);
                Dump.i("SavedCardViewv", "selectedCvvText " + cvvText);

                // With no rows selectedCard is null and a tap does nothing.
                if (selectedCard != null) {
                    // CVV is checked only when the card needs one and its field was recorded;
                    // otherwise the card is chosen straight away.
                    if (selectedCard.isCvvRequired() && cvvText != null) {
                        String type = selectedCard.getType();
                        cvvText.setError(null);
                        // Any earlier error is cleared first. A blank CVV fails first; then the
                        // length must reach the type's minimum: for an AMEX card, "123" has length
                        // 3, below 4, so it shows "CVV is not valid". MAESTRO and unlisted types
                        // pass once non-blank.
                        if (Utils.isNullOrWhiteSpace(cvvText.getText().toString())) {
                            cvvText.setError("CVV is mandatory");
                            cvvText.requestFocus();
                        } else if ((type != null && ((type.equals("VISA") || type.equals("MASTERCARD") || type.equals("RUPAY")) && cvvText.getText().length() < 3) ||
                                ((type.equals("AMEX") || type.equals("DINERS")) && cvvText.getText().length() < 4))) {
                            cvvText.setError("CVV is not valid");
                            cvvText.requestFocus();
                        } else {
                            // Hides the keyboard before the result is returned.
                            hideKeyborad();
                            chooseCard();
                        }
                    } else {
                        hideKeyborad();
                        chooseCard();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * To hide keyboard
     */
    private void hideKeyborad() {
        // Uses the focused direct child's window token; with nothing focused the keyboard is left
        // as it is.
        View view = this.getFocusedChild();
        if (view != null && mContext != null) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == view ? null : view.getWindowToken()), 0);
        }
    }


    /**
     * Builds the encrypted request params for the selected saved card.
     */
    private String getRequestParams() {
        // Builds a pipe-separated string: a leading empty field, the CVV (empty when none is
        // needed), four empty fields and the card id. For CVV "123" and id "c1" the string is
        // "|123|||||c1" before it is passed to Utils.encryptAES.
        StringBuilder jsonString = new StringBuilder();
        jsonString.append("|");
        if (selectedCard.isCvvRequired() && cvvText != null) {
            jsonString.append(cvvText.getText());
        }
        jsonString.append("|");
        jsonString.append("|");
        jsonString.append("|");
        jsonString.append("|");
        jsonString.append("|");
        jsonString.append(selectedCard.getId());
        return Utils.encryptAES(jsonString.toString());
    }

    private void chooseCard() {
        // The result goes back only when the hosting context is PaymentOptionActivity; in any
        // other context the tap has no effect.
        if (mContext instanceof PaymentOptionActivity) {
            Dump.i("SavedCardViewv", "chooseCard called");
            PaymentOptionActivity activity = ((PaymentOptionActivity) mContext);
            Bundle bundle = new Bundle();
            bundle.putString("requestParams", getRequestParams());
            bundle.putString("paymentMode", "save_card");
            bundle.putString("cardId", selectedCard.getId());
            // The plain CVV is also placed in the bundle, as an empty string when no CVV field was
            // recorded.
            bundle.putString("cvv", cvvText != null ? cvvText.getText().toString() : "");

            // The payment method read in setData is updated in place with the chosen card's
            // gateway, method id and promo flag before it is returned with the bundle.
            paymentMethod.setPaymentGatewayId(selectedCard.getPaymentGatewayId());
            paymentMethod.setPaymentGatewayName(selectedCard.getPaymentGatewayName());
            paymentMethod.setId(selectedCard.getPaymentMethodId());
            paymentMethod.setEnablePromoCode(selectedCard.isEnablePromoCode());

            activity.returnResultToRideDetail(paymentMethod, bundle);
        }
    }

    /**
     * Callback from JsonSavedCardDataParser after a delete request. The progress dialog opened by
     * executeDeleteCardQuery is closed first, and a non-blank error message takes precedence over
     * the success flag.
     */
    @Override
    public void dataReceivedDeleteCard(ErrorData errorData, boolean deleteSuccess, SavedCardDataSection savedCardData) {
        ((RydeBaseActivity) mContext).dismissDialog();
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(mContext, errorData.getMessage());
        } else {
            if (deleteSuccess) {
                Utils.showErrorMessage(mContext, "Card deleted successfully.");
                // When a listener is set it is told on every successful delete; the rows are
                // rebuilt only when the response carries a new card list, and with no listener the
                // rows stay as they are.
                if (deleteCardListener != null) {
                    if (savedCardData != null) {
                        if (savedCardData.getSaveCardData() != null) {
                            savedCards = savedCardData.getSaveCardData().getValues();
                            populateListData();
                            deleteCardListener.onDeleteClick();
                        } else {
                            deleteCardListener.onDeleteClick();
                        }
                    } else {
                        deleteCardListener.onDeleteClick();
                    }

                }
            } else {
                Utils.showErrorMessage(mContext, "Unable to delete card.");
            }
        }
    }

    final void executeDeleteCardQuery(String cardId) {
        // Without a network connection the request is not sent and no message is shown. The
        // context must be a RydeBaseActivity, as it is cast for the progress dialog and the parser
        // call.
        if (Utils.isNetworkAvailable(mContext)) {
            ((RydeBaseActivity) mContext).showProgressDialog();
            JsonSavedCardDataParser jsonLoader = new JsonSavedCardDataParser();
            jsonLoader.deleteCard((RydeBaseActivity) mContext, mContext, this, QueryBuilder.getDeleteSavedCardApiUrl(), QueryBuilder.getDeleteSavedCardPayload(cardId));
        }
    }

    final void showAlertDialogForDeleteBankAccount(final SavedCardDataSection.SaveCardData.SavedCard savedCard) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.delete_card_title));
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.delete_card_message));
        alertDialogBuilder
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The card to delete becomes selectedCard; the rebuild that follows a
                        // successful delete resets the selection to the first row.
                        selectedCard = savedCard;
                        executeDeleteCardQuery(selectedCard.getId());
                    }
                });
        alertDialogBuilder
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //for canceling the alert
                        SavedCardView.this.dialog.dismiss();
                    }
                });


// create alert dialog
        dialog = alertDialogBuilder.create();
// show it
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // The buttons are looked up after show(), since AlertDialog creates them only once the
        // dialog is shown.
        final Button okayButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        okayButton.setTextColor(mContext.getResources().getColor(R.color.pink));
        okayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        final Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

    }

    /**
     * Implemented by the host to react after a card is deleted; called from dataReceivedDeleteCard
     * on success.
     */
    public interface IDeleteCardClicked {
        void onDeleteClick();

    }

}
