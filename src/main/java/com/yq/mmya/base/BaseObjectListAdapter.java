/*
 * Backs list views with a list of Entity objects, leaving getView to subclasses; the count and
 * items come straight from the held list, which is kept by reference rather than copied.
 */
package com.yq.mmya.base;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 Entity 列表为数据的列表适配器，子类实现 getView
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseActivity mContext;
	protected LayoutInflater mInflater;
	/**
	 * Starts empty so that a null list in the constructor gives a count of zero.
	 */
	protected List<? extends Entity> mDatas = new ArrayList<Entity>();

	public BaseObjectListAdapter(BaseActivity context, List<? extends Entity> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (datas != null) {
			mDatas = datas;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
