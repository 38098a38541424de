/*
 * Builds one row of the radio feed from a RadioWrap. The constructor inflates radio_item into this
 * layout, initView looks up the child views once, and setData fills them. setData parses the
 * radio's JSON content into a RadioContentDo and shows at most one of the text, voice or
 * red-packet panels, chosen by type. It then fills either a sender header or a system-message
 * header, and finally the timestamp. Voice playback uses the static MediaPlayer and
 * AnimationDrawable on TRRadioView, which every row shares, so a tap on one row's clip stops and
 * releases whatever was playing. Taps on flowers, avatar and nick call back into the owning
 * TabRadioActivity.
 */
package com.yq.mmya.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.TRRadioView;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.WebViewActivity;
import com.yq.mmya.activity.widget.dialog.CircularProgressDrawable;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.ColorVip;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.dao.domain.enums.RadioLevelEnum;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.radio.RadioContentDo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.GetRadioRedbagLinkHandler;
import com.yq.mmya.runnable.GetRedbagLinkRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.HonorUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;

import java.io.File;
import java.io.IOException;

public class RadioView extends LinearLayout implements View.OnClickListener {

    /**
     * Owning screen: used for resources, dialogs and starting activities, and to reach its
     * trRadioView and mGiftPropView from click handlers.
     */
    TabRadioActivity activity;
    /**
     * The wrap given at construction; setData works only on the argument it receives and does not
     * update this field.
     */
    RadioWrap radioSo;

    //富文本
    EmoticonsTextView content;
    LinearLayout chat_text_content_layout;

    //语音
    RelativeLayout chat_voice_content_layout;
    LinearLayout btn_voice_play;
    LinearLayout btn_send_flower;
    TextView radio_flower_amount_1;
    TextView radio_flower_amount_2;
    TextView duration;
    ImageView voice_photo;
    ImageView image_circle;
    /**
     * Spinner shown in image_circle while a voice clip prepares; built in the constructor with the
     * text_dark colour and a width of 2.
     */
    CircularProgressDrawable circularProgressDrawable = null;

    //红包
    TextView  redbag_message;
    LinearLayout chat_redbag_content_layout;

    ImageView image_label;
    ImageView face;
    TextView nick, text_family_name;
    TextView time;
    ImageView image_sex;
    ImageView btn_anim_replay;
    ImageView image_sfz;
    ImageView image_recharge;

    //星级相关
    LinearLayout layout_level;
    TextView level_num;

    ImageView image_head_hat;//头饰
    ImageView logo_top;
    RelativeLayout bg_special_radio;


    public RadioView(TabRadioActivity activity, RadioWrap radioSo) {
        super(activity);

        circularProgressDrawable = new CircularProgressDrawable(activity.getResources().getColor(R.color.text_dark), 2);

        this.activity = activity;
        this.radioSo = radioSo;

        // Inflating with this view as root attaches the radio_item children here, so initView must
        // run after this and setData after initView, because setData writes into the fields
        // initView fills.
        LayoutInflater.from(activity).inflate(R.layout.radio_item, this);
        initView();

        setData(radioSo);
    }

    private void initView(){
        face = (ImageView) findViewById(R.id.face);
        image_label = (ImageView) findViewById(R.id.image_label);

        content = (EmoticonsTextView) findViewById(R.id.content);
        content.setPicSize(ScreenUtil.dip2px(activity, 23));
        chat_text_content_layout = (LinearLayout) findViewById(R.id.chat_text_content_layout);
        chat_redbag_content_layout = (LinearLayout) findViewById(R.id.chat_redbag_content_layout);

        chat_voice_content_layout = (RelativeLayout) findViewById(R.id.chat_voice_content_layout);
        btn_voice_play = (LinearLayout) findViewById(R.id.btn_voice_play);
        btn_send_flower = (LinearLayout) findViewById(R.id.btn_send_flower);
        radio_flower_amount_1 = (TextView) findViewById(R.id.radio_flower_amount_1);
        radio_flower_amount_2 = (TextView) findViewById(R.id.radio_flower_amount_2);
        duration = (TextView) findViewById(R.id.duration);
        voice_photo = (ImageView) findViewById(R.id.voice_photo);
        image_circle = (ImageView) findViewById(R.id.image_circle);

        text_family_name = (TextView) findViewById(R.id.text_family_name);
        redbag_message = (TextView) findViewById(R.id.redbag_message);

        nick = (TextView) findViewById(R.id.nick);
        time = (TextView) findViewById(R.id.time);
        image_sex = (ImageView) findViewById(R.id.image_sex);
        image_sfz = (ImageView) findViewById(R.id.image_sfz);
        image_recharge = (ImageView) findViewById(R.id.image_recharge);
        btn_anim_replay = (ImageView) findViewById(R.id.btn_anim_replay);
        // logo_top is always made visible here; setData only swaps its image between the decree
        // and normal drawables.
        findViewById(R.id.logo_top).setVisibility(View.VISIBLE);

        image_head_hat = (ImageView) findViewById(R.id.image_head_hat);
        logo_top = (ImageView) findViewById(R.id.logo_top);
        bg_special_radio = (RelativeLayout) findViewById(R.id.bg_special_radio);
        layout_level = (LinearLayout) findViewById(R.id.layout_level);
        level_num = (TextView) findViewById(R.id.level_num);
    }

    /**
     * Returns early on a null wrap, but the wrap's radio must be non-null because its content is
     * parsed right away; msg feeds both the type panels and the system branch's replay check.
     */
    public void setData(RadioWrap radioSo){
        if(radioSo==null) return;
        final UserDo user = radioSo.getUser();
        final RadioDo radio = radioSo.getRadio();
        final FamilyDo family = radioSo.getFamily();
        final RadioContentDo msg = JsonUtil.Json2T(radio.getContent(),RadioContentDo.class);

        // Panels are hidden or shown by type before any content is written, and the special
        // background is shown only for the DECREE level.
        setVisible(radio.getType());
        setSpecial(radio.getLevel());

        //设置顶部勋章（普通/命令）
        if(radio.getLevel() == RadioLevelEnum.DECREE.level){
            logo_top.setImageResource(R.drawable.radio_special_power);
        }else{
            logo_top.setImageResource(R.drawable.radio_top);
        }

        /**************/
        /*   消息内容  */
        /**************/
        if(RadioType.getType(radio.getType())!=null){
        switch(RadioType.getType(radio.getType())){
        case TEXT:
            // Text colour comes from the r, g and b values in the content; a literal backslash-n
            // in the text becomes a real newline before rich-text parsing, and LinkMovementMethod
            // makes the resulting link spans respond to taps.
            content.setTextColor(Color.rgb(msg.getR(),msg.getG(),msg.getB()));
            content.setText(ContentParse.getRichText(msg.getText().replace("\\n","\n"),activity));
            content.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        case RADIO:
            radio_flower_amount_1.setText(""+radio.getFlowers());
            radio_flower_amount_2.setText(""+radio.getFlowers());
            // The radio id goes into the tag so the listener can read it back from the view and
            // unbox it as an Integer for the daily-count request.
            btn_send_flower.setTag(radio.getId());
            btn_send_flower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int radioId = (Integer)view.getTag();
                    activity.trRadioView.getDailyNum(radioId);
                }
            });
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)btn_voice_play.getLayoutParams();
            // Width grows 2 dip per second of audio on top of 55 dip, using whole-number division:
            // a 10 s clip gives 55 + 1200/60 = 75 dip, and a 7 s clip gives 55 + 840/60 = 69 dip.
            llp.width = ScreenUtil.dip2px(activity, 55L + msg.getDuration() * 120L / 60L);
            btn_voice_play.setLayoutParams(llp);
            // The voice URL is kept as the tag; topClickListener reads it back with toString when
            // the button is tapped.
            btn_voice_play.setTag(msg.getVoice());
            btn_voice_play.setOnClickListener(topClickListener);
            duration.setText(msg.getDuration()+"″");
            break;
        case REDBAG:
            //红包
            redbag_message.setText(msg.getText());
            // A tap shows a progress dialog, builds a ChatRedDo from the packet text and id, and
            // runs GetRedbagLinkRunnable through ThreadUtil. The handler is bound to
            // Looper.myLooper(), which is the UI thread's looper inside onClick, so its results
            // arrive on the UI thread.
            chat_redbag_content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showProgressDialog(activity);

                    ChatRedDo chatRedDo = new ChatRedDo();
                    chatRedDo.setContent(msg.getText());
                    chatRedDo.setRid(msg.getId());

                    UserDo user = new UserDo();
                    user.setFace(Protocol.isSysMessage(radio.getUid())?"":user.getFace());
                    user.setNick(Protocol.isSysMessage(radio.getUid())?"我是系统":user.getNick());
                    user.setSex(Protocol.isSysMessage(radio.getUid())?0:user.getSex());

                    ThreadUtil.execute(new GetRedbagLinkRunnable(msg.getId(),
                            new GetRadioRedbagLinkHandler(chatRedDo, Looper.myLooper(), activity, true)));
                }
            });
            break;
        default:
            break;
        }
        }

        /**************/
        /*  消息头像  */
        /**************/
        if(!Protocol.isSysMessage(radio.getUid())){
            long vip = user.getVip();
            // Any of eight vip flags shows a hat. The else-if order sets precedence: angel, dung,
            // nene, cover, then config1 to config4, so a vip value matching several flags shows
            // the first match.
            if(VipUtil.isAngelUser(vip)||VipUtil.isDungUser(vip)||VipUtil.isCover(vip)
                    ||VipUtil.isNene(vip)||VipUtil.isConfig1(vip)||VipUtil.isConfig2(vip)
                    ||VipUtil.isConfig3(vip)||VipUtil.isConfig4(vip)){
                image_head_hat.setVisibility(View.VISIBLE);
                if(VipUtil.isAngelUser(vip)){
                    image_head_hat.setImageResource(R.drawable.radio_prop_head_wing);
                }else if(VipUtil.isDungUser(vip)){
                    image_head_hat.setImageResource(R.drawable.radio_prop_head_shit);
                }else if(VipUtil.isNene(vip)){
                    image_head_hat.setImageResource(R.drawable.radio_prop_head_neinei);
                }else if(VipUtil.isCover(vip)){
                    image_head_hat.setImageResource(R.drawable.radio_prop_head_queen);
                }else if(VipUtil.isConfig1(vip)){
                    // The four config flags map to prop ids 3, 7, 8 and 10, which setHat uses to
                    // look up that prop's stored icon.
                    setHat(image_head_hat,3);
                }else if(VipUtil.isConfig2(vip)){
                    setHat(image_head_hat,7);
                }else if(VipUtil.isConfig3(vip)){
                    setHat(image_head_hat,8);
                }else if(VipUtil.isConfig4(vip)){
                    setHat(image_head_hat,10);
                }
            }else{
                image_head_hat.setVisibility(View.GONE);
            }
            // Avatar is loaded with a circle transform and falls back to a default photo chosen by
            // the user's sex.
            GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
            //如果有家族，就设置家族昵称
            if(family != null){
                text_family_name.setVisibility(View.VISIBLE);
                text_family_name.setText(family.getFnick());
                // Families whose first honour passes isWeek_1 get a distinct nickname background;
                // all others get the plain one.
                if(HonorUtil.isWeek_1(family.getHonor1())){
                    text_family_name.setBackgroundResource(R.drawable.radio_family_nick_bg_n1);

                }else{
                    text_family_name.setBackgroundResource(R.drawable.radio_family_nick_bg);
                }

            }else{
                text_family_name.setVisibility(View.GONE);
            }
            //设置个性标签
            if(!StringUtil.isBlank(user.getLabel())){
                image_label.setVisibility(View.VISIBLE);
                GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity),
                        user.getLabel(), image_label, R.drawable.photo_default);
            }else{
                image_label.setVisibility(View.GONE);
            }
            // The sender's uid is stored under the image_tag key. The label listener reads it back
            // through Integer.valueOf(toString()) and opens a WebViewActivity whose URL carries
            // the current user's uid and skey plus that target uid.
            image_label.setTag(R.id.image_tag,user.getUid());//设置标签
            image_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent go_Intent = new Intent(activity, WebViewActivity.class);
                    go_Intent.putExtra("url", new StringBuilder("https://medal.example/res/web/medalPage").append("?uid=").
                            append(F.user.getUid()).append("&skey=").append(F.user.getSkey()).append("&tuid=").
                            append(Integer.valueOf(view.getTag().toString())).toString());
                    go_Intent.putExtra("title", "个性标签");
                    activity.startActivity(go_Intent);
                }
            });
            // For uid 100000 specifically, the hat is hidden even if a vip flag set it above, and
            // the sfz slot shows icon_sys instead of the identity badge.
            if(radio.getUid()==100000){
                image_head_hat.setVisibility(View.GONE);
                image_sfz.setVisibility(View.VISIBLE);
                image_sfz.setImageResource(R.drawable.icon_sys);
            }else{
                image_sfz.setImageResource(R.drawable.auth_yes_radio);
                image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
            }

            // Tapping another user's avatar opens the gift/prop animation dialog anchored at the
            // avatar's on-screen position. Tapping your own opens personal info with From 106 and
            // the uid; in that branch the uid equals the current user's, so MyPersonalInfoActivity
            // is the class chosen.
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if(!Protocol.isSysMessage(radio.getUid())){
                        if(radio.getUid() != F.user.getUid()){
                            int[] end_location = new int[2];
                            view.getLocationOnScreen(end_location);//获取点击坐标
                            activity.mGiftPropView.showAnimDialog(user, end_location, true);
                        }else{
                            Intent go_Intent = new Intent(activity, radio.getUid()==F.user.getUid()?
                                    MyPersonalInfoActivity.class:OthersPersonalInfoActivity.class);
                            go_Intent.putExtra("From", 106);
                            go_Intent.putExtra("Uid", radio.getUid());
                            activity.startActivity(go_Intent);
                        }
                    }
                }
            });
            nick.setText(user.getNick());
            if(radio.getUid()==100000) {
                nick.setTextColor(Color.parseColor("#f16e85"));
            }else{
                // vipSelect maps the vip value to a nickname colour; a null result falls back to
                // grey #5f5f5f.
                ColorVip colorVip = Protocol.vipSelect(user.getVip());
                if (colorVip != null) {
                    nick.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
                } else {
                    nick.setTextColor(Color.parseColor("#5f5f5f"));
                }
            }
            if(VipUtil.isRechargeUser(user.getVip())){
                image_recharge.setVisibility(View.VISIBLE);
            }else{
                image_recharge.setVisibility(View.GONE);
            }
            // The sex icon is assigned but kept hidden for users; the system branch reuses
            // image_sex to show icon_sys.
            image_sex.setBackgroundResource(user.getSex()==1?R.drawable.icon_boy:R.drawable.icon_girl);
            image_sex.setVisibility(View.GONE);
            // Tapping someone else's nick inserts an @ mention of them into the post view; tapping
            // your own does nothing.
            nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user.getUid() != F.user.getUid()){
                        activity.trRadioView.postRadioView.set_AT_Text(user.getNick(),user.getUid());
                    }
                }
            });

            //设置等级
            PPUtil.setLevel(activity,layout_level,level_num,user.getSex(),
                    user.getSex()==1?user.getExp():user.getCharm(),false,false);
        }else{
            // System messages with a positive gift index get a replay button. The content object
            // is kept as the tag, and a replay starts only while BaseActivity reports a live
            // MainActivity.
            if(msg.getIndex() > 0){
                btn_anim_replay.setVisibility(View.VISIBLE);
                btn_anim_replay.setTag(msg);
                btn_anim_replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RadioContentDo msg = (RadioContentDo)view.getTag();
                        if(BaseActivity.getActivity(MainActivity.class)!=null){
                            activity.startGiftAnimation(msg.getIndex(),msg.getFface(),msg.getTface());
                        }
                    }
                });
            }else{
                btn_anim_replay.setVisibility(View.GONE);
            }

            // User-only decorations are hidden so that none show on a system row.
            image_label.setVisibility(View.GONE);
            text_family_name.setVisibility(View.GONE);
            image_head_hat.setVisibility(View.GONE);
            image_sfz.setVisibility(View.GONE);
            GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity), R.drawable.icon_message_system, face);
            // No-op listeners replace any that a previous setData call attached to the avatar and
            // nick.
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("");
                }
            });
            nick.setText("系统消息");
            nick.setTextColor(Color.parseColor("#5f5f5f"));
            nick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            image_sex.setBackgroundResource(R.drawable.icon_sys);
            image_sex.setVisibility(View.VISIBLE);

            // System rows show no level.
            layout_level.setVisibility(View.GONE);
        }

        /**************/
        /*  消息时间  */
        /**************/
        if(radio.getCtime()>DateUtil.getDayBegin(System.currentTimeMillis())){
            time.setText(DateUtil.formatHHmm(radio.getCtime()));
        }else{
            time.setText(DateUtil.formatMMdd(radio.getCtime()));
        }

    }
    /**
     * Compares the type code with each RadioType's code; an unknown code hides all three panels.
     */
    public void setVisible(int type){
        chat_text_content_layout.setVisibility(type==RadioType.TEXT.type?View.VISIBLE:View.GONE);
        chat_voice_content_layout.setVisibility(type==RadioType.RADIO.type?View.VISIBLE:View.GONE);
        chat_redbag_content_layout.setVisibility(type==RadioType.REDBAG.type?View.VISIBLE:View.GONE);
    }
    public void setSpecial(int level){
        bg_special_radio.setVisibility(level == RadioLevelEnum.DECREE.level?View.VISIBLE:View.GONE);
    }

    /**
     * 设置头帽
     */
    private void setHat(ImageView imageView,int pid){
        // Reads the prop's JSON from the properties key formed as pid plus "Prop" (pid 7 gives
        // "7Prop"), with "" as the default. A null parse result leaves the image untouched. A set
        // local path is used only if the file exists: it is decoded once to get its pixel size,
        // and Glide loads it at that size. A blank local path falls back to the network icon at
        // BIG size.
        PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid+"Prop",""), PropConfigDo.class);
        if(propConfigDo!=null){
            if(!StringUtil.isBlank(propConfigDo.getIconLocal())){
                File file = new File(propConfigDo.getIconLocal());
                if (file.exists()) {//本地文件存在
                    Bitmap bm = BitmapFactory.decodeFile(propConfigDo.getIconLocal());//将图片的路径转成bitmap对象
                    Glide.with(activity)
                            .load(propConfigDo.getIconLocal())
                            .override(bm.getWidth(),bm.getHeight())
                            .into(imageView);
                }
            }else{
                ImageUtil.setImageFast(propConfigDo.getIcon(), imageView, ImageUtil.PhotoType.BIG);
            }
        }
    }
    @Override
    public void onClick(View arg0) {
        // No view ids are dispatched here; voice taps go through topClickListener instead.
        switch (arg0.getId()) {

            default:
                break;
        }
    }

    /**
     * A Handler with no arguments is bound to the thread that builds the view. Its message resets
     * voice_photo's background to the voice animation resource without starting it, returning the
     * icon to a still frame after playback stops.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            voice_photo.setBackgroundResource(R.anim.voice_from_icon_anim);
        }
    };


    /**
     * Handles the voice button only. The player and animation are static on TRRadioView, so a tap
     * here also takes over any clip started from another row.
     */
    View.OnClickListener topClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_voice_play:
                    Log.d("btn_voice_play" , "onclick:" + v.getTag());
                    final String voiceURL = v.getTag().toString();
                    if (voiceURL != null) {
                        // An earlier player that is still playing is stopped and its animation
                        // cleared. The icon reset is scheduled 200 ms later so the stopped
                        // animation is replaced by the still frame.
                        if (TRRadioView.mediaPlayer != null) {
                            //正在语音播放|停止播放
                            if (TRRadioView.mediaPlayer.isPlaying()) {
                                TRRadioView.mediaPlayer.stop();
                                if ( TRRadioView.mAnimation != null) {
                                    TRRadioView.mAnimation.stop();
                                    TRRadioView.mAnimation = null;
                                }
                                mHandler.sendEmptyMessageDelayed(0,200L);
                            }
                            // The old player, playing, preparing or done, is released and dropped.
                            TRRadioView.mediaPlayer.release();
                            TRRadioView.mediaPlayer = null;
                            image_circle.setVisibility(View.GONE);
                            voice_photo.setVisibility(View.VISIBLE);
                        }

                        // A fresh player is created for every tap, so a second tap on the same
                        // clip restarts it from the beginning.
                        TRRadioView.mediaPlayer = new MediaPlayer();
                        TRRadioView.mediaPlayer.reset();
                        try {
                            // Stops an animation that is still running, for example one whose
                            // player finished but was never cleared.
                            if (TRRadioView.mAnimation!= null && TRRadioView.mAnimation.isRunning()) {

                                TRRadioView.mAnimation.stop();
                            }
                            // prepareAsync returns at once, so the spinner replaces the voice icon
                            // until onPrepared swaps them back and starts playback.
                            TRRadioView.mediaPlayer.setDataSource(voiceURL);
                            TRRadioView.mediaPlayer.prepareAsync();
                            image_circle.setImageDrawable(circularProgressDrawable);
                            circularProgressDrawable.start();
                            image_circle.setVisibility(View.VISIBLE);
                            voice_photo.setVisibility(View.GONE);
                            // On normal completion the shared animation is stopped and cleared,
                            // and the icon reset is scheduled 200 ms later.
                            TRRadioView.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (TRRadioView.mAnimation != null) {
                                        TRRadioView.mAnimation.stop();
                                        TRRadioView.mAnimation = null;
                                    }
                                    mHandler.sendEmptyMessageDelayed(0,200L);
                                }
                            });
                            TRRadioView.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    image_circle.setVisibility(View.GONE);
                                    voice_photo.setVisibility(View.VISIBLE);
                                    mp.start();
                                    voice_photo.setBackgroundResource(R.anim.voice_from_icon_anim);
                                    TRRadioView.mAnimation = (AnimationDrawable) voice_photo.getBackground();
                                    TRRadioView.mAnimation.start();
                                }
                            });
                            TRRadioView.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    image_circle.setVisibility(View.GONE);
                                    voice_photo.setVisibility(View.VISIBLE);
                                    if (TRRadioView.mAnimation != null) {
                                        TRRadioView.mAnimation.stop();
                                        TRRadioView.mAnimation = null;
                                    }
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
                        // Logs the null-URL case and leaves the current player state unchanged.
                        Log.d("Voice" , "voice.getLocalUrl()==null");
                    }
                    break;
            }
        }
    };

}
