/*
 * Lets a ViewPager nested in another horizontal swiper keep the drags it can still page with, and
 * hands drags past its first or last page to the parent.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在另一个可左右滑动的容器里的 ViewPager：
 * 向自己还能翻页的方向拖动时，不让父容器拦截；到了第一页/最后一页再往外拖，交给父容器。
 */
public class ChildViewPager extends ViewPager {

	private float downX;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// Claim the gesture at once so the parent cannot take it before the drag direction is
			// known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			// A left drag moves toward the next page; e.g. with 3 pages on item 2, a left drag
			// gives false and the parent takes over.
			boolean canPage = ev.getX() < downX ? getCurrentItem() < count - 1 : getCurrentItem() > 0;
			getParent().requestDisallowInterceptTouchEvent(canPage);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
