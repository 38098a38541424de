/*
 * Fills a grid of user cells from a list of UserWrap, binding each cell in getView through a
 * reused ViewHolder. setData sets the display type, replaces or extends the list, then notifies
 * the view. The type decides whether a cell's bottom text is a distance from distance() or an
 * online state. Each cell's click area carries its UserWrap as a tag, so the single onClick of the
 * adapter can open the matching profile. setData copies the passed items into the adapter's own
 * list rather than keeping the caller's list.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.GPSUtil;
import com.yq.mmya.util.PPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页用户宫格（在线 type 1 / 附近 type 2）：大头像、昵称、性别年龄、等级、认证标记，
 * 在线页显示在线状态或最后登录时间，附近页显示距离。点一格打开这个人的主页（自己则打开我的主页）。
 */
public class NewOnlineAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Values for type; any value other than TYPE_NEAR is rendered with the online-state text.
	 */
	public static final int TYPE_ONLINE = 1;
	public static final int TYPE_NEAR = 2;

	private TabMainActivity activity;
	private LayoutInflater inflater;
	/**
	 * The adapter's own list: setData only clears and adds to it and never swaps the reference, so
	 * getCount and getView always read the same object.
	 */
	private List<UserWrap> users = new ArrayList<UserWrap>();
	/**
	 * Default until the first setData call.
	 */
	private int type = TYPE_ONLINE;

	public NewOnlineAdapter(TabMainActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * 加载更多时接在后面，否则（刷新、换类型）替换整个列表。
	 */
	public void setData(List<UserWrap> users, boolean isLoadMore, int type) {
		// The type is stored even on load-more, so after the notify below the cells already loaded
		// are redrawn in the new mode too.
		this.type = type;
		if (!isLoadMore) {
			this.users.clear();
		}
		// A null page still notifies: without load-more it leaves an empty grid, with load-more
		// nothing changes.
		if (users != null) {
			this.users.addAll(users);
		}
		notifyDataSetChanged();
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
		ViewHolder holder;
		// Lookups run only when a new cell is inflated; a recycled cell gets its holder back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_online_item, null);
			holder.layout_item = convertView.findViewById(R.id.layout_item);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.text_user_state = (TextView) convertView.findViewById(R.id.text_user_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserWrap wrap = users.get(position);
		UserDo user = wrap.getUser();
		// The default avatar depends on the user's sex.
		GlideImageUtil.setPhotoFast(activity, null, user.getFace(), holder.image_user_head,
				Protocol.getUserHeadDefaultPhoto(user.getSex()));
		holder.text_user_nickname.setText(user.getNick());
		// A null ColorVip means no VIP colour; the else branch must reset the colour, because a
		// recycled cell may still carry a VIP colour from another user.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(), user.getBirth());
		// Sex 1 ranks by exp and any other sex by charm; for example a sex-2 user with charm 500
		// gets the level for 500.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, user.getSex(),
				user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		// Both states are set on every bind, since a recycled cell may still show the badge of its
		// previous user.
		holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		if (type == TYPE_NEAR) {
			holder.text_user_state.setText(distance(user));
		} else {
			// getNotify true shows "在线"; otherwise the time since the last login is shown.
			holder.text_user_state.setText(user.getNotify() ? "在线" : DateUtil.getTimeIntervalSince(user.getLastlogin()));
		}
		// One listener serves every cell; it reads the UserWrap back from this tag.
		holder.layout_item.setTag(wrap);
		holder.layout_item.setOnClickListener(this);
		return convertView;
	}

	/** 与我的距离；我或对方没有位置时为空 */
	private String distance(UserDo user) {
		double myLat = PPApplication.getInstance().mLatitude;
		double myLon = PPApplication.getInstance().mLongitude;
		List<Double> xy = user.getXy();
		// A zero pair counts as "no position" for either side, so a user at exactly 0,0 also gets
		// an empty distance.
		if ((myLat == 0 && myLon == 0) || xy == null || xy.size() < 2 || (xy.get(0) == 0 && xy.get(1) == 0)) {
			return "";
		}
		// xy 是 [经度, 纬度]
		return GPSUtil.getDistanceStr(GPSUtil.computeDistance(myLat, myLon, xy.get(1), xy.get(0)));
	}

	@Override
	public void onClick(View v) {
		UserWrap wrap = (UserWrap) v.getTag();
		Intent intent;
		// The own card opens MyPersonalInfoActivity with no extras; any other uid opens the
		// other-profile screen with the UserWrap passed along.
		if (wrap.getUser().getUid() == F.user.getUid()) {
			intent = new Intent(activity, MyPersonalInfoActivity.class);
		} else {
			intent = new Intent(activity, OthersPersonalInfoActivity.class);
			intent.putExtra("From", 107);
			// putExtra only accepts the wrap because UserWrap is Serializable or Parcelable.
			intent.putExtra("UserWrap", wrap);
		}
		activity.startActivity(intent);
	}

	private static class ViewHolder {
		View layout_item;
		ImageView image_user_head;
		TextView text_user_nickname;
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		LinearLayout layout_level;
		TextView level_num;
		ImageView image_sfz;
		TextView text_user_state;
	}
}
