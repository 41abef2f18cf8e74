/*
 * Fills the screen area with one empty, error or no-connection state, made of an icon, a title, an
 * optional subtitle and an action button. The constructors call init(), which inflates
 * negative_scenario, binds the views to fields, sets their fonts and registers this object as the
 * button's click handler. Each set* method then switches the shown state by writing an icon_*
 * string into the icon view, a title, the subtitle's visibility and text, and, in most cases, the
 * button. A tap on the button reaches onClick, which forwards it to the TryAgainClickListener if
 * one has been set; taps made before a listener is set are ignored.
 */
package com.draveto.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

/**
 * View shown for empty, error and no-connection states.
 */
public class NegativeScenarioView extends LinearLayout implements
        View.OnClickListener {

    /**
     * The Constant tag.
     */
    private static final String tag = "NegativeScenarioView";

    /**
     * The tv title.
     */
    private RydeTextView title;

    /**
     * The tv sub title.
     */
    private RydeTextView subTitle;

    /**
     * The watermark image.
     */
    private ImageView waterMark;

    /**
     * The layout inflater.
     */
    private final LayoutInflater inflater;

    /**
     * The context.
     */
    private final Context context;

    /**
     * The try again click listener.
     */
    private TryAgainClickListener tryAgainClickListener;

    /**
     * The try again text view.
     */
    private RydeTextView tryAgainButton;
    /**
     * Shows the state's icon; each set* method fills it from an icon_* string resource.
     */
    private RydeTextView iconText;

    /**
     * Instantiates a new negative scenario view.
     *
     * @param context the context
     */

    public NegativeScenarioView(Context context) {
        super(context);

        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Lets the framework call this ViewGroup's own onDraw, which a LinearLayout without a
        // background skips by default.
        setWillNotDraw(false);
        init();
    }

    /**
     * Instantiates a new negative scenario view.
     *
     * @param context the context
     * @param attrs   the attrs
     */

    public NegativeScenarioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setWillNotDraw(false);
        init();
    }

    /**
     * Inflates the layout and binds its views.
     */
    public void init() {
        // Clears an earlier inflation so that calling init() again replaces the layout rather than
        // adding a second copy.
        removeAllViews();
        final View view = inflater.inflate(R.layout.negative_scenario, null);
        this.title = (RydeTextView) view.findViewById(R.id.negativeScenarioTitle);
        this.title.setCustomTypeFace(FontCache.getTypeface(context, FontCache.EMPHASIS_FONT));
        this.subTitle = (RydeTextView) view.findViewById(R.id.negativeScenarioSubTitle);
        this.subTitle.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
        this.iconText = (RydeTextView) view.findViewById(R.id.negativeTextIcon);

        this.tryAgainButton = (RydeTextView) view.findViewById(R.id.try_again_btn);
        tryAgainButton.setCustomTypeFace(FontCache.getTypeface(context, FontCache.EMPHASIS_FONT));
        // This object handles the button's clicks and passes them on in onClick.
        tryAgainButton.setOnClickListener(this);
        // Explicit MATCH_PARENT params stand in for the root layout params that are lost by
        // inflating with a null parent.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    /**
     * Each set* method touches only the views it names; a state with a subtitle shows it again.
     * A button label not set here keeps its previous text.
     */
    public void setNoInternetView() {
        iconText.setText(getResources().getString(R.string.icon_empty_nointernet_failed));
        title.setText(R.string.no_internet_found);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(R.string.no_internet_found_subtitle);
        tryAgainButton.setVisibility(VISIBLE);
        // The label is a literal here, while setNoSearchedRideFound takes its label from a string
        // resource.
        tryAgainButton.setText("RETRY");
    }

    public void setSomeThingWentWrong() {
        iconText.setText(getResources().getString(R.string.icon_empty_nointernet_failed));
        subTitle.setVisibility(GONE);
        title.setText(R.string.some_went_wrong);
        tryAgainButton.setVisibility(VISIBLE);
        tryAgainButton.setText("RETRY");
    }

    public void setNoSearchedRideFound() {
        iconText.setText(getResources().getString(R.string.icon_empty_nosearch_result));
        title.setText(R.string.no_result_found);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(R.string.no_ride_found_label);
        tryAgainButton.setVisibility(VISIBLE);
        tryAgainButton.setText(context.getString(R.string.offer_ride_label));
    }

    /**
     * Leaves the button label as the previous state set it, so the text shown depends on which
     * state came before.
     */
    public void setNoResultFoundView() {
        iconText.setText(getResources().getString(R.string.icon_empty_nosearch_result));
        title.setText(R.string.no_result_found);
        subTitle.setVisibility(GONE);
        tryAgainButton.setVisibility(VISIBLE);
    }

    public void setCustomErrorView(final String titleText) {
        iconText.setText(getResources().getString(R.string.icon_no_result_found));
        // A null or blank title, as judged by Utils.isNullOrWhiteSpace, falls back to
        // no_result_found, so "   " shows the same title as setNoResultFoundView.
        if (!Utils.isNullOrWhiteSpace(titleText)) {
            title.setText(titleText);
        } else {
            title.setText(R.string.no_result_found);
        }
        subTitle.setVisibility(GONE);
        tryAgainButton.setVisibility(VISIBLE);
    }

    public void setNoRequestSent() {
        iconText.setText(getResources().getString(R.string.icon_empty_norequest_sent));
        title.setText(R.string.no_request_sent);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(R.string.no_request_sent_subtitle);
        tryAgainButton.setVisibility(GONE);
    }

    public void setNoRequestReceived() {
        iconText.setText(getResources().getString(R.string.icon_empty_norequest_received));
        title.setText(R.string.no_request_received);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(R.string.no_request_received_subtitle);
        tryAgainButton.setVisibility(GONE);
    }

    /**
     * Sets the button label but leaves its visibility unchanged, so the button shows only if init
     * or an earlier state left it visible.
     */
    public void setNoBookings() {
        iconText.setText(getResources().getString(R.string.icon_empty_nobooking));
        title.setText(R.string.no_bookings);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(R.string.no_bookings_subtitle);
        tryAgainButton.setText("START SEARCHING");
    }

    /**
     * Like setNoBookings, this changes the label but not the visibility; after setNoRequestSent,
     * for example, the button stays GONE.
     */
    public void setNoRideOffered() {
        iconText.setText(getResources().getString(R.string.icon_driver));
        title.setText(R.string.no_ride_offered);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(R.string.no_ride_offered_subtitle);
        tryAgainButton.setText("OFFER A RYDE");
    }

    /**
     * Shows caller-supplied title and message texts; hiding the button means no retry is offered
     * for this state.
     */
    public void setError(final String errorTitle, final String errorMessage) {
        iconText.setText(getResources().getString(R.string.icon_notifications));
        title.setText(errorTitle);
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(errorMessage);
        if (waterMark != null) {
            waterMark.setVisibility(GONE);
        }
        tryAgainButton.setVisibility(GONE);
    }

    public void hideWaterMarks() {
    }

    /* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(final View v) {
        // Both ids forward to the same listener, and the tryAgain branch also logs the tap; other
        // ids are ignored.
        switch (v.getId()) {
            case R.id.tryAgain:
                Dump.i(tag, "try again clicked");
                if (tryAgainClickListener != null) {
                    tryAgainClickListener.tryAgainClicked();
                }
                break;
            case R.id.try_again_btn:
                if (tryAgainClickListener != null) {
                    tryAgainClickListener.tryAgainClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setTryAgainClickListener(
            final TryAgainClickListener tryAgainClickListener) {
        this.tryAgainClickListener = tryAgainClickListener;
    }

    public interface TryAgainClickListener {
        void tryAgainClicked();
    }

}
