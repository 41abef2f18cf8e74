/*
 * Forwards a tap on an article row to the activity, passing the row id reported by the adapter so
 * openArticle shows that article; the tapped position and view are not used.
 */
package com.ralrolor.mobihelp.activity;

import android.view.View;
import android.widget.AdapterView;

class ArticleClickListener implements AdapterView.OnItemClickListener {

	final SolutionArticleListActivity activity;

	ArticleClickListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adaptView, View view, int pos,
			long id) {
		activity.openArticle(id);
	}

}
