/*
 * A single lazily built instance holds one SharedPreferences handle. Each typed getter and setter
 * comes in two overloads: the SpKey form passes its text to the String form, and only the String
 * form touches SharedPreferences. Setters use apply, so they return before the disk write, while
 * later reads in this process already see the new value. F.APPLICATION must be set before the
 * first getInstance call, because the constructor opens the preferences through that context.
 */
package com.yq.mmya.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yq.mmya.F;

/**
 * The app's preferences (one SharedPreferences file, "mmya"), opened through F.APPLICATION. Keys are
 * either a {@link SpKey} or a free String (e.g. uid + SpKey.My_Family.text, pid + "Prop").
 */
public class PropertiesUtil {

	/**
	 * Changing this name switches to a different preferences file, so values saved under the old
	 * name would no longer be read.
	 */
	private static final String FILE_NAME = "mmya";

	private static PropertiesUtil instance;

	/**
	 * Kept only so that getInstance can tell whether this instance still belongs to the current
	 * F.APPLICATION.
	 */
	private final Context context;
	private final SharedPreferences sp;

	private PropertiesUtil(Context context) {
		this.context = context;
		this.sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** The preferences of the current application (reopened when F.APPLICATION changes). */
	public static synchronized PropertiesUtil getInstance() {
		// This is an identity comparison, so any other Context object replaces the instance. The
		// synchronized keyword stops two threads from each building one.
		if (instance == null || instance.context != F.APPLICATION) {
			instance = new PropertiesUtil(F.APPLICATION);
		}
		return instance;
	}

	/**
	 * The stored key is each constant's text, not its name. Renaming a constant keeps saved
	 * values, but changing its text leaves them under the old key, and two constants with the same
	 * text would share one entry.
	 */
	public enum SpKey {
		VERSION("version"),
		isFirst("isFirst"),
		DELETE_IMAGE("delete_image"),
		Show_Guide_Page("show_guide_page"),
		User_Info_Guide("user_info_guide"),
		Update_2("update_2"),
		RECEIVEPUSH("receive_push"),
		Start_Special_Start("start_special_start"),
		Start_Special_Logo("start_special_logo"),
		NewPrice("new_price"),
		NewPriceTime("new_price_time"),
		DivPrice("div_price"),
		RechargePrice("recharge_price"),
		Prop_Gift("prop_gift"),
		Prop_cache("prop_cache"),
		Prop_Animation("prop_animation"),
		End_Animation("end_animation"),
		/**
		 * The leading "_" lets a per-user prefix go in front; for example, uid 42 gives the key
		 * "42_chat_animation".
		 */
		Chat_Animation("_chat_animation"),
		Privilege_Dialog("privilege_dialog"),
		Can_Post_Radio("_can_post_radio"),
		New_Reply("new_reply"),
		My_Family("_my_family"),
		Family_Level("family_level"),
		Family_Level_Time("family_level_time"),
		Main_Judge_Family("main_judge_family"),
		Group_Message_Silence("group_message_silence"),
		Group_Message_Top("group_message_top"),
		Group_Message_Toast("group_message_toast"),
		Glasses_Toast("glasses_toast"),
		Delete_Look_Me_Date("delete_look_me_date"),
		Banner_time("banner_time"),
		Banner_switch("banner_switch"),
		TabMeActionIndex("tab_me_action_index"),
		TaskRedPoint("task_red_point"),
		PropRedPoint("prop_red_point"),
		PointRedPoint("point_red_point"),
		InviteRedPoint("invite_red_point"),
		RechargeRedPoint("recharge_red_point"),
		DICE_ID("dice_id"),
		BullfightFieldState("bullfight_field_state"),
		isFirstBullFightCourse("is_first_bullfight_course");

		/** The preference key (keys ending in a per-user value start with "_", e.g. uid + "_my_family"). */
		public final String text;

		SpKey(String text) {
			this.text = text;
		}
	}

	public String getString(SpKey key, String defValue) {
		return getString(key.text, defValue);
	}

	public String getString(String key, String defValue) {
		// Reading a key that was stored with another type makes SharedPreferences throw
		// ClassCastException, so each key must keep one type.
		return sp.getString(key, defValue);
	}

	public void setString(SpKey key, String value) {
		setString(key.text, value);
	}

	public void setString(String key, String value) {
		// Each call opens its own editor, so it writes only this key.
		sp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(SpKey key, boolean defValue) {
		return getBoolean(key.text, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(SpKey key, boolean value) {
		setBoolean(key.text, value);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public int getInt(SpKey key, int defValue) {
		return getInt(key.text, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(SpKey key, int value) {
		setInt(key.text, value);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public long getLong(SpKey key, long defValue) {
		return getLong(key.text, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void setLong(SpKey key, long value) {
		setLong(key.text, value);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
