/*
 * Spends points in the point mall through each kind of exchange form and follows the balance on
 * the server account. In the first test the balance runs 3100 → 2100 (gold) → 1600 (card) → 600
 * (credit) → 0 (packet), and the history then lists four records. The second test starts with 900
 * points and walks each form's checks in the order they refuse, using refused to expect exactly
 * one toast per tap. openMall must run before item, because item taps the goods grid that openMall
 * stores.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.yq.mmya.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The point mall and its exchanges, their form checks, and the point history. */
public class PointMallTest extends ShopScreens {

	private ShopPointActivity mall;
	private GridView goods;

	/**
	 * Waits until all six goods are in, since item picks them by position.
	 */
	private void openMall() throws Exception {
		mall = fromMe(R.id.layout_score, ShopPointActivity.class);
		goods = (GridView) mall.findViewById(R.id.grid_shop_gift);
		waitFor("the goods", () -> goods.getAdapter().getCount() == 6);
	}

	/** Opens an item of the mall: 0 gold, 1 silver, 2 gift card, 3 phone credit, 4 Alipay packet, 5 earphones. */
	private <T extends Activity> T item(int position, Class<T> type) throws Exception {
		// Opens an item by tapping its row; next then returns the screen that tap started.
		tapRow(goods, position);
		return next(type);
	}

	@Test
	public void pointsBuyCoinsCardsCreditAndGoodsAndShowInTheHistory() throws Exception {
		State.Account me = signInWith("13900003001", 0, 0, 3100);
		openMall();
		assertEquals("积分：3100", text(mall, R.id.text_score));

		ShopGoldExchangeActivity coin = item(0, ShopGoldExchangeActivity.class);
		assertEquals("每1000积分可兑换100金币", text(coin, R.id.text_gift_intro));
		tap(coin, R.id.btn_buy);
		toast("兑换成功");
		// The rate is 1000 points to 100 gold, so 3100 becomes 2100.
		assertEquals(100, me.gold);
		assertEquals("积分：2100", text(coin, R.id.text_score));

		ShopGiftCardActivity card = item(2, ShopGiftCardActivity.class);
		type(card, R.id.text_goods_phone, "13800000001");
		// One card costs 500 points (two cost 1000 in the second test), so the balance drops from
		// 2100 to 1600.
		tap(card, R.id.btn_buy); // one card of 10 yuan
		waitFor("the card", () -> me.point == 1600);
		toast("兑换成功");

		ShopMobileFareActivity fare = item(3, ShopMobileFareActivity.class);
		type(fare, R.id.text_mobile_phone, "13800000002");
		assertEquals("中国移动", text(fare, R.id.text_mobile_type));
		tap(fare, R.id.layout_rechargecard_worth);
		// Picks the 20 value; the credit costs 1000 points, which takes 1600 down to 600.
		assertTrue(dialog().findViewById(R.id.text_20).performClick());
		tap(fare, R.id.layout_mobile_location);
		choose("上海");
		tap(fare, R.id.btn_buy);
		waitFor("the credit", () -> me.point == 600);
		toast("兑换成功");

		ShopGoodsBuyActivity packet = item(4, ShopGoodsBuyActivity.class);
		type(packet, R.id.text_goods_username, "alipay@example.com");
		type(packet, R.id.text_goods_phone, "13800000003");
		type(packet, R.id.text_goods_adress, "小明");
		type(packet, R.id.text_goods_postalcode, "200000");
		tap(packet, R.id.btn_buy);
		tapText("确认兑换");
		dialogShows("恭喜，兑换成功");
		// The packet takes the last 600 points, leaving 0.
		assertEquals(0, me.point);

		tap(mall, R.id.btn_what);
		PointHistoryActivity history = next(PointHistoryActivity.class);
		ListView records = (ListView) history.findViewById(R.id.list_record);
		// the pull header first
		waitFor("the records", () -> ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount() == 4);
		assertEquals("实物兑换", text(records.getAdapter().getView(1, null, records), R.id.text_record_type));
		assertEquals("-600", text(records.getAdapter().getView(1, null, records), R.id.text_record_value));
		assertEquals("积分兑换", text(records.getAdapter().getView(4, null, records), R.id.text_record_type));
	}

	/** Taps the screen's buy button and checks that it is refused with this toast. */
	private void refused(Activity screen, String toast) {
		// Counting toasts before and after the tap proves this tap raised exactly one toast, so an
		// older toast cannot satisfy the text check.
		int before = ShadowToast.shownToastCount();
		tap(screen, R.id.btn_buy);
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exchangeFormsCheckTheirFieldsAndThePoints() throws Exception {
		State.Account me = signInWith("13900003002", 0, 0, 900);
		openMall();
		// 900 points are short of the 1000 needed for gold.
		refused(item(0, ShopGoldExchangeActivity.class), "您的积分已不足！");

		ShopGiftCardActivity card = item(2, ShopGiftCardActivity.class);
		// Two cards cost 1000, which is more than 900. Going back to one card (500) passes the
		// points check, so the phone checks come next.
		tap(card, R.id.text_gift_add); // two cards: 1000 points
		refused(card, "您的积分已不足！");
		tap(card, R.id.text_gift_subtract);
		refused(card, "请输入手机号！");
		type(card, R.id.text_goods_phone, "12345");
		refused(card, "请输入正确手机号！");

		ShopMobileFareActivity fare = item(3, ShopMobileFareActivity.class);
		refused(fare, "请输入手机号码！");
		// Seven digits fail the format check. The 19 number passes the format but is not matched
		// to any carrier. The 130 number is matched to 联通, which is then refused for its default
		// 10 value until the 20 value is chosen, and that value costs more than 900 points.
		type(fare, R.id.text_mobile_phone, "1300000");
		refused(fare, "请输入正确的手机号码！");
		type(fare, R.id.text_mobile_phone, "19000000000");
		assertEquals("无法识别", text(fare, R.id.text_mobile_type));
		refused(fare, "该运营商不在服务范围内！");
		type(fare, R.id.text_mobile_phone, "13000000000");
		refused(fare, "请选择号码归属地！");
		tap(fare, R.id.layout_mobile_location);
		choose("北京");
		refused(fare, "暂不支持联通10元话费充值！");
		tap(fare, R.id.layout_rechargecard_worth);
		assertTrue(dialog().findViewById(R.id.text_20).performClick());
		refused(fare, "您的积分已不足！");

		ShopGoodsBuyActivity earphones = item(5, ShopGoodsBuyActivity.class);
		refused(earphones, "收件人姓名不能为空！");
		type(earphones, R.id.text_goods_username, "小明");
		refused(earphones, "收件人手机号码不能为空！");
		type(earphones, R.id.text_goods_phone, "13800000004");
		refused(earphones, "收件人地址不能为空！");
		type(earphones, R.id.text_goods_adress, "上海市某路1号");
		refused(earphones, "邮政编码不能为空！");
		type(earphones, R.id.text_goods_postalcode, "200000");
		// The form passes its own checks, so the refusal comes from the server after confirming,
		// and the points stay at 900.
		tap(earphones, R.id.btn_buy);
		tapText("确认兑换");
		dialogShows("积分余额不足");
		assertEquals(900, me.point);
	}
}
