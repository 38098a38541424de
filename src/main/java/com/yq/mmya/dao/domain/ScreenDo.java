package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * A special start screen (/common/screen/list): the logo, the background colour, how long it
 * shows and what a tap opens. Cached as JSON in SpKey.Start_Special_Start.
 */
public class ScreenDo implements Serializable {
	private static final long serialVersionUID = 1L;
	String logo; // 启动图地址
	long dtime; // 版本时间，查询参数 dtime
	/**
	 * Milliseconds despite the name, so 3000 keeps the screen up for three seconds.
	 */
	long seconds; // 显示时长（毫秒）
	/**
	 * r, g and b together give the background colour, and each reads 0 when the JSON leaves it
	 * out.
	 */
	int r;
	int g;
	int b;
	String jump; // 点击内容，ContentParse 格式

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public long getDtime() {
		return dtime;
	}
	public void setDtime(long dtime) {
		this.dtime = dtime;
	}
	public long getSeconds() {
		return seconds;
	}
	public void setSeconds(long seconds) {
		this.seconds = seconds;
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
	public String getJump() {
		return jump;
	}
	public void setJump(String jump) {
		this.jump = jump;
	}
}
