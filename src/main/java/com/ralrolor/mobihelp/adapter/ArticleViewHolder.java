/*
 * Holds an article row's title view so it can be reused.
 */
package com.ralrolor.mobihelp.adapter;

import android.widget.TextView;

class ArticleViewHolder {
	TextView title;
}
