package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yq.mmya.AppTest;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.service.BaseService;
import com.yq.mmya.service.PPResultDo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.State.Account;

/** Families (issue 11): each job through the app's screens against the stand-in. */
public class FamilyTest extends AppTest {

	/** Calls made in another user's name, as the app's services make them (uid, skey, bundleCode). */
	static class As extends BaseService {
		final Account a;

		As(Account a) {
			this.a = a;
		}

		PPResultDo call(String path, String... kv) {
			Map<String, String> form = new HashMap<String, String>();
			form.put("uid", a.uid + "");
			form.put("skey", a.skey);
			form.put("bundleCode", "3");
			for (int i = 0; i < kv.length; i += 2) {
				form.put(kv[i], kv[i + 1]);
			}
			PPResultDo result = execute(path, form);
			assertOk(result);
			return result;
		}
	}

	private As user(String phone, String nick) {
		signUp(phone, "secret", nick, 1);
		return new As(server.state.byPhone(phone));
	}

	/** The user makes a family; returns its id. */
	private int family(As owner, String name) {
		PPResultDo r = owner.call("/family/create", "nick", name, "introduce", name + "的宣言，欢迎大家加入", "face", "f.jpg");
		return JSON.parseObject(r.getResult().toString()).getIntValue("id");
	}

	/** n families of other users. */
	private void families(int n) {
		for (int i = 0; i < n; i++) {
			family(user("1371000" + String.format("%04d", i), "族长" + i), "家族" + i);
		}
	}

	/** Logs an existing account in through the login screen. */
	private MainActivity logIn(String phone) throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone, phone);
		type(login, R.id.password, "secret");
		tap(login, R.id.btn_login);
		return next(MainActivity.class);
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item with this text in the dialog on top (action sheet, confirm). */
	private void tapDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View item = withText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", item);
		assertTrue(item.performClick());
		idle();
	}

	/** Pulls the list down and lets go. */
	private void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
		idle();
	}

	/** Rows of data in a list (headers and footers left out). */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void waitRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", () -> rows(list) == n);
	}

	/** Scrolls to the end so the footer asks for the next page. */
	private void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		idle();
	}

	private static String firstFamily(ListView list) {
		return ((FamilyWrap) list.getAdapter().getItem(list.getHeaderViewsCount())).getFamily().getFnick();
	}

	// Job 1: with a family, from the new-user family screen: my family's header and the weekly
	// ranking; pull to refresh, then load more.
	@Test
	public void myFamilyAndTheWeeklyRanking() throws Exception {
		families(20);
		family(user("13700000001", "小明"), "明家");
		logIn("13700000001");
		NewUserFamilyActivity screen = launch(NewUserFamilyActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.list_family_rank);
		waitRows(list, 20);
		assertEquals("明家", ((TextView) screen.findViewById(R.id.text_family_name)).getText().toString());
		assertEquals("本周家族排行", ((TextView) screen.findViewById(R.id.text_list_title)).getText().toString());
		assertEquals("家族0", firstFamily(list));
		// A new family is the most active this week: a refresh puts it first.
		As late = user("13700000002", "小红");
		late.call("/family/chat/post", "id", family(late, "红家") + "", "type", "1", "content", "{\"content\":\"hi\"}");
		pull(list);
		waitFor("the refreshed ranking", () -> "红家".equals(firstFamily(list)));
		scrollToEnd(list);
		waitRows(list, 22);
	}
}
