/*
 * Shows a photo grid in two modes, chosen by the "Index" extra. In own-album mode, loadMyPhotos
 * fetches the profile on a worker thread, stores its photos locally and posts them to the
 * main-looper handler. Uploads and deletes also run on worker threads and post WHAT_CHANGED, which
 * marks the album changed and reloads it, or WHAT_FAIL, which carries the error. Camera and
 * gallery picks return through onActivityResult, which resolves a file path and calls uploadPhoto.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.ActionSheetDialog;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.adapter.PersonalPhotoCellAdpter;
import com.yq.mmya.dao.UserPhotoDao;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserV2Wrap;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册。"Index" 10：我的相册，从服务器取（/user/infov2），第一格“添加照片”（拍照或相册，先
 * ComService.uploadPic 上传再 UserService.uploadPic 加进相册），点照片可看大图或删除
 * （UserService.deletePic）；有改动时返回 RESULT_OK。"Index" 11：别人的相册，照片由 "Photos" 给出，只能看。
 */
public class PersonalPhotoActivity extends SwipeBackActivity implements View.OnClickListener {

	public static final int INDEX_MINE = 10;
	public static final int INDEX_OTHERS = 11;

	/**
	 * Handler codes: WHAT_LOADED carries a photo list, WHAT_CHANGED a toast text, and WHAT_FAIL
	 * the failed PPResultDo.
	 */
	private static final int WHAT_LOADED = 1;
	private static final int WHAT_CHANGED = 2;
	private static final int WHAT_FAIL = -1;

	private TextView back, title_name, text_photo_tip;
	private GridView grid_photos;
	private PersonalPhotoCellAdpter adapter;
	/** 格子里的内容：我的相册第一格是 "add" */
	private List<UserPhotoDo> cells = new ArrayList<UserPhotoDo>();
	/** 真正的照片 */
	private List<UserPhotoDo> photos = new ArrayList<UserPhotoDo>();
	private int index;
	/**
	 * Set by each successful upload or delete and read by finish().
	 */
	private boolean changed = false;
	/**
	 * Path of the file the camera was asked to write; it is kept across recreation and cleared
	 * once used.
	 */
	private String mCameraImagePath;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the progress dialog begun in onCreate, deletePhoto or
			// uploadPhoto.
			dismissProgressDialog();
			switch (msg.what) {
			case WHAT_LOADED:
				showPhotos((List<UserPhotoDo>) msg.obj);
				break;
			case WHAT_CHANGED:
				changed = true;
				Toast.makeText(mBaseContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// After a change the whole album is fetched again rather than edited in place.
				loadMyPhotos();
				break;
			case WHAT_FAIL:
				PPResultDo aprd = (PPResultDo) msg.obj;
				Toast.makeText(mBaseContext, aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity may be recreated while the camera app is open, so the pending camera path
		// is restored first.
		if (savedInstanceState != null) {
			mCameraImagePath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_personal_photo);
		// A missing "Index" means the user's own album.
		index = getIntent().getIntExtra("Index", INDEX_MINE);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		text_photo_tip = (TextView) findViewById(R.id.text_photo_tip);
		grid_photos = (GridView) findViewById(R.id.grid_photos);
		adapter = new PersonalPhotoCellAdpter(this, cells);
		grid_photos.setAdapter(adapter);
		grid_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserPhotoDo cell = cells.get(position);
				// The add cell is recognised by its ADD photo value, not by its position.
				if (PersonalPhotoCellAdpter.ADD.equals(cell.getPhoto())) {
					choosePhoto();
				} else if (index == INDEX_MINE) {
					showPhotoAction(cell);
				} else {
					showBig(cell);
				}
			}
		});
		if (index == INDEX_MINE) {
			title_name.setText("我的相册");
			// The add cell is shown at once so photos can be added before the server answers.
			showPhotos(null);
			showProgressDialog(this);
			loadMyPhotos();
		} else {
			title_name.setText("TA的相册");
			// Another user's photos come only from the intent; nothing is fetched.
			showPhotos((List<UserPhotoDo>) getIntent().getSerializableExtra("Photos"));
		}
	}

	/**
	 * Rebuilds both lists: photos gets only real photos, with any ADD entries filtered out, and
	 * cells gets photos with the add cell placed first in own mode. Example: three photos in own
	 * mode give four cells, with add at position 0, and the tip reads 共3张. A null list gives an
	 * empty album.
	 */
	private void showPhotos(List<UserPhotoDo> list) {
		photos.clear();
		if (list != null) {
			for (UserPhotoDo photo : list) {
				if (!PersonalPhotoCellAdpter.ADD.equals(photo.getPhoto())) {
					photos.add(photo);
				}
			}
		}
		cells.clear();
		if (index == INDEX_MINE) {
			UserPhotoDo add = new UserPhotoDo();
			add.setPhoto(PersonalPhotoCellAdpter.ADD);
			cells.add(add);
		}
		cells.addAll(photos);
		adapter.notifyDataSetChanged();
		text_photo_tip.setText(index == INDEX_MINE ? "共" + photos.size() + "张，点照片可查看或删除" : "共" + photos.size() + "张");
	}

	/** 从服务器取我的照片，并存到本地 */
	private void loadMyPhotos() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = UserService.getInstance().info(F.user.getUid(), F.user.getSkey(), F.user.getUid());
				// A success with no result body is reported as a failure too.
				if (!aprd.isOk() || aprd.getResult() == null) {
					handler.sendMessage(handler.obtainMessage(WHAT_FAIL, aprd));
					return;
				}
				UserV2Wrap wrap = JsonUtil.Json2T(aprd.getResult().toString(), UserV2Wrap.class);
				List<UserPhotoDo> list = wrap == null || wrap.getPhotos() == null ? new ArrayList<UserPhotoDo>()
						: wrap.getPhotos();
				// The fetched list, empty or not, is passed to the local store before the grid is
				// updated.
				UserPhotoDao.getInstance(mBaseContext).delOldAndinsNew(F.user.getUid(), list);
				handler.sendMessage(handler.obtainMessage(WHAT_LOADED, list));
			}
		});
	}

	private void showPhotoAction(final UserPhotoDo photo) {
		new ActionSheetDialog(this).builder()
				.addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								showBig(photo);
							}
						})
				.addSheetItem("删除照片", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								deletePhoto(photo);
							}
						}).show();
	}

	/**
	 * Converts every real photo into a viewer item and opens the viewer at this photo's index in
	 * photos. That index is not the cell position, which in own mode is one higher because of the
	 * add cell.
	 */
	private void showBig(UserPhotoDo photo) {
		ArrayList<MessagerPhotoDo> list = new ArrayList<MessagerPhotoDo>();
		for (UserPhotoDo p : photos) {
			MessagerPhotoDo m = new MessagerPhotoDo();
			m.setUrl(p.getPhoto());
			m.setW(p.getW());
			m.setH(p.getH());
			list.add(m);
		}
		Intent intent = new Intent(mBaseContext, ImagePagerActivity.class);
		intent.putExtra("image_page", photos.indexOf(photo));
		intent.putExtra("image_list", list);
		startActivity(intent);
	}

	private void deletePhoto(final UserPhotoDo photo) {
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				PPResultDo aprd = UserService.getInstance().deletePic(F.user.getUid(), F.user.getSkey(), photo.getId());
				handler.sendMessage(aprd.isOk() ? handler.obtainMessage(WHAT_CHANGED, "删除成功")
						: handler.obtainMessage(WHAT_FAIL, aprd));
			}
		});
	}

	private void choosePhoto() {
		new AlertDialog(this).builder().setTitle("添加照片")
				.setNegativeButton("拍照", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The returned path is kept so that onActivityResult knows which file the
						// camera wrote.
						mCameraImagePath = PhotoUtils.takePicture(PersonalPhotoActivity.this);
					}
				}).setPositiveButton("相册", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoUtils.selectPhoto(PersonalPhotoActivity.this);
					}
				}).show();
	}

	/** 压缩后上传，再加进相册 */
	private void uploadPhoto(String path) {
		// A null path, from a failed pathOf lookup or a lost camera path, is silently ignored.
		if (path == null) {
			return;
		}
		// Compression runs on the main thread before the dialog; a null result stops here with a
		// toast.
		final String saved = PhotoUtils.compressAndSave(PhotoUtils.getSmallBitmap(path));
		if (saved == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Only the bounds are decoded, which yields the saved image's width and height to
				// send with the upload result.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(saved, opt);
				PPResultDo aprd = ComService.getInstance().uploadPic(saved);
				// Two steps: the file upload's result string is passed to UserService.uploadPic.
				// If the first step fails, its own result is what gets reported.
				if (aprd.isOk() && aprd.getResult() != null) {
					aprd = UserService.getInstance().uploadPic(F.user.getUid(), F.user.getSkey(), opt.outWidth,
							opt.outHeight, aprd.getResult().toString());
				}
				handler.sendMessage(aprd.isOk() ? handler.obtainMessage(WHAT_CHANGED, "上传成功")
						: handler.obtainMessage(WHAT_FAIL, aprd));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PhotoUtils.REQUEST_SELECT:
			if (data != null && data.getData() != null) {
				uploadPhoto(pathOf(data.getData()));
			}
			break;
		case PhotoUtils.REQUEST_CAMERA:
			uploadPhoto(mCameraImagePath);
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
	public void finish() {
		// RESULT_OK is set only after a successful upload or delete; otherwise the caller gets the
		// default result, RESULT_CANCELED.
		if (changed) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
