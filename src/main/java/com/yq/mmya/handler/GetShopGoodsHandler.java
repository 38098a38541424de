/*
 * Handles a page of point-shop products for ShopPointActivity on the caller's looper. requestType
 * is fixed at construction and passed along with the product list, so the screen can apply the
 * page the request asked for.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.ShopPointActivity;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 积分商城商品返回：what 0 hands the page of products to the screen (requestType echoed back),
 * -1 shows the error and ends the refresh.
 */
public class GetShopGoodsHandler extends Handler {

	private ShopPointActivity activity;
	private int requestType;

	public GetShopGoodsHandler(Looper looper, ShopPointActivity activity, int requestType) {
		super(looper);
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			activity.refreshGoodsListData(JsonUtil.Json2List(aprd.getResult().toString(), ProductDo.class), requestType);
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			// Called after the toast so the list's loading state ends even though no product data
			// arrives.
			activity.refreshComplete();
		}
			break;
		default:
			break;
		}
	}
}
