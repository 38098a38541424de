/*
 * Press-and-hold voice recording button. A touch down asks VoiceUtil for a new file and starts the
 * MyAudioRecorder set by setAudioRecord on it; a main-thread tick then reports elapsed time every
 * TICK ms and ends the recording at MAX_TIME. Finger height while moving toggles a cancel state,
 * and lifting either hands the file and duration to the RecordListener or deletes the file.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.yq.mmya.util.VoiceUtil;

import java.io.File;

/**
 * 按住说话的录音按钮：按下开始录音（recordBegin），录音中每 100 ms 报告时长（recordTime），
 * 手指上滑超过按钮上方 CANCEL_DP 为取消状态（recordFingerMove）；松开时取消状态删除文件并
 * recordCancel，否则 recordEnd(文件, 毫秒)。录满 MAX_TIME 自动结束。
 */
public class MyRecordButton extends Button {

	public interface RecordListener {
		void recordTime(long recordTime);

		void recordFingerMove(boolean isCanceled);

		void recordEnd(String filePath, long recordTime);

		void recordBegin();

		void recordCancel();
	}

	private static final long MAX_TIME = 60 * 1000;
	private static final long TICK = 100;
	private static final int CANCEL_DP = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MyAudioRecorder audioRecorder;
	private RecordListener recordListener;
	private boolean recording;
	private boolean canceled;
	private long startTime;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Ticks still queued after finish exit here.
			if (!recording) {
				return;
			}
			// Same clock as startTime.
			long time = SystemClock.uptimeMillis() - startTime;
			// At 60 000 ms the recording ends as a normal release, so the file is kept and
			// reported through recordEnd.
			if (time >= MAX_TIME) {
				finish(false);
				return;
			}
			if (recordListener != null) {
				recordListener.recordTime(time);
			}
			handler.postDelayed(this, TICK);
		}
	};

	public MyRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setAudioRecord(MyAudioRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			begin();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (recording) {
				// Y is relative to the button's top, so cancel means more than 50 dp above it;
				// e.g. at density 2 the finger must pass y < -100 px.
				boolean cancel = event.getY() < -CANCEL_DP * getResources().getDisplayMetrics().density;
				// The label and listener change only when the state flips, not on every move.
				if (cancel != canceled) {
					canceled = cancel;
					setText(canceled ? "松开手指，取消发送" : "松开 结束");
					if (recordListener != null) {
						recordListener.recordFingerMove(canceled);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (recording) {
				finish(canceled);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (recording) {
				// A cancelled gesture, such as a parent taking the touch, always discards the
				// recording.
				finish(true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void begin() {
		// Ignores a second down while recording, and any down with no recorder set.
		if (recording || audioRecorder == null) {
			return;
		}
		File file = VoiceUtil.createVoiceFile();
		audioRecorder.setPath(file.getAbsolutePath());
		// If the recorder does not start, the button stays idle and no listener is called.
		if (!audioRecorder.start()) {
			return;
		}
		recording = true;
		canceled = false;
		startTime = SystemClock.uptimeMillis();
		setText("松开 结束");
		if (recordListener != null) {
			recordListener.recordBegin();
		}
		handler.postDelayed(tick, TICK);
	}

	private void finish(boolean cancel) {
		// Clearing the flag and removing the tick first keeps a queued tick from finishing twice.
		recording = false;
		handler.removeCallbacks(tick);
		audioRecorder.stop();
		// Capped because a late tick or release can overshoot; e.g. a tick firing at 60 050 ms
		// still reports 60 000.
		long time = Math.min(MAX_TIME, SystemClock.uptimeMillis() - startTime);
		setText("按住 说话");
		String path = audioRecorder.getPath();
		if (cancel) {
			// A cancelled file is removed from disk before the listener hears of it.
			new File(path).delete();
			if (recordListener != null) {
				recordListener.recordCancel();
			}
		} else if (recordListener != null) {
			recordListener.recordEnd(path, time);
		}
	}
}
