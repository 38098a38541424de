/*
 * Shows one red packet: sender, message, how many shares were claimed and what the current user
 * got, above a list of claim records where luck packets mark the best claim. onCreate reads the
 * "Rid" extra, and queryRedbagInfoData shows a progress dialog and fetches the packet on a worker
 * thread through GetRedbagInfoRunnable, handing the result to a GetRedbagInfoHandler bound to this
 * activity. initHeadView builds the list header from a RedbagWrap and calls initData, which
 * refills the shared record list, shows the user's own amount and sets the best position before
 * the adapter is attached. The "Receive" and "TimeOver" extras decide which status views the
 * header starts with.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.adapter.RedbagItemAdapter;
import com.yq.mmya.dao.domain.RedRecordDo;
import com.yq.mmya.dao.domain.RedbagWrap;
import com.yq.mmya.dao.domain.enums.RedbagType;
import com.yq.mmya.handler.GetRedbagInfoHandler;
import com.yq.mmya.runnable.GetRedbagInfoRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包详情界面
 */
public class RedbagDetailsActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Backing list handed to mAdapter in initView; initData refills this same object in place
	 * rather than replacing it.
	 */
	private List<RedRecordDo> redbagRecords = new ArrayList<RedRecordDo>();

	private ListView list_redbag_people;

	private CircularImage redbag_user_head;

	private TextView redbag_timeover;

	private TextView redbag_usernick;

	private TextView redbag_message;

	private TextView redbag_amount;

	private TextView redbag_text_1, text_none,text_reNum;

	private ImageView image_luck;

	private RedbagItemAdapter mAdapter;

	private ImageView head_bg;

	private int rid = 0;

	/**
	 * Counts current-user records found by initData; only compared with 0 and never reset here.
	 */
	int isShow = 0;
	/**
	 * Running largest gold or silver amount in the best-claim search; also a field, so it carries
	 * over between calls.
	 */
	long tempMax = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_redbag_details);

		// getExtras() is read directly, so this screen expects an extras bundle; a missing "Rid"
		// key yields 0.
		rid = getIntent().getExtras().getInt("Rid");

		initView();
		queryRedbagInfoData(2);
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 */

	private void initView() {
		findViewById(R.id.btn_redbag_back).setOnClickListener(this);
		findViewById(R.id.btn_mypackage).setOnClickListener(this);

		redbag_timeover = (TextView) findViewById(R.id.redbag_timeover);

		list_redbag_people = (ListView) findViewById(R.id.list_redbag_people);

		// Created here but attached only in initHeadView, after the header view is added.
		mAdapter = new RedbagItemAdapter(this, redbagRecords);
	}

	/**
	 * @Title: initHeadView
	 * @Desc: 初始化头部数据
	 */
	public void initHeadView(RedbagWrap redbagWrap) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View hearView = mInflater.inflate(R.layout.pp_redbag_details_head_view,
				null);

		redbag_user_head = (CircularImage) hearView
				.findViewById(R.id.redbag_user_head);
		redbag_usernick = (TextView) hearView.findViewById(R.id.redbag_usernick);
		redbag_message = (TextView) hearView.findViewById(R.id.redbag_message);
		redbag_amount = (TextView) hearView.findViewById(R.id.redbag_amount);
		redbag_text_1 = (TextView) hearView.findViewById(R.id.redbag_text_1);
		image_luck = (ImageView) hearView.findViewById(R.id.image_luck);
		text_none = (TextView) hearView.findViewById(R.id.text_none);
		text_reNum = (TextView) hearView.findViewById(R.id.text_reNum);
		head_bg = (ImageView) hearView.findViewById(R.id.head_bg);

		Glide.with(this).load(R.drawable.bg_redbag_head).into(head_bg);
		
		// renum counts unclaimed shares: 0 means all were taken; otherwise the text depends on
		// whether the rest went back to the sender.
		if(redbagWrap.getRedbag().getRenum()==0){
			if(redbagWrap.getRedbag().getNum()==1){
				text_reNum.setVisibility(View.GONE);
			}else{
			// Time taken is the ctime gap between the first and last record, so this branch needs
			// at least one record when every share is claimed.
			text_reNum.setText("共"+redbagWrap.getRedbag().getNum()+"个红包，"+DateUtil.getTimeByMills(redbagWrap.getRecords().get(0).getCtime()-redbagWrap.getRecords().get(redbagWrap.getRecords().size()-1).getCtime())+"被抢光");
			text_reNum.setVisibility(View.VISIBLE);
			}
		}else if(redbagWrap.getRedbag().isIsback()){
			text_reNum.setText("共"+redbagWrap.getRedbag().getNum()+"个红包，被抢走"+(redbagWrap.getRedbag().getNum()-redbagWrap.getRedbag().getRenum())+"个，剩余红包已过期返还光");
			text_reNum.setVisibility(View.VISIBLE);
		}else{
			text_reNum.setText("共"+redbagWrap.getRedbag().getNum()+"个红包，已抢走"+(redbagWrap.getRedbag().getNum()-redbagWrap.getRedbag().getRenum())+"个");
			text_reNum.setVisibility(View.VISIBLE);
		}

		// System packets get a fixed icon and name instead of the sender's face and nick.
		if (Protocol.isSysMessage(redbagWrap.getRedbag().getUid())) {
			redbag_user_head.setImageResource(R.drawable.icon_message_system);
			redbag_usernick.setText("Hey官方");
		} else {
			ImageUtil.setImageFast(redbagWrap.getRedbag().getFace(), redbag_user_head,
					ImageUtil.PhotoType.SMALL);
			redbag_usernick.setText(redbagWrap.getRedbag().getNick());
		}

		if (redbagWrap.getRedbag().getType()==RedbagType.LUCK.id) {
			image_luck.setVisibility(View.VISIBLE);
		} else {
			image_luck.setVisibility(View.GONE);
		}

		redbag_message.setText(redbagWrap.getRedbag().getText());

		
		// Silver colour when the packet's gold is null or 0, gold colour otherwise.
		redbag_amount
				.setTextColor(NumericUtil.isNullOr0(redbagWrap.getRedbag().getGold()) ? getResources()
						.getColor(R.color.silver) : getResources().getColor(
						R.color.gold));

		// These starting states can be overridden by initData, which shows the amount again
		// whenever it finds the current user's record.
		if (getIntent().getBooleanExtra("Receive", false)) {
			if (getIntent().getExtras().getBoolean("TimeOver", false)) {

				redbag_amount.setVisibility(View.GONE);
				redbag_text_1.setVisibility(View.GONE);
				text_none.setVisibility(View.GONE);
				redbag_timeover.setVisibility(View.GONE);

			} else {

				redbag_amount.setVisibility(View.VISIBLE);
				redbag_text_1.setVisibility(View.VISIBLE);
				text_none.setVisibility(View.GONE);
				redbag_timeover.setVisibility(View.GONE);

			}
		} else {
			redbag_amount.setVisibility(View.GONE);
			redbag_text_1.setVisibility(View.GONE);

			// With no records and no "Receive" flag, text_none explains the state: waiting, with
			// the timeover label, while not returned; otherwise returned to the wallet after 24
			// hours.
			if (redbagWrap.getRecords().size() > 0) {
				text_none.setVisibility(View.GONE);
				redbag_timeover.setVisibility(View.GONE);
			} else {
				text_none.setVisibility(View.VISIBLE);

				if (!redbagWrap.getRedbag().isIsback()) {
					text_none
							.setText("红包金额"
									+ (NumericUtil.isNullOr0(redbagWrap.getRedbag().getGold()) ? redbagWrap.getRedbag()
											.getSilver() + "银币"
											: redbagWrap.getRedbag().getGold() + "金币")
									+ "，等待对方领取");

					redbag_timeover.setVisibility(View.VISIBLE);
				} else {
					text_none.setText("你发出的红包"
							+ (NumericUtil.isNullOr0(redbagWrap.getRedbag().getGold()) ? redbagWrap.getRedbag()
									.getSilver() + "银币"
									: redbagWrap.getRedbag().getGold() + "金币")
							+ "，24小时未被领取，已退回至「我的钱包」");

					redbag_timeover.setVisibility(View.GONE);
				}
			}

		}

		// Added before setAdapter below, the order ListView needs for header views on older
		// Android versions.
		list_redbag_people.addHeaderView(hearView);

		// isGold is true for any non-zero gold and picks which field the best-claim search
		// compares.
		initData(redbagWrap.getRedbag().getType(), redbagWrap.getRedbag().getRenum(),
				redbagWrap.getRedbag().getGold()!=0, redbagWrap.getRecords());
		
		list_redbag_people.setAdapter(mAdapter);
	}

	/**
	 * 填充领取记录，显示自己领到的金额并标出手气最佳
	 */

	public void initData(int redbagType, int reNum, boolean isGold,
			List<RedRecordDo> datas) {
		// Null or empty data returns early, leaving the list and header views as initHeadView set
		// them.
		if (datas == null || datas.size() == 0)
			return;

		redbagRecords.clear();
		redbagRecords.addAll(datas);

		// All shares claimed: only here can a best claim be picked.
		if (reNum == 0) {
			int position = 0;
			if (redbagRecords.size() > 1) {
				for (int i = 0; i < redbagRecords.size(); i++) {
					if (redbagRecords.get(i).getTuid() == F.user.getUid()) {
						redbag_amount.setVisibility(View.VISIBLE);
						redbag_amount
								.setText((NumericUtil.isNullOr0(redbagRecords.get(i).getGold()) ? redbagRecords
										.get(i).getSilver() + "银币"
										: redbagRecords.get(i).getGold() + "金币"));
						redbag_text_1.setVisibility(View.VISIBLE);
						isShow++;

					}
					// Strict < keeps the earliest of equal maxima; e.g. silver 5, 9, 9 gives
					// tempMax 9 and position 1. If every amount is 0, position stays 0.
					if (isGold) {
						if (tempMax < redbagRecords.get(i).getGold()) {
							tempMax = redbagRecords.get(i).getGold();
							position = i;
						}
					} else {
						if (tempMax < redbagRecords.get(i).getSilver()) {
							tempMax = redbagRecords.get(i).getSilver();
							position = i;
						}
					}
				}

				// The loop already visited the last record; when it is the user's, isShow rises
				// twice, which changes nothing since it is only tested against 0.
				if (redbagRecords.get(redbagRecords.size() - 1).getTuid() == F.user.getUid()) {
					redbag_amount.setVisibility(View.VISIBLE);
					redbag_amount
							.setText((NumericUtil.isNullOr0(redbagRecords
									.get(redbagRecords.size() - 1).getGold()) ? redbagRecords
									.get(redbagRecords.size() - 1).getSilver()
									+ "银币"
									: redbagRecords.get(redbagRecords.size() - 1)
											.getGold()
											+ "金币"));
					redbag_text_1.setVisibility(View.VISIBLE);
					isShow++;

				}

				if (isShow == 0) {
					redbag_amount.setVisibility(View.GONE);
					redbag_text_1.setVisibility(View.GONE);
				}

				// Only luck packets mark a best claim; other types pass -1.
				if (redbagType == RedbagType.LUCK.id) {
					mAdapter.setBestPosition(position);
				} else {
					mAdapter.setBestPosition(-1);
				}

			} else {
				// With a single record, position is still 0, so it is marked whatever the packet
				// type.
				mAdapter.setBestPosition(position);
				if (redbagRecords.get(0).getTuid() == F.user.getUid()) {
					redbag_amount.setVisibility(View.VISIBLE);
					redbag_amount
							.setText((NumericUtil.isNullOr0(redbagRecords.get(0).getGold()) ? redbagRecords
									.get(0).getSilver() + "银币"
									: redbagRecords.get(0).getGold() + "金币"));
					redbag_text_1.setVisibility(View.VISIBLE);
					isShow++;

				}
			}
		} else {

			// No best position is set while shares remain; only the user's own amount is shown.
			if (redbagRecords.size() > 1) {
				// While shares remain, every record is checked for the current user's claim.
				for (int i = 0; i < redbagRecords.size(); i++) {
					if (redbagRecords.get(i).getTuid() == F.user.getUid()) {
						redbag_amount.setVisibility(View.VISIBLE);
						redbag_amount
								.setText((NumericUtil.isNullOr0(redbagRecords.get(i).getGold()) ? redbagRecords
										.get(i).getSilver() + "银币"
										: redbagRecords.get(i).getGold() + "金币"));

						redbag_text_1.setVisibility(View.VISIBLE);
						isShow++;
					}
				}
			} else {
				if (redbagRecords.get(0).getTuid() == F.user.getUid()) {
					redbag_amount.setVisibility(View.VISIBLE);
					redbag_amount
							.setText((NumericUtil.isNullOr0(redbagRecords.get(0).getGold()) ? redbagRecords
									.get(0).getSilver() + "银币"
									: redbagRecords.get(0).getGold() + "金币"));
					redbag_text_1.setVisibility(View.VISIBLE);
					isShow++;
				}
			}

			if (isShow == 0) {
				redbag_amount.setVisibility(View.GONE);
				redbag_text_1.setVisibility(View.GONE);
			}

		}

		// 刷新数据
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * @Title: queryRedbagInfoData
	 * @Desc: 刷新数据
	 */
	private void queryRedbagInfoData(int requestType) {
		showProgressDialog(mBaseContext);

		// 从网络拉取数据
		GetRedbagInfoRunnable runnable = new GetRedbagInfoRunnable(rid,
				new GetRedbagInfoHandler(Looper.myLooper(), this));
		ThreadUtil.execute(runnable);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 顶部返回按钮
		case R.id.btn_redbag_back:
			finish();
			break;
		// 我的包
		case R.id.btn_mypackage:
			// Logs an analytics event through TCAgent, then opens RechargeActivity with request
			// code 104.
			TCAgent.onEvent(mBaseContext, "进入充值界面", "红包详情界面", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;

		}

	}

}
