/*
 * Checks family join requests that arrive as notices in a private chat. The signed-in user creates
 * a family, and two other accounts apply to join it. The family-notice conversation should then
 * hold three unread bubbles: the creation notice, then the two requests in order. Accepting the
 * first request and rejecting the second through the bubbles' buttons shows each decision label,
 * and only the accepted applicant ends up with the family's id on the server.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.R;

import org.junit.Test;

import server.State;

/** A family join notice in private chat, accepted or rejected there. */
public class FamilyNoticeTest extends ChatScreens {

	@Test
	public void acceptOneRejectAnother() throws Exception {
		signInMe("13900005001", "族长");
		State.Account b = other("13900005002", "阿乙", 2);
		State.Account c = other("13900005003", "阿丙", 1);
		// The new family's id is read from the "id" field of the create call's result.
		int fid = ((JSONObject) as(me, "/family/create", "nick", "甲家", "introduce", "欢迎")).getIntValue("id");
		as(b, "/family/apply", "id", fid, "reason", "带我一个");
		// The second applicant sends no reason.
		as(c, "/family/apply", "id", fid);

		TMMsgActivity msgs = messages();
		// the notice that the family was made, then the two requests
		waitFor("the family notices", () -> "3".equals(news(msgs.list, "家族消息")));
		tapRow(msgs.list, row(msgs.list, R.id.text_nick, "家族消息"));
		ChatActivity chat = next(ChatActivity.class);
		ListView bubbles = (ListView) chat.findViewById(R.id.chat_clv_list);
		assertEquals(3, count(bubbles));
		assertEquals("你创建的家族「甲家」成立了", text(rowView(bubbles, 0), R.id.text_family_apply_reason));
		// The creation notice offers no accept or reject buttons.
		assertEquals(View.GONE, rowView(bubbles, 0).findViewById(R.id.layout_family_what).getVisibility()); // no buttons
		assertEquals("@阿乙 申请加入家族「甲家」：带我一个", text(rowView(bubbles, 1), R.id.text_family_apply_reason));

		rowView(bubbles, 1).findViewById(R.id.btn_family_ok).performClick();
		// The decision goes through the server, so the test waits for the label instead of
		// checking it right after the click.
		waitFor("阿乙 accepted", () -> "已同意".equals(decision(bubbles, 1)));
		rowView(bubbles, 2).findViewById(R.id.btn_family_no).performClick();
		waitFor("阿丙 rejected", () -> "已拒绝".equals(decision(bubbles, 2)));
		assertEquals(fid, server.state.userJson(b).getIntValue("familyId"));
		// The rejected applicant's familyId stays 0.
		assertEquals(0, server.state.userJson(c).getIntValue("familyId"));
	}

	/** The decision a notice shows once made, or null while its buttons show. */
	private static String decision(ListView bubbles, int position) {
		// The label shows only once a decision is made; each call builds a fresh row view, so
		// repeated waits see the current state.
		View label = rowView(bubbles, position).findViewById(R.id.btn_family_what);
		return label.getVisibility() == View.VISIBLE ? text(rowView(bubbles, position), R.id.btn_family_what) : null;
	}
}
