/*
 * Binds each MissionDo to a recycled mission_item row, resetting every child view from the item on
 * each call. A completed mission gets a filled "领取" button that claims the reward through
 * MissionLogic.getPrize. Any other mission gets an outlined "前往" button that passes the mission
 * type to MissionLogic.doMission, which opens a screen, switches tabs or starts a share.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.MissionActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.dao.domain.MissionDo;
import com.yq.mmya.util.StringUtil;

import java.util.List;

/**
 * 任务列表
 * 
 */
public class MissionAdapter extends MyBaseAdapter<MissionDo> {
	/**
	 * Kept as the concrete MissionActivity because MissionLogic needs its progress dialog, task
	 * reload and activity start methods.
	 */
	private MissionActivity	activity;


	public MissionAdapter(MissionActivity activity, List<MissionDo> list) {
		super(activity, list);
		this.activity = activity;
	}

	@Override
	View getMyView(final int position, View convertView, ViewGroup parent) {
		// Holder pattern: a new row is inflated and its children looked up once, then stored as
		// the tag, so a recycled row skips findViewById.
		Holder viewHolder = null;
		if (convertView == null) {
			viewHolder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.mission_item, null);

			viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.mission_item_iv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.mission_item_name_tv);
			viewHolder.mission_item_rate = (TextView) convertView.findViewById(R.id.mission_item_rate);
			viewHolder.mission_item_content_rm = (TextView) convertView.findViewById(R.id.mission_item_content_rm);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.mission_item_content_tv);
			viewHolder.goTv = (TextView) convertView.findViewById(R.id.mission_item_go_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}

		// Everything below runs on every bind, so each view is set in both branches; otherwise a
		// recycled row would keep the previous mission's remark, button style, listener or count.
		final MissionDo missionDo = mList.get(position);
		final MissionLogic missionLogic = new MissionLogic();
		viewHolder.nameTv.setText(missionDo.getName());
		viewHolder.contentTv.setText(missionDo.getContent());
		// A blank remark hides its view with GONE, so the row takes no space for it.
		if (!StringUtil.isBlank(missionDo.getRemark())) {
			viewHolder.mission_item_content_rm.setVisibility(View.VISIBLE);
			viewHolder.mission_item_content_rm.setText(missionDo.getRemark());
		} else {
			viewHolder.mission_item_content_rm.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind so a click acts on this position's mission and not
		// on the one the recycled row showed before.
		if (missionDo.isComplete()) {
			//领取
			viewHolder.goTv.setText("领取");
			viewHolder.goTv.setBackgroundResource(R.drawable.btn_default_light_rectangle_selector);
			viewHolder.goTv.setTextColor(activity.getResources().getColor(R.color.white));
			viewHolder.goTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new MissionLogic().getPrize(missionDo.getType(), activity);
				}
			});
		}else {
			viewHolder.goTv.setText("前往");
			viewHolder.goTv.setBackgroundResource(R.drawable.btn_default_strock_rectangle_selector);
			viewHolder.goTv.setTextColor(activity.getResources().getColor(R.color.text_dark));
			viewHolder.goTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					missionLogic.doMission(missionDo.getType(), activity);
				}
			});
		}
		
		// Only a null value hides the rate view; any non-null value is shown as it is.
		if (missionDo.getTimes() != null) {
			viewHolder.mission_item_rate.setVisibility(View.VISIBLE);
			viewHolder.mission_item_rate.setText(missionDo.getTimes());
		} else {
			viewHolder.mission_item_rate.setVisibility(View.GONE);
		}
		// getImage is used directly as a drawable resource id.
		viewHolder.iconIv.setImageResource(missionDo.getImage());
		return convertView;
	}
	
	/**
	 * 开始任务
	 * @param taskId
	 */
	void doMission(int taskId){
		Intent intent=new Intent();
		switch (taskId) {
		case 1:
			intent.setClass(activity, RechargeActivity.class);
			break;

		default:
			break;
		}
		activity.startActivity(intent);
	}

	/**
	 * Cached child views of one row, reached through the row's tag.
	 */
	class Holder {
		ImageView	iconIv;
		TextView	nameTv;
		TextView	contentTv;
		TextView	mission_item_rate;
		TextView	mission_item_content_rm;
		TextView	goTv;
	}

}
