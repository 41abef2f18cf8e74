/*
 * Backs a list of wallet payment options, where each row shows an icon, subtitle, balance and a
 * pay button. getView builds one row per position and keeps it in rowViews. fetchWalletBalance
 * asks for a balance, and dataReceived stores the answer in paymentMethods, updates the cached row
 * and enables selection only for a usable balance. A row click goes through onItemClick to
 * chooseWallet, which hands the wallet to PaymentOptionActivity. The pay button goes through
 * onPayFromButtonClick, which picks a dialog or an activity by the response's action.
 */
package com.draveto.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.SetUpWalletActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletOptionListAdapter extends BaseAdapter implements JsonWalletBalanceDataParser.WalletBalanceDataListener {

    /**
     * Indexed by list position; dataReceived replaces the balance response of an entry in place,
     * so getView and the click handlers read what the last request stored.
     */
    ArrayList<PaymentMethodOptionData.WalletPaymentMethod> paymentMethods;
    IPaymentOptionClickListener clickListener;
    RydeBaseActivity activity;
    /**
     * Position-to-row cache filled by getView; onItemClick and dataReceived look rows up here, so
     * a position has a row only after it has been bound once.
     */
    Map<Integer, View> rowViews;
    private final String tag = "WalletOptionListAdapter";

    /**
     * openPaymentActivity compares its buttonText argument with this to decide whether to add the
     * top-up URL; onPayFromButtonClick matches the same word spelled inline.
     */
    private final String addMoneyAction = "add_money";
    private final String checkoutAction = "checkout";
    private final String noCheckoutAction = "no_checkout";
    /**
     * Marks a response with no usable balance: dataReceived stores a placeholder with this action
     * after an error or an empty answer. Rows with it show the refresh link and a grey pay button.
     */
    private final String tapToRefreshAction = "tap_to_refresh";

    /**
     * -1 means no row has been checked yet; otherwise it is the row whose radio onItemClick last
     * checked.
     */
    private int selectedPosition = -1;
    private boolean isBusy = false;
    /**
     * Set when any request starts and cleared by the first answer; with two rows fetching at once,
     * the first answer clears it while the second is still pending.
     */
    boolean isFetchingBalance = false;


    public WalletOptionListAdapter(RydeBaseActivity activity, ArrayList<PaymentMethodOptionData.WalletPaymentMethod> paymentMethods, IPaymentOptionClickListener clickListener) {
        this.activity = activity;
        this.paymentMethods = paymentMethods;
        this.clickListener = clickListener;
        rowViews = new HashMap<>();
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    @Override
    public Object getItem(int i) {
        return paymentMethods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Row views are cached per position instead of being recycled
        final View rowView;

        // The convertView argument is ignored, so each position keeps the same row instance for
        // good, along with state such as a checked radio or a disabled header.
        View existingView = rowViews.get(position);
        if (existingView == null) {
            ViewHolder viewHolder = new ViewHolder();
            // Passing the parent with attach false gives the row the parent's layout params
            // without adding it; the list adds it itself.
            rowView = LayoutInflater.from(activity).inflate(R.layout.wallet_paymet_option_list_item, viewGroup, false);
            viewHolder.optionIcon = (RydeTextView) rowView.findViewById(R.id.walletOptionIcon);
            viewHolder.walletTypeIcon = (ImageView) rowView.findViewById(R.id.walletTypeIcon);
            viewHolder.subtitle = (RydeTextView) rowView.findViewById(R.id.walletOptionSubTitle);
            viewHolder.rupeeText = (RydeTextView) rowView.findViewById(R.id.walletOptionRupeeText);
            viewHolder.balanceProgress = (ProgressBar)rowView.findViewById(R.id.balanceFecthingProgress);
            viewHolder.refreshAmount = (RydeTextView) rowView.findViewById(R.id.refreshAmount);
            viewHolder.rightArrow = (RydeTextView) rowView.findViewById(R.id.walletOptionRightArrowIcon);
            viewHolder.radioSelect = (RadioButton)rowView.findViewById(R.id.radioSelect);
            viewHolder.dividerLine = rowView.findViewById(R.id.dividerLine);
            viewHolder.headerView = (RelativeLayout)rowView.findViewById(R.id.headerView);
            viewHolder.childLayout = (LinearLayout) rowView.findViewById(R.id.childLayout);
            viewHolder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.main_layout);
            // The holder rides on the view's tag so onItemClick and dataReceived can get it back
            // from the cached row.
            rowView.setTag(viewHolder);

            rowViews.put(position, rowView);
        } else {
            rowView = existingView;
        }

        final ViewHolder holder = (ViewHolder)rowView.getTag();

        PaymentMethodOptionData.WalletPaymentMethod paymentMethod = (PaymentMethodOptionData.WalletPaymentMethod)getItem(position);

        if(paymentMethod!= null) {
            Utils.getImageLoader(activity).displayImage(paymentMethod.getIconUrl(), holder.walletTypeIcon, Utils.getImageOptions());

            if (!Utils.isNullOrWhiteSpace(paymentMethod.getSubtitle())) {
                holder.subtitle.setText(paymentMethod.getSubtitle());
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }

            // The arrow is always the down arrow in this code.
            holder.rightArrow.setText(activity.getResources().getString(R.string.icon_down_arrow));
            // Example: an action of "checkout" builds a pink pay button that responds to taps,
            // while a missing response, a blank action or "tap_to_refresh" builds a grey one with
            // no click handler.
            if(paymentMethod.getWalletBalanceResponseData() != null
                    && !Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceResponseData().getAction())
                    && !paymentMethod.getWalletBalanceResponseData().getAction().equalsIgnoreCase(tapToRefreshAction)){
                // Clearing first matters because cached rows are bound again and again; without
                // it, each bind would add another button.
                holder.childLayout.removeAllViews();
                holder.childLayout.addView(childViewForWalletPayment(paymentMethod, true));
            }else {
                holder.childLayout.removeAllViews();
                holder.childLayout.addView(childViewForWalletPayment(paymentMethod, false));
            }

            // Listeners are set again on each bind; the captured position stays correct because a
            // row never moves to another position.
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(view, position, false);
                }
            });

            holder.radioSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole row so onItemClick can find the radio in it; a header click
                    // passes only the header.
                    onItemClick(rowView, position, false);
                }
            });

            holder.refreshAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests the balance again; the link does not select the wallet.
                    PaymentMethodOptionData.WalletPaymentMethod method = paymentMethods.get(position);
                    // Without a balance URL or a network connection the tap is ignored and the
                    // link stays as it is.
                    if (!Utils.isNullOrWhiteSpace(method.getWalletBalanceUrl()) && Utils.isNetworkAvailable(activity)) {
                        fetchWalletBalance(holder, method, position);
                    }
                }
            });

            // Three cases. With a stored response, the amount shows unless the action is
            // tap_to_refresh. With no response but a URL, a fetch starts (or the refresh link
            // shows when offline). With neither, visibilities stay as the layout set them.
            if (paymentMethod.getWalletBalanceResponseData() != null) {
                if(!tapToRefreshAction.equalsIgnoreCase(paymentMethod.getWalletBalanceResponseData().getAction())){
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.rupeeText.setVisibility(View.VISIBLE);
                    // The balance is turned into text before formatting; for example, a balance of
                    // 250 becomes "250", which Utils prefixes with the rupee icon.
                    holder.rupeeText.setText(Utils.addRupeeIconBeforePrice(activity, String.valueOf(paymentMethod.getWalletBalanceResponseData().getWalletBalance())));
                    // A wallet that needs registering shows neither amount nor refresh link; its
                    // active pay button leads to SetUpWalletActivity.
                    if("register_wallet".equalsIgnoreCase(paymentMethod.getWalletBalanceResponseData().getAction())){
                        holder.rupeeText.setVisibility(View.GONE);
                        holder.refreshAmount.setVisibility(View.GONE);
                    }else{
                        holder.refreshAmount.setVisibility(View.GONE);
                    }
                }else{
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.rupeeText.setVisibility(View.GONE);
                    holder.refreshAmount.setVisibility(View.VISIBLE);
                }
            } else if (!Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceUrl())) {
                if(Utils.isNetworkAvailable(activity)) {
                    // This starts a request on every bind of a row that still has no response,
                    // including binds while an earlier request for it is in flight.
                    fetchWalletBalance(holder, paymentMethod, position);
                }else{
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.rupeeText.setVisibility(View.GONE);
                    holder.refreshAmount.setVisibility(View.VISIBLE);
                }
            }
            // Selection stays disabled until a balance has arrived; only the success branch of
            // dataReceived enables it.
            if (paymentMethod.getWalletBalanceResponseData() == null)
                disableWalletPayment(holder);

        }else{
            // A null item still returns its row, hidden, so the row count matches getCount.
            holder.mainLayout.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * The position must already have a cached row, since getTag is called on it without a null
     * check. With callFromOtherAdapter set, the row is only unchecked; otherwise it becomes the
     * selection and is handed to chooseWallet.
     */
    public void onItemClick(View view, final int position, boolean callFromOtherAdapter) {
        Dump.i(tag, "position "+position +" callFromOtherAdapter "+ callFromOtherAdapter);
        PaymentMethodOptionData.WalletPaymentMethod paymentMethod = (PaymentMethodOptionData.WalletPaymentMethod)getItem(position);

        View selectedView = rowViews.get(position);
        ViewHolder holder = (ViewHolder)selectedView.getTag();

        if(callFromOtherAdapter){       //disable wallet selection here if call from another adapter
            // selectedPosition keeps its value here, so a later local click still unchecks this
            // row first.
            RadioButton walletRadioBtn = (RadioButton)selectedView.findViewById(R.id.radioSelect);
            walletRadioBtn.setChecked(false);
        }else {

            // Unchecks the row checked before; clicking the same row again unchecks and then
            // checks it again.
            if (selectedPosition >= 0) {
                View view1 = rowViews.get(selectedPosition);
                RadioButton radioSelect = (RadioButton) view1.findViewById(R.id.radioSelect);
                radioSelect.setChecked(false);
            }

            selectedPosition = position;
            // findViewById searches only the given view's subtree, so when the header is passed
            // the radio must sit inside it.
            RadioButton radioSelect = (RadioButton) view.findViewById(R.id.radioSelect);
            radioSelect.setChecked(true);

            // null is passed as the animated view, unlike ScrollingHeightUpdateListener, which
            // passes the view whose height it changes.
            clickListener.scrollToView(selectedView, null, position, PaymentOptionActivity.walletOptionListKey, false);

            chooseWallet(paymentMethod);
        }
    }

    /**
     * The pay button's look and handler depend on isActive, which callers set only when the
     * response has a usable action. The layout is inflated with no parent, so layout_* attributes
     * on its root are dropped.
     */
    private View childViewForWalletPayment(PaymentMethodOptionData.WalletPaymentMethod paymentMethod, boolean isActive){
        View newLayout = LayoutInflater.from(activity).inflate(R.layout.add_money_button_layout, null);
        RydeTextView payFromWallet = (RydeTextView)newLayout.findViewById(R.id.payFromWallet);
        String payButtonText;
        // Prefers the response's button text; for example, a blank response text falls back to the
        // method's own label.
        if(paymentMethod.getWalletBalanceResponseData() != null
                && !Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceResponseData().getButtonText())){
            payButtonText = paymentMethod.getWalletBalanceResponseData().getButtonText();
        }else{
            payButtonText = paymentMethod.getButtonLabel();
        }

        payFromWallet.setText(payButtonText);
        if(!isActive) {
            payFromWallet.setBackgroundColor(activity.getResources().getColor(R.color.disabled_color));
            payFromWallet.setOnClickListener(null);
        }else{
            payFromWallet.setBackgroundColor(activity.getResources().getColor(R.color.pink));
            payFromWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPayFromButtonClick(paymentMethod);
                }
            });
        }
        return newLayout;
    }


    /**
     * Starts PaymentActivity in wallet mode and forwards the payment gateway URL and product ids
     * from the current activity's intent.
     */
    public void openPaymentActivity(PaymentMethodOptionData.WalletPaymentMethod paymentMethod, String buttonText, int balance){
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.paymentMethodIdExtra, paymentMethod.getId());
        intent.putExtra(PaymentActivity.paymentGatewayIdExtra, paymentMethod.getPaymentGateWayId());
        intent.putExtra(PaymentActivity.paymentModeExtra, "wallet");
        intent.putExtra(PaymentActivity.paymentGatewayNameExtra, paymentMethod.getPaymentGateWayName());
        if(!Utils.isNullOrWhiteSpace(paymentMethod.getSubtitle())){
            intent.putExtra(PaymentActivity.specialOfferExtra, paymentMethod.getSubtitle());
        }
        // Requires a popup with at least two bottom buttons; index 1 is the same button the
        // add-money dialog shows as positive.
        if(buttonText.equalsIgnoreCase(addMoneyAction)){
            intent.putExtra("add_money_url",
                    QueryBuilder.getAddMoneyInWalletUrl(paymentMethod.getWalletBalanceResponseData()
                            .getWalletActionPopup().getPopupBottomButtons().get(1).getUrl()));
        }
        intent.putExtra(PaymentActivity.walletBalanceExtra, String.valueOf(balance));
        intent.putExtra(PaymentActivity.pgUrlExtra, activity.getIntent().getStringExtra(PaymentActivity.pgUrlExtra));
        intent.putExtra(PaymentActivity.productItemIdsExtra, activity.getIntent().getStringArrayListExtra(PaymentActivity.productItemIdsExtra));

        activity.startAnotherActivity(intent);
    }

    /**
     * Shows the row's progress in place of the amount and the refresh link, and requests the
     * wallet's balance; dataReceived gets the answer for this position.
     */
    private void fetchWalletBalance(ViewHolder holder, PaymentMethodOptionData.WalletPaymentMethod paymentMethod, int position) {
        holder.balanceProgress.setVisibility(View.VISIBLE);
        holder.rupeeText.setVisibility(View.GONE);
        holder.refreshAmount.setVisibility(View.GONE);
        isFetchingBalance = true;
        JsonWalletBalanceDataParser parser = new JsonWalletBalanceDataParser();
        // The position goes with the request so dataReceived updates the right list entry and
        // cached row; the URL passes through QueryBuilder first.
        parser.getWalletBalance(activity, QueryBuilder.getWalletBalanceUrl(paymentMethod.getWalletBalanceUrl()), position, this);
    }

    /**
     * Does nothing unless hosted by PaymentOptionActivity. It needs a stored balance response,
     * read without a null check, to fill the bundle.
     */
    private void chooseWallet(PaymentMethodOptionData.WalletPaymentMethod paymentMethod) {
        if (this.activity instanceof PaymentOptionActivity) {
            Dump.i(tag, "chooseWallet called "+paymentMethod);
            PaymentOptionActivity paymentOptionActivity = (PaymentOptionActivity) this.activity;
            PaymentMethod method = new PaymentMethod();
            // Tags the result as a wallet debit and copies the ids, gateway, promo flag and
            // balance URL from the wallet entry.
            method.setMethod("wallet_debit");
            method.setId(paymentMethod.getId());
            method.setPaymentGatewayId(paymentMethod.getPaymentGateWayId());
            method.setPaymentGatewayName(paymentMethod.getPaymentGateWayName());
            method.setEnablePromoCode(paymentMethod.isEnablePromoCode());
            method.setBalanceUrl(paymentMethod.getWalletBalanceUrl());
            if(!Utils.isNullOrWhiteSpace(paymentMethod.getSubtitle())){
                method.setMessage(paymentMethod.getSubtitle());
            }

            Bundle bundle = new Bundle();
            bundle.putString("paymentMode", "wallet");
            bundle.putString("walletBalance", String.valueOf(paymentMethod.getWalletBalanceResponseData().getWalletBalance()));
            bundle.putString("walletIconUrl", paymentMethod.getIconUrl());
            // The whole response travels as a parcelable next to the balance string.
            bundle.putParcelable("walletBalanceResponse", paymentMethod.getWalletBalanceResponseData());

            paymentOptionActivity.returnResultToRideDetail(method, bundle);

        }
    }

    /**
     * Shows nothing when there is no response or popup. The popup needs at least two bottom
     * buttons: index 1 becomes the positive button and index 0 the negative.
     */
    public void showAlertDialogForAddMoney(RydeBaseActivity activity, final PaymentMethodOptionData.WalletPaymentMethod walletPaymentMethod){
        if (walletPaymentMethod.getWalletBalanceResponseData() != null && walletPaymentMethod.getWalletBalanceResponseData().getWalletActionPopup() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
            builder.setTitle(walletPaymentMethod.getWalletBalanceResponseData().getWalletActionPopup().getTitle());
            builder.setMessage(walletPaymentMethod.getWalletBalanceResponseData().getWalletActionPopup().getDescription());
            builder.setPositiveButton(walletPaymentMethod.getWalletBalanceResponseData()
                            .getWalletActionPopup().getPopupBottomButtons().get(1).getTitle(),
                    new DialogInterface.OnClickListener() {

                        // The empty listener is still needed: AlertDialog creates a button only
                        // when it is given text this way, and the real handler replaces it after
                        // show.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.setNegativeButton(
                    walletPaymentMethod.getWalletBalanceResponseData()
                            .getWalletActionPopup().getPopupBottomButtons().get(0).getTitle(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only after show. A View click listener replaces the
            // dialog's own handling, including its dismiss, so each handler dismisses explicitly.
            final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Passing addMoneyAction makes openPaymentActivity add the top-up URL from the
                    // same popup button.
                    openPaymentActivity(walletPaymentMethod, addMoneyAction,
                            walletPaymentMethod.getWalletBalanceResponseData().getWalletBalance());
                }
            });
            positiveButton.setTextColor(activity.getResources().getColor(R.color.pink));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            negativeButton.setTextColor(activity.getResources().getColor(R.color.dark_grey));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            // The event records the balance at the moment the popup appears.
            Analytics.sendEvent(this.activity, getInsufficientBalancePopupShownEventData(walletPaymentMethod.getWalletBalanceResponseData().getWalletBalance()),
                    0, "payment_options_wallet_insufficient_balance_popup_shown");

        }
    }

    /**
     * Unlike the add-money dialog there is no null check, so the response and its popup must
     * exist; both buttons only dismiss.
     */
    public void showAlertDialogForNoCheckout(RydeBaseActivity activity, final PaymentMethodOptionData.WalletPaymentMethod walletPaymentMethod){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
        builder.setTitle(walletPaymentMethod.getWalletBalanceResponseData().getWalletActionPopup().getTitle());
        builder.setMessage(walletPaymentMethod.getWalletBalanceResponseData().getWalletActionPopup().getDescription());
        builder.setPositiveButton(walletPaymentMethod.getWalletBalanceResponseData()
                        .getWalletActionPopup().getPopupBottomButtons().get(1).getTitle(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setNegativeButton(
                walletPaymentMethod.getWalletBalanceResponseData()
                        .getWalletActionPopup().getPopupBottomButtons().get(0).getTitle(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.pink));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Answer for the request that fetchWalletBalance made for position. The list entry always gets
     * a response: the real one, or a tap_to_refresh placeholder after an error with a message or
     * an empty answer. The row is then updated only if it is cached.
     */
    @Override
    public void dataReceived(ErrorData errorData, int position, PaymentMethodOptionData.WalletBalanceResponseData balanceResponseData) {
        isFetchingBalance = false;
        // An error with a blank message falls through, so a non-null balanceResponseData is still
        // stored.
        if( errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
            Utils.showErrorMessage(activity, "Unable to retrieve wallet balance.");
            PaymentMethodOptionData.WalletBalanceResponseData walletBalanceResponseData = new PaymentMethodOptionData.WalletBalanceResponseData();
            walletBalanceResponseData.setAction(tapToRefreshAction);
            paymentMethods.get(position).setWalletBalanceResponseData(walletBalanceResponseData);
        }else if(balanceResponseData != null){
            paymentMethods.get(position).setWalletBalanceResponseData(balanceResponseData);
        }else{
            PaymentMethodOptionData.WalletBalanceResponseData walletBalanceResponseData = new PaymentMethodOptionData.WalletBalanceResponseData();
            walletBalanceResponseData.setAction(tapToRefreshAction);
            paymentMethods.get(position).setWalletBalanceResponseData(walletBalanceResponseData);
        }

        // A row that was never bound has nothing to update; getView reads the stored response when
        // the row is built.
        if(rowViews != null && rowViews.get(position) != null) {
            View rowView = rowViews.get(position);
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.balanceProgress.setVisibility(View.GONE);
            if (tapToRefreshAction.equalsIgnoreCase(paymentMethods.get(position).getWalletBalanceResponseData().getAction())) {
                holder.balanceProgress.setVisibility(View.GONE);
                holder.rupeeText.setVisibility(View.GONE);
                holder.refreshAmount.setVisibility(View.VISIBLE);
            } else {
                holder.rupeeText.setVisibility(View.VISIBLE);
                holder.refreshAmount.setVisibility(View.GONE);
                holder.rupeeText.setText(Utils.addRupeeIconBeforePrice(activity, String.valueOf(paymentMethods.get(position).getWalletBalanceResponseData().getWalletBalance())));
                // Only the presence of an amount color counts; its value is not used, and the
                // green is never reset on this row.
                if (!Utils.isNullOrWhiteSpace(paymentMethods.get(position).getWalletBalanceResponseData().getAmountColor())) {
                    holder.rupeeText.setTextColor(activity.getResources().getColor(R.color.green_action_bar));
                }
                // balanceResponseData is non-null here, since every placeholder stored above
                // carries tap_to_refresh and goes to the branch before.
                if (balanceResponseData.getAction() != null && balanceResponseData.getAction().equalsIgnoreCase("register_wallet")) {
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.rupeeText.setVisibility(View.GONE);
                    holder.refreshAmount.setVisibility(View.GONE);
                    // As in the other dialogs, bottom button 1 is the positive one and button 0
                    // the negative; both must exist.
                    showAlertDialogWalletUnAuthenticate(balanceResponseData.getWalletActionPopup().getTitle(),
                            balanceResponseData.getWalletActionPopup().getDescription(),
                            balanceResponseData.getWalletActionPopup().getPopupBottomButtons().get(1).getTitle(),
                            balanceResponseData.getWalletActionPopup().getPopupBottomButtons().get(0).getTitle());
                } else {
                    // This is the only place selection is enabled, and the pay button is rebuilt
                    // as active from the new response.
                    enableWalletPayment(holder);
                    holder.childLayout.removeAllViews();
                    holder.childLayout.addView(childViewForWalletPayment(paymentMethods.get(position), true));
                    holder.balanceProgress.setVisibility(View.GONE);
                    holder.rupeeText.setVisibility(View.VISIBLE);
                    holder.refreshAmount.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Required by the listener interface; it does nothing, and the requests made here pass a
     * position.
     */
    @Override
    public void dataReceived(ErrorData errorData, PaymentMethodOptionData.WalletBalanceResponseData balanceResponseData) {

    }

    /**
     * Reached only from an active pay button, which exists only when a response with a non-blank
     * action is stored. The action is compared ignoring case; for example, "Checkout" opens
     * PaymentActivity at once, while any action other than the four does nothing.
     */
    public void onPayFromButtonClick(PaymentMethodOptionData.WalletPaymentMethod paymentMethod){
        if(!Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceResponseData().getAction())
                && paymentMethod.getWalletBalanceResponseData().getAction().equalsIgnoreCase("add_money") ){
            showAlertDialogForAddMoney(activity, paymentMethod);
        }else if(!Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceResponseData().getAction())
                && paymentMethod.getWalletBalanceResponseData().getAction().equalsIgnoreCase("checkout")){
            openPaymentActivity(paymentMethod, checkoutAction,
                    paymentMethod.getWalletBalanceResponseData().getWalletBalance());
        }else if(!Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceResponseData().getAction())
                && paymentMethod.getWalletBalanceResponseData().getAction().equalsIgnoreCase("no_checkout")){
            showAlertDialogForNoCheckout(activity, paymentMethod);
        }else if(!Utils.isNullOrWhiteSpace(paymentMethod.getWalletBalanceResponseData().getAction())
                && paymentMethod.getWalletBalanceResponseData().getAction().equalsIgnoreCase("register_wallet")){
            openSetUpWalletActivity();
        }

    }

    /**
     * Launches wallet setup flagged as unauthorised and as coming from the payment options screen,
     * with request code 107.
     */
    final void openSetUpWalletActivity() {
        Intent intent = new Intent(activity, SetUpWalletActivity.class);
        intent.putExtra("unauthorised", true);
        intent.putExtra("screen_type", "payment_options");
        activity.startAnotherActivityForResult(intent, 107);
    }

    /**
     * Cannot be dismissed by the back key or an outside touch; the negative button's empty
     * listener leaves only the dialog's default dismiss.
     */
    private void showAlertDialogWalletUnAuthenticate(String title, String descriptionText, String positiveBtnText, String negativeBtnText){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(descriptionText);
        builder.setPositiveButton(positiveBtnText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSetUpWalletActivity();
                    }
                });
        builder.setNegativeButton(
                negativeBtnText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.pink));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.dark_grey));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    /**
     * Holds the looked-up child views of one row; each cached row keeps its own holder for good.
     */
    class ViewHolder{
        RydeTextView optionIcon;
        ImageView walletTypeIcon;
        RydeTextView rupeeText;
        RydeTextView refreshAmount;
        RydeTextView subtitle, rightArrow;
        RadioButton radioSelect;
        View dividerLine;
        RelativeLayout headerView, mainLayout;
        LinearLayout childLayout;
        ProgressBar balanceProgress;

        /**
         * The private constructor leaves creation to the adapter, which can still call it as the
         * outer class.
         */
        private ViewHolder() {}
    }

    /**
     * Undoes disableWalletPayment once a usable balance has arrived.
     */
    private void enableWalletPayment(ViewHolder holder){
        holder.radioSelect.setEnabled(true);
        holder.headerView.setEnabled(true);
    }

    /**
     * Disabled views do not fire their click listeners on touch, so tapping the header or radio
     * does nothing until enableWalletPayment runs.
     */
    private void disableWalletPayment(ViewHolder holder){
        holder.radioSelect.setEnabled(false);
        holder.headerView.setEnabled(false);
    }

    /**
     * On a JSONException the trace is printed and the object is returned as filled so far.
     */
    private JSONObject getInsufficientBalancePopupShownEventData(int balance){
        JSONObject jso = new JSONObject();
        try {
            jso.put("wallet_balance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso;
    }

    /**
     * Same as the popup-shown data, plus the popup_action string.
     */
    final JSONObject getInsufficientBalancePopupActionEventData(int balance, String popupAction){
        JSONObject jso = new JSONObject();
        try {
            jso.put("wallet_balance", balance);
            jso.put("popup_action", popupAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso;
    }
}
