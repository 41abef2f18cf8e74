/*
 * Renders profile score rows from RidePreference entries, choosing a layout by each entry's key.
 * "Rating" shows a rating widget and its number. "Reviews" shows a review count that opens
 * AllReviewActivity when the count is positive. "Experience" shows an icon glyph followed by a
 * text value. Each of these three keys inflates a fresh row on every getView call. Opening the
 * review list casts the Context to Activity, so the adapter must be built with one.
 */
package com.draveto.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.commonui.LocalRatingWidget;
import com.draveto.commonui.RydeTextView;
import com.draveto.offerride.RidePreferenceSection.RidePreference;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter {

  private Context context;
  private List<RidePreference> ridePreferences;
  private LayoutInflater inflater;
  /**
   * Read by the Reviews row's click listener at tap time, not at bind time.
   */
  String userId;

  /**
   * userId is the user whose reviews the "Reviews" row opens.
   */
  public ScoreListAdapter(Context context, List<RidePreference> ridePreferences, String userId) {
    this.context = context;
    this.ridePreferences = ridePreferences;
    this.userId = userId;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // The list must not be null, since size() is called on it directly.
    return ridePreferences.size();
  }

  @Override
  public RidePreference getItem(int position) {
    return ridePreferences.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Keys are compared case-sensitively with equals, so getKey() must not return null.
    if(getItem(position).getKey().equals("Rating")){
      // Each matching branch inflates a new row and ignores convertView, so a recycled row built
      // from a different layout is never rebound.
      convertView = inflater.inflate(R.layout.score_list_rating_item, null);
      ((RydeTextView)convertView.findViewById(R.id.itemIcon)).setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
      ((RydeTextView)convertView.findViewById(R.id.ratingLabel)).setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
      LocalRatingWidget rateView = (LocalRatingWidget)convertView.findViewById(R.id.ratingWidget);
      RydeTextView ratingValue = (RydeTextView)convertView.findViewById(R.id.ratingValue);
      ratingValue.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
      // The value drives both the widget and the text. A value of 4 shows the widget and "4"; a
      // value of 0 shows the widget with the number hidden.
      rateView.init(getItem(position).getValueInteger());
      ratingValue.setText(String.valueOf(getItem(position).getValueInteger()));
      if(getItem(position).getValueInteger()==0)
        ratingValue.setVisibility(View.GONE);
      else
        ratingValue.setVisibility(View.VISIBLE);
    } else if(getItem(position).getKey().equals("Reviews")){
      convertView = inflater.inflate(R.layout.score_list_review_item, null);
      RelativeLayout clickableLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
      ((RydeTextView)convertView.findViewById(R.id.itemIcon)).setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
      RydeTextView rightArrowIcon = ((RydeTextView)convertView.findViewById(R.id.rightArrowIcon));
      rightArrowIcon.setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
      ((RydeTextView)convertView.findViewById(R.id.reviewLabel)).setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
      RydeTextView reviewsValue = (RydeTextView)convertView.findViewById(R.id.reviewsValue);
      reviewsValue.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
      // Worked cases: 1 gives "1 Review", 3 gives "3 Reviews". Zero or a negative value gives "No
      // Reviews", hides the arrow and sets no click listener.
      if(getItem(position).getValueInteger()>0) {
        if(getItem(position).getValueInteger()==1)
          reviewsValue.setText(getItem(position).getValueInteger()+" Review");
        else
          reviewsValue.setText(getItem(position).getValueInteger()+" Reviews");
        // Only rows with a positive count become clickable. The tap opens the reviews of the
        // adapter's userId.
        clickableLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openAllReviewActivity(userId);
          }
        });
      } else {
        reviewsValue.setText("No Reviews");
        rightArrowIcon.setVisibility(View.GONE);
      }
    } else if(getItem(position).getKey().equals("Experience")){
      convertView = inflater.inflate(R.layout.score_list_experience_item, null);
      ((RydeTextView)convertView.findViewById(R.id.itemIcon)).setCustomTypeFace(FontCache.getTypeface(context, FontCache.ICON_FONT));
      ((RydeTextView)convertView.findViewById(R.id.experienceLabel)).setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));
      RydeTextView experienceValue = (RydeTextView)convertView.findViewById(R.id.experienceValue);
      // Text is a glyph, two spaces, then the value. For a 5-char value the length is 8: the icon
      // font covers index 0–1, and the text font covers 1–8, including the spaces.
      SpannableStringBuilder experienceSpanBuilder = new SpannableStringBuilder("\ue604  "+getItem(position).getValueString());
      experienceSpanBuilder.setSpan(new CustomTypefaceSpan("",FontCache.getTypeface(context, FontCache.ICON_FONT)),0,1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      experienceSpanBuilder.setSpan(new CustomTypefaceSpan("",FontCache.getTypeface(context, FontCache.TEXT_FONT)),1,experienceSpanBuilder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      experienceValue.setText(experienceSpanBuilder);
    }
    return convertView;
  }

  /**
   * Uses startActivityForResult with request code 100, so the result comes back to the host
   * Activity's onActivityResult under that code. The context must be an Activity, or the cast
   * throws.
   */
  final void openAllReviewActivity(String userId) {
    Intent intent = new Intent(context, AllReviewActivity.class);
    intent.putExtra("userId", userId);
    ((Activity)context).startActivityForResult(intent,100);
    ((Activity)context).overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
  }
}
