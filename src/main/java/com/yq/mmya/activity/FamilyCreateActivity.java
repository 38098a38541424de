/*
 * Lets a user pick a family picture, name and declaration, and submit them to create a family. A
 * picture comes from the album (request 0) or the camera (request 1). Either way it is shrunk,
 * compressed and sent to a crop screen, and the crop result (request 2) becomes mCameraImagePath
 * and is shown rounded in the head image. The create button checks the three inputs, shows a
 * progress dialog and calls createFamily, which uploads the picture on a worker thread before
 * FamilyCreateTask sends the create request. familyCreateSuccess asks the main tab to reload
 * family info and then closes the screen.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.glide.GlideRoundTransform;
import com.yq.mmya.net.task.FamilyCreateTask;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.FileUtils;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

public class FamilyCreateActivity extends SwipeBackActivity implements View.OnClickListener {

	/** 控件 **/
	private TextView back;
	private TextView btn_family_create;//创建家族按钮
	private ImageView image_family_head;//家族头像
	private EditText edit_family_name;//家族名称
	private EditText edit_family_introduce;//家族宣言
	private TextView text_length;//家族宣言长度


	/** 成功后弹出的dialog控件 **/
	private ImageView image_family_head_dialog;
	private TextView text_family_name;
	private TextView text_family_member;
	private TextView btn_go_into_my_family;

	/******* 数据变量 *******/
	public static final int REMARK_SUCCESS = 100;
	/**
	 * Path of the picture used as the family face; the create button refuses to submit while it is
	 * blank. The album path sets it before cropping as well as after.
	 */
	String mCameraImagePath = "";
	/** The file the camera writes to; only cropped into the new face. */
	private String mTakenPhotoPath = null;
	
	/** Task **/
	FamilyCreateTask familyCreateTask = null;
	
	/******** dialog ********/
	Dialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path saved in onSaveInstanceState, so a camera result that
		// arrives after the activity was recreated can still find its file.
		if (savedInstanceState != null) {
			mTakenPhotoPath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_family_create);
		initView();
	}

	private void initView() {

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_name))
				.setText("创建家族");

		/** 家族info **/
		image_family_head = (ImageView) findViewById(R.id.image_family_head);
		edit_family_name = (EditText) findViewById(R.id.edit_family_name);
		edit_family_introduce = (EditText) findViewById(R.id.edit_family_introduce);
		text_length = (TextView) findViewById(R.id.text_length);
		btn_family_create = (TextView) findViewById(R.id.btn_family_create);

		/** 家族名称输入框 **/
		edit_family_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the EditText so it still takes focus and
				// places the cursor. The hint is cleared on the press and restored on focus loss
				// only if the name is still blank.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_family_name.setCursorVisible(true);// 再次点击显示光标
					edit_family_name.setHint("");
				}
				return false;
			}
		});
		edit_family_name
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (StringUtil.isBlank(edit_family_name.getText()
									.toString()))
							{
								edit_family_name.setHint("请输入家族名称,最多6个字");
							}
						}
					}
				});

		/** 家族宣言输入框 **/
		edit_family_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same hint and cursor handling as the name field, applied to the declaration.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edit_family_introduce.setCursorVisible(true);// 再次点击显示光标
					edit_family_introduce.setHint("");
				}
				return false;
			}
		});
		edit_family_introduce
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (StringUtil.isBlank(edit_family_introduce
									.getText().toString()))
							{
								edit_family_introduce.setHint("你创建家族的初衷是什么?你的家族有什么规矩?.....都可以写在这里哦!至少10个字哦~~");
							}
						}
					}
				});
		edit_family_introduce.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter only recolours and never trims the text. For example, 301 characters
				// shows 301/300 in red, while 300 shows 300/300 in grey.
				int size = s.length();
				if (size > 300) {
					text_length.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					text_length.setTextColor(Color.parseColor("#919191"));
				}
				text_length.setText(String.valueOf(size) + "/300");
			}
		});

		image_family_head.setOnClickListener(this);
		btn_family_create.setOnClickListener(this);
	}
	
	 /**
	 * 创建家族
	 * @param nick 家族名字
	 * @param introduce 家族宣言
	 * @param face 家族头像
	 */
	public void createFamily(final String nick,final String introduce, final String face) {
		// The picture is uploaded first and the family is created with the returned picture
		// result, so a failed upload never sends a create request. This runs on a worker thread;
		// the failure is shown on the UI thread.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final PPResultDo resultDo = ComService.getInstance().uploadPic(face);
				if (resultDo.isOk()) {
					// Created lazily on the first successful upload and reused for later attempts.
					if (familyCreateTask == null) {
						familyCreateTask = new FamilyCreateTask(FamilyCreateActivity.this);
					}
					// The string form of the upload result is sent as the face, not the local file
					// path.
					familyCreateTask.request(nick, introduce, resultDo.getResult().toString());
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Dismisses the progress dialog that onClick showed before calling
							// createFamily, so the form is usable again after a failed upload.
							dismissProgressDialog();
							Toast.makeText(mBaseContext,resultDo.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	
	public void familyCreateSuccess(){
		Toast.makeText(mBaseContext, "创建成功" , Toast.LENGTH_SHORT).show();
		// Asks the family view of TabMainActivity to reload before this screen closes, so the new
		// family shows when the user returns.
		getActivity(TabMainActivity.class).familyMainView.requestFamilyInfo(0, true);
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.image_family_head:
			showHeadImageDialog();
			break;

		case R.id.btn_family_create:
			// Checks run in this order and stop at the first blank value: face, then name, then
			// declaration. Only blankness is tested here.
			if (StringUtil.isBlank(mCameraImagePath)) {
				Toast.makeText(mBaseContext, "请选择家族头像", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(edit_family_name.getText().toString())) {
				Toast.makeText(mBaseContext, "请填写家族名称", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isBlank(edit_family_introduce.getText().toString())) {
				Toast.makeText(mBaseContext, "请填写家族宣言", Toast.LENGTH_SHORT).show();
			} else {//条件通过
				showProgressDialog(mBaseContext);
				createFamily(edit_family_name.getText().toString(), edit_family_introduce.getText().toString(), mCameraImagePath);
			}
			break;
		}
	}
	
	private void showHeadImageDialog() {
		new AlertDialog(this)
				.builder()
				.setTitle("设置头像")
				.setNegativeButton("拍照", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Keeps the path the camera will write to, so the request 1 result can
						// load it; the path is also saved across recreation.
						mTakenPhotoPath = PhotoUtils.takePicture(mBaseContext);
					}
				})
				.setPositiveButton("相册", new View.OnClickListener() {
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
		case 0:// 相册
			// Album result: the content Uri is resolved to a file path through the MediaStore DATA
			// column. A missing column or an empty cursor skips the crop without a message.
			if (data != null && resultCode == RESULT_OK) {
				if (data.getData() != null) {
					if (!FileUtils.isSdcardExist()) {
						showCustomToast("SD卡不可用,请检查");
						return;
					}
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = this.managedQuery(uri, proj, null, null,
							null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column_index >= 0 && cursor.getCount() > 0 && cursor.moveToFirst()) {
							String path = cursor.getString(column_index);
							Bitmap bitmap = PhotoUtils
									.getSmallBitmap(path);
							// The compressed copy becomes the face at once, and the crop result
							// replaces it only if the crop screen returns OK.
							mCameraImagePath = PhotoUtils
									.compressAndSave(bitmap);
							PhotoUtils.cropPhoto(this, this, mCameraImagePath);
						}
					}
				}
			}
			break;
		case 1:// 拍照
			if (resultCode == RESULT_OK) {
				if (mTakenPhotoPath != null) {
					Bitmap bitmap = PhotoUtils.getSmallBitmap(mTakenPhotoPath);
					// The field now holds the compressed copy, which is the file handed to the
					// crop screen.
					mTakenPhotoPath = PhotoUtils.compressAndSave(bitmap);
					PhotoUtils.cropPhoto(this, this, mTakenPhotoPath);
				}
			}
			// Only the cropped picture (request 2) counts as the new face.
			mTakenPhotoPath = null;
			break;
		case 2:             // 图片裁剪  
			if(resultCode == RESULT_OK){
				// The crop screen returns the cropped file in the "path" extra. It replaces the
				// face and is drawn through GlideRoundTransform into the head image.
				mCameraImagePath = data.getStringExtra("path");
			    GlideImageUtil.setPhotoFast(FamilyCreateActivity.this, GlideRoundTransform.getInstance(mBaseContext), mCameraImagePath, image_family_head,     
			    		R.drawable.photo_default);
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the pending camera path is saved; it pairs with the restore in onCreate.
		outState.putString("camera_image_path", mTakenPhotoPath);
	}
	
	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	/**
	 * Inflates the success layout, keeps its views in fields and shows it in a Dialog styled
	 * R.style.dialog.
	 */
	public void showFamilyCreateSuccessDialog(){
		View view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.view_family_create_success_alertdialog, null);
		image_family_head_dialog = (ImageView) view.findViewById(R.id.image_family_head_dialog);
		text_family_name = (TextView) view.findViewById(R.id.text_family_name);
		text_family_member = (TextView) view.findViewById(R.id.text_family_member);
		btn_go_into_my_family = (TextView) view.findViewById(R.id.btn_go_into_my_family);
		dialog = new Dialog(mBaseContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		
	}
}
