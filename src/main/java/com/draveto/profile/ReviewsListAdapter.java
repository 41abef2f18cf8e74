/*
 * Turns a list of reviews into rows for an AdapterView. Each row shows the author's name and post
 * time, the avatar, and one styled text holding the rating followed by the message. getView reuses
 * rows through a ViewHolder stored as the view tag, then rebinds every field for the current
 * position. Tapping the avatar sends an analytics event and starts ProfileActivity for that author
 * with a slide transition, so the Context given must be an Activity.
 */
package com.draveto.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.RydeTextView;
import com.draveto.profile.ReviewListSection.Review;

import java.util.List;

import org.json.JSONObject;

public class ReviewsListAdapter extends BaseAdapter {

  private final Context context;
  private final LayoutInflater inflater;
  private List<Review> reviews;
  /**
   * Keeps the list by reference. A null list is accepted and gives zero rows through getCount.
   */
  public ReviewsListAdapter(Context context, List<Review> reviews){
    this.context = context;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.reviews = reviews;
  }

  @Override
  public int getCount() {
    return reviews!=null?reviews.size():0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if(convertView==null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.review_list_item, null);
      holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.reviewItemLayout);
      holder.profilePhoto = (CircleImageView)convertView.findViewById(R.id.profilePhoto);
      holder.name = (RydeTextView)convertView.findViewById(R.id.name);
      holder.reviewText = (RydeTextView)convertView.findViewById(R.id.reviewText);
      holder.line = convertView.findViewById(R.id.line);
      holder.parentLayout = (LinearLayout)convertView.findViewById(R.id.parentLayout);
      // Storing the holder as the tag lets a recycled row skip the findViewById lookups in the
      // else branch.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final Review review = reviews.get(position);
    // The divider is hidden only on the last row. Both branches set visibility because a recycled
    // row keeps whatever state its earlier position left.
    if(position==reviews.size()-1)
      holder.line.setVisibility(View.GONE);
    else
      holder.line.setVisibility(View.VISIBLE);

    // Produces text of the form "name, postOn". With name "A" and postOn "X", the text is "A, X".
    StringBuilder textHolder = new StringBuilder(review.getUser().getName()).append(", ").append(review.getPostOn());
    holder.name.setText(textHolder);
    Utils.getImageLoader(context).displayImage(review.getUser().getImage(), holder.profilePhoto, Utils.getImageOptions());
    // A new listener is set on every bind and replaces the one from the row's earlier position, so
    // a tap always opens the author of the review now shown.
    holder.profilePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openProfileActivity(review.getUser().getId());
      }
    });
    // Worked example with rating 4: rated is "RATED 4 " (8 chars), and the builder holds it plus a
    // glyph and a space (10 chars). The emphasis font covers 0–8, the icon font covers 8–10, and
    // dark grey covers 0–10.
    String rated = "RATED "+review.getRating()+" ";
    SpannableStringBuilder ratedSpanBuilder = new SpannableStringBuilder(rated+"\ue613 ");
    ratedSpanBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.EMPHASIS_FONT)),0,rated.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    ratedSpanBuilder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.ICON_FONT)),rated.length(),ratedSpanBuilder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    ratedSpanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_grey_color)), 0, ratedSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    ratedSpanBuilder.setSpan(new RelativeSizeSpan(1.0f), 0, ratedSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    // Marks where the message starts, at 10 in the example above. The spans set so far are
    // EXCLUSIVE_INCLUSIVE, so appending the message stretches them over it too. The two spans set
    // next then put the text font and light grey on just the message range.
    int reviewIndex = ratedSpanBuilder.length();
    ratedSpanBuilder.append(review.getMessage());
    ratedSpanBuilder.setSpan(new CustomTypefaceSpan("",FontCache.getTypeface(context, FontCache.TEXT_FONT)),reviewIndex,ratedSpanBuilder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    ratedSpanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.light_grey_color)), reviewIndex, ratedSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    holder.reviewText.setText(ratedSpanBuilder);
    // Clears whatever children parentLayout holds, so a recycled row starts with it empty.
    holder.parentLayout.removeAllViews();
    return convertView;
  }

  private class ViewHolder {
    RelativeLayout itemLayout;
    CircleImageView profilePhoto;
    RydeTextView name;
    RydeTextView reviewText;
    View line;
    LinearLayout parentLayout;
  }

  /**
   * Starts the activity first, then casts context to Activity for the transition. A non-Activity
   * context therefore throws ClassCastException after startActivity has already been called. The
   * author id is sent under the "userId" extra.
   */
  final void openProfileActivity(String userId) {
    // Tracking...
    Analytics.sendEvent(context, new JSONObject(), 0, "user_profile_view_other_users_tap");

    Intent intent = new Intent(context, ProfileActivity.class);
    intent.putExtra("userId",userId);
    context.startActivity(intent);
    ((Activity)context).overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
  }
}
