/*
 * Binds family records to ranking rows in the same row layout used for recommendations, but
 * without a join button or click handling. The influence text shows the wrapper's weekly exp,
 * while the level icon is still derived from the family's total exp. A flag fixed at construction
 * decides whether each row shows its rank place: medal drawables for the first three positions and
 * a plain number after that. Rows are reused through a ViewHolder kept in the view tag, and the
 * caller's list is held by reference.
 */
package com.yq.mmya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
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
 *  家族排行adapter
 */
public class FamilyRankAdapter extends BaseAdapter  {

	private BaseActivity activity;
	private LayoutInflater inflater;
	private List<FamilyWrap> familys = new ArrayList<FamilyWrap>();
	/**
	 * Set only in the constructor; when false, every row hides its rank marker.
	 */
	boolean isRank = false;
	
	public FamilyRankAdapter(BaseActivity activity, List<FamilyWrap> familys,boolean isRank) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyWrap wrap = familys.get(position);
		FamilyDo familyDo = wrap.getFamily();
		UserDo owner = wrap.getOwner();

		// The level icon uses the family's total exp, not the weekly figure shown in the influence
		// text below.
		FamilyLevelDo levelDo = PPUtil.getFamilyLevelByExp(familyDo.getExp());
		PPUtil.setFamilyImage(holder.image_family_level, levelDo.getLevel());
		if (familyDo != null) {
			GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), familyDo.getFface(), holder.image_family_head, R.drawable.photo_default);
			holder.text_family_name.setText(familyDo.getFnick());
		}
		// Influence here is the weekly value from the wrapper, so rows in this list can show a
		// smaller number than the family's total.
		holder.text_family_effect.setText("影响力：" + wrap.getWeekExp());
		// Cleared before the owner check, so a recycled row does not keep the previous family's
		// owner name when this family has none.
		holder.text_family_creator.setText("");
		if (owner != null) {
			PPUtil.setColorfulText(holder.text_family_creator, "族长：", owner.getNick(), "", activity.getResources().getColor(R.color.blue));
		}
		setRankIcon(holder.text_rank, position, isRank);
		return convertView;
	}

	/**
	 * When rank display is off, the marker is just hidden. When it is on, positions 0, 1 and 2 get
	 * the three medal backgrounds with empty text, and later positions get their 1-based number on
	 * a transparent background. For example, position 0 shows family_rank_1 and position 9 shows
	 * "10". Resetting both the text and the background in each case keeps a recycled row from
	 * carrying an old medal or number.
	 */
	private void setRankIcon(TextView text_rank, int position, boolean isRank) {
		if (!isRank) {
			text_rank.setVisibility(View.GONE);
		} else {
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
				// position + 1 is evaluated as an int before it is joined to the string, so
				// position 4 displays "5".
				text_rank.setText(position + 1 + "");
				text_rank.setBackgroundResource(R.color.transparent);
				break;
			}
		}
	}

	private class ViewHolder {
		ImageView image_family_head, image_rank, image_family_level;
		TextView text_family_name, text_family_effect, text_family_creator, text_rank;
	}
}
