/*
 * Fills each newly built row's empty menu; a recycled row keeps the menu it already has.
 */
package com.yq.mmya.view.swipemenulistview;

/**
 * 为每一行创建侧滑菜单（SwipeMenuListView 对每行调用一次）
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
