/*
 * Builds a coachmark strip by inflating a layout holding a title, a skip label and a down-arrow
 * icon, then filling them from XML attributes. The two attribute constructors read the styled
 * values into fields and then call init, which replaces any children with a freshly inflated copy.
 * The single-context constructor only prepares the inflater and never calls init, so an item
 * created that way stays empty.
 */
package com.draveto.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;

/**
 * This is the custom view used to hold the title and skip action that is shown as a coachmark in the app
 */
public class CoachMarkItem extends LinearLayout {

    /**
     * Kept so init can inflate views, load fonts and resolve the background colour resource after
     * construction.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds a colour resource ID, not a colour value; init resolves it through getColor.
     */
    private int backgroundColor;
    private String skipText;
    private int textColor;
    private String titleText;
    private boolean showIcon;


    public CoachMarkItem(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CoachMarkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attributes are read by index within the styleable: 0 title, 1 skip text, 2 background
        // resource, 3 text colour, 4 whether to show the arrow icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoachMarkItem);
        backgroundColor =  typedArray.getResourceId(2, R.color.transparent);
        textColor = typedArray.getColor(3, R.color.white);
        titleText = typedArray.getString(0);
        skipText = typedArray.getString(1);
        // The icon shows unless the attribute turns it off.
        showIcon =  typedArray.getBoolean(4, true);
        init();
    }


    public CoachMarkItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoachMarkItem);
        backgroundColor =  typedArray.getResourceId(2, R.color.transparent);
        textColor = typedArray.getColor(3, R.color.white);
        titleText = typedArray.getString(0);
        skipText = typedArray.getString(1);
        showIcon =  typedArray.getBoolean(4, true);
        init();
    }
    private void init() {
        // Clearing first means a second call leaves one inflated copy instead of stacking two.
        removeAllViews();
        // Inflating with no parent means the layout root's XML layout params are ignored, and
        // addView then applies this LinearLayout's default params.
        View view = inflater.inflate(R.layout.coach_mark_item, null);
        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        RydeTextView skip = (RydeTextView)view.findViewById(R.id.actionSkip);
        RydeTextView title = (RydeTextView)view.findViewById(R.id.title);
        RydeTextView iconArrowDown = (RydeTextView)view.findViewById(R.id.iconDownArrow);
        // The skip label and the arrow both use the icon font, so their text is drawn as glyphs
        // from that font.
        skip.setCustomTypeFace(FontCache.getTypeface(this.context, FontCache.ICON_FONT));
        iconArrowDown.setCustomTypeFace(FontCache.getTypeface(this.context, FontCache.ICON_FONT));
        mainLayout.setBackgroundColor(context.getResources().getColor(backgroundColor));
        skip.setText(skipText);
        title.setText(titleText);

        // GONE removes the arrow from layout entirely instead of just hiding it, so the space it
        // took is freed.
        if(showIcon)
            iconArrowDown.setVisibility(VISIBLE);
        else
            iconArrowDown.setVisibility(GONE);
        addView(view);
    }
}
