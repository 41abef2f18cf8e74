/*
 * Shows a list of reviews. Each row has the author's photo, a "name, post date" line, a styled
 * rating-and-message line, and one child view per comment nested under the review. Row views are
 * reused through a ViewHolder kept as the view's tag, but the comment views are rebuilt on every
 * bind. Reply and edit taps go to an optional ReviewActionListener, and photo taps open
 * ProfileActivity. A static helper builds a small JSON object with a word count for a reply
 * message.
 */
package com.draveto.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllReviewListAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Held by reference. getCount reports 0 for null, but getView reads it directly without a null
	 * check.
	 */
	private List<ReviewListSection.Review> reviews;
	/**
	 * May be null: every click handler checks it first, so taps do nothing until
	 * setReviewActionListener is called.
	 */
	ReviewActionListener reviewActionListener;
	private final String logTag = "AllReviewListAdapter";

	/**
	 * The id passed to onReplyClicked and onEditCommentClicked is always the parent review's id,
	 * even when the tap came from a comment row.
	 */
	public interface ReviewActionListener
	{
		void onReplyClicked(String reviewId);
		void onEditReviewClicked(ReviewListSection.Review review);
		void onEditCommentClicked(String reviewId, ReviewListSection.Review comment);
	}

	public AllReviewListAdapter(Context context, List<ReviewListSection.Review> reviews) {
		this.context = context;
		// Fetched once and reused for both the row layout and every comment layout.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.reviews = reviews;
	}

	public void setReviewActionListener(ReviewActionListener reviewActionListener)
	{
		this.reviewActionListener = reviewActionListener;
	}

	@Override
	public int getCount() {
		return reviews != null ? reviews.size() : 0;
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
		// A new row is inflated only when no recycled view is offered. Its children are looked up
		// once and cached in the holder, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.all_review_list_item, null);
			holder.reviewItemLayout = (RelativeLayout) convertView.findViewById(R.id.reviewItemLayout);
			holder.profilePhoto = (CircleImageView) convertView.findViewById(R.id.profilePhoto);
			holder.name = (RydeTextView) convertView.findViewById(R.id.name);
			holder.reviewText = (RydeTextView) convertView.findViewById(R.id.reviewText);
			holder.line = convertView.findViewById(R.id.line);
			holder.replyParentLayout = (LinearLayout) convertView.findViewById(R.id.replyParentLayout);
			holder.replyBtn = (RydeTextView) convertView.findViewById(R.id.replyBtn);
			holder.editBtn = (RydeTextView) convertView.findViewById(R.id.editBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReviewListSection.Review review;
		review = reviews.get(position);
		
		// The top-level reply button shows only when replying is allowed and the review has no
		// comments yet. Once comments exist, the reply action moves to the last comment's row in
		// the loop below.
		if (review.isCanReply() && review.getCommentsList().size() <1) {
			holder.replyBtn.setVisibility(View.VISIBLE);

			holder.replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reviewActionListener != null)
						reviewActionListener.onReplyClicked(review.getId());
				}
			});

		} else {
			// Hidden explicitly because a recycled row may still be VISIBLE from the review it
			// showed before.
			holder.replyBtn.setVisibility(View.GONE);
		}

		if (review.isEditable()) {
			holder.editBtn.setVisibility(View.VISIBLE);
			holder.editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reviewActionListener != null)
						reviewActionListener.onEditReviewClicked(review);
				}
			});
		} else {
			holder.editBtn.setVisibility(View.GONE);
		}


		holder.name.setText(review.getUser().getName());

		// Replaces the plain name set just above with "name, postOn". For example, name "A" and
		// postOn "today" give "A, today".
		StringBuilder userDescBuilder = new StringBuilder(review.getUser().getName()).append(", ").append(review.getPostOn());
		holder.name.setText(userDescBuilder);

		Utils.getImageLoader(context).displayImage(review.getUser().getImage(),
				holder.profilePhoto, Utils.getImageOptions());

		// The listener is replaced on every bind, so a recycled row opens the profile of the
		// review it now shows.
		holder.profilePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openProfileActivity(review.getUser().getId());
			}
		});

		// The text is "RATED <rating> " in the emphasis font, then an icon-font glyph and a space,
		// all in dark grey. For rating 4 the prefix has 8 chars, so the icon span covers 8 to 10
		// and the message starts at 10. The earlier spans end at the current length and are
		// end-inclusive, so they stretch over the appended message. The message then gets its own
		// font and colour spans.
		String ratedText = "RATED " + review.getRating() + " ";
		// Rated <Rate> as Unicode character as Icon
		SpannableStringBuilder spannable = new SpannableStringBuilder(ratedText + "\ue613 ");
		spannable.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.EMPHASIS_FONT)), 0, ratedText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.ICON_FONT)), ratedText.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_grey_color)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(new RelativeSizeSpan(1f), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		int reviewTextStartPosition = spannable.length();

		spannable.append(review.getMessage());
		spannable.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.TEXT_FONT)), reviewTextStartPosition, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.light_grey_color)), reviewTextStartPosition, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.reviewText.setText(spannable);

		// The container is emptied on each bind, so a reused row never keeps the previous review's
		// comments.
		holder.replyParentLayout.removeAllViews();
		
		if (review.getCommentsList() != null) {
			for (int i = 0; i < review.getCommentsList().size(); i++) {

				final ReviewListSection.Review comment = review.getCommentsList().get(i);
				Dump.i(logTag, "Comment: - " + comment.toString());

				View replyView = inflater.inflate(R.layout.review_list_item_reply, null);

				final RydeTextView name = ((RydeTextView)replyView.findViewById(R.id.name));
				final RydeTextView reviewText = ((RydeTextView)replyView.findViewById(R.id.reviewText));
				LinearLayout actionLayout = ((LinearLayout)replyView.findViewById(R.id.actionLayout));


				reviewText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.TEXT_FONT));


				View lineView = replyView
						.findViewById(R.id.line);
				if (i == (review.getCommentsList().size() - 1)) {
					lineView.setVisibility(View.GONE);

				} else {
					lineView.setVisibility(View.VISIBLE);
					ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lineView
							.getLayoutParams();
					marginParams.leftMargin = 10;
					marginParams.rightMargin = 0;
					lineView.setLayoutParams(marginParams);
				}

				lineView.setVisibility(View.GONE);

				CircleImageView profilePhoto = (CircleImageView) replyView.findViewById(R.id.profilePhoto);
				Utils.getImageLoader(context).displayImage(comment.getUser().getImage(), profilePhoto, Utils.getImageOptions());

				// Captures this comment, so each reply photo opens its own author's profile.
				profilePhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openProfileActivity(comment.getUser().getId());
					}
				});

				StringBuilder replyBtnText = new StringBuilder(comment.getUser().getName()).append(", ").append(comment.getPostOn());
				name.setText(replyBtnText);

				reviewText.setText(comment.getMessage());

				actionLayout.setVisibility(View.VISIBLE);


				RydeTextView editBtn = (RydeTextView) actionLayout.findViewById(R.id.editBtn);
				RydeTextView replyBtn = (RydeTextView) actionLayout.findViewById(R.id.replyBtn);
				// Uses the comment's own editable flag. The callback passes the parent review id
				// together with the comment.
				if (comment.isEditable()) {
					editBtn.setVisibility(View.VISIBLE);
					editBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (reviewActionListener != null) {
								Dump.i(logTag, "Comment: - " + comment.toString());
								reviewActionListener.onEditCommentClicked(review.getId(), comment);
							}
						}
					});
				} else {
					editBtn.setVisibility(View.GONE);
				}

				// Only the last comment gets a reply button, and only if the review allows
				// replies. With comments [c1, c2] it appears under c2, and the top-level button
				// stays hidden.
				if ((i == (review.getCommentsList().size() - 1)) && review.isCanReply()){
					replyBtn.setVisibility(View.VISIBLE);
					replyBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (reviewActionListener !=null)
								reviewActionListener.onReplyClicked(review.getId());
						}
					});
				} else {
					replyBtn.setVisibility(View.GONE);
				}

				holder.replyParentLayout.addView(replyView);
			}
		}
		return convertView;
	}


	/**
	 * Per-row cache of looked-up child views, stored as the row view's tag.
	 */
	private class ViewHolder {
		RelativeLayout reviewItemLayout;
		CircleImageView profilePhoto;
		RydeTextView name, editBtn;
		RydeTextView reviewText, replyBtn;
		View line;
		LinearLayout replyParentLayout;
	}


	/**
	 * Requires the adapter's Context to be an Activity, because of the cast used for the
	 * slide-in/fade-out transition.
	 */
	final void openProfileActivity(String userId) {
		Intent i = new Intent(context, ProfileActivity.class);
		i.putExtra("userId", userId);

		context.startActivity(i);
		((Activity) context).overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);
	}

    /**
     * "action" is always "review_created". "word_count" is added only when
     * Utils.isNullOrWhiteSpace returns false: the trimmed message is split on whitespace runs, so
     * "  nice ride  " gives 2. A JSONException is printed and the partly filled object is still
     * returned.
     */
    public static JSONObject getReplyCreated(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "review_created");
            if (!Utils.isNullOrWhiteSpace(message) && message.length() > 0)
                jsonObject.put("word_count",message.trim().split("\\s+").length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
