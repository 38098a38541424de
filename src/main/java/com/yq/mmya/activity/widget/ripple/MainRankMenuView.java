/*
 * A full-screen translucent overlay holding a column of round pink buttons for the three rank
 * periods, plus a close button, placed 16dp from the bottom-right corner. The view is the click
 * listener of every button and of its own background, so onClick handles period picks, the close
 * button and outside taps in one place. The owner shows the overlay and calls animation and
 * rl_closeVisiableAnimation to play the entrance; any click then hides it and brings the ripple
 * button back.
 */
package com.yq.mmya.activity.widget.ripple;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.TRRankView;
import com.yq.mmya.activity.listener.RippleClickListener;

/**
 * 排行榜周期菜单（日榜 / 周榜 / 总榜），盖在榜单上，由 TRRankView 的水波纹按钮打开。
 * <p>
 * Starts hidden. A tap on an item reports its id (R.id.rl_day / rl_week / rl_total) to the
 * RippleClickListener and closes the menu; a tap on the close button or outside the items just
 * closes it. Closing hides the menu and shows the ripple button (TRRankView.ripple) again.
 */
public class MainRankMenuView extends FrameLayout implements View.OnClickListener {

	private final LinearLayout items;
	private final TextView close;
	private RippleClickListener rippleClickListener;

	public MainRankMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(0x99000000);
		// Taps on the dimmed background outside the buttons reach onClick with v == this.
		setOnClickListener(this);

		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.addView(item(context, R.id.rl_day, "日榜", density));
		items.addView(item(context, R.id.rl_week, "周榜", density));
		items.addView(item(context, R.id.rl_total, "总榜", density));
		// NO_ID marks the close button, and onClick tells it apart by reference, not by id.
		close = item(context, View.NO_ID, "×", density);
		items.addView(close);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		lp.setMargins(0, 0, (int) (16 * density), (int) (16 * density));
		addView(items, lp);
		setVisibility(GONE);
	}

	/**
	 * Builds one 48dp circular button with a 10dp gap above it, wired to this view's onClick.
	 */
	private TextView item(Context context, int id, String text, float density) {
		TextView item = new TextView(context);
		item.setId(id);
		item.setText(text);
		item.setTextColor(0xffffffff);
		// setTextSize with one argument uses sp, so the label follows the user's font scale.
		item.setTextSize(14);
		item.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0xffff6f8f);
		item.setBackgroundDrawable(bg);
		int size = (int) (48 * density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.topMargin = (int) (10 * density);
		item.setLayoutParams(lp);
		item.setOnClickListener(this);
		return item;
	}

	public void setOnRippleClickListener(RippleClickListener listener) {
		rippleClickListener = listener;
	}

	/** Flies the period items in from the bottom of the screen, one after another. */
	public void animation(Activity activity) {
		int distance = activity.getResources().getDisplayMetrics().heightPixels / 2;
		// Stops before the last child, the close button, which rl_closeVisiableAnimation animates
		// instead.
		for (int i = 0; i < items.getChildCount() - 1; i++) {
			View item = items.getChildAt(i);
			AnimationSet set = new AnimationSet(true);
			// Each item starts half the screen height below its place and slides up while fading
			// in.
			set.addAnimation(new TranslateAnimation(0, 0, distance, 0));
			set.addAnimation(new AlphaAnimation(0, 1));
			set.setDuration(300);
			// The delays run in reverse order: with three items, total starts at 0 ms, week at 60
			// ms and day at 120 ms, so the bottom button rises first.
			set.setStartOffset(60L * (items.getChildCount() - 2 - i));
			item.startAnimation(set);
		}
	}

	/** Shows the close button turning in. */
	public void rl_closeVisiableAnimation() {
		close.setVisibility(VISIBLE);
		AnimationSet set = new AnimationSet(true);
		// Turns a quarter turn clockwise into place around the button's own center while fading
		// in.
		set.addAnimation(new RotateAnimation(-90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0, 1));
		set.setDuration(300);
		close.startAnimation(set);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the period buttons report their id; the close button and background taps just close
		// the menu.
		if (v != this && v != close && rippleClickListener != null) {
			rippleClickListener.rippleClick(id);
		}
		setVisibility(GONE);
		setEnabled(false);
		// TRRankView.ripple is read as a static field and may be null, in which case no button is
		// shown again.
		if (TRRankView.ripple != null) {
			TRRankView.ripple.setVisibility(VISIBLE);
		}
	}
}
