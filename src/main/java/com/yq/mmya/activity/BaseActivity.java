/*
 * Base class for every screen. It records each live instance in a shared list, caches the screen
 * size, and registers network and storage receivers in onCreate, then undoes this in onDestroy.
 * Subclasses must implement receiveMessage and may use the shared helpers for a single progress
 * dialog, a centred custom toast, the soft keyboard and a wealth refresh. getActivity lets other
 * code find the newest live instance of a given screen class.
 */
package com.yq.mmya.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.net.task.MyWealthTask;
import com.yq.mmya.receiver.NetworkChangeReceive;
import com.yq.mmya.receiver.ScreenActionReceiver;
import com.yq.mmya.receiver.SdReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 所有界面的基类。ActivityGroup：首页用 getLocalActivityManager() 承载各个标签页。
 */
public abstract class BaseActivity extends ActivityGroup {

	/** 存活的界面，创建时加入，销毁时移除 */
	public static List<BaseActivity> activityCache = new CopyOnWriteArrayList<BaseActivity>();

	/**
	 * Static and overwritten by every onCreate, so it holds the metrics seen by the most recently
	 * created screen.
	 */
	public static int mScreenWidth;
	public static int mScreenHeight;

	protected BaseActivity mBaseContext;

	/** 防止重复点击 */
	protected boolean key = true;
	protected Ringtone ringtone;
	protected Vibrator vibrator;

	protected ScreenActionReceiver screenActionReceiver = new ScreenActionReceiver();
	protected NetworkChangeReceive networkChangeReceive = new NetworkChangeReceive();
	protected SdReceiver sdReceiver = new SdReceiver();

	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so anonymous listeners in subclasses can reach the activity as a
		// context.
		mBaseContext = this;
		// The list is copy-on-write, so adds and removes from lifecycle callbacks do not disturb a
		// scan running on another thread.
		activityCache.add(this);

		DisplayMetrics metric = getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		networkChangeReceive.registerReceiver(this);
		sdReceiver.registerWatchingExternalStorage(this);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the dialog is not left attached to a window that is going
		// away.
		dismissProgressDialog();
		networkChangeReceive.unregisterReceiver(this);
		sdReceiver.unregisterWatchingExternalStorage(this);
		screenActionReceiver.unRegisterScreenActionReceiver(this);
		activityCache.remove(this);
		super.onDestroy();
	}

	/**
	 * 长连接收到的消息（非 UI 线程调用）
	 */
	public abstract void receiveMessage(Object msg);

	/**
	 * 取存活的界面实例，没有时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseActivity> T getActivity(Class<T> clazz) {
		// Scans a snapshot from the end, so when several instances of the class are alive the most
		// recently added one wins.
		Object[] activities = activityCache.toArray();
		for (int i = activities.length - 1; i >= 0; i--) {
			if (clazz.isInstance(activities[i])) {
				return (T) activities[i];
			}
		}
		return null;
	}

	public static void clearAll() {
		activityCache.clear();
	}

	/**
	 * 刷新我的财富（金币、银币、积分）
	 */
	public static void getMyWealth(BaseActivity activity) {
		new MyWealthTask().request(0, activity);
	}

	public void showProgressDialog(Context context) {
		// A dialog that is already showing is reused, so nested calls leave a single spinner;
		// dismissing clears the field so the next call builds a fresh one.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		progressDialog = new Dialog(context, R.style.DialogStyle);
		progressDialog.setContentView(new ProgressBar(context));
		// Back dismisses the dialog, but a tap outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				// A failure while dismissing is caught and printed, so teardown continues and the
				// field is still cleared.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public void showCustomToast(String text) {
		TextView textView = new TextView(this);
		// Converts 12dp to pixels; at density 2.0 this gives 24 px at the sides, 12 px at top and
		// bottom, and a 12 px corner radius.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
				.getDisplayMetrics());
		textView.setPadding(padding, padding / 2, padding, padding / 2);
		textView.setTextColor(0xFFFFFFFF);
		textView.setText(text);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(padding / 2);
		textView.setBackgroundDrawable(background);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(textView);
		toast.show();
	}

	public void hidenSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token, so the hide
			// request has a target.
			view = getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftInput(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
