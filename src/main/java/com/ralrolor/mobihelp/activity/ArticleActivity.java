/*
 * Displays one article read from the local ArticleStore and lets the reader vote on it. onCreate
 * looks the article up by the id extra and fills in the title and HTML body; if no article is
 * found, it shows a not-found title and hides the vote bar. A tap on either vote button sends a
 * VotingRequest through ServiceHelper and swaps the bar for a thank-you view.
 */
package com.ralrolor.mobihelp.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.VotingRequest;
import com.ralrolor.mobihelp.util.ViewUtils;

/**
 * One stored article (extra article_id), with a "was this helpful?" vote sent to the support desk.
 */
public class ArticleActivity extends AppCompatActivity implements View.OnClickListener {

	public static final String EXTRA_ARTICLE_ID = "article_id";

	private String articleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_article);
		articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
		TextView title = (TextView) findViewById(R.id.mobihelp_article_title);
		Cursor cursor = new ArticleStore(this).queryArticleById(articleId);
		// moveToFirst is false when no row matches the id.
		if (cursor.moveToFirst()) {
			title.setText(cursor.getString(cursor.getColumnIndex("title")));
			((TextView) findViewById(R.id.mobihelp_article_body))
					.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndex("description"))));
		} else {
			title.setText(R.string.mobihelp_article_not_found);
			ViewUtils.hideView(findViewById(R.id.mobihelp_vote_bar));
		}
		// Both columns are read before the cursor closes, and the views keep their own copy of the
		// text.
		cursor.close();
		findViewById(R.id.mobihelp_vote_yes).setOnClickListener(this);
		findViewById(R.id.mobihelp_vote_no).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		VotingRequest request = new VotingRequest();
		request.setArticleId(articleId);
		// Only the two vote buttons use this listener, so any view other than the yes button
		// counts as a no vote.
		request.setVote(view.getId() == R.id.mobihelp_vote_yes);
		ServiceHelper.sendRequest(this, request);
		ViewUtils.hideView(findViewById(R.id.mobihelp_vote_bar));
		ViewUtils.showView(findViewById(R.id.mobihelp_vote_thanks));
	}
}
