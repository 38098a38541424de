/*
 * Maps a caller-owned list of UserPhotoDo to grid cells: a cell whose photo equals ADD shows the
 * add-photo drawable, and any other loads a small rounded thumbnail. The list reference is kept
 * rather than copied, so changes to it appear after the adapter is notified.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.util.ImageUtil;

import java.util.List;

/**
 * 相册格子（个人主页的相册预览、相册页）。photo 为 "add" 的一格是“添加照片”，其余显示照片小图。
 * 点击由宿主的 GridView 处理。
 */
public class PersonalPhotoCellAdpter extends BaseAdapter {

	/** 占位格的 photo 值 */
	public static final String ADD = "add";

	private BaseActivity activity;
	private List<UserPhotoDo> photos;
	private LayoutInflater inflater;

	public PersonalPhotoCellAdpter(BaseActivity activity, List<UserPhotoDo> photos) {
		this.activity = activity;
		// The caller's list itself is kept; getCount and getView read it live.
		this.photos = photos;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.personal_photo_cell_item, null);
		}
		// No holder here, so the ImageView is looked up again on every bind.
		ImageView image_photo = (ImageView) convertView.findViewById(R.id.image_photo);
		UserPhotoDo photo = photos.get(position);
		// ADD.equals tolerates a null photo value, which then takes the thumbnail branch.
		if (ADD.equals(photo.getPhoto())) {
			image_photo.setImageResource(R.drawable.btn_add_photo);
		} else {
			GlideImageUtil.setBigPhotoFast(activity, GlideRoundTransform.getInstance(activity), photo.getPhoto(),
					image_photo, ImageUtil.PhotoType.SMALL);
		}
		return convertView;
	}
}
