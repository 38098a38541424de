// Part of the stand-in for the app's server (see StandInServer): the games area's paths - morra
// (警匪斗: post - a radio morra goes out through RadioApi.post, which also lists it for /radio/games -
// link, challenge, records, a user's gesture counts),
// 鱼虾蟹 (simple dice) and the full dice game, bullfight (斗牛: rooms, seats, raises, the open, the
// lesson) and the ranks (morra, goddess, rich, new). Stakes are taken from and wins paid into the
// accounts' gold and silver in State (silver a stake lacks is made up from gold at the price list's
// div); nothing is a fixed reply.
//
// Plain rules:
//  - Dice rounds last DICE_ROUND_MS; bets are taken until DRAW_WINDOW_MS before the end, when the
//    dice are thrown at random and the round settles (a bet pays stake x odds); at the end the
//    next round starts. Rounds move on when a game path is called (lazily).
//    鱼虾蟹: die a is 1..3 (鱼, 虾, 蟹), b and c 1..6; winners: a's symbol, 大 (sum > 10) or 小,
//    单 or 双 (sum's parity); one option per zone (大小, 单双, 鱼虾蟹), more on the same option is fine.
//    Full dice: three dice 1..6 against the 31 bets of the app's BetEnum with its odds.
//  - Morra: gesture against gesture (stone beats scissors, scissors beat paper, paper beats stone);
//    the poster's stake is taken when posting; the challenger wins or loses the same amount, a draw
//    gives the poster the stake back. Unchallenged after MORRA_OVERDUE_MS it is overdue (refunded).
//  - Bullfight: the dealer brings 12 x the base bet; a seat costs one base bet and may be raised to
//    three; after CARD_ROUND_MS each seated hand is compared with the dealer's (牛型, then the
//    highest card by rank then suit ♠ > ♥ > ♣ > ♦): the winner takes the seat's stake.
//    Cards are numbered 1..52: suit (n-1)/13 (♠ ♥ ♣ ♦), rank (n-1)%13+1 (A..K).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.State.Account;
import static server.State.obj;

public class GameApi {

	/** Round and time limits (ms); a test may shorten them. */
	public static long DICE_ROUND_MS = 40000;
	public static long CARD_ROUND_MS = 120000;
	public static long MORRA_OVERDUE_MS = 600000;
	/** The last 10 s of a dice round: no more bets, the dice are out (the apps count on 10 s). */
	static final long DRAW_WINDOW_MS = 10000;

	/** 鱼虾蟹 options (BetType) in the order the app reads them: 大, 小, 单, 双, then 鱼, 虾, 蟹. */
	private static final int[] SIMPLE_TYPES = {7, 8, 9, 10, 1, 2, 3};
	private static final double SIMPLE_ODDS_SYMBOL = 2.8, SIMPLE_ODDS_PAIR = 1.95;
	/** Bullfight: a seat's stake is at most this many base bets; the dealer brings 12 base bets. */
	private static final int MAX_BET_TIMES = 3, DEALER_TIMES = 12;
	private static final int MIN_CARD_BET = 500;
	/** Morra states (MorraState) and tasks (MorraTaskEnum). */
	private static final int MORRA_DEFAULT = 1, MORRA_FINISH = 2, MORRA_OVERDUE = 3;
	private static final int TASK_TALK = 1, TASK_RADIO = 2;
	/** Chat type of a morra result (Protocol.MOTIFY). */
	private static final int CHAT_MOTIFY = 9;
	private static final int HISTORY_SIZE = 10;

	private static final Random random = new Random();

	/** A dice round of either game. */
	static class DiceRound {
		final int id;
		final long end;
		int a, b, c, wins;
		boolean drawn;
		/** uid -> bet type -> silver staked */
		final Map<Integer, Map<Integer, Long>> stakes = new LinkedHashMap<Integer, Map<Integer, Long>>();
		/** uid -> net result, once drawn */
		final Map<Integer, Long> nets = new HashMap<Integer, Long>();
		int bestUid;
		long bestWin;

		DiceRound(int id, long end) {
			this.id = id;
			this.end = end;
		}

		JSONObject json() {
			return obj("id", id, "a", drawn ? a : 0, "b", drawn ? b : 0, "c", drawn ? c : 0, "wins", wins);
		}

		long total(int type) {
			long sum = 0;
			for (Map<Integer, Long> m : stakes.values()) {
				Long v = m.get(type);
				sum += v == null ? 0 : v;
			}
			return sum;
		}

		int persons(int type) {
			int n = 0;
			for (Map<Integer, Long> m : stakes.values()) {
				n += m.containsKey(type) ? 1 : 0;
			}
			return n;
		}

		long mine(int uid, int type) {
			Map<Integer, Long> m = stakes.get(uid);
			Long v = m == null ? null : m.get(type);
			return v == null ? 0 : v;
		}
	}

	/** A dice round a user staked in, for /game/dice/record. */
	static class DiceRecord {
		final long ctime;
		final JSONObject round;
		final long silver;

		DiceRecord(long ctime, JSONObject round, long silver) {
			this.ctime = ctime;
			this.round = round;
			this.silver = silver;
		}
	}

	static class Morra {
		int id, uid, type, task, state;
		long gold, silver, ctime;
	}

	static class MorraRecord {
		int fuid, tuid, ftype, ttype, rst;
		long gold, silver, ctime;
	}

	/** One place of a bullfight table: index 0 the dealer, 1..4 the seats. */
	static class CardGroup {
		int id;
		Integer uid;
		long bet, earn;
		int[] cards;
		int blue;
	}

	static class CardRoom {
		int roundId, dealer;
		long bet, ctime, end;
		boolean settled;
		final CardGroup[] groups = new CardGroup[5];

		int number() {
			int n = 0;
			for (CardGroup g : groups) {
				n += g.uid != null ? 1 : 0;
			}
			return n;
		}

		CardGroup groupOf(int uid) {
			for (CardGroup g : groups) {
				if (g.uid != null && g.uid == uid) {
					return g;
				}
			}
			return null;
		}
	}

	private final StandInServer server;
	private final State st;
	private int nextRound = 1;
	private DiceRound simple, full;
	private final List<DiceRound> simpleHistory = new ArrayList<DiceRound>(), fullHistory = new ArrayList<DiceRound>();
	private final Map<Integer, List<DiceRecord>> diceRecords = new HashMap<Integer, List<DiceRecord>>();
	private final Map<Integer, Morra> morras = new HashMap<Integer, Morra>();
	private final List<MorraRecord> morraRecords = new ArrayList<MorraRecord>();
	/** uid -> gestures posted: [0, stone, scissors, paper] */
	private final Map<Integer, int[]> morraCounts = new HashMap<Integer, int[]>();
	private final Map<Integer, CardRoom> rooms = new LinkedHashMap<Integer, CardRoom>();
	private int nextCardGroup = 1;
	private long lastRoomTime;

	private GameApi(StandInServer server) {
		this.server = server;
		this.st = server.state;
	}

	static void register(StandInServer s) {
		final GameApi g = new GameApi(s);
		final State st = s.state;

		// ---- 鱼虾蟹 ----
		s.route("/game/dice/info/simple", r -> {
			r.me();
			DiceRound d = g.simpleRound();
			long silver = 0;
			for (int t : SIMPLE_TYPES) {
				silver += d.total(t);
			}
			return obj("rid", d.id, "restime", d.end - System.currentTimeMillis(), "silver", silver);
		});
		s.route("/game/dice/info", r -> {
			Account me = r.me();
			DiceRound d = g.simpleRound();
			JSONArray bps = new JSONArray();
			for (int t : SIMPLE_TYPES) {
				bps.add(obj("type", t, "odds", t <= 6 ? SIMPLE_ODDS_SYMBOL : SIMPLE_ODDS_PAIR, "amount", d.total(t),
						"persons", d.persons(t)));
			}
			JSONArray stakes = new JSONArray();
			Map<Integer, Long> mine = d.stakes.get(me.uid);
			if (mine != null) {
				for (Map.Entry<Integer, Long> e : mine.entrySet()) {
					stakes.add(obj("type", e.getKey(), "silver", e.getValue()));
				}
			}
			Long net = d.nets.get(me.uid);
			return obj("bouns", net == null ? 0 : net, "restime", d.end - System.currentTimeMillis(), "round", d.json(),
					"history", roundsJson(g.simpleHistory), "bps", bps, "stakes", stakes);
		});
		s.route("/game/encrypt/dice/buy", r -> {
			Account me = r.me();
			DiceRound d = g.simpleRound();
			int type = r.integer("type", 0);
			long silver = r.lng("silver", 0);
			g.checkOpen(d, r.integer("id", 0));
			if (type < 1 || (type > 3 && type < 7) || type > 10) {
				throw new StandInServer.Fail("没有这个押注选项");
			}
			Map<Integer, Long> mine = d.stakes.get(me.uid);
			if (mine != null) {
				for (Integer other : mine.keySet()) {
					if (other != type && zone(other) == zone(type)) {
						throw new StandInServer.Fail("每区限投一注,可以加注!!!");
					}
				}
			}
			g.stake(me, d, type, silver);
			st.taskDone(me, 18);
			st.taskDone(me, 15);
			return null;
		});

		// ---- full dice ----
		s.route("/game/getdice", r -> {
			Account me = r.me();
			DiceRound d = g.fullRound();
			JSONArray bets = new JSONArray();
			for (int t = 1; t <= 31; t++) {
				bets.add(obj("bet", obj("rid", d.id, "btype", t, "nums", d.persons(t), "gold", 0, "silver", d.total(t)),
						"odds", fullOdds(t), "silver", d.mine(me.uid, t)));
			}
			Long net = d.nets.get(me.uid);
			Account best = d.drawn && d.bestUid != 0 ? st.account(d.bestUid) : null;
			int sum = d.a + d.b + d.c;
			boolean king = d.a == d.b && d.b == d.c;
			return obj("resilver", net == null ? 0 : net, "nums", d.stakes.size(), "maxsilver", d.bestWin,
					"dice", d.drawn ? obj("a", d.a, "sum", sum, "king", king, "big", sum > 10, "dual", sum % 2 == 0) : null,
					"nround", d.json(), "overs", d.end - System.currentTimeMillis(),
					"user", best == null ? null : st.userJson(best),
					"rounds", g.fullHistory.isEmpty() ? null : roundsJson(g.fullHistory), "bets", bets);
		});
		s.route("/game/dice/bet", r -> {
			Account me = r.me();
			DiceRound d = g.fullRound();
			int type = r.integer("btype", 0);
			g.checkOpen(d, r.integer("id", 0));
			if (type < 1 || type > 31) {
				throw new StandInServer.Fail("没有这个押注选项");
			}
			g.stake(me, d, type, r.lng("silver", 0));
			return null;
		});
		s.route("/game/dice/record", r -> {
			r.me();
			g.simpleRound();
			g.fullRound();
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 20);
			JSONArray records = new JSONArray();
			List<DiceRecord> list = g.diceRecords.get(r.integer("tuid", 0));
			if (list != null) {
				for (int i = list.size() - 1; i >= 0 && records.size() < size; i--) {
					if (list.get(i).ctime < ctime) {
						records.add(obj("round", list.get(i).round, "silver", list.get(i).silver));
					}
				}
			}
			return obj("records", records);
		});

		// ---- morra ----
		s.route("/game/morra/create", r -> {
			Account me = r.me();
			int type = r.integer("type", 0);
			long gold = r.lng("gold", 0), silver = r.lng("silver", 0);
			if (type < 1 || type > 3) {
				throw new StandInServer.Fail("请先出拳");
			}
			if (gold < 0 || silver < 0 || (gold > 0) == (silver > 0)) {
				throw new StandInServer.Fail("押注金额不对");
			}
			g.take(me, gold, silver);
			Morra m = new Morra();
			m.id = st.nextId();
			m.uid = me.uid;
			m.type = type;
			m.task = r.integer("task", TASK_TALK);
			m.state = MORRA_DEFAULT;
			m.gold = gold;
			m.silver = silver;
			m.ctime = System.currentTimeMillis();
			g.morras.put(m.id, m);
			g.counts(me.uid)[type]++;
			st.taskDone(me, 17);
			st.taskDone(me, 14);
			if (m.task == TASK_RADIO) {
				// A morra radio (RadioMorraDo), listed by /radio/games and pushed to everyone online
				boolean isGold = gold > 0;
				JSONObject content = obj("id", m.id, "text", "发起了一局" + (isGold ? gold + "金币" : silver + "银币")
						+ "的警匪斗，谁敢来挑战？", "r", isGold ? 232 : 51, "g", isGold ? 163 : 51, "b", isGold ? 23 : 51,
						"gold", gold, "silver", silver);
				RadioApi.post(s, me.uid, RadioApi.MORRA, RadioApi.NORMAL, JSON.toJSONString(content));
			}
			return m.id;
		});
		s.route("/user/mcount", r -> obj("count", g.countJson(r.me().uid)));
		s.route("/game/morra/link", r -> {
			r.me();
			Morra m = g.morra(r.integer("id", 0));
			return obj("morra", obj("task", m.task, "state", m.state), "count", g.countJson(m.uid));
		});
		s.route("/game/encrypt/morra/rob", r -> {
			Account me = r.me();
			Morra m = g.morra(r.integer("id", 0));
			int type = r.integer("type", 0);
			if (m.uid == me.uid) {
				throw new StandInServer.Fail("不能挑战自己哦~~~");
			}
			if (m.state == MORRA_OVERDUE) {
				throw new StandInServer.Fail("该警匪斗已过时");
			}
			if (m.state == MORRA_FINISH) {
				throw new StandInServer.Fail("该警匪斗已被他人挑战");
			}
			if (type < 1 || type > 3) {
				throw new StandInServer.Fail("请先出拳");
			}
			g.take(me, m.gold, m.silver);
			Account poster = st.account(m.uid);
			int rst = result(m.type, type);
			if (rst == 1) { // draw: both get their stake back
				me.gold += m.gold;
				me.silver += m.silver;
				poster.gold += m.gold;
				poster.silver += m.silver;
			} else if (rst == 2) { // the challenger wins both stakes
				me.gold += 2 * m.gold;
				me.silver += 2 * m.silver;
			} else {
				poster.gold += 2 * m.gold;
				poster.silver += 2 * m.silver;
			}
			m.state = MORRA_FINISH;
			MorraRecord rec = new MorraRecord();
			rec.fuid = m.uid;
			rec.tuid = me.uid;
			rec.ftype = m.type;
			rec.ttype = type;
			rec.rst = rst;
			rec.gold = m.gold;
			rec.silver = m.silver;
			rec.ctime = System.currentTimeMillis();
			g.morraRecords.add(rec);
			// Outside groups the result goes out as a private chat message (type 9, ChatMotifyDo)
			// with the receiver on the "f" side: to the poster, and to the challenger too when the
			// morra came from a private chat; a morra of an anonymous chat's goes as anonymous
			// messages. In a group it is a group message to all members, the poster on the "f" side.
			if (r.integer("gid", 0) == 0) {
				boolean anony = ChatApi.of(st).anonyMorras.contains(m.id);
				g.pushResult(poster, me, m.type, type, m, anony);
				if (m.task == TASK_TALK) {
					g.pushResult(me, poster, type, m.type, m, anony);
				}
			} else {
				g.groupResult(r.integer("gid", 0), poster, me, type, m);
			}
			return rst;
		});
		s.route("/game/morra/record", r -> {
			r.me();
			int tuid = r.integer("tuid", 0);
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 20);
			JSONArray wraps = new JSONArray();
			for (int i = g.morraRecords.size() - 1; i >= 0 && wraps.size() < size; i--) {
				MorraRecord rec = g.morraRecords.get(i);
				if ((rec.fuid == tuid || rec.tuid == tuid) && rec.ctime < ctime) {
					Account other = st.account(rec.fuid == tuid ? rec.tuid : rec.fuid);
					wraps.add(obj("record", obj("fuid", rec.fuid, "ftype", rec.ftype, "ttype", rec.ttype, "rst", rec.rst,
							"gold", rec.gold, "silver", rec.silver, "ctime", rec.ctime), "user", st.userJson(other)));
				}
			}
			int suc = 0, fail = 0, peer = 0;
			for (MorraRecord rec : g.morraRecords) {
				if (rec.fuid == tuid || rec.tuid == tuid) {
					long e = g.earn(rec, tuid);
					suc += e > 0 ? 1 : 0;
					fail += e < 0 ? 1 : 0;
					peer += e == 0 ? 1 : 0;
				}
			}
			return obj("wraps", wraps, "rank", obj("uid", tuid, "suc", suc, "fail", fail, "peer", peer,
					"earn", g.morraEarn(tuid, 0)));
		});

		// ---- bullfight ----
		s.route("/game/card/simple", r -> {
			r.me();
			g.settleRooms();
			List<CardRoom> all = new ArrayList<CardRoom>(g.rooms.values());
			for (int i = all.size() - 1; i >= 0; i--) {
				if (!all.get(i).settled) {
					return g.roomJson(all.get(i));
				}
			}
			return obj("cardGroups", new JSONArray(), "lessTime", 0);
		});
		s.route("/game/card/record", r -> {
			r.me();
			g.settleRooms();
			int tuid = r.integer("tuid", 0);
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 20);
			JSONArray list = new JSONArray();
			List<CardRoom> all = new ArrayList<CardRoom>(g.rooms.values());
			long now = System.currentTimeMillis();
			for (int i = all.size() - 1; i >= 0 && list.size() < size; i--) {
				CardRoom room = all.get(i);
				CardGroup group = tuid == 0 ? room.groups[0] : room.groupOf(tuid);
				if (group == null || room.ctime >= ctime) {
					continue;
				}
				list.add(obj("cardGroup", g.groupJson(room, group), "number", room.number(),
						"bet", tuid == 0 ? room.bet : group.bet, "lessTime", Math.max(0, room.end - now),
						"state", room.settled ? 3 : 0, "ctime", room.ctime));
			}
			return list;
		});
		s.route("/game/card/newRoom", r -> {
			Account me = r.me();
			g.settleRooms();
			long bet = r.lng("bet", 0);
			if (bet < MIN_CARD_BET) {
				throw new StandInServer.Fail("底注最少" + MIN_CARD_BET + "银");
			}
			if (me.silver < bet * DEALER_TIMES) {
				throw new StandInServer.Fail("银币不足，坐庄需要带入" + bet * DEALER_TIMES + "银");
			}
			me.silver -= bet * DEALER_TIMES;
			return g.roomJson(g.newRoom(me, bet));
		});
		s.route("/game/card/enter", r -> {
			r.me();
			g.settleRooms();
			return g.roomJson(g.room(r.integer("roundId", 0)));
		});
		s.route("/game/card/bet", r -> {
			Account me = r.me();
			g.settleRooms();
			CardRoom room = g.room(r.integer("roundId", 0));
			if (room.settled) {
				throw new StandInServer.Fail("本局已结束");
			}
			if (room.dealer == me.uid) {
				throw new StandInServer.Fail("庄家不能下注哦~");
			}
			if (room.groupOf(me.uid) != null) {
				throw new StandInServer.Fail("你已经入座了");
			}
			int id = r.integer("cardGroupId", 0);
			CardGroup seat = null;
			for (int i = 1; i < room.groups.length; i++) {
				seat = room.groups[i].id == id ? room.groups[i] : seat;
			}
			if (seat == null) {
				throw new StandInServer.Fail("没有这个座位");
			}
			if (seat.uid != null) {
				throw new StandInServer.Fail("这个座位已经有人了");
			}
			g.take(me, 0, room.bet);
			seat.uid = me.uid;
			seat.bet = room.bet;
			return g.groupJson(room, seat);
		});
		s.route("/game/card/raiseBet", r -> {
			Account me = r.me();
			g.settleRooms();
			CardRoom room = g.room(r.integer("roundId", 0));
			if (room.settled) {
				throw new StandInServer.Fail("本局已结束");
			}
			CardGroup seat = room.groupOf(me.uid);
			if (seat == null || seat == room.groups[0] || seat.id != r.integer("cardGroupId", 0)) {
				throw new StandInServer.Fail("这不是你的座位");
			}
			long raise = r.lng("raiseBet", 0);
			if (raise <= 0) {
				throw new StandInServer.Fail("加注金额不对");
			}
			if (seat.bet + raise > room.bet * MAX_BET_TIMES) {
				throw new StandInServer.Fail("押注已达上限");
			}
			g.take(me, 0, raise);
			seat.bet += raise;
			return null;
		});
		s.route("/game/card/lesson", r -> {
			Account me = r.me();
			List<Integer> deck = deck();
			int[] dealer = new int[5], mine = new int[5];
			for (int i = 0; i < 5; i++) {
				dealer[i] = deck.get(i);
				mine[i] = deck.get(5 + i);
			}
			long earn = beats(mine, dealer) ? MIN_CARD_BET : -MIN_CARD_BET;
			JSONArray groups = new JSONArray();
			groups.add(obj("id", 1, "roundId", 0, "state", 3, "uid", 0, "nick", "庄家", "dealer", 0, "bet", MIN_CARD_BET,
					"blue", blue(dealer), "earn", -earn, "data", dealer));
			groups.add(obj("id", 2, "roundId", 0, "state", 3, "uid", me.uid, "nick", me.nick, "face", me.face, "sex",
					me.sex, "dealer", 0, "bet", MIN_CARD_BET, "blue", blue(mine), "earn", earn, "data", mine));
			return obj("cardGroups", groups, "lessTime", 0);
		});

		// ---- ranks ----
		s.route("/sns/morra", r -> {
			r.me();
			long since = System.currentTimeMillis() - periodDays(r.integer("type", 1)) * 24L * 3600 * 1000;
			List<Integer> uids = new ArrayList<Integer>();
			for (MorraRecord rec : g.morraRecords) {
				if (rec.ctime >= since) {
					if (!uids.contains(rec.fuid)) {
						uids.add(rec.fuid);
					}
					if (!uids.contains(rec.tuid)) {
						uids.add(rec.tuid);
					}
				}
			}
			final Map<Integer, Long> earns = new HashMap<Integer, Long>();
			for (int uid : uids) {
				earns.put(uid, g.morraEarn(uid, since));
			}
			Collections.sort(uids, (x, y) -> Long.compare(earns.get(y), earns.get(x)));
			JSONArray list = new JSONArray();
			for (int i = 0; i < uids.size() && i < 50; i++) {
				list.add(obj("user", st.userJson(st.account(uids.get(i))), "value", obj("earn", earns.get(uids.get(i)))));
			}
			return list;
		});
		s.route("/sns/belles", r -> {
			r.me();
			List<Account> girls = new ArrayList<Account>();
			for (Account a : st.accounts.values()) {
				if (a.sex == 2) {
					girls.add(a);
				}
			}
			girls.sort(Comparator.comparingLong((Account a) -> a.charm).reversed());
			return g.page(girls, r.integer("page", 0), r.integer("size", 20), a -> obj("charm", a.charm));
		});
		s.route("/sns/richs", r -> {
			r.me();
			List<Account> all = new ArrayList<Account>(st.accounts.values());
			all.sort(Comparator.comparingLong((Account a) -> a.exp).reversed());
			return g.page(all, 0, 50, a -> obj("exp", a.exp));
		});
		s.route("/sns/news/rank", r -> {
			r.me();
			List<Account> all = new ArrayList<Account>(st.accounts.values());
			all.sort(Comparator.comparingLong((Account a) -> a.ctime).reversed());
			return g.page(all, r.integer("page", 0), r.integer("size", 20), a -> obj("access", a.charm));
		});
	}

	// ---------------------------------------------------------------- dice

	/** The current 鱼虾蟹 round, drawn and moved on as the clock says. */
	private DiceRound simpleRound() {
		long now = System.currentTimeMillis();
		if (simple != null && !simple.drawn && now >= simple.end - DRAW_WINDOW_MS) {
			simple.a = 1 + random.nextInt(3);
			simple.b = 1 + random.nextInt(6);
			simple.c = 1 + random.nextInt(6);
			int sum = simple.a + simple.b + simple.c;
			settle(simple, new int[] {simple.a, sum > 10 ? 7 : 8, sum % 2 == 1 ? 9 : 10}, true);
		}
		if (simple == null || now >= simple.end) {
			if (simple != null) {
				simpleHistory.add(0, simple);
				trim(simpleHistory);
			}
			simple = new DiceRound(nextRound++, now + DICE_ROUND_MS);
		}
		return simple;
	}

	/** The current full dice round, drawn and moved on as the clock says. */
	private DiceRound fullRound() {
		long now = System.currentTimeMillis();
		if (full != null && !full.drawn && now >= full.end - DRAW_WINDOW_MS) {
			full.a = 1 + random.nextInt(6);
			full.b = 1 + random.nextInt(6);
			full.c = 1 + random.nextInt(6);
			List<Integer> winners = new ArrayList<Integer>();
			for (int t = 1; t <= 31; t++) {
				if (fullWins(t, full.a, full.b, full.c)) {
					winners.add(t);
				}
			}
			int[] w = new int[winners.size()];
			for (int i = 0; i < w.length; i++) {
				w[i] = winners.get(i);
			}
			settle(full, w, false);
		}
		if (full == null || now >= full.end) {
			if (full != null) {
				fullHistory.add(0, full);
				trim(fullHistory);
			}
			full = new DiceRound(nextRound++, now + DICE_ROUND_MS);
		}
		return full;
	}

	/** Pays every stake on a winning type stake x odds, keeps each player's net and a record. */
	private void settle(DiceRound d, int[] winning, boolean simpleGame) {
		d.drawn = true;
		long now = System.currentTimeMillis();
		for (Map.Entry<Integer, Map<Integer, Long>> e : d.stakes.entrySet()) {
			long staked = 0, paid = 0;
			for (Map.Entry<Integer, Long> s : e.getValue().entrySet()) {
				staked += s.getValue();
				for (int w : winning) {
					if (w == s.getKey()) {
						double odds = simpleGame ? (w <= 6 ? SIMPLE_ODDS_SYMBOL : SIMPLE_ODDS_PAIR) : fullOdds(w);
						paid += (long) (s.getValue() * odds);
					}
				}
			}
			Account a = st.account(e.getKey());
			if (a != null) {
				a.silver += paid;
			}
			long net = paid - staked;
			d.nets.put(e.getKey(), net);
			if (paid > 0) {
				d.wins++;
			}
			if (net > d.bestWin) {
				d.bestWin = net;
				d.bestUid = e.getKey();
			}
		}
		for (Map.Entry<Integer, Long> e : d.nets.entrySet()) {
			List<DiceRecord> list = diceRecords.get(e.getKey());
			if (list == null) {
				list = new ArrayList<DiceRecord>();
				diceRecords.put(e.getKey(), list);
			}
			list.add(new DiceRecord(now, d.json(), e.getValue()));
		}
	}

	private void checkOpen(DiceRound d, int id) {
		if (id != d.id || d.drawn || System.currentTimeMillis() >= d.end - DRAW_WINDOW_MS) {
			throw new StandInServer.Fail("本期已停止下注，请等下一期");
		}
	}

	private void stake(Account me, DiceRound d, int type, long silver) {
		if (silver <= 0) {
			throw new StandInServer.Fail("押注金额不对");
		}
		take(me, 0, silver);
		Map<Integer, Long> mine = d.stakes.get(me.uid);
		if (mine == null) {
			mine = new LinkedHashMap<Integer, Long>();
			d.stakes.put(me.uid, mine);
		}
		Long had = mine.get(type);
		mine.put(type, (had == null ? 0 : had) + silver);
	}

	/** 鱼虾蟹 zones: 1 大小, 2 单双, 3 鱼虾蟹. */
	private static int zone(int type) {
		return type == 7 || type == 8 ? 1 : type == 9 || type == 10 ? 2 : 3;
	}

	/** BetEnum odds of the full dice game. */
	private static double fullOdds(int type) {
		if (type <= 6) {
			return 100;
		}
		if (type <= 12) {
			return 8;
		}
		if (type <= 26) {
			return 5;
		}
		return type == 31 ? 25 : 2;
	}

	/** Whether BetEnum id type wins with the dice a, b, c. */
	static boolean fullWins(int type, int a, int b, int c) {
		int sum = a + b + c;
		boolean king = a == b && b == c;
		if (type <= 6) {
			return king && a == type;
		}
		if (type <= 12) {
			int n = type - 6;
			return (a == n ? 1 : 0) + (b == n ? 1 : 0) + (c == n ? 1 : 0) >= 2;
		}
		if (type <= 26) {
			return sum == type - 9;
		}
		switch (type) {
		case 27: return !king && sum >= 11;
		case 28: return !king && sum <= 10;
		case 29: return !king && sum % 2 == 1;
		case 30: return !king && sum % 2 == 0;
		default: return king;
		}
	}

	private static JSONArray roundsJson(List<DiceRound> rounds) {
		JSONArray list = new JSONArray();
		for (DiceRound d : rounds) {
			list.add(d.json());
		}
		return list;
	}

	private static void trim(List<DiceRound> history) {
		while (history.size() > HISTORY_SIZE) {
			history.remove(history.size() - 1);
		}
	}

	// ---------------------------------------------------------------- morra

	/** A morra by id, marked overdue (and refunded) once it has waited too long. */
	private Morra morra(int id) {
		Morra m = morras.get(id);
		if (m == null) {
			throw new StandInServer.Fail("该警匪斗不存在");
		}
		if (m.state == MORRA_DEFAULT && System.currentTimeMillis() - m.ctime > MORRA_OVERDUE_MS) {
			m.state = MORRA_OVERDUE;
			Account poster = st.account(m.uid);
			if (poster != null) {
				poster.gold += m.gold;
				poster.silver += m.silver;
			}
		}
		return m;
	}

	private int[] counts(int uid) {
		int[] c = morraCounts.get(uid);
		if (c == null) {
			c = new int[4];
			morraCounts.put(uid, c);
		}
		return c;
	}

	private JSONObject countJson(int uid) {
		int[] c = counts(uid);
		return obj("stone", c[1], "scissors", c[2], "paper", c[3]);
	}

	/** MorraRuleEnum for the challenger: 1 draw, 2 win, 3 lose. 1 stone, 2 scissors, 3 paper. */
	static int result(int ftype, int ttype) {
		if (ftype == ttype) {
			return 1;
		}
		boolean challengerWins = (ttype == 1 && ftype == 2) || (ttype == 2 && ftype == 3) || (ttype == 3 && ftype == 1);
		return challengerWins ? 2 : 3;
	}

	/** What a record brought uid, in silver (gold at the price list's div). */
	private long earn(MorraRecord rec, int uid) {
		long stake = rec.silver + rec.gold * st.sells.getLongValue("div");
		if (rec.rst == 1) {
			return 0;
		}
		boolean challengerWon = rec.rst == 2;
		return (uid == rec.tuid) == challengerWon ? stake : -stake;
	}

	private long morraEarn(int uid, long since) {
		long sum = 0;
		for (MorraRecord rec : morraRecords) {
			if ((rec.fuid == uid || rec.tuid == uid) && rec.ctime >= since) {
				sum += earn(rec, uid);
			}
		}
		return sum;
	}

	/**
	 * Pushes the result to `to` as a chat message from `other`, with `to` on the "f" side; anony:
	 * as an anonymous message (under other's anonymous nick).
	 */
	private void pushResult(Account to, Account other, int toType, int otherType, Morra m, boolean anony) {
		JSONObject motify = obj("fuid", to.uid, "tuid", other.uid, "ftype", toType, "ttype", otherType, "gold", m.gold,
				"silver", m.silver, "fnick", to.nick, "tnick", other.nick, "fface", to.face, "tface", other.face);
		if (anony) {
			ChatApi.sendAnony(server, other, to.uid, CHAT_MOTIFY, JSON.toJSONString(motify));
			return;
		}
		server.push.toUser(to.uid, "chat", obj("chat", obj("fuid", other.uid, "tuid", to.uid, "type", CHAT_MOTIFY,
				"content", JSON.toJSONString(motify), "ctime", System.currentTimeMillis()), "user", st.userJson(other)));
	}

	/** The result as a group message (type 9, ChatMotifyDo: poster f, challenger t) to every member. */
	private void groupResult(int gid, Account poster, Account challenger, int ttype, Morra m) {
		ChatApi.Group group = ChatApi.of(st).groups.get(gid);
		if (group == null) {
			return;
		}
		JSONObject motify = obj("fuid", poster.uid, "tuid", challenger.uid, "ftype", m.type, "ttype", ttype, "gold",
				m.gold, "silver", m.silver, "fnick", poster.nick, "tnick", challenger.nick, "fface", poster.face,
				"tface", challenger.face);
		JSONObject chat = obj("gid", gid, "uid", challenger.uid, "type", CHAT_MOTIFY, "content",
				JSON.toJSONString(motify), "ctime", System.currentTimeMillis());
		group.chats.add(chat);
		server.push.toUsers(new ArrayList<Integer>(group.members), "group",
				obj("group", group.json(), "groupChat", chat, "user", st.userJson(challenger)));
	}

	// ---------------------------------------------------------------- bullfight

	private CardRoom newRoom(Account dealer, long bet) {
		long now = System.currentTimeMillis();
		CardRoom room = new CardRoom();
		room.roundId = st.nextId();
		room.dealer = dealer.uid;
		room.bet = bet;
		room.ctime = Math.max(now, lastRoomTime + 1);
		lastRoomTime = room.ctime;
		room.end = now + CARD_ROUND_MS;
		List<Integer> deck = deck();
		for (int i = 0; i < room.groups.length; i++) {
			CardGroup group = new CardGroup();
			group.id = nextCardGroup++;
			group.cards = new int[5];
			for (int k = 0; k < 5; k++) {
				group.cards[k] = deck.get(i * 5 + k);
			}
			room.groups[i] = group;
		}
		room.groups[0].uid = dealer.uid;
		room.groups[0].bet = bet;
		rooms.put(room.roundId, room);
		return room;
	}

	private CardRoom room(int roundId) {
		CardRoom room = rooms.get(roundId);
		if (room == null) {
			throw new StandInServer.Fail("房间不存在");
		}
		return room;
	}

	/** Settles every room whose time is up: each seat against the dealer. */
	private void settleRooms() {
		long now = System.currentTimeMillis();
		for (CardRoom room : rooms.values()) {
			if (room.settled || now < room.end) {
				continue;
			}
			room.settled = true;
			CardGroup dealer = room.groups[0];
			dealer.blue = blue(dealer.cards);
			long dealerEarn = 0;
			for (int i = 1; i < room.groups.length; i++) {
				CardGroup seat = room.groups[i];
				if (seat.uid == null) {
					continue;
				}
				seat.blue = blue(seat.cards);
				boolean win = beats(seat.cards, dealer.cards);
				seat.earn = win ? seat.bet : -seat.bet;
				dealerEarn -= seat.earn;
				Account a = st.account(seat.uid);
				if (a != null && win) {
					a.silver += 2 * seat.bet;
				}
			}
			dealer.earn = dealerEarn;
			Account d = st.account(room.dealer);
			if (d != null) {
				d.silver += room.bet * DEALER_TIMES + dealerEarn;
			}
		}
	}

	private JSONObject roomJson(CardRoom room) {
		JSONArray groups = new JSONArray();
		for (CardGroup group : room.groups) {
			groups.add(groupJson(room, group));
		}
		return obj("cardGroups", groups, "lessTime", Math.max(0, room.end - System.currentTimeMillis()));
	}

	/** A place as the app's CardGroupDo: before the open only the first card of a taken place shows. */
	private JSONObject groupJson(CardRoom room, CardGroup group) {
		Account a = group.uid == null ? null : st.account(group.uid);
		JSONArray data = new JSONArray();
		if (a != null) {
			for (int i = 0; i < (room.settled ? 5 : 1); i++) {
				data.add(group.cards[i]);
			}
		}
		return obj("id", group.id, "roundId", room.roundId, "state", room.settled ? 3 : 0, "uid", group.uid,
				"nick", a == null ? null : a.nick, "face", a == null ? null : a.face, "sex", a == null ? 0 : a.sex,
				"dealer", room.dealer, "bet", group.bet, "blue", room.settled ? group.blue : 0,
				"earn", room.settled ? group.earn : 0, "data", data);
	}

	private static List<Integer> deck() {
		List<Integer> deck = new ArrayList<Integer>();
		for (int n = 1; n <= 52; n++) {
			deck.add(n);
		}
		Collections.shuffle(deck, random);
		return deck;
	}

	/** The hand (CardBlueEnum id): 0 no bull, 1..9 bull n, 10 牛牛. */
	static int blue(int[] cards) {
		int total = 0;
		for (int card : cards) {
			total += point(card);
		}
		for (int i = 0; i < 5; i++) {
			for (int j = i + 1; j < 5; j++) {
				for (int k = j + 1; k < 5; k++) {
					if ((point(cards[i]) + point(cards[j]) + point(cards[k])) % 10 == 0) {
						return total % 10 == 0 ? 10 : total % 10;
					}
				}
			}
		}
		return 0;
	}

	/** Whether hand x beats hand y: the better hand, then the highest card (rank, then suit). */
	static boolean beats(int[] x, int[] y) {
		int bx = blue(x), by = blue(y);
		if (bx != by) {
			return bx > by;
		}
		return highest(x) > highest(y);
	}

	private static int point(int card) {
		return Math.min((card - 1) % 13 + 1, 10);
	}

	private static int highest(int[] cards) {
		int best = 0;
		for (int card : cards) {
			best = Math.max(best, ((card - 1) % 13 + 1) * 4 + (3 - (card - 1) / 13));
		}
		return best;
	}

	// ---------------------------------------------------------------- common

	/**
	 * Takes a stake from an account, failing when it has too little. Silver it lacks is made up
	 * from its gold at the price list's rate, as the games tell the player ("您的金币将会自动转换为银币").
	 */
	private void take(Account a, long gold, long silver) {
		long div = st.sells.getLongValue("div"), lack = Math.max(0, silver - a.silver);
		long convert = lack == 0 ? 0 : div > 0 ? (lack + div - 1) / div : Long.MAX_VALUE;
		if (a.gold < gold) {
			throw new StandInServer.Fail("金币不足");
		}
		if (a.gold - gold < convert) {
			throw new StandInServer.Fail("银币不足");
		}
		a.gold -= gold + convert;
		a.silver += convert * div - silver;
	}

	private static int periodDays(int type) {
		return type == 2 ? 7 : type == 3 ? 30 : 1;
	}

	/** One page of a rank as [UserWrap{user, value}]. */
	private JSONArray page(List<Account> sorted, int page, int size, java.util.function.Function<Account, JSONObject> value) {
		JSONArray list = new JSONArray();
		for (int i = page * size; i < sorted.size() && i < (page + 1) * size; i++) {
			list.add(obj("user", st.userJson(sorted.get(i)), "value", value.apply(sorted.get(i))));
		}
		return list;
	}
}
