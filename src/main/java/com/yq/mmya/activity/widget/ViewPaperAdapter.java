/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page adds the view at its index to
 * the container and removes it on destroy, and the view itself serves as the page key.
 */
package com.yq.mmya.activity.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页是一个现成的 View
 */
public class ViewPaperAdapter extends PagerAdapter {

	private List<View> mViews;

	public ViewPaperAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the view itself as the page object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can sit in only one parent, so destroyItem must remove it before the pager adds
		// it again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
