/*
 * Writes a new feed post from text and pictures and publishes it. Pictures from the camera or
 * gallery reach onActivityResult, and addPhoto compresses each one into a local file kept in
 * photos. DynamicPhotoAdpter shows that list, and deletePic shrinks it. post checks the input,
 * then on a worker thread uploads each local file, swaps its path for the returned URL and sends
 * the content JSON. Each result, whether a failed upload or the final post, reaches handler as a
 * PPResultDo in obj.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.adapter.DynamicPhotoAdpter;
import com.yq.mmya.dao.domain.MessageContentDo;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.FeedServer;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.GridViewForScrollView;

import java.util.ArrayList;

/**
 * 发布动态：文字（最多 MAX_TEXT 字）和最多 MAX_PHOTOS 张图（拍照或相册，DynamicPhotoAdpter 显示，可删）。
 * 发布时图片先逐张上传（ComService.uploadPic），内容为 MessageContentDo 的 JSON，经 FeedServer.post_list
 * 发出（type：纯文字 1，带图 2）。成功返回 RESULT_OK。
 */
public class EditDynamicActivity extends SwipeBackActivity implements View.OnClickListener {

	public static final int MAX_TEXT = 300;
	public static final int MAX_PHOTOS = 9;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PHOTO = 2;

	private TextView back, title_name, btn_post, text_length, btn_add_photo;
	private EditText edit_dynamic;
	private GridViewForScrollView grid_photo;
	private DynamicPhotoAdpter adapter;
	private ArrayList<MessagerPhotoDo> photos = new ArrayList<MessagerPhotoDo>();
	/**
	 * The file the camera writes to. It is saved in onSaveInstanceState and restored in onCreate,
	 * so the path survives the activity being recreated while the camera is open.
	 */
	private String mCameraImagePath;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// what is always 0. The outcome is read from the PPResultDo, which is either the
			// failed upload or the post result.
			PPResultDo aprd = (PPResultDo) msg.obj;
			if (aprd.isOk()) {
				Toast.makeText(mBaseContext, "发布成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "发布失败，请重试",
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
		setContentView(R.layout.pp_edit_dynamic);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("发布动态");
		btn_post = (TextView) findViewById(R.id.btn_post);
		text_length = (TextView) findViewById(R.id.text_length);
		btn_add_photo = (TextView) findViewById(R.id.btn_add_photo);
		edit_dynamic = (EditText) findViewById(R.id.edit_dynamic);
		grid_photo = (GridViewForScrollView) findViewById(R.id.grid_photo);
		adapter = new DynamicPhotoAdpter(this, photos, 0);
		adapter.setIsShowDelete(true);
		grid_photo.setAdapter(adapter);
		edit_dynamic.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts untrimmed characters. Going over MAX_TEXT only turns the counter red;
				// post rejects an over-long trimmed text.
				int size = s.length();
				text_length.setTextColor(getResources().getColor(size > MAX_TEXT ? R.color.red : R.color.text_light));
				text_length.setText(size + "/" + MAX_TEXT);
			}
		});
		text_length.setText("0/" + MAX_TEXT);
		back.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		btn_add_photo.setOnClickListener(this);
		showPhotos();
	}

	/** 图片格子：1 张占一列，2 到 4 张两列，更多三列 */
	private void showPhotos() {
		int count = photos.size();
		grid_photo.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		grid_photo.setNumColumns(count == 1 ? 1 : count < 5 ? 2 : 3);
		int width = mScreenWidth - ScreenUtil.dip2px(this, 30);
		// The adapter width is half the usable width for a single picture; otherwise it is the
		// whole usable width.
		adapter.setmWidth(count == 1 ? width / 2 : width);
		// 重新设置适配器，让每一格按顺序重新绑定
		grid_photo.setAdapter(adapter);
		// The add button hides once MAX_PHOTOS pictures are chosen and returns after a delete.
		btn_add_photo.setVisibility(count < MAX_PHOTOS ? View.VISIBLE : View.GONE);
	}

	/** 删掉第 position 张（DynamicPhotoAdpter 的删除按钮） */
	public void deletePic(int position) {
		// Positions outside the list are ignored.
		if (position >= 0 && position < photos.size()) {
			photos.remove(position);
			showPhotos();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_add_photo:
			// A second guard in case the button was tapped before it was hidden.
			if (photos.size() >= MAX_PHOTOS) {
				Toast.makeText(this, "最多" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			new AlertDialog(this).builder().setTitle("添加图片")
					.setNegativeButton("拍照", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The returned file path is kept so the REQUEST_CAMERA result knows
							// which file to add.
							mCameraImagePath = PhotoUtils.takePicture(EditDynamicActivity.this);
						}
					}).setPositiveButton("相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoUtils.selectPhoto(EditDynamicActivity.this);
						}
					}).show();
			break;
		case R.id.btn_post:
			post();
			break;
		default:
			break;
		}
	}

	private void post() {
		final String text = edit_dynamic.getText().toString().trim();
		// Blank text is allowed with pictures, and pictures may be absent with text; only both
		// empty is rejected.
		if (StringUtil.isBlank(text) && photos.isEmpty()) {
			Toast.makeText(this, "说点什么或者添加图片吧", Toast.LENGTH_SHORT).show();
			return;
		}
		if (text.length() > MAX_TEXT) {
			Toast.makeText(this, "最多" + MAX_TEXT + "字", Toast.LENGTH_SHORT).show();
			return;
		}
		// A copy, so the worker iterates a list that later additions or deletions on screen cannot
		// change.
		final ArrayList<MessagerPhotoDo> locals = new ArrayList<MessagerPhotoDo>(photos);
		hidenSoftInput();
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<MessagerPhotoDo> uploaded = new ArrayList<MessagerPhotoDo>();
				// Uploads go one at a time in order. The first one that fails or returns no URL
				// ends the run without posting, and its result goes to handler.
				for (MessagerPhotoDo local : locals) {
					PPResultDo upload = ComService.getInstance().uploadPic(local.getUrl());
					if (!upload.isOk() || upload.getResult() == null) {
						handler.sendMessage(handler.obtainMessage(0, upload));
						return;
					}
					// A new object holds the server URL while keeping the local file's pixel size.
					MessagerPhotoDo photo = new MessagerPhotoDo();
					photo.setUrl(upload.getResult().toString());
					photo.setW(local.getW());
					photo.setH(local.getH());
					uploaded.add(photo);
				}
				MessageContentDo content = new MessageContentDo();
				content.setTextContent(text);
				content.setPhotoDos(uploaded);
				PPResultDo aprd = FeedServer.getInstance().post_list(F.user.getUid(), F.user.getSkey(),
						JsonUtil.Object2Json(content), uploaded.isEmpty() ? TYPE_TEXT : TYPE_PHOTO);
				handler.sendMessage(handler.obtainMessage(0, aprd));
			}
		});
	}

	/** 压缩后加进待发的图片 */
	private void addPhoto(String path) {
		if (path == null) {
			return;
		}
		// The picture is scaled down and saved as a new file; a null path means reading or saving
		// failed.
		String saved = PhotoUtils.compressAndSave(PhotoUtils.getSmallBitmap(path));
		if (saved == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds only the size is read, without loading pixels, to fill W and H.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved, opt);
		MessagerPhotoDo photo = new MessagerPhotoDo();
		photo.setUrl(saved);
		photo.setW(opt.outWidth);
		photo.setH(opt.outHeight);
		photos.add(photo);
		showPhotos();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves photos unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				addPhoto(pathOf(data.getData()));
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			addPhoto(mCameraImagePath);
			// Cleared so the same file isn't added again by a later result.
			mCameraImagePath = null;
			break;
		default:
			break;
		}
	}

	private String pathOf(Uri uri) {
		// file: URIs carry the path directly. Other URIs are looked up in the _data column, giving
		// null when there is no cursor, no such column or no row.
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera path for a recreated activity.
		outState.putString("camera_image_path", mCameraImagePath);
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
