package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.user.RelationLinkDo;
import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * A user in a relation list (follows, fans, friends, black list, visitors): the user, the relation
 * link and, for visitors, the visit record.
 */
public class RelationUserWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	UserDo user;
	/**
	 * Null in a reply that carries only look.
	 */
	RelationLinkDo relation; // 关注关系，futime/fedutime 为分页游标
	/**
	 * Null in every list other than visitors.
	 */
	LookDo look; // 看过我的记录，仅 /sns/lookme 返回
	/**
	 * Reads false when the reply omits it, which counts as not yet in the group.
	 */
	boolean hasin; // 已在讨论组中

	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public RelationLinkDo getRelation() {
		return relation;
	}
	public void setRelation(RelationLinkDo relation) {
		this.relation = relation;
	}
	public LookDo getLook() {
		return look;
	}
	public void setLook(LookDo look) {
		this.look = look;
	}
	public boolean isHasin() {
		return hasin;
	}
	public void setHasin(boolean hasin) {
		this.hasin = hasin;
	}

	/**
	 * When the user last looked at me (/sns/lookme).
	 */
	public static class LookDo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Visitor pages page by this time, not by the relation times.
		 */
		long utime; // 最近一次来看的时间，分页游标

		public long getUtime() {
			return utime;
		}
		public void setUtime(long utime) {
			this.utime = utime;
		}
	}
}
