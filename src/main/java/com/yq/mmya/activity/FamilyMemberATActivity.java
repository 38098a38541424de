/*
 * Lets the user pick a member of the family given by the familyId extra, and returns that member's
 * Uid and Nick to the caller as the activity result. The member list is requested once in onCreate
 * with the TOTAL type, and setMemberList shows it without the logged-in user.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.adapter.FamilyMemberAdapter;
import com.yq.mmya.dao.domain.enums.RecType;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.net.task.FamilyMemberListTask;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberATActivity extends SwipeBackActivity implements View.OnClickListener {
    TextView more, back, title_name;
    ListView list_family_member;
    List<FamilyUserWrap> users = new ArrayList<>();
    int familyId = 0;
    FamilyMemberAdapter adapter;
    FamilyMemberListTask memberListTask = null;
    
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
        // The sort control is hidden, so this screen offers no choice of ordering.
        more.setVisibility(View.GONE);
        more.setText("排序");
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_name)).setText("家族成员");
        
        list_family_member = (ListView) findViewById(R.id.list_family_member);
        adapter = new FamilyMemberAdapter(this, users);
        list_family_member.setAdapter(adapter);
        list_family_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result goes into the intent that started this activity and is handed back
                // with RESULT_OK. Position maps straight to users because this list has no header
                // view.
                Intent back_Intent = getIntent();
                back_Intent.putExtra("Uid", users.get(position).getUser().getUid());
                back_Intent.putExtra("Nick", users.get(position).getUser().getNick());
                setResult(RESULT_OK, back_Intent);
                finish();
            }
        });
        
        more.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    
    public void getMemberList(int id, int type) {
        // The task is made on first use and reused for later requests.
        if (memberListTask == null)
            memberListTask = new FamilyMemberListTask(this);
        memberListTask.request(id, RecType.TOTAL.type);
    }
    
    public void setMemberList(List<FamilyUserWrap> users) {

        if (users == null || users.size() == 0)
            return;
        int size = users.size();
        for (int i = 0; i < size; i ++) {
            // The list is updated only when the logged-in user is among the entries. That entry is
            // removed so it is not offered. Returning right after the removal keeps the loop from
            // reading past the shortened list.
            if (users.get(i).getMember().getUid() == F.user.getUid()) {
                users.remove(i);
                // The field list, which was passed to the adapter, is refilled rather than
                // replaced.
                this.users.clear();
                this.users.addAll(users);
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
        }
    }

}
