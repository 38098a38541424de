/*
 * Binds follow and fan relation records to rows that show a user's avatar, VIP-coloured nickname,
 * sex and age, and level, plus a follow button tied to the viewer's own relation. Each getView
 * reuses an inflated row through a ViewHolder stored as the view tag and rebinds every field, so
 * nothing from a previous row carries over. The host activity supplies resources and also owns the
 * progress dialog and receives the follow task's callback.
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
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.dao.domain.user.RelationLinkDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.ActionAttenTask;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.PPUtil;

import java.util.List;

/**
 * 关注/粉丝列表的一行：头像、昵称（VIP 颜色）、性别年龄、等级，以及我对这个人的关注按钮。
 * 按钮只在这一行的关系是我自己的（relation.fuid == myUid）且不是我本人时显示；点按钮关注或取消关注
 * （ActionAttenTask，成功后由它通知宿主的 ActionAttenSuccess）。行的点击由宿主处理。
 */
public class FriendsListAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<RelationUserWrap> userWraps;
	/**
	 * Viewer's uid, compared with the relation's fuid and with the row user's uid to decide
	 * whether the follow button shows.
	 */
	private int myUid;
	private LayoutInflater inflater;

	public FriendsListAdapter(BaseActivity activity, List<RelationUserWrap> userWraps, int myUid) {
		this.activity = activity;
		this.userWraps = userWraps;
		this.myUid = myUid;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return userWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friends_list_item, null);
			holder.image_user_head = (CircularImage) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			holder.btn_atten = (TextView) convertView.findViewById(R.id.btn_atten);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelationUserWrap wrap = userWraps.get(position);
		final UserDo user = wrap.getUser();
		// The default head picture is chosen by the user's sex and used when the face URL gives no
		// image.
		ImageUtil.setImageFast(user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		holder.text_user_nickname.setText(user.getNick());
		// A null from vipSelect means no VIP colour applies, so the nickname falls back to fixed
		// dark grey; setting a colour on both paths stops a recycled row from keeping another
		// user's colour.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(), user.getBirth());
		// Users with sex 1 rank by experience and all others by charm; for example, sex 1 with exp
		// 500 and charm 20 gives a level computed from 500.
		PPUtil.setLevel(activity, holder.layout_level, holder.level_num, user.getSex(),
				user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);

		final RelationLinkDo relation = wrap.getRelation();
		// A null relation hides the button as well, the same as a relation that belongs to someone
		// else.
		if (relation != null && relation.getFuid() == myUid && user.getUid() != myUid) {
			holder.btn_atten.setVisibility(View.VISIBLE);
			if (relation.isFollow()) {
				holder.btn_atten.setText(relation.isFollowed() ? "互相关注" : "已关注");
				holder.btn_atten.setTextColor(activity.getResources().getColor(R.color.text_light));
			} else {
				holder.btn_atten.setText("+ 关注");
				holder.btn_atten.setTextColor(activity.getResources().getColor(R.color.title_bg_color));
			}
			holder.btn_atten.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 标签页里的子界面（好友页）没有自己的窗口，对话框挂在宿主界面上
					activity.showProgressDialog(activity.getParent() != null ? activity.getParent() : activity);
					// The current isFollow value goes to the task, so a followed row sends an
					// unfollow and an unfollowed row sends a follow; the button text is not
					// changed here.
					new ActionAttenTask(activity, user.getUid(), relation.isFollow()).request(0);
				}
			});
		} else {
			holder.btn_atten.setVisibility(View.GONE);
			// Clearing the listener matters because rows are recycled: otherwise a hidden button
			// could keep the click handler of an earlier user.
			holder.btn_atten.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		CircularImage image_user_head;
		TextView text_user_nickname;
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		LinearLayout layout_level;
		TextView level_num;
		TextView btn_atten;
	}
}
