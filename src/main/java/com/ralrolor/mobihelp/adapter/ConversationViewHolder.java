/*
 * Holds the views of one conversation row (sender, text, status, wrappers and attachment picture)
 * so they can be reused.
 */
package com.ralrolor.mobihelp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ConversationViewHolder {
	TextView name;
	TextView message;
	TextView status;
	RelativeLayout wrapper;
	LinearLayout messageWrapper;
	ImageView attachmentImage;
}
