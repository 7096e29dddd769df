/*
 * Stores ping summaries in the SQLite table tb_ping and reads them back sorted. getInstance
 * creates the single helper at schema version 2 and opens one writable database, kept in a static
 * field that insertToReportInfo and getSummaryInfoForPing both use. getInstance must therefore run
 * before either of them.
 */
package com.evrerel.ping.test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrerel.ping.model.PingSummaryInfo;
import com.evrerel.ping.util.OTSLog;

import java.util.ArrayList;

public class ReportDB extends SQLiteOpenHelper {
	private static ReportDB instance = null;
	private Context mContext;
	private static SQLiteDatabase db;
	
	private static final String tag = "PlayerDB";
	
	private static final String DATABASE_NAME = "ReportDB";
	private static final String TABLE_REPORT_SUMMARY_PING = "tb_ping";
	
	

	/**
	 * Only getInstance sets the static db, so a helper built directly through this constructor
	 * leaves it unset.
	 */
	public ReportDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		mContext=context;
	}
	
	public static synchronized ReportDB getInstance(Context context){
		if(instance == null){
		// The first call's context is the one kept; contexts passed on later calls are ignored.
		instance = new ReportDB(context,DATABASE_NAME,null,2);	
		db = instance.getWritableDatabase();
		}
		return instance;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is new. A failing CREATE is logged, not thrown.
		String sqlSummaryForPing = "CREATE TABLE tb_ping"
				+ "("
				+ "network TEXT NOT NULL,"
				+ "time LONG NOT NULL,"
				+ "address TEXT NOT NULL,"
				+ "size INTEGER NOT NULL,"
				+ "succ_rate DOUBLE NOT NULL,"
				+ "delay DOUBLE NOT NULL" 
				+ ")";
		
		try {
			db.execSQL(sqlSummaryForPing);
		} catch (Exception e) {
			OTSLog.e(tag, "---" + e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Returns the new row id, or -1 when SQLite rejects the row, for example a null network or
	 * address under the NOT NULL rules.
	 */
	public synchronized long insertToReportInfo(PingSummaryInfo info) {
		ContentValues values = new ContentValues();
		values.put("network", info.network);
		values.put("time", info.time);
		values.put("address", info.address);
		values.put("size", info.size);
		values.put("succ_rate", info.succ_rate);
		values.put("delay", info.delay);

		return db.insert(TABLE_REPORT_SUMMARY_PING, null, values);
	}

	/**
	 * order picks a descending sort: 0 time, 1 success rate, 2 delay, 3 size, 4 network, 5
	 * address. Any other value adds no ORDER BY. For example, order 2 gives "select * from tb_ping
	 * order by delay desc".
	 */
	public synchronized ArrayList<PingSummaryInfo> getSummaryInfoForPing(int order){
		ArrayList<PingSummaryInfo> datas = null;
		String sql = null;
		String orderCond = null;
		switch (order) {
		case 0:
			orderCond = " order by time desc";
			break;
		case 1:
			orderCond = " order by succ_rate desc";
			break;
		case 2:
			orderCond = " order by delay desc";
			break;
		case 3:
			orderCond = " order by size desc";
			break;

		case 4:
			orderCond = " order by network desc";
			break;
		case 5:
			orderCond = " order by address desc";
			break;
		default:
			orderCond = "";
			break;
		}
		sql = "select * from " + TABLE_REPORT_SUMMARY_PING + orderCond;

		Cursor cursor = db.rawQuery(sql, null);
		// An empty table returns null, not an empty list.
		if(cursor.getCount() != 0){
			datas = new ArrayList<PingSummaryInfo>();
			while(cursor.moveToNext()){
				PingSummaryInfo info = new PingSummaryInfo();
				info.network=cursor.getString(cursor.getColumnIndex("network"));
				info.time=cursor.getLong(cursor.getColumnIndex("time"));
				info.address=cursor.getString(cursor.getColumnIndex("address"));
				info.size=cursor.getInt(cursor.getColumnIndex("size"));
				info.succ_rate=cursor.getDouble(cursor.getColumnIndex("succ_rate"));
				info.delay=cursor.getDouble(cursor.getColumnIndex("delay"));
				datas.add(info);
			}
			cursor.close();
		}else{
			OTSLog.e(tag, "table has no record ");
			cursor.close();
		}
		return datas;
		
	}
	@Override
	public void close(){
		super.close();
		// let getInstance reopen the database after closing
		instance = null;
	}
}
