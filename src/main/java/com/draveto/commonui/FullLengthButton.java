/*
 * Builds a full-width card button by inflating a layout holding a title and an action label set in
 * the icon font. The attribute constructors read height, colours, text and sizes into fields, then
 * call init, which inflates the layout and applies those fields. buttonLayout is assigned only in
 * init, so setOnClickListener and addRippleEffect need init to have run first. The single-context
 * constructor never calls init on its own.
 */
package com.draveto.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

/**
 * A full-width button with a title and an optional action icon.
 */
public class FullLengthButton extends LinearLayout {

    private final String TAG = "FullLengthButton";
    private final Context context;
    private final LayoutInflater inflater;

    private RelativeLayout buttonLayout;
    private String titleText;
    private String actionText;

    private int height;
    private int cardBackgroundColor;
    private int textColor;
    private int titleTextSize;
    private int actionTextSize;

    /**
     * Leaves buttonLayout null and the fields at their defaults until a caller runs init.
     */
    public FullLengthButton(Context context) {
        super(context);
        isInEditMode();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FullLengthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attributes are read by index: 0 height, 1 title, 2 action text, 3 card background, 4
        // text colour, 5 title size, 6 action size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FullLengthButton);
        titleText = typedArray.getString(1);
        actionText = typedArray.getString(2);
        // The height is read as a plain integer, used as pixels, and falls back to 60dp converted
        // to pixels.
        height = typedArray.getInt(0, Utils.dpToPx(this.context, 60));
        cardBackgroundColor = typedArray.getColor(3, getResources().getColor(R.color.white));
        textColor = typedArray.getColor(4, getResources().getColor(R.color.black));
        // Sizes default to 16 and are later applied as dip. Zero or a negative value leaves the
        // size from the inflated layout.
        titleTextSize = typedArray.getInt(5, 16);
        actionTextSize = typedArray.getInt(6, 16);
        init(titleText, actionText);
    }

    public FullLengthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FullLengthButton);
        titleText = typedArray.getString(1);
        actionText = typedArray.getString(2);
        height =  typedArray.getInt(0, Utils.dpToPx(this.context, 60));
        cardBackgroundColor = typedArray.getColor(3, getResources().getColor(R.color.white));
        textColor = typedArray.getColor(4, getResources().getColor(R.color.black));
        titleTextSize = typedArray.getInt(5, 16);
        actionTextSize = typedArray.getInt(6, 16);
        init(titleText, actionText);
    }

    /**
     * Called with the title and action text. Previous children are removed so a repeated call
     * leaves a single inflated copy.
     */
    public void init(String title, String icon){
        removeAllViews();
        View view = inflater.inflate(R.layout.full_length_button, null);
        CardView cardView = (CardView)view.findViewById(R.id.buttonCardLayout);
        cardView.setCardBackgroundColor(cardBackgroundColor);
        buttonLayout = (RelativeLayout)view.findViewById(R.id.buttonLayout);
        ViewGroup.LayoutParams params = buttonLayout.getLayoutParams();
        // The inner layout's params object is changed in place, and the new height takes effect
        // when the view is laid out.
        params.height = height;
        // This local name shadows the titleText field within init.
        RydeTextView titleText = (RydeTextView)view.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setTextColor(textColor);
        titleText.setCustomTypeFace(FontCache.getTypeface(this.context,FontCache.TITLE_FONT));
        if(titleTextSize > 0)
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        RydeTextView actionText = (RydeTextView)view.findViewById(R.id.actionSkip);
        Dump.i(TAG,"icon "+icon);
        // A null action hides the label with INVISIBLE, so it keeps its space and the title does
        // not shift.
        if(icon == null)
            actionText.setVisibility(INVISIBLE);
        else
            actionText.setVisibility(VISIBLE);
        actionText.setText(icon);
        if(actionTextSize > 0)
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, actionTextSize);
        actionText.setTextColor(textColor);
        actionText.setCustomTypeFace(FontCache.getTypeface(this.context,FontCache.ICON_FONT));
        addView(view);
    }

    /**
     * Looks the title up among the current children, so it only works after init has inflated the
     * layout.
     */
    public void setTitle(String text){
        RydeTextView title = ((RydeTextView)findViewById(R.id.title));
        title.setText(text);
    }

    public void setTitle(SpannableStringBuilder spannableStringBuilder){
        RydeTextView title = ((RydeTextView)findViewById(R.id.title));
        title.setText(spannableStringBuilder);
    }

    /**
     * Replaces the inner layout's background with the given drawable resource, which is where the
     * click feedback shows.
     */
    public void addRippleEffect(int resorceId){
        buttonLayout.setBackgroundResource(resorceId);
    }

    /**
     * The listener is attached to the inner layout, not this view. It is called with this
     * FullLengthButton as the clicked view, so callers see the outer component.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(FullLengthButton.this);
            }
        });
    }
}
