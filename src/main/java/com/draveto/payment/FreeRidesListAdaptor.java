/*
 * Turns a list of promo codes into list rows that show an image, the offer, the campaign name, the
 * code and a validity message. Rows are recycled through a view holder kept in each view's tag.
 * getItem returns the PromoCode object itself, which FreeRideActivity casts in onItemClick to read
 * the code and its id.
 */
package com.draveto.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

public class FreeRidesListAdaptor extends BaseAdapter {

    private RydeBaseActivity activity;
    private ArrayList<PromoCodeResponse.PromoCode> promoCodes;

    /**
     * The list may be null; getCount then reports no rows, so getView and getItem are never asked
     * for one.
     */
    public FreeRidesListAdaptor(RydeBaseActivity activity, ArrayList<PromoCodeResponse.PromoCode> list) {
        this.activity = activity;
        this.promoCodes = list;
    }

    @Override
    public int getCount() {
        return promoCodes != null ? promoCodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return promoCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays stable only while the list does not change.
        return position;
    }

    public static class ViewHolder {
        ImageView carIcon;
        RydeTextView cuponCode;
        RydeTextView freeRideText;
        RydeTextView freeRideAmount;
        RydeTextView freeRideValidity;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views looked up only when no recycled view is passed in; a
        // recycled row reuses the holder stored in its tag.
        if (convertview == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(activity);
            convertview = vi.inflate(R.layout.free_rides_list_item, null);
            viewHolder.carIcon = (ImageView) convertview.findViewById(R.id.carIcon);
            viewHolder.freeRideText = (RydeTextView) convertview.findViewById(R.id.freeRideText);
            viewHolder.cuponCode = (RydeTextView) convertview.findViewById(R.id.cuponCode);
            viewHolder.freeRideAmount = (RydeTextView) convertview.findViewById(R.id.freeRideAmount);
            viewHolder.freeRideValidity = (RydeTextView) convertview.findViewById(R.id.freeRideValidity);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }
        // Typefaces are set on every bind, including for recycled rows.
        viewHolder.freeRideText.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.HELVETICA_NEUE_LIGHT));
        viewHolder.cuponCode.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.HELVETICA_NEUE_LIGHT));
        viewHolder.freeRideAmount.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.AMOUNT_FONT));
        viewHolder.freeRideValidity.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.HELVETICA_NEUE_LIGHT));
        // The placeholder image shows while loading and also when the item has no URL.
        Utils.getImageLoader(activity).displayImage(promoCodes.get(position).getImageUrl(), viewHolder.carIcon, getImageOptions());
        viewHolder.freeRideAmount.setText(promoCodes.get(position).getDisplayOffer());
        viewHolder.freeRideText.setText(promoCodes.get(position).getCampaignName());
        viewHolder.cuponCode.setText("Coupon: " + promoCodes.get(position).getCode());

        // Each item needs a non-null validity, because its message is read without a check.
        viewHolder.freeRideValidity.setText(promoCodes.get(position).getValidity().getMessage());

        return convertview;
    }

    private DisplayImageOptions getImageOptions() {
        // The images are kept only in the disk cache, not in memory.
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.car_promo_code)
                .showImageOnLoading(R.drawable.car_promo_code).cacheInMemory(false)
                .cacheOnDisk(true).build();
    }

}
