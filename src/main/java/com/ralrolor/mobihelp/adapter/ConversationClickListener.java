/*
 * Click handler that the conversation adapter puts on review-request messages; a click opens the
 * app store review page with the adapter's context, unless that context is null.
 */
package com.ralrolor.mobihelp.adapter;

import android.view.View;

import com.ralrolor.mobihelp.util.MobihelpUtils;

class ConversationClickListener implements View.OnClickListener {

    final ConversationAdapter conversationAdapter;

    ConversationClickListener(ConversationAdapter conversationAdapter) {
        this.conversationAdapter = conversationAdapter;
    }

    @Override
	public void onClick(View view) {
        if (conversationAdapter.context != null) {
            MobihelpUtils.openAppStoreReview(conversationAdapter.context);
        }
	}
}
