/*
 * Hosts three pages in a ViewPager (radio feed, family chat and game feed) and keeps the header
 * styling, red-point badges and per-page data loads in step as the user swipes or taps tabs.
 * Socket messages reach receiveMessage and are routed on the main thread: game-type radios go to
 * the game page, gift radios to an overlay layer of animations, other radios to the radio page,
 * and family messages to the family page. Gift overlays come in two kinds: single large tips,
 * capped at five at once and staggered 500 ms apart, and series tips, which are queued and played
 * one at a time through floatingwindowHandler messages 1001 to 1004. A global layout listener
 * tracks the keyboard; when it opens, the gift layer and its queue are cleared and the current
 * page's input switches to editing. Static flags record which page is on top.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.RadioGiftTipDo;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.family.TransFamilySo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioPropDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.socket.domain.TransRadioSo;
import com.yq.mmya.thread.AnimThread;
import com.yq.mmya.util.AnimationUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.LogUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.view.ResizeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tab host for the radio/broadcast feed, the family chat and the game feed in a ViewPager, plus the
 * overlay layer that plays gift animations pushed over the socket. The page index is 0 for radio,
 * 1 for family and 2 for game.
 */
public class TabRadioActivity extends BaseActivity  implements View.OnClickListener{

	public static final int FROM_CHAT = 0;
	public static final int FROM_RADIO = 1;
	public static final int FROM_GAME = 2;
	public static final int FROM_WEB = 3;
	public static final int FROM_INFO = 4;
	/**
	 * Filter codes for the radio feed, chosen from the popup and held in the static radioType;
	 * setNum and setVisible compare against them to decide which unread counters to raise or show.
	 */
	public static final int RADIO_ALL = 0;
	public static final int RADIO_SYS = 1;
	public static final int RADIO_MINE = 2;
	public static final int RADIO_AT_ME = 3;
	public static final int RADIO_VOICE = 4;
	public static int radioType = RADIO_ALL;
	public static UserDo user = null;
	/**
	 * Written by onResume, onPause and setTabType. Being static, they can be read without an
	 * instance, and a single set of flags is shared by every instance of this activity.
	 */
	public static boolean isTabRadioTop 		= false;
	public static boolean isRadioActivityTop 	= false;
	public static boolean isFamilyActivityTop   = false;
	public static boolean isGameActivityTop 	= false;
	
	private TextView radio_title_name;//帖子标题
	ResizeLayout activityRootView;
	//广播/家族/游戏切换
	private ViewPager radio_view_pager;	
	private TextView layout_tab_game;
	private RelativeLayout tab_1;
	private RelativeLayout tab_2;
	public View layout_dark;
	private LinearLayout layout_radio_type;
	private TextView more;
	private TextView back;	
	private TextView layout_tab_family;
	
	/**
	 * Created in initView; trRadioView, trFamilyView and trGameView become pages 0, 1 and 2, while
	 * mGiftPropView is created there but not added to the pager.
	 */
	public TRRadioView trRadioView;
	public  TRFamilyView trFamilyView;
	public TRGameView trGameView;
	public RadioGiftPropView mGiftPropView;
	View view_1;
	View view_2;	
	View view_3;
	public RelativeLayout layout_main_body;
	private LinearLayout layout_title_dark;
	private ImageView tab_img_radio;
	private ImageView tab_img_game;
	private ImageView tab_img_family;
	private List<View> views = new ArrayList<View>();
	/**
	 * True until the first keyboard-hidden layout pass. That pass skips isShowSelection and clears
	 * the flag, and OnResize ignores every resize until then, so the initial layout is not taken
	 * as a keyboard change.
	 */
	boolean isFirstCome = true;
	/**
	 * isTextEdit mirrors the keyboard state from the layout listener. While isEmojiEdit is true, a
	 * keyboard-hidden pass leaves the input area as it is. inputHeight is the last height change
	 * seen by OnResize.
	 */
	boolean isTextEdit 	= false;
	boolean isEmojiEdit = false;
	int inputHeight 	= 0;
	/**
	 * Last page reported by onPageSelected; the keyboard listeners and the idle-scroll data load
	 * act on this page rather than asking the pager.
	 */
	int pageIndex = 0;
	private Shader shader;
	private ImageView image_distance;//下拉箭头
	private PopupWindow popup;//广播栏选择框

	//按钮的动画事件实体类
	private AnimationUtil animationUtil;
	/**
	 * 动画数量上限
	 */
	private final int animNumberMost = 5;
	/**
	 * 正在播放的单个礼物动画数量
	 */
	private int animNumber = 0;
	/**
	 * 相应时间
	 */
	int duration = 0;
	LayoutInflater lf;
	/**
	 * True while the keyboard is up; series gift tips received in that time are dropped rather
	 * than queued.
	 */
	boolean isEditRadio = false;
	//礼物显示相关
	public FrameLayout layout_radio_gift;
	FrameLayout.LayoutParams layoutParams;
	/**
	 * Created while the activity is constructed on the main thread, so the Runnables posted from
	 * receiveMessage and the red-point methods run there.
	 */
	Handler mHandler 		= new Handler();
	/**
	 * Popup content, inflated once by showRadioTypePopup and reused afterwards; setVisible looks
	 * up badges in it, so it must be called only after that first inflate.
	 */
	View view 				= null;
	int popupWidth 			= 0;
	int popupHeight 		= 0;
	/**
	 * 广播栏选择框收缩事件
	 */
	View.OnClickListener 	onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isOK = true;
			if(trRadioView!=null){
				isOK = true;
			}else{
				isOK = false;
			}
			switch (v.getId()) {
			// All resets every unread counter, system and @-me reset their own, and voice and mine
			// reset none; only All shows the top area of the feed.
			case R.id.layout_radio_all:
				radioType = RADIO_ALL;
				if(isOK){
					trRadioView.setTopVisible(true);
				}
				MainActivity.all_radio = 0;
				MainActivity.system_radio = 0;
				MainActivity.at_me = 0;
				
				break;
			case R.id.layout_radio_system:
				radioType = RADIO_SYS;
				if(isOK){
					trRadioView.setTopVisible(false);
				}
				MainActivity.system_radio = 0;
				break;
			case R.id.layout_radio_voice:
				radioType = RADIO_VOICE;
				if(isOK){
					trRadioView.setTopVisible(false);
				}
				break;
			case R.id.layout_radio_me:
				radioType = RADIO_MINE;
				if(isOK){
					trRadioView.setTopVisible(false);
				}
				break;
			case R.id.layout_radio_at_me:
				radioType = RADIO_AT_ME;
				if(isOK){
					trRadioView.setTopVisible(false);
				}
				MainActivity.at_me = 0;
				break;
				
			default:
				break;
			}
			
			// Refreshes badges and title for the new filter, then sets the shared static cursor
			// TRRadioView.ctime to Long.MAX_VALUE before the reload passes it to queryList. popup
			// is not null here because these rows exist only inside it.
			setVisible(radioType);
			TRRadioView.ctime = Long.MAX_VALUE;
			popup.dismiss();
			
			if(trRadioView!=null){
				showProgressDialog(mBaseContext);
				trRadioView.queryList(TRRadioView.ctime,2);
			}
		}
	};
	/**
	 * 礼物数量数字图片
	 */
	private final int radio_pics [] = new int[]{
												R.drawable.radio_pop_0,
												R.drawable.radio_pop_1,
												R.drawable.radio_pop_2,
												R.drawable.radio_pop_3,
												R.drawable.radio_pop_4,
												R.drawable.radio_pop_5,
												R.drawable.radio_pop_6,
												R.drawable.radio_pop_7,
												R.drawable.radio_pop_8,
												R.drawable.radio_pop_9};
	
	/**
	 * Held while the series-gift lists threads and listGiftTipDos are changed or read by the
	 * handler and by startFloatingWindowAnimTip.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * 缓存播放有礼物动画线程，一个一个播放
	 */
	List<AnimThread> threads = new ArrayList<AnimThread>();
	//动画时间
	private  long leftAnimationTime 		= 1000 ;
	/**
	 * topAnimationTime is the rise-and-fade length in animNext. pauseAnimationTime delays the
	 * start of every exit animation, so each tip holds still for 1.2 s before leaving.
	 * disappearAnimationTime is the fade length in animNexts.
	 */
	private  long topAnimationTime 			= 1000 ;
	private  long pauseAnimationTime 		= 1200 ;
	private  long disappearAnimationTime 	= 500 ;
	/**
	 * threadFinishedCount is the index of the next thread to play; floatingWindowAnimTipCount
	 * counts tips queued since the last keyboard clear and normally equals threads.size().
	 */
	private  int threadFinishedCount 		= 0;//当前播放到第几个的线程
	private  int floatingWindowAnimTipCount = 0;//浮窗播放数
	
	/**
	 * 	缓存播放礼物信息，一个一个播放
	 */
	List<RadioGiftTipDo> listGiftTipDos 	= new ArrayList<RadioGiftTipDo>();
	Animation animNumber_Beat  	= null;
	/**
	 * 礼物动画队列处理
	 */
	private Handler floatingwindowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1001:
				lock.lock();
				// Starts the thread at threadFinishedCount when one is waiting and has not
				// started. Example: tip A is queued (size 1, index 0) and its thread runs; tip B
				// then arrives (size 2) while thread 0 is already started, so nothing happens. A's
				// exit posts 1002, the index becomes 1, and 1001 runs thread 1. After B's exit the
				// index is 2, equal to the size, so the queue is idle.
				if (threads.size() <= floatingWindowAnimTipCount && threads.size() > threadFinishedCount) {
					if (!threads.get(threadFinishedCount).isStarted()) {
						threads.get(threadFinishedCount).run();
					}
				} else {
					Log.i("TabRadioActivity", "浮窗已经播放完毕，当前队列空闲");
				}
				
				lock.unlock();
				
				break;
			case 1002:
				lock.lock();
				
				// Moves to the next thread and re-posts 1001. The index may now equal the size,
				// which 1001 treats as idle until another tip is queued.
				if (threads.size() >= threadFinishedCount) {
					threadFinishedCount++;
					Message message = new Message();
					message.what = 1001;
					sendMessage(message);
				}
				lock.unlock();
				break;
			case 1003:
				lock.lock();	 
				// Skipped when the list is empty, as after the keyboard clear. Each AnimThread is
				// expected to post exactly one 1003 for the tip added with it, so the list and threads stay in step.
				if (!listGiftTipDos.isEmpty()) {
					// Builds the view and slides it in; the count-up and the exit follow from the
					// end listener in showFloatingWindowAnimTips.
					showFloatingWindowAnimTips(listGiftTipDos.get(0));	    
					listGiftTipDos.remove(0);
				}
				lock.unlock();
				break;
			case 1004:
				// Raises the shown number by one every numberChangeFrequencyTime until it passes
				// giftCount, then sends currentTip off through animNext with isMe false, which
				// posts 1002. Example: giftCount 3 shows 1, 2 and 3 at 200, 400 and 600 ms, and
				// the tick at 800 ms starts the exit.
				giftCurrentCount++;
				if (giftCount >= giftCurrentCount) {
					// One digit uses radio_pop_2; two digits put the tens in radio_pop_1 and the
					// units in radio_pop_2; three digits use radio_pop_1 to radio_pop_3 for
					// hundreds, tens and units. Example 237: 237%10 = 7 in pop_3, 237%100/10 = 3
					// in pop_2, 237%1000/100 = 2 in pop_1. From 1000 up, no image changes but the
					// ticks continue.
					if (giftCurrentCount < 10) {
						radio_pop_2.setVisibility(View.GONE);
						radio_pop_2.startAnimation(animNumber_Beat);
						radio_pop_2.setImageResource(radio_pics[giftCurrentCount]);
						radio_pop_2.setVisibility(View.VISIBLE);
					} else if (giftCurrentCount >= 10 && giftCurrentCount < 100) {
						radio_pop_1.setVisibility(View.GONE);
						radio_pop_2.setVisibility(View.GONE);
						radio_pop_1.startAnimation(animNumber_Beat);
						radio_pop_2.startAnimation(animNumber_Beat);
						radio_pop_2.setImageResource(radio_pics[ giftCurrentCount % 10 ]);
						radio_pop_1.setImageResource(radio_pics[ giftCurrentCount % 100 /10 ]);
						radio_pop_1.setVisibility(View.VISIBLE);
						radio_pop_2.setVisibility(View.VISIBLE);
					}else if(giftCurrentCount >= 100 && giftCurrentCount < 1000){
						radio_pop_1.setVisibility(View.GONE);
						radio_pop_2.setVisibility(View.GONE);
						radio_pop_3.setVisibility(View.GONE);
						radio_pop_1.startAnimation(animNumber_Beat);
						radio_pop_2.startAnimation(animNumber_Beat);
						radio_pop_3.startAnimation(animNumber_Beat);
						radio_pop_3.setImageResource(radio_pics[ giftCurrentCount % 10 ]);
						radio_pop_2.setImageResource(radio_pics[ giftCurrentCount % 100 /10 ]);
						radio_pop_1.setImageResource(radio_pics[ giftCurrentCount % 1000 /100 ]);
						radio_pop_1.setVisibility(View.VISIBLE);
						radio_pop_2.setVisibility(View.VISIBLE);
						radio_pop_3.setVisibility(View.VISIBLE);
					}
					
					Message msgNumberChange = new Message();
					msgNumberChange.what = 1004;
					sendMessageDelayed(msgNumberChange,numberChangeFrequencyTime);
					
				}
				else
				{
					animNext(currentTip,false);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Series tip whose counter is running; set before numberChange so the 1004 handler knows which
	 * view to send off.
	 */
	View currentTip;
	//区域点击事件的XY坐标
	float eventX;
	float eventY;
	/**
	 * Views of the most recently built tip. Each call to initAloneAnim or
	 * initFloatingWindowAnimTips overwrites them, so the 1004 handler and
	 * generateUserAnimTipChangeNumber always work on the newest series tip.
	 */
	ImageView gift_image,gift_img,radio_pop_x,radio_pop_4,radio_pop_3,radio_pop_2,radio_pop_1;
	TextView radio_floating_window_fnick,radio_floating_window_content;
	ImageView radio_floating_window_face;
	RelativeLayout layout_radio_floating_window;
	/**
	 * Tip shown by generateUserAnimTip outside the queue; generateUserAnimTipChangeNumber and
	 * generateUserAnimTipEnd act on it.
	 */
	private View generateTip = null;
	boolean isFirstChange = false;
	//当前展示的礼物数量
	private int giftCurrentCount = 0;
	//要展示的礼物数量
	private int giftCount = 0;
	//数字变化的频率
	private final long numberChangeFrequencyTime = 200;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_tab_radio);
		activityRootView = (ResizeLayout) findViewById(R.id.activity_root_layout);
		
		//键盘属性设置包括高度
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int preHeight = 0;
			@Override
			public void onGlobalLayout() {
				// Layout passes fire often, so preHeight lets the body run only when the gap
				// between the root view height and this layout's height changes; a gap over 100 px
				// is treated as the keyboard.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if(preHeight != heightDiff){
	                preHeight = heightDiff;
	            
	               
					if (heightDiff > 100) { // 说明键盘是弹出状态
						isTextEdit = true;
						isEditRadio = true;
						
						// Opening the keyboard removes every gift overlay and resets the series
						// queue and both of its counters, so the handler starts again from an
						// empty queue.
						if (null!= layout_radio_gift)
						{
							layout_radio_gift.removeAllViews();
							listGiftTipDos.clear();
							threads.clear();
							threadFinishedCount = 0;
							floatingWindowAnimTipCount = 0;
						}
						// Only pages 0 and 1 have an input area; the game page is left unchanged.
						switch (pageIndex) {
							case 0:
								trRadioView.postRadioView.setEditingVisible(true,false);
								break;
							case 1:
								trFamilyView.postFamilyView.setEditingVisible(true,false);
								break;
	
							default:
								break;
						}
					} else {// 说明键盘是隐藏状态
						isTextEdit = false;
						isEditRadio = false;
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						// While isEmojiEdit is set the input stays as it is. On the first hidden
						// pass the selection call is skipped and isFirstCome is cleared, which
						// also lets OnResize start recording heights.
						if (!isEmojiEdit) {
							if (!isFirstCome) {
								switch (pageIndex) {
	
									case 0:
										trRadioView.postRadioView.isShowSelection(false);
										break;
									case 1:
										trFamilyView.postFamilyView.isShowSelection(false);
										break;
	
									default:
										break;
								}
							} else {
								isFirstCome = false;
							}
							switch (pageIndex) {
	
								case 0:
									trRadioView.postRadioView.setEditingVisible(false,false);
									break;
								case 1:
									trFamilyView.postFamilyView.setEditingVisible(false,false);
									break;
	
								default:
									break;
							}
						}
					}
				}
	        }
		});
		
		// Takes the change in root layout height as the input height and passes it to
		// setEmojiAndVoiceHeight on the current page; abs makes shrinking and growing both
		// positive, e.g. 1800 to 1100 gives 700.
		activityRootView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				LogUtil.d("h=="+h+"--oldh=="+oldh);
				if (!isFirstCome) {
					inputHeight = Math.abs(oldh - h);
					if (inputHeight > 0 ) {
						switch (pageIndex) {
							case 0:
								trRadioView.postRadioView.setEmojiAndVoiceHeight(inputHeight);
								break;
							case 1:
								trFamilyView.postFamilyView.setEmojiAndVoiceHeight(inputHeight);
								break;

							default:
								break;
						}
					}
				}
			}
		});
		// initView must run first because initData writes into the pages that initView creates.
		initView();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (trFamilyView.postFamilyView.chat_eiv_inputview != null &&trFamilyView.postFamilyView != null && trFamilyView != null) {
			// When returning to this activity, refreshes the family input's face setting from the
			// current user's vip value.
			trFamilyView.postFamilyView.chat_eiv_inputview.setNewFace(F.user.getVip());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks this activity as on top and clears MainActivity's new-radio marker when that
		// activity exists. It then sets exactly one page flag, and hides that page's red point,
		// for the page currently shown.
		isTabRadioTop = true;
		if (BaseActivity.getActivity(MainActivity.class) != null) {
			BaseActivity.getActivity(MainActivity.class).hideRadioNew();
		}
		if (radio_view_pager != null) {
			switch (radio_view_pager.getCurrentItem()) {
			case 0:
				isRadioActivityTop 	= true;
				isFamilyActivityTop = false;
				isGameActivityTop 	= false;
				tab_img_radio.setVisibility(View.GONE);
				break;
			case 1:
				isRadioActivityTop 	= false;
				isFamilyActivityTop = true;
				isGameActivityTop 	= false;
				tab_img_family.setVisibility(View.GONE);
				break;
			case 2:
				isRadioActivityTop 	= false;
				isFamilyActivityTop = false;
				isGameActivityTop 	= true;
				tab_img_game.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
		// Game info is reloaded on every resume, whichever page is shown.
		if (trGameView != null) {
			trGameView.getGameInfo();
		}
		// After 300 ms, reloads the page named by the launch intent's index extra, which may
		// differ from the page currently shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (getIntent().getIntExtra("index", 0)) {
				case 0:
					trRadioView.requestFirstData();
					break;
				case 1:
					trFamilyView.requestFirstData();
					break;
				case 2:
					trGameView.requestFirstData();
					break;
				default:
					break;
				}
			}
		}, 300);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears all top flags so readers see no page on top, stops each page's pending handler
		// work, stops voice playback if any, and empties Glide's memory cache and bitmap pool.
		isTabRadioTop 		= false;
		isRadioActivityTop 	= false;
		isFamilyActivityTop = false;
		isGameActivityTop 	= false;
		if (trGameView != null) {
			trGameView.removeHandlerCallback();
		}
		if (trRadioView != null) {
			trRadioView.stopDanmu();
			
			trRadioView.removeHandlerCallback();
		}
		
		if (trFamilyView != null) {
			trFamilyView.removeHandlerCallback();
		}
		
		if (mGiftPropView != null) {
			mGiftPropView.removeHandlerCallback();
		}
		
		// The shared static player and its animation are set to null after stopping, so any later
		// playback must create them again.
		if (TRRadioView.mediaPlayer != null && TRRadioView.mediaPlayer.isPlaying()) {
			TRRadioView.mediaPlayer.stop();
			TRRadioView.mediaPlayer = null;
			if (TRRadioView.mAnimation != null) {
				TRRadioView.mAnimation.stop();
				TRRadioView.mAnimation = null;
			}			
		}
		
		Glide.get(this).clearMemory();
		Glide.get(this).getBitmapPool().clearMemory();
		
		System.gc();
	}
	
	private void initView() {
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A running AnimationUtil animation is stopped before finishing; the back key does
				// the same in onKeyDown.
				if(AnimationUtil.isAnimationActing){
					animationUtil.stopAnimation();
				}
				finish();
				overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_down);
			}
		});
		more = (TextView)findViewById(R.id.more);
		more.setText("警匪斗");
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		layout_dark = findViewById(R.id.layout_dark);
		layout_main_body = (RelativeLayout)findViewById(R.id.layout_main_body);
		//礼物显示相关
		layout_radio_gift = (FrameLayout)findViewById(R.id.layout_radio_gift);
		//顶部灰色背景
		layout_title_dark = (LinearLayout)findViewById(R.id.layout_title_dark);
		layout_title_dark.setOnClickListener(this);
		layout_tab_game = (TextView)findViewById(R.id.layout_tab_game);
		layout_tab_family = (TextView)findViewById(R.id.layout_tab_family);
		tab_1 = (RelativeLayout)findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout)findViewById(R.id.tab_2);
		layout_radio_type = (LinearLayout)findViewById(R.id.layout_radio_type);
		radio_title_name = (TextView)findViewById(R.id.radio_title_name);
		image_distance = (ImageView)findViewById(R.id.image_distance);
		
		tab_img_radio = (ImageView)findViewById(R.id.tab_img_radio);
		tab_img_game = (ImageView)findViewById(R.id.tab_img_game);
		tab_img_family = (ImageView)findViewById(R.id.tab_img_family);
		
		radio_view_pager = (ViewPager)findViewById(R.id.radio_view_pager);
		radio_view_pager.removeAllViews();
		trRadioView = new TRRadioView(this);
		trFamilyView = new TRFamilyView(this);
		trGameView = new TRGameView(this);
		mGiftPropView = new RadioGiftPropView(this);
		// Order sets the page index: 0 is trRadioView, 1 is trFamilyView and 2 is trGameView.
		// setTabType, onClick and onResume rely on it.
		views.add(trRadioView);
		views.add(trFamilyView);
		views.add(trGameView);
		radio_view_pager.setAdapter(new ViewPaperAdapter(views));
		radio_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				if (BaseActivity.getActivity(MainActivity.class) != null) {
					BaseActivity.getActivity(MainActivity.class).hideRadioNew();
				}
				// Must be set here because the keyboard listeners and onPageScrollStateChanged
				// switch on pageIndex.
				pageIndex = position;
				// After 200 ms, collapses both input areas, hides their selections, resets their
				// buttons, stops any recording on both pages and hides the keyboard, whichever
				// page was left.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						trRadioView.postRadioView.setEditingVisible(false,false);
						trFamilyView.postFamilyView.setEditingVisible(false,false);
						trRadioView.postRadioView.setVisibleLayout(false,false,false);
						trFamilyView.postFamilyView.setVisibleLayout(false,false,false);
						trRadioView.postRadioView.isShowSelection(false);
						trFamilyView.postFamilyView.isShowSelection(false);
						trRadioView.postRadioView.setVisibleBtn(false,true,false);
						trFamilyView.postFamilyView.setVisibleBtn(false,true,false);
						trRadioView.postRadioView.stopRecording(false);
						trFamilyView.postFamilyView.stopRecording(false);
						trRadioView.postRadioView.postVoiceRadioSuccese();
						trFamilyView.postFamilyView.postVoiceRadioSuccese();
						hidenSoftInput();
						
					}
				}, 200);
				setTabType(position);
				// Stops media on pages no longer shown: family when landing on 0, radio on 1, and
				// both on 2; the new page's red point is hidden.
				switch (position) {
				case 0:
					tab_img_radio.setVisibility(View.GONE);
					trFamilyView.stopMediaPlay();
					break;
				case 1:
					tab_img_family.setVisibility(View.GONE);
					trRadioView.stopMediaPlay();
					break;
				case 2:
					tab_img_game.setVisibility(View.GONE);
					trRadioView.stopMediaPlay();
					trFamilyView.stopMediaPlay();
					break;
				
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is ViewPager's idle state, so the settled page requests its first data
				// only after scrolling stops.
				if (0 == arg0) {
					switch (pageIndex) {
					case 0:
						trRadioView.requestFirstData();
						break;
					case 1:
						trFamilyView.requestFirstData();
						break;
					case 2:
						trGameView.requestFirstData();
						break;
					default:
						break;
					}
				}
			}
		});
		// Opens on the page given by the intent extra index, default 0, and styles the header to
		// match.
		radio_view_pager.setCurrentItem(getIntent().getIntExtra("index", 0));
		setTabType(getIntent().getIntExtra("index", 0));
		
		more.setOnClickListener(this);
		layout_tab_game.setOnClickListener(this);
		layout_tab_family.setOnClickListener(this);
		layout_radio_type.setOnClickListener(this);
	}
	
	/**
	 * Restyles the header for page 0 (radio), 1 (family) or 2 (game) and updates the top flags.
	 */
	public void setTabType(int index){
		isRadioActivityTop = (index == 0);
		isFamilyActivityTop = (index == 1);
		isGameActivityTop = (index == 2);
		switch (index) {
		case 0:
		case 1:
			more.setVisibility(View.GONE);
			break;
		case 2:
			more.setVisibility(View.VISIBLE);
			more.setText("警匪斗");
			break;
		default:
			break;
		}
		// Repeats the visibility switch above: the "more" label is empty on the radio and family tabs.
		more.setText(index == 2?"警匪斗":"");
		// Page 0 gets the white title and the logo arrow; the other pages dim the title and use
		// the black arrow. The selected tab gets the highlight background: tab_1 for 0,
		// layout_tab_family for 1 and tab_2 for 2.
		image_distance.setImageResource(index == 0?R.drawable.radio_triangle_down_logo:R.drawable.radio_triangle_black_down);
		radio_title_name.setTextColor(index == 0?getResources().getColor(R.color.white):getResources().getColor(R.color.text_light));
		layout_tab_game.setTextColor(index == 2?getResources().getColor(R.color.white):getResources().getColor(R.color.text_light));
		layout_tab_family.setTextColor(index == 1?getResources().getColor(R.color.white):getResources().getColor(R.color.text_light));
		tab_1.setBackgroundResource(index == 0?R.drawable.bg_title_exchange:R.color.transparent);
		layout_tab_family.setBackgroundResource(index == 1?R.drawable.bg_title_exchange:R.color.transparent);
		tab_2.setBackgroundResource(index == 2?R.drawable.bg_title_exchange:R.color.transparent);
	}
	
	public void setTitleDarkShow(boolean isShow){
		// The dark strip over the title; a tap on it while editing collapses the radio input, as
		// handled in onClick.
		layout_title_dark.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	public void showRadioRedPoint(){
		// Each red-point method posts to mHandler, so it may be called from any thread and the
		// visibility change happens on the main thread.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				tab_img_radio.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void hideRadioRedPoint(){
		mHandler.post(new Runnable() {		
			@Override
			public void run() {
				tab_img_radio.setVisibility(View.GONE);
			}
		});
	}
	
	public void showFamilyRedPoint(){
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				tab_img_family.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void hideFamilyRedPoint(){
		mHandler.post(new Runnable() {		
			@Override
			public void run() {
				tab_img_family.setVisibility(View.GONE);
			}
		});
	}
	
	public void showGameRedPoint(){
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				tab_img_game.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void hideGameRedPoint(){
		mHandler.post(new Runnable() {		
			@Override
			public void run() {
				tab_img_game.setVisibility(View.GONE);
			}
		});
	}
	

	private void initData() {
		animationUtil = new AnimationUtil();
		
		// An optional User extra pre-fills an @ mention: on the radio input when index is 0, and
		// on the family input for any other index, the game index included.
		UserDo at_User = (UserDo) getIntent().getSerializableExtra("User");
		if (at_User != null ) {
			if (getIntent().getIntExtra("index", 0) == 0) {
				trRadioView.postRadioView.set_AT_Text(at_User.getNick(), at_User.getUid());
			} else {
				trFamilyView.postFamilyView.set_AT_Text(at_User.getNick(), at_User.getUid());
			}
		}
	}	
	
	/**
	 * 设置当前显示界面
	 * @param index
	 */
	public void setTab(final int index){
		// Posted with runOnUiThread so callers on other threads can switch pages; a real page
		// change then passes through onPageSelected.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				radio_view_pager.setCurrentItem(index);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.more:		
				// The more label acts only on page 2, where it opens publishMorra.
				switch (radio_view_pager.getCurrentItem()) {
					case 2:
						publishMorra();
						break;
					default:
						break;
				}
				break;
			case R.id.layout_radio_type:
				// On the radio page the title opens the filter popup; on any other page it
				// switches back to radio.
				if(radio_view_pager.getCurrentItem()==0){
					showRadioTypePopup();
				}else{
					radio_view_pager.setCurrentItem(0);
					setTabType(0);
				}
				break;
			case R.id.layout_tab_family:
				radio_view_pager.setCurrentItem(1);
				setTabType(1);
				break;
			case R.id.layout_tab_game:
				radio_view_pager.setCurrentItem(2);
				setTabType(2);
				break;
			case R.id.layout_title_dark:
				// Only the radio input is collapsed, whichever page is showing.
				if (isTextEdit || isEmojiEdit) {
					trRadioView.postRadioView.setVisibleLayout(false,false,false);
					trRadioView.postRadioView.setEditingVisible(false, false);
				}
				break;
				
			default:
				break;
		}	
	}
	
	/**
	 * 发布警匪斗
	 */
	public void publishMorra(){
		Intent go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
		go_Intent.putExtra("From", PostMorraActivity.FROM_RADIO);
		go_Intent.putExtra("ChatClose", true);
		startActivityForResult(go_Intent, 111);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){   
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			// Returns a picked user for an @ mention in the radio input; a missing Uid becomes 0.
			case 106:	//广播//@ ta
				if(data!=null){
					int uid = data.getIntExtra("Uid", 0);
					String nick=data.getStringExtra("Nick");
					trRadioView.postRadioView.set_AT_Text(nick, uid);
				}
				break;
				//发布广播
			case 107:
				// A new radio is inserted locally only while the feed shows all radios. The
				// message carries the radio, the stored user and, when the user has a family, that
				// family.
				if(data!=null && radioType==RADIO_ALL){
					Message messsag = new Message();
					Bundle bundle = new Bundle();
					
					bundle.putSerializable("Radio", (RadioDo) data.getSerializableExtra("Radio"));
					bundle.putSerializable("User", UserDao.getInstance(this).getUser());
					
					FamilyWrap wrap=PPUtil.getMyFamily();
					if(wrap!=null&&wrap.getFamily()!=null){
						bundle.putSerializable("Family", wrap.getFamily());
					}
					
					messsag.setData(bundle);
					// INSERT_RADIO is the code trRadioView.mHandler uses for a locally posted radio.
					messsag.what = TRRadioView.INSERT_RADIO;
					if(trRadioView!=null){
						trRadioView.mHandler.sendMessage(messsag);
					}
				}
				break;
				
				// Java rejects duplicate case labels, so TRPostFamilyView.REQUEST_AT must differ
				// from 106 and 107.
				case TRPostFamilyView.REQUEST_AT:	//家族//@ ta
					if(data!=null){
						int uid = data.getIntExtra("Uid", 0);
						String nick=data.getStringExtra("Nick");
						trFamilyView.postFamilyView.set_AT_Text(nick, uid);
					}
					break;
			default:
				break;
			}
		}
	}
	
	public void showRadioTypePopup(){
		// The content is inflated once, and its five rows share onClickListener.
		if(view==null){
			view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_radio_type_popup, null);
			view.findViewById(R.id.layout_radio_all).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_system).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_me).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_at_me).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_voice).setOnClickListener(onClickListener);
		}
		
		int[] location = new int[2];
		if(popup == null){
			// Created once. The empty BitmapDrawable background together with setOutsideTouchable
			// lets a tap outside close it, and the dismiss listener puts the down arrow back.
			popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setTouchable(true);
	        //添加动画  
	        popup.setAnimationStyle(R.style.Animation1);   
	        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					image_distance.setImageResource(R.drawable.radio_triangle_down_logo);
				}
			});
		}
		
		// Refreshes badges and title before measuring, so the measured size reflects the current
		// badge text.
		setVisible(radioType);
		
		// measure(0, 0) is an UNSPECIFIED measure, giving the content's natural size before it is
		// shown.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		//将布局放到layout_radio_type 的下面
		layout_radio_type.getLocationOnScreen(location);
		if (!popup.isShowing()) {
			// Centres the popup under layout_radio_type: x = left + width/2 − popupWidth/2, y =
			// its bottom edge. Example: left 300, width 200 and popup 160 give x = 320. A popup
			// already showing is left as it is.
			popup.showAtLocation(layout_radio_type, Gravity.NO_GRAVITY, location[0]+layout_radio_type.getWidth()/2-popupWidth/2,location[1]+layout_radio_type.getHeight());
			image_distance.setImageResource(R.drawable.radio_triangle_up_logo);
		}
	}
	
	private void setVisible(int radioType_temp){
		// Each badge is hidden for the filter now selected; otherwise it shows its MainActivity
		// counter when above zero. Voice and mine have no badge. The title then names the filter.
		if(radioType_temp == RADIO_ALL ){
			((TextView)view.findViewById(R.id.image_radio_all)).setVisibility(View.INVISIBLE);
		}else{
			if (MainActivity.all_radio>0) {
				((TextView)view.findViewById(R.id.image_radio_all)).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.image_radio_all)).setText(""+MainActivity.all_radio);
				
			}else{
				((TextView)view.findViewById(R.id.image_radio_all)).setVisibility(View.INVISIBLE);
			}
		}
		if(radioType_temp == RADIO_SYS){
			((TextView)view.findViewById(R.id.image_radio_system)).setVisibility(View.INVISIBLE);
		}else{
			if (MainActivity.system_radio>0) {
				((TextView)view.findViewById(R.id.image_radio_system)).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.image_radio_system)).setText(""+MainActivity.system_radio);
				
			}else{
				((TextView)view.findViewById(R.id.image_radio_system)).setVisibility(View.INVISIBLE);
			}
		}
		
		if(radioType_temp == RADIO_AT_ME){
			((TextView)view.findViewById(R.id.image_radio_at_me)).setVisibility(View.INVISIBLE);
		}else{
			if (MainActivity.at_me>0) {
				((TextView)view.findViewById(R.id.image_radio_at_me)).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.image_radio_at_me)).setText(""+MainActivity.at_me);
				
			}else{
				((TextView)view.findViewById(R.id.image_radio_at_me)).setVisibility(View.INVISIBLE);
			}
		}
		
		switch (radioType_temp) {
		case RADIO_ALL:
			radio_title_name.setText("广播");
			break;
		case RADIO_SYS:
			radio_title_name.setText("系统");
			break;
		case RADIO_MINE:
			radio_title_name.setText("我的");
			break;
		case RADIO_AT_ME:
			radio_title_name.setText("@我");
			break;
		case RADIO_VOICE:
			radio_title_name.setText("语音");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 各种广播系统广播的数字
	 * 
	 * */
	public static void setNum(int system,int atme){
		
		
			
			// Each call counts one new radio for the All badge unless All is selected. The system
			// and @-me counters rise only when NumericUtil.isNotNullOr0 accepts their flag and
			// neither their own filter nor All is selected. Example: with RADIO_MINE and both
			// flags accepted, all three counters rise; with RADIO_SYS, only all_radio and at_me
			// can rise.
			if (radioType!=RADIO_ALL) {
				MainActivity.all_radio++;
			}
		
		
		if (NumericUtil.isNotNullOr0(system)) {
			if (radioType!=RADIO_SYS && radioType!=RADIO_ALL) {
				MainActivity.system_radio++;
			}
		}
		if (NumericUtil.isNotNullOr0(atme)) {
			if (radioType!=RADIO_AT_ME && radioType!=RADIO_ALL) {
				MainActivity.at_me++;
			}
		}
	}
	
	/**
	 * 对象服务器返回数据处理
	 */
	@Override
	public void receiveMessage(final Object msg) {
		// Posts to mHandler so routing and every view change happen on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (msg instanceof TransRadioSo) {
							TransRadioSo getMsg = (TransRadioSo)msg;
							if (getMsg.getRadio().getType() == RadioType.MARRO.type) {
								if(trGameView!=null){
									trGameView.receiveMessage(msg);
								}
							}
							else if (getMsg.getRadio().getType() == RadioType.HITGIFT.type) {
								TransRadioSo getMsgGift = (TransRadioSo)msg;
								// Gift details arrive as JSON in the radio content and are parsed
								// into RadioGiftTipDo.
								String jsonString =  getMsgGift.getRadio().getContent();
								final RadioGiftTipDo mSocketGiftTipDo = JsonUtil.Json2T(jsonString, RadioGiftTipDo.class);
								// Gifts sent by the current user are not animated here.
								if (mSocketGiftTipDo.getFuid() != F.user.getUid()) {
									// Non-series gifts get a single large tip: at most five run at
									// once, each new one waits 500 ms longer than the last, and
									// any beyond the cap are dropped. Series gifts join the queue
									// unless the keyboard is up.
									if (!mSocketGiftTipDo.isSeries()) {
										if (animNumber < animNumberMost) {
											animNumber += 1;
											mHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													startAloneAnim(mSocketGiftTipDo);
												}
											}, duration);
											duration += 500;
										}
									}else{
										if (!isEditRadio) {
                                            startFloatingWindowAnimTip(mSocketGiftTipDo);
										}
									}
								}
							}
                            else
                            {
                                if(trRadioView!=null){
                                    trRadioView.receiveMessage(msg);
                                }
                            }
                }else if(msg instanceof TransFamilySo){

                    if(trFamilyView!=null){
                        trFamilyView.receiveMessage(msg);
                    }
					
				}
			}
		});
	}
	
	/**
	 * 礼物动画
	 * @param type
	 * @param face
	 * @param tFace
	 */
	public void  startGiftAnimation(int type, String face, String tFace){
		// Types 1 and 2 pick the two AnimationUtil gift animations; any other type plays nothing.
		switch (type) {
		case 1:
			animationUtil.setYachtAnim(this,face, tFace);
			break;
		case 2:
			animationUtil.setCastleAnim(this,face, tFace);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 不区分互动与互动动画入口
	 * 播放动画
	 * @param radioPropDo
	 * @param user
	 */
	public void startPropAnimation(RadioPropDo radioPropDo,UserDo user){
		// Ids 1 and 5 map to setGetOrleanRoastWingAnim and ids 6 and 9 to setBeThrowAnim; ids 3,
		// 7, 8 and 10 choose by their configured type in startAnimation; other ids play nothing.
		switch (radioPropDo.getId()) {
			case 1:
				animationUtil.setGetOrleanRoastWingAnim(this,user, radioPropDo.getTuid(),radioPropDo.getId(),radioPropDo.getText());
				break;
			case 3:
			case 7:
			case 8:
			case 10:
				startAnimation(radioPropDo, user);
				break;
			case 5:
				animationUtil.setGetOrleanRoastWingAnim(this,user, radioPropDo.getTuid(),radioPropDo.getId(),radioPropDo.getText());
				break;
			case 6:
				animationUtil.setBeThrowAnim(this,user, radioPropDo.getTuid(),radioPropDo.getId(),radioPropDo.getText());
				break;
			case 9:
				animationUtil.setBeThrowAnim(this,user, radioPropDo.getTuid(),radioPropDo.getId(),radioPropDo.getText());
				break;
			default://其他类型
				break;
		}
	}
	
	/**
	 * 投掷动画
	 * @param end_location
	 * @param uid
	 * @param id
	 */
	public void startThrowAnimation(int[] end_location,int uid,int id) {
		// Reads the prop configuration stored as JSON under the key id + "Prop", e.g. "6Prop" for
		// id 6. Only a non-null parse plays anything: type 1 runs startThrowShitAnim and type 2
		// startOrleanRoastWingAnim toward end_location.
		PropConfigDo propConfigDo = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(id+"Prop", ""), PropConfigDo.class);
		if (propConfigDo != null) {
			switch (propConfigDo.getType()) {
				case 1:
					startThrowShitAnim(end_location, uid, id);
					break;
				case 2:
					startOrleanRoastWingAnim(end_location, uid, id);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 按道具配置类型播放动画
	 * @param radioPropDo
	 * @param user
	 */
	public void startAnimation(RadioPropDo radioPropDo,UserDo user) {
		// Same lookup as startThrowAnimation, keyed by the prop's id, but type 1 uses
		// setBeThrowAnim and type 2 setGetOrleanRoastWingAnim on the prop's tuid.
		PropConfigDo propConfigDo = JsonUtil.Json2T(
				PropertiesUtil.getInstance().getString(radioPropDo.getId()+"Prop", ""), PropConfigDo.class);
		if (propConfigDo != null) {
			switch (propConfigDo.getType()) {
				case 1:
					animationUtil.setBeThrowAnim(this,user, radioPropDo.getTuid(),radioPropDo.getId(),radioPropDo.getText());
					break;
				case 2:
					animationUtil.setGetOrleanRoastWingAnim(this,user, radioPropDo.getTuid(),radioPropDo.getId(),radioPropDo.getText());
					break;
				default:
					break;
			}
		} 
	}
	
	
	/**
	 * 投掷大便动画
	 * @param end_location
	 * @param uid
	 * @param id
	 */
	public void startThrowShitAnim(final int[] end_location,final int uid,final int id){
		// Wrapped in runOnUiThread so callers on other threads still start the animation on the
		// main thread.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				animationUtil.setAnim(TabRadioActivity.this, end_location, uid, id);
			}
			
		});
	}
	
	/**
	 * 投掷烤翅膀动画
	 * @param end_location
	 * @param uid
	 * @param id
	 */
	public void startOrleanRoastWingAnim(final int[] end_location,final int uid,final int id){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				animationUtil.setOrleanRoastWingAnim(TabRadioActivity.this, end_location, uid, id);
			}
			
		});
	}
	
	/***
	 * 收到礼物动画
	 * @param tuid
	 * @param giftId
	 * @param contentString
	 * @param imageUrl
	 * @param userFace
	 * @param userNick
	 */
	public void startGiftAnim(int tuid,int giftId,String contentString,String imageUrl,String userFace, String userNick){
		// Hands the sender face, nick, content and image to AnimationUtil for the received-gift
		// animation.
		animationUtil.setGetGiftAnim(this,userFace,userNick,tuid,contentString,imageUrl);
	}
	
	public void startFloatingWindowAnimTip(RadioGiftTipDo giftTipDo){
		// Each tip adds one count and one entry to both lists, keeping floatingWindowAnimTipCount,
		// threads and listGiftTipDos in step. The 1001 message then starts playback if the queue
		// is idle, and does nothing while an earlier tip's thread is running.
		floatingWindowAnimTipCount++;
		lock.lock();
		listGiftTipDos.add(giftTipDo);
		threads.add(new AnimThread(floatingwindowHandler));
		lock.unlock();
		
		Message message = new Message();
		message.what = 1001;
		floatingwindowHandler.sendMessage(message);
		
	}
	
	private View initAloneAnim(RadioGiftTipDo mGiftDo)
	{
		// Full-width tip whose height is dip2px of half the screen height and whose top margin is
		// a quarter of it; e.g. on a 1920 px screen the margin is 960 − 480 = 480 px.
		lf = LayoutInflater.from(this.getBaseContext());
		final View tip = lf.inflate(R.layout.radio_gift_tips_alone, null);
		tip.setFocusable(false);
		layoutParams = new FrameLayout.LayoutParams(-1, ScreenUtil.dip2px(mBaseContext, mScreenHeight/2));
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = mScreenHeight/2 - mScreenHeight/4;
		tip.setLayoutParams(layoutParams);
		
		gift_image = (ImageView)tip.findViewById(R.id.gift_image);
		
		GlideImageUtil.setBigPhotoFast(this,null,mGiftDo.getGface(),(ImageView)tip.findViewById(R.id.gift_image), ImageUtil.PhotoType.BIG);
		
		((TextView)tip.findViewById(R.id.text_toast)).setText(mGiftDo.getFnick()+mGiftDo.getText());
		
		//用户头像
		
		Glide.with(this).resumeRequests();
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), mGiftDo.getFface(), (ImageView)tip
						.findViewById(R.id.image_user_head),
				Protocol.getUserHeadDefaultPhoto(mGiftDo.getFsex()));
		
		// Added hidden and brought to the front; it becomes visible only when its entry animation
		// starts.
		layout_radio_gift.addView(tip);
		layout_radio_gift.bringChildToFront(tip);
		layout_radio_gift.invalidate();
		layout_radio_gift.setFocusable(false);
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		
		return tip;
	}
	
	/**
	 * 礼物提示浮动层信息
	 * @param mGiftDo
	 */
	private View initFloatingWindowAnimTips(RadioGiftTipDo mGiftDo)
	{
		lf = LayoutInflater.from(this.getBaseContext());
		final View tip = lf.inflate(R.layout.radio_gift_tips, null);
		tip.setFocusable(false);
		// Series tips are 80 dp tall and sit above mid-screen: the bottom margin is half the
		// screen height plus 30 dp. The inner panel is three quarters of the screen width, e.g.
		// 810 px on a 1080 px screen.
		layoutParams = new FrameLayout.LayoutParams(-1, ScreenUtil.dip2px(mBaseContext, 80));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = mScreenHeight/2 + ScreenUtil.dip2px(mBaseContext, 30);
		tip.setLayoutParams(layoutParams);
		
		radio_floating_window_fnick = (TextView)tip.findViewById(R.id.radio_floating_window_fnick);
		radio_floating_window_content = (TextView)tip.findViewById(R.id.radio_floating_window_content);
		radio_floating_window_face = (ImageView)tip.findViewById(R.id.radio_floating_window_face);

		radio_pop_x = (ImageView)tip.findViewById(R.id.radio_pop_x);
		radio_pop_4 = (ImageView)tip.findViewById(R.id.radio_pop_4);
		radio_pop_3 = (ImageView)tip.findViewById(R.id.radio_pop_3);
		radio_pop_2 = (ImageView)tip.findViewById(R.id.radio_pop_2);
		radio_pop_1 = (ImageView)tip.findViewById(R.id.radio_pop_1);

		gift_img = (ImageView)tip.findViewById(R.id.gift_img);

		layout_radio_floating_window = (RelativeLayout)tip.findViewById(R.id.layout_radio_floating_window);

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)layout_radio_floating_window.getLayoutParams();
		rlp.width = BaseActivity.mScreenWidth*3/4;
		layout_radio_floating_window.setLayoutParams(rlp);

		radio_floating_window_fnick.setText(mGiftDo.getFnick());
		radio_floating_window_content.setText(mGiftDo.getText());

		// radio_pop_x and all digit views start hidden; numberChange or
		// generateUserAnimTipChangeNumber reveal the ones needed.
		radio_pop_1.setVisibility(View.GONE);
        radio_pop_2.setVisibility(View.GONE);
        radio_pop_3.setVisibility(View.GONE);
        radio_pop_4.setVisibility(View.GONE);
        radio_pop_x.setVisibility(View.GONE);

		Glide.with(this).resumeRequests();
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this),mGiftDo.getFface() , radio_floating_window_face, Protocol.getUserHeadDefaultPhoto(mGiftDo.getFsex()));
		
		GlideImageUtil.setBigPhotoFast(this,null,mGiftDo.getGface(),gift_img, ImageUtil.PhotoType.SMALL);
		
		layout_radio_gift.addView(tip);
		layout_radio_gift.bringChildToFront(tip);
		layout_radio_gift.invalidate();
		layout_radio_gift.setFocusable(false);
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		
		return tip;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN://点下
			break;
		case MotionEvent.ACTION_MOVE://移动
			
			break;
		case MotionEvent.ACTION_UP://抬起
			eventX = event.getX();
			eventY = event.getY();
			break;
		}
		return true;
	}
	
	/***
	 * 单图动画实现
	 */
	private View oneImageGift(float x,float y,Drawable iconDrawable){
		// Sized to the drawable's intrinsic width and height and added hidden to the gift layer;
		// showOneAnimTips moves it by animation.
		lf = LayoutInflater.from(this.getBaseContext());
		final View tipImgView = lf.inflate(R.layout.oneimagegift, null);
		ImageView oneImageGift = (ImageView)tipImgView.findViewById(R.id.one_image_gift);
		oneImageGift.setImageDrawable(iconDrawable);
		tipImgView.setFocusable(false);
		layoutParams = new FrameLayout.LayoutParams(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
		tipImgView.setLayoutParams(layoutParams);

		layout_radio_gift.addView(tipImgView);
		layout_radio_gift.bringChildToFront(tipImgView);
		layout_radio_gift.invalidate();
		layout_radio_gift.setFocusable(false);
		tipImgView.setVisibility(View.INVISIBLE);
		tipImgView.requestFocus();
		
		return tipImgView;
	}
	
	/***
	 * 单图飞向屏幕中部的动画
	 */
	public void showOneAnimTips(final float x,final float y,final Drawable iconDrawable,final int viewWidth){
		final View tipImage = oneImageGift(x, y,iconDrawable);
		if (null!= layout_radio_gift) {
			// Flies from (x, y) to a point centred for viewWidth and 100 dp above mid-screen over
			// 900 ms, then removes itself. Example: on a 1080 px wide screen with viewWidth 200 it
			// ends at x = 440.
			TranslateAnimation anim1 = new TranslateAnimation(x, (mScreenWidth/2 - viewWidth/2), y, (mScreenHeight/2-ScreenUtil.dip2px(mBaseContext, 100)));
	    	anim1.setDuration(900);
	    	anim1.setFillAfter(true);
	    	tipImage.setAnimation(anim1);
	    	tipImage.bringToFront();
	    	layout_radio_gift.forceLayout();
	    	layout_radio_gift.invalidate();
	    	anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					tipImage.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					      if (tipImage.getParent() != null) {
					    	 ((FrameLayout)tipImage.getParent()).removeView(tipImage);
					    }
				}
			});
			anim1.start();
		}
	}

	public void generateUserAnimTip(final RadioGiftTipDo mGiftTipDo){

		// Shows a series tip at once, with no slide-in and outside the queue, and keeps it in
		// generateTip for later number changes and the end call.
		generateTip = initFloatingWindowAnimTips(mGiftTipDo);
		generateTip.setVisibility(View.VISIBLE);

	}

	private void numberChange(int giftCount)
	{
		// The beat animation is built once and shared by the digit views; it shrinks each digit to
		// 30 % about its centre over 350 ms. The shown count is reset to 0, and the 1004 ticks
		// start after 200 ms.
		if (null == animNumber_Beat) {
			animNumber_Beat = new ScaleAnimation(1,0.3f,1,0.3f,1,0.5f,1,0.5f);
			animNumber_Beat.setDuration(350);
			animNumber_Beat.setFillAfter(false);
		}
		radio_pop_x.setVisibility(View.VISIBLE);
		radio_pop_2.setVisibility(View.VISIBLE);

		this.giftCount = giftCount;
		giftCurrentCount = 0;
		isFirstChange = true;
		Message msg = new Message();
		msg.what = 1004;
		floatingwindowHandler.sendMessageDelayed(msg,numberChangeFrequencyTime);
	}

	public void generateUserAnimTipChangeNumber(int animNumber){
		// Sets the number directly on the newest tip: one digit in radio_pop_1, two digits with
		// tens in pop_1 and units in pop_2, three digits in pop_1 to pop_3. Example: 42 sets pop_1
		// to 4 and pop_2 to 2. The parameter hides the field of the same name.
		Animation scaleAnimation = new ScaleAnimation(1,0.3f,1,0.3f,1,0.5f,1,0.5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(false);
		if (null!= radio_pop_x) {
			radio_pop_x.setVisibility(View.VISIBLE);
		}
		if (null!= generateTip)
		{

			if (animNumber<10) {
				radio_pop_1.setImageResource(radio_pics[animNumber]);
				radio_pop_2.setVisibility(View.GONE);
				radio_pop_1.setVisibility(View.VISIBLE);
			} else if (animNumber>=10 && animNumber<100) {
				radio_pop_2.setImageResource(radio_pics[animNumber%10]);
				radio_pop_1.setImageResource(radio_pics[animNumber%100/10]);
				radio_pop_2.setVisibility(View.VISIBLE);
				radio_pop_1.setVisibility(View.VISIBLE);
			}
			else if (animNumber >= 100 && animNumber<1000) {
				radio_pop_3.setImageResource(radio_pics[animNumber%10]);
				radio_pop_2.setImageResource(radio_pics[animNumber%100/10]);
				radio_pop_1.setImageResource(radio_pics[animNumber%1000/100]);
				radio_pop_1.setVisibility(View.VISIBLE);
				radio_pop_2.setVisibility(View.VISIBLE);
				radio_pop_3.setVisibility(View.VISIBLE);
			}
		}
		// All three digit views get the 150 ms pulse, hidden ones included.
		radio_pop_1.startAnimation(scaleAnimation);
		radio_pop_2.startAnimation(scaleAnimation);
		radio_pop_3.startAnimation(scaleAnimation);
	}

	public void generateUserAnimTipEnd(boolean isSendGift){
		// true ends with the rise and fade of animNext, false with the in-place fade of animNexts;
		// neither path posts 1002, so the queue index is untouched.
		if (null != generateTip) {
			if (isSendGift) {
				animNext(generateTip,true);
			} else {
				animNexts(generateTip);
			}
		}

	}

	/***
	 * 礼物提示浮窗动画
	 */
	private void showFloatingWindowAnimTips(final RadioGiftTipDo mGiftTipDo) {
		final View tip = initFloatingWindowAnimTips(mGiftTipDo);
		if (layout_radio_gift != null) {
			// Slides in from 720 px left of its place over 300 ms. When the slide ends, a positive
			// count runs the counter through numberChange before the exit; otherwise the tip exits
			// at once. Either way the exit posts 1002.
			TranslateAnimation anim1 = new TranslateAnimation(-720, 0 ,0, 0);
	    	anim1.setDuration(300);
	    	anim1.setFillAfter(true);
	    	tip.setAnimation(anim1);
	    	tip.bringToFront();
	    	layout_radio_gift.forceLayout();
	    	layout_radio_gift.invalidate();
	    	anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					tip.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {

					// An empty click listener makes the tip clickable, so taps on it are consumed
					// instead of reaching the views below.
					tip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					if (mGiftTipDo.getCount()>0)
					{
						currentTip = tip;
						numberChange(mGiftTipDo.getCount());
					}
					else
					{
						animNext(tip,false);
					}

				}
			});
			anim1.start();
		}
		
    }
	
	/***
	 * 礼物提示浮窗动画(渐变消失)
	 */
	private void animNexts(final View tip){
		// The fade is scheduled with setStartTime to begin pauseAnimationTime (1.2 s) from now and
		// lasts 500 ms; the tip is then removed from its parent.
		AlphaAnimation anim3 = new AlphaAnimation(1f, 0f);
    	anim3.setDuration(disappearAnimationTime);
    	tip.clearAnimation();
		tip.setAnimation(anim3);
		anim3.setStartTime(SystemClock.uptimeMillis()+pauseAnimationTime);
		
    	anim3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {

			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {

			}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				if (tip.getParent() != null) {
					((FrameLayout)tip.getParent()).removeView(tip);
			    }
			}
		});
	}
	
	/***
	 * 礼物提示上浮事件(上浮增渐变消失)
	 */
	private void animNext(final View tip,final boolean isMe){
		// Rises by a quarter of the screen height while fading out, both over 1 s, starting 1.2 s
		// from now; on a 1920 px screen it moves 480 px up.
		TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, - mScreenHeight/4);
		anim2.setDuration(topAnimationTime);
		anim2.setFillAfter(true);
		
		AlphaAnimation anim3 = new AlphaAnimation(1f, 0f);
		anim3.setDuration(topAnimationTime);

		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(anim2);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(anim3);
		tip.clearAnimation();
		tip.setAnimation(mAnimationSet);
		
		mAnimationSet.setStartTime(SystemClock.uptimeMillis()+pauseAnimationTime);
		
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation paramAnimation) {

			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
				
			}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				if (tip.getParent() != null) {
					// Posting the removal lets the current draw pass finish before the parent's
					// child list changes; the Handler is bound to the main thread because
					// animation callbacks run there.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							((FrameLayout)tip.getParent()).removeView(tip);
						}
					});
			    }
				// Only queued tips move the queue on; isMe true ends without posting 1002.
				if (!isMe) {
					Message msg = new Message();
					msg.what = 1002;
					floatingwindowHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/***
	 * 单个礼物大图动画
	 */
	private void startAloneAnim(final RadioGiftTipDo mSocketGiftTipDo) {
		final View tip = initAloneAnim(mSocketGiftTipDo);
		if (layout_radio_gift != null) {
			// Grows from zero to full size about its centre while moving in from one screen width
			// to the right and one screen height above, both over 500 ms; when the set ends, the
			// tip passes to AloneAnimNext.
			TranslateAnimation anim1 = new TranslateAnimation(mScreenWidth, 0 ,-mScreenHeight, 0);
	    	anim1.setDuration(500);
	    	anim1.setFillAfter(true);
	    	
	    	ScaleAnimation  scaleAnimation = new ScaleAnimation(0,1.0f,0,1.0f,1,0.5f, 1, 0.5f);
	    	scaleAnimation.setDuration(500);
	    	scaleAnimation.setFillAfter(true);
	    	
	    	AnimationSet mAnimationSet = new AnimationSet(false);//实例化一个AnimationSet对象，参数是boolean
	    	mAnimationSet.addAnimation(scaleAnimation);
	    	mAnimationSet.setFillAfter(true);
	    	mAnimationSet.addAnimation(anim1);
	    	tip.setAnimation(mAnimationSet);
	    	tip.bringToFront();
	    	layout_radio_gift.forceLayout();
	    	layout_radio_gift.invalidate();
	    	mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation paramAnimation) {
					tip.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
					
				}
				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					AloneAnimNext(tip);
				}
			});
			anim1.start();
		}
	}
	
	/**
	 * 单个礼物，大图向左边滚动事件
	 * @param tip
	 */
	private void AloneAnimNext(final View tip){
		// After the 1.2 s pause, slides the tip one screen width to the left over 500 ms and
		// removes it.
		TranslateAnimation anim2 = new TranslateAnimation(0, -mScreenWidth, 0, 0);
		anim2.setDuration(500);
		anim2.setFillAfter(true);
		
		tip.clearAnimation();
		tip.setAnimation(anim2);
		
		anim2.setStartTime(SystemClock.uptimeMillis()+pauseAnimationTime);
		
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {

			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
				
			}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				if (tip.getParent() != null) {
					      ((FrameLayout)tip.getParent()).removeView(tip);
			    }
				// Frees a slot under animNumberMost and undoes one stagger step, also when the
				// view was already removed elsewhere, such as by the keyboard clear.
				animNumber--;
				if (duration >0) {
					duration -= 500;
				}
			}
		});
	}
	
	/**
	 * 返回键控制
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it stops a running AnimationUtil animation and finishes with
		// the same transition as the back button; other keys get the default handling.
		boolean ret = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(AnimationUtil.isAnimationActing){
				animationUtil.stopAnimation();
			}
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_down);
		}else{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
}
