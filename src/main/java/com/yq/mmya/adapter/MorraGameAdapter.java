/*
 * Shows morra challenge posts in TabRadioActivity, one row per RadioWrap, which pairs a radio post
 * with its author. Each bind parses the post's JSON content into a RadioMorraDo and fills the
 * avatar, nickname, post time, badges and colored message text. Tapping the avatar opens the
 * author's profile page. Tapping the nickname switches to tab 0 and inserts an @ mention of the
 * author. The challenge button starts a background request through the shared morra-link runnable
 * and handler, which keep the data of the last challenge tapped.
 */
package com.yq.mmya.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.radio.RadioMorraDo;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.util.List;

@SuppressLint("InflateParams")
public class MorraGameAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Replaced only through setData, which also redraws the list.
	 */
	List<RadioWrap> data;

	private TabRadioActivity activity;

	public MorraGameAdapter(TabRadioActivity activity, List<RadioWrap> data) {
		this.mInflater = LayoutInflater.from(activity);
		this.data = data;
		this.activity = activity;
	}

	/**
	 * Without notifyDataSetChanged the list would keep drawing the old entries until something
	 * else made it redraw.
	 */
	public void setData(List<RadioWrap> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.game_item, null);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);

			holder.content = (EmoticonsTextView) convertView.findViewById(R.id.content);
			holder.go_challenge = (TextView) convertView.findViewById(R.id.go_challenge);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The content is parsed again on every bind, and the result is captured for the challenge
		// listener below.
		final RadioMorraDo morra = JsonUtil.Json2T(data.get(position).getRadio().getContent(), RadioMorraDo.class);

		final UserDo user = data.get(position).getUser();

		// When the avatar is drawn, the fallback image is chosen by the user's sex.
		GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), holder.face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));

		holder.face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The analytics event is logged only when a user opens someone else's page.
				if (data.get(position).getUser().getUid() != F.user.getUid()) {
					TCAgent.onEvent(activity, "访问个人页面", "游戏场--猜拳", null);
				}
				// The current user's own uid opens MyPersonalInfoActivity, and any other uid opens
				// OthersPersonalInfoActivity; both get the uid and the source code 106.
				Intent go_Intent = new Intent(activity, data.get(position).getUser().getUid() == F.user.getUid() ? MyPersonalInfoActivity.class
						: OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", data.get(position).getUser().getUid());
				activity.startActivity(go_Intent);
			}
		});

		holder.nick.setText(user.getNick());

		// A VIP level mapped by Protocol.vipSelect gives its RGB color; with no mapping the
		// nickname falls back to gray #5f5f5f.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.nick.setTextColor(Color.parseColor("#5f5f5f"));
		}

		// The tag lets the click listener read the user from the view that was clicked.
		holder.nick.setTag(user);
		holder.nick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					UserDo userDo = (UserDo) v.getTag();
					// Neither the current user nor a system-message uid can be mentioned, so those
					// taps do nothing.
					if ((userDo.getUid() != F.user.getUid()) && (!Protocol.isSysMessage(userDo.getUid()))) {
						activity.setTab(0);
						activity.trRadioView.postRadioView.set_AT_Text(userDo.getNick(), userDo.getUid());
					}
				}
			}
		});

		// A post created after the start of today shows only its time, for example 09:30. An older
		// post shows its month and day instead.
		if (data.get(position).getRadio().getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())) {
			holder.time.setText(DateUtil.formatHHmm(data.get(position).getRadio().getCtime()));
		} else {
			holder.time.setText(DateUtil.formatMMdd(data.get(position).getRadio().getCtime()));
		}

		holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		holder.image_sex.setImageResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);

		holder.content.setText(morra.getText());
		holder.content.setTextColor(Color.rgb(morra.getR(), morra.getG(), morra.getB()));

		// a challenge can only be taken within ten minutes of posting
		if (System.currentTimeMillis() > (data.get(position).getRadio().getCtime() + 600000L)) {
			// An expired challenge gets a disabled button and gray text. Its background is not
			// reset in this branch.
			holder.go_challenge.setEnabled(false);
			holder.go_challenge.setTextColor(activity.getResources().getColor(R.color.c_99));
		} else {
			holder.go_challenge.setEnabled(true);
			// A post with a nonzero gold stake gets dark text on a light background. With no stake
			// it gets the title color on a dark background.
			holder.go_challenge.setTextColor(NumericUtil.isNotNullOr0(Long.valueOf(morra.getGold())) ? activity.getResources().getColor(R.color.text_dark) : activity.getResources()
					.getColor(R.color.title_bg_color));
			holder.go_challenge.setBackgroundResource(NumericUtil.isNotNullOr0(Long.valueOf(morra.getGold())) ? R.drawable.btn_default_light_rectangle_selector
					: R.drawable.btn_default_dark_rectangle_selector);
		}

		holder.go_challenge.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 去挑战
				if (F.user.getUid() != user.getUid()) {

					// Only the poster's own challenge is refused up front; with no network the
					// request is never started.
					if (SystemUtil.isNetworkConnected(activity)) {

						// The handler is given the post, its author and the activity before the
						// runnable starts, so results posted to it can act on this row's
						// challenge.
						HandlerManager.getMorraLinkHandler().setData(morra, user, activity);

						RunnableManager.getMorraLinkRunnable().setData(morra.getId(), HandlerManager.getMorraLinkHandler());

						ThreadUtil.execute(RunnableManager.getMorraLinkRunnable());
					} else {
						Toast.makeText(activity, activity.getResources().getString(R.string.network_false), Toast.LENGTH_SHORT).show();
					}

				} else {
					// A user tapping their own post gets this message, and no request is sent.
					Toast.makeText(activity, "不能挑战自己哦~~~", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView face;
		public TextView nick, time;
		public ImageView image_sfz, image_sex;
		public EmoticonsTextView content;
		public TextView go_challenge;
	}
}
