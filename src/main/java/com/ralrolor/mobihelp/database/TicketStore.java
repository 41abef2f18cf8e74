/*
 * Stores support tickets and their notes locally and tracks which notes are unread. Server JSON
 * enters through insertTicket, updateTicket and saveNotes; local replies go through saveNote.
 * Those methods other than updateTicket post change notifications on TICKETS_URI and/or NOTES_URI.
 * Reads return either raw cursors or objects built by the static cursorToTicket and cursorToNotes,
 * which depend on the column sets used here. Unread state is written in three places: when notes
 * are saved, by markNotesRead for a whole ticket, and by refreshNotesUnread for a ticket's newest
 * note while updateTicket runs.
 */
package com.ralrolor.mobihelp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.attachment.AttachmentUtil;
import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.model.Ticket;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketStore extends DatabaseManager{

	/**
	 * Keys for change notifications only; the ticket key is posted by insertTicket and saveNote,
	 * the notes key by saveNote.
	 */
	public static final Uri TICKETS_URI = Uri.parse("sqlite://com.ralrolor.mobihelp.model/tickets");
	
	public static final Uri NOTES_URI = Uri.parse("sqlite://com.ralrolor.mobihelp.model/notes");
	
	/**
	 * The order of this array is a contract: cursorToNotes reads every field by position (0 is
	 * _id, 9 is ticket_id, 10 is attachment_file_path). Reordering or inserting a column here
	 * shifts those reads.
	 */
	public static final String[] NOTE_COLUMNS = new String[]{
		"_id",
		"note_id",
		"created_at",
		"body",
		"incoming",
		"unread",
		"pending",
		"source",
		"retry",
		"ticket_id",
		"attachment_file_path"
	};
	
	private Context appContext;
	
	public TicketStore(Context context) {
		super(context);
		appContext = context.getApplicationContext();
	}
	
	public Cursor queryVisibleTickets() {
		SQLiteDatabase database = getDatabase();
		String[] columns = {"_id", "subject", "description", "status", "updated_at", "user_id"};
		// Hides tickets with status 5 whose updated_at is older than two days ago, and keeps every
		// other ticket. The cutoff is spliced into the SQL as a literal, and the results come
		// newest-updated first.
		StringBuilder where = new StringBuilder()
			.append(" NOT(status == ").append("5").append(" AND datetime(updated_at) < datetime('")
			.append(getCutoffTime())
			.append("'))");
		String sortOrder = "updated_at DESC";
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("tickets", columns, where.toString(), null, null, null, sortOrder);
		} else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database, "tickets", columns, where
					.toString(), null, null, null, sortOrder);
		}
	}

	/**
	 * Now minus 172,800,000 ms (2 × 24 × 60 × 60 × 1000), converted to GMT and formatted as an RFC
	 * 3339 date-time. SQLite's datetime() can parse that form, which makes it comparable with
	 * updated_at.
	 */
	private static String getCutoffTime() {
		Time time = new Time();
		long twoDays = 2 * 24 * 60 * 60 * 1000l;
		long cutoff = System.currentTimeMillis() - twoDays;
		time.set(cutoff);
		time.switchTimezone("GMT");
		String cutoffDate = time.format3339(false);
		return cutoffDate;
	}

	/**
	 * Writes status 5, the same value queryVisibleTickets uses to hide tickets after two days.
	 */
	public void markTicketClosed(String ticketId) {
		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(5));
		String where = "_id = ?";
		String[] whereArgs = {ticketId};
		SQLiteDatabase database = getDatabase();
		if (!(database instanceof SQLiteDatabase)) {
			database.update("tickets", values, where, whereArgs);
		} else {
			SQLiteInstrumentation.update((SQLiteDatabase)database, "tickets", values, where, whereArgs);
		}
	}
	
	/**
	 * The projection has exactly the seven columns cursorToTicket looks up by name. The result is
	 * null when no row matches.
	 */
	public Ticket queryTicketById(String id) {
		SQLiteDatabase database = getDatabase();
		String[] columns = {"_id", "status","subject","description","created_at", "updated_at", "attachment_file_path"}; 
		String where = "_id = ? ";
		String[] whereArgs = {id};
		Cursor cursor ;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.query("tickets", columns, where, whereArgs, null, null , null);
		} else {
			cursor = SQLiteInstrumentation.query((SQLiteDatabase) database, "tickets", columns, where, whereArgs, null, null , null);
		}
		Ticket ticket = cursorToTicket(cursor);
		cursor.close();
		return ticket;
	}
	
	/**
	 * Reads only the first row. A null, closed or empty cursor gives null. Columns are found by
	 * name, so the cursor must contain all seven read here; a missing one gives index -1 and the
	 * read fails.
	 */
	public static Ticket cursorToTicket(Cursor cursor) {
		Ticket ticket = null;
		
		if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			ticket = new Ticket();
			ticket.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			ticket.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			ticket.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
			ticket.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			ticket.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
			ticket.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
			ticket.setAttachmentFilePath(cursor.getString(cursor.getColumnIndex("attachment_file_path")));
		}
		
		return ticket;
	}
	
	public Cursor queryNotesByTicket(String ticketId) {
		String where = "ticket_id=?";
		String[] whereArgs = {ticketId};
		SQLiteDatabase database = getDatabase();
		String[] columns = NOTE_COLUMNS; 
		// Sorts ascending by created_at converted to local time, so a ticket's notes come back
		// oldest first.
		String order = "datetime(created_at,\"localtime\")";
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("notes", columns, where, whereArgs, null, null, order);
		} else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database, "notes",
					columns,  where, whereArgs, null, null, order);
		}
	}
	
	/**
	 * Advances with moveToNext from the cursor's current position, so a fresh cursor yields all
	 * rows, while one already moved yields only the rest. Each flag is true only when its stored
	 * integer is exactly 1.
	 */
	public static List cursorToNotes(Cursor cursor) {
		List notes = new ArrayList();
		if(cursor != null && !cursor.isClosed()) {
   			while(cursor.moveToNext()) {
   				Note note = new Note();
   				note.setId(cursor.getString(0));
   				note.setNoteId(cursor.getString(1));
   				note.setTicketId(cursor.getString(9));
   				note.setBody(cursor.getString(3));
   				note.setCreatedAt(cursor.getString(2));
   				note.setUnread(cursor.getInt(5)==1);
   				note.setPending(cursor.getInt(6)==1);
   				note.setIncoming(cursor.getInt(4)==1);
   				note.setSource(cursor.getString(7));
   				note.setRetry(cursor.getInt(8)==1);
   				note.setAttachmentFilePath(cursor.getString(10));
   				notes.add(note);
   			}
   		}
		return notes;
	}
	
	public void markNotesRead(String ticketId) {
		SQLiteDatabase database = getDatabase();
		// The id is concatenated into the SQL with single quotes doubled. For example, a'b becomes
		// 'a''b', so the quote cannot close the literal early.
		String sql = "update notes set unread=0 where ticket_id = '" + ticketId.replace("'", "''") + "'";
		if (!(database instanceof SQLiteDatabase)) {
			database.execSQL(sql);
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)database, sql);
		}
	}
	
	public void refreshNotesUnread(String ticketId) {
		// Affects only the note with the highest _id for the ticket. It sets unread to 1 when the
		// ticket's stored status is not 4, and otherwise keeps the current value. The ticket id is
		// bound twice, once for each subquery.
		SQLiteStatement insertStatement = getDatabase().compileStatement(" UPDATE notes SET unread = ( " +
				"CASE  WHEN ( SELECT 1 FROM tickets WHERE status != 4 AND _id = ?  ) == 1  THEN  1 " +
				"ELSE unread END ) WHERE _id = ( SELECT MAX( _id ) FROM notes WHERE ticket_id = ? )") ;
		insertStatement.clearBindings();
		insertStatement.bindString(1, ticketId);
		insertStatement.bindString(2, ticketId);		
		insertStatement.execute();
	}
	
	/**
	 * Returns a one-row, one-column cursor holding the number of unread notes across all tickets.
	 */
	public Cursor queryUnreadCount() {
		SQLiteDatabase database = getDatabase();
		String[] columns = {"COUNT(1)"}; 
		String where = " unread = 1 ";
		if(!(database instanceof SQLiteDatabase)) {
			return database.query("notes", columns,where, null, null, null, null);
		}else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database, "notes",  
					columns, where, null, null, null, null);
		}
	}

	/**
	 * Gathers note_id values into a set; saveNotes uses it to skip notes it has already stored.
	 */
	public Set getNoteIds(String ticketId) {
		SQLiteDatabase database = getDatabase();
		String[] columns = {"note_id"}; 
		Cursor cursor;
		if(!(database instanceof SQLiteDatabase)) {
			cursor = database.query("notes", columns, null, null, null, null, null);
		}else {
			cursor = SQLiteInstrumentation.query((SQLiteDatabase) database, "notes",
					columns, null, null, null, null, null);
		}
		Set noteIds = new HashSet();
		while(cursor.moveToNext()){
			noteIds.add(cursor.getString(0));
		}
		cursor.close();
		return noteIds;
	}
	
	/**
	 * Groups unread notes by ticket into a map of ticket_id to count, both as strings. Tickets
	 * with no unread notes have no entry.
	 */
	public Map getUnreadCountsByTicket() {
		SQLiteDatabase database = getDatabase();
		String[] columns = {"ticket_id", "COUNT(1)"}; 
		String where = " unread = 1 ";
		Cursor cursor;
		if(!(database instanceof SQLiteDatabase)) {
			cursor = database.query("notes", columns,where, null, "ticket_id", null, null);
		}else {
			cursor = SQLiteInstrumentation.query((SQLiteDatabase) database, "notes", 
					columns, where, null, "ticket_id", null, null);
		}
		Map ticketUnreadCounts = new HashMap();
		while(cursor.moveToNext()){
			ticketUnreadCounts.put(cursor.getString(0),cursor.getString(1));
		}
		return ticketUnreadCounts;
	}
	
	public boolean updateTicket(JSONObject json) throws JSONException {
		ContentValues values = new ContentValues();
		boolean ticketUpdated = true;
		String displayId = json.getString("display_id");
		// This must run before the update below writes status 4. Once 4 is stored, the subquery in
		// refreshNotesUnread no longer matches, and the newest note would not be marked unread.
		if(json.getString("status").equalsIgnoreCase("4")) {
			refreshNotesUnread(displayId);
		}
		values.put("status", json.getString("status"));
		values.put("subject", json.getString("subject"));
		values.put("description", json.getString("description"));
		String createdAt = MobihelpUtils.formatDate( json.getString("created_at"));
		String updatedAt = MobihelpUtils.formatDate( json.getString("updated_at"));
		values.put("created_at", createdAt);
		values.put("updated_at", updatedAt);
		values.put("user_id", json.getString("requester_id"));

		// Writes only when the formatted updated_at is null or differs from the stored value. An
		// unchanged timestamp returns false without touching the row.
		if (updatedAt == null || !updatedAt.equals(queryTicketById(displayId).getUpdatedAt())) {
			try {
				SQLiteDatabase database = getDatabase();
				String[] whereArgs = {displayId};
				if(!(database instanceof SQLiteDatabase)) {
					database.update("tickets", values, "_id=?"  , whereArgs);
				}else {
					SQLiteInstrumentation.update((SQLiteDatabase) database,  "tickets", values, "_id=?"  , whereArgs);
				}

			} catch (Exception e) {
				Log.e("MOBIHELP", "Failed to update existing ticket " + displayId,e);
				ticketUpdated = false;
			}
		} else {
			ticketUpdated = false;
		}
		return ticketUpdated;
	}
	
	/**
	 * @return 0 if the ticket was inserted, -1 otherwise
	 */
	public long insertTicket(JSONObject json)throws JSONException { 
		ContentValues values = new ContentValues();
		values.put("_id", json.getString("display_id"));
		values.put("status", json.getString("status"));
		values.put("subject", json.getString("subject"));
		values.put("description", json.getString("description"));
		String createdAt = MobihelpUtils.formatDate( json.getString("created_at"));
		String updatedAt = MobihelpUtils.formatDate( json.getString("updated_at"));
		values.put("created_at", createdAt);
		values.put("updated_at", updatedAt);
		values.put("user_id", json.getString("requester_id"));
		// optString returns an empty string for a missing key, so the attachment path is stored
		// only when the key exists and is non-empty.
		if(!json.optString("EXTRA_FILE_PATH").isEmpty()) {
			values.put("attachment_file_path", json.getString("EXTRA_FILE_PATH"));
		}
		long long_id = -1;
		try {
			SQLiteDatabase database = getDatabase();
			if(!(database instanceof SQLiteDatabase)) {
				long_id = database.insert("tickets", null , values);
			}else {
				long_id = SQLiteInstrumentation.insert((SQLiteDatabase) database,  "tickets", null , values);
			}

			// Notifies observers of TICKETS_URI only on a successful insert. A -1 result or an
			// exception both return -1.
			if(long_id != -1) {
				appContext.getContentResolver().notifyChange(TICKETS_URI, null);
				return 0L;
			} else {
				Log.d("MOBIHELP","Failed to insert existing ticket");
			}
		} catch (Exception e) {
			Log.d("MOBIHELP","Failed to insert existing ticket");
		}
		return -1L;
	}
	
	/**
	 * Booleans are stored as "1"/"0", and the attachment path only when non-empty. Both branches
	 * notify observers of the ticket and note URIs.
	 */
	public long saveNote(Note note) {
		ContentValues values = new ContentValues();
		values.put("ticket_id", note.getTicketId());
		values.put("created_at", note.getCreatedAt());
		values.put("body", note.getBody());
		values.put("incoming", note.isIncoming()?"1":"0");
		values.put("pending", note.isPending()?"1":"0");
		values.put("unread", note.isUnread()?"1":"0");
		values.put("source", note.getSource());
		values.put("retry", note.isRetry()?"1":"0");
		if(note.getAttachmentFilePath() != null && !note.getAttachmentFilePath().isEmpty()) {
			values.put("attachment_file_path", note.getAttachmentFilePath());
		}
		long noteId;
		// No local id means a new row: the result is the new row id, or -1 if the insert fails.
		if(note.getId() == null || note.getId().isEmpty()) {
			SQLiteDatabase database = getDatabase();
			if(!(database instanceof SQLiteDatabase)) {
				noteId = database.insert("notes", null , values);
			}else {
				noteId = SQLiteInstrumentation.insert((SQLiteDatabase) database,  "notes", null , values);
			}
		} else {
			// An existing id must parse as a long; it becomes the numeric where clause and the
			// return value. Only this branch also writes note_id.
			noteId = Long.parseLong(note.getId());
			values.put("note_id", note.getNoteId());
			String where = "_id=" + noteId;
			SQLiteDatabase database = getDatabase();
			if (!(database instanceof SQLiteDatabase)) {
				database.update("notes", values, where , null);
			} else {
				SQLiteInstrumentation.update((SQLiteDatabase) database,
					"notes", values,
					where, null);
			}
		}
		appContext.getContentResolver().notifyChange(TICKETS_URI, null);
		appContext.getContentResolver().notifyChange(NOTES_URI, null);
		return noteId;
	}
	
	/**
	 * Inserts the server's notes for one ticket in a single transaction and returns how many
	 * passed the filter. Any exception is logged, which skips setTransactionSuccessful, so
	 * endTransaction rolls back every insert of this call.
	 */
	public int saveNotes(JSONArray notes, String ticketId) {
		int count = 0;
		Set noteIds = getNoteIds(ticketId);

		SQLiteStatement insertStatement = getDatabase()
				.compileStatement(
						"INSERT OR REPLACE INTO notes(note_id,ticket_id,created_at,body,unread,pending,incoming,source,retry,attachment_file_path) VALUES (?,?,?,?,?,?,?,?,?,?);");

		try {
			getDatabase().beginTransaction();
			for (int i = 0; i < notes.length(); i++) {
				JSONObject jsonNote = (JSONObject) notes
						.getJSONObject(i).get("note");
				// Private notes, and notes whose server id is already in the stored set, are
				// skipped.
				if (jsonNote.getString("private").equals("false")
						&& !noteIds.contains(jsonNote.getString("id"))) { // if not
																			// private and not previously saved.
					count++;
					insertStatement.clearBindings();
					boolean isIncomingNote = jsonNote.getString("incoming")
							.equalsIgnoreCase("true");
					insertStatement.bindString(1, jsonNote.getString("id")); // Note
																				// ID
																				// column
					insertStatement.bindString(2, ticketId); // Ticket column
					insertStatement
							.bindString(3, MobihelpUtils.formatDate(jsonNote
									.getString("created_at"))); // Note creation date
																// column
					insertStatement.bindString(4, jsonNote.getString("body")); // Note
																						// body
																						// column
					insertStatement.bindString(5,
							isIncomingNote ? ("0") : ("1")); // Unread column: 1 for
																// notes that are not incoming
					insertStatement.bindString(6, "0"); // Note not a pending note
					// This value is the inverse of the unread value bound just above. An incoming
					// note is stored as incoming=1, unread=0.
					insertStatement.bindString(7,
							isIncomingNote ? ("1") : ("0")); // Incoming column
					
					insertStatement.bindString(8, String.valueOf(jsonNote.getInt("source"))); // Source column
					insertStatement.bindString(9, "0"); // Default retry status column
					// Only incoming notes get an attachment, and only the first one in the array.
					// It is downloaded when its URL is recognised and the context is present;
					// otherwise the URL is dropped.
					if (isIncomingNote) {
						String attachmentUrl = null;
						JSONArray attachments = jsonNote
								.getJSONArray("attachments");
						if (attachments.length() > 0) {
							attachmentUrl = attachments.getJSONObject(0)
									.getString("attachment_url");
							if (appContext != null && AttachmentUtil
									.isAttachmentUrl(attachmentUrl)) {
								attachmentUrl = AttachmentUtil
										.downloadAttachment(appContext,
												attachmentUrl);
							} else {
								attachmentUrl = null;
							}
						}

						// When no path is bound, column 10 stays null, because the bindings were
						// cleared for this note.
						if (attachmentUrl != null) {
							insertStatement.bindString(10, attachmentUrl); // Attachment file path column
						}

					}

					insertStatement.execute();
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("MOBIHELP",e.getMessage());
		} finally {
			getDatabase().endTransaction();
		}
		return count;
	}
}
