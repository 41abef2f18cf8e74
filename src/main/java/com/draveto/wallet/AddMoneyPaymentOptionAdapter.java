/*
 * Feeds an expandable list of payment methods for adding money: each PaymentMethod is a group row
 * with an icon-font glyph and the method name. Netbanking, credit_card and debit_card groups get a
 * down-arrow icon and exactly one child. That child is built on demand: the listener is asked for
 * a Bundle for the method, and the method string picks which form view is returned. Group rows are
 * recycled through a ViewHolder kept in the row's tag, so the view lookups run only when a row is
 * first inflated.
 */
package com.draveto.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.commonui.RydeTextView;
import com.draveto.payment.CreditCardActivity;
import com.draveto.payment.IPaymentOptionClickListener;
import com.draveto.payment.NetBankingActivity;
import com.draveto.payment.PaymentMethod;

import java.util.List;

public class AddMoneyPaymentOptionAdapter extends BaseExpandableListAdapter {

    /**
     * Stored by reference as passed in, so later changes the caller makes to this list are what
     * the adapter reads. May be null, in which case there are no groups.
     */
    private List<PaymentMethod> paymentMethods;
    /**
     * Needed for the system inflater, font lookups, string resources and as the context of the
     * child form views.
     */
    private RydeBaseActivity     activity;
    private LayoutInflater       inflater;
    /**
     * Supplies the Bundle that configures each child form, and is called every time a child view
     * is built.
     */
    private IPaymentOptionClickListener listener;

    public AddMoneyPaymentOptionAdapter(RydeBaseActivity activity, List<PaymentMethod> paymentMethods,
                                        IPaymentOptionClickListener listener) {
        this.activity = activity;
        this.paymentMethods = paymentMethods;
        // The inflater is taken once from the activity's system service and reused for every group
        // row.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return paymentMethods != null ? paymentMethods.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (((PaymentMethod) getGroup(groupPosition)).getMethod()) {
            case "netbanking":
            case "credit_card":
            case "debit_card":
                count = 1;
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return paymentMethods != null ? paymentMethods.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate and look up the views only for a fresh row; a recycled row gets its cached
        // holder back from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.payment_option_list_item, parent, false);

            holder.icon = (RydeTextView) convertView.findViewById(R.id.paymentOptionIcon);
            holder.title = (RydeTextView) convertView.findViewById(R.id.paymentTitle);
            holder.rightArrowIcon = (RydeTextView) convertView.findViewById(R.id.paymentOptionRightArrowIcon);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
            holder.subtitle = (RydeTextView) convertView.findViewById(R.id.paymentsubTitle);
            holder.dividerLine = convertView.findViewById(R.id.dividerLine);
            holder.headerView = (RelativeLayout) convertView.findViewById(R.id.headerView);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.childLayout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The subtitle is hidden on every bind and the fonts are reapplied, so a recycled row
        // shows the same way as a new one.
        holder.subtitle.setVisibility(View.GONE);

        holder.rightArrowIcon.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
        holder.icon.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
        holder.title.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.TEXT_FONT));
        holder.subtitle.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.TEXT_FONT));
        // Reset to visible first because a recycled row may have been the last row before. For
        // example, with four methods only position 3 loses its divider.
        holder.dividerLine.setVisibility(View.VISIBLE);

        if (groupPosition == paymentMethods.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        }

        // Each method gets its own glyph from the icon font. Only the three expandable methods
        // also get the down-arrow text.
        switch (((PaymentMethod) getGroup(groupPosition)).getMethod()) {
            case "credit_card":
                holder.icon.setText("\ue62e");
                holder.rightArrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));

                break;
            case "debit_card":
                holder.icon.setText("\ue62b");
                holder.rightArrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));

                break;
            case "netbanking":
                holder.icon.setText("\ue62d");
                holder.rightArrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));

                break;
            case "payumoney":
                holder.icon.setText("\ue62c");
                break;
            default:
                break;
        }

        holder.title.setText(((PaymentMethod) getGroup(groupPosition)).getName());

        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The listener runs on every child bind, not just once per click. Its Bundle, together
        // with the method name, picks a card-form view, a net-banking view or null.
        Bundle bundle = listener.onPaymentOptionItemClicked((PaymentMethod) getGroup(groupPosition));
        if (bundle != null &&
                ((PaymentMethod) getGroup(groupPosition)).getMethod().equals("credit_card") ||
                        ((PaymentMethod) getGroup(groupPosition)).getMethod().equals("debit_card"))
            return new CreditCardActivity(activity, bundle, null);
        else if (bundle != null && ((PaymentMethod) getGroup(groupPosition)).getMethod().equals("netbanking"))
            return new NetBankingActivity(activity, bundle, null);
        else
            return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Caches the row's sub-views so that rebinding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        RydeTextView   icon;
        RydeTextView   title;
        RydeTextView   subtitle;
        RydeTextView   rightArrowIcon;
        RelativeLayout mainLayout;
        View           dividerLine;
        RelativeLayout headerView;
        LinearLayout   childLayout;
    }
}
