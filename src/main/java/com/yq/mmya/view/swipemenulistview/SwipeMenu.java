/*
 * Collects one row's menu items in the order they were added, together with a context;
 * SwipeMenuListView reads the list and lays the item views out left to right.
 */
package com.yq.mmya.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按添加顺序从左到右排列的菜单项
 */
public class SwipeMenu {

	private final Context context;
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		this.context = context;
	}

	Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	/**
	 * Returns the live list itself, so the caller sees later additions.
	 */
	List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
