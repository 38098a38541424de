/*
 * Holds a prop's animation config. Four remote picture fields (icon, begin, center, last) each
 * pair with a Local field for its downloaded copy. utime marks the config's version, and type
 * selects the animation. The class only stores values and fills nothing itself, so each Local
 * field stays null until some caller sets it.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Animation config of a prop (/mall/prop/config), cached under pid+"Prop": the picture urls of
 * each stage and, once PPUtil.downloadLogo has run, their local copies.
 */
public class PropConfigDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int pid; // 道具id，缓存键为 pid+"Prop"
	/**
	 * The config carries this value but never compares it. A caller checking whether a cached copy
	 * is current must compare it with a fresh reply.
	 */
	long utime; // 配置版本时间
	int type; // 动画类型：1 投掷，2 烤翅
	String icon;
	String begin;
	String center;
	String last;
	/**
	 * Each Local field mirrors the remote field with the same stem. When adding a stage, add both
	 * a remote and a Local field and keep them paired.
	 */
	String iconLocal; // 下载后的本地路径
	String beginLocal;
	String centerLocal;
	String lastLocal;

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getBegin() {
		return begin;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public String getCenter() {
		return center;
	}
	public void setCenter(String center) {
		this.center = center;
	}
	public String getLast() {
		return last;
	}
	public void setLast(String last) {
		this.last = last;
	}
	public String getIconLocal() {
		return iconLocal;
	}
	public void setIconLocal(String iconLocal) {
		this.iconLocal = iconLocal;
	}
	public String getBeginLocal() {
		return beginLocal;
	}
	public void setBeginLocal(String beginLocal) {
		this.beginLocal = beginLocal;
	}
	public String getCenterLocal() {
		return centerLocal;
	}
	public void setCenterLocal(String centerLocal) {
		this.centerLocal = centerLocal;
	}
	public String getLastLocal() {
		return lastLocal;
	}
	public void setLastLocal(String lastLocal) {
		this.lastLocal = lastLocal;
	}
}
