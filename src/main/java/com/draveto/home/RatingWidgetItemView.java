/*
 * Displays a RatingWidgetItem. The constructor inflates the layout once, and setData fills the
 * background colour, title and message from the item. A null item returns early and leaves
 * whatever the view showed before.
 */
package com.draveto.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

/**
 * Rating card of the home list: a title and a message asking to rate a finished ride. The list
 * adapter opens the card's target on a tap.
 */
public class RatingWidgetItemView extends RelativeLayout {
    private RydeTextView titleText;
    private RydeTextView messageText;
    private RelativeLayout parentLayout;
    private int position;

    public RatingWidgetItemView(Context context) {
        super(context);
        createView(context);
    }

    public void setData(RatingWidgetItem ratingWidgetItem, int position) {
        this.position = position;
        populateData(ratingWidgetItem);
    }

    private void createView(Context context) {
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.rating_widget_item, null);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
        titleText = (RydeTextView) view.findViewById(R.id.title);
        messageText = (RydeTextView) view.findViewById(R.id.message);
        addView(view);
    }

    private void populateData(RatingWidgetItem item) {
        if (item == null) {
            return;
        }
        // The colour is parsed only when it is non-blank. Color.parseColor throws
        // IllegalArgumentException on text it cannot read, such as a value that is neither
        // #RRGGBB, #AARRGGBB nor a colour name it knows.
        if (!Utils.isNullOrWhiteSpace(item.getBgColor()))
            parentLayout.setBackgroundColor(Color.parseColor(item.getBgColor()));
        if (item.getTitles() != null) {
            // top_left becomes the title and bottom_left the message; the right-hand titles are
            // not shown. Missing titles leave the text from an earlier item.
            titleText.setText(item.getTitles().getTopLeft());
            messageText.setText(item.getTitles().getBottomLeft());
        }
    }
}
