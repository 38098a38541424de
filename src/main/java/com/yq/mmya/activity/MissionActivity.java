/*
 * Shows a screen with two lists of reward tasks, one-time tasks and daily tasks, built from the
 * user's progress as the server reports it. In onCreate, a price list cached in preferences under
 * NewPrice is parsed into a SellWrap, and its rewards, tips and remarks are copied into static
 * fields, replacing the built-in defaults. Each onResume sends a request to /user/tasks with the
 * user's uid and skey. On success, the inner UserTask parses the "result" field into a TaskWrap
 * and passes it to initData, which builds MissionDo rows for both list views and shows a
 * "finished" text when a list ends up empty. The fields are static, so values parsed by one
 * instance stay in place for later instances in the same process.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.adapter.MissionAdapter;
import com.yq.mmya.dao.domain.MissionDo;
import com.yq.mmya.dao.domain.OneTaskDo;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.TaskPriceDo;
import com.yq.mmya.dao.domain.TaskWrap;
import com.yq.mmya.dao.domain.UserTaskDo;
import com.yq.mmya.dao.domain.enums.TaskEnum;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.BaseService;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.TaskUtil;
import com.yq.mmya.view.ScrollListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MissionActivity extends SwipeBackActivity implements View.OnClickListener
{
	/**
	 * Reward amounts for the daily tasks. They are empty until onCreate finds a matching entry in
	 * the cached price list.
	 */
	private static String DAY_MESSAGE = "";
	private static String DAY_TALK = "";
	private static String DAY_GIFT = "";
	private static String DAY_MORRA = "";
	private static String DAY_DICE = "";
	private static String DAY_QQ_SHARE = "";
	private static String DAY_WX_SHARE = "";

	/**
	 * Default tip texts for daily rows. Each is replaced by tp.getTip() when the price list has an
	 * entry for that task.
	 */
	private static String DAY_MESSAGE_TIP = "今日发布动态";
	private static String DAY_TALK_TIP = "今日与3个人私聊";
	private static String DAY_GIFT_TIP = "今日送3个人礼物";
	private static String DAY_MORRA_TIP = "发起猜拳";
	private static String DAY_DICE_TIP = "下注骰子";
	private static String DAY_QQ_SHARE_TIP = "今日QQ分享";
	private static String DAY_WX_SHARE_TIP = "今日微信分享";

	/**
	 * Remarks for daily rows. They start from the enum's own remark and are overwritten by the
	 * price list's remark.
	 */
	private static String DAY_MESSAGE_RM = TaskEnum.MESSAGE.remark;
	private static String DAY_TALK_RM = TaskEnum.TALK.remark;
	private static String DAY_GIFT_RM = TaskEnum.GIFT.remark;
	private static String DAY_MORRA_RM = TaskEnum.MORRA.remark;
	private static String DAY_DICE_RM = TaskEnum.DICE.remark;
	private static String DAY_QQ_SHARE_RM = TaskEnum.QQ_SHARE.remark;
	private static String DAY_WX_SHARE_RM = TaskEnum.WX_SHARE.remark;

	/**
	 * Reward amounts for the one-time tasks. These have no remark field, so one-time rows always
	 * pass "" as their remark.
	 */
	private static String ONCE_MORRA = "";
	private static String ONCE_DICE = "";
	private static String ONCE_MESSAGE = "";
	private static String ONCE_TALK = "";
	private static String ONCE_GIFT = "";
	private static String ONCE_RADIO = "";
	private static String ONCE_TOP = "";
	private static String ONCE_COIN = "";
	private static String ONCE_FOLLOW = "";
	private static String ONCE_PHOTO = "";
	private static String ONCE_VOICE = "";
	private static String ONCE_SFZ = "";

	/**
	 * Default tip texts for one-time rows. Each is overwritten by the price list's tip when a
	 * matching N_ entry exists.
	 */
	private static String ONCE_MORRA_TIP = "首次猜拳";
	private static String ONCE_DICE_TIP = "首次玩骰子";
	private static String ONCE_MESSAGE_TIP = "首次充值金币";
	private static String ONCE_TALK_TIP = "首次私聊他人";
	private static String ONCE_GIFT_TIP = "首次送礼";
	private static String ONCE_RADIO_TIP = "首次发普通广播";
	private static String ONCE_TOP_TIP = "首次发置顶广播";
	private static String ONCE_COIN_TIP = "首次充值金币";
	private static String ONCE_FOLLOW_TIP = "首次关注他人";
	private static String ONCE_PHOTO_TIP = "首次上传5张照片";
	private static String ONCE_VOICE_TIP = "首次录制语音";
	private static String ONCE_SFZ_TIP = "首次头像认证";

	private ScrollListView mNewListView;
	private MissionAdapter mNewAdapter;
	private ScrollListView mDayListView;
	private MissionAdapter mDayAdapter;
	/**
	 * These texts are shown only when the matching list has no rows.
	 */
	private TextView       finish_day_task,finish_new_task;
	/**
	 * Holds the price configuration parsed in onCreate. The override loop runs only when this is
	 * non-null.
	 */
	SellWrap              sellWrap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_mission);

		// Reads the cached JSON. If the NewPrice key is absent, "" is passed to the parser.
		sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(
				PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);

		if (sellWrap != null)
		{
			// Entries whose id TaskEnum.getType does not recognise are skipped. The null check
			// matters because switching on a null enum reference throws NullPointerException.
			for(int i =0; i < sellWrap.getTasks().size();i++){
				if(TaskEnum.getType(sellWrap.getTasks().get(i).getId())!=null){
					TaskPriceDo tp = sellWrap.getTasks().get(i);
					// Daily cases copy reward, tip and remark, while N_ cases copy only reward and
					// tip. If two entries share an id, the later one in the list wins.
					switch (TaskEnum.getType(tp.getId()))
					{
						case MESSAGE:
							DAY_MESSAGE = tp.getReward();
							DAY_MESSAGE_TIP = tp.getTip();
							DAY_MESSAGE_RM = tp.getRemark();
							break;
						case TALK:
							DAY_TALK = tp.getReward();
							DAY_TALK_TIP = tp.getTip();
							DAY_TALK_RM = tp.getRemark();
							break;
						case GIFT:
							DAY_GIFT = tp.getReward();
							DAY_GIFT_TIP = tp.getTip();
							DAY_GIFT_RM = tp.getRemark();
							break;
						case MORRA:
							DAY_MORRA = tp.getReward();
							DAY_MORRA_TIP = tp.getTip();
							DAY_MORRA_RM = tp.getRemark();
							break;
						case DICE:
							DAY_DICE = tp.getReward();
							DAY_DICE_TIP = tp.getTip();
							DAY_DICE_RM = tp.getRemark();
							break;
						case QQ_SHARE:
							DAY_QQ_SHARE = tp.getReward();
							DAY_QQ_SHARE_TIP = tp.getTip();
							DAY_QQ_SHARE_RM = tp.getRemark();
							break;
						case WX_SHARE:
							DAY_WX_SHARE = tp.getReward();
							DAY_WX_SHARE_TIP = tp.getTip();
							DAY_WX_SHARE_RM = tp.getRemark();
							break;
						case N_MESSAGE:
							ONCE_MESSAGE = tp.getReward();
							ONCE_MESSAGE_TIP = tp.getTip();
							break;
						case N_TALK:
							ONCE_TALK = tp.getReward();
							ONCE_TALK_TIP = tp.getTip();
							break;
						case N_GIFT:
							ONCE_GIFT = tp.getReward();
							ONCE_GIFT_TIP = tp.getTip();
							break;
						case N_RADIO:
							ONCE_RADIO = tp.getReward();
							ONCE_RADIO_TIP = tp.getTip();
							break;
						case N_TOP:
							ONCE_TOP = tp.getReward();
							ONCE_TOP_TIP = tp.getTip();
							break;
						case N_COIN:
							ONCE_COIN = tp.getReward();
							ONCE_COIN_TIP = tp.getTip();
							break;
						case N_FOLLOW:
							ONCE_FOLLOW = tp.getReward();
							ONCE_FOLLOW_TIP = tp.getTip();
							break;
						case N_PHOTO:
							ONCE_PHOTO = tp.getReward();
							ONCE_PHOTO_TIP = tp.getTip();
							break;
						case N_VOICE:
							ONCE_VOICE = tp.getReward();
							ONCE_VOICE_TIP = tp.getTip();
							break;
						case N_SFZ:
							ONCE_SFZ = tp.getReward();
							ONCE_SFZ_TIP = tp.getTip();
							break;
						case N_MORRA:
							ONCE_MORRA = tp.getReward();
							ONCE_MORRA_TIP = tp.getTip();
							break;
						case N_DICE:
							ONCE_DICE = tp.getReward();
							ONCE_DICE_TIP = tp.getTip();
							break;
						// Enum values with no field on this screen are ignored.
						default:
							break;
					}
				}
			}
		}

		// The lists stay empty here. They are filled only when the request started in onResume
		// succeeds.
		mDayListView = (ScrollListView) findViewById(R.id.mission_day_lv);
		mNewListView = (ScrollListView) findViewById(R.id.mission_new_lv);
		
		finish_day_task=(TextView) findViewById(R.id.finish_day_task);
		finish_new_task=(TextView) findViewById(R.id.finish_new_task);

		// The back view is made visible and routed to onClick, which closes the activity.
		View backTv = findViewById(R.id.back);
		TextView titleTv = (TextView) findViewById(R.id.title_name);
		titleTv.setText("赏金任务");
		backTv.setVisibility(View.VISIBLE);
		backTv.setOnClickListener(this);
	}

	@Override
	public void receiveMessage(Object message)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Querying here, not in onCreate, refreshes both lists every time the screen returns to
		// the foreground, for example after finishing a task on another screen.
		queryTasks();
	}

	/**
	 * Each task gets one of three outcomes from two flags. If the task flag is not set, its row
	 * has false as the sixth argument. If the task flag is set but the prize flag is not, its row
	 * has true. If both are set, it gets no row, so a list can shrink to empty. Row order is fixed
	 * by the order of the checks below.
	 */
	private void initData(TaskWrap taskWrap)
	{
		ArrayList<MissionDo> list = new ArrayList<MissionDo>();
		OneTaskDo oneTask = taskWrap.getOneTask();
		UserTaskDo userTaskDo = taskWrap.getUserTask();
		// When the server sends no one-time data, the else branch lists all twelve one-time rows
		// with false.
		if (oneTask != null)
		{ // 首次任务
			// Worked example for morra: isMorra(task) false adds a false row. isMorra(task) true
			// with isMorra(prize) false adds a true row. Both true adds nothing.
			if (!TaskUtil.isMorra(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_10,
						14, ONCE_MORRA_TIP, ONCE_MORRA,
						"", false, null));
			else if (!TaskUtil.isMorra(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_10,
						14, ONCE_MORRA_TIP, ONCE_MORRA,
						"", true, null));
			// The dice row follows the same rule. Its integer argument 15 is the same in both
			// branches and in the fallback list.
			if (!TaskUtil.isDice(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_12,
						15, ONCE_DICE_TIP, ONCE_DICE, "",
						false, null));
			else if (!TaskUtil.isDice(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_12,
						15, ONCE_DICE_TIP, ONCE_DICE, "",
						true, null));
			if (!TaskUtil.isCoin(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_1,
						9, ONCE_COIN_TIP, ONCE_COIN, "",
						false, null));
			else if (!TaskUtil.isCoin(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_1,
						9, ONCE_COIN_TIP, ONCE_COIN, "",
						true, null));
			// Photo progress is built from getPhoto(), so a value of 3 shows as "3/5".
			if (!TaskUtil.isPhoto(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_2,
						11, ONCE_PHOTO_TIP, ONCE_PHOTO, "",
						false, oneTask.getPhoto() + "/5"));
			else if (!TaskUtil.isPhoto(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_2,
						11, ONCE_PHOTO_TIP, ONCE_PHOTO, "",
						true, oneTask.getPhoto() + "/5"));
			if (!TaskUtil.isFollow(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_3,
						10, ONCE_FOLLOW_TIP, ONCE_FOLLOW,
						"", false, null));
			else if (!TaskUtil.isFollow(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_3,
						10, ONCE_FOLLOW_TIP, ONCE_FOLLOW,
						"", true, null));

			if (!TaskUtil.isGift(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_4,
						6, ONCE_GIFT_TIP, ONCE_GIFT, "",
						false, null));
			else if (!TaskUtil.isGift(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_4,
						6, ONCE_GIFT_TIP, ONCE_GIFT, "",
						true, null));

			if (!TaskUtil.isTalk(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_5,
						5, ONCE_TALK_TIP, ONCE_TALK, "",
						false, null));
			else if (!TaskUtil.isTalk(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_5,
						5, ONCE_TALK_TIP, ONCE_TALK, "",
						true, null));

			if (!TaskUtil.isRadio(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_6,
						7, ONCE_RADIO_TIP, ONCE_RADIO, "",
						false, null));
			else if (!TaskUtil.isRadio(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_6,
						7, ONCE_RADIO_TIP, ONCE_RADIO, "",
						true, null));

			if (!TaskUtil.isTop(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_7,
						8, ONCE_TOP_TIP, ONCE_TOP, "",
						false, null));
			else if (!TaskUtil.isTop(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_7,
						8, ONCE_TOP_TIP, ONCE_TOP, "",
						true, null));

			if (!TaskUtil.isVoice(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_8,
						12, ONCE_VOICE_TIP, ONCE_VOICE, "",
						false, null));
			else if (!TaskUtil.isVoice(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_8,
						12, ONCE_VOICE_TIP, ONCE_VOICE, "",
						true, null));

			if (!TaskUtil.isMsg(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_9,
						4, ONCE_MESSAGE_TIP, ONCE_MESSAGE,
						"", false, null));
			else if (!TaskUtil.isMsg(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_9,
						4, ONCE_MESSAGE_TIP, ONCE_MESSAGE,
						"", true, null));

			// This row reuses the mission_new_2 drawable, which the photo row also uses.
			if (!TaskUtil.isSfz(oneTask.getTask()))
				list.add(new MissionDo(R.drawable.mission_new_2,
						13, ONCE_SFZ_TIP, ONCE_SFZ, "",
						false, null));
			else if (!TaskUtil.isSfz(oneTask.getPrize()))
				list.add(new MissionDo(R.drawable.mission_new_2,
						13, ONCE_SFZ_TIP, ONCE_SFZ, "",
						true, null));

		} else
		{
			// Fallback used when oneTask is null. All twelve rows are added with false, and photo
			// progress is fixed at "0/5".
			list.add(new MissionDo(R.drawable.mission_new_10,
					14, ONCE_MORRA_TIP, ONCE_MORRA, "",
					false, null));
			list.add(new MissionDo(R.drawable.mission_new_12,
					15, ONCE_DICE_TIP, ONCE_DICE, "", false,
					null));
			list.add(new MissionDo(R.drawable.mission_new_1,
					9, ONCE_COIN_TIP, ONCE_COIN, "", false,
					null));
			list.add(new MissionDo(R.drawable.mission_new_2,
					11, ONCE_PHOTO_TIP, ONCE_PHOTO, "",
					false, "0/5"));
			list.add(new MissionDo(R.drawable.mission_new_3,
					10, ONCE_FOLLOW_TIP, ONCE_FOLLOW, "",
					false, null));
			list.add(new MissionDo(R.drawable.mission_new_4,
					6, ONCE_GIFT_TIP, ONCE_GIFT, "",
					false, null));
			list.add(new MissionDo(R.drawable.mission_new_5,
					5, ONCE_TALK_TIP, ONCE_TALK, "", false,
					null));
			list.add(new MissionDo(R.drawable.mission_new_6,
					7, ONCE_RADIO_TIP, ONCE_RADIO, "",
					false, null));
			list.add(new MissionDo(R.drawable.mission_new_7,
					8, ONCE_TOP_TIP, ONCE_TOP, "", false,
					null));
			list.add(new MissionDo(R.drawable.mission_new_8,
					12, ONCE_VOICE_TIP, ONCE_VOICE, "",
					false, null));
			list.add(new MissionDo(R.drawable.mission_new_9,
					4, ONCE_MESSAGE_TIP, ONCE_MESSAGE, "",
					false, null));
			list.add(new MissionDo(R.drawable.mission_new_2,
					13, ONCE_SFZ_TIP, ONCE_SFZ, "", false,
					null));
		}

		// A new adapter is created on each call, replacing the one set by the previous response.
		mNewAdapter = new MissionAdapter(this, list);
		
		mNewListView.setAdapter(mNewAdapter);
		
		// In the oneTask-null case the list always holds twelve rows, so the finished text can
		// appear only when every one-time task has both flags set.
		if(list.size()!=0){
			finish_new_task.setVisibility(View.GONE);
		}else{
			finish_new_task.setVisibility(View.VISIBLE);
		}

		ArrayList<MissionDo> listDay = new ArrayList<MissionDo>();
		// Daily tasks use the same task/prize rule over seven tasks: morra, dice, message, talk,
		// gift, QQ share and WeChat share.
		if (userTaskDo != null)
		{ // 每日任务
			if (!TaskUtil.isMorra(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_5,
						17, DAY_MORRA_TIP, DAY_MORRA,
						DAY_MORRA_RM, false, null));
			else if (!TaskUtil.isMorra(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_5,
						17, DAY_MORRA_TIP, DAY_MORRA,
						DAY_MORRA_RM, true, null));

			if (!TaskUtil.isDice(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_6,
						18, DAY_DICE_TIP, DAY_DICE,
						DAY_DICE_RM, false, null));
			else if (!TaskUtil.isDice(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_6,
						18, DAY_DICE_TIP, DAY_DICE,
						DAY_DICE_RM, true, null));

			if (!TaskUtil.isMsg(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_1,
						0, DAY_MESSAGE_TIP, DAY_MESSAGE,
						DAY_MESSAGE_RM, false, null));
			else if (!TaskUtil.isMsg(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_1,
						0, DAY_MESSAGE_TIP, DAY_MESSAGE,
						DAY_MESSAGE_RM, true, null));

			// Talk progress comes from getTalk(), so 2 shows as "2/3". The gift row below follows
			// the same pattern.
			if (!TaskUtil.isTalk(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_2,
						1, DAY_TALK_TIP, DAY_TALK,
						DAY_TALK_RM, false, userTaskDo.getTalk() + "/3"));
			else if (!TaskUtil.isTalk(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_2,
						1, DAY_TALK_TIP, DAY_TALK,
						DAY_TALK_RM, true, userTaskDo.getTalk() + "/3"));

			if (!TaskUtil.isGift(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_3,
						2, DAY_GIFT_TIP, DAY_GIFT,
						DAY_GIFT_RM, false, userTaskDo.getGift() + "/3"));
			else if (!TaskUtil.isGift(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_3,
						2, DAY_GIFT_TIP, DAY_GIFT,
						DAY_GIFT_RM, true, userTaskDo.getGift() + "/3"));

			// The share rows pass their remark in both the data branch and the fallback.
			if (!TaskUtil.isQQShare(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_7,
						19, DAY_QQ_SHARE_TIP,
						DAY_QQ_SHARE, DAY_QQ_SHARE_RM, false, null));
			else if (!TaskUtil.isQQShare(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_7,
						19, DAY_QQ_SHARE_TIP,
						DAY_QQ_SHARE, DAY_QQ_SHARE_RM, true, null));

			if (!TaskUtil.isWXShare(userTaskDo.getTask()))
				listDay.add(new MissionDo(R.drawable.mission_day_8,
						20, DAY_WX_SHARE_TIP, DAY_WX_SHARE,
						DAY_WX_SHARE_RM, false, null));
			else if (!TaskUtil.isWXShare(userTaskDo.getPrize()))
				listDay.add(new MissionDo(R.drawable.mission_day_8,
						20, DAY_WX_SHARE_TIP, DAY_WX_SHARE,
						DAY_WX_SHARE_RM, true, null));
		} else
		{
			// Fallback used when userTaskDo is null. The first five rows get "" as remark, while
			// the two share rows keep their remark. Talk and gift progress start at "0/3".
			listDay.add(new MissionDo(R.drawable.mission_day_5,
					17, DAY_MORRA_TIP, DAY_MORRA, "",
					false, null));
			listDay.add(new MissionDo(R.drawable.mission_day_6,
					18, DAY_DICE_TIP, DAY_DICE, "", false,
					null));
			listDay.add(new MissionDo(R.drawable.mission_day_1,
					0, DAY_MESSAGE_TIP, DAY_MESSAGE, "",
					false, null));
			listDay.add(new MissionDo(R.drawable.mission_day_2,
					1, DAY_TALK_TIP, DAY_TALK, "", false,
					"0/3"));
			listDay.add(new MissionDo(R.drawable.mission_day_3,
					2, DAY_GIFT_TIP, DAY_GIFT, "", false,
					"0/3"));
			listDay.add(new MissionDo(R.drawable.mission_day_7,
					19, DAY_QQ_SHARE_TIP, DAY_QQ_SHARE,
					DAY_QQ_SHARE_RM, false, null));
			listDay.add(new MissionDo(R.drawable.mission_day_8,
					20, DAY_WX_SHARE_TIP, DAY_WX_SHARE,
					DAY_WX_SHARE_RM, false, null));
		}

		// The daily adapter is replaced on each response, like the one-time adapter.
		mDayAdapter = new MissionAdapter(this, listDay);
		mDayListView.setAdapter(mDayAdapter);
		// With userTaskDo null the list always holds seven rows, so the finished text stays
		// hidden.
		if(listDay.size()!=0){
			finish_day_task.setVisibility(View.GONE);
		}else{
			finish_day_task.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opens a progress dialog that doSuccess or doFail dismisses. F.user is dereferenced for uid
	 * and skey, so it must be non-null when this runs.
	 */
	public void queryTasks()
	{
		showProgressDialog(mBaseContext);
		UserTask task = new UserTask();
		task.putParam("uid", F.user.getUid() + "");
		task.putParam("skey", F.user.getSkey());
		task.request();
	}

	/**
	 * Declared as an inner, non-static class so its callbacks can reach initData, the progress
	 * dialog and mBaseContext of the enclosing activity.
	 */
	class UserTask extends BaseTask<String>
	{

		@Override
		public String getUrl()
		{
			return BaseService.getBase() + "/user/tasks";
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception
		{
			// The dialog is dismissed before parsing, so it still closes if getString or Json2T
			// throws.
			dismissProgressDialog();
			// json.getString throws JSONException when the response has no "result" key. The
			// method declares throws Exception for this.
			TaskWrap taskWrap = JsonUtil.Json2T(json.getString("result")
					.toString(), TaskWrap.class);
			initData(taskWrap);
		}

		@Override
		public void doFail(String msg, String respone)
		{
			// On failure, the message is shown as a short toast and both lists keep whatever they
			// showed before.
			dismissProgressDialog();
			Toast.makeText(mBaseContext, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public String getEntity()
		{
			return null;
		}

	}

	@Override
	public void onClick(View v)
	{
		// Only the back view is handled. Clicks from any other view fall through to default and do
		// nothing.
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

}
