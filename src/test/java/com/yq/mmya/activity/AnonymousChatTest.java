package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** Anonymous chat. */
public class AnonymousChatTest extends ChatScreens {

	@Test
	public void presetMatchChatKeepGiftClearAndList() throws Exception {
		signInMe("13900006001", "阿甲");
		State.Account b = other("13900006002", "阿乙", 2);
		TMMsgActivity msgs = messages();
		// The 匿名聊天 entry reaches the message list asynchronously, so its row is polled for before
		// it is tapped.
		waitFor("the anonymous chat's entry", () -> row(msgs.list, R.id.text_nick, "匿名聊天") >= 0);
		leaveMain();
		tapRow(msgs.list, row(msgs.list, R.id.text_nick, "匿名聊天"));
		TMAnonyMsgActivity talks = next(TMAnonyMsgActivity.class);
		assertEquals(View.VISIBLE, talks.findViewById(R.id.text_none).getVisibility());
		tap(talks, R.id.more);
		AnonymousActivity matching = next(AnonymousActivity.class);

		tap(matching, R.id.btn_preset);
		AnonymousRecorderActivity preset = next(AnonymousRecorderActivity.class);
		type(preset, R.id.edit_preset, "你好呀");
		tap(preset, R.id.btn_save);
		toast("预设信息已保存");

		tap(matching, R.id.btn_macth);
		// With nobody else online the first match fails with a toast. After 阿乙's online call and a
		// type-1 preset, the second match succeeds.
		toast("暂时没有匹配到在线的人");
		as(b, "/sns/online");
		as(b, "/sns/preInfo/add", "type", 1, "content", words("嗨，我是乙"));
		tap(matching, R.id.btn_macth);
		ChatAnonymousActivity first = next(ChatAnonymousActivity.class);
		// The new chat opens with 阿乙's preset as its only bubble.
		waitFor("阿乙's preset", () -> count((ListView) first.findViewById(R.id.chat_clv_list)) == 1);
		// The shown nick is kept to compare later with the conversation row.
		String nick = text(first.getWindow().getDecorView(), R.id.title_name);
		// 换一个 with only 阿乙 online meets TA again, in a new chat
		tap(first, R.id.more);
		choose("换一个");
		// The first chat must be finishing before next() looks for the fresh ChatAnonymousActivity
		// among the started intents.
		waitFor("the talk cleared", first::isFinishing);
		ChatAnonymousActivity chat = next(ChatAnonymousActivity.class);
		ListView bubbles = (ListView) chat.findViewById(R.id.chat_clv_list);
		waitFor("阿乙's preset", () -> count(bubbles) == 1);
		idle();
		// finish() alone does not tear the first chat down under Robolectric, so its pause and
		// destroy are run here, once the new chat's list holds the preset.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(first);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(first);
		assertEquals("嗨，我是乙", text(rowView(bubbles, 0), R.id.message_etv_msgtext));

		say(chat, "你好");
		sent(bubbles, 1);
		as(b, "/im/chat/anony/post", "tuid", me.uid, "type", 1, "content", words("你也好"));
		// Three bubbles: the preset, "你好" and 阿乙's answer.
		waitFor("the answer", () -> count(bubbles) == 3);

		tap(chat, R.id.btn_like);
		as(b, "/sns/talk/keep", "tuid", me.uid);
		toast("TA喜欢了你");
		// Only after 阿乙's keep call as well does the like button read 互相喜欢.
		assertEquals("互相喜欢", text(chat.getWindow().getDecorView(), R.id.btn_like));

		tap(chat, R.id.chat_textditor_ib_plus);
		tap(chat, R.id.layout_message_plus_gift);
		ShopAnonymousGiftActivity shop = forResult(chat, ShopAnonymousGiftActivity.class);
		present((GridView) ReflectionHelpers.getField(shop, "mGiftGridView"), "么么哒");
		// The purchase shows as one entry in the shop's private chats list.
		waitFor("the gift bought", () -> ((java.util.List<?>) ReflectionHelpers.getField(shop, "chats")).size() == 1);
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(chat, shop);
		// The gift adds a fourth bubble.
		assertEquals(4, count(bubbles));
		// 阿乙's gift 52 arrives as a fifth bubble with its own gift text.
		as(b, "/mall/gift/buy", "id", 52, "tuid", me.uid, "count", 1, "sec", true);
		waitFor("阿乙's gift", () -> count(bubbles) == 5);
		assertEquals("TA送给你1个小熊", text(rowView(bubbles, 4), R.id.text_gift));

		tap(chat, R.id.more);
		choose("结束聊天");
		waitFor("the talk ended", chat::isFinishing);
		// Ending the chat returns to the matching screen, and back from there returns to the
		// conversation list.
		closed(chat, matching);
		tap(matching, R.id.back);
		closed(matching, talks);
		ListView list = (ListView) talks.findViewById(R.id.list_anony);
		// That list keeps this one talk, under the matched nick, with text_like showing.
		assertEquals(1, count(list));
		View kept = rowView(list, 0);
		assertEquals(nick, text(kept, R.id.text_nick));
		assertEquals(View.VISIBLE, kept.findViewById(R.id.text_like).getVisibility());

		// with no anonymous screen open, what 阿乙 sends waits in the conversation list
		tap(talks, R.id.back);
		closed(talks);
		as(b, "/im/chat/anony/post", "tuid", me.uid, "type", 1, "content", words("还在吗"));
		// With every anonymous screen closed, the message only raises the list entry's count to
		// "1".
		waitFor("the anonymous message", () -> "1".equals(news(msgs.list, "匿名聊天")));
	}
}
