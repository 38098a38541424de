/*
 * A FrameLayout that, when clicked, grows a translucent white circle over its children. The circle
 * starts at the lift point, or at the center for clicks with no touch, and grows until it reaches
 * the farthest corner. When the 400 ms animation ends, the circle is cleared and
 * RippleFinishListener receives this view's id. dispatchTouchEvent and performClick both start a
 * ripple only when no animator exists, so one runs at a time.
 */
package com.yq.mmya.activity.widget.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 点击时从触点扩散一圈水波纹的容器，波纹结束后回调 RippleFinishListener（参数为本 View 的 id）
 */
public class RippleLayout extends FrameLayout {

	public interface RippleFinishListener {
		void rippleFinish(int viewId);
	}

	private static final long DURATION = 400;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RippleFinishListener rippleFinishListener;
	private ValueAnimator animator;
	private float centerX, centerY, radius;
	private boolean touchCentered;

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Clickable, so a touch that no child consumes still reaches this layout's own click
		// handling and performClick.
		setClickable(true);
		paint.setColor(0x55ffffff);
	}

	public void setRippleFinishListener(RippleFinishListener listener) {
		rippleFinishListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The child (a button) takes the touch; the ripple starts from where the finger lifts.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= 0 && ev.getX() <= getWidth()
				&& ev.getY() >= 0 && ev.getY() <= getHeight()) {
			centerX = ev.getX();
			centerY = ev.getY();
			touchCentered = true;
			// The child gets the up event first, so its click fires before the ripple starts.
			boolean handled = super.dispatchTouchEvent(ev);
			if (animator == null) {
				startRipple();
			}
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (animator == null) {
			startRipple();
		}
		return handled;
	}

	private void startRipple() {
		if (!touchCentered) {
			centerX = getWidth() / 2f;
			centerY = getHeight() / 2f;
		}
		// Cleared so a later click without a touch centers the ripple again instead of reusing an
		// old point.
		touchCentered = false;
		// The radius reaches the farthest corner so the circle fills the view: in a 200x100 layout
		// with a lift at (50, 20), it is hypot(150, 80) = 170.
		float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
		animator = ValueAnimator.ofFloat(0, maxRadius);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing animator lets the next click start a new ripple.
				animator = null;
				radius = 0;
				invalidate();
				if (rippleFinishListener != null) {
					rippleFinishListener.rippleFinish(getId());
				}
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the ripple lies on top of them.
		super.dispatchDraw(canvas);
		if (radius > 0) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}
}
