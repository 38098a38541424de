/*
 * Lets the user report another user, given by the "Tuid" extra (0 if absent). The user picks one
 * reason, may add a description and may attach a screenshot from the camera or gallery; the
 * screenshot is shrunk, saved locally and its path kept until submit. On submit the input is
 * checked on the main thread. A worker thread then uploads the screenshot and sends the report
 * with its address, and posts the result to an AccusationHandler as what 0 on success or -1 on
 * failure.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.handler.AccusationHandler;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.SnsServer;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * 举报用户（extra "Tuid"）：选一个举报原因，可写说明、可附一张截图，提交到 SnsServer.accusation。
 * 截图先经 ComService.uploadPic 上传，举报带上传后的地址。结果由 AccusationHandler 处理：
 * 成功提示“举报成功！”并关闭，失败提示原因。
 */
public class AccusationActivity extends SwipeBackActivity implements View.OnClickListener {

	/** 举报原因，与单选按钮一一对应，值为 type */
	public static final int TYPE_PORN = 1;
	/**
	 * The checked reason's value is sent as the report's type. getType returns 0 when nothing is
	 * checked, so none of these values may be 0.
	 */
	public static final int TYPE_ABUSE = 2;
	public static final int TYPE_CHEAT = 3;
	public static final int TYPE_POLITICS = 4;
	public static final int TYPE_OTHER = 5;

	private TextView back, title_name;
	private RadioGroup radio_group_type;
	private EditText edit_content;
	private ImageView image_evidence;
	private TextView btn_submit;

	private int tuid;
	/** 附上的截图（本地文件），null 为不附 */
	private String photoPath;
	/**
	 * Path the camera was asked to write to. It is kept from the start of the camera until its
	 * result arrives, and saved in the instance state so it survives if the activity is recreated
	 * in between.
	 */
	private String mCameraImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCameraImagePath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_accusation);
		tuid = getIntent().getIntExtra("Tuid", 0);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("举报");
		radio_group_type = (RadioGroup) findViewById(R.id.radio_group_type);
		edit_content = (EditText) findViewById(R.id.edit_content);
		image_evidence = (ImageView) findViewById(R.id.image_evidence);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		back.setOnClickListener(this);
		image_evidence.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_evidence:
			new AlertDialog(this).builder().setTitle("添加截图")
					.setNegativeButton("拍照", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// For REQUEST_CAMERA, onActivityResult reads the picture from this
							// stored path, not from the result intent.
							mCameraImagePath = PhotoUtils.takePicture(AccusationActivity.this);
						}
					}).setPositiveButton("相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoUtils.selectPhoto(AccusationActivity.this);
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

	/** 选中的原因；没选时为 0 */
	private int getType() {
		switch (radio_group_type.getCheckedRadioButtonId()) {
		case R.id.radio_type_porn:
			return TYPE_PORN;
		case R.id.radio_type_abuse:
			return TYPE_ABUSE;
		case R.id.radio_type_cheat:
			return TYPE_CHEAT;
		case R.id.radio_type_politics:
			return TYPE_POLITICS;
		case R.id.radio_type_other:
			return TYPE_OTHER;
		default:
			return 0;
		}
	}

	private void submit() {
		final int type = getType();
		if (type == 0) {
			Toast.makeText(this, "请选择举报原因", Toast.LENGTH_SHORT).show();
			return;
		}
		String text = edit_content.getText().toString().trim();
		// Only the "other" reason needs a description; for the four fixed reasons the text may
		// stay empty.
		if (type == TYPE_OTHER && StringUtil.isBlank(text)) {
			Toast.makeText(this, "请填写举报说明", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty description is sent as null, not as an empty string.
		final String content = StringUtil.isBlank(text) ? null : text;
		// Copied into a final so the worker uses the screenshot chosen at submit time, even if the
		// user picks another while the request runs.
		final String photo = photoPath;
		showProgressDialog(this);
		// 在主线程建，结果回到主线程
		final Handler handler = new AccusationHandler(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String photoUrl = null;
				PPResultDo aprd = null;
				if (photo != null) {
					PPResultDo upload = ComService.getInstance().uploadPic(photo);
					if (upload.isOk() && upload.getResult() != null) {
						photoUrl = upload.getResult().toString();
					} else {
						// If the upload fails, its result becomes the report's result. The report
						// is then not sent, and the handler shows the upload's error.
						aprd = upload;
					}
				}
				if (aprd == null) {
					aprd = SnsServer.getInstance().accusation(F.user.getUid(), F.user.getSkey(), tuid, photoUrl, type,
							content);
				}
				// The what value 0 or -1 tells the handler success or failure; the full result
				// travels in the bundle under "key_result".
				Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_result", aprd);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera leaves mCameraImagePath set; the next camera start overwrites it.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				setEvidence(pathOf(data.getData()));
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			// Cleared so the saved state no longer carries a path that has already been used.
			setEvidence(mCameraImagePath);
			mCameraImagePath = null;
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

	/** 压缩后作为要上传的截图，并显示出来 */
	private void setEvidence(String path) {
		if (path == null) {
			return;
		}
		Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
		String saved = PhotoUtils.compressAndSave(bitmap);
		// photoPath changes only when saving succeeds, so a failed pick keeps any screenshot
		// chosen before.
		if (saved == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		photoPath = saved;
		image_evidence.setImageBitmap(bitmap);
	}

	/** 相册返回的地址对应的文件路径 */
	private String pathOf(Uri uri) {
		// A file URI already holds the path. Any other URI is asked for the media store's _data
		// column, and the result is null when there is no such column or no row.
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

	/**
	 * Messages pushed to this screen are not handled.
	 */
	@Override
	public void receiveMessage(Object msg) {
	}
}
