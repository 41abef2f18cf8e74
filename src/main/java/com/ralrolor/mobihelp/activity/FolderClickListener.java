/*
 * Forwards a tap on a folder row to the activity, which opens the folder whose adapter row id was
 * tapped; the position and view are ignored.
 */
package com.ralrolor.mobihelp.activity;

import android.view.View;
import android.widget.AdapterView;

class FolderClickListener implements AdapterView.OnItemClickListener {

	final SolutionArticleListActivity activity;

	FolderClickListener(SolutionArticleListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapView, View view, int pos, long id) {
		activity.openFolder(id);
	}

}
