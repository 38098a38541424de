/*
 * Binds the rows of the morra posting screen in PostMorraActivity and sends the user's choices
 * back to that activity. An entry of type 0 is drawn as a create row with random and add buttons,
 * and any other entry as a numbered round with three choice buttons. Clicking a choice repaints
 * that row's icons through setMorra and reports the new choice and row position to the activity
 * with changeMorra. The random and add buttons call the activity's randomList and addMorra; an add
 * past F.MORRA_MAX_ROUND opens a dialog or a toast instead.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.PostMorraActivity;
import com.yq.mmya.activity.ShopPropBuyActivity;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.domain.morra.MorraDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;

import java.util.List;

public class MorraAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the passed list itself, not a copy, so later changes to that list change
	 * what is drawn.
	 */
	private List<MorraDo> morras;

	private PostMorraActivity mContext;

	private LayoutInflater mInflater;

	/**
	 * Shared by every getView call and overwritten on each one, so after binding it points at
	 * whichever row was bound last; click handling uses findHolder instead of this field.
	 */
	ViewHolder holder = null;

	public MorraAdapter(PostMorraActivity context, List<MorraDo> List) {
		this.mContext = context;
		this.morras = List;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return morras.size();
	}

	@Override
	public Object getItem(int position) {
		return morras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so views are only looked up
		// with findViewById when a new row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_post_morra_item, null);
			holder.layout_morra_mission = (RelativeLayout) convertView.findViewById(R.id.layout_morra_mission);
			holder.text_morra_position = (TextView) convertView.findViewById(R.id.text_morra_position);
			holder.morra_1 = (RelativeLayout) convertView.findViewById(R.id.morra_1);
			holder.morra_2 = (RelativeLayout) convertView.findViewById(R.id.morra_2);
			holder.morra_3 = (RelativeLayout) convertView.findViewById(R.id.morra_3);

			holder.image_morra_1 = (ImageView) convertView.findViewById(R.id.image_morra_1);
			holder.image_morra_2 = (ImageView) convertView.findViewById(R.id.image_morra_2);
			holder.image_morra_3 = (ImageView) convertView.findViewById(R.id.image_morra_3);

			holder.layout_morra_create = (LinearLayout) convertView.findViewById(R.id.layout_morra_create);
			holder.morra_post_random = (RelativeLayout) convertView.findViewById(R.id.morra_post_random);
			holder.morra_post_add = (RelativeLayout) convertView.findViewById(R.id.morra_post_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MorraDo morra = morras.get(position);
		// Each branch sets both sections' visibility, because a recycled row may still show the
		// section from its previous entry.
		if (morra.getType() == 0) {
			holder.layout_morra_mission.setVisibility(View.GONE);
			holder.layout_morra_create.setVisibility(View.VISIBLE);
		} else {
			// isChange is false here, so binding only paints the stored choice and does not report
			// a change back to the activity.
			setMorra(holder, morra.getTask(), position, false);
			holder.layout_morra_mission.setVisibility(View.VISIBLE);
			holder.layout_morra_create.setVisibility(View.GONE);
		}
		// The numeral comes from setPosition, so the first row (position 0) gets the first
		// ordinal.
		holder.text_morra_position.setText("第" + setPosition(position) + "局");
		// Each choice button stores its row position, which onClick casts back to Integer and
		// passes on to changeMorra.
		holder.morra_1.setTag(position);
		holder.morra_2.setTag(position);
		holder.morra_3.setTag(position);

		holder.morra_1.setOnClickListener(clickListener);
		holder.morra_2.setOnClickListener(clickListener);
		holder.morra_3.setOnClickListener(clickListener);

		holder.morra_post_random.setOnClickListener(clickListener);
		holder.morra_post_add.setOnClickListener(clickListener);
		return convertView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.morra_1:
				setMorra(findHolder(v), MorraEnum.STONE.id, (Integer) v.getTag(), true);
				break;
			case R.id.morra_2:
				setMorra(findHolder(v), MorraEnum.SCISSORS.id, (Integer) v.getTag(), true);
				break;
			case R.id.morra_3:
				setMorra(findHolder(v), MorraEnum.PAPER.id, (Integer) v.getTag(), true);
				break;
			case R.id.morra_post_random:
				mContext.randomList();
				break;
			case R.id.morra_post_add:

				// One entry is left out of the count. With a limit of 3 and 4 entries, 3 < 3 is
				// false, so no round is added and the limit message is shown instead.
				if (morras.size() - 1 < F.MORRA_MAX_ROUND) {

					mContext.addMorra(1);
				} else {
					// A limit below 10 opens a dialog offering a prop that raises the limit; the
					// positive button opens the shop with the "Prop" extra, and the negative
					// button only closes the dialog.
					if (F.MORRA_MAX_ROUND < 10) {
						new NormalDialog(mContext).builder().setMsgCenter().setMsg("当前最多同时发起3局，如果装备[超级 套]可以一次发10局!!", false)
								.setPositiveButton("果断装备", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent goIntent = new Intent(mContext, ShopPropBuyActivity.class);
										goIntent.putExtra("Prop", 7);
										mContext.startActivity(goIntent);
									}
								}).setNegativeButton("下次再说", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();
					} else {
						Toast.makeText(mContext, "最多只能发起10局警匪斗!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Walks up from a clicked view to the row view whose tag holds the row's ViewHolder.
	 */
	private ViewHolder findHolder(View v) {
		View view = v;
		// The choice buttons carry Integer tags, so the walk passes over them and stops at the
		// inflated row that getView tagged with its holder.
		while (!(view.getTag() instanceof ViewHolder)) {
			view = (View) view.getParent();
		}
		return (ViewHolder) view.getTag();
	}

	private class ViewHolder {
		public RelativeLayout layout_morra_mission, morra_post_random, morra_post_add, morra_1, morra_2, morra_3;

		public LinearLayout layout_morra_create;

		public ImageView image_morra_1, image_morra_2, image_morra_3;

		public TextView text_morra_position;
	}

	/**
	 * Maps positions 0 to 9 to the Chinese numerals one to ten. Any other position matches no case
	 * and returns the empty initial value.
	 */
	public String setPosition(int position) {
		String morra_position = "";
		switch (position) {
		case 0:
			morra_position = "一";
			break;
		case 1:
			morra_position = "二";
			break;
		case 2:
			morra_position = "三";
			break;
		case 3:
			morra_position = "四";
			break;
		case 4:
			morra_position = "五";
			break;
		case 5:
			morra_position = "六";
			break;
		case 6:
			morra_position = "七";
			break;
		case 7:
			morra_position = "八";
			break;
		case 8:
			morra_position = "九";
			break;
		case 9:
			morra_position = "十";
			break;
		default:
			break;
		}

		return morra_position;
	}

	/**
	 * Highlights one choice icon and shows the other two normal: STONE lights the first button,
	 * SCISSORS the second, PAPER the third. An id matching none of these cases leaves the icons as
	 * they were.
	 */
	public void setMorra(ViewHolder holder, int type, int position, boolean isChange) {
		switch (MorraEnum.getMorraEnumById(type)) {
		case STONE:
			holder.image_morra_1.setImageResource(R.drawable.morra_post_quan_p);
			holder.image_morra_2.setImageResource(R.drawable.morra_post_jian_n);
			holder.image_morra_3.setImageResource(R.drawable.morra_post_bu_n);
			break;
		case SCISSORS:
			holder.image_morra_1.setImageResource(R.drawable.morra_post_quan_n);
			holder.image_morra_2.setImageResource(R.drawable.morra_post_jian_p);
			holder.image_morra_3.setImageResource(R.drawable.morra_post_bu_n);

			break;
		case PAPER:
			holder.image_morra_1.setImageResource(R.drawable.morra_post_quan_n);
			holder.image_morra_2.setImageResource(R.drawable.morra_post_jian_n);
			holder.image_morra_3.setImageResource(R.drawable.morra_post_bu_p);
			break;
		default:
			break;
		}

		// Only click handling passes true, so changeMorra runs only for a choice the user made,
		// not for a redraw.
		if (isChange) {
			mContext.changeMorra(type, position);
		}
	}
}
