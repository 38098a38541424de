/*
 * Shows another user's gifts on three swipeable pages and lets the viewer buy and send a gift or
 * prop to that user. The pages are recently received gifts (paged by a time cursor, 15 per
 * request), all received gifts in a grid, and a 30-day contributor ranking; each is loaded lazily
 * through a reusable network task. The public set*Data and refresh* methods take a request type
 * where 2 replaces a list and 3 appends to it. Tapping a received item asks a task for gift or
 * prop details; showGiftBuyDialog and showPropBuyDialog then open a buy dialog whose quantity,
 * anonymity flag and price live in fields shared with buyGift/buyProp and their success handlers.
 * A successful send is written to the local chat store as a gift message.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.city.ScrollerNumberPicker;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.PullToRefreshView.OnFooterRefreshListener;
import com.yq.mmya.activity.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.GiftContributeAdapter;
import com.yq.mmya.adapter.GiftLatelyAdapter;
import com.yq.mmya.adapter.GiftListAdapter;
import com.yq.mmya.adapter.ViewPagerAdapter;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.prop.PropState;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.dao.domain.gift.GiftWrap;
import com.yq.mmya.dao.domain.prop.MealDo;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.SendGiftsHandler;
import com.yq.mmya.net.task.GiftAllTask;
import com.yq.mmya.net.task.GiftContributeTask;
import com.yq.mmya.net.task.GiftInfoTask;
import com.yq.mmya.net.task.GiftLatelyTask;
import com.yq.mmya.net.task.PropBuyTask;
import com.yq.mmya.net.task.PropInfoTask;
import com.yq.mmya.runnable.SendGiftsRunnable;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.ImageUtil.PhotoType;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.view.LineGridView;
import com.yq.mmya.view.ScrollTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼界面
 *
 */
public class UserGiftsActivity extends SwipeBackActivity implements OnHeaderRefreshListener,
        OnFooterRefreshListener,OnClickListener {
    public static final int INDEX_MY = 2;
    public static final int INDEX_OTHERS = 1;
    private TextView			back;
    private TextView text_gift_all, text_contribute, text_gift_lately;
    private UserDo				user;
    private UserDo				myUserDo;
    private PullToRefreshView	received_view;
    private LineGridView		mReceiveGridView;
    private ZrcListView list_contribute, list_gift_lately;

    private List<GiftWrap>		receiveList	= new ArrayList<>();
    private List<GiftWrap> giftLately = new ArrayList<>(), giftContribute = new ArrayList<>();
    private ScrollTabView mScrollTabView;// 选项卡
    private ViewPager			mViewPager;
    private ArrayList<View> list = new ArrayList<>();
    private GiftListAdapter		received_Adapter;
    private GiftLatelyAdapter giftLatelyAdapter;
    private GiftContributeAdapter giftContributeAdapter;
    /**
     * Paging cursor for the recent list: Long.MAX_VALUE asks for the newest page, and after each
     * load it holds the ctime of the last entry shown.
     */
    private long				lastReceiveTime				= Long.MAX_VALUE;

    private TextView				title_name;
    private GiftLatelyTask			latelyTask					= null;
    private GiftAllTask				allGiftTask					= null;
    private GiftContributeTask contributeTask = null;
    private GiftInfoTask		infoTask					= null;

    private PropInfoTask			propInfoTask				= null;
    private ImageView list_none_contribute;
    /**
     * When this is 1000, startActivity(Intent, int) finishes this screen after opening a profile;
     * it comes from the IsDestroy extra and defaults to 0.
     */
    private int							isDestroy					= 0;// 是否销毁自己

    private TextView btn_OK;
    private TextView text_none_contribute;
    private LinearLayout layout_none_contribute;

    /**
     * Reads the target user and the logged-in user, then builds the pages and starts the first
     * recent-gifts load with the cursor still at Long.MAX_VALUE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_user_gift);
        isDestroy = getIntent().getIntExtra("IsDestroy", 0);
        user = (UserDo) getIntent().getSerializableExtra("User");
        myUserDo = UserDao.getInstance(mBaseContext).getUser();
        initView();
        showProgressDialog(this);
        getLatelyGift(2);
    }

    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        // user comes from the User extra; if that extra is missing, user is null and getNick
        // throws here.
        title_name.setText(user.getNick());
        findViewById(R.id.title_divider).setVisibility(View.GONE);
        // A VIP level that vipSelect maps to a colour tints the title; otherwise the normal dark
        // text colour is used.
        ColorVip colorVip = Protocol.vipSelect(user.getVip());
        if (null != colorVip) {
            title_name.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
        } else {
            title_name.setTextColor(getResources().getColor(R.color.text_dark));
        }
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        text_gift_all = (TextView) findViewById(R.id.text_gift_all);
        text_gift_lately = (TextView) findViewById(R.id.text_gift_lately);
        text_contribute = (TextView) findViewById(R.id.text_contribute);
        mScrollTabView = (ScrollTabView) findViewById(R.id.gift_top_st);
        mViewPager = (ViewPager) findViewById(R.id.gift_main_vp);
        LayoutInflater inflater = LayoutInflater.from(this);
        View receivedView = inflater.inflate(R.layout.gift_received, null);// 收到的礼物
        received_view = (PullToRefreshView) receivedView.findViewById(R.id.received_view);
        received_view.setOnHeaderRefreshListener(this);
        // The grid only supports pull-down; onHeaderRefresh reloads every received gift with
        // request type 2.
        received_view.setEnablePullLoadMoreDataStatus(false);
        mReceiveGridView = (LineGridView) receivedView.findViewById(R.id.gift_received_gv);
        received_Adapter = new GiftListAdapter(this, receiveList, 1);
        mReceiveGridView.setAdapter(received_Adapter);
        mReceiveGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The grid has no header, so the position indexes receiveList directly.
                showDialog(receiveList.get(arg2));
            }
        });
        View giftView = inflater.inflate(R.layout.pp_rank_item, null);// 最近收到的礼物
        list_gift_lately = (ZrcListView) giftView.findViewById(R.id.list_rank);
        list_gift_lately.setDivider(getResources().getDrawable(R.color.divider));
        list_gift_lately.setDividerHeight(ScreenUtil.dip2px(mBaseContext, 0.5f));
        list_gift_lately.setOnItemClickListener(new com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                showDialog(giftLately.get(position));
            }
        });
        giftLatelyAdapter = new GiftLatelyAdapter(this, giftLately);
        list_gift_lately.setAdapter(giftLatelyAdapter);
        list_gift_lately.setOnRefreshStartListener(new com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                // Resetting the cursor makes a pull-down fetch the newest page again rather than
                // continue from the last loaded entry.
                lastReceiveTime = Long.MAX_VALUE;
                getLatelyGift(2);
            }
        });
        list_gift_lately.setOnLoadMoreStartListener(new com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                // Load-more keeps the cursor, so the next 15 entries follow the last one already
                // shown.
                getLatelyGift(3);
            }
        });
        SimpleHeader header_lately = new SimpleHeader(this);
        header_lately.setTextColor(0xff919191);
        header_lately.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_gift_lately.setHeadable(header_lately);
        SimpleFooter footer_lately = new SimpleFooter(this);
        footer_lately.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_gift_lately.setFootable(footer_lately);
        list_gift_lately.startLoadMore();
        View contributeView = inflater.inflate(R.layout.pp_rank_item, null);// 魅力值贡献排行
        list_contribute = (ZrcListView) contributeView.findViewById(R.id.list_rank);
        layout_none_contribute = (LinearLayout) contributeView.findViewById(R.id.layout_none);
        text_none_contribute = (TextView) contributeView.findViewById(R.id.text_none);
        text_none_contribute.setText("近30日都没人给你送礼攒魅力值哦~");
        list_none_contribute = (ImageView) contributeView.findViewById(R.id.list_none);
        list_none_contribute.setBackgroundResource(R.drawable.icon_contribute_none);
        TextView textView = new TextView(mBaseContext);
        textView.setTextColor(Color.parseColor("#6f6f6f"));
        textView.setText("近30日的魅力值贡献排行");
        // Views added to this list need ZrcAbsListView layout params rather than plain ViewGroup
        // ones.
        textView.setLayoutParams(new ZrcAbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The header takes position 0, which shifts every data row down by one in the click
        // handler below.
        list_contribute.addHeaderView(textView);
        list_contribute.setDivider(getResources().getDrawable(R.color.divider));
        list_contribute.setDividerHeight(ScreenUtil.dip2px(mBaseContext, 0.5f));
        list_contribute.setOnItemClickListener(new com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Position 0 is the caption header; row p maps to giftContribute[p - 1], so p = 3
                // reads element 2.
                if (position != 0) {
                    GiftWrap giftWrap = giftContribute.get(position - 1);
                    // A contributor who is the logged-in user opens the own-profile screen; anyone
                    // else opens the other-user profile with that uid.
                    if (F.user.getUid() == giftWrap.getUser().getUid()) {
                        Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);// 个人界面
                        go_Intent.putExtra("IsDestroy", 1000);
                        startActivity(go_Intent, isDestroy);
                    } else {
                        Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);// 个人界面
                        go_Intent.putExtra("From", 108);
                        go_Intent.putExtra("Uid", giftWrap.getUser().getUid());
                        go_Intent.putExtra("Fuid", giftWrap.getUser().getUid());// 当前个人信息的uid
                        go_Intent.putExtra("IsDestroy", 1000);
                        startActivity(go_Intent, isDestroy);
                    }
                }
            }
        });
        giftContributeAdapter = new GiftContributeAdapter(this, giftContribute);
        list_contribute.setAdapter(giftContributeAdapter);
        list_contribute.setOnRefreshStartListener(new com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                getContributeGift(2);
            }
        });
        list_contribute.setOnLoadMoreStartListener(new com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                getContributeGift(3);
            }
        });
        SimpleHeader header_con = new SimpleHeader(this);
        header_con.setTextColor(0xff919191);
        header_con.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_contribute.setHeadable(header_con);
        SimpleFooter footer_con = new SimpleFooter(this);
        footer_con.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_contribute.setFootable(footer_con);
        list_contribute.stopLoadMore();
        // Page order is fixed: 0 recent, 1 all received, 2 contribution; setScrollText, onClick
        // and the idle switch below all rely on these indices.
        list.add(giftView);
        list.add(receivedView);
        list.add(contributeView);
        mViewPager.setAdapter(new ViewPagerAdapter(list));
        mViewPager.setCurrentItem(0);
        mScrollTabView.setCurrentNum(0);
        mScrollTabView.setTabNum(3);
        mScrollTabView.setSelectedColor(getResources().getColor(R.color.text_dark), getResources().getColor(R.color.text_dark));
        back.setOnClickListener(this);
        text_gift_all.setOnClickListener(this);
        text_gift_lately.setOnClickListener(this);
        text_contribute.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            // Remembers the last selected page so the idle callback knows which list to check.
            int	index	= 0;

            @Override
            public void onPageSelected(int arg0) {
                index = arg0;
                setScrollText(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrollTabView.setOffset(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is ViewPager's idle state, so a page's first load starts only after the
                // swipe settles, and only while its list is still empty.
                if (arg0 == 0) {
                    switch (index) {
                        case 0:
                            if (giftLately.size() == 0) {
                                showProgressDialog(UserGiftsActivity.this);
                                getLatelyGift(2);
                            }
                            break;
                        case 1:
                            if (receiveList.size() == 0) {
                                showProgressDialog(UserGiftsActivity.this);
                                getAllGift(2);
                            }
                            break;
                        case 2:
                            // Unlike the other two pages, the contribution page loads without a
                            // progress dialog.
                            if (giftContribute.size() == 0)
                                getContributeGift(2);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Type 2 replaces the recent list and type 3 appends; the cursor then moves to the ctime of
     * the new last entry.
     */
    public void setLatelyGiftData(List<GiftWrap> giftWraps, int requestType) {
        refreshComplete(requestType);
        dismissProgressDialog();
        if ((null == giftWraps) || (giftWraps.size() == 0)) {
            list_gift_lately.stopLoadMore();
        } else {
            // The page size requested is 15, so a shorter page is treated as the last one; 7
            // results stop load-more, while exactly 15 leave it on.
            if (15 > giftWraps.size()) {
                list_gift_lately.stopLoadMore();
            }
            if (2 == requestType) {
                giftLately.clear();
            }
            giftLately.addAll(giftWraps);
            giftLatelyAdapter.notifyDataSetChanged();
            // The next getLatelyGift call sends this ctime as lastReceiveTime.
            lastReceiveTime = giftLately.get(giftLately.size() - 1).getGifuser().getCtime();
        }
    }

    /**
     * An empty or null result leaves the grid unchanged, even for a type 2 refresh.
     */
    public void setAllGiftData(List<GiftWrap> giftWraps, int requestType) {
        dismissProgressDialog();
        refreshComplete();
        if ((null != giftWraps) && (giftWraps.size() != 0)) {
            if (2 == requestType) {
                receiveList.clear();
            }
            receiveList.addAll(giftWraps);
            received_Adapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or null result swaps the list for the empty-state placeholder, whatever the request
     * type; a non-empty one shows the list again.
     */
    public void setContributeGiftData(List<GiftWrap> giftWraps, int requestType) {
        dismissProgressDialog();
        // Type 2 marks the pull-down on both ZrcListViews as succeeded.
        refreshComplete(2);
        if ((null == giftWraps) || (giftWraps.size() == 0)) {
            layout_none_contribute.setVisibility(View.VISIBLE);
            list_contribute.setVisibility(View.GONE);
        } else {
            layout_none_contribute.setVisibility(View.GONE);
            list_contribute.setVisibility(View.VISIBLE);
            if (2 == requestType) {
                giftContribute.clear();
            }
            giftContribute.addAll(giftWraps);
            giftContributeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.received_view:
                getAllGift(2);
                break;
            default:
                break;
        }
    }

    /**
     * Each loader creates its task on first use and reuses it after that; all of them ask about
     * the profile user's uid.
     */
    private void getLatelyGift(int requestType) {
        if (null == latelyTask) {
            latelyTask = new GiftLatelyTask(this);
        }
        // Requests 15 entries older than the cursor; requestType is passed through so the result
        // can be replaced or appended.
        latelyTask.request(user.getUid(), lastReceiveTime, 15, true, requestType);
    }

    private void getAllGift(int requestType) {
        if (null == allGiftTask) {
            allGiftTask = new GiftAllTask(this);
        }
        allGiftTask.request(user.getUid(), requestType);
    }

    private void getContributeGift(int requestType) {
        if (null == contributeTask) {
            contributeTask = new GiftContributeTask(this);
        }
        contributeTask.request(user.getUid(), requestType);
    }

    private void getGiftInfo(int id) {
        if (null == infoTask) {
            infoTask = new GiftInfoTask(this);
        }
        infoTask.request(id, user.getUid());
    }

    private void getPropInfo(int id) {
        if (null == propInfoTask) {
            propInfoTask = new PropInfoTask(this);
        }
        propInfoTask.request(id, user.getUid());
    }

    /**
     * Dismisses the progress dialog and ends both header and footer animations of the
     * received-gifts grid.
     */
    public void refreshComplete() {
        dismissProgressDialog();
        received_view.onHeaderRefreshComplete();
        received_view.onFooterRefreshComplete();
    }

    /**
     * Type 2 ends a pull-down and type 3 ends a load-more; both recent and contribution lists are
     * updated together, and other values change nothing.
     */
    public void refreshComplete(int requestType) {
        if (requestType == 2) {
            list_gift_lately.setRefreshSuccess("加载成功");
            list_contribute.setRefreshSuccess("加载成功");
        } else if (requestType == 3) {
            list_gift_lately.setLoadMoreSuccess();
            list_contribute.setLoadMoreSuccess();
        }
    }

    /**
     * A failed load-more stops load-more on both lists instead of reporting a message.
     */
    public void refreshFail(int requestType) {
        if (requestType == 2) {
            list_gift_lately.setRefreshFail("加载失败");
            list_contribute.setRefreshFail("加载失败");
        } else if (requestType == 3) {
            list_gift_lately.stopLoadMore();
            list_contribute.stopLoadMore();
        }
    }

    /* 接受消息方法 */
    @Override
    public void receiveMessage(Object msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.text_gift_lately:
                setScrollText(0);
                break;
            case R.id.text_gift_all:
                setScrollText(1);
                break;
            case R.id.text_contribute:
                setScrollText(2);
                break;
        }
    }

    /**
     * Highlights the label for the given page in dark text, dims the other two, and moves the
     * pager to that page.
     */
    private void setScrollText(int index) {
        text_gift_all.setTextColor(index == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
        text_gift_lately.setTextColor(index == 0 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
        text_contribute.setTextColor(index == 2 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
        mViewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 with RESULT_OK is acted on; it reloads the full received list.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 103:
                    lastReceiveTime = Long.MAX_VALUE;
                    getAllGift(2);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Item type 0 asks for gift details and type 1 for prop details, both by the item's gid; any
     * other type does nothing.
     */
    private void showDialog(GiftWrap giftWrap) {
        switch (giftWrap.getGifuser().getType()) {
            case 0:
                getGiftInfo(giftWrap.getGifuser().getGid());
                break;
            case 1:
                getPropInfo(giftWrap.getGifuser().getGid());
                break;
        }
    }

    /**
     * The gift in the open buy dialog; buyGift and buyGiftSuccess read its id, price, name and
     * charm.
     */
    private GiftDo gift;
    private RelativeLayout layout_visible;
    private TextView text_send_num;
    private TextView text_gift_intro;
    private TextView text_gift_price;

    private RelativeLayout layout_choose_num;
    private LinearLayout layout_check;
    private TextView btn_present;
    private CheckBox checkbox_anonymous;
    private ScrollerNumberPicker gift_num;
    public Dialog buy_gift_Dialog = null;
    /**
     * Set when the anonymity checkbox is unchecked and cleared when it is checked; sent with the
     * gift.
     */
    private boolean ishid = false;

    /**
     * Quantity chosen in the number picker; it multiplies the price, the balance check and the
     * charm text.
     */
    private int giftNum = 1;

    /**
     * Spending thresholds above which the anonymity option is shown; these defaults are replaced
     * by stored price settings when present.
     */
    private long MinGold = 1500;
    private long MinSilver = 15000;

    private Dialog giftNumDialog = null;

    /**
     * Picker position of the current quantity, kept so reopening the picker starts on the last
     * choice.
     */
    private int default_index = 0;

    /**
     * Each call resets the quantity to 1, the picker to its first entry and the identity to public,
     * so a new gift never inherits the previous choices.
     */
    public void showGiftBuyDialog(GiftDo gift) {
        // When a stored SellWrap with gfvalue exists, its gold and silver become the thresholds;
        // otherwise the previous values stay.
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""), SellWrap.class);
        if (sellWrap != null) {
            if (sellWrap.getGfvalue() != null) {
                MinGold = sellWrap.getGfvalue().getGold();
                MinSilver = sellWrap.getGfvalue().getSilver();
            }
        }
        giftNum = 1;
        ishid = false;
        default_index = 0;
        this.gift = gift;
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
        layout_visible = (RelativeLayout) view.findViewById(R.id.layout_visible);
        layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
        text_send_num = (TextView) view.findViewById(R.id.text_send_num);
        ImageUtil.setImageFast(gift.getImageurl(), (ImageView) view.findViewById(R.id.image_gift), PhotoType.BIG);
        ((TextView) view.findViewById(R.id.text_gift_name)).setText(gift.getName());
        text_gift_intro = (TextView) view.findViewById(R.id.text_gift_intro);
        // Uses the quantity of 1 set above; for a charm of 20 this reads 20 points.
        text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
        text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
        // A non-zero gold price means a gold gift; otherwise the silver price is shown in white
        // with the silver icon.
        text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? gift.getGold() + "金币" : gift.getSilver() + "银币");
        text_gift_price.setTextColor(NumericUtil.isNotNullOr0(gift.getGold()) ? getResources().getColor(
                R.color.gold) : getResources().getColor(R.color.white));
        ((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(gift
                .getGold()) ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);
        layout_choose_num = (RelativeLayout) view.findViewById(R.id.layout_choose_num);
        layout_choose_num.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showGiftNumDialog();
            }
        });
        btn_present = (TextView) view.findViewById(R.id.btn_present);
        // A gift marked ishid gets no click listener; the button reads 已下架 and cannot be pressed.
        if (!gift.isIshid()) {
            btn_present.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The buy dialog is closed before the balance check, so a shortfall shows only
                    // the top-up dialog.
                    buy_gift_Dialog.dismiss();
                    boolean isOK = false;
                    // A gift with no gold price is paid in silver: with a silver price of 200 and
                    // giftNum 66, at least 13200 silver is needed.
                    if (NumericUtil.isNullOr0(gift.getGold())) {
                        if (myUserDo.getSilver() >= (giftNum * gift.getSilver()))
                            isOK = true;
                    } else {
                        if (myUserDo.getGold() >= (giftNum * gift.getGold()))
                            isOK = true;
                    }
                    if (isOK)
                        buyGift();
                    else
                        showUnEnoughMoneyDialog();
                }
            });
        } else {
            btn_present.setText("已下架");
            btn_present.setClickable(false);
        }
        checkbox_anonymous = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
        checkbox_anonymous.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    ishid = false;
                } else {
                    ishid = true;
                }
            }
        });
        // The anonymity row appears only when the total exceeds the threshold: a 100-gold gift at
        // quantity 18 costs 1800 > 1500 and shows it, while quantity 3 costs 300 and hides it.
        if (NumericUtil.isNotNullOr0(gift.getGold())) {
            layout_check.setVisibility((giftNum * gift.getGold()) > MinGold ? View.VISIBLE : View.GONE);// 默认为不隐身
        } else {
            layout_check.setVisibility((giftNum * gift.getSilver()) > MinSilver ? View.VISIBLE : View.GONE);// 默认为不隐身
        }
        // When the profile user is the logged-in user, layout_visible is hidden.
        if (user.getUid() == F.user.getUid()) {
            layout_visible.setVisibility(View.GONE);
        }
        // Stored in a field so the present button's listener can dismiss it.
        buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
        buy_gift_Dialog.setContentView(view);
        buy_gift_Dialog.show();
    }

    /**
     * Opens a bottom sheet of fixed quantities; choosing OK recomputes the total price, the
     * anonymity row, the quantity label and the charm text in the buy dialog.
     */
    public void showGiftNumDialog() {
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
        // Minimum width of the screen width makes the sheet span the full width.
        view.setMinimumWidth(mScreenWidth);
        gift_num = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
        final ArrayList<String> giftNums = new ArrayList<>();
        giftNums.add("1");
        giftNums.add("2");
        giftNums.add("3");
        // The fixed quantity choices; OK parses the chosen text back into giftNum, so every
        // entry must be a plain integer.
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
        // A one-element array lets the listener write the picked position while staying
        // effectively final; it starts at the last confirmed choice.
        final int[] pickedIndex = {default_index};
        gift_num.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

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
            public void onClick(View v) {
                giftNumDialog.dismiss();
                default_index = pickedIndex[0];
                // With position 4 the text is 36, so a 10-gold gift shows 360金币 and 送36个.
                giftNum = Integer.valueOf(giftNums.get(default_index));
                if (NumericUtil.isNotNullOr0(gift.getGold())) {
                    layout_check.setVisibility(((giftNum * gift.getGold()) <= MinGold) ? View.GONE : View.VISIBLE);
                } else {
                    layout_check.setVisibility(((giftNum * gift.getSilver()) <= MinSilver) ? View.GONE : View.VISIBLE);
                }
                text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? (giftNum * gift.getGold()) + "金币"
                        : (giftNum * gift.getSilver()) + "银币");
                text_send_num.setText("送" + giftNum + "个");
                text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
            }
        });
        giftNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
        giftNumDialog.setContentView(view);
        Window dialogWindow = giftNumDialog.getWindow();
        // Bottom-left gravity with zero offsets pins the sheet to the bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        giftNumDialog.show();
    }

    private Dialog propNumDialog = null;
    private int							default_index_prop			= 0;

    public Dialog buy_prop_Dialog = null;
    private ScrollerNumberPicker gift_num_prop;
    private TextView text_prop_price;
    private TextView text_prop_intro;
    private TextView text_prop_send_num;
    private ImageView image_bg;
    private LinearLayout layout_prop_check;
    private boolean ishid_prop = false;

    /**
     * Shows the buy dialog for a prop, starting on its last meal, which is picker position 0; a
     * null prop opens nothing.
     */
    public void showPropBuyDialog(final PropWrap prop) {
        if (prop != null) {
            default_index_prop = 0;
            ishid_prop = false;
            this.prop = prop;
            View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
            layout_prop_check = (LinearLayout) view.findViewById(R.id.layout_check);
            text_prop_send_num = (TextView) view.findViewById(R.id.text_send_num);
            image_bg = (ImageView) view.findViewById(R.id.image_bg);
            image_bg.setVisibility(View.VISIBLE);
            Glide.with(mBaseContext).load(R.drawable.gift_dialog_border).crossFade(100).into(image_bg);
            // For type 1 the last meal's exprie is shown as a duration: 7 days in milliseconds
            // divides to 7 and reads 送7天, while 90 days reaches 30 or more and divides by 30 days
            // to read 送3个月; other types show the meal's count.
            text_prop_send_num.setText((prop.getProp().getType()) == 1 ? "送"
                    + (prop.getMeals().get(prop.getMeals().size() - 1).getExprie() / 86400000L < 30 ? ((prop.getMeals()
                    .get(prop.getMeals().size() - 1).getExprie() / 86400000L) + "天")
                    : ((prop.getMeals().get(prop.getMeals().size() - 1).getExprie() / 2592000000L) + "个月")) : "送"
                    + prop.getMeals().get(prop.getMeals().size() - 1).getNum() + "个");
            ImageUtil.setImageFast(prop.getProp().getImageurl(), (ImageView) view.findViewById(R.id.image_gift),
                    PhotoType.BIG);
            ((TextView) view.findViewById(R.id.text_gift_name)).setText(prop.getProp().getName());
            text_prop_intro = (TextView) view.findViewById(R.id.text_gift_intro);
            text_prop_intro.setText(prop.getProp().getRemark());
            text_prop_price = (TextView) view.findViewById(R.id.text_gift_price);
            text_prop_price.setText(NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1).getGold()) ? prop
                    .getMeals().get(prop.getMeals().size() - 1).getGold() + "金币"
                    : prop.getMeals().get(prop.getMeals().size() - 1).getSilver() + "银币");
            text_prop_price.setTextColor(NumericUtil.isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1)
                    .getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.white));
            ((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(prop.getMeals()
                    .get(prop.getMeals().size() - 1).getGold()) ? R.drawable.gift_list_gold_middle
                    : R.drawable.gift_list_silver_middle);
            layout_choose_num = (RelativeLayout) view.findViewById(R.id.layout_choose_num);
            layout_choose_num.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPropNumDialog(prop.getMeals(), prop.getProp().getType());
                }
            });
            btn_present = (TextView) view.findViewById(R.id.btn_present);
            // A FORBID prop gets no click listener and its button reads 已下架.
            if (prop.getProp().getState() != PropState.FORBID.state)
                btn_present.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        buy_prop_Dialog.dismiss();
                        boolean isOK = false;
                        // Picker position p maps to meal size-1-p, so position 0 is the last meal;
                        // only that meal's single price is checked.
                        long gold = prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getGold();
                        long silver = prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop).getSilver();
                        if (NumericUtil.isNullOr0(gold)) {
                            if (myUserDo.getSilver() >= silver)
                                isOK = true;
                        } else {
                            if (myUserDo.getGold() >= gold)
                                isOK = true;
                        }
                        if (isOK)
                            buyProp();
                        else {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            showUnEnoughMoneyDialog();
                        }
                    }
                });
            else {
                btn_present.setText("已下架");
                btn_present.setClickable(false);
            }
            checkbox_anonymous = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
            checkbox_anonymous.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if (arg1) {
                        ishid_prop = false;
                    } else {
                        ishid_prop = true;
                    }
                }
            });
            // Same threshold rule as for gifts, applied to the single price of the last meal.
            if (NumericUtil
                    .isNotNullOr0(prop.getMeals().get(prop.getMeals().size() - 1).getGold())) {
                layout_prop_check
                        .setVisibility((prop.getMeals().get(prop.getMeals().size() - 1).getGold() > MinGold) ? View.VISIBLE
                                : View.GONE);// 默认为不隐身
            } else {
                layout_prop_check
                        .setVisibility((prop.getMeals().get(prop.getMeals().size() - 1).getSilver() <= MinSilver) ? View.GONE
                                : View.VISIBLE);// 默认为不隐身
            }
            // On one's own profile the anonymity checkbox, present button and quantity chooser are
            // hidden, so the dialog only displays the prop.
            if (user.getUid() == F.user.getUid()) {
                checkbox_anonymous.setVisibility(View.GONE);
                btn_present.setVisibility(View.GONE);
                layout_choose_num.setVisibility(View.GONE);
            }
            buy_prop_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
            buy_prop_Dialog.setContentView(view);
            buy_prop_Dialog.show();
        }
    }

    /**
     * Lists meals in reverse, one label per meal, and on OK updates the prop dialog's price,
     * anonymity row and quantity label from the picked meal.
     */
    public void showPropNumDialog(final List<MealDo> meals, final byte type) {
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
        view.setMinimumWidth(mScreenWidth);
        gift_num_prop = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
        ArrayList<String> giftNums = new ArrayList<>();
        // Reversed order: with three meals, position 0 shows meals[2] and position 2 shows
        // meals[0], matching the size-1-p lookups elsewhere.
        for (int i = meals.size() - 1; i >= 0; i--) {
            // Type 1 labels are durations: under 31 whole days shows days, otherwise months of 30
            // days; other types show the count.
            giftNums.add((type == 1) ? "送"
                    + ((meals.get(i).getExprie() / 86400000) < 31 ? ((meals.get(i).getExprie() / 86400000) + "天")
                    : ((meals.get(i).getExprie() / 2592000000L) + "个月")) : "送" + meals.get(i).getNum() + "个");
        }
        gift_num_prop.setData(giftNums);
        gift_num_prop.setDefault(default_index_prop);
        final int[] pickedIndex = {default_index_prop};
        // Keeps the picked label text so OK can copy it into the dialog unchanged.
        final String[] pickedAmount = {amount};
        gift_num_prop.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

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
            public void onClick(View v) {
                propNumDialog.dismiss();
                default_index_prop = pickedIndex[0];
                amount = pickedAmount[0];
                if (NumericUtil.isNotNullOr0(meals.get(default_index_prop).getGold())) {
                    layout_prop_check.setVisibility(((meals.get(meals.size()
                            - 1 - default_index_prop).getGold()) <= MinGold) ? View.GONE : View.VISIBLE);
                } else {
                    layout_prop_check.setVisibility(((meals.get(meals.size()
                            - 1 - default_index_prop).getSilver()) <= MinSilver) ? View.GONE : View.VISIBLE);
                }
                text_prop_price.setText(NumericUtil.isNotNullOr0(meals.get(meals.size() - 1
                        - default_index_prop).getGold()) ? meals.get(meals.size()
                        - 1 - default_index_prop).getGold()
                        + "金币" : meals.get(meals.size()
                        - 1 - default_index_prop).getSilver() + "银币");
                // The label becomes the exact picker text, such as 送3个月.
                text_prop_send_num.setText(amount);
            }
        });
        propNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
        propNumDialog.setContentView(view);
        Window dialogWindow = propNumDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        propNumDialog.show();
    }

    /**
     * Sends the current gift, quantity and anonymity flag on a ThreadUtil thread, passing the gid
     * extra (0 if absent) and a handler built on this activity.
     */
    public void buyGift() {
        showProgressDialog(mBaseContext);
        ThreadUtil.execute(new SendGiftsRunnable(gift.getId(), getIntent().getIntExtra("gid", 0), user
                .getUid(), giftNum, ishid, false, new SendGiftsHandler(this)));
    }

    /**
     * Reloads the full received list, then records the send as a gift chat message; with quantity
     * 3 and charm 10 the content ends 已获得30财富值.
     */
    public void buyGiftSuccess() {
        getAllGift(2);
        ChatGiftDo chatGiftDo = new ChatGiftDo();
        chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(myUserDo.getVip()));
        chatGiftDo.setCount(giftNum);
        chatGiftDo.setImageurl(gift.getImageurl());
        chatGiftDo.setName(gift.getName());
        chatGiftDo.setNick(user.getNick());
        chatGiftDo.setExp(gift.getCharm());
        chatGiftDo.setGold(NumericUtil.isNotNullOr0(gift.getGold()));
        chatGiftDo.setContent("向" + user.getNick() + "送出" + giftNum + "个" + gift.getName() + "，你已获得"
                + gift.getCharm() * giftNum + "财富值");
        ChatDo chat = new ChatDo();
        // The gift details are stored as JSON in the chat content, typed as Protocol.GIFT and
        // marked as sent and read.
        chat.setContent(JsonUtil.Object2Json(chatGiftDo));
        chat.setCtime(System.currentTimeMillis());
        chat.setFuid(user.getUid());
        chat.setFsex(user.getSex());
        chat.setReceive(false);
        chat.setState(true);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(Protocol.GIFT);
        // The target user is added to the local user table if absent, or updated if present and
        // not the logged-in user.
        if (null == UserDao.getInstance(mBaseContext).getUserSo(user.getUid()))
            UserDao.getInstance(mBaseContext).addUser(user);
        else if (user.getUid() != F.user.getUid())
            UserDao.getInstance(mBaseContext).updateUser(user);
        // addChat returns the stored row id, which is set back on the chat object.
        long _id = ChatDao.getInstance(this).addChat(chat);
        chat.set_id(_id);
    }

    PropBuyTask			propBuyTask	= null;
    private PropWrap prop;

    /**
     * Buys the meal at size-1-default_index_prop for the target user and passes the picker
     * position along with the request.
     */
    public void buyProp() {
        showProgressDialog(mBaseContext);
        if (propBuyTask == null)
            propBuyTask = new PropBuyTask(this);
        propBuyTask.request(prop.getMeals().get(prop.getMeals().size() - 1 - default_index_prop)
                .getId(), 0, user.getUid(), ishid_prop, default_index_prop);
    }

    /**
     * index is a picker position and maps to meal size-1-index, as in buyProp; the chat text,
     * charm and gold flag come from that meal.
     */
    public void buyPropSuccess(int index) {
        ChatGiftDo chatGiftDo = new ChatGiftDo();
        chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(myUserDo.getVip()));
        chatGiftDo.setImageurl(prop.getProp().getImageurl());
        chatGiftDo.setName(prop.getProp().getName());
        chatGiftDo.setNick(user.getNick());
        chatGiftDo.setExp(prop.getMeals().get(prop.getMeals().size() - 1
                - index).getCharm());
        chatGiftDo.setGold(NumericUtil.isNotNullOr0(prop.getMeals()
                .get(prop.getMeals().size() - 1 - index).getGold()));
        chatGiftDo.setContent("向"
                + user.getNick()
                + (prop.getProp().getType() == 1 ? "送"
                + (prop
                .getMeals()
                .get(prop.getMeals().size() - 1 - index)
                .getExprie()
                / 86400000L < 30 ? ((prop
                .getMeals()
                .get(prop.getMeals().size() - 1 - index)
                .getExprie() / 86400000L) + "天") : ((prop
                .getMeals()
                .get(prop.getMeals().size() - 1 - index)
                .getExprie() / 2592000000L) + "个月")) : "送"
                + prop.getMeals().get(prop.getMeals().size() - 1 - index)
                .getNum() + "个") + prop.getProp().getName() + "，你已获得"
                + prop.getMeals().get(prop.getMeals().size() - 1 - index)
                .getCharm() + "财富值");
        ChatDo chat = new ChatDo();
        chat.setContent(JsonUtil.Object2Json(chatGiftDo));
        chat.setCtime(System.currentTimeMillis());
        chat.setFuid(user.getUid());
        chat.setFsex(user.getSex());
        chat.setReceive(false);
        chat.setState(true);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(Protocol.GIFT);
        if (null == UserDao.getInstance(mBaseContext).getUserSo(user.getUid()))
            UserDao.getInstance(mBaseContext).addUser(user);
        else if (user.getUid() != F.user.getUid())
            UserDao.getInstance(mBaseContext).updateUser(user);
        ChatDao.getInstance(this).addChat(chat);
    }

    private TextView btn_OK_prop;

    /**
     * Label text of the last confirmed prop quantity, written when OK is pressed in the prop
     * picker.
     */
    private String							amount						= "";

    /**
     * Holds the stored unpaid-offer text; once set it is kept for later calls even if the stored
     * settings lose it.
     */
    UnPayDo unPayDo = null;

    /**
     * With stored unPay data the message appends its content and the cancel button reads 取消;
     * without it a fixed message and 下次再说 are used.
     */
    public void showUnEnoughMoneyDialog() {
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""), SellWrap.class);
        if (sellWrap != null) {
            if (sellWrap.getUnPay() != null) {
                unPayDo = sellWrap.getUnPay();
            }
        }
        new NormalDialog(mBaseContext).builder().setMsgCenter()
                .setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : ("余额不足，" + unPayDo.getContent()), unPayDo != null)
                .setPositiveButton("我要充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Logs an analytics event through TCAgent before opening the recharge
                        // screen with request code 104.
                        TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店(余额不足)", null);
                        Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);// 充值界面
                        startActivityForResult(go_Intent, 104);
                    }
                }).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        }).show();
    }

    /**
     * Opens the intent, then also closes this screen when the flag is 1000.
     */
    private void startActivity(Intent intent, int isDestroy) {
        startActivity(intent);
        if (isDestroy == 1000)
            finish();
    }
}
