/*
 * Builds one banner card for the home list: the constructor inflates a fixed layout once and
 * caches its child views, and setData fills them from a BannersWidgetItem. Filling loads the
 * banner image through the shared image loader and applies an optional background color. It also
 * shows a rupee-prefixed price when it is non-zero and the route placeholder when a source title
 * exists. Price views and the placeholder are set on every fill, but the image and background
 * change only when the new item supplies them, so a reused view otherwise keeps the older ones.
 */
package com.draveto.home;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;

public class BannerWidgetItemView extends RelativeLayout {
    private Context context;
    private ImageView bannerImage;
    private RydeTextView titleText;
    private JourneyPlaceHolder placeHolder;
    private RydeTextView priceText;
    private RelativeLayout parentLayout;
    private RydeTextView priceSubTitleText;
    private int position;

    public BannerWidgetItemView(Context context) {
        super(context);
        this.context = context;
        this.createView(context);
    }

    /**
     * Can be called again on the same instance with another item; createView runs only from the
     * constructor, so the cached views are reused.
     */
    public void setData(BannersWidgetItem bannersWidgetItem, int position) {
        this.position = position;
        this.populateData(bannersWidgetItem);
    }

    /**
     * Method to initialise the elements of the view
     */
    private void createView(Context context) {
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout attributes are ignored and addView
        // below attaches it with default layout params.
        View view = inflater.inflate(R.layout.banner_widget_layout, null);
        bannerImage = (ImageView) view.findViewById(R.id.widgetBannerImage);
        titleText = (RydeTextView) view.findViewById(R.id.widgetBannerTitle);
        placeHolder = (JourneyPlaceHolder) view.findViewById(R.id.widgetBannerPlaceHolder);
        priceText = (RydeTextView) view.findViewById(R.id.widgetBannerPrice);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
        priceSubTitleText = (RydeTextView) view.findViewById(R.id.widgetBannerPriceSubTitle);
        this.addView(view);

    }

    /**
     * method to  populate the view
     */
    private void populateData(BannersWidgetItem item) {
        if (item != null) {

            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.banner_placeholder).
                    showImageOnLoading(R.drawable.banner_placeholder).
                    cacheInMemory(false).cacheOnDisk(true).
                    build();
            if (item != null) {
                try {
                    if (!Utils.isNullOrWhiteSpace(item.getImageUrl())) {
                        Utils.getImageLoader(context).displayImage(item.getImageUrl(), bannerImage, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            titleText.setVisibility(GONE);

            // The color string goes through Color.parseColor, so for example '#FF0000' paints the
            // card red; a blank value leaves the background untouched.
            if (!Utils.isNullOrWhiteSpace(item.getBgColor()))
                parentLayout.setBackgroundColor(Color.parseColor(item.getBgColor()));

            // Zero means no price and hides both price views; any other value, including a
            // negative one, is shown.
            if (item.getPrice() != 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.icon_rupee_without_border));
                // The icon-font span covers only the glyph, from 0 to its length, and
                // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at its end out of the span, so a
                // price of 250 shows the rupee icon followed by '250' in the view's own font.
                builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.ICON_FONT)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("" + item.getPrice());

                priceText.setText(builder);
                priceText.setVisibility(VISIBLE);
                priceSubTitleText.setVisibility(VISIBLE);
            } else {
                priceText.setVisibility(GONE);
                priceSubTitleText.setVisibility(GONE);
            }

            // The source must exist and carry a non-blank title; the destination is handed to the
            // placeholder without its own check.
            if (item.getSource() != null && !Utils.isNullOrWhiteSpace(item.getSource().getTitle())) {
                placeHolder.init(item.getSource(), item.getDestination());
                placeHolder.setVisibility(VISIBLE);
            } else {
                placeHolder.setVisibility(GONE);
            }
        }
    }


}
