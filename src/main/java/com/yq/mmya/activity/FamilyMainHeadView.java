/*
 * Fills the header above the family main list from one FamilyWrap. setFamilyData switches between
 * the family card and the no-family hint, sets the list title and refills the member avatar grid.
 * The grid's adapter holds the same members list, so that list is cleared and refilled in place
 * and then notified, never replaced. familyId, set by setFamilyData, is the only state onClick
 * reads. It stays 0 until a family is shown, so a tap before data arrives does nothing.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.adapter.FamilyMemberHeadAdapter;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.family.FamilyLevelDo;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.util.PPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of FamilyMainView's list: my family's card (face, name, level, members, this week's
 * influence and rank, the first member avatars) above the weekly ranking, or, without a family, a
 * line that introduces the random families below it. Tapping the card opens the family's profile.
 */
public class FamilyMainHeadView extends LinearLayout implements View.OnClickListener {

	/** Avatars shown in the card's member row. */
	private static final int MEMBER_HEADS = 5;

	/**
	 * The hosting activity, used as the context for inflation, image loading and the adapter, and
	 * to start the profile screen.
	 */
	BaseActivity activity;

	LinearLayout layout_my_family,		// 我的家族卡片
				layout_family_no;		// 没有家族时的提示
	ImageView image_family_head,		// 家族头像
				image_family_level;		// 家族等级图标
	TextView text_family_name,			// 家族名称
				text_family_level,		// 家族等级名称
				text_family_number,		// 家族人数
				text_family_effect,		// 本周影响力
				text_family_rank,		// 本周排名
				text_list_title;		// 下面列表的标题
	GridView grid_family_member;		// 成员头像

	/**
	 * Owned by this view but shared with memberAdapter by reference; assigning a new list would
	 * leave the grid showing the old one.
	 */
	List<FamilyUserWrap> members = new ArrayList<FamilyUserWrap>();
	FamilyMemberHeadAdapter memberAdapter;
	/**
	 * 0 means no family is shown; onClick only opens a profile when this is positive.
	 */
	int familyId = 0;

	public FamilyMainHeadView(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.pp_family_main_head, this);
		initView();
	}

	private void initView() {
		layout_my_family = (LinearLayout) findViewById(R.id.layout_my_family);
		layout_family_no = (LinearLayout) findViewById(R.id.layout_family_no);
		image_family_head = (ImageView) findViewById(R.id.image_family_head);
		image_family_level = (ImageView) findViewById(R.id.image_family_level);
		text_family_name = (TextView) findViewById(R.id.text_family_name);
		text_family_level = (TextView) findViewById(R.id.text_family_level);
		text_family_number = (TextView) findViewById(R.id.text_family_number);
		text_family_effect = (TextView) findViewById(R.id.text_family_effect);
		text_family_rank = (TextView) findViewById(R.id.text_family_rank);
		text_list_title = (TextView) findViewById(R.id.text_list_title);
		grid_family_member = (GridView) findViewById(R.id.grid_family_member);

		// The adapter keeps this members reference, so later in-place changes appear after
		// notifyDataSetChanged.
		memberAdapter = new FamilyMemberHeadAdapter(activity, members);
		grid_family_member.setAdapter(memberAdapter);
		layout_my_family.setOnClickListener(this);
	}

	/**
	 * @param wrap the reply of /family/info for my family; null or without a family shows the
	 *            no-family state.
	 */
	public void setFamilyData(FamilyWrap wrap) {
		FamilyDo family = wrap == null ? null : wrap.getFamily();
		if (family == null) {
			// Reset so that a hidden card can no longer open the profile of a family shown
			// earlier.
			familyId = 0;
			layout_my_family.setVisibility(View.GONE);
			layout_family_no.setVisibility(View.VISIBLE);
			text_list_title.setText("推荐家族");
			// Clears the avatars as well, so the grid does not keep the previous family's members.
			members.clear();
			memberAdapter.notifyDataSetChanged();
			return;
		}
		familyId = family.getId();
		layout_my_family.setVisibility(View.VISIBLE);
		layout_family_no.setVisibility(View.GONE);
		text_list_title.setText("本周家族排行");

		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), family.getFface(),
				image_family_head, R.drawable.photo_default);
		text_family_name.setText(family.getFnick());
		// The level is derived from the family's total exp rather than read from the reply. Its
		// getNumber() is the member cap shown below: 12 persons against a cap of 30 reads
		// "成员：12/30人".
		FamilyLevelDo levelDo = PPUtil.getFamilyLevelByExp(family.getExp());
		PPUtil.setFamilyImage(image_family_level, levelDo.getLevel());
		PPUtil.setFamilyText(text_family_level, levelDo.getLevel());
		text_family_number.setText("成员：" + family.getPersons() + "/" + levelDo.getNumber() + "人");
		text_family_effect.setText("本周影响力：" + wrap.getWeekExp());
		// A position of 0 or less counts as unranked this week and hides the rank line.
		if (wrap.getPosition() > 0) {
			text_family_rank.setVisibility(View.VISIBLE);
			text_family_rank.setText("本周排名：第" + wrap.getPosition() + "名");
		} else {
			text_family_rank.setVisibility(View.GONE);
		}

		members.clear();
		if (wrap.getMembers() != null) {
			for (FamilyUserWrap member : wrap.getMembers()) {
				// Keeps at most MEMBER_HEADS avatars: with 8 members in the reply, the first 5 in
				// reply order are shown and the other 3 are dropped.
				if (members.size() >= MEMBER_HEADS) {
					break;
				}
				members.add(member);
			}
		}
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_my_family:
			if (familyId > 0) {
				Intent go_Intent = new Intent(activity, FamilyInfoActivity.class);
				go_Intent.putExtra("familyId", familyId);
				activity.startActivity(go_Intent);
			}
			break;
		default:
			break;
		}
	}
}
