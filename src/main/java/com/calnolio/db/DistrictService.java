/*
 * Reads the districts table of shunfengche.db through one AppSqlite owned by the singleton.
 * queryPlace filters by an optional city id and an optional name fragment. packagingData copies
 * each row into a District and closes the cursor. The table is created and filled only by
 * ProvinceDBService, so that service has to be constructed first.
 */
package com.calnolio.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DistrictService {
	
	// 表名
	private String TABLE_NAME = "districts";

	private AppSqlite sqlite;
	private static DistrictService instance;
	// 本地数据库
	private String DB_Name = "shunfengche.db";
	// 版本号
	private int version = 1;

	/**
	 * The first caller's context creates the instance, and later calls return it unchanged
	 * whatever context they pass.
	 */
	public static DistrictService getInstance(Context context) {
		if (instance == null) {
			instance = new DistrictService(context);
		}
		return instance;
	}

	private DistrictService(Context context) {
		sqlite = new AppSqlite(context, DB_Name, null, version);
	}

	public List<District> queryPlace(Integer cityId, String districtName) {
		List<District> places = new ArrayList<District>();
		StringBuffer placefoSql = new StringBuffer("");
		String[] selectionArgs = null;
		// Starting with "1=1" lets both filters be appended with "and"; cityId 7 and name "区" give
		// "1=1  and city_id=7 and ( name like ?)" bound to "%区%".
		placefoSql.append("1=1 ");
		if (cityId != null) {
			placefoSql.append(" and city_id=");
			placefoSql.append(cityId);
		}
		if (districtName != null && !"".equals(districtName)) {
			placefoSql.append(" and (");
			placefoSql.append(" name like");
			placefoSql.append(" ?");
			placefoSql.append(")");
			// A null or empty name leaves selectionArgs null, so the query then has no placeholder
			// to bind.
			selectionArgs = new String[] { "%" + districtName + "%" };
		}
		// 执行查询条件
		Cursor cursor = sqlite.query(TABLE_NAME,
				null, placefoSql.toString(), selectionArgs,
				null, null, null);
		packagingData(cursor, places);
		return places;
	}

	/**
	 * Failures during reading are swallowed, returning the rows collected so far, or an empty list
	 * for a null cursor; the finally block always closes a non-null cursor.
	 */
	private void packagingData(Cursor cursor, List<District> places) {
		try {
			while (cursor.moveToNext()) {
				District info = new District();
				info.id = cursor.getInt(cursor.getColumnIndex("id"));
				info.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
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
