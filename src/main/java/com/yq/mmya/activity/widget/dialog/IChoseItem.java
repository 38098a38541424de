package com.yq.mmya.activity.widget.dialog;

import java.util.List;

/**
 * ChoseItemDialog 的选择结果回调
 */
public interface IChoseItem {

	/**
	 * @param items 选中条目的 id
	 */
	void chose(List<Integer> items);
}
