package com.draveto.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.MenuListItem;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

/**
 * The Menu Adapter that inflates the menu items
 */
public class MenuListAdapter extends BaseAdapter {
    private ArrayList<MenuListItem> items;
    private final LayoutInflater inflater;
    private final Context context;

    public MenuListAdapter(Context context, ArrayList<MenuListItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        Dump.i("Menu Adapter", "sdkInit");

        ViewHolder holder;
        // Rows are recycled. Any property set in one branch below must also be set in the other,
        // because a reused view keeps its earlier state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_list_item,
                    null);
            holder = new ViewHolder();
            holder.iconView = (RydeTextView) convertView
                    .findViewById(R.id.actionSkip);
            holder.titleView = (RydeTextView) convertView
                    .findViewById(R.id.title);
            holder.countView = (RydeTextView) convertView
                    .findViewById(R.id.count);
            holder.lineView = (View) convertView
                    .findViewById(R.id.line);
            holder.contentView = (RelativeLayout) convertView
                    .findViewById(R.id.contentView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setVisibility(View.VISIBLE);

        // A type of "line", in any case, shows only the divider. The content views are hidden but
        // keep their old text.
        if (items.get(position).getType().equalsIgnoreCase("line")) {
            holder.contentView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            // Rows default to non-clickable with the selector background. Only the offer-ride row
            // for a chauffeur changes this. A clickable row takes the touch itself, so the list's
            // item click does not fire for it, and the grey text marks it inactive.
            convertView.setClickable(false);
            convertView.setBackgroundResource(R.drawable.menu_item_selector);
            holder.iconView.setText(items.get(position).getIcon());
            holder.titleView.setText(items.get(position).getTitle());
            if (!Utils.isNullOrWhiteSpace(items.get(position).getIconBackgroundColor())) {
                // The icon background must be a GradientDrawable, or this cast throws.
                GradientDrawable drawable = (GradientDrawable) holder.iconView.getBackground();
                drawable.setColor(Color.parseColor(items.get(position).getIconBackgroundColor()));
            }
            // Compared case-sensitively with the localized menu title, unlike the "line" check
            // above.
            if (items.get(position).getType().equals(context.getString(R.string.title_menu_offer_ride))) {
                if (StorageManager.getUserData().isChauffeur()) {
                    convertView.setClickable(true);
                    convertView.setBackgroundResource(android.R.color.transparent);
                    holder.iconView.setTextColor(context.getResources().getColor(R.color.dark_grey));
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.dark_grey));
                }
            }
            int unreadMessageCount = StorageManager.getCustomerSupportUnreadCount();
            // The unread support count takes priority over badge text and only shows on the "more"
            // row. Otherwise badge text shows on a pink background, and with neither the counter
            // is hidden.
            if (unreadMessageCount > 0 && items.get(position).getType().equals(context.getString(R.string.title_menu_more))) {
                holder.countView.setText(String.valueOf(unreadMessageCount));
                holder.countView.setVisibility(View.VISIBLE);
            } else if (!Utils.isNullOrWhiteSpace(items.get(position).getBadgeText())) {
                holder.countView.setText(items.get(position).getBadgeText());
                // The count background must be a GradientDrawable, or this cast throws.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.countView.getBackground();
                gradientDrawable.setColor(context.getResources().getColor(R.color.pink));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Resource holder
     * Stores the views of a list row
     */
    private class ViewHolder {
        RydeTextView iconView;

        RydeTextView titleView;

        RydeTextView countView;

        View lineView;
        RelativeLayout contentView;

    }
}
