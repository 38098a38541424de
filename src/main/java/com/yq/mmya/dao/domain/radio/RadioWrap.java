/*
 * Serializable holder that bundles one broadcast record with the user and family records shown
 * alongside it. The one-argument constructor and the no-argument one leave the unset references
 * null, so readers must allow them to be absent.
 */
package com.yq.mmya.dao.domain.radio;

import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;

public class RadioWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	RadioDo radio;
	UserDo user;
	FamilyDo family;
	
	public RadioWrap(){}
	
	public RadioWrap(RadioDo radio){
		this.radio = radio;
	}
	
	public RadioWrap(RadioDo radio, UserDo user, FamilyDo family){
		this.radio = radio;
		this.user = user;
		this.family = family;
	}
	
	public RadioDo getRadio() {
		return radio;
	}
	public void setRadio(RadioDo radio) {
		this.radio = radio;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public FamilyDo getFamily() {
		return family;
	}
	public void setFamily(FamilyDo family) {
		this.family = family;
	}

    
}
