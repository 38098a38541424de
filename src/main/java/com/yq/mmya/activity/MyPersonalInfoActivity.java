/*
 * Shows the signed-in user's own profile page as a pull-to-refresh list of their feed posts. A
 * header view above the posts holds avatar, level, stats, voice intro, photos, gifts, medals, game
 * record and family. onCreate paints cached profile JSON at once when present, then always
 * requests fresh data through UserInfoTask. initData caches that data, fills the header and hands
 * the first feed page to refreshDynamicListData, while UserDynamicTask pages older posts by the
 * last post's ctime. One lazily built MediaPlayer plays the voice intro, the field s lets a tap
 * launch only one screen until onResume, and a scroll listener fades the title bar through
 * mAnimationHandler.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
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
import com.yq.mmya.dao.LocationDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.GameInfoWrap;
import com.yq.mmya.dao.domain.MedalsDo;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.dao.domain.gift.GifuserDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserMedalDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserV2Wrap;
import com.yq.mmya.net.task.UserDynamicTask;
import com.yq.mmya.net.task.UserInfoTask;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.view.GridViewForScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for most header and title views, dispatching on view id in
 * onClick; mBaseContext and showProgressDialog come from SwipeBackActivity.
 */
public class MyPersonalInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView dynamic_back;
    private TextView dynamic_edit;// 编辑
    private CircularImage dynamic_user_head;// 头像
    private TextView dynamic_user_name;// 昵称
    private PersonalPhotoCellAdpter adapter;// 相册展示列表
    private DynamicMedalAdapter medalAdapter;
    private LinearLayout btn_edit_dynamic, btn_go_family;
    private TextView text_dunamic_num;
    private RelativeLayout btn_go_medal,btn_go_photo, btn_go_gift, history_morra, history_dice,title_bg,title_bg_gray;// 弹出个人空间、动态、道具历史
    private LinearLayout layout_gift_get, layout_none_dynamic;
    private GridViewForScrollView grid_photo, grid_gift, grid_medal;// 展示图片表，送出礼物列表
    private MyDynamicAdapter dynamicAdapter;// 动态评论
    private DynamicGiftAdapter giftAdapter;// 送出礼物
    private ZrcListView list_my_dynamic;
    // 用户头部信息 布局
    private RelativeLayout layout_first_info_judge;

    private View divider1;

    private TextView text_gift_num;
    private TextView text_medal_num;
    private TextView my_morra_win;
    private TextView my_morra_status;
    private TextView my_dice_win;
    private TextView text_photo_num;
    private LinearLayout layout_medal, layout_photo;
    private RelativeLayout layout_voice_introduce;// 语音模块容器
    private TextView text_voice_long, btn_voice_play;
    private TextView text_age;
    private LinearLayout layout_sex_color, layout_level, layout_move;
    private TextView text_exp_1, text_exp_2, text_exp_1_value, text_exp_2_value, text_fans_value, level_num;

    private CircularImage image_user_head_middle;// 用户头像(个人资料)
    private ImageView image_user_head;
    private TextView text_user_id, text_user_hometown;// 个人资料ID,地址
    private RelativeLayout layout_guard;// 守护者模块
    private TextView text_guard_level;// 守护者等级

    private TextView text_family_name, text_family_intro;
    private ImageView image_family_head;
    private TextView isclanelder;

    /**
     * Held so dynamicAdapter can report a deleted post, after which the empty-feed placeholder is
     * shown or hidden by the remaining count.
     */
    private MyDynamicAdapter.DeleteListener mDeleteListener;


    /**
     * Cells the photo grid shows: at most four, possibly including "add" entries that open the
     * photo manager. The adapter holds this same list object, so it is only cleared and refilled,
     * never replaced.
     */
    private List<UserPhotoDo> userPhotos = new ArrayList<UserPhotoDo>();
    /**
     * Full photo list exactly as received, with no "add" entries, passed whole to the image pager.
     */
    private ArrayList<UserPhotoDo> userPhotos_1 = new ArrayList<UserPhotoDo>();
    /**
     * Gifts shown in the header grid, capped at the first four by refreshGiftListData.
     */
    private List<GifuserDo> gifts = new ArrayList<GifuserDo>();
    /**
     * Medals shown in the header grid, capped at the first four by initData.
     */
    private List<UserMedalDo> medal = new ArrayList<UserMedalDo>();
    /**
     * Feed posts shared with dynamicAdapter; a refresh (type 2) replaces the contents and a
     * load-more (type 3) appends to them.
     */
    private List<MessageWrap> messages = new ArrayList<MessageWrap>();
    /**
     * Set when a request-101 screen returns RESULT_OK; on leaving, this activity then reports
     * RESULT_OK to its own caller.
     */
    private boolean isAct = false;
    private boolean isScrollUp = false;
    /**
     * Each message flips the title bar to the other of its two states and ignores the message
     * contents. Because it toggles rather than sets, setScroll only sends when a flip is needed.
     * The handler is also used to post the delayed scroll-listener setup.
     */
    public Handler mAnimationHandler = new Handler() {
        // 切换标题栏显示状态
        public void handleMessage(Message msg) {
            // isShow is read before it is flipped below: true means the solid title_bg look is
            // current, so this message switches to the gray bar with white text, and false
            // switches back.
            title_bg.setVisibility(isShow ? View.GONE : View.VISIBLE);
            title_bg_gray.setVisibility(isShow ? View.VISIBLE : View.GONE);
            divider1.setVisibility(isShow ? View.GONE : View.VISIBLE);
            dynamic_back.setBackgroundResource(isShow ? R.drawable.btn_back_user_selector : R.drawable.btn_back_selector);
            dynamic_user_name.setVisibility(View.VISIBLE);
            dynamic_edit.setTextColor(isShow ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_dark));
            if (isShow) {
                // Fading 1 to 0 takes title_bg and divider out and brings title_bg_gray in; 0 to 1
                // does the reverse.
                alphaAnimation(1, 0);
                isShow = false;
            } else {
                alphaAnimation(0, 1);
                isShow = true;
            }
        }
    };

    /**
     * Reused [x, y] buffer for getLocationInWindow in the scroll listener, so no array is
     * allocated per scroll event.
     */
    private int[] location = new int[2];
    boolean isShow = true;
    /**
     * Latest profile stored by initData; the medal button reads its full medal list from here.
     */
    UserV2Wrap userWrap;
    /**
     * Click gate: onClick clears it on every tap it sees. Only voice play/pause restores it at
     * once; otherwise onResume restores it, so a second tap before returning from the launched
     * screen is ignored.
     */
    boolean s = true;// 是否可点击

    /**
     * Created on first use by addUserIntroduce and reused through reset on later refreshes. It is
     * released and set to null by the back button, the back key or onDestroy.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Taken from UserDao in initData rather than from the wrap, and null until initData first
     * runs.
     */
    private UserDo user;// 用户信息

    /**
     * True once playback has finished, so buffering updates stop overwriting the full-length label
     * with a countdown.
     */
    boolean isCompelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view in it.
        setContentView(R.layout.pp_my_dynamic);
        initView();
        // Key is the uid followed by "user_Info", the same key initData writes, so a previous
        // visit's profile can be painted without waiting for the network.
        String userwrap = PropertiesUtil.getInstance().getString(F.user.getUid() + "user_Info", "");
        if (!StringUtil.isBlank(userwrap)) {
            // This local shadows the field of the same name; initData assigns the field itself.
            UserV2Wrap userWrap = JsonUtil.Json2T(userwrap, UserV2Wrap.class);
            initData(userWrap);
        } else {
            // With nothing cached the page has no data, so a progress dialog covers it while the
            // request runs.
            showProgressDialog(mBaseContext);
        }
        // Fresh data is requested even when the cache was painted, so cached values are replaced
        // once the server answers.
        getMyInfo();
    }

    private void initView() {
        // The guide overlay defaults to shown; the first tap on it hides it and stores false, so
        // it never appears again.
        if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.User_Info_Guide, true)) {
            layout_first_info_judge = (RelativeLayout) findViewById(R.id.layout_first_info_judge);
            layout_first_info_judge.setVisibility(View.VISIBLE);
            layout_first_info_judge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    layout_first_info_judge.setVisibility(View.GONE);
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.User_Info_Guide, false);
                }
            });
        }

        list_my_dynamic = (ZrcListView) findViewById(R.id.list_my_dynamic);
        dynamicAdapter = new MyDynamicAdapter(this, messages, 0);
        // Pull-down refresh re-requests the whole profile, which carries the first feed page that
        // initData passes on as a type-2 refresh.
        list_my_dynamic.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getMyInfo();
            }
        });

        list_my_dynamic.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Load-more uses the ctime of the last loaded post as its cursor and asks for 10
                // posts as type 3. With no posts there is no cursor, so the footer is stopped
                // instead.
                if (messages.size() > 0) {
                    UserDynamicTask dynamicTask = new UserDynamicTask(MyPersonalInfoActivity.this);
                    dynamicTask.request(F.user.getUid(), messages.get(messages.size() - 1).getMessage().getCtime(), 10, 3);
                } else {
                    list_my_dynamic.stopLoadMore();
                }
            }
        });
        SimpleHeader header_ol = new SimpleHeader(this);
        // Opaque gray text for the pull-down header.
        header_ol.setTextColor(0xff919191);
        header_ol.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_my_dynamic.setHeadable(header_ol);
        SimpleFooter footer_ex = new SimpleFooter(this);
        footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_my_dynamic.setFootable(footer_ex);
        // Arms load-more from the start; refreshDynamicListData later stops or re-arms it
        // depending on the size of each page.
        list_my_dynamic.startLoadMore();
        dynamic_back = (ImageView) findViewById(R.id.dynamic_back);
        dynamic_user_name = (TextView) findViewById(R.id.dynamic_user_name);
        dynamic_edit = (TextView) findViewById(R.id.dynamic_edit);
        title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg_gray = (RelativeLayout) findViewById(R.id.title_bg_gray);
        divider1 = findViewById(R.id.divider1);
        findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 拦截标题栏点击，不做处理
            }
        });
        // Builds and attaches the header, creating every header view that initData,
        // refreshHeadData and the delete listener below write to.
        initHeadView();
        list_my_dynamic.setAdapter(dynamicAdapter);
        mDeleteListener = new MyDynamicAdapter.DeleteListener() {
            @Override
            public void onDelete() {
                // Runs after a delete, so the placeholder shows exactly when no post remains.
                if (dynamicAdapter.getCount() == 0) {
                    layout_none_dynamic.setVisibility(View.VISIBLE);
                } else {
                    layout_none_dynamic.setVisibility(View.GONE);
                }
            }
        };
        dynamicAdapter.setDeleteListener(mDeleteListener);
        dynamic_back.setOnClickListener(this);
        dynamic_edit.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void alphaAnimation(int fromAlpha, int toAlpha) {
        AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
        AlphaAnimation aa1 = new AlphaAnimation(toAlpha, fromAlpha);

        aa.setDuration(500);
        aa.setFillAfter(true);
        aa1.setDuration(500);
        aa1.setFillAfter(true);
        title_bg.setAnimation(aa);
        divider1.setAnimation(aa);
        title_bg_gray.setAnimation(aa1);
        aa.start();
        aa1.start();
    }

    /**
     * 初始化动态头部
     * 
     */
    @SuppressLint("InflateParams")
    private void initHeadView() {
        // Inflated with no parent because it becomes a list header; it is attached by
        // addHeaderView at the end of this method.
        final View headView = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_my_dynamic_head_view, null, false);
        image_user_head = (ImageView) headView.findViewById(R.id.image_user_head);
        // 个人资料
        image_user_head_middle = (CircularImage) headView.findViewById(R.id.image_user_head_middle);
        // 守护者模块
        layout_guard = (RelativeLayout) headView.findViewById(R.id.layout_guard);
        text_guard_level = (TextView) headView.findViewById(R.id.text_guard_level);
        // 用户头像(动态上方)
        dynamic_user_head = (CircularImage) headView.findViewById(R.id.dynamic_user_head);
        // 声音模块
        layout_voice_introduce = (RelativeLayout) headView.findViewById(R.id.layout_voice_introduce);
        text_voice_long = (TextView) headView.findViewById(R.id.text_voice_long);
        btn_voice_play = (TextView) headView.findViewById(R.id.btn_voice_play);
        // 性别颜色布局
        layout_sex_color = (LinearLayout) headView.findViewById(R.id.layout_sex_color);
        // 年龄
        text_age = (TextView) headView.findViewById(R.id.text_age);
        // 魅力、墙、等级布局
        layout_move = (LinearLayout) headView.findViewById(R.id.layout_move);
        // 值类型一
        text_exp_1 = (TextView) headView.findViewById(R.id.text_exp_1);
        // 值类型二
        text_exp_2 = (TextView) headView.findViewById(R.id.text_exp_2);
        // 值一
        text_exp_1_value = (TextView) headView.findViewById(R.id.text_exp_1_value);
        // 值二
        text_exp_2_value = (TextView) headView.findViewById(R.id.text_exp_2_value);
        // 粉丝
        text_fans_value = (TextView) headView.findViewById(R.id.text_fans_value);
        // 等级布局
        layout_level = (LinearLayout) headView.findViewById(R.id.layout_level);
        // 等级
        level_num = (TextView) headView.findViewById(R.id.level_num);
        layout_level.setOnClickListener(this);
        // 相册数
        text_photo_num = (TextView) headView.findViewById(R.id.text_photo_num);
        // 相册布局
        layout_photo = (LinearLayout) headView.findViewById(R.id.layout_photo);
        // 前往相册选择
        btn_go_photo = (RelativeLayout) headView.findViewById(R.id.btn_go_photo);

        // 相册列表
        grid_photo = (GridViewForScrollView) headView.findViewById(R.id.grid_photo);
        // Bound to userPhotos; addHeadImageViews refills that list in place and then notifies this
        // adapter.
        adapter = new PersonalPhotoCellAdpter(MyPersonalInfoActivity.this, userPhotos);
        grid_photo.setAdapter(adapter);
        text_gift_num = (TextView) headView.findViewById(R.id.text_gift_num);
        layout_gift_get = (LinearLayout) headView.findViewById(R.id.layout_gift_get);
        // 前往礼物
        btn_go_gift = (RelativeLayout) headView.findViewById(R.id.btn_go_gift);
        giftAdapter = new DynamicGiftAdapter(mBaseContext, gifts);
        // 获得礼物列表
        grid_gift = (GridViewForScrollView) headView.findViewById(R.id.grid_gift);
        grid_gift.setAdapter(giftAdapter);
        history_dice = (RelativeLayout) headView.findViewById(R.id.history_dice);
        history_morra = (RelativeLayout) headView.findViewById(R.id.history_morra);
        my_morra_win = (TextView) headView.findViewById(R.id.my_morra_win);
        my_morra_status = (TextView) headView.findViewById(R.id.my_morra_status);
        my_dice_win = (TextView) headView.findViewById(R.id.my_dice_win);
        btn_go_medal = (RelativeLayout) headView.findViewById(R.id.btn_go_medal);
        layout_medal = (LinearLayout) headView.findViewById(R.id.layout_medal);
        text_medal_num = (TextView) headView.findViewById(R.id.text_medal_num);

        grid_medal = (GridViewForScrollView) headView.findViewById(R.id.grid_medal);
        medalAdapter = new DynamicMedalAdapter(mBaseContext, medal);
        grid_medal.setAdapter(medalAdapter);
        image_family_head = (ImageView) headView.findViewById(R.id.image_family_head);
        text_family_name = (TextView) headView.findViewById(R.id.text_family_name);
        isclanelder = (TextView) headView.findViewById(R.id.isclanelder);
        text_family_intro = (TextView) headView.findViewById(R.id.text_family_intro);
        btn_go_family = (LinearLayout) headView.findViewById(R.id.btn_go_family);
        text_user_id = (TextView) headView.findViewById(R.id.text_user_id);// 个人资料ID
        // 个人资料地址
        text_user_hometown = (TextView) headView.findViewById(R.id.text_user_hometown);
        text_dunamic_num = (TextView) headView.findViewById(R.id.text_dunamic_num);
        btn_edit_dynamic = (LinearLayout) headView.findViewById(R.id.btn_edit_dynamic);
        layout_none_dynamic = (LinearLayout) headView.findViewById(R.id.layout_none_dynamic);
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes the grid list userPhotos, which may hold "add" entries as well
                // as real photos.
                UserPhotoDo photoDo = userPhotos.get(position);
                // An "add" cell opens the photo manager with request 101, whose OK result reloads
                // the profile.
                if (photoDo.getPhoto().equals("add")) {
                    Intent go_Intent = new Intent(mBaseContext, PersonalPhotoActivity.class);
                    go_Intent.putExtra("Index", 10);
                    startActivityForResult(go_Intent, 101);
                } else {
                    // The viewer gets every real photo from the full list userPhotos_1, skipping
                    // any "add" entry, not just the four shown in the grid.
                    ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<MessagerPhotoDo>();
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
                    Intent intent = new Intent(MyPersonalInfoActivity.this, ImagePagerActivity.class);
                    intent.putExtra("From", 10);
                    intent.putExtra("Photos", userPhotos_1);
                    // With fewer than 4 photos, grid cell 0 is the add cell, so the grid position
                    // is one ahead of the photo index. For example, 2 photos give the cells [add,
                    // p0, p1], and tapping position 2 opens page 1. With 4 or more photos the grid
                    // shows photos 0 to 3 directly, so position is used as is.
                    intent.putExtra("image_page", userPhotos_1.size() < 4 ? position - 1 : position);
                    intent.putExtra("image_list", messagerPhotoDos);
                    startActivity(intent);
                }
            }
        });
        grid_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Any gift cell opens the full gift screen for the current UserDao user, not a
                // screen for the tapped gift.
                Intent go_Intent = new Intent(mBaseContext, UserGiftsActivity.class);
                go_Intent.putExtra("User", UserDao.getInstance(mBaseContext).getUser());
                go_Intent.putExtra("Index", 2);
                go_Intent.putExtra("IsDestroy", 1000);
                startActivity(go_Intent);
            }
        });
        headView.findViewById(R.id.layout_click_1).setOnClickListener(this);
        headView.findViewById(R.id.layout_click_2).setOnClickListener(this);
        headView.findViewById(R.id.layout_level_bg).setOnClickListener(this);
        image_user_head_middle.setOnClickListener(this);

        layout_guard.setOnClickListener(this);
        btn_go_photo.setOnClickListener(this);
        btn_go_gift.setOnClickListener(this);
        btn_edit_dynamic.setOnClickListener(this);
        btn_go_medal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the full medal list from userWrap, not the at most four shown in the
                // grid.
                MedalsDo medalsDo = new MedalsDo();
                medalsDo.setMedals(userWrap.getMedals());
                Bundle bundle = new Bundle();
                bundle.putSerializable("medal", medalsDo);
                startActivity(new Intent(MyPersonalInfoActivity.this, MedalActivity.class).putExtras(bundle));
            }
        });
        history_dice.setOnClickListener(this);
        history_morra.setOnClickListener(this);
        // Attached last, after every header view is found and its listeners are set.
        list_my_dynamic.addHeaderView(headView);
    }

    // 初始化数据
    public void initData(UserV2Wrap userWrap) {
        // 缓存userWrap对象
        PropertiesUtil.getInstance().setString(F.user.getUid() + "user_Info", JsonUtil.Object2Json(userWrap));
        // The cache above is written before anything else, so the next onCreate can paint exactly
        // this data.
        this.userWrap = userWrap;
        user = UserDao.getInstance(this).getUser();
        // 传vip级别和性别
        dynamicAdapter.setSex(user.getSex());
        dynamicAdapter.setVip(user.getVip());
        // 守护者
        if (userWrap.getProtector() != null) {
            layout_guard.setVisibility(View.VISIBLE);
            text_guard_level.setText("守护者");
            text_guard_level.setBackgroundResource(R.drawable.person_guard_angle);
            text_guard_level.setPadding(ScreenUtil.dip2px(mBaseContext, 7), 0, ScreenUtil.dip2px(mBaseContext, 7), 0);
            GlideImageUtil.setPhotoFast(this, null, userWrap.getProtector().getFace(), dynamic_user_head, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
        } else {
            layout_guard.setVisibility(View.GONE);
        }
        dynamic_user_name.setText(user.getNick());
        PPUtil.setNickColor(dynamic_user_name, user.getUid(), user.getVip(), getResources().getColor(R.color.text_dark));
        // 高斯模糊
        GlideImageUtil.setBlurImage(this, null, user.getFace(), image_user_head, R.drawable.photo_default);
        // 头像
        GlideImageUtil.setPhotoFast(this, null, user.getFace(), image_user_head_middle, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
        // 等级
        PPUtil.setLevel(this, layout_level, level_num, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), true, false);
        // ID
        text_user_id.setText("ID：" + user.getUid());
        layout_sex_color.setVisibility(View.VISIBLE);
        // 性别颜色
        layout_sex_color.setBackgroundResource(user.getSex() == 1 ? R.drawable.bg_list_sex_boy_icon : R.drawable.bg_list_sex_girl_icon);
        // 年龄
        text_age.setText(DateUtil.birth2Age(user.getBirth()) + "");
        // 地址
        LocationDao locationDao = new LocationDao(mBaseContext);
        // The hometown is built from three location lookups by id. If any lookup returns null, the
        // NullPointerException is swallowed and the hometown text keeps its previous value.
        try {
            text_user_hometown.setText(locationDao.getLocation(Integer.valueOf(user.getProvince())).getName() + " " + locationDao.getLocation(Integer.valueOf(user.getCity())).getName() + " "
                    + locationDao.getLocation(Integer.valueOf(user.getDistrict())).getName());
        } catch (NullPointerException e) {
        }
        // Accepts a null or empty list; addHeadImageViews then shows four "add" cells.
        addHeadImageViews(userWrap.getPhotos());
        if(userWrap.getGinfo() == null){
            history_morra.setVisibility(View.GONE);
            }else{
                GameInfoWrap gameInfoWrap = userWrap.getGinfo();
                history_morra.setVisibility(View.VISIBLE);
                // The win rate is 100 * suc / total with two decimals, shown only when suc + peer
                // + fail is not zero. For example, suc 3 and total 8 give 37.50%.
                if(gameInfoWrap.getSuc()+gameInfoWrap.getPeer()+gameInfoWrap.getFail()!=0){
                    my_morra_win.setText("胜率 : " + String.format("%.2f",100.0*userWrap.getGinfo().getSuc()/userWrap.getGinfo().getTotal())+"%");
                }else{
                    my_morra_win.setText("胜率 :0%");
                }
                // The draw count is derived as total - suc - fail rather than read from peer. For
                // example, total 8, suc 3 and fail 4 give 胜3/平1/负4.
                my_morra_status.setText("胜" + userWrap.getGinfo().getSuc() + "/平"+(userWrap.getGinfo().getTotal()-userWrap.getGinfo().getSuc()-userWrap.getGinfo().getFail())+"/负" + userWrap.getGinfo().getFail() + "");
                my_dice_win.setText("盈亏 : " + userWrap.getGinfo().getEarn() + "银");
                
            }
        // Must follow the assignment of user above, since refreshHeadData reads it.
        refreshHeadData();

        if (userWrap.getFamilyInfo() != null) {
            btn_go_family.setVisibility(View.VISIBLE);
            final FamilyWrap familyWrap = userWrap.getFamilyInfo();
            GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), familyWrap.getFamily().getFface(), image_family_head, R.drawable.photo_default);
            text_family_name.setText(familyWrap.getFamily().getFnick());
            if (familyWrap.getOwner() != null) {
                // The elder badge shows only when the family owner's uid equals F.user's uid.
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
            // The listener captures this call's familyWrap, so each initData rebinds it to the
            // latest family.
            btn_go_family.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent go_Intent = new Intent(mBaseContext, FamilyInfoActivity.class);
                    go_Intent.putExtra("familyId", familyWrap.getFamily().getId());
                    startActivity(go_Intent);
                }
            });
        } else {
            btn_go_family.setVisibility(View.GONE);
        }
        if (userWrap.getMedals() == null || userWrap.getMedals().size() == 0) {
            layout_medal.setVisibility(View.GONE);
        } else {
            layout_medal.setVisibility(View.VISIBLE);
            List<UserMedalDo> medalsDos = userWrap.getMedals();
            medal.clear();
            // At most the first four medals are kept. For example, 6 medals keep indexes 0 to 3,
            // and 3 medals keep all three.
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
        // The gift and post counts come from ginfo; without it, both labels keep their previous
        // text.
        if (userWrap.getGinfo() != null) {
            text_gift_num.setText("收到礼物(" + userWrap.getGinfo().getGifts() + ")");
            text_dunamic_num.setText("我的动态(" + userWrap.getGinfo().getMsgs() + ")");
        }
        refreshGiftListData(userWrap.getGifusers());
        // Passed as type 2, a refresh, so the feed is replaced by this first page rather than
        // appended to it.
        refreshDynamicListData(userWrap.getFeeds(), 2);
    }

    /**
     * 刷新头部信息
     * 
     */
    public void refreshHeadData() {
        // Labels swap by sex: sex 1 shows 魅力 then 财富, any other sex shows 财富 then 魅力.
        text_exp_1.setText(user.getSex() == 1 ? "魅力" : "财富");
        text_exp_2.setText(user.getSex() == 1 ? "财富" : "魅力");
        // Value 1 is exp when sex is 2 and charm otherwise; value 2 is exp when sex is 1 and charm
        // otherwise. For example, sex 1 shows charm under 魅力 and exp under 财富.
        text_exp_1_value.setText((user.getSex() == 2 ? user.getExp() : user.getCharm()) + "");
        text_exp_2_value.setText((user.getSex() == 1 ? user.getExp() : user.getCharm()) + "");
        // A null follows count is shown as 0.
        text_fans_value.setText((user.getFollows() == null ? 0 : user.getFollows()) + "");
        if (user.getVoice() != null) {
            addUserIntroduce(user.getVoice());
        } else {
            layout_voice_introduce.setVisibility(View.GONE);
        }
        // The header lives inside the feed list, so the list adapter is notified after the header
        // changes.
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * 添加个人介绍布局
     *
     */
    private void addUserIntroduce(final String voiceUrl) {
        if (voiceUrl != null) {
            // One player is kept across refreshes; reset returns it to the idle state, which
            // setDataSource requires when the player is reused.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            // Cleared so buffering updates show the countdown again for the new source.
            isCompelete = false;
            try {
                mediaPlayer.setDataSource(voiceUrl);
                // Preparation runs in the background. The listeners attached next are in place
                // before its callbacks are delivered, because those callbacks arrive later on the
                // looper.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (!isCompelete) {
                            // Shows the remaining whole seconds: a duration of 12500 ms at
                            // position 3000 ms gives 9500 / 1000 = 9″.
                            text_voice_long.setText((mp.getDuration() - mp.getCurrentPosition()) / 1000 + "″");
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion resets the button to play and shows the full length again;
                        // isCompelete stops buffering updates from replacing it.
                        btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_play_selector);
                        if (mediaPlayer != null) {
                            isCompelete = true;
                            text_voice_long.setText(mediaPlayer.getDuration() / 1000 + "″");
                        }

                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        // The voice block appears and the play button is wired only once the
                        // player is prepared, so a tap cannot start an unprepared player.
                        layout_voice_introduce.setVisibility(View.VISIBLE);
                        btn_voice_play.setOnClickListener(MyPersonalInfoActivity.this);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false means MediaPlayer also calls the completion listener
                        // after an error.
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

    /**
     * 刷新礼物数据
     * 
     */
    public void refreshGiftListData(List<GifuserDo> gifts) {
        // A null or empty list hides the gift section and leaves this.gifts unchanged. Otherwise
        // at most the first four gifts are kept: 7 gifts keep indexes 0 to 3, and 2 gifts keep
        // both.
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
        // Notified because the gift section sits in the list header.
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新动态数据列表
     */
    public void refreshDynamicListData(List<MessageWrap> messages, int requestType) {
        // Ends the header or footer spinner before the data is applied; type 2 is a refresh and
        // type 3 is a load-more.
        refreshComplete(requestType);
        if (messages != null) {
            if (messages.size() == 0) {
                // An empty refresh shows the no-posts placeholder, while an empty load-more hides
                // it; either way there is nothing further to page.
                if (2 == requestType) {
                    layout_none_dynamic.setVisibility(View.VISIBLE);
                } else {
                    layout_none_dynamic.setVisibility(View.GONE);
                }
                list_my_dynamic.stopLoadMore();
            } else {
                layout_none_dynamic.setVisibility(View.GONE);
                if (requestType == 2) {
                    // A refresh replaces the list, while a load-more appends to what is already
                    // there.
                    this.messages.clear();
                }
                // A page shorter than the 10 requested is taken as the last page. For example, 7
                // posts stop the footer, while 10 posts re-arm it.
                if (messages.size() < 10) {
                    list_my_dynamic.stopLoadMore();
                } else {
                    list_my_dynamic.startLoadMore();
                }
                this.messages.addAll(messages);
            }
            dynamicAdapter.notifyDataSetChanged();
        } else {
            // A null list shows the placeholder and stops load-more whatever the request type.
            layout_none_dynamic.setVisibility(View.VISIBLE);
            list_my_dynamic.stopLoadMore();
        }
    }

    /**
     * Types other than 2 and 3 leave the list's header and footer as they are.
     */
    public void refreshComplete(int requestType) {
        if (requestType == 2) {
            list_my_dynamic.setRefreshSuccess("加载成功");
        } else if (requestType == 3) {
            list_my_dynamic.setLoadMoreSuccess();
        }
    }

    /**
     * On a failed refresh the header shows the failure text; a failed load-more just stops the
     * footer.
     */
    public void refreshFail(int requestType) {
        if (requestType == 2) {
            list_my_dynamic.setRefreshFail("加载失败");
        } else if (requestType == 3) {
            list_my_dynamic.stopLoadMore();
        }
    }

    /**
     * 添加相册到头部布局
     * 
     */
    public void addHeadImageViews(List<UserPhotoDo> userPhotos) {
        // Both lists are cleared first, so each call rebuilds the grid from scratch.
        layout_photo.setVisibility(View.VISIBLE);
        userPhotos_1.clear();
        this.userPhotos.clear();
        // One placeholder object whose photo is "add"; it may be added to the grid several times.
        UserPhotoDo photoDo = new UserPhotoDo();
        photoDo.setPhoto("add");
        // With no photos the grid gets four add cells and the count shows 0.
        if (userPhotos == null || userPhotos.size() == 0) {
            this.userPhotos.add(photoDo);
            this.userPhotos.add(photoDo);
            this.userPhotos.add(photoDo);
            this.userPhotos.add(photoDo);
            text_photo_num.setText("个人相册(0)");
        } else {
            userPhotos_1.addAll(userPhotos);
            text_photo_num.setText("个人相册(" + userPhotos.size() + ")");
            // With 4 or more photos the grid shows the first four and no add cell. With 1 to 3
            // photos an add cell leads, so 2 photos give [add, p0, p1].
            if (userPhotos.size() >= 4) {
                this.userPhotos.add(userPhotos.get(0));
                this.userPhotos.add(userPhotos.get(1));
                this.userPhotos.add(userPhotos.get(2));
                this.userPhotos.add(userPhotos.get(3));
            } else {
                this.userPhotos.add(photoDo);
                this.userPhotos.addAll(userPhotos);
            }
        }
        adapter.notifyDataSetChanged();
        dynamicAdapter.notifyDataSetChanged();
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    public void onClick(View v) {
        // Drops any tap made while a launched screen has not yet returned; see s.
        if (s) {
            s = false;
            switch (v.getId()) {
            case R.id.btn_voice_play:
                // Toggles playback. Clearing isCompelete on start lets buffering updates resume
                // the countdown.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_stop_selector);
                    isCompelete = false;
                } else {
                    mediaPlayer.pause();
                    btn_voice_play.setBackgroundResource(R.drawable.voice_introduce_play_selector);
                }
                // 播放/暂停不离开页面，恢复可点击
                s = true;
                break;
            case R.id.layout_level:
            case R.id.layout_level_bg:
                // 等级列表
                Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
                // Opens the level page, passing F.user's uid and skey plus the profile's uid as
                // query parameters.
                go_Intent.putExtra("url", "http://api.example/res/site/web/newlevel?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() + "&tuid=" + user.getUid());
                go_Intent.putExtra("title", "我的等级");
                startActivity(go_Intent);
                break;
            case R.id.dynamic_back:
                // Playback is stopped only while playing, then the player is released and set to
                // null so later null checks skip it.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Tells the caller to refresh if the photo manager or profile editor returned OK
                // during this visit.
                if (isAct) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.dynamic_edit:
                Intent go_Intent1 = new Intent(mBaseContext, UserInfoEditActivity.class);
                // The completeness hint is 20 when at least one post is loaded and 0 otherwise;
                // nothing else is counted here.
                double infoPercent = 0;
                if (messages.size() > 0) {
                    infoPercent += 20;
                }
                go_Intent1.putExtra("InfoPercent", infoPercent);
                startActivityForResult(go_Intent1, 101);
                break;
            case R.id.image_user_head_middle:
                if (user != null) {
                    // Opens the avatar alone in the image pager as a one-item list at page 0.
                    Intent intent = new Intent(mBaseContext, ImagePagerActivity.class);
                    ArrayList<MessagerPhotoDo> list = new ArrayList<MessagerPhotoDo>();
                    MessagerPhotoDo photoDo = new MessagerPhotoDo();
                    photoDo.setUrl(user.getFace());
                    list.add(photoDo);
                    intent.putExtra("image_page", 0);
                    intent.putExtra("image_list", list);
                    startActivity(intent);
                }
                break;
            case R.id.layout_click_1:
                Intent go_Intent2 = new Intent(mBaseContext, WebViewActivity.class);
                // The help page and title follow the same sex split as the first stat label.
                go_Intent2.putExtra("url", user.getSex() == 1 ? "http://api.example/res/site/pp_wap/help_charm.html" : "http://api.example/res/site/pp_wap/help_exp.html");
                go_Intent2.putExtra("title", user.getSex() == 1 ? "魅力值" : "财富值");
                startActivity(go_Intent2);
                break;

            case R.id.layout_click_2:
                // Opens the fans list (Type 1) for this profile's uid.
                Intent go_Intent3 = new Intent(mBaseContext, My_A_F_G_Activity.class);
                go_Intent3.putExtra("Type", 1);
                go_Intent3.putExtra("Title", "粉丝");
                go_Intent3.putExtra("Uid", user.getUid());
                go_Intent3.putExtra("IsDestroy", 1000);
                startActivity(go_Intent3);
                break;
            case R.id.btn_go_photo:
                Intent go_Intent4 = new Intent(mBaseContext, PersonalPhotoActivity.class);
                go_Intent4.putExtra("Index", 10);
                startActivityForResult(go_Intent4, 101);
                break;
            case R.id.btn_go_gift:
                Intent go_Intent5 = new Intent(mBaseContext, UserGiftsActivity.class);
                go_Intent5.putExtra("User", UserDao.getInstance(mBaseContext).getUser());
                go_Intent5.putExtra("Index", 2);
                go_Intent5.putExtra("IsDestroy", 1000);
                startActivity(go_Intent5);
                break;
            case R.id.history_morra:
                Intent go_Intent6 = new Intent(mBaseContext, MorraHistoryActivity.class);
                go_Intent6.putExtra("Tuid", user.getUid());
                startActivity(go_Intent6);
                break;
            case R.id.history_dice:
                Intent go_Intent7 = new Intent(mBaseContext, DiceHistoryActivity.class);
                go_Intent7.putExtra("Tuid", user.getUid());
                go_Intent7.putExtra("Index", 1);
                startActivity(go_Intent7);
                break;
            case R.id.btn_edit_dynamic:
                Intent go_Intent8 = new Intent(mBaseContext, EditDynamicActivity.class);
                // Request 108 reloads the profile when the post editor returns OK.
                startActivityForResult(go_Intent8, 108);
                break;
            default:
                break;
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads. Request 101 also sets isAct so this activity reports OK on
        // exit; 108 and the adapter's REQUEST_DETAIL just reload.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 101:
                isAct = true;
                getMyInfo();
                break;
            case 108:
                getMyInfo();
                break;
            case MyDynamicAdapter.REQUEST_DETAIL:
                getMyInfo();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            isKeyDown = true;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (isAct) {
                setResult(RESULT_OK);
            }
            finish();
            break;
        }
        return isKeyDown;
    }

    protected void onResume() {
        super.onResume();
        // Re-draws the feed on return, then reopens the click gate closed by the tap that left the
        // page.
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
        s = true;
    }

    /**
     * 请求用户数据
     */
    public void getMyInfo() {
        // Each call builds a new task that requests the profile for F.user's uid.
        UserInfoTask infoTask = new UserInfoTask(this);
        infoTask.request(F.user.getUid());
    }

    /**
     * listView滚动监听
     */
    public void setScroll() {
        // The scroll listener is installed after a 1000 ms delay posted on mAnimationHandler.
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list_my_dynamic.setOnScrollListener(new ZrcListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        dynamic_user_head.getLocationInWindow(location);
                        // Compares the window y of the header avatar with 110 dp. At or above that
                        // line the solid bar should show, below it the gray bar. Because of the
                        // isShow checks, a message is sent only when the zone changes, so
                        // scrolling within one zone sends nothing.
                        if (location[1] <= ScreenUtil.dip2px(mBaseContext, 110)) {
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
        }, 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels image loads into the three image views so none completes into a destroyed
        // screen, then releases the player if it is still held.
        Glide.clear(dynamic_user_head);
        Glide.clear(image_user_head_middle);
        Glide.clear(image_user_head);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
