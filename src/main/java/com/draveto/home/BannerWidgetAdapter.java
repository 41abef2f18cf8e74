/*
 * A PagerAdapter for the banner carousel. Each page inflates banner_widget_layout and sizes the
 * image height from the screen width. Tapping the image opens the intent that Utils builds from
 * that banner's data. The page's root view is the key object, so isViewFromObject compares
 * identity and destroyItem removes that same view.
 */
package com.draveto.home;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draveto.R;
import com.draveto.common.Utils;

import java.util.List;

/**
 * This adapter class is used to handle banner images and data populated on these images
 */

public class BannerWidgetAdapter extends PagerAdapter {


    private List<BannersWidgetItem> items;
    Context context;
    private LayoutInflater inflater;

    public BannerWidgetAdapter(Context context, List<BannersWidgetItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        final BannersWidgetItem item = items.get(position);
        View vwx = inflater.inflate(R.layout.banner_widget_layout, null);
        ImageView image = (ImageView) vwx.findViewById(R.id.widgetBannerImage);
        // The height is the screen width divided by 2.10; for example, 1080 px gives 514 px after
        // the int cast. The context must be an Activity, or the cast throws ClassCastException.
        image.getLayoutParams().height = (int) (Utils.getScreenWidth((Activity) context) / (2.10));
        image.setLayoutParams(image.getLayoutParams());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured per page, so each click uses its own banner's data.
                context.startActivity(Utils.prepareIntentForActivity(context, null, item.getData(), "banners"));
            }
        });
        // The page is added to the container before it is returned, which the pager needs in order
        // to display it.
        view.addView(vwx);

        return vwx;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
