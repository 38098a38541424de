/*
 * Second step of sign-up: fills a UserDo with an avatar, nickname, sex, birthday, region and an
 * optional invite id, checks them and submits them. The phone number, password and token come from
 * the launching Intent. The avatar comes from the camera or gallery, then goes through a crop
 * screen, and onActivityResult stores the cropped file path. The camera file path is saved in the
 * instance state so it survives recreation. After the user confirms the sex, a RegisterRunnable on
 * a worker thread does the registration and reports to a RegisterHandler.
 */
package com.yq.mmya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.city.CityDialog;
import com.yq.mmya.activity.city.CityPicker;
import com.yq.mmya.activity.widget.date.DateAlertDialog;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.image.RoundedCornerImageView;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.RegisterHandler;
import com.yq.mmya.runnable.RegisterRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.FileUtils;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * One listener serves the avatar image and button, both sex tiles, the birthday and region fields
 * and the submit button; onClick picks the action by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	TextView back, birth, locate, title_name;
	ImageButton btn_face;

	RoundedCornerImageView face;
	RelativeLayout male, female;
	EditText name, invited_id;

	Button submit;

	Dialog dialog;
	String token;
	/**
	 * Holds the form values until submit reads them; sex starts at 0, which submit treats as not
	 * chosen.
	 */
	UserDo user = new UserDo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// onActivityResult drops a camera result when this path is null, so restoring it keeps
			// a photo taken while the activity was recreated.
			mCameraImagePath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_register);
		initView();
		// token goes straight to RegisterRunnable; the password is copied into user only when
		// submit is confirmed.
		token = getIntent().getStringExtra("key_token");

		phone = getIntent().getStringExtra("key_phone");
		password = getIntent().getStringExtra("key_pass");
		user.setPhone(phone);
		user.setSex(0);

		PackageInfo packageInfo;
		try {
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			// Drops the last dot of versionName, so "2.1.5" becomes "2.15"; if the package lookup
			// fails, version stays "".
			version = version.substring(0, version.lastIndexOf("."))
					+ version.substring(version.lastIndexOf(".") + 1,
							version.length());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	String password;
	String phone;
	private String version = "";

	private void initView() {

		back =  findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name =  findViewById(R.id.title_name);
		face =  findViewById(R.id.face);
		btn_face =  findViewById(R.id.btn_face);

		name =  findViewById(R.id.name);
		male =  findViewById(R.id.male);
		female =  findViewById(R.id.female);
		birth =  findViewById(R.id.birth);
		locate =  findViewById(R.id.locate);
		invited_id =  findViewById(R.id.invited_id);

		submit =  findViewById(R.id.submit);

		title_name.setText("注册2/2");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_face.setOnClickListener(this);
		face.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		birth.setOnClickListener(this);
		locate.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Letting the title take focus in touch mode keeps focus off the nickname field, whose
		// cursor stays hidden until it is touched.
		title_name.setFocusable(true);
		title_name.setFocusableInTouchMode(true);
		name.setCursorVisible(false);
		name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The first press shows the cursor and clears the hint; returning false lets the
				// EditText still handle the touch as usual.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					name.setCursorVisible(true);
					name.setHint("");
				}
				return false;
			}
		});

		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// The hint comes back only when the field loses focus while blank.
				if ((!arg1) && StringUtil.isBlank(name.getText().toString())) {
					name.setHint("请输入昵称");
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
		case R.id.btn_face:
			// The camera path is kept so the camera result can find the photo.
			new AlertDialog(RegisterActivity.this).builder()
					.setTitle("设置头像")
					.setNegativeButton("拍照", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mCameraImagePath = PhotoUtils
									.takePicture(RegisterActivity.this);
						}
					})
					.setPositiveButton("相册", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PhotoUtils.selectPhoto(RegisterActivity.this);
						}
					}).show();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.male:
			setSex(1);
			break;
		case R.id.female:
			setSex(2);
			break;
		case R.id.locate:
			new CityDialog(mBaseContext).builder().setTitle("选择城市")
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					}).setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The confirm button's tag carries the picker; its three codes are
							// what submit checks for the region.
							CityPicker cityPicker = (CityPicker) v.getTag();
							locate.setText(cityPicker.getCity_string());
							user.setProvince(cityPicker.getProvince_code());
							user.setCity(cityPicker.getCity_code());
							user.setDistrict(cityPicker.getCouny_code());
						}
					}).show();
			break;
		case R.id.birth:
			showBirthDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 1 is male and 2 is female, as the confirm message shows; setSex(2) gives male_n and
	 * female_p, so only the chosen tile looks selected.
	 */
	private void setSex(int sid) {
		user.setSex(sid);
		male.setBackgroundResource(sid == 1 ? R.drawable.male_p
				: R.drawable.male_n);
		female.setBackgroundResource(sid == 1 ? R.drawable.female_n
				: R.drawable.female_p);
	}

	private void submit() {
		// Checks run in order, and the first one that fails shows a toast and stops; face is set
		// only by the crop or avatar-change results.
		if (StringUtil.isBlank(user.getFace())){
			Toast.makeText(this, "请选择头像哦~", Toast.LENGTH_SHORT).show();
		}else{
			user.setNick(name.getText().toString().trim().replaceAll("\n", ""));
			// The nickname must have from 2 to 10 characters as counted by ignoreBlankLength;
			// embedded newlines are removed first.
			if (StringUtil.isBlank(user.getNick()) || StringUtil.ignoreBlankLength(user.getNick()) < 2)
				Toast.makeText(this, "昵称太短了哦~", Toast.LENGTH_SHORT).show();
			else if (StringUtil.ignoreBlankLength(user.getNick()) > 10) {
				Toast.makeText(this, "昵称太长了哦~", Toast.LENGTH_SHORT).show();
			} else if (0 == user.getBirth() || user.getBirth() < 1)
				Toast.makeText(this, "请选择生日哦~", Toast.LENGTH_SHORT).show();
			else if (NumericUtil.isNullOr0(user.getSex()))
				Toast.makeText(this, "请选择性别哦~", Toast.LENGTH_SHORT).show();
			else if (NumericUtil.isNullOr0(user.getProvince())
					|| NumericUtil.isNullOr0(user.getCity())
					|| NumericUtil.isNullOr0(user.getDistrict())) {
				Toast.makeText(this, "请选择地区哦~", Toast.LENGTH_SHORT).show();
			} else {
				// 校验通过，确认性别后提交注册
				user.setPassword(password);
				// Only "继续提交" starts the request; "修改" does nothing more, so the user can edit and
				// submit again.
				new AlertDialog(mBaseContext).builder()
						.setMsgCenter()
						.setMsg("性别一经注册无法修改，您选择的性别是"
								+ (user.getSex() == 1 ? "男" : "女") + "性，确认提交吗？")
						.setPositiveButton("继续提交", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								showProgressDialog(mBaseContext);
								// This runs in a click handler on the UI thread, so the handler is
								// bound to that thread's looper and results come back there; the
								// location is read from the application object.
								ThreadUtil.execute(new RegisterRunnable(
										RegisterActivity.this, user,
										invited_id.getText().toString(), token,
										PPApplication.getInstance().mLongitude,
										PPApplication.getInstance().mLatitude,
										version, new RegisterHandler(Looper
												.myLooper(),
												RegisterActivity.this)));
							}
						}).setNegativeButton("修改", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

							}
						}).show();
			}
		}
	}

	private DateAlertDialog dateDialog;
	/**
	 * Latest value from the date wheel; it starts at the date for age 20 and is copied into user
	 * only on "确定", so after a cancel the next dialog opens at the last scrolled date.
	 */
	private long temp_Birth = DateUtil.age2Birth((byte)20);

	private void showBirthDialog() {

		// A zero value falls back to the age-20 default.
		dateDialog = new DateAlertDialog(this, temp_Birth == 0 ? DateUtil
				.age2Birth((byte)20) : temp_Birth).builder();
		dateDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user.setBirth(temp_Birth);
				birth.setText(DateUtil.getyyyyMMdd(temp_Birth));
			}
		}).show();

		dateDialog
				.setOnDateTimeChangedListener(new DateAlertDialog.OnDateTimeChangedListener() {

					@Override
					public void onDateTimeChanged(long date) {
						temp_Birth = date;
					}
				});
	}

	// 头像选择回调

	protected String mCameraImagePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 图库
		case 0:
			if (data == null || resultCode != RESULT_OK
					|| data.getData() == null) {
				return;
			}
			if (!FileUtils.isSdcardExist()) {
				showCustomToast("SD卡不可用,请检查");
				return;
			}

			Uri uri = data.getData();
			// The picked content Uri is queried for its "_data" column to get a file path;
			// managedQuery hands the cursor to the activity to manage.
			String[] proj = { "_data" };
			// android多媒体数据库的封装接口
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			// 获得用户选择的图片的索引值
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex("_data");
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				if (column_index >= 0 && cursor.getCount() > 0 && cursor.moveToFirst()) {
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
					// The photo is reduced, compressed and saved, and the saved file's path is
					// what goes to the crop screen.
					mCameraImagePath = PhotoUtils.compressAndSave(bitmap);

					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			break;
		// 拍照
		case 1:
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
				mCameraImagePath = PhotoUtils.compressAndSave(bitmap);

				PhotoUtils.cropPhoto(this, this, mCameraImagePath);
			}
			// Cleared after every camera result, whether it succeeded or not, so an old path is
			// never reused.
			mCameraImagePath = null;
			break;

		// 裁剪完成
		case 2:
			if (resultCode == RESULT_OK) {
				// The crop screen returns the file path in the "path" extra; setting it as face
				// lets submit's first check pass.
				String path = data.getStringExtra("path");
				Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
				face.setImageBitmap(bitmap);
				face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
				face.setVisibility(View.VISIBLE);
				btn_face.setVisibility(View.GONE);
				user.setFace(path);
				// Shows a note that the avatar was added, with the upload tip string.
				new AlertDialog(mBaseContext).builder().setMsgCenter()
						.setMsg("头像已添加，" + mBaseContext.getString(R.string.upload_face_tip))
						.setPositiveButton("确定", null).setLayoutPercent(0.6).show();
			}
			break;

		// 修改头像回调
		case 3:
			// Same as the crop result, except that a null path is ignored and no message is shown.
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = PhotoUtils
							.getBitmapFromFile(path);
					face.setImageBitmap(bitmap);
					face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
					face.setVisibility(View.VISIBLE);
					btn_face.setVisibility(View.GONE);
					user.setFace(path);
				}
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the path that onCreate restores.
		outState.putString("camera_image_path", mCameraImagePath);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

}
