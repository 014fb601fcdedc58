/*
 * Gives subclasses a single SQLite database reached through small wrappers. Subclasses set
 * DATABASE_NAME and DATABASE_VERSION and supply onDBCreate, onDBUpgrade and printError. Each
 * wrapper calls open() lazily, runs one SQLiteDatabase operation and sends any exception to
 * printError. After an exception, the wrappers return null or -1, or return nothing. EDBOpenHelper
 * forwards creation and upgrade back to the subclass hooks, so schema work happens the first time
 * open() reaches getWritableDatabase.
 */
package com.drataro.sdk.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * @brief 로컬 DB Adapter 클래스<br>
 * 내부용 : 실제 DB Helper
 * 외부에서 사용할 때는 해당 DB Adapter에서 재 정의해서 사용 하고,
 * 테이블 관련 질의는 각각의 테이블 Adapter에서 사용
 */
public abstract class EDBAdapter {
	/**
	 * These are static on the base class, so every subclass shares one name and version. They must
	 * be set before the first open(), because they are read only when a helper is created.
	 */
	protected static String DATABASE_NAME = "default.db";
	protected static int DATABASE_VERSION = 1;
	
	protected abstract void onDBCreate(SQLiteDatabase db);

	protected abstract void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract void printError(Exception err);
	
	private final Context mContext;
	private EDBOpenHelper mHelper;
	private SQLiteDatabase mDB;

	protected EDBAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Returns null when the query throws. Otherwise the caller owns the returned cursor and must
	 * close it.
	 */
	protected Cursor rawQuery(String query, String[] selectionArgs) {
		Cursor c = null;
		try {
			open(mContext);
			c = mDB.rawQuery(query, selectionArgs);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
		return c;
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String group, String having, String orderBy) {
		Cursor c = null;
		try {
			open(mContext);
			c = mDB.query(table, columns, selection, selectionArgs, group, having, orderBy);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
		return c;
	}

	/**
	 * Returns the new row id. It returns -1 when SQLite reports an insert error or when an
	 * exception is caught.
	 */
	protected long insert(String table, String id, ContentValues cv) {
		long ret = -1;
		try {
			open(mContext);
			ret = mDB.insert(table, id, cv);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
		return ret;
	}

	/**
	 * Returns the number of rows deleted, or -1 only when an exception is caught.
	 */
	protected long delete(String table, String where, String[] whereArgs) {
		long ret = -1;
		try {
			open(mContext);
			ret = mDB.delete(table, where, whereArgs);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
		return ret;
	}

	/**
	 * Returns the number of rows changed, or -1 only when an exception is caught.
	 */
	protected long update(String table, ContentValues cv, String where, String[] whereArgs) {
		long ret = -1;
		try {
			open(mContext);
			ret = mDB.update(table, cv, where, whereArgs);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
		return ret;
	}

	protected void execSQL(String sql) {
		try {
			open(mContext);
			mDB.execSQL(sql);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
	}

	protected void execSQL(String sql, Object[] params) {
		try {
			open(mContext);
			mDB.execSQL(sql, params);
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
	}

	/**
	 * Binds every parameter as a string at 1-based positions, so ["a","b"] fills the first and
	 * second "?". A null element makes bindString throw, and that exception goes to printError.
	 */
	protected void statementSQL(String sql, ArrayList<String> params) {
		try {
			open(mContext);
			SQLiteStatement statement = mDB.compileStatement(sql);

			for (int i = 0; i < params.size(); i++)
				statement.bindString(i + 1, params.get(i));
			statement.execute();
			statement.close();
		} catch (Exception err) {
			printError(err);
		} finally {
			close();
		}
	}

	/**
	 * Reuses the current database while it is still open. Otherwise it builds a new helper from
	 * the static name and version at that moment.
	 */
	protected void open(Context context) {
		if (this.mDB == null || !this.mDB.isOpen()) {
			this.mHelper = new EDBOpenHelper(context, DATABASE_NAME, DATABASE_VERSION);
			this.mDB = this.mHelper.getWritableDatabase();
		}
	}

	// The database stays open between calls.
	private void close() {
	}

	/**
	 * Non-static inner class, so the schema callbacks reach the owning adapter's abstract hooks.
	 */
	public class EDBOpenHelper extends SQLiteOpenHelper {
		public EDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context,name,factory,version);
		}

		public EDBOpenHelper(Context context, String name, int version) {
			super(context,name,null,version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			EDBAdapter.this.onDBCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			EDBAdapter.this.onDBUpgrade(db, oldVersion, newVersion);
		}
	}
}
