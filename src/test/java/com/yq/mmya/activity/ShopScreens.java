package com.yq.mmya.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.yq.mmya.AppTest;
import com.yq.mmya.R;

import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Shared steps of the shop-area tests: a signed-in user with a balance, and the "Me" tab's entries. */
public abstract class ShopScreens extends AppTest {

	protected MainActivity main;

	/** A new user with this balance on the stand-in, logged in through the login screen. */
	protected State.Account signInWith(String phone, long gold, long silver, long point) throws Exception {
		// The phone must have at least 8 characters. For example, "13900001001" gives the nick
		// "买家1001".
		signUp(phone, "secret", "买家" + phone.substring(7), 1);
		State.Account me = server.state.byPhone(phone);
		me.gold = gold;
		me.silver = silver;
		me.point = point;
		me.signDay = State.today(); // signed in today already: the balances stay as set
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone, phone);
		type(login, R.id.password, "secret");
		tap(login, R.id.btn_login);
		main = next(MainActivity.class);
		return me;
	}

	/** A second account (signed up through the app's calls) to give things to. */
	protected State.Account other(String phone, String nick) {
		signUp(phone, "secret", nick, 2);
		return server.state.byPhone(phone);
	}

	/** Opens a screen from the "Me" tab by the id of its row. */
	protected <T extends android.app.Activity> T fromMe(int id, Class<T> type) throws Exception {
		// The tab with id tab_forum is the one that opens TabMeActivity.
		tap(tab(main, R.id.tab_forum, TabMeActivity.class), id);
		return next(type);
	}

	protected static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The view in root showing exactly this text, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the last dialog shows this text. */
	protected void dialogShows(final String text) throws Exception {
		// dialog() is read on every check, because a newer dialog may have replaced the last one.
		waitFor("a dialog with " + text, () -> dialog() != null && dialog().isShowing()
				&& find(dialog().getWindow().getDecorView(), text) != null);
	}

	/** Taps the view of the last dialog showing this text. */
	protected void tapText(String text) {
		TextView v = find(dialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", v);
		assertTrue(v.performClick());
		idle();
	}

	/**
	 * Lets a pager finish moving to its current page. The pager steps its scroll as it is drawn, and
	 * Robolectric draws nothing: the steps are run here, and the last one settles the pager.
	 */
	protected void settle(final ViewPager pager) throws Exception {
		waitFor("the page to settle", () -> {
			pager.computeScroll();
			// Settled means the scroll offset equals page index times page width. For example,
			// page 2 of a 480 px pager is at 960.
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
		pager.computeScroll();
		idle();
	}

	/** Picks the row showing this text in the last dialog's list (ChoseItemDialog). */
	protected void choose(String text) {
		// If the dialog has no ListView, list is null and the loop throws NullPointerException.
		ListView list = findList(dialog().getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter, so rows off the screen are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static ListView findList(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a row of a list as the user does (header rows count). */
	protected void tapRow(android.widget.AbsListView list, int position) {
		// The position is passed as the item id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}
}
