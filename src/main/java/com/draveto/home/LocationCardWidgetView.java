/*
 * Custom view that inflates a location card layout, fills it from a LocationCardWidgetItem and
 * adds one clickable button per actionable entry. setData records the card position and rebuilds
 * the whole content on every call, clearing earlier children first. Button clicks cast the context
 * to HomeActivity. A "refresh" action restarts its location check, and any other action opens its
 * location widget dialog for the stored position.
 */
package com.draveto.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

public class LocationCardWidgetView extends RelativeLayout {

    private RydeTextView topLeftView;
    private RydeTextView messageView;
    /**
     * Read by the button listeners at click time, so a later setData call changes the position
     * they report.
     */
    int position;
    private LinearLayout actionableLayout;
    private RelativeLayout parentLayout;
    /**
     * Kept from the constructor, used for inflation and, cast to HomeActivity, for click actions.
     */
    Context context;

    public void setData(LocationCardWidgetItem locationCardWidgetItem, int position) {
        this.position = position;
        createViewPopulateData(locationCardWidgetItem);
    }

    public LocationCardWidgetView(Context context) {
        super(context);
        this.context = context;
    }

    public LocationCardWidgetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public LocationCardWidgetView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    /**
     * Inflates a new layout on each call without a parent, removes the previous children, then
     * adds the new tree last so the card is replaced as a whole.
     */
    private void createViewPopulateData(LocationCardWidgetItem locationCardWidgetItem) {
        View cardRelativeLayout = LayoutInflater.from(context)
                .inflate(R.layout.location_card_widget_view, null);
        // Without this, repeated setData calls would stack cards inside the view.
        removeAllViews();
        topLeftView = (RydeTextView) cardRelativeLayout.findViewById(R.id.topLeftView);
        messageView = (RydeTextView) cardRelativeLayout.findViewById(R.id.message);
        actionableLayout = (LinearLayout) cardRelativeLayout.findViewById(R.id.actionableLinearLayout);
        View passengerline = cardRelativeLayout.findViewById(R.id.passengerline);
        parentLayout = (RelativeLayout) cardRelativeLayout.findViewById(R.id.parentLayout);

        // A null or blank colour keeps the layout's own background. A non-blank value that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (!Utils.isNullOrWhiteSpace(locationCardWidgetItem.getBgColor()))
            parentLayout.setBackgroundColor(Color.parseColor(locationCardWidgetItem.getBgColor()));
        if (locationCardWidgetItem != null) {
            // getTitles must be non-null here, and blank text keeps the layout's default.
            if (!Utils.isNullOrWhiteSpace(locationCardWidgetItem.getTitles().getTopLeft()))
                topLeftView.setText(locationCardWidgetItem.getTitles().getTopLeft());
            if (!Utils.isNullOrWhiteSpace(locationCardWidgetItem.getMessage()))
                messageView.setText(locationCardWidgetItem.getMessage());
            // Clears any children the inflated layout already defines before the buttons are
            // added.
            actionableLayout.removeAllViews();
            if (locationCardWidgetItem.getActionableButtons() != null && locationCardWidgetItem.getActionableButtons().size() > 0) {
                // The weight sum equals the button count and each button gets weight 1 with zero
                // width. Three buttons, for example, each take a third of the row.
                actionableLayout.setWeightSum(locationCardWidgetItem.getActionableButtons().size());
                // The divider is only made visible when there is at least one button.
                passengerline.setVisibility(View.VISIBLE);
                for (int i = 0; i < locationCardWidgetItem.getActionableButtons().size(); i++) {
                    final HomePageData.PopupInfo.ActionableButton button = locationCardWidgetItem.getActionableButtons().get(i);
                    View actionableButton = LayoutInflater.from(context).inflate(R.layout.card_actionable_layout, null);

                    LinearLayout linearLayout = (LinearLayout) actionableButton.findViewById(R.id.cardActionableItem);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    linearLayout.setLayoutParams(layoutParams);

                    RydeTextView actionIcon = (RydeTextView) actionableButton.findViewById(R.id.actionIcon);
                    actionIcon.setText(button.getIcon());
                    // One text colour string colours both icon and title, so it must parse as a
                    // colour.
                    actionIcon.setTextColor(Color.parseColor(button.getTextColor()));

                    RydeTextView actionText = (RydeTextView) actionableButton.findViewById(R.id.actionText);
                    actionText.setText(button.getTitleText());
                    actionText.setTextColor(Color.parseColor(button.getTextColor()));
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Compared ignoring case, so "Refresh" also restarts the location
                            // check. getActionKlass must not be null.
                            if (button.getActionKlass().equalsIgnoreCase("refresh"))
                                ((HomeActivity) context).locationCheck.startLocationCheck();
                            else ((HomeActivity) context).handleLocationHomeWidgetDialog(null, position);
                        }
                    });
                    // Only the item view found by id is added, carrying the weight parameters set
                    // above.
                    actionableLayout.addView(linearLayout);
                }
            }
        }
        addView(cardRelativeLayout);
    }
}
