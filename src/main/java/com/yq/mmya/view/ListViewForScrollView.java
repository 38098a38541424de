/*
 * ListView that measures tall enough for every row, so an enclosing ScrollView does the scrolling.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：测量时展开全部行，不自己滚动
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// AT_MOST with a huge bound makes the list report its full content height; the shift keeps
		// the size within MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
