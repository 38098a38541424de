/*
 * Saves a user's photos in batches, each inside one transaction, so a failure partway rolls back
 * the whole batch.
 */
package com.yq.mmya.dao;

import java.util.List;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.yq.mmya.dao.domain.user.UserPhotoDo;

/**
 * 用户相册（每张照片带主人 uid）。
 */
public class UserPhotoDao extends BaseDao {

	private static UserPhotoDao instance;

	public UserPhotoDao(Context context) {
		super(context);
	}

	public static synchronized UserPhotoDao getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new UserPhotoDao(context);
		}
		return instance;
	}

	/** 存入照片，同 id 的旧行被替换 */
	public void addUserPhotos(List<UserPhotoDo> photos) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (UserPhotoDo photo : photos) {
				// Replacing on a matching id lets a repeated photo overwrite its stored row
				// instead of failing.
				insertOrReplace(photo);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 用 photos 换掉 uid 原有的全部照片 */
	public void delOldAndinsNew(int uid, List<UserPhotoDo> photos) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			// Deleting first and setting uid on each photo means the user ends up with the given
			// photos in place of the old ones; an empty list leaves no photos.
			delete(UserPhotoDo.class, "uid = ?", String.valueOf(uid));
			for (UserPhotoDo photo : photos) {
				photo.setUid(uid);
				insertOrReplace(photo);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
