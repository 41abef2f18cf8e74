/*
 * Builds the chat-bubble rows of a ticket conversation from a list of Note objects. Each bind
 * first resets the row, because recycled views keep the styling of their last note. It then styles
 * the row as a centered review request that opens the review page, a right-aligned user bubble
 * with an optional image from the shared ImageCache, or a left-aligned agent bubble whose solution
 * links become in-app spans.
 */
package com.ralrolor.mobihelp.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.image.AttachmentUtil;
import com.ralrolor.mobihelp.util.image.ImageCache;
import com.ralrolor.mobihelp.model.Note;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter which encapsulates the list of conversations to be displayed on list
 * views.
 *
 *
 */
public class ConversationAdapter extends BaseAdapter {

	final Context context;
	/**
	 * One shared listener serves every review-request row and reads this adapter's context when
	 * clicked.
	 */
	View.OnClickListener clickListener = new ConversationClickListener(this);

	// leading numeric article id of a solution URL
	private static final Pattern idPattern = Pattern.compile("^\\d{1,20}");

	private final LayoutInflater inflater;

	private final List conversations;

	/**
	 * Holds ids of known solution articles as Long values; agent links whose id is not in this set
	 * stay ordinary web links.
	 */
	private final Set solutionIds;

	/**
	 * Width in pixels, used both to load attachment images and to widen the bubble that holds one.
	 */
	private final int imageWidth;

	private final ImageCache imageCache;

	public ConversationAdapter(Context context, List conversions, ImageCache imageCache, Set solutIds) {
		this.context = context;
		this.conversations = conversions;
		this.solutionIds = solutIds;
		this.inflater = LayoutInflater.from(context);
		this.imageCache = imageCache;
		this.imageWidth = AttachmentUtil.getImageWidth(context);
	}

	/**
	 * Lets Linkify mark web URLs, then replaces each solution-article URL whose leading numeric id
	 * is in solutionIds with the view-solution label carrying a SolutionClickableSpan. For
	 * example, a link ending in articles/42-reset-password with 42 in the set becomes the label,
	 * clickable with id "42".
	 */
	private void linkifySolutions(TextView textView, String text) {
		String viewSolutions = context.getString(R.string.mobihelp_label_view_solution);
		textView.setText(text, TextView.BufferType.SPANNABLE);

		// addLinks returns false when it finds no URL, which leaves the plain text set above.
		if (Linkify.addLinks(textView, Linkify.WEB_URLS)) {
			SpannableStringBuilder spannable = new SpannableStringBuilder(
					textView.getText());

			// The spans are collected into an array first, so replacing text inside the loop does
			// not disturb the iteration.
			for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(),
					URLSpan.class)) {
				String url = urlSpan.getURL();
				// A null or empty id set skips the rewrite, so every link stays a plain URLSpan.
				if (url.contains("/support/solutions/articles/")
						&& solutionIds != null && solutionIds.size() > 0) {
					int start = spannable.getSpanStart(urlSpan);
					int end = spannable.getSpanEnd(urlSpan);
					int flags = spannable.getSpanFlags(urlSpan);

					Uri uri = Uri.parse(url);
					Matcher m = idPattern.matcher(uri.getLastPathSegment());
					if (m.find()) {
						String possibleSolutionId = m.group();
						if (solutionIds.contains(Long
								.parseLong(possibleSolutionId))) {
							spannable.removeSpan(urlSpan);
							// The URL span is removed first so only the solution span sits on the
							// label. With start 10 and a 13-character label, the new span covers
							// 10 to 23 and keeps the old flags.
							spannable.replace(start, end, viewSolutions);
							spannable.setSpan(
									createSolutionSpan(possibleSolutionId),
									start, start + viewSolutions.length(), flags);
						}
					}
				}

			}
			textView.setText(spannable);
		}
	}

	private ClickableSpan createSolutionSpan(String solutionId) {
		return new SolutionClickableSpan(this, solutionId);
	}

	/**
	 * A missing timestamp, or one of five characters or fewer, yields an empty string and is not
	 * passed to formatDate.
	 */
	private String formatCreatedAt(int index) {
		String createdAt = ((Note) conversations.get(index)).getCreatedAt();

		if (createdAt == null || createdAt.length() <= 5) {
			return "";
		}
		return MobihelpUtils.formatDate(context, createdAt);
	}

	public Note getConversation(int index) {
		return conversations != null ? (Note) conversations
				.get(index) : null;
	}

	@Override
	public int getCount() {
		return conversations != null ? conversations.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return getConversation(index);
	}

	@Override
	public long getItemId(int index) {
		// the position doubles as the item id
		return index;
	}

	/**
	 * Returning false for every position makes rows non-selectable in the list.
	 */
	@Override
	public boolean isEnabled(int index) {
		return false;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ConversationViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ConversationViewHolder();
			view = inflater.inflate(R.layout.mobihelp_listitem_conversation, parent, false);
			holder.name = (TextView) view.findViewById(R.id.mobihelp_conversion_listitem_name);
			holder.message = (TextView) view.findViewById(R.id.mobihelp_conversion_listitem_message);
			holder.wrapper = (RelativeLayout) view.findViewById(R.id.mobihelp_conversion_listitem_wrapper);
			holder.messageWrapper = (LinearLayout) view.findViewById(R.id.mobihelp_conversion_listitem_message_wrapper);
			holder.status = (TextView) view.findViewById(R.id.mobihelp_conversion_listitem_status_text);
			holder.attachmentImage = (ImageView) view.findViewById(R.id.mobihelp_conversation_listitem_attachment_image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ConversationViewHolder) view.getTag();
		}

		Note msgObj = (Note) conversations.get(index);
		boolean isUnread = msgObj.isUnread();
        boolean isIncoming = msgObj.isIncoming();
		String msg = msgObj.getBody();
		String mobihelpSource = msgObj.getSource();
        // The params are edited in place, and width, min width and image visibility are reset on
        // each bind, because a recycled row may keep the wider attachment layout.
        final RelativeLayout.LayoutParams messageWrapperParams = (RelativeLayout.LayoutParams)holder.messageWrapper.getLayoutParams();

		holder.status.setTextColor(context.getResources().getColor(R.color.mobihelp_conversation_review_request_text));
        messageWrapperParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        holder.messageWrapper.setLayoutParams(messageWrapperParams);
        holder.message.setMinWidth(MobihelpUtils.dpToPx(context, 80));
        holder.attachmentImage.setVisibility(View.GONE);

		// source "11" marks an app store review request
		if (mobihelpSource.equals("11")) {
			// Only review-request rows get this listener; the else branch clears it so a recycled
			// row stops opening the review page.
			holder.message.setOnClickListener(clickListener);
			holder.message.setText(R.string.mobihelp_label_request_review);
			holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobihelp_ic_playstore, 0, 0, 0);
			holder.message.setGravity(Gravity.CENTER);
			holder.message.setTextColor(context.getResources().getColor(R.color.mobihelp_conversation_review_request_text));
			holder.messageWrapper.setBackgroundResource(R.drawable.mobihelp_chat_bubble_review_bg);
			holder.wrapper.setGravity(Gravity.CENTER);
			holder.name.setVisibility(View.GONE);
			holder.status.setText(formatCreatedAt(index));
			holder.status.setGravity(Gravity.RIGHT);

		} else {
			holder.message.setOnClickListener(null);
			holder.message.setText(msg);
            holder.message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Pending notes show a pending label instead of a time.
            if(msgObj.isPending()){
                holder.status.setText(R.string.mobihelp_message_pending);
            }else{
                holder.status.setText(formatCreatedAt(index));
            }

			// Incoming notes (the user's own) are drawn as right-aligned user bubbles without a name.
			if (isIncoming) {
                holder.name.setVisibility(View.GONE);
                holder.message.setTextColor(context.getResources().getColor(R.color.mobihelp_conversation_user_text));
                holder.message.setGravity(Gravity.CENTER_VERTICAL);
                holder.status.setGravity(Gravity.RIGHT);
                holder.wrapper.setGravity(Gravity.RIGHT);
                holder.messageWrapper.setGravity(Gravity.RIGHT);
                holder.messageWrapper.setBackgroundResource(R.drawable.mobihelp_chat_bubble_user);

                String attachmentPath = msgObj.getAttachmentFilePath();
                // The image is shown only if the attachment file still exists; otherwise the reset
                // text-only layout stays.
                if(attachmentPath != null && new File(attachmentPath).exists()) {
                    holder.attachmentImage.setVisibility(View.VISIBLE);
                    AttachmentUtil.loadImage(context, imageCache, holder.attachmentImage, attachmentPath, imageWidth);
                    // With an image, the bubble is fixed to imageWidth and the 80 dp text minimum
                    // drops to 1 so the text forces no extra width.
                    messageWrapperParams.width = imageWidth;
                    holder.message.setMinWidth(1);
                    holder.messageWrapper.setLayoutParams(messageWrapperParams);
                }

			} else {
				// Agent text passes through linkifySolutions, which sets the text again with
				// links; user notes keep the plain text.
				linkifySolutions(holder.message, msg);
                holder.messageWrapper.setBackgroundResource(R.drawable.mobihelp_chat_bubble_agent);
                holder.message.setTextColor(context.getResources().getColor(R.color.mobihelp_conversation_agent_text));
                holder.message.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
                holder.wrapper.setGravity(Gravity.LEFT);
                holder.status.setGravity(Gravity.LEFT);
                holder.name.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

}
