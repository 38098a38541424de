/*
 * Keeps the edited profile in fields of its own, loaded from the stored user or F.user, and
 * changes only those fields while the page is open; the photo, region, birth and recording
 * callbacks update them and redraw. save checks the nick, copies the fields into finals and runs
 * uploads and the edit request on a worker thread, which also writes the result into the local
 * user. It then posts success or failure to a main-looper handler that shows a toast and, on
 * success, finishes.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.city.CityDialog;
import com.yq.mmya.activity.city.CityPicker;
import com.yq.mmya.activity.widget.date.DateAlertDialog;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.LocationDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.MyAudioRecorder;
import com.yq.mmya.view.MyRecordButton;

import java.io.IOException;

/**
 * 编辑资料：头像、昵称、个人介绍、语音介绍（按住录音，可试听）、生日、地区，保存时本地的头像和语音先上传
 * （ComService.uploadPic / updateBinaryFile），再提交 UserService.infoEdit，成功后更新本机用户并返回 RESULT_OK。
 * 顶部的资料完整度 = "InfoPercent"（调用方按动态等算好的部分）+ 头像、语音、介绍、地区各 20%。
 */
public class UserInfoEditActivity extends SwipeBackActivity implements View.OnClickListener {

	/** 语音介绍至少的秒数 */
	private static final int MIN_VOICE_SECONDS = 3;

	private TextView back, title_name, btn_save, text_info_percent, text_birth, text_region, text_voice_state,
			btn_voice_play;
	private ImageView image_face;
	private EditText edit_nick, edit_summary;
	private MyRecordButton btn_voice_record;

	private UserDo user;
	/**
	 * Base part of the percentage sent by the caller; 0 when the extra is absent.
	 */
	private double infoPercent;
	/** 头像：网络地址或裁好的本地文件 */
	private String face;
	/** 语音介绍：网络地址或刚录的本地文件，null 为没有 */
	private String voice;
	/**
	 * Only set by a new recording; a voice loaded from the user keeps 0, so its state text shows
	 * no seconds.
	 */
	private int voiceSeconds;
	private int province, city, district;
	/**
	 * birth is 0 or less while unset. tempBirth is the date the picker shows and changes, kept
	 * apart so a cancelled picker leaves birth as it was.
	 */
	private long birth;
	private long tempBirth;
	/**
	 * Output path of a camera shot, remembered from takePicture until the camera result arrives.
	 */
	private String mCameraImagePath;
	private MediaPlayer mediaPlayer;

	/**
	 * Bound to the main looper so the worker thread in save can post to it; what 0 is success and
	 * any other value a failure whose result carries the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			PPResultDo aprd = (PPResultDo) msg.obj;
			if (msg.what == 0) {
				Toast.makeText(mBaseContext, "保存成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity may be recreated while the camera is in front, so the camera path saved in
		// onSaveInstanceState is read back here.
		if (savedInstanceState != null) {
			mCameraImagePath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_user_info_edit);
		infoPercent = getIntent().getDoubleExtra("InfoPercent", 0);
		user = UserDao.getInstance(this).getUser();
		if (user == null) {
			user = F.user;
		}
		face = user.getFace();
		voice = user.getVoice();
		province = user.getProvince();
		city = user.getCity();
		district = user.getDistrict();
		birth = user.getBirth();
		// With no birth set, the picker opens on a date derived from an age of 20.
		tempBirth = birth > 0 ? birth : DateUtil.age2Birth((byte) 20);
		initView();
		showInfo();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("编辑资料");
		btn_save = (TextView) findViewById(R.id.btn_save);
		text_info_percent = (TextView) findViewById(R.id.text_info_percent);
		image_face = (ImageView) findViewById(R.id.image_face);
		edit_nick = (EditText) findViewById(R.id.edit_nick);
		edit_summary = (EditText) findViewById(R.id.edit_summary);
		text_birth = (TextView) findViewById(R.id.text_birth);
		text_region = (TextView) findViewById(R.id.text_region);
		text_voice_state = (TextView) findViewById(R.id.text_voice_state);
		btn_voice_play = (TextView) findViewById(R.id.btn_voice_play);
		btn_voice_record = (MyRecordButton) findViewById(R.id.btn_voice_record);
		btn_voice_record.setAudioRecord(new MyAudioRecorder());
		btn_voice_record.setRecordListener(new MyRecordButton.RecordListener() {
			@Override
			public void recordTime(long recordTime) {
				text_voice_state.setText("录音中 " + recordTime / 1000 + "″");
			}

			@Override
			public void recordFingerMove(boolean isCanceled) {
				text_voice_state.setText(isCanceled ? "松开手指，取消录音" : "录音中");
			}

			@Override
			public void recordEnd(String filePath, long recordTime) {
				// recordTime is in milliseconds and divided as integers: 2999 ms gives 2 and is
				// rejected, 3000 ms gives 3 and is kept. A rejected recording leaves the previous
				// voice in place.
				if (recordTime / 1000 < MIN_VOICE_SECONDS) {
					Toast.makeText(mBaseContext, "录音太短了", Toast.LENGTH_SHORT).show();
				} else {
					voice = filePath;
					voiceSeconds = (int) (recordTime / 1000);
				}
				showVoice();
			}

			@Override
			public void recordBegin() {
				// Any preview that is playing stops before a new recording starts.
				stopVoice();
				text_voice_state.setText("录音中");
			}

			@Override
			public void recordCancel() {
				showVoice();
			}
		});
		back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		image_face.setOnClickListener(this);
		text_birth.setOnClickListener(this);
		text_region.setOnClickListener(this);
		btn_voice_play.setOnClickListener(this);
	}

	private void showInfo() {
		showFace();
		edit_nick.setText(user.getNick());
		edit_summary.setText(user.getSummary());
		text_birth.setText(birth > 0 ? DateUtil.getyyyyMMdd(birth) : "请选择");
		text_region.setText(regionName());
		showVoice();
		showPercent();
	}

	private void showFace() {
		// Any value not starting with "http" is treated as a local file from cropping; a null face
		// falls to the Glide branch with the default photo for the user's sex.
		if (face != null && !face.startsWith("http")) {
			image_face.setImageBitmap(PhotoUtils.getBitmapFromFile(face));
		} else {
			GlideImageUtil.setPhotoFast(this, null, face, image_face, Protocol.getUserHeadDefaultPhoto(user.getSex()));
		}
	}

	private String regionName() {
		// Province 0 means no region. City or district codes of 0, and codes the location table
		// does not know, are skipped; the other names are joined by single spaces, so province and
		// city with district 0 give two names.
		if (province == 0) {
			return "请选择";
		}
		LocationDao dao = new LocationDao(mBaseContext);
		StringBuilder sb = new StringBuilder();
		for (int code : new int[] { province, city, district }) {
			LocationDao.Location location = code == 0 ? null : dao.getLocation(code);
			if (location != null) {
				sb.append(sb.length() > 0 ? " " : "").append(location.getName());
			}
		}
		return sb.toString();
	}

	private void showVoice() {
		if (StringUtil.isBlank(voice)) {
			text_voice_state.setText("未录制，按住下面的按钮录一段介绍");
			btn_voice_play.setVisibility(View.GONE);
		} else {
			text_voice_state.setText(voiceSeconds > 0 ? "已录制 " + voiceSeconds + "″" : "已录制");
			btn_voice_play.setVisibility(View.VISIBLE);
		}
		// The voice counts toward the percentage, so every voice change redraws it.
		showPercent();
	}

	private void showPercent() {
		// Example: base 30 with face and summary set, no voice and province 0 gives 30 + 20 + 20 =
		// 70. The sum is capped at 100 and the cast drops fractions, so 85.5 shows as 85. The
		// summary is read from the edit box at the time of the call.
		double percent = infoPercent;
		if (StringUtil.isNotBlank(face)) {
			percent += 20;
		}
		if (StringUtil.isNotBlank(voice)) {
			percent += 20;
		}
		if (StringUtil.isNotBlank(edit_summary.getText().toString())) {
			percent += 20;
		}
		if (province != 0) {
			percent += 20;
		}
		text_info_percent.setText("资料完整度 " + (int) Math.min(percent, 100) + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.image_face:
			new AlertDialog(this).builder().setTitle("设置头像")
					.setNegativeButton("拍照", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The returned path is needed when the camera result arrives.
							mCameraImagePath = PhotoUtils.takePicture(UserInfoEditActivity.this);
						}
					}).setPositiveButton("相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoUtils.selectPhoto(UserInfoEditActivity.this);
						}
					}).show();
			break;
		case R.id.text_birth:
			showBirthDialog();
			break;
		case R.id.text_region:
			new CityDialog(mBaseContext).builder().setTitle("选择地区")
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker arrives as the tag of the OK button; its codes replace
							// the region, and the label uses the picker's own text instead of
							// regionName.
							CityPicker picker = (CityPicker) v.getTag();
							province = picker.getProvince_code();
							city = picker.getCity_code();
							district = picker.getCouny_code();
							text_region.setText(picker.getCity_string());
							showPercent();
						}
					}).show();
			break;
		case R.id.btn_voice_play:
			playVoice();
			break;
		default:
			break;
		}
	}

	private void showBirthDialog() {
		// The dialog opens at tempBirth and every change updates tempBirth, but only OK copies it
		// to birth; after a cancel the next opening starts from the last date browsed.
		DateAlertDialog dialog = new DateAlertDialog(this, tempBirth).builder();
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				birth = tempBirth;
				text_birth.setText(DateUtil.getyyyyMMdd(birth));
			}
		}).show();
		dialog.setOnDateTimeChangedListener(new DateAlertDialog.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(long date) {
				tempBirth = date;
			}
		});
	}

	private void playVoice() {
		// A tap while playing acts as stop.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			stopVoice();
			return;
		}
		// Any earlier player is released before a new one is made.
		stopVoice();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(voice);
			// prepareAsync returns at once; playback and the stop label only begin once preparing
			// finishes.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					btn_voice_play.setText("停止");
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Toast.makeText(this, "无法播放", Toast.LENGTH_SHORT).show();
			stopVoice();
		}
	}

	private void stopVoice() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				// not prepared yet
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The label is reset even when there was no player.
		btn_voice_play.setText("试听");
	}

	private void save() {
		// The nick is trimmed and its newlines removed; a length from StringUtil.ignoreBlankLength
		// below 2 or above 10 stops the save before any request.
		final String nick = edit_nick.getText().toString().trim().replaceAll("\n", "");
		if (StringUtil.ignoreBlankLength(nick) < 2) {
			Toast.makeText(this, "昵称太短了哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.ignoreBlankLength(nick) > 10) {
			Toast.makeText(this, "昵称太长了哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		String summaryText = edit_summary.getText().toString().trim();
		// A blank summary is sent as null.
		final String summary = StringUtil.isBlank(summaryText) ? null : summaryText;
		// The worker thread reads these copies, so edits made after tapping save do not change the
		// request.
		final String faceNow = face;
		final String voiceNow = voice;
		final int p = province, c = city, d = district;
		final long b = birth;
		stopVoice();
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String faceUrl = faceNow;
				String voiceUrl = voiceNow;
				PPResultDo aprd = null;
				// Uploads run in order: face first, then voice only if the face upload did not
				// fail. The first failed upload becomes the result and the profile edit is not
				// sent; a successful upload's result text replaces the local path as the URL.
				if (faceUrl != null && !faceUrl.startsWith("http")) {
					PPResultDo upload = ComService.getInstance().uploadPic(faceUrl);
					if (upload.isOk() && upload.getResult() != null) {
						faceUrl = upload.getResult().toString();
					} else {
						aprd = upload;
					}
				}
				if (aprd == null && voiceUrl != null && !voiceUrl.startsWith("http")) {
					PPResultDo upload = ComService.getInstance().updateBinaryFile(voiceUrl);
					if (upload.isOk() && upload.getResult() != null) {
						voiceUrl = upload.getResult().toString();
					} else {
						aprd = upload;
					}
				}
				if (aprd == null) {
					aprd = UserService.getInstance().infoEdit(F.user.getUid(), F.user.getSkey(), nick, faceUrl,
							voiceUrl, summary, -1, p, c, d, b,
							PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
					// The local user is written on the worker thread before the handler is told,
					// so it is current when the page finishes.
					if (aprd.isOk()) {
						saveLocal(aprd, nick, faceUrl, voiceUrl, summary, p, c, d, b);
					}
				}
				handler.sendMessage(handler.obtainMessage(aprd.isOk() ? 0 : -1, aprd));
			}
		});
	}

	/** 把保存成功的资料写回本机用户（服务器回了用户时以它为准） */
	private void saveLocal(PPResultDo aprd, String nick, String faceUrl, String voiceUrl, String summary, int p, int c, int d, long b) {
		// Each of nick, face, voice and summary comes from the server's user when it has that
		// field and from the sent value otherwise; region and birth always come from the sent
		// values. The stored user is updated, then the same values are copied onto F.user.
		UserDo saved = aprd.getResult() == null ? null : JsonUtil.Json2T(aprd.getResult().toString(), UserDo.class);
		user.setNick(saved != null && saved.getNick() != null ? saved.getNick() : nick);
		user.setFace(saved != null && saved.getFace() != null ? saved.getFace() : faceUrl);
		user.setVoice(saved != null && saved.getVoice() != null ? saved.getVoice() : voiceUrl);
		user.setSummary(saved != null && saved.getSummary() != null ? saved.getSummary() : summary);
		user.setProvince(p);
		user.setCity(c);
		user.setDistrict(d);
		user.setBirth(b);
		UserDao.getInstance(mBaseContext).updateUser(user);
		F.user.setNick(user.getNick());
		F.user.setFace(user.getFace());
		F.user.setVoice(user.getVoice());
		F.user.setSummary(user.getSummary());
		F.user.setProvince(p);
		F.user.setCity(c);
		F.user.setDistrict(d);
		F.user.setBirth(b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				// The gallery returns a URI, turned into a file path before cropping.
				crop(pathOf(data.getData()));
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			// The camera path is used once and then forgotten.
			crop(mCameraImagePath);
			mCameraImagePath = null;
			break;
		case PhotoUtils.REQUEST_CROP:
			if (data != null && data.getStringExtra("path") != null) {
				// The cropped file becomes the face as a local path; it is uploaded only when
				// saving.
				face = data.getStringExtra("path");
				showFace();
				showPercent();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_image_path", mCameraImagePath);
	}

	private void crop(String path) {
		// A path that could not be resolved is ignored.
		if (path == null) {
			return;
		}
		// The picture is shrunk and saved again as a new file, and that file is what gets cropped;
		// a failed save stops here with a toast.
		Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
		String saved = PhotoUtils.compressAndSave(bitmap);
		if (saved == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		PhotoUtils.cropPhoto(this, this, saved);
	}

	private String pathOf(Uri uri) {
		// file URIs carry the path directly; other URIs are queried for the "_data" column, and a
		// missing cursor, column or row gives null, which crop ignores.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { "_data" };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex("_data");
			return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
		} finally {
			// The cursor is closed on every path, including the early null returns.
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		// The preview player is released with the page.
		stopVoice();
		super.onDestroy();
	}

	/**
	 * Pushed messages are not used on this page.
	 */
	@Override
	public void receiveMessage(Object msg) {
	}
}
