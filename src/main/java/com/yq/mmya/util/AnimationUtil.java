/*
 * Draws short-lived prop, gift, yacht and castle animations on a transparent overlay that it adds
 * to an activity window's decor view. Each public entry point creates or reuses that overlay
 * through createAnimLayout, adds image or inflated views placed with LinearLayout margins, chains
 * view animations through AnimationListener callbacks and mHandler delays, and at the end removes
 * the overlay from rootView and sets animLayout to null. The static isAnimationActing flag and uid
 * are shared by every instance and keep animations from overlapping. While the flag is set, the
 * prop and roast-wing entry points only push data to TabRadioActivity's trRadioView, and the yacht
 * and castle scenes do nothing, while setGetGiftAnim replaces any overlay regardless. Every entry
 * point except setAnim and setOrleanRoastWingAnim skips its visuals when Prop_Animation is false,
 * and the prop paths write End_Animation true when they finish or skip.
 */
package com.yq.mmya.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bumptech.glide.Glide;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.image.CircularImage;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.user.UserDo;

import java.io.File;

public class AnimationUtil {
    /**
     * Bitmap decoded only to measure the start image of the roast-wing style animations.
     * addView3ToAnimLayout and the fade-in end callback read its width and height, and
     * wingTraslationAnimation recycles it and sets it to null once the flight ends.
     */
    private Bitmap bmp = null;
    /**
     * Decor view of the activity most recently passed to createAnimLayout. Every teardown path
     * removes animLayout from this view, so it has to be the window the overlay was added to.
     */
    private ViewGroup rootView;
    /**
     * The one overlay this instance draws into. Each entry point either reuses it after
     * removeAllViews or creates a new one. Each teardown path sets it back to null, so the next
     * call builds a fresh overlay.
     */
    private ViewGroup animLayout = null;
    /**
     * Static, so it is shared by all instances. setAnim and setOrleanRoastWingAnim store the
     * caller's uid here when they start. When a call is turned away because another animation is
     * running, the busy branch pushes this stored value, which is the running animation's uid,
     * together with the new call's id.
     */
    public static int uid = 0;
    /**
     * Static busy guard shared by every instance, while animLayout belongs to one instance. Entry
     * points set it before building views and clear it in their completion, skip or stop paths.
     * While it is true, the prop entry points only forward data to trRadioView, and the yacht and
     * castle entry points return without doing anything.
     */
    public static boolean isAnimationActing = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object. All delayed teardowns and deferred setData calls run there.
     * Runnables posted to it are never removed, so a delayed teardown still runs after a newer
     * animation has started, which is why several of them check which overlay or view is current.
     */
    Handler mHandler = new Handler();
    /**
     * 粪便动画
     */
    int[] start_location = new int[]{(int) (BaseActivity.mScreenWidth * 0.95), 0};
    /**
     * Holds the gif start view of the roast-wing animations for id 1. start_location, just above,
     * is computed when the object is constructed, so its x of 95 percent of the screen width uses
     * whatever mScreenWidth held then: with a width of 1080 px it is 1026, and y is 0.
     */
    GifView gifView = null;
    ImageView imageView = null;
    /**
     * Start view shared by setOrleanRoastWingAnim, setSpecialProp, setSpecialGift and the flight
     * callbacks. setOrleanRoastWingAnim resets it to null before choosing an image, so a view left
     * over from an earlier run cannot pass its null check.
     */
    View view = null;
    /**
     * Top-left corner of the centred start view. addView3ToAnimLayout writes it, and the fade-in
     * end callback writes it again. wingTraslationAnimation turns it into translation offsets, so
     * it must be set before that method runs.
     */
    int[] start_location_wing = new int[2];

    /**
     * 游艇、城堡动画
     */
    ImageView castle;
    /**
     * Written by setYachtAnim and read again inside its delayed runnable to start the exit slide.
     * setCastleAnim uses a local variable of the same name for its own root, so this field keeps
     * pointing at the last yacht layout.
     */
    RelativeLayout layout_anim;
    ImageView view_gif;
    /**
     * Figures in the castle layout. playCastleAnimation makes them visible and bounces each one
     * with playHumanAnimation once the castle's own bounce ends.
     */
    RelativeLayout body_boy;
    RelativeLayout body_girl;
    /**
     * Only setCastleAnim fills these fields. setYachtAnim declares locals with the same names, so
     * after a yacht run these fields still refer to the last castle views.
     */
    CircularImage yacht_face1;
    CircularImage yacht_face2;
    /**
     * 转盘广播
     */
    private ImageView image_shit;
    /**
     * image_shit, declared just above, holds the flying image of setAnim and setBeThrowAnim, and
     * this field holds the landing image. Each final-view method replaces it with a new view.
     * Callbacks in setAnim and the wing landing that run later therefore copy it into a final
     * local rather than reading the field.
     */
    private ImageView image_bingo_shit;

    /**
     * Records the window's decor view, then adds a full-size, transparent vertical LinearLayout to
     * it. Because the layout is clickable, touches on the overlay are consumed instead of reaching
     * the views below while an animation plays. If addView throws, the error is logged and the
     * unattached layout is still returned, so the caller keeps drawing into it.
     */
    private ViewGroup createAnimLayout(BaseActivity activity) {
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        animLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        animLayout.setClickable(true);
        try {
            rootView.addView(animLayout);
        } catch (Exception e) {
            Log.e("rootView.addView", e.getMessage());
        }
        return animLayout;
    }

    /**
     * Places a child at start_location using LinearLayout margins. The overlay stacks its children
     * vertically, so margins are offsets from where the child would otherwise sit; they match
     * window coordinates only for the first child. That holds here because the flying image is
     * added right after removeAllViews or to a new overlay.
     */
    private View addViewToAnimLayout(View view) {
        int x = start_location[0];
        int y = start_location[1];
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Creates setAnim's landing image and places its top-left corner at end_location. ids 6 and 9
     * use fixed drawables, and ids 3, 7, 8 and 10 take the center image from the stored prop
     * config. Any other id falls through the switch: the ImageView is still added and positioned
     * but has no image.
     */
    private void addFinalViewToAnimLayout(BaseActivity activity, ViewGroup layout, int[] end_location, int id) {
        image_bingo_shit = new ImageView(activity);
        switch (id) {
            case 6:
                image_bingo_shit.setImageResource(R.drawable.radio_bingo_neinei);
                break;
            case 9:
                image_bingo_shit.setImageResource(R.drawable.radio_bingo_shit_head);
                break;
            case 3:
            case 7:
            case 8:
            case 10:
                setSpecialPropCenter(image_bingo_shit, id);
                break;
        }
        layout.addView(image_bingo_shit);
        int x = end_location[0];
        int y = end_location[1];

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        image_bingo_shit.setLayoutParams(lp);
    }

    /**
     * Throws a prop image from near the top-right corner toward end_location. It flies for 800 ms
     * while shrinking and turning, is swapped for a landing image at end_location, and the overlay
     * is removed a second later. The busy flag is cleared and trRadioView updated as soon as the
     * flight ends, not when the overlay goes, so another call can start during that second.
     */
    public void setAnim(final BaseActivity activity, final int[] end_location, int uid, final int id) {
        // While another animation runs, nothing is drawn; only trRadioView gets the data, posted
        // through mHandler so it runs after the current message. It sends the uid stored by the
        // running animation (the static field, not this call's uid argument) together with this
        // call's id.
        if (isAnimationActing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid, id);
                    }
                }
            });
        } else {
            isAnimationActing = true;
            AnimationUtil.uid = uid;
            // Reusing the overlay keeps its attachment to the window. removeAllViews clears
            // whatever an earlier run left, such as a landing image whose delayed removal is still
            // pending.
            if (animLayout != null) {
                animLayout.setVisibility(View.VISIBLE);
                animLayout.removeAllViews();
            } else {
                animLayout = createAnimLayout(activity);
            }
            image_shit = new ImageView(activity);
            switch (id) {
                case 3:
                case 7:
                case 8:
                case 10:
                    setSpecialPropPic(image_shit, id);
                    break;
                case 6:
                    image_shit.setImageResource(R.drawable.radio_fly_neinei);
                    break;
                case 9:
                    image_shit.setImageResource(R.drawable.radio_fly_shit);
                    break;
            }
            animLayout.addView(image_shit);
            View view = addViewToAnimLayout(image_shit);
            // Offsets are relative to the start point. With a 1080 px wide screen, start_location
            // is (1026, 0), so endX = -1026 + 40 = -986, leaving the image's left edge 40 px from
            // the left side. endY is simply end_location[1] because the start y is 0.
            // end_location[0] plays no part in the horizontal travel.
            int endX = 0 - start_location[0] + 40;
            int endY = end_location[1] - start_location[1];
            // X and Y travel are separate animations so that each can have its own interpolator. X
            // moves at constant speed, while Y uses AnticipateInterpolator, which first moves
            // slightly the opposite way before travelling, giving a curved path.
            TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
            translateAnimationX.setInterpolator(new LinearInterpolator());
            translateAnimationX.setRepeatCount(0);
            translateAnimationX.setFillAfter(true);

            TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
            translateAnimationY.setInterpolator(new AnticipateInterpolator());
            translateAnimationY.setRepeatCount(0);
            translateAnimationY.setFillAfter(true);

            // No pivot is given, so the shrink to 10 percent is about the view's top-left corner,
            // the same point the two translations move.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f);
            scaleAnimation.setInterpolator(new AnticipateInterpolator());
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setFillAfter(true);

            // The turn angle comes from the slope between the start and end points. atan gives the
            // angle, which is converted to degrees, increased by 20 and negated, and the rotation
            // pivots about the image's centre.
            double tan = Math.atan((float) ((end_location[1] - start_location[1]) / (end_location[0] - start_location[0])));

            RotateAnimation rotateAnimation = new RotateAnimation(0, -(float) (Math.toDegrees(tan) + 20), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setFillAfter(true);
            // With shareInterpolator false, each child keeps the interpolator set on it.
            // setDuration on the set is pushed down to all four children, so each one lasts 800
            // ms.
            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(true);
            set.addAnimation(rotateAnimation);
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimationX);
            set.addAnimation(translateAnimationY);

            set.setDuration(800);
            view.startAnimation(set);

            // The listener is attached after startAnimation and still receives onAnimationEnd,
            // because the animation only begins on the view's next draw.
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the flying image, which fillAfter would otherwise keep at its end
                    // position, and shows the landing image at end_location.
                    animLayout.removeAllViews();
                    addFinalViewToAnimLayout(activity, animLayout, end_location, id);
                    // Captured so the delayed removal can tell whether the overlay still shows
                    // this run's landing image. If a newer call reuses the overlay within the
                    // second, its removeAllViews detaches this view, the parent check fails, and
                    // the newer animation's overlay is left alone.
                    final View landed = image_bingo_shit;

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (animLayout != null && landed.getParent() == animLayout) {
                                animLayout.removeAllViews();
                                animLayout.setVisibility(View.GONE);
                                rootView.removeView(animLayout);
                                animLayout = null;
                            }
                        }
                    }, 1000);
                    // These run right away rather than in the delayed block, so trRadioView is
                    // updated and the busy flag cleared while the landing image is still on
                    // screen.
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid, id);
                    }
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                    isAnimationActing = false;
                }
            });
        }
    }

    /**
     * Fixed start point for setBeThrowAnim: 100 px left of the right edge and 20 px from the top.
     * For example, x is 980 on a 1080 px wide screen.
     */
    private View addView2ToAnimLayout(View view, BaseActivity activity) {
        int x = BaseActivity.mScreenWidth - 100;
        int y = 20;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Builds the last frame of setBeThrowAnim: a landing image centred on screen plus a toast row
     * with the user's face and nick followed by getString. The centring uses the radio_bingo_shit
     * drawable's size unless setSpecialPropLast returns a decoded local file, so for id 6 the
     * radio_bingo_nene image is centred by that other drawable's size. On a 1080 x 1920 screen
     * with a 300 x 300 bitmap, x = 390 and y = 810.
     */
    private void addFinalView2ToAnimLayout(BaseActivity activity, ViewGroup layout, UserDo userDo, int id, String getString) {
        image_bingo_shit = new ImageView(activity);
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.radio_bingo_shit);
        switch (id) {
            case 6:
                image_bingo_shit.setImageResource(R.drawable.radio_bingo_nene);
                break;
            case 9:
                image_bingo_shit.setImageResource(R.drawable.radio_bingo_shit);
                break;
            case 3:
            case 7:
            case 8:
            case 10:
                bitmap = setSpecialPropLast(image_bingo_shit, id, bitmap);
                break;
        }
        layout.addView(image_bingo_shit);
        int x = (BaseActivity.mScreenWidth - bitmap.getWidth()) / 2;
        int y = (BaseActivity.mScreenHeight - bitmap.getHeight()) / 2;

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        image_bingo_shit.setLayoutParams(lp);

        // The toast is the second child of the vertical overlay, so its top margin of 80 is
        // measured from the bottom of the landing image, not from the top of the screen. It spans
        // the full width.
        View view = LayoutInflater.from(activity).inflate(R.layout.radio_prop_toast, null);
        ImageUtil.setImageFast(userDo.getFace(), (CircularImage) view.findViewById(R.id.image_user_head), ImageUtil.PhotoType.SMALL);
        ((TextView) view.findViewById(R.id.text_toast)).setText(userDo.getNick() + getString);
        layout.addView(view);
        LayoutParams lpFull = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpFull.leftMargin = 0;
        lpFull.topMargin = 80;
        view.setLayoutParams(lpFull);
    }

    /**
     * An image flies from the top-right for 800 ms while growing and spinning. It is then replaced
     * by the centred landing image and toast built by addFinalView2ToAnimLayout, and everything is
     * removed 3 s later. Unlike setAnim, the busy flag is cleared and trRadioView updated only
     * once the overlay is gone. Every setData call here sends tuid with MainActivity.propID, not
     * the id argument.
     */
    public void setBeThrowAnim(final BaseActivity activity, final UserDo user, final int tuid, final int id, final String getString) {
        if (isAnimationActing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
                    }
                }
            });
        } else {
            isAnimationActing = true;
            // When the Prop_Animation preference is false (it reads as true when unset), nothing
            // is drawn. The data is pushed at once, End_Animation is written and the flag is reset
            // before returning.
            if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)) {
                if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                    BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
                }
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                isAnimationActing = false;
                return;
            }
            if (animLayout != null) {
                animLayout.setVisibility(View.VISIBLE);
                animLayout.removeAllViews();
            } else {
                animLayout = createAnimLayout(activity);
            }
            image_shit = new ImageView(activity);
            switch (id) {
                case 6:
                    image_shit.setImageResource(R.drawable.radio_fly_neinei);
                    break;
                case 9:
                    image_shit.setImageResource(R.drawable.radio_fly_shit);
                    break;
                case 3:
                case 7:
                case 8:
                case 10:
                    setSpecialPropPic(image_shit, id);
                    break;
            }
            animLayout.addView(image_shit);
            View view = addView2ToAnimLayout(image_shit, activity);

            // Decoded only to compute the flight offsets. On a 1080 x 1920 screen with a 300 x 300
            // bitmap, endX = 390 - 400 = -10 and endY = 810 - 65 = 745. Both offsets are added to
            // the start point (980, 20) set by addView2ToAnimLayout.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.radio_bingo_shit);
            int endX = (BaseActivity.mScreenWidth - bitmap.getWidth()) / 2 - 400;
            int endY = (BaseActivity.mScreenHeight - bitmap.getHeight()) / 2 - 65;
            TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
            translateAnimationX.setInterpolator(new LinearInterpolator());
            translateAnimationX.setRepeatCount(0);
            translateAnimationX.setFillAfter(true);

            TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
            translateAnimationY.setInterpolator(new AnticipateInterpolator());
            translateAnimationY.setRepeatCount(0);
            translateAnimationX.setFillAfter(true);

            // Grows from half size to 1.5 times, pivoting at the top-left corner because no pivot
            // is given.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f);
            scaleAnimation.setInterpolator(new AnticipateInterpolator());
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setFillAfter(true);


            // Math.toDegrees treats 60 as radians, so the target is about -3437.7 degrees: roughly
            // nine and a half counter-clockwise turns about the image's centre within the 800 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0, -(float) Math.toDegrees(60), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setFillAfter(true);

            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(true);
            set.addAnimation(rotateAnimation);
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimationX);
            set.addAnimation(translateAnimationY);


            set.setDuration(800);
            view.startAnimation(set);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animLayout.removeAllViews();
                    addFinalView2ToAnimLayout(activity, animLayout, user, id, getString);
                    // After 3 s the overlay is torn down without checking which overlay animLayout
                    // holds at that moment; then trRadioView gets the data and the busy flag is
                    // cleared.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (animLayout != null) {
                                animLayout.removeAllViews();
                                animLayout.setVisibility(View.GONE);
                                rootView.removeView(animLayout);
                                animLayout = null;
                            }
                            if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                                BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
                            }
                            PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                            isAnimationActing = false;
                        }
                    }, 3000);

                }
            });
        }
    }

    /**
     * Loads the begin image of a config-driven prop into imageView. The config is JSON stored in
     * PropertiesUtil under the pid followed by "Prop" (pid 7 reads key "7Prop") and parsed into
     * PropConfigDo; if Json2T returns null, the view gets no image. A local begin file that exists
     * is decoded directly. If a local path is recorded but the file is gone, the remote begin
     * image is shown with a placeholder and PPUtil.downloadLogo is asked for all four images. With
     * no local path, the remote image is shown and no download starts.
     */
    private void setSpecialPropPic(ImageView imageView, int pid) {
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
        if (propConfigDo != null) {
            if (!StringUtil.isBlank(propConfigDo.getBeginLocal())) {
                File file = new File(propConfigDo.getBeginLocal());
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getBeginLocal());
                    imageView.setImageBitmap(bm);
                } else {
                    ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
                    PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
                }
            } else {
                ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
            }
        }
    }

    /**
     * Same lookup as setSpecialPropPic, for the last image. When the local file exists, it returns
     * the decoded bitmap so the caller can centre the view by that image's size. In every other
     * case it returns the bitmap passed in, which the caller decoded from a default drawable.
     */
    private Bitmap setSpecialPropLast(ImageView imageView, int pid, Bitmap bitmap) {
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
        if (propConfigDo != null) {
            if (!StringUtil.isBlank(propConfigDo.getLastLocal())) {
                File file = new File(propConfigDo.getLastLocal());
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getLastLocal());
                    imageView.setImageBitmap(bm);
                    bitmap = bm;
                } else {
                    ImageUtil.setImageFast(propConfigDo.getLast(), imageView, R.drawable.photo_default);
                    PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
                }
            } else {
                ImageUtil.setImageFast(propConfigDo.getLast(), imageView, R.drawable.photo_default);
            }
        }
        return bitmap;
    }

    /**
     * Same lookup as setSpecialPropPic, for the center image used as setAnim's landing image. It
     * returns nothing, so placement there comes only from end_location.
     */
    private void setSpecialPropCenter(ImageView imageView, int pid) {
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
        if (propConfigDo != null) {
            if (!StringUtil.isBlank(propConfigDo.getCenterLocal())) {
                File file = new File(propConfigDo.getCenterLocal());
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getCenterLocal());
                    imageView.setImageBitmap(bm);
                } else {
                    ImageUtil.setImageFast(propConfigDo.getCenter(), imageView, R.drawable.photo_default);
                    PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
                }
            } else {
                ImageUtil.setImageFast(propConfigDo.getCenter(), imageView, R.drawable.photo_default);
            }
        }
    }


    /**
     * ####################################
     * <p/>
     * 奥尔良烤翅转盘广播
     */

    private View addView3ToAnimLayout(View view, Bitmap bitmap) {
        // Centres the view using the bitmap's size, or an assumed 720 x 450 when no bitmap is
        // given, as for the gif. On a 1080 x 1920 screen with no bitmap, x = (1080 - 720) / 2 =
        // 180 and y = (1920 - 450) / 2 = 735. The result is also kept in start_location_wing for
        // the later flight.
        start_location_wing[0] = (BaseActivity.mScreenWidth - (bitmap != null ? bitmap.getWidth() : 720)) / 2;
        start_location_wing[1] = (BaseActivity.mScreenHeight - (bitmap != null ? bitmap.getHeight() : 450)) / 2;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = start_location_wing[0];
        lp.topMargin = start_location_wing[1];
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Last stage of the roast-wing flight. A fixed landing image at end_location fades in to 80
     * percent over 800 ms, then fades out over 600 ms, and one second after that the overlay is
     * removed. trRadioView is updated and the busy flag cleared as soon as the fade-in ends, so a
     * new animation may start while the fade-out plays.
     */
    private void addFinalView2ToAnimLayout(BaseActivity activity, ViewGroup layout, int[] end_location, final int id) {
        image_bingo_shit = new ImageView(activity);
        image_bingo_shit.setImageResource(R.drawable.radio_bingo_wing_head);
        final ImageView landed = image_bingo_shit;

        // Added to the animLayout field, while the delayed removal below clears the layout
        // parameter. wingTraslationAnimation passes animLayout as that parameter, so both refer to
        // the same view.
        animLayout.addView(image_bingo_shit);
        int x = end_location[0];
        int y = end_location[1];

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        image_bingo_shit.setLayoutParams(lp);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0.8f);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(800);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // A new AlphaAnimation replaces the finished fade-in. setAnimation attaches it,
                // and start marks it to begin on the view's next frame.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0);
                alphaAnimation.setRepeatCount(0);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(600);

                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // The teardown waits one second after the fade-out ends.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Tears down only if the overlay still holds this landing image. A
                                // newer run that reused the overlay will have detached it with
                                // removeAllViews.
                                if (animLayout != null && landed.getParent() == animLayout) {
                                    layout.removeAllViews();
                                    layout.setVisibility(View.GONE);
                                    rootView.removeView(animLayout);
                                    animLayout = null;
                                }
                            }
                        }, 1000);

                    }
                });
                image_bingo_shit.setAnimation(alphaAnimation);
                alphaAnimation.start();

                // Posted rather than run inline, so trRadioView receives the static uid and this
                // id after the current callback returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                            BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(uid, id);
                        }
                        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                        isAnimationActing = false;
                    }
                });
            }
        });
        image_bingo_shit.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    /**
     * Plays a prop in three stages. The start image fades in while rising 100 px at the screen
     * centre over 2.5 s; wingTraslationAnimation then flies it toward end_location over 800 ms;
     * and addFinalView2ToAnimLayout fades a landing image there. The start image depends on id: 1
     * is the wing gif, 5 the queen drawable, and 3, 7, 8 and 10 the stored prop config. Any other
     * id ends the call without drawing, and the busy branch behaves as in setAnim.
     */
    public void setOrleanRoastWingAnim(final BaseActivity activity, final int[] end_location, int uid, final int id) {
        if (isAnimationActing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(AnimationUtil.uid, id);
                    }
                }
            });
        } else {
            isAnimationActing = true;
            AnimationUtil.uid = uid;
            if (animLayout != null) {
                animLayout.setVisibility(View.VISIBLE);
                animLayout.removeAllViews();
            } else {
                animLayout = createAnimLayout(activity);
            }
            view = null;
            switch (id) {
                case 1:
                    gifView = new GifView(activity);
                    gifView.setGifImage(R.drawable.wing);
                    animLayout.addView(gifView);
                    view = addView3ToAnimLayout(gifView, null);
                    break;
                case 5:
                    imageView = new ImageView(activity);
                    imageView.setImageResource(R.drawable.queen);

                    animLayout.addView(imageView);
                    bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.queen);

                    view = addView3ToAnimLayout(imageView, bmp);
                    break;
                case 3:
                case 7:
                case 8:
                case 10:
                    // setSpecialProp sets the shared fields view and bmp. If the config is
                    // missing, view stays null.
                    setSpecialProp(activity, id);
                    break;
            }
            // No start view was produced. The overlay is detached and the flag cleared without
            // sending anything to trRadioView.
            if (view == null) {
                rootView.removeView(animLayout);
                animLayout = null;
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                isAnimationActing = false;
                return;
            }
            // Rises 100 px with AnticipateInterpolator, so it dips down a little before moving up.
            // The fade and the rise share the set's 2500 ms duration.
            TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, -100);
            translateAnimationY.setInterpolator(new AnticipateInterpolator());
            translateAnimationY.setRepeatCount(0);
            translateAnimationY.setFillAfter(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setFillAfter(true);

            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(true);
            set.addAnimation(alphaAnimation);
            set.addAnimation(translateAnimationY);

            set.setDuration(2500);
            view.startAnimation(set);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Sets the start view's layout position again to the centre computed from bmp,
                    // the same values addView3ToAnimLayout used, and rewrites start_location_wing.
                    // View animations do not move the layout, so the 100 px rise is dropped when
                    // the flight replaces this animation.
                    start_location_wing[0] = (BaseActivity.mScreenWidth - (bmp != null ? bmp.getWidth() : 720)) / 2;
                    start_location_wing[1] = (BaseActivity.mScreenHeight - (bmp != null ? bmp.getHeight() : 450)) / 2;
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = start_location_wing[0];
                    lp.topMargin = start_location_wing[1];
                    view.setLayoutParams(lp);
                    wingTraslationAnimation(activity, view, end_location, id);
                }
            });
        }
    }

    /**
     * Flies the start view from its centred position over 800 ms, shrinking it to 10 percent about
     * its top-left corner. X ends 40 px from the left edge whatever end_location[0] holds: with
     * start x 180, endX = -180 + 40 = -140. Y travels end_location[1] minus the start y, for
     * example 300 - 735 = -435 for a target row at 300. start_location_wing must already be set.
     */
    public void wingTraslationAnimation(final BaseActivity activity, View view, final int[] end_location, final int id) {
        int endX = 0 - start_location_wing[0] + 40;
        int endY = end_location[1] - start_location_wing[1];
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new LinearInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);

        set.setDuration(800);
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The start view is removed before the landing image is added, so the landing
                // image becomes the overlay's first child and its margins match window
                // coordinates.
                animLayout.removeAllViews();
                addFinalView2ToAnimLayout(activity, animLayout, end_location, id);
                // bmp was only measured. The displayed images came from setImageResource,
                // setImageBitmap or a loader, so recycling it leaves what is on screen unchanged.
                if (bmp != null) {
                    bmp.recycle();
                    bmp = null;
                }
            }
        });
    }

    /**
     * Builds the start view of a config-driven prop: a new ImageView loaded the same way as in
     * setSpecialPropPic, added to animLayout and centred. animLayout must already exist. The
     * centring measures the queen drawable rather than the config image, so a config prop is
     * placed as if it had the queen image's size.
     */
    private void setSpecialProp(BaseActivity activity, int pid) {
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid + "Prop", ""), PropConfigDo.class);
        if (propConfigDo != null) {
            imageView = new ImageView(activity);
            if (!StringUtil.isBlank(propConfigDo.getBeginLocal())) {
                File file = new File(propConfigDo.getBeginLocal());
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getBeginLocal());
                    imageView.setImageBitmap(bm);
                } else {
                    ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
                    PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
                }
            } else {
                ImageUtil.setImageFast(propConfigDo.getBegin(), imageView, R.drawable.photo_default);
            }

            animLayout.addView(imageView);
            bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.queen);
            view = addView3ToAnimLayout(imageView, bmp);
        }
    }

    /**
     * Adds setGetGiftAnim's gift image when imageUrl is not blank. A blank url adds nothing and
     * leaves imageView, view and bmp as they were. The 586 x 586 RelativeLayout parameters are
     * later replaced by wrap-content LinearLayout parameters, so the image takes the loaded
     * picture's size.
     */
    private void setSpecialGift(final BaseActivity activity, String imageUrl) {
        if (!StringUtil.isBlank(imageUrl)) {
            imageView = new ImageView(activity);
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(586, 586);
            imageView.setLayoutParams(mParams);
            GlideImageUtil.setPhotoFast(activity, null, imageUrl, imageView, R.drawable.photo_default);
            animLayout.addView(imageView);
            bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.gift_soap);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Both margins come from the screen width: half the width minus 293, which is half of
            // 586. On a 1080 px wide screen the image sits at (247, 247) from the overlay's
            // top-left corner.
            lp.leftMargin = (ScreenUtil.getScreenWidth(activity) / 2) - (290 + 3);
            lp.topMargin = (ScreenUtil.getScreenWidth(activity) / 2) - (290 + 3);
            imageView.setLayoutParams(lp);
            view = imageView;
        }
    }

    /**
     * what value for the delayed gift teardown. setGetGiftAnim both sends it and removes any
     * pending copy.
     */
    public static final int GiftStart = 1001;
    /**
     * Runs the gift teardown 3 s after setGetGiftAnim: it detaches the overlay, writes
     * End_Animation and clears the busy flag. Unlike the yacht and castle teardowns, it does not
     * call setSelectBottom or clear Glide. It is bound to the constructing thread's looper.
     */
    Handler GetGiftAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GiftStart:
                    if (animLayout != null) {
                        animLayout.removeAllViews();
                        animLayout.setVisibility(View.GONE);
                        rootView.removeView(animLayout);
                        animLayout = null;
                    }
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                    isAnimationActing = false;
                    break;
            }
        }
    };

    /**
     * Shows the gift image plus a toast row with the given face, nick and getString, and removes
     * them after 3 s through GetGiftAnimHandler. It does not check isAnimationActing. Instead it
     * cancels any pending gift teardown and replaces the existing overlay, so a new gift cuts off
     * whatever this instance was showing. trRadioView is updated only when Prop_Animation turns
     * the visuals off.
     */
    public void setGetGiftAnim(final BaseActivity activity, String userFace, String userNick, final int tuid, String getString, String imageUrl) {
        if (animLayout != null) {
            // Without removing the pending GiftStart, the earlier gift's timer would tear down the
            // new overlay before its own 3 s were up.
            GetGiftAnimHandler.removeMessages(GiftStart);
            animLayout.removeAllViews();
            animLayout.setVisibility(View.GONE);
            rootView.removeView(animLayout);
            animLayout = null;
            animLayout = createAnimLayout(activity);
        } else {
            animLayout = createAnimLayout(activity);
        }
        // Set without being checked first; it stays true until the GiftStart message or another
        // teardown clears it.
        isAnimationActing = true;
        if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)) {
            if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
            }
            PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
            rootView.removeView(animLayout);
            animLayout = null;
            isAnimationActing = false;
            return;
        }
        // With a blank imageUrl, only the toast row is shown.
        setSpecialGift(activity, imageUrl);
        // Added after the gift image, so in the vertical overlay its top margin of 80 is measured
        // from the gift image's bottom when there is one, and from the overlay's top otherwise.
        View view = LayoutInflater.from(activity).inflate(R.layout.radio_prop_toast, null);
        GlideImageUtil.setBigPhotoFast(activity, null, userFace, (CircularImage) view.findViewById(R.id.image_user_head), ImageUtil.PhotoType.BIG);
        ((TextView) view.findViewById(R.id.text_toast)).setText(userNick + getString);
        animLayout.addView(view);
        LayoutParams lpFull = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpFull.leftMargin = 0;
        lpFull.topMargin = 80;
        view.setLayoutParams(lpFull);

        Message message = new Message();
        message.what = GiftStart;
        GetGiftAnimHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Shows a roast-wing style prop without any flight. The start image is centred as in
     * setOrleanRoastWingAnim and a toast row with the user's face, nick and getString is added
     * below it. After 3 s the overlay is removed, trRadioView gets tuid with MainActivity.propID,
     * End_Animation is written and the flag is cleared. ids other than 1, 3, 5, 7, 8 and 10 show
     * only the toast.
     */
    public void setGetOrleanRoastWingAnim(final BaseActivity activity, UserDo userDo, final int tuid, final int id, String getString) {
        if (isAnimationActing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
                    }
                }
            });
        } else {
            isAnimationActing = true;
            if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)) {
                if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                    BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
                }
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                isAnimationActing = false;
                return;
            }
            if (animLayout != null) {
                animLayout.setVisibility(View.VISIBLE);
                animLayout.removeAllViews();
            } else {
                animLayout = createAnimLayout(activity);
            }
            switch (id) {
                case 1:
                    gifView = new GifView(activity);
                    gifView.setGifImage(R.drawable.wing);
                    animLayout.addView(gifView);
                    // The return value is not kept, but the call still places the gif because it
                    // sets the layout parameters on the view passed in.
                    addView3ToAnimLayout(gifView, null);
                    break;
                case 3:
                case 7:
                case 8:
                case 10:
                    setSpecialProp(activity, id);
                    break;
                case 5:
                    imageView = new ImageView(activity);
                    imageView.setImageResource(R.drawable.queen);
                    bmp = BitmapFactory.decodeResource(activity.getBaseContext().getResources(), R.drawable.queen);
                    animLayout.addView(imageView);
                    view = addView3ToAnimLayout(imageView, bmp);
                    break;
            }

            // In the vertical overlay this row sits 80 px below the start image when one was
            // added, not 80 px from the top.
            View getView = LayoutInflater.from(activity).inflate(R.layout.radio_prop_toast, null);
            ImageUtil.setImageFast(userDo.getFace(), (CircularImage) getView.findViewById(R.id.image_user_head), ImageUtil.PhotoType.SMALL);
            ((TextView) getView.findViewById(R.id.text_toast)).setText(userDo.getNick() + getString);
            animLayout.addView(getView);
            LayoutParams lpFull = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lpFull.leftMargin = 0;
            lpFull.topMargin = 80;
            getView.setLayoutParams(lpFull);

            // The delayed teardown does not check which overlay is current, so it removes whatever
            // animLayout holds after 3 s.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animLayout != null) {
                        animLayout.removeAllViews();
                        animLayout.setVisibility(View.GONE);
                        rootView.removeView(animLayout);
                        animLayout = null;
                    }
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setData(tuid, MainActivity.propID);
                    }
                    PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                    isAnimationActing = false;
                }
            }, 3000);
        }
    }

    /**
     * ####################################
     * <p/>
     * 摩托艇动画
     */

    private View addYachtAnimLayout(View view) {
        // Makes the inflated scene fill the overlay, so its own layout file decides where
        // everything sits.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @param face 用户face
     */
    public void setYachtAnim(final BaseActivity activity, String face, String tFace) {
        // Plays the yacht scene. The inflated anim_yacht layout slides in from 780 px to a third
        // of the screen width over 2 s, stays there 2 s, then slides out to -780 px over 5 s,
        // after which the overlay is removed. While another animation runs, the call does nothing
        // at all. During the scene trRadioView's bottom is switched off with
        // setSelectBottom(false), and the tap and end paths switch it back on; tapping the sliding
        // layout ends the scene early.
        if (!isAnimationActing) {
            isAnimationActing = true;
            // With animations turned off, nothing is drawn and trRadioView is not touched.
            if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)) {
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                isAnimationActing = false;
                return;
            }
            if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(false);
            }
            final View anim_yacht = LayoutInflater.from(activity).inflate(R.layout.anim_yacht, null);
            if (animLayout != null) {
                animLayout.setVisibility(View.VISIBLE);
                animLayout.removeAllViews();
            } else {
                animLayout = createAnimLayout(activity);
            }
            layout_anim = (RelativeLayout) anim_yacht.findViewById(R.id.layout_anim);
            layout_anim.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    animLayout.removeAllViews();
                    animLayout.setVisibility(View.GONE);
                    rootView.removeView(animLayout);
                    animLayout = null;
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
                    }
                    // Glide.get returns the app-wide Glide instance, so this empties the memory
                    // cache and bitmap pool for every image in the app, not only the ones this
                    // scene loaded.
                    Glide.get(activity).clearMemory();
                    Glide.get(activity).getBitmapPool().clearMemory();
                    isAnimationActing = false;
                }
            });
            CircularImage yacht_face1 = (CircularImage) anim_yacht.findViewById(R.id.yacht_face1);
            CircularImage yacht_face2 = (CircularImage) anim_yacht.findViewById(R.id.yacht_face2);

            // The load is tied to the activity through Glide.with, so it follows that activity's
            // lifecycle.
            Glide.with(activity).load(R.drawable.langhua).into((ImageView) anim_yacht.findViewById(R.id.view_gif));

            // face goes to yacht_face2 and tFace to yacht_face1; setCastleAnim assigns them the
            // other way round.
            ImageUtil.setImageFast(face, yacht_face2, R.drawable.icon_head_girl);
            ImageUtil.setImageFast(tFace, yacht_face1, R.drawable.icon_head_girl);

            animLayout.addView(anim_yacht);
            addYachtAnimLayout(anim_yacht);

            // Despite the name, this moves along X only, in pixels relative to the layout
            // position: from 780 to mScreenWidth / 3, which is 360 on a 1080 px screen because the
            // division is done on ints. fillAfter on the set keeps the layout at 360 after the 2
            // s.
            TranslateAnimation translateAnimationY = new TranslateAnimation(780f, BaseActivity.mScreenWidth / 3, 0.0f, 0.0f);

            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(true);
            set.addAnimation(translateAnimationY);

            set.setDuration(2000);
            layout_anim.startAnimation(set);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Exit leg from the same third-of-width position to -780 px over 5 s; it ends
                    // with the full teardown.
                    final TranslateAnimation translateAnimationY = new TranslateAnimation(BaseActivity.mScreenWidth / 3, -780f, 0.0f, 0.0f);
                    translateAnimationY.setFillAfter(true);
                    translateAnimationY.setDuration(5000);
                    translateAnimationY.setRepeatCount(0);
                    translateAnimationY.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            animLayout.removeAllViews();
                            animLayout.setVisibility(View.GONE);
                            rootView.removeView(animLayout);
                            animLayout = null;
                            if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                                BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
                            }
                            Glide.get(activity).clearMemory();
                            Glide.get(activity).getBitmapPool().clearMemory();
                            isAnimationActing = false;
                        }
                    });

                    // Starts the exit leg after a 2 s pause, during which fillAfter holds the
                    // layout at its resting position. The runnable reads the layout_anim field, so
                    // it acts on the most recently stored yacht layout.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            layout_anim.startAnimation(translateAnimationY);
                        }
                    }, 2000);
                }
            });
        }
    }

    /**
     * ####################################
     * <p/>
     * 城堡动画
     */
    public void setCastleAnim(final BaseActivity activity, String face, String tFace) {
        // Plays the castle scene. The anim_castle layout bounces in through playCastleAnimation;
        // then a frame animation starts on view_gif and two figures bounce in through
        // playHumanAnimation. Five seconds after their bounce the overlay is removed. Busy calls
        // are ignored, turned-off animations skip the scene, and a tap on the layout ends it at
        // once, with setSelectBottom handled as in setYachtAnim.
        if (!isAnimationActing) {
            isAnimationActing = true;
            if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Prop_Animation, true)) {
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.End_Animation, true);
                isAnimationActing = false;
                return;
            }
            if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(false);
            }
            if (animLayout != null) {
                animLayout.setVisibility(View.VISIBLE);
                animLayout.removeAllViews();
            } else {
                animLayout = createAnimLayout(activity);
            }
            final View anim_castle = LayoutInflater.from(activity).inflate(R.layout.anim_castle, null);
            view_gif = (ImageView) anim_castle.findViewById(R.id.view_gif);
            castle = (ImageView) anim_castle.findViewById(R.id.castle);

            // Copies the width value into the height, so an explicit width in the layout file
            // gives a square view_gif, while a MATCH_PARENT or WRAP_CONTENT width copies that
            // constant instead. The cast requires view_gif's parent in anim_castle to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view_gif.getLayoutParams();
            rlp.height = rlp.width;
            view_gif.setLayoutParams(rlp);

            RelativeLayout layout_anim = (RelativeLayout) anim_castle.findViewById(R.id.layout_anim);
            body_boy = (RelativeLayout) anim_castle.findViewById(R.id.body_boy);
            body_girl = (RelativeLayout) anim_castle.findViewById(R.id.body_girl);

            // Same teardown as the end of playHumanAnimation, but immediate. Afterwards animLayout
            // is null, so the pending 5 s runnables in playHumanAnimation find a different overlay
            // and skip.
            layout_anim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    animLayout.removeAllViews();
                    animLayout.setVisibility(View.GONE);
                    rootView.removeView(animLayout);
                    animLayout = null;
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
                    }
                    Glide.get(activity).clearMemory();
                    Glide.get(activity).getBitmapPool().clearMemory();
                    isAnimationActing = false;
                }
            });
            yacht_face1 = (CircularImage) anim_castle.findViewById(R.id.yacht_face1);
            yacht_face2 = (CircularImage) anim_castle.findViewById(R.id.yacht_face2);
            ImageUtil.setImageFast(face, yacht_face1, R.drawable.icon_head_girl);
            ImageUtil.setImageFast(tFace, yacht_face2, R.drawable.icon_head_girl);

            animLayout.addView(anim_castle);
            addCastleAnimLayout(anim_castle);

            // The bounce runs on the local layout_anim, not on the yacht field of the same name.
            playCastleAnimation(layout_anim, activity);

        }
    }

    private View addCastleAnimLayout(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Bounces a view about its centre in four chained steps, each started from the previous step's
     * end callback: 0.1 to 1.5 over 300 ms, 1.5 to 0.9 over 200 ms, 0.9 to 1.3 over 300 ms and 1.3
     * to 1.0 over 200 ms, about one second in all. When the last step ends, it starts castle_light
     * on view_gif and bounces both figures, so view_gif, body_boy and body_girl must come from the
     * same castle layout.
     */
    private void playCastleAnimation(final View view, final BaseActivity activity) {
        // With shareInterpolator true, the set's own interpolator, set just below, drives its
        // scale child.
        AnimationSet swellAnimationSet = new AnimationSet(true);
        swellAnimationSet.addAnimation(new ScaleAnimation(0.1f, 1.5f, 0.1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        swellAnimationSet.setDuration(300);
        swellAnimationSet.setInterpolator(new AccelerateInterpolator());
        swellAnimationSet.setFillAfter(true);
        swellAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet shrinkAnimationSet = new AnimationSet(true);
                shrinkAnimationSet.addAnimation(new ScaleAnimation(1.5f, 0.9f, 1.5f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                shrinkAnimationSet.setDuration(200);
                shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
                // The shrink steps do not fill after. Each is followed at once by the next step,
                // or, for the last one, ends at scale 1.0, the view's normal size.
                shrinkAnimationSet.setFillAfter(false);
                view.startAnimation(shrinkAnimationSet);
                shrinkAnimationSet.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AnimationSet swellAnimationSet = new AnimationSet(true);
                        swellAnimationSet.addAnimation(new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                        swellAnimationSet.setDuration(300);
                        swellAnimationSet.setInterpolator(new AccelerateInterpolator());
                        swellAnimationSet.setFillAfter(true);
                        swellAnimationSet.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                AnimationSet shrinkAnimationSet = new AnimationSet(true);
                                shrinkAnimationSet.addAnimation(new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                                shrinkAnimationSet.setDuration(200);
                                shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
                                shrinkAnimationSet.setFillAfter(false);
                                view.startAnimation(shrinkAnimationSet);
                                shrinkAnimationSet.setAnimationListener(new AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // setBackgroundResource with castle_light gives the
                                        // background that is cast to AnimationDrawable, so
                                        // castle_light must be an animation-list. view_gif is made
                                        // visible before the frames start.
                                        view_gif.setBackgroundResource(R.anim.castle_light);
                                        AnimationDrawable mAnimation = (AnimationDrawable) view_gif.getBackground();
                                        view_gif.setVisibility(View.VISIBLE);
                                        mAnimation.start();
                                        // Both figures start their own bounce at the same moment,
                                        // each with its own chain and its own delayed teardown.
                                        body_boy.setVisibility(View.VISIBLE);
                                        playHumanAnimation(body_boy, activity);
                                        body_girl.setVisibility(View.VISIBLE);
                                        playHumanAnimation(body_girl, activity);
                                    }
                                });
                            }
                        });
                        view.startAnimation(swellAnimationSet);
                    }
                });
            }
        });
        view.startAnimation(swellAnimationSet);
    }

    /**
     * Same four-step bounce as playCastleAnimation on one figure. It is followed by a 5 s delayed
     * teardown that also switches trRadioView's bottom back on, empties Glide's caches and clears
     * the busy flag.
     */
    private void playHumanAnimation(final View view, final BaseActivity activity) {
        // Captures the overlay current at the start. This method runs for both figures, so two
        // teardowns are queued: the first removes the overlay and nulls animLayout, and the second
        // then finds it null and does nothing. If a tap closed the castle and a new overlay
        // appeared within the delay, that overlay is a different object and is left alone.
        final ViewGroup castleLayout = animLayout;
        AnimationSet swellAnimationSet = new AnimationSet(true);
        swellAnimationSet.addAnimation(new ScaleAnimation(0.1f, 1.5f, 0.1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        swellAnimationSet.setDuration(300);
        swellAnimationSet.setInterpolator(new AccelerateInterpolator());
        swellAnimationSet.setFillAfter(true);
        swellAnimationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet shrinkAnimationSet = new AnimationSet(true);
                shrinkAnimationSet.addAnimation(new ScaleAnimation(1.5f, 0.9f, 1.5f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                shrinkAnimationSet.setDuration(200);
                shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
                shrinkAnimationSet.setFillAfter(false);
                view.startAnimation(shrinkAnimationSet);
                shrinkAnimationSet.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AnimationSet swellAnimationSet = new AnimationSet(true);
                        swellAnimationSet.addAnimation(new ScaleAnimation(0.9f, 1.3f, 0.9f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                        swellAnimationSet.setDuration(300);
                        swellAnimationSet.setInterpolator(new AccelerateInterpolator());
                        swellAnimationSet.setFillAfter(true);
                        swellAnimationSet.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                AnimationSet shrinkAnimationSet = new AnimationSet(true);
                                shrinkAnimationSet.addAnimation(new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                                shrinkAnimationSet.setDuration(200);
                                shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
                                shrinkAnimationSet.setFillAfter(false);
                                view.startAnimation(shrinkAnimationSet);
                                shrinkAnimationSet.setAnimationListener(new AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (animLayout != null && animLayout == castleLayout) {
                                                    animLayout.removeAllViews();
                                                    animLayout.setVisibility(View.GONE);
                                                    rootView.removeView(animLayout);
                                                    animLayout = null;
                                                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                                                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
                                                    }
                                                    Glide.get(activity).clearMemory();
                                                    Glide.get(activity).getBitmapPool().clearMemory();
                                                    isAnimationActing = false;
                                                }
                                            }
                                        }, 5000);
                                    }
                                });
                            }
                        });
                        view.startAnimation(swellAnimationSet);
                    }
                });
            }
        });
        view.startAnimation(swellAnimationSet);
    }

    /**
     * Removes the current overlay, posted to mHandler so that it runs after messages already
     * queued on that looper. If no overlay exists, the busy flag keeps its value. End_Animation is
     * not written, and runnables already posted to mHandler and the pending GiftStart message are
     * not cancelled.
     */
    public void stopAnimation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (animLayout != null) {
                    animLayout.removeAllViews();
                    animLayout.setVisibility(View.GONE);
                    rootView.removeView(animLayout);
                    animLayout = null;
                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).trRadioView.setSelectBottom(true);
                    }
                    isAnimationActing = false;
                }
            }
        });
    }

    /**
     * Dispatches by id: 35 plays the yacht scene and 4 the castle scene, passing fface as face and
     * tface as tFace. Any other id does nothing.
     */
    public void startAnimation(int id, BaseActivity activity, String fface, String tface) {
        switch (id) {
            case 35:
                setYachtAnim(activity, fface, tface);
                break;
            case 4:
                setCastleAnim(activity, fface, tface);
                break;
            default:
                break;
        }
    }

}
