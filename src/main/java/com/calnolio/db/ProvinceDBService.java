/*
 * Owns the place data in shunfengche.db. Constructing the singleton creates the provinces, cities
 * and districts tables and, when provinces has no rows, loads all three from the asset places.txt.
 * queryplace reads provinces by an optional id and name fragment, and packagingData turns each row
 * into a Province. CityService and DistrictService read the other two tables, so their data exists
 * only after this service has been built.
 */
package com.calnolio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
	 * The first call's context is used for both the database and the asset load; later contexts
	 * are ignored.
	 */
	public static ProvinceDBService getInstance(Context context) {
		if (instance == null) {
			instance = new ProvinceDBService(context);
		}
		return instance;
	}

	private ProvinceDBService(Context context) {
		sqlite = new AppSqlite(context, DB_Name, null, version);
		loadPlaces(context);
	}

	/**
	 * Creates the provinces, cities and districts tables and, while they are empty, fills them
	 * from the asset places.txt (province, city and district, tab-separated, one district a line).
	 */
	private void loadPlaces(Context context) {
		sqlite.createTable(TABLE_NAME, "(id integer, name text)");
		sqlite.createTable("cities", "(id integer, name text, province_id integer)");
		sqlite.createTable("districts", "(id integer, name text, city_id integer)");
		// Only provinces is checked; when it has rows, cities and districts are taken as already
		// filled and the file is not read again.
		if (queryplace(null, null).size() > 0) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("places.txt"), "UTF-8"));
			String line, province = "", city = "";
			int proId = 0, cityId = 0, disId = 0;
			while ((line = reader.readLine()) != null) {
				// Each line needs at least three tab-separated fields; a shorter line throws
				// ArrayIndexOutOfBoundsException, which the IOException handler below does not
				// catch.
				String[] cols = line.split("\t");
				// A province or city counts as new only when its name differs from the previous
				// line, so the file must be grouped by province and then city; lines "A\tX\tp",
				// "A\tX\tq", "A\tY\tr" give province 1, cities 1 and 2, and districts 1 and 2
				// under city 1 with district 3 under city 2.
				if (!cols[0].equals(province)) {
					province = cols[0];
					// Clearing city forces a new city row on the first line of each province, even
					// if its name matches the previous province's last city.
					city = "";
					insertPlace(TABLE_NAME, ++proId, province, null, 0);
				}
				if (!cols[1].equals(city)) {
					city = cols[1];
					insertPlace("cities", ++cityId, city, "province_id", proId);
				}
				// Every line adds exactly one district, linked to the current city id.
				insertPlace("districts", ++disId, cols[2], "city_id", cityId);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null parentColumn is used for provinces, which have no parent column, so parentId is then
	 * ignored.
	 */
	private void insertPlace(String table, int id, String name, String parentColumn, int parentId) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		if (parentColumn != null) {
			values.put(parentColumn, parentId);
		}
		sqlite.insert(table, values);
	}

	public List<Province> queryplace(Integer provinceId, String provinceName) {
		List<Province> places = new ArrayList<Province>();
		StringBuffer placefoSql = new StringBuffer("");
		String[] selectionArgs = null;
		// The "1=1" base lets each optional filter start with "and"; with both filters null this
		// matches every province, which is how loadPlaces tests for an empty table.
		placefoSql.append("1=1 ");
		if (provinceId != null) {
			placefoSql.append(" and id=");
			placefoSql.append(provinceId);
		}
		if (provinceName != null && !"".equals(provinceName)) {
			placefoSql.append(" and (");
			placefoSql.append(" name like ?");
			placefoSql.append(")");
			selectionArgs = new String[] { "%" + provinceName + "%" };
		}
		// 执行查询条件
		Cursor cursor = sqlite.query(TABLE_NAME, null,
				placefoSql.toString(), selectionArgs, null, null, null);
		packagingData(cursor, places);
		return places;
	}

	/**
	 * A reading error is swallowed and returns the rows gathered so far, and a null cursor yields
	 * an empty list; a non-null cursor is closed either way.
	 */
	private void packagingData(Cursor cursor, List<Province> places) {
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
