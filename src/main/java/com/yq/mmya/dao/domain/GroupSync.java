package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Group chat sync entry: sent in autoLogin as the time of the last local message of each group, and
 * returned in LoginResult.sync; sn 0 means the local history of that group is dropped.
 */
public class GroupSync implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * gid ties the entry to one group; sn and ctime apply to that group only.
	 */
	int gid;
	long sn; // 服务器消息序号，0 表示本地记录作废
	/**
	 * Going up, ctime is filled in; coming back, sn is read. An sn of 0 means drop that group's
	 * history before keeping new messages.
	 */
	long ctime; // 本地最后一条消息时间

	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public long getSn() {
		return sn;
	}
	public void setSn(long sn) {
		this.sn = sn;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
