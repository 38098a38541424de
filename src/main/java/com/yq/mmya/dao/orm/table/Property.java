/*
 * Maps one entity field to one SQLite column. TableInfo fills in the name, column, type, default
 * and reflective Field through the setters. The Property then picks the column type for CREATE
 * TABLE, copies the field's value into ContentValues on writes, and copies a cursor cell back into
 * the field on reads. Reflection access failures are rethrown as a runtime AfinalException that
 * carries the cause.
 */
package com.yq.mmya.dao.orm.table;

import java.lang.reflect.Field;

import android.content.ContentValues;
import android.database.Cursor;

import com.yq.mmya.dao.orm.exception.AfinalException;

/**
 * 一个字段对应的一列：列名、Java 类型、默认值，以及在对象与数据库值之间的读写。
 * 支持的类型：int/long/short/byte/boolean/float/double（含包装类）和 String；
 * boolean 存为 0/1。
 */
public class Property {

	private String fieldName;
	private String column;
	private Class<?> dataType;
	private String defaultValue;
	private Field field;

	/** 该类型能否存成一列 */
	public static boolean isSupported(Class<?> type) {
		// Identity comparisons on Class objects: only these fifteen exact types pass, so enum,
		// Date or byte[] fields are rejected and never become columns.
		return type == String.class || type == Integer.class || type == int.class || type == Long.class
				|| type == long.class || type == Short.class || type == short.class || type == Byte.class
				|| type == byte.class || type == Boolean.class || type == boolean.class || type == Float.class
				|| type == float.class || type == Double.class || type == double.class;
	}

	/** 建表时的列类型 */
	public String getColumnType() {
		if (dataType == String.class) {
			return "TEXT";
		}
		if (dataType == Float.class || dataType == float.class || dataType == Double.class
				|| dataType == double.class) {
			return "REAL";
		}
		// Everything that is not text or floating point falls through to INTEGER, including
		// boolean, which is stored as 0/1.
		return "INTEGER";
	}

	public Object getValue(Object entity) {
		try {
			// The field must already be accessible; TableInfo calls setAccessible(true) before
			// handing it over.
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw wrap(e);
		}
	}

	public void setValue(Object entity, Object value) {
		try {
			// Setting null on a primitive field throws, which is why readValue skips this call for
			// primitives.
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw wrap(e);
		}
	}

	/** 把对象上的值放进 values；值为 null 时放入 null */
	public void putValue(ContentValues values, Object entity) {
		Object value = getValue(entity);
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Float || value instanceof Double) {
			// Float is widened to double, so 1.1f is stored as about 1.100000023841858.
			values.put(column, ((Number) value).doubleValue());
		} else {
			// The remaining types (Integer, Long, Short, Byte) are widened to long; for example, a
			// short 7 is put as 7L.
			values.put(column, ((Number) value).longValue());
		}
	}

	/** 从游标的第 index 列取值写到对象上；数据库中为 null 时基本类型字段保持原值 */
	public void readValue(Cursor cursor, int index, Object entity) {
		// A SQL NULL clears wrapper and String fields but leaves a primitive at whatever the
		// constructor gave it; an int stays 0, for example.
		if (cursor.isNull(index)) {
			if (!dataType.isPrimitive()) {
				setValue(entity, null);
			}
			return;
		}
		Object value;
		if (dataType == String.class) {
			value = cursor.getString(index);
		} else if (dataType == Integer.class || dataType == int.class) {
			value = cursor.getInt(index);
		} else if (dataType == Long.class || dataType == long.class) {
			value = cursor.getLong(index);
		} else if (dataType == Short.class || dataType == short.class) {
			value = cursor.getShort(index);
		} else if (dataType == Byte.class || dataType == byte.class) {
			// Cursor has no byte getter, so the value is read as an int and narrowed; a stored 300
			// becomes 44.
			value = (byte) cursor.getInt(index);
		} else if (dataType == Boolean.class || dataType == boolean.class) {
			// Any non-zero integer reads as true, which matches the 1/0 written by putValue.
			value = cursor.getInt(index) != 0;
		} else if (dataType == Float.class || dataType == float.class) {
			value = cursor.getFloat(index);
		} else {
			value = cursor.getDouble(index);
		}
		setValue(entity, value);
	}

	/**
	 * TableInfo.toEntity uses this too, so every reflection failure surfaces as the same exception
	 * type with the original exception as its cause.
	 */
	static AfinalException wrap(Exception e) {
		AfinalException ex = new AfinalException();
		ex.initCause(e);
		return ex;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
