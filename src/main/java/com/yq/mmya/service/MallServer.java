/*
 * Builds request parameter maps for the mall endpoints and passes each map, with its path, to the
 * inherited execute, which returns the PPResultDo. The endpoints cover gifts, adverts, focus
 * purchase, red bags, props and flowers. Every method first puts the same base keys: uid, skey,
 * bundleCode fixed at "3", and version read from PropertiesUtil under SpKey.VERSION (empty string
 * when absent). It then adds keys specific to that call. Some methods read uid and skey from
 * F.user and others take them as arguments, so the caller decides which session is used.
 * rob_redbag differs from the rest: it serializes its map to JSON, encrypts it, and sends only the
 * two encrypted parts.
 */
package com.yq.mmya.service;

import android.util.Log;

import com.yq.mmya.F;
import com.yq.mmya.encrypt.AlgorithmUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import java.util.HashMap;
import java.util.Map;

public class MallServer extends BaseService {
	/**
	 * Created eagerly when the class loads, so getInstance returns this one object with no null
	 * check or locking.
	 */
	private static MallServer instance = new MallServer();

	public static MallServer getInstance() {
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to reach the service.
	 */
	private MallServer() {
	}

	/**
	 * uid and skey come from F.user, so F.user must be non-null here because getUid is called on
	 * it directly; seq, size and type are sent as decimal strings.
	 */
	public PPResultDo shop_gifts(int seq,int size,int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid() + "");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("seq", Integer.toString(seq));
		params.put("size", Integer.toString(size));
		params.put("bundleCode", "3");
		params.put("type", Integer.toString(type));
		return execute("/mall/gifts", params);
	}
	
	/**
	 * Uses the uid and skey passed in rather than F.user; ctime is a long and is sent as its full
	 * decimal text.
	 */
	public PPResultDo adver(int uid,String skey,long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Integer.toString(uid));
		params.put("skey", skey);
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		params.put("ctime", ctime+"");
		return execute("/mall/adver", params);
	}
	public PPResultDo buy_vip(int uid,String skey,int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Integer.toString(uid));
		params.put("bundleCode", "3");
		params.put("skey", skey);
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", Integer.toString(id));
		return execute("/mall/focus/buy", params);
	}
	/**
	 * receive is sent as "true" or "false" through Boolean.toString; tuid, ctime and size go as
	 * decimal strings.
	 */
	public PPResultDo my_gifts(int uid,String skey,int tuid,long ctime,int size,boolean receive) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Integer.toString(uid));
		params.put("bundleCode", "3");
		params.put("skey", skey);
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("tuid", tuid+"");
		params.put("ctime", Long.toString(ctime));
		params.put("size", Integer.toString(size));
		params.put("receive", Boolean.toString(receive));
		return execute("/mall/gift/mine", params);
	}
	
	/**
	 * Both booleans become the text "true" or "false". sec is converted by string concatenation
	 * and ishid by Boolean.toString, and the two give identical text.
	 */
	public PPResultDo buy_gifts(int id,int gid,int tuid,int count,boolean ishid,boolean sec) { 
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		params.put("gid", gid+"");
		params.put("tuid", tuid+"");
		params.put("count", count+"");
		params.put("sec", sec+"");
		params.put("ishid", Boolean.toString(ishid));
		return execute("/mall/gift/buy", params);
	}
	/**
	 * gold and silver are longs and keep their full range in the text, so 5000000000 is sent as
	 * "5000000000". text is put unchanged, so a null text stays null in the map.
	 */
	public PPResultDo send_redbag(int gid,int task,int type,long gold,long silver,String text,int num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("gold", gold+"");
		params.put("silver", silver+"");
		params.put("type", type+"");
		params.put("text", text);
		params.put("gid", gid+"");
		params.put("task", task+"");
		params.put("num", num+"");
		return execute("/mall/redbag/create", params);
	}
	public PPResultDo link_redbag(int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		return execute("/mall/redbag/link", params);
	}
	public PPResultDo rob_redbag(int fid,int gid,int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		params.put("gid", gid+"");
		params.put("fid", fid+"");
		
		// The whole parameter map, skey included, is turned into one JSON string before
		// encryption, so none of these keys travel in plain form.
		String json = JsonUtil.Object2Json(params);
		// Pre-sized to two slots because str[0] and str[1] are read below. If encryptByPublicKey
		// throws, this array is kept and both slots stay null. Any returned array must have at
		// least two elements.
		String [] str =new String[2];
		try{
			
			str = AlgorithmUtil.encryptByPublicKey(json);
		}catch (Exception e) {
			// A failure is only logged, under the tag AutoLoginTask. Execution continues and the
			// request is still sent.
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		// The outgoing map holds only haes and hdata, which are the first and second elements of
		// the encryption result. No uid, skey or bundleCode is sent in plain text.
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("haes", str[0]);
		params1.put("hdata", str[1]);
		
		return execute("/mall/encrypt/redbag/rob", params1);
		
	}
	
	public PPResultDo info_redbag(int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		// ctime and size are fixed at Long.MAX_VALUE and Integer.MAX_VALUE instead of coming from
		// arguments.
		params.put("ctime", "9223372036854775807");
		params.put("size", "2147483647");
		return execute("/mall/redbag/info", params);
	}

	public PPResultDo list_props(int seq,int size,String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("seq", seq+"");
		params.put("size", size+"");
		// This put replaces the version read from PropertiesUtil a few lines above, because a
		// HashMap keeps one value per key. The caller's version argument is therefore what gets
		// sent.
		params.put("version", version);
		return execute("/mall/props", params);
	}
	public PPResultDo buy_props(int id,int gid,int tuid,boolean ishid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		params.put("gid", gid+"");
		params.put("tuid", tuid+"");
		// String.valueOf(ishid) gives the same "true" or "false" text as Boolean.toString
		// elsewhere in this class.
		params.put("ishid",String.valueOf(ishid) );
		return execute("/mall/prop/buy", params);
	}
	/**
	 * Sends only the base keys, with no paging or id.
	 */
	public PPResultDo mine_props(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("skey", F.user.getSkey());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		return execute("/mall/props/mine", params);
	}
	public PPResultDo throw_props_radio(int id,int tuid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("skey", F.user.getSkey());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		params.put("tuid", tuid+"");
		return execute("/mall/props/stock/throw", params);
	}
	/**
	 * Same base-only request as mine_props, but sent to the stock path.
	 */
	public PPResultDo mine_props_radio(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("skey", F.user.getSkey());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		return execute("/mall/props/stock/mine", params);
	}
	public PPResultDo use_props(int id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("bundleCode", "3");
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		return execute("/mall/props/use", params);
	}
	public PPResultDo info_props(int id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("skey", F.user.getSkey());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("id", id+"");
		return execute("/mall/prop/info", params);
	}
	/**
	 * app and count are sent as decimal strings next to id; there is no range check, so a zero or
	 * negative count is sent as given.
	 */
	public PPResultDo mall_flower_send(int id, int  app, int count){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", F.user.getUid()+"");
		params.put("skey", F.user.getSkey());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		
		params.put("id", id+"");
		params.put("app", app+"");
		params.put("count", count+"");

		return execute("/mall/flower/send", params);
		
	}
	
}
