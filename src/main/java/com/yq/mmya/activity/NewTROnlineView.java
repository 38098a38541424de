/*
 * Shows a grid of user cards under a rotating advert banner, with pull-down refresh and pull-up
 * paging. The mode in type picks OnlineListTask or NearListTask for each request. Results come
 * back through the public nextPage, which appends, or refresh(List), which replaces. Online paging
 * keeps a cursor of the last user's ctime and last login, reset to Long.MAX_VALUE on refresh,
 * while Near paging counts pages from zero. GetBannerRunnable fetches advert data on a worker
 * thread and hands it to bannerHandler, which rebuilds the pager; a single-thread scheduler then
 * advances it every two seconds while the view is attached.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.GridViewWithHeaderAndFooter;
import com.yq.mmya.adapter.NewOnlineAdapter;
import com.yq.mmya.dao.domain.AdvertDo;
import com.yq.mmya.dao.domain.AdvertWrap;
import com.yq.mmya.dao.domain.enums.AdvertEnum;
import com.yq.mmya.dao.domain.enums.JumpEnum;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.task.NearListTask;
import com.yq.mmya.net.task.OnlineListTask;
import com.yq.mmya.runnable.GetBannerRunnable;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewTROnlineView extends LinearLayout
        implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    /**
     * Sex filter sent with Online and Near requests; initView replaces this default with the
     * opposite of the logged-in user's value, so a user with sex 1 gets 2 and any other value gets
     * 1.
     */
    public int sex = 2;
    /**
     * Online cursor: Long.MAX_VALUE asks for the newest entries, and after each page setOnlinePage
     * copies the last user's ctime and last login time here so the next request continues after
     * that user.
     */
    public long ctime = Long.MAX_VALUE;
    public long lastLoginTime = Long.MAX_VALUE;
    /**
     * Zero-based Near page index; onRefresh resets it to 0, and onLoad advances it only when data
     * already holds users.
     */
    public int nearPage = 0;
    /**
     * Users gathered across pages; request(boolean, boolean) and refresh(List) clear it, and
     * nextPage appends to it.
     */
    List<UserWrap> data = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private GridViewWithHeaderAndFooter gridView;
    NewOnlineAdapter adapter;
    ViewPager adViewPager;
    View advert;
    ImageView banner_x;
    private List<AdvertDo> adList = new ArrayList<>();
    /**
     * Tells the list tasks and adapter.setData whether the pending page appends to the list or
     * replaces it.
     */
    private boolean isLoadMore = false;
    /**
     * Selects Online (1) or Near (2); request does nothing for any other value.
     */
    private int type = 1;
    private static final int Online = 1;
    private static final int Near = 2;

    private View headView;
    /**
     * Created on the thread that builds the view, so banner results posted from GetBannerRunnable
     * are handled on that thread's looper; only what 0 carries a result to use, under the key
     * "key_result".
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PPResultDo aprd = (PPResultDo) msg.getData()
                    .getSerializable("key_result");
            switch (msg.what) {
                case 0:
                    AdvertWrap mAdvertWrap = JsonUtil.Json2T(aprd.getResult()
                            .toString(), AdvertWrap.class);
                    long banner_time = PropertiesUtil.getInstance().getLong(
                            PropertiesUtil.SpKey.Banner_time, 0);
                    boolean banner_switch = PropertiesUtil.getInstance()
                            .getBoolean(PropertiesUtil.SpKey.Banner_switch, false);
                    // Rebuilds the banner when the advert set's ctime differs from the stored one
                    // or the banner switch is off; for example stored 0 and incoming 5 rebuilds
                    // and stores 5, and a later 5 with the switch on leaves the pager as it is.
                    if (!(banner_time == mAdvertWrap.getCtime()) || !banner_switch) {
                            PropertiesUtil.getInstance().setLong(
                                    PropertiesUtil.SpKey.Banner_time, mAdvertWrap.getCtime());
                            adList.clear();
                            adList.addAll(mAdvertWrap.getAdverts());
                            initBanner(adViewPager, advert);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 当前页
     */
    private int currentItem = 0;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduledExecutorService;
    TabMainActivity activity;
    private List<ImageView> imageViews;

    /**
     * initView must run before initData because initData adds headView to gridView and attaches
     * the adapter.
     */
    public NewTROnlineView(TabMainActivity context) {
        super(context);
        this.activity = context;
        LayoutInflater.from(context).inflate(R.layout.new_pp_find_item, this);
        initView();
        initData();
    }

    private void initView() {
        sex = F.user.getSex() == 1 ? 2 : 1;
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        gridView.setAlwaysDrawnWithCacheEnabled(true);
        gridView.setDrawingCacheEnabled(true);
        // The header is inflated without a parent; initData later adds it to the grid as a header
        // view.
        headView = LayoutInflater.from(activity).inflate(
                R.layout.new_online_headview, null);
        advert = headView.findViewById(R.id.advert);
        banner_x = (ImageView) headView.findViewById(R.id.banner_x);
        adViewPager = (ViewPager) headView.findViewById(R.id.vp);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // BOTH enables pulling in both directions, so onRefresh and onLoad are both delivered to
        // this view.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);

    }

    private void initData() {
        // The first request starts before the adapter is attached; its results reach the grid
        // through nextPage or refresh(List), which notify the adapter.
        adapter = new NewOnlineAdapter(activity);
        this.request(false, type);
        ThreadUtil.execute(new GetBannerRunnable(bannerHandler));
        gridView.addHeaderView(headView);
        gridView.setAdapter(adapter);

    }

    /**
     * Empties the accumulated users and stores the load-more flag, then requests a page in the
     * current mode.
     */
    public void request(boolean isLoadmore, boolean isclean) {
        data.clear();
        isLoadMore = isLoadmore;
        this.request(isLoadMore, type);
    }

    /**
     * Dispatches on the given type: Online passes the ctime/lastLoginTime cursor, Near passes
     * nearPage; the same isLoadMore is forwarded to either task.
     */
    public void request(boolean isLoadMore, int type) {
        switch (type) {
            case Online:
                Log.e("asdas", ctime + "================");
                Log.e("asdas", lastLoginTime + "================");
                new OnlineListTask(activity).request(sex, ctime, lastLoginTime,
                        18, isLoadMore);
                break;
            case Near:
                new NearListTask(activity).request(nearPage, sex, 18,
                        isLoadMore);
                break;

            default:
                break;
        }
    }

    /**
     * Changes only the mode; the paging cursors for the other mode stay as they were until
     * onRefresh resets them.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public int getSex() {
        return sex;
    }

    public void initData(List<UserWrap> rlist, int requestType) {
    }

    @Override
    public void onRefresh() {
        // 下拉时触发,加载最新数据,刷新列表
        isLoadMore = false;
        // Only the cursor for the active mode is reset, so the next request starts from the first
        // page of that mode.
        if (type == Near) {
            nearPage = 0;
        } else {
            ctime = Long.MAX_VALUE;
            lastLoginTime = Long.MAX_VALUE;
        }
        refresh();
    }

    @Override
    public void onLoad() {
        // 上拉时触发,判断是否还有数据,如果有就加载更多
        if (type == Near) {
            // For example, after a first Near page of 10 users nearPage goes from 0 to 1; with no
            // users yet the same page is requested again.
            if (data != null && data.size() > 0) {
                nearPage++;
            }
        }
        // Online mode needs no change here because setOnlinePage already moved the cursor past the
        // last loaded user.
        isLoadMore = true;
        this.request(isLoadMore, type);
    }

    /**
     * Treats a null page as empty. It appends the page to data but gives the adapter only the new
     * page together with isLoadMore, stops the loading indicator, and then moves the Online
     * cursor.
     */
    public void nextPage(List<UserWrap> rlist) {
        if (rlist == null) {
            rlist = new ArrayList<>();
        }
        for (int i = 0; i < EMPTY_STATE_SET.length; i++) {

        }
        data.addAll(rlist);
        adapter.setData(rlist, isLoadMore, type);
        refreshLayout.setLoading(false);
        adapter.notifyDataSetChanged();
        setOnlinePage();
    }

    /**
     * 记录最后一条数据的时间和登录时间,用于请求下一页
     */
    private void setOnlinePage() {
        // Near mode pages by nearPage instead; an empty list leaves the cursor unchanged, so ctime
        // stays Long.MAX_VALUE after an empty first page.
        if (type == Online && !data.isEmpty()) {
            ctime = data.get(data.size() - 1).getUser().getCtime();
            lastLoginTime = data.get(data.size() - 1).getUser().getLastlogin();
        }
    }

    /**
     * Replaces data with the new list, passes it to the adapter, stops the refresh indicator and
     * moves the Online cursor from the new last user.
     */
    public void refresh(List<UserWrap> newData) {
        if (newData == null) {
            new ArrayList<>();
        } else {
            data.clear();
            data.addAll(newData);
            adapter.setData(newData, isLoadMore, type);
            refreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
            setOnlinePage();
        }
    }

    /**
     * Shows the progress dialog, requests the current mode, and fetches the banner again only if
     * no adverts have been loaded yet.
     */
    private void refresh() {
        activity.showProgressDialog(activity);
        request(isLoadMore, type);
        if (adList.size() <= 0)
            ThreadUtil.execute(new GetBannerRunnable(bannerHandler));
    }

    /**
     * 当某个请求回来时，重置
     */
    public void resetList(int i) {
        // A value of 1 stops the pull-down refresh indicator, 2 stops the pull-up loading
        // indicator, and other values are ignored.
        switch (i) {
            case Online:
                refreshLayout.setRefreshing(false);
                break;
            case Near:
                refreshLayout.setLoading(false);
                break;
        }
    }

    /**
     * 初始化广告轮播
     */
    private void initBanner(ViewPager adViewPager, View advert) {
        // Stopping the previous scheduler keeps a single ScrollTask running against the pager.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        // Images are built in adList order, so the index of each image matches the pager position
        // that MyAdapter shows.
        imageViews = new ArrayList<>();

        addDynamicView(advert);

        adViewPager.setAdapter(new MyAdapter(adList));
        startAd(adViewPager);
    }


    /**
     * 为每条广告创建图片并显示广告区域
     */
    private void addDynamicView(View advert) {
        for (int i = 0; i < adList.size(); i++) {
            ImageView imageView = new ImageView(activity);
            ImageUtil.setImageFast(
                    adList.get(i).getImgUrl(), imageView,
                    R.drawable.photo_default);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置图片显示方式
            imageViews.add(imageView);

        }
        advert.setVisibility(View.VISIBLE);
    }

    /**
     * 开启轮播
     */
    private void startAd(ViewPager adViewPager) {
        // Each call creates a new executor, because a shut-down executor cannot be scheduled
        // again; the first switch comes one second after start and the next ones every two
        // seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 一秒后开始，每两秒切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(
                adViewPager), 1, 2, TimeUnit.SECONDS);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation only when the scheduler exists and was shut down, as it is after
        // onDetachedFromWindow.
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
            startAd(adViewPager);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation while the view is off screen so the scheduler thread does not keep
        // posting page changes.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onDetachedFromWindow();
    }

    private class ScrollTask implements Runnable {

        private ViewPager adViewPager;

        public ScrollTask(ViewPager adViewPager) {
            this.adViewPager = adViewPager;
        }

        @Override
        public void run() {
            // currentItem wraps around the image count: with 3 adverts it goes 0, 1, 2, 0. The
            // task runs on the scheduler thread, so it posts to its handler instead of touching
            // the pager.
            synchronized (adViewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

        /**
         * Created when startAd builds the task on the main looper, so setCurrentItem runs on the
         * thread that owns the pager.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adViewPager.setCurrentItem(currentItem);
            }

        };
    }

    private Intent goIntent;
    /**
     * Pages are the ImageViews prebuilt by addDynamicView; the count comes from the advert list
     * passed in, so both lists must keep the same length.
     */
    class MyAdapter extends PagerAdapter {
        private List<AdvertDo> adList = new ArrayList<>();

        public MyAdapter(List<AdvertDo> adList) {
            this.adList = adList;
        }

        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its ImageView, so instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt ImageView for this position instead of inflating one, and binds
            // its click to the advert's target id, URL and target user.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            final AdvertDo adDomain = adList.get(position);
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    goIntent(adDomain.getTargetId(), adDomain.getTargetUrl(), adDomain
                            .getTuid());
                }
            });
            return iv;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        /**
         * Removes the page view from the pager; the ImageView remains in imageViews so it can be
         * added again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Ids below 16 are mapped through AdvertEnum and ids of 16 or more through JumpEnum. An id
     * with no match in either enum opens nothing. Most cases start an activity with no extras.
     */
    private void goIntent(int id, String url, int tuid) {
        if (id < 16) {
            if (AdvertEnum.getJumpById(id) != null) {
                switch (AdvertEnum.getJumpById(id)) {
                    case SQUARE:// 广场
                        goIntent = new Intent(activity,
                                TabRadioActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case RADIO:// 电台
                        goIntent = new Intent(activity,
                                TabRadioActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case EDIT:
                        goIntent = new Intent(activity, VIPActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case TASK:
                        goIntent = new Intent(activity,
                                UserInfoEditActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case POINT:
                        goIntent = new Intent(activity,
                                MyPersonalInfoActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case MALL:
                        goIntent = new Intent(activity,
                                OthersPersonalInfoActivity.class);
                        // Opens the advert's target user profile, passing tuid as both Uid and
                        // Fuid with 108 as From.
                        goIntent.putExtra("From", 108);
                        goIntent.putExtra("Uid", tuid);
                        goIntent.putExtra("Fuid", tuid);
                        activity.startActivity(goIntent);
                        break;
                    case HELP:
                        goIntent = new Intent(activity, MissionActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case PUSH:
                        goIntent = new Intent(activity, ShopGiftActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case FOCUS:
                        goIntent = new Intent(activity, RechargeActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case MORRA:
                        goIntent = new Intent(activity, RechargeActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    case DICE:
                        goIntent = new Intent(activity,
                                WebViewActivity.class);
                        goIntent.putExtra("url","http://www.help-site.example/pp_wap/help.html" );
                        goIntent.putExtra("title",  "系统帮助");
                        activity.startActivity(goIntent);
                        break;
                    case INNER:
                        goIntent = new Intent(activity,
                                WebViewActivity.class);
                        // Loads the advert's own URL inside WebViewActivity, whereas OUTER hands
                        // the same URL to the system through ACTION_VIEW.
                        goIntent.putExtra("url", url);
                        goIntent.putExtra("title", "Hey");
                        activity.startActivity(goIntent);
                        break;
                    case OUTER:
                        goIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        activity.startActivity(goIntent);
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (JumpEnum.getJumpById(id) != null) {
                switch (JumpEnum.getJumpById(id)) {
                    case FAMILY_RADIO:// 电台
                        goIntent = new Intent(activity,
                                TabRadioActivity.class);
                        // Passes index 1 so that TabRadioActivity starts on that tab.
                        goIntent.putExtra("index", 1);
                        activity.startActivity(goIntent);
                        break;
                    case FAMILY_JOIN:
                        goIntent = new Intent(activity, NewUserFamilyActivity.class);
                        activity.startActivity(goIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
