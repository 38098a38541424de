/*
 * Builds parameter maps for the radio endpoints and passes each, with its path, to the inherited
 * execute. The calls post a message, list messages, list messages that mention the user, and fetch
 * the newest top entries. Every map carries uid, skey, bundleCode "3" and version. post takes all
 * of these from its arguments, ratme takes uid and skey from its arguments, and rlist and rtop
 * read them from F.user. post is the only method that sends a caller-supplied version instead of
 * the stored one.
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import java.util.HashMap;
import java.util.Map;

public class RadioService extends BaseService {
	/**
	 * Created eagerly at class load; the private constructor leaves getInstance as the only
	 * access.
	 */
	private static RadioService instance = new RadioService();

	public static RadioService getInstance() {
		return instance;
	}

	private RadioService() {
	}

	/**
	 * 向电台发送留言投递到广播中心
	 * @param uid 玩家编号
	 * @param skey 玩家sessionkey
	 * @param level 级别
	 * @param type 广播类型
	 * @param version 版本
	 * @param content 留言内容
	 */
	public PPResultDo post(int uid, String skey, int level, int type, String version, String content) {

		// level and type go as decimal strings, while content and version are put unchanged, so a
		// null argument stays null in the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("level", String.valueOf(level));
		params.put("type", String.valueOf(type));
		params.put("bundleCode", "3");
		params.put("content", content);
		params.put("version", version);

		return execute("/radio/post", params);
	}
	
	/**
	 * 获取电台信息
	 * @param size 最多的收到的电台消息条数
	 */
	public PPResultDo rlist(int suid, long ctime, int size){
		// suid, ctime and size are sent as decimal text, and ctime keeps its full long range.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("suid", String.valueOf(suid));
		params.put("bundleCode", "3");
		params.put("ctime", String.valueOf(ctime));
		params.put("size", String.valueOf(size));
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		return execute("/radio/list", params);
		
	}
	
	/**
	 * 获取电台信息中含有@命令的消息
	 * @param size 最多的收到的电台消息条数
	 */
	public PPResultDo ratme(int uid, String skey,  long ctime,int size) {

		// Unlike rlist, no suid is sent, and the session comes from the arguments rather than
		// F.user.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("ctime", String.valueOf(ctime));
		params.put("size", String.valueOf(size));
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		return execute("/radio/atme", params);
	}
	
	/**
	 * 获取排在最前面的最新信息
	 */
	public PPResultDo rtop(int size) {

		// Only size is added to the base keys; no ctime or suid is sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		params.put("size", String.valueOf(size));

		return execute("/radio/newtop", params);
	}
	
}
