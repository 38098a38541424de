/*
 * Builds parameter maps for group creation, invitations, details, editing, membership changes and
 * group chat. Each method passes its map and a /group path to the inherited execute method and
 * returns that PPResultDo. Every map carries uid and skey from F.user, bundleCode "3" and version
 * from PropertiesUtil, defaulting to "". group_create also adds the current longitude and latitude
 * from PPApplication. String arguments are stored exactly as given, and nothing is cached between
 * calls.
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupService extends BaseService {
	/**
	 * Eagerly created single instance; the private constructor stops any other instance from being
	 * made.
	 */
	private static GroupService instance = new GroupService();

	public static GroupService getInstance() {
		return instance;
	}

	private GroupService() {
	}
	
	public PPResultDo group_create(String nick,String introduce,String face){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Reads the location fields from PPApplication at call time and sends whatever values they
		// hold then, converted with String.valueOf.
		map.put("lon", new StringBuilder(String.valueOf(PPApplication.getInstance().mLongitude)).toString());
		map.put("lat", new StringBuilder(String.valueOf(PPApplication.getInstance().mLatitude)).toString());
		// nick, introduce and face are not checked. A null argument becomes a null map value,
		// which HashMap accepts.
		map.put("nick", nick);
		map.put("introduce", introduce);
		map.put("face", face);
		return execute("/group/create", map);
	}
	
	public PPResultDo group_invit_proc(int gid,String tuids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("gid", new StringBuilder(String.valueOf(gid)).toString());
		// tuids arrives as one ready-made String; this method neither builds nor validates it.
		map.put("tuids", tuids);
		return execute("/group/invit/proc", map);
	}
	
	public PPResultDo group_info(int id,boolean needMems){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// The boolean is sent as the text "true" or "false".
		map.put("needMems", new StringBuilder(String.valueOf(needMems)).toString());
		return execute("/group/info", map);
	}
	
	public PPResultDo group_chat_post(int id,String content,int type){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		map.put("content", content);
		// The message type is sent as decimal text next to the raw content string.
		map.put("type", new StringBuilder(String.valueOf(type)).toString());
		return execute("/group/chat/post", map);
	}
	
	public PPResultDo group_member_list(int id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		return execute("/group/member/list", map);
	}
	
	public PPResultDo group_edit(int id,String face,String nick){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// face and nick are put as given; neither is required to be non-null here.
		map.put("face", face);
		map.put("nick", nick);
		return execute("/group/edit", map);
	}
	
	public PPResultDo group_logout(int id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		return execute("/group/logout", map);
	}
	
	public PPResultDo group_mine(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("skey", F.user.getSkey());
		// Sends only the base fields, so the server receives just the caller's identity and
		// session.
		return execute("/group/mine", map);
	}
	
	public PPResultDo group_dis(int id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// Dissolving a group needs only the group id alongside the base fields.
		return execute("/group/dis", map);
	}
	
	public PPResultDo group_kick(int id,int tuid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", new StringBuilder(String.valueOf(id)).toString());
		// Sends both the group id and the target member tuid.
		map.put("tuid", new StringBuilder(String.valueOf(tuid)).toString());
		return execute("/group/kick", map);
	}
	
	public PPResultDo group_chat_list(int gid,long ctime,int size){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", new StringBuilder(String.valueOf(F.user.getUid())).toString());
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// The group id goes under the key "gid" here, while the other methods in this class send
		// it as "id".
		map.put("gid", new StringBuilder(String.valueOf(gid)).toString());
		map.put("ctime", new StringBuilder(String.valueOf(ctime)).toString());
		map.put("size", new StringBuilder(String.valueOf(size)).toString());
		return execute("/group/chats", map);
	}
}
