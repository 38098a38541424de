/*
 * Builds the request parameters for store purchases and phone recharges, then passes each set with
 * an endpoint path to the inherited execute and returns its PPResultDo unchanged. Every method
 * adds uid and skey read from F.user and a fixed bundleCode of "3". goodsList takes version from
 * its caller, while the other four methods read it from PropertiesUtil with "" as the default.
 * Numbers and flags become decimal or boolean text, so buy_coin(5, true) sends num "5" and isGold
 * "true".
 */
package com.yq.mmya.service;

import com.yq.mmya.F;
import com.yq.mmya.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物、在线充值服务
 */
public class BuyService extends BaseService {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null. The private
	 * constructor stops any other instance from being made.
	 */
	private  static BuyService instance=new BuyService();
	public static BuyService getInstance(){
		return instance;
	}
	private BuyService(){
		
	}
	
	/**
	 * uid,skey,用户id
	 * ctime,
	 * size,
	 * version
	 */
	public PPResultDo goodsList(long ctime,int size,String version){
		Map<String,String> data = new HashMap<String, String>();
		data.put("uid", F.user.getUid()+"");
		data.put("skey", F.user.getSkey());
		data.put("ctime", ctime+"");
		data.put("bundleCode", "3");
		data.put("size", size+"");
		// Unlike the purchase methods, the version comes from the argument, so a null passed here
		// is stored as a null map value.
		data.put("version",version);
		PPResultDo rest = execute("/buy/products", data);

		return rest;
	}
	
	/**
	 * uid,skey,用户id
	 * num,购买数量
	 * isGold,是否使用金币购买
	 */
	public PPResultDo buy_coin(int num,boolean isGold){
		Map<String,String> data = new HashMap<String, String>();
		data.put("uid", F.user.getUid()+"");
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", "3");
		data.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("num", num+"");
		data.put("isGold", isGold+"");
		PPResultDo rest = execute("/buy/coin", data);
		return rest;
	}
	
	/**
	 * uid,skey,用户id
	 * isp 运营商
	 * area 地区
	 * facePrice 充值金额
	 * mobile 手机号码
	 */
	public PPResultDo buy_phone(int isp,int area,long facePrice,String mobile){
		Map<String,String> data = new HashMap<String, String>();
		data.put("uid", F.user.getUid()+"");
		data.put("bundleCode", "3");
		data.put("skey", F.user.getSkey());
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("isp", isp+"");
		// The int fields are sent as decimal text, e.g. isp 1 and area 10 give "1" and "10". No
		// range check is done before sending.
		data.put("area", ""+area);
		data.put("facePrice", ""+facePrice);
		data.put("mobile", mobile);
		PPResultDo rest = execute("/buy/phone", data);
		return rest;
	}
	/**
	 * uid,skey,用户id
	 * sellid 卡类型号
	 * num 购买的卡的数量
	 * mobile 手机
	 */
	public PPResultDo buy_card(int sellid,int num,String mobile){
		Map<String,String> data = new HashMap<String, String>();
		data.put("uid", F.user.getUid()+"");
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", "3");
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("sellid", ""+sellid);
		data.put("num", ""+num);
		// Concatenating with "" turns a null mobile into the text "null", whereas buy_phone stores
		// a null mobile as is.
		data.put("mobile", mobile+"");
		PPResultDo rest = execute("/buy/giftCard", data);
		return rest;
	}
	
	/**
	 * uid,skey,用户id
	 * sku 商品Id
	 * address 收货地址
	 * zcode 邮政编码
	 * phone 手机号码
	 * name 收货人
	 */
	public PPResultDo buy_goods(String name,String phone,String address,String zcode,long sku){
		Map<String,String> data = new HashMap<String, String>();
		data.put("uid", F.user.getUid()+"");
		data.put("skey", F.user.getSkey());
		data.put("bundleCode", "3");
		data.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		data.put("name", name);
		data.put("phone", phone);
		data.put("address", address);
		data.put("zcode", zcode);
		// sku is a long, so values beyond the int range are sent in full, e.g. 3000000000 gives
		// "3000000000".
		data.put("sku", sku+"");
		PPResultDo rest = execute("/buy/mproduct", data);
		return rest;
	}
	
}
