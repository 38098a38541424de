/*
 * Lists who received shares of a red packet, one RedRecordDo per row, showing avatar, nickname,
 * amount, receive time and a "best" badge on one chosen row. getView recycles rows through a
 * ViewHolder and stores each receiver's uid on the avatar. The adapter then acts as the avatar's
 * click listener and opens a profile screen for that uid. The activity marks the best row later
 * with setBestPosition, which triggers a rebind.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.RedbagDetailsActivity;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.RedRecordDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.NumericUtil;

import java.util.ArrayList;
import java.util.List;

public class RedbagItemAdapter extends BaseAdapter implements View.OnClickListener {
	protected RedbagDetailsActivity mContext;
	protected LayoutInflater mInflater;
	protected List<RedRecordDo> mDatas = new ArrayList<>();
	/**
	 * -1 matches no list position, so no row shows the best badge until setBestPosition is called.
	 */
	private int bestPosition = -1;

	public RedbagItemAdapter(RedbagDetailsActivity context, List<RedRecordDo> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (datas != null) {
			// A null list keeps the empty ArrayList, so getCount returns 0 instead of failing.
			mDatas = datas;
		}
	}
	
	/**
	 * Takes a zero-based list index and redraws the rows so the badge moves to the new index.
	 */
	public void setBestPosition(int bestPosition) {
		this.bestPosition = bestPosition;
		this.notifyDataSetChanged();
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

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_redbag_details_item, null, false);
			holder.redbag_user_head = (CircularImage) convertView.findViewById(R.id.redbag_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.layout_best = (LinearLayout) convertView.findViewById(R.id.layout_best);
			holder.redbag_username = (TextView) convertView.findViewById(R.id.redbag_username);
			holder.redbag_item_amount = (TextView) convertView.findViewById(R.id.redbag_item_amount);
			holder.redbag_content = (TextView) convertView.findViewById(R.id.redbag_content);
			holder.redbag_time = (TextView) convertView.findViewById(R.id.redbag_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RedRecordDo redRecordDo = mDatas.get(position);
		// Loads the face URL into the circular avatar, falling back to the girl head drawable
		// whatever the receiver's sex.
		GlideImageUtil.setPhotoFast(mContext,  new GlideCircleTransform(mContext), redRecordDo.getFace(), holder.redbag_user_head, R.drawable.icon_head_girl);
		// The uid goes in a keyed tag rather than the plain tag, so onClick can find it on
		// whichever recycled row was tapped.
		holder.redbag_user_head.setTag(R.id.image_tag, redRecordDo.getTuid());
		holder.redbag_user_head.setOnClickListener(this);
		holder.redbag_username.setText(redRecordDo.getNick());
		// A gold amount that is null or 0 is shown as silver instead, e.g. gold 0 with silver 20
		// shows "20银币".
		holder.redbag_item_amount.setText(NumericUtil.isNullOr0(Long.valueOf(redRecordDo.getGold())) ? redRecordDo.getSilver()+"银币":redRecordDo.getGold()+"金币");
		if (bestPosition == position) {
			holder.layout_best.setVisibility(View.VISIBLE);
		} else {
			holder.layout_best.setVisibility(View.GONE);
		}
		// Records created after the start of today use formatHHmmss; older records use
		// formatMMddHHmm.
		if(redRecordDo.getCtime()>DateUtil.getDayBegin(System.currentTimeMillis())) {
			holder.redbag_time.setText(DateUtil.formatHHmmss(redRecordDo.getCtime()));
		} else {
			holder.redbag_time.setText(DateUtil.formatMMddHHmm(redRecordDo.getCtime()));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads back the uid that getView stored under R.id.image_tag on the avatar.
		int uid = (Integer) v.getTag(R.id.image_tag);
		// A uid equal to F.user.getUid() opens MyPersonalInfoActivity; any other uid opens
		// OthersPersonalInfoActivity.
		Intent go_Intent = new Intent(mContext, uid != F.user.getUid() ? OthersPersonalInfoActivity.class
				: MyPersonalInfoActivity.class);
		go_Intent.putExtra("Uid", uid);
		// The "From" extra passes the fixed value 106 to the profile screen.
		go_Intent.putExtra("From", 106);
		mContext.startActivity(go_Intent);
	}
	
	private class ViewHolder {
		CircularImage redbag_user_head;
		ImageView image_sfz;
		LinearLayout layout_best;
		TextView redbag_username;
		TextView redbag_item_amount;
		TextView redbag_content;
		TextView redbag_time;
	}
}
