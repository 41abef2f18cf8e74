/*
 * Lists wallet payment options, each row showing a name, offer text and message from a
 * WalletDetail. A row whose action is non-blank gets a click listener that either starts wallet
 * setup, after sending the user through login or profile creation if needed, or opens wallet
 * registration. The adapter launches these screens through the RydeBaseActivity it was built with,
 * using request codes 512, 222 and 107.
 */
package com.draveto.payment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draveto.R;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.wallet.AddWalletOptionActivity;
import com.draveto.wallet.SetUpWalletActivity;

import java.util.ArrayList;

public class WalletDetailListAdapter extends BaseAdapter {

    RydeBaseActivity activity;

    /**
     * Row view cache kept in the view tag; getView writes only the title, subtitle and offer text.
     */
    private class ViewHolder {
        RydeTextView walletIcon;
        RydeTextView walletTitle;
        RydeTextView walletSubTitle;
        RydeTextView walletOfferText;
        RydeTextView walletRightArrowIcon;
    }

    private ArrayList<PaymentMethodOptionData.WalletDetail> walletDetails;

    public WalletDetailListAdapter(RydeBaseActivity activity, ArrayList<PaymentMethodOptionData.WalletDetail> walletDetails) {
        this.activity = activity;
        this.walletDetails = walletDetails;
    }

    @Override
    public int getCount() {
        return walletDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return walletDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are inflated against the parent without attaching, so the item layout's params
        // apply; recycled rows reuse their holder.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.wallet_payement_item_detail_list_item, parent, false);
            holder.walletIcon = (RydeTextView) view.findViewById(R.id.walletIcon);
            holder.walletTitle = (RydeTextView) view.findViewById(R.id.walletDetailTitle);
            holder.walletSubTitle = (RydeTextView) view.findViewById(R.id.walletDetailSubTitleText);
            holder.walletOfferText = (RydeTextView) view.findViewById(R.id.walletDetailOfferText);
            holder.walletRightArrowIcon = (RydeTextView) view.findViewById(R.id.walletDetailRightArrowIcon);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final PaymentMethodOptionData.WalletDetail item = (PaymentMethodOptionData.WalletDetail) getItem(position);
        holder.walletTitle.setText(item.getName());
        holder.walletOfferText.setText(item.getOfferMessage());
        holder.walletSubTitle.setText(item.getMessage());

        // A listener is attached only when the item has an action. Matching is case-insensitive:
        // "setup_wallet" first requires a verified mobile (else login, request 512), then a valid
        // login (else profile creation, request 512), and only then opens the wallet options;
        // "register_wallet" opens wallet registration; any other action does nothing.
        if (!Utils.isNullOrWhiteSpace(item.getAction())) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAction().equalsIgnoreCase("setup_wallet")) {
                        if (!StorageManager.getUserData().isMobileVerified())
                            activity.openLoginActivity(false, 512);
                        else if (!Utils.isValidLogin(StorageManager.getUserData()))
                            activity.openCreateProfileActivityForResult(512);
                        else
                            openWalletOptionActivity();
                    } else if (item.getAction().equalsIgnoreCase("register_wallet")) {
                        openSetUpWalletActivity();
                    }

                }
            });
        }

        return view;
    }


    /**
     * Starting this activity after login or create profile
     */
    final void openWalletOptionActivity() {
        // Marks the launch as coming from the payment options screen; the result returns under
        // request code 222.
        Intent intent = new Intent(activity, AddWalletOptionActivity.class);
        intent.putExtra(AddWalletOptionActivity.fromPaymentOptionScreenKey, true);
        intent.putExtra("screen_type", "payment_options");
        activity.startActivityForResult(intent, 222);
    }

    /**
     * Starting this activity in case of unautorized user
     */
    final void openSetUpWalletActivity() {
        // Flags the user as unauthorised and launches through the activity's own
        // startAnotherActivityForResult with request code 107.
        Intent intent = new Intent(activity, SetUpWalletActivity.class);
        intent.putExtra("unauthorised", true);
        intent.putExtra("screen_type", "payment_options");
        activity.startAnotherActivityForResult(intent, 107);
    }
}
