/*
 * Fills shop cells from ProductDo items. getMyView uses mList and mLayoutInflater inherited from
 * MyBaseAdapter and shows the image, the name and the point price of each product.
 */
package com.yq.mmya.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 积分商城的商品格子（ShopPointActivity）：图片、名称、所需积分。
 */
public class ShopAdapter extends MyBaseAdapter<ProductDo> {

	public ShopAdapter(BaseActivity activity, List<ProductDo> products) {
		super(activity, products);
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pp_shop_point_item, null);
			holder.image_product = (ImageView) convertView.findViewById(R.id.image_product);
			holder.text_product_name = (TextView) convertView.findViewById(R.id.text_product_name);
			holder.text_product_point = (TextView) convertView.findViewById(R.id.text_product_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductDo product = mList.get(position);
		ImageUtil.setImageFast(product.getImagePath(), holder.image_product, R.drawable.photo_default);
		holder.text_product_name.setText(product.getName());
		// For example, a point value of 300 shows "300积分".
		holder.text_product_point.setText(product.getPoint() + "积分");
		return convertView;
	}

	private static class ViewHolder {
		ImageView image_product;
		TextView text_product_name;
		TextView text_product_point;
	}
}
