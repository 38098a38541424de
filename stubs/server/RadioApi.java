// Part of the stand-in for the app's server (see StandInServer): the radio area's paths - posting
// a radio (priced by level from the price list's "radios", which this class fills in), the feed
// and its filters (all, system, one sender, @me, by type), the top strip, muting, the radio user
// card's gifts and throwable props (stock, throw), flowers, and red packets (create, state, rob,
// details). Every new radio is pushed to everyone online ({"type":"radio","data":TransRadioSo}); an
// @ in a text radio also reaches the mentioned user as a chat of type 7 from the radio system
// account; a radio gift bought through the shop's /mall/gift/buy (isgr) goes out as a gift banner
// radio (giftTip). Answers are built from what the app sent before; nothing is a fixed reply.
//
// Other areas add radios through post(...) (e.g. a morra radio, type 3; a system gift radio with
// uid SYSTEM_RADIO), so that /radio/games and the pushes see them.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.State.Account;
import static server.State.obj;

class RadioApi {

	/** Radio types (RadioType). */
	static final int TEXT = 1, VOICE = 2, MORRA = 3, REDBAG = 4, PROP = 5, FLOWER = 6, HITGIFT = 7;
	/** Radio levels (RadioLevelEnum): normal, top, privilege, danmu. */
	static final int NORMAL = 0, STICK = 1, DECREE = 2, CURTAIN = 3;
	/** Price of each level, {level, gold, silver}: the larger one is the price, in that coin. */
	static final long[][] PRICES = {{NORMAL, 0, 2000}, {STICK, 20, 0}, {DECREE, 50, 0}, {CURTAIN, 0, 5000}};
	/** Privilege (PrivilegeLimiteEnum, checked by /user/auth against State.privilegeLevels) each level needs. */
	static final int[] LEVEL_PRIVILEGE = {1, 3, 4, 2};
	/** Uids below this are system senders; the radio system account sends the @ chats (SystemUid.RADIO). */
	static final int MAX_SYS_UID = 100000, SYSTEM_RADIO = 4;
	/** Chat type of an @ message (Protocol.ATME). */
	static final int CHAT_ATME = 7;
	/** How long a top or privilege radio stays in the top strip; how long a mute lasts; a red packet's life. */
	static final long TOP_MS = 30 * 60 * 1000L, MUTE_MS = 24 * 3600 * 1000L, REDBAG_MS = 24 * 3600 * 1000L;
	/** Vip bits (util.VipUtil) that may mute on the radio: purple nick, red nick v2. */
	static final long V_NICK_RED_V2 = 1L << 6, V_NICK_PURPLE = 1L << 7;
	/** Head wear vip bits (util.VipUtil): angel, dung, cover, nene, config 1..4; a user wears one. */
	static final long HATS = 0xFFL << 8;
	/** Red packet states answered by /mall/redbag/link. */
	static final int BAG_OPEN = 1, BAG_EMPTY = 2, BAG_EXPIRED = 3;
	static final int MAX_PAGE = 100;

	private static final Pattern AT = Pattern.compile("\\[AT=(\\d+)\\]");
	private static final Random random = new Random();

	/** A radio as kept: the fields of RadioDo. */
	static class Radio {
		int id, uid, type, level, flowers;
		String content;
		long ctime;

		JSONObject json() {
			return obj("id", id, "uid", uid, "type", type, "level", level, "content", content, "ctime", ctime,
					"flowers", flowers);
		}
	}

	/** A red packet: its shares still to take (taken from the end) and the records, newest first. */
	static class Redbag {
		int id, uid, gid, type, num;
		String text;
		boolean gold, isback;
		long amount, ctime;
		final List<Long> shares = new ArrayList<Long>();
		final List<JSONObject> records = new ArrayList<JSONObject>();
	}

	/** What the radio keeps, per server instance. */
	static class Store {
		final List<Radio> radios = new ArrayList<Radio>();
		long lastCtime;
		/** Muted uid -> until (ms). */
		final Map<Integer, Long> muted = new HashMap<Integer, Long>();
		/** The user card's gifts (GiftDo); tests may change them. */
		final List<JSONObject> gifts = new ArrayList<JSONObject>();
		/** Throwable props by id: {prop: PropDo, firstMeal: MealDo, hat: vip bit}. */
		final Map<Integer, JSONObject> props = new java.util.LinkedHashMap<Integer, JSONObject>();
		/** uid -> prop id -> how many the user holds. */
		final Map<Integer, Map<Integer, Integer>> stock = new HashMap<Integer, Map<Integer, Integer>>();
		final Map<Integer, Redbag> redbags = new HashMap<Integer, Redbag>();

		Store() {
			gift(1, "玫瑰", 0, 100, 1);
			gift(2, "棒棒糖", 0, 500, 5);
			gift(3, "香吻", 1, 0, 10);
			gift(4, "钻戒", 10, 0, 100);
			prop(1, "天使翅膀", 1, 0, 1L << 8);
			prop(5, "女王皇冠", 2, 0, 1L << 10);
			prop(6, "内内", 0, 500, 1L << 11);
			prop(9, "便便", 0, 500, 1L << 9);
		}

		private void gift(int id, String name, long gold, long silver, long tcharm) {
			gifts.add(obj("id", id, "name", name, "seq", id, "imageurl", "", "gold", gold, "silver", silver,
					"charm", tcharm, "tcharm", tcharm, "point", 0, "ishid", false));
		}

		private void prop(int id, String name, long gold, long silver, long hat) {
			JSONObject meal = obj("id", id * 10 + 1, "exprie", 0, "num", 1, "gold", gold, "silver", silver, "charm", 0);
			props.put(id, obj("prop", obj("id", id, "name", name, "seq", id, "type", 1, "imageurl", "",
					"remark", "对TA使用" + name, "state", 0), "firstMeal", meal, "hat", hat));
		}
	}

	private static final Map<State, Store> stores = new WeakHashMap<State, Store>();

	static Store store(State st) {
		synchronized (stores) {
			Store s = stores.get(st);
			if (s == null) {
				s = new Store();
				stores.put(st, s);
			}
			return s;
		}
	}

	/**
	 * Adds a radio from uid (a system sender below MAX_SYS_UID has no user) and pushes it to
	 * everyone online. Returns it.
	 */
	static Radio post(StandInServer s, int uid, int type, int level, String content) {
		Store store = store(s.state);
		Radio radio = new Radio();
		radio.id = s.state.nextId();
		radio.uid = uid;
		radio.type = type;
		radio.level = level;
		radio.content = content;
		// Distinct times keep the ctime paging cursor exact.
		radio.ctime = Math.max(System.currentTimeMillis(), store.lastCtime + 1);
		store.lastCtime = radio.ctime;
		store.radios.add(radio);
		s.push.toAll("radio", obj("radio", radio.json(), "user", userOf(s.state, uid), "family", familyOf(s.state, uid)));
		return radio;
	}

	/**
	 * A radio gift (bought with isgr) is shown to everyone online as a gift banner: a HITGIFT
	 * radio whose content is RadioGiftTipDo; more than one at a time is a series (连送).
	 */
	static void giftTip(StandInServer s, Account from, Account to, String gift, String gface, long charm, int count) {
		post(s, from.uid, HITGIFT, NORMAL, obj("fuid", from.uid, "fnick", from.nick, "fface", from.face, "fsex", from.sex,
				"fexp", charm * count, "fpoint", 0, "tuid", to.uid, "tnick", to.nick, "tface", to.face, "tsex", to.sex,
				"count", count, "text", "送出了" + gift + "给" + to.nick, "gface", gface, "series", count > 1).toJSONString());
	}

	static void register(StandInServer s) {
		final State st = s.state;
		final Store store = store(st);
		JSONArray prices = new JSONArray();
		for (long[] p : PRICES) {
			prices.add(obj("level", p[0], "gold", p[1], "silver", p[2]));
		}
		st.sells.put("radios", prices);

		s.route("/radio/post", r -> {
			Account me = r.me();
			int level = r.integer("level", -1);
			int type = r.integer("type", 0);
			if (level < NORMAL || level > CURTAIN || (type != TEXT && type != VOICE)) {
				throw new StandInServer.Fail("广播类型错误");
			}
			if (level == CURTAIN && type == VOICE) {
				throw new StandInServer.Fail("弹幕广播只能发文字哦~");
			}
			Long until = store.muted.get(me.uid);
			if (until != null && until > System.currentTimeMillis()) {
				throw new StandInServer.Fail("你已被禁言");
			}
			JSONObject content;
			try {
				content = JSON.parseObject(r.need("content"));
			} catch (RuntimeException e) {
				throw new StandInServer.Fail("广播内容错误");
			}
			if (type == TEXT && State.blank(content.getString("text"))) {
				throw new StandInServer.Fail("内容不能为空！");
			}
			if (type == VOICE && State.blank(content.getString("voice"))) {
				throw new StandInServer.Fail("请录制语音后上传！");
			}
			Integer need = st.privilegeLevels.get(LEVEL_PRIVILEGE[level]);
			if (need != null && State.level(me.exp) < need) {
				throw new StandInServer.Fail("等级达到Lv" + need + "才能使用该功能");
			}
			long[] price = PRICES[level];
			pay(st, me, price[1] > price[2], Math.max(price[1], price[2]));
			if (level == NORMAL) {
				st.taskDone(me, 7);
			} else if (level == STICK) {
				st.taskDone(me, 8);
			}
			Radio radio = post(s, me.uid, type, level, content.toJSONString());
			if (type == TEXT) {
				mention(s, me, content.getString("text"));
			}
			return radio.id;
		});
		s.route("/radio/list", r -> {
			r.me();
			final int suid = r.integer("suid", 0);
			return page(st, store, r, w -> isFeed(w) && (suid == 0
					|| (suid < MAX_SYS_UID ? w.uid < MAX_SYS_UID : w.uid == suid)));
		});
		s.route("/radio/atme", r -> {
			final String at = "[AT=" + r.me().uid + "]";
			return page(st, store, r, w -> isFeed(w) && w.content != null && w.content.contains(at));
		});
		s.route("/radio/games", r -> {
			r.me();
			final int type = r.integer("type", MORRA);
			return page(st, store, r, w -> w.type == type);
		});
		s.route("/radio/newtop", r -> {
			r.me();
			long since = System.currentTimeMillis() - TOP_MS;
			List<JSONObject> top = new ArrayList<JSONObject>();
			for (int i = store.radios.size() - 1; i >= 0 && top.size() < Math.min(r.integer("size", 1), MAX_PAGE); i--) {
				Radio w = store.radios.get(i);
				if (w.ctime < since) {
					break;
				}
				if (isFeed(w) && (w.level == STICK || w.level == DECREE)) {
					top.add(wrap(st, w));
				}
			}
			return top;
		});
		s.route("/radio/forbidradio", r -> {
			Account me = r.me();
			if ((me.vip & (V_NICK_PURPLE | V_NICK_RED_V2)) == 0) {
				throw new StandInServer.Fail("没有禁言权限");
			}
			Account t = st.account(r.integer("tuid", 0));
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			store.muted.put(t.uid, System.currentTimeMillis() + MUTE_MS);
			return null;
		});

		s.route("/mall/grgifts", r -> {
			r.me();
			return store.gifts;
		});
		s.route("/mall/props/stock/mine", r -> {
			Account me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : store.props.values()) {
				int pid = p.getJSONObject("prop").getIntValue("id");
				JSONObject meal = p.getJSONObject("firstMeal");
				// Copies: fastjson writes an object met twice in one answer as a "$ref".
				list.add(obj("prop", p.get("prop"), "meals", Collections.singletonList(JSON.parseObject(meal.toJSONString())),
						"firstMeal", meal,
						"stock", obj("id", pid, "pid", pid, "num", stockOf(store, me.uid, pid)), "use", false));
			}
			return list;
		});
		s.route("/mall/props/stock/throw", r -> {
			Account me = r.me();
			int pid = r.integer("id", 0);
			JSONObject p = store.props.get(pid);
			Account t = st.account(r.integer("tuid", 0));
			if (p == null) {
				throw new StandInServer.Fail("道具不存在");
			}
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			if (t.uid == me.uid) {
				throw new StandInServer.Fail("不能对自己使用道具");
			}
			int held = stockOf(store, me.uid, pid);
			if (held > 0) {
				store.stock.get(me.uid).put(pid, held - 1);
			} else {
				JSONObject meal = p.getJSONObject("firstMeal");
				boolean gold = meal.getLongValue("gold") > 0;
				pay(st, me, gold, gold ? meal.getLongValue("gold") : meal.getLongValue("silver"));
			}
			t.vip = (t.vip & ~HATS) | p.getLongValue("hat");
			String name = p.getJSONObject("prop").getString("name");
			post(s, me.uid, PROP, NORMAL, obj("id", pid, "tuid", t.uid, "text", "对你使用了" + name).toJSONString());
			return null;
		});
		s.route("/mall/flower/send", r -> {
			Account me = r.me();
			int count = r.integer("count", 0);
			Radio radio = radio(store, r.integer("id", 0));
			if (radio == null || !isFeed(radio)) {
				throw new StandInServer.Fail("广播不存在");
			}
			if (count <= 0 || count > 999) {
				throw new StandInServer.Fail("献花数量错误");
			}
			radio.flowers += count;
			post(s, me.uid, FLOWER, NORMAL, obj("flowers", radio.flowers, "rid", radio.id).toJSONString());
			return null;
		});

		s.route("/mall/redbag/create", r -> {
			Account me = r.me();
			long gold = r.lng("gold", 0), silver = r.lng("silver", 0);
			int num = r.integer("num", 0);
			int type = r.integer("type", 1);
			if ((gold > 0) == (silver > 0) || gold < 0 || silver < 0) {
				throw new StandInServer.Fail("请输入红包金额");
			}
			if (type != 1 && type != 2) {
				throw new StandInServer.Fail("红包类型错误");
			}
			long amount = gold > 0 ? gold : silver;
			if (num < 1 || num > 100 || amount < num) {
				throw new StandInServer.Fail("红包个数为1到100个，每个至少1个币");
			}
			if (gold > 0 ? me.gold < gold : me.silver < silver) {
				throw new StandInServer.Fail("余额不足");
			}
			if (gold > 0) {
				me.gold -= gold;
			} else {
				me.silver -= silver;
			}
			Redbag bag = new Redbag();
			bag.id = st.nextId();
			bag.uid = me.uid;
			bag.gid = r.integer("gid", 0);
			bag.type = type;
			bag.num = num;
			bag.text = State.blank(r.str("text")) ? "恭喜发财，大吉大利" : r.str("text").trim();
			bag.gold = gold > 0;
			bag.amount = amount;
			bag.ctime = System.currentTimeMillis();
			split(bag);
			store.redbags.put(bag.id, bag);
			if (bag.gid == 0) {
				post(s, me.uid, REDBAG, NORMAL, obj("text", bag.text, "id", bag.id).toJSONString());
			}
			return bag.id;
		});
		s.route("/mall/redbag/link", r -> {
			Account me = r.me();
			Redbag bag = redbag(st, store, r.integer("id", 0));
			int status = bag.isback ? BAG_EXPIRED : bag.shares.isEmpty() ? BAG_EMPTY : BAG_OPEN;
			return obj("status", status, "hasRob", robbed(bag, me.uid));
		});
		s.route("/mall/encrypt/redbag/rob", r -> {
			Account me = r.me();
			Redbag bag = redbag(st, store, r.integer("id", 0));
			if (robbed(bag, me.uid)) {
				throw new StandInServer.Fail("你已经抢过这个红包了");
			}
			if (bag.isback) {
				throw new StandInServer.Fail("该红包已过期");
			}
			if (bag.shares.isEmpty()) {
				throw new StandInServer.Fail("手慢了，红包已被抢光");
			}
			long share = bag.shares.remove(bag.shares.size() - 1);
			if (bag.gold) {
				me.gold += share;
			} else {
				me.silver += share;
			}
			JSONObject record = obj("tuid", me.uid, "nick", me.nick, "face", me.face, "gold", bag.gold ? share : 0,
					"silver", bag.gold ? 0 : share, "ctime", System.currentTimeMillis());
			bag.records.add(0, record);
			return record;
		});
		s.route("/mall/redbag/info", r -> {
			r.me();
			Redbag bag = redbag(st, store, r.integer("id", 0));
			Account from = st.account(bag.uid);
			JSONObject info = obj("uid", bag.uid, "nick", from == null ? null : from.nick,
					"face", from == null ? null : from.face, "type", bag.type, "text", bag.text, "num", bag.num,
					"renum", bag.shares.size(), "isback", bag.isback, "gold", bag.gold ? bag.amount : 0,
					"silver", bag.gold ? 0 : bag.amount);
			return obj("redbag", info, "records", bag.records);
		});
	}

	/**
	 * Takes price from the account: a gold price from gold; a silver price from silver, the rest
	 * from gold at the price list's div silver per gold (as the app's own check counts it).
	 */
	static void pay(State st, Account a, boolean gold, long price) {
		if (gold) {
			if (a.gold < price) {
				throw new StandInServer.Fail("余额不足");
			}
			a.gold -= price;
			return;
		}
		long div = Math.max(1, st.sells.getLongValue("div"));
		if (a.silver + a.gold * div < price) {
			throw new StandInServer.Fail("余额不足");
		}
		if (a.silver >= price) {
			a.silver -= price;
			return;
		}
		long rest = price - a.silver;
		long goldUsed = (rest + div - 1) / div;
		a.gold -= goldUsed;
		a.silver = goldUsed * div - rest;
	}

	/** Text, voice and red-packet radios make the feed; the other types are events. */
	static boolean isFeed(Radio w) {
		return w.type == TEXT || w.type == VOICE || w.type == REDBAG;
	}

	/** One page, newest first, of the radios older than the "ctime" cursor that match. */
	private static List<JSONObject> page(State st, Store store, Request r, java.util.function.Predicate<Radio> match) {
		long cursor = r.lng("ctime", Long.MAX_VALUE);
		int size = Math.min(Math.max(r.integer("size", 30), 1), MAX_PAGE);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = store.radios.size() - 1; i >= 0 && list.size() < size; i--) {
			Radio w = store.radios.get(i);
			if (w.ctime < cursor && match.test(w)) {
				list.add(wrap(st, w));
			}
		}
		return list;
	}

	/** RadioWrap {radio, user, family}; system radios have no user. */
	static JSONObject wrap(State st, Radio w) {
		return obj("radio", w.json(), "user", userOf(st, w.uid), "family", familyOf(st, w.uid));
	}

	/** The FamilyDo of the family uid is in, null for none. */
	private static JSONObject familyOf(State st, int uid) {
		FamilyApi.Family f = FamilyApi.store(st).families.get(FamilyApi.familyIdOf(st, uid));
		return f == null ? null : FamilyApi.familyJson(f);
	}

	private static JSONObject userOf(State st, int uid) {
		Account a = uid < MAX_SYS_UID ? null : st.account(uid);
		return a == null ? null : st.userJson(a);
	}

	private static Radio radio(Store store, int id) {
		for (Radio w : store.radios) {
			if (w.id == id) {
				return w;
			}
		}
		return null;
	}

	/** Each user @-ed in a text radio gets a chat of type 7 {uid: poster, content: text} from the radio account. */
	private static void mention(StandInServer s, Account from, String text) {
		Set<Integer> uids = new LinkedHashSet<Integer>();
		Matcher m = AT.matcher(text);
		while (m.find()) {
			uids.add(Integer.parseInt(m.group(1)));
		}
		for (int uid : uids) {
			if (uid != from.uid && s.state.account(uid) != null) {
				JSONObject chat = obj("fuid", SYSTEM_RADIO, "tuid", uid, "type", CHAT_ATME,
						"content", obj("uid", from.uid, "content", text).toJSONString(), "ctime", System.currentTimeMillis());
				s.push.toUser(uid, "chat", obj("chat", chat, "user", null));
			}
		}
	}

	private static int stockOf(Store store, int uid, int pid) {
		Map<Integer, Integer> mine = store.stock.get(uid);
		Integer n = mine == null ? null : mine.get(pid);
		return n == null ? 0 : n;
	}

	/** The red packet; one past its life is closed and what is left goes back to its sender. */
	private static Redbag redbag(State st, Store store, int id) {
		Redbag bag = store.redbags.get(id);
		if (bag == null) {
			throw new StandInServer.Fail("红包不存在");
		}
		if (!bag.isback && !bag.shares.isEmpty() && System.currentTimeMillis() - bag.ctime > REDBAG_MS) {
			bag.isback = true;
			long rest = 0;
			for (long share : bag.shares) {
				rest += share;
			}
			bag.shares.clear();
			Account from = st.account(bag.uid);
			if (from != null) {
				if (bag.gold) {
					from.gold += rest;
				} else {
					from.silver += rest;
				}
			}
		}
		return bag;
	}

	private static boolean robbed(Redbag bag, int uid) {
		for (JSONObject rec : bag.records) {
			if (rec.getIntValue("tuid") == uid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The shares, in random order, each at least 1: a normal packet even (some one more where the
	 * amount does not divide), a lucky one at random, each at most twice the average of what is left.
	 */
	private static void split(Redbag bag) {
		long left = bag.amount;
		for (int i = 0; i < bag.num; i++) {
			int after = bag.num - i - 1;
			long share;
			if (after == 0) {
				share = left;
			} else if (bag.type == 1) {
				share = left / (after + 1) + (left % (after + 1) > 0 ? 1 : 0);
			} else {
				long max = Math.min(left - after, Math.max(1, 2 * left / (after + 1)));
				share = 1 + (long) (random.nextDouble() * max);
				share = Math.min(share, max);
			}
			bag.shares.add(share);
			left -= share;
		}
		Collections.shuffle(bag.shares, random);
	}

	private RadioApi() {
	}
}
