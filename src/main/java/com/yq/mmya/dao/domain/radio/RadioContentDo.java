/*
 * Serves as the shared content shape for several radio kinds, so fields a given kind does not use
 * stay null or 0 after parsing.
 */
package com.yq.mmya.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a text, voice or red bag radio, or of a system gift animation.
 */
public class RadioContentDo implements Serializable {

	private static final long serialVersionUID = 1L;
	String text;
	/**
	 * r, g and b are colour components held as unchecked ints; nothing here limits them to 0 to
	 * 255.
	 */
	int r;
	int g;
	int b;
	String voice;	// url
	/**
	 * duration counts whole seconds as a long, unlike the millisecond times used elsewhere.
	 */
	long duration;	// seconds
	int id;	// red bag id
	int index;	// system gift animation: 1 yacht, 2 castle
	String fface;
	String tface;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getG() {
		return g;
	}
	public void setG(int g) {
		this.g = g;
	}
	public int getB() {
		return b;
	}
	public void setB(int b) {
		this.b = b;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getFface() {
		return fface;
	}
	public void setFface(String fface) {
		this.fface = fface;
	}
	public String getTface() {
		return tface;
	}
	public void setTface(String tface) {
		this.tface = tface;
	}
}
