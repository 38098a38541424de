// Part of the stand-in for the app's server (see StandInServer): the family (guild) paths - the
// creation conditions and levels, create, profile (mine or any), the weekly ranking and the list
// of families to join, members, apply / accept or reject, mute, kick, leave, edit, the request to
// disband, and the family chat (history and post). A post is pushed to the family's other members
// ({"type":"family","data":TransFamilySo}); an @member in it reaches that member as a chat of type
// 7 from the family system account, and the family's notices (a join request to the owner, the
// answer to the applicant, a kick, a new family to its creator) are chats of type 21 from that
// account ({"type":"chat","data":TransChatSo}). Answers are built from what the app sent before;
// nothing is a fixed reply.
//
// The user JSON carries familyIdOf(state, uid) as UserDo.familyId.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.State.Account;
import static server.State.obj;

class FamilyApi {

	/** The family system account (SystemUid.FAMILY): sender of the family's notices and @s. */
	static final int SYSTEM_FAMILY = 5;
	/** Chat types (Protocol): @ notice, family notice (FamilyNotifyDo). */
	static final int CHAT_ATME = 7, CHAT_FAMILY = 21;
	/** Member ranks (FamilyMemberType). */
	static final int CREATOR = 1, ADMIN = 2, MEMBER = 3;
	/** Join request states (FamilyApplyState). */
	static final int APPLY_NEW = 0, APPLY_PASS = 1, APPLY_NOT_PASS = 2;
	/** The member list's ranking of today (RecType.DAY); any other is by all contribution. */
	static final int DAY = 1;

	/** What creating a family needs: a user level, and its price (gold; silver when gold is 0). */
	static final int CREATE_LEVEL = 1;
	static final long CREATE_GOLD = 10, CREATE_SILVER = 0;
	/** Influence (exp) a chat post adds to its member and to the family. */
	static final long CHAT_EXP = 1;
	/** How long a member who left must wait before joining a family again. */
	static final long REJOIN_WAIT = 3L * 24 * 3600 * 1000;
	/** How long a mute lasts. */
	static final long BLOCK_TIME = 24L * 3600 * 1000;
	static final int MAX_PAGE = 50;
	/** Family levels {level, startExp, endExp, members}: exp in [startExp, endExp). */
	static final long[][] LEVELS = {{1, 0, 60000, 10}, {2, 60000, 280000, 15}, {3, 280000, 864000, 20},
			{4, 864000, 1728000, 25}, {5, 1728000, 3500000, 30}, {6, 3500000, 6336000, 35},
			{7, 6336000, 11760000, 40}, {8, 11760000, Long.MAX_VALUE, 50}};
	/** When the level table last changed (FamilyFeeInfo.utime). */
	static final long LEVELS_UTIME = 1;

	private static final Pattern AT = Pattern.compile("\\[AT=(\\d+)\\]", Pattern.CASE_INSENSITIVE);

	static class Member {
		int uid, permiss;
		long ctime, exp, weekExp, week, dayExp, day, blocktime;
	}

	static class Family {
		int id, uid, chats;
		String fnick, fface, introduce;
		long ctime, nicktime, chattime, exp, weekExp, week;
		/** The owner asked to disband it. */
		boolean disapply;
		final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
		/** FamilyChatDo JSON, oldest first. */
		final List<JSONObject> messages = new ArrayList<JSONObject>();
	}

	static class Apply {
		int id, fid, uid, state;
		String reason;
		long ctime;
	}

	/** What the families keep, per server instance. */
	static class Store {
		final Map<Integer, Family> families = new LinkedHashMap<Integer, Family>();
		/** uid -> id of the family the user is in. */
		final Map<Integer, Integer> familyOf = new HashMap<Integer, Integer>();
		final Map<Integer, Apply> applies = new HashMap<Integer, Apply>();
		/** uid -> when the user last left a family. */
		final Map<Integer, Long> leftAt = new HashMap<Integer, Long>();
		long lastCtime;

		/** Distinct times keep the ctime paging cursors exact. */
		long now() {
			lastCtime = Math.max(System.currentTimeMillis(), lastCtime + 1);
			return lastCtime;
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

	/** The id of the family the user is in, 0 for none (UserDo.familyId). */
	static int familyIdOf(State st, int uid) {
		Integer id = store(st).familyOf.get(uid);
		return id == null ? 0 : id;
	}

	static void register(StandInServer s) {
		final State st = s.state;
		final Store store = store(st);

		s.route("/family/feeinfo", r -> {
			Account me = r.me();
			JSONArray levels = new JSONArray();
			for (long[] l : LEVELS) {
				levels.add(obj("level", l[0], "startExp", l[1], "endExp", l[2], "number", l[3]));
			}
			return obj("utime", LEVELS_UTIME, "flevels", levels, "family", canCreate(st, store, me), "gold", CREATE_GOLD,
					"silver", CREATE_SILVER, "level", CREATE_LEVEL);
		});
		s.route("/family/create", r -> {
			Account me = r.me();
			String nick = r.need("nick");
			String introduce = r.need("introduce");
			if (familyIdOf(st, me.uid) != 0) {
				throw new StandInServer.Fail("你已经有家族了");
			}
			if (!canCreate(st, store, me)) {
				throw new StandInServer.Fail("不满足创建家族的条件");
			}
			me.gold -= CREATE_GOLD;
			me.silver -= CREATE_SILVER;
			Family f = new Family();
			f.id = st.nextId();
			f.uid = me.uid;
			f.fnick = nick;
			f.introduce = introduce;
			f.fface = r.str("face");
			f.ctime = store.now();
			f.nicktime = f.ctime;
			store.families.put(f.id, f);
			join(store, f, me.uid, CREATOR);
			notice(s, me.uid, f, 0, "你创建的家族「" + f.fnick + "」成立了", true);
			return familyJson(f);
		});
		s.route("/family/info", r -> {
			Account me = r.me();
			int id = r.integer("id", 0);
			Family f = store.families.get(id == 0 ? familyIdOf(st, me.uid) : id);
			if (f == null) {
				if (id != 0) {
					throw new StandInServer.Fail("该家族不存在");
				}
				return obj("family", null, "owner", null, "me", null, "members", null, "position", 0, "persons", 0,
						"weekExp", 0);
			}
			Member mine = f.members.get(me.uid);
			return obj("family", familyJson(f), "owner", userOf(st, f.uid), "me", mine == null ? null : memberJson(st, f, mine),
					"members", "true".equals(r.str("needMems")) ? members(st, f, false) : null, "position", position(store, f),
					"persons", f.members.size(), "weekExp", weekExp(f));
		});
		s.route("/family/newlist", r -> {
			r.me();
			int size = Math.min(Math.max(r.integer("size", 20), 1), MAX_PAGE);
			int page = Math.max(r.integer("page", 0), 0);
			List<Family> ranked = ranking(store);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = page * size; i < ranked.size() && list.size() < size; i++) {
				list.add(wrap(st, ranked.get(i)));
			}
			return list;
		});
		s.route("/family/random", r -> {
			Account me = r.me();
			long cursor = r.lng("ctime", 0);
			int size = Math.min(Math.max(r.integer("size", 20), 1), MAX_PAGE);
			List<Family> newest = new ArrayList<Family>(store.families.values());
			Collections.reverse(newest);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Family f : newest) {
				if (list.size() >= size) {
					break;
				}
				if ((cursor <= 0 || f.ctime < cursor) && f.id != familyIdOf(st, me.uid)) {
					list.add(wrap(st, f));
				}
			}
			return list;
		});
		s.route("/family/member/list", r -> {
			r.me();
			Family f = family(store, r.integer("id", 0));
			return members(st, f, r.integer("type", 0) == DAY);
		});
		s.route("/family/apply", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			if (familyIdOf(st, me.uid) != 0) {
				throw new StandInServer.Fail("你已经有家族了");
			}
			Long left = store.leftAt.get(me.uid);
			if (left != null && System.currentTimeMillis() - left < REJOIN_WAIT) {
				throw new StandInServer.Fail("退出家族后3天内不得再加入任何家族");
			}
			if (f.members.size() >= number(f)) {
				throw new StandInServer.Fail("该家族人数已满");
			}
			for (Apply a : store.applies.values()) {
				if (a.fid == f.id && a.uid == me.uid && a.state == APPLY_NEW) {
					throw new StandInServer.Fail("你已申请过，请等待族长的验证");
				}
			}
			Apply a = new Apply();
			a.id = st.nextId();
			a.fid = f.id;
			a.uid = me.uid;
			a.reason = r.str("reason") == null ? "" : r.str("reason");
			a.ctime = System.currentTimeMillis();
			store.applies.put(a.id, a);
			String text = "[AT=" + me.uid + "]@" + me.nick + "[/AT] 申请加入家族「" + f.fnick + "」"
					+ (State.blank(a.reason) ? "" : "：" + a.reason);
			notice(s, f.uid, f, a.id, text, false);
			return obj("id", a.id);
		});
		s.route("/family/apply/proc", r -> {
			Account me = r.me();
			Apply a = store.applies.get(r.integer("id", 0));
			if (a == null) {
				throw new StandInServer.Fail("该申请不存在");
			}
			Family f = family(store, a.fid);
			manager(f, me);
			if (a.state != APPLY_NEW) {
				throw new StandInServer.Fail("该申请已处理");
			}
			boolean pass = "true".equals(r.str("pass"));
			if (pass) {
				if (familyIdOf(st, a.uid) != 0) {
					throw new StandInServer.Fail("对方已加入其他家族");
				}
				if (f.members.size() >= number(f)) {
					throw new StandInServer.Fail("家族人数已满");
				}
				join(store, f, a.uid, MEMBER);
			}
			a.state = pass ? APPLY_PASS : APPLY_NOT_PASS;
			notice(s, a.uid, f, 0, pass ? "你已成为家族「" + f.fnick + "」的成员" : "家族「" + f.fnick + "」拒绝了你的加入申请", pass);
			return null;
		});
		s.route("/family/block", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			Member target = target(f, me, r.integer("tuid", 0));
			target.blocktime = System.currentTimeMillis() + BLOCK_TIME;
			return null;
		});
		s.route("/family/kick", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			Member target = target(f, me, r.integer("tuid", 0));
			leave(store, f, target.uid);
			notice(s, target.uid, f, 0, "你已被移出家族「" + f.fnick + "」", false);
			return null;
		});
		s.route("/family/logout", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			Member mine = f.members.get(me.uid);
			if (mine == null) {
				throw new StandInServer.Fail("你不是该家族成员");
			}
			if (mine.permiss == CREATOR) {
				throw new StandInServer.Fail("族长不能退出家族");
			}
			leave(store, f, me.uid);
			store.leftAt.put(me.uid, System.currentTimeMillis());
			return null;
		});
		s.route("/family/disapply", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			owner(f, me);
			if (f.disapply) {
				throw new StandInServer.Fail("已提交过解散申请，请等待通知");
			}
			f.disapply = true;
			return null;
		});
		s.route("/family/edit", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			owner(f, me);
			String nick = r.need("nick");
			if (!nick.equals(f.fnick)) {
				f.fnick = nick;
				f.nicktime = System.currentTimeMillis();
			}
			f.introduce = r.need("introduce");
			if (!State.blank(r.str("face"))) {
				f.fface = r.str("face");
			}
			return familyJson(f);
		});
		s.route("/family/chats", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			memberOf(f, me);
			long cursor = r.lng("ctime", Long.MAX_VALUE);
			int size = Math.min(Math.max(r.integer("size", 30), 1), MAX_PAGE);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = f.messages.size() - 1; i >= 0 && list.size() < size; i--) {
				JSONObject chat = f.messages.get(i);
				if (chat.getLongValue("ctime") < cursor) {
					list.add(obj("familyChat", chat, "user", userOf(st, chat.getIntValue("uid"))));
				}
			}
			return list;
		});
		s.route("/family/chat/post", r -> {
			Account me = r.me();
			Family f = family(store, r.integer("id", 0));
			Member mine = memberOf(f, me);
			if (mine.blocktime > System.currentTimeMillis()) {
				throw new StandInServer.Fail("你已被禁言");
			}
			String content = r.need("content");
			JSONObject chat = obj("familyid", f.id, "uid", me.uid, "type", r.integer("type", 1), "content", content,
					"ctime", store.now());
			f.messages.add(chat);
			f.chats++;
			f.chattime = chat.getLongValue("ctime");
			addExp(f, mine, CHAT_EXP);
			List<Integer> others = new ArrayList<Integer>(f.members.keySet());
			others.remove(Integer.valueOf(me.uid));
			s.push.toUsers(others, "family", obj("familyChat", chat, "user", st.userJson(me)));
			mention(s, f, me, content);
			return null;
		});
	}

	private static boolean canCreate(State st, Store store, Account a) {
		return familyIdOf(st, a.uid) == 0 && State.level(a.exp) >= CREATE_LEVEL && a.gold >= CREATE_GOLD
				&& a.silver >= CREATE_SILVER;
	}

	private static Family family(Store store, int id) {
		Family f = store.families.get(id);
		if (f == null) {
			throw new StandInServer.Fail("该家族不存在");
		}
		return f;
	}

	private static Member memberOf(Family f, Account a) {
		Member m = f.members.get(a.uid);
		if (m == null) {
			throw new StandInServer.Fail("你不是该家族成员");
		}
		return m;
	}

	private static void owner(Family f, Account a) {
		if (f.uid != a.uid) {
			throw new StandInServer.Fail("只有族长可以这样做");
		}
	}

	/** The owner or an admin. */
	private static void manager(Family f, Account a) {
		Member m = f.members.get(a.uid);
		if (m == null || (m.permiss != CREATOR && m.permiss != ADMIN)) {
			throw new StandInServer.Fail("只有族长可以这样做");
		}
	}

	/** A member the caller (owner or admin) may mute or kick: one of a lower rank. */
	private static Member target(Family f, Account a, int tuid) {
		manager(f, a);
		Member t = f.members.get(tuid);
		if (t == null) {
			throw new StandInServer.Fail("对方不是该家族成员");
		}
		if (t.permiss <= f.members.get(a.uid).permiss) {
			throw new StandInServer.Fail("不能对该成员这样做");
		}
		return t;
	}

	private static void join(Store store, Family f, int uid, int permiss) {
		Member m = new Member();
		m.uid = uid;
		m.permiss = permiss;
		m.ctime = System.currentTimeMillis();
		f.members.put(uid, m);
		store.familyOf.put(uid, f.id);
	}

	/** The member leaves; the contribution goes with them. */
	private static void leave(Store store, Family f, int uid) {
		f.members.remove(uid);
		store.familyOf.remove(uid);
	}

	private static long week() {
		return State.today() / 7;
	}

	private static long weekExp(Family f) {
		return f.week == week() ? f.weekExp : 0;
	}

	private static void addExp(Family f, Member m, long exp) {
		long week = week();
		if (f.week != week) {
			f.week = week;
			f.weekExp = 0;
		}
		if (m.week != week) {
			m.week = week;
			m.weekExp = 0;
		}
		if (m.day != State.today()) {
			m.day = State.today();
			m.dayExp = 0;
		}
		f.exp += exp;
		f.weekExp += exp;
		m.exp += exp;
		m.weekExp += exp;
		m.dayExp += exp;
	}

	/** Members a family of this exp may have. */
	private static long number(Family f) {
		for (long[] l : LEVELS) {
			if (f.exp >= l[1] && f.exp < l[2]) {
				return l[3];
			}
		}
		return LEVELS[LEVELS.length - 1][3];
	}

	/** Families by this week's influence, then total influence, then age. */
	private static List<Family> ranking(Store store) {
		List<Family> list = new ArrayList<Family>(store.families.values());
		Collections.sort(list, (x, y) -> {
			int c = Long.compare(weekExp(y), weekExp(x));
			if (c == 0) {
				c = Long.compare(y.exp, x.exp);
			}
			return c != 0 ? c : Integer.compare(x.id, y.id);
		});
		return list;
	}

	/** 1-based place in this week's ranking. */
	private static int position(Store store, Family f) {
		return ranking(store).indexOf(f) + 1;
	}

	/** FamilyWrap {family, owner, weekExp} of a list row. */
	private static JSONObject wrap(State st, Family f) {
		return obj("family", familyJson(f), "owner", userOf(st, f.uid), "persons", f.members.size(), "weekExp",
				weekExp(f));
	}

	/** The member's contribution of today. */
	private static long dayExp(Member m) {
		return m.day == State.today() ? m.dayExp : 0;
	}

	/** [FamilyUserWrap {member, user}], the owner first, then by contribution (of today, or in all). */
	private static List<JSONObject> members(State st, Family f, boolean today) {
		List<Member> list = new ArrayList<Member>(f.members.values());
		Collections.sort(list, (x, y) -> {
			int c = Integer.compare(x.permiss, y.permiss);
			return c != 0 ? c : today ? Long.compare(dayExp(y), dayExp(x)) : Long.compare(y.exp, x.exp);
		});
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Member m : list) {
			JSONObject member = memberJson(st, f, m);
			if (today) {
				member.put("exp", dayExp(m));
			}
			out.add(obj("member", member, "applier", null, "user", userOf(st, m.uid)));
		}
		return out;
	}

	/** FamilyDo. */
	static JSONObject familyJson(Family f) {
		return obj("id", f.id, "introduce", f.introduce, "uid", f.uid, "persons", f.members.size(), "chats", f.chats,
				"chattime", f.chattime, "ctime", f.ctime, "ishid", false, "fnick", f.fnick, "nicktime", f.nicktime,
				"fface", f.fface, "exp", f.exp, "honor0", 0, "honor1", 0);
	}

	/** FamilyfuserDo. */
	private static JSONObject memberJson(State st, Family f, Member m) {
		Account a = st.account(m.uid);
		return obj("uid", m.uid, "nick", a == null ? null : a.nick, "face", a == null ? null : a.face, "permiss",
				m.permiss, "ishield", false, "ctime", m.ctime, "familyid", f.id, "fnick", f.fnick, "exp", m.exp, "fface",
				f.fface, "blocktime", m.blocktime);
	}

	private static JSONObject userOf(State st, int uid) {
		Account a = st.account(uid);
		return a == null ? null : st.userJson(a);
	}

	/**
	 * A family notice (FamilyNotifyDo, chat type 21 from the family account) to uid: with applyId
	 * a join request the owner answers; without, a result (pass: the user is now in the family).
	 */
	private static void notice(StandInServer s, int uid, Family f, int applyId, String content, boolean pass) {
		JSONObject notify = obj("applyId", applyId, "fid", f.id, "fface", f.fface, "content", content, "pass", pass,
				"finish", false);
		JSONObject chat = obj("fuid", SYSTEM_FAMILY, "tuid", uid, "type", CHAT_FAMILY, "content",
				JSON.toJSONString(notify), "ctime", System.currentTimeMillis());
		s.push.toUser(uid, "chat", obj("chat", chat, "user", null));
	}

	/** Each member @-ed in a text post gets a chat of type 7 {uid: poster, content: text} from the family account. */
	private static void mention(StandInServer s, Family f, Account from, String content) {
		JSONObject text;
		try {
			text = JSON.parseObject(content);
		} catch (RuntimeException e) {
			return; // not a text post
		}
		String words = text == null ? null : text.getString("content");
		if (words == null) {
			return;
		}
		Set<Integer> uids = new LinkedHashSet<Integer>();
		Matcher m = AT.matcher(words);
		while (m.find()) {
			uids.add(Integer.parseInt(m.group(1)));
		}
		for (int uid : uids) {
			if (uid != from.uid && f.members.containsKey(uid)) {
				JSONObject chat = obj("fuid", SYSTEM_FAMILY, "tuid", uid, "type", CHAT_ATME, "content",
						obj("uid", from.uid, "content", words).toJSONString(), "ctime", System.currentTimeMillis());
				s.push.toUser(uid, "chat", obj("chat", chat, "user", null));
			}
		}
	}

	private FamilyApi() {
	}
}
