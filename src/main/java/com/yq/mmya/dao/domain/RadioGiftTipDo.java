/*
 * A serializable gift banner record. Sender fields start with f and receiver fields with t, paired
 * as uid, nick, face and sex. The sender also has fexp and fpoint. count, text, gface and series
 * describe the gift itself. There is no logic, so every value comes from whoever builds or reads
 * the object.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A gift banner on the radio: sender, receiver, gift picture and text. Built locally when the own
 * gift is sent, or read from a HITGIFT radio's content.
 */
public class RadioGiftTipDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int fuid;
	String fnick;
	String fface;
	int fsex;
	long fexp; // 送礼者获得的魅力
	/**
	 * A long kept separately from fexp; neither value is derived from the other here.
	 */
	long fpoint;
	int tuid;
	String tnick;
	String tface;
	int tsex;
	/**
	 * An int that the class does not link to series. A single gift and a series can carry any
	 * count the builder sets.
	 */
	int count;
	String text; // 提示文字，如 送出了X给Y
	String gface; // 礼物图片
	/**
	 * The getter is isSeries, so JavaBeans-style mappers treat this as a boolean property named
	 * series.
	 */
	boolean series; // 连送

	public int getFuid() {
		return fuid;
	}
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}
	public String getFnick() {
		return fnick;
	}
	public void setFnick(String fnick) {
		this.fnick = fnick;
	}
	public String getFface() {
		return fface;
	}
	public void setFface(String fface) {
		this.fface = fface;
	}
	public int getFsex() {
		return fsex;
	}
	public void setFsex(int fsex) {
		this.fsex = fsex;
	}
	public long getFexp() {
		return fexp;
	}
	public void setFexp(long fexp) {
		this.fexp = fexp;
	}
	public long getFpoint() {
		return fpoint;
	}
	public void setFpoint(long fpoint) {
		this.fpoint = fpoint;
	}
	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
	public String getTnick() {
		return tnick;
	}
	public void setTnick(String tnick) {
		this.tnick = tnick;
	}
	public String getTface() {
		return tface;
	}
	public void setTface(String tface) {
		this.tface = tface;
	}
	public int getTsex() {
		return tsex;
	}
	public void setTsex(int tsex) {
		this.tsex = tsex;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getGface() {
		return gface;
	}
	public void setGface(String gface) {
		this.gface = gface;
	}
	public boolean isSeries() {
		return series;
	}
	public void setSeries(boolean series) {
		this.series = series;
	}
}
