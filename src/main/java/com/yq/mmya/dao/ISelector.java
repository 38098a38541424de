/*
 * A source of choice items, each an id with display text.
 */
package com.yq.mmya.dao;

import java.util.List;

/**
 * 可供选择框列出的一组选项（ChoseItemDialog 的数据源）。
 */
public interface ISelector {

	List<SelectorDo> getSelectors();
}
