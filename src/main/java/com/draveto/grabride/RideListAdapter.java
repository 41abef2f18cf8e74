/*
 * Binds a shared list of ride records to RecyclerView rows, picking a ride card or a
 * pagination-loader row from each record's type value. onCreateViewHolder inflates the layout for
 * type 0 or 2, and onBindViewHolder fills each type-0 card from the record's user and ride leg:
 * photo, name, route, start time, rating, prices, seats, offer, distance and badges. Profile
 * photos load through the image loader with placeholder options picked by gender. A static
 * listener fades each image URI in only the first time it loads. The list is kept by reference, so
 * the caller's later changes show up on the next bind or count.
 */
package com.draveto.grabride;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.FlowLayout;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String logTag = "RideListAdapter";
    /**
     * Clicks cast this to RideListingActivity, so the adapter must be built with that activity for
     * card taps to work.
     */
    RydeBaseActivity activity;
    /**
     * Row count, row type and every bound field are read straight from this list at call time, so
     * positions must stay in step with the caller's edits.
     */
    final List<RideData> rides;
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    /**
     * The application context is used for the inflater and font lookups, so neither keeps a
     * reference to the activity.
     */
    private Context context;

    /**
     * One listener instance serves every row; its remembered URIs live in a static list shared by
     * all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions femaleOptions;
    private DisplayImageOptions blankOptions;

    public RideListAdapter(RydeBaseActivity activity, List<RideData> rides) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.rides = rides;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = Utils.getImageLoader(context);
        // Both photo option sets show white for an empty URI and cache on disk but not in memory;
        // they differ only in the placeholder drawn while the image loads.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.drawable.search_placeholder).cacheInMemory(false)
                .cacheOnDisk(true).build();
        femaleOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.drawable.search_placeholder_female).cacheInMemory(false)
                .cacheOnDisk(true).build();
        blankOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.color.white).cacheInMemory(false)
                .cacheOnDisk(true).build();
    }


    /**
     * Type 0 gets the full ViewHolder that caches the card's child views, and type 2 gets a bare
     * holder because the loader row has nothing to bind; any other type yields null, so records
     * must only use types 0 and 2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            // ride item
            case 0:
                // attachToRoot is false because RecyclerView attaches the returned view itself;
                // the parent is still passed so the layout params from the XML apply.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ride_list_item, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            // pagination loader
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_loader_layout, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty subclass is needed just to wrap
                // the loader view.
                viewHolder = new RecyclerView.ViewHolder(v) {
                };
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        RideData item = rides.get(position);
        // A null record is treated as a ride card (type 0).
        return item != null ? item.getType() : 0;
    }

    /**
     * Holders are recycled, so most views get set in one branch of a check and hidden or
     * overwritten in the other, so that a previous ride's values don't stay on the card; new
     * fields should follow the same pairing. Type 2 rows need no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final ViewHolder h = (ViewHolder) holder;
                Dump.i(logTag, "ridesList.get(position) " + rides.get(position));
                // equalsIgnoreCase tolerates any case and a null gender, which compares false and
                // gets the default placeholder; for example "FEMALE" gets the female placeholder
                // and null gets the default one.
                String gender = rides.get(position).getRideUser().getGender();
                imageLoader.displayImage(rides.get(position).getRideUser().getImageBig(),
                        h.profilePhoto, getImageOptions("female".equalsIgnoreCase(gender)), animateFirstListener);
                h.name.setText(rides.get(position).getRideUser().getName());
                h.journeyPlaceHolder.init(rides.get(position).getRideLeg().getSplittedSource(),
                        rides.get(position).getRideLeg().getSplittedDestination());
                // The time font is set on every bind, not once in the holder, so each bind
                // re-applies it.
                h.startTime.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TIME_FONT));
                h.startTime.setText(rides.get(position).getRideLeg().getStartTime().getTime());
                // Only a positive rating shows the number and star; 0 or below shows italic "Not
                // Yet Rated" and removes the star.
                if (rides.get(position).getRideUser().getRating() > 0.0) {
                    h.rating.setVisibility(View.VISIBLE);
                    h.star.setVisibility(View.VISIBLE);
                    // Appending "" turns the number into text, so a rating of 4.0 shows as "4.0".
                    h.rating.setText(rides.get(position).getRideUser().getRating() + "");
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder("Not Yet Rated ");
                    builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.rating.setText(builder);
                    h.star.setVisibility(View.GONE);
                }
                // When strike-through is set, the full total price shows crossed out next to the
                // offer price in seatPrice.
                if (rides.get(position).getRideLeg().isStrikeThrough()) {
                    h.actualSeatPrice.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder("\ue618" + rides.get(position).getRideLeg().getTotalPrice());
                    // First character is drawn with the icon font, the amount with the price font
                    builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context,
                            FontCache.ICON_FONT)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context,
                            FontCache.PRICE_FONT)), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    h.actualSeatPrice.setText(builder);
                    // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint flags; the else
                    // branch hides the view rather than clearing the flag.
                    h.actualSeatPrice.setPaintFlags(h.actualSeatPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    h.actualSeatPrice.setVisibility(View.GONE);
                }
                Dump.i(logTag, "Ride leg " + rides.get(position).getRideLeg());
                // With no seats the price is replaced by a 12dp notice; the true argument makes
                // the size density-independent.
                if (rides.get(position).getRideLeg().getAvailableSeats() == 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder("No seat available");
                    builder.setSpan(new AbsoluteSizeSpan(12, true), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.seatPrice.setText(builder);
                } else {
                    // Worked case for an offer of 250: the text is the icon character, "250" and
                    // "/seat", 9 characters long, so the price font covers indexes 1 to 5 ("250/")
                    // and the 15dp span covers 5 to 9 ("seat").
                    SpannableStringBuilder builder = new SpannableStringBuilder("\ue618" + rides.get(position).getRideLeg().getOfferPrice() + "/seat");
                    builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context,
                            FontCache.ICON_FONT)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context,
                            FontCache.PRICE_FONT)), 1, builder.length() - 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // Smaller text for the "seat" suffix
                    builder.setSpan(new AbsoluteSizeSpan(15, true), builder.length() - 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.seatPrice.setText(builder);
                }

                // This must run after the price block, since a full ride hides the struck total
                // even when the strike-through branch above made it visible.
                if (rides.get(position).getRideLeg().getAvailableSeats() == 0) {
                    h.seatAvailable.setText("Full Booked");
                    h.actualSeatPrice.setVisibility(View.GONE);
                } else if (rides.get(position).getRideLeg().getAvailableSeats() == 1) {
                    h.seatAvailable.setText("1 seat available");
                } else {
                    h.seatAvailable.setText(rides.get(position).getRideLeg().getAvailableSeats() + " seats available");
                }

                // The listener is replaced on every bind and uses the position captured at that
                // bind. Both branches open the ride's detail screen through RideListingActivity.
                h.mainLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!(rides.get(position).getRideLeg().isBookable())) {
                            ((RideListingActivity)activity).openRideDetailActivity(rides.get(position));
                        } else {
                            ((RideListingActivity)activity).openRideDetailActivity(rides.get(position));
                        }
                    }
                });

                Dump.i(logTag, "Discount Data: Value = " + rides.get(position).getRideLeg().getOfferValue() + " text: = " + rides.get(position).getRideLeg().getOfferText());
                // The offer strip is hidden only when value and text are both blank; otherwise
                // each part shows on its own, so a value of "20% off" with blank text shows the
                // strip and value but hides the text.
                if (Utils.isNullOrWhiteSpace(rides.get(position).getRideLeg().getOfferValue()) &&
                        Utils.isNullOrWhiteSpace(rides.get(position).getRideLeg().getOfferText())) {
                    h.bottomLine.setVisibility(View.GONE);
                    h.discountView.setVisibility(View.GONE);
                } else {
                    h.bottomLine.setVisibility(View.VISIBLE);
                    h.discountView.setVisibility(View.VISIBLE);

                    if (!Utils.isNullOrWhiteSpace(rides.get(position).getRideLeg().getOfferValue())) {
                        h.discountValue.setVisibility(View.VISIBLE);
                        h.discountValue.setText(rides.get(position).getRideLeg().getOfferValue());
                    } else {
                        h.discountValue.setVisibility(View.GONE);
                    }

                    if (!Utils.isNullOrWhiteSpace(rides.get(position).getRideLeg().getOfferText())) {
                        h.discountText.setVisibility(View.VISIBLE);
                        h.discountText.setText(rides.get(position).getRideLeg().getOfferText());
                    } else {
                        h.discountText.setVisibility(View.GONE);
                    }
                }


                // Blank or null distance hides the whole distance row, not just its text.
                if (!Utils.isNullOrWhiteSpace(rides.get(position).getRideLeg().getDistanceFromSource())) {
                    h.distanceLayout.setVisibility(View.VISIBLE);
                    h.distance.setText(rides.get(position).getRideLeg().getDistanceFromSource());
                } else {
                    h.distanceLayout.setVisibility(View.GONE);
                }

                // Badges are rebuilt on each bind: removeAllViews drops badges left by the ride
                // this holder showed before.
                if (rides.get(position).getRideLeg().getBadgeList() != null && rides.get(position).getRideLeg().getBadgeList().size() > 0) {
                    h.badgeLayout.setVisibility(View.VISIBLE);
                    h.badgeLayout.removeAllViews();
                    for (int i = 0; i < rides.get(position).getRideLeg().getBadgeList().size(); i++) {
                        RideLeg.Badge badgeInfo = rides.get(position).getRideLeg().getBadgeList().get(i);

                        // "odd_even" badges are shown only when the configuration allows it
                        if (!Utils.isNullOrWhiteSpace(badgeInfo.getKlass()) && badgeInfo.getKlass().equalsIgnoreCase("odd_even")) {
                            if ((StorageManager.getConfigurationSetting() == null) || !StorageManager.getConfigurationSetting().isEvenOddBadgeShown())
                                continue;
                        }

                        // A badge with a blank title adds no view at all, even if it has an icon
                        // or colors.
                        if (!Utils.isNullOrWhiteSpace(badgeInfo.getTitle())) {
                            View badgeView = inflater.inflate(R.layout.badge_list_item, h.badgeLayout, false);
                            LinearLayout badgeBgView = (LinearLayout) badgeView.findViewById(R.id.mainLayout);
                            RydeTextView iconView = (RydeTextView) badgeView.findViewById(R.id.icon);
                            RydeTextView textView = (RydeTextView) badgeView.findViewById(R.id.title);
                            textView.setText(badgeInfo.getTitle());

                            // The background color fills the badge shape and tints the icon glyph,
                            // and the title color below fills the icon's circle and tints the
                            // title, so the icon uses the inverse pair. Color.parseColor throws
                            // IllegalArgumentException on strings it can't parse, and both
                            // backgrounds must be GradientDrawables for the casts to succeed.
                            if (!Utils.isNullOrWhiteSpace(badgeInfo.getBackgroundColor())) {
                                GradientDrawable bgShape = (GradientDrawable) badgeBgView.getBackground();
                                bgShape.setColor(Color.parseColor(badgeInfo.getBackgroundColor()));
                                iconView.setTextColor(Color.parseColor(badgeInfo.getBackgroundColor()));
                            }

                            if (!Utils.isNullOrWhiteSpace(badgeInfo.getTitleColor())) {
                                textView.setTextColor(Color.parseColor(badgeInfo.getTitleColor()));
                                GradientDrawable bgShape = (GradientDrawable) iconView.getBackground();
                                bgShape.setColor(Color.parseColor(badgeInfo.getTitleColor()));
                            }
                            Dump.i(logTag, "BadgeText : " + badgeInfo.getTitle());
                            // Only a null icon hides the icon view; any other value, even an empty
                            // string, is shown.
                            if (badgeInfo.getIcon() == null) iconView.setVisibility(View.GONE);
                            else {
                                iconView.setText(badgeInfo.getIcon());
                                iconView.setVisibility(View.VISIBLE);
                            }
                            h.badgeLayout.addView(badgeView);
                        }
                    }
                } else {
                    h.badgeLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Loader rows are entries in the same list, so they count toward the total.
        return rides.size();
    }


    /**
     * Looks up every child view of a ride card once at inflate time so binding avoids repeated
     * findViewById calls. rating, star and seatAvailable are all assigned from the card layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mainLayout;
        ImageView profilePhoto;
        RydeTextView name;
        JourneyPlaceHolder journeyPlaceHolder;
        RydeTextView startTime;
        RydeTextView seatPrice;
        RydeTextView actualSeatPrice;
        RydeTextView seatAvailable;
        private RydeTextView rating;
        private RydeTextView star;
        private FlowLayout badgeLayout;
        private RydeTextView discountValue;
        private RydeTextView discountText;
        private View bottomLine;
        private RelativeLayout discountView;
        private RydeTextView distance;
        private LinearLayout distanceLayout;

        public ViewHolder(View v) {
            super(v);
            mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
            // The photo view is looked up as a CircleImageView but held as a plain ImageView,
            // which is all the image loader needs.
            profilePhoto = (CircleImageView) v.findViewById(R.id.profilePhoto);
            name = (RydeTextView) v.findViewById(R.id.name);
            journeyPlaceHolder = (JourneyPlaceHolder) v.findViewById(R.id.journeyLayout);
            startTime = (RydeTextView) v.findViewById(R.id.startTime);
            seatPrice = (RydeTextView) v.findViewById(R.id.seatPrice);
            actualSeatPrice = (RydeTextView) v.findViewById(R.id.actualSeatPrice);
            rating = (RydeTextView) v.findViewById(R.id.txtRating);
            star = (RydeTextView) v.findViewById(R.id.txtStar);
            seatAvailable = (RydeTextView) v.findViewById(R.id.txtSeatAvailable);
            badgeLayout = (FlowLayout) v.findViewById(R.id.badgeLayout);
            discountValue = (RydeTextView) v.findViewById(R.id.txtDiscountValue);
            discountText = (RydeTextView) v.findViewById(R.id.txtDiscountText);
            bottomLine = v.findViewById(R.id.bottomLine);
            discountView = (RelativeLayout) v.findViewById(R.id.discountView);
            distance = (RydeTextView) v.findViewById(R.id.txtDistance);
            distanceLayout = (LinearLayout) v.findViewById(R.id.distanceLayout);
        }

    }

    /**
     * true selects the female placeholder set; anything else gets the default one.
     */
    private DisplayImageOptions getImageOptions(boolean female) {
        return female ? femaleOptions : defaultOptions;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because completion callbacks come from the image loader; entries are only
         * added here, so it grows by one per distinct URI that has loaded.
         */
        static final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing decoded, so no fade runs and the URI is not recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completion of a URI fades in; later loads of the same URI, such
                // as when the row scrolls back into view, show at once.
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    // Fades the already-set bitmap in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }
}
