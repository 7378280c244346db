/*
 * Static wrappers around SQLiteDatabase that print any exception and turn it into a return value:
 * false, -1, 0 or null. The database is opened through the current Unity activity. A caller opens
 * it with createOrOpenDatabase, runs the table and row methods on that handle, and then closes it
 * with close.
 */
package com.cysavio.nativedata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.unity3d.player.UnityPlayer;

public class SQLiteOpt {
	public static SQLiteDatabase createOrOpenDatabase(String tbName){
		// The argument names the database file, not a table: for example, game opens game.db in
		// the activity's database directory.
		return UnityPlayer.currentActivity.openOrCreateDatabase(tbName+".db", SQLiteDatabase.OPEN_READWRITE, null);
	}
	
	public static boolean createTable(SQLiteDatabase db, String sqlSentence){
		try {
			// Any SQL statement is accepted, not only CREATE; false means it threw.
			db.execSQL(sqlSentence);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static boolean createOrReplaceTable(SQLiteDatabase db, String tbName, String sqlSentence){
		try {
			// Drops any existing table first, so its rows are gone before the new table is
			// created. If the create then fails, the old table is still gone.
			db.execSQL("DROP TABLE IF EXISTS "+tbName);
			db.execSQL(sqlSentence);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static long insert(SQLiteDatabase db, String tbName, ContentValues cv){
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on error, the same as this
			// method's fallback.
			return db.insert(tbName, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public static int update(SQLiteDatabase db, String tbName, ContentValues cv, String whereClause, String[] whereArgs){
		try {
			// Returns the number of rows changed; 0 also covers a caught failure.
			return db.update(tbName, cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public static int delete(SQLiteDatabase db, String tbName, String whereClause, String[] whereArgs){
		try {
			// Returns the number of rows deleted; 0 also covers a caught failure.
			return db.delete(tbName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public static void close(SQLiteDatabase db){
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Cursor query(SQLiteDatabase db, String sqlClause, String[] whereArgs){
		try {
			// whereArgs fill the ? placeholders in order. The caller owns the returned cursor and
			// must close it; null means the query threw.
			return db.rawQuery(sqlClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
