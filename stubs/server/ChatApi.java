// Part of the stand-in for the app's server (see StandInServer): the chat area's paths - private
// chat (/im/chat/post, perm, read), anonymous chat (/im/chat/anony/post, /sns/anonymity, online /
// offline, preset info, talk keep / clear) and discussion groups (/group/*). Answers are built from
// what the app sent before; nothing is a fixed reply.
//
// Pushes (frames documented in com.yq.mmya.socket.SocketManager), never to the sender itself:
//  - a private message goes to its peer as {"type":"chat","data":{"chat":{fuid,tuid,type,content,ctime},"user":sender}};
//  - an anonymous message goes as a chat of type 10 whose content is {"type":t,"content":c} (the
//    real type and content; t 1314 = the sender likes the peer), with "user" = {uid, nick: the
//    sender's anonymous nick, sex};
//  - a group message goes to the group's other members as {"type":"group","data":{"group":GroupDo,
//    "groupChat":{gid,uid,type,content,ctime},"user":sender}}; joining, leaving, kicking and
//    disbanding are told to the members as group notices (type 100, ChatNotifyDo).
// /user/auto's "sync" comes from groupSync: per group of the user, sn 0 when others wrote in it
// after the ctime the app sent (the app then drops its copy and reads /group/chats again).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import server.State.Account;
import static server.State.obj;

class ChatApi {

	/** Message types (com.yq.mmya.Protocol). */
	static final int TEXT = 1, GIFT = 6, MORRA = 8, NOTICE = 100, ANONY = 10, ANONYMOUS_LIKE = 1314;

	/** The gifts a chat threshold (Account.sill = the gift's charm) can ask for: {id, charm, name}. */
	private static final Object[][] SILL_GIFTS = {{1, 10L, "玫瑰花"}, {2, 20L, "烟花"}, {3, 30L, "冈本0.03"},
			{17, 50L, "搓衣板"}};

	private static final String[] NICK_HEAD = {"害羞的", "神秘的", "快乐的", "安静的", "调皮的", "温柔的", "迷糊的", "勇敢的"};
	private static final String[] NICK_TAIL = {"小熊", "兔子", "海豚", "企鹅", "狐狸", "松鼠", "小猫", "考拉"};

	private static final Random random = new Random();

	/** A discussion group. */
	static class Group {
		int id, uid;
		String gnick, gface, introduce;
		long ctime;
		double lon, lat;
		final Set<Integer> members = new LinkedHashSet<Integer>();
		/** {gid, uid, type, content, ctime}, oldest first. */
		final List<JSONObject> chats = new ArrayList<JSONObject>();

		JSONObject json() {
			return obj("id", id, "uid", uid, "gnick", gnick, "gface", gface, "introduce", introduce, "ctime", ctime);
		}
	}

	/** An anonymous conversation between a and b (a < b), with the nick each has in it. */
	static class Talk {
		int a, b;
		String nickA, nickB;
		boolean keepA, keepB;

		String nickOf(int uid) {
			return uid == a ? nickA : nickB;
		}

		int other(int uid) {
			return uid == a ? b : a;
		}
	}

	/** What this area keeps, per server instance. */
	static class Chats {
		final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
		int nextGroup = 1;
		/** Private messages {fuid, tuid, type, content, ctime}. */
		final List<JSONObject> privates = new ArrayList<JSONObject>();
		/** "uid:fuid" -> ctime read up to. */
		final Map<String, Long> reads = new HashMap<String, Long>();
		/** Users on the anonymous matching page. */
		final Set<Integer> online = new LinkedHashSet<Integer>();
		/** uid -> message type -> preset content. */
		final Map<Integer, Map<Integer, String>> presets = new HashMap<Integer, Map<Integer, String>>();
		final Map<Long, Talk> talks = new LinkedHashMap<Long, Talk>();
		/** Ids of the morras posted in anonymous chats (their results go back as anonymous messages). */
		final Set<Integer> anonyMorras = new LinkedHashSet<Integer>();
	}

	private static final Map<State, Chats> all = new WeakHashMap<State, Chats>();

	static Chats of(State st) {
		synchronized (all) {
			Chats c = all.get(st);
			if (c == null) {
				c = new Chats();
				all.put(st, c);
			}
			return c;
		}
	}

	static void register(StandInServer s) {
		final State st = s.state;
		final Chats chats = of(st);

		// ---------------------------------------------------------------- private chat

		s.route("/im/chat/post", r -> {
			Account me = r.me();
			Account to = target(st, r.integer("tuid", 0));
			int type = r.integer("type", TEXT);
			String content = r.need("content");
			if (SocialApi.blacked(st, to.uid, me.uid)) {
				throw new StandInServer.Fail("对方已把你拉入黑名单，无法发送消息");
			}
			if (to.sill > 0 && type != GIFT && !hasLink(chats, me.uid, to.uid)) {
				throw new StandInServer.Fail("对方设置了私聊门槛，送TA礼物后才能私聊");
			}
			if (to.uid != me.uid && me.talkedToday.add(to.uid)) {
				st.taskDone(me, 5);
				if (me.talkedToday.size() >= 3) {
					st.taskDone(me, 1);
				}
			}
			return obj("ctime", sendChat(s, me, to.uid, type, content).getLongValue("ctime"));
		});
		s.route("/im/chat/perm", r -> {
			Account me = r.me();
			Account to = target(st, r.integer("tuid", 0));
			return obj("gift", to.sill > 0 ? sillGift(to.sill) : null, "user", st.userJson(to), "hasLink",
					hasLink(chats, me.uid, to.uid), "blacked", SocialApi.blacked(st, to.uid, me.uid));
		});
		s.route("/im/chat/read", r -> {
			Account me = r.me();
			chats.reads.put(me.uid + ":" + r.integer("fuid", 0), r.lng("ctime", System.currentTimeMillis()));
			return null;
		});

		// ---------------------------------------------------------------- anonymous chat

		s.route("/im/chat/anony/post", r -> {
			Account me = r.me();
			int tuid = r.integer("tuid", 0);
			if (chats.talks.get(key(me.uid, tuid)) == null) {
				throw new StandInServer.Fail("对方已离开匿名聊天");
			}
			if (r.integer("type", TEXT) == MORRA) {
				chats.anonyMorras.add(JSON.parseObject(r.need("content")).getIntValue("mid"));
			}
			sendAnony(s, me, tuid, r.integer("type", TEXT), r.need("content"));
			return null;
		});
		s.route("/sns/online", r -> {
			chats.online.add(r.me().uid);
			return null;
		});
		s.route("/sns/offline", r -> {
			chats.online.remove(r.me().uid);
			return null;
		});
		s.route("/sns/online/users", r -> {
			Account me = r.me();
			int sex = r.integer("sex", -1);
			int n = 0;
			for (int uid : chats.online) {
				Account a = st.account(uid);
				if (uid != me.uid && a != null && (sex < 0 || a.sex == sex)) {
					n++;
				}
			}
			return n;
		});
		s.route("/sns/anonymity", r -> {
			Account me = r.me();
			List<Integer> free = new ArrayList<Integer>();
			for (int uid : chats.online) {
				if (uid != me.uid && st.account(uid) != null && !chats.talks.containsKey(key(me.uid, uid))) {
					free.add(uid);
				}
			}
			if (free.isEmpty()) {
				return null; // nobody to match
			}
			Account other = st.account(free.get(random.nextInt(free.size())));
			Talk t = new Talk();
			t.a = Math.min(me.uid, other.uid);
			t.b = Math.max(me.uid, other.uid);
			String myNick = randomNick(null);
			String otherNick = randomNick(myNick);
			t.nickA = t.a == me.uid ? myNick : otherNick;
			t.nickB = t.a == me.uid ? otherNick : myNick;
			chats.talks.put(key(t.a, t.b), t);
			// The other learns of the match from a notice and my presets; I get the other's presets.
			sendAnony(s, me, other.uid, NOTICE, JSON.toJSONString(obj("id", 0, "content",
					"你和「" + myNick + "」匹配上了，打个招呼吧")));
			sendPresets(s, chats, me, other.uid);
			sendPresets(s, chats, other, me.uid);
			return obj("fuid", me.uid, "tuid", other.uid, "fnick", myNick, "tnick", otherNick);
		});
		s.route("/sns/alreadyTalk", r -> {
			Account me = r.me();
			int n = 0;
			for (Talk t : chats.talks.values()) {
				if (t.a == me.uid || t.b == me.uid) {
					n++;
				}
			}
			return n;
		});
		s.route("/sns/preInfo/mine", r -> {
			Map<Integer, String> mine = chats.presets.get(r.me().uid);
			return mine == null ? null : mine.get(r.integer("type", TEXT));
		});
		s.route("/sns/preInfo/add", r -> {
			Account me = r.me();
			String content = r.need("content");
			chats.presets.computeIfAbsent(me.uid, k -> new LinkedHashMap<Integer, String>())
					.put(r.integer("type", TEXT), content);
			return null;
		});
		s.route("/sns/talk/keep", r -> {
			Account me = r.me();
			int tuid = r.integer("tuid", 0);
			Talk t = chats.talks.get(key(me.uid, tuid));
			if (t == null) {
				throw new StandInServer.Fail("对方已离开匿名聊天");
			}
			if (t.a == me.uid) {
				t.keepA = true;
			} else {
				t.keepB = true;
			}
			sendAnony(s, me, tuid, ANONYMOUS_LIKE, JSON.toJSONString(obj("uid", me.uid)));
			return null;
		});
		s.route("/sns/talk/clear", r -> {
			Account me = r.me();
			// Only the talks where both sides keep each other stay.
			for (Iterator<Talk> it = chats.talks.values().iterator(); it.hasNext();) {
				Talk t = it.next();
				if ((t.a == me.uid || t.b == me.uid) && !(t.keepA && t.keepB)) {
					it.remove();
				}
			}
			return null;
		});

		// ---------------------------------------------------------------- discussion groups

		s.route("/group/create", r -> {
			Account me = r.me();
			Group g = new Group();
			g.id = chats.nextGroup++;
			g.uid = me.uid;
			g.gnick = State.blank(r.str("nick")) ? me.nick + "的讨论组" : r.str("nick");
			g.introduce = r.str("introduce") == null ? "" : r.str("introduce");
			g.gface = r.str("face");
			g.lon = r.dbl("lon", 0);
			g.lat = r.dbl("lat", 0);
			g.ctime = System.currentTimeMillis();
			g.members.add(me.uid);
			chats.groups.put(g.id, g);
			return g.id;
		});
		s.route("/group/invit/proc", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("gid", 0), me);
			JSONArray tuids;
			try {
				tuids = JSON.parseArray(r.need("tuids"));
			} catch (RuntimeException e) {
				throw new StandInServer.Fail("邀请的人不对");
			}
			List<String> nicks = new ArrayList<String>();
			for (int i = 0; i < tuids.size(); i++) {
				Account a = st.account(tuids.getIntValue(i));
				if (a != null && g.members.add(a.uid)) {
					nicks.add(a.nick);
				}
			}
			if (nicks.isEmpty()) {
				throw new StandInServer.Fail("他们已经在讨论组里了");
			}
			notice(s, g, me, me.nick + "邀请" + String.join("、", nicks) + "加入了讨论组");
			return null;
		});
		s.route("/group/info", r -> {
			r.me();
			Group g = group(chats, r.integer("id", 0));
			JSONObject wrap = obj("group", g.json());
			if ("true".equals(r.str("needMems"))) {
				wrap.put("members", members(st, g));
			}
			return wrap;
		});
		s.route("/group/chat/post", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("id", 0), me);
			return obj("ctime", postToGroup(s, g, me, r.integer("type", TEXT), r.need("content")).getLongValue("ctime"));
		});
		s.route("/group/member/list", r -> {
			Account me = r.me();
			return members(st, member(chats, r.integer("id", 0), me));
		});
		s.route("/group/edit", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("id", 0), me);
			if (!State.blank(r.str("nick"))) {
				g.gnick = r.str("nick");
			}
			if (!State.blank(r.str("face"))) {
				g.gface = r.str("face");
			}
			return g.json();
		});
		s.route("/group/logout", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("id", 0), me);
			g.members.remove(me.uid);
			if (g.members.isEmpty()) {
				chats.groups.remove(g.id);
			} else {
				if (g.uid == me.uid) {
					g.uid = g.members.iterator().next();
				}
				notice(s, g, me, me.nick + "退出了讨论组");
			}
			return null;
		});
		s.route("/group/mine", r -> {
			Account me = r.me();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Group g : chats.groups.values()) {
				if (g.members.contains(me.uid)) {
					list.add(g.json());
				}
			}
			return list;
		});
		s.route("/group/dis", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("id", 0), me);
			if (g.uid != me.uid) {
				throw new StandInServer.Fail("只有创建者才能解散讨论组");
			}
			notice(s, g, me, "讨论组已被" + me.nick + "解散");
			chats.groups.remove(g.id);
			return null;
		});
		s.route("/group/kick", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("id", 0), me);
			if (g.uid != me.uid) {
				throw new StandInServer.Fail("只有创建者才能移出成员");
			}
			Account t = st.account(r.integer("tuid", 0));
			if (t == null || t.uid == me.uid || !g.members.contains(t.uid)) {
				throw new StandInServer.Fail("TA不在讨论组里");
			}
			notice(s, g, me, t.nick + "被移出了讨论组");
			g.members.remove(t.uid);
			return null;
		});
		s.route("/group/chats", r -> {
			Account me = r.me();
			Group g = member(chats, r.integer("gid", 0), me);
			long cursor = r.lng("ctime", Long.MAX_VALUE);
			int size = Math.min(Math.max(r.integer("size", 20), 1), 100);
			// Newest first: {group, groupChat, user} as pushed.
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = g.chats.size() - 1; i >= 0 && list.size() < size; i--) {
				JSONObject chat = g.chats.get(i);
				if (chat.getLongValue("ctime") < cursor) {
					Account from = st.account(chat.getIntValue("uid"));
					list.add(obj("group", g.json(), "groupChat", chat, "user", from == null ? null : st.userJson(from)));
				}
			}
			return list;
		});
	}

	/**
	 * A private message from `from` to tuid: kept (it links the two, see /im/chat/perm) and pushed
	 * to tuid. Other areas use it for the chats they send (e.g. a gift given in chat, type 6).
	 * Returns the message {fuid, tuid, type, content, ctime}.
	 */
	public static JSONObject sendChat(StandInServer s, Account from, int tuid, int type, String content) {
		JSONObject chat = obj("fuid", from.uid, "tuid", tuid, "type", type, "content", content, "ctime",
				System.currentTimeMillis());
		of(s.state).privates.add(chat);
		s.push.toUser(tuid, "chat", obj("chat", chat, "user", s.state.userJson(from)));
		return chat;
	}

	/**
	 * An anonymous message from `from` to tuid (type 10 around the real type and content), with
	 * `from` shown by its nick in their anonymous talk. Other areas use it for what they send in an
	 * anonymous chat (e.g. an anonymous gift).
	 */
	public static void sendAnony(StandInServer s, Account from, int tuid, int type, String content) {
		Talk t = of(s.state).talks.get(key(from.uid, tuid));
		String nick = t == null ? "匿名用户" : t.nickOf(from.uid);
		JSONObject chat = obj("fuid", from.uid, "tuid", tuid, "type", ANONY, "content",
				JSON.toJSONString(obj("type", type, "content", content)), "ctime", System.currentTimeMillis());
		s.push.toUser(tuid, "chat", obj("chat", chat, "user", obj("uid", from.uid, "nick", nick, "sex", from.sex)));
	}

	/** Whether uid is a member of group gid (e.g. for the friend list's "hasin" when inviting). */
	public static boolean inGroup(State st, int gid, int uid) {
		Group g = of(st).groups.get(gid);
		return g != null && g.members.contains(uid);
	}

	/**
	 * The "sync" list of /user/auto: for each group of the user, {gid, sn, ctime} where ctime is the
	 * group's newest message and sn is 0 when others wrote in it after the ctime the app sent for it
	 * (or the app sent none while there are messages), else the number of its messages. `sent` is
	 * the app's [{gid, ctime}] (may be null).
	 */
	public static JSONArray groupSync(State st, Account a, String sent) {
		Map<Integer, Long> known = new HashMap<Integer, Long>();
		if (!State.blank(sent)) {
			try {
				JSONArray list = JSON.parseArray(sent);
				for (int i = 0; i < list.size(); i++) {
					JSONObject o = list.getJSONObject(i);
					known.put(o.getIntValue("gid"), o.getLongValue("ctime"));
				}
			} catch (RuntimeException e) {
				// nothing known
			}
		}
		JSONArray sync = new JSONArray();
		for (Group g : of(st).groups.values()) {
			if (!g.members.contains(a.uid)) {
				continue;
			}
			long newest = 0;
			boolean missed = false;
			for (JSONObject chat : g.chats) {
				long ctime = chat.getLongValue("ctime");
				newest = Math.max(newest, ctime);
				if (chat.getIntValue("uid") != a.uid && (!known.containsKey(g.id) || ctime > known.get(g.id))) {
					missed = true;
				}
			}
			if (missed || known.containsKey(g.id)) {
				sync.add(obj("gid", g.id, "sn", missed ? 0 : Math.max(1, g.chats.size()), "ctime", newest));
			}
		}
		return sync;
	}

	// ---------------------------------------------------------------- helpers

	private static Account target(State st, int tuid) {
		Account to = st.account(tuid);
		if (to == null) {
			throw new StandInServer.Fail("用户不存在");
		}
		return to;
	}

	/** Whether the two have exchanged a private message (either way). */
	private static boolean hasLink(Chats chats, int a, int b) {
		for (JSONObject chat : chats.privates) {
			int f = chat.getIntValue("fuid"), t = chat.getIntValue("tuid");
			if ((f == a && t == b) || (f == b && t == a)) {
				return true;
			}
		}
		return false;
	}

	/** The gift (GiftDo) a chat threshold asks for. */
	private static JSONObject sillGift(int sill) {
		for (Object[] g : SILL_GIFTS) {
			if ((Long) g[1] == sill) {
				return obj("id", g[0], "name", g[2], "charm", g[1]);
			}
		}
		return obj("id", 0, "name", sill + "魅力的礼物", "charm", sill);
	}

	private static long key(int x, int y) {
		return ((long) Math.min(x, y) << 32) | (Math.max(x, y) & 0xffffffffL);
	}

	private static String randomNick(String not) {
		String nick;
		do {
			nick = NICK_HEAD[random.nextInt(NICK_HEAD.length)] + NICK_TAIL[random.nextInt(NICK_TAIL.length)];
		} while (nick.equals(not));
		return nick;
	}

	/** `from`'s preset infos, sent to tuid as anonymous messages. */
	private static void sendPresets(StandInServer s, Chats chats, Account from, int tuid) {
		Map<Integer, String> presets = chats.presets.get(from.uid);
		if (presets != null) {
			for (Map.Entry<Integer, String> p : presets.entrySet()) {
				sendAnony(s, from, tuid, p.getKey(), p.getValue());
			}
		}
	}

	private static Group group(Chats chats, int gid) {
		Group g = chats.groups.get(gid);
		if (g == null) {
			throw new StandInServer.Fail("讨论组不存在或已解散");
		}
		return g;
	}

	private static Group member(Chats chats, int gid, Account me) {
		Group g = group(chats, gid);
		if (!g.members.contains(me.uid)) {
			throw new StandInServer.Fail("你不在这个讨论组里");
		}
		return g;
	}

	private static List<JSONObject> members(State st, Group g) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int uid : g.members) {
			Account a = st.account(uid);
			if (a != null) {
				list.add(st.userJson(a));
			}
		}
		return list;
	}

	/** A message in g from `from`: kept and pushed to the other members. */
	private static JSONObject postToGroup(StandInServer s, Group g, Account from, int type, String content) {
		JSONObject chat = obj("gid", g.id, "uid", from.uid, "type", type, "content", content, "ctime",
				System.currentTimeMillis());
		g.chats.add(chat);
		List<Integer> others = new ArrayList<Integer>(g.members);
		others.remove(Integer.valueOf(from.uid));
		s.push.toUsers(others, "group", obj("group", g.json(), "groupChat", chat, "user", s.state.userJson(from)));
		return chat;
	}

	/** A group notice (type 100, ChatNotifyDo) from `from`. */
	private static void notice(StandInServer s, Group g, Account from, String text) {
		postToGroup(s, g, from, NOTICE, JSON.toJSONString(obj("id", 0, "content", text)));
	}

	private ChatApi() {
	}
}
