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
        // The star size is passed to setTextSize(float) and so read as sp; it defaults to 14.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.LocalRatingWidget);
        textSize = attributes.getInt(
                R.styleable.LocalRatingWidget_lrw_star_size, defaultTextSize);
    }


    public LocalRatingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        isInEditMode();
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.LocalRatingWidget);
        textSize = attributes.getInt(
                R.styleable.LocalRatingWidget_lrw_star_size, defaultTextSize);
    }

    /**
     * Rebuilds starCount stars. The first `rating` stars are
     * coloured and the rest stay grey. For example, 1 gives one red star, 3 gives three orange,
     * and 4 gives four green. Zero or less leaves all stars grey, and above 5 makes all five
     * green.
     */
    public void init(int rating) {
        setOrientation(HORIZONTAL);
        removeAllViews();

        for (int i = 0; i < starCount; i++) {
            RydeTextView star = new RydeTextView(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            star.setLayoutParams(layoutParams);
            // A glyph from the icon typeface set on the next line; it renders as a star only in
            // that font.
            star.setText("\ue613");
            star.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
            star.setTextSize(textSize);
            star.setTextColor(context.getResources().getColor(R.color.star_grey));
            // Puts 2px between neighbouring stars and none on the outer edges. With starCount 1,
            // the first branch wins.
            if (i == 0) {
                star.setPadding(0, 0, 2, 0);
            } else if (i == (starCount - 1)) {
                star.setPadding(2, 0, 0, 0);
            } else {
                star.setPadding(2, 0, 2, 0);
            }

            if (rating <= redThreshold && i < rating)
                star.setTextColor(context.getResources().getColor(R.color.star_red));
            else if (rating <= orangeThreshold && i < rating)
                star.setTextColor(context.getResources().getColor(R.color.star_orange));
            else if (rating > orangeThreshold && i < rating)
                star.setTextColor(context.getResources().getColor(R.color.star_green));
            addView(star);
        }
    }

}
