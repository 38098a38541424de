/*
 * Asks to join the family given by the familyId extra, sending the typed reason. One
 * FamilyApplyTask is made on the first tap and reused, and the progress dialog opens before each
 * request.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.net.task.FamilyApplyTask;

/**
 * Asks to join a family (extra "familyId") with a reason for its owner; FamilyApplyTask closes the
 * screen once the request is accepted.
 */
public class FamilyApplyActivity extends SwipeBackActivity implements View.OnClickListener {

	TextView back,					// 返回
			btn_apply;				// 提交申请
	EditText edit_apply_reason;		// 申请理由

	/**
	 * Stays 0 when the intent lacks the extra; it is sent unchanged.
	 */
	int familyId = 0;

	FamilyApplyTask applyTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_apply);
		familyId = getIntent().getIntExtra("familyId", 0);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name)).setText("申请加入家族");
		edit_apply_reason = (EditText) findViewById(R.id.edit_apply_reason);
		btn_apply = (TextView) findViewById(R.id.btn_apply);

		back.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_apply:
			showProgressDialog(mBaseContext);
			// Created on first use and reused by later taps.
			if (applyTask == null) {
				applyTask = new FamilyApplyTask(this);
			}
			// The reason is trimmed but not checked here, so an empty reason also goes to the
			// task.
			applyTask.request(familyId, edit_apply_reason.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
