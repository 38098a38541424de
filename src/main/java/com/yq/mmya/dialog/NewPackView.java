/*
 * LinearLayout that lists new pack entries, each row showing an image, a name and a remark. The
 * constructor inflates the layout into this view and copies the given list into its own data list.
 * initView then sets an inner adapter on the list view, and that adapter reads data by position,
 * so it sees the copied entries from the first layout pass.
 */
package com.yq.mmya.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.dao.domain.PackInfo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewPackView extends LinearLayout {
	RelativeLayout layout_animation;
	ListViewForScrollView list_new_pack;
	NewPackAdpter newPackAdpter;
	/**
	 * The view's own list; the constructor clears and refills it, so later changes to the caller's
	 * list do not reach the adapter.
	 */
	List<PackInfo> data = new ArrayList<PackInfo>();
	MainActivity activity;

	public NewPackView(MainActivity aActivity, List<PackInfo> aPackInfos) {
		super(aActivity);
		activity = aActivity;
		LayoutInflater.from(aActivity).inflate(R.layout.view_new_pack_info_dialog, this);
		data.clear();
		// aPackInfos must be non-null, since ArrayList.addAll throws on a null collection.
		data.addAll(aPackInfos);
		initView();
		// Must follow initView, which is where layout_animation is assigned; before that call it
		// is still null.
		layout_animation.setVisibility(View.VISIBLE);
	}

	private void initView() {
		layout_animation = (RelativeLayout) findViewById(R.id.layout_animation);
		list_new_pack = (ListViewForScrollView) findViewById(R.id.list_new_pack);
		newPackAdpter = new NewPackAdpter();
		list_new_pack.setAdapter(newPackAdpter);
	}

	private void startAnimation() {
		ScaleAnimation scaleAnim = new ScaleAnimation(0.1f, 1.f, 0.1f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		scaleAnim.setFillAfter(false);
		scaleAnim.setRepeatCount(0);
		scaleAnim.setInterpolator(new DecelerateInterpolator());
		layout_animation.startAnimation(scaleAnim);
	}

	class NewPackAdpter extends BaseAdapter implements OnClickListener {

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Rows read their entry straight from data by position; this returns null for every
		 * position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FunViewHolder holder = null;
			// A recycled row already carries its holder in its tag, so inflating and looking up
			// the child views happens only for new rows.
			if (convertView == null) {
				holder = new FunViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.view_new_pack_info_dialog_adapter, null);
				holder.image_pack = (ImageView) convertView.findViewById(R.id.image_pack);
				holder.text_pack_name = (TextView) convertView.findViewById(R.id.text_pack_name);
				holder.text_pack_info = (TextView) convertView.findViewById(R.id.text_pack_info);
				convertView.setTag(holder);
			} else {
				holder = (FunViewHolder) convertView.getTag();
			}

			PackInfo info = data.get(position);

			// Every field is rewritten on each call because a recycled row still shows its
			// previous entry.
			ImageUtil.setImageFast(info.getImagerUrl(), holder.image_pack, R.drawable.photo_default);
			holder.text_pack_name.setText(info.getName());
			holder.text_pack_info.setText(info.getRemark());

			return convertView;
		}

		@Override
		public void onClick(View v) {
		}

		class FunViewHolder {
			ImageView image_pack;
			TextView text_pack_name;
			TextView text_pack_info;
		}
	}
}
