/*
 * Serializable profile bundle that gathers a user's record with the related lists and records a
 * profile view needs, such as photos, feed messages, gifts, medals, balance, family and relation
 * data. It holds no logic: every field is package-private and reached through a plain getter and
 * setter pair, nothing is initialized, so every reference starts null and hasLink starts false
 * until a setter runs. Callers must therefore null-check any part they read.
 */
package com.yq.mmya.dao.domain.user;

import com.yq.mmya.dao.domain.GameInfoWrap;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.gift.GifuserDo;

import java.io.Serializable;
import java.util.List;

public class UserV2Wrap implements Serializable {
    private static final long serialVersionUID = 1L;
    UserDo user;
    /**
     * List setters store the caller's list by reference, not a copy, so later changes to that list
     * show through this wrapper.
     */
    List<UserPhotoDo> photos;
    List<MessageWrap> feeds;//最新通知,包扩这个人发生过的所有事件,备注,关注过等等操作
    /**
     * A second UserDo held apart from user; it stays null unless setProtector is called.
     */
    UserDo protector;
    GameInfoWrap ginfo;
    List<GifuserDo> gifusers;	//接受的礼物
    List<UserMedalDo> medals;//勋章,包括官方和等级勋章的获得
    UserBalanceDo balance;
    /**
     * Kept separately from relation; nothing here keeps the two in step, so a caller may set one
     * without the other.
     */
    boolean hasLink;
    RelationLinkDo relation;

    /**
     * Unlike the other fields it holds a whole FamilyWrap rather than a single record.
     */
    FamilyWrap familyInfo;

    public FamilyWrap getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(FamilyWrap familyInfo) {
        this.familyInfo = familyInfo;
    }

    public UserBalanceDo getBalance() {
        return balance;
    }
    public void setBalance(UserBalanceDo balance) {
        this.balance = balance;
    }
    public boolean isHasLink() {
        return hasLink;
    }
    public void setHasLink(boolean hasLink) {
        this.hasLink = hasLink;
    }
    public UserDo getUser() {
        return user;
    }
    public void setUser(UserDo user) {
        this.user = user;
    }
    public UserDo getProtector() {
        return protector;
    }
    public void setProtector(UserDo protector) {
        this.protector = protector;
    }
    public List<UserPhotoDo> getPhotos() {
        return photos;
    }
    public void setPhotos(List<UserPhotoDo> photos) {
        this.photos = photos;
    }
    public List<MessageWrap> getFeeds() {
        return feeds;
    }
    public void setFeeds(List<MessageWrap> feeds) {
        this.feeds = feeds;
    }
    public List<GifuserDo> getGifusers() {
        return gifusers;
    }

    public void setGifusers(List<GifuserDo> gifusers) {
        this.gifusers = gifusers;
    }

	public List<UserMedalDo> getMedals() {
		return medals;
	}
	public void setMedals(List<UserMedalDo> medals) {
		this.medals = medals;
	}

	public GameInfoWrap getGinfo() {
		return ginfo;
	}

	public void setGinfo(GameInfoWrap ginfo) {
		this.ginfo = ginfo;
	}

	public RelationLinkDo getRelation() {
		return relation;
	}

	public void setRelation(RelationLinkDo relation) {
		this.relation = relation;
	}
}
