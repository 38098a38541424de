/*
 * Builds a parameter map for each of a set of server paths under /sns and passes the path and map
 * to execute, inherited from BaseService, returning its PPResultDo unchanged. Every method puts
 * uid, skey, a fixed bundleCode of "3" and a version string read from PropertiesUtil, then adds
 * its own arguments converted to text. Some methods take uid and skey as arguments, while others
 * read them from F.user, so those others need F.user to be non-null when they are called.
 * Arguments are sent as given, with no range, null or format checks, and no state is kept between
 * calls apart from the single shared instance.
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询
 * 
 * */
public class SnsServer extends BaseService {

	/**
	 * Created eagerly during class initialization, which the JVM performs once, so getInstance
	 * needs no locking and always returns this same object.
	 */
	private static SnsServer instance = new SnsServer();
	public static SnsServer getInstance(){
		return instance;
	}
	/**
	 * Private, so the static field is the only way to obtain a SnsServer.
	 */
	private SnsServer(){}
	
	/**
	 * Reads identity from F.user instead of taking it as arguments; concatenating the int uid with
	 * "" gives the same text as Integer.toString, e.g. 1024 becomes "1024".
	 */
	public PPResultDo mainInfo(int sex,int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid()+"");
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		// Looked up through PropertiesUtil on every call rather than held in a field.
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("sex", Integer.toString(sex));
		map.put("size", Integer.toString(size));
		return execute("/sns/maininfo", map);
	}
	
	/**
	 * Sends the same keys as mainInfo to a different path; a HashMap keeps no insertion order, so
	 * putting bundleCode before skey here changes nothing.
	 */
	public PPResultDo random(int sex, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid()+"");
		map.put("bundleCode", "3");
		map.put("skey", F.user.getSkey());
		map.put("version",  PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("sex", Integer.toString(sex));
		map.put("size", Integer.toString(size));
		return execute("/sns/search/random", map);
	}

	/**
	 * Takes uid and skey from the caller, so unlike mainInfo it does not touch F.user.
	 */
	public PPResultDo newbee(int uid, String skey, int sex, long ctime, long lastLogin, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("bundleCode", "3");
		map.put("skey", skey);
		map.put("version",  PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("sex", Integer.toString(sex));
		// Long.toString writes the full 64-bit value in decimal, with a leading minus for
		// negatives, e.g. 123456789L becomes "123456789", so no range is lost in conversion.
		map.put("ctime", Long.toString(ctime));
		map.put("lastLogin", Long.toString(lastLogin));
		map.put("size", Integer.toString(size));
		return execute("/sns/newbee", map);
	}

	/**
	 * Uses the same caller-supplied identity and ctime as newbee but sends no lastLogin.
	 */
	public PPResultDo news(int uid, String skey, int sex, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("bundleCode", "3");
		map.put("skey", skey);
		map.put("version",  PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("sex", Integer.toString(sex));
		map.put("ctime", Long.toString(ctime));
		map.put("size", Integer.toString(size));
		return execute("/sns/news", map);
	}
	
	/**
	 * page and size are forwarded without bounds checks, so any paging limits are left to the
	 * server.
	 */
	public PPResultDo near(int uid, String skey, int page, double lon, double lat, int sex, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("bundleCode", "3");
		map.put("skey", skey);
		map.put("version",  PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("page", Integer.toString(page));
		// Double.toString gives forms like "116.397" or "-33.86" and switches to scientific
		// notation for magnitudes below 10^-3 or at least 10^7, e.g. 0.0005 becomes "5.0E-4".
		map.put("lon", Double.toString(lon));
		map.put("lat", Double.toString(lat));
		map.put("sex", Integer.toString(sex));
		map.put("size", Integer.toString(size));
		return execute("/sns/near", map);
	}
	
	/**
	 * type is concatenated with "" while page and size use Integer.toString; both produce
	 * identical decimal text.
	 */
	public PPResultDo belles(int uid, String skey, int type, int page, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("bundleCode", "3");
		map.put("skey", skey);
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("type", type+"");
		map.put("page", Integer.toString(page));
		map.put("size", Integer.toString(size));
		return execute("/sns/belles", map);
	}
	
	/**
	 * Takes page, size, sex in that order, unlike random, which takes sex first; identity comes
	 * from F.user.
	 */
	public PPResultDo newsrank(int page, int size, int sex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid()+"");
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("page", Integer.toString(page));
		map.put("size", Integer.toString(size));
		map.put("sex", Integer.toString(sex));
		return execute("/sns/news/rank", map);
	}
	
	/**
	 * Beyond the common keys it sends only type, using F.user for identity.
	 */
	public PPResultDo morrarank(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid()+"");
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("type", type+"");
		return execute("/sns/morra", map);
	}
	
	/**
	 * Sends the same keys as morrarank but with uid and skey passed in by the caller.
	 */
	public PPResultDo richs(int uid, String skey, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("type", type+"");
		return execute("/sns/richs", map);
	}
	
	/**
	 * follow and disfollow build identical maps around the target tuid and differ only in path.
	 */
	public PPResultDo follow(int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", Integer.toString(tuid));
		return execute("/sns/follow", map);
	}
	
	public PPResultDo disfollow(int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", Integer.toString(tuid));
		return execute("/sns/disfollow", map);
	}
	
	/**
	 * Concatenating lon and lat with "" calls the same conversion as Double.toString in near, so
	 * both methods send identical text for the same values; unlike near, no page key is sent.
	 */
	public PPResultDo get_vip_list(int uid, String skey, double lon, double lat,int sex, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("bundleCode", "3");
		map.put("skey", skey);
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("lon", lon + "");
		map.put("lat", lat + "");
		map.put("sex", sex + "");
		map.put("size", size + "");
		return execute("/sns/throne", map);
	}
	
	/**
	 * isFollow is concatenated to text, so it goes out as "true" or "false"; time is converted the
	 * same way as a long.
	 */
	public PPResultDo friends(int uid, String skey, int tuid, int size, long time, boolean isFollow) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", tuid+"");
		map.put("time", time+"");
		map.put("isFollow", isFollow+"");
		map.put("size", Integer.toString(size));
		return execute("/sns/follow/users", map);
	}
	
	/**
	 * Sends ctime and size with caller-supplied identity.
	 */
	public PPResultDo look_me(int uid, String skey, int size, long ctime) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("ctime", ctime+"");
		map.put("size", Integer.toString(size));
		return execute("/sns/lookme", map);
	}
	
	/**
	 * photo and content are put as given; HashMap accepts null values, so a null here reaches
	 * execute as a null entry instead of failing in this method.
	 */
	public PPResultDo accusation(int uid, String skey, int tuid, String photo, int type, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version",  PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", tuid+"");
		map.put("type", type+"");
		map.put("photo", photo);
		map.put("content", content);
		return execute("/sns/report", map);
	}

	/**
	 * The caller's remark_str is sent under the key "remark".
	 */
	public PPResultDo remark(int uid, String skey, int tuid,String remark_str) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version",  PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", tuid+"");
		map.put("remark", remark_str);
		return execute("/sns/remark",map);	
	}
	
	
	/**
	 * to_black and dis_black build identical maps around tuid and differ only in path.
	 */
	public PPResultDo to_black(int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", tuid+"");
		return execute("/sns/black", map);
	}
	
	public PPResultDo dis_black(int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("tuid", tuid+"");
		return execute("/sns/disblack", map);
	}
	
	/**
	 * my_black and blackhouse send the same ctime and size keys with F.user identity and differ
	 * only in path.
	 */
	public PPResultDo my_black(long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("ctime", ctime+"");
		map.put("size", size+"");
		return execute("/sns/blacks", map);
	}
	
	/**
	 * key is put as given, with no trimming or length check in this method.
	 */
	public PPResultDo search(String key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("key", key);
		return execute("/sns/search", map);
	}
	
	public PPResultDo blackhouse(long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("ctime", ctime+"");
		map.put("size", size+"");
		return execute("/sns/blackhouse", map);
	}
	
	/**
	 * need goes out as "true" or "false".
	 */
	public PPResultDo invite(boolean need) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("need", need+"");
		return execute("/sns/invite", map);
	}
	
	/**
	 * Takes boxed Integer values and calls toString on them directly, so uid and fuid must be
	 * non-null or a NullPointerException is thrown before execute is reached.
	 */
	public PPResultDo getSimpleFriendInfo(Integer uid,String skey,Integer fuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("fuid", fuid.toString());
		return execute("/sns/info", map);
	}
	
	/**
	 * Beyond the common keys it sends only sex, using F.user for identity.
	 */
	public PPResultDo online_users(int sex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",Integer.toString(F.user.getUid()));
		map.put("skey",F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("sex", sex+"");
		return execute("/sns/online/users", map);
	}

	/**
	 * anonymity, alreadyTalk, online, offline and talk_clear each send only the common keys and
	 * differ solely in path.
	 */
	public PPResultDo anonymity() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",Integer.toString(F.user.getUid()));
		map.put("skey",F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/sns/anonymity", map);
	}

	public PPResultDo alreadyTalk() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",Integer.toString(F.user.getUid()));
		map.put("skey",F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/sns/alreadyTalk", map);
	}
	
	
	/**
	 * 预设信息
	 * */
	public PPResultDo preInfo_mine(int type) {
		// Sends type with F.user identity; preInfo_add uses the same type key and adds content.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("type", type+"");
		return execute("/sns/preInfo/mine", map);
	}
	
	/**
	 * content is put as given, so a null value is carried in the map unchanged.
	 */
	public PPResultDo preInfo_add(int type,String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		map.put("type", type+"");
		map.put("content", content);
		return execute("/sns/preInfo/add", map);
	}
	
	/**
	 * 上线/下线
	 * */
	
	public PPResultDo online() {
		// online and offline build identical maps, so the path alone decides which state is
		// requested.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/sns/online", map);
	}
	
	public PPResultDo offline() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/sns/offline", map);
	}
	/**
	 * 清空通话记录
	 * */
	public PPResultDo talk_clear( ) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/sns/talk/clear", map);
	}
	/**
	 * 上传被保留用户
	 * @param tuid 被保留的用户id
	 * */
	public PPResultDo talk_keep( int tuid) {
		// tuid is put before version here, which has no effect because a HashMap keeps no
		// insertion order.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("tuid", tuid+"");
		map.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/sns/talk/keep", map);
	}
}
