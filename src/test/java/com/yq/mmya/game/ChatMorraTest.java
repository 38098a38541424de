package com.yq.mmya.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.dao.domain.user.UserDo;

import com.yq.mmya.socket.SocketManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State.Account;

/**
 * Job 4: answer a morra (a stone, 100 silver) in private, anonymous and group chat: paper wins,
 * the row shows "已押注"; in private and group chat the result message follows.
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
		answer(chat, list, me);
		waitFor("the result message", () -> row(list, R.id.text_result) != null);
		assertEquals(MorraRuleEnum.WIN.desc, text(row(list, R.id.text_result), R.id.text_result));

		call(me, "/sns/online");
		call(other, "/sns/anonymity");
		ChatAnonymousActivity anonymous = launch(ChatAnonymousActivity.class, new Intent().putExtra("Friend", friend));
		call(other, "/im/chat/anony/post", "tuid", me.uid, "type", 8, "content", morra(other));
		answer(anonymous, (ListView) anonymous.findViewById(R.id.chat_clv_list), me);

		int gid = call(other, "/group/create", "nick", "牛群").getIntValue("result");
		JSONArray tuids = new JSONArray();
		tuids.add(me.uid);
		call(other, "/group/invit/proc", "gid", gid, "tuids", tuids);
		call(other, "/group/chat/post", "id", gid, "type", 8, "content", morra(other));
		GroupDo group = new GroupDo();
		group.setId(gid);
		ChatGroupActivity groupChat = launch(ChatGroupActivity.class, new Intent().putExtra("kg", group));
		ListView groupList = (ListView) groupChat.findViewById(R.id.chat_clv_list);
		answer(groupChat, groupList, me);
		waitFor("the group's result message", () -> row(groupList, R.id.text_result) != null);
		assertEquals(MorraRuleEnum.WIN.desc, text(row(groupList, R.id.text_result), R.id.text_result));
		waitFor("the result stored", () -> GroupChatDao.getInstance(F.APPLICATION)
				.getChatsByCtime(gid, Long.MAX_VALUE, 20).stream().anyMatch(c -> c.getType() == Protocol.MOTIFY));
		idle();
		int results = 0;
		for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
			results += ((GroupChatDo) groupList.getAdapter().getItem(i)).getType() == Protocol.MOTIFY ? 1 : 0;
		}
		assertEquals("the result shows once", 1, results);
	}

	/** A stone morra of 100 silver, posted as in a chat, as the message content PostMorraActivity hands back. */
	private String morra(Account poster) throws Exception {
		int mid = call(poster, "/game/morra/create", "gold", 0, "silver", 100, "type", 1, "task", 1, "tuid", 0)
				.getIntValue("result");
		return "{\"mid\":" + mid + ",\"gold\":0,\"silver\":100,\"type\":1,\"count\":{\"stone\":1,\"scissors\":0,\"paper\":0}}";
	}

	/** Picks paper on the morra row, challenges, and sees the win and the row marked as bet. */
	private void answer(BaseActivity chat, ListView list, Account me) throws Exception {
		waitFor("the morra row", () -> row(list, R.id.btn_challenge) != null);
		long silver = me.silver;
		View row = row(list, R.id.btn_challenge);
		ShadowToast.reset();
		assertTrue(row.findViewById(R.id.image_bu).performClick());
		assertTrue(row.findViewById(R.id.btn_challenge).performClick());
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
}
