/*
 * Shared SQLite layer for the app's DAOs: each table is created from its entity class through
 * TableInfo, and all subclasses go through one static connection opened by getDb. The generic
 * helpers turn objects into ContentValues for insert, replace and update, and turn cursor rows
 * back into objects in find, so subclasses mostly pass a class, a where clause and string
 * arguments.
 */
package com.yq.mmya.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.orm.table.TableInfo;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

/**
 * 本地数据库。所有表由实体类反射建出（见 TableInfo），各 DAO 继承本类并共用同一个连接。
 * 首次启动时 StartActivity 调 init() 建库，随后 LocationDao.initData 装入地区数据。
 */
public class BaseDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "mmya.db";
	private static final int DB_VERSION = 1;

	/** 未读的聊天行（read 为 0 或未填） */
	protected static final String UNREAD = "IFNULL(read, 0) = 0";

	/**
	 * Each class listed here gets its table created in onCreate; an entity class not in this list
	 * gets no table from it.
	 */
	private static final Class<?>[] TABLES = { UserDo.class, UserPhotoDo.class, ChatDo.class,
			ChatAnonymousDo.class, GroupChatDo.class, GroupDo.class, LocationDao.Location.class };

	/** 共用的连接，以及它所属的 Application（换了 Application 就重新打开） */
	private static SQLiteDatabase database;
	/**
	 * Compared by identity in getDb; when a helper built on a different application context asks,
	 * the connection is reopened through that helper.
	 */
	private static Context databaseContext;

	protected final Context appContext;

	public BaseDao(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
		appContext = context.getApplicationContext();
	}

	/** 打开数据库（不存在时建表），并记下基础数据已初始化 */
	public void init() {
		// Opening the database is what runs onCreate on a fresh install, so the first-run flag is
		// cleared only after the tables exist.
		getDb();
		PropertiesUtil.getInstance().setBoolean(SpKey.isFirst, false);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : TABLES) {
			db.execSQL(TableInfo.get(c).getCreateTableSql());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	protected SQLiteDatabase getDb() {
		synchronized (BaseDao.class) {
			// The check and reopen sit under the class lock so concurrent DAO calls cannot open
			// two connections at once; a null or closed connection is reopened here.
			if (database == null || !database.isOpen() || databaseContext != appContext) {
				database = getWritableDatabase();
				databaseContext = appContext;
			}
			return database;
		}
	}

	protected static String table(Class<?> c) {
		return TableInfo.get(c).getTableName();
	}

	/** 插入一行，返回行号（主键为整数时即主键），失败为 -1 */
	protected long insert(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		return getDb().insert(info.getTableName(), null, info.toContentValues(entity, false));
	}

	/** 插入一行，主键已存在时整行替换 */
	protected long insertOrReplace(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		return getDb().insertWithOnConflict(info.getTableName(), null, info.toContentValues(entity, false),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 按条件更新；skipNulls 时对象上为 null 的列不改 */
	protected int update(Object entity, boolean skipNulls, String where, String... args) {
		TableInfo info = TableInfo.get(entity.getClass());
		return getDb().update(info.getTableName(), info.toContentValues(entity, skipNulls), where, args);
	}

	/**
	 * 主键有值且该行存在时更新其非 null 的列，否则插入；返回主键（整数主键）或行号。
	 */
	protected long saveOrUpdate(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		// The primary key is read through TableInfo, and the update uses skipNulls so stored
		// values stay wherever the object holds null.
		Object id = info.getId().getValue(entity);
		if (id != null && update(entity, true, info.getId().getColumn() + " = ?", String.valueOf(id)) > 0) {
			// Example: an entity with id 5 whose row exists is updated and 5 is returned; a
			// non-numeric key returns 0, while a null key or zero updated rows falls through to
			// insert.
			return id instanceof Number ? ((Number) id).longValue() : 0;
		}
		return insert(entity);
	}

	protected int delete(Class<?> c, String where, String... args) {
		return getDb().delete(table(c), where, args);
	}

	protected <T> List<T> find(Class<T> c, String where, String orderBy, String limit, String... args) {
		TableInfo info = TableInfo.get(c);
		List<T> list = new ArrayList<T>();
		// Null columns selects every column for toEntity to map back; the cursor is closed even if
		// mapping throws.
		Cursor cursor = getDb().query(info.getTableName(), null, where, args, null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(info.<T> toEntity(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 第一行，没有时为 null */
	protected <T> T findFirst(Class<T> c, String where, String... args) {
		List<T> list = find(c, where, null, "1", args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 标为已读时要写的值 */
	protected static ContentValues readValues() {
		ContentValues values = new ContentValues();
		// Pairs with UNREAD: rows written with this value no longer match it.
		values.put("read", 1);
		return values;
	}

	protected int count(Class<?> c, String where, String... args) {
		// COUNT(*) always yields one row, so the zero fallback only covers an empty cursor.
		Cursor cursor = getDb().rawQuery("SELECT COUNT(*) FROM " + table(c) + " WHERE " + where, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
