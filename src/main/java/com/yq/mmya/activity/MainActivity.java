package com.yq.mmya.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.GroupChatDao;
import com.yq.mmya.dao.GroupInfoDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.PackInfo;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.PvlgWrap;
import com.yq.mmya.dao.domain.chat.ChatAtDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatFo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.family.FamilyNotifyDo;
import com.yq.mmya.dao.domain.family.TransFamilySo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.group.GroupDo;
import com.yq.mmya.dao.domain.group.GroupWrap;
import com.yq.mmya.dao.domain.radio.RadioContentDo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioFlowerDo;
import com.yq.mmya.dao.domain.radio.RadioPropDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dialog.NewPackDialog;
import com.yq.mmya.dialog.NewPackView;
import com.yq.mmya.dialog.PrivilegeDialog;
import com.yq.mmya.net.task.FamilyFeeInfoTask;
import com.yq.mmya.net.task.LevelUpTask;
import com.yq.mmya.net.task.NewPacksTask;
import com.yq.mmya.net.task.RadioGiftTask;
import com.yq.mmya.net.task.RadioPropTask;
import com.yq.mmya.net.task.SellWrapTask;
import com.yq.mmya.net.task.UserInfoTask;
import com.yq.mmya.runnable.CheckUpdateRunnable;
import com.yq.mmya.service.GroupService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.socket.domain.TransChatDo;
import com.yq.mmya.socket.domain.TransGroupSo;
import com.yq.mmya.socket.domain.TransRadioSo;
import com.yq.mmya.util.AnimationUtil;
import com.yq.mmya.util.AsyncJob;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.LogUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
public class MainActivity extends BaseActivity {

	public static final String TAB_TAG_1 = "tab_recommed";
	public static final String TAB_TAG_2 = "tab_message";
	public static final String TAB_TAG_3 = "tab_radio";
	public static final String TAB_TAG_4 = "tab_me";
	public PackageInfo packageInfo;
	public static String version="";
	public static boolean firstRefresh = true;
	public static final int NOTIFY =1001;
	public static long lastMessageTime =0;
	public static int all_radio = 0; // 所有电台的新消息个数
	public static int system_radio = 0;// 系统电台的新消息个数
	public static int at_me= 0;// @我的新消息个数
	public static int propID;
	
	public static final String MAIN_SET_TAB = "main_set_tab";

	private Handler handler;

	UserDao userDao;
	ChatDao chatDao;
	ChatAnonymousDao chatAnonymousDao;
	public TabHost tabHost;
	String tabs[] = { TAB_TAG_1, TAB_TAG_2, TAB_TAG_3, TAB_TAG_4 };

	Intent tab1Intent;
	Intent tab2Intent;
	Intent tab3Intent;
	Intent tab4Intent;
	GroupChatDao groupChatDao;
	GroupInfoDao groupInfoDao;
	int preCurrent = -1;
	// 导航条
	RelativeLayout layout_content;
	RelativeLayout tab1;
	RelativeLayout tab2;
	RelativeLayout tab3;
    RelativeLayout tab4;
    RelativeLayout tab_radio;
	ImageView messageNew;
	TextView tip1, tip2, tip3, tip4;
	public TextView newMsg;
	ImageView img_1, img_2, img_3, img_4;
	public ImageView sns_img_me;
	public ImageView sns_img_radio;
	private RelativeLayout layout_first_message_create_group;
	private RelativeLayout layout_first_main_judge_game;
	public boolean isMainTop = true;
	public boolean isCheckUpdate = false;

	PropertiesUtil props;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity(TMMsgActivity.class) != null) {
				getActivity(TMMsgActivity.class).receiveMessage();
			}
			showMessageNew();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_main);
		LogUtil.setDebug(false);
		handler = new Handler();//
		
		
		Uri notification = RingtoneManager//设置声音
				.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
		if (notification != null) {
			ringtone = RingtoneManager.getRingtone(this, notification);
		}
		
		// 注册推送服务

		if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true)) {
			Context c =getApplicationContext();
			 XGPushManager.registerPush(c,  new StringBuilder(String.valueOf(F.user.getUid())).toString(),
	                    new XGIOperateCallback() {
	                        @Override
	                        public void onSuccess(Object data, int flag) {  }

	                        @Override
	                        public void onFail(Object data, int errCode, String msg) {
	                           
	                        }
	                    });
	        	// 通知样式定制

	            initCustomPushNotificationBuilder(mBaseContext);
		}

		initView();
		initData();
		initLogin();

		try {
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			version = version.substring(0, version.lastIndexOf(".")) + version.substring((version.lastIndexOf(".") + 1), version.length());
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.VERSION, version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		screenActionReceiver.registerScreenActionReceiver(this);// 息屏注册

		// 获取渠道号
		F.CHANNEL_ID = SystemUtil.getAppMetaData(mBaseContext);

		// 将所有需要使用的数据缓存到本地
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// 获取商店礼包列表
				new SellWrapTask(MainActivity.this).request(0);
				// 获取电台道具列表
				new RadioPropTask(MainActivity.this).request(0);
				// 获取电台礼物列表
				new RadioGiftTask(MainActivity.this).request(0);

				if (!StringUtil.isBlank(props.getString(PropertiesUtil.SpKey.Group_Message_Silence, ""))) {
					F.gids_Silence.addAll(JsonUtil.Json2List(props.getString(PropertiesUtil.SpKey.Group_Message_Silence, ""), Integer.class));
				}
				if (!StringUtil.isBlank(props.getString(PropertiesUtil.SpKey.Group_Message_Top, ""))) {
					F.gids_Top.addAll(JsonUtil.Json2List(props.getString(PropertiesUtil.SpKey.Group_Message_Top, ""), Integer.class));
				}
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.BullfightFieldState, "");
			}
		});

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkUpdate();
			}
		}, 3000);

		if (getIntent().getBooleanExtra("REGISTER", false)) {
			getNewPack();
		} else {
			if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Update_2, true)) {
				getLevelUpInfo(false);
			}
			getFamilyConditions();
		}
	}



	private void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		tab1 = (RelativeLayout) findViewById(R.id.tab_recent);
		tab2 = (RelativeLayout) findViewById(R.id.tab_news);
		tab_radio = (RelativeLayout)findViewById(R.id.tab_radio);
        tab3 = (RelativeLayout) findViewById(R.id.tab_sns);
        tab4 = (RelativeLayout)findViewById(R.id.tab_forum);
       

		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		tip3 = (TextView) findViewById(R.id.tip3);
		tip4 = (TextView) findViewById(R.id.tip4);
		
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
	    img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);
		layout_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissNewPackInfo();
			}
		});
		messageNew = (ImageView) findViewById(R.id.sns_img_new);
		sns_img_me = (ImageView) findViewById(R.id.sns_img_me);
		sns_img_radio = (ImageView) findViewById(R.id.sns_img_radio);
		
		newMsg = (TextView) findViewById(R.id.newMsg);

		layout_first_message_create_group = (RelativeLayout) findViewById(R.id.layout_first_message_create_group);
		layout_first_message_create_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_first_message_create_group.setVisibility(View.GONE);
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Group_Message_Toast, false);
			}
		});

		layout_first_main_judge_game = (RelativeLayout) findViewById(R.id.layout_first_main_judge_game);
		layout_first_main_judge_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_first_main_judge_game.setVisibility(View.GONE);
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Main_Judge_Family, false);
			}
		});
		PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Main_Judge_Family, true);
        tab_radio.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//进入电台
				goRadio(0);
				
			}});
	}

	private void initData() {
		userDao = UserDao.getInstance(this);
		chatDao = ChatDao.getInstance(this);
		chatAnonymousDao = ChatAnonymousDao.getInstance(this);
		groupChatDao = GroupChatDao.getInstance(this);
		groupInfoDao = GroupInfoDao.getInstance(this);
		this.props = PropertiesUtil.getInstance();

		// 设置tab内容
		tab1Intent = new Intent(this, TabMainActivity.class);
		tab2Intent = new Intent(this, TabMessageActivity.class);
		tab3Intent = new Intent(this, TabFindActivity.class);
		tab4Intent = new Intent(this, TabMeActivity.class);
		tabHost.addTab(buildTabSpec(TAB_TAG_1, R.string.app_name, R.drawable.icon, tab1Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_2, R.string.app_name, R.drawable.icon, tab2Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_3, R.string.app_name, R.drawable.icon, tab3Intent));
		tabHost.addTab(buildTabSpec(TAB_TAG_4, R.string.app_name, R.drawable.icon, tab4Intent));

		showMessageNew();
		onTab1(null);
	}

	public void setTabMeRedPoint(boolean isShow) {
		sns_img_me.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	public void goRadio(int index){
		Intent go_Intent =new Intent(mBaseContext,TabRadioActivity.class);
		go_Intent.putExtra("index",index);
		startActivity(go_Intent);
		overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out ); 
	}

	private void initLogin() {
		Log.d("TxMainActivity", "initLogin");
		showProgressDialog(mBaseContext);
		HandlerManager.getAutoLoginHandler().setData(MainActivity.this);
		RunnableManager.getAutoLoginRunnable().setData(F.user, HandlerManager.getAutoLoginHandler(), PPApplication.getInstance().mLongitude,
				PPApplication.getInstance().mLatitude, Protocol.getGroupLastTimeMapJson(MainActivity.this));
		ThreadUtil.execute( RunnableManager.getAutoLoginRunnable());
	}



	// 创建一个tab
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}

	// 判断当前tab
	public boolean isCurrentTab(String tag) {
		return tabHost.getCurrentTabTag().equals(tag);
	}
	@Override
	public void receiveMessage(Object msg){
		if(msg instanceof TransChatDo){
			Log.d( "TransGroupSo", "get message:"+msg.toString());
			ChatDo chat =((TransChatDo)msg).getChat();
			UserDo user =((TransChatDo)msg).getUser();
			if (Protocol.isNormalMessage(chat.getType()) && chat.getType()!= Protocol.ANONY) {
				savePrivateChatMessage(chat, user);
			} else if (chat.getType() == Protocol.ANONY && getActivity(ChatAnonymousActivity.class) == null
					&& getActivity(TMAnonyMsgActivity.class) == null && getActivity(AnonymousActivity.class) == null
					&& ChatAnonymousActivity.saveAnonyMessage((TransChatDo) msg, false) != null) {
				// 匿名消息：没有匿名界面在时由这里存下
				mHandler.sendEmptyMessage(0);
			}
		}else if (msg instanceof TransGroupSo){
			UserDo user= ((TransGroupSo) msg).getUser();
			GroupDo group =((TransGroupSo)msg).getGroup();
			final GroupChatDo groupChat =((TransGroupSo)msg).getGroupChat();
			if (Protocol.isNormalMessage(groupChat.getType())) {
				if (!Protocol.isSysMessage(groupChat.getUid()) && user != null) {
					// 当用户列表中没有这个数据
					if(userDao.getUserSo(groupChat.getUid()) == null &&
							groupChat.getUid() != F.user.getUid()){
						// 获取对方用户信息，并判断是否保存成功，若失败了则本次消息不显示，待下次拉取到消息时会再次尝试获取信息
						PPResultDo rst = SnsServer.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(), groupChat.getUid());
						if(!rst.isOk()){
							return;
						}

						UserDo su = JsonUtil.Json2T(rst.getResult().toString(), UserDo.class);
						if(userDao.addUser(su) < 0)return;//添加 显示数据	

					}else{				//当用户列表中有这个数据 
						if(user.getUid() != F.user.getUid()){
							userDao.updateUser(user);
						}
					}
				}


				// 消息带有群信息时直接保存
				if(group != null){
					groupInfoDao.saveOrUpdateGroup(group);
				}else{	// 否则从服务端获取群信息
					PPResultDo aprd = GroupService.getInstance().group_info(groupChat.getGid(), false);
					if (!aprd.isOk()){
						return;
					}

					GroupWrap groupWrap = JsonUtil.Json2T(aprd.getResult().toString(), GroupWrap.class);
					groupInfoDao.saveOrUpdateGroup(groupWrap.getGroup());
				}


				// 更新群组聊天的同步时间
				if(NumericUtil.isNullOr0(F.user.getGroupChatSync()) ||
						F.user.getGroupChatSync() < groupChat.getCtime()){
					UserDo update = UserDao.getInstance(MainActivity.this).getUser();
					update.setUid(F.user.getUid());
					update.setGroupChatSync(groupChat.getCtime());
					F.user.setGroupChatSync(groupChat.getCtime());
					userDao.updateUser(update);
				}

				//添加群消息到本地数据库中
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						long _id_G=groupChatDao.addChat(groupChat);
						groupChat.set_id(_id_G);
						mHandler.sendEmptyMessage(0);
					}
				});
			}
		}else if(msg instanceof TransRadioSo){
			handler.post(new Runnable() {
				@Override
				public void run() {
					TransRadioSo getMsg = (TransRadioSo) msg;
					RadioDo radio = getMsg.getRadio();
					UserDo user = getMsg.getUser();

					if (Protocol.isSysMessage(radio.getUid())) {        //如果是系统发来的消息
						RadioContentDo msg = JsonUtil.Json2T(radio.getContent(), RadioContentDo.class);
						if (msg.getIndex() > 0) {
							if (getActivity(TabRadioActivity.class) != null) {
								getActivity(TabRadioActivity.class).startGiftAnimation(msg.getIndex(), msg.getFface(), msg.getTface());
							} else if (getActivity(ShopGiftActivity.class) != null) {
							} else {
								switch (msg.getIndex()) {
									case 1:
										animationUtil.setYachtAnim(getActivity(TabRadioActivity.class) == null ? MainActivity.this : getActivity(TabRadioActivity.class),
												msg.getFface(), msg.getTface());
										break;
									case 2:
										animationUtil.setCastleAnim(getActivity(TabRadioActivity.class) == null ? MainActivity.this : getActivity(TabRadioActivity.class),
												msg.getFface(), msg.getTface());
										break;
								}
							}
						}
					} else if (radio.getType() == RadioType.PROP.type) {
						RadioPropDo radioPropDo = JsonUtil.Json2T(radio.getContent(), RadioPropDo.class);
						if (radioPropDo.getTuid() == F.user.getUid()) {
							propID = radioPropDo.getId();
							if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.End_Animation, true)) {
								PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, false);
								if (getActivity(TabRadioActivity.class) != null) {
									getActivity(TabRadioActivity.class).startPropAnimation(radioPropDo, user);
								} else {
									switch (radioPropDo.getId()) {
										case 1:
											startGetOrleanRoastWingAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
											break;
										case 5:
											startGetOrleanRoastWingAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
											break;
										case 6:
											startBeThrowShitAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
											break;
										case 9:
											startBeThrowShitAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
											break;
										case 3:
										case 7:
										case 8:
										case 10:
											startAnimation(radioPropDo, user);
											break;
									}
								}
							}
						} else {
							if (user.getUid() == F.user.getUid()) {
								return;
							}
							if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
								BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(radioPropDo.getTuid(), radioPropDo.getId());
							}
						}
					} else if (radio.getType() == RadioType.FLOWER.type) {
						RadioFlowerDo flowerDo = JsonUtil.Json2T(radio.getContent(), RadioFlowerDo.class);
						if (flowerDo == null) {
							return;
						}
						if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
							BaseActivity.getActivity(TabRadioActivity.class).trRadioView.sendFlowerSuccess(flowerDo.getFlowers(), flowerDo.getRid());
						}
					}
				}
			});
		}else if (msg instanceof TransFamilySo){
			showRadioNew();
		}

	}

	public void savePrivateChatMessage(final ChatDo chat, UserDo user) {
		if (chat.getType() == Protocol.FAMILY) {
			FamilyNotifyDo chatNotifyDo = JsonUtil.Json2T(chat.getContent(), FamilyNotifyDo.class);
			if (chatNotifyDo.getApplyId() <= 0) {
				user = userDao.getUser();
				if (chatNotifyDo.isPass()) {
					new UserInfoTask(this).request(F.user.getUid());
					this.getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
				}
			}
		}
		if (chat.getType() == Protocol.ATME) {
			if (tabHost.getCurrentTab() != 2) {
				showRadioNew();
			}
			if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
				TabRadioActivity.setNum(0,1);
			}
		}
		// 非系统消息时同步发送者信息
		if (!Protocol.isSysMessage(chat.getFuid()) && user != null) {
			if (userDao.getUserSo(chat.getFuid()) == null && chat.getFuid() != F.user.getUid()) {
				// 获取对方用户信息，并判断是否保存成功，若失败了则本次消息不显示，待下次拉取到消息时会再次尝试获取信息
				PPResultDo rst = SnsServer.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(), chat.getFuid());
				if (!rst.isOk()) {
					return;
				}

				UserDo su = JsonUtil.Json2T(rst.getResult().toString(), UserDo.class);
				if (userDao.addUser(su) < 0){
					return;
				}
			} else {				//当用户列表中有这个数据 
				if (user.getUid() != F.user.getUid()) {
					userDao.updateUser(user);
				}
			}
		} else {
			if (chat.getFuid() == SystemUid.DEFAULT.uid) {
				ChatTextDo chatTextDo = JsonUtil.Json2T(chat.getContent(), ChatTextDo.class);
				if (chatTextDo.getContent().contains("恭喜您通过不懈努力晋级至")) {
					String content = chatTextDo.getContent();
					int level = Integer.valueOf((String) chatTextDo.getContent().subSequence(content.indexOf("v") + 1, content.indexOf("，")));

					new UserInfoTask(this).request(F.user.getUid());
					ThreadUtil.execute(RunnableManager.getGetUserInfoRunnable());

					if (isMainTop) {
						getLevelUpInfo(true);
					} else {
						PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.Privilege_Dialog, level);
					}
				}
			}

			if (chat.getType() == Protocol.ATME){ // @ 消息

			    ChatAtDo chatAtDo = JsonUtil.Json2T(chat.getContent(),ChatAtDo.class);
                if (userDao.getUserSo(chatAtDo.getUid()) == null && chatAtDo.getUid() != F.user.getUid()) {
                    // 获取对方用户信息，并判断是否保存成功，若失败了则本次消息不显示，待下次拉取到消息时会再次尝试获取信息
                    PPResultDo rst = SnsServer.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(), chatAtDo.getUid());
                    if (!rst.isOk()) {
                        return;
                    }

                    UserDo atu = JsonUtil.Json2T(rst.getResult().toString(), UserDo.class);
                    if (userDao.addUser(atu) < 0){
                        return;
                    }

                }
			}
		}
		// 没有会话或该会话尚无未读消息时提醒，访客消息和类型102除外
		List<ChatFo> fos = chatDao.getChatFos(F.user.getUid());
		if(fos==null || fos.size()==0){
			if(chat.getFuid() != SystemUid.LOOK_ME.uid && chat.getType()!=Protocol.RECOMMENT){
				// 声音、震动提示设置
				ringAndVibrate();
			}
		}else if(chatDao.getUnreadMessagesByUid(chat.getFuid()) == 0){
			if(chat.getFuid() != SystemUid.LOOK_ME.uid && chat.getType()!=Protocol.RECOMMENT){
				// 声音、震动提示设置
				ringAndVibrate();
			}
		}

		//添加消息到本地数据库中
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// 更新聊天的同步时间
				if (NumericUtil.isNullOr0(F.user.getChatSync()) || F.user.getChatSync() < chat.getCtime()) {
					UserDo update = UserDao.getInstance(MainActivity.this).getUser();
					update.setUid(F.user.getUid());
					update.setChatSync(chat.getCtime());
					F.user.setChatSync(chat.getCtime());
					userDao.updateUser(update);
				}
				long _id =chatDao.addChat(chat);
				chat.set_id(_id);
				mHandler.sendEmptyMessage(0);
			}

		});
		// 礼物消息的提示效果
		if (chat.getType() == Protocol.GIFT) {
			final ChatGiftDo chatGiftDo = JsonUtil.Json2T(chat.getContent(), ChatGiftDo.class);

			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					if (chatGiftDo.getVip() > 0) {
						UserDo userDo = userDao.getUser();
						userDo.setVip(chatGiftDo.getVip());
						userDao.updateUser(userDo);
					}
				}
			});


			String animStr = props.getString(chat.getFuid() + PropertiesUtil.SpKey.Chat_Animation.text, "");
			ChatGiftDo tempChatGift = null;
			if (!StringUtil.isBlank(animStr)) {
				tempChatGift = JsonUtil.Json2T(animStr, ChatGiftDo.class);
			}

			switch (chatGiftDo.getId()) {
				case 4:
				case 35:
					if (getActivity(ChatActivity.class) != null) {
						if (chat.getFuid() == getActivity(ChatActivity.class).getChatUid()) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									getActivity(ChatActivity.class).startAnimation(chat.getFuid(), chatGiftDo.getId());
								}
							});
						} else {
							if (tempChatGift == null || tempChatGift == null || tempChatGift.getExp() < chatGiftDo.getExp()) {
								props.setString(chat.getFuid() + PropertiesUtil.SpKey.Chat_Animation.text, JsonUtil.Object2Json(chatGiftDo));
							}
						}
					} else {
						if (tempChatGift == null || tempChatGift == null || tempChatGift.getExp() < chatGiftDo.getExp()) {
							props.setString(chat.getFuid() + PropertiesUtil.SpKey.Chat_Animation.text, JsonUtil.Object2Json(chatGiftDo));
						}
					}
					break;
			}
		}
	}



	public void setTabColor(int index) {
		tabHost.setCurrentTabByTag(tabs[index]);

		img_1.setImageResource(index == 0 ? R.drawable.tab_rem_p
				: R.drawable.tab_rem_n);
		img_2.setImageResource(index == 1 ? R.drawable.tab_msg_p
				: R.drawable.tab_msg_n);
        img_3.setImageResource(index == 2 ? R.drawable.tab_sns_p
				: R.drawable.tab_sns_n);
        if(index==2){
            sns_img_radio.setVisibility(View.GONE);
            if(getActivity(TabRadioActivity.class)!=null){
                if(TabRadioActivity.isRadioActivityTop)getActivity(TabRadioActivity.class).hideRadioRedPoint();
                if(TabRadioActivity.isGameActivityTop) getActivity(TabRadioActivity.class).hideGameRedPoint();
 }         }
        
	
		img_4.setImageResource(index == 3 ? R.drawable.tab_me_p
				: R.drawable.tab_me_n);
	}

	public void ringAndVibrate() {
		if (PropertiesUtil.getInstance().getBoolean("ring_on_off", true)) {
			if (ringtone != null) {
				ringtone.play();
			}
		}

		if (PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true)) {
			if (vibrator != null) {
				vibrator.vibrate(200);
			}
		}

	}

	public void onTab1(View v) {
		setTabColor(0);
		TMMsgActivity.isMSGTop = false;
	}

	public void onTab2(View v) {
		if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Group_Message_Toast, true)) {
			layout_first_message_create_group.setVisibility(View.VISIBLE);
		}
		setTabColor(1);
	}

	public void onTab3(View v) {
		
		setTabColor(2);
		
		
	
		
		TMMsgActivity.isMSGTop = false;
	}

	public void onTab4(View v) {
		setTabColor(3);
		TMMsgActivity.isMSGTop = false;
	}

	int iUserNews = 0;

	public void showMessageNew() {
		new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
			@Override
			public Boolean doAsync() {
				// 各次刷新可能同时在算，各算各的，算完再记下
				int news = 0;
				List<ChatFo> fos = new ArrayList<ChatFo>();
				List<ChatFo> fos_private = chatDao.getChatFos(F.user.getUid());
				List<ChatFo> fos_group = groupChatDao.getChatFos();
				if (fos_private != null) fos.addAll(fos_private);
				if (fos_group != null) fos.addAll(fos_group);
				for (ChatFo fo : fos) {
					if (NumericUtil.isNullOr0(fo.getGid())) {
						// 访客消息统计时不用加
						if (fo.getFuid() != SystemUid.LOOK_ME.uid) {
							news += fo.getNews();
						}
					} else {
						news += fo.getNews();
					}
				}
				iUserNews = news;
				return true;
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				if (iUserNews > 0) {
					if (iUserNews < 100) {
						newMsg.setText(iUserNews + "");
						newMsg.setBackgroundResource(R.drawable.tab_unread_bg);
					} else {
						newMsg.setText("");
						newMsg.setBackgroundResource(R.drawable.message_99);
					}

					newMsg.setVisibility(View.VISIBLE);
					if (getActivity(TabMessageActivity.class) != null) {
						if (getActivity(TabMessageActivity.class).index != 0) {
							getActivity(TabMessageActivity.class).setMsgRedPoint(true);
						} else {
							getActivity(TabMessageActivity.class).setMsgRedPoint(false);
						}
					}
				} else {
					newMsg.setVisibility(View.GONE);
					if (getActivity(TabMessageActivity.class) != null) {
						getActivity(TabMessageActivity.class).setMsgRedPoint(false);
					}
				}
			}
		}).create().start();
	}
	public void showRadioNew(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				sns_img_radio.setVisibility(View.VISIBLE);
			}
		});
	}
	public void hideRadioNew(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				sns_img_radio.setVisibility(View.GONE);
			}
		});
		
	}
	

	public void hiddenMessageNew() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageNew.setVisibility(View.INVISIBLE);
			}
		});
	}
	public void checkUpdate(){
		 CheckUpdateRunnable.getInstance().setData(MainActivity.version, (byte)0, handler, MainActivity.this);
	     ThreadUtil.execute(CheckUpdateRunnable.getInstance());
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenActionReceiver != null) {
			screenActionReceiver.unRegisterScreenActionReceiver(this);
		}

		if (networkChangeReceive != null) {
			networkChangeReceive.unregisterReceiver(this);
		}

		if (sdReceiver != null) {
			sdReceiver.unregisterWatchingExternalStorage(this);
		}
	}

	NewPackDialog newPackDialog = null;
	public void getNewPack() {
		new NewPacksTask(this).request(0);
	}

	public void showNewPack(List<PackInfo> data) {
		newPackDialog = new NewPackDialog(this, data);
		newPackDialog.show();
	}

	NewPackView packView = null;
	public void showNewPackInfo(List<PackInfo> data) {
		packView = new NewPackView(this, data);
		layout_content.setVisibility(View.VISIBLE);
		layout_content.addView(packView);
	}

	public void dismissNewPackInfo() {
		if (layout_content != null) {
			layout_content.removeAllViews();
			layout_content.setVisibility(View.GONE);
		}
	}

	PrivilegeDialog privilegeDialog = null;
	public void getLevelUpInfo(boolean isLevelUp) {
		new LevelUpTask(this, isLevelUp).request(0);
    }

    public void showPrivilege(PvlgWrap pvlgWrap, boolean isLevelUp) {
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Update_2, false);
        if (pvlgWrap == null || pvlgWrap.getUser() == null) {
            return;
        }

        privilegeDialog = new PrivilegeDialog(this, F.user.getSex() == 1 ? pvlgWrap.getUser().getExp() : pvlgWrap.getUser().getCharm(), pvlgWrap.getPvlgs(), isLevelUp);
        privilegeDialog.show();
    }


    private void initCustomPushNotificationBuilder(Context c) {
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        build.setSound(RingtoneManager.getActualDefaultRingtoneUri(
                getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION))
                .setFlags(Notification.FLAG_NO_CLEAR);
        build.setLayoutId(R.layout.notification);
        build.setLayoutTextId(R.id.notify_content);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(R.drawable.logo);
        build.setIcon(R.drawable.icon);
        build.setLayoutTimeId(R.id.time);
        XGPushManager.setPushNotificationBuilder(this, NOTIFY, build);
    }
    
    AnimationUtil animationUtil = new AnimationUtil();
    public void startAnimation(final RadioPropDo radioPropDo, final UserDo user) {
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(radioPropDo.getId() + "Prop", ""), PropConfigDo.class);
        if (propConfigDo != null) {
            switch (propConfigDo.getType()) {
                case 1:
                   		startBeThrowShitAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
                    break;
                case 2:
                    startGetOrleanRoastWingAnim(user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
                    break;
            }
        }
    }

	public void startBeThrowShitAnim(final UserDo userDo, final int tuid, final int id, final String getString) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationUtil.setBeThrowAnim(MainActivity.this, userDo, tuid, id, getString);
			}
		});
	}

	public void startGetOrleanRoastWingAnim(final UserDo userDo, final int tuid, final int id, final String getString) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationUtil.setGetOrleanRoastWingAnim(MainActivity.this, userDo, tuid, id, getString);
			}
		});
	}

	public void startYachtAnimation(String fface, String tface) {
		animationUtil.setYachtAnim(this,fface,tface);
	}

	public void startCastleAnimation(String fface, String tface) {
			animationUtil.setCastleAnim(this,fface,tface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isMainTop = true;
		if (PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.Privilege_Dialog, 0) > 0) {
			getLevelUpInfo(true);
			PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.Privilege_Dialog, 0);
		}
	}
	FamilyFeeInfoTask feeInfoTask =null;

	public void getFamilyConditions(){
		if (this.feeInfoTask == null) {
			this.feeInfoTask = new FamilyFeeInfoTask(this);
		}
		feeInfoTask.request(0,PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.Family_Level_Time, 0));
	}


	@Override
	protected void onPause() {
		super.onPause();
		isMainTop = false;
	}

}
