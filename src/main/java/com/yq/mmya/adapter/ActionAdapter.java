/*
 * Shows a list of advert banners, one rounded image per row. Each image is loaded through
 * GlideImageUtil, with photo_default shown as the placeholder. The list given to the constructor
 * backs getCount, getItem and getView directly, so changes to it appear the next time the list
 * view rebinds its rows.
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
import com.yq.mmya.dao.domain.AdvertDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动广播
 */
public class ActionAdapter extends BaseAdapter implements View.OnClickListener {
    private List<AdvertDo> advertDos = new ArrayList<AdvertDo>();
    private BaseActivity activity;

    public ActionAdapter(BaseActivity activity, List<AdvertDo> advertDos) {
        this.activity = activity;
        // The caller's list replaces the empty default list. getCount calls size() on it every
        // time, so passing null makes the adapter throw as soon as the list view asks for a count.
        this.advertDos = advertDos;
    }

    @Override
    public int getCount() {
        return this.advertDos.size();
    }

    @Override
    public Object getItem(int position) {
        return advertDos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in the view's tag saves repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_action, null);
            holder.image_banner = (ImageView) convertView.findViewById(R.id.image_banner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdvertDo advertDo = advertDos.get(position);

        // Every bind sets the image again, because a recycled row still holds the banner of the
        // item it showed before.
        GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), advertDo.getImgUrl(), holder.image_banner, R.drawable.photo_default);

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder {
        ImageView image_banner;
    }
}
