/*
 * Creates, opens, upgrades and empties the app's SQLite database of tickets, notes, categories,
 * folders, articles, tags and queued retry messages. Each statement goes through
 * SQLiteInstrumentation when the connection is a SQLiteDatabase instance and through the
 * connection's own method otherwise. An upgrade runs the stepwise migrate and then onCreate, whose
 * IF NOT EXISTS statements add any table the steps did not make. Writable connections get foreign
 * key checks when opened, and this sets the order in which rows must be deleted.
 */
package com.ralrolor.mobihelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class DatabaseHelper extends SQLiteOpenHelper {

	final DatabaseManager manager;
	/**
	 * SQLiteOpenHelper opens or creates the database under this file name in the app's private
	 * storage.
	 */
	static final String DB_NAME = "MobiHelp.db";
	/**
	 * This number is compared with the stored schema version: a lower stored version makes
	 * onUpgrade run with both numbers, and migrate has steps for versions 1 through 4 to reach 5.
	 */
	private static final int DB_VERSION = 5;

	/**
	 * Only code in this package can build the helper, and DatabaseManager passes itself and the
	 * application context. SQLiteOpenHelper does not open the file until a connection is first
	 * requested.
	 */
	DatabaseHelper(DatabaseManager manager,Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.manager =  manager;
	}
	
	/**
	 * Empties all seven tables in one transaction: either every row goes, or, if a delete throws,
	 * endTransaction rolls back and none do. Child tables are emptied before the tables they
	 * reference, such as notes before tickets and articles before folders before categories. This
	 * order matters because onOpen switches foreign key checks on.
	 */
	final void deleteAllRows(SQLiteDatabase database){	
		database.beginTransaction();
		try {
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("notes", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"notes", null, null);
			}
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("tickets", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"tickets", null, null);
			}
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("tags", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"tags", null, null);
			}
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("articles", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"articles", null, null);
			}
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("folders", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"folders", null, null);
			}
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("categories", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"categories", null, null);
			}
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("retry_messages", null, null);
			} else {
				SQLiteInstrumentation.delete((SQLiteDatabase)     database, 		"retry_messages", null, null);
			}
			// Without this mark, endTransaction in the finally block would roll back every delete
			// above.
			database.setTransactionSuccessful();
		}finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Applies one step for each version from oldVersion up to newVersion minus one, and each case
	 * is named by the version being left. Example: stored version 3 and target 5 run case 3, which
	 * adds attachment_file_path to tickets, then case 4, which recreates retry_messages and
	 * rebuilds folders. A version with no matching case only logs.
	 */
	private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion; i < newVersion; i++) {
			Log.i("MOBIHELP", "Migrating DB from version " + i + " to version " + newVersion);
			switch (i) {
				case 1:
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE notes ADD COLUMN attachment_file_path TEXT");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db,    "ALTER TABLE notes ADD COLUMN attachment_file_path TEXT");
					}
					break;
					
				case 2:
					if (!(db instanceof SQLiteDatabase)) {
						// Dropping articles first lets the statements below recreate it with
						// folder_id referencing folders; any stored articles are lost.
						db.execSQL("DROP TABLE IF EXISTS articles");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS articles");
					}
					if (!(db instanceof SQLiteDatabase)) {
						// IF NOT EXISTS leaves categories and folders untouched if they already
						// exist.
						db.execSQL("CREATE TABLE IF NOT EXISTS categories(_id INTEGER PRIMARY KEY,category_name TEXT not null,position INTEGER not null)");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE IF NOT EXISTS categories(_id INTEGER PRIMARY KEY,category_name TEXT not null,position INTEGER not null)");
					}
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("CREATE TABLE IF NOT EXISTS folders(_id INTEGER PRIMARY KEY,folder_name TEXT not null,position INTEGER not null,category_id INTEGER not null REFERENCES categories)");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE IF NOT EXISTS folders(_id INTEGER PRIMARY KEY,folder_name TEXT not null,position INTEGER not null,category_id INTEGER not null REFERENCES categories)");
					}
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("CREATE TABLE IF NOT EXISTS articles(_id INTEGER PRIMARY KEY,folder_id INTEGER not null REFERENCES folders,title TEXT not null,description TEXT not null,position INTEGER not null)");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE IF NOT EXISTS articles(_id INTEGER PRIMARY KEY,folder_id INTEGER not null REFERENCES folders,title TEXT not null,description TEXT not null,position INTEGER not null)");
					}
					break;
					
				case 3:
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE tickets ADD COLUMN attachment_file_path TEXT");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase) db,    "ALTER TABLE tickets ADD COLUMN attachment_file_path TEXT");
					}
					break;
					
				case 4:
					if (!(db instanceof SQLiteDatabase)) {
						// Any queued retry messages are discarded when the table is rebuilt with
						// this column set.
						db.execSQL("DROP TABLE IF EXISTS retry_messages");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "DROP TABLE IF EXISTS retry_messages");
					}
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("CREATE TABLE IF NOT EXISTS retry_messages(_id INTEGER PRIMARY KEY,message BLOB not null,message_name TEXT not null,created_at INTEGER not null,message_version TEXT not null)");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS retry_messages(_id INTEGER PRIMARY KEY,message BLOB not null,message_name TEXT not null,created_at INTEGER not null,message_version TEXT not null)");
					}
			
					// Rebuild the folders table by copying its rows through a temporary table
					final String tempFoldersTable = "folders_temp";
					// Renaming frees the name folders so a new table can be created under it,
					// while the old rows stay readable in folders_temp.
					final String renameQuery = "ALTER TABLE folders RENAME TO " + tempFoldersTable;
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(renameQuery);
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, renameQuery);
					}
			
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("CREATE TABLE IF NOT EXISTS folders(_id INTEGER PRIMARY KEY,folder_name TEXT not null,position INTEGER not null,category_id INTEGER not null REFERENCES categories)");
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS folders(_id INTEGER PRIMARY KEY,folder_name TEXT not null,position INTEGER not null,category_id INTEGER not null REFERENCES categories)");
					}
			
					// Only _id, folder_name, position and category_id are copied, so row ids
					// survive and any other column of the old table is not carried over.
					final String copyQuery = buildFolderCopyQuery(tempFoldersTable);
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(copyQuery);
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, copyQuery);
					}
			
					// Removes the renamed copy once its rows are in the new folders table; IF
					// EXISTS stops this statement from failing if the copy is already gone.
					final String dropQuery = "DROP TABLE IF EXISTS " + tempFoldersTable;
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(dropQuery);
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, dropQuery);
					}
			
					break;
			}
			Log.i("MOBIHELP", "Db migrated from " + i + " to "+ newVersion);
		}
	}
	
	
	/**
	 * Builds "INSERT INTO folders(_id,folder_name,position,category_id) SELECT" of the same four
	 * columns from the given table. The table name is appended without quotes, so it must be a
	 * plain table name.
	 */
	private String buildFolderCopyQuery(String tempFoldersTable) {
		StringBuilder builder = new StringBuilder();
		builder
				.append("INSERT INTO ")
				.append("folders")
				.append("(")
				.append("_id")
				.append(",")
				.append("folder_name")
				.append(",")
				.append("position")
				.append(",")
				.append("category_id")
				.append(") SELECT ")
				.append("_id")
				.append(",")
				.append("folder_name")
				.append(",")
				.append("position")
				.append(",")
				.append("category_id")
				.append(" FROM ").append(tempFoldersTable)
				.append(";");
		return builder.toString();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS tickets(_id INTEGER PRIMARY KEY,user_id INTEGER not null,status TEXT not null,created_at DATE not null,updated_at DATE not null,subject TEXT not null,description TEXT not null,attachment_file_path TEXT)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS tickets(_id INTEGER PRIMARY KEY,user_id INTEGER not null,status TEXT not null,created_at DATE not null,updated_at DATE not null,subject TEXT not null,description TEXT not null,attachment_file_path TEXT)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			// While onOpen has foreign keys switched on, deleting a ticket also deletes its notes
			// through ON DELETE CASCADE.
			db.execSQL("CREATE TABLE IF NOT EXISTS notes(_id INTEGER PRIMARY KEY,note_id INTEGER,ticket_id INTEGER REFERENCES tickets ON DELETE CASCADE,created_at DATE not null,body TEXT not null,unread INTEGER not null,pending INTEGER not null,incoming INTEGER not null,source INTEGER not null,retry INTEGER not null,attachment_file_path TEXT)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS notes(_id INTEGER PRIMARY KEY,note_id INTEGER,ticket_id INTEGER REFERENCES tickets ON DELETE CASCADE,created_at DATE not null,body TEXT not null,unread INTEGER not null,pending INTEGER not null,incoming INTEGER not null,source INTEGER not null,retry INTEGER not null,attachment_file_path TEXT)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS categories(_id INTEGER PRIMARY KEY,category_name TEXT not null,position INTEGER not null)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS categories(_id INTEGER PRIMARY KEY,category_name TEXT not null,position INTEGER not null)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS folders(_id INTEGER PRIMARY KEY,folder_name TEXT not null,position INTEGER not null,category_id INTEGER not null REFERENCES categories)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS folders(_id INTEGER PRIMARY KEY,folder_name TEXT not null,position INTEGER not null,category_id INTEGER not null REFERENCES categories)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS articles(_id INTEGER PRIMARY KEY,folder_id INTEGER not null REFERENCES folders,title TEXT not null,description TEXT not null,position INTEGER not null)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS articles(_id INTEGER PRIMARY KEY,folder_id INTEGER not null REFERENCES folders,title TEXT not null,description TEXT not null,position INTEGER not null)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE IF NOT EXISTS retry_messages(_id INTEGER PRIMARY KEY,message BLOB not null,message_name TEXT not null,created_at INTEGER not null,message_version TEXT not null)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS retry_messages(_id INTEGER PRIMARY KEY,message BLOB not null,message_name TEXT not null,created_at INTEGER not null,message_version TEXT not null)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			// tags has no foreign key, so deleting rows from other tables leaves tag rows in
			// place; the index below serves lookups by item_id and item_type.
			db.execSQL("CREATE TABLE IF NOT EXISTS tags(_id INTEGER PRIMARY KEY,item_id INTEGER not null,item_type INTEGER not null,tag_name TEXT not null)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE TABLE IF NOT EXISTS tags(_id INTEGER PRIMARY KEY,item_id INTEGER not null,item_type INTEGER not null,tag_name TEXT not null)");
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("CREATE INDEX IF NOT EXISTS index_tags_by_type ON tags(item_id,item_type)");
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase)    db, "CREATE INDEX IF NOT EXISTS index_tags_by_type ON tags(item_id,item_type)");
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("PRAGMA foreign_keys=ON;");
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "PRAGMA foreign_keys=ON;");
			}
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		migrate(db, oldVersion, newVersion);
		onCreate(db);
	}
}
