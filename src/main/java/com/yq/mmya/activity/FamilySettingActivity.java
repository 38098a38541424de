/*
 * Shows one settings row that, after a confirm dialog, sends a disband request for the current
 * user's family through FamilyDisapplyTask. The task is created on the first confirm and reused on
 * later ones, and the family id is read from F.user when confirming, not from an intent extra.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.net.task.FamilyDisapplyTask;

/**
 * The owner's family settings (opened from FamilyInfoActivity's edit button, no extras): asks the
 * server to disband my family, after a confirm. The server answers that the request is taken;
 * the outcome comes later as a notice.
 */
public class FamilySettingActivity extends SwipeBackActivity implements View.OnClickListener {

	TextView back;							// 返回
	RelativeLayout layout_family_disband;	// 解散家族

	/**
	 * Stays null until the first confirm; every confirm after that reuses this one task.
	 */
	FamilyDisapplyTask disapplyTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_family_setting);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name)).setText("家族设置");
		layout_family_disband = (RelativeLayout) findViewById(R.id.layout_family_disband);

		back.setOnClickListener(this);
		layout_family_disband.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_family_disband:
			new AlertDialog(mBaseContext).builder().setTitle("解散家族")
					.setMsg("解散家族需提交申请，审核通过后家族将被解散，所有成员的贡献记录将清空，确定要申请解散吗？")
					.setCancelable(true).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The progress dialog is shown before the request starts, so the user
							// sees activity while the task runs.
							showProgressDialog(mBaseContext);
							if (disapplyTask == null) {
								disapplyTask = new FamilyDisapplyTask(FamilySettingActivity.this);
							}
							// Reads the family id at confirm time, so it follows the family the
							// logged-in user belongs to at that moment.
							disapplyTask.request(F.user.getFamilyId());
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
