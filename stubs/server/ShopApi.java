// Part of the stand-in for the app's server (see StandInServer): the shop area's paths - the wallet
// (price list, orders, gold to silver), the point mall (products, exchanges), gifts (shop lists,
// sending, a user's received gifts and contribution ranking), props (shop, my props, buying for
// oneself or for another), VIP seats, and the balance records (/user/record).
//
// Billing answers unpaid: an order is made (State.orders) and no coin is credited, unless a test's
// own call marks it paid (StandInServer.markPaid). Everything else is spent from, and credited to,
// the balances of State's accounts; every change is kept as a balance record (IncomeType, Money).
// Count props are the radio's throwable props (RadioApi's store): buying them adds to the stock the
// radio throws from. Nothing is a fixed reply.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import server.State.Account;
import static server.State.obj;

class ShopApi {

	static final long DAY = 24 * 3600 * 1000L;
	/** Vip bits (util.VipUtil): red nick (a VIP seat), see who looked at me, morra speed. */
	static final long V_NICK_RED = 1L << 1, V_LOOK_ME = 1L << 16, V_SPEED = 1L << 17;
	/** Money kinds (Money): the "type" of /user/record. */
	static final int GOLD = 1, SILVER = 2, POINT = 3;
	/** Record kinds (IncomeType). */
	static final int SILVER_EXCH = 2, POINTS = 3, SEATS = 6, RGIFT = 9, GIFTCARD = 10, PHONE = 11,
			PRODUCT = 12;
	/** Product kinds (ProductType). */
	static final int P_COIN = 1, P_SILVER = 2, P_CARD = 3, P_MOBILE = 4, P_MSKU = 5;
	/** Points per yuan of face value of a gift card or phone credit (as the app counts them). */
	static final long POINTS_PER_YUAN = 50;
	/** Face values on sale: gift cards (GiftPriceEnum), phone credit (WorthEnum). */
	static final int[] CARD_WORTHS = {10, 20, 50, 100, 200, 300, 500, 1000};
	static final int[] PHONE_WORTHS = {10, 20, 30, 50, 100, 200, 300, 500};
	/** Phone carriers (0 Unicom, 1 Mobile, 2 Telecom) and the provinces (AreaEnum 1..31). */
	static final int ISP_UNICOM = 0, MAX_ISP = 2, MAX_AREA = 31;
	/** /mall/props kinds: the props on sale, the props the user holds. */
	static final int KIND_SHOP = 0, KIND_MINE = 1;
	/** Gift lists (/mall/gifts type): the gift shop, the anonymous-chat shop. */
	static final int SHOP_GIFTS = 0, ANONYMOUS_GIFTS = 1;
	/** /mall/gift/mine and friends: what a given thing is (GifuserDo.type). */
	static final int GIVEN_GIFT = 0, GIVEN_PROP = 1;
	/** The contribution ranking covers this many days. */
	static final long CONTRIBUTE_DAYS = 30;
	static final int MAX_PAGE = 100;
	static final int SERVICE_UID = 100000;
	static final String[] FRPS = {"SZX", "UNICOM", "TELECOM"};
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	/** Recharge packages (SellPriceDo): {id, gold, rmb (yuan), point}; gold only, as the wallet shows. */
	static final long[][] SELLS = {{1, 100, 10, 10}, {2, 300, 30, 30}, {3, 500, 50, 50}, {4, 1000, 100, 100}};
	/** VIP seats: {id, days, gold} (agreed with VIPActivity.SEATS). */
	static final long[][] SEAT_LIST = {{1, 7, 100}, {2, 30, 300}, {3, 90, 800}};

	static class Gift {
		int id, seq, list;
		String name;
		long gold, silver, charm, tcharm, point;
		boolean ishid;

		JSONObject json() {
			return obj("id", id, "name", name, "seq", seq, "imageurl", "", "gold", gold, "silver", silver, "charm",
					charm, "tcharm", tcharm, "point", point, "ishid", ishid);
		}
	}

	static class Meal {
		int id;
		long exprie, num, gold, silver, charm;
		Prop prop;

		JSONObject json() {
			return obj("id", id, "exprie", exprie, "num", num, "gold", gold, "silver", silver, "charm", charm);
		}
	}

	/** A prop: a time prop (type 1) sets vipBit until its end; a count prop (0) adds to the radio stock. */
	static class Prop {
		int id, seq, type, state = 1;
		String name, remark;
		long vipBit;
		/** Largest first: the app offers them in reverse. */
		final List<Meal> meals = new ArrayList<Meal>();

		JSONObject json() {
			return obj("id", id, "name", name, "seq", seq, "imageurl", "", "type", type, "remark", remark, "state",
					state);
		}
	}

	/** A gift or prop given by one user to another. */
	static class Given {
		int from, to, type, gid, count;
		long tcharm, ctime;
		boolean hidden;
		String name;
	}

	/** What the shop keeps, per server instance. */
	static class Shop {
		final List<Gift> gifts = new ArrayList<Gift>();
		final Map<Integer, Prop> props = new LinkedHashMap<Integer, Prop>();
		final Map<Integer, Meal> meals = new HashMap<Integer, Meal>();
		/** Point mall products (ProductDo), newest (largest ctime) first. */
		final List<JSONObject> products = new ArrayList<JSONObject>();
		final List<Given> given = new ArrayList<Given>();
		/** uid -> time prop id -> end (ms). */
		final Map<Integer, Map<Integer, Long>> ends = new HashMap<Integer, Map<Integer, Long>>();
		/** uid -> end of the VIP seat (ms). */
		final Map<Integer, Long> seats = new HashMap<Integer, Long>();
		/** uid -> balance records {type, money, value, ctime}, oldest first. */
		final Map<Integer, List<JSONObject>> records = new HashMap<Integer, List<JSONObject>>();
		/** Exchanges to deliver (gift cards, phone credit, goods), oldest first. */
		final List<JSONObject> deliveries = new ArrayList<JSONObject>();
		private long lastTime;

		/** The time now, strictly after every earlier call (ctime cursors never tie). */
		long tick() {
			lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
			return lastTime;
		}
	}

	private static final Map<State, Shop> shops = new WeakHashMap<State, Shop>();

	static Shop shop(State st) {
		synchronized (shops) {
			Shop s = shops.get(st);
			if (s == null) {
				s = newShop(st);
				shops.put(st, s);
			}
			return s;
		}
	}

	private static Shop newShop(State st) {
		Shop shop = new Shop();
		gift(shop, 1, SHOP_GIFTS, "玫瑰花", 0, 100, 10);
		gift(shop, 2, SHOP_GIFTS, "烟花", 0, 200, 20);
		gift(shop, 3, SHOP_GIFTS, "冈本0.03", 0, 300, 30);
		gift(shop, 17, SHOP_GIFTS, "搓衣板", 0, 500, 50);
		gift(shop, 4, SHOP_GIFTS, "城堡", 500, 0, 5000);
		gift(shop, 35, SHOP_GIFTS, "游艇", 1000, 0, 10000);
		gift(shop, 51, ANONYMOUS_GIFTS, "么么哒", 0, 100, 10);
		gift(shop, 52, ANONYMOUS_GIFTS, "小熊", 0, 500, 50);
		gift(shop, 53, ANONYMOUS_GIFTS, "钻石", 20, 0, 200);

		Prop lookMe = prop(shop, 4, 1, "谁看过我", "开通后可以看到谁看过你", V_LOOK_ME);
		meal(shop, lookMe, 43, 90 * DAY, 1, 500, 0);
		meal(shop, lookMe, 42, 30 * DAY, 1, 200, 0);
		meal(shop, lookMe, 41, 7 * DAY, 1, 60, 0);
		Prop speed = prop(shop, 7, 1, "超级套", "装备后警匪斗一次可以发起10局", V_SPEED);
		meal(shop, speed, 72, 30 * DAY, 1, 150, 0);
		meal(shop, speed, 71, 7 * DAY, 1, 50, 0);
		// The radio's throwable props, sold by count at the radio's price of one.
		for (JSONObject p : RadioApi.store(st).props.values()) {
			JSONObject pd = p.getJSONObject("prop");
			JSONObject one = p.getJSONObject("firstMeal");
			int pid = pd.getIntValue("id");
			Prop prop = prop(shop, pid, 0, pd.getString("name"), "在广播里对TA使用" + pd.getString("name"), 0);
			long gold = one.getLongValue("gold"), silver = one.getLongValue("silver");
			meal(shop, prop, pid * 100 + 10, 0, 10, gold * 9, silver * 9);
			meal(shop, prop, pid * 100 + 1, 0, 1, gold, silver);
		}

		long ctime = System.currentTimeMillis();
		product(shop, ctime--, P_COIN, "100金币", 1000, 100, 1, "每1000积分可兑换100金币");
		product(shop, ctime--, P_SILVER, "20万银币", 1000, 200000, 2, "每1000积分可兑换20万银币");
		product(shop, ctime--, P_CARD, "京东e卡", 500, 10, 3, "10元起兑\\n每元50积分");
		product(shop, ctime--, P_MOBILE, "手机话费", 500, 10, 4, "10元起充\\n每元50积分");
		product(shop, ctime--, P_MSKU, "支付宝红包10元", 600, 10, 10, "兑换后7个工作日内发到你的支付宝账号");
		product(shop, ctime--, P_MSKU, "蓝牙耳机", 8000, 99, 101, "蓝牙5.0\\n续航8小时");
		return shop;
	}

	private static void gift(Shop shop, int id, int list, String name, long gold, long silver, long charm) {
		Gift g = new Gift();
		g.id = id;
		g.list = list;
		g.seq = 100 - shop.gifts.size();
		g.name = name;
		g.gold = gold;
		g.silver = silver;
		g.charm = charm;
		g.tcharm = charm;
		g.point = charm / 10;
		shop.gifts.add(g);
	}

	private static Prop prop(Shop shop, int id, int type, String name, String remark, long vipBit) {
		Prop p = new Prop();
		p.id = id;
		p.type = type;
		p.seq = 100 - shop.props.size();
		p.name = name;
		p.remark = remark;
		p.vipBit = vipBit;
		shop.props.put(id, p);
		return p;
	}

	private static void meal(Shop shop, Prop prop, int id, long exprie, long num, long gold, long silver) {
		Meal m = new Meal();
		m.id = id;
		m.exprie = exprie;
		m.num = num;
		m.gold = gold;
		m.silver = silver;
		m.charm = gold > 0 ? gold * 10 : silver / 10;
		m.prop = prop;
		prop.meals.add(m);
		shop.meals.put(id, m);
	}

	private static void product(Shop shop, long ctime, int type, String name, long point, double jdPrice, long sku,
			String introduction) {
		shop.products.add(obj("type", type, "ctime", ctime, "name", name, "imagePath", "", "point", point, "jdPrice",
				jdPrice, "sku", sku, "introduction", introduction));
	}

	static void register(StandInServer s) {
		final State st = s.state;
		final Shop shop = shop(st);
		// The customer-service account ("官方", uid 100000) the wallet opens a chat with for big recharges.
		Account kf = new Account(SERVICE_UID);
		kf.nick = "官方客服";
		kf.ctime = System.currentTimeMillis();
		st.accounts.putIfAbsent(kf.uid, kf);

		// ---- wallet ----
		s.route("/pay/action", r -> {
			me(shop, r);
			List<JSONObject> sells = new ArrayList<JSONObject>();
			if (!"false".equals(r.str("needMeal"))) {
				for (long[] sell : SELLS) {
					sells.add(sellJson(sell));
				}
			}
			return obj("advertDos", st.adverts, "acs", new ArrayList<Object>(), "sells", sells, "divs", divs(st));
		});
		s.route("/pay/order/new", r -> {
			Account me = me(shop, r);
			int payType = r.integer("payType", 0);
			// No such package is the first answer, whichever way it is paid.
			sell(r.integer("sellId", -1));
			if (payType != 1 && payType != 2) {
				throw new StandInServer.Fail("不支持的支付方式");
			}
			return order(st, me, r, payType);
		});
		s.route("/pay/credit", r -> order(st, me(shop, r), r, 4));
		s.route("/pay/debit", r -> order(st, me(shop, r), r, 3));
		s.route("/pay/nonBank", r -> {
			Account me = me(shop, r);
			long[] sell = sell(r.integer("sellId", -1));
			if (State.blank(r.str("card")) || State.blank(r.str("pwd"))) {
				throw new StandInServer.Fail("序列号或密码不能为空");
			}
			boolean knownFrp = false;
			for (String frp : FRPS) {
				knownFrp |= frp.equals(r.str("frp"));
			}
			if (!knownFrp) {
				throw new StandInServer.Fail("不支持的充值卡类型");
			}
			if (r.dbl("amt", 0) < sell[2]) {
				throw new StandInServer.Fail("充值卡面额不足");
			}
			return order(st, me, r, 5);
		});
		s.route("/pay/div/nsilver", r -> {
			Account me = me(shop, r);
			long gold = r.lng("gold", 0);
			if (gold <= 0) {
				throw new StandInServer.Fail("请选择兑换金额");
			}
			long silver = gold * div(st);
			for (JSONObject d : divs(st)) {
				if (d.getLongValue("gold") == gold) {
					silver = d.getLongValue("silver");
				}
			}
			if (me.gold < gold) {
				throw new StandInServer.Fail("金币余额不足请充值");
			}
			me.gold -= gold;
			me.silver += silver;
			record(shop, me, SILVER_EXCH, GOLD, -gold);
			record(shop, me, SILVER_EXCH, SILVER, silver);
			return st.balanceJson(me);
		});

		// ---- point mall ----
		s.route("/buy/products", r -> {
			me(shop, r);
			long cursor = r.lng("ctime", Long.MAX_VALUE);
			int size = Math.max(r.integer("size", 20), 1);
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject p : shop.products) {
				if (page.size() < size && p.getLongValue("ctime") < cursor) {
					page.add(p);
				}
			}
			return page;
		});
		s.route("/buy/coin", r -> {
			Account me = me(shop, r);
			int num = r.integer("num", 0);
			if (num <= 0) {
				throw new StandInServer.Fail("请选择兑换数量");
			}
			boolean gold = "true".equals(r.str("isGold"));
			JSONObject product = productOf(shop, gold ? P_COIN : P_SILVER);
			long cost = num * product.getLongValue("point");
			spendPoints(me, cost, "您的积分已不足！");
			long amount = num * product.getLongValue("jdPrice");
			if (gold) {
				me.gold += amount;
			} else {
				me.silver += amount;
			}
			record(shop, me, POINTS, POINT, -cost);
			record(shop, me, POINTS, gold ? GOLD : SILVER, amount);
			return st.balanceJson(me);
		});
		s.route("/buy/giftCard", r -> {
			Account me = me(shop, r);
			int worth = r.integer("sellid", 0);
			int num = r.integer("num", 0);
			if (!contains(CARD_WORTHS, worth) || num <= 0) {
				throw new StandInServer.Fail("请选择礼品卡面额和数量");
			}
			String mobile = mobile(r);
			long cost = worth * num * POINTS_PER_YUAN;
			spendPoints(me, cost, "您的积分已不足！");
			record(shop, me, GIFTCARD, POINT, -cost);
			shop.deliveries.add(obj("uid", me.uid, "kind", "giftCard", "worth", worth, "num", num, "mobile", mobile,
					"ctime", shop.tick()));
			return st.balanceJson(me);
		});
		s.route("/buy/phone", r -> {
			Account me = me(shop, r);
			int isp = r.integer("isp", -1);
			int area = r.integer("area", 0);
			int face = r.integer("facePrice", 0);
			String mobile = mobile(r);
			if (isp < 0 || isp > MAX_ISP) {
				throw new StandInServer.Fail("该运营商不在服务范围内！");
			}
			if (area < 1 || area > MAX_AREA) {
				throw new StandInServer.Fail("请选择号码归属地！");
			}
			if (!contains(PHONE_WORTHS, face)) {
				throw new StandInServer.Fail("请选择充值面额");
			}
			if (isp == ISP_UNICOM && face == 10) {
				throw new StandInServer.Fail("暂不支持联通10元话费充值！");
			}
			long cost = face * POINTS_PER_YUAN;
			spendPoints(me, cost, "您的积分已不足！");
			record(shop, me, PHONE, POINT, -cost);
			shop.deliveries.add(obj("uid", me.uid, "kind", "phone", "isp", isp, "area", area, "worth", face,
					"mobile", mobile, "ctime", shop.tick()));
			return st.balanceJson(me);
		});
		s.route("/buy/mproduct", r -> {
			Account me = me(shop, r);
			String name = r.need("name"), phone = r.need("phone"), address = r.need("address"), zcode = r.need("zcode");
			long sku = r.lng("sku", -1);
			JSONObject product = null;
			for (JSONObject p : shop.products) {
				if (p.getIntValue("type") == P_MSKU && p.getLongValue("sku") == sku) {
					product = p;
				}
			}
			if (product == null) {
				throw new StandInServer.Fail("商品不存在");
			}
			long cost = product.getLongValue("point");
			spendPoints(me, cost, "积分余额不足");
			record(shop, me, PRODUCT, POINT, -cost);
			shop.deliveries.add(obj("uid", me.uid, "kind", "goods", "sku", sku, "name", name, "phone", phone,
					"address", address, "zcode", zcode, "ctime", shop.tick()));
			return st.balanceJson(me);
		});
		s.route("/user/record", r -> {
			Account me = me(shop, r);
			int money = r.integer("type", POINT);
			long cursor = r.lng("ctime", Long.MAX_VALUE);
			int size = Math.min(Math.max(r.integer("size", 20), 1), MAX_PAGE);
			List<JSONObject> mine = shop.records.get(me.uid);
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (int i = mine == null ? -1 : mine.size() - 1; i >= 0 && page.size() < size; i--) {
				JSONObject rec = mine.get(i);
				if (rec.getIntValue("money") == money && rec.getLongValue("ctime") < cursor) {
					page.add(obj("type", rec.get("type"), "value", rec.get("value"), "ctime", rec.get("ctime")));
				}
			}
			return page;
		});

		// ---- gifts ----
		s.route("/mall/gifts", r -> {
			me(shop, r);
			int list = r.integer("type", SHOP_GIFTS);
			int cursor = r.integer("seq", Integer.MAX_VALUE);
			int size = Math.max(r.integer("size", 20), 1);
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (Gift g : shop.gifts) {
				if (g.list == list && g.seq < cursor && page.size() < size) {
					page.add(g.json());
				}
			}
			return page;
		});
		s.route("/mall/gift/info", r -> {
			me(shop, r);
			Gift g = giftOf(shop, r.integer("id", 0));
			if (g == null) {
				throw new StandInServer.Fail("礼物不存在");
			}
			return g.json();
		});
		s.route("/mall/gift/buy", r -> {
			Account me = me(shop, r);
			Account to = st.account(r.integer("tuid", 0));
			int count = r.integer("count", 0);
			// A radio gift (isgr) is one of the radio's own list.
			Gift g = "true".equals(r.str("isgr")) ? radioGift(st, r.integer("id", 0)) : giftOf(shop, r.integer("id", 0));
			if (g == null || g.ishid) {
				throw new StandInServer.Fail("礼物不存在或已下架");
			}
			if (to == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			if (to.uid == me.uid) {
				throw new StandInServer.Fail("不能给自己送礼物");
			}
			if (count <= 0) {
				throw new StandInServer.Fail("请选择赠送数量");
			}
			spend(me, g.gold > 0, (g.gold > 0 ? g.gold : g.silver) * count);
			me.exp += g.charm * count;
			to.charm += g.tcharm * count;
			if (g.point > 0) {
				to.point += g.point * count;
				record(shop, to, RGIFT, POINT, g.point * count);
			}
			boolean hidden = "true".equals(r.str("ishid")) || "true".equals(r.str("sec"));
			give(st, shop, me, to, GIVEN_GIFT, g.id, g.name, count, g.tcharm * count, hidden);
			// The receiver gets it as a gift message (ChatGiftDo): anonymous (sec) or private; a radio gift
			// shows as a gift banner instead.
			String chat = JSON.toJSONString(obj("id", g.id, "name", g.name, "imageurl", "", "count", count,
					"gold", g.gold > 0, "exp", g.charm * count));
			if ("true".equals(r.str("isgr"))) {
				RadioApi.giftTip(s, me, to, g.name, "", g.charm, count);
			} else if ("true".equals(r.str("sec"))) {
				ChatApi.sendAnony(s, me, to.uid, ChatApi.GIFT, chat);
			} else {
				ChatApi.sendChat(s, me, to.uid, ChatApi.GIFT, chat);
			}
			return st.balanceJson(me);
		});
		s.route("/mall/gift/mine", r -> {
			me(shop, r);
			int tuid = r.integer("tuid", 0);
			boolean receive = !"false".equals(r.str("receive"));
			long cursor = r.lng("ctime", Long.MAX_VALUE);
			int size = Math.min(Math.max(r.integer("size", 15), 1), MAX_PAGE);
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (int i = shop.given.size() - 1; i >= 0 && page.size() < size; i--) {
				Given g = shop.given.get(i);
				if ((receive ? g.to : g.from) == tuid && g.ctime < cursor) {
					page.add(givenWrap(st, g, receive ? (g.hidden ? 0 : g.from) : g.to, g.count, g.ctime));
				}
			}
			return page;
		});
		s.route("/mall/gifuser/worth", r -> {
			me(shop, r);
			int tuid = r.integer("tuid", 0);
			// One entry per kind received, the most recently received first, with the total count.
			Map<String, Given> latest = new LinkedHashMap<String, Given>();
			Map<String, Integer> counts = new HashMap<String, Integer>();
			for (int i = shop.given.size() - 1; i >= 0; i--) {
				Given g = shop.given.get(i);
				if (g.to == tuid) {
					String key = g.type + ":" + g.gid;
					if (!latest.containsKey(key)) {
						latest.put(key, g);
					}
					counts.merge(key, g.count, Integer::sum);
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Map.Entry<String, Given> e : latest.entrySet()) {
				Given g = e.getValue();
				list.add(givenWrap(st, g, g.hidden ? 0 : g.from, counts.get(e.getKey()), g.ctime));
			}
			return list;
		});
		s.route("/mall/gifuser/tcharm", r -> {
			me(shop, r);
			int tuid = r.integer("tuid", 0);
			long since = System.currentTimeMillis() - CONTRIBUTE_DAYS * DAY;
			// Senders of the last 30 days (hidden ones left out) by the charm they gave, most first.
			Map<Integer, Long> charm = new HashMap<Integer, Long>();
			Map<Integer, Given> latest = new HashMap<Integer, Given>();
			for (int i = shop.given.size() - 1; i >= 0; i--) {
				Given g = shop.given.get(i);
				if (g.to == tuid && !g.hidden && g.ctime >= since && st.account(g.from) != null) {
					charm.merge(g.from, g.tcharm, Long::sum);
					latest.putIfAbsent(g.from, g);
				}
			}
			List<Integer> senders = new ArrayList<Integer>(charm.keySet());
			Collections.sort(senders, (a, b) -> Long.compare(charm.get(b), charm.get(a)));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int uid : senders) {
				Given g = latest.get(uid);
				list.add(givenWrap(st, g, uid, g.count, g.ctime));
			}
			return list;
		});

		// ---- props ----
		s.route("/mall/props", r -> {
			Account me = me(shop, r);
			Account t = st.account(r.integer("tuid", me.uid));
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			expire(shop, t);
			boolean mine = r.integer("kind", KIND_SHOP) == KIND_MINE;
			int cursor = r.integer("seq", Integer.MAX_VALUE);
			int size = Math.max(r.integer("size", 20), 1);
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (Prop p : shop.props.values()) {
				if (p.seq < cursor && page.size() < size && (!mine || holds(st, shop, t, p))) {
					page.add(propWrap(st, shop, p, t));
				}
			}
			return page;
		});
		s.route("/mall/prop/info", r -> {
			Account me = me(shop, r);
			Account t = st.account(r.integer("tuid", me.uid));
			Prop p = shop.props.get(r.integer("id", 0));
			if (p == null) {
				throw new StandInServer.Fail("道具不存在");
			}
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			expire(shop, t);
			return propWrap(st, shop, p, t);
		});
		s.route("/mall/prop/buy", r -> {
			Account me = me(shop, r);
			Account t = st.account(r.integer("tuid", me.uid));
			Meal m = shop.meals.get(r.integer("id", 0));
			if (m == null || m.prop.state != 1) {
				throw new StandInServer.Fail("道具不存在或已下架");
			}
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			expire(shop, t);
			spend(me, m.gold > 0, m.gold > 0 ? m.gold : m.silver);
			me.exp += m.charm;
			Prop p = m.prop;
			if (p.type == 1) {
				Map<Integer, Long> ends = shop.ends.computeIfAbsent(t.uid, k -> new HashMap<Integer, Long>());
				long now = System.currentTimeMillis();
				Long end = ends.get(p.id);
				ends.put(p.id, Math.max(now, end == null ? 0 : end) + m.exprie);
				t.vip |= p.vipBit;
			} else {
				Map<Integer, Integer> stock = RadioApi.store(st).stock.computeIfAbsent(t.uid,
						k -> new HashMap<Integer, Integer>());
				stock.merge(p.id, (int) m.num, Integer::sum);
			}
			if (t.uid != me.uid) {
				t.charm += m.charm;
				give(st, shop, me, t, GIVEN_PROP, p.id, p.name, p.type == 1 ? 1 : (int) m.num, m.charm,
						"true".equals(r.str("ishid")));
			}
			return st.balanceJson(me);
		});

		// ---- VIP seats ----
		s.route("/mall/focus/buy", r -> {
			Account me = me(shop, r);
			long[] seat = null;
			for (long[] x : SEAT_LIST) {
				if (x[0] == r.integer("id", 0)) {
					seat = x;
				}
			}
			if (seat == null) {
				throw new StandInServer.Fail("请选择贵宾席");
			}
			spend(me, true, seat[2]);
			record(shop, me, SEATS, GOLD, -seat[2]);
			Long end = shop.seats.get(me.uid);
			long etime = Math.max(System.currentTimeMillis(), end == null ? 0 : end) + seat[1] * DAY;
			shop.seats.put(me.uid, etime);
			me.vip |= V_NICK_RED;
			return obj("id", seat[0], "pid", 0, "etime", etime);
		});
	}

	/** The signed-in caller, with its ended props and seat taken off. */
	private static Account me(Shop shop, Request r) {
		Account me = r.me();
		expire(shop, me);
		return me;
	}

	/** Takes the vip bits of ended time props and an ended VIP seat off the account. */
	static void expire(Shop shop, Account a) {
		long now = System.currentTimeMillis();
		Map<Integer, Long> ends = shop.ends.get(a.uid);
		if (ends != null) {
			for (java.util.Iterator<Map.Entry<Integer, Long>> it = ends.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Long> e = it.next();
				if (e.getValue() <= now) {
					Prop p = shop.props.get(e.getKey());
					if (p != null) {
						a.vip &= ~p.vipBit;
					}
					it.remove();
				}
			}
		}
		Long seat = shop.seats.get(a.uid);
		if (seat != null && seat <= now) {
			a.vip &= ~V_NICK_RED;
			shop.seats.remove(a.uid);
		}
	}

	/** Adds a balance record (IncomeType type, Money money, signed value). */
	static void record(Shop shop, Account a, int type, int money, long value) {
		shop.records.computeIfAbsent(a.uid, k -> new ArrayList<JSONObject>())
				.add(obj("type", type, "money", money, "value", value, "ctime", shop.tick()));
	}

	/** Takes a price in gold or silver; fails when the balance is short (nothing is taken then). */
	private static void spend(Account a, boolean gold, long price) {
		if (gold ? a.gold < price : a.silver < price) {
			throw new StandInServer.Fail("余额不足了，充点小钱玩玩吧！");
		}
		if (gold) {
			a.gold -= price;
		} else {
			a.silver -= price;
		}
	}

	private static void spendPoints(Account a, long cost, String shortMessage) {
		if (a.point < cost) {
			throw new StandInServer.Fail(shortMessage);
		}
		a.point -= cost;
	}

	/** An unpaid order for the package sellId; its coins arrive only when it is marked paid. */
	private static JSONObject order(State st, Account me, Request r, int payType) {
		long[] sell = sell(r.integer("sellId", -1));
		String id = "PP" + st.nextId();
		st.orders.put(id, new State.Order(id, me.uid, sell[1]));
		return obj("orderId", id, "sellId", sell[0], "rmb", sell[2], "gold", sell[1], "payType", payType, "paid", false);
	}

	private static long[] sell(int sellId) {
		for (long[] sell : SELLS) {
			if (sell[0] == sellId) {
				return sell;
			}
		}
		throw new StandInServer.Fail("请选择充值金额");
	}

	private static JSONObject sellJson(long[] sell) {
		boolean hot = sell[0] == 3;
		return obj("id", sell[0], "gold", sell[1], "silver", 0, "rmb", sell[2], "point", sell[3], "recoin",
				"赠送" + sell[3] + "积分", "hot", hot, "title", sell[1] + "金币", "desc", "充值" + sell[2] + "元",
				"label", hot ? "热卖" : "", "r", 255, "g", 77, "b", 77);
	}

	/** Silver per gold, from the price list. */
	private static long div(State st) {
		return Math.max(1, st.sells.getLongValue("div"));
	}

	/** The gold to silver options (CoinDivDo); the larger ones give a bonus. */
	private static List<JSONObject> divs(State st) {
		long div = div(st);
		List<JSONObject> list = new ArrayList<JSONObject>();
		list.add(obj("gold", 10, "silver", 10 * div, "remark", "", "label", "", "r", 0, "g", 0, "b", 0));
		list.add(obj("gold", 50, "silver", 50 * div, "remark", "", "label", "", "r", 0, "g", 0, "b", 0));
		list.add(obj("gold", 100, "silver", 105 * div, "remark", "多送5%", "label", "", "r", 0, "g", 0, "b", 0));
		list.add(obj("gold", 500, "silver", 550 * div, "remark", "多送10%", "label", "超值", "r", 255, "g", 77, "b", 77));
		return list;
	}

	private static JSONObject productOf(Shop shop, int type) {
		for (JSONObject p : shop.products) {
			if (p.getIntValue("type") == type) {
				return p;
			}
		}
		throw new StandInServer.Fail("商品不存在");
	}

	private static String mobile(Request r) {
		String mobile = r.str("mobile");
		if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) {
			throw new StandInServer.Fail("请输入正确的手机号码！");
		}
		return mobile.trim();
	}

	private static boolean contains(int[] values, int v) {
		for (int x : values) {
			if (x == v) {
				return true;
			}
		}
		return false;
	}

	private static Gift giftOf(Shop shop, int id) {
		for (Gift g : shop.gifts) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/** One of the radio's gifts (RadioApi's store, GiftDo JSON), as a Gift. */
	private static Gift radioGift(State st, int id) {
		for (JSONObject o : RadioApi.store(st).gifts) {
			if (o.getIntValue("id") == id) {
				Gift g = new Gift();
				g.id = id;
				g.name = o.getString("name");
				g.gold = o.getLongValue("gold");
				g.silver = o.getLongValue("silver");
				g.charm = o.getLongValue("charm");
				g.tcharm = o.getLongValue("tcharm");
				g.point = o.getLongValue("point");
				g.ishid = o.getBooleanValue("ishid");
				return g;
			}
		}
		return null;
	}

	private static void give(State st, Shop shop, Account from, Account to, int type, int gid, String name, int count,
			long tcharm, boolean hidden) {
		Given g = new Given();
		g.from = from.uid;
		g.to = to.uid;
		g.type = type;
		g.gid = gid;
		g.name = name;
		g.count = count;
		g.tcharm = tcharm;
		g.hidden = hidden;
		g.ctime = shop.tick();
		shop.given.add(g);
		// Missions (TaskEnum): the first gift sent; 3 gifts sent today.
		from.giftsToday++;
		st.taskDone(from, 6);
		if (from.giftsToday >= 3) {
			st.taskDone(from, 2);
		}
	}

	/** GiftWrap {gifuser: GifuserDo, user: the other user, or null (hidden or gone)}. */
	private static JSONObject givenWrap(State st, Given g, int uid, int count, long ctime) {
		Account other = uid == 0 ? null : st.account(uid);
		return obj("gifuser", obj("gid", g.gid, "type", g.type, "ctime", ctime, "count", count, "name", g.name,
				"imageurl", ""), "user", other == null ? null : st.userJson(other));
	}

	/** Whether t holds p: a running time prop, or a count prop in stock. */
	private static boolean holds(State st, Shop shop, Account t, Prop p) {
		if (p.type == 1) {
			Map<Integer, Long> ends = shop.ends.get(t.uid);
			return ends != null && ends.containsKey(p.id);
		}
		return stockOf(st, t.uid, p.id) > 0;
	}

	private static int stockOf(State st, int uid, int pid) {
		Map<Integer, Integer> stock = RadioApi.store(st).stock.get(uid);
		Integer n = stock == null ? null : stock.get(pid);
		return n == null ? 0 : n;
	}

	/** PropWrap {prop, meals, firstMeal (the smallest), use, stock, vip} with what t holds of it. */
	private static JSONObject propWrap(State st, Shop shop, Prop p, Account t) {
		List<JSONObject> meals = new ArrayList<JSONObject>();
		for (Meal m : p.meals) {
			meals.add(m.json());
		}
		Map<Integer, Long> ends = shop.ends.get(t.uid);
		Long end = ends == null ? null : ends.get(p.id);
		int stock = stockOf(st, t.uid, p.id);
		// New objects each time: fastjson writes an object met twice in one answer as a "$ref".
		return obj("prop", p.json(), "meals", meals, "firstMeal", p.meals.get(p.meals.size() - 1).json(), "use",
				end != null, "stock", p.type == 1 ? null : obj("id", p.id, "pid", p.id, "num", stock), "vip",
				end == null ? null : obj("id", p.id, "pid", p.id, "etime", end), "gifuser", null, "user", null);
	}

	private ShopApi() {
	}
}
