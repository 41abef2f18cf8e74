/*
 * Shows a single title line at the top of the home list. The constructor inflates the header
 * layout once, centers it and caches its text view, and setData copies the item's title into that
 * view.
 */
package com.draveto.home;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

public class CurrentLocationItemView extends RelativeLayout {
    private Context context;
    private RydeTextView locationText;
    private int position;

    public CurrentLocationItemView(Context context) {
        super(context);
        this.context = context;
        this.createView(context);
    }

    public void setData(SectionHeaderWidgetItem widgetItem, int position) {
        this.position = position;
        this.populateData(widgetItem);
    }

    /**
     * Method to initialise the elements of the view
     */
    private void createView(Context context) {
        // Full width and content height, set before the child is added so the row spans the list.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_list_header_view, null);

        locationText = (RydeTextView) view.findViewById(R.id.currentLocationText);

        this.setGravity(Gravity.CENTER);
        this.addView(view);
    }


    /**
     * method to  populate the view
     */
    private void populateData(SectionHeaderWidgetItem item) {
        if (item != null) {
            // A null item or blank title leaves the previous text in place, so a reused view keeps
            // showing an older title.
            if (!Utils.isNullOrWhiteSpace(item.getTitle())) {
                locationText.setText(item.getTitle());
            }
        }
    }
}
