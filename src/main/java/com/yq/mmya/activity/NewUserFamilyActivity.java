/*
 * Shows a family screen that places a FamilyMainView under a title bar with a back button and a
 * create button. After the views are set up a progress dialog is shown. Back closes the activity,
 * and the create button opens FamilyCreateConditionsActivity.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;

public class NewUserFamilyActivity extends SwipeBackActivity implements View.OnClickListener {
    TextView title;
    TextView back;
    TextView more;
    LinearLayout root;

    public FamilyMainView familyMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_family);
        initView();
        showProgressDialog(this);

    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title_name);
        more = (TextView) findViewById(R.id.more);
        root = (LinearLayout) findViewById(R.id.family_root);
        // The view gets this activity as its context and MATCH_PARENT in both directions, so it
        // fills the family_root container.
        familyMainView = new FamilyMainView(this);
        familyMainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(familyMainView);

        title.setText("家族");
        more.setText("创建");
        more.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void receiveMessage(Object obj) {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Clicks are dispatched by view id; ids other than back and more are ignored.
        switch (vId) {
            case R.id.back:
                finish();
                break;
            case R.id.more:// 创建
                Intent go_Intent = new Intent(mBaseContext,
                        FamilyCreateConditionsActivity.class);
                startActivity(go_Intent);
                break;
        }

    }

}
