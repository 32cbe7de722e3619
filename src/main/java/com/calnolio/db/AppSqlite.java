/*
 * SQLiteOpenHelper wrapper whose create and upgrade hooks do nothing, so tables exist only after
 * callers run createTable, and a version change never alters an existing schema. Each helper first
 * checks the table name, and the values where they apply. On null it logs through Utils.D and
 * returns early. Otherwise it opens the writable database and passes the arguments to the matching
 * SQLiteDatabase call.
 */
package com.calnolio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvalio.framework.tools.Utils;

public class AppSqlite extends SQLiteOpenHelper {

	public AppSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Left empty because tables are made on demand through createTable, as ProvinceDBService does.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void createTable(String tablename, String valuesql) {
		if (tablename == null || valuesql == null) {
			Utils.D("向数据库插入数据，传递的参数不能为空！");
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			Utils.D("获取数据库操作对象失败！");
		} else {
			// valuesql is appended directly after the name, so it must supply the column list;
			// createTable("cities", "(id integer, name text, province_id integer)") runs "create
			// table if not exists cities(id integer, name text, province_id integer)".
			StringBuffer sbSql = new StringBuffer("create table ");
			sbSql.append("if not exists ");
			sbSql.append(tablename);
			sbSql.append(valuesql);

			Utils.D("创建数据表的命令为 :" + sbSql);
			db.execSQL(sbSql.toString());
		}
	}

	public void insert(String name, ContentValues values) {
		if (name == null || values == null) {
			Utils.D("向数据库插入数据，传递的参数不能为空！");
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// The row id returned by insert is not used.
		db.insert(name, null, values);
	}

	public void updata(String name, ContentValues values, String selection,
			String[] selectionArgs) {
		if (name == null || values == null) {
			Utils.D("更新数据时，表明或者值，不能为null！");
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.update(name, values, selection, selectionArgs);
	}

	public Cursor query(String name, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// Stays null only for a null table name; otherwise the caller owns the returned cursor and
		// must close it, as each packagingData here does.
		Cursor cursor = null;
		if (name == null) {
			Utils.D("查询数据，表名不能为null！");
			return cursor;
		}
		SQLiteDatabase db = getWritableDatabase();
		cursor = db.query(name, columns, selection, selectionArgs, groupBy,
				having, orderBy);
		return cursor;
	}

	public void delete(String name, String whereClause, String[] whereArgs) {
		if (name == null) {
			Utils.D("删除数据，表名不能为null！");
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.delete(name, whereClause, whereArgs);

	}

}
