/*
 * Four lists fill the wallet screen. Each is null until its setter runs, so readers must test for
 * null before iterating. Only SellPriceDo among the element types is shown here.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The /pay/action reply that fills the wallet screen.
 */
public class PayWrap implements Serializable {
	/**
	 * Java serialization of a PayWrap throws NotSerializableException if any element in these
	 * lists is not itself Serializable.
	 */
	private static final long serialVersionUID = 1L;
	List<AdvertDo> advertDos; // 钱包横幅
	List<ActCoinDo> acs; // 充值活动
	List<SellPriceDo> sells; // 充值套餐
	List<CoinDivDo> divs; // 金币兑换银币选项

	public List<AdvertDo> getAdvertDos() {
		return advertDos;
	}
	public void setAdvertDos(List<AdvertDo> advertDos) {
		this.advertDos = advertDos;
	}
	public List<ActCoinDo> getAcs() {
		return acs;
	}
	public void setAcs(List<ActCoinDo> acs) {
		this.acs = acs;
	}
	public List<SellPriceDo> getSells() {
		return sells;
	}
	public void setSells(List<SellPriceDo> sells) {
		this.sells = sells;
	}
	public List<CoinDivDo> getDivs() {
		return divs;
	}
	public void setDivs(List<CoinDivDo> divs) {
		this.divs = divs;
	}
}
