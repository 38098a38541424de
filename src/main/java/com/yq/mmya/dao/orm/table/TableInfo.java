/*
 * Builds and caches one table description per entity class, used to create the table and to
 * convert objects to and from rows. get() memoizes one instance per Class under a class-wide lock.
 * The constructor walks the class hierarchy, picks the primary key, and registers each column as a
 * Property, using a TableId for the key. getCreateTableSql, toContentValues and toEntity then
 * iterate that column map in insertion order, with subclass fields placed before superclass
 * fields.
 */
package com.yq.mmya.dao.orm.table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.database.Cursor;

import com.yq.mmya.dao.orm.annotation.Id;
import com.yq.mmya.dao.orm.annotation.Table;
import com.yq.mmya.dao.orm.annotation.Transient;

/**
 * 一个实体类对应的表，由反射得出：
 * 表名取 @Table 的值，没有时取类名；
 * 主键取带 @Id 的字段，没有时依次找名为 _id、id、uid 的字段；
 * 其余列为类（含父类）中非 static、非 transient、未标 @Transient 且类型可存的字段，
 * 列名取 @Property/@Id 的 column，没有时取字段名。
 */
public class TableInfo {

	/**
	 * Fallback key names, tried in this order; each name is checked against every field before the
	 * next name is tried.
	 */
	private static final String[] ID_NAMES = { "_id", "id", "uid" };
	/**
	 * Entries are never evicted; access is guarded only by the synchronized get().
	 */
	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	private Class<?> entityClass;
	private String tableName;
	private TableId id;
	/** 列名 → 列，含主键 */
	private final Map<String, Property> columns = new LinkedHashMap<String, Property>();

	/**
	 * Synchronized so that two threads asking for the same class build and store only one
	 * instance.
	 */
	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = CACHE.get(clazz);
		if (info == null) {
			info = new TableInfo(clazz);
			CACHE.put(clazz, info);
		}
		return info;
	}

	private TableInfo(Class<?> clazz) {
		entityClass = clazz;
		Table table = clazz.getAnnotation(Table.class);
		tableName = table != null ? table.value() : clazz.getSimpleName();

		List<Field> fields = new ArrayList<Field>();
		// Climbs through each superclass up to, but not including, Object.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
						|| !Property.isSupported(f.getType())) {
					continue;
				}
				fields.add(f);
			}
		}

		Field idField = null;
		for (Field f : fields) {
			// There is no break, so if several fields carry @Id, the last one found becomes the
			// key.
			if (f.isAnnotationPresent(Id.class)) {
				idField = f;
			}
		}
		// Runs only when no @Id was found; a field named _id therefore beats one named id, even if
		// id appears earlier.
		for (int i = 0; idField == null && i < ID_NAMES.length; i++) {
			for (Field f : fields) {
				if (f.getName().equals(ID_NAMES[i])) {
					idField = f;
				}
			}
		}

		for (Field f : fields) {
			// An identity match against the chosen key field makes exactly this Property a
			// TableId; if no key was found, id stays null.
			Property p = f == idField ? new TableId() : new Property();
			// Needed so Property.getValue and setValue can reach private and package-private
			// fields.
			f.setAccessible(true);
			p.setField(f);
			p.setFieldName(f.getName());
			p.setDataType(f.getType());
			String column = "";
			String defaultValue = "";
			com.yq.mmya.dao.orm.annotation.Property ap = f
					.getAnnotation(com.yq.mmya.dao.orm.annotation.Property.class);
			if (ap != null) {
				column = ap.column();
				defaultValue = ap.defaultValue();
			}
			// @Id's column overrides @Property's column when both are present; an empty result
			// then falls back to the field name.
			Id aid = f.getAnnotation(Id.class);
			if (aid != null) {
				column = aid.column();
			}
			p.setColumn(column.length() > 0 ? column : f.getName());
			p.setDefaultValue(defaultValue);
			if (p instanceof TableId) {
				id = (TableId) p;
			}
			// Keyed by column name: a later field with the same column replaces the earlier
			// Property but keeps that entry's position in the map.
			columns.put(p.getColumn(), p);
		}
	}

	public String getCreateTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		boolean first = true;
		for (Property p : columns.values()) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(p.getColumn()).append(' ').append(p.getColumnType());
			// The key gets PRIMARY KEY and never a DEFAULT clause; a String field name with
			// default it's becomes: name TEXT DEFAULT 'it''s'.
			if (p == id) {
				sql.append(" PRIMARY KEY");
			} else if (p.getDefaultValue().length() > 0) {
				sql.append(" DEFAULT '").append(p.getDefaultValue().replace("'", "''")).append('\'');
			}
		}
		return sql.append(')').toString();
	}

	/**
	 * 对象的列值。主键为 null 时不放（由数据库生成）；skipNulls 时其余为 null 的列也不放。
	 */
	public ContentValues toContentValues(Object entity, boolean skipNulls) {
		ContentValues values = new ContentValues();
		for (Property p : columns.values()) {
			// A null key is left out so SQLite can assign one on insert; with skipNulls, any other
			// null column is left out too, and otherwise putValue writes an explicit NULL.
			if ((p == id || skipNulls) && p.getValue(entity) == null) {
				continue;
			}
			p.putValue(values, entity);
		}
		return values;
	}

	/** 游标当前行转成对象；游标中不属于本表的列忽略 */
	public <T> T toEntity(Cursor cursor) {
		try {
			// Requires a no-argument constructor, which may be private because of setAccessible;
			// any failure here or while reading the cursor is rethrown through Property.wrap.
			Constructor<?> ctor = entityClass.getDeclaredConstructor();
			ctor.setAccessible(true);
			Object entity = ctor.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Matched by exact column name: cursor columns the class lacks are skipped, and
				// fields with no cursor column keep their constructed values.
				Property p = columns.get(cursor.getColumnName(i));
				if (p != null) {
					p.readValue(cursor, i, entity);
				}
			}
			@SuppressWarnings("unchecked")
			T t = (T) entity;
			return t;
		} catch (Exception e) {
			throw Property.wrap(e);
		}
	}

	public String getTableName() {
		return tableName;
	}

	public TableId getId() {
		return id;
	}

	public Property getProperty(String column) {
		return columns.get(column);
	}
}
