/*
 * Wraps the SDK's SQLite file pms.db through EDBAdapter: TBL_MSG holds messages keyed by msg_id,
 * TBL_DATA holds string key/values keyed by data_key. Every public method is synchronized on the
 * single instance and passes values as bound parameters. Query rows are read into Msg objects by
 * column position, in MSG_COLUMNS order.
 */
package com.drataro.sdk.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.util.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's DB: received messages, and its key/values.
 */
public class PMSDB extends EDBAdapter {
	/**
	 * This order must match readMsgs' column indexes and insertMsg's value array.
	 */
	private static final String MSG_COLUMNS = "msg_id, user_msg_id, push_title, push_msg, msg_text, msg_type, read_yn, reg_date";
	private static PMSDB instance;
	private final Context appContext;

	private PMSDB(Context appContext) {
		super(appContext);
		this.appContext = appContext;
	}

	/**
	 * One DB per application; its name and version are set before it is first opened.
	 */
	public static synchronized PMSDB getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext) {
			DATABASE_NAME = "pms.db";
			DATABASE_VERSION = 1;
			instance = new PMSDB(appContext);
		}
		return instance;
	}

	@Override
	protected void onDBCreate(SQLiteDatabase db) {
		// user_msg_id is INTEGER while Msg carries it as a string; SQLite's type affinity stores
		// numeric text as an integer and getString reads it back as text.
		db.execSQL("CREATE TABLE TBL_MSG (msg_id TEXT PRIMARY KEY, user_msg_id INTEGER, push_title TEXT, push_msg TEXT,"
				+ " msg_text TEXT, msg_type TEXT, read_yn TEXT, reg_date TEXT)");
		db.execSQL("CREATE TABLE TBL_DATA (data_key TEXT PRIMARY KEY, data_value TEXT)");
	}

	@Override
	protected void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void printError(Exception err) {
		CLog.e(err.toString());
	}

	/**
	 * Keeps a message once: a message id already stored is left as it is.
	 */
	public synchronized void insertMsg(Msg msg) {
		execSQL("INSERT OR IGNORE INTO TBL_MSG (" + MSG_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{msg.msgId, msg.userMsgId, msg.pushTitle, msg.pushMsg, msg.msgText, msg.msgType,
						msg.readYn, msg.regDate});
	}

	/**
	 * All messages, newest first.
	 */
	public synchronized List<Msg> selectMsgList() {
		// reg_date is yyyyMMddHHmmss text, so string order is time order; rowid breaks ties
		// between messages stored in the same second, the later insert first.
		return readMsgs(rawQuery("SELECT " + MSG_COLUMNS + " FROM TBL_MSG ORDER BY reg_date DESC, rowid DESC", null));
	}

	public synchronized Msg selectMsg(String msgId) {
		List<Msg> list = readMsgs(rawQuery("SELECT " + MSG_COLUMNS + " FROM TBL_MSG WHERE msg_id = ?", new String[]{msgId}));
		// msg_id is the primary key, so at most one row matches; null when none does.
		return list.isEmpty() ? null : list.get(0);
	}


	public synchronized int selectNewMsgCnt() {
		String count = selectString("SELECT COUNT(*) FROM TBL_MSG WHERE read_yn = ?", new String[]{"N"});
		// COUNT(*) always yields a row, so null only comes when no cursor came back.
		return count == null ? 0 : Integer.parseInt(count);
	}

	public synchronized void updateReadYn(String msgId) {
		execSQL("UPDATE TBL_MSG SET read_yn = ? WHERE msg_id = ?", new Object[]{"Y", msgId});
	}

	public synchronized String selectKey(String key) {
		return selectString("SELECT data_value FROM TBL_DATA WHERE data_key = ?", new String[]{key});
	}

	public synchronized void insertKey(String key, String value) {
		// REPLACE overwrites an existing key, so setDBKey keeps the last value written.
		execSQL("INSERT OR REPLACE INTO TBL_DATA (data_key, data_value) VALUES (?, ?)", new Object[]{key, value});
	}

	private String selectString(String sql, String[] args) {
		Cursor c = rawQuery(sql, args);
		if (c == null) {
			return null;
		}
		try {
			// The first column of the first row, or null when no row matched.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private List<Msg> readMsgs(Cursor c) {
		List<Msg> list = new ArrayList<>();
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			Msg msg = new Msg();
			msg.msgId = c.getString(0);
			msg.userMsgId = c.getString(1);
			msg.pushTitle = c.getString(2);
			msg.pushMsg = c.getString(3);
			msg.msgText = c.getString(4);
			msg.msgType = c.getString(5);
			msg.readYn = c.getString(6);
			msg.regDate = c.getString(7);
			list.add(msg);
		}
		// The cursor is closed here after reading, so each caller must pass a fresh one.
		c.close();
		return list;
	}
}
