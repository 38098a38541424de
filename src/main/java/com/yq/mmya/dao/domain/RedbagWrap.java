/*
 * Pairs one red bag with the shares taken from it. RedbagDo holds the sender, kind, wish text,
 * share counts and amounts, and each RedRecordDo in records holds one taker. Both fields are null
 * until set. Records keep whatever order the setter received, because this class does no sorting.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The /mall/redbag/info reply: the red bag and the shares taken from it.
 */
public class RedbagWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	RedbagDo redbag;
	/**
	 * May be null or empty, for example when no share has been taken yet. Check before iterating.
	 */
	List<RedRecordDo> records; // 领取记录，新的在前

	public RedbagDo getRedbag() {
		return redbag;
	}
	public void setRedbag(RedbagDo redbag) {
		this.redbag = redbag;
	}
	public List<RedRecordDo> getRecords() {
		return records;
	}
	public void setRecords(List<RedRecordDo> records) {
		this.records = records;
	}

	/**
	 * A red bag: sender, kind, wish text, share counts and amount.
	 */
	public static class RedbagDo implements Serializable {
		private static final long serialVersionUID = 1L;
		int uid; // 发红包的人，系统号显示为官方
		String nick;
		String face;
		int type; // RedbagType.id
		String text; // 祝福语
		int num; // 红包个数
		/**
		 * Holds the remaining share count exactly as set. Nothing keeps it between 0 and num, and
		 * it is not decremented here.
		 */
		int renum; // 剩余个数
		boolean isback; // 已过期退回
		/**
		 * A boxed Long, unlike silver, so it can be null. Unboxing a null getGold() into a long
		 * throws NullPointerException, so test for null first. For example, gold null with silver
		 * 200 reads as a 200-silver bag.
		 */
		Long gold; // 金币红包金额，null 或 0 为银币红包
		long silver;

		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public String getFace() {
			return face;
		}
		public void setFace(String face) {
			this.face = face;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public int getRenum() {
			return renum;
		}
		public void setRenum(int renum) {
			this.renum = renum;
		}
		/**
		 * isIsback is the getter JavaBeans derives for a boolean named isback, so mappers see the
		 * property as isback.
		 */
		public boolean isIsback() {
			return isback;
		}
		public void setIsback(boolean isback) {
			this.isback = isback;
		}
		public Long getGold() {
			return gold;
		}
		public void setGold(Long gold) {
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
