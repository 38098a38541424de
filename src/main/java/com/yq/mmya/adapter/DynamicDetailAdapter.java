/*
 * Renders the comment rows of a dynamic's detail list, where each MessageWrap supplies the
 * CommentDo and the UserDo behind one row. A row shows the commenter's name, an optional reply
 * target name with its connector label, the time, emoticon-aware content and a circular avatar.
 * The adapter is the click listener for its rows and reads all row data back from view tags. A tap
 * on the comment area passes the stored UserDo's uid and nick to the activity through setTUid. A
 * tap on a name reads a uid tag and opens either the user's own profile or another user's profile.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.DynamicDetailActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.CommentDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.util.List;

public class DynamicDetailAdapter extends MyBaseAdapter<MessageWrap> implements View.OnClickListener {
	private DynamicDetailActivity context;
	/**
	 * Shared holder that getMyView reassigns on every call from a new inflate or the recycled
	 * view's tag.
	 */
	private ViewHolder holder;
	LayoutInflater mLayoutInflater;

	public DynamicDetailAdapter(DynamicDetailActivity context, List<MessageWrap> list) {
		super(context, list);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	private class ViewHolder {
		TextView nameTv;
		EmoticonsTextView contentTv;
		TextView timeTv;
		ImageView headIv;
		TextView TnameTv;
		TextView dynamic_huifu;
		RelativeLayout view_Comment;
	}

	@Override
	View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.dynamic_detail_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.dynamic_name);
			holder.TnameTv = (TextView) convertView.findViewById(R.id.dynamic_Tname);
			holder.dynamic_huifu = (TextView) convertView.findViewById(R.id.dynamic_huifu);
			holder.timeTv = (TextView) convertView.findViewById(R.id.dynamic_detail_time_tv);
			holder.contentTv = (EmoticonsTextView) convertView.findViewById(R.id.dynamic_detail_content_tv);
			holder.headIv = (ImageView) convertView.findViewById(R.id.dynamic_detail_user_head_iv);
			holder.view_Comment = (RelativeLayout) convertView.findViewById(R.id.view_Comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The comment and its user both come from the same MessageWrap, so the UserDo tagged below
		// matches this row.
		CommentDo mCommentDo = mList.get(position).getComment();
		UserDo user = mList.get(position).getUser();

		holder.nameTv.setText(mCommentDo.getNick());
		// The reply target name and the connector label are shown only when Tnick is non-null and
		// non-empty. Both are hidden otherwise, because a recycled row may still have them
		// visible.
		if (mCommentDo.getTnick() != null && !mCommentDo.getTnick().equals("")) {
			holder.TnameTv.setText(mCommentDo.getTnick());
			holder.TnameTv.setVisibility(View.VISIBLE);
			holder.dynamic_huifu.setVisibility(View.VISIBLE);
		} else {
			holder.TnameTv.setVisibility(View.GONE);
			holder.dynamic_huifu.setVisibility(View.GONE);
		}
		holder.timeTv.setText(DateUtil.formatMMddHHmm(mCommentDo.getCtime()));
		holder.contentTv.setText(mCommentDo.getContent());
		GlideImageUtil.setBigPhotoFast(context, GlideCircleTransform.getInstance(context), mCommentDo.getFace(), holder.headIv, ImageUtil.PhotoType.SMALL);
		// Listener and tag are set again on each bind so a recycled view reports the data of the
		// row it now shows.
		holder.view_Comment.setOnClickListener(this);
		holder.view_Comment.setTag(user);
		holder.nameTv.setOnClickListener(this);
		// Name views carry uid values, which onClick unboxes with an int cast, while view_Comment
		// carries the whole UserDo.
		holder.nameTv.setTag(mCommentDo.getUid());
		holder.TnameTv.setOnClickListener(this);
		holder.TnameTv.setTag(mCommentDo.getTuid());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.view_Comment:
				// The tag here is the UserDo set in getMyView, so setTUid receives the uid and
				// nick of the user who wrote that comment.
				UserDo Tuser = (UserDo) v.getTag();
				context.setTUid(Tuser.getUid(), Tuser.getNick());
				break;
			case R.id.dynamic_name:
			case R.id.dynamic_Tname:
			case R.id.dynamic_detail_user_head_iv:
				int uid = (int) v.getTag();
				// Comparing the uid with the logged-in F.user decides which screen opens: a match
				// opens MyPersonalInfoActivity and any other uid opens OthersPersonalInfoActivity.
				Intent go_Intent = new Intent(context, uid != F.user.getUid() ? OthersPersonalInfoActivity.class : MyPersonalInfoActivity.class);
				go_Intent.putExtra("Uid", uid);
				go_Intent.putExtra("From", 106);
				context.startActivity(go_Intent);
				break;
		}
	}
}
