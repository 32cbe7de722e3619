package com.calnolio.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDBService {

	private AppSqlite sqlite;
	private static ProvinceDBService instance;
	// 表名
	private String TABLE_NAME = "provinces";
	// 本地数据库
	private String DB_Name = "shunfengche.db";
	// 版本号
	private int version = 1;

	/**
	 * The first context builds the instance, and later context arguments are ignored. This service
	 * opens the same shunfengche.db, version 1.
	 */
	public static ProvinceDBService getInstance(Context context) {
		if (instance == null) {
			instance = new ProvinceDBService(context);
		}
		return instance;
	}

	private ProvinceDBService(Context context) {
		sqlite = new AppSqlite(context, DB_Name, null, version);
	}

	public List<Province> queryplace(Integer provinceId, String provinceName) {
		List<Province> places = new ArrayList<Province>();
		StringBuffer placefoSql = new StringBuffer("");
		String[] selectionArgs = null;
		// "1=1" lets each filter begin with " and"; provinceId filters on the id column itself.
		placefoSql.append("1=1 ");
		if (provinceId != null) {
			placefoSql.append(" and id=");
			placefoSql.append(provinceId);
		}
		if (provinceName != null && !"".equals(provinceName)) {
			placefoSql.append(" and (");
			placefoSql.append(" name like ?");
			placefoSql.append(")");
			// A name such as "an" becomes "%an%" for a match anywhere. An empty name counts as no
			// filter.
			selectionArgs = new String[] { "%" + provinceName + "%" };
		}
		// 执行查询条件
		Cursor cursor = sqlite.query(TABLE_NAME, null,
				placefoSql.toString(), selectionArgs, null, null, null);
		packagingData(cursor, places);
		return places;
	}

	private void packagingData(Cursor cursor, List<Province> places) {
		// Any read error is swallowed, returning the rows added so far; the cursor is always
		// closed.
		try {
			while (cursor.moveToNext()) {
				Province info = new Province();
				info.id = cursor.getInt(cursor.getColumnIndex("id"));
				info.name = cursor.getString(cursor.getColumnIndex("name"));
				places.add(info);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
