/*
 * Shows a family's members, with the creator in a header view above the rest. A popup under the
 * "more" control re-sorts the list by day or by total. Each sort choice goes through
 * getMemberList, and setMemberList rebuilds the header and rows from the answer.
 * familyMemberManager offers mute and kick for a member through an action sheet. kickSuccess drops
 * the kicked member from the rows and asks the family tab and any open FamilyInfoActivity to
 * reload.
 */
package com.yq.mmya.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.adapter.FamilyMemberAdapter;
import com.yq.mmya.dao.domain.enums.RecType;
import com.yq.mmya.dao.domain.family.FamilyMemberType;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.net.task.FamilyChatForbiddenTask;
import com.yq.mmya.net.task.FamilyKickTask;
import com.yq.mmya.net.task.FamilyMemberListTask;
import com.yq.mmya.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberActivity extends SwipeBackActivity implements View.OnClickListener {
    TextView more, back, title_name;
    ListView list_family_member;
    FamilyMemberHeadView headView;
    List<FamilyUserWrap> users = new ArrayList<>();
    int familyId = 0;
    FamilyMemberAdapter adapter;
    FamilyMemberListTask memberListTask = null;
    FamilyChatForbiddenTask forbiddenTask = null;
    FamilyKickTask kickTask = null;
    /**
     * popup and view are built on the first showMemberSortPopup and reused afterwards.
     */
    PopupWindow popup;
    View view = null;
    int popupWidth = 0;
    int popupHeight = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_family_member);
        familyId = getIntent().getIntExtra("familyId", 0);
        initView();
        showProgressDialog(mBaseContext);
        getMemberList(familyId, RecType.TOTAL.type);
    }

    @Override
    public void receiveMessage(Object msg) {}

    private void initView(){
        more = (TextView) findViewById(R.id.more);
        more.setVisibility(View.VISIBLE);
        more.setText("排序");
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_name)).setText("家族成员");
        
        list_family_member = (ListView) findViewById(R.id.list_family_member);
        
        adapter = new FamilyMemberAdapter(this, users);
        
        more.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    
    public void getMemberList(int id, int type) {
        if (memberListTask == null)
            memberListTask = new FamilyMemberListTask(this);
        LogUtil.d("id+"+id+"-----type:"+type);
        memberListTask.request(id, type);
    }
    
    public void setMemberList(List<FamilyUserWrap> users) {

        if (users == null || users.size() == 0)
            return;
        int size = users.size();
        for (int i = 0; i < size; i ++) {
            // The creator is found by permission type; if no entry has it, nothing on screen
            // changes.
            if (users.get(i).getMember().getPermiss() == FamilyMemberType.CREATOR.type) {
                // The old header is removed before the new one is added, so re-sorting does not
                // stack creator headers.
                list_family_member.removeHeaderView(headView);
                headView = new FamilyMemberHeadView(this);
                headView.setOwnerData(users.get(i));
                list_family_member.addHeaderView(headView);
                // Owner controls are enabled only when the creator is the logged-in user and the
                // shown family is that user's own family.
                if (users.get(i).getUser().getUid() == F.user.getUid() && familyId == F.user.getFamilyId()) {
                    adapter.setOwner(true);
                }
                // Removing the creator keeps them out of the rows, and the return right after
                // keeps the loop from going past the shortened list.
                users.remove(i);
                this.users.clear();
                this.users.addAll(users);
                
                // The adapter is set after the header is added, since ListView on older Android
                // versions needs header views added before setAdapter.
                list_family_member.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                
                return;
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.more:
            showMemberSortPopup();
            break;
        }
    }
    
    /**
     * Both actions send the logged-in user's own family id from F.user, not familyId, together
     * with the chosen member's uid; each task is made on first use and reused.
     */
    public void familyMemberManager(final int tuid) {
	    new ActionSheetDialog(this).builder()
	            .setCancelable(true).setCanceledOnTouchOutside(true)
	            .addSheetItem("禁言", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){

	                @Override
	                public void onClick(int which) {
	                    showProgressDialog(mBaseContext);
	                    if (forbiddenTask == null)
	                        forbiddenTask = new FamilyChatForbiddenTask(FamilyMemberActivity.this);
	                    forbiddenTask.request(F.user.getFamilyId(), tuid);
	                }
	            }).addSheetItem("踢出", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){

	                @Override
	                public void onClick(int which) {
	                    showProgressDialog(mBaseContext);
	                    if (kickTask == null)
	                        kickTask = new FamilyKickTask(FamilyMemberActivity.this);
	                    kickTask.request(F.user.getFamilyId(), tuid);
	                }
	            }).show();
	}
    
    public void kickSuccess(int tuid) {
        // Removes the first row whose uid matches. The break keeps the loop from reading past the
        // shortened list, and an unknown uid leaves the rows unchanged.
        int size = users.size();
        for (int i = 0; i < size; i ++) {
            if (users.get(i).getUser().getUid() == tuid) {
                users.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // The other screens that show family data reload only if they are currently present.
        if (getActivity(TabMainActivity.class) != null) {
            getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
        }
        if (getActivity(FamilyInfoActivity.class) != null) {
            getActivity(FamilyInfoActivity.class).getFamilyInfo(familyId);
        }
    }
    public void showMemberSortPopup() {
        if (view == null) {
            view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_family_member_sort_popup, null);
            view.findViewById(R.id.choose_today).setOnClickListener(onClickListener);
            view.findViewById(R.id.choose_all).setOnClickListener(onClickListener);
        }
        int [] location = new int[2];
        if (popup == null) {
            // A focusable popup with a non-null background can be dismissed by a touch outside it
            // on older Android versions.
            popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setAnimationStyle(R.style.Animation1);
        }
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, which gives the popup's
        // natural size before it is shown.
        view.measure(0, 0);
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
        more.getLocationOnScreen(location);
        
        if (!popup.isShowing()) {
        	// The popup is centred under more. For example, more at x 600 with width 100 and a
        	// popup width of 200 gives x = 600 + 50 - 100 = 550. y is more's bottom edge.
        	popup.showAtLocation(more, Gravity.NO_GRAVITY, location[0] + more.getWidth()/2 - popupWidth/2, location[1] + more.getHeight());
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress dialog is shown before either request, and the popup is closed
            // whichever choice is made.
            showProgressDialog(mBaseContext);
            switch (v.getId()) {
            case R.id.choose_today:
                getMemberList(familyId, RecType.DAY.type);
                break;
            case R.id.choose_all:
                getMemberList(familyId, RecType.TOTAL.type);
                break;
            }
            if (popup != null) {
                popup.dismiss();
            }
        }
    };
}
