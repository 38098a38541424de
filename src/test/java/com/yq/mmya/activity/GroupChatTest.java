/*
 * Drives the discussion-group screens end to end against the server state that the inherited
 * ChatScreens helpers share. The first test builds a group from the message tab and invites a
 * friend into it. It then sends text, voice, an @-mention, a morra and a red bag, checking each
 * bubble's list position and stored type. The second test has another account create a group,
 * invite the signed-in user and post a red bag, then opens that bag's details and checks the
 * wallet.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.enums.PrivilegeLimiteEnum;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** Discussion groups; a red bag in a group chat opens its details. */
public class GroupChatTest extends ChatScreens {

	@Test
	public void createInviteChatAndMembersPush() throws Exception {
		// The two follows are what the create screen later lists as friends, which is why its list
		// waits for exactly 2 rows.
		signInMe("13900007001", "阿甲");
		State.Account b = other("13900007002", "阿乙", 2);
		State.Account c = other("13900007003", "阿丙", 1);
		as(me, "/sns/follow", "tuid", b.uid);
		as(me, "/sns/follow", "tuid", c.uid);
		TabMessageActivity tab = tab(main, R.id.tab_news, TabMessageActivity.class);

		// Requiring level 2 for group creation makes the more button show the level dialog instead
		// of opening the create screen; clearing the map lifts the limit, so the second tap goes
		// through.
		server.state.privilegeLevels.put(PrivilegeLimiteEnum.Group_CREATE.type, 2);
		tap(tab, R.id.more);
		waitFor("the privilege check", () -> dialogSays("等级达到Lv2才能使用该功能"));
		choose("我知道了");
		server.state.privilegeLevels.clear();
		tap(tab, R.id.more);
		GroupCreatActivity create = next(GroupCreatActivity.class);
		ListView friends = (ListView) create.findViewById(R.id.list_creat_group);
		waitFor("my friends", () -> count(friends) == 2);
		tapRow(friends, row(friends, R.id.text_nick, "阿乙"));
		// One friend is picked, so the confirm button reads "确定(1)".
		assertEquals("确定(1)", text(create.getWindow().getDecorView(), R.id.more));
		tap(create, R.id.more);
		ChatGroupActivity group = next(ChatGroupActivity.class);
		assertEquals("阿甲的讨论组", text(group.getWindow().getDecorView(), R.id.title_name));
		ListView bubbles = (ListView) group.findViewById(R.id.chat_clv_list);
		// A new group starts with one notice bubble, so the messages sent later start at index 1.
		waitFor("the group's first notice", () -> count(bubbles) == 1);

		tap(group, R.id.more);
		choose("邀请好友");
		GroupCreatActivity invite = next(GroupCreatActivity.class);
		ListView more = (ListView) invite.findViewById(R.id.list_creat_group);
		waitFor("my friends", () -> count(more) == 2);
		// The friend already in the group is expected to stay unchanged when tapped, so only the
		// third account is invited.
		tapRow(more, row(more, R.id.text_nick, "阿乙")); // already in: locked
		tapRow(more, row(more, R.id.text_nick, "阿丙"));
		tap(invite, R.id.more);
		toast("邀请成功");

		say(group, "大家好");
		// sent(bubbles, n) checks the bubble at index n: the text lands at 1, the voice at 2, the
		// other account's post makes row 3, and the @-mention lands at 4.
		sent(bubbles, 1);
		speak(group);
		sent(bubbles, 2);
		as(b, "/group/chat/post", "id", gid(group), "type", 1, "content", words("我来了"));
		waitFor("阿乙's message", () -> count(bubbles) == 4);
		// Tapping the poster's avatar on row 3 offers "@TA", which puts the mention into the
		// editor; the test appends its own words to that text before sending.
		rowView(bubbles, 3).findViewById(R.id.message_iv_userphoto).performClick();
		choose("@TA");
		say(group, text(group.getWindow().getDecorView(), R.id.chat_textditor_eet_editer) + "晚上见");
		sent(bubbles, 4);
		// The mention is expected to be stored with type 7, unlike the type 1 used for plain
		// posts.
		assertEquals(7, (int) ((GroupChatDo) bubbles.getAdapter().getItem(4)).getType());

		tap(group, R.id.chat_textditor_ib_plus);
		tap(group, R.id.layout_message_plus_morra);
		// forResult opens the morra screen as a child of the group screen; back(group, morra)
		// returns to the group screen, which then shows the new bubble.
		PostMorraActivity morra = forResult(group, PostMorraActivity.class);
		tap(morra, R.id.post_morra);
		back(group, morra);
		sent(bubbles, 5);
		assertEquals(8, (int) ((GroupChatDo) bubbles.getAdapter().getItem(5)).getType());

		tap(group, R.id.chat_textditor_ib_plus);
		tap(group, R.id.layout_message_plus_redbag);
		SendRadioRedbagActivity redbag = forResult(group, SendRadioRedbagActivity.class);
		// 100 silver in 2 shares; the bubble is expected with type 88, the same type the second
		// test uses to post a red bag.
		type(redbag, R.id.edit_redbag_amount, "100");
		type(redbag, R.id.edit_redbag_num, "2");
		tap(redbag, R.id.btn_send_redbag);
		back(group, redbag);
		sent(bubbles, 6);
		assertEquals(88, (int) ((GroupChatDo) bubbles.getAdapter().getItem(6)).getType());

		as(c, "/group/chat/post", "id", gid(group), "type", 1, "content", words("收到红包"));
		// The third account's reply after the red bag makes 8 rows, indexes 0 to 7.
		waitFor("阿丙's message", () -> count(bubbles) == 8);
	}

	@Test
	public void aRedBagOpensItsDetails() throws Exception {
		signInMe("13900004001", "阿甲");
		State.Account b = other("13900004002", "阿乙", 2);
		// The group, the invite and the red bag are all made on the server as the other account,
		// so the signed-in user first meets them in the message list.
		int gid = (Integer) as(b, "/group/create", "nick", "红包群");
		as(b, "/group/invit/proc", "gid", gid, "tuids", "[" + me.uid + "]");
		int rid = (Integer) as(b, "/mall/redbag/create", "gid", gid, "type", 1, "silver", 100, "num", 1, "text", "抢");
		as(b, "/group/chat/post", "id", gid, "type", 88, "content", "{\"rid\":" + rid + ",\"content\":\"抢\"}");
		// The balance is read before opening, and the bag holds 100 silver for one taker, so the
		// balance should rise by exactly 100.
		long silver = me.silver;

		TMMsgActivity msgs = messages();
		// The group row is expected to show an unread count of 2, matching the two bubbles the
		// chat then holds.
		waitFor("the group", () -> "2".equals(news(msgs.list, "红包群")));
		tapRow(msgs.list, row(msgs.list, R.id.text_nick, "红包群"));
		ChatGroupActivity group = next(ChatGroupActivity.class);
		ListView bubbles = (ListView) group.findViewById(R.id.chat_clv_list);
		waitFor("the red bag", () -> count(bubbles) == 2);
		assertEquals("抢", text(rowView(bubbles, 1), R.id.redbag_message));
		// The click goes to the bubble's message container, which is what opens the details
		// screen.
		rowView(bubbles, 1).findViewById(R.id.message_layout_messagecontainer).performClick();
		RedbagDetailsActivity details = next(RedbagDetailsActivity.class);
		// The details screen gets the red bag's id in the "Rid" extra.
		assertEquals(rid, details.getIntent().getIntExtra("Rid", 0));
		// the header is built once the red bag's data is in
		waitFor("the red bag's sender", () -> {
			// The sender field is read by reflection and may still be null until the header is
			// built.
			TextView sender = ReflectionHelpers.getField(details, "redbag_usernick");
			return sender != null && "阿乙".equals(sender.getText().toString());
		});
		assertEquals(silver + 100, me.silver);
	}

	/**
	 * Reads the group id from the GroupDo the chat screen was started with under the "kg" extra;
	 * the first test uses it to post into its new group as other accounts.
	 */
	private static int gid(ChatGroupActivity group) {
		return ((GroupDo) group.getIntent().getSerializableExtra("kg")).getId();
	}
}
