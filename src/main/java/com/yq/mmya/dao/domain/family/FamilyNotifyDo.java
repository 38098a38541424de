/*
 * Carries the result of a family application to a user. The application id links the result back
 * to its request, alongside the family id, face, display text, and pass and finish flags. The
 * three-argument constructor sets only fid, fface and content, leaving applyId at 0 and both flags
 * false until they are set.
 */
package com.yq.mmya.dao.domain.family;

public class FamilyNotifyDo {

	int applyId;//申请时的返回id,可以根据这个确定是哪一个申请
	int fid;// 族群id
	String fface;// 族群头像
	String content;// 邀请结果的显示，可以自定义
	boolean pass;// 是否通过
	boolean finish;

	public FamilyNotifyDo(){}

	public FamilyNotifyDo(int fid,String fface,String content){
		this.fid = fid;
		this.fface = fface;
		this.content = content;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFface() {
		return fface;
	}

	public void setFface(String fface) {
		this.fface = fface;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}
}
