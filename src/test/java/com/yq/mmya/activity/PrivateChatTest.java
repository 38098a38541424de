/*
 * Covers a private chat from both ends. Another user's message arrives through the server path and
 * appears in the message list with an unread count. Opening the chat, the test sends text with an
 * emote, a voice clip and a photo, then receives a second message. A send made while the server is
 * unreachable fails; its bubble is aged past MAX_SEND_TIME so that it offers a resend, which then
 * goes through. Leaving the chat clears the unread marks. The second test checks that a user who
 * has been blacked sees the notice instead of the input bar.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.activity.message.MessageItem;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.user.UserDo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Private chat. */
public class PrivateChatTest extends ChatScreens {

	@Test
	public void openSendReceiveResendAndRead() throws Exception {
		signInMe("13900002001", "阿甲");
		State.Account b = other("13900002002", "阿乙", 2);
		// The message is posted as b to me through the server's chat path, which is what makes it
		// reach the app.
		as(b, "/im/chat/post", "tuid", me.uid, "type", 1, "content", words("在吗"));
		TMMsgActivity msgs = messages();
		// news returns the row's unread badge text, and null once the conversation has been read.
		waitFor("阿乙's message in the list", () -> "1".equals(news(msgs.list, "阿乙")));

		leaveMain();
		tapRow(msgs.list, row(msgs.list, R.id.text_nick, "阿乙"));
		ChatActivity chat = next(ChatActivity.class);
		ListView bubbles = (ListView) chat.findViewById(R.id.chat_clv_list);
		assertEquals("在吗", text(rowView(bubbles, 0), R.id.message_etv_msgtext));
		waitFor("the permission check", () -> !busy());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_bottom).getVisibility());

		type(chat, R.id.chat_textditor_eet_editer, "早上好");
		((EditText) chat.findViewById(R.id.chat_textditor_eet_editer)).setSelection(3);
		tap(chat, R.id.chat_textditor_ib_emote);
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.chat_eiv_inputview)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		tap(chat, R.id.chat_textditor_btn_send);
		sent(bubbles, 1);
		assertEquals("早上好:smile:", text(rowView(bubbles, 1), R.id.message_etv_msgtext));
		speak(chat);
		sent(bubbles, 2);
		assertEquals("1\"", text(rowView(bubbles, 2), R.id.mduration));
		photograph(chat);
		sent(bubbles, 3);

		as(b, "/im/chat/post", "tuid", me.uid, "type", 1, "content", words("收到了"));
		// Five bubbles: the first message from 阿乙, three sent by me and the new one from 阿乙.
		waitFor("阿乙's new message", () -> count(bubbles) == 5);
		assertEquals("收到了", text(rowView(bubbles, 4), R.id.message_etv_msgtext));

		// no server: the send fails; 30 s later the bubble offers a resend, which goes through
		System.setProperty("mmya.server", "http://127.0.0.1:1");
		int toasts = ShadowToast.shownToastCount();
		say(chat, "还在吗");
		waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
		System.setProperty("mmya.server", server.baseUrl());
		ChatDo failed = (ChatDo) bubbles.getAdapter().getItem(5);
		// Backdating the send time by MAX_SEND_TIME plus one second makes the bubble count as
		// timed out; refreshAdapter rebinds it to show 重发.
		failed.setCtime(failed.getCtime() - MessageItem.MAX_SEND_TIME - 1000);
		chat.refreshAdapter();
		View status = rowView(bubbles, 5).findViewById(R.id.message_layout_status);
		assertEquals("重发", text(status, R.id.message_htv_status));
		status.performClick();
		sent(bubbles, 5);

		tap(chat, R.id.back);
		closed(chat);
		waitFor("the conversation read", () -> news(msgs.list, "阿乙") == null
				&& main.newMsg.getVisibility() == View.GONE);
	}

	@Test
	public void blackedCannotSend() throws Exception {
		signInMe("13900002003", "阿丙");
		State.Account b = other("13900002004", "阿丁", 2);
		as(b, "/sns/black", "tuid", me.uid);
		UserDo friend = new UserDo();
		friend.setUid(b.uid);
		// The friend object carries only the uid. The title showing 阿丁 shows that the chat loads
		// the rest of the user.
		ChatActivity chat = launch(ChatActivity.class, new Intent(main, ChatActivity.class).putExtra("kf", friend));
		waitFor("the permission check", () -> chat.findViewById(R.id.layout_sill).getVisibility() == View.VISIBLE);
		assertEquals("对方已把你拉入黑名单，无法发送消息", text(chat.findViewById(R.id.layout_sill), R.id.text_sill));
		assertEquals(View.GONE, chat.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals("阿丁", text(chat.getWindow().getDecorView(), R.id.title_name));
	}
}
