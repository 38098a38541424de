package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.user.UserWrap;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of login and autoLogin: the user with account and photos, the sign-in streak, the group
 * sync list and the push socket address.
 */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;
	int days; // 连续登录天数，大于0弹签到框
	/**
	 * Each entry follows the sn rule in GroupSync.
	 */
	List<GroupSync> sync;
	UserWrap user;
	/**
	 * ip and port together give the push socket; port reads 0 if the reply omits it.
	 */
	String ip; // 推送服务器地址
	int port;

	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public List<GroupSync> getSync() {
		return sync;
	}
	public void setSync(List<GroupSync> sync) {
		this.sync = sync;
	}
	public UserWrap getUser() {
		return user;
	}
	public void setUser(UserWrap user) {
		this.user = user;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
