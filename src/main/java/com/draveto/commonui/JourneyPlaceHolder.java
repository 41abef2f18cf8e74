/*
 * Shows a journey as a source row and a destination row, each with a title, an optional subtitle,
 * a date-time, an icon circle and a change link, joined by a connecting line. The constructors
 * that take an AttributeSet read text sizes and colours from the JourneyPlaceHolder styleable and
 * then call the private init(). That init() inflates journey_place_holder, binds each child view
 * into a field and styles the views with those values. Callers then fill the rows with one of the
 * public init overloads, and both do nothing unless the source and destination locations are both
 * non-null. The larger overload also sets the date-times, shows or hides the change links and
 * sends their clicks to a ChangeLocationListener.
 */
package com.draveto.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

public class JourneyPlaceHolder extends LinearLayout {


    private final LayoutInflater inflater;
    private final Context context;
    private RydeTextView destinationTitle;
    private RydeTextView sourceTitle;
    private RydeTextView destinationSubTitle;
    private RydeTextView sourceSubTitle;
    private RydeTextView destinationIconCircle;
    private RydeTextView destinationDateTime;
    private RydeTextView sourceDateTime;
    private RydeTextView sourceIconCircle;
    private RydeTextView line;
    private RydeTextView sourceChange;
    private RydeTextView destinationChange;
    /**
     * Style values filled once by the two constructors that take an AttributeSet; with the
     * one-argument constructor they keep Java's zero defaults.
     */
    private int titleTextSize;
    private int subTitleTextSize;
    private int dateTimeTextSize;
    private int titleColor;
    private int subTitleColor;
    private int dateTimeColor;

    /**
     * Only gets the inflater; it reads no attributes and does not call init(), so this constructor
     * inflates and binds no child views.
     */
    public JourneyPlaceHolder(final Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public JourneyPlaceHolder(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attributes are read by position in the styleable: 0 to 2 are the title, subtitle and
        // date-time text sizes as plain ints (defaults 15, 12 and 16), and 3 to 5 are their
        // colours (black for the title, grab_light_grey for the other two).
        final TypedArray typedArrayJourneyPlaceHolder = context.obtainStyledAttributes(attrs, R.styleable.JourneyPlaceHolder);
        titleTextSize = typedArrayJourneyPlaceHolder.getInt(0, 15);
        titleColor = typedArrayJourneyPlaceHolder.getColor(3, getResources().getColor(R.color.black));
        subTitleTextSize = typedArrayJourneyPlaceHolder.getInt(1, 12);
        subTitleColor = typedArrayJourneyPlaceHolder.getColor(4, getResources().getColor(R.color.grab_light_grey));
        dateTimeTextSize = typedArrayJourneyPlaceHolder.getInt(2, 16);
        dateTimeColor = typedArrayJourneyPlaceHolder.getColor(5, getResources().getColor(R.color.grab_light_grey));
        Dump.i("Journery" , ":SubtitleColor" + subTitleColor);
        // init() must run after the style fields are set, because it copies them onto the newly
        // inflated views.
        init();
    }

    public JourneyPlaceHolder(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reads the same attributes as the two-argument constructor; defStyle goes only to
        // LinearLayout, not to obtainStyledAttributes.
        final TypedArray typedArrayJourneyPlaceHolder = context.obtainStyledAttributes(attrs, R.styleable.JourneyPlaceHolder);
        titleTextSize = typedArrayJourneyPlaceHolder.getInt(0, 15);
        titleColor = typedArrayJourneyPlaceHolder.getColor(3, getResources().getColor(R.color.black));
        subTitleTextSize = typedArrayJourneyPlaceHolder.getInt(1, 12);
        subTitleColor = typedArrayJourneyPlaceHolder.getColor(4, getResources().getColor(R.color.grab_light_grey));
        dateTimeTextSize = typedArrayJourneyPlaceHolder.getInt(2, 16);
        dateTimeColor = typedArrayJourneyPlaceHolder.getColor(5, getResources().getColor(R.color.grab_light_grey));
        Dump.i("Journery" , ":SubtitleColor" + subTitleColor);
        init();
    }


    private void init() {
        // Clears any earlier copy so that a repeated call does not stack two inflated layouts.
        removeAllViews();
        // Inflating with a null parent drops the layout_ attributes on the layout's root, so
        // addView later gives it this LinearLayout's default layout params.
        final View view = inflater.inflate(R.layout.journey_place_holder, null);
        destinationTitle = (RydeTextView) view.findViewById(R.id.destination_Title);
        sourceTitle = (RydeTextView) view.findViewById(R.id.source_Title);
        destinationSubTitle = (RydeTextView) view.findViewById(R.id.destination_Sub_Title);
        sourceSubTitle = (RydeTextView) view.findViewById(R.id.source_Sub_Title);
        destinationDateTime = (RydeTextView) view.findViewById(R.id.destination_Date_Time);
        sourceDateTime = (RydeTextView) view.findViewById(R.id.source_Date_Time);
        destinationChange = (RydeTextView) view.findViewById(R.id.destinationChange);
        sourceChange = (RydeTextView) view.findViewById(R.id.sourceChange);
        sourceIconCircle = (RydeTextView) view.findViewById(R.id.icon_circle_source);
        destinationIconCircle = (RydeTextView) view.findViewById(R.id.icon_circle_destination);
        line = (RydeTextView) view.findViewById(R.id.line);
        // The connecting line and both icon circles take the subtitle colour.
        line.setBackgroundColor(subTitleColor);
        destinationTitle.setTextColor(titleColor);
        sourceTitle.setTextColor(titleColor);
        destinationSubTitle.setTextColor(subTitleColor);
        sourceSubTitle.setTextColor(subTitleColor);
        // Sizes are in dp, so a value of 15 gives 15 dp text that, unlike sp, ignores the user's
        // font scale setting.
        sourceTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        destinationTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        destinationSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTitleTextSize);
        sourceSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTitleTextSize);
        sourceTitle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
        destinationTitle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
        destinationSubTitle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
        sourceSubTitle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
        sourceDateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateTimeTextSize);
        destinationDateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateTimeTextSize);
        sourceIconCircle.setTextColor(subTitleColor);
        // The icon circles use ICON_FONT, while the four title and subtitle views use TEXT_FONT.
        sourceIconCircle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
        destinationIconCircle.setTextColor(subTitleColor);
        destinationIconCircle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
        view.invalidate();
        addView(view);
    }

    /**
     * Changes only the two titles; subtitles keep FontCache.TEXT_FONT. Needs init() to have bound the
     * views.
     */
    public void setCustomTypeFace(final Typeface typeface) {
        sourceTitle.setCustomTypeFace(typeface);
        destinationTitle.setCustomTypeFace(typeface);
        invalidate();
    }

    /**
     * Fills only the titles and subtitles; date-times and change links keep whatever the layout or
     * an earlier call left. If either location is null, the call changes nothing.
     */
    public void init(final RideLeg.SourceDestinationLocation sourceLoc, final RideLeg.SourceDestinationLocation destLoc) {


        if (sourceLoc != null && destLoc != null) {
            sourceTitle.setText(sourceLoc.getTitle());
            // A blank subtitle is hidden with GONE so it takes no space, and the title gets 3
            // pixels of bottom padding instead; setPadding also sets the title's other three
            // paddings to zero.
            if (Utils.isNullOrWhiteSpace(sourceLoc.getSubTitle())) {
                sourceSubTitle.setVisibility(GONE);
                sourceTitle.setPadding(0, 0, 0, 3);
            } else {
                sourceSubTitle.setVisibility(VISIBLE);
                sourceSubTitle.setText(sourceLoc.getSubTitle());
            }
            destinationTitle.setText(destLoc.getTitle());

            if (Utils.isNullOrWhiteSpace(destLoc.getSubTitle())) {
                destinationSubTitle.setVisibility(GONE);
                destinationTitle.setPadding(0, 0, 0, 3);
            } else {
                destinationSubTitle.setVisibility(VISIBLE);
                destinationSubTitle.setText(destLoc.getSubTitle());
            }
        }
    }

    /**
     * Uses the same title and subtitle logic as the two-argument init, then shows both date-times
     * and sets up the change links. sourceTime and destTime are dereferenced whenever both
     * locations are non-null, so they must be non-null then.
     */
    public void init(final RideLeg.SourceDestinationLocation sourceLoc, final RideLeg.SourceDestinationLocation destLoc, final RideLeg.RideTime sourceTime, final RideLeg.RideTime destTime, final boolean isChangeRequired, final ChangeLocationListener listener) {


        if (sourceLoc != null && destLoc != null) {
            sourceTitle.setText(sourceLoc.getTitle());
            if (Utils.isNullOrWhiteSpace(sourceLoc.getSubTitle())) {
                sourceSubTitle.setVisibility(GONE);
                sourceTitle.setPadding(0, 0, 0, 3);
            } else {
                sourceSubTitle.setVisibility(VISIBLE);
                sourceSubTitle.setText(sourceLoc.getSubTitle());
            }
            destinationTitle.setText(destLoc.getTitle());

            if (Utils.isNullOrWhiteSpace(destLoc.getSubTitle())) {
                destinationSubTitle.setVisibility(GONE);
                destinationTitle.setPadding(0, 0, 0, 3);
            } else {
                destinationSubTitle.setVisibility(VISIBLE);
                destinationSubTitle.setText(destLoc.getSubTitle());
            }
            sourceDateTime.setText(sourceTime.getDateTime());
            destinationDateTime.setText(destTime.getDateTime());
            // One flag shows or hides both links together; false uses GONE, so the rows close up.
            if (isChangeRequired) {
                sourceChange.setVisibility(VISIBLE);
                destinationChange.setVisibility(VISIBLE);
            } else {
                sourceChange.setVisibility(GONE);
                destinationChange.setVisibility(GONE);
            }
            // Both date-times are made visible here even if their text is empty.
            sourceDateTime.setVisibility(VISIBLE);
            destinationDateTime.setVisibility(VISIBLE);

            // Handlers are installed whether or not the links are shown. The listener is captured
            // now and only called when a link is tapped, and a GONE link receives no taps.
            sourceChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.changeSourceLocationClicked();
                }
            });
            destinationChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.changeDestinationLocationClicked();
                }
            });
        }
    }

    /**
     * Callback for the two change links, one method for each row.
     */
    public interface ChangeLocationListener {
        void changeSourceLocationClicked();

        void changeDestinationLocationClicked();
    }

}
