/*
 * Shows the wallet screen: a paged list of coin packages with the user's gold and silver balances
 * in a header, an advert banner that advances on its own, and dialogs for choosing a payment
 * method and exchanging coins. onCreate builds the views, then a background RechargeActionRunnable
 * fetches a PayWrap, and setData spreads its adverts, activity header, packages and exchange rates
 * into the shared lists. When the server sends no packages, they come from cached JSON and then
 * from SellEnum. Taps on a package update goldMap and paySellGold, and btn_recharge hands the
 * chosen package and payType to go_pay. The banner runs on its own scheduled thread, which
 * onDestroy shuts down.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.adapter.CoinExchangeAdapter;
import com.yq.mmya.adapter.RechargeListAdapter;
import com.yq.mmya.adapter.ViewPagerAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ActCoinDo;
import com.yq.mmya.dao.domain.AdvertDo;
import com.yq.mmya.dao.domain.CoinDivDo;
import com.yq.mmya.dao.domain.PayWrap;
import com.yq.mmya.dao.domain.SellPriceDo;
import com.yq.mmya.dao.domain.enums.AdvertEnum;
import com.yq.mmya.dao.domain.enums.JumpEnum;
import com.yq.mmya.dao.domain.enums.Money;
import com.yq.mmya.dao.domain.enums.PayType;
import com.yq.mmya.dao.domain.enums.SellEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.PayHandler;
import com.yq.mmya.runnable.PayRunnable;
import com.yq.mmya.runnable.RechargeActionRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.ListViewForScrollView;
import com.yq.mmya.view.ScrollTabView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 充值
 */
public class RechargeActivity extends SwipeBackActivity implements OnClickListener {
	private TextView back;
	private TextView title_name;
	private TextView text_rest_gold;
	private TextView btn_recharge;
	/**
	 * Index into goldPriceDos of the last tapped package; it stays 0 until a tap, so setCallHoney
	 * treats the first package as chosen.
	 */
	private int selectGoldIndex = 0;

	private TextView text_rest_silver;
	private TextView text_payway;
	private TextView btn_call_honey;

	/**
	 * Single thread that advances the banner; initBanner replaces it, and both initBanner and
	 * onDestroy shut down the old one.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private View advert;

	private ViewPager adViewPager;

	private ImageView banner_x;

	/**
	 * Banner images, one per entry of adList and in the same order, built by addDynamicView and
	 * handed out by MyAdapter by position.
	 */
	private List<ImageView> imageViews;

	private LinearLayout layout_act_gold;

	private TextView more_1_gold;

	private TextView t1_gold;

	private ImageView image_act_gold;

	private ListView list_recharge_gold;
	private RechargeListAdapter rechargeGoldAdapter;
	/**
	 * Packages whose gold is above zero, in arrival order, followed by the placeholder that
	 * initRechargeList appends; the list adapter reads this same list.
	 */
	private List<SellPriceDo> goldPriceDos = new ArrayList<>();

	/**
	 * Selection flag per index of goldPriceDos; keys run from 0 to size-1 alongside the list, the
	 * first package starts true and the others start false.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> goldMap = new HashMap<Integer, Boolean>();

	/**
	 * Packages with gold of zero or less, plus their own placeholder; paySellSilver is taken from
	 * here.
	 */
	private List<SellPriceDo> silverPriceDos = new ArrayList<>();

	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> silverMap = new HashMap<Integer, Boolean>();
	/**
	 * Pages of recharge_view_pager; initView adds only the gold list page.
	 */
	private ArrayList<View> list = new ArrayList<View>();
	/**
	 * Set to true by initData, so leaving through the back button or the back key always reports
	 * RESULT_OK.
	 */
	private boolean isRecharge = false;

	private Dialog dialog = null;
	private UserDao userDao = null;

	/**
	 * Payment method used by go_pay; it starts as ALIPAY and changes only through the payway
	 * dialog.
	 */
	private PayType payType = PayType.ALIPAY;

	private TextView btn_exchange;
	private RelativeLayout layout_alipay;
	private RelativeLayout layout_wechat;
	private RelativeLayout layout_debit_card;
	private RelativeLayout layout_credit_card;
	private CheckBox check_alipay;
	private CheckBox check_wechat;
	private CheckBox check_debit_card;
	private CheckBox check_credit_card;

	private Intent goIntent;

	String url = "";
	long rtime;
	/**
	 * Package that btn_recharge pays for on page 0; it is null until initRechargeList runs, and
	 * go_pay treats null as nothing chosen.
	 */
	private SellPriceDo paySellGold;
	private SellPriceDo paySellSilver;

	private ScrollTabView mScrollTabView;
	private ViewPager recharge_view_pager;
	private TextView text_gold_tab;
	private TextView text_silver_tab;
	/**
	 * Current page, 0 for gold and 1 for silver, kept up to date by tab clicks and swipes.
	 */
	private int index = 0;

	/**
	 * Order matters here: initView creates text_rest_gold and text_rest_silver inside
	 * initGoldHead, and initData writes into them, so swapping the two calls would reach null
	 * views. The price request runs off the main thread, and its Handler, built here on the main
	 * thread, brings the result back so setData can touch the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_recharge);
		userDao = UserDao.getInstance(this);

		initView();
		initData();

		getMyWealth(this);

		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new RechargeActionRunnable(true, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				// what 0 carries a PPResultDo whose result is PayWrap JSON; on -1 the error text
				// is read and nothing more is done, so no packages and no placeholders are added.
				switch (msg.what) {
				case 0:
					setData(JsonUtil.Json2T(aprd.getResult().toString(), PayWrap.class));
					break;
				case -1:
					String info = aprd.getErrorMsg();
					if (info != null) {
					}
					break;
				}
			}
		}));
	}

	/**
	 * Wires the title bar, the tab strip and a pager whose page is the gold price list with its
	 * header. List positions are offset by one because of the header, so position 1 is
	 * goldPriceDos index 0.
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		text_payway = (TextView) findViewById(R.id.text_payway);
		
		btn_call_honey = (TextView)findViewById(R.id.btn_call_honey);
		btn_call_honey.setOnClickListener(this);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		advert = findViewById(R.id.advert);
		banner_x = (ImageView) findViewById(R.id.banner_x);
		adViewPager = (ViewPager) findViewById(R.id.vp);
		
		text_gold_tab = (TextView) findViewById(R.id.text_gold_tab);
		text_silver_tab = (TextView) findViewById(R.id.text_silver_tab);
		text_gold_tab.setOnClickListener(this);
		text_silver_tab.setOnClickListener(this);
		mScrollTabView = (ScrollTabView) findViewById(R.id.recharge_top_st);
		recharge_view_pager = (ViewPager) findViewById(R.id.recharge_view_pager);

		View goldView = LayoutInflater.from(this).inflate(R.layout.pp_recharge_list, null);
		list_recharge_gold = (ListView) goldView.findViewById(R.id.list_recharge);
		rechargeGoldAdapter = new RechargeListAdapter(this, goldPriceDos, goldMap);
		// Must come before setAdapter: initGoldHead adds the header to list_recharge_gold, and
		// ListView on older platforms rejects a header added after the adapter is set.
		initGoldHead();
		list_recharge_gold.setAdapter(rechargeGoldAdapter);
		list_recharge_gold.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// position 0 is the header view
				if (arg2 != 0) {
					// With the header at position 0, the last row sits at position goldMap.size();
					// for example, three packages plus the placeholder give a map of size 4, and
					// tapping position 4 picks the placeholder at index 3 and shows
					// btn_call_honey.
					if (arg2==goldMap.size()) {
						btn_call_honey.setVisibility(View.VISIBLE);
					}else {
						btn_call_honey.setVisibility(View.GONE);
					}
					// Rewrites every flag so that only index arg2 - 1 is true, and records that
					// package for payment.
					for (int i = 0; i < goldMap.size(); i++) {
						if (i != arg2 - 1) {
							goldMap.put(i, false);
						} else {
							goldMap.put(i, true);
							paySellGold = goldPriceDos.get(i);
							selectGoldIndex = i;
						}
					}
					rechargeGoldAdapter.notifyDataSetChanged();
				}
			}
		});
		list.add(goldView);
		recharge_view_pager.setAdapter(new ViewPagerAdapter(list));
		recharge_view_pager.setCurrentItem(0);

		mScrollTabView.setCurrentNum(0);
		// Two tabs are drawn, and the strip follows the pager through setOffset while it scrolls.
		mScrollTabView.setTabNum(2);
		mScrollTabView.setSelectedColor(getResources().getColor(R.color.text_dark),
				getResources().getColor(R.color.text_dark));
		recharge_view_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps index and the tabs in step with swipes.
				RechargeActivity.this.index = index;
				setScrollText(RechargeActivity.this.index);
				setCallHoney(RechargeActivity.this.index);
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				mScrollTabView.setOffset(index, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		back = (TextView) findViewById(R.id.back);
		findViewById(R.id.layout_payway).setOnClickListener(this);
		title_name.setText("我的钱包");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	/**
	 * Inflates the header that holds the balances, the exchange button and a hidden activity
	 * banner, and keeps its views for initHeadData and initData; list_recharge_gold must already
	 * be assigned because the header is added to it here.
	 */
	public void initGoldHead() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_recharge_head, null);
		text_rest_gold = (TextView) view.findViewById(R.id.text_rest_gold);
		text_rest_gold.setText(userDao.getUser().getGold() + "");
		text_rest_silver = (TextView) view.findViewById(R.id.text_rest_silver);
		text_rest_silver.setText(userDao.getUser().getSilver() + "");
		btn_exchange = (TextView) view.findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showExchangeDialog();

			}
		});

		image_act_gold = (ImageView) view.findViewById(R.id.image_act);
		t1_gold = (TextView) view.findViewById(R.id.t1);
		more_1_gold = (TextView) view.findViewById(R.id.more_1);
		layout_act_gold = (LinearLayout) view.findViewById(R.id.layout_act);
		list_recharge_gold.addHeaderView(view);
		

	}

	/**
	 * Fills the screen from a server PayWrap; a null PayWrap leaves everything as it was. Exchange
	 * rates from the server are saved to preferences as JSON, so a later load with no rates can
	 * read them back.
	 */
	public void setData(PayWrap payWrap) {

		if (payWrap != null) {
			if (payWrap.getAdvertDos() != null && payWrap.getAdvertDos().size() > 0) {
				// adList must be filled before initBanner, which builds one image per entry.
				adList.addAll(payWrap.getAdvertDos());
				advert.setVisibility(View.VISIBLE);
				initBanner(adViewPager, advert);
			}

			initHeadData(payWrap.getAcs());
			initRechargeList(payWrap.getSells());
			if (payWrap.getDivs() != null && payWrap.getDivs().size() > 0) {
				PropertiesUtil.getInstance().setString(SpKey.DivPrice, JsonUtil.Object2Json(payWrap.getDivs()));
				divList.addAll(payWrap.getDivs());
			} else {
				divList.addAll(JsonUtil.Json2List(
						PropertiesUtil.getInstance().getString(SpKey.DivPrice, ""), CoinDivDo.class));
			}
		}
	}

	/**
	 * Chooses the package source in this order: the server list, then JSON cached under
	 * RechargePrice, then every SellEnum value. Each package goes through addPriceList, which
	 * sorts it into gold or silver by its gold count. Then one placeholder is appended to each
	 * list, and the first entry of each list becomes the payment default.
	 */
	private void initRechargeList(List<SellPriceDo> priceDos) {
		if (priceDos == null || priceDos.size() == 0) {
			List<SellPriceDo> priceLocalDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(SpKey.RechargePrice, ""), SellPriceDo.class);
			if (priceLocalDos != null && priceLocalDos.size() > 0) {
					int size = priceLocalDos.size();
				for (int i = 0; i < size; i++) {
					addPriceList(priceLocalDos.get(i));
				}
			}else {
				
				SellEnum[] sells = SellEnum.values();
				for (SellEnum task : sells) {
					SellPriceDo sellPriceDo = new SellPriceDo();
					sellPriceDo.setId(task.id);
					sellPriceDo.setGold(task.gold);
					// SellEnum's rmb is divided by 100 here, so 600 becomes 6.
					sellPriceDo.setRmb(task.rmb/100);
					sellPriceDo.setRecoin("");
					sellPriceDo.setSilver(task.silver);
					sellPriceDo.setPoint(task.point);
					sellPriceDo.setHot(false);
					sellPriceDo.setTitle(task.title);
					sellPriceDo.setDesc(task.desc);
					addPriceList(sellPriceDo);
				}
			}
			
		}else {
			
			int size = priceDos.size();
			for (int i = 0; i < size; i++) {
				addPriceList(priceDos.get(i));
			}
		}
		// 列表末尾的占位项，选中时显示 btn_call_honey
		SellPriceDo sellPriceDo = new SellPriceDo();
		// An id of -1 marks an entry with no real package. Its gold of 10 keeps it in the gold
		// list, and it is added directly rather than through addPriceList, so its flag starts
		// false.
		sellPriceDo.setId(-1);
		sellPriceDo.setGold(10);
		goldPriceDos.add(sellPriceDo);
		goldMap.put(goldPriceDos.size() - 1, false);
		
		// The silver placeholder has gold 0, which matches the rule that sends such entries to the
		// silver list.
		SellPriceDo sellPriceDo1 = new SellPriceDo();
		sellPriceDo1.setId(-1);
		sellPriceDo1.setGold(0);
		silverPriceDos.add(sellPriceDo1);
		silverMap.put(silverPriceDos.size() - 1, false);
		// Both lists hold at least their placeholder at this point, so these checks pass; with no
		// real gold package, paySellGold becomes the placeholder itself.
		if (goldPriceDos.size() > 0) {
			paySellGold = goldPriceDos.get(0);
			
		}
		if (silverPriceDos.size() > 0) {
			paySellSilver = silverPriceDos.get(0);
			
		}
		rechargeGoldAdapter.notifyDataSetChanged();
	}

	/**
	 * Only entries whose type equals Money.GOLD.type fill the header. If several match, the last
	 * one wins, because each overwrites the same views. A click opens the entry's url, carried in
	 * the view's tag, in WebViewActivity.
	 */
	private void initHeadData(List<ActCoinDo> actCoinDos) {
		if (actCoinDos != null && actCoinDos.size() != 0) {
			for (int i = 0; i < actCoinDos.size(); i++) {
				if (actCoinDos.get(i).getType() == Money.GOLD.type) {
					ImageUtil.setImageFast(actCoinDos.get(i).getIcon(), image_act_gold, R.drawable.photo_default);
					t1_gold.setText(actCoinDos.get(i).getTitle());
					more_1_gold.setText(actCoinDos.get(i).getRemark());
					layout_act_gold.setVisibility(View.VISIBLE);
					layout_act_gold.setTag(actCoinDos.get(i).getUrl());
					layout_act_gold.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String url = (String) v.getTag();
							Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
							go_Intent.putExtra("url", url);
							go_Intent.putExtra("title", "充值特权");
							startActivity(go_Intent);
						}
					});
					rechargeGoldAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * Copies the cached user's gold and silver into the header views, so initView must have run
	 * first.
	 */
	public void initData() {
		userDao = UserDao.getInstance(this);
		isRecharge = true;

		text_rest_gold.setText(userDao.getUser().getGold() + "");
		text_rest_silver.setText(userDao.getUser().getSilver() + "");
	}

	/**
	 * Routes a package by its gold: above 0 goes to the gold list, 0 or less to the silver list.
	 * The first package in each list gets flag true and later ones get false, so a map key always
	 * equals its list index.
	 */
	public void addPriceList(SellPriceDo sellPriceDo) {

		if (sellPriceDo.getGold() > 0) {
			goldPriceDos.add(sellPriceDo);
			if (goldPriceDos.size() == 1) {

				goldMap.put(0, true);
			} else {

				goldMap.put(goldPriceDos.size() - 1, false);
			}
		} else {
			silverPriceDos.add(sellPriceDo);
			if (silverPriceDos.size() == 1) {

				silverMap.put(0, true);
			} else {

				silverMap.put(silverPriceDos.size() - 1, false);
			}
		}
	}
	
	/**
	 * On page 0, shows btn_call_honey only when the selected index is the last map key, which is
	 * the placeholder; other pages leave the button as it is.
	 */
	public void setCallHoney(int index){
		switch (index) {
		case 0:
			if (selectGoldIndex==goldMap.size()-1) {
				btn_call_honey.setVisibility(View.VISIBLE);
			}else {
				btn_call_honey.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Also runs right after onCreate, so on first start getMyWealth is called twice; after that it
	 * runs each time the user comes back to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMyWealth(RechargeActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's scroller with the screen.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Handles the screen's own buttons; the rows of the payway dialog use onClickListener instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_recharge:
			// Page 0 pays the selected gold package; any other page pays paySellSilver, which taps
			// never change from the first silver entry.
			if (recharge_view_pager.getCurrentItem() == 0) {
				go_pay(paySellGold);

			} else {
				go_pay(paySellSilver);

			}
			break;

		case R.id.back:
			if (isRecharge) {
				setResult(RESULT_OK);
			}
			// A non-zero DiceGameSimpleActivity.index also reports RESULT_OK to the caller.
			if (DiceGameSimpleActivity.index != 0) {
				setResult(RESULT_OK);
			}
			finish();
			break;

		case R.id.btn_cancel:
			dialog.dismiss();

			break;
		case R.id.text_gold_tab:
			index = 0;
			setScrollText(index);

			break;
		case R.id.text_silver_tab:
			index = 1;
			setScrollText(index);
			break;

		case R.id.layout_payway:
			showPaywayDialog();
			break;
			
			
		case R.id.btn_call_honey:
			showProgressDialog(mBaseContext);
			// The network lookup runs on a worker thread, so the failure toast is posted back with
			// runOnUiThread.
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					// Fetches the profile of user id 100000 and, on success, passes it to
					// ChatActivity as the kf extra.
					PPResultDo rst = SnsServer.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(), 100000);
					dismissProgressDialog();
					if (rst.isOk()) {
						Intent go_Intent = new Intent(mBaseContext, ChatActivity.class);
						go_Intent.putExtra("kf", (Serializable)JsonUtil.Json2T(rst.getResult().toString(), UserDo.class));
						startActivity(go_Intent);
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mBaseContext, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
			
			
			break;

		default:
			break;
		}
	}

	/**
	 * Colors the chosen tab dark and the other grey, then moves the pager and the tab strip
	 * together; index 0 means gold, and any other index means silver.
	 */
	private void setScrollText(int index) {

		text_gold_tab.setTextColor(index==0?getResources().getColor(R.color.text_dark):getResources().getColor(R.color.c_99));
		text_silver_tab.setTextColor(index==0?getResources().getColor(R.color.c_99):getResources().getColor(R.color.text_dark));
		recharge_view_pager.setCurrentItem(index);
		mScrollTabView.setCurrentNum(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Request code 104 with RESULT_OK refreshes the balances; all other results are
			// ignored.
			case 104:
				getMyWealth(RechargeActivity.this);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Back sets the same results as the back button and finishes; super still runs afterwards and
	 * receives the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isRecharge) {
				// The caller sees a successful result.
				setResult(RESULT_OK);
			}
			if (DiceGameSimpleActivity.index != 0) {
				setResult(RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inflates a fresh dialog each time, so the checkbox fields always point at the newest one;
	 * the boxes are set from payType before the dialog shows.
	 */
	private void showPaywayDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_pay_way_dialog, null);
		layout_alipay = (RelativeLayout) view.findViewById(R.id.layout_alipay);
		layout_alipay.setOnClickListener(onClickListener);
		layout_wechat = (RelativeLayout) view.findViewById(R.id.layout_wechat);
		layout_wechat.setOnClickListener(onClickListener);

		layout_credit_card = (RelativeLayout) view.findViewById(R.id.layout_credit_card);
		layout_credit_card.setOnClickListener(onClickListener);
		layout_debit_card = (RelativeLayout) view.findViewById(R.id.layout_debit_card);
		layout_debit_card.setOnClickListener(onClickListener);
		view.findViewById(R.id.text_recharge_card).setOnClickListener(onClickListener);

		check_alipay = (CheckBox) view.findViewById(R.id.check_alipay);
		check_wechat = (CheckBox) view.findViewById(R.id.check_wechat);
		check_debit_card = (CheckBox) view.findViewById(R.id.check_debit_card);
		check_credit_card = (CheckBox) view.findViewById(R.id.check_credit_card);
		setCheckBoxByPayType(payType);

		dialog = new Dialog(mBaseContext, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 90% of the screen, for example 648 px on a 720 px screen; height wraps the
		// content.
		params.width = (int) (mScreenWidth * 0.9);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Each row stores its PayType and its label in text_payway, then refreshes the boxes and
	 * closes the dialog; any other view id leaves payType unchanged but still closes the dialog.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.layout_alipay:
				payType = PayType.ALIPAY;
				text_payway.setText("支付宝");
				break;
			case R.id.layout_wechat:
				payType = PayType.WECHAT;
				text_payway.setText("微信");

				break;
			case R.id.layout_debit_card:
				payType = PayType.DEBIT;
				text_payway.setText("储蓄卡");

				break;
			case R.id.layout_credit_card:
				payType = PayType.CREDIT;
				text_payway.setText("信用卡");

				break;
			// This case runs on into default, which only breaks, so it ends the same way as the
			// others.
			case R.id.text_recharge_card:
				payType = PayType.NONBANK;
				text_payway.setText("充值卡");
			default:
				break;
			}
			setCheckBoxByPayType(payType);
			dialog.dismiss();
		};
	};

	/**
	 * Maps a PayType to a checkbox index; NONBANK leaves the boxes as inflated, because the
	 * recharge card has no box.
	 */
	private void setCheckBoxByPayType(PayType payType) {
		switch (payType) {
		case CREDIT:
			setCheckBoxByIndex(3);
			break;
		case DEBIT:
			setCheckBoxByIndex(2);
			break;
		case ALIPAY:
			setCheckBoxByIndex(0);
			break;
		case WECHAT:
			setCheckBoxByIndex(1);
			break;
		case NONBANK:
			break;
		default:
			setCheckBoxByIndex(0);
			break;
		}
	}

	/**
	 * Checks only the box that matches an index from 0 to 3 and clears the rest; any other index
	 * clears all four.
	 */
	public void setCheckBoxByIndex(int index) {
		check_alipay.setChecked(index == 0);
		check_wechat.setChecked(index == 1);
		check_debit_card.setChecked(index == 2);
		check_credit_card.setChecked(index == 3);
	}

	/**
	 * Logs a TCAgent event with the price, then either opens the prepaid card form or starts
	 * PayRunnable on a worker thread.
	 */
	private void go_pay(SellPriceDo priceDo) {
		// No price is chosen until the price list has loaded.
		if (priceDo == null) {
			return;
		}
		TCAgent.onEvent(mBaseContext, "充值", priceDo.getRmb() + "", null);
		// A prepaid card pays on its own form, for a package that SellEnum knows.
		if (payType == PayType.NONBANK && SellEnum.valid(priceDo.getId())) {
			startActivity(new Intent(mBaseContext, RechargeableActivity.class).putExtra(RechargeableActivity.SELLID, priceDo.getId()));
			return;
		}
		// PayHandler is tied to the caller's looper; go_pay is reached from onClick on the main
		// thread, so the payment result comes back there.
		ThreadUtil.execute(new PayRunnable(this, priceDo.getId(), payType, new PayHandler(priceDo,
				Looper.myLooper(), this)));
	}

	/**
	 * State of the exchange dialog; exchangeDialog is null until first shown and is set back to
	 * null by divSuccess.
	 */
	Dialog exchangeDialog = null;
	ListViewForScrollView list_exchange;
	CoinExchangeAdapter adapter;
	/**
	 * Coin exchange options, filled by setData from the server or from the DivPrice cache, and
	 * shown by CoinExchangeAdapter.
	 */
	List<CoinDivDo> divList = new ArrayList<>();

	public void showExchangeDialog() {

		// Builds a new dialog only when none is showing, so repeated taps do not stack dialogs.
		if (exchangeDialog == null || !exchangeDialog.isShowing()) {
			if (divList == null && divList.size() == 0) {
				divList.addAll(JsonUtil.Json2List(
						PropertiesUtil.getInstance().getString(SpKey.DivPrice, ""), CoinDivDo.class));

			}
			View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_div_dialog, null);

			list_exchange = (ListViewForScrollView) view.findViewById(R.id.list_exchange);
			// The adapter reads divList itself, so the dialog shows whatever setData has loaded by
			// this time.
			adapter = new CoinExchangeAdapter(this, divList);
			list_exchange.setAdapter(adapter);
			exchangeDialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
			exchangeDialog.setContentView(view);
			exchangeDialog.show();

		}
	}

	/**
	 * Closes the exchange dialog and drops it, so the next showExchangeDialog inflates a new one.
	 */
	public void divSuccess() {
		if (exchangeDialog.isShowing()) {
			exchangeDialog.dismiss();
			exchangeDialog = null;
		}
	}

	/**
	 * Adverts from setData; MyAdapter and imageViews both index into this list by position.
	 */
	private List<AdvertDo> adList = new ArrayList<AdvertDo>();
	/**
	 * Banner page the scroller moves to next; it is written on the scheduler thread and read on
	 * the main thread.
	 */
	private int currentItem = 0;

	/**
	 * Stops any running scroller before building new image views, the adapter and a fresh
	 * scheduler, so only one timer drives the banner.
	 */
	private void initBanner(ViewPager adViewPager, View advert) {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

		imageViews = new ArrayList<ImageView>();
		addDynamicView(advert);
		adViewPager.setAdapter(new MyAdapter(adList));
		startAd(adViewPager);
	}

	/**
	 * Pager adapter over the prebuilt imageViews; it adds and removes the same ImageView objects
	 * instead of creating new ones, and isViewFromObject relies on that identity.
	 */
	class MyAdapter extends PagerAdapter {
		private List<AdvertDo> adList = new ArrayList<AdvertDo>();

		public MyAdapter(List<AdvertDo> adList) {
			// Keeps the list passed in, the activity's adList, so getCount follows that list.
			this.adList = adList;
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// position must be valid in both imageViews and adList, which addDynamicView keeps the
			// same length.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final AdvertDo adDomain = adList.get(position);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on an advert do nothing when its target URL is null or empty, even for
					// jumps that do not read the URL.
					if (adDomain.getTargetUrl() != null && !adDomain.getTargetUrl().equals("")) {
						goIntent(adDomain.getTargetId(), adDomain.getTargetUrl(), adDomain.getTuid());
					}
				}
			});

			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Runs on the scheduler thread at each tick and hands the page change to its Handler, because
	 * ViewPager must be changed on the UI thread.
	 */
	private class ScrollTask implements Runnable {

		private ViewPager adViewPager;

		public ScrollTask(ViewPager adViewPager) {
			this.adViewPager = adViewPager;
		}

		@Override
		public void run() {
			synchronized (adViewPager) {
				// Wraps around; with 3 images, currentItem goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

		/**
		 * Created when ScrollTask is constructed in startAd on the main thread, so its messages
		 * are handled there.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				adViewPager.setCurrentItem(currentItem);
			}
		};
	}

	/**
	 * Builds one center-cropped ImageView per advert, in adList order, with a default picture
	 * until the image loads.
	 */
	private void addDynamicView(View advert) {
		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(this);
			ImageUtil.setImageFast(adList.get(i).getImgUrl(), imageView, R.drawable.photo_default);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		advert.setVisibility(View.VISIBLE);
	}

	/**
	 * The first turn comes after 1 second, and later turns follow at the 2-second rate.
	 */
	private void startAd(ViewPager adViewPager) {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(adViewPager), 1, 2, TimeUnit.SECONDS);
	}

	/**
	 * Ids below 16 are looked up in AdvertEnum and the rest in JumpEnum; an id with no match does
	 * nothing. The chosen Intent is stored in goIntent and started at once.
	 */
	private void goIntent(int id, String url, int tuid) {
		if (id < 16) {
			if (AdvertEnum.getJumpById(id) != null) {
				switch (AdvertEnum.getJumpById(id)) {
				case SQUARE:
					goIntent = new Intent(this, TabRadioActivity.class);
					startActivity(goIntent);
					break;

				case RADIO:
					goIntent = new Intent(this, TabRadioActivity.class);
					startActivity(goIntent);
					break;

				case EDIT:
					goIntent = new Intent(this, VIPActivity.class);
					startActivity(goIntent);
					break;

				case TASK:
					goIntent = new Intent(this, UserInfoEditActivity.class);
					startActivity(goIntent);
					break;

				case POINT:
					goIntent = new Intent(this, MyPersonalInfoActivity.class);
					startActivity(goIntent);
					break;

				case MALL:
					goIntent = new Intent(this, OthersPersonalInfoActivity.class);
					goIntent.putExtra("From", 108);
					goIntent.putExtra("Uid", tuid);
					goIntent.putExtra("Fuid", tuid);
					startActivity(goIntent);
					break;

				case HELP:
					goIntent = new Intent(this, MissionActivity.class);
					startActivity(goIntent);
					break;

				case PUSH:
					goIntent = new Intent(this, ShopGiftActivity.class);
					startActivity(goIntent);
					break;

				case FOCUS:
					goIntent = new Intent(this, RechargeActivity.class);
					startActivity(goIntent);
					break;

				case MORRA:
					goIntent = new Intent(this, RechargeActivity.class);
					startActivity(goIntent);
					break;

				case DICE:
					// DICE opens a fixed help page in WebViewActivity and ignores the advert's
					// url.
					goIntent = new Intent(this, WebViewActivity.class);
					goIntent.putExtra("url", "http://www.app.example/pp_wap/help.html");
					goIntent.putExtra("title", "系统帮助");
					startActivity(goIntent);
					break;

				// 内部链接
				case INNER:
					goIntent = new Intent(this, WebViewActivity.class);
					goIntent.putExtra("url", url);
					goIntent.putExtra("title", "Hey");
					startActivity(goIntent);
					break;

				// 外部链接
				case OUTER:
					// OUTER hands the url to the system with ACTION_VIEW, so any app that handles
					// the link may open it.
					goIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(goIntent);
					break;
				}
			}
		} else {
			if (JumpEnum.getJumpById(id) != null) {
				switch (JumpEnum.getJumpById(id)) {
				// 进入家族电台
				case FAMILY_RADIO:
					goIntent = new Intent(this, TabRadioActivity.class);
					goIntent.putExtra("index", 1);
					startActivity(goIntent);
					break;
				// 进入加入家族界面
				case FAMILY_JOIN:
					goIntent = new Intent(this, NewUserFamilyActivity.class);
					startActivity(goIntent);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

}
