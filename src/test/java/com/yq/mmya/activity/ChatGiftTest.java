package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.State;

/** A gift sent in chat through the gift shop shows as a gift message; a castle plays its animation. */
public class ChatGiftTest extends ChatScreens {

	@Test
	public void giftLiftsTheSillAndACastleIsAnimated() throws Exception {
		signInMe("13900003001", "阿甲");
		State.Account b = other("13900003002", "阿乙", 2);
		// The sill is set before the chat opens, so the chat loads the threshold.
		as(b, "/user/edit", "sill", 10);

		OthersPersonalInfoActivity profile = launch(OthersPersonalInfoActivity.class,
				new Intent(main, OthersPersonalInfoActivity.class).putExtra("From", 106).putExtra("Uid", b.uid));
		// A non-null dailyWrap marks the profile as loaded before say-hi is tapped.
		waitFor("the profile", () -> profile.dailyWrap != null);
		tap(profile, R.id.layout_say_hi);
		ChatActivity chat = next(ChatActivity.class);
		View sill = chat.findViewById(R.id.layout_sill);
		waitFor("the chat threshold", () -> sill.getVisibility() == View.VISIBLE);
		assertEquals("对方设置了私聊门槛，送TA一个「玫瑰花」就可以开始聊天了", text(sill, R.id.text_sill));
		// While the sill shows, the input bar stays gone.
		assertEquals(View.GONE, chat.findViewById(R.id.layout_bottom).getVisibility());

		tap(chat, R.id.btn_send_gift);
		ShopGiftActivity shop = forResult(chat, ShopGiftActivity.class);
		GridView gifts = ReflectionHelpers.getField(shop, "mGiftGridView");
		present(gifts, "玫瑰花");
		ListView bubbles = (ListView) chat.findViewById(R.id.chat_clv_list);
		waitFor("the gift message", () -> count(bubbles) == 1);
		// The text names the receiver, the count, the gift and the 10 财富值 earned.
		assertEquals("向阿乙送出1个玫瑰花，你已获得10财富值", text(rowView(bubbles, 0), R.id.text_gift));
		// The sill hides and the bar shows only after the gift is sent.
		waitFor("the chat open", () -> sill.getVisibility() == View.GONE
				&& chat.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(chat, shop);
		// Closing the shop with the back key adds no second message.
		assertEquals(1, count(bubbles));

		// 阿乙 buys gold and sends a castle back: it shows, with the castle's animation
		String order = ((JSONObject) as(b, "/pay/order/new", "payType", 1, "sellId", 3)).getString("orderId");
		server.markPaid(order);
		as(b, "/mall/gift/buy", "id", 4, "tuid", me.uid, "count", 1);
		waitFor("the castle", () -> count(bubbles) == 2);
		assertEquals("阿乙送给你1个城堡", text(rowView(bubbles, 1), R.id.text_gift));
		// The animation is found by its view id, Integer.MAX_VALUE, anywhere in the chat's decor
		// view.
		waitFor("the castle's animation", () -> chat.getWindow().getDecorView().findViewById(Integer.MAX_VALUE) != null);
	}
}
