// Part of the stand-in for the app's server (see StandInServer): the core, account and common
// paths - phone check, register, log in (phone, QQ/WeChat open id, auto), profile, wealth, daily
// limits, privileges, missions, photos, password, push switches, new-user pack, adverts, update
// check, splash screens, uploads, price list, prop art config and a user's card. Answers are built
// from State; nothing is a fixed reply.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import server.State.Account;
import static server.State.obj;

class AccountApi {

	/** What a new account gets: {name, silver, gold}. */
	private static final Object[][] NEW_USER_PACK = {{"银币", 2000L, 0L}, {"金币", 0L, 20L}};

	/** Daily limit of strangers to chat with, by level: TalkLimitDo {min, max, num}. */
	private static final int[][] TALK_LIMITS = {{1, 5, 10}, {6, 10, 30}, {11, 999, 100}};

	/** Bit of each mission (TaskEnum id) in the task/prize flags, as util.TaskUtil reads them. */
	private static int taskBit(int taskId) {
		switch (taskId) {
		case 0: case 4: return 0;   // dynamic
		case 1: case 5: return 1;   // private chat
		case 2: case 6: return 2;   // gift
		case 17: case 14: return 3; // morra
		case 18: case 15: return 4; // dice
		case 19: return 5;          // QQ share
		case 20: return 6;          // WeChat share
		default: return taskId;     // 7 radio .. 13 face check
		}
	}

	private static final Random random = new Random();

	static void register(StandInServer s) {
		final State st = s.state;

		s.route("/user/encrypt/phone/requset", r -> {
			String phone = r.need("phone");
			boolean exists = st.byPhone(phone) != null;
			if ("true".equals(r.str("reg")) && exists) {
				throw new StandInServer.Fail("该手机号已注册");
			}
			if (!"true".equals(r.str("reg")) && !exists) {
				throw new StandInServer.Fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			st.codes.put(phone, code);
			System.out.println("[stand-in] phone code for " + phone + ": " + code);
			return null;
		});
		s.route("/user/phone/valid", r -> {
			String phone = r.need("phone");
			String token = r.need("token");
			if (!token.equals(st.codes.get(phone))) {
				throw new StandInServer.Fail("验证码错误");
			}
			st.validPhones.put(phone, token);
			return null;
		});
		s.route("/user/encrypt/register", r -> {
			String phone = r.need("phone");
			checkPhoneToken(st, phone, r.need("token"));
			if (st.byPhone(phone) != null) {
				throw new StandInServer.Fail("该手机号已注册");
			}
			String password = r.need("password");
			Account a = newUser(st, r);
			a.phone = phone;
			a.password = password;
			st.validPhones.remove(phone);
			return login(st, a);
		});
		s.route("/user/encrypt/register/token", r -> {
			String qq = r.str("qq");
			String wechat = r.str("wechat");
			if (State.blank(qq) && State.blank(wechat)) {
				throw new StandInServer.Fail("缺少参数 qq/wechat");
			}
			if (st.byOpenId(qq, wechat) != null) {
				throw new StandInServer.Fail("该账号已注册");
			}
			Account a = newUser(st, r);
			a.qq = State.blank(qq) ? null : qq;
			a.wechat = State.blank(wechat) ? null : wechat;
			return login(st, a);
		});
		s.route("/user/encrypt/login", r -> {
			Account a = st.byPhone(r.need("phone"));
			if (a == null || a.password == null || !a.password.equals(r.str("password"))) {
				throw new StandInServer.Fail("手机号或密码错误");
			}
			device(a, r);
			return login(st, a);
		});
		s.route("/user/login/token", r -> {
			Account a = st.byOpenId(r.str("qq"), r.str("wechat"));
			if (a == null) {
				return null; // not registered: the app goes on to register with the open id
			}
			device(a, r);
			return login(st, a);
		});
		s.route("/user/auto", r -> {
			Account a = r.me();
			a.lon = r.dbl("lon", a.lon);
			a.lat = r.dbl("lat", a.lat);
			a.lastlogin = System.currentTimeMillis();
			// Group sync: from the chat area's groups (ChatApi.groupSync) for the gids the app sent.
			JSONObject result = loginResult(st, a, signIn(st, a));
			result.put("sync", ChatApi.groupSync(st, a, r.str("sync")));
			return result;
		});
		s.route("/user/infov2", r -> {
			Account me = r.me();
			Account t = st.account(r.integer("tuid", me.uid));
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			JSONObject wrap = obj("user", st.userJson(t), "photos", t.photos, "feeds", new JSONArray(),
					"gifusers", new JSONArray(), "medals", new JSONArray(), "hasLink", false);
			if (t == me) {
				wrap.put("balance", st.balanceJson(me));
			}
			SocialApi.profile(s, me, t, wrap);
			return wrap;
		});
		s.route("/user/wealth", r -> st.balanceJson(r.me()));
		s.route("/user/daily", r -> {
			Account me = r.me();
			JSONArray tls = new JSONArray();
			for (int[] t : TALK_LIMITS) {
				tls.add(obj("min", t[0], "max", t[1], "num", t[2]));
			}
			return obj("daily", obj("tuids", new ArrayList<Integer>(me.talkedToday)), "tls", tls);
		});
		s.route("/user/pvlg", r -> {
			Account me = r.me();
			int level = State.level(me.exp);
			int count = 0;
			for (int need : st.privilegeLevels.values()) {
				if (level >= need) {
					count++;
				}
			}
			return obj("user", st.userJson(me), "pvlgs", count);
		});
		s.route("/user/auth", r -> {
			Account me = r.me();
			Integer need = st.privilegeLevels.get(r.integer("type", 0));
			boolean ok = need == null || State.level(me.exp) >= need;
			return obj("ok", ok, "errorMsg", ok ? null : "等级达到Lv" + need + "才能使用该功能");
		});
		s.route("/user/tasks", r -> {
			Account me = r.me();
			if (me.photos.size() >= 5) {
				st.taskDone(me, 11);
			}
			return obj("oneTask", obj("task", bits(me.done), "prize", bits(me.prized), "photo", me.photos.size()),
					"userTask", obj("task", bits(me.doneToday), "prize", bits(me.prizedToday),
							"talk", me.talkedToday.size(), "gift", me.giftsToday));
		});
		s.route("/user/prize", r -> {
			Account me = r.me();
			int id = r.integer("id", -1);
			long[] reward = State.TASK_REWARDS.get(id);
			boolean daily = State.DAILY_TASKS.contains(id);
			if (reward == null || !(daily ? me.doneToday : me.done).contains(id)) {
				throw new StandInServer.Fail("任务未完成");
			}
			if (!(daily ? me.prizedToday : me.prized).add(id)) {
				throw new StandInServer.Fail("奖励已领取");
			}
			me.gold += reward[0];
			me.silver += reward[1];
			me.point += reward[2];
			me.exp += reward[3];
			return st.balanceJson(me);
		});
		s.route("/user/share", r -> {
			Account me = r.me();
			int id = r.integer("id", -1);
			if (id != 19 && id != 20) {
				throw new StandInServer.Fail("未知的分享");
			}
			st.taskDone(me, id);
			return null;
		});
		s.route("/user/edit", r -> {
			Account me = r.me();
			Map<String, String> p = r.params;
			if (!State.blank(p.get("nick"))) {
				me.nick = p.get("nick");
			}
			if (p.containsKey("face")) {
				me.face = p.get("face");
			}
			if (p.containsKey("voice")) {
				me.voice = p.get("voice");
				if (!State.blank(me.voice)) {
					st.taskDone(me, 12);
				}
			}
			if (p.containsKey("summary")) {
				me.summary = p.get("summary");
			}
			me.sill = r.integer("sill", me.sill);
			me.province = r.integer("province", me.province);
			me.city = r.integer("city", me.city);
			me.district = r.integer("district", me.district);
			me.birth = r.lng("birth", me.birth);
			return st.userJson(me);
		});
		s.route("/user/photo/add", r -> {
			Account me = r.me();
			JSONObject photo = obj("id", st.nextId(), "uid", me.uid, "photo", r.need("photo"),
					"w", r.integer("w", 0), "h", r.integer("h", 0));
			me.photos.add(photo);
			if (me.photos.size() >= 5) {
				st.taskDone(me, 11);
			}
			return photo;
		});
		s.route("/user/photo/del", r -> {
			Account me = r.me();
			int id = r.integer("id", -1);
			for (Iterator<JSONObject> it = me.photos.iterator(); it.hasNext();) {
				if (it.next().getIntValue("id") == id) {
					it.remove();
					return null;
				}
			}
			throw new StandInServer.Fail("照片不存在");
		});
		s.route("/user/encrypt/changepwd", r -> {
			String password = r.need("password");
			Account a;
			if (r.integer("uid", 0) != 0) {
				a = r.me();
			} else {
				String phone = r.need("phone");
				checkPhoneToken(st, phone, r.need("token"));
				a = st.byPhone(phone);
				if (a == null) {
					throw new StandInServer.Fail("该手机号未注册");
				}
				st.validPhones.remove(phone);
			}
			a.password = password;
			return null;
		});
		s.route("/user/push", r -> {
			Account me = r.me();
			me.push.put(r.integer("type", 0), Boolean.parseBoolean(r.str("on")));
			return null;
		});
		s.route("/web/getNewPacks", r -> obj("list", r.me().packs));
		s.route("/web/getAdverts", r -> {
			r.me();
			return obj("ctime", st.advertsTime, "adverts", st.adverts);
		});
		s.route("/common/checkUpdate", r -> {
			if (st.latestVersion == null || !newer(st.latestVersion, r.str("version"))) {
				return null;
			}
			return obj("version", st.latestVersion, "url", st.latestUrl, "content", st.latestNote);
		});
		s.route("/common/screen/list", r -> st.screens);
		// The configuration's defaults: a splash screen whose picture is made and served here, and two
		// adverts that jump in the app (AdvertEnum ids: 8 the missions, 4 the VIP seats).
		st.uploads.put("placeholder.png", new Request.Upload("placeholder.png", placeholderPng()));
		String picture = st.filesUrl + "placeholder.png";
		st.screens.add(obj("logo", picture, "dtime", 0, "seconds", 5000, "r", 255, "g", 236, "b", 210,
				"jump", "[jump=5]赏金任务[/jump]"));
		st.adverts.add(obj("imgUrl", picture, "targetId", 8, "targetUrl", "mission", "tuid", 0));
		st.adverts.add(obj("imgUrl", picture, "targetId", 4, "targetUrl", "vip", "tuid", 0));
		StandInServer.Handler upload = r -> {
			Request.Upload file = r.files.get("file");
			if (file == null) {
				throw new StandInServer.Fail("没有上传文件");
			}
			return st.store(r.str("fileName") != null ? new Request.Upload(r.str("fileName"), file.data) : file);
		};
		s.route("/common/uploadPic", upload);
		s.route("/common/uploadBinary", upload);
		s.route("/pay/sells", r -> {
			r.me();
			return st.sells;
		});
		s.route("/mall/prop/config", r -> {
			JSONObject config = st.propConfigs.get(r.integer("pid", 0));
			if (config == null || config.getLongValue("utime") <= r.lng("utime", 0)) {
				return null; // nothing newer than what the app has
			}
			return config;
		});
		s.route("/sns/info", r -> {
			r.me();
			Account f = st.account(r.integer("fuid", 0));
			if (f == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			return st.userJson(f);
		});
	}

	private static void checkPhoneToken(State st, String phone, String token) {
		if (!token.equals(st.validPhones.get(phone))) {
			throw new StandInServer.Fail("验证码错误或已过期");
		}
	}

	/** A new account from the register form, with the new-user pack credited. */
	private static Account newUser(State st, Request r) {
		String nick = r.need("nick");
		Account a = st.newAccount();
		a.nick = nick;
		a.face = r.str("face");
		a.sex = r.integer("sex", 1);
		a.province = r.integer("province", 0);
		a.city = r.integer("city", 0);
		a.district = r.integer("district", 0);
		a.birth = r.lng("birth", 0);
		a.channel = r.str("channel");
		a.fuid = r.integer("fuid", 0);
		device(a, r);
		for (Object[] item : NEW_USER_PACK) {
			long silver = (Long) item[1];
			long gold = (Long) item[2];
			a.silver += silver;
			a.gold += gold;
			a.packs.add(obj("name", item[0], "remark", "x" + (silver + gold), "imagerUrl", ""));
		}
		return a;
	}

	private static void device(Account a, Request r) {
		a.lon = r.dbl("lon", a.lon);
		a.lat = r.dbl("lat", a.lat);
		if (r.str("udid") != null) {
			a.udid = r.str("udid");
			a.device = r.str("device");
			a.osVersion = r.str("osVersion");
		}
	}

	/** Starts a session (new skey) and answers LoginResult; the day's sign-in counts at /user/auto. */
	private static JSONObject login(State st, Account a) {
		st.newSkey(a);
		return loginResult(st, a, 0);
	}

	/** LoginResult{days, sync, user: UserWrap{user, account, photos, balance}, ip, port}. */
	private static JSONObject loginResult(State st, Account a, int days) {
		JSONObject wrap = obj("user", st.userJson(a), "account", obj("skey", a.skey, "password", a.password),
				"photos", a.photos, "balance", st.balanceJson(a));
		return obj("days", days, "sync", new JSONArray(), "user", wrap, "ip", st.host, "port", st.pushPort);
	}

	/**
	 * The first sign-in of a day continues the streak (or starts it again after a missed day) and
	 * credits that day's reward from the price list's signs. Returns the streak day, or 0 when the
	 * user has already signed in today.
	 */
	private static int signIn(State st, Account a) {
		long today = State.today();
		if (a.signDay == today) {
			return 0;
		}
		a.signDays = a.signDay == today - 1 ? a.signDays % 7 + 1 : 1;
		a.signDay = today;
		for (Object o : st.sells.getJSONArray("signs")) {
			JSONObject sign = (JSONObject) o;
			if (sign.getIntValue("day") == a.signDays) {
				a.gold += sign.getLongValue("gold");
				a.silver += sign.getLongValue("silver");
				a.exp += sign.getLongValue("exp");
			}
		}
		return a.signDays;
	}

	/** A plain placeholder picture: a PNG of one colour. */
	private static byte[] placeholderPng() {
		BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 90 * 160; i++) {
			image.setRGB(i % 90, i / 90, 0xF08030);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static long bits(Set<Integer> taskIds) {
		long flags = 0;
		for (int id : taskIds) {
			flags |= 1L << taskBit(id);
		}
		return flags;
	}

	/** Whether version a is newer than b ("1.23" form). */
	private static boolean newer(String a, String b) {
		try {
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) > 0;
		} catch (RuntimeException e) {
			return b == null || a.compareTo(b) > 0;
		}
	}

	private AccountApi() {
	}
}
