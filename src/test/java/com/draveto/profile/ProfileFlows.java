/*
 * Helpers shared by the profile tests. One writes a review row into the server store; the other
 * collects every shown text of a screen, one per line, in view-tree order.
 */
package com.draveto.profile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Store;

/** For the profile tests: a review as the stub server keeps it, and the texts a screen shows. */
final class ProfileFlows {

    /**
     * No instances; only static helpers.
     */
    private ProfileFlows() {
    }

    /** A review of a user written earlier (rows of the server's "reviews" table). */
    static JSONObject review(Store store, String authorId, String rateeId, int rating, String message) throws Exception {
        // ref_id repeats the ratee's id, kind marks the review as one of a user, and the row
        // starts with an empty comments array.
        return store.put("reviews", new JSONObject().put("author_id", authorId).put("ratee_id", rateeId).put("kind", "user")
                .put("ref_id", rateeId).put("rating", rating).put("message", message).put("created_at", "01 Dec 2026")
                .put("comments", new JSONArray()));
    }

    /** The texts of the screen, one a line, those scrolled out of view too. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    static StringBuilder texts(View view, StringBuilder into) {
        // Buttons are TextViews too, so their labels are collected. isShown drops views hidden
        // directly or by an ancestor, while views that are only scrolled off screen stay in.
        if (view instanceof TextView && view.isShown()) {
            into.append(((TextView) view).getText()).append('\n');
        }
        // The walk is depth-first with each parent before its children, so the lines follow the
        // view tree's order. The loop ends at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
