/*
 * Holds a folder row's title view so it can be reused.
 */
package com.ralrolor.mobihelp.adapter;

import android.widget.TextView;

class FolderViewHolder {
	TextView title;
}
