/*
 * Keeps the region tree as flat rows linked by parent code: initData loads a bundled JSON file
 * into the location table, and the getters read one region or the children of one code. The table
 * is declared by the nested Location class through its Table and Id annotations.
 */
package com.yq.mmya.dao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.dao.orm.annotation.Id;
import com.yq.mmya.dao.orm.annotation.Table;

/**
 * 地区（省、市、区县），编码为整数，省的 parent 为 0。
 * 数据来自随应用发布的 assets/region.json：[{code, name, children: [...]}, ...]，首次启动时装入。
 */
public class LocationDao extends BaseDao {

	private static final String REGION_FILE = "region.json";

	/** 一个地区 */
	@Table("location")
	public static class Location {
		@Id
		private int code;
		private String name;
		private int parent;

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public int getParent() {
			return parent;
		}
	}

	private static LocationDao instance;

	public LocationDao(Context context) {
		super(context);
	}

	public static synchronized LocationDao getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LocationDao(context);
		}
		return instance;
	}

	/** 用 assets 中的地区数据重建地区表 */
	public void initData(Context context) {
		JSONArray provinces;
		try {
			provinces = JSON.parseArray(readAsset(context, REGION_FILE));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read assets/" + REGION_FILE, e);
		}
		SQLiteDatabase db = getDb();
		// Old rows are cleared and the tree inserted in one transaction; if anything throws,
		// endTransaction runs without setTransactionSuccessful, rolls back, and the previous data
		// remains.
		db.beginTransaction();
		try {
			delete(Location.class, null);
			insertAll(provinces, 0);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void insertAll(JSONArray items, int parent) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			Location location = new Location();
			location.code = item.getIntValue("code");
			location.name = item.getString("name");
			location.parent = parent;
			insert(location);
			// Recurses with this code as the parent, so a province with code 1 and a child 11
			// stores 11 with parent 1; a null children array ends the branch through the check at
			// the top.
			insertAll(item.getJSONArray("children"), location.code);
		}
	}

	private static String readAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Decoding once, after all bytes are gathered, keeps multi-byte characters split
			// across two 4096-byte reads intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** 该编码的地区；未知编码得到名称为空串的地区 */
	public Location getLocation(int code) {
		Location location = findFirst(Location.class, "code = ?", String.valueOf(code));
		// An unknown code yields an unsaved Location with that code, an empty name and parent 0.
		if (location == null) {
			location = new Location();
			location.code = code;
			location.name = "";
		}
		return location;
	}

	/** 全部省，按编码排序 */
	public List<Location> getProvinces() {
		return getChildren(0);
	}

	/** parentCode 的下一级（省的市、市的区县），按编码排序 */
	public List<Location> getChildren(int parentCode) {
		return find(Location.class, "parent = ?", "code", null, String.valueOf(parentCode));
	}
}
