/*
 * Shows the verification state of the stored user. When the user is unverified, it lets them take
 * or pick a photo, crop it and submit it. Picked images return through onActivityResult, are
 * compressed and sent to the crop screen, and the crop result's path becomes photoPath. submit
 * uploads that file on a worker thread and then edits the profile with the uploaded face. On
 * success it updates the local user and posts to the main-looper handler, which finishes with
 * RESULT_OK or shows the error.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * 头像认证（真人照片认证）。显示 UserDo.isSfz 给出的状态：已认证只显示头像；未认证时拍一张本人正面照
 * （或从相册选，裁成方形），提交时先上传（ComService.uploadPic），再把它设为头像（UserService.infoEdit），
 * 由服务器审核后标为已认证。提交成功返回 RESULT_OK。
 */
public class PhotoAuthActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView back, title_name, text_auth_state, text_auth_tip, btn_take_photo, btn_submit;
	private ImageView image_auth_photo;
	private UserDo user;
	/** 裁好的照片（本地），未选时为 null */
	private String photoPath;
	/**
	 * Path of the file the camera was asked to write; it is kept across recreation and cleared
	 * once used.
	 */
	private String mCameraImagePath;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			PPResultDo aprd = (PPResultDo) msg.obj;
			// what 0 means both the upload and the profile edit succeeded.
			if (msg.what == 0) {
				Toast.makeText(mBaseContext, "照片已提交，请等待审核", Toast.LENGTH_SHORT).show();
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
		if (savedInstanceState != null) {
			mCameraImagePath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_photo_auth);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("头像认证");
		text_auth_state = (TextView) findViewById(R.id.text_auth_state);
		text_auth_tip = (TextView) findViewById(R.id.text_auth_tip);
		btn_take_photo = (TextView) findViewById(R.id.btn_take_photo);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		image_auth_photo = (ImageView) findViewById(R.id.image_auth_photo);
		back.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		// The stored user is used first, with F.user as the fallback when none is stored.
		user = UserDao.getInstance(this).getUser();
		if (user == null) {
			user = F.user;
		}
		GlideImageUtil.setPhotoFast(this, null, user.getFace(), image_auth_photo,
				Protocol.getUserHeadDefaultPhoto(user.getSex()));
		// Verified users get no buttons, so taking a photo and submit are only reachable while
		// unverified.
		if (user.isSfz()) {
			text_auth_state.setText("已认证");
			text_auth_tip.setText("你的头像已通过真人认证");
			btn_take_photo.setVisibility(View.GONE);
			btn_submit.setVisibility(View.GONE);
		} else {
			text_auth_state.setText("未认证");
			text_auth_tip.setText("请拍一张本人清晰的正面照，审核通过后它将作为你的头像，并显示认证标志");
			btn_take_photo.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_take_photo:
			new AlertDialog(this).builder().setTitle("认证照片")
					.setNegativeButton("拍照", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mCameraImagePath = PhotoUtils.takePicture(PhotoAuthActivity.this);
						}
					}).setPositiveButton("相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoUtils.selectPhoto(PhotoAuthActivity.this);
						}
					}).show();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Submitting needs a cropped photo first.
		if (photoPath == null) {
			Toast.makeText(this, "请先拍一张认证照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Copies are taken on the main thread, so the worker uses the values as they stood when
		// submit was pressed.
		final String path = photoPath;
		final UserDo me = user;
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = ComService.getInstance().uploadPic(path);
				if (aprd.isOk() && aprd.getResult() != null) {
					String face = aprd.getResult().toString();
					// The uploaded face is sent; the null arguments and -1 are passed unchanged.
					// Province, city, district and birth are resent from the stored user, together
					// with the VERSION value from PropertiesUtil.
					aprd = UserService.getInstance().infoEdit(F.user.getUid(), F.user.getSkey(), null, face, null, null,
							-1, me.getProvince(), me.getCity(), me.getDistrict(), me.getBirth(),
							PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
					// On success, the new face is written to the local user record and to F.user,
					// still on the worker thread.
					if (aprd.isOk()) {
						me.setFace(face);
						UserDao.getInstance(mBaseContext).updateUser(me);
						F.user.setFace(face);
					}
				}
				// If the upload itself fails, that failure is what the handler reports.
				handler.sendMessage(handler.obtainMessage(aprd.isOk() ? 0 : -1, aprd));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				crop(pathOf(data.getData()));
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			// Camera and gallery images both go through crop before they can be submitted.
			crop(mCameraImagePath);
			mCameraImagePath = null;
			break;
		case PhotoUtils.REQUEST_CROP:
			// The crop screen returns the cropped file under "path"; it becomes the photo to
			// submit and replaces the shown face.
			if (data != null && data.getStringExtra("path") != null) {
				photoPath = data.getStringExtra("path");
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
				image_auth_photo.setImageBitmap(bitmap);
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

	/**
	 * Compresses first so the crop screen gets a smaller copy. A null path is ignored, and a
	 * failed read shows a toast.
	 */
	private void crop(String path) {
		if (path == null) {
			return;
		}
		String saved = PhotoUtils.compressAndSave(PhotoUtils.getSmallBitmap(path));
		if (saved == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		PhotoUtils.cropPhoto(this, this, saved);
	}

	/**
	 * A file: URI gives its path directly; other URIs are queried for the _data column. Returns
	 * null when the query returns no cursor, the column is missing or the cursor is empty, and any
	 * cursor that was opened is closed.
	 */
	private String pathOf(Uri uri) {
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
			cursor.close();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
