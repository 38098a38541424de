/*
 * Lets the user set the greeting sent when an anonymous match is made, either typed text or a
 * recorded voice clip. onCreate wires the record button so its listener drives the tip label and
 * hands finished recordings to saveVoice. It then loads the saved text on a worker thread and
 * posts it back to the main looper. The save button and saveVoice both lead into add, which shows
 * a progress dialog, uploads a voice file first when there is one, and passes the server reply to
 * an AnonymousPreInfoAddHandler bound to this activity.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.chat.ChatVoiceDo;
import com.yq.mmya.handler.AnonymousPreInfoAddHandler;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.MyAudioRecorder;
import com.yq.mmya.view.MyRecordButton;

import java.io.File;

/**
 * 匿名聊天的预设信息：匹配成功时先发给对方的一句话（类型 1，ChatTextDo）或一段语音（类型 3，ChatVoiceDo）。
 * 进来时读出已设的那句话（/sns/preInfo/mine），保存经 /sns/preInfo/add（AnonymousPreInfoAddHandler →
 * addPreInfoSuccess）。
 */
public class AnonymousRecorderActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name, btn_save, text_record_tip;
	private EditText edit_preset;
	private MyRecordButton btn_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_anonymous_recorder);
		back = (TextView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		btn_save = (TextView) findViewById(R.id.btn_save);
		text_record_tip = (TextView) findViewById(R.id.text_record_tip);
		edit_preset = (EditText) findViewById(R.id.edit_preset);
		btn_record = (MyRecordButton) findViewById(R.id.btn_record);
		back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		title_name.setText("我的预设");

		btn_record.setAudioRecord(new MyAudioRecorder());
		btn_record.setRecordListener(new MyRecordButton.RecordListener() {
			@Override
			public void recordTime(long recordTime) {
				// Integer division drops the fraction, so 2500 ms shows as 2".
				text_record_tip.setText("正在录音 " + recordTime / 1000 + "\"");
			}

			@Override
			public void recordFingerMove(boolean isCanceled) {
				text_record_tip.setText(isCanceled ? "松开手指，取消录音" : "正在录音");
			}

			@Override
			public void recordEnd(String filePath, long recordTime) {
				saveVoice(filePath, recordTime);
			}

			@Override
			public void recordBegin() {
				text_record_tip.setText("正在录音");
			}

			@Override
			public void recordCancel() {
				text_record_tip.setText("已取消录音");
			}
		});

		// 读出已设的那句话
		final Handler main = new Handler(Looper.getMainLooper());
		// The handler above is bound to the main looper, so the posted block touches views only on
		// the UI thread.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final PPResultDo aprd = SnsServer.getInstance().preInfo_mine(Protocol.TEXT);
				main.post(new Runnable() {
					@Override
					public void run() {
						// The box is filled only while it is still empty, so text typed before the
						// reply arrives is not overwritten.
						if (aprd.isOk() && aprd.getResult() != null && edit_preset.getText().length() == 0) {
							ChatTextDo text = JsonUtil.Json2T(aprd.getResult().toString(), ChatTextDo.class);
							if (text != null && text.getContent() != null) {
								edit_preset.setText(text.getContent());
							}
						}
					}
				});
			}
		});
	}

	/** 预设已保存 */
	public void addPreInfoSuccess() {
		Toast.makeText(mBaseContext, "预设信息已保存", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_save: {
			String content = edit_preset.getText().toString().trim();
			// The input is trimmed before the check, so a string of spaces counts as empty and
			// nothing is sent.
			if (content.length() == 0) {
				Toast.makeText(mBaseContext, "请填写想对TA说的话", Toast.LENGTH_SHORT).show();
				return;
			}
			ChatTextDo text = new ChatTextDo();
			text.setContent(content);
			// Text goes as JSON with a null voice, so add skips the upload step.
			add(Protocol.TEXT, JsonUtil.Object2Json(text), null);
			break;
		}
		}
	}

	/** 录好的语音（不足 1 秒不要）上传后存为预设 */
	void saveVoice(String path, long millis) {
		// Clips under one second are rejected and their file deleted; 800 ms is dropped, while
		// 1999 ms is kept with a duration of 1 because the division truncates.
		if (millis < 1000) {
			text_record_tip.setText("说话时间太短");
			new File(path).delete();
			return;
		}
		ChatVoiceDo voice = new ChatVoiceDo();
		voice.setDuration(millis / 1000);
		voice.setLocalUrl(path);
		add(Protocol.RADIO, null, voice);
	}

	/**
	 * 存一条预设；语音先上传文件，拿到网址后再存
	 */
	private void add(final int type, final String content, final ChatVoiceDo voice) {
		showProgressDialog(mBaseContext);
		// A fresh handler is made for each call and bound to this activity before the worker
		// starts, so the reply always has a target.
		final AnonymousPreInfoAddHandler handler = new AnonymousPreInfoAddHandler();
		handler.setData(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String value = content;
				if (voice != null) {
					PPResultDo up = ComService.getInstance().updateBinaryFile(voice.getLocalUrl());
					// A failed upload, or one that returns no URL, is passed to the handler as the
					// reply and the save request is skipped.
					if (!up.isOk() || up.getResult() == null) {
						ChatAnonymousActivity.send(handler, up);
						return;
					}
					voice.setUrl(up.getResult().toString());
					// The server URL replaces the local path, so the device path is left out of
					// the saved JSON.
					voice.setLocalUrl(null);
					value = JsonUtil.Object2Json(voice);
				}
				// The add request runs on the same worker thread, after the upload when there was
				// one.
				ChatAnonymousActivity.send(handler, SnsServer.getInstance().preInfo_add(type, value));
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
