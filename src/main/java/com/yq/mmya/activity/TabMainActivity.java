/*
 * Hosts a two-page ViewPager. Page 0 is a NewTROnlineView that can be filtered by sex and by a
 * type value, and page 1 is a FamilyMainView. The text1 and text2 labels stay in step with the
 * pager: a label click moves the pager, and the pager's selection callback records index and
 * restyles the labels, underlines and header buttons through setVisibility. The back button opens
 * a bottom sheet that keeps its choices in the sex and type fields until OK copies them into the
 * online view and reloads it. Family info is requested again on every resume, and a second back
 * press within two seconds exits the process.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.ViewPaperAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;

    private TextView go_game;

    private TextView post;

    private TextView text1;
    private TextView text2;

    private View view_1;
    private View view_2;
    private ViewPager main_view_pager;
    private ViewPaperAdapter viewPaperAdapter;

    private List<View> views = new ArrayList<>();
    public NewTROnlineView trOnlineView = null;
    public FamilyMainView familyMainView = null;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    /**
     * Changed only from onPageSelected, so it follows the pager whether a label click or a swipe
     * moved it.
     */
    int index = 0;

    /**
     * Read by setVisibility: while true, post stays hidden on page 1.
     */
    public boolean isHasFamily = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_tab_main);
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    // 初始化视图
    protected void initView() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        go_game = (TextView) findViewById(R.id.go_game);
        go_game.setOnClickListener(this);
        post = (TextView) findViewById(R.id.post);
        post.setOnClickListener(this);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        main_view_pager = (ViewPager) findViewById(R.id.main_view_pager);
        trOnlineView = new NewTROnlineView(this);
        familyMainView = new FamilyMainView(this);
        // Page 0 is the online view (text1), page 1 the families (text2).
        views.add(trOnlineView);
        views.add(familyMainView);
        // 设置适配器
        viewPaperAdapter = new ViewPaperAdapter(views);
        main_view_pager.setAdapter(viewPaperAdapter);
        // 设置改变页面事件监听
        main_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentIndex) {
                index = currentIndex;
                // Resumes any paused Glide requests for mBaseContext before the tabs are restyled
                // for the new page.
                Glide.with(mBaseContext).resumeRequests();
                setVisibility(currentIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // go_game calls goRadio(2) on the MainActivity instance that getActivity returns. post
        // opens the family-creation screen.
        switch (view.getId()) {
            case R.id.back:
                showMainSexPopup();
                break;
            case R.id.text1:
                setPagerIndex(0);
                break;
            case R.id.text2:
                setPagerIndex(1);
                break;
            case R.id.post:
                Intent go_Intent = new Intent(mBaseContext, FamilyCreateConditionsActivity.class);
                startActivity(go_Intent);
                break;
            case R.id.go_game:
                getActivity(MainActivity.class).goRadio(2);
                break;
            default:
                break;
        }
    }

    /**
     * A click on the label of the page already shown changes nothing. Otherwise the pager moves,
     * and its listener then updates index and the styling.
     */
    private void setPagerIndex(int index) {
        if (main_view_pager.getCurrentItem() == index) {
            switch (index) {
                case 0:
                    break;
                case 1:

                    break;
                default:
                    break;
            }
        } else {
            setTab(index);
        }
    }

    /**
     * Dark text and a visible underline mark the active label, and the other label gets light text
     * and no underline. back and go_game show only on page 0, and post shows only on other pages
     * while isHasFamily is false. For example, index 1 with isHasFamily false gives text2 dark,
     * view_2 shown, post shown, and back and go_game gone.
     */
    public void setVisibility(int index) {
        text1.setTextColor(index == 0 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
        text2.setTextColor(index == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
        view_1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        view_2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);

        back.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        go_game.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        post.setVisibility(index != 0 && !isHasFamily ? View.VISIBLE : View.GONE);
    }

    // 点击改变viewPager的index
    public void setTab(int index) {
        main_view_pager.setCurrentItem(index);
    }

    /**
     * Sets post directly, without regard to page or isHasFamily. The next setVisibility call works
     * it out again from those.
     */
    public void setPostVisible(boolean isShow) {
        post.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void receiveMessage(Object msgObj) {

    }

    View view = null;
    int popupWidth = 0;
    int popupHeight = 0;

    /**
     * These popup widgets are bound again each time showMainSexPopup inflates a new layout.
     * setText depends on them, so it can only work once a popup has been built.
     */
    ImageView check_boy;
    ImageView check_girl;

    ImageView check_online;
    ImageView check_near;

    TextView text_boy;
    TextView text_girl;

    TextView text_online;
    TextView text_near;

    /**
     * Builds a new bottom sheet on each call. The working sex and type are seeded from
     * trOnlineView, so reopening drops any choices that were not confirmed with OK.
     */
    public void showMainSexPopup() {
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_main_sex_select_popup, null);
        view.findViewById(R.id.choose_boy).setOnClickListener(onClickListener);
        view.findViewById(R.id.choose_girl).setOnClickListener(onClickListener);
        view.findViewById(R.id.choose_online).setOnClickListener(onClickListener);
        view.findViewById(R.id.choose_near).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
        check_boy = (ImageView) view.findViewById(R.id.check_boy);
        check_girl = (ImageView) view.findViewById(R.id.check_girl);
        check_online = (ImageView) view.findViewById(R.id.check_online);
        check_near = (ImageView) view.findViewById(R.id.check_near);

        text_boy = (TextView) view.findViewById(R.id.text_boy);
        text_girl = (TextView) view.findViewById(R.id.text_girl);
        text_online = (TextView) view.findViewById(R.id.text_online);
        text_near = (TextView) view.findViewById(R.id.text_near);

        sex = trOnlineView.getSex();
        type = trOnlineView.getType();

        setText(trOnlineView.getSex(), trOnlineView.getType());

        dialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored bottom-left with zero offsets at full screen width, so the sheet spans the
        // bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = mScreenWidth;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Holds the last popup shown. Both cancel and OK dismiss it.
     */
    Dialog dialog;

    /**
     * Filter values used before any popup is opened: the opposite of F.user's sex (1 gives 2,
     * anything else gives 1) and type 1. They are computed when the activity object is built, so
     * F.user must already be set by then.
     */
    int sex = F.user.getSex() == 1 ? 2 : 1;
    int type = 1;

    /**
     * Shows one check mark per group and turns the chosen label dark while the others turn c_99.
     * Sex 1 or 2 selects boy or girl, and type 1 or 2 selects online or near. A value outside
     * these leaves its whole group unchecked and grey.
     */
    private void setText(int sex, int type) {
        check_boy.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);
        check_girl.setVisibility(sex == 2 ? View.VISIBLE : View.GONE);

        check_online.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        check_near.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        text_boy.setTextColor(sex == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.c_99));
        text_girl.setTextColor(sex == 2 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.c_99));

        text_online.setTextColor(type == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.c_99));
        text_near.setTextColor(type == 2 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.c_99));
    }

    Handler mHandler = new Handler();

    /**
     * The choose buttons only change the fields and restyle the popup. Nothing reaches
     * trOnlineView until OK.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_boy:
                    sex = 1;
                    setText(sex, type);
                    break;
                case R.id.choose_girl:
                    sex = 2;
                    setText(sex, type);
                    break;
                case R.id.choose_online:
                    type = 1;
                    setText(sex, type);
                    break;
                case R.id.choose_near:
                    type = 2;
                    setText(sex, type);
                    break;
                // Leaves sex and type as edited, but the next showMainSexPopup seeds them again
                // from trOnlineView, so the edits have no lasting effect.
                case R.id.btn_cancel:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // Order matters: filters are pushed into the view before the request is issued, so
                // the reload uses the new values; it starts from the top, as a pull-down does. The
                // first tab's label follows the type: 1 gives online, otherwise nearby.
                case R.id.btn_ok:
                    trOnlineView.setSex(sex);
                    trOnlineView.setType(type);
                    trOnlineView.onRefresh();
                    text1.setText(type == 1 ? "在线" : "附近");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs a double press. A back press more than 2000 ms after the last toast shows the
        // toast and restarts the window, and a press within 2000 ms exits. For example, presses at
        // 10000 and 11500 ms toast first and then exit. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                TabMainActivity.super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empties Glide's memory cache and bitmap pool each time the screen leaves the foreground,
        // so images shown afterwards have to be decoded again.
        Glide.get(this).clearMemory();
        Glide.get(this).getBitmapPool().clearMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // activity页面的onResume方法
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreate included, so the family page
        // refreshes whenever the user comes back.
        familyMainView.requestFamilyInfo(0, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
