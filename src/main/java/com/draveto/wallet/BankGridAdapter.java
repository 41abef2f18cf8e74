/*
 * Grid adapter that shows one cell per bank payment method. Each cell displays the bank's image,
 * loaded asynchronously through Universal Image Loader, and gets a pink-bordered background when
 * its item reports selected and a plain one otherwise. Cells are recycled through a ViewHolder
 * stored in the view's tag. The list is held by reference, so selection changes made to its items
 * appear the next time the grid redraws a cell.
 */
package com.draveto.wallet;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.payment.PaymentMethod;

import java.util.List;

public class BankGridAdapter extends BaseAdapter {
    private final String className = "BankGridAdapter";
    private final Context context;
    /**
     * Kept as the caller's reference and may be null, in which case the grid reports no items.
     */
    private List<PaymentMethod.PaymentMethodValueData> paymentMethods;
    private final LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;

    public BankGridAdapter(Context context, List<PaymentMethod.PaymentMethodValueData> paymentMethodList) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The placeholder shows both while an image loads and when the URI is empty; images are
        // cached on disk but not in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_bank_placeholder)
                .showImageOnLoading(R.drawable.default_bank_placeholder).cacheInMemory(false)
                .cacheOnDisk(true).build();

        this.paymentMethods = paymentMethodList;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView is never asked for a position.
        return paymentMethods != null ? paymentMethods.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // A position at or beyond the list size returns null instead of throwing.
        if (null != paymentMethods && paymentMethods.size() > position) {
            return paymentMethods.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A new cell is inflated and its child views are looked up once; recycled cells reuse the
        // lookups cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.bank_grid_item_layout, null);
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
            viewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.bankIcon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled cell may still carry the previous
        // item's selected frame; getView is only called for positions below getCount, so the list
        // is non-null here.
        if (paymentMethods.get(position).isSelected()) {
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                viewHolder.mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangular_pink_border_background));
            else
                viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangular_pink_border_background));

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                viewHolder.mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangular_background));
            else
                viewHolder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangular_background));
        }

        // The image URI comes from the payment method; the loader replaces whatever image a
        // recycled cell held with the loading placeholder first.
        Utils.getImageLoader(context).displayImage(paymentMethods.get(position).getImage(), viewHolder.bankIcon, imageOptions);

        return convertView;
    }

    private class ViewHolder {
        LinearLayout mainLayout;
        ImageView bankIcon;
    }

}
