package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.dao.domain.user.UserDo;

import com.yq.mmya.socket.SocketManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State.Account;

/**
 * Answer a morra (a stone, 100 silver) in private, anonymous and group chat: paper wins,
 * the row shows "已押注"; in private and group chat the result message follows, in anonymous chat
 * the result of my own morra.
 */
public class ChatMorraTest extends GameTest {

	@Test
	public void answersMorrasInPrivateAnonymousAndGroupChat() throws Exception {
		Account other = player("13900000041", "阿牛");
		signIn("13900000042", "小明");
		waitFor("the push socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
		Account me = server.state.byPhone("13900000042");
		UserDo friend = new UserDo();
		friend.setUid(other.uid);
		friend.setNick(other.nick);

		call(other, "/im/chat/post", "tuid", me.uid, "type", 8, "content", morra(other));
		waitFor("the morra saved", () -> ChatDao.getInstance(F.APPLICATION).getAllChats(me.uid, other.uid).size() == 1);
		ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("kf", friend));
		ListView list = (ListView) chat.findViewById(R.id.chat_clv_list);
		answer(list, me, null);
		waitFor("the result message", () -> row(list, R.id.text_result) != null);
		assertEquals(MorraRuleEnum.WIN.desc, text(row(list, R.id.text_result), R.id.text_result));

		call(me, "/sns/online");
		call(other, "/sns/anonymity");
		ChatAnonymousActivity anonymous = launch(ChatAnonymousActivity.class, new Intent().putExtra("Friend", friend));
		ListView anonymousList = (ListView) anonymous.findViewById(R.id.chat_clv_list);
		// my morra there, answered by 阿牛: its result comes into this chat, not as a private message
		String mine = morra(me);
		call(me, "/im/chat/anony/post", "tuid", other.uid, "type", 8, "content", mine);
		call(other, "/game/encrypt/morra/rob", "id", JSON.parseObject(mine).getIntValue("mid"), "gid", 0, "type", 2, "key", 0);
		waitFor("my morra's result", () -> row(anonymousList, R.id.text_result) != null);
		call(other, "/im/chat/anony/post", "tuid", me.uid, "type", 8, "content", morra(other));
		answer(anonymousList, me, null);

		int gid = call(other, "/group/create", "nick", "牛群").getIntValue("result");
		JSONArray tuids = new JSONArray();
		tuids.add(me.uid);
		call(other, "/group/invit/proc", "gid", gid, "tuids", tuids);
		call(other, "/group/chat/post", "id", gid, "type", 8, "content", morra(other));
		waitFor("the group's morra saved", () -> stored(gid, "\"mid\""));
		GroupDo group = new GroupDo();
		group.setId(gid);
		ChatGroupActivity groupChat = launch(ChatGroupActivity.class, new Intent().putExtra("kg", group));
		ListView groupList = (ListView) groupChat.findViewById(R.id.chat_clv_list);
		waitFor("the group's morra row", () -> row(groupList, R.id.btn_challenge) != null);
		int shown = groupList.getAdapter().getCount();
		// 阿牛's 加油 is stored before my challenge's answer is handled: the answer only redraws, so
		// the result and 加油 show once each
		answer(groupList, me, () -> {
			call(other, "/group/chat/post", "id", gid, "type", 1, "content", "{\"content\":\"加油\"}");
			held(() -> stored(gid, "加油"));
			return null;
		});
		waitFor("the group's result message", () -> row(groupList, R.id.text_result) != null);
		assertEquals(MorraRuleEnum.WIN.desc, text(row(groupList, R.id.text_result), R.id.text_result));
		waitFor("加油", () -> groupList.getAdapter().getCount() >= shown + 2);
		assertEquals(shown + 2, groupList.getAdapter().getCount());
	}

	/** A stone morra of 100 silver, posted as in a chat, as the message content PostMorraActivity hands back. */
	private String morra(Account poster) throws Exception {
		int mid = call(poster, "/game/morra/create", "gold", 0, "silver", 100, "type", 1, "task", 1, "tuid", 0)
				.getIntValue("result");
		return "{\"mid\":" + mid + ",\"gold\":0,\"silver\":100,\"type\":1,\"count\":{\"stone\":1,\"scissors\":0,\"paper\":0}}";
	}

	/**
	 * Picks paper on the morra row, challenges, and sees the win and the row marked as bet. A group
	 * chat's challenge may bring meanwhile: it runs (main thread held) once the answer is queued.
	 */
	private void answer(ListView list, Account me, Callable<?> meanwhile) throws Exception {
		waitFor("the morra row", () -> row(list, R.id.btn_challenge) != null);
		long silver = me.silver;
		View row = row(list, R.id.btn_challenge);
		ShadowToast.reset();
		assertTrue(row.findViewById(R.id.image_bu).performClick());
		assertTrue(row.findViewById(R.id.btn_challenge).performClick());
		if (meanwhile != null) {
			held(() -> HandlerManager.getMorraLinkGroupChatHandler().hasMessages(0));
			shadowOf(Looper.getMainLooper()).idle();
			held(() -> HandlerManager.getRobMorraGroupChatHandler().hasMessages(0));
			meanwhile.call();
		}
		idle();
		toast(MorraRuleEnum.WIN.desc);
		assertEquals(silver + 100, me.silver);
		waitFor("the row marked on screen", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View shown = list.getChildAt(i).findViewById(R.id.btn_challenge);
				if (shown != null && "已押注".equals(((TextView) shown).getText().toString())) {
					return true;
				}
			}
			return false;
		});
	}

	private static boolean stored(int gid, String text) {
		return GroupChatDao.getInstance(F.APPLICATION).getChatsByCtime(gid, Long.MAX_VALUE, 20).stream()
				.anyMatch(c -> c.getContent().contains(text));
	}

	/** Polls for up to 10 s without running the main looper (what is posted to it waits). */
	private static void held(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
