/*
 * Shows an info banner row: a price prefixed by a rupee glyph from the icon font, a journey
 * placeholder with source and destination, an optional background color and an optional nearby
 * distance. The constructor inflates the layout once, and setData records the position and refills
 * the same child views on each bind.
 */
package com.draveto.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;

public class InfoBannerWidgetItemView extends RelativeLayout {

	private RydeTextView priceText;
	private RydeTextView distanceText;
	private JourneyPlaceHolder placeHolder;
	private int position;
	private Context context;

	private RelativeLayout parentLayout;
	private LinearLayout distanceLayout;

	public void setData(BannersWidgetItem ads, int position) {
		this.position = position;
		populateData(ads);
	}

	public InfoBannerWidgetItemView(Context context) {
		super(context);
		this.context = context;
		createView(context);
	}

	private void createView(Context context) {
		removeAllViews();
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout root's own layout attributes are not applied
		// when addView attaches it.
		View convertView = inflator.inflate(R.layout.banner_info_widget_item, null);
		placeHolder = (JourneyPlaceHolder) convertView
				.findViewById(R.id.widgetBannerInfoPlaceHolder);
		priceText = (RydeTextView) convertView
				.findViewById(R.id.widgetBannerInfoPrice);

		parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentLayout);
		distanceText = (RydeTextView) convertView.findViewById(R.id.distancetext);
		distanceLayout = (LinearLayout) convertView.findViewById(R.id.distanceLayout);
		addView(convertView);
	}

	private void populateData(final BannersWidgetItem banner) {

		// A null banner returns without touching the views, leaving any content from an earlier
		// bind visible.
		if (banner == null) {
			return;
		}

		// Rupee icon drawn with the icon font, followed by the price
		SpannableStringBuilder spanTxt = new SpannableStringBuilder(
				context.getString(R.string.icon_rupee_without_border));
		// The span covers only the glyph and is INCLUSIVE_EXCLUSIVE, so the price appended next
		// keeps the default font.
		spanTxt.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(
						context, FontCache.ICON_FONT)), 0,
				spanTxt.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		spanTxt.append("" + banner.getPrice());

		priceText.setText(spanTxt);

		placeHolder.init(banner.getSource(), banner.getDestination());

		// A blank color keeps the current background. A non-blank value must be in a form
		// Color.parseColor accepts, or it throws IllegalArgumentException.
		if (!Utils.isNullOrWhiteSpace(banner.getBgColor())) {
			parentLayout.setBackgroundColor(Color.parseColor(banner.getBgColor()));
		}

		// Unlike the color check, this one counts a whitespace-only distance as present and shows
		// the layout.
		if (!TextUtils.isEmpty(banner.getNear_by_distance())) {
			distanceLayout.setVisibility(VISIBLE);
			distanceText.setText(banner.getNear_by_distance());
		} else {
			distanceLayout.setVisibility(GONE);
		}
	}

}
