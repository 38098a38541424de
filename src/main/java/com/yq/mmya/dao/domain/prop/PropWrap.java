/*
 * Bundles a PropDo with its MealDo list, a separately held first MealDo, a use flag and related
 * GifuserDo, UserDo, StockDo and VipDo records into one Serializable object. Nothing is filled in
 * or checked here, so each reference stays null and use stays false until its setter is called.
 */
package com.yq.mmya.dao.domain.prop;

import com.yq.mmya.dao.domain.gift.GifuserDo;
import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class PropWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	PropDo prop;
	List<MealDo> meals;
	boolean use;
	GifuserDo gifuser;
	UserDo user;
	StockDo stock;
	VipDo vip;
	MealDo firstMeal;

	public boolean isUse() {
		return use;
	}
	public void setUse(boolean use) {
		this.use = use;
	}
	public PropDo getProp() {
		return prop;
	}
	public void setProp(PropDo prop) {
		this.prop = prop;
	}
	public List<MealDo> getMeals() {
		return meals;
	}
	public void setMeals(List<MealDo> meals) {
		this.meals = meals;
	}
	public GifuserDo getGifuser() {
		return gifuser;
	}
	public void setGifuser(GifuserDo gifuser) {
		this.gifuser = gifuser;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public StockDo getStock() {
		return stock;
	}
	public void setStock(StockDo stock) {
		this.stock = stock;
	}
	
	public VipDo getVip() {
		return vip;
	}
	public void setVip(VipDo vip) {
		this.vip = vip;
	}
	public MealDo getFirstMeal() {
		return firstMeal;
	}
	public void setFirstMeal(MealDo firstMeal) {
		this.firstMeal = firstMeal;
	}
}
