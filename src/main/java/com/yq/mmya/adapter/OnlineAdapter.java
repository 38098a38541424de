/*
 * Binds a scrolling list of user rows, reusing row views through a per-row holder, and shows each
 * user's avatar, sex and age, level, last login, distance and a type-dependent online or nearby
 * section. When the advert list is non-empty, the row at position 0 is drawn as an auto-scrolling
 * banner instead of a user. Binding that row rebuilds one image per advert, attaches a nested
 * pager adapter and restarts a single-thread scheduler that advances the page every two seconds
 * through a main-thread handler. Tapping a banner page routes the advert's target id to an
 * activity launch, while the adapter's own click handler opens a chat for a user stored in the
 * clicked view's tag.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.MissionActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.NewUserFamilyActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.ShopGiftActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.UserInfoEditActivity;
import com.yq.mmya.activity.VIPActivity;
import com.yq.mmya.activity.WebViewActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.AdvertDo;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.enums.AdvertEnum;
import com.yq.mmya.dao.domain.enums.JumpEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.GPSUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OnlineAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater    inflater;
    /**
     * Holds the list reference passed to the constructor, so setData appends into the caller's
     * list rather than a private copy.
     */
    private List<UserWrap>    users     = new ArrayList<UserWrap>(); // 用户列表
    public static final int   TYPE_NEW = 0;                         // 最新
    public static final int   TYPE_ONLINE = 1;                        // 在线
    public static final int   TYPE_NEAR = 2;                           // 附近

    /**
     * One of TYPE_NEW, TYPE_ONLINE or TYPE_NEAR; it decides which status section getView reveals
     * on each user row.
     */
    private int               type;
    private BaseActivity      activity;
    /**
     * Decides whether position 0 becomes the banner row; the same list backs the nested pager
     * adapter and the click routing.
     */
    private List<AdvertDo>    adList        = new ArrayList<AdvertDo>();
    /**
     * Rebuilt on every banner bind, with one view per advert at the same index, so the pager and
     * the scroll task must read the current list.
     */
    private List<ImageView>   imageViews;
    private Intent            goIntent;
    /**
     * Only one scheduler is meant to drive the banner; initBanner shuts down the previous one
     * before startAd replaces this reference.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Shared by the scroll task and its handler, and not reset when the banner is rebuilt, so
     * scrolling resumes from the last index.
     */
    private int               currentItem   = 0;

    public OnlineAdapter (BaseActivity activity, List<UserWrap> users, List<AdvertDo> adList, int type) {
        this.activity = activity;
        this.type = type;
        this.users = users;
        this.adList = adList;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getType () {
        return type;
    }

    public void setType (int type) {
        this.type = type;
    }

    /**
     * Appends rather than replaces, so a refresh must clear the list first or rows will repeat;
     * the list is then redrawn.
     */
    public void setData (List<UserWrap> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Counts users only; when adverts exist, the banner takes over position 0 and does not add an
     * extra row.
     */
    @Override
    public int getCount () {
        return users.size();
    }

    @Override
    public Object getItem (int position) {
        return users.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup arg2) {
        // A fresh row is inflated and its child views are looked up once; recycled rows get the
        // same lookups back from the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_online, null);
            viewHolder.layout_user_info = (RelativeLayout) convertView.findViewById(R.id.layout_user_info);
            viewHolder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
            viewHolder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
            viewHolder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
            viewHolder.text_age = (TextView) convertView.findViewById(R.id.text_age);
            viewHolder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
            viewHolder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
            viewHolder.text_user_lastlogin = (TextView) convertView.findViewById(R.id.text_user_lastlogin);
            viewHolder.text_user_distance = (TextView) convertView.findViewById(R.id.text_user_distance);
            viewHolder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
            viewHolder.layout_near = (LinearLayout) convertView.findViewById(R.id.layout_near);
            viewHolder.layout_online = (LinearLayout) convertView.findViewById(R.id.layout_online);
            viewHolder.image_online = (ImageView) convertView.findViewById(R.id.image_online);
            viewHolder.text_online = (TextView) convertView.findViewById(R.id.text_online);
            viewHolder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
            viewHolder.level_num = (TextView) convertView.findViewById(R.id.level_num);

            viewHolder.layout_anonymous = (RelativeLayout) convertView.findViewById(R.id.layout_anonymous);
            viewHolder.text_user_number = (TextView) convertView.findViewById(R.id.text_user_number);

            viewHolder.advert = convertView.findViewById(R.id.advert);
            viewHolder.banner_x = (ImageView) convertView.findViewById(R.id.banner_x);
            viewHolder.adViewPager = (ViewPager) convertView.findViewById(R.id.vp);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets visibility on all three blocks, because a recycled row may have shown
        // the other kind of content last time.
        if (adList != null && adList.size() > 0 && position == 0) {
            viewHolder.layout_user_info.setVisibility(View.GONE);
            viewHolder.advert.setVisibility(View.VISIBLE);
            viewHolder.layout_anonymous.setVisibility(View.GONE);
            // Runs each time position 0 is bound, so scrolling back to the top rebuilds the banner
            // views and restarts the timer.
            initBanner(viewHolder.adViewPager, viewHolder.advert);
        } else {
            viewHolder.layout_user_info.setVisibility(View.VISIBLE);
            viewHolder.advert.setVisibility(View.GONE);
            viewHolder.layout_anonymous.setVisibility(View.GONE);

            // The user for this position is read from the same index, so with adverts present,
            // index 0 is never bound as a user.
            UserDo user = users.get(position).getUser();
            PPUtil.setSex(viewHolder.layout_sex_color, viewHolder.image_sex, viewHolder.text_age, user.getSex(),
                    user.getBirth());
            viewHolder.text_user_lastlogin.setText(DateUtil.getTimeIntervalSince(user.getLastlogin()));
            // 定位数据
            if ((PPApplication.getInstance().mLatitude == 0 && PPApplication.getInstance().mLongitude == 0)
                    || (user.getXy().get(1) == 0 && user.getXy().get(0) == 0)) {
                viewHolder.text_user_distance.setText("");
            } else {
                double distance = GPSUtil.computeDistance(PPApplication.getInstance().mLatitude,
                        PPApplication.getInstance().mLongitude, user.getXy().get(1), user.getXy().get(0));
                viewHolder.text_user_distance.setText(GPSUtil.getDistanceStr(distance));
            }
            // A type outside the three constants leaves both sections as the recycled row last had
            // them.
            switch (type) {
                case TYPE_NEW:
                    viewHolder.layout_near.setVisibility(View.GONE);
                    viewHolder.layout_online.setVisibility(View.GONE);
                    break;
                case TYPE_NEAR:
                    viewHolder.layout_near.setVisibility(View.VISIBLE);
                    viewHolder.layout_online.setVisibility(View.GONE);
                    break;
                case TYPE_ONLINE:
                    // The online state comes from getNotify: true shows the online icon and label,
                    // false the offline pair.
                    viewHolder.image_online.setImageResource(user.getNotify() ? R.drawable.user_online
                            : R.drawable.user_offline);
                    viewHolder.text_online.setText(user.getNotify() ? "在线" : "离线");
                    viewHolder.layout_near.setVisibility(View.GONE);
                    viewHolder.layout_online.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Sex value 1 ranks by experience; any other value ranks by charm.
            PPUtil.setLevel(activity, viewHolder.layout_level, viewHolder.level_num, user.getSex(),
                    user.getSex() == 1 ? user.getExp() : user.getCharm(), false,false);
            GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(),
                    viewHolder.image_user_head, Protocol.getUserHeadDefaultPhoto(user.getSex()));
            PPUtil.setUserLabel(activity, viewHolder.image_label, user);

            viewHolder.text_user_nickname.setText(user.getNick());

            // A VIP colour entry tints the nickname; without one it resets to the default dark
            // colour so that a recycled row keeps no earlier tint.
            ColorVip colorVip = Protocol.vipSelect(user.getVip());
            if (colorVip != null) {
                viewHolder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(),colorVip.getG(),colorVip.getB()));
            }else{
                viewHolder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
            }

            viewHolder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout_user_info;
        ImageView      image_user_head;
        LinearLayout   layout_sex_color;
        ImageView      image_sex;
        TextView       text_age;
        ImageView      image_label;
        TextView       text_user_nickname;
        TextView       text_user_lastlogin;
        TextView       text_user_distance;
        ImageView      image_sfz;
        LinearLayout   layout_near;
        LinearLayout   layout_online;
        ImageView      image_online;
        TextView       text_online;
        LinearLayout   layout_level;
        TextView       level_num;

        RelativeLayout layout_anonymous;
        TextView       text_user_number;

        View           advert;
        ImageView      banner_x;
        ViewPager      adViewPager;
    }

    /**
     * Only views with the face id are handled. Their tag must hold a UserDo, which is printed as
     * JSON and passed to the chat screen under the "kf" extra.
     */
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.face:
                System.out.println("t1:" + JsonUtil.Object2Json(v.getTag()));
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("kf", (UserDo) v.getTag());
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * The order matters: stop the old timer, build the image list, then create the pager adapter
     * that reads it, then start scrolling.
     */
    private void initBanner (final ViewPager adViewPager, View advert) {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        imageViews = new ArrayList<ImageView>();
        addDynamicView(advert);
        adViewPager.setAdapter(new MyAdapter(adList));
        startAd(adViewPager);
    }

    /**
     * Pages are not created here; each position takes the ImageView already built at the same
     * index by addDynamicView.
     */
    class MyAdapter extends PagerAdapter {
        private List<AdvertDo> adList = new ArrayList<AdvertDo>();

        public MyAdapter (List<AdvertDo> adList) {
            this.adList = adList;
        }

        @Override
        public int getCount () {
            return adList.size();
        }

        @Override
        public void restoreState (Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState () {
            return null;
        }

        @Override
        public void startUpdate (View arg0) {
        }

        /**
         * The cached view is added to the pager and gets a click listener that forwards this
         * advert's target id, url and tuid to goIntent.
         */
        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            final ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            final AdvertDo adDomain = adList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    goIntent(adDomain.getTargetId(), adDomain.getTargetUrl(), adDomain.getTuid());
                }
            });
            return iv;
        }

        /**
         * Only detaches the view; it stays in imageViews and is added back when the page is
         * instantiated again.
         */
        @Override
        public void destroyItem (View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate (View arg0) {
        }

        /**
         * Pages are keyed by the view itself, since instantiateItem returns the ImageView it
         * added.
         */
        @Override
        public boolean isViewFromObject (View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Builds one cropped ImageView per advert in list order, with a placeholder shown until the
     * image loads, then makes the banner container visible.
     */
    private void addDynamicView (View advert) {
        for (int i = 0; i < adList.size(); i++) {
            ImageView imageView = new ImageView(activity);
            ImageUtil.setImageFast(adList.get(i).getImgUrl(), imageView, R.drawable.photo_default);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }
        advert.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the scheduler thread and only computes the next index, because the page change
     * itself must happen on the thread that owns the pager.
     */
    private class ScrollTask implements Runnable {
        private ViewPager adViewPager;

        public ScrollTask (ViewPager adViewPager) {
            this.adViewPager = adViewPager;
        }

        public void run () {
            // Stops the timer once the hosting activity is finishing, so no further ticks post to
            // a closing screen.
            if (activity.isFinishing()) {
                scheduledExecutorService.shutdown();
                return;
            }
            synchronized (adViewPager) {
                // Wraps around the page count: with three adverts, index 2 advances to (2 + 1) % 3
                // = 0, back to the first page.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

        /**
         * Created when startAd builds the task, so it is bound to the looper of the thread that
         * called getView, and setCurrentItem runs there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage (Message msg) {
                adViewPager.setCurrentItem(currentItem);
            }

        };
    }

    private void startAd (ViewPager adViewPager) {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First tick after one second, then one every two seconds, until initBanner replaces the
        // scheduler or the activity finishes.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(adViewPager), 1, 2, TimeUnit.SECONDS);

    }

    /**
     * Ids below 16 are resolved through AdvertEnum and the rest through JumpEnum; an unknown id in
     * either range launches nothing.
     */
    private void goIntent (int id, String url, int tuid) {
        if (id < 16) {
            if (AdvertEnum.getJumpById(id) == null) {
                return;
            }
            // The destination comes from the case bodies, not the constant names; for example,
            // EDIT opens the VIP screen and TASK opens profile editing.
            switch (AdvertEnum.getJumpById(id)) {
                case SQUARE:
                    goIntent = new Intent(activity, TabRadioActivity.class); // 聊天大厅
                    activity.startActivity(goIntent);
                break;
                case RADIO:
                    goIntent = new Intent(activity, TabRadioActivity.class); // 生放送
                    activity.startActivity(goIntent);
                break;
                case EDIT:
                    goIntent = new Intent(activity, VIPActivity.class); // 会员中心
                    activity.startActivity(goIntent);
                break;
                case TASK:
                    goIntent = new Intent(activity, UserInfoEditActivity.class); // 个人信息
                    activity.startActivity(goIntent);
                break;
                case POINT:
                    goIntent = new Intent(activity, MyPersonalInfoActivity.class); // 个人中心
                    activity.startActivity(goIntent);
                break;
                case MALL:
                    // MALL opens another user's profile with source code 108 and uses tuid both as
                    // the viewed user and as the Fuid extra.
                    goIntent = new Intent(activity, OthersPersonalInfoActivity.class);
                    goIntent.putExtra("From", 108);
                    goIntent.putExtra("Uid", tuid);
                    goIntent.putExtra("Fuid", tuid);
                    activity.startActivity(goIntent);
                break;
                case HELP:
                    goIntent = new Intent(activity, MissionActivity.class); // 任务中心
                    activity.startActivity(goIntent);
                break;
                case PUSH:
                    goIntent = new Intent(activity, ShopGiftActivity.class); // 道具商城
                    activity.startActivity(goIntent);
                break;
                case FOCUS:
                    goIntent = new Intent(activity, RechargeActivity.class); // 充值
                    activity.startActivity(goIntent);
                break;
                case MORRA:
                    goIntent = new Intent(activity, RechargeActivity.class); // 充值
                    activity.startActivity(goIntent);
                break;
                case DICE:
                    // DICE always opens a fixed help page in the in-app web view, whatever url the
                    // advert carries.
                    goIntent = new Intent(activity, WebViewActivity.class); // 帮助
                    goIntent.putExtra("url", "http://www.app-site.example/pp_wap/help.html");
                    goIntent.putExtra("title", "系统帮助");
                    activity.startActivity(goIntent);
                break;
                case INNER:
                    // INNER loads the advert's own url in the in-app web view.
                    goIntent = new Intent(activity, WebViewActivity.class);
                    goIntent.putExtra("url", url);
                    goIntent.putExtra("title", "Hey");
                    activity.startActivity(goIntent);
                break;
                case OUTER:
                    // OUTER hands the advert's url to any activity that can view it through a
                    // system view intent.
                    goIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(goIntent);
                break;
                default:

                break;
            }
        } else {
            if (JumpEnum.getJumpById(id) == null) {
                return;
            }
            switch (JumpEnum.getJumpById(id)) {
                case FAMILY_RADIO:
                    // Opens the radio tab with index 1 selected.
                    goIntent = new Intent(activity, TabRadioActivity.class); // 家族生放送
                    goIntent.putExtra("index", 1);
                    activity.startActivity(goIntent);
                break;
                case FAMILY_JOIN:
                    goIntent = new Intent(activity, NewUserFamilyActivity.class); // 申请加入家族
                    activity.startActivity(goIntent);
                break;
                default:
                break;
            }
        }
    }
}
