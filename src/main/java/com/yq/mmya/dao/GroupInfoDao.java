/*
 * Saves discussion-group details through the shared helpers, either replacing a whole row or
 * updating only the fields that hold values.
 */
package com.yq.mmya.dao;

import android.content.Context;

import com.yq.mmya.dao.domain.group.GroupDo;

/**
 * 讨论组资料（id、创建者 uid、名称 gnick、头像 gface、简介、创建时间），会话列表取其名称和头像。
 */
public class GroupInfoDao extends BaseDao {

	private static GroupInfoDao instance;

	public GroupInfoDao(Context context) {
		super(context);
	}

	public static synchronized GroupInfoDao getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new GroupInfoDao(context);
		}
		return instance;
	}

	/** 存入一个讨论组，uid 为其创建者；同 id 的旧资料被替换 */
	public void insert(GroupDo group, int uid) {
		// The creator is set on the object first so the replaced row carries it.
		group.setUid(uid);
		insertOrReplace(group);
	}

	/** 已有该组时只更新带值的字段，否则插入 */
	public void saveOrUpdateGroup(GroupDo group) {
		saveOrUpdate(group);
	}
}
