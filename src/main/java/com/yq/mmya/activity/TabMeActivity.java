/*
 * Shows the signed-in user's own page: avatar, nick, ID, gold and silver, level, a verification
 * badge, and entries to the shop, recharge, points, tasks, invites and other screens. On every
 * resume, initData reads the user from UserDao and the red-point flags from PropertiesUtil.
 * Clicking an entry clears its flag before the screen opens, so that badge is gone on return.
 * Badge texts come from a stored JSON list matched by ToastEnum index in getToastDo, and the
 * combined badge state is pushed to MainActivity's tab red point. The key flag lets one click
 * through per resume.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.SellWrap;
import com.yq.mmya.dao.domain.ToastDo;
import com.yq.mmya.dao.domain.enums.ToastEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.List;

public class TabMeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_userinfo;

    private RelativeLayout layout_shop;

    private RelativeLayout layout_account;

    private RelativeLayout layout_score;

    private RelativeLayout layout_setting;

    private RelativeLayout layout_black_list;

    private RelativeLayout layout_auth;

    private TextView text_user_nick;

    private TextView text_user_id;

    private TextView text_gold;

    private TextView text_silver;

    private ImageView image_user_head;

    private TextView text_prop_activity;

    private TextView text_invite_activity;

    private TextView text_point_activity;

    private TextView text_recharge_activity;

    private TextView level_num;

    private LinearLayout layout_level;

    // 标题和设置
    private TextView title_name;
    private TextView more;

    /**
     * Used by initData as the badge for the task flag.
     */
    public ImageView img_lookme_new;

    private LinearLayout layout_my_coin;

    /**
     * Snapshot read again from UserDao on every initData call.
     */
    private UserDo user;

    /**
     * Time of the last exit toast. It starts at 0, so the first back press always shows the toast.
     */
    private long mExitTime;

    /**
     * Shown exactly when user.isSfz() is true. initData sets it whether or not activity data
     * exists.
     */
    public ImageView image_sfz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_me);
        initView();
    }

    // activity页面的onResume方法
    @Override
    protected void onResume() {
        super.onResume();

        // key is set true only after the redraw, so each resume, including a return from a screen
        // opened in onClick, accepts one new click.
        getMyWealth(this);
        initData();
        key = true;
    }

    // 初始化视图
    private void initView() {
        // Binds views and listeners only. Values are filled in by initData, because onResume
        // always follows onCreate.
        layout_userinfo = (RelativeLayout) findViewById(R.id.layout_userinfo);

        layout_shop = (RelativeLayout) findViewById(R.id.layout_shop);
        layout_account = (RelativeLayout) findViewById(R.id.layout_account);
        layout_score = (RelativeLayout) findViewById(R.id.layout_score);
        layout_setting = (RelativeLayout) findViewById(R.id.layout_setting);
        layout_black_list = (RelativeLayout) findViewById(R.id.layout_black_list);
        layout_auth = (RelativeLayout) findViewById(R.id.layout_auth);

        text_user_nick = (TextView) findViewById(R.id.text_user_nick);
        text_user_id = (TextView) findViewById(R.id.text_user_id);
        text_gold = (TextView) findViewById(R.id.text_gold);
        text_silver = (TextView) findViewById(R.id.text_silver);
        image_user_head = (ImageView) findViewById(R.id.image_user_head);

        img_lookme_new = (ImageView) findViewById(R.id.img_lookme_new);
        image_sfz = (ImageView) findViewById(R.id.image_sfz);

        layout_my_coin = (LinearLayout) findViewById(R.id.layout_my_coin);
        text_prop_activity = (TextView) findViewById(R.id.text_prop_activity);
        text_invite_activity = (TextView) findViewById(R.id.text_invite_activity);
        text_point_activity = (TextView) findViewById(R.id.text_point_activity);
        text_recharge_activity = (TextView) findViewById(R.id.text_recharge_activity);

        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        level_num = (TextView) findViewById(R.id.level_num);

        title_name = (TextView) findViewById(R.id.title_name);
        more = (TextView) findViewById(R.id.more);

        layout_userinfo.setOnClickListener(this);

        layout_shop.setOnClickListener(this);
        layout_account.setOnClickListener(this);
        layout_score.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        layout_black_list.setOnClickListener(this);
        layout_auth.setOnClickListener(this);
        // These three entries are bound for clicks only and are not kept as fields.
        findViewById(R.id.layout_darkroom).setOnClickListener(this);
        findViewById(R.id.layout_mission).setOnClickListener(this);
        findViewById(R.id.layout_point).setOnClickListener(this);
    }

    // 获取页面数据
    public void initData() {
        // Read again on each call so that edits made on other screens show up. The getters below
        // are called directly, so getUser must not return null here.
        user = UserDao.getInstance(TabMeActivity.this).getUser();

        // The default circle photo is chosen from F.user's sex, not from the user just loaded.
        GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(this), user.getFace(), image_user_head,
                Protocol.getUserHeadDefaultCirclePhoto(F.user.getSex()));

        text_gold.setText(user.getGold() + "");
        text_silver.setText(user.getSilver() + "");
        text_user_nick.setText(user.getNick());
        text_user_id.setText("ID:" + user.getUid() + "");

        title_name.setText("我的");
        more.setText("设置");
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);

        // The level value depends on sex: 1 passes exp, and any other value passes charm. For
        // example, sex 2 with charm 350 passes 350.
        PPUtil.setLevel(this, layout_level, level_num, user.getSex(), (user.getSex() == 1 ? user.getExp() : user
                .getCharm()), false, false);

        // #1C1C1C is the fallback nick colour passed to setNickColor along with uid and vip.
        PPUtil.setNickColor(text_user_nick, user.getUid(), user.getVip(), Color.parseColor("#1C1C1C"));

        // Parsed from the stored NewPrice JSON, with an empty default. When the result is null,
        // the badges and the tab red point are left as they were. When tos is null, they are all
        // hidden.
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
                SellWrap.class);
        // 有活动
        if (sellWrap != null) {
            // 有活动
            if (sellWrap.getTos() != null) {
                // 是否显示红点
                boolean isShowTabPoint = false;
                // (积分)
                boolean isPointRedPoint = PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.PointRedPoint,
                        false);
                // Each stored flag toggles its own badge, and any set flag also lights the
                // tab-level red point. Text comes from getToastDo, which gives an empty entry when
                // none matches the index, so a set flag with no matching entry shows empty text.
                if (isPointRedPoint) {
                    isShowTabPoint = true;
                    text_point_activity.setVisibility(View.VISIBLE);

                    text_point_activity.setText(getToastDo(ToastEnum.POINT.index).getToast());
                } else {
                    text_point_activity.setVisibility(View.GONE);
                }

                // (充值)
                boolean isRechargeRedPoint = PropertiesUtil.getInstance().getBoolean(
                        PropertiesUtil.SpKey.RechargeRedPoint, false);
                // The recharge badge takes the place of the coin row. A set flag shows
                // text_recharge_activity and hides layout_my_coin, and a clear flag does the
                // reverse.
                if (isRechargeRedPoint) {
                    isShowTabPoint = true;
                    text_recharge_activity.setVisibility(View.VISIBLE);
                    layout_my_coin.setVisibility(View.GONE);

                    text_recharge_activity.setText(getToastDo(ToastEnum.POINT1.index).getToast());
                } else {
                    layout_my_coin.setVisibility(View.VISIBLE);
                    text_recharge_activity.setVisibility(View.GONE);
                }

                // (任务)
                boolean isTaskRedPoint = PropertiesUtil.getInstance()
                        .getBoolean(PropertiesUtil.SpKey.TaskRedPoint, false);
                // The task flag has only an image badge and no text.
                if (isTaskRedPoint) {
                    isShowTabPoint = true;
                    img_lookme_new.setVisibility(View.VISIBLE);
                } else {
                    img_lookme_new.setVisibility(View.GONE);
                }

                // （道具）
                boolean isPropRedPoint = PropertiesUtil.getInstance()
                        .getBoolean(PropertiesUtil.SpKey.PropRedPoint, false);
                if (isPropRedPoint) {
                    isShowTabPoint = true;
                    text_prop_activity.setVisibility(View.VISIBLE);

                    text_prop_activity.setText(getToastDo(ToastEnum.TASK2.index).getToast());
                } else {
                    text_prop_activity.setVisibility(View.GONE);
                }

                // （邀请)
                boolean isInviteRedPoint = PropertiesUtil.getInstance().getBoolean(
                        PropertiesUtil.SpKey.InviteRedPoint, false);
                if (isInviteRedPoint) {
                    isShowTabPoint = true;
                    text_invite_activity.setVisibility(View.VISIBLE);

                    text_invite_activity.setText(getToastDo(ToastEnum.YAOQING.index).getToast());
                } else {
                    text_invite_activity.setVisibility(View.GONE);
                }

                // Sent after all five checks, so the tab shows a red point if at least one flag is
                // set. For example, only InviteRedPoint true gives true.
                getActivity(MainActivity.class).setTabMeRedPoint(isShowTabPoint);
            }
            // 无活动
            else {
                // Every badge is hidden whatever the stored flags say, while layout_my_coin keeps
                // its current visibility.
                text_point_activity.setVisibility(View.GONE);

                text_recharge_activity.setVisibility(View.GONE);

                img_lookme_new.setVisibility(View.GONE);

                text_prop_activity.setVisibility(View.GONE);

                text_invite_activity.setVisibility(View.GONE);

                getActivity(MainActivity.class).setTabMeRedPoint(false);
            }
        }

        if (user.isSfz()) {
            image_sfz.setVisibility(View.VISIBLE);
        } else {
            image_sfz.setVisibility(View.GONE);
        }

    }

    // 获取活动字段
    public ToastDo getToastDo(int index) {
        List<ToastDo> toastDos = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(
                PropertiesUtil.SpKey.TabMeActionIndex, ""), ToastDo.class);
        if (toastDos != null) {
            for (ToastDo toastDo : toastDos) {
                if (toastDo.getIndex() == index) {
                    return toastDo;
                }
            }
        }

        return new ToastDo();
    }

    @Override
    public void receiveMessage(Object msgObj) {

    }

    @Override
    public void onClick(View v) {
        // Only the first click after onResume gets through. key stays false until the next
        // onResume, whatever id was clicked.
        if (key) {
            key = false;
            Intent go_Intent;
            switch (v.getId()) {
            // 更多
                case R.id.more:
                    go_Intent = new Intent(mBaseContext, SettingActivity.class);
                    // The settings and black-list screens use request code 100, which
                    // onActivityResult does not branch on.
                    startActivityForResult(go_Intent, 100);
                    break;
                // 我的个人信息页面
                case R.id.layout_userinfo:
                    go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
                    startActivityForResult(go_Intent, 101);
                    break;
                // 充值页面
                case R.id.layout_account:
                    // Logs an event through TCAgent, then clears the recharge flag before leaving,
                    // so initData on return hides the recharge badge and shows layout_my_coin
                    // again.
                    TCAgent.onEvent(mBaseContext, "进入充值界面", "我的Tab页", null);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.RechargeRedPoint, false);
                    go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                    startActivity(go_Intent);
                    break;
                // 道具页面
                case R.id.layout_shop:
                    // Each entry below clears its own flag first, so the red point it fed is off
                    // when onResume redraws.
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PropRedPoint, false);
                    go_Intent = new Intent(mBaseContext, ShopPropActivity.class);
                    startActivity(go_Intent);
                    break;
                // 积分商城页面
                case R.id.layout_score:
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.PointRedPoint, false);
                    go_Intent = new Intent(mBaseContext, ShopPointActivity.class);
                    startActivity(go_Intent);
                    break;
                // 任务页面
                case R.id.layout_mission:
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.TaskRedPoint, false);
                    go_Intent = new Intent(mBaseContext, MissionActivity.class);
                    startActivity(go_Intent);
                    break;
                // 邀请列表页面
                case R.id.layout_point:
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.InviteRedPoint, false);
                    go_Intent = new Intent(mBaseContext, InviteListActivity.class);
                    startActivity(go_Intent);
                    break;
                // 小黑屋页面
                case R.id.layout_darkroom:
                    go_Intent = new Intent(mBaseContext, DarkRoomActivity.class);
                    startActivity(go_Intent);
                    break;
                // 认证页面
                case R.id.layout_auth:
                    go_Intent = new Intent(mBaseContext, PhotoAuthActivity.class);
                    startActivity(go_Intent);
                    break;
                // 黑名单
                case R.id.layout_black_list:
                    go_Intent = new Intent(mBaseContext, BlackListActivity.class);
                    startActivityForResult(go_Intent, 100);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 101 with RESULT_OK reloads here. onActivityResult runs before onResume, which also
        // calls initData, so in that case the page is drawn twice.
        switch (requestCode) {
            case 101:
                if (RESULT_OK == resultCode) {
                    initData();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empties Glide's memory cache and bitmap pool whenever this screen leaves the foreground,
        // so images shown afterwards have to be decoded again.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same two-second double-press rule as the main tab: the first press toasts, and a second
        // press within 2000 ms finishes this activity and exits the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                TabMeActivity.super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
