/*
 * Connects the article list screen to ArticleLoader. It builds a loader chosen from the arguments
 * bundle, then copies the loaded articles into the activity's shared list and refreshes the
 * screen. A filtered load that finds nothing restarts the loader without a filter, and a filtered
 * load with one match jumps straight to that article.
 */
package com.ralrolor.mobihelp.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralrolor.mobihelp.loader.ArticleLoader;
import com.ralrolor.mobihelp.model.Article;

import java.util.ArrayList;
import java.util.List;

class ArticleListLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Article>> {

	final SolutionArticleListActivity activity;

	ArticleListLoaderCallbacks(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public Loader<List<Article>> onCreateLoader(int id, Bundle arg1) {
		String searchKey = null;
		String folderId = null;
		ArrayList<String> tags = null;

		if (arg1 != null) {
			if (arg1.containsKey("searchKey")) {
				searchKey = arg1.getString("searchKey");
				return new ArticleLoader(activity, searchKey, true,
						activity.categoryId);
			} else if (arg1.containsKey("folderId")) {
				folderId = arg1.getString("folderId");
				return new ArticleLoader(activity, folderId);
			} else if (arg1.containsKey("tags")) {
				activity.prepareTagFilter();
				tags = arg1.getStringArrayList("tags");
				return new ArticleLoader(activity, activity.categoryId, tags);
			}
		}
		return new ArticleLoader(activity, activity.categoryId);
	}

	@Override
	public void onLoadFinished(Loader<List<Article>> loader, List<Article> data) {
		onArticlesLoaded(loader, data);
	}

	public void onArticlesLoaded(Loader<List<Article>> loader,
			List<Article> data) {

		if (!activity.isSearchExpanded) {
			activity.hideLoadingIndicator();
		}

		if (data == null) {
			// A null result is handled like an empty one, so the steps below never see null.
			data = new ArrayList<Article>();
		}

		if (data != null && data.isEmpty()) {
			if (activity.isFilteredLoad) {
				// A filtered load found nothing: fall back to the unfiltered list
				activity.isFilteredLoad = false;
				activity.supportInvalidateOptionsMenu();
				// The null bundle sends onCreateLoader to the plain category loader, and the
				// return below keeps the empty filtered result out of the list.
				activity.getSupportLoaderManager().restartLoader(111,
						null, activity.articleLoaderCallbacks);
				activity.supportInvalidateOptionsMenu();
				return;
			} else {
				activity.isArticleListEmpty = true;
			}
		} else {
			// A filtered load with a single match opens that article directly
			if (activity.isFilteredLoad && data.size() == 1 && data.get(0) != null) {
				// The article opens after finish() is called, and the id string must parse as a
				// long or Long.parseLong throws NumberFormatException.
				activity.finish();
				activity.openArticle(Long.parseLong(data.get(0).getId()));
			}
			activity.isArticleListEmpty = false;
		}

		if (activity.isFilteredLoad) {
			activity.showFilteredArticles();
		}

		// The activity's list is emptied and refilled in place; onLoaderReset clears this same
		// list object before notifying the adapter.
		activity.articles.clear();
		activity.articles.addAll(data);

		activity.refreshArticleList();
	}

	@Override
	public void onLoaderReset(Loader<List<Article>> loader) {
		// The loader's data is no longer valid, so the rows are dropped and the adapter is told at
		// once.
		activity.articles.clear();
		activity.articleAdapter.notifyDataSetChanged();
	}
}
