/*
 * Builds parameter maps for the payment endpoints and hands each, with its path, to the inherited
 * execute. These cover credit, debit and non-bank payment, order creation, the /pay/div/nsilver
 * request, the sells list and pay actions. Every method reads uid and skey from F.user, reads
 * version from PropertiesUtil and sends bundleCode "3". The four payment and order methods also
 * add F.CHANNEL_ID as channel. Numbers are turned into text through String.valueOf or
 * StringBuilder.append, which give the same decimal string.
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import java.util.HashMap;
import java.util.Map;

public class PayService extends BaseService {
	/**
	 * Created on the first getInstance call rather than when the class loads.
	 */
	private static PayService instance;

	public static PayService getInstance() {
		if (instance == null) {
			instance = new PayService();
		}
		return instance;
	}

	private PayService() {
	}
	
	/**
	 * 使用信用卡购买
	 * @param sellId 产品编号
	 */
	public PPResultDo payByCredit(int sellId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		// Appending an int to a StringBuilder gives its decimal text, so 42 becomes "42", just as
		// String.valueOf would give.
		params.put("sellId", new StringBuilder().append(sellId).toString());
		params.put("channel", F.CHANNEL_ID);
		params.put("bundleCode", "3");
		return execute("/pay/credit", params);
	}
	
	/**
	 * 使用储蓄卡购买
	 */
	public PPResultDo payByDebit(int sellId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("sellId", new StringBuilder().append(sellId).toString());
		params.put("channel", F.CHANNEL_ID);
		params.put("bundleCode", "3");
		return execute("/pay/debit", params);
	}	
	
	/**
	 * 使用其他银行支付接口
	 */
	public PPResultDo payByNonBank(int sellId, String amt, String card, String pwd, String frp) {
		// amt, card, pwd and frp are put exactly as given, with no checks, so null arguments stay
		// null in the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("sellId", new StringBuilder().append(sellId).toString());
		params.put("amt", amt);
		params.put("card", card);
		params.put("pwd", pwd);
		params.put("frp", frp);
		params.put("channel", F.CHANNEL_ID);
		params.put("bundleCode", "3");
		return execute("/pay/nonBank", params);
	}
	
	/**
	 * payType is converted with StringBuilder and sellId with String.valueOf; both produce plain
	 * decimal text.
	 */
	public PPResultDo newOrder(int sellId, int payType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("sellId", String.valueOf(sellId));
		params.put("channel", F.CHANNEL_ID);
		params.put("payType", new StringBuilder().append(payType).toString());
		params.put("bundleCode", "3");
		return execute("/pay/order/new", params);
	}
	/**
	 * gold is a long, so amounts beyond int range, such as 3000000000, are sent whole; no channel
	 * key is added.
	 */
	public PPResultDo  div(long gold){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		params.put("gold", new StringBuilder().append(gold).toString());
		params.put("bundleCode", "3");
		return execute("/pay/div/nsilver", params);
	}
	public PPResultDo price(int uid,String skey,long ctime){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		// ctime keeps its full long range as decimal text.
		params.put("ctime", new StringBuilder().append(ctime).toString());
		// This repeats the earlier version put with the same value, so the map is unchanged.
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		params.put("bundleCode", "3");
		return execute("/pay/sells", params);
	}
	public PPResultDo pay_action(boolean needMeal){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(F.user.getUid()));
		params.put("skey", F.user.getSkey());
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));

		// needMeal becomes "true" or "false" through StringBuilder.append.
		params.put("needMeal", new StringBuilder().append(needMeal).toString());
		params.put("bundleCode", "3");
		params.put("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		return execute("/pay/action", params);
		}
}
