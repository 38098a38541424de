/*
 * Builds form-style request maps for the user endpoints of a backend and passes each one, with a
 * path, to the inherited execute method, returning its PPResultDo. Every request carries
 * bundleCode "3". Login, both registrations, the phone request and password change first turn
 * their map into JSON with JsonUtil and encrypt it through AlgorithmUtil.encryptByPublicKey, then
 * send only the two resulting strings as haes and hdata. The other calls send their fields as
 * plain entries. Session calls take uid and skey either as arguments or from the shared F.user
 * object, and most add a version read from PropertiesUtil.
 */
package com.yq.mmya.service;

import android.util.Log;

import com.yq.mmya.F;
import com.yq.mmya.activity.LoginActivity;
import com.yq.mmya.encrypt.AlgorithmUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息处理类
 */
public class UserService extends BaseService {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller
	 * shares this one object, which keeps no per-request state; the private constructor keeps it
	 * the only instance.
	 */
	private static UserService instance = new UserService();

	public static UserService getInstance() {
		return instance;
	}

	private UserService() {
	}

	/**
	 * Phone and password login: ccode goes out as a decimal string beside the credentials, the
	 * device fields and the coordinates, and os is fixed to "1".
	 */
	public PPResultDo login(int ccode, String phone, String password, double lon, double lat, String udid, String device, String osVersion) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ccode", String.valueOf(ccode));
		map.put("phone", phone);
		map.put("password", password);
		map.put("lon", Double.toString(lon));
		map.put("lat", Double.toString(lat));
		map.put("bundleCode", "3");
		// Takes version from the static field on LoginActivity, not from PropertiesUtil as the
		// session calls below do.
		map.put("version", LoginActivity.version);
		map.put("udid", udid);
		map.put("device", device);
		map.put("osVersion", osVersion);
		map.put("os", "1");
		// The whole map becomes one JSON text so it is encrypted as a unit; the plain field names
		// never reach execute.
		String json = JsonUtil.Object2Json(map);
		// Sized to two so that reading gsign[0] and gsign[1] below does not throw when encryption
		// fails; in that case the exception is only logged and both entries are sent as null.
		String[] gsign = new String[2];
		try {
			gsign = AlgorithmUtil.encryptByPublicKey(json);
		} catch (Exception e) {
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		Map<String, String> encMap = new HashMap<String, String>();
		// Element 0 of the encryption result always goes under haes and element 1 under hdata, in
		// every encrypted call in this class.
		encMap.put("haes", gsign[0]);
		encMap.put("hdata", gsign[1]);
		return execute("/user/encrypt/login", encMap);
	}

	/**
	 * 第三方登录验证
	 */
	public PPResultDo loginByToken(String qq, String wechat, double lon, double lat, String udid, String device, String osVersion) {
		// Third-party login sends its map as plain fields, without the encryption step that the
		// password login uses.
		Map<String, String> map = new HashMap<String, String>();
		map.put("qq", qq);
		map.put("wechat", wechat);
		map.put("lon", Double.toString(lon));
		map.put("bundleCode", "3");
		map.put("lat", Double.toString(lat));
		map.put("version", LoginActivity.version);
		map.put("udid", udid);
		map.put("device", device);
		map.put("osVersion", osVersion);
		map.put("os", "1");
		return execute("/user/login/token", map);
	}

	/**
	 * Phone registration: the phone, token and password travel inside the encrypted JSON together
	 * with the profile, location and device fields.
	 */
	public PPResultDo register(String phone, String token, String password, String face, String nick, int sex, int province, int city, int district, long birth, double lon, double lat, String fuid, String version, String udid, String device, String osVersion) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("token", token);
		map.put("password", password);
		map.put("bundleCode", "3");
		map.put("face", face);
		map.put("nick", nick);
		map.put("sex", String.valueOf(sex));
		map.put("province", String.valueOf(province));
		map.put("city", String.valueOf(city));
		map.put("district", String.valueOf(district));
		map.put("birth", Long.toString(birth));
		map.put("lon", Double.toString(lon));
		map.put("lat", Double.toString(lat));
		map.put("version", LoginActivity.version);
		// channel comes from F.CHANNEL_ID; only the two registration methods send it.
		map.put("channel", F.CHANNEL_ID);
		map.put("udid", udid);
		map.put("device", device);
		map.put("osVersion", osVersion);
		// A blank referrer becomes "0", as StringUtil.isBlank judges it. For example, null gives
		// "0" and "123" is kept as "123".
		if (StringUtil.isBlank(fuid)) {
			map.put("fuid", "0");
		} else {
			map.put("fuid", fuid);
		}
		// HashMap keeps only the last put, so this version argument replaces the
		// LoginActivity.version stored above; registerbytoken does the same.
		map.put("version", version);
		map.put("os", "1");
		String json = JsonUtil.Object2Json(map);
		String[] gsign = new String[2];
		try {
			gsign = AlgorithmUtil.encryptByPublicKey(json);
		} catch (Exception e) {
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		// map is replaced by a fresh one so that only haes and hdata are sent; the plain fields
		// survive only inside the encrypted JSON.
		map = new HashMap<String, String>();
		map.put("haes", gsign[0]);
		map.put("hdata", gsign[1]);
		return execute("/user/encrypt/register", map);
	}
	/**
	 * 第三方授权方式注册
	 */
	public PPResultDo registerbytoken(String qq, String wechat, String face, String nick, int sex, int province, int city, int district, long birth, double lon, double lat, String fuid, String version, String udid, String device, String osVersion) {
		// Same profile fields as register, with qq and wechat in place of phone, token and
		// password; it goes through the same encryption to the token registration path.
		Map<String, String> map = new HashMap<String, String>();
		map.put("qq", qq);
		map.put("wechat", wechat);
		map.put("face", face);
		map.put("nick", nick);
		map.put("bundleCode", "3");
		map.put("sex", String.valueOf(sex));
		map.put("province", String.valueOf(province));
		map.put("city", String.valueOf(city));
		map.put("district", String.valueOf(district));
		map.put("birth", Long.toString(birth));
		map.put("lon", Double.toString(lon));
		map.put("lat", Double.toString(lat));
		map.put("version", LoginActivity.version);
		map.put("udid", udid);
		map.put("device", device);
		map.put("osVersion", osVersion);
		map.put("channel", F.CHANNEL_ID);
		map.put("version", version);
		if (StringUtil.isBlank(fuid)) {
			map.put("fuid", "0");
		} else {
			map.put("fuid", fuid);
		}
		map.put("os", "1");
		String json = JsonUtil.Object2Json(map);
		String[] gsign = new String[2];
		try {
			gsign = AlgorithmUtil.encryptByPublicKey(json);
		} catch (Exception e) {
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		map = new HashMap<String, String>();
		map.put("haes", gsign[0]);
		map.put("hdata", gsign[1]);
		return execute("/user/encrypt/register/token", map);
	}

	/**
	 * reg is written as "true" or "false" by String.valueOf. This encrypted payload holds only
	 * phone, reg and bundleCode, with no device, os or version fields.
	 */
	public PPResultDo request(String phone, boolean reg) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("reg", String.valueOf(reg));
		map.put("bundleCode", "3");
		String json = JsonUtil.Object2Json(map);
		String[] gsign = new String[2];
		try {
			gsign = AlgorithmUtil.encryptByPublicKey(json);
		} catch (Exception e) {
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		Map<String, String> encMap = new HashMap<String, String>();
		encMap.put("haes", gsign[0]);
		encMap.put("hdata", gsign[1]);
		return execute("/user/encrypt/phone/requset", encMap);
	}

	/**
	 * Sends phone and token as plain fields, with no version or device fields.
	 */
	public PPResultDo valid(String phone, String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("token", token);
		map.put("bundleCode", "3");
		return execute("/user/phone/valid", map);
	}

	/**
	 * uid is an Integer turned to text with toString, so a null uid throws NullPointerException
	 * before any request is built.
	 */
	public PPResultDo autoLogin(Integer uid, String skey, double lon, double lat, String sync) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid.toString());
		map.put("skey", skey);
		map.put("bundleCode", "3");
		// version falls back to an empty string when nothing is stored under SpKey.VERSION;
		// wealth, info, the photo calls and most F.user calls read it the same way.
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("lon", Double.toString(lon));
		map.put("lat", Double.toString(lat));
		// sync is optional: a blank value leaves the key out entirely rather than sending an empty
		// field.
		if (!StringUtil.isBlank(sync)) {
			map.put("sync", sync);
		}
		return execute("/user/auto", map);
	}

	public PPResultDo wealth(int uid, String skey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("bundleCode", "3");
		map.put("skey", skey);
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/user/wealth", map);
	}

	/**
	 * Sends tuid beside the caller's uid and skey, with tuid converted by string concatenation.
	 */
	public PPResultDo info(int uid, String skey, int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("skey", skey);
		map.put("tuid", tuid + "");
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/user/infov2", map);
	}

	/**
	 * 编辑资料
	 * 
	 * @param face
	 *            头像的key
	 * @param voice
	 *            声音的key
	 * @param sill
	 *            小于0时不提交
	 * @param province
	 *            省的id
	 * @param city
	 *            城市id
	 * @param district
	 *            县id
	 * @param birth
	 *            时间戳
	 */
	public PPResultDo infoEdit(int uid, String skey, String nick, String face, String voice, String summary, int sill, int province, int city, int district, long birth,String version) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("nick", nick);
		map.put("face", face);
		map.put("voice", voice);
		map.put("summary", summary);
		// Negative values leave sill out of the request. For example, -1 omits the key, while 0 is
		// sent as "0".
		if (sill >= 0) {
			map.put("sill", sill + "");
		}

		map.put("province", province + "");
		map.put("city", city + "");
		map.put("district", district + "");
		map.put("birth", birth + "");
		// version here comes from the caller, not from PropertiesUtil.
		map.put("version", version);
		return execute("/user/edit", map);
	}

	/**
	 * w and h go out as decimal strings beside the photo string.
	 */
	public PPResultDo uploadPic(int uid, String skey, int w, int h, String photo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("w", String.valueOf(w));
		map.put("h", String.valueOf(h));
		map.put("photo", photo);
		return execute("/user/photo/add", map);
	}

	/**
	 * The photo id goes out as decimal text; nothing else identifies the photo.
	 */
	public PPResultDo deletePic(int uid, String skey, int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("skey", skey);
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		return execute("/user/photo/del", map);
	}

	public PPResultDo changepwd(int uid, String skey, int ccode, String phone, String password, String token) {
		Map<String, String> map = new HashMap<String, String>();

		// With uid 0 neither uid nor skey is sent, so the encrypted payload holds only ccode,
		// password, bundleCode, phone and token. Any other uid adds both session fields.
		if (uid != 0) {
			map.put("uid", String.valueOf(uid));
			map.put("skey", skey);
		}
		map.put("ccode", ccode + "");
		map.put("password", password);
		map.put("bundleCode", "3");

		map.put("phone", phone);
		map.put("token", token);
		String json = JsonUtil.Object2Json(map);
		String[] gsign = new String[2];
		try {
			gsign = AlgorithmUtil.encryptByPublicKey(json);
		} catch (Exception e) {
			Log.e("AutoLoginTask", "加密签名串失败");
		}
		Map<String, String> encMap = new HashMap<String, String>();
		encMap.put("haes", gsign[0]);
		encMap.put("hdata", gsign[1]);
		return execute("/user/encrypt/changepwd", encMap);
	}

	/**
	 * From here on, uid and skey are read from F.user at call time, so F.user must already be set
	 * when these methods run. user_push is the only one of them that sends no version.
	 */
	public PPResultDo user_push(int type, boolean on) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("type", type + "");
		map.put("bundleCode", "3");
		map.put("on", Boolean.toString(on));
		return execute("/user/push", map);
	}

	/**
	 * ctime, a long, and size are added as decimal text through string concatenation, next to
	 * type.
	 */
	public PPResultDo user_record(int type, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("type", type + "");
		map.put("ctime", ctime + "");
		map.put("bundleCode", "3");
		map.put("size", size + "");
		return execute("/user/record", map);
	}

	/**
	 * Sends the given id with the session fields to /user/share.
	 */
	public PPResultDo user_share(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		map.put("bundleCode", "3");
		return execute("/user/share", map);
	}

	/**
	 * Sends only the session fields, bundleCode and version.
	 */
	public PPResultDo user_mcount() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/user/mcount", map);
	}

	/**
	 * Adds type as decimal text to the session fields.
	 */
	public PPResultDo user_invite_open(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("type", type + "");
		return execute("/user/invite/open", map);
	}

	/**
	 * Same field set as user_record, with type, ctime and size, sent to the invite record path.
	 */
	public PPResultDo user_invite_record(int type, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("type", type + "");
		map.put("ctime", ctime + "");
		map.put("size", size + "");
		return execute("/user/invite/record", map);
	}

	/**
	 * Sends only the session fields, bundleCode and version.
	 */
	public PPResultDo user_daily() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/user/daily", map);
	}

	/**
	 * Adds type as decimal text to the session fields.
	 */
	public PPResultDo user_auth(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("type", type + "");
		return execute("/user/auth", map);
	}

	/**
	 * Sends only the session fields, bundleCode and version.
	 */
	public PPResultDo user_values() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("bundleCode", "3");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/user/values", map);
	}
}
