/*
 * Bundles one reply's price and configuration data. It holds the scalars ctime, div and rlv, the
 * nested holders BetDo, RadioLimitDo, GiftValue and UnPayDo, and lists of radio prices, colours,
 * levels, sign-in rewards, task texts and toasts. The class has no logic, so each object field is
 * null and each number zero until its setter runs. Readers of a cached copy must therefore handle
 * missing lists. BetDo and RadioPriceDo are declared here as static nested classes.
 */
package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.gift.GiftValue;
import java.io.Serializable;
import java.util.List;

/**
 * Price and config set of the /pay/sells reply, cached as JSON under SpKey.NewPrice and read by many
 * screens.
 */
public class SellWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A long version stamp the class never compares; callers decide whether a cached copy is
	 * current.
	 */
	long ctime; // 价格版本时间
	BetDo bet; // 下注上限
	/**
	 * For example, a div of 100 means 5 gold is worth 5 × 100 = 500 silver. A div of 0 would make
	 * every conversion zero.
	 */
	long div; // 1金币兑换的银币数
	int rlv; // 发广播的等级要求
	RadioLimitDo rlimit;
	List<RadioPriceDo> radios; // 各级别广播价格
	List<ColorVip> colors; // 昵称/广播颜色
	List<LevelDo> levels;
	List<SignDo> signs; // 签到奖励
	List<TaskPriceDo> tasks; // 任务奖励文字
	List<ToastDo> tos; // "我"页提示
	GiftValue gfvalue; // 匿名送礼门槛
	UnPayDo unPay; // 余额不足提示

	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public BetDo getBet() {
		return bet;
	}
	public void setBet(BetDo bet) {
		this.bet = bet;
	}
	public long getDiv() {
		return div;
	}
	public void setDiv(long div) {
		this.div = div;
	}
	public int getRlv() {
		return rlv;
	}
	public void setRlv(int rlv) {
		this.rlv = rlv;
	}
	public RadioLimitDo getRlimit() {
		return rlimit;
	}
	public void setRlimit(RadioLimitDo rlimit) {
		this.rlimit = rlimit;
	}
	public List<RadioPriceDo> getRadios() {
		return radios;
	}
	public void setRadios(List<RadioPriceDo> radios) {
		this.radios = radios;
	}
	public List<ColorVip> getColors() {
		return colors;
	}
	public void setColors(List<ColorVip> colors) {
		this.colors = colors;
	}
	public List<LevelDo> getLevels() {
		return levels;
	}
	public void setLevels(List<LevelDo> levels) {
		this.levels = levels;
	}
	public List<SignDo> getSigns() {
		return signs;
	}
	public void setSigns(List<SignDo> signs) {
		this.signs = signs;
	}
	public List<TaskPriceDo> getTasks() {
		return tasks;
	}
	public void setTasks(List<TaskPriceDo> tasks) {
		this.tasks = tasks;
	}
	public List<ToastDo> getTos() {
		return tos;
	}
	public void setTos(List<ToastDo> tos) {
		this.tos = tos;
	}
	public GiftValue getGfvalue() {
		return gfvalue;
	}
	public void setGfvalue(GiftValue gfvalue) {
		this.gfvalue = gfvalue;
	}
	public UnPayDo getUnPay() {
		return unPay;
	}
	public void setUnPay(UnPayDo unPay) {
		this.unPay = unPay;
	}

	/**
	 * Game bet limit; max goes to F.DICE_MAX / F.MORRA_MAX_SILVER.
	 */
	public static class BetDo implements Serializable {
		private static final long serialVersionUID = 1L;
		long max; // 单次下注上限（银币）

		public long getMax() {
			return max;
		}
		public void setMax(long max) {
			this.max = max;
		}
	}

	/**
	 * Price of one radio level; the larger of gold and silver is the price, in that coin.
	 */
	public static class RadioPriceDo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Identifies which radio level this price belongs to. Lookups match on this int rather
		 * than on list position.
		 */
		int level; // RadioLevelEnum.level
		long gold;
		long silver;

		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public long getGold() {
			return gold;
		}
		public void setGold(long gold) {
			this.gold = gold;
		}
		public long getSilver() {
			return silver;
		}
		public void setSilver(long silver) {
			this.silver = silver;
		}
	}
}
