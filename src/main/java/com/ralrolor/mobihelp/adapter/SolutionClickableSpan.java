/*
 * A tap starts ArticleActivity from the ConversationAdapter's context. The article id is passed
 * exactly as stored, as a string.
 */
package com.ralrolor.mobihelp.adapter;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrolor.mobihelp.activity.ArticleActivity;

/**
 * The "view solution" label that replaces a link to a known article; a tap opens that article.
 */
class SolutionClickableSpan extends ClickableSpan {

	/**
	 * Only its context is used here, to start the activity.
	 */
	final ConversationAdapter adapter;
	final String solutionId;

	SolutionClickableSpan(ConversationAdapter adapter, String solutionId) {
		this.adapter = adapter;
		this.solutionId = solutionId;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, ArticleActivity.class);
		intent.putExtra(ArticleActivity.EXTRA_ARTICLE_ID, solutionId);
		adapter.context.startActivity(intent);
	}
}
