/*
 * Shows another user's profile page: a header with photos, medals, gifts, game stats, family,
 * guard and voice intro, above a pull-to-refresh list of that user's posts. onCreate works out the
 * target uid from the launching intent, draws any cached profile JSON at once through initData,
 * and always asks UserInfoTask for fresh data. initData fills the header and the first page of
 * posts; load-more appends pages through refreshDynamicListData. canChat gates chat and gift
 * actions using the relation in userWrap and today's chat quota in dailyWrap, which getChatNum
 * stores. A scroll listener swaps between two title bars as the header scrolls away.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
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
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.DynamicGiftAdapter;
import com.yq.mmya.adapter.DynamicMedalAdapter;
import com.yq.mmya.adapter.MyDynamicAdapter;
import com.yq.mmya.adapter.PersonalPhotoCellAdpter;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.LocationDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.MedalsDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.dao.domain.TalkLimitDo;
import com.yq.mmya.dao.domain.UserDailyDo;
import com.yq.mmya.dao.domain.UserDailyWrap;
import com.yq.mmya.dao.domain.enums.PrivilegeLimiteEnum;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.gift.GifuserDo;
import com.yq.mmya.dao.domain.user.RelationLinkDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserMedalDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserV2Wrap;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.handler.SetBlackHandler;
import com.yq.mmya.net.task.ActionAttenTask;
import com.yq.mmya.net.task.PrivilegeTask;
import com.yq.mmya.net.task.UserDailyTask;
import com.yq.mmya.net.task.UserDynamicTask;
import com.yq.mmya.net.task.UserInfoTask;
import com.yq.mmya.runnable.SetBlackRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.GridViewForScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description: 其他用户动态详情
 * @File: OthersPersonalInfoActivity.java
 */
public class OthersPersonalInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * UI组件
     */
    private RelativeLayout history_dice, history_morra;
    /**
     * View references bound once by initView and initHeadView; most of them live in the inflated
     * list header rather than the activity layout.
     */
    private TextView btn_guard, text_guard, text_atten, my_morra_win, my_morra_status, my_dice_win, text_guard_level,
            btn_voice_play, text_voice_long, isclanelder;
    private LinearLayout layout_move, layout_level, layout_gift,
            layout_at, layout_medal, layout_gift_get, btn_go_family, layout_say_hi, layout_dynamic, layout_photo;
    private RelativeLayout layout_guard, title_bg, layout_voice_introduce, btn_go_medal, btn_go_photo, btn_go_gift,
            layout_first_info_judge, title_bg_gray;
    /**
     * image_guarder belongs to the guard dialog and is only bound once showGuardDialog builds that
     * dialog.
     */
    private CircularImage image_guarder, dynamic_user_head, image_user_head_middle;
    /**
     * Rebuilt on every showGuardDialog call that does not jump to the viewer's own page; the
     * cancel and guard buttons dismiss whichever instance was built last.
     */
    private Dialog voice_Dialog;
    private TextView btn_cancel, dynamic_accusation;
    private ImageView image_head_or_icon, image_atten, image_user_head, image_family_head;
    private LinearLayout layout_sex_color, btn_atten;
    private TextView text_age, text_exp_1, text_exp_2, text_exp_1_value, text_exp_2_value, text_fans_value, level_num,
            text_medal_num, text_dunamic_num, text_photo_num, text_gift_num, text_family_name, text_family_intro,
            text_user_id, text_user_hometown, dynamic_user_name;
    private ImageView dynamic_back;
    private GridViewForScrollView grid_medal, grid_photo, grid_gift;
    private ZrcListView list_others_dynamic;
    private View divider1;

    /**
     * 变量
     */
    private UserV2Wrap userWrap = null;
    /**
     * The profile owner; onCreate sets only its uid, and initData replaces it with the full object
     * from the server or cache. Almost every click handler reads its uid, so it must be set before
     * getOthersInfo runs.
     */
    private UserDo user;
    /**
     * Holds at most the first four photos, which is all the header grid shows; userPhotos_1 keeps
     * the full list for the pager and album screens.
     */
    private List<UserPhotoDo> userPhotos = new ArrayList<>();
    private ArrayList<UserPhotoDo> userPhotos_1 = new ArrayList<>();
    /**
     * Grid sources for medals and gifts; like userPhotos they are trimmed to four entries and
     * shared with their adapters, so they are changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<UserMedalDo> medal = new ArrayList<>();
    private List<GifuserDo> gifts = new ArrayList<>();
    /**
     * Backing list of the post adapter; a refresh (request type 2) replaces its contents, a
     * load-more (type 3) appends.
     */
    private List<MessageWrap> messages = new ArrayList<>();
    /**
     * Follow state between the viewer and this user; null counts as not following, and
     * ActionAttenSuccess creates it on the first successful follow.
     */
    private RelationLinkDo relationLinkDo;

    private PersonalPhotoCellAdpter adapter;
    private DynamicMedalAdapter medalAdapter;
    private DynamicGiftAdapter giftAdapter;
    private MyDynamicAdapter dynamicAdapter;

    /**
     * Read from the "IsDestroy" extra; the value 1000 makes the two-argument startActivity finish
     * this screen after launching the next one.
     */
    private int isDestroy;
    private boolean isAct = false;

    boolean isScrollUp = false;

    private UserDao userDao;

    /**
     * Each message toggles between the solid title bar (title_bg) and the gray one; isShow records
     * which bar is currently up, true meaning title_bg. The scroll listener sends a message only
     * when the header position disagrees with isShow, so every message flips the state exactly
     * once.
     */
    Handler mAnimationHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            title_bg.setVisibility(isShow ? View.GONE : View.VISIBLE);
            title_bg_gray.setVisibility(isShow ? View.VISIBLE : View.GONE);
            divider1.setVisibility(isShow ? View.GONE : View.VISIBLE);
            dynamic_back.setBackgroundResource(isShow ? R.drawable.btn_back_user_selector : R.drawable.btn_back_selector);
            dynamic_user_name.setVisibility(View.VISIBLE);
            dynamic_accusation.setBackgroundResource(isShow ? R.drawable.btn_more_selector : R.drawable.btn_more_blue_selector);
            // Visibility is set from the old isShow value first, then the fade runs and the flag
            // flips; e.g. isShow true hides title_bg, fades from 1 to 0 and leaves isShow false.
            if (isShow) {
                alphaAnimation(1, 0);
                isShow = false;
            } else {
                alphaAnimation(0, 1);
                isShow = true;
            }
        }
    };

    /**
     * Reused buffer for getLocationInWindow, so each scroll event avoids allocating; index 1 holds
     * the header avatar's y in the window.
     */
    private int[] location = new int[2];
    boolean isShow = true;
    /**
     * Set once playback has completed so late buffering callbacks no longer overwrite the
     * total-length label with a remaining-time count.
     */
    boolean isComplete = false;

    private MediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_others_dynamic);
        // getChatedNum runs before initView because canChat needs dailyWrap, and the request is
        // started as early as possible.
        isDestroy = getIntent().getIntExtra("IsDestroy", 0);
        userDao = UserDao.getInstance(this);
        getChatedNum();
        initView();
        // From codes 106 and 108 carry the uid directly; 107 carries a serialized UserWrap whose
        // user supplies the uid. Only the uid is known here; the rest of the profile arrives
        // through initData.
        switch (getIntent().getIntExtra("From", 0)) {
            case 106:
                user = new UserDo();
                user.setUid(getIntent().getIntExtra("Uid", 0));
                break;
            case 107:
                user = new UserDo();
                user.setUid(((UserWrap) getIntent().getSerializableExtra("UserWrap")).getUser().getUid());
                break;
            case 108:
                user = new UserDo();
                user.setUid(getIntent().getIntExtra("Uid", 0));
                break;
        }

        // The cache key is the uid followed by "user_Info", the same key initData writes, so a
        // repeat visit draws the last profile at once and only a first visit shows the progress
        // dialog.
        String userwrap = PropertiesUtil.getInstance().getString(user.getUid() + "user_Info", "");
        if (!StringUtil.isBlank(userwrap)) {
            UserV2Wrap userWrap = JsonUtil.Json2T(userwrap, UserV2Wrap.class);
            initData(userWrap);
        } else {
            showProgressDialog(this);
        }
        // Fetched even when the cache was hit, so stale cached data is replaced when the server
        // answers.
        getOthersInfo();

    }

    private void initView() {
        // A one-time guide overlay; tapping it hides it and stores false, so it never appears
        // again on this device.
        if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.User_Info_Guide, true)) {
            layout_first_info_judge = (RelativeLayout) findViewById(R.id.layout_first_info_judge);
            layout_first_info_judge.setVisibility(View.VISIBLE);
            layout_first_info_judge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_first_info_judge.setVisibility(View.GONE);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.User_Info_Guide, false);
                }
            });
        }
        // Built before initHeadView because the post list is the host of the header, and the
        // adapter shares the messages list by reference.
        dynamicAdapter = new MyDynamicAdapter(OthersPersonalInfoActivity.this, messages, 0);

        layout_say_hi = (LinearLayout) findViewById(R.id.layout_say_hi);
        layout_gift = (LinearLayout) findViewById(R.id.layout_gift);
        layout_at = (LinearLayout) findViewById(R.id.layout_at);
        list_others_dynamic = (ZrcListView) findViewById(R.id.list_others_dynamic);
        dynamic_back = (ImageView) findViewById(R.id.dynamic_back);
        dynamic_user_name = (TextView) findViewById(R.id.dynamic_user_name);
        dynamic_accusation = (TextView) findViewById(R.id.dynamic_accusation);
        title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg_gray = (RelativeLayout) findViewById(R.id.title_bg_gray);
        divider1 = findViewById(R.id.divider1);

        findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("11111111111");
            }
        });

        initHeadView();

        list_others_dynamic.setAdapter(dynamicAdapter);
        // Pull-down refresh reloads the whole profile, which also replaces the first page of posts
        // through initData.
        list_others_dynamic.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getOthersInfo();
            }
        });

        list_others_dynamic.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                UserDynamicTask dynamicTask = new UserDynamicTask(OthersPersonalInfoActivity.this);
                // Load-more pages by time: it sends the ctime of the last loaded post as the
                // cursor with a page size of 10, and request type 3 marks the answer as an append.
                dynamicTask.request(user.getUid(), messages.get(messages.size() - 1).getMessage().getCtime(),
                        10, 3);
            }
        });
        /**
         * 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
         */
        SimpleHeader header_ol = new SimpleHeader(this);
        header_ol.setTextColor(0xff919191);
        header_ol.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_others_dynamic.setHeadable(header_ol);

        /**
         * 设置加载更多的样式（可选）
         */
        SimpleFooter footer_ex = new SimpleFooter(this);
        footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_others_dynamic.setFootable(footer_ex);
        // Load-more is switched on from the start; refreshDynamicListData turns it off when a page
        // comes back with fewer than 10 posts.
        list_others_dynamic.startLoadMore();

        layout_say_hi.setOnClickListener(this);
        layout_gift.setOnClickListener(this);
        layout_at.setOnClickListener(this);
        dynamic_back.setOnClickListener(this);
        dynamic_accusation.setOnClickListener(this);
    }

    /**
     * @param from 起始透明度
     * @param to   目标透明度
     */
    private void alphaAnimation(int from, int to) {
        // animIn fades title_bg and divider1 from `from` to `to` while animOut runs the reverse on
        // title_bg_gray, both over 500 ms and holding their end value, so the two bars cross-fade.
        AlphaAnimation animIn = new AlphaAnimation(from, to);
        AlphaAnimation animOut = new AlphaAnimation(to, from);
        animIn.setDuration(500);
        animIn.setFillAfter(true);
        animOut.setDuration(500);
        animOut.setFillAfter(true);
        title_bg.setAnimation(animIn);
        divider1.setAnimation(animIn);
        title_bg_gray.setAnimation(animOut);
        animIn.start();
        animOut.start();
    }

    @SuppressLint("InflateParams")
    private void initHeadView() {
        // Everything above the post list is one inflated header view added to the ZrcListView at
        // the end, so it scrolls together with the posts.
        View headView = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_others_dynamic_head_view, null, false);
        image_user_head = (ImageView) headView.findViewById(R.id.image_user_head);
        image_user_head_middle = (CircularImage) headView.findViewById(R.id.image_user_head_middle);
        layout_guard = (RelativeLayout) headView.findViewById(R.id.layout_guard);
        text_guard_level = (TextView) headView.findViewById(R.id.text_guard_level);
        dynamic_user_head = (CircularImage) headView.findViewById(R.id.dynamic_user_head);
        layout_voice_introduce = (RelativeLayout) headView.findViewById(R.id.layout_voice_introduce);
        text_voice_long = (TextView) headView.findViewById(R.id.text_voice_long);
        btn_voice_play = (TextView) headView.findViewById(R.id.btn_voice_play);
        layout_sex_color = (LinearLayout) headView.findViewById(R.id.layout_sex_color);
        text_age = (TextView) headView.findViewById(R.id.text_age);
        btn_atten = (LinearLayout) headView.findViewById(R.id.btn_atten);
        text_atten = (TextView) headView.findViewById(R.id.text_atten);
        image_atten = (ImageView) headView.findViewById(R.id.image_atten);
        layout_move = (LinearLayout) headView.findViewById(R.id.layout_move);
        text_exp_1 = (TextView) headView.findViewById(R.id.text_exp_1);
        text_exp_2 = (TextView) headView.findViewById(R.id.text_exp_2);
        text_exp_1_value = (TextView) headView.findViewById(R.id.text_exp_1_value);
        text_exp_2_value = (TextView) headView.findViewById(R.id.text_exp_2_value);
        text_fans_value = (TextView) headView.findViewById(R.id.text_fans_value);
        layout_level = (LinearLayout) headView.findViewById(R.id.layout_level);
        level_num = (TextView) headView.findViewById(R.id.level_num);
        layout_level.setOnClickListener(this);
        btn_go_medal = (RelativeLayout) headView.findViewById(R.id.btn_go_medal);
        layout_medal = (LinearLayout) headView.findViewById(R.id.layout_medal);
        text_medal_num = (TextView) headView.findViewById(R.id.text_medal_num);
        grid_medal = (GridViewForScrollView) headView.findViewById(R.id.grid_medal);
        medalAdapter = new DynamicMedalAdapter(mBaseContext, medal);
        grid_medal.setAdapter(medalAdapter);
        text_photo_num = (TextView) headView.findViewById(R.id.text_photo_num);
        layout_photo = (LinearLayout) headView.findViewById(R.id.layout_photo);
        btn_go_photo = (RelativeLayout) headView.findViewById(R.id.btn_go_photo);
        grid_photo = (GridViewForScrollView) headView.findViewById(R.id.grid_photo);
        adapter = new PersonalPhotoCellAdpter(OthersPersonalInfoActivity.this, userPhotos);
        grid_photo.setAdapter(adapter);
        text_gift_num = (TextView) headView.findViewById(R.id.text_gift_num);
        layout_gift_get = (LinearLayout) headView.findViewById(R.id.layout_gift_get);
        btn_go_gift = (RelativeLayout) headView.findViewById(R.id.btn_go_gift);
        giftAdapter = new DynamicGiftAdapter(mBaseContext, gifts);
        grid_gift = (GridViewForScrollView) headView.findViewById(R.id.grid_gift);
        grid_gift.setAdapter(giftAdapter);
        history_dice = (RelativeLayout) headView.findViewById(R.id.history_dice);
        history_morra = (RelativeLayout) headView.findViewById(R.id.history_morra);
        my_morra_win = (TextView) headView.findViewById(R.id.my_morra_win);
        my_morra_status = (TextView) headView.findViewById(R.id.my_morra_status);
        my_dice_win = (TextView) headView.findViewById(R.id.my_dice_win);

        image_family_head = (ImageView) headView.findViewById(R.id.image_family_head);
        text_family_name = (TextView) headView.findViewById(R.id.text_family_name);
        isclanelder = (TextView) headView.findViewById(R.id.isclanelder);
        text_family_intro = (TextView) headView.findViewById(R.id.text_family_intro);
        btn_go_family = (LinearLayout) headView.findViewById(R.id.btn_go_family);
        text_user_id = (TextView) headView.findViewById(R.id.text_user_id);
        text_user_hometown = (TextView) headView.findViewById(R.id.text_user_hometown);
        text_dunamic_num = (TextView) headView.findViewById(R.id.text_dunamic_num);
        layout_dynamic = (LinearLayout) headView.findViewById(R.id.layout_dynamic);
        // Tapping a thumbnail opens the pager over the full photo list in userPhotos_1, not just
        // the four shown; entries whose photo is "add" are left out of image_list. The tapped
        // position is passed as the start page.
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<>();
                for (int i = 0; i < userPhotos_1.size(); i++) {
                    UserPhotoDo photoDo_temp = userPhotos_1.get(i);
                    if (!photoDo_temp.getPhoto().equals("add")) {
                        MessagerPhotoDo messagerPhotoDo = new MessagerPhotoDo();
                        messagerPhotoDo.setUrl(photoDo_temp.getPhoto());
                        messagerPhotoDo.setH(photoDo_temp.getH());
                        messagerPhotoDo.setW(photoDo_temp.getW());
                        messagerPhotoDos.add(messagerPhotoDo);
                    }
                }

                Intent intent = new Intent(OthersPersonalInfoActivity.this, ImagePagerActivity.class);
                intent.putExtra("From", 11);
                intent.putExtra("Photos", userPhotos_1);
                intent.putExtra("image_page", position);
                intent.putExtra("image_list", messagerPhotoDos);
                OthersPersonalInfoActivity.this.startActivity(intent);
            }
        });

        // Any gift cell opens the full gift list of this user rather than the single gift.
        grid_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent go_Intent = new Intent(mBaseContext, UserGiftsActivity.class);
                go_Intent.putExtra("Index", 1);
                go_Intent.putExtra("User", user);
                go_Intent.putExtra("IsDestroy", 1000);
                startActivity(go_Intent, isDestroy);
            }
        });

        headView.findViewById(R.id.layout_click_1).setOnClickListener(this);
        headView.findViewById(R.id.layout_click_2).setOnClickListener(this);
        headView.findViewById(R.id.layout_level_bg).setOnClickListener(this);
        image_user_head_middle.setOnClickListener(this);
        layout_guard.setOnClickListener(this);
        btn_atten.setOnClickListener(this);
        btn_go_photo.setOnClickListener(this);
        btn_go_gift.setOnClickListener(this);
        // Reads userWrap directly, so it relies on initData having run; it passes every medal, not
        // just the four in the grid.
        btn_go_medal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MedalsDo medalsDo = new MedalsDo();
                medalsDo.setMedals(userWrap.getMedals());
                Bundle bundle = new Bundle();
                bundle.putSerializable("medal", medalsDo);
                startActivity(new Intent(OthersPersonalInfoActivity.this, MedalActivity.class).putExtras(bundle));
            }
        });
        history_dice.setOnClickListener(this);
        history_morra.setOnClickListener(this);
        // Added last, after all header views are bound and listeners set.
        list_others_dynamic.addHeaderView(headView);
    }

    public void initData(UserV2Wrap userWrap) {
        // Every profile shown is written back to the cache first, so the next visit to this uid
        // starts from this data.
        PropertiesUtil.getInstance().setString(userWrap.getUser().getUid() + "user_Info", JsonUtil.Object2Json(userWrap));
        this.userWrap = userWrap;
        user = userWrap.getUser();
        // For uid 100000 the follow and report buttons are hidden; any other uid shows both again,
        // which matters when a refresh replaces the data.
        if (user.getUid() == 100000) {
            btn_atten.setVisibility(View.GONE);
            dynamic_accusation.setVisibility(View.GONE);
        } else {
            btn_atten.setVisibility(View.VISIBLE);
            dynamic_accusation.setVisibility(View.VISIBLE);
        }
        if (user != null) {
            // The database write runs off the UI thread; radioUserFilter blanks account fields on
            // the object before it is stored.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    userDao.saveOrUpdateUser(radioUserFilter(user));
                }
            });
        }
        dynamicAdapter.setSex(user.getSex());
        dynamicAdapter.setVip(user.getVip());
        relationLinkDo = userWrap.getRelation();
        dynamic_user_name.setText(user.getNick());
        // With a protector the badge reads as guarded and shows the protector's face; without one
        // it invites the viewer to guard this user and shows a fixed icon.
        if (userWrap.getProtector() != null) {
            text_guard_level.setText("守护者");
            text_guard_level.setBackgroundResource(R.drawable.person_guard_angle);
            text_guard_level.setPadding(ScreenUtil.dip2px(mBaseContext, 7), 0, ScreenUtil.dip2px(mBaseContext, 7), 0);
            GlideImageUtil.setPhotoFast(OthersPersonalInfoActivity.this, null, userWrap.getProtector().getFace(), dynamic_user_head,
                    Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
        } else {
            text_guard_level.setText("守护TA");
            text_guard_level.setBackgroundResource(R.drawable.person_guard_none);
            text_guard_level.setPadding(ScreenUtil.dip2px(mBaseContext, 7), 0, ScreenUtil.dip2px(mBaseContext, 7), 0);
            dynamic_user_head.setImageResource(R.drawable.person_guard_none_icon);
        }
        PPUtil.setNickColor(dynamic_user_name, user.getUid(), user.getVip(), getResources().getColor(R.color.text_dark));
        GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head, R.drawable.photo_default);
        GlideImageUtil.setPhotoFast(this, null, user.getFace(), image_user_head_middle, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
        addHeadImageViews(userWrap.getPhotos());
        // Only the followed state is drawn here; the unfollowed look is the layout default or
        // whatever setAtten drew last.
        if (null != relationLinkDo && relationLinkDo.isFollow()) {
            image_atten.setImageResource(R.drawable.person_heart_like);
            text_atten.setText("取消");
        }
        if (userWrap.getGinfo() != null) {
            history_morra.setVisibility(View.VISIBLE);
            // Win rate is suc/total as a percentage with two decimals. Example: suc 3, total 8
            // gives "37.50%"; no games gives "0%".
            my_morra_win.setText(userWrap.getGinfo().getTotal() == 0 ? "胜率 :0%" : "胜率 : " + String.format("%.2f", userWrap.getGinfo().getSuc() * 100d / userWrap.getGinfo().getTotal()) + "%");
            // Draws are derived as total minus wins minus losses; e.g. total 10, suc 6, fail 3
            // gives 胜6/平1/负3.
            my_morra_status.setText("胜" + userWrap.getGinfo().getSuc() + "/平" + (userWrap.getGinfo().getTotal() - userWrap.getGinfo().getSuc() - userWrap.getGinfo().getFail()) + "/负" + userWrap.getGinfo().getFail());
            my_dice_win.setText("盈亏 : " + userWrap.getGinfo().getEarn() + "银");
        } else {
            history_morra.setVisibility(View.GONE);
        }
        if (userWrap.getMedals() == null || userWrap.getMedals().size() == 0) {
            layout_medal.setVisibility(View.GONE);
        } else {
            layout_medal.setVisibility(View.VISIBLE);
            List<UserMedalDo> medalsDos = userWrap.getMedals();
            medal.clear();
            // Only the first four medals go to the grid: seven medals leave indices 0 to 3, three
            // medals are copied in full.
            if (medalsDos.size() > 4) {
                medal.add(medalsDos.get(0));
                medal.add(medalsDos.get(1));
                medal.add(medalsDos.get(2));
                medal.add(medalsDos.get(3));
            } else {
                medal.addAll(medalsDos);
            }
            medalAdapter.notifyDataSetChanged();
        }
        // Runs after this.user is replaced, since refreshHeadData reads all of its values from
        // that field.
        refreshHeadData();
        if (userWrap.getFamilyInfo() != null) {
            btn_go_family.setVisibility(View.VISIBLE);
            final FamilyWrap familyWrap = userWrap.getFamilyInfo();
            GlideImageUtil.setPhotoFast(OthersPersonalInfoActivity.this, GlideRoundTransform.getInstance(mBaseContext),
                    familyWrap.getFamily().getFface(), image_family_head, R.drawable.photo_default);
            text_family_name.setText(familyWrap.getFamily().getFnick());
            if (familyWrap.getOwner() != null) {
                // The elder tag is shown only when the family owner is the logged-in viewer, not
                // when the profile owner is the owner.
                if (familyWrap.getOwner().getUid() == F.user.getUid()) {
                    isclanelder.setVisibility(View.VISIBLE);
                } else {
                    isclanelder.setVisibility(View.GONE);
                }
                text_family_intro.setText("族长：" + familyWrap.getOwner().getNick());
            } else {
                isclanelder.setVisibility(View.GONE);
                text_family_intro.setText("");
            }
            // The listener captures this familyWrap, and each initData call sets a new one, so the
            // button always opens the family from the latest data.
            btn_go_family.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent go_Intent = new Intent(mBaseContext, FamilyInfoActivity.class);
                    go_Intent.putExtra("familyId", familyWrap.getFamily().getId());
                    startActivity(go_Intent);
                }
            });
        } else {
            btn_go_family.setVisibility(View.GONE);
        }
        // Gift and post counts come from the game info block; without it the two section titles
        // keep their previous text.
        if (userWrap.getGinfo() != null) {
            text_gift_num.setText("收到礼物(" + userWrap.getGinfo().getGifts() + ")");
            text_dunamic_num.setText("TA的动态(" + userWrap.getGinfo().getMsgs() + ")");
        }
        refreshGiftListData(userWrap.getGifusers());
        // Request type 2 marks the embedded feed as a full refresh, so it replaces any posts
        // already listed.
        refreshDynamicListData(userWrap.getFeeds(), 2);
    }

    /**
     * 上半部分显示
     */
    public void refreshHeadData() {
        // Labels and values are paired by sex: for sex 1 the first slot is charm with getCharm and
        // the second is wealth with getExp; for sex 2 the first is wealth with getExp and the
        // second charm with getCharm.
        text_exp_1.setText(user.getSex() == 1 ? "魅力" : "财富");
        text_exp_2.setText(user.getSex() == 1 ? "财富" : "魅力");
        text_exp_1_value.setText((user.getSex() == 2 ? user.getExp() : user.getCharm()) + "");
        text_exp_2_value.setText((user.getSex() == 1 ? user.getExp() : user.getCharm()) + "");
        text_fans_value.setText((user.getFollows() == null ? 0 : user.getFollows()) + "");
        // The level badge uses exp for sex 1 and charm for every other value.
        PPUtil.setLevel(this, layout_level, level_num, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), true, false);
        text_user_id.setText("ID：" + user.getUid());
        layout_sex_color.setVisibility(View.VISIBLE);
        layout_sex_color.setBackgroundResource(user.getSex() == 1 ? R.drawable.bg_list_sex_boy_icon : R.drawable.bg_list_sex_girl_icon);
        text_age.setText(DateUtil.birth2Age(user.getBirth()) + "");
        LocationDao locationDao = new LocationDao(mBaseContext);
        // Province, city and district names are looked up separately and joined by single spaces.
        text_user_hometown.setText(locationDao.getLocation(user.getProvince()).getName()
                + " " + locationDao.getLocation(user.getCity()).getName() + " " + locationDao.getLocation(user.getDistrict()).getName());

        // The voice block stays hidden until the player reports it is prepared, and is hidden at
        // once when there is no voice URL.
        if (user.getVoice() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addUserIntroduce(user.getVoice());
                }
            });
        } else {
            layout_voice_introduce.setVisibility(View.GONE);
        }
        dynamicAdapter.notifyDataSetChanged();

    }

    private void addUserIntroduce(String voiceUrl) {
        if (voiceUrl != null) {
            // One MediaPlayer is kept and reset before each use, because setDataSource is only
            // allowed in the idle state that reset returns to.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            isComplete = false;

            try {
                mediaPlayer.setDataSource(voiceUrl);
                // Preparation is asynchronous, so the play button gets its listener only in
                // onPrepared; before that, tapping it does nothing here.
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Shows the seconds still to play; e.g. duration 15000 ms at position 4000
                        // ms gives 11.
                        if (!isComplete)
                            text_voice_long.setText(((mp.getDuration() - mp.getCurrentPosition()) / 1000) + "″");
                    }
                });
                // On completion the button returns to the play look and the label shows the full
                // length, e.g. 15000 ms gives 15.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_play_selector);
                        if (mediaPlayer != null) {
                            isComplete = true;
                            text_voice_long.setText(mediaPlayer.getDuration() / 1000 + "″");
                        }
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        layout_voice_introduce.setVisibility(View.VISIBLE);
                        btn_voice_play.setOnClickListener(OthersPersonalInfoActivity.this);
                    }
                });
                // Any playback error hides the voice block; returning false means, per
                // MediaPlayer's contract, that the completion listener is called as well.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        layout_voice_introduce.setVisibility(View.GONE);
                        return false;
                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            Log.d("Voice", "voice.getLocalUrl()==null");
        }
    }

    public void refreshGiftListData(List<GifuserDo> gifts) {
        // A null or empty list hides the gift section; otherwise at most the first four gifts are
        // kept, in the same way as medals.
        if (gifts != null && gifts.size() > 0) {
            this.gifts.clear();
            if (gifts.size() > 4) {
                this.gifts.add(gifts.get(0));
                this.gifts.add(gifts.get(1));
                this.gifts.add(gifts.get(2));
                this.gifts.add(gifts.get(3));
            } else {
                this.gifts.addAll(gifts);
            }
            giftAdapter.notifyDataSetChanged();
            layout_gift_get.setVisibility(View.VISIBLE);
        } else {
            layout_gift_get.setVisibility(View.GONE);
        }

        // The header lives inside the post list, so the list adapter is notified too.
        dynamicAdapter.notifyDataSetChanged();
    }

    public void refreshDynamicListData(List<MessageWrap> messages, int requestType) {//更新个人动态信息

        // The refresh header or load-more footer is closed first, whatever the data turns out to
        // be.
        refreshComplete(requestType);
        if (messages != null) {
            // An empty refresh hides the post section, while an empty load-more leaves it visible;
            // both stop further loading.
            if (messages.size() == 0) {
                if (2 == requestType) {
                    layout_dynamic.setVisibility(View.GONE);
                } else {
                    layout_dynamic.setVisibility(View.VISIBLE);
                }
                list_others_dynamic.stopLoadMore();
            } else {// 数据处理
                layout_dynamic.setVisibility(View.VISIBLE);
                // Only a refresh clears the old posts; a load-more appends to them.
                if (requestType == 2) {
                    this.messages.clear();
                }
                // A page shorter than 10 posts is taken as the last one: 7 posts stop load-more,
                // 10 keep it on.
                if (messages.size() < 10) {
                    list_others_dynamic.stopLoadMore();
                } else {
                    list_others_dynamic.startLoadMore();
                }
                this.messages.addAll(messages);
            }
            dynamicAdapter.notifyDataSetChanged();
        } else {
            layout_dynamic.setVisibility(View.GONE);
            list_others_dynamic.stopLoadMore();
        }

        // Ends the progress dialog opened in onCreate or by the follow button, and reinstalls the
        // title scroll listener.
        dismissProgressDialog();
        setScroll();
    }

    public void addHeadImageViews(List<UserPhotoDo> userPhotos) {
        if (userPhotos == null || userPhotos.size() == 0) {
            layout_photo.setVisibility(View.GONE);
        } else {
            // The count shows the full number of photos even though the grid keeps at most four;
            // e.g. six photos read 个人相册(6) with four cells.
            text_photo_num.setText("个人相册(" + userPhotos.size() + ")");
            layout_photo.setVisibility(View.VISIBLE);
            this.userPhotos.clear();
            userPhotos_1.clear();
            // userPhotos_1 keeps the whole list for the pager and album screens, while
            // this.userPhotos feeds the four-cell grid.
            userPhotos_1.addAll(userPhotos);
            if (userPhotos.size() > 4) {
                this.userPhotos.add(userPhotos.get(0));
                this.userPhotos.add(userPhotos.get(1));
                this.userPhotos.add(userPhotos.get(2));
                this.userPhotos.add(userPhotos.get(3));
            } else {
                this.userPhotos.addAll(userPhotos);
            }
            adapter.notifyDataSetChanged();
            dynamicAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void receiveMessage(Object msg) {

    }


    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_play:
                // Toggles playback; this case is reached only after onPrepared has set the
                // listener, so the player exists. Starting again clears isComplete so the
                // remaining-time label resumes.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_stop_selector);
                    isComplete = false;
                } else {
                    mediaPlayer.pause();
                    btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_play_selector);
                }
                break;
            case R.id.layout_level:
            case R.id.layout_level_bg: {
                Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
                // The level page gets the viewer's uid and session key plus the target uid.
                go_Intent.putExtra("url", "https://portal.example/res/site/web/newlevel?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() + "&tuid=" + user.getUid());
                go_Intent.putExtra("title", "TA的等级");
                startActivity(go_Intent);
                break;
            }
            case R.id.dynamic_back:
                // The player is stopped and released before leaving, the same way the back key
                // does it.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (isAct)
                    setResult(RESULT_OK);
                finish();
                break;
            // Without a network only a toast is prepared. Following first goes through
            // PrivilegeTask with the ATTEN type; unfollowing calls ActionAtten at once.
            case R.id.btn_atten: {
                if (SystemUtil.isNetworkConnected(mBaseContext)) {
                    showProgressDialog(this);
                    if (relationLinkDo == null || !relationLinkDo.isFollow()) {
                        PrivilegeTask privilegeTask = new PrivilegeTask(this);
                        privilegeTask.request(PrivilegeLimiteEnum.ATTEN.type, 0);
                    } else {
                        ActionAtten();
                    }
                } else {
                    Toast.makeText(mBaseContext, getResources().getString(R.string.network_false), Toast.LENGTH_SHORT);
                }
                break;
            }
            case R.id.image_user_head_middle: {
                Intent intent1 = new Intent(mBaseContext, ImagePagerActivity.class);
                // Opens the pager on a single page holding only the avatar.
                List<MessagerPhotoDo> list = new ArrayList<MessagerPhotoDo>();
                MessagerPhotoDo photoDo = new MessagerPhotoDo();
                photoDo.setUrl(user.getFace());
                list.add(photoDo);
                intent1.putExtra("image_page", 0);
                intent1.putExtra("image_list", (ArrayList<MessagerPhotoDo>) list);
                startActivity(intent1);
                break;
            }

            // Needs the profile loaded; the remark from game info becomes the dialog text and is
            // empty when that block is missing.
            case R.id.layout_guard: {
                String tcharm = "";
                if (userWrap != null) {
                    if (userWrap.getGinfo() != null)
                        tcharm = userWrap.getGinfo().getRemark();
                    showGuardDialog(userWrap.getProtector(), tcharm);
                }
                break;
            }

            case R.id.layout_click_1: {
                Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
                // The help page and title follow the same sex split as the first stat slot: charm
                // for sex 1, wealth otherwise.
                go_Intent.putExtra("url", user.getSex() == 1 ? "http://portal.example/res/site/pp_wap/help_charm.html" : "http://portal.example/res/site/pp_wap/help_exp.html");
                go_Intent.putExtra("title", user.getSex() == 1 ? "魅力值" : "财富值");
                startActivity(go_Intent);
                break;
            }
            case R.id.layout_click_2: {
                Intent go_Intent = new Intent(mBaseContext, My_A_F_G_Activity.class);
                go_Intent.putExtra("Type", 1);
                go_Intent.putExtra("Title", "粉丝");
                go_Intent.putExtra("Uid", user.getUid());
                go_Intent.putExtra("IsDestroy", 1000);
                startActivity(go_Intent, isDestroy);
                break;
            }

            case R.id.btn_go_photo:
                if (null != userPhotos && userPhotos.size() != 0) {
                    Intent go_Intent = new Intent(mBaseContext, PersonalPhotoActivity.class);
                    go_Intent.putExtra("Index", 11);
                    // Passes a copy of the full photo list, not the four-item grid list.
                    go_Intent.putExtra("Photos", new ArrayList<>(userPhotos_1));
                    startActivity(go_Intent);
                }
                break;
            case R.id.btn_go_gift: {
                Intent go_Intent = new Intent(mBaseContext, UserGiftsActivity.class);
                go_Intent.putExtra("Index", 1);
                go_Intent.putExtra("User", user);
                go_Intent.putExtra("IsDestroy", 1000);
                startActivity(go_Intent, isDestroy);
                break;
            }
            case R.id.history_morra: {
                Intent go_Intent = new Intent(mBaseContext, MorraHistoryActivity.class);
                go_Intent.putExtra("Tuid", user.getUid());
                startActivity(go_Intent);
                break;
            }
            case R.id.history_dice: {
                Intent go_Intent = new Intent(mBaseContext, DiceHistoryActivity.class);
                go_Intent.putExtra("Tuid", user.getUid());
                startActivity(go_Intent);
                break;
            }
            case R.id.layout_say_hi: {//私信
                // Opens chat when started with From 106 or 107, or when the Uid and Fuid extras
                // differ; otherwise it closes with RESULT_OK. E.g. From 108 with Uid 5 and no Fuid
                // compares 5 with 0 and opens chat.
                int from = getIntent().getIntExtra("From", 0);
                if (from == 107
                        || from == 106
                        || getIntent().getExtras().getInt("Uid") != getIntent().getExtras().getInt("Fuid")) {
                    if (canChat()) {
                        Intent go_Intent = new Intent(mBaseContext, ChatActivity.class);
                        go_Intent.putExtra("kf", user);
                        startActivity(go_Intent);
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }

            // Gated by canChat like private messages; request code 103 makes onActivityResult
            // reload the profile after a gift is sent.
            case R.id.layout_gift: {//礼物点击
                if (canChat()) {
                    // 常规送礼行为统计
                    Map<String, String> kv = new HashMap<String, String>();
                    TCAgent.onEvent(mBaseContext, "常规送礼行为", "个人主页", kv);
                    Intent go_Intent = new Intent(mBaseContext, ShopGiftActivity.class);
                    go_Intent.putExtra("Type", 1);
                    go_Intent.putExtra("gid", 0);
                    go_Intent.putExtra("User", user);
                    go_Intent.putExtra("From", "个人主页");
                    startActivityForResult(go_Intent, 103);
                }
                break;
            }

            case R.id.layout_at: {
                Intent go_Intent = new Intent(this, TabRadioActivity.class);
                go_Intent.putExtra("User", user);
                go_Intent.putExtra("From", 4);
                // Request code 107 closes this screen when the radio screen returns RESULT_OK.
                this.startActivityForResult(go_Intent, 107);
                break;
            }
            case R.id.dynamic_accusation:
                // Both sheet items block the user; the second also passes true so the report
                // screen follows.
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拉黑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setBlack(user.getUid(), false);
                            }
                        }).addSheetItem("拉黑并举报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setBlack(user.getUid(), true);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter is the protector, not the profile owner; if the protector is the logged-in
     * viewer, it opens the viewer's own profile page instead of the dialog.
     */
    public void showGuardDialog(final UserDo user, String charm) {
        if (null != user && user.getUid() == F.user.getUid()) {
            Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
            go_Intent.putExtra("IsDestroy", 1000);
            startActivity(go_Intent, isDestroy);
        } else {
            View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_guard_dialog, null);
            btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            image_head_or_icon = (ImageView) view.findViewById(R.id.image_head_or_icon);
            image_guarder = (CircularImage) view.findViewById(R.id.image_guarder);
            text_guard = (TextView) view.findViewById(R.id.text_guard);
            btn_guard = (TextView) view.findViewById(R.id.btn_guard);
            if (user != null) {
                // The large image uses the profile owner's face from the field; the small one uses
                // the protector's face.
                GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(mBaseContext),
                        this.user.getFace(), image_head_or_icon, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
                ImageUtil.setImageFast(user.getFace(), image_guarder, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
                image_guarder.setVisibility(View.VISIBLE);
                // The protector is stored on the view's tag so the click opens the right profile
                // even though the parameter name hides the field.
                image_guarder.setTag(R.id.image_tag, user);
                image_guarder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserDo user = (UserDo) view.getTag(R.id.image_tag);
                        // Opens the viewer's own page when the protector is the viewer, else
                        // another profile with From 106 and Uid equal to Fuid.
                        Intent go_Intent = new Intent(mBaseContext, user.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
                        go_Intent.putExtra("From", 106);
                        go_Intent.putExtra("Uid", user.getUid());
                        go_Intent.putExtra("Fuid", user.getUid());
                        go_Intent.putExtra("IsDestroy", 1000);
                        startActivity(go_Intent, isDestroy);
                    }
                });
                btn_guard.setText("我要取代TA");
            }
            text_guard.setText(charm);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voice_Dialog.isShowing())
                        voice_Dialog.dismiss();
                }
            });
            // Opens the gift shop for the profile owner, dismisses the dialog and, when IsDestroy
            // is 1000, closes this screen.
            btn_guard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canChat()) {
                        // 常规送礼行为统计
                        Map<String, String> kv = new HashMap<String, String>();
                        TCAgent.onEvent(mBaseContext, "常规送礼行为", "个人主页", kv);
                        Intent go_Intent = new Intent(mBaseContext, ShopGiftActivity.class);
                        go_Intent.putExtra("Type", 1);
                        go_Intent.putExtra("gid", 0);
                        go_Intent.putExtra("User", OthersPersonalInfoActivity.this.user);
                        go_Intent.putExtra("From", "个人主页");
                        go_Intent.putExtra("IsDestroy", 1000);
                        startActivityForResult(go_Intent, 103);
                        if (voice_Dialog.isShowing()) {
                            voice_Dialog.dismiss();
                        }
                        if (isDestroy == 1000) {
                            finish();
                        }
                    }
                }
            });
            voice_Dialog = new Dialog(mBaseContext, R.style.MyDialog);
            voice_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            voice_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            voice_Dialog.setContentView(view);
            voice_Dialog.show();
        }
    }

    /**
     * 拉黑行为
     */
    public void setBlack(int tuid, boolean go_accusation) {
        // Looper.myLooper() binds the handler to the calling thread, the UI thread when called
        // from the action sheet, so results come back there while the request runs on a worker.
        ThreadUtil.execute(new SetBlackRunnable(tuid, new SetBlackHandler(Looper.myLooper(), this, go_accusation)));
    }

    public void setBlackSuccess() {
        // Deletes stored chats between the logged-in viewer and this user.
        ChatDao.getInstance(this).removeChats(F.user.getUid(), user.getUid());
    }

    /**
     * 进入举报行为
     */
    public void goAccusation() {
        Intent go_Intent = new Intent(mBaseContext, AccusationActivity.class);
        go_Intent.putExtra("Tuid", user.getUid());
        startActivity(go_Intent);
    }

    /**
     * 点击关注行为
     */
    public void ActionAtten() {
        // Passes the current follow state, false when there is no relation yet.
        ActionAttenTask actionAttenTask = new ActionAttenTask(this, user.getUid(), relationLinkDo == null ? false : relationLinkDo.isFollow());
        actionAttenTask.request(0);
    }

    /**
     * 点击关注成功处理
     */
    public void ActionAttenSuccess() {
        // With no relation yet it is created as followed with no toast; otherwise the flag flips,
        // a toast reports the new state and the button is redrawn.
        if (relationLinkDo == null) {
            relationLinkDo = new RelationLinkDo();
            relationLinkDo.setFollow(true);
            setAtten(true);
        } else if (relationLinkDo != null) {
            if (relationLinkDo.isFollow()) {
                Toast.makeText(mBaseContext, "已取消关注！", Toast.LENGTH_SHORT).show();
                relationLinkDo.setFollow(false);

            } else {
                Toast.makeText(mBaseContext, "关注成功！", Toast.LENGTH_SHORT).show();
                relationLinkDo.setFollow(true);
            }
            setAtten(relationLinkDo.isFollow());
        }
    }

    /**
     * 关注状态设置
     */
    private void setAtten(boolean isAtten) {
        // Adjusts the local fan count by one without refetching, treating null as 0 and never
        // going below 0; e.g. 5 becomes 6 on follow and 0 stays 0 on unfollow.
        if (isAtten) {
            image_atten.setImageResource(R.drawable.person_heart_like);
            text_atten.setText("取消");
            user.setFollows((user.getFollows() == null ? 0 : user.getFollows()) + 1);
            text_fans_value.setText(user.getFollows() + "");
        } else {
            image_atten.setImageResource(R.drawable.person_heart_unlike);
            text_atten.setText("关注");
            if (user.getFollows() != null && user.getFollows() != 0)
                user.setFollows(user.getFollows() - 1);
            text_fans_value.setText((user.getFollows() == null ? 0 : user.getFollows()) + "");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: a sent gift (103) or a post detail result reloads the
        // profile, and the radio screen (107) closes this one.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 103:
                    getOthersInfo();
                    break;
                case 107:
                    finish();
                    break;
                case MyDynamicAdapter.REQUEST_DETAIL:
                    getOthersInfo();
                    break;
            }
        }
    }


    private void getOthersInfo() {

        UserInfoTask infoTask = new UserInfoTask(this);
        // Uses only the uid, so it works before the full profile is loaded.
        infoTask.request(user.getUid());
    }

    UserDailyWrap dailyWrap = null;// 当天私聊数据

    private void getChatedNum() {
        // Shows the progress dialog; refreshDynamicListData is where a shown dialog is dismissed.
        showProgressDialog(mBaseContext);
        UserDailyTask dailyTask = new UserDailyTask(this);
        dailyTask.request(0);
    }

    /**
     * Stores today's chat data; until it is set, canChat falls through to the failure toast.
     */
    public void getChatNum(UserDailyWrap dailyWrap) {
        this.dailyWrap = dailyWrap;
    }

    /**
     * Returns true for an existing link or a mutual follow. Otherwise it needs dailyWrap: a
     * missing daily record allows chat, and a target already in today's list is always allowed.
     * Then the first tier containing the viewer's level must still have quota. A dailyWrap with no
     * tiers, or no dailyWrap at all, gives the failure toast and false.
     */
    public boolean canChat() {
        if (userWrap != null) {
            if (userWrap.isHasLink())
                return true;

            RelationLinkDo relationLinkDo = userWrap.getRelation();
            if (relationLinkDo != null
                    && relationLinkDo.isFollow()
                    && relationLinkDo.isFollowed())
                return true;
        }

        int userLevel = PPUtil.getUserLevel(F.user.getExp());
        if (dailyWrap != null) {
            UserDailyDo dailyDo = dailyWrap.getDaily();
            if (dailyDo == null)
                return true;
            List<Integer> tuids = dailyDo.getTuids();// 当天已处理的列表
            if (dailyDo != null) {
                if (tuids != null) {
                    int size = tuids.size();
                    // Reaching someone already counted today never uses up more quota.
                    for (int i = 0; i < size; ++i) {
                        if (tuids.get(i) == user.getUid())
                            return true;
                    }
                }
            }
            if (dailyWrap.getTls() != null) {
                for (TalkLimitDo talkLimitDo : dailyWrap.getTls()) {
                    if (userLevel <= talkLimitDo.getMax()
                            && userLevel >= talkLimitDo.getMin()
                            && dailyWrap.getDaily() != null) {
                        // E.g. level 3 in tier 1 to 5 with num 10: nine chats used allows a new
                        // one, ten shows the dialog pointing at level 6 and returns false.
                        if (talkLimitDo.getNum() > (tuids == null ? 0 : tuids.size()))
                            return true;
                        else {
                            new NormalDialog(mBaseContext).builder().setCancelable(true)
                                    .setMsg("向陌生人私聊的人次已用完\n(每天" + talkLimitDo.getNum() + "人，升至Lv" + (talkLimitDo.getMax() + 1)
                                            + "可提升至" + nextLevelMaxNum(dailyWrap.getTls(), (talkLimitDo.getMax()) + 1) + ")", false).setMsgCenter()
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                            return false;
                        }
                    }
                }
                // Reached when no tier contains the viewer's level, which leaves chat unlimited.
                return true;
            }
        }
        Toast.makeText(mBaseContext, "网络连接失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * 私聊限制，超出次数要下一级次数范围
     */
    private String nextLevelMaxNum(List<TalkLimitDo> limitDos, int minLevel) {
        // Returns the first tier that contains the given level; with none, the quota is reported
        // as unlimited.
        for (TalkLimitDo talkLimitDo : limitDos) {
            if (minLevel >= talkLimitDo.getMin() && minLevel <= talkLimitDo.getMax()) {
                return talkLimitDo.getNum() + "人";
            }
        }
        return "无限制人数";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Only the back key is handled: it frees the player, returns RESULT_OK when isAct is
            // set, and finishes.
            case KeyEvent.KEYCODE_BACK:
                if(mediaPlayer!=null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer=null;
                }

                if (isAct)
                    setResult(RESULT_OK);
                finish();
                handled = true;
                break;
        }
        return handled;
    }

    public void setScroll() {
        // Installed 500 ms after the data is drawn, and each call replaces the previous listener.
        mAnimationHandler.postDelayed(new Runnable() {
            public void run() {
                list_others_dynamic.setOnScrollListener(new ZrcListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        dynamic_user_head.getLocationInWindow(location);
                        // Once the header avatar's y is within 100 dp of the window top the solid
                        // bar should show, otherwise the gray one; a message is sent only when
                        // isShow disagrees, so scrolling within one zone does nothing.
                        if (location[1] <= ScreenUtil.dip2px(mBaseContext, 100)) {
                            //方向是往上
                            if (!isShow) {
                                mAnimationHandler.sendEmptyMessage(0);
                            }
                        } else {
                            if (isShow) {
                                mAnimationHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                });
            }
        }, 500);

    }

    /**
     * Type 2 is the pull-down refresh, closed by the header; type 3 is load-more, closed by the
     * footer. Other values change nothing.
     */
    public void refreshComplete(int requestType) {
        if (requestType == 2) {
            list_others_dynamic.setRefreshSuccess("加载成功");
        } else if (requestType == 3) {
            list_others_dynamic.setLoadMoreSuccess();
        }
    }

    /**
     * A failed load-more switches load-more off instead of reporting success.
     */
    public void refreshFail(int requestType) {
        if (requestType == 2) {
            list_others_dynamic.setRefreshFail("加载失败");
        } else if (requestType == 3) {
            list_others_dynamic.stopLoadMore();
        }
    }

    /**
     * 个人信息过滤
     */
    public static UserDo radioUserFilter(UserDo user) {
        // Changes the given object in place and returns it: session key, password, phone,
        // balances, times and notify settings are blanked or zeroed before the local store keeps
        // it.
        if (user == null) {
            return null;
        }
        user.setSkey("");
        user.setPassword("");
        user.setPhone("");
        user.setGold(0l);
        user.setSilver(0l);
        user.setCtime(0l);
        user.setFoctime(0l);
        user.setLastlogin(0l);
        user.setNotify(false);
        user.setTcharm(0l);
        user.setPush(0);
        return user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending image loads on the views; image_head_or_icon is only bound once the guard
        // dialog has been built, hence the null check.
        Glide.clear(dynamic_user_head);
        if (null != image_head_or_icon) {
            Glide.clear(image_head_or_icon);
        }
        Glide.clear(image_user_head_middle);
        Glide.clear(image_user_head);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Launches the screen and, when isDestroy is 1000, finishes this one, so a screen opened that
     * way is replaced instead of stacked.
     */
    private void startActivity(Intent intent, int isDestroy) {
        startActivity(intent);
        if (isDestroy == 1000) {
            finish();
        }

    }
}
