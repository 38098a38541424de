/*
 * Application singleton that sets up app-wide services at startup and holds shared state for calls
 * and screens. onCreate publishes the instance and registers a broadcast receiver for login and
 * video-call actions. It then initializes logging, analytics, foreground tracking, the video
 * recorder and the call message handler, and clears the saved room id. The RTC engine is created
 * later by setRtcEngine, which passes it the message handler built in initAgora. A timer-driven
 * heartbeat sends a request every 15 seconds between beginHeart and endHeart. The receiver opens
 * or closes call screens as invites arrive or are withdrawn.
 */
package com.yq.mmya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tendcloud.tenddata.TCAgent;
import com.xsj.crasheye.Crasheye;
import com.yq.mmya.IM.Foreground;
import com.yq.mmya.IM.group.GroupChatDo;
import com.yq.mmya.IM.presenter.P2PChatPresenter;
import com.yq.mmya.IM.presenter.P2PChatView;
import com.yq.mmya.net.task.AiaiBaseTask;
import com.yq.mmya.recorder.camera.VCamera;
import com.yq.mmya.recorder.camera.util.DeviceUtils;
import com.yq.mmya.service.BaseService;
import com.yq.mmya.service.ViewResult;
import com.yq.mmya.ui.activity.BaseActivity;
import com.yq.mmya.ui.activity.Calling_Woman_Activity;
import com.yq.mmya.ui.av.AvActivity;
import com.yq.mmya.util.AiAiUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.video.MessageHandler;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 应用application
 */
public class AiAiApplication extends MultiDexApplication implements
        P2PChatView {

    private static final String TAG = "AppLog";
    boolean isInChannel;
    /**
     * Set in onCreate; getInstance returns null until the application has been created.
     */
    private static AiAiApplication mInstance = null;
    /**
     * Created in initAgora and passed as the event handler to each engine built by setRtcEngine.
     */
    private MessageHandler messageHandler;
    private BaseActivity curActivity;
    private BaseActivity tempcurActivity;

    /**
     * Null until setRtcEngine is called.
     */
    private RtcEngine rtcEngine;
    // 通话时长
    int channelTime;

    @Override
    public void onCreate() {
        super.onCreate();
        F.PROXY_SERVER_URL = SystemUtil.AIAI_URL(this);

        F.APPLICATION = this;
        mInstance = this;
        // The receiver is registered as not exported, so broadcasts from other apps do not reach
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.SENDER_VIDEO_INVITE);
        intentFilter.addAction(Constant.SENDER_REFUSE_VIDEO);
        intentFilter.addAction(Constant.LOGIN_SUCCES);
        intentFilter.addAction(Constant.LOGIN_FAIL);

        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        Logger.init(TAG);
        TCAgent.init(this);
        Foreground.init(this);
        initRecorder();
        initAgora();
        // A room id of 0 means no pending call. It is cleared on each launch, and the receiver
        // resets it to 0 when the other side cancels.
        PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID, 0);
    }

    private void initAgora() {

        Crasheye.initWithNativeHandle(this, "YOUR_CRASHEYE_APP_KEY");
        // Must exist before setRtcEngine runs, because that method hands this handler to the new
        // engine.
        messageHandler = new MessageHandler();
        if (rtcEngine != null) {
            rtcEngine.enableLastmileTest();
        }
    }

    /**
     * 给RtcEngine重新设置参数。
     */
    public void setRtcEngine(String vendorKey) {
        // Drops any previous engine reference, then creates a new engine from the given vendor key
        // and the shared handler.
        if (rtcEngine != null) {
            rtcEngine = null;
        }
        rtcEngine = RtcEngine.create(getApplicationContext(), vendorKey,
                messageHandler);
        // 设置日志路径
        if (rtcEngine != null) {
            // The log directory is created first so the SDK log file, named from the package id
            // plus _SDK.txt, can be written inside it.
            File file = new File(F.USER_PIC_LOCAL);
            file.mkdirs();
            rtcEngine.setLogFile(F.USER_PIC_LOCAL + F.PACKAGE_ID + "_SDK.txt");
        }
    }

    /**
     * @return 得到RtcEngine实例
     */
    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * 设置Handler的处理Activity
     */
    public void setEngineHandlerActivity(BaseActivity baseEngineHandlerActivity) {
        messageHandler
                .setActivity(baseEngineHandlerActivity);
    }

    /**
     * 设置是否在通话中
     */
    public void setIsInChannel(boolean isInChannel) {
        this.isInChannel = isInChannel;
    }

    public boolean getIsInChannel() {
        return isInChannel;
    }

    /**
     * 设置通话时长
     */
    public void setChannelTime(int channelTime) {
        this.channelTime = channelTime;
    }

    public int getChannelTime() {
        return channelTime;
    }


    /**
     * Opens the call screen for roomId only when the network is connected; otherwise it shows a
     * no-network toast and starts nothing. The debug toast with the room number appears in both
     * cases.
     */
    public void createAndEnterRoom(BaseActivity activity, int roomId) {

        AiAiUtil.showDebugToast(activity, "房间号" + roomId);

        boolean enable = SystemUtil.isNetworkConnected(getApplicationContext());
        if (enable) {
            Intent i = new Intent(activity, AvActivity.class);
            i.putExtra(Constant.ROOM_ID, roomId);
            activity.startActivity(i);
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.notify_no_network), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static AiAiApplication getInstance() {
        return mInstance;
    }

    private P2PChatPresenter presenter;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each login success builds and starts a new C2C chat presenter for the account admin,
            // with this application as its view, replacing the previous reference.
            if (action.equals(Constant.LOGIN_SUCCES)) {

                presenter = new P2PChatPresenter(AiAiApplication.this,
                        "admin", TIMConversationType.C2C);
                presenter.start();
            }

            // An invite stores the room number as the pending room, using 0 if the RoomNum extra
            // is missing, and opens the incoming-call screen. NEW_TASK is needed because the
            // activity is started from the application context.
            if (action.equals(Constant.SENDER_VIDEO_INVITE)) {
                int roomId = intent.getIntExtra("RoomNum", 0);
                PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,
                        roomId);
                startActivity(new Intent(AiAiApplication.this,
                        Calling_Woman_Activity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("roomId", roomId));
            } else if (action.equals(Constant.SENDER_REFUSE_VIDEO)) {
                // A refusal clears the pending room to 0, then closes the incoming-call screen if
                // it is still open and any open call screen.
                Toast.makeText(mInstance, "对方取消了视频", Toast.LENGTH_SHORT).show();
                PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.ROOM_ID,
                        0);
                BaseActivity currentActivity = BaseActivity
                        .getActivity(Calling_Woman_Activity.class);
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    currentActivity.finish();
                }
                BaseActivity activity = BaseActivity.getActivity(AvActivity.class);
                if (activity != null) {
                    activity.finish();
                }

            }
        }
    };

    /**
     * Required by the chat view interface but left empty here.
     */
    @Override
    public void showMessage(GroupChatDo message) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {

    }

    /**
     * 设置当前打开的activity
     */
    public void setCurrentActivity(BaseActivity currentAct) {
        curActivity = currentAct;
    }

    /**
     * 得到当前打开的activity
     */
    public BaseActivity getCurrentActivity() {
        return curActivity;
    }

    /**
     * 得到排除版权页面的打开的activity
     */
    public BaseActivity getTempcurActivity() {
        return tempcurActivity;
    }

    /**
     * 设置排除版权页面的当前打开的activity
     */
    public void setTempcurActivity(BaseActivity tempcurActivity) {
        this.tempcurActivity = tempcurActivity;
    }

    // 心跳计时器
    HeartBeatTask beatTask = null;
    /**
     * One timer serves all heartbeat runs; tasks are swapped in and out of it instead of creating
     * new timers.
     */
    Timer timer = new Timer();
    TimerTask task = null;

    /**
     * Cancels any scheduled task before scheduling a new one, so repeated calls do not stack
     * heartbeats: the first beat runs after 500 ms, then every 15000 ms.
     */
    public void beginHeart() {
        if (timer != null) {
            // 首先取消原来的通讯任务
            if (task != null) {
                task.cancel();
            }
            // 启动新任务
            task = new TimerTask() {
                public void run() {
                    startHeartBeat();
                }
            };
            // 延迟500毫秒启动任务，循环时间15秒
            timer.schedule(task, 500, 15 * 1000);
        }
    }

    public void endHeart() {
        if (task != null) {
            task.cancel();
            // purge drops the cancelled task from the timer queue, and nulling task makes
            // isHearBeating report false.
            timer.purge();
            task = null;
        }
    }

    public boolean isHearBeating() {
        return task != null;
    }

    /**
     * Network task that sends the common parameters to the heartbeat endpoint; success and failure
     * only show debug toasts.
     */
    class HeartBeatTask extends AiaiBaseTask {

        private AiAiApplication application;

        public HeartBeatTask(AiAiApplication application) {
            this.application = application;
        }

        public void request(int none) {
            putParam(BaseService.commonParam());
            request(false);
        }

        @Override
        public String getUrl() {
            return BaseService.HEART_BEAT;
        }

        @Override
        public ViewResult getEntity() {
            return null;
        }

        @Override
        public void doLogin() {

        }

        @Override
        public void doSuccess(ViewResult viewResult) throws Exception {
            AiAiUtil.showDebugToast(application, "心跳一下");
        }

        @Override
        public void doFail(ViewResult result, String failMsg) {
            AiAiUtil.showDebugToast(application, "心跳失败---" + failMsg);
        }

        @Override
        public void doAfter() {
        }
    }

    /**
     * Called on the timer thread. The task object is created on the first beat and reused for
     * every later one.
     */
    public void startHeartBeat() {
        if (beatTask == null) {
            beatTask = new HeartBeatTask(this);
        }
        beatTask.request(0);
    }

    public void initRecorder() {

        // On devices where DeviceUtils.isZte is true and the public DCIM directory does not exist,
        // /sdcard/ in the path is replaced with /sdcard-ext/. For example, /sdcard/DCIM becomes
        // /sdcard-ext/DCIM/aiai/.
        File sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (sdcardDir.exists()) {
                VCamera.setVideoCachePath(sdcardDir + "/aiai/");
            } else {
                VCamera.setVideoCachePath(sdcardDir.getPath().replace("/sdcard/", "/sdcard-ext/") + "/aiai/");
            }
        } else {
            VCamera.setVideoCachePath(sdcardDir + "/aiai/");
        }
        // 开启log输出,ffmpeg输出到logcat
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK，必须
        VCamera.initialize(this);
    }

}
