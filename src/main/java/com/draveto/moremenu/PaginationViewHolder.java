/*
 * Wraps the pagination loader row view and keeps the adapter that created it.
 */
package com.draveto.moremenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class PaginationViewHolder extends RecyclerView.ViewHolder {

	final RouteListAdapter adapter;

	PaginationViewHolder(RouteListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}

}
