/*
 * Lets the owner change the family's name, manifesto and face. initData fills the form from the
 * cached family. Tapping the face opens the camera or gallery; both results go through
 * PhotoUtils.cropPhoto, and only the crop result sets mCameraImagePath. Saving checks both texts
 * and, if a new picture was cropped, uploads it on a worker thread. The final face URL then goes
 * to FamilyInfoEditTask, whose success path is editSuccess.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.net.task.FamilyInfoEditTask;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.FileUtils;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * The owner edits my family's name, manifesto and face (opened from FamilyInfoActivity, no extras:
 * the family is F.user's, its current values come from the cached family). A new face is
 * uploaded first, as FamilyCreateActivity does; then FamilyInfoEditTask sends the values and
 * editSuccess stores them.
 */
public class FamilyInfoEditActivity extends SwipeBackActivity implements View.OnClickListener {

	TextView back,						// 返回
			more;						// 保存
	ImageView image_family_head;		// 家族头像
	EditText edit_family_name,			// 家族名称
			edit_family_introduce;		// 家族宣言
	TextView text_length;				// 家族宣言长度

	/**
	 * Taken from the current user, since only one's own family is edited here.
	 */
	int familyId = 0;
	/** The face the family has now (a URL); sent again when no new picture is chosen. */
	String face = "";
	/** A newly chosen picture (local file), uploaded on save. */
	String mCameraImagePath = null;
	/** The file the camera writes to; only cropped into the new face. */
	private String mTakenPhotoPath = null;

	/**
	 * Created on the first save and reused afterwards.
	 */
	FamilyInfoEditTask editTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Brings back the camera file path when the activity was recreated while the camera
			// was open.
			mTakenPhotoPath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_family_info_edit);
		familyId = F.user.getFamilyId();
		initView();
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name)).setText("编辑家族资料");
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setText("保存");

		image_family_head = (ImageView) findViewById(R.id.image_family_head);
		edit_family_name = (EditText) findViewById(R.id.edit_family_name);
		edit_family_introduce = (EditText) findViewById(R.id.edit_family_introduce);
		text_length = (TextView) findViewById(R.id.text_length);

		edit_family_introduce.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as creating a family: over 300 only turns the counter red.
				text_length.setTextColor(s.length() > 300 ? getResources().getColor(R.color.red)
						: Color.parseColor("#919191"));
				text_length.setText(s.length() + "/300");
			}
		});

		back.setOnClickListener(this);
		more.setOnClickListener(this);
		image_family_head.setOnClickListener(this);
	}

	private void initData() {
		// With no cached family the form stays empty and face stays "".
		FamilyWrap wrap = PPUtil.getMyFamily();
		if (wrap == null || wrap.getFamily() == null) {
			return;
		}
		FamilyDo family = wrap.getFamily();
		// A null face becomes "", so the check in onClick and the request never see null.
		face = family.getFface() == null ? "" : family.getFface();
		edit_family_name.setText(family.getFnick());
		edit_family_introduce.setText(family.getIntroduce());
		GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), face, image_family_head,
				R.drawable.photo_default);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_family_head:
			showHeadImageDialog();
			break;
		case R.id.more:
			String nick = edit_family_name.getText().toString().trim();
			String introduce = edit_family_introduce.getText().toString().trim();
			if (StringUtil.isBlank(nick)) {
				Toast.makeText(mBaseContext, "请填写家族名称", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(introduce)) {
				Toast.makeText(mBaseContext, "请填写家族宣言", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog(mBaseContext);
				// Without a cropped picture the current face URL is sent again; otherwise the file
				// is uploaded first.
				if (StringUtil.isBlank(mCameraImagePath)) {
					editFamily(nick, introduce, face);
				} else {
					uploadAndEdit(nick, introduce, mCameraImagePath);
				}
			}
			break;
		default:
			break;
		}
	}

	/** Uploads the new face on a worker thread, then sends the edit with the stored face. */
	private void uploadAndEdit(final String nick, final String introduce, final String path) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The upload runs off the UI thread. Its result is handled back on the UI thread,
				// where the task is started and toasts are shown.
				final PPResultDo resultDo = ComService.getInstance().uploadPic(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultDo.isOk()) {
							editFamily(nick, introduce, resultDo.getResult().toString());
						} else {
							// On failure the dialog is closed here. On success it stays open while
							// the edit request runs.
							dismissProgressDialog();
							Toast.makeText(mBaseContext, resultDo.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private void editFamily(String nick, String introduce, String face) {
		if (editTask == null) {
			editTask = new FamilyInfoEditTask(this);
		}
		editTask.request(familyId, nick, introduce, face);
	}

	/**
	 * The server took the values: they go into the cached family, the open family screens reload,
	 * and this screen closes.
	 */
	public void editSuccess(String nick, String introduce, String face) {
		FamilyWrap wrap = PPUtil.getMyFamily();
		if (wrap != null && wrap.getFamily() != null) {
			wrap.getFamily().setFnick(nick);
			wrap.getFamily().setIntroduce(introduce);
			wrap.getFamily().setFface(face);
			// The cache key is the uid followed by the My_Family key text, and the whole wrap is
			// saved again as JSON.
			PropertiesUtil.getInstance().setString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text,
					JsonUtil.Object2Json(wrap));
		}
		// Each family screen is refreshed only when getActivity finds it open.
		if (getActivity(FamilyInfoActivity.class) != null) {
			getActivity(FamilyInfoActivity.class).getFamilyInfo(familyId);
		}
		if (getActivity(TabMainActivity.class) != null) {
			getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
		}
		Toast.makeText(mBaseContext, "修改成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void showHeadImageDialog() {
		new AlertDialog(this).builder().setTitle("设置头像").setNegativeButton("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTakenPhotoPath = PhotoUtils.takePicture(mBaseContext);
			}
		}).setPositiveButton("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoUtils.selectPhoto(mBaseContext);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:// 相册
			if (data != null && resultCode == RESULT_OK && data.getData() != null) {
				// Without an SD card no file can be written, so the picture is dropped.
				if (!FileUtils.isSdcardExist()) {
					showCustomToast("SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// If the cursor is null or lacks the column, index stays -1 and no crop starts.
				Cursor cursor = this.managedQuery(uri, proj, null, null, null);
				int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0 && cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(index);
					Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
					// The gallery picture is scaled down and saved as a new file, and that copy is
					// what gets cropped.
					PhotoUtils.cropPhoto(this, this, PhotoUtils.compressAndSave(bitmap));
				}
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:// 拍照
			if (resultCode == RESULT_OK && mTakenPhotoPath != null) {
				Bitmap bitmap = PhotoUtils.getSmallBitmap(mTakenPhotoPath);
				PhotoUtils.cropPhoto(this, this, PhotoUtils.compressAndSave(bitmap));
			}
			// Only the cropped picture (request 2) counts as the new face.
			mTakenPhotoPath = null;
			break;
		case PhotoUtils.REQUEST_CROP:// 图片裁剪
			if (resultCode == RESULT_OK) {
				// The crop screen returns its output file in the "path" extra. It becomes the face
				// to upload on save and is previewed at once.
				mCameraImagePath = data.getStringExtra("path");
				GlideImageUtil.setPhotoFast(this, GlideRoundTransform.getInstance(mBaseContext), mCameraImagePath,
						image_family_head, R.drawable.photo_default);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera path needs keeping across recreation; the cropped path is set again by
		// the crop result.
		outState.putString("camera_image_path", mTakenPhotoPath);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
