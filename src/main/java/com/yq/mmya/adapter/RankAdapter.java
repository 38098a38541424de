/*
 * Turns a list of UserWrap entries into leaderboard rows, where a row's list position is its rank.
 * getView recycles rows through a tagged ViewHolder and fills in avatar, nickname colour, level,
 * sex, age, label, reward and verification icon from the UserDo. It then styles the first three
 * places with medal dividers and hats, and writes the metric text through setRankValue. The
 * constructor's type fixes which metric is shown for the adapter's whole life. rank picks the
 * period for that metric and can be changed later with setRank.
 */
package com.yq.mmya.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.ValueDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter implements View.OnClickListener {
	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor's argument, so the adapter reads and grows the
	 * caller's own list.
	 */
	private List<UserWrap> users = new ArrayList<>();
	
	public static final int TYPE_NEW = 0;
	public static final int TYPE_GODDESS = 1;
	public static final int TYPE_RICH = 2;
	public static final int TYPE_MORRA = 3;
	public static final int TYPE_GAMBLING = 4;

	/**
	 * One of the TYPE_* constants; it picks which ValueDo field setRankValue prints.
	 */
	private int type;
	/**
	 * Period selector for setRankValue: 1, 2 or 3, matching the yesterday, seven-day and 30-day
	 * labels.
	 */
	private int rank;
	
	public RankAdapter(BaseActivity activity, List<UserWrap> users, int type, int rank) {
		this.activity = activity;
		this.type = type;
		this.rank = rank;
		this.users = users;
		this.inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Does not call notifyDataSetChanged, so rows only show the new period when they are next
	 * bound, for example after setData.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public void setData(List<UserWrap> users) {
		// Appends rather than replaces, so paging results accumulate; the rank numbers shown
		// continue from the rows already present.
		this.users.addAll(users);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every visible field is reset on each bind, because a recycled row still carries the
		// previous user's values.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_rank, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.image_hat = (ImageView) convertView.findViewById(R.id.image_hat);
			holder.text_ranking = (TextView) convertView.findViewById(R.id.text_ranking);
			holder.text_user_value = (TextView) convertView.findViewById(R.id.text_user_value);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.list_divider = (ImageView) convertView.findViewById(R.id.list_divider);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			holder.text_user_reward = (TextView) convertView.findViewById(R.id.text_user_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserDo user = users.get(position).getUser();
		ValueDo valueDo = users.get(position).getValue();
		// A missing ValueDo and a blank reward both hide the reward text, so a recycled row never
		// shows a stale reward.
		if(valueDo == null || StringUtil.isBlank(valueDo.getReward())) {
			holder.text_user_reward.setVisibility(View.GONE);
		} else {
			holder.text_user_reward.setVisibility(View.VISIBLE);
			holder.text_user_reward.setText(valueDo.getReward());
		}
		// Places 0, 1 and 2 get gold, silver and copper dividers plus a hat, and the numeric rank
		// is hidden; every later place shows the plain divider and a grey number.
		if(position == 0) {
			holder.list_divider.setImageResource(R.drawable.divider_gold);
			holder.image_hat.setImageResource(getHat(position));
			holder.image_hat.setVisibility(View.VISIBLE);
			holder.text_ranking.setVisibility(View.GONE);
			holder.image_hat.setVisibility(View.VISIBLE);
		} else if(position == 1) {
			holder.list_divider.setImageResource(R.drawable.divider_silvery);
			holder.image_hat.setImageResource(getHat(position));
			holder.image_hat.setVisibility(View.VISIBLE);
			holder.text_ranking.setVisibility(View.GONE);
			holder.image_hat.setVisibility(View.VISIBLE);
		} else if(position == 2) {
			holder.list_divider.setImageResource(R.drawable.divider_coppery);
			holder.image_hat.setImageResource(getHat(position));
			holder.image_hat.setVisibility(View.VISIBLE);
			holder.text_ranking.setVisibility(View.GONE);
			holder.image_hat.setVisibility(View.VISIBLE);
		} else {
			holder.list_divider.setImageResource(R.drawable.divider);
			holder.image_hat.setVisibility(View.GONE);
			// Positions are zero-based but ranks are shown from one, e.g. position 3 displays "4".
			holder.text_ranking.setText(Integer.toString(position + 1));
			holder.text_ranking.setTextColor(Color.parseColor("#919191"));
			holder.text_ranking.setVisibility(View.VISIBLE);
			holder.image_hat.setVisibility(View.GONE);
		}
		// Level is computed from exp when sex is 1 and from charm for any other sex value.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, 
				user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(),false, false);
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity),  user.getFace(),
				holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		PPUtil.setUserLabel(activity, holder.image_label, user);
		holder.text_user_nickname.setText(user.getNick());
		// A VIP tier that maps to a ColorVip tints the nickname with its RGB; otherwise the
		// default dark text colour is restored, which recycled rows need.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.text_user_nickname.setTextColor(android.graphics.Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}

		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(), user.getBirth());
		holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		// valueDo can be null here; setRankValue dereferences it for every type except
		// TYPE_GAMBLING, so a row without a value only has its value text cleared.
		if (valueDo == null) {
			holder.text_user_value.setText("");
		} else {
			setRankValue(holder,type,valueDo,rank,user.getSex());
		}
		return convertView;
	}
	
	/**
	 * Picks the ValueDo field from type and the label prefix from rank, e.g. TYPE_RICH with rank 2
	 * shows "七日财富：" followed by getExp(); a rank outside 1 to 3 sets no text.
	 */
	private void setRankValue(ViewHolder holder, int type, ValueDo value, int rank, int sex) {
		switch (type) {
		// This branch ignores rank and always shows getAccess().
		case TYPE_NEW: {
			holder.text_user_value.setText("魅力：" + value.getAccess());
			break;
		}
		case TYPE_GODDESS: {
			switch (rank) {
			case 1: {
				// 昨日魅力
				holder.text_user_value.setText("昨日魅力：" + value.getCharm());
				break;
			}
			case 2: {
				// 一周魅力
				holder.text_user_value.setText("七日魅力：" + value.getCharm());
				break;
			}
			case 3: {
				// 30日魅力
				holder.text_user_value.setText("30日魅力：" + value.getCharm());
				break;
			}
			}
			break;
		}
		case TYPE_RICH: {
			switch (rank) {
			case 1: {
				// 昨日财富
				holder.text_user_value.setText("昨日财富：" + value.getExp());
				break;
			}
			case 2: {
				// 一周财富
				holder.text_user_value.setText("七日财富：" + value.getExp());
				break;
			}
			case 3: {
				// 30日财富
				holder.text_user_value.setText("30日财富：" + value.getExp());
				break;
			}
			}
			break;
		}
		case TYPE_MORRA: {
			switch (rank) {
			case 1: {
				// 昨日盈亏
				holder.text_user_value.setText("昨日盈亏：" + value.getEarn());
				break;
			}
			case 2: {
				// 一周盈亏
				holder.text_user_value.setText("七日盈亏：" + value.getEarn());
				break;
			}
			case 3: {
				// 30日盈亏
				holder.text_user_value.setText("30日盈亏：" + value.getEarn());
				break;
			}
			}
			break;
		}
		case TYPE_GAMBLING: {
			// no value text is shown for this ranking
			switch (rank) {
			default: {
				break;
			}
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Maps a podium position to its hat drawable; any other position returns 0, but getView only
	 * calls it for positions 0 to 2.
	 */
	private int getHat(int position) {
		int hat = 0;
		switch (position) {
		case 0: {
			hat = R.drawable.rank_gold_hat;
			break;
		}
		case 1: {
			hat = R.drawable.rank_silvery_hat;
			break;
		}
		case 2: {
			hat = R.drawable.rank_coppery_hat;
			break;
		}
		}
		return hat;
	}

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs once per inflated row,
	 * not on every bind.
	 */
	class ViewHolder {
		ImageView image_user_head;
		ImageView image_sex;
		TextView text_user_nickname;
		ImageView image_label;
		ImageView image_hat;
		TextView text_ranking;
		TextView image_user_value_num;
		TextView text_user_value;
		ImageView image_sfz;
		TextView text_age;
		LinearLayout layout_sex_color;
		ImageView list_divider;
		LinearLayout layout_level;
		TextView level_num;
		TextView text_user_reward;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
