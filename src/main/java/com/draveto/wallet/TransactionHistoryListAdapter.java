/*
 * RecyclerView adapter that renders the flat TransactionHistoryListData list as three row kinds
 * chosen by each item's key: a balance header, transaction rows and a pagination loader footer.
 * getItemViewType maps the key to 0, 1 or 2, and onCreateViewHolder inflates the matching layout.
 * The ViewHolder looks up only that layout's views, and onBindViewHolder fills them. Tapping a
 * tappable row opens EarningBreakDownActivity with that row's reference id. items is the caller's
 * own list rather than a copy, so changes made to it elsewhere appear on the next bind.
 */
package com.draveto.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.Constants;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

/**
 * Transaction History List Adapter
 *
 */
public class TransactionHistoryListAdapter extends RecyclerView.Adapter<TransactionHistoryListAdapter.ViewHolder> {
    /**
     * A null entry is treated as a transaction row by getItemViewType, and binding it would then
     * fail on getTransactionData.
     */
    ArrayList<TransactionHistoryData.TransactionHistoryListData> items;
    private final LayoutInflater inflater;
    private final RydeBaseActivity activity;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionHistoryData.TransactionHistoryListData item = items.get(position);
        // Loader rows (type 2) fall through to default, because their layout needs no data.
        switch (getItemViewType(position)) {
            case 0:
                TransactionHistoryData.Header header = item.getHeader();
                // A header row without a Header hides the whole balance block instead of showing
                // empty text.
                if (header != null) {
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.pendingBalanceLabel.setText(header.getTitle());
                    // Builds the rupee icon string followed by the amount; for an amount of 250
                    // that is the icon then "250".
                    SpannableStringBuilder spannableString = new SpannableStringBuilder
                            (activity.getString(R.string.icon_rupee_without_border) +
                                    header.getAmount());
                    // Only the character at index 0 gets the icon font; the digits keep the view's
                    // own font.
                    spannableString.setSpan(new CustomTypefaceSpan("",
                            FontCache.getTypeface(activity,
                                    FontCache.ICON_FONT)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.pendingBalanceText.setText(spannableString);
                    // A null or whitespace-only text hides the static text line.
                    if (Utils.isNullOrWhiteSpace(header.getText())) {
                        holder.staticText.setVisibility(View.GONE);
                    } else {
                        holder.staticText.setText(header.getText());
                    }
                } else {
                    holder.balanceLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                TransactionHistoryData.TransactionData data = item.getTransactionData();
                holder.titleText.setText(data.getTitle());
                SpannableStringBuilder spannableString = new SpannableStringBuilder
                        (activity.getString(R.string.icon_rupee_without_border) +
                                data.getAmount());
                spannableString.setSpan(new CustomTypefaceSpan("",
                        FontCache.getTypeface(activity,
                                FontCache.ICON_FONT)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.priceText.setText(spannableString);
                // A non-blank colour string goes to Color.parseColor, which throws
                // IllegalArgumentException if it cannot parse it.
                if (!Utils.isNullOrWhiteSpace(data.getColor())) {
                    holder.priceText.setTextColor(Color.parseColor(data.getColor()));
                } else {
                    // Holders are recycled, so the colour captured from the layout is restored
                    // here. Without this, a coloured row's colour would carry over to later rows
                    // with no colour.
                    holder.priceText.setTextColor(holder.defaultPriceColors);
                }
                if (!Utils.isNullOrWhiteSpace(data.getCreatedAt())) {
                    holder.dateText.setText(data.getCreatedAt());
                    holder.dateText.setVisibility(View.VISIBLE);
                } else {
                    holder.dateText.setVisibility(View.GONE);
                }
                // Only the item at the very end of items loses its divider. If a footer item is
                // last, the transaction row before it keeps its divider.
                if (position == items.size() - 1) {
                    holder.dividerLine.setVisibility(View.GONE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }
                // Clickability and the arrow both follow isTappable, and the click listener checks
                // the flag again before opening the breakdown.
                if (data.isTappable()) {
                    holder.mainLayout.setClickable(true);
                    holder.arrowIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.mainLayout.setClickable(false);
                    holder.arrowIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type leaves this null, which RecyclerView does not accept, so
        // getItemViewType must return only 0, 1 or 2.
        ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.transaction_history_header_layout, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                break;
            case 1:
                view = inflater.inflate(R.layout.transaction_history_list_item, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                break;
            case 2:
                view = inflater.inflate(R.layout.pagination_loader_layout, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public TransactionHistoryListAdapter(RydeBaseActivity activity, ArrayList<TransactionHistoryData.TransactionHistoryListData> items) {
        this.items = items;
        this.activity = activity;
        // The inflater comes from the activity, so inflated rows use the activity's theme.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        // items must be non-null, or counting throws a NullPointerException.
        return items.size();
    }

    /**
     * 0 for the header, 1 for a transaction row, 2 for the pagination loader
     */
    @Override
    public int getItemViewType(int position) {
        TransactionHistoryData.TransactionHistoryListData item = items.get(position);
        // The footer key is checked before the header key, and both compare case-insensitively. A
        // null key or any other value falls through to a transaction row.
        if (item != null && item.getKey() != null && item.getKey().equalsIgnoreCase(Constants.footerType)) {
            return 2;
        } else if (item != null && item.getKey() != null && item.getKey().equalsIgnoreCase(Constants.headerType)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        RydeTextView titleText;
        LinearLayout balanceLayout;
        RydeTextView pendingBalanceText;
        RydeTextView pendingBalanceLabel;
        RydeTextView staticText;
        RydeTextView priceText;
        /**
         * The price view's original colours, captured once per holder so rows without a colour can
         * reset to them.
         */
        ColorStateList defaultPriceColors;
        RydeTextView dateText;
        RydeTextView arrowIcon;
        View dividerLine;

        public ViewHolder(final View itemLayoutView, int type) {
            super(itemLayoutView);
            switch (type) {
                case 0:
                    this.balanceLayout = (LinearLayout) itemLayoutView.findViewById(R.id.balanceLayout);
                    this.pendingBalanceText = (RydeTextView) itemLayoutView.findViewById(R.id.pendingBalance);
                    this.pendingBalanceLabel = (RydeTextView) itemLayoutView.findViewById(R.id.pendingBalanceLabel);
                    this.staticText = (RydeTextView) itemLayoutView.findViewById(R.id.staticText);
                    break;
                case 1:
                    this.mainLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.mainLayout);
                    this.titleText = (RydeTextView) itemLayoutView.findViewById(R.id.transactionTitle);
                    this.priceText = (RydeTextView) itemLayoutView.findViewById(R.id.price);
                    // Taken right after lookup, before any bind changes the colour, so it holds
                    // the layout's default.
                    this.defaultPriceColors = priceText.getTextColors();
                    this.dateText = (RydeTextView) itemLayoutView.findViewById(R.id.date);
                    this.arrowIcon = (RydeTextView) itemLayoutView.findViewById(R.id.rightArrowIcon);
                    this.dividerLine = itemLayoutView.findViewById(R.id.dividerLine);
                    mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the row at click time through getLayoutPosition, so the click
                            // uses the item currently shown in this recycled holder.
                            if (items.get(getLayoutPosition()).getTransactionData().isTappable()) {
                                openEarningBreakDownActivity(items.get(getLayoutPosition()).getTransactionData().getReferenceId());
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the breakdown screen, passing the reference id as the "reference_id" string extra.
     */
    final void openEarningBreakDownActivity(String referenceId) {
        Intent breakDownIntent = new Intent(activity, EarningBreakDownActivity.class);
        breakDownIntent.putExtra("reference_id", referenceId);
        activity.startActivity(breakDownIntent);
    }
}
