/*
 * Turns the reply to a login by QQ or WeChat open id into the next screen; it runs on the looper
 * passed in and always closes the progress dialog first. For message 1 the PPResultDo stored under
 * "loginResult" decides the path. A successful empty result opens RegisterThirdLoginActivity,
 * carrying the open ids from the message plus the nick and image kept since construction. A
 * successful non-empty result becomes the current user in F and the local DAOs, then leads to the
 * guide or main screen. A failed result shows its error text.
 */
package com.yq.mmya.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.LoginActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.activity.RegisterThirdLoginActivity;
import com.yq.mmya.activity.WelcomeActivity;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.UserPhotoDao;
import com.yq.mmya.dao.domain.AccountDo;
import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import java.util.List;

/**
 * Nick and image come from the constructor because the reply message carries only the open ids,
 * yet the registration screen needs all four.
 */
public class LoginThirdHandler extends Handler {
    private LoginActivity activity;
    private String nick;
    private String image;

    public LoginThirdHandler(String nick,String image,Looper looper,LoginActivity activity) {
        super(looper);
        this.nick = nick;
        this.image =image;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("loginHandler","currentThread:" + Thread.currentThread().getName());
        // Runs before the switch, so the dialog closes for every message code, including any code
        // other than 1, which does nothing else.
        activity.dismissProgressDialog();
        switch (msg.what) {
            case 1:
            PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("loginResult");
            Log.d("loginResult","isOk:" + aprd.isOk());
            if (aprd.isOk()) {
                //判断用户是否注册，若无，则转到注册画面
                if (aprd.getResult() == null) {
                    // The login activity is handed to PPApplication before it finishes, so the
                    // application keeps it while registration continues.
                    PPApplication.getInstance().addActivity(activity);
                    Intent go_Intent = new Intent(activity, RegisterThirdLoginActivity.class);
                    go_Intent.putExtra("QQ_OPEN_ID", msg.getData().getString("QQ_OPEN_ID"));
                    go_Intent.putExtra("WX_OPEN_ID", msg.getData().getString("WX_OPEN_ID"));
                    go_Intent.putExtra("Nick", nick);
                    go_Intent.putExtra("Image", image);
                    activity.startActivity(go_Intent);
                    activity.finish();
                }else {
                    // The account from the wrapper is read at once, so a result without an account
                    // fails here before the check below.
                    LoginResult result = JsonUtil.Json2T(aprd.getResult().toString(),LoginResult.class);
                    UserWrap userWrap = result.getUser();
                    AccountDo account = userWrap.getAccount();
                    UserDo user = userWrap.getUser();
                    // Login succeeds only with a user and a non-blank skey; otherwise an upgrade
                    // prompt toast appears and nothing is saved.
                    if (user != null && !StringUtil.isBlank(account.getSkey())) {
                        user.setSkey(account.getSkey());
                        user.setPassword(account.getPassword());
                        // The user gets the account's skey and password before it is published in
                        // F and saved by UserDao, so both hold the session key.
                        F.user = user;
                        user.setIsMe(true);
                        UserDao.getInstance(activity).addUser(user);
                        List<UserPhotoDo> photos = userWrap.getPhotos();
                        if (photos != null && photos.size() > 0) {
                            UserPhotoDao.getInstance(activity).addUserPhotos(photos);
                        }
                        // The socket address comes from the login result and is kept in F for
                        // later connections.
                        F.SOCKET_IP = result.getIp();
                        F.SOCKET_PORT = result.getPort();
                        // A new screen is started only when no MainActivity is registered with
                        // BaseActivity; otherwise the login screen just closes.
                        if (BaseActivity.getActivity(MainActivity.class) == null) {
                            Intent service;
                            // With the Show_Guide_Page preference unset, this defaults to false
                            // and leads straight to MainActivity.
                            Boolean isWelcome = PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, false);
                            if (isWelcome) {
                                service = new Intent(activity, WelcomeActivity.class);
                                service.putExtra("REGISTER", false);
                            } else {
                                service = new Intent(activity, MainActivity.class);
                                service.putExtra("REGISTER", false);
                                // exit() runs only on the main-screen branch, before the new
                                // activity starts.
                                PPApplication.getInstance().exit();
                            }
                            activity.startActivity(service);
                            activity.finish();
                        }
                        // Reached on both branches of the check above, so the login screen closes
                        // whether or not it started another one.
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "有新版本了,请升级软件", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            else {
                // Falls back to a fixed message when the server gives no error text.
                String errorMsg = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
