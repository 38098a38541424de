/*
 * Holds app-wide state: a static reference to the running Application set in onCreate, the last
 * coordinates, and an emoticon table that maps text codes to drawables, built once when the class
 * loads. It also keeps a list of registered activities that exit() finishes together and then
 * forgets.
 */
package com.yq.mmya.activity;

import android.app.Activity;
import android.app.Application;

import com.yq.mmya.F;
import com.yq.mmya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存全局实例、定位坐标和表情表
 */
public class PPApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that runs.
	 */
	private static PPApplication instance;

	/** 当前位置，未定位时为 0 */
	public double mLatitude;
	public double mLongitude;

	/** 表情名，写法为 ":name:"，文本中按此匹配（Protocol.buildPattern） */
	public static List<String> mEmoticons = new ArrayList<String>();
	/** 表情名对应的图片 */
	public static Map<String, Integer> mEmoticonsId = new HashMap<String, Integer>();

	/**
	 * Names and drawables are paired by position, so the two arrays must keep the same length and
	 * order.
	 */
	private static final String[] EMOTICON_NAMES = { "smile", "laugh", "wink", "shy", "cool", "kiss", "love",
			"cry", "sad", "angry", "surprise", "sleepy", "sweat", "tongue", "doubt", "bye", "ok", "good", "bad",
			"strong", "rose", "heart", "gift", "beer" };
	private static final int[] EMOTICON_RES = { R.drawable.emoticon_smile, R.drawable.emoticon_laugh,
			R.drawable.emoticon_wink, R.drawable.emoticon_shy, R.drawable.emoticon_cool, R.drawable.emoticon_kiss,
			R.drawable.emoticon_love, R.drawable.emoticon_cry, R.drawable.emoticon_sad, R.drawable.emoticon_angry,
			R.drawable.emoticon_surprise, R.drawable.emoticon_sleepy, R.drawable.emoticon_sweat,
			R.drawable.emoticon_tongue, R.drawable.emoticon_doubt, R.drawable.emoticon_bye, R.drawable.emoticon_ok,
			R.drawable.emoticon_good, R.drawable.emoticon_bad, R.drawable.emoticon_strong, R.drawable.emoticon_rose,
			R.drawable.emoticon_heart, R.drawable.emoticon_gift, R.drawable.emoticon_beer };

	static {
		for (int i = 0; i < EMOTICON_NAMES.length; i++) {
			// Example: "smile" is stored as ":smile:" in the list and as the map key for
			// R.drawable.emoticon_smile.
			String name = ":" + EMOTICON_NAMES[i] + ":";
			mEmoticons.add(name);
			mEmoticonsId.put(name, EMOTICON_RES[i]);
		}
	}

	/** 需要一起关闭的界面（如第三方登录后进入注册） */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static PPApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		F.APPLICATION = this;
	}

	/**
	 * Activities stay registered until exit(); nothing here removes a single entry.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有登记过的界面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			// Entries that are null or already finishing are skipped. The list is cleared only
			// after the loop, so it is not changed while being iterated.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
