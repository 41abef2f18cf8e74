/*
 * A RelativeLayout that inflates banner_widget_layout once in its constructor and fills it for one
 * banner through setData. populateData loads the banner image with the shared image loader and
 * placeholder images, and applies the background colour. It shows the price title and subtitle
 * each only when they have text. It shows the journey placeholder only when the source has a
 * title, and it always hides the title view.
 */
package com.draveto.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;

/**
 * This class is to show banner image used in on demand screen
 */

public class BannerImageWidgetItemView extends RelativeLayout {
    private ImageView image;
    private RydeTextView title, price, priceSubTitle;
    private JourneyPlaceHolder placeHolder;
    private RelativeLayout parentLayout;
    private Context context;
    private int position;

    public void setData(BannersWidgetItem itm, int position) {
        this.position = position;
        populateData(itm);
    }

    public BannerImageWidgetItemView(Context context) {
        super(context);
        this.context = context;
        createView(context);
    }

    private void createView(Context context) {
        // Clears any previous children so a second call does not stack another copy of the layout.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the root's XML layout_ attributes, so addView gives
        // it default layout params.
        View vwx = inflater.inflate(R.layout.banner_widget_layout, null);
        image = (ImageView) vwx.findViewById(R.id.widgetBannerImage);
        title = (RydeTextView) vwx.findViewById(R.id.widgetBannerTitle);
        placeHolder = (JourneyPlaceHolder) vwx.findViewById(R.id.widgetBannerPlaceHolder);
        price = (RydeTextView) vwx.findViewById(R.id.widgetBannerPrice);
        parentLayout = (RelativeLayout) vwx.findViewById(R.id.parentLayout);
        priceSubTitle = (RydeTextView) vwx.findViewById(R.id.widgetBannerPriceSubTitle);
        this.addView(vwx);
    }

    private void populateData(final BannersWidgetItem item) {
        if (item != null) {
            // Images are cached on disk but not in memory. The placeholder shows while loading and
            // when the URL is empty.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.banner_placeholder)
                    .showImageOnLoading(R.drawable.banner_placeholder).cacheInMemory(false)
                    .cacheOnDisk(true).build();
            // When the URL is blank, the ImageView is left as it was.
            if (item != null && !Utils.isNullOrWhiteSpace(item.getImageUrl())) {
                Utils.getImageLoader(context).displayImage(item.getImageUrl(), image, options);
            }
            title.setVisibility(GONE);
            if (!Utils.isNullOrWhiteSpace(item.getBgColor())) {
                // Color.parseColor throws IllegalArgumentException for text that is not #RRGGBB,
                // #AARRGGBB or a known colour name. A blank colour keeps the previous background.
                parentLayout.setBackgroundColor(Color.parseColor(item.getBgColor()));
            }

            // The two price views are toggled independently. For example, a price text with a
            // title but a blank subtitle shows only the price.
            if (item.getPriceText() != null) {
                if (!Utils.isNullOrWhiteSpace(item.getPriceText().getTitle())) {
                    price.setText(item.getPriceText().getTitle());
                    price.setVisibility(VISIBLE);
                } else {
                    price.setVisibility(GONE);
                }
                if (!Utils.isNullOrWhiteSpace(item.getPriceText().getSubTitle())) {
                    priceSubTitle.setText(item.getPriceText().getSubTitle());
                    priceSubTitle.setVisibility(VISIBLE);
                } else {
                    priceSubTitle.setVisibility(GONE);
                }
            } else {
                price.setVisibility(GONE);
                priceSubTitle.setVisibility(GONE);
            }
            // Only the source title decides visibility; the destination is passed as it is.
            if (item.getSource() != null && !Utils.isNullOrWhiteSpace(item.getSource().getTitle())) {
                placeHolder.init(item.getSource(), item.getDestination());
                placeHolder.setVisibility(VISIBLE);
            } else {
                placeHolder.setVisibility(GONE);
            }
        }
    }

}
