/*
 * Handles the reply to a phone verification request on the given looper. Code 0 opens
 * RegisterActivity with the token, phone, password and friend id from the message. Code -1 shows
 * the failure text. Both steps act only when the activity is a MobileActivity.
 */
package com.yq.mmya.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MobileActivity;
import com.yq.mmya.activity.RegisterActivity;
import com.yq.mmya.service.PPResultDo;

public class MobileHandler extends Handler {
    private BaseActivity activity;

    public MobileHandler(Looper looper, BaseActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs for every code, so the dialog closes even for codes the switch ignores.
        activity.dismissProgressDialog();
        switch (msg.what) {
            case 0:
                Toast.makeText(activity, "验证成功", Toast.LENGTH_SHORT).show();
                // A success toast is shown for any activity, but navigation happens only from
                // MobileActivity, so other callers stay where they are.
                if (activity instanceof MobileActivity) {
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    // The four extras are copied one by one from the message bundle; a missing key
                    // is passed on as null.
                    intent.putExtra("key_token", msg.getData().getString("key_token"));
                    intent.putExtra("key_phone", msg.getData().getString("key_phone"));
                    intent.putExtra("key_pass", msg.getData().getString("key_pass"));
                    intent.putExtra("key_friend_id", msg.getData().getString("key_friend_id"));
                    activity.startActivity(intent);
                }
                break;
            case -1://失败
                PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                if (activity instanceof MobileActivity) {
                    // Uses the server's error text when present, else a fixed failure message.
                    String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "验证失败";
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
