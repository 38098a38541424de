/*
 * Serializable bundle that gathers a user's record with experience, balance, photos, feed
 * messages, gifts, groups, a ranking, an account and a relation link for one response. Fields are
 * package-private and handled only through plain getter and setter pairs with no checks or
 * defaults beyond Java's own: references start null, earn starts at 0 and hasLink starts false.
 */
package com.yq.mmya.dao.domain.user;

import com.yq.mmya.dao.domain.AccountDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.ValueDo;
import com.yq.mmya.dao.domain.gift.GiftWrap;
import com.yq.mmya.dao.domain.group.GroupWrap;
import com.yq.mmya.dao.domain.morra.MorraRankDo;

import java.io.Serializable;
import java.util.List;

public class UserWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	UserDo user;
	/**
	 * A long, so large totals do not overflow an int.
	 */
	long earn; //经验值
	ValueDo value;
	UserBalanceDo balance;
	/**
	 * Lists are stored by reference from their setters, so the caller's later edits to them are
	 * visible here.
	 */
	List<UserPhotoDo> photos;
	List<MessageWrap> feeds;//最新通知,包扩这个人发生过的所有事件,备注,关注过等等操作
	List<GiftWrap> gifts;
	List<GroupWrap> groups;
	MorraRankDo rank;
	AccountDo account;
	/**
	 * relation and hasLink are set independently; nothing here keeps them consistent with each
	 * other.
	 */
	RelationLinkDo relation;
	boolean hasLink;
	public boolean isHasLink() {
		return hasLink;
	}
	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}
	public MorraRankDo getRank() {
		return rank;
	}
	public void setRank(MorraRankDo rank) {
		this.rank = rank;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
	public ValueDo getValue() {
		return value;
	}
	public void setValue(ValueDo value) {
		this.value = value;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public List<UserPhotoDo> getPhotos() {
		return photos;
	}
	public RelationLinkDo getRelation() {
		return relation;
	}
	public void setRelation(RelationLinkDo relation) {
		this.relation = relation;
	}
	/**
	 * Placed after the relation accessors rather than with getPhotos, but it behaves like the
	 * other setters.
	 */
	public void setPhotos(List<UserPhotoDo> photos) {
		this.photos = photos;
	}
	public UserBalanceDo getBalance() {
		return balance;
	}
	public void setBalance(UserBalanceDo balance) {
		this.balance = balance;
	}
	public AccountDo getAccount() {
		return account;
	}
	public void setAccount(AccountDo account) {
		this.account = account;
	}
	public List<GroupWrap> getGroups() {
		return groups;
	}
	public void setGroups(List<GroupWrap> groups) {
		this.groups = groups;
	}
	public List<MessageWrap> getFeeds() {
		return feeds;
	}
	public void setFeeds(List<MessageWrap> feeds) {
		this.feeds = feeds;
	}
	public List<GiftWrap> getGifts() {
		return gifts;
	}
	public void setGifts(List<GiftWrap> gifts) {
		this.gifts = gifts;
	}
}
