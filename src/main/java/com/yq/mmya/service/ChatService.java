/*
 * Sends and reads chat messages by filling a string map for each call and passing it, with a path
 * under /im/chat, to the inherited execute. Each request carries uid and skey from F.user,
 * bundleCode "3" and the version stored in PropertiesUtil, which defaults to "". Ids, times and
 * types are turned into decimal text with String.valueOf. send and sendAnony build the same fields
 * and differ only in the endpoint they call.
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatService extends BaseService {

	private static ChatService instance;

	private ChatService() {}

	/**
	 * Created on the first call rather than at class load. Later calls return that same object.
	 */
	public static ChatService getInstance() {
		if (instance == null) {
			instance = new ChatService();
		}
		return instance;
	}
	
	public PPResultDo send(int tuid,String content,int type) {
		Map<String,String> data = new HashMap<String,String>();
		data.put("uid",String.valueOf(F.user.getUid()));
		data.put("skey", F.user.getSkey());
		data.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
		data.put("tuid",String.valueOf(tuid));
		// content is stored without conversion, so a null stays a null map value.
		data.put("content",content);
		data.put("bundleCode", "3");
		data.put("type",String.valueOf(type));
		PPResultDo rest=execute("/im/chat/post", data);
		return rest;
		
	}
	public PPResultDo perm(int tuid) {
		Map<String,String> data = new HashMap<String,String>();
		data.put("uid",String.valueOf(F.user.getUid()));
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", "3");
		data.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
		// Only the target id is added beyond the common fields.
		data.put("tuid",String.valueOf(tuid));
		PPResultDo rest=execute("/im/chat/perm", data);
		return rest;
		
	}

	public PPResultDo readByUid(int fuid, long ctime) {
		Map<String,String> data = new HashMap<String,String>();
		data.put("uid",String.valueOf(F.user.getUid()));
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", "3");
		data.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
		data.put("fuid",String.valueOf(fuid));
		// fuid and ctime are sent as given, e.g. fuid 42 and ctime 1000 become "42" and "1000". No
		// range check is done here.
		data.put("ctime",String.valueOf(ctime));
		PPResultDo rest=execute("/im/chat/read", data);
		return rest; 
	}
	
	/**
	 * 匿名聊天
	 * type,聊天类型 
	 *tuid 陌生人id
	 *content
	 */
	public PPResultDo sendAnony(int tuid,String content,int type){
		Map<String,String> data = new HashMap<String, String>();
		data.put("uid", String.valueOf(F.user.getUid()));
		
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", "3");
		data.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
		data.put("tuid", String.valueOf(tuid));
		data.put("content", content);
		data.put("type", String.valueOf(type));
		return execute("/im/chat/anony/post", data);
	}

}
