package com.yq.mmya.view;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * 录音：start 开始把麦克风录到给定的文件，stop 结束并释放录音机。
 * 默认录成 AMR-NB（.amr 语音文件）；aac 为 true 时录成 AAC（MPEG-4 容器）。
 */
public class MyAudioRecorder {

	private static final String TAG = "MyAudioRecorder";

	private String path;
	private final boolean aac;
	private MediaRecorder recorder;

	/** A recorder whose file is given later (MyRecordButton gives one per recording). */
	public MyAudioRecorder() {
		this(null, false);
	}

	public MyAudioRecorder(String path, boolean aac) {
		this.path = path;
		this.aac = aac;
	}

	void setPath(String path) {
		this.path = path;
	}

	String getPath() {
		return path;
	}

	/** @return whether recording started */
	public boolean start() {
		// Releases any earlier recording so only one recorder holds the microphone.
		stop();
		if (path == null) {
			return false;
		}
		MediaRecorder mr = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, file, prepare, start; any
			// other order throws.
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (aac) {
				mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			} else {
				mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			mr.setOutputFile(path);
			mr.prepare();
			mr.start();
			// Kept only after start succeeded, so stop() never stops an unstarted recorder.
			recorder = mr;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "start recording failed", e);
			// A failed recorder is released at once and never kept.
			mr.release();
			return false;
		}
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() throws when nothing was recorded yet.
			Log.w(TAG, "stop recording failed", e);
		}
		// Released even when stop threw.
		recorder.release();
		recorder = null;
	}
}
