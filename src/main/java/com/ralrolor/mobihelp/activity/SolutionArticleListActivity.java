/*
 * Shows articles through ArticleLoader under loader id 111. The loader callbacks, click listeners
 * and search expand listener read and change this screen's state through its package-private
 * fields and methods. The first load uses the tag arguments when tags were passed, and otherwise
 * the folder or the whole category. A search restarts the same loader with a search key, and
 * restoreArticleList restarts it with the earlier arguments. Because every load shares id 111,
 * each restart replaces the one before it. Both list views use one adapter and one article list,
 * so only one of them is shown at a time.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.Mobihelp;
import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.ArticleAdapter;
import com.ralrolor.mobihelp.adapter.FolderAdapter;
import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.model.Article;
import com.ralrolor.mobihelp.model.Folder;
import com.ralrolor.mobihelp.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of a category (with its folders above them), of one folder (extra folder_id), or
 * those carrying the given tags (extra tags; one hit opens that article, none falls back to the
 * category). The search action looks the category up on the support desk.
 */
public class SolutionArticleListActivity extends AppCompatActivity {

	public static final String EXTRA_CATEGORY_ID = "category_id";
	public static final String EXTRA_FOLDER_ID = "folder_id";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TAGS = "tags";

	/**
	 * 0 when the extra is missing.
	 */
	long categoryId;
	/**
	 * Set from outside by the search expand listener. While it is true, query changes load search
	 * results, and the empty view uses the search wording.
	 */
	boolean isSearchExpanded;
	/**
	 * Set once a tag load is in effect, through prepareTagFilter. It hides the search action and
	 * the footer, and makes restoreArticleList reload by tags.
	 */
	boolean isFilteredLoad;
	/**
	 * Read by updateEmptyView only while search is collapsed.
	 */
	boolean isArticleListEmpty;
	boolean resetQueryOnExpand;
	/**
	 * Shared by articleAdapter and both list views; it is cleared and refilled in place.
	 */
	List<Article> articles = new ArrayList<Article>();
	ArticleAdapter articleAdapter;
	LoaderManager.LoaderCallbacks<List<Article>> articleLoaderCallbacks;
	View headerView;
	View footerView;
	SearchView searchView;

	private String folderId;
	private ArrayList<String> tags;
	private final List<Folder> folders = new ArrayList<Folder>();
	private ListView articleList;
	private ListView searchResults;
	private View loadingView;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_article_list);
		Intent intent = getIntent();
		categoryId = intent.getLongExtra(EXTRA_CATEGORY_ID, 0);
		folderId = intent.getStringExtra(EXTRA_FOLDER_ID);
		tags = intent.getStringArrayListExtra(EXTRA_TAGS);
		setTitle(intent.getStringExtra(EXTRA_TITLE));

		headerView = findViewById(R.id.mobihelp_folder_list);
		footerView = findViewById(R.id.mobihelp_contact_us);
		loadingView = findViewById(R.id.mobihelp_loading);
		emptyView = (TextView) findViewById(R.id.mobihelp_empty_text);
		articleList = (ListView) findViewById(R.id.mobihelp_article_list);
		searchResults = (ListView) findViewById(R.id.mobihelp_search_results);

		// A folder screen shows no folders, so the list stays empty and FolderAdapter has nothing
		// to draw.
		if (folderId == null) {
			loadFolders();
		}
		// The folder list view doubles as headerView, so showFilteredArticles can hide it.
		ListView folderList = (ListView) headerView;
		folderList.setAdapter(new FolderAdapter(this, folders));
		folderList.setOnItemClickListener(new FolderClickListener(this));

		articleAdapter = new ArticleAdapter(this, articles);
		ArticleClickListener articleClickListener = new ArticleClickListener(this);
		articleList.setAdapter(articleAdapter);
		articleList.setOnItemClickListener(articleClickListener);
		searchResults.setAdapter(articleAdapter);
		searchResults.setOnItemClickListener(articleClickListener);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Mobihelp.showFeedback(SolutionArticleListActivity.this);
			}
		});

		articleLoaderCallbacks = new ArticleListLoaderCallbacks(this);
		ViewUtils.showView(loadingView);
		// A non-empty tag list wins over the folder and the category.
		getSupportLoaderManager().initLoader(111, tags != null && !tags.isEmpty() ? tagArgs() : listArgs(), articleLoaderCallbacks);
	}

	private void loadFolders() {
		Cursor cursor = new ArticleStore(this).queryFoldersWithArticles();
		while (cursor.moveToNext()) {
			// Keeps only folders of this screen's category, in cursor order.
			if (cursor.getLong(cursor.getColumnIndex("category_id")) == categoryId) {
				folders.add(new Folder().setId(cursor.getString(cursor.getColumnIndex("_id")))
						.setName(cursor.getString(cursor.getColumnIndex("folder_name"))));
			}
		}
		cursor.close();
	}

	private Bundle tagArgs() {
		Bundle args = new Bundle();
		args.putStringArrayList("tags", tags);
		return args;
	}

	/**
	 * The arguments of the plain list: this screen's folder, or null for the whole category.
	 */
	private Bundle listArgs() {
		if (folderId == null) {
			return null;
		}
		Bundle args = new Bundle();
		args.putString("folderId", folderId);
		return args;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mobihelp_menu_article_list, menu);
		MenuItem searchItem = menu.findItem(R.id.mobihelp_action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				search(query);
				return true;
			}
		});
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Search is offered only when the list is not a tag-filtered one.
		menu.findItem(R.id.mobihelp_action_search).setVisible(!isFilteredLoad);
		return super.onPrepareOptionsMenu(menu);
	}

	private void search(String query) {
		// Both listeners call this on every keystroke and on submit. Until the expand listener
		// sets isSearchExpanded, queries are ignored.
		if (!isSearchExpanded) {
			return;
		}
		// An empty query clears the shared list instead of loading. With search expanded,
		// updateEmptyView then shows the no-search-results text.
		if (query.trim().isEmpty()) {
			articles.clear();
			refreshArticleList();
			return;
		}
		Bundle args = new Bundle();
		args.putString("searchKey", query);
		// Reuses id 111, so the load started by an earlier keystroke is replaced and only the
		// latest query's hits arrive.
		getSupportLoaderManager().restartLoader(111, args, articleLoaderCallbacks);
	}

	void openArticle(long id) {
		Intent intent = new Intent(this, ArticleActivity.class);
		// The long id is handed to ArticleActivity as a string.
		intent.putExtra(ArticleActivity.EXTRA_ARTICLE_ID, String.valueOf(id));
		startActivity(intent);
	}

	void openFolder(long id) {
		Intent intent = new Intent(this, SolutionArticleListActivity.class);
		// The category goes along so the folder screen's loads and searches still know it.
		intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
		intent.putExtra(EXTRA_FOLDER_ID, String.valueOf(id));
		// Folder ids are stored as strings, so the match is made on the string form. With no
		// match, the new screen gets no title extra.
		for (Folder folder : folders) {
			if (folder.getId().equals(String.valueOf(id))) {
				intent.putExtra(EXTRA_TITLE, folder.getName());
			}
		}
		startActivity(intent);
	}

	void prepareTagFilter() {
		isFilteredLoad = true;
	}

	void hideLoadingIndicator() {
		ViewUtils.hideView(loadingView);
	}

	/**
	 * Several articles match the tags: they are shown alone, without folders and footer.
	 */
	void showFilteredArticles() {
		ViewUtils.hideView(headerView);
		ViewUtils.hideView(footerView);
	}

	void refreshArticleList() {
		articleAdapter.notifyDataSetChanged();
		updateEmptyView();
	}

	void showSearchResultsView() {
		ViewUtils.hideView(articleList);
		ViewUtils.showView(searchResults);
	}

	void hideSearchResultsView() {
		ViewUtils.hideView(searchResults);
		ViewUtils.showView(articleList);
	}

	void restoreArticleList() {
		ViewUtils.showView(loadingView);
		// Reloads with the tag or folder/category arguments that were in use before the search.
		getSupportLoaderManager().restartLoader(111, isFilteredLoad ? tagArgs() : listArgs(), articleLoaderCallbacks);
	}

	boolean isFooterHidden() {
		return isFilteredLoad;
	}

	void updateEmptyView() {
		// With search open, the shared list decides: no hits shows the no-search-results text.
		// With search closed, isArticleListEmpty decides, and the text is the no-articles one.
		if (isSearchExpanded ? articles.isEmpty() : isArticleListEmpty) {
			emptyView.setText(isSearchExpanded ? R.string.mobihelp_no_search_results : R.string.mobihelp_no_articles);
			ViewUtils.showView(emptyView);
		} else {
			ViewUtils.hideView(emptyView);
		}
	}
}
