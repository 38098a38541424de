/*
 * Tests the wallet reached from the "Me" tab. signInWith sets the gold, silver and point balances
 * on the server's account before login, and openWallet waits for the price list to load. The tests
 * then pick rows and pay ways, press recharge or exchange, and check both the server's orders and
 * accounts and the labels on screen. Position 0 of the list is a header, so package rows start at
 * 1 and the "more" row is position 5.
 */
package com.yq.mmya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.yq.mmya.R;
import com.yq.mmya.dao.domain.user.UserDo;

import org.junit.Test;

import server.StandInServer;
import server.State;

/** The wallet, paying for a package, gold to silver, customer service, the phone card. */
public class WalletTest extends ShopScreens {

	/**
	 * Set by openWallet, which every test but the failing-price-list one calls before using these
	 * fields.
	 */
	private RechargeActivity wallet;
	private ListView list;

	private void openWallet() throws Exception {
		wallet = fromMe(R.id.layout_account, RechargeActivity.class);
		list = (ListView) wallet.findViewById(R.id.list_recharge);
		// The header row is present before any prices arrive, so a count above 1 means at least
		// one package row has loaded.
		waitFor("the price list", () -> list.getAdapter().getCount() > 1);
	}

	@Test
	public void walletShowsBalancesPricesBannerAndPayWay() throws Exception {
		State.Account me = signInWith("13900001001", 120, 3400, 0);
		openWallet();
		waitFor("the balances", () -> "120".equals(text(wallet, R.id.text_rest_gold)));
		assertEquals("3400", text(wallet, R.id.text_rest_silver));
		// header + 4 packages + the "more" row
		assertEquals(6, list.getAdapter().getCount());
		// Position 1 is the first package because the header takes position 0.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("100金币", text(row, R.id.t1));
		assertEquals("10元", text(row, R.id.text_recharge_amount));
		assertEquals("更大额度充值", text(list.getAdapter().getView(5, null, list), R.id.t1));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.advert).getVisibility());

		tap(wallet, R.id.layout_payway);
		// dialog() is the latest dialog, here the pay-way chooser; clicking an option closes the
		// choice into the screen's pay-way label.
		assertTrue(dialog().findViewById(R.id.layout_wechat).performClick());
		assertEquals("微信", text(wallet, R.id.text_payway));
	}

	@Test
	public void payingForAPackageMakesAnUnpaidOrder() throws Exception {
		signInWith("13900001002", 5, 0, 0);
		openWallet();
		// Positions count the header, so 2 is the second package.
		tapRow(list, 2); // 300 gold for 30 yuan
		tap(wallet, R.id.text_silver_tab); // the pager has the gold page only
		tap(wallet, R.id.btn_recharge);
		toast("订单已提交（30元），支付完成后到账");
		// No order existed before this test's recharge, so the only value is the one just made.
		State.Order order = server.state.orders.values().iterator().next();
		assertEquals(300, order.gold);
		assertFalse(order.paid);
		// The order is unpaid, so the gold label keeps the starting 5.
		assertEquals("5", text(wallet, R.id.text_rest_gold));
	}

	@Test
	public void cardPaymentStaysUnpaidAndTheMoreRowIsNoPackage() throws Exception {
		State.Account me = signInWith("13900001003", 5, 0, 0);
		openWallet();
		tap(wallet, R.id.layout_payway);
		assertTrue(dialog().findViewById(R.id.layout_debit_card).performClick());
		assertEquals("储蓄卡", text(wallet, R.id.text_payway));
		tap(wallet, R.id.btn_recharge); // the first row, 100 gold
		toast("订单已提交（10元），支付完成后到账");
		assertFalse(server.state.orders.values().iterator().next().paid);
		// me is the server's own account object, so this reads the current server balance,
		// unchanged while the order is unpaid.
		assertEquals(5, me.gold);
		// the "more" row is no package: the server refuses it and nothing is ordered
		tapRow(list, 5);
		tap(wallet, R.id.btn_recharge);
		toast("请选择充值金额");
		// Still the single order from the card payment above.
		assertEquals(1, server.state.orders.size());
		assertEquals("5", text(wallet, R.id.text_rest_gold));
	}

	@Test
	public void goldBuysSilverWhileItLasts() throws Exception {
		State.Account me = signInWith("13900001004", 60, 0, 0);
		openWallet();
		waitFor("the balances", () -> "60".equals(text(wallet, R.id.text_rest_gold)));
		// Starting gold is 60; the exchange row at position 1 gives 5000 silver.
		tap(wallet, R.id.btn_exchange);
		ListView divs = (ListView) dialog().findViewById(R.id.list_exchange);
		assertEquals("5000银", text(divs.getAdapter().getView(1, null, divs), R.id.text_amount));
		assertTrue(divs.getAdapter().getView(1, null, divs).findViewById(R.id.btn_exchange).performClick());
		toast("兑换成功");
		// 60 - 50 = 10 gold left, so that row costs 50 gold.
		assertEquals(10, me.gold);
		assertEquals(5000, me.silver);
		waitFor("the new balance", () -> "5000".equals(text(wallet, R.id.text_rest_silver)));
		tap(wallet, R.id.btn_exchange);
		divs = (ListView) dialog().findViewById(R.id.list_exchange);
		// With only 10 gold left the same 50-gold row cannot be bought: a dialog asks for a
		// recharge and gold stays 10.
		assertTrue(divs.getAdapter().getView(1, null, divs).findViewById(R.id.btn_exchange).performClick());
		dialogShows("金币余额不足请充值");
		tapText("知道了");
		assertEquals(10, me.gold);
	}

	@Test
	public void bigRechargeOpensTheServiceChat() throws Exception {
		signInWith("13900001005", 0, 0, 0);
		openWallet();
		// The service button stays hidden until the "more" row is picked.
		assertEquals(View.GONE, wallet.findViewById(R.id.btn_call_honey).getVisibility());
		tapRow(list, 5);
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.btn_call_honey).getVisibility());
		tap(wallet, R.id.btn_call_honey);
		ChatActivity chat = next(ChatActivity.class);
		UserDo kf = (UserDo) chat.getIntent().getSerializableExtra("kf");
		assertEquals(100000, kf.getUid());
		assertEquals("官方客服", kf.getNick());
		// From here every /sns/info call fails, so the second tap shows a network-failure toast
		// instead of opening the chat.
		server.route("/sns/info", r -> {
			throw new StandInServer.Fail("网络错误");
		});
		tap(wallet, R.id.btn_call_honey);
		toast("网络连接失败，请重试！");
	}

	@Test
	public void rechargeWithoutThePriceListPaysNothing() throws Exception {
		signInWith("13900001007", 5, 0, 0);
		// With /pay/action failing the price list never loads, so openWallet's wait would never
		// end; the wallet is opened directly instead.
		server.route("/pay/action", r -> {
			throw new StandInServer.Fail("网络错误");
		});
		wallet = fromMe(R.id.layout_account, RechargeActivity.class);
		tap(wallet, R.id.btn_recharge);
		settle();
		// Without a price list there is no package to pay for, so no order may exist.
		assertTrue(server.state.orders.isEmpty());
	}

	@Test
	public void phoneCardNeedsSerialAndPassword() throws Exception {
		State.Account me = signInWith("13900001006", 0, 0, 0);
		openWallet();
		tapRow(list, 2); // 300 gold for 30 yuan
		tap(wallet, R.id.layout_payway);
		assertTrue(dialog().findViewById(R.id.text_recharge_card).performClick());
		assertEquals("充值卡", text(wallet, R.id.text_payway));
		tap(wallet, R.id.btn_recharge);
		RechargeableActivity card = next(RechargeableActivity.class);
		// The card screen shows the price of the package picked above, 30 yuan for 300 gold.
		assertEquals("￥30", text(card, R.id.toast));
		type(card, R.id.recharge_number, "1234567890");
		tap(card, R.id.submit);
		toast("序列号或密码不能为空");
		// A serial of only spaces counts as empty, so the same toast shows even with a password.
		type(card, R.id.recharge_number, "  ");
		type(card, R.id.recharge_password, "secret");
		tap(card, R.id.submit);
		toast("序列号或密码不能为空");
		assertTrue(server.state.orders.isEmpty());
		type(card, R.id.recharge_number, "1234567890");
		type(card, R.id.recharge_password, "secret");
		tap(card, R.id.submit);
		toast("支付申请已提交，请于5分钟后查看您的身份变化");
		// A valid serial and password submit the order and close the card screen.
		assertTrue(card.isFinishing());
		State.Order order = server.state.orders.values().iterator().next();
		assertEquals(300, order.gold);
		assertFalse(order.paid);
		assertEquals(0, me.gold);
		// the "more" row is no package: its order is asked for, and the server refuses it
		tapRow(list, 5);
		tap(wallet, R.id.btn_recharge);
		toast("请选择充值金额");
		assertEquals(1, server.state.orders.size());
	}
}
