/*
 * Runs a gift shop screen for sending a gift to the user passed in the "Friend" extra. onCreate
 * reads the extras and starts the first load, and initGiftData fills the grid with each page that
 * arrives. Tapping a gift opens a buy dialog, which can open a count picker. Sending checks the
 * cached balance: if it is enough, buyGift runs SendGiftsRunnable on a worker thread; if not,
 * mHandler shows a recharge prompt. buyGiftSuccess saves each sent gift as a chat row and adds it
 * to chats, which goes back to the caller under "Chat" when the screen closes.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.city.ScrollerNumberPicker;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.PullToRefreshView.OnFooterRefreshListener;
import com.yq.mmya.activity.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.adapter.ShopGiftAdapter;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.SendGiftsHandler;
import com.yq.mmya.net.task.ShopGiftTask;
import com.yq.mmya.runnable.SendGiftsRunnable;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.ImageUtil.PhotoType;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.view.LineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 送礼页面
 *
 */
public class ShopAnonymousGiftActivity extends SwipeBackActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener {
    public static final int REMARK_SUCCESS = 100;
    public static final int SHOP_CHAT_ANONYMOUS_GIFT = 4;// 聊天消息送礼

    public static final int SHOP_CHAT_GIFT = 3;// 聊天消息送礼
    public static final int SHOP_GIFT = 1;// 礼物购买
    /**
     * The request type for the first load and header refresh; initGiftData clears the list for
     * this type, while any other type adds to it.
     */
    public static final int SHOP_POINT = 2;// 下拉刷新

    TextView btn_recharge;

    private TextView back, title_name;

    private TextView btn_OK;

    /**
     * Chat rows made by buyGiftSuccess during this visit, in send order; they are returned to the
     * caller when the screen closes.
     */
    private ArrayList<ChatDo> chats = new ArrayList<>();
    private ShopGiftAdapter gift_Adapter;
    private ScrollerNumberPicker gift_num;
    //来源
    private String from = "";
    // 记录要送出的礼物
    private GiftDo gift;

    /**
     * The backing list the grid adapter was built with, so it is changed in place and then
     * notifyDataSetChanged is called; it is never replaced.
     */
    private List<GiftDo> giftList = new ArrayList<>();
    /**
     * Created on the first getData call and reused by every later request.
     */
    ShopGiftTask giftTask = null;
    //余额不足
    UnPayDo unPayDo = null;
    /**
     * Shows the low-balance prompt; the present button posts to it with a 200 ms delay after
     * dismissing the buy dialog. SellWrap is read from preferences on each message. If it has no
     * unPay block, unPayDo keeps its earlier value, which picks the message text and the negative
     * button label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
            if (sellWrap != null && sellWrap.getUnPay() != null) {
                unPayDo = sellWrap.getUnPay();
            }
            new NormalDialog(mBaseContext).builder().setMsgCenter()
                    .setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
                    .setPositiveButton("我要充值", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店(余额不足)", null);
                            Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                            // Request code 104 is the one onActivityResult checks for.
                            startActivityForResult(go_Intent, 104);
                        }
                    }).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    };

    /**
     * Paging value: reset to Integer.MAX_VALUE for a SHOP_POINT request, then set to the seq of
     * the last gift loaded, so a footer request sends the seq of the last row on screen.
     */
    private int giftSeq = 0;
    private LineGridView mGiftGridView;

    private UserDao userDao;

    //购买礼物的Dialog
    public Dialog buy_gift_Dialog = null;

    private LinearLayout layout_check;

    TextView text_gold;

    //礼物介绍
    private TextView text_gift_intro;

    //礼物的价格
    private TextView text_gift_price;

    //礼物数量
    private TextView text_send_num;

    TextView text_silver;
    /**
     * Set true whenever a buy dialog opens and passed to SendGiftsRunnable in buyGift.
     */
    private boolean ishid = false;

    // 记录当前要购买的礼物的数量
    private int giftNum = 1;//默认数量为1

    private UserDo userDo;

    //最小情况需要的金币
    private long MinGold = 1500;

    //最小情况需要的银币
    private long MinSilver = 15000;
    //选择数目的Dialog
    private Dialog giftNumDialog = null;

    /**
     * Picker position of the confirmed count; it is reset to 0 each time a new buy dialog opens.
     */
    private int default_index = 0;

    private ChatDo chat;

    private ChatAnonymousDao chatDao;

    //是否购买了礼物
    private boolean isBuyGift = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_shop_anonymous_gift);
        // The source label sent with each analytics event on this screen.
        from = this.getIntent().getStringExtra("From");
        initView();
        // initData must run before getData, because getData reads userDo's uid.
        initData();
        getData(SHOP_POINT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setMoney also sets userDao and chatDao, which the present button and buyGiftSuccess use.
        // Since onResume follows onCreate, both are set before any tap.
        setMoney();
    }

    /**
     * 刷新界面上面的钱
     */
    public void setMoney() {
        userDao = UserDao.getInstance(this);
        chatDao = ChatAnonymousDao.getInstance(this);
        // Shows the locally cached user balance, not a value from the server.
        text_gold.setText(userDao.getUser().getGold() + "");
        text_silver.setText(userDao.getUser().getSilver() + "");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("礼物商城");
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        //金币
        text_gold = (TextView) findViewById(R.id.text_gold);
        //银币
        text_silver = (TextView) findViewById(R.id.text_silver);

        btn_recharge = (TextView) findViewById(R.id.btn_recharge);


        mGiftGridView = (LineGridView) findViewById(R.id.grid_shop_gift);
        gift_Adapter = new ShopGiftAdapter(this, giftList);
        mGiftGridView.setAdapter(gift_Adapter);
        mGiftGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> kv = new HashMap<>();
                // The position is looked up in giftList, which matches the grid because the
                // adapter is built on that same list.
                kv.put("礼物名称", giftList.get(position).getName());
                kv.put("礼物ID", giftList.get(position).getId() + "");
                TCAgent.onEvent(mBaseContext, "礼物点击", from, kv);
                showGiftBuyDialog(position);
            }
        });
        btn_recharge.setOnClickListener(this);
    }

    /**
     * 初始化礼物数据
     *
     * @param giftDos
     */
    public void initGiftData(List<GiftDo> giftDos, int requestType) {
        // Called for every page that arrives, before any check on the data.
        refreshComplete();
        if (null != giftDos) {

            // A null page changes nothing; an empty page only shows a toast, so the grid and
            // giftSeq stay as they were.
            if (giftDos.size() == 0) {
                Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
            } else {
                switch (requestType) {
                    case SHOP_POINT:
                        giftList.clear();
                        break;
                }

                giftList.addAll(giftDos);
                gift_Adapter.notifyDataSetChanged();


                // Example: after a page whose last gift has seq 37, the next footer request sends
                // 37.
                giftSeq = giftList.get(giftList.size() - 1).getSeq();
            }
        }


    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // The footer uses SHOP_CHAT_GIFT as its request type, so initGiftData adds the rows to the
        // list instead of clearing it.
        getData(SHOP_CHAT_GIFT);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getData(SHOP_POINT);
    }

    /**
     * 请求网络数据
     *
     * @param requestType
     */
    public void getData(final int requestType) {
        showProgressDialog(mBaseContext);

        if (requestType == SHOP_POINT) {
            // A fresh load starts from the largest int, whatever seq the last page left.
            giftSeq = Integer.MAX_VALUE;
        }
        if (giftTask == null) {
            giftTask = new ShopGiftTask(this);
        }

        // Arguments, in order: friend uid, paging seq, Integer.MAX_VALUE, 1, and the request type,
        // which initGiftData uses to choose between replacing and adding.
        giftTask.request(userDo.getUid(), giftSeq, Integer.MAX_VALUE, 1, requestType);

    }

    /**
     * 是否更多，动刷新布局
     */
    public void refreshComplete() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                TCAgent.onEvent(mBaseContext, "进入充值界面", "礼品商店", null);
                Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                startActivityForResult(go_Intent, 104);
                break;
            case R.id.back:
                // Without a purchase, finish runs with no result set; the hardware back key in
                // onKeyDown always sets RESULT_OK.
                if (isBuyGift) {
                    Intent back_Intent = this.getIntent();
                    back_Intent.putExtra("Chat", chats);
                    this.setResult(RESULT_OK, back_Intent);
                }

                this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * 初始化数据
     */

    public void initData() {
        // Reread after a recharge returns RESULT_OK; the balance text is redrawn separately by
        // setMoney in onResume.
        userDo = (UserDo) this.getIntent().getSerializableExtra("Friend");

    }


    /**
     * 礼物购买的dialog
     */

    public void showGiftBuyDialog(int position) {
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
        // If the saved JSON is missing or has no gfvalue, MinGold and MinSilver keep their
        // defaults or the values from an earlier dialog.
        if (sellWrap != null && sellWrap.getGfvalue() != null) {
            MinGold = sellWrap.getGfvalue().getGold();
            MinSilver = sellWrap.getGfvalue().getSilver();
        }
        // Each new dialog starts at a count of 1 and picker position 0, so a count chosen for one
        // gift is not carried over to the next.
        giftNum = 1;
        default_index = 0;

        gift = giftList.get(position);
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
        //余额不足布局
        layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
        //礼物数量
        text_send_num = (TextView) view.findViewById(R.id.text_send_num);

        //礼物图片
        ImageUtil.setImageFast(giftList.get(position).getImageurl(), (ImageView) view.findViewById(R.id.image_gift), PhotoType.BIG);
        //礼物名字
        ((TextView) view.findViewById(R.id.text_gift_name)).setText(gift.getName());
        //礼物简介
        text_gift_intro = (TextView) view.findViewById(R.id.text_gift_intro);
        // Example: a gift with charm 5 at the opening count of 1 shows 5 here; confirming 18 in
        // the picker changes this to 90.
        text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
        //礼物价格
        text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
        // Gold is used when the gift has a non-zero gold price; otherwise the silver price is
        // shown. This dialog shows the unit price, and the picker replaces it with the total.
        text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? gift.getGold() + "金币" : gift.getSilver() + "银币");
        text_gift_price.setTextColor(NumericUtil.isNotNullOr0(gift.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.white));
        //礼物币别
        ((ImageView) view.findViewById(R.id.image_coin)).setImageResource(NumericUtil.isNotNullOr0(gift.getGold()) ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);
        //礼物数量
        view.findViewById(R.id.layout_choose_num).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftNumDialog();
            }
        });

        //赠送
        view.findViewById(R.id.btn_present).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the balance check, so both outcomes continue without
                // it on screen.
                buy_gift_Dialog.dismiss();
                boolean isOK = false;
                // The currency choice matches the price label: a null or zero gold price means the
                // gift is paid in silver.
                if (NumericUtil.isNullOr0(gift.getGold())) {
                    // Example: silver price 100, count 3, silver balance 250; 300 > 250, so isOK
                    // stays false and the recharge prompt is posted.
                    isOK = userDao.getUser().getSilver() >= (giftNum * gift.getSilver());
                } else {
                    isOK = userDao.getUser().getGold() >= (giftNum * gift.getGold());
                }

                if (isOK) {
                    buyGift();
                } else {
                    Map<String, String> kv = new HashMap<>();
                    kv.put("礼物名称", gift.getName());
                    kv.put("礼物ID", gift.getId() + "");
                    kv.put("购买数量", giftNum + "");
                    TCAgent.onEvent(mBaseContext, "余额不足", from, kv);
                    mHandler.sendEmptyMessageDelayed(0, 200);
                }
            }

        });

        ishid = true;

        // A new Dialog is made on every tap, and the field points to the latest one so the present
        // button can dismiss it.
        buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
        buy_gift_Dialog.setContentView(view);
        buy_gift_Dialog.show();
    }


    /**
     * 礼物数量选择dialog
     */
    public void showGiftNumDialog() {
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
        // Together with the bottom-left gravity and zero offsets set below, this makes the picker
        // a sheet at least as wide as the screen along the bottom edge.
        view.setMinimumWidth(mScreenWidth);
        gift_num = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
        // The counts offered are fixed; a picker position maps to a count through this list.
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
        // default_index remembers the last confirmed position, so reopening the picker inside the
        // same buy dialog starts at that count.
        gift_num.setDefault(default_index);
        // A one-element array, because the anonymous listener below cannot assign to a local
        // variable but can write into an array that the OK handler reads.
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
                // Example: picker position 5 gives the string "66", so giftNum becomes 66.
                giftNum = Integer.valueOf(giftNums.get(default_index));
                if (NumericUtil.isNotNullOr0(gift.getGold())) {
                    // Example: gold price 10 with count 18 gives 180 ≤ 1500, so layout_check is
                    // hidden; count 168 gives 1680 > 1500, so it is shown.
                    layout_check.setVisibility(giftNum * gift.getGold() <= MinGold ? View.GONE : View.VISIBLE);
                } else {
                    layout_check.setVisibility(giftNum * gift.getSilver() <= MinSilver ? View.GONE : View.VISIBLE);
                }
                // After confirming, the price text shows the total; for example a silver price of
                // 50 times 36 shows 1800银币.
                text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? (giftNum * gift.getGold()) + "金币" : (giftNum * gift.getSilver()) + "银币");
                text_send_num.setText("送" + giftNum + "个");
                text_gift_intro.setText("赠送该礼物后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");

            }
        });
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
     * 充值返回后重新初始化数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; for any other result nothing is reloaded.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 104:
                        initData();
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    /**
     * 赠送成功后，动态效果处理
     */
    public void buyGiftSuccess() {
        Map<String, String> kv = new HashMap<>();
        kv.put("礼物名称", gift.getName());
        kv.put("礼物ID", gift.getId() + "");
        kv.put("购买数量", giftNum + "");
        TCAgent.onEvent(mBaseContext, "赠送成功", from, kv);
        // From here on, the title back button also returns chats.
        isBuyGift = true;
        ChatGiftDo chatGiftDo = new ChatGiftDo();
        chatGiftDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
        chatGiftDo.setCount(giftNum);
        chatGiftDo.setImageurl(gift.getImageurl());
        chatGiftDo.setName(gift.getName());
        chatGiftDo.setNick(userDo.getNick());
        chatGiftDo.setExp(gift.getCharm());
        // Stores whether the gift was priced in gold, using the same non-zero gold test as the
        // dialogs.
        chatGiftDo.setGold(NumericUtil.isNotNullOr0(gift.getGold()));

        // Example: sending 3 of a gift with charm 5 to a friend gives content that ends in
        // 获得15财富值.
        chatGiftDo.setContent("向" + (userDo.getNick() + "送出" + giftNum + "个" + gift.getName() + "，你已获得" + gift.getCharm() * giftNum + "财富值"));
        chat = new ChatDo();
        // The gift details are stored as JSON in the chat content, with the type set to
        // Protocol.GIFT below.
        chat.setContent(JsonUtil.Object2Json(chatGiftDo));
        chat.setCtime(System.currentTimeMillis());
        // The friend is the other party (fuid) and the current user from F is uid; receive false
        // marks the message as sent by this user.
        chat.setFuid(userDo.getUid());
        chat.setFsex(userDo.getSex());
        chat.setReceive(false);
        chat.setState(true);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(Protocol.GIFT);
        // The row is converted to its anonymous form before saving, and the id it returns is set
        // on the in-memory chat before it joins chats.
        long _id = chatDao.addChat(Protocol.changeChatDo2ChatAnonymousDo(chat));
        chat.set_id(_id);

        chats.add(chat);

    }

    /**
     * 购买礼物后，动态刷新钱币的显示
     */
    public void refreshWealth() {
        // Fetches the DAO again and redraws only the two balance texts; chatDao is left as it was.
        userDao = UserDao.getInstance(this);
        text_gold.setText(userDao.getUser().getGold() + "");
        text_silver.setText(userDao.getUser().getSilver() + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent back_Intent = this.getIntent();
            // chats may be empty here, so the caller can get RESULT_OK with no gifts.
            back_Intent.putExtra("Chat", chats);

            this.setResult(RESULT_OK, back_Intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void buyGift() {
        showProgressDialog(mBaseContext);
        // Arguments, in order: gift id, the "gid" extra (0 if missing), friend uid, chosen count,
        // ishid, true, and a SendGiftsHandler built on this activity.
        ThreadUtil.execute(new SendGiftsRunnable(gift.getId(), this.getIntent().getIntExtra("gid", 0), userDo.getUid(), giftNum
                , ishid, true, new SendGiftsHandler(this)));

    }

}
