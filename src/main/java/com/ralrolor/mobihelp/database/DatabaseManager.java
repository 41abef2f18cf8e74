/*
 * Hands out one writable SQLite connection that every DatabaseManager shares through a static
 * field. It opens the connection on first use and opens it again if it has been closed, and it can
 * empty all tables on it.
 */
package com.ralrolor.mobihelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager{

	private final Context context;		
	private static SQLiteDatabase database;
	private DatabaseHelper helper;
	
	public DatabaseManager(Context context) {
		this.context=context.getApplicationContext();
		helper = new DatabaseHelper(this,this.context);		
	}
	
	protected SQLiteDatabase getDatabase(){
		
		// The second check inside the lock makes two threads racing here open the connection only
		// once.
		if(database==null){	
			synchronized (DatabaseManager.class){
				if(database==null){
					database=helper.getWritableDatabase();
				}
			}
		}
		
		if(!database.isOpen()){
			synchronized(DatabaseManager.class){
				if(!database.isOpen()){
					database=helper.getWritableDatabase();
				}
			}
		}
		return database;
		
	}
	
		
	public void clearAllTables(){
		if(helper!=null){
			helper.deleteAllRows(getDatabase());
		}
	}	
}
