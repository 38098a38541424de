/*
 * Runs a gift shop screen with two swipeable pages, one listing gifts and one listing props, each
 * loaded page by page from a server task and shown in a grid. Tapping an item opens a buy dialog
 * where the user can pick a count (gifts) or a package (props), choose whether to stay anonymous,
 * and send it to the recipient passed in the launching Intent. The send checks the local balance
 * first: if it is enough, the purchase request starts; if not, a recharge prompt appears. After a
 * successful send, a gift chat record is saved locally and pushed to an open chat screen. The
 * records are also collected so they can be returned to the caller when the screen closes.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.city.ScrollerNumberPicker;
import com.yq.mmya.activity.city.ScrollerNumberPicker.OnSelectListener;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.PullToRefreshView.OnFooterRefreshListener;
import com.yq.mmya.activity.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.adapter.ShopGiftAdapter;
import com.yq.mmya.adapter.ShopPropAdapter;
import com.yq.mmya.adapter.ViewPagerAdapter;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.dao.domain.gift.GiftValue;
import com.yq.mmya.dao.domain.prop.MealDo;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.SendGiftsHandler;
import com.yq.mmya.net.task.PropBuyTask;
import com.yq.mmya.net.task.ShopGiftTask;
import com.yq.mmya.net.task.ShopPropTask;
import com.yq.mmya.runnable.SendGiftsRunnable;
import com.yq.mmya.util.AnimationUtil;
import com.yq.mmya.util.ImageUtil.PhotoType;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.view.LineGridView;
import com.yq.mmya.view.ScrollTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物商城-道具
 * 
 * */

public class ShopGiftActivity extends SwipeBackActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener {

	private TextView title_name,
			back, text_gift, text_prop, btn_OK, text_gift_intro, text_gift_price,
			text_send_num, text_prop_send_num, text_prop_intro, text_prop_price,
			btn_OK_prop;
	TextView text_gold, text_silver;
	private LineGridView mGiftGridView, mPropGridView;
	private ScrollerNumberPicker gift_num, gift_num_prop;
	private ScrollTabView mScrollTabView;
	private ViewPager mViewPager;
	/**
	 * Page views in ViewPager order: index 0 is the gift grid and index 1 is the prop grid,
	 * matching the values PageIndex takes.
	 */
	private ArrayList<View> list = new ArrayList<View>();
	private List<GiftDo> giftList = new ArrayList<GiftDo>();
	private List<PropWrap> propList = new ArrayList<>();
	/**
	 * giftSeq and propSeq are paging cursors: each holds the seq of the last loaded item, and a
	 * full refresh resets it to Integer.MAX_VALUE. PageIndex selects which list getData loads, and
	 * type is the caller's mode read from the "Type" extra.
	 */
	private int giftSeq = Integer.MAX_VALUE, propSeq = Integer.MAX_VALUE,
			PageIndex = 0, type = 0;
	private ShopGiftAdapter gift_Adapter;
	private ShopPropAdapter prop_Adapter;
	private UserDao userDao;
	private ChatDao chatDao;
	private UserDo userDo;
	private GiftDo gift;
	private PropWrap prop;
	private ChatDo chat;
	/**
	 * Chat records created by successful sends during this visit; the whole list is handed back to
	 * chat callers when the screen closes.
	 */
	private ArrayList<ChatDo> chats = new ArrayList<>();
	String from = "";
	/**
	 * Set by any grid tap; if it is still false when the back button is used, a "left without
	 * acting" event is logged.
	 */
	boolean isClick = false;
	GiftValue giftValue = null;
	private AnimationUtil animationUtil = null;
	ShopGiftTask giftTask = null;
	ShopPropTask propTask = null;
	/**
	 * SHOP_GIFT, SHOP_CHAT_GIFT and SHOP_CHAT_ANONYMOUS_GIFT are the type values that initData and
	 * the exit paths switch on.
	 */
	public final static int REMARK_SUCCESS = 100, SHOP_GIFT = 1, SHOP_POINT = 2, SHOP_CHAT_GIFT = 3, SHOP_CHAT_ANONYMOUS_GIFT = 4;
	public Dialog buy_gift_Dialog = null;
	private boolean ishid = false;
	private int giftNum = 1;//所选赠送礼物的数量
	/**
	 * Totals at or above these amounts show the anonymous-send option. The defaults are replaced
	 * by values from the stored price config each time a gift dialog opens.
	 */
	private long MinGold = 1500, MinSilver = 15000;
	private Dialog giftNumDialog = null;
	/**
	 * Picker position last confirmed in the gift count dialog; giftNum is the count at that
	 * position.
	 */
	private int default_index = 0;
	private LinearLayout layout_check, layout_prop_check;
	public Dialog buy_prop_Dialog = null;
	private boolean ishid_prop = false;
	private Dialog propNumDialog = null;
	private int default_index_prop = 0;
	/**
	 * Text of the package last confirmed in the prop picker, copied straight into the prop
	 * dialog's count label.
	 */
	private String amount = "";
	/**
	 * Becomes true after any successful gift or prop send and controls whether a result Intent is
	 * set on exit.
	 */
	private boolean isBuyGift = false;
	PropBuyTask propBuyTask = null;
	TextView btn_recharge;
	private ImageView image_bg;

	/**
	 * The order matters: initView builds the grids and pager, initData sets userDo from the
	 * Intent, and only then can getData(2) read userDo.getUid() for the first load of page 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_shop_gift);
		type = getIntent().getIntExtra("Type", 0);
		from = getIntent().getStringExtra("From");
		animationUtil = new AnimationUtil();
		initView();
		initData();
		getData(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMoney();
	}

	/**
	 * Also obtains the UserDao and ChatDao singletons that the buy dialogs and success handlers
	 * use. Because this runs in onResume, both DAOs are set before the user can tap anything.
	 */
	public void setMoney() {
		userDao = UserDao.getInstance(this);
		chatDao = ChatDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	private void initView() {
		findViewById(R.id.title_divider).setVisibility(View.GONE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("礼物商城");
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		text_prop = (TextView) findViewById(R.id.text_prop);
		text_gift = (TextView) findViewById(R.id.text_gift);
		mScrollTabView = (ScrollTabView) findViewById(R.id.gift_top_st);
		mViewPager = (ViewPager) findViewById(R.id.shop_main_vp);
		LayoutInflater inflater = LayoutInflater.from(this); // 获取Inflater
		// prop 道具
		View propView = inflater.inflate(R.layout.pp_shop_list_gift, null);
		mPropGridView = (LineGridView) propView
				.findViewById(R.id.grid_shop_gift);
		prop_Adapter = new ShopPropAdapter(this, propList);
		mPropGridView.setAdapter(prop_Adapter);
		// Records the tap for analytics with the prop's name and id, then opens the buy dialog for
		// that grid position.
		mPropGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				isClick = true;
				Map<String, String> kv = new HashMap<String, String>();
				kv.put("道具名称", propList.get(position).getProp().getName());
				kv.put("道具ID", propList.get(position).getProp().getId() + "");
				TCAgent.onEvent(mBaseContext, "道具点击", from, kv);
				showPropBuyDialog(position);
			}
		});
		// gift礼物
		View giftView = inflater.inflate(R.layout.pp_shop_list_gift, null);
		mGiftGridView = (LineGridView) giftView
				.findViewById(R.id.grid_shop_gift);
		gift_Adapter = new ShopGiftAdapter(this, giftList);
		mGiftGridView.setAdapter(gift_Adapter);

		mGiftGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				isClick = true;
				Map<String, String> kv = new HashMap<String, String>();
				kv.put("礼物名称", giftList.get(position).getName());
				kv.put("礼物ID", giftList.get(position).getId() + "");
				TCAgent.onEvent(mBaseContext, "礼物点击", from, kv);
				showGiftBuyDialog(position);
			}
		});

		list.add(giftView);
		list.add(propView);
		mViewPager.setAdapter(new ViewPagerAdapter(list));
		mViewPager.setCurrentItem(0);
		mScrollTabView.setCurrentNum(0);
		mScrollTabView.setScalePersent(0.8f);
		mScrollTabView.setTabNum(2);
		mScrollTabView.setSelectedColor(
				getResources().getColor(R.color.text_dark),
				getResources().getColor(R.color.text_dark));
		text_prop.setOnClickListener(this);
		text_gift.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		// Selecting a page only triggers a full reload when that page's list is still empty. Lists
		// that are already filled are kept as they are when the user switches back.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				PageIndex = arg0;
				switch (PageIndex) {
					case 0:
						setScrollText(0);
						if (giftList.size() == 0) {
							getData(2);
						}
						break;
					case 1:
						setScrollText(1);
						if (propList.size() == 0) {
							getData(2);
						}
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Moves the tab indicator along with the swipe, using the page index and the
				// fraction scrolled.
				mScrollTabView.setOffset(arg0, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Handles a gift page result. requestType 2 (refresh) replaces the list and any other value
	 * appends to it. A null list is ignored, and an empty list only shows a "no data" toast,
	 * leaving both the list and the cursor unchanged.
	 */
	public void initGiftData(List<GiftDo> giftDos, int requestType) {
		refreshComplete();
		if (giftDos != null) {
			if (giftDos.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				switch (requestType) {
					case 2:
						giftList.clear();
						break;
				}
				giftList.addAll(giftDos);
				gift_Adapter.notifyDataSetChanged();
				// The last item's seq becomes the cursor for the next footer load. For example, if
				// the loaded items end with seq 40, the next getData(3) asks for items starting
				// from 40.
				giftSeq = giftList.get(giftList.size() - 1).getSeq();
			}
		}
	}

	/**
	 * Works the same way as initGiftData for props, except the cursor comes from the wrapped
	 * prop's seq.
	 */
	public void initPropData(List<PropWrap> prop, int requestType) {
		refreshComplete();
		if (prop != null) {
			if (prop.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				if (2 == requestType) {
					propList.clear();
				}
				propList.addAll(prop);
				prop_Adapter.notifyDataSetChanged();
				propSeq = propList.get(propList.size() - 1).getProp().getSeq();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// requestType 3 keeps the current cursor, so the next page is appended; onHeaderRefresh
		// uses 2 to reset the cursor and replace the list.
		getData(3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getData(2);
	}

	/**
	 * Shows a progress dialog and sends the request for whichever page is current. Each task is
	 * created once and reused. userDo must already be set by initData, because its uid is sent
	 * with every request.
	 */
	public void getData(int requestType) {
		showProgressDialog(mBaseContext);
		switch (PageIndex) {
			case 0:
				if (requestType == 2) {
					giftSeq = Integer.MAX_VALUE;
				}
				if (giftTask == null) {
					giftTask = new ShopGiftTask(this);
				}
				giftTask.request(userDo.getUid(), giftSeq, Integer.MAX_VALUE, 0,
						requestType);
				break;
			case 1:
				if (requestType == 2) {
					propSeq = Integer.MAX_VALUE;
				}
				if (propTask == null) {
					propTask = new ShopPropTask(this);
				}
				propTask.request(userDo.getUid(), propSeq, Integer.MAX_VALUE,
						0, requestType, 0);
				break;
		}
	}

	public void refreshComplete() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Request code 104 is the one onActivityResult checks when re-running initData after
			// recharging.
			case R.id.btn_recharge:// 点击充值
				TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店", null);
				Intent go_Intent = new Intent(mBaseContext,
						RechargeActivity.class);
				startActivityForResult(go_Intent, 104);
				break;
			case R.id.back:
				if (AnimationUtil.isAnimationActing)
					animationUtil.stopAnimation();
				// The toolbar back button returns the last gift for SHOP_GIFT and the chat records
				// for SHOP_CHAT_GIFT. Unlike the hardware back key, it sets no result for
				// SHOP_CHAT_ANONYMOUS_GIFT and does not copy "gid".
				if (isBuyGift) {
					switch (type) {
						case SHOP_GIFT:
							Intent back_Intent = getIntent();
							back_Intent.putExtra("Gift", gift);
							setResult(RESULT_OK, back_Intent);
							break;
						case SHOP_CHAT_GIFT:
							Intent back_Intent2 = getIntent();
							back_Intent2.putExtra("Chat", chats);
							setResult(RESULT_OK, back_Intent2);
							break;
					}
				}
				if (!isClick) {
					TCAgent.onEvent(mBaseContext, "常规送礼行为", "未操作跳出");
				}
				finish();
				break;
			case R.id.text_gift:
				PageIndex = 0;
				setScrollText(0);
				if (giftList.size() == 0) {
				}
				break;
			case R.id.text_prop:
				PageIndex = 1;
				setScrollText(1);
				if (propList.size() == 0) {
				}
				break;
		}
	}

	/**
	 * Darkens the label of the selected tab, dims the other, and moves the pager. This in turn
	 * fires onPageSelected, which updates PageIndex.
	 */
	private void setScrollText(int arg0) {
		text_prop.setTextColor(arg0 == 1 ? getResources().getColor(
				R.color.text_dark) : getResources().getColor(R.color.text_light));
		text_gift.setTextColor(arg0 == 0 ? getResources().getColor(
				R.color.text_dark) : getResources().getColor(R.color.text_light));
		mViewPager.setCurrentItem(arg0);
	}

	/**
	 * The recipient comes from the "User" extra for SHOP_GIFT and from "Friend" for both chat
	 * modes. With any other type, userDo is left as it was.
	 */
	public void initData() {
		switch (type) {
			case SHOP_GIFT:
				userDo = (UserDo) getIntent().getSerializableExtra("User");
				break;
			case SHOP_CHAT_GIFT:
			case SHOP_CHAT_ANONYMOUS_GIFT:
				userDo = (UserDo) getIntent().getSerializableExtra("Friend");
				break;
		}
	}

	/**
	 * Builds and shows the buy dialog for one gift. The view references it stores (layout_check,
	 * text_send_num, text_gift_intro, text_gift_price) are later updated by the count dialog's OK
	 * handler.
	 */
	public void showGiftBuyDialog(int position) {
		// Reads the stored price config as JSON; when it includes gift values, their gold and
		// silver replace the MinGold and MinSilver thresholds.
		SellWrap sellWrap = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getGfvalue() != null) {
			MinGold = sellWrap.getGfvalue().getGold();
			MinSilver = sellWrap.getGfvalue().getSilver();
		}
		// Count, picker position and anonymity reset for each new gift, so a choice made for an
		// earlier gift does not carry over.
		giftNum = 1;
		ishid = false;
		default_index = 0;
		gift = giftList.get(position);
		View view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_buy_gift_dialog, null);
		layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
		text_send_num = (TextView) view.findViewById(R.id.text_send_num);
		GlideImageUtil.setBigPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), giftList.get(position)
				.getImageurl(), (ImageView) view.findViewById(R.id.image_gift),
				PhotoType.BIG);
		((TextView) view.findViewById(R.id.text_gift_name)).setText(gift
				.getName());
		text_gift_intro = (TextView) view.findViewById(R.id.text_gift_intro);
		// giftNum is 1 at this point, so the wealth shown is the charm of a single gift.
		text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum
				+ "点个人财富值");
		text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
		// A gift is priced in gold when its gold value is non-zero and in silver otherwise. The
		// same check chooses the text colour and the coin icon.
		text_gift_price
				.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? (gift
						.getGold() + "金币") : (gift.getSilver() + "银币"));
		text_gift_price
				.setTextColor(NumericUtil.isNotNullOr0(gift.getGold()) ? getResources()
						.getColor(R.color.gold)
						: getResources().getColor(R.color.white));
		((ImageView) view.findViewById(R.id.image_coin))
				.setImageResource(NumericUtil.isNotNullOr0(gift.getGold()) ? R.drawable.gift_list_gold_middle
						: R.drawable.gift_list_silver_middle);
		view.findViewById(R.id.layout_choose_num).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showGiftNumDialog();
					}
				});
		view.findViewById(R.id.btn_present).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						buy_gift_Dialog.dismiss();
						boolean isOK = false;
						// The balance must cover count times unit price in the gift's currency.
						// For example, 18 gifts at 100 gold need at least 1800 gold; otherwise the
						// shortfall is logged and the recharge prompt is shown.
						if (NumericUtil.isNullOr0(gift.getGold())) {// 银币
							if (userDao.getUser().getSilver() >= giftNum
									* gift.getSilver()) {
								isOK = true;
							}
						} else {
							if (userDao.getUser().getGold() >= giftNum
									* gift.getGold()) {
								isOK = true;
							}
						}
						if (isOK) {
							buyGift();
						} else {
							Map<String, String> kv = new HashMap<String, String>();
							kv.put("礼物名称", gift.getName());
							kv.put("礼物ID", gift.getId() + "");
							kv.put("购买数量", giftNum + "");
							TCAgent.onEvent(mBaseContext, "余额不足", from, kv);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							showUnEnoughMoneyDialog();
						}
					}
				});
		((CheckBox) view.findViewById(R.id.checkbox_anonymous))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// A checked box sets ishid to false and an unchecked box sets it to true.
						// ishid is the anonymity flag passed to SendGiftsRunnable.
						if (isChecked) {
							ishid = false;
						} else {
							ishid = true;
						}
					}
				});
		// When the dialog opens, the anonymous option is shown if the total is at or above the
		// threshold. For example, 1 gift at 1500 gold against the default 1500 shows it.
		if (NumericUtil.isNotNullOr0(gift.getGold())) {
			layout_check
					.setVisibility(giftNum * gift.getGold() >= MinGold ? View.VISIBLE
							: View.GONE);
		} else {
			layout_check
					.setVisibility(giftNum * gift.getSilver() >= MinSilver ? View.VISIBLE
							: View.GONE);
		}
		buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_gift_Dialog.setContentView(view);
		buy_gift_Dialog.show();
	}

	/**
	 * Shows a bottom sheet for choosing how many of the current gift to send. It reads gift,
	 * layout_check and the text views set by showGiftBuyDialog, so it is only reached from that
	 * dialog.
	 */
	public void showGiftNumDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_gift_buy_num_dialog, null);
		view.setMinimumWidth(mScreenWidth);
		gift_num = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		// The fixed counts the user can choose from. The picker position is an index into this
		// list, so position 3 means 18 gifts.
		final ArrayList<String> giftNums = new ArrayList<String>();
		giftNums.add("1");
		giftNums.add("2");
		giftNums.add("3");
		giftNums.add("18");
		giftNums.add("36");
		giftNums.add("66");
		giftNums.add("99");
		giftNums.add("168");
		giftNums.add("365");
		giftNums.add("520");
		giftNums.add("999");
		giftNums.add("1314");
		gift_num.setData(giftNums);
		gift_num.setDefault(default_index);
		// A one-element array so the anonymous listener can write the picked position while the
		// local variable stays final.
		final int[] pickedIndex = {default_index};
		gift_num.setOnSelectListener(new OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// The picked position is kept here; giftNum and the dialog text are updated only
				// when OK is pressed.
				pickedIndex[0] = id;
			}
		});
		btn_OK = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				giftNumDialog.dismiss();
				default_index = pickedIndex[0];
				// After OK, the threshold check uses a strict comparison. For example, 15 gifts at
				// 100 gold (1500 total) hide the option here when MinGold is 1500, while the same
				// total shows it at dialog open.
				giftNum = Integer.valueOf(giftNums.get(default_index));
				if (NumericUtil.isNotNullOr0(gift.getGold())) {
					layout_check
							.setVisibility(giftNum * gift.getGold() > MinGold ? View.VISIBLE
									: View.GONE);
				} else {
					layout_check
							.setVisibility(giftNum * gift.getSilver() > MinSilver ? View.VISIBLE
									: View.GONE);
				}
				// The price label now shows the total. For example, 18 gifts at 100 gold show
				// "1800金币", and the wealth text shows charm times the count.
				text_gift_price
						.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? (giftNum
								* gift.getGold() + "金币") : (giftNum
								* gift.getSilver() + "银币"));
				text_send_num.setText("送" + giftNum + "个");
				text_gift_intro.setText("赠送该礼物后，你将增加"
						+ (gift.getCharm() * giftNum) + "点个人财富值");
			}
		});
		// Anchors the sheet to the bottom-left with zero offset. Together with
		// setMinimumWidth(mScreenWidth), this makes it span the screen's width along the bottom.
		giftNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		giftNumDialog.setContentView(view);
		Window dialogWindow = giftNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		giftNumDialog.show();
	}

	/**
	 * Builds the prop buy dialog. Only the package position is reset to 0; ishid_prop and amount
	 * keep their values from the previous prop dialog.
	 */
	public void showPropBuyDialog(int position) {
		default_index_prop = 0;
		prop = propList.get(position);
		View view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_buy_gift_dialog, null);
		layout_prop_check = (LinearLayout) view.findViewById(R.id.layout_check);
		text_prop_send_num = (TextView) view.findViewById(R.id.text_send_num);
		image_bg = (ImageView) view.findViewById(R.id.image_bg);
		image_bg.setVisibility(View.VISIBLE);
		// The header describes the last meal, which is picker position 0. Timed props (type 1)
		// show days when the expiry is under 30 days and whole 30-day months otherwise. For
		// example, 604800000 ms shows "送7天" and 90 days shows "送3个月". Other props show the meal's
		// item count.
		text_prop_send_num.setText(prop.getProp().getType() == 1 ? "送"
				+ (prop.getMeals().get(prop.getMeals().size() - 1).getExprie() / 86400000L < 30 ? prop
				.getMeals().get(prop.getMeals().size() - 1).getExprie()
				/ 86400000L
				+ "天"
				: prop.getMeals().get(prop.getMeals().size() - 1)
				.getExprie() / (86400000L * 30) + "个月")
				: "送" + prop.getMeals().get(prop.getMeals().size() - 1)
				.getNum() + "个");
		GlideImageUtil.setBigPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), prop.getProp()
				.getImageurl(), (ImageView) view.findViewById(R.id.image_gift),
				PhotoType.BIG);
		((TextView) view.findViewById(R.id.text_gift_name)).setText(prop
				.getProp().getName());
		text_prop_intro = (TextView) view.findViewById(R.id.text_gift_intro);
		text_prop_intro.setText(prop.getProp().getRemark());
		text_prop_price = (TextView) view.findViewById(R.id.text_gift_price);
		// The price also comes from the last meal, in gold if its gold is non-zero and in silver
		// otherwise.
		text_prop_price
				.setText(NumericUtil.isNotNullOr0(prop.getMeals()
						.get(prop.getMeals().size() - 1).getGold()) ? (prop
						.getMeals().get(prop.getMeals().size() - 1).getGold() + "金币")
						: (prop.getMeals().get(prop.getMeals().size() - 1)
						.getSilver() + "银币"));
		text_prop_price
				.setTextColor(NumericUtil
						.isNotNullOr0(prop.getMeals()
								.get(prop.getMeals().size() - 1).getGold()) ? getResources()
						.getColor(R.color.gold) : getResources().getColor(
						R.color.white));
		((ImageView) view.findViewById(R.id.image_coin))
				.setImageResource(NumericUtil.isNotNullOr0(prop.getMeals()
						.get(prop.getMeals().size() - 1).getGold()) ? R.drawable.gift_list_gold_middle
						: R.drawable.gift_list_silver_middle);
		view.findViewById(R.id.layout_choose_num).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showPropNumDialog(prop.getMeals(), prop.getProp()
								.getType());
					}
				});
		view.findViewById(R.id.btn_present).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						buy_prop_Dialog.dismiss();
						boolean isOK = false;
						// Prices the confirmed package, mapping picker position p to meal
						// size-1-p. For example, with 3 meals, position 0 is meal 2 and position 2
						// is meal 0. Only the meal's own price is checked; no count is multiplied
						// in.
						long  gold = prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getGold();
						long silver = prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getSilver();
						if (NumericUtil.isNullOr0(gold)) {// 银币
							if (userDao.getUser().getSilver() >= silver) {
								isOK = true;
							}
						} else {
							if (userDao.getUser().getGold() >= gold) {
								isOK = true;
							}
						}
						if (isOK) {
							buyProp();
						} else {
							Map<String, String> kv = new HashMap<String, String>();
							kv.put("道具名称",
									prop.getProp().getName());
							kv.put("道具ID", prop.getProp().getId() + "");
							TCAgent.onEvent(mBaseContext, "余额不足", from, kv);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							showUnEnoughMoneyDialog();
						}
					}
				});
		((CheckBox) view.findViewById(R.id.checkbox_anonymous))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							ishid_prop = false;
						} else {
							ishid_prop = true;
						}
					}
				});
		// Shows the anonymous option when the last meal's price is strictly above the threshold.
		if (NumericUtil.isNotNullOr0(prop.getMeals()
				.get(prop.getMeals().size() - 1).getGold())) {
			layout_prop_check
					.setVisibility(prop
							.getMeals()
							.get(prop.getMeals().size() - 1)
							.getGold() > MinGold ? View.VISIBLE : View.GONE);
		} else {
			layout_prop_check.setVisibility(prop.getMeals()
					.get(prop.getMeals().size() - 1).getSilver() > MinSilver ? View.VISIBLE
					: View.GONE);
		}
		buy_prop_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_prop_Dialog.setContentView(view);
		buy_prop_Dialog.show();
	}

	/**
	 * Shows a package picker for a prop. The type parameter shadows the field and is the prop's
	 * type, not the screen mode.
	 */
	public void showPropNumDialog(final List<MealDo> meals, final byte type) {
		View view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_gift_buy_num_dialog, null);
		view.setMinimumWidth(mScreenWidth);
		gift_num_prop = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		ArrayList<String> giftNums = new ArrayList<String>();

		// Lists the meals in reverse, so picker position p matches meal size-1-p. This is the
		// mapping the buy, purchase and success code all use. Here, expiries under 31 days are
		// shown in days, so a 30-day meal reads "送30天" in the picker but "送1个月" in the dialog
		// header.
		for (int i = meals.size() - 1; i >= 0; i--) {
			giftNums.add(type == 1 ? "送"
					+ (meals.get(i).getExprie() / 86400000L < 31 ? meals.get(i)
					.getExprie() / 86400000L + "天" : meals.get(i)
					.getExprie() / (86400000L * 30) + "个月") : "送"
					+ meals.get(i).getNum() + "个");
		}
		gift_num_prop.setData(giftNums);
		gift_num_prop.setDefault(default_index_prop);
		final int[] pickedIndex = {default_index_prop};
		// Starts from the previously confirmed label. Both the position and the text are committed
		// to the fields only when OK is pressed.
		final String[] pickedAmount = {amount};
		gift_num_prop.setOnSelectListener(new OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				pickedIndex[0] = id;
				pickedAmount[0] = text;
			}
		});
		btn_OK_prop = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK_prop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				propNumDialog.dismiss();
				default_index_prop = pickedIndex[0];
				amount = pickedAmount[0];
				// Updates the anonymous option and the price label for the newly chosen meal,
				// using the same reversed index.
				if (NumericUtil.isNotNullOr0(meals.get(meals.size() - 1 - default_index_prop).getGold())) {
					layout_prop_check.setVisibility(meals
							.get(meals.size() - 1 - default_index_prop).getGold() > MinGold ? View.VISIBLE
							: View.GONE);
				} else {
					layout_prop_check.setVisibility(meals
							.get(meals.size() - 1 - default_index_prop).getSilver() > MinSilver ? View.VISIBLE
							: View.GONE);
				}
				text_prop_price
						.setText(NumericUtil.isNotNullOr0(meals
								.get(meals.size() - 1 - default_index_prop)
								.getGold()) ? meals.get(
								meals.size() - 1 - default_index_prop).getGold()
								+ "金币" : meals.get(
								meals.size() - 1 - default_index_prop)
								.getSilver() + "银币");
				text_prop_send_num.setText(amount);
			}
		});
		propNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		propNumDialog.setContentView(view);
		Window dialogWindow = propNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		propNumDialog.show();
	}

	/**
	 * After a successful recharge (request 104), the recipient is read again from the Intent. The
	 * balances are refreshed separately, by setMoney in onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 104:
						initData();
						break;
				}
				break;
		}
	}

	/**
	 * Records a finished gift send. It plays the gift animation between the current user's face
	 * and the recipient's stored face, logs the event, and builds the gift message. It then saves
	 * the recipient and the chat locally and forwards the message to an open chat screen.
	 */
	public void buyGiftSuccess() {
		animationUtil.startAnimation(gift.getId(), this, F.user.getFace(), userDao.getUser(userDo.getUid()).getFace());
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("礼物名称", gift.getName());
		kv.put("礼物ID", gift.getId() + "");
		kv.put("购买数量", giftNum + "");
		TCAgent.onEvent(mBaseContext, "赠送成功", from, kv);
		isBuyGift = true;
		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		chatGiftDo.setCount(giftNum);
		chatGiftDo.setImageurl(gift.getImageurl());
		chatGiftDo.setName(gift.getName());
		chatGiftDo.setNick(userDo.getNick());
		chatGiftDo.setExp(gift.getCharm());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(gift.getGold()));
		// For example, 3 gifts with charm 10 give the text "向<nick>送出3个<name>，你已获得30财富值".
		chatGiftDo.setContent("向"+userDo.getNick()+ "送出" + giftNum+"个"+gift.getName()+"，你已获得"+gift.getCharm()*giftNum+"财富值");
		chat = new ChatDo();
		// The chat's content is the JSON form of the ChatGiftDo. The chat is marked as sent by
		// this user, already read, and of GIFT type.
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(userDo.getUid());
		chat.setFsex(userDo.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(Protocol.GIFT);
		// Stores the recipient if no local row exists. Otherwise it updates the row, unless the
		// recipient's uid is the logged-in user's own uid.
		if (userDao.getUserSo(userDo.getUid()) == null) {
			userDao.addUser(userDo);
		} else {
			if (userDo.getUid() != F.user.getUid()) {
				userDao.updateUser(userDo);
			}
		}
		// The row id returned by the DAO is set on the chat before it is collected, so the caller
		// receives records carrying their local ids.
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		chats.add(chat);
		if (getActivity(ChatActivity.class) != null)
			getActivity(ChatActivity.class).addGiftList(chat, userDo.getUid());
	}

	/**
	 * Works like buyGiftSuccess for a prop. index is a picker position, converted to meal
	 * size-1-index to get the charm, the currency and the text. No count or animation is recorded.
	 */
	public void buyPropSuccess(int index) {
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("道具名称", prop.getProp().getName());
		kv.put("道具ID", prop.getProp().getId() + "");
		TCAgent.onEvent(mBaseContext, "赠送成功", from, kv);
		isBuyGift = true;
		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		chatGiftDo.setImageurl(prop.getProp().getImageurl());
		chatGiftDo.setName(prop.getProp().getName());
		chatGiftDo.setNick(userDo.getNick());
		chatGiftDo.setExp(prop.getMeals()
				.get(prop.getMeals().size() - 1 - index).getCharm());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(prop.getMeals()
				.get(prop.getMeals().size() - 1 - index).getGold()));
		// Builds the message from the same day-or-month rule as the dialog header (under 30 days
		// shows days), followed by the prop name and the meal's charm.
		chatGiftDo
				.setContent("向"
						+ userDo.getNick()
						+ ((prop.getProp().getType() == 1 ? "送"
						+ (prop.getMeals()
						.get(prop.getMeals().size() - 1 - index)
						.getExprie()
						/ 86400000L < 30 ? prop.getMeals()
						.get(prop.getMeals().size() - 1 - index)
						.getExprie()
						/ 86400000L
						+ "天"
						: prop.getMeals()
						.get(prop.getMeals().size() - 1 - index)
						.getExprie()
						/ (86400000L * 30) + "个月") : "送"
						+ prop.getMeals()
						.get(prop.getMeals().size() - 1 - index)
						.getNum() + "个") + prop.getProp().getName())
						+ "，你已获得"
						+ prop.getMeals()
						.get(prop.getMeals().size() - 1 - index)
						.getCharm() + "财富值");
		chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(userDo.getUid());
		chat.setFsex(userDo.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(Protocol.GIFT);
		if (userDao.getUserSo(userDo.getUid()) == null) {
			userDao.addUser(userDo);
		} else {
			if (userDo.getUid() != F.user.getUid()) {
				userDao.updateUser(userDo);
			}
		}
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		chats.add(chat);
		if (getActivity(ChatActivity.class) != null)
			getActivity(ChatActivity.class).addGiftList(chat, userDo.getUid());
	}

	/**
	 * Re-reads both balances from the stored user into the header. This is the same as setMoney
	 * but without the chat DAO.
	 */
	public void refreshWealth() {
		userDao = UserDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the hardware back key, the Intent gets a result only if something was sent. SHOP_GIFT
		// gets the last gift and the original "gid", and both chat modes get the collected chat
		// records. finish runs before the key is passed to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (AnimationUtil.isAnimationActing)
				animationUtil.stopAnimation();
			switch (type) {
				case SHOP_GIFT:
					if (isBuyGift) {
						Intent back_Intent = getIntent();
						back_Intent.putExtra("Gift", gift);
						back_Intent.putExtra("gid", getIntent().getIntExtra("gid", 0));
						setResult(RESULT_OK, back_Intent);
					}
					break;
				case SHOP_CHAT_GIFT:
				case SHOP_CHAT_ANONYMOUS_GIFT:
					if (isBuyGift) {
						Intent back_Intent2 = getIntent();
						back_Intent2.putExtra("Chat", chats);
						setResult(RESULT_OK, back_Intent2);
					}
					break;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the purchase for the confirmed meal, using the same reversed index, with the recipient
	 * uid, the anonymity flag and the picker position.
	 */
	public void buyProp() {
		showProgressDialog(mBaseContext);
		if (propBuyTask == null) {
			propBuyTask = new PropBuyTask(this);
		}
		propBuyTask.request(prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getId(), 0, userDo.getUid(), ishid_prop, default_index_prop);
	}

	/**
	 * Runs the gift send on ThreadUtil with the gift id, the launching "gid" (0 if absent), the
	 * recipient, the count and the anonymity flag. The SendGiftsHandler holds this activity.
	 */
	public void buyGift() {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new SendGiftsRunnable(gift.getId(), getIntent().getIntExtra("gid", 0), userDo.getUid(), giftNum, ishid, false, new SendGiftsHandler(this)));
	}

	@Override
	public void receiveMessage(Object obj) {
	}

	//余额不足弹出框
	UnPayDo unPayDo = null;

	/**
	 * Shows the recharge prompt. It uses the configured unpaid message when one exists and a
	 * built-in line otherwise; the positive button opens recharge with request code 104.
	 */
	public void showUnEnoughMoneyDialog() {
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getUnPay() != null) {
			unPayDo = sellWrap.getUnPay();
		}
		new NormalDialog(mBaseContext).builder().setMsgCenter()
				.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : ("余额不足，" + unPayDo.getContent()), unPayDo != null).setPositiveButton("我要充值", new OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店(余额不足)", null);
				Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
				startActivityForResult(go_Intent, 104);
			}
		}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

}
