/*
 * Adapts a list of SharingAppInfo to list rows that show each app's icon and name. Rows are
 * recycled through a holder stored in the view tag, and the list passed to the constructor is read
 * on every call. Item ids are simply the positions.
 */
package com.draveto.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;
import java.util.List;

public class SharingListAdaptor extends BaseAdapter {
    private Context context;
    private List<SharingAppInfo> sharingApps;

    public SharingListAdaptor(Context context, ArrayList<SharingAppInfo> sharingApps) {
        this.context = context;
        this.sharingApps = sharingApps;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return sharingApps.size();
    }

    @Override
    public Object getItem(int position) {
        return sharingApps.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SharingListViewHolder holder;
        if (view == null) {
            holder = new SharingListViewHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.sharing_app_list_item, null);
            holder.appIcon = (ImageView) view.findViewById(R.id.appIcon);
            holder.appNameView = (RydeTextView) view.findViewById(R.id.appName);

            view.setTag(holder);
        } else {
            holder = (SharingListViewHolder) view.getTag();
        }
        holder.appNameView.setCustomTypeFace(FontCache.getTypeface(context, FontCache.regularFont));

        holder.appIcon.setImageDrawable(sharingApps.get(i).getAppIcon());
        holder.appNameView.setText(sharingApps.get(i).getAppName());

        return view;
    }

    /**
     * Caches a row's icon and name views.
     */
    public static class SharingListViewHolder {
        ImageView appIcon;
        RydeTextView appNameView;

    }
}
