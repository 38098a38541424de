// Part of the stand-in for the app's server (see StandInServer): the social paths - the home grid
// (online / nearby users), follow and unfollow, follow and fan lists, who looked at me, the black
// list, reports and the dark room, user search, and the feed (dynamics: post, lists, comments,
// likes, delete, and the notices about my dynamics). Answers are built from what the app sent
// before; nothing is a fixed reply. Rules of this stand-in: blocking someone also ends the follows
// between the two; every report sends the reported user to the dark room (the stand-in plays the
// operator who accepts each report); a visit is recorded when someone opens another's profile
// (through profile(), which /user/infov2 calls).
// Likes, comments and replies push the dynamic's owner (or the one replied to) a notice under the
// "动态消息" conversation; a profile visit pushes a "谁看过我" notice.
// A profile also carries the parts other areas keep, asked of their own paths: the morra record
// (/game/morra/record), the gifts received and the guardian - the top giver of charm in the
// last 30 days - (/mall/gifuser/worth, /mall/gifuser/tcharm) and the family (/family/info).
// Medals are given by the operator (a test's own call, medal()).
// Other areas may read: following(), blacked(), profile().
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.State.Account;
import static server.State.obj;

public class SocialApi {

	/** Feeds shown on a profile (/user/infov2 "feeds"), newest first. */
	static final int PROFILE_FEEDS = 10;
	/** Most users a search answers. */
	static final int SEARCH_MAX = 50;
	/** Comment types (FeedServer.post_comments_add "type"): on the dynamic / a reply to someone. */
	static final int COMMENT = 1;
	static final int REPLY = 2;
	/** System conversations (SystemUid) the notices are pushed under, and their chat types. */
	static final int LOOK_ME = 2;
	static final int MESSAGE = 3;
	static final int TEXT = 1;
	static final int RECOMMENT = 102;

	/** One dynamic. */
	static class Feed {
		final int id, uid, type;
		final String content;
		final long ctime;
		boolean deleted;
		/** uid -> when liked */
		final Map<Integer, Long> likes = new LinkedHashMap<Integer, Long>();
		final List<Comment> comments = new ArrayList<Comment>();

		Feed(int id, int uid, int type, String content, long ctime) {
			this.id = id;
			this.uid = uid;
			this.type = type;
			this.content = content;
			this.ctime = ctime;
		}
	}

	static class Comment {
		final int id, mid, uid, tuid, type;
		final String content;
		final long ctime;

		Comment(int id, int mid, int uid, int tuid, int type, String content, long ctime) {
			this.id = id;
			this.mid = mid;
			this.uid = uid;
			this.tuid = tuid;
			this.type = type;
			this.content = content;
			this.ctime = ctime;
		}
	}

	/** Everything social of one server instance. */
	static class Social {
		/** follower -> (followee -> when) */
		final Map<Integer, Map<Integer, Long>> follows = new HashMap<Integer, Map<Integer, Long>>();
		/** uid -> (blocked uid -> when) */
		final Map<Integer, Map<Integer, Long>> blacks = new HashMap<Integer, Map<Integer, Long>>();
		/** profile owner -> (visitor -> last visit) */
		final Map<Integer, Map<Integer, Long>> looks = new HashMap<Integer, Map<Integer, Long>>();
		/** uid -> when sent to the dark room */
		final Map<Integer, Long> darkRoom = new HashMap<Integer, Long>();
		final List<JSONObject> reports = new ArrayList<JSONObject>();
		/** uid -> medals (UserMedalDo) */
		final Map<Integer, List<JSONObject>> medals = new HashMap<Integer, List<JSONObject>>();
		final Map<Integer, Feed> feeds = new LinkedHashMap<Integer, Feed>();
		private long last;

		/** Strictly increasing milliseconds, so time cursors never tie. */
		long now() {
			long t = System.currentTimeMillis();
			if (t <= last) {
				t = last + 1;
			}
			last = t;
			return t;
		}

		Map<Integer, Long> of(Map<Integer, Map<Integer, Long>> m, int uid) {
			Map<Integer, Long> v = m.get(uid);
			if (v == null) {
				v = new HashMap<Integer, Long>();
				m.put(uid, v);
			}
			return v;
		}

		Long time(Map<Integer, Map<Integer, Long>> m, int a, int b) {
			Map<Integer, Long> v = m.get(a);
			return v == null ? null : v.get(b);
		}

		int fans(int uid) {
			int n = 0;
			for (Map<Integer, Long> v : follows.values()) {
				if (v.containsKey(uid)) {
					n++;
				}
			}
			return n;
		}
	}

	private static final Map<State, Social> socials = new WeakHashMap<State, Social>();

	static Social of(State st) {
		synchronized (socials) {
			Social s = socials.get(st);
			if (s == null) {
				s = new Social();
				socials.put(st, s);
			}
			return s;
		}
	}

	/** Whether a follows b. */
	public static boolean following(State st, int a, int b) {
		return of(st).time(of(st).follows, a, b) != null;
	}

	/** Whether by has put whom on its black list. */
	public static boolean blacked(State st, int by, int whom) {
		return of(st).time(of(st).blacks, by, whom) != null;
	}

	/** The operator gives uid a medal (UserMedalDo). */
	public static void medal(StandInServer s, int uid, String name) {
		synchronized (s.state) {
			Map<Integer, List<JSONObject>> m = of(s.state).medals;
			m.computeIfAbsent(uid, k -> new ArrayList<JSONObject>()).add(obj("id", s.state.nextId(), "name", name,
					"imageurl", ""));
		}
	}

	/**
	 * Fills the social parts of a /user/infov2 answer (UserV2Wrap) of t as seen by me: user.follows
	 * (fans), relation, hasLink (follow each other), feeds (newest PROFILE_FEEDS) and ginfo.msgs; and,
	 * when t is someone else, records me's visit and pushes t a "who looked at me" notice. Also the
	 * morra record (ginfo suc/peer/fail/total/earn), gifts (gifusers, ginfo.gifts), the guardian
	 * (protector, ginfo.remark), familyInfo and medals.
	 */
	public static void profile(StandInServer s, Account me, Account t, JSONObject wrap) throws Exception {
		State st = s.state;
		Social so = of(st);
		if (me.uid != t.uid) {
			long now = so.now();
			so.of(so.looks, t.uid).put(me.uid, now);
			notice(s, t.uid, LOOK_ME, TEXT, JSON.toJSONString(obj("content", me.uid)), now, me);
		}
		JSONObject user = wrap.getJSONObject("user");
		if (user != null) {
			user.put("follows", so.fans(t.uid));
		}
		wrap.put("relation", relation(st, me.uid, t.uid));
		wrap.put("hasLink", following(st, me.uid, t.uid) && following(st, t.uid, me.uid));
		List<Feed> list = feedsOf(so, t.uid, Long.MAX_VALUE, PROFILE_FEEDS);
		JSONArray feeds = new JSONArray();
		for (Feed f : list) {
			feeds.add(feedWrap(st, f, me.uid));
		}
		wrap.put("feeds", feeds);
		JSONObject ginfo = wrap.getJSONObject("ginfo");
		if (ginfo == null) {
			ginfo = new JSONObject();
			wrap.put("ginfo", ginfo);
		}
		ginfo.put("msgs", feedsOf(so, t.uid, Long.MAX_VALUE, Integer.MAX_VALUE).size());

		Map<String, String> ask = new HashMap<String, String>();
		ask.put("uid", String.valueOf(me.uid));
		ask.put("skey", me.skey);
		ask.put("tuid", String.valueOf(t.uid));
		ask.put("size", "0");
		JSONObject rank = ((JSONObject) s.call("/game/morra/record", ask)).getJSONObject("rank");
		int suc = rank.getIntValue("suc"), peer = rank.getIntValue("peer"), fail = rank.getIntValue("fail");
		ginfo.put("suc", suc);
		ginfo.put("peer", peer);
		ginfo.put("fail", fail);
		ginfo.put("total", suc + peer + fail);
		ginfo.put("earn", rank.getLongValue("earn"));
		JSONArray gifts = new JSONArray();
		int count = 0;
		for (Object o : (List<?>) s.call("/mall/gifuser/worth", ask)) {
			JSONObject gifuser = ((JSONObject) o).getJSONObject("gifuser");
			gifts.add(gifuser);
			count += gifuser.getIntValue("count");
		}
		wrap.put("gifusers", gifts);
		ginfo.put("gifts", count);
		List<?> givers = (List<?>) s.call("/mall/gifuser/tcharm", ask);
		JSONObject guard = givers.isEmpty() ? null : ((JSONObject) givers.get(0)).getJSONObject("user");
		wrap.put("protector", guard);
		ginfo.put("remark", guard == null ? "近30天送TA魅力最多的人将成为TA的守护者"
				: "TA的守护者是" + guard.getString("nick") + "，近30天送TA的魅力超过TA即可取代");
		int familyId = FamilyApi.familyIdOf(st, t.uid);
		if (familyId != 0) {
			ask.put("id", String.valueOf(familyId));
			wrap.put("familyInfo", s.call("/family/info", ask));
		}
		List<JSONObject> medals = so.medals.get(t.uid);
		wrap.put("medals", medals == null ? new JSONArray() : medals);
	}

	static void register(final StandInServer s) {
		final State st = s.state;
		final Social so = of(st);

		// ---- home grid ----
		s.route("/sns/newbee", r -> {
			Account me = r.me();
			int sex = r.integer("sex", 0);
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			long lastLogin = r.lng("lastLogin", Long.MAX_VALUE);
			int size = r.integer("size", 18);
			List<Account> list = new ArrayList<Account>();
			for (Account a : st.accounts.values()) {
				if (a.uid == me.uid || a.sex != sex || blacked(st, me.uid, a.uid)) {
					continue;
				}
				if (a.lastlogin < lastLogin || (a.lastlogin == lastLogin && a.ctime < ctime)) {
					list.add(a);
				}
			}
			list.sort((x, y) -> x.lastlogin != y.lastlogin ? Long.compare(y.lastlogin, x.lastlogin)
					: Long.compare(y.ctime, x.ctime));
			Collection<Integer> online = s.push.onlineUids();
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.size() && i < size; i++) {
				out.add(obj("user", user(st, list.get(i), online), "relation", relation(st, me.uid, list.get(i).uid)));
			}
			return out;
		});
		s.route("/sns/near", r -> {
			Account me = r.me();
			final double lon = r.dbl("lon", me.lon);
			final double lat = r.dbl("lat", me.lat);
			int sex = r.integer("sex", 0);
			int page = Math.max(0, r.integer("page", 0));
			int size = r.integer("size", 18);
			List<Account> list = new ArrayList<Account>();
			for (Account a : st.accounts.values()) {
				if (a.uid != me.uid && a.sex == sex && !blacked(st, me.uid, a.uid) && (a.lon != 0 || a.lat != 0)) {
					list.add(a);
				}
			}
			list.sort((x, y) -> Double.compare(distance(lat, lon, x.lat, x.lon), distance(lat, lon, y.lat, y.lon)));
			Collection<Integer> online = s.push.onlineUids();
			JSONArray out = new JSONArray();
			for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
				out.add(obj("user", user(st, list.get(i), online), "relation", relation(st, me.uid, list.get(i).uid)));
			}
			return out;
		});

		// ---- follow ----
		s.route("/sns/follow", r -> {
			Account me = r.me();
			Account t = other(st, r, me);
			if (blacked(st, t.uid, me.uid)) {
				throw new StandInServer.Fail("对方已把你拉入黑名单，无法关注");
			}
			if (blacked(st, me.uid, t.uid)) {
				throw new StandInServer.Fail("你已把对方拉入黑名单，请先取消屏蔽");
			}
			if (!following(st, me.uid, t.uid)) {
				so.of(so.follows, me.uid).put(t.uid, so.now());
			}
			st.taskDone(me, 10);
			return null;
		});
		s.route("/sns/disfollow", r -> {
			Account me = r.me();
			Account t = other(st, r, me);
			so.of(so.follows, me.uid).remove(t.uid);
			return null;
		});
		s.route("/sns/follow/users", r -> {
			Account me = r.me();
			Account t = st.account(r.integer("tuid", me.uid));
			if (t == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			boolean isFollow = Boolean.parseBoolean(r.str("isFollow"));
			long time = r.lng("time", Long.MAX_VALUE);
			int size = r.integer("size", 10);
			// the follows of t (by when t followed them), or its fans (by when they followed t)
			final Map<Integer, Long> when = new HashMap<Integer, Long>();
			if (isFollow) {
				when.putAll(so.of(so.follows, t.uid));
			} else {
				for (Map.Entry<Integer, Map<Integer, Long>> e : so.follows.entrySet()) {
					Long at = e.getValue().get(t.uid);
					if (at != null) {
						when.put(e.getKey(), at);
					}
				}
			}
			return relationPage(st, t.uid, when, time, size);
		});
		s.route("/sns/follow/friends", r -> {
			Account me = r.me();
			long time = r.lng("time", Long.MAX_VALUE);
			int size = r.integer("size", 10);
			int gid = r.integer("gid", 0);
			JSONArray page = relationPage(st, me.uid, new HashMap<Integer, Long>(so.of(so.follows, me.uid)), time, size);
			for (Object o : page) {
				JSONObject row = (JSONObject) o;
				row.put("hasin", gid != 0 && ChatApi.inGroup(st, gid, row.getJSONObject("user").getIntValue("uid")));
			}
			return page;
		});

		// ---- who looked at me ----
		s.route("/sns/lookme", r -> {
			Account me = r.me();
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 10);
			List<Map.Entry<Integer, Long>> list = new ArrayList<Map.Entry<Integer, Long>>();
			for (Map.Entry<Integer, Long> e : so.of(so.looks, me.uid).entrySet()) {
				if (e.getValue() < ctime && st.account(e.getKey()) != null) {
					list.add(e);
				}
			}
			list.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.size() && i < size; i++) {
				Account a = st.account(list.get(i).getKey());
				out.add(obj("user", st.userJson(a), "relation", relation(st, me.uid, a.uid), "look",
						obj("utime", list.get(i).getValue())));
			}
			return out;
		});

		// ---- black list, report, dark room ----
		s.route("/sns/black", r -> {
			Account me = r.me();
			Account t = other(st, r, me);
			so.of(so.blacks, me.uid).put(t.uid, so.now());
			so.of(so.follows, me.uid).remove(t.uid);
			so.of(so.follows, t.uid).remove(me.uid);
			return null;
		});
		s.route("/sns/disblack", r -> {
			Account me = r.me();
			Account t = other(st, r, me);
			if (so.of(so.blacks, me.uid).remove(t.uid) == null) {
				throw new StandInServer.Fail("对方不在黑名单中");
			}
			return null;
		});
		s.route("/sns/blacks", r -> {
			Account me = r.me();
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 20);
			List<Map.Entry<Integer, Long>> list = new ArrayList<Map.Entry<Integer, Long>>();
			for (Map.Entry<Integer, Long> e : so.of(so.blacks, me.uid).entrySet()) {
				if (e.getValue() < ctime && st.account(e.getKey()) != null) {
					list.add(e);
				}
			}
			list.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.size() && i < size; i++) {
				Account a = st.account(list.get(i).getKey());
				out.add(obj("user", st.userJson(a), "relation", relation(st, me.uid, a.uid)));
			}
			return out;
		});
		s.route("/sns/report", r -> {
			Account me = r.me();
			Account t = other(st, r, me);
			int type = r.integer("type", 0);
			if (type <= 0) {
				throw new StandInServer.Fail("请选择举报原因");
			}
			long now = so.now();
			so.reports.add(obj("uid", me.uid, "tuid", t.uid, "type", type, "photo", r.str("photo"), "content",
					r.str("content"), "ctime", now));
			if (!so.darkRoom.containsKey(t.uid)) {
				so.darkRoom.put(t.uid, now);
			}
			return null;
		});
		s.route("/sns/blackhouse", r -> {
			r.me();
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 20);
			List<Map.Entry<Integer, Long>> list = new ArrayList<Map.Entry<Integer, Long>>();
			for (Map.Entry<Integer, Long> e : so.darkRoom.entrySet()) {
				if (e.getValue() < ctime && st.account(e.getKey()) != null) {
					list.add(e);
				}
			}
			list.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.size() && i < size; i++) {
				out.add(obj("user", st.userJson(st.account(list.get(i).getKey())), "ctime", list.get(i).getValue()));
			}
			return out;
		});

		// ---- search ----
		s.route("/sns/search", r -> {
			r.me();
			String key = r.need("key").toLowerCase();
			List<Account> list = new ArrayList<Account>();
			for (Account a : st.accounts.values()) {
				if (String.valueOf(a.uid).equals(key) || (a.nick != null && a.nick.toLowerCase().contains(key))) {
					list.add(a);
				}
			}
			list.sort((x, y) -> Long.compare(y.lastlogin, x.lastlogin));
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.size() && i < SEARCH_MAX; i++) {
				out.add(st.userJson(list.get(i)));
			}
			return out;
		});

		// ---- feed ----
		s.route("/feed/post", r -> {
			Account me = r.me();
			String content = r.need("content");
			JSONObject c;
			try {
				c = JSON.parseObject(content);
			} catch (RuntimeException e) {
				throw new StandInServer.Fail("动态内容有误");
			}
			JSONArray photos = c == null ? null : c.getJSONArray("photoDos");
			if (c == null || (State.blank(c.getString("textContent")) && (photos == null || photos.isEmpty()))) {
				throw new StandInServer.Fail("动态内容不能为空");
			}
			Feed f = new Feed(st.nextId(), me.uid, r.integer("type", 1), content, so.now());
			so.feeds.put(f.id, f);
			st.taskDone(me, 0);
			st.taskDone(me, 4);
			return feedWrap(st, f, me.uid);
		});
		s.route("/feed/feed/uid", r -> {
			Account me = r.me();
			int tuid = r.integer("tuid", me.uid);
			JSONArray out = new JSONArray();
			for (Feed f : feedsOf(so, tuid, r.lng("ctime", Long.MAX_VALUE), r.integer("size", 10))) {
				out.add(feedWrap(st, f, me.uid));
			}
			return out;
		});
		s.route("/feed/message", r -> {
			Account me = r.me();
			return feedWrap(st, feed(so, r), me.uid);
		});
		s.route("/feed/del", r -> {
			Account me = r.me();
			Feed f = feed(so, r);
			if (f.uid != me.uid) {
				throw new StandInServer.Fail("只能删除自己的动态");
			}
			f.deleted = true;
			return null;
		});
		s.route("/feed/like", r -> {
			Account me = r.me();
			Feed f = feed(so, r);
			if (f.likes.containsKey(me.uid)) {
				throw new StandInServer.Fail("已经赞过了");
			}
			long now = so.now();
			f.likes.put(me.uid, now);
			if (f.uid != me.uid) {
				notice(s, f.uid, MESSAGE, RECOMMENT, feedNotice(f, 0, 1, me, null), now, me);
			}
			return null;
		});
		s.route("/feed/unlike", r -> {
			Account me = r.me();
			Feed f = feed(so, r);
			if (f.likes.remove(me.uid) == null) {
				throw new StandInServer.Fail("还没有赞过");
			}
			return null;
		});
		s.route("/feed/comment/add", r -> {
			Account me = r.me();
			Feed f = feed(so, r);
			String content = r.need("content");
			int type = r.integer("type", COMMENT);
			int tuid = type == REPLY ? r.integer("tuid", f.uid) : f.uid;
			if (st.account(tuid) == null) {
				throw new StandInServer.Fail("用户不存在");
			}
			Comment c = new Comment(st.nextId(), f.id, me.uid, tuid, type, content, so.now());
			f.comments.add(c);
			if (tuid != me.uid) {
				notice(s, tuid, MESSAGE, RECOMMENT, feedNotice(f, c.id, 0, me, content), c.ctime, me);
			}
			return commentWrap(st, c);
		});
		s.route("/feed/newDescComments", r -> {
			r.me();
			Feed f = feed(so, r);
			int page = Math.max(0, r.integer("page", 0));
			int size = r.integer("size", 20);
			List<Comment> list = new ArrayList<Comment>(f.comments);
			list.sort((x, y) -> Long.compare(y.ctime, x.ctime));
			JSONArray out = new JSONArray();
			for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
				out.add(commentWrap(st, list.get(i)));
			}
			return out;
		});
		s.route("/feed/list", r -> {
			// notices for me: others' likes and comments on my dynamics, and their replies to me
			Account me = r.me();
			long ctime = r.lng("ctime", Long.MAX_VALUE);
			int size = r.integer("size", 20);
			List<JSONObject> notices = new ArrayList<JSONObject>();
			for (Feed f : so.feeds.values()) {
				if (f.deleted) {
					continue;
				}
				if (f.uid == me.uid) {
					for (Map.Entry<Integer, Long> like : f.likes.entrySet()) {
						Account a = st.account(like.getKey());
						if (a != null && a.uid != me.uid && like.getValue() < ctime) {
							notices.add(obj("message", messageJson(f, me.uid), "comment",
									obj("uid", a.uid, "nick", a.nick, "face", a.face, "tuid", me.uid, "ctime", like.getValue()),
									"user", st.userJson(a)));
						}
					}
				}
				for (Comment c : f.comments) {
					boolean toMe = c.type == REPLY ? c.tuid == me.uid : f.uid == me.uid;
					if (toMe && c.uid != me.uid && c.ctime < ctime && st.account(c.uid) != null) {
						JSONObject n = commentWrap(st, c);
						n.put("message", messageJson(f, me.uid));
						notices.add(n);
					}
				}
			}
			notices.sort((x, y) -> Long.compare(y.getJSONObject("comment").getLongValue("ctime"),
					x.getJSONObject("comment").getLongValue("ctime")));
			return notices.size() > size ? new ArrayList<JSONObject>(notices.subList(0, size)) : notices;
		});
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Pushes a notice of a system conversation (fuid = the SystemUid) to uid if online, as the
	 * push socket's "chat" frame; from is the user it is about.
	 */
	private static void notice(StandInServer s, int uid, int systemUid, int type, String content, long ctime, Account from) {
		s.push.toUser(uid, "chat", obj("chat", obj("fuid", systemUid, "tuid", uid, "type", type, "content", content,
				"ctime", ctime), "user", s.state.userJson(from)));
	}

	/** ChatMessageDo of a like (likes 1) or comment (cid, content) on f by from. */
	private static String feedNotice(Feed f, int cid, int likes, Account from, String content) {
		return JSON.toJSONString(obj("mid", f.id, "cid", cid, "likes", likes, "nick", from.nick, "face", from.face,
				"content", content, "dynamic", f.content));
	}

	/** The tuid account, which must exist and not be the caller. */
	private static Account other(State st, Request r, Account me) {
		Account t = st.account(r.integer("tuid", 0));
		if (t == null) {
			throw new StandInServer.Fail("用户不存在");
		}
		if (t.uid == me.uid) {
			throw new StandInServer.Fail("不能对自己操作");
		}
		return t;
	}

	/** The user with its fans count and whether it is online (UserDo.notify). */
	private static JSONObject user(State st, Account a, Collection<Integer> online) {
		JSONObject u = st.userJson(a);
		u.put("follows", of(st).fans(a.uid));
		u.put("notify", online.contains(a.uid));
		return u;
	}

	/** RelationLinkDo from a's side towards b. */
	static JSONObject relation(State st, int a, int b) {
		Social so = of(st);
		Long futime = so.time(so.follows, a, b);
		Long fedutime = so.time(so.follows, b, a);
		Long butime = so.time(so.blacks, a, b);
		Long bedutime = so.time(so.blacks, b, a);
		return obj("fuid", a, "tuid", b, "follow", futime != null, "futime", futime == null ? 0 : futime,
				"followed", fedutime != null, "fedutime", fedutime == null ? 0 : fedutime, "black", butime != null,
				"butime", butime == null ? 0 : butime, "blacked", bedutime != null, "bedutime",
				bedutime == null ? 0 : bedutime);
	}

	/**
	 * RelationUserWrap rows of the users in when (uid -> list time), newest first, list time before
	 * time; the relation is owner's towards each.
	 */
	private static JSONArray relationPage(State st, int owner, final Map<Integer, Long> when, long time, int size) {
		List<Integer> uids = new ArrayList<Integer>();
		for (Map.Entry<Integer, Long> e : when.entrySet()) {
			if (e.getValue() < time && st.account(e.getKey()) != null) {
				uids.add(e.getKey());
			}
		}
		uids.sort((x, y) -> Long.compare(when.get(y), when.get(x)));
		JSONArray out = new JSONArray();
		for (int i = 0; i < uids.size() && i < size; i++) {
			Account a = st.account(uids.get(i));
			out.add(obj("user", st.userJson(a), "relation", relation(st, owner, a.uid), "hasin", false));
		}
		return out;
	}

	private static List<Feed> feedsOf(Social so, int uid, long before, int size) {
		List<Feed> list = new ArrayList<Feed>();
		for (Feed f : so.feeds.values()) {
			if (!f.deleted && f.uid == uid && f.ctime < before) {
				list.add(f);
			}
		}
		list.sort((x, y) -> Long.compare(y.ctime, x.ctime));
		return list.size() > size ? new ArrayList<Feed>(list.subList(0, size)) : list;
	}

	/** The "mid" feed; fails when missing or deleted. */
	private static Feed feed(Social so, Request r) {
		Feed f = so.feeds.get(r.integer("mid", 0));
		if (f == null || f.deleted) {
			throw new StandInServer.Fail("动态不存在或已删除");
		}
		return f;
	}

	/** MessageDo plus its counts and whether viewer likes it. */
	private static JSONObject messageJson(Feed f, int viewer) {
		return obj("id", f.id, "uid", f.uid, "type", f.type, "content", f.content, "ctime", f.ctime, "likes",
				f.likes.size(), "liked", f.likes.containsKey(viewer), "comments", f.comments.size());
	}

	/** MessageWrap{message, user} of a feed. */
	private static JSONObject feedWrap(State st, Feed f, int viewer) {
		Account author = st.account(f.uid);
		return obj("message", messageJson(f, viewer), "user", author == null ? null : st.userJson(author));
	}

	/** MessageWrap{comment, user} of a comment (CommentDo; tnick only on a reply). */
	private static JSONObject commentWrap(State st, Comment c) {
		Account a = st.account(c.uid);
		Account t = st.account(c.tuid);
		JSONObject comment = obj("id", c.id, "mid", c.mid, "uid", c.uid, "nick", a == null ? null : a.nick, "face",
				a == null ? null : a.face, "tuid", c.tuid, "tnick", c.type == REPLY && t != null ? t.nick : "",
				"content", c.content, "ctime", c.ctime);
		return obj("comment", comment, "user", a == null ? null : st.userJson(a));
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private SocialApi() {
	}
}
