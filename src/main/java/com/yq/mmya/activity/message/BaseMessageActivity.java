/*
 * Abstract base for the one-to-one chat screen, built on SwipeBackActivity. It sets the
 * activity_chat layout and holds protected references to the list, record button, emote panel,
 * plus bar, gift button, threshold area and editor controls, which subclasses assign. The camera
 * image path is saved in the instance state and read back in onCreate, so it survives recreation
 * of the activity. The panel helpers keep one bottom input panel open at a time: the keyboard
 * closes the emote panel and plus bar, and the plus bar closes the emote panel.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.SwipeBackActivity;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.activity.widget.dialog.SimpleListDialog;
import com.yq.mmya.base.BaseDialog;
import com.yq.mmya.view.EmoteInputView;
import com.yq.mmya.view.EmoticonsEditText;
import com.yq.mmya.view.RecordButton;

public abstract class BaseMessageActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener, TextWatcher {
    protected PullToRefreshView chat_clv_refresh_view;
    protected ListView mClvList;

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
    protected TextView btn_send_gift;

    protected LinearLayout chat_layout_editor;
    protected LinearLayout layout_bottom;
    protected RelativeLayout layout_sill;
    protected TextView text_sill;

    protected ImageButton mIbTextDitorKeyBoard;
    protected EmoticonsEditText mEetTextDitorEditer;
    protected ImageButton mIbTextDitorEmote;
    protected ImageButton mIbTextDitorPlus;
    protected ImageView mIvTextDitorAudio;
    protected ImageButton mBtnTextDitorSend;
    protected ImageButton mIbAudioDitorKeyBoard;
    protected ImageButton mIbAudioDitorPlus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle exists only when the activity is recreated; on first launch
        // mCameraImagePath stays null until a subclass sets it.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate; a null path is stored and restored as null.
        outState.putString("camera_image_path", mCameraImagePath);
    }


    /**
     * Closes the other panels before opening the keyboard. The panel, plus bar, editor and editor
     * layout fields must be assigned first, or this throws NullPointerException.
     */
    protected void showKeyBoard() {
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
        if (mLayoutMessagePlusBar.isShown()) {
            hidePlusBar();
        }
        // The editor is focused first because showSoftInput targets the focused view; focus then
        // moves to the editor layout.
        mEetTextDitorEditer.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEetTextDitorEditer, 0);
        chat_layout_editor.requestFocus();
    }

    /**
     * Delegates to hidenSoftInput from the base activity chain and leaves the other panels
     * unchanged.
     */
    protected void hideKeyBoard() {
        hidenSoftInput();
    }

    /**
     * Closes only the emote panel; the soft keyboard is not hidden here.
     */
    protected void showPlusBar() {

        mLayoutMessagePlusBar.setVisibility(View.VISIBLE);
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
    }

    protected void hidePlusBar() {

        mLayoutMessagePlusBar.setVisibility(View.GONE);
    }
}
