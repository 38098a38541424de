package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import server.SocialApi;
import server.State;

/** Block, block and report, the black list with unblocking, the dark room. */
public class BlockTest extends SocialScreens {

	@Test
	public void blockReportUnblockAndTheDarkRoom() throws Exception {
		State.Account t = other("13900005001", "小美");
		State.Account u = other("13900005002", "骗子");
		signInMe("13900005003", "我");

		OthersPersonalInfoActivity p = profile(t);
		tap(p, R.id.dynamic_accusation);
		tapInDialog("拉黑");
		toast("已拉黑");
		assertTrue(SocialApi.blacked(server.state, me.uid, t.uid));

		OthersPersonalInfoActivity q = profile(u);
		tap(q, R.id.dynamic_accusation);
		tapInDialog("拉黑并举报");
		AccusationActivity report = next(AccusationActivity.class);
		tap(report, R.id.btn_submit);
		// Submitting with no reason chosen is refused. With the cheat reason checked and text
		// typed, the second submit succeeds and the form finishes.
		toast("请选择举报原因");
		((RadioButton) report.findViewById(R.id.radio_type_cheat)).setChecked(true);
		type(report, R.id.edit_content, "骗钱");
		tap(report, R.id.btn_submit);
		toast("举报成功！");
		assertTrue(report.isFinishing());

		TabMeActivity tabMe = tab(main, R.id.tab_forum, TabMeActivity.class);
		tap(tabMe, R.id.layout_black_list);
		BlackListActivity blacks = next(BlackListActivity.class);
		// The main screen gets no pause of its own while another screen shows, so it is paused
		// here by hand.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main); // behind the black list
		ListView list = (ListView) blacks.findViewById(R.id.list_black);
		ListAdapter rows = list.getAdapter();
		// Rows are the adapter's count less the ListView's header and footer views; 2 means both
		// blocked users are listed.
		waitFor("the black list", () -> rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// newest first: 骗子, then 小美
		android.view.View row = rows.getView(list.getHeaderViewsCount() + 1, null, list);
		assertTrue(text(row, R.id.text_user_nickname).startsWith("小美"));
		row.findViewById(R.id.btn_cancel_black).performClick();
		waitFor("小美 unblocked", () -> rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertFalse(SocialApi.blacked(server.state, me.uid, t.uid));

		// the Me tab takes one tap until it shows again: back from the black list
		tap(blacks, R.id.back);
		assertTrue(blacks.isFinishing());
		// main is resumed by hand so the Me tab takes taps again.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		tap(tabMe, R.id.layout_darkroom);
		DarkRoomActivity dark = next(DarkRoomActivity.class);
		ListView room = (ListView) dark.findViewById(R.id.list_dark_room);
		waitFor("the dark room", () -> room.getAdapter().getCount() - room.getHeaderViewsCount() - room.getFooterViewsCount() == 1);
		// The dark room's only row is 骗子, who was reported; 小美 was only blocked.
		assertTrue(text(room.getAdapter().getView(room.getHeaderViewsCount(), null, room), R.id.text_user_nickname)
				.startsWith("骗子"));
	}
}
