/*
 * Feeds a photo grid for a dynamic. A URL starting with "http" is loaded through Glide, any other
 * non-blank value is read as a local file, and a blank one goes to ImageUtil with a default
 * drawable. Cells are sized from mWidth by photo count, and tapping a cell opens
 * ImagePagerActivity on that position with the whole list. When isShowDelete is set, each cell
 * shows a delete view whose tag holds the position. The tag is passed to
 * EditDynamicActivity.deletePic only when that activity hosts the grid.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.EditDynamicActivity;
import com.yq.mmya.activity.ImagePagerActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicPhotoAdpter extends BaseAdapter implements View.OnClickListener {
	
	List<MessagerPhotoDo> data;
	private BaseActivity activity;
	private int mWidth;
	/**
	 * Changes delete visibility on every cell, so the grid is redrawn at once.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	private boolean isShowDelete;

	public DynamicPhotoAdpter(BaseActivity activity, List<MessagerPhotoDo> data,int width) {
		mWidth=width;
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FunViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FunViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.dynamic_photo_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.dynamic_image);
			viewHolder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FunViewHolder) convertView.getTag();
		}
		viewHolder.delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		viewHolder.delete.setOnClickListener(this);
		// Image and delete tag are bound only when the parent's current child count equals this
		// position, i.e. the view fills the next slot in order. Other calls leave the image and
		// tag as they were.
		if (parent.getChildCount() == position) {
			final MessagerPhotoDo photo = data.get(position);
			// The position is stored as a String and parsed back with Integer.valueOf in onClick.
			viewHolder.delete.setTag(position + "");
			if (StringUtil.isNotBlank(photo.getUrl())) {
				if (photo.getUrl().startsWith("http")) {
					// A lone photo loads at BIG size because it fills the full width below;
					// several photos load SMALL.
					if(getCount()==1){
						GlideImageUtil.setBigPhotoFast(activity, null, photo.getUrl(), viewHolder.image, ImageUtil.PhotoType.BIG);
					}else{
						GlideImageUtil.setBigPhotoFast(activity, null, photo.getUrl(), viewHolder.image, ImageUtil.PhotoType.SMALL);
					}

				} else {
					viewHolder.image.setImageBitmap(PhotoUtils.getBitmapFromFile(photo.getUrl()));
				}
			}else{
				ImageUtil.setViewImage(viewHolder.image, photo.getUrl(), R.drawable.photo_default, false, false, false, 0,  ImageUtil.PhotoType.SMALL);
			}
		}

		// With mWidth 0 or below, layout params are left untouched. Otherwise one photo is mWidth
		// square, two to four are half width, and five or more are a third. For example, mWidth
		// 900 with three photos gives 450x450 cells.
		if(mWidth>0){
			if(getCount()==1){
				viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(mWidth,mWidth));
			}else{
				if(getCount()<5){
					viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(mWidth/2,mWidth/2));
				}else{
					viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(mWidth/3,mWidth/3));
				}
			}			
		}
	
		// A fresh listener is made on each bind so it captures this call's final position.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("image_page", position);
				// The list given to the constructor must be an ArrayList for this cast and the
				// extra to work.
				intent.putExtra("image_list", (ArrayList<MessagerPhotoDo>) data);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	static class FunViewHolder {
		ImageView image;
		View delete;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.delete:
			// Hosts other than EditDynamicActivity ignore the delete tap.
			if (activity instanceof EditDynamicActivity) {
				((EditDynamicActivity) activity).deletePic(Integer.valueOf(arg0.getTag().toString()));
			}
			break;
		default:
			break;
		}
	}

	public int getmWidth() {
		return mWidth;
	}

	/**
	 * Does not redraw the grid, so the new width takes effect on the next getView pass.
	 */
	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}
}
