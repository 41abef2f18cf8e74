package com.draveto.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.draveto.R;
import com.draveto.common.FontCache;

/**
 * Widget showing a user's star rating.
 */
public class LocalRatingWidget extends LinearLayout {

    /**
     * The Constant tag.
     */
    private static final String tag = "LocalRatingWidget";

    /**
     * Ratings up to this value are shown in red.
     */
    private int redThreshold = 1;

    /**
     * Ratings up to this value are shown in orange; higher ones in green.
     */
    private int orangeThreshold = 3;

    /**
     * The number of stars shown.
     */
    private int starCount = 5;

    /**
     * The default text size.
     */
    private int defaultTextSize = 14;

    /**
     * The text size.
     */
    private int textSize;

    /**
     * The context.
     */
    private Context context;

    public LocalRatingWidget(Context context) {
        super(context);
        this.context = context;
        isInEditMode();
        textSize = defaultTextSize;
    }

    public LocalRatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        isInEditMode();
        // Attribute 0 is the star size, passed to setTextSize(float) and so read as sp; it
        // defaults to 14.
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LocalRatingWidget);
        textSize = localTypedArray.getInt(
                0, defaultTextSize);
    }


    public LocalRatingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        isInEditMode();
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LocalRatingWidget);
        textSize = localTypedArray.getInt(
                0, defaultTextSize);
    }

    /**
     * Rebuilds starCount stars, where the argument is the rating. The first `rating` stars are
     * coloured and the rest stay grey. For example, 1 gives one red star, 3 gives three orange,
     * and 4 gives four green. Zero or less leaves all stars grey, and above 5 makes all five
     * green.
     */
    public void init(int paramContext) {
        setOrientation(HORIZONTAL);
        removeAllViews();

        for (int i = 0; i < starCount; i++) {
            RydeTextView localTextView = new RydeTextView(context);
            LayoutParams localLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            localTextView.setLayoutParams(localLayoutParams);
            // A glyph from the icon typeface set on the next line; it renders as a star only in
            // that font.
            localTextView.setText("\ue613");
            localTextView.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
            localTextView.setTextSize(textSize);
            localTextView.setTextColor(context.getResources().getColor(R.color.star_grey));
            // Puts 2px between neighbouring stars and none on the outer edges. With starCount 1,
            // the first branch wins.
            if (i == 0) {
                localTextView.setPadding(0, 0, 2, 0);
            } else if (i == (starCount - 1)) {
                localTextView.setPadding(2, 0, 0, 0);
            } else {
                localTextView.setPadding(2, 0, 2, 0);
            }

            if (paramContext <= redThreshold && i < paramContext)
                localTextView.setTextColor(context.getResources().getColor(R.color.star_red));
            else if (paramContext <= orangeThreshold && i < paramContext)
                localTextView.setTextColor(context.getResources().getColor(R.color.star_orange));
            else if (paramContext > orangeThreshold && i < paramContext)
                localTextView.setTextColor(context.getResources().getColor(R.color.star_green));
            addView(localTextView);
        }
    }

}
