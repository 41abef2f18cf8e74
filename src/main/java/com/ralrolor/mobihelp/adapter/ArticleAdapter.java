/*
 * Supplies Article rows to a list view; each row shows only the article title. An
 * ArticleViewHolder kept in the view tag lets recycled rows skip findViewById, and a null list
 * reports zero rows.
 */
package com.ralrolor.mobihelp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.model.Article;

import java.util.List;

/**
 * Adapter which encapsulates the list of articles to be displayed on list views.
 * 
 *
 */
public class ArticleAdapter extends BaseAdapter{
	
	private final LayoutInflater inflater;
	private final Context context;
	private List articles;
	
	public ArticleAdapter(Context context, List articles){
		this.context = context;
		this.articles = articles;
		this.inflater = LayoutInflater.from(context);
	}
	
	public Article getArticle(int index){
		return articles != null ? (Article)articles.get(index) : null;
	}

	@Override
	public int getCount() {
		return articles != null ? articles.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return getArticle(index);
	}

	@Override
	public long getItemId(int index) {
		// Item ids are the article id strings parsed as long, so ids must be numeric; otherwise
		// Long.parseLong throws NumberFormatException.
		return Long.parseLong(((Article)articles.get(index)).getId());
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		ArticleViewHolder holder;
		View view;
		
		if(convertView == null){
			holder = new ArticleViewHolder();
			view = inflater.inflate(R.layout.mobihelp_listitem_article, parent, false);			
			holder.title = (TextView)view.findViewById(R.id.mobihelp_article_listitem_title);			
			view.setTag(holder);
		}else{
			// A recycled view already carries the holder that was tagged when it was inflated, so
			// only the title text is reset below.
			holder = (ArticleViewHolder)convertView.getTag();
			view = convertView;

		}
			
		String title = ((Article)articles.get(index)).getTitle();
		holder.title.setText(title);
		
		return view;
	}

}
