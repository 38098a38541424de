/*
 * Binds family records to rows that show the family avatar, name, total influence, level icon and
 * owner's nickname. A flag fixed at construction picks one of two modes. In recommend mode each
 * row has a join button that opens FamilyApplyActivity with that family's id. In rank mode the
 * button is hidden and the row shows its place, with medal drawables for the first three positions
 * and a number for the rest. The level icon comes from the level PPUtil derives from the family's
 * total exp.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FamilyApplyActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.family.FamilyLevelDo;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.PPUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 *  家族推荐random adapter
 */
public class FamilyRandomAdapter extends BaseAdapter implements View.OnClickListener {

	private BaseActivity activity;
	private LayoutInflater inflater;
	private List<FamilyWrap> familys = new ArrayList<FamilyWrap>();
	/**
	 * Set only by the constructor, so one adapter instance stays in a single mode for its whole
	 * life.
	 */
	boolean isRank = false;

	public FamilyRandomAdapter(BaseActivity activity, List<FamilyWrap> familys, boolean isRank) {
		super();
		this.activity = activity;
		this.isRank = isRank;
		this.familys = familys;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return familys.size();
	}

	@Override
	public Object getItem(int position) {
		return familys.get(position);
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
			convertView = inflater.inflate(R.layout.listitem_family_rank, null);
			holder.image_family_head = (ImageView) convertView.findViewById(R.id.image_family_head);
			holder.image_rank = (ImageView) convertView.findViewById(R.id.image_rank);
			holder.image_family_level = (ImageView) convertView.findViewById(R.id.image_family_level);
			holder.text_family_name = (TextView) convertView.findViewById(R.id.text_family_name);
			holder.text_family_effect = (TextView) convertView.findViewById(R.id.text_family_effect);
			holder.text_family_creator = (TextView) convertView.findViewById(R.id.text_family_creator);
			holder.text_rank = (TextView) convertView.findViewById(R.id.text_rank);
			convertView.setTag(holder);
			// The adapter itself is the listener, so it is attached once when the row is created;
			// the button's tag, reset on every bind in setRankIcon, tells onClick which family was
			// tapped.
			holder.btn_join = (TextView) convertView.findViewById(R.id.btn_join);
			holder.btn_join.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyWrap wrap = familys.get(position);
		FamilyDo familyDo = wrap.getFamily();
		UserDo owner = wrap.getOwner();

		// The level is looked up from the family's exp, and its level number chooses the icon
		// image.
		FamilyLevelDo levelDo = PPUtil.getFamilyLevelByExp(familyDo.getExp());
		PPUtil.setFamilyImage(holder.image_family_level, levelDo.getLevel());
		if (familyDo != null) {
			GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), familyDo.getFface(), holder.image_family_head, R.drawable.photo_default);
			holder.text_family_name.setText(familyDo.getFnick());
			holder.text_family_effect.setText("影响力：" + familyDo.getExp());
		}
		
		// Cleared first because a recycled row may still show the previous family's owner, and it
		// is only refilled when this family has an owner.
		holder.text_family_creator.setText("");
		if (owner != null) {
			PPUtil.setColorfulText(holder.text_family_creator, "族长：", owner.getNick(), "", activity.getResources().getColor(R.color.blue));
		}
		setRankIcon(holder.text_rank, holder.btn_join, familyDo, position, isRank);
		return convertView;
	}

	/**
	 * Shows either the join button or the rank marker, never both, and hides the other view on
	 * every bind so a recycled row cannot show both. In recommend mode the FamilyDo is stored as
	 * the button's tag for onClick. In rank mode positions 0 to 2 get the medal backgrounds
	 * family_rank_1 to family_rank_3 with empty text. Every later position shows its 1-based
	 * number on a transparent background, which also clears a medal left on a recycled row.
	 */
	private void setRankIcon(TextView text_rank, TextView btn_join, FamilyDo familyDo, int position, boolean isRank) {
		if (!isRank) {
			text_rank.setVisibility(View.GONE);
			btn_join.setVisibility(View.VISIBLE);
			btn_join.setTag(familyDo);
		} else {
			btn_join.setVisibility(View.GONE);
			text_rank.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				text_rank.setText("");
				text_rank.setBackgroundResource(R.drawable.family_rank_1);
				break;
			case 1:
				text_rank.setText("");
				text_rank.setBackgroundResource(R.drawable.family_rank_2);
				break;
			case 2:
				text_rank.setText("");
				text_rank.setBackgroundResource(R.drawable.family_rank_3);
				break;
			default:
				// The + operators run left to right, so the int sum comes before the string join;
				// position 3 gives 3 + 1 = 4, then "4".
				text_rank.setText(position + 1 + "");
				text_rank.setBackgroundResource(R.color.transparent);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join:
			// The FamilyDo was tagged in setRankIcon in recommend mode, and its id is sent as the
			// "familyId" extra.
			FamilyDo familyDo = (FamilyDo) v.getTag();
			Intent intent = new Intent(activity, FamilyApplyActivity.class);
			intent.putExtra("familyId", familyDo.getId());
			activity.startActivity(intent);
			break;
		}
	}

	private class ViewHolder {
		ImageView image_family_head, image_rank, image_family_level;
		TextView text_family_name, text_family_effect, text_family_creator, text_rank, btn_join;
	}
}
