/*
 * Turns a list of offers into rows of a list, reusing the payment option row layout. getView
 * inflates a row once, keeps its subviews in a ViewHolder stored as the view's tag, and on every
 * call refills fonts, texts and the click handler. Clicking any row opens the free-ride screen on
 * the hosting PaymentOptionActivity.
 */
package com.draveto.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

public class OfferListAdapter extends BaseAdapter {

	RydeBaseActivity activity;
	private ArrayList<PaymentMethodOptionData.OffersData> offers;

	public OfferListAdapter(RydeBaseActivity activity, ArrayList<PaymentMethodOptionData.OffersData> offers) {
		this.activity = activity;
		this.offers = offers;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
		return offers != null ? offers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return offers.get(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows already carry their holder in the tag, which skips inflation and the
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.payment_option_list_item,
					parent, false);

			holder.iconView = (RydeTextView) convertView.findViewById(R.id.paymentOptionIcon);
			holder.titleView = (RydeTextView) convertView.findViewById(R.id.paymentTitle);
			holder.arrowView = (RydeTextView) convertView.findViewById(R.id.paymentOptionRightArrowIcon);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.subtitleView = (RydeTextView) convertView.findViewById(R.id.paymentsubTitle);
			holder.helpView = (RydeTextView) convertView.findViewById(R.id.paymentOptionHelp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.arrowView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
		holder.iconView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
        holder.titleView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.TEXT_FONT));
        holder.subtitleView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.TEXT_FONT));

		holder.titleView.setText(offers.get(position).getName());
		holder.subtitleView.setText(offers.get(position).getMessage());

		holder.iconView.setText("\ue636");
		// Reset to hidden before the check because a recycled row may still show the help view
		// from an earlier position.
		holder.helpView.setVisibility(View.GONE);
		if(offers.get(0).getNoOfOffers() == 0)
			holder.helpView.setVisibility(View.VISIBLE);
		// The click casts the activity to PaymentOptionActivity, so the adapter must be built with
		// one.
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	((PaymentOptionActivity)activity).openFreeRideActivity("");
            }
        });
		return convertView;
	}

	/**
	 * Caches the row's subviews so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		RydeTextView iconView, titleView, subtitleView, arrowView, helpView;
		RelativeLayout mainLayout;
	}
}
