/*
 * Supplies Folder rows to a list view, showing each folder's name. Views are recycled through a
 * FolderViewHolder stored in the view tag, and a null folder list reports zero rows.
 */
package com.ralrolor.mobihelp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.model.Folder;

import java.util.List;

/**
 * Adapter which encapsulates the list of folders to be displayed on list views.
 * 
 *
 */
public class FolderAdapter extends BaseAdapter{
	
	private final LayoutInflater inflater;
	private Context context;
	private List folders;
	
	public FolderAdapter(Context context, List folders){
		this.context = context;
		this.folders = folders;
		this.inflater = LayoutInflater.from(context);
	}
	
	public Folder getFolder(int index){
		return folders != null ? (Folder)folders.get(index) : null;
	}

	@Override
	public int getCount() {
		return folders != null ? folders.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return getFolder(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids come from parsing the folder id string as a long; a non-numeric id makes
		// Long.parseLong throw NumberFormatException.
		return Long.parseLong(((Folder)folders.get(index)).getId());
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		FolderViewHolder holder;
		View view;
		
		if(convertView == null){
			holder = new FolderViewHolder();
			view = inflater.inflate(R.layout.mobihelp_listitem_folder, parent, false);			
			holder.title = (TextView)view.findViewById(R.id.mobihelp_folder_listitem_title);			
			view.setTag(holder);
		}else{
			// On reuse, the tag set when the row was first inflated already holds the title view,
			// so only the text changes.
			holder = (FolderViewHolder)convertView.getTag();
			view = convertView;
		}
			
		String label = ((Folder)folders.get(index)).getName();
		holder.title.setText(label);
		
		return view;
	}

}
