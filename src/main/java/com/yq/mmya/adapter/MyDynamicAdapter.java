/*
 * Shows a user's feed posts in a list and handles opening and deleting them. getView parses each
 * post's JSON content into text and photos, lays the photos out in a nested grid sized from the
 * screen width, and wires up the item, comment and delete clicks. A delete goes through
 * confirmDelete and then delete, which calls the server on a worker thread and passes the result
 * back to the main thread through a Handler before the list is updated.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.DynamicDetailActivity;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.MessageContentDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.FeedServer;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.EmoticonsTextView;
import com.yq.mmya.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页的动态列表：作者头像昵称、时间、文字、图片（DynamicPhotoAdpter）。
 * 点一条打开动态详情（请求码 113，详情里有改动时宿主重新拉取）；自己的动态可删除（FeedServer.feed_del），
 * 删除后通知 DeleteListener。作者信息缺失时用 setSex/setVip 给的主页主人的性别（默认头像）和 VIP（昵称颜色）。
 */
public class MyDynamicAdapter extends BaseAdapter {

	/**
	 * Called only after the server confirms a delete and the post has been removed from the list.
	 */
	public interface DeleteListener {
		void onDelete();
	}

	/** 详情页的请求码，宿主在 onActivityResult 里据此刷新 */
	public static final int REQUEST_DETAIL = 113;

	private BaseActivity activity;
	private List<MessageWrap> messages;
	/**
	 * Only stored and returned by getType; nothing else in this class reads it.
	 */
	private int type;
	/**
	 * Fallback sex for posts without an author; 0 until setSex is called.
	 */
	private int sex;
	/**
	 * Fallback VIP value for posts without an author; 0 until setVip is called.
	 */
	private long vip;
	private DeleteListener deleteListener;
	private LayoutInflater inflater;

	public MyDynamicAdapter(BaseActivity activity, List<MessageWrap> messages, int type) {
		this.activity = activity;
		this.messages = messages;
		this.type = type;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setVip(long vip) {
		this.vip = vip;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_dynamic_item, null);
			holder.layout_item = convertView.findViewById(R.id.layout_item);
			holder.dynamic_head = (CircularImage) convertView.findViewById(R.id.dynamic_head);
			holder.dynamic_nick = (TextView) convertView.findViewById(R.id.dynamic_nick);
			holder.dynamic_time = (TextView) convertView.findViewById(R.id.dynamic_time);
			holder.text_dynamic = (EmoticonsTextView) convertView.findViewById(R.id.text_dynamic);
			holder.grid_dynamic_photo = (GridViewForScrollView) convertView.findViewById(R.id.grid_dynamic_photo);
			holder.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
			holder.btn_comment = (TextView) convertView.findViewById(R.id.btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageWrap wrap = messages.get(position);
		UserDo author = wrap.getUser();
		// A post with no author falls back to the sex and vip fields for its default head and
		// nickname colour.
		int authorSex = author != null ? author.getSex() : sex;
		long authorVip = author != null ? author.getVip() : vip;
		ImageUtil.setImageFast(author != null ? author.getFace() : null, holder.dynamic_head,
				Protocol.getUserHeadDefaultPhoto(authorSex));
		holder.dynamic_nick.setText(author != null ? author.getNick() : "");
		// Without a VIP colour the nickname gets fixed dark grey, so a recycled row never keeps an
		// earlier colour.
		ColorVip colorVip = Protocol.vipSelect(authorVip);
		if (colorVip != null) {
			holder.dynamic_nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			holder.dynamic_nick.setTextColor(Color.parseColor("#1c1c1c"));
		}
		// A post without a message shows no time.
		holder.dynamic_time.setText(wrap.getMessage() == null ? "" : DateUtil.getTimeIntervalSince(wrap.getMessage().getCtime()));

		// A missing message or unparsable content leaves content null, which hides both the text
		// and the photo grid.
		MessageContentDo content = wrap.getMessage() == null ? null
				: JsonUtil.Json2T(wrap.getMessage().getContent(), MessageContentDo.class);
		String text = content == null ? null : content.getTextContent();
		// Blank text hides the view, but the text is still set (to an empty string when null) so a
		// recycled row loses its old text.
		holder.text_dynamic.setVisibility(StringUtil.isBlank(text) ? View.GONE : View.VISIBLE);
		holder.text_dynamic.setText(text == null ? "" : text);
		// The photos are copied into a new list, so the nested adapter never holds the parsed
		// object's own list.
		List<MessagerPhotoDo> photos = content == null || content.getPhotoDos() == null
				? new ArrayList<MessagerPhotoDo>() : new ArrayList<MessagerPhotoDo>(content.getPhotoDos());
		if (photos.isEmpty()) {
			holder.grid_dynamic_photo.setVisibility(View.GONE);
		} else {
			holder.grid_dynamic_photo.setVisibility(View.VISIBLE);
			// Columns follow the photo count: 1 photo gives 1 column, 2 to 4 give 2, and 5 or more
			// give 3; for example, 4 photos make a 2×2 grid.
			holder.grid_dynamic_photo.setNumColumns(photos.size() == 1 ? 1 : photos.size() < 5 ? 2 : 3);
			// The width is the screen width less 90dp of side space, and a single photo gets two
			// thirds of it; for example, on a 1080px screen where 90dp is 270px the width is 810,
			// and one photo gets 540.
			int width = BaseActivity.mScreenWidth - ScreenUtil.dip2px(activity, 90);
			// A new photo adapter is created on every bind, so the grid always matches the current
			// post.
			holder.grid_dynamic_photo.setAdapter(new DynamicPhotoAdpter(activity, photos,
					photos.size() == 1 ? width * 2 / 3 : width));
		}

		// Delete shows only for posts whose uid equals the logged-in user's; a post without a
		// message counts as someone else's.
		boolean mine = wrap.getMessage() != null && wrap.getMessage().getUid() == F.user.getUid();
		holder.btn_delete.setVisibility(mine ? View.VISIBLE : View.GONE);
		// The listener is set whatever the visibility; a button set to GONE cannot be tapped.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(wrap);
			}
		});
		// One listener is shared by the whole item and the comment button, and both open the
		// detail screen with the wrapper under the extra key MessageWrap.
		View.OnClickListener openDetail = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DynamicDetailActivity.class);
				intent.putExtra("MessageWrap", wrap);
				activity.startActivityForResult(intent, REQUEST_DETAIL);
			}
		};
		holder.layout_item.setOnClickListener(openDetail);
		holder.btn_comment.setOnClickListener(openDetail);
		return convertView;
	}

	/**
	 * The delete goes ahead only from the positive button; the cancel handler is empty.
	 */
	private void confirmDelete(final MessageWrap wrap) {
		new AlertDialog(activity).builder().setMsgCenter().setMsg("确定删除这条动态吗？")
				.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete(wrap);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void delete(final MessageWrap wrap) {
		// The dialog is shown before the request and dismissed first thing in the handler, on both
		// success and failure.
		activity.showProgressDialog(activity);
		// Bound to the main looper so the result is handled on the UI thread, where the list and
		// toasts can be changed.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				activity.dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.obj;
				// On success the wrapper is removed from the list, the view is refreshed and then
				// the listener is told; on failure the server's message, or a fixed retry text, is
				// shown and the list is left as it was.
				if (aprd.isOk()) {
					messages.remove(wrap);
					notifyDataSetChanged();
					Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
					if (deleteListener != null) {
						deleteListener.onDelete();
					}
				} else {
					Toast.makeText(activity, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The id is read on the calling thread before the worker starts, so the post's message
		// must be present here.
		final int mid = wrap.getMessage().getId();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a ThreadUtil worker, and the result is posted back as msg.obj with what
				// 0.
				PPResultDo aprd = FeedServer.getInstance().feed_del(F.user.getUid(), F.user.getSkey(), mid);
				handler.sendMessage(handler.obtainMessage(0, aprd));
			}
		});
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		View layout_item;
		CircularImage dynamic_head;
		TextView dynamic_nick;
		TextView dynamic_time;
		EmoticonsTextView text_dynamic;
		GridViewForScrollView grid_dynamic_photo;
		TextView btn_delete;
		TextView btn_comment;
	}
}
