/*
 * ListView that measures tall enough for every row, so it scrolls along with its page.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 任务页里随页面一起滚动的 ListView：测量时展开全部行
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// AT_MOST with a huge bound makes the list report its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
