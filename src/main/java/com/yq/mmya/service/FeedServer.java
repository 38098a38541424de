/*
 * Builds requests for a content feed: listing your own and others' posts, posting and deleting,
 * reading and adding comments, likes and unlikes, and the friends list. Each method fills a string
 * map with uid, skey, bundleCode "3" and the version from PropertiesUtil (default "") plus its own
 * fields. It then returns whatever the inherited execute gives for its path. All methods except
 * feed_friends take uid and skey from the caller rather than from F.user, so the values sent are
 * exactly what the caller supplies. Numeric fields are turned into decimal text, e.g. mid 17
 * becomes "17".
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的，信息流 动态 我关注的
 * 内容 评论
 */
public class FeedServer extends BaseService {

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static FeedServer instance=new FeedServer();
	public static FeedServer getInstance(){
		return instance;
	}
	private FeedServer(){
		
	}

	/**
	 * 我的内容列表
	 */
	public PPResultDo my_list(int uid, String skey, long ctime,int size) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("ctime", Long.toString(ctime));
		// ctime and size are sent as given, e.g. 0 and 20 become "0" and "20". No default or bound
		// is applied here.
		data.put("size", Integer.toString(size));
		return execute("/feed/list", data);
	}
	/**
	 * 他人内容列表
	 */
	public PPResultDo others_list(int uid, String skey,int tuid, long ctime,int size) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		
		// tuid is the only field beyond those of my_list, and the endpoint is /feed/feed/uid.
		data.put("tuid", tuid+"");
		
		data.put("ctime", Long.toString(ctime));
		data.put("size", Integer.toString(size));
		return execute("/feed/feed/uid", data);
	}
	
	/**
	 * 发帖
	 */
	public PPResultDo post_list(int uid, String skey, String content,int type) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		
		// content is stored without conversion, so a null stays a null map value.
		data.put("content", content);
		
		data.put("type", Integer.toString(type));
		return execute("/feed/post", data);
	}
	/**
	 *  获取评论
	 * @param mid 内容id
	 * @param floor 楼层
	 * @param size 数量
	 */
	public PPResultDo post_comments(int uid, String skey,int mid,int floor,int size) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", mid+"");
		// The fields match post_new_comments exactly and only the path differs, so a change to one
		// does not carry over to the other.
		data.put("floor", floor+"");
		data.put("size", size+"");
		return execute("/feed/comments", data);
	}
	/**
	 *  获取评论
	 * @param mid 内容id
	 * @param floor 楼层
	 * @param size 数量
	 */
	public PPResultDo post_new_comments(int uid, String skey,int mid,int floor,int size) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", mid+"");
		data.put("floor", floor+"");
		data.put("size", size+"");
		// The endpoint is the only difference from post_comments.
		return execute("/feed/newcomments", data);
	}
	/**
	 *  获取评论,降序分页
	 * @param mid 内容id
	 * @param page 页码
	 * @param size 数量
	 */
	public PPResultDo post_pg_comments(int uid, String skey,int mid,int page,int size) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("skey", skey);
		data.put("bundleCode", 3+"");
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", mid+"");
		// Sends page instead of floor, e.g. page 2 and size 10 give "2" and "10".
		data.put("page", page+"");
		data.put("size", size+"");
		return execute("/feed/newDescComments", data);
	}
	
	/**
	 *  添加评论
	 * @param tuid 目标用户id
	 * @param mid 内容id
	 * @param content 评论内容
	 */
	public PPResultDo post_comments_add(int uid,int tuid, String skey,int mid,String content,byte type) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("tuid", Integer.toString(tuid));
		data.put("skey", skey);
		data.put("bundleCode", 3+"");
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", mid+"");
		data.put("content", content);
		// The byte type is sent in decimal: (byte)1 gives "1", and a negative byte such as -1
		// gives "-1".
		data.put("type", type+"");
		return execute("/feed/comment/add", data);
	}
	/**
	 *  获取评论头信息
	 * @param mid 内容id
	 */
	public PPResultDo post_comments_head(int uid, String skey,int mid) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("skey", skey);
		data.put("bundleCode", 3+"");
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", mid+"");
		// Only mid is added, and the path is /feed/message rather than one under comments.
		return execute("/feed/message", data);
	}
	
	/**
	 * 删帖
	 */
	public PPResultDo feed_del(int uid, String skey,int mid) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("skey", skey);
		data.put("bundleCode", 3+"");
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// mid is converted with Integer.toString, giving the same text as the concatenation used
		// in the comment methods.
		data.put("mid", Integer.toString(mid));
		return execute("/feed/del", data);
	}
	
	/**
	 * 喜欢，点赞
	 */
	public PPResultDo feed_like(int uid, String skey, int mid) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString
				(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", Integer.toString(mid));
		// feed_like and feed_unlike send identical fields and differ only in path, so the caller
		// chooses the action by which method it calls.
		return execute("/feed/like", data);
	}
	/**
	 * 非喜欢，非点赞
	 */
	public PPResultDo feed_unlike(int uid, String skey, int mid) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", Integer.toString(uid));
		data.put("bundleCode", 3+"");
		data.put("skey", skey);
		data.put("version", PropertiesUtil.getInstance().getString
				(PropertiesUtil.SpKey.VERSION, ""));
		data.put("mid", Integer.toString(mid));
		return execute("/feed/unlike", data);
	}
	/**
	 * Unlike the rest of this class, it reads uid and skey from F.user and sends a field named
	 * time rather than ctime. For example, time 0, size 20 and gid 1 send "0", "20" and "1".
	 */
	public PPResultDo feed_friends(long time,int size,int gid){
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid",F.user.getUid() + "");
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", 3+"");
		data.put("version", PropertiesUtil.getInstance().getString
				(PropertiesUtil.SpKey.VERSION, ""));
		data.put("size",Integer.toString(size));
		data.put("time",time+"");
		data.put("gid",gid+"");
		// This path lies under /sns, not /feed like the other methods here.
		return execute("/sns/follow/friends", data);
	}
}
