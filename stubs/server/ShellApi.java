// Part of the stand-in for the app's server (see StandInServer): the shell area's paths that
// AccountApi does not answer - the invite reward (InviteListActivity). An account invites another
// when the other registers with its uid as "fuid"; each invitee is worth INVITE_POINT points to the
// inviter, credited when the inviter opens the invite reward (/user/invite/open). Answers are built
// from State's accounts; nothing is a fixed reply.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import server.State.Account;
import static server.State.obj;

class ShellApi {

	/** Points an inviter gets for each account registered with its uid as inviter. */
	static final long INVITE_POINT = 100;
	/** The only invite kind: a friend registers with the inviter's uid (InviteListActivity.TYPE_REGISTER). */
	static final int TYPE_REGISTER = 1;

	/** Per server instance: invitees whose reward has been credited to their inviter. */
	private static final Map<State, Set<Integer>> credited = new WeakHashMap<State, Set<Integer>>();

	static void register(StandInServer s) {
		final State st = s.state;
		synchronized (credited) {
			credited.put(st, new HashSet<Integer>());
		}

		s.route("/user/invite/open", r -> {
			Account me = r.me();
			checkType(r);
			Set<Integer> done = creditedOf(st);
			List<Account> invitees = invitees(st, me);
			long add = 0;
			for (Account a : invitees) {
				if (done.add(a.uid)) {
					add += INVITE_POINT;
				}
			}
			me.point += add;
			return obj("num", invitees.size(), "point", invitees.size() * INVITE_POINT, "add", add, "each",
					INVITE_POINT);
		});
		s.route("/user/invite/record", r -> {
			Account me = r.me();
			checkType(r);
			long before = r.lng("ctime", 0);
			int size = r.integer("size", 20);
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (Account a : invitees(st, me)) {
				if (page.size() >= size) {
					break;
				}
				if (before > 0 && a.ctime >= before) {
					continue;
				}
				page.add(obj("user", st.userJson(a), "ctime", a.ctime, "point", INVITE_POINT));
			}
			return page;
		});
	}

	private static void checkType(Request r) {
		if (r.integer("type", 0) != TYPE_REGISTER) {
			throw new StandInServer.Fail("未知的邀请类型");
		}
	}

	private static Set<Integer> creditedOf(State st) {
		synchronized (credited) {
			return credited.get(st);
		}
	}

	/** Accounts registered with me as inviter, newest first. */
	private static List<Account> invitees(State st, Account me) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : st.accounts.values()) {
			if (a.fuid == me.uid && a.uid != me.uid) {
				list.add(a);
			}
		}
		Collections.sort(list, (x, y) -> Long.compare(y.ctime, x.ctime));
		return list;
	}

	private ShellApi() {
	}
}
