/*
 * Abstract base for the anonymous chat screen. It sets the activity_chat_anonymous layout and
 * holds protected references to the message list, the record button, the emote panel, the plus bar
 * and the editor controls. Subclasses must assign these before the helpers below run. The helpers
 * keep the bottom input area to one panel at a time: showing the keyboard closes the emote panel
 * and plus bar, and showing the plus bar closes the emote panel. Subclasses supply the click,
 * touch and text-watch callbacks the class declares.
 */
package com.yq.mmya.activity.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.dialog.SimpleListDialog;
import com.yq.mmya.base.BaseDialog;
import com.yq.mmya.view.ChatListView;
import com.yq.mmya.view.EmoteInputView;
import com.yq.mmya.view.EmoticonsEditText;
import com.yq.mmya.view.RecordButton;

public abstract class BaseAnonymousMessageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {
    protected PullToRefreshView chat_clv_refresh_view;
    protected ChatListView mClvList;

    protected RecordButton mIvAudioDitorAudioBtn;
    protected SimpleListDialog mDialog;
    protected String mCameraImagePath;
    protected EmoteInputView mInputView;

    protected Bitmap mRoundsNormal;
    protected Bitmap mRoundsSelected;

    /**
     * Starts at 0 until a subclass records a selection.
     */
    protected int mCheckId = 0;//选中id
    protected BaseDialog mSynchronousDialog;

    protected LinearLayout mLayoutFullScreenMask;
    protected LinearLayout mLayoutRounds;
    protected LinearLayout mLayoutMessagePlusBar;
    protected LinearLayout mLayoutMessagePlusPicture;
    protected LinearLayout mLayoutMessagePlusCamera;
    protected LinearLayout mLayoutMessagePlusRedBag;
    protected LinearLayout mLayoutMessagePlusMorra;
    protected LinearLayout mLayoutMessagePlusGift;

    protected LinearLayout chat_layout_editor;
    protected LinearLayout layout_bottom;
    protected LinearLayout layout_tip_boy;
    protected LinearLayout layout_tip_girl;


    protected ImageButton mIbTextDitorKeyBoard;
    protected EmoticonsEditText mEetTextDitorEditer;
    protected ImageButton mIbTextDitorEmote;
    protected ImageButton mIbTextDitorPlus;
    protected ImageButton chat_textditor_camera_plus;
    protected ImageButton chat_audioditor_gift_plus;
    protected ImageView mIvTextDitorAudio;
    protected ImageButton mBtnTextDitorSend;
    protected ImageButton mIbAudioDitorKeyBoard;
    protected ImageButton mIbAudioDitorPlus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_anonymous);
    }


    /**
     * Closes the emote panel and plus bar first so the keyboard does not open alongside them.
     * mInputView, mLayoutMessagePlusBar, mEetTextDitorEditer and chat_layout_editor must already
     * be assigned, or these calls throw NullPointerException.
     */
    protected void showKeyBoard() {
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
        if (mLayoutMessagePlusBar.isShown()) {
            hidePlusBar();
        }
        // The editor is focused before showSoftInput, which opens the keyboard for the focused
        // view; focus then moves on to the editor layout.
        mEetTextDitorEditer.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEetTextDitorEditer, 0);
        chat_layout_editor.requestFocus();
    }

    /**
     * Delegates to hidenSoftInput from BaseActivity; the emote panel and plus bar are left as they
     * are.
     */
    protected void hideKeyBoard() {
        hidenSoftInput();
    }

    /**
     * Only the emote panel is closed here; the soft keyboard is not hidden by this method.
     */
    protected void showPlusBar() {

        mLayoutMessagePlusBar.setVisibility(View.VISIBLE);
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the plus bar without reopening any other panel.
     */
    protected void hidePlusBar() {

        mLayoutMessagePlusBar.setVisibility(View.GONE);
    }
}
