/*
 * Base adapter that keeps a typed list and an inflater for subclasses. Count, item and id come
 * from the list, and getView passes each call on to getMyView.
 */
package com.yq.mmya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类实现 getMyView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected LayoutInflater mLayoutInflater;

	public MyBaseAdapter(Context context, List<T> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	/**
	 * Package-private, so only adapters in this package can implement it.
	 */
	abstract View getMyView(int position, View convertView, ViewGroup parent);
}
