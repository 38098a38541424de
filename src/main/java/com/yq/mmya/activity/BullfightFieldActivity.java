/*
 * Runs the bull-fight game lobby as two swipeable pages: a shared list of rounds (page 0) and the
 * current user's own round history (page 1), each loaded 20 records at a time by a background
 * history runnable and applied through initData, refreshSuccess and refreshFail. Each page keeps
 * its own record list and a ctime cursor that a pull refresh resets and a load-more continues
 * from. The activity also shows the locally stored gold and silver balance and a first-visit
 * tutorial overlay, and it opens a bet popup whose seek bar maps positions onto a stepped stake
 * ladder before requesting a new dealer room. While the activity is started, a one-second timer
 * re-binds the visible page's adapter, but only when no list, pager or popup is moving or open.
 */
package com.yq.mmya.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.BullfightSiteAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.card.CardRecordWrap;
import com.yq.mmya.dao.domain.card.CardWrap;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.LogUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 斗牛游戏
 */
public class BullfightFieldActivity extends SwipeBackActivity implements
		OnClickListener {

	/**
	 * Holds the two pages built in initView: index 0 is the shared list and index 1 is the user's
	 * own history.
	 */
	private ViewPager dice_view_pager;
	private TextView layout_tab_ex, layout_tab_my;

	private TextView text_gold, text_silver;
	private TextView btn_recharge;

	/**
	 * Page views in pager order. The shared-list view is added first, so the ViewPaperAdapter
	 * positions match viewPageIndex.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Currently shown page, 0 or 1. The pager listener, queryData, the refresh listeners and the
	 * timer all read it to decide which list to load or re-bind.
	 */
	private int viewPageIndex = 0;

	private ZrcListView list_dn_history_ex;
	private ZrcListView list_dn_history_my;

	private ViewPaperAdapter viewPaperAdapter;
	BullfightSiteAdapter ex_Adapter;
	BullfightSiteAdapter my_Adapter;

	/**
	 * Paging cursors sent with each history request. Long.MAX_VALUE means "start from the newest".
	 * After each non-empty load, initData moves the cursor to the ctime of the last record held.
	 */
	private long ex_ctime = Long.MAX_VALUE;
	private long my_ctime = Long.MAX_VALUE;

	/**
	 * User id sent for page 1 requests. Page 0 requests send 0 instead.
	 */
	private int tuid = 0;
	/**
	 * Built once in initView and reused by goDealer, so each dealer challenge puts its card extra
	 * on the same Intent object.
	 */
	private Intent intent;

	private Intent intent2;
	private LinearLayout dn_first_course;
	private Button dn_course_btn1, dn_course_btn2;
	private TextView help, back;

	private RelativeLayout dn_challenge;

	private int index = 0;
	private UserDao userDao;

	/**
	 * Backing lists that the adapters were constructed with. They are cleared and appended in
	 * place, so the adapters see the changes after notifyDataSetChanged.
	 */
	List<CardRecordWrap> exData = new ArrayList<>();
	List<CardRecordWrap> myData = new ArrayList<>();

	/**
	 * Period in milliseconds of the adapter re-bind timer, also used as its first delay.
	 */
	private int DELYED = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dn_tab);
		tuid = F.user.getUid();
		// The same boolean extra picks both the starting page and viewPageIndex. true opens the
		// user's own history.
		index = getIntent().getBooleanExtra("bullfight_field_my", false) ? 1
				: 0;
		viewPageIndex = getIntent()
				.getBooleanExtra("bullfight_field_my", false) ? 1 : 0;
		initView();

		// Repeats the page selection that initView already made from viewPageIndex, which holds
		// the same value.
		dice_view_pager.setCurrentItem(index);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the periodic re-bind so the runnable does not keep rescheduling itself while the
		// activity is not visible.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the one-second re-bind loop. It keeps itself going until onStop removes it.
		handler.postDelayed(runnable, DELYED);
	}

	private void initView() {
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		dn_first_course = (LinearLayout) findViewById(R.id.dn_first_course);
		dn_course_btn1 = (Button) findViewById(R.id.dn_course_btn1);
		dn_course_btn2 = (Button) findViewById(R.id.dn_course_btn2);
		dn_course_btn1.setOnClickListener(this);
		dn_course_btn2.setOnClickListener(this);
		intent = new Intent(this, BullfightActivity.class);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		help = (TextView) findViewById(R.id.help);
		btn_recharge.setOnClickListener(this);
		help.setOnClickListener(this);
		// The tutorial overlay shows only when the flag is still unset, and the flag is stored
		// right away, so later visits never show it again even if the user leaves without
		// dismissing it.
		if (!PropertiesUtil.getInstance().getBoolean(
				PropertiesUtil.SpKey.isFirstBullFightCourse, false)) {
			dn_first_course.setVisibility(View.VISIBLE);
			PropertiesUtil.getInstance().setBoolean(
					PropertiesUtil.SpKey.isFirstBullFightCourse, true);

		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		layout_tab_ex = (TextView) findViewById(R.id.layout_tab_ex);
		layout_tab_my = (TextView) findViewById(R.id.layout_tab_my);

		// tuid was just copied from F.user.getUid() in onCreate, so this tab normally reads "我的".
		layout_tab_my.setText(tuid == F.user.getUid() ? "我的" : "TA的");
		dice_view_pager = (ViewPager) findViewById(R.id.dice_view_pager);
		LayoutInflater inflater = LayoutInflater.from(this);
		View exView = inflater.inflate(R.layout.pp_dn_history_list, null);

		View exHead = inflater
				.inflate(R.layout.pp_dn_bullfight_headview, null);
		dn_challenge = (RelativeLayout) exHead.findViewById(R.id.dn_challenge);
		dn_challenge.setOnClickListener(this);

		list_dn_history_ex = (ZrcListView) exView
				.findViewById(R.id.list_dice_history);

		SimpleHeader header_ex = new SimpleHeader(this);
		header_ex.setTextColor(0xffffffff);
		header_ex.setCircleColor(0xffffffff);
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(0xffffffff);
		list_dn_history_ex.setHeadable(header_ex);
		list_dn_history_ex.setFootable(footer_ex);
		// 开启下滑自动加载更多
		list_dn_history_ex.startLoadMore();
		// A pull refresh reloads whichever page is current as type 2, not necessarily this list,
		// and then fetches the wealth figures.
		list_dn_history_ex
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						queryData(viewPageIndex, 2);
						getMyWealth(BullfightFieldActivity.this);
					}
				});
		// Load-more asks for the next 20 records after the current page's cursor (type 3).
		list_dn_history_ex
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						queryData(viewPageIndex, 3);
					}
				});
		// Scroll states 0, 1 and 2 are idle, touch-scroll and fling. The flag is true only when
		// the list is idle, and the timer re-binds page 0 only then, so a re-bind never happens
		// mid-scroll.
		list_dn_history_ex
				.setOnScrollListener(new ZrcListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(ZrcAbsListView view,
							int scrollState) {
						switch (scrollState) {
						case 0: // 停止滚动
							LogUtil.d("已经停止：SCROLL_STATE_IDLE");
							dnField_isMoved = true;
							break;
						case 1: // 手指拖动滚动
							LogUtil.d("正在滚动：SCROLL_STATE_TOUCH_SCROLL");
							dnField_isMoved = false;
							break;
						case 2: // 惯性滑动
							LogUtil.d("开始滚动：SCROLL_STATE_FLING");
							dnField_isMoved = false;
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(ZrcAbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}

				});

		// The header holds the "发起坐庄" entry (dn_challenge), which opens the bet popup. Only the
		// shared list carries it.
		list_dn_history_ex.addHeaderView(exHead);

		// Both adapters receive the same FixedTime captured when the activity was created. The
		// boolean marks which adapter serves the user's own history.
		ex_Adapter = new BullfightSiteAdapter(this, exData,
				FixedTime, false);
		list_dn_history_ex.setAdapter(ex_Adapter);

		views.add(exView);

		View myView = inflater.inflate(R.layout.pp_dn_history_my_list, null);

		list_dn_history_my = (ZrcListView) myView
				.findViewById(R.id.list_bull_my_history);

		my_Adapter = new BullfightSiteAdapter(this, myData,
				FixedTime, true);

		list_dn_history_my.setAdapter(my_Adapter);

		SimpleHeader header_my = new SimpleHeader(this);
		header_my.setTextColor(0xffffffff);
		header_my.setCircleColor(0xffffffff);
		SimpleFooter footer_my = new SimpleFooter(this);
		footer_my.setCircleColor(0xffffffff);
		list_dn_history_my.setHeadable(header_my);
		list_dn_history_my.setFootable(footer_my);
		// 开启下滑自动加载更多
		list_dn_history_my.startLoadMore();
		// Same refresh and load-more wiring as the shared list. It also acts on viewPageIndex, not
		// on a fixed page.
		list_dn_history_my
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						queryData(viewPageIndex, 2);
						getMyWealth(BullfightFieldActivity.this);
					}
				});
		list_dn_history_my
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						queryData(viewPageIndex, 3);
					}
				});
		// Mirrors the shared list's idle tracking, but sets dnMy_isMoved, which gates the timer's
		// re-bind of page 1.
		list_dn_history_my
				.setOnScrollListener(new ZrcListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(ZrcAbsListView view,
							int scrollState) {
						switch (scrollState) {
						case 0: // 停止滚动
							Log.v("list_dn_history_ex", "已经停止：SCROLL_STATE_IDLE");
							dnMy_isMoved = true;
							break;
						case 1: // 手指拖动滚动
							Log.v("list_dn_history_ex", "正在滚动：SCROLL_STATE_TOUCH_SCROLL");
							dnMy_isMoved = false;
							break;
						case 2: // 惯性滑动
							Log.v("list_dn_history_ex", "开始滚动：SCROLL_STATE_FLING");
							dnMy_isMoved = false;
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(ZrcAbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}

				});

		views.add(myView);
		viewPaperAdapter = new ViewPaperAdapter(views);
		dice_view_pager.setAdapter(viewPaperAdapter);
		// Selecting a page updates viewPageIndex and the tab styling, and loads that page only
		// when its list is still empty. Swiping back to a filled page keeps its data.
		dice_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				viewPageIndex = position;
				switch (viewPageIndex) {
				case 0:
					setTitle(0);
					if (exData.size() == 0) {
						queryData(viewPageIndex, 2);
					}
					break;
				case 1:
					if (myData.size() == 0) {
						queryData(viewPageIndex, 2);
					}
					setTitle(1);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// viewpaper_isScroll is false only while the user is dragging. During settling and
				// idle it is true, so the timer can re-bind then.
				switch (arg0) {
				//当滑动停止
				case ViewPager.SCROLL_STATE_IDLE:
					viewpaper_isScroll = true;
					break;
				//当正在拖动
				case ViewPager.SCROLL_STATE_DRAGGING:
					viewpaper_isScroll = false;
					break;
				//当松手后自动滑向目标页
				case ViewPager.SCROLL_STATE_SETTLING:
					viewpaper_isScroll = true;
					break;
				}
			}
		});
		// 设置当前显示哪个页面
		dice_view_pager.setCurrentItem(viewPageIndex);
		layout_tab_ex.setOnClickListener(this);
		layout_tab_my.setOnClickListener(this);

	}

	/**
	 * Any value other than 1 styles the left tab as selected, and any value other than 0 styles
	 * the right tab as selected. Callers here pass only 0 or 1.
	 */
	@Override
	public void setTitle(int pagerIndex) {
		// pagerIndex等于0显示全民榜，不等于0显示我的
		layout_tab_ex
				.setBackgroundResource(pagerIndex == 1 ? R.drawable.left_tab_n
						: R.drawable.left_tab_p);
		layout_tab_ex.setTextColor(pagerIndex == 1 ? getResources().getColor(
				R.color.text_dark) : getResources().getColor(
				R.color.title_bg_color));
		layout_tab_my.setTextColor(pagerIndex == 0 ? getResources().getColor(
				R.color.text_dark) : getResources().getColor(
				R.color.title_bg_color));
		layout_tab_my
				.setBackgroundResource(pagerIndex == 0 ? R.drawable.right_tab_n
						: R.drawable.right_tab_p);
	}

	/**
	 * Handles the recharge, tab, tutorial, help, refresh and challenge views. Recharge uses
	 * request code 104.
	 */
	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.btn_recharge:
			TCAgent.onEvent(mBaseContext, "进入充值界面", "斗牛游戏", null);
			Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;
		case R.id.layout_tab_ex:
			dice_view_pager.setCurrentItem(0);
			break;
		case R.id.layout_tab_my:
			dice_view_pager.setCurrentItem(1);
			break;
		// There is no break here. After hiding the overlay this case runs into the help case, so
		// the first tutorial button also opens BullfightCourseActivity.
		case R.id.dn_course_btn1:
			dn_first_course.setVisibility(View.GONE);
			// 继续执行，打开教程页
		case R.id.help:
			Intent help_intent = new Intent(this, BullfightCourseActivity.class);
			startActivity(help_intent);
			break;
		case R.id.dn_course_btn2:
			dn_first_course.setVisibility(View.GONE);
			break;
		// Shows a progress dialog and reloads the current page from the top.
		case R.id.btn_refresh:
			showProgressDialog(mBaseContext);
			queryData(viewPageIndex, 2);
			break;
		case R.id.dn_challenge:
			Log.i("TabBullfightActivity", "用户点击了发起坐庄");
			showBetPopup();
			break;
		}

	}
	
	/**挑战庄家*/
	public void goDealer(CardWrap mCardWrap){
		// Closes the progress dialog shown by bullBet before leaving for the game screen with the
		// dealer's cards.
		dismissProgressDialog();
		intent.putExtra(BullfightActivity.DEALER_CARDS, mCardWrap);
		startActivity(intent);
		
	}

	/**
	 * 加载数据成功
	 * 
	 * @param requestType
	 *            2 下拉刷新，3 加载更多
	 */
	public void refreshSuccess(int requestType) {
		// Both lists are told, whichever page made the request. Types other than 2 or 3 are
		// ignored.
		if (requestType == 2) {
			list_dn_history_ex.setRefreshSuccess("加载成功");
			list_dn_history_my.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			list_dn_history_ex.setLoadMoreSuccess();
			list_dn_history_my.setLoadMoreSuccess();
		}
	}

	/**
	 * 加载数据失败
	 * 
	 * @param requestType
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			list_dn_history_ex.setRefreshFail("加载失败");
			list_dn_history_my.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			// A failed load-more turns off automatic loading more on both lists rather than
			// reporting an error text.
			list_dn_history_ex.stopLoadMore();
			list_dn_history_my.stopLoadMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMoney();
		// On every resume the balance is redrawn from the local user record. Page 0 is reloaded
		// from the top only when it is showing, and page 1 keeps its rows.
		if (viewPageIndex == 0) {
			queryData(viewPageIndex, 2);
		}
		getMyWealth(BullfightFieldActivity.this);
	}

	public void setMoney() {
		// userDao is assigned here, and betListener later reads the silver balance through it, so
		// onResume must have run before a bet is confirmed.
		userDao = UserDao.getInstance(this);
		// 显示本地保存的账号余额
		text_gold
				.setText(new StringBuilder().append(
						userDao.getUser().getGold()).toString());
		text_silver.setText(new StringBuilder().append(
				userDao.getUser().getSilver()).toString());
	}

	/**
	 * True from the start of each queryData call. While it is true, the timer skips re-binding
	 * page 0. Only changeisQueryData sets it back to false.
	 */
	private boolean isQueryData = false;

	public void changeisQueryData() {
		isQueryData = false;
	}

	/**
	 * @Description 请求网络
	 * @param viewPageIndex
	 * @param requestType
	 */
	private void queryData(int viewPageIndex, int requestType) {

		// Set before the request starts, so the timer pauses page 0 re-binds until
		// changeisQueryData is called.
		isQueryData = true;

		// A pull refresh (type 2) restarts paging from the newest record for the requested page. A
		// load-more (type 3) keeps the cursor where the last load left it.
		if (requestType == 2) {
			switch (viewPageIndex) {
			case 0:
				ex_ctime = Long.MAX_VALUE;
				break;
			case 1:
				my_ctime = Long.MAX_VALUE;
				break;

			default:
				break;
			}
		}
		// The shared handler is told the request type, the page and this activity before the
		// runnable runs. Requests share one handler and one runnable, so a new request overwrites
		// the settings of the previous one.
		HandlerManager.getBullfightHistoryHandler().setData(requestType,
				viewPageIndex, this);

		switch (viewPageIndex) {
		case 0:
			// Page 0 asks for user 0 with the shared cursor. Page 1 asks for tuid with its own
			// cursor. Both fetch 20 records, which matches the size < 20 test in initData.
			RunnableManager.getBullfightHistoryRunnable().setData(0, ex_ctime,
					20, HandlerManager.getBullfightHistoryHandler());
			break;
		case 1:
			RunnableManager.getBullfightHistoryRunnable().setData(tuid,
					my_ctime, 20, HandlerManager.getBullfightHistoryHandler());
			break;
		}

		// Runs the configured runnable off the UI thread. Any other value of viewPageIndex still
		// executes it with whatever settings it last had.
		ThreadUtil.execute(RunnableManager.getBullfightHistoryRunnable());
	}

	/**
	 * @Description 初始化数据
	 */
	public void initData(List<CardRecordWrap> cardRecordWrap, int requestType,
			int pagerIndex) {
		// A null list ends the refresh or load-more as failed. An empty list shows a toast,
		// clears the page on a pull refresh and ends auto load-more.
		if (cardRecordWrap == null) {
			refreshFail(requestType);
		} else {
			if (cardRecordWrap.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				if (requestType == 2) {
					if (pagerIndex == 0) {
						exData.clear();
						ex_Adapter.notifyDataSetChanged();
					} else if (pagerIndex == 1) {
						myData.clear();
						my_Adapter.notifyDataSetChanged();
					}
				}
				if (pagerIndex == 0) {
					list_dn_history_ex.stopLoadMore();
				} else if (pagerIndex == 1) {
					list_dn_history_my.stopLoadMore();
				}
				refreshSuccess(requestType);
			} else {
				// Only a pull refresh replaces the page. A load-more appends to what is already
				// shown.
				if (requestType == 2) {
					switch (pagerIndex) {
					case 0:
						exData.clear();
						break;
					case 1:
						myData.clear();
						break;
					}
				}

				switch (pagerIndex) {
				case 0:
					ex_Adapter.setTime(System.currentTimeMillis());
					list_dn_history_ex.setRefreshSuccess("加载成功");
					// A full batch of 20 keeps auto load-more on. A shorter batch means the end
					// was reached, so it is turned off. For example, 7 records stop it.
					if (cardRecordWrap.size() < 20) {
						list_dn_history_ex.stopLoadMore();
					} else {
						list_dn_history_ex.startLoadMore();
					}
					exData.addAll(cardRecordWrap);
					ex_Adapter.notifyDataSetChanged();
					// The list is non-empty here, so the last element exists. Its ctime becomes
					// the cursor for the next load-more.
					ex_ctime = exData.get(exData.size() - 1).getCtime();
					// Marks the list as idle so the timer can resume re-binding it.
					dnField_isMoved = true;
					break;
				case 1:
					my_Adapter.setTime(System.currentTimeMillis());
					list_dn_history_my.setRefreshSuccess("加载成功");
					if (cardRecordWrap.size() < 20) {
						list_dn_history_my.stopLoadMore();
					} else {
						list_dn_history_my.startLoadMore();
					}
					myData.addAll(cardRecordWrap);
					my_Adapter.notifyDataSetChanged();
					my_ctime = myData.get(myData.size() - 1).getCtime();
					dnMy_isMoved = true;
					break;
				}
				refreshSuccess(requestType);
			}
		}
	}

	/**
	 * Posts to mHandler, created with the activity on the UI thread, so callers on other threads
	 * can switch the page.
	 */
	public void setTabIndex(final int index) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dice_view_pager.setCurrentItem(index);
			}
		});
	}

	Handler mHandler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with RESULT_OK. The event is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	// 弹出层
	Dialog popup = null;
	/**
	 * Set by setSeekBar: true when the cap passed in reached F.DN_MAX, which lets the last seek
	 * position select F.DN_MAX in setBetNum.
	 */
	boolean isMax = false;

	public void showBetPopup() {
		// Each call inflates a fresh popup view and reassigns the shared view fields that
		// setBetNum and betListener use.
		view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_dn_dialog, null);

		bet_choose = (TextView) view.findViewById(R.id.bet_choose);
		tv_capital = (TextView) view.findViewById(R.id.tv_capital);
		xianjia_bet = (TextView) view.findViewById(R.id.xianjia_bet);
		dice_seekbar = (SeekBar) view.findViewById(R.id.dice_seekbar);
		dice_seekbar.setThumb(getResources().getDrawable(
				R.drawable.dice_seekbar_thumb_selector));
		xianjia_bet.setText(new StringBuilder(String.valueOf(F.DN_MIN))
				.append("银").toString());
		// The popup starts at the minimum stake. The dealer's capital shown is always twelve times
		// the stake.
		tv_capital.setText("发起本局带入庄家本金" + F.DN_MIN * 12 + "银");
		// The seek range is sized from F.DN_MAX, not from the user's own balance.
		dice_seekbar.setMax(setSeekBar(F.DN_MAX));
		dice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
					boolean arg2) {
				// Each drag position is converted to a stake and shown through setBetNum.
				setBetNum(arg1);
			}
		});
		bet_choose.setOnClickListener(betListener);

		popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		popup.setContentView(view);
		popup.show();
		
		// Cleared while the popup is open so the timer pauses re-binds. The dismiss listener sets
		// it back to true.
		popup_dismiss = false;
		popup.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface arg0) {
				popup_dismiss = true;
			}
			
		});

	}

	TextView bet_choose;
	TextView tv_capital;
	TextView xianjia_bet;
	View view;
	SeekBar dice_seekbar;

	/**
	 * Confirms the stake. Silver must be at least F.DN_MIN × 12 and also strictly more than
	 * bet_num × 12, after bet_num is recomputed from the current seek position. In either isMax
	 * state the check is the same.
	 */
	View.OnClickListener betListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			boolean isMoneyEnough = true;
			// Read from the local user record loaded by setMoney, not fetched fresh.
			long myMoney = userDao.getUser().getSilver();
			switch (arg0.getId()) {

			case R.id.bet_choose:
				if (myMoney >= F.DN_MIN * 12) {
					if (!isMax) {
						setBetNum(dice_seekbar.getProgress());
						// Strictly greater: with a stake of 1000, a balance of exactly 12000 is
						// refused.
						if (myMoney > bet_num * 12) {

						} else {
							isMoneyEnough = false;
						}
					} else {
						setBetNum(dice_seekbar.getProgress());
						if (myMoney > bet_num * 12) {

						} else {
							isMoneyEnough = false;
						}
					}
				} else {
					isMoneyEnough = false;
				}

				break;
			}
			// The popup is dismissed in both outcomes, and popup is set to null only if it was
			// still showing.
			if (isMoneyEnough) {
				if (popup.isShowing()) {
					popup.dismiss();
					popup = null;
				}
				bullBet(bet_num);
			} else {
				if (popup.isShowing()) {
					popup.dismiss();
					popup = null;
				}
				// The cached price JSON may carry an UnPayDo. When it does, its content replaces
				// the default low-balance message and the negative button reads "取消".
				String priceStr = PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.NewPrice, "");
				SellWrap sellWrap = JsonUtil.Json2T(priceStr, SellWrap.class);
				if (sellWrap != null && sellWrap.getUnPay() != null) {
					// unPayDo is a field, so once one is found it is kept for later low-balance
					// dialogs even if the cached JSON later lacks it.
					unPayDo = sellWrap.getUnPay();
				}

				new NormalDialog(mBaseContext)
						.builder()
						.setMsgCenter()
						.setMsg(
								unPayDo == null ? "银币余额不足请充值，或调低下注额设置"
										: "余额不足，" + unPayDo.getContent(),
								unPayDo != null)
						.setPositiveButton("我要充值", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								TCAgent.onEvent(mBaseContext, "进入充值界面",
										"斗牛游戏(余额不足)", null);
								Intent go_Intent = new Intent(mBaseContext,
										RechargeActivity.class);
								startActivityForResult(go_Intent, 104);
							}
						})
						.setNegativeButton(
								unPayDo == null ? "下次再说" : "取消",
								new OnClickListener() {

									@Override
									public void onClick(View arg0) {

									}
								}).show();

			}

		}
	};

	private UnPayDo unPayDo;

	/**
	 * Stake sent by bullBet. It is written by setBetNum and also by getBetAmount.
	 */
	int bet_num = F.DN_MIN;
	/**
	 * Last value computed by getBet. It is also set to F.DN_MAX at the top seek position when
	 * isMax.
	 */
	double bet_num2 = F.DN_MIN;

	/** 根据Seekbar当前位置设置并显示筹码值 */
	public void setBetNum(int progress) {
		// At the top position the stake changes only when isMax. Otherwise bet_num and the labels
		// keep their previous values.
		if (progress == dice_seekbar.getMax()) {
			if (isMax) {
				tv_capital.setText("发起本局带入庄家本金" + F.DN_MAX / 10000
						* 12 + "万银");
				xianjia_bet.setText(new StringBuilder().append(
						F.DN_MAX / 10000 + "万").append("银").toString());
				bet_num = F.DN_MAX;
				bet_num2 = F.DN_MAX;
			}

		} else {
			String bet;
			String s;
			// Capital is the stake × 12, shown in units of 万 from 10000 upward. For example, a
			// stake of 900 gives 10800 → getInt(1.08) → "1.08万银".
			if (getBet(progress) * 12 >= 10000) {
				bet = new StringBuilder().append(
						getInt(getBet(progress) * 12 / 10000)).append("万银")
						.toString();
			} else {
				// The cast applies to getBet's result before multiplying, so the product is an
				// int. For example, 500 × 12 → "6000银".
				bet = new StringBuilder().append((int) getBet(progress) * 12)
						.append("银").toString();
			}

			// The stake label uses integer division for 万. For example, 90000 → "9万银". A stake
			// like 15000 never comes out of getBet, so nothing is truncated here.
			if (getBet(progress) >= 10000) {
				s = new StringBuilder().append(
						(int) getBet(progress) / 10000).append("万银")
						.toString();
			} else {
				s = new StringBuilder().append((int) getBet(progress))
						.append("银").toString();
			}

			tv_capital.setText("发起本局带入庄家本金" + bet);
			xianjia_bet.setText(s);
			bet_num = (int) getBet(progress);
		}
	}

	/**
	 * Formats a value in 万 without a trailing ".0". For example, 6.0 prints as "6.0", ends in "0",
	 * and returns "6", while 1.08 ends in "8" and stays "1.08".
	 */
	private String getInt(double betNumber) {
		String betString = new StringBuilder().append(betNumber).toString();
		if (betString.substring(betString.length() - 1).equals("0")) {
			return new StringBuilder().append((int) betNumber).toString();
		} else {
			return new StringBuilder().append(betNumber).toString();
		}
	}

	/**
	 * 根据用户拥有的银币数，设置Seekbar当前最大位置
	 * 
	 * @param silver
	 * @return
	 */
	public int setSeekBar(int silver) {
		// Turns a silver cap into a seek-bar maximum on the same ladder as getBet: 5 steps below
		// 1000, then 9 steps for each further power of ten. The cap is first clamped to F.DN_MAX.
		int max = 0;
		if (silver >= F.DN_MAX) {
			isMax = true;
			silver = F.DN_MAX;
		} else {
			isMax = false;
		}
		// Caps under 1000 become a single digit here and return 5. For example, 900 → 9 → max 5.
		silver = silver / 100;
		if (silver >= 10) {
			max = 5;
			silver = silver / 10;
		} else {
			return 5;
		}
		// Trace for 50000: 500 → max 5, silver 50 → loop adds 9 (max 14), silver 5 → exit, max 14
		// + 5 = 19.
		while (silver >= 10) {
			max += 9;
			silver = silver / 10;
		}
		max += silver;
		return max;
	}

	/**
	 * Same ladder as getBet, but it also stores the stake in bet_num and returns a label. For
	 * example, progress 15 → 20000, "2万", and progress 25 → 300000, "30万".
	 */
	public String getBetAmount(int progress) {
		String s = "";
		if (progress < 5) {
			bet_num = 500 + progress * 100;
			s = new StringBuilder().append(bet_num).toString();
		} else {
			// Positions 5 and up fall into groups of nine. Group 0 is 1000–9000, group 1 is 1万–9万,
			// and so on up to group 4 ending at position 49.
			switch ((progress - 5) / 9) {
			case 0:
				bet_num = 1000 * (progress - 5 + 1);
				s = new StringBuilder().append(bet_num).toString();
				break;
			case 1:
				bet_num = 10000 * (progress - 5 - 9 + 1);
				s = new StringBuilder().append(progress - 5 - 9 + 1)
						.append("万").toString();
				break;
			case 2:
				bet_num = 100000 * (progress - 5 - 18 + 1);
				s = new StringBuilder().append((progress - 5 - 18 + 1) * 10)
						.append("万").toString();
				break;
			case 3:
				bet_num = 1000000 * (progress - 5 - 27 + 1);
				s = new StringBuilder().append((progress - 5 - 27 + 1) * 100)
						.append("万").toString();
				break;
			case 4:
				bet_num = 10000000 * (progress - 5 - 36 + 1);
				s = new StringBuilder().append((progress - 5 - 36 + 1) * 1000)
						.append("万").toString();
				break;
			default:
				// Positions 50 and above, where the group is 5 or more, fall back to the minimum
				// stake F.DN_MIN.
				bet_num = F.DN_MIN;
				s = new StringBuilder().append(F.DN_MIN).toString();
				break;
			}
		}
		return s;
	}

	/**
	 * Maps a seek position to a stake and stores it in bet_num2. Positions 0–4 give 500–900 in
	 * steps of 100. Position 5 gives 1000, 13 gives 9000, 14 gives 10000, 22 gives 90000 and 23
	 * gives 100000.
	 */
	public double getBet(int progress) {
		if (progress < 5) {
			bet_num2 = 500 + progress * 100;
			return bet_num2;
		} else {
			// (progress − 5) / 9 picks the power of ten. Within a group, position − start + 1
			// gives the digit 1–9. For example, 18 → group 1 → 10000 × (18 − 14 + 1) = 50000.
			switch ((progress - 5) / 9) {
			case 0:
				bet_num2 = 1000 * (progress - 5 + 1);
				return bet_num2;
			case 1:
				bet_num2 = 10000 * (progress - 5 - 9 + 1);
				return bet_num2;
			case 2:
				bet_num2 = 100000 * (progress - 5 - 18 + 1);
				return bet_num2;
			case 3:
				bet_num2 = 1000000 * (progress - 5 - 27 + 1);
				return bet_num2;
			case 4:
				bet_num2 = 10000000 * (progress - 5 - 36 + 1);
				return bet_num2;
			default:
				bet_num2 = F.DN_MIN;
				return bet_num2;
			}
		}

	}

	// 发送筹码网络请求
	public void bullBet(int bet_num) {
		// Shows a progress dialog, wires the shared new-room handler to this activity, configures
		// the shared runnable with the stake, then runs it on a worker thread. The handler must be
		// set before the runnable executes.
		showProgressDialog(mBaseContext);
		HandlerManager.getDnNewRoomHandler().setData(this);
		RunnableManager.getDnNewRoomRunnable().setData(bet_num,
				HandlerManager.getDnNewRoomHandler());
		ThreadUtil.execute(RunnableManager.getDnNewRoomRunnable());
	}

	/**进入/开启斗牛房间*/
	public void item_go_bullfight(int roundId) {
		// Same pattern as bullBet, but for joining an existing round by its id through the
		// enter-room handler and runnable.
		showProgressDialog(mBaseContext);
		HandlerManager.getEnterCardRoomHandler().setData(this);
		RunnableManager.getEnterCardRoomRunnable().setData(roundId,
				HandlerManager.getEnterCardRoomHandler());
		ThreadUtil.execute(RunnableManager.getEnterCardRoomRunnable());
	}
	
	/**进入斗牛房间*/
	public void enterCardRoom(CardWrap mCardWrap){
		// Closes the dialog from item_go_bullfight and opens the game screen with a new Intent
		// each time, unlike goDealer.
		dismissProgressDialog();
		intent2 = new Intent(this, BullfightActivity.class);
		intent2.putExtra(BullfightActivity.ENTER_CARD_ROOM, mCardWrap);
		startActivity(intent2);
		
	}

	/**
	 * Idle flags for each list, set by the scroll listeners and initData. They start false, so the
	 * timer does not re-bind a list until it has loaded or scrolled once.
	 */
	private boolean dnField_isMoved = false;
	private boolean dnMy_isMoved = false;
	private boolean viewpaper_isScroll = true;
	/**
	 * False only while the bet popup is open. It gates both timer re-binds.
	 */
	private boolean popup_dismiss = true;

	/**
	 * Captured once when the activity is created and handed to both adapters. Later loads pass
	 * fresh times through setTime instead.
	 */
	long FixedTime = System.currentTimeMillis();
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {

				// The next tick is queued before doing any work, so the loop keeps running even if
				// the body throws. Only onStop's removeCallbacks ends it.
				handler.postDelayed(this, DELYED);

				// Page 0 is re-bound only when no history query is pending, its list is idle, the
				// popup is closed and the pager is not being dragged.
				if (!isQueryData && viewPageIndex == 0 && dnField_isMoved
						&& popup_dismiss && viewpaper_isScroll) {
					ex_Adapter.notifyDataSetChanged();
				}
				// Page 1 uses the same gates except the pending-query flag, which this check does
				// not read.
				if (viewPageIndex == 1 && dnMy_isMoved && popup_dismiss
						&& viewpaper_isScroll) {
					my_Adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
