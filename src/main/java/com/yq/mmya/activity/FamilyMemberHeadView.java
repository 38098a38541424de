/*
 * Header row for the family member list, showing the creator's avatar, name, badge, contribution,
 * sex, age and level. FamilyMemberActivity builds a new one for each list it shows and fills it
 * through setOwnerData. Tapping the avatar opens a personal-info screen: the logged-in user's own,
 * or another user's.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.PPUtil;

public class FamilyMemberHeadView extends LinearLayout implements View.OnClickListener{

    ImageView image_user_head, image_sfz;
    TextView text_user_name, text_family_member_level, text_family_contribute, btn_family_member_manager;
    LinearLayout layout_sex_color, layout_level;
    ImageView image_sex;
    TextView text_age, level_num;
    FamilyMemberActivity activity;
    FamilyUserWrap userWrap;
    
    public FamilyMemberHeadView(FamilyMemberActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.pp_family_member_head, this);
        initView();
    }

    private void initView(){
        image_user_head = (ImageView) findViewById(R.id.image_user_head);
        image_sfz = (ImageView) findViewById(R.id.image_sfz);
        text_user_name = (TextView) findViewById(R.id.text_user_name);
        text_family_member_level = (TextView) findViewById(R.id.text_family_member_level);
        text_family_contribute = (TextView) findViewById(R.id.text_family_contribute);
        btn_family_member_manager = (TextView) findViewById(R.id.btn_family_member_manager);
        // The manager button starts hidden, and nothing in this class makes it visible.
        btn_family_member_manager.setVisibility(View.GONE);
        layout_sex_color = (LinearLayout) findViewById(R.id.layout_sex_color);
        image_sex = (ImageView) findViewById(R.id.image_sex);
        text_age = (TextView) findViewById(R.id.text_age);
        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        level_num = (TextView) findViewById(R.id.level_num);
        
        image_user_head.setOnClickListener(this);
    }
    
    public void setOwnerData(FamilyUserWrap userWrap) {
        this.userWrap = userWrap;
        UserDo user = userWrap.getUser();
        // The uid is stored on the avatar as a tag for onClick to read. setOwnerData must run
        // before the avatar is tapped, because the int cast needs the tag to be set.
        image_user_head.setTag(R.id.image_tag, user.getUid());
        GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(), image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
        text_user_name.setText(user.getNick());
        PPUtil.setNickColor(text_user_name, user.getUid(), user.getVip(), Color.parseColor("#1c1c1c"));
        // The badge is visible only when isSfz is true.
        image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
        // The contribution figure is the member's exp in this family, which is separate from the
        // user's own exp used for the level below.
        text_family_contribute.setText("影响力贡献：" + userWrap.getMember().getExp());
        PPUtil.setSex(layout_sex_color, image_sex, text_age, user.getSex(), user.getBirth());
        // The level is computed from exp when sex is 1, and from charm for any other value.
        PPUtil.setLevel(activity, layout_level, level_num, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
        btn_family_member_manager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_user_head:
            int uid = (int) v.getTag(R.id.image_tag);
            // A tap on the logged-in user's own avatar opens MyPersonalInfoActivity, and any other
            // uid opens OthersPersonalInfoActivity. Both get From 106 and the uid.
            Intent go_Intent = new Intent(activity, uid ==F.user.getUid() ? MyPersonalInfoActivity.class
                    : OthersPersonalInfoActivity.class);
            go_Intent.putExtra("From", 106);
            go_Intent.putExtra("Uid", uid);
            activity.startActivity(go_Intent);
            break;
        }
    }
}
