/*
 * Builds a list of Article in one of four modes set by the constructor: search, folder, tags or
 * whole category, tested in that order in loadInBackground. The stored modes read ArticleStore
 * cursors and turn each row into an Article. Search calls the desk's solutions search and parses
 * its JSON. The loader keeps its last result and hands it back when started again. It watches
 * ARTICLES_URI from its first start until reset, so a store change triggers a reload.
 */
package com.ralrolor.mobihelp.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.model.Article;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the articles of a category, of a folder, of a set of tags, or the hits of a search in a
 * category. Stored articles are read from ArticleStore and reloaded when it changes; a search
 * asks the support desk. The result is never null.
 */
public class ArticleLoader extends AsyncTaskLoader<List<Article>> {

	private final ArticleStore store;
	/**
	 * ForceLoadContentObserver calls onContentChanged. That reloads at once while the loader is
	 * started; otherwise it flags the change for takeContentChanged on the next start.
	 */
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private String searchKey;
	private String folderId;
	private ArrayList<String> tags;
	private long categoryId;
	private List<Article> articles;
	/**
	 * Keeps the observer from being registered twice across stop and start cycles.
	 */
	private boolean observing;

	/**
	 * With search false the key is dropped, and this loads the whole category just like the
	 * category-only constructor.
	 */
	public ArticleLoader(Context context, String searchKey, boolean search, long categoryId) {
		this(context, categoryId);
		this.searchKey = search ? searchKey : null;
	}

	/**
	 * categoryId stays 0, which folder mode never reads.
	 */
	public ArticleLoader(Context context, String folderId) {
		super(context);
		store = new ArticleStore(context);
		this.folderId = folderId;
	}

	public ArticleLoader(Context context, long categoryId, ArrayList<String> tags) {
		this(context, categoryId);
		this.tags = tags;
	}

	public ArticleLoader(Context context, long categoryId) {
		super(context);
		store = new ArticleStore(context);
		this.categoryId = categoryId;
	}

	@Override
	public List<Article> loadInBackground() {
		List<Article> result = new ArrayList<Article>();
		if (searchKey != null) {
			return search();
		} else if (folderId != null) {
			addArticles(result, store.queryArticlesByFolder(folderId));
		} else if (tags != null) {
			addArticles(result, store.queryArticlesByTags(tags));
		} else {
			// the category's folders in their order, then each folder's articles
			Cursor folders = store.queryFoldersWithArticles();
			while (folders.moveToNext()) {
				// Example: for category 7 with folders A then B in cursor order, the result is A's
				// articles followed by B's; folders of other categories are skipped.
				if (folders.getLong(folders.getColumnIndex("category_id")) == categoryId) {
					addArticles(result, store.queryArticlesByFolder(folders.getString(folders.getColumnIndex("_id"))));
				}
			}
			folders.close();
		}
		return result;
	}

	private List<Article> search() {
		List<Article> result = new ArrayList<Article>();
		// Uses the same fixed query string as the service's request helper, plus the default
		// params.
		ApiRequest request = new ApiRequest("mobihelp/solutions/search?format=json&pt=android&sv=1.5.4");
		request.addDefaultParams();
		request.addParam("term", searchKey.trim());
		request.addParam("category_id", String.valueOf(categoryId));
		ApiResponse response = ApiClient.INSTANCE.fetch(request);
		// When the desk can't be reached or answers with an error, the result is an empty list,
		// not null.
		if (response.isValid() && !response.hasError()) {
			try {
				JSONArray hits = response.getJson().getJSONArray("articles");
				for (int i = 0; i < hits.length(); i++) {
					JSONObject hit = hits.getJSONObject(i);
					// A missing position gives 0 through optInt. Any other missing field throws
					// and stops the parse.
					result.add(new Article().setId(hit.getString("id")).setFolderId(hit.getString("folder_id"))
							.setTitle(hit.getString("title")).setDescription(hit.getString("description"))
							.setPosition(hit.optInt("position")));
				}
			} catch (JSONException e) {
				// Logged only; the hits parsed before the bad entry are still returned.
				Log.e("MOBIHELP", "Invalid search result", e);
			}
		}
		return result;
	}

	private static void addArticles(List<Article> result, Cursor cursor) {
		// A null cursor adds nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			result.add(new Article().setId(cursor.getString(cursor.getColumnIndex("_id")))
					.setFolderId(cursor.getString(cursor.getColumnIndex("folder_id")))
					.setTitle(cursor.getString(cursor.getColumnIndex("title")))
					.setDescription(cursor.getString(cursor.getColumnIndex("description"))));
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
	}

	@Override
	public void deliverResult(List<Article> data) {
		// Kept even while stopped, so onStartLoading can hand it over later.
		articles = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (!observing) {
			getContext().getContentResolver().registerContentObserver(ArticleStore.ARTICLES_URI, true, observer);
			observing = true;
		}
		// The cached result goes out first. A reload follows only if the store changed while
		// stopped or nothing is cached yet.
		if (articles != null) {
			deliverResult(articles);
		}
		if (takeContentChanged() || articles == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		// Dropping the cache forces a fresh load on the next start, and unregistering ends the
		// watch on ARTICLES_URI.
		articles = null;
		if (observing) {
			getContext().getContentResolver().unregisterContentObserver(observer);
			observing = false;
		}
	}
}
