/*
 * Keeps a queue of outgoing messages in the retry_messages table. saveMessage appends an entry
 * stamped with the current time and a fixed message version, queryAllRetryMessages returns entries
 * oldest first, and deleteMessage removes an entry by its _id. The write methods turn the SQLite
 * results into a 0 or -1 status.
 */
package com.ralrolor.mobihelp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class RetryMessageStore extends DatabaseManager {

	public static final Uri CONTENT_URI = Uri
			.parse("sqlite://com.ralrolor.mobihelp.model/retry_messages");

	public RetryMessageStore(Context context) {
		super(context);
	}

	public Cursor queryAllRetryMessages() {
		SQLiteDatabase database = getDatabase();
		String[] columns = { "_id", "message", "message_name", "created_at",
				"message_version" };
		// Sorts on the millisecond timestamp written by saveMessage, so entries come back in
		// insertion-time order.
		final String SELECT = "created_at ASC";
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("retry_messages", columns, null, null, null,
					null, SELECT);
		} else {
			return SQLiteInstrumentation.query(
					(SQLiteDatabase) database, "retry_messages", columns, null,
					null, null, null, SELECT);
		}
	}

	/**
	 * @return 0 if insert was successful, -1 otherwise
	 */
	public int saveMessage(String message, String messageName) {
		ContentValues values = new ContentValues();
		values.put("message", message);
		values.put("message_name", messageName);
		// Stored as epoch milliseconds, a number, so the ascending sort in queryAllRetryMessages
		// is numeric.
		values.put("created_at", System.currentTimeMillis());
		values.put("message_version", "1.5.4");
		SQLiteDatabase database = getDatabase();
		long long_id;
		if (!(database instanceof SQLiteDatabase)) {
			long_id = database.insert("retry_messages", null, values);
		} else {
			long_id = SQLiteInstrumentation.insert(
					(SQLiteDatabase) database, "retry_messages", null, values);
		}
		// insert returns -1 on failure and the new row id otherwise; any row id maps to 0.
		return long_id == -1 ? -1 : 0;
	}

	/**
	 * @return 0 if delete was successful, -1 otherwise
	 */
	public int deleteMessage(int id) {
		String where = " _id = ? ";
		String[] args = new String[] { String.valueOf(id) };
		SQLiteDatabase database = getDatabase();
		int rows_deleted;
		if (!(database instanceof SQLiteDatabase)) {
			rows_deleted = database.delete("retry_messages", where, args);
		} else {
			rows_deleted = SQLiteInstrumentation.delete(
					(SQLiteDatabase) database, "retry_messages", where, args);
		}
		// Any non-negative count maps to 0. That includes zero, when no row had the given id.
		return rows_deleted >= 0 ? 0 : -1;
	}
}
