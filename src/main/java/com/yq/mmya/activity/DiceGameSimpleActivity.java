/*
 * Runs a timed dice betting screen. getData hands this activity to a shared handler and runs a
 * fetch on a worker thread, and initData applies a round snapshot: it splits the bet packs into
 * three zones (big/small, even/odd, point), rebuilds the user's stakes and restarts the countdown
 * kept in mHandler. When the final three seconds arrive and the round has a result, giveResult
 * runs a chained cup animation (shake, enlarge, slide out) and then shows the winners count or the
 * user's profit or loss. Bets go through showBetPopup, betListener and diceBet, and betSuccess
 * records the zone and refetches. Shares go through ShareSDK, with its callbacks routed to
 * shareHandler.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.adapter.DiceItem_Simple_1_Adapter;
import com.yq.mmya.adapter.DiceItem_Simple_2_Adapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.UnPayDo;
import com.yq.mmya.dao.domain.dice.DiceRoundDo;
import com.yq.mmya.dao.domain.dicesimple.BetPack;
import com.yq.mmya.dao.domain.dicesimple.BetType;
import com.yq.mmya.dao.domain.dicesimple.LotteryWrap;
import com.yq.mmya.dao.domain.dicesimple.StakeDo;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.DefaultUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 鱼虾蟹游戏
 * </pre>
 */
public class DiceGameSimpleActivity extends SwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PlatformActionListener {
    /**
     * Type code of the user's stake in the big/small zone this round, or 0 when there is none. It
     * is public static, so one value is shared by every instance. initData and startDiceAnimation
     * reset it, and betSuccess sets it.
     */
    public static int betDaXiaoType = 0;

    /**
     * Type code of the user's stake in the even/odd zone, or 0 when there is none. It follows the
     * same reset and set points as betDaXiaoType.
     */
    public static int betDanShuangType = 0;

    /**
     * Type code of the user's point-zone stake, or 0 when there is none. It is also pushed into
     * item_3_Adapter through setBetPoint.
     */
    public static int betPoint = 0;

    /**
     * Set to 1 just before the top recharge button opens recharge, and back to 0 when any started
     * activity returns RESULT_OK.
     */
    public static int index = 0;

    /**
     * Message codes for mHandler: TIMER_TASK ticks the countdown once a second, and DATA_TASK
     * triggers a refetch that initData schedules 10 s after each snapshot.
     */
    public static final int TIMER_TASK = 100, DATA_TASK = 101; // 页面定时任务

    /**
     * Latest snapshot passed to initData, which may be null. The timer checks it before reading
     * its round.
     */
    private LotteryWrap lotteryWrap;

    TextView btn_recharge, text_gold, text_silver, dice_times,
            dice_times_1, back_time, text_title_odds, bet_all_human,
            bet_all_silver, text_ex_results, text_bet_num, text_whole_money_1,
            text_whole_money_2, text_whole_money_3, text_time, text_now, text_me,
            bet_my_silver, bet_my_all_silver, bet_choose, more,
            bet_100000, bet_50000, bet_10000;

    TextView dice_final_result, text_user_result, text_user_amount,
            btn_refresh;

    TextView btn_share, btn_go_on;

    LinearLayout layout_10;

    SeekBar dice_seekbar;

    Dialog popup;

    View view;

    ImageView dice_ex_result_1, dice_ex_result_2, dice_ex_result_3;

    ImageView dice_result_1, dice_result_2, dice_result_3;

    RelativeLayout dice_history, layout_anim_btn;

    public RelativeLayout layout_animation, cup_top, cup_bottom, cup_bottom_in;

    GridViewForScrollView bet_daxiao, bet_danshuang, bet_dianshu;

    DiceItem_Simple_1_Adapter item_1_Adapter, item_2_Adapter;

    DiceItem_Simple_2_Adapter item_3_Adapter;

    long time;

    /**
     * Backing list of item_1_Adapter. initData clears and refills it in place, because the adapter
     * holds this same list instance.
     */
    List<BetPack> dice_1 = new ArrayList<BetPack>();
    /**
     * Sum of the amounts of the packs in dice_1, shown as that zone's pool. The same pairing holds
     * for dice_2/whole_money_2 and dice_3/whole_money_3.
     */
    int whole_money_1 = 0;

    List<BetPack> dice_2 = new ArrayList<BetPack>();
    int whole_money_2 = 0;

    List<BetPack> dice_3 = new ArrayList<BetPack>();
    int whole_money_3 = 0;

    /**
     * Set by setResultData when the user staked nothing, so the result overlay closes itself 3 s
     * after the cup slides out. It is cleared as soon as that delay is posted.
     */
    boolean isDismissResult = false; // 是否需要中间关闭结果页面

    /**
     * Gold plus silver as last read by setMoney. betListener declares a local of the same name
     * that holds silver only.
     */
    public long myMoney = 0;

    /**
     * Silver the user staked this round, summed from stakes in initData. When it is 0, the result
     * shows the winners count instead of profit or loss.
     */
    long my_whole_bet = 0;

    /**
     * Amount and person totals over every bet pack that initData counts, shown in text_now.
     */
    long bet_whole_amount = 0;

    int bet_whole_person = 0;

    /**
     * Bet packs from the latest snapshot, before they are split into the three zone lists.
     */
    List<BetPack> betWraps = null;

    /**
     * The user's own stakes this round. The same instance is passed to all three adapters, so
     * initData refills it with clear and addAll instead of reassigning it.
     */
    List<StakeDo> stakes = new ArrayList<StakeDo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_dice_simple);
        // Cached price configuration from preferences. When it carries a bet section, its max
        // becomes F.DICE_MAX, which bounds the seekbar; otherwise the current value is kept.
        SellWrap wrap = JsonUtil.Json2T(
                PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
                SellWrap.class);
        if (wrap != null && wrap.getBet() != null) {
            F.DICE_MAX = wrap.getBet().getMax();
        }
        initView();
        showProgressDialog(mBaseContext);
        // Cup size taken at creation. onResume and endAnimation use it to undo the doubling that
        // startScaleAnimation applies to cup_top's layout size.
        width = ScreenUtil.getWidth(cup_top);
        height = ScreenUtil.getHeight(cup_top);
    }

    /**
     * Clears the point-zone selection and any pending poll, then hands this activity to the shared
     * main handler and runs the shared fetch runnable on a worker thread. Only betPoint is reset
     * here; initData resets the other two selections.
     */
    public void getData() {
        betPoint = 0;
        mHandler.removeMessages(DATA_TASK);
        HandlerManager.getDiceSimpleMainHandler().setData(this);
        RunnableManager.getDiceSimpleMainRunnable().setData(
                HandlerManager.getDiceSimpleMainHandler());
        ThreadUtil.execute(RunnableManager.getDiceSimpleMainRunnable());
    }

    @Override
    protected void onResume() {
        // The order is: refresh wealth, start the fetch, redraw the balance text, then put back
        // the original cup size in case an animation left it doubled.
        super.onResume();
        getMyWealth(this);
        getData();
        setMoney();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cup_top
                .getLayoutParams();
        param.height = height;
        param.width = width;
        cup_top.setLayoutParams(param);
    }

    /**
     * myMoney is gold plus silver, so 300 gold and 1,200 silver give 1,500. The two labels show
     * each part separately.
     */
    public void setMoney() {
        userDao = UserDao.getInstance(DiceGameSimpleActivity.this);
        myMoney = userDao.getUser().getGold() + userDao.getUser().getSilver();
        text_gold.setText(userDao.getUser().getGold() + "");
        text_silver.setText(userDao.getUser().getSilver() + "");
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        more = (TextView) findViewById(R.id.more);
        more.setOnClickListener(this);
        dice_times = (TextView) findViewById(R.id.dice_times);

        text_gold = (TextView) findViewById(R.id.text_gold);
        text_silver = (TextView) findViewById(R.id.text_silver);

        btn_recharge = (TextView) findViewById(R.id.btn_recharge);

        dice_ex_result_1 = (ImageView) findViewById(R.id.dice_ex_result_1);
        dice_ex_result_2 = (ImageView) findViewById(R.id.dice_ex_result_2);
        dice_ex_result_3 = (ImageView) findViewById(R.id.dice_ex_result_3);
        text_bet_num = (TextView) findViewById(R.id.text_bet_num);
        dice_history = (RelativeLayout) findViewById(R.id.dice_history);
        text_ex_results = (TextView) findViewById(R.id.text_ex_results);

        text_now = (TextView) findViewById(R.id.text_now);
        text_me = (TextView) findViewById(R.id.text_me);

        text_time = (TextView) findViewById(R.id.text_time);
        text_whole_money_1 = (TextView) findViewById(R.id.text_whole_money_1);
        text_whole_money_2 = (TextView) findViewById(R.id.text_whole_money_2);
        text_whole_money_3 = (TextView) findViewById(R.id.text_whole_money_3);

        // Each zone gets its own adapter over its own list, and all three read the shared stakes
        // list to mark the user's bets.
        bet_daxiao = (GridViewForScrollView) findViewById(R.id.bet_daxiao);
        bet_daxiao.setOnItemClickListener(this);
        item_1_Adapter = new DiceItem_Simple_1_Adapter(DiceGameSimpleActivity.this, dice_1,
                stakes);
        bet_daxiao.setAdapter(item_1_Adapter);
        bet_danshuang = (GridViewForScrollView) findViewById(R.id.bet_danshuang);
        bet_danshuang.setOnItemClickListener(this);
        item_2_Adapter = new DiceItem_Simple_1_Adapter(DiceGameSimpleActivity.this, dice_2,
                stakes);
        bet_danshuang.setAdapter(item_2_Adapter);
        bet_dianshu = (GridViewForScrollView) findViewById(R.id.bet_dianshu);
        bet_dianshu.setOnItemClickListener(this);
        item_3_Adapter = new DiceItem_Simple_2_Adapter(DiceGameSimpleActivity.this, dice_3,
                stakes);
        bet_dianshu.setAdapter(item_3_Adapter);

        layout_animation = (RelativeLayout) findViewById(R.id.layout_animation);
        cup_bottom = (RelativeLayout) findViewById(R.id.cup_bottom);
        cup_bottom_in = (RelativeLayout) findViewById(R.id.cup_bottom_in);

        cup_top = (RelativeLayout) findViewById(R.id.cup_top);
        layout_anim_btn = (RelativeLayout) findViewById(R.id.layout_anim_btn);

        layout_10 = (LinearLayout) findViewById(R.id.layout_10);
        dice_final_result = (TextView) findViewById(R.id.dice_final_result);

        back_time = (TextView) findViewById(R.id.back_time);

        dice_result_1 = (ImageView) findViewById(R.id.dice_result_1);
        dice_result_2 = (ImageView) findViewById(R.id.dice_result_2);
        dice_result_3 = (ImageView) findViewById(R.id.dice_result_3);

        btn_share = (TextView) findViewById(R.id.btn_share);
        btn_go_on = (TextView) findViewById(R.id.btn_go_on);
        text_user_result = (TextView) findViewById(R.id.text_user_result);
        text_user_amount = (TextView) findViewById(R.id.text_user_amount);
        dice_times_1 = (TextView) findViewById(R.id.dice_times_1);
        btn_refresh = (TextView) findViewById(R.id.btn_refresh);

        dice_history.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_go_on.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
    }

    /**
     * Applies one round snapshot. It resets every per-round total and list, fills the zones,
     * history and stakes, schedules the next 10 s poll, and picks the countdown phase from the
     * server's remaining time.
     */
    public void initData(LotteryWrap lotteryWrap) {
        this.lotteryWrap = lotteryWrap;
        // A null snapshot while getActivity still returns this screen schedules a retry after 10
        // s. When getActivity returns null, nothing is scheduled and polling stops.
        if (lotteryWrap == null
                || getActivity(DiceGameSimpleActivity.class) == null) {
            if (lotteryWrap == null && getActivity(DiceGameSimpleActivity.class) != null) {
                mHandler.sendEmptyMessageDelayed(DATA_TASK, 10 * 1000);
            }
            return;
        }
        // Next poll; getData removes it again before each later fetch, so a manual refresh does
        // not stack polls.
        mHandler.sendEmptyMessageDelayed(DATA_TASK, 10 * 1000);
        dice_1.clear();
        dice_2.clear();
        dice_3.clear();
        DiceRoundDo diceRoundDo = lotteryWrap.getRound();
        List<DiceRoundDo> roundDos = lotteryWrap.getHistory();
        betWraps = lotteryWrap.getBps();
        // Refilled in place because the adapters share this list.
        stakes.clear();
        stakes.addAll(lotteryWrap.getStakes());

        dice_times.setText("第" + diceRoundDo.getId() + "期");
        dice_times_1.setText("第" + diceRoundDo.getId() + "期");
        // 历史开奖记录的取num值，还有人员展示
        if (roundDos != null && roundDos.size() > 0) {
            // Only the newest history entry drives the three small dice images and the winner
            // count, and its first die uses the special image variant.
            dice_ex_result_1.setImageResource(DefaultUtil
                    .getSpecialImageDice(roundDos.get(0).getA()));
            dice_ex_result_2.setImageResource(DefaultUtil
                    .getImageDice(roundDos.get(0).getB()));
            dice_ex_result_3.setImageResource(DefaultUtil
                    .getImageDice(roundDos.get(0).getC()));
            text_bet_num.setText("共" + roundDos.get(0).getWins() + "人投中");
            // Joins every history entry with a full-width comma. For example, rounds 3,4,5 and
            // 1,1,2 give "345/大/双，112/小/双".
            String near = "";
            for (int i = 0; i < roundDos.size(); i++) {
                if (i == 0) {
                    near += setDiceResult(roundDos.get(i).getA(), roundDos
                            .get(i).getB(), roundDos.get(i).getC());
                } else {
                    near += "，"
                            + setDiceResult(roundDos.get(i).getA(), roundDos
                            .get(i).getB(), roundDos.get(i).getC());
                }
            }
            text_ex_results.setText(near);
        }

        my_whole_bet = 0;
        bet_whole_amount = 0;
        bet_whole_person = 0;
        whole_money_1 = 0;
        whole_money_2 = 0;
        whole_money_3 = 0;
        // BIG and SMALL packs go to zone 1, DOUBLE and SINGLE to zone 2, and any other type to the
        // point zone. The loop stops once the point zone holds three packs, so later packs are
        // left out of every list and total.
        for (int i = 0, size = betWraps.size(); i < size; i++) {
            int k = betWraps.get(i).getType();
            if (k == BetType.BIG.type || k == BetType.SMALL.type) {
                dice_1.add(betWraps.get(i));
                whole_money_1 += betWraps.get(i).getAmount();
            } else if (k == BetType.DOUBLE.type || k == BetType.SINGLE.type) {
                dice_2.add(betWraps.get(i));
                whole_money_2 += betWraps.get(i).getAmount();
            } else {
                dice_3.add(betWraps.get(i));
                whole_money_3 += betWraps.get(i).getAmount();
            }
            bet_whole_amount += betWraps.get(i).getAmount();
            bet_whole_person += betWraps.get(i).getPersons();
            if (dice_3.size() == 3) {
                break;
            }
        }
        text_whole_money_1.setText("本区奖池:" + whole_money_1 + "银");
        text_whole_money_2.setText("本区奖池:" + whole_money_2 + "银");
        text_whole_money_3.setText("本区奖池:" + whole_money_3 + "银");
        DiceGameSimpleActivity.betDaXiaoType = 0;
        DiceGameSimpleActivity.betDanShuangType = 0;
        DiceGameSimpleActivity.betPoint = 0;
        // Rebuilds the zone selections from the user's stakes: a later stake in the same zone
        // overwrites an earlier one, while my_whole_bet adds the silver of all of them.
        for (int i = 0, size = stakes.size(); i < size; i++) {
            if (stakes.get(i).getType() == BetType.BIG.type
                    || stakes.get(i).getType() == BetType.SMALL.type) {
                DiceGameSimpleActivity.betDaXiaoType = stakes.get(i).getType();
            } else if (stakes.get(i).getType() == BetType.DOUBLE.type
                    || stakes.get(i).getType() == BetType.SINGLE.type) {
                DiceGameSimpleActivity.betDanShuangType = stakes.get(i)
                        .getType();
            } else {
                betPoint = stakes.get(i).getType();
            }
            my_whole_bet += stakes.get(i).getSilver();
        }
        // Also with no point stake (0), so a new round no longer greys the others out.
        item_3_Adapter.setBetPoint(betPoint);
        text_now.setText("本期" + bet_whole_person + "人投注" + bet_whole_amount
                + "银");

        item_1_Adapter.notifyDataSetChanged();
        item_2_Adapter.notifyDataSetChanged();
        item_3_Adapter.notifyDataSetChanged();

        if (my_whole_bet > 0) {
            text_me.setText("我共押注了" + my_whole_bet + "银");
        } else {
            text_me.setText("快来押注玩玩吧~");
        }
        mHandler.removeMessages(TIMER_TASK);
        // Remaining time in ms. For example, 25,000 shows 15 s of betting time. 6,000 with a drawn
        // round shows a 3 s pause countdown. 6,000 without a result refetches at once. 2,000 goes
        // straight to giveResult.
        time = lotteryWrap.getRestime();
        if (time < 10 * 1000) {
            if (time < 3 * 1000) { // 如果服务器时间小于3秒，客户端倒计时即将完毕，直接显示动画
                mHandler.removeMessages(TIMER_TASK);
                back_time.setVisibility(View.GONE);
                giveResult(lotteryWrap);
            } else { // 3到10秒之间
                if (lotteryWrap.getRound().getA() > 0) { // 已开奖
                    back_time.setVisibility(View.VISIBLE);
                    showAnimationLayout();
                    back_time.setText(DateUtil.getHMSByMills(time - 3 * 1000));
                    mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000); // 开始倒计时
                } else { // 未开奖，重新获取服务器时间
                    // getData removes the DATA_TASK scheduled above, so this becomes an immediate
                    // fetch that repeats until the round has a result.
                    getData();
                }
            }
        } else {
            text_time.setText("");
            PPUtil.setColorfulText(text_time, "我共押注了", my_whole_bet + "",
                    "银  剩余：" + DateUtil.getHMSByMills(time - 10 * 1000),
                    getResources().getColor(R.color.title_bg_color));
            // First tick; mHandler keeps counting down from here and re-enters the later phases on
            // its own.
            mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
        }
    }

    /**
     * A null or zero first die means the round is not drawn yet. Otherwise the round id stored
     * under DICE_ID makes the animation play once per round, even across refetches or a restart of
     * the screen, and a repeat only shows a toast. The not-drawn path blocks the calling thread
     * for 500 ms and then refetches.
     */
    public void giveResult(LotteryWrap lotteryWrap) {
        if (!NumericUtil.isNullOr0(lotteryWrap.getRound().getA())) {
            int k = PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.DICE_ID, 0);
            if (k != lotteryWrap.getRound().getId()) {
                text_time.setText("");
                PPUtil.setColorfulText(text_time, "我共押注了", my_whole_bet + "",
                        "银  正在开奖中~",
                        getResources().getColor(R.color.title_bg_color));
                startDiceAnimation(lotteryWrap);
                PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.DICE_ID,
                        lotteryWrap.getRound().getId());
            } else {
                Toast.makeText(mBaseContext, "正在开奖中~~", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getData();
        }
    }

    /**
     * Concatenates the digits, then marks big when the sum is over 10 and small otherwise, then
     * even or odd by the sum's parity. For example, 6,5,1 has sum 12 and gives "651/大/双".
     */
    public String setDiceResult(int a, int b, int c) {
        int sum = a + b + c;
        return a + "" + b + "" + c + "/" + (sum > 10 ? "大" : "小") + "/"
                + (sum % 2 == 0 ? "双" : "单");
    }

    /**
     * Dismisses an open bet popup and clears the three zone selections before drawing the result.
     */
    public void startDiceAnimation(LotteryWrap lotteryWrap) {
        if (lotteryWrap != null) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            DiceGameSimpleActivity.betDaXiaoType = 0;
            DiceGameSimpleActivity.betDanShuangType = 0;
            DiceGameSimpleActivity.betPoint = 0;
            setResultData(lotteryWrap);
            // stopHandle calls endAnimation, which hides layout_animation and restores the cup.
            // showAnimationLayout must therefore come after it, or the overlay would stay hidden.
            stopHandle();
            showAnimationLayout();
            playSound();
            startRockAnimation();
        }
    }

    public void showAnimationLayout() {
        layout_animation.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.GONE);
        layout_anim_btn.setVisibility(View.GONE);
        dice_final_result.setVisibility(View.GONE);
    }

    /**
     * Creates a new MediaPlayer on each call. stopHandle stops only the one held in player.
     */
    public void playSound() {
        player = MediaPlayer.create(mBaseContext, R.raw.sound_dice);
        player.start();
    }

    /**
     * Fills the result overlay. With no stake it shows the round's winners count and hides
     * layout_10. With a stake it shows the signed profit or loss, gold-coloured when positive and
     * silver-coloured when negative.
     */
    public void setResultData(LotteryWrap lotteryWrap) {
        if (lotteryWrap != null) {
            if (my_whole_bet == 0) {
                isShowBtn = false;
                if (lotteryWrap.getRound() != null) {
                    text_user_result.setText("本期中奖人数");
                    text_user_amount.setText((lotteryWrap.getRound().getWins())
                            + "人");
                } else {
                    text_user_result.setVisibility(View.GONE);
                    text_user_amount.setVisibility(View.GONE);
                }
                isDismissResult = true;
            } else {
                text_user_result.setVisibility(View.VISIBLE);
                text_user_amount.setVisibility(View.VISIBLE);
                isShowBtn = true;
                text_user_result.setText("本局盈亏");
                if (lotteryWrap.getBouns() == 0) {
                    text_user_amount.setText("0银");
                } else {
                    text_user_amount.setText(lotteryWrap.getBouns() > 0 ? "+"
                            + lotteryWrap.getBouns() + "银" : lotteryWrap
                            .getBouns() + "银");
                    text_user_amount
                            .setTextColor(lotteryWrap.getBouns() > 0 ? Color
                                    .parseColor("#fdc93b") : getResources()
                                    .getColor(R.color.silver));
                    // diceResult feeds the share text and is assigned only when the bonus is
                    // non-zero.
                    diceResult = lotteryWrap.getBouns();
                }
            }
            if (lotteryWrap.getRound() != null) {
                int a = lotteryWrap.getRound().getA();
                int b = lotteryWrap.getRound().getB();
                int c = lotteryWrap.getRound().getC();
                int sum = a + b + c;
                // For example, dice 2,3,6 sum to 11 and give "大/单/点数2中".
                dice_final_result.setText((sum > 10 ? "大" : "小") + "/"
                        + (sum % 2 == 0 ? "双" : "单") + "/" + "点数" + a + "中");
                dice_result_1.setImageResource(DefaultUtil.getSpecialAnimationImageDice(a));
                dice_result_2.setImageResource(DefaultUtil.getAnimationImageDice(b));
                dice_result_3.setImageResource(DefaultUtil.getAnimationImageDice(c));
            } else {
                dice_final_result.setVisibility(View.GONE);
            }
        }
    }

    ScaleAnimation scaleAnimation;

    TranslateAnimation alphaAnimation1, alphaAnimation2;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * ticks and polls run on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TIMER_TASK:
                    // Each tick subtracts one second from the server-based remaining time.
                    // initData overwrites time whenever a snapshot arrives, which resyncs the
                    // countdown.
                    time = time - 1000;
                    if (time > 10 * 1000) { // 服务器时间大于10秒
                        text_time.setText("");
                        PPUtil.setColorfulText(text_time, "我共押注了",
                                my_whole_bet + "", "银  剩余："
                                        + DateUtil.getHMSByMills(time - 10 * 1000),
                                getResources().getColor(R.color.title_bg_color));
                        mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000); // 继续倒计时
                    } else { // 服务器时间小于10秒,开始进入倒计时逻辑
                        // While 8 to 10 s remain, which covers up to three ticks, each tick starts
                        // a refetch so that a drawn result can arrive before the reveal.
                        if (time <= 10 * 1000 && time >= 8 * 1000) {
                            getData();
                        }
                        if (time > 3 * 1000) {
                            back_time.setVisibility(View.VISIBLE);
                            back_time.setText(DateUtil
                                    .getHMSByMills(time - 3 * 1000));
                            mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000); // 进入停顿倒计时
                        } else { // 三秒内显示结果
                            if (lotteryWrap != null && lotteryWrap.getRound().getA() > 0) {// 已开奖，停顿倒计时完毕，显示结果
                                mHandler.removeMessages(TIMER_TASK);
                                back_time.setVisibility(View.GONE);
                                giveResult(lotteryWrap);
                            } else {
                                // With no result yet, it keeps ticking every second and time keeps
                                // falling below 3 s until a snapshot with a drawn round arrives.
                                back_time.setVisibility(View.VISIBLE);
                                back_time.setText(DateUtil
                                        .getHMSByMills(time - 3 * 1000));
                                mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
                            }
                        }
                    }
                    break;
                case DATA_TASK:
                    getData();
                    break;
                default:
                    break;
            }
        }
    };

    MediaPlayer player = null;

    boolean isShowBtn = true;

    /**
     * Shakes cup_bottom sideways. Each pass lasts 100 ms, and 21 repeats in REVERSE mode make 22
     * passes, about 2.2 s, before the scale step starts. The offsets come from the cup's screen x:
     * at x = 200, the shake runs between 10 and 70 px.
     */
    public void startRockAnimation() {
        layout_anim_btn.setVisibility(View.GONE);
        dice_final_result.setVisibility(View.GONE);
        // location is filled here and reused by startOutAnimation, so the shake must run before
        // the slide out.
        cup_bottom.getLocationOnScreen(location);
        alphaAnimation2 = new TranslateAnimation(location[0] / 5 - 30,
                location[0] / 5 + 30, 1, 1);
        alphaAnimation2.setDuration(100);// 时间
        alphaAnimation2.setFillAfter(false);
        alphaAnimation2.setRepeatCount(21);
        alphaAnimation2.setRepeatMode(Animation.REVERSE);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startScaleAnimation();
            }
        });
        cup_bottom.startAnimation(alphaAnimation2);
    }

    /**
     * Enlarges cup_top 2x about its centre over 1 s. fillAfter is false, so the end listener
     * doubles its layout size to keep it large and then starts the slide.
     */
    public void startScaleAnimation() {
        scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(1000);// 时间
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cup_top
                        .getLayoutParams();
                param.height = height * 2;
                param.width = width * 2;
                cup_top.setLayoutParams(param);
                startOutAnimation();
            }
        });
        cup_top.startAnimation(scaleAnimation);
    }

    /**
     * Slides cup_top from the shake's start offset to x 1300 over 1 s. fillAfter keeps it where it
     * ended until endAnimation calls clearAnimation.
     */
    public void startOutAnimation() {
        alphaAnimation1 = new TranslateAnimation(location[0] / 5 - 30, 1300,
                1, 1);
        alphaAnimation1.setDuration(1000);// 设置动画持续时间
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The result buttons and text appear only after the cup has left. layout_10 (share
                // and continue) is shown only when the user had a stake.
                layout_anim_btn.setVisibility(View.VISIBLE);
                layout_10.setVisibility(isShowBtn ? View.VISIBLE : View.INVISIBLE);
                dice_final_result.setVisibility(View.VISIBLE);
                if (isDismissResult) {
                    isDismissResult = false;
                    mHandler.postDelayed(endRunnable, 3 * 1000);
                }
            }
        });
        cup_top.startAnimation(alphaAnimation1);
    }

    /**
     * Auto-close for the no-stake case: it closes the overlay and fetches the next round.
     */
    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            endAnimation();
            getData();
        }
    };

    /**
     * Closes the overlay and returns cup_top to its original size and position, then refreshes
     * wealth. stopHandle, the continue button and endRunnable call it.
     */
    public void endAnimation() {
        btn_refresh.setVisibility(View.VISIBLE);
        layout_animation.setVisibility(View.GONE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cup_top
                .getLayoutParams();
        param.height = height;
        param.width = width;
        cup_top.setLayoutParams(param);
        cup_top.clearAnimation();
        getMyWealth(this);
    }

    /**
     * Screen coordinates of cup_bottom, set by startRockAnimation.
     */
    private int[] location = new int[2];

    /**
     * Original cup_top size taken in onCreate.
     */
    int width = 0, height = 0;

    /**
     * Handles the popup's amount buttons. It picks bet_num, checks it against the silver balance
     * only (gold does not count), then either places the bet or closes the popup and offers
     * recharge.
     */
    View.OnClickListener betListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            boolean isMoneyEnough = true;
            long myMoney = userDao.getUser().getSilver();
            switch (arg0.getId()) {
                case R.id.bet_choose:
                    // When at least 100 silver is held, bet_num is first synced to the current
                    // thumb position. Below 100, bet_num keeps its previous value and the
                    // comparison uses that.
                    if (myMoney >= 100) {
                        setBetNum(dice_seekbar.getProgress());
                    }
                    if (myMoney < bet_num) {
                        isMoneyEnough = false;
                    }
                    break;
                case R.id.bet_100000:
                    // The three presets set 500,000, 20,000 and 1,000 silver, each only when the
                    // silver balance covers it.
                    if (myMoney >= 500 * 1000) {
                        bet_num = 500 * 1000;
                    } else {
                        isMoneyEnough = false;
                    }
                    break;
                case R.id.bet_50000:
                    if (myMoney >= 20 * 1000) {
                        bet_num = 20 * 1000;
                    } else {
                        isMoneyEnough = false;
                    }
                    break;
                case R.id.bet_10000:
                    if (myMoney >= 1 * 1000) {
                        bet_num = 1 * 1000;
                    } else {
                        isMoneyEnough = false;
                    }
                    break;
            }
            if (isMoneyEnough) {
                diceBet(bet_num);
            } else {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                SellWrap wrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice,
                        ""), SellWrap.class);
                // unPayDo keeps the last offer found. If the cached config has none, the previous
                // one stays, and it is null if none was ever found.
                if (wrap != null && wrap.getUnPay() != null) {
                    unPayDo = wrap.getUnPay();
                }
                new NormalDialog(mBaseContext).builder().setMsgCenter()
                        .setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！"
                                : "余额不足，" + unPayDo.getContent(), unPayDo != null)
                        .setPositiveButton("我要充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                TCAgent.onEvent(mBaseContext,
                                        "进入充值界面", "鱼虾蟹游戏(余额不足)", null);
                                Intent intent = new Intent(mBaseContext,
                                        RechargeActivity.class);
                                // Request 104; onActivityResult refetches when recharge returns
                                // RESULT_OK.
                                startActivityForResult(intent, 104);
                            }
                        })
                        .setNegativeButton(
                                unPayDo == null ? "下次再说" : "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                    }
                                }).show();
            }
        }
    };

    BetPack betPack = null;

    /**
     * Inflates a new dialog on each call and rebinds the popup view fields. It stores the clicked
     * pack in betPack, which diceBet reads.
     */
    public void showBetPopup(BetPack betWrap) {
        betPack = betWrap;
        view = LayoutInflater.from(mBaseContext).inflate(
                R.layout.view_dice_dialog, null);
        text_title_odds = (TextView) view.findViewById(R.id.text_title_odds);
        bet_all_human = (TextView) view.findViewById(R.id.bet_all_human);
        bet_all_silver = (TextView) view.findViewById(R.id.bet_all_silver);
        bet_my_silver = (TextView) view.findViewById(R.id.bet_my_silver);
        bet_my_all_silver = (TextView) view.findViewById(R.id.bet_my_all_silver);
        bet_choose = (TextView) view.findViewById(R.id.bet_choose);
        bet_100000 = (TextView) view.findViewById(R.id.bet_100000);
        bet_50000 = (TextView) view.findViewById(R.id.bet_50000);
        bet_10000 = (TextView) view.findViewById(R.id.bet_10000);
        dice_seekbar = (SeekBar) view.findViewById(R.id.dice_seekbar);
        dice_seekbar.setThumb(getResources().getDrawable(
                R.drawable.dice_seekbar_thumb_selector));
        // The seekbar range comes from setSeekBar(F.DICE_MAX), so the top step always stands for
        // the configured maximum.
        dice_seekbar.setMax(setSeekBar(F.DICE_MAX));
        // Whole-number odds are cut at the decimal point, so 2.0 shows as "1赔2", while fractional
        // odds such as 1.5 show unchanged.
        String str = String.valueOf(betWrap.getOdds());
        text_title_odds.setText("押注 : "
                + BetType.getType(betWrap.getType()).tip + " ( 1赔"
                + (betWrap.getOdds()
                - (int) betWrap.getOdds() > 0 ? betWrap.getOdds() : str
                .substring(0, str.indexOf("."))) + " )");
        dice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                setBetNum(arg1);
            }
        });
        bet_all_human.setText(betWrap.getPersons() + "");
        bet_all_silver.setVisibility(View.GONE);
        // Shows the user's silver on this type only when a stake of that type exists; otherwise
        // the layout's default text stays.
        for (int i = 0, size = stakes.size(); i < size; i++) {
            if (betWrap.getType() == stakes.get(i).getType()) {
                bet_my_silver.setText(stakes.get(i).getSilver() + "");
                break;
            }
        }
        bet_my_all_silver.setText(my_whole_bet + "");
        bet_choose.setOnClickListener(betListener);
        bet_100000.setOnClickListener(betListener);
        bet_50000.setOnClickListener(betListener);
        bet_10000.setOnClickListener(betListener);
        popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
        popup.setContentView(view);
        popup.show();
    }

    boolean isMax = false;

    long bet_num = 100;

    /**
     * The top step uses F.DICE_MAX directly, so 500,000 shows "50万银". Other steps go through
     * getBetAmount, which also sets bet_num.
     */
    public void setBetNum(int progress) {
        if (progress == dice_seekbar.getMax()) {
            bet_choose.setText((F.DICE_MAX / 10000) + "万银");
            bet_num = F.DICE_MAX;
        } else {
            bet_choose.setText(getBetAmount(progress) + "银");
        }
    }

    /**
     * Needs betPack from showBetPopup and a lotteryWrap with a round. It sends the round id, the
     * pack type and the amount to the shared bet runnable on a worker thread.
     */
    public void diceBet(long amount) {
        showProgressDialog(mBaseContext);
        HandlerManager.getDiceSimpleBetHandler().setData(this,
                betPack.getType());
        RunnableManager.getDiceSimpleBetRunnable().setData(
                lotteryWrap.getRound().getId(), betPack.getType(), amount,
                HandlerManager.getDiceSimpleBetHandler());
        ThreadUtil.execute(RunnableManager.getDiceSimpleBetRunnable());
    }

    /**
     * Each decade of 100 × m takes 9 steps, and the leading digit adds the rest. For example,
     * 500,000 gives m = 5000, three divisions add 27 and leave 5, so the max is 32. Amounts under
     * 100 give 0. isMax records whether the maximum cap was hit.
     */
    public int setSeekBar(long myAmount) {
        int k = 0;
        if (myAmount >= F.DICE_MAX) {
            isMax = true;
            myAmount = F.DICE_MAX;
        } else {
            isMax = false;
        }
        long m = myAmount / 100;
        if (m >= 10) {
            while (m >= 10) {
                k = k + 9;
                m = m / 10;
            }
            k = k + (int) m;
        } else {
            k = (int) m;
        }
        return k;
    }

    /**
     * progress / 9 picks the decade (100, 1,000, 1万, 10万, 100万, 1000万, 1亿), and progress % 9 + 1
     * picks the multiplier. For example, 8 gives 900, 20 gives 3万 (30,000), and 30 gives 40万
     * (400,000). Progress 63 and above falls back to 100.
     */
    public String getBetAmount(int progress) {
        String amount;
        switch (progress / 9) {
            case 0:
                bet_num = (progress + 1) * 100;
                amount = bet_num + "";
                break;
            case 1:
                bet_num = (progress - 9 + 1) * 1 * 1000;
                amount = bet_num + "";
                break;
            case 2:
                bet_num = (progress - 18 + 1) * 1 * 10000;
                amount = (progress - 18 + 1) + "万";
                break;
            case 3:
                bet_num = (progress - 27 + 1) * 10 * 10000;
                amount = ((progress - 27 + 1) * 10) + "万";
                break;
            case 4:
                bet_num = (progress - 36 + 1) * 100 * 10000;
                amount = ((progress - 36 + 1) * 100) + "万";
                break;
            case 5:
                bet_num = (progress - 45 + 1) * 1000 * 10000;
                amount = ((progress - 45 + 1) * 1000) + "万";
                break;
            case 6:
                bet_num = (progress - 54 + 1) * 10000 * 10000;
                amount = ((progress - 54 + 1) * 1) + "亿";
                break;
            default:
                bet_num = 100;
                amount = "100";
                break;
        }
        return amount;
    }

    /**
     * Expects popup to exist from showBetPopup. It records the placed type in its zone selection,
     * with point bets also sent to the adapter, and then refetches so the totals and stakes
     * update.
     */
    public void betSuccess(byte type) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        if (type == BetType.BIG.type || type == BetType.SMALL.type) {
            DiceGameSimpleActivity.betDaXiaoType = type;
        } else if (type == BetType.SINGLE.type || type == BetType.DOUBLE.type) {
            DiceGameSimpleActivity.betDanShuangType = type;
        } else {
            betPoint = type;
            item_3_Adapter.setBetPoint(betPoint);
        }
        showProgressDialog(mBaseContext);
        getData();
    }

    /**
     * Enforces one stake per zone: a click goes through when the zone is empty (0) or holds the
     * same type, which lets the user raise an existing bet. Any other type only shows a toast, and
     * the popup opens only when none is already showing.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
        BetPack betWrap = null;
        switch (arg0.getId()) {
            case R.id.bet_daxiao:
                betWrap = dice_1.get(arg2);
                if (betDaXiaoType == betWrap.getType() || betDaXiaoType == 0) {
                } else {
                    Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                break;
            case R.id.bet_danshuang:
                betWrap = dice_2.get(arg2);
                if (betDanShuangType == betWrap.getType() || betDanShuangType == 0) {
                } else {
                    Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                break;
            case R.id.bet_dianshu:
                betWrap = dice_3.get(arg2);
                if (betPoint == betWrap.getType() || betPoint == 0) {
                } else {
                    Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                break;
        }
        if (betWrap != null && (popup == null || !popup.isShowing())) {
            showBetPopup(betWrap);
        }
    }

    /**
     * Applies the same one-stake rule as onItemClick, for the point zone alone, selected by
     * position.
     */
    public void bet(int arg2) {
        BetPack betWrap = dice_3.get(arg2);
        if (betPoint == betWrap.getType() || betPoint == 0) {
            if (betWrap != null && (popup == null || !popup.isShowing())) {
                showBetPopup(betWrap);
            }
        } else {
            Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns true only when none of the user's stakes has the given type.
     */
    private boolean isNotBetDifferent(byte type) {
        for (int i = 0, sum = stakes.size(); i < sum; i++) {
            if (stakes.get(i).getType() == type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                Intent intent = new Intent(mBaseContext, DiceHistoryActivity.class);
                // Opens round history for the current user at tab 0, with the same request code as
                // recharge, so a RESULT_OK return also refetches.
                intent.putExtra("Tuid", F.user.getUid());
                intent.putExtra("Index", 0);
                startActivityForResult(intent, 104);
                break;
            case R.id.btn_recharge:
                index = 1;
                TCAgent.onEvent(mBaseContext, "进入充值界面", "鱼虾蟹游戏",
                        null);
                Intent go_Intent = new Intent(mBaseContext,
                        RechargeActivity.class);
                startActivityForResult(go_Intent, 104);
                break;
            case R.id.btn_share:
                // The share text uses diceResult, the last non-zero bonus recorded by
                // setResultData.
                showShareDialog(diceResult);
                break;
            case R.id.btn_go_on:
                // Closes the result overlay and fetches the next round at once, instead of waiting
                // for a poll.
                endAnimation();
                getData();
                break;
            case R.id.btn_refresh:
                showProgressDialog(mBaseContext);
                getData();
                break;
        }
    }

    long diceResult = 0;

    @Override
    public void receiveMessage(Object object) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            index = 0;
            getData();
        }
    }

    private UnPayDo unPayDo;

    private UserDao userDao;

    private RelativeLayout share_to_wechat_friend, share_to_wechat,
            share_to_QQ, share_to_QQZone;

    private Dialog shareDialog = null;

    private Platform plat = null;

    private Platform.ShareParams sp = new Platform.ShareParams();

    private TextView btn_OK;

    /**
     * Builds a bottom sheet as wide as the display. The two WeChat targets share the field sp,
     * which carries the amount won, the user id and a bitmap. The two QQ targets each build local
     * params with a title link and image link. Every target reports back through this activity's
     * listener callbacks.
     */
    public void showShareDialog(long result) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        View view1 = LayoutInflater.from(mBaseContext).inflate(
                R.layout.view_share_way_dialog, null);
        WindowManager windowManager = (WindowManager) mBaseContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        view1.setMinimumWidth(display.getWidth());
        share_to_wechat_friend = (RelativeLayout) view1
                .findViewById(R.id.share_to_wechat_friend);
        share_to_wechat = (RelativeLayout) view1
                .findViewById(R.id.share_to_wechat);
        share_to_QQ = (RelativeLayout) view1.findViewById(R.id.share_to_QQ);
        share_to_QQZone = (RelativeLayout) view1
                .findViewById(R.id.share_to_QQZone);
        btn_OK = (TextView) view1.findViewById(R.id.btn_OK);
        // The SDK is initialised before any getPlatform call in the click handlers.
        ShareSDK.initSDK(mBaseContext);
        sp.setTitle("起来嗨！在「Hey」等你~");
        // sp is a field reused across dialogs, so its text is rebuilt here with the current result
        // on each call.
        sp.setText("其实一开始我是拒绝的~后来一把赢了" + result
                + "，就决定召唤你一起来玩了~我的HeyID：" + F.user.getUid());
        sp.setShareType(1);
        sp.setShareType(4);
        sp.setUrl("http://share.example/web/share?uid=" + F.user.getUid());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_logo);
        sp.setImageData(bitmap);
        share_to_wechat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plat = ShareSDK.getPlatform("WechatMoments");
                plat.setPlatformActionListener(DiceGameSimpleActivity.this);
                plat.share(sp);
            }
        });
        share_to_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plat = ShareSDK.getPlatform("Wechat");
                plat.setPlatformActionListener(DiceGameSimpleActivity.this);
                plat.share(sp);
            }
        });
        share_to_QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local sp shadows the field, so QQ shares do not carry the field's text or
                // bitmap.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("起来嗨！在「Hey」等你~");
                sp.setTitleUrl("http://share.example/web/share?uid="
                        + F.user.getUid());
                sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
                sp.setImageUrl("http://share.example/common/image/small/1472033099232597");
                plat = ShareSDK.getPlatform("QQ");
                plat.setPlatformActionListener(DiceGameSimpleActivity.this);
                plat.share(sp);
            }
        });
        share_to_QQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("起来嗨！在「Hey」等你~");
                sp.setTitleUrl("http://share.example/web/share?uid="
                        + F.user.getUid());
                sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上「Hey」，满满都是高逼格");
                sp.setImageUrl("http://share.example/common/image/small/1472033099232597");
                plat = ShareSDK.getPlatform("QZone");
                plat.setPlatformActionListener(DiceGameSimpleActivity.this);
                plat.share(sp);
            }
        });
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // Shown at the bottom, centred, with zero offsets.
        shareDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
        shareDialog.setContentView(view1);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    /**
     * arg1 selects the outcome (1 success, 2 error, 3 cancel). The action name from arg2 is shown
     * only when arg1 is none of these.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            String text = actionToString(msg.arg2);
            switch (msg.arg1) {
                case 1: {
                    text = "分享成功";
                }
                break;
                case 2: {
                    // For errors, obj holds the Throwable, matched by simple class name: a missing
                    // WeChat client or unsupported timeline gets its own message, and anything
                    // else gets the generic failure text.
                    if ("WechatClientNotExistException".equals(msg.obj
                            .getClass().getSimpleName())) {
                        text = mBaseContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else if ("WechatTimelineNotSupportedException"
                            .equals(msg.obj.getClass().getSimpleName())) {
                        text = mBaseContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else {
                        text = mBaseContext.getResources().getString(R.string.share_failed);
                    }
                }
                break;
                case 3: {
                    text = "分享取消";
                }
                break;
            }
            Toast.makeText(mBaseContext, text, Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * The three SDK callbacks pack the outcome code, action and platform or error into a Message
     * for shareHandler, which shows the toast on the UI thread.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = arg1;
        msg.obj = arg0;
        shareHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = arg1;
        msg.obj = arg0;
        shareHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = arg1;
        msg.obj = arg2;
        shareHandler.sendMessage(msg);
    }

    /**
     * Maps a Platform action code to its constant name, and returns "UNKNOWN" for any other code.
     */
    public String actionToString(int action) {
        switch (action) {
            case Platform.ACTION_SHARE:
                return "ACTION_SHARE";
            case Platform.ACTION_USER_INFOR:
                return "ACTION_USER_INFOR";
            case Platform.ACTION_FOLLOWING_USER:
                return "ACTION_FOLLOWING_USER";
            case Platform.ACTION_GETTING_FRIEND_LIST:
                return "ACTION_GETTING_FRIEND_LIST";
            case Platform.ACTION_SENDING_DIRECT_MESSAGE:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case Platform.ACTION_TIMELINE:
                return "ACTION_TIMELINE";
            case Platform.ACTION_AUTHORIZING:
                return "ACTION_AUTHORIZING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Stops the current sound, resets the animation overlay (endAnimation also refreshes wealth)
     * and removes pending ticks and polls.
     */
    public void stopHandle() {
        if (player != null) {
            player.stop();
        }
        endAnimation();
        mHandler.removeMessages(DATA_TASK);
        mHandler.removeMessages(TIMER_TASK);
    }

    boolean isShowShare = true;

    @Override
    protected void onPause() {
        super.onPause();
        // No countdown or polling runs while paused. onResume refetches and rebuilds the countdown
        // from the server time.
        stopHandle();
    }
}
