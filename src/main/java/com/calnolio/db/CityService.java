/*
 * Reads the cities table of shunfengche.db through one AppSqlite made when the singleton is
 * created. queryPlace builds a WHERE clause from an optional province id and an optional name
 * fragment. packagingData then turns each row into a City and closes the cursor. Only
 * ProvinceDBService creates and fills this table, so it must have been constructed first.
 */
package com.calnolio.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CityService {

	private AppSqlite sqlite;

	// 表名
	private String TABLE_NAME = "cities";
	// 本地数据库
	private String DB_Name = "shunfengche.db";
	// 版本号
	private int version = 1;
	private static CityService instance;

	/**
	 * Only the first call's context builds the instance; contexts passed on later calls are
	 * ignored.
	 */
	public static CityService getInstance(Context context) {
		if (instance == null) {
			instance = new CityService(context);
		}
		return instance;
	}

	private CityService(Context context) {
		sqlite = new AppSqlite(context, DB_Name, null, version);
	}

	public List<City> queryPlace(Integer provinceId, String cityName) {
		List<City> places = new ArrayList<City>();
		StringBuffer placefoSql = new StringBuffer("");
		String[] selectionArgs = null;
		// "1=1" keeps the clause valid with no filters, so each filter can begin with "and";
		// provinceId 3 and name "州" give "1=1  and province_id=3 and ( name like ?)" with the
		// argument "%州%".
		placefoSql.append("1=1 ");
		if (provinceId != null) {
			placefoSql.append(" and province_id=");
			placefoSql.append(provinceId);
		}
		if (cityName != null && !"".equals(cityName)) {
			placefoSql.append(" and (");
			placefoSql.append(" name like ?");
			placefoSql.append(")");
			// The name is bound as a parameter with a wildcard on both sides, so it matches
			// anywhere in the city name; null or empty adds no filter.
			selectionArgs = new String[] { "%" + cityName + "%" };
		}
		// 执行查询条件
		Cursor cursor = sqlite.query(TABLE_NAME, null,
				placefoSql.toString(), selectionArgs, null, null,
				null);
		packagingData(cursor, places);
		return places;
	}

	/**
	 * Exceptions while reading are swallowed, so the list keeps the rows read before the failure,
	 * and a null cursor yields an empty list; the cursor is closed in every case.
	 */
	private void packagingData(Cursor cursor, List<City> places) {
		try {
			while (cursor.moveToNext()) {
				City info = new City();
				info.id = cursor.getInt(cursor.getColumnIndex("id"));
				info.name = cursor.getString(cursor.getColumnIndex("name"));
				info.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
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
