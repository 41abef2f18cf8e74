/*
 * Feeds a grid of preference items, showing each item's icon text inside a tinted circular
 * background and its value as a title. getView inflates ride_detail_preference_item only when no
 * row is recycled and caches the two text views in a ViewHolder kept as the row tag. It then
 * rebinds text, background and padding on every call. The list is held by reference, so later
 * changes to it appear after notifyDataSetChanged.
 */
package com.draveto.ridedetail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.List;

public class PreferenceGridAdapter extends BaseAdapter {
    private final String TAG = "PreferenceGridAdapter";
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Preferences.Preference> preferences;

    public PreferenceGridAdapter(Context context, List<Preferences.Preference> preferences) {
        this.context = context;
        this.preferences = preferences;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public Preferences.Preference getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to recycle; otherwise the tag set below holds
        // the cached views.
        if (null == rowView) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.ride_detail_preference_item, null);
            holder.iconView = (RydeTextView) rowView
                    .findViewById(R.id.icon);
            holder.titleView = (RydeTextView) rowView
                    .findViewById(R.id.title);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.iconView.setText(getItem(position).getIcon());
        holder.titleView.setText(getItem(position).getValue());

        // The background is reset on each bind and must inflate to a GradientDrawable, or the cast
        // below fails.
        holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_with_border_add_car));
        GradientDrawable circle = (GradientDrawable) holder.iconView.getBackground();
        circle.setColor(context.getResources().getColor(R.color.ride_detail_preference_background_color));

        // 9 dp on every side, converted to pixels for the device density; this is set after the
        // background because setting a background may apply the drawable's own padding.
        int paddingbottomandtop = Utils.dpToPx(context, 9);
        int paddingleftandright = Utils.dpToPx(context, 9);
        holder.iconView.setPadding(paddingleftandright, paddingbottomandtop, paddingleftandright, paddingbottomandtop);

        return rowView;
    }

    private class ViewHolder {
        private RydeTextView iconView;
        private RydeTextView titleView;
    }

}
