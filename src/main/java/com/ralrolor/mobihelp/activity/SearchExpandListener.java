/*
 * Switches the article screen between browsing and search mode as the search action item opens and
 * closes. It sets the activity's flags, swaps the result view and hides or shows the header and
 * the footer. Both callbacks return true so the item is allowed to expand or collapse.
 */
package com.ralrolor.mobihelp.activity;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.ralrolor.mobihelp.util.ViewUtils;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

	final SolutionArticleListActivity activity;

	SearchExpandListener(SolutionArticleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		activity.isSearchExpanded = false;
		// Marks that the next expand must reset the query text.
		activity.resetQueryOnExpand = true;
		activity.hideSearchResultsView();
		activity.restoreArticleList();
		ViewUtils.showView(activity.headerView);
		// The footer is shown again only if the activity does not keep it hidden, so collapsing
		// never brings back a footer hidden elsewhere.
		if (!activity.isFooterHidden()) {
			ViewUtils.showView(activity.footerView);
		}
		activity.updateEmptyView();
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {

		activity.isSearchExpanded = true;

		if (activity.resetQueryOnExpand) {
			if (MenuItemCompat.getActionView(item) instanceof SearchView) {
				activity.searchView = (SearchView) MenuItemCompat
						.getActionView(item);
				// Puts a single space in the search box without submitting it, since the second
				// argument is false.
				activity.searchView.setQuery(" ", false);
			}
		}

		activity.showSearchResultsView();
		activity.refreshArticleList();
		ViewUtils.hideView(activity.headerView);
		if (!activity.isFooterHidden()) {
			ViewUtils.hideView(activity.footerView);
		}
		activity.updateEmptyView();

		return true;
	}
}
