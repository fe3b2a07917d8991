/*
 * Stores measurement records in one SQLite table and converts between its rows and Logvalue
 * objects. Each public query or write opens the database through the shared helper returned by
 * getInstance. The list queries return rows ordered by _id ascending, and nextId relies on that
 * order to find the highest id. Reads go through createPatternWithCursor, whose column indices
 * must match the column order in the CREATE TABLE statement. A version change or a reset drops the
 * table, so stored rows are lost.
 */
package com.privavio.speedtest.dbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.privavio.speedtest.models.Logvalue;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = DBHelper.class.getSimpleName();
	private static final String DB_NAME = "speedtest.db";
	/**
	 * Raising this makes onUpgrade run on the next open, and onUpgrade drops every stored row.
	 */
	private static final int DB_VERSION = 2;
	public static final String TABLE_PATTRENS = "logtablexx";
	public static final String COL_ID = "_id";
	public static final String COL_VALUE1 = "myvalue";
	public static final String COL_VALUE2 = "value2";
	public static final String COL_VALUE3 = "value3";
	public static final String COL_VALUE4 = "value4";
	public static final String COL_VALUE5 = "value5";
	public static final String COL_VALUE6 = "value6";
	public static final String COL_VALUE7 = "value7";
	public static final String COL_VALUE8 = "value8";
	public static final String COL_TIMER = "timer";
	/**
	 * The column order is _id, myvalue, value2 to value7, timer, value8. timer sits before value8,
	 * and createPatternWithCursor reads columns by these positions.
	 */
	public static final String CREATE_PATTERNS_TABLE = "CREATE TABLE " + TABLE_PATTRENS + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_VALUE1
			+ " INTEGER, " + COL_VALUE2 + " INTEGER," + COL_VALUE3 + " INTEGER, " + COL_VALUE4 + " INTEGER, " + COL_VALUE5 + " INTEGER, " + COL_VALUE6
			+ " INTEGER, " + COL_VALUE7 + " INTEGER, " + COL_TIMER + " INTEGER, " + COL_VALUE8 + " INTEGER);";

	// Pattern数据库 单一实例
	private static DBHelper instance;
	// 提供上下文
	private Context mContext;

	// 传入实例化需要的东西
	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	// 提供getInstance方法 用于取得Pattern数据库的单一实例
	public static synchronized DBHelper getInstance(Context context) {
		// Only the first call's context is kept and later contexts are ignored. synchronized stops
		// two threads from each creating a helper.
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;

	}

	// 创建Pattern表
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PATTERNS_TABLE);

	}

	// 删除表 重新创建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATTRENS);
		onCreate(db);

	}

	public void reset() {
		// Drops the table and creates it again, empty.
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + TABLE_PATTRENS);
		onCreate(getWritableDatabase());
	}

	public void insertPattern(Logvalue plan) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_VALUE1, plan.getValue1());
		values.put(COL_VALUE2, plan.getValue2());
		values.put(COL_VALUE3, plan.getValue3());
		values.put(COL_VALUE4, plan.getValue4());
		values.put(COL_VALUE5, plan.getValue5());
		values.put(COL_VALUE6, plan.getValue6());
		values.put(COL_VALUE7, plan.getValue7());
		values.put(COL_TIMER, plan.getMtimer());
		values.put(COL_VALUE8, plan.getValue8());
		// _id is left out, so AUTOINCREMENT assigns a new id. insert returns -1 on failure, but
		// that result is not checked here.
		db.insert(TABLE_PATTRENS, null, values);
	}

	/**
	 * 把逻辑上的顺序保存到数据库
	 * 
	 * @param position 这个表示逻辑上的顺序
	 */
	public void insertPatternAtPosition(int position, Logvalue plan) {
		SQLiteDatabase db = getWritableDatabase();
		// Moves every row above position up by one id. For example, ids 1,2,3 with position 1
		// become 1,3,4, leaving id 2 free. The new row then takes plan.getMid(), not position.
		// The ids pass through their negatives, so no moved id meets one that has not moved yet.
		db.execSQL("UPDATE " + TABLE_PATTRENS + " SET " + COL_ID + " = -(" + COL_ID + " + 1) WHERE " + COL_ID + " > ?", new Object[] { position });
		db.execSQL("UPDATE " + TABLE_PATTRENS + " SET " + COL_ID + " = -" + COL_ID + " WHERE " + COL_ID + " < 0");
		ContentValues values = new ContentValues();
		values.put(COL_ID, plan.getMid());
		values.put(COL_VALUE1, plan.getValue1());
		values.put(COL_VALUE2, plan.getValue2());
		values.put(COL_VALUE3, plan.getValue3());
		values.put(COL_VALUE4, plan.getValue4());
		values.put(COL_VALUE5, plan.getValue5());
		values.put(COL_VALUE6, plan.getValue6());
		values.put(COL_VALUE7, plan.getValue7());
		values.put(COL_TIMER, plan.getMtimer());
		values.put(COL_VALUE8, plan.getValue8());
		db.insert(TABLE_PATTRENS, null, values);
		// Reads the whole table back only to log each id.
		List<Logvalue> pos = queryAllPattern();
		for(Logvalue x:pos){
			Log.d(TAG, "id: "+ x.getMid());
		}
	}

	public Logvalue queryPatternById(int id) {
		SQLiteDatabase db = getReadableDatabase();
		// The id is bound as a string. The first matching row is returned, or null when no row
		// matches.
		Cursor cursor = db.query(TABLE_PATTRENS, null, COL_ID + " = ?", new String[] { id + "" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Logvalue data = createPatternWithCursor(cursor);
				cursor.close();
				return data;
			}
			cursor.close();
		}
		return null;
	}

	public List<Logvalue> queryAllPattern() {
		SQLiteDatabase db = getReadableDatabase();
		List<Logvalue> plans = new ArrayList<Logvalue>();
		Cursor cursor = db.query(TABLE_PATTRENS, null, null, null, null, null, COL_ID + " ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Logvalue data = createPatternWithCursor(cursor);
					plans.add(data);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return plans;
	}

	public List<Logvalue> queryAllPatternbytype(int value7, int value8) {
		SQLiteDatabase db = getReadableDatabase();
		List<Logvalue> plans = new ArrayList<Logvalue>();
		// Keeps rows where value7 and value8 both equal the given numbers, ordered by id.
		Cursor cursor = db.query(TABLE_PATTRENS, null,  COL_VALUE7 + " = ? and "+COL_VALUE8+" = ? ", new String[] {value7 + "", value8 + "" }, null, null, COL_ID + " ASC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Logvalue data = createPatternWithCursor(cursor);
					plans.add(data);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return plans;
	}

	public void updatePattern(Logvalue plan) {
		SQLiteDatabase db = getReadableDatabase();
		// Returns without writing when no row has plan's id, so this method never inserts.
		Logvalue target = queryPatternById(plan.getMid());
		if (target == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COL_VALUE1, plan.getValue1());
		values.put(COL_VALUE2, plan.getValue2());
		values.put(COL_VALUE3, plan.getValue3());
		values.put(COL_VALUE4, plan.getValue4());
		values.put(COL_VALUE5, plan.getValue5());
		values.put(COL_VALUE6, plan.getValue6());
		values.put(COL_VALUE7, plan.getValue7());
		values.put(COL_TIMER, plan.getMtimer());
		values.put(COL_VALUE8, plan.getValue8());
		// Every column except _id is overwritten with plan's values.
		db.update(TABLE_PATTRENS, values, COL_ID + " = ?", new String[] { plan.getMid() + "" });
	}

	public void deletePatternById(int id) {
		// Deleting an absent id changes nothing. The remaining ids are not renumbered, so gaps
		// stay.
		getWritableDatabase().delete(TABLE_PATTRENS, COL_ID + " = ?", new String[] { id + "" });
	}

	// 通过游标得到pattern
	private Logvalue createPatternWithCursor(Cursor cursor) {
		Logvalue data = new Logvalue();
		// Indices are positions in the table's column order. timer is read as a long at 8 and
		// value8 at 9.
		data.setMid(cursor.getInt(0));
		data.setValue1(cursor.getInt(1));
		data.setValue2(cursor.getInt(2));
		data.setValue3(cursor.getInt(3));
		data.setValue4(cursor.getInt(4));
		data.setValue5(cursor.getInt(5));
		data.setValue6(cursor.getInt(6));
		data.setValue7(cursor.getInt(7));
		data.setMtimer(cursor.getLong(8));
		data.setValue8(cursor.getInt(9));

		return data;
	}

	// 查询某个表的数据总量
	public int count() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) from " + TABLE_PATTRENS, null);
		// COUNT(*) yields exactly one row even for an empty table, so moveToFirst finds a row to
		// read.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public int nextId() {
		List<Logvalue> plans = queryAllPattern();
		if (plans.size() > 0) {
			// Relies on ascending order: for ids 1, 2, 5 it returns 6. With an empty table it
			// returns 0.
			return plans.get(plans.size() - 1).getMid() + 1;
		}
		return 0;
	}

}
