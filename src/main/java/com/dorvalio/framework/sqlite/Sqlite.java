/*
 * Stores plain objects in SQLite by reflection: the simple class name is the table and each public
 * instance field is a column. Every insert, query and delete first calls table, which creates the
 * table if it is missing, so onCreate and onUpgrade set up nothing. fields decides the columns and
 * their types for all three operations.
 */
package com.dorvalio.framework.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象数据库: 以类名为表名, 以公共字段为列保存对象, 表在第一次使用时创建
 */
public class Sqlite extends SQLiteOpenHelper {

	public Sqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(Object obj) {
		ContentValues values = new ContentValues();
		try {
			// Null fields are left out, so their columns stay NULL. Other values are stored as
			// text, which SQLite converts for integer and real columns.
			for (Field f : fields(obj.getClass())) {
				Object v = f.get(obj);
				if (v != null)
					values.put(f.getName(), String.valueOf(v));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		table(obj.getClass()).insert(obj.getClass().getSimpleName(), null, values);
	}

	/**
	 * where 为 null 时返回全部记录, 元素是与 obj 同类的新对象
	 */
	public List<Object> query(Object obj, String where) {
		List<Object> list = new ArrayList<Object>();
		Class<?> c = obj.getClass();
		// where is raw SQL passed with no bound arguments.
		Cursor cursor = table(c).query(c.getSimpleName(), null, where, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Each row is built through the class's public no-argument constructor.
				Object item = c.newInstance();
				for (Field f : fields(c)) {
					int i = cursor.getColumnIndex(f.getName());
					// NULL columns are skipped, so the field keeps its default value.
					if (cursor.isNull(i))
						continue;
					Class<?> t = f.getType();
					// int, long and double fields, boxed or not, are read as numbers; every other
					// field type is read as a string.
					if (t == int.class || t == Integer.class)
						f.set(item, cursor.getInt(i));
					else if (t == long.class || t == Long.class)
						f.set(item, cursor.getLong(i));
					else if (t == double.class || t == Double.class)
						f.set(item, cursor.getDouble(i));
					else
						f.set(item, cursor.getString(i));
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * where 为 null 时删除全部记录
	 */
	public void delete(Object obj, String where) {
		table(obj.getClass()).delete(obj.getClass().getSimpleName(), where, null);
	}

	private SQLiteDatabase table(Class<?> c) {
		SQLiteDatabase db = getWritableDatabase();
		// Because of if not exists, an existing table keeps its first columns, and fields added to
		// the class later get no column.
		StringBuilder sql = new StringBuilder("create table if not exists " + c.getSimpleName() + " (");
		List<Field> fields = fields(c);
		for (int i = 0; i < fields.size(); i++) {
			Class<?> t = fields.get(i).getType();
			// For Collection this gives (id integer, distance text, start_addr text, end_addr
			// text, image text, time text, userName text).
			String type = t == int.class || t == Integer.class || t == long.class || t == Long.class ? "integer"
					: t == double.class || t == Double.class ? "real" : "text";
			sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(' ').append(type);
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		// getFields returns public fields, inherited ones included; static, transient and
		// synthetic fields are dropped.
		for (Field f : c.getFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic())
				list.add(f);
		}
		return list;
	}
}
