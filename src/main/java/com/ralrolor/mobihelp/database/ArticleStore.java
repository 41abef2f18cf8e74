/*
 * Keeps a local SQLite cache of help content (articles, folders, categories and the tags attached
 * to them) and answers the screens' lookups against it. The save methods write with INSERT OR
 * REPLACE inside a transaction, and the query methods hand back open cursors that the caller must
 * close. Tag searches build a lowercase IN clause through buildTagWhereClause. Every database call
 * goes through the instrumentation helper when the handle is an SQLiteDatabase. None of the save
 * methods posts a change notification, so callers call notifyArticlesChanged once their writes are
 * done.
 */
package com.ralrolor.mobihelp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.ralrolor.mobihelp.model.Article;
import com.ralrolor.mobihelp.model.Category;
import com.ralrolor.mobihelp.model.Folder;
import com.ralrolor.mobihelp.model.ItemType;
import com.ralrolor.mobihelp.model.Tag;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ArticleStore extends DatabaseManager {

	/**
	 * Key for change notifications. notifyArticlesChanged posts on it, so observers registered on
	 * this URI can requery.
	 */
	public static final Uri ARTICLES_URI = Uri
			.parse("sqlite://com.ralrolor.mobihelp.model/articles");

	public static final Uri FOLDERS_URI = Uri
			.parse("sqlite://com.ralrolor.mobihelp.model/folders");

	/**
	 * Application context taken from the constructor argument; it is used only to reach the
	 * content resolver for notifications.
	 */
	private Context appContext;

	public ArticleStore(Context context) {
		super(context);
		appContext = context.getApplicationContext();
	}

	/**
	 * Projection shared by the folder, full and single-article queries. Position is not part of
	 * it, so callers get rows sorted by position but cannot read the position itself.
	 */
	private static final String[] ARTICLE_COLUMNS = { "_id", "folder_id",
			"title", "description" };

	private static final String[] CATEGORY_COLUMNS = { "_id", "category_name" };

	public void deleteAll() {
		// Empties the four tables one after another with a null where clause, which removes every
		// row. The deletes are not in one transaction, so each commits on its own.
		SQLiteDatabase database = getDatabase();
		// The instanceof test picks the instrumented path for any real SQLiteDatabase handle; the
		// direct call is only the fallback branch.
		if (!(database instanceof SQLiteDatabase)) {
			database.delete("articles", null, null);
		} else {
			SQLiteInstrumentation.delete((SQLiteDatabase) database,
					"articles",   null, null);
		}
		SQLiteDatabase database2 = getDatabase();
		if (!(database2 instanceof SQLiteDatabase)) {
			database2.delete("folders", null, null);
		} else {
			SQLiteInstrumentation.delete((SQLiteDatabase) database2,
					"folders",   null, null);
		}
		SQLiteDatabase database3 = getDatabase();
		if (!(database3 instanceof SQLiteDatabase)) {
			database3.delete("categories", null, null);
		} else {
			SQLiteInstrumentation.delete((SQLiteDatabase) database3,
					"categories",  null,  null);
		}
		SQLiteDatabase database4 = getDatabase();
		if (!(database4 instanceof SQLiteDatabase)) {
			database4.delete("tags",  null,  null);
		} else {
			SQLiteInstrumentation.delete((SQLiteDatabase) database4,
					"tags", null,  null);
		}
	}

	public Cursor queryArticleIds() {
		SQLiteDatabase database = getDatabase();
		String[] columns = { "_id" };
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("articles", columns, null, null, null, null,
					null);
		} else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database,
					"articles", columns, null, null, null, null, null);
		}
	}

	public Cursor queryArticlesByFolder(String folderId) {
		SQLiteDatabase database = getDatabase();
		String[] columns = ARTICLE_COLUMNS;
		final String WHERE = "folder_id=?";
		String[] args = new String[] { folderId };
		// Rows come back in ascending position order, which is the position written by
		// saveArticles.
		final String ORDER = "position";
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("articles", columns, WHERE, args, null, null,
					ORDER);
		} else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database,
					"articles", columns, WHERE, args, null, null, ORDER);
		}
	}

	public Cursor queryAllArticles() {
		SQLiteDatabase database = getDatabase();
		String[] columns = ARTICLE_COLUMNS;
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("articles", columns, null, null, null, null,
					null);
		} else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database,
					"articles", columns, null, null, null, null, null);
		}
	}

	/**
	 * Save the list of articles with ID, folder, title, description and
	 * position
	 */
	public void saveArticles(List articles) {
		// Compiles one statement and reuses it for every article, clearing the bindings each time
		// so no value carries over from the previous row. On a uniqueness conflict the existing
		// row is replaced instead of failing.
		SQLiteStatement insertStatement = getDatabase()
				.compileStatement(
						"INSERT OR REPLACE INTO articles(_id,folder_id,title,description,position) VALUES (?,?,?,?,?);");
		// One transaction for the whole list. bindString rejects null, so an article with a null
		// field throws, setTransactionSuccessful is skipped, and endTransaction in the finally
		// block rolls back every row of this call.
		getDatabase().beginTransaction();
		try {
		for (int i = 0; i < articles.size(); i++) {
			Article article = (Article) articles.get(i);
			insertStatement.clearBindings();
			insertStatement.bindString(1, article.getId()); // ID column
			insertStatement.bindString(2, article.getFolderId()); // Folder ID
			insertStatement.bindString(3, article.getTitle()); // Article title
			insertStatement.bindString(4, article.getDescription()); // Article
																		// description
			insertStatement.bindString(5,
					Integer.toString(article.getPosition())); // Article
																// position
			insertStatement.execute();
		}
		getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return;
	}

	/**
	 * Store tags with the ID and type of the item they belong to
	 */
	public void saveTags(List tags) {
		// A null or empty list returns before any statement is compiled or transaction opened.
		if (tags == null || tags.size() == 0)
			return;
		SQLiteStatement insertStatement = getDatabase()
				.compileStatement(
						"INSERT OR REPLACE INTO tags(item_id,item_type,tag_name) VALUES (?,?,?);");
		getDatabase().beginTransaction();
		try {
		for (int i = 0; i < tags.size(); i++) {
			Tag tag = (Tag) tags.get(i);
			insertStatement.clearBindings();

			insertStatement.bindString(1, tag.getItemId()); // Item ID
			// The item type is stored as the decimal string of its enum value. This is the same
			// number queryArticlesByTags compares item_type against.
			insertStatement.bindString(2,
					Integer.toString(tag.getItemType().getValue())); // Item
																		// type
			insertStatement.bindString(3, tag.getTagName()); // Tag name
			insertStatement.execute();
		}
		getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return;
	}

	public void saveFolder(Folder folder) {
		// Saves one folder row in its own transaction and closes the statement in the finally
		// block. folder.getCategory() must be non-null, because its id fills category_id.
		SQLiteStatement insertStatement = getDatabase()
				.compileStatement(
						"INSERT OR REPLACE INTO folders(_id,folder_name,position,category_id) VALUES (?,?,?,?);");
		getDatabase().beginTransaction();
		try {
		insertStatement.clearBindings();
		insertStatement.bindString(1, folder.getId()); // Folder ID
		insertStatement.bindString(2, folder.getName()); // Folder name
		insertStatement.bindString(3, folder.getPosition());
		insertStatement.bindString(4, folder.getCategory().getId()); // Category ID
		insertStatement.execute();
		getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
			insertStatement.close();
		}
		return;
	}

	public void saveCategory(Category category) {
		// Same single-row pattern as saveFolder, for categories. The position stored here is what
		// queryFoldersWithArticles sorts on first.
		SQLiteStatement insertStatement = getDatabase()
				.compileStatement(
						"INSERT OR REPLACE INTO categories (_id,category_name,position) VALUES (?,?,?);");
		getDatabase().beginTransaction();
		try {
		insertStatement.clearBindings();
		insertStatement.bindString(1, category.getId()); // ID column
		insertStatement.bindString(2, category.getName()); // Category name
		insertStatement.bindString(3, category.getPosition());
		insertStatement.execute();
		getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
			insertStatement.close();
		}
		return;
	}

	public Cursor queryFoldersWithArticles() {
		SQLiteDatabase database = getDatabase();
		// The inner joins keep only folders whose category exists and that have at least one
		// article. DISTINCT collapses the one-row-per-article join back to one row per folder. For
		// example, a folder with three articles appears once, with its category_name appended.
		String QUERY_STRING = "SELECT DISTINCT folders.*,categories.category_name FROM categories"
				+ " JOIN folders"
				+ " ON folders.category_id = categories._id"
				+ " JOIN articles"
				+ " ON folders._id = articles.folder_id"
				+ " ORDER BY categories.position,folders.position";
		if (!(database instanceof SQLiteDatabase)) {
			return database.rawQuery(QUERY_STRING, null);
		} else {
			return SQLiteInstrumentation.rawQuery((SQLiteDatabase) database,
					QUERY_STRING, null);
		}
	}

	/**
	 * Takes a list of tag names and returns a list of item IDs
	 * corresponding to those tags
	 */
	public List findItemIdsByTags(List tags) {
		// Returns ids of items of any type carrying any of the given tags. With no DISTINCT, an
		// item matching two tags appears twice. Null or empty input, or no match, gives an empty
		// list.
		List itemIds = new ArrayList();
		if (tags == null || tags.size() == 0)
			return itemIds;
		SQLiteDatabase database = getDatabase();
		String[] columns = { "item_id" };
		final String WHERE = buildTagWhereClause(tags);
		Cursor cursor;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.query("tags", columns, WHERE, null, null, null,
					null);
		} else {
			cursor = SQLiteInstrumentation.query((SQLiteDatabase) database,
					"tags", columns, WHERE, null, null, null, null);
		}
		if (cursor == null)
			return itemIds;
		try {
			// A closed or empty cursor returns the empty list; the finally block still closes the
			// cursor.
			if (cursor.isClosed() || !cursor.moveToFirst())
				return itemIds;
			do {
				itemIds.add(cursor.getString(0));
			} while (cursor.moveToNext());
		} finally {
			cursor.close();
		}
		return itemIds;
	}
	
	public Cursor queryArticleById(String articleId) {
		SQLiteDatabase database = getDatabase();
		String[] columns = ARTICLE_COLUMNS;
		final String WHERE = "_id=?";
		String[] args = new String[] { articleId };
		if (!(database instanceof SQLiteDatabase)) {
			return database.query("articles", columns, WHERE, args, null, null,
					null);
		} else {
			return SQLiteInstrumentation.query((SQLiteDatabase) database,
					"articles", columns, WHERE, args, null, null, null);
		}
	}

	public Cursor queryArticlesByTags(List tags) {
		// Unlike findItemIdsByTags, empty input yields null rather than an empty result, so
		// callers must check for null.
		if (tags == null || tags.size() == 0)
			return null;
		// The join condition limits matches to tag rows whose item_type is the article value.
		// DISTINCT keeps an article that matches several tags to a single row.
		final String QUERY_STRING = "SELECT DISTINCT articles.* FROM articles"
				+ " JOIN tags"
				+ " ON (articles._id = tags.item_id AND tags.item_type = "
				+ ItemType.ARTICLE.getValue() + ")" + " WHERE "
				+ buildTagWhereClause(tags);
		SQLiteDatabase database = getDatabase();
		if (!(database instanceof SQLiteDatabase)) {
			return database.rawQuery(QUERY_STRING, null);
		} else {
			return SQLiteInstrumentation.rawQuery((SQLiteDatabase) database,
					QUERY_STRING, null);
		}
	}

	public void notifyArticlesChanged() {
		appContext.getContentResolver().notifyChange(ARTICLES_URI, null);
	}

	/**
	 * Lowercases each tag and wraps it in double quotes. For example, ["FAQ", "Login"] gives
	 * tags.tag_name IN ("faq","login"). The result is used as a where clause without bind
	 * arguments.
	 */
	private static String buildTagWhereClause(List tags) {
		if (tags == null || tags.size() == 0)
			return null;
		StringBuilder clause = new StringBuilder();
		clause.append("tags").append(".").append("tag_name").append(" IN (");
		for (int i = 0, size = tags.size(); i < size; i++) {
			// Double embedded quotes so a tag cannot end the quoted value
			clause.append("\"").append(((String) tags.get(i)).toLowerCase().replace("\"", "\"\""))
					.append("\",");
		}
		// Every value is appended with a trailing comma, so the last character is cut before the
		// closing parenthesis is added.
		String clauseStr = clause.substring(0, clause.length() - 1);
		clauseStr = clauseStr.concat(")");
		return clauseStr;
	}
}
