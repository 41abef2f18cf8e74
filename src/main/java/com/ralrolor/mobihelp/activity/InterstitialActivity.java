/*
 * Lists the support categories that hold articles, read from ArticleStore, and keeps the list
 * current by watching ARTICLES_URI. On entry it asks the service for a forced solutions fetch, and
 * storing that result fires the observer. categoryIds and categoryNames are parallel lists filled
 * in the same order, so a tapped position maps to both. The adapter is bound to the names list
 * itself.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.FetchSolutionsRequest;
import com.ralrolor.mobihelp.util.SupportBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The support home: the categories that hold articles, refreshed from the support desk on entry.
 * A category opens its article list; the filters given to Mobihelp.showSupport go along as tags.
 */
public class InterstitialActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Index i here and index i in categoryNames describe the same category; loadCategories always
	 * fills the two together.
	 */
	private final List<Long> categoryIds = new ArrayList<Long>();
	private final List<String> categoryNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private View emptyView;

	/**
	 * Created on the main thread with the activity, so loadCategories runs on the UI thread.
	 */
	private final ContentObserver articlesObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadCategories();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_interstitial);
		emptyView = findViewById(R.id.mobihelp_empty_text);
		adapter = new ArrayAdapter<String>(this, R.layout.mobihelp_listitem_folder, R.id.mobihelp_folder_listitem_title, categoryNames);
		ListView list = (ListView) findViewById(R.id.mobihelp_category_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		getContentResolver().registerContentObserver(ArticleStore.ARTICLES_URI, true, articlesObserver);
		loadCategories();
		FetchSolutionsRequest request = new FetchSolutionsRequest();
		// Forced, so the service skips its once-a-day limit on solution fetches.
		request.setForceLoad(true);
		ServiceHelper.sendRequest(this, request);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(articlesObserver);
		super.onDestroy();
	}

	private void loadCategories() {
		categoryIds.clear();
		categoryNames.clear();
		// The cursor has one row per folder, so a category can appear on several rows. The
		// contains check keeps only its first row, in cursor order.
		Cursor cursor = new ArticleStore(this).queryFoldersWithArticles();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("category_id"));
			if (!categoryIds.contains(id)) {
				categoryIds.add(id);
				categoryNames.add(cursor.getString(cursor.getColumnIndex("category_name")));
			}
		}
		cursor.close();
		adapter.notifyDataSetChanged();
		// Shows the empty text when no category holds articles, including before the first fetch
		// has finished.
		emptyView.setVisibility(categoryIds.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SolutionArticleListActivity.class);
		intent.putExtra(SolutionArticleListActivity.EXTRA_CATEGORY_ID, categoryIds.get(position));
		intent.putExtra(SolutionArticleListActivity.EXTRA_TITLE, categoryNames.get(position));
		// The filters are read as a raw list, and each element is turned into text with
		// String.valueOf before being passed on as tags.
		ArrayList filters = (ArrayList) getIntent().getSerializableExtra(SupportBuilder.EXTRA_FILTERS);
		if (filters != null) {
			ArrayList<String> tags = new ArrayList<String>();
			for (Object filter : filters) {
				tags.add(String.valueOf(filter));
			}
			intent.putStringArrayListExtra(SolutionArticleListActivity.EXTRA_TAGS, tags);
		}
		startActivity(intent);
	}
}
