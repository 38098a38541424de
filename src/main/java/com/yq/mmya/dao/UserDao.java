/*
 * Keeps user rows keyed by uid, with the isMe flag marking the local account; adding the local
 * user clears the flag on the other rows, and partial updates leave it untouched.
 */
package com.yq.mmya.dao;

import android.content.ContentValues;
import android.content.Context;

import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.orm.table.TableInfo;

/**
 * 用户表：本机登录的用户（isMe，带 skey、password）和聊天中遇到的其他用户，以 uid 为主键。
 */
public class UserDao extends BaseDao {

	private static final String IS_ME = "isMe";

	private static UserDao instance;

	public UserDao(Context context) {
		super(context);
	}

	public static synchronized UserDao getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new UserDao(context);
		}
		return instance;
	}

	/** 本机登录的用户，没有时为 null */
	public UserDo getUser() {
		return findFirst(UserDo.class, IS_ME + " = 1");
	}

	/** 该用户，没有时为 null */
	public UserDo getUser(int uid) {
		return findFirst(UserDo.class, "uid = ?", String.valueOf(uid));
	}

	/** 该用户是否已存（不存在时为 null） */
	public UserDo getUserSo(int uid) {
		return getUser(uid);
	}

	/**
	 * 存入用户，同 uid 的旧行被替换；存的是本机用户时，其他行不再是本机用户。
	 * 返回行号，失败为 -1。
	 */
	public long addUser(UserDo user) {
		// Boolean.TRUE.equals treats a null isMe as false; when true, every row loses the flag
		// before the replace, so through this path at most one row keeps it.
		if (Boolean.TRUE.equals(TableInfo.get(UserDo.class).getProperty(IS_ME).getValue(user))) {
			ContentValues values = new ContentValues();
			values.put(IS_ME, 0);
			getDb().update(table(UserDo.class), values, null, null);
		}
		return insertOrReplace(user);
	}

	/** 按 uid 更新带值的字段；是否本机用户不变 */
	public void updateUser(UserDo user) {
		ContentValues values = TableInfo.get(UserDo.class).toContentValues(user, true);
		// Removing isMe keeps the stored flag even when the object holds a value for it.
		values.remove(IS_ME);
		getDb().update(table(UserDo.class), values, "uid = ?", new String[] { String.valueOf(user.getUid()) });
	}

	public void saveOrUpdateUser(UserDo user) {
		// Checks existence first so an existing row gets a partial update instead of a whole-row
		// replace.
		if (getUserSo(user.getUid()) != null) {
			updateUser(user);
		} else {
			addUser(user);
		}
	}
}
